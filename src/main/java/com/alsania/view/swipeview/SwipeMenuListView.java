/*
 * Wraps every adapter so each row becomes a RowLayout whose menu sits past the right edge, then
 * scrolls that row sideways with the finger. A gesture counts as a swipe over a row that has
 * buttons once it moves sideways farther than the touch slop and farther than it moves vertically.
 * onInterceptTouchEvent catches it when a child took the down event, and onTouchEvent catches it
 * otherwise. On release, a row scrolled past half its menu width opens and becomes openRow, and
 * any other row closes.
 */
package com.alsania.view.swipeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A list whose rows open a menu of buttons (made by the {@link SwipeMenuCreator}) when swiped to
 * the left. A tap on a button calls the {@link OnMenuItemClickListener} with the row's adapter
 * position and the button's index, then closes the row. Only one row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Device-scaled distance a finger must move before the gesture counts as a swipe.
     */
    private final int touchSlop;
    private float downX, downY;
    private boolean swiping;
    /**
     * Row under the finger at the last down event; null over a point with no row, or over a view
     * that is not a RowLayout.
     */
    private RowLayout touchRow;
    /**
     * The row left open, closed when another row is touched or a button is tapped.
     */
    private RowLayout openRow;
    /**
     * touchRow's scroll at the down event, so dragging an open row starts from its open offset.
     */
    private int startScroll;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping is what puts every row inside a RowLayout; a null adapter is passed through as
        // null.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Closes the row whose menu is open. */
    public void smoothCloseMenu() {
        if (openRow != null) {
            openRow.close();
            openRow = null;
        }
    }

    private RowLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) return null;
        // ListView children cover only the visible positions, so the index is counted from the
        // first visible one.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof RowLayout ? (RowLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchRow = rowAt(downX, downY);
            startScroll = touchRow == null ? 0 : touchRow.getScrollX();
            // Closing the open row here means at most one row stays open.
            if (openRow != null && openRow != touchRow) {
                smoothCloseMenu();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchRow != null && touchRow.menuWidth() > 0) {
            float dx = ev.getX() - downX;
            // Returning true takes the rest of the gesture from the child under the finger and
            // sends it to onTouchEvent.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached without interception when no child consumed the down event, so the same swipe
        // test runs here.
        if (!swiping) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE && touchRow != null && touchRow.menuWidth() > 0) {
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // A copy marked ACTION_CANCEL ends the list's own handling of the gesture
                    // before the row takes over, and the copy is then recycled.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (!swiping) return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A leftward drag makes dx negative and the scroll larger. With a 200 px menu,
                // starting at 0 and moving 80 px left gives 80, and starting open at 200 and
                // moving 50 px right gives 150. The result is clamped to 0 through the menu width.
                int scroll = (int) (startScroll - (ev.getX() - downX));
                touchRow.scrollTo(Math.max(0, Math.min(scroll, touchRow.menuWidth())), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // More than half opens the row: with a 200 px menu, 101 opens and 100 closes.
                if (touchRow.getScrollX() > touchRow.menuWidth() / 2) {
                    touchRow.open();
                    openRow = touchRow;
                } else {
                    touchRow.close();
                    // Clears openRow only when it is the row being closed.
                    if (openRow == touchRow) openRow = null;
                }
                return true;
        }
        // Any other action during a swipe is consumed.
        return true;
    }

    /** A row: the adapter's view, full width, followed by the menu buttons. */
    private class RowLayout extends LinearLayout {
        final FrameLayout content;
        final LinearLayout menuView;
        SwipeMenu menu;
        int position;

        RowLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            content = new FrameLayout(context);
            menuView = new LinearLayout(context);
            addView(content);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Content gets the full list width and its own height. The menu then takes that height
            // and the width its buttons need, while the row reports only the list width.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // The menu is laid out past the right edge, so it shows only as the row's scrollX
            // grows toward menuWidth.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }

        int menuWidth() {
            // Zero when there are no buttons, which keeps the row from swiping.
            return menuView.getMeasuredWidth();
        }

        void open() {
            // Jumps straight to the end position, with no animation.
            scrollTo(menuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        void setMenu(SwipeMenu menu) {
            this.menu = menu;
            // Buttons are rebuilt on each call, since getView binds a fresh menu every time.
            menuView.removeAllViews();
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                if (item.getBackground() != null) button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener != null) {
                            // position is read when the button is tapped, so a recycled row
                            // reports the adapter position of its latest binding.
                            menuItemClickListener.onMenuItemClick(position, RowLayout.this.menu, index);
                        }
                        // smoothCloseMenu closes and clears openRow, and close() also shuts this
                        // row when it is not the one recorded as open.
                        smoothCloseMenu();
                        close();
                    }
                });
                int w = item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT;
                menuView.addView(button, new LayoutParams(w, LayoutParams.MATCH_PARENT));
            }
        }
    }

    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Forwarding the view types keeps ListView recycling by type, so the inner view handed
            // back as convertView matches this position's type.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its data-change notices reach the list
            // directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row;
            View old = null;
            if (convertView instanceof RowLayout) {
                row = (RowLayout) convertView;
                // The wrapped adapter gets the inner view, not the RowLayout, as its convertView.
                old = row.content.getChildCount() > 0 ? row.content.getChildAt(0) : null;
            } else {
                row = new RowLayout(parent.getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View view = adapter.getView(position, old, row.content);
            // A new view replaces the old one and is first taken off any former parent.
            if (view != old) {
                row.content.removeAllViews();
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                row.content.addView(view);
            }
            row.position = position;
            // A recycled row may still be scrolled open, so it is reset before reuse.
            row.close();
            // Each binding builds a new menu, tagged with the position's view type, for the
            // creator to fill.
            SwipeMenu menu = new SwipeMenu(adapter.getItemViewType(position));
            if (menuCreator != null) menuCreator.create(menu);
            row.setMenu(menu);
            return row;
        }
    }
}

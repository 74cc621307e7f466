/*
 * A tab strip for a ViewPager: setUpPager reads the pager's page count and titles into a one-row
 * GridView, and a foreground view slides over the grid as the pages scroll. onLayout sizes the
 * foreground to one column's width once. PageChangeListener uses that width to set the
 * foreground's left margin and to tell it where to draw the titles it covers. ItemClickListener
 * jumps the pager to a tapped tab and animates the foreground there. itemWidth stays 0 until
 * itemCount has been set by setUpPager and a layout pass follows.
 */
package com.talritix.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TalritixAnchorSelectorTab extends RelativeLayout {

    ViewPager viewPager;
    int itemCount;
    /**
     * Width of one tab in pixels; it is 0 until the first layout after setUpPager, so scroll
     * offsets computed before then are all 0.
     */
    int itemWidth = 0;
    TabAdapter adapter;

    GridView gridView;

    PageChangeListener pageListener;
    ItemClickListener itemClickListener;
    TalritixAnchorSelectorTabForeground foreground;
    int selectedIndex;
    /**
     * Set once the foreground width has been applied, so later layouts, including those requested
     * by the setLayoutParams calls below, do not recompute it.
     */
    boolean widthApplied;

    public TalritixAnchorSelectorTab(Context context) {
        this(context, null);
    }

    public TalritixAnchorSelectorTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TalritixAnchorSelectorTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The inflated layout must contain gv_items and v_foreground, and the foreground must be a
        // TalritixAnchorSelectorTabForeground.
        LayoutInflater.from(context).inflate(R.layout.talritix_anchor_selector_tab, this);
        pageListener = new PageChangeListener();
        itemClickListener = new ItemClickListener();
        gridView = findViewById(R.id.gv_items);
        foreground = findViewById(R.id.v_foreground);
        adapter = new TabAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.itemCount == 0) {
            return;
        }
        if (!widthApplied) {
            float parentWidth = getMeasuredWidth() * 1f;
            LayoutParams fgParam = (LayoutParams) foreground.getLayoutParams();
            // Integer division of the measured width by the tab count: 1080 px over 4 tabs gives
            // 270 px, and any remainder is dropped.
            itemWidth = (int) (parentWidth / itemCount);
            fgParam.width = itemWidth;
            foreground.setLayoutParams(fgParam);
            widthApplied = true;
        }
    }

    public void setUpPager(ViewPager pager) {
        this.viewPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        List<String> list = new ArrayList<>();
        // Every page must return a non-null title, because toString is called on it.
        this.itemCount = pager.getAdapter().getCount();
        for (int i = 0; i < itemCount; i++) {
            list.add(pager.getAdapter().getPageTitle(i).toString());
        }
        // One column per page keeps all tabs in a single row, so grid child index i is tab i,
        // which PageChangeListener relies on.
        gridView.setNumColumns(itemCount);
        adapter.setTitles(list);
        gridView.setOnItemClickListener(itemClickListener);
        pager.addOnPageChangeListener(pageListener);
    }

    class TabAdapter extends BaseAdapter {

        List<String> titles = new ArrayList<>();

        void setTitles(List<String> titles) {
            this.titles = titles;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cells are recycled through the holder kept in the tag, and only the title text is
         * rebound, so notifyDataSetChanged just rebinds the titles.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_anchro_selector, parent, false);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.tv_anchor_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(titles.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The foreground's left edge follows the scroll: with itemWidth 270, position 1 and
            // offset 0.5 it is 405 px.
            float parentOffset = itemWidth * (position + positionOffset);
            LayoutParams fgLayoutParam = (LayoutParams) foreground.getLayoutParams();
            fgLayoutParam.leftMargin = (int) parentOffset;
            foreground.setLayoutParams(fgLayoutParam);

            String leftText = (String) adapter.getItem(position);
            View leftView = gridView.getChildAt(position);
            View leftNameView = leftView.findViewById(R.id.tv_anchor_name);
            // Converts the tab title's x into the foreground's own coordinates, so the text drawn
            // there lines up with the grid title beneath it: item left 270 plus title x 60 minus
            // 405 gives -75.
            int leftItemOffset = (int) ((position * itemWidth) + leftNameView.getX() - parentOffset);

            String rightText = "";
            int rightItemOffset = 0;
            // The last tab has no right neighbour, so an empty string at offset 0 is passed for
            // it.
            if (position < adapter.getCount() - 1) {
                rightText = (String) adapter.getItem(position + 1);
                View rightView = gridView.getChildAt(position + 1);
                View rightNameView = rightView.findViewById(R.id.tv_anchor_name);
                rightItemOffset = (int) (((position + 1) * itemWidth) + rightNameView.getX() - parentOffset);
            }
            foreground.updateTexts(leftText, rightText, leftItemOffset, rightItemOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //do nothing
        }

        @Override
        public void onPageSelected(int position) {
            // Records the page selected by swiping; the click path sets the same field.
            selectedIndex = position;
            adapter.notifyDataSetChanged();
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedIndex = position;
            adapter.notifyDataSetChanged();
            LayoutParams fgLayoutParam = (LayoutParams) foreground.getLayoutParams();
            int oldX = fgLayoutParam.leftMargin;
            // Animates the margin from its current value to the tapped column, e.g. from 0 to 540
            // px for position 2 with 270 px tabs.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(oldX, itemWidth * position);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int newVal = (Integer) animation.getAnimatedValue();
                    // The layout params are fetched again on each frame, so the current ones are
                    // changed before setLayoutParams requests a new layout.
                    LayoutParams fgLayoutParam = (LayoutParams) foreground.getLayoutParams();
                    fgLayoutParam.leftMargin = newVal;
                    foreground.setLayoutParams(fgLayoutParam);
                }
            });
            // Switching pages without a smooth scroll fires onPageScrolled once, before this
            // animation starts, so only the animation writes leftMargin while it runs.
            viewPager.setCurrentItem(position, false);
            valueAnimator.start();
        }
    }
}

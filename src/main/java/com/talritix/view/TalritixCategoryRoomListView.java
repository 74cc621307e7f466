/*
 * A ListView whose scroll listener tracks the scroll state and fires a top-reached or left-top
 * hook once each time the list reaches or leaves its first row. It asks an OnLoadMoreListener for
 * more rows when the last row is visible during a scroll or fling. The hooks and the pull-reset
 * method have empty bodies here, and getPercent exposes the value that the state listener sets.
 */
package com.talritix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alsania.view.hall.HallHeader;

public class TalritixCategoryRoomListView extends ListView {

    private View header;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Last state from onScrollStateChanged; onScroll reads it to skip load-more while idle.
     */
    private int scrollState;
    private float percent;
    private boolean headerPinned = false;
    /**
     * True once the list has left row 0; it makes each hook fire once per transition rather than
     * on every onScroll.
     */
    private boolean scrolling = false;

    public TalritixCategoryRoomListView(Context context) {
        this(context, null);
    }

    public TalritixCategoryRoomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TalritixCategoryRoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnScrollListener(new ScrollListener());
        this.setLongClickable(true);
    }

    public void setOnPosterScrollListener(HallHeader.PosterListener listener) {

    }

    public float getPercent() {
        return percent;
    }

    public void onPullReset() {
    }

    public void onScrollTopReached() {
    }

    public void onScrollLeftTop() {

    }

    /**
     * Installed in the constructor, so replacing it through setOnScrollListener stops both
     * load-more and the hooks.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (firstVisibleItem == 0 && header != null) {
                if (headerPinned) {
                }
            }
            if (firstVisibleItem == 0) {
                if (scrolling) {
                    onScrollTopReached();
                    scrolling = false;
                }
            } else {
                if (!scrolling) {
                    onScrollLeftTop();
                    scrolling = true;
                }
            }
            // Only while scrolling or flinging (not idle), so layout-driven onScroll calls
            // do not load more. Example: first 10, visible 5, total 15 gives 14 == 14, the last
            // item. It may fire on each callback while the end stays visible.
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            TalritixCategoryRoomListView.this.scrollState = scrollState;
            // At the top with no pinned header, the pull state is left unchanged; otherwise
            // percent becomes 1 and the reset hook runs.
            if (view.getFirstVisiblePosition() == 0 && !headerPinned) {
                return;
            }
            percent = 1;
            onPullReset();
        }
    }

    public interface OnLoadMoreListener {
        /*
         * 需要加载更多列表时调用此函数
         */
        void onLoadMore();
    }
}

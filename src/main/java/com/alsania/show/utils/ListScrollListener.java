/*
 * Watches a list's scroll events and reports when its last item comes into view during a scroll.
 */
package com.alsania.show.utils;

import android.widget.AbsListView;

public class ListScrollListener implements AbsListView.OnScrollListener{

    private OnReachEndListener listener;
    private int scrollState;
    public ListScrollListener(OnReachEndListener listener){
        this.listener = listener;
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // scrollState starts at 0, which is SCROLL_STATE_IDLE, so nothing fires before the first
        // scroll. While the last item stays visible, every onScroll call fires again.
        if (scrollState != SCROLL_STATE_IDLE) {
            if ((firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
                listener.onReachEnd();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    public interface OnReachEndListener{
        void onReachEnd();
    }

}

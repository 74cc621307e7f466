package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the anchor and rank lists: the same header and gestures as
 * {@link PullToRefreshView}, with a listener that receives this view.
 */
public class PullToRefreshAnchorView extends PullToRefreshView {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshAnchorView view);
    }

    private OnHeaderRefreshListener anchorListener;

    public PullToRefreshAnchorView(Context context) {
        super(context);
    }

    public PullToRefreshAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.anchorListener = listener;
    }

    public void refreshComplete() {
        onHeaderRefreshComplete();
    }

    public void onRefreshComplete() {
        onHeaderRefreshComplete();
    }

    @Override
    protected void notifyRefresh() {
        if (anchorListener != null) {
            anchorListener.onHeaderRefresh(this);
        } else {
            super.notifyRefresh();
        }
    }
}

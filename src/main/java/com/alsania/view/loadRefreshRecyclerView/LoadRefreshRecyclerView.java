/*
 * Adds load-more to the pull-to-refresh list. A downward scroll that reaches the bottom calls the
 * load-more listener, unless a load is already running, a refresh is under way, no listener is set
 * or the footer has load-more turned off. loadingMore stays true until loadMoreComplete, which
 * also clears the footer's loading state.
 */
package com.alsania.view.loadRefreshRecyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.view.loadRefreshRecyclerView.footer.FooterStyle;
import com.alsania.view.loadRefreshRecyclerView.footer.LoadMoreFooter;

/**
 * A pull-to-refresh recycler view that also asks for more when scrolled to its last item, while
 * its footer allows loading more. One load at a time: the next waits for loadMoreComplete.
 */
public class LoadRefreshRecyclerView extends RefreshRecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private LoadMoreFooter loadMoreFooter;
    private FooterStyle footerStyle;
    private boolean loadingMore;

    public LoadRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public LoadRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means the content is moving toward its end, and canScrollVertically(1)
                // being false means there is no more room below.
                if (dy > 0 && !canScrollVertically(1)) {
                    maybeLoadMore();
                }
            }
        });
    }

    private void maybeLoadMore() {
        if (loadingMore || isRefreshing() || onLoadMoreListener == null) return;
        if (loadMoreFooter != null && !loadMoreFooter.isLoadMoreEnabled()) return;
        // Set before the listener is called, so scroll callbacks during the load return early
        // instead of asking again.
        loadingMore = true;
        if (loadMoreFooter != null) loadMoreFooter.setLoading(true);
        onLoadMoreListener.onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * Optional; with no footer set, only the other checks decide whether to load.
     */
    public void setLoadMoreFooter(LoadMoreFooter footer) {
        this.loadMoreFooter = footer;
    }

    public void setFooterStyle(FooterStyle style) {
        this.footerStyle = style;
    }

    public FooterStyle getFooterStyle() {
        return footerStyle;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void loadMoreComplete() {
        loadingMore = false;
        if (loadMoreFooter != null) loadMoreFooter.setLoading(false);
    }
}

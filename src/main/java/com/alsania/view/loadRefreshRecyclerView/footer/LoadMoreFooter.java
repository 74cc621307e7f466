/*
 * Holds two flags that the load-more list reads and writes: whether loading more is allowed, which
 * starts true, and whether a load is running.
 */
package com.alsania.view.loadRefreshRecyclerView.footer;

/** The load-more state of a {@link com.alsania.view.loadRefreshRecyclerView.LoadRefreshRecyclerView}. */
public class LoadMoreFooter {
    private boolean loadMoreEnabled = true;
    private boolean loading;

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}

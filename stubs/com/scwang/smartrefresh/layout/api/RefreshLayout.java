/*
 * Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh, not served by Maven Central): the
 * refresh layout as its listeners and creators see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends a running refresh and hides the header. */
    void finishRefresh();

    /** Ends a running load-more and hides the footer. */
    void finishLoadMore();

    /** While true, load-more is not started (the list has no further pages). */
    void setNoMoreData(boolean noMoreData);
}

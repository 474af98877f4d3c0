/*
 * Stand-in for SmartRefreshLayout's DefaultRefreshFooterCreator (com.scwang.smartrefresh, not served by Maven
 * Central): makes the footer of each SmartRefreshLayout created after it is set.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}

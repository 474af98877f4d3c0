/*
 * Stand-in for SmartRefreshLayout's RefreshFooter (com.scwang.smartrefresh, not served by Maven Central): the view
 * shown at the bottom of the layout while it loads more.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}

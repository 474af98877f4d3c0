/*
 * Stand-in for SmartRefreshLayout's RefreshHeader (com.scwang.smartrefresh, not served by Maven Central): the view
 * shown at the top of the layout while it refreshes.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}

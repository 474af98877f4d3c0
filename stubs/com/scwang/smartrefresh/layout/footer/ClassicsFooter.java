/*
 * Stand-in for SmartRefreshLayout's ClassicsFooter (com.scwang.smartrefresh, not served by Maven Central): a
 * centred "Loading…" line.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Fixed text here, while the library's ClassicsFooter changes its text with each loading state.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setText("Loading…");
    }

    @Override
    public View getView() {
        return this;
    }
}

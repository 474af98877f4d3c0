/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by Maven Central): lays out its one content
 * child at full size; a refresh (autoRefresh() or a pull down by 64dp while the content is at its top) shows the
 * header above the content and calls the OnRefreshListener, a load-more (autoLoadMore() or a pull up by 64dp while
 * the content is at its bottom) shows the footer below it and calls the OnLoadMoreListener. Each lasts until its
 * finish call. XML attributes are ignored.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private final View header, footer;
    private final int touchSlop, pullThreshold;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loading, noMoreData, enableLoadMore = true;
    private float downY;

    /** Header of every layout created afterwards (without one: a MaterialHeader). */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    /** Footer of every layout created afterwards (without one: a ClassicsFooter). */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = headerCreator != null ? headerCreator.createRefreshHeader(context, this).getView() : new MaterialHeader(context);
        footer = footerCreator != null ? footerCreator.createRefreshFooter(context, this).getView() : new ClassicsFooter(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        addView(header);
        addView(footer);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Starts a refresh unless one is running; returns whether it started. */
    public boolean autoRefresh() {
        if (refreshing) return false;
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    /** Starts a load-more unless one is running, a refresh is running, load-more is off or there is no more data. */
    public boolean autoLoadMore() {
        if (refreshing || loading || !enableLoadMore || noMoreData) return false;
        loading = true;
        footer.setVisibility(VISIBLE);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public void finishLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int padH = getPaddingLeft() + getPaddingRight(), padV = getPaddingTop() + getPaddingBottom();
        int w = padH, h = padV;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            w += content.getMeasuredWidth();
            h += content.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - padH), MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(width, MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - padV), MeasureSpec.EXACTLY));
        }
        header.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        footer.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /** The content fills the layout, moved down under a shown header or up over a shown footer. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        int right = r - l - getPaddingRight(), bottom = b - t - getPaddingBottom();
        header.layout(left, top, right, top + header.getMeasuredHeight());
        footer.layout(left, bottom - footer.getMeasuredHeight(), right, bottom);
        int shift = refreshing ? header.getMeasuredHeight() : loading ? -footer.getMeasuredHeight() : 0;
        View content = content();
        if (content != null) content.layout(left, top + shift, right, bottom + shift);
    }

    /** Whether a vertical drag of dy beyond slop pulls the layout: down at the content's top, up at its bottom. */
    private boolean pulls(float dy, int slop) {
        View content = content();
        if (dy > slop) return content == null || !content.canScrollVertically(-1);
        if (dy < -slop) return enableLoadMore && !noMoreData && (content == null || !content.canScrollVertically(1));
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getY();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pulls(event.getY() - downY, touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && pulls(dy, pullThreshold)) {
            if (dy > 0) autoRefresh(); else autoLoadMore();
        }
        return true;
    }
}

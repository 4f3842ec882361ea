// Stand-in for SmartRefreshLayout: a FrameLayout around a list (its first child) that reports pull-down refresh and scroll-to-end load-more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildAt(0) instanceof RecyclerView) {
            ((RecyclerView) getChildAt(0)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Here a list too short to scroll never loads more, since only a downward
                    // scroll that reaches the end triggers it; the library also loads on a pull-up
                    // drag.
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && enableLoadMore
                            && loadMoreListener != null && !loading && !noMoreData) {
                        loading = true;
                        loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                    }
                }
            });
        }
    }

    private boolean contentAtTop() {
        return getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
    }

    private boolean canRefresh() {
        return enableRefresh && refreshListener != null && !refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && canRefresh() && ev.getY() - downY > slop && contentAtTop();
    }

    /** Releasing a pull-down of more than a quarter of the height (or 100px) at the top refreshes. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This stub draws no header and keeps the content still during the pull; the library drags
        // a header into view and keeps it shown until the refresh finishes.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && canRefresh()
                && ev.getY() - downY > Math.min(getHeight() / 4f, 100) && contentAtTop()) {
            refreshing = true;
            refreshListener.onRefresh(this);
        }
        return canRefresh();
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        noMoreData = false;
        return this;
    }

    /**
     * The success flag is ignored here, as it is in finishLoadMore(boolean); the library shows the
     * outcome in its header or footer finish text.
     */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadMore();
    }
}

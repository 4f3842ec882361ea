/*
 * Shows a two-column grid of cookbooks with pull-to-refresh and load-more, while subclasses supply
 * each page through loadData(). reload() clears the grid and shows the loading view. It then loads
 * native ads and only afterwards fetches the first page, with both steps continuing on the UI
 * thread. addData() wraps each cookbook in a grid entity and, when ads are enabled, adds a
 * full-width placeholder after every eight cookbooks. The adapter later fills each placeholder
 * through getAdView(), which cycles through the loaded ads. Tapping a cookbook cell posts an
 * OpenCookbookEvent instead of navigating here.
 */
package com.mh.cookbook.cookbook;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mh.cookbook.R;
import com.mh.cookbook.ad.AdManager;
import com.mh.cookbook.ad.IExpressAdViewProvider;
import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.cookbook.adapter.CookbookGridAdapter;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.event.OpenCookbookEvent;
import com.mh.cookbook.model.parse.Cookbook;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 食谱列表
 */
public abstract class CookbookListFragment extends SwipeBackFragment implements IExpressAdViewProvider {
    /**
     * Serves both gestures; each load path must call the matching finish method so the spinner
     * stops.
     */
    protected RefreshLayout refreshLayout = null;
    protected RecyclerView recyclerView = null;
    protected CookbookGridAdapter adapter = null;
    /**
     * Reset to 0 by reload and raised only after a successful first page or a full load-more page,
     * so failed or short loads leave it unchanged.
     */
    protected int page = 0; // 下一页的页号
    /**
     * These three views are inflated once and swapped in as the adapter's empty view: loading
     * during reload, empty when the first page has no cookbooks, and error on failure.
     */
    protected View loadingView;
    protected View emptyView;
    protected View errorView;
    /**
     * Replaced on each reload; it can become null when ad loading fails, because a failed bolts
     * task yields a null result.
     */
    protected List<NativeExpressADView> adViewList = new ArrayList<>(); // 广告
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cookbook_list, container, false);
        ImageButton backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView titleTextView = view.findViewById(R.id.title_text_view);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

        recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CookbookGridAdapter(this);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                CookBookGridEntity entity = adapter.getItem(i);
                if (entity == null) return 1;
                // Type 2 ad placeholders fill both columns and cookbook cells take one; a position
                // with no item also gets 1.
                if (entity.getItemType() == 2) {
                    return 2;
                }else {
                    return 1;
                }
            }
        });

        recyclerView.setAdapter(adapter);

        loadingView = inflater.inflate(R.layout.view_loading, container, false);
        emptyView = inflater.inflate(R.layout.view_empty, container, false);
        errorView = inflater.inflate(R.layout.view_net_error, container, false);
        // Tapping the error view retries the whole load.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

        return attachToSwipeBack(view);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The first load waits until the fragment first becomes visible, after onCreateView has
        // created the adapter and views that reload() uses.
        reload();
    }

    protected abstract Task<List<Cookbook>> loadData();

    void reload() {
        // Clearing the data makes the loading view, set as the empty view, appear at once.
        adapter.setNewData(null);
        adapter.setEmptyView(loadingView);
        page = 0;

        AdManager.loadNativeAdList(_mActivity, 10)
                .continueWithTask(new Continuation<List<NativeExpressADView>, Task<List<Cookbook>>>() {
                    @Override
                    public Task<List<Cookbook>> then(Task<List<NativeExpressADView>> task) throws Exception {
                        // The content load runs whether or not the ads arrived, so ad failures
                        // never block the cookbooks.
                        if (task.isCompleted()) {
                            adViewList = task.getResult();
                        }
                        return loadData();
                    }
                }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<List<Cookbook>, Void>() {
                    @Override
                    public Void then(Task<List<Cookbook>> task) throws Exception {
                        if (task.getError() != null) {
                            // Passing false marks the refresh as failed.
                            refreshLayout.finishRefresh(false);
                            adapter .setEmptyView(errorView);
                            return null;
                        }

                        List<Cookbook> cookbooks = task.getResult();
                        // With no cookbooks, both gestures are turned off; only the empty view
                        // stays.
                        if (cookbooks.size() == 0) {
                            adapter.setEmptyView(emptyView);
                            refreshLayout.setEnableRefresh(false);
                            refreshLayout.setEnableLoadMore(false);
                            return null;
                        }

                        addData(cookbooks);
                        // After the first page, page goes from 0 to 1.
                        ++page;
                        refreshLayout.finishRefresh();
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Placeholders count toward the adapter size, so size/9 removes them. After 8 cookbooks: size
     * 8, count 8, so a placeholder is added at index 8. After 16: size 17, groupCount 1, count 16,
     * so one is added at index 17.
     */
    void addData(List<Cookbook> cookbooks) {
        for (Cookbook cookbook : cookbooks) {
            adapter.addData(new CookBookGridEntity(cookbook));
            if (!ConfigMgr.getInstance().showAd()) continue;
            int groupCount = adapter.getData().size() / 9;
            int count = adapter.getData().size() - groupCount; // 去除广告占位的总数
            // 在 8 个食谱后加一个格子
            if (count % 8 == 0) {
                adapter.addData(new CookBookGridEntity());
            }
        }
    }

    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            reload();
        }
    };

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
            loadData().continueWith(new Continuation<List<Cookbook>, Void>() {
                @Override
                public Void then(Task<List<Cookbook>> task) throws Exception {
                    if (task.getError() != null) {
                        refreshLayout.finishLoadMore(false);
                        return null;
                    }

                    List<Cookbook> cookbooks = task.getResult();
                    addData(cookbooks);
                    // A page of fewer than 30 cookbooks, say 12, ends paging and leaves page
                    // unchanged.
                    if (cookbooks.size() < 30) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                        ++page;
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    };

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            CookBookGridEntity entity = (CookBookGridEntity) baseQuickAdapter.getItem(i);
            // Only cookbook cells (type 1) open; taps on ad cells do nothing.
            if (entity.getItemType() == 1) {
                Cookbook cookbook = entity.getCookbook();
                OpenCookbookEvent event = new OpenCookbookEvent(cookbook.getSrcId());
                EventBus.getDefault().post(event);
            }
        }
    };

    @Override
    public NativeExpressADView getAdView(int position) {
        if (adViewList == null) return null;
        int size = adViewList.size();
        if (size>0) {
            // Indexes wrap around the list: with 3 ads, index 4 returns ads[1].
            return adViewList.get(position % size);
        }
        return null;
    }
}

/*
 * Shows the home screen: a header with an album banner and a four-column subject grid, above a
 * two-column grid of video cookbooks with full-width ad slots mixed in. Data comes from Parse
 * queries chained as Bolts tasks in onLazyInitView: banner albums, then subjects, then the first
 * cookbook page, then native express ads. Each step runs even if the one before it failed.
 * Cookbook paging state lives in start, seeded from the day of the month, and page, which grows
 * after each full page; load-more reuses this state through loadData. Clicks on albums, subjects
 * and cookbooks become events posted on the default EventBus.
 */
package com.mh.cookbook.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mh.cookbook.Constants;
import com.mh.cookbook.GlideImageLoader;
import com.mh.cookbook.R;
import com.mh.cookbook.ad.IExpressAdViewProvider;
import com.mh.cookbook.common.SearchableFragment;
import com.mh.cookbook.cookbook.adapter.CookbookGridAdapter;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.event.OpenAlbumEvent;
import com.mh.cookbook.event.OpenCookbookEvent;
import com.mh.cookbook.event.OpenSubjectEvent;
import com.mh.cookbook.home.adapter.SubjectAdapter;
import com.mh.cookbook.model.parse.Album;
import com.mh.cookbook.model.parse.Cookbook;
import com.mh.cookbook.model.parse.Subject;
import com.parse.ParseQuery;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as the ad view provider handed to the cookbook grid adapter, backed by adViewList.
 */
public class HomeFragment extends SearchableFragment implements IExpressAdViewProvider {

    RefreshLayout refreshLayout = null;
    RecyclerView recyclerView = null;
    CookbookGridAdapter adapter = null;
    Banner banner = null;
    List<Album> albumList = null;
    SubjectAdapter subjectAdapter = null;

    /**
     * Base skip offset for cookbook queries, set from the day of the month before the first page
     * loads.
     */
    int start = 0;
    /**
     * Count of full 30-item pages fetched so far; it only grows when a page comes back full.
     */
    int page = 0;

    /**
     * Set as the adapter's empty view while the first load runs; errorView replaces it when a
     * cookbook query fails.
     */
    View loadingView;
    View errorView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initSearchView(view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so load-more at the bottom is the only way to fetch more
        // cookbooks.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        recyclerView = view.findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CookbookGridAdapter(this);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(cookbookClickListener);
        // Items of type 2 take both columns of the two-column grid; a null item or any other type
        // takes one column.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                CookBookGridEntity item = adapter.getItem(position);
                if(item == null) {
                    return 1;
                }
                // ad items span the full row
                if(item.getItemType() == 2) {
                    return 2;
                }
                return 1;
            }
        });
        // The adapter must exist and the RecyclerView must be set up before initHeader, which adds
        // the header to this adapter and inflates it against the RecyclerView's parent.
        recyclerView.setAdapter(adapter);
        //添加一个Header
        initHeader();
        loadingView = inflater.inflate(R.layout.view_loading, container, false);
        errorView = inflater.inflate(R.layout.view_net_error, container, false);
        return view;
    }

    /**
     * Each load-more fetches the next page from the current start and page values.
     */
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadData();
        }
    };

    OnBannerListener bannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int i) {
            // Guards against a banner index beyond the albums returned by the last banner query.
            if(i < albumList.size()) {
                Album album = albumList.get(i);
                EventBus.getDefault().post(new OpenAlbumEvent(album));
            }
        }
    };

    BaseQuickAdapter.OnItemClickListener subjectClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            Subject subject =  subjectAdapter.getItem(i);
            EventBus.getDefault().post(new OpenSubjectEvent(subject));
        }
    };

    BaseQuickAdapter.OnItemClickListener cookbookClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // Only type 1 items are cookbooks; clicks on ad slots post nothing.
            CookBookGridEntity item = (CookBookGridEntity) baseQuickAdapter.getItem(i);
            if (item.getItemType() == 1) {
                Cookbook cookbook = item.getCookbook();
                EventBus.getDefault().post(new OpenCookbookEvent(cookbook.getSrcId()));
            }
        }
    };

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Clearing the data first lets the loading view show as the empty view until cookbooks
        // arrive.
        adapter.setNewData(null);
        adapter.setEmptyView(loadingView);
        //瀑布加载
        loadBanner()
        .continueWithTask(new Continuation<Void, Task<Void>>() {
            // continueWithTask runs whether or not the previous task failed, so a failed banner
            // query still leads on to subjects, cookbooks and ads.
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                return loadRecommendSubjectList();
            }
        })
        .continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                // With 30 cookbooks per day, on the 10th start is 300, so the first page skips 300
                // cookbooks and the page after a full one skips 330.
                start = today * 30;
                return loadData();
            }
        })
        .continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                // Ads are requested only after the first cookbook page, with its ad slots, has
                // been handled.
                return loadAds();
            }
        })
        .continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                // Ends the chain; the result and any error of the ad step are ignored here.
                return null;
            }
        });
    }

    void initHeader() {
        // Inflated against the RecyclerView's parent for its layout params but not attached; the
        // adapter adds it as a header.
        View header = getLayoutInflater().inflate(R.layout.header_home, (ViewGroup) recyclerView.getParent(), false);
        banner = header.findViewById(R.id.banner);
        adapter.addHeaderView(header);
        RecyclerView subjectRecyclerView = header.findViewById(R.id.category_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        subjectRecyclerView.setLayoutManager(layoutManager);
        subjectAdapter = new SubjectAdapter();
        subjectRecyclerView.setAdapter(subjectAdapter);
        subjectAdapter.setOnItemClickListener(subjectClickListener);
    }

    Task<Void> loadBanner() {
        // Banner offset also follows the day of the month, 5 albums per day, so the 10th skips 50;
        // this local start shadows the field and leaves cookbook paging untouched.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int start = today * 5;
        ParseQuery<Album> query = new ParseQuery<>("Album");
        query.setSkip(start);
        query.setLimit(5);
        // onSuccess runs this block only when the query succeeds and passes any error on to the
        // next task; the banner is updated on the UI thread.
        return query.findInBackground().onSuccess(new Continuation<List<Album>, Void>() {
            @Override
            public Void then(Task<List<Album>> task) throws Exception {
                if(task.getError() != null) {
                    Log.e("cookbook", task.getError().getLocalizedMessage());
                    return null;
                }
                // Kept so bannerListener can map a clicked banner index back to its album.
                albumList = task.getResult();
                List<String> bannerUrls = new ArrayList<>(5);
                List<String> bannerTitles = new ArrayList<>(5);
                // URLs and titles are added in album order, so banner index i matches albumList
                // index i.
                for(Album album : albumList) {
                    bannerUrls.add(album.getCoverUrl());
                    bannerTitles.add(album.getName());
                }
                banner.setOnBannerListener(bannerListener);
                banner.setBannerStyle(5)
                        .setImages(bannerUrls)
                        .setImageLoader(new GlideImageLoader())
                        .setBannerTitles(bannerTitles);
                banner.start();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    Task<Void> loadRecommendSubjectList() {
        ParseQuery<Subject> subjectParseQuery = new ParseQuery<>("Subject");
        subjectParseQuery.setLimit(8);
        // The eight subjects with the highest weight fill the header grid.
        subjectParseQuery.orderByDescending("weight");
        return subjectParseQuery.findInBackground().onSuccess(new Continuation<List<Subject>, Void>() {
            @Override
            public Void then(Task<List<Subject>> task) throws Exception {
                if(task.getError() != null) {
                    Log.e("cookbook", task.getError().getLocalizedMessage());
                    return null;
                }
                subjectAdapter.addData(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    Task<Void> loadData() {
        ParseQuery<Cookbook> query = new ParseQuery<>("Cookbook");
        query.whereEqualTo("hasVideo", true);
        // Skip grows by 30 for each full page past the day-based start.
        query.setSkip(start + page * 30);
        query.setLimit(30);
        query.selectKeys(Constants.COOKBOOK_LIST_SELECT_KEYS);
        return query
                .findInBackground()
                .continueWith(new Continuation<List<Cookbook>, Void>() {
                    @Override
                    public Void then(Task<List<Cookbook>> task) throws Exception {
                        if(task.getError() != null) {
                            Log.e("cookbook", task.getError().getLocalizedMessage());
                            // finishLoadMore(false) reports the load as failed; the error view
                            // appears as the empty view, so it is seen only while the grid has no
                            // items.
                            refreshLayout.finishLoadMore(false);
                            adapter.setEmptyView(errorView);
                            return null;
                        }
                        List<Cookbook> cookbooks = task.getResult();
                        for(Cookbook cookbook : cookbooks) {
                            adapter.addData(new CookBookGridEntity(cookbook));
                            // insert an ad placeholder after every 8 cookbooks
                            int ads = adapter.getData().size() / 9;
                            int count = adapter.getData().size() - ads;
                            if(count % 8 == 0) {
                                adapter.addData(new CookBookGridEntity());
                            }
                        }
                        // A short page means the end was reached; on a full page of 30, page
                        // advances so the next load-more continues after it.
                        if(cookbooks.size() < 30) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }else{
                            refreshLayout.finishLoadMore();
                            page++;
                        }
                        // If nothing at all has loaded, load-more is switched off.
                        if(adapter.getData().size() == 0) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Ad views accumulate across loadAds calls and getAdView cycles through them.
     */
    List<NativeExpressADView> adViewList = new ArrayList<>();
    Task<Void> loadAds() {
        // The completion source turns the SDK callbacks into a task: onADLoaded completes it and
        // onNoAD fails it.
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        ADSize adSize = new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(getContext(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.i("cookbook", "no ad: " + adError);
                tcs.setError(new Exception(adError.getErrorMsg()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i("cookbook", "ad loaded: " + list.size());
                adViewList.addAll(list);
                tcs.setResult(null);
            }

            // This callback and the ones after it only log and leave the task alone.
            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad render fail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad render success");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad exposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad click");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad close");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad left app");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad open overlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad close overlay");
            }
        });
        //请求广告，10为请求广告数量
        nativeExpressAD.loadAD(10);
        return tcs.getTask();
    }

    @Override
    public NativeExpressADView getAdView(int position) {
        int adCount = adViewList.size();
        if(adCount > 0) {
            // Positions wrap around the loaded ads, so with 3 ads position 4 gets index 1.
            int index = position % adCount;
            return adViewList.get(index);
        }
        // Null while adViewList is empty.
        return null;
    }
}

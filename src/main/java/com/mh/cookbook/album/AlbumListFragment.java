/*
 * A paged album list with native ads mixed in, loaded from Parse 30 albums at a time. reload
 * clears the list and requests up to 10 ads, then loads the first page whatever the ad result.
 * Load-more fetches further pages through the page counter, which advances only after a successful
 * page. addData appends albums and, when ConfigMgr allows ads, inserts a slot entity after every
 * fifth album. The adapter gets ad views back through getAdView, since the fragment passes itself
 * as the IExpressAdViewProvider.
 */
package com.mh.cookbook.album;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bolts.Continuation;
import bolts.Task;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mh.cookbook.R;
import com.mh.cookbook.ad.AdManager;
import com.mh.cookbook.ad.IExpressAdViewProvider;
import com.mh.cookbook.album.adapter.AlbumAdapter;
import com.mh.cookbook.album.entity.AlbumEntity;
import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.event.OpenAlbumEvent;
import com.mh.cookbook.model.parse.Album;
import com.parse.ParseQuery;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

public class AlbumListFragment extends SupportFragment implements IExpressAdViewProvider {

    RefreshLayout refreshLayout = null;
    RecyclerView recyclerView = null;
    AlbumAdapter adapter = null;

    View loadingView;
    View emptyView;
    View errorView;

    /**
     * Index of the next page to fetch; loadData skips page * 30 rows, so page 2 starts at row 60.
     */
    int page = 0;

    /**
     * Replaced only when an ad load returns a result, so after a failed load the list keeps the
     * ads it already held.
     */
    List<NativeExpressADView> adViewList = new ArrayList<>();

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
            loadData().continueWith(new Continuation<List<Album>, Void>() {
                @Override
                public Void then(Task<List<Album>> task) throws Exception {
                    if (task.getError() != null) {
                        refreshLayout.finishLoadMore(false);
                        return null;
                    }

                    List<Album> albumList = task.getResult();
                    addData(albumList);
                    // A short page means the table is exhausted, so load-more is closed; a full
                    // page advances page for the next fetch. If the last page is exactly full, one
                    // more request returns 0 albums and closes it.
                    if (albumList.size() < 30) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                        page++;
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    };

    BaseQuickAdapter.OnItemClickListener albumClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            AlbumEntity albumEntity = (AlbumEntity) baseQuickAdapter.getItem(position);
            // Clicks act only on entities of item type 1, whose album is then opened.
            if (albumEntity != null && albumEntity.getItemType() == 1) {
                Album album = albumEntity.getAlbum();
                EventBus.getDefault().post(new OpenAlbumEvent(album));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_album_list, container, false);

        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

        recyclerView = contentView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AlbumAdapter(this);
        adapter.setOnItemClickListener(albumClickListener);
        recyclerView.setAdapter(adapter);

        loadingView = inflater.inflate(R.layout.view_loading, container, false);
        emptyView = inflater.inflate(R.layout.view_empty, container, false);
        errorView = inflater.inflate(R.layout.view_net_error, container, false);

        return contentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        reload();
    }

    void reload() {
        adapter.setNewData(null);
        adapter.setEmptyView(loadingView);
        // page restarts at 0, so loadData fetches the first 30 albums again.
        page = 0;

        // continueWithTask runs even when the ad load faults, so albums still load without ads;
        // the album query starts only after the ad outcome is known.
        AdManager.loadNativeAdList(_mActivity, 10).continueWithTask(new Continuation<List<NativeExpressADView>, Task<List<Album>>>() {
            @Override
            public Task<List<Album>> then(Task<List<NativeExpressADView>> task) throws Exception {
                if (task.isCompleted() && task.getResult() != null) {
                    adViewList = task.getResult();
                }
                return loadData();
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<List<Album>, Void>() {
            @Override
            public Void then(Task<List<Album>> task) throws Exception {
                if (task.getError() != null) {
                    refreshLayout.finishLoadMore(false);
                    adapter.setEmptyView(errorView);
                    return null;
                }

                List<Album> albumList = task.getResult();
                // An empty first page shows the empty view and turns off load-more, since there is
                // nothing to page through.
                if (albumList.size() == 0) {
                    adapter.setEmptyView(emptyView);
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                    return null;
                }

                addData(albumList);
                // page advances after the first page even when it held fewer than 30, so the first
                // load-more then gets a short page and closes.
                page++;
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    void addData(List<Album> albumList) {
        for (Album album : albumList) {
            adapter.addData(new AlbumEntity(album));

            if (ConfigMgr.getInstance().showAd()) {
                // count items without the inserted ad slots; add an ad after every fifth album
                int selfCount = adapter.getData().size();
                // After the fifth album the list holds 5 items, 5 - 5/6 = 5, so a slot follows and
                // the size becomes 6. After the tenth album the size is 11, 11 - 1 = 10, another
                // slot. After the fifteenth it is 17, 17 - 2 = 15. Counting the whole adapter
                // keeps this rhythm across page boundaries.
                selfCount -= selfCount / 6;
                if (selfCount % 5 == 0) {
                    adapter.addData(new AlbumEntity());
                }
            }
        }
    }

    Task<List<Album>> loadData() {
        ParseQuery<Album> query = ParseQuery.getQuery("Album");
        query.setSkip(page * 30);
        query.setLimit(30);

        // The query runs in the background; callers attach UI-thread continuations to handle the
        // result.
        return query.findInBackground();
    }


    @Override
    public NativeExpressADView getAdView(int position) {
        // Ads are reused in rotation: with 10 loaded views, position 13 gets view 3. With none
        // loaded the result is null.
        int adCount = adViewList.size();
        if (adCount > 0) {
            return adViewList.get(position % adCount);
        }
        return null;
    }
}

/*
 * Shows one cookbook's detail page, fetched from Parse by source id. The page has a cover, a title
 * and a sectioned list of summary, ingredients, steps and tips, plus collect, play and back
 * buttons and an optional banner. onCreateView wires the views and the adapter, and onLazyInitView
 * calls reload. reload's UI-thread continuation fills the list, then records a visit and refreshes
 * the collect button from the local Realm database. The collect button's tag carries the collected
 * state from updateCollectState to collectListener, and both need the cookbook field that reload
 * sets.
 */
package com.mh.cookbook.cookbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.mh.cookbook.R;
import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.cookbook.adapter.CookbookDetailAdapter;
import com.mh.cookbook.cookbook.entity.CookbookDetailEntity;
import com.mh.cookbook.model.ICookBook;
import com.mh.cookbook.model.db.DBCollectCookbook;
import com.mh.cookbook.model.db.DBCookbook;
import com.mh.cookbook.model.db.DBVisitCookbook;
import com.mh.cookbook.model.parse.Cookbook;
import com.parse.ParseQuery;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.exceptions.RealmException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CookbookDetailFragment extends SwipeBackFragment {
    CollapsingToolbarLayout collapsingToolbarLayout;
    ImageView coverIV;
    Toolbar toolbar;
    ImageButton collectButton;
    ImageButton playButton;

    View loadingView;
    View errorView;

    /**
     * This is the source id of the cookbook to show; reload matches it against the srcId column.
     */
    String id;
    /**
     * This stays null until the first successful reload; updateCollectState and the collect and
     * play handlers all read it.
     */
    Cookbook cookbook;
    RecyclerView recyclerView = null;
    CookbookDetailAdapter adapter = null;
    ViewGroup bannerContainer;
    BannerView bannerView;

    public static CookbookDetailFragment newInstance(String id) {
        CookbookDetailFragment fragment = new CookbookDetailFragment();
        fragment.id = id;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cookbook_detail, container, false);
        collapsingToolbarLayout = rootView.findViewById(R.id.collapsing_tool_bar_layout);
        coverIV = rootView.findViewById(R.id.cover_image_view);
        toolbar = rootView.findViewById(R.id.toolbar);

        ImageButton backButton = rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        collectButton = rootView.findViewById(R.id.collect_button);
        collectButton.setOnClickListener(collectListener);
        playButton = rootView.findViewById(R.id.play_button);
        playButton.setOnClickListener(playListener);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The loading and error views are inflated once and are swapped in as the adapter's empty
        // view while the list has no data.
        loadingView = inflater.inflate(R.layout.view_loading, container, false);
        errorView = inflater.inflate(R.layout.view_net_error, container, false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        adapter = new CookbookDetailAdapter();
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);

        initBanner(rootView);

        // Wrapping the root view lets the page be closed by the swipe-back gesture.
        return attachToSwipeBack(rootView);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The fetch starts from lazy init rather than from onCreateView, so every view wired there
        // already exists when results arrive.
        reload();
    }

    void reload() {
        // Clearing the data first makes the empty view visible during the fetch: the loading view
        // now, and the error view if the fetch fails.
        adapter.setNewData(null);
        adapter.setEmptyView(loadingView);

        ParseQuery<Cookbook> query = new ParseQuery<>("Cookbook");
        query.whereEqualTo("srcId", id);
        // The continuation runs on the UI thread because it touches views and the adapter
        // directly.
        query.getFirstInBackground().continueWith(new Continuation<Cookbook, Void>() {
            @Override
            public Void then(Task<Cookbook> task) throws Exception {
                // Any failure, including no cookbook with this srcId, shows the error view, and
                // tapping that view calls reload again.
                if (task.isFaulted()) {
                    adapter.setEmptyView(errorView);
                } else {
                    cookbook = task.getResult();
                    // With no video URL the play button is hidden but keeps its space. An empty,
                    // non-null URL still shows the button, and playListener then ignores taps.
                    String videoUrl = cookbook.getVideoUrl();
                    if (videoUrl != null)
                    {
                        playButton.setVisibility(View.VISIBLE);
                    } else {
                        playButton.setVisibility(View.INVISIBLE);
                    }

                    collapsingToolbarLayout.setTitle(cookbook.getName());
                    Glide.with(coverIV).load(cookbook.getCoverUrl()).into(coverIV);
                    // Entities built with true are section headers. The numbers mark item kinds: 1
                    // is summary text, 2 an ingredient object, 3 a step image, 4 step text and 5 a
                    // tip.
                    List<CookbookDetailEntity> list = new ArrayList<>();
                    // 描述
                    list.add(new CookbookDetailEntity(true, getString(R.string.summary)));
                    list.add(new CookbookDetailEntity(1, cookbook.getDesc()));

                    // 材料表
                    if (cookbook.getMaterialList() != null) {
                        try {
                            // The header is added before parsing, so malformed JSON leaves the
                            // header followed only by the items parsed before the error.
                            list.add(new CookbookDetailEntity(true, getString(R.string.ingredient)));
                            JSONArray ja = new JSONArray(cookbook.getMaterialList());
                            for (int i = 0; i < ja.length(); i++)
                            {
                                JSONObject jo = ja.getJSONObject(i);
                                list.add(new CookbookDetailEntity(2, jo));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // 步骤
                    if (cookbook.getStepList() != null) {
                        try {
                            list.add(new CookbookDetailEntity(true, getString(R.string.method)));
                            JSONArray ja = new JSONArray(cookbook.getStepList());
                            for (int i = 0; i < ja.length(); i++)
                            {
                                JSONObject jo = ja.getJSONObject(i);
                                // optString with a null fallback returns null for an absent key,
                                // so a missing part adds no entity; e.g. a step with only detail
                                // yields a single type-4 item.
                                String image = jo.optString("image", null);
                                if (image != null) {
                                    list.add(new CookbookDetailEntity(3, image));
                                }
                                String detail = jo.optString("detail", null);
                                if (detail != null) {
                                    list.add(new CookbookDetailEntity(4, detail));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // 大贴士
                    if (cookbook.getTipsList() != null) {
                        try {
                            list.add(new CookbookDetailEntity(true, getString(R.string.tips)));
                            JSONArray ja = new JSONArray(cookbook.getTipsList());
                            for (int i = 0; i < ja.length(); i++)
                            {
                                // Each tip is a plain string element, unlike the object elements
                                // used for ingredients and steps.
                                String tip = ja.getString(i);
                                list.add(new CookbookDetailEntity(5, tip));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter was emptied at the start of reload, so appending here does not
                    // duplicate sections on a retry.
                    adapter.addData(list);

                    // 记录浏览历史
                    updateVisitHistory(cookbook);
                    // 收藏
                    updateCollectState();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Adds the loaded cookbook to the local Realm collection or removes it, then re-reads the
     * stored state to update the button.
     */
    View.OnClickListener collectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on the tag set by updateCollectState: 0 adds the cookbook, any other value
            // removes it. Before a cookbook has loaded there is no tag and nothing to collect.
            if (collectButton.getTag() == null) return;
            try (Realm realm = Realm.getDefaultInstance()) {
                // The add and the remove each happen inside one transaction, which is committed
                // before updateCollectState reads the result.
                realm.beginTransaction();
                if ((int)collectButton.getTag() == 0) {
                    DBCollectCookbook collectCookbook = new DBCollectCookbook();
                    collectCookbook.setCookbook(DBCookbook.newInstance(cookbook));
                    collectCookbook.setCollectTime(Calendar.getInstance().getTime());
                    // copyToRealmOrUpdate inserts the record or overwrites an existing one with
                    // the same primary key, so collecting twice does not create a duplicate.
                    realm.copyToRealmOrUpdate(collectCookbook);
                    Toasty.normal(_mActivity, getString(R.string.collect_success)).show();
                } else {
                    // The record is found by its id field, compared with the cookbook's source id;
                    // if there is none, only the toast is shown.
                    DBCollectCookbook collectCookbook = realm.where(DBCollectCookbook.class).equalTo("id", cookbook.getSrcId()).findFirst();
                    if (collectCookbook != null)
                    {
                        collectCookbook.deleteFromRealm();
                    }
                    Toasty.normal(_mActivity, getString(R.string.collect_cancel)).show();
                }

                realm.commitTransaction();
            }
            // Reading the state back from Realm, instead of flipping the tag here, keeps the
            // button in step with what was actually stored.
            updateCollectState();

        }
    };
    /**
     * Sets the tag to 1 and the filled icon when a collect record for this cookbook exists, and
     * otherwise tag 0 and the plain icon. cookbook must already be loaded, and a Realm error is
     * printed and leaves the earlier tag in place.
     */
    void updateCollectState()
    {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmQuery<DBCollectCookbook> query = realm.where(DBCollectCookbook.class);
            query.equalTo("id", cookbook.getSrcId());
            DBCollectCookbook collectCookbook = query.findFirst();
            if (collectCookbook != null)
            {
                collectButton.setTag(1);
                collectButton.setBackground(getResources().getDrawable(R.drawable.collect_fill));
            } else {
                collectButton.setTag(0);
                collectButton.setBackground(getResources().getDrawable(R.drawable.collect));
            }
        } catch (RealmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a visit record stamped with the current time for the given cookbook. Any exception is
     * printed and swallowed, so a storage failure does not stop the page from showing.
     */
    void updateVisitHistory(ICookBook cookBook)
    {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            DBVisitCookbook visitCookbook = new DBVisitCookbook();
            visitCookbook.setCookbook(DBCookbook.newInstance(cookBook));
            visitCookbook.setVisitTime(Calendar.getInstance().getTime());
            // A visit record with the same primary key is overwritten with the new time instead of
            // being added a second time.
            realm.copyToRealmOrUpdate(visitCookbook);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener playListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String videoUrl = cookbook.getVideoUrl();
            // Null or empty URLs are ignored, matching reload, which shows the button only for a
            // non-null URL.
            if (TextUtils.isEmpty(videoUrl))
            {
                return;
            } else {
                Log.i("cookbook", videoUrl);
            }
            // The player receives the name and URL as the "title" and "url" extras and opens with
            // a fade instead of the default transition.
            Intent intent = new Intent(_mActivity, VideoPlayActivity.class);
            intent.putExtra("title", cookbook.getName());
            intent.putExtra("url", cookbook.getVideoUrl());
            startActivity(intent);
            _mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };
    /**
     * Adds a banner to the banner container unless the loaded config turns ads off. If no config
     * has loaded yet, showAd returns true and the banner is added.
     */
    void initBanner(View rootView)
    {
        if (!ConfigMgr.getInstance().showAd())
        {
            return;
        }
        bannerContainer = rootView.findViewById(R.id.banner_container);
        // onCreateView can run again on the same instance, so any earlier banner is removed and
        // destroyed before a new one replaces it.
        if (this.bannerView != null) {
            bannerContainer.removeView(bannerView);
            this.bannerView.destroy();
        }
        this.bannerView = new BannerView(_mActivity, ADSize.BANNER, "YOUR_AD_APP_ID", "YOUR_BANNER_POS_ID");
        this.bannerView.setRefresh(30);
        this.bannerView.setShowClose(true);
        // The banner is placed in the container before loadAD is called.
        bannerContainer.addView(bannerView);
        this.bannerView.loadAD();
        Log.i("cookbook", "load ad");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner's refresh stops with the page.
        if (bannerView != null) bannerView.destroy();
    }
}

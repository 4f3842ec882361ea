/*
 * A swipe-back screen listing the cookbooks that belong to one album, with a single native ad in
 * the list header. newInstance stores the album. onCreateView builds the list, the header and the
 * loading, empty and error views. onLazyInitView then fills in the header name, shows the loading
 * view and starts both the ad load and the cookbook query. reload runs one Parse query for every
 * matching cookbook, and its outcome decides which state view the adapter shows. Tapping an item
 * posts an OpenCookbookEvent, and tapping the error view runs reload again.
 */
package com.mh.cookbook.album;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mh.cookbook.Constants;
import com.mh.cookbook.R;
import com.mh.cookbook.cookbook.adapter.AlbumCookbookListAdapter;
import com.mh.cookbook.event.OpenCookbookEvent;
import com.mh.cookbook.model.parse.Album;
import com.mh.cookbook.model.parse.Cookbook;
import com.parse.ParseQuery;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

public class AlbumDetailFragment extends SwipeBackFragment {
    RefreshLayout refreshLayout = null;
    RecyclerView recyclerView = null;
    AlbumCookbookListAdapter adapter = null;
    View header = null;
    View loadingView;
    View emptyView = null;
    View errorView;

    /**
     * Assigned only in newInstance and read by onLazyInitView and reload, so it must be set before
     * the fragment's view is initialised.
     */
    Album album = null;

    public static AlbumDetailFragment newInstance(Album album) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        fragment.album = album;
        return fragment;
    }

    /**
     * The item at the clicked position is cast to Cookbook, and only its source id travels in the
     * event.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Cookbook cookbook = (Cookbook) adapter.getItem(position);
            EventBus.getDefault().post(new OpenCookbookEvent(cookbook.getSrcId()));
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_album_detail, container, false);

        ImageButton backButton = contentView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumDetailFragment.this.pop();
            }
        });

        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        // Both gestures are off because reload fetches the whole album in a single query with no
        // paging.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        recyclerView = contentView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AlbumCookbookListAdapter();
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        // The header is inflated against the recycler view for its layout params and added through
        // the adapter. It sits above the cookbook rows and holds both the album name and the ad
        // frame.
        header = getLayoutInflater().inflate(R.layout.header_album, recyclerView, false);
        adapter.addHeaderView(header);


        // The three state views go to the adapter as its empty view one at a time: loading while
        // the query runs, then empty or error.
        loadingView = inflater.inflate(R.layout.view_loading, container, false);
        emptyView = inflater.inflate(R.layout.view_empty, container, false);
        errorView = inflater.inflate(R.layout.view_net_error, container, false);
        // Tapping the error view retries only the query; the ad is not requested again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumDetailFragment.this.reload();
            }
        });

        // attachToSwipeBack wraps the content so the screen can be dismissed by swiping, and the
        // fragment shows that wrapper.
        return attachToSwipeBack(contentView);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Uses the header, adapter and loadingView built in onCreateView, which must have run
        // first.
        TextView nameTextView = header.findViewById(R.id.name_text_view);
        nameTextView.setText(album.getName());
        // With the data cleared, the adapter shows its empty view, so the loading view stays up
        // until reload settles.
        adapter.setNewData(null);
        adapter.setEmptyView(loadingView);

        loadAd(header);
        reload();
    }

    void reload() {
        String albumSrcId = album.getSrcId();

        // For example, with an albumIdList of 3,12,45 an album id of 12 matches, while 1 or 2 does
        // not, because the pattern needs a comma or a string end on each side.
        ParseQuery<Cookbook> query = ParseQuery.getQuery("Cookbook");
        // Cookbooks are matched when this album's source id is one whole entry of the comma-separated
        // albumIdList. selectKeys limits the fetched fields, so items carry only the list keys.
        query.whereMatches("albumIdList", "(^|,)" + albumSrcId + "(,|$)");
        query.selectKeys(Constants.COOKBOOK_LIST_SELECT_KEYS);

        Task<List<Cookbook>> task = query.findInBackground();
        // The continuation runs on the UI thread because it changes the adapter; it returns null
        // in every branch since only its side effects matter.
        task.continueWith(new Continuation<List<Cookbook>, Void>() {
            @Override
            public Void then(Task<List<Cookbook>> task) throws Exception {
                // A failed query swaps in the error view, which the adapter shows in place of the
                // rows while the data is empty.
                if (task.getError() != null) {
                    Log.e("cookbook", task.getError().getLocalizedMessage());
                    adapter.setEmptyView(errorView);
                    return null;
                }
                List<Cookbook> cookbooks = task.getResult();
                // A null or empty result shows the empty view and leaves the data cleared.
                if (cookbooks == null || cookbooks.size() == 0) {
                    adapter.setEmptyView(emptyView);
                    return null;
                }
                // setNewData replaces the list, so a repeated reload does not append duplicates.
                adapter.setNewData(cookbooks);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Requests exactly one ad and places it in the header's express_container; a failed load only
     * logs and leaves the frame as the layout inflated it.
     */
    void loadAd(View header) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(_mActivity, adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i("cookbook", "ad loaded: " + list.size());
                // Only the first view is used, even if more arrive.
                if (list.size() > 0) {
                    NativeExpressADView adView = list.get(0);
                    ViewGroup adFrame = header.findViewById(R.id.express_container);
                    // A view can have only one parent, so the ad is detached from any earlier
                    // parent, then the frame is cleared and the ad is added.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adFrame.removeAllViews();
                    adFrame.addView(adView);
                    // render is called only after the view is attached; its success or failure
                    // only logs.
                    adView.render();
                }
            }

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

            @Override
            public void onNoAD(AdError adError) {
                Log.i("cookbook", "no ad: " + adError);
            }
        });
        nativeExpressAD.loadAD(1);
    }
}

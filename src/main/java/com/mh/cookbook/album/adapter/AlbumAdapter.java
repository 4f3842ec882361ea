/*
 * Binds the album list's two entry kinds. Type 1 entries get the album's cover through Glide and
 * its name. Type 2 entries take a loaded ad view from the provider and place it in the cell. Ads
 * are requested only while ConfigMgr says ads are shown; otherwise the ad cell keeps its plain
 * layout.
 */
package com.mh.cookbook.album.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mh.cookbook.R;
import com.mh.cookbook.ad.IExpressAdViewProvider;
import com.mh.cookbook.album.entity.AlbumEntity;
import com.mh.cookbook.config.ConfigMgr;
import com.qq.e.ads.nativ.NativeExpressADView;

public class AlbumAdapter extends BaseMultiItemQuickAdapter<AlbumEntity, BaseViewHolder> {
    IExpressAdViewProvider adViewProvider;

    public AlbumAdapter(IExpressAdViewProvider adViewProvider) {
        // Passing null starts the adapter with no entries; the item types are registered right
        // after.
        super(null);
        this.adViewProvider = adViewProvider;
        addItemType(1, R.layout.item_album);
        addItemType(2, R.layout.item_list_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumEntity item) {
        if (item.getItemType() == 1) {
            ImageView coverImageView = helper.getView(R.id.cover_image_view);
            Glide.with(coverImageView).load(item.getAlbum().getCoverUrl()).into(coverImageView);
            helper.setText(R.id.name_text_view, item.getAlbum().getName());
            return;
        }
        // Ad entries sit at 5, 11, 17…, one in every 6 entries, giving ads 0, 1, 2….
        NativeExpressADView adView = ConfigMgr.getInstance().showAd()
                ? adViewProvider.getAdView(helper.getAdapterPosition() / 6) : null;
        if (adView == null) return;
        // A view can have only one parent, so a recycled ad view is detached from the cell it was
        // in before being added here.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        ViewGroup container = helper.getView(R.id.express_container);
        // Clears whatever ad this recycled cell showed before.
        container.removeAllViews();
        container.addView(adView);
        adView.render();
    }
}

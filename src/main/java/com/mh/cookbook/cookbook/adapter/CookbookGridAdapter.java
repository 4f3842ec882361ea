/*
 * Binds the cookbook grid's two cell types. Cookbook cells (type 1) load the cover with Glide, set
 * the name, and show a play icon only for recipes with video. Ad cells (type 2) clear their
 * container and take an ad view from the provider, chosen by adapter position. The ad is then
 * moved into the cell and rendered.
 */
package com.mh.cookbook.cookbook.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mh.cookbook.R;
import com.mh.cookbook.ad.IExpressAdViewProvider;
import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.model.parse.Cookbook;
import com.qq.e.ads.nativ.NativeExpressADView;

public class CookbookGridAdapter extends BaseMultiItemQuickAdapter<CookBookGridEntity, BaseViewHolder> {
    /**
     * Supplies the ad views for type 2 cells, looked up by group index.
     */
    IExpressAdViewProvider adViewProvider = null;
    public CookbookGridAdapter(IExpressAdViewProvider adViewProvider) {
        // Starts with no data; items are added later through addData or setNewData.
        super(null);
        this.adViewProvider = adViewProvider;
        addItemType(1, R.layout.item_grid_cookbook);
        addItemType(2, R.layout.item_list_ad);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, CookBookGridEntity item) {
        switch (item.getItemType()) {
            case 1:
                Cookbook cookbook = item.getCookbook();
                ImageView coverImageView = viewHolder.getView(R.id.cover_image_view);
                Glide.with(coverImageView).load(cookbook.getCoverUrl()).into(coverImageView);
                viewHolder.setText(R.id.name_text_view, cookbook.getName());
                ImageView playButton = viewHolder.getView(R.id.play_button);
                if (cookbook.hasVideo()) {
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space, so cells with and without video line up.
                    playButton.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                ViewGroup adContainer = viewHolder.getView(R.id.express_container);
                // Removes the ad left in a recycled holder, also when this cell gets none.
                adContainer.removeAllViews();
                // With ads turned off, the cell stays as an empty container.
                if (!ConfigMgr.getInstance().showAd()) return;
                int position = viewHolder.getAdapterPosition();
                // Ad cells sit at positions 8, 17, 26… (9, 18, 27… under a header), which give
                // indexes 1, 2, 3….
                int adGroupIndex = (position + 1) / 9; // 按位置取广告，广告不足时循环展示
                NativeExpressADView adView = adViewProvider.getAdView(adGroupIndex);
                // There may be no ad yet, for example when ad loading failed.
                if (adView == null) return;
                // Because ad views are reused in a cycle, one may still be attached to another
                // cell. Android refuses to add a view that already has a parent, so it is detached
                // first.
                if (adView.getParent() != null) {
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
                adContainer.addView(adView);
                // Rendering is requested after the view is in its new container.
                adView.render();
                break;
            default:
                break;
        }

    }
}

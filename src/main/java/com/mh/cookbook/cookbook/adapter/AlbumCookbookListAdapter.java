/*
 * Fills each row of an album's cookbook list from one row layout: the cookbook's cover, loaded by
 * Glide into the row's image view, and its name as text.
 */
package com.mh.cookbook.cookbook.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mh.cookbook.R;
import com.mh.cookbook.model.parse.Cookbook;

public class AlbumCookbookListAdapter extends BaseQuickAdapter<Cookbook, BaseViewHolder> {
    public AlbumCookbookListAdapter() {
        super(R.layout.item_album_cookbook);
    }

    @Override
    protected void convert(BaseViewHolder helper, Cookbook item) {
        ImageView coverImageView = helper.getView(R.id.cover_image_view);
        Glide.with(coverImageView).load(item.getCoverUrl()).into(coverImageView);
        helper.setText(R.id.name_text_view, item.getName());
    }
}

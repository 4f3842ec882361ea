/*
 * Binds a sectioned recipe detail list. Header rows show the section name. Each item type maps to
 * a layout: types 1, 4 and 5 show the item's text, type 3 loads an image, and type 2 shows a
 * material's name and dosage.
 */
package com.mh.cookbook.cookbook.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mh.cookbook.R;
import com.mh.cookbook.cookbook.entity.CookbookDetailEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CookbookDetailAdapter extends BaseSectionMultiItemQuickAdapter<CookbookDetailEntity, BaseViewHolder> {


    public CookbookDetailAdapter() {
        // The first argument is the section header layout; the list starts with no data.
        super(R.layout.section_cookbook_detail, null);

        addItemType(1, R.layout.item_summary_text);
        addItemType(2, R.layout.item_material);
        addItemType(3, R.layout.item_recipe_image);
        addItemType(4, R.layout.item_recipe_text);
        // Type 5 reuses the summary text layout.
        addItemType(5, R.layout.item_summary_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, CookbookDetailEntity item) {
        switch (item.getItemType()) {
            case 1:
            case 4:
            case 5:
                helper.setText(R.id.text_view, item.t.toString());
                break;
            case 3:
                ImageView imageView = helper.getView(R.id.image_view);
                // The item's string value fills the image path of the URL.
                String url = String.format("http://pic.ecook.cn/web/%s.jpg!m2", item.t.toString());
                Glide.with(imageView).load(url).into(imageView);
                break;
            case 2:
                try {
                    // For type 2, t must be a JSONObject. If "name" is missing, neither text is
                    // set; if "dosage" is missing, only the name is updated.
                    JSONObject material = (JSONObject) item.t;
                    helper.setText(R.id.name_text_view, material.getString("name"))
                            .setText(R.id.dosage_text_view, material.getString("dosage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CookbookDetailEntity item) {
        helper.setText(R.id.name_text_view, item.header);
    }
}

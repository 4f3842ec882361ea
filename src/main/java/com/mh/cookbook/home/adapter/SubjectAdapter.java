/*
 * Shows each subject in a row of the item_subject layout, filling in only its name; nothing else
 * of the subject is bound.
 */
package com.mh.cookbook.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mh.cookbook.R;
import com.mh.cookbook.model.parse.Subject;

public class SubjectAdapter extends BaseQuickAdapter<Subject, BaseViewHolder> {
    public SubjectAdapter() {
        super(R.layout.item_subject);
    }

    @Override
    protected void convert(BaseViewHolder helper, Subject item) {
        helper.setText(R.id.name_text_view, item.getName());
    }
}

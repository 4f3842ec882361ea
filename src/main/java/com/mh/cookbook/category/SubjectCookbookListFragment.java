/*
 * Lists the cookbooks that belong to one subject, thirty per page, under a title showing the
 * subject's name. A caller builds the fragment with newInstance, which stores the subject.
 * onCreateView reuses the inherited list view and finds its title view. The title is filled on
 * lazy init, and loadData supplies the query that the base list runs for each page.
 */
package com.mh.cookbook.category;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bolts.Task;

import com.mh.cookbook.Constants;
import com.mh.cookbook.R;
import com.mh.cookbook.cookbook.CookbookListFragment;
import com.mh.cookbook.model.parse.Cookbook;
import com.mh.cookbook.model.parse.Subject;
import com.parse.ParseQuery;

import java.util.List;

public class SubjectCookbookListFragment extends CookbookListFragment {
    TextView titleTextView = null;
    // 主题
    Subject subject = null;

    public static SubjectCookbookListFragment newInstance(Subject subject) {
        SubjectCookbookListFragment fragment = new SubjectCookbookListFragment();
        fragment.subject = subject;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        titleTextView = rootView.findViewById(R.id.title_text_view);
        return rootView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // This relies on onCreateView having already set titleTextView, and on newInstance having
        // supplied the subject.
        titleTextView.setText(subject.getName());
    }



    @Override
    protected Task<List<Cookbook>> loadData() {
        ParseQuery<Cookbook> query = new ParseQuery<>("Cookbook");
        String id = subject.getSrcId();
        // Without a source id the query has no subject filter, so every cookbook is paged through.
        if (id != null)
        {
            query.whereContains("subjectIdList", id);
        }
        // The page size of 30 appears here and in setLimit, so both must change together; e.g.
        // page 2 skips 60 records and fetches up to 30 more.
        query.setSkip(page * 30);
        query.setLimit(30);
        query.selectKeys(Constants.COOKBOOK_LIST_SELECT_KEYS);
        return query.findInBackground();
    }
}

/*
 * Shows the cookbooks that match a search keyword, thirty per page. newInstance stores the
 * keyword, and onCreateView reuses the base list view and finds its title view. Each loadData call
 * sets the title and builds a query, which the base list runs in the background.
 */
package com.mh.cookbook.common;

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
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.List;

public class SearchResultFragment extends CookbookListFragment {
    TextView titleTextView = null;
    String keyword = null;

    public static SearchResultFragment newInstance(String keyword) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.keyword = keyword;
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
    protected Task<List<Cookbook>> loadData() {
        // This is set on every page load, so loadData must only run after onCreateView has found
        // the title view.
        titleTextView.setText(keyword);

        ParseQuery<Cookbook> query = new ParseQuery<>("Cookbook");
        // A null keyword leaves the query unfiltered, so it pages through every cookbook.
        if (keyword != null) {
            // name
            ParseQuery<Cookbook> q1 = new ParseQuery<>("Cookbook");
            q1.whereContains("name", keyword);
            // tag
            ParseQuery<Cookbook> q2 = new ParseQuery<>("Cookbook");
            q2.whereContains("tags", keyword);

            // description
            ParseQuery<Cookbook> q3 = new ParseQuery<>("Cookbook");
            q3.whereContains("desc", keyword);
            // The three substring matches are combined with OR, so a cookbook qualifies if its
            // name, tags or description contains the keyword; paging is then applied to the
            // combined query.
            query = ParseQuery.or(Arrays.asList(q1, q2,q3));
        }
        // For example, page 1 skips 30 records and returns at most 30 more.
        query.setSkip(page * 30);
        query.setLimit(30);
        query.selectKeys(Constants.COOKBOOK_LIST_SELECT_KEYS);
        return query.findInBackground();
    }
}

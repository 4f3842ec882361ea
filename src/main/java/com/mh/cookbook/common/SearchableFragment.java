/*
 * Wires the layout's search box so a submitted, trimmed query opens a result fragment over this
 * one; subclasses call initSearchView with their root view.
 */
package com.mh.cookbook.common;

import android.support.v7.widget.SearchView;
import android.view.View;

import com.mh.cookbook.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A fragment whose layout holds the search box; a submitted keyword opens the result list.
 */
public class SearchableFragment extends SupportFragment {
    protected void initSearchView(View view) {
        SearchView searchView = view.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                String keyword = query.trim();
                // A blank query returns false, leaving the submit to the view's default handling,
                // and nothing opens.
                if (keyword.isEmpty()) return false;
                start(SearchResultFragment.newInstance(keyword));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; results come only on submit.
                return false;
            }
        });
    }
}

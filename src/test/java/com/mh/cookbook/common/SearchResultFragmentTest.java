/*
 * Drives the search box on the main activity and checks the result list it opens. search() submits
 * a query, requires the result page's title to be the trimmed query and keeps that page's list for
 * later reads. ids() reads the cookbook ids from type 1 entries, and ids(n) first waits until at
 * least n have arrived. The tests cover a keyword match, paging in pages of 30 until a short page,
 * an empty result and a blank query.
 */
package com.mh.cookbook.common;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.mh.cookbook.MainActivity;
import com.mh.cookbook.R;
import com.mh.cookbook.AppHarness;
import com.mh.cookbook.cookbook.adapter.CookbookGridAdapter;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.home.HomeFragment;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {
    MainActivity a;
    RecyclerView list;

    void search(String q) {
        // Resets the config before every launch, so a Config left by an earlier test does not
        // carry over.
        AppHarness.setConfig(null);
        a = AppHarness.launch();
        ((SearchView) a.findViewById(R.id.search_view)).setQuery(q, true);
        AppHarness.idle();
        View v = AppHarness.top(a).getView();
        list = v.findViewById(R.id.recycler_view);
        assertEquals(q.trim(), ((TextView) v.findViewById(R.id.title_text_view)).getText().toString());
    }

    List<String> ids(int n) {
        // Waits for at least n ids, then reads them again, so the result can hold more than n.
        AppHarness.waitUntil(() -> ids().size() >= n);
        return ids();
    }

    List<String> ids() {
        List<String> r = new ArrayList<>();
        for (CookBookGridEntity e : ((CookbookGridAdapter) list.getAdapter()).getData()) if (e.getItemType() == 1) r.add(e.getCookbook().getSrcId());
        return r;
    }

    @Test
    public void keywordOpensMatchingCookbooks() {
        search("durian");
        Set<String> want = new TreeSet<>();
        for (int k = 1; k <= 12; k++) want.add("c" + 97 * k);
        List<String> got = ids(12);
        assertEquals(12, got.size());
        // Compared as sets, so only membership counts here, not order.
        assertEquals(want, new TreeSet<>(got));
    }

    @Test
    public void pagesOf30UntilShortPageEndsLoadMore() throws Exception {
        search("tofu");
        // Each scroll to the bottom asks for the next page of 30: the counts go 30, 60 and 90,
        // then 105 when the fourth page brings only 15.
        for (int n : new int[] {30, 60, 90, 105}) {
            assertEquals(n, ids(n).size());
            list.scrollBy(0, 99999);
        }
        // Gives any further load about half a second of idle turns; after the short page the count
        // must stay at 105.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            AppHarness.idle();
        }
        List<String> got = ids();
        assertEquals(105, got.size());
        // The set size catches any duplicate from a page loaded twice.
        assertEquals(105, new HashSet<>(got).size());
        // Every "tofu" result id is a multiple of 12, for example "c12" or "c24".
        for (String id : got) assertEquals(0, Integer.parseInt(id.substring(1)) % 12);
    }

    @Test
    public void noMatchShowsEmptyViewAndBlankQueryOpensNothing() {
        search("nomatch");
        ArrayList<View> out = new ArrayList<>();
        AppHarness.waitUntil(() -> {
            // findViewsWithText adds every view whose text matches the empty-list string, so a
            // non-empty out means the empty view is shown.
            list.findViewsWithText(out, a.getString(R.string.empty), View.FIND_VIEWS_WITH_TEXT);
            return !out.isEmpty();
        });
        assertTrue(ids().isEmpty());
        a.onBackPressed();
        AppHarness.idle();
        ((SearchView) a.findViewById(R.id.search_view)).setQuery("  ", true);
        AppHarness.idle();
        assertTrue(AppHarness.top(a) instanceof HomeFragment);
    }
}

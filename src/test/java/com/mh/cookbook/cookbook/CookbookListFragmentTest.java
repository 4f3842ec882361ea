/*
 * Opens cookbook lists and checks paging, ad cells, pull-to-refresh, taps, the empty view and
 * recovery after failed loads. openS01() taps the 8th Home subject, and loaded() waits until the
 * top list has data or its loading view has detached. scroll() and pull() replay the scroll and
 * drag gestures that trigger load-more and refresh. Flaky wraps a real subject list so that chosen
 * calls to loadData fail.
 */
package com.mh.cookbook.cookbook;

import static com.mh.cookbook.AppHarness.*;
import static org.junit.Assert.*;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import bolts.Task;

import com.mh.cookbook.MainActivity;
import com.mh.cookbook.R;
import com.mh.cookbook.category.SubjectCookbookListFragment;
import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.event.OpenSubjectEvent;
import com.mh.cookbook.model.parse.Config;
import com.mh.cookbook.model.parse.Cookbook;
import com.mh.cookbook.model.parse.Subject;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookbookListFragmentTest {
    MainActivity a;

    // Test double of the loadData hook: call n fails when bit n of `fails` is set, else a real subject list loads.
    public static class Flaky extends CookbookListFragment {
        /**
         * Supplies the real loading; it is never attached, only used for its loadData.
         */
        CookbookListFragment real;
        int calls, fails;

        @Override
        protected Task<List<Cookbook>> loadData() {
            // Copies the current page into the wrapped fragment, so the real load fetches the page
            // this list is on.
            real.page = page;
            // The shift binds tighter than &, so this tests bit number calls, and then increments
            // calls. With fails = 0b10101, calls 0, 2 and 4 fail while calls 1, 3 and 5 load.
            return (fails >> calls++ & 1) == 1 ? Task.<List<Cookbook>>forError(new Exception()) : real.loadData();
        }
    }

    @Before
    public void setUp() {
        a = launch();
    }

    @After
    public void tearDown() {
        idle();
        setConfig(null);
    }

    // Taps chicken (s01, 8th by weight) in the Home grid.
    CookbookListFragment openS01() {
        RecyclerView g = a.findViewById(R.id.category_recycler_view);
        // Waits until all 8 subjects are listed and position 7 has a bound holder to click.
        waitUntil(() -> g.getAdapter().getItemCount() == 8 && g.findViewHolderForAdapterPosition(7) != null);
        g.findViewHolderForAdapterPosition(7).itemView.performClick();
        return loaded();
    }

    CookbookListFragment loaded() {
        // Loaded means some data is in the adapter or the loading view has detached, which also
        // covers the empty and error views.
        waitUntil(() -> top(a) instanceof CookbookListFragment && (((CookbookListFragment) top(a)).adapter.getData().size() > 0
                || ((CookbookListFragment) top(a)).loadingView.getParent() == null));
        return top(a);
    }

    static int recipes(CookbookListFragment f) {
        int n = 0;
        // Counts only recipe entries (type 1), so ad cells are excluded.
        for (CookBookGridEntity e : f.adapter.getData()) n += e.getItemType() == 1 ? 1 : 0;
        return n;
    }

    static void scroll(CookbookListFragment f) {
        // Scrolls up first, so the following jump to the bottom is a fresh scroll even when the
        // list already sits at its end.
        f.recyclerView.scrollBy(0, -300);
        f.recyclerView.scrollBy(0, 99999);
    }

    static void pull(CookbookListFragment f) {
        // Each pair is {action, y} at x = 100: a DOWN at y = 10, MOVEs to 60 and 250, then an UP.
        // This downward drag triggers a refresh.
        for (int[] e : new int[][]{{0, 10}, {2, 60}, {2, 250}, {1, 250}}) {
            ((View) f.refreshLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
    }

    static View cell(CookbookListFragment f, int p) {
        f.recyclerView.scrollToPosition(p);
        waitUntil(() -> f.recyclerView.findViewHolderForAdapterPosition(p) != null);
        return f.recyclerView.findViewHolderForAdapterPosition(p).itemView;
    }

    static Subject subject(String id) {
        Subject s = new Subject();
        s.put("srcId", id);
        s.put("name", id);
        return s;
    }

    @Test
    public void pagesAdsRefreshAndTaps() {
        CookbookListFragment f = openS01();
        assertEquals(30, recipes(f));
        // 30 recipes plus ad cells at positions 8, 17 and 26 (every 9th) give 33 items; ad cells
        // span both columns.
        assertEquals(33, f.adapter.getItemCount());
        GridLayoutManager.SpanSizeLookup span = ((GridLayoutManager) f.recyclerView.getLayoutManager()).getSpanSizeLookup();
        for (int p : new int[]{8, 17, 26}) {
            assertEquals(2, f.adapter.getItem(p).getItemType());
            assertEquals(2, span.getSpanSize(p));
        }
        assertEquals(1, span.getSpanSize(9));
        assertTrue(((ViewGroup) cell(f, 8)).getChildAt(0) instanceof NativeExpressADView);

        // A one-element array so the lambda can count load-more requests while it still forwards
        // them to the fragment's own listener.
        int[] asks = {0};
        f.refreshLayout.setOnLoadMoreListener(r -> {
            asks[0]++;
            f.loadMoreListener.onLoadMore(r);
        });
        // Pages of 30 bring the count to 60 and 90, then 104 when the last page brings only 14.
        for (int want : new int[]{60, 90, 104}) {
            scroll(f);
            waitUntil(() -> recipes(f) == want);
        }
        scroll(f);
        // The extra scroll after the short page asks for nothing, so exactly 3 requests were made.
        assertEquals(3, asks[0]);

        f.recyclerView.scrollToPosition(0);
        idle();
        pull(f);
        // The refresh must reload the same fragment back to its first page of 33 items.
        assertEquals(f, loaded());
        assertEquals(33, f.adapter.getItemCount());
        // A tap on an ad cell opens nothing, while a tap on position 9 (the 9th recipe) opens its
        // detail page.
        cell(f, 8).performClick();
        idle();
        assertSame(f, top(a));
        cell(f, 9).performClick();
        idle();
        assertEquals("c109", ((CookbookDetailFragment) top(a)).id);
    }

    @Test
    public void adsOffLeavesNoAdCells() {
        waitUntil(() -> ConfigMgr.getInstance().getConfig() != null);
        // An empty Config turns ads off, so all 30 items are recipes.
        setConfig(new Config());
        CookbookListFragment f = openS01();
        assertEquals(30, f.adapter.getItemCount());
        assertEquals(30, recipes(f));
    }

    @Test
    public void emptyFirstPageShowsEmptyView() {
        // Subject "s99" has no cookbooks, so the first page is empty.
        EventBus.getDefault().post(new OpenSubjectEvent(subject("s99")));
        CookbookListFragment f = loaded();
        assertSame(f.recyclerView, f.emptyView.getParent().getParent());
    }

    @Test
    public void failedLoadsShowErrorRetryAndKeepThePage() {
        Flaky f = new Flaky();
        f.real = SubjectCookbookListFragment.newInstance(subject("s01"));
        // Traced calls: call 0 fails and shows the error view; the retry (call 1) loads 30. The
        // first scroll (call 2) fails and the second (call 3) loads 60. The failed pull (call 4)
        // keeps the list, and the next pull (call 5) refreshes it to 30.
        f.fails = 0b10101;
        a.start(f);
        loaded();
        assertSame(f.recyclerView, f.errorView.getParent().getParent());
        f.errorView.performClick();
        loaded();
        assertEquals(30, recipes(f));
        scroll(f);
        idle();
        scroll(f);
        waitUntil(() -> recipes(f) == 60);
        assertEquals(4, f.calls);
        // Position 33 is the first recipe of page 2, so the failed load did not skip or repeat a
        // page.
        assertEquals("c373", f.adapter.getItem(33).getCookbook().getSrcId());
        f.recyclerView.scrollToPosition(0);
        idle();
        pull(f);
        loaded();
        pull(f);
        loaded();
        assertEquals(6, f.calls);
        assertEquals(30, recipes(f));
    }
}

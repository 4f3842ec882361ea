/*
 * Launches the app and checks the Home page: the album banner, the 8 subject cells and the video
 * grid with its ad cells and paging. d is today's day of the month, which picks the albums and the
 * first video, so expected values are computed from it. open() waits for at least n grid entries
 * and scrolls once when more than the first 33 are needed. When ads are off it swaps in an empty
 * Config after the startup load. pages() walks the banner pager and maps each page's title to its
 * view.
 */
package com.mh.cookbook.home;

import static org.junit.Assert.*;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.TextView;

import com.mh.cookbook.*;
import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.model.parse.Config;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    MainActivity a;
    RecyclerView grid;
    List<CookBookGridEntity> data;

    static String video(int n) {
        // Skips one id after every 20. Worked values: n = 1 gives "c1", n = 20 gives "c20", n = 21
        // gives "c22" and n = 41 gives "c43".
        return "c" + (n + (n - 1) / 20);
    }

    String album(int i) {
        // Zero-padded to three digits; for d = 7 and i = 1 this gives "album a036".
        return String.format("album a%03d", 5 * d + i);
    }

    void open(boolean ads, int n) {
        AppHarness.setConfig(null);
        a = AppHarness.launch();
        grid = a.findViewById(R.id.recyclerview);
        // Holds the adapter's own list, so later waits see entries as pages arrive.
        data = ((HomeFragment) AppHarness.top(a)).adapter.getData();
        if (!ads) {
            // Waits for the startup config load before replacing it, so the empty Config that
            // turns ads off is not overwritten.
            AppHarness.waitUntil(() -> ConfigMgr.getInstance().getConfig() != null);
            AppHarness.setConfig(new Config());
        }
        // The first page fills 33 entries (30 videos and 3 ads), so a scroll is needed only for
        // more.
        AppHarness.waitUntil(() -> data.size() >= 33);
        if (n > 33) grid.scrollBy(0, 99999);
        AppHarness.waitUntil(() -> data.size() >= n);
    }

    View cell(RecyclerView rv, int p) {
        rv.scrollToPosition(p);
        AppHarness.idle();
        return rv.findViewHolderForAdapterPosition(p).itemView;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    Map<String, View> pages() {
        // The banner's first child is the pager, and child 1 of each page is its title. Pages are
        // collected while stepping through all 5 positions, because the pager keeps only nearby
        // pages attached. The TreeMap sorts titles, and the zero padding makes that sort numeric.
        ViewPager vp = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        Map<String, View> m = new TreeMap<>();
        for (int i = 0; i < 5; i++) {
            vp.setCurrentItem(i, false);
            AppHarness.idle();
            for (int j = 0; j < vp.getChildCount(); j++) m.put(text(((ViewGroup) vp.getChildAt(j)).getChildAt(1)), vp.getChildAt(j));
        }
        return m;
    }

    @Test
    public void homeShowsBannerSubjectsAndVideoGrid() {
        open(true, 33);
        assertEquals(Arrays.asList(album(1), album(2), album(3), album(4), album(5)), new ArrayList<>(pages().keySet()));
        RecyclerView subjects = a.findViewById(R.id.category_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < subjects.getAdapter().getItemCount(); i++) names.add(text(cell(subjects, i)));
        assertEquals(Arrays.asList("durian", "noodle", "beef", "potato", "pork", "cabbage", "shrimp", "chicken"), names);
        assertEquals(33, data.size());
        // For d = 2 the first video is video(61) = 61 + 60 / 20 = 64, that is "c64".
        assertEquals(video(30 * d + 1), data.get(0).getCookbook().getSrcId());
        // Grid position 1 shows data entry 0, because position 0 is taken by the header.
        assertEquals(data.get(0).getCookbook().getName(), text(cell(grid, 1).findViewById(R.id.name_text_view)));
    }

    @Test
    public void gridHasFullWidthAdCellsEvery8AndLoadsMore() {
        open(true, 67);
        GridLayoutManager.SpanSizeLookup span = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        int k = 30 * d;
        for (int i = 0; i < 67; i++) {
            CookBookGridEntity e = data.get(i);
            // Data indexes 8, 17, 26 … are ads (type 2) and span the full width; the grid position
            // is i + 1 because of the header.
            int t = i % 9 == 8 ? 2 : 1;
            assertEquals(t, e.getItemType());
            assertEquals(t, span.getSpanSize(i + 1));
            if (t == 2) assertTrue(((ViewGroup) cell(grid, i + 1)).getChildAt(0) instanceof NativeExpressADView);
            else assertEquals(video(++k), e.getCookbook().getSrcId());
        }
    }

    @Test
    public void adsOffShowsNoAdViews() {
        open(false, 67);
        for (int p = 1; p < 68; p++) assertFalse(((ViewGroup) cell(grid, p)).getChildAt(0) instanceof NativeExpressADView);
    }

    @Test
    public void tapsOpenCookbookAlbumAndSubject() {
        open(true, 33);
        String name = data.get(0).getCookbook().getName();
        cell(grid, 1).performClick();
        // Waits until the detail toolbar shows the tapped cookbook's name.
        AppHarness.waitUntil(() -> name.equals(((CollapsingToolbarLayout) a.findViewById(R.id.collapsing_tool_bar_layout)).getTitle()));
        a.onBackPressed();
        pages().get(album(2)).performClick();
        AppHarness.idle();
        assertEquals(album(2), text(AppHarness.top(a).getView().findViewById(R.id.name_text_view)));
        a.onBackPressed();
        cell(a.findViewById(R.id.category_recycler_view), 0).performClick();
        AppHarness.idle();
        assertEquals("durian", text(AppHarness.top(a).getView().findViewById(R.id.title_text_view)));
    }

    @Test
    public void failedFirstLoadShowsErrorView() throws Exception {
        // Restored in finally, so a failed wait does not leave later tests offline.
        AppHarness.offline(true);
        try {
            a = AppHarness.launch();
            HomeFragment f = AppHarness.top(a);
            AppHarness.waitUntil(() -> f.errorView.getParent() != null);
        } finally {
            AppHarness.offline(false);
        }
    }
}

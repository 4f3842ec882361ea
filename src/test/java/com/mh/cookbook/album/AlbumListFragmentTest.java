/*
 * Checks the Albums tab against the Parse server data. Entries run five albums then one ad slot,
 * and scrolling to the end loads the next page. With ads off only albums appear, and a failed ad
 * load leaves the slots empty. Taps on albums open their detail, while taps on ad slots do
 * nothing.
 */
package com.mh.cookbook.album;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mh.cookbook.*;
import com.mh.cookbook.album.entity.AlbumEntity;
import com.mh.cookbook.model.parse.Config;
import com.mh.cookbook.config.ConfigMgr;
import com.qq.e.ads.nativ.*;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumListFragmentTest {
    MainActivity a;
    RecyclerView rv;

    List<AlbumEntity> open(boolean ads, int n) {
        AppHarness.setConfig(null);
        a = AppHarness.launch();
        // With ads off, the test waits for the launch's own config load before replacing it with
        // an empty Config, so that load cannot overwrite it afterwards.
        if (!ads) {
            AppHarness.waitUntil(() -> ConfigMgr.getInstance().getConfig() != null);
            AppHarness.setConfig(new Config());
        }
        a.findViewById(R.id.tab_album).performClick();
        AppHarness.idle();
        rv = AppHarness.top(a).getView().findViewById(R.id.recyclerview);
        List<AlbumEntity> d = ((AlbumListFragment) AppHarness.top(a)).adapter.getData();
        AppHarness.waitUntil(() -> d.size() >= n);
        return d;
    }

    /**
     * Scrolls the position into view first, since findViewHolderForAdapterPosition returns null
     * for rows that are not laid out.
     */
    ViewGroup cell(int p) {
        rv.scrollToPosition(p);
        AppHarness.idle();
        return (ViewGroup) rv.findViewHolderForAdapterPosition(p).itemView;
    }

    @After
    public void reset() {
        NativeExpressAD.noAd = false;
    }

    @Test
    public void albumTabShowsAlbumsWithAdAfterEvery5AndLoadsMore() {
        List<AlbumEntity> d = open(true, 36);
        // Scrolling far past the end triggers the next page; 72 entries are two pages of 36, each
        // with 30 albums and 6 ad slots.
        rv.scrollBy(0, 99999);
        AppHarness.waitUntil(() -> d.size() >= 72);
        int k = 0;
        for (int i = 0; i < 72; i++) {
            boolean ad = i % 6 == 5;
            assertEquals(ad ? 2 : 1, d.get(i).getItemType());
            // Album names count only the non-ad entries, so entry 6 is album a006 and entry 13 is
            // a011.
            if (ad) assertTrue(cell(i).getChildAt(0) instanceof NativeExpressADView);
            else assertEquals(String.format("album a%03d", ++k), ((TextView) cell(i).findViewById(R.id.name_text_view)).getText().toString());
        }
        assertEquals(72, d.size());
    }

    @Test
    public void adsOffGivesNoAdEntries() {
        List<AlbumEntity> d = open(false, 30);
        for (AlbumEntity e : d) assertEquals(1, e.getItemType());
        assertEquals(30, d.size());
    }

    @Test
    public void noAdStillShowsAlbumsWithEmptyAdEntries() {
        NativeExpressAD.noAd = true;
        List<AlbumEntity> d = open(true, 36);
        assertEquals("a001", d.get(0).getAlbum().getSrcId());
        // Position 5 is the first ad slot; with no ad loaded, its cell must hold no child view.
        assertEquals(0, cell(5).getChildCount());
    }

    @Test
    public void tapOnAlbumOpensItsDetailTapOnAdNothing() {
        open(true, 36);
        cell(5).performClick();
        AppHarness.idle();
        // Tapping the ad slot at 5 must leave the list on top; tapping position 2 opens the third
        // album, a003.
        assertTrue(AppHarness.top(a) instanceof AlbumListFragment);
        cell(2).performClick();
        AppHarness.idle();
        assertEquals("album a003", ((TextView) AppHarness.top(a).getView().findViewById(R.id.name_text_view)).getText().toString());
    }
}

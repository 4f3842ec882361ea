/*
 * Drives a full launch against the Parse server. It checks that the splash starts, that the config
 * loads with ads on, and that both tabs fill their lists and switch. It then checks that each open
 * event pushes its detail screen and that back returns to Home.
 */
package com.mh.cookbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mh.cookbook.ad.SplashAdActivity;
import com.mh.cookbook.album.AlbumDetailFragment;
import com.mh.cookbook.album.AlbumListFragment;
import com.mh.cookbook.album.entity.AlbumEntity;
import com.mh.cookbook.category.SubjectCookbookListFragment;
import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.cookbook.CookbookDetailFragment;
import com.mh.cookbook.event.*;
import com.mh.cookbook.home.HomeFragment;
import com.mh.cookbook.model.parse.Subject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Waits until the list with that view id holds at least n items, then returns its adapter; the
     * wait fails after the harness timeout.
     */
    static BaseQuickAdapter list(Fragment f, int id, int n) {
        BaseQuickAdapter a = (BaseQuickAdapter) ((RecyclerView) f.getView().findViewById(id)).getAdapter();
        AppHarness.waitUntil(() -> a.getData().size() >= n);
        return a;
    }

    @Test
    public void launchShowsTabsAndOpensScreens() {
        // Clearing the config first ensures the wait below sees the load from this launch, not a
        // value left by an earlier test.
        AppHarness.setConfig(null);
        MainActivity a = AppHarness.launch();
        assertEquals(SplashAdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AppHarness.waitUntil(() -> ConfigMgr.getInstance().getConfig() != null);
        assertTrue(ConfigMgr.getInstance().getConfig().showAd());
        Fragment home = AppHarness.top(a);
        assertTrue(home instanceof HomeFragment);
        list(home, R.id.recyclerview, 30);
        // The first subject and, below, the first album entry are kept to build real open events.
        Subject s = (Subject) list(home, R.id.category_recycler_view, 8).getItem(0);
        a.findViewById(R.id.tab_album).performClick();
        AppHarness.idle();
        Fragment albums = AppHarness.top(a);
        assertTrue(albums instanceof AlbumListFragment);
        AlbumEntity e = (AlbumEntity) list(albums, R.id.recyclerview, 30).getItem(0);
        a.findViewById(R.id.tab_home).performClick();
        AppHarness.idle();
        // Each row pairs an event with the fragment class it must bring on top; the cookbook is
        // opened by the id "c1".
        Object[][] opens = {{new OpenCookbookEvent("c1"), CookbookDetailFragment.class},
                {new OpenAlbumEvent(e.getAlbum()), AlbumDetailFragment.class},
                {new OpenSubjectEvent(s), SubjectCookbookListFragment.class}};
        for (Object[] o : opens) {
            EventBus.getDefault().post(o[0]);
            AppHarness.idle();
            assertEquals(o[1], AppHarness.top(a).getClass());
            // Back must pop only the pushed screen and leave the same Home instance on top for the
            // next event.
            a.onBackPressed();
            AppHarness.idle();
            assertSame(home, AppHarness.top(a));
        }
    }
}

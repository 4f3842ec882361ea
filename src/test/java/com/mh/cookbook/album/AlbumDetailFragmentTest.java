/*
 * Opens album detail screens through OpenAlbumEvent on a launched MainActivity and checks them
 * against the Parse server data. It covers the header's name and ad, the album's ten cookbooks,
 * the empty view for an album without cookbooks, and popping by back button or edge swipe.
 */
package com.mh.cookbook.album;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mh.cookbook.*;
import com.mh.cookbook.event.OpenAlbumEvent;
import com.mh.cookbook.model.parse.Album;
import com.mh.cookbook.model.parse.Cookbook;
import com.parse.ParseQuery;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailFragmentTest {
    /**
     * Each test gets a fresh launch, and the harness unhooks the previous activity from EventBus
     * so only this one opens the album.
     */
    MainActivity a = AppHarness.launch();
    AlbumDetailFragment f;

    AlbumDetailFragment open(String id) throws Exception {
        // Fetches the album by srcId from the server on the test thread; getFirst throws if
        // nothing matches.
        return open(ParseQuery.getQuery(Album.class).whereEqualTo("srcId", id).getFirst());
    }

    AlbumDetailFragment open(Album album) {
        EventBus.getDefault().post(new OpenAlbumEvent(album));
        AppHarness.idle();
        return f = AppHarness.top(a);
    }

    @Test
    public void albumShowsNameAdAndItsCookbooks() throws Exception {
        open("a001");
        AppHarness.waitUntil(() -> f.adapter.getData().size() > 0);
        // Ids are compared as sets, so arrival order is not checked; the size check then rules out
        // duplicates.
        Set<String> ids = new TreeSet<>();
        for (Cookbook c : f.adapter.getData()) ids.add(c.getSrcId());
        Set<String> want = new TreeSet<>();
        for (int i = 1; i <= 10; i++) want.add("c" + i);
        assertEquals(want, ids);
        assertEquals(10, f.adapter.getData().size());
        assertEquals("album a001", ((TextView) f.header.findViewById(R.id.name_text_view)).getText().toString());
        ViewGroup ad = f.header.findViewById(R.id.express_container);
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof NativeExpressADView);
    }

    @Test
    public void albumWithoutCookbooksShowsEmptyView() throws Exception {
        open("a181");
        waitForEmptyView();
        // Built locally and never saved, so the fragment has only the srcId to go on; the empty
        // view shows cookbooks are matched on the whole id.
        Album part = new Album();
        part.put("srcId", "a18"); // a part of a180's id, owning no cookbook itself
        open(part);
        waitForEmptyView();
    }

    void waitForEmptyView() {
        ArrayList<View> out = new ArrayList<>();
        AppHarness.waitUntil(() -> {
            // findViewsWithText appends to out, so once any view shows the empty text the list
            // stays non-empty and the wait ends.
            f.getView().findViewsWithText(out, a.getString(R.string.empty), View.FIND_VIEWS_WITH_TEXT);
            return !out.isEmpty();
        });
    }

    @Test
    public void backButtonAndEdgeSwipePop() throws Exception {
        open("a008").getView().findViewById(R.id.back_button).performClick();
        AppHarness.idle();
        assertFalse(AppHarness.top(a) instanceof AlbumDetailFragment);
        View v = open("a008").getView();
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and an x position, all at y 200: a down 5 px from the left edge,
        // moves to 60 and 200, and an up at 250 make a rightward edge swipe.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 250}};
        for (int[] s : steps) v.dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], s[1], 200, 0));
        AppHarness.idle();
        assertFalse(AppHarness.top(a) instanceof AlbumDetailFragment);
    }
}

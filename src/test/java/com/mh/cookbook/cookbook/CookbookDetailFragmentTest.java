/*
 * Opens cookbook detail pages by posting OpenCookbookEvent. It checks the rendered sections, the
 * stored visit, the banner, collect toggling stored in Realm, parsing of each section on its own
 * when ads are off, swipe-to-close and the error view. open() waits for a new top fragment that
 * has either data or an attached error view. rows() flattens every bound row to text, so whole
 * pages can be compared as one string. tearDown resets the config so an empty Config set by a test
 * does not leak into the next one.
 */
package com.mh.cookbook.cookbook;

import static com.mh.cookbook.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mh.cookbook.MainActivity;
import com.mh.cookbook.R;
import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.event.OpenCookbookEvent;
import com.mh.cookbook.model.db.DBCollectCookbook;
import com.mh.cookbook.model.db.DBVisitCookbook;
import com.mh.cookbook.model.parse.Config;
import com.qq.e.ads.banner.BannerView;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CookbookDetailFragmentTest {
    MainActivity a;

    @Before
    public void setUp() {
        a = launch();
    }

    @After
    public void tearDown() {
        idle();
        setConfig(null);
    }

    CookbookDetailFragment open(String id) {
        Fragment old = top(a);
        EventBus.getDefault().post(new OpenCookbookEvent(id));
        // Compares against the previous top fragment, so opening the same id twice waits for the
        // second fragment instead of returning the first.
        waitUntil(() -> top(a) != old && (((CookbookDetailFragment) top(a)).adapter.getData().size() > 0
                || ((CookbookDetailFragment) top(a)).errorView.getParent() != null));
        return top(a);
    }

    // The rows as the list binds them, each ending in '|'; "img" for an image.
    static String rows(CookbookDetailFragment f) {
        String s = "";
        RecyclerView.Adapter ad = f.recyclerView.getAdapter();
        for (int p = 0; p < ad.getItemCount(); p++) {
            // Creates and binds a fresh holder for every position instead of reading on-screen
            // cells, so rows scrolled off screen are included too.
            RecyclerView.ViewHolder h = ad.createViewHolder(f.recyclerView, ad.getItemViewType(p));
            ad.bindViewHolder(h, p);
            s += text(h.itemView).trim() + "|";
        }
        return s;
    }

    static String text(View v) {
        // A TextView adds its text plus a space, which rows() trims. Any other view that is not a
        // group counts as "img", and a group adds up its children depth-first, so an image
        // followed by text "x" gives "imgx ".
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        if (!(v instanceof ViewGroup)) return "img";
        String s = "";
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static void collect(CookbookDetailFragment f, int tag, int icon, int toast) {
        f.collectButton.performClick();
        // Tag 1 marks a collected cookbook and 0 marks one that is not collected.
        assertEquals(tag, f.collectButton.getTag());
        // Checks which drawable resource the button background was created from.
        assertEquals(icon, shadowOf(f.collectButton.getBackground()).getCreatedFromResId());
        assertEquals(f.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    static DBCollectCookbook stored() {
        // Looks up the stored collect row for "c1"; the result is null when "c1" is not collected.
        return Realm.getDefaultInstance().where(DBCollectCookbook.class).equalTo("id", "c1").findFirst();
    }

    @Test
    public void showsC1SectionsVisitAndBanner() {
        CookbookDetailFragment f = open("c1");
        assertEquals("steamed chicken 1", f.collapsingToolbarLayout.getTitle().toString());
        assertEquals(View.VISIBLE, f.playButton.getVisibility());
        String steps = "";
        // Builds "img|Step 1 of steamed chicken 1.|img|Step 2 of steamed chicken 1.|img|Step 3 of
        // steamed chicken 1.|", an image row before each step text.
        for (int i = 1; i < 4; i++) steps += "img|Step " + i + " of steamed chicken 1.|";
        assertEquals("Summary|A sour chicken dish, steamed at home.|Ingredients|chicken 150g|salt 1 tsp|Method|" + steps
                + "Tips|Use fresh chicken.|Serve hot.|", rows(f));
        assertNotNull(Realm.getDefaultInstance().where(DBVisitCookbook.class).equalTo("id", "c1").findFirst());
        View banner = ((ViewGroup) f.getView().findViewById(R.id.banner_container)).getChildAt(0);
        assertTrue(banner instanceof BannerView);
        f.pop();
        idle();
        // After the page is popped, the banner must have dropped all of its child views.
        assertEquals(0, ((ViewGroup) banner).getChildCount());
    }

    @Test
    public void collectTogglesOneStoredRow() {
        // Two detail fragments for the same id are stacked, with the second on top.
        CookbookDetailFragment first = open("c1"), second = open("c1");
        collect(second, 1, R.drawable.collect_fill, R.string.collect_success);
        assertNotNull(stored());
        second.getView().findViewById(R.id.back_button).performClick();
        idle();
        assertSame(first, top(a));
        // The first fragment was opened before the collect, so its button still reads uncollected;
        // this tap collects again, and the toast is collect_success rather than a cancel.
        collect(first, 1, R.drawable.collect_fill, R.string.collect_success);
        CookbookDetailFragment third = open("c1");
        // A freshly opened page reads the stored row and starts collected.
        assertEquals(1, third.collectButton.getTag());
        collect(third, 0, R.drawable.collect, R.string.collect_cancel);
        assertNull(stored());
    }

    @Test
    public void sectionsParseOnTheirOwnAndSwipeBack() {
        // Waits for the startup load first, so the empty Config set next is the one in place; the
        // test expects no banner with it.
        waitUntil(() -> ConfigMgr.getInstance().getConfig() != null);
        setConfig(new Config());
        CookbookDetailFragment f = open("c42");
        String rows = rows(f);
        assertTrue(rows.endsWith("img|Step 3 of braised shrimp 42.|"));
        assertFalse(rows.contains("Tips"));
        assertEquals(View.INVISIBLE, f.playButton.getVisibility());
        assertEquals(0, ((ViewGroup) f.getView().findViewById(R.id.banner_container)).getChildCount());
        int w = f.getView().getWidth();
        // Each pair is {action, x} at y = 300: a DOWN at x = 5 near the left edge, MOVEs to a
        // quarter and a half of the width, then an UP. This left-edge swipe must remove the
        // fragment.
        for (int[] e : new int[][]{{0, 5}, {2, w / 4}, {2, w / 2}, {1, w / 2}}) {
            f.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 300, 0));
        }
        idle();
        assertFalse(f.isAdded());
        // In "c1261" every section is parsed on its own: Ingredients is empty, and Method
        // interleaves text and an image.
        assertEquals("Summary|A clear soup.|Ingredients|Method|Prep.|img|Boil.|Tips|Serve hot.|", rows(open("c1261")));
    }

    @Test
    public void unknownIdShowsErrorViewThatRetries() {
        CookbookDetailFragment f = open("nope");
        // The error view sits in a container that is a direct child of the RecyclerView.
        assertSame(f.recyclerView, f.errorView.getParent().getParent());
        // A collect tap while no cookbook is loaded has no assertion, so the test only requires it
        // not to throw.
        f.collectButton.performClick();
        f.errorView.performClick();
        // A tap on the error view detaches it at once while the retry runs; it comes back when the
        // retry fails again.
        assertNull(f.errorView.getParent());
        waitUntil(() -> f.errorView.getParent() != null);
        assertSame(f.recyclerView, f.errorView.getParent().getParent());
    }
}

/*
 * Opens a cookbook detail page, taps its play button and starts the captured intent as a
 * VideoPlayActivity. detail() launches the app, posts OpenCookbookEvent, finds the detail fragment
 * among all attached fragments and waits until its list holds more than two rows. The tests check
 * that the player gets the cookbook title and video URI, and that the play button is hidden for a
 * cookbook without video.
 */
package com.mh.cookbook.cookbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.mh.cookbook.MainActivity;
import com.mh.cookbook.R;
import com.mh.cookbook.AppHarness;
import com.mh.cookbook.event.OpenCookbookEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    MainActivity a;

    View detail(String id) {
        a = AppHarness.launch();
        EventBus.getDefault().post(new OpenCookbookEvent(id));
        AppHarness.idle();
        View v = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CookbookDetailFragment).findFirst().get().getView();
        RecyclerView rv = v.findViewById(R.id.recycler_view);
        AppHarness.waitUntil(() -> rv.getAdapter().getItemCount() > 2);
        return v;
    }

    @Test
    public void playOpensVideoWithTitleAndUrl() {
        View v = detail("c1");
        // Clears earlier intents, so the next started activity is the one the play tap sends.
        shadowOf(a).clearNextStartedActivities();
        v.findViewById(R.id.play_button).performClick();
        // Builds the player from that captured intent and runs it through setup().
        VideoPlayActivity p = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("steamed chicken 1", ((TextView) p.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("steamed chicken 1", ((CollapsingToolbarLayout) v.findViewById(R.id.collapsing_tool_bar_layout)).getTitle().toString());
        VideoView vv = p.findViewById(R.id.video_view);
        // The player must receive the video URI that cookbook "c1" carries.
        assertEquals("http://127.0.0.1:1337/video/1.mp4", shadowOf(vv).getVideoURIString());
    }

    @Test
    public void noVideoHidesPlay() {
        // Either INVISIBLE or GONE passes here.
        assertNotEquals(View.VISIBLE, detail("c21").findViewById(R.id.play_button).getVisibility());
    }
}

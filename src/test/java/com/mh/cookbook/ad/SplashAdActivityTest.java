/*
 * Covers the splash screen's paths with the test ad SDKs. With permissions granted, a text ad
 * shows and a five-second skip countdown closes the screen. Denied permissions lead to the app's
 * settings page. A no-ad from the first SDK falls back to a FrameLayout ad. Keys are swallowed,
 * and returning from a clicked ad closes the screen.
 */
package com.mh.cookbook.ad;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mh.cookbook.R;
import com.qq.e.ads.splash.SplashAD;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {
    /**
     * The permissions the splash must request, in the order the denial test expects them.
     */
    static final String[] PERMS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION};
    ActivityController<SplashAdActivity> c;

    SplashAdActivity start(boolean granted) {
        // Granting happens before setup because the permission check runs while the activity is
        // being created.
        if (granted) shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        c = Robolectric.buildActivity(SplashAdActivity.class).setup();
        idle(0);
        return c.get();
    }

    /**
     * Advances the main looper's clock by s seconds and runs every task that falls due; idle(0)
     * runs only what is already due.
     */
    static void idle(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    static ViewGroup box(SplashAdActivity a) {
        return a.findViewById(R.id.splash_container);
    }

    @After
    public void reset() {
        SplashAD.noAd = false;
    }

    @Test
    public void gdtCountdownThenCloses() {
        SplashAdActivity a = start(true);
        assertEquals("AD", ((TextView) box(a).getChildAt(0)).getText());
        TextView skip = a.findViewById(R.id.skip_view);
        // The skip text starts at 5 and follows the clock: 2 s later it reads 3, and 3 s after
        // that, 5 s in all, the screen is finishing.
        assertEquals(String.format(a.getString(R.string.click_to_skip_formation), 5), skip.getText().toString());
        idle(2);
        assertEquals(String.format(a.getString(R.string.click_to_skip_formation), 3), skip.getText().toString());
        assertFalse(a.isFinishing());
        idle(3);
        assertTrue(a.isFinishing());
    }

    @Test
    public void deniedOpensSettingsAndCloses() {
        SplashAdActivity a = start(false);
        assertArrayEquals(PERMS, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        int d = PackageManager.PERMISSION_DENIED;
        // The result arrives with request code 1024 and all three permissions denied; the activity
        // must show a toast, open this package's details page in Settings and finish.
        a.onRequestPermissionsResult(1024, PERMS, new int[]{d, d, d});
        assertNotNull(ShadowToast.getTextOfLatestToast());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:com.mh.cookbook", i.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void noGdtFallsBackToTt() {
        SplashAD.noAd = true;
        SplashAdActivity a = start(true);
        // With the first SDK reporting no ad, the container must hold exactly one FrameLayout
        // instead, and the screen still closes 3 s later.
        assertEquals(1, box(a).getChildCount());
        assertTrue(box(a).getChildAt(0) instanceof FrameLayout);
        assertFalse(a.isFinishing());
        idle(3);
        assertTrue(a.isFinishing());
    }

    @Test
    public void keysConsumedClickedAdClosesOnReturn() {
        SplashAdActivity a = start(true);
        // Back and home must both be consumed while the ad shows.
        for (int k : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME})
            assertTrue(a.onKeyDown(k, new KeyEvent(KeyEvent.ACTION_DOWN, k)));
        assertFalse(a.isFinishing());
        box(a).getChildAt(0).performClick();
        // After a click on the ad, a pause and resume, as when coming back from the ad's target,
        // must close the screen.
        c.pause().resume();
        assertTrue(a.isFinishing());
    }
}

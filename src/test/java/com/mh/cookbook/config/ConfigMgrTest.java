/*
 * Loads the remote config through ConfigMgr and checks the ad switch that follows from it. load()
 * clears the cached config, waits for the loadConfig task and requires the manager to cache the
 * same object that the task returns. With the default "channel" meta-data a config matches and ads
 * show. With channel "nope" the result has a null objectId and ads are off.
 */
package com.mh.cookbook.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.mh.cookbook.AppHarness;
import com.mh.cookbook.model.parse.Config;

import bolts.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigMgrTest {
    static Config load() {
        AppHarness.setConfig(null);
        Task<Config> t = ConfigMgr.getInstance().loadConfig();
        AppHarness.waitUntil(t::isCompleted);
        // The manager must keep the exact instance the task returned, not a copy.
        assertSame(t.getResult(), ConfigMgr.getInstance().getConfig());
        return t.getResult();
    }

    @Test
    public void matchingConfigShowsAds() {
        assertTrue(load().showAd());
        assertTrue(ConfigMgr.getInstance().showAd());
    }

    @Test
    public void noMatchTurnsAdsOff() {
        Application app = RuntimeEnvironment.getApplication();
        // Rewrites the "channel" meta-data in the shadowed package info before loading, so the
        // query finds no match.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("channel", "nope");
        Config c = load();
        assertNull(c.getObjectId());
        assertFalse(ConfigMgr.getInstance().showAd());
    }
}

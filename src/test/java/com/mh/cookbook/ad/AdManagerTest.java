/*
 * Checks AdManager's native ad loading against the test NativeExpressAD, whose static noAd switch
 * makes it fail. Success yields three views; the failure case yields a faulted task carrying the
 * SDK's message.
 */
package com.mh.cookbook.ad;

import static org.junit.Assert.*;

import com.mh.cookbook.AppHarness;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import bolts.Task;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    static Task<List<NativeExpressADView>> load() {
        Task<List<NativeExpressADView>> t = AdManager.loadNativeAdList(RuntimeEnvironment.getApplication(), 3);
        AppHarness.waitUntil(t::isCompleted);
        return t;
    }

    /**
     * noAd is static, so it is reset after every test to keep the other tests on the success path.
     */
    @After
    public void reset() {
        NativeExpressAD.noAd = false;
    }

    @Test
    public void loadsViews() {
        assertEquals(3, load().getResult().size());
    }

    @Test
    public void noAdFaultsWithSdkMessage() {
        NativeExpressAD.noAd = true;
        Task<List<NativeExpressADView>> t = load();
        assertTrue(t.isFaulted());
        assertEquals("no ad", t.getError().getMessage());
    }
}

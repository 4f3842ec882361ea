/*
 * Wraps the callback-based native express ad load in a Bolts Task, so callers can chain ad loading
 * with other background work. loadNativeAdList builds a full-width, auto-height request. Its
 * listener completes the task with the loaded views on onADLoaded or faults it on onNoAD, while
 * the render, exposure, click and overlay callbacks only log. The views come back unrendered, so
 * whoever places them must still call render.
 */
package com.mh.cookbook.ad;

import android.content.Context;
import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class AdManager {
    public static Task<List<NativeExpressADView>> loadNativeAdList(final Context context, int count) {
        // The completion source is the only link between the listener and the returned task; only
        // the two outcome callbacks settle it.
        final TaskCompletionSource<List<NativeExpressADView>> tcs = new TaskCompletionSource<>();

        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i("cookbook", "ad loaded: " + list.size());
                tcs.setResult(list);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad render fail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad render success");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad exposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad click");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad close");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad left app");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad open overlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("cookbook", "ad close overlay");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("cookbook", "no ad: " + adError);
                // Only the SDK's error message survives in the fault, so callers must check
                // getError rather than expect an empty list.
                tcs.setError(new Exception(adError.getErrorMsg()));
            }
        });
        // count goes straight to the SDK as the number of ads requested; the task returned below
        // stays pending until onADLoaded or onNoAD fires.
        nativeExpressAD.loadAD(count);

        return tcs.getTask();
    }
}

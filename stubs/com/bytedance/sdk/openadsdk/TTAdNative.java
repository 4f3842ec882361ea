// Stand-in for the TT (Pangle) ad SDK: loadSplashAd answers on the main looper with a placeholder splash, or onError when noAd is set.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    private final Context context;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TTAdSdk.noAd) {
                listener.onError(40000, "no ad");
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }
}

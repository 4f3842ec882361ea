// Stand-in for the TT (Pangle) ad SDK: entry point to the placeholder ad manager.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    /** Test switch: when true loadSplashAd answers onError. */
    public static boolean noAd;
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}

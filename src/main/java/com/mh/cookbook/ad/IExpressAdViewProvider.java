package com.mh.cookbook.ad;

import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * Hands an adapter the loaded ad view for an ad cell, or null when none is loaded.
 */
public interface IExpressAdViewProvider {
    NativeExpressADView getAdView(int position);
}

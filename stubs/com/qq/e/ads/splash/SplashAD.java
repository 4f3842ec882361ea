// Stand-in for the GDT ad SDK: shows a grey "AD" placeholder in the container, ticks down 5 seconds, then dismisses.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    /** Test switch: when true the splash answers onNoAD. */
    public static boolean noAd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;
    private boolean dismissed;

    /** Ticks 5000..1000 one second apart from when the ad shows; onADDismissed follows at 5 s or on a tap on skipContainer. */
    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        handler.post(() -> {
            if (noAd) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            TextView ad = new TextView(activity);
            ad.setText("AD");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            ad.setOnClickListener(v -> listener.onADClicked());
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (skipContainer != null) {
                skipContainer.setOnClickListener(v -> dismiss());
            }
            listener.onADPresent();
            listener.onADExposure();
            for (int i = 0; i < 5; i++) {
                long left = 5000 - i * 1000;
                handler.postDelayed(() -> listener.onADTick(left), i * 1000);
            }
            handler.postDelayed(this::dismiss, 5000);
        });
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacksAndMessages(null);
            listener.onADDismissed();
        }
    }
}

// Stand-in for the TT (Pangle) ad SDK: a grey "AD" splash with a "skip" label; it shows, then times out after 3 seconds.
package com.bytedance.sdk.openadsdk;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout view;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /** The splash view holds an "AD" label (child 0) and a "skip" label (child 1, top right). */
    TTSplashAd(Context context) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.LTGRAY);
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        view.addView(ad);
        TextView skip = new TextView(context);
        skip.setText("skip");
        skip.setPadding(24, 24, 24, 24);
        view.addView(skip, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, 1);
            }
        });
        skip.setOnClickListener(v -> {
            if (listener != null) {
                handler.removeCallbacksAndMessages(null);
                listener.onAdSkip();
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    /** Reports onAdShow at once (posted) and onAdTimeOver 3 seconds later unless skipped. */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        handler.post(() -> listener.onAdShow(view, 1));
        handler.postDelayed(listener::onAdTimeOver, 3000);
    }
}

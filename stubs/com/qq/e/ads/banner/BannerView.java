// Stand-in for the GDT ad SDK: a banner ad slot that shows a grey "AD" placeholder once loaded.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {

    public BannerView(Activity activity, ADSize adSize, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setShowClose(boolean showClose) {
    }

    public void loadAD() {
        TextView ad = new TextView(getContext());
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void destroy() {
        removeAllViews();
    }
}

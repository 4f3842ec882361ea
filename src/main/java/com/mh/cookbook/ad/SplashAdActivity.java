/*
 * A full-screen launch splash that shows one ad and then finishes itself, falling back from one ad
 * source to a second. On Android M and later it first checks the phone-state, storage and
 * fine-location permissions and fetches only once all are granted; otherwise it opens the app's
 * settings page and closes. fetchGDTSplashAd is tried first, and if it reports no ad,
 * fetchTTSplashAd loads a second splash into the same container. Dismissal, skip, time-over,
 * error, timeout and a return after an ad click all end through next(), and clickedAd is the
 * shared state that lets onResume close the screen.
 */
package com.mh.cookbook.ad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mh.cookbook.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashAdActivity extends AppCompatActivity {
    SplashAD splashAD = null;
    ViewGroup container = null;
    TextView skipView = null;
    /**
     * Set by either source's click callback and read in onResume, so coming back from an ad's
     * landing page ends the splash instead of leaving it on screen.
     */
    boolean clickedAd = false;
    FrameLayout mSplashContainer;
    TTAdNative mTTAdNative;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad);
        // Reports the app start through PushAgent before any ad work begins.
        PushAgent.getInstance(this).onAppStart();

        container = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        // Looked up by the same id as container, so both ad sources draw into one view.
        mSplashContainer = findViewById(R.id.splash_container);
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        // Runtime permissions exist only from M on; older versions go straight to the fetch with a
        // fetchDelay of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            fetchGDTSplashAd(this, container, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first start, when clickedAd is still false, so only a resume after
        // an ad click finishes here.
        if (clickedAd) {
            next();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects only the permissions still missing, so the system dialog never asks for one
        // already held.
        List<String> lackedPermission = new ArrayList<>();
        if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(android.Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchGDTSplashAd(this, container, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", 0);
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code that onRequestPermissionsResult matches before it fetches.
            requestPermissions(requestPermissions, 1024);
        }
    }

    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            // A single denial fails the check; an empty results array passes it.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code or any denial lands in the else branch: the user is sent to
        // this app's settings page and the splash finishes without showing an ad.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchGDTSplashAd(this, container, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", 0);
        } else {
            // 如果用户没有授权，那么应该说明意图，引导用户去设置里面授权。
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    void fetchGDTSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String adId, int fetchDelay) {
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                SplashAdActivity.this.next();
            }

            @Override
            public void onNoAD(AdError error) {
                Log.e("cookbook", "GDT error: " + error.getErrorMsg());
                // The skip label only tracked this source's countdown, so it is hidden before the
                // second source is tried.
                skipView.setVisibility(View.INVISIBLE);
                fetchTTSplashAd();
            }

            @Override
            public void onADPresent() {
                Log.i("cookbook", "GDT onADPresent");
            }

            @Override
            public void onADClicked() {
                Log.i("cookbook", "GDT onADClicked");
                clickedAd = true;
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                skipView.setVisibility(View.VISIBLE);
                // Rounds the remaining time to whole seconds: 2600 ms becomes 2.6 and rounds to 3,
                // while 400 ms rounds to 0.
                String skip = String.format(Locale.getDefault(), getString(R.string.click_to_skip_formation), Math.round(millisUntilFinished / 1000f));
                skipView.setText(skip);
            }

            @Override
            public void onADExposure() {
                Log.i("cookbook", "GDT onADExposure");
            }
        };
        // The SplashAD is built with the container, the skip view and the listener; no later call
        // on it appears in this class.
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, adId, listener, fetchDelay);
    }

    void fetchTTSplashAd() {
        // Asks for a splash image sized 1080 by 1920 with deep links allowed.
        AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_TT_SPLASH_CODE_ID").setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // An error, a timeout and a null ad each end the splash through next(), so a failed
        // fallback closes the screen instead of waiting.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                Log.d("cookbook", message);
                SplashAdActivity.this.next();
            }

            @Override
            @MainThread
            public void onTimeout() {
                Log.d("cookbook", "开屏广告加载超时");
                SplashAdActivity.this.next();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("cookbook", "开屏广告请求成功");
                if (ad == null) {
                    SplashAdActivity.this.next();
                    return;
                }
                View view = ad.getSplashView();
                // The container is cleared before the loaded view is added, so nothing from the
                // first source stays underneath it.
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(view);

                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("cookbook", "TT onAdClicked");
                        // As with the first source, a click only sets clickedAd; the screen closes
                        // in onResume once the user returns.
                        clickedAd = true;
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("cookbook", "TT onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("cookbook", "TT onAdSkip");
                        SplashAdActivity.this.next();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("cookbook", "TT onAdTimeOver");
                        SplashAdActivity.this.next();
                    }
                });
            }
        }, 2000);
    }

    /**
     * The fade pair is applied right after finish, so it replaces the default closing animation.
     */
    void next() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home presses are consumed, so neither key leaves the splash; it ends only
        // through next() or the permission branch that calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

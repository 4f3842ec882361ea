/*
 * Holds the remote configuration for this install in a singleton that is created on first use.
 * loadConfig looks up the first Config record that matches the app's channel metadata and version
 * code. It stores the record in the shared config field on the UI thread and then completes its
 * returned task with that field. If the lookup fails, an empty Config is stored instead, and an
 * invalid session also starts a logout. showAd reads the stored field and shows ads by default
 * until a config exists.
 */
package com.mh.cookbook.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.mh.cookbook.App;
import com.mh.cookbook.model.parse.Config;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

public class ConfigMgr {
    static ConfigMgr instance;

    Config config = null;

    private ConfigMgr() {
    }

    public static ConfigMgr getInstance() {
        if (instance == null) {
            instance = new ConfigMgr();
        }
        return instance;
    }

    public Task<Config> loadConfig() {
        // Only the final step below completes this source, so callers receive config after it has
        // been assigned.
        final TaskCompletionSource<Config> tcs = new TaskCompletionSource<Config>();
        ParseQuery<Config> query = new ParseQuery<>("Config");

        // If the package lookup throws, channel stays "common" and versionCode stays 0. If the
        // lookup works but the metadata has no channel key, channel becomes "unknown".
        String channel = "common";
        int versionCode = 0;
        try {
            PackageManager packageManager = App.getInstance().getPackageManager();
            String packageName = App.getInstance().getPackageName();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("channel", "unknown");
            versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        query.whereEqualTo("channel", channel);
        query.whereEqualTo("versionCode", versionCode);



        query.getFirstInBackground().continueWith(new Continuation<Config, Object>() {
            @Override
            public Object then(Task<Config> task) throws Exception {
                Exception e = task.getError();

                // Any failure, including no matching record, stores an empty Config, so later
                // reads of config are not null.
                if (task.isFaulted()) {
                    config = new Config();
                    // Error code 209: the cached login is no longer valid, so log the local user out
                    if (e instanceof ParseException && ((ParseException)e).getCode() == ParseException.INVALID_SESSION_TOKEN) {
                        return ParseUser.logOutInBackground();
                    }
                } else {
                    config = task.getResult();
                }


                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            // continueWith runs this step whether the previous step succeeded, failed or threw, so
            // the returned task is completed with config in every case.
            @Override
            public Object then(Task<Object> task) throws Exception {
                tcs.setResult(config);
                return null;
            }
        });
        return tcs.getTask();
    }

    public Config getConfig() {
        return config;
    }

    public boolean showAd() {
        // Until loadConfig has finished, config is null and ads are shown by default.
        if (config == null) {
            return true;
        } else {
            return config.showAd();
        }
    }
}

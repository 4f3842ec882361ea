package com.mh.cookbook;

import android.app.Application;

import com.mh.cookbook.model.parse.Album;
import com.mh.cookbook.model.parse.Config;
import com.mh.cookbook.model.parse.Cookbook;
import com.mh.cookbook.model.parse.Subject;
import com.parse.Parse;
import com.parse.ParseObject;

import io.realm.Realm;

public class App extends Application {
    static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registering a class again is a no-op.
        ParseObject.registerSubclass(Album.class);
        ParseObject.registerSubclass(Cookbook.class);
        ParseObject.registerSubclass(Subject.class);
        ParseObject.registerSubclass(Config.class);
        // A second initialize in the same process (a test run creating a new App) only logs a
        // warning in Parse 1.17.3 and keeps the first setup.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server_url))
                .build());
        Realm.init(this);
    }
}

/*
 * Runs the main screen. On a fresh start it opens the splash activity, asks ConfigMgr to load the
 * config, and adds Home and Albums as two root fragments in one container with Home shown; after a
 * restore it picks up the fragments the manager brought back. The bottom bar shows one root or the
 * other. From onCreate to onDestroy it is subscribed on the default EventBus, and each open event
 * pushes a detail fragment over the tabs, built from the event's id, album or subject.
 */
package com.mh.cookbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.mh.cookbook.ad.SplashAdActivity;
import com.mh.cookbook.album.AlbumDetailFragment;
import com.mh.cookbook.album.AlbumListFragment;
import com.mh.cookbook.category.SubjectCookbookListFragment;
import com.mh.cookbook.config.ConfigMgr;
import com.mh.cookbook.cookbook.CookbookDetailFragment;
import com.mh.cookbook.event.OpenAlbumEvent;
import com.mh.cookbook.event.OpenCookbookEvent;
import com.mh.cookbook.event.OpenSubjectEvent;
import com.mh.cookbook.home.HomeFragment;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the Home and Albums tabs and opens detail screens on top of them.
 */
public class MainActivity extends SupportActivity {
    HomeFragment homeFragment;
    AlbumListFragment albumListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with the unregister in onDestroy, so a destroyed activity no longer receives open
        // events.
        EventBus.getDefault().register(this);

        // A non-null bundle means the fragment manager has already restored the tabs, so the
        // splash and the config load are not repeated.
        if (savedInstanceState == null) {
            // The splash covers this screen until it finishes itself.
            startActivity(new Intent(this, SplashAdActivity.class));
            ConfigMgr.getInstance().loadConfig();
            homeFragment = new HomeFragment();
            albumListFragment = new AlbumListFragment();
            // Index 0 makes homeFragment the root that starts shown.
            loadMultipleRootFragment(R.id.fl_container, 0, homeFragment, albumListFragment);
        } else {
            // The fragment manager has restored the tabs.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment) homeFragment = (HomeFragment) f;
                if (f instanceof AlbumListFragment) albumListFragment = (AlbumListFragment) f;
            }
        }

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any item other than tab_album falls back to homeFragment.
                showHideFragment(item.getItemId() == R.id.tab_album ? albumListFragment : homeFragment);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so fragments can be started even for events
     * posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenCookbook(OpenCookbookEvent event) {
        start(CookbookDetailFragment.newInstance(event.getId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenAlbum(OpenAlbumEvent event) {
        start(AlbumDetailFragment.newInstance(event.getAlbum()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenSubject(OpenSubjectEvent event) {
        start(SubjectCookbookListFragment.newInstance(event.getSubject()));
    }
}

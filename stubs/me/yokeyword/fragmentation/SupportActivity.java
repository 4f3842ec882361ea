// Stand-in for Fragmentation: an activity holding switchable root fragments and a stack of fragments started on top.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks root fragments and a list of started fragments itself, without the fragment back stack
 * that Fragmentation uses: start hides the current top and adds the new fragment, pop removes the
 * last started one and shows the one below, and back presses pop until only roots remain.
 */
public class SupportActivity extends AppCompatActivity {
    private static final String ROOT = "fragmentation_root";
    private final List<SupportFragment> roots = new ArrayList<>();
    private final List<SupportFragment> started = new ArrayList<>();
    private SupportFragment shownRoot;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The fragment manager has restored the fragments (in adding order); roots carry the ROOT tag.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof SupportFragment) {
                    containerId = f.getId();
                    (ROOT.equals(f.getTag()) ? roots : started).add((SupportFragment) f);
                }
            }
            int shown = savedInstanceState.getInt(ROOT, -1);
            shownRoot = shown < 0 ? null : roots.get(shown);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ROOT, roots.indexOf(shownRoot));
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        this.containerId = containerId;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], ROOT);
            if (i != showPosition) {
                ft.hide(fragments[i]);
            }
            roots.add(fragments[i]);
        }
        shownRoot = fragments[showPosition];
        ft.commit();
    }

    public void showHideFragment(SupportFragment show) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().show(show);
        for (SupportFragment root : roots) {
            if (root != show) {
                ft.hide(root);
            }
        }
        shownRoot = show;
        ft.commit();
    }

    public void start(SupportFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().add(containerId, fragment);
        SupportFragment below = top();
        if (below != null) {
            ft.hide(below);
        }
        started.add(fragment);
        ft.commit();
    }

    public void pop() {
        if (started.isEmpty()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().remove(started.remove(started.size() - 1));
        SupportFragment below = top();
        if (below != null) {
            ft.show(below);
        }
        ft.commit();
    }

    private SupportFragment top() {
        return started.isEmpty() ? shownRoot : started.get(started.size() - 1);
    }

    @Override
    public void onBackPressed() {
        if (started.isEmpty()) {
            super.onBackPressed();
        } else {
            pop();
        }
    }
}

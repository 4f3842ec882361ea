// Stand-in for Fragmentation: a fragment with a one-time onLazyInitView on first show, and start/pop through its SupportActivity.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Runs onLazyInitView once, on the first resume while shown or the first show while resumed,
 * always with null, unlike Fragmentation, which passes the saved instance state.
 */
public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;
    private boolean lazyInitDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SupportActivity) {
            _mActivity = (SupportActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            lazyInit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            lazyInit();
        }
    }

    private void lazyInit() {
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(null);
        }
    }

    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void start(SupportFragment fragment) {
        _mActivity.start(fragment);
    }

    public void pop() {
        _mActivity.pop();
    }
}

// Stand-in for Fragmentation's swipe-back: wraps the view in an opaque layout that pops the fragment on a swipe from the left edge.
package me.yokeyword.fragmentation_swipeback;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {

    /** A drag from within 24dp of the left edge that ends over a third of the width to the right pops. */
    public View attachToSwipeBack(View view) {
        FrameLayout layout = new FrameLayout(view.getContext()) {
            final float edge = 24 * getResources().getDisplayMetrics().density;
            final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            float downX;
            float downY;
            boolean fromEdge;

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = ev.getX();
                    downY = ev.getY();
                    fromEdge = downX < edge;
                    return false;
                }
                float dx = ev.getX() - downX;
                return fromEdge && ev.getActionMasked() == MotionEvent.ACTION_MOVE && dx > slop && dx > Math.abs(ev.getY() - downY);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && fromEdge && ev.getX() - downX > getWidth() / 3f) {
                    fromEdge = false;
                    pop();
                }
                return fromEdge;
            }
        };
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(view);
        return layout;
    }
}

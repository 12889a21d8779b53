/*
 * Hides a floating action button while content scrolls forward and shows it again when content
 * scrolls back, as a CoordinatorLayout behavior. The coordinator first asks onStartNestedScroll
 * whether to track a scroll, then reports consumed distances to onNestedScroll, which picks the
 * visibility from the sign of dyConsumed.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    /**
     * The (Context, AttributeSet) signature is what lets the behavior be inflated from a layout
     * attribute; both arguments are ignored.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View directTargetChild, View target, int nestedScrollAxes) {

        // Claiming vertical scrolls is what makes onNestedScroll get called for them; other axes
        // are left to the base class.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A positive dyConsumed means the content moved forward, which hides the button; zero
        // leaves it unchanged.
        if (dyConsumed > 0) {
            if (child.getVisibility() == View.VISIBLE) {
               child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                   @Override
                   public void onHidden(FloatingActionButton fab) {
                       super.onHidden(fab);
                       // Keep the FAB INVISIBLE rather than GONE so it still receives nested scroll events.
                       fab.setVisibility(View.INVISIBLE);
                   }
               });
            }
        } else if (dyConsumed < 0) {
            // show is called only when the button is not already visible, including the INVISIBLE
            // state set by the hide callback.
            if (child.getVisibility() != View.VISIBLE) {
               child.show();
            }
        }
    }
}

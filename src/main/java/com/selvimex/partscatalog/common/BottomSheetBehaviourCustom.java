/*
 * Bottom sheet behaviour that holds back the sheet's own handling of touch gestures while its
 * parts list is scrolled past the first row, so the list receives the gesture. Once the first row
 * is visible again, interception falls back to the standard BottomSheetBehavior handling.
 */
package com.selvimex.partscatalog.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.selvimex.partscatalog.R;

public class BottomSheetBehaviourCustom <V extends View> extends BottomSheetBehavior<V> {

    public BottomSheetBehaviourCustom(){
        super();
    }
    /**
     * Mirrors the base constructors so the behaviour can be created in code or from layout
     * attributes by CoordinatorLayout.
     */
    public BottomSheetBehaviourCustom(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // The sheet's child must contain a ListView with this id, because its first visible
        // position is read directly below.
        ListView childView = (ListView) child.findViewById(com.selvimex.partscatalog.R.id.listView_image_parts);
        System.out.println("sam Child View position : "+childView.getFirstVisiblePosition());
        // Let the list scroll instead of dragging the sheet while it is not at its top
        if (childView.getFirstVisiblePosition() > 0) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

}

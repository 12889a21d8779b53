/*
 * A Spinner with an extra setSelection overload that can silence the item-selected listener during
 * the change. That overload ignores position 0 and skips a position equal to the last one it
 * selected. It keeps that last position as a string in the view tag.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MZTouchSpinner extends Spinner{
	public MZTouchSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MZTouchSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MZTouchSpinner(Context context) {
        super(context);
    }

    /**
     * The listener taken here is put back on every return path whenever suppression was requested.
     */
    public void setSelection(int position, boolean animate, boolean suppressOnCheckListener){
        OnItemSelectedListener selectOnCheckListener = getOnItemSelectedListener();

        if(suppressOnCheckListener){
            setOnItemSelectedListener(null);
        }
        // Position 0 is never selected through this method, and the tag is left unchanged.
        if(position == 0){
            if (suppressOnCheckListener) {
                setOnItemSelectedListener(selectOnCheckListener);
            }
            return;
        }
        // the tag holds the last position selected through this method
        if(getTag()!=null) {
            // If the tag is "3", a request for 3 returns without selecting anything; a request for
            // 5 stores "5" and selects position 5.
            if (getTag().toString().trim().equalsIgnoreCase("" + position)) {
                if (suppressOnCheckListener) {
                    setOnItemSelectedListener(selectOnCheckListener);
                }
                return;
            } else {
                setTag("" + position);
                setSelection(position, animate);
            }
        }else{
            setTag("" + position);
            setSelection(position, animate);
        }
        if (suppressOnCheckListener) {
            setOnItemSelectedListener(selectOnCheckListener);
        }

    }
}

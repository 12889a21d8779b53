/*
 * A Spinner that also reports every setSelection call to an extra listener, even when the position
 * does not change, which the standard selection callback does not do.
 */
package com.selvimex.registration.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

public class ActionBarSpinner extends Spinner {
    AdapterView.OnItemSelectedListener listener ;

    public ActionBarSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if(listener != null){
            // Parent and view are passed as null and the id as 0, so the listener may rely only on
            // position.
            listener.onItemSelected(null,null,position,0);
        }
    }

    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }
}

/*
 * Spinner whose setSelection also notifies a separate listener every time, even when the position
 * is already selected, which the standard Spinner's own listener does not.
 */
package com.selvimex.partinformation.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

public class ActionBarSpinner extends Spinner {

    AdapterView.OnItemSelectedListener listener;

    public ActionBarSpinner(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public void setSelection (int position){
        super.setSelection(position);
        if (listener != null) {
            // The listener receives a null parent and view and an id of 0.
            listener.onItemSelected(null, null, position, 0);
        }
    }

    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }
}

package com.selvimex.productinformation.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

// Customized OnitemSelected listener for Spinner in Actionbar
public class ActionbarSpinner extends Spinner {
    AdapterView.OnItemSelectedListener listener;

    public ActionbarSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls the listener after every programmatic selection, even when the position is unchanged,
     * passing null parent and view and id 0, so the listener must not use those arguments.
     */
    public void setSelection(int position)
    {
        super.setSelection(position);
        if(null != listener){
            listener.onItemSelected(null,null, position, 0);
        }
    }

    // Listener notified on every selection, even if the selected item is unchanged
    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener){
        this.listener = listener;
    }
}

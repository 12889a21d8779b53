/*
 * Spinner that also reports each call to setSelection(int) to a separately registered listener,
 * even when the position does not change.
 */
package com.selvimex.serviceplan.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

public class ActionBarSpinner extends Spinner{
	AdapterView.OnItemSelectedListener listener;

	public ActionBarSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// Notifies the listener even when the same position is selected again
	@Override
	public void setSelection(int position){
		super.setSelection(position);
		// The listener gets a null parent, a null view and an id of 0, so it can rely only on the
		// position.
		if(listener != null) listener.onItemSelected(null,null, position, 0);
	}
	
	public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener){
		this.listener = listener;
	}
}

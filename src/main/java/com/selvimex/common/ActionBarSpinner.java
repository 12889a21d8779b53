/*
 * Spinner whose setSelection(int) also calls a separately registered listener, passing a null
 * parent and view and id 0, even when the position is unchanged.
 */
package com.selvimex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class ActionBarSpinner extends Spinner {

	OnItemSelectedListener listener;

	public ActionBarSpinner(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		if (listener != null)
			listener.onItemSelected(null, null, position, 0);
	}

	public void setOnItemSelectedEvenIfUnchangedListener(
			OnItemSelectedListener listener) {
		this.listener = listener;
	}

}

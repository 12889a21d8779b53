/*
 * A Spinner whose one-argument setSelection also notifies an extra listener on every call, even
 * when the position does not change.
 */
package com.selvimex.support.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class ActionBarSpinner extends Spinner {
	/**
	 * Kept apart from the Spinner's own item-selected listener and set only through
	 * setOnItemSelectedEvenIfUnchangedListener.
	 */
	OnItemSelectedListener listener;

	public ActionBarSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelection(int position) {
		super.setSelection(position);
		// The listener gets a null parent, a null view and id 0, so handlers may rely only on the
		// position.
		if (listener != null)
			listener.onItemSelected(null, null, position, 0);
	}

	public void setOnItemSelectedEvenIfUnchangedListener(
			OnItemSelectedListener listener) {
		this.listener = listener;
	}

}

/*
 * Callback given the clicked view and the snackbar that owns the action.
 */
package com.selvimex.dywidgets;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public interface MZSnackbarClickListener {
	public void onClick(View view, Snackbar snackbar);
}

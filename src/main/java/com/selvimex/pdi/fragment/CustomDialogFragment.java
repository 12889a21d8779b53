/*
 * Shows a title and a message in the fragment_dialog layout. The constructors store both strings,
 * and onCreateView applies them when the dialog's view is built.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selvimex.pdi.R;

/**
 * Custom Alert dialog fragment showing a title and a message
 */
public class CustomDialogFragment extends DialogFragment {

	private String mTitle;
	private String mMessage;

	public CustomDialogFragment(String title, String message) {
		mTitle = title;
		mMessage = message;
	}

	/**
	 * The string is resolved at construction, and the title is left empty.
	 */
	public CustomDialogFragment(Activity mActivity, int resId) {
		String msg = mActivity.getString(resId);
		mTitle = "";
		mMessage = msg;
	}

	public CustomDialogFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialog, container);
		getDialog().setTitle(mTitle);
		((TextView) view.findViewById(R.id.dialogMessage)).setText(mMessage);

		return (view);
	}

	/**
	 * Shows a new dialog with the given string resource as message
	 * 
	 * @param mActivity
	 * @param resId
	 */
	public void showCustomDialog(Activity mActivity, int resId) {
		// Needs this fragment attached so it has a fragment manager. Any failure in creating or
		// showing the new dialog is printed, and no dialog appears.
		try {
			FragmentManager fm = this.getFragmentManager();
			CustomDialogFragment customDialogFragment = new CustomDialogFragment(
					mActivity, resId);
			customDialogFragment.show(fm, "fragment_custom");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

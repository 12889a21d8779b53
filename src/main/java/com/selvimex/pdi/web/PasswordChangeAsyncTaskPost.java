/*
 * Sends a password change request in the background and packs its outcome into an Intent. State
 * comes from MizeAsyncTask: onPreExecute shows a progress dialog, doInBackground calls the manager
 * and fills mizeDomain, mSuccess and mReturnString, and onPostExecute() stores the success flag
 * and return string in sCompletedIntent.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

public class PasswordChangeAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private String loggerTag = this.getClass().getName();

	public PasswordChangeAsyncTaskPost(Context sListener, String mParam) {
		// sListener is set through the class name, so it is static and each new task replaces the
		// context for all instances.
		PasswordChangeAsyncTaskPost.sListener = sListener;
		this.mParam = mParam;
	}

	@Override
	protected Void doInBackground() {
		dochangePassword();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);

		TextView loadingTxt = (TextView) progress.findViewById(R.id.txtLoading);

		// The label is changed only when a localized value exists; otherwise the layout's own text
		// stays.
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {

			loadingTxt.setText(LocalizationHelper
					.getMessageDisplayValue(sListener
							.getResources()
							.getString(R.string.Label_LoadingPlsWait)));
		}

		progress.show();

	}

	@Override
	public void onPostExecute() {

		Log.d(this.loggerTag, "onPostExecute method");
		try {
			progress.dismiss();
		} catch (IllegalArgumentException iEx) {

		}

		// This method only builds the Intent and assigns it to sCompletedIntent; it does not send
		// it.
		sCompletedIntent = new Intent("com.selvimex.pdi.change_password_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.change_password_success_value",
				this.mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.change_password_return_value",
				this.mReturnString);

	}

	private void dochangePassword() {

		try {
			Log.d(this.loggerTag, "dochangePassword method");
			MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
			mizeDomain = mzpdiManager.changePassword(mParam);

			if (checkForSuccess()) {

				// Only the response's items are serialized, not the whole response.
				mReturnString = gson.toJson(mizeDomain.getItems());

			} else {

				// On failure mReturnString keeps whatever value it already held.
				this.mSuccess = false;
			}
		} catch (Exception e) {
			Log.e(this.loggerTag, String.valueOf(e.getMessage()));
		}

	}

}

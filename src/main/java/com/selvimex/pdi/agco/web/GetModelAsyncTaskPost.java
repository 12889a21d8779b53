/*
 * Fetches model and related info for an inspection form parameter in the background through the
 * PDI manager and stores the response as JSON in mReturnString. A progress dialog shows the
 * localized loading text while it runs. onPostExecute packs the success flag and the JSON into
 * sCompletedIntent under fixed keys.
 */
package com.selvimex.pdi.agco.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.web.PdiConstants;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetModelAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {
	private static Logger logger = LoggerFactory
			.getLogger(GetModelAsyncTaskPost.class);
	private long mCount = 0;

	public GetModelAsyncTaskPost(Context context, String mInspectionFormParam) {
		sListener = context;
		this.mParam = mInspectionFormParam;

	}

	@Override
	protected Void doInBackground() {

		doGetModelAndOthers();
		return null;
	}

	@Override
	protected void onPreExecute() {
		// Indeterminate and not cancelable; setContentView swaps in the app's own progress layout,
		// whose text is replaced only if the localized label lookup returns non-null.
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);

		TextView pText = (TextView) progress.findViewById(R.id.txtLoading);
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null)
			pText.setText(LocalizationHelper.getMessageDisplayValue(sListener
					.getResources()
					.getString(R.string.Label_LoadingPlsWait)));
		progress.show();
	}

	/**
	 * Dismisses the progress dialog and prepares the completion intent
	 * carrying the success flag and the returned JSON.
	 */
	@Override
	public void onPostExecute() {
		logger.debug("onPostExecute", "onPostExecute method");
		try {
			// dismiss throws IllegalArgumentException when the dialog's window is already
			// detached; that case is ignored.
			progress.dismiss();
		} catch (IllegalArgumentException ex) {
		}

		sCompletedIntent = new Intent("com.selvimex.pdi.get_model_others_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_model_others_success_value",
				mSuccess);
		sCompletedIntent.putExtra(
				"com.selvimex.pdi.get_model_others_return_object",
				mReturnString);

	
	}

	private void doGetModelAndOthers() {
		try {
			mizeDomain = PdiFactory.getMZPDIManager()
					.getModelAndOtherInfo(this.mParam);

			if (checkForSuccess()) {
				if (mizeDomain != null) {
					mReturnString = gson.toJson(mizeDomain);
				} else {
					logger.info("doSaveFormDefinition()::the mizeDomain is null");
				}

			} else {
				// The failure path also serializes the response so the receiver can inspect the
				// error; an exception below leaves mSuccess and mReturnString unchanged.
				mSuccess = false;
				mReturnString = gson.toJson(mizeDomain);
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}
	
}

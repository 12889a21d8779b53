/*
 * Requests the location numbers for an inspection location through the PDI manager, using code and
 * typeCode from the bundle, while a modal progress dialog is shown. State lives in MizeAsyncTask
 * fields. doInBackground fills mizeDomain and mReturnString, and sets mSuccess to false on a
 * non-SUCCESS status. onPostExecute then dismisses the dialog and packs mSuccess and the JSON
 * string into sCompletedIntent under the get_inspection_location_numbers action. An exception
 * during the request is only logged, leaving mSuccess as it was before the call.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class InspectionLocationNumbersAsyncTaskPost extends MizeAsyncTask
		implements PdiConstants {

	private String loggerTag = getClass().getName();

	public InspectionLocationNumbersAsyncTaskPost(Context listener,
			Bundle parameters) {
		super();

		sListener = listener;
		mParameters = parameters;
	}

	@Override
	protected Void doInBackground() {
		doGetInspectionLocationNumbers();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView loadingTv = (TextView) progress.findViewById(R.id.txtLoading);
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			loadingTv
					.setText(LocalizationHelper.getMessageDisplayValue(sListener
							.getResources().getString(
									R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");

		try {
			progress.dismiss();
		} catch (IllegalArgumentException e) {

		}

		// The intent is built after the dialog is dismissed. It carries the flag and the JSON
		// string, which may be unset if the request did not succeed.
		sCompletedIntent = new Intent("com.selvimex.pdi.get_inspection_location_numbers_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_inspection_location_numbers_success_value",
				mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_inspection_location_numbers_return_values",
				mReturnString);

	}

	private void doGetInspectionLocationNumbers() {
		try {
			Log.d(loggerTag, "doGetInspectionLocationNumbers method");

			MZPDIManager pdiMgr = PdiFactory.getMZPDIManager();

			Map<String, String> queryParams = new HashMap<String, String>();
			queryParams.put("code", mParameters.getString("code"));
			queryParams.put("typeCode", mParameters.getString("typeCode"));

			mizeDomain = pdiMgr.getLocationNumbers(queryParams);

			// On success the items are serialized to JSON for the intent extra; otherwise
			// mReturnString is left untouched and only the flag changes.
			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());
			} else {
				mSuccess = false;
			}
		} catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}
}

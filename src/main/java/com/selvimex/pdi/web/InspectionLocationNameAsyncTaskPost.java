/*
 * Fetches the display name for an inspection location on a background thread while a modal
 * progress dialog is shown, and keeps the server response's items as JSON in the public
 * mReturnString field. onPreExecute builds and shows the dialog on the UI thread. doInBackground
 * sends the bundle's code and typeCode values to the PDI manager, and onPostExecute dismisses the
 * dialog. The task's own result is always null, so a caller must read mReturnString after
 * completion; it stays null when the call fails or the status is not SUCCESS.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.HashMap;
import java.util.Map;

public class InspectionLocationNameAsyncTaskPost extends AsyncTask<Void, Void, String> implements PdiConstants {

	private String loggerTag = getClass().getName();
	private Context sListener;
	private Bundle mParameters;
	private MizeResponse mizeDomain;
	public String mReturnString;

	public ProgressDialog progress;
	private Gson gson = new Gson();

	public InspectionLocationNameAsyncTaskPost(Context listener,
			Bundle parameters) {
		super();

		sListener = listener;
		mParameters = parameters;
	}

	@Override
	protected String doInBackground(Void... p) {
		return doGetInspectionLocationName();
	}

	protected Void doInBackground() {
		doGetInspectionLocationName();
		return null;
	}

	@Override
	protected void onPreExecute() {
		// The last two arguments make the dialog indeterminate and not cancelable; its default
		// content is then replaced with the app's progress layout.
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView loadingTv = (TextView) progress.findViewById(R.id.txtLoading);
		// The localized wait message replaces the layout's text only when the lookup yields a
		// value; otherwise the layout's own text stays.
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
	protected void onPostExecute(String result) {
		onPostExecute();
	}

	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");

		try {
			// Dismissing can throw IllegalArgumentException when the dialog's window is no longer
			// attached, for example after the activity has gone. It is swallowed so completion
			// still finishes.
			progress.dismiss();
		} catch (IllegalArgumentException e) {

		}
	}

	private String doGetInspectionLocationName() {
		try {
			Log.d(loggerTag, "doGetInspectionLocationName method");

			MZPDIManager pdiMgr = PdiFactory.getMZPDIManager();

			Map<String, String> queryParams = new HashMap<String, String>();
			// Bundle.getString returns null for absent keys, so either map entry may be null.
			queryParams.put("code", mParameters.getString("code"));
			queryParams.put("typeCode", mParameters.getString("typeCode"));

			mizeDomain = pdiMgr.getLocationName(queryParams);

			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
		} catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}

		return null;
	}

	/**
	 * Returns true only when the response meta status equals "SUCCESS" exactly. A null response,
	 * meta or status throws inside the try and yields false.
	 */
	public boolean checkForSuccess() {
		boolean success = false;
		try {
			String status = mizeDomain.getMeta().getStatus();
			success = status.equals("SUCCESS") ? true : false;
		} catch (Exception e) {
			String error = e.getMessage();
		}
		return success;
	}
}

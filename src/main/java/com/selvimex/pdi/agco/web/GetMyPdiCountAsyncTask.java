/*
 * Fetches the user's PDI count in the background and broadcasts the outcome to receivers in this
 * app's package only. doInBackground fills mizeDomain, mSuccess and mCount and returns a string
 * only on failure, which onPostExecute then sends as the reply.
 */
package com.selvimex.pdi.agco.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;
import com.selvimex.pdi.web.GetStatesAsyncTaskPost;
import com.selvimex.pdi.web.PdiConstants;
import com.selvimex.pdimanager.MZPDIManagerImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetMyPdiCountAsyncTask extends AsyncTask<Void, Void, String> implements PdiConstants
{
	/**
	 * Total records from the response meta, set only on success; public so callers can read it
	 * once the task is done.
	 */
	public long mCount = 0;
	private Context sListener;
	/**
	 * The initially specified parameter
	 */
	private String mParam;
	private MizeResponse<HomeList> mizeDomain;
	/**
	 * Named after GetStatesAsyncTaskPost, so log lines appear under that class.
	 */
	private static Logger logger = LoggerFactory
			.getLogger(GetStatesAsyncTaskPost.class);
	private boolean mSuccess = false;
	public ProgressDialog progress;
	private Gson gson = new Gson();

	public GetMyPdiCountAsyncTask(Context context,String spfname)
	{
		sListener = context;
		this.mParam = spfname;
	}

	/**
	 * AsyncTask calls this varargs override, and its return value becomes onPostExecute's result.
	 */
	@Override
	protected String doInBackground(Void... arg0) {
		return doGetMyPdiCount();
	}

	protected Void doInBackground() {
		doGetMyPdiCount();
		return null;
	}

	@Override
	protected void onPreExecute() {

		progress = ProgressDialog.show(sListener, null, null, true, false);

		progress.setContentView(R.layout.progress);

		TextView pText = (TextView) progress.findViewById(R.id.txtLoading);
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)) != null)
			pText.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
		progress.show();
	}

	/**
	 * Dismisses the dialog and sends the reply the landing screen waits for: the whole response on
	 * success, the serialized meta on failure.
	 */
	@Override
	protected void onPostExecute(String result) {
		logger.debug("onPostExecute", "onPostExecute method");
		try {
			progress.dismiss();
		} catch (IllegalArgumentException ex) {

		}
		Intent completed = new Intent("com.selvimex.pdi.get_my_pdi_count_return_intent");
		completed.putExtra("com.selvimex.pdi.get_my_pdi_count_success_value", mSuccess);
		// When an exception was caught, result is null and mSuccess is false, so the return object
		// extra is null.
		completed.putExtra("com.selvimex.pdi.get_my_pdi_count_return_object", mSuccess ? gson.toJson(mizeDomain) : result);
		// setPackage restricts delivery to receivers inside this app.
		completed.setPackage(sListener.getPackageName());
		sListener.sendBroadcast(completed);
	}


	private String doGetMyPdiCount() {
		try {
			logger.debug("doGetMyPdiCount", "doGetMyPdiCount method");
			mizeDomain = new MZPDIManagerImpl()
					.getMyPDICount(this.mParam);
			// Exact, case-sensitive comparison; a null response or meta throws and lands in the
			// catch, which returns null.
			if (mizeDomain.getMeta().getStatus()
					.equals("SUCCESS")) {
				mSuccess = true;
				mCount = mizeDomain.getMeta().getTotalRecords();

			} else {
				mSuccess = false;
				if (mizeDomain != null) {
					return gson.toJson(mizeDomain.getMeta());
				}

			}

		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return null;
	}


	/**
	 * True only when the meta status equals "SUCCESS"; any exception, such as one from a null
	 * response, yields false.
	 */
	public boolean checkForSuccess() {

		boolean isSuccess = false;
		try {
			isSuccess = (this.mizeDomain.getMeta().getStatus()
					.equals("SUCCESS") ? true : false);
			if (isSuccess) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return false;
	}

}

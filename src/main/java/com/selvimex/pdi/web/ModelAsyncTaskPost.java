/*
 * Runs a paged PDI list search for the model lookup named by param, with a modal progress dialog
 * shown during the request. doGetModel asks for page 0 of size 10 and, on SUCCESS, keeps the total
 * record count from the response meta and the items as JSON. onPostExecute dismisses the dialog
 * and puts the success flag, the count and the JSON into sCompletedIntent under the get_model
 * action, so a receiver gets the total alongside the page of items.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class ModelAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = getClass().getName();

	/**
	 * Stays 0 when the search fails or the status is not SUCCESS, so in that case a receiver sees
	 * a zero count alongside an unset JSON string.
	 */
	private long mCount = 0;

	public ModelAsyncTaskPost(Context listener, String param) {
		super();

		sListener = listener;
		mParam = param;
	}

	@Override
	protected Void doInBackground() {
		doGetModel();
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

		sCompletedIntent = new Intent("com.selvimex.pdi.get_model_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_model_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_model_count_value", mCount);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_model_return_object", mReturnString);
	}

	private void doGetModel() {
		try {
			Log.d(loggerTag, "doGetModel method");

			MZSearchManager searchMgr = SearchFactory.getMZSearchManager();

			Map<String, String> queryParams = new HashMap<String, String>();
			// Only the first page of ten is requested, so mCount can exceed the number of items
			// returned.
			queryParams.put("pageIndex", "0");
			queryParams.put("pageSize", "10");

			mizeDomain = searchMgr.getPdiList(mParam, queryParams);

			if (checkForSuccess()) {
				// The count is read before serializing, and both happen only inside the SUCCESS
				// branch, so they always come from the same response.
				mCount = mizeDomain.getMeta().getTotalRecords();
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
		} catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}
}

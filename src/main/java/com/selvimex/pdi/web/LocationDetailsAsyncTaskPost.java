/*
 * Runs a paged PDI list search for the given param while a modal progress dialog is shown, taking
 * the first page of ten records. doInBackground stores the response, its total record count and
 * the JSON items in fields. onPostExecute dismisses the dialog and packs the success flag and JSON
 * into sCompletedIntent. Logging goes through SLF4J, and the wait text comes from the label lookup
 * rather than the message lookup.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selvimex.Constants;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses the com.selvimex.kcma intent action and keys instead of the pdi ones, so receivers must
 * register for those names.
 */
public class LocationDetailsAsyncTaskPost extends MizeAsyncTask implements
		Constants {

	private static Logger logger = LoggerFactory
			.getLogger(LocationDetailsAsyncTaskPost.class);

	/**
	 * Holds the total record count from the response meta; it is set only on a SUCCESS response.
	 */
	private long mCount = 0;

	public LocationDetailsAsyncTaskPost(Context listener, String param) {
		super();

		sListener = listener;
		mParam = param;
	}

	@Override
	protected Void doInBackground() {
		doGetLocationInfo();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView loadingTv = (TextView) progress.findViewById(R.id.txtLoading);
		// Uses getLabelDisplayValue, so the wait text is resolved as a label; if that lookup
		// returns null, the layout's own text remains.
		if (LocalizationHelper.getLabelDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			loadingTv
					.setText(LocalizationHelper.getLabelDisplayValue(sListener
							.getResources().getString(
									R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		logger.debug("onPostExecute", "onPostExecute method");

		try {
			progress.dismiss();
		} catch (IllegalArgumentException e) {

		}

		sCompletedIntent = new Intent("com.selvimex.kcma.get_location_details_return_intent");
		sCompletedIntent.putExtra("com.selvimex.kcma.get_location_details_success_value",
				mSuccess);
		sCompletedIntent.putExtra("com.selvimex.kcma.get_location_details_return_object",
				mReturnString);
	}

	private void doGetLocationInfo() {
		try {
			logger.debug("model", "doGetLocationInfo method");

			MZSearchManager searchMgr = SearchFactory.getMZSearchManager();

			Map<String, String> queryParams = new HashMap<String, String>();
			// Page index 0 with size 10 asks for the first ten records, while mCount takes
			// whatever getTotalRecords reports.
			queryParams.put("pageIndex", "0");
			queryParams.put("pageSize", "10");

			mizeDomain = searchMgr.getPdiList(mParam, queryParams);

			if (checkForSuccess()) {
				mCount = mizeDomain.getMeta().getTotalRecords();
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
		} catch (Exception e) {
			// Errors are only logged; the flag and the JSON keep whatever values they had.
			logger.error(e.getMessage());
		}
	}
}

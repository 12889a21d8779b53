/*
 * Runs a paged search in the background with the given parameter while a progress dialog the user
 * cannot cancel is shown, then builds a completion intent carrying the success flag and the found
 * items as JSON. onPreExecute creates the dialog, and doInBackground delegates to doGetCustomer.
 * That method stores the response in the superclass field mizeDomain and fills mReturnString.
 * onPostExecute then dismisses the dialog and copies those fields into sCompletedIntent, which
 * this class builds but never sends itself.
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

public class CustomersListAsyncTaskPost extends MizeAsyncTask implements PdiConstants{
	/**
	 * Total record count from the response metadata. It is written only after a successful search,
	 * so it stays 0 when the search fails or throws.
	 */
	private long mCount = 0;
	private String loggerTag = this.getClass().getName();

	/**
	 * The context both owns the progress dialog and supplies the string resources, so it must be
	 * able to host a dialog when the task starts.
	 */
	public CustomersListAsyncTaskPost(Context NotListener, String param) {
		super();
		this.sListener = NotListener;
		this.mParam = param;
	}

	@Override
	protected Void doInBackground() {
		doGetCustomer();
		return null;
	}

	@Override
	protected void onPreExecute() {

		// Indeterminate and not cancelable, so back cannot dismiss it. Its default content is
		// replaced by the custom progress layout on the next line.
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView tvLoading = (TextView) progress.findViewById(R.id.txtLoading);

		// The localized text is looked up twice. When the lookup returns null, the layout keeps
		// its own default text.
		if ((LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait))) != null) {
			tvLoading.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");

		// dismiss throws IllegalArgumentException once the dialog's window is detached, as after
		// the activity is gone. The exception is swallowed so the intent below is still built.
		try {
			progress.dismiss();
		} catch (IllegalArgumentException e) {
		}

		sCompletedIntent = new Intent("com.selvimex.pdi.get_customers_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_customers_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_customers_return_object", mReturnString);
	}

	private void doGetCustomer() {
		try {
			Log.d(loggerTag, "doGetCustomer method");
			MZSearchManager mizeSearchManager = SearchFactory.getMZSearchManager();
			Map<String, String> searchMap = new HashMap<String, String>();
			// Only the first page of 10 is asked for, so mCount can exceed the items sent back:
			// for example, 37 total records but 10 items in the JSON.
			searchMap.put("pageIndex", "0");
			searchMap.put("pageSize", "10");
			mizeDomain = mizeSearchManager.getPdiList(mParam, searchMap);
			if (checkForSuccess()) {
				mCount = mizeDomain.getMeta().getTotalRecords();
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
		} catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}
}

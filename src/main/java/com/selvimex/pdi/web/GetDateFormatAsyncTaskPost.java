/*
 * Looks up the date format for the current locale in the background with no progress dialog, then
 * builds a completion intent with the success flag and the formats as JSON. doGetDateFormat builds
 * a query from a fixed format type and the stored locale id, stores the response in mizeDomain and
 * fills mReturnString or clears mSuccess.
 */
package com.selvimex.pdi.web;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class GetDateFormatAsyncTaskPost extends MizeAsyncTask implements PdiConstants {
	
	private String loggerTag = this.getClass().getName();
	public GetDateFormatAsyncTaskPost(Context NotListener) {
		super();
		sListener = NotListener;
	}

	@Override
	protected Void doInBackground() {
		doGetDateFormat();
		return null;
	}

	/**
	 * Left empty, so this task shows no progress UI while it runs.
	 */
	@Override
	protected void onPreExecute() {
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag,"onPostExecute method");

		sCompletedIntent = new Intent("com.selvimex.pdi.get_date_format_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_date_format_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_date_format_return_values", mReturnString);
	}
	
	private void doGetDateFormat() {
		try {
			Log.d(loggerTag,"doGetDateFormat method");
			MZPDIManager mizePDIManager = PdiFactory.getMZPDIManager();
			
			Map<String,String> searchMap = new HashMap<String,String>();
			searchMap.put("formatType", "Date");
			// Requires a live MainActivity instance. If it is absent, the resulting exception is
			// caught below and no request is sent.
			searchMap.put("locale.id", MainActivity.getMainActivityInstance().getPreference("LOCALE_ID"));
			mizeDomain = mizePDIManager.getDateFormat(searchMap);
			if (checkForSuccess()) {	
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
			else {
				// An unsuccessful response forces mSuccess to false.
				mSuccess = false;
			}
		}
		catch(Exception e) {
			// Exceptions are logged, and mSuccess and mReturnString are not touched.
			Log.e(loggerTag,String.valueOf(e.getMessage()));
		}
	}
}

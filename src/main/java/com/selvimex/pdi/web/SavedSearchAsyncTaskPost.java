/*
 * Fetches the saved search definitions for inspection forms and returns them as JSON through a
 * completion intent. onPreExecute shows a progress dialog with the localized loading text, and
 * doInBackground runs doGetSavedSearch. onPostExecute then dismisses the dialog and fills
 * sCompletedIntent with mSuccess and mReturnString, the two fields the work step leaves behind.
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

public class SavedSearchAsyncTaskPost extends MizeAsyncTask implements PdiConstants{

	private String loggerTag = getClass().getName();

	public SavedSearchAsyncTaskPost(Context listener)  {
		sListener = listener;
	}
	
	public SavedSearchAsyncTaskPost(Context listener, String id)  {
		sListener = listener;
		mParam = id;
	}

	@Override
	protected Void doInBackground() {
		
		doGetSavedSearch();

		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		
		TextView progressText = (TextView) progress
				.findViewById(R.id.txtLoading);
		
		// When the localized lookup returns null, the TextView is left as the progress layout
		// inflated it.
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			progressText.setText(LocalizationHelper
					.getMessageDisplayValue(sListener.getResources().getString(
							R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag,"onPostExecute method");
		try {
			progress.dismiss();
		} catch (IllegalArgumentException ex) {
			// Ignore it.
		}
		
		sCompletedIntent = new Intent("com.selvimex.pdi.save_search_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.save_search_success_value",mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.save_search_return_object",mReturnString);
	}

	private void doGetSavedSearch() {
		try{

			Log.d(loggerTag,"Saved Search Templates method");
            
			MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
			Map<String, String> argsMap = new HashMap<String, String>();
			// The entity type is fixed to InspectionForm whichever constructor built the task.
			argsMap.put("entityType", "InspectionForm");
			
			mizeDomain = mzSearchManager.getSavedSearch(argsMap);

			// Only a successful response replaces mReturnString with the serialized item list. An
			// exception is logged by its message and leaves both result fields unchanged.
			if(checkForSuccess()){
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
		}catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}
}

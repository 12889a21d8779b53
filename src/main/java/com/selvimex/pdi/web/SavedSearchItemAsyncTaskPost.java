/*
 * Loads one saved search by id and returns its items as JSON in a completion intent. The
 * two-argument constructor stores the id in mParam, and doInBackground runs doGetSavedSearchItem.
 * onPreExecute and onPostExecute show and dismiss a localized loading dialog around that work, and
 * onPostExecute builds the intent from mSuccess and mReturnString. Unlike the other search tasks,
 * it obtains the manager directly from MZSearchManagerImpl.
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
import com.selvimex.searchapi.MZSearchManagerImpl;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class SavedSearchItemAsyncTaskPost extends MizeAsyncTask implements PdiConstants{

	private String loggerTag = getClass().getName();

	public SavedSearchItemAsyncTaskPost(Context listener)  {
		sListener = listener;
	}
	
	public SavedSearchItemAsyncTaskPost(Context listener, String searchId)  {
		sListener = listener;
		mParam = searchId;
	}

	@Override
	protected Void doInBackground() {
		
		doGetSavedSearchItem();

		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		
		TextView progressText = (TextView) progress
				.findViewById(R.id.txtLoading);
		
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
		
		sCompletedIntent = new Intent("com.selvimex.pdi.save_search_item_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.save_search_item_success_value",mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.save_search_item_return_object",mReturnString);
	}

	private void doGetSavedSearchItem()  {
		try{

			Log.d(loggerTag,"Saved Search ITem method");
	    
			MZSearchManager mzSearchManager = MZSearchManagerImpl.getMZSearchManager();
			Map<String,String> paramsMap = new HashMap<String,String>();
			
			System.out.println("mParam for doGetSavedSearch--->"+mParam);
			// With the one-argument constructor, mParam is not set here, so the id sent is
			// whatever mParam already holds, possibly null, which HashMap accepts.
			paramsMap.put("id", mParam);
			mizeDomain = mzSearchManager.getSavedSearchItem(paramsMap);
			
			if(checkForSuccess()){
				mReturnString = gson.toJson(mizeDomain.getItems());
			}else{
				// Failure is recorded explicitly, so a receiver sees false even if mSuccess held
				// true before. mReturnString is left unchanged.
				mSuccess = false;
			}
		}catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}
}

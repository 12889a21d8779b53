/*
 * Fetches the searchable attributes of one entity type and returns them as JSON in a completion
 * intent. The constructor stores the entity type in mParam, and doInBackground passes it to
 * doGetSearchAttributes, which queries the search manager and serializes the items on success.
 * onPreExecute and onPostExecute show and dismiss the progress dialog around that work, and
 * onPostExecute builds sCompletedIntent from mSuccess and mReturnString.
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

public class SearchAttributesAsyncTaskPost extends MizeAsyncTask implements PdiConstants{

	private String loggerTag = getClass().getName();

	public SearchAttributesAsyncTaskPost(Context listener, String entityType)  {
		sListener = listener;
		mParam = entityType;
	}
	

	@Override
	protected Void doInBackground() {
		
		doGetSearchAttributes(mParam);

		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		
		TextView progressText = (TextView) progress
				.findViewById(R.id.txtLoading);
		
		// The localized loading label is applied only when the lookup returns a value; otherwise
		// the TextView is left as inflated.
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
			// Ignoring IllegalArgumentException keeps a dismiss on a detached window from stopping
			// the intent from being built.
			progress.dismiss();
		} catch (IllegalArgumentException ex) {
			// Ignore it.
		}
		
		sCompletedIntent = new Intent("com.selvimex.pdi.get_search_atributes_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_search_atributes_success_value",mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_search_atributes_return_object",mReturnString);
	}

	private void doGetSearchAttributes(String entityType) {
		try{

			Log.d(loggerTag,"doGetSearchAttributes method");
            
			MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
			Map<String, String> argsMap = new HashMap<String, String>();
			// The caller's entity type is sent unchanged as the only argument; a null value is
			// still put into the map.
			argsMap.put("entityType", entityType);
			
			mizeDomain = mzSearchManager.getSearchAttributes(argsMap);

			if(checkForSuccess()){
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
		}catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}
}

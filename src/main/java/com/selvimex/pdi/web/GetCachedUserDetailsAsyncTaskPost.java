/*
 * Reads the cached user details through the authentication manager in the background behind a
 * progress dialog the user cannot cancel, and packs the outcome into a completion intent.
 * doInBackground calls doGetCachedUserDetails, which stores the response in mizeDomain and, on
 * success, the items as JSON in mReturnString. onPostExecute dismisses the dialog and copies the
 * success flag and JSON into sCompletedIntent.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

public class GetCachedUserDetailsAsyncTaskPost extends MizeAsyncTask implements PdiConstants {
	
	private String loggerTag = this.getClass().getName();
	/**
	 * No query parameter is taken; the context is used to host the dialog and to resolve string
	 * resources.
	 */
	public GetCachedUserDetailsAsyncTaskPost(Context NotListener) {
		super();
		sListener = NotListener;
	}

	@Override
	protected Void doInBackground() {
		doGetCachedUserDetails();
		return null;
	}

	@Override
	protected void onPreExecute() {
		
		// The dialog is indeterminate and not cancelable, and the custom progress layout replaces
		// its content.
		progress = ProgressDialog.show(sListener, null, null, true, false);         
		progress.setContentView(R.layout.progress);
		TextView tvLoading = (TextView) progress.findViewById(R.id.txtLoading);
		
		// The localized loading text replaces the layout default only when the lookup returns
		// non-null.
		if((LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait))) != null ) {
			tvLoading.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag,"onPostExecute method");
		
		// An IllegalArgumentException from dismissing a detached dialog is ignored so the intent
		// is still built.
		try {
			progress.dismiss();
		}
		catch (IllegalArgumentException e) {
	    }
		
		sCompletedIntent = new Intent("com.selvimex.pdi.get_user_details_return_intent");     
		sCompletedIntent.putExtra("com.selvimex.pdi.get_user_details_success_value", mSuccess);     
		sCompletedIntent.putExtra("com.selvimex.pdi.get_user_details_return_value", mReturnString);	      
					 						
	}
	
	private void doGetCachedUserDetails() {
		try {						
			Log.d(loggerTag,"doGetUserDetails method");
			// A new manager instance is created on each run. Only items are kept on success; the
			// metadata is dropped.
			mizeDomain = new AuthenicateManagerImpl().getCachedUserDetails();
			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());	
			}
				
		} catch (Exception e) {
			// Exceptions are logged and swallowed. mReturnString is then left unchanged.
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}	
}

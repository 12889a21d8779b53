/*
 * Fetches the country list for the given parameter through the authentication manager in the
 * background behind a progress dialog the user cannot cancel, then builds a completion intent with
 * the success flag and the countries as JSON. doGetCountries writes mizeDomain, mReturnString and,
 * on an unsuccessful response, mSuccess. onPostExecute dismisses the dialog and copies those into
 * sCompletedIntent.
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

public class GetCountriesAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = this.getClass().getName();
	
	public GetCountriesAsyncTaskPost(Context NotListener, String param) {
		super();
		sListener = NotListener;
		// mParam is forwarded unchanged to getCountries.
		this.mParam = param;
	}

	@Override
	protected Void doInBackground() {
		doGetCountries();
		return null;
	}

	@Override
	protected void onPreExecute() {
		
		// The dialog is indeterminate and not cancelable, and it is dismissed only in
		// onPostExecute.
		progress = ProgressDialog.show(sListener, null, null, true, false);         
		progress.setContentView(R.layout.progress);
		TextView tvLoading = (TextView) progress.findViewById(R.id.txtLoading);
		
		if((LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait))) != null ) {
			tvLoading.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag,"onPostExecute method");
		
		// IllegalArgumentException from dismissing a detached dialog is swallowed so the
		// completion intent is always created.
		try {
			progress.dismiss();
		}
		catch (IllegalArgumentException e) {
	    }

		sCompletedIntent = new Intent("com.selvimex.pdi.get_countries_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_countries_success_value", mSuccess); 
		sCompletedIntent.putExtra("com.selvimex.pdi.get_countries_return_values", mReturnString);
	}

	private void doGetCountries() {
		try {
			Log.d(loggerTag,"doGetCountries method");
			mizeDomain = new AuthenicateManagerImpl().getCountries(mParam);
			if (checkForSuccess()) {
				// Only the items are serialized into JSON.
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
			else {
				// A response that does not pass the success check forces mSuccess to false.
				mSuccess = false;
			}
		}
		catch(Exception e) {
			// Unlike most sibling tasks, exceptions are logged at debug level, not error level.
			// mSuccess is not changed on this path.
			Log.d(loggerTag,String.valueOf(e.getMessage()));
		}
	}
}

/*
 * Calls AuthenicateManagerImpl.doLogout in the background and returns its MizeResponse, which the
 * superclass handles after execution.
 */
package com.selvimex.logouttask;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.domain.MizeResponse;

public class LogoutAsyncTaskManager extends AsyncTaskManager {


	public LogoutAsyncTaskManager(Activity activity, Bundle bundle,
			AsyncTaskListener listener) {
		super(activity, bundle, listener);
	}

	// Do this prior to executing Async Task
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	// post processing of Async Task
	@Override
	public void onPostExecute(MizeResponse result) {
		super.onPostExecute(result);
	}

	// Do processing in this method
	@Override
	protected MizeResponse doInBackground(Void... filepath) {
		super.doInBackground(filepath);

		// This stays null when doLogout throws. The exception is only written to the Android log,
		// so a null result reaches onPostExecute.
		MizeResponse response = null;
		try {
			response = new AuthenicateManagerImpl().doLogout();
		} catch (Exception e) {
			Log.e(""+LogoutAsyncTaskManager.class, ""+e.toString());
		}
		return response;
	}
}

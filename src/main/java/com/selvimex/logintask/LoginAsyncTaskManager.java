/*
 * Runs a token login in the background. doInBackground copies the login ID, password, token and
 * device UID, OS and name from the bundle into a UserTokenLogin. It then passes that object to
 * AuthenicateManagerImpl.loginWithToken and returns the MizeResponse. The pre-execute and
 * post-execute hooks only defer to AsyncTaskManager, which receives the activity, bundle and
 * listener.
 */
package com.selvimex.logintask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.UserTokenLogin;
import com.selvimex.domain.MizeResponse;

public class LoginAsyncTaskManager extends AsyncTaskManager {
	public LoginAsyncTaskManager(Activity activity, Bundle bundle,

			AsyncTaskListener listener) {
		super(activity, bundle, listener);
	}

	// Do this prior to executing Async Task
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	// Do processing in this method
	@Override
	protected MizeResponse doInBackground(Void... filepath) {
		UserTokenLogin userTokenLogin = new UserTokenLogin();
		// A missing bundle key gives null for that field rather than an exception. If reading the
		// bundle throws, the trace is printed and the login still runs with the fields set before
		// the failure.
		try {

			userTokenLogin.setLoginId(bundle.getString("loginId"));
			userTokenLogin.setPassword(bundle.getString("password"));
			userTokenLogin.setToken(bundle.getString("token"));
			userTokenLogin.setDeviceUID(bundle.getString("deviceUID"));
			userTokenLogin.setDeviceOS(bundle.getString("deviceOS"));
			userTokenLogin.setDeviceName(bundle.getString("deviceName"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return new AuthenicateManagerImpl().loginWithToken(userTokenLogin);
	}

	// post processing of Async Task
	@Override
	public void onPostExecute(MizeResponse result) {
		super.onPostExecute(result);
	}
}

/*
 * Logs a user in with credentials plus a token and device details taken from the bundle, showing a
 * modal progress dialog during the call. doTokenLogin copies six bundle values into a
 * UserTokenLogin, sends it through AuthenicateManagerImpl and, on SUCCESS, stores the returned
 * items as JSON. onPostExecute dismisses the dialog and places mSuccess and mReturnString into
 * sCompletedIntent under the token_login action.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.UserTokenLogin;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

public class LoginWithTokenAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private String loggerTag = getClass().getName();

	public LoginWithTokenAsyncTaskPost(Context listener, Bundle parameters) {
		super();

		sListener = listener;
		mParameters = parameters;
	}

	@Override
	protected Void doInBackground() {
		doTokenLogin();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView loadingTv = (TextView) progress.findViewById(R.id.txtLoading);
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			loadingTv.setText(LocalizationHelper
					.getMessageDisplayValue(sListener.getResources().getString(
							R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");

		try {
			progress.dismiss();
		} catch (IllegalArgumentException e) {

		}

		sCompletedIntent = new Intent("com.selvimex.pdi.token_login_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.token_login_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.token_login_return_object", mReturnString);

	}

	private void doTokenLogin() {
		try {
			Log.d(loggerTag, "doTokenLogin method");

			UserTokenLogin tokenLogin = new UserTokenLogin();
			// Setter failures are printed and ignored, so the login still goes out with whatever
			// fields were set before the failure. Absent keys simply give null fields.
			try {
				tokenLogin.setLoginId(mParameters.getString("loginId"));
				tokenLogin.setPassword(mParameters.getString("password"));
				tokenLogin.setToken(mParameters.getString("token"));
				tokenLogin.setDeviceUID(mParameters.getString("deviceUID"));
				tokenLogin.setDeviceOS(mParameters.getString("deviceOS"));
				tokenLogin.setDeviceName(mParameters.getString("deviceName"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			AuthenicateManagerImpl authenMgr = new AuthenicateManagerImpl();

			mizeDomain = authenMgr.loginWithToken(tokenLogin);

			// A non-SUCCESS status leaves mSuccess unchanged and mReturnString unset. Only an
			// exception in the outer block clears the flag below.
			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
		} catch (Exception e) {
			e.printStackTrace();
			mSuccess = false;
		}
	}
}

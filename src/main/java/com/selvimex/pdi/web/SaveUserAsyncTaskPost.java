/*
 * Saves a User through the authentication manager and hands back the outcome in a completion
 * intent. onPreExecute shows a non-cancelable progress dialog without setting a label,
 * doInBackground calls doSaveUser, and onPostExecute dismisses the dialog and packs mSuccess and
 * the JSON result into sCompletedIntent.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.domain.auth.User;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

public class SaveUserAsyncTaskPost extends MizeAsyncTask implements PdiConstants{

	private String loggerTag = getClass().getName();
	private User mUser;
	
	public SaveUserAsyncTaskPost(Context listener,User user) {
		sListener = listener;
		this.mUser = user;
	}
	@Override
	protected Void doInBackground() {
		doSaveUser();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag,"onPostExecute method");
		try {
			// Swallowing IllegalArgumentException lets the completion intent still be built when
			// the dialog's window is gone.
			progress.dismiss();
		} catch (IllegalArgumentException ex) {
			// Ignore it.
		}

		sCompletedIntent = new Intent("com.selvimex.pdi.save_locale_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.save_locale_success_value",mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.save_locale_return_value",mReturnString);
	}

	private void doSaveUser() {
		Log.d(loggerTag,"doSaveUser method");
		try{
			AuthenticateManager authenticateManager = new AuthenicateManagerImpl();
			mizeDomain = authenticateManager.saveUser(mUser);
			if(checkForSuccess()){
				// The items are serialized only on success; on failure or after an exception,
				// mReturnString keeps its prior value.
				mReturnString = gson.toJson(mizeDomain.getItems());
			}

		}catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}

}

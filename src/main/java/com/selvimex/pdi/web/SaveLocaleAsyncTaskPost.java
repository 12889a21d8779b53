/*
 * Saves the user's locale choice through the authentication manager and reports the outcome to the
 * caller as a completion intent. onPreExecute opens a non-cancelable progress dialog with a
 * localized saving label, doInBackground runs doSaveLocale, and onPostExecute dismisses that
 * dialog and packs mSuccess and mReturnString into sCompletedIntent. The constructor used decides
 * the data: the User constructor feeds the permanent save and the JSONObject constructor feeds the
 * transient save. mType must match that choice, because the field the other constructor would set
 * stays null.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.auth.User;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

import org.json.JSONObject;

public class SaveLocaleAsyncTaskPost extends MizeAsyncTask implements PdiConstants{

	private String loggerTag = getClass().getName();
	private User mUser;
	private String mType;
	private JSONObject transientLocaleObj;
	
	public SaveLocaleAsyncTaskPost(Context listener,User user,String type) {
		sListener = listener;
		this.mUser = user;
		this.mType = type;
	}
	
	public SaveLocaleAsyncTaskPost(Context listener,JSONObject localeObj,String type) {
		sListener = listener;
		this.transientLocaleObj = localeObj;
		this.mType = type;
	}
	@Override
	protected Void doInBackground() {
		doSaveLocale();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);

		TextView progressText = (TextView) progress
				.findViewById(R.id.txtLoading);

		// Prefers the localized message for the saving key and falls back to the plain saving
		// string resource when that lookup returns null.
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Msg_Saving)) != null) {
			progressText.setText(LocalizationHelper
					.getMessageDisplayValue(sListener.getResources().getString(
							R.string.Msg_Saving)));
		} else {
			progressText.setText(sListener.getResources().getString(
					R.string.saving));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag,"onPostExecute method");
		try {
			// Relies on progress having been set in onPreExecute. An IllegalArgumentException,
			// thrown when the dialog's window is already detached, is swallowed so that the result
			// is still delivered.
			progress.dismiss();
		} catch (IllegalArgumentException ex) {
			// Ignore it.
		}

		sCompletedIntent = new Intent("com.selvimex.pdi.save_locale_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.save_locale_success_value",mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.save_locale_return_value",mReturnString);
	}

	private void doSaveLocale() {
		Log.d(loggerTag,"doSaveLocale method");
		try{

			AuthenticateManager authenticateManager = new AuthenicateManagerImpl();
			// mType selects the manager call. A value matching neither string makes no call, so
			// checkForSuccess inspects whatever mizeDomain already held.
			if("permanant_locale_save".equals(mType)){
				mizeDomain = authenticateManager.saveLocale(mUser,mType);
			}else if("transient_locale_save".equals(mType)){
				mizeDomain = authenticateManager.saveTransientLocale(transientLocaleObj,mType);
			}
			
			if(checkForSuccess()){
				mReturnString = gson.toJson(mizeDomain.getItems());
			}

		}catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}
}

/*
 * Sends a forgot-password request for the given parameter in the background behind a progress
 * dialog the user cannot cancel, then builds a completion intent with the success flag and the
 * response items as JSON. doInBackground delegates to doForgotPassword, which writes mizeDomain,
 * mReturnString and mSuccess. onPostExecute dismisses the dialog and reads those fields.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

public class ForgotPasswordAsyncTaskPost extends MizeAsyncTask implements PdiConstants{
	
	private String loggerTag = this.getClass().getName();
			
	public ForgotPasswordAsyncTaskPost(Context NotListener,String param) {
		super();
		sListener = NotListener;
		// The parameter is passed as-is to forgotPassword; this class does no validation.
		this.mParam = param;
	}

	@Override
	protected Void doInBackground() {
		doForgotPassword();
		return null;
	}

	@Override
	protected void onPreExecute() {
		
		// The dialog is indeterminate and not cancelable, and the custom progress layout replaces
		// its content.
		progress = ProgressDialog.show(sListener, null, null, true, false);         
		progress.setContentView(R.layout.progress);
		TextView tvLoading = (TextView) progress.findViewById(R.id.txtLoading);
		
		// Localized loading text is applied only when the lookup returns non-null.
		if((LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait))) != null ) {
			tvLoading.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag,"onPostExecute method");
		
		// Dismissing a dialog whose window is detached throws IllegalArgumentException. It is
		// swallowed so the intent below is still built.
		try {
			progress.dismiss();
		}
		catch (IllegalArgumentException e) {
	    }
		
		sCompletedIntent = new Intent("com.selvimex.pdi.forgot_password_return_intent");     
		sCompletedIntent.putExtra("com.selvimex.pdi.forgot_password_success_value", mSuccess);     
		sCompletedIntent.putExtra("com.selvimex.pdi.forgot_password_return_value", mReturnString);	      
					 						
	}
	
	private void doForgotPassword() {
		try {						
			Log.d(loggerTag,"doForgotPassword method");
			mizeDomain = PdiFactory.getMZPDIManager().forgotPassword(mParam);
			if (checkForSuccess()) {
				// Only the items list is serialized, not the metadata.
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
			else {
				// An unsuccessful response forces mSuccess to false, so the receiver never sees
				// true alongside a missing result.
				mSuccess=false;
			}
				
		} catch (Exception e) {
			// When an exception occurs, mSuccess is not touched here. String.valueOf keeps a null
			// message loggable.
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}
}

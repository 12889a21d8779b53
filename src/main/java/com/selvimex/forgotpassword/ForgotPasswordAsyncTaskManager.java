/*
 * Sends a forgot-password request in the background through the PDI manager, using the bundle's
 * "postData" string as the request body.
 */
package com.selvimex.forgotpassword;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.user.ForgotPasswordResult;
import com.selvimex.pdimanager.PdiFactory;

public class ForgotPasswordAsyncTaskManager extends AsyncTaskManager {
	public ForgotPasswordAsyncTaskManager(Activity activityObject,
			Bundle bundle, AsyncTaskListener listener) {
		super(activityObject, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<ForgotPasswordResult> mizeResponse = null;
		try {
			// A missing key gives null, which is passed on unchecked.
			String postData = this.bundle.getString("postData");
			mizeResponse = PdiFactory.getMZPDIManager().forgotPassword(postData);
		} catch(Exception e){
			// Any exception is logged and swallowed, leaving the result null for the listener.
			Log.e(ForgotPasswordAsyncTaskManager.class + "", "Exception:" + e.toString());
			e.printStackTrace();
		}
		return mizeResponse;
	}
}

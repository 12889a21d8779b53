/*
 * Bridges the forgot-password background task to a ForgotPasswordListener; start and progress
 * callbacks are ignored.
 */
package com.selvimex.forgotpassword;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class ForgotPasswordTask implements AsyncTaskListener {
	ForgotPasswordListener forgotPasswordListener;
	public ForgotPasswordTask(ForgotPasswordListener forgotPasswordListener){
		this.forgotPasswordListener = forgotPasswordListener;
	}
	
	
	public void onRecieveForgotPwdTask(Activity context, Bundle forgotpwdBundle){
		// The bundle needs a "postData" entry holding the request body.
		new ForgotPasswordAsyncTaskManager(context, forgotpwdBundle, this).execute();
	}
	@Override
	public void OnTaskStarted() {
		
	}

	@Override
	public void OnTaskCompleted(MizeResponse mizereponse) {
		// Forwarded as is, so a failed request reaches the listener as null.
		forgotPasswordListener.onForgotPasswordListener(mizereponse);
	}

	@Override
	public void OnTaskInProgress(int progressstatus) {
		
	}

}

/*
 * Starts a LoginAsyncTaskManager with itself as the AsyncTaskListener and forwards the completed
 * MizeResponse to the LoginTaskListener given at construction. The start and progress callbacks do
 * nothing.
 */
package com.selvimex.logintask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class LoginTask implements AsyncTaskListener {

	LoginTaskListener loginTaskListener;

	public LoginTask(LoginTaskListener loginTaskListenerObj) {
		loginTaskListener = loginTaskListenerObj;

	}

	/**
	 * The bundle passed as filepath supplies the login fields; each call starts a new task.
	 */
	public void onDoLogin(Activity activity, Bundle filepath) {
		new LoginAsyncTaskManager(activity, filepath, this).execute();
	}

	@Override
	public void OnTaskStarted() {

	}

	// After task is over passes the response to the listener
	public void OnTaskCompleted(MizeResponse responseObject) {
		loginTaskListener.onDoSignInTask(responseObject);
	}

	@Override
	public void OnTaskInProgress(int values) {

	}
}

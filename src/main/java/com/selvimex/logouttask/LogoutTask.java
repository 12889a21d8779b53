/*
 * Starts a LogoutAsyncTaskManager with itself as the AsyncTaskListener and passes the completed
 * response to the LogoutTaskListener supplied at construction.
 */
package com.selvimex.logouttask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class LogoutTask implements AsyncTaskListener {

	LogoutTaskListener logoutTaskListener;

	public LogoutTask(LogoutTaskListener logoutTaskListenerObj) {
		logoutTaskListener = logoutTaskListenerObj;

	}

	/**
	 * Each call creates and executes a new task and hands the bundle through unchanged.
	 */
	public void onDoSignout(Activity activity, Bundle filepath) {
		new LogoutAsyncTaskManager(activity, filepath, this).execute();
	}

	@Override
	public void OnTaskStarted() {

	}

	// After task is over passes the response to the listener
	public void OnTaskCompleted(MizeResponse responseObject) {
		logoutTaskListener.onDoLogoutService(responseObject);
	}

	@Override
	public void OnTaskInProgress(int values) {

	}
}

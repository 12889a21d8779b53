/*
 * Fetches the locale list by calling MZLocalizationManagerImpl.getLocales and returns its
 * MizeResponse unchanged; unlike the other tasks here, it reads nothing from the Bundle.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;

/**
 *
 * @class purpose: Fetch the list of locales from the server
 *
 *
 */
public class RegistrationLocaleAsyncTaskPost extends AsyncTaskManager {

	public RegistrationLocaleAsyncTaskPost(AppCompatActivity currentActivity, Bundle objBundle,
                                           AsyncTaskListener objAsynctaskListener) {
		super(currentActivity, objBundle, objAsynctaskListener);
	}

	/**
	 * Only delegates to the superclass and adds no setup of its own.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected MizeResponse doInBackground(Void... params) {

		// A new manager is created on every run, so no instance is shared between executions.
		MZLocalizationManagerImpl mzAuthenticateManager = new MZLocalizationManagerImpl();
		return mzAuthenticateManager.getLocales();
	}

	@Override
	public void onPostExecute(MizeResponse domain) {
		super.onPostExecute(domain);
	}

}

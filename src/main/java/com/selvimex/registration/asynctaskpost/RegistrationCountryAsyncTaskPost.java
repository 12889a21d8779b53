/*
 * Passes the string stored under COUNTRY_VALUES in the Bundle to
 * AuthenicateManagerImpl.getCountries and returns that call's MizeResponse as the task result.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.domain.MizeResponse;

/**
 *
 * @class purpose: Fetch the list of Countries
 *
 *
 */
public class RegistrationCountryAsyncTaskPost extends AsyncTaskManager {

	/**
	 * Starts empty and is overwritten with the Bundle value, which is null when the key is
	 * missing.
	 */
	protected String mParam = "";

	public RegistrationCountryAsyncTaskPost(AppCompatActivity currentActivity, Bundle objBundle,
                                            AsyncTaskListener objAsynctaskListener) {
		super(currentActivity, objBundle, objAsynctaskListener);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected MizeResponse doInBackground(Void... params) {

		// A failed read is only logged; getCountries then receives whatever mParam already held,
		// which starts as the empty string.
		try {
			mParam = bundle.getString("COUNTRY_VALUES");
		} catch (Exception e) {
			e.printStackTrace();
		}

		AuthenicateManagerImpl mzAuthenticateManager = new AuthenicateManagerImpl();
		return mzAuthenticateManager.getCountries(mParam);
	}

	@Override
	public void onPostExecute(MizeResponse domain) {
		super.onPostExecute(domain);
	}

}

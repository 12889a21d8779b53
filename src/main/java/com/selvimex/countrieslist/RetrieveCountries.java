package com.selvimex.countrieslist;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;

public class RetrieveCountries implements AsyncTaskListener {

	RetrieveCountryListListener countryListListener;
	Activity activity;

	/**
	 * Instantiates a new retrieve countries.
	 */
	public RetrieveCountries(RetrieveCountryListListener listener) {
		super();
		countryListListener = listener;
	}

	/**
	 * Starts loading the list of countries.
	 * 
	 * @param activity
	 *            the activity
	 * @param bundle
	 *            the bundle
	 */
	public void getListOfCountries(Activity activity, Bundle bundle) {
		// Kept so the completion callback has a context for the preference lookup and save.
		this.activity = activity;
		new CountryAsyncTskManager(activity, bundle, this).execute();
	}

	/**
	 * Caches the items only when nothing is stored yet, so an existing list is never overwritten
	 * by a later fetch; the listener is notified whether or not caching happens.
	 */
	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		String res = CommonUtilities.getInstance().getPreference(activity,
				"COUNTRY_LIST");
		// A stored value of "[]" is treated as missing here, as the task does, so it can be
		// replaced.
		if ((res == null || res.isEmpty() || "[]".equals(res)) && mizeResponse != null
				&& mizeResponse.getItems() != null) {
			Gson gson = new Gson();
			String strResponse = gson.toJson(mizeResponse.getItems());
			CommonUtilities.getInstance().savePreference(activity,
					"COUNTRY_LIST", strResponse);
		}
		countryListListener.onRetrieveAllCountriesAsList(mizeResponse);
	}

	@Override
	public void OnTaskStarted() {
	}

	@Override
	public void OnTaskInProgress(int percentage) {
	}

}

/*
 * Loads the country list off the main thread for RetrieveCountries. It answers from the
 * COUNTRY_LIST preference when that holds a non-empty array, and otherwise asks the service at the
 * URL passed in the bundle.
 */
package com.selvimex.countrieslist;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.Country;

import java.util.Arrays;

public class CountryAsyncTskManager extends AsyncTaskManager {

	public CountryAsyncTskManager(Activity ctx, Bundle bundle,
			AsyncTaskListener listener) {
		super(ctx, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		MizeResponse mizeResponse = null;
		try {

			String res = CommonUtilities.getInstance().getPreference(context,
					"COUNTRY_LIST");
			// Null, empty or "[]" counts as no cache, so an empty cached list leads to a fresh
			// fetch.
			if (res != null && !res.isEmpty() && !res.equalsIgnoreCase("[]")) {
				// Serve the cached country list instead of calling the service
				Gson gson = new Gson();
				Country[] data = gson.fromJson(res, Country[].class);
				mizeResponse = new MizeResponse();
				mizeResponse.setItems(Arrays.asList(data));
				ResponseMeta responseMeta = new ResponseMeta();
				// The cached path builds its own meta with status SUCCESS, since there is no
				// service response to supply one.
				responseMeta.setStatus("SUCCESS");
				mizeResponse.setMeta(responseMeta);
				return mizeResponse;
			} else {
				// The bundle value under "json" is used as the service URL.
				String url = bundle.getString("json");
				AuthenicateManagerImpl authenicateManagerImpl = new AuthenicateManagerImpl();
				mizeResponse = authenicateManagerImpl
						.getCountries(url);
				return mizeResponse;
			}

		} catch (Exception e) {
			// A failure, such as unparseable cached JSON, is printed, and the method returns
			// whatever mizeResponse held, which is null if it was not yet assigned.
			e.printStackTrace();
		}
		return mizeResponse;
	}
}

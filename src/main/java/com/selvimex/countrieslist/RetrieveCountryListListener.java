/*
 * Callback that receives the country list response once loading finishes.
 */
package com.selvimex.countrieslist;

import com.selvimex.domain.MizeResponse;

public interface RetrieveCountryListListener {

	public void onRetrieveAllCountriesAsList(MizeResponse response);
}

/*
 * Reads a JSON list of catalog names stored under CUSTOMER_TYPE_VALUES, turns it into a
 * CatalogNamesArray with Gson, and passes it to MZLocalizationManagerImpl.getCatalogs, whose
 * response becomes the task result.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;

/**
 * @class purpose: Fetch the customer type catalogs for registration
 */
public class RegistrationCustomerTypeAsyncTaskPost extends AsyncTaskManager {

    protected String mParam = "";
    /**
     * Set by doInBackground; it is null when the key is missing, because Gson returns null for
     * null input, and that null still reaches getCatalogs.
     */
    CatalogNamesArray catalogNames;

    public RegistrationCustomerTypeAsyncTaskPost(AppCompatActivity currentActivity, Bundle objBundle,
                                                 AsyncTaskListener objAsynctaskListener) {
        super(currentActivity, objBundle, objAsynctaskListener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        // Read and parse errors are only logged; the catalog lookup below runs either way.
        try {
            mParam = bundle.getString("CUSTOMER_TYPE_VALUES");

            Gson gson = new Gson();
            catalogNames= gson.fromJson(mParam, CatalogNamesArray.class);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        MZLocalizationManagerImpl mzAuthenticateManager = new MZLocalizationManagerImpl();

        return mzAuthenticateManager.getCatalogs(catalogNames);

    }

    @Override
    public void onPostExecute(MizeResponse domain) {
        super.onPostExecute(domain);
    }

}

/*
 * Reads a JSON list of catalog names from the Bundle under ADDRESS_TYPE_VALUES, turns it into a
 * CatalogNamesArray with Gson, and asks MZLocalizationManagerImpl for those catalogs, returning
 * its response as the task result.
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
 * @class purpose: Fetch the address type catalogs for registration
 */
public class RegistrationAddressTypeAsyncTaskPost extends AsyncTaskManager {

    protected String mParam = "";
    /**
     * Set in doInBackground; it stays null when the Bundle key is missing, since Gson returns null
     * for null input, and that null is still passed to getCatalogs.
     */
    CatalogNamesArray catalogNames;

    public RegistrationAddressTypeAsyncTaskPost(AppCompatActivity currentActivity, Bundle objBundle, AsyncTaskListener objAsynctaskListener) {
        super(currentActivity, objBundle, objAsynctaskListener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        // Any failure while reading or parsing is only logged, so the catalog request below still
        // runs.
        try {
            mParam = bundle.getString("ADDRESS_TYPE_VALUES");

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

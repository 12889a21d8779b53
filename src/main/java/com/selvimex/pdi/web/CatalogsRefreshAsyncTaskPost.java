/*
 * Asks the localization manager for the catalogs named at construction and, on success, keeps
 * their items as JSON. onPostExecute packs the success flag and that JSON into sCompletedIntent.
 * Unlike the brands and categories tasks, this class adds no progress dialog.
 */
package com.selvimex.pdi.web;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;
import com.selvimex.web.MizeAsyncTask;

/**
 * Fetches the named catalogs in the user's locale and sends them as the catalog refresh broadcast,
 * whose receiver stores them in the local catalog table.
 */
public class CatalogsRefreshAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = getClass().getName();
    private final CatalogNamesArray catalogNames;

    public CatalogsRefreshAsyncTaskPost(Context listener, CatalogNamesArray catalogNames) {
        super();
        sListener = listener;
        this.catalogNames = catalogNames;
    }

    @Override
    protected Void doInBackground() {
        try {
            mizeDomain = MZLocalizationManagerImpl.getMZLocalizationManager().getCatalogs(catalogNames);
            // When checkForSuccess rejects the response, no JSON is built and mSuccess is not
            // touched here.
            if (checkForSuccess()) {
                mReturnString = gson.toJson(mizeDomain.getItems());
            }
        } catch (Exception e) {
            // In this class, only a thrown exception clears mSuccess.
            mSuccess = false;
            Log.e(loggerTag, "" + e.getMessage());
        }
        return null;
    }

    @Override
    public void onPostExecute() {
        sCompletedIntent = new Intent("com.selvimex.pdi.catalog_refresh_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.catalog_refresh_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.catalog_refresh_return_value", mReturnString);
    }
}

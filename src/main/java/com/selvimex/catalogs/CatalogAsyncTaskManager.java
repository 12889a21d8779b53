/*
 * Fetches the requested catalogs in the background through the localization manager and returns
 * them as the task's result; any exception is printed and leaves the result null.
 */
package com.selvimex.catalogs;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;

/**
 * Background task to retrieve the requested catalogs
 *
 */
public class CatalogAsyncTaskManager extends AsyncTaskManager {
    /**
     * The constructor replaces this default with the caller's array, which is stored as given.
     */
    protected CatalogNamesArray mCatalogs = new CatalogNamesArray();

    public CatalogAsyncTaskManager(Activity activity, Bundle bundle, AsyncTaskListener listener, CatalogNamesArray catalogs) {
        super(activity, bundle, listener);
        this.mCatalogs = catalogs;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<CatalogItem> catalogItems = null;
        try {
            catalogItems = MZLocalizationManagerImpl.getMZLocalizationManager().getCatalogs(mCatalogs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null after a failure, so completion handlers must check for it.
        return catalogItems;
    }
}

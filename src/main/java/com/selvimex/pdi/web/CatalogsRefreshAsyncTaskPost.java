package com.selvimex.pdi.web;

import android.content.Context;
import android.util.Log;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;
import com.selvimex.web.MizeAsyncTask;

/**
 * Fetches the named catalogs in the user's locale and stores them in the local catalog table, so
 * the screens that read catalogs offline see the current entries.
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
            if (checkForSuccess() && mizeDomain.getItems() != null) {
                CatalogItem[] catalogs = gson.fromJson(gson.toJson(mizeDomain.getItems()), CatalogItem[].class);
                LocalizationHelper.getInstance().datasource.setLocaleCatalogs(catalogs, sListener);
            } else {
                mSuccess = false;
            }
        } catch (Exception e) {
            mSuccess = false;
            Log.e(loggerTag, "" + e.getMessage());
        }
        return null;
    }

    @Override
    public void onPostExecute() {
    }
}

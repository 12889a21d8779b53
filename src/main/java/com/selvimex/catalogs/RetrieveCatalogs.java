package com.selvimex.catalogs;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogNamesArray;

/**
 * Handles asynchronous catalog list calls
 *
 */
public class RetrieveCatalogs implements AsyncTaskListener {

    public RetrieveCatalogListListener catalogListListener;

    /**
     * Constructor for catalog list retriever
     * @param catalogListListener receives the retrieved catalog list
     */
    public RetrieveCatalogs(RetrieveCatalogListListener catalogListListener) {
        this.catalogListListener = catalogListListener;
    }

    /**
     * Starts the background load; the result arrives later through OnTaskCompleted on the
     * listener.
     */
    public void getListOfCatalogs(Activity activity, Bundle bundle, CatalogNamesArray catalogs) {
        CatalogAsyncTaskManager masterCatalogListManager = new CatalogAsyncTaskManager(activity, bundle, this, catalogs);
        masterCatalogListManager.execute();
    }

    @Override
    public void OnTaskStarted() {
        //Current no task needed
    }

    @Override
    public void OnTaskCompleted(MizeResponse result) {
        //Passes back to listener the result
        catalogListListener.onRetrieveAllCatalogsAsList(result);
    }

    @Override
    public void OnTaskInProgress(int percentprogress) {
        //Currently no task needed
    }


}

package com.selvimex.catalogs;

import com.selvimex.domain.MizeResponse;

/**
 * Listener used to handle catalog list items asynchronously from network
 */
public interface RetrieveCatalogListListener {
    /**
     * Receives the raw response, which may be null if loading failed.
     */
    void onRetrieveAllCatalogsAsList(MizeResponse catalogItem);
}

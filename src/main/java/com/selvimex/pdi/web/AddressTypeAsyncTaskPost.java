/*
 * Builds a one-entry catalog request naming AddressType and passes it to
 * CatalogsRefreshAsyncTaskPost, which does the fetch and the reporting.
 */
package com.selvimex.pdi.web;

import android.content.Context;

import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;

import java.util.ArrayList;
import java.util.Collections;

/** Refreshes the "AddressType" catalog that the profile screen's address type list is built from. */
public class AddressTypeAsyncTaskPost extends CatalogsRefreshAsyncTaskPost {

    public AddressTypeAsyncTaskPost(Context listener) {
        super(listener, addressTypeCatalog());
    }

    /**
     * Static because it must run before super(), which has to be the constructor's first
     * statement. The single name is copied into a modifiable ArrayList.
     */
    private static CatalogNamesArray addressTypeCatalog() {
        CatalogNames addressType = new CatalogNames();
        addressType.setCatalogName("AddressType");
        CatalogNamesArray names = new CatalogNamesArray();
        names.setCatalogNames(new ArrayList<>(Collections.singletonList(addressType)));
        return names;
    }
}

/*
 * Declares the localization calls, each returning a MizeResponse. They fetch locales, refresh
 * catalogs from a names object or a raw request string, refresh labels or messages from a request
 * string, and build a page's label or message request from a Context, a label list and a type.
 */
package com.selvimex.localizationapi;

import android.content.Context;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.localization.Label;

import java.util.List;

/**
 * Client for the localization services: locales, catalogs, labels and messages.
 */
public interface MZLocalizationManager {

    MizeResponse getLocales();

    MizeResponse<CatalogItem> getCatalogs(CatalogNamesArray catalogNames);

    MizeResponse<CatalogItem> getCatalogs(String catalogRequest);

    MizeResponse getLocalizationLabels(String labelRequest);

    MizeResponse getLocalizationMessages(String messageRequest);

    MizeResponse getPageLabels(Context context, List<Label> labels, String type);
}

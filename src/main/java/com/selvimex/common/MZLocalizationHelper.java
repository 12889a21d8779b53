/*
 * Requests the named catalogs from the catalog service through RetrieveCatalogs, which reports
 * back to this class as its listener. On success, the returned items are written into the locale
 * data source and the whole store is read back. setCatalogsData then rebuilds the static
 * catalogsMap and sends dropdown entries, together with curCatDefn, to the GetAsyncTaskListener.
 * On a failure that carries app messages, the cached catalogs are used the same way.
 * getAppCatalogs must be the entry point, since it sets the asked names that setCatalogsData
 * needs.
 */
package com.selvimex.common;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.catalogs.RetrieveCatalogListListener;
import com.selvimex.catalogs.RetrieveCatalogs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.localization.Locale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches catalogs, caches them in the local locale store, builds the shared code-to-name map, and
 * passes the asked catalog's entries to the listener.
 */
public class MZLocalizationHelper implements RetrieveCatalogListListener {

    private AppCompatActivity mActivityInstance;
    private GetAsyncTaskListener getAsyncTaskListener;
    /**
     * Shared across all instances: maps entry code to entry name over every cached catalog, and is
     * replaced wholesale each time setCatalogsData runs.
     */
    public static Map<String, String> catalogsMap;
    /**
     * Passed back unchanged with the dropdown list so the listener can tell which definition the
     * entries belong to.
     */
    private CatalogDefn curCatDefn;
    /**
     * Set by getAppCatalogs; setCatalogsData reads it when choosing which catalog to report.
     */
    private List<String> askedCatalogs;

    public MZLocalizationHelper(AppCompatActivity mActivityInstance, GetAsyncTaskListener cataloglListener, CatalogDefn curCatDefn) {

        this.mActivityInstance = mActivityInstance;
        this.getAsyncTaskListener = cataloglListener;
        this.curCatDefn = curCatDefn;
    }

    @Override
    public void onRetrieveAllCatalogsAsList(MizeResponse response) {

        Gson gson = new Gson();

        // A null response does nothing, so the listener is not called. The status check ignores
        // case.
        if (response != null) {
            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                // The items are turned back into JSON so that the handler can parse them as
                // CatalogItem[].
                String jsonItems = gson.toJson(response.getItems());
                handleRetrieveAllCatalogsSuccess(jsonItems);
            } else {
                String metaJson = gson.toJson(response.getMeta());
                handleRetrieveAllCatalogsFailure(metaJson);
            }
        }
    }

    private void handleRetrieveAllCatalogsSuccess(String jsonItems) {

        Gson gson = new Gson();

        CatalogItem[] catalogItems = gson.fromJson(jsonItems, CatalogItem[].class);
        if (catalogItems != null) {

            saveLocaleCatalogsToDB(mActivityInstance, catalogItems);
        }

        // The shared data source is closed once the response has been handled, on both the success
        // and the failure path.
        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource.close();

    }

    private void handleRetrieveAllCatalogsFailure(String metaJson) {

        Gson gson = new Gson();

        Meta meta = gson.fromJson(metaJson, Meta.class);
        if (meta != null) {
            // Cached catalogs are used only when the failure carries at least one app message;
            // otherwise nothing is reported to the listener.
            if (meta.getAppMessages() != null)
                if (meta.getAppMessages().size() > 0) {

                    List<CatalogItem> itemList = retrieveCatalogsFromDB(mActivityInstance);
                    setCatalogsData(itemList);

                }
        }
        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource.close();

    }

    public void saveLocaleCatalogsToDB(AppCompatActivity appCompatActivity, CatalogItem[] catalogItemsArray) {

        // A null or empty array writes nothing and triggers no callback. After writing, the whole
        // store is read back, so the map covers earlier cached catalogs as well as the new ones.
        if (catalogItemsArray != null && catalogItemsArray.length > 0) {

            com.selvimex.androidutils.localization.LocalizationHelper
                    .getInstance().datasource.setLocaleCatalogs(catalogItemsArray,
                    appCompatActivity);

            List<CatalogItem> catalogItemList = retrieveCatalogsFromDB(appCompatActivity);

            setCatalogsData(catalogItemList);

        }
    }

    public List<CatalogItem> retrieveCatalogsFromDB(AppCompatActivity appCompatActivity) {

        // Reads every cached catalog item and closes the data source before returning them.
        List<CatalogItem> lst = com.selvimex.androidutils.localization.LocalizationHelper
                .getInstance().datasource.getLocaleCatalogs(appCompatActivity);


        com.selvimex.androidutils.localization.LocalizationHelper
                .getInstance().datasource.close();

        return lst;
    }

    /**
     * @name getAppCatalogs
     * @desc get fresh catalogs from catalog service.
     */
    public void getAppCatalogs(AppCompatActivity activity, List<String> activityCatalogs) {
        // Stores the activity and names for the callback path. The service reply arrives later,
        // through onRetrieveAllCatalogsAsList, because this object is passed as the listener.
        this.mActivityInstance = activity;
        this.askedCatalogs = activityCatalogs;
        CatalogNamesArray catalogNamesArray = constructCatalogs(activityCatalogs);
        RetrieveCatalogs retrieveCatalogs = new RetrieveCatalogs(this);
        retrieveCatalogs.getListOfCatalogs(activity, null, catalogNamesArray);

    }

    /**
     * Builds one request entry per catalog name. A null or empty list gives an array with no names
     * set. If an exception is thrown while building, it is swallowed and the names are not set
     * either, since setCatalogNames runs only after the loop.
     */
    private CatalogNamesArray constructCatalogs(List<String> activityCatalogs) {

        CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
        List<CatalogNames> list = new ArrayList<>();

        if (activityCatalogs != null) {

            try {

                if (activityCatalogs.size() > 0) {
                    for (int i = 0; i < activityCatalogs.size(); i++) {
                        CatalogNames catalogNames = new CatalogNames();
                        catalogNames = createCatalog(activityCatalogs.get(i), catalogNames);
                        list.add(catalogNames);
                    }
                    catalogNamesArray.setCatalogNames(list);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return catalogNamesArray;
    }

    /**
     * Fills the given object and returns it: one entry holding one localized entry whose locale
     * has empty language and country codes, with no last access time.
     */
    private CatalogNames createCatalog(String catalogName, CatalogNames catalogNames) {

        Locale locale = new Locale();
        locale.setLanguageCode("");
        locale.setCountryCode("");
        CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
        catalogEntryIntl.setLocale(locale);
        List<CatalogEntryIntl> arrCatalogEntryIntl = new ArrayList<>();
        arrCatalogEntryIntl.add(catalogEntryIntl);
        CatalogEntry catalogEntry = new CatalogEntry();
        catalogEntry.setCatalogEntryIntl(arrCatalogEntryIntl);
        List<CatalogEntry> arrCatalogEntry = new ArrayList<>();
        arrCatalogEntry.add(catalogEntry);
        catalogNames.setCatalogName(catalogName);
        catalogNames.setCatalogEntry(arrCatalogEntry);
        catalogNames.setLastAccessedTime(null);
        return catalogNames;
    }

    /**
     * @param catalogItems
     * @name setCatalogsData
     * @desc create map of catalogsMap using entrycode and entry name
     * and call back the task listener with the entries of the asked catalog
     */
    public void setCatalogsData(List<CatalogItem> catalogItems) {
        // Later catalogs overwrite earlier ones when entry codes repeat. A null list throws here,
        // before the null check below; items with null entry caches are skipped.
        catalogsMap = new HashMap<>();
        for (int i = 0; i < catalogItems.size(); i++) {
            if (catalogItems.get(i).getCatalogEntryCaches() == null)
                continue;
            for (int j = 0; j < catalogItems.get(i).getCatalogEntryCaches().size(); j++) {
                catalogsMap.put(catalogItems.get(i).getCatalogEntryCaches().get(j).getEntryCode(),
                        catalogItems.get(i).getCatalogEntryCaches().get(j).getEntryName());
            }
        }

        if (getAsyncTaskListener != null) {
            System.out.println(" localizationCataloglListener called  == ");
            if (catalogItems != null && catalogItems.size() != 0) {
                // The asked catalog feeds the listener; the map covers all of them.
                CatalogItem asked = catalogItems.get(0);
                for (CatalogItem item : catalogItems)
                    if (askedCatalogs.contains(item.getCatalogName()))
                        asked = item;
                List<CatalogEntryCaches> itemsList = asked.getCatalogEntryCaches();
                // The listener is called only when the chosen catalog has entries; each entry
                // becomes a DropdownModel carrying its code, name, active flag and default flag.
                if (itemsList != null && itemsList.size() > 0) {
                    ArrayList<DropdownModel> dropdownModelArrayList = new ArrayList<>(itemsList.size());
                    for (CatalogEntryCaches catalogEntryCaches : itemsList) {
                        DropdownModel dropdownModel = new DropdownModel();
                        dropdownModel.setCode(catalogEntryCaches.getEntryCode());
                        dropdownModel.setName(catalogEntryCaches.getEntryName());
                        dropdownModel.setIsActive(catalogEntryCaches.getIsActive());
                        dropdownModel.setIsDefault(catalogEntryCaches.getIsDefault());
                        dropdownModelArrayList.add(dropdownModel);
                    }
                    getAsyncTaskListener.OnTaskCompleted(dropdownModelArrayList, curCatDefn);
                }
            }
        }
    }
}

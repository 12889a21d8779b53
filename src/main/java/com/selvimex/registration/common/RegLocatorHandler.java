/*
 * Fills a spinner with the entries of a location catalog and keeps the last location search
 * results in one shared instance. getLocatorCatalogs looks up the catalog by code through
 * LocalizationHelper's datasource and appends the first catalog's entries to the caller's list. It
 * then builds labels from entry codes or names, picks the position of the default entry and
 * installs an adapter. Any exception is printed, and the list is returned as far as it was built.
 */
package com.selvimex.registration.common;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.registration.R;

import java.util.List;

/**
 * RegLocatorHandler is a singleton class that holds the location results and
 * loads catalog entries into spinners for the location activity
 */
public class RegLocatorHandler {

    private List<LocationItem> resultLocationItem;
    private AppCompatActivity activity;

    /**
     * Created eagerly when the class loads; every caller shares these results.
     */
    private static RegLocatorHandler ourInstance = new RegLocatorHandler();

    public static RegLocatorHandler getInstance() {
        return ourInstance;
    }

    private RegLocatorHandler() {
    }


    public List<LocationItem> getResultLocationItem() {
        return resultLocationItem;
    }

    public void setResultLocationItem(List<LocationItem> resultLocationItem, AppCompatActivity activity) {
        this.resultLocationItem = resultLocationItem;
        this.activity = activity;
    }

    /**
     * The passed list is changed in place and also returned. Entries already in it come before the
     * catalog's entries, and repeated calls with the same list add the entries again.
     */
    public List<CatalogEntryCaches> getLocatorCatalogs(String catalogueCode, List<CatalogEntryCaches> catalogEntryCachesList, Spinner spinner, AppCompatActivity activity, int index, boolean isAllowAutoRegistrationEligible, boolean isFieldMode){
        List<CatalogEntryCaches> catalogEntryCachesClone = null;
        try {

            // Catalogs are read through the activity parameter.
            List<CatalogItem> catlogItemList  = LocalizationHelper.getInstance().datasource.getCatalogs(activity, catalogueCode);
            // Only the first catalog item's entries are used; a null or empty result leaves the
            // clone null.
            catalogEntryCachesClone = catlogItemList != null && catlogItemList.size() != 0 ?
                    catlogItemList.get(0).getCatalogEntryCaches() : null;
            // When no catalog is found the clone is null and nothing is appended.
            if (catalogEntryCachesClone != null) {
                for(CatalogEntryCaches catalogEntryCaches : catalogEntryCachesClone) {
                    catalogEntryCachesList.add(catalogEntryCaches);
                }
            }

            // Spinner labels: entry codes in field mode, entry names otherwise
            String category[] = new String[catalogEntryCachesList.size()];
            // count advances for null entries too, so each label keeps the index of its entry; a
            // null entry leaves a null label.
            int count = 0;
            for(CatalogEntryCaches s : catalogEntryCachesList) {

                if(s != null) {

                    if (isFieldMode) {
                        category[count] = s.getEntryCode();
                    } else {
                        category[count] = s.getEntryName();
                    }
                    // A default entry overrides the caller's index only when auto-registration
                    // eligibility is false. With several defaults the last one wins: defaults at
                    // positions 1 and 3 give index 3. A null getIsDefault throws, and the adapter
                    // is then never set.
                    if ((s.getIsDefault().equalsIgnoreCase("Y"))
                            && (!isAllowAutoRegistrationEligible)) {
                        index = count;
                    }

                }
                count++;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.locator_simple_spinner_item_medium, category);
            if(spinner != null){
                spinner.setAdapter(adapter);
                // The selection is set after setAdapter so the index refers to the new items; an
                // ActionBarSpinner also notifies its extra listener here.
                spinner.setSelection(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return catalogEntryCachesList;
    }
}

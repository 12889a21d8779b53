/*
 * Keeps the location search results in a single shared instance and fills spinners from catalog
 * data. getLocatorCatalogs looks up a catalog by code and appends the first matching catalog's
 * entries to the caller's list. It then binds the codes or names of the whole list to a spinner
 * and selects the entry marked as default unless checkSort is true.
 */
package com.selvimex.locator.common;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;

import java.util.LinkedList;
import java.util.List;

public class LocatorHandler {
    private static LocatorHandler ourInstance = new LocatorHandler();
    /**
     * Null until setResultLocationItem is called.
     */
    private LinkedList<LocationItem> resultLocationItem;

    public static LocatorHandler getInstance(){
        return ourInstance;
    }

    private LocatorHandler(){

    }

    public LinkedList<LocationItem> getResultLocationItem() {
        return resultLocationItem;
    }

    public void setResultLocationItem(LinkedList<LocationItem> resultLocationItem) {
        this.resultLocationItem = resultLocationItem;
    }

    /**
     * The code at a spinner's selected position, or "" when the code list is not loaded or holds
     * no code there.
     */
    public String getSelectedCode(String[] codes, int position) {
        if (codes == null || position < 0 || position >= codes.length || codes[position] == null) {
            return "";
        }
        return codes[position];
    }

    public List<CatalogEntryCaches> getLocatorCatalogs(String catalogCode, List<CatalogEntryCaches> locatorSortBy, Spinner sortByTxt, AppCompatActivity appCompatActivity, int selSortById, boolean checkSort, boolean isDrop) {
        try {
            List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(LocatorSpecs.getInstance().getActivityInstance(), catalogCode);
            List<CatalogEntryCaches> catalogEntryCaches = null;
            // Only the first catalog returned for the code is used.
            if(catalogItemList!=null && (catalogItemList.size()!=0)){
                catalogEntryCaches = catalogItemList.get(0).getCatalogEntryCaches();
            }
            // If no catalog is found, catalogEntryCaches is null and nothing is appended to
            // locatorSortBy.
            if (catalogEntryCaches != null) {
                for (CatalogEntryCaches catalogEntryCaches1 : catalogEntryCaches) {
                    locatorSortBy.add(catalogEntryCaches1);
                }
            }

            // The array is sized from the whole list, including entries the caller already had, so
            // those are shown too; a null entry leaves a null slot.
            String[] items = new String[locatorSortBy.size()];

            int counter = 0;
            for (CatalogEntryCaches catalogEntryCaches1 : locatorSortBy) {

                if (catalogEntryCaches1 != null) {
                    if(isDrop){
                        items[counter] = catalogEntryCaches1.getEntryCode();
                    }else{
                        items[counter] = catalogEntryCaches1.getEntryName();
                    }
                    // With several defaults the last one wins: defaults at positions 1 and 3
                    // select 3. selSortById is a parameter, so the caller's own value does not
                    // change.
                    if (("Y".equalsIgnoreCase(catalogEntryCaches1.getIsDefault())) && (!checkSort)) {
                        selSortById = counter;
                    }
                }
                // The counter also advances on null entries, so each array slot matches its
                // position in the list.
                counter++;
            }

            ArrayAdapter adapterType = new ArrayAdapter<>(appCompatActivity,
                    R.layout.locator_simple_spinner_item_medium, items);

            if (sortByTxt != null) {
                sortByTxt.setAdapter(adapterType);
                sortByTxt.setSelection(selSortById);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return locatorSortBy;
    }
}

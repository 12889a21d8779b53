/*
 * Helpers for lists of catalog entries: choosing which position a spinner should select, adding a
 * blank first entry, and translating between entry codes and names. Default positions come from
 * entries whose isDefault equals "Y" in any case, and code and name matches also ignore case. The
 * methods that take a catalog id read catalogs through the LocalizationHelper singleton's
 * datasource and search only the entries of the first catalog returned. A shared instance is kept
 * in a static field that both getInstance and the constructor set.
 */
package com.selvimex.androidutils.catalogs;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;

import java.util.ArrayList;
import java.util.List;

public class CatalogUtils {
    /**
     * Every constructor call overwrites this field, so getInstance returns the most recently built
     * instance, not necessarily the first.
     */
    private static CatalogUtils catalogUtils;
    private final String YES = "Y";

    public CatalogUtils() {
        catalogUtils = this;
    }

    public static CatalogUtils getInstance() {
        if (catalogUtils == null) {
            catalogUtils = new CatalogUtils();
        }
        return catalogUtils;
    }

    /**
     * Returns the last index whose isDefault is "Y". For example, defaults at 2 and 5 give 5. A
     * null list, an empty list or a list with no default gives 0.
     */
    public int getDefaultCatalogPosition(List<CatalogEntryCaches> catalogEntryCacheses) {
        int selectedPosition = 0;
        if (catalogEntryCacheses != null) {
            for (int i = 0; i < catalogEntryCacheses.size(); i++) {
                if (catalogEntryCacheses.get(i) != null && catalogEntryCacheses.get(i).getIsDefault() != null && catalogEntryCacheses.get(i).getIsDefault().equalsIgnoreCase(YES)) {
                    selectedPosition = i;
                }
            }
        }
        return selectedPosition;
    }

    /**
     * Unlike getDefaultCatalogPosition, this stops at the first default, so defaults at 2 and 5
     * return the entry at 2. It returns null when there is no default.
     */
    public CatalogEntryCaches getDefaultCatalogEntryCache(List<CatalogEntryCaches> catalogEntryCacheses) {
        if (catalogEntryCacheses != null) {
            for (int i = 0; i < catalogEntryCacheses.size(); i++) {
                if (catalogEntryCacheses.get(i) != null && catalogEntryCacheses.get(i).getIsDefault() != null && catalogEntryCacheses.get(i).getIsDefault().equalsIgnoreCase(YES)) {
                    return catalogEntryCacheses.get(i);
                }
            }
        }
        return null;
    }

    /**
     * A null or empty entryCode falls back to the last-default rule of the one-argument overload.
     * Otherwise it returns the first position from 1 up whose code equals entryCode ignoring case.
     * No match gives 0, which after addEmptyValues is the blank row.
     */
    public int getDefaultCatalogPosition(List<CatalogEntryCaches> catalogEntryCacheses, String entryCode) {
        int selectedPosition = 0;
        if (catalogEntryCacheses != null) {
            if (entryCode == null || entryCode.isEmpty()) {
                for (int i = 0; i < catalogEntryCacheses.size(); i++) {
                    if (catalogEntryCacheses.get(i) != null && catalogEntryCacheses.get(i).getIsDefault() != null && catalogEntryCacheses.get(i).getIsDefault().equalsIgnoreCase(YES)) {
                        selectedPosition = i;
                    }
                }
            } else {
                if (catalogEntryCacheses.size() > 0) {
                    // Index 0 is skipped when matching by entry code
                    for (int i = 1; i < catalogEntryCacheses.size(); i++) {
                        if (catalogEntryCacheses.get(i) != null && catalogEntryCacheses.get(i).getEntryCode() != null && entryCode.equalsIgnoreCase(catalogEntryCacheses.get(i).getEntryCode())) {
                            selectedPosition = i;
                            break;
                        }
                    }
                }
            }
        }
        return selectedPosition;
    }

    /**
     * Inserts a blank entry, with empty code and name, at index 0 of the given list itself,
     * shifting every other entry up by one, and returns that same list. A null list is returned as
     * null. Calling it twice adds two blanks.
     */
    public ArrayList<CatalogEntryCaches> addEmptyValues(ArrayList<CatalogEntryCaches> catalogEntryCacheses) {
        if (catalogEntryCacheses != null) {
            CatalogEntryCaches catalogEntryCaches = new CatalogEntryCaches();
            catalogEntryCaches.setEntryCode("");
            catalogEntryCaches.setEntryName("");
            catalogEntryCacheses.add(0, catalogEntryCaches);
        }
        return catalogEntryCacheses;
    }

    public List<CatalogItem> getCatalogsFromDB(String catalogId, AppCompatActivity context) {
        return LocalizationHelper.getInstance().datasource.getCatalogs(context, catalogId);
    }

    public String getNameFromCatalog(AppCompatActivity context, String catalogId, String code) {
        // Starts as the code, so an unknown code comes back unchanged; for example, "X9" with no
        // matching entry returns "X9".
        String result = code;
        List<CatalogItem> catalogs = LocalizationHelper.getInstance().datasource.getCatalogs(context, catalogId);
        List<CatalogEntryCaches> catalogEntryCacheses = null;
        if (catalogs != null && catalogs.size() != 0) {
            // Only the first catalog returned for this id is searched.
            catalogEntryCacheses = catalogs.get(0).getCatalogEntryCaches();
        }
        if (catalogEntryCacheses != null) {
            for (int i = 0; i < catalogEntryCacheses.size(); i++) {
                if (catalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(code)) {
                    result = catalogEntryCacheses.get(i).getEntryName();
                    break;
                }
            }
        }
        return result;
    }

    public String getCodeFromCatalog(AppCompatActivity context, String catalogId, String name) {
        // An unknown name is returned as-is in place of a code.
        String result = name;
        List<CatalogItem> catalogs = LocalizationHelper.getInstance().datasource.getCatalogs(context, catalogId);
        List<CatalogEntryCaches> catalogEntryCacheses = null;
        if (catalogs != null && catalogs.size() != 0) {
            catalogEntryCacheses = catalogs.get(0).getCatalogEntryCaches();
        }
        if (catalogEntryCacheses != null) {
            for (int i = 0; i < catalogEntryCacheses.size(); i++) {
                if (catalogEntryCacheses.get(i).getEntryName().equalsIgnoreCase(name)) {
                    result = catalogEntryCacheses.get(i).getEntryCode();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the index of the first entry whose code equals code ignoring case. A null code, a
     * null list or no match gives 0. Unlike the entryCode overload, index 0 is part of the search
     * here.
     */
    public int getSlectdPositionFromCatalog(ArrayList<CatalogEntryCaches> catalogEntryCacheses, String code) {
        int position = 0;
        if (code != null && catalogEntryCacheses != null) {
            try {
                if (catalogEntryCacheses.size() > 0) {
                    for (int i = 0; i < catalogEntryCacheses.size(); i++) {
                        if (catalogEntryCacheses.get(i) != null && catalogEntryCacheses.get(i).getEntryCode() != null && catalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(code)) {
                            position = i;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    public boolean isValidCatalogEntryCode(AppCompatActivity context, String catalogId, String entryCode) {
        // Stays false unless some entry code in the first catalog equals entryCode ignoring case.
        // No catalogs, or a first catalog without entries, gives false.
        boolean result = false;
        List<CatalogItem> catalogs = LocalizationHelper.getInstance().datasource.getCatalogs(context, catalogId);
        List<CatalogEntryCaches> catalogEntryCacheses = null;
        if (catalogs != null && catalogs.size() != 0) {
            catalogEntryCacheses = catalogs.get(0).getCatalogEntryCaches();
        }
        if (catalogEntryCacheses != null) {
            for (int i = 0; i < catalogEntryCacheses.size(); i++) {
                if (catalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(entryCode)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}

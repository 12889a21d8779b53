/*
 * Persists the inspection app's local data in SQLite: localized catalogs and labels, inspection
 * forms, offline form drafts, form templates, validation responses, metas and form-type lists.
 * Most objects are turned into JSON with Gson and stored in one text column next to a few key
 * columns, then parsed back on read. Nearly every public method first checks dbIsOpen. Most also
 * read the current tenant, language, country or login id from the "USER_PREF" shared preferences,
 * so open must run first and those preferences decide which rows each call sees. Catalog and label
 * writes first read the rows stored for the same locale, then update the matches and insert the
 * rest.
 */
package com.selvimex.pdi.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.db.MizeDataSource;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.localization.Label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Works on the database handle it inherits from MizeDataSource; the helper below fills that handle
 * in open and releases it in close.
 */
public class PDIDataSource extends MizeDataSource {

    // Database fields
    private MizeSQLiteHelper dbHelper;
    /**
     * cursorToForm reads position 0 as the JSON form array and cursorToSync reads position 2 as
     * the sync flag. So inspectionform must stay first in these two arrays, and synced must stay
     * third in users_columns.
     */
    private String[] inspection_form_columns = { "inspectionform", "inspection_id", "synced", "ready_to_sync", "login_id" };
    private String[] users_columns = { "inspectionform", "inspection_id", "synced", "login_id" };
    /**
     * cursorToMeta and both cursorToCatalog overloads read position 0, so meta and catalog must
     * stay first in these arrays.
     */
    private String[] metas_columns = { "meta", "inspection_id" };
    private String[] catalogs_columns = { "catalog", "catalog_id" };
    /**
     * cursorToLabel reads these by name, so their order is free. getLocaleLabels passes this list
     * for either localization table, so every name here must exist in both tables.
     */
    private String[] locale_labels_columns = { "tenant_id","language_code","country_code",
            "label_value","last_accessed_time","label_code" };
    /**
     * cursorToCatalogObject looks these up by name. The defaultItem columns written on insert are
     * not in this list and are never read back into a CatalogItem.
     */
    private String[] locale_catalog_columns = { "tenant_id","language_code","country_code",
            "catalog_id","catalog_name","catalog_entry_caches","last_accessed_time" };
    /**
     * Used by getFormTemplates and getTemplates, which read the id, the synced flag and the JSON
     * definition by column name.
     */
    private String[] form_definition_columns = { "form_definition", "form_definition_id", "synced", "login_id" };
    /**
     * Single-column projections, so getFormTypes and getValidationResponse get back only the
     * stored text.
     */
    private String[] columns_form_types = { "form_types" };
    private String[] columns_validation_response = { "validation_response" };

    /**
     * Only builds the helper; there is no database handle until open is called.
     */
    public PDIDataSource(Context context) {
        dbHelper = new MizeSQLiteHelper(context);
    }

    @Override
    public void open() throws SQLException {
        // getWritableDatabase creates or upgrades the file as needed. onCreate is then called on
        // every open, not only when the file is first created, so whatever it does has to cope
        // with a schema that already exists.
        database = dbHelper.getWritableDatabase();
        dbHelper.onCreate(database);
    }

    public void close() {
        // Releases the handle that open obtained; open has to run again before any further reads
        // or writes.
        dbHelper.close();
    }

    /**
     * Returns every refreshcatalogs row for the current tenant, language and country, or null when
     * the database is not open. Missing preferences default to empty strings, so an unset locale
     * matches only rows that were stored with empty locale columns.
     */
    public List<CatalogItem> getLocaleCatalogs(AppCompatActivity activity)
    {
        if (!dbIsOpen()) {
            return null;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String tenantId = userSettings.getString("TENANT_ID", "");
        String languageCode = userSettings.getString("LANG_CODE", "");
        String countryCode = userSettings.getString("COUNTRY_CODE", "");

        List<CatalogItem> lstItems = new ArrayList<>();
        // The placeholders are bound in the order language, country, tenant, which is also the
        // order of the argument array.
        Cursor cursor = database.query("refreshcatalogs", locale_catalog_columns,
                "language_code = ? AND country_code = ? AND tenant_id = ?",
                new String[] { languageCode, countryCode, tenantId }, null, null, null);
        if(cursor != null) {
            // On an empty result, moveToFirst leaves the cursor where isAfterLast is true. The
            // loop is then skipped and an empty list is returned, not null.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                CatalogItem item = cursorToCatalogObject(cursor);
                lstItems.add(item);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return lstItems;
    }
    /**
     * Same as getLocaleCatalogs, narrowed to one catalog name. String.valueOf binds a null name as
     * the text "null" instead of throwing.
     */
    public List<CatalogItem> getCatalogs(AppCompatActivity activity,String catalogName)
    {
        if (!dbIsOpen()) {
            return null;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String tenantId = userSettings.getString("TENANT_ID", "");
        String languageCode = userSettings.getString("LANG_CODE", "");
        String countryCode = userSettings.getString("COUNTRY_CODE", "");

        List<CatalogItem> lstItems = new ArrayList<>();
        Cursor cursor = database.query("refreshcatalogs", locale_catalog_columns,
                "language_code = ? AND country_code = ? AND tenant_id = ? AND catalog_name = ?",
                new String[] { languageCode, countryCode, tenantId, String.valueOf(catalogName) }, null, null, null);

        if(cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                CatalogItem item = cursorToCatalogObject(cursor);
                lstItems.add(item);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return lstItems;
    }

    /**
     * Chooses the write path. When rows already exist for this locale and the incoming array is
     * non-empty, updateCatalogRecord merges by catalog id; otherwise every item goes through
     * insertCatalogRow. Example: a first sync with 3 items and no stored rows inserts up to 3
     * rows, and a later sync with the same 3 ids updates those rows in place.
     */
    public void setLocaleCatalogs(CatalogItem[] catalogItems, AppCompatActivity activity) {
        if (!dbIsOpen()) {
            return;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String languageCode = userSettings.getString("LANG_CODE", "");
        String countryCode = userSettings.getString("COUNTRY_CODE", "");
        String tenantId = userSettings.getString("TENANT_ID", "");

        ContentValues values = new ContentValues();
        // The rows already stored for the same preference locale decide the path below, so updates
        // and reads stay inside one tenant and language.
        List<CatalogItem> lstItems = getLocaleCatalogs(activity);
        if(lstItems.size()>0 && catalogItems.length>0 )
            updateCatalogRecord(catalogItems, values, languageCode, countryCode, tenantId, lstItems);
        else
            insertCatalogRecord(catalogItems, values, languageCode, countryCode, tenantId);
    }

    /**
     * Inserts the items in array order. The shared ContentValues is not cleared between items, but
     * insertCatalogRow overwrites every key it sets, so no value carries over from one inserted
     * row to the next.
     */
    private void insertCatalogRecord(CatalogItem[] catalogItems, ContentValues values, String languageCode, String countryCode, String tenantId) {

        for (int i = 0; i < catalogItems.length; i++) {
            insertCatalogRow(catalogItems, values, languageCode, countryCode, tenantId, i);
        }
    }

    /**
     * Inserts one refreshcatalogs row for item i, but only when the item has at least one entry
     * cache; an item with a null or empty cache list is dropped without notice. Null text fields
     * become empty strings, so each inserted row carries all nine keys.
     */
    private void insertCatalogRow(CatalogItem[] catalogItems, ContentValues values, String languageCode, String countryCode, String tenantId, int i) {

        if(catalogItems[i].getCatalogEntryCaches() != null && catalogItems[i].getCatalogEntryCaches().size()>0) {
            // All entry caches are stored as one JSON array string, which cursorToCatalogObject
            // parses back into CatalogEntryCaches[].
            values.put("catalog_entry_caches", new Gson().toJson(catalogItems[i].getCatalogEntryCaches()));
            values.put("catalog_id", catalogItems[i].getCatalogId());
            values.put("catalog_name", catalogItems[i].getCatalogName());
            // users.db's refreshcatalogs is the utilities' table, whose default-item columns are not null
            values.put("defaultItemCode", catalogItems[i].getDefaultItemCode() != null ? catalogItems[i].getDefaultItemCode() : "");
            values.put("defaultItemName", catalogItems[i].getDefaultItemName() != null ? catalogItems[i].getDefaultItemName() : "");

            if(catalogItems[i].getLastAccessedTime() != null)
                values.put("last_accessed_time", catalogItems[i].getLastAccessedTime());
            else
                values.put("last_accessed_time", "");

            if(tenantId != null)
                values.put("tenant_id", tenantId);
            else
                values.put("tenant_id", "");

            if(languageCode != null)
                values.put("language_code", languageCode);
            else
                values.put("language_code", "");

            if(countryCode != null)
                values.put("country_code", countryCode);
            else
                values.put("country_code", "");

            // SQLiteDatabase.insert reports a rejected row by returning -1 rather than throwing.
            // That result is not checked here, so a rejected row simply leaves the table as it
            // was.
            database.insert("refreshcatalogs", null, values);

        }
    }

    /**
     * Each incoming item is compared with the stored rows by catalog id. A match updates that
     * row's name, entries, default item and access time. An item with no match falls through to
     * insertCatalogRow, which still skips it if it has no entry caches.
     */
    private void updateCatalogRecord(CatalogItem[] catalogItems, ContentValues values, String languageCode, String countryCode, String tenantId, List<CatalogItem> lstItems) {
        // Walks the incoming items. values is cleared for each item so that keys from an earlier
        // match do not reach the next update.
        for (int i = 0; i < catalogItems.length; i++) {
            boolean insertRecord = true;
            values.clear();
            for (int j = 0; j < lstItems.size(); j++) {
                // The access time is put on every inner pass, before the id test. When the item
                // matches no stored row, values still holds the time, and insertCatalogRow then
                // overwrites it.
                if (catalogItems[i].getLastAccessedTime() != null)
                    values.put("last_accessed_time", catalogItems[i].getLastAccessedTime());
                else
                    values.put("last_accessed_time", "");

                // Matching is by catalog id alone, against rows already filtered to this locale.
                // The update's where clause repeats the locale, so only that locale's row changes.
                // Example: with stored ids A and B and incoming A and C, A is updated and C goes
                // to insertCatalogRow.
                if (lstItems.get(j).getCatalogId().equals(catalogItems[i].getCatalogId())) {
                    values.put("catalog_name", catalogItems[i].getCatalogName());
                    // Unlike insertCatalogRow, a matched item is written even when its caches are
                    // null or empty. Gson then stores "null" or "[]" for them.
                    values.put("catalog_entry_caches", new Gson().toJson(catalogItems[i].getCatalogEntryCaches()));
                    values.put("defaultItemCode", catalogItems[i].getDefaultItemCode() != null ? catalogItems[i].getDefaultItemCode() : "");
                    values.put("defaultItemName", catalogItems[i].getDefaultItemName() != null ? catalogItems[i].getDefaultItemName() : "");
                    database.update("refreshcatalogs", values, "catalog_id = ? AND language_code = ? AND " +
                            "country_code = ? AND tenant_id = ?",
                            new String[] { String.valueOf(catalogItems[i].getCatalogId()), languageCode, countryCode, tenantId });

                    // Stops at the first stored row with this id, so any later stored row with the
                    // same id is not compared.
                    insertRecord = false;
                    break;
                }
            }
            if (insertRecord)
                insertCatalogRow(catalogItems, values, languageCode, countryCode, tenantId, i);
        }
    }

    /**
     * Applies the same read-then-merge pattern as setLocaleCatalogs to labels or messages.
     * labelType is compared case-insensitively with LocalizationHelper.LABEL and MESSAGE. For any
     * other value getLocaleLabels returns an empty list, so the insert path runs and
     * insertLabelRow builds rows but inserts none.
     */
    public void setLocaleLabels(String labelType,Label[] labels,AppCompatActivity activity)
    {
        if (!dbIsOpen()) {
            return;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String languageCode = userSettings.getString("LANG_CODE", "");
        String countryCode = userSettings.getString("COUNTRY_CODE", "");
        String tenantId = userSettings.getString("TENANT_ID", "");

        ContentValues values = new ContentValues();
        List<Label> lstItems = getLocaleLabels(labelType, activity);
        if(lstItems.size()>0 && labels.length>0 )
            updateRecord(labelType, labels, values, languageCode, countryCode, tenantId, lstItems);
        else
            insertRecord(labelType, labels, values, languageCode, countryCode, tenantId);
    }


    /**
     * Inserts each label in order; insertLabelRow clears values itself, so no keys carry over.
     */
    private void insertRecord(String labelType, Label[] labels, ContentValues values, String languageCode, String countryCode, String tenantId) {
        for (int i = 0; i < labels.length; i++) {
            insertLabelRow(labelType, labels, values, languageCode, countryCode, tenantId, i);
        }
    }

    /**
     * Matches incoming labels to stored ones by code. Once a label matches, it is never inserted
     * as a new row, even when the null checks below skip its update.
     */
    private void updateRecord(String labelType, Label[] labels, ContentValues values, String languageCode, String countryCode, String tenantId, List<Label> lstItems) {
        for (int i = 0; i < labels.length; i++) {
            boolean insertRecord = true;
            values.clear();
            for (int j = 0; j < lstItems.size(); j++) {
                if(lstItems.get(j).getCode().equals(labels[i].getCode()))
                {
                    // Labels take their value from the name and messages from the short
                    // description. A message with a null short description gets no label_value key
                    // at all, so the inner null check is only reached with a non-null value.
                    if (labelType.equalsIgnoreCase(LocalizationHelper.LABEL)) {
                        if(labels[i].getName() != null)
                            values.put("label_value", labels[i].getName());
                        else
                            values.put("label_value", "");
                    }
                    else if (!(labels[i].getShortDesc() == null) && labelType.equalsIgnoreCase(LocalizationHelper.MESSAGE)) {
                        if(labels[i].getShortDesc() != null)
                            values.put("label_value", labels[i].getShortDesc());
                        else
                            values.put("label_value", "");
                    }

                    if(labels[i].getLastAccessedTime() != null)
                        values.put("last_accessed_time", labels[i].getLastAccessedTime());
                    else
                        values.put("last_accessed_time", "");

                    if (labelType.equalsIgnoreCase(LocalizationHelper.LABEL))
                    {
                        // The update runs only if the code, the value source, the access time and
                        // the three locale strings are all non-null. Example: a matched label
                        // whose lastAccessedTime is null puts "" into values but fails this check,
                        // so the stored row keeps its old value and time.
                        if(labels[i] != null && labels[i].getCode() != null && labels[i].getName() != null && labels[i].getLastAccessedTime() != null && languageCode != null && countryCode != null && tenantId != null) {
                            database.update("localizationlabels", values, "label_code = ? AND language_code = ? AND " +
                                    "country_code = ? AND tenant_id = ?",
                                    new String[] { labels[i].getCode(), languageCode, countryCode, tenantId });
                        }
                    }
                    else if(labelType.equalsIgnoreCase(LocalizationHelper.MESSAGE))
                    {
                        if(labels[i] != null && labels[i].getCode() != null && labels[i].getShortDesc() != null && labels[i].getLastAccessedTime() != null  && languageCode != null && countryCode != null && tenantId != null) {
                            database.update("localizationmessages", values, "label_code = ? AND language_code = ? AND " +
                                    "country_code = ? AND tenant_id = ?",
                                    new String[] { labels[i].getCode(), languageCode, countryCode, tenantId });
                        }
                    }
                    insertRecord = false;
                    break;
                }
            }
            if (insertRecord)
                insertLabelRow(labelType, labels, values, languageCode, countryCode, tenantId, i);
        }
    }

    /**
     * Builds a fresh row for label i. For LABEL the name is stored even when it is null, while for
     * MESSAGE a null short description leaves label_value out. labelType then sends the row to
     * localizationlabels or localizationmessages, and any other type inserts nothing.
     */
    private void insertLabelRow(String labelType, Label[] labels, ContentValues values, String languageCode, String countryCode, String tenantId, int i) {
        values.clear();
        values.put("label_code", labels[i].getCode());
        if (labelType.equalsIgnoreCase(LocalizationHelper.LABEL))
            values.put("label_value", labels[i].getName());
        else if (!(labels[i].getShortDesc() == null) && labelType.equalsIgnoreCase(LocalizationHelper.MESSAGE))
                values.put("label_value", labels[i].getShortDesc());

        if(labels[i].getLastAccessedTime() != null)
            values.put("last_accessed_time", labels[i].getLastAccessedTime());
        else
            values.put("last_accessed_time", "");

        if(tenantId != null)
            values.put("tenant_id", tenantId);
        else
            values.put("tenant_id", "");

        if(languageCode != null)
            values.put("language_code", languageCode);
        else
            values.put("language_code", "");
        if(countryCode != null)
            values.put("country_code", countryCode);
        else
            values.put("country_code", "");
        if (labelType.equalsIgnoreCase(LocalizationHelper.LABEL))
            database.insert("localizationlabels", null, values);
        else if (labelType.equalsIgnoreCase(LocalizationHelper.MESSAGE))
            database.insert("localizationmessages", null, values);
    }

    /**
     * Returns all labels or all messages for the preference locale, or null when the database is
     * not open. cursorToLabel puts the stored value into the label's name, so messages read back
     * carry their text in name and not in a short description.
     */
    public List<Label> getLocaleLabels(String lableType, AppCompatActivity activity) {

        if (!dbIsOpen()) {
            return null;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String tenantId = userSettings.getString("TENANT_ID", "");
        String languageCode = userSettings.getString("LANG_CODE", "");
        String countryCode = userSettings.getString("COUNTRY_CODE", "");

        List<Label> lstItems = new ArrayList<>();
        Cursor cursor = null;
        // For an unknown type, cursor stays null; the loop is then skipped and an empty list is
        // returned.
        if(lableType.equalsIgnoreCase(LocalizationHelper.LABEL))
        {
            cursor = database.query("localizationlabels", locale_labels_columns,
                    "language_code = ? AND country_code = ? AND tenant_id = ?",
                    new String[] { languageCode, countryCode, tenantId }, null, null, null);
        }
        else if(lableType.equalsIgnoreCase(LocalizationHelper.MESSAGE))
        {
            cursor = database.query("localizationmessages", locale_labels_columns,
                "language_code = ? AND country_code = ? AND tenant_id = ?",
                new String[] { languageCode, countryCode, tenantId }, null, null, null);
        }

        if(cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Label label = cursorToLabel(cursor);
                lstItems.add(label);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return lstItems;
    }

    /**
     * Stores the validation response as JSON, keyed by the first inspection's id and the login id,
     * so the array must hold at least one element. replace first removes any row that breaks a
     * uniqueness constraint of the table and then inserts, which lets a later save for the same
     * keys take the earlier row's place.
     */
    public void setValidationResponse(InspectionForm[] inspection, ValidateResponse valresp, AppCompatActivity activity) {
        if (!dbIsOpen()) {
            return;
        }

        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String loginId = userSettings.getString("ID", "");

        String strValidationResponse = gson.toJson(valresp);
        values.put("inspection_id", inspection[0].getId());
        values.put("login_id", loginId);
        values.put("validation_response", strValidationResponse);
        database.replace("table_validation_response", null, values);
    }

    /**
     * Returns the response saved for this inspection and login, or null when none matches or the
     * database is closed. If several rows match, the one the cursor returns last wins.
     */
    public ValidateResponse getValidationResponse(String inspectionId, AppCompatActivity activity)
    {
        if (!dbIsOpen()) {
            return null;
        }

        ValidateResponse valresp = null;
        String strValidationResponse = null;

        if (!dbIsOpen()) {
            return null;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String loginId = userSettings.getString("ID", "");

        Cursor cursor = database.query("table_validation_response", columns_validation_response,
                "inspection_id = ? and login_id = ?",
                new String[] { String.valueOf(inspectionId), loginId }, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            strValidationResponse = cursor.getString(cursor.getColumnIndex("validation_response"));
            Gson gson = new Gson();
            // Every row is parsed, but only the last parse survives the loop.
            valresp = gson.fromJson(strValidationResponse, ValidateResponse.class);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return valresp;
    }

    /**
     * Saves the whole inspection array as one JSON string under the first element's id, the login
     * id and the current ApplicationContext.formCategory, which getForms later filters on. It
     * returns the same array, or null when the database was closed.
     */
    public InspectionForm[] setForm(InspectionForm[] inspections, Integer syncStatus, AppCompatActivity activity) {
        if (!dbIsOpen()) {
            return null;
        }

        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String loginId = userSettings.getString("ID", "");

        String inspection_str = gson.toJson(inspections);
        values.put("inspection_id", inspections[0].getId());
        values.put("inspectionform", inspection_str);
        values.put("synced", syncStatus);
        values.put("login_id", loginId);
        // The category comes from the static value at save time, so if that value changes before
        // getForms runs, forms saved under the old category no longer appear.
        values.put("form_category", ApplicationContext.formCategory);
        database.replace("table_inspectionforms", null, values);
        return inspections;
    }

    /**
     * Saves form templates as one JSON row keyed by the first definition's id and the login id. No
     * form_category is written, and getFormTemplates filters by login alone.
     */
    public FormDefinition[] saveFormTemplates(FormDefinition[] formDef, Integer syncStatus, AppCompatActivity activity) {
        if (!dbIsOpen()) {
            return null;
        }

        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String loginId = userSettings.getString("ID", "");

        String formDefinition_str = gson.toJson(formDef);
        values.put("form_definition_id", formDef[0].getId());
        values.put("form_definition", formDefinition_str);
        values.put("synced", syncStatus);
        values.put("login_id", loginId);
        database.replace("table_form_templates", null, values);
        return formDef;
    }

    /**
     * Saves an offline draft under an explicit inspection id, not the array's first element, with
     * both the synced and ready_to_sync flags. It uses database with no dbIsOpen check, so open
     * must already have run.
     */
    public void saveOfflineInspectionFormToDB(String inspectionId, InspectionForm[] inspections, Integer syncStatus, Integer readyToSync, AppCompatActivity activity){
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String loginId = userSettings.getString("ID", "");

        String inspection_str = gson.toJson(inspections);
        values.put("inspection_id", inspectionId);
        values.put("inspectionform", inspection_str);
        values.put("synced", syncStatus);
        values.put("ready_to_sync", readyToSync);
        values.put("login_id", loginId);
        values.put("form_category", ApplicationContext.formCategory);
        database.replace("table_inspection_forms_data", null, values);
    }

    /**
     * Removes the offline draft for this inspection and the current login. Like the save above, it
     * relies on open having been called, and a null id is bound as the text "null".
     */
    public void deleteOfflineInspectionFromDB(String inspectionId, AppCompatActivity activity)
    {
        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String loginId = userSettings.getString("ID", "");
        database.delete("table_inspection_forms_data", "inspection_id = ? and login_id = ?",
                new String[] { String.valueOf(inspectionId), loginId });
    }

    /**
     * Maps one row of either localization table by column name. Values come back as stored, so the
     * empty strings written for a missing locale or time come back as empty strings, not null.
     */
    private Label cursorToLabel(Cursor cursor)
    {
        String tenantId = cursor.getString(cursor.getColumnIndex("tenant_id"));
        String languageCode = cursor.getString(cursor.getColumnIndex("language_code"));
        String countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
        String labelCode = cursor.getString(cursor.getColumnIndex("label_code"));
        String labelValue = cursor.getString(cursor.getColumnIndex("label_value"));
        String lastAccessedTime = cursor.getString(cursor.getColumnIndex("last_accessed_time"));


        Label label = new Label();
        label.setTenantId(tenantId);
        label.setLanguageCode(languageCode);
        label.setCountryCode(countryCode);
        label.setCode(labelCode);
        label.setName(labelValue);
        label.setLastAccessedTime(lastAccessedTime);

        return label;
    }

    /**
     * Rebuilds a CatalogItem from a refreshcatalogs row. The entry-cache JSON is parsed into an
     * array, and a null column makes Gson return null, which leaves an empty list rather than
     * null. The default item code and name are not read.
     */
    private CatalogItem cursorToCatalogObject(Cursor cursor)
    {
        String tenantId = cursor.getString(cursor.getColumnIndex("tenant_id"));
        String languageCode = cursor.getString(cursor.getColumnIndex("language_code"));
        String countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
        String catalogId = cursor.getString(cursor.getColumnIndex("catalog_id"));
        String catalogName = cursor.getString(cursor.getColumnIndex("catalog_name"));
        String lastAccessedTime = cursor.getString(cursor.getColumnIndex("last_accessed_time"));
        String catalogEntryCaches = cursor.getString(cursor.getColumnIndex("catalog_entry_caches"));

        CatalogItem catalogItem = new CatalogItem();
        catalogItem.setTenantId(tenantId);
        catalogItem.setLanguageCode(languageCode);
        catalogItem.setCountryCode(countryCode);

        List<CatalogEntryCaches> lstCatalogEntryCaches = new ArrayList<>();
        CatalogEntryCaches[] catalogEntryCachesArray = null;
        Gson gson = new Gson();
        catalogEntryCachesArray = gson.fromJson(catalogEntryCaches, CatalogEntryCaches[].class);
        if(catalogEntryCachesArray != null)
        {
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // entries to it or remove them.
            lstCatalogEntryCaches = Arrays.asList(catalogEntryCachesArray);
        }
        catalogItem.setCatalogEntryCaches(lstCatalogEntryCaches);
        catalogItem.setLastAccessedTime(lastAccessedTime);
        catalogItem.setCatalogId(catalogId);
        catalogItem.setCatalogName(catalogName);


        return catalogItem;
    }

    /**
     * Parses position 0 of the projection into the stored form array; that position is
     * inspectionform in both users_columns and inspection_form_columns.
     */
    private InspectionForm[] cursorToForm(Cursor cursor) {
        Gson gson = new Gson();
        InspectionForm[] inspectionForms = gson.fromJson(cursor.getString(0), InspectionForm[].class);

        return inspectionForms;
    }

    /**
     * Reads position 2, which is synced in users_columns, the projection that getSync passes.
     */
    private Integer cursorToSync(Cursor cursor) {
        Gson gson = new Gson();
        return cursor.getInt(2);
    }

    /**
     * Returns the saved form array for this inspection and login, taking the last matching row if
     * there are several. It returns null when nothing matches, when the database is closed, or
     * when the query or the JSON parsing throws any exception.
     */
    public InspectionForm[] getForm(String inspectionId, AppCompatActivity activity) {
        if (!dbIsOpen()) {
            return null;
        }

        if (!dbIsOpen()) {
            return null;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String loginId = userSettings.getString("ID", "");

        try{
            Cursor cursor = database.query("table_inspectionforms", users_columns,
                    "inspection_id = ? and login_id = ?",
                    new String[] { String.valueOf(inspectionId), loginId }, null, null, null);

            cursor.moveToFirst();
            InspectionForm[] inspection = null;
            while (!cursor.isAfterLast()) {
                inspection = cursorToForm(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return inspection;
        }catch(Exception exc){
            return null;
        }

    }
    /**
     * Same lookup, but in the offline drafts table and without the exception catch, so a query or
     * parse failure reaches the caller.
     */
    public InspectionForm[] getOfflineNewInspectionFormById(String inspectionId, AppCompatActivity activity) {
        if (!dbIsOpen()) {
            return null;
        }

        if (!dbIsOpen()) {
            return null;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String loginId = userSettings.getString("ID", "");

        Cursor cursor = database.query("table_inspection_forms_data", inspection_form_columns,
                "inspection_id = ? and login_id = ?",
                new String[] { String.valueOf(inspectionId), loginId }, null, null, null);

        cursor.moveToFirst();
        InspectionForm[] inspection = null;
        while (!cursor.isAfterLast()) {
            inspection = cursorToForm(cursor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return inspection;
    }
    /**
     * Returns the ready_to_sync flag of the matching offline draft. It returns 0 both when the
     * database is closed and when no draft matches, so callers cannot tell those cases apart from
     * a stored 0.
     */
    public int getOfflineNewInspectionSyncStausById(String inspectionId, AppCompatActivity activity) {
        if (!dbIsOpen()) {
            return 0;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String loginId = userSettings.getString("ID", "");

        int readyToSync = 0;
        Cursor cursor = database.query("table_inspection_forms_data", inspection_form_columns,
                "inspection_id = ? and login_id = ?",
                new String[] { String.valueOf(inspectionId), loginId }, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            readyToSync = cursor.getInt(cursor.getColumnIndex("ready_to_sync"));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return readyToSync;
    }

    /**
     * Returns the synced flag of the saved inspection with this id, across all logins, since
     * login_id is not part of the selection. It returns 0 when no row matches and null only when
     * the database is closed.
     */
    public Integer getSync(String inspectionId) {
        if (!dbIsOpen()) {
            return null;
        }

        Integer inspectionsync = 0;

        if (!dbIsOpen()) {
            return null;
        }
        Cursor cursor = database.query("table_inspectionforms", users_columns,
                "inspection_id = ?", new String[] { String.valueOf(inspectionId) }, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            inspectionsync = cursorToSync(cursor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return inspectionsync;
    }

    /**
     * Lists every saved template for the current login, each with its sync flag and parsed
     * definitions. A blank or missing login id yields an empty list without any query.
     */
    public ArrayList<InspectionFormTemplate> getFormTemplates(AppCompatActivity activity) {
        if (!dbIsOpen()) {
            return null;
        }

        ArrayList<InspectionFormTemplate> inspections = new ArrayList<InspectionFormTemplate>();

        if (!dbIsOpen()) {
            return null;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String loginId = userSettings.getString("ID", "");

        if(loginId != null && !loginId.trim().equals("")) {
            Cursor cursor = database.query("table_form_templates", form_definition_columns,
                    "login_id = ?", new String[] { loginId }, null, null, null, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                InspectionFormTemplate formTemplate = new InspectionFormTemplate();
                Gson gson = new Gson();
                String inspectionformid = cursor.getString(cursor.getColumnIndex("form_definition_id"));
                int inspectionstatus = cursor.getInt(cursor.getColumnIndex("synced"));
                FormDefinition[] formDefinition = gson.fromJson(cursor.getString(cursor.getColumnIndex("form_definition")), FormDefinition[].class);
                // Name and code both come from the first definition's form code, and only the name
                // falls back to "" when that code is null, so the code may be null. Each stored
                // row must hold at least one definition.
                String inspectionformname = "";
                if (formDefinition[0].getFormCode() != null)
                    inspectionformname = formDefinition[0].getFormCode();
                String inspectionformcode = formDefinition[0].getFormCode();
                formTemplate.setFormSyncStatus(inspectionstatus);
                formTemplate.setFormDefinition(formDefinition);
                formTemplate.setInspectionId(inspectionformid);
                formTemplate.setInspectionFormName(inspectionformname);
                formTemplate.setInspectionFormCode(inspectionformcode);
                inspections.add(formTemplate);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        return inspections;
    }

    /**
     * Lists offline drafts for the current login and the current ApplicationContext.formCategory.
     * For each row, the display name is the first form's definition form code and the code is that
     * definition's id, so each stored draft needs a form instance with a definition.
     */
    public ArrayList<InspectionFormTemplate> getOfflineInspectionForms(AppCompatActivity activity) {
        if (!dbIsOpen()) {
            return null;
        }

        ArrayList<InspectionFormTemplate> inspections = new ArrayList<InspectionFormTemplate>();

        if (!dbIsOpen()) {
            return null;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String loginId = userSettings.getString("ID", "");

        if(loginId != null && !loginId.trim().equals("")) {
            Cursor cursor = database.query("table_inspection_forms_data", inspection_form_columns,
                    "login_id = ? and form_category = ?",
                    new String[] { loginId, String.valueOf(ApplicationContext.formCategory) }, null, null, null, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                InspectionFormTemplate formTemplate = new InspectionFormTemplate();
                Gson gson = new Gson();
                String inspectionformid = cursor.getString(cursor.getColumnIndex("inspection_id"));
                int inspectionstatus = cursor.getInt(cursor.getColumnIndex("synced"));
                int readyToSyncStatus = cursor.getInt(cursor.getColumnIndex("ready_to_sync"));
                InspectionForm[] inspectionForm = gson.fromJson(cursor.getString(cursor.getColumnIndex("inspectionform")), InspectionForm[].class);
                String inspectionformname = inspectionForm[0].getFormInstance().getFormDefinition().getFormCode();
                String inspectionformcode = inspectionForm[0].getFormInstance().getFormDefinition().getId();
                formTemplate.setFormSyncStatus(inspectionstatus);
                formTemplate.setFormReadyToSyncStatus(readyToSyncStatus);
                formTemplate.setInspectionForm(inspectionForm);
                formTemplate.setInspectionId(inspectionformid);
                formTemplate.setInspectionFormName(inspectionformname);
                formTemplate.setInspectionFormCode(inspectionformcode);
                inspections.add(formTemplate);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        return inspections;
    }

    /**
     * Maps each template id of the current login to its synced flag. If an id repeats, the later
     * row overwrites the earlier one, and a blank login gives an empty map.
     */
    public HashMap<String, Integer> getTemplates(AppCompatActivity activity) {
        if (!dbIsOpen()) {
            return null;
        }

        HashMap<String, Integer> hashMap = new HashMap<>();

        if (!dbIsOpen()) {
            return null;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String loginId = userSettings.getString("ID", "");

        if(loginId != null && !loginId.trim().equals("")) {
            Cursor cursor = database.query("table_form_templates", form_definition_columns,
                    "login_id = ?", new String[] { loginId }, null, null, null, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String key = cursor.getString(cursor.getColumnIndex("form_definition_id"));
                int value = cursor.getInt(cursor.getColumnIndex("synced"));
                hashMap.put(key, value);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        return hashMap;
    }

    /**
     * Returns one form array per saved inspection row for the current login and category, in
     * cursor order. A blank login gives an empty list.
     */
    public ArrayList<InspectionForm[]> getForms(AppCompatActivity activity)
    {
        if (!dbIsOpen()) {
            return null;
        }

        ArrayList<InspectionForm[]> inspections = new ArrayList<>();
        InspectionForm[] inspection = null;
        if (!dbIsOpen()) {
            return null;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String loginId = userSettings.getString("ID", "");

        if(loginId != null && !loginId.trim().equals("")) {
            String whereClause = "login_id = ? AND form_category = ?";

            Cursor cursor = database.query("table_inspectionforms", users_columns,
                    whereClause, new String[] { loginId, String.valueOf(ApplicationContext.formCategory) }, null, null, null, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                inspection = cursorToForm(cursor);
                inspections.add(inspection);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        return inspections;
    }

    /**
     * Parses the catalogs row for this id as a MizeResponse. getCatalog reads the same table as a
     * CatalogItem, so the rows written by setCatalog1 and setCatalog share one key space and must
     * be read back with the matching method.
     */
    public MizeResponse getCatalog1(String catalogId) {
        if (!dbIsOpen()) {
            return null;
        }
        MizeResponse catalog = null;

        if (!dbIsOpen()) {
            return null;
        }

        Cursor cursor = database.query("catalogs", catalogs_columns,
                "catalog_id = ?", new String[] { String.valueOf(catalogId) }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            catalog = cursorToCatalog(cursor, 0);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return catalog;
    }

    public CatalogItem getCatalog(String catalogId) {
        if (!dbIsOpen()) {
            return null;
        }
        CatalogItem catalog = null;

        if (!dbIsOpen()) {
            return null;
        }

        Cursor cursor = database.query("catalogs", catalogs_columns,
                "catalog_id = ?", new String[] { String.valueOf(catalogId) }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            catalog = cursorToCatalog(cursor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return catalog;
    }

    /**
     * The int parameter only keeps this overload apart from the CatalogItem one, since Java cannot
     * overload on return type. Both parse position 0, the catalog JSON.
     */
    private MizeResponse cursorToCatalog(Cursor cursor, int n) {
        Gson gson = new Gson();
        return gson.fromJson(cursor.getString(0), MizeResponse.class);
    }

    private CatalogItem cursorToCatalog(Cursor cursor) {
        Gson gson = new Gson();
        return gson.fromJson(cursor.getString(0), CatalogItem.class);
    }

    /**
     * Writes the response as JSON into catalogs under catalogId through replace; setCatalog writes
     * to the same table and key column.
     */
    public MizeResponse setCatalog1(String catalogId, MizeResponse catalog) {
        if (!dbIsOpen()) {
            return null;
        }

        ContentValues values = new ContentValues();

        Gson gson = new Gson();
        String catalog_str = gson.toJson(catalog);
        values.put("catalog_id", catalogId);
        values.put("catalog", catalog_str);
        database.replace("catalogs", null, values);
        return catalog;
    }

    /**
     * The CatalogItem counterpart of setCatalog1; it returns the same object, or null when the
     * database is closed.
     */
    public CatalogItem setCatalog(String catalogId, CatalogItem catalog) {
        if (!dbIsOpen()) {
            return null;
        }

        ContentValues values = new ContentValues();

        Gson gson = new Gson();
        String catalog_str = gson.toJson(catalog);
        values.put("catalog_id", catalogId);
        values.put("catalog", catalog_str);
        database.replace("catalogs", null, values);
        return catalog;
    }

    /**
     * Deletes the saved inspection row only when both the login id and the inspection id are
     * non-blank, so blank input deletes nothing.
     */
    public void deleteForm(String inspectionId, AppCompatActivity activity) {
        if (!dbIsOpen()) {
            return;
        }

        if (!dbIsOpen()) {
            return;
        }

        SharedPreferences userSettings = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String loginId = userSettings.getString("ID", "");

        if(loginId != null && !loginId.trim().isEmpty()) {
            if(inspectionId != null && !inspectionId.trim().isEmpty())
                database.delete("table_inspectionforms", "inspection_id = ? and login_id = ?",
                        new String[] { inspectionId, loginId });
        }
    }

    /**
     * Stores the metadata as JSON keyed only by inspection id, with no login column, so all logins
     * share one meta per inspection.
     */
    public void setMeta(Meta meta, String inspectionId) {
        if (!dbIsOpen()) {
            return;
        }

        ContentValues values = new ContentValues();

        Gson gson = new Gson();
        String meta_str = gson.toJson(meta);
        values.put("inspection_id", inspectionId);
        values.put("meta", meta_str);

        database.replace("metas", null, values);
    }

    /**
     * Returns the meta from the last matching row, or null when none exists or the database is
     * closed.
     */
    public Meta getMeta(String inspectionId) {
        if (!dbIsOpen()) {
            return null;
        }

        Meta meta = null;
        if (!dbIsOpen()) {
            return null;
        }

        Cursor cursor = database.query("metas", metas_columns,
                "inspection_id = ?", new String[] { String.valueOf(inspectionId) }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            meta = cursorToMeta(cursor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return meta;
    }

    private Meta cursorToMeta(Cursor cursor) {
        Gson gson = new Gson();
        return gson.fromJson(cursor.getString(0), Meta.class);
    }

    /**
     * Stores the form-type text under the current static ApplicationContext.formCategory.
     * getFormTypes takes its category as an argument, so a reader must pass the category that was
     * current when this ran.
     */
    public void setFormTypes(String formTypes) {
        if (!dbIsOpen()) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("form_category", ApplicationContext.formCategory);
        values.put("form_types", formTypes);

        database.replace("table_form_types", null,
                values);
    }

    /**
     * Returns the stored text for the given category, with the last matching row winning, or null
     * when nothing matches or the database is closed.
     */
    public String getFormTypes(AppCompatActivity activity, String formCategory) {
        if (!dbIsOpen()) {
            return null;
        }

        String formTypes = null;

        if (!dbIsOpen()) {
            return null;
        }

        Cursor cursor = database.query("table_form_types",
                columns_form_types,"form_category = ?",
                new String[] { String.valueOf(formCategory) }, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            formTypes = cursor.getString(cursor.getColumnIndex("form_types"));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        return formTypes;
    }

}

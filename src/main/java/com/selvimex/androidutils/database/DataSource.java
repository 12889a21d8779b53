/*
 * Caches localization labels, localization messages and catalog data in a local SQLite database,
 * and also stores whole catalog responses as JSON, user locales and a user record. Writers read
 * the language, country and tenant codes from the USER_PREF shared preferences and load the rows
 * already stored for that locale. They then either update matching rows by code or catalog id and
 * insert the rest, or insert everything when nothing is stored. Readers query by the same three
 * codes and map each cursor row into a domain object, with catalog entry lists and whole responses
 * passed through Gson. The database handle is assigned only in open(), every data method first
 * returns early or with null when the inherited dbIsOpen() check fails, and setLocaleCatalogs
 * closes the helper when it finishes.
 */
package com.selvimex.androidutils.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.db.MizeDataSource;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessageEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.localization.ApplicationLabelEntity;
import com.selvimex.domain.localization.Label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inherits the database field and the dbIsOpen() check used by every data method below; this class
 * fills that field from its own SQLiteHelper in open().
 */
public class DataSource extends MizeDataSource {

    /**
     * Source of the database handle: open() asks it for a writable database, and close() goes
     * through it rather than through the database field.
     */
    private SQLiteHelper dbHelper;

    /**
     * Only builds the helper; nothing is opened here, so the database field stays unset until
     * open() runs.
     */
    public DataSource(Context context){
        this.dbHelper = new SQLiteHelper(context);
    }


//    localizationlabels table

    private String[] locale_labels_columns = {"tenant_id","language_code", "country_code", "label_value", "last_accessed_time", "label_code","description"};

//    localizationmessages table

    private String[] locale_msgs_columns = {"tenant_id","language_code", "country_code", "label_value", "last_accessed_time", "label_code"};

    //    refreshcatalogs table

    private String[] locale_catalog_columns = {"tenant_id", "language_code", "country_code", "catalog_id", "catalog_name", "catalog_entry_caches", "defaultItemCode", "defaultItemName", "last_accessed_time"};

//    catalogs table

    private String[] catalogs_columns = {"catalog", "catalog_id"};

//    user_locale table

    private String[] user_locale_columns = {"locale", "user_id"};

//    user table

    private String[] user_columns = {"user"};

    public boolean isOpen(){
        // Before the first open() the handle is null, so this reports false instead of throwing.
        if(database != null)
            return database.isOpen();
        return false;
    }

    @Override
    public void open() throws SQLException {
        // Assigns the inherited field that all queries, updates, inserts and replaces in this
        // class use; an open failure surfaces as the declared SQLException.
        database = dbHelper.getWritableDatabase();
    }

    public void close(){
        // Closes through the helper, so isOpen() reports false afterwards and data methods need a
        // new open() call.
        if(dbHelper != null) dbHelper.close();
    }

    public void setLocaleLabels1(String messageType, Label[] serverStaticLabels, AppCompatActivity act)
    {
        if(!dbIsOpen()) return;

        SharedPreferences prefs = act.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");
        String tenantId = prefs.getString("TENANT_ID", "");

        ContentValues values = new ContentValues();

    }

    /**
     * Save Localization labels to the database
     *
     * @param serverStaticLabels - labels received from the server
     * @param act - Activity that invoked this method
     */
    public void setLocaleLabels(String messageType, ApplicationLabelEntity[] serverStaticLabels, AppCompatActivity act){

        // Returns without writing when the database check fails, so the received labels are not
        // kept anywhere.
        if(!dbIsOpen()) return;

        // A missing preference key yields the empty-string default, which the checks below treat
        // the same as null.
        SharedPreferences prefs = act.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");
        String tenantId = prefs.getString("TENANT_ID", "");

        // With no stored language, element 0 of the server array supplies it, so the array must
        // hold at least one label in that case. Example: LANG_CODE blank and a first label with
        // language "fr" gives langCode "fr"; if that label's language is null, langCode stays
        // empty.
        if(langCode == null || langCode.isEmpty())
        {
            if(serverStaticLabels[0].getLanguageCode() != null)
                langCode = serverStaticLabels[0].getLanguageCode();
        }

        // The country uses the same fallback, again from element 0 only; the other labels' own
        // codes are not read, so all rows written by this call share one locale.
        if(countryCode == null || countryCode.isEmpty())
        {
            if(serverStaticLabels[0].getCountryCode() != null)
                countryCode = serverStaticLabels[0].getCountryCode();
        }
        // A blank tenant becomes the empty string, which is also what the query methods bind for a
        // blank tenant, so these rows are found again.
        if(tenantId == null || tenantId.isEmpty())
            tenantId = "";

        // Passed to updateLabelRecord, which reuses it across labels for its update columns;
        // insertLabelRow builds its own ContentValues and does not read this one.
        ContentValues values = new ContentValues();

        // getLocaleLabels fills a blank language or country from LocalizationHelper defaults, not
        // from the server labels, so this stored list can describe a different locale than the one
        // written below.
        List<ApplicationLabelEntity> localStaticLabels = getLocaleLabels(act);

        // Nothing stored, or an empty server array, takes the insert path, where an empty array
        // inserts nothing. Example: 0 stored rows and 40 received labels insert 40 rows; 40 stored
        // and 42 received update the matches and insert the 2 new codes.
        if(localStaticLabels.size() > 0 && serverStaticLabels.length > 0){
            updateLabelRecord(serverStaticLabels, values, langCode, countryCode, tenantId, localStaticLabels);
        }else{
            insertLabelRecord(serverStaticLabels, values, langCode, countryCode, tenantId);
        }

    }

    /**
     * Save Localization labels to the database
     *
     * @param serverStaticLabels - labels received from the server
     * @param context - Context that invoked this method
     */
    public void setLocaleLabels(String messageType, ApplicationLabelEntity[] serverStaticLabels, Context context){

        // Same flow as the Activity overload; an argument typed AppCompatActivity selects that
        // one, and any other Context comes here.
        if(!dbIsOpen()) return;

        // Reads the same USER_PREF keys as the Activity overload, so both address the same rows
        // for the same stored preferences.
        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");
        String tenantId = prefs.getString("TENANT_ID", "");

        if(langCode == null || langCode.isEmpty())
        {
            if(serverStaticLabels[0].getLanguageCode() != null)
                langCode = serverStaticLabels[0].getLanguageCode();
        }

        if(countryCode == null || countryCode.isEmpty())
        {
            if(serverStaticLabels[0].getCountryCode() != null)
                countryCode = serverStaticLabels[0].getCountryCode();
        }
        if(tenantId == null || tenantId.isEmpty())
            tenantId = "";

        ContentValues values = new ContentValues();

        // Uses the Context overload of getLocaleLabels, which applies the same LocalizationHelper
        // defaults as the Activity one.
        List<ApplicationLabelEntity> localStaticLabels = getLocaleLabels(context);

        if(localStaticLabels.size() > 0 && serverStaticLabels.length > 0){
            updateLabelRecord(serverStaticLabels, values, langCode, countryCode, tenantId, localStaticLabels);
        }else{
            insertLabelRecord(serverStaticLabels, values, langCode, countryCode, tenantId);
        }

    }

    /**
     * Saves server messages to localizationmessages. It fills blank language and country from
     * element 0 of msgs, reads the stored messages for the current locale, then updates matching
     * codes and inserts new ones, or inserts all of them when none are stored.
     */
    public void setLocaleMsgs(String messageType, AppMessageEntity[] msgs, AppCompatActivity act){

        if(!dbIsOpen()) return;

        SharedPreferences prefs = act.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");
        String tenantId = prefs.getString("TENANT_ID", "");

        // Element 0 is read only when LANG_CODE is blank, so an empty msgs array is accepted only
        // while a language is stored.
        if(langCode == null || langCode.isEmpty())
        {
            if(msgs[0].getLanguageCode() != null)
            {
                langCode = msgs[0].getLanguageCode();
            }
        }

        if(countryCode == null || countryCode.isEmpty())
        {
            if(msgs[0].getCountryCode() != null)
            {
                countryCode = msgs[0].getCountryCode();
            }
        }
        if(tenantId == null || tenantId.isEmpty())
        {
            tenantId = "";
        }

        ContentValues values = new ContentValues();

        // getLocaleMgs fills blank codes from LocalizationHelper defaults, while the codes used
        // for writing may have come from msgs[0]; when they differ, the zero-row update in
        // updateMsgRecord falls back to an insert.
        List<AppMessageEntity> localMsgs = getLocaleMgs(act);

        // Example: 3 stored messages with codes A, B, C and received A, D update A and insert D; B
        // and C are left untouched, not deleted.
        if(localMsgs.size() > 0 && msgs.length > 0){
            updateMsgRecord(messageType, msgs, values, langCode, countryCode, tenantId, localMsgs);
        }else{
            insertMsgRecord(msgs, values, langCode, countryCode, tenantId);
        }

    }

    /**
     * Context twin of the Activity overload above, with the same steps and the same preference
     * keys.
     */
    public void setLocaleMsgs(String messageType, AppMessageEntity[] msgs, Context context){

        if(!dbIsOpen()) return;

        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");
        String tenantId = prefs.getString("TENANT_ID", "");

        if(langCode == null || langCode.isEmpty())
        {
            if(msgs[0].getLanguageCode() != null)
            {
                langCode = msgs[0].getLanguageCode();
            }
        }

        if(countryCode == null || countryCode.isEmpty())
        {
            if(msgs[0].getCountryCode() != null)
            {
                countryCode = msgs[0].getCountryCode();
            }
        }
        if(tenantId == null || tenantId.isEmpty())
        {
            tenantId = "";
        }

        ContentValues values = new ContentValues();

        List<AppMessageEntity> localMsgs = getLocaleMgs(context);

        if(localMsgs.size() > 0 && msgs.length > 0){
            updateMsgRecord(messageType, msgs, values, langCode, countryCode, tenantId, localMsgs);
        }else{
            insertMsgRecord(msgs, values, langCode, countryCode, tenantId);
        }

    }

    /**
     * retrieve Localization labels from the database
     *
     * @param messageType - indicates if records to retrieve are 'labels' or 'messages'
     * @param act - Activity that invoked this method
     * @return List of Label object
     */
    public List<Label> getLocaleLabels1(String messageType, AppCompatActivity act){
        // Returns null, not an empty list, when the database check fails, so callers must handle
        // both results.
        if(!dbIsOpen()) return null;

        SharedPreferences prefs = act.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        // Unlike getLocaleLabels, blank codes are not replaced by LocalizationHelper defaults, so
        // a blank LANG_CODE matches only rows whose language_code is the empty string.
        String tenantId = prefs.getString("TENANT_ID", "");
        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");

        List<Label> locale_labels = new ArrayList<>();

        Cursor cursor = null;

        // messageType is compared ignoring case; any value other than labels or messages leaves
        // cursor null, and the method returns an empty list.
        if(messageType.equalsIgnoreCase("labels"))
        {
            cursor = database.query("localizationlabels", locale_labels_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId)}, null, null, null);
        }
        else if(messageType.equalsIgnoreCase("messages"))
        {
            // The messages projection has no description column, and cursorToLabel1 reads none, so
            // one mapper serves both tables.
            cursor = database.query("localizationmessages", locale_msgs_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId)}, null, null, null);
        }

        if(cursor != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body does not run and the list stays empty.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                Label label = cursorToLabel1(cursor);
                locale_labels.add(label);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }

        return locale_labels;
    }

    /**
     * retrieve Localization labels from the database
     *
     * @param act - Activity that invoked this method
     * @return List of label entities
     */
    public List<ApplicationLabelEntity> getLocaleLabels(AppCompatActivity act){
        // Returns null when the database check fails; setLocaleLabels calls size() on the result
        // and relies on its own earlier check to avoid that case.
        if(!dbIsOpen()) return null;

        SharedPreferences prefs = act.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String tenantId = prefs.getString("TENANT_ID", "");
        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");

        // Blank codes fall back to the LocalizationHelper defaults, so a fresh install with no
        // stored locale still reads the default locale's rows.
        if(langCode == null || langCode.isEmpty())
            langCode = LocalizationHelper.getInstance().getDefaultLanguageCode();

        if(countryCode == null || countryCode.isEmpty())
            countryCode = LocalizationHelper.getInstance().getDefaultCountryCode();

        if(tenantId == null || tenantId.isEmpty())
            tenantId = "";

        List<ApplicationLabelEntity> locale_labels = new ArrayList<>();

        Cursor cursor;

        // The three selection arguments bind in placeholder order: language, then country, then
        // tenant.
        cursor = database.query("localizationlabels", locale_labels_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId)}, null, null, null);

        if(cursor != null) {
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                ApplicationLabelEntity label = cursorToLabel(cursor);
                locale_labels.add(label);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        // No orderBy is passed, so the list order is whatever SQLite returns.
        return locale_labels;
    }

    /**
     * retrieve Localization labels from the database
     *
     * @param context - Context that invoked this method
     * @return List of label entities
     */
    public List<ApplicationLabelEntity> getLocaleLabels(Context context){
        // Context twin of the Activity overload, with the same preference keys and the same
        // default fallback.
        if(!dbIsOpen()) return null;

        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String tenantId = prefs.getString("TENANT_ID", "");
        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");

        if(langCode == null || langCode.isEmpty())
            langCode = LocalizationHelper.getInstance().getDefaultLanguageCode();

        if(countryCode == null || countryCode.isEmpty())
            countryCode = LocalizationHelper.getInstance().getDefaultCountryCode();

        if(tenantId == null || tenantId.isEmpty())
            tenantId = "";

        List<ApplicationLabelEntity> locale_labels = new ArrayList<>();

        Cursor cursor;

        cursor = database.query("localizationlabels", locale_labels_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId)}, null, null, null);

        if(cursor != null) {
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                ApplicationLabelEntity label = cursorToLabel(cursor);
                locale_labels.add(label);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        return locale_labels;
    }

    /**
     * retrieve Localization messages from the database
     *
     * @param act - Activity that invoked this method
     * @return List of message entities
     */
    public List<AppMessageEntity> getLocaleMgs(AppCompatActivity act){
        // Reads localizationmessages for the current locale in the same way getLocaleLabels reads
        // labels, but maps rows with cursorToMsg, so each item carries its text in shortDesc.
        if(!dbIsOpen()) return null;

        SharedPreferences prefs = act.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String tenantId = prefs.getString("TENANT_ID", "");
        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");

        if(langCode == null || langCode.isEmpty())
            langCode = LocalizationHelper.getInstance().getDefaultLanguageCode();

        if(countryCode == null || countryCode.isEmpty())
            countryCode = LocalizationHelper.getInstance().getDefaultCountryCode();

        if(tenantId == null || tenantId.isEmpty())
            tenantId = "";

        List<AppMessageEntity> locale_labels = new ArrayList<>();

        Cursor cursor;

        // locale_msgs_columns has no description column, which matches cursorToMsg reading none.
        cursor = database.query("localizationmessages", locale_msgs_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId)}, null, null, null);

        if(cursor != null) {
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                AppMessageEntity label = cursorToMsg(cursor);
                locale_labels.add(label);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        return locale_labels;
    }

    /**
     * retrieve Localization messages from the database
     *
     * @param context - Context that invoked this method
     * @return List of message entities
     */
    public List<AppMessageEntity> getLocaleMgs(Context context){
        // Context twin of the Activity overload; both resolve blank codes the same way.
        if(!dbIsOpen()) return null;

        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String tenantId = prefs.getString("TENANT_ID", "");
        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");

        if(langCode == null || langCode.isEmpty())
            langCode = LocalizationHelper.getInstance().getDefaultLanguageCode();

        if(countryCode == null || countryCode.isEmpty())
            countryCode = LocalizationHelper.getInstance().getDefaultCountryCode();

        if(tenantId == null || tenantId.isEmpty())
            tenantId = "";

        List<AppMessageEntity> locale_labels = new ArrayList<>();

        Cursor cursor;

        cursor = database.query("localizationmessages", locale_msgs_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId)}, null, null, null);

        if(cursor != null) {
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                AppMessageEntity label = cursorToMsg(cursor);
                locale_labels.add(label);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        return locale_labels;
    }

    /**
     * Maps by column name, so projection order does not matter. Every column it reads is in both
     * the labels and the messages projections, and label_value becomes the name.
     */
    private Label cursorToLabel1(Cursor cursor) {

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
     * Mapping data got from database into an object
     * @param cursor - Data from database
     * @return Label object
     */
    private ApplicationLabelEntity cursorToLabel(Cursor cursor) {

        // Columns are looked up by name; getColumnIndex returns -1 for a name missing from the
        // projection, so locale_labels_columns must keep all of these names.
        String tenantId = cursor.getString(cursor.getColumnIndex("tenant_id"));
        String languageCode = cursor.getString(cursor.getColumnIndex("language_code"));
        String countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
        String labelCode = cursor.getString(cursor.getColumnIndex("label_code"));
        String labelValue = cursor.getString(cursor.getColumnIndex("label_value"));
        String lastAccessedTime = cursor.getString(cursor.getColumnIndex("last_accessed_time"));
        String description = cursor.getString(cursor.getColumnIndex("description"));

        // label_value becomes the entity's name and description its description, matching how
        // insertLabelRow and updateLabelRecord write them.
        ApplicationLabelEntity label = new ApplicationLabelEntity();

        label.setLanguageCode(languageCode);
        label.setCountryCode(countryCode);
        label.setCode(labelCode);
        label.setName(labelValue);
        label.setDescription(description);
        label.setLastAccessedTime(lastAccessedTime);

        return label;
    }

    /**
     * Maps a localizationmessages row; label_value becomes shortDesc, the same field insertMsgRow
     * and updateMsgRecord write back from.
     */
    private AppMessageEntity cursorToMsg(Cursor cursor) {

        String tenantId = cursor.getString(cursor.getColumnIndex("tenant_id"));
        String languageCode = cursor.getString(cursor.getColumnIndex("language_code"));
        String countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
        String labelCode = cursor.getString(cursor.getColumnIndex("label_code"));
        String labelValue = cursor.getString(cursor.getColumnIndex("label_value"));
        String lastAccessedTime = cursor.getString(cursor.getColumnIndex("last_accessed_time"));

        AppMessageEntity label = new AppMessageEntity();

        label.setLanguageCode(languageCode);
        label.setCountryCode(countryCode);
        label.setCode(labelCode);
        label.setShortDesc(labelValue);
        label.setLastAccessedTime(lastAccessedTime);

        return label;
    }

    /**
     * Updates stored labels or messages that match the given ones
     *
     * @param messageType - indicates if records to persist are 'labels' or 'messages'
     * @param serverStaticLabels - labels received from the server
     * @param values - content values
     * @param langCode - language code
     * @param countryCode - country code
     * @param tenantId - tenant id
     * @param localStaticLabels - list of locally stored labels
     */
    private void updateRecord1(String messageType, Label[] serverStaticLabels, ContentValues values, String langCode, String countryCode, String tenantId, List<Label> localStaticLabels){
        // For each server label, scans the stored list for the first entry with the same code,
        // puts its value and access time into values, and updates the row for that code and locale
        // in the table chosen by messageType. Codes with no stored match are not written here.
        for (int i = 0; i < serverStaticLabels.length; i++) {
            for(int s = 0; s < localStaticLabels.size(); s++){
                if(localStaticLabels.get(s).getCode().equals(serverStaticLabels[i].getCode())){
                    // Labels store their name; messages store shortDesc, and only when it is
                    // non-null.
                    if(messageType.equalsIgnoreCase("labels")){
                        values.put("label_value", serverStaticLabels[i].getName());
                    }else if(serverStaticLabels[i].getShortDesc() != null && messageType.equalsIgnoreCase("messages")){
                        values.put("label_value", serverStaticLabels[i].getShortDesc());
                    }


                    // A null access time is stored as the empty string rather than SQL NULL.
                    if(serverStaticLabels[i].getLastAccessedTime() != null){
                        values.put("last_accessed_time", serverStaticLabels[i].getLastAccessedTime());
                    }else{
                        values.put("last_accessed_time", "");
                    }

                    if(messageType.equalsIgnoreCase("labels")){
                        database.update("localizationlabels", values, "label_code = ? AND language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(serverStaticLabels[i].getCode()), String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId)});
                    }else if(messageType.equalsIgnoreCase("messages")){
                        database.update("localizationmessages", values, "label_code = ? AND language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(serverStaticLabels[i].getCode()), String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId)});
                    }

                    // Stops at the first stored match, so a code listed twice in the stored list
                    // still causes one update per server label.
                    break;
                }
            }
        }
    }
    /**
     * Updates stored labels that match the given ones and inserts the others
     *
     * @param serverStaticLabels - labels received from the server
     * @param values - content values
     * @param langCode - language code
     * @param countryCode - country code
     * @param tenantId - tenant id
     * @param localStaticLabels - list of locally stored labels
     */
    private void updateLabelRecord(ApplicationLabelEntity[] serverStaticLabels, ContentValues values, String langCode, String countryCode, String tenantId, List<ApplicationLabelEntity> localStaticLabels){
        // Nested scan costs up to received × stored code comparisons; for example, 200 received
        // and 200 stored labels make up to 40,000 comparisons before the writes.
        for (int i = 0; i < serverStaticLabels.length; i++) {
            // Reset for each server label and cleared only by a code match, so labels with no
            // stored match reach the insert after the inner loop.
            boolean insertRequired = true;
            for(int s = 0; s < localStaticLabels.size(); s++){
                // A code match means the row usually exists for this locale and tenant, so it is
                // updated in place; when the update finds no row (the stored list was read under
                // another locale), the label is inserted.
                if(localStaticLabels.get(s).getCode().equals(serverStaticLabels[i].getCode())){
                    insertRequired = false;
                    // values is not cleared between labels, but each match puts all three of
                    // label_value, last_accessed_time and description, so nothing from the
                    // previous label reaches this update.
                    values.put("label_value", serverStaticLabels[i].getName());

                    if(serverStaticLabels[i].getLastAccessedTime() != null){
                        values.put("last_accessed_time", serverStaticLabels[i].getLastAccessedTime());
                    }else{
                        values.put("last_accessed_time", "");
                    }

                    // A null description is stored as the empty string, the same as in
                    // insertLabelRow, so updated and inserted rows look alike.
                    if(serverStaticLabels[i].getDescription() != null){
                        values.put("description", serverStaticLabels[i].getDescription());
                    }else{
                        values.put("description", "");
                    }

                    // update returns the count of changed rows; 0 means no row exists for this
                    // code under these codes and tenant, so the label is inserted with them. If
                    // several rows match, all receive the new values.
                    if(database.update("localizationlabels", values, "label_code = ? AND language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(serverStaticLabels[i].getCode()), String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId)}) == 0){
                        insertLabelRow(serverStaticLabels, values, langCode, countryCode, tenantId, i);
                    }

                    // Leaves the inner scan after the first match, so each server label is written
                    // at most once from this branch.
                    break;
                }
            }
            // Example: stored codes A and B with received A and C update A and insert C.
            if(insertRequired){
                insertLabelRow(serverStaticLabels, values, langCode, countryCode, tenantId, i);
            }
        }
    }

    /**
     * Updates stored messages that match the given ones and inserts the others
     *
     * @param localeMgs - messages received from the server
     * @param values - content values
     * @param langCode - language code
     * @param countryCode - country code
     * @param tenantId - tenant id
     * @param localMsgs - list of locally stored messages
     */
    private void updateMsgRecord(String messageType, AppMessageEntity[] localeMgs, ContentValues values, String langCode, String countryCode, String tenantId, List<AppMessageEntity> localMsgs){
        // Same match, update or insert scheme as updateLabelRecord, applied to
        // localizationmessages and keyed on code, language, country and tenant.
        for (int i = 0; i < localeMgs.length; i++) {
            boolean insertRequired = true;
            // insertMsgRow writes its columns into this same object; without this clear,
            // label_code, tenant_id and the locale columns from an earlier insert would be sent
            // with the next update.
            values.clear();
            for(int s = 0; s < localMsgs.size(); s++){
                if(localMsgs.get(s).getCode().equals(localeMgs[i].getCode())){
                    insertRequired = false;
                    // A null shortDesc is put as null, which stores SQL NULL in label_value.
                    values.put("label_value", localeMgs[i].getShortDesc());

                    if(localeMgs[i].getLastAccessedTime() != null){
                        values.put("last_accessed_time", localeMgs[i].getLastAccessedTime());
                    }else{
                        values.put("last_accessed_time", "");
                    }


                    // Zero changed rows means the stored list was read under another locale or
                    // tenant; the message is then inserted with this call's codes.
                    if(database.update("localizationmessages", values, "label_code = ? AND language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(localeMgs[i].getCode()), String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId)}) == 0){
                        insertMsgRow(localeMgs, values, langCode, countryCode, tenantId, i);
                    }

                    break;
                }
            }
            // Only messages whose code matched no stored entry get here.
            if(insertRequired){
                insertMsgRow(localeMgs, values, langCode, countryCode, tenantId, i);
            }
        }
    }

    /**
     * Inserts one Label as a new row into the table chosen by messageType, filling the caller's
     * values in place; null locale or tenant arguments become empty strings.
     */
    private void insertLabelRow1(String messageType,Label[] serverStaticLabels, ContentValues values, String langCode, String countryCode, String tenantId,
                                 int i){
        values.put("label_code", serverStaticLabels[i].getCode());

        // For messages, a null shortDesc leaves label_value out of values, or leaves whatever an
        // earlier call put there.
        if(messageType.equalsIgnoreCase("labels")){
            values.put("label_value", serverStaticLabels[i].getName());
        }else if(serverStaticLabels[i].getShortDesc() != null && messageType.equalsIgnoreCase("messages")){
            values.put("label_value", serverStaticLabels[i].getShortDesc());
        }



        if(serverStaticLabels[i].getLastAccessedTime() != null){
            values.put("last_accessed_time", serverStaticLabels[i].getLastAccessedTime());
        }else{
            values.put("last_accessed_time", "");
        }

        if(tenantId != null){
            values.put("tenant_id", tenantId);
        }else{
            values.put("tenant_id", "");
        }

        if(langCode != null){
            values.put("language_code", langCode);
        }else{
            values.put("language_code", "");
        }

        if(countryCode != null){
            values.put("country_code", countryCode);
        }else{
            values.put("country_code", "");
        }

        // A messageType other than labels or messages falls through both branches and inserts
        // nothing.
        if(messageType.equalsIgnoreCase("labels")){
            database.insert("localizationlabels", null, values);
        }else if(messageType.equalsIgnoreCase("messages")){
            database.insert("localizationmessages", null, values);
        }
    }

    /**
     * Saves application static labels to the data private database
     *
     *
     * @param serverStaticLabels - labels received from the server
     * @param values - content values
     * @param langCode - language code
     * @param countryCode - country code
     * @param tenantId - tenant id
     * @param i - row number
     */
    private void insertLabelRow(ApplicationLabelEntity[] serverStaticLabels, ContentValues values, String langCode, String countryCode, String tenantId,
                               int i){

        // A fresh object instead of the values argument, so keys left in updateLabelRecord's
        // reused values do not go into this row, and this row's keys do not reach later updates.
        ContentValues contentValues = new ContentValues();
        contentValues.put("label_code", serverStaticLabels[i].getCode());

        // The label's name goes into label_value, the column cursorToLabel maps back to name.
        contentValues.put("label_value", serverStaticLabels[i].getName());


        if(serverStaticLabels[i].getLastAccessedTime() != null){
            contentValues.put("last_accessed_time", serverStaticLabels[i].getLastAccessedTime());
        }else{
            contentValues.put("last_accessed_time", "");
        }

        if(serverStaticLabels[i].getDescription() != null){
            contentValues.put("description", serverStaticLabels[i].getDescription());
        }else{
            contentValues.put("description", "");
        }
        // Null tenant, language or country become empty strings, so the row still matches the
        // empty-string keys the query methods bind.
        if(tenantId != null){
            contentValues.put("tenant_id", tenantId);
        }else{
            contentValues.put("tenant_id", "");
        }

        if(langCode != null){
            contentValues.put("language_code", langCode);
        }else{
            contentValues.put("language_code", "");
        }

        if(countryCode != null){
            contentValues.put("country_code", countryCode);
        }else{
            contentValues.put("country_code", "");
        }

        // Opens the datasource held by the LocalizationHelper singleton when it reports closed;
        // the insert below still goes through this object's own database field.
        if(!LocalizationHelper.getInstance().datasource.isOpen())
            LocalizationHelper.getInstance().datasource.open();

        database.insert("localizationlabels", null,contentValues);
    }

    /**
     * Persist static application messages to the data private database
     *
     * @param serverStaticMsgs - messages received from the server
     * @param values - content values
     * @param langCode - language code
     * @param countryCode - country code
     * @param tenantId - tenant id
     * @param i - row number
     */
    private void insertMsgRow(AppMessageEntity[] serverStaticMsgs, ContentValues values, String langCode, String countryCode, String tenantId,
                                int i){


        // Puts all six columns on each call, so a values object reused by insertMsgRecord or
        // updateMsgRecord carries nothing from an earlier row into this one.
        values.put("label_code", serverStaticMsgs[i].getCode());

        values.put("label_value", serverStaticMsgs[i].getShortDesc());

        if(serverStaticMsgs[i].getLastAccessedTime() != null){
            values.put("last_accessed_time", serverStaticMsgs[i].getLastAccessedTime());
        }else{
            values.put("last_accessed_time", "");
        }

        if(tenantId != null){
            values.put("tenant_id", tenantId);
        }else{
            values.put("tenant_id", "");
        }

        if(langCode != null){
            values.put("language_code", langCode);
        }else{
            values.put("language_code", "");
        }

        if(countryCode != null){
            values.put("country_code", countryCode);
        }else{
            values.put("country_code", "");
        }

        // The insert's result is not read, so a row that fails does not stop the caller's loop.
        database.insert("localizationmessages", null,values);
    }

    /**
     * Saves application static labels to the data private database
     *
     *
     * @param serverStaticLabels - labels received from the server
     * @param values - content values
     * @param langCode - language code
     * @param countryCode - country code
     * @param tenantId - tenant id
     */
    private void insertLabelRecord(ApplicationLabelEntity[] serverStaticLabels, ContentValues values, String langCode, String countryCode, String tenantId){


        // Inserts each element with no check for rows already stored under the same code; the
        // callers reach it only when the stored list or the received array is empty.
        for (int i = 0; i < serverStaticLabels.length; i++) {
            insertLabelRow(serverStaticLabels, values, langCode, countryCode, tenantId,i);


        }
    }
    /**
     * Persist static application messages to the data private database
     *
     * @param serverStaticMsgs - messages received from the server
     * @param values - content values
     * @param langCode - language code
     * @param countryCode - country code
     * @param tenantId - tenant id
     */
    private void insertMsgRecord(AppMessageEntity[] serverStaticMsgs, ContentValues values, String langCode, String countryCode, String tenantId){


        // Inserts each message in array order through insertMsgRow, sharing one values object and
        // making no existence check.
        for (int i = 0; i < serverStaticMsgs.length; i++) {
            insertMsgRow(serverStaticMsgs, values, langCode, countryCode, tenantId,i);

        }
    }

    /**
     * Reads all refreshcatalogs rows for the current locale and tenant and decodes each through
     * cursorToCatalogObject; null when the database check fails, an empty list when no rows match.
     */
    public List<CatalogItem> getLocaleCatalogs(AppCompatActivity act){

        if(!dbIsOpen()) return null;

        SharedPreferences prefs = act.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String tenantId = prefs.getString("TENANT_ID", "");
        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");

        if(langCode == null || langCode.isEmpty())
            langCode = LocalizationHelper.getInstance().getDefaultLanguageCode();

        if(countryCode == null || countryCode.isEmpty())
            countryCode = LocalizationHelper.getInstance().getDefaultCountryCode();

        if(tenantId == null || tenantId.isEmpty())
            tenantId = "";

        List<CatalogItem> catalog_items = new ArrayList<>();

        Cursor cursor = database.query("refreshcatalogs", locale_catalog_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId)}, null, null, null);

        if(cursor != null) {
            // An empty result leaves the cursor after the last row, so the list stays empty.
            cursor.moveToFirst( );
            while(!cursor.isAfterLast()) {
                CatalogItem catalogObj = cursorToCatalogObject(cursor);
                catalog_items.add(catalogObj);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        return catalog_items;
    }

    /**
     * Context twin of the Activity overload, with the same defaults for blank codes.
     */
    public List<CatalogItem> getLocaleCatalogs(Context context){

        if(!dbIsOpen()) return null;

        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String tenantId = prefs.getString("TENANT_ID", "");
        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");

        if(langCode == null || langCode.isEmpty())
            langCode = LocalizationHelper.getInstance().getDefaultLanguageCode();

        if(countryCode == null || countryCode.isEmpty())
            countryCode = LocalizationHelper.getInstance().getDefaultCountryCode();

        if(tenantId == null || tenantId.isEmpty())
            tenantId = "";

        List<CatalogItem> catalog_items = new ArrayList<>();

        Cursor cursor = database.query("refreshcatalogs", locale_catalog_columns, "language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId)}, null, null, null);

        if(cursor != null) {
            cursor.moveToFirst( );
            while(!cursor.isAfterLast()) {
                CatalogItem catalogObj = cursorToCatalogObject(cursor);
                catalog_items.add(catalogObj);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        return catalog_items;
    }
    /**
     * Same locale query as getLocaleCatalogs narrowed by catalog_name; String.valueOf turns a null
     * catalogName into the text "null", so it matches only rows with that literal name.
     */
    public List<CatalogItem> getCatalogs(AppCompatActivity act, String catalogName){

        if(!dbIsOpen()) return null;

        SharedPreferences prefs = act.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String tenantId = prefs.getString("TENANT_ID", "");
        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");

        if(langCode == null || langCode.isEmpty())
            langCode = LocalizationHelper.getInstance().getDefaultLanguageCode();

        if(countryCode == null || countryCode.isEmpty())
            countryCode = LocalizationHelper.getInstance().getDefaultCountryCode();

        if(tenantId == null || tenantId.isEmpty())
            tenantId = "";

        List<CatalogItem> catalog_items = new ArrayList<>();

        Cursor cursor = database.query("refreshcatalogs", locale_catalog_columns, "language_code = ? AND country_code = ? AND tenant_id = ? AND catalog_name = ?", new String[]{String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId), String.valueOf(catalogName)}, null, null, null);

        if(cursor != null) {
            cursor.moveToFirst( );
            while(!cursor.isAfterLast()) {
                CatalogItem catalogObj = cursorToCatalogObject(cursor);
                catalog_items.add(catalogObj);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        return catalog_items;
    }

    /**
     * Saves server catalogs for the current locale. It fills blank codes from element 0, reads the
     * stored catalogs, then updates by catalog id and inserts the rest, or inserts all when
     * nothing is stored, and closes the helper at the end.
     */
    public void setLocaleCatalogs(CatalogItem[] catalogItems, AppCompatActivity act){

        if(!dbIsOpen()) return;

        SharedPreferences prefs = act.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");
        String tenantId = prefs.getString("TENANT_ID", "");

        if(langCode == null || langCode.isEmpty())
        {
            // Element 0 is read only when LANG_CODE is blank, so an empty array is accepted only
            // while a language is stored.
            if(catalogItems[0].getLanguageCode() != null) langCode = catalogItems[0].getLanguageCode();

        }

        if(countryCode == null || countryCode.isEmpty())
        {
            if(catalogItems[0].getCountryCode() != null) countryCode = catalogItems[0].getCountryCode();
        }
        if(tenantId == null || tenantId.isEmpty())
            tenantId = "";

        ContentValues values = new ContentValues();

        // The stored list uses LocalizationHelper defaults for blank codes; if those differ from
        // the codes taken from element 0, updates change no rows and turn into inserts.
        List<CatalogItem> localCatalogs = getLocaleCatalogs(act);

        if(localCatalogs.size() > 0 && catalogItems.length > 0){
            updateCatalogRecord(catalogItems, values, langCode, countryCode, tenantId, localCatalogs);
        }else{
            insertCatalogRecord(catalogItems, values, langCode, countryCode, tenantId);
        }

        // Runs only on the path that passed the database check; afterwards isOpen() reports false,
        // so a following read needs open() first.
        close();
    }
    /**
     * Context twin of the Activity overload, and it also closes the helper when done.
     */
    public void setLocaleCatalogs(CatalogItem[] catalogItems, Context context){

        if(!dbIsOpen()) return;

        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String langCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");
        String tenantId = prefs.getString("TENANT_ID", "");

        if(langCode == null || langCode.isEmpty())
        {
            if(catalogItems[0].getLanguageCode() != null) langCode = catalogItems[0].getLanguageCode();

        }

        if(countryCode == null || countryCode.isEmpty())
        {
            if(catalogItems[0].getCountryCode() != null) countryCode = catalogItems[0].getCountryCode();
        }
        if(tenantId == null || tenantId.isEmpty())
            tenantId = "";

        ContentValues values = new ContentValues();

        List<CatalogItem> localCatalogs = getLocaleCatalogs(context);

        if(localCatalogs.size() > 0 && catalogItems.length > 0){
            updateCatalogRecord(catalogItems, values, langCode, countryCode, tenantId, localCatalogs);
        }else{
            insertCatalogRecord(catalogItems, values, langCode, countryCode, tenantId);
        }

        close();
    }

    /**
     * Clears values before each row, so one catalog's id, name and entry JSON cannot carry into
     * the next insert.
     */
    private void insertCatalogRecord(CatalogItem[] catalogItems, ContentValues values, String langCode, String countryCode, String tenantId){
        for (int i = 0; i < catalogItems.length; i++) {
            values.clear();
            insertCatalogRow(catalogItems, values, langCode, countryCode, tenantId, i);
        }
    }

    private void insertCatalogRow(CatalogItem[] catalogItems, ContentValues values, String langCode, String countryCode, String tenantId,
                                  int i){
        // Catalogs with a null or empty entry list are skipped; for example, items with 3, 0 and 5
        // entries insert 2 rows.
        if(catalogItems[i].getCatalogEntryCaches() == null || catalogItems[i].getCatalogEntryCaches().size() <= 0){
            return;
        }

        Gson gson = new Gson();

        // The whole entry list is stored as one JSON array string, which cursorToCatalogObject
        // decodes back with Gson.
        String toJson = gson.toJson(catalogItems[i].getCatalogEntryCaches());

        values.put("catalog_entry_caches", toJson);

        values.put("catalog_id", catalogItems[i].getCatalogId());
        values.put("catalog_name", catalogItems[i].getCatalogName());

        if(catalogItems[i].getDefaultItemCode() != null){
            values.put("defaultItemCode", catalogItems[i].getDefaultItemCode());
        }else{
            values.put("defaultItemCode", "");
        }

        if(catalogItems[i].getDefaultItemName() != null){
            values.put("defaultItemName", catalogItems[i].getDefaultItemName());
        }else{
            values.put("defaultItemName", "");
        }

        if(catalogItems[i].getLastAccessedTime() != null){
            values.put("last_accessed_time", catalogItems[i].getLastAccessedTime());
        }else{
            values.put("last_accessed_time", "");
        }

        if(tenantId != null){
            values.put("tenant_id", tenantId);
        }else{
            values.put("tenant_id", "");
        }

        if(langCode != null){
            values.put("language_code", langCode);
        }else{
            values.put("language_code", "");
        }

        if(countryCode != null){
            values.put("country_code", countryCode);
        }else{
            values.put("country_code", "");
        }

        // Plain insert with no existence check, so the caller decides whether a row for this
        // catalog id and locale already exists.
        database.insert("refreshcatalogs", null,values);
    }

    /**
     * For each received catalog, finds the first stored catalog with the same id and rewrites
     * name, entry JSON, default item and access time in the row keyed by id and locale. It inserts
     * when that update changes no row or when no stored id matches.
     */
    private void updateCatalogRecord(CatalogItem[] catalogItems, ContentValues values, String langCode, String countryCode, String tenantId, List<CatalogItem> localCatalogs){
        for (int i = 0; i < catalogItems.length; i++) {
            boolean insertRequired = true;
            values.clear(); // an earlier item's insert leaves its id and entries here
            for(int s = 0; s < localCatalogs.size(); s++){

                // Put on each pass of the inner loop before the id check, so last_accessed_time is
                // in values whenever the update below runs.
                if(catalogItems[i].getLastAccessedTime() != null){
                    values.put("last_accessed_time", catalogItems[i].getLastAccessedTime());
                }else{
                    values.put("last_accessed_time", "");
                }

                if(localCatalogs.get(s).getCatalogId().equals(catalogItems[i].getCatalogId())){
                    insertRequired = false;

                    values.put("catalog_name", catalogItems[i].getCatalogName());
                    // Unlike insertCatalogRow, this path does not skip empty lists: Gson writes an
                    // empty list as [] and a null list as the text null, and cursorToCatalogObject
                    // reads both back as an empty list.
                    values.put("catalog_entry_caches", new Gson().toJson(catalogItems[i].getCatalogEntryCaches()));
                    values.put("defaultItemCode", catalogItems[i].getDefaultItemCode() != null ? catalogItems[i].getDefaultItemCode() : "");
                    values.put("defaultItemName", catalogItems[i].getDefaultItemName() != null ? catalogItems[i].getDefaultItemName() : "");
                    // Zero changed rows falls back to insertCatalogRow, which reuses these values
                    // and returns early for an empty entry list, so such a catalog is not saved
                    // for this locale.
                    if(database.update("refreshcatalogs", values, "catalog_id = ? AND language_code = ? AND country_code = ? AND tenant_id = ?", new String[]{String.valueOf(catalogItems[i].getCatalogId()), String.valueOf(langCode), String.valueOf(countryCode), String.valueOf(tenantId)}) == 0){
                        insertCatalogRow(catalogItems, values, langCode, countryCode, tenantId, i);
                    }


                    break;
                }
            }
            // Example: stored ids 7 and received 7 and 9 update 7 and insert 9, subject to the
            // empty-list skip in insertCatalogRow.
            if(insertRequired){
                insertCatalogRow(catalogItems, values, langCode, countryCode, tenantId, i);
            }
        }
    }

    /**
     * Builds a CatalogItem from a refreshcatalogs row by column name, decoding the entry JSON back
     * into a list.
     */
    private CatalogItem cursorToCatalogObject(Cursor cursor) {

        String tenantId = cursor.getString(cursor.getColumnIndex("tenant_id"));
        String languageCode = cursor.getString(cursor.getColumnIndex("language_code"));
        String countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
        String catalogId = cursor.getString(cursor.getColumnIndex("catalog_id"));
        String catalogName = cursor.getString(cursor.getColumnIndex("catalog_name"));
        String lastAccessedTime = cursor.getString(cursor.getColumnIndex("last_accessed_time"));
        String catalogEntryCaches = cursor.getString(cursor.getColumnIndex("catalog_entry_caches"));
        String defaultItemCode = cursor.getString(cursor.getColumnIndex("defaultItemCode"));
        String defaultItemName = cursor.getString(cursor.getColumnIndex("defaultItemName"));

        CatalogItem catalog = new CatalogItem();
        catalog.setLanguageCode(languageCode);
        catalog.setCountryCode(countryCode);
        // Starts as an empty resizable list, so a NULL column or the stored text null yields an
        // empty list instead of null.
        List<CatalogEntryCaches> catalogs = new ArrayList<>();

        Gson gson = new Gson();
        CatalogEntryCaches[] fromJson = gson.fromJson(catalogEntryCaches, CatalogEntryCaches[].class);
        if(fromJson != null){
            // Arrays.asList returns a fixed-size list backed by the array, so decoded entries
            // cannot be added or removed without copying them first.
            catalogs = Arrays.asList(fromJson);
        }
        catalog.setCatalogEntryCaches(catalogs);
        catalog.setDefaultItemCode(defaultItemCode);
        catalog.setDefaultItemName(defaultItemName);
        catalog.setLastAccessedTime(lastAccessedTime);
        catalog.setCatalogId(catalogId);
        catalog.setCatalogName(catalogName);

        return catalog;
    }

    /**
     * Reads the JSON stored for catalog_id in the catalogs table and decodes it as a MizeResponse;
     * with several matching rows the last one read wins, and with none the result is null.
     */
    public MizeResponse getCatalog(String catalog_id){
        if(!dbIsOpen()) return null;

        if(!dbIsOpen()) return null;

        // catalogs_columns lists catalog first, which is why cursorToCatalog reads column index 0.
        Cursor cursor = database.query("catalogs", catalogs_columns, "catalog_id = ?", new String[]{String.valueOf(catalog_id)}, null, null, null);

        cursor.moveToFirst();

        MizeResponse catalogs = null;

        // Each pass overwrites the result, so only the final row's decoded response is returned.
        while(!cursor.isAfterLast() ) {
            catalogs = cursorToCatalog(cursor);
            cursor.moveToNext();
        }

        cursor.close();
        return catalogs;
    }

    /**
     * Column 0 holds the JSON text; Gson's fromJson returns null for a null string, so a NULL
     * column yields a null response.
     */
    private MizeResponse cursorToCatalog(Cursor cursor) {

        String catalog = cursor.getString(0);

        Gson gson = new Gson();
        MizeResponse response = gson.fromJson(catalog, MizeResponse.class);

        return response;
    }

    /**
     * Serializes the whole response with Gson and stores it next to catalog_id; returns the
     * argument unchanged, or null when the database check fails.
     */
    public MizeResponse setCatalog(String catalog_id, MizeResponse catalog){
        if(!dbIsOpen()) return null;

        ContentValues values = new ContentValues();

        Gson gson = new Gson();

        String json = gson.toJson(catalog);

        values.put("catalog_id", catalog_id);
        values.put("catalog", json);

        // replace inserts the row, or first deletes any row it conflicts with on a unique or
        // primary key of the table; whether catalog_id is such a key depends on the table's
        // schema.
        database.replace("catalogs", null,values);

        return catalog;
    }


    /**
     * Stores one locale string with a user_id in user_locales through replace, so a later call for
     * the same user overwrites the earlier row only if the schema makes user_id unique.
     */
    public void setUserLocales(String userId, String locale){
        if(!dbIsOpen()) return;

        ContentValues values = new ContentValues();

        Gson gson = new Gson();

        values.put("user_id", userId);
        values.put("locale", locale);

        database.replace("user_locales", null,values);
    }

    /**
     * The argument is matched against user_id in user_locales; returns the locale of the last
     * matching row, or null when none match or the database check fails.
     */
    public String getUserLocales(String catalog_id){

        if(!dbIsOpen()) return null;

        if(!dbIsOpen()) return null;

        Cursor cursor = database.query("user_locales", user_locale_columns, "user_id = ?", new String[]{String.valueOf(catalog_id)}, null, null, null);

        cursor.moveToFirst();

        String _userlocale = null;

        // Overwrites on each row, so only the last row the cursor yields is returned.
        while(!cursor.isAfterLast() ) {
            _userlocale = cursor.getString(0);
            cursor.moveToNext();
        }

        cursor.close();
        return _userlocale;
    }

    /**
     * Stores the given text in the user column of the user table through replace; whether older
     * rows are removed depends on that table's constraints.
     */
    public void saveUser(String user){
        if(!dbIsOpen()) return;

        ContentValues values = new ContentValues();

        Gson gson = new Gson();

        values.put("user", user);

        database.replace("user", null,values);
    }

    /**
     * Reads every row of the user table without a filter and returns the user column of the last
     * row yielded, or null when the table is empty or the database check fails.
     */
    public String retrieveUser() {

        if(!dbIsOpen()) return null;

        if(!dbIsOpen()) return null;

        Cursor cursor = database.query("user", user_columns, null, null, null, null, null);

        cursor.moveToFirst();

        String _userlocale = null;

        // Overwrites on each row, so the returned value comes from the final row of the unordered
        // query.
        while(!cursor.isAfterLast() ) {
            _userlocale = cursor.getString(0);
            cursor.moveToNext();
        }

        cursor.close();
        return _userlocale;
    }

}

/*
 * Stores and reads three kinds of local data through the SQLite helper: search keywords with a
 * favourite flag, a per-user list of recently opened files, and Gson-serialised attribute lists
 * keyed by entity name. Each method opens the database through the helper and stores it in the
 * shared `database` field. The two cursor-returning queries also keep their result in the shared
 * `cursor` field. `destroy` closes whichever cursor and database were stored last. Keyword edits
 * and deletes by position depend on `getEntireHistory` returning rows in the same order the
 * caller's list was built from.
 */
package com.selvimex.schematics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SchematicsDataBaseHelper {
    /**
     * Reassigned by every method, so it always holds the most recently opened database handle.
     */
    private SQLiteDatabase database;
    private SchematicsSQLiteHelper dbHelper;
    /**
     * Holds only the cursors from `getEntireHistory` and `getRecentsCursor`, so `destroy` can
     * close the last one returned.
     */
    private Cursor cursor;
    private Context context;

    public SchematicsDataBaseHelper(Context context) {
        this.context = context;
        dbHelper = new SchematicsSQLiteHelper(context);
    }

    public SchematicsDataBaseHelper(Context context, String dbName) {
        this.context = context;
        dbHelper = new SchematicsSQLiteHelper(context,dbName);
    }

    /**
     * Returns the new row id from `insert`, or -1 if the row could not be inserted, for example
     * when the keyword is already stored, since the keyword column is UNIQUE.
     */
    public long saveKeyWord(String keyword, int favourite) {

        long result = 0;
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SchematicsSQLiteHelper.COLUMN_KEYWORD, keyword);
        values.put(SchematicsSQLiteHelper.COLUMN_FAVOURITE, favourite);
        result = database.insert(SchematicsSQLiteHelper.TABLE_HISTORY, null,
                values);

        return result;
    }

    /**
     * Inserts or updates the recent-file row for the current user, stamping it with the local time
     * so `getRecentsCursor` can list the newest first.
     */
    public long saveRecents(String access_url, String fileName, String brandName,
                            String searchedText) {

        long result = 0;
        // The user id is stored with the row and used to match rows, which separates one user's
        // recents from another's.
        String userId = CommonUtilities.getInstance().getPreference(context, "USER_NAME");
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SchematicsSQLiteHelper.COLUMN_ACCESS_URL, access_url);
        // Cuts the name at its last dot only when it contains ".svg" or ".SVG", so "pump.v2.svg"
        // becomes "pump.v2" while "pump.pdf" is kept whole.
        if (fileName.contains(".svg") || fileName.contains(".SVG")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
            values.put(SchematicsSQLiteHelper.COLUMN_FILE_NAME, fileName);
        } else {
            values.put(SchematicsSQLiteHelper.COLUMN_FILE_NAME, fileName);
        }
        values.put(SchematicsSQLiteHelper.COLUMN_UPDATED_TIME, getDateTime());
        values.put(SchematicsSQLiteHelper.COLUMN_USERID, userId);
        values.put(SchematicsSQLiteHelper.COLUMN_BRAND_NAME, brandName);
        values.put(SchematicsSQLiteHelper.COLUMN_SEARCHED_TEXT, searchedText);

        // Decides between update and insert; the update returns the number of rows changed, while
        // the insert returns the new row id.
        if (isRecentExist(access_url)) {
            result = database.update(
                    SchematicsSQLiteHelper.TABLE_RECENTS,
                    values,
                    SchematicsSQLiteHelper.COLUMN_ACCESS_URL
                            + "="
                            + DatabaseUtils.sqlEscapeString(access_url)
                            + " and " + SchematicsSQLiteHelper.COLUMN_USERID + "="
                            + DatabaseUtils.sqlEscapeString(userId), null);
        } else {
            result = database.insert(SchematicsSQLiteHelper.TABLE_RECENTS, null,
                    values);
        }
        return result;
    }

    /**
     * The fixed-width "yyyy-MM-dd HH:mm:ss" pattern makes text order match time order, which the
     * `order by` in `getRecentsCursor` depends on.
     */
    private String getDateTime() {

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);

    }

    /**
     * `position` indexes into the favourite-then-keyword order of `getEntireHistory`, so it must
     * come from a list built with that same order.
     */
    public long editKeyword(int position, String value) {

        long result = 0;

        database = dbHelper.getWritableDatabase();

        Cursor cursor = getEntireHistory();

        // Reads the row's `_id` so the update targets exactly that row rather than a keyword
        // match.
        cursor.moveToPosition(position);
        String key = cursor.getString(cursor
                .getColumnIndex(SchematicsSQLiteHelper.COLUMN_ID));
        cursor.close();
        ContentValues values = new ContentValues();
        values.put(SchematicsSQLiteHelper.COLUMN_KEYWORD, value);

        result = database
                .update(SchematicsSQLiteHelper.TABLE_HISTORY, values,
                        SchematicsSQLiteHelper.COLUMN_ID + "='" + key + "'",
                        null);

        return result;

    }

    /**
     * Uses the same position-to-`_id` lookup as `editKeyword`, and returns the number of rows
     * deleted.
     */
    public int deleteKeyword(int position) {

        int result = 0;
        database = dbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();

        cursor.moveToPosition(position);
        String key = cursor.getString(cursor
                .getColumnIndex(SchematicsSQLiteHelper.COLUMN_ID));

        cursor.close();
        result = database.delete(SchematicsSQLiteHelper.TABLE_HISTORY,
                SchematicsSQLiteHelper.COLUMN_ID + "='" + key + "'", null);
        return result;

    }

    /**
     * Deletes by keyword text; because keywords are UNIQUE, at most one row matches.
     */
    public int deleteKeyword(String keyword) {

        int result = 0;
        database = dbHelper.getWritableDatabase();
        result = database.delete(SchematicsSQLiteHelper.TABLE_HISTORY,
                SchematicsSQLiteHelper.COLUMN_KEYWORD + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(keyword)),
                null);

        return result;

    }

    /**
     * Passing a null where clause deletes every row, and the result is the number of rows removed.
     */
    public int deleteEntireHistory() {

        int result = 0;
        database = dbHelper.getWritableDatabase();
        result = database.delete(SchematicsSQLiteHelper.TABLE_HISTORY, null,
                null);

        return result;

    }

    /**
     * Scans the sorted history for a keyword equal to `value` and then updates the favourite flag
     * of the matching keyword row.
     */
    public long setFavourite(String value, int favourite) {

        long result = 0;

        database = dbHelper.getWritableDatabase();

        Cursor cursor = getEntireHistory();

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            // `equals` is case-sensitive, so "Pump" does not match "pump" here.
            if (cursor
                    .getString(
                            cursor.getColumnIndex(SchematicsSQLiteHelper.COLUMN_KEYWORD))
                    .equals(value))
                break;
            cursor.moveToNext();
        }

        String key = cursor.getString(cursor
                .getColumnIndex(SchematicsSQLiteHelper.COLUMN_KEYWORD));

        ContentValues values = new ContentValues();
        values.put(SchematicsSQLiteHelper.COLUMN_FAVOURITE, favourite);

        result = database
                .update(SchematicsSQLiteHelper.TABLE_HISTORY, values,
                        SchematicsSQLiteHelper.COLUMN_KEYWORD + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)),
                        null);

        return result;

    }

    /**
     * Counts matching rows and reports only whether any exist; used to test a keyword before
     * saving it.
     */
    public boolean isExist(String keyword) {

        boolean value = false;
        database = dbHelper.getWritableDatabase();
        Cursor mCur = database.rawQuery("select * from "
                + SchematicsSQLiteHelper.TABLE_HISTORY + " where "
                + SchematicsSQLiteHelper.COLUMN_KEYWORD + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(keyword)),
                null);
        if (mCur.getCount() > 0) {
            value = true;

        }
        mCur.close();

        return value;

    }

    /**
     * The match needs both the current user's id and the URL, the same pair `saveRecents` uses in
     * its update clause.
     */
    public boolean isRecentExist(String access_url) {

        boolean value = false;
        database = dbHelper.getWritableDatabase();
        String strUserId = CommonUtilities.getInstance().getPreference(
                context, "USER_NAME");
        Cursor mCur = database.rawQuery("select * from "
                + SchematicsSQLiteHelper.TABLE_RECENTS + " where "
                + SchematicsSQLiteHelper.COLUMN_USERID + "="
                + DatabaseUtils.sqlEscapeString(strUserId) + " and "
                + SchematicsSQLiteHelper.COLUMN_ACCESS_URL + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(access_url)),
                null);
        if (mCur.getCount() > 0) {
            value = true;

        }
        mCur.close();

        return value;
    }

    /**
     * Returns the favourite column of the first row whose keyword matches.
     */
    public int isFavourite(String keyword) {

        int isFavourite;
        database = dbHelper.getWritableDatabase();
        Cursor mCur = database.rawQuery("select * from "
                + SchematicsSQLiteHelper.TABLE_HISTORY + " where "
                + SchematicsSQLiteHelper.COLUMN_KEYWORD + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(keyword)),
                null);
        mCur.moveToFirst();
        isFavourite = mCur.getInt(mCur
                .getColumnIndex(SchematicsSQLiteHelper.COLUMN_FAVOURITE));
        mCur.close();
        return isFavourite;

    }

    public void destroy() {

        if (cursor != null)
            cursor.close();
        if (database != null)
            database.close();
    }

    /**
     * Sorts favourites first with `DESC` on the favourite column, then keywords alphabetically;
     * returns null instead of an empty cursor, after closing it.
     */
    public Cursor getEntireHistory() {

        database = dbHelper.getReadableDatabase();
        cursor = database.query(SchematicsSQLiteHelper.TABLE_HISTORY, null,
                null, null, null, null, SchematicsSQLiteHelper.COLUMN_FAVOURITE
                        + " COLLATE NOCASE DESC, "
                        + SchematicsSQLiteHelper.COLUMN_KEYWORD + " ASC");

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        return cursor;

    }

    /**
     * Returns at most the 10 newest recents of the current user, newest first, or null when that
     * user has none.
     */
    public Cursor getRecentsCursor() {

        database = dbHelper.getReadableDatabase();
        String selectRecentQuery = "Select "
                + SchematicsSQLiteHelper.COLUMN_ID
                + ","
                + SchematicsSQLiteHelper.COLUMN_BRAND_NAME
                + ","
                + SchematicsSQLiteHelper.COLUMN_ACCESS_URL
                + ","
                + SchematicsSQLiteHelper.COLUMN_FILE_NAME
                + ","
                + SchematicsSQLiteHelper.COLUMN_SEARCHED_TEXT
                + ","
                + SchematicsSQLiteHelper.COLUMN_UPDATED_TIME
                + " from "
                + SchematicsSQLiteHelper.TABLE_RECENTS
                + " where "
                + SchematicsSQLiteHelper.COLUMN_USERID
                + "="
                + DatabaseUtils.sqlEscapeString(CommonUtilities.getInstance()
                .getPreference(context, "USER_NAME"))
                + " order by " + SchematicsSQLiteHelper.COLUMN_UPDATED_TIME
                + " desc  limit 10";
        cursor = database.rawQuery(selectRecentQuery, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        return cursor;

    }

    /**
     * Stores the list as JSON bytes under `entityName + "_FACET_ATTRS"`, so it shares the
     * attributes table with entity definitions without reusing the plain entity name as its key.
     */
    public long saveFacetAttrs(String entityName, List<String> facetAttrs) {

        long result = 0;
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SchematicsSQLiteHelper.COLUMN_ENTITY_NAME, entityName + "_FACET_ATTRS");
        Gson gson = new Gson();
        // `getBytes()` uses the platform default charset, which matches the `new String(blob)`
        // decoding in `getFacetAttributes`.
        values.put(SchematicsSQLiteHelper.COLUMN_ATTRIBUTES, gson.toJson(facetAttrs).getBytes());
        // `entity_name` is the primary key, so a second save under the same name makes `insert`
        // return -1; `isFacetAttrSaved` tells whether a row already exists.
        result = database.insert(SchematicsSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null,
                values);

        return result;
    }

    public boolean isFacetAttrSaved(String entityName) {

        boolean value = false;
        database = dbHelper.getWritableDatabase();
        Cursor mCur = database.rawQuery("select * from "
                + SchematicsSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + SchematicsSQLiteHelper.COLUMN_ENTITY_NAME + "=" + DatabaseUtils.sqlEscapeString(entityName + "_FACET_ATTRS"), null);
        if (mCur.getCount() > 0) {
            value = true;
        }
        mCur.close();

        return value;

    }

    /**
     * Reads the first matching row's blob and decodes it from JSON back into a list of strings,
     * using the same suffixed key as `saveFacetAttrs`.
     */
    public List<String> getFacetAttributes(String entityName) {

        database = dbHelper.getWritableDatabase();
        Cursor mCur = database.rawQuery("select * from " + SchematicsSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + SchematicsSQLiteHelper.COLUMN_ENTITY_NAME + "=" + DatabaseUtils.sqlEscapeString(entityName + "_FACET_ATTRS"), null);
        mCur.moveToFirst();
        byte[] blobResult = mCur.getBlob(mCur.getColumnIndex(SchematicsSQLiteHelper.COLUMN_ATTRIBUTES));
        String strResult = new String(blobResult);
        Gson gson = new Gson();
        // The anonymous `TypeToken` subclass keeps the generic `List<String>` type, which Gson
        // needs in order to build a list of strings.
        List<String> results = gson.fromJson(strResult, new TypeToken<List<String>>() {
        }.getType());

        mCur.close();
        return results;
    }


    /**
     * Serialises the whole array to JSON bytes under the plain entity name; like the facet save, a
     * repeated name makes `insert` return -1.
     */
    public long saveEntityDefAttributes(String entityName, ResultAttribute[] attributes) {

        long result;
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SchematicsSQLiteHelper.COLUMN_ENTITY_NAME, entityName);
        Gson gson = new Gson();
        values.put(SchematicsSQLiteHelper.COLUMN_ATTRIBUTES, gson.toJson(attributes).getBytes());
        result = database.insert(SchematicsSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null,
                values);

        return result;
    }

    /**
     * Counterpart of `saveEntityDefAttributes`, reading the blob stored under the plain entity
     * name and parsing it back into a `ResultAttribute` array.
     */
    public ResultAttribute[] getResultDefAttributes(String entityName) {

        database = dbHelper.getWritableDatabase();
        Cursor mCur = database.rawQuery("select * from " + SchematicsSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + SchematicsSQLiteHelper.COLUMN_ENTITY_NAME + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(entityName)), null);
        mCur.moveToFirst();
        byte[] blobResult = mCur.getBlob(mCur.getColumnIndex(SchematicsSQLiteHelper.COLUMN_ATTRIBUTES));
        String strResult = new String(blobResult);
        Gson gson = new Gson();
        ResultAttribute[] resultsDefAttributes = gson.fromJson(strResult, new TypeToken<ResultAttribute[]>() {
        }.getType());

        mCur.close();

        return resultsDefAttributes;
    }

    /**
     * Checks the plain entity name, not the `_FACET_ATTRS` key, so it reports only saved
     * definitions.
     */
    public boolean isEntityDefAttributesSaved(String entityName) {

        boolean value = false;
        database = dbHelper.getWritableDatabase();
        Cursor mCur = database.rawQuery("select * from "
                + SchematicsSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + SchematicsSQLiteHelper.COLUMN_ENTITY_NAME + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(entityName)), null);
        if (mCur.getCount() > 0) {
            value = true;
        }
        mCur.close();

        return value;

    }
}

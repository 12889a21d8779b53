/*
 * Wraps SQLite access for two tables defined in SupportSQLiteHelper: a search history of unique
 * keywords with a favourite flag, and a store of per-entity attribute lists saved as Gson JSON
 * blobs. Each method opens its own handle into the shared database field, and getEntireHistory
 * also keeps its cursor so destroy can close both. Position-based edits and deletes first read the
 * whole history in its fixed order, then act on the _id found at that position. Facet attributes
 * share the attribute table with entity defaults and are kept apart by a _FACET_ATTRS suffix on
 * the key.
 */
package com.selvimex.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.util.List;

/**
 * A class to provide the database functionalitys
 */
public class SupportDataBaseHelper {

    /**
     * Handle from the most recent getWritableDatabase or getReadableDatabase call; destroy closes
     * whichever one this is.
     */
    private SQLiteDatabase database;
    private SupportSQLiteHelper dbHelper;    // database helper
    /**
     * Last cursor returned by getEntireHistory, held so destroy can close it.
     */
    private Cursor cursor;

    /**
     * Initiating the database helpers
     */
    public SupportDataBaseHelper(Context context) {
        dbHelper = new SupportSQLiteHelper(context);
    }

    /**
     * Initiating the database helpers
     */
    public SupportDataBaseHelper(Context context, String databaseName) {
        // Opens the named database file instead of support.db. The helper also stores this name as
        // its static default, so later single-argument constructions open the same file.
        dbHelper = new SupportSQLiteHelper(context, databaseName);
    }


    /**
     * Fucntion to save the keyword data
     **/
    public long saveKeyWord(String keyWord, int favourite) {
        database = dbHelper.getWritableDatabase();     // creating access to database
        ContentValues values = new ContentValues();

        values.put(SupportSQLiteHelper.COLUMN_KEYWORD, keyWord);
        values.put(SupportSQLiteHelper.COLUMN_FAVOURITE, favourite);
        // keyword is UNIQUE in the schema, so inserting an existing keyword fails and insert
        // returns -1 instead of a row id.
        return database.insert(SupportSQLiteHelper.TABLE_HISTORY, null, values);
    }

    /**
     * Function to edit the keyword
     **/
    public long editKeyword(int cursorIndex, String newWord) {
        database = dbHelper.getWritableDatabase();
        Cursor dummyCursor;
        // The position follows getEntireHistory's order, favourites first and then keywords A to
        // Z, so index 0 is the top favourite rather than the oldest row.
        dummyCursor = getEntireHistory();
        dummyCursor.moveToPosition(cursorIndex);

        ContentValues values = new ContentValues();
        values.put(SupportSQLiteHelper.COLUMN_KEYWORD, newWord);

        // The row is matched by the _id read at that position, and update returns how many rows
        // changed.
        return database.update(SupportSQLiteHelper.TABLE_HISTORY, values,
                SupportSQLiteHelper.COLUMN_ID + "='" + dummyCursor.getString(dummyCursor.getColumnIndex(SupportSQLiteHelper.COLUMN_ID)) + "'", null);

    }

    /**
     * Funtion to delete the keyword at the given history position
     **/
    public int deleteKeyword(int cursorIndex) {
        database = dbHelper.getWritableDatabase();
        Cursor dummyCursor;
        dummyCursor = getEntireHistory();
        dummyCursor.moveToPosition(cursorIndex);
        // Example: rows (apple,0), (kiwi,1) and (fig,1) sort as fig, kiwi, apple, so a cursorIndex
        // of 1 deletes kiwi.
        return database.delete(SupportSQLiteHelper.TABLE_HISTORY, SupportSQLiteHelper.COLUMN_ID + "='" + dummyCursor.getString(dummyCursor.getColumnIndex(SupportSQLiteHelper.COLUMN_ID)) + "'", null);
    }

    /**
     * Funtion to delete the keyword. One keyword at a time
     **/
    public int deleteKeyword(String keyword) {
        database = dbHelper.getWritableDatabase();
        // Returns the number of rows deleted, at most 1 because keyword is unique.
        return database.delete(SupportSQLiteHelper.TABLE_HISTORY, SupportSQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(keyword)});
    }


    /**
     * Funtion to delete the entire search history
     **/
    public int deleteEntireHistory() {
        database = dbHelper.getWritableDatabase();
        // A null where clause removes every history row and returns the count removed.
        return database.delete(SupportSQLiteHelper.TABLE_HISTORY, null, null);
    }


    /**
     * Function to set favourite
     **/
    public long setFavourite(String keyword, int favourite) {
        database = dbHelper.getWritableDatabase();
        Cursor dummyCursor;
        dummyCursor = getEntireHistory();

        dummyCursor.moveToFirst();
        // Scans the ordered history for an exact, case-sensitive match; if there is none, the
        // cursor ends after the last row.
        while (!dummyCursor.isAfterLast()) {
            String dummy_keyword = dummyCursor.getString(dummyCursor.getColumnIndex(SupportSQLiteHelper.COLUMN_KEYWORD));
            if (dummy_keyword.equals(keyword)) {
                break;
            }
            dummyCursor.moveToNext();
        }
        if (dummyCursor.isAfterLast()) {
            // Returns 0 when the keyword is not in the history, the same value update would report
            // when no rows change.
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(SupportSQLiteHelper.COLUMN_FAVOURITE, favourite);

        return database.update(SupportSQLiteHelper.TABLE_HISTORY, values,
                SupportSQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(dummyCursor.getString(dummyCursor.getColumnIndex(SupportSQLiteHelper.COLUMN_KEYWORD)))});

    }

    /**
     * Check if the the passed keyword is already existing
     **/
    public boolean isExist(String keyword) {
        database = dbHelper.getWritableDatabase();
        String query;
        query = "select * from " + SupportSQLiteHelper.TABLE_HISTORY + " where " + SupportSQLiteHelper.COLUMN_KEYWORD + "=?";
        // Counts rows with this exact keyword; since keyword is unique, the count is 0 or 1.
        Cursor dummyCursor = database.rawQuery(query, new String[]{String.valueOf(keyword)});
        boolean booleanValue = false;
        if (dummyCursor.getCount() > 0) {
            booleanValue = true;
        }
        dummyCursor.close();
        return booleanValue;
    }

    /**
     * Check if the the passed keyword is already mark as favourite
     **/
    public int isFavourite(String keyword) {
        database = dbHelper.getWritableDatabase();
        String query;
        query = "select * from " + SupportSQLiteHelper.TABLE_HISTORY + " where " + SupportSQLiteHelper.COLUMN_KEYWORD + "=?";
        Cursor dummyCursor = database.rawQuery(query, new String[]{String.valueOf(keyword)});
        // Expects the keyword to be present, as isExist reports, because the value is read from
        // the first matching row.
        dummyCursor.moveToFirst();
        int favourite;
        favourite = dummyCursor.getInt(dummyCursor.getColumnIndex(SupportSQLiteHelper.COLUMN_FAVOURITE));
        dummyCursor.close();
        return favourite;
    }

    /**
     * To close the history cursor and the database
     **/
    public void destroy() {
        // Closes only the history cursor from getEntireHistory; the other methods close their own
        // cursors before returning.
        if (cursor != null)
            cursor.close();
        database.close();
    }

    /**
     * Returns every history row ordered by favourite descending, then keyword ascending, or null
     * when the table is empty; the cursor is kept in the cursor field and left open for destroy.
     */
    public Cursor getEntireHistory() {
        database = dbHelper.getReadableDatabase();
        cursor = database.query(SupportSQLiteHelper.TABLE_HISTORY, null,
                null, null, null, null, "favourite COLLATE NOCASE DESC, keyword ASC");
        if (cursor.getCount() == 0) {
            return null;
        }
        return cursor;
    }

    /**
     * A method to save the default atributes of each entity
     *
     * @param entityName
     * @param facetsAttributes
     * @return
     */
    public long saveFacetAttrs(String entityName, List<String> facetsAttributes) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Stored under entityName plus _FACET_ATTRS, so Order becomes Order_FACET_ATTRS and does
        // not collide with the default attributes saved under Order.
        values.put(SupportSQLiteHelper.COLUMN_ENTITY_NAME, entityName + "_FACET_ATTRS");
        // The list is stored as Gson JSON bytes in the platform default charset, which
        // getFacetAttributes decodes the same way.
        values.put(SupportSQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(facetsAttributes).getBytes());
        // entity_name is the primary key, so saving again for the same key fails with -1 rather
        // than replacing the row.
        return database.insert(SupportSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
    }


    /**
     * A method to check whether the facet attributes are saved
     *
     * @param entityName
     * @return
     */
    public boolean isFacetAttrSaved(String entityName) {
        database = dbHelper.getWritableDatabase();
        String query;
        query = "select * from " + SupportSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + SupportSQLiteHelper.COLUMN_ENTITY_NAME + "=?";
        Cursor dummyCursor = database.rawQuery(query, new String[]{entityName + "_FACET_ATTRS"});
        boolean booleanValue = false;
        if (dummyCursor.getCount() > 0) {
            booleanValue = true;
        }
        dummyCursor.close();
        return booleanValue;
    }

    /**
     * Method to get the facets attributes
     *
     * @param entityName
     * @return
     */
    public List<String> getFacetAttributes(String entityName) {
        database = dbHelper.getWritableDatabase();
        String query;
        query = "select * from " + SupportSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + SupportSQLiteHelper.COLUMN_ENTITY_NAME + "=?";
        Cursor dummyCursor = database.rawQuery(query, new String[]{entityName + "_FACET_ATTRS"});

        // Reads the first matching row; check isFacetAttrSaved first, since a missing row leaves
        // nothing to read.
        dummyCursor.moveToFirst();
        byte[] data = dummyCursor.getBlob(dummyCursor.getColumnIndex(SupportSQLiteHelper.COLUMN_ATTRIBUTES));
        String dbString = new String(data);
        // The TypeToken carries the List<String> element type past erasure so Gson builds strings;
        // the bytes of ["a","b"] give a two-element list.
        List<String> resultAttributes = new Gson().fromJson(dbString, new TypeToken<List<String>>() {
        }.getType());
        dummyCursor.close();
        return resultAttributes;
    }


    /**
     * A method to save the default atributes of each entity
     *
     * @param entityName
     * @param entityAttrs
     * @return
     */
    public long saveEntityDefAttributes(String entityName, ResultAttribute[] entityAttrs) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SupportSQLiteHelper.COLUMN_ENTITY_NAME, entityName);
        // Uses the same JSON-blob encoding as facet attributes, but keyed by the bare entity name.
        values.put(SupportSQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(entityAttrs).getBytes());
        return database.insert(SupportSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
    }

    /**
     * Method to get the entity the default atributes of each entity
     *
     * @param entityName
     * @return
     */
    public ResultAttribute[] getResultDefAttributes(String entityName) {
        database = dbHelper.getWritableDatabase();
        String query;
        query = "select * from " + SupportSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + SupportSQLiteHelper.COLUMN_ENTITY_NAME + "=?";
        Cursor dummyCursor = database.rawQuery(query, new String[]{String.valueOf(entityName)});

        // Expects a saved row, as isEntityDefAttributesSaved reports, before reading its blob.
        dummyCursor.moveToFirst();
        byte[] data = dummyCursor.getBlob(dummyCursor.getColumnIndex(SupportSQLiteHelper.COLUMN_ATTRIBUTES));
        String dbString = new String(data);
        ResultAttribute[] resultAttributes = new Gson().fromJson(dbString, new TypeToken<ResultAttribute[]>() {
        }.getType());
        dummyCursor.close();
        return resultAttributes;
    }

    /**
     * A method to check whether the entity attributes are saved
     *
     * @param entityName
     * @return
     */
    public boolean isEntityDefAttributesSaved(String entityName) {
        database = dbHelper.getWritableDatabase();
        String query;
        query = "select * from " + SupportSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + SupportSQLiteHelper.COLUMN_ENTITY_NAME + "=?";
        // Looks up the bare entity name, so facet rows stored with the suffix do not count.
        Cursor dummyCursor = database.rawQuery(query, new String[]{String.valueOf(entityName)});
        boolean booleanValue = false;
        if (dummyCursor.getCount() > 0) {
            booleanValue = true;
        }
        dummyCursor.close();
        return booleanValue;
    }


}

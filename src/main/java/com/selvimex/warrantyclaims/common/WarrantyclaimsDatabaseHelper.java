/*
 * Manages a saved-keyword history and cached attribute lists, opening its database through
 * LookupSQLiteHelper and taking table and column names from WarrantySQLiteHelper. Entity
 * definition attributes are turned into JSON with Gson and stored through OfflineDataHelper. Facet
 * attributes are stored as JSON bytes under the key entityName + "_FACET_ATTRS". Each method
 * fetches the database again into the shared field, and destroy closes the most recent history
 * cursor and database.
 */
package com.selvimex.warrantyclaims.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.lookupsearch.LookupSQLiteHelper;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.util.List;

public class WarrantyclaimsDatabaseHelper {

    /**
     * Reassigned by each method that touches the database and null until one runs, so destroy must
     * follow at least one such call.
     */
    private SQLiteDatabase database;
    private LookupSQLiteHelper lookupdbHelper;
    /**
     * Set only by getEntireHistory, so destroy closes just the most recent history cursor.
     */
    private Cursor cursor;
    private AppCompatActivity context;

    public WarrantyclaimsDatabaseHelper(AppCompatActivity context) {
        this.lookupdbHelper = new LookupSQLiteHelper(context);
        this.context = context;
    }

    public WarrantyclaimsDatabaseHelper(AppCompatActivity context, String db_name) {
        this.lookupdbHelper = new LookupSQLiteHelper(context, db_name);
        this.context = context;
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public long saveKeyWord(String keyword, int favourite) {
        database = lookupdbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(WarrantySQLiteHelper.COLUMN_KEYWORD, keyword);
        values.put(WarrantySQLiteHelper.COLUMN_FAVOURITE, favourite);
        return database.insert(WarrantySQLiteHelper.TABLE_HISTORY, null,
                values);
    }

    /**
     * Position indexes the getEntireHistory order (favourite descending, then keyword). For rows
     * (a, 0) and (b, 1) the order is b, a, so position 0 edits b. History must be non-empty, since
     * a null cursor is dereferenced. Returns the number of rows updated.
     */
    public long editKeyword(int position, String keyword) {
        database = lookupdbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        cursor.moveToPosition(position);
        ContentValues values = new ContentValues();
        values.put(WarrantySQLiteHelper.COLUMN_KEYWORD, keyword);
        String whereClause = WarrantySQLiteHelper.COLUMN_ID + "='"
                + cursor.getString(cursor.getColumnIndex(WarrantySQLiteHelper.COLUMN_ID)) + "'";
        cursor.close();
        return database.update(WarrantySQLiteHelper.TABLE_HISTORY, values,
                whereClause, null);
    }

    /**
     * The returned cursor is also kept in a field so destroy() can close it; each call replaces
     * the field, so a cursor handed out earlier is closed by its caller. Returns null, not an
     * empty cursor, when there are no rows.
     */
    public Cursor getEntireHistory() {
        database = lookupdbHelper.getReadableDatabase();
        // Ordering favourites first keeps the position-based edit and delete methods aligned with
        // a list shown in this order.
        cursor = database.query(WarrantySQLiteHelper.TABLE_HISTORY, null, null, null, null,
                null, WarrantySQLiteHelper.COLUMN_FAVOURITE + " COLLATE NOCASE DESC, "
                        + WarrantySQLiteHelper.COLUMN_KEYWORD + " ASC");

        if (cursor.getCount() != 0)
            return cursor;

        cursor.close();
        return null;
    }

    /**
     * Uses the same position mapping as editKeyword, with the same need for a non-empty history;
     * returns the count deleted.
     */
    public int deleteKeyword(int position) {
        database = lookupdbHelper.getWritableDatabase();

        Cursor cursor = getEntireHistory();
        cursor.moveToPosition(position);

        String whereClause = WarrantySQLiteHelper.COLUMN_ID + "='"
                + cursor.getString(cursor.getColumnIndex(WarrantySQLiteHelper.COLUMN_ID)) + "'";
        cursor.close();
        int rows = database.delete(WarrantySQLiteHelper.TABLE_HISTORY, whereClause, null);

        return rows;
    }

    /**
     * Matches the keyword exactly and returns 0 when it is absent. String.valueOf turns a null
     * keyword into the text "null".
     */
    public int deleteKeyword(String keyword) {
        database = lookupdbHelper.getWritableDatabase();
        String whereClause = WarrantySQLiteHelper.COLUMN_KEYWORD + "=?";
        int rows = database.delete(WarrantySQLiteHelper.TABLE_HISTORY, whereClause,
                new String[]{String.valueOf(keyword)});

        return rows;
    }

    public int deleteEntireHistory() {
        database = lookupdbHelper.getWritableDatabase();
        // A null where clause deletes every row, and delete then returns the number removed.
        String whereClause = null;
        int rows = database.delete(WarrantySQLiteHelper.TABLE_HISTORY, whereClause, null);

        return rows;
    }

    /**
     * Scans the history for the keyword before updating. The keyword must be present: with no
     * match the cursor ends after the last row and getString throws, and an empty history gives a
     * null cursor.
     */
    public long setFavourite(String keyword, int favourite) {
        database = lookupdbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            if (cursor
                    .getString(cursor.getColumnIndex(WarrantySQLiteHelper.COLUMN_KEYWORD))
                    .equals(keyword)) {
                break;
            }
            cursor.moveToNext();
        }

        ContentValues values = new ContentValues();
        values.put(WarrantySQLiteHelper.COLUMN_FAVOURITE, favourite);
        String whereClause = WarrantySQLiteHelper.COLUMN_KEYWORD + "=?";
        String matchedKeyword = cursor.getString(cursor.getColumnIndex(WarrantySQLiteHelper.COLUMN_KEYWORD));
        cursor.close();

        // Returns the update count, widened to long.
        return database.update(WarrantySQLiteHelper.TABLE_HISTORY, values,
                whereClause, new String[]{String.valueOf(matchedKeyword)});
    }

    public boolean isExist(String keyword) {
        database = lookupdbHelper.getWritableDatabase();
        String query = "select * from " + WarrantySQLiteHelper.TABLE_HISTORY
                + " where " + WarrantySQLiteHelper.COLUMN_KEYWORD + "=?";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(keyword)});
        boolean isExist = cursor.getCount() > 0 ? true : false;
        cursor.close();
        return isExist;
    }

    /**
     * Returns the favourite value of the first matching row. The keyword must exist, since an
     * empty result leaves no row for getInt to read.
     */
    public int isFavourite(String keyword) {
        database = lookupdbHelper.getWritableDatabase();
        String query = "select * from " + WarrantySQLiteHelper.TABLE_HISTORY
                + " where " + WarrantySQLiteHelper.COLUMN_KEYWORD + "=?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(keyword)});
        cursor.moveToFirst();
        int isFav = cursor.getInt(cursor
                .getColumnIndex(WarrantySQLiteHelper.COLUMN_FAVOURITE));
        cursor.close();
        return isFav;
    }

    public void destroy() {
        if (cursor != null)
            cursor.close();
        database.close();
    }

    public long saveEntityDefAttributes(String entityName, ResultAttribute[] attributes) {
        OfflineDataHelper odHelper = new OfflineDataHelper();
        Gson g = new Gson();
        // The whole array becomes one JSON string, which OfflineDataHelper stores under the entity
        // name.
        String jsonAttributes = g.toJson(attributes);
        odHelper.saveOrUpdateEntityToDB(context, entityName, jsonAttributes);
        // Returns 1 whatever the save did.
        return 1;
    }

    public ResultAttribute[] getResultDefAttributes(String entityName) {
        OfflineDataHelper odHelper = new OfflineDataHelper();
        String entityData = odHelper.getEntityFromDB(context, entityName);
        // Gson returns null for null or empty input, so a missing entity yields null rather than
        // an empty array.
        ResultAttribute[] resultAttributes = new Gson().fromJson(entityData,
                new TypeToken<ResultAttribute[]>() {
                }.getType());

        return resultAttributes;
    }

    public boolean isEntityDefAttributesSaved(String entityName) {
        ResultAttribute[] resultAttrs = getResultDefAttributes(entityName);
        // A stored empty array counts as not saved, as does a missing one.
        return resultAttrs != null && resultAttrs.length > 0;
    }

    public long saveFacetAttrs(String entityName, List<String> attributes) {
        database = lookupdbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // For "claim" the key is "claim_FACET_ATTRS", which keeps facet rows apart from other
        // entries in this table.
        values.put(WarrantySQLiteHelper.COLUMN_ENTITY_NAME, entityName + "_FACET_ATTRS");
        Gson g = new Gson();
        // getBytes uses the platform default charset, which getFacetAttributes relies on when
        // decoding with new String.
        values.put(WarrantySQLiteHelper.COLUMN_ATTRIBUTES, g.toJson(attributes).getBytes());
        // Inserts rather than replaces, so saving again does not overwrite an earlier row;
        // getFacetAttributes reads the first match.
        return database.insert(WarrantySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null,
                values);
    }

    public boolean isFacetAttrSaved(String entityName) {
        database = lookupdbHelper.getWritableDatabase();
        String query = "select * from " + WarrantySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES
                + " where " + WarrantySQLiteHelper.COLUMN_ENTITY_NAME + "=?";

        Cursor cursor = database.rawQuery(query, new String[]{entityName + "_FACET_ATTRS"});
        boolean isExist = cursor.getCount() > 0 ? true : false;
        cursor.close();
        return isExist;
    }

    /**
     * Call isFacetAttrSaved first: with no matching row, moveToFirst fails and getBlob throws.
     */
    public List<String> getFacetAttributes(String entityName) {

        database = lookupdbHelper.getWritableDatabase();
        String query = "select * from " + WarrantySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES
                + " where " + WarrantySQLiteHelper.COLUMN_ENTITY_NAME + "=?";
        Cursor cursor = database.rawQuery(query, new String[]{entityName + "_FACET_ATTRS"});
        cursor.moveToFirst();

        byte[] dataBytes = cursor.getBlob(cursor
                .getColumnIndex(WarrantySQLiteHelper.COLUMN_ATTRIBUTES));
        String attributesJson = new String(dataBytes);
        List<String> resultAttributes = new Gson().fromJson(attributesJson,
                new TypeToken<List<String>>() {
                }.getType());
        cursor.close();
        return resultAttributes;
    }
}

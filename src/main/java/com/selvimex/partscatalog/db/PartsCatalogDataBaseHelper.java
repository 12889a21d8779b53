/*
 * Stores a search-keyword history with a favourite flag, and per-entity attribute lists serialized
 * to JSON with Gson and kept as a blob, in the database opened by PartsCatalogSQLiteHelper. Each
 * method first fetches a database from the helper into the shared database field, so destroy
 * closes the one fetched last and needs some method to have run first. getEntireHistory keeps its
 * cursor in a shared field, and the position-based edit and delete methods use it to turn a list
 * position into a row _id. Facet lists and result columns share one table, told apart by a key
 * suffix.
 */
package com.selvimex.partscatalog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.util.List;

public class PartsCatalogDataBaseHelper {
    // Database fields
    private SQLiteDatabase database;
    private PartsCatalogSQLiteHelper dbHelper;
    /**
     * Last cursor made by getEntireHistory; the same object is handed to callers, and destroy
     * closes it.
     */
    private Cursor cursor;

    public PartsCatalogDataBaseHelper(Context context) {
        dbHelper = new PartsCatalogSQLiteHelper(context);
    }

    public PartsCatalogDataBaseHelper(Context context, String databaseName) {
        dbHelper = new PartsCatalogSQLiteHelper(context, databaseName);
    }


    /**
     * Returns the new row id, or -1 when insert fails, for example when the keyword is already
     * stored, since that column is UNIQUE.
     */
    public long saveKeyWord(String keyword, int isFav) {

        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PartsCatalogSQLiteHelper.COLUMN_KEYWORD, keyword);
        values.put(PartsCatalogSQLiteHelper.COLUMN_FAVOURITE, isFav);

        return database.insert(PartsCatalogSQLiteHelper.TABLE_HISTORY, null, values);
    }

    /**
     * position indexes the history in getEntireHistory order, favourites first and then keywords A
     * to Z: with bolt(1), axle(0), cog(0), position 1 picks axle, and that row is updated by its
     * _id.
     */
    public long editKeyword(int position, String newKeyword)
    {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        cursor.moveToPosition(position);

        ContentValues values = new ContentValues();
        values.put(PartsCatalogSQLiteHelper.COLUMN_KEYWORD, newKeyword);

        long result = database.update(PartsCatalogSQLiteHelper.TABLE_HISTORY, values,PartsCatalogSQLiteHelper.COLUMN_ID+"='"+cursor.getString(cursor.getColumnIndex(PartsCatalogSQLiteHelper.COLUMN_ID))+"'",null);
        cursor.close();
        return result;
    }

    /**
     * Same position-to-_id lookup as editKeyword; returns the number of rows deleted.
     */
    public int deleteKeyword(int index) {

        database = dbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        cursor.moveToPosition(index);
        int result = database.delete(PartsCatalogSQLiteHelper.TABLE_HISTORY, PartsCatalogSQLiteHelper.COLUMN_ID + "='" + cursor.getString(cursor.getColumnIndex(PartsCatalogSQLiteHelper.COLUMN_ID)) + "'", null);
        cursor.close();
        return result;
    }

    /**
     * Exact match on a UNIQUE column, so at most one row is removed.
     */
    public int deleteKeyword(String keyword) {

        database = dbHelper.getWritableDatabase();
        return database.delete(PartsCatalogSQLiteHelper.TABLE_HISTORY, PartsCatalogSQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(keyword)});
    }

    public int deleteEntireHistory() {

        database = dbHelper.getWritableDatabase();
        return database.delete(PartsCatalogSQLiteHelper.TABLE_HISTORY, null, null);
    }

    /**
     * Returns 0 both when the history is empty and when the keyword is absent; otherwise returns
     * the number of rows updated.
     */
    public long setFavourite(String keyword, int isFav) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        // getEntireHistory returns null on an empty table but leaves that empty cursor in the
        // field, so that is the cursor closed here.
        if (cursor == null) {
            this.cursor.close();
            return 0;
        }
        cursor.moveToFirst();
        // Walks forward until the keyword matches or the cursor passes the last row.
        while (!cursor.isAfterLast() && (!cursor.getString(cursor.getColumnIndex(PartsCatalogSQLiteHelper.COLUMN_KEYWORD)).equals(keyword))) {
            cursor.moveToNext();
        }
        if (cursor.isAfterLast()) {
            cursor.close();
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(PartsCatalogSQLiteHelper.COLUMN_FAVOURITE, isFav);

        long result = database.update(PartsCatalogSQLiteHelper.TABLE_HISTORY, values, PartsCatalogSQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex(PartsCatalogSQLiteHelper.COLUMN_KEYWORD)))});
        cursor.close();
        return result;

    }

    public boolean isExist(String keyword) {
        database = dbHelper.getWritableDatabase();
        boolean exist = false;
        Cursor cursor = database.rawQuery("select * from " + PartsCatalogSQLiteHelper.TABLE_HISTORY + " where " + PartsCatalogSQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(keyword)});
        if (cursor.getCount() > 0)
            exist = true;
        cursor.close();
        return exist;

    }

    /**
     * A matching row must exist, for example after isExist returned true, because the first row is
     * read without a check.
     */
    public int isFavourite(String keyword) {
        database = dbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from " + PartsCatalogSQLiteHelper.TABLE_HISTORY + " where " + PartsCatalogSQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(keyword)});
        cursor.moveToFirst();
        int isFav = cursor.getInt(cursor.getColumnIndex(PartsCatalogSQLiteHelper.COLUMN_FAVOURITE));
        cursor.close();
        return isFav;
    }

    public void destroy() {
        // Close the history cursor and the database
        if (cursor != null)
            cursor.close();
        database.close();
    }

    /**
     * Returns null instead of an empty cursor; either way the cursor stays in the shared field, so
     * a caller's cursor is the one destroy closes.
     */
    public Cursor getEntireHistory() {
        database = dbHelper.getReadableDatabase();
        cursor = database.query(PartsCatalogSQLiteHelper.TABLE_HISTORY, null, null, null, null, null, PartsCatalogSQLiteHelper.COLUMN_FAVOURITE + " COLLATE NOCASE DESC, " + PartsCatalogSQLiteHelper.COLUMN_KEYWORD + " ASC");
        if (cursor.getCount() != 0)
            return cursor;

        return null;
    }

    //Save facet attributes of an entity
    public long saveFacetAttrs(String entityName, List<String> attributes) {
        // The _FACET_ATTRS suffix keeps this key apart from the bare name used by
        // saveEntityDefAttributes; entity_name is the primary key, so a second save for one name
        // makes insert return -1 and the old list stays.
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PartsCatalogSQLiteHelper.COLUMN_ENTITY_NAME, entityName+"_FACET_ATTRS");
        String json = new Gson().toJson(attributes);
        values.put(PartsCatalogSQLiteHelper.COLUMN_ATTRIBUTES, json.getBytes());
        return database.insert(PartsCatalogSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);

    }
    /**
     * Pass the bare entity id; the suffix added by saveFacetAttrs is appended here.
     */
    public boolean isFacetAttrSaved(String entityDefId) {
        database = dbHelper.getWritableDatabase();
        boolean exist = false;
        Cursor cursor = database.rawQuery("select * from " + PartsCatalogSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + PartsCatalogSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{entityDefId + "_FACET_ATTRS"});
        if (cursor.getCount() > 0)
            exist = true;
        cursor.close();
        return exist;

    }
    /**
     * Needs a saved row (see isFacetAttrSaved). The bytes are decoded with the same platform
     * default charset that getBytes used, and the TypeToken gives Gson the List<String> type that
     * erasure would otherwise lose.
     */
    public List<String> getFacetAttributes(String entityDefId) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + PartsCatalogSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + PartsCatalogSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{entityDefId + "_FACET_ATTRS"});
        cursor.moveToFirst();
        byte[] arr = cursor.getBlob(cursor.getColumnIndex(PartsCatalogSQLiteHelper.COLUMN_ATTRIBUTES));
        String json = new String(arr);
        java.lang.reflect.Type type = new TypeToken<List<String>>(){}.getType();
        List<String> values = new Gson().fromJson(json, type );
        cursor.close();
        return values;
    }

    //Save columns of search results
    public long saveEntityDefAttributes(String entityName, ResultAttribute[] attributes) {
        // Keyed by the bare entity name; a repeated name makes insert return -1.
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PartsCatalogSQLiteHelper.COLUMN_ENTITY_NAME, entityName);
        String json = new Gson().toJson(attributes);
        values.put(PartsCatalogSQLiteHelper.COLUMN_ATTRIBUTES, json.getBytes());
        return database.insert(PartsCatalogSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);

    }
    /**
     * Reverses saveEntityDefAttributes; a row for entityDefId must exist, for example after
     * isEntityDefAttributesSaved returned true.
     */
    public ResultAttribute[] getResultDefAttributes(String entityDefId) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + PartsCatalogSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + PartsCatalogSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{String.valueOf(entityDefId)});
        cursor.moveToFirst();
        byte[] arr = cursor.getBlob(cursor.getColumnIndex(PartsCatalogSQLiteHelper.COLUMN_ATTRIBUTES));
        String json = new String(arr);
        java.lang.reflect.Type type = new TypeToken<ResultAttribute[]>(){}.getType();
        ResultAttribute[] values = new Gson().fromJson(json, type );
        cursor.close();
        return values;
    }
    /**
     * Checks only the unsuffixed key, so facet lists saved for the same id are not seen.
     */
    public boolean isEntityDefAttributesSaved(String entityDefId) {
        database = dbHelper.getWritableDatabase();
        boolean exist = false;
        Cursor cursor = database.rawQuery("select * from " + PartsCatalogSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + PartsCatalogSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{String.valueOf(entityDefId)});
        if (cursor.getCount() > 0)
            exist = true;
        cursor.close();
        return exist;

    }
}

/*
 * Wraps the globalsearch SQLite database, which has two tables: search history rows (keyword,
 * block name, favourite flag) and per-entity attribute definitions stored as Gson JSON in byte
 * form. Most methods open the database through the helper, run one statement and close it again.
 * The database and cursor fields hold whatever was opened last, and destroy closes them. The
 * methods that take a position re-run getEntireHistory, so a position means a row in its order:
 * favourites first, then keywords in ascending order.
 */
package com.selvimex.globalsearch.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.util.List;

public class MyDataBaseHelper {
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * Set by getEntireHistory and getSmartBlockHistory and left open so callers can read the
     * cursor they get back; destroy closes it.
     */
    private Cursor cursor;

    public MyDataBaseHelper(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }


    public long saveKeyWord(String k, String smartblock, int favourite) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_KEYWORD, k);
        values.put(MySQLiteHelper.COLUMN_SB, smartblock);
        values.put(MySQLiteHelper.COLUMN_FAVOURITE, favourite);

        // Returns the new row id, or -1 when the insert fails, for example when the keyword is
        // already stored, since that column is UNIQUE.
        long x = database.insert(MySQLiteHelper.TABLE_HISTORY, null, values);
        database.close();
        return x;
    }

 public long editKeyword(int keyposition,String smartblockname,String newvalue) {
        database = dbHelper.getWritableDatabase();
         Cursor c = getEntireHistory();
        // keyposition counts rows in getEntireHistory's order; that row's _id then picks the row
        // to update, so the caller's list must use the same order.
        c.moveToPosition(keyposition);
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_KEYWORD, newvalue);
        values.put(MySQLiteHelper.COLUMN_SB, smartblockname);

         String strFilter = "_id='"
                + c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_ID)) + "'";

         c.close();
         long x =database.update(MySQLiteHelper.TABLE_HISTORY, values, strFilter, null);
        database.close();
        return x;
    }

    public Cursor getEntireHistory() {
        database = dbHelper.getReadableDatabase();
        // Sorts favourites (1) before the others (0), then by keyword; rows a/0, b/1 and c/1 come
        // back as b, c, a.
        cursor = database.query(MySQLiteHelper.TABLE_HISTORY, null, null, null, null, null,  "favourite COLLATE NOCASE DESC, keyword ASC");
        // An empty table gives null rather than an empty cursor, so callers must check for null.
        if (cursor.getCount() != 0) {
            return cursor;
        }
        return null;
    }

    public Cursor getSmartBlockHistory(String sb) {
        database = dbHelper.getReadableDatabase();
        // Same order as getEntireHistory, limited to one block name that is bound as a parameter.
        cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_HISTORY + " where " + MySQLiteHelper.COLUMN_SB + "=?" + " ORDER BY " + MySQLiteHelper.COLUMN_FAVOURITE + " COLLATE NOCASE DESC, keyword ASC;", new String[]{String.valueOf(sb)});
        if (cursor.getCount() != 0) {
            return cursor;
        }
        return null;
    }

    public int deleteKeyword(int keyposition) {
        database = dbHelper.getWritableDatabase();
        Cursor c = getEntireHistory();
        c.moveToPosition(keyposition);
        // Turns the position into an _id the same way editKeyword does, then deletes that single
        // row.
        String strFilter = "_id='"
                + c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_ID)) + "'";

        c.close();
        int x = database.delete(MySQLiteHelper.TABLE_HISTORY, strFilter, null);
        database.close();
        return x;
    }


    public int deleteKeyword(String keyword, String smartblock) {
        database = dbHelper.getWritableDatabase();
        // Matches keyword and block together; returns the number of rows removed, which is 0 when
        // none match.
        String strFilter = MySQLiteHelper.COLUMN_KEYWORD + "=? AND " + MySQLiteHelper.COLUMN_SB + "=?";
        int x = database.delete(MySQLiteHelper.TABLE_HISTORY, strFilter, new String[]{String.valueOf(keyword), String.valueOf(smartblock)});
        database.close();
        return x;
    }

    public int deleteEntireHistory() {
        database = dbHelper.getWritableDatabase();
        // A null where clause removes every row; the count returned is the number deleted.
        int x = database.delete(MySQLiteHelper.TABLE_HISTORY, null, null);
        database.close();
        return x;
    }

    public long setFavourite(String keyword, String smartblock, int favourite) {
        database = dbHelper.getWritableDatabase();
        Cursor c = getEntireHistory();
        c.moveToFirst();

        // Scans from the first row until both keyword and block match, leaving the cursor on that
        // row.
        while (!c.isAfterLast()) {

            if (c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_KEYWORD)).equals(keyword) && c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_SB)).equals(smartblock)) {
                break;
            }
            c.moveToNext();
        }

        ContentValues params = new ContentValues();
        params.put(MySQLiteHelper.COLUMN_FAVOURITE, favourite);
        // The filter uses only the keyword, and since keyword is UNIQUE this updates at most one
        // row; the return value is the count of rows changed.
        String strFilter = MySQLiteHelper.COLUMN_KEYWORD + "=?";
        long x = database.update(MySQLiteHelper.TABLE_HISTORY, params, strFilter,
                new String[]{String.valueOf(c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_KEYWORD)))});
        c.close();
        database.close();
        return x;
    }

    public boolean isExist(String keyword, String smartblock) {
        database = dbHelper.getWritableDatabase();
        Cursor c = database.rawQuery("select * from " + MySQLiteHelper.TABLE_HISTORY + " where " + MySQLiteHelper.COLUMN_KEYWORD + "=? AND " + MySQLiteHelper.COLUMN_SB + "=?", new String[]{String.valueOf(keyword), String.valueOf(smartblock)});
        boolean isExist = c.getCount() > 0;
        c.close();
        database.close();
        return isExist;
    }

    public int isFavourite(String keyword, String smartblock) {
        database = dbHelper.getWritableDatabase();
        Cursor c = database.rawQuery("select * from " + MySQLiteHelper.TABLE_HISTORY + " where " + MySQLiteHelper.COLUMN_KEYWORD + "=? AND " + MySQLiteHelper.COLUMN_SB + "=?", new String[]{String.valueOf(keyword), String.valueOf(smartblock)});
        // Expects at least one matching row, which isExist can confirm first.
        c.moveToFirst();
        int isFavourite = c.getInt(c.getColumnIndex(MySQLiteHelper.COLUMN_FAVOURITE));
        c.close();
        database.close();
        return isFavourite;
    }

    public void destroy() {
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }

    public long saveEntityDefAttributes(String entityName,
                                        ResultAttribute[] attributes, List<SearchRequestAttribute> requestAttrs) {

        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_ENTITY_NAME,entityName);
        // Both values are turned into JSON by Gson and stored as bytes in the BLOB columns using
        // the platform default charset; the readers decode them the same way with new
        // String(blob).
        values.put(MySQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(attributes).getBytes());
        values.put(MySQLiteHelper.COLUMN_REQUEST_ATTRIBUTES, new Gson().toJson(requestAttrs).getBytes());
        long x = database.insert(MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
        database.close();

        return x;
    }

    public long saveFacetAttrs(String entityName,
                               List<String> facetAttrs) {

        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Facet lists share a table with entity definitions and are kept apart by a key suffix:
        // the entity Order is stored under Order_FACET_ATTRS.
        values.put(MySQLiteHelper.COLUMN_ENTITY_NAME,entityName+"_FACET_ATTRS");
        values.put(MySQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(facetAttrs).getBytes());
        long x = database.insert(MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);

        return x;
    }

    public List<String> getFacetAttributes(String entity) {

        database = dbHelper.getWritableDatabase();
        // Looks up the suffixed key that saveFacetAttrs writes, then parses the JSON back into a
        // list of strings.
        Cursor c = database.rawQuery("select * from "+MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES+" where "+MySQLiteHelper.COLUMN_ENTITY_NAME+"=?", new String[]{entity+"_FACET_ATTRS"});
        c.moveToFirst();
        byte[] blob = c.getBlob(c.getColumnIndex(MySQLiteHelper.COLUMN_ATTRIBUTES));
        String json = new String(blob);
        List<String> facetAttributes = new Gson().fromJson(json, new TypeToken<List<String>>(){}.getType());
        c.close();

        return facetAttributes;
    }

    public ResultAttribute[] getResultDefAttributes(String entity) {

        database = dbHelper.getWritableDatabase();
        // Reads the attributes BLOB of the entity's row, which holds the array saved by
        // saveEntityDefAttributes.
        Cursor c = database.rawQuery("select * from "+MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES+" where "+MySQLiteHelper.COLUMN_ENTITY_NAME+"=?", new String[]{String.valueOf(entity)});
        c.moveToFirst();
        byte[] blob = c.getBlob(c.getColumnIndex(MySQLiteHelper.COLUMN_ATTRIBUTES));
        String json = new String(blob);
        ResultAttribute[] searchRequestAttrs = new Gson().fromJson(json, new TypeToken<ResultAttribute[]>(){}.getType());
        c.close();
        database.close();
        return searchRequestAttrs;
    }

    public List<SearchRequestAttribute> getRequestAttributes(String entity) {

        database = dbHelper.getWritableDatabase();
        Cursor c = database.rawQuery("select * from "+MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES+" where "+MySQLiteHelper.COLUMN_ENTITY_NAME+"=?", new String[]{String.valueOf(entity)});
        c.moveToFirst();
        // Reads the request-attributes BLOB from the same row.
        byte[] blob = c.getBlob(c.getColumnIndex(MySQLiteHelper.COLUMN_REQUEST_ATTRIBUTES));
        String json = new String(blob);
        List<SearchRequestAttribute> searchRequestAttrs = new Gson().fromJson(json, new TypeToken<List<SearchRequestAttribute>>(){}.getType());
        c.close();
        database.close();
        return searchRequestAttrs;
    }

    public boolean isEntityDefAttributesSaved(String entity) {
        if (dbHelper != null){
            database = dbHelper.getWritableDatabase();
        }
        Cursor c = database.rawQuery("select * from "+MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES+" where "+MySQLiteHelper.COLUMN_ENTITY_NAME+"=?", new String[]{String.valueOf(entity)});
        // True when a row exists under this exact entity name; facet rows use a suffixed key and
        // do not count.
        boolean isIt = c.getCount() > 0;
        c.close();
        database.close();
        return isIt;
    }

}

/*
 * Stores search keywords with a favourite flag, and caches each entity's attribute definitions as
 * JSON blobs in the local SQLite database. Each method reopens the database through
 * ServicePlanSQLiteHelper and keeps it in the shared database field. getEntireHistory also keeps
 * its cursor in the cursor field, so destroy closes the last of both. The position-based methods
 * find rows through the sorted history cursor. A position is therefore an index in the
 * favourites-first, alphabetical order that getEntireHistory returns.
 */
package com.selvimex.serviceplan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

public class ServicePlanDataBaseHelper
{
    /**
     * Replaced by each call; destroy closes whichever database was opened last.
     */
    private SQLiteDatabase database;
    private ServicePlanSQLiteHelper dbHelper;
    /**
     * The last cursor from getEntireHistory, left open until destroy.
     */
    private Cursor cursor;

    // Constructor
    public ServicePlanDataBaseHelper(Context context)
    {
        dbHelper = new ServicePlanSQLiteHelper(context);
    }

    //  save recently search keyword in database
    public long saveKeyWord(String keyword, int favourite)
    {

        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ServicePlanSQLiteHelper.COLUMN_KEYWORD, keyword);
        values.put(ServicePlanSQLiteHelper.COLUMN_FAVOURITE, favourite);


        // Returns the new row id, or -1 on failure. Because the keyword column is UNIQUE, saving a
        // keyword that already exists returns -1.
        return database.insert(ServicePlanSQLiteHelper.TABLE_HISTORY, null,
                values);

    }

    // To update the keyword at the given history position
    public long editKeyword(int position, String keyword)
    {

        database = dbHelper.getWritableDatabase();
        final Cursor c = getEntireHistory();
        // position indexes the sorted history; for example, 0 is the first favourite. That row's
        // _id then selects the row to update.
        c.moveToPosition(position);

        ContentValues values = new ContentValues();
        values.put(ServicePlanSQLiteHelper.COLUMN_KEYWORD, keyword);

        // _id is the primary key, so the returned count is 0 or 1.
        long result = database.update(ServicePlanSQLiteHelper.TABLE_HISTORY, values,
                ServicePlanSQLiteHelper.COLUMN_ID + "='"
                        + c.getString(c
                        .getColumnIndex(ServicePlanSQLiteHelper.COLUMN_ID))
                        + "'", null);
        c.close();
        return result;

    }

    // Get the entire history, favourites first; null when empty
    public Cursor getEntireHistory()
    {

        database = dbHelper.getReadableDatabase();

        // Sorts by favourite descending, then keyword ascending. Rows (b,1), (a,0), (c,1) come
        // back as b, c, a.
        cursor = database.query(ServicePlanSQLiteHelper.TABLE_HISTORY, null,
                null, null, null, null, ServicePlanSQLiteHelper.COLUMN_FAVOURITE
                        + " COLLATE NOCASE DESC, "
                        + ServicePlanSQLiteHelper.COLUMN_KEYWORD + " ASC");

        // An empty table gives null rather than an empty cursor; that cursor still stays in the
        // field until destroy.
        if (cursor.getCount() != 0)
            return cursor;
        else
            return null;
    }

    // Delete particular keyword
    public int deleteKeyword(int position)
    {

        database = dbHelper.getWritableDatabase();
        final Cursor c = getEntireHistory();
        // Same position-to-_id lookup as editKeyword, but the row is deleted.
        c.moveToPosition(position);

        int result = database.delete(ServicePlanSQLiteHelper.TABLE_HISTORY,
                ServicePlanSQLiteHelper.COLUMN_ID
                        + "='"
                        + c.getString(c
                        .getColumnIndex(ServicePlanSQLiteHelper.COLUMN_ID))
                        + "'", null);
        c.close();
        return result;

    }
    /**
     * Deletes by exact keyword text with a bound argument, and returns 0 when no row matches.
     */
    public int deleteKeyword(String keyword)
    {

        database = dbHelper.getWritableDatabase();
        return database.delete(ServicePlanSQLiteHelper.TABLE_HISTORY,
                ServicePlanSQLiteHelper.COLUMN_KEYWORD
                        + "=?", new String[]{String.valueOf(keyword)});

    }

    // Delete whole history
    public int deleteEntireHistory()
    {

        database = dbHelper.getWritableDatabase();
        // A null where clause deletes every row, and the call returns the number removed.
        return database.delete(ServicePlanSQLiteHelper.TABLE_HISTORY, null,
                null);
    }

    // To set or reset favourites
    public long setFavourite(String keyword, int favourite)
    {

        database = dbHelper.getWritableDatabase();
        final Cursor c = getEntireHistory();  //get the entire history keyword from database

        // Walks the sorted history until a keyword equals the argument exactly, with case
        // counting.
        c.moveToFirst();
        while (!(c.isAfterLast())) {
            if (c.getString(c.getColumnIndex(ServicePlanSQLiteHelper.COLUMN_KEYWORD)).equals(keyword)) {
                break;
            }
            c.moveToNext();
        }

        ContentValues values = new ContentValues();
        values.put(ServicePlanSQLiteHelper.COLUMN_FAVOURITE, favourite);

        // Updates rows whose keyword equals the matched row's keyword. Since keyword is UNIQUE, at
        // most one row changes.
        long result = database.update(ServicePlanSQLiteHelper.TABLE_HISTORY, values,
                ServicePlanSQLiteHelper.COLUMN_KEYWORD
                        + "=?", new String[]{String.valueOf(c.getString(c
                        .getColumnIndex(ServicePlanSQLiteHelper.COLUMN_KEYWORD)))});
        c.close();
        return result;
    }

    // To check if new keyword is already saved in database
    public boolean isExist(String keyword)
    {
        boolean exist;
        database = dbHelper.getWritableDatabase();

        // keyword is UNIQUE, so this query finds 0 or 1 rows.
        Cursor cc = database.rawQuery("select * from "
                + ServicePlanSQLiteHelper.TABLE_HISTORY + " where keyword=?", new String[]{String.valueOf(keyword)});

        if (cc.getCount() > 0)
        {
            exist = true;
        }
        else
        {
            exist = false;
        }
        cc.close();
        return exist;

    }

    // Check if keyword is already set to favourite
    public int isFavourite(String keyword)
    {
        int k;
        database = dbHelper.getWritableDatabase();

        Cursor cc = database.rawQuery("select * from "
                + ServicePlanSQLiteHelper.TABLE_HISTORY + " where keyword=?", new String[]{String.valueOf(keyword)});
        // The keyword must already be saved, because the value is read from the first row without
        // checking the count.
        cc.moveToFirst();
        k = cc.getInt(cc.getColumnIndex(ServicePlanSQLiteHelper.COLUMN_FAVOURITE));
        cc.close();
        return k;
    }

    // To close the open cursor and the database
    public void destroy() {

        if (cursor != null)
            cursor.close();
        database.close();
    }

    public long saveEntityDefAttributes(String entity_name, ResultAttribute[] resultAttributes)
    {
        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ServicePlanSQLiteHelper.COLUMN_ENTITY_NAME, entity_name);
        // The array is stored as Gson JSON bytes in the platform default charset. entity_name is
        // the primary key, so saving an entity twice makes insert return -1.
        values.put(ServicePlanSQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(resultAttributes).getBytes());

        return database.insert(ServicePlanSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
    }


    public ResultAttribute[] getResultDefAttributes(String entity_name)
    {
        database = dbHelper.getWritableDatabase();

        Cursor cc = database.rawQuery("select * from "
                + ServicePlanSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where entity_name=?", new String[]{String.valueOf(entity_name)});
        cc.moveToFirst();

        // The entity must be saved already; this reads the blob from the single matching row.
        byte[] data = cc.getBlob(cc.getColumnIndex(ServicePlanSQLiteHelper.COLUMN_ATTRIBUTES));

        // Decoded with the default charset, matching getBytes in saveEntityDefAttributes, before
        // Gson rebuilds the array.
        String jsonData = new String(data);

        ResultAttribute[] attributes = new Gson().fromJson(jsonData, new TypeToken<ResultAttribute[]>() {}.getType());

        cc.close();

        return attributes;
    }

    public boolean isEntityDefAttributesSaved(String entity_name)
    {
        boolean exist;
        database = dbHelper.getWritableDatabase();

        Cursor cc = database.rawQuery("select * from "
                + ServicePlanSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where entity_name=?", new String[]{String.valueOf(entity_name)});

        // entity_name is the primary key, so the count is 0 or 1.
        if (cc.getCount() > 0)
        {
            exist = true;
        }
        else
        {
            exist = false;
        }
        cc.close();
        return exist;

    }
}

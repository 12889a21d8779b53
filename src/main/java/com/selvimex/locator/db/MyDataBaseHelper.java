/*
 * Works on the search_history database defined by MySQLiteHelper, which has two tables: a keyword
 * history with a favourite value, and per-entity attribute lists stored as Gson JSON. Each method
 * fetches a database from the helper into the shared database field. getEntireHistory also keeps
 * its cursor in the shared cursor field, and destroy closes whatever those two fields last held,
 * so it belongs at the end of use. The index-based edit and delete turn a position in
 * getEntireHistory's ordering into that row's _id and then act on the _id.
 */
package com.selvimex.locator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.lang.reflect.Type;

public class MyDataBaseHelper
{
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private Cursor cursor;

    public MyDataBaseHelper(Context context)
    {
        dbHelper = new MySQLiteHelper(context);
    }

    /**
     * The keyword column is UNIQUE, so saving a keyword that already exists makes insert fail and
     * return -1 instead of a row id.
     */
    public long saveKeyWord(String keyword, int favourite)
    {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_KEYWORD, keyword);
        values.put(MySQLiteHelper.COLUMN_FAVOURITE, favourite);

        // storing entry to data base
        long id = database.insert(MySQLiteHelper.TABLE_HISTORY, null, values);

        return id;
    }

    /**
     * index is a position in getEntireHistory's order, so 0 is the first favourite, or the
     * alphabetically first keyword if none are favourites. The returned value is the number of
     * rows updated, not an id.
     */
    public long editKeyword(int index, String newKeyword)
    {
        database = dbHelper.getWritableDatabase();

        // This local cursor is the same object held in the cursor field, so closing it below
        // closes that one too.
        Cursor cursor = getEntireHistory();
        cursor.moveToPosition(index);

        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_KEYWORD, newKeyword);
        long id = database.update(MySQLiteHelper.TABLE_HISTORY, values, MySQLiteHelper.COLUMN_ID + "='"
                + cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID)) + "'", null);

        cursor.close();
        return id;
    }

    // favourites first, then alphabetical; null when the history is empty
    public Cursor getEntireHistory()
    {
        database = dbHelper.getReadableDatabase();
        // favourite is an INTEGER, so NOCASE does not change its order. Larger favourite values
        // come first, and ties are ordered by keyword.
        cursor = database.query(MySQLiteHelper.TABLE_HISTORY, null, null, null, null, null, MySQLiteHelper.COLUMN_FAVOURITE
                + " COLLATE NOCASE DESC" + ", " + MySQLiteHelper.COLUMN_KEYWORD + " ASC");

        // The empty cursor stays in the cursor field and is closed later by destroy.
        if (cursor.getCount() == 0)
        {
            return null;
        } else
            return cursor;
    }

    /**
     * Uses the same position rule as editKeyword. Returns the rows deleted, at most one because
     * _id is the primary key.
     */
    public int deleteKeyword(int index)
    {
        database = dbHelper.getWritableDatabase();

        Cursor cursor = getEntireHistory();
        cursor.moveToPosition(index);

        int deleted = database.delete(MySQLiteHelper.TABLE_HISTORY, MySQLiteHelper.COLUMN_ID + "='"
                + cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID)) + "'", null);

        cursor.close();
        return deleted;
    }

    /**
     * Deletes an exact keyword match. String.valueOf turns a null keyword into the text "null".
     */
    public int deleteKeyword(String keyword)
    {
        database = dbHelper.getWritableDatabase();

        int deleted = database.delete(MySQLiteHelper.TABLE_HISTORY, MySQLiteHelper.COLUMN_KEYWORD + "=?",
                new String[]{String.valueOf(keyword)});

        return deleted;
    }

    public int deleteEntireHistory()
    {
        database = dbHelper.getWritableDatabase();
        return database.delete(MySQLiteHelper.TABLE_HISTORY, null, null);
    }

    /**
     * Scans the history row by row for a case-sensitive exact match. Returns 0 when the history is
     * empty or the keyword is absent. Otherwise it returns the rows updated, at most one because
     * keywords are unique.
     */
    public long setFavourite(String keyWord, int favourite)
    {
        database = dbHelper.getWritableDatabase();

        Cursor cursor = getEntireHistory();
        if (cursor == null)
            return 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            if (cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_KEYWORD)).equals(keyWord))
            {
                break;
            }
            cursor.moveToNext();
        }
        if (cursor.isAfterLast())
        {
            cursor.close();
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_FAVOURITE, favourite);
        long id = database.update(MySQLiteHelper.TABLE_HISTORY, values, MySQLiteHelper.COLUMN_KEYWORD + "=?",
                new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_KEYWORD)))});
        cursor.close();

        return id;
    }

    /**
     * Reports whether any history row has exactly this keyword, using a bound parameter.
     */
    public boolean isExist(String keyword)
    {
        database = dbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_HISTORY + " where keyword=?",
                new String[]{String.valueOf(keyword)});

        boolean check = false;

        if (cursor.getCount() > 0)
            check = true;

        cursor.close();
        return check;
    }

    /**
     * The keyword must already be stored, because the first row is read without checking the
     * result of moveToFirst.
     */
    public int isFavourite(String keyword)
    {
        database = dbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_HISTORY + " where keyword=?",
                new String[]{String.valueOf(keyword)});

        cursor.moveToFirst();
        int favourite = cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.COLUMN_FAVOURITE));

        cursor.close();
        return favourite;
    }

    public void destroy()
    {
        if (cursor != null)
            cursor.close();
        if (database != null)
            database.close();
    }

    /**
     * The array is turned into JSON and stored as bytes in the platform default charset.
     * entity_name is the primary key, so a second save for the same entity fails and returns -1.
     */
    public long saveEntityDefAttributes(String entity_name, ResultAttribute[] attributes)
    {
        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(MySQLiteHelper.COLUMN_ENTITY_NAME, entity_name);

        String attributesJSON = new Gson().toJson(attributes);
        values.put(MySQLiteHelper.COLUMN_ATTRIBUTES, attributesJSON.getBytes());

        // storing entry to data base
        long id = database.insert(MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);

        return id;
    }

    /**
     * Reads the first matching row and decodes its bytes with the same default charset. The
     * TypeToken gives Gson the array type to rebuild. An entry must already exist for the name,
     * which isEntityDefAttributesSaved can confirm.
     */
    public ResultAttribute[] getResultDefAttributes(String entity_name)
    {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + MySQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{String.valueOf(entity_name)});

        cursor.moveToFirst();
        byte[] blob = cursor.getBlob(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ATTRIBUTES));
        String str = new String(blob);
        Gson gson = new Gson();

        Type collectionType = new TypeToken<ResultAttribute[]>()
        {
        }.getType();
        ResultAttribute[] resultAttributes = gson.fromJson(str, collectionType);

        cursor.close();
        return resultAttributes;
    }

    /**
     * Reports whether an attribute list is already stored for this entity name.
     */
    public boolean isEntityDefAttributesSaved(String entityName)
    {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where entity_name=?",
                new String[]{String.valueOf(entityName)});
        boolean check = false;
        if (cursor.getCount() > 0)
            check = true;
        cursor.close();
        return check;
    }
}

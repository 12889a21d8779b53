/*
 * Defines search_history.db with two tables. searchhistory holds an autoincrement _id, a unique
 * keyword and an integer favourite. entitydefattributes holds a BLOB of attributes keyed by
 * entity_name. The table and column names are public so that MyDataBaseHelper can build its
 * queries from them.
 */
package com.selvimex.locator.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper
{
    public static final String TABLE_HISTORY = "searchhistory";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEYWORD = "keyword";
    public static final String COLUMN_FAVOURITE = "favourite";


    public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
    public static final String COLUMN_ENTITY_NAME = "entity_name";
    public static final String COLUMN_ATTRIBUTES = "attributes";

    private static final String DATABASE_NAME = "search_history.db";
    private static final int DATABASE_VERSION = 1;

    // search history table creation statement
    private static final String DATABASE_CREATE = "create table " +
            TABLE_HISTORY + "( " +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_KEYWORD + "  text UNIQUE, " +
            COLUMN_FAVOURITE + " INTEGER);";

    /**
     * entity_name is the primary key, so each entity holds at most one attribute list.
     */
    static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table " + TABLE_ENTITY_DEF_ATTRIBUTES + "(" + COLUMN_ENTITY_NAME
            + " text not null, " + COLUMN_ATTRIBUTES + " BLOB not null, primary key(" + COLUMN_ENTITY_NAME + ") );";

    public MySQLiteHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DATABASE_CREATE);
        database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
    }

    /**
     * Any version change drops both tables and recreates them, so all search history and stored
     * attributes are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.w(MySQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
        onCreate(db);
    }
}

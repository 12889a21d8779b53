/*
 * Defines the on-disk schema for the parts catalog, and SQLiteOpenHelper creates or upgrades it.
 * onCreate builds two tables: search history with an autoincrement _id, a unique keyword and an
 * integer favourite flag, and entity attributes keyed by entity name with a blob payload. Table
 * and column names are public so the database helper builds its queries from them.
 */
package com.selvimex.partscatalog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PartsCatalogSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_HISTORY = "searchhistory";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEYWORD = "keyword";
    public static final String COLUMN_FAVOURITE = "favourite";
    private static final int DATABASE_VERSION = 1;
    /**
     * Not final. The named constructor overwrites it; the default constructor uses
     * DEFAULT_DATABASE_NAME instead.
     */
    private static String DATABASE_NAME = "partsCatalog.db";
    private static final String DEFAULT_DATABASE_NAME = "partsCatalog.db";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_HISTORY + "( " + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEYWORD
            + "  text UNIQUE, "
            + COLUMN_FAVOURITE + " INTEGER);";


    public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
    public static final String COLUMN_ENTITY_NAME = "entity_name";
    public static final String COLUMN_ATTRIBUTES = "attributes";
    /**
     * entity_name is the primary key, so each name holds exactly one blob.
     */
    static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table "
    + TABLE_ENTITY_DEF_ATTRIBUTES + "(" + COLUMN_ENTITY_NAME
    + " text not null, " + COLUMN_ATTRIBUTES
    + " BLOB not null, primary key("+COLUMN_ENTITY_NAME+") );";


    public PartsCatalogSQLiteHelper(Context context) {
        super(context, DEFAULT_DATABASE_NAME, null, DATABASE_VERSION);
    }

    public PartsCatalogSQLiteHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
        // The field is static, so the last instance built with a name sets it for every instance.
        DATABASE_NAME = databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(PartsCatalogSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
        onCreate(db);
    }

}

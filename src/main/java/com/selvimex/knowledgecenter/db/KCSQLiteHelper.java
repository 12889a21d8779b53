/*
 * Defines the on-device SQLite schema used by KCDataBaseHelper: a search history table with an
 * autoincrement id, a unique keyword and an integer favourite flag, plus an entity attribute table
 * keyed by entity name that holds a JSON blob. SQLiteOpenHelper calls onCreate the first time the
 * database file is opened, and onUpgrade when DATABASE_VERSION is higher than the stored version.
 */
package com.selvimex.knowledgecenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class KCSQLiteHelper extends SQLiteOpenHelper {
    public static final String TABLE_HISTORY = "searchhistory";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEYWORD = "keyword";
    public static final String COLUMN_FAVOURITE = "favourite";

    private static final String DATABASE_NAME = "knowledgecenter.db";
    /**
     * Raising this number makes the next open run onUpgrade, which drops and recreates both tables
     * and loses all stored history and attributes.
     */
    private static final int DATABASE_VERSION = 1;

    //result table definitions
    public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
    /**
     * entity_name is the primary key, so each name, the suffixed facet keys included, holds
     * exactly one row.
     */
    public static final String COLUMN_ENTITY_NAME = "entity_name";
    public static final String COLUMN_ATTRIBUTES = "attributes";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + KCSQLiteHelper.TABLE_HISTORY
            + "( "
            + KCSQLiteHelper.COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KCSQLiteHelper.COLUMN_KEYWORD
            + "  text UNIQUE, "
            + KCSQLiteHelper.COLUMN_FAVOURITE
            + " INTEGER);";

    // result definition sql statements
    static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table " + TABLE_ENTITY_DEF_ATTRIBUTES + "("
            + COLUMN_ENTITY_NAME + " text not null, "
            + COLUMN_ATTRIBUTES + " BLOB not null, "
            + "primary key(" + COLUMN_ENTITY_NAME + ")"
            + " );";

    public KCSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created in the same callback, so a freshly created database has both.
        db.execSQL(DATABASE_CREATE);
        // result definition table creation
        db.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(KCSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Both tables are dropped before onCreate runs, so the schema is rebuilt from the current
        // create statements.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        // result definition table upgradation
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
        onCreate(db);
    }
}

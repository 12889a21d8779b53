/*
 * Defines a local SQLite database with two tables and creates them through SQLiteOpenHelper: a
 * keyword history table with a favourite flag, and a table holding one attributes blob per entity
 * name. Android calls onCreate the first time the database file is opened, and calls onUpgrade
 * when the stored version is lower than DATABASE_VERSION. onUpgrade drops both tables and rebuilds
 * them, so every saved row is lost.
 */
package com.selvimex.warrantyclaims.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class WarrantySQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_HISTORY = "searchhistory";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEYWORD = "keyword";
    public static final String COLUMN_FAVOURITE = "favourite";
    /**
     * Database name used by the single-argument constructor; the two-argument constructor opens
     * its own name without changing this one.
     */
    private static final String DATABASE_NAME = "warrantyclaims_databse.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops both tables.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement

    private static final String DATABASE_CREATE = "create table "
            + TABLE_HISTORY + "( " + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_KEYWORD + "  text UNIQUE, "
            + COLUMN_FAVOURITE
            + " INTEGER);";

    public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
    public static final String COLUMN_ENTITY_NAME = "entity_name";
    public static final String COLUMN_ATTRIBUTES = "attributes";
    /**
     * Entity name is the primary key, so each name holds at most one attributes blob, and a second
     * insert under the same name fails.
     */
    static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table " + TABLE_ENTITY_DEF_ATTRIBUTES + "(" + COLUMN_ENTITY_NAME + " text" + " not null, " + COLUMN_ATTRIBUTES + " BLOB not null, primary key(" + COLUMN_ENTITY_NAME + ") " + ");";

    public WarrantySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public WarrantySQLiteHelper(Context context, String db_name) {
        super(context, db_name, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
        // Both tables are created in this one call, so a table added later must be created here
        // and also dropped in onUpgrade.
        database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(WarrantySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
        onCreate(db);
    }
}

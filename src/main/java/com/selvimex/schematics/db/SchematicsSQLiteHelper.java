/*
 * Defines the schema of the local schematics database and creates it through Android's
 * `SQLiteOpenHelper`. It holds three tables: search history, per-user recents, and JSON attribute
 * blobs keyed by entity name. The column and table constants are public so the data helper builds
 * its queries from the same names. Any upgrade drops all three tables and builds them again.
 */
package com.selvimex.schematics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SchematicsSQLiteHelper extends SQLiteOpenHelper {

    public static final String COLUMN_KEYWORD = "keyword";
    public static final String COLUMN_FAVOURITE = "favourite";
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_ACCESS_URL = "access_url";
    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_BRAND_NAME = "brandName";
    public static final String COLUMN_USERID = "userid";
    public static final String COLUMN_SEARCHED_TEXT = "searched_text";
    public static final String COLUMN_UPDATED_TIME = "updatedTime";

    public static final String COLUMN_ATTRIBUTES = "attributes";
    public static final String COLUMN_ENTITY_NAME = "entity_name";

    public static final String TABLE_HISTORY = "searchhistory";
    public static final String TABLE_RECENTS = "es_recents";
    public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";


    /**
     * `_id` autoincrements, and a UNIQUE keyword makes a duplicate insert fail instead of adding a
     * second row.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_HISTORY + "( " + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEYWORD
            + "  text UNIQUE, " + COLUMN_FAVOURITE + " INTEGER);";

    /**
     * `updatedTime` falls back to SQLite's CURRENT_TIMESTAMP only when an insert leaves it out.
     */
    private static final String DATABASE_CREATE_RECENTS = "create table "
            + TABLE_RECENTS + "( " + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_ACCESS_URL
            + "  text UNIQUE, " + COLUMN_FILE_NAME + " text, " + COLUMN_BRAND_NAME + " text, " + COLUMN_USERID + " text, " + COLUMN_SEARCHED_TEXT + " text, "
            + COLUMN_UPDATED_TIME + " DATETIME DEFAULT CURRENT_TIMESTAMP);";

    private static final int DATABASE_VERSION = 1;

    /**
     * `entity_name` is the primary key, so each entity name, including each `_FACET_ATTRS` key,
     * holds exactly one blob.
     */
    static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table "
            + TABLE_ENTITY_DEF_ATTRIBUTES + "(" + COLUMN_ENTITY_NAME + " text not null, "
            + COLUMN_ATTRIBUTES + " BLOB not null, " + "primary key(" + COLUMN_ENTITY_NAME + ") );";
    private static String DATABASE_NAME = "schematics.db";

    public SchematicsSQLiteHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Also overwrites the static `DATABASE_NAME`, so helpers later built with the one-argument
     * constructor open this same file.
     */
    public SchematicsSQLiteHelper(Context context, String dbName) {

        super(context, dbName, null, DATABASE_VERSION);
        DATABASE_NAME = dbName;
    }

    /**
     * Runs only when the database file is first created, and builds all three tables.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        database.execSQL(DATABASE_CREATE);
        database.execSQL(DATABASE_CREATE_RECENTS);
        database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
    }

    /**
     * Drops each table before calling `onCreate`, so every stored keyword, recent and attribute
     * blob is lost on a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(SchematicsSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
        onCreate(db);

    }
}

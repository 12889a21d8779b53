package com.selvimex.support.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Provides a class to access the database
 **/
public class SupportSQLiteHelper extends SQLiteOpenHelper {


    /* Strings to Declare the columns in the table */
    public static final String TABLE_HISTORY = "searchhistory";           // stores the name of the table to connect
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEYWORD = "keyword";
    public static final String COLUMN_FAVOURITE = "favourite";


    /* Constants to initiating the database to track the user's search history */
    private static String DATABASE_NAME = "support.db";    // database name
    private static final int DATABASE_VERSION = 1;                        // database version

    /**
     * The UNIQUE constraint on keyword is what the delete and update methods rely on to affect at
     * most one row. _id is the column name that Android cursor adapters expect.
     */
    private static final String DATABASE_CREATE = "create table " + TABLE_HISTORY + "( " + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SupportSQLiteHelper.COLUMN_KEYWORD + "  text UNIQUE" + ", " + COLUMN_FAVOURITE + " INTEGER);";

    /**
     * TABLE For Entity Def Attributes
     **/
    /* Strings to Declare the columns in the table of entity_def_attr*/

    public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";     // stores the name of the table to connect
    public static final String COLUMN_ENTITY_NAME = "entity_name";                    // stores the column entity name
    public static final String COLUMN_ATTRIBUTES = "attributes";

    /**
     * Entity name is the primary key, so each name maps to a single attributes row.
     */
    static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table " + TABLE_ENTITY_DEF_ATTRIBUTES + "(" +
            COLUMN_ENTITY_NAME + " text not null, "
            + COLUMN_ATTRIBUTES + " BLOB not null, primary key(" + COLUMN_ENTITY_NAME + ") );";

    public SupportSQLiteHelper(Context context) {

        // Uses the current static name, which may already have been changed by the other
        // constructor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    public SupportSQLiteHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
        // This assigns a static field, so any later helper built with the one-argument constructor
        // also opens this database name.
        DATABASE_NAME = databaseName;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Raising DATABASE_VERSION drops both tables and loses all stored history and cached
        // attributes.
        Log.w(SupportSQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
        onCreate(db);
    }

}

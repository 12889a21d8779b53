/*
 * Opens the app's SQLite database and creates its two tables. The search history table has a
 * unique keyword and an integer favourite flag; the entity attributes table is keyed by entity
 * name and holds a BLOB of data. Both tables are created together in onCreate, and any version
 * change drops and recreates both.
 */
package com.selvimex.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MZSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_HISTORY = "searchhistory";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEYWORD = "keyword";
    public static final String COLUMN_FAVOURITE = "favourite";
    public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
    public static final String COLUMN_ENTITY_NAME = "entity_name";
    public static final String COLUMN_ATTRIBUTES = "attributes";

    /**
     * This field is static and is overwritten by the two-argument constructor, so one-argument
     * instances created afterwards open that same file name.
     */
    private static String  DATABASE_NAME = "warrantyclaims_databse.db";

    public MZSQLiteHelper(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }
    
    /**
     * Here the string is used as the database file name.
     */
    public MZSQLiteHelper(Context context,String TABLE_HISTORY) {
        super(context,TABLE_HISTORY,null,DATABASE_VERSION);
        DATABASE_NAME = TABLE_HISTORY;
    }

    /**
     * Raising this value makes onUpgrade run on existing installs, which deletes all stored rows.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_HISTORY + "( " + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEYWORD
            + "  text UNIQUE"+", "+COLUMN_FAVOURITE+" INTEGER);";

    static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES =
            "create table " + TABLE_ENTITY_DEF_ATTRIBUTES + "("+ COLUMN_ENTITY_NAME + " text not null, " +
                    COLUMN_ATTRIBUTES + " BLOB not null, primary key("+COLUMN_ENTITY_NAME+") );";







    /**
     * Creates the history table first, then the attributes table. The UNIQUE keyword column makes
     * duplicate keyword inserts fail, and the entity_name primary key allows only one row per key.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MZSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_ENTITY_DEF_ATTRIBUTES);
        onCreate(db);
    }
}

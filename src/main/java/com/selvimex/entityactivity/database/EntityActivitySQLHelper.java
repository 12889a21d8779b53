/*
 * Defines the activity table's schema, its column names and the default database file name, and
 * lets SQLiteOpenHelper create or rebuild the table when the file is opened.
 * EntityActivityDBHelper reads the column constants to build its queries, and it also calls
 * onCreate to recreate the table after dropping it.
 */
package com.selvimex.entityactivity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class EntityActivitySQLHelper extends SQLiteOpenHelper {
    public static final String TABLE_ENTITY_ACTIVITY_LIST = "entityactivitylist";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EA_TYPE = "entity_activity_type";
    public static final String COLUMN_EA_CREATED_BY = "entity_activity_created_by";
    public static final String COLUMN_EA_CREATED_DATE = "entity_activity_created_date";
    public static final String COLUMN_EA_CREATED_TIME = "entity_activity_created_time";
    public static final String COLUMN_EA_TYPE_ID = "entity_activity_type_id";
    public static final String COLUMN_EA_TYPE_DESCRIPTION = "entity_activity_type_description";
    public static final String COLUMN_EA_CREATED_DATE_TIME = "entity_activity_created_date_time";
    public static final String COLUMN_EA_SUB_TYPE = "entity_activity_sub_type";
    public static final String COLUMN_EA_lATEST_COMMENTS = "entity_activity_latest_comments";

    public static final String DATABASE_NAME = "entityactivity.db";
    /**
     * When this number is higher than the one stored in an existing file, SQLiteOpenHelper calls
     * onUpgrade the next time the database is opened.
     */
    private static final int DATABASE_VERSION = 2;

    // Database creation sql statement

    private static final String DATABASE_CREATE = "create table "
            + TABLE_ENTITY_ACTIVITY_LIST + "( " + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_EA_TYPE
            + "  text , " + COLUMN_EA_CREATED_BY + " text ,"
            + COLUMN_EA_CREATED_DATE + " text ," + COLUMN_EA_CREATED_TIME
            + " text ," + COLUMN_EA_TYPE_ID + " text ,"
            + COLUMN_EA_TYPE_DESCRIPTION + " text ,"
            + COLUMN_EA_CREATED_DATE_TIME + " text, "
            + COLUMN_EA_SUB_TYPE + " text, "
            + COLUMN_EA_lATEST_COMMENTS + " text );";


    public EntityActivitySQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Uses the same schema and version as the default constructor, but in a file named by dbName.
     */
    public EntityActivitySQLHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this when it first creates the file, and onUpgrade and
        // EntityActivityDBHelper.deleteTable call it directly after a drop.
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(EntityActivitySQLHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Any version raise discards every row: the table is dropped and rebuilt from
        // DATABASE_CREATE, and no data is carried across.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_ACTIVITY_LIST);
        onCreate(db);
    }

}

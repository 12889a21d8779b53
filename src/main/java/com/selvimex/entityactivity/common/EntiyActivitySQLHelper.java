/*
 * Creates and opens an SQLite database with one table that maps each sb name, as the primary key,
 * to a non-null text of available options. The table is created the first time the database is
 * opened. On a version upgrade the table is dropped and rebuilt, so all stored options are lost.
 */
package com.selvimex.entityactivity.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * It is to generate/manage sqlLite database for activity
 */
public class EntiyActivitySQLHelper extends SQLiteOpenHelper {

    /**
     * EntityActivityUtils uses this name in its queries. Changing it without raising
     * DATABASE_VERSION leaves existing installs without a table of that name, because onCreate
     * does not run again.
     */
    public static final String TABLE_ACTIVITY_OPTIONS = "actiity_options";
    public static final String COLUMN_SB_NAME = "sb_name";
    public static final String COLUMN_AVAILABLE_OPTIONS = "available_options";

    private static final String DATABASE_NAME = "entity_activity.db";
    /**
     * Raising this value makes onUpgrade run, which drops every saved option.
     */
    private static final int DATABASE_VERSION = 1;

    // create activity options table
    private static final String DATABASE_CREATE_CATALOG = "create table "
            + TABLE_ACTIVITY_OPTIONS + "(" + COLUMN_SB_NAME
            + " text not null  primary key, " + COLUMN_AVAILABLE_OPTIONS
            + " text not null);";

	public EntiyActivitySQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE_CATALOG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIVITY_OPTIONS);
		onCreate(db);
	}
}

/*
 * Defines the schema of two SQLite tables, one for search keywords with a favourite flag and one
 * for serialized entity attributes, and creates both when the database is first opened.
 * MyDataBaseHelper builds its queries from the public name constants. A version change drops both
 * tables and recreates them, losing all rows.
 */
package com.selvimex.registration.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {
	public static final String TABLE_HISTORY = "searchhistory";
	public static final String COLUMN_ID = "_id";
	/**
	 * The keyword column is UNIQUE, so inserting a keyword already present fails and
	 * SQLiteDatabase.insert returns -1.
	 */
	public static final String COLUMN_KEYWORD = "keyword";
	public static final String COLUMN_FAVOURITE = "favourite";
	public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
	public static final String COLUMN_ENTITY_NAME = "entity_name";
	public static final String COLUMN_ATTRIBUTES = "attributes";
	public static final String COLUMN_REQUEST_ATTRIBUTES = "criteriaAttributes";
	/* Database name & version */
	private static final String DATABASE_NAME = "registration.db";
	/**
	 * Raising this value makes onUpgrade run on existing installs, which wipes both tables.
	 */
	private static final int DATABASE_VERSION = 1;
	/*Database creation sql statement & tables*/
	private static final String DATABASE_CREATE = "create table " + TABLE_HISTORY + "( " + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEYWORD + "  text UNIQUE, " + COLUMN_FAVOURITE + " INTEGER);";
	 /**
	  * Entity name is the primary key, so each name, including a name with the "_FACET_ATTRS"
	  * suffix, holds at most one row.
	  */
	 static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table " + TABLE_ENTITY_DEF_ATTRIBUTES + "("+ COLUMN_ENTITY_NAME + " text not null, "+ COLUMN_ATTRIBUTES + " BLOB not null, "+ COLUMN_REQUEST_ATTRIBUTES + " BLOB not null,primary key("+COLUMN_ENTITY_NAME+") );";
	/*Constructor*/
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase database) {
		/*Creates table in specified database*/
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		/* Create log in LogCat on table update */
		Log.w(MySQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// Both tables are dropped first because the create statements lack IF NOT EXISTS and would
		// fail on existing tables.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
		onCreate(db);
	}
}

/*
 * Defines the schema of a local SQLite database, users.db at version 16. Table and column names
 * are public string constants so other classes can build queries from them. onCreate runs all ten
 * create statements when the database file does not yet exist. onUpgrade drops those same ten
 * tables and calls onCreate again, so any version change discards every stored row.
 * SQLiteOpenHelper decides which of the two to call when the database is first opened.
 */
package com.selvimex.pdi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MizeSQLiteHelper extends SQLiteOpenHelper {


	public static final String COLUMN_USER_ID = "_id";
	public static final String COLUMN_TENANT_ID = "tenant_id";
	public static final String COLUMN_USER_LOGIN_ID = "login_id";
	public static final String TABLE_CATALOGS = "catalogs";
	public static final String TABLE_METAS = "metas";
	static final String COLUMN_FORM_DEFINITION = "form_definition";
	/**
	 * Keyed by inspection id and login id; not the same table as TABLE_INSPECTION_FORMS below,
	 * despite the similar name.
	 */
	public static final String TABLE_INSPECTIONFORMS = "table_inspectionforms";
	public static final String COLUMN_INSPECTIONFORM = "inspectionform";
	/**
	 * Adds ready_to_sync and includes form category in its key, so one inspection for one login
	 * can hold one row per category.
	 */
	public static final String TABLE_INSPECTION_FORMS = "table_inspection_forms_data";
    public static final String TABLE_FORM_TEMPLATES = "table_form_templates";
	public static final String COLUMN_SYNCED = "synced";
	public static final String COLUMN_READY_TO_SYNC = "ready_to_sync";
	public static final String COLUMN_FORM_DEFINITION_ID = "form_definition_id";
	public static final String COLUMN_VALIDATION_RESPONSE = "validation_response";
	public static final String TABLE_VALIDATION_RESPONSE = "table_validation_response";
	public static final String COLUMN_FORM_CATEGORY = "form_category";
	public static final String COLUMN_FORM_TYPES = "form_types";
	public static final String TABLE_FORM_TYPES = "table_form_types";
    public static final String COLUMN_CATALOG_ENTRY_CODE = "catalog_entry_code";
    public static final String COLUMN_CATALOG_ENTRY_NAME = "catalog_entry_name";
    public static final String TABLE_CATALOG_REFRESH = "refreshcatalogs";
    public static final String TABLE_LOCALE_LABELS = "localizationlabels";
    public static final String TABLE_LOCALE_MESSAGES = "localizationmessages";
	public static final String COLUMN_INSPECTION_ID = "inspection_id";
    /**
     * Holds the same string as COLUMN_CATALOG_ID, so both constants refer to the same column.
     */
    public static final String CATALOG_ID = "catalog_id";
    public static final String COLUMN_CATALOG = "catalog";
    public static final String COLUMN_META = "meta";
	public static final String COLUMN_CATALOG_ENTRY_CACHES = "catalog_entry_caches";
	public static final String COLUMN_CATALOG_NAME = "catalog_name";
	public static final String COLUMN_CATALOG_ID = "catalog_id";
	public static final String COLUMN_LAST_ACCESSED_TIME = "last_accessed_time";
	public static final String COLUMN_LANGUAGE_CODE= "language_code";
    public static final String COLUMN_COUNTRY_CODE = "country_code";
    public static final String COLUMN_LABEL_VALUE = "label_value";
    public static final String COLUMN_LABEL_CODE = "label_code";
	private static final String DATABASE_NAME = "users.db";
	/**
	 * Raising this makes onUpgrade run on existing installs. A table created in onCreate but left
	 * out of the drop list would keep its old columns and rows, because its create statement uses
	 * if not exists.
	 */
	private static final int DATABASE_VERSION = 16;

	/**
	 * There is no primary key, so the schema accepts repeated rows for the same tenant, language,
	 * country and catalog.
	 */
	private static final String DATABASE_CREATE_CATALOG_LABELS = "create table if not exists "
			+ TABLE_CATALOG_REFRESH + "(" + COLUMN_TENANT_ID + " text not null, "
            + COLUMN_LANGUAGE_CODE + " text not null, "
            + COLUMN_COUNTRY_CODE + " text not null, "
			+ COLUMN_CATALOG_ID+ " text not null, " + COLUMN_CATALOG_NAME
			+ " text not null, " + COLUMN_CATALOG_ENTRY_CACHES
			+ " text not null, " + COLUMN_LAST_ACCESSED_TIME+ " text not null);";

    /**
     * All six columns are not null and there is no key; uniqueness of a label per tenant and
     * locale is not enforced here.
     */
    private static final String DATABASE_CREATE_LOCALE_LABELS = "create table if not exists "
            + TABLE_LOCALE_LABELS + "(" + COLUMN_TENANT_ID + " text not null, "
            + COLUMN_LANGUAGE_CODE + " text not null, "
            + COLUMN_COUNTRY_CODE + " text not null, "
            + COLUMN_LABEL_VALUE + " text not null, "
            + COLUMN_LAST_ACCESSED_TIME+ " text not null, "
            + COLUMN_LABEL_CODE + " text not null" + ");";

    /**
     * catalog_id is the primary key, so the table holds at most one catalog text per id.
     */
    private static final String DATABASE_CREATE_CATALOG = "create table if not exists "
            + TABLE_CATALOGS + "(" + COLUMN_CATALOG + " text not null, "
            + COLUMN_CATALOG_ID + " text not null primary key" + ");";

    private static final String DATABASE_CREATE_META = "create table if not exists "
            + TABLE_METAS + "(" + COLUMN_META + " text not null, "
            + COLUMN_INSPECTION_ID + " text not null primary key" + ");";


    /**
     * Same columns as the labels table, except that label_value may be null here.
     */
    private static final String DATABASE_CREATE_LOCALE_MESSAGES = "create table if not exists "
            + TABLE_LOCALE_MESSAGES + "(" + COLUMN_TENANT_ID + " text not null, "
            + COLUMN_LANGUAGE_CODE + " text not null, "
            + COLUMN_COUNTRY_CODE + " text not null, "
            + COLUMN_LABEL_VALUE + " text, "
            + COLUMN_LAST_ACCESSED_TIME+ " text not null, "
            + COLUMN_LABEL_CODE + " text not null" + ");";

	/**
	 * One row per form category, with that category's form types stored as a single text value.
	 */
	private static final String DATABASE_CREATE_FORM_TYPES = "create table if not exists "
			+ TABLE_FORM_TYPES + "(" + COLUMN_FORM_CATEGORY + " text not null primary key, "
			+ COLUMN_FORM_TYPES + " text not null);";

	/**
	 * The composite key allows one template per form definition id per login. synced has no
	 * not-null constraint.
	 */
	private static final String DATABASE_CREATE_FORM_TEMPLATES = "create table if not exists "
			+ TABLE_FORM_TEMPLATES + "(" + COLUMN_FORM_DEFINITION + " text not null, " + COLUMN_SYNCED + " integer, "
			+ COLUMN_FORM_DEFINITION_ID + " text not null, " + COLUMN_USER_LOGIN_ID + " text not null," +
			"primary key(" + COLUMN_FORM_DEFINITION_ID + "," + COLUMN_USER_LOGIN_ID + ") );";

	/**
	 * Package-private. It stores one validation response per inspection per login.
	 */
	static final String DATABASE_CREATE_VALID_RESPONSE = "create table if not exists "
			+ TABLE_VALIDATION_RESPONSE + "(" + COLUMN_INSPECTION_ID + " text not null, " + COLUMN_USER_LOGIN_ID + " text not null, "
			+ COLUMN_VALIDATION_RESPONSE + " text not null, " +
			"primary key(" + COLUMN_INSPECTION_ID + "," + COLUMN_USER_LOGIN_ID + ") );";

	/**
	 * Package-private. It stores one inspection form per inspection id and login, tagged with a
	 * category that is not part of the key.
	 */
	static final String DATABASE_CREATE_INSPECTIONFORM = "create table if not exists "
			+ TABLE_INSPECTIONFORMS + "(" + COLUMN_INSPECTIONFORM + " text not null, " + COLUMN_INSPECTION_ID
			+  " text not null, " + COLUMN_SYNCED + " integer, "
			+ COLUMN_USER_LOGIN_ID + " text not null,"+ COLUMN_FORM_CATEGORY + " text not null, " +
			"primary key(" + COLUMN_INSPECTION_ID + "," + COLUMN_USER_LOGIN_ID + ") );";

	/**
	 * Unlike the other tables, inspection_id is declared integer here. The key spans inspection,
	 * login and category.
	 */
	private static final String DATABASE_CREATE_INSPECTIONFORM_DATA = "create table if not exists "
			+ TABLE_INSPECTION_FORMS + "(" + COLUMN_INSPECTIONFORM + " text not null, " + COLUMN_SYNCED + " integer, "
			+ COLUMN_READY_TO_SYNC + " integer, " + COLUMN_USER_LOGIN_ID + " text not null," + COLUMN_FORM_CATEGORY + " text not null, " + COLUMN_INSPECTION_ID
			+ " integer, " +
			"primary key(" + COLUMN_INSPECTION_ID + "," + COLUMN_USER_LOGIN_ID + "," + COLUMN_FORM_CATEGORY + "));";

	public MizeSQLiteHelper(Context context) {
		// A null cursor factory gives the default cursors. The framework compares DATABASE_VERSION
		// with the stored version to choose between onCreate and onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// None of the tables reference each other, so the order of these statements does not
		// matter.
		database.execSQL(DATABASE_CREATE_FORM_TEMPLATES);
		database.execSQL(DATABASE_CREATE_INSPECTIONFORM);
		database.execSQL(DATABASE_CREATE_INSPECTIONFORM_DATA);
		database.execSQL(DATABASE_CREATE_CATALOG);
		database.execSQL(DATABASE_CREATE_META);
        database.execSQL(DATABASE_CREATE_LOCALE_LABELS);
        database.execSQL(DATABASE_CREATE_CATALOG_LABELS);
        database.execSQL(DATABASE_CREATE_LOCALE_MESSAGES);
		database.execSQL(DATABASE_CREATE_FORM_TYPES);
		database.execSQL(DATABASE_CREATE_VALID_RESPONSE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MizeSQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// oldVersion is not consulted, so every upgrade path, whatever the jump, drops the same
		// ten tables.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FORM_TEMPLATES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_INSPECTION_FORMS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_INSPECTIONFORMS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALOGS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_METAS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCALE_LABELS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALOG_REFRESH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCALE_MESSAGES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FORM_TYPES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VALIDATION_RESPONSE);
		// Recreating through onCreate keeps a single definition of the schema for fresh installs
		// and upgrades.
		onCreate(db);
	}




}

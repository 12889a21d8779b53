/*
 * Defines and maintains the local SQLite schema in users.db: catalogs, localized labels and
 * messages, cached catalog refresh data, user locales and a user table, all with text columns.
 * SQLiteOpenHelper calls onCreate when the database is first created and onUpgrade when the stored
 * version is below DATABASE_VERSION. onUpgrade drops every table and then reuses onCreate. The
 * drops must come first, because the create statements have no IF NOT EXISTS and would fail on an
 * existing table. The public table and column names let other code build queries against the same
 * schema.
 */
package com.selvimex.androidutils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {
    public static final String TABLE_CATALOGS = "catalogs";
    public static final String CATALOG_ID = "catalog_id";
    /**
     * Same value as CATALOG_ID; both name the catalog_id column.
     */
    public static final String COLUMN_CATALOG_ID = "catalog_id";
    public static final String COLUMN_CATALOG = "catalog";
    public static final String DEFAULT_LANGUAGE_CODE = "eng";
    public static final String DEFAULT_COUNTRY_CODE = "USA";

    public static final String TABLE_LOCALE_LABELS = "localizationlabels";
    public static final String TABLE_LOCALE_MESSAGES = "localizationmessages";
    public static final String COLUMN_TENANT_ID = "tenant_id";
    public static final String COLUMN_LANGUAGE_CODE = "language_code";
    public static final String COLUMN_COUNTRY_CODE = "country_code";
    public static final String COLUMN_LABEL_VALUE = "label_value";
    public static final String COLUMN_LAST_ACCESSED_TIME = "last_accessed_time";
    public static final String COLUMN_LABEL_CODE = "label_code";
    public static final String COLUMN_DESCRIPTION = "description";
    private static final String DATABASE_NAME = "users.db";
    /**
     * Keyed by catalog_id, so each catalog id can have only one row.
     */
    private static final String DATABASE_CREATE_CATALOG = "create table "
            + TABLE_CATALOGS + "(" + COLUMN_CATALOG
            + " text not null, " + COLUMN_CATALOG_ID
            + " text not null primary key);";
    /**
     * There is no primary key or unique constraint, so the same label code can be stored more than
     * once for a tenant, language and country. description is the only nullable column.
     */
    private static final String DATABASE_CREATE_LOCALE_LABELS = "create table "
            + TABLE_LOCALE_LABELS + "(" + COLUMN_TENANT_ID
            + " text not null, " + COLUMN_LANGUAGE_CODE
            + " text not null, " + COLUMN_COUNTRY_CODE
            + " text not null, " + COLUMN_LABEL_VALUE
            + " text not null, " + COLUMN_LAST_ACCESSED_TIME
            + " text not null, " + COLUMN_LABEL_CODE
            + " text not null, " + COLUMN_DESCRIPTION
            + " text);";
    /**
     * Same columns as the labels table without description, and label_value may be null here.
     */
    private static final String DATABASE_CREATE_LOCALE_MESSAGES = "create table "
            + TABLE_LOCALE_MESSAGES + "(" + COLUMN_TENANT_ID
            + " text not null, " + COLUMN_LANGUAGE_CODE
            + " text not null, " + COLUMN_COUNTRY_CODE
            + " text not null, " + COLUMN_LABEL_VALUE
            + " text, " + COLUMN_LAST_ACCESSED_TIME
            + " text not null, " + COLUMN_LABEL_CODE
            + " text not null);";
    /**
     * TABLE_CATALOG_REFRESH and the column names after it are declared further down, so they are
     * reached through the class name. Because they are compile-time constants, their values are
     * inlined into this string. Every column is not null, so a cached catalog row needs a default
     * item code and a default item name.
     */
    private static final String DATABASE_CREATE_CATALOG_LABELS = "create table "
            + SQLiteHelper.TABLE_CATALOG_REFRESH + "(" + COLUMN_TENANT_ID
            + " text not null, " + COLUMN_LANGUAGE_CODE
            + " text not null, " + COLUMN_COUNTRY_CODE
            + " text not null, " + COLUMN_CATALOG_ID
            + " text not null, " + SQLiteHelper.COLUMN_CATALOG_NAME
            + " text not null, " + SQLiteHelper.COLUMN_DEFAULT_ITEM_CODE
            + " text not null, " + SQLiteHelper.COLUMN_DEFAULT_ITEM_NAME
            + " text not null, " + SQLiteHelper.COLUMN_CATALOG_ENTRY_CACHES
            + " text not null, " + COLUMN_LAST_ACCESSED_TIME
            + " text not null);";
    /**
     * Raising this version runs onUpgrade. onUpgrade rebuilds every table from any older version
     * to this one.
     */
    private static final int DATABASE_VERSION = 16;
    public static final String TABLE_CATALOG_REFRESH = "refreshcatalogs";
    public static final String COLUMN_CATALOG_NAME = "catalog_name";
    public static final String COLUMN_DEFAULT_ITEM_CODE = "defaultItemCode";
    public static final String COLUMN_DEFAULT_ITEM_NAME = "defaultItemName";
    public static final String COLUMN_CATALOG_ENTRY_CACHES = "catalog_entry_caches";
    public static final String TABLE_USER_LOCALES = "user_locales";
    public static final String COLUMN_LOCALE = "locale";
    public static final String COLUMN_USER_ID = "user_id";
    /**
     * Keyed by user_id, so each user has at most one locale row.
     */
    private static final String DATABASE_CREATE_LOCALE = "create table "
            + TABLE_USER_LOCALES + "(" + COLUMN_LOCALE
            + " text not null, " + COLUMN_USER_ID
            + " text not null primary key);";
    public static final String TABLE_USER = "user";
    public static final String COLUMN_USER = "user";
    /**
     * A single-column table with no key, so it can hold any number of rows.
     */
    private static final String DATABASE_CREATE_USER = "create table "
            + TABLE_USER + "(" + COLUMN_USER
            + " text not null);";

    public SQLiteHelper(Context context) {
        // Passing DATABASE_VERSION here is what makes SQLiteOpenHelper compare it with the stored
        // version on first open and choose onCreate or onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // No table references another, so the order of these statements does not matter.
        database.execSQL(DATABASE_CREATE_CATALOG);
        database.execSQL(DATABASE_CREATE_LOCALE_LABELS);
        database.execSQL(DATABASE_CREATE_LOCALE_MESSAGES);
        database.execSQL(DATABASE_CREATE_CATALOG_LABELS);
        database.execSQL(DATABASE_CREATE_LOCALE);
        database.execSQL(DATABASE_CREATE_USER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This warning is logged for every upgrade; data is dropped for any upgrade to the current
        // version.
        Log.w(SQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Any upgrade from an older version to the current version drops and recreates every
        // table.
        if (newVersion > oldVersion && newVersion == DATABASE_VERSION) {
            // SQLiteOpenHelper passes the constructor's version as newVersion and calls onUpgrade
            // only when oldVersion is lower, so these checks hold on every upgrade. For example, a
            // stored version of 15 opened as 16 drops all six tables and recreates them.
            if (oldVersion < DATABASE_VERSION) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCALE_LABELS);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCALE_MESSAGES);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALOG_REFRESH);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALOGS);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_LOCALES);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
                // Recreates all six tables empty, so every earlier row is gone.
                onCreate(db);
            }
        }
    }

}

/*
 * Defines the local SQLite schema for scheduled service orders and per-entity attribute blobs,
 * using the standard SQLiteOpenHelper lifecycle. The framework calls onCreate the first time the
 * database file is opened. It calls onUpgrade when DATABASE_VERSION is higher than the stored
 * version, and onUpgrade runs the same two CREATE statements again, so the strings below are the
 * only definition of both tables.
 */
package com.selvimex.channelconnect.calendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper owning the service calendar database: the scheduled service orders and the cached
 * attribute definitions per entity name.
 */
public class ServiceScheduleDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "serviceCalendar.db";
    /**
     * Raising this value makes the next open call onUpgrade, which drops both tables and discards
     * every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Dates, status and labor hours are all text columns, so SQLite enforces no date ordering or
     * arithmetic on them; only service_order_id must be present.
     */
    private static final String CREATE_SERVICE_CALENDAR = "create table service_calendar("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "service_order_id text not null, "
            + "service_start_date text, "
            + "service_end_date text, "
            + "service_status text, "
            + "service_labor_hours text, "
            + "tech_user_id text, "
            + "customer_name text, "
            + "customer_address1 text, "
            + "customer_address2 text, "
            + "customer_address3 text, "
            + "customer_city text, "
            + "customer_state text, "
            + "customer_country text, "
            + "customer_zip text, "
            + "customer_contact_number text, "
            + "provider_contactphone text, "
            + "provider_contactphone_ext text);";

    /**
     * There is no primary key or unique constraint, so several rows may share one entity_name.
     */
    private static final String CREATE_ENTITY_DEF_ATTRIBUTES = "create table entitydefattributes("
            + "entity_name text not null, "
            + "attributes BLOB not null, "
            + "criteriaAttributes BLOB not null);";

    public ServiceScheduleDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_SERVICE_CALENDAR);
        database.execSQL(CREATE_ENTITY_DEF_ATTRIBUTES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS service_calendar");
        db.execSQL("DROP TABLE IF EXISTS entitydefattributes");
        onCreate(db);
    }
}

/*
 * Creates and versions the local SQLite store behind the technician dashboard. It holds two
 * tables: one of service-order rows keyed by an autoincrement _id, whose customer, schedule,
 * status, lock and provider columns are all text, and one keyed by entity name that holds two BLOB
 * attribute payloads. The column-name constants are public so callers can build queries with the
 * same names the create statements use. SQLiteOpenHelper calls onCreate when the file is new and
 * onUpgrade when the stored version is below DATABASE_VERSION, and an upgrade drops both tables
 * and recreates them empty.
 */
package com.selvimex.channelconnect.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selvimex.androidutils.database.SQLiteHelper;

public class TechnicianDashboardDBHelper extends SQLiteOpenHelper
{//Database table names
	public static final String TABLE_TECH_DASHBOARD = "tech_dashboard";
	//Table entities for Technician Dashboard
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_SERVICE_ORDER_ID = "service_order_id";
	public static final String COLUMN_CUSTOMER_NAME = "customer_name";
	public static final String COLUMN_CUSTOMER_ADDRESS1 = "customer_address1";
	public static final String COLUMN_CUSTOMER_ADDRESS3 = "customer_address3";
	public static final String COLUMN_CUSTOMER_CITY = "customer_city";
	public static final String COLUMN_CUSTOMER_STATE = "customer_state";
	public static final String COLUMN_CUSTOMER_ZIP ="customer_zip";
	
	/**
	 * The constant name and the stored column name differ, so queries must go through the constant
	 * rather than a guessed column name.
	 */
	public static final String COLUMN_CUSTOMER_CONTACT_NUMBER = "customer_phone1";

	public static final String COLUMN_SERVICE_START_DATE = "service_start_date";
	/**
	 * Each millis column is nullable while its matching date column is not null, so an insert must
	 * supply the date strings but may leave the millis values out.
	 */
	public static final String COLUMN_SERVICE_START_DATE_MILLIS = "service_start_date_millis";
	public static final String COLUMN_SERVICE_END_DATE = "service_end_date";
	public static final String COLUMN_SERVICE_END_DATE_MILLIS = "service_end_date_millis";
	public static final String COLUMN_SERVICE_REQUEST_TYPE = "service_request_type";
	public static final String COLUMN_SERVICE_ENTITY_REF = "service_entity_ref";
	public static final String COLUMN_SERVICE_PRD_QTY = "service_prd_qty";

	public static final String COLUMN_SERVICE_STATUS = "service_status";
	public static final String COLUMN_SERVICE_STATUS_CODE = "service_status_code";
	public static final String COLUMN_MASTER_ID = "master_id";
	public static final String CUSTOMER_ADDRESSCODE = "customer_addressCode";
	public static final String COLUMN_EXTN_03VALUE = "extn_03Value";
	
	
	/**
	 * The three lock columns are nullable, so an unlocked row simply has nulls here.
	 */
	public static final String LOCKED_BY = "locked_by";
	public static final String LOCKED_BY_DATE = "locked_by_date";
	public static final String LOCKED_BY_ID = "locked_by_id";
	public static final String PROVIDER_CONTACTPHONE = "provider_contactphone";
	public static final String PROVIDER_CONTACTPHONE_EXT = "provider_contactphone_ext";
	public static final String MASTER_INSPECTIONID = "master_inspectionId";
	public static final String PRODUCT_INSPECTIONID = "product_inspectionId";
	

	//Table entity for Result Definition Attribute
	public static final String TABLE_TECH_ENTITY_DEF_ATTRIBUTES = "techentitydefattributes";
	/**
	 * This name is the table's primary key, so a second insert with the same entity name fails
	 * unless the caller uses a replace conflict strategy.
	 */
	public static final String COLUMN_ENTITY_NAME = "tech_entity_name";
	public static final String COLUMN_ATTRIBUTES = "tech_attributes";
	public static final String COLUMN_REQUEST_ATTRIBUTES = "tech_criteriaAttributes";	

	private static final String DATABASE_NAME = "techDashboard.db";
	/**
	 * Raising this number makes onUpgrade run on the next open, and that discards every stored row
	 * in both tables.
	 */
	private static final int DATABASE_VERSION = 11;

	//Table create query for TABLE_TECH_DASHBOARD
	private static final String DATABASE_CREATE_TECH_DASHBOARD = "create table "
			+ TABLE_TECH_DASHBOARD + "(" 
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ LOCKED_BY + " text, "
			+ LOCKED_BY_DATE + " text, "
			+ LOCKED_BY_ID + " text, "
			+ COLUMN_SERVICE_ORDER_ID + " text not null, "
			+ COLUMN_MASTER_ID + " text not null, "
			+ COLUMN_SERVICE_START_DATE + " text not null, "
			+ COLUMN_SERVICE_START_DATE_MILLIS + " text, "
			+ COLUMN_SERVICE_END_DATE + " text not null, "
			+ COLUMN_SERVICE_END_DATE_MILLIS + " text, "
			+ COLUMN_SERVICE_ENTITY_REF + " text , "
			+ COLUMN_SERVICE_PRD_QTY + " text , "
			+ COLUMN_SERVICE_STATUS + " text not null, "
			+ COLUMN_SERVICE_STATUS_CODE + " text , "
			+ COLUMN_SERVICE_REQUEST_TYPE + " text, "
			+ COLUMN_CUSTOMER_NAME + " text, "
			+ COLUMN_CUSTOMER_ADDRESS1 + " text, "
			+ COLUMN_CUSTOMER_ADDRESS3 + " text, "
			+ COLUMN_CUSTOMER_CITY + " text, "
			+ COLUMN_CUSTOMER_STATE + " text, "
			+ COLUMN_CUSTOMER_CONTACT_NUMBER + " text, "
			+ COLUMN_EXTN_03VALUE + " text, "
			+ PROVIDER_CONTACTPHONE + " text, "
			+ PROVIDER_CONTACTPHONE_EXT + " text, "
			+ MASTER_INSPECTIONID + " text, "
			+ PRODUCT_INSPECTIONID + " text, "
			+ COLUMN_CUSTOMER_ZIP  + " text"
			+ ");";

	//Table create query for TABLE_TECH_ENTITY_DEF_ATTRIBUTES
	static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table "
			+ TABLE_TECH_ENTITY_DEF_ATTRIBUTES + "(" 
			+ COLUMN_ENTITY_NAME + " text not null, " 
			+ COLUMN_ATTRIBUTES + " BLOB not null, " 
			+ COLUMN_REQUEST_ATTRIBUTES + " BLOB not null," 
			+ "primary key(" + COLUMN_ENTITY_NAME + ") " + ");";

	public TechnicianDashboardDBHelper(Context context) 
	{
		// Passing null as the factory gives the default cursor factory. The file is only created
		// or opened when a readable or writable database is first requested.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) 
	{
		// Both tables are created in the same call, and onUpgrade reuses this method so a rebuilt
		// database gets the current schema.
		database.execSQL(DATABASE_CREATE_TECH_DASHBOARD);
		database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// The log tag is the class name of SQLiteHelper, not of this helper.
		Log.w(SQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when a table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TECH_DASHBOARD);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TECH_ENTITY_DEF_ATTRIBUTES);
		
		// Without this call the database would be left with no tables after an upgrade.
		onCreate(db);

	}
}

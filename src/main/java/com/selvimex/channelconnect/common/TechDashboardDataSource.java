/*
 * Keeps a local SQLite cache for a technician dashboard and answers dashboard queries from it.
 * saveServiceCalendar wipes the tech_dashboard table and turns each HomeList record into one row
 * by matching attribute names to columns; the query methods then return cursors or row counts
 * filtered by start date, status or service order ids. A second table holds entity definition
 * attributes as Gson JSON blobs. open() must run before any other method, because it assigns the
 * inherited database field; close() releases the helper. When FEATURE_SAVE_DATETIME_IN_MILLIS is
 * enabled, start and end dates are also stored as epoch millis, and the date queries filter on
 * those.
 */
package com.selvimex.channelconnect.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.db.MizeDataSource;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TechDashboardDataSource extends MizeDataSource {

	/**
	 * Created in the constructor; open() and close() both go through it.
	 */
	TechnicianDashboardDBHelper dashboardDBHelper;

	/**
	 * Needed for the session date format, the session time zone and feature checks.
	 */
	Context context;

	/**
	 * Only builds the helper and does not open the database, so open() is still required before
	 * use.
	 */
	public TechDashboardDataSource(Context ctx) {
		dashboardDBHelper = new TechnicianDashboardDBHelper(ctx);
		this.context = ctx;
	}

	@Override
	public void open() {
		// getWritableDatabase may create or upgrade the schema on first call.
		database = dashboardDBHelper.getWritableDatabase();
	}

	public void close() {
		if (null != dashboardDBHelper) {
			dashboardDBHelper.close();
		}
	}
	/**
	 * Both arrays are stored as Gson JSON encoded as bytes in the platform default charset, which
	 * getResultDefAttributes decodes the same way. Each call inserts a new row even if the name
	 * already exists, so callers can check isEntityDefAttributesSaved first. Returns the new row
	 * id, or -1 if the insert fails.
	 */
	public long saveEntityDefAttributes(String entityName,
			ResultAttribute[] attributes,List<SearchRequestAttribute> critAttribute) {

	
		ContentValues values = new ContentValues();
		values.put("tech_entity_name", entityName);
		values.put("tech_attributes", new Gson().toJson(
				attributes).getBytes());
		values.put("tech_criteriaAttributes", new Gson().toJson(
				critAttribute).getBytes());
		
		
		return database.insert("techentitydefattributes", null, values);
		
		
		
	}

	public boolean isEntityDefAttributesSaved(String entityName) {
		Cursor c = database.rawQuery(
				"select * from techentitydefattributes where tech_entity_name=?",
				new String[] { entityName });
		// The cursor is closed before returning, so only the count survives.
		boolean saved = c.getCount() > 0;
		c.close();
		if (saved)
			return true;
		else
			return false;

	}


	/**
	 * Expects a saved row for entityName; on an empty cursor moveToFirst fails and getBlob throws.
	 * If duplicates exist, the first row returned is used.
	 */
	public ResultAttribute[] getResultDefAttributes(String entityName) {
		Cursor c = database.rawQuery(
				"select * from techentitydefattributes where tech_entity_name=?",
				new String[] { entityName });
		c.moveToFirst();
		byte[] blob = c.getBlob(c.getColumnIndex("tech_attributes"));
		c.close();
		String attributes = new String(blob);
		return new Gson().fromJson(attributes,
				new TypeToken<ResultAttribute[]>() {
				}.getType());
	}
	
	public void saveServiceCalendar(ArrayList<HomeList> resultList,
			int totalRecords) {
		
		// Does nothing, and leaves the old rows in place, if the database is not open.
		if(!dbIsOpen())
		{
			return;
		}
		
		// Clears all rows first, so the table holds only this list; a null list leaves it empty.
		this.clearTable();
		
		if (null != resultList) {
			try
			{
		// totalRecords must not exceed resultList.size(); otherwise get(i) throws and the catch
		// below ends the loop.
		for (int i = 0; i < totalRecords; i++) {
			Attributes[] attr = resultList.get(i).getAttributes();
			ContentValues values = new ContentValues();
			// Names are matched case-insensitively and null values are skipped, so those columns
			// stay NULL. If a name repeats, ContentValues keeps the later value.
			for (int j = 0; j < attr.length; j++) {
				if (attr[j].getName().equalsIgnoreCase("master_EntityCode")) {
					if (attr[j].getValue() != null)
						values.put("service_order_id", attr[j].getValue());

				}
				if (attr[j].getName().equalsIgnoreCase("master_Id")) {
					if (attr[j].getValue() != null)
						values.put("master_id", attr[j].getValue());

				}
				if (attr[j].getName().equalsIgnoreCase(
						"scheduleEvent_ScheduledStartDate")) {
					if (attr[j].getValue() != null) {
						
						// With the feature on, millis come from the session format. The display
						// string is parsed with the attribute's own display format, if it has one,
						// in the session time zone, then printed in the device zone. For example,
						// 10:00 in a UTC session on a UTC+2 device is stored as 12:00 PM.
						if(AccessControlManager.getInstance().isFeatureIncluded(context,
								"FEATURE_SAVE_DATETIME_IN_MILLIS")){
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(CommonUtilities.getInstance()
									.getUserSessionDateTimeFormat(context).parse(attr[j].getValue()));
							values.put("service_start_date_millis", calendar.getTimeInMillis());
							
									SimpleDateFormat dateTimeFormat = CommonUtilities.getInstance().getUserSessionDateTimeFormat(context);
									if(attr[j].getDisplayFormat() != null){
										dateTimeFormat = new SimpleDateFormat(attr[j].getDisplayFormat());
										
									}
									dateTimeFormat.setTimeZone(TimeZone.getTimeZone(
											CommonUtilities.getInstance().getUserSessionInfo(context).getTimezone()));
									Date value = dateTimeFormat.parse(attr[j].getValue());
									SimpleDateFormat df = new SimpleDateFormat(
											"dd MMMM yyyy hh:mm a");
									df.setTimeZone(TimeZone.getDefault());
									values.put("service_start_date",
											df.format(value));
							
						}else{
							// With the feature off, the server string is stored unchanged.
							values.put("service_start_date", attr[j].getValue());
						}
					}

				}
				if (attr[j].getName().equalsIgnoreCase(
						"scheduleEvent_ScheduledEndDate")) {
					if (attr[j].getValue() != null) {
						
						// Same conversion as the start date, writing the end date columns.
						if(AccessControlManager.getInstance().isFeatureIncluded(context,
								"FEATURE_SAVE_DATETIME_IN_MILLIS")){
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(CommonUtilities.getInstance()
									.getUserSessionDateTimeFormat(context).parse(attr[j].getValue()));
							values.put("service_end_date_millis", calendar.getTimeInMillis());
							
									SimpleDateFormat dateTimeFormat = CommonUtilities.getInstance().getUserSessionDateTimeFormat(context);
									if(attr[j].getDisplayFormat() != null){
										dateTimeFormat = new SimpleDateFormat(attr[j].getDisplayFormat());
										
									}
									dateTimeFormat.setTimeZone(TimeZone.getTimeZone(
											CommonUtilities.getInstance().getUserSessionInfo(context).getTimezone()));
									Date value = dateTimeFormat.parse(attr[j].getValue());
									SimpleDateFormat df = new SimpleDateFormat(
											"dd MMMM yyyy hh:mm a");
									df.setTimeZone(TimeZone.getDefault());
									values.put("service_end_date",
											df.format(value));
							
						}else{
							values.put("service_end_date", attr[j].getValue());
						}
					}

				}
				if (attr[j].getName().equalsIgnoreCase("master_EntityReference")) {
					if (attr[j].getValue() != null) {
						values.put("service_entity_ref", attr[j].getValue());
					}

				}
				if (attr[j].getName().equalsIgnoreCase("master_Extn01Value")) {
					if (attr[j].getValue() != null)
						values.put("service_prd_qty", attr[j].getValue());

				}
				if (attr[j].getName().equalsIgnoreCase("master_EntityStatusName")) {
					if (attr[j].getValue() != null)
						values.put("service_status", attr[j].getValue());

				}
				if (attr[j].getName().equalsIgnoreCase("master_EntityStatus")) {
					if (attr[j].getValue() != null)
						values.put("service_status_code", attr[j].getValue());

				}
				
				if (attr[j].getName().equalsIgnoreCase("service_RequestType")) {
					if (attr[j].getValue() != null)
						values.put("service_request_type", attr[j].getValue());

				}
				if (attr[j].getName().equalsIgnoreCase("master_Requester_Name")) {
					if (attr[j].getValue() != null)
						values.put("customer_name", attr[j].getValue());

				}
				if (attr[j].getName().equalsIgnoreCase("master_Requester_Address1")) {
					if (attr[j].getValue() != null)
						values.put("customer_address1", attr[j].getValue());

				}
				
				if (attr[j].getName().equalsIgnoreCase("master_Requester_Address3")) {
					if (attr[j].getValue() != null)
						values.put("customer_address3", attr[j].getValue());

				}
				if (attr[j].getName().equalsIgnoreCase("master_Requester_City")) {
					if (attr[j].getValue() != null)
						values.put("customer_city", attr[j].getValue());

				}
				if (attr[j].getName().equalsIgnoreCase("master_Requester_State")) {
					if (attr[j].getValue() != null)
						values.put("customer_state", attr[j].getValue());

				}
				// Looks up the extension across all of this record's attributes. If found, it is
				// placed before the number with no separator, e.g. extension "12" and number
				// "5550100" give "125550100".
				if (attr[j].getName().equalsIgnoreCase(
						"master_Requester_ContactPhone")) {
					if ((attr[j].getValue() != null)) {
						String phoneNumber = attr[j].getValue();

						// Checking EXTN if Phone number also contain extn
						String phoneExt = null;
						for (int k = 0; k < attr.length; k++) {
							if (attr[k].getName().equalsIgnoreCase(
									"master_Requester_ContactPhoneExt")) {
								phoneExt = attr[k].getValue();
							}
						}
						if (phoneExt != null) {
							String totalPhone = phoneExt + phoneNumber;
							values.put("customer_phone1", totalPhone);
						} else {
							values.put("customer_phone1", phoneNumber);
						}

					}

				}
				if (attr[j].getName().equalsIgnoreCase(
						"master_Extn03Value")) {
					if ((attr[j].getValue() != null)) {
						values.put("extn_03Value", attr[j].getValue());
					}

				}
				
				if (attr[j].getName().equalsIgnoreCase("master_Requester_Zip")) {
					if (attr[j].getValue() != null)
						values.put("customer_zip", attr[j].getValue());

				}
				if (attr[j].getName().equalsIgnoreCase("master_Lock_LockedByUser")) {
					if (attr[j].getValue() != null)
						values.put("locked_by", attr[j].getValue());

				}
				
				// The lock date is re-rendered as MM-dd-yyyy hh:mm a in the device time zone,
				// after parsing in the session time zone.
				if (attr[j].getName().equalsIgnoreCase("master_Lock_LockDate")) {
					if (attr[j].getValue() != null)
					{
						SimpleDateFormat dateTimeFormat = CommonUtilities.getInstance().getUserSessionDateTimeFormat(context);
						 if(attr[j].getDisplayFormat() != null){
								dateTimeFormat = new SimpleDateFormat(attr[j].getDisplayFormat());
								
							}
						 dateTimeFormat.setTimeZone(TimeZone.getTimeZone(
								CommonUtilities.getInstance().getUserSessionInfo(context).getTimezone()));
									Date value = dateTimeFormat.parse(attr[j].getValue());
									SimpleDateFormat df = new SimpleDateFormat(
											"MM-dd-yyyy hh:mm a");
									df.setTimeZone(TimeZone.getDefault());
									values.put("locked_by_date",
											df.format(value));
						
					}

				}
				
				if (attr[j].getName().equalsIgnoreCase("master_Lock_LockedBy")) {
					if (attr[j].getValue() != null)
						values.put("locked_by_id", attr[j].getValue());

				}
				
				if (attr[j].getName().equalsIgnoreCase(
						"master_Provider_ContactPhone")) {
					if (attr[j].getValue() != null)
						values.put("provider_contactphone", attr[j].getValue());

				}
				
				if (attr[j].getName().equalsIgnoreCase("master_Provider_ContactPhoneExt")) {
					if (attr[j].getValue() != null)
						values.put("provider_contactphone_ext", attr[j].getValue());

				}
				
				if (attr[j].getName().equalsIgnoreCase("master_inspectionId")) {
					if (attr[j].getValue() != null)
						values.put("master_inspectionId", attr[j].getValue());

				}
				
				if (attr[j].getName().equalsIgnoreCase("product_inspectionId")) {
					if (attr[j].getValue() != null)
						values.put("product_inspectionId", attr[j].getValue());

				}
				
			}
			// One row per record; the insert result is not checked.
			database.insert("tech_dashboard", null, values);

		}
			}
		catch(Exception e)
		{
			// Any exception, such as a date parse failure, stops the loop. Rows inserted so far
			// stay, and the earlier clear is not undone.
			e.printStackTrace();
		}
		}

	}

	/**
	 * BETWEEN is inclusive at both ends. The text-column query runs first, so it is what gets
	 * returned if the feature is off or either date fails to parse with the session format.
	 */
	public Cursor getSelectedServiceCalendar(String startDate, String endDate) {
		Cursor calendarList = database.rawQuery(
				"select * from tech_dashboard where service_start_date between ? and ?",
				new String[] { startDate, endDate });
		if(AccessControlManager.getInstance().isFeatureIncluded(context,
				"FEATURE_SAVE_DATETIME_IN_MILLIS")){
			Calendar calendar = Calendar.getInstance();
			try{
				calendar.setTime(CommonUtilities.getInstance()
						.getUserSessionDateTimeFormat(context).parse(startDate));
				// Millis are passed as strings because rawQuery takes only String arguments.
				String startDateTimeInMillis = calendar.getTimeInMillis() + "";
				
				calendar.setTime(CommonUtilities.getInstance()
						.getUserSessionDateTimeFormat(context).parse(endDate));
				String EndDateTimeInMillis = calendar.getTimeInMillis() + "";
				Cursor millisList = database.rawQuery(
						"select * from tech_dashboard where service_start_date_millis between ? and ?",
						new String[] { startDateTimeInMillis, EndDateTimeInMillis });
				// The text cursor is closed before being replaced, so only one cursor reaches the
				// caller, who must close it.
				calendarList.close();
				calendarList = millisList;
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		if (null != calendarList) {
			return calendarList;
		} else {
			return null;
		}
	}

	/**
	 * Returns every cached row; the caller owns and must close the cursor.
	 */
	public Cursor getAllServiceOrders() {
		Cursor calendarList = database.rawQuery(
				"select * from tech_dashboard", null);

		if (null != calendarList) {
			return calendarList;
		} else {
			return null;
		}
	}
	
	/**
	 * Same flow as getSelectedServiceCalendar, with an extra status argument. The text query
	 * filters service_status_code, while the millis query filters service_status.
	 */
	public Cursor getJobsByStatusAndDate(String startDate, String endDate, String status) {
		Cursor jobList = database.rawQuery(
				"select * from tech_dashboard where service_start_date between ? and ? and service_status_code = ?",
				new String[] { startDate, endDate, status });
		
		if(AccessControlManager.getInstance().isFeatureIncluded(context,
				"FEATURE_SAVE_DATETIME_IN_MILLIS")){
			Calendar calendar = Calendar.getInstance();
			try{
				calendar.setTime(CommonUtilities.getInstance()
						.getUserSessionDateTimeFormat(context).parse(startDate));
				String startDateTimeInMillis = calendar.getTimeInMillis() + "";
				
				calendar.setTime(CommonUtilities.getInstance()
						.getUserSessionDateTimeFormat(context).parse(endDate));
				String EndDateTimeInMillis = calendar.getTimeInMillis() + "";
				Cursor millisList = database.rawQuery(
						"select * from tech_dashboard where service_start_date_millis between ? and ? and service_status = ?",
						new String[] { startDateTimeInMillis, EndDateTimeInMillis, status });
				jobList.close();
				jobList = millisList;
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		if (null != jobList) {
			return jobList;
		} else {
			return null;
		}
	}

	/**
	 * Matches on service_status_code only, with no date limit.
	 */
	public Cursor getTotalJobsByStatus(String status) {
		Cursor jobList = database.rawQuery(
				"select * from tech_dashboard where service_status_code = ?",
				new String[] { status });
		if (null != jobList) {
			return jobList;
		} else {
			return null;
		}
	}
	
	/**
	 * Picks its cursor the same way as getSelectedServiceCalendar, then returns only the row count
	 * and closes the cursor. Returns -1 only when the cursor is null.
	 */
	public int getTotalSOCountByDate(String startDate, String endDate){
		Cursor c = null;
		c = database.rawQuery("select * from tech_dashboard where service_start_date between ? and ?",
				new String[] { startDate, endDate });
		if(AccessControlManager.getInstance().isFeatureIncluded(context,
				"FEATURE_SAVE_DATETIME_IN_MILLIS")){
			Calendar calendar = Calendar.getInstance();
			try{
				calendar.setTime(CommonUtilities.getInstance()
						.getUserSessionDateTimeFormat(context).parse(startDate));
				String startDateTimeInMillis = calendar.getTimeInMillis() + "";
				
				calendar.setTime(CommonUtilities.getInstance()
						.getUserSessionDateTimeFormat(context).parse(endDate));
				String EndDateTimeInMillis = calendar.getTimeInMillis() + "";
				Cursor millisCursor = database.rawQuery(
						"select * from tech_dashboard where service_start_date_millis between ? and ?",
						new String[] { startDateTimeInMillis, EndDateTimeInMillis });
				if (null != c) {
					c.close();
				}
				c = millisCursor;
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		if(null != c){
			int count = c.getCount();
			c.close();
			return count;
		}else{
			return -1;
		}
	}
	
	public int getTotalSOCount(){
		// The ORDER BY has no effect on the count.
		Cursor c = database.rawQuery("select * from tech_dashboard order by service_start_date", null);
		if(null != c){
			int count = c.getCount();
			c.close();
			return count;
		}else{
			return -1;
		}
	}

	public void clearTable() {

		// Removes every row but keeps the table; saveServiceCalendar relies on this.
		database.execSQL("delete from tech_dashboard");

	}
	
	/**
	 * Each id is bound as an argument, so the number of placeholders must equal the list size. An
	 * empty list yields "IN()".
	 */
	public Cursor getTotalJobsByIds(List<String> serviceOrderIds) {
		
		Cursor c = null;
		// builds one placeholder per id for the IN list
		c = database.rawQuery("SELECT * FROM tech_dashboard WHERE service_order_id IN(" + inPlaceholders(serviceOrderIds.size()) + ")",
				serviceOrderIds.toArray(new String[0]));
		if(null != c){
			return c;
		}else{
			return null;
		}
	}
	
	/**
	 * Returns a cursor, not a number; the caller counts and closes it.
	 */
	public Cursor getOfflineJobsCountByStatus(List<String> serviceOrderIds, String status) {
		
		Cursor c = null;
		// Ids fill the first slots and status the last, matching the placeholder order. For
		// example, ids ["A","B"] and status "X" give args ["A","B","X"] for IN(?,?) AND
		// service_status = ?.
		String[] args = new String[serviceOrderIds.size() + 1];
		for (int i = 0; i < serviceOrderIds.size(); i++) {
			args[i] = serviceOrderIds.get(i);
		}
		args[serviceOrderIds.size()] = status;
		c = database.rawQuery("SELECT * FROM tech_dashboard WHERE service_order_id IN("
						+ inPlaceholders(serviceOrderIds.size()) 
						+ ") AND service_status = ?", args);
		if (null != c) {
			return c;
		} else {
			return null;
		}
	}

	/**
	 * Builds a comma-separated list of question marks, e.g. 3 gives "?,?,?" and 0 gives an empty
	 * string.
	 */
	private static String inPlaceholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
}

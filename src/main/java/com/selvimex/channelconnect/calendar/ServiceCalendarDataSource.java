package com.selvimex.channelconnect.calendar;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Manages calendar database table for service orders
 */
public class ServiceCalendarDataSource extends MizeDataSource {
	
	ServiceScheduleDBHelper scheduleDBHelper;
	Context context;
	
	public ServiceCalendarDataSource(Context context)
	{
		  scheduleDBHelper = new ServiceScheduleDBHelper(context);
		  this.context = context;
	}
	
	@Override
	public void open() {
		database = scheduleDBHelper.getWritableDatabase();
	}

	public void close() {
		if (scheduleDBHelper != null)
			scheduleDBHelper.close();
	
	}
	
	/**
	 * Store entity definitions
	 * @param entityName name of the entity
	 * @param attributes definition attributes for the entity
	 * @return returns id of inserted row
	 */
	public long saveEntityDefAttributes(String entityName, ResultAttribute[] attributes, List<SearchRequestAttribute> nonIncludedAttributes)
	{
		ContentValues values = new ContentValues();
		
		values.put("entity_name", entityName);
		// Attributes and criteria are stored as JSON text turned into bytes, so the columns hold
		// blobs; getResultDefAttributes reads them back with getBlob and the same Gson types.
		values.put("attributes", new Gson().toJson(attributes).getBytes());
		values.put("criteriaAttributes", new Gson().toJson(nonIncludedAttributes).getBytes());
		
		// The result is the new row id, or -1 if the insert fails; a second save for the same
		// entity name adds a row here and does not replace the first.
		long result = database.insert("entitydefattributes", null, values);
		
		return result;
	}
	
	/**
	 * Check if definitions for an entity are stored or not 
	 * @param entityName name of the entity
	 * @return true - if stored, false - if not stored
	 */
	public boolean isEntityDefAttributesSaved(String entityName)
	{
		// A match on entity_name counts as saved no matter what the stored attributes hold.
		Cursor cursor = database.rawQuery("select * from entitydefattributes where entity_name=?", new String[]{String.valueOf(entityName)});
		
		boolean saved = cursor.getCount() > 0;
		cursor.close();
		
		return saved;
	}
	
	/**
	 * Get stored definitions for an entity
	 * @param entityName name of the entity
	 * @return attribute definitions stored for the entity
	 */
	public ResultAttribute[] getResultDefAttributes(String entityName )
	{
		Cursor cursor = database.rawQuery("select * from entitydefattributes where entity_name=?", new String[]{String.valueOf(entityName)});

		// If no row matches, moveToFirst returns false and getBlob fails, so callers should check
		// isEntityDefAttributesSaved first.
		cursor.moveToFirst();
		byte[] attributesData = cursor.getBlob(cursor.getColumnIndex("attributes"));
		cursor.close();
		String attrieData = new String(attributesData);
		// The blob is decoded with the platform default charset, the same one getBytes used when
		// the row was saved.
		return new Gson().fromJson(attrieData, new TypeToken<ResultAttribute[]>(){}.getType());
	}
	
	/**
	 * Save an array of service orders to database 
	 * @param homeList array Arraylist<HomeList> by response for fetching data
	 * @param length is the array lenght of HomeList
	 */	
	public void saveServiceCalendar(ArrayList<HomeList> homeList, int length)
	{
		
		try {
			// If the database is not open, nothing is cleared and nothing is written, so the
			// existing rows stay as they were.
			if(!dbIsOpen())
				return;
			// The table is emptied before the null check, so a null list leaves the calendar empty
			// rather than keeping the old rows.
			clearTable();
			if(homeList != null)
			{
				// length, not homeList.size(), bounds the loop; a length larger than the list
				// throws, and the catch below stops the save with only some rows written.
				for(int i=0; i< length; i++){
					Attributes attributes[] = homeList.get(i).getAttributes();
					
					ContentValues calCont = new ContentValues();
					
					// Each attribute is matched by name without regard to case; a repeated name
					// overwrites the earlier value in the row, and null values are skipped so the
					// column is left unset.
					for (int j = 0; j < attributes.length; j++) {
						
						//simple field attributes
						if(attributes[j].getName().equalsIgnoreCase("master_EntityCode") && attributes[j].getValue() != null)
							calCont.put("service_order_id", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("scheduleEvent_ScheduledStartDate") && attributes[j].getValue() != null)
						{
							// Start and end dates are stored either as the raw session-format
							// string or as epoch millis, depending on the feature flag; every date
							// query must use the same representation.
							if(!AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS"))
								calCont.put("service_start_date", attributes[j].getValue());
							else
							{
								Calendar cal = Calendar.getInstance();
								// A value that does not parse throws ParseException, which ends
								// the whole save with the earlier rows kept and the later ones
								// lost.
								cal.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(attributes[j].getValue()));

								calCont.put("service_start_date", cal.getTimeInMillis());
							}
							
						}
						if(attributes[j].getName().equalsIgnoreCase("scheduleEvent_ScheduledEndDate") && attributes[j].getValue() != null)
						{
							if(!AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS"))
								calCont.put("service_end_date", attributes[j].getValue());
							else
							{
								Calendar cal = Calendar.getInstance();
								cal.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(attributes[j].getValue()));
								
								calCont.put("service_end_date", cal.getTimeInMillis());
							}
						}
						if(attributes[j].getName().equalsIgnoreCase("master_EntityStatusName") && attributes[j].getValue() != null)
							calCont.put("service_status", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("schedule_UserId") && attributes[j].getValue() != null)
							calCont.put("tech_user_id", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("master_Requester_Name") && attributes[j].getValue() != null)
							calCont.put("customer_name", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("master_Requester_Address1") && attributes[j].getValue() != null)
							calCont.put("customer_address1", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("master_Requester_Address2") && attributes[j].getValue() != null)
							calCont.put("customer_address2", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("master_Requester_Address3") && attributes[j].getValue() != null)
							calCont.put("customer_address3", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("master_Requester_City") && attributes[j].getValue() != null)
							calCont.put("customer_city", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("master_Requester_State") && attributes[j].getValue() != null)
							calCont.put("customer_state", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("master_Requester_CountryName") && attributes[j].getValue() != null)
							calCont.put("customer_country", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("product_Customer_phones_PhoneValue") && attributes[j].getValue() != null)
							calCont.put("customer_contact_number", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("master_Requester_Zip") && attributes[j].getValue() != null)
							calCont.put("customer_zip", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("master_TotalAmt_AdjustedLaborHrs") && attributes[j].getValue() != null)
							calCont.put("service_labor_hours", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("master_Provider_ContactPhone") && attributes[j].getValue() != null)
							calCont.put("provider_contactphone", attributes[j].getValue());
						if(attributes[j].getName().equalsIgnoreCase("master_Provider_ContactPhoneExt") && attributes[j].getValue() != null)
							calCont.put("provider_contactphone_ext", attributes[j].getValue());
						
					}
					// A row is inserted even if none of the attributes matched, giving a row with
					// every column null.
					database.insert("service_calendar", null, calCont);
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /**
	 * @param startDate and endDate to filter the service orders base on start and end date provided
	 * @return a cursor with service orders between start and end date
	 */
	public Cursor getSelectedServiceCalendar(String startDate,String endDate){
		
		
		//if millis are enabled
		if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS"))
		{
				Calendar cal = Calendar.getInstance();
				
				try {
					// With millis enabled, both bounds are converted to epoch millis so they
					// compare against the stored numbers; if parsing fails, a bound stays a date
					// string and the range then compares text against numbers.
					cal.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(startDate));
					startDate = cal.getTimeInMillis()+"";
					cal.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(endDate));
					endDate = cal.getTimeInMillis()+"";
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		// BETWEEN includes both ends; when dates are stored as strings the comparison is textual,
		// so it only orders correctly if the format sorts the same way the dates do.
		Cursor cur = database.rawQuery("select * from service_calendar where service_start_date between ? and ? order by service_start_date DESC", new String[]{String.valueOf(startDate), String.valueOf(endDate)});
		if (cur != null) {
			return cur;
		}
		else
			return null;
	}
	public Cursor getAllServiceOrders(){
		Cursor cur = database.rawQuery("select * from service_calendar order by service_start_date DESC", null);
		if (cur != null) {
			return cur;
		}
		else
			return null;
	}
	
	public Cursor getJobsByStatusAndDate(String startDate, String endDate, String status){
		// These bounds are used as given, with no millis conversion, so the caller must pass them
		// in the stored representation.
		Cursor cur = database.rawQuery("select * from service_calendar where service_start_date between ? and ? and service_status = ?", new String[]{String.valueOf(startDate), String.valueOf(endDate), String.valueOf(status)});
		if (cur != null) {
			return cur;
		}
		else
			return null;
	}
	
	public Cursor getTotalJobsByStatus(String status){
		Cursor cur = database.rawQuery("select * from service_calendar where service_status = ?", new String[]{String.valueOf(status)});
		if (cur != null) {
			return cur;
		}
		else
			return null;
	}
	
	 /**
	 * @param startDate and endDate to get number of service orders between start and end date provided
	 * @return number of service order 
	 */
	public int getTotalSOCountByDate(String startDate,String endDate){
		// The range here is not converted to millis either; the cursor is only counted.
		Cursor cur = database.rawQuery("select * from service_calendar where service_start_date between ? and ?", new String[]{String.valueOf(startDate), String.valueOf(endDate)});
		if (cur != null) {
			int count = cur.getCount();
			cur.close();
			return count;
		}
		else
			return -1;
	}
	
	/**
	 * @return a total service order count of all service orders  
	 */
	public int getTotalSOCount() {
		// The ORDER BY does not change the count; every row is counted.
		Cursor cur = database.rawQuery("select * from service_calendar order by service_start_date DESC", null);
		if (cur != null) {
			int count = cur.getCount();
			cur.close();
			return count;
		}
		else
			return -1;
	}
	
	/**
	 * Deletes all service calendar records
	 */
	public void clearTable()
	{
		// Every row is removed unconditionally; saveServiceCalendar calls this first so each save
		// replaces the whole calendar.
		database.execSQL("delete from service_calendar");
	}

}

/*
 * Binds rows of the service_calendar table, as filled by ServiceCalendarDataSource, into list
 * items showing order number, date, 12-hour start and end times, status colour, a joined address,
 * a reminder mark and the time span between start and end. Times are first reformatted by
 * getDateTime and then parsed back from the views' text to feed getDifference. Tapping a row's
 * location view copies that row's customer details into adapter-wide fields, waits for a GPS fix
 * and then calls showRouteMap, which reads those fields together with the two location fields to
 * open the route map fragment. LocationTask fills the same fields from a background thread and
 * also ends in showRouteMap.
 */
package com.selvimex.channelconnect.calendar;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerListener;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements cursor adapter to display service calendar item.
 */
public class ServiceCalendarListAdapter extends ResourceCursorAdapter {
	 /**
	  * Custom face given to both the reminder view and the location view in every row.
	  */
	 Typeface typeface;
	 /**
	  * Used for the user's date format, reminder lookups, GPS dialogs and fragment navigation.
	  */
	 AppCompatActivity mActivity;
	 
	 /**
	  * Set on each location tap and read by showRouteMap; one set serves all rows, so the latest
	  * tap decides what the map shows.
	  */
	 String selctedCustomerName = null, selctedCustomerAddr = null, selctedCustomerContact = null;
	 /**
	  * Replaced only when a GPS callback fires; showRouteMap leaves out the current coordinates
	  * while it is null.
	  */
	 Location currentLoction = null;
	 /**
	  * Geocoded from the selected address through GPSHandler.getlatLong; showRouteMap leaves out
	  * the customer coordinates while it is null.
	  */
	 LatLong customerLoction = null;
	 
	 /**
	  * The context must be an AppCompatActivity, or the cast below throws ClassCastException.
	  */
	 public ServiceCalendarListAdapter(Context activityContext, int layoutId, Cursor cursor,
				int flags,Typeface typeface) {
			super(activityContext, layoutId, cursor, flags);
			this.typeface = typeface;
			mActivity = (AppCompatActivity) activityContext;
	}
	 
	
	@Override
	public void bindView(View view, final Context context, final Cursor cursor) {
		// Called for each visible row with the cursor already on that row; every lookup below goes
		// by service_calendar column name.
		final TextView dateTextView = (TextView) view.findViewById(R.id.serviceOrderDate);
		TextView laborHoursTextView = (TextView) view.findViewById(R.id.serviceLaborHours);
		TextView startTimeTextView = (TextView) view.findViewById(R.id.startTime);
		TextView endTimeTextView = (TextView) view.findViewById(R.id.endTime);
		TextView serviceOrderTextView = (TextView) view.findViewById(R.id.serviceOrder);
		TextView customerNameTextView = (TextView) view.findViewById(R.id.cardCustomerName);
		TextView statusTextView = (TextView) view.findViewById(R.id.serviceStatus);
		TextView customerAddrTextView = (TextView) view.findViewById(R.id.customerAddress);
		TextView customerLocationTextView = (TextView) view.findViewById(R.id.customerLocation);
		TextView red_reminder = (TextView) view.findViewById(R.id.serviceAlarm);
		View serviceStutusColorView = view.findViewById(R.id.serviceStatusColor);
		
		if (cursor != null) {
			// String concatenation prints a null service_order_id as "SO # null".
			serviceOrderTextView.setText("SO # " + cursor.getString(cursor.getColumnIndex("service_order_id")));
			// getDate keeps the part before the first space, so "05-01-2020 14:30:00" shows as
			// "Date: 05-01-2020".
			dateTextView.setText("Date: " + getDate(cursor.getString(cursor.getColumnIndex("service_start_date"))));
			// getDateTime turns "05-01-2020 14:30:00" into "05-01-2020" and "02:30 PM" on two
			// lines; for null or an unparseable value it returns null and the view shows no text.
			startTimeTextView.setText(getDateTime(cursor.getString(cursor.getColumnIndex("service_start_date"))));
			endTimeTextView.setText(getDateTime(cursor.getString(cursor.getColumnIndex("service_end_date"))));
			statusTextView.setText(cursor.getString(cursor.getColumnIndex("service_status")));
			customerNameTextView.setText(cursor.getString(cursor.getColumnIndex("customer_name")));
			
			//set bold characterstics
			serviceOrderTextView.setTypeface(null, Typeface.BOLD);
			customerNameTextView.setTypeface(null, Typeface.BOLD);
			
			try {
				
				// Pattern taken from the user's session settings, extended below with a 12-hour
				// time and AM/PM marker to match the second line that getDateTime writes.
				String userFormatstring = CommonUtilities.getInstance().getDefaultDateFormatOfUser(mActivity).toPattern();
				// The values are parsed back from the views' own text after joining the newline;
				// this only works if the user's date pattern and MM-dd-yyyy give the same layout,
				// otherwise the ParseException is logged and the hours view is hidden.
				SimpleDateFormat dateFormat = new SimpleDateFormat(userFormatstring + " hh:mm a");

				Date endDate = dateFormat.parse(endTimeTextView.getText().toString().replace("\n", " "));
				Date startDate = dateFormat.parse(startTimeTextView.getText().toString().replace("\n", " "));

				// Example: views reading 09:00 AM and 11:30 AM on the same date give "02 hrs 30
				// mins ".
				String diff = getDifference(startDate, endDate);
				if(diff != null && !diff.isEmpty())
				{
					laborHoursTextView.setText("Total Hours: "+diff);
					laborHoursTextView.setVisibility(View.VISIBLE);
				}
				else
				{
					// The view is hidden when the difference is empty, as with an end not after
					// the start or a gap under one minute; a recycled row with a valid difference
					// makes it visible again.
					laborHoursTextView.setVisibility(View.GONE);
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
				laborHoursTextView.setVisibility(View.GONE);
			}
				
			
			 // Parts are joined in the order address1, address2, address3, city, state, country,
			 // zip, with ", " before every part after the first address line.
			 StringBuilder customerAddress =new StringBuilder();
			 customerAddress.append("");
				
				// Address lines that are null, empty or contain the word "Address" are left out;
				// city, state, country and zip are left out only when null or empty. Example: "12
				// Main St", city "Springfield", zip "12345" gives "12 Main St, Springfield,
				// 12345".
				if( cursor.getString(cursor.getColumnIndex("customer_address1")) != null && 
						!cursor.getString(cursor.getColumnIndex("customer_address1")).isEmpty()  &&    !cursor.getString(cursor.getColumnIndex("customer_address1")).contains("Address") )
					customerAddress.append( (cursor.getString(cursor.getColumnIndex("customer_address1"))) );
				if( cursor.getString(cursor.getColumnIndex("customer_address2")) != null && 
						!cursor.getString(cursor.getColumnIndex("customer_address2")).isEmpty()  && !cursor.getString(cursor.getColumnIndex("customer_address2")).contains("Address"))
					customerAddress.append( (", "+cursor.getString(cursor.getColumnIndex("customer_address2"))) );
				if( cursor.getString(cursor.getColumnIndex("customer_address3")) != null && 
						!cursor.getString(cursor.getColumnIndex("customer_address3")).isEmpty()  && !cursor.getString(cursor.getColumnIndex("customer_address3")).contains("Address"))
					customerAddress.append( (", "+cursor.getString(cursor.getColumnIndex("customer_address3"))) );
				if( cursor.getString(cursor.getColumnIndex("customer_city")) != null && 
						!cursor.getString(cursor.getColumnIndex("customer_city")).isEmpty() ) 
					customerAddress.append( (", "+cursor.getString(cursor.getColumnIndex("customer_city"))) );
				if( cursor.getString(cursor.getColumnIndex("customer_state")) != null && 
						!cursor.getString(cursor.getColumnIndex("customer_state")).isEmpty() ) 
					customerAddress.append( (", "+cursor.getString(cursor.getColumnIndex("customer_state"))) );
				if( cursor.getString(cursor.getColumnIndex("customer_country")) != null && 
						!cursor.getString(cursor.getColumnIndex("customer_country")).isEmpty() ) 
					customerAddress.append( (", "+cursor.getString(cursor.getColumnIndex("customer_country"))) );
				if( cursor.getString(cursor.getColumnIndex("customer_zip")) != null && 
						!cursor.getString(cursor.getColumnIndex("customer_zip")).isEmpty() ) 
					customerAddress.append( (", "+cursor.getString(cursor.getColumnIndex("customer_zip"))) );
				
				
				// A result of only blanks clears the view instead of showing a bare label, which
				// also removes text left in a recycled row.
				if(!customerAddress.toString().trim().isEmpty())
					customerAddrTextView.setText("Address: "+customerAddress.toString());
				else
					customerAddrTextView.setText("");
				
				
			red_reminder.setTypeface(typeface);
			//query to check if the reminder for the so exists or not
			String reminderString = new OfflineDataHelper().getReminderString(mActivity, "serviceorder", 
					cursor.getString(cursor.getColumnIndex("service_order_id")));
			// Any non-null reminder string counts, even an empty one; INVISIBLE keeps the icon's
			// space so row layouts line up.
			if(reminderString !=null )
				red_reminder.setVisibility(View.VISIBLE);
			else
				red_reminder.setVisibility(View.INVISIBLE);
			
			// Read now, as finals, so the click handler uses this row's values even after the
			// cursor has moved to other rows.
			final String customerName = cursor.getString(cursor.getColumnIndex("customer_name"));
			final String customerContact = cursor.getString(cursor.getColumnIndex("customer_contact_number"));
			// Set on every bind because the row view may be recycled.
			customerLocationTextView.setVisibility(View.VISIBLE);
			customerLocationTextView.setTypeface(typeface);
			customerLocationTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// The values were read from the cursor at bind time, so they belong to this row.
					selctedCustomerName = customerName;
					selctedCustomerAddr = customerAddress.toString();
					selctedCustomerContact = customerContact;
					
					
					//GPS handler
					Bundle paramBundle = new Bundle();
		        	
		        	paramBundle.putString(context.getResources().getString(R.string.DIALOG_TITLE_KEY), context.getResources().getString(R.string.GPS_SETTINGS));
		        	paramBundle.putString(context.getResources().getString(R.string.DIALOG_MESSAGE_KEY), context.getResources().getString(R.string.GPS_NOT_ENABLED_MSG));
		        	paramBundle.putString(context.getResources().getString(R.string.DIALOG_BTN_POS_KEY), context.getResources().getString(R.string.action_settings));
		        	paramBundle.putString(context.getResources().getString(R.string.DIALOG_BTN_NEG_KEY), context.getResources().getString(R.string.STRING_CANCEL));
		  
		        	// The bundle gives title, message and button labels for the dialog
		        	// ConnectionManager may show; the route lookup runs only when this call
		        	// returns true.
		        	if( ConnectionManager.getInstance().isGpsEnableDialog(mActivity, paramBundle) )
		        	{
		        		
		        		GPSHandler gpsHandler = GPSHandler.getInstance();
						
		        		// Neither cancelable nor closed by an outside touch, so it stays until the
		        		// location callback dismisses it.
		        		final ProgressDialog pd = new ProgressDialog(mActivity);
						pd.setCanceledOnTouchOutside(false);
						pd.setCancelable(false);
						pd.setMessage("Fetching Route Map...");
						pd.show();
		        			
						// Geocoding is done here, before the location request, so customerLoction
						// already holds its value when the callback calls showRouteMap.
						customerLoction = gpsHandler.getlatLong(mActivity, selctedCustomerAddr);
						
						gpsHandler.getCurrentLocation(mActivity, new GPSTrackerListener() {
							
							@Override
							public void onLocationFetched(Location loc) {
								
								// Stored in a field rather than passed, since showRouteMap reads
								// only the fields.
								currentLoction = loc;
								
								pd.dismiss();
								showRouteMap();
							}
						});
					
		        	}
					
					
				}
			});
			String serviceStatus = String.valueOf(cursor.getString(cursor.getColumnIndex("service_status"))); // "null" for an order stored with no status
			// Compared case-insensitively against five statuses; any other value sets no colour.
			if(serviceStatus.equalsIgnoreCase("Unallocated"))
				serviceStutusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_unallocated));
			if(serviceStatus.equalsIgnoreCase("Allocated"))
				serviceStutusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_allocated));
			if(serviceStatus.equalsIgnoreCase("In Work"))
				serviceStutusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_inwork));
			if(serviceStatus.equalsIgnoreCase("Completed"))
				serviceStutusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_completed));
			if(serviceStatus.equalsIgnoreCase("Draft"))
				serviceStutusColorView.setBackgroundColor(context.getResources().getColor(R.color.status_draft_so));
				
		}	
		
	}
	
	
	
	 /**
	 * @param startDate and endDate are two date objects from which difference in hours to be calculated
	 * @return return the difference in string after calculation
	 */
	public String getDifference(Date startDate, Date endDate) {
		// Splits the gap in milliseconds into whole days, hours and minutes by repeated division
		// and remainder; each part above zero is padded to two digits and followed by its unit and
		// a space. Example: 93,900,000 ms gives 1 day, remainder 7,500,000 gives 2 hours,
		// remainder 300,000 gives 5 minutes, so the result is "01 d 02 hrs 05 mins ".
		try {
			long diff = endDate.getTime() - startDate.getTime();
			long diffDays = diff / (24 * 60 * 60 * 1000);

			// Pads to at least two digits, so 3 prints as "03" and 123 stays "123".
			DecimalFormat formatter = new DecimalFormat("00");

			diff = diff % (24 * 60 * 60 * 1000);
			long diffHours = diff / (60 * 60 * 1000);
			diff = diff % (60 * 60 * 1000);
			long diffMinutes = diff / (60 * 1000);
			diff = diff % (60 * 1000);
			long diffSeconds = diff / 1000;

			StringBuilder strDiff = new StringBuilder();

			// A negative gap gives only negative parts, which these checks skip, so an end before
			// the start returns ""; so does a gap under one minute.
			if (diffDays > 0) {
				strDiff.append(formatter.format(diffDays) +" d ");
			}
			if (diffHours > 0) {
				strDiff.append(formatter.format(diffHours) + " hrs ");
			}
			if (diffMinutes > 0) {
				strDiff.append(formatter.format(diffMinutes) + " mins ");
			}
			return strDiff.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, such as from a null date, has been caught.
		return "";
	}
	 
	 /**
		 * @param testString checks if given string is null or "null" or whitespace or empty
		 * @return returns NA if condition is met
		 */
	 private String getNonNullString(String testString)
	 {
		 // Returns "NA" for null, blank text or "null" in any case; any other string comes back
		 // unchanged.
		 if(testString != null)
		 {
			 if(testString.trim().length() == 0)
				 return "NA";
			 else if(testString.equalsIgnoreCase("null"))
				 return "NA";
			 else
				 return testString;
		 }
		 else
			 return "NA";		 
	 }

	 /**
	  * Builds the arguments for ServiceLocationMapFragment from the selection fields; each
	  * coordinate pair is added only when that location is known, so the fragment may receive both
	  * pairs, one or none.
	  */
	 private void showRouteMap(){
		Bundle paramBundle = new Bundle();
	    
    	paramBundle.putString("CUSTOMER_NAME", selctedCustomerName );
    	paramBundle.putString("CUSTOMER_ADDRESS", selctedCustomerAddr );
    	paramBundle.putString("CUSTOMER_CONTACT", selctedCustomerContact );
    	
		if(currentLoction != null)
		{
			paramBundle.putDouble("CURRENT_LOCATION_LAT", currentLoction.getLatitude() );
	    	paramBundle.putDouble("CURRENT_LOCATION_LONG", currentLoction.getLongitude() );
		}
		if(customerLoction != null)
		{
	    	paramBundle.putDouble("CUSTOMER_LOCATION_LAT", customerLoction.getLatitude() );
	    	paramBundle.putDouble("CUSTOMER_LOCATION_LONG", customerLoction.getLongitude() );
		}
		// The fragment replaces what is shown in the calendar frame through NavigationHandler,
		// using the activity's support fragment manager.
		ServiceLocationMapFragment serviceLocationFrag = new ServiceLocationMapFragment();
    	
    	//Show the route map fragment in the calendar frame
  		NavigationHandler.getInstance().navigateToFragment(R.id.calendar_frame, mActivity.getSupportFragmentManager(), mActivity.getSupportFragmentManager().beginTransaction(), serviceLocationFrag, paramBundle);
	}
	 
	 /**
	  * Background form of the tap flow: shows the same blocking dialog, requests the current
	  * location and geocodes selctedCustomerAddr in doInBackground, then dismisses the dialog and
	  * opens the map in onPostExecute. The selection fields must be set before it runs.
	  */
	 private class LocationTask extends AsyncTask<Void, Void, Void>
	 {
		 ProgressDialog pd;
		 @Override
		protected void onPreExecute() {
			 super.onPreExecute();
			 
			 pd = new ProgressDialog(mActivity);
			 
			 pd.setCanceledOnTouchOutside(false);
			 pd.setCancelable(false);
			 pd.setMessage("Fetching Route Map...");
			 pd.show();
		}
		 
		@Override
		protected Void doInBackground(Void... params) {
			GPSHandler gpsHandler = GPSHandler.getInstance();
			gpsHandler.getCurrentLocation(mActivity, new GPSTrackerListener() {
				
				@Override
				public void onLocationFetched(Location loc) {
					
					currentLoction = loc;
				}
			});
			// Reads the shared selection field, so a tap that changes it while the task runs
			// changes which address is geocoded.
			customerLoction = gpsHandler.getlatLong(mActivity, selctedCustomerAddr);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			
			pd.dismiss();
			showRouteMap();
		}
	 }
	
	
	/**
	 * @param date date time string
	 * @return the part after the first space, i.e. the time
	 */
	private String getTime(String date)
	 {
		
		// Example: "05-01-2020 14:30:00" gives "14:30:00"; a value without a space is only
		// trimmed. The argument must not be null, since indexOf on null throws
		// NullPointerException.
		if(date.indexOf(' ') != -1)
		{
			date = date.substring(date.indexOf(' ')).trim();
		}
		else
			date = date.trim();
		
		 return date;
	 }

	/**
	 * @param date date time string
	 * @return the part before the first space, i.e. the date without time
	 */
	 private String getDate(String date)
	 {
		 if(date == null) // an order stored with no start date shows no date
			 return "";
		 if(date.indexOf(' ') != -1)
			{
				// A value without a space, such as "05-01-2020", is returned whole after trimming.
				date = date.substring(0, date.indexOf(' ')).trim();
			}
			else
				date = date.trim();
				
		 return date;
	 }
	 
	 /**
	 * @param date date time in MM-dd-yyyy HH:mm:ss format
	 * @return date and 12 hour time on separate lines, or null if it cannot be parsed
	 */
	 private String getDateTime(String date)
	 {
		 // Both formats use the default locale; HH reads a 24-hour time while hh with a writes a
		 // 12-hour one, so 14:30:00 becomes 02:30 PM on the line under the date.
		 DateFormat inputFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		 DateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy\nhh:mm a");
		 String dateTime = null;
		 if (date == null) // an order stored with no dates shows no time
			 return null;
		 try {
			    // A parse failure is logged and dateTime stays null, which is what callers
			    // receive.
			    dateTime = outputFormat.format(inputFormat.parse(date));
			} catch (ParseException e) {
			    e.printStackTrace();
			}		 
		 return dateTime;
	 }

	}

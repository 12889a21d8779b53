/*
 * Shows a calendar of service orders in week or month mode, with a list below it of the orders in
 * the chosen range. On view creation it opens the local ServiceCalendarDataSource and either reads
 * saved result attributes and posts a request for service orders, or first fetches the attribute
 * definitions through Attributes, whose listener stores them and then posts the request.
 * handleRegistrationProductList saves parsed orders to the local store, and every list refresh
 * goes through getServiceOrders(start, end), which queries that store on a background task and
 * binds the cursor to a new adapter. Ranges travel as "MM-dd-yyyy HH:mm:ss" text in the shared
 * startTime and endTime fields, which date selection, page changes, the date-range dialog, the
 * mode toggle and highlightJobDates all overwrite. A long press on an order offers a reminder,
 * which is stored and scheduled as an alarm through a broadcast PendingIntent.
 */
package com.selvimex.channelconnect.calendar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.receivers.LocalNotificationReciever;
import com.selvimex.common.SBNavUtils;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.MZVerticalListView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarWeekViewFragment extends Fragment implements OnMonthChangedListener, OnDateSelectedListener, AdapterView.OnItemClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener{

	/**
	 * Exposed through getInstance for code outside the fragment; it is null before any view is
	 * created.
	 */
	private static CalendarWeekViewFragment instance;
	private MaterialCalendarView materialCalendarView;
	/**
	 * Local store for service orders and saved entity attributes; it is opened in onCreateView and
	 * queried from both the UI thread and background tasks.
	 */
	private ServiceCalendarDataSource dataSource;
	private TextView text_actionbar_listView;
	/**
	 * Bounds of the current calendar year; setupCalendar applies them as minimum and maximum dates
	 * only in week mode.
	 */
	private Calendar yearStartDate, yearEndDate;
	private FragmentManager fragmentManager;
	private TextView date_range_icon;
	private ImageView img_actionbar_calendar_mode;
	private MZVerticalListView serviceOrderListView;
	/**
	 * Holds the last successful server reply; it is cleared and refilled on each reply before
	 * being saved to the local store.
	 */
	private ArrayList<HomeList> serviceOrdersList;
	/**
	 * Range of the latest query or highlight as "MM-dd-yyyy HH:mm:ss" text; many handlers
	 * overwrite these, so their value is only meaningful right after it is set.
	 */
	private String startTime, endTime;
	private Typeface typeface;
	private TextView text_actionbar_title;
	private MapFragment mMapFragment;
	private LinearLayout mapView;
	/**
	 * Cursor of the most recent list query, which showMapViewData walks to build the map markers.
	 */
	private Cursor selectedDateDataCursor;
	private GoogleMap map;
	/**
	 * Set by the date-range dialog to record which end of the range is being picked; being static,
	 * the flags are shared by all instances.
	 */
	static boolean isStartDate, isEndDate;
	/**
	 * Layout of the open date-range dialog; the date-picker callbacks look up their value views in
	 * it, so it must be the dialog still on screen.
	 */
	static View  deleteDialogView;
	private TextView text_actionbar_map_mode;
	/**
	 * Time being edited for a reminder, set in onContextItemSelected and changed in turn by the
	 * date and time picker callbacks.
	 */
	public Calendar calendar;
	/**
	 * Row of the order getting a reminder; setTimeReminder reads it when the time is set, and
	 * GetServiceOrdersTask avoids closing it while it is held here.
	 */
	Cursor cursor;
	private RadioGroup radioGroup;
	/**
	 * Adapter of the latest list query; it is replaced on every query and notified after a
	 * reminder is saved.
	 */
	ServiceCalendarListAdapter listAdapter ;

	/**
	 * Returns null before onCreateView or after onDestroy of the instance it points to.
	 */
	public static CalendarWeekViewFragment getInstance(){
		return  instance;
	}


	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.weekview_layout, container, false);
		fragmentManager = getFragmentManager();
		// The static instance is reassigned on every view creation and cleared in onDestroy.
		instance = this;
		dataSource= new ServiceCalendarDataSource(getActivity());
		// The store must be open before the saved-attributes check below and before any query
		// runs.
		dataSource.open();
		yearStartDate = Calendar.getInstance();
		// Only year, month and day are set, so both year bounds keep the current time of day.
		yearStartDate.set(yearStartDate.get(Calendar.YEAR), Calendar.JANUARY, 1);

		yearEndDate = Calendar.getInstance();
		yearEndDate.set(yearEndDate.get(Calendar.YEAR), Calendar.DECEMBER, 31);

		// A "Month" value sets isInMonthMode, while isInWeekMode keeps its field default; with any
		// other value both flags keep their defaults.
		if(CalendarActivity.CALENDAR_MODE.equalsIgnoreCase("Week"))
			isInWeekMode = true;
		else if(CalendarActivity.CALENDAR_MODE.equalsIgnoreCase("Month"))
			isInMonthMode =  true;

		materialCalendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
		radioGroup = (RadioGroup) view.findViewById(R.id.rg_modes) ;
		serviceOrderListView = (MZVerticalListView) view.findViewById(R.id.serviceOrderListView);
		serviceOrderListView.setExpanded(true);
		// Registering the list enables onCreateContextMenu for long presses on its rows.
		registerForContextMenu(serviceOrderListView);
		// Text views given this typeface render icon glyphs from string resources such as
		// ICON_CLOSE.
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");


		// With attributes already saved, the first page is requested at once; otherwise Attributes
		// fetches them and attributesListener sends the request when they arrive.
		if(dataSource.isEntityDefAttributesSaved("ServiceCalendarUser")){
			resultAttr = dataSource.getResultDefAttributes("ServiceCalendarUser");
			getServiceOrdersList("",0);
		}
		else {
			Attributes attributes = new Attributes(attributesListener);
			Bundle bundle = new Bundle();
			bundle.putString("entityName", "ServiceCalendarUser");
			attributes.getAttributes(CalendarActivity.getInstance(), bundle);
		}

		setupActionBar();
		// setupCalendar highlights days from whatever the local store holds at this point.
		setupCalendar();

		return view;
	}

	/**
	 * Binds the controls in the activity's custom action-bar view: close, list, mode toggle, map
	 * and date range. Each lookup assumes the custom view contains that id.
	 */
	private void setupActionBar(){

		TextView text_registration_cross2_Image = (TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.text_registration_cross2_Image);
		text_registration_cross2_Image.setText(getActivity().getResources().getString(R.string.ICON_CLOSE));
		text_registration_cross2_Image.setTypeface(typeface);
		text_actionbar_title=(TextView) ((AppCompatActivity)getActivity())
				.getSupportActionBar()
				.getCustomView()
				.findViewById(R.id.text_new_reg_actionbar_title);
		text_actionbar_title.setText("Calendar");
		text_actionbar_title.setTypeface(null,Typeface.BOLD);
		text_actionbar_listView =  (TextView) ((AppCompatActivity)getActivity())
				.getSupportActionBar()
				.getCustomView()
				.findViewById(R.id.calendar_list) ;
		date_range_icon =  (TextView) ((AppCompatActivity)getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.date_range_icon);
		date_range_icon.setTypeface(typeface);

		text_actionbar_map_mode =  (TextView) ((AppCompatActivity)getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.calendar_map_mode);
		img_actionbar_calendar_mode =  (ImageView) ((AppCompatActivity)getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.calendar_mode);
		// Only tenant code "csmd" gets the blue month icon here; other tenants keep the drawable
		// from the layout.
		if(CXBranding.getInstance().getCxCloudConfigSource()!= null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
			if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
				img_actionbar_calendar_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.monthicon_blue));
			}
		}
		text_registration_cross2_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close finishes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});

		text_actionbar_listView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The calendar is hidden before the list fragment replaces the content of
				// calendar_frame; showCalenderViewData makes it visible again.
				materialCalendarView.setVisibility(View.GONE);
				NavigationHandler.getInstance().navigateToFragment(R.id.calendar_frame, fragmentManager, fragmentManager.beginTransaction(), new CalendarSOListFragment());
			}
		});

		img_actionbar_calendar_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCalenderViewData();
			}
		});

		text_actionbar_map_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle =  new Bundle();
				// The map gets the selected day, from its calendar time to 23:59:59 of the same
				// day.
				bundle.putString("startTime",(String)android.text.format.DateFormat.format("MM-dd-yyyy HH:mm:ss", materialCalendarView.getSelectedDate().getCalendar()));
				bundle.putString("endTime",android.text.format.DateFormat.format("MM-dd-yyyy", materialCalendarView.getSelectedDate().getCalendar())+ " 23:59:59");
				NavigationHandler.getInstance().navigateToFragment(R.id.calendar_frame, fragmentManager, fragmentManager.beginTransaction(), new CalendarMapViewFragment(), bundle);
			}
		});

		date_range_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateRangeDialog();
			}
		});

	}

	/**
	 * Lets the user pick start and end days with two DatePickerFragments and queries that range on
	 * OK. If an end is not picked, that end keeps whatever value the last handler stored in the
	 * field.
	 */
	private void showDateRangeDialog(){

		deleteDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_date_range, null);
		final AlertDialog dateRangeDialog = new AlertDialog.Builder(getActivity()).create();
		dateRangeDialog.setTitle("Choose Date");
		dateRangeDialog.setView(deleteDialogView);
		final TextView startDateView = (TextView) deleteDialogView.findViewById(R.id.startDateIcon);
		final TextView endDateView = (TextView) deleteDialogView.findViewById(R.id.endDateIcon);

		Button btnOK = (Button) deleteDialogView.findViewById(R.id.btnOK);
		endDateView.setTypeface(typeface);
		startDateView.setTypeface(typeface);

		startDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isStartDate = true;
				isEndDate = false;
				new DatePickerFragment(new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						Calendar calendar =  Calendar.getInstance();
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH, day);
						// Midnight is appended so the range starts at the day's first second;
						// picking day 5 of month index 2 gives "03-05-yyyy 00:00:00", since
						// DatePicker months count from 0.
						startTime = android.text.format.DateFormat.format("MM-dd-yyyy", calendar) + "";
						startTime = startTime.trim();
						startTime += " 00:00:00";

						TextView text_date =(TextView) deleteDialogView.findViewById(R.id.startDateVlaue);
						// Only the date part before the first space is shown in the dialog.
						text_date.setText(startTime.substring(0, startTime.indexOf(" "))+"");

					}
				}) .show(getFragmentManager(), "datePicker");
			}
		});

		endDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEndDate = true;
				isStartDate = false;
				new DatePickerFragment(new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						Calendar calendar =  Calendar.getInstance();
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH, day);
						endTime = android.text.format.DateFormat.format("MM-dd-yyyy", calendar) + "";
						endTime = endTime.trim();
						// 23:59:59 is appended so orders at any time on the end day fall inside
						// the range.
						endTime += " 23:59:59";

						TextView text_date =(TextView) deleteDialogView.findViewById(R.id.endDateVlaue);
						text_date.setText(endTime.substring(0, endTime.indexOf(" "))+"");
					}
				}) .show(getFragmentManager(), "datePicker");
			}
		});

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dateRangeDialog is a final local assigned above, so this check always passes and
				// the query and dismiss always run.
				if(dateRangeDialog != null){
					getServiceOrders(startTime,endTime);
					dateRangeDialog.dismiss();
				}
			}
		});
		dateRangeDialog.show();
	}

	/**
	 * Toggles the calendar mode. Month to week switches to the week display on a day of the
	 * displayed month and queries that Sunday-to-Saturday week; week to month selects today and
	 * queries the displayed month from its first to its last day. CALENDAR_MODE is updated too, so
	 * onCreateView starts in the new mode next time.
	 */
	private void showCalenderViewData(){
		materialCalendarView.setVisibility(View.VISIBLE);
		if(isInMonthMode){
			if(CXBranding.getInstance().getCxCloudConfigSource()!= null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
				if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
					img_actionbar_calendar_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.monthicon_blue));
				}
				else
					img_actionbar_calendar_mode.setImageResource(R.drawable.monthicon);
			}
			else{
				img_actionbar_calendar_mode.setImageResource(R.drawable.monthicon);
			}
			// The flags flip before the range is built, so the isInWeekMode test below always
			// passes on this path.
			isInMonthMode = false;
			isInWeekMode =  true;
			CalendarActivity.CALENDAR_MODE = "Week";

			// The selected day-of-month is combined with the displayed month and year. If that day
			// does not exist in the month (for example 31 in a 30-day month), the month's last
			// day is used.
			Calendar calendar = Calendar.getInstance();
			calendar.set(materialCalendarView.getCurrentDate().getYear(), materialCalendarView.getCurrentDate().getMonth(), 1);
			calendar.set(Calendar.DAY_OF_MONTH, Math.min(materialCalendarView.getSelectedDate().getDay(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
			materialCalendarView.setSelectedDate(calendar.getTime());
			materialCalendarView.state().edit()
					.setCalendarDisplayMode(CalendarMode.WEEKS)
					.commit();
			// Week tiles use setTileHeightDp(30), while month mode passes 80 to setTileHeight, the
			// pixel variant.
			materialCalendarView.setTileWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			materialCalendarView.setTileHeightDp(30);

			if(isInWeekMode){
				// The week range runs from Sunday 00:00:00 to the following Saturday, 23:59:59,
				// so it spans seven calendar days. getServiceOrders() instead starts at
				// getFirstDayOfWeek() and ends at the next week's midnight.
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				startTime = android.text.format.DateFormat.format("MM-dd-yyyy", calendar) + "";
				startTime = startTime.trim();
				startTime += " 00:00:00";

				calendar.add(Calendar.DAY_OF_MONTH, 6);
				endTime = android.text.format.DateFormat.format("MM-dd-yyyy", calendar) + "";
				endTime = endTime.trim();
				endTime += " 23:59:59";
				// A Sunday-to-Saturday week that crosses into a new year is trimmed to one year
				// before querying.
				keepRangeToOneYear();
			}
			getServiceOrders(startTime,endTime);

		}else if(isInWeekMode){
			img_actionbar_calendar_mode.setImageResource(R.drawable.weekicon);
			isInMonthMode = true;
			isInWeekMode =  false;
			CalendarActivity.CALENDAR_MODE = "Month";

			// Switching to month mode always selects today, dropping the previously selected day.
			materialCalendarView.setSelectedDate(Calendar.getInstance().getTime());
			materialCalendarView.state().edit()
					.setCalendarDisplayMode(CalendarMode.MONTHS)
					.commit();
			materialCalendarView.setTileWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			materialCalendarView.setTileHeight(80);
			Calendar startDate = Calendar.getInstance(), endDate = Calendar.getInstance();
			CalendarDay currentDate =  materialCalendarView.getCurrentDate();
			// getActualMinimum of DAY_OF_MONTH is 1 and getActualMaximum is the month's length,
			// for example 29 for February in a leap year.
			startDate.set(currentDate.getYear(), currentDate.getMonth(), currentDate.getCalendar().getActualMinimum(Calendar.DAY_OF_MONTH));
			endDate.set(currentDate.getYear(), currentDate.getMonth(), currentDate.getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH));
			startTime = android.text.format.DateFormat.format("MM-dd-yyyy",startDate) + "";
			startTime += " 00:00:00";
			endTime = android.text.format.DateFormat.format("MM-dd-yyyy", endDate) + "";
			endTime = endTime.trim();
			endTime += " 23:59:59";
			getServiceOrders(startTime, endTime);
		}
	}

	/**
	 * Rebuilds locationList and mapSONames from selectedDateDataCursor, geocoding each row's
	 * address through GPSHandler, then draws the markers. The two lists grow together, so index i
	 * in each refers to the same row. An exception stops the loop and is printed; rows added
	 * before it stay. map must already be set by onMapReady.
	 */
	private void showMapViewData(){
		materialCalendarView.setVisibility(View.GONE);
		mapView.setVisibility(View.VISIBLE);

		if(locationList != null && locationList.size() >0){
			locationList.clear();
		}
		if(mapSONames != null && mapSONames.size() >0){
			mapSONames.clear();
		}

		try {
			if (selectedDateDataCursor != null) {
				selectedDateDataCursor.moveToFirst();
				while (!selectedDateDataCursor.isAfterLast()) {
					// Parts that are not null are joined with ", "; address1 "1 Main St", city
					// "Springfield" and a null zip give "1 Main St, Springfield".
					String addressStr = "";
					addressStr += "";
					if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_address1")) != null)
						addressStr += selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_address1"));
					if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_address2")) != null)
						addressStr += ", " + selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_address2"));
					if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_address3")) != null)
						addressStr += ", " + selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_address3"));
					if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_city")) != null) {
						addressStr += ", " + selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_city"));
					}
					if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_state")) != null) {
						addressStr += ", " + selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_state"));
					}
					if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_country")) != null) {
						addressStr += ", " + selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_country"));
					}
					if (selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_zip")) != null) {
						addressStr += ", " + selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("customer_zip"));
					}
					LatLong latLong = GPSHandler.getInstance().getlatLong(getActivity(), addressStr);
					mapSONames.add(selectedDateDataCursor.getString(selectedDateDataCursor.getColumnIndex("service_order_id")));
					locationList.add(latLong);

					selectedDateDataCursor.moveToNext();
				}
				// Markers are drawn only after every row is read, so setupMap sees complete lists.
				setupMap();

			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Clears every existing marker, then adds one blue marker per location titled with its service
	 * order id; onMarkerClick opens the order by that title.
	 */
	private void setupMap(){
		map.clear();
		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setMapToolbarEnabled(false);
		map.getUiSettings().setMyLocationButtonEnabled(true);
		for(int i = 0 ; i < locationList.size();i++) {
			Marker marker =  map.addMarker(new MarkerOptions().position(new LatLng(locationList.get(i).getLatitude(), locationList.get(i).getLongitude()))
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
			marker.setTitle(mapSONames.get(i));
		}
	}

	@Override
	public void onDestroy() {
		// The static is cleared only if it still points here, so destroying an older instance
		// leaves a newer one registered.
		if(instance == this)
			instance = null;
		super.onDestroy();
	}

	/**
	 * Restores the shared action-bar controls every time the fragment resumes; the map button is
	 * hidden when the FEATURE_HP_CLIENT feature is included.
	 */
	@Override
	public void onResume() {
		super.onResume();
		text_actionbar_listView.setVisibility(View.VISIBLE);
		img_actionbar_calendar_mode.setVisibility(View.VISIBLE);
		text_actionbar_title.setVisibility(View.VISIBLE);

		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_HP_CLIENT")) {
			text_actionbar_map_mode.setVisibility(View.GONE);
		}else{
			text_actionbar_map_mode.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Adds a single "Reminder" item only when FEATURE_SHOW_REMINDER_FOR_CALENDAR is included.
	 * Orders whose status is Completed or Allocated, compared ignoring case, get no item, while a
	 * row with a null status, or a null row, still gets it.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_SHOW_REMINDER_FOR_CALENDAR")) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// getItemAtPosition returns the adapter's cursor, moved to the long-pressed row.
			Cursor cursor = (Cursor) serviceOrderListView.getItemAtPosition(info.position);

			if (cursor != null && cursor.getString(cursor.getColumnIndex("service_status")) != null) {
				if (!(cursor.getString(cursor.getColumnIndex("service_status")).equalsIgnoreCase("Completed") || cursor.getString(cursor.getColumnIndex("service_status")).equalsIgnoreCase("Allocated"))) {
					if (v.getId() == R.id.serviceOrderListView) {
						menu.add(ContextMenu.NONE, ContextMenu.FIRST, ContextMenu.FIRST, "Reminder");
					}
				}
			} else {
				if (v.getId() == R.id.serviceOrderListView) {
					menu.add(ContextMenu.NONE, ContextMenu.FIRST, ContextMenu.FIRST, "Reminder");
				}

			}
		}
	}

	/**
	 * Keeps the long-pressed row in the cursor field, starts from the saved reminder time in
	 * milliseconds if there is one, else from the order's start date, then opens the date picker.
	 * A parse or lookup failure is printed and no picker opens. It returns true for any item.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		cursor = (Cursor) serviceOrderListView.getItemAtPosition(info.position);

		if(cursor!= null) {

			calendar = Calendar.getInstance();
			// Locale.ENGLISH makes the parse independent of the device locale; the pattern matches
			// stored start dates such as "03-05-yyyy 14:30:00".
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
			try {
				String dateReminder = new OfflineDataHelper().getReminderString(getActivity(), "serviceorder", cursor.getString(cursor.getColumnIndex("service_order_id")));
				if(dateReminder != null)
				calendar.setTimeInMillis(Long.parseLong(dateReminder));
				else
				calendar.setTime(simpleDateFormat.parse(cursor.getString(cursor.getColumnIndex("service_start_date"))));
				setDateReminder();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Opens a date picker at the reminder's current date. Setting a date changes only year, month
	 * and day, so the earlier time of day is kept, then it chains to the time picker. The toast
	 * adds 1 to the month, so index 2 shows as 3.
	 */
	public void setDateReminder() {

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, day);

				Toast.makeText(getActivity(), day + "-" + (month + 1) + "-" + year, Toast.LENGTH_SHORT).show();
				setTimeReminder();
			}
		}, year, month, day);

		datePicker.show();
	}

	/**
	 * Opens a 12-hour time picker at the reminder's time. Setting a time zeroes seconds and
	 * milliseconds, saves the reminder through OfflineDataHelper and schedules a broadcast to
	 * LocalNotificationReciever carrying the order id and start date as JSON.
	 */
	public void setTimeReminder() {

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		TimePickerDialog timePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);

				new OfflineDataHelper().setReminder((AppCompatActivity) getActivity(), cursor.getString(cursor.getColumnIndex("service_order_id")), "serviceorder", Long.toString(calendar.getTimeInMillis()), cursor.getString(cursor.getColumnIndex("service_start_date")));
				Toast.makeText(getActivity(), hourOfDay + ":" + minute, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(CalendarActivity.getInstance(), LocalNotificationReciever.class);
				Bundle bundle = new Bundle();
				Map<String, String> objectRef = new HashMap<>();
				objectRef.put("service_order_id", cursor.getString(cursor.getColumnIndex("service_order_id")));
				objectRef.put("service_start_date", cursor.getString(cursor.getColumnIndex("service_start_date")));
				String refJson = new Gson().toJson(objectRef);
				bundle.putString("OBJECT", refJson);
				intent.putExtras(bundle);
				// The numeric order id is the request code, so a second reminder for the same
				// order reuses the same PendingIntent, with FLAG_UPDATE_CURRENT replacing its
				// extras. A non-numeric id makes parseInt throw after the reminder has already
				// been saved.
				int requestCode = Integer.parseInt(cursor.getString(cursor.getColumnIndex("service_order_id")));
				PendingIntent pendingIntent = PendingIntent.getBroadcast(CalendarActivity.getInstance(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Utils.getInstance().setAlarm(CalendarActivity.getInstance(), calendar.getTimeInMillis(), pendingIntent);
				if(listAdapter != null)
				listAdapter.notifyDataSetChanged();
			}
		}, hour, minute, false);
		timePicker.show();
	}

	/**
	 * Selects and decorates today, applies the display for the current mode, and in week mode
	 * limits navigation to the current year. It then wires the listeners, sets today's range and
	 * highlights days with orders; the list itself is not queried here.
	 */
	private void setupCalendar(){
		materialCalendarView.setSelectedDate(Calendar.getInstance().getTime());
		materialCalendarView.addDecorator(new TodayDecorator());
		if(isInWeekMode) {
			materialCalendarView.state().edit()
					.setCalendarDisplayMode(CalendarMode.WEEKS)
					.commit();
			materialCalendarView.setTileHeightDp(30);
			materialCalendarView.state().edit()
					.setMinimumDate(yearStartDate.getTime())
					.setMaximumDate(yearEndDate.getTime())
					.commit();
		}else if(isInMonthMode) {
			materialCalendarView.state().edit()
					.setCalendarDisplayMode(CalendarMode.MONTHS)
					.commit();
			materialCalendarView.setTileWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			materialCalendarView.setTileHeight(80);
		}

		materialCalendarView.setOnDateChangedListener(this);
		materialCalendarView.setOnMonthChangedListener(this);

		// Today's range runs from the selected day's calendar time to 23:59:59; highlightJobDates
		// then overwrites both fields.
		startTime = (String) android.text.format.DateFormat.format("MM-dd-yyyy HH:mm:ss", materialCalendarView.getSelectedDate().getCalendar());
		endTime = android.text.format.DateFormat.format("MM-dd-yyyy", materialCalendarView.getSelectedDate().getCalendar()) + " 23:59:59";
		highlightJobDates(materialCalendarView.getCurrentDate());
		serviceOrderListView.setOnItemClickListener(this);
	}

	/**
	 * Criteria attributes from the fetched definition, stored together with resultAttr by
	 * saveEntityDefAttributes.
	 */
	List<SearchRequestAttribute> criteriaAttr;

	/**
	 * Result columns sent in each request's resultDefn; when null, the request carries an empty
	 * attributes array.
	 */
	ResultAttribute [] resultAttr;
	/**
	 * Builds the JSON request and posts it through ServiceCalendarAsyncTaskPost with method id 3
	 * on the MizeAsyncTask pool. With custId "" and page 0 the body is
	 * {"entityName":"ServiceCalendarUser","pageIndex":0,"pageSize":1000,"attributes":[{"value":"","condition":"CONTAINS"}],"resultDefn":{"attributes":[...]}}.
	 * If building fails, string stays null and is posted anyway.
	 */
	private void getServiceOrdersList(String custId,int pageIndex){

		JSONObject objRequestParameters = null;
		String string = null;


		try {
			objRequestParameters = new JSONObject();

			JSONArray criteriaAttr = new JSONArray();
			JSONObject criteriaAttrObj = new JSONObject();
			criteriaAttrObj.put("value", custId);
			criteriaAttrObj.put("condition", "CONTAINS");
			criteriaAttr.put(criteriaAttrObj);


			// Create resultDefnObj and set attribute
			JSONObject resultDefnObj = new JSONObject();
			JSONArray attributes = new JSONArray();

			try {
				JSONObject jsonObj = null;

				if (resultAttr != null) {
					for(int i = 0 ; i < resultAttr.length ;i++) {
						jsonObj = new JSONObject();
						jsonObj.put(NAME, resultAttr[i].getName());
						jsonObj.put(TYPE, resultAttr[i].getType());
						jsonObj.put(LABEL, resultAttr[i].getLabel());
						jsonObj.put(HIDDEN, resultAttr[i].getHidden());
						jsonObj.put(ACTIVE, resultAttr[i].getActive());
						jsonObj.put(ALIGNMENT, resultAttr[i].getAlignment());
						jsonObj.put(SORTABLE, resultAttr[i].getSortable());
						jsonObj.put(LABELCODE, resultAttr[i].getLabelCode());
						jsonObj.put(DISPLAYTYPE, resultAttr[i].getDisplayType());
						jsonObj.put(SEARCHABLE, resultAttr[i].getSearchable());

						// Add the JSON object to the end of the array.
						attributes.put(jsonObj);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			resultDefnObj.put("attributes", attributes);
			JSONArray searchAttrArr1 = new JSONArray();
			JSONObject jsonObj1 = new JSONObject();
			searchAttrArr1.put(jsonObj1);

			objRequestParameters.put("entityName", "ServiceCalendarUser");
			objRequestParameters.put("pageIndex", pageIndex);
			// At most 1000 orders come back per request, and only the given page is requested.
			objRequestParameters.put("pageSize", 1000);
			objRequestParameters.put("attributes", criteriaAttr);
			objRequestParameters.put("resultDefn", resultDefnObj);
			string = objRequestParameters.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		new ServiceCalendarAsyncTaskPost(getActivity(),string, 3).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * On success, parses the items into HomeList objects, replaces serviceOrdersList, saves all of
	 * them to the local store and, in week mode only, reloads the current week. On failure, it
	 * shows the reply's app messages, or a "Cannot connect to Server" dialog when itemsJson is
	 * null.
	 */
	public void handleRegistrationProductList(boolean result,String itemsJson,long methodId){

		if(result) {
			// A null or empty array leaves the list empty, and an empty list with count 0 is
			// saved.
			HomeList[] serviceOrderArr = new Gson().fromJson(itemsJson, HomeList[].class);
			if(serviceOrdersList == null){
				serviceOrdersList = new ArrayList<HomeList>();
			}
			if(serviceOrdersList != null)
				serviceOrdersList.clear();
			   if(serviceOrderArr!= null && serviceOrderArr.length > 0) {
					for (int i = 0; i < serviceOrderArr.length; i++) {
						serviceOrdersList.add(serviceOrderArr[i]);
					}
				}

			dataSource.saveServiceCalendar(serviceOrdersList, serviceOrdersList.size());
			if(isInWeekMode)
				getServiceOrders();
		}else {
			try {
				if (itemsJson != null) {
					Meta meta = new Gson().fromJson(itemsJson, Meta.class);
					if (meta != null) {
						if (meta.getAppMessages().size() > 0)
							showErrorDialog(meta);
					}
				} else {
					CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.REGISTRATION_INFO), "Cannot connect to Server", getActivity().getString(R.string.REGISTRATION_OK));

				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	}




	/**
	 * Queries the current week from the locale's first weekday at midnight to the same moment one
	 * week later; with Sunday as first day that is Sunday 00:00:00 to the next Sunday 00:00:00.
	 * Unlike onMonthChanged, it does not pass through keepRangeToOneYear.
	 */
	private void getServiceOrders(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		calendar.set(Calendar.DAY_OF_WEEK,calendar.getFirstDayOfWeek());
		startTime = (String) android.text.format.DateFormat.format("MM-dd-yyyy HH:mm:ss",calendar);
		calendar.add(Calendar.WEEK_OF_YEAR,1);
		endTime = (String) android.text.format.DateFormat.format("MM-dd-yyyy HH:mm:ss",calendar);
		getServiceOrders(startTime,endTime);
	}

	/**
	 * Each DEVICE_BLOCKED message with a short description opens its own device-block alert. The
	 * combined dialog joins every message's shortDesc, DEVICE_BLOCKED ones included, and a null
	 * shortDesc adds the text "null" as a line.
	 */
	private void  showErrorDialog(Meta meta){

		// show the app messages
		try {
			// One matching message can open a dialog, and the full combined text is shown once,
			// for the first message with a non-null code other than DEVICE_BLOCKED.
			boolean combinedShown = false;
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				if(meta.getAppMessages().get(i).getCode() != null) {
					if(meta.getAppMessages().get(i).getCode().equalsIgnoreCase("DEVICE_BLOCKED"))
					{
						if (meta.getAppMessages().get(i).getShortDesc() != null) {
							String strDis =  "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator.\n";
							strDis+=meta.getAppMessages().get(i).getShortDesc();
							CommonUtilities.getInstance().showDeviceBlockAlert(getActivity(),strDis,"Device Deactivated!",
									strDis,
									"OK");
						}
					}else if(!combinedShown){
						combinedShown = true;
						String errorLogs = "";
						for(int j = 0 ; j< meta.getAppMessages().size(); j++){
							errorLogs += meta.getAppMessages().get(j).getShortDesc()+"\n";
						}
						CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.REGISTRATION_INFO), errorLogs, getActivity().getString(R.string.REGISTRATION_OK));
					}
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Runs when the displayed page changes. Month mode queries the whole displayed month; week
	 * mode queries from the week's first weekday at midnight to one week later, kept within one
	 * year. Both then re-highlight the displayed page, which overwrites startTime and endTime.
	 */
	@Override
	public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
		if(isInMonthMode){
			Calendar startDate = Calendar.getInstance(), endDate = Calendar.getInstance();

			startDate.set(date.getYear(), date.getMonth(), date.getCalendar().getActualMinimum(Calendar.DAY_OF_MONTH));
			endDate.set(date.getYear(), date.getMonth(), date.getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH));

			startTime = android.text.format.DateFormat.format("MM-dd-yyyy",startDate) + "";
			startTime += " 00:00:00";
			endTime = android.text.format.DateFormat.format("MM-dd-yyyy", endDate) + "";
			endTime += " 23:59:59";
			getServiceOrders(startTime, endTime);
		}
		else if(isInWeekMode){
			Calendar calendar = date.getCalendar();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.clear(Calendar.MINUTE);
			calendar.clear(Calendar.SECOND);
			calendar.clear(Calendar.MILLISECOND);
			calendar.set(Calendar.DAY_OF_WEEK,calendar.getFirstDayOfWeek());
			startTime = (String) android.text.format.DateFormat.format("MM-dd-yyyy HH:mm:ss",calendar);
			calendar.add(Calendar.WEEK_OF_YEAR,1);
			endTime = (String) android.text.format.DateFormat.format("MM-dd-yyyy HH:mm:ss",calendar);
			keepRangeToOneYear();
			getServiceOrders(startTime, endTime);
		}
		highlightJobDates(materialCalendarView.getCurrentDate());
	}

	/**
	 * The stored dates compare as MM-dd-yyyy text, which orders only within one year, so a week
	 * that runs from one year into the next keeps to one of them: this year where it is one of
	 * them, else the first.
	 */
	private void keepRangeToOneYear() {
		// Characters 6 to 9 hold the year in "MM-dd-yyyy". For a week from 12-29 of year Y to
		// 01-04 of Y+1, if Y+1 is the current year the start becomes "01-01-(Y+1) 00:00:00",
		// otherwise the end becomes "12-31-Y 23:59:59".
		String from = startTime.substring(6, 10), to = endTime.substring(6, 10);
		if (!from.equals(to)) {
			if (to.equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))))
				startTime = "01-01-" + to + " 00:00:00";
			else
				endTime = "12-31-" + from + " 23:59:59";
		}
	}


	/**
	 * Queries the tapped day from its calendar time to 23:59:59. The selected flag is not checked,
	 * so a deselecting tap also queries that day.
	 */
	@Override
	public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
		startTime = (String) android.text.format.DateFormat.format("MM-dd-yyyy HH:mm:ss",date.getCalendar());
		endTime = android.text.format.DateFormat.format("MM-dd-yyyy", date.getCalendar()) + " 23:59:59";
		getServiceOrders(startTime, endTime);
	}

	/**
	 * The task queries the range given here: a later assignment to the fields, for example by
	 * highlightJobDates, leaves the list's range as it was.
	 */
	private void getServiceOrders(String startTime,String endTime){
		new GetServiceOrdersTask().execute(startTime, endTime);
	}

	/**
	 * Shows a progress dialog that cannot be cancelled, queries the store off the UI thread and
	 * swaps in a new adapter. execute() uses AsyncTask's serial executor, so queries finish in the
	 * order they were started and the last requested range is the one shown. On a null cursor the
	 * previous list stays.
	 */
	private class GetServiceOrdersTask extends AsyncTask<String, Void, Cursor> {
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected Cursor doInBackground(String... params) {
			return dataSource.getSelectedServiceCalendar(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			if(cursor!= null){
				// The cursor is kept so showMapViewData can walk the same rows. The previous
				// cursor is closed when it is replaced here, unless a reminder being set still
				// reads its row.
				if(selectedDateDataCursor != null && selectedDateDataCursor != cursor && selectedDateDataCursor != CalendarWeekViewFragment.this.cursor)
					selectedDateDataCursor.close();
				selectedDateDataCursor = cursor ;
				listAdapter =  new ServiceCalendarListAdapter(getActivity(), R.layout.calender_service_cardlayout, cursor, 0, typeface);
				serviceOrderListView.setAdapter(listAdapter);
				// The listener removes itself on the first layout pass, so each task dismisses
				// only its own dialog, and only once.
				serviceOrderListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						serviceOrderListView.removeOnLayoutChangeListener(this);
						progressDialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * This overwrites the startTime and endTime fields with the highlight range. onMonthChanged
	 * calls this right after getServiceOrders(...), whose list query keeps the range it was
	 * started with.
	 */
	private void highlightJobDates(CalendarDay calendarDay){
		Calendar startDate = Calendar.getInstance(), endDate = Calendar.getInstance();
		if(isInMonthMode){
			startDate.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getCalendar().getActualMinimum(Calendar.DAY_OF_MONTH));
			endDate.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		if(isInWeekMode){
			// In week mode the range is the displayed week, from its first weekday through six
			// days later.
			startDate.setTime(calendarDay.getCalendar().getTime());
			startDate.set(Calendar.DAY_OF_WEEK, startDate.getFirstDayOfWeek());
			endDate.setTime(startDate.getTime());
			endDate.add(Calendar.DAY_OF_MONTH, 6);
		}
		startTime = android.text.format.DateFormat.format("MM-dd-yyyy", startDate) + " 00:00:00";
		endTime = android.text.format.DateFormat.format("MM-dd-yyyy", endDate) + " 23:59:59";
		keepRangeToOneYear();

		Cursor jobDates = dataSource.getSelectedServiceCalendar(startTime,endTime);
		if(jobDates != null){
			// Each call runs on the shared thread pool, so separate highlight runs are not
			// serialised against each other. The cursor is queried on the calling thread and is
			// only iterated in the background.
			new JobDatehighlightTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,jobDates);
		}
	}

	/**
	 * Waits two seconds, reads each row's service_start_date into a CalendarDay and always closes
	 * the cursor, then adds an EventDecorator that puts a dot on those days. Each run adds another
	 * decorator and earlier ones stay on the calendar. A parse failure stops reading at that row,
	 * and the days parsed before it are still decorated.
	 */
	private class JobDatehighlightTask extends AsyncTask<Cursor, Void, List<CalendarDay>> {
		@Override
		protected List<CalendarDay> doInBackground(@NonNull Cursor... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			List<CalendarDay> dates = new ArrayList<>();
			// A new formatter per run keeps SimpleDateFormat, which is not thread-safe, out of
			// shared use; it uses the default locale.
			SimpleDateFormat sf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			try {

				while (params[0].moveToNext()) {
					dates.add(CalendarDay.from(sf.parse(params[0].getString(params[0].getColumnIndex("service_start_date")))));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} finally {
				params[0].close();
			}
			return dates;
		}
		@Override
		protected void onPostExecute(@NonNull List<CalendarDay> dates) {
			super.onPostExecute(dates);
			// This skips the work when the fragment has left its activity or the activity is
			// finishing; CalendarActivity.getInstance() is cleared once the activity is destroyed.
			if(getActivity() == null || getActivity().isFinishing()){
				return;
			}
			materialCalendarView.addDecorator(new EventDecorator(CalendarActivity.getInstance().getResources().getColor(R.color
					.status_approved), dates));
		}
	}

	/**
	 * Marks navigation as coming from the calendar, then opens the tapped order by id only when
	 * the activity's intent has ACTIVITY_TO_OPEN_IF_IN_FOREGROUND.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent != null){
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			if(cursor != null){
				CommonUtilities.getInstance().isFromCalendar = true;
				if(Utils.getInstance().getIntentProperty(CalendarActivity.getInstance(), "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND") != null)
					new SBNavUtils().openItemFromSB((AppCompatActivity) getActivity(), "SERVICE_ORDER", cursor.getString(cursor.getColumnIndex("service_order_id")), 3, "");
			}
		}
	}

	/**
	 * Stores the map for setupMap and routes marker taps to onMarkerClick.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		map.setOnMarkerClickListener(this);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		CommonUtilities.getInstance().isFromCalendar = true;
		if(Utils.getInstance().getIntentProperty(CalendarActivity.getInstance(), "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND") != null)
			new SBNavUtils().openItemFromSB((AppCompatActivity) getActivity(), "SERVICE_ORDER",marker.getTitle(), 3, "");
		// Returning false keeps the map's default marker behaviour of centring the marker and
		// showing its info window.
		return false;
	}

	/**
	 * Draws the circle background on today's tile. today is captured once at construction, so the
	 * mark does not move past midnight while the view lives.
	 */
	private class TodayDecorator implements DayViewDecorator {

		private final CalendarDay today;
		private final Drawable backgroundDrawable;

		public TodayDecorator() {
			today = CalendarDay.today();
			backgroundDrawable = getResources().getDrawable(R.drawable.today_circle_background);
		}

		@Override
		public boolean shouldDecorate(CalendarDay day) {
			return today.equals(day);
		}

		@Override
		public void decorate(DayViewFacade view) {
			view.setBackgroundDrawable(backgroundDrawable);
		}
	}

	/**
	 * Puts a dot of radius 7 in the given colour under each listed day; the dates are copied into
	 * a HashSet so each tile is checked in constant time.
	 */
	public class EventDecorator implements DayViewDecorator {

		private final int color;
		private  HashSet<CalendarDay> dates;

		public EventDecorator(int color, Collection<CalendarDay> dates) {
			this.color = color;
			this.dates = new HashSet<>(dates);
		}

		@Override
		public boolean shouldDecorate(CalendarDay day) {
			return dates.contains(day);
		}
		@Override
		public void decorate(DayViewFacade view) {
			view.addSpan(new DotSpan(7, color));
		}
	}
	/**
	 * Opens a date dialog at today's date and forwards the chosen date to the wrapped listener.
	 * The system recreates fragments through the no-argument constructor, which leaves the
	 * listener null, so a recreated picker forwards nothing.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		DatePickerDialog.OnDateSetListener dateSetListener ;
		Calendar  calendar = Calendar.getInstance();



		public DatePickerFragment(){
		}

		public DatePickerFragment(DatePickerDialog.OnDateSetListener dateSetListener){
			this.dateSetListener = dateSetListener;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int year = 	calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if(dateSetListener != null)
				dateSetListener.onDateSet(view,year,month,day);
			String date = DateFormatManager.getDateFormatForLocale(getActivity()).format(calendar.getTime());
		}
	}


	/**
	 * On SUCCESS, it reads the first item: resultAttr comes from searchEntityDefn's result
	 * attributes or its resultDefn JSON, and without searchEntityDefn from the item's own result
	 * attributes or resultDefn. Each branch that finds attributes requests the first page and
	 * saves the definition, so the next onCreateView skips this fetch. A non-success status clears
	 * both fields.
	 */
	AttributesListener attributesListener =  new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse result) {
			if(result != null && result.getItems() != null){
				String attributesJson = new Gson().toJson(result.getItems());
				Meta meta = result.getMeta();
				if(meta.getStatus().equalsIgnoreCase("SUCCESS")){
					SavedSearchDetailItem [] entityDivnArr = new Gson().fromJson(attributesJson, SavedSearchDetailItem[].class);
					// This assumes the reply holds at least one item; an empty array throws here.
					SearchEntityDefn searchEntityDefn = entityDivnArr[0].getSearchEntityDefn();
					if(searchEntityDefn != null) {
						if (searchEntityDefn.getCriteriaAttributes() != null)
							criteriaAttr = searchEntityDefn.getCriteriaAttributes();

						if (searchEntityDefn.getResultAttributes() == null) {
							ResultDefinition resultDefnObj = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
							resultAttr = resultDefnObj.getAttributes();
							getServiceOrdersList("", 0);
						} else {
							resultAttr = searchEntityDefn.getResultAttributes();
							getServiceOrdersList("", 0);
						}

						// On this path the definition is saved only when both lists are non-null;
						// the other paths save even when criteriaAttr is null.
						if (resultAttr != null && criteriaAttr != null) {
							dataSource.saveEntityDefAttributes("ServiceCalendarUser", resultAttr, criteriaAttr);
						}
					}else {
						if(entityDivnArr[0].getResultAttributes() != null && entityDivnArr[0].getResultAttributes().length > 0) {
							resultAttr = entityDivnArr[0].getResultAttributes();
							dataSource.saveEntityDefAttributes("ServiceCalendarUser", resultAttr, criteriaAttr);
							getServiceOrdersList("", 0);
						}else{
							if(entityDivnArr[0].getResultDefn() != null) {
								ResultDefinition resultDefinition = new Gson().fromJson(entityDivnArr[0].getResultDefn(), ResultDefinition.class);
								if (resultDefinition != null)
									resultAttr = resultDefinition.getAttributes();
								dataSource.saveEntityDefAttributes("ServiceCalendarUser", resultAttr, criteriaAttr);
								getServiceOrdersList("", 0);
							}
						}
					}

				}else{
					resultAttr = null;
					criteriaAttr = null;
				}
			}
		}
	};

	/**
	 * JSON keys written for each result attribute in the request's resultDefn.
	 */
	public final String NAME = "name";
	public final String TYPE = "type";
	public final String LABEL = "label";
	public final String HIDDEN = "hidden";
	public final String ACTIVE = "active";
	public final String SORTABLE = "sortable";
	public final String DISPLAYTYPE = "displayType";
	public final String SEARCHABLE = "searchable";
	public final String ALIGNMENT = "alignment";
	public final String LABELCODE = "labelCode";

	/**
	 * Mode flags read by onMonthChanged, highlightJobDates and handleRegistrationProductList to
	 * choose between a month and a week range; they are set in onCreateView and flipped by
	 * showCalenderViewData.
	 */
	private boolean isInMonthMode = false, isInWeekMode = true;

	/**
	 * Parallel lists that showMapViewData fills and setupMap reads by the same index: coordinates
	 * here and marker titles in mapSONames.
	 */
	private ArrayList<LatLong> locationList = new ArrayList<>();
	private ArrayList<String>  mapSONames = new ArrayList<>();
}

/*
 * Builds and runs one date-time field of a dynamic form, whose MZMetaField attributes choose the
 * model key it edits, its AM/PM mode, date limits, editability and the linked keys it
 * recalculates. The value lives in the hosting MZBaseDyActivity's domObjJSonString; edits write
 * through MZDomainUtils.setValueAndRetUpdateJSON and then rebuild domUtils from the new string so
 * later reads see the change. A constructor runs first, then getView inflates the widgets, loads
 * the stored value and requests the hour, minute and meridian catalogs, whose asynchronous arrival
 * installs spinner adapters and listeners. Tapping the date opens MZDatePickerFragment, whose
 * result opens MZTimePickerFragment; the chosen moment is stored and updateModelKeyField may shift
 * or measure linked times. A static calendar and the static isMaxDate, isMinDate and isTimeChanged
 * flags are shared by every instance.
 */
package com.selvimex.dywidgets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.SelctionDefn;
import com.selvimex.common.UIException;
import com.selvimex.common.onSelectionAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MZDatetime view is used to display date time widget in UI.
 */
public class MZDateTimeView extends MZDynamicView {

	/**
	 * Created once when the class is initialized and only read afterwards, so its date and time
	 * are the moment of class loading; both picker fragments and the empty-hours fallback in
	 * onTimeSet take their defaults from it, not from the moment a picker opens.
	 */
	private static final Calendar calendar = Calendar.getInstance();
	/**
	 * Static, so the last getView call sets it; a date picker reads the setting of the field that
	 * opens it from its attrs.
	 */
	public static boolean isMaxDate = false;
	public static boolean isMinDate = false;
	/**
	 * Set to true by the hour and minute listeners after they store a changed time; static, so one
	 * instance's edit is visible to all instances.
	 */
	private static boolean isTimeChanged = false;

	AppCompatActivity mzContext;
	LayoutInflater mzInfalter;
	MZMetaField fieldObj;
	Typeface typeface;
	ArrayList<MZMetaAttrs> attrArr;
	MZDomainUtils domUtils;
	TextView lableText, mz_date_icon, date_error_msg, iscompulsoryText,
			dateTimeText;
	LinearLayout date_time_layout, dateValueLinearLayout, date_outline_view;
	private MZTouchSpinner hour_spinner;
	private MZTouchSpinner minute_spinner;
	private MZTouchSpinner meridian_spinner;
	private DecimalFormat dFormat;
	/**
	 * hours, minutes and seconds hold two-digit strings such as "09" when loaded from the model,
	 * but the spinner listeners replace hours and minutes with the raw catalog code of the picked
	 * item, and hours can drop to a 12-hour value in AM/PM mode. seconds starts at "00" so a time
	 * string can be built before any value is loaded.
	 */
	private String date, hours, seconds = "00";
	TextView mzdate_lable_info_icon, mzdate_view_ttf_calendar_icon;
	MZCatalogAdapter hourAdapter, minuteAdapter, meridianAdapter;
	/**
	 * Null until the matching catalog arrives in loadCatalogList; the spinner listeners ignore
	 * selections while a list is null or empty. When the catalog returns a list, an empty item is
	 * inserted at index 0 ahead of its entries.
	 */
	ArrayList<DropdownModel> hourCatalogList = null;
	ArrayList<DropdownModel> minuteCatalogList = null;
	ArrayList<DropdownModel> meridianCatalogList = null;
	private CatalogDefn hourCatDhefn, minCatDhefn;
	private CatalogDefn meridianCatDhefn;
	private String minutes;
	/**
	 * Defaults to "AM"; set from the loaded hour in initializeValues, from setTime and from the
	 * meridian spinner, and appended to hours and minutes to form the "h:mm AM" text that
	 * get24HoursValueForHours converts.
	 */
	private String meridian = "AM";
	/**
	 * Snapshot of the mapped value taken by the four-argument constructor; updateModelKeyField
	 * parses it as the base of the reference difference, so edits made after construction do not
	 * change it. It stays empty with the three-argument constructor.
	 */
	private String mapModelKeyValue = "";
	private LinearLayout timeValueLinearLayout;

	/**
	 * Target keys read from the attributes: updateModelKey receives a shifted time,
	 * updateReferenceModelKey is the time compared against, and the hour and minute keys receive
	 * the difference. The code treats a null key as not configured.
	 */
	private String updateModelKey;
	private String updateReferenceModelKey;
	private String updateHourModelKey;
	private String updateMinuteModelKey;
	// Attribute to change time into AM PM
	private String meridianTimeInUI;
	MZDynamicViewContainer m_parentViewContainer;
	/**
	 * Hour and minute offsets, as numeric strings, added to the mapped time when no reference key
	 * applies. Only the four-argument constructor reads them, and a non-numeric value makes
	 * Integer.parseInt throw, which ends updateModelKeyField in its catch.
	 */
	private String defaultTimeDiffinHours;
	private String defaultTimeDiffinMins;

	/**
	 * This app-wide flag and enableAMPMFormat must both be true for any AM/PM behaviour: the
	 * meridian spinner, the 12-hour hour list and meridian-based storage.
	 */
	private boolean appProperty_EnableAMPMFormat = false;
	// To check Enable AMPM Format is To Be Shown in UI
	private boolean enableAMPMFormat = false;

	/**
	 * Constructor for MZDateTimeView
	 * 
	 * @param context
	 *            : Context of activity in which view is shown
	 * @param metaField
	 *            : MetaField object which holds the metaField
	 * @param domUtils
	 *            : MZDomainUtils to get the value and set the value
	 */
	public MZDateTimeView(AppCompatActivity context, MZMetaField metaField,
			MZDomainUtils domUtils) {
		// Reads the same attributes as the four-argument constructor except the default time
		// offsets and mapModalKey. It stores no parent container and does not register itself on
		// the activity, so updateModelKeyField never reloads a container and its default-offset
		// branch is never taken for this view.
		this.mzContext = context;
		mzInfalter = (LayoutInflater) mzContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = metaField;
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");
		this.attrArr = metaField.getAttrs();
		this.domUtils = domUtils;
		updateModelKey = MZDomainUtils.getValueFrmAttrs("updateModalKey",
				this.attrArr);
		updateReferenceModelKey = MZDomainUtils.getValueFrmAttrs(
				"updateReferenceModalKey", this.attrArr);
		updateHourModelKey = MZDomainUtils.getValueFrmAttrs(
				"updateHourModelKey", this.attrArr);
		updateMinuteModelKey = MZDomainUtils.getValueFrmAttrs(
				"updateMinuteModelKey", this.attrArr);
		meridianTimeInUI = MZDomainUtils.getValueFrmAttrs(
				"ui_convert_time_into_meridian", this.attrArr);
		// The app property must equal "yes" ignoring case; null or any other value turns AM/PM
		// support off. It is looked up twice, once for the null check and once for the comparison.
		if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(
				mzContext, "enableAMPMFormat") != null
				&& CommonUtilities.getInstance()
						.getAppPropertiesValueByUsingKey(mzContext,
								"enableAMPMFormat")
						.equalsIgnoreCase("yes")) {
			appProperty_EnableAMPMFormat = true;
		} else {
			appProperty_EnableAMPMFormat = false;
		}
		// if enableAMPMFormat is Y then Enable It based on AppProperty
		if (meridianTimeInUI != null && !(meridianTimeInUI.trim().isEmpty())
				&& meridianTimeInUI.trim().equalsIgnoreCase("Y")) {
			enableAMPMFormat = true;
		} else {
			enableAMPMFormat = false;
		}
	}

	/**
	 * Used when the field sits inside an MZDynamicViewContainer. It casts the context to
	 * MZBaseDyActivity to store itself as the activity's mzDateTimeView, so any other context type
	 * fails here with a ClassCastException, and the activity keeps only the last instance built
	 * this way.
	 */
	public MZDateTimeView(AppCompatActivity context, MZMetaField metaField,
			MZDomainUtils domUtils, MZDynamicViewContainer parentViewContainer) {
		this.mzContext = context;
		mzInfalter = (LayoutInflater) mzContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = metaField;
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");
		this.attrArr = metaField.getAttrs();
		this.domUtils = domUtils;
		updateModelKey = MZDomainUtils.getValueFrmAttrs("updateModalKey",
				this.attrArr);
		updateReferenceModelKey = MZDomainUtils.getValueFrmAttrs(
				"updateReferenceModalKey", this.attrArr);
		updateHourModelKey = MZDomainUtils.getValueFrmAttrs(
				"updateHourModelKey", this.attrArr);
		updateMinuteModelKey = MZDomainUtils.getValueFrmAttrs(
				"updateMinuteModelKey", this.attrArr);
		defaultTimeDiffinHours = MZDomainUtils.getValueFrmAttrs(
				"defaultTimeDiffinHours", this.attrArr);
		defaultTimeDiffinMins = MZDomainUtils.getValueFrmAttrs(
				"defaultTimeDiffinMins", this.attrArr);
		this.m_parentViewContainer = parentViewContainer;
		((MZBaseDyActivity) mzContext).mzDateTimeView = this;

		// domUtils must already hold the model when the view is constructed, because the mapped
		// value is read here and not again.
		mapModelKeyValue = domUtils.getValue(MZDomainUtils
				.getValueFrmAttrs("mapModalKey", this.attrArr));
		meridianTimeInUI = MZDomainUtils.getValueFrmAttrs(
				"ui_convert_time_into_meridian", this.attrArr);
		if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(
				mzContext, "enableAMPMFormat") != null
				&& CommonUtilities.getInstance()
						.getAppPropertiesValueByUsingKey(mzContext,
								"enableAMPMFormat")
						.equalsIgnoreCase("yes")) {
			appProperty_EnableAMPMFormat = true;
		} else {
			appProperty_EnableAMPMFormat = false;
		}
		// if enableAMPMFormat is Y then Enable It based on AppProperty
		if (meridianTimeInUI != null && !(meridianTimeInUI.trim().isEmpty())
				&& meridianTimeInUI.trim().equalsIgnoreCase("Y")) {
			enableAMPMFormat = true;
		} else {
			enableAMPMFormat = false;
		}

	}

	public View getView(int currentIndex) throws UIException {
		// Inflates a new layout on every call with no parent, so each call replaces this
		// instance's widget fields; listeners and later updates act on the widgets of the most
		// recent call.
		View dateView = mzInfalter.inflate(R.layout.mzdatetime_view_layout,
				null);
		lableText = (TextView) dateView
				.findViewById(R.id.mzdatetime_view_lable_text);
		mz_date_icon = (TextView) dateView.findViewById(R.id.mz_date_icon);
		mz_date_icon.setTypeface(typeface);
		date_error_msg = (TextView) dateView.findViewById(R.id.date_error_msg);
		iscompulsoryText = (TextView) dateView
				.findViewById(R.id.iscompulsoryText);
		dateTimeText = (TextView) dateView
				.findViewById(R.id.mzdatetime_view_edit_text);
		date_time_layout = (LinearLayout) dateView
				.findViewById(R.id.date_time_layout);
		dateValueLinearLayout = (LinearLayout) dateView
				.findViewById(R.id.dateValueLinearLayout);
		timeValueLinearLayout = (LinearLayout) dateView
				.findViewById(R.id.timeValueLinearLayout);

		date_outline_view = (LinearLayout) dateView
				.findViewById(R.id.date_outline_view);
		mzdate_lable_info_icon = (TextView) dateView
				.findViewById(R.id.mzdate_lable_info_icon);
		mzdate_lable_info_icon.setTypeface(typeface);

		hour_spinner = (MZTouchSpinner) dateView
				.findViewById(R.id.hour_spinner);
		minute_spinner = (MZTouchSpinner) dateView
				.findViewById(R.id.minute_spinner);
		meridian_spinner = (MZTouchSpinner) dateView
				.findViewById(R.id.meridian_spinner);
		// Each widget id is shifted by currentIndex plus its own offset, 0 for the label up to 8
		// for the meridian spinner; with currentIndex 3 the date text gets its layout id plus 5.
		// The same widget in fields built at different indexes therefore gets different ids.
		lableText.setId(lableText.getId() + currentIndex);
		mz_date_icon.setId(mz_date_icon.getId() + currentIndex + 1);
		dateTimeText.setId(dateTimeText.getId() + currentIndex + 2);
		dateValueLinearLayout
				.setId(dateValueLinearLayout.getId() + currentIndex + 3);
		timeValueLinearLayout
				.setId(timeValueLinearLayout.getId() + currentIndex + 4);

		date_outline_view.setId(date_outline_view.getId() + currentIndex + 5);
		hour_spinner.setId(hour_spinner.getId() + currentIndex + 6);
		minute_spinner.setId(minute_spinner.getId() + currentIndex + 7);
		meridian_spinner.setId(meridian_spinner.getId() + currentIndex + 8);

		// With a weight sum of 2, the date part takes 1.1 and the time part 0.9, about 55 and 45
		// percent of the row, and the meridian spinner becomes visible; otherwise the layout's own
		// weights and visibility stay.
		if (enableAMPMFormat && appProperty_EnableAMPMFormat) {
			// Show AM/PM format if display am/pm format is Y
			date_time_layout.setWeightSum(2.0f);
			dateValueLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) mzContext.getResources()
							.getDimension(R.dimen.value_layout_height), 1.1f));
			timeValueLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) mzContext.getResources()
							.getDimension(R.dimen.value_layout_height), 0.9f));
			meridian_spinner.setVisibility(View.VISIBLE);
		}

		// Update the compulsory icon
		if (getValueForKey("required") != null
				&& getValueForKey("required").equalsIgnoreCase("Y")) {
			iscompulsoryText.setVisibility(View.VISIBLE);
		} else {
			iscompulsoryText.setVisibility(View.GONE);
		}

		// These flags are static, so they hold the setting of the field built last;
		// MZDatePickerFragment reads its own field's setting from its attrs.
		if (getValueForKey("setMaxDate") != null
				&& getValueForKey("setMaxDate").equalsIgnoreCase("Y")) {
			isMaxDate = true;
		} else {
			isMaxDate = false;
		}
		if (getValueForKey("setMinDate") != null
				&& getValueForKey("setMinDate").equalsIgnoreCase("Y")) {
			isMinDate = true;
		} else {
			isMinDate = false;
		}

		// Update the lable
		if (fieldObj.getLabel().getIntl() != null
				&& fieldObj.getLabel().getCode() != null) {
			// With both intl and code, the label is localized by code with the first intl display
			// value as fallback; intl alone shows that value unlocalized; code alone uses the code
			// as its own fallback. With neither, the label keeps its layout text.
			lableText.setText(LocalizationHelper.getInstance().getLocaleString(
					fieldObj.getLabel().getCode(),
					MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),
							0), mzdate_lable_info_icon));
		} else if (fieldObj.getLabel().getIntl() != null) {
			if (fieldObj.getLabel().getCode() == null) {
				lableText.setText(MZDomainUtils.getDispValue(fieldObj
						.getLabel().getIntl(), 0));
			}
		} else if (fieldObj.getLabel().getCode() != null) {
			lableText.setText(LocalizationHelper.getInstance().getLocaleString(
					fieldObj.getLabel().getCode(),
					fieldObj.getLabel().getCode(), mzdate_lable_info_icon));
		}

		// Handle label on click for tool tips.
		mzdate_lable_info_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tool tip text is looked up by label code at tap time, not when the view is
				// built, and shown anchored to the parent of the outline layout.
				String labelDescription = LocalizationHelper.getInstance()
						.getLabelDescription(fieldObj.getLabel().getCode());

				new MZSnackbar().showToolTip(mzContext,
						(View) date_outline_view.getParent(), labelDescription);
			}
		});

		// dFormat must exist before initializeValues runs, because that method pads hours, minutes
		// and seconds with it; the pattern "00" turns 7 into "07" and leaves 15 as "15".
		dFormat = new DecimalFormat("00");

		// Intializing list
		hourCatalogList = null;
		// Clearing the lists makes every spinner listener ignore selections until the new catalogs
		// arrive.
		minuteCatalogList = null;
		meridianCatalogList = null;

		// Intialize value to the fields
		initializeValues(MZDomainUtils.getValueFrmAttrs("mapModalKey",
				this.attrArr), domUtils);

		// Loading Catalog List
		loadCatalogList(hour_spinner, "Hours", true);
		// Catalog loading is asynchronous: adapters, listeners and enabling are applied in
		// OnTaskCompleted, so the spinners may still be empty when getView returns. The meridian
		// catalog is requested only when both AM/PM flags are on.
		loadCatalogList(minute_spinner, "Minutes", false);
		if (enableAMPMFormat && appProperty_EnableAMPMFormat) {
			loadCatalogList(meridian_spinner, "TimeFormat", false);
		}

		mzdate_view_ttf_calendar_icon = (TextView) dateView
				.findViewById(R.id.mzdate_view_ttf_calendar_icon);
		mzdate_view_ttf_calendar_icon.setTypeface(typeface);

		mzdate_view_ttf_calendar_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker receives the current hours:minutes:seconds string and the shared
				// attrArr, which sets its date limits; isDataChangeDetected is set as soon as the
				// picker opens, whether or not a date is then chosen.
				DialogFragment newFragment = new MZDatePickerFragment(
						mzContext, dateTimeText, hours + ":" + minutes + ":"
								+ seconds, domUtils, attrArr, onDateSetListener);
				newFragment.show(mzContext.getSupportFragmentManager(),
						"datePicker");
				((MZBaseDyActivity) mzContext).isDataChangeDetected = true;

			}
		});

		dateTimeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the date text opens the same picker as the calendar icon.
				DialogFragment newFragment = new MZDatePickerFragment(
						mzContext, dateTimeText, hours + ":" + minutes + ":"
								+ seconds, domUtils, attrArr, onDateSetListener);
				newFragment.show(mzContext.getSupportFragmentManager(),
						"datePicker");
				((MZBaseDyActivity) mzContext).isDataChangeDetected = true;

			}
		});

		// Display erro list
		setErrorMessage();

		// Read-only when the activity is in view mode or the editable rules deny editing: the
		// picker icon is removed, the text disabled with its hint cleared, the title style applied
		// and the compulsory marker hidden. With a context that is not an MZBaseDyActivity this
		// whole block is skipped.
		if (mzContext instanceof MZBaseDyActivity) {
			if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT
					|| !isEditableBasedOnFormula()) {
				mzdate_view_ttf_calendar_icon.setEnabled(false);
				mzdate_view_ttf_calendar_icon.setVisibility(View.GONE);

				dateTimeText.setEnabled(false);
				dateTimeText.setHint("");

				MZStyleUtils.loadTitleValueStyle(dateTimeText, lableText,
						typeface, iscompulsoryText);

				timeValueLinearLayout.setVisibility(View.GONE);
				dateValueLinearLayout
						.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				iscompulsoryText.setVisibility(View.GONE);

			} else {
				// Editable mode shows the picker icon; the time spinner row is hidden in this
				// branch as well, so time is entered through the time picker dialog.
				mzdate_view_ttf_calendar_icon.setEnabled(true);
				mzdate_view_ttf_calendar_icon.setVisibility(View.VISIBLE);

				dateTimeText.setEnabled(true);
				timeValueLinearLayout.setVisibility(View.GONE);
				dateValueLinearLayout
						.setBackgroundResource(R.drawable.grey_border_trans);
			}
		}
		// If not editable then font color should change
		MZMetaAttrs metaAttr = MZDomainUtils.getAttrFromList("editable",
				this.attrArr);
		// A second pass over the editable attribute that runs for any context type. With a formula
		// and value N the formula is evaluated again; without a formula, value N disables the
		// field much as view mode does, but without applying the title style.
		if (metaAttr != null && metaAttr.getValue() != null) {
			if (metaAttr.getFormula() != null
					&& (!metaAttr.getFormula().isEmpty())) {

				if (metaAttr.getValue().equalsIgnoreCase("N")) {
					domUtils.evalFormula(mzContext, metaAttr.getFormula().trim());
				}

			} else {
				if (metaAttr.getValue().equalsIgnoreCase("N")) {
					mzdate_view_ttf_calendar_icon.setEnabled(false);
					mzdate_view_ttf_calendar_icon.setVisibility(View.GONE);

					dateTimeText.setEnabled(false);
					dateTimeText.setHint("");

					timeValueLinearLayout.setVisibility(View.GONE);
					dateValueLinearLayout
							.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
					iscompulsoryText.setVisibility(View.GONE);
				}
			}
		}

		return dateView;
	}

	// Editable when there is no "editable" attribute value; otherwise only
	// its formula can make the field editable
	private boolean isEditableBasedOnFormula() {
		// Any editable value without a formula makes the field read-only, even Y; with a formula,
		// values Y and N both return the formula's result. For example, Y plus a formula that
		// evaluates to false yields false, and no editable attribute at all yields true.
		boolean editable = true;

		MZMetaAttrs metaAttr = MZDomainUtils.getAttrFromList("editable", this.attrArr);
		if (metaAttr != null && metaAttr.getValue() != null) {
			// If the attribute has formula, evaluate it and set editable flag
			if (metaAttr.getFormula() != null && (!metaAttr.getFormula().isEmpty())) {

				if (metaAttr.getValue().equalsIgnoreCase("Y")) {
					editable = domUtils.evalFormula(mzContext, metaAttr.getFormula().trim());
				} else {
					editable = domUtils.evalFormula(mzContext, metaAttr.getFormula().trim());
				}
			} else {
				editable = false;
			}

		}
		return editable;
	}

	// When updateReferenceModelKey has a value, the difference to the mapped
	// time is stored in updateHourModelKey and updateMinuteModelKey, or
	// updateModelKey is shifted by it. Otherwise updateModelKey is shifted by
	// defaultTimeDiffinHours and defaultTimeDiffinMins.
	public void updateModelKeyField() {
		try {
			// Every time in this method is parsed and formatted with the user's default date-time
			// format; a value in another form throws, and the outer catch only prints the trace,
			// leaving earlier writes of this call in place.
			SimpleDateFormat defaultDateFormatOfUser = CommonUtilities.getInstance()
					.getDefaultDateTimeFormatOfUser(mzContext);
			if (updateReferenceModelKey != null
					&& domUtils.getValue(updateReferenceModelKey) != null) {

				// if updateHourModelKey is not null then
				// update HourModel key and MinuteModel key
				if (updateHourModelKey != null && updateHourModelKey != null) {
					// Set difference in Hours and Minutes from the reference
					// key to that of updateModelkey

					long milliseconds = defaultDateFormatOfUser.parse(
							domUtils.getValue(updateReferenceModelKey))
							.getTime();
					// diffInSeconds first holds milliseconds: mapped time minus reference time.
					// With reference 10:00 and mapped 12:30 the difference is 9,000,000 ms, which
					// becomes 9,000 seconds before CommonUtilities splits it into hour and minute
					// strings.
					Long diffInSeconds = defaultDateFormatOfUser
							.parse(domUtils.getValue(getValueForKey("mapModalKey")))
							.getTime()
							- milliseconds;
					// Integer division means a difference under one second, zero, or a mapped time
					// before the reference all store "0" hours and "0" minutes instead.
					if ((diffInSeconds / 1000) > 0) {
						diffInSeconds = diffInSeconds / 1000;
						String hours = CommonUtilities.getInstance().getHoursFromSeconds(diffInSeconds);
						String mins = CommonUtilities.getInstance().getMinutesFromSeconds(diffInSeconds);
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
								.setValueAndRetUpdateJSON(
										updateHourModelKey,
										hours,
										new JSONObject(
												((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject)
								.toString();
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
								.setValueAndRetUpdateJSON(
										updateMinuteModelKey,
										mins,
										new JSONObject(
												((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject)
								.toString();
						// domUtils is rebuilt after both writes so later reads in this view see
						// the stored hours and minutes.
						domUtils = MZDomainUtils
								.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

					} else if ((diffInSeconds / 1000) <= 0) {

						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
								.setValueAndRetUpdateJSON(
										updateHourModelKey,
										"0",
										new JSONObject(
												((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject)
								.toString();
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
								.setValueAndRetUpdateJSON(
										updateMinuteModelKey,
										"0",
										new JSONObject(
												((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject)
								.toString();
						domUtils = MZDomainUtils
								.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
					}
				} else if (domUtils
						.getValue(getValueForKey("mapModalKey")) != null
						&& updateModelKey != null) {

					// Without hour and minute keys, updateModelKey gets the current mapped time
					// shifted by the gap from the snapshot mapModelKeyValue to the reference time,
					// but only when an estimated hour or minute is set and not "0".
					Date mapModelKeyDateParsed = defaultDateFormatOfUser
							.parse(mapModelKeyValue);

					long time_difference = defaultDateFormatOfUser
							.parse(domUtils
									.getValue(updateReferenceModelKey))
							.getTime()
							- mapModelKeyDateParsed.getTime();

					String estimatedHours = domUtils.getValue(getValueForKey("estimatedHourModelKey"));
					String estimatedMinutes = domUtils.getValue(getValueForKey("estimatedMinuteModelKey"));
					// The estimated keys are looked up through getValueForKey; when the model
					// values behind both are null or "0", updateModelKey is left unchanged.
					if ((estimatedHours != null
							&& !estimatedHours.trim().equalsIgnoreCase("0"))
							|| (estimatedMinutes != null
							&& !estimatedMinutes.trim().equalsIgnoreCase("0"))) {

						int hrs = Integer.parseInt(CommonUtilities
								.getInstance().getHoursFromSeconds(
										time_difference / 1000));
						int mins = Integer.parseInt(CommonUtilities
								.getInstance().getMinutesFromSeconds(
										time_difference / 1000));

						Calendar map_calendar = Calendar.getInstance();

						Date dateValue = defaultDateFormatOfUser
								.parse(domUtils.getValue(getValueForKey("mapModalKey")));
						map_calendar.setTime(dateValue);

						// Calendar is lenient by default, so overflowing fields roll over: 22:40
						// plus 3 hours and 30 minutes sets hour 25 and minute 70, which resolves
						// to 02:10 on the next day.
						map_calendar.set(map_calendar.get(Calendar.YEAR),
								map_calendar.get(Calendar.MONTH),
								map_calendar.get(Calendar.DATE),
								map_calendar.get(Calendar.HOUR_OF_DAY) + hrs,
								map_calendar.get(Calendar.MINUTE) + mins,
								map_calendar.get(Calendar.SECOND));
						String date = defaultDateFormatOfUser
								.format(map_calendar.getTime());

						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
								.setValueAndRetUpdateJSON(
										updateModelKey,
										date,
										new JSONObject(
												((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject)
								.toString();
						domUtils = MZDomainUtils
								.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
					}

				}
				// As this view will have parent viewcontainer, the other two
				// dates time fields will be updated using the parent container.
				if (m_parentViewContainer != null) {
					// The parent container reloads its fields so the other date-time fields show
					// the values just written; views built with the three-argument constructor
					// have no container and skip this.
					m_parentViewContainer.reloadUI();
				}
			} else if (defaultTimeDiffinHours != null
					|| defaultTimeDiffinMins != null) {
				// Default-offset branch: a missing hour or minute offset counts as 0. With mapped
				// time 09:45, hours "1" and minutes "30", hour 10 and minute 75 resolve to 11:15.
				int defaultTimeHours = 0;
				int defaultTimeMinutes = 0;
				if (defaultTimeDiffinHours != null) {
					defaultTimeHours = Integer
							.parseInt(defaultTimeDiffinHours);
				}
				if (defaultTimeDiffinMins != null) {
					defaultTimeMinutes = Integer
							.parseInt(defaultTimeDiffinMins);
				}

				Calendar map_calendar = Calendar.getInstance();
				Date dateValue = defaultDateFormatOfUser
						.parse(domUtils.getValue(getValueForKey("mapModalKey")));
				map_calendar.setTime(dateValue);
				map_calendar.set(map_calendar.get(Calendar.YEAR),
						map_calendar.get(Calendar.MONTH),
						map_calendar.get(Calendar.DATE),
						map_calendar.get(Calendar.HOUR_OF_DAY)
								+ defaultTimeHours,
						map_calendar.get(Calendar.MINUTE) + defaultTimeMinutes,
						map_calendar.get(Calendar.SECOND));
				String updatedMapTimeValue = defaultDateFormatOfUser
						.format(map_calendar.getTime());
				((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
						.setValueAndRetUpdateJSON(
								updateModelKey,
								updatedMapTimeValue,
								new JSONObject(
										((MZBaseDyActivity) mzContext).domObjJSonString),
								((MZBaseDyActivity) mzContext).templateJSONObject)
						.toString();
				domUtils = MZDomainUtils
						.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

				// As this view will have parent viewcontainer, the other two
				// dates time fields will be updated using the parent container.
				if (m_parentViewContainer != null) {
					m_parentViewContainer.reloadUI();
				}
			}

		} catch (Exception e) {

			// A failure at any step ends the update silently; writes already made to
			// domObjJSonString stay, and the container is not reloaded.
			e.printStackTrace();
		}

	}

	/**
	 * Runs when a date is picked and opens a 12-hour MZTimePickerFragment for it; only the time
	 * callback stores anything, so cancelling the time dialog leaves the model unchanged.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			
			MZTimePickerFragment newFragment = new MZTimePickerFragment(mzContext,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hour,
								int minute) {
							try {
								// A fresh Calendar starts at the current moment and only date,
								// hour and minute are replaced, so the seconds and milliseconds of
								// the moment of picking are kept.
								Calendar calendar = Calendar.getInstance();
								calendar.set(Calendar.YEAR, year);

								calendar.set(Calendar.MONTH, monthOfYear);

								calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								calendar.set(Calendar.HOUR_OF_DAY, hour);

								calendar.set(Calendar.MINUTE, minute);

								// value is the locale date-time form used for storage; the text
								// field instead shows the locale date pattern followed by "hh:mm a
								// ", a 12-hour time with AM or PM and a trailing space.
								String value = DateFormatManager
										.getDateTimeFormatForLocale(mzContext)
										.format(calendar.getTime());

								dateTimeText
										.setText((new SimpleDateFormat(
												DateFormatManager
														.getDateFormatForLocale(
																mzContext)
														.toPattern()
														+ " "
														+ "hh:mm a ")
												.format(calendar.getTime())));

								// Value saved in AM/PM mode, converted to the
								// user time zone when required
								String savedValue = value;
								// With FEATURE_SAVE_DATETIME_IN_MILLIS, value is parsed back and
								// reformatted in the session time zone, or the app's default user
								// time zone when the session has none; TimeZone.getTimeZone gives
								// GMT for an ID it does not recognise.
								if (AccessControlManager.getInstance()
										.isFeatureIncluded(mzContext,
												"FEATURE_SAVE_DATETIME_IN_MILLIS")) {
									Date behDate = new Date();
									String defaultTimeZone = AppPropertiesHolder
											.getInstance().getAppProperties()
											.getClientProperties()
											.getDefaultUserTimeZone();
									// If session does not hold TimeZone, use
									// app properties TimeZone
									String timezone = (CommonUtilities
											.getInstance().getUserSessionInfo(
													mzContext) != null && CommonUtilities
											.getInstance()
											.getUserSessionInfo(mzContext)
											.getTimezone() != null) ? CommonUtilities
											.getInstance()
											.getUserSessionInfo(mzContext)
											.getTimezone() : defaultTimeZone;

									behDate = DateFormatManager
											.getDateTimeFormatForLocale(
													mzContext).parse(value);
									TimeZone zone = TimeZone.getTimeZone(timezone);
									
									DateFormat dateFormat = DateFormatManager
											.getDateTimeFormatForLocale(mzContext);
									
									dateFormat.setTimeZone(zone);
		
									savedValue = dateFormat.format(behDate);
							
								}
								
								String noDefaultHourMin=MZDomainUtils
										.getValueFrmAttrs(
												"setNoDefaultCurrentTime",
												attrArr);
								
								//Formatting is different when no Default Current Date and Time is Y
								
								SimpleDateFormat formatter=(noDefaultHourMin!=null&&noDefaultHourMin
										.equalsIgnoreCase("Y"))? CommonUtilities
										.getInstance()
										.getDefaultDateFormatOfUser(mzContext)
										:CommonUtilities
										.getInstance()
										.getDefaultDateTimeFormatOfUser(mzContext);
								
								
								
								if (CommonUtilities.getInstance().getUserSessionInfo(
										mzContext) != null
										&& CommonUtilities.getInstance()
												.getUserSessionInfo(mzContext)
												.getTimezone() != null
										&& !CommonUtilities.getInstance()
												.getUserSessionInfo(mzContext)
												.getTimezone().isEmpty()) {
									formatter.setTimeZone(TimeZone
											.getTimeZone(CommonUtilities
													.getInstance()
													.getUserSessionInfo(
															mzContext)
													.getTimezone()));
								}

								try {
									// hours and minutes are filled only when empty, from the
									// static calendar's hour and minute padded to two digits; the
									// time just picked does not change them.
									if ((hours == null) || 
											((hours != null) && (hours.trim().isEmpty())))
										hours = dFormat.format(MZDateTimeView.calendar.get(Calendar.HOUR_OF_DAY));
									if ((minutes == null) || 
											((minutes != null) && (minutes.trim().isEmpty())))
										minutes = dFormat.format(MZDateTimeView.calendar
												.get(Calendar.MINUTE));

									// Save value in
									// ((MZBaseDyActivity)mzcontext).domObjJSonString
									if ((enableAMPMFormat && appProperty_EnableAMPMFormat)) {
										// In AM/PM mode savedValue is stored, which differs from
										// value only when the time-zone feature above applies;
										// otherwise value is stored unchanged.
										String meridianValue = value+ " "+ get24HoursValueForHours(hours+ ":"+ minutes+ " "+ meridian);
										((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
												.setValueAndRetUpdateJSON(
														MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
														savedValue,
														new JSONObject(
																((MZBaseDyActivity) mzContext).domObjJSonString),
														((MZBaseDyActivity) mzContext).templateJSONObject)
												.toString();
									}else{
										((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
												.setValueAndRetUpdateJSON(
														MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
														value,
														new JSONObject(
																((MZBaseDyActivity) mzContext).domObjJSonString),
														((MZBaseDyActivity) mzContext).templateJSONObject)
												.toString();
									}
									// The same condition guards every call to updateModelKeyField:
									// a reference key, or an update key together with at least one
									// default offset.
									domUtils = MZDomainUtils
											.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
									if (updateReferenceModelKey != null
											|| (updateModelKey != null && ((defaultTimeDiffinHours != null) || (defaultTimeDiffinMins != null)))) {
										updateModelKeyField();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Log the value saved for the mapped key
								Log.e("SETVALUE AFTER",
										" key : "
												+ MZDomainUtils
														.getValueFrmAttrs(
																"mapModalKey",
																attrArr)
												+ " # value : "
												+ domUtils
														.getValue(MZDomainUtils
																.getValueFrmAttrs(
																		"mapModalKey",
																		attrArr)));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, false, attrArr);
			newFragment.show(mzContext.getSupportFragmentManager(),
					"TimePicker");
		}
	};
	/**
	 * Stores the picked hour with the shown date. The code of the item at position is used, so the
	 * empty item at index 0 gives an empty hours string; nothing is stored while the date text is
	 * empty, but isDataChangeDetected is still set.
	 */
	AdapterView.OnItemSelectedListener hourSpinnerSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			// Handle the Catalog values here
			if (hourCatalogList != null && hourCatalogList.size() > 0) {
				// Get the name of Catalog

				hours = hourCatalogList.get(position).getCode();
				try {
					if (dateTimeText.getText().toString() != null
							&& !dateTimeText.getText().toString().isEmpty()) {
						// Save 24 Hours Format value in
						// ((MZBaseDyActivity)mzcontext).domObjJSonString
						String valueString = dateTimeText.getText().toString()
								+ " " + hours + ":" + minutes + ":" + seconds;
						// In AM/PM mode an hour above 12 is reduced by 12 before conversion, so
						// "14" with minutes "05" and meridian PM becomes "2:05 PM" for
						// get24HoursValueForHours, and hours keeps the reduced value afterwards.
						if (enableAMPMFormat && appProperty_EnableAMPMFormat) {
							try {
								if (hours != null && !hours.trim().isEmpty()) {
									int hrs = Integer.parseInt(hours);
									if (hrs > 12) {
										hours = ("" + (hrs - 12)).trim();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							valueString = dateTimeText.getText().toString()
									+ " "
									+ get24HoursValueForHours(hours + ":"
											+ minutes + " " + meridian);
						}
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
								.setValueAndRetUpdateJSON(
										MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
										valueString,
										new JSONObject(
												((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject)
								.toString();

						domUtils = MZDomainUtils
								.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
						// The on-selection request receives hours:minutes:seconds even in AM/PM
						// mode, where the stored value used the converted time instead.
						if (hourCatDhefn != null
								&& hourCatDhefn.getOnSelection() != null) {
							performOnSelection(
									hourCatDhefn.getOnSelection(),
									dateTimeText.getText().toString() + " "
											+ hours + ":" + minutes + ":"
											+ seconds);
						}// Handle estimate hours
						// updateModelKeyField runs only when tempMap already holds an hour for
						// this field that differs, ignoring case, from the new code; the map is
						// then updated. In this class tempMap entries are written by setTime and
						// by these listeners.
						if (((MZBaseDyActivity) mzContext).tempMap
								.get(getValueForKey("mapModalKey") + "_hrs") != null
								&& !((MZBaseDyActivity) mzContext).tempMap
										.get(getValueForKey("mapModalKey")
												+ "_hrs")
										.equalsIgnoreCase(hours)) {
							((MZBaseDyActivity) mzContext).tempMap.put(
									getValueForKey("mapModalKey") + "_hrs",
									"" + hours);
							if (updateReferenceModelKey != null
									|| (updateModelKey != null && ((defaultTimeDiffinHours != null) || (defaultTimeDiffinMins != null)))) {
								updateModelKeyField();
							}
						}
						
						isTimeChanged = true;

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			((MZBaseDyActivity) mzContext).isDataChangeDetected = true;

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	/**
	 * Installed only on the meridian spinner, which is loaded in AM/PM mode. It copies the picked
	 * meridian into the format keys, then converts the time with that meridian and stores the
	 * 24-hour result with the shown date.
	 */
	AdapterView.OnItemSelectedListener meridianSpinnerSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			// Handle the Catalog values here
			if (meridianCatalogList != null && meridianCatalogList.size() > 0) {
				// Get the name of Catalog

				meridian = meridianCatalogList.get(position).getCode();
				try {
					// getValueForKey falls back to the map key, so this check also passes when the
					// attribute is absent; the write then takes the key name from
					// getValueFrmAttrs.
					if (getValueForKey("updateStartTimeFormatKey") != null) {
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
								.setValueAndRetUpdateJSON(
										MZDomainUtils
												.getValueFrmAttrs(
														"updateStartTimeFormatKey",
														attrArr),
										meridian,
										new JSONObject(
												((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject)
								.toString();
					}
					if (getValueForKey("endStartTimeFormatKey") != null) {
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
								.setValueAndRetUpdateJSON(
										MZDomainUtils
												.getValueFrmAttrs(
														"endStartTimeFormatKey",
														attrArr),
										meridian,
										new JSONObject(
												((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject)
								.toString();
					}
					if (dateTimeText.getText().toString() != null
							&& !dateTimeText.getText().toString().isEmpty()) {
						// Save 24 Hours Format value in
						// ((MZBaseDyActivity)mzcontext).domObjJSonString

						String valueString = dateTimeText.getText().toString()
								+ " " + hours + ":" + minutes + ":" + seconds;

						// Same reduction as the hour listener: hours "15" with meridian PM becomes
						// "3:mm PM" before conversion.
						try {

							if (hours != null && !hours.trim().isEmpty()) {

								int hrs = Integer.parseInt(hours);

								if (hrs > 12) {

									hours = ("" + (hrs - 12)).trim();

								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						String value = dateTimeText.getText().toString() + " "
								+ get24HoursValueForHours(hours + ":" + minutes
										+ " " + meridian);
						
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
								.setValueAndRetUpdateJSON(
										MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
										value,
										new JSONObject(
												((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject)
								.toString();
					
						
						domUtils = MZDomainUtils
								.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
						if (meridianCatDhefn != null
								&& meridianCatDhefn.getOnSelection() != null) {
							performOnSelection(
									meridianCatDhefn.getOnSelection(),
									dateTimeText.getText().toString() + " "
											+ hours + ":" + minutes + ":"
											+ seconds);
						}// Handle estimate hours

						// Unlike the hour and minute listeners, linked keys are recalculated on
						// every stored meridian change, without any tempMap comparison.
						if (updateReferenceModelKey != null
								|| (updateModelKey != null && ((defaultTimeDiffinHours != null) || (defaultTimeDiffinMins != null)))) {
							updateModelKeyField();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			((MZBaseDyActivity) mzContext).isDataChangeDetected = true;

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	/**
	 * Mirrors the hour listener for minutes: the picked code is stored with the shown date,
	 * converted through the meridian in AM/PM mode.
	 */
	AdapterView.OnItemSelectedListener minuteSpinnerSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			// Handle the Catalog values here
			if (minuteCatalogList != null && minuteCatalogList.size() > 0) {
				// Get the name of Catalog

				minutes = minuteCatalogList.get(position).getCode();
				try {
					if (dateTimeText.getText().toString() != null
							&& !dateTimeText.getText().toString().isEmpty()) {
						// Save 24 Hours Format value in
						// ((MZBaseDyActivity)mzcontext).domObjJSonString
						String valueString = dateTimeText.getText().toString()
								+ " " + hours + ":" + minutes + ":" + seconds;
						if (enableAMPMFormat && appProperty_EnableAMPMFormat) {
							try {
								if (hours != null && !hours.trim().isEmpty()) {
									int hrs = Integer.parseInt(hours);
									if (hrs > 12) {
										hours = ("" + (hrs - 12)).trim();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							valueString = dateTimeText.getText().toString()
									+ " "
									+ get24HoursValueForHours(hours + ":"
											+ minutes + " " + meridian);
						}
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
								.setValueAndRetUpdateJSON(
										MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
										valueString,
										new JSONObject(
												((MZBaseDyActivity) mzContext).domObjJSonString),
										((MZBaseDyActivity) mzContext).templateJSONObject)
								.toString();

						domUtils = MZDomainUtils
								.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
						if (minCatDhefn != null
								&& minCatDhefn.getOnSelection() != null) {
							performOnSelection(
									minCatDhefn.getOnSelection(),
									dateTimeText.getText().toString() + " "
											+ hours + ":" + minutes + ":"
											+ seconds);
						}// Handle estimate hours

						// Linked keys are recalculated only when tempMap holds a minute for this
						// field that differs from the new code; setTime stores unpadded minutes
						// such as "5", so a code "05" counts as a change.
						if (((MZBaseDyActivity) mzContext).tempMap
								.get(getValueForKey("mapModalKey") + "_mins") != null
								&& !((MZBaseDyActivity) mzContext).tempMap
										.get(getValueForKey("mapModalKey")
												+ "_mins")
										.equalsIgnoreCase(minutes)) {

							((MZBaseDyActivity) mzContext).tempMap.put(
									getValueForKey("mapModalKey") + "_mins",
									"" + minutes);
							
							if(updateReferenceModelKey != null
									|| (updateModelKey != null && ((defaultTimeDiffinHours != null) || (defaultTimeDiffinMins != null)))){
							updateModelKeyField();
							}
						}

						isTimeChanged = true;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			((MZBaseDyActivity) mzContext).isDataChangeDetected = true;

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * Returns the trimmed value of the first attribute whose name matches key, ignoring case.
	 */
	public String getValueForKey(String key) {
		if (attrArr != null && attrArr.size() > 0) {
			for (int i = 0; i < attrArr.size(); i++) {
				if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
					return attrArr.get(i).getValue().trim();
				}
			}
		}
		// With no matching attribute the field's map modal key is returned instead of null, so a
		// null check on an absent key passes whenever that map key is set; for example, an absent
		// "required" attribute compares the map key with "Y".
		return fieldObj.getMapModalKey();
	}

	/**
	 * Loads the stored value at mapModalKey into date, the two-digit hours, minutes and seconds,
	 * the meridian and the display text. A parse failure is caught and printed, leaving whatever
	 * was set before it.
	 */
	private void initializeValues(String mapModalKey, MZDomainUtils domUtils) {
		try {
			if (mapModalKey != null && mapModalKey.trim().length() > 0) {
				String value = "";
				value = domUtils.getValue(mapModalKey);

				// Code to parse the date and set the date to timepicker

				String valuestring = domUtils.getValue(mapModalKey);

				if (value != null) {
					// date keeps everything before the first space, or the whole value when there
					// is none.
					if (value.contains(" ")) {
						date = value.substring(0, value.indexOf(" "));
					} else {
						date = value;
					}

					// The full value must match the user's default date-time format; a value that
					// does not match throws here, after date has already been set.
					Date timeDate = CommonUtilities.getInstance()
							.getDefaultDateTimeFormatOfUser(mzContext).parse(value);
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(timeDate.getTime());
					hours = dFormat.format(Double.parseDouble(cal
							.get(Calendar.HOUR_OF_DAY)
							+ ""));
					minutes = dFormat.format(Double.parseDouble(cal
							.get(Calendar.MINUTE) + ""));
					// parse the seconds in time
					seconds = dFormat.format(Double.parseDouble(cal
							.get(Calendar.SECOND) + ""));
					// Set the meridian from the hours in AM PM format
					if ((enableAMPMFormat && appProperty_EnableAMPMFormat) && hours != null && !(hours.trim().isEmpty()) && (CommonUtilities.getInstance().isNumeric(hours.trim()))) {
						try{
					// Hours of 12 and above give PM and lower hours give AM, so "12" is PM and
					// "00" is AM; hours itself stays in 24-hour form.
					if(Integer.parseInt(hours)>=12){
						meridian = "PM";
					}else
					{
						meridian = "AM";}
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					// View and edit modes set the display text in the same way; in view mode with
					// AM/PM on, the stored value is also split into date and time and the time
					// converted to meridian form.
					if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
						if ((enableAMPMFormat && appProperty_EnableAMPMFormat)) {
							
							HashMap<String, String> utlDateTimem_map = CommonUtilities.getInstance()
									.getDateTimeIndividually(mzContext, value.trim());
							if (utlDateTimem_map != null
									&& utlDateTimem_map.size() > 0) {
								String meridianDate = null;
								String meridianTime = null;
								String meridianTimeFinal = null;
								if (utlDateTimem_map.containsKey("dt")
										&& utlDateTimem_map.get("dt") != null) {
									meridianDate = utlDateTimem_map.get("dt");
								}
								if (utlDateTimem_map.containsKey("tm")
										&& utlDateTimem_map.get("tm") != null) {
									meridianTime = CommonUtilities
											.getInstance()
											.getMeridianTimeAsString(
													utlDateTimem_map.get("tm"));
								}
								if (meridianDate != null && meridianTime != null) {
									meridianTimeFinal = meridianDate + " "
											+ meridianTime;
								}

							}
						}
						// With FEATURE_SAVE_DATETIME_IN_MILLIS the text comes from
						// getMeridianTimeInUserFormat, otherwise from getMeridianTimeFormat; both
						// receive the raw stored string.
						if (AccessControlManager.getInstance().isFeatureIncluded(
								mzContext, "FEATURE_SAVE_DATETIME_IN_MILLIS")) {
							dateTimeText.setText(CommonUtilities.getInstance()
									.getMeridianTimeInUserFormat(mzContext,
											valuestring));

						} else {
							dateTimeText.setText(CommonUtilities.getInstance()
									.getMeridianTimeFormat(mzContext, valuestring));
						}

					} else {
						if (AccessControlManager.getInstance().isFeatureIncluded(
								mzContext, "FEATURE_SAVE_DATETIME_IN_MILLIS")) {
							dateTimeText.setText(CommonUtilities.getInstance()
									.getMeridianTimeInUserFormat(mzContext,
											valuestring));

						} else {
							dateTimeText.setText(CommonUtilities.getInstance()
									.getMeridianTimeFormat(mzContext, valuestring));
						}
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Selects the hour, minute and, in AM/PM mode, meridian spinner items for a stored date-time,
	 * and records the 24-hour hour and the minute in tempMap under the map key plus "_hrs" and
	 * "_mins" for the listeners' change checks. A blank value selects the first real catalog entry
	 * instead.
	 */
	private void setTime(String currentvalue) {

		try {
			if (currentvalue != null && !currentvalue.trim().isEmpty()) {
				Date timeDate = CommonUtilities.getInstance()
						.getDefaultDateTimeFormatOfUser(mzContext)
						.parse(currentvalue);
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(timeDate.getTime());
				int hrsOfDay = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				((MZBaseDyActivity) mzContext).tempMap.put(
						getValueForKey("mapModalKey") + "_hrs", "" + hrsOfDay);
				((MZBaseDyActivity) mzContext).tempMap.put(
						getValueForKey("mapModalKey") + "_mins", "" + minute);
				// Hour 0 stays 0 with AM, 12 stays 12 with PM, and 13 to 23 drop by 12, so 18
				// becomes 6 with PM.
				if ((enableAMPMFormat && appProperty_EnableAMPMFormat)) {
					// Convert the hour to 12 hour format for the AM/PM spinner
					if (hrsOfDay >= 12) {

						if (hrsOfDay != 12) {
							hrsOfDay = hrsOfDay - 12;
						}
						meridian = "PM";

					} else {
						meridian = "AM";

					}
					// Each spinner's listener is removed while its selection is set and restored
					// afterwards, so showing a stored time does not write it back to the model or
					// trigger linked updates.
					if (meridian_spinner != null && meridianCatalogList != null
							&& meridianCatalogList.size() > 0) {
						meridian_spinner
						.setOnItemSelectedListener(null);

					boolean found_Value = false;
					for (int i = 0; i < meridianCatalogList.size(); i++) {

						if (meridianCatalogList.get(i).getCode()
								.equalsIgnoreCase(meridian)) {
							meridian_spinner.setSelection(i, false, true);
							found_Value = true;
							break;
						}
					}

					if (!found_Value) {
						meridian_spinner.setSelection(0, false, true);

					}
					
					meridian_spinner
					.setOnItemSelectedListener(meridianSpinnerSelectedListener);
					
					}

			}

				// Listener detached while the value of the particular time is set

				if (hour_spinner != null && hourCatalogList != null
						&& hourCatalogList.size() > 0) {

					hour_spinner.setOnItemSelectedListener(null);

					boolean found_Value = false;
					for (int i = 0; i < hourCatalogList.size(); i++) {

						// Codes are compared with the unpadded hour, so hour 9 matches a code "9"
						// but not "09"; when nothing matches, the empty item at index 0 is
						// selected and hours is left as it was.
						if (hourCatalogList.get(i).getCode()
								.equalsIgnoreCase(hrsOfDay + "")) {
							hour_spinner.setSelection(i, false, true);

							hours = hourCatalogList.get(i).getCode();
							found_Value = true;
							break;
						}
					}

					if (!found_Value) {
						hour_spinner.setSelection(0, false, true);

					}

					hour_spinner
							.setOnItemSelectedListener(hourSpinnerSelectedListener);

				}

				// Listener detached while the value of the particular time is set

				if (minute_spinner != null && minuteCatalogList != null
						&& minuteCatalogList.size() > 0) {
					minute_spinner.setOnItemSelectedListener(null);

					// The minute spinner is first reset to the empty item, then moved to the code
					// equal to the unpadded minute when one exists.
					minute_spinner.setSelection(0, false, true);

					for (int i = 0; i < minuteCatalogList.size(); i++) {
						if (minuteCatalogList.get(i).getCode()
								.equalsIgnoreCase(minute + "")) {
							minute_spinner.setSelection(i, false, true);
							minutes = minuteCatalogList.get(i).getCode();
							break;
						}
					}

					minute_spinner
							.setOnItemSelectedListener(minuteSpinnerSelectedListener);

				}

			} else {
				// With no stored value, index 1 is chosen because index 0 holds the empty item, so
				// the first catalog entry shows; the meridian spinner is not touched.
				if (hour_spinner != null && hourCatalogList != null
						&& hourCatalogList.size() > 0) {
					hour_spinner.setOnItemSelectedListener(null);
					hour_spinner.setSelection(1, false, true);
					hour_spinner
							.setOnItemSelectedListener(hourSpinnerSelectedListener);

				}
				if (minute_spinner != null && minuteCatalogList != null
						&& minuteCatalogList.size() > 0) {
					minute_spinner.setOnItemSelectedListener(null);
					minute_spinner.setSelection(1, false, true);
					minute_spinner
							.setOnItemSelectedListener(minuteSpinnerSelectedListener);

				}

			}
		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Requests the named catalog and installs it on the given spinner when it arrives; catalogName
	 * picks which list, definition, adapter and listener are set. Hours, Minutes and TimeFormat
	 * are handled, and any other name runs only the common steps.
	 */
	private void loadCatalogList(final MZTouchSpinner mzTouchSpinner,
			final String catalogName, boolean markSelectedDate)
			throws UIException {
		// Listen for callback from logic layer listener to update UI
		GetAsyncTaskListener dateTimeCatalogListener = new GetAsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				// While loading, the spinner is hidden when the internet is reachable and shown
				// otherwise; OnTaskCompleted makes it visible again in both cases.
				if (ConnectionManager.getInstance().isInternetAvailable(
						mzContext)) {
					mzTouchSpinner.setVisibility(View.GONE);
				} else {
					mzTouchSpinner.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(
					final ArrayList<DropdownModel> dropdownList,
					CatalogDefn catDhefn) {
				// Update UI here of list

				mzTouchSpinner.setVisibility(View.VISIBLE);

				// An item with empty code and name goes first so index 0 means no selection; a
				// null result becomes an empty list without that item.
				DropdownModel emptyItem = new DropdownModel();
				emptyItem.setCode("");
				emptyItem.setName("");

				if (catalogName.equalsIgnoreCase("Hours")) {
					hourCatalogList = dropdownList;
					hourCatDhefn = catDhefn;
					if (hourCatalogList != null) {
						hourCatalogList.add(0, emptyItem);
					} else {
						hourCatalogList = new ArrayList<DropdownModel>();
					}
					// In AM/PM mode numeric hour codes above 12 are removed and non-numeric codes
					// kept; a catalog of 0 to 23 plus the empty item shrinks from 25 entries to
					// 14, the empty item and 0 to 12.
					if ((enableAMPMFormat && appProperty_EnableAMPMFormat) && hourCatalogList != null && (hourCatalogList.size() > 12)) {
						// Remove hours greater that 12 from hours catalog list
						Iterator<DropdownModel> hourCatalogListIterator = hourCatalogList
								.iterator();
						if (hourCatalogListIterator != null) {
							while (hourCatalogListIterator.hasNext()) {
								DropdownModel model = hourCatalogListIterator
										.next();
								if (model != null && model.getCode() != null) {
									if ((CommonUtilities.getInstance().isNumeric(model.getCode().trim()))
											&& ((Integer.parseInt(model.getCode().trim())) > 12)) {
										hourCatalogListIterator.remove();
									}
								}

							}

						}
					}

					hourAdapter = new MZCatalogAdapter(mzContext,
							R.layout.mzcatalog_item_view, mzTouchSpinner,
							hourCatalogList);
					mzTouchSpinner.setAdapter(hourAdapter);

					if (mzTouchSpinner != null) {
						mzTouchSpinner.setOnItemSelectedListener(null);
						mzTouchSpinner
								.setOnItemSelectedListener(hourSpinnerSelectedListener);
					}

				} else if (catalogName.equalsIgnoreCase("Minutes")) {
					minuteCatalogList = dropdownList;
					minCatDhefn = catDhefn;
					if (minuteCatalogList != null) {
						minuteCatalogList.add(0, emptyItem);
					} else {
						minuteCatalogList = new ArrayList<DropdownModel>();
					}
					minuteAdapter = new MZCatalogAdapter(mzContext,
							R.layout.mzcatalog_item_view, mzTouchSpinner,
							minuteCatalogList);
					mzTouchSpinner.setAdapter(minuteAdapter);

					if (mzTouchSpinner != null) {
						mzTouchSpinner.setOnItemSelectedListener(null);
						mzTouchSpinner
								.setOnItemSelectedListener(minuteSpinnerSelectedListener);
					}

				} else if (catalogName.equalsIgnoreCase("TimeFormat")) {
					meridianCatalogList = dropdownList;
					meridianCatDhefn = catDhefn;
					if (meridianCatalogList != null) {
						meridianCatalogList.add(0, emptyItem);
					} else {
						meridianCatalogList = new ArrayList<DropdownModel>();
					}
					meridianAdapter = new MZCatalogAdapter(mzContext,
							R.layout.mzcatalog_item_view, mzTouchSpinner,
							meridianCatalogList);
					mzTouchSpinner.setAdapter(meridianAdapter);

					if (mzTouchSpinner != null) {
						mzTouchSpinner.setOnItemSelectedListener(null);
						mzTouchSpinner
								.setOnItemSelectedListener(meridianSpinnerSelectedListener);
					}

				}

				// When the model has a value, the hour and minute listeners are both attached
				// again on every catalog arrival, whichever catalog it was.
				if (domUtils
						.getValue(getValueForKey("mapModalKey")) != null) {
					hour_spinner.setOnItemSelectedListener(null);
					minute_spinner.setOnItemSelectedListener(null);
					hour_spinner
							.setOnItemSelectedListener(hourSpinnerSelectedListener);
					minute_spinner
							.setOnItemSelectedListener(minuteSpinnerSelectedListener);

				}
				// Display erro list
				setErrorMessage();

				if (mzContext instanceof MZBaseDyActivity) {
					if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {

						// View mode disables the spinner whose catalog just arrived; any other
						// mode enables it.
						mzTouchSpinner.setEnabled(false);
					} else {
						mzTouchSpinner.setEnabled(true);

					}
				}
			}
		};

		// Get the Dropdown and apply the Catalog to dropdown
		MZDropdownController.getInstance().loadCatalogDefnFromJSON(mzContext);

		// Create the argumnet and pass that to Catalog controller
		Bundle input = new Bundle();
		// Catalog definitions are loaded from JSON before each request; a blank catalogName sends
		// a bundle without CATALOG_NAME.
		if (catalogName != null && catalogName.trim().length() > 0) {
			input.putString("CATALOG_NAME", catalogName);
		}

		MZDropdownController.getInstance().getCatalogItemList(input, mzContext,
				dateTimeCatalogListener);

	}

	/**
	 * Shows this field's entry from the activity's error map, coloured by severity, and only
	 * outside view mode.
	 */
	private void setErrorMessage() {
		if (mzContext instanceof MZBaseDyActivity) {
			// Display error messages
			if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
				if (((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {

					String mapModalKey = MZDomainUtils
							.getValueFrmAttrs(
									"mapModalKey", fieldObj.getAttrs());
					// The error map is keyed by getUpdatedErrorMapKey of the map key, not by the
					// map key itself.
					String updatedKey= MZDomainUtils.getUpdatedErrorMapKey(mapModalKey);
					if (((MZBaseDyActivity) mzContext).getErrorMsgMap()
							.containsKey(updatedKey)
							&& ((MZBaseDyActivity) mzContext).getErrorMsgMap()
									.get(updatedKey) != null) {
						AppMessage appMsg = ((MZBaseDyActivity) mzContext)
								.getErrorMsgMap().get(updatedKey);
						if (appMsg != null && appMsg.getShortDesc() != null) {
							// The severity number, as a string, selects a colour string from the
							// component style, which Color.parseColor turns into the icon and
							// message colour.
							String severity_color = MZStyleUtils.componentStyle
									.getErrorSeverityColor().get(
											String.valueOf(appMsg
													.getSeverity()));

							mz_date_icon.setVisibility(View.VISIBLE);
							mz_date_icon.setTextColor(Color
									.parseColor(severity_color));
							date_error_msg.setVisibility(View.VISIBLE);
							date_error_msg.setText(appMsg.getShortDesc());
							date_error_msg.setTextColor(Color
									.parseColor(severity_color));
						}
					} else {
						// Without an entry only the icon is hidden; the message view keeps the
						// visibility and text it already had.
						mz_date_icon.setVisibility(View.GONE);
					}
				}

			}

		}
	}

	// Posts the current model to the selection service once per alias and
	// value, then refreshes the UI with the returned model
	private void performOnSelection(SelctionDefn selectionDefn,
			String selectedValue) {
		// Service URL, service type and post body must all be non-blank, otherwise nothing is
		// sent.
		if (selectionDefn.getServiceURL() != null
				&& selectionDefn.getServiceURL().trim().length() > 0
				&& selectionDefn.getServiceType() != null
				&& selectionDefn.getServiceType().trim().length() > 0
				&& selectionDefn.getPostBody() != null
				&& selectionDefn.getPostBody().trim().length() > 0) {
			String alias = fieldObj.getAlias();
			// Only POST is handled, and only once per field alias and selected value: the pair is
			// recorded before the request is sent, so choosing the same value again sends nothing,
			// even if the first request did not succeed.
			if (selectionDefn.getServiceType().equalsIgnoreCase("POST")
					&& !MZDataController.getInstance().isActionPerformed(
							alias + "_ONSELECTION", selectedValue, 0, 0)) {
				MZDataController.getInstance().addToActionPeformedMap(
						alias + "_ONSELECTION", selectedValue, 0, 0);
				// Only a post body of SELF is handled; it sends the whole current domObjJSonString
				// as the request body.
				if (selectionDefn.getPostBody().trim().equalsIgnoreCase("SELF")) {
					AsyncTaskListener onSelectionListener = new AsyncTaskListener() {

						@Override
						public void OnTaskCompleted(MizeResponse response) {
							// On a SUCCESS status with items, the first item replaces the
							// activity's model string and domUtils, and the screen and any open
							// field-group dialogs are refreshed with it; any other response leaves
							// the model as it was.
							if (response != null
									&& response.getMeta() != null
									&& response.getMeta().getStatus()
											.equalsIgnoreCase("SUCCESS")) {
								Gson gson = new Gson();
								if (response.getItems() != null) {
									String domJson = gson.toJson(response
											.getItems().get(0));
									((MZBaseDyActivity) mzContext).domObjJSonString = domJson;
									domUtils = MZDomainUtils.getInstance(domJson);
									if (mzContext instanceof MZBaseDyActivity) {
										((MZBaseDyActivity) mzContext).updateUI();
										if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null
												&& ((MZBaseDyActivity) mzContext).curFieldGrp != null
												&& ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog
														.isShowing()) {
											((MZBaseDyActivity) mzContext).showingFieldGroupDialog
													.updateDetailsDialog(
															domUtils,
															((MZBaseDyActivity) mzContext).curFieldGrp);
										}
										if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null
												&& ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null
												&& ((MZBaseDyActivity) mzContext).curFGFieldGrp != null
												&& ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog
														.isShowing()) {
											((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog
													.updateDetailsDialog(
															domUtils,
															((MZBaseDyActivity) mzContext).curFGFieldGrp);
										}
									}
								}
							}
						}

						@Override
						public void OnTaskInProgress(int progress) {

						}

						@Override
						public void OnTaskStarted() {

						}
					};
					Bundle input = new Bundle();
					// A leading slash is added when the URL lacks one, so "x/y" becomes "/x/y".
					if (selectionDefn.getServiceURL().trim().startsWith("/")) {
						input.putString("SERVICE_URL", selectionDefn
								.getServiceURL().trim());
					} else {
						input.putString("SERVICE_URL", "/"
								+ selectionDefn.getServiceURL().trim());
					}
					input.putString("POST_DATA",
							((MZBaseDyActivity) mzContext).domObjJSonString);
					// Runs on the thread-pool executor, so several on-selection requests can be in
					// flight at once.
					new onSelectionAsyncTaskPost(mzContext, input,
							onSelectionListener, false).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
			}
		}
	}

	/**
	 * Dialog fragment that shows a TimePickerDialog and forwards the chosen time to the listener
	 * given at construction. Its state is held in plain fields rather than arguments, so a copy
	 * rebuilt by the system has none of it.
	 */
	public static class MZTimePickerFragment extends DialogFragment implements
			TimePickerDialog.OnTimeSetListener {

		AppCompatActivity activity;
		TimePickerDialog.OnTimeSetListener onTimeSetListener;
		boolean is24hrView;
		ArrayList<MZMetaAttrs> attrArr;

		/** For the system's recreation only; a picker built this way has no listener, so onCreate closes it. */
		public MZTimePickerFragment() {
		}

		public MZTimePickerFragment(
				AppCompatActivity activity,
				TimePickerDialog.OnTimeSetListener OnTimeSetListener,
				boolean is24hrView) {
			this.activity = activity;
			onTimeSetListener = OnTimeSetListener;
			this.is24hrView = is24hrView;
		}

		public MZTimePickerFragment(
				AppCompatActivity activity,
				TimePickerDialog.OnTimeSetListener OnTimeSetListener,
				boolean is24hrView, ArrayList<MZMetaAttrs> attrArr) {
			this.activity = activity;
			onTimeSetListener = OnTimeSetListener;
			this.is24hrView = is24hrView;
			this.attrArr = attrArr;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Rebuilt by the system (rotation), the picker no longer reaches the field it writes
			// to, so it closes without a dialog; the rebuilt field opens a new one.
			if (onTimeSetListener == null) {
				setShowsDialog(false);
				dismissAllowingStateLoss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current time as the default values for the picker

			TimePickerDialog timePickerDialog = null;
			int hour = 0;
			int minute = 0;
			// noDefaultHourMin set to Y starts the dialog at 00:00; otherwise it starts at the
			// hour and minute of the static calendar, taken when the class was loaded.
			if (MZDomainUtils.getValueFrmAttrs("noDefaultHourMin", attrArr) != null
					&& MZDomainUtils.getValueFrmAttrs("noDefaultHourMin",
							attrArr).equalsIgnoreCase("Y")) {
				timePickerDialog = new TimePickerDialog(activity, this, hour,
						minute, is24hrView);
			} else {
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				minute = calendar.get(Calendar.MINUTE);
				timePickerDialog = new TimePickerDialog(activity, this, hour,
						minute, is24hrView);
			}

			// Create a new instance of TimePickerDialog and return it

			return timePickerDialog;
		}

		public void onTimeSet(TimePicker view, int hour, int minute) {
			// Do something with the time chosen by the user
			onTimeSetListener.onTimeSet(view, hour, minute);
		}

	}

	/**
	 * Dialog fragment that shows a DatePickerDialog and hands the picked date to the
	 * OnDateSetListener it received. Its date limits come from the attrArr it was given, so each
	 * field's own setMaxDate and setMinDate apply.
	 */
	public static class MZDatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		AppCompatActivity context;
		TextView dateTxtView;
		MZDomainUtils domUtils;
		ArrayList<MZMetaAttrs> attrArr;
		String time;
		DatePickerDialog.OnDateSetListener onDateSetListener;

		/**
		 * Has no arguments, but leaves the listener null. If the fragment is recreated through
		 * this constructor, onCreate closes it.
		 */
		public MZDatePickerFragment() {
			super();
		}

		public MZDatePickerFragment(AppCompatActivity context,
				TextView dateTxtView, String timeval, MZDomainUtils domUtils,
				ArrayList<MZMetaAttrs> attrArr,
				DatePickerDialog.OnDateSetListener onDateSetListener) {

			this.context = context;
			this.dateTxtView = dateTxtView;
			this.domUtils = domUtils;
			this.attrArr = attrArr;
			this.time = timeval;
			this.onDateSetListener = onDateSetListener;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Rebuilt by the system (rotation), the picker no longer reaches the field it writes
			// to, so it closes without a dialog; the rebuilt field opens a new one.
			if (onDateSetListener == null) {
				setShowsDialog(false);
				dismissAllowingStateLoss();
			}
		}

		/**
		 * As with the time picker, the default date comes from the static calendar, so it is the
		 * date on which the class was loaded.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it

			DatePickerDialog datePickerDialog = new DatePickerDialog(context,
					this, year, month, day);
			// Both limits are the current moment. With both on, only today can be picked.
			if ("Y".equalsIgnoreCase(MZDomainUtils.getValueFrmAttrs("setMaxDate", attrArr))) {
				datePickerDialog.getDatePicker().setMaxDate(
						new Date().getTime());
			}
			if ("Y".equalsIgnoreCase(MZDomainUtils.getValueFrmAttrs("setMinDate", attrArr))) {
				datePickerDialog.getDatePicker().setMinDate(
						new Date().getTime());
			}
			return datePickerDialog;
		}

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			this.onDateSetListener.onDateSet(view, year, monthOfYear, dayOfMonth);

		}

		/**
		 * Returns the trimmed value of the first attribute matching key ignoring case, or an empty
		 * string when none matches or attrArr is null or empty.
		 */
		private String getValue(String key) {
			if (attrArr != null && attrArr.size() > 0) {
				for (int i = 0; i < attrArr.size(); i++) {
					if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
						return attrArr.get(i).getValue().trim();
					}
				}
			}
			return "";
		}

	}

	/**
	 * Inner adapter that shows catalog names in a spinner; it uses the outer view's typeface and
	 * mzContext, so it can only be created through an MZDateTimeView instance.
	 */
	public class MZCatalogAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		int textViewResourceId;
		Context context;
		ArrayList<DropdownModel> objectList;
		TextView textView, text_selected_Image;
		Spinner spinner;

		public MZCatalogAdapter(Context context, int textViewResourceId,
				Spinner spinner, ArrayList<DropdownModel> objectList) {
			super();
			this.context = context;
			this.objectList = objectList;
			this.spinner = spinner;
			this.textViewResourceId = textViewResourceId;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list reports zero items.
			if (objectList != null) {
				return objectList.size();
			}
			return 0;

		}

		@Override
		public Object getItem(int position) {
			return objectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds the closed spinner's row: the item name in label_title_color, the selection mark
		 * hidden in every mode, and the item stored as the view tag. textView and
		 * text_selected_Image are fields overwritten on each bind, so they refer only to the last
		 * bound row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = inflater.inflate(textViewResourceId, null);

			}

			textView = (TextView) convertView.findViewById(R.id.text1);
			textView.setText(objectList.get(position).getName());
			text_selected_Image = (TextView) convertView
					.findViewById(R.id.text_selected_Image);
			text_selected_Image.setTypeface(typeface);

			if (mzContext instanceof MZBaseDyActivity) {
				if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
					text_selected_Image.setVisibility(View.GONE);
				}
			}
			text_selected_Image.setVisibility(View.GONE);

			textView.setTextColor(mzContext.getResources().getColor(
					R.color.label_title_color));
			convertView.setTag(objectList.get(position));

			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {

				convertView = inflater.inflate(textViewResourceId, null);

			}

			textView = (TextView) convertView.findViewById(R.id.text1);
			textView.setText(objectList.get(position).getName());
			text_selected_Image = (TextView) convertView
					.findViewById(R.id.text_selected_Image);
			text_selected_Image.setTypeface(typeface);

			// In the drop-down list the selected row uses labelHeaderColor and the others
			// label_title_color; row 0, the empty item, always uses label_title_color, even when
			// selected.
			if (position == spinner.getSelectedItemPosition()) {
				textView.setTextColor(mzContext.getResources().getColor(
						R.color.labelHeaderColor));

			} else {
				textView.setTextColor(mzContext.getResources().getColor(
						R.color.label_title_color));

			}

			if (position == 0) {

				textView.setTextColor(mzContext.getResources().getColor(
						R.color.label_title_color));

			}

			text_selected_Image.setVisibility(View.GONE);

			convertView.setTag(objectList.get(position));

			return convertView;

		}

	}
	
	// Converts a time with meridian (e.g. "hh:mm AM") into 24 hour format
	private String get24HoursValueForHours(String myHour){
		// Input is "h:mm AM" style text, trimmed before CommonUtilities converts it; null or blank
		// input returns null.
		if(myHour!=null && !myHour.trim().isEmpty()){
			return CommonUtilities.getInstance().getNonMeridianTimeAsString(myHour.trim());
		}
		return null;
	}
	
	// Normalizes a numeric hour string; "0" becomes "00"
	private String get24HoursValueForHours(String hours, String myMeridian) {

		if (hours != null && !hours.trim().isEmpty() && myMeridian != null
				&& !myMeridian.trim().isEmpty()) {

			// Only hours and a non-blank meridian are checked; the meridian's value is not used. A
			// numeric hour is rewritten without padding, so "07" becomes "7", while non-numeric
			// text is returned unchanged.
			int hr = -1;
			if (CommonUtilities.getInstance().isNumeric(hours)) {

				try {
					hr = Integer.parseInt(hours);
				} catch (Exception e) {
					hr = -1;
					e.printStackTrace();
				}

			}

			if (hr > -1) {

				hours = Integer.toString(hr);

				if (hours != null && !hours.trim().isEmpty()
						&& hours.equalsIgnoreCase("0")) {
					hours = "00";
				}

			}
		}

		return hours;

	}

}

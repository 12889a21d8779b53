/*
 * A date field for dynamic forms, built from an MZMetaField's attrs: it shows a label, a required
 * marker, an error icon with its message, and a date text that opens a picker dialog. getView
 * inflates the layout, fills the text from the domain object through the field's mapModalKey, and
 * applies view mode and the "editable" attr and its formula. A picked date goes through
 * onDateSetListener, which formats it for the locale, shows it and writes it into the activity's
 * domain JSON. It then reloads the parent container when "reloadSection" is "Y". A static Calendar
 * is shared by all date views, so each picker opens at the last date picked in any of them.
 */
package com.selvimex.dywidgets;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MZDateView extends MZDynamicView {

	AppCompatActivity mzContext;
	LayoutInflater mzInfalter;	
	MZMetaField fieldObj;
	LinearLayout dateValueLinearLayout;
	LinearLayout date_outline_view;
	TextView lableText, iscompulsoryText, dateText;
	TextView mz_date_icon;
	TextView date_error_msg;
	TextView mzdate_lable_info_icon;
	
	TextView mzdate_view_ttf_calendar_icon;
	Typeface typeface;
	
	ArrayList<MZMetaAttrs> attrArr;
	MZDomainUtils domUtils;
	MZDynamicViewContainer m_parentViewContainer; 
	
	/**
	 * Set to the current time when the class loads. Each pick then changes only its year, month
	 * and day, so the next picker for any field opens at the last picked date.
	 */
	private static final Calendar calendar = Calendar.getInstance();
	
	/**
	 * Static flags set each time any date view builds its layout, so they hold the setting of the
	 * view built last; a picker reads the setting of the field that opened it from its attrs.
	 */
	public static boolean isMaxDate = false;
	public static boolean isMinDate = false;
	
	
	boolean hasSectionReload = false;
	/**
	 * Loads the icon font from assets once per view. Section reload is turned on only when the
	 * context is an MZBaseDyActivity and "reloadSection" equals "Y", ignoring case.
	 */
	public MZDateView(AppCompatActivity context, MZMetaField field, MZDomainUtils utils,MZDynamicViewContainer parentViewContainer) {
		mzContext = context;	
		mzInfalter = (LayoutInflater) mzContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		fieldObj = field;
		
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		attrArr = field.getAttrs();
		domUtils = utils;
		m_parentViewContainer = parentViewContainer;
		if(mzContext instanceof MZBaseDyActivity && MZDomainUtils.getValueFrmAttrs("reloadSection", field.getAttrs())!=null
				&& MZDomainUtils.getValueFrmAttrs("reloadSection", field.getAttrs()).equalsIgnoreCase("Y")) {
			hasSectionReload = true;
		}
	}

	@Override
	public View getView(int offSet) throws UIException {
		View view = mzInfalter.inflate(R.layout.mzdate_view_layout,null);

		lableText = (TextView) view.findViewById(R.id.mzdate_view_lable_text);

		mz_date_icon = (TextView) view.findViewById(R.id.mz_date_icon);
		mz_date_icon.setTypeface(typeface);
		date_error_msg = (TextView) view.findViewById(R.id.date_error_msg);
		iscompulsoryText = (TextView) view.findViewById(R.id.iscompulsoryText);
		dateText = (TextView) view.findViewById(R.id.mzdate_view_edit_text);
		dateValueLinearLayout = (LinearLayout) view.findViewById(R.id.dateValueLinearLayout);
		date_outline_view = (LinearLayout) view.findViewById(R.id.date_outline_view);

		// Tool tip icon for the label
		mzdate_lable_info_icon = (TextView)view.findViewById(R.id.mzdate_lable_info_icon);
		mzdate_lable_info_icon.setTypeface(typeface);

		// For a missing attribute getValueForKey falls back to the map modal key, which may be
		// null, so "required" counts only when that value equals "Y".
		if ("Y".equalsIgnoreCase(getValueForKey("required"))) {
			iscompulsoryText.setVisibility(View.VISIBLE);
		}else{
			iscompulsoryText.setVisibility(View.GONE);
		}
		// Read through the same fallback lookup as "required", so a missing attr counts only if
		// the map modal key itself equals "Y".
		if(getValueForKey("setMaxDate")!=null && getValueForKey("setMaxDate").equalsIgnoreCase("Y")){
			isMaxDate = true;
		}else{
			isMaxDate = false;
		}

		if(getValueForKey("setMinDate")!=null && getValueForKey("setMinDate").equalsIgnoreCase("Y")){
			isMinDate = true;
		}else{
			isMinDate = false;
		}

		// Set label Text
		if(fieldObj.getLabel().getIntl()!=null && fieldObj.getLabel().getCode()!=null) {
			String key = MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0);
			lableText.setText(LocalizationHelper.getInstance().getLocaleString(this.mzContext, fieldObj.getLabel().getCode(), key, mzdate_lable_info_icon));
		}else {  
			if (fieldObj.getLabel().getIntl() != null){
				if (fieldObj.getLabel().getCode() == null) {
					lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0));
				}
			}
			else if(fieldObj.getLabel().getCode()!=null){
				lableText.setText(LocalizationHelper.getInstance().getLocaleString
						(fieldObj.getLabel().getCode(),fieldObj.getLabel().getCode(),mzdate_lable_info_icon));
			}
		}
		// Tool tip for the label
		mzdate_lable_info_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MZSnackbar mzToolTip = new MZSnackbar();
				mzToolTip.showToolTip(mzContext, (View) date_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
			}
		});

		// An empty or missing mapModalKey leaves the text as inflated; see setValueFromDomain.
		setValueFromDomain(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), dateText, domUtils);
		mzdate_view_ttf_calendar_icon = (TextView) view.findViewById(R.id.mzdate_view_ttf_calendar_icon);
		// The icon and the text both open a new picker carrying this field's attrs and listener.
		// Opening alone marks the activity's data as changed, even if the dialog is then
		// cancelled.
		mzdate_view_ttf_calendar_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MZDatePickerFragment datePickerFragment = new MZDatePickerFragment
						(mzContext, dateText, domUtils, attrArr, onDateSetListener);
				datePickerFragment.show(mzContext.getSupportFragmentManager(), "datePicker");
				((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
			}
		});
		dateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MZDatePickerFragment datePickerFragment = new MZDatePickerFragment
						(mzContext, dateText, domUtils, attrArr, onDateSetListener);
				datePickerFragment.show(mzContext.getSupportFragmentManager(), "datePicker");
				((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
			}	 		
		});
		MZStyleUtils.loadDateStyle(lableText, dateText, mzdate_view_ttf_calendar_icon, iscompulsoryText
				, typeface);
		// Adds offSet to each of the four child ids, for example an offset of 3 shifts every id by
		// 3.
		lableText.setId(lableText.getId() + offSet);
		iscompulsoryText.setId(iscompulsoryText.getId() + offSet);
		dateText.setId(dateText.getId() + offSet);
		mzdate_view_ttf_calendar_icon.setId(mzdate_view_ttf_calendar_icon.getId() + offSet);
		// Display Only (mode 3)
		if(mzContext instanceof MZBaseDyActivity){
			if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT){
				dateText.setEnabled(false);
				mzdate_view_ttf_calendar_icon.setEnabled(false);
				mzdate_view_ttf_calendar_icon.setVisibility(View.GONE);
				dateValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				iscompulsoryText.setVisibility(View.GONE);

			}else{
				dateText.setEnabled(true);
				mzdate_view_ttf_calendar_icon.setEnabled(true);
				mzdate_view_ttf_calendar_icon.setVisibility(View.VISIBLE);
				dateValueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
			} 
		}
		// Tapping the error icon toggles whether the error message is shown.
		mz_date_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(date_error_msg.getVisibility()== View.VISIBLE) {
					date_error_msg.setVisibility(View.GONE);
				}else {
					date_error_msg.setVisibility(View.VISIBLE);
				}
				((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
			}
		});
		// Add error msg
		setErrorMessage();

		// Formula data attrs handling

		MZMetaAttrs attr = MZDomainUtils.getAttrFromList("editable", attrArr);
		if(attr !=null && attr.getValue()!=null) {
			if (attr.getFormula() != null) {
				if (attr.getValue().equalsIgnoreCase("Y")) {
					boolean editableVal = domUtils.evalFormula(mzContext, attr.getFormula().trim());
					if (!editableVal) {
						mzdate_view_ttf_calendar_icon.setVisibility(View.GONE);
						dateValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
						dateText.setEnabled(false);
					}
				}
			}else if(!attr.getValue().equalsIgnoreCase("Y")) {
				mzdate_view_ttf_calendar_icon.setVisibility(View.GONE);
				dateValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				dateText.setEnabled(false);
			}
		}
		return view;
	}

	/**
	 * Applies only outside view mode and when the activity has an error map. The lookup uses the
	 * key derived from mapModalKey. An entry with a short description shows the icon and the
	 * message in the severity's configured color. A missing or null entry hides the icon, and an
	 * entry without a description leaves both as they are.
	 */
	private void setErrorMessage() {
		if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
			if(((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
				String mapKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs());
				mapKey = MZDomainUtils.getUpdatedErrorMapKey(mapKey);
				if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(mapKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(mapKey) != null) {
					AppMessage errorMsg = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(mapKey);
					if (errorMsg != null && errorMsg.getShortDesc() != null) {
						String severityColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(errorMsg.getSeverity()));
						mz_date_icon.setVisibility(View.VISIBLE);
						mz_date_icon.setTextColor(Color.parseColor(severityColor));
						date_error_msg.setText(errorMsg.getShortDesc());
						date_error_msg.setVisibility(View.VISIBLE);
						date_error_msg.setTextColor(Color.parseColor(severityColor));
					}
				} else {
					mz_date_icon.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * A null or blank key changes nothing. A key with no domain value clears the text, so nothing
	 * stale from an earlier value remains.
	 */
	private void setValueFromDomain(String inKey, TextView textView, MZDomainUtils mzDomainUtils) {
		if(inKey!=null && inKey.trim().length()>0) {
			String domVal = mzDomainUtils.getValue(inKey);
			Log.e("MZDate", "inKey : "+inKey + " domVal : "+domVal);
			if(domVal!=null) {
				textView.setText(domVal);
			}else {
				textView.setText("");
			}
		}
	}

	public void setLocaleLable(String lable){
		if(lableText != null){
			lableText.setText(lable.trim()); 
		}
	}

	public void setLocaleHint(String hint){
		if(dateText != null){
			dateText.setHint(hint);
		}
	}

	public void setValue(String value){
		if(dateText != null){
			dateText.setText(value);
		}
	}

	/**
	 * Returns the trimmed text, or null before getView has bound the text view.
	 */
	public String getValue(){
		if(dateText != null){
			return dateText.getText().toString().trim(); 
		}
		return null;
	}

	// For field - model data loading; falls back to the field's map modal key
	public String getValueForKey(String key){
		if(attrArr!=null && attrArr.size()>0) {
			for(int i=0; i<attrArr.size();i++){
				if(attrArr.get(i).getName().equalsIgnoreCase(key)){
					return attrArr.get(i).getValue().trim();
				}
			}
		}

		return fieldObj.getMapModalKey();		
	}

	/**
	 * A dialog fragment that shows the system date picker and hands each picked date back to the
	 * owning date view's listener.
	 */
	public static class MZDatePickerFragment extends DialogFragment 
	implements DatePickerDialog.OnDateSetListener
	{

		AppCompatActivity context;
		TextView dateTxtView;
		MZDomainUtils domUtils;
		ArrayList<MZMetaAttrs> attrArr;
		DatePickerDialog.OnDateSetListener dateSetListener;

		/**
		 * Empty constructor for fragment recreation; a picker built this way has a null context
		 * and listener, so onCreate closes it.
		 */
		public MZDatePickerFragment() {}

		/**
		 * Keeps the owning view's text, domain helper, attrs and listener so the dialog and its
		 * result act on that one field.
		 */
		@SuppressLint("ValidFragment")
		public MZDatePickerFragment(AppCompatActivity context, TextView uiView, MZDomainUtils domUtils,
				ArrayList<MZMetaAttrs> attrArr, DatePickerDialog.OnDateSetListener dateSetListener) {
			this.context = context;
			dateTxtView = uiView;
			this.domUtils = domUtils;
			this.attrArr = attrArr;
			this.dateSetListener = dateSetListener;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Rebuilt by the system (rotation), the picker no longer reaches the field it writes
			// to, so it closes without a dialog; the rebuilt field opens a new one.
			if (dateSetListener == null) {
				setShowsDialog(false);
				dismissAllowingStateLoss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Starts at the shared calendar's date. The limits come from this field's attrs rather
			// than the static flags, which hold the setting of whichever view was built last.
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog mdatePickerDialog = new DatePickerDialog(context, this, year, month,day);
			// Both limits are the current instant. With both set, only today can be picked.
			if("Y".equalsIgnoreCase(MZDomainUtils.getValueFrmAttrs("setMaxDate", attrArr))) {
				Date maxDate = new Date();
				mdatePickerDialog.getDatePicker().setMaxDate(maxDate.getTime());
			}
			if("Y".equalsIgnoreCase(MZDomainUtils.getValueFrmAttrs("setMinDate", attrArr))){
				Date minDate = new Date();
				mdatePickerDialog.getDatePicker().setMinDate(minDate.getTime());
			}

			return mdatePickerDialog;
		}



		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			dateSetListener.onDateSet(view, year, month, day);
			Log.e("SETVALUE AFTER", " key : "+MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)
					+ " # value : "+domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)));

		}
	}


	/**
	 * The month arrives zero-based and goes straight into Calendar, for example 5 March arrives as
	 * month 2.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// The format comes from the locale, so the same date can read differently on other
			// devices.
			String dateStr = DateFormatManager.getDateFormatForLocale(mzContext).format(calendar.getTime());
			dateText.setText(dateStr);
			// Parses the activity's current JSON, sets the formatted date under mapModalKey with
			// the template, and stores the result back as a string. If parsing fails, the trace is
			// printed and the JSON stays unchanged while the text already shows the new date.
			try {
				((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr)
						, dateStr, new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();

				// Runs after the JSON update, so the reloaded section reads the new date.
				if(hasSectionReload && m_parentViewContainer!=null){
					m_parentViewContainer.reloadUI();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}

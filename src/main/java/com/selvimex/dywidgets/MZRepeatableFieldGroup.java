/*
 * Shows the items of one repeatable field group as a list of rows, reading them from the JSON
 * domain object held by the hosting MZBaseDyActivity. getView inflates the container, wires the
 * multi-select toolbar and calls loadRepeatedFields. That method counts the items through the
 * group's mapModalKey, clones the group metadata for each item with the index placeholder filled
 * in, and inflates one row per item with a title, a summary, action icons and error-severity
 * badges. Row taps open a details dialog, and long presses switch multi-select mode, whose per-row
 * state lives in selMap. Delete and copy change the activity's domain JSON through MZDomainUtils,
 * then ask the activity to rebuild its UI from the meta summary stored offline.
 */
package com.selvimex.dywidgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.Intl;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaLabel;
import com.selvimex.uimodel.MZMetaSummary;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZRepeatableFieldGroup extends MZDynamicView {

	AppCompatActivity mzContext;
	LayoutInflater mzInfalter;
	MZMetaField fieldObj;
	ArrayList<MZMetaAttrs> attrArr;
	Typeface typeface;
	MZDomainUtils domUtils;
	/**
	 * Maps each field alias to its attribute name/value pairs, built once from the group metadata.
	 * getSingleLineSummary uses it to resolve summary aliases into model keys, display titles and
	 * objectKeys lists.
	 */
	HashMap<String, HashMap<String, String>> aliasAttrMap;
	/**
	 * Text between the first '[' and the first ']' of the group's mapModalKey, or "0" when the key
	 * has no bracket pair. For example "visits[2].parts[5]" gives "2".
	 */
	String index;
	/**
	 * Text between the last '[' and the last ']' of the same key, so "visits[2].parts[5]" gives
	 * "5". A key with a single bracket pair yields the same value as index.
	 */
	String repeatedIndex;
	ArrayList<MZMetaAttrs> sectionAttrs;
	/**
	 * Snapshot of the activity's domain JSON taken at construction. loadRepeatedFields counts
	 * items from this snapshot. The copy, delete and tap handlers read the activity's current
	 * domObjJSonString again instead.
	 */
	String domObjJSonString = null;
	public MZSectionFragment parentFragment = null;
	View itemView = null;
    /**
     * Clone of the group metadata for the row built most recently. It is overwritten on every loop
     * pass, so once a build finishes it holds the last row's clone. The options and copy handlers
     * read repeatModalKey from it.
     */
    MZMetaField updFieldObj = null;
    LinearLayout deleteSchedule,editSchedule;
    RelativeLayout repeatable_fg_headerLayout;
	int idNum;
	/**
	 * Starts at 0, because idNum still has its default value when this initializer runs.
	 * loadRepeatedFields keeps adding to it on every row of every rebuild, and it is never reset.
	 */
	int tempIdNum = idNum;
	LinearLayout actionsLayout, multiOptionsLayout;
    LinearLayout noTechActionsLayout;
	TextView fgDetailsTxt, actions_icon_txt, time_report_icon_txt, attendance_icon_txt,  preaudit_icon_txt;
    TextView copySelFG, deleteSelFG, selAllFG, close_multi_options_icon, selectedNumText;

    TextView options_icon_txt;
    TextView options_icon_edit;
    TextView options_copy_icon;
    TextView check_icon_txt;
    LinearLayout repeat_fg_main_layout;
    LinearLayout repeat_fg_technician_layout;
    TextView left_header;
    TextView right_header;
    TextView textTechName, textTechStatus, textTechEmail, textTechRequests, textTechSchudelStart, textTechSchudelEnd, textTechTotalWorkTime;
    TextView txtDelete, txtEdit, txtIconDelete, txtIconEdit;
	public boolean isMultiSelectEnabled = false;
    LinearLayout new_repeat_fg_main_layout;

    TextView item_view_title, item_view_desc;
    MZFieldGroupDetailsDialog curFieldGroupDetailsDialog, curFGFieldGroupDetailsDialog;
	LinearLayout no_items_layout, repeatable_fg_mainlayout, repeatingItemsLayout;
	TextView no_items_text;

	/**
	 * Selection state per row, keyed by the row index as a string ("0", "1", ...), with the value
	 * "Y" for selected and "N" otherwise. It survives rebuilds, and getSelectedItemArr turns it
	 * into row indices for deletion.
	 */
	HashMap<String, String> selMap = new HashMap<String, String>();
	/**
	 * Tracks which icon the select-all toggle shows. toggleStateForGivenKey clears it whenever a
	 * single row is deselected.
	 */
	public boolean selectAllFieldsChecked =  false;
	/**
	 * When true, a row tap opens showFGDetails instead of showDetails. The two differ in which
	 * activity fields they register the dialog under.
	 */
	public boolean isFromFG = false;
	public boolean nonEditableRepeat = false;
	/**
	 * Any non-null value removes "Delete" from the row options menu. Only the value "Y" also
	 * blocks the long press from switching multi-select mode.
	 */
	public String hideDeleteIcon = null;
	public String hidefieldGroupTitle = null;
	public String hideDeletionParticular = null;
	/**
	 * Value of the group's isActionsType attribute. When it is "Y", rows use the technician card
	 * and the multi-delete button does nothing.
	 */
	private String isActionsType = null;
    private boolean appProperty_EnableAMPMFormat=false;

	public MZRepeatableFieldGroup(AppCompatActivity mzContext, MZMetaField fieldObj,MZDomainUtils domUtils2,
                                  HashMap<String, HashMap<String, String>> aliasMap, ArrayList<MZMetaAttrs> attrs) {
		this.mzContext = mzContext;
		// The inflater and the icon font are obtained once here and reused for every row on each
		// rebuild.
		mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = fieldObj;
		typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
		// attrArr must be assigned before getIndex and getRepeatedIndex run, because the
		// one-argument getValueForKey reads this.attrArr to find mapModalKey.
		this.attrArr = fieldObj.getAttrs();
		this.domUtils = domUtils2;
		this.aliasAttrMap = MZDomainUtils.loadFieldAttrMap(fieldObj);
		this.index = getIndex();
		this.sectionAttrs = attrs;
		this.repeatedIndex = getRepeatedIndex();
		// Casts the context without a check, so this widget can only be built inside an
		// MZBaseDyActivity; any other context throws ClassCastException here.
		domObjJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;

		// nonEditableRepeat changes only when the attribute exists and has a value. "Y" in any
		// case sets it, and any other value clears it.
		MZMetaAttrs nonEdiabatable = MZDomainUtils.getAttrFromList("nonEditableRepeat", attrArr);
		if(nonEdiabatable != null && nonEdiabatable.getValue() != null){
			if(nonEdiabatable.getValue().equalsIgnoreCase("Y")){
				nonEditableRepeat = true;
			}else{
				nonEditableRepeat = false;
			}
		}
		isActionsType = MZDomainUtils.getValueFrmAttrs("isActionsType", fieldObj.getAttrs());
		hideDeleteIcon = MZDomainUtils.getValueFrmAttrs("hideDeleteIcon", attrArr);
		hidefieldGroupTitle = MZDomainUtils.getValueFrmAttrs("hidefieldGroupTitle",attrArr);

        // AM/PM display of the technician schedule dates is switched on only when the app property
        // enableAMPMFormat equals "yes", ignoring case.
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mzContext, "enableAMPMFormat") != null &&
                CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mzContext, "enableAMPMFormat").equalsIgnoreCase("yes")) {
            appProperty_EnableAMPMFormat = true;
        } else {
            appProperty_EnableAMPMFormat = false;
        }

	}

	/**
	 * Uses lastIndexOf for both brackets independently. "a[1].b[3]" gives "3", while a key without
	 * both brackets, or with no mapModalKey attribute, gives "0".
	 */
	private String getRepeatedIndex() {

		String mapModelKey = getValueForKey("mapModalKey");
		String rIndex = "0";
		if (mapModelKey != null) {

			int startInd = mapModelKey.lastIndexOf('[');
			int endInd = mapModelKey.lastIndexOf(']');
			if (startInd != -1 && endInd != -1) {
				rIndex = mapModelKey.substring(startInd + 1, endInd);
				Log.e("MZFGVIEW", "RepeatedIndex is : " + rIndex);
			} else {
				rIndex = "0";
			}
		}
		return rIndex;
	}

	/**
	 * Uses indexOf for both brackets, so only the first pair counts. "a[1].b[3]" gives "1";
	 * otherwise the result defaults to "0" as in getRepeatedIndex.
	 */
	private String getIndex() {

		String mapModelKey = getValueForKey("mapModalKey");
		String index = "0";
		if (mapModelKey != null) {

			int startInd = mapModelKey.indexOf('[');
			int endInd = mapModelKey.indexOf(']');
			if (startInd != -1 && endInd != -1) {
				index = mapModelKey.substring(startInd + 1, endInd);
				Log.e("MZFGVIEW", "Index is : " + index);
			} else {
				index = "0";
			}
		}
		return index;
	}

	/**
	 * Inflates the group container, caches its toolbar views, attaches the toolbar listeners, sets
	 * the title and builds the rows. isMultiSelectEnabled is kept between calls, so a rebuilt view
	 * can open already in multi-select mode.
	 */
	@Override
	public View getView(int idNum) throws UIException {
		this.idNum = idNum;
		View mainView = mzInfalter.inflate(R.layout.mzrepeatable_field_group_layout, null);
		try {
			// setId failures are logged and ignored, so the view is still returned without the
			// requested id.
			mainView.setId(idNum);
		}
		catch(Exception e) {
			Log.e("ERR -- ","MZFieldGroupSectionView - setId : "+e.getMessage() );
			e.printStackTrace();
		}
		fgDetailsTxt = (TextView) mainView.findViewById(R.id.fgDetailsTxt);
		no_items_text = (TextView) mainView.findViewById(R.id.no_items_text);
		copySelFG = (TextView) mainView.findViewById(R.id.copySelFG);
		deleteSelFG = (TextView) mainView.findViewById(R.id.deleteSelFG);
		selAllFG = (TextView) mainView.findViewById(R.id.selAllFG);
		close_multi_options_icon = (TextView) mainView.findViewById(R.id.close_multi_options_icon);
		selectedNumText = (TextView) mainView.findViewById(R.id.selectedNumText);

		copySelFG.setTypeface(typeface);
		deleteSelFG.setTypeface(typeface);
		selAllFG.setTypeface(typeface);
		close_multi_options_icon.setTypeface(typeface);

		repeatingItemsLayout = (LinearLayout) mainView.findViewById(R.id.repeatingItemsLayout);
		repeatable_fg_mainlayout = (LinearLayout) mainView.findViewById(R.id.repeatable_fg_mainlayout);
		no_items_layout = (LinearLayout) mainView.findViewById(R.id.no_items_layout);
		multiOptionsLayout = (LinearLayout) mainView.findViewById(R.id.multiOptionsLayout);

		// A hidden title also hides the multi-select toolbar. It is made visible again below only
		// if multi-select is already on.
		if(hidefieldGroupTitle != null && hidefieldGroupTitle.equalsIgnoreCase("Y")){
			fgDetailsTxt.setVisibility(View.GONE);
			multiOptionsLayout.setVisibility(View.GONE);
		}

		if(isMultiSelectEnabled){
			multiOptionsLayout.setVisibility(View.VISIBLE);
		}

		// Leaving multi-select resets both flags and the select-all icon. It then rebuilds with
		// initUpdate true, which writes "N" back for every editable row.
		close_multi_options_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				isMultiSelectEnabled = false;
				selectAllFieldsChecked = false;
				selAllFG.setText(R.string.ICON_UNCHECK_ALL);
				multiOptionsLayout.setVisibility(View.INVISIBLE);

				if(hidefieldGroupTitle != null && hidefieldGroupTitle.equalsIgnoreCase("Y")){
					fgDetailsTxt.setVisibility(View.GONE);
					multiOptionsLayout.setVisibility(View.GONE);
				}else{
					fgDetailsTxt.setVisibility(View.VISIBLE);
				}

				loadRepeatedFields(true);
			}
		});

		// The copy-selected button only writes selMap to the log as JSON.
		copySelFG.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.e("SEL MAP", "" + new Gson().toJson(selMap));

			}
		});

		// Multi-delete applies only to groups that are not action type. It needs at least one row
		// marked "Y" and uses the group's repeatModalKey as the array to delete from.
		deleteSelFG.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(isActionsType != null && isActionsType.equalsIgnoreCase("Y")){
					// multi delete is not offered for action type groups

				}else{

					int[] selectedItems = getSelectedItemArr(selMap);
					if (selectedItems != null && selectedItems.length > 0) {
						String repeatmKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", fieldObj.getAttrs());
						showMultipleItemDeleteDialog(repeatmKey, mzContext, selectedItems);
					} else {
						Toast.makeText(mzContext, "Select items to delete", Toast.LENGTH_LONG).show();
					}

				}
			}
		});
		
		// Each tap flips between selecting and clearing every row already known in selMap. Both
		// paths rebuild the rows through selectAll or unSelectAll.
		selAllFG.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(selectAllFieldsChecked){
					selectAllFieldsChecked  = false;
					selAllFG.setText(R.string.ICON_UNCHECK_ALL);
					unSelectAll();
				}else{
					selectAllFieldsChecked  = true;
					selAllFG.setText(R.string.ICON_CHECK_ALL);
					selectAll();
				}
			}
		});

		// The heading gets " Details" appended unless the label already ends with "details",
		// ignoring case and surrounding spaces. "Parts" becomes "Parts Details", while "Item
		// details" is kept as it is.
		String fgTitle = getStringDisplayValue(fieldObj.getLabel().getIntl());
		if(fgTitle.toLowerCase().trim().endsWith("details")){
			fgDetailsTxt.setText(fgTitle);
		}else{
			fgDetailsTxt.setText(fgTitle+" Details");
		}
		// Rows are built with initUpdate true, so each editable row starts unselected in selMap
		// before the empty-list message is applied.
		loadRepeatedFields(true);

		// The defaultValue attribute, when present, replaces the text shown when the group has no
		// items.
		String noItemMsg = MZDomainUtils.getValueFrmAttrs("defaultValue", fieldObj.getAttrs());
		if(noItemMsg != null){
			no_items_text.setText(noItemMsg);
		}
		return mainView;
	}
	/**
	 * Runs at the end of each row build, so updFieldObj and the option/check icon fields still
	 * belong to the current row. When hideDeletePaticular is "Y" and its formula resolves to a
	 * non-empty value in the construction-time domain JSON, the row loses its menu and check
	 * icons. The row is also dropped from selMap, so multi-delete cannot include it.
	 */
	private void checkHideDeleteAttr(String rowKey) {
		if(updFieldObj != null) {
			hideDeletionParticular = MZDomainUtils.getValueFrmAttrs("hideDeletePaticular", updFieldObj.getAttrs());
			 MZMetaAttrs hideDeleteModelKey = MZDomainUtils.getAttrFromList("hideDeletePaticular", updFieldObj.getAttrs());
			if(hideDeleteModelKey != null) {
				String hideDeleteValue = MZDomainUtils.getValueForKey(hideDeleteModelKey.getFormula(), domObjJSonString);
				if (hideDeletionParticular != null && hideDeletionParticular.equalsIgnoreCase("Y") && hideDeleteValue != null && hideDeleteValue.length() > 0) {
					options_icon_txt.setVisibility(View.GONE);
					check_icon_txt.setVisibility(View.GONE);
					if (selMap != null && selMap.containsKey(rowKey)) {
						selMap.remove(rowKey);
					}
				}
			}
		}
	}

	

	/**
	 * Collects keys marked "Y" and parses each as an int, returning null when none are selected.
	 * The order follows HashMap iteration, not row order. For example {"0":"Y","1":"N","2":"Y"}
	 * yields 0 and 2 in some order. A key that fails to parse leaves 0 in its slot.
	 */
	private int[] getSelectedItemArr(HashMap<String, String> selMap2) {
		int[] indeArray = null;
		ArrayList<String> arrayList = new ArrayList<String>();
		for (String to_key : selMap2.keySet()) {

			if (selMap2.get(to_key) != null && selMap2.get(to_key).equalsIgnoreCase("Y")) {
				arrayList.add(to_key);
			}
		}

		if (arrayList.size() > 0) {
			indeArray = new int[arrayList.size()];
			for (int k = 0; k < arrayList.size(); k++) {
				try {
					indeArray[k] = Integer.parseInt(arrayList.get(k).trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.e("SEL ITEMS", " " + new Gson().toJson(indeArray));
			return indeArray;
		}

		return null;

	}

	/**
	 * Rebuilds every row from scratch. initUpdate true resets the selection of editable rows to
	 * "N"; false keeps selMap, so selection taps and select-all can redraw without losing state.
	 */
	private void loadRepeatedFields(boolean initUpdate) {

		String mapModelKey = getValueForKey("mapModalKey", attrArr);
		// The item count comes from the construction-time JSON snapshot. With a zero count, or any
		// JSON error inside the count, the empty-state layout is shown instead of rows.
		int size = getRepeatableCountFromDomain(mapModelKey, domObjJSonString);

		MZDomainUtils.getValueFrmAttrs("titleModalKey", attrArr);
		if(size == 0){
			no_items_layout.setVisibility(View.VISIBLE);
			repeatingItemsLayout.setVisibility(View.GONE);
		}else{
			// Old rows are removed first, because every call inflates a fresh view for each item.
			repeatingItemsLayout.removeAllViews();
			for(int i = 0; i < size; i++){
				// Options menu entries for this row only. The options icon's listener captures
				// this list, so each row keeps its own.
				final ArrayList<String> optionItems = new ArrayList<String>();
				if(hideDeleteIcon==null){
					optionItems.add("Delete");
				}
				// Each item gets its own deep copy of the group metadata with the index
				// placeholder replaced by i. Child model keys therefore point at item i of the
				// domain array.
				final MZMetaField updField = updateFieldObject(fieldObj,i);
				updFieldObj = updField;
				String fgTitle = MZDomainUtils.getValueFrmAttrs("titleModalKey", updField.getAttrs());
				// The group's "editable" formula is evaluated against the current domain. A true
				// result keeps the row out of multi-select toggling and hides its option, copy and
				// check icons.
				final boolean isNonEditable = domUtils.evalFormula(this.mzContext, MZDomainUtils.getFormulaFrmAttrs("editable", updField.getAttrs()));
				// Re-read from the row clone and shadows the field of the same name for the rest
				// of this loop pass. The options dialog and loadSumaryDesc still use the field.
				final String isActionsType = MZDomainUtils.getValueFrmAttrs("isActionsType", updField.getAttrs());
				// A model key resolved later. For technicians on action-type groups, it decides
				// whether the row is added at all.
				String hideDelete = MZDomainUtils.getValueFrmAttrs("repeatableCondition",updField.getAttrs());
				// JSON text mapping card slots (name, status, email, requestCode, schStardDate,
				// schEndDate, totalTime) to model keys. Each slot is resolved through domUtils
				// when filling the technician card.
				String techobjKeys = MZDomainUtils.getValueFrmAttrs("techCardMapModelKeys", updField.getAttrs());
				String enableCopy=MZDomainUtils.getValueFrmAttrs("enableCopy",updField.getAttrs());
				String allowedActions[] = null;
				if(MZDomainUtils.getValueFrmAttrs("allowedTechActions", updField.getAttrs()) != null){
					allowedActions = MZDomainUtils.getValueFrmAttrs("allowedTechActions", updField.getAttrs()).split(",");
				}
				final int curIndex = i;
				// The view fields below are reassigned on each pass, so after the loop they refer
				// to the last row. Listeners therefore read row data from their own view's tags
				// rather than from these fields.
				itemView = mzInfalter.inflate(R.layout.mzrepeatable_layout_item_view, null);
				item_view_title = (TextView) itemView.findViewById(R.id.item_view_title);
				item_view_desc = (TextView) itemView.findViewById(R.id.item_view_desc);
				options_icon_txt = (TextView) itemView.findViewById(R.id.options_icon_txt);
				options_icon_edit = (TextView) itemView.findViewById(R.id.options_icon_edit);
				options_copy_icon = (TextView) itemView.findViewById(R.id.options_copy_txt);
				check_icon_txt = (TextView) itemView.findViewById(R.id.check_icon_txt);
				repeatable_fg_headerLayout = (RelativeLayout) itemView.findViewById(R.id.repeatable_fg_headerLayout);
				repeat_fg_main_layout = (LinearLayout) itemView.findViewById(R.id.repeat_fg_main_layout);
				left_header = (TextView) itemView.findViewById(R.id.left_header);
				right_header = (TextView) itemView.findViewById(R.id.right_header);
				repeat_fg_technician_layout = (LinearLayout) itemView.findViewById(R.id.repeat_fg_technician_layout);
				actionsLayout = (LinearLayout) itemView.findViewById(R.id.actionsLayout);
				actions_icon_txt = (TextView) itemView.findViewById(R.id.more_icon);
				time_report_icon_txt = (TextView) itemView.findViewById(R.id.time_report_icon_txt);
				attendance_icon_txt = (TextView) itemView.findViewById(R.id.attendance_icon_txt);
				preaudit_icon_txt = (TextView) itemView.findViewById(R.id.preaudit_icon_txt);
				textTechName = (TextView) itemView.findViewById(R.id.textTechnicianName);
				textTechStatus = (TextView) itemView.findViewById(R.id.textStatus);
				textTechEmail = (TextView) itemView.findViewById(R.id.text_tech_mail_value);
				textTechRequests = (TextView) itemView.findViewById(R.id.text_request_value);
				textTechSchudelStart = (TextView) itemView.findViewById(R.id.text_schedule_start_value);
				textTechSchudelEnd = (TextView) itemView.findViewById(R.id.text_schedule_end_value);
				textTechTotalWorkTime = (TextView) itemView.findViewById(R.id.text_ttl_wrk_time_value);
				noTechActionsLayout = (LinearLayout) itemView.findViewById(R.id.noTechActionsLayout);
				deleteSchedule = (LinearLayout) itemView.findViewById(R.id.deleteSchedule);
				editSchedule = (LinearLayout) itemView.findViewById(R.id.editSchedule);
				txtIconDelete = (TextView) itemView.findViewById(R.id.txtIconDelete);
				txtIconEdit = (TextView) itemView.findViewById(R.id.txtIconEdit);
				txtEdit = (TextView) itemView.findViewById(R.id.txtEdit);
				txtDelete = (TextView) itemView.findViewById(R.id.txtDelete);

				actions_icon_txt.setTypeface(typeface);
				time_report_icon_txt.setTypeface(typeface);
				attendance_icon_txt.setTypeface(typeface);
				preaudit_icon_txt.setTypeface(typeface);



				// For this client check, the attendance and pre-audit icons and their separators
				// are removed from every row.
				if(Utils.getInstance().isAClient("csmd")){
					View attendanceView = itemView.findViewById(R.id.view_attendance_icon_txt);
					View preauditView = itemView.findViewById(R.id.view_preaudit_icon_txt);
					preaudit_icon_txt.setVisibility(View.GONE);
					attendance_icon_txt.setVisibility(View.GONE);
					attendanceView.setVisibility(View.GONE);
					preauditView.setVisibility(View.GONE);
				}

				txtIconDelete.setTypeface(typeface);
				txtIconEdit.setTypeface(typeface);
				txtEdit.setText(LocalizationHelper.getInstance().getLocaleString(this.mzContext.getResources().getString(R.string.edit),"Edit"));
				txtDelete.setText(LocalizationHelper.getInstance().getLocaleString(this.mzContext.getResources().getString(R.string.locale_label_delete),"Delete"));

				// Action-type rows show the header and technician card and hide the generic body.
				// Outside view mode they show the "more" icon; in view mode the edit and delete
				// schedule buttons are made invisible instead.
				if(isActionsType != null && isActionsType.equalsIgnoreCase("Y")){
					if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
						actions_icon_txt.setVisibility(View.VISIBLE);
					} else {
						editSchedule.setVisibility(View.INVISIBLE);
						deleteSchedule.setVisibility(View.INVISIBLE);
					}
					options_icon_edit.setVisibility(View.VISIBLE);
					repeatable_fg_headerLayout.setVisibility(View.VISIBLE);
					repeat_fg_technician_layout.setVisibility(View.VISIBLE);
					repeat_fg_main_layout.setVisibility(View.GONE);

				}else{
					repeat_fg_main_layout.setVisibility(View.VISIBLE);
					repeatable_fg_headerLayout.setVisibility(View.GONE);
					repeat_fg_technician_layout.setVisibility(View.GONE);
					actions_icon_txt.setVisibility(View.GONE);
					options_icon_edit.setVisibility(View.GONE);
				}
				// Every technician action view carries the action name as its plain tag and the
				// row index under the key R.id.actions_icon_txt. The click is forwarded to the
				// activity's performActions only when the activity is an MZActivity or an
				// MZActivity_Edit_SO.
				actions_icon_txt.setTag("techActions");
				actions_icon_txt.setTag(R.id.actions_icon_txt,curIndex);
				actions_icon_txt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mzContext instanceof MZActivity){

							((MZActivity)mzContext).performActions(v);
						}else if(mzContext instanceof MZActivity_Edit_SO){
							((MZActivity_Edit_SO)mzContext).performActions(v);
						}
					}
				});

				time_report_icon_txt.setTag("Time Reported");
				time_report_icon_txt.setTag(R.id.actions_icon_txt,curIndex);
				time_report_icon_txt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mzContext instanceof MZActivity){

							((MZActivity)mzContext).performActions(v);
						}
						else if(mzContext instanceof MZActivity_Edit_SO){
							((MZActivity_Edit_SO)mzContext).performActions(v);
						}
					}
				});

				attendance_icon_txt.setTag("Attendance Report");
				attendance_icon_txt.setTag(R.id.actions_icon_txt,curIndex);
				attendance_icon_txt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mzContext instanceof MZActivity){

							((MZActivity)mzContext).performActions(v);
						}else if(mzContext instanceof MZActivity_Edit_SO){
							((MZActivity_Edit_SO)mzContext).performActions(v);
						}
					}
				});

				preaudit_icon_txt.setTag("Pre-Audit");
				preaudit_icon_txt.setTag(R.id.actions_icon_txt,curIndex);
				preaudit_icon_txt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mzContext instanceof MZActivity){

							((MZActivity)mzContext).performActions(v);
						}else if(mzContext instanceof MZActivity_Edit_SO){
							((MZActivity_Edit_SO)mzContext).performActions(v);
						}
					}
				});

				editSchedule.setTag("ActionEdit");
				editSchedule.setTag(R.id.actions_icon_txt,curIndex);
				editSchedule.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mzContext instanceof MZActivity){

							((MZActivity)mzContext).performActions(v);
						}else if(mzContext instanceof MZActivity_Edit_SO){
							((MZActivity_Edit_SO)mzContext).performActions(v);
						}
					}
				});

				deleteSchedule.setTag("techDelete");
				deleteSchedule.setTag(R.id.actions_icon_txt,curIndex);
				deleteSchedule.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mzContext instanceof MZActivity){

							((MZActivity)mzContext).performActions(v);
						}else if(mzContext instanceof MZActivity_Edit_SO){
							((MZActivity_Edit_SO)mzContext).performActions(v);
						}

					}
				});
				// "Copy" follows "Delete" in the menu, so the dialog's item positions depend on
				// which of the two attributes are set.
				if(enableCopy != null && enableCopy.equalsIgnoreCase("Y")){
					optionItems.add("Copy");
				}
				options_icon_txt.setTypeface(typeface);
				options_icon_edit.setTypeface(typeface);
				options_copy_icon.setTypeface(typeface);
				check_icon_txt.setTypeface(typeface);
				// Plain tags hold the row index as text. The Delete path of showOptionsDialog
				// parses it as the position to delete, and the copy icon parses it and adds one.
				options_icon_txt.setTag(""+i);
				options_copy_icon.setTag(""+i);

				if(isActionsType != null && isActionsType.equalsIgnoreCase("Y")){
					options_icon_edit.setTag("ActionEdit");
				}
				options_icon_edit.setTag(R.id.actions_icon_txt,curIndex);
				options_icon_edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mzContext instanceof MZActivity){

							((MZActivity)mzContext).performActions(v);
						}else if(mzContext instanceof MZActivity_Edit_SO){
							((MZActivity_Edit_SO)mzContext).performActions(v);
						}
					}
				});

				// For action-type rows the plain tag is replaced by the action name "techDelete".
				// That path goes to showTechDeleteDialog without parsing an index, and the index
				// stays under the keyed tag set next.
				if(isActionsType != null && isActionsType.equalsIgnoreCase("Y")) {
					options_icon_txt.setTag("techDelete");
				}
				options_icon_txt.setTag(R.id.actions_icon_txt,curIndex);
				options_copy_icon.setTag(R.id.options_copy_txt, curIndex);

				options_icon_txt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showOptionsDialog(v, optionItems);
					}
				});

				// Copies this row into the array named by repeatModalKey at the position after it,
				// so a tag of "2" inserts at 3. An unparsable tag inserts at 0. The fresh domain
				// JSON and the meta summary stored under the SB_NAME storage name plus
				// "_META_JSON" are then handed to the activity's updateAndReloadUI.
				options_copy_icon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						String domJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
						domUtils = MZDomainUtils.getInstance(domJSonString);
						String mapModelKey=MZDomainUtils.getValueFrmAttrs("repeatModalKey", updFieldObj.getAttrs());
						MZDomainUtils.getValueFrmAttrs("mapModalKey", updFieldObj.getAttrs());
						int copyindex = 0;
						
						if (v.getTag() != null) {

							try {
								copyindex = Integer.parseInt(v.getTag().toString().trim());
								copyindex++;

							} catch (Exception e) {
								Log.e("ERR", "Failed to convert tag into index");
								e.printStackTrace();
								copyindex = 0;
							}
						}


						if (mzContext instanceof MZBaseDyActivity) {
							domUtils.copyItem(mapModelKey, mzContext, copyindex,

									((MZBaseDyActivity) mzContext).SB_NAME);


							domJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
							domUtils = MZDomainUtils.getInstance(domJSonString);
							if (mzContext instanceof MZActivity) {
								try {
									((MZActivity) mzContext).updateAndReloadUI(domJSonString,
											new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext,
													Utils.getInstance().getMetaStorageName(mzContext,
															((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"),
													MZMetaSummary.class),
											0);
								} catch (Exception e) {
									Log.e("Err", " while refresh after delete");
									e.printStackTrace();
								}

							}
							if (mzContext instanceof MZActivity_Edit_SO) {

								try {
									((MZActivity_Edit_SO) mzContext).updateAndReloadUI(domJSonString,
											new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext,
													Utils.getInstance().getMetaStorageName(mzContext,
															((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"),
													MZMetaSummary.class),
											0);
								} catch (Exception e) {
									Log.e("Err", "MZActivity_Edit_SO while refresh after copy");
									Log.e("Err", "Exception : " + e.getMessage());
									e.printStackTrace();
								}
								
							}

						}
					}
				});



				// titleModalKey is a model key, so the title is its value for this item. Without
				// it, the group label is used instead.
				String name = "";
				if(fgTitle != null){
					name = domUtils.getValue(fgTitle);
				}else{
					name = getStringDisplayValue(updField.getLabel().getIntl());
				}

				// The literal NO_TITLE_REQUIRED blanks the title. Otherwise a null value, or the
				// text "null", shows as "Not available".
				if (fgTitle != null && fgTitle.equalsIgnoreCase("NO_TITLE_REQUIRED")) {
					item_view_title.setText("");
				} else {

					if (name == null || name.trim().equalsIgnoreCase("null")) {
						name = "Not available";
					}
					item_view_title.setText(name.trim());
				}

				String resultSummary = loadSumaryDesc(updField);
				item_view_desc.setText(resultSummary);
				// The technician card is filled only for action-type rows with a non-empty
				// techCardMapModelKeys attribute. Any exception inside the fill leaves the
				// remaining card fields unset, but the row is still added.
				if(isActionsType != null && isActionsType.equalsIgnoreCase("Y")){
					if(techobjKeys != null && !techobjKeys.isEmpty()){
						try {

							options_icon_txt.setVisibility(View.GONE);
							options_icon_edit.setVisibility(View.GONE);
							check_icon_txt.setVisibility(View.GONE);
							JSONObject techObj = new JSONObject(techobjKeys);
							// Users in the technician group do not see the name slot.
							if (Utils.getInstance().getGroupName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME).equalsIgnoreCase("technician")) {
								textTechName.setVisibility(View.GONE);
							}
							textTechName.setText(domUtils.getValue(techObj.optString( "name")));
							// For SERVICE_ORDER screens under this client check, the status values
							// "Clocked-In" and "Clocked-Out" are shown as "Checked-In" and
							// "Checked-Out". Other values pass through unchanged.
							if(((MZBaseDyActivity) mzContext).SB_NAME != null  && ((MZBaseDyActivity) mzContext).SB_NAME.equalsIgnoreCase("SERVICE_ORDER")
								&& Utils.getInstance().isAClient("WARREN")){
								if(domUtils.getValue(techObj.optString( "status")) != null){
									if(domUtils.getValue(techObj.optString( "status")).equalsIgnoreCase("Clocked-In")){
										textTechStatus.setText("Checked-In");
									}else if(domUtils.getValue(techObj.optString( "status")).equalsIgnoreCase("Clocked-Out")){
										textTechStatus.setText("Checked-Out");
									}else{
										textTechStatus.setText(domUtils.getValue(techObj.optString("status")));
									}
								}

						  }else{
								textTechStatus.setText(domUtils.getValue(techObj.optString("status")));
							  }
							textTechEmail.setText(domUtils.getValue((techObj.optString("email"))));
							// When tech actions are not disabled and the user is in the technician
							// group, the action bar appears only on the card whose email matches
							// the session user's email.
							if (!AccessControlManager.getInstance().isFeatureIncluded(mzContext, "FEATURE_DISABLE_TECH_ACTIONS")) {
								noTechActionsLayout.setVisibility(View.GONE);
								if (Utils.getInstance().getGroupName(mzContext, "SERVICE_ORDER") != null && Utils.getInstance().getGroupName(mzContext, "SERVICE_ORDER").equalsIgnoreCase("technician")) {
									if (domUtils.getValue((techObj.optString("email"))).equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(mzContext).getEmail())) {
										actionsLayout.setVisibility(View.VISIBLE);
									} else {
										actionsLayout.setVisibility(View.GONE);
									}
								}
							}else{
								// With tech actions disabled, non-technician users see the status
								// and the no-actions layout, and one client check also hides
								// schedule deletion. Technicians see neither layout.
								if(Utils.getInstance().getGroupName(mzContext, "SERVICE_ORDER")!=null && !Utils.getInstance().getGroupName(mzContext, "SERVICE_ORDER").equalsIgnoreCase("technician")){
									textTechStatus.setVisibility(View.VISIBLE);
									noTechActionsLayout.setVisibility(View.VISIBLE);
									actionsLayout.setVisibility(View.GONE);
									if(Utils.getInstance().isAClient("bluestar")){
										deleteSchedule.setVisibility(View.GONE);
									}
								}else{
									noTechActionsLayout.setVisibility(View.GONE);
									actionsLayout.setVisibility(View.GONE);
								}
							}

							// only the allowed actions stay visible
							if(allowedActions != null && allowedActions.length> 0){
								// Allowed actions keep their icons and the others are hidden.
								// Names are compared in lower case.
								boolean keepTime = false, keepAttendance = false, keepPreaudit = false, keepMore = false;
								// Each listed name forces the action bar visible. For example
								// "TimeReport,more" keeps the time report and more icons and hides
								// attendance and pre-audit with their separators. A list
								// containing only unknown names hides nothing.
								for (String allowedAction : allowedActions){
									actionsLayout.setVisibility(View.VISIBLE);
									switch ((allowedAction.toLowerCase())) {
										case "timereport":
											keepTime = true;
											break;
										case "attenacereport":
											keepAttendance = true;
											break;
										case "preaudit":
											keepPreaudit = true;
											break;
										case "more":
											keepMore = true;
											break;

									}
								}
								if (keepTime || keepAttendance || keepPreaudit || keepMore) {
									if (!keepMore) {
										actions_icon_txt.setVisibility(View.GONE);
									}
									if (!keepTime) {
										time_report_icon_txt.setVisibility(View.GONE);
										itemView.findViewById(R.id.view_reporttime).setVisibility(View.GONE);
									}
									if (!keepAttendance) {
										attendance_icon_txt.setVisibility(View.GONE);
										itemView.findViewById(R.id.view_attendance_icon_txt).setVisibility(View.GONE);
									}
									if (!keepPreaudit) {
										preaudit_icon_txt.setVisibility(View.GONE);
										itemView.findViewById(R.id.view_preaudit_icon_txt).setVisibility(View.GONE);
									}
								}
							}

							// An empty or unresolved request code shows "All".
							if(domUtils.getValue(techObj.optString("requestCode")) != null && !domUtils.getValue(techObj.optString("requestCode")).isEmpty()){
								textTechRequests.setText(domUtils.getValue(techObj.optString("requestCode")));
							}else{
								textTechRequests.setText("All");
							}


							// With AM/PM enabled, the date is split into "dt" and "tm" parts and
							// the time is converted to meridian form. The parts are rejoined with
							// a space only when both are present; otherwise the raw value is
							// shown.
							if(techObj.optString("schStardDate") != null) {
								String date = domUtils.getValue(techObj.optString("schStardDate"));
								if (date != null) {
									if (appProperty_EnableAMPMFormat) {
										String dateStr = null;
										String timeStr = null;

										HashMap<String, String> dateTimeMap = CommonUtilities.getInstance().getDateTimeIndividually(mzContext, date.trim());
										if (dateTimeMap != null && dateTimeMap.size() > 0) {
											if (dateTimeMap.containsKey("dt") && dateTimeMap.get("dt") != null) {
												dateStr = dateTimeMap.get("dt");
											}

											if (dateTimeMap.containsKey("tm") && dateTimeMap.get("tm") != null) {
												timeStr =CommonUtilities.getInstance().getMeridianTimeAsString (dateTimeMap.get("tm"));
											}

											if (dateStr != null && timeStr != null) {
												date = dateStr + " " + timeStr;
											}
										}
									}
									textTechSchudelStart.setText(date);
								}
							}
							// The end date goes through the same split-and-rejoin steps as the
							// start date.
							if(techObj.optString("schEndDate") != null) {
								String date = domUtils.getValue(techObj.optString("schEndDate"));
								if (date != null) {
									if (appProperty_EnableAMPMFormat) {
										String dateStr = null;
										String timeStr = null;

										HashMap<String, String> dateTimeMap = CommonUtilities.getInstance().getDateTimeIndividually(mzContext, date.trim());
										if (dateTimeMap != null && dateTimeMap.size() > 0) {
											if (dateTimeMap.containsKey("dt") && dateTimeMap.get("dt") != null) {
												dateStr = dateTimeMap.get("dt");
											}

											if (dateTimeMap.containsKey("tm") && dateTimeMap.get("tm") != null) {
												timeStr = CommonUtilities.getInstance().getMeridianTimeAsString (dateTimeMap.get("tm"));
											}

											if (dateStr != null && timeStr != null) {
												date = dateStr + " " + timeStr;
											}
										}

									}

									textTechSchudelEnd.setText(date);
								}
							}
							// totalTime must resolve to whole seconds for Long.parseLong. A
							// non-numeric value throws and lands in the catch below.
							if(domUtils.getValue(techObj.optString("totalTime")) != null){
								textTechTotalWorkTime.setText(CommonUtilities.getInstance().getDisplayTimeFromSec(Long.parseLong((domUtils.getValue(techObj.optString("totalTime"))))));
							}


						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				 // Adds (i+1)*10+i on each pass. Starting from 0, rows 0, 1 and 2 give 10, 31 and
				 // 63. Later rebuilds continue from the last value.
				 tempIdNum = tempIdNum +( (i+1) * 10) +i;
				itemView.setId(itemView.getId() + (tempIdNum));
				// Both the row and its body carry the row clone. The body also stores the row
				// index under R.id.repeat_fg_main_layout for selection toggling.
				itemView.setTag(updField);
				repeat_fg_main_layout.setTag(updField);
				repeat_fg_main_layout.setTag(R.id.repeat_fg_main_layout,""+i);
				// In multi-select mode an editable row toggles its selection and triggers a
				// rebuild. Otherwise the tap reads the current domain JSON and opens the details
				// dialog for the tagged clone, titled with the label's locale-1 text. The dialog
				// id uses tempIdNum as it stands at tap time, plus 189.
				repeat_fg_main_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (isMultiSelectEnabled && !isNonEditable) {

							toggleStateForGivenKey(v.getTag(R.id.repeat_fg_main_layout).toString().trim());
							loadRepeatedFields(false);
						} else {
							String domJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
							domUtils = MZDomainUtils.getInstance(domJSonString);
							if(v.getTag() != null && (v.getTag() instanceof MZMetaField)){
								if(isFromFG){
									showFGDetails(mzContext, (MZMetaField)v.getTag(),((MZMetaField)v.getTag()).getFieldList(), domUtils, (tempIdNum + 189), MZDomainUtils.getDispValue(((MZMetaField)v.getTag()).getLabel().getIntl(),1));
								}else{
									showDetails(mzContext, (MZMetaField)v.getTag(),((MZMetaField)v.getTag()).getFieldList(), domUtils, (tempIdNum + 189), MZDomainUtils.getDispValue(((MZMetaField)v.getTag()).getLabel().getIntl(),1));
								}
							}
						}
					}
				});
				// The long press is consumed, so no click follows. It acts only for repeatable,
				// deletable groups outside view mode. Under this client check the exit branch is
				// always taken, so multi-select cannot be switched on.
				repeat_fg_main_layout.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {

                            if(!nonEditableRepeat){
                                if((hideDeleteIcon == null ||(!hideDeleteIcon.equalsIgnoreCase("Y"))) && mzContext  instanceof MZBaseDyActivity) {
									if(((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {

										if (isMultiSelectEnabled || Utils.getInstance().isAClient("csmd")) {
											isMultiSelectEnabled = false;
											multiOptionsLayout.setVisibility(View.INVISIBLE);

											if (hidefieldGroupTitle != null && hidefieldGroupTitle.equalsIgnoreCase("Y")) {
												fgDetailsTxt.setVisibility(View.GONE);
												multiOptionsLayout.setVisibility(View.GONE);
											} else {
												fgDetailsTxt.setVisibility(View.VISIBLE);
											}
											loadRepeatedFields(false);
										} else {
											isMultiSelectEnabled = true;
											multiOptionsLayout.setVisibility(View.VISIBLE);
											fgDetailsTxt.setVisibility(View.INVISIBLE);
											loadRepeatedFields(false);
										}
									}
                                }

						}
						return true;

					}
				});

				// The last row's body is kept so openLastItem can simulate a tap on it.
				if(i == size - 1){
					new_repeat_fg_main_layout = repeat_fg_main_layout;
				}

				// This visibility must be set before getValueForGivenKey runs below, because that
				// method returns the stored selection only while the check icon is visible.
				if(isMultiSelectEnabled){
					options_icon_txt.setVisibility(View.GONE);
					options_copy_icon.setVisibility(View.GONE);
					check_icon_txt.setVisibility(View.VISIBLE);
				}else{
					if(isActionsType != null && isActionsType.equalsIgnoreCase("Y")) {
						options_icon_txt.setVisibility(View.GONE);
					}else{
						options_icon_txt.setVisibility(View.VISIBLE);
					}
					check_icon_txt.setVisibility(View.GONE);
				}

				// A row that is not editable-locked shows the unchecked icon while its state is
				// "N". When multi-select is off, the hidden check icon makes getValueForGivenKey
				// write "N", so every selection clears.
				if (!isNonEditable && getValueForGivenKey(""+i).equalsIgnoreCase("N")) {
					check_icon_txt.setText(R.string.ICON_UNCHECK);
				}else{
					check_icon_txt.setText(R.string.ICON_CHECK);
				}

				// Rows locked by the editable formula, and every row in view mode, lose the
				// option, copy and check icons regardless of the mode set above.
				if(isNonEditable || ((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT){
					options_icon_txt.setVisibility(View.GONE);
					options_copy_icon.setVisibility(View.GONE);
					check_icon_txt.setVisibility(View.GONE);
				}

				check_icon_txt.setTag(R.id.check_icon_txt,""+i);
				check_icon_txt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isMultiSelectEnabled) {
							toggleStateForGivenKey(v.getTag(R.id.check_icon_txt).toString().trim());
							loadRepeatedFields(false);
						}
					}
				});

				// INVISIBLE rather than GONE keeps the icons' space in the row layout.
				if(nonEditableRepeat){
					options_icon_txt.setVisibility(View.INVISIBLE);
					options_copy_icon.setVisibility(View.INVISIBLE);
				}


				// Error badges are filled by a background task when the activity has an error map.
				View errLayoutView = itemView.findViewById(R.id.groupErrLayout);
				showErrorCount(errLayoutView, updField);
				// Under one client check every row is added. For technicians on action-type groups
				// with repeatableCondition set, a row is added only when the session email is null
				// or equals the resolved value, or under another client check. Rows that are not
				// added still get selMap entries below.
				if(Utils.getInstance().isAClient("bluestar")){
					repeatingItemsLayout.addView(itemView);
				}else{
					if(isActionsType != null && isActionsType.equalsIgnoreCase("Y")){
						if(CommonUtilities.getInstance().getGroupName(mzContext).equalsIgnoreCase("technician")){
							if(hideDelete != null){
								if(CommonUtilities.getInstance().getUserSessionInfo(mzContext).getEmail()==null
										|| CommonUtilities.getInstance().getUserSessionInfo(mzContext).getEmail().equalsIgnoreCase(domUtils.getValue(hideDelete))
										|| Utils.getInstance().isAClient("hp")){
									repeatingItemsLayout.addView(itemView);
								}
							}else{
								repeatingItemsLayout.addView(itemView);
							}
						}else{
							repeatingItemsLayout.addView(itemView);
						}
					}else{
						repeatingItemsLayout.addView(itemView);
					}
				}
				// Only a full rebuild resets selection, and only for editable rows.
				if(!isNonEditable && initUpdate){
					selMap.put(""+i, "N");
				}
				// Must run after the icons are configured, since it can hide them again and remove
				// this row from selMap.
				checkHideDeleteAttr("" +i);
			}
			repeatingItemsLayout.setVisibility(View.VISIBLE);
			no_items_layout.setVisibility(View.GONE);
		}

		// Shows the number of rows marked "Y", for example "Selected 2", or "Selected none" when
		// there are none.
		selectedNumText.setText("Selected " + getSelectedNumber(selMap));
	}

	/**
	 * Builds "Label : value " pairs for child fields whose alias appears in the summaryFields
	 * text. Matching uses substring containment, so an alias found inside a longer listed name
	 * also matches. Action-type groups return the pairs in summaryFields order in list form, such
	 * as "[Qty : 2, Name : N/A]". Other groups return the concatenated text, or "Not available"
	 * when it is blank.
	 */
	private String loadSumaryDesc(MZMetaField fieldObj2) {
			String summaryFields = null;
		    String resultSummary = "";
		HashMap<String, String> fieldsValueMap = new HashMap<String,String >();
		if (fieldObj2 != null && fieldObj2.getAttrs() != null) {
			summaryFields = MZDomainUtils.getValueFrmAttrs("summaryFields", fieldObj2.getAttrs());
			if (summaryFields != null && fieldObj2.getFieldList() != null) {
				for (MZMetaField curField : fieldObj2.getFieldList()) {
					if (summaryFields.contains(curField.getAlias())) {

						// A field hidden with "Y" is included only when its formula evaluates
						// false; without a formula it is skipped. Under one client check the
						// hidden attribute is ignored entirely. The label here comes from the raw
						// intl list instead of the localized label code.
						MZMetaAttrs hiddenedAttr = MZDomainUtils.getAttrFromList("hidden", curField.getAttrs());
						if (hiddenedAttr != null && hiddenedAttr.getValue() != null && hiddenedAttr.getValue().equalsIgnoreCase("Y") && !Utils.getInstance().isAClient("lp")) {
							if (hiddenedAttr.getFormula() != null && !hiddenedAttr.getFormula().isEmpty()) {
								boolean visible = domUtils.evalFormula(this.mzContext, hiddenedAttr.getFormula());
								if (!visible) {
									String tempMapModelKey = MZDomainUtils.getValueFrmAttrs("valueMapModalKey", curField.getAttrs());
									if (tempMapModelKey != null && !tempMapModelKey.trim().isEmpty() && domUtils.getValue(tempMapModelKey) != null) {
										resultSummary += getStringDisplayValue(curField.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(tempMapModelKey)) + " ";
										if(isActionsType != null && isActionsType.equalsIgnoreCase("Y")){
										fieldsValueMap.put(curField.getAlias(),getStringDisplayValue(curField.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(tempMapModelKey)) + " " );
										}
									} else {
										resultSummary += getStringDisplayValue(curField.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()))) + " ";
										if(isActionsType != null && isActionsType.equalsIgnoreCase("Y")){
										fieldsValueMap.put(curField.getAlias(),getStringDisplayValue(curField.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()))) + " ");
										}
									}
								}
							}
						} else {
							// valueMapModalKey wins when it resolves to a value. Otherwise the
							// field's own mapModalKey is used, and getNonNullValue turns a missing
							// result into "N/A".
							String valueMapModelKey = MZDomainUtils.getValueFrmAttrs("valueMapModalKey", curField.getAttrs());
							if (valueMapModelKey != null && !valueMapModelKey.trim().isEmpty() && domUtils.getValue(valueMapModelKey) != null) {
								resultSummary += getStringDisplayValue(curField.getLabel()) + " : " + getNonNullValue(domUtils.getValue(valueMapModelKey)) + " ";
								if(isActionsType != null && isActionsType.equalsIgnoreCase("Y")){
								fieldsValueMap.put(curField.getAlias(),getStringDisplayValue(curField.getLabel()) + " : " + getNonNullValue(domUtils.getValue(valueMapModelKey)) + " ");
								}
							} else {
								resultSummary += getStringDisplayValue(curField.getLabel()) + " : " + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()))) + " ";
								if(isActionsType != null && isActionsType.equalsIgnoreCase("Y")){
								fieldsValueMap.put(curField.getAlias(),getStringDisplayValue(curField.getLabel()) + " : " + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()))) + " ");
								}
							}
						}
					}
				}
			}
		}

		if(isActionsType != null && isActionsType.equalsIgnoreCase("Y")){
			// Walks the aliases in their listed order and trims each. Aliases without a collected
			// pair are skipped, so order follows summaryFields rather than the field list.
			String[] summaryFieldsArr = summaryFields != null ? summaryFields.split(",") : new String[0];
			ArrayList<String> summaryList = new ArrayList<>();
			for (String alias : summaryFieldsArr) {
				String summary = fieldsValueMap.get(alias.trim());
				if (summary != null) {
					summaryList.add(summary.trim());
				}
			}
			return summaryList.toString();

		}else{
			if(resultSummary != null && resultSummary.trim().length() >0){
				return resultSummary;
			}else{
				return "Not available";
			}
		}

	}

	/**
	 * Null or the text "null" (any case) becomes "N/A". Anything else is returned trimmed.
	 */
	private String getNonNullValue(String skillValue) {

		String nonNUll = null;
		if (skillValue == null) {
			nonNUll = "N/A";
		} else {
			if (skillValue.equalsIgnoreCase("null")) {
				nonNUll = "N/A";
			} else {
				nonNUll = skillValue.trim();
			}
		}
		return nonNUll;
	}

	/**
	 * Counts entries equal to "Y", ignoring case. A zero count and a null map both give "none", so
	 * the caller prints "Selected none".
	 */
	private String getSelectedNumber(HashMap<String, String> selMap2){
		
		int count = 0;
		if(selMap2 != null){
			for (String key : selMap2.keySet()) {

				if (selMap2.get(key).equalsIgnoreCase("Y")) {
					count++;
				}
			}
			if(count == 0){
				return "none";
			}else{
				return count+"";
			}
		}else{
			return "none";
		}
		
	}
	
	/**
	 * Only existing keys are rewritten, so rows missing from selMap stay unselected. Rewriting
	 * values of existing keys does not change the map's structure, so iterating over keySet stays
	 * valid.
	 */
	private void selectAll(){
		for (String key : selMap.keySet()) {
			selMap.put(key, "Y");
		}
		loadRepeatedFields(false);
	}
	
	private void unSelectAll(){
		for (String key : selMap.keySet()) {
			selMap.put(key, "N");
		}
		loadRepeatedFields(false);
	}
	

	/**
	 * "Y" becomes "N" and also clears the select-all state. "N" or an absent key becomes "Y". When
	 * the map is null, only an empty map is created and the key is left unset.
	 */
	private void toggleStateForGivenKey(String keyValue){
		if(selMap == null){
			selMap = new HashMap<String, String>();
		}else{
			if(selMap.containsKey(keyValue)){
				if(selMap.get(keyValue).equalsIgnoreCase("Y")){
					selMap.put(keyValue, "N");
					selectAllFieldsChecked = false;
					selAllFG.setText(R.string.ICON_UNCHECK_ALL);
				}else{
					selMap.put(keyValue, "Y");
				}
			}else{
				selMap.put(keyValue, "Y");
			}
		}
	}

	/**
	 * Returns the stored value only while the current row's check icon is visible. Otherwise it
	 * stores and returns "N", so rows built with the check icon hidden lose their selection.
	 */
	private String getValueForGivenKey(String keyValue) {
		if(selMap == null){
			selMap = new HashMap<String, String>();
			selMap.put(keyValue, "N");
			return "N";
		}else{
			if(selMap.containsKey(keyValue) && check_icon_txt.getVisibility()== View.VISIBLE){
				return selMap.get(keyValue).trim();
			}else{
				selMap.put(keyValue, "N");
				return "N";
			}
		}
	}
	
	/**
	 * Registers the new dialog and the group clone on the activity before showing it, so the
	 * activity can reach the open dialog. Errors raised while showing are logged and swallowed.
	 */
	public void showDetails(AppCompatActivity aContext,

			MZMetaField curFieldGrp, MZMetaField[] fieldList,
			MZDomainUtils domUtils2, int idNum, String dispTitle) {
		curFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(aContext,
				curFieldGrp, parentFragment);

		if (aContext instanceof MZBaseDyActivity) {
			((MZBaseDyActivity) aContext).showingFieldGroupDialog = curFieldGroupDetailsDialog;
			((MZBaseDyActivity) aContext).curFieldGrp = curFieldGrp;
		}
		try {
			curFieldGroupDetailsDialog.showDetailsDailog(fieldList, domUtils2,
					idNum, dispTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as showDetails, but it uses the activity's FG-specific fields and the dialog's
	 * showFGDetailsDailog.
	 */
	public void showFGDetails(AppCompatActivity aContext,

							MZMetaField curFGFieldGrp, MZMetaField[] fieldList,
							MZDomainUtils domUtils2, int idNum, String dispTitle) {
		curFGFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(aContext, curFGFieldGrp, parentFragment);

		if (aContext instanceof MZBaseDyActivity) {
			((MZBaseDyActivity) aContext).showingFGFieldGroupDialog = curFGFieldGroupDetailsDialog;
			((MZBaseDyActivity) aContext).curFGFieldGrp = curFGFieldGrp;
		}
		try {
			curFGFieldGroupDetailsDialog.showFGDetailsDailog(fieldList, domUtils2,
					idNum, dispTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation, then passes the original action view, tags included, to the
	 * activity's performActions.
	 */
	public void showTechDeleteDialog(final View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.mzContext);
		dialog.setTitle("Info");
		dialog.setMessage("Are you sure want to delete schedule.");
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if(mzContext instanceof MZActivity){

					((MZActivity)mzContext).performActions(view);
				}else if(mzContext instanceof MZActivity_Edit_SO){
					((MZActivity_Edit_SO)mzContext).performActions(view);
				}

				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * The menu items are the row's option strings, and the choice is matched by its text rather
	 * than its position.
	 */
	public void showOptionsDialog(final View v,
			final ArrayList<String> itemsList) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this.mzContext);
		final CharSequence[] items = itemsList.toArray(new CharSequence[itemsList.size()]);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (items[which].toString().equalsIgnoreCase("Delete")) {

					// Action-type groups confirm through showTechDeleteDialog outside view mode.
					// Other groups parse the view's tag as the row index (tag "3" deletes item 3)
					// and confirm with showDeleteDialog.
					if(isActionsType != null && isActionsType.equalsIgnoreCase("Y")){
						String domJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
                        domUtils = MZDomainUtils.getInstance(domJSonString);

						if(mzContext  instanceof MZBaseDyActivity) {
							if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT){

								showTechDeleteDialog(v);

							}
						}
					}else{
						String domJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
                        domUtils = MZDomainUtils.getInstance(domJSonString);
						// repeatModalKey comes from updFieldObj, the clone of the row built last,
						// not necessarily the row whose menu was opened.
						String repeatmKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", updFieldObj.getAttrs());
						MZDomainUtils.getValueFrmAttrs("mapModalKey", updFieldObj.getAttrs());
						int copyindex = 0;
						if(v.getTag() != null){
							try {
								copyindex = Integer.parseInt(v.getTag().toString().trim());
							}catch (Exception e){
								Log.e("ERR","Failed to convert tag into index");
								e.printStackTrace();
							}
						}
						if(mzContext instanceof MZBaseDyActivity){
							if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT){
								showDeleteDialog(repeatmKey, mzContext, copyindex);
							}
						}

					}


				}
				// Copy works like the row copy icon: the tag index plus one is the insert
				// position, and an unparsable tag inserts at 0. The activity's UI is reloaded
				// afterwards.
				if (items[which].toString().equalsIgnoreCase("Copy")) {

					String domJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
					domUtils = MZDomainUtils.getInstance(domJSonString);
					String repeatmKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", updFieldObj.getAttrs());
					MZDomainUtils.getValueFrmAttrs("mapModalKey", updFieldObj.getAttrs());
					int copyindex = 0;
					if(v.getTag() != null){
						try {
							copyindex = Integer.parseInt(v.getTag().toString().trim());
							copyindex ++;
						}catch (Exception e){
							Log.e("ERR","Failed to convert tag into index");
							e.printStackTrace();
							copyindex = 0;
						}
					}


					if(mzContext instanceof MZBaseDyActivity){
						domUtils.copyItem(repeatmKey, mzContext,copyindex,
								((MZBaseDyActivity) mzContext).SB_NAME);

						domJSonString  = ((MZBaseDyActivity)mzContext).domObjJSonString;
						domUtils = MZDomainUtils.getInstance(domJSonString);
						if(mzContext instanceof MZActivity){
							try {
								((MZActivity)mzContext).updateAndReloadUI(domJSonString , new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext,Utils.getInstance().getMetaStorageName(mzContext,((MZBaseDyActivity)mzContext).SB_NAME)+"_META_JSON"),MZMetaSummary.class), 0);
							} catch (Exception e) {
								Log.e("Err", " while refresh after delete");
								e.printStackTrace();
							}

						}
						if(mzContext instanceof MZActivity_Edit_SO){

							try {
								((MZActivity_Edit_SO)mzContext).updateAndReloadUI(domJSonString , new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext,Utils.getInstance().getMetaStorageName(mzContext,((MZBaseDyActivity)mzContext).SB_NAME)+"_META_JSON"),MZMetaSummary.class), 0);
							} catch (Exception e) {
								Log.e("Err", "MZActivity_Edit_SO while refresh after copy");
								Log.e("Err", "Exception : "+e.getMessage());
								e.printStackTrace();
							}
						}
					}
				}

		    }

		});

		builder.show();

	}

	/**
	 * On confirmation, deletes item curIndex from the array named by repeatModalKey. The
	 * activity's refreshed domain JSON is then used to reload the UI.
	 */
	public void showDeleteDialog(final String repeatModalKey,
			final AppCompatActivity mzContext, final int curIndex) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mzContext);
		dialog.setTitle("Info");
		dialog.setMessage("Are you sure want to delete.");
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String domJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
				domUtils = MZDomainUtils.getInstance(domJSonString);
				
				
				
				domUtils.deleteItem(repeatModalKey, mzContext,curIndex);
				domJSonString  = ((MZBaseDyActivity)mzContext).domObjJSonString;
				domUtils = MZDomainUtils.getInstance(domJSonString);
				if(mzContext instanceof MZActivity){
					try {
						((MZActivity)mzContext).updateAndReloadUI(domJSonString , new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext,Utils.getInstance().getMetaStorageName(mzContext,((MZBaseDyActivity)mzContext).SB_NAME)+"_META_JSON"),MZMetaSummary.class), 0);
					} catch (Exception e) {
						Log.e("Err", " while refresh after delete");
						e.printStackTrace();
					}
					
				}
				if(mzContext instanceof MZActivity_Edit_SO){

					try {
						// With the field-group callback feature, MZActivity_Edit_SO receives a
						// "delete" action with the key and index instead of a plain UI reload.
						if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "FEATURE_REQUIRE_FILED_GROUP_CALLBACKS")) {
							if(mzContext instanceof MZActivity_Edit_SO){
								((MZActivity_Edit_SO) mzContext).performFieldGroupItemsActions("delete",repeatModalKey,curIndex);
							}

						} else {
							((MZActivity_Edit_SO) mzContext).updateAndReloadUI(domJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
						}
					}
					catch (Exception e) {
						Log.e("Err", "MZActivity_Edit_SO while refresh after delete");
						Log.e("Err", "Exception : "+e.getMessage());
						e.printStackTrace();
					}
				}
				
				dialog.dismiss();

			}
            
		});
		dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Deletes every selected index in one call and reloads the activity. The indices arrive in
	 * HashMap order from getSelectedItemArr.
	 */
	public void showMultipleItemDeleteDialog(final String repeatModalKey,
			final AppCompatActivity mzContext, int[] selectedItems) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mzContext);
		dialog.setTitle("Info");
		dialog.setMessage("Are you sure want to delete selected items.");
		final int[] indexArr = selectedItems;
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String domJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
				domUtils = MZDomainUtils.getInstance(domJSonString);
				
				
				
				domUtils.deleteItemsAt(repeatModalKey, mzContext, indexArr);
				domJSonString  = ((MZBaseDyActivity)mzContext).domObjJSonString;
				domUtils = MZDomainUtils.getInstance(domJSonString);
				if(mzContext instanceof MZActivity){
					try {
						((MZActivity)mzContext).updateAndReloadUI(domJSonString , new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext,Utils.getInstance().getMetaStorageName(mzContext,((MZBaseDyActivity)mzContext).SB_NAME)+"_META_JSON"),MZMetaSummary.class), 0);
					} catch (Exception e) {
						Log.e("Err", " while refresh after delete");
						e.printStackTrace();
					}
					
				}
				if(mzContext instanceof MZActivity_Edit_SO){

					try {
						((MZActivity_Edit_SO)mzContext).updateAndReloadUI(domJSonString , new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext,Utils.getInstance().getMetaStorageName(mzContext,((MZBaseDyActivity)mzContext).SB_NAME)+"_META_JSON"),MZMetaSummary.class), 0);
					} catch (Exception e) {
						Log.e("Err", "MZActivity_Edit_SO while refresh after delete");
						Log.e("Err", "Exception : "+e.getMessage());
						e.printStackTrace();
					}
				}

				dialog.dismiss();

			}
		});
		dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * The placeholder depends on repeatSectionAsFieldGroup: "Y" replaces "[index]", anything else
	 * replaces "[repetableIndex]". A null field is returned unchanged.
	 */
	private MZMetaField updateFieldObject(MZMetaField field, int count) {
		
		if(field != null){
			
			boolean fieldgroupAsSection = false;
			String fgsKey = MZDomainUtils.getValueFrmAttrs("repeatSectionAsFieldGroup", attrArr);
			if(fgsKey != null && fgsKey.equalsIgnoreCase("Y")){
				fieldgroupAsSection = true;
			}
			
			if(fieldgroupAsSection){
				return updateRepeatableMapModelKey(field, count,"[index]");
			}else{
				return updateRepeatableMapModelKey(field, count,"[repetableIndex]");
			}
		}
		
		return field;
	}

	/**
	 * Round-trips the metadata through Gson JSON and replaces every occurrence of the placeholder,
	 * which yields an independent copy. With count 2, "parts[repetableIndex].qty" becomes
	 * "parts[2].qty". Only types equal to "fieldgroup", ignoring case, are copied; other fields
	 * come back as the same object.
	 */
	private MZMetaField updateRepeatableMapModelKey(MZMetaField field,int count, String replStr) {

		String fieldType = field.getType();
		if(fieldType.toLowerCase().equals("fieldgroup")){
			String fieldObjJson = new Gson().toJson(field);
			fieldObjJson = fieldObjJson.replace(replStr,"["+count+"]");
			return new Gson().fromJson(fieldObjJson, MZMetaField.class);
		}else{
			return field;
		}
	}

	/**
	 * Counts repeat items for a model key. Any JSONException, including one from a missing key,
	 * gives 0. A null domain string also gives 0.
	 */
	private int getRepeatableCountFromDomain(String mapModelKey, String domObjJSonString) {
		int size = 0;
		String primaryMapKey;
		String secondaryMapKey = "";
		
		
		if (domObjJSonString == null) {
			return 0;
		}
		try {
			JSONObject domObj = new JSONObject(domObjJSonString);
			if (mapModelKey != null) {

				// Direct case: with {"parts":[{},{}]} and key "parts" the count is 2. If the value
				// is not an array, the exception is caught and the method falls through to return
				// 0.
				if (domObj.has(mapModelKey)) {
					try {
						JSONArray itemsArray = domObj.getJSONArray(mapModelKey);
						if (itemsArray != null) {
							return itemsArray.length();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (mapModelKey.contains("[index]")) {

					// "[index]" case: counts across all parents. "visits[index].parts" splits into
					// "visits" and the text after the 8-character "[index].". With visits holding
					// 2 and 3 parts, the result is 5; parents without the child array add nothing.
					primaryMapKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
					Log.e("primKey", primaryMapKey);
					JSONArray itemsArray = domObj.getJSONArray(primaryMapKey);
					int size3 = itemsArray.length();

                int indexWiseSize = 0;
                for (int i1=0;i1<size3;i1++){

                    JSONObject itemObj=itemsArray.getJSONObject(i1);
                    secondaryMapKey= mapModelKey.substring(mapModelKey.indexOf("[index].")+8);
					Log.e("secKey", secondaryMapKey);
					JSONArray secondaryItemsArra1;
					if(itemObj != null && itemObj.optJSONArray(secondaryMapKey) != null) {

						secondaryItemsArra1 = itemObj.getJSONArray(secondaryMapKey);
						indexWiseSize = secondaryItemsArra1.length() + indexWiseSize;
					}
                }
                if(indexWiseSize == 0){
                    return 0;
                }
					return indexWiseSize;

                } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {

                    // Fixed-index case: "visits[1].parts" picks the visits element at index 1 and
                    // reads the text after "].". A non-numeric index falls back to element 0. If
                    // that element lacks the key, the remainder is resolved again inside the
                    // element.
                    int indStart = mapModelKey.indexOf("[");
                    int indEnd = mapModelKey.indexOf("]");
                    primaryMapKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                    if (domObj.has(primaryMapKey)) {
                        JSONArray primarystArray = domObj.getJSONArray(primaryMapKey);
                        if (primarystArray.length() > 0) {
                            secondaryMapKey = mapModelKey.substring(indEnd + 2, mapModelKey.length());
                            int mapModelIndex = 0;
                            try {
                                if (CommonUtilities.getInstance().isNumeric(mapModelKey.substring(indStart + 1, indEnd))) {
                                    mapModelIndex = Integer.parseInt(mapModelKey.substring(indStart + 1, indEnd).trim());
                                }
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");

                            } catch (Exception e) {
                                Log.e("ERR2", "failed to convert " + mapModelKey.substring(indStart + 1, indEnd).trim() + " to int");
                                e.printStackTrace();
                            }
                            JSONObject primaryItemObj = primarystArray.getJSONObject(mapModelIndex);
                            JSONArray secondaryItemsArra;
                            if (primaryItemObj.has(secondaryMapKey)) {

                                secondaryItemsArra = primaryItemObj.getJSONArray(secondaryMapKey);
                                return secondaryItemsArra.length();
                            }
                            // Recursion lets keys like "visits[1].order.parts" resolve step by
                            // step. An empty primary array skips this and returns 0.
                            return getRepeatableCountFromDomain(secondaryMapKey, primaryItemObj.toString());
                        }
                    }
                }else if(mapModelKey.contains(".")){
                    // Dotted case: "order.parts" reads object "order" and returns the array
                    // length, or 0 for a non-array value. A missing key recurses with the
                    // remainder inside that object.
                    primaryMapKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                    Log.e("primKey for . ", primaryMapKey);
                    secondaryMapKey = mapModelKey.substring(mapModelKey.indexOf(".") + 1);
                    JSONObject jsonObject = domObj.getJSONObject(primaryMapKey);
                    if (jsonObject.has(secondaryMapKey)) {
                        if (jsonObject.get(secondaryMapKey) instanceof JSONArray) {
                            return jsonObject.getJSONArray(secondaryMapKey).length();
                        } else {
                            return 0;
                        }
                    } else {
                        return getRepeatableCountFromDomain(secondaryMapKey, jsonObject.toString());
                    }
            }
		}
	} catch (JSONException e) {
			e.printStackTrace();
		}
		return size;
	}
	

	/**
	 * Badges are computed only when the activity holds an error map; otherwise the error layout is
	 * hidden for this row.
	 */
	private void showErrorCount(final View errorLayout, MZMetaField fg) {
		
		if(((MZBaseDyActivity)mzContext).getErrorMsgMap() != null ){
			new ErrCountAsyncTask(errorLayout, fg).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			errorLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Counts, per severity, the error messages attached to a row's child fields, then draws the
	 * badges on the UI thread. The constructor runs on the calling thread and captures the error
	 * map and badge layout up front.
	 */
	class ErrCountAsyncTask extends AsyncTask<Void, Void, Void>{
		
		View inErrorIconsView;
		MZMetaField curFieldGrp;
		

		public ErrCountAsyncTask(View errLayout, MZMetaField curFieldGrp) {
			inErrorIconsView = errLayout;
			curErrorMsgMap = ( (MZBaseDyActivity)mzContext).getErrorMsgMap();
			groupErrIconLayout = (RelativeLayout) errLayout.findViewById(R.id.groupErrIconLayout);
			this.curFieldGrp = curFieldGrp;
		}
		Map<String, AppMessage> curErrorMsgMap;
		RelativeLayout groupErrIconLayout;
		int sev5Count = 0;
	    int sev4Count = 0;
	    int sev3Count = 0;
	    int sev2Count = 0;
	    int sev1Count = 0;
	    
	    MZMetaField[] fieldArr;
		MZMetaField curField;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The badge layout stays hidden until the counts are ready, so stale numbers from a
			// reused layout are not shown.
			inErrorIconsView.setVisibility(View.VISIBLE);
			sev5Count = 0;
		    sev4Count = 0;
		    sev3Count = 0;
		    sev2Count = 0;
		    sev1Count = 0;
			
		    if(groupErrIconLayout != null){
		    	groupErrIconLayout.setVisibility(View.GONE);
		    }
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			
			// Lowers the worker thread's priority, since the counting competes with UI work.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			fieldArr = curFieldGrp.getFieldList();
			if(fieldArr != null){
				
				for (int i = 0; i < fieldArr.length; i++) {
					curField = fieldArr[i];	
					// Fields without a hidden attribute are never counted. Visible fields ("N")
					// always count, and hidden ones ("Y") count only when their formula evaluates
					// false. Map keys are normalized with getUpdatedErrorMapKey before lookup.
					MZMetaAttrs hiddenAttr = MZDomainUtils.getAttrFromList("hidden", curField.getAttrs());
					if(hiddenAttr != null && hiddenAttr.getValue() != null){
						if(hiddenAttr.getValue().equalsIgnoreCase("N")){
							String fieldMapKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs());
							String errMapKey = MZDomainUtils.getUpdatedErrorMapKey(fieldMapKey);
							if(curErrorMsgMap.containsKey(errMapKey)){
								AppMessage msg = curErrorMsgMap.get(errMapKey);
								updateErrCount(msg);
							}
						}else if(hiddenAttr.getValue().equalsIgnoreCase("Y")){
							if(hiddenAttr.getFormula() != null && !hiddenAttr.getFormula().isEmpty()){
								boolean visible = domUtils.evalFormula(mzContext, hiddenAttr.getFormula());
								if(!visible){
									String fieldMapKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs());
									String errMapKey = MZDomainUtils.getUpdatedErrorMapKey(fieldMapKey);
									if(curErrorMsgMap.containsKey(errMapKey)){
										AppMessage msg = curErrorMsgMap.get(errMapKey);
										updateErrCount(msg);
									}
								}
								
							}
						}
				    	
					}				    
				}
			}
			
			return null;                                                    
		}
		
		/**
		 * Only severities 1 through 5 are tallied. A null severity or any other value is ignored.
		 */
		private void updateErrCount(AppMessage msg)
		{
			if(msg != null && msg.getSeverity() != null){
				switch(msg.getSeverity()){
				
				case 1:
					sev1Count++;
					break;
					
				case 2:
					sev2Count++;
					break;
					
				case 3:
					sev3Count++;
					break;
					
				case 4:
					sev4Count++;
					break;
					
				case 5:
					sev5Count++;
					break;
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			Log.e("ErrMap", "Sev 5 :"+sev5Count+" - Sev 4 :"+sev4Count+" - Sev 3 :"+sev3Count+" - Sev 2 :"+sev2Count+" - Sev 1 :"+sev1Count);
			inErrorIconsView.setVisibility(View.VISIBLE);
			// Badges are drawn only when a component style exists. Colors come from its map keyed
			// "1" to "5", and missing or blank entries keep the default background.
			if(groupErrIconLayout != null && MZStyleUtils.componentStyle != null){
		    	groupErrIconLayout.setVisibility(View.VISIBLE);
		    	TextView sev1Txt, sev2Txt, sev3Txt, sev4Txt, sev5Txt;
		    	sev1Txt = (TextView)groupErrIconLayout.findViewById(R.id.sev1IconTxt);
		    	sev2Txt = (TextView)groupErrIconLayout.findViewById(R.id.sev2IconTxt);
		    	sev3Txt = (TextView)groupErrIconLayout.findViewById(R.id.sev3IconTxt);
		    	sev4Txt = (TextView)groupErrIconLayout.findViewById(R.id.sev4IconTxt);
		    	sev5Txt = (TextView)groupErrIconLayout.findViewById(R.id.sev5IconTxt);
		    	
		    	if(MZStyleUtils.componentStyle.getErrorSeverityColor() != null && MZStyleUtils.componentStyle.getErrorSeverityColor().size() > 0){
		    		String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
		    		if(colorStr != null && !colorStr.trim().isEmpty()){
		    			// mutate gives this view its own drawable state, so recoloring one row's
		    			// badge does not recolor other rows that share the same resource.
		    			GradientDrawable bgShape = (GradientDrawable)sev5Txt.getBackground().mutate();
			    		bgShape.setColor(Color.parseColor(colorStr));
		    		}
		    		
		    		
		    		colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
		    		if(colorStr != null && !colorStr.trim().isEmpty()){
		    			GradientDrawable bgShape = (GradientDrawable)sev4Txt.getBackground().mutate();
			    		bgShape.setColor(Color.parseColor(colorStr));
		    		}
		    		
		    		colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
		    		if(colorStr != null && !colorStr.trim().isEmpty()){
		    			GradientDrawable bgShape = (GradientDrawable)sev3Txt.getBackground().mutate();
			    		bgShape.setColor(Color.parseColor(colorStr));
		    		}
		    		
		    		colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
		    		if(colorStr != null && !colorStr.trim().isEmpty()){
		    			GradientDrawable bgShape = (GradientDrawable)sev2Txt.getBackground().mutate();
			    		bgShape.setColor(Color.parseColor(colorStr));
		    		}
	
		    		colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
		    		if(colorStr != null && !colorStr.trim().isEmpty()){
		    			GradientDrawable bgShape = (GradientDrawable)sev1Txt.getBackground().mutate();
			    		bgShape.setColor(Color.parseColor(colorStr));
		    		}
		    	}
		    	
		    	
		    	// A badge appears only for a severity with at least one error, showing the count.
		    	if(sev5Count > 0){
		    		sev5Txt.setText(sev5Count+"");
		    		sev5Txt.setVisibility(View.VISIBLE);
		    	}else{
		    		sev5Txt.setVisibility(View.GONE);
		    	}
		    	if(sev4Count > 0){
		    		sev4Txt.setText(sev4Count+"");
		    		sev4Txt.setVisibility(View.VISIBLE);
		    	}else{
		    		sev4Txt.setVisibility(View.GONE);
		    	}
		    	if(sev3Count > 0){
		    		sev3Txt.setText(sev3Count+"");
		    		sev3Txt.setVisibility(View.VISIBLE);
		    	}else{
		    		sev3Txt.setVisibility(View.GONE);
		    	}
		    	if(sev2Count > 0){
		    		sev2Txt.setText(sev2Count+"");
		    		sev2Txt.setVisibility(View.VISIBLE);
		    	}else{
		    		sev2Txt.setVisibility(View.GONE);
		    	}
		    	if(sev1Count > 0){
		    		sev1Txt.setText(sev1Count+"");
		    		sev1Txt.setVisibility(View.VISIBLE);
		    	}else{
		    		sev1Txt.setVisibility(View.GONE);
		    	}	    	
			}
		}
	}

	/**
	 * Simulates a tap on the last built row. That opens its details dialog unless multi-select is
	 * on, in which case it toggles the row's selection.
	 */
	public void openLastItem() {
		if(new_repeat_fg_main_layout != null){
			new_repeat_fg_main_layout.performClick();
		}
		
	}
	
	/**
	 * Synchronous variant of the badge task. It counts every child field's error whatever its
	 * hidden state. It expects a non-null error map and a parseable color for each of severities 1
	 * to 5, because none of these are checked.
	 */
	public void errorCountUpdateMethod(View errLayoutView, MZMetaField fgField) {

        Map<String, AppMessage> errorMsgMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();
        RelativeLayout errRL = (RelativeLayout) errLayoutView.findViewById(R.id.groupErrIconLayout);

        errLayoutView.setVisibility(View.VISIBLE);
        if (errRL != null) {
            errRL.setVisibility(View.GONE);
        }

        int sev5Count = 0;
        int sev4Count = 0;
        int sev3Count = 0;
        int sev2Count = 0;
        int sev1Count = 0;
        MZMetaField[] curFields = fgField.getFieldList();
        if (curFields != null) {

            for (int i = 0; i < curFields.length; i++) {

                String mapmodeKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", curFields[i].getAttrs());
                String updatedMapKey= MZDomainUtils.getUpdatedErrorMapKey(mapmodeKey);

                if (errorMsgMap.containsKey(updatedMapKey)) {

                    AppMessage msg = errorMsgMap.get(updatedMapKey);
                    if (msg != null && msg.getSeverity() != null) {

                        switch (msg.getSeverity()) {

                            case 5:
                                sev5Count++;
                                break;

                            case 4:
                                sev4Count++;
                                break;

                            case 3:
                                sev3Count++;
                                break;

                            case 2:
                                sev2Count++;
                                break;

                            case 1:
                                sev1Count++;
                                break;
                        }
                    }
                }
            }
        }

        Log.e("ErrMap", "Sev 5 :" + sev5Count + " - Sev 4 :" + sev4Count + " - Sev 3 :" + sev3Count + " - Sev 2 :" + sev2Count + " - Sev 1 :" + sev1Count);
        errLayoutView.setVisibility(View.VISIBLE);
        if (errRL != null) {


            errRL.setVisibility(View.VISIBLE);

            TextView sev1IconTxt = (TextView) errRL.findViewById(R.id.sev1IconTxt);
            TextView sev2IconTxt = (TextView) errRL.findViewById(R.id.sev2IconTxt);
            TextView sev3IconTxt = (TextView) errRL.findViewById(R.id.sev3IconTxt);
            TextView sev4IconTxt = (TextView) errRL.findViewById(R.id.sev4IconTxt);
            TextView sev5IconTxt = (TextView) errRL.findViewById(R.id.sev5IconTxt);

            String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
            GradientDrawable bgShape = (GradientDrawable) sev5IconTxt.getBackground().mutate();
            bgShape.setColor(Color.parseColor(colorStr));

            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
            bgShape = (GradientDrawable) sev4IconTxt.getBackground().mutate();
            bgShape.setColor(Color.parseColor(colorStr));

            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
            bgShape = (GradientDrawable) sev3IconTxt.getBackground().mutate();
            bgShape.setColor(Color.parseColor(colorStr));

            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
            bgShape = (GradientDrawable) sev2IconTxt.getBackground().mutate();
            bgShape.setColor(Color.parseColor(colorStr));

            colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
            bgShape = (GradientDrawable) sev1IconTxt.getBackground().mutate();
            bgShape.setColor(Color.parseColor(colorStr));

            if (sev5Count > 0) {
                sev5IconTxt.setText(sev5Count + "");
                sev5IconTxt.setVisibility(View.VISIBLE);
            } else {
                sev5IconTxt.setVisibility(View.GONE);
            }
            if (sev4Count > 0) {
                sev4IconTxt.setText(sev4Count + "");
                sev4IconTxt.setVisibility(View.VISIBLE);
            } else {
                sev4IconTxt.setVisibility(View.GONE);
            }
            if (sev3Count > 0) {
                sev3IconTxt.setText(sev3Count + "");
                sev3IconTxt.setVisibility(View.VISIBLE);
            } else {
                sev3IconTxt.setVisibility(View.GONE);
            }
            if (sev2Count > 0) {
                sev2IconTxt.setText(sev2Count + "");
                sev2IconTxt.setVisibility(View.VISIBLE);
            } else {
                sev2IconTxt.setVisibility(View.GONE);
            }
            if (sev1Count > 0) {
                sev1IconTxt.setText(sev1Count + "");
                sev1IconTxt.setVisibility(View.VISIBLE);
            } else {
                sev1IconTxt.setVisibility(View.GONE);
            }
        }
    }
	
	/**
	 * titleModalKey, when set, replaces the label with its resolved value. Otherwise an
	 * appendTitle model key adds " # value", as in "Visit # 3". Without it, the label is returned
	 * with a trailing space.
	 */
	private String getStringDisplayValueForSectionTitile(List<Intl> intl, ArrayList<MZMetaAttrs> attrArr) {
		
		
		String fgTitleModelKey = MZDomainUtils.getValueFrmAttrs("titleModalKey", attrArr);
		
		if(fgTitleModelKey != null && fgTitleModelKey.length() > 0){
			return domUtils.getValue(fgTitleModelKey);		}
		
		String resultStr = getStringDisplayValue(intl);
		if(resultStr != null){
			if(attrArr != null){
				String appendTitleFormula = getValueForKey("appendTitle", attrArr);
				if(appendTitleFormula != null){
					return resultStr + " # "+domUtils.getValue(appendTitleFormula);
				}
			}
		}
		return resultStr+ " ";
	}

	/**
	 * Prefers the entry whose locale id is "1", trimmed.
	 */
	private String getStringDisplayValue(List<Intl> intl) {
		if (intl != null) {
			for (Intl temp : intl) {
				if (temp.getLocale() != null) {
					if ("1".equals(temp.getLocale().getId())) {
						return temp.getName().trim();
					}
				}
			}
			// if nothing is found return the first named one or null
			for (Intl temp : intl) {
				if (temp.getName() != null) {

					return temp.getName().trim();

				}
			}
		}

		return null;
	}

	/**
	 * A non-empty label code is looked up through LocalizationHelper, with the intl text as the
	 * fallback. Without a code, the intl text is used directly.
	 */
	private String getStringDisplayValue(MZMetaLabel metaLabel) {
		if (metaLabel != null) {
			if (metaLabel.getCode() != null && !metaLabel.getCode().isEmpty()) {
				String code = metaLabel.getCode();
				return LocalizationHelper.getInstance().getLocaleString(code, getStringDisplayValue(metaLabel.getIntl()));
			} else {
				return getStringDisplayValue(metaLabel.getIntl());
			}
		}
		return null;
	}
	
	/**
	 * Case-insensitive lookup of the first attribute with the given name, returning its trimmed
	 * value, or null when absent. Every attribute in the list is expected to have a name.
	 */
	public String getValueForKey(String name, ArrayList<MZMetaAttrs> attrs){

		String keyValue = null;
		if(attrs != null && attrs.size() > 0){
			int attrsize = attrs.size();
			for (int i = 0; i < attrsize; i++) {
				if(attrs.get(i).getName().equalsIgnoreCase(name)){
					return attrs.get(i).getValue().trim();
				}
			}
		}
		
		return keyValue;
	}
	/**
	 * Same lookup as the two-argument form, fixed to this group's attrArr.
	 */
	public String getValueForKey(String name){

		String keyValue = null;
		if(this.attrArr != null && this.attrArr.size() > 0){
			int attrsize = this.attrArr.size();
			for (int i = 0; i < attrsize; i++) {
				if(this.attrArr.get(i).getName().equalsIgnoreCase(name)){
					return this.attrArr.get(i).getValue().trim();
				}
			}
		}
		
		return keyValue;
	}

	
	
	/**
	 * Builds an HTML-marked one-line summary from a comma-separated alias list, resolving each
	 * alias through aliasAttrMap. Aliases " A : <b>X</b> | " followed by " B : <b>Y</b> " show the
	 * shape: values are bold, separated by " | ", and the last alias ends with a space. When the
	 * alias text is null, it falls back to every child field instead.
	 */
	private String getSingleLineSummary(MZMetaField curField,
			String summaryFieldsAlisTxt) {
		

		Log.e("FGVIEW"," summaryFields - "+summaryFieldsAlisTxt);
		
		StringBuilder summaryBuilder = new StringBuilder();
		
		
		if (summaryFieldsAlisTxt != null) {
			String[] alisArr = summaryFieldsAlisTxt.split(",");
			if (alisArr != null) {
				for (int i = 0; i < alisArr.length; i++) {

					if (aliasAttrMap.containsKey(alisArr[i])) {

						HashMap<String, String> singleMap = aliasAttrMap
								.get(alisArr[i]);

						if (singleMap.containsKey("mapModalKey")) {

							

							String tmpValue = domUtils.getValue(singleMap
									.get("mapModalKey"));
							

							if (tmpValue != null && tmpValue.trim().length() > 0 && !tmpValue.trim().equalsIgnoreCase("null")) {
								// Values that look like JSON objects print their objectKeys
								// values, each resolved as a model key, in bold and
								// comma-separated, instead of the raw object text.
								if (tmpValue.trim().startsWith("{")) {
									if (singleMap.containsKey("displayTitle") && singleMap.get("displayTitle")!= null) {
										summaryBuilder
												.append(" "
														+ singleMap.get("displayTitle")
														+ " : ");
									}
									if (singleMap.containsKey("objectKeys")) {

										String objectKeysStr = singleMap
												.get("objectKeys");
										String[] objectKeys = objectKeysStr
												.split(",");
										if (objectKeys != null
												&& objectKeys.length > 0) {
											for (int k = 0; k < objectKeys.length; k++) {

												String subValue = domUtils
														.getValue(objectKeys[k]);
												if (subValue != null
														&& subValue.trim().length() > 0) {
													if (k == objectKeys.length - 1) {
														summaryBuilder
																.append("<b>"
																		+ subValue
																		.trim()
																		+ "</b> ");
													} else {
														summaryBuilder
																.append("<b>"
																		+ subValue
																		.trim()
																		+ "</b>, ");
													}
												}
											}
										}
									}

								} else {
									if (singleMap.containsKey("displayTitle") && singleMap.get("displayTitle")!= null) {

										summaryBuilder
												.append(" "
														+ singleMap.get("displayTitle")
														+ " : ");
									}
									
									if (i == alisArr.length -1) {
										summaryBuilder.append("<b>"+tmpValue+"</b> ");
									}else{
										summaryBuilder.append("<b>"+tmpValue+"</b> | ");
									}
									
									Log.e("MMK-SUMMARY FIELDS",
											domUtils.getValue(singleMap
													.get("mapModalKey"))
													+ ", ");
								}
							}else {

								// Empty or "null" values get special text when the model key
								// mentions comments, attachments or entityRelation. Comments show
								// the first entry as "comment - user"; the other two show counts,
								// such as "1 Attachment" or "3 Related Entities".
								if(singleMap.get("mapModalKey").contains("comments")) {
									
									JSONArray commentArray = domUtils.getJSArrayValue(singleMap.get("mapModalKey"));
									
									if(commentArray != null) {
										try {
											
											Type type = new TypeToken<List<EntityComment>>(){}.getType();
											List<EntityComment> commentList = (List<EntityComment>)new Gson().fromJson(commentArray.toString(),type);

											if(commentList != null && commentList.size() > 0) {
												summaryBuilder.append("<b>"+commentList.get(0).getComments()+"</b>"+" - "+commentList.get(0).getUpdatedByUser());
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}else if(singleMap.get("mapModalKey").contains("attachments")) {
									
									 JSONArray attachArray  = domUtils.getJSArrayValue(singleMap.get("mapModalKey"));
									 if(attachArray != null && attachArray.length() == 0) {
										 summaryBuilder.append(" No Attachments");
									 }else if(attachArray != null && attachArray.length() == 1) {
										 summaryBuilder.append(" 1 Attachment");
									 }else if(attachArray != null && attachArray.length() > 1) {
										 summaryBuilder.append(attachArray.length()+" Attachments");
									 }
								}else if(singleMap.get("mapModalKey").contains("entityRelation")) {
								
									 JSONArray entityRela  = domUtils.getJSArrayValue(singleMap.get("mapModalKey"));
									 if(entityRela != null ) { 
										 
										 if( entityRela.length() == 0) {
											 summaryBuilder.append(" No Related Entities");
										 }else if(entityRela.length() == 1) {
											 summaryBuilder.append(" 1 Related Entity");
										 }else if(entityRela.length() > 1) {
										 summaryBuilder.append(entityRela.length()+" Related Entities");
										 }
									 }
								}
							}
						}
					}
				}
			
				// Returns here whenever an alias list was given, even if nothing matched, so the
				// field-list fallback runs only for a null list.
				return summaryBuilder.toString();

			}

			// The fallback walks every child field found in aliasAttrMap. Plain values are always
			// followed by " | ", and object values print unbolded subvalues separated by commas.
			if (curField.getFieldList() != null && curField.getFieldList().length > 0) {
                MZMetaField[] fieldArr = curField.getFieldList();
                if (fieldArr != null && fieldArr.length > 0) {
                	for (MZMetaField curField1 : fieldArr){
                			HashMap<String, String> fieldMap = aliasAttrMap.get(curField1.getAlias());
                			if(fieldMap!= null && fieldMap.containsKey("mapModalKey")){
                				String tmpValue = domUtils.getValue(fieldMap.get("mapModalKey"));

                				if (tmpValue != null && tmpValue.trim().length() > 0) {
                					if (tmpValue.trim().startsWith("{")) {
                							
                							if (fieldMap.containsKey("displayTitle") && fieldMap.get("displayTitle") != null) {
	                						summaryBuilder.append(" " + fieldMap.get("displayTitle") + " : ");
	                						}
                							if (fieldMap.containsKey("objectKeys")) {

                							String objectKeysStr = fieldMap.get("objectKeys");
                							String[] objectKeys = objectKeysStr
                							.split(",");
	                							if (objectKeys != null && objectKeys.length > 0) {
	                								for (int k = 0; k < objectKeys.length; k++) {

	                								String subValue = domUtils.getValue(objectKeys[k]);
	                									if (subValue != null && subValue.trim().length() > 0) {
	                										if (k == objectKeys.length - 1) {
	                											summaryBuilder.append(subValue.trim()+" ");
	                										} else {
	                										summaryBuilder.append(subValue.trim()+", ");
	                										}
	                								}
	                							}
	                						}
                						}
                					} else {
                						if(fieldMap.containsKey("displayTitle") && fieldMap.get("displayTitle")!= null) {
        									
        									summaryBuilder.append(" "+fieldMap.get("displayTitle")+" : " );
        									}
                						
                						
                						summaryBuilder.append("<b>"+tmpValue+"</b> | " );
                						
                						Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(fieldMap.get("mapModalKey"))+", ");
                					}
                				}
                			}
                	}
                }
            }
        }
		return summaryBuilder.toString();
	}
}

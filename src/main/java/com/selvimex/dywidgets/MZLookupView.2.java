package com.selvimex.dywidgets;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class MZLookupView extends MZDynamicView  {

	LayoutInflater 						mzInfalter;
	
	LinearLayout						lookup_outline_view,lookUpValueLayout;
	
	View 								inflatedView;
	
	private String enableKeyBoardActionDone;
	
	private String onChangeUpdateMapModelKey;
	
	TextView       lookup_error_msg;
	
	Typeface							typeface;
	TextView							iscompulsoryText;
	TextView							mz_lookup_error_icon;

	TextView							lableText;

	TextView                            mzlookup_lable_info_icon;

	TextView                            mzlookup_show_info_icon;
	
	TextView							mzlookup_ttf_clear_icon;
	
	TextView							mzlookup_ttf_scan_icon,mzlookup_ttf_search_icon;
	
	EditText							lookupEditText;
	
	String								prevSerialValue;
	
	private  MZDynamicViewContainer 	mzDynamicViewContainer;
	
	AppCompatActivity 					mzContext;
	
	MZDomainUtils 						domUtils;
	
	MZMetaField 						fieldObj;
	
	String 								lookupName;
	
	LookupDefn 							lookupDefnObj;
	ArrayList<LookupDefn> 				multiLookupDefnList;
	boolean 							isMultiTabLookup;
	ArrayList<MZMetaAttrs> 				attrArr;
	private Map<String, MZMetaAttrs>	currFieldAttrMap;

	private  boolean  showOnlyScan ;
	private  boolean  isOnlyPerformAction;
	private  int 	  autoSearchDelay;

	@Override
	public View getView(int idoffset) throws UIException {

		inflatedView = mzInfalter.inflate(R.layout.mzlookup_view_layout,
				null);
		this.lookup_outline_view = (LinearLayout) inflatedView
				.findViewById(R.id.lookup_outline_view);

		this.lableText = (TextView) inflatedView.findViewById(R.id.mzlookup_lable_text);
		this.mz_lookup_error_icon = (TextView) inflatedView.findViewById(R.id.mz_lookup_error_icon);
		mz_lookup_error_icon.setTypeface(this.typeface);
		
		this.lookup_error_msg = (TextView) inflatedView.findViewById(R.id.lookup_error_msg);
		
		
		this.iscompulsoryText = (TextView) inflatedView.findViewById(R.id.iscompulsoryText);
		
		this.mzlookup_lable_info_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_lable_info_icon);
		this.mzlookup_show_info_icon = (TextView) inflatedView.findViewById(R.id.mzlookup_show_info_icon);
		this.mzlookup_lable_info_icon.setTypeface(this.typeface);
		this.mzlookup_show_info_icon.setTypeface(this.typeface);
		this.lookupEditText = (EditText) inflatedView
				.findViewById(R.id.mzlookup_edit_text);
		this.lookUpValueLayout = (LinearLayout) inflatedView
				.findViewById(R.id.lookUpValueLayout);
		// The text field is prefilled from the domain value at mapModalKey before any listeners
		// are attached, so this initial value triggers none of them.
		setValueFromDomain(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,"mapModalKey"), this.lookupEditText,domUtils);

		// The required marker appears only for "Y", compared without regard to case.
		if(getValueForKey("required") != null && getValueForKey("required").equalsIgnoreCase("Y") )
			this.iscompulsoryText.setVisibility(View.VISIBLE);
		else
			this.iscompulsoryText.setVisibility(View.GONE);

		// The info icon appears for any non-empty infoLinkType. Its click handler acts only on the
		// link types listed there, and only when the text is not blank.
		if(getValueForKey("infoLinkType") != null && getValueForKey("infoLinkType").length() > 0)
			mzlookup_show_info_icon.setVisibility(View.VISIBLE);
		else
			mzlookup_show_info_icon.setVisibility(View.GONE);

		// enableKeyBoardActionDone "Y" switches the keyboard to plain text with a Done action,
		// which routes to the DONE branch below.
		if (enableKeyBoardActionDone != null && enableKeyBoardActionDone.equalsIgnoreCase("Y")
				) {
			this.lookupEditText.setInputType(
					InputType.TYPE_CLASS_TEXT);
			this.lookupEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}

		mzlookup_show_info_icon.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
				if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoLinkType")!=null &&
						lookupEditText.getText().toString().trim().length()>0)
				{

					if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoLinkType").equalsIgnoreCase("PRODUCT360"))
					{
						launchProduct360(lookupEditText.getText().toString().trim());
					}
					else if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoLinkType").equalsIgnoreCase("PRODUCTINFO"))
					{
						String  prodCatgCode=null,prodBrandCode=null;
						// Category and brand are resolved only when both attributes exist.
						// Otherwise both are passed as null.
						if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "categoryCode")!=null
								&& MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "brandCode")!=null)
						{
							prodCatgCode = domUtils.getValue(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "categoryCode"));
							prodBrandCode =	domUtils.getValue(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "brandCode"));
						}
						launchProductInfo(prodCatgCode,prodBrandCode,lookupEditText.getText().toString().trim());
					}

					else if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoLinkType").equalsIgnoreCase("CUSTOMER360"))
					{
						// Customer 360 needs a non-empty infoParamKey, which is resolved through
						// domUtils before launching.
						if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoParamKey")!=null && !MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoParamKey").isEmpty()){

							String infoParamKey =	domUtils.getValue(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoParamKey"));
							launchCustomer360(infoParamKey,lookupEditText.getText().toString().trim());
						}else{
							Log.e("META_ERROR", "Attribute with name \'infoLinkType\' is missing in field attributes");
						}
					}

					else if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoLinkType").equalsIgnoreCase("PARTNER360"))
					{
						// Partner 360 checks infoParamCode and infoParamTypeCode in attrArr but
						// launches with infoParamKey from the attribute map.
						if((MZDomainUtils.getValueFrmAttrs("infoParamCode", attrArr)!=null && !MZDomainUtils.getValueFrmAttrs("infoParamCode", attrArr).isEmpty() )&& (MZDomainUtils.getValueFrmAttrs("infoParamTypeCode", attrArr)!=null && !MZDomainUtils.getValueFrmAttrs("infoParamTypeCode", attrArr).isEmpty())){

							String infoParamKey =	domUtils.getValue(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoParamKey"));
							launchPartner360(infoParamKey,lookupEditText.getText().toString().trim());
						}else{
							Log.e("META_ERROR", "Attribute with name \'infoLinkType\' is missing in field attributes");
						}
					}

					else if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoLinkType").equalsIgnoreCase("PARTINFO"))
					{
						launchPartInfo(lookupEditText.getText().toString().trim());
					}

					else if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoLinkType").equalsIgnoreCase("CTGRY_INFO"))
					{
						launchCategoryInfo(lookupEditText.getText().toString().trim());
					}
				}
			}
		});
		mzlookup_lable_info_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The tooltip is anchored to the parent of the outline view and shows the label
				// description for the label code.
				new MZSnackbar().showToolTip(mzContext, (View)lookup_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
			}
		});

		this.lookupName = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,"lookUpName");
		
		if(lookupName!=null && !isMultiTabLookup)
		{
	    	// Definitions are read from offline storage under the meta storage name for the
	    	// activity's SB_NAME plus "_LOOKUP_DEFN". The cast assumes mzContext is an
	    	// MZBaseDyActivity.
	    	String lookupDefnJSONString = new OfflineDataHelper().getEntityFromDB(mzContext,
	    			Utils.getInstance().getMetaStorageName(mzContext,((MZBaseDyActivity)mzContext).SB_NAME)+"_LOOKUP_DEFN");
			
			Gson lkpGson = new Gson();
			Type type = new TypeToken<HashMap<String, LookupDefn>>() {}.getType();
			HashMap<String, LookupDefn> lookupDefnMap = lkpGson.fromJson(lookupDefnJSONString,type);
			if(lookupDefnMap==null)
			{
				// In single-tab mode, a missing lookup definition store aborts getView with a
				// UIException. The multi-tab branch only logs.
				throw new UIException("LookupDefnMap cannot be null for lookUpName :"+MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,"lookUpName"));
			}
			// The map may lack lookupName, in which case null is passed to
			// updateLookupDefnWithIndexes.
			lookupDefnObj = lookupDefnMap.get(lookupName);
			lookupDefnObj = updateLookupDefnWithIndexes(lookupDefnObj);
		}
		else if(lookupName!=null && isMultiTabLookup)
		{
			String multiLookupDefnJSONString = new OfflineDataHelper().getEntityFromDB(mzContext,
					Utils.getInstance().getMetaStorageName(mzContext,((MZBaseDyActivity)mzContext).SB_NAME)+"_MULTI_LOOKUP_DEFN");
			
			Gson multiLkpGson = new Gson();
			Type multiType = new TypeToken<HashMap<String, ArrayList<LookupDefn>>>() {}.getType();
			HashMap<String, ArrayList<LookupDefn>> multilookupDefnMap = multiLkpGson.fromJson(multiLookupDefnJSONString,multiType);
			if(multilookupDefnMap!=null)
			{
				// The name is trimmed here but not in the single-tab lookup at line 220.
				multiLookupDefnList = multilookupDefnMap.get(lookupName.trim());
				ArrayList<LookupDefn> list = new ArrayList<LookupDefn>();
				for (LookupDefn lookupDefn : multiLookupDefnList) {
					list.add(updateLookupDefnWithIndexes(lookupDefn));
				}
				multiLookupDefnList = list;
			}else{
				Log.e("Error : ", "multiLookupDefnMap - cannot be null");
			}
		}
		 // Label text: with both intl and code, the localized string falls back to the first intl
		 // display value. With intl only, the first intl value is used. With code only, the code
		 // itself is the fallback.
		 if(fieldObj.getLabel().getIntl()!=null && fieldObj.getLabel().getCode()!=null)
			 lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0),mzlookup_lable_info_icon));
		 else if(fieldObj.getLabel().getIntl()!=null){
			 if(fieldObj.getLabel().getCode()==null)
			 lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
		 }else if(fieldObj.getLabel().getCode()!=null)
			 lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(),mzlookup_lable_info_icon));
		 
		mzlookup_ttf_clear_icon = (TextView) inflatedView
				.findViewById(R.id.mzlookup_ttf_clear_icon);

		
		mzlookup_ttf_search_icon = (TextView) inflatedView
				.findViewById(R.id.mzlookup_ttf_search_icon);
		
		this.mzlookup_ttf_scan_icon = (TextView) inflatedView
				.findViewById(R.id.mzlookup_ttf_scan_icon);
		mzlookup_ttf_clear_icon.setTypeface(typeface);
		mzlookup_ttf_search_icon.setTypeface(typeface);
		this.mzlookup_ttf_scan_icon.setTypeface(typeface);
		mzlookup_ttf_scan_icon.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(mzContext instanceof MZBaseDyActivity)
					((MZBaseDyActivity)mzContext).curLookupView = MZLookupView.this;
				Intent intent = new Intent(mzContext, CameraTestActivity.class);
				mzContext.startActivityForResult(intent, 1006);
				
			}
		});
		
		mzlookup_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if(lookupEditText.getText()!=null  && lookupEditText.getText().toString()!=null  && !lookupEditText.getText().toString().trim().isEmpty())
				{
					// Clearing only proceeds when the field has non-blank text.
					// isDataChangeDetected below is set either way.
					lookupEditText.setText("");
					try {
						boolean callReloadOnClear = false;
						String clearKeysAttr = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "clearKeys");
						if( clearKeysAttr != null && !clearKeysAttr.trim().isEmpty()) {
							String[] clearKeyArray = null;
							// The split does not trim, so "a, b" yields " b" with a leading space.
							// That key is then passed on as is. The single-key case avoids calling
							// split when there is no comma.
							if(clearKeysAttr.contains(","))
								clearKeyArray = clearKeysAttr.split(",");
							else
								clearKeyArray = new String[] {clearKeysAttr};
							if(clearKeyArray != null && clearKeyArray.length>0) {
								for (int i = 0; i < clearKeyArray.length; i++) {
									// Keys ending in "id" or "Id" are cleared to null, and all
									// other keys to an empty string. This keeps id-like fields
									// from holding "".
									if(clearKeyArray[i].endsWith("id") || clearKeyArray[i].endsWith("Id")) {
										((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clearKeyArray[i],null, new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
									}else { //Passing empty string right now for all, currently only for string datatype this is applicable
										((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clearKeyArray[i],"", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
									}
								}
							}
							callReloadOnClear = true;
						}
						
						((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,"mapModalKey"), lookupEditText.getText().toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
						domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity)mzContext).domObjJSonString);
						
						if(lookupDefnObj != null && !isMultiTabLookup)
						{
							if(lookupDefnObj.getOnSelection()!=null)
								performOnSelection(lookupDefnObj.getOnSelection());
							if(lookupDefnObj.getAction()!=null)
								performAction(lookupDefnObj.getAction());
							
							// The UI reload on clear happens only when the definition has neither
							// onSelection nor action and clearKeys were set. When onSelection or
							// action exists, it runs instead.
							if(lookupDefnObj.getOnSelection() == null && lookupDefnObj.getAction() == null && callReloadOnClear) {
								if(mzContext instanceof MZBaseDyActivity) {
									((MZBaseDyActivity)mzContext).updateUI();
								}
								if(mzContext instanceof MZBaseDyActivity) {
									if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null) {
										((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
									}
									if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null) {
										((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
									}
								}								
							}
							
						}else if(isMultiTabLookup && multiLookupDefnList!=null)
						{
							// Multi-tab lookups never run onSelection or action on clear. They
							// only reload when clearKeys were set.
							if(callReloadOnClear) {
								if(mzContext instanceof MZBaseDyActivity) {
									((MZBaseDyActivity)mzContext).updateUI();
								}
								if(mzContext instanceof MZBaseDyActivity) {
									if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null) {
										((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
									}
									if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null) {
										((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
									}
								}
							}
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}
				((MZBaseDyActivity)mzContext).isDataChangeDetected =true;

			}
		});
		
		mzlookup_ttf_search_icon.setOnClickListener(new  View.OnClickListener(){

			@Override
			public void onClick(View v) {
				handleLookupIconClick();
			}});
		
		lookupEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard Search action behaves like tapping the search icon.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					handleLookupIconClick();
					return true;
				}
				else if(actionId == EditorInfo.IME_ACTION_DONE){
					try{
						performClearKeys();
						((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "mapModalKey"), lookupEditText.getText().toString().trim(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
						// Done stores the trimmed text after clearing dependent keys. onSelection
						// takes priority, and action runs only when isOnlyPerformAction is set and
						// there is no onSelection.
						if(lookupDefnObj != null && !isMultiTabLookup)
						{
							if(lookupDefnObj.getOnSelection()!=null)
								performOnSelection(lookupDefnObj.getOnSelection());
							else if(isOnlyPerformAction && lookupDefnObj.getAction()!=null){
								((MZBaseDyActivity)mzContext).setErrorMsgMap(new HashMap<>());
								performAction(lookupDefnObj.getAction());
							}
						}
					}
					catch(JSONException jsoe){
						jsoe.printStackTrace();
					}
					// Done is always reported as consumed, even when JSON parsing fails.
					return true;
				}
				// Return true if you have consumed the action, else false.
				return false;
			}
		});

			// Text changes reach this listener after autoSearchDelay via EditTextWatcher, while
			// the TextWatcher below runs on every change immediately.
			new EditTextWatcher(this.mzContext, this.lookupEditText, new EditTextChangeListener() {
				@Override
				public void OnEditTextChanged(String text) {

					// When the text becomes empty and autoServiceCallExist is not "Y", the
					// configured clearKeys are cleared and the container reloads. When it is "Y",
					// nothing is cleared here.
					if (text == null || text.length() <= 0) {
						if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "autoServiceCallExist") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "autoServiceCallExist").equalsIgnoreCase("Y")) {

						} else {
							String clearKeysAttr = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "clearKeys");
							if (clearKeysAttr != null && !clearKeysAttr.trim().isEmpty()) {
								String[] clearKeyArray = null;
								if (clearKeysAttr.contains(","))
									clearKeyArray = clearKeysAttr.split(",");
								else
									clearKeyArray = new String[]{clearKeysAttr};
								boolean dataUpdated = false;
								if (clearKeyArray != null && clearKeyArray.length > 0) {
									for (int i = 0; i < clearKeyArray.length; i++) {
										try {
											// On the text-watcher path, id keys go through
											// reSetLongValueAndRetUpdateJSON rather than
											// setValueAndRetUpdateJSON, which the clear icon uses.
											if (clearKeyArray[i].endsWith("id") || clearKeyArray[i].endsWith("Id")) {
												((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.reSetLongValueAndRetUpdateJSON(clearKeyArray[i], null, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
											} else { // only string values are reset to an empty string
												// Non-id keys are reset only when getJSType reports
												// 99 for the current value. Other values are left
												// untouched, but dataUpdated is still set.
												if (MZDomainUtils.getJSType(domUtils.getValue(clearKeyArray[i])) == 99) {
													((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clearKeyArray[i], "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
												}
											}
											dataUpdated = true;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								// A reload runs only if at least one key was processed without an
								// exception. Dialogs are invalidated only while they are showing.
								if (dataUpdated) {
									mzDynamicViewContainer.reloadUI();
									if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).curFieldGrp != null && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
										((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
									}
									if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null && ((MZBaseDyActivity) mzContext).curFGFieldGrp != null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
										((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
									}
								}
							}
						}
					}

					// A null previous value is treated as "", so the equalsIgnoreCase checks below
					// never run on null.
					if (prevSerialValue == null)
						prevSerialValue = "";
					if (text != null) {
						if (onChangeUpdateMapModelKey != null && !onChangeUpdateMapModelKey.trim().isEmpty() && !prevSerialValue.equalsIgnoreCase(lookupEditText.getText().toString())) {
							try {
								((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(onChangeUpdateMapModelKey, "true", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
								// domUtils is rebuilt from the updated JSON so later reads in this
								// callback see the flag that was just set.
								domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}


						boolean isTriggerRelatedLookup = false;
						boolean getRelatedLookUpData = false;
						boolean isDVReloadRequired = false;

						// This path requires a changed value, autoServiceCallExist "Y" and an
						// onSelection on the lookup definition. Dependent keys are cleared before
						// onSelection runs at line 484.
						if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "autoServiceCallExist") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "autoServiceCallExist").equalsIgnoreCase("Y") &&
								!prevSerialValue.equalsIgnoreCase(lookupEditText.getText().toString())
								&& lookupDefnObj != null && lookupDefnObj.getOnSelection() != null) {
							isTriggerRelatedLookup = true;
							performClearKeys();
						}
						else if (mzContext instanceof MZBaseDyActivity && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "parentSerialMapModalKey") != null
								&& lookupDefnObj != null && lookupDefnObj.getOnSelection() == null && !prevSerialValue.equalsIgnoreCase(lookupEditText.getText().toString())) {
							getRelatedLookUpData = true;
						}

						// reload the section when the value has changed
						if (!prevSerialValue.equalsIgnoreCase(lookupEditText.getText().toString()) && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
								"reloadSection") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
								"reloadSection").equalsIgnoreCase("Y")) {
							isDVReloadRequired = true;
						} else if (getRelatedLookUpData) {
							isDVReloadRequired = true;
						}

						// The typed value is written to mapModalKey before updateUI or onSelection
						// run, so both see the new value.
						try {
							((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "mapModalKey"), text, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
							
							if(isDVReloadRequired) {
								updateUI();
								((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
							}
							if(isTriggerRelatedLookup) {
								if(lookupDefnObj != null && !isMultiTabLookup) {
									if(lookupDefnObj.getOnSelection()!=null)
										performOnSelection(lookupDefnObj.getOnSelection());
								}							
							}
						} catch (JSONException e) {
							Log.e(MZLookupView.class.getName()," - MZLookupView Err in onTextChanged");
							e.printStackTrace();
						}
					}

					isDirty = true;
					// domUtils is rebuilt on every change, including empty text, so it always
					// reflects the latest domObjJSonString.
					domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
					Log.e("SETVALUE AFTER", "MZLookupView  key : " + MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "mapModalKey") + " # value : " + domUtils.getValue(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "mapModalKey")));
				}
			}, autoSearchDelay, false);
		 lookupEditText.addTextChangedListener(new TextWatcher() {
		        @Override
		        public void onTextChanged(CharSequence s, int start, int before, int count)  {
		        }
		        
		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count, int after)  {
		        }
		        
		        @Override
		        public void afterTextChanged(Editable s)
		        {
		        	// Blank or whitespace-only text clears the dependent keys at once, without
		        	// waiting for the delayed listener.
		        	if(s!=null && s.toString().trim().length()<1)
		        		performClearKeys();
		        	// This is read from the domain JSON before line 516 writes the new text, so
		        	// prevSerialValue holds the value stored before this edit. The delayed
		        	// listener compares the current text against it to detect a real change.
		        	prevSerialValue = MZDomainUtils.getValueForKey(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "mapModalKey"), ((MZBaseDyActivity)mzContext).domObjJSonString);
		            try {
						domUtils = MZDomainUtils.getInstance( ((MZBaseDyActivity)mzContext).domObjJSonString);
						((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,"mapModalKey"), (s!=null) ? s.toString() : "", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
						if (mzContext instanceof MZBaseDyActivity) {
		     				// When MODE is 3, every text change hides the clear icon again, in
		     				// case the clear watcher showed it.
		     				if (((MZBaseDyActivity) mzContext).MODE == 3) {
		     					mzlookup_ttf_clear_icon.setVisibility(View.GONE);
		     				}
		     			}
						
					}
		            catch (JSONException e) {
		            	Log.e(MZLookupView.class.getName()," - MZLookupView Err in onTextChanged");
						e.printStackTrace();
					}
		            
		        }
		 });
		
		EditTextClearWatcher.getInstance().clearEditTextWithButton(lookupEditText,
				mzlookup_ttf_clear_icon,
				typeface);
		MZStyleUtils.loadLookUpStytle(iscompulsoryText, lableText,
				lookupEditText, mzlookup_ttf_search_icon,typeface);
		
		
		// Offsetting the inflated ids keeps several lookup views in one hierarchy from sharing
		// ids. For example, an edit text id of X with idoffset 3 becomes X+3. Only these four
		// views get offsets; the others keep their layout ids.
		lookupEditText.setId(lookupEditText.getId() + idoffset);
		lableText.setId(lableText.getId() + idoffset);
		mzlookup_ttf_search_icon.setId(mzlookup_ttf_search_icon.getId()
				+ idoffset);
		iscompulsoryText.setId(iscompulsoryText.getId()
				+ idoffset);

		if(mzContext instanceof MZBaseDyActivity)
		{ 
			// When MODE is 3, the field, search icon, clear icon and required marker are all
			// turned off.
			if(((MZBaseDyActivity)mzContext).MODE == 3)
			{
				lookupEditText.setEnabled(false);
				lookupEditText.setHint("");
				mzlookup_ttf_search_icon.setEnabled(false);
				mzlookup_ttf_search_icon.setVisibility(View.GONE);
				mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);
				lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				iscompulsoryText.setVisibility(View.GONE);
				
			}else{
				lookupEditText.setEnabled(true);
				mzlookup_ttf_search_icon.setEnabled(true);
				mzlookup_ttf_search_icon.setVisibility(View.VISIBLE);				
				lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_trans);
			}	
		}
		
		
		/* offline error details */
		if(fieldObj.getIsValid() != null && fieldObj.getIsValid().equalsIgnoreCase("N"))	{
		} 
		mz_lookup_error_icon.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The error icon toggles the visibility of the error message.
				if(MZLookupView.this.lookup_error_msg.getVisibility() == View.VISIBLE){
					MZLookupView.this.lookup_error_msg.setVisibility(View.GONE);
				}else{
					MZLookupView.this.lookup_error_msg.setVisibility(View.VISIBLE);
				}
			}
		});
		// Scan icon precedence: MODE 3 hides it, then isOnlyPerformAction hides both icons, then
		// showOnlyScan shows scan only. Otherwise both icons are shown. Non-SearchAndScan fields
		// never show scan here.
		if(fieldObj.getType().equalsIgnoreCase("SearchAndScan")){
			if(mzContext instanceof MZBaseDyActivity){
				if(((MZBaseDyActivity)mzContext).MODE == 3){
					mzlookup_ttf_scan_icon.setVisibility(View.GONE);
				}else if(isOnlyPerformAction){
					mzlookup_ttf_scan_icon.setVisibility(View.GONE);
					mzlookup_ttf_search_icon.setVisibility(View.GONE);
				}else if(showOnlyScan){
					mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
					mzlookup_ttf_search_icon.setVisibility(View.GONE);
				}
				else{
					mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
					mzlookup_ttf_search_icon.setVisibility(View.VISIBLE);
				}
			}
		}else{
			mzlookup_ttf_scan_icon.setVisibility(View.GONE);
		}
		final MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable",attrArr);
		// A field bound to the same key as parentSerialMapModalKey is locked when the activity has
		// isISN2Exist.
		if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
				"mapModalKey") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
				"parentSerialMapModalKey") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
						"mapModalKey").equalsIgnoreCase(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "parentSerialMapModalKey")) &&  mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).isISN2Exist) {
			lookupEditText.setEnabled(false);
			lookupEditText.setHint("");
			mzlookup_ttf_search_icon.setEnabled(false);
			mzlookup_ttf_search_icon.setVisibility(View.GONE);
			mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);
			lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
			if(fieldObj.getType().equalsIgnoreCase("SearchAndScan")){
				mzlookup_ttf_scan_icon.setVisibility(View.GONE);							
			}
		}
		
		// The same lock applies for originalSerialMapModalKey when isISN3Exist is set.
		if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
				"mapModalKey") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
						"originalSerialMapModalKey") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
								"mapModalKey").equalsIgnoreCase(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "originalSerialMapModalKey")) &&  mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).isISN3Exist) {
			lookupEditText.setEnabled(false);
			lookupEditText.setHint("");
			mzlookup_ttf_search_icon.setEnabled(false);
			mzlookup_ttf_search_icon.setVisibility(View.GONE);
			mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);
			lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
			if(fieldObj.getType().equalsIgnoreCase("SearchAndScan")){
				mzlookup_ttf_scan_icon.setVisibility(View.GONE);							
			}
		}
        
		final MZMetaAttrs modifyAttrs = MZDomainUtils.getAttrFromList("hidden",attrArr);
		// With hidden set to "N", the whole view is hidden only when a formula exists and
		// evaluates to false.
		if(modifyAttrs != null && modifyAttrs.getValue() != null && modifyAttrs.getValue().equalsIgnoreCase("N")){
			if(modifyAttrs.getFormula() != null && !domUtils.evalFormula(mzContext, modifyAttrs.getFormula())){
				lookup_outline_view.setVisibility(View.GONE);
			}
		}
		
		final MZMetaAttrs forceEditable = MZDomainUtils.getAttrFromList("forceEditable", attrArr);
		if(editableAttr != null && editableAttr.getValue() != null){
			if(editableAttr.getFormula() != null && !editableAttr.getFormula().isEmpty()){
				if(editableAttr.getValue().equalsIgnoreCase("Y")){
					// Formula results arrive through the listener, so these changes may land after
					// getView returns and after the synchronous enable at line 775.
					EvalListener evalListener = new EvalListener() {
						@Override
						public void onResult(String result) {
							Log.e("ON_RES", result);
							if(result != null && result.equalsIgnoreCase("true")){
								// A "true" result changes the controls only when forceEditable is
								// "Y". Otherwise nothing changes.
								if(forceEditable != null && forceEditable.getValue() != null && forceEditable.getValue().equalsIgnoreCase("Y")){
									lookupEditText.setEnabled(true);
									mzlookup_ttf_search_icon.setEnabled(true);
									mzlookup_ttf_search_icon.setVisibility(View.GONE);
									mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
									lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_trans);
									if(fieldObj.getType().equalsIgnoreCase("SearchAndScan")){
										if(isOnlyPerformAction){
											mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
											mzlookup_ttf_search_icon.setVisibility(View.VISIBLE);
										}else{
											mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
											mzlookup_ttf_search_icon.setVisibility(View.VISIBLE);
											if(showOnlyScan){
												mzlookup_ttf_search_icon.setVisibility(View.GONE);
											}
										}
									}else if(fieldObj.getType().equalsIgnoreCase("lookup")){
										mzlookup_ttf_search_icon.setVisibility(View.VISIBLE);
										mzlookup_ttf_scan_icon.setVisibility(View.GONE);
									}
								}
							}else if(result != null && result.equalsIgnoreCase("false")){
								if(!((MZBaseDyActivity)mzContext).disableField){
									lookupEditText.setEnabled(true);
								}else{
									lookupEditText.setEnabled(false);
									lookupEditText.setHint("");
									mzlookup_ttf_search_icon.setEnabled(false);
									mzlookup_ttf_search_icon.setVisibility(View.GONE);
									mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);
									lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
									if(fieldObj.getType().equalsIgnoreCase("SearchAndScan")){
										mzlookup_ttf_scan_icon.setVisibility(View.GONE);							
									}
								}
							}
						}
						@Override
						public void onError(String error) {
							Log.e("ON_ERR", error);
						}
					};

					domUtils.evalJSFormula(mzContext,editableAttr.getFormula().trim(), evalListener);
				}else if(editableAttr.getValue().equalsIgnoreCase("N")){
					EvalListener evalListener = new EvalListener() {
						@Override
						public void onResult(String result) {
							Log.e("ON_RES", result);
							// For editable "N", "true" and any result other than "false" are
							// handled alike, while "false" leaves the controls as they are.
							if(result != null && result.equalsIgnoreCase("true")){
								if(!((MZBaseDyActivity)mzContext).disableField){
									lookupEditText.setEnabled(true);
								}else{
									lookupEditText.setEnabled(false);
									lookupEditText.setHint("");
									mzlookup_ttf_search_icon.setEnabled(false);
									mzlookup_ttf_search_icon.setVisibility(View.GONE);
									mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);
									lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
									if(fieldObj.getType().equalsIgnoreCase("SearchAndScan")){
										mzlookup_ttf_scan_icon.setVisibility(View.GONE);							
									}
								}
							}else if(result != null && result.equalsIgnoreCase("false")){
								
							}else{
								if(!((MZBaseDyActivity)mzContext).disableField){
									lookupEditText.setEnabled(true);
								}else{
									lookupEditText.setEnabled(false);
									lookupEditText.setHint("");
									mzlookup_ttf_search_icon.setEnabled(false);
									mzlookup_ttf_search_icon.setVisibility(View.GONE);
									mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);
									lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
									if(fieldObj.getType().equalsIgnoreCase("SearchAndScan")){
										mzlookup_ttf_scan_icon.setVisibility(View.GONE);							
									}
								}
							}
						}
						// For editable "N", an evaluation error is treated like a non-false
						// result.
						@Override
						public void onError(String error) {
							Log.e("ON_ERR", error);
							if(!((MZBaseDyActivity)mzContext).disableField){
								lookupEditText.setEnabled(true);
							}else{
								lookupEditText.setEnabled(false);
								lookupEditText.setHint("");
								mzlookup_ttf_search_icon.setEnabled(false);
								mzlookup_ttf_search_icon.setVisibility(View.GONE);
								mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);
								lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
								if(fieldObj.getType().equalsIgnoreCase("SearchAndScan")){
									mzlookup_ttf_scan_icon.setVisibility(View.GONE);							
								}
							}
						}
					};
					domUtils.evalJSFormula(mzContext, editableAttr.getFormula().trim(), evalListener);
				}
			}else{
				// Editable "Y" without a formula leaves the controls as already set.
				if(editableAttr.getValue().equalsIgnoreCase("Y")){
					
				}else if(editableAttr.getValue().equalsIgnoreCase("N")){
					if(!((MZBaseDyActivity)mzContext).disableField){
						lookupEditText.setEnabled(true);
					}else{
						lookupEditText.setEnabled(false);
						lookupEditText.setHint("");
						mzlookup_ttf_search_icon.setEnabled(false);
						mzlookup_ttf_search_icon.setVisibility(View.GONE);
						mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);
						lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
						if(fieldObj.getType().equalsIgnoreCase("SearchAndScan")){
							mzlookup_ttf_scan_icon.setVisibility(View.GONE);							
						}
					}
				}
					
			}
		}
		
		setErrorMessage();
		
        MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "formula");
		

		// This runs after the synchronous lock-downs above (MODE 3, isISN2Exist, isISN3Exist and
		// the editable attribute without a formula). Whenever disableField is false, it re-enables
		// the text field. Only the disableTextEdit check below, or a later formula result, can
		// disable it again.
		if(!((MZBaseDyActivity)mzContext).disableField){
			lookupEditText.setEnabled(true);
		}
		
		// disableTextEdit "Y" disables typing after every other enable step, so it cannot be
		// undone by line 776.
		if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "disableTextEdit") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "disableTextEdit").equalsIgnoreCase("Y")){
			lookupEditText.setEnabled(false);
			lookupEditText.setHint("");
			lookupEditText.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
		}
        
		// isOnlyPerformAction is applied after showOnlyScan, so when both are set its hint "Enter"
		// is the one shown. Both force plain text input with a Done action, so the DONE branch of
		// the editor listener fires.
		if(showOnlyScan){
			lookupEditText.setHint("Enter or Scan");
			lookupEditText.setInputType(
					InputType.TYPE_CLASS_TEXT);
			lookupEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		if(isOnlyPerformAction){
			lookupEditText.setHint("Enter");
			lookupEditText.setInputType(
					InputType.TYPE_CLASS_TEXT);
			lookupEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		
		return inflatedView;
	}

}

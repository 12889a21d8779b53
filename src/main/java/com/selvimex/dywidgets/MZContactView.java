/*
 * Builds a form widget that shows one contact (first and last name, email, phone) read from the
 * host activity's domain JSON, and lets the user search for, add, edit or clear it. The
 * constructor pulls the contact and the business-entity code and type code out of the activity's
 * domObjJSonString according to the field's meta attributes. getView then inflates the layout,
 * wires the icons and applies mode, privilege and meta-attribute rules to their visibility.
 * Search, add and edit each set this view as the activity's curContactView and start an activity
 * for a result. onActivityResult writes the returned values back into domObjJSonString, rebuilds
 * domUtils and asks the activity to refresh, so the host must be an MZBaseDyActivity, which most
 * paths cast to.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.LookupParam;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.UIException;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every inflated child view in a field so the click listeners, the formula callbacks and
 * onActivityResult can change them after getView has returned.
 */
public class MZContactView extends MZDynamicView{
	
	/**
	 * Root of the latest inflation; clearing and lookup results invalidate its root view, so
	 * getView must have run before either of them happens.
	 */
	View inflatedView;
	LayoutInflater mzInfalter;
	MZMetaField fieldObj;
	/**
	 * Reader and writer over the domain JSON; it is replaced with a fresh instance from
	 * domObjJSonString whenever that string changes, so later reads see the latest values.
	 */
	MZDomainUtils domUtils;
	AppCompatActivity mzContext;	
	LinearLayout contact_outline_view;
	/**
	 * Meta attributes of the field; every configuration key used here (mapModalKey, lookupName,
	 * required, contactEntityType and the rest) is read from this list.
	 */
	ArrayList<MZMetaAttrs> attrArr;
	Typeface typeface;
	
	/**
	 * Bracket contents of the mapModalKey, taken from the first pair and from the last pair,
	 * computed once in the constructor.
	 */
	String index,repeatedIndex;
	/**
	 * Set from an access-control feature flag; when true, the add screen receives
	 * IS_EMAIL_EDITABLE and the edit screen receives both IS_EMAIL_EDITABLE and HIDE_CERTIFICATE.
	 */
	boolean isTRIMBLE_Client = false;
	TextView mzcontact_view_fname,mzcontact_view_lname,mzcontact_lookup_ttf_clear_icon,
	mzcontact_lookup_ttf_search_icon, mzcontact_clear_icon,
	mzcontact_edit_icon, mzcontact_add_icon,lableText, mzcontact_lable_info_icon,
	mzcontact_email_value_text, mzcontact_phone_value_text,icon_email,icon_phone
	,iscompulsoryText,mzcontact_error_msg,mzcontact_error_icon;
	
	LinearLayout contactLookUpValueLayout, mzcontact_email_layout, mzcontact_phone_layout;
	
	/**
	 * prevVisibleItem, mSearchType and mPdiPageIndex are reset to 0, "Serial" and 1 before each
	 * lookup search; only mPdiPageIndex is passed on, as the page argument of getLookupValues.
	 */
	private int prevVisibleItem = 0;	
	private String mSearchType = "";
	protected int mPdiPageIndex = 1;
	
	/**
	 * Contact shown by the widget; parsed from the object at mapModalKey, replaced by the contact
	 * returned from the add or edit screen, and created empty by setValueFromDomain when absent.
	 */
	EntityContact entityContact; 
	/**
	 * JSON text used to seed the edit request; set from the mapModalKey object, then overwritten
	 * by the object under the contactEntityType key for the invoiceBEContact and customerBEContact
	 * types.
	 */
	String entityContactStr;
	
	MZFieldGroupDetailsDialog curFieldGroupDetailsDialog; 

	String lookupName;
	/**
	 * Definition named by the lookupName attribute, taken from the offline lookup map in getView;
	 * null when the attribute is missing or the name is not in the map, in which case clearing
	 * does nothing and a search sends an empty entity name.
	 */
	LookupDefn lookupDefnObj;	
	EditText contactLookupEditText;
	/**
	 * Raw attribute values; only a trimmed, case-insensitive "Y" adds the matching true flag to
	 * the lookup screen's bundle.
	 */
	private String useEntityDefination;
	private String isSearchEntityResults;
	
	/**
	 * Asset whose JSON is sent as json_name when the lookup definition has no display keys.
	 */
	public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial.json";
	
	/**
	 * Bundle key holding the contact JSON, used both in the retrieve request and in the bundle for
	 * the edit screen.
	 */
	public static final String BUNDLE_KEY_CONTACT = "contact";
	public static final String ACTION="action";
	public static final String EDIT="edit";
	public static final String ADD="add";
	public static final String REMOVE="remove";
	/**
	 * contactEntityType picks how codeStr and typeCodeStr are resolved; beCode and beTypeCode hold
	 * the contactCodeKey and contactTypeCodeKey attributes, which are model-key paths, not the
	 * codes themselves.
	 */
	String serviceEntityType =null,beCode=null, beTypeCode=null;
	public MZSectionFragment parentFragment = null;
	
	/**
	 * Parsed from the JSON under the contactEntityType key when that type is provider;
	 * launchEditContact prefers the requester, then this provider.
	 */
	ServiceEntityProvider serviceEntityProvider;
	/**
	 * Business-entity code and type code sent to the contact screens as "code" and "typeCode";
	 * they stay null when the entity type matches none of the handled cases.
	 */
	String codeStr, typeCodeStr;
	ServiceEntityRequester serviceEntityRequester;
	/**
	 * Reads everything from the field's attributes and from the activity's domObjJSonString as it
	 * stands at construction time; no views exist yet, since getView creates them. The cast to
	 * MZBaseDyActivity fails for any other activity type.
	 */
	public MZContactView(AppCompatActivity mzcontext, MZMetaField field, MZDomainUtils domUtils){
		this.mzContext = mzcontext;
		this.mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fieldObj = field;
		this.domUtils = domUtils;
		// Icon font; each icon TextView shows glyphs from it, so every one of them is given this
		// typeface in getView.
		this.typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
		this.attrArr = field.getAttrs();
		// getIndex and getRepeatedIndex read attrArr and fieldObj, so both fields must already be
		// set here.
		this.index = getIndex();
		this.repeatedIndex = getRepeatedIndex();
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(mzcontext, "FEATURE_TRIMBLE_CLIENT");
		// When an object exists at the mapModalKey path, it becomes both the cached contact JSON
		// and the parsed EntityContact; otherwise both stay null.
		JSONObject mapKeyObj = MZDomainUtils.getJSONObjValueForKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
				((MZBaseDyActivity)mzContext).domObjJSonString);
		if(mapKeyObj!= null){
			entityContactStr = mapKeyObj.toString();
			entityContact = new Gson().fromJson(entityContactStr, EntityContact.class);
		}
		
		//Below added for getting BE Code and Type Code.
		serviceEntityType = MZDomainUtils.getValueFrmAttrs("contactEntityType", attrArr);
		beCode = MZDomainUtils.getValueFrmAttrs("contactCodeKey", attrArr);
		beTypeCode = MZDomainUtils.getValueFrmAttrs("contactTypeCodeKey", attrArr);
		
		// The contactEntityType value itself is used as a key path into the domain; for example,
		// type "provider" reads the object stored under "provider".
		JSONObject beMapKeyObj = MZDomainUtils.getJSONObjValueForKey(serviceEntityType,
				((MZBaseDyActivity)mzContext).domObjJSonString);
		
		// The provider case needs both a matching type, ignoring case, and an object at that key;
		// the codes then come from the parsed provider.
		if(serviceEntityType!= null && serviceEntityType.equalsIgnoreCase("provider") && beMapKeyObj!= null){
			serviceEntityProvider = new Gson().fromJson(beMapKeyObj.toString(), ServiceEntityProvider.class);
			codeStr = serviceEntityProvider.getCode();
			typeCodeStr = serviceEntityProvider.getTypeCode();
		}
		// Both spellings, requester and requestor, select the requester object and take its code
		// and type code.
		if(serviceEntityType!= null && (serviceEntityType.equalsIgnoreCase("requester")|| serviceEntityType.equalsIgnoreCase("requestor")) && beMapKeyObj!= null){
			serviceEntityRequester = new Gson().fromJson(beMapKeyObj.toString(), ServiceEntityRequester.class);
			codeStr = serviceEntityRequester.getCode();
			typeCodeStr = serviceEntityRequester.getTypeCode();
			
		}
		
		// Reads the code and type code at the paths named by contactCodeKey and
		// contactTypeCodeKey. If either path is blank, or either value is null, both fall back to
		// invoiceBECode and invoiceBETypeCode together; for example, a null code skips the
		// type-code read and takes the fallback pair.
		if(serviceEntityType!= null && serviceEntityType.equalsIgnoreCase("invoiceBEContact") ){
			if(beCode != null 
					&& beTypeCode != null 
					&& !beCode.trim().isEmpty() 
					&& !beTypeCode.trim().isEmpty()){
				
				codeStr = MZDomainUtils.getValueForKey(beCode, ((MZBaseDyActivity)mzContext).domObjJSonString);
				if(codeStr!= null){
					
					typeCodeStr = MZDomainUtils.getValueForKey(beTypeCode, ((MZBaseDyActivity)mzContext).domObjJSonString);
				
					if(typeCodeStr != null){
						
					
					}else{
						codeStr = MZDomainUtils.getValueForKey("invoiceBECode", ((MZBaseDyActivity)mzContext).domObjJSonString);
						typeCodeStr = MZDomainUtils.getValueForKey("invoiceBETypeCode", ((MZBaseDyActivity)mzContext).domObjJSonString);
						
					}
				}else{
					codeStr = MZDomainUtils.getValueForKey("invoiceBECode", ((MZBaseDyActivity)mzContext).domObjJSonString);
					typeCodeStr = MZDomainUtils.getValueForKey("invoiceBETypeCode", ((MZBaseDyActivity)mzContext).domObjJSonString);
				}
				
				
			}else{
				codeStr = MZDomainUtils.getValueForKey("invoiceBECode", ((MZBaseDyActivity)mzContext).domObjJSonString);
				typeCodeStr = MZDomainUtils.getValueForKey("invoiceBETypeCode", ((MZBaseDyActivity)mzContext).domObjJSonString);
			}
			
			// Replaces the cached contact JSON with the object under the entity-type key, which
			// launchEditContact later sends in the retrieve request.
			if(beMapKeyObj!= null){
				entityContactStr = beMapKeyObj.toString();
		
			}
		}
		
		// Same resolution as the invoice case, with customer.code and customer.typeCode as the
		// fallback pair.
		if(serviceEntityType!= null && serviceEntityType.equalsIgnoreCase("customerBEContact")){
			if(beCode != null 
					&& beTypeCode != null 
					&& !beCode.trim().isEmpty() 
					&& !beTypeCode.trim().isEmpty()){
				
				codeStr = MZDomainUtils.getValueForKey(beCode, ((MZBaseDyActivity)mzContext).domObjJSonString);
				if(codeStr!= null){
					
					typeCodeStr = MZDomainUtils.getValueForKey(beTypeCode, ((MZBaseDyActivity)mzContext).domObjJSonString);
				
					if(typeCodeStr != null){
						
					
					}else{
						codeStr = MZDomainUtils.getValueForKey("customer.code", ((MZBaseDyActivity)mzContext).domObjJSonString);
						typeCodeStr = MZDomainUtils.getValueForKey("customer.typeCode", ((MZBaseDyActivity)mzContext).domObjJSonString);
						
					}
				}else{
					codeStr = MZDomainUtils.getValueForKey("customer.code", ((MZBaseDyActivity)mzContext).domObjJSonString);
					typeCodeStr = MZDomainUtils.getValueForKey("customer.typeCode", ((MZBaseDyActivity)mzContext).domObjJSonString);
				}
				
				
			}else{
				codeStr = MZDomainUtils.getValueForKey("customer.code", ((MZBaseDyActivity)mzContext).domObjJSonString);
				typeCodeStr = MZDomainUtils.getValueForKey("customer.typeCode", ((MZBaseDyActivity)mzContext).domObjJSonString);
			}
			
			if(beMapKeyObj!= null){
				entityContactStr = beMapKeyObj.toString();
		
			}
		}
		
		useEntityDefination = MZDomainUtils.getValueFrmAttrs("useEntityDefination", attrArr);
		isSearchEntityResults = MZDomainUtils.getValueFrmAttrs("isSearchEntityResults", attrArr);
		
	}
	
	/**
	 * Inflates a fresh layout on every call, so the view fields always refer to the latest
	 * inflation. The steps run in order so that later rules override earlier visibility: domain
	 * values, mode, the bulk-registration privilege, readOnlyAddress, hideEdit and isOnlyLookup.
	 * Throws UIException when a lookupName is configured but no lookup map can be read.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position) throws UIException{
		// Inflated without a parent, so the caller attaches the returned view to its container.
		inflatedView = mzInfalter.inflate(R.layout.mzcontact_view_layout, null);
		contact_outline_view = (LinearLayout)inflatedView.findViewById(R.id.contact_outline_view);
		lableText = (TextView) inflatedView.findViewById(R.id.mzcontact_lable_text);
		mzcontact_error_icon = (TextView)inflatedView.findViewById(R.id.mzcontact_error_icon);
		mzcontact_error_icon.setTypeface(typeface);
		mzcontact_error_msg = (TextView)inflatedView.findViewById(R.id.mzcontact_error_msg);
		iscompulsoryText = (TextView) inflatedView.findViewById(R.id.iscompulsoryText);
		
		contactLookupEditText = (EditText) inflatedView.findViewById(R.id.mzcontact_edit_text);
		mzcontact_email_value_text = (TextView) inflatedView.findViewById(R.id.mzcontact_email_value_text);
		mzcontact_phone_value_text = (TextView) inflatedView.findViewById(R.id.mzcontact_phone_value_text);
		
		mzcontact_view_fname = (TextView) inflatedView.findViewById(R.id.mzcontact_view_fname);
		mzcontact_view_lname = (TextView) inflatedView.findViewById(R.id.mzcontact_view_lname);
		mzcontact_lable_info_icon =  (TextView) inflatedView.findViewById(R.id.mzcontact_lable_info_icon);
		mzcontact_lable_info_icon.setTypeface(typeface);
		contactLookUpValueLayout =  (LinearLayout) inflatedView.findViewById(R.id.contactLookUpValueLayout);
		mzcontact_edit_icon = (TextView)inflatedView.findViewById(R.id.mzcontact_edit_icon);
		mzcontact_add_icon =  (TextView)inflatedView.findViewById(R.id.mzcontact_add_icon);
		mzcontact_lookup_ttf_clear_icon= (TextView)inflatedView.findViewById(R.id.mzcontact_lookup_ttf_clear_icon);
		mzcontact_lookup_ttf_search_icon= (TextView)inflatedView.findViewById(R.id.mzcontact_lookup_ttf_search_icon);
		mzcontact_clear_icon =  (TextView)inflatedView.findViewById(R.id.mzcontact_clear_icon);
		icon_email = (TextView)inflatedView.findViewById(R.id.icon_email);
		icon_phone = (TextView)inflatedView.findViewById(R.id.icon_phone);

		
		mzcontact_lookup_ttf_clear_icon.setTypeface(typeface);
		mzcontact_lookup_ttf_search_icon.setTypeface(typeface);
		mzcontact_edit_icon.setTypeface(typeface);
		mzcontact_add_icon.setTypeface(typeface);
		mzcontact_clear_icon.setTypeface(typeface);
		icon_email.setTypeface(typeface);
		icon_phone.setTypeface(typeface);
		
		mzcontact_email_layout = (LinearLayout)inflatedView.findViewById(R.id.mzcontact_email_layout);
		mzcontact_phone_layout = (LinearLayout)inflatedView.findViewById(R.id.mzcontact_phone_layout);
		
		
		
		
		
		
		// Shows the required marker only when the required attribute is "Y", ignoring case; view
		// mode hides it again further down.
		if(MZDomainUtils.getValueFrmAttrs("required", attrArr) != null 
				&& MZDomainUtils.getValueFrmAttrs("required", attrArr).equalsIgnoreCase("Y")){
			iscompulsoryText.setVisibility(View.VISIBLE);
		}
		else{
			iscompulsoryText.setVisibility(View.GONE);
		}
		iscompulsoryText.setTypeface(typeface);
	
		lookupName = MZDomainUtils.getValueFrmAttrs("lookupName", fieldObj.getAttrs());
		
		if(lookupName != null){
			Map<String,LookupDefn> lookupMap;
			
			// Lookup definitions are stored offline as one JSON map under the meta storage name
			// with _LOOKUP_DEFN appended.
			String offLineLookupData = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(this.mzContext, ((MZBaseDyActivity)mzContext).SB_NAME) + "_LOOKUP_DEFN");
			lookupMap = new Gson().fromJson(offLineLookupData, new TypeToken<HashMap<String, LookupDefn>>(){}.getType());
			
			// Gson yields null for empty input, which is turned into a UIException here rather
			// than failing at the map lookup.
			if(lookupMap == null){
				throw new UIException("LookupDefnMap cannot be null");
			}
				
			// Can still be null when the map has no entry for this name.
			lookupDefnObj = lookupMap.get(lookupName);
		}
		// Label precedence: a code together with an intl value is localized, with the intl text as
		// the default; intl alone is shown as is; a code alone is localized, with the code itself
		// as the default.
		if(fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null){
			lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),
					MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0),mzcontact_lable_info_icon));
		}else if(fieldObj.getLabel().getIntl() != null){
			if(fieldObj.getLabel().getCode() == null){
				lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
			}
		}else if(fieldObj.getLabel().getCode() != null){
			lableText.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(),
					fieldObj.getLabel().getCode(),mzcontact_lable_info_icon));
		}
		
		
		// Shows the label's description as a tooltip anchored on the parent of the outline view.
		mzcontact_lable_info_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new MZSnackbar().showToolTip(MZContactView.this.mzContext, 
						(View)contact_outline_view.getParent(),
						LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
				
			}
		});
		
		// Clears only the search text and leaves the domain values alone, yet the form is still
		// marked as changed.
		mzcontact_lookup_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contactLookupEditText.setText("");
				((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
				
			}
		});
		
		// Hides the keyboard and starts a search from page 1 with the current text; the keyboard's
		// search action below runs the same steps.
		mzcontact_lookup_ttf_search_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Log.e(" TODO ","Lookup using icon "+ contactLookupEditText.getText().toString().trim());
				 InputMethodManager imm = (InputMethodManager)mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(contactLookupEditText.getWindowToken(),0);
						mPdiPageIndex = 1;
						prevVisibleItem = 0;
						mSearchType = "Serial";
						getLookupValues(mPdiPageIndex,lookupDefnObj);
				
			}
		});
		
		// Returns true only for the search action, so every other editor action keeps its default
		// handling.
		contactLookupEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					 Log.e(" TODO ","Lookup using ime "+ contactLookupEditText.getText().toString().trim());
					 InputMethodManager imm = (InputMethodManager)mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(contactLookupEditText.getWindowToken(),0);
					mPdiPageIndex = 1;
					prevVisibleItem = 0;
					mSearchType = "Serial";
					
					getLookupValues(mPdiPageIndex,lookupDefnObj);
					
					return true;
				}
				return false;
			}
		});
		
		// Keeps the search clear icon visible only while the search text is non-empty.
		contactLookupEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 0) {
					mzcontact_lookup_ttf_clear_icon.setVisibility(View.VISIBLE);
				}
				else{
					mzcontact_lookup_ttf_clear_icon.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Sets the add icon from the domain codes first; the mode, privilege and isOnlyLookup
		// rules below may hide it again.
		enableOrDisableAddContact();
		mzcontact_add_icon.setTag(fieldObj);
		mzcontact_add_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MZDomainUtils.getValueFrmAttrs("showContactInMeta", attrArr);
				launchAddContactActivity();
			}
		});
		
		mzcontact_edit_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				launchEditContact();
				
			}
		});
		
		mzcontact_clear_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearContactDetails();
				((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
				
			}
		});
		
		// Styling is applied before the domain values are set, and the phone text's style may then
		// be replaced by the link style when the number is valid.
		MZStyleUtils.loadContactStytle(iscompulsoryText,lableText,contactLookupEditText
				,mzcontact_lookup_ttf_search_icon,mzcontact_email_value_text,mzcontact_phone_value_text
				,icon_phone,icon_email,typeface);
		
		// Fills the names, email, phone and search text from entityContact; this has to happen
		// before the mode rules so that those rules win.
		setValueFromDomain();
		
		
		if(mzContext instanceof MZBaseDyActivity){
			// View mode hides every action icon, locks and greys the search field, and drops the
			// required marker.
			if(((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT){
				disableAllOperations();
				contactLookupEditText.setEnabled(false);
				contactLookupEditText.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);

				mzcontact_lookup_ttf_clear_icon.setVisibility(View.GONE);
				iscompulsoryText.setVisibility(View.GONE);
			} else if(((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.EDIT_MODE_CONSTATNT 
					|| ((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.NEW_MODE_CONSTATNT){

				// Edit and clear are offered only when the contact has a non-empty first name;
				// when isBEContactAdd is "Y", the contact handler must also allow it for the type
				// code and contact id read from the domain.
				if(entityContact!=null && entityContact.getFirstName() !=null && !entityContact.getFirstName().isEmpty()){
					domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
					String code = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("contactCodeKey", attrArr));
					String typeCode = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("contactTypeCodeKey", attrArr));
					String isBEContactAdd = MZDomainUtils.getValueFrmAttrs("isBEContactAdd", attrArr);
					String beContactId = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("contactId", attrArr));
					if(isBEContactAdd != null && isBEContactAdd.equalsIgnoreCase("Y")){
					if(ContactHandler.getInstance().isBusinessEntityContactCanAdd(mzContext, typeCode,beContactId)){	
						mzcontact_clear_icon.setVisibility(View.VISIBLE);
						mzcontact_edit_icon.setVisibility(View.VISIBLE);	
					}else{
						mzcontact_clear_icon.setVisibility(View.GONE);
						mzcontact_edit_icon.setVisibility(View.GONE);	
					}
						
					}else{
						mzcontact_clear_icon.setVisibility(View.VISIBLE);
						mzcontact_edit_icon.setVisibility(View.VISIBLE);
					}
				}else{
					
					mzcontact_clear_icon.setVisibility(View.GONE);
					mzcontact_edit_icon.setVisibility(View.GONE);	
				}
				// Runs after setValueFromDomain has filled the text, so the search clear icon
				// stays INVISIBLE, keeping its space, until the user next types.
				contactLookupEditText.setEnabled(true);
				mzcontact_lookup_ttf_clear_icon.setVisibility(View.INVISIBLE);
				mzcontact_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
			} 
		}
		
		// Bulk Registration admins without CONTACT_EDIT_AVAILABLE lose the clear, edit and add
		// icons in every mode.
		if(isBulkRegAdmin(getSBName(((MZBaseDyActivity)mzContext).SB_NAME)) && 
				!AccessControlManager.getInstance().isAccessAllowed(this.mzContext, "CONTACT_EDIT_AVAILABLE", null,null)){
			mzcontact_clear_icon.setVisibility(View.GONE);
			mzcontact_edit_icon.setVisibility(View.GONE);
			mzcontact_add_icon.setVisibility(View.GONE);
		}
		
		
		// Each tap toggles the message under the error icon between shown and gone.
		mzcontact_error_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mzcontact_error_msg.getVisibility() ==View.VISIBLE){
					mzcontact_error_msg.setVisibility(View.GONE);
				}else{
					mzcontact_error_msg.setVisibility(View.VISIBLE);
				}
			}
		});
		
		setErrorMessage();
		MZMetaAttrs metAttr = null;
		// With a formula, "Y" only arms the check, and a formula result of "true" hides edit,
		// clear, the value layout and the search icon; without a formula, "Y" hides them straight
		// away. Any other result leaves them unchanged.
		metAttr = MZDomainUtils.getAttrFromList("readOnlyAddress", attrArr);
		if(metAttr!= null && metAttr.getValue()!= null){
			if(metAttr.getFormula() !=null){
			if(metAttr.getValue().equalsIgnoreCase("Y")){
				
				EvalListener evalListener = new EvalListener() {
					
					@Override
					public void onResult(String result) {
						if(result!= null && result.trim().equalsIgnoreCase("true")){
							iscompulsoryText.setEnabled(false);
							mzcontact_edit_icon.setVisibility(View.GONE);
							mzcontact_clear_icon.setVisibility(View.GONE);
							contactLookUpValueLayout.setVisibility(View.GONE);
							mzcontact_lookup_ttf_search_icon.setVisibility(View.GONE);
						}else if(result!= null && result.trim().equalsIgnoreCase("false")){
						
						}
						
					}
					@Override
					public void onError(String err) {
						Log.e("Edit Text OnErr:",err);
					}
				};
				String js = metAttr.getFormula();
				domUtils.evalJSFormula(mzContext, js.trim(), evalListener);
				
			}
			}else{
				if(metAttr.getValue().equalsIgnoreCase("Y")){
					iscompulsoryText.setEnabled(false);
					mzcontact_edit_icon.setVisibility(View.GONE);
					mzcontact_clear_icon.setVisibility(View.GONE);
					contactLookUpValueLayout.setVisibility(View.GONE);
					mzcontact_lookup_ttf_search_icon.setVisibility(View.GONE);
				}
			}
		}
		
		// Same pattern as readOnlyAddress, but it only ever hides the edit icon.
		metAttr = MZDomainUtils.getAttrFromList("hideEdit", attrArr);
		if(metAttr!= null && metAttr.getValue()!= null){
			if(metAttr.getFormula() !=null){
			if(metAttr.getValue().equalsIgnoreCase("Y")){
				
				EvalListener evalListener = new EvalListener() {
					
					@Override
					public void onResult(String result) {
						if(result!= null && result.trim().equalsIgnoreCase("true")){
							
							mzcontact_edit_icon.setVisibility(View.GONE);
							
						}else if(result!= null && result.trim().equalsIgnoreCase("false")){
						
						}
						
					}
					@Override
					public void onError(String err) {
						Log.e("Edit Text OnErr:",err);
					}
				};
				String js = metAttr.getFormula();
				domUtils.evalJSFormula(mzContext, js.trim(), evalListener);
				
			}
			}else{
				if(metAttr.getValue().equalsIgnoreCase("Y")){
					
					mzcontact_edit_icon.setVisibility(View.GONE);
				}
			}
		}
		
		// Checked last so it overrides the earlier icon rules: the search icon is shown and clear,
		// edit and add are hidden, even in view mode.
		if(MZDomainUtils.getValueFrmAttrs("isOnlyLookup", attrArr) != null 
				&& MZDomainUtils.getValueFrmAttrs("isOnlyLookup", attrArr).equalsIgnoreCase("Y")){
			enableOnlySearchOpertaionIcon();
		}
		return inflatedView;
	}

	/**
	 * Case-insensitive match of the user's group name against "dealer".
	 */
	private boolean isDealer(){
		String groupName = CommonUtilities.getInstance().getGroupName(mzContext);
		if(groupName.equalsIgnoreCase("dealer")){
			return true;
		}
		return false;
	}
	/**
	 * Case-insensitive match of the user's group name against "technician".
	 */
	private boolean isTechnician(){
		String groupName = CommonUtilities.getInstance().getGroupName(mzContext);
		if(groupName.equalsIgnoreCase("technician")){
			return true;
		}
		return false;
	}

	/**
	 * Shows the server message stored under this field's error key, coloured by its severity, and
	 * hides the icon when there is no entry. It does nothing in view mode or when the activity has
	 * no error map.
	 */
	private void setErrorMessage(){
		if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT){
			return;
		}
		if((mzContext instanceof MZBaseDyActivity)&&((MZBaseDyActivity)mzContext).getErrorMsgMap()!=null){
			// The error key is derived from mapModalKey by getUpdatedErrorMapKey, so it follows
			// the same path as the field's data.
			String modelKey=MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
			// For the client checked here, a missing or null entry under the field's key falls
			// back to requester_address_contact_searchField whenever that entry is non-null.
			if(Utils.getInstance().isAClient("csmd")){
			if(!((MZBaseDyActivity)mzContext).getErrorMsgMap().containsKey(modelKey) || ((MZBaseDyActivity)mzContext).getErrorMsgMap().get(modelKey)==null){
				if(((MZBaseDyActivity)mzContext).getErrorMsgMap().containsKey("requester_address_contact_searchField")){
					{if(((MZBaseDyActivity)mzContext).getErrorMsgMap().get("requester_address_contact_searchField")!=null)
						modelKey="requester_address_contact_searchField";
				  }
				}
			}
			 
			
				if(((MZBaseDyActivity)mzContext).getErrorMsgMap().containsKey(modelKey)&&((MZBaseDyActivity)mzContext).getErrorMsgMap().get(modelKey)!=null){
					AppMessage errResponseMsg=((MZBaseDyActivity)mzContext).getErrorMsgMap().get(modelKey);

					String color = "";
					if(errResponseMsg!=null&&errResponseMsg.getShortDesc()!=null){

						// Severity is looked up as a string key in the style's colour map
						// (severity 2 reads entry "2"), and that entry has to be a colour string
						// that Color.parseColor accepts.
						color=MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(errResponseMsg.getSeverity()));
						mzcontact_error_icon.setVisibility(View.VISIBLE);
						mzcontact_error_icon.setTextColor(Color.parseColor(color));
						mzcontact_error_msg.setText(errResponseMsg.getShortDesc());
						mzcontact_error_msg.setTextColor(Color.parseColor(color));


						mzcontact_error_msg.setVisibility(View.VISIBLE);
					}


				}
				else{
					mzcontact_error_icon.setVisibility(View.GONE);
				}
				
	
			

			}else{
				// Same display as above, without the fallback key.
				if(((MZBaseDyActivity)mzContext).getErrorMsgMap().containsKey(modelKey)&&((MZBaseDyActivity)mzContext).getErrorMsgMap().get(modelKey)!=null){
					AppMessage errResponseMsg=((MZBaseDyActivity)mzContext).getErrorMsgMap().get(modelKey);

					String color = "";
					if(errResponseMsg!=null&&errResponseMsg.getShortDesc()!=null){

						color=MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(errResponseMsg.getSeverity()));
						mzcontact_error_icon.setVisibility(View.VISIBLE);
						mzcontact_error_icon.setTextColor(Color.parseColor(color));
						mzcontact_error_msg.setText(errResponseMsg.getShortDesc());
						mzcontact_error_msg.setTextColor(Color.parseColor(color));


						mzcontact_error_msg.setVisibility(View.VISIBLE);
					}
	
				}
				else{
					mzcontact_error_icon.setVisibility(View.GONE);
				}
							
			}
		}
	}
	
	/**
	 * Add needs both a non-blank code and a non-blank type code at the contactCodeKey and
	 * contactTypeCodeKey paths; when isBEContactAdd is "Y", the contact handler must also allow
	 * adding for that type code and contact id.
	 */
	private void enableOrDisableAddContact(){
		// Rebuilt from the current JSON so the codes reflect the latest domain rather than the
		// constructor-time helper.
		domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
		String code = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("contactCodeKey", attrArr));
		String typeCode = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("contactTypeCodeKey", attrArr));
		String isBEContactAdd = MZDomainUtils.getValueFrmAttrs("isBEContactAdd", attrArr);
		String beContactId = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("contactId", attrArr));
		if(code == null || typeCode==null || code.trim().isEmpty() || typeCode.trim().isEmpty()){
			mzcontact_add_icon.setVisibility(View.GONE);
		}else{
			if(isBEContactAdd != null && isBEContactAdd.equalsIgnoreCase("Y")){
				if(ContactHandler.getInstance().isBusinessEntityContactCanAdd(mzContext, typeCode,beContactId)){
					mzcontact_add_icon.setVisibility(View.VISIBLE);
				}else{
					mzcontact_add_icon.setVisibility(View.GONE);
				}
			}else{
				mzcontact_add_icon.setVisibility(View.VISIBLE);
			}
			
			
		}
	}

	/**
	 * True when the user has ActivityAdmin access and the display name is Bulk Registration, which
	 * getSBName gives for any SB_NAME containing BULK_REGISTRATION except the BY_INVOICE variant.
	 */
	private boolean isBulkRegAdmin(String sbName) {
		 if(AccessControlManager.getInstance().isAccessAllowed(mzContext, "ActivityAdmin",null, null)
				 && sbName.equalsIgnoreCase("Bulk Registration")){
			 return true;
		 }
		return false;
	}
	
	
	/**
	 * Blanks each key in removeMapModelKeys, or, if that list is null, each key in mapModelKeys.
	 * The JSON string is replaced on every write, so domUtils is rebuilt before and after each key
	 * to keep it in step. The host UI is then refreshed once. Nothing is cleared when lookupDefnObj
	 * is null.
	 */
	private void clearContactDetails() {
		if(lookupDefnObj == null){
			return;
		}
		// The remove list takes precedence; mapModelKeys, the keys a lookup fills, are blanked
		// only when no remove list is defined.
		if(lookupDefnObj.getRemoveMapModelKeys() != null){
			for(MapModelKeyObj mapObj : lookupDefnObj.getRemoveMapModelKeys()){
				String modelKey = mapObj.getModelKey();
				domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
				// A JSONException leaves the string unchanged for that key, and the loop goes on
				// to the next one.
				try {
					((MZBaseDyActivity)mzContext).domObjJSonString =   domUtils.setValueAndRetUpdateJSON(mapObj.getModelKey(), "",
							new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
				
		} 
			// Only the first matching activity type is refreshed, once, after all the keys are
			// blanked.
			if(mzContext instanceof MZActivity){
				((MZActivity)mzContext).updateUI();
	     	}else if(mzContext instanceof MZBaseDyActivity){
			((MZBaseDyActivity)mzContext).updateUI();
	     	}
			inflatedView.getRootView().invalidate();

	}else if(lookupDefnObj.getMapModelKeys() != null){
		for(MapModelKeyObj mapObj : lookupDefnObj.getMapModelKeys()){
			String modelKey = mapObj.getModelKey();
			domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
			try {
				((MZBaseDyActivity)mzContext).domObjJSonString =   domUtils.setValueAndRetUpdateJSON(mapObj.getModelKey(), "",
						new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
			
			}
				
			if(mzContext instanceof MZActivity){
				((MZActivity)mzContext).updateUI();
	     	}else if(mzContext instanceof MZBaseDyActivity){
			((MZBaseDyActivity)mzContext).updateUI();
	     	}
			inflatedView.getRootView().invalidate();
	}
		
	}

	/**
	 * Builds a BusinessEntityContact from whichever source the constructor filled, retrieves its
	 * full details from /beContactDetails/retrieve, and opens the edit screen with the result.
	 * curContactView is set first, as the search and add paths also do.
	 */
	private void launchEditContact() {
		if(mzContext instanceof MZBaseDyActivity){
			((MZBaseDyActivity)mzContext).curContactView = this;
		}
		
		BusinessEntityContact businessEntityContact = new BusinessEntityContact();
		// The requester wins over the provider; the requester's own business entity is reused when
		// present, with its code and type code written over it.
		if( serviceEntityRequester!= null){
			
			businessEntityContact.setEntityContact(serviceEntityRequester.getContact());
			
			BusinessEntity businessEntity = new BusinessEntity();
			if(serviceEntityRequester.getBusinessEntity()!= null){
				businessEntity = serviceEntityRequester.getBusinessEntity();
			}
			if(serviceEntityRequester.getTypeCode() != null){
				businessEntity.setTypeCode(serviceEntityRequester.getTypeCode());
			}
			if(serviceEntityRequester.getCode()!= null){
				businessEntity.setCode(serviceEntityRequester.getCode());
			}
			businessEntityContact.setBusinessEntity(businessEntity);
			// A non-empty cached contact JSON replaces the requester's contact; if parsing fails,
			// the requester's contact is kept.
			if(entityContactStr != null && !entityContactStr.trim().isEmpty()){
				try{
					businessEntityContact.setEntityContact(new Gson().fromJson(entityContactStr, EntityContact.class));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else if(serviceEntityProvider != null){
			businessEntityContact.setEntityContact(serviceEntityProvider.getContact());
			
			BusinessEntity businessEntity = new BusinessEntity();
			if(serviceEntityProvider.getBusinessEntity()!= null){
				businessEntity = serviceEntityProvider.getBusinessEntity();
			}
			
			
			if(serviceEntityProvider.getTypeCode() != null){
				businessEntity.setTypeCode(serviceEntityProvider.getTypeCode());
			}
			if(serviceEntityProvider.getCode()!= null){
				businessEntity.setCode(serviceEntityProvider.getCode());
			}
			businessEntityContact.setBusinessEntity(businessEntity);
			
		}else if(serviceEntityType != null){
			if(entityContactStr != null && !entityContactStr.trim().isEmpty()){
				try{
					businessEntityContact.setEntityContact(new Gson().fromJson(entityContactStr, EntityContact.class));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			BusinessEntity businessEntity = new BusinessEntity();
			businessEntity.setTypeCode(typeCodeStr);
			businessEntity.setCode(codeStr);
			businessEntityContact.setBusinessEntity(businessEntity);
		}
		
		
		
		// Only the retrieved-contact callback does anything; it opens the edit screen with the
		// retrieved contact, the action EDIT and the resolved codes, expecting the result under
		// CONTACT_VIEW_EDIT_CODE.
		BEContactTaskListener listener  = new BEContactTaskListener() {
			
			@Override
			public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
				
			}
			
			@Override
			public void getBEContactAfterRetrieved(BusinessEntityContact beContact) {
				Bundle data = new Bundle();
				data.putString(ACTION, EDIT);
				data.putString(BUNDLE_KEY_CONTACT, new Gson().toJson(beContact));
				data.putString("typeCode", typeCodeStr);
				data.putString("code", codeStr);
				
				if(isTRIMBLE_Client){
					 data.putBoolean("IS_EMAIL_EDITABLE", true);
					 data.putBoolean("HIDE_CERTIFICATE", true);
				}
				
				
				Intent intent = new Intent(mzContext,ContactNeworEditActivity.class);
				intent.putExtras(data);
				mzContext.startActivityForResult(intent,CONTACT_VIEW_EDIT_CODE);
			}
		};
		Bundle bndl = new Bundle();
		bndl.putString(BUNDLE_KEY_CONTACT, new Gson().toJson(businessEntityContact));
		bndl.putString("service_url", "/beContactDetails/retrieve");
		// The edit screen opens only from the listener callback, so a retrieval that never calls
		// getBEContactAfterRetrieved opens nothing.
		BEContactTask beContactTask = new BEContactTask(listener);
		beContactTask.retrieveBEContactDetails(mzContext, bndl);
		
		
		
		
	}
	
	/**
	 * Opens the contact screen in add mode with the resolved code and type code; the new contact
	 * comes back through onActivityResult under CONTACT_VIEW_ADD_CODE.
	 */
	private void launchAddContactActivity(){
		if(mzContext instanceof MZBaseDyActivity){
			((MZBaseDyActivity)mzContext).curContactView = this;
		}
		Bundle data = new Bundle();
		data.putString("typeCode", typeCodeStr);
		data.putString("code", codeStr);
		data.putString("action","add");
		if(isTRIMBLE_Client){
		data.putBoolean("IS_EMAIL_EDITABLE", true);
		}
		Intent intent = new Intent(mzContext,ContactNeworEditActivity.class);
		intent.putExtras(data);
		mzContext.startActivityForResult(intent,CONTACT_VIEW_ADD_CODE);
	
		
	}
	
	/**
	 * Hands off to the activity's launchBEContact with an empty argument, and only for
	 * MZBaseDyActivity hosts.
	 */
	private void launchAddContactActivity(View v) {
		 if(mzContext instanceof MZBaseDyActivity){
			 ((MZBaseDyActivity)mzContext).launchBEContact(""); 
		  }
	}
	/**
	 * Renders "label: value", with the label in the title colour and size and the value in the
	 * value colour and size. The sizes are font-size strings parsed as integers and then converted
	 * from sp, so a non-numeric size throws NumberFormatException.
	 */
	private  void applyStyleToNameStr(TextView tv,String name,String postfix){
	    SpannableString spannableString1 = new SpannableString(name);
		
		spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor(MZStyleUtils.componentStyle.getTitle().getTextColor())), 0, name.length(), 0);
		spannableString1.setSpan(new AbsoluteSizeSpan(convertSpToPixels(
				Integer.parseInt(MZStyleUtils.componentStyle.getTitle().getFontSize()), mzContext)), 0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		SpannableString spannableString2 = new SpannableString(postfix);
		spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor(MZStyleUtils.componentStyle.getValue().getTextColor())), 0, postfix.length(), 0);
		spannableString2.setSpan(new AbsoluteSizeSpan(convertSpToPixels(
				Integer.parseInt(MZStyleUtils.componentStyle.getValue().getFontSize()), mzContext)), 0, postfix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		// The ": " separator carries no span of its own, so it takes the TextView's base style.
		CharSequence finalText = TextUtils.concat(spannableString1,": ",spannableString2);
		tv.setText(finalText);
		
	}
	
	/**
	 * Scales by the display's scaled density; for example, 14sp at a density of 2.0 gives 28 px,
	 * and the cast drops any fraction.
	 */
	public static int convertSpToPixels(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
	/**
	 * Makes each row visible when its value is non-blank; it never hides a row, so the layout's
	 * defaults decide what stays hidden.
	 */
	private void setValueFromDomain(){
		// An empty contact lets the getters below run safely, and each check then finds null.
		if(entityContact == null){
			entityContact = new EntityContact();
		}
		if(entityContact!= null){
			if(entityContact.getFirstName()!=null && entityContact.getFirstName().trim().length()>0){
				mzcontact_view_fname.setVisibility(View.VISIBLE);
				applyStyleToNameStr(mzcontact_view_fname,"First Name",entityContact.getFirstName());
				
			}
			if(entityContact.getLastName()!=null && entityContact.getLastName().trim().length()>0){
				mzcontact_view_lname.setVisibility(View.VISIBLE);
				applyStyleToNameStr(mzcontact_view_lname,"Last Name",entityContact.getLastName());
			}
			if(entityContact.getEmail()!=null && entityContact.getEmail().trim().length()>0){
				mzcontact_email_layout.setVisibility(View.VISIBLE);
				mzcontact_email_value_text.setText(entityContact.getEmail());
			}
			
			// The extension is appended after an X, so phone 5551234 with extension 12 shows
			// "5551234X12"; any literal "null" text is then removed from the result.
			if(entityContact.getPhone()!= null){
				String strPhone = entityContact.getPhone();
				if((entityContact.getPhoneExt() != null && !entityContact.getPhoneExt().isEmpty())){
					strPhone = strPhone+"X"+entityContact.getPhoneExt();
				}
				strPhone = strPhone.replaceAll("null", "");
				if(CommonUtilities.getInstance().isPhoneNumber(entityContact.getPhone())){
					mzcontact_phone_value_text.setTextAppearance(mzContext, R.style.view_auto_link_text_value_style); 
					mzcontact_phone_value_text.setPaintFlags(mzcontact_phone_value_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}
				mzcontact_phone_value_text.setText(strPhone);
				
				// The phone row appears only when the trimmed text has more than one character.
				if(strPhone.trim().length()>1){
					mzcontact_phone_value_text.setText(strPhone);	
					mzcontact_phone_layout.setVisibility(View.VISIBLE);
				}
			
			}
			
			// Setting the text fires the text watcher, which shows the search clear icon when the
			// contact name is non-empty.
			contactLookupEditText.setText(entityContact.getContactName());
			
			
			// Dials only when the raw phone passes isPhoneNumber. ACTION_DIAL is queried first
			// without data, then the tel: URI is set and resolved again, and the toast appears
			// only when the first query finds handlers but the second finds none.
			mzcontact_phone_value_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						
						if(CommonUtilities.getInstance().isPhoneNumber(entityContact.getPhone())){
							Intent intent = new Intent(Intent.ACTION_DIAL);
							List<ResolveInfo> list = mzContext.getPackageManager().queryIntentActivities(   
									intent, 0);  
							if(list.size() > 0){
							intent.setData(Uri.parse("tel:" + entityContact.getPhone()));
							if (intent.resolveActivity(mzContext.getPackageManager()) != null) {
				            mzContext.startActivity(intent);
				        } else {
				            Toast.makeText(mzContext, mzContext.getResources().getString(R.string.label_no_apps_available),
	Toast.LENGTH_SHORT).show();
				        }
							
							}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					
				}
			});
		}
		
	}
	
	
	
	/**
	 * Returns the text inside the last bracket pair of the map key, "0" when either bracket is
	 * missing; "a[2].b[5]" yields "5", and "x[1]" yields "1".
	 */
	private String getRepeatedIndex(){
		String mapKey = getValueForKey("mapModalKey");
		if(mapKey != null){
			int sPos = mapKey.lastIndexOf('[');
			int ePos = mapKey.lastIndexOf(']');
			if(sPos != -1 && ePos != -1){
				sPos = sPos + 1;
				String index = mapKey.substring(sPos, ePos);
				Log.e("MZCATVIEW","RepeatedIndex is : " +index);
				return index;
			}else{
				return "0";
			}
		}
		return "0";
		
	}
	
	  /**
	   * Uses the first [ and the first ], so "a[2].b[5]" yields "2"; with no brackets the result
	   * is "0".
	   */
	  private String getIndex(){
	    	String mapKey = getValueForKey("mapModalKey");
			if(mapKey != null){
				int sPos = mapKey.indexOf("[");
				int ePos = mapKey.indexOf("]");
				if(sPos != -1 && ePos != -1){
					sPos = sPos + 1;
					String index = mapKey.substring(sPos, ePos);
					Log.e("MZCATVIEW","Index is : " +index);
					return index;
				}else{
					return "0";
				}
			}
			return "0";
		}
	  /**
	   * Case-insensitive search of the attributes by name that returns the trimmed value of the
	   * first match; with no match, or no attributes, it returns the field's own mapModalKey
	   * whatever key was asked for.
	   */
	  public String getValueForKey(String atrrKey){
			if(attrArr != null && attrArr.size()>0){
				for(int i=0;i<attrArr.size();i++){
					if(attrArr.get(i).getName().equalsIgnoreCase(atrrKey)){
						return attrArr.get(i).getValue().trim();
					}
				}
			}
			return fieldObj.getMapModalKey();
		}
	  
	  /**
	   * Builds a SearchRequest from the lookup definition's parameters and opens the lookup result
	   * screen; the chosen item comes back through onActivityResult under
	   * CONTACT_VIEW_LOOKUP_REQ_CODE.
	   */
	  private void getLookupValues(int curPageIndex, LookupDefn lookupDefn){
			if(mzContext instanceof MZBaseDyActivity){
				((MZBaseDyActivity)mzContext).curContactView = this;
			}
			
			SearchRequest searchRequest = new SearchRequest();
			
			SearchRequestAttribute searchRequestAttr = new SearchRequestAttribute();
			List<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>();
			String searchParamVal = "";
			if(lookupDefn != null && lookupDefn.getLookUpParams() != null){
				for(LookupParam param : lookupDefn.getLookUpParams()){				
					SearchRequestAttribute sra  = new SearchRequestAttribute();
					sra.setName(param.getParamName());
					sra.setCondition(param.getParamCondition());
					// Value source per parameter: modelObject NONE with modelKey SEARCHTEXT takes
					// the typed text, and NONE with NONE sends an empty string. usersession reads
					// the key from the session info serialized to JSON, and self reads it from the
					// domain; any other combination leaves the value unset.
					if(param.getModelObject() != null && param.getModelObject().equalsIgnoreCase("NONE")){
						if(param.getModelKey() != null && param.getModelKey().equalsIgnoreCase("SEARCHTEXT")){
							searchParamVal = contactLookupEditText.getText().toString();
							sra.setValue(searchParamVal);
						}else if(param.getModelKey() != null && param.getModelKey().equalsIgnoreCase("NONE")){
							sra.setValue("");
						}
					}else{
						if(param.getModelObject() != null && param.getModelObject().equalsIgnoreCase("usersession")){
							String js = new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext));
							sra.setValue(MZDomainUtils.getValueForKey(param.getModelKey(), js));
						}else if(param.getModelObject() != null && param.getModelObject().equalsIgnoreCase("self")){
							
							sra.setValue(domUtils.getValue(param.getModelKey()));
						}
					
					}
					
					// A null or empty value is replaced by the parameter's default when one
					// exists; for example, empty search text with a default of "*" sends "*".
					if(((sra.getValue() == null) || (sra.getValue()!= null && sra.getValue().isEmpty())) && (param.getDefaultValue() != null)){
						sra.setValue(param.getDefaultValue());
					}
					attrList.add(sra);
					
				}
				searchRequest.setEntityName(lookupDefn.getEntityName());
			}else{
				// Without a definition, the request carries an empty entity name and no
				// attributes.
				searchRequest.setEntityName("");
			}
			
			
			// The attribute list and the definition, stored on the activity as selLookupDefnObj,
			// are both in place before the lookup screen starts.
			searchRequest.setAttributes(attrList);
			Intent intent;
			((MZBaseDyActivity)mzContext).selLookupDefnObj = lookupDefn;
			intent = new Intent(this.mzContext, LookupSearchResultDisplayActivity.class);
			Bundle data = new Bundle();
			data.putString("type_of_search", "lookup_search");
			data.putString("search_request", new Gson().toJson(searchRequest));
			data.putString("dbName", "registration.db");
			data.putString("sb_name", getSBName(((MZBaseDyActivity)this.mzContext).SB_NAME));
			data.putString("sb_img_font", MZDyUtils.getSBIcon(MZContactView.this.mzContext, ((MZBaseDyActivity)this.mzContext).SB_NAME));
			// Sends the definition's display keys as json_name, or the bundled product-serial JSON
			// when the definition or its keys are missing.
			data.putString("json_name", (lookupDefn != null && lookupDefn.getDisplayKeys()!= null)? new Gson().toJson(lookupDefn.getDisplayKeys())
			:CommonUtilities.getInstance().getJsonFromLoaddedAssets(this.mzContext, LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
			if(useEntityDefination != null && !useEntityDefination.trim().isEmpty() 
					&& useEntityDefination.trim().equalsIgnoreCase("Y")){
				data.putBoolean("useEntityDefination", true);
			}
			if(isSearchEntityResults != null && !isSearchEntityResults.trim().isEmpty() && isSearchEntityResults.trim().equalsIgnoreCase("Y")){
				data.putBoolean("isSearchEntityResults", true);
			}
			
			intent.putExtras(data);
			mzContext.startActivityForResult(intent,CONTACT_VIEW_LOOKUP_REQ_CODE);
		}
	  
	  /**
	   * Handles results for the lookup, add and edit request codes; each successful result writes
	   * into domObjJSonString and sets isDataChangeDetected.
	   */
	  public void onActivityResult(int requestCode, int resultCode, Intent data){
			if(requestCode == CONTACT_VIEW_LOOKUP_REQ_CODE){
				if(resultCode == Activity.RESULT_OK){
					Gson gson = new Gson();
					// The selected item's attributes are matched to mapModelKeys by attrKey,
					// ignoring case, and each match writes that attribute's value to its modelKey;
					// an attrKey of "email" copies the item's "email" attribute.
					HomeList obj = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
					if(lookupDefnObj != null && lookupDefnObj.getMapModelKeys() != null){
						for(MapModelKeyObj mapObj : lookupDefnObj.getMapModelKeys()){
							for(Attributes attr :  obj.getAttributes()){
								if(mapObj.getAttrKey().equalsIgnoreCase(attr.getName())){
									String modelKey = mapObj.getModelKey();
									domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
									try {
										((MZBaseDyActivity)mzContext).domObjJSonString =   domUtils.setValueAndRetUpdateJSON(mapObj.getModelKey(), attr.getValue(),
												new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
								}
							}
							
						} 
						 
						// The UI refresh runs only when mapModelKeys exist, while
						// isDataChangeDetected is set for every OK result.
						if(mzContext instanceof MZActivity){
							((MZActivity)mzContext).updateUI();
				     	}else if(mzContext instanceof MZBaseDyActivity){
						((MZBaseDyActivity)mzContext).updateUI();
				     	}
						inflatedView.getRootView().invalidate();

					} 
					((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
				}
				// A cancelled lookup clears isDirty and leaves the domain untouched.
				if(resultCode == Activity.RESULT_CANCELED){
					isDirty = false;
				}
			}
			// The added contact arrives under business_entity_conact, and the whole contact object
			// is written at mapModalKey; if the result has no EntityContact, the current one is
			// written back.
			if(requestCode == CONTACT_VIEW_ADD_CODE && resultCode == Activity.RESULT_OK){
				
				if(data != null && data.getStringExtra("business_entity_conact")!= null){
					String beContactJson = data.getStringExtra("business_entity_conact");
					BusinessEntityContact businessEntityContact = new Gson().fromJson(beContactJson, BusinessEntityContact.class);
					if(businessEntityContact!= null){
						EntityContact updatedEntityContact = businessEntityContact.getEntityContact();
						if(updatedEntityContact != null){
							entityContact = updatedEntityContact;
						}
						domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
						try {
							((MZBaseDyActivity)mzContext).domObjJSonString =   domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
									new JSONObject(new Gson().toJson(entityContact)),
									new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
						if(mzContext instanceof MZActivity){
							((MZActivity)mzContext).updateUI();
				     	}else if(mzContext instanceof MZBaseDyActivity){
						((MZBaseDyActivity)mzContext).updateUI();
				     	}
					}
				}
				((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
			}

		// Edit results use the same write-back as add, including the fallback to the current
		// contact.
		if(requestCode == CONTACT_VIEW_EDIT_CODE && resultCode == Activity.RESULT_OK){
			if(data != null && data.getStringExtra("business_entity_conact")!= null){
				String beContactJson = data.getStringExtra("business_entity_conact");
				BusinessEntityContact businessEntityContact = new Gson().fromJson(beContactJson, BusinessEntityContact.class);
				if(businessEntityContact!= null){
					EntityContact updatedEntityContact = businessEntityContact.getEntityContact();
					if(updatedEntityContact != null){
						entityContact = updatedEntityContact;
					}
					domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
					try {
						((MZBaseDyActivity)mzContext).domObjJSonString =   domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
								new JSONObject(new Gson().toJson(entityContact)),
								new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
					if(mzContext instanceof MZActivity){
						((MZActivity)mzContext).updateUI();
					}else if(mzContext instanceof MZBaseDyActivity){
						((MZBaseDyActivity)mzContext).updateUI();
					}
				}
			}
			((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
		}

		}
	  
	 
		/**
		 * Maps the SB name to a display title by substring, tested in order, so a longer key must
		 * come before any shorter key it contains; BULK_REGISTRATION_BY_INVOICE precedes
		 * BULK_REGISTRATION and SB_PARTS_SUPPORT precedes SB_SUPPORT. SB_REGISTRATION has to match
		 * exactly, ignoring case, and unmatched names are returned unchanged.
		 */
		private String getSBName(String sbName) {
			if(sbName.contains("WARRANTY"))
				return "Warranty";
			else if(sbName.contains("ORDER"))
				return "Service Order";
			else if(sbName.contains("QUOTE"))
				return "Service Quote";
			else if(sbName.contains("SERVICE_PLAN"))
				return "Service Plan";
			else if(sbName.contains("SB_PARTS_SUPPORT"))
				return "Parts Support";
			else if(sbName.contains("SB_SUPPORT"))
				return "Product Support";
			else if(sbName.contains("BULK_REGISTRATION_BY_INVOICE"))
				return "Registration By Invoice";
			else if(sbName.contains("BULK_REGISTRATION"))
				return "Bulk Registration";
			else if (sbName.equalsIgnoreCase("SB_REGISTRATION"))
				return "Registration";
			else if (sbName.contains("SB_INSPECTION"))
				return "Inspection";
			else
				return sbName;
		}
	
		/**
		 * True only when a cloud config source exists and its tenant code equals the fixed value,
		 * ignoring case.
		 */
		private boolean checkBlueStar() {
			if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
				if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
						&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar"))
					return true;
				else
					return false;
			} else
				return false;
		}
		
		/**
		 * Search-only state: of the four action icons, only search remains visible.
		 */
		private void enableOnlySearchOpertaionIcon(){
			mzcontact_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
			mzcontact_clear_icon.setVisibility(View.GONE);
			mzcontact_edit_icon.setVisibility(View.GONE);
			mzcontact_add_icon.setVisibility(View.GONE);
		}
		
		/**
		 * Search and add visible; edit and clear hidden.
		 */
		private void enableAddSearchOpertaionIcons(){
			mzcontact_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
			mzcontact_clear_icon.setVisibility(View.GONE);
			mzcontact_edit_icon.setVisibility(View.GONE);
			mzcontact_add_icon.setVisibility(View.VISIBLE);
		}
		/**
		 * Shows all four action icons regardless of the domain or privileges.
		 */
		private void enableAllOpertaionIcons(){
			mzcontact_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
			mzcontact_clear_icon.setVisibility(View.VISIBLE);
			mzcontact_edit_icon.setVisibility(View.VISIBLE);
			mzcontact_add_icon.setVisibility(View.VISIBLE);
		}
		/**
		 * Hides all four action icons; the search text field itself is left as it is.
		 */
		private void disableAllOperations(){
			
			mzcontact_lookup_ttf_search_icon.setVisibility(View.GONE);
			mzcontact_clear_icon.setVisibility(View.GONE);
			mzcontact_edit_icon.setVisibility(View.GONE);
			mzcontact_add_icon.setVisibility(View.GONE);
		}
		
}

/*
 * Shows a metadata-driven form field that links a business entity: a lookup text box with icons to
 * search, clear, add, edit, remove or open info. The constructor resolves attributes against the
 * host activity's domain JSON. getView builds the view and picks icons by mode, tenant and
 * attributes. Typed text, lookup picks, add or edit results and service responses are written into
 * the host's shared domObjJSonString. domUtils is then rebuilt, and usually the form or open
 * dialogs redraw. Before the lookup, add and edit screens start, the instance stores itself as the
 * host's mzBusinessEntityEdit, and their results return through onActivityResult.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.DropdownAction;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.LookupParam;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.SelctionDefn;
import com.selvimex.common.ServiceParams;
import com.selvimex.common.UIException;
import com.selvimex.common.onSelectionAsyncTaskPost;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request codes BE_CONTACT_VIEW_LOOKUP_REQ, BE_ADRS_ADD_CODE and BE_ADRS_EDIT_CODE, and the
 * isDirty flag, are inherited from MZDynamicView or its supertypes. onActivityResult dispatches on
 * those codes.
 */
public class MZBusinessEntityEdit extends MZDynamicView {
	
	/**
	 * Metadata attributes of the field. Nearly every branch reads them by name, and getIndex,
	 * getRepeatedIndex and getValueForKey scan them directly.
	 */
	ArrayList<MZMetaAttrs> attrArr;
	
 	/**
 	 * Icon font for this instance. The error, info, clear, search, edit, add and remove icons are
 	 * TextViews whose glyphs come from it.
 	 */
 	Typeface typeface;
	/**
	 * View over the domain JSON, used for reads and writes. After a write to the host's
	 * domObjJSonString, most paths replace it with MZDomainUtils.getInstance on the new string so
	 * later reads see the update.
	 */
	MZDomainUtils domUtils;
	MZMetaField fieldObj;
	/**
	 * parentBECode and parentBETypeCode start as model keys taken from the attributes. The
	 * constructor turns each non-blank one into the value stored at that key.
	 */
	String parentBECode;
	String parentBETypeCode;
	/**
	 * Resolved code and type code. launchEditContact sends them to RetrieveBusinessEntity, and
	 * typeCode also picks the icon set and the type of a new entity.
	 */
	String code;
	String typeCode;
	String source;
	/**
	 * When non-blank, response keys containing this substring are copied from an added or edited
	 * entity only if that entity has exactly one beContact.
	 */
	String responseKeyMatcher;
	/**
	 * Passed to MZFieldGroupDetailsDialog by showDetails. It is public so the creator can assign
	 * it, and whatever it holds, null included, is handed on.
	 */
	public MZSectionFragment parentFragment;
 
	
	/**
	 * Field order matters here: fieldObj and attrArr must be set before getIndex and
	 * getRepeatedIndex, because both read them through getValueForKey.
	 */
	public MZBusinessEntityEdit(AppCompatActivity activity, MZMetaField curField, MZDomainUtils domUtils) {
		mzContext = activity;
		mzInfalter = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fieldObj = curField;
		this.domUtils = domUtils;
		// Loads the icon font from the app's assets each time an instance is built.
		typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/ccmize.ttf");
		attrArr = curField.getAttrs();
		// index comes from the first bracket pair of mapModalKey and repeatedIndex from the last.
		// For a key like items[2].contacts[5].code they are "2" and "5"; without brackets both are
		// "0".
		index=getIndex();
		repeatedIndex=getRepeatedIndex();
		// These attributes hold model keys, not values. The blocks below swap each non-blank one
		// for the value found at that key in the host's domain JSON.
		code=MZDomainUtils.getValueFrmAttrs("code", attrArr);
		typeCode=MZDomainUtils.getValueFrmAttrs("typeCode", attrArr);
		parentBECode=MZDomainUtils.getValueFrmAttrs("parentBECode", attrArr);
		parentBETypeCode=MZDomainUtils.getValueFrmAttrs("parentBETypeCode", attrArr);
		source=MZDomainUtils.getValueFrmAttrs("source", attrArr);
		responseKeyMatcher = MZDomainUtils.getValueFrmAttrs("responseKeyMatcher", attrArr);
		// isBusinessEntity and isUserSessionRqrd keep the raw attribute text. Only a trimmed "Y",
		// in any case, turns on the matching flags in the launch bundles.
		isBusinessEntity = MZDomainUtils.getValueFrmAttrs("isBusinessEntity", attrArr);
		isUserSessionRqrd = MZDomainUtils.getValueFrmAttrs("isUserSessionRqrd", attrArr);
		// Only "Y" in any case sets the flag. Any other value or a missing attribute leaves the
		// default false.
		if(MZDomainUtils.getValueFrmAttrs("isOnlyEditOption",attrArr) != null && MZDomainUtils.getValueFrmAttrs("isOnlyEditOption",attrArr).equalsIgnoreCase("Y")){
			isOnlyEditOption = true;
		}
		
		 if(MZDomainUtils.getValueFrmAttrs("isDisabledEditText",attrArr) != null  && MZDomainUtils.getValueFrmAttrs("isDisabledEditText",attrArr).equalsIgnoreCase("Y")){
			 isDisabledEditText = true;
		  }
		
		// The cast assumes the host is an MZBaseDyActivity; any other AppCompatActivity makes
		// construction fail with a ClassCastException. Null or blank attributes are left as they
		// are.
		if (code != null && !code.trim().isEmpty()) {
			code = MZDomainUtils.getValueForKey(code, ((MZBaseDyActivity) mzContext).domObjJSonString);
		}
		if (typeCode != null && !typeCode.trim().isEmpty()) {
			typeCode = MZDomainUtils.getValueForKey(typeCode, ((MZBaseDyActivity) mzContext).domObjJSonString);
		}
		if (parentBECode != null && !parentBECode.trim().isEmpty()) {
			parentBECode = MZDomainUtils.getValueForKey(parentBECode, ((MZBaseDyActivity) mzContext).domObjJSonString);
		}
		if (parentBETypeCode != null && !parentBETypeCode.trim().isEmpty()) {
			parentBETypeCode = MZDomainUtils.getValueForKey(parentBETypeCode, ((MZBaseDyActivity) mzContext).domObjJSonString);
		}
	}

	/**
	 * Host activity. Most methods cast it to MZBaseDyActivity to reach the shared domain JSON,
	 * template, mode and dialog references.
	 */
	AppCompatActivity mzContext;
	/**
	 * Reset to 1 before every search and passed to getLookupValues as the page index.
	 */
	protected int mPdiPageIndex = 1;
	LayoutInflater	mzInfalter;
	View inflatedView;
	TextView mzbeaddresses_lable_text;
	LinearLayout be_address_outline_view,beaddressesLookUpValueLayout;
	EditText mzbeaddresses_edit_text;
	TextView   mzbeaddresses_error_icon,mzbeaddresses_error_msg;
	TextView mzbeaddresses_edit_icon,mzbeaddresses_add_icon,mzbeaddresses_remove_icon;
	TextView mzbeaddresses_lookup_ttf_clear_icon,mzbeaddresses_lookup_ttf_search_icon,mzbeaddresses_show_info_icon;
    MZFieldGroupDetailsDialog curFieldGroupDetailsDialog;
    TextView is_be_adrs_mandatoryText;
    /**
     * Search bookkeeping reset before each lookup: prevVisibleItem goes back to 0 and mSearchType
     * is set to "Serial".
     */
    private int prevVisibleItem = 0;
    private String mSearchType = "";
    static String searchedString = "";
    /**
     * Asset file whose JSON is sent as the display keys when the lookup definition has none.
     */
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial.json";
	/**
	 * Builds a fresh view on each call and rebinds every view field to it. Visibility rules run in
	 * a fixed order, and later steps win: mode and tenant, isDisabledEditText, editable "N",
	 * hideEdit, then navigateToBusinessEntity. The last one re-shows the edit icon even when
	 * editable "N" hid it. Throws UIException when a lookupName is set but the stored lookup
	 * definitions parse to null.
	 */
	@Override
	public View getView(int index) throws UIException{
		// Inflated without a parent, so the caller must attach the returned view, and the root's
		// layout parameters are not resolved against a parent here.
		inflatedView = mzInfalter.inflate(R.layout.mzbusinessentityedit, null);
		
		be_address_outline_view=(LinearLayout)inflatedView.findViewById(R.id.be_address_outline_view);
		mzbeaddresses_lable_text = (TextView)inflatedView.findViewById(R.id.mzbeaddresses_lable_text);
		mzbeaddresses_error_icon = (TextView)inflatedView.findViewById(R.id.mzbeaddresses_error_icon);
		mzbeaddresses_error_icon.setTypeface(typeface);
		mzbeaddresses_error_msg = (TextView)inflatedView.findViewById(R.id.mzbeaddresses_error_msg);
		is_be_adrs_mandatoryText=(TextView)inflatedView.findViewById(R.id.is_be_adrs_mandatoryText);
		mzbeaddresses_edit_text = (EditText)inflatedView.findViewById(R.id.mzbeaddresses_edit_text);
		mzbeaddresses_show_info_icon=(TextView)inflatedView.findViewById(R.id.mzbeaddresses_show_info_icon);
		mzbeaddresses_show_info_icon.setTypeface(typeface);
		beaddressesLookUpValueLayout = (LinearLayout)inflatedView.findViewById(R.id.beaddressesLookUpValueLayout);
		mzbeaddresses_edit_icon = (TextView)inflatedView.findViewById(R.id.mzbeaddresses_edit_icon);
		mzbeaddresses_add_icon = (TextView)inflatedView.findViewById(R.id.mzbeaddresses_add_icon);
		mzbeaddresses_remove_icon = (TextView)inflatedView.findViewById(R.id.mzbeaddresses_remove_icon);
		// Each new view starts with no pending lookup. performOnSelection uses this flag to decide
		// whether a selection fires its service.
		isLookupSelected = false;
		// The mandatory marker shows only for required "Y" in any case. The view-mode block
		// further down hides it again.
		if(MZDomainUtils.getValueFrmAttrs("required",attrArr) != null && MZDomainUtils.getValueFrmAttrs("required",attrArr).equalsIgnoreCase("Y")){
       		is_be_adrs_mandatoryText.setVisibility(View.VISIBLE);
		}else{
			is_be_adrs_mandatoryText.setVisibility(View.GONE);
		}
		
		// The info icon shows only when infoLinkType is non-blank. navigateToBusinessEntity may
		// hide it at the end of getView.
		if(MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr)!=null&&MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).trim().length()>0){
			mzbeaddresses_show_info_icon.setVisibility(View.VISIBLE);
			}else{
			mzbeaddresses_show_info_icon.setVisibility(View.GONE);
				}
		
		 mzbeaddresses_show_info_icon.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View view) {
            	 // Nothing happens while the box is blank. PRODUCTINFO looks up the typed text
            	 // with the tenant code stored at serviceEntityRequest[0].tenantCode. CUSTOMER360
            	 // needs infoParamKey and passes the domain value at that key as the customer id.
            	 // PARTNER360 needs both infoParamCode and infoParamTypeCode. Any other type is
            	 // ignored, and a missing parameter only logs.
            	 if(MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr) != null&&mzbeaddresses_edit_text.getText().toString().trim().length()>0) {
            		 if(MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("PRODUCTINFO"))
                			launchProductInfo(domUtils.getValue("serviceEntityRequest[0].tenantCode"),mzbeaddresses_edit_text.getText().toString().trim());
            		 else if(MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("CUSTOMER360")) {
            			if(MZDomainUtils.getValueFrmAttrs("infoParamKey", attrArr) != null&&!MZDomainUtils.getValueFrmAttrs("infoParamKey", attrArr).isEmpty())
            			launchCustomer360(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("infoParamKey", attrArr)),mzbeaddresses_edit_text.getText().toString().trim());
                		else
                			Log.e("META_ERROR","Attribute with name 'infoLinkType' is missing in field attributes");
            		 } else if(MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).equalsIgnoreCase("PARTNER360")) {
     					if(MZDomainUtils.getValueFrmAttrs("infoParamCode", attrArr) != null&&!MZDomainUtils.getValueFrmAttrs("infoParamCode", attrArr).isEmpty() && MZDomainUtils.getValueFrmAttrs("infoParamTypeCode", attrArr) != null&&!MZDomainUtils.getValueFrmAttrs("infoParamTypeCode", attrArr).isEmpty())
     						launchPartner360(mzbeaddresses_edit_text.getText().toString().trim());
     					else
     						Log.e("META_ERROR","Attribute with name 'infoLinkType' is missing in field attributes");
     				}
            	 }
            	 
             }
         });
		
		// Without a lookupName the definition is not loaded, and lookupDefnObj keeps whatever
		// value it already had.
		lookupName = MZDomainUtils.getValueFrmAttrs("lookupName", fieldObj.getAttrs());
		if (lookupName != null) {
			Gson gson = new Gson();
			// Lookup definitions are stored offline as one JSON map from lookup name to
			// LookupDefn. The key is the meta storage name for the host's SB_NAME plus
			// "_LOOKUP_DEFN".
			String lookupDefnString = new OfflineDataHelper().getEntityFromDB(mzContext,
					(Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_LOOKUP_DEFN"));
			Type type = new TypeToken<HashMap<String, LookupDefn>>() {}.getType();
			HashMap<String, LookupDefn> lookupDefnObjMap = gson.fromJson(lookupDefnString, type);
			// Gson returns null for a null input string, which surfaces as UIException. A
			// lookupName absent from the map leaves lookupDefnObj null, and the search then sends
			// an empty entity name.
			if (lookupDefnObjMap != null) {
				lookupDefnObj = lookupDefnObjMap.get(lookupName);
			} else {
				throw new UIException("LookupDefnMap cannot be null");
			}
		}

		// The watcher is created once per edit text, so repeated getView calls bind it to the
		// field shown without stacking more debounced listeners on the same field.
		if (autoSearchWatcher == null || autoSearchEditText != mzbeaddresses_edit_text) {
			autoSearchEditText = mzbeaddresses_edit_text;
			// The callback reads the clear icon field at call time, so it relies on that field
			// being assigned further down before any text arrives. It writes the settled text into
			// the domain and may start the auto service call.
			autoSearchWatcher = new EditTextWatcher(mzContext, mzbeaddresses_edit_text, new EditTextChangeListener() {
				@Override
				public void OnEditTextChanged(String text) {

					// Clear icon rule, shared with onTextChanged: hidden for empty text, in view
					// mode, or when editable is "N". Because && binds tighter than ||,
					// isDisabledEditText alone also hides it.
					if (!text.isEmpty()) {
						if (mzContext instanceof MZBaseDyActivity) {
							if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
								MZMetaAttrs editable = MZDomainUtils.getAttrFromList("editable", attrArr);
								if (editable != null && editable.getValue() != null && editable.getValue().equalsIgnoreCase("N") || isDisabledEditText) {
									mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
								} else {
									mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.VISIBLE);
								}
							} else {
								mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
							}
						}

					} else {
						mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
					}
					
					boolean isAutoServiceCalled = false;
					boolean isParentSearch = false;
					// modalKeyNeglect is the value stored at mapModalKey before this text is
					// written, or empty when there is none. Comparing it with the box tells
					// whether the user changed a value that was already stored.
					String modalKeyNeglect = MZDomainUtils.getValueForKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),((MZBaseDyActivity) mzContext).domObjJSonString);
					if(modalKeyNeglect== null){
						modalKeyNeglect = "";
					}
					
					// The auto service needs four things: autoServiceCallExist is "Y", a non-blank
					// value is stored, the box now differs from it ignoring case, and the lookup
					// has an onSelection. Example: stored "SN100" and box "SN101" clears
					// clearKeys, writes "SN101", then calls performOnSelection with
					// isFromAutoServiceCall true. A first entry with nothing stored never triggers
					// it.
					if (text != null && MZDomainUtils.getValueFrmAttrs("autoServiceCallExist", attrArr) != null
							&& MZDomainUtils.getValueFrmAttrs("autoServiceCallExist", attrArr).equalsIgnoreCase("Y")
							&& !modalKeyNeglect.trim().isEmpty() && !modalKeyNeglect.equalsIgnoreCase(mzbeaddresses_edit_text.getText().toString()) && lookupDefnObj !=null&& lookupDefnObj.getOnSelection()!=null) {
						
						// clearKeys is a comma list. Keys ending in "id" or "Id" are set to null
						// and others to "", so "customerId,customerName" nulls customerId and
						// blanks customerName. Entries are not trimmed, and each key's failure is
						// caught on its own so the rest still clear.
						String clearKeys = MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);
						if (clearKeys != null && !clearKeys.trim().isEmpty()) {
							String[] keysArr;
							if (clearKeys.contains(",")) {
								keysArr = clearKeys.split(",");
							} else {
								keysArr = new String[] { clearKeys };
							}

							if (keysArr != null && keysArr.length > 0) {
								for (int i = 0; i < keysArr.length; i++) {
									try{
										if(keysArr[i].endsWith("id") || keysArr[i].endsWith("Id")){
											((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(keysArr[i], null, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
										}else{
											((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(keysArr[i], "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
										}
									}catch (Exception e){
										e.printStackTrace();
									}

								}
							}
						}
						isAutoServiceCalled = true;
					}else{
						if(mzContext instanceof MZBaseDyActivity){
							 // Parent search applies when parentSerialMapModalKey is set and the
							 // lookup has no onSelection. A changed value then redraws the form
							 // and any showing dialogs once the text is written.
							 if(MZDomainUtils.getValueFrmAttrs("parentSerialMapModalKey", attrArr) != null && lookupDefnObj!=null && lookupDefnObj.getOnSelection() == null) {
								   if(! modalKeyNeglect.equalsIgnoreCase(mzbeaddresses_edit_text.getText().toString())){
									   isParentSearch = true;
								   }
							   }
						}
					}

					try {

						// The text is written before performOnSelection so that a SELF post body
						// carries the new value. domUtils is rebuilt right after for the same
						// reason.
						if (text != null) {
							((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), text.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
						}
						domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
						if(isParentSearch){
						   ((MZBaseDyActivity) mzContext).updateUI();
							// Open dialogs are refreshed only while they are on screen and only
							// when the current field group is known.
							if(((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).curFieldGrp != null && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()){
								((MZBaseDyActivity) mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
							}
							if(((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog!= null && ((MZBaseDyActivity) mzContext).curFGFieldGrp != null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){
								((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);
							}
					    }
						if(isAutoServiceCalled){
							if(lookupDefnObj!=null && lookupDefnObj.getOnSelection()!=null){
								performOnSelection(lookupDefnObj.getOnSelection(),true);
							}
						}
					}catch (JSONException e){
						// A JSON failure skips both the redraw and the auto service call, since
						// both sit inside this try.
						Log.e(MZLookupView.class.getName(), " - MZLookupView Err in onTextChanged");
						e.printStackTrace();
					}
					
				}
			}, 3500, false);
		}
		// With both intl and code, the localized string is looked up by code with the intl display
		// text as fallback. With only intl, that text is shown; with only code, the code is its
		// own fallback. With neither, the layout's text stays.
		if(fieldObj.getLabel().getIntl() !=null&&fieldObj.getLabel().getCode() !=null){
  			mzbeaddresses_lable_text.setText(LocalizationHelper.getInstance().
  					getLocaleString(
  							fieldObj.getLabel().getCode(), 
  							MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0),mzbeaddresses_show_info_icon));
  		}  else if(fieldObj.getLabel().getIntl() !=null) {
			 if(fieldObj.getLabel().getCode() == null)
 			mzbeaddresses_lable_text.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
  		}else if(fieldObj.getLabel().getCode() !=null){
  			mzbeaddresses_lable_text.setText(LocalizationHelper.getInstance().
  					getLocaleString(
  							fieldObj.getLabel().getCode(), 
  							fieldObj.getLabel().getCode(),mzbeaddresses_show_info_icon));
  		}
		
		// These must be bound before setValueFromDomain runs, because its setText fires the text
		// listener that toggles the clear icon.
		mzbeaddresses_lookup_ttf_clear_icon = (TextView)inflatedView.findViewById(R.id.mzbeaddresses_lookup_ttf_clear_icon);
		mzbeaddresses_lookup_ttf_search_icon = (TextView)inflatedView.findViewById(R.id.mzbeaddresses_lookup_ttf_search_icon);
		mzbeaddresses_lookup_ttf_clear_icon.setTypeface(typeface);
		mzbeaddresses_lookup_ttf_search_icon.setTypeface(typeface);
		
		mzbeaddresses_lookup_ttf_clear_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Emptying the box fires the text listener, which clears the name, code and
				// address keys when a value was stored. For checkBlueStar tenants, the second call
				// then clears every BE key as well.
				mzbeaddresses_edit_text.setText("");
				 if(checkBlueStar()){
				    	removeContactDetails();//for reseting contact details when we cleared serialno - on giving null search
				 }
				((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
			}
		});
		 
		mzbeaddresses_lookup_ttf_search_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Marks the search as user-started, because performOnSelection with
				// isFromAutoServiceCall false fires its SELF post only while this is true. The
				// firing pairs of (selected, auto) are (true, false) and (false, true); (true,
				// true) and (false, false) do nothing.
				isLookupSelected =true;
			    // For checkBlueStar tenants, a blank box shows a "No Results Found" dialog instead
			    // of searching. Other tenants search even with an empty box, hiding the keyboard
			    // first.
			    if(checkBlueStar()){
				    if(mzbeaddresses_edit_text.getText().toString().trim().length()>0){
				    	Log.e(" TODO ", "Lookup using icon "+ mzbeaddresses_edit_text.getText().toString().trim());
				    	InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				    	imm.hideSoftInputFromWindow(mzbeaddresses_edit_text.getWindowToken(), 0);
				    	mPdiPageIndex = 1;
				    	prevVisibleItem = 0;
				    	mSearchType = "Serial";
				    	getLookupValues(mPdiPageIndex,lookupDefnObj);
				    }else{
				    	CommonUtilities.getInstance().showDialog(mzContext, null, "Info", "No Results Found", "ok");
				    }
			    }else{
			    	InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				    	imm.hideSoftInputFromWindow(mzbeaddresses_edit_text.getWindowToken(), 0);
				    	mPdiPageIndex = 1;
				    	prevVisibleItem = 0;
				    	mSearchType = "Serial";
				    	getLookupValues(mPdiPageIndex,lookupDefnObj);
			    }
			}
		});
		// Runs the same search as the icon for the keyboard's search action. The differences: a
		// blank box under checkBlueStar is ignored without a dialog, and isLookupSelected is left
		// as it was.
		mzbeaddresses_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	if(checkBlueStar()){
		            	if(mzbeaddresses_edit_text.getText().toString().trim().length()>0){
			            	Log.e(" TODO ", "Lookup using ime "+ mzbeaddresses_edit_text.getText().toString().trim());
			            	InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mzbeaddresses_edit_text.getWindowToken(), 0);
					    	mPdiPageIndex = 1;
					    	prevVisibleItem = 0;
					    	mSearchType = "Serial";
					    	getLookupValues(mPdiPageIndex,lookupDefnObj);
		            	}
	            	}else{
		            	InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mzbeaddresses_edit_text.getWindowToken(), 0);
				    	mPdiPageIndex = 1;
				    	prevVisibleItem = 0;
				    	mSearchType = "Serial";
				    	getLookupValues(mPdiPageIndex,lookupDefnObj);
	            	}
	                // Returning true consumes the search action; other actions return false so
	                // default handling continues.
	                return true;
	            }
	            return false;
		    }
		});
		
		// Runs on every change, unlike the settled-text watcher above, including changes made by
		// setText in this class.
		mzbeaddresses_edit_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					MZMetaAttrs editable = MZDomainUtils.getAttrFromList("editable", attrArr);
					if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {

						if (editable != null && editable.getValue() != null && editable.getValue().equalsIgnoreCase("N") || isDisabledEditText) {
							mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
						} else {
							mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.VISIBLE);

						}
					} else {
						mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
					}

				} else {
					mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
					// When the box is emptied and the stored value is not blank, only the name,
					// code and address keys are cleared, through removeContactDetails(true).
					String mapModalKeyVal = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
					if (mapModalKeyVal != null && !mapModalKeyVal.trim().isEmpty()) {
						mapModalKeyVal = MZDomainUtils.getValueForKey(mapModalKeyVal, ((MZBaseDyActivity) mzContext).domObjJSonString);
					}
					if (mapModalKeyVal != null && !mapModalKeyVal.trim().equalsIgnoreCase(s.toString())){
						removeContactDetails(true);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				((MZBaseDyActivity)mzContext).isDataChangeDetected = true;

			}
		});

	  
		mzbeaddresses_edit_icon.setTypeface(typeface);
		mzbeaddresses_add_icon.setTypeface(typeface);
		mzbeaddresses_remove_icon.setTypeface(typeface);
		
		// The tag carries the field metadata to launchAddContactActivity(View), which reads its
		// field list and label from it.
		mzbeaddresses_add_icon.setTag(fieldObj);
		mzbeaddresses_add_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// showContactInMeta "Y" opens the contact in a field-group dialog in place.
				// Otherwise a new-entity screen opens, and its result returns on BE_ADRS_ADD_CODE.
				String attrVal = MZDomainUtils.getValueFrmAttrs("showContactInMeta", attrArr);
				if (attrVal != null && attrVal.equalsIgnoreCase("Y")){
					launchAddContactActivity(view);
				} else
					launchAddContactActivity();
			}
		});
	   
		mzbeaddresses_edit_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				launchEditContact();
			}
		});
		
		mzbeaddresses_remove_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				removeContactDetails();
				((MZBaseDyActivity)mzContext).isDataChangeDetected = true;

			}
		});

		// Runs after the listeners are attached, so filling in the stored value also triggers
		// them.
		setValueFromDomain();
		
		if(mzContext instanceof MZBaseDyActivity) {
			if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
				is_be_adrs_mandatoryText.setVisibility(View.GONE);
				mzbeaddresses_remove_icon.setVisibility(View.GONE);
				mzbeaddresses_edit_icon.setVisibility(View.GONE);
				mzbeaddresses_add_icon.setVisibility(View.GONE);
				mzbeaddresses_edit_text.setEnabled(false);
				mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
				mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
				mzbeaddresses_edit_text.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
			}else if ((((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.EDIT_MODE_CONSTATNT) || (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.NEW_MODE_CONSTATNT)) {
				     // bename holds a model key. A non-blank value at that key sets
				     // isCustomerType, which unlocks the edit and remove icons.
				     String bename =MZDomainUtils.getValueFrmAttrs("bename",attrArr);
					 boolean isUpdatableOnly = false;
					String fieldAttr = MZDomainUtils.getValueFrmAttrs("isUpdatableOnlyForCustomer",attrArr);
					if(fieldAttr != null && fieldAttr.trim().equalsIgnoreCase("Y")){
						isUpdatableOnly = true;
					}
				     if(bename != null && !bename.trim().isEmpty()){
				    	 bename = MZDomainUtils.getValueForKey(bename, ((MZBaseDyActivity)mzContext).domObjJSonString);
				     } 
					boolean isCustomerType = false;
				 	if(bename != null && !bename.trim().isEmpty()){
				   		isCustomerType = true ;
					}
				 	// For checkBlueStar or checkCSMD tenants, a bename value gives all icons,
				 	// otherwise add and search. For other tenants, the single-customer condition
				 	// must hold and typeCode must be among the user's organization type values.
				 	// Then isUpdatableOnly limits the all or add-and-search choice to typeCode
				 	// "customer" and gives other types search only. Without isUpdatableOnly, a
				 	// bename value gives all icons, otherwise add and search. Every remaining case
				 	// gets search only.
				 	if(checkBlueStar()){
				 		if(isCustomerType){
				 			 enableAllOpertaionIcons();
				 		}else {
				 			enableAddSearchOpertaionIcons();
				 		}
				 	}else if (checkCSMD()) {
						enableAddSearchOpertaionIcons();

						if (isCustomerType) {
							enableAllOpertaionIcons();
					 	}else {
							enableAddSearchOpertaionIcons();
				 		}
					}else{ 
						// Once the client check passes, the flag stays true for later getView
						// calls on this instance.
						if(Utils.getInstance().isAClient("KEA")){
							isSingleCustomerConditionRequired = true;
					    }
						if(isSingleCustomerConditionRequired || ContactHandler.getInstance().isSingleCustomer(mzContext)){
							if(ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(typeCode)){
							  if(isUpdatableOnly){
								 if(typeCode.equalsIgnoreCase("customer")){
									 if(isCustomerType){
						   			     enableAllOpertaionIcons();
							 		    }else{
								  		 enableAddSearchOpertaionIcons();
									    }
						   		 }else{
									enableOnlySearchOpertaionIcon();
								 }
							  }else{
								   if(isCustomerType){
					   			     enableAllOpertaionIcons();
								    }else{
									  enableAddSearchOpertaionIcons();
								    }
							  }
						  }else{
							  enableOnlySearchOpertaionIcon();
						  }
						 }else{
						   enableOnlySearchOpertaionIcon();
						 }
					  }
			   }
		}
		// Tapping the error icon toggles the message between shown and hidden.
		mzbeaddresses_error_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mzbeaddresses_error_msg.getVisibility()==View.VISIBLE){
					mzbeaddresses_error_msg.setVisibility(View.GONE);
				}else
					mzbeaddresses_error_msg.setVisibility(View.VISIBLE);
			}
		});
 
		 
		// A disabled text box loses its hint and clear icon. The operation icons keep the
		// visibility chosen above.
		if(isDisabledEditText){
			mzbeaddresses_edit_text.setEnabled(false);
			mzbeaddresses_edit_text.setHint("");
		    mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
		}
		 
		// editable "N" overrides the mode and tenant choices: all operation icons hide, input is
		// disabled and the value area is greyed.
		MZMetaAttrs editable = MZDomainUtils.getAttrFromList("editable", attrArr);
		if(editable != null && editable.getValue() != null && editable.getValue().equalsIgnoreCase("N")){
			mzbeaddresses_remove_icon.setVisibility(View.GONE);
			mzbeaddresses_edit_icon.setVisibility(View.GONE);
			mzbeaddresses_add_icon.setVisibility(View.GONE);
			mzbeaddresses_edit_text.setEnabled(false);
			mzbeaddresses_edit_text.setHint("");
			mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
			mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
			beaddressesLookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
		}

		// Runs after the label is set, because a "No Results Found" message is rewritten using the
		// label text.
		setErrorMessage();
		
		//apply style here
		MZStyleUtils.loadLookUpStytle(is_be_adrs_mandatoryText, mzbeaddresses_lable_text, mzbeaddresses_edit_text, mzbeaddresses_lookup_ttf_search_icon, typeface);
		
		//Handling hideEdit attribute for this component
		MZMetaAttrs hideEdit = MZDomainUtils.getAttrFromList("hideEdit", attrArr);
		if (hideEdit != null && hideEdit.getValue() != null) {
			if (hideEdit.getFormula() != null) {

				if ((hideEdit.getValue().equalsIgnoreCase("Y"))) {

					 EvalListener evalListener = new EvalListener() {
						@Override
						public void onResult(String responseString) {
						    if (responseString != null && responseString.trim().equalsIgnoreCase("true")) {
						    	mzbeaddresses_edit_icon.setVisibility(View.GONE);
						    }else if(responseString != null && responseString.trim().equalsIgnoreCase("false")){
						    }
						}

						@Override
						public void onError(String errMsg) {
							Log.e("Edit Text OnErr:", errMsg);
						}
					};

					domUtils.evalJSFormula(mzContext, hideEdit.getFormula().trim(), evalListener);

				}
			}else {
				if (hideEdit.getValue().equalsIgnoreCase("Y")) {
					mzbeaddresses_edit_icon.setVisibility(View.GONE);
				}
			}
		}
	
		// Runs last so it wins: only the edit icon is shown, even when editable "N" hid it above.
		if(MZDomainUtils.getValueFrmAttrs("navigateToBusinessEntity",attrArr) != null && MZDomainUtils.getValueFrmAttrs("navigateToBusinessEntity",attrArr).equalsIgnoreCase("Y")){
			mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
			mzbeaddresses_show_info_icon.setVisibility(View.GONE);
			mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
			mzbeaddresses_add_icon.setVisibility(View.GONE);
			mzbeaddresses_remove_icon.setVisibility(View.GONE);
			mzbeaddresses_edit_icon.setVisibility(View.VISIBLE);
		}
		
		return inflatedView;
	}

	/**
	 * Does nothing in view mode or without an error map. The map key comes from mapModalKey
	 * through getUpdatedErrorMapKey, and the message severity picks one colour from the style
	 * config for icon and text. The icon is hidden only when the key is absent; a present key with
	 * no message leaves the layout as it was. Example: label "Customer" with message "No Results
	 * Found" shows "Valid Customer is required".
	 */
	private void setErrorMessage() {
		if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {

			if (((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
				String formattedErrKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
				if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(formattedErrKey)) {
					if (((MZBaseDyActivity) mzContext).getErrorMsgMap().get(formattedErrKey) != null) {
						AppMessage appErrMsg = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(formattedErrKey);
						if (appErrMsg != null && appErrMsg.getShortDesc() != null) {
							String severityColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appErrMsg.getSeverity()));
							mzbeaddresses_error_icon.setVisibility(View.VISIBLE);
							mzbeaddresses_error_icon.setTextColor(Color.parseColor(severityColor));
							mzbeaddresses_error_msg.setText(appErrMsg.getShortDesc());
							mzbeaddresses_error_msg.setTextColor(Color.parseColor(severityColor));
							mzbeaddresses_error_msg.setVisibility(View.VISIBLE);

							if(appErrMsg.getShortDesc().equalsIgnoreCase("No Results Found"))
								mzbeaddresses_error_msg.setText("Valid "+mzbeaddresses_lable_text.getText().toString()+" is required");
						}
					}
				}else{
					mzbeaddresses_error_icon.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Clears every BE map key of the lookup definition: a non-empty string becomes "", otherwise
	 * an object becomes {}, otherwise an array becomes []. domUtils is rebuilt before each key so
	 * the checks see earlier clears. Without BE keys nothing happens, not even a redraw.
	 */
	private void removeContactDetails(){ 
		if(lookupDefnObj!= null && lookupDefnObj.getBEMapModalKeys() != null && lookupDefnObj.getBEMapModalKeys().size() > 0){
		  for(MapModelKeyObj curModelObj : lookupDefnObj.getBEMapModalKeys()){
			  domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
			  if(domUtils.getValue(curModelObj.getModelKey()) != null && !domUtils.getValue(curModelObj.getModelKey()).isEmpty()){
				  try {
					((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curModelObj.getModelKey(), "", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				  domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
			  }else if(domUtils.getJSONValue(curModelObj.getModelKey()) != null){
				  try {
					((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curModelObj.getModelKey(), new JSONObject("{}"), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			  domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);   
			}else if(domUtils.getJSArrayValue(curModelObj.getModelKey()) != null){
				  try {
					((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curModelObj.getModelKey(), "[]", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
					 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
			}
		  }
		  if(mzContext instanceof MZBaseDyActivity)
			  ((MZBaseDyActivity)mzContext).updateUI();
		  inflatedView.getRootView().invalidate();
		}
	}
	/**
	 * Clears only keys whose responseKey is addresses, intl[0].name or code, and only when
	 * isfromText is true; with false nothing is cleared, yet the form still redraws. The check
	 * order is object, array, then string. Arrays are reset to the template's array at that key
	 * rather than to [].
	 */
	private void removeContactDetails(boolean isfromText) {
		 if(lookupDefnObj != null && lookupDefnObj.getBEMapModalKeys() != null && lookupDefnObj.getBEMapModalKeys().size() > 0){
			 for(MapModelKeyObj curModelObj : lookupDefnObj.getBEMapModalKeys()){
				  domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
				  if(curModelObj.getResponseKey() != null && isfromText && (curModelObj.getResponseKey().equalsIgnoreCase("addresses") || curModelObj.getResponseKey().equalsIgnoreCase("intl[0].name") ||curModelObj.getResponseKey().equalsIgnoreCase("code")) ) {
 					  if(domUtils.getJSONValue(curModelObj.getModelKey()) != null){
						  try {
							((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curModelObj.getModelKey(), new JSONObject("{}"), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						  domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
					  }else if(domUtils.getJSArrayValue(curModelObj.getModelKey()) != null){
						  try {
							  ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curModelObj.getModelKey(), domUtils.getJSArrayValueForKey(curModelObj.getModelKey(), ((MZBaseDyActivity)mzContext).templateJSONObject.toString()).toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
						  } catch (JSONException e) {
							e.printStackTrace();
						}
						  domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
					  }else if(domUtils.getValue(curModelObj.getModelKey()) != null){
						  try {
							((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curModelObj.getModelKey(), "", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						  domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
						}
				  }
			  }
			  if(mzContext instanceof MZBaseDyActivity)
				  ((MZBaseDyActivity)mzContext).updateUI();
			  inflatedView.getRootView().invalidate();
			}
	}
	
	 /**
	  * Fetches the entity by the resolved code and typeCode, then opens CustomerNewActivity in
	  * edit mode with the first returned entity and expects the result on BE_ADRS_EDIT_CODE. A
	  * non-SUCCESS status shows the app messages. A missing status or an empty item list does
	  * nothing.
	  */
	 private void launchEditContact() {
			// Stored on the host before the fetch starts, so the host holds this field when the
			// edit screen returns.
			if(mzContext instanceof MZBaseDyActivity){
				((MZBaseDyActivity)mzContext).mzBusinessEntityEdit = this;
			}
			BusinessEntityListener businessEntityListener = new BusinessEntityListener(){

				@Override
				public void onBusinessEntityTaskCompleted(BusinessEntity response) {
				}

				@Override
				public void onBusinessEntityTaskStarted() {
					
				}

				@Override
				public void onBusinessEntityTaskCompleted(MizeResponse response) {
					if(response != null && response.getMeta()!= null && response.getMeta().getStatus() != null){
						if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
							// Items are re-serialized and parsed as BusinessEntity[] to get typed
							// objects from the generic response.
							Gson gson = new Gson();
							String beJson = gson.toJson(response.getItems());
							if(beJson != null){
								BusinessEntity[] beObjArr = gson.fromJson(beJson, BusinessEntity[].class);
								if(beObjArr != null && beObjArr.length > 0){
									Intent intent;
									Bundle bundle = new Bundle();
									if (isBusinessEntity != null && isBusinessEntity.trim().equalsIgnoreCase("Y")) {
										bundle.putBoolean("IS_BUSINESS_ENTITY", true);
										String businessEntityLocalize = LocalizationHelper.getInstance().getLocaleString(
												mzContext.getResources().getString(R.string.locale_label_business_entity),
												mzContext.getResources().getString(R.string.label_business_entity));
										bundle.putString("ACTION_BAR_NAME", businessEntityLocalize);
									}
									
									bundle.putBoolean("IS_IN_EDIT_MODE", true);
									if(isUserSessionRqrd != null && isUserSessionRqrd.trim().equalsIgnoreCase("Y"))
										bundle.putBoolean("IS_USER_SESION_INFO_REQRD", true);
									else
										bundle.putBoolean("IS_USER_SESION_INFO_REQRD", false);
									bundle.putString("BUSINESS_ENTITY_OBJ", gson.toJson(beObjArr[0]));
									intent = new Intent(mzContext, CustomerNewActivity.class);
									intent.putExtras(bundle);
									mzContext.startActivityForResult(intent, BE_ADRS_EDIT_CODE);
								}
							}
						}else{
							handleFailureData(response.getMeta());
						}
					}
				}
				
			};
			
			// These extras drive the fetch. The same flags are repeated in the bundle built for
			// the edit screen once the entity arrives.
			Bundle extras = new Bundle();
			extras.putString("code", code);
			extras.putString("typeCode", typeCode);
			if (isBusinessEntity != null && isBusinessEntity.trim().equalsIgnoreCase("Y")) {
				extras.putBoolean("IS_BUSINESS_ENTITY", true);
				String businessEntityLocalize = LocalizationHelper.getInstance().getLocaleString(
						mzContext.getResources().getString(R.string.locale_label_business_entity),
						mzContext.getResources().getString(R.string.label_business_entity));
				extras.putString("ACTION_BAR_NAME", businessEntityLocalize);
			}
			
			extras.putBoolean("IS_IN_EDIT_MODE", true);
			if(isUserSessionRqrd != null && isUserSessionRqrd.trim().equalsIgnoreCase("Y"))
				extras.putBoolean("IS_USER_SESION_INFO_REQRD", true);
			else
				extras.putBoolean("IS_USER_SESION_INFO_REQRD", false);
			
			RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(businessEntityListener);
			retrieveBusinessEntity.getBusinessEntity(mzContext, extras);
	}
	 	
	/**
	 * Opens CustomerNewActivity in new mode for typeCode. The created entity comes back on
	 * BE_ADRS_ADD_CODE.
	 */
	private void launchAddContactActivity() {
		if(mzContext instanceof MZBaseDyActivity){
			 ((MZBaseDyActivity)mzContext).mzBusinessEntityEdit = this;
		}
		Intent intent;
	   	Bundle bundle = new Bundle();
	   	bundle.putString("TYPE_CODE", typeCode);
	   	bundle.putBoolean("IS_IN_NEW_MODE", true);
	   	if (isBusinessEntity != null && isBusinessEntity.trim().equalsIgnoreCase("Y")) {
			bundle.putBoolean("IS_BUSINESS_ENTITY", true);
			String businessEntityLocalize = LocalizationHelper.getInstance().getLocaleString(
					mzContext.getResources().getString(R.string.locale_label_business_entity),
					mzContext.getResources().getString(R.string.label_business_entity));
			bundle.putString("ACTION_BAR_NAME", businessEntityLocalize);
		}
		
		intent = new Intent(mzContext, CustomerNewActivity.class);
		intent.putExtras(bundle);
		mzContext.startActivityForResult(intent, BE_ADRS_ADD_CODE);
		
	}
	 
 	/**
 	 * Shows the tagged field's child fields in a field-group dialog instead of opening a screen.
 	 * No request code is involved, so this path does not pass through onActivityResult.
 	 */
 	private void launchAddContactActivity(View view) {

		showDetails(mzContext, (MZMetaField) view.getTag(),	((MZMetaField) view.getTag()).getFieldList(), domUtils, view.getId() + 189,	MZDomainUtils.getDispValue(((MZMetaField) view.getTag()).getLabel().getIntl(), 1));

	}
	
	/**
	 * Registers the dialog and field on the host as showingFieldGroupDialog and curFieldGrp, so
	 * the watcher, lookup and service paths can refresh it. A failure while showing is printed and
	 * swallowed, and the registration stays.
	 */
	public void showDetails(AppCompatActivity context, MZMetaField fieldObj, MZMetaField[] fgFields, MZDomainUtils domUtils, int resId, String fieldLabel) {
		   curFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(context, fieldObj, parentFragment);
		   if(context instanceof MZBaseDyActivity){
			((MZBaseDyActivity)context).showingFieldGroupDialog = curFieldGroupDetailsDialog;
			((MZBaseDyActivity)context).curFieldGrp = fieldObj;
		   }
			 try {
				curFieldGroupDetailsDialog.showDetailsDailog(fgFields, domUtils, resId, fieldLabel);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
 	/**
 	 * Copies the stored value into the box. A non-blank value is shown. A blank stored value
 	 * replaces non-blank text, so stored "" with box "SN1" leaves the box empty. A null value
 	 * leaves the box untouched.
 	 */
 	private void setValueFromDomain() {
		String mapModalKeyVal = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
		if(mapModalKeyVal != null && !mapModalKeyVal.trim().isEmpty()){
			mapModalKeyVal = MZDomainUtils.getValueForKey(mapModalKeyVal, ((MZBaseDyActivity)mzContext).domObjJSonString);
		}
		if (mapModalKeyVal != null) {
			if(!mapModalKeyVal.trim().isEmpty())
				mzbeaddresses_edit_text.setText(mapModalKeyVal);
			 else if(!mzbeaddresses_edit_text.getText().toString().trim().isEmpty())
				mzbeaddresses_edit_text.setText(mapModalKeyVal);
		}
	}
	String repeatedIndex;
	/**
	 * Takes the text between the last '[' and the last ']' of mapModalKey, so "a[1].b[2]" gives
	 * "2". With no brackets or no key it returns "0".
	 */
	private String getRepeatedIndex() {
		// getValueForKey falls back to the field's own mapModalKey when no attribute has that
		// name.
		String mapModalKeyVal = getValueForKey("mapModalKey");
		if (mapModalKeyVal != null) {
			int str1Index = mapModalKeyVal.lastIndexOf("[");
			int str2Index = mapModalKeyVal.lastIndexOf("]");
			if(str1Index != -1 && str2Index !=-1){
			Log.e("MZBEMULTADRS", "RepeatedIndex is : "+mapModalKeyVal.substring(str1Index+1, str2Index));
			return mapModalKeyVal.substring(str1Index+1, str2Index);
			}else{
				return "0";
			}
		}else{
			return "0";
		}
	}

	String index;
   	 /**
   	  * Takes the text between the first '[' and the first ']', so "a[1].b[2]" gives "1".
   	  * getValueForModelKey puts it in place of "[index]" in service parameter keys.
   	  */
   	 private String getIndex() {
   		String mapModalKeyVal = getValueForKey("mapModalKey");
   		if (mapModalKeyVal != null) {
   			int str1Index = mapModalKeyVal.indexOf("[");
   			int str2Index = mapModalKeyVal.indexOf("]");
   			if(str1Index != -1 && str2Index !=-1){
   			Log.e("MZBEMULTADRS", "Index is : "+mapModalKeyVal.substring(str1Index+1, str2Index));
   			return mapModalKeyVal.substring(str1Index+1, str2Index);
   			}else{
   				return "0";
   			}
   		}else{
   			return "0";
   		}
   	}
     
 	/**
 	 * Returns the trimmed value of the first attribute whose name matches ignoring case. For any
 	 * name not found, not only mapModalKey, it returns the field's mapModalKey, so asking for
 	 * "foo" without a foo attribute yields that key.
 	 */
 	public String getValueForKey(String keyVal) {
		if (attrArr != null && attrArr.size() > 0) {
			for(int i = 0 ; i <  attrArr.size(); i++){
				if(attrArr.get(i).getName().equalsIgnoreCase(keyVal)){
					return attrArr.get(i).getValue().trim();
				}
			}
		}
		return fieldObj.getMapModalKey();
	}
 	
 	/**
 	 * Builds a SearchRequest from the lookup parameters and opens
 	 * LookupSearchResultDisplayActivity, whose pick returns on BE_CONTACT_VIEW_LOOKUP_REQ. The
 	 * chosen definition is also stored on the host as selLookupDefnObj. Without a definition or
 	 * parameters, the request has no attributes and an empty entity name.
 	 */
 	private void getLookupValues(int pageIndex,LookupDefn selLookupDefnObj) {
		if (mzContext instanceof MZBaseDyActivity) {
				((MZBaseDyActivity) mzContext).mzBusinessEntityEdit = this;
		}
		SearchRequest curSearchReq = new SearchRequest();
		SearchRequestAttribute curSearchReqAttr = new SearchRequestAttribute();
		List<SearchRequestAttribute> curSearchReqAttrList = new ArrayList<SearchRequestAttribute>();
		if (selLookupDefnObj != null && selLookupDefnObj.getLookUpParams() != null) {
			for (LookupParam lookupParamObj : selLookupDefnObj.getLookUpParams()) {
				curSearchReqAttr = new SearchRequestAttribute();
				curSearchReqAttr.setName(lookupParamObj.getParamName());
				curSearchReqAttr.setCondition(lookupParamObj.getParamCondition());
				// modelObject NONE with modelKey SEARCHTEXT sends the box text, modelKey NONE
				// sends "", and any other key is sent literally. usersession reads the key from
				// the session JSON, and self reads it from the domain. Example: name serialNo,
				// NONE, SEARCHTEXT and box "AB12" give serialNo = "AB12".
				if(lookupParamObj.getModelObject() != null && lookupParamObj.getModelObject().equalsIgnoreCase("NONE")){
					  if(lookupParamObj.getModelKey()!= null && lookupParamObj.getModelKey().equalsIgnoreCase("SEARCHTEXT")){
						  curSearchReqAttr.setValue(mzbeaddresses_edit_text.getText().toString());
					  }else if(lookupParamObj.getModelKey()!= null && lookupParamObj.getModelKey().equalsIgnoreCase("NONE")){
						  curSearchReqAttr.setValue("");
					  }else if(lookupParamObj.getModelKey()!= null  && !lookupParamObj.getModelKey().equalsIgnoreCase("NONE")){
						  curSearchReqAttr.setValue(lookupParamObj.getModelKey().trim());
					  }
				}else{
					if(lookupParamObj.getModelObject() != null && lookupParamObj.getModelObject().equalsIgnoreCase("usersession")) {
		    			  	String lookupUserSessionVal = MZDomainUtils.getValueForKey(lookupParamObj.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
		    			  	curSearchReqAttr.setValue(lookupUserSessionVal);
					}
					else if(lookupParamObj.getModelObject() != null && lookupParamObj.getModelObject().equalsIgnoreCase("self")) {
 						curSearchReqAttr.setValue(domUtils.getValue(lookupParamObj.getModelKey()));
 					}								
				}
				// A null or empty value falls back to defaultValue when one is set. For any other
				// modelObject, null included, this is the only source of a value.
				if((curSearchReqAttr.getValue() == null || (curSearchReqAttr.getValue() != null && curSearchReqAttr.getValue().isEmpty())) && lookupParamObj.getDefaultValue() != null){
					curSearchReqAttr.setValue(lookupParamObj.getDefaultValue());
				}
				curSearchReqAttrList.add(curSearchReqAttr);			
			}
			curSearchReq.setEntityName(selLookupDefnObj.getEntityName());
 		}else{
 			curSearchReq.setEntityName("");
 		}
		curSearchReq.setAttributes(curSearchReqAttrList);
 		((MZBaseDyActivity)mzContext).selLookupDefnObj = selLookupDefnObj;
		Intent intent = new Intent(mzContext, LookupSearchResultDisplayActivity.class);
		Bundle extras = new Bundle();
		extras.putString("type_of_search", "lookup_search");
		extras.putString("search_request", new Gson().toJson(curSearchReq));
		extras.putString("dbName", "registration.db");
	   	extras.putString("sb_name", MZDyUtils.getSBName(((MZBaseDyActivity)mzContext).SB_NAME));
		extras.putString("sb_img_font", MZDyUtils.getSBIcon(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME));
		String displayJson = "";
		// Display keys come from the definition when present, otherwise from the bundled product
		// serial JSON asset.
		if(selLookupDefnObj != null && selLookupDefnObj.getDisplayKeys() != null){
			displayJson = new Gson().toJson(selLookupDefnObj.getDisplayKeys());
		}else{
			displayJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON);
		}
   		extras.putString("json_name", displayJson);
   		intent.putExtras(extras);
		mzContext.startActivityForResult(intent, BE_CONTACT_VIEW_LOOKUP_REQ);
	}
 	
 	/**
 	 * Matches names ignoring case. A null key is never found, so such map keys fall through to
 	 * their fixed modelValue.
 	 */
 	private boolean isAttrKeyPresent(String attrkey,Attributes[] attrbsList){
   		boolean isAttrFound = false;
   		if(attrkey != null){
   			for(Attributes curAttr :  attrbsList){
   				if(attrkey.equalsIgnoreCase(curAttr.getName())){
   					isAttrFound = true;
   					break;
   				}
   			}
   		}
   		return isAttrFound;
   	}
 	/**
 	 * Set by getView from the stored definitions. It drives the search parameters, which keys a
 	 * pick or entity result fills, and the follow-up onSelection and action.
 	 */
 	LookupDefn lookupDefnObj;
  	String lookupName;
	/**
	 * Handles three request codes: the lookup pick, and the add and edit entity screens, whose
	 * returned entity is mapped the same way.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BE_CONTACT_VIEW_LOOKUP_REQ) {
			if (resultCode == Activity.RESULT_OK) {
				// The previous entity's BE keys are cleared first, so values from an earlier pick
				// do not mix with the new one.
				removeContactDetails();
				Gson gson = new Gson();
				 HomeList curHomeObj = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
				 Attributes[] attributes = curHomeObj.getAttributes();
				 // Each map key takes the picked item's attribute of the same name when present,
				 // otherwise its fixed modelValue if any. Example: attrKey serialNo mapped to
				 // product.serial, with item attribute serialNo = SN1, stores SN1 there. The
				 // redraw, onSelection and action steps below run only when the definition has map
				 // keys.
				 if(lookupDefnObj != null && lookupDefnObj.getMapModelKeys() != null){
				    for(MapModelKeyObj curKeyModelObj :  lookupDefnObj.getMapModelKeys()){
				    	 if(isAttrKeyPresent(curKeyModelObj.getAttrKey(), attributes)){
				    		  // Every attribute with a matching name is written, so with
				    		  // duplicates the last one wins.
				    		  for(Attributes curAttr : attributes){
	   				    		  if(curKeyModelObj.getAttrKey() != null && curKeyModelObj.getAttrKey().equalsIgnoreCase(curAttr.getName())){
	   				    			    curKeyModelObj.getModelKey();
	   				    			    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
										 try {
											  ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curKeyModelObj.getModelKey(), curAttr.getValue(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
										domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
	   				    		 }
	   				    	}
				    	}else if(curKeyModelObj.getModelValue() != null){
				    		try {
								((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curKeyModelObj.getModelKey(), curKeyModelObj.getModelValue(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
								domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						  
				    	}
				    }
				    // The form redraws here only when there is no onSelection or action and no
				    // dialog is registered. Registered dialogs are refreshed instead just below.
				    if(lookupDefnObj.getOnSelection()== null && lookupDefnObj.getAction() == null){
						if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog == null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog ==null)
							((MZBaseDyActivity)mzContext).updateUI();
					 }			
				    if(mzContext instanceof MZBaseDyActivity){
				    	 if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null){
	  						((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);	
						  }
				    	 if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null){
	  						((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
	  					 }
				    }
				    // With isFromAutoServiceCall false, a SELF post fires only while
				    // isLookupSelected is true, as after the search icon. A POSTJSONSTR post
				    // always fires.
				    if(lookupDefnObj.getOnSelection()!=null){
				    	  performOnSelection(lookupDefnObj.getOnSelection(),false);
					}
				    if(lookupDefnObj.getAction() !=null){
				    	performAction(lookupDefnObj.getAction());
				    }  
				 }
			 ((MZBaseDyActivity)mzContext).isDataChangeDetected = true;

			}
			// A cancelled lookup drops the pending selection and dirty flags.
			if (resultCode == Activity.RESULT_CANCELED) {
			 isLookupSelected = false;
			 isDirty = false;
			}
		}
		// Maps the returned entity JSON into the domain through the BE map keys. Any exception,
		// including one from a null lookup definition, is printed, and the change flag is still
		// set.
		if ((requestCode == BE_ADRS_ADD_CODE) || (requestCode == BE_ADRS_EDIT_CODE)) {
			if (resultCode == Activity.RESULT_OK){
				try{
					Bundle bundle = new Bundle();
					Bundle extras = data.getExtras();
					if(extras != null && extras.getString("BUSINESS_ENTITY_OBJ") != null ){
						Gson gson = new Gson();
						BusinessEntity businessEntity = gson.fromJson(extras.getString("BUSINESS_ENTITY_OBJ"), BusinessEntity.class);
						if(businessEntity != null){
							  boolean isBeContactextits = false;
							  // True only for exactly one beContact. With none or several, keys
							  // containing responseKeyMatcher are skipped.
							  if(businessEntity.getBeContact() !=  null && businessEntity.getBeContact().size() == 1 ){
								  isBeContactextits = true;
							  }
							  // domainUtils reads the returned entity, while domUtils writes into
							  // the form's domain JSON.
							  MZDomainUtils domainUtils = MZDomainUtils.getInstance(extras.getString("BUSINESS_ENTITY_OBJ"));
							  if(lookupDefnObj.getBEMapModalKeys() != null && lookupDefnObj.getBEMapModalKeys().size() > 0){
							  boolean isrefresh =false;
							   for(MapModelKeyObj curModelObj : lookupDefnObj.getBEMapModalKeys()){
 								   String responseKeyVal = curModelObj.getResponseKey();
								   // Each key's value type is tried in order: object, then string,
								   // then array. Objects and strings are copied as they are;
								   // arrays go through the condition rules below.
								   if(domainUtils.getJSONValue(responseKeyVal) != null ){
									   if(responseKeyMatcher != null&&!responseKeyMatcher.trim().isEmpty() && responseKeyVal.contains(responseKeyMatcher)){
										   if(isBeContactextits){
										     JSONObject jObj=domainUtils.getJSONValue(responseKeyVal);
										     try {
											((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curModelObj.getModelKey(), jObj , new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
										     isrefresh =true;
										     } catch (JSONException e) {
													Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
													e.printStackTrace();
											     }
										  }
									   }else{
									   JSONObject jObj=domainUtils.getJSONValue(responseKeyVal);
								        try {
									((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curModelObj.getModelKey(), jObj , new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
									isrefresh =true;
								    } catch (JSONException e) {
											Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
											e.printStackTrace();
									   }
									 }
								   }else if(domainUtils.getValue(responseKeyVal) != null){
									   try {
										   String beValue = domainUtils.getValue(responseKeyVal);
										   ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curModelObj.getModelKey(),beValue, new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
										   isrefresh =true;
									   } catch (JSONException e) {
										Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
										e.printStackTrace();
									  }
								}else if(domainUtils.getJSArrayValue(responseKeyVal) != null){
								 		JSONArray jsonArr = domainUtils.getJSArrayValue(responseKeyVal);
								 		// When conditionKey, conditionResponseKey and
								 		// conditionValue are all set, the first element whose
								 		// conditionKey value equals conditionValue ignoring case
								 		// is picked, falling back to the first element. NONE or
								 		// SELF stores that element, wrapped in a one-item array
								 		// when the template holds an array there. Other names
								 		// store the element's sub-object of that name. Example:
								 		// [{type:HOME},{type:WORK}] with conditionValue work picks
								 		// the second.
								 		if (curModelObj.getConditionKey() != null && curModelObj.getConditionResponseKey() != null && curModelObj.getConditionValue() != null) {
								 			JSONObject temp = null;
								 			if (jsonArr.length() != 0) {
												for (int i = 0; i < jsonArr.length(); i++) {
													JSONObject jsonObj = jsonArr.getJSONObject(i);
													if (jsonObj.has(curModelObj.getConditionKey()) && MZDomainUtils.getValueForKey(curModelObj.getConditionKey(), jsonObj.toString()) != null
															&& MZDomainUtils.getValueForKey(curModelObj.getConditionKey(), jsonObj.toString()).equalsIgnoreCase(curModelObj.getConditionValue())) {
														temp = jsonObj;
														break;
													}
												}
										   }else if(curModelObj.getConditionResponseKey() != null){
											  if(domUtils.getJSArrayValueForKey(curModelObj.getModelKey(),((MZBaseDyActivity)mzContext).templateJSONObject.toString()) != null){
												  if(curModelObj.getConditionResponseKey().equalsIgnoreCase("NONE") || curModelObj.getConditionResponseKey().equalsIgnoreCase("SELF"))
													  ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curModelObj.getModelKey(),  domUtils.getJSArrayValueForKey(curModelObj.getModelKey(),((MZBaseDyActivity)mzContext).templateJSONObject.toString()).toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
											  }
											  else if(MZDomainUtils.getJSONObjValueForKey(curModelObj.getModelKey(), ((MZBaseDyActivity)mzContext).templateJSONObject.toString()) != null)
												((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curModelObj.getModelKey(), new JSONObject("{}") , new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
										   }
									       if (temp == null && jsonArr.optJSONObject(0) != null) {
												temp = jsonArr.getJSONObject(0);
										   }
											try {
												// With no element at all, an empty object is stored.
												if(temp == null){
													((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curModelObj.getModelKey(), new JSONObject("{}") , new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
												}else{
													if(curModelObj.getConditionResponseKey() != null){
														if(curModelObj.getConditionResponseKey().equalsIgnoreCase("NONE") || curModelObj.getConditionResponseKey().equalsIgnoreCase("SELF")){
															if(domUtils.getJSArrayValueForKey(curModelObj.getModelKey(),((MZBaseDyActivity)mzContext).templateJSONObject.toString()) != null){
																JSONArray jarray = new JSONArray();
																jarray.put(temp);
																((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curModelObj.getModelKey(),  jarray.toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
															}else{
															 ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curModelObj.getModelKey(), temp , new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
															}
														}else{
															((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curModelObj.getModelKey(), temp.optJSONObject(curModelObj.getConditionResponseKey()) , new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
														 }
													}
												}
												isrefresh = true;
											} catch (JSONException e) {
												Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
												e.printStackTrace();
											}  
										}else{
									    	  try {
									    		  ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curModelObj.getModelKey(), jsonArr.toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
											        isrefresh =true;
											    } catch (JSONException e) {
												Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
												e.printStackTrace();
											      }	
										}
							   	     
								 }
							   }
							// The form and dialogs redraw only if at least one key was written.
							if(isrefresh){
							   if(mzContext instanceof MZBaseDyActivity)
							       ((MZBaseDyActivity)mzContext).updateUI();
							    if(mzContext instanceof MZBaseDyActivity){
									if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null){
										((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
									}
							    	if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null){
										((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
									}
								}
							 }
						  }
						}
					 }
				}catch(Exception e){
					e.printStackTrace();
				}
				
				 ((MZBaseDyActivity)mzContext).isDataChangeDetected = true;

			}
		    }
 	   }
	
	/**
	 * Shows search only. isOnlyEditOption hides search too, and view mode hides all four operation
	 * icons instead.
	 */
	private void enableOnlySearchOpertaionIcon() {
 		if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
			mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
			mzbeaddresses_add_icon.setVisibility(View.GONE);
			mzbeaddresses_edit_icon.setVisibility(View.GONE);
			mzbeaddresses_remove_icon.setVisibility(View.GONE);
			if(isOnlyEditOption){
				mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE); 
			 }
		}else{
			disableAllOperations();
		   }
	}
	
	/**
	 * Shows search and add, with edit and remove hidden. isOnlyEditOption hides search and add,
	 * and view mode hides all four.
	 */
	private void enableAddSearchOpertaionIcons() {
		if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
			mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
			mzbeaddresses_add_icon.setVisibility(View.VISIBLE);
			mzbeaddresses_edit_icon.setVisibility(View.GONE);
			mzbeaddresses_remove_icon.setVisibility(View.GONE);
			if(isOnlyEditOption){
				mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
				mzbeaddresses_add_icon.setVisibility(View.GONE);
			 }
		}else{
			disableAllOperations();
		   }
	}

	/**
	 * Shows all four icons, except that checkBlueStar tenants whose user group is technician or
	 * dealer get no edit icon. isOnlyEditOption keeps only edit and also hides the clear icon;
	 * view mode hides all four.
	 */
	private void enableAllOpertaionIcons() {
		if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
			mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.VISIBLE);
			mzbeaddresses_add_icon.setVisibility(View.VISIBLE);

			if((checkBlueStar() && isTechnician()) || (checkBlueStar() && isDealer())) {
				mzbeaddresses_edit_icon.setVisibility(View.GONE);
			}else {
				mzbeaddresses_edit_icon.setVisibility(View.VISIBLE);
			}

			mzbeaddresses_remove_icon.setVisibility(View.VISIBLE);
			if(isOnlyEditOption){
				mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
				mzbeaddresses_add_icon.setVisibility(View.GONE);
				mzbeaddresses_remove_icon.setVisibility(View.GONE);
				mzbeaddresses_lookup_ttf_clear_icon.setVisibility(View.GONE);
			 }
		}else{
			disableAllOperations();
		   }
	}

	/**
	 * isDealer and isTechnician compare the user's group name ignoring case.
	 */
	private boolean isDealer(){
		return (CommonUtilities.getInstance().getGroupName(mzContext)).equalsIgnoreCase("dealer");	}

	private boolean isTechnician(){
	return (CommonUtilities.getInstance().getGroupName(mzContext)).equalsIgnoreCase("technician");	}
	
	/**
	 * Hides the four operation icons; the clear icon keeps its state.
	 */
	private void disableAllOperations() {
		mzbeaddresses_lookup_ttf_search_icon.setVisibility(View.GONE);
		mzbeaddresses_add_icon.setVisibility(View.GONE);
		mzbeaddresses_edit_icon.setVisibility(View.GONE);
		mzbeaddresses_remove_icon.setVisibility(View.GONE);
	}

	/**
	 * Raw attribute text. A trimmed "Y" in any case sets IS_BUSINESS_ENTITY in the add and edit
	 * bundles and IS_USER_SESION_INFO_REQRD in the edit ones.
	 */
	String isBusinessEntity;
	String isUserSessionRqrd;
	 
	/**
	 * Joins the short description of each app message, each followed by a newline, into one info
	 * dialog, so messages "A" and "B" give "A\nB\n". No meta or no messages shows nothing.
	 */
	public void handleFailureData(ResponseMeta meta) {
		try {
			if (meta != null) {
				if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
					String message = "";
					for (int i = 0; i < meta.getAppMessages().size(); i++) {
						AppMessage appMsg = meta.getAppMessages().get(i);
						message += appMsg.getShortDesc() + "\n";
					}
					 
					CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO),message, mzContext.getString(R.string.MSG_OK));
				} 
			}
		}catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
 
	/**
	 * Set by the search icon and cleared when a view is built, when a lookup is cancelled or when
	 * a SELF response arrives. It gates the SELF post in performOnSelection.
	 */
	private boolean isLookupSelected = false;
 	/**
 	 * Needs non-blank serviceURL, serviceType and postBody, else nothing happens. POST with body
 	 * SELF sends the whole domain JSON and replaces it with the first response item; POST with any
 	 * other body does nothing. POSTJSONSTR fills a body template from the domain and maps the
 	 * response through the onSelection map keys. Other service types are ignored.
 	 */
 	private void performOnSelection(SelctionDefn onSelection,boolean isFromAutoServiceCall) {
 		if(onSelection.getServiceURL()!=null&&onSelection.getServiceURL().trim().length()>0&&
 				onSelection.getServiceType()!=null&&onSelection.getServiceType().trim().length()>0&&
 				onSelection.getPostBody() !=null&&onSelection.getPostBody().trim().length()>0){
 			if(onSelection.getServiceType().equalsIgnoreCase("POST")){
 				if(onSelection.getPostBody().trim().equalsIgnoreCase("SELF")){
								AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

									@Override
									public void OnTaskInProgress(int progress) {
										
									}

									@Override
									public void OnTaskStarted() {
										
									}

									@Override
									public void OnTaskCompleted(MizeResponse response) {
										// Cleared on any response, success or not, so the next
										// user pick starts fresh.
										isLookupSelected = false;
										if(response != null && response.getMeta() != null){
						    				if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
						    					Gson gson = new Gson();
						    					if(response.getItems() != null){
						    					// The whole domain JSON is replaced by the first
						    					// item, not merged, so fields the service omits
						    					// disappear from the form.
						    					String resp = gson.toJson(response.getItems().get(0));
						    					((MZBaseDyActivity)mzContext).domObjJSonString = resp;
						    					domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
						    				 ((MZBaseDyActivity)mzContext).updateUI();
										    	 if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity)mzContext).curFieldGrp != null && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()){
										 			((MZBaseDyActivity)mzContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity)mzContext).curFieldGrp);
										 		 }
										    	 if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog!= null && ((MZBaseDyActivity)mzContext).curFGFieldGrp != null && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){
										 			((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity)mzContext).curFGFieldGrp);
										 		 }
					    					}
					    				}
						    		 }
									}

									
								};
								Bundle params = new Bundle();
			   					// A missing leading slash is added, so "svc/find" becomes
			   					// "/svc/find".
			   					if(onSelection.getServiceURL().trim().startsWith("/"))
			   						params.putString("SERVICE_URL", onSelection.getServiceURL().trim());
			   					else
			   						params.putString("SERVICE_URL", "/"+onSelection.getServiceURL().trim());
							
			   					params.putString("POST_DATA", ((MZBaseDyActivity)mzContext).domObjJSonString);
						
					
						// SELF posts fire for a user pick (isLookupSelected true, not auto) or for
						// an auto call with no pending pick. The other two combinations are
						// dropped.
						if((isLookupSelected && !isFromAutoServiceCall) || (!isLookupSelected && isFromAutoServiceCall)){
			   				new onSelectionAsyncTaskPost(mzContext, params, asyncTaskListener, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			   			}
 				  }
 					
 			}else if(onSelection.getServiceType().equalsIgnoreCase("POSTJSONSTR")){
					// Each SELF replace key found in the body is replaced, at every occurrence, by
					// its domain value. Example: body {"serial":"product.serial"} with domain
					// value SN1 becomes {"serial":"SN1"}. Keys with no domain value stay as
					// written.
					String fianlPostBodyStr = onSelection.getPostBody();
					ArrayList<LookupParam> replaceKeysList = onSelection.getReplaceKeys();
					if (replaceKeysList != null && replaceKeysList.size() > 0) {
						for (LookupParam replaceParam : replaceKeysList) {
							if (replaceParam.getModelKey() != null && replaceParam.getModelObject() != null && replaceParam.getModelObject().equalsIgnoreCase("SELF")) {
								if (fianlPostBodyStr.contains(replaceParam.getModelKey())) {
									if (domUtils.getValue(replaceParam.getModelKey()) != null) {
										fianlPostBodyStr = fianlPostBodyStr.replace(replaceParam.getModelKey(), domUtils.getValue(replaceParam.getModelKey()));
									}
								}
							}
						}
						Log.e("POSTJSONSTR" , fianlPostBodyStr);
					}
 				AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
 					@Override
 					public void OnTaskStarted() {
 						
 					}
 					@Override
 					public void OnTaskInProgress(int progress) {
 						
 					}
 					@Override
 					public void OnTaskCompleted(MizeResponse response) {
 						if(response != null && response.getMeta() != null){
							if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
								Gson gson = new Gson();
								if(response.getItems() != null){
									try {
										String serviceRespStr = gson.toJson(response.getItems().get(0));
										JSONObject jObject = new JSONObject(serviceRespStr);
										// Mapping checks string, then object, then array
										// (onActivityResult checks object first), with the same
										// condition rules. The exception: here a
										// conditionResponseKey other than NONE or SELF is also
										// wrapped in an array when the template holds one.
										if (onSelection!=null&&onSelection.getMapModelKeys() != null && onSelection.getMapModelKeys().size() > 0) {
 											boolean updatePd = false;
 											MZDomainUtils model = MZDomainUtils.getInstance(jObject.toString());
 											for (MapModelKeyObj curAttr : onSelection.getMapModelKeys()) {
 												String resKey = curAttr.getResponseKey();
												if (model.getValue(resKey) != null) {
 													String keyValue = model.getValue(resKey);
													try {
														((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curAttr.getModelKey(), keyValue, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
 														updatePd = true;
 													} catch (JSONException e) {
														Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
														e.printStackTrace();
 													}
 												}else if(model.getJSONValue(resKey) != null){
 													JSONObject jObj=model.getJSONValue(resKey);
 	 		 								        try {
 	 		 									((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curAttr.getModelKey(), jObj , new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
 	 		 								    updatePd =true;
 	 		 								    } catch (JSONException e) {
 	 		 											Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
 	 		 											e.printStackTrace();
 	 		 									      }
 												}else if(model.getJSArrayValue(resKey) != null){
 													JSONArray jsonArr = model.getJSArrayValue(resKey);
 											 		if (curAttr.getConditionKey() != null && curAttr.getConditionResponseKey() != null && curAttr.getConditionValue() != null) {
 											 			JSONObject temp = null;
 											 			if (jsonArr.length() != 0) {
 															for (int i = 0; i < jsonArr.length(); i++) {
 																JSONObject jsonObj = jsonArr.getJSONObject(i);
 																if (jsonObj.has(curAttr.getConditionKey()) && MZDomainUtils.getValueForKey(curAttr.getConditionKey(), jsonObj.toString()) != null
 																		&& MZDomainUtils.getValueForKey(curAttr.getConditionKey(), jsonObj.toString()).equalsIgnoreCase(curAttr.getConditionValue())) {
 																	temp = jsonObj;
 																	break;
 																}
 															}
 													   }else if(curAttr.getConditionResponseKey() != null){
 														  if(domUtils.getJSArrayValueForKey(curAttr.getModelKey(),((MZBaseDyActivity)mzContext).templateJSONObject.toString()) != null){
 															  if(curAttr.getConditionResponseKey().equalsIgnoreCase("NONE") || curAttr.getConditionResponseKey().equalsIgnoreCase("SELF"))
 																  ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curAttr.getModelKey(),  domUtils.getJSArrayValueForKey(curAttr.getModelKey(),((MZBaseDyActivity)mzContext).templateJSONObject.toString()).toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
 														  }
 														  else if(MZDomainUtils.getJSONObjValueForKey(curAttr.getModelKey(), ((MZBaseDyActivity)mzContext).templateJSONObject.toString()) != null)
 															((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curAttr.getModelKey(), new JSONObject("{}") , new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
 													   }
 										       if (temp == null && jsonArr.optJSONObject(0) != null) {
 												temp = jsonArr.getJSONObject(0);
 											     }
 										
 											try {
												if(temp == null){
 													((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curAttr.getModelKey(), new JSONObject("{}") , new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
												}else{
													if(curAttr.getConditionResponseKey() != null){
														if(curAttr.getConditionResponseKey().equalsIgnoreCase("NONE") || curAttr.getConditionResponseKey().equalsIgnoreCase("SELF")){
															if(domUtils.getJSArrayValueForKey(curAttr.getModelKey(),((MZBaseDyActivity)mzContext).templateJSONObject.toString()) != null){
																JSONArray jarray = new JSONArray();
																jarray.put(temp);
																((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curAttr.getModelKey(),  jarray.toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
 															}else{
															 ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curAttr.getModelKey(), temp , new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
 															}
 														}else{
 															if(domUtils.getJSArrayValueForKey(curAttr.getModelKey(),((MZBaseDyActivity)mzContext).templateJSONObject.toString()) != null){
 																JSONArray jarray = new JSONArray();
 																jarray.put(temp.optJSONObject(curAttr.getConditionResponseKey()));
 																((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curAttr.getModelKey(),  jarray.toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
 															}else{
 																((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curAttr.getModelKey(), temp.optJSONObject(curAttr.getConditionResponseKey()) , new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
 															}
 														 }
 													}
 												}
 												updatePd = true;
 											} catch (JSONException e) {
 												Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
 												e.printStackTrace();
 											}  
 											}else{
 												try {
 													((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curAttr.getModelKey(), jsonArr.toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
 													updatePd = true;
 												} catch (JSONException e) {
 													Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
 													e.printStackTrace();
 												}
 											}
 								
 												}
 											}
 											 // Collects addresses[i].entityAddress.addressCode for
 											 // every address and stores the list as a JSON string
 											 // under addressCodeList. String.valueOf turns a
 											 // missing code into "null". This happens even when no
 											 // mapped key was written.
 											 List<Object> items = (List<Object>) domUtils.getAttribute(jObject, "addresses");
 											 List<String> addtressesKeyList=new ArrayList<String>();
 											 if(items != null && items.size() > 0){
 		 	 									for(int i=0;i< items.size();i++){
 		 	 									String value=String.valueOf(domUtils.getAttribute(jObject, "addresses["+i+"].entityAddress.addressCode"));
 		 	 									 addtressesKeyList.add(value);
 		 	 									}
 		 	 								}
 											((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON("addressCodeList", gson.toJson(addtressesKeyList), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
											domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
											// checkBlueStar tenants get only a form redraw; others
											// also refresh registered dialogs.
											if(updatePd){
 												if(checkBlueStar()) {
													if (mzContext instanceof MZBaseDyActivity)
														((MZBaseDyActivity) mzContext).updateUI();
												}else {
													if (mzContext instanceof MZBaseDyActivity)
														((MZBaseDyActivity) mzContext).updateUI();
													if (mzContext instanceof MZBaseDyActivity) {
														if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null) {
															((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
														}
														if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null) {
															((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
														}
													}
												}
 											}
 										}
 								} catch (Exception e) {
 									// Any error while handling the response is logged and dropped,
 									// leaving whatever was already written.
 									Log.e("MZLookupView", "Action - GET - RESP ERR " + e.getMessage());
 								}
 							}
 						}
 					}
 					}
 					
 				};
 				Bundle params = new Bundle();
				if(onSelection.getServiceURL().trim().startsWith("/"))
					params.putString("SERVICE_URL", onSelection.getServiceURL().trim());
				else
					params.putString("SERVICE_URL", "/"+onSelection.getServiceURL().trim());
				
				params.putString("POST_DATA",fianlPostBodyStr );
				new onSelectionAsyncTaskPost(mzContext, params, asyncTaskListener, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
 	
 			 }
  		}
 	
 	}
 	/**
 	 * String.valueOf turns a null id into "null". code and typeCode are read from the domain at
 	 * the raw attribute keys, not taken from the constructor's resolved fields.
 	 */
 	private void launchCustomer360(String customerId,String customerRef){	
 		SBNavUtils navUtils=new SBNavUtils();
 		Bundle params = new Bundle();
 		params.putString("CUSTOMER_ID", String.valueOf(customerId));
 		params.putString("CUSTOMER_REF", customerRef);
 		params.putString("code",domUtils.getValue(MZDomainUtils.getValueFrmAttrs("code", attrArr)));
 		params.putString("typeCode",domUtils.getValue(MZDomainUtils.getValueFrmAttrs("typeCode", attrArr)));
 		params.putBoolean("isInfoLink", true);
 		navUtils.openCustomer360View(mzContext,params);	
 	}
 	
 	/**
 	 * The target activity comes from the ACTIVITY_VIEW_PARTNER360 intent property, and setPackage
 	 * keeps the intent inside this app. code and typeCode are read from the domain at the keys
 	 * named by the info parameter attributes.
 	 */
 	private void launchPartner360(String model) {
		String fullEmpClsNm = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_VIEW_PARTNER360");
		Intent intent = new Intent(fullEmpClsNm);
		intent.setPackage(mzContext.getPackageName());
		intent.putExtra("code", domUtils.getValue(MZDomainUtils.getValueFrmAttrs("infoParamcode", attrArr)));
		intent.putExtra("typeCode", domUtils.getValue(MZDomainUtils.getValueFrmAttrs("infoParamTypeCode", attrArr)));
		intent.putExtra("isInfoLink", true);
		mzContext.startActivity(intent);
	}
 	
 	/**
 	 * Posts model and tenantCode for product info. It opens the screen named by the
 	 * ACTIVITY_PRODUCT_DETAILS property with the first item as JSON_STRING; an empty result or a
 	 * failure opens nothing.
 	 */
 	private void launchProductInfo(String tenantCode,String model){		
 		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskInProgress(int progress) {
				
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null && response.getMeta() != null) {
					if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (response.getItems() != null) {
							try {
								Gson gson = new Gson();
								String serviceResposnse = gson.toJson(response.getItems());
								if (serviceResposnse != null) {
									JSONArray productListInfo = new JSONArray(serviceResposnse);
									if(productListInfo.length()>0){
										JSONObject curProdObj = productListInfo.getJSONObject(0);
										if(curProdObj != null) {
											Bundle extras = new Bundle();
											extras.putString("JSON_STRING", curProdObj.toString());
											extras.putBoolean("isFromSO",true);
											String fullEmpClsNm = Utils.getInstance().getIntentProperty(mzContext,	"ACTIVITY_PRODUCT_DETAILS");
											Intent intent = new Intent(fullEmpClsNm);
											intent.setPackage(mzContext.getPackageName());
											intent.putExtras(extras);
											mzContext.startActivity(intent);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			@Override
			public void OnTaskStarted() {
				
			}
 			
 		};
  		Bundle bundle = new Bundle();
 	 	bundle.putString("model", model);
		bundle.putString("tenantCode", tenantCode);	
		GetProductInfoAsyncTaskPost getProductInfoAsyncTaskPost = new GetProductInfoAsyncTaskPost(mzContext, bundle, asyncTaskListener);
	
		getProductInfoAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
 	}
 	
 	/**
 	 * Only serviceGET actions are handled, and only when the action type and URL are set.
 	 */
 	private void performAction(DropdownAction curAction){
	  if(curAction != null && curAction.getActionType()!= null && curAction.getServiceURL() != null){
		  if(curAction.getActionType().equalsIgnoreCase("serviceGET")){
			   performGetAction(curAction);
		  }
		}
	}

 	/**
 	 * Resolves each service parameter through getValueForModelKey into a name-value map, sent as
 	 * PARAM_LIST JSON. The URL always gets a leading slash prepended without checking, so "svc"
 	 * becomes "/svc".
 	 */
 	private void performGetAction(DropdownAction curAction) {
		ArrayList<ServiceParams> serviceParaList = curAction.getServiceParams();
 		Map<String, String> map = new HashMap<String, String>();
		for (ServiceParams curServiceParam : serviceParaList) {
			String curParamKeyValue = getValueForModelKey(curServiceParam.getModelObject(),curServiceParam.getModelKey(), mzContext);
			map.put(curServiceParam.getParamKey(), curParamKeyValue);
		}

		Bundle params = new Bundle();
 		params.putString("PARAM_LIST", new Gson().toJson(map));
		params.putString("SERVICE_URL", "/"+curAction.getServiceURL().trim());
		GetMizeRespListener listener = new GetMizeRespListener() {
			// Belongs to this listener instance and records whether any key was written.
			boolean needUpdation = false;
			@Override
			public void OnTaskCompleted(MizeResponse response) {
				// Any non-null response is mapped without a status check. With no items, get(0)
				// throws, and the error is only logged.
				if (response != null) {
					try {
						String serviceRespStr = new Gson().toJson(response.getItems().get(0));
						JSONObject jObject = new JSONObject(serviceRespStr);
						if (curAction != null && curAction.getMapModelKeys() != null && curAction.getMapModelKeys().size() > 0) {
								MZDomainUtils modelObj = MZDomainUtils.getInstance(jObject.toString());
								for (MapModelKeyObj curAttr : curAction.getMapModelKeys()) {
									String resKey =curAttr.getResponseKey();
									if (modelObj.getValue(resKey) != null) {
										String keyValue = modelObj.getValue(resKey);
										try {
											((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curAttr.getModelKey(), keyValue, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
											needUpdation = true;
										} catch (JSONException e) {
											Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
											e.printStackTrace();
										}
								   }else if(modelObj.getJSONValue(resKey) != null){
									   JSONObject jObj=modelObj.getJSONValue(resKey);
								        try {
									((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curAttr.getModelKey(), jObj , new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
									needUpdation =true;
								    } catch (JSONException e) {
											Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
											e.printStackTrace();
									      }
								   }else if(modelObj.getJSArrayValue(resKey) != null){
									JSONArray jsonArr = modelObj.getJSArrayValue(resKey);
									// Uses the same condition pick as elsewhere, but always stores
									// the picked element's conditionResponseKey sub-object, with
									// no NONE or SELF case. An empty array stores {}.
									if (curAttr.getConditionKey() != null && curAttr.getConditionResponseKey() != null && curAttr.getConditionValue() != null) {
										JSONObject temp = null;
										for (int i = 0; i < jsonArr.length(); i++) {
											JSONObject jsonObj = jsonArr.getJSONObject(i);
											if (jsonObj.has(curAttr.getConditionKey()) && MZDomainUtils.getValueForKey(curAttr.getConditionKey(), jsonObj.toString()) != null
													&& MZDomainUtils.getValueForKey(curAttr.getConditionKey(), jsonObj.toString()).equalsIgnoreCase(curAttr.getConditionValue())) {
												temp = jsonObj;
												break;
											}
										}
										if (temp == null && jsonArr.optJSONObject(0) != null) {
											temp = jsonArr.getJSONObject(0);
										}
										try {
											if (temp == null) {
												((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curAttr.getModelKey(), new JSONObject("{}"), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
											} else {
												((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curAttr.getModelKey(), temp.optJSONObject(curAttr.getConditionResponseKey()), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
											}
												needUpdation = true;
										} catch (JSONException e) {
											Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
											e.printStackTrace();
										}

									} else {
										try {
												((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curAttr.getModelKey(), jsonArr.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
											needUpdation = true;
										} catch (JSONException e) {
											Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
											e.printStackTrace();
										}
									}
	 							}
							}
							if (needUpdation) {
								if (mzContext instanceof MZBaseDyActivity){
									((MZBaseDyActivity) mzContext).updateUI();
								}
								if (mzContext instanceof MZBaseDyActivity) {
									if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null) {
										((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
									}
									if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null) {
										((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
									}
								}
								
							}    
						}
					} catch (Exception e) {
						Log.e("MZLookupView", "Action - GET - RESP ERR " + e.getMessage());
					}

				} else {
					// A null response clears every mapped model key: strings to "", objects to {},
					// arrays to []. A failed fetch therefore empties what an earlier one filled.
					if (curAction != null && curAction.getMapModelKeys() != null && curAction.getMapModelKeys().size() > 0) {
						for (MapModelKeyObj curAttr : curAction.getMapModelKeys()) {
							String keyValue = curAttr.getModelKey();
							if(domUtils.getValue(keyValue) != null && !domUtils.getValue(keyValue).trim().isEmpty()){
								try {
									((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curAttr.getModelKey(), "", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
									needUpdation = true;
								} catch (JSONException e) {
									Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
									e.printStackTrace();
								}
							}else if (domUtils.getJSONValue(keyValue) != null) {
								JSONObject jObj = new JSONObject();
								try {
									((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curAttr.getModelKey(), jObj,	new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
									needUpdation = true;
								} catch (JSONException e) {
									Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
									e.printStackTrace();
								}
							} else if (domUtils.getJSArrayValue(keyValue) != null) {
								try {
									((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(curAttr.getModelKey(), "[]", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
									needUpdation = true;
								} catch (JSONException e) {
 									e.printStackTrace();
								} 
							}
						}
						if (needUpdation) {
							if (mzContext instanceof MZBaseDyActivity){
								((MZBaseDyActivity) mzContext).updateUI();
							}
							if (mzContext instanceof MZBaseDyActivity) {
								if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null) {
									((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
								}
								if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null) {
									((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
								}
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

		// Offline, only a network message is shown and the domain is left unchanged.
		if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
			new GetMizeRespAsyncTaskPost(mzContext, params, listener, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG), mzContext.getString(R.string.MSG_OK));
		}
 	}
 		
 		
	/**
	 * self reads the domain after putting this field's index in place of "[index]": with index
	 * "2", "items[index].code" becomes "items[2].code". userSession reads the key from the session
	 * JSON, and any other model object gives "".
	 */
	private String getValueForModelKey(String modelObject, String modelKey, AppCompatActivity mzContext) {
		if (modelObject.equalsIgnoreCase("self")) {
			Log.e("MZDDC", "Actual modelKey : " + modelKey);
			if (modelKey.indexOf("[index]") != -1) {
				modelKey = modelKey.replace("[index]", "[" + index + "]");
			}
			Log.e("MZDDC", "updated modelKey : " + modelKey);

			return domUtils.getValue(modelKey);
		} else if (modelObject.equalsIgnoreCase("userSession")) {
			return MZDomainUtils.getValueForKey(modelKey, new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
		}
		return "";
	}
	
	
	/**
	 * Forced on by the client check in getView and never reset.
	 */
	private boolean isSingleCustomerConditionRequired = false;
	/**
	 * Set by attribute isOnlyEditOption "Y". It hides search, add and remove, leaving edit.
	 */
	private boolean isOnlyEditOption = false;
	/**
	 * Set by attribute isDisabledEditText "Y". The box is disabled and its clear icon stays
	 * hidden.
	 */
	private boolean	 isDisabledEditText = false;
	/**
	 * The watcher and the edit text it was created for. getView compares that edit text by
	 * reference to decide whether to build a new watcher.
	 */
	private EditTextWatcher autoSearchWatcher;
	private EditText autoSearchEditText;
	/**
	 * Compares the tenant code from the branding config with a fixed name, ignoring case; a
	 * missing config or code gives false. checkCSMD works the same way with another name.
	 */
	private boolean checkBlueStar(){
		if(CXBranding.getInstance().getCxCloudConfigSource() != null) {
			return (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar"));
		}
		return false;

	}

	private boolean checkCSMD(){
		if(CXBranding.getInstance().getCxCloudConfigSource() != null) {
			return (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"));
		}
		return false;

	}

}

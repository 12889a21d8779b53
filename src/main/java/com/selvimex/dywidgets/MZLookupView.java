/*
 * Renders one configurable lookup field and keeps its text in step with the host activity's domain
 * JSON string. The constructor turns the field's attributes into flags and into the index values
 * found in the bound model key. getView builds the views, loads this field's lookup definitions
 * from offline storage with [index] and [repetableIndex] filled in, and wires the clear, search,
 * scan, keyboard and text-change handlers. Searching and scanning register this view as the
 * activity's curLookupView and start another screen; onActivityResult maps what comes back into
 * the domain string and may then run performOnSelection or performAction, which call services and
 * merge their responses. Every write parses the activity's current string, changes one key and
 * stores the result back, while the domUtils field is a snapshot rebuilt after writes whenever
 * later reads must see them.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.selvimex.CommonUtilities;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.DataController;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.DropdownAction;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.LookupParam;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.SelctionDefn;
import com.selvimex.common.ServiceParams;
import com.selvimex.common.UIException;
import com.selvimex.common.onSelectionAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.smartlink.LinkResolver;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lookup field widget of the dynamic form. It searches, launches the lookup result and detail
 * screens, replaces index placeholders in model keys and formulas, and writes cleared, selected and
 * returned values back into the host activity's domain JSON string, which is the shared state for
 * the whole form; then it refreshes the views. On selection it can post data to a configured service
 * and merge the response into that string. The response handlers cast mzContext to
 * MZBaseDyActivity, mostly without checking the type, so this view is only usable inside that
 * activity.
 */
public class MZLookupView extends MZDynamicView {

    /**
     * Asset name of the default display-key layout; the search builders below name the same asset
     * as a literal whenever a definition carries no display keys of its own.
     */
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial.json";

    /**
     * Host activity. Most handlers cast it to MZBaseDyActivity to reach domObjJSonString,
     * templateJSONObject, the field group dialogs, curLookupView and the MODE and disableField
     * flags, and only the scan icon and the search entry check that cast first.
     */
    AppCompatActivity mzContext;
    LayoutInflater mzInfalter;

    /**
     * Field metadata; its attribute list feeds attrArr and currFieldAttrMap, and its type decides
     * whether the scan icon exists at all.
     */
    MZMetaField fieldObj;
    /**
     * Container this view belongs to; the debounced change handler calls its reloadUI after it has
     * reset the clear keys for an emptied field.
     */
    private MZDynamicViewContainer mzDynamicViewContainer;
    /**
     * Reader and writer over a snapshot of the domain JSON. Writes through it land in the
     * activity's string, so the code reassigns it with MZDomainUtils.getInstance after writes
     * whenever later reads in the same flow must see the new values.
     */
    MZDomainUtils domUtils;

    /**
     * Root of the inflated layout; getView casts it to RelativeLayout when it retargets layout
     * rules after shifting the view ids.
     */
    View inflatedView;

    //Content Layout
    LinearLayout lookUpValueLayout, lookup_outline_view;
    private TextView subCatalogLabel;

    //Label.
    TextView lableText;
    /**
     * Filled by setErrorMessage from the activity's error map; tapping the icon toggles the
     * message text under the field.
     */
    TextView lookup_error_msg, mz_lookup_error_icon;
    TextView mzlookup_lable_info_icon;
    TextView iscompulsoryText;
    EditText lookupEditText;

    /**
     * Opens the info screen chosen by the infoLinkType attribute; shown only when that attribute
     * is non-empty.
     */
    TextView mzlookup_show_info_icon;
    /**
     * Scan, clear and search icons, all drawn as glyphs of the icon font held in typeface.
     */
    TextView mzlookup_ttf_scan_icon, mzlookup_ttf_clear_icon, mzlookup_ttf_search_icon;

    /**
     * Definition of a single-tab lookup with index placeholders already replaced. It stays null
     * for multi-tab lookups until a scan borrows one through getLookDefFromList, and also when
     * lookUpName has no stored entry.
     */
    LookupDefn lookupDefnObj;
    /**
     * Definitions of a multi-tab lookup, one per tab, each with its placeholders replaced in
     * getView; null when nothing was stored for the name.
     */
    ArrayList<LookupDefn> multiLookupDefnList;
    /**
     * Key into the stored definition maps, read from the lookUpName attribute; getLookDefFromList
     * also compares it against the entity names of the multi-tab definitions.
     */
    String lookupName;

    /**
     * Value handed to EditTextWatcher for the change handler. An autoSearchDelay attribute
     * replaces it and must parse as an int, otherwise the constructor throws
     * NumberFormatException.
     */
    private int autoSearchDelay = 1500;
    /**
     * onlyScan attribute is Y: for SearchAndScan the search icon is hidden and the scan icon
     * shown, and the keyboard gets a Done action with the hint Enter or Scan.
     */
    private boolean showOnlyScan = false;
    /**
     * onlyFocusChangeAction attribute is Y: both icons are hidden for SearchAndScan, and the Done
     * key may run the definition's action directly when there is no onSelection.
     */
    private boolean isOnlyPerformAction = false;

    // TTF Support and common.
    Typeface typeface;
    /**
     * Page handed to the search builders; handleLookupIconClick resets it to 1 before every
     * search.
     */
    protected int mPdiPageIndex = 1;
    ArrayList<MZMetaAttrs> attrArr;

    // Index Setting.
    String index, repeatedIndex;
    boolean isImportLookup = false;
    boolean isMultiTabLookup = false;
    /**
     * Reset to 0 together with the page index before each search.
     */
    public int prevVisibleItem = 0;
    /**
     * Set to Serial before each search.
     */
    public String mSearchType = "";

    /**
     * Field attributes keyed by name; nearly every flag in this class is read from it rather than
     * from attrArr.
     */
    private Map<String, MZMetaAttrs> currFieldAttrMap;

    /**
     * Raw attribute strings read once in the constructor, each null when its attribute is absent;
     * most are compared with Y, while onChangeUpdateMapModelKey and
     * dontClearMapModelKeyInOnActionPerform hold model keys.
     */
    private String meridianTimeInUI, useEntityDefination, isSearchEntityResults, enableKeyBoardActionDone, onChangeUpdateMapModelKey, dontClearMapModelKeyInOnActionPerform;

    /**
     * Entity type handed to the import screen; read only when an importLookUp attribute exists.
     */
    String entityType;
    boolean isSearchScanType = false;
    /**
     * True when a scanned code must be split into two model keys, either by length or at a dot.
     */
    boolean hasMultiScanItems = false;
    /**
     * When a split scan has been written, run the definition's onSelection instead of a plain
     * refresh.
     */
    boolean isServiceCallWithMultiScan = false;
    /**
     * Holds the domain value of the bound key that afterTextChanged last captured just before
     * writing new text; the change handler compares the current text with it to decide whether the
     * value really changed.
     */
    String prevSerialValue = null;
    /**
     * splitLength attribute: the position at which a scanned code without a dot is cut into two
     * parts.
     */
    String splitBasedOnLength;
    /**
     * Handed to the lookup screen; true only when ui_convert_time_into_meridian is Y and the app
     * property enableAMPMFormat is yes.
     */
    private boolean enableAMPMFormat = false;

    private boolean disableInfoLinkErrorMesg = true;

    /**
     * Reads the field attributes once, before any view exists. attrArr must be assigned before
     * getIndex and getRepeatedIndex run, because both read the bound key through getValueForKey,
     * which searches attrArr. Y flags are compared ignoring case, so y enables them too.
     */
    public MZLookupView(AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils, MZDynamicViewContainer mzDynamicViewContainer) {
        this.mzContext = mzContext;
        this.mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        this.mzDynamicViewContainer = mzDynamicViewContainer;

        this.domUtils = domUtils;
        // Icon font loaded from the app's assets; every icon TextView in getView uses it so its
        // text shows as a glyph.
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");

        attrArr = this.fieldObj.getAttrs();
        index = getIndex();
        repeatedIndex = getRepeatedIndex();

        currFieldAttrMap = new HashMap<String, MZMetaAttrs>();
        currFieldAttrMap = MZDomainUtils.getAttrMapFromList(attrArr);
        meridianTimeInUI = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "ui_convert_time_into_meridian");
        useEntityDefination = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "useEntityDefination");
        isSearchEntityResults = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "isSearchEntityResults");
        enableKeyBoardActionDone = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "enableKeyBoardActionDone");
        onChangeUpdateMapModelKey = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "onChangeUpdateMapModelKey");
        dontClearMapModelKeyInOnActionPerform = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "dontClearMapModelKey");

        if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "isMultiLookUp") != null) {
            isMultiTabLookup = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "isMultiLookUp").equalsIgnoreCase("Y");
        }

        // The entity type is read only inside this branch, so a field without importLookUp never
        // sends one to the import screen.
        if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "importLookUp") != null) {
            isImportLookup = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "importLookUp").equalsIgnoreCase("Y");
            entityType = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "entityType");
        }

        if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "onlyScan") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "onlyScan").equalsIgnoreCase("Y")) {
            showOnlyScan = true;
        }

        if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "onlyFocusChangeAction") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "onlyFocusChangeAction").equalsIgnoreCase("Y")) {
            isOnlyPerformAction = true;
        }

        // For example an autoSearchDelay attribute of 500 replaces the default 1500 for this field
        // only.
        if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "autoSearchDelay") != null) {
            autoSearchDelay = Integer.parseInt(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "autoSearchDelay"));
        }

        // SearchAndScan fields are the only ones whose scanned codes may be split into two keys.
        if (fieldObj.getType().equalsIgnoreCase("SearchAndScan")) {
            this.isSearchScanType = true;
        }

        // True only for an isServiceCallWithMultiScan value of Y; any other value or none leaves
        // it false.
        this.isServiceCallWithMultiScan = (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "isServiceCallWithMultiScan") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "isServiceCallWithMultiScan").equalsIgnoreCase("Y")) ? true : false;

        // The || short-circuits, so splitLength is read into splitBasedOnLength only when
        // separateValueWithDot is absent. If separateValueWithDot exists with any value,
        // splitBasedOnLength stays null and the flag follows whether that value is Y; if it is
        // absent and splitLength is non-blank, the flag is true.
        if (this.isSearchScanType) {
            if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "separateValueWithDot") != null || (splitBasedOnLength = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "splitLength")) != null) {
                if (splitBasedOnLength != null && !splitBasedOnLength.trim().isEmpty()) {
                    this.hasMultiScanItems = true;
                } else {
                    this.hasMultiScanItems = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "separateValueWithDot") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "separateValueWithDot").equalsIgnoreCase("Y");
                }

            }
        }

        // The attribute and the app-wide property must both agree; either one missing or different
        // leaves AM/PM formatting off.
        if (this.meridianTimeInUI != null && !this.meridianTimeInUI.trim().isEmpty() && this.meridianTimeInUI.trim().equalsIgnoreCase("Y")) {
            boolean isEnableAMPM = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mzContext, "enableAMPMFormat") != null && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(mzContext, "enableAMPMFormat").equalsIgnoreCase("yes");
            if (isEnableAMPM)
                this.enableAMPMFormat = true;
            else
                this.enableAMPMFormat = false;
        } else
            this.enableAMPMFormat = false;

    }

    /**
     * label must be non-null; it is trimmed before display, and nothing happens before getView has
     * built the label view.
     */
    public void setLocaleLable(String label) {
        if (lableText != null) {
            lableText.setText(label.trim());
        }
    }

    public void setLocaleHint(String hintMsg) {
        if (lookupEditText != null) {
            lookupEditText.setHint(hintMsg);
        }
    }

    /**
     * Trimmed text of the field, or null when getView has not run yet.
     */
    public String getValue() {
        String value = null;
        if (lookupEditText != null) {
            value = lookupEditText.getText().toString().trim();

        }
        return value;
    }

    /**
     * setText fires the text watchers attached in getView, so this also writes the value into the
     * domain and may start the change handlers, including clear-key resets for an empty value.
     */
    public void setValue(String value) {
        if (lookupEditText != null) {
            lookupEditText.setText(value);
        }
    }


    /**
     * Works like getIndex but takes the text between the second [ and the second ] located by
     * nthOccurrence; when either is reported missing as -1, or there is no bound key, the result
     * is 0.
     */
    private String getRepeatedIndex() {
        int startIndex = 0;
        int endIndex = 0;
        String rptIndex = "0";
        String modelKey = this.getValueForKey("mapModalKey");
        if (modelKey != null) {
            startIndex = CommonUtilities.getInstance().nthOccurrence(modelKey, "[", 2);
            endIndex = CommonUtilities.getInstance().nthOccurrence(modelKey, "]", 2);
            if (startIndex != -1 && endIndex != -1) {
                rptIndex = modelKey.substring(startIndex + 1, endIndex);
                Log.e("MZCATVIEW", "RepeatedIndex is : " + rptIndex);
                return rptIndex;
            } else {
                return "0";
            }
        } else {
            return "0";
        }
    }


    /**
     * Returns the text between the first [ and the first ] of the bound key, or 0 when the key or
     * either bracket is missing. For orders[3].lines[1].qty it returns 3. The text is not checked
     * to be a number.
     */
    private String getIndex() {
        String rptIndex = "0";
        String modelKey = this.getValueForKey("mapModalKey");
        if (modelKey != null) {
            int startIndex = modelKey.indexOf("[");
            int endIndex = modelKey.indexOf("]");
            if (startIndex != -1 && endIndex != -1) {
                rptIndex = modelKey.substring(startIndex + 1, endIndex);
                Log.e("MZCATVIEW", "Index is : " + rptIndex);
                return rptIndex;
            } else {
                return "0";
            }
        } else {
            return "0";
        }
    }

	@Override
	public View getView(int idoffset) throws UIException {

		// Inflated without a parent; the layout root has to be a RelativeLayout for the rule
		// retargeting further down.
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
		// Loads the current domain value before any watcher is attached, so filling the field here
		// writes nothing back to the domain.
		setValueFromDomain(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,"mapModalKey"), this.lookupEditText,domUtils);

		// getValueForKey falls back to the field's mapModalKey when there is no required
		// attribute, so the star shows only when the value found equals Y.
		if(getValueForKey("required") != null && getValueForKey("required").equalsIgnoreCase("Y") )
			this.iscompulsoryText.setVisibility(View.VISIBLE);
		else
			this.iscompulsoryText.setVisibility(View.GONE);

		if(MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr) != null && MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr).length() > 0)
			mzlookup_show_info_icon.setVisibility(View.VISIBLE);
		else
			mzlookup_show_info_icon.setVisibility(View.GONE);

		// Text input type with a Done action makes the keyboard offer Done, which the editor
		// listener below handles.
		if (enableKeyBoardActionDone != null && enableKeyBoardActionDone.equalsIgnoreCase("Y")
				) {
			this.lookupEditText.setInputType(
					InputType.TYPE_CLASS_TEXT);
			this.lookupEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}

		// Info icon: does nothing while the field is empty. Otherwise the infoLinkType value,
		// compared ignoring case, picks one of six screens, each given the trimmed field text; an
		// unknown type does nothing.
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
						// Category and brand are looked up in the domain only when both attribute
						// keys exist; otherwise the nulls reach launchProductInfo, which sends
						// empty strings in their place.
						String  prodCatgCode=null,prodBrandCode=null;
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
						// The customer id is read from the domain at the key named by
						// infoParamKey; without that attribute only an error is logged and nothing
						// opens.
						if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoParamKey")!=null && !MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoParamKey").isEmpty()){

							String infoParamKey =	domUtils.getValue(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoParamKey"));
							launchCustomer360(infoParamKey,lookupEditText.getText().toString().trim());
						}else{
							Log.e("META_ERROR", "Attribute with name \'infoLinkType\' is missing in field attributes");
						}
					}

					else if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "infoLinkType").equalsIgnoreCase("PARTNER360"))
					{
						// Both infoParamCode and infoParamTypeCode must be non-empty;
						// launchPartner360 then reads the domain values at the keys those
						// attributes name.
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

				// Shows the localized description of the label code as a tooltip anchored to the
				// outline view's parent.
				new MZSnackbar().showToolTip(mzContext, (View)lookup_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
			}
		});

		this.lookupName = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,"lookUpName");
		
		// Single lookup: the map of all definitions is read from the offline store under this
		// module's storage name plus _LOOKUP_DEFN. A missing map aborts getView with UIException.
		// An unknown lookUpName leaves lookupDefnObj null, since Gson writes null as the text null
		// and reads that text back as null.
		if(lookupName!=null && !isMultiTabLookup)
		{
	    	String lookupDefnJSONString = new OfflineDataHelper().getEntityFromDB(mzContext,
	    			Utils.getInstance().getMetaStorageName(mzContext,((MZBaseDyActivity)mzContext).SB_NAME)+"_LOOKUP_DEFN");
			
			Gson lkpGson = new Gson();
			Type type = new TypeToken<HashMap<String, LookupDefn>>() {}.getType();
			HashMap<String, LookupDefn> lookupDefnMap = lkpGson.fromJson(lookupDefnJSONString,type);
			if(lookupDefnMap==null)
			{
				throw new UIException("LookupDefnMap cannot be null for lookUpName :"+MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,"lookUpName"));
			}
			lookupDefnObj = lookupDefnMap.get(lookupName);
			lookupDefnObj = updateLookupDefnWithIndexes(lookupDefnObj);
		}
		else if(lookupName!=null && isMultiTabLookup)
		{
			// Multi-tab lookup: the map comes from _MULTI_LOOKUP_DEFN and is keyed by the trimmed
			// name, and each definition is replaced by a copy with its placeholders filled. A
			// missing map or name is only logged; the list stays null and searching then opens
			// nothing.
			String multiLookupDefnJSONString = new OfflineDataHelper().getEntityFromDB(mzContext,
					Utils.getInstance().getMetaStorageName(mzContext,((MZBaseDyActivity)mzContext).SB_NAME)+"_MULTI_LOOKUP_DEFN");
			
			Gson multiLkpGson = new Gson();
			Type multiType = new TypeToken<HashMap<String, ArrayList<LookupDefn>>>() {}.getType();
			HashMap<String, ArrayList<LookupDefn>> multilookupDefnMap = multiLkpGson.fromJson(multiLookupDefnJSONString,multiType);
			if(multilookupDefnMap!=null)
			{
				multiLookupDefnList = multilookupDefnMap.get(lookupName.trim());
				ArrayList<LookupDefn> list = new ArrayList<LookupDefn>();
				if (multiLookupDefnList != null) {
					for (LookupDefn lookupDefn : multiLookupDefnList) {
						list.add(updateLookupDefnWithIndexes(lookupDefn));
					}
					multiLookupDefnList = list;
				} else {
					Log.e("Error : ", "multiLookupDefnList - not found for " + lookupName);
				}
			}else{
				Log.e("Error : ", "multiLookupDefnMap - cannot be null");
			}
		}
		 // Label: with intl text and a code, the localized string for the code with the intl
		 // display value as fallback; with intl text only, its display value; with a code only,
		 // the localized string falling back to the code itself.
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
		// Registers this view as the activity's current lookup view before starting the camera
		// screen with request code 1006, the code onActivityResult handles as a scan result.
		mzlookup_ttf_scan_icon.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(mzContext instanceof MZBaseDyActivity)
					((MZBaseDyActivity)mzContext).curLookupView = MZLookupView.this;
				Intent intent = new Intent(mzContext, CameraTestActivity.class);
				mzContext.startActivityForResult(intent, 1006);
				
			}
		});
		
		// Clear acts only on non-blank text. setText of an empty string first runs the text
		// watchers, which reset clear keys and write the empty text; this handler then resets
		// clearKeys its own way, writes the bound key and pushes the string into domUtils.
		// isDataChangeDetected is set even when the field was already empty.
		mzlookup_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if(lookupEditText.getText()!=null  && lookupEditText.getText().toString()!=null  && !lookupEditText.getText().toString().trim().isEmpty())
				{
					lookupEditText.setText("");
					try {
						boolean callReloadOnClear = false;
						String clearKeysAttr = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "clearKeys");
						if( clearKeysAttr != null && !clearKeysAttr.trim().isEmpty()) {
							String[] clearKeyArray = null;
							// clearKeys is a comma list used verbatim, spaces included. Keys
							// ending in id or Id get null and all others an empty string, so
							// customerId,customer.name sets the first to null and the second to an
							// empty string.
							if(clearKeysAttr.contains(","))
								clearKeyArray = clearKeysAttr.split(",");
							else
								clearKeyArray = new String[] {clearKeysAttr};
							if(clearKeyArray != null && clearKeyArray.length>0) {
								for (int i = 0; i < clearKeyArray.length; i++) {
									if(clearKeyArray[i].endsWith("id") || clearKeyArray[i].endsWith("Id")) {
										((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clearKeyArray[i],null, new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
									}else { //Passing empty string right now for all, currently only for string datatype this is applicable
										((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clearKeyArray[i],"", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
									}
								}
							}
							// Records that keys were reset, so the screen is refreshed below when
							// neither onSelection nor an action will run.
							callReloadOnClear = true;
						}
						
						((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,"mapModalKey"), lookupEditText.getText().toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
						domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity)mzContext).domObjJSonString);
						
						// Single lookup: onSelection and the action both run with the cleared
						// value when both exist; when neither exists, only a clearKeys reset
						// triggers a refresh of the screen and of any dialogs.
						if(lookupDefnObj != null && !isMultiTabLookup)
						{
							if(lookupDefnObj.getOnSelection()!=null)
								performOnSelection(lookupDefnObj.getOnSelection());
							if(lookupDefnObj.getAction()!=null)
								performAction(lookupDefnObj.getAction());
							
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
							// Multi-tab lookups have no single definition to run, so after a clear
							// they only refresh, and only when clearKeys were reset.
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
		
		// Search runs the same search as the search icon. Any other action except Done returns
		// false, leaving it to the default handling.
		lookupEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					handleLookupIconClick();
					return true;
				}
				else if(actionId == EditorInfo.IME_ACTION_DONE){
					// Done resets clearKeys first and writes the trimmed text afterwards, so a
					// clear key equal to the bound key still ends with the typed value.
					// onSelection then runs, or, with onlyFocusChangeAction and no onSelection,
					// the action runs after the activity's error map is replaced by an empty one.
					try{
						performClearKeys();
						((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "mapModalKey"), lookupEditText.getText().toString().trim(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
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
					return true;
				}
				// Return true if you have consumed the action, else false.
				return false;
			}
		});

			// Change handler called through EditTextWatcher, which is given autoSearchDelay. It
			// resets dependent keys on empty text, marks real changes, may reload the section or
			// call the selection service, and ends by rebuilding domUtils from the activity's
			// string.
			new EditTextWatcher(this.mzContext, this.lookupEditText, new EditTextChangeListener() {
				@Override
				public void OnEditTextChanged(String text) {

					// Empty text resets clearKeys unless autoServiceCallExist is Y. Keys ending in
					// id or Id go through reSetLongValueAndRetUpdateJSON with null; any other key
					// is reset to an empty string only when getJSType of its current value returns
					// 99.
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
								// Set after each key that did not throw, whether or not it was
								// written; when set, the container reloads once and each field
								// group dialog that is currently showing is invalidated.
								boolean dataUpdated = false;
								if (clearKeyArray != null && clearKeyArray.length > 0) {
									for (int i = 0; i < clearKeyArray.length; i++) {
										try {
											if (clearKeyArray[i].endsWith("id") || clearKeyArray[i].endsWith("Id")) {
												((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.reSetLongValueAndRetUpdateJSON(clearKeyArray[i], null, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
											} else { // only string values are reset to an empty string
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

					// prevSerialValue holds what afterTextChanged captured before writing. For
					// example, with A1 stored and the user typing A12, it holds A1 while the text
					// reads A12, so the change branches below see a real change.
					if (prevSerialValue == null)
						prevSerialValue = "";
					if (text != null) {
						// On a real change the key named by onChangeUpdateMapModelKey gets the
						// text true, and domUtils is rebuilt so the following reads see it.
						if (onChangeUpdateMapModelKey != null && !onChangeUpdateMapModelKey.trim().isEmpty() && !prevSerialValue.equalsIgnoreCase(lookupEditText.getText().toString())) {
							try {
								((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(onChangeUpdateMapModelKey, "true", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
								domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}


						boolean isTriggerRelatedLookup = false;
						boolean getRelatedLookUpData = false;
						boolean isDVReloadRequired = false;

						// A change with autoServiceCallExist Y and an onSelection resets clear
						// keys now and calls the selection service after the write; otherwise a
						// change on a field with parentSerialMapModalKey and no onSelection asks
						// for a section reload.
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

						// The new text is written before the reload and before the service call,
						// so both work with the value the user entered.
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

					// isDirty belongs to the base view; it is set on every callback, even when
					// only an empty value was handled.
					isDirty = true;
					domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
					Log.e("SETVALUE AFTER", "MZLookupView  key : " + MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "mapModalKey") + " # value : " + domUtils.getValue(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "mapModalKey")));
				}
			}, autoSearchDelay, false);
		 // Runs on every edit with no delay. Empty text resets clearKeys, the old domain value is
		 // captured into prevSerialValue, and then the new text is written, so the domain follows
		 // each keystroke. In view mode the clear icon is hidden again after each edit.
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
		        	if(s!=null && s.toString().trim().length()<1)
		        		performClearKeys();
		        	prevSerialValue = MZDomainUtils.getValueForKey(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "mapModalKey"), ((MZBaseDyActivity)mzContext).domObjJSonString);
		            try {
						domUtils = MZDomainUtils.getInstance( ((MZBaseDyActivity)mzContext).domObjJSonString);
						((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,"mapModalKey"), (s!=null) ? s.toString() : "", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
						if (mzContext instanceof MZBaseDyActivity) {
		     				if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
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
		
		// Hands the clear icon to EditTextClearWatcher together with the icon font, then applies
		// the shared lookup style to the label, star, field and search icon.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(lookupEditText,
				mzlookup_ttf_clear_icon,
				typeface);
		MZStyleUtils.loadLookUpStytle(iscompulsoryText, lableText,
				lookupEditText, mzlookup_ttf_search_icon,typeface);
		
		
		// Adds idoffset to four view ids, so lookup views given different offsets on one screen
		// carry different ids.
		lookupEditText.setId(lookupEditText.getId() + idoffset);
		lableText.setId(lableText.getId() + idoffset);
		mzlookup_ttf_search_icon.setId(mzlookup_ttf_search_icon.getId()
				+ idoffset);
		iscompulsoryText.setId(iscompulsoryText.getId()
				+ idoffset);
		// The layout's rules name these four views by their layout ids: they follow them to the offset ids
		for (int i = 0; idoffset != 0 && i < ((RelativeLayout) inflatedView).getChildCount(); i++) {
			// For example, if a child is RIGHT_OF the search icon with id 100 and idoffset is 7,
			// the icon now has 107, the rule still holds 100, which equals 107 - 7, so it is
			// rewritten to 107. The loop is skipped for an offset of 0, and break only ends the
			// search over the four views for that one rule.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((RelativeLayout) inflatedView).getChildAt(i).getLayoutParams();
			for (int verb = 0; verb < params.getRules().length; verb++)
				for (View moved : new View[] {lookupEditText, lableText, mzlookup_ttf_search_icon, iscompulsoryText})
					if (params.getRules()[verb] != 0 && params.getRules()[verb] == moved.getId() - idoffset) {
						params.addRule(verb, moved.getId());
						break;
					}
		}

		// View mode locks the field: no editing or search, clear icon hidden, grey filled
		// background and no required star. Other modes enable editing and search here, before
		// later checks that may lock the field again.
		if(mzContext instanceof MZBaseDyActivity)
		{ 
			if(((MZBaseDyActivity)mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT)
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
		// The error icon toggles the visibility of the message text under the field.
		mz_lookup_error_icon.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(MZLookupView.this.lookup_error_msg.getVisibility() == View.VISIBLE){
					MZLookupView.this.lookup_error_msg.setVisibility(View.GONE);
				}else{
					MZLookupView.this.lookup_error_msg.setVisibility(View.VISIBLE);
				}
			}
		});
		// Only SearchAndScan fields show the scan icon. In order: view mode hides it,
		// onlyFocusChangeAction hides both icons, onlyScan keeps scan only, otherwise both show.
		// The visibility checks here apply only inside MZBaseDyActivity.
		if(fieldObj.getType().equalsIgnoreCase("SearchAndScan")){
			if(mzContext instanceof MZBaseDyActivity){
				if(((MZBaseDyActivity)mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT){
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
		// Read here but applied after the serial locks, so a formula result can still enable a
		// locked field later.
		final MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable",attrArr);
		boolean serialLocked = false;
		// Serial lock: the field is bound to the same key as parentSerialMapModalKey and the
		// activity reports isISN2Exist. serialLocked stops the re-enable step further down from
		// undoing the lock.
		if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
				"mapModalKey") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
				"parentSerialMapModalKey") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
						"mapModalKey").equalsIgnoreCase(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "parentSerialMapModalKey")) &&  mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).isISN2Exist) {
			serialLocked = true;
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
		
		// Same lock for a field bound to the originalSerialMapModalKey key while the activity
		// reports isISN3Exist.
		if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
				"mapModalKey") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
						"originalSerialMapModalKey") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
								"mapModalKey").equalsIgnoreCase(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "originalSerialMapModalKey")) &&  mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity)mzContext).isISN3Exist) {
			serialLocked = true;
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
        
		// A hidden attribute with value N still hides the whole field when its formula evaluates
		// false; any other hidden value, or N without a formula, leaves the field visible.
		final MZMetaAttrs modifyAttrs = MZDomainUtils.getAttrFromList("hidden",attrArr);
		if(modifyAttrs != null && modifyAttrs.getValue() != null && modifyAttrs.getValue().equalsIgnoreCase("N")){
			if(modifyAttrs.getFormula() != null && !domUtils.evalFormula(mzContext, modifyAttrs.getFormula())){
				lookup_outline_view.setVisibility(View.GONE);
			}
		}
		
		// An editable formula is evaluated by evalJSFormula through a listener, so the result may
		// arrive after getView returns and override the synchronous enabling further down. Only
		// the result texts true and false are told apart.
		final MZMetaAttrs forceEditable = MZDomainUtils.getAttrFromList("forceEditable", attrArr);
		if(editableAttr != null && editableAttr.getValue() != null){
			if(editableAttr.getFormula() != null && !editableAttr.getFormula().isEmpty()){
				// editable Y: a true result enables the field only when forceEditable is Y and
				// then restores the icons for the field type; a false result enables it unless the
				// activity's disableField is set, in which case it locks it.
				if(editableAttr.getValue().equalsIgnoreCase("Y")){
					EvalListener evalListener = new EvalListener() {
						@Override
						public void onResult(String result) {
							Log.e("ON_RES", result);
							if(result != null && result.equalsIgnoreCase("true")){
								if(forceEditable != null && forceEditable.getValue() != null && forceEditable.getValue().equalsIgnoreCase("Y")){
									lookupEditText.setEnabled(true);
									mzlookup_ttf_search_icon.setEnabled(true);
									mzlookup_ttf_search_icon.setVisibility(View.GONE);
									mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
									lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_trans);
									// The type rules below replace the defaults just set:
									// SearchAndScan shows both icons unless onlyScan, without
									// onlyFocusChangeAction, hides search; lookup shows search
									// only; other types keep scan shown and search hidden.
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
					// editable N: true enables the field unless disableField locks it, false
					// leaves it as the synchronous steps set it, and any other result or an
					// evaluation error behaves like true.
					EvalListener evalListener = new EvalListener() {
						@Override
						public void onResult(String result) {
							Log.e("ON_RES", result);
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
				// Without a formula, Y changes nothing and N enables the field unless the
				// activity's disableField locks it.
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
		
		// Runs before the re-enable step below, so an error with runTimeDisable Y whose severity
		// exceeds minSeverity has already cleared disableField and lets that step enable the
		// field.
		setErrorMessage();
		
        MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "formula");
		

		// This runs after the synchronous lock-downs above (MODE 3, isISN2Exist, isISN3Exist and
		// the editable attribute without a formula). Whenever disableField is false, it re-enables
		// the text field, except in MODE 3 or under a serial lock. Only the disableTextEdit check
		// below, or a later formula result, can disable it again.
		if(!((MZBaseDyActivity)mzContext).disableField && ((MZBaseDyActivity)mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT && !serialLocked){
			lookupEditText.setEnabled(true);
		}
		
		// disableTextEdit Y is the last synchronous lock and wins over every earlier enable; only
		// an asynchronous formula result can still enable the field afterwards.
		if(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "disableTextEdit") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "disableTextEdit").equalsIgnoreCase("Y")){
			lookupEditText.setEnabled(false);
			lookupEditText.setHint("");
			lookupEditText.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
		}
        
		// onlyScan and onlyFocusChangeAction both switch to a Done key; when both are set the hint
		// set last, Enter, is the one shown.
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

    public void openOrderForImport() {

        //Request code 31127 identifies the import result.

        try {

            // Opens the expandable order screen with an empty CONTAINS search on OrderLookup, page
            // 0, login required. The fixed bundle entries pick the import database, the import
            // type, the item retrieve path and the service order module; any failure, such as a
            // missing asset, is printed and nothing opens.
            SearchRequest req = new SearchRequest();
            List<SearchRequestAttribute> attrs = new ArrayList<>();

            SearchRequestAttribute reqAttr = new SearchRequestAttribute();
            reqAttr.setName("search_text");
            reqAttr.setValue("");
            reqAttr.setCondition("CONTAINS");
            attrs.add(reqAttr);
            req.setAttributes(attrs);
            req.setEntityName("OrderLookup");
            req.setPageIndex(Long.valueOf(0));
            req.setLoginRequires(true);

            JSONObject JObjDispNames = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext,"so_import_displaykeys.json"));
            // Only the first name listed under OrderImport in the asset is used as the display-key
            // layout.
            final String json_name = JObjDispNames.getJSONArray("OrderImport").get(0).toString();

            Intent intent = new Intent(mzContext, ExpandableMultiLookUpDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("entityName", "OrderLookup");
            bundle.putString("json_name", json_name);
            bundle.putString("search_request", getGson().toJson(req));
            bundle.putString("dbName", "importlookup.db");
            bundle.putString("import_type", "PartsImport");
            bundle.putString("import_on_click_url", "/orderNew/retrieve/items");
            bundle.putString("sb_name", "SERVICE_ORDER");
            bundle.putString("entityType", "");
            intent.putExtras(bundle);
            // The import result comes back under LOOKUP_ORDERS, handled at the end of
            // onActivityResult.
            mzContext.startActivityForResult(intent, LOOKUP_ORDERS);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    private void updateUI() {

        // Refreshes either concrete activity type, then the field group dialog when curFieldGrp is
        // set and the dialog is showing. The nested group dialog is checked only inside that
        // block, so it stays untouched when there is no field group dialog or no curFieldGrp.
        if (mzContext instanceof MZActivity) {

            ((MZActivity) mzContext).updateUI();

        } else if (mzContext instanceof MZActivity_Edit_SO) {

            ((MZActivity_Edit_SO) mzContext).updateUI();
        }
        //Below code refreshes the field group dialogs if they are showing

        if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null &&
                ((MZBaseDyActivity)mzContext).curFieldGrp != null){

            if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()){

                ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
            }

            if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null &&
                    ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog != null &&
                    ((MZBaseDyActivity)mzContext).curFGFieldGrp != null &&
                    ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){

                ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
            }
        }
    }

    private void performClearKeys() {

        // Resets each key listed in clearKeys to an empty value of its current kind. For
        // items,customer,customerId,name with items an array and customer an object, items becomes
        // [], customer {}, customerId null and name an empty string. Keys are not trimmed, and a
        // failure on one key is printed while the loop goes on.
        String values = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,"clearKeys");
        if(values != null && !values.trim().isEmpty()){

            String clearKeys[] = null;

            if(values.contains(",")){

                clearKeys = values.split(",");
            }else{

                clearKeys = new String []{ values };
            }
            if(clearKeys != null && clearKeys.length > 0) {

                for (int i = 0; i < clearKeys.length; i++) {

                    try {

                        // Rebuilt from the activity's string before each key, so each type check
                        // sees the resets already made.
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                        // Order matters: array first, then object, then the id suffix, then plain
                        // text; a key ending in id that holds an object is emptied as an object.
                        if (domUtils.getJSArrayValue(clearKeys[i]) != null) {
                            //Its a JSONArray.
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(clearKeys[i], "[]",
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                        } else if (domUtils.getJSONValue(clearKeys[i]) != null) {

                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(clearKeys[i], new JSONObject(),
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                        } else if (clearKeys[i] != null && (clearKeys[i].endsWith("id") || clearKeys[i].endsWith("Id"))) {

                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clearKeys[i], null,
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                        } else {

                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clearKeys[i], "",
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }
    }


    //Used to launch UI view from lookup
    private void launchCustomer360(final String customerId, final String customerRef) {

        // Opens the customer screen through SBNavUtils; the id goes through String.valueOf, so a
        // null id arrives as the text null.
        SBNavUtils sbNavUtils = new SBNavUtils();
        Bundle customerData = new Bundle();
        customerData.putString("CUSTOMER_ID", String.valueOf(customerId));
        customerData.putString("CUSTOMER_REF", customerRef);
        sbNavUtils.openCustomer360View(mzContext, customerData);

    }

    //Used to launch UI view from lookup
    private void launchPartner360(final String partnerCode, final String partnerType) {

        // Starts the activity named by the ACTIVITY_VIEW_PARTNER360 intent property. setPackage
        // keeps this implicit intent inside this app; code and typeCode are read from the domain
        // at the keys the attributes name, and isInfoLink marks the launch as coming from an info
        // link.
        String partner360View = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_VIEW_PARTNER360");
        Intent intent = new Intent(partner360View);
        intent.setPackage(mzContext.getPackageName());
        intent.putExtra("code", domUtils.getValue(MZDomainUtils.getValueFrmAttrs("infoParamcode", attrArr)));
        intent.putExtra("typeCode", domUtils.getValue(MZDomainUtils.getValueFrmAttrs("infoParamTypeCode", attrArr)));
        intent.putExtra("isInfoLink", true);
        mzContext.startActivity(intent);
    }

    //Used to launch UI view from lookup
    private void launchProduct360(final String serialNumber) {

        // Posts a ProductSerial holding only the serial number, sent as registrationObj, and
        // handles the reply in the listener below.
        ProductSerial productSerialObj = new ProductSerial();
        productSerialObj.setSerialNumber(serialNumber);

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                try {
                    if (response != null && response.getMeta() != null) {
                        Gson gson = new Gson();

                        // On SUCCESS the items list is serialized again and handed to
                        // setProductSerialObj; a null items list opens nothing.
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if (response.getItems() != null) {
                                String prodSer = gson.toJson(response.getItems());
                                setProductSerialObj(prodSer);
                            }
                        } else {
                            // Other statuses join the short descriptions of all app messages, one
                            // per line, into a dialog; a failure while handling, such as a null
                            // status, is printed.
                            String msg = "";
                            for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                msg = msg + response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(mzContext, "", "Failed to Save", msg, "OK");
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        Gson gson = new Gson();
        final String productSerialJSONStr = gson.toJson(productSerialObj);
        Bundle dataBundle = new Bundle();

        dataBundle.putString("registrationObj", productSerialJSONStr);
        ProductInformationServiccePolicyAsyncTaskPost productInformationServiccePolicyAsyncTaskPost = new ProductInformationServiccePolicyAsyncTaskPost(mzContext, dataBundle, asyncTaskListener);
        productInformationServiccePolicyAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }


    private void setProductSerialObj(String serialObj){

        // Uses the first item only and does nothing for an empty array. An item with no serial
        // number or an id that is null or not positive shows the no-results dialog; otherwise the
        // serial is stored in DataController and the product information screen opens at tab 1
        // with isFromSO set.
        try{
            JSONArray itemsArray = new JSONArray(serialObj);
            if(itemsArray.length() > 0) {
                JSONObject serialJSONObj = itemsArray.getJSONObject(0);
                if (serialJSONObj != null) {
                    Gson gson = new Gson();
                    ProductSerial productSerialObj = gson.fromJson(serialJSONObj.toString(), ProductSerial.class);
                    ProductRegistration productRegObj = gson.fromJson(serialJSONObj.toString(), ProductRegistration.class);

                    if (productSerialObj == null || productSerialObj.getSerialNumber() == null
                            || productSerialObj.getId() == null || productSerialObj.getId() <= 0) {

                        CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.REGISTRATION_INFO),
                                mzContext.getString(R.string.STRING_NO_RESULTS_FOUND), mzContext.getString(R.string.REGISTRATION_OK));
                    } else {

                        Bundle regBundle = new Bundle();
                        regBundle.putString("productNumber", "");
                        regBundle.putString("recordStatus", productSerialObj.getStatusCode());
                        regBundle.putInt("tabIndex", 1);
                        regBundle.putString("Serial", productSerialObj.getSerialNumber());
                        DataController.getInstance().setProductSerial(productSerialObj);
                        regBundle.putBoolean("isFromSO", true);
                        String productInformationIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCT_INFORMATION_VIEW");
                        Intent prodInfoIntent = new Intent(productInformationIntent);
                        prodInfoIntent.setPackage(mzContext.getPackageName());
                        prodInfoIntent.putExtra("regViewBundle", regBundle);
                        mzContext.startActivity(prodInfoIntent);
                    }
                }
            }
        }catch (JSONException ex) {
            ex.printStackTrace();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Used to launch UI view from lookup
    private void launchProductInfo(final String categoryCode, final String brandCode, final String model) {

        // Fetches product data by brand, category and model and opens the product details screen
        // with the first returned item as JSON; non-success, null items or an empty list open
        // nothing.
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                if (response != null && response.getMeta() != null
                        && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                        && response.getItems() != null) {

                    try {
                        Gson gson = new Gson();

                        String prodResp = gson.toJson(response.getItems());

                        if (prodResp != null) {

                            // The items are serialized and parsed again as a JSONArray so the
                            // first entry can be passed on as plain JSON text.
                            JSONArray prodArray = new JSONArray(prodResp);

                            if (prodArray.length() > 0) {

                                JSONObject prodObj = prodArray.getJSONObject(0);
                                if (prodObj != null) {

                                    Bundle dataBundle=new Bundle();
                                    dataBundle.putString("JSON_STRING",prodObj.toString());
                                    dataBundle.putBoolean("isFromSO", true);
                                    String productDetailsIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCT_DETAILS");
                                    Intent prodDetIntent = new Intent(productDetailsIntent);
                                    prodDetIntent.setPackage(mzContext.getPackageName());
                                    prodDetIntent.putExtras(dataBundle);
                                    mzContext.startActivity(prodDetIntent);
                                }
                            }
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        };

        Bundle prodDataBundle = new Bundle();
        // Only spaces in the brand code are encoded, so Big Box becomes Big%20Box. A missing brand
        // or category becomes an empty string, and a null model is left out entirely.
        if(brandCode != null) {
            prodDataBundle.putString("brand.code", brandCode.replace(" ", "%20"));
        } else {
            prodDataBundle.putString("brand.code", "");
        }
        if(categoryCode != null) {
            prodDataBundle.putString("productCategory.categoryCode", categoryCode);
        } else {
            prodDataBundle.putString("productCategory.categoryCode", "");
        }
        if(model != null) {
            prodDataBundle.putString("model", model);
        }
        GetProductInfoAsyncTaskPost getProductDetailsTaskPost = new GetProductInfoAsyncTaskPost(mzContext, prodDataBundle, asyncTaskListener);
        getProductDetailsTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }


    /**
     * GETs /part/retrieveInfo with the part code both in the bundle and in the header map.
     */
    private void launchPartInfo(final String partCode) {

        Bundle dataBundle = new Bundle();
        dataBundle.putString("code", partCode);

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                Gson gson = new Gson();

                // On SUCCESS with items, the first item opens the part information screen with
                // isFromOtherSB set; with null items a no-results dialog appears; other statuses
                // are ignored.
                if(response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                    if(response.getItems() != null) {

                        String uiIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PART_INFORMATION");
                        Intent heavyPartInfoIntent = new Intent(uiIntent);
                        heavyPartInfoIntent.setPackage(mzContext.getPackageName());
                        heavyPartInfoIntent.putExtra("partObj", gson.toJson(response.getItems().get(0)));
                        heavyPartInfoIntent.putExtra("part_code", partCode);

                        heavyPartInfoIntent.putExtra("PART_SUBSTITITE_FROM_CTXMENU", false);
                        heavyPartInfoIntent.putExtra("isFromOtherSB", true);
                        mzContext.startActivity(heavyPartInfoIntent);

                    } else {

                        CommonUtilities.getInstance().showDialog(mzContext, null,
                                mzContext.getString(R.string.REGISTRATION_INFO),
                                mzContext.getString(R.string.STRING_NO_RESULTS_FOUND),
                                mzContext.getString(R.string.REGISTRATION_OK));
                    }
                }
            }
        };

        dataBundle.putString("URL", "/part/retrieveInfo");
        Map<String, String> headerObj = new HashMap<String, String>();
        headerObj.put("code", partCode);
        dataBundle.putString("REQUEST_TYPE", "GET");
        GenericAsyncTask asyncTask = new GenericAsyncTask(mzContext, dataBundle, headerObj, asyncTaskListener, false);
        asyncTask.execute();
    }


    private void handleLookupIconClick() {

        // Shared by the search icon and the Search key. It registers this view as the activity's
        // current lookup view and hides the keyboard before the search screen opens.
        if(mzContext instanceof MZBaseDyActivity){

            ((MZBaseDyActivity) mzContext).curLookupView = MZLookupView.this;
        }
        Log.e(" TODO ", "Lookup using icon "+lookupEditText.getText().toString().trim());

        InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(
                AppCompatActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(lookupEditText.getWindowToken(), 0);

        // Rebuilt from the activity's string so the search params read the newest domain values,
        // including text just typed.
        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);

        // Each search starts at page 1 with no scroll position; multi-tab, import and plain
        // lookups each use their own builder.
        mPdiPageIndex = 1;
        prevVisibleItem = 0;

        mSearchType ="Serial";

        if(isMultiTabLookup){
            getMultiLookupValues(mPdiPageIndex, multiLookupDefnList, false);
        }
        else if(isImportLookup){
            getLookupValues(mPdiPageIndex, lookupDefnObj, true);
        }
        else{
            getLookupValues(mPdiPageIndex,lookupDefnObj);
        }
    }

    //This method is used to set the error message if there is validation errors
    private void setErrorMessage(){

        // Shows the validation message stored for this field, found under the bound key as
        // converted by getUpdatedErrorMapKey. Without an entry the icon hides, while the message
        // text keeps whatever visibility it had.
        if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).getErrorMsgMap() != null){

            String scrKey = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "mapModalKey");

            scrKey = MZDomainUtils.getUpdatedErrorMapKey(scrKey);
            String disableRuntime = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "runTimeDisable");
            String minSeverity = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "minSeverity");

            if(((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(scrKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(scrKey) != null) {

                AppMessage appMsg = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(scrKey);

                if (appMsg != null && appMsg.getShortDesc() != null) {

                    // With runTimeDisable Y, a severity above minSeverity clears disableField:
                    // minSeverity 2 with severity 3 clears it, severity 2 does not.
                    if (disableRuntime != null && disableRuntime.equalsIgnoreCase("Y")
                            && minSeverity != null) {

                        if (appMsg.getSeverity() > Integer.valueOf(minSeverity)) {

                            ((MZBaseDyActivity) mzContext).disableField = false;
                        }
                    }

                    // Icon and message both take the color configured in the component style for
                    // the message's severity.
                    String severityColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMsg.getSeverity()));

                    mz_lookup_error_icon.setVisibility(View.VISIBLE);
                    mz_lookup_error_icon.setTextColor(Color.parseColor(severityColor));

                    lookup_error_msg.setText(appMsg.getShortDesc());
                    lookup_error_msg.setTextColor(Color.parseColor(severityColor));

                    lookup_error_msg.setVisibility(View.VISIBLE);
                }
            }else {

                mz_lookup_error_icon.setVisibility(View.GONE);
            }
        }
    }

    private Drawable getSeverityDrawable(Drawable errorIcon, Integer severity){

        try {
            String severityColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(severity.intValue()));
            errorIcon = MZDomainUtils.changeDrawableColor(R.drawable.indicator_input_error, severityColor, mzContext);

        }catch (Exception ex) {}

        errorIcon.setBounds(0,0,50,50);
        return errorIcon;
    }

    //This method is used to convert the lookupdefnobj to json str and replace key of index
    //with the actual index and reconvert the string
    private LookupDefn updateLookupDefnWithIndexes(LookupDefn lookupObj){

        // Every occurrence anywhere in the definition is replaced, params, formulas and model keys
        // included. With index 2 and repeated index 0, items[index].parts[repetableIndex] becomes
        // items[2].parts[0]. A new object is returned and null in gives null out.
        Gson gson = new Gson();
        String lookupDefnStr = gson.toJson(lookupObj);

        if(lookupDefnStr.contains("[index]")) {

            lookupDefnStr = lookupDefnStr.replace("[index]", "[" + index + "]");
        }

        if(lookupDefnStr.contains("[repetableIndex]")) {

            lookupDefnStr = lookupDefnStr.replace("[repetableIndex]", "[" + repeatedIndex + "]");
        }

        return gson.fromJson(lookupDefnStr, LookupDefn.class);
    }
    private void updaateLookupDefnWithIndexes(LookupDefn m_lookupDefnObj) throws UIException {
        if (m_lookupDefnObj == null)
            throw new UIException("m_lookupDefnObj cannot be null for " + MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "lookUpName"));
        else {
            if (m_lookupDefnObj.getMapModelKeys() == null)
                throw new UIException("mapModelKeys cannot be null for " + MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "lookUpName"));
            else {
                List<MapModelKeyObj> mapModelKeys = m_lookupDefnObj.getMapModelKeys();
                for (MapModelKeyObj ob : mapModelKeys) {
                    if (ob.getModelKey().contains("[index]")) {
                        ob.setModelKey(ob.getModelKey().replace("[index]", "[" + index + "]"));
                    }
                    if (ob.getModelKey().contains("[repetableIndex]")) {
                        ob.setModelKey(ob.getModelKey().replace("[repetableIndex]", "[" + repeatedIndex + "]"));
                    }
                }
            }
        }
    }

    /**
     * Builds the search request of a plain lookup from the definition's params and opens a result
     * screen. Each value comes from the param's modelObject, then defaults, suffixes, filter key
     * and type adjust it, and a formula can drop the param. Without a definition or params the
     * request has an empty entity name and no attributes.
     */
    private void getLookupValues(final int lookupSearchTextId, final LookupDefn m_selLookupDefnObj) {
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();

        if (m_selLookupDefnObj != null && m_selLookupDefnObj.getLookUpParams() != null) {

            ArrayList<LookupParam> lookUpParams = m_selLookupDefnObj.getLookUpParams();
            for (LookupParam lookupParam : lookUpParams) {
                searchRequestAttribute = new SearchRequestAttribute();
                searchRequestAttribute.setName(lookupParam.getParamName());
                searchRequestAttribute.setCondition(lookupParam.getParamCondition());
                // NONE markers: SEARCHTEXT sends the untrimmed typed text, CURRENT_DATE today's
                // date in the locale's format, NONE an empty string; any other key is sent as a
                // trimmed literal.
                if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("NONE")) {
                    if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                        searchRequestAttribute.setValue(lookupEditText.getText().toString());
                    } else if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("CURRENT_DATE")) {
                        searchRequestAttribute.setValue(DateFormatManager.getDateFormatForLocale(mzContext).format(new Date()));
                    } else if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        searchRequestAttribute.setValue("");
                    } else if (lookupParam.getModelKey() != null && !lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        searchRequestAttribute.setValue((lookupParam.getModelKey()).trim());
                    }
                } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("usersession")) {
                    String jsArrValue = MZDomainUtils.getValueForKey(lookupParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
                    searchRequestAttribute.setValue(jsArrValue);
                } else if (lookupParam.getModelObject() != null &&
                        lookupParam.getModelObject().equalsIgnoreCase("self")) {
                    // master_LocationCd with multipleMapModelKeys gathers the email field of every
                    // object in each listed domain array, comma-joined, then adds the domain value
                    // at modelKey. Arrays giving e1,e2 and modelKey giving e3 produce e1,e2,e3; an
                    // object without email is skipped.
                    if (lookupParam.getParamName().equalsIgnoreCase("master_LocationCd") && lookupParam.getMultipleMapModelKeys() != null && !lookupParam.getMultipleMapModelKeys().isEmpty()) {
                        String multipleMapModelKeys = lookupParam.getMultipleMapModelKeys();
                        String email = null;
                        if (multipleMapModelKeys != null && !multipleMapModelKeys.isEmpty()) {
                            String[] split = multipleMapModelKeys.split(",");
                            if (split != null && split.length > 0) {
                                for (int j = 0; j < split.length; j++) {
                                    JSONArray jsArrayValue = domUtils.getJSArrayValue(split[j]);
                                    if (jsArrayValue != null && jsArrayValue.length() > 0) {
                                        for (int i = 0; i < jsArrayValue.length(); i++) {
                                            try {
                                                JSONObject jsonObject = jsArrayValue.getJSONObject(i);
                                                if (email == null) {
                                                    email = (String) jsonObject.get("email");
                                                } else {
                                                    email += "," + (String) jsonObject.get("email");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        String value = null;
                        if (lookupParam.getModelKey() != null && !lookupParam.getModelKey().isEmpty()) {
                            value = domUtils.getValue(lookupParam.getModelKey());
                        }
                        // Both present join with a comma; with no gathered list the modelKey value
                        // is taken, even a null one; a non-empty list with no modelKey value stays
                        // alone. A null result leaves the value unset.
                        if (email != null && !email.isEmpty() && value != null) {
                            email = email + "," + value;
                        } else if (email == null || value != null) {
                            email = value;
                        }
                        if (email != null) {
                            searchRequestAttribute.setValue(email);
                        }
                    } else {
                        String textValue = domUtils.getValue(lookupParam.getModelKey());
                        searchRequestAttribute.setValue(textValue);
                    }
                }

                //need to check session as well if still empty
                if (lookupParam.getDefaultParamValue() != null && lookupParam.getDefaultParamWithKey() != null) {
                    // The session default applies only to a non-null value that is blank or the
                    // text NULL. The defaultParamWithKey field of every object in the session
                    // array is concatenated with no separator, so codes A and B give AB.
                    if (searchRequestAttribute.getValue() != null && (searchRequestAttribute.getValue().trim().length() <= 0 || searchRequestAttribute.getValue().trim().equalsIgnoreCase("NULL"))) {
                        if (lookupParam.getDefaultParamValue().startsWith("userSession")) {
                            JSONArray jsonArrValueForKey = MZDomainUtils.getJSONArrValueForKey(lookupParam.getDefaultParamValue().replace("userSession.", ""), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
                            if (jsonArrValueForKey != null && jsonArrValueForKey.length() > 0) {
                                String jsonData = "";
                                for (int i = 0; i < jsonArrValueForKey.length(); i++) {
                                    try {
                                        jsonData += jsonArrValueForKey.getJSONObject(i).opt(lookupParam.getDefaultParamWithKey()
                                        ).toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                searchRequestAttribute.setValue(jsonData);
                            }
                        }
                    }
                }

                // defaultValue applies only to an exactly empty value, not to null.
                // sessionDefaultBrand means the trimmed code of the user's default brand and
                // leaves the value empty when there is none.
                if (searchRequestAttribute.getValue() != null && searchRequestAttribute.getValue().isEmpty() && lookupParam.getDefaultValue() != null) {
                    if (!lookupParam.getDefaultValue().trim().isEmpty() && lookupParam.getDefaultValue().equalsIgnoreCase("sessionDefaultBrand")) {
                        if (mzContext != null && CommonUtilities.getInstance().getDefaultUserBrand(mzContext) != null && CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode() != null && !CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim().isEmpty()) {
                            searchRequestAttribute.setValue(CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim());
                        }
                    } else {
                        searchRequestAttribute.setValue(lookupParam.getDefaultValue());
                    }
                }
                if(lookupParam.getFilterKey()!=null&&!lookupParam.getFilterKey().isEmpty()){
                    searchRequestAttribute.setFilterKey(lookupParam.getFilterKey());
                }
                // appendValue is added when appendFormula, with its placeholders filled, evaluates
                // true: 100 with the suffix -X becomes 100-X.
                if (lookupParam.getAppendFormula() != null && !lookupParam.getAppendFormula().isEmpty()) {
                    String updatedAppendFormula = updateFomulaForIndices(lookupParam.getAppendFormula());
                    if (domUtils.evalFormula(mzContext, updatedAppendFormula)) {
                        if (lookupParam.getAppendValue() != null && !lookupParam.getAppendValue().isEmpty()) {
                            searchRequestAttribute.setValue(searchRequestAttribute.getValue() + lookupParam.getAppendValue());
                        }
                    }
                }

                if(lookupParam.getType()!=null&&!lookupParam.getType().isEmpty()){
                    searchRequestAttribute.setType(lookupParam.getType());
                }
                //If match formula is null then param is always added into requests
                if (lookupParam.getFormula() != null) {
                    // A formula that evaluates true drops this param from the request; a false
                    // result keeps it.
                    String updatedFormula = updateFomulaForIndices(lookupParam.getFormula());
                    if (domUtils.evalFormula(mzContext, updatedFormula)) {
                    } else {
                        searchRequestAttributes.add(searchRequestAttribute);
                    }
                }else {
                    searchRequestAttributes.add(searchRequestAttribute);
                }
            }
            searchRequest.setEntityName(m_selLookupDefnObj.getEntityName());
            // linkResolverData SELF attaches the whole domain string with the configured type. A
            // linkResolver param list builds a second resolver from a NONE type param and a SELF
            // data param, and that one replaces the first when both are configured.
            if(m_selLookupDefnObj.getLinkResolverData()!=null&&!m_selLookupDefnObj.getLinkResolverData().trim().isEmpty()) {
                if (m_selLookupDefnObj.getLinkResolverData().equalsIgnoreCase("SELF")) {
                    LinkResolver lr = new LinkResolver();
                    lr.setType(m_selLookupDefnObj.getLinkResolverType());
                    lr.setData(((MZBaseDyActivity) mzContext).domObjJSonString);
                    searchRequest.setLinkResolver(lr);
                }
            }
            if(m_selLookupDefnObj.getLinkResolver()!=null){
                ArrayList<LookupParam> lookupParams = m_selLookupDefnObj.getLinkResolver();
                if(lookupParams!=null){
                    LinkResolver lr = new LinkResolver();
                    for(LookupParam lp: lookupParams){
                        if(lp.getParamName().equalsIgnoreCase("type")){
                            if(lp.getModelObject().equalsIgnoreCase("NONE")) {
                                lr.setType(lp.getModelKey());
                            }
                        }else if(lp.getParamName().equalsIgnoreCase("data")){
                            if(lp.getModelObject().equalsIgnoreCase("SELF")){
                                lr.setData(((MZBaseDyActivity) mzContext).domObjJSonString);
                            }
                        }
                    }
                    searchRequest.setLinkResolver(lr);
                }
            }


        } else {
            searchRequest.setEntityName("");
        }
        searchRequest.setAttributes(searchRequestAttributes);

        // Open Results Window
        Intent lookupResultDisplayIntent;
        ((MZBaseDyActivity) mzContext).selLookupDefnObj = m_selLookupDefnObj;
        // The definition is stored on the activity as selLookupDefnObj before the screen opens.
        // The bundle carries the request JSON, the module title and icon, the AM/PM flag and the
        // optional entity flags.
        lookupResultDisplayIntent = new Intent(mzContext,
                LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search",
                "lookup_search");
        bundle.putString("search_request",
                new Gson().toJson(searchRequest));

        bundle.putString("dbName", "registration.db");
        bundle.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
        bundle.putString("sb_img_font",
                getSBIcon(((MZBaseDyActivity) mzContext).SB_NAME));
        bundle.putBoolean("enableAMPMFormat", enableAMPMFormat);
        if (useEntityDefination != null && !useEntityDefination.trim().isEmpty() && useEntityDefination.trim().equalsIgnoreCase("Y")) {
            bundle.putBoolean("useEntityDefination", true);
        }
        if (isSearchEntityResults != null && !isSearchEntityResults.trim().isEmpty() && isSearchEntityResults.trim().equalsIgnoreCase("Y")) {
            bundle.putBoolean("isSearchEntityResults", true);
        }
        String lookupDisplayJson=null;
        // Display keys come from the definition, else from the default asset.
        if(m_selLookupDefnObj!=null && m_selLookupDefnObj.getDisplayKeys()!=null){
            lookupDisplayJson=new Gson().toJson(m_selLookupDefnObj.getDisplayKeys());
        }else {
            lookupDisplayJson=CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                    mzContext,
                    "lookup_search_product_serial.json");
        }
        bundle.putString("json_name", lookupDisplayJson
        );
        lookupResultDisplayIntent.putExtras(bundle);
        String isSearch=null;
        isSearch=MZDomainUtils.getValueFrmAttrs("locatorsearch",attrArr);
        // locatorsearch Y opens the service locator under 11054; IsMultiAddItemsSection Y opens
        // the order import screen instead and the built request goes unused; otherwise the lookup
        // result screen opens under LOOKUP_VIEW_LOOKUP_REQ_CODE.
        if(isSearch != null && isSearch.equalsIgnoreCase("Y")){
            String intentProperty = Utils.getInstance().getIntentProperty(mzContext, "SERVICE_LOCATOR");
            Intent intent = new Intent(intentProperty);
            intent.setPackage(mzContext.getPackageName());
            intent.putExtras(bundle);
            mzContext.startActivityForResult(intent,11054);
        }else if(MZDomainUtils.getValueFrmAttrs("IsMultiAddItemsSection",attrArr) != null
                && MZDomainUtils.getValueFrmAttrs("IsMultiAddItemsSection",attrArr).equalsIgnoreCase("Y")){
            openOrderForImport();
        } else {
            mzContext.startActivityForResult(lookupResultDisplayIntent,
                    LOOKUP_VIEW_LOOKUP_REQ_CODE);
        }
    }

    private String updateFomulaForIndices(String appendFormula) {
        // Fills both placeholders in a formula: with index 1, lines[index].qty becomes
        // lines[1].qty. A null formula stays null.
        if (appendFormula != null) {
            if (appendFormula.indexOf("[index]") != -1) {
                appendFormula = appendFormula.replace("[index]", "[" + index + "]");
            }
        }
        if (appendFormula != null) {
            if (appendFormula.indexOf("[repetableIndex]") != -1) {
                appendFormula = appendFormula.replace("[repetableIndex]", "[" + repeatedIndex + "]");
            }
        }
        return appendFormula;
    }

    /**
     * Builds the lookup search request and opens the expandable multi lookup screen.
     */
    private void getLookupValues(final int lookupSearchTextId, final LookupDefn m_selLookupDefnObj, boolean isMultiAddItemsSection) {
        // Unlike the plain builder there is no CURRENT_DATE marker, no email gathering, no session
        // default, filter key, type or exclusion formula, so every param is added. The entity name
        // and type travel in the bundle and the import database is named.
        Bundle bundle = new Bundle();
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();

        if (m_selLookupDefnObj != null && m_selLookupDefnObj.getLookUpParams() != null) {

            ArrayList<LookupParam> lookUpParams = m_selLookupDefnObj.getLookUpParams();
            for (LookupParam lookupParam : lookUpParams) {
                searchRequestAttribute = new SearchRequestAttribute();
                searchRequestAttribute.setName(lookupParam.getParamName());
                searchRequestAttribute.setCondition(lookupParam.getParamCondition());
                if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("NONE")) {
                    if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                        searchRequestAttribute.setValue(lookupEditText.getText().toString());
                    }
                    else if (lookupParam.getModelKey() != null && lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        searchRequestAttribute.setValue("");
                    } else if (lookupParam.getModelKey() != null && !lookupParam.getModelKey().equalsIgnoreCase("NONE")) {
                        searchRequestAttribute.setValue((lookupParam.getModelKey()).trim());
                    }
                } else if (lookupParam.getModelObject() != null && lookupParam.getModelObject().equalsIgnoreCase("usersession")) {
                    String jsArrValue = MZDomainUtils.getValueForKey(lookupParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
                    searchRequestAttribute.setValue(jsArrValue);
                } else if (lookupParam.getModelObject() != null &&
                        lookupParam.getModelObject().equalsIgnoreCase("self")) {
                    String textValue = domUtils.getValue(lookupParam.getModelKey());
                    searchRequestAttribute.setValue(textValue);
                }

                if (searchRequestAttribute.getValue() != null && searchRequestAttribute.getValue().isEmpty() && lookupParam.getDefaultValue() != null) {
                    if (!lookupParam.getDefaultValue().trim().isEmpty() && lookupParam.getDefaultValue().equalsIgnoreCase("sessionDefaultBrand")) {
                        if (mzContext != null && CommonUtilities.getInstance().getDefaultUserBrand(mzContext) != null && CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode() != null && !CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim().isEmpty()) {
                            searchRequestAttribute.setValue(CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim());
                        }
                    } else {
                        searchRequestAttribute.setValue(lookupParam.getDefaultValue());
                    }
                }
                if (lookupParam.getAppendFormula() != null && !lookupParam.getAppendFormula().isEmpty()) {
                    String updatedAppendFormula = updateFomulaForIndices(lookupParam.getAppendFormula());
                    if (domUtils.evalFormula(mzContext, updatedAppendFormula)) {
                        if (lookupParam.getAppendValue() != null && !lookupParam.getAppendValue().isEmpty()) {
                            searchRequestAttribute.setValue(searchRequestAttribute.getValue() + lookupParam.getAppendValue());
                        }
                    }
                }
                searchRequestAttributes.add(searchRequestAttribute);
            }
            searchRequest.setEntityName(m_selLookupDefnObj.getEntityName());
            bundle.putString("entityName",m_selLookupDefnObj.getEntityName());
        } else {
            searchRequest.setEntityName("");
        }
        searchRequest.setAttributes(searchRequestAttributes);

        // Open Results Window
        Intent lookupResultDisplayIntent;
        ((MZBaseDyActivity) mzContext).selLookupDefnObj = m_selLookupDefnObj;
        lookupResultDisplayIntent = new Intent(mzContext, ExpandableMultiLookUpDisplayActivity.class);
        bundle.putString("search_request",new Gson().toJson(searchRequest));
        bundle.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
        bundle.putString("dbName", "importlookup.db");
        bundle.putString("entityType",entityType);
        // Display keys come from the definition or the default asset, as in the plain lookup.
        bundle.putString("json_name", (m_selLookupDefnObj!=null && m_selLookupDefnObj.getDisplayKeys()!=null)?new Gson().toJson(m_selLookupDefnObj.getDisplayKeys()) :
                CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                        mzContext,
                        "lookup_search_product_serial.json")
        );
        lookupResultDisplayIntent.putExtras(bundle);
        String isSearch=null;
        isSearch=MZDomainUtils.getValueFrmAttrs("locatorsearch",attrArr);
        if(isSearch != null && isSearch.equalsIgnoreCase("Y")){
            String intentProperty = Utils.getInstance().getIntentProperty(mzContext, "SERVICE_LOCATOR");
            Intent intent = new Intent(intentProperty);
            intent.setPackage(mzContext.getPackageName());
            intent.putExtras(bundle);
            // The locator result comes back under 11054, as in the single lookup.
            mzContext.startActivityForResult(intent, 11054);
        }else {
            mzContext.startActivityForResult(lookupResultDisplayIntent, LOOKUP_VIEW_LOOKUP_REQ_CODE);
        }
    }

    /**
     * Builds one lookup tab per lookup definition and opens the multi-tab lookup result screen.
     */
    private void getMultiLookupValues(int position, ArrayList<LookupDefn> curLookUpDefnList, boolean isDynamicValueMUlti) {
        // Nothing opens for a null or empty list. Each definition becomes one tab whose request is
        // built like the import variant, plus a SELF link resolver when configured; every tab uses
        // support.db, page size 200, visible search and single selection.
        if (curLookUpDefnList != null &&  curLookUpDefnList.size() > 0) {
            ArrayList<LookupTabItem> tabList = new ArrayList<>();
            for (LookupDefn curLookUpDefn : curLookUpDefnList) {

                SearchRequest sb_search_request = new SearchRequest();
                SearchRequestAttribute attr = new SearchRequestAttribute();
                List<SearchRequestAttribute> attributes = new ArrayList<>();
                if (curLookUpDefn != null && curLookUpDefn.getLookUpParams() != null) {
                    for (LookupParam eachParam : curLookUpDefn.getLookUpParams()) {
                        attr = new SearchRequestAttribute();
                        attr.setName(eachParam.getParamName());

                        attr.setCondition(eachParam.getParamCondition());
                        if (eachParam.getModelObject() != null && eachParam.getModelObject().equalsIgnoreCase("NONE")) {
                            if (eachParam.getModelKey() != null && eachParam.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                                attr.setValue(lookupEditText.getText().toString());
                            } else if (eachParam.getModelKey() != null && eachParam.getModelKey().equalsIgnoreCase("NONE")) {
                                attr.setValue("");
                            } else if (eachParam.getModelKey() != null && !eachParam.getModelKey().equalsIgnoreCase("NONE")) {
                                attr.setValue(eachParam.getModelKey().trim());
                            }
                        } else if (eachParam.getModelObject() != null
                                && eachParam.getModelObject().equalsIgnoreCase("usersession")) {

                            attr.setValue(MZDomainUtils.getValueForKey(eachParam.getModelKey(),
                                    new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                        } else if (eachParam.getModelObject() != null && eachParam.getModelObject().equalsIgnoreCase("self")) {
                            attr.setValue(domUtils.getValue(eachParam.getModelKey()));
                        }

                        if (attr.getValue() != null &&  attr.getValue().isEmpty() && eachParam.getDefaultValue() != null) {
                            if (eachParam.getDefaultValue().equalsIgnoreCase("sessionDefaultBrand")) {

                                if (mzContext != null
                                        && CommonUtilities.getInstance().getDefaultUserBrand(mzContext) != null &&
                                        CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode() != null
                                        && !CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim().isEmpty()) {
                                    attr.setValue(CommonUtilities.getInstance().getDefaultUserBrand(mzContext).getCode().trim());
                                }

                            } else {
                                attr.setValue(eachParam.getDefaultValue());
                            }
                        }

                        //Append the value/values if applicable
                        if (eachParam.getAppendFormula() != null && !eachParam.getAppendFormula().isEmpty()) {
                            boolean applyAppend = domUtils.evalFormula(mzContext, updateFomulaForIndices((eachParam.getAppendFormula())));
                            if (applyAppend && eachParam.getAppendValue() != null && !eachParam.getAppendValue().isEmpty()) {
                                attr.setValue(attr.getValue() + eachParam.getAppendValue());
                            }
                        }

                        attributes.add(attr);
                    }
                    sb_search_request.setEntityName(curLookUpDefn.getEntityName());
                    if (curLookUpDefn.getLinkResolverData() != null && !curLookUpDefn.getLinkResolverData().trim().isEmpty()
                            && curLookUpDefn.getLinkResolverData().equalsIgnoreCase("SELF")) {
                        LinkResolver linkResolver = new LinkResolver();
                        linkResolver.setType
                                (curLookUpDefn.getLinkResolverType());
                        linkResolver.setData(((MZBaseDyActivity) mzContext).domObjJSonString);
                        sb_search_request.setLinkResolver(linkResolver);
                    }
                } else {
                    sb_search_request.setEntityName("");
                }


                sb_search_request.setAttributes(attributes);
                LookupTabItem lookupTabItem = new LookupTabItem();
                lookupTabItem.setTabName(curLookUpDefn.getLookUpTitle());
                lookupTabItem.setTypeOfSearchFlag("lookup_search");
                lookupTabItem.setSearchRequest(sb_search_request);
                lookupTabItem.setDbName("support.db");
                lookupTabItem.setJsonName(curLookUpDefn != null && curLookUpDefn.getDisplayKeys() != null ?
                        new Gson().toJson(curLookUpDefn.getDisplayKeys()) : CommonUtilities.getInstance().
                        getJsonFromLoaddedAssets(mzContext, "lookup_search_product_serial.json"));
                lookupTabItem.setSbIconStr(mzContext.getResources().getString(R.string.SQUARE_IMAGE));
                lookupTabItem.setSbName(getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
                lookupTabItem.setIsMultiSelectedLookup(false);
                lookupTabItem.setHideSearch(false);
                lookupTabItem.setPageSize("200");
                lookupTabItem.setShowHelpText(false);
                lookupTabItem.setCurLookupDefn(curLookUpDefn);
                tabList.add(lookupTabItem);
            }
            // The outer screen gets an empty search_request, the first definition's display keys
            // and the serialized tab list; IS_MULTI_TAB_LOOKUP marks the request as tabbed.
            Intent intent = new Intent(mzContext, LookupSearchResultDisplayActivity.class);

            Bundle extras = new Bundle();
            extras.putString("type_of_search", "lookup_search");
            extras.putString("search_request", "");
            extras.putString("dbName", "registration.db");
            extras.putString("json_name", curLookUpDefnList.get(0) != null && curLookUpDefnList.get(0).getDisplayKeys() != null ? new Gson().toJson(curLookUpDefnList.get(0).getDisplayKeys()) : CommonUtilities.getInstance().
                    getJsonFromLoaddedAssets(mzContext, "lookup_search_product_serial.json"));
            extras.putString("sb_img_font", getSBIcon(((MZBaseDyActivity) mzContext).SB_NAME));
            extras.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
            extras.putBoolean("IS_MULTI_SELECTED_LOOKUP", false);
            extras.putBoolean("HIDE_SEARCH_IN_LOOKUP", false);
            extras.putBoolean("IS_MULTI_TAB_LOOKUP", true);
            extras.putString("LOOKUP_TAB_ITEM_LIST", new Gson().toJson(tabList));
            intent.putExtras(extras);
            mzContext.startActivityForResult(intent, LOOKUP_VIEW_LOOKUP_REQ_CODE);
        }
    }

    private String getSBName(String SB_NAME) {
        // Maps a module name to a title by substring, and the first match wins, so order matters:
        // BULK_REGISTRATION_BY_INVOICE gives Registration By Invoice because it is checked before
        // BULK_REGISTRATION. Some titles switch on a client check, and an unmatched name is
        // returned unchanged.
        if (SB_NAME.contains("WARRANTY")) {
            return "Warranty";
        }

        if (SB_NAME.contains("SERVICE_ORDER")) {
            return "Service Order";
        }
        if (SB_NAME.contains("QUOTE")) {
            return "Service Quote";
        }
        if (SB_NAME.contains("PURCHASE_ORDER")) {
            return Utils.getInstance().isAClient("bluestar") ? "MR" : "Order";
        }
        if (SB_NAME.contains("RETURNS")) {
            return Utils.getInstance().isAClient("bluestar") ? "FGR" : "Returns";
        }
        if (SB_NAME.contains("SERVICE_PLAN")) {
            return "Service Plan";
        }
        if (SB_NAME.contains("SB_PARTS_SUPPORT")) {
            return "Parts Support";
        }

        if (SB_NAME.contains("SB_SUPPORT")) {
            return "Product Support";
        }
        if (SB_NAME.contains("SB_REGISTRATION")) {
            return "Registration";
        }

        if (SB_NAME.contains("BULK_REGISTRATION_BY_INVOICE")) {
            return "Registration By Invoice";
        }
        // Bulk registration shows Registration when the ProductRegistration group is customer or
        // nobody is logged in, and Bulk Registration otherwise.
        if (SB_NAME.contains("BULK_REGISTRATION")) {
            return CacheHandler.getInstance().getGroupName(mzContext,"ProductRegistration")
                    != null && CacheHandler.getInstance().getGroupName(mzContext,"ProductRegistration").
                    equalsIgnoreCase("customer") ||
                    !CommonUtilities.getInstance().isLogeedin(mzContext) ? "Registration" : "Bulk Registration";
        }
        if (SB_NAME.contains("SO_STOP_WORK")) {
            return  Utils.getInstance().isAClient("bluestar") ? "Reasons" : "Stop Work";
        }
        if (SB_NAME.contains("SB_SO_CLK")) {
            return "Clock In/Clock Out";
        }
        if (SB_NAME.contains("SO_DISPATCH")) {
            return  Utils.getInstance().isAClient("bluestar") ? "Allocate" : "Dispatch";
        }

        if (SB_NAME.contains("ReportTime")) {
            return "Report Time";
        }

        if (SB_NAME.contains("SB_INSPECTION")) {
            return "Inspection";
        }

        if (SB_NAME.contains("_REASON")) {
            return "Reasons";
        }
        return SB_NAME;
    }

    private String getSBIcon(String SB_NAME) {
        // Picks the icon glyph string for a module with the same first-match substring rules, plus
        // entries for TIME_REPORT and IndirectTime; an unmatched name gets an empty string.
        if (SB_NAME.contains("WARRANTY")) {
            return mzContext.getResources().getString(R.string.sb_warranty);
        }
        if (SB_NAME.contains("SERVICE_ORDER")) {
            return mzContext.getResources().getString(R.string.sb_service);
        }
        if (SB_NAME.contains("QUOTE")) {
            return mzContext.getResources().getString(R.string.sb_service);
        }
        if (SB_NAME.contains("PURCHASE_ORDER")) {
            return mzContext.getResources().getString(R.string.sb_parts_order);
        }
        if (SB_NAME.contains("RETURNS")) {
            return mzContext.getResources().getString(R.string.sb_service);
        }
        if (SB_NAME.contains("SERVICE_PLAN")) {
            return mzContext.getResources().getString(R.string.sb_service_plan);
        }
        if (SB_NAME.contains("SB_PARTS_SUPPORT")) {
            return mzContext.getResources().getString(R.string.sb_support);
        }

        if (SB_NAME.contains("SB_SUPPORT")) {
            return mzContext.getResources().getString(R.string.sb_support);
        }
        if (SB_NAME.contains("SB_REGISTRATION")) {
            return  mzContext.getResources().getString(R.string.sb_registration);
        }

        if (SB_NAME.contains("BULK_REGISTRATION_BY_INVOICE")) {
            return  mzContext.getResources().getString(R.string.sb_registration);
        }

        if (SB_NAME.contains("BULK_REGISTRATION")) {
            return  mzContext.getResources().getString(R.string.sb_registration);
        }
        if (SB_NAME.contains("SO_STOP_WORK")) {
            return mzContext.getResources().getString(R.string.sb_service);
        }
        if (SB_NAME.contains("SB_SO_CLK")) {
            return mzContext.getResources().getString(R.string.sb_clock_in_clock_out);
        }
        if (SB_NAME.contains("SO_DISPATCH")) {
            return mzContext.getResources().getString(R.string.sb_service);
        }

        if (SB_NAME.contains("ReportTime") || SB_NAME.contains("TIME_REPORT")) {
            return mzContext.getResources().getString(R.string.sb_report_time);
        }

        if (SB_NAME.contains("SB_INSPECTION")) {
            return mzContext.getResources().getString(R.string.sb_inspection);
        }

        if (SB_NAME.contains("IndirectTime")) {
            return mzContext.getResources().getString(R.string.sb_indirect_time);
        }
        return "";
    }

    /**
     * Applies the results of the lookup search, barcode scan, location and order import screens
     * to the domain data and refreshes the screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lookup result: the current lookup view registration is dropped first, whatever the
        // result code, and isDataChangeDetected is set at the end of this branch.
        if(requestCode == LOOKUP_VIEW_LOOKUP_REQ_CODE) {
            // lookup search result
            if (mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity)mzContext).curLookupView = null;
            }
            // The selected row arrives as HomeList JSON, and only its attributes are used.
            if (resultCode == Activity.RESULT_OK) {
                // Selected item JSON from the result extras
                String name = data.getStringExtra("item_selected");

                Attributes[] attrs = new Gson().fromJson(name, HomeList.class).getAttributes();
                if (lookupDefnObj != null && !isMultiTabLookup) {
                    // Combined keys join the values of the listed attributes with the separator
                    // into one model key. Inside this loop index is the counter, not the field.
                    // Keys a,b with separator - and values A and B give A-B; an attribute with an
                    // empty value adds nothing.
                    if (lookupDefnObj.getCombinedKeys() != null && lookupDefnObj.getCombinedKeys().getCombinedAttributes() != null && !lookupDefnObj.getCombinedKeys().getCombinedAttributes().isEmpty()) {
                        String combinedAttributes = lookupDefnObj.getCombinedKeys().getCombinedAttributes();
                        String[] combinedAttrsArray = combinedAttributes.split(",");
                        if (combinedAttrsArray != null && combinedAttrsArray.length > 0) {
                            String combinedAttrValue = "";
                            for (int index = 0; index < combinedAttrsArray.length; index++) {
                                String combinedAttrKey = combinedAttrsArray[index];
                                if (isAttrKeyPresent(combinedAttrKey, attrs)) {
                                    for (Attributes attrObj : attrs) {
                                        if (combinedAttrKey.equalsIgnoreCase(attrObj.getName())) {
                                            if (attrObj.getValue() != null && !attrObj.getValue().isEmpty()) {
                                                if (index != 0) {
                                                    combinedAttrValue = combinedAttrValue + lookupDefnObj.getCombinedKeys().getSeperationCharacter() + attrObj.getValue();
                                                } else {
                                                    combinedAttrValue = attrObj.getValue();
                                                }
                                                break;
                                            }
                                            break;
                                        }
                                    }
                                }

                            }
                            if (combinedAttrValue != null) {
                                combinedAttrValue = combinedAttrValue.trim();
                            }
                            // Written before the plain mappings below, followed by a refresh of
                            // the screen and dialog and a rebuilt domUtils.
                            try {
                                ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(lookupDefnObj.getCombinedKeys().getMapModlKey(), combinedAttrValue,
                                        new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(mzContext instanceof MZActivity){
                                ((MZActivity)mzContext).updateUI();
                            }else if(mzContext instanceof MZActivity_Edit_SO){
                                ((MZActivity_Edit_SO) mzContext).updateUI();
                            }
                            updateDialog();
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        }
                    }
                    // A mapping whose attrKey is in the result copies the first matching
                    // attribute's value; one with a fixed modelValue writes that; any other is
                    // emptied. For attrKey code with code set to X1, the model key gets X1.
                    if (lookupDefnObj.getMapModelKeys() != null) {
                        for (MapModelKeyObj mapModelKeyObj : lookupDefnObj.getMapModelKeys()) {
                            if (isAttrKeyPresent(mapModelKeyObj.getAttrKey(), attrs)) {
                                for (Attributes attrObj : attrs) {
                                    if (mapModelKeyObj.getAttrKey() != null && mapModelKeyObj.getAttrKey().equalsIgnoreCase(attrObj.getName())) {
                                        try {
                                            ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKeyObj.getModelKey(), attrObj.getValue(),
                                                    new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                }
                                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                            } else if (mapModelKeyObj.getModelValue() != null) {
                                try {
                                    ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKeyObj.getModelKey(), mapModelKeyObj.getModelValue(),
                                            new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKeyObj.getModelKey(), "",
                                            new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // With onSelection or an action, those run; otherwise the screen refreshes
                    // here, except the edit screen, which skips its own refresh while one of its
                    // dialogs is open, and then a dialog refreshes.
                    if (lookupDefnObj.getOnSelection() != null || lookupDefnObj.getAction() != null) {
                        if (lookupDefnObj.getOnSelection() != null) {
                            performOnSelection(lookupDefnObj.getOnSelection());
                        }
                        if (lookupDefnObj.getAction() != null) {
                            performAction(lookupDefnObj.getAction());
                        }
                    } else {
                        if(mzContext instanceof MZActivity){
                            ((MZActivity)mzContext).updateUI();
                        }else if(mzContext instanceof MZActivity_Edit_SO){
                            if(((MZActivity_Edit_SO)mzContext).showingFieldGroupDialog == null && ((MZActivity_Edit_SO)mzContext).showingFGFieldGroupDialog == null) {
                                ((MZActivity_Edit_SO) mzContext).updateUI();
                            }
                        }
                        updateDialog();
                    }
                } else if(isMultiTabLookup && multiLookupDefnList != null && data != null && data.hasExtra("SELECTED_LOOKUP_TAB_ITEM")
                        && data.getStringExtra("SELECTED_LOOKUP_TAB_ITEM") != null){
                    // Multi-tab result: the chosen tab's definition is read both as a typed object
                    // and as the raw map getAttribute returns, and the raw map drives the mapping.
                    // When it is not a map, is missing, or parsing fails, performOldApproach maps
                    // with the typed definition.
                    LookupTabItem selectedLookTabObj = new Gson().fromJson(data.getStringExtra("SELECTED_LOOKUP_TAB_ITEM"), LookupTabItem.class);
                    LookupDefn curLookDefObj = selectedLookTabObj.getCurLookupDefn();
                    try {

                        JSONObject jsonObject = new JSONObject(data.getStringExtra("SELECTED_LOOKUP_TAB_ITEM"));
                        Object curLookupDefn = domUtils.getAttribute(jsonObject, "curLookupDefn");

                        if(curLookupDefn != null){
                            if(curLookupDefn instanceof LinkedHashMap){
                                LinkedHashMap<Object, Object> itemMap = (LinkedHashMap) curLookupDefn;
                                // If the definition has no "mapModelKeys" entry this is null, and
                                // nothing is written.
                                List<LinkedHashMap<Object, Object>> mapModelKeys = (List)itemMap.get("mapModelKeys");
                                int  attrsSize = attrs.length ;
                                // For each result attribute, the first mapping that has the
                                // attribute's name among any of its values supplies the modelKey,
                                // so a name matching some other field of a mapping counts as well.
                                for(int i =0;mapModelKeys != null && i < attrsSize; i++){
                                    Attributes attrObj = attrs[i];
                                    for(LinkedHashMap<Object, Object> mapModelKeyItem : mapModelKeys){
                                        if(mapModelKeyItem.containsValue(attrObj.getName())) {
                                            Object modelKey = mapModelKeyItem.get("modelKey");
                                            // A mapping without a modelKey has no key to write to,
                                            // so it writes nothing.
                                            if (modelKey != null) {
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(modelKey.toString(), attrObj.getValue(),
                                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                            }
                                            break;
                                        }
                                    }
                                }
                                // The new string is pushed into domUtils and shared with the
                                // activity before the dialogs refresh and onSelection or the
                                // action run.
                                domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity)mzContext).domObjJSonString);
                                ((MZBaseDyActivity)mzContext).domUtils = domUtils;
                                if (mzContext instanceof MZBaseDyActivity) {
                                    if (((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null) {
                                        ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                                    }
                                    if (((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null) {
                                        ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                                    }
                                    // The presence of onSelection is read from the raw map, but
                                    // the typed definition is the one that runs.
                                    if (itemMap.get("onSelection") != null) {
                                        performOnSelection(curLookDefObj.getOnSelection());
                                    }
                                    if (curLookDefObj.getAction() != null) {
                                        performAction(curLookDefObj.getAction());
                                    }
                                }
                            }else {
                                performOldApproach(selectedLookTabObj, attrs);
                            }
                        }else{
                            performOldApproach(selectedLookTabObj, attrs);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        performOldApproach(selectedLookTabObj, attrs);
                    }
                }
            }
            ((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
        }else if(requestCode == 1006){
            // barcode scan result
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeString = data.getStringExtra("barcodeString");
                    // Split scan: with splitLength set and no dot in the code, a longer code is
                    // cut at that length, so length 4 turns ABCD1234 into ABCD and 1234, and a
                    // code that is not longer is just shown. Otherwise the code is split at dots;
                    // a non-numeric splitLength is printed and nothing is written.
                    if(hasMultiScanItems && barcodeString != null){
                        String[] barcodeStringsArray = null;
                        if(splitBasedOnLength != null && !splitBasedOnLength.isEmpty() && !barcodeString.contains(".")){
                            try{
                                int lengthOfBarcode = Integer.parseInt(splitBasedOnLength);
                                if(barcodeString.length() > lengthOfBarcode){
                                    barcodeStringsArray = new String[2];
                                    barcodeStringsArray[0] = barcodeString.substring(0, lengthOfBarcode);
                                    barcodeStringsArray[1] = barcodeString.substring(lengthOfBarcode);
                                }else {
                                    lookupEditText.setText(barcodeString);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            barcodeStringsArray = barcodeString.split("\\.");
                        }
                        // Only the first two parts are written, to modelKeyBeforeDot and
                        // modelKeyAfterDot, so A.B.C writes A and B. A single part writes nothing,
                        // and the text field is left unchanged on this path.
                        if(barcodeStringsArray != null && barcodeStringsArray.length > 1){
                            try {
                                ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
                                        "modelKeyBeforeDot"), barcodeStringsArray[0], new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
                                ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,
                                        "modelKeyAfterDot"), barcodeStringsArray[1], new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
                            } catch (JSONException e) {
                                Log.e(MZEditTextWithLable.class.getName(), " - MZLookupView Err in onTextChanged");
                                e.printStackTrace();
                            }
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                            // isServiceCallWithMultiScan runs the single definition's onSelection
                            // instead of a plain refresh of the screen and dialogs.
                            if (isServiceCallWithMultiScan) {
                                if(lookupDefnObj != null && !isMultiTabLookup && lookupDefnObj.getOnSelection() != null){
                                    performOnSelection(lookupDefnObj.getOnSelection());
                                }
                            }else {
                                if(mzContext instanceof MZActivity){
                                    ((MZActivity)mzContext).updateUI();
                                }else if(mzContext instanceof MZActivity_Edit_SO){
                                    ((MZActivity_Edit_SO) mzContext).updateUI();
                                }
                                if(mzContext instanceof MZBaseDyActivity){
                                    if (((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null) {
                                        ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                                    }
                                    if (((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null) {
                                        ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                                    }
                                }
                            }
                        }
                    }else {
                        // Whole scan: setText fires the text watchers, which write the code into
                        // the bound key before onSelection or the action run. A multi-tab lookup
                        // borrows a definition from getLookDefFromList and keeps it in
                        // lookupDefnObj for later scans.
                        lookupEditText.setText(barcodeString);
                        if(lookupDefnObj == null && isMultiTabLookup){
                            lookupDefnObj = getLookDefFromList();
                        }
                        if(lookupDefnObj != null && (lookupDefnObj.getOnSelection() != null || lookupDefnObj.getAction() != null)){
                            if(lookupDefnObj.getOnSelection() != null){
                                performOnSelection(lookupDefnObj.getOnSelection());
                            }
                            if(lookupDefnObj.getAction() != null){
                                performAction(lookupDefnObj.getAction());
                            }
                        }else {
                            if(mzContext instanceof MZActivity){
                                ((MZActivity)mzContext).updateUI();
                            }else if(mzContext instanceof MZActivity_Edit_SO){
                                if(((MZActivity_Edit_SO) mzContext).showingFieldGroupDialog == null && ((MZActivity_Edit_SO) mzContext).showingFGFieldGroupDialog == null) {
                                    ((MZActivity_Edit_SO) mzContext).updateUI();
                                }
                            }

                            updateDialog();
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // scan cancelled or failed
                    String failure = data.getStringExtra("failure");
                    // The failure text comes from the scan screen's extras.
                    Toast.makeText(mzContext, failure, Toast.LENGTH_SHORT).show();

                }
                ((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
            }
        }else if(requestCode == 11054) {
            // location search result
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                    && data.getExtras().containsKey("LOCATION_DETAILS")
                    && data.getExtras().getString("LOCATION_DETAILS") != null) {
                // Location result: the first localized name goes into the field, and through the
                // watchers into the bound key; then each mapping copies its responseKey from the
                // location JSON as a string, an object or an array.
                BusinessEntity businessEntity = new Gson().fromJson(data.getStringExtra("LOCATION_DETAILS"), BusinessEntity.class);
                if (businessEntity != null && businessEntity.getIntl() != null && businessEntity.getIntl().get(0) != null && businessEntity.getIntl().get(0).getName() != null) {
                    lookupEditText.setText(businessEntity.getIntl().get(0).getName());
                    if (lookupDefnObj != null && lookupDefnObj.getMapModelKeys() != null && lookupDefnObj.getMapModelKeys().size() > 0) {
                        if (data != null && data.getStringExtra("LOCATION_DETAILS") != null) {
                            try {
                                boolean isMapModelKeyPresent = false;
                                // A separate reader over the location JSON; lookups use it while
                                // writes still go through the domUtils field.
                                MZDomainUtils domUtil = MZDomainUtils.getInstance(new JSONObject(data.getStringExtra("LOCATION_DETAILS")).toString());
                                for(MapModelKeyObj mapModelKeyObj :lookupDefnObj.getMapModelKeys()){
                                    String key = mapModelKeyObj.getResponseKey();
                                    if(domUtil.getValue(key) != null) {
                                        String value = domUtil.getValue(key);
                                        try {
                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKeyObj.getModelKey(), value,
                                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                            isMapModelKeyPresent = true;
                                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                        } catch (JSONException e) {
                                            Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
                                            e.printStackTrace();
                                        }

                                    }else if(domUtil.getJSONValue(key) != null){
                                        JSONObject value = domUtil.getJSONValue(key);
                                        try {
                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKeyObj.getModelKey(), value,
                                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                            isMapModelKeyPresent = true;
                                        } catch (JSONException e) {
                                            Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                            e.printStackTrace();
                                        }
                                    }else if(domUtil.getJSArrayValue(key) != null){
                                        JSONArray jsArrValue = domUtil.getJSArrayValue(key);
                                        // Array with conditions: the first element whose
                                        // conditionKey equals conditionValue, ignoring case, is
                                        // chosen, else the first element. An empty array resets
                                        // the model key to the template's shape: the template's
                                        // array under NONE or SELF, or an empty object when the
                                        // template holds an object.
                                        if(mapModelKeyObj.getConditionKey() != null && mapModelKeyObj.getConditionResponseKey() != null && mapModelKeyObj.getConditionValue() != null) {
                                            JSONObject conditionJSObject = null;
                                            if(jsArrValue.length() != 0) {
                                                for (int i = 0; i < jsArrValue.length(); i++) {
                                                    JSONObject jsObj = jsArrValue.getJSONObject(i);
                                                    if (jsObj.has(mapModelKeyObj.getConditionKey()) && MZDomainUtils.getValueForKey(mapModelKeyObj.getConditionKey(), jsObj.toString()) != null
                                                            && MZDomainUtils.getValueForKey(mapModelKeyObj.getConditionKey(), jsObj.toString()).equalsIgnoreCase(mapModelKeyObj.getConditionValue())) {
                                                        conditionJSObject = jsObj;
                                                        break;
                                                    }

                                                }
                                            }else {
                                                if(mapModelKeyObj.getConditionResponseKey() != null){
                                                    if(domUtils.getJSArrayValueForKey(mapModelKeyObj.getModelKey(), ((MZBaseDyActivity)mzContext).templateJSONObject.toString()) != null){
                                                        if(mapModelKeyObj.getConditionResponseKey().equalsIgnoreCase("NONE") || mapModelKeyObj.getConditionResponseKey().equalsIgnoreCase("SELF")){
                                                            JSONArray conditionJSONArray = domUtils.getJSArrayValueForKey(mapModelKeyObj.getModelKey(), ((MZBaseDyActivity)mzContext).templateJSONObject.toString());
                                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(mapModelKeyObj.getModelKey(), conditionJSONArray.toString(),
                                                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                                        }
                                                    }else if(MZDomainUtils.getJSONObjValueForKey(mapModelKeyObj.getModelKey(), ((MZBaseDyActivity)mzContext).templateJSONObject.toString()) != null){
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKeyObj.getModelKey(), new JSONObject("{}"),
                                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                    }
                                                }
                                            }

                                            if(conditionJSObject == null && jsArrValue.optJSONObject(0) !=null) {
                                                conditionJSObject = jsArrValue.getJSONObject(0);
                                            }

                                            try {
                                            // No element gives an empty object. Under NONE or SELF
                                            // the element is stored in a one-item array when the
                                            // template holds an array at the key, else as an
                                            // object; any other conditionResponseKey stores that
                                            // sub-object of the element.
                                            if(conditionJSObject == null) {
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKeyObj.getModelKey(), new JSONObject("{}"),
                                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                                            } else {
                                                if(mapModelKeyObj.getConditionResponseKey() != null) {
                                                    if (mapModelKeyObj.getConditionResponseKey().equalsIgnoreCase("NONE") || mapModelKeyObj.getConditionResponseKey().equalsIgnoreCase("SELF")) {
                                                        if (domUtils.getJSArrayValueForKey(mapModelKeyObj.getModelKey(), ((MZBaseDyActivity) mzContext).templateJSONObject.toString()) != null) {
                                                            JSONArray ar = new JSONArray();
                                                            ar.put(conditionJSObject);
                                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(mapModelKeyObj.getModelKey(), ar.toString(),
                                                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();

                                                        }else {
                                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKeyObj.getModelKey(), conditionJSObject,
                                                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                        }
                                                    } else {
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKeyObj.getModelKey(), conditionJSObject.optJSONObject(mapModelKeyObj.getConditionResponseKey()),
                                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                    }
                                                }
                                            }
                                            isMapModelKeyPresent = true;
                                            } catch (JSONException e) {
                                                Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                e.printStackTrace();
                                            }
                                        }else {
                                            // Without conditions the whole array is stored at the
                                            // model key as it came.
                                            try {
                                                ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(mapModelKeyObj.getModelKey(), jsArrValue.toString(),
                                                        new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
                                                isMapModelKeyPresent = true;
                                            } catch (JSONException e) {
                                                Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                // When anything was mapped the action runs if present; otherwise
                                // the screen and the showing dialogs refresh.
                                if(isMapModelKeyPresent){
                                    if(lookupDefnObj.getAction() != null){
                                        performAction(lookupDefnObj.getAction());
                                    }else {
                                        if(mzContext instanceof MZBaseDyActivity){
                                            ((MZBaseDyActivity)mzContext).updateUI();
                                        }
                                        if (mzContext instanceof MZBaseDyActivity) {
                                            if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity)mzContext).curFieldGrp != null && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()) {
                                                ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                                            }

                                            if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog != null&&  ((MZBaseDyActivity)mzContext).curFGFieldGrp != null && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
                                                ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                                            }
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
        } else if (requestCode == LOOKUP_ORDERS) {
            // imported order items result
            if (resultCode == Activity.RESULT_OK) {
                // Imported orders: when the domain already holds more than one order item, the
                // imported items are inserted at position index of the existing list, so index 2
                // places them after the first two; with one or no existing item they replace the
                // array.
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<PurchaseOrderItem>>(){}.getType();
                List<PurchaseOrderItem> orderItems = gson.fromJson(data.getStringExtra("importOrders"), type);
                // getLongExtra gives 0 when the id extra is missing, so 0 is what reaches the
                // bound key below in that case.
                Long selectedPONumber = data.getLongExtra("id",0);
                if(orderItems != null && orderItems.size() > 0){
                    try{
                        JSONObject domObjJSON = domUtils.domainJSON;
                        if(domObjJSON != null && domObjJSON.has("orderItems") ){
                            JSONArray orderItemsJSONArr = domObjJSON.getJSONArray("orderItems");
                            if(orderItemsJSONArr.length() > 1){
                                List<PurchaseOrderItem> itemList = (List<PurchaseOrderItem>) domUtils.getAttribute(domObjJSON, "orderItems");
                                itemList.addAll(Integer.parseInt(index), orderItems);
                                orderItems = itemList;
                            }
                        }
                                ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray("orderItems",
                                        getGson().toJson(orderItems), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The selected order id is written to the bound key when the definition has
                // mapModelKeys.
                if(selectedPONumber != null && lookupDefnObj.getMapModelKeys() != null){
                    String purchaseOrderNoKey = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "mapModalKey");
                    try {
                        ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(purchaseOrderNoKey, selectedPONumber.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The whole screen reloads from the stored meta summary for every result code on this
            // request.
            MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class);
            ((MZBaseDyActivity)mzContext).updateAndReloadUI(((MZBaseDyActivity)mzContext).domObjJSonString, metaSummary, 0);
        }
    }

	private LookupDefn getLookDefFromList(){
		// Returns the first multi-tab definition whose entity name equals lookUpName, ignoring
		// case. With overloadedLookup Y the first entry is returned whether or not it matches.
		// Null when the list is empty or nothing qualifies.
		if(multiLookupDefnList != null && multiLookupDefnList.isEmpty() == false){
			for(LookupDefn curLDTemp: multiLookupDefnList ){
				if(curLDTemp != null && curLDTemp.getEntityName() != null && curLDTemp.getEntityName().equalsIgnoreCase(lookupName)){
					return curLDTemp;
				}else{
					if(MZDomainUtils.getValueFrmAttrs("overloadedLookup", this.attrArr) != null && 
							MZDomainUtils.getValueFrmAttrs("overloadedLookup", this.attrArr).equalsIgnoreCase("Y")){
						return curLDTemp;
					}
				}
			}
		}
		return null;
	}

	private void performOldApproach(LookupTabItem tabItem, Attributes[] attr) {
		// Maps a multi-tab result through the typed definition with the same three rules as the
		// single lookup: matching attribute, fixed modelValue, else empty. The string is then
		// pushed into domUtils and shared with the activity, the dialogs refresh, and onSelection
		// and the action run.
		LookupDefn curLD = tabItem.getCurLookupDefn();
		if(curLD != null && curLD.getMapModelKeys() != null){
			for(MapModelKeyObj curMapKey : curLD.getMapModelKeys()){
				if(isAttrKeyPresent(curMapKey.getAttrKey(), attr)){
					for(Attributes curAttr : attr){
						if(curMapKey.getAttrKey() != null && curMapKey.getAttrKey().equalsIgnoreCase(curAttr.getName())){
							try {
								((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapKey.getModelKey(), curAttr.getValue(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}	
							break;
						}
					}
				}else if(curMapKey.getModelValue() != null){
					try {
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapKey.getModelKey(), curMapKey.getModelValue(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
						domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{//Set Empty
					try {
						((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapKey.getModelKey(), "", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
			}
			domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity) mzContext).domObjJSonString);
			((MZBaseDyActivity)mzContext).domUtils = domUtils;

			if (mzContext instanceof MZBaseDyActivity) {
				if (((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null ){
					((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
				}

				if (((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null ){
					((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
				}
			}

			if(curLD.getOnSelection() != null){
				performOnSelection(curLD.getOnSelection());
			}
			if(curLD.getAction() != null){
				performAction(curLD.getAction());
			}
		}
	}

	private void updateDialog() {
		// Refreshes one dialog only: the field group dialog when it exists, else the nested one;
		// neither is checked for being visible.
		if (mzContext instanceof MZBaseDyActivity) {
			if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null)
				((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
			else if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null)
				((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
		}
	}

	private void performAction(DropdownAction curAction) {
		// Only serviceGET actions with a service URL run; every other action type does nothing.
		if (curAction != null && curAction.getActionType() != null
				&& curAction.getServiceURL() != null) {
			if (curAction.getActionType().equalsIgnoreCase("serviceGET")) {
				performGetAction(curAction);
			}
		}
	}

	private void performGetAction(final DropdownAction curAction) {
		// Builds the query params, sends the request and maps the first returned item into the
		// domain through the action's mapModelKeys; a null response empties the mapped keys
		// instead.
		ArrayList<ServiceParams> serviceParams = curAction.getServiceParams();
		Map<String, String> paramList = new HashMap<>();
		// Each value comes from the domain for self, with [index] filled, or from the session;
		// other model objects send an empty string.
		for (ServiceParams serviceParam : serviceParams) {

			String finalValue = getValueForModelKey(serviceParam.getModelObject(), serviceParam.getModelKey(), mzContext);
			paramList.put(serviceParam.getParamKey(), finalValue);
		}

		String paramListJson = new Gson().toJson(paramList);

		Bundle bundle = new Bundle();
		bundle.putString("PARAM_LIST", paramListJson);
		// The URL is trimmed and prefixed with a slash before it goes into the bundle.
		bundle.putString("SERVICE_URL", "/" + curAction.getServiceURL().trim());

		final GetMizeRespListener gmListener = new GetMizeRespListener() {
			// needUpdate lives in this listener instance, which is created anew for every call.
			boolean needUpdate = false;
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progressinfo) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null) {
					try {
						Gson gson = new Gson();
						// Only the first item is read; an empty items list throws, the catch below
						// logs it, and nothing is written.
						String objStr = gson.toJson(response.getItems().get(0));
						JSONObject respObj = new JSONObject(objStr);

						if (curAction != null && curAction.getMapModelKeys() != null && curAction.getMapModelKeys().size() > 0) {
							String responseKey = null;


							// This local reader over the response shadows the field; writes go
							// through MZLookupView.this.domUtils, which only the text branch
							// rebuilds.
							MZDomainUtils domUtils = MZDomainUtils.getInstance(respObj.toString());
							for (MapModelKeyObj curMapObj : curAction.getMapModelKeys()) {
								responseKey = curMapObj.getResponseKey();
								if (domUtils.getValue(responseKey) !=  null) {
									String value = domUtils.getValue(responseKey);
									try {
										((MZBaseDyActivity)mzContext).domObjJSonString = MZLookupView.this.domUtils.setValueAndRetUpdateJSON(curMapObj.getModelKey(), value, new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
										needUpdate = true;
										MZLookupView.this.domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
									} catch (JSONException e) {
										Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
										e.printStackTrace();
									}
								}
								else if (domUtils.getJSONValue(responseKey) != null) {
									JSONObject jSONObj = domUtils.getJSONValue(responseKey);
									try {
										((MZBaseDyActivity)mzContext).domObjJSonString = MZLookupView.this.domUtils.setJsonObjValueAndRetUpdateJSON(curMapObj.getModelKey(), jSONObj, new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
										needUpdate = true;
									} catch (JSONException e) {
										Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
										e.printStackTrace();
									}
								}
								else if (domUtils.getJSArrayValue(responseKey) != null){
									JSONArray resJsArray = domUtils.getJSArrayValue(responseKey);
									// Conditional arrays pick the first element whose conditionKey
									// matches conditionValue, else the first element, and store
									// its conditionResponseKey sub-object; no element stores an
									// empty object. Without conditions the whole array is stored.
									if (curMapObj.getConditionKey() != null && curMapObj.getConditionResponseKey() != null && curMapObj.getConditionValue() != null){
										JSONObject jsObjTemp = null;
										for (int i = 0; i < resJsArray.length(); i++){
											JSONObject tempObj = resJsArray.getJSONObject(i);
											if((tempObj.has(curMapObj.getConditionKey())) && (MZDomainUtils.getValueForKey(curMapObj.getConditionKey(), tempObj.toString()) != null) && MZDomainUtils.getValueForKey(curMapObj.getConditionKey(), tempObj.toString()).equalsIgnoreCase(curMapObj.getConditionValue())){
												jsObjTemp = tempObj;
												break;
											}
										}
										if(jsObjTemp == null && resJsArray.optJSONObject(0) != null){
											jsObjTemp = resJsArray.getJSONObject(0);
										}
										try {
											if (jsObjTemp == null){
												((MZBaseDyActivity)mzContext).domObjJSonString = MZLookupView.this.domUtils.setJsonObjValueAndRetUpdateJSON(curMapObj.getModelKey(), new JSONObject("{}"), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
											}else{
												((MZBaseDyActivity)mzContext).domObjJSonString = MZLookupView.this.domUtils.setJsonObjValueAndRetUpdateJSON(curMapObj.getModelKey(), jsObjTemp.optJSONObject(curMapObj.getConditionResponseKey()), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
											}
											needUpdate = true;

										} catch (JSONException e) {
											Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
											e.printStackTrace();
										}
									}else{
										try {
											((MZBaseDyActivity)mzContext).domObjJSonString = MZLookupView.this.domUtils.setValueAndRetUpdateJSONArray(curMapObj.getModelKey(), resJsArray.toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
											needUpdate = true;
										} catch (JSONException e) {
											Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
											e.printStackTrace();
										}
									}
								}
							}
							if(needUpdate){
								if (mzContext instanceof MZBaseDyActivity) {
									((MZBaseDyActivity) mzContext).updateUI();
								}
								if(mzContext instanceof MZBaseDyActivity){
									if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity)mzContext).curFieldGrp != null && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()){
										((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(MZLookupView.this.domUtils);
									}
									if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog != null && ((MZBaseDyActivity)mzContext).curFGFieldGrp != null && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){
										((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(MZLookupView.this.domUtils);
									}
								}
							}
						}
					}
					catch (Exception ex) {
						Log.e("MZLookupView", "Action - GET - RESP ERR "
								+ ex.getMessage());
					}
				}else {
					// Null response: each mapped key holding non-blank text is emptied unless it
					// equals the dontClearMapModelKey attribute, an object becomes {}, and an
					// array is replaced by an empty object. needUpdate is set for text keys even
					// when the key was kept.
					if(curAction != null && curAction.getMapModelKeys() != null && curAction.getMapModelKeys().size()>0){

						String curMapModelKey = null;
						for (MapModelKeyObj curMapObj : curAction.getMapModelKeys()) {
							curMapModelKey = curMapObj.getModelKey();
							// for String------------------------------
							if(domUtils.getValue(curMapModelKey) != null && !domUtils.getValue(curMapModelKey).trim().isEmpty()){
								try {
									if( dontClearMapModelKeyInOnActionPerform!=null && dontClearMapModelKeyInOnActionPerform.equalsIgnoreCase(curMapObj.getModelKey())){

									}else{
										((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapObj.getModelKey(), "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
									}
									needUpdate = true;
								} catch (JSONException e) {
									Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
									e.printStackTrace();
								}
							}
							// for JSON Object-------------------------
							else if(domUtils.getJSONValue(curMapModelKey) != null){
								JSONObject jsObj = new JSONObject();
								try {
									((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapObj.getModelKey(), jsObj, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
									needUpdate = true;
								} catch (JSONException e) {
									Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
									e.printStackTrace();
								}
							}
							// for JSON Array-------------------------
							else if(domUtils.getJSArrayValue(curMapModelKey) != null){
								JSONObject jsObj = null;
								try {
									jsObj = new JSONObject("{}");
									((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapObj.getModelKey(), jsObj, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}



						// Refreshes only when something was reset; the nested dialog is checked
						// only inside the field group dialog branch.
						if (needUpdate){
							if (mzContext instanceof MZActivity) {

								((MZActivity) mzContext).updateUI();
							} else if (mzContext instanceof MZActivity_Edit_SO) {

								((MZActivity_Edit_SO) mzContext).updateUI();

							}
							if (((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity)mzContext).curFieldGrp != null){
								if (((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()) {
									((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
								}


								if (((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog != null
										&& ((MZBaseDyActivity)mzContext).curFGFieldGrp != null && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){
									((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);

								}


							}

						}
					}
				}
			}
		};
		ConnectionManager connManager = ConnectionManager.getInstance();
		// Offline, the info dialog appears and no request is sent.
		if (connManager.isInternetAvailable(mzContext)) {
			new GetMizeRespAsyncTaskPost(mzContext, bundle, gmListener, true)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			CommonUtilities.getInstance().showDialog(mzContext, null,
					mzContext.getString(R.string.MSG_INFO),
					mzContext.getString(R.string.MSG_NETWORK_MSG),
					mzContext.getString(R.string.MSG_OK));
		}
	}
	private String getValueForModelKey(String curModelObj, String curModelKey, AppCompatActivity mzContext2) {
		// self reads the domain with only [index] replaced: with index 1, lines[index].qty reads
		// lines[1].qty. userSession reads the key from the session serialized to JSON. Any other
		// model object yields an empty string.
		if (curModelObj.equalsIgnoreCase("self")) {
			Log.e("MZDDC", "Actual modelKey : "+curModelKey);
			if (curModelKey.indexOf("[index]") != -1) {
				curModelKey = curModelKey.replace("[index]", "[" + this.index + "]");
			}
			Log.e("MZDDC", "updated modelKey : "+curModelKey);
			return domUtils.getValue(curModelKey);
		} else if (curModelObj.equalsIgnoreCase("userSession")) {
			return MZDomainUtils.getValueForKey(
					curModelKey,
					new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext2)));
		}
		return "";
	}

    private void performOnSelection(SelctionDefn onSelection){
        // Runs only when service URL, service type and post body are all non-blank. POST with body
        // SELF sends the whole domain string after applying preUpdateModelKeys; POSTJSONSTR fills
        // a JSON template from the domain and session; GET does nothing.
        if((onSelection.getServiceURL()!=null
            && onSelection.getServiceURL().trim().length()>0)
            && (onSelection.getServiceType()!=null
            && onSelection.getServiceType().trim().length()>0)
            && (onSelection.getPostBody()!=null
            && onSelection.getPostBody().trim().length()>0)){

            if(onSelection.getServiceType().equalsIgnoreCase("POST")) {

                //if post body is SELF, post the current domain object
                if (onSelection.getPostBody().trim().equalsIgnoreCase("SELF")) {
                    AsyncTaskListener listener = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse responseObj) {
                            // SUCCESS with items: the first item replaces the whole domain string,
                            // the serial flags are recomputed and the screen or dialogs refresh.
                            // The flags feed the serial locks the next time getView builds these
                            // fields.
                            if (responseObj != null && responseObj.getMeta() != null) {
                                if (responseObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    Gson gson = new Gson();
                                    if (responseObj.getItems() != null) {
                                        String responseObjJSonString = gson.toJson(responseObj.getItems().get(0));

                                        ((MZBaseDyActivity) mzContext).domObjJSonString = responseObjJSonString;
                                        // Rebuilt from the same JSON, so later reads match the new
                                        // string.
                                        domUtils = MZDomainUtils.getInstance(responseObjJSonString);

                                        checkNAssignSubSpinnerValues(responseObjJSonString, lookupDefnObj);

                                        try{
                                            if (mzContext instanceof  MZBaseDyActivity) {
                                                if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "parentSerialMapModalKey") != null)
                                                {
                                                    // isISN2Exist becomes true only when the response
                                                    // holds a non-empty value at the
                                                    // parentSerialMapModalKey key; isISN3Exist works the
                                                    // same way for originalSerialMapModalKey.
                                                    String iSN2Value = MZDomainUtils.getValueForKey(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "parentSerialMapModalKey"), ((MZBaseDyActivity) mzContext).domObjJSonString);

                                                    if ((iSN2Value != null) && (!iSN2Value.isEmpty()))
                                                    {
                                                        ((MZBaseDyActivity) mzContext).isISN2Exist = true;
                                                    }
                                                    else{
                                                        ((MZBaseDyActivity) mzContext).isISN2Exist = false;
                                                    }
                                                }
                                            }

                                            if (mzContext instanceof  MZBaseDyActivity) {
                                                if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "originalSerialMapModalKey") != null)
                                                {
                                                    String iSN3Value = MZDomainUtils.getValueForKey(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "originalSerialMapModalKey"), ((MZBaseDyActivity) mzContext).domObjJSonString);

                                                    if ((iSN3Value != null) && (!iSN3Value.isEmpty()))
                                                    {
                                                        ((MZBaseDyActivity) mzContext).isISN3Exist = true;
                                                    }
                                                    else{
                                                        ((MZBaseDyActivity) mzContext).isISN3Exist = false;
                                                    }
                                                }
                                            }

                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        updateFieldGroup();
                                    }
                                }else{

                                    // Failure: both serial flags clear when either serial key is
                                    // configured, and the app messages become the activity's error
                                    // map keyed by field.
                                    if ((MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "parentSerialMapModalKey") != null) ||
                                            (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "originalSerialMapModalKey") != null))
                                    {
                                        ((MZBaseDyActivity) mzContext).isISN2Exist = false;
                                        ((MZBaseDyActivity) mzContext).isISN3Exist = false;
                                        updateFieldGroup();
                                    }

                                    // A returned item still replaces the domain string before the
                                    // refresh, so field values follow the service even on failure.
                                    if(responseObj.getMeta()!=null) {
                                        ((MZBaseDyActivity) mzContext).setErrorMsgMap(createErrorMsgMap(responseObj.getMeta().getAppMessages()));

                                        Gson gson = new Gson();
                                        if (responseObj.getItems() != null
                                                && responseObj.getItems().size() > 0) {
                                            String responseObjJSonString = gson.toJson(responseObj.getItems().get(0));

                                            ((MZBaseDyActivity) mzContext).domObjJSonString = responseObjJSonString;
                                            domUtils = MZDomainUtils.getInstance(responseObjJSonString);


                                        }

                                        updateFieldGroup();
                                    }
                                }
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }
                    };

                    //apply the pre-update model keys to the current domain object before posting it
                    try {
                        // preUpdateModelKeys write fixed values into the domain before it is
                        // posted, so the service receives them; a failure stops the remaining
                        // writes, but the post is still sent.
                        if (onSelection.getPreUpdateModelKeys() != null && onSelection.getPreUpdateModelKeys().size() > 0) {
                            for (int i = 0; i < onSelection.getPreUpdateModelKeys().size(); i++) {
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(onSelection.getPreUpdateModelKeys().get(i).getModelKey(),
                                        onSelection.getPreUpdateModelKeys().get(i).getModelValue(),
                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                        ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    Bundle argsBundle = new Bundle();
                    // A leading slash is added only when the URL lacks one.
                    if (onSelection.getServiceURL().trim().startsWith("/")) {
                        argsBundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
                    } else {
                        argsBundle.putString("SERVICE_URL", "/" + onSelection.getServiceURL().trim());
                    }
                    argsBundle.putString("POST_DATA", ((MZBaseDyActivity) mzContext).domObjJSonString);
                    onSelectionAsyncTaskPost onSelPost = new onSelectionAsyncTaskPost(mzContext, argsBundle, listener, false);
                    onSelPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            else if(onSelection.getServiceType().equalsIgnoreCase("GET")){
                //Yet to implement

            }
            else if(onSelection.getServiceType().equalsIgnoreCase("POSTJSONSTR")){
                // POSTJSONSTR replaces every occurrence of each replaceKey's modelKey text in the
                // body with its value. With body {"serial":"item.serial"} and item.serial holding
                // S1, the body becomes {"serial":"S1"}. Keys ending in ] are read as a JSON object
                // and inserted as its text.
                String postBody = onSelection.getPostBody();
                ArrayList<LookupParam> replaceKeys = onSelection.getReplaceKeys();

                if(replaceKeys!=null && replaceKeys.size()> 0){
                    for(LookupParam lookupParam : replaceKeys){
                        if(lookupParam.getModelKey()!=null && lookupParam.getModelObject()!=null){
                            if(lookupParam.getModelObject().equalsIgnoreCase("SELF")){
                                //get domaindata object's value for the key and replace it in the string
                                if(postBody.contains(lookupParam.getModelKey())){
                                    String value = "";
                                    if(lookupParam.getModelKey().endsWith("]")){
                                        value = domUtils.getJSONValue(lookupParam.getModelKey()).toString();
                                    }else{
                                        value = domUtils.getValue(lookupParam.getModelKey());
                                    }
                                    // A null, empty or null-text value removes the key text from
                                    // the body instead of leaving it in place.
                                    if(value!=null && !value.isEmpty() && !value.equalsIgnoreCase("null")){
                                        postBody = postBody.replace(lookupParam.getModelKey(),value);
                                    }else{
                                        postBody = postBody.replace(lookupParam.getModelKey(),"");
                                    }
                                }
                            }else if(lookupParam.getModelObject().equalsIgnoreCase("userSession")){
                                if(postBody.contains(lookupParam.getModelKey())) {
                                    //get user session object's value for the key and replace it in the string
                                    String userSessValue = MZDomainUtils.getValueForKey(lookupParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
                                    if(userSessValue!=null && !userSessValue.isEmpty() && !userSessValue.equalsIgnoreCase("null")){
                                        postBody = postBody.replace(lookupParam.getModelKey(),userSessValue);
                                    }else{
                                        postBody = postBody.replace(lookupParam.getModelKey(),"");
                                    }
                                }
                            }
                        }
                    }
                    Log.e("POSTJSONSTR", postBody);
                }
                AsyncTaskListener listener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse responseObj) {
                        if (responseObj != null && responseObj.getMeta() != null) {
                            if (responseObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                                //update current Spinner field group fields and reload
                                Gson gson = new Gson();

                                if (responseObj.getItems() != null) {
                                    try {
                                        JSONObject responseJSONObj = new JSONObject(new Gson().toJson(responseObj.getItems().get(0)));

                                        // With mapModelKeys, each mapping copies its responseKey
                                        // from the first item; the marker responseKey checked
                                        // first stores the whole item as an object. Arrays follow
                                        // the same condition rules as the location result, and
                                        // only a changed domain triggers a refresh.
                                        if (onSelection != null && onSelection.getMapModelKeys() != null
                                                && onSelection.getMapModelKeys().size() > 0) {

                                            boolean isDomUpdated = false;

                                            MZDomainUtils tempDomainUtils = MZDomainUtils.getInstance(responseJSONObj.toString()); //Util object holding the data received in resposedata

                                            for (MapModelKeyObj mapModelKey : onSelection.getMapModelKeys()) {

                                                String responseKey = mapModelKey.getResponseKey();
                                                if(responseKey!=null && responseKey.equalsIgnoreCase("mizeResponseItem")){
                                                    try {
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                                responseJSONObj,
                                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                        isDomUpdated = true;
                                                    } catch (Exception e2) {
                                                        e2.printStackTrace();
                                                    }
                                                } else if (tempDomainUtils.getValue(responseKey) != null) {
                                                    String value = tempDomainUtils.getValue(responseKey);
                                                    try {
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                                value,
                                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                        isDomUpdated = true;
                                                    } catch (JSONException jsone) {
                                                        Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
                                                        jsone.printStackTrace();
                                                    }
                                                } else if (tempDomainUtils.getJSONValue(responseKey) != null) {
                                                    org.json.JSONObject _jsonObj = tempDomainUtils.getJSONValue(responseKey);
                                                    try {

                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                                _jsonObj,
                                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                                                        isDomUpdated = true;
                                                    } catch (JSONException jsone) {
                                                        Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                        jsone.printStackTrace();
                                                    }

                                                } else if (tempDomainUtils.getJSArrayValue(responseKey) != null) {
                                                    org.json.JSONArray _jsArry = tempDomainUtils.getJSArrayValue(responseKey);

                                                    //if condition key, condition res key and condition value are present, fetch the value from that response object and set in ui object
                                                    if(mapModelKey.getConditionKey()!=null
                                                        && mapModelKey.getConditionResponseKey()!=null
                                                        && mapModelKey.getConditionValue()!=null){
                                                        JSONObject newJSObject = null;

                                                        for(int k=0; k< _jsArry.length(); k++){
                                                            JSONObject _jO = _jsArry.getJSONObject(k);
                                                            if(_jO.has(mapModelKey.getConditionKey())){
                                                                if(MZDomainUtils.getValueForKey(mapModelKey.getConditionKey(), _jO.toString())!=null
                                                                    && MZDomainUtils.getValueForKey(mapModelKey.getConditionKey(), _jO.toString()).equalsIgnoreCase(mapModelKey.getConditionValue())){
                                                                    newJSObject = _jO;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        if(newJSObject==null){
                                                            JSONObject _jsonObj1 = _jsArry.optJSONObject(0);
                                                            if(_jsonObj1!=null){
                                                                newJSObject = _jsArry.getJSONObject(0);
                                                            }
                                                        }
                                                        //check and fetch the set the object to domain obj if exists in response else empty object to domain obj
                                                        try {
                                                            if(newJSObject == null){
                                                                org.json.JSONObject emptyJSONObj = new org.json.JSONObject("{}");
                                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                                        emptyJSONObj,
                                                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                        ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                            }else if(mapModelKey.getConditionResponseKey()!=null ){
                                                                if(mapModelKey.getConditionResponseKey().equalsIgnoreCase("NONE") || mapModelKey.getConditionResponseKey().equalsIgnoreCase("SELF")){
                                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                                            newJSObject,
                                                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                            ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                                }else{
                                                                    //fetch the respone key object from response and set to domain object respectively.
                                                                    org.json.JSONObject fetchedJSObj = newJSObject.optJSONObject(mapModelKey.getConditionResponseKey());

                                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                                            fetchedJSObj,
                                                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                            ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                                }
                                                            }
                                                            isDomUpdated = true;
                                                        } catch (JSONException jsone) {
                                                            Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                            jsone.printStackTrace();
                                                        }
                                                    }else{
                                                        try {
                                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(mapModelKey.getModelKey(),
                                                                    _jsArry.toString(),
                                                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                                            isDomUpdated = true;
                                                        } catch (JSONException jsone) {
                                                            Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                            jsone.printStackTrace();
                                                        }
                                                    }
                                                }

                                            }
                                            if(isDomUpdated == true) {
                                                if(mzContext instanceof  MZBaseDyActivity){
                                                    ((MZBaseDyActivity)mzContext).updateUI();
                                                }
                                            }

                                        } else {
                                            // Without mapModelKeys the first item replaces the
                                            // domain, and the whole screen reloads from the stored
                                            // meta summary before the field group dialog is
                                            // invalidated.
                                            String responseObjJSonString = gson.toJson(responseObj.getItems().get(0));

                                            ((MZBaseDyActivity) mzContext).domObjJSonString = responseObjJSonString;
                                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                                            Gson gson1 = new Gson();
                                            // The meta summary is read fresh from the offline
                                            // store under this module's storage name plus
                                            // _META_JSON.
                                            String templateJSONObject = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON");
                                            MZMetaSummary metaSummaryObj = gson1.fromJson(templateJSONObject, MZMetaSummary.class);
                                            ((MZBaseDyActivity) mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString, metaSummaryObj, 0);

                                            if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null
                                                    && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog != null
                                                    && ((MZBaseDyActivity) mzContext).curFieldGrp != null
                                                    && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing() ) {
                                                ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                                            }
                                        }
                                    }catch (Exception e){
                                        Log.e("MZLookupView", "Action - GET - RESP ERR " + e.getMessage());
                                    }
                                }
                            }else{
                                // Non-success and empty responses only refresh the screen and the
                                // showing dialogs.
                                updateUI();
                            }
                        }else{
                            updateUI();
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }
                };

                Bundle argsBundle = new Bundle();
                if (onSelection.getServiceURL().trim().startsWith("/")) {
                    argsBundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
                } else {
                    argsBundle.putString("SERVICE_URL", "/" + onSelection.getServiceURL().trim());
                }
                argsBundle.putString("POST_DATA", postBody);

                onSelectionAsyncTaskPost onSelPost = new onSelectionAsyncTaskPost(mzContext, argsBundle, listener, false);
                onSelPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }


    // Refreshes the open field group dialogs, or the whole screen when none is showing.
    private void updateFieldGroup() {
        // The whole screen refreshes only while no field group dialog is open; an open one is
        // invalidated instead. The nested dialog refreshes on its own checks either way.
        boolean dispDialog;
        if (mzContext instanceof MZBaseDyActivity) {
            dispDialog = ((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).curFieldGrp != null && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing();
            if (!dispDialog)
                ((MZBaseDyActivity) mzContext).updateUI();
            if (dispDialog)
                ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);

            if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null && ((MZBaseDyActivity) mzContext).curFGFieldGrp != null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
                ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
            }
        }

    }

    /**
     * Returns the trimmed value of the first attribute named key, ignoring case. With no such
     * attribute it returns the field's mapModalKey for any key, so asking for required can return
     * that model key.
     */
    public String getValueForKey(String key) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(i).getValue().trim();
                }

            }
        }
        return fieldObj.getMapModalKey();
    }

    private void setValueFromDomain(String inKey, EditText lookupEditText, MZDomainUtils domUtils) {
        // A blank key leaves the text as it is; a key with no domain value empties the field.
        if (inKey != null && inKey.trim().length() > 0) {
            String domVal = domUtils.getValue(inKey);
            Log.e("MZEDIT", "inKey : " + inKey + " domVal : " + domVal);
            if (domVal != null)
                lookupEditText.setText(domVal);
            else
                lookupEditText.setText("");
        }
    }

    public void setErrorMessage(String errorMsg) {
        // Shows the platform error bubble on the edit text, separate from the error icon and text
        // that the other setErrorMessage fills from the error map.
        lookupEditText
                .setError(
                        errorMsg);
    }

    private boolean isAttrKeyPresent(String key, Attributes[] lineItemAttrArr) {
        // Name check ignoring case; a null key gives false.
        if (key != null) {
            for (Attributes attr : lineItemAttrArr) {
                if (key.equalsIgnoreCase(attr.getName()))
                    return true;
            }
        }
        return false;
    }

    public Map<String, AppMessage> createErrorMsgMap(List<AppMessage> messages) {
        // Maps each trimmed field key to its message for the activity's error map. Messages
        // without a field key are skipped, null input returns null, and merged messages are
        // changed in place.
        if (messages != null) {
            Map<String, AppMessage> errMap = new HashMap<>();
            for (AppMessage msg : messages) {
                if (msg.getFieldKey() != null && !msg.getFieldKey().isEmpty() && !errMap.containsValue(msg.getShortDesc())) {
                    // A second message for the same trimmed key gets the earlier description
                    // prepended after a newline, then replaces the earlier entry. For example,
                    // "Required" then "Too long" store "Required\nToo long".
                    if (errMap.containsKey(msg.getFieldKey().trim())) {
                        String oldDesc = msg.getShortDesc();
                        msg.setShortDesc(errMap.get(msg.getFieldKey().trim()).getShortDesc() + "\n" + oldDesc);
                        errMap.put(msg.getFieldKey().trim(), msg);
                    } else
                        errMap.put(msg.getFieldKey().trim(), msg);
                }
            }
            return errMap;
        }
        return null;
    }

    private void launchCategoryInfo(String catId) {

        // GETs the URL configured as productCategoryInfo in the service properties file, sending
        // categoryCode only when the id is non-blank. The first returned item opens the category
        // information screen; no items with app messages shows the no-results dialog; a failure
        // reading the properties is printed and nothing is sent.
        AsyncTaskListener cb = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse mizeRes) {

                if (mizeRes != null && mizeRes.getItems() != null && mizeRes.getItems().size() > 0 && mizeRes.getItems().get(0) != null) {
                    try {
                        Bundle args = new Bundle();
                        args.putString("responseString", new Gson().toJson(mizeRes.getItems().get(0)));
                        args.putBoolean("isNotFromCategoryInformation", true);

                        String catInfoActivity = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCTCATEGORYINFO");

                        Intent intent = new Intent(catInfoActivity);
                        intent.setPackage(mzContext.getPackageName());
                        intent.putExtras(args);
                        mzContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mizeRes != null && mizeRes.getMeta() != null && mizeRes.getMeta().getAppMessages() != null && mizeRes.getMeta().getAppMessages().size() > 0) {
                    CommonUtilities.getInstance().showDialog(mzContext,
                            null, mzContext.getString(R.string.REGISTRATION_INFO),
                            mzContext.getString(R.string.STRING_NO_RESULTS_FOUND),
                            mzContext.getString(R.string.REGISTRATION_OK));
                }
            }

            @Override
            public void OnTaskInProgress(int arg1) {

            }

            @Override
            public void OnTaskStarted() {

            }

        };
        Bundle b = new Bundle();

        try {
            b.putString("URL", CommonUtilities.getInstance().getServiceProperties(mzContext, "channelconnect_services.properties").getProperty("productCategoryInfo"));
            b.putString("REQUEST_TYPE", "GET");

            Map<String, String> postData = new HashMap<String, String>();
            if (catId != null && !catId.trim().isEmpty())
                postData.put("categoryCode", catId.trim());

            GenericAsyncTask generic = new GenericAsyncTask(mzContext, b, postData, cb, false);
            generic.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkNAssignSubSpinnerValues(String lookupKey, LookupDefn inDefObj) {
    }

}

package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class MZLookupView extends MZDynamicView {

    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial.json";

    AppCompatActivity mzContext;
    LayoutInflater mzInfalter;

    MZMetaField fieldObj;
    private MZDynamicViewContainer mzDynamicViewContainer;
    MZDomainUtils domUtils;

    View inflatedView;

    //Content Layout
    LinearLayout lookUpValueLayout, lookup_outline_view;
    private TextView subCatalogLabel;

    //Label.
    TextView lableText;
    TextView lookup_error_msg, mz_lookup_error_icon;
    TextView mzlookup_lable_info_icon;
    TextView iscompulsoryText;
    EditText lookupEditText;

    TextView mzlookup_show_info_icon;
    TextView mzlookup_ttf_scan_icon, mzlookup_ttf_clear_icon, mzlookup_ttf_search_icon;

    LookupDefn lookupDefnObj;
    ArrayList<LookupDefn> multiLookupDefnList;
    String lookupName;

    private int autoSearchDelay = 1500;
    private boolean showOnlyScan = false;
    private boolean isOnlyPerformAction = false;

    // TTF Support and common.
    Typeface typeface;
    protected int mPdiPageIndex = 1;
    ArrayList<MZMetaAttrs> attrArr;

    // Index Setting.
    String index, repeatedIndex;
    boolean isImportLookup = false;
    boolean isMultiTabLookup = false;
    public int prevVisibleItem = 0;
    public String mSearchType = "";

    private Map<String, MZMetaAttrs> currFieldAttrMap;

    private String meridianTimeInUI, useEntityDefination, isSearchEntityResults, enableKeyBoardActionDone, onChangeUpdateMapModelKey, dontClearMapModelKeyInOnActionPerform;

    String entityType;
    boolean isSearchScanType = false;
    boolean hasMultiScanItems = false;
    boolean isServiceCallWithMultiScan = false;
    String prevSerialValue = null;
    String splitBasedOnLength;
    private boolean enableAMPMFormat = false;

    private boolean disableInfoLinkErrorMesg = true;

    public MZLookupView(AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils, MZDynamicViewContainer mzDynamicViewContainer) {
        this.mzContext = mzContext;
        this.mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        this.mzDynamicViewContainer = mzDynamicViewContainer;

        this.domUtils = domUtils;
        // The font is loaded from assets for every instance. Typeface.createFromAsset throws if
        // the file is missing.
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");

        attrArr = this.fieldObj.getAttrs();
        // Both indexes are computed once at construction, so later changes to the model key are
        // not reflected.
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

        // Flags from attributes are true only for "Y" in any case; an absent attribute leaves the
        // default false.
        if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "isMultiLookUp") != null) {
            isMultiTabLookup = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "isMultiLookUp").equalsIgnoreCase("Y");
        }

        if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "importLookUp") != null) {
            isImportLookup = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "importLookUp").equalsIgnoreCase("Y");
            // entityType is read whenever importLookUp is present, even if its value is not "Y".
            entityType = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "entityType");
        }

        if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "onlyScan") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "onlyScan").equalsIgnoreCase("Y")) {
            showOnlyScan = true;
        }

        if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "onlyFocusChangeAction") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "onlyFocusChangeAction").equalsIgnoreCase("Y")) {
            isOnlyPerformAction = true;
        }

        if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "autoSearchDelay") != null) {
            // The value must be a plain integer, since parseInt throws NumberFormatException
            // otherwise. The 1500 default applies only when the attribute is absent.
            autoSearchDelay = Integer.parseInt(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "autoSearchDelay"));
        }

        // The field type must be non-null, because equalsIgnoreCase is called on it directly.
        if (fieldObj.getType().equalsIgnoreCase("SearchAndScan")) {
            this.isSearchScanType = true;
        }

        this.isServiceCallWithMultiScan = (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "isServiceCallWithMultiScan") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "isServiceCallWithMultiScan").equalsIgnoreCase("Y")) ? true : false;

        if (this.isSearchScanType) {
            // Short-circuit order matters here: splitBasedOnLength is only assigned when
            // separateValueWithDot is absent. If separateValueWithDot is present, splitLength is
            // never read and stays null, so the dot flag alone decides hasMultiScanItems.
            if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "separateValueWithDot") != null || (splitBasedOnLength = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "splitLength")) != null) {
                // A non-blank split length turns on multi-scan whatever its content; a blank one
                // falls through to the dot flag, which is null in that path, so the result is
                // false.
                if (splitBasedOnLength != null && !splitBasedOnLength.trim().isEmpty()) {
                    this.hasMultiScanItems = true;
                } else {
                    this.hasMultiScanItems = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "separateValueWithDot") != null && MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "separateValueWithDot").equalsIgnoreCase("Y");
                }

            }
        }

        // AM/PM format needs both the field attribute "Y" and the app property "enableAMPMFormat"
        // set to "yes", both case-insensitive. Otherwise it is always false.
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
     * The label must be non-null because it is trimmed before use. The call is ignored until the
     * view is inflated.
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
     * Returns null before the edit text exists, otherwise the trimmed text, which may be empty.
     */
    public String getValue() {
        String value = null;
        if (lookupEditText != null) {
            value = lookupEditText.getText().toString().trim();

        }
        return value;
    }

    public void setValue(String value) {
        if (lookupEditText != null) {
            lookupEditText.setText(value);
        }
    }


    /**
     * Returns the text between the second "[" and the second "]" of the model key, e.g.
     * "a[2].b[5]" gives "5". It returns "0" when the key is absent or has fewer than two bracket
     * pairs.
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
     * Returns the text between the first "[" and the first "]", e.g. "a[2].b[5]" gives "2". If the
     * first "]" comes before the first "[", substring throws, so keys must open a bracket before
     * closing one.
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

}

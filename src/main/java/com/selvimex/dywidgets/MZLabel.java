/*
 * Builds a read-only labelled value for one field of a metadata-driven form. The constructor reads
 * the field's display options from its attribute list. getView inflates the layout, sets the
 * localized label and fills the value through setValueFromDomainMap from the domain data behind
 * domUtils. It then attaches a text watcher that writes any change back into the host
 * MZBaseDyActivity's domObjJSonString. getView casts the host to MZBaseDyActivity without
 * checking, so the view only works inside that activity. The value text comes from one of several
 * paths: an array lookup, special label texts, a date or time split, appended keys, AM/PM
 * conversion or a catalog name.
 */
package com.selvimex.dywidgets;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor must run before getView, because getView and setValueFromDomainMap read the
 * options it caches. getView must run before setLocaleLable has any effect.
 */
public class MZLabel extends MZDynamicView {

    AppCompatActivity mzContext;
    LayoutInflater mzInfalter;
    /**
     * Field metadata that supplies the label (intl text and code), the attribute list and the
     * fallback mapModalKey used by getValueForKey.
     */
    MZMetaField fieldObj;
    /**
     * The viewId last passed to getView; the same number is added to the layout ids of the value
     * and label views.
     */
    int idNum;
    TextView lableText, valueTextView, iscompulsoryText;
    Typeface typeface;
    /**
     * Attribute list shared by getValueForKey and every MZDomainUtils.getValueFrmAttrs call; it is
     * read once here, so later changes to fieldObj's list are not picked up.
     */
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    LinearLayout label_outline_view, lableHeadingLinearLayout, lableValueLinearLayout;
    private String appendMapModelKey;
    private String disableErrMsg;
    private String showOnlyDate;
    private String showOnlyTime;
    private String mapModelKeysDelimiter;
    private String meridianTimeInUI;
    /**
     * App-wide switch read from app properties; AM/PM display needs both this flag and
     * enableAMPMFormat to be true.
     */
    private boolean appProperty_EnableAMPMFormat = false;
    private boolean enableAMPMFormat = false;
    private String isCatalogEntry;
    private String catalogEntity;
    private String isTitle;
    private String hideLableValue;
    TextView mzlabel_info_icon;

    /**
     * Each option is kept as its raw string. Later checks treat null as off and compare with "Y"
     * ignoring case, so an attribute with any other value behaves as if absent.
     */
    public MZLabel(AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils) {
        this.mzContext = mzContext;
        mzInfalter = (LayoutInflater) mzContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
        attrArr = fieldObj.getAttrs();
        this.domUtils = domUtils;
        appendMapModelKey = MZDomainUtils.getValueFrmAttrs("appendMapModalKey", attrArr);
        disableErrMsg = MZDomainUtils.getValueFrmAttrs("disableErrMsg", attrArr);
        showOnlyDate = MZDomainUtils.getValueFrmAttrs("showOnlyDate", attrArr);
        showOnlyTime = MZDomainUtils.getValueFrmAttrs("showOnlyTime", attrArr);
        mapModelKeysDelimiter = MZDomainUtils.getValueFrmAttrs("modelKeysDelimiter", attrArr);
        meridianTimeInUI = MZDomainUtils.getValueFrmAttrs("ui_convert_time_into_meridian", attrArr);
        isCatalogEntry = MZDomainUtils.getValueFrmAttrs("isCatalogEntry", attrArr);
        catalogEntity = MZDomainUtils.getValueFrmAttrs("catalogEntity", attrArr);
        isTitle = MZDomainUtils.getValueFrmAttrs("isTitle", attrArr);
        hideLableValue = MZDomainUtils.getValueFrmAttrs("hideLableValue", attrArr);

        // Only the property value "yes", in any case, turns the app-wide flag on; a missing
        // property or any other value leaves it false.
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this.mzContext, "enableAMPMFormat") != null && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this.mzContext, "enableAMPMFormat").equalsIgnoreCase("yes")) {
            appProperty_EnableAMPMFormat = true;
        } else {
            appProperty_EnableAMPMFormat = false;
        }

        // Only a trimmed "Y" sets the per-field flag; null, blank or other values keep it false.
        if (this.meridianTimeInUI != null && !this.meridianTimeInUI.trim().isEmpty()) {
            if (this.meridianTimeInUI != null && this.meridianTimeInUI.trim().equalsIgnoreCase("Y")) {
                enableAMPMFormat = true;
            } else {
                enableAMPMFormat = false;
            }
        } else {
            enableAMPMFormat = false;
        }
    }

    /**
     * The order of steps matters. The label text is set before setValueFromDomainMap, because that
     * method chooses its formatting by comparing the label's text with "total reported time" and
     * "Estimated Time". The watcher is added after the first fill, so loading the value does not
     * write it back into the domain JSON.
     */
    @Override
    public View getView(int viewId) throws UIException {

        this.idNum = viewId;
        View view = mzInfalter.inflate(R.layout.mzlabel_layout, null);

        lableText = (TextView) view.findViewById(R.id.mztext_lable_text);

        iscompulsoryText = (TextView) view.findViewById(R.id.iscompulsoryText);
        lableValueLinearLayout=(LinearLayout)view.findViewById(R.id.lableValueLinearLayout);
        // When no "required" attribute exists, getValueForKey returns the field's mapModalKey, and
        // that string is compared with "Y" instead.
        if (this.getValueForKey("required") != null && this.getValueForKey("required").equalsIgnoreCase("Y")) {
            iscompulsoryText.setVisibility(View.VISIBLE);
        } else {
            iscompulsoryText.setVisibility(View.GONE);
        }

        label_outline_view = (LinearLayout) view.findViewById(R.id.label_outline_view);
        mzlabel_info_icon = (TextView) view.findViewById(R.id.mzlabel_info_icon);
        lableHeadingLinearLayout = (LinearLayout) view.findViewById(R.id.lableHeadingLinearLayout);

        mzlabel_info_icon.setTypeface(typeface);
        // Covers three cases. With both intl and code, the localized string is looked up with the
        // first intl display value as fallback. With only intl, that display value is shown. With
        // only code, the code is its own fallback. With neither, the layout's default label text
        // stays.
        if (fieldObj.getLabel().getIntl() != null && fieldObj.getLabel().getCode() != null) {
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(mzContext, fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0), mzlabel_info_icon));
        } else if (fieldObj.getLabel().getIntl() != null) {
            if (fieldObj.getLabel().getCode() == null) {
                lableText.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
            }
        } else if (fieldObj.getLabel().getCode() != null) {
            lableText.setText(LocalizationHelper.getInstance().getLocaleString(mzContext, fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(), mzlabel_info_icon));
        }

        // The tooltip is anchored on the parent of the outline view and shows the description
        // stored for the label code.
        mzlabel_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MZSnackbar().showToolTip(mzContext, (View) label_outline_view.getParent(), LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));
            }
        });

        valueTextView = (TextView) view.findViewById(R.id.mztext_lable_value_text);
        // Fills the value before the ids are changed and before the watcher exists.
        setValueFromDomainMap(getValueForKey("mapModalKey"), valueTextView);
        // Offsetting the ids by viewId keeps several labels inflated from the same layout apart;
        // for example, viewId 3 gives each view its resource id plus 3.
        valueTextView.setId(valueTextView.getId() + viewId);
        lableText.setId(lableText.getId() + viewId);
        MZStyleUtils.loadTitleValueStyle(valueTextView, lableText, typeface, iscompulsoryText);

        // A title field hides its heading row, so only the value row remains.
        if(this.isTitle !=null && this.isTitle.equalsIgnoreCase("Y")){

            lableHeadingLinearLayout.setVisibility(View.GONE);
        }

        if(this.hideLableValue !=null && this.hideLableValue.equalsIgnoreCase("Y")){

            lableValueLinearLayout.setVisibility(View.GONE);
        }
        // Keeps the host's domain JSON in step with the visible text. Each change parses
        // domObjJSonString, sets the mapModalKey attribute's path to the new text using the host's
        // template, and stores the result back as a string. A JSONException is printed and leaves
        // the stored string as it was.
        valueTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                try
                {
                    ((MZBaseDyActivity)mzContext).domObjJSonString=domUtils.setValueAndRetUpdateJSON(MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr), s.toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
                }
                catch(JSONException ex)
                {
                    ex.printStackTrace();
                }
                // The key is read with getValueFrmAttrs, not getValueForKey, so there is no
                // fallback to the field's mapModalKey here.
                Log.e("SETVALUE AFTER", "MZLabel  key : "+ MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr)+ " # value : "+ domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr)));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });

        // Both branches disable the value view and give it the same grey background, so the label
        // is never editable. View mode also hides the required marker.
        if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
            iscompulsoryText.setVisibility(View.GONE);
            valueTextView.setEnabled(false);
            lableValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        } else {

            valueTextView.setEnabled(false);
            lableValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        }

        if(this.isTitle != null && this.isTitle.equalsIgnoreCase("Y"))
        {
            // For title fields, one client check removes the value background and shows the value
            // in the link colour.
            if(Utils.getInstance().isAClient("HP")) {
                lableValueLinearLayout.setBackground(null);
                valueTextView.setTextColor(mzContext.getResources().getColor(R.color.blue_link_color_so_template));
            }
        }

        // An error is shown only when disableErrMsg is non-null and not "Y". A null disableErrMsg
        // shows no error either.
        if (mzContext instanceof MZBaseDyActivity) {

            if (disableErrMsg != null && !disableErrMsg.equalsIgnoreCase("Y")) {
                setErrorMessage();
            }

        }

        return view;
    }

    /**
     * Shows a stored validation message on the value view, outside view mode only. The lookup key
     * is the mapModalKey attribute transformed by getUpdatedErrorMapKey. A present, non-null
     * AppMessage supplies its short description as the TextView error.
     */
    private void setErrorMessage() {

        if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {

            if (((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
                String key = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
                if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(key) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(key) != null) {
                    AppMessage apMsg = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(key);
                    valueTextView.setError(apMsg.getShortDesc());
                }

            }
        }

    }

    /**
     * The null check makes calls before getView do nothing; a null argument would fail at trim.
     */
    public void setLocaleLable(String lableText2) {
        if (lableText != null)
            lableText.setText(lableText2.trim());
    }

    /**
     * Matches attribute names ignoring case, returns the first match trimmed, and otherwise
     * returns the field's mapModalKey rather than null. For example,
     * getValueForKey("displayValue") on a field without that attribute yields its mapModalKey.
     */
    public String getValueForKey(String keyName) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(keyName)) {
                    return (attrArr.get(i).getValue()).trim();
                }
            }
        }
        return fieldObj.getMapModalKey();
    }

    /**
     * keyName is the path whose domain value is shown. The presence of a loopModalKey attribute
     * switches to array mode, which ignores keyName.
     */
    private void setValueFromDomainMap(String keyName, TextView fieldValTV) {

        String lookupKey = "mapModalKey";
        if (MZDomainUtils.getValueFrmAttrs("loopModalKey", attrArr) != null)
            lookupKey = "loopModalKey";


        if (lookupKey.equalsIgnoreCase("mapModalKey")) {


            if (getValueForKey("displayValue") != null && getValueForKey("displayValue").equalsIgnoreCase("Y")) {

                String valueString = domUtils.getValue(keyName);


            } else if (keyName != null && keyName.trim().length() > 0) {
                // From here, the label text chosen in getView decides the format.
                String value = domUtils.getValue(keyName);

                Log.e("MZLABEL", "inKey : " + keyName+ " domVal : "+value);

                if (value != null) {

                    // This branch treats the value as numeric seconds, parses it as a long and
                    // shows it through CommonUtilities' time formatter; a blank value leaves the
                    // text unchanged.
                    if (lableText.getText().toString().equalsIgnoreCase("total reported time")) {
                        if (!value.trim().isEmpty()) {
                            String timeInHhMm = CommonUtilities.getInstance().getDisplayTimeFromSec(Long.valueOf(Long.parseLong(value.trim())));
                            fieldValTV.setText(timeInHhMm);
                        }
                    }else if (lableText.getText().toString().equalsIgnoreCase("Estimated Time")) {
                        // Builds "hours h minutes min" from two domain values. For example, value
                        // "2" and appended value "30" give "2 h 30 min". A blank or non-numeric
                        // hours value gives "00 h ".
                        StringBuilder value1 = new StringBuilder("");
                        if (!value.trim().isEmpty())
                        {
                            CommonUtilities commonUtilities = CommonUtilities.getInstance();
                            if(CommonUtilities.isNumeric(value)){
                                // Integer.parseInt drops leading zeros, so "02" is shown as "2 h
                                // ".
                                value1.append(Integer.parseInt(""+value.trim()) + " h ");
                            }
                            else
                            {
                                value1.append( "00"+" h ");
                            }

                        }else{
                            value1.append( "00"+" h ");
                        }

                        // Minutes are appended only when the appendMapModalKey attribute exists
                        // and its domain value is non-null; a blank or non-numeric value adds "00
                        // min".
                        if(appendMapModelKey != null){
                            if(domUtils.getValue(appendMapModelKey) !=null){
                                String filed = domUtils.getValue(appendMapModelKey);

                                if (filed!= null && !filed.trim().isEmpty()) {
                                    CommonUtilities.getInstance();
                                    if(CommonUtilities.isNumeric(filed)){
                                        value1.append(Integer.parseInt(filed) + " min");
                                    }else{
                                        value1.append("00" + " min");
                                    }

                                }else{
                                    value1.append("00" + " min");
                                }
                            }
                        }
                        fieldValTV.setText(value1.toString());
                    }
                    else {
                        // A time-only value without a space is shown whole. Date-only and
                        // time-only take priority over append, AM/PM and catalog formatting.
                        if (showOnlyDate != null && showOnlyDate.equalsIgnoreCase("Y"))
                            fieldValTV.setText(value.split(" ")[0]);
                        else if (showOnlyTime != null && showOnlyTime.equalsIgnoreCase("Y"))
                            fieldValTV.setText(value.split(" ").length > 1 ? value.split(" ")[1] : value);
                        else if (appendMapModelKey != null && domUtils.getValue(appendMapModelKey) != null) {
                            // With delimiter "-", value "A" and appended value "B", the text is
                            // "A-B"; without a delimiter, a single space is used.
                            if (mapModelKeysDelimiter != null) {
                                fieldValTV.setText(value + mapModelKeysDelimiter + domUtils.getValue(appendMapModelKey));
                            } else {
                                fieldValTV.setText(value + " " + domUtils.getValue(appendMapModelKey));
                            }
                        } else if (appProperty_EnableAMPMFormat && enableAMPMFormat) {
                            // Splits the value into date ("dt") and time ("tm") parts and converts
                            // the time to 12-hour form. The value is replaced only when both parts
                            // are present; otherwise the raw value is shown.
                            String dateStr = null;
                            String timeStr = null;
                            CommonUtilities commonUtilities = CommonUtilities.getInstance();
                            HashMap<String, String> dateTimeAsMap = commonUtilities.getDateTimeIndividually(mzContext, value.trim());
                            if (dateTimeAsMap != null && dateTimeAsMap.size() > 0) {
                                if (dateTimeAsMap.containsKey("dt") && dateTimeAsMap.get("dt") != null)//get date time values individually
                                    dateStr = dateTimeAsMap.get("dt");

                                if (dateTimeAsMap.containsKey("tm") && dateTimeAsMap.get("tm") != null) {
                                    String val = dateTimeAsMap.get("tm");
                                    String time = commonUtilities.getMeridianTimeAsString(dateTimeAsMap.get("tm"));//Convert time from 24 hours to 12 hours
                                    timeStr = time;//Display with 12 Hours
                                }

                                if (dateStr != null && timeStr != null) {
                                    String dateTimeMeridianFormat = dateStr + " " + timeStr;
                                    value = dateTimeMeridianFormat;
                                }
                            }
                            fieldValTV.setText(value);
                        }//Shown in 12 hour format when the app property enableAMPMFormat is yes and the field's meridian flag is Y
                        else if (isCatalogEntry != null && isCatalogEntry.equalsIgnoreCase("Y") && catalogEntity != null) {
                            // Reads the entity name stored at the catalogEntity path and maps it
                            // to its status catalog, for example "Order" to "OrderStatus". It then
                            // looks up the display name for the value in that catalog.
                            String val = domUtils.getValue(catalogEntity);
                            val = getCateLogName(val);
                            String dispName = CatalogUtils.getInstance().getNameFromCatalog(mzContext, val, value);
                            fieldValTV.setText(dispName);
                        } else
                            fieldValTV.setText(value);

                    }
                } else
                {
                    // With no domain value, the defaultValue attribute is tried. With a formula,
                    // it is shown only when evalFormula returns true. Without a formula, it is
                    // shown only if non-blank.
                    String value1 = MZDomainUtils.getValueFrmAttrs("defaultValue", fieldObj.getAttrs());
                    MZMetaAttrs attrDefaultValue = MZDomainUtils.getAttrFromList("defaultValue", attrArr);
                    if (attrDefaultValue != null && attrDefaultValue.getValue() != null) {
                        if (attrDefaultValue.getFormula() != null) {
                            if (domUtils.evalFormula(mzContext, attrDefaultValue.getFormula().trim())) {
                                fieldValTV.setText(value1);
                            }

                        } else if (value1 != null && value1.trim().length() > 0) {
                            fieldValTV.setText(value1);
                        }
                    }

                    // The label checks below run after the default and override it; "total
                    // reported time" shows the formatted form of 0 seconds.
                    if (lableText.getText().toString().equalsIgnoreCase("total reported time")) {

                        String timeInHhMm = CommonUtilities.getInstance().getDisplayTimeFromSec(Long.valueOf(0));
                        fieldValTV.setText(timeInHhMm);

                    }
                    // value is always null in this branch, so the hours part is skipped. The text
                    // holds only the appended minutes, if any, or becomes empty.
                    if (lableText.getText().toString().equalsIgnoreCase("Estimated Time")) {
                        StringBuilder estimatedTime = new StringBuilder("");
                        if(value != null){
                            estimatedTime.append(value.trim().isEmpty() ? "00"+" h" : value.trim()+" h");
                        }

                        if(getValueForKey("appendMapModalKey") != null){
                            if(domUtils.getValue(getValueForKey("appendMapModalKey")) !=null){
                                estimatedTime.append(domUtils.getValue(getValueForKey("appendMapModalKey")).trim().isEmpty() ? "00"+" min" : domUtils.getValue(getValueForKey("appendMapModalKey")).trim()+" min");
                            }
                        }
                        fieldValTV.setText(estimatedTime.toString());
                    }
                }
            }
        } else if (lookupKey.equalsIgnoreCase("loopModalKey")) {
            // Array mode reads a JSON array at loopModalKey and scans its elements. Each element
            // whose loopConditionKey entry equals loopConditionValue, ignoring case, gives the
            // text of its loopDisplayKey entry. A later match overwrites an earlier one, so the
            // last match wins. For example, in [{t:A,d:x},{t:B,d:y}] with key t, value B and
            // display key d, the result is "y".
            try {
                String loopModalKey = this.getValueForKey("loopModalKey");
                String nestedJsonDataFlag = this.getValueForKey("hasNestedJson");
                // hasNestedJson "Y" makes the condition apply to a JSON string stored inside each
                // element instead of to the element itself.
                boolean nestedjsonDataFlag = false;
                if (nestedJsonDataFlag != null && nestedJsonDataFlag.equalsIgnoreCase("Y"))
                    nestedjsonDataFlag = true;
                JSONArray jsonArrayValue = domUtils.getJSArrayValue(loopModalKey);
                // A null array leaves the text unchanged; an array with no match sets it to an
                // empty string.
                if (jsonArrayValue != null) {
                    String fldValue = "";
                    for (int i = 0; i < jsonArrayValue.length(); i++) {

                        JSONObject jsonObj = jsonArrayValue.getJSONObject(i);

                        if (jsonObj != null) {
                            // These attributes are read again for every element; their values do
                            // not change within the loop.
                            String nestedJsonModalKey = MZDomainUtils.getValueFrmAttrs("nestedConditionKey", fieldObj.getAttrs());
                            String primaryKeyToCheck = MZDomainUtils.getValueFrmAttrs("loopConditionKey", fieldObj.getAttrs());
                            String primaryValueToCheck = MZDomainUtils.getValueFrmAttrs("loopConditionValue", fieldObj.getAttrs());
                            String displayValueInField = MZDomainUtils.getValueFrmAttrs("loopDisplayKey", fieldObj.getAttrs());
                            if (nestedjsonDataFlag) {
                                String nestedJSONString = jsonObj.optString(nestedJsonModalKey);
                                // In nested mode the element's nestedConditionKey entry is a JSON
                                // string that is parsed again here. A parse failure throws
                                // JSONException, which the catch below only prints.
                                JSONObject nestedObject = new JSONObject(nestedJSONString);
                                // optString never returns null, so these null checks always pass,
                                // and a missing key reads as an empty string.
                                if (nestedObject.optString(primaryKeyToCheck) != null && nestedObject.optString(primaryKeyToCheck).equalsIgnoreCase(primaryValueToCheck)) {
                                    String fldVal = "";
                                    // With showOnlyDate, only the part before the first space is
                                    // kept, for example the date of a date-time string.
                                    if (showOnlyDate != null && showOnlyDate.equalsIgnoreCase("Y"))
                                        fldVal = nestedObject.optString(displayValueInField) != null ? nestedObject.optString(displayValueInField).split(" ")[0] : "";
                                    else
                                        fldVal = nestedObject.optString(displayValueInField) != null ? nestedObject.optString(displayValueInField) : "";

                                    fldValue = fldVal;
                                }
                            } else {//Without nested JSON the condition is checked on the array element itself
                                if (jsonObj.optString(primaryKeyToCheck) != null && jsonObj.optString(primaryKeyToCheck).equalsIgnoreCase(primaryValueToCheck)) {
                                    String fldVal = "";
                                    if (showOnlyDate != null && showOnlyDate.equalsIgnoreCase("Y"))
                                        fldVal = jsonObj.optString(displayValueInField) != null ? jsonObj.optString(displayValueInField).split(" ")[0] : "";
                                    else
                                        fldVal = jsonObj.optString(displayValueInField) != null ? jsonObj.optString(displayValueInField) : "";

                                    fldValue = fldVal;
                                }
                            }
                        }
                    }
                    // The text is set once, after the whole array has been scanned, so only the
                    // last match counts.
                    fieldValTV.setText(fldValue);
                }
            } catch (JSONException ex) {
                // Any JSON error is printed, and the text keeps what it had before this call.
                ex.printStackTrace();
            }
        }
        //To show additional value based on appendToMapModalKey which we are specified in UI model
        if (MZDomainUtils.getAttrFromList("appendToMapModalKey", attrArr) != null && MZDomainUtils.getAttrFromList("appendToMapModalKey", attrArr).getValue() != null
                && !MZDomainUtils.getAttrFromList("appendToMapModalKey", attrArr).getValue().isEmpty()
                && domUtils.getValue(MZDomainUtils.getAttrFromList("appendToMapModalKey", attrArr).getValue()) != null) {
            // Runs after whichever branch filled the text, in both modes, and joins with one
            // space; for example, "A" plus appended value "B" gives "A B".
            fieldValTV.setText(fieldValTV.getText() + " " + domUtils.getValue(MZDomainUtils.getAttrFromList("appendToMapModalKey", attrArr).getValue()));
        }

    }

    // Maps an entity name to the catalog holding its statuses
    private String getCateLogName(String val) {
        // A null val, for example when the catalogEntity key has no value in the domain data, maps
        // to null. Any entity other than the three listed maps to null.
        if (val == null)
            return null;
        // Matching is case-sensitive, so "order" maps to null.
        switch (val) {
            case "ServiceOrder":
                return "ServiceOrderStatus";
            case "Order":
                return "OrderStatus";
            case "Return":
                return "ReturnStatus";
            default:
                return null;
        }
    }

    /**
     * Turns a string of seconds into "Nh M min", or just "M min" below one hour. Any parse
     * failure, including a null argument, returns a single space.
     */
    private String getDisplayTimeFromSec(String totalSecs) {
        Long tSecs = Long.valueOf(0);

        try {
            tSecs = (Long.parseLong(totalSecs.trim()));
        } catch (Exception ex) {
            return " ";
        }
        // For example, 3725 gives 1 hour and (3725 % 3600) / 60 = 2 minutes, so "1h 2 min";
        // leftover seconds are dropped. intValue narrows the long, so values above the int range
        // wrap.
        int hours = tSecs.intValue() / 3600;
        int minutes = tSecs.intValue() % 3600 / 60;

        // One hour or more uses the hours-and-minutes form; under one hour, 59 seconds gives "0
        // min".
        if (hours > 1)
            return hours + "h" + " " + minutes + " min";
        else if (hours == 1)
            return hours + "h" + " " + minutes + " min";
        else
        {
            return minutes + " min";
        }
    }
}

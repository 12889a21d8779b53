/*
 * Builds and runs a configurable checkbox for a form described by metadata. The constructor turns
 * the field's attributes into flags. getView inflates the layout and sets the label, the starting
 * checked state, the error text and whether the box can be edited, then attaches a change
 * listener. Each toggle writes "Y" or "N" under the field's mapModalKey into the hosting
 * activity's domain JSON string. A check may also copy values between keys, swap the first two
 * array entries or reset keys, and an uncheck first clears configured keys. The activity's
 * domObjJSonString is the shared state: every write replaces it, and domUtils is rebuilt from the
 * new string so later reads see the change.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one metadata field; getView must run before any listener fires, because the
 * views and callbacks it creates are stored in the fields below.
 */
public class MZCheckBox extends MZDynamicView{
    /**
     * The metadata for this field: its label and the attribute list that drives every decision in
     * this class.
     */
    MZMetaField fieldObj;
    AppCompatActivity mzContext;
    LinearLayout cbValueLinearLayout, checkbox_outline_view;
    CheckBox checkBox;
    TextView mzcheckbox_lable_info_icon,checkbox_error_msg;
    LayoutInflater mzInfalter;
    /**
     * Attribute list taken from fieldObj in the constructor; all attribute lookups by name read
     * from this list.
     */
    ArrayList<MZMetaAttrs> attrArr ;
    Typeface typeface;
    /**
     * Helper over the current domain JSON; it is replaced with a fresh instance after each write
     * so that reads match the latest domObjJSonString.
     */
    MZDomainUtils domUtils;

    /**
     * Index passed to getView, kept for the lifetime of the view.
     */
    int idNum ;

    /**
     * Set once in the constructor: swapping is on whenever swapArrayModelkey is present at all,
     * while resetting needs resetValues to equal "Y", ignoring case.
     */
    boolean hasSwappingModelKeys = false, hasResetModelKeys = false;
    /**
     * True only when copyExistingValues is "Y", ignoring case; it enables the copy step on check.
     */
    boolean isCopyOfExistingValues = false;
    /**
     * Starts false and turns true on a toggle when the reloadActivity attribute is "Y"; when it is
     * true, the listener reloads the activity instead of refreshing the section.
     */
    boolean reloadActivity = false;


    public MZCheckBox(AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils) {
        this.mzContext = mzContext;
        // The inflater comes from the activity so that getView can build the checkbox layout
        // without a parent.
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj= fieldObj;
        this.attrArr= fieldObj.getAttrs();
        this.domUtils = domUtils;
        // Icon font taken from the app assets and applied to the info icon text view in getView.
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");

        reloadActivity = false;

        // Only the presence of the attribute counts here; its value is read again when the swap
        // runs.
        if(MZDomainUtils.getValueFrmAttrs("swapArrayModelkey", attrArr) != null){
            hasSwappingModelKeys = true;
        }

        // The attribute is looked up twice, and the null check comes first so equalsIgnoreCase is
        // never called on null.
        if((MZDomainUtils.getValueFrmAttrs("resetValues", attrArr) != null)
                && (MZDomainUtils.getValueFrmAttrs("resetValues", attrArr)
                .equalsIgnoreCase("Y"))) {
            hasResetModelKeys = true;
        }

        if((MZDomainUtils.getValueFrmAttrs("copyExistingValues", attrArr) != null)
                && (MZDomainUtils.getValueFrmAttrs("copyExistingValues", attrArr)
                .equalsIgnoreCase("Y"))) {
            isCopyOfExistingValues = true;
        }
    }



    @Override
    public View getView(int idNum) throws UIException {
        // Builds the widget. The checked state is set in a fixed order: defaultValue, then the
        // noMapModalKey formula, then the stored domain value, with each later source overriding
        // the earlier one. The listener is attached only after that, so setting the starting state
        // does not write to the domain JSON.
        this.idNum = idNum;
        final View view = mzInfalter.inflate(R.layout.mzcheckbox_layout, null);
        checkBox = (CheckBox) view.findViewById(R.id.chckbox);
        mzcheckbox_lable_info_icon = (TextView) view.findViewById(R.id.mzcheckbox_lable_info_icon);
         // The error text view is read before setErrorMessage runs, because that method writes
         // into it.
         checkbox_error_msg =  view.findViewById(R.id.checkbox_error_msg);

        mzcheckbox_lable_info_icon.setTypeface(typeface);
        checkbox_outline_view = (LinearLayout) view.findViewById(R.id.checkbox_outline_view);




        // A defaultValue of "Y" (any case) checks the box first; the formula and the stored domain
        // value below can still change it.
        if (MZDomainUtils.getValueFrmAttrs("defaultValue", attrArr) != null
                && MZDomainUtils.getValueFrmAttrs("defaultValue", attrArr).equalsIgnoreCase("Y")) {
            checkBox.setChecked(true);

        }
        // When the noMapModalKey formula is set and not blank, its boolean result sets the box
        // directly, both on and off, and overrides defaultValue.
        String noMapModalValExp = MZDomainUtils.getFormulaFrmAttrs("noMapModalKey", attrArr);         // for checkbox value from formula
        if (noMapModalValExp != null && !noMapModalValExp.trim().isEmpty()) {
            if (domUtils.evalFormula(mzContext, noMapModalValExp)) {
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }
        }
        // Label rules: with both intl and code, the localized string for code is used and the intl
        // display value is the fallback. With only intl, the first display value is used. With
        // only code, the code is its own fallback. With neither, no text is set.
        if (fieldObj.getLabel().getIntl() == null || fieldObj.getLabel().getCode() == null) {

            if (fieldObj.getLabel().getIntl() != null){
                    if (fieldObj.getLabel().getCode() == null){
                        checkBox.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0));
                    }

            }else if (fieldObj.getLabel().getCode() != null) {
                checkBox.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), fieldObj.getLabel().getCode(), mzcheckbox_lable_info_icon));
            }
        } else {
            checkBox.setText(LocalizationHelper.getInstance().getLocaleString(fieldObj.getLabel().getCode(), MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0), mzcheckbox_lable_info_icon));

        }

        // Shows or hides the error text before the stored value is applied; it does not depend on
        // the checked state.
        setErrorMessage();
        //set value from domObjMap
        setValueFromDomainMap(getValueForKey("mapModalKey"), checkBox);

        cbValueLinearLayout = (LinearLayout) view.findViewById(R.id.cbValueLinearLayout);
        // Every branch inside casts mzContext to MZBaseDyActivity without checking, so the hosting
        // activity must be one.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Belongs to this listener instance and is only ever set to true here, so after one
            // change with reloadSection "Y", later changes also refresh the section.
            boolean needUpdate = false;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked branch, in order: store "Y", copy values, swap the array, reset keys.
                // Each step reads the domain string left by the step before.
                if (isChecked) {            // Y

                    //update checkbox value to "Y"
                    if (((MZBaseDyActivity) mzContext).domObjJSonString != null
                            && domUtils != null) {
                        // domUtils is rebuilt from the activity string before writing, so the
                        // write starts from the latest data and not from a stale helper.
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(
                                    MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
                                    "Y",
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                    ((MZBaseDyActivity) mzContext).templateJSONObject
                                    ).toString();

                            // Rebuilt again so that the copy, swap and reset steps below read the
                            // "Y" just stored.
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (JSONException e) {
                            // A JSON parse failure is only printed, so the domain string keeps its
                            // old value and the other steps still run.
                            e.printStackTrace();
                        }
                    }

                    //copy existing values
                    if (isCopyOfExistingValues) {
                        // copyMapModalKeyFrom and copyMapModalKeyTo are parallel comma-separated
                        // lists that are matched by position.
                        String copyMapModalKeyFrom = MZDomainUtils.getValueFrmAttrs("copyMapModalKeyFrom", attrArr); // comma sep
                        if (copyMapModalKeyFrom != null) {
                            String copyMapModalKeyTo = MZDomainUtils.getValueFrmAttrs("copyMapModalKeyTo", attrArr);  // comma sep
                            // A missing or blank target list, or a blank source list, skips the
                            // whole copy step.
                            if (copyMapModalKeyTo == null || copyMapModalKeyFrom.trim().isEmpty()
                                    || copyMapModalKeyTo.trim().isEmpty()) {
                                // nothing to copy when either key list is missing
                            } else {
                                // split the comma separated modal key values
                                String[] copyMapModalKeyFromArr = new String[0];
                                // A list without a comma becomes a one-element array. Items are
                                // not trimmed, so spaces after commas stay part of the key.
                                String[] copyMapModalKeyToArr = new String[0];

                                if (copyMapModalKeyFrom.contains(",")) {
                                    copyMapModalKeyFromArr = copyMapModalKeyFrom.split(",");
                                } else {
                                    copyMapModalKeyFromArr = new String[]{copyMapModalKeyFrom};
                                }
                                if (copyMapModalKeyTo.contains(",")) {
                                    copyMapModalKeyToArr = copyMapModalKeyTo.split(",");
                                } else {
                                    copyMapModalKeyToArr = new String[]{copyMapModalKeyTo};
                                }

                                // check the length of from and to keys
                                if (copyMapModalKeyFromArr.length == copyMapModalKeyToArr.length) {
                                    // perform copy to
                                    try {
                                        // Pairs are walked by index. For example, with from "a,b"
                                        // and to "x,y", the value at a goes to x and the value at
                                        // b goes to y. If the list lengths differ, nothing is
                                        // copied.
                                        for (int in = 0; in < copyMapModalKeyToArr.length; in++) {
                                            // Despite its name, this variable holds the entry from
                                            // the copyMapModalKeyTo list, which is the key being
                                            // written.
                                            String modalKeyFrom = copyMapModalKeyToArr[in];
                                            // Despite its name, this variable holds the entry from
                                            // the copyMapModalKeyFrom list, which is the key being
                                            // read.
                                            String modalKeyTo = copyMapModalKeyFromArr[in];

                                            // A non-blank plain value is copied as a value. If
                                            // there is none, a JSON object at the source key is
                                            // copied as an object. If neither exists, the target
                                            // is left as it is.
                                            if (domUtils.getValue(modalKeyTo) != null
                                                    && !domUtils.getValue(modalKeyTo).trim().isEmpty()) {
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(
                                                        modalKeyFrom,
                                                        domUtils.getValue(modalKeyTo),
                                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                        ((MZBaseDyActivity) mzContext).templateJSONObject
                                                ).toString();
                                            } else if (domUtils.getJSONValue(modalKeyTo) != null) {
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(
                                                        modalKeyFrom,
                                                        domUtils.getJSONValue(modalKeyTo),
                                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                        ((MZBaseDyActivity) mzContext).templateJSONObject
                                                ).toString();
                                            }

                                        }
                                        // re-init the domUtils
                                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                                    } catch (Exception e) {
                                        // Any failure stops the remaining pairs, but writes
                                        // already made to domObjJSonString are kept; domUtils is
                                        // then not rebuilt inside this step.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    if (hasSwappingModelKeys) {
                        try {
                            // Reads the array stored under swapArrayModelkey from the current
                            // domain string.
                            JSONArray swapArray = MZDomainUtils.getJSONArrValueForKey(
                                    MZDomainUtils.getValueFrmAttrs("swapArrayModelkey", attrArr),
                                    ((MZBaseDyActivity) mzContext).domObjJSonString
                            );

                            // Needs at least two entries. The new array holds only entries 1 and 0
                            // in that order, so [A, B, C] becomes [B, A].
                            if (swapArray != null && swapArray.length() > 1) {
                                JSONArray swappedArray = new JSONArray();
                                swappedArray.put(swapArray.getJSONObject(1));
                                swappedArray.put(swapArray.getJSONObject(0));

                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(
                                        MZDomainUtils.getValueFrmAttrs("swapArrayModelkey", attrArr),
                                        swappedArray.toString(),
                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)
                                ).toString();

                                // Rebuilt so the reset step that follows reads the swapped array.
                                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    if (hasResetModelKeys) {
                        try {
                            // If resetMapModalKeys is missing, split is called on null; the
                            // exception is caught below and printed, and no key is reset.
                            String[] resetMapModalKeysArr = MZDomainUtils.getValueFrmAttrs("resetMapModalKeys", attrArr).split(",");
                            if (resetMapModalKeysArr != null && resetMapModalKeysArr.length > 0) {
                                for (String rstModalKey : resetMapModalKeysArr) {
                                    // Keys ending in "id" or "Id" are reset to null and all other
                                    // keys to an empty string. For example, "customerId,name" sets
                                    // customerId to null and name to "".
                                    if (rstModalKey.endsWith("id") || rstModalKey.endsWith("Id")) {
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(
                                                rstModalKey,
                                                null,
                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                ((MZBaseDyActivity) mzContext).templateJSONObject
                                        ).toString();
                                    } else {
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(
                                                rstModalKey,
                                                "",
                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                ((MZBaseDyActivity) mzContext).templateJSONObject
                                        ).toString();
                                    }
                                }
                            }

                            // re-init the domUtils
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        } catch (Exception e) {
                            // Keys reset before a failure stay reset in domObjJSonString.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Unchecked branch: the clearKeys attribute is applied first, and then "N" is
                    // stored on top of the data that clearing produced.
                    performClearKeys();

                    //update checkbox value to "N"
                    if (((MZBaseDyActivity) mzContext).domObjJSonString != null
                            && domUtils != null) {
                        // Rebuilt because performClearKeys may have replaced the domain string.
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                        try {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(
                                    MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),
                                    "N",
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                    ((MZBaseDyActivity) mzContext).templateJSONObject
                                    ).toString();

                            // Keeps domUtils in step with the stored "N" for the dialog refresh
                            // below, which is given domUtils.
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //reload the section or the activity when configured
                if (MZDomainUtils.getValueFrmAttrs("reloadSection", attrArr) != null && MZDomainUtils.getValueFrmAttrs("reloadSection", attrArr)
                        .equalsIgnoreCase("Y")){
                    // Asks for a section refresh, which only happens when no activity reload is
                    // pending.
                    needUpdate = true;
                }
                if (MZDomainUtils.getValueFrmAttrs("reloadActivity", attrArr) != null &&
                        MZDomainUtils.getValueFrmAttrs("reloadActivity", attrArr)
                                .equalsIgnoreCase("Y")){
                    // Once set, reloadActivity stays true for later toggles as well.
                    reloadActivity = true;
                }
                // Activity reload takes priority over section refresh, and only an
                // MZActivity_Edit_SO host is reloaded.
                if (reloadActivity){
                    if (mzContext instanceof MZActivity_Edit_SO){
                        // The reload gets the current domain string and a summary read from the
                        // offline store, under the meta storage name for SB_NAME followed by
                        // "_META_JSON", parsed with Gson into MZMetaSummary.
                        try {
                            ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)+"_META_JSON"), MZMetaSummary.class),0);
                        } catch (Exception e) {
                            // A failed reload is only logged; the domain string already holds the
                            // toggle's changes.
                            Log.e("Err","MZActivity_Edit_SO after navigating back to summary"+e.toString());
                            Log.e("Err","Exception : "+e.getMessage());
                        }
                    }
                }else  if (needUpdate){
                    // Refreshes the host screen for either activity type, then passes the current
                    // domUtils to any open field group dialogs so they show the updated data.
                    if (mzContext instanceof MZActivity){
                        ((MZActivity)mzContext).updateUI();
                    }else if (mzContext instanceof MZActivity_Edit_SO){
                        ((MZActivity_Edit_SO)mzContext).updateUI();
                    }

                    // Update Field Group Dialog
                    if (mzContext instanceof MZBaseDyActivity){

                        // Each dialog reference is checked for null because a dialog may not be
                        // showing.
                        if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null){
                            ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                        }


                        if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null){
                            ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                        }

                    }

                }


                ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
            }


        });



        // The info icon opens a tooltip with the label's description, anchored to the parent of
        // the checkbox outline view.
        mzcheckbox_lable_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MZSnackbar().showToolTip(mzContext,(View)checkbox_outline_view.getParent() , LocalizationHelper.getInstance().getLabelDescription(fieldObj.getLabel().getCode()));

            }
        });

        // Styling is applied before the enabled state is worked out, so the background changes
        // below are not overwritten by it.
        MZStyleUtils.loadCheckBoxStyle(checkBox);
        // Disable value based on Mode
                if (mzContext instanceof MZBaseDyActivity)
                    if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                        cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                        checkBox.setEnabled(false);
                    } else {

                        cbValueLinearLayout.setBackgroundResource(android.R.color.transparent);
                        checkBox.setEnabled(true);
                    }

                // The editable attribute is ignored when it or its value is null, which leaves the
                // box as the mode set it.
                MZMetaAttrs editableAttr = MZDomainUtils.getAttrFromList("editable", attrArr);
                if (editableAttr != null && editableAttr.getValue() != null) {


                    // When a formula is present, the attribute value chooses how the formula is
                    // read: "Y" enables by default and only disables on a match or a false result,
                    // while "N" disables unless the formula evaluates to false.
                    if (editableAttr.getFormula() != null
                            && !editableAttr.getFormula().isEmpty()) {

                        if (editableAttr.getValue().equalsIgnoreCase("Y")) {
                            String conditionKey = editableAttr.getConditionKey();

                            // When a conditionKey is set, the formula is treated as a path to a
                            // JSON array in the domain data and not as an expression.
                            if (conditionKey != null && !conditionKey.isEmpty()){

                                try {
                                    // The box is disabled if any object in the array has, under
                                    // conditionKey, a value equal to conditionValue, ignoring
                                    // case. For example, with conditionKey "status" and
                                    // conditionValue "CLOSED", one object with status "closed" is
                                    // enough.
                                    JSONArray attrsJsArr = domUtils.getJSArrayValue(editableAttr.getFormula());
                                    if (attrsJsArr != null && attrsJsArr.length() > 0){
                                        for (int i = 0; i < attrsJsArr.length(); i++) {

                                            // for  JSON data available for key

                                            JSONObject obj = attrsJsArr.getJSONObject(i);
                                            // check the value for the conditionKey in each object
                                            if (obj.optString(conditionKey) != null){
                                                // optString returns an empty string when the key is
                                                // missing, so objects without conditionKey are
                                                // compared as "".
                                                if (obj.optString(conditionKey).equalsIgnoreCase(editableAttr.getConditionValue()))  {
                                                    // set checkbox editable false and background disabled colour
                                                    cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                                                    checkBox.setEnabled(false);
                                                }
                                            }
                                        }
                                    }

                                }catch (Exception e){
                                    // A failure while reading the array leaves the box in the
                                    // state the mode gave it.
                                    e.printStackTrace();
                                }

                            }else {

                                // for boolval data available for key
                                EvalListener evalListener = new EvalListener() {
                                    @Override
                                    public void onResult(String result) {
                                        Log.e("ON_RES", result);
                                        // Only a result of "false", ignoring case, disables the
                                        // box; any other result, including null, leaves it
                                        // editable.
                                        if (result != null && result.equalsIgnoreCase("false")) {
                                            // set checkbox editable false and background disabled colour
                                            cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                                            checkBox.setEnabled(false);
                                        }

                                    }

                                    @Override
                                    public void onError(String msg) {
                                        Log.e("ON_ERR", msg);
                                    }
                                };

                                // The formula is trimmed before evaluation.
                                domUtils.evalJSFormula(mzContext, editableAttr.getFormula().trim(), evalListener);

                            }


                        } else if (editableAttr.getValue().equalsIgnoreCase("N")) {
                            // for boolval not available for key
                                EvalListener evalListener = new EvalListener() {
                                    @Override
                                    public void onResult(String result) {
                                        Log.e("ON_RES", result);
                                        // Every result except "false", ignoring case, disables the
                                        // box. "true" disables it, and so do null and any other
                                        // text, such as "1".
                                        if (result != null && result.equalsIgnoreCase("true")) {
                                            // set checkbox editable false and background disabled colour
                                            cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                                            checkBox.setEnabled(false);

                                        } else if (result == null || !result.equalsIgnoreCase("false")) {
                                            // set checkbox editable false and background disabled colour
                                            cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                                            checkBox.setEnabled(false);
                                        }

                                    }

                                    @Override
                                    public void onError(String msg) {
                                        // An evaluation error also disables the box, so the "N"
                                        // case stays locked unless the formula clearly evaluates
                                        // to false.
                                        Log.e("ON_ERR", msg);
                                        // set checkbox editable false and background disabled colour
                                        cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                                        checkBox.setEnabled(false);
                                    }
                                };

                                domUtils.evalJSFormula(mzContext, editableAttr.getFormula().trim(), evalListener);






                        }


                    } else { // formula null or empty

                        // With no formula, "N" (any case) disables the box, while "Y" or any other
                        // value changes nothing.
                        if (!editableAttr.getValue().equalsIgnoreCase("Y")) {

                            if (editableAttr.getValue().equalsIgnoreCase("N")) {
                                // set checkbox editable false and background disabled colour
                                cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                                checkBox.setEnabled(false);
                            }

                        }

                    }


                }

                // The view mode check runs again after the editable rules, so view mode ends with
                // the box disabled.
                if (mzContext instanceof MZBaseDyActivity)
                    if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                        cbValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                        checkBox.setEnabled(false);
                    }

            EvalListener booleanResultListener = new EvalListener() {
                @Override
                public void onResult(String result) {
                    Log.e("ON_RES", result);

                }

                @Override
                public void onError(String msg) {
                    Log.e("ON_ERR", msg);

                }
            };
        return view;
    }

    /**
     * Shows the message stored for this field in the activity's error map, outside view mode only.
     * In view mode, or when the activity has no error map, the error view is not touched.
     */
    private void setErrorMessage() {
        if (mzContext instanceof MZBaseDyActivity){
            if (((MZBaseDyActivity) mzContext).MODE !=  MZBaseDyActivity.VIEW_MODE_CONSTATNT){
                if (((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
                    // The mapModalKey is passed through getUpdatedErrorMapKey, and the error map
                    // is looked up under the key it returns.
                    String removedIndexFromModelKey =  MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));

                    if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(removedIndexFromModelKey)
                            && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(removedIndexFromModelKey) != null){

                            AppMessage appMessage = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(removedIndexFromModelKey);

                            // If the entry exists but has no short description, the error view
                            // keeps whatever visibility it had.
                            if (appMessage != null && appMessage.getShortDesc() != null){
                                // The text colour is looked up in the error severity colour map of
                                // the component style, using the message severity as a string key.
                                String severityColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                                checkbox_error_msg.setText(appMessage.getShortDesc());
                                checkbox_error_msg.setTextColor(Color.parseColor(severityColor));
                                checkbox_error_msg.setVisibility(View.VISIBLE);
                            }

                    } else {
                        // No entry, or a null entry, for this key hides the error line completely.
                        checkbox_error_msg.setVisibility(View.GONE);
                    }
                }
            }
        }

    }


    /**
     * Compares the mapModalKey to the DomainObjMap and sets the value
     * @param map the modal key to look up in the domain object
     * @param checkBox the checkbox to check or uncheck
     */
    private void setValueFromDomainMap(String map, CheckBox checkBox) {

        // A null or blank key leaves the checkbox unchanged.
        if(map != null && map.trim().length() > 0 ) {

            // Reads from the domUtils held at the time of the call, which is the instance passed
            // to the constructor when getView first runs.
            String value = domUtils.getValue(map);

            if(value != null){
                // Only "Y" counts as checked, ignoring case, so "N", "" or any other stored text
                // unchecks the box.
                if(value.equalsIgnoreCase("Y"))
                    checkBox.setChecked(true);
                else
                    checkBox.setChecked(false);
            }
        }

    }

    /**
     * Returns the trimmed value of the first attribute whose name matches key, ignoring case. If
     * no attribute matches, it returns the field's mapModalKey whatever key was asked for.
     */
    public String getValueForKey(String key) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(i).getValue().trim();
                }
            }
        }
        // The same fallback is used when the attribute list is null or empty.
        return fieldObj.getMapModalKey();
    }

    /**
     * Checks the clearKeys attribute of this field
     * and clears the values of those keys in the DOM
     *
     */
    private void performClearKeys() {
        // Runs on uncheck, before "N" is stored. Each listed key is emptied in a way that fits its
        // current type.
        String clearKeysAttr = MZDomainUtils.getValueFrmAttrs("clearKeys", attrArr);

        if (clearKeysAttr != null && !clearKeysAttr.trim().isEmpty()) {
           String[] clearKeysArr = null;
            // A single key with no comma becomes a one-element array. Entries are not trimmed, so
            // spaces after commas stay part of the key.
            if (clearKeysAttr.contains(",")) {
                clearKeysArr = clearKeysAttr.split(",");
            } else {
                clearKeysArr = new String[]{clearKeysAttr};
            }
            if (clearKeysArr != null && clearKeysArr.length > 0) {
                for (int in = 0; in < clearKeysArr.length; in++) {
                    try {
                        // domUtils is rebuilt on every pass so that each key is checked against
                        // the data left by the previous key.
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                        // The type is checked in this order: an array becomes "[]", an object
                        // becomes an empty object, a key ending in "id" or "Id" becomes null, and
                        // anything else becomes "". For example, "items,customerId,name" gives []
                        // for items if it is an array, null for customerId and "" for name.
                        if (domUtils.getJSArrayValue(clearKeysArr[in]) != null) {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(
                                    clearKeysArr[in],
                                    "[]",
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                    ((MZBaseDyActivity) mzContext).templateJSONObject
                            ).toString();
                        } else if (domUtils.getJSONValue(clearKeysArr[in]) != null) {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(
                                    clearKeysArr[in],
                                    new JSONObject(),
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                    ((MZBaseDyActivity) mzContext).templateJSONObject
                            ).toString();
                        } else if (clearKeysArr[in] != null && (clearKeysArr[in].endsWith("id") || clearKeysArr[in].endsWith("Id"))) {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(
                                    clearKeysArr[in],
                                    null,
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                    ((MZBaseDyActivity) mzContext).templateJSONObject
                            ).toString();

                        } else {
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(
                                    clearKeysArr[in],
                                    "",
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                    ((MZBaseDyActivity) mzContext).templateJSONObject
                            ).toString();
                        }
                    } catch (Exception e) {
                        // A failure on one key is printed and the loop goes on to the next key, so
                        // earlier clears are kept.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}

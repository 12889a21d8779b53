package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dynamic form widget for a lookup field; onActivityResult writes values returned by other screens
 * into the activity's domain JSON string and then refreshes the views.
 */
public class MZLookupView extends MZDynamicView {

    EditText lookupEditText;
    AppCompatActivity mzContext;
    private Map<String,MZMetaAttrs> currFieldAttrMap;
    MZDomainUtils domUtils;
    LookupDefn lookupDefnObj;
    boolean isMultiTabLookup;
    ArrayList<LookupDefn> multiLookupDefnList;
    String splitBasedOnLength;
    boolean hasMultiScanItems ;
    boolean isServiceCallWithMultiScan;
    String index;

    /**
     * Applies the results of the lookup search, barcode scan, location and order import screens
     * to the domain data and refreshes the screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is a separate result path: 1224 lookup search, 1006 barcode scan,
        // 11054 location search and 31127 imported order items. The codes must match the ones used
        // when the screens were started.
        if(requestCode == 1224) {
            // lookup search result
            if (mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity)mzContext).curLookupView = null;
            }
            // The curLookupView reference above is cleared even on cancel, so a cancelled search
            // still releases this view.
            if (resultCode == Activity.RESULT_OK) {
                // Selected item JSON from the result extras
                String name = data.getStringExtra("item_selected");

                // The selected item is parsed as a HomeList, and only its attribute name/value
                // pairs are used below.
                Attributes[] attrs = new Gson().fromJson(name, HomeList.class).getAttributes();
                // Single-definition path. Combined keys are applied first, then the per-attribute
                // mappings, then onSelection/action. Each step reads domObjJSonString as left by
                // the step before it.
                if (lookupDefnObj != null && !isMultiTabLookup) {
                    if (lookupDefnObj.getCombinedKeys() != null && lookupDefnObj.getCombinedKeys().getCombinedAttributes() != null && !lookupDefnObj.getCombinedKeys().getCombinedAttributes().isEmpty()) {
                        String combinedAttributes = lookupDefnObj.getCombinedKeys().getCombinedAttributes();
                        // The combined attribute list is comma-separated, and its order sets the
                        // order of the parts in the joined value.
                        String[] combinedAttrsArray = combinedAttributes.split(",");
                        if (combinedAttrsArray != null && combinedAttrsArray.length > 0) {
                            String combinedAttrValue = "";
                            // This loop index shadows the index field, which is used only for the
                            // order import below.
                            for (int index = 0; index < combinedAttrsArray.length; index++) {
                                String combinedAttrKey = combinedAttrsArray[index];
                                if (isAttrKeyPresent(combinedAttrKey, attrs)) {
                                    for (Attributes attrObj : attrs) {
                                        if (combinedAttrKey.equalsIgnoreCase(attrObj.getName())) {
                                            if (attrObj.getValue() != null && !attrObj.getValue().isEmpty()) {
                                                // The separator is added only when the attribute is
                                                // not the first in the list. If the first attribute
                                                // is missing or empty, the result starts with the
                                                // separator; for "a,b" with '-' and only b set, it
                                                // gives "-b".
                                                if (index != 0) {
                                                    combinedAttrValue = combinedAttrValue + lookupDefnObj.getCombinedKeys().getSeperationCharacter() + attrObj.getValue();
                                                } else {
                                                    combinedAttrValue = attrObj.getValue();
                                                }
                                                // The value was used, so the search for this key
                                                // ends at the first matching name.
                                                break;
                                            }
                                            // A matching name with an empty value also ends the
                                            // search, so a later attribute with the same name is
                                            // never checked.
                                            break;
                                        }
                                    }
                                }

                            }
                            // After the trim, a combined value with no parts writes an empty
                            // string to the model key.
                            if (combinedAttrValue != null) {
                                combinedAttrValue = combinedAttrValue.trim();
                            }
                            try {
                                ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(lookupDefnObj.getCombinedKeys().getMapModlKey(), combinedAttrValue,
                                        new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
                            } catch (JSONException e) {
                                // On a parse failure the domain string keeps its earlier value,
                                // and the refresh below still runs.
                                e.printStackTrace();
                            }
                            if(mzContext instanceof MZActivity){
                                ((MZActivity)mzContext).updateUI();
                            }else if(mzContext instanceof MZActivity_Edit_SO){
                                ((MZActivity_Edit_SO) mzContext).updateUI();
                            }
                            updateDialog();
                            // The helper is rebuilt from the new JSON so that the later mappings
                            // read current data.
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                        }
                    }
                    // For each mapping, the first attribute whose name matches is copied. Without
                    // such an attribute the fixed modelValue is written, and without that an empty
                    // string, so the key is always overwritten.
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
                                // The helper is rebuilt once per mapping so that each later write
                                // starts from the latest JSON.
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
                    // When onSelection or action is configured, no refresh happens here, and the
                    // UI is updated only by those handlers.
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
                            // In the edit activity, updateUI is skipped while a field group dialog
                            // is open, and updateDialog below refreshes that dialog instead.
                            if(((MZActivity_Edit_SO)mzContext).showingFieldGroupDialog == null && ((MZActivity_Edit_SO)mzContext).showingFGFieldGroupDialog == null) {
                                ((MZActivity_Edit_SO) mzContext).updateUI();
                            }
                        }
                        updateDialog();
                    }
                } else if(isMultiTabLookup && multiLookupDefnList != null && data != null && data.hasExtra("SELECTED_LOOKUP_TAB_ITEM")
                        && data.getStringExtra("SELECTED_LOOKUP_TAB_ITEM") != null){
                    // Multi-tab path: the chosen tab carries its own lookup definition. It is read
                    // both as a typed object and as a raw map, so the mapModelKeys below come from
                    // the raw JSON.
                    LookupTabItem selectedLookTabObj = new Gson().fromJson(data.getStringExtra("SELECTED_LOOKUP_TAB_ITEM"), LookupTabItem.class);
                    LookupDefn curLookDefObj = selectedLookTabObj.getCurLookupDefn();
                    try {

                        JSONObject jsonObject = new JSONObject(data.getStringExtra("SELECTED_LOOKUP_TAB_ITEM"));
                        // A LinkedHashMap result is taken to mean the definition came through as a
                        // generic map. Any other shape, or a parse error, falls back to
                        // performOldApproach.
                        Object oj = domUtils.getAttribute(jsonObject, "curLookupDefn");

                        if(oj != null){
                            if(oj instanceof LinkedHashMap){
                                LinkedHashMap<Object, Object> itemMap = (LinkedHashMap) oj;
                                // If the definition has no "mapModelKeys" entry this is null, and
                                // the loop below throws.
                                List<LinkedHashMap<Object, Object>> mapModelKeys = (List)itemMap.get("mapModelKeys");
                                int  attrsSize = attrs.length ;
                                for(int i =0;i < attrsSize; i++){
                                    Attributes attrObj = attrs[i];
                                    for(LinkedHashMap<Object, Object> mapModelKeyItem : mapModelKeys){
                                        // containsValue matches the attribute name against any
                                        // value in the mapping entry, not only attrKey, so a
                                        // modelKey equal to the name also matches.
                                        if(mapModelKeyItem.containsValue(attrObj.getName())) {
                                            Object modelKey = mapModelKeyItem.get("modelKey");
                                            Object modelValue = mapModelKeyItem.get("modelValue");
                                            // Only the first branch can run safely. When modelKey
                                            // is null, the other branches call toString on it and
                                            // throw a NullPointerException, which the
                                            // JSONException handler does not catch.
                                            if (modelKey != null) {
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(modelKey.toString(), attrObj.getValue(),
                                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                            }else if (modelValue != null) {
                                                ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(modelKey.toString(), modelValue.toString(),
                                                        new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString),((MZBaseDyActivity)mzContext).templateJSONObject).toString();
                                                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
                                            } else {
                                                ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(modelKey.toString(), "",
                                                        new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
                                            }
                                            // Each attribute is written by its first matching
                                            // mapping only.
                                            break;
                                        }
                                    }
                                }
                                // The shared helper and the activity's copy are brought up to date
                                // before dialogs redraw, so the dialogs show the new values.
                                domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity)mzContext).domObjJSonString);
                                ((MZBaseDyActivity)mzContext).domUtils = domUtils;
                                if (mzContext instanceof MZBaseDyActivity) {
                                    if (((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null) {
                                        ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                                    }
                                    if (((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null) {
                                        ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                                    }
                                    // The presence check uses the raw map, but the handler is
                                    // passed from the typed definition.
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
                    // Multi-scan: one code holds two values, written to modelKeyBeforeDot and
                    // modelKeyAfterDot. If a split length is set and the code has no '.', it is
                    // split at that length; otherwise it is split on '.'.
                    if(hasMultiScanItems && barcodeString != null){
                        String[] barcodeStringsArray = null;
                        if(splitBasedOnLength != null && !splitBasedOnLength.isEmpty() && !barcodeString.contains(".")){
                            try{
                                int lengthOfBarcode = Integer.parseInt(splitBasedOnLength);
                                // For example, with a length of 4, "ABCD123" becomes "ABCD" and
                                // "123". A code no longer than the length is shown as it is, and
                                // nothing is written to the model.
                                if(barcodeString.length() > lengthOfBarcode){
                                    barcodeStringsArray = new String[2];
                                    barcodeStringsArray[0] = barcodeString.substring(0, lengthOfBarcode);
                                    barcodeStringsArray[1] = barcodeString.substring(lengthOfBarcode);
                                }else {
                                    lookupEditText.setText(barcodeString);
                                }
                            }catch (Exception e){
                                // A length that is not a number is only logged, so the array stays
                                // null and nothing is written.
                                e.printStackTrace();
                            }
                        }else {
                            // Codes with a '.' always split on the dot, even when a split length
                            // is set. Only the first two parts are used.
                            barcodeStringsArray = barcodeString.split("\\.");
                        }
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
                            // With a service call configured, onSelection does the refresh;
                            // otherwise the views are refreshed here.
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
                        // Single-value scan: the text goes into the field, and an action or
                        // refresh follows as for a lookup result.
                        lookupEditText.setText(barcodeString);
                        // A multi-tab lookup with no definition yet takes one from the list, and
                        // it stays set for later scans.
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
                } else if (resultCode == 0) {
                    // scan cancelled or failed
                    String failure = data.getStringExtra("failure");
                    // A result code of 0 is Activity.RESULT_CANCELED; the failure text comes from
                    // the scan screen's extras.
                    Toast.makeText(mzContext, failure, Toast.LENGTH_SHORT).show();

                }
                ((MZBaseDyActivity)mzContext).isDataChangeDetected = true;
            }
        }else if(requestCode == 11054) {
            // location search result
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                    && data.getExtras().containsKey("LOCATION_DETAILS")
                    && data.getExtras().getString("LOCATION_DETAILS") != null) {
                // The field shows the first localized name. get(0) throws on an empty list, and
                // the catch here does not handle it.
                BusinessEntity businessEntity = new Gson().fromJson(data.getStringExtra("LOCATION_DETAILS"), BusinessEntity.class);
                if (businessEntity != null && businessEntity.getIntl() != null && businessEntity.getIntl().get(0) != null && businessEntity.getIntl().get(0).getName() != null) {
                    lookupEditText.setText(businessEntity.getIntl().get(0).getName());
                    if (lookupDefnObj != null && lookupDefnObj.getMapModelKeys() != null && lookupDefnObj.getMapModelKeys().size() > 0) {
                        if (data != null && data.getStringExtra("LOCATION_DETAILS") != null) {
                            try {
                                boolean isMapModelKeyPresent = false;
                                // The response is wrapped in its own helper so that responseKey
                                // paths are resolved against the location, not the domain.
                                MZDomainUtils domUtil = MZDomainUtils.getInstance(new JSONObject(data.getStringExtra("LOCATION_DETAILS")).toString());
                                for(MapModelKeyObj mapModelKeyObj :lookupDefnObj.getMapModelKeys()){
                                    String key = mapModelKeyObj.getResponseKey();
                                    // Each response key is tried as a string, then as an object,
                                    // then as an array, and the first one that is non-null decides
                                    // how it is written.
                                    if(domUtil.getValue(key) != null) {
                                        String value = domUtil.getValue(key);
                                        try {
                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKeyObj.getModelKey(), value,
                                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                            isMapModelKeyPresent = true;
                                            // The helper is rebuilt only after string writes;
                                            // later reads use the helper as it stood before object
                                            // and array writes.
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
                                        // Conditional array mapping: pick the element whose
                                        // conditionKey value equals conditionValue, ignoring case.
                                        // If none matches, use the first element; with no element
                                        // at all, write an empty object.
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
                                                // With an empty array, a template array under
                                                // "NONE"/"SELF" is reset to the template's copy, and
                                                // a template object is cleared to {}. The write at
                                                // the next step still applies.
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

                                            // When no element matches, the first element is used.
                                            if(conditionJSObject == null && jsArrValue.optJSONObject(0) !=null) {
                                                conditionJSObject = jsArrValue.getJSONObject(0);
                                            }

                                            try {
                                            if(conditionJSObject == null) {
                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKeyObj.getModelKey(), new JSONObject("{}"),
                                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                                            } else {
                                                if(mapModelKeyObj.getConditionResponseKey() != null) {
                                                    // "NONE" and "SELF" store the whole element: wrapped
                                                    // in an array if the template holds an array there,
                                                    // or else as an object. Any other value selects that
                                                    // child object of the element.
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
                                            // Without condition keys, the whole array is copied to
                                            // the model key.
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
                                // Nothing is refreshed unless at least one response key was found
                                // and written.
                                if(isMapModelKeyPresent){
                                    if(lookupDefnObj.getAction() != null){
                                        performAction(lookupDefnObj.getAction());
                                    }else {
                                        if(mzContext instanceof MZBaseDyActivity){
                                            ((MZBaseDyActivity)mzContext).updateUI();
                                        }
                                        if (mzContext instanceof MZBaseDyActivity) {
                                            // Dialogs are redrawn only while they are showing and
                                            // bound to a current field group.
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
        } else if (requestCode == 31127) {
            // imported order items result
            if (resultCode == Activity.RESULT_OK) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<PurchaseOrderItem>>(){}.getType();
                List<PurchaseOrderItem> orderItems = gson.fromJson(data.getStringExtra("importOrders"), type);
                // A missing "id" extra defaults to 0, and autoboxing means this value is never
                // null.
                Long selectedPONumber = data.getLongExtra("id",0);
                if(orderItems != null && orderItems.size() > 0){
                    try{
                        JSONObject domObjJSON = domUtils.domainJSON;
                        if(domObjJSON != null && domObjJSON.has("orderItems") ){
                            JSONArray orderItemsJSONArr = domObjJSON.getJSONArray("orderItems");
                            // Merging happens only when more than one item already exists.
                            // Otherwise the imported list replaces orderItems outright.
                            if(orderItemsJSONArr.length() > 1){
                                List<PurchaseOrderItem> itemList = (List<PurchaseOrderItem>) domUtils.getAttribute(domObjJSON, "orderItems");
                                // The imported items are inserted at the position held in the
                                // index field. A non-numeric or out-of-range index throws an
                                // exception that the JSONException handler does not catch.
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

                // lookupDefnObj is dereferenced without a null check here.
                if(selectedPONumber != null && lookupDefnObj.getMapModelKeys() != null){
                    String purchaseOrderNoKey = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "mapModalKey");
                    try {
                        ((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(purchaseOrderNoKey, selectedPONumber.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // On every result for this request, OK or not, the metadata is reloaded from offline
            // storage and the whole UI is rebuilt from the current domain JSON.
            MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class);
            ((MZBaseDyActivity)mzContext).updateAndReloadUI(((MZBaseDyActivity)mzContext).domObjJSonString, metaSummary, 0);
        }
    }
}

package com.selvimex.dywidgets;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.LookupParam;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.smartlink.LinkResolver;
import com.selvimex.uimodel.MZMetaAttrs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lookup view. Builds lookup search requests and starts the lookup result screens,
 * and replaces index placeholders in model keys and formulas.
 */
public class MZLookupView extends MZDynamicView {
    AppCompatActivity mzContext;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    EditText lookupEditText;
    private String useEntityDefination;
    private String isSearchEntityResults;
    String index;
    String repeatedIndex;
    private Map<String, MZMetaAttrs> currFieldAttrMap;
    private boolean enableAMPMFormat;
    String entityType;
    /**
     * Replaces the index placeholders in every map model key in place, so the definition object
     * itself is changed. The method throws if the definition or its key list is null, and the
     * message names the lookup from the field attributes.
     */
    private void updaateLookupDefnWithIndexes(LookupDefn m_lookupDefnObj) throws UIException {
        if (m_lookupDefnObj == null)
            throw new UIException("m_lookupDefnObj cannot be null for " + MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "lookUpName"));
        else {
            if (m_lookupDefnObj.getMapModelKeys() == null)
                throw new UIException("mapModelKeys cannot be null for " + MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "lookUpName"));
            else {
                List<MapModelKeyObj> mapModelKeys = m_lookupDefnObj.getMapModelKeys();
                for (MapModelKeyObj ob : mapModelKeys) {
                    // "[index]" is replaced before "[repetableIndex]". Each replacement is wrapped
                    // in brackets, so index 2 turns "items[index].x" into "items[2].x".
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
                    // The key is looked up in the session info, which is first serialised to JSON
                    // with Gson.
                    String jsArrValue = MZDomainUtils.getValueForKey(lookupParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
                    searchRequestAttribute.setValue(jsArrValue);
                } else if (lookupParam.getModelObject() != null &&
                        lookupParam.getModelObject().equalsIgnoreCase("self")) {
                    // This merging applies only to the "master_LocationCd" parameter when it has a
                    // non-empty multipleMapModelKeys. Every other "self" parameter reads a single
                    // model key.
                    if (lookupParam.getParamName().equalsIgnoreCase("master_LocationCd") && lookupParam.getMultipleMapModelKeys() != null && !lookupParam.getMultipleMapModelKeys().isEmpty()) {
                        String multipleMapModelKeys = lookupParam.getMultipleMapModelKeys();
                        String email = null;
                        if (multipleMapModelKeys != null && !multipleMapModelKeys.isEmpty()) {
                            // Each comma-separated key names a JSON array in the model. Every
                            // "email" across all the arrays is collected into one comma-separated
                            // string, in key order and then in array order.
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
                        // When both the emails and the model value exist, they are joined with a
                        // comma and the model value goes last. For example, "a@x,b@x" and "L1"
                        // become "a@x,b@x,L1".
                        if (email != null && !email.isEmpty() && value != null) {
                            email = email + "," + value;
                        } else if (email == null || value != null) {
                            email = value;
                        }
                        // The value is set only when something was found. Otherwise the attribute
                        // keeps the value it had before this branch.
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
                    // The session default replaces the value only when the value is non-null and
                    // is either blank or the text "NULL" after trimming. A null value is left as
                    // it is.
                    if (searchRequestAttribute.getValue() != null && (searchRequestAttribute.getValue().trim().length() <= 0 || searchRequestAttribute.getValue().trim().equalsIgnoreCase("NULL"))) {
                        if (lookupParam.getDefaultParamValue().startsWith("userSession")) {
                            // The "userSession." prefix is removed so the rest of the path can be
                            // looked up in the session info, which is serialised to JSON first.
                            JSONArray jsonArrValueForKey = MZDomainUtils.getJSONArrValueForKey(lookupParam.getDefaultParamValue().replace("userSession.", ""), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
                            if (jsonArrValueForKey != null && jsonArrValueForKey.length() > 0) {
                                String jsonData = "";
                                // The values found under defaultParamWithKey in each array element
                                // are joined with no separator. For example, "A" and "B" become
                                // "AB".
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

                // This runs after the session default, so it only fills a value that is still
                // exactly empty. A null value or a value made only of whitespace is not replaced.
                if (searchRequestAttribute.getValue() != null && searchRequestAttribute.getValue().isEmpty() && lookupParam.getDefaultValue() != null) {
                    // "sessionDefaultBrand" means the user's trimmed default brand code is used.
                    // If there is no such code, the value stays empty, and the literal text is
                    // never sent.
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
                // The append check runs after all the defaults have been applied, so the suffix is
                // added to the final value.
                if (lookupParam.getAppendFormula() != null && !lookupParam.getAppendFormula().isEmpty()) {
                    // The "[index]" and "[repetableIndex]" placeholders must be replaced before
                    // evaluation so that the formula points at this row's model entries.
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
            if(m_selLookupDefnObj.getLinkResolverData()!=null&&!m_selLookupDefnObj.getLinkResolverData().trim().isEmpty()) {
                // With "SELF", the link resolver carries the whole JSON string of the screen's
                // domain object as its data.
                if (m_selLookupDefnObj.getLinkResolverData().equalsIgnoreCase("SELF")) {
                    LinkResolver lr = new LinkResolver();
                    lr.setType(m_selLookupDefnObj.getLinkResolverType());
                    lr.setData(((MZBaseDyActivity) mzContext).domObjJSonString);
                    searchRequest.setLinkResolver(lr);
                }
            }
            // This is applied after the "SELF" resolver data, so when both are configured, this
            // resolver replaces the earlier one on the request.
            if(m_selLookupDefnObj.getLinkResolver()!=null){
                ArrayList<LookupParam> lookupParams = m_selLookupDefnObj.getLinkResolver();
                if(lookupParams!=null){
                    LinkResolver lr = new LinkResolver();
                    for(LookupParam lp: lookupParams){
                        // Only a "type" entry with the model object "NONE" and a "data" entry with
                        // "SELF" fill the resolver. Other entries are ignored.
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
            // When there is no definition or it has no parameters, an empty entity name and an
            // empty attribute list are still sent to the results screen.
            searchRequest.setEntityName("");
        }
        searchRequest.setAttributes(searchRequestAttributes);

        // Open Results Window
        Intent lookupResultDisplayIntent;
        ((MZBaseDyActivity) mzContext).selLookupDefnObj = m_selLookupDefnObj;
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
        // These flags are put in the bundle only when they are "Y", ignoring case and surrounding
        // whitespace. The receiving screen sees them as absent otherwise.
        if (useEntityDefination != null && !useEntityDefination.trim().isEmpty() && useEntityDefination.trim().equalsIgnoreCase("Y")) {
            bundle.putBoolean("useEntityDefination", true);
        }
        if (isSearchEntityResults != null && !isSearchEntityResults.trim().isEmpty() && isSearchEntityResults.trim().equalsIgnoreCase("Y")) {
            bundle.putBoolean("isSearchEntityResults", true);
        }
        // The definition's own display keys take precedence. The bundled asset layout is used only
        // when there are none.
        String lookupDisplayJson=null;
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
        // "locatorsearch" takes precedence over the multi-add section, and only one screen is
        // started. The locator result comes back under request code 11054, and the normal lookup
        // under 1224.
        if(isSearch != null && isSearch.equalsIgnoreCase("Y")){
            String intentProperty = Utils.getInstance().getIntentProperty(mzContext, "SERVICE_LOCATOR");
            Intent intent = new Intent(intentProperty);
            // Setting the package limits the implicit intent resolved from "SERVICE_LOCATOR" to
            // this app.
            intent.setPackage(mzContext.getPackageName());
            intent.putExtras(bundle);
            mzContext.startActivityForResult(intent,11054);
        }else if(MZDomainUtils.getValueFrmAttrs("IsMultiAddItemsSection",attrArr) != null
                && MZDomainUtils.getValueFrmAttrs("IsMultiAddItemsSection",attrArr).equalsIgnoreCase("Y")){
            // In a multi-add section the lookup intent built above is not started.
            openOrderForImport();
        } else {
            mzContext.startActivityForResult(lookupResultDisplayIntent,
                    1224);
        }
    }

    /**
     * Returns the formula with both placeholders filled in. A null input is returned as null.
     */
    private String updateFomulaForIndices(String appendFormula) {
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
        // The bundle is created first because the entity name is put into it while the parameters
        // are being read.
        Bundle bundle = new Bundle();
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();

        if (m_selLookupDefnObj != null && m_selLookupDefnObj.getLookUpParams() != null) {

            ArrayList<LookupParam> lookUpParams = m_selLookupDefnObj.getLookUpParams();
            // In this variant there is no "CURRENT_DATE" key, no session default and no exclusion
            // formula, so every parameter is added.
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
        // This variant reads from "importlookup.db", while the single lookup reads from
        // "registration.db".
        bundle.putString("dbName", "importlookup.db");
        bundle.putString("entityType",entityType);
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
            // Both paths in this variant use request code 1224, including the locator path.
            mzContext.startActivityForResult(intent, 1224);
        }else {
            mzContext.startActivityForResult(lookupResultDisplayIntent, 1224);
        }
    }

}

/*
 * Holds the settings of one catalog definition as plain properties: a service URL with its
 * parameters and post body, filter and append keys, key-mapping arrays, lookup replacements, UI
 * actions, a dropdown action and a selection definition. No method computes one property from
 * another. Each getter returns its field as stored, and each setter replaces it. No constructor is
 * declared, so every property starts null until it is set.
 */
package com.selvimex.common;

import java.util.ArrayList;

import org.json.JSONObject;

public class CatalogDefn {

    /**
     * Arrays are stored by reference, so changing elements of the array passed to the setter also
     * changes what the getter returns.
     */
    private MapModelKeyObj[] updateModalKeys;

    private DropdownAction action;

    public MapModelKeyObj[] getUpdateModalKeys() {
        return updateModalKeys;
    }

    public void setUpdateModalKeys(MapModelKeyObj[] updateModalKeys) {
        this.updateModalKeys = updateModalKeys;
    }

    public ArrayList<LookupParam> getReplaceKeys() {
        return replaceKeys;
    }

    public void setReplaceKeys(ArrayList<LookupParam> replaceKeys) {
        this.replaceKeys = replaceKeys;
    }

    /**
     * Declared without an access modifier, as are uiAction and onSelection, so code in the same
     * package can read or replace them without the accessors.
     */
    ArrayList<LookupParam> replaceKeys;

    ArrayList<UIActionItem> uiAction;

    public ArrayList<UIActionItem> getUiaction() {
        return uiAction;
    }

    public void setUiaction(ArrayList<UIActionItem> uiAction) {
        this.uiAction = uiAction;
    }

    /**
     * Kept as a single string that this class never splits or parses; the same holds for
     * includeKeys.
     */
    private String excludeKeys;


    public String getExcludeKeys() {
        return excludeKeys;
    }

    public void setExcludeKeys(String excludeKeys) {
        this.excludeKeys = excludeKeys;
    }

    private String filterModelKey;

    public String getFilterModelKey() {
        return filterModelKey;
    }

    public void setFilterModelKey(String filterModelKey) {
        this.filterModelKey = filterModelKey;
    }

    public String getFilterModelObject() {
        return filterModelObject;
    }

    public void setFilterModelObject(String filterModelObject) {
        this.filterModelObject = filterModelObject;
    }

    private String filterModelObject;

    SelctionDefn onSelection;

    public SelctionDefn getOnSelection() {
        return onSelection;
    }

    public void setOnSelection(SelctionDefn onSelection) {
        this.onSelection = onSelection;
    }

    private String filterKey;


    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    private String appendAt;


    public String getAppendAt() {
        return appendAt;
    }

    public void setAppendAt(String appendAt) {
        this.appendAt = appendAt;
    }

    /**
     * Follows the same reference rule as the key arrays: the array passed in is stored, not
     * copied.
     */
    private ServiceParams[] serviceParams;
    public ServiceParams[] getServiceParams() {
        return serviceParams;
    }

    public void setServiceParams(ServiceParams[] serviceParams) {
        this.serviceParams = serviceParams;
    }

    /**
     * Stored unchanged; this class does not validate the URL or join it with serviceParams.
     */
    private String serviceURL;


    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    private String catalogType;

    public String getCatalogType() {
        return catalogType;
    }

    public void setCatalogType(String catalogType) {
        this.catalogType = catalogType;
    }

    private String xrefType;

    public String getXrefType() {
        return xrefType;
    }

    public void setXrefType(String xrefType) {
        this.xrefType = xrefType;
    }

    /**
     * The post body exists both as this JSONObject and as the string postJSONStr; the two are set
     * separately and nothing here keeps them in step.
     */
    private JSONObject postBody;

    public JSONObject getPostBody() {
        return postBody;
    }

    public void setPostBody(JSONObject postBody) {
        this.postBody = postBody;
    }

    public DropdownAction getAction() {
        return action;
    }

    public void setAction(DropdownAction action) {
        this.action = action;
    }

    private String appendMapModelKey;

    public String getAppendMapModelKey() {
        return appendMapModelKey;
    }

    public void setAppendMapModelKey(String appendMapModelKey) {
        this.appendMapModelKey = appendMapModelKey;
    }



    private String appendMapModelObject;

    public String getAppendMapModelObject() {
        return appendMapModelObject;
    }

    public void setAppendMapModelObject(String appendMapModelObject) {
        this.appendMapModelObject = appendMapModelObject;
    }




    /**
     * Unlike replaceKeys, which is a list, these keys are held as an array, so their count is
     * fixed once set.
     */
    private MapDropDownKey[] mapDropDownKeys;

    public MapDropDownKey[] getMapDropDownKeys() {
        return mapDropDownKeys;
    }

    public void setMapDropDownKeys(MapDropDownKey[] mapDropDownKeys) {
        this.mapDropDownKeys = mapDropDownKeys;
    }

    private String includeKeys;

    public String getIncludeKeys() {
        return includeKeys;
    }

    public void setIncludeKeys(String includeKeys) {
        this.includeKeys = includeKeys;
    }

    private String postJSONStr;

    public String getPostJSONStr() {
        return postJSONStr;
    }

    public void setPostJSONStr(String postJSONStr) {
        this.postJSONStr = postJSONStr;
    }
}

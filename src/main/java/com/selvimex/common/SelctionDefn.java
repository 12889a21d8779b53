/*
 * Mutable settings holder with no logic: string settings for a service type, URL, post body, error
 * map key and related keys sit beside a ServiceParams array, a LookupParam list and two
 * MapModelKeyObj lists, each reached through a getter and setter. Getters return the stored
 * references, so a caller that edits a returned list or array edits this object.
 */
package com.selvimex.common;

import java.util.ArrayList;

public class SelctionDefn {

    private String xrefType;
    private String serviceType;
    private String clearKeysOnDropDownChange;
    private String serviceURL;
    /**
     * Declared with C-style array brackets; it is a plain array and stays null until set.
     */
    private ServiceParams serviceParams[];
    /**
     * The list fields have package access, so classes in this package can read them without the
     * getters.
     */
    ArrayList<LookupParam> replaceKeys;
    private String errMapKey;
    private String postBody;
    public ArrayList<MapModelKeyObj> getPreUpdateModelKeys() {
        return preUpdateModelKeys;
    }

    public void setPreUpdateModelKeys(ArrayList<MapModelKeyObj> preUpdateModelKeys) {
        this.preUpdateModelKeys = preUpdateModelKeys;
    }

    ArrayList<MapModelKeyObj> mapModelKeys;
    ArrayList<MapModelKeyObj> preUpdateModelKeys;


    public String getErrMapKey() {
        return errMapKey;
    }

    public void setErrMapKey(String errMapKey) {
        this.errMapKey = errMapKey;
    }
    public ArrayList<LookupParam> getReplaceKeys() {
        return replaceKeys;
    }

    public void setReplaceKeys(ArrayList<LookupParam> replaceKeys) {
        this.replaceKeys = replaceKeys;
    }

    public ArrayList<MapModelKeyObj> getMapModelKeys() {
        return mapModelKeys;
    }

    public void setMapModelKeys(ArrayList<MapModelKeyObj> mapModelKeys) {
        this.mapModelKeys = mapModelKeys;
    }

    public ServiceParams[] getServiceParams() {
        return serviceParams;
    }

    public void setServiceParams(ServiceParams[] serviceParams) {
        this.serviceParams = serviceParams;
    }

   public String getXrefType() {
        return xrefType;
    }

    public void setXrefType(String xrefType) {
        this.xrefType = xrefType;
    }
    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
    public String getClearKeysOnDropDownChange() {
        return clearKeysOnDropDownChange;
    }

    /**
     * The setter is spelled with a lower-case c while the getter uses an upper-case C; callers
     * must use this exact name.
     */
    public void setclearKeysOnDropDownChange(String clearKeysOnDropDownChange) {
        this.clearKeysOnDropDownChange = clearKeysOnDropDownChange;
    }
public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }
public String getPostBody() {
        return postBody;
    }

    public void setPostBody(String postBody) {
        this.postBody = postBody;
    }
}

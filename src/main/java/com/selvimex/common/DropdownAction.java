/*
 * Carries the settings for one dropdown selection action: an action type, a service URL with its
 * parameters, the model keys to map, the model keys to reset, and metadata attributes. The class
 * only stores and returns these values. Each setter keeps the list reference it is given and makes
 * no copy of it.
 */
package com.selvimex.common;

import com.selvimex.uimodel.MZMetaAttrs;

import java.util.ArrayList;

/**
 * Pojos the dropdown actions for dropdown selection.
 */

public class DropdownAction {

    /**
     * None of these lists get a default value, so each getter returns null until its setter has
     * been called.
     */
    private ArrayList<MapModelKeyObj> mapModelKeys;
    private ArrayList<ServiceParams> serviceParams;
    private String actionType;
    private String serviceURL;

    private ArrayList<ResetMapModalObj> resetModalKeys;
    private ArrayList<MZMetaAttrs> attrs;

    public ArrayList<MZMetaAttrs> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<MZMetaAttrs> attrs) {
        this.attrs = attrs;
    }

    public ArrayList<ResetMapModalObj> getResetModalKeys() {
        return resetModalKeys;
    }

    public void setResetModalKeys(ArrayList<ResetMapModalObj> resetModalKeys) {
        this.resetModalKeys = resetModalKeys;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public ArrayList<MapModelKeyObj> getMapModelKeys() {
        return mapModelKeys;
    }

    public void setMapModelKeys(ArrayList<MapModelKeyObj> mapModelKeys) {
        this.mapModelKeys = mapModelKeys;
    }

    public ArrayList<ServiceParams> getServiceParams() {
        return serviceParams;
    }

    public void setServiceParams(ArrayList<ServiceParams> serviceParams) {
        this.serviceParams = serviceParams;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }
}

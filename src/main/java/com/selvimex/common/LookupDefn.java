/*
 * Mutable holder for one lookup's settings: entity name, service URL, parameter lists, display and
 * combined keys, three model-key lists, an action, a selection definition, a title and
 * link-resolver data. It checks and computes nothing. Every getter returns the exact reference
 * last set, or null if none was set, so changing a returned list changes this object.
 */
package com.selvimex.common;

import java.util.ArrayList;

public class LookupDefn {
    /**
     * Every field except displayKeys and action has package access, so classes in
     * com.selvimex.common can read or change it without the setters.
     */
    String entityName;
    /**
     * lookUpParams and linkResolver hold the same element type, LookupParam, but are separate
     * lists; setting one leaves the other as it was.
     */
    ArrayList<LookupParam> lookUpParams;
    String serviceURL;
    private DisplayKeys displayKeys;
    /**
     * mapModelKeys, BEMapModalKeys and removeMapModelKeys are independent lists of the same
     * element type, and each stays null until its own setter runs.
     */
    ArrayList<MapModelKeyObj> mapModelKeys;
    ArrayList<MapModelKeyObj> BEMapModalKeys;
    ArrayList<LookupParam> linkResolver;
    CombinedKeys combinedKeys;
    ArrayList<MapModelKeyObj> removeMapModelKeys;

    public ArrayList<MapModelKeyObj> getRemoveMapModelKeys() {
        return removeMapModelKeys;
    }

    public void setRemoveMapModelKeys(ArrayList<MapModelKeyObj> removeMapModelKeys) {
        this.removeMapModelKeys = removeMapModelKeys;
    }

    public CombinedKeys getCombinedKeys() {
        return combinedKeys;
    }

    public void setCombinedKeys(CombinedKeys combinedKeys) {
        this.combinedKeys = combinedKeys;
    }

    public ArrayList<MapModelKeyObj> getBEMapModalKeys() {
        return BEMapModalKeys;
    }

    public void setBEMapModalKeys(ArrayList<MapModelKeyObj> BEMapModalKeys) {
        this.BEMapModalKeys = BEMapModalKeys;
    }

    public ArrayList<LookupParam> getLinkResolver() {
        return linkResolver;
    }

    public void setLinkResolver(ArrayList<LookupParam> linkResolver) {
        this.linkResolver = linkResolver;
    }

    public DropdownAction getAction() {
        return action;
    }

    public void setAction(DropdownAction action) {
        this.action = action;
    }

    /**
     * Declared below its accessors, which Java allows; like every field here it starts null.
     */
    private DropdownAction action;

    public SelctionDefn getOnSelection() {
        return onSelection;
    }

    public void setOnSelection(SelctionDefn onSelection) {
        this.onSelection = onSelection;
    }

    SelctionDefn onSelection;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public ArrayList<LookupParam> getLookUpParams() {
        return lookUpParams;
    }

    public void setLookUpParams(ArrayList<LookupParam> lookUpParams) {
        this.lookUpParams = lookUpParams;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    public DisplayKeys getDisplayKeys() {
        return displayKeys;
    }

    public void setDisplayKeys(DisplayKeys displayKeys) {
        this.displayKeys = displayKeys;
    }

    public ArrayList<MapModelKeyObj> getMapModelKeys() {
        return mapModelKeys;
    }

    public void setMapModelKeys(ArrayList<MapModelKeyObj> mapModelKeys) {
        this.mapModelKeys = mapModelKeys;
    }

    public String getLookUpTitle() {
        return lookUpTitle;
    }

    public void setLookUpTitle(String lookUpTitle) {
        this.lookUpTitle = lookUpTitle;
    }

    String lookUpTitle;
    /**
     * linkResolverData and linkResolverType are plain strings kept apart from the linkResolver
     * list; setting any one of the three does not touch the others.
     */
    String linkResolverData;
    String linkResolverType;


    public String getLinkResolverData() {
        return linkResolverData;
    }

    public void setLinkResolverData(String linkResolverData) {
        this.linkResolverData = linkResolverData;
    }

    public String getLinkResolverType() {
        return linkResolverType;
    }

    public void setLinkResolverType(String linkResolverType) {
        this.linkResolverType = linkResolverType;
    }
}

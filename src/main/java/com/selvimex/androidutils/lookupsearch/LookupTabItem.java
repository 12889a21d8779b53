/*
 * Holds one lookup tab's settings as a mutable bean: the tab's name, search source (a
 * SearchRequest, a database name or a JSON name), display flags, page size and the LookupDefn in
 * use. Setters store values as given with no checks, and getters return the same references, so a
 * SearchRequest or LookupDefn changed through one holder changes for every holder of it.
 */
package com.selvimex.androidutils.lookupsearch;

import com.selvimex.common.LookupDefn;
import com.selvimex.domain.SearchRequest;

import java.io.Serializable;

/**
 * One tab of a multi-tab lookup: what it searches (request, local database, card JSON) and how
 * it is shown. Travels between screens as JSON.
 */
public class LookupTabItem implements Serializable {
    private String tabName;
    /**
     * Free-form string; this class gives its values no meaning, leaving that to callers that set
     * and read it.
     */
    private String typeOfSearchFlag;
    private SearchRequest searchRequest;
    private String dbName;
    private String jsonName;
    private String sbIconStr;
    private String sbName;
    /**
     * All boolean fields default to false, so a new tab shows its search, hides help text, is
     * unselected and is single-select until a setter changes them.
     */
    private boolean hideSearch;
    /**
     * Stored as text rather than a number, so no range or format is enforced here.
     */
    private String pageSize;
    private boolean showHelpText;
    private boolean isSelected;
    private boolean isMultiSelectedLookup;
    /**
     * The lookup definition applied to this tab; null until setCurLookupDefn is called.
     */
    private LookupDefn curLookupDefn;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTypeOfSearchFlag() {
        return typeOfSearchFlag;
    }

    public void setTypeOfSearchFlag(String typeOfSearchFlag) {
        this.typeOfSearchFlag = typeOfSearchFlag;
    }

    public SearchRequest getSearchRequest() {
        return searchRequest;
    }

    public void setSearchRequest(SearchRequest searchRequest) {
        this.searchRequest = searchRequest;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getJsonName() {
        return jsonName;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }

    public String getSbIconStr() {
        return sbIconStr;
    }

    public void setSbIconStr(String sbIconStr) {
        this.sbIconStr = sbIconStr;
    }

    public String getSbName() {
        return sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
    }

    public boolean isHideSearch() {
        return hideSearch;
    }

    public void setHideSearch(boolean hideSearch) {
        this.hideSearch = hideSearch;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isShowHelpText() {
        return showHelpText;
    }

    public void setShowHelpText(boolean showHelpText) {
        this.showHelpText = showHelpText;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isMultiSelectedLookup() {
        return isMultiSelectedLookup;
    }

    public void setIsMultiSelectedLookup(boolean isMultiSelectedLookup) {
        this.isMultiSelectedLookup = isMultiSelectedLookup;
    }

    public LookupDefn getCurLookupDefn() {
        return curLookupDefn;
    }

    public void setCurLookupDefn(LookupDefn curLookupDefn) {
        this.curLookupDefn = curLookupDefn;
    }
}

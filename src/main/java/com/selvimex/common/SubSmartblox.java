/*
 * Gson-mapped model of a nested item with a name, source, locale code, default string, a list of
 * ActionItem entries and a String array under the "functions" key, read and written through plain
 * accessors.
 */
package com.selvimex.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubSmartblox {

    @SerializedName("sbName")
    @Expose
    private String sbName;
    /**
     * The JSON key is "SbSrc" with a capital S, as in SbItem, so only that exact spelling fills
     * sbSrc.
     */
    @SerializedName("SbSrc")
    @Expose
    private String sbSrc;
    @SerializedName("localeCode")
    @Expose
    private String localeCode;
    @SerializedName("defaultString")
    @Expose
    private String defaultString;
    /**
     * Starts as null and stays null when the JSON has no such key.
     */
    @SerializedName("actionItems")
    @Expose
    private List<ActionItem> actionItems = null;
    /**
     * An array, not a list; the getter returns the stored array itself, so a caller that writes
     * into it changes this object.
     */
    @SerializedName("functions")
    @Expose
    private String[] functions;

    public String getSbName() {
        return sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
    }

    public String getSbSrc() {
        return sbSrc;
    }

    public void setSbSrc(String sbSrc) {
        this.sbSrc = sbSrc;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    public String getDefaultString() {
        return defaultString;
    }

    public void setDefaultString(String defaultString) {
        this.defaultString = defaultString;
    }

    public List<ActionItem> getActionItems() {
        return actionItems;
    }

    public void setActionItems(List<ActionItem> actionItems) {
        this.actionItems = actionItems;
    }

    /**
     * returns the  functions.
     *
     * @return the functions
     */
    public String[] getFunctions() {
        return functions;
    }

    /**
     * sets the functions.
     *
     * @param functions The functions type to be set
     */
    public void setFunctions(String[] functions) {
        this.functions = functions;
    }
}

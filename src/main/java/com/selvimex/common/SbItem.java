/*
 * Gson-mapped model of one entry with a name, source, locale code, default string and a list of
 * nested SubSmartblox items, read and written through plain getters and setters with no checks.
 */
package com.selvimex.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SbItem {

    @SerializedName("sbName")
    @Expose
    private String sbName;
    /**
     * The JSON key is "SbSrc" with a capital S while the field is sbSrc, so payloads must use that
     * exact spelling to fill it.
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
     * Stays null when the JSON lacks the key, so callers must check it before iterating.
     */
    @SerializedName("subSmartblox")
    @Expose
    private List<SubSmartblox> subSmartblox = null;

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

    public List<SubSmartblox> getSubSmartblox() {
        return subSmartblox;
    }

    public void setSubSmartblox(List<SubSmartblox> subSmartblox) {
        this.subSmartblox = subSmartblox;
    }
}

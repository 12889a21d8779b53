/*
 * Mutable holder for one offline knowledge item: title, brand, local storage path, update date,
 * base directory, URL, ttl text, detail text and a selected HomeList. The constructor sets all of
 * them, and each has its own getter and setter.
 */
package com.selvimex.knowledgecenter.common;

import com.selvimex.domain.home.HomeList;

public class OfflineKOData {

    private String offline_ttl;
    private String offline_detail;
    private String offline_basedirectory;
    /**
     * The HomeList reference is stored as passed, so changes made through it are seen by every
     * holder of the same object.
     */
    private HomeList selectedhmlist;


    /**
     * Parameters are not in field order. The fifth goes to offline_basedirectory, the sixth to
     * offline_url, the eighth (offlinettl) to offline_ttl and the ninth to offline_detail. Swapped
     * string arguments still compile.
     */
    public OfflineKOData(String offine_title, String offline_brand, String offline_localstoragepath, String offline_updateddate,String offline_basedirectory,String offline_url,HomeList selectedhmlist,String offlinettl,String offline_detail) {
        this.offine_title = offine_title;
        this.offline_brand = offline_brand;
        this.offline_localstoragepath = offline_localstoragepath;
        this.offline_updateddate = offline_updateddate;
        this.offline_basedirectory=offline_basedirectory;
        this.offline_url=offline_url;
        this.selectedhmlist=selectedhmlist;
        this.offline_ttl=offlinettl;
        this.offline_detail=offline_detail;
    }

    public String getOffline_ttl() {
        return offline_ttl;
    }

    public void setOffline_ttl(String offline_ttl) {
        this.offline_ttl = offline_ttl;
    }

    public String getOffline_detail() {
        return offline_detail;
    }

    public void setOffline_detail(String offline_detail) {
        this.offline_detail = offline_detail;
    }

    /**
     * These fields are declared after the constructor but are assigned by it like the others,
     * since position in the class body does not matter.
     */
    private String offine_title;
    private String offline_brand;
    private String offline_updateddate;
    private String offline_url;

    /**
     * Accessor names keep the field spelling "offine_title".
     */
    public String getOffine_title() {
        return offine_title;
    }

    public void setOffine_title(String offine_title) {
        this.offine_title = offine_title;
    }

    public String getOffline_brand() {
        return offline_brand;
    }

    public void setOffline_brand(String offline_brand) {
        this.offline_brand = offline_brand;
    }

    public String getOffline_localstoragepath() {
        return offline_localstoragepath;
    }

    public void setOffline_localstoragepath(String offline_localstoragepath) {
        this.offline_localstoragepath = offline_localstoragepath;
    }

    public String getOffline_updateddate() {
        return offline_updateddate;
    }

    public void setOffline_updateddate(String offline_updateddate) {
        this.offline_updateddate = offline_updateddate;
    }

    public String getOffline_url() {
        return offline_url;
    }

    public void setOffline_url(String offline_url) {
        this.offline_url = offline_url;
    }

    private String offline_localstoragepath;

    public String getOffline_basedirectory() {
        return offline_basedirectory;
    }

    public void setOffline_basedirectory(String offline_basedirectory) {
        this.offline_basedirectory = offline_basedirectory;
    }

    public HomeList getSelectedhmlist() {
        return selectedhmlist;
    }

    public void setSelectedhmlist(HomeList selectedhmlist) {
        this.selectedhmlist = selectedhmlist;
    }
}

/*
 * Holds one offline record's fields in memory: its type, id key, title, source, access URL,
 * content type and content, brand and product strings, master and login ids, the local file URL, a
 * timestamp and whether the download succeeded. Values arrive through the all-argument constructor
 * and can be read or replaced through plain getters and setters, which apply no checks.
 * DownloadIntentService reads a record's idKey through DownloadDataModel when it logs a finished
 * download.
 */
package com.selvimex.androidutils.offline;

public class KCOfflineDataModel {





    private String type;
    private String idKey;
    private String title;
    private String source;
    private String accessURL;
    private String contentType;
    private String content;
    /**
     * The array is stored and returned by reference, so element changes made by a caller show
     * through this object, and the reverse.
     */
    private String[] brandName;
    private String brand_strings;
    private String product_strings;
    private String master_Id;
    private String loginId;
    private String offlineFileUrl;
    /**
     * Kept as free text; no format is checked or parsed here.
     */
    private String timeStamp;
    /**
     * The one primitive field, so unlike every other field it can never be null.
     */
    private boolean downloadStatus;

    /**
     * Fifteen positional arguments, most of them String, so the compiler will not catch two
     * swapped values; every value, null included, is stored unchanged.
     */
    public KCOfflineDataModel(String type, String idKey, String title, String source, String accessURL, String contentType, String content, String[] brandName, String brand_strings, String product_strings,
                              String master_Id,String loginId, String offlineFileUrl, String timeStamp, boolean downloadStatus
                              ) {
        this.type = type;
        this.idKey = idKey;
        this.title = title;
        this.source = source;
        this.accessURL = accessURL;
        this.contentType = contentType;
        this.content = content;
        this.brandName = brandName;
        this.brand_strings = brand_strings;
        this.product_strings = product_strings;
        this.master_Id = master_Id;
        this.loginId=loginId;
        this.offlineFileUrl = offlineFileUrl;
        this.timeStamp = timeStamp;
        this.downloadStatus = downloadStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdKey() {
        return idKey;
    }

    public void setIdKey(String idKey) {
        this.idKey = idKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAccessURL() {
        return accessURL;
    }

    public void setAccessURL(String accessURL) {
        this.accessURL = accessURL;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getBrandName() {
        return brandName;
    }

    public void setBrandName(String[] brandName) {
        this.brandName = brandName;
    }

    public String getBrand_strings() {
        return brand_strings;
    }

    public void setBrand_strings(String brand_strings) {
        this.brand_strings = brand_strings;
    }

    public String getProduct_strings() {
        return product_strings;
    }

    public void setProduct_strings(String product_strings) {
        this.product_strings = product_strings;
    }

    public String getMaster_Id() {
        return master_Id;
    }

    public void setMaster_Id(String master_Id) {
        this.master_Id = master_Id;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getOfflineFileUrl() {
        return offlineFileUrl;
    }

    public void setOfflineFileUrl(String offlineFileUrl) {
        this.offlineFileUrl = offlineFileUrl;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Reports the flag given at construction or through the setter, not the result of any check on
     * a file.
     */
    public boolean isDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(boolean downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

}

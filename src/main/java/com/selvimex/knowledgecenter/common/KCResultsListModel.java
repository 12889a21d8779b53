/*
 * Mutable holder for one knowledge result entry. It has text fields for brand, title, content
 * type, details, id and access URL, flags for summary display and guided map, a download status,
 * and references to a TextView and ProgressBar. Each field has a plain getter and setter and can
 * also be reached directly within the package.
 */
package com.selvimex.knowledgecenter.common;

import android.widget.ProgressBar;
import android.widget.TextView;

public class KCResultsListModel {
    /**
     * brand and selectedBrand are separate fields, so setting one never changes the other.
     */
    String brand;
    String selectedBrand;
    String title;
    String additionalTitle;
    String contentType;
    String details;
    String id;
    String accessUrl;
    /**
     * showSummary is false until setShowSummary is called, and resultSummary and resultDetails
     * stay null until set.
     */
    boolean showSummary;
    String resultSummary;
    String resultDetails;
    /**
     * The accessors are isGuidedMap() and setGuidedMap(), with no "is" in the setter name.
     */
    boolean isGuidedMap;
    /**
     * This class defines no status values, and a new instance starts at 0.
     */
    int downloadStatus;
    /**
     * The model holds view objects directly, so those views stay reachable for as long as the
     * model itself is referenced.
     */
    TextView downloadImg;
    ProgressBar progressBar;

    public boolean isShowSummary() {
        return showSummary;
    }

    public void setShowSummary(boolean showSummary) {
        this.showSummary = showSummary;
    }

    public String getResultSummary() {
        return resultSummary;
    }

    public void setResultSummary(String resultSummary) {
        this.resultSummary = resultSummary;
    }

    public String getResultDetails() {
        return resultDetails;
    }

    public void setResultDetails(String resultDetails) {
        this.resultDetails = resultDetails;
    }
    public boolean isGuidedMap() {
        return isGuidedMap;
    }

    public void setGuidedMap(boolean guidedMap) {
        isGuidedMap = guidedMap;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public TextView getDownloadImg() {
        return downloadImg;
    }

    public void setDownloadImg(TextView downloadImg) {
        this.downloadImg = downloadImg;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdditionalTitle() {
        return additionalTitle;
    }

    public void setAdditionalTitle(String additionalTitle) {
        this.additionalTitle = additionalTitle;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSelectedBrand() {
        return selectedBrand;
    }

    public void setSelectedBrand(String selectedBrand) {
        this.selectedBrand = selectedBrand;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

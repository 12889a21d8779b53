/*
 * Starts background downloads by packing a result's details into an Intent extras Bundle and
 * starting DownloadService with it. One eagerly created instance also keeps the listener and
 * view-holder object from the latest download call, plus a DownloadService reference set from
 * outside, and exposes them through getters. Each download call replaces the previously stored
 * listener and view holder.
 */
package com.selvimex.androidutils.offline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DownloadHtmlManager {

    private static DownloadHtmlManager ourInstance = new DownloadHtmlManager();
    private DownloadListener downloadListener;
    DownloadService mDownloadService;
    Object viewHolderObject;

    public static DownloadHtmlManager getInstance() {
        return ourInstance;
    }

    private DownloadHtmlManager() {

    }

    /**
     * Each value goes under a fixed key; the vertical key is sent as SELECTEDTYPE and the content
     * id as SELECTEDID.
     */
    public void download(Context context, String title, String verticalKey, String contentId, String URL, String brand, String content_type, String summary, String resultDetails, Object viewHolderObject, DownloadListener downloadListener) {

        this.viewHolderObject = viewHolderObject;
        this.downloadListener = downloadListener;

        Bundle bundle = new Bundle();
        bundle.putString("URL", URL);
        bundle.putString("TITLE", title);
        bundle.putString("BRAND", brand);
        bundle.putString("SELECTEDRESULTSUMMARY", summary);
        bundle.putString("SELECTEDRESULTDETAILS", resultDetails);
        bundle.putString("SELECTEDID", contentId);
        bundle.putString("SELECTEDCONTENTTYPE", content_type);
        bundle.putString("SELECTEDTYPE", verticalKey);
        Intent mServiceIntent = new Intent(context, DownloadService.class);
        mServiceIntent.putExtras(bundle);

        context.startService(mServiceIntent);
    }

    /**
     * Same as the other overload plus the COMMONFILES boolean; the other overload leaves that key
     * out of the extras entirely.
     */
    public void download(Context context, String title, String verticalKey, String contentId, String URL, String brand, String content_type, String summary, String resultDetails, Object viewHolderObject, boolean isCommonFilesDwldLogic, DownloadListener downloadListener) {

        this.viewHolderObject = viewHolderObject;
        this.downloadListener = downloadListener;

        Bundle bundle = new Bundle();
        bundle.putString("URL", URL);
        bundle.putString("TITLE", title);
        bundle.putString("BRAND", brand);
        bundle.putString("SELECTEDRESULTSUMMARY", summary);
        bundle.putString("SELECTEDRESULTDETAILS", resultDetails);
        bundle.putString("SELECTEDID", contentId);
        bundle.putString("SELECTEDCONTENTTYPE", content_type);
        bundle.putString("SELECTEDTYPE", verticalKey);
        bundle.putBoolean("COMMONFILES", isCommonFilesDwldLogic);
        Intent mServiceIntent = new Intent(context, DownloadService.class);
        mServiceIntent.putExtras(bundle);

        context.startService(mServiceIntent);
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public Object getViewHolderObject() {
        return viewHolderObject;
    }

    /**
     * Stays null until something sets it; getDownloadService returns whatever was last set.
     */
    public void setDownloadService(DownloadService mDownloadService) {
        this.mDownloadService = mDownloadService;
    }

    public DownloadService getDownloadService() {
        return mDownloadService;
    }

}

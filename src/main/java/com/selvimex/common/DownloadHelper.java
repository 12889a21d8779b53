/*
 * Single shared map from string keys to byte arrays. The getter returns the live HashMap, which is
 * not synchronized, so callers change the shared state directly; the setter replaces the whole
 * map.
 */
package com.selvimex.common;

import java.util.HashMap;
import java.util.Map;

public class DownloadHelper {

    private static DownloadHelper ourInstance = new DownloadHelper();
    Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();

    public Map<String, byte[]> getmMapImages() {
        return mMapImages;
    }

    public void setmMapImages(Map<String, byte[]> mMapImages) {
        this.mMapImages = mMapImages;
    }

    public static DownloadHelper getInstance() {
        return ourInstance;
    }

    private DownloadHelper() {
    }
}

/*
 * Holds one process-wide map from string keys to image bytes behind an eagerly created static
 * instance; the map starts null and the setter replaces it whole.
 */
package com.selvimex.productinformation.common;

import java.io.Serializable;
import java.util.Map;

// class holds the downloaded images
public class DownloadImageHelper implements Serializable {

    private static DownloadImageHelper ourInstance = new DownloadImageHelper();

    private DownloadImageHelper() {
    }

    public static DownloadImageHelper getInstance() {
        return ourInstance;
    }
    private Map<String, byte[]> mMapImages = null;

    public Map<String, byte[]> getmMapImages() {
        return mMapImages;
    }

    public void setmMapImages(Map<String, byte[]> mMapImages) {
        this.mMapImages = mMapImages;
    }

}

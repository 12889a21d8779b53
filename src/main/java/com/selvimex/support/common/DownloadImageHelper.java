/*
 * A single shared holder for a map from string keys to image bytes.
 */
package com.selvimex.support.common;

import java.io.Serializable;
import java.util.Map;

public class DownloadImageHelper implements Serializable {
    private static DownloadImageHelper ourInstance = new DownloadImageHelper();
    /**
     * Null until setmMapImages is called, so readers must check for null.
     */
    private Map<String,byte[]> mMapImages = null;

    public static DownloadImageHelper getInstance() {
        return ourInstance;
    }

    private DownloadImageHelper() {
    }

    /**
     * Returns the stored map itself, so callers' changes affect everyone sharing the instance.
     */
    public Map<String, byte[]> getmMapImages() {
        return mMapImages;
    }

    public void setmMapImages(Map<String, byte[]> mMapImages) {
        this.mMapImages = mMapImages;
    }
}

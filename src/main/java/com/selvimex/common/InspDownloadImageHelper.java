/*
 * Holds one process-wide, string-keyed map of byte arrays; the single instance is built at class
 * load, the map starts null, and the getter returns the very map last passed to the setter.
 */
package com.selvimex.common;

import java.io.Serializable;
import java.util.Map;

public class InspDownloadImageHelper implements Serializable {

    private static InspDownloadImageHelper ourInstance = new InspDownloadImageHelper();

    private InspDownloadImageHelper() {

    }

    public static InspDownloadImageHelper getInstance() {
        return ourInstance;
    }

    private  Map<String, byte[]> mMapImages = null;


    public Map<String, byte[]> getmMapImages() {
        return mMapImages;
    }

    public void setmMapImages(Map<String, byte[]> mMapImages) {
        this.mMapImages = mMapImages;
    }
}

/*
 * Holds two static maps from a string key to a list of file names, one for downloaded names and
 * one for generated names, so every caller reads the same shared values.
 */
package com.selvimex.common;

import java.util.List;
import java.util.Map;

/**
This class is used to capture the downloaded image file details.
 */
public class DownloadedImageDetails {

    private static Map<String, List<String>> mFileNames;
    private static Map<String, List<String>> mGeneratedFileNames;


    //====== GETTER-SETTERS ============

    public static Map<String, List<String>> getGeneratedFileNames() {
        return mGeneratedFileNames;
    }

    /**
     * Although this is called on an instance, it writes the static field, so the new map replaces
     * the one seen by every instance and by the static getter.
     */
    public void setGeneratedFileNames(Map<String, List<String>> generatedFileNames) {
        DownloadedImageDetails.mGeneratedFileNames = generatedFileNames;
    }

    public static Map<String, List<String>> getFileNames() {
        return mFileNames;
    }

    public static void setFileNames(Map<String, List<String>> mFileNames) {
        DownloadedImageDetails.mFileNames = mFileNames;
    }

 }

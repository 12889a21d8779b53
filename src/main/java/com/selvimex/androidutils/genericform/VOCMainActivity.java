/*
 * Keeps process-wide state for the generic form screens in static fields and one shared instance,
 * not an Activity. getMainActivityInstance creates that instance lazily. Every constructor call
 * also makes the new object the shared one. getPreference and getOfflineImages read through the
 * static host activity, so setActivity must have been called first.
 */
package com.selvimex.androidutils.genericform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.common.Meta;

import java.io.File;
import java.util.HashMap;

/**
 * State shared by the generic form screens: the hosting activity, the validation messages of the
 * form being filled, its N/A flags and metadata.
 */
public class VOCMainActivity {
    /**
     * Static, so the host outlives any single form screen until setActivity replaces it.
     */
    private static AppCompatActivity activity;
    private static VOCMainActivity mainActivityInstance;

    public static String current_section;
    public static boolean isDownloadOKWithCellular;
    public static boolean isProgressRequiredForAttachment = true;

    public String isSingleQuestion = "false";
    private ValidateResponse validationResponse;
    private boolean naFlag;
    private boolean parentNAFlag;
    private Meta metaData;

    public VOCMainActivity() {
        // Any new VOCMainActivity replaces the shared one, dropping the previous instance's
        // validation messages and flags.
        mainActivityInstance = this;
    }

    public void setActivity(AppCompatActivity hostActivity) {
        activity = hostActivity;
    }

    public static AppCompatActivity getInstance() {
        return activity;
    }

    public static VOCMainActivity getMainActivityInstance() {
        if (mainActivityInstance == null) {
            mainActivityInstance = new VOCMainActivity();
        }
        return mainActivityInstance;
    }

    public ValidateResponse getValidationResponse() {
        // Never returns null. After setValidationResponse(null), the next call starts again with
        // an empty message map.
        if (validationResponse == null) {
            validationResponse = new ValidateResponse();
            validationResponse.setAppErrorMessages(new HashMap<>());
        }
        return validationResponse;
    }

    public void setValidationResponse(ValidateResponse validationResponse) {
        this.validationResponse = validationResponse;
    }

    public boolean getNAFlag() {
        return naFlag;
    }

    public void setNAFlag(boolean naFlag) {
        this.naFlag = naFlag;
    }

    public boolean getParentNAFlag() {
        return parentNAFlag;
    }

    public void setParentNAFlag(boolean parentNAFlag) {
        this.parentNAFlag = parentNAFlag;
    }

    public void setMetaData(Meta metaData) {
        this.metaData = metaData;
    }

    public String getPreference(String key) {
        return CommonUtilities.getInstance().getPreference(activity, key);
    }

    /**
     * Reads an image saved under the app's files as name + ".jpg"; null when there is none.
     */
    public Bitmap getOfflineImages(String name) {
        // Reads from the host activity's private files directory, which needs a non-null activity.
        File file = new File(activity.getFilesDir(), name + ".jpg");
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * The largest power-of-two sample size that keeps both sides at or above the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // An image already within the requested size keeps a sample size of 1.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // Example: 4000x3000 requested at 1000x750 gives halves of 2000x1500. Size 1 passes,
            // so 2; 1000≥1000 and 750≥750 pass, so 4. At 4, 500<1000 stops the loop, and 4 is
            // returned, decoding to 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}

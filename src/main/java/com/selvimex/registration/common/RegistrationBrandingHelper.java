package com.selvimex.registration.common;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Swaps icons and texts for a brand-specific resource when a resource with the given name exists.
 * Otherwise the view is left unchanged.
 */
public class RegistrationBrandingHelper {

    public static void changeBrandIcon(ImageView imageView, String imgName) {
        changeBrandIcon(null, imageView, imgName);
    }

    /**
     * Function to change brand icons, sets the drawable resource with the given name if it exists.
     *
     * @param activity  - activity used to resolve the resource, current activity if null
     * @param imageView - target view
     * @param imgName   - drawable resource name
     */
    public static void changeBrandIcon(AppCompatActivity activity, ImageView imageView, String imgName) {
        // Falls back to the activity held by RegistrationSpecs.
        if (activity == null) {
            activity = RegistrationSpecs.getInstance().getActivityInstance();
        }
        if (!isEmptyOrNull(imgName) && (activity.getResources().getIdentifier(imgName, "drawable", activity.getPackageName()) != 0)) {
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(activity.getResources().getDrawable(activity.getResources().getIdentifier(imgName, "drawable", activity.getPackageName())));
        }
    }

    public static void changeBrandIcon(TextView textView, String imgName) {
        changeBrandIcon(null, null, textView, imgName);
    }

    /**
     * Function to change brand texts, sets the string resource with the given name if it exists.
     *
     * @param mainActvity - From Main Activy( App Specific), If any of the text is different in App
     * @param activity    - Local Activity
     * @param textView    - target view
     * @param imgName     - string resource name
     */
    public static void changeBrandIcon(AppCompatActivity mainActvity, AppCompatActivity activity, TextView textView, String imgName) {
        if (activity == null) {
            activity = RegistrationSpecs.getInstance().getActivityInstance();
        }
        if (mainActvity == null) {
            mainActvity = RegistrationSpecs.getInstance().getMainActivityInstance();
        }
        // Existence is checked against the local activity's package, but the text is loaded from
        // the main activity's package. Both packages must contain the name.
        if (!isEmptyOrNull(imgName) && (mainActvity.getResources().getIdentifier(imgName, "string", activity.getPackageName()) != 0)) {
            textView.setText(null);
            textView.setText(mainActvity.getResources().getText(mainActvity.getResources().getIdentifier(imgName, "string", mainActvity.getPackageName())));
        }
    }

    /**
     * True only for null or "". A string of spaces is not treated as empty.
     */
    public static boolean isEmptyOrNull(String val) {
        boolean isEmpty = false;
        if (val == null || val.equals("")) {
            isEmpty = true;
        }
        return isEmpty;
    }
}

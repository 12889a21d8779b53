/*
 * Applies brand-specific images or texts by looking up a resource name at runtime. Each overload
 * uses the activity from SupportSpecsMeta if it has one, otherwise the activity from SupportSpecs.
 * It then resolves the name in that activity's package. The view changes only when the name is not
 * empty and a resource with that name exists.
 */
package com.selvimex.support.common;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.support.meta.common.SupportSpecsMeta;

public class SupportBrandingHelper {

    public static void changeBrandIcon(ImageView imageView, String imageBrand) {
        AppCompatActivity appCompatActivity;
        // SupportSpecsMeta is checked twice, once for the instance and once for its activity,
        // before the SupportSpecs activity is used instead.
        if (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() != null)
            appCompatActivity = SupportSpecsMeta.getInstance().getActivityInstance();
        else
            appCompatActivity = SupportSpecs.getInstance().getActivityInstance();

        if (!isEmptyOrNull(imageBrand)) {
            // getIdentifier returns 0 when no drawable has that name, so an unknown brand leaves
            // the image unchanged.
            int imageIdentifier = appCompatActivity.getResources().getIdentifier(imageBrand, "drawable", appCompatActivity.getPackageName());
            if (imageIdentifier != 0) {
                // The current bitmap is cleared before the drawable is set.
                imageView.setImageBitmap(null);
                imageView.setImageDrawable(appCompatActivity.getResources().getDrawable(
                        appCompatActivity.getResources().getIdentifier(imageBrand, "drawable", appCompatActivity.getPackageName())));
            }
        }
    }

    public static void changeBrandIcon(TextView textView, String imageBrand) {
        AppCompatActivity appCompatActivity;
        if (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() != null)
            appCompatActivity = SupportSpecsMeta.getInstance().getActivityInstance();
        else
            appCompatActivity = SupportSpecs.getInstance().getActivityInstance();

        if (!isEmptyOrNull(imageBrand)) {
            // Despite the parameter name, this looks up a string resource and sets the text.
            int imageIdentifier = appCompatActivity.getResources().getIdentifier(imageBrand, "string", appCompatActivity.getPackageName());
            if (imageIdentifier != 0) {
                textView.setText(null);
                textView.setText(appCompatActivity.getResources().getText(appCompatActivity.getResources().getIdentifier(imageBrand, "string", appCompatActivity.getPackageName())));
            }
        }
    }

    /**
     * True only for null or "". A value such as " " is not trimmed, so it counts as non-empty and
     * goes on to the resource lookup.
     */
    public static boolean isEmptyOrNull(String arg) {
        if (arg == null || arg.equals(""))
            return true;
        return false;
    }
}

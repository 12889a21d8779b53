/*
 * Singleton that supplies static helpers to swap a branded image or label for a resource looked up
 * by name at run time. Each changeBrandIcon overload resolves resName in the app's own package, as
 * a drawable or as a string. It leaves the view unchanged when the name is null, empty or unknown.
 */
package com.selvimex.androidutils.brandingmanager;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

public class BrandingHelper {

    private static BrandingHelper ourInstance = new BrandingHelper();

    public static BrandingHelper getInstance() {
        return ourInstance;
    }

    private BrandingHelper() {
    }

    public static void changeBrandIcon(ImageView brandImage, String resName, Context context) {
        // getIdentifier returns 0 for an unknown name, and this check keeps that 0 from being
        // passed to getDrawable.
        if (!isEmptyOrNull(resName) && context.getResources().getIdentifier(resName, "drawable", context.getPackageName())!=0) {
        brandImage.setImageBitmap(null);
        brandImage.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier(resName, "drawable", context.getPackageName())));
        }
    }
    public static void changeBrandIcon(TextView brandName, String resName, Context context) {
        if (!isEmptyOrNull(resName) && context.getResources().getIdentifier(resName, "string", context.getPackageName())!=0) {
            brandName.setText(null);
            brandName.setText(context.getResources().getText(context.getResources().getIdentifier(resName, "string", context.getPackageName())));
        }
    }

    /**
     * Only null and "" count as empty; a blank string such as " " does not.
     */
    public static boolean isEmptyOrNull(String str) {
        if (str == null || str.equals("")) {
            return true;
        }
        return false;
    }

}

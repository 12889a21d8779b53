/*
 * Replaces an image or text view's content with an app resource looked up by name through the
 * activity held by LocatorSpecs. A blank name, or a name with no matching resource, leaves the
 * view unchanged.
 */
package com.selvimex.locator.common;

import android.widget.ImageView;
import android.widget.TextView;

public class LocatorBrandingHelper {
    public static void changeBrandIcon(ImageView imageView, String resName){
        if(!isEmptyOrNull(resName)) {
            // getIdentifier returns 0 when the package has no drawable of that name, and the next
            // check uses that to skip the update.
            int resId = LocatorSpecs.getInstance().getActivityInstance().getResources().getIdentifier(resName, "drawable", LocatorSpecs.getInstance().getActivityInstance().getPackageName());
            if(resId!=0){
                imageView.setImageBitmap(null);
                imageView.setImageDrawable(LocatorSpecs.getInstance().getActivityInstance().getResources().getDrawable(LocatorSpecs.getInstance().getActivityInstance().getResources().getIdentifier(resName, "drawable", LocatorSpecs.getInstance().getActivityInstance().getPackageName())));
            }
        }
    }

    public static void changeBrandIcon(TextView textView, String resName){
        if(!isEmptyOrNull(resName)) {
            int resId = LocatorSpecs.getInstance().getActivityInstance().getResources().getIdentifier(resName, "string", LocatorSpecs.getInstance().getActivityInstance().getPackageName());
            if(resId!=0) {
                textView.setText(null);
                textView.setText(LocatorSpecs.getInstance().getActivityInstance().getResources().getText(LocatorSpecs.getInstance().getActivityInstance().getResources().getIdentifier(resName, "string", LocatorSpecs.getInstance().getActivityInstance().getPackageName())));
            }
        }
    }

    /**
     * A string of only spaces counts as non-empty.
     */
    public static boolean isEmptyOrNull(String str){
        return str == null || str.equals("");
    }
}

package com.selvimex.channelconnect.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The home screens' branding: icons come from the home activity, drawables or font icons; font sizes
 * and colours as for the inspection screens. An empty value, or a name with no resource, leaves the
 * view as it is.
 */
public class BrandingHelper extends com.selvimex.common.BrandingHelper {

    public static void changeBrandIcon(ImageView imageView, String resName) {
        ChannelConnectActivity activity = ChannelConnectActivity.getInstance();
        int id = isEmptyOrNull(resName) ? 0 : activity.getResources().getIdentifier(resName, "drawable", activity.getPackageName());
        if (id != 0) {
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(activity.getResources().getDrawable(id));
        }
    }

    /**
     * Font icons are strings drawn in the icon typeface.
     */
    public static void changeBrandIcon(TextView textView, String resName) {
        ChannelConnectActivity activity = ChannelConnectActivity.getInstance();
        int id = isEmptyOrNull(resName) ? 0 : activity.getResources().getIdentifier(resName, "string", activity.getPackageName());
        if (id != 0) {
            textView.setText(activity.getResources().getText(id));
        }
    }
}

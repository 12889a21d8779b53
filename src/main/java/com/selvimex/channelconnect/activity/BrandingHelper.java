package com.selvimex.channelconnect.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Applies the home screens' branding values (drawable or font-icon names, font sizes, colours) to
 * views. An empty value, or a name with no resource, leaves the view as it is.
 */
public class BrandingHelper {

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

    public static void setFontSizeToTextView(TextView textView, String fontSize) {
        if (!isEmptyOrNull(fontSize))
            textView.setTextSize(Float.parseFloat(fontSize));
    }

    public static void setTextColorToTextViewText(TextView textView, String color) {
        if (!isEmptyOrNull(color))
            textView.setTextColor(Color.parseColor(color));
    }

    public static void setLayoutBgColor(View layout, String color) {
        if (!isEmptyOrNull(color))
            layout.setBackgroundColor(Color.parseColor(color));
    }

    public static boolean isEmptyOrNull(String value) {
        return value == null || value.equals("");
    }
}

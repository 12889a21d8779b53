package com.selvimex.common;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.pdi.activity.MainActivity;

/**
 * Applies the inspection screens' branding values (drawable names, font sizes, colours) to views.
 * An empty value leaves the view as it is.
 */
public class BrandingHelper {

    public static void changeBrandIcon(ImageView imageView, String resName) {
        AppCompatActivity activity = MainActivity.getInstance();
        if (isEmptyOrNull(resName) || activity == null)
            return;
        int id = activity.getResources().getIdentifier(resName, "drawable", activity.getPackageName());
        if (id != 0) {
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(activity.getResources().getDrawable(id));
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

    /**
     * Colours the shape of a layout whose background is a shape drawable, keeping its corners and
     * stroke; any other layout gets a plain background colour.
     */
    public static void setColorToLayout(LinearLayout layout, String color) {
        if (isEmptyOrNull(color))
            return;
        Drawable background = layout.getBackground();
        if (background instanceof GradientDrawable)
            ((GradientDrawable) background.mutate()).setColor(Color.parseColor(color));
        else
            layout.setBackgroundColor(Color.parseColor(color));
    }

    public static void setLayoutBgColor(View layout, String color) {
        if (!isEmptyOrNull(color))
            layout.setBackgroundColor(Color.parseColor(color));
    }

    public static boolean isEmptyOrNull(String value) {
        return value == null || value.equals("");
    }
}

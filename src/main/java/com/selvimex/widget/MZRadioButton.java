/*
 * Builds a RadioButton styled from brand properties that the constructor fetches once from
 * WidgetSpecs for the given activity. getRadioButton creates the view and sets its id, text and
 * enabled state. When brand properties exist, it then applies the brand text size, a text colour
 * chosen by the enabled flag, and a named font family. A null or empty brand string leaves the
 * platform default for that attribute.
 */
package com.selvimex.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.WidgetSpecs;
import com.selvimex.domain.branding.MZWidgetsBrandProperties;

public class MZRadioButton
{
    /**
     * Fetched once in the constructor; when null, getRadioButton skips every brand styling step.
     */
    MZWidgetsBrandProperties mzWidgetsBrandProperties = null;
    Typeface typeFace = null;

    public MZRadioButton (AppCompatActivity activity)
    {
        mzWidgetsBrandProperties = WidgetSpecs.getInstance ().getWidgetBrandProperties (activity);
       
        typeFace = Typeface.createFromAsset (activity.getAssets (), "fonts/ccmize.ttf");
    }

    /**
     *
     * @param context : Context
     * @param id : Id of the radio button view
     * @param text : Text to be displayed
     * @param isEnabled : Whether to enable or disable the radio button
     * @return : radio button view after binding all the properties
     */
    public View getRadioButton (AppCompatActivity context, String id, String text, boolean isEnabled)
    {
        // Stays null, and is returned as null, when context is null.
        View rb = null;

        if (context != null)
        {
            rb = new RadioButton(context);

            // The id must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException; for example "1200" becomes view id 1200.
            if (id != null)
                rb.setId(Integer.parseInt(id));

            ((RadioButton)rb).setText ( text);
            rb.setEnabled (isEnabled);

            if (mzWidgetsBrandProperties != null)
            {
                // The size string is parsed as a float and given to setTextSize, which reads it as
                // sp, so "16" gives 16sp.
                if(mzWidgetsBrandProperties.getRadio_button_txt_size () != null && !mzWidgetsBrandProperties.getRadio_button_txt_size ().equals (""))
                    ((RadioButton)rb).setTextSize (Float.parseFloat (mzWidgetsBrandProperties.getRadio_button_txt_size ()));

                // Enabled buttons take the radio text colour; disabled ones take the shared
                // disabled label colour. Color.parseColor expects forms such as "#RRGGBB" and
                // throws IllegalArgumentException on strings it does not recognise.
                if (isEnabled)
                {
                    if(mzWidgetsBrandProperties.getRadio_button_txt_color () != null && !mzWidgetsBrandProperties.getRadio_button_txt_color ().equals (""))
                        ((RadioButton)rb).setTextColor(Color.parseColor(mzWidgetsBrandProperties.getRadio_button_txt_color ()));
                }
                else if(mzWidgetsBrandProperties.getTxt_label_color_is_enabled () != null && !mzWidgetsBrandProperties.getTxt_label_color_is_enabled ().equals (""))
                {
                    ((RadioButton)rb).setTextColor(Color.parseColor(mzWidgetsBrandProperties.getTxt_label_color_is_enabled ()));
                    // The button follows isEnabled whether or not the disabled colour is set.
                    rb.setEnabled (false);
                }
                    
                // Applied last, so this family replaces any typeface the RadioButton had.
                if(mzWidgetsBrandProperties.getRadio_button_txt_fontfamily () != null && !mzWidgetsBrandProperties.getRadio_button_txt_fontfamily ().equals (""))
                    ((RadioButton)rb).setTypeface (Typeface.create (mzWidgetsBrandProperties.getRadio_button_txt_fontfamily (), Typeface.NORMAL));
            }
          
        }

        return rb;
    }
}

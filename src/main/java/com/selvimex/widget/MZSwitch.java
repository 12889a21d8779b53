package com.selvimex.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.WidgetSpecs;
import com.selvimex.domain.branding.MZWidgetsBrandProperties;

/**
 * Builds a Switch styled from the brand properties read once when this object is created.
 */
public class MZSwitch
{
    MZWidgetsBrandProperties mzWidgetsBrandProperties = null;
    Typeface typeFace = null;

    public MZSwitch (AppCompatActivity activity)
    {
        mzWidgetsBrandProperties = WidgetSpecs.getInstance ().getWidgetBrandProperties (activity);
        
        // Loaded on every construction but never applied by getSwitch.
        typeFace = Typeface.createFromAsset (activity.getAssets (), "fonts/ccmize.ttf");
    }

    /**
     *
     * @param context : Context
     * @param id : Id of the switch view
     * @param onText : Text to be displayed in switch view when the state is On.
     * @param offText : Text to be displayed in switch view when the state is OFF.
     * @param isEnabled : Whether to enable or disable the switch
     * @return : switch view after binding all the properties
     */
    public View getSwitch (AppCompatActivity context, String id, String onText, String offText, boolean isEnabled)
    {
        View swt = null;

        if (context != null)
        {
            swt = new Switch(context);
            swt.setEnabled (isEnabled);

            if (id != null)
                swt.setId(Integer.parseInt(id));

            // The on and off labels show on the thumb only when the switch is set to show text.
            if (onText != null)
                ((Switch)swt).setTextOn(onText);

            if (offText != null)
                ((Switch)swt).setTextOff(offText);

            if (mzWidgetsBrandProperties != null)
            {
                // Text size is taken as a plain number; a non-numeric value throws
                // NumberFormatException.
                if(mzWidgetsBrandProperties.getSwitch_txt_size () != null && !mzWidgetsBrandProperties.getSwitch_txt_size ().equals (""))
                    ((Switch)swt).setTextSize (Float.parseFloat (mzWidgetsBrandProperties.getSwitch_txt_size ()));

                if (isEnabled)
                {
                    // Colours must be in a format Color.parseColor accepts, or it throws
                    // IllegalArgumentException.
                    if(mzWidgetsBrandProperties.getSwitch_txt_color () != null && !mzWidgetsBrandProperties.getSwitch_txt_color ().equals (""))
                        ((Switch)swt).setTextColor(Color.parseColor(mzWidgetsBrandProperties.getSwitch_txt_color ()));
                }
                else if(mzWidgetsBrandProperties.getTxt_label_color_is_enabled () != null && !mzWidgetsBrandProperties.getTxt_label_color_is_enabled ().equals (""))
                {
                    ((Switch)swt).setTextColor(Color.parseColor(mzWidgetsBrandProperties.getTxt_label_color_is_enabled ()));
                    // The disabled colour is applied only when it is set; the enabled state
                    // follows isEnabled either way.
                    swt.setEnabled (false);
                }

                if(mzWidgetsBrandProperties.getSwitch_txt_fontfamily () != null && !mzWidgetsBrandProperties.getSwitch_txt_fontfamily ().equals (""))
                    ((Switch)swt).setTypeface (Typeface.create (mzWidgetsBrandProperties.getSwitch_txt_fontfamily (), Typeface.NORMAL));
            }
        }

        return swt;
    }
}

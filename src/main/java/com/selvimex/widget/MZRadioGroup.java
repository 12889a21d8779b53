package com.selvimex.widget;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The last instance constructed becomes the shared instance; getInstance returns null until one is
 * constructed.
 */
public class MZRadioGroup
{
    private static MZRadioGroup instance;


    public static MZRadioGroup getInstance()
    {
        return  instance;
    }

    public MZRadioGroup()
    {
        instance=this;
    }

    /**
     *
     * @param context radioButton Context.
     * @param id RadioGroup id.
     * @param isEnabled : Whether to enable or disable the radio group
     * @return radioGroup View after binding all the properties.
     */
    public View getRadioGroup(AppCompatActivity context, String id, boolean isEnabled)
    {
        View rg = null;

        // Returns null when context is null.
        if (context != null)
        {
            rg = new RadioGroup(context);

            if (id != null)
                rg.setId(Integer.parseInt(id));

            // Disabling the group does not disable the child buttons added later.
            if (!isEnabled)
                rg.setEnabled(false);
        }

        return rg;
    }
}

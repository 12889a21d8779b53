/*
 * Creates a TimePicker for an activity, with an optional numeric id and enabled state. getInstance
 * returns the most recently constructed MZTimePicker, or null before any is built.
 */
package com.selvimex.widget;

import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

public class MZTimePicker
{
    private static MZTimePicker instance;


    public static MZTimePicker getInstance()
    {
        return  instance;
    }

    public MZTimePicker()
    {
        instance=this;
    }

    public View getTimePicker (AppCompatActivity context, String id, boolean isEnabled)
    {
        View tp = null;

        if (context != null)
        {
            tp = new TimePicker (context);

            // The id must parse as a decimal integer; a null context skips all of this and null is
            // returned.
            if (id != null)
                ((TimePicker)tp).setId(Integer.parseInt(id));

            if(!isEnabled)
                ((TimePicker)tp).setEnabled(false);
        }

        return tp;
    }
}

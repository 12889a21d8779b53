/*
 * Creates a Spinner for an activity, with an optional numeric id and enabled state. getInstance
 * returns the most recently constructed MZSpinner, or null before any is built.
 */
package com.selvimex.widget;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

public class MZSpinner
{
    private static MZSpinner instance;

    public static MZSpinner getInstance()
    {
        return  instance;
    }

    public MZSpinner()
    {
        instance=this;
    }

    /**
     *
     * @param context Context of the Spinner
     * @return  Spinner view
     */
    public View getSpinner(AppCompatActivity context, String id, boolean isEnabled)
    {
        View sp = null;

        if (context != null)
        {
            sp = new Spinner(context);
            
            if (id != null)
                ((Spinner) sp).setId(Integer.parseInt(id));
            
            // Spinners start enabled, so only the false case needs a call.
            if (!isEnabled)
                ((Spinner) sp).setEnabled(false);
        }

        return sp;
    }
}

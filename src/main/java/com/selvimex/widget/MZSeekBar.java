/*
 * Creates a bare SeekBar for an activity, with an optional numeric id.
 */
package com.selvimex.widget;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

public class MZSeekBar
{
    private static MZSeekBar instance;


    public static MZSeekBar getInstance()
    {
        return  instance;
    }

    public MZSeekBar()
    {
        instance=this;
    }

    public View getSeekBar(AppCompatActivity context, String id)
    {
        View sb = null;

        if (context != null)
        {
            sb = new SeekBar(context);

            // The id must parse as a decimal integer; a null context skips all of this and null is
            // returned.
            if (id != null)
                sb.setId(Integer.parseInt(id));
        }

        return sb;
    }
}

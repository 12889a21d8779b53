/*
 * Creates a bare ScrollView for an activity, with an optional numeric id.
 */
package com.selvimex.widget;

import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

public class MZScrollView
{
    private static MZScrollView instance;


    public static MZScrollView getInstance()
    {
        return  instance;
    }

    public MZScrollView()
    {
        instance=this;
    }

    public View getScrollView(AppCompatActivity context, String id)
    {
        View sv = null;

        if (context != null)
        {
            sv = new ScrollView(context);

            // The id must parse as a decimal integer; a null context skips all of this and null is
            // returned.
            if (id != null)
                sv.setId(Integer.parseInt(id));
        }

        return sv;
    }
}

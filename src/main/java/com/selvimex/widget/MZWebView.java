/*
 * Creates a WebView for an activity, with an optional numeric id and enabled state. getInstance
 * returns the most recently constructed MZWebView, or null before any is built.
 */
package com.selvimex.widget;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class MZWebView
{
    private static MZWebView instance;


    public static MZWebView getInstance()
    {
        return  instance;
    }

    public MZWebView()
    {
        instance=this;
    }

    public View getWebView(AppCompatActivity context, String id, boolean isEnabled)
    {
        View wv = null;

        if (context != null)
        {
            wv = new WebView(context);

            // The id must parse as a decimal integer; a null context gives null.
            if (id != null)
                ((WebView)wv).setId(Integer.parseInt(id));

            if (!isEnabled)
                ((WebView)wv).setEnabled(false);
        }

        return wv;
    }
}

/*
 * Shows a bold heading inside a RelativeLayout with a frame drawable as background, and appends it
 * to the inherited _layout. It has no input, value or validation.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;

public class FormLegendView extends FormWidget {

    protected TextView _label;

    public FormLegendView(Context context, String displayText) {
        super(context, displayText);
        _label = new TextView(context);
        _label.setText(getDisplayText());
        // Uses the static FormFragment.defaultLayoutParams, the same object any other view given
        // those params also holds.
        _label.setLayoutParams(FormFragment.defaultLayoutParams);
        _label.setTypeface(null, Typeface.BOLD);
        _label.setPadding(10, 10, 10, 10);
        _label.setTextSize(18.0f);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams relLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relLayoutParams);
        relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.frame));
        relativeLayout.addView(_label);
        _layout.addView(relativeLayout);
    }
}

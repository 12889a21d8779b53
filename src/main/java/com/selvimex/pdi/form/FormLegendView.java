/*
 * Builds a framed heading widget: a bold label showing the display text, with 10 px padding and
 * text size 18, wrapped in a RelativeLayout and added to the _layout inherited from FormWidget.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.pdi.R;

public class FormLegendView  extends FormWidget {
	
	protected TextView _label;

	public FormLegendView(Context context, String displayText) {
		super(context, displayText);
		_label = new TextView(context);
		_label.setText(getDisplayText());
		_label.setLayoutParams(FormFragment.defaultLayoutParams);
		_label.setTypeface(null, Typeface.BOLD);
		_label.setPadding(10, 10, 10, 10);
		_label.setTextSize(18);

		RelativeLayout parentRelativeLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams lprel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		parentRelativeLayout.setLayoutParams(lprel);
		// The frame drawable becomes the wrapper's background, so it is drawn behind the whole
		// label.
		Drawable errorIcon = context.getResources().getDrawable(R.drawable.frame);
		parentRelativeLayout.setBackground(errorIcon);
		parentRelativeLayout.addView(_label);
		_layout.addView(parentRelativeLayout);
	}

}

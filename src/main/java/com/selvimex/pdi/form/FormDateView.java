/*
 * Builds a form widget for one date field: a bold 18sp label from the display text, plus a
 * full-width 75px bordered button. The button shows the stored value of the field at `_index` in
 * the shared field list, and it is added to the layout inherited from `FormWidget`.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.domain.form.Field;
import com.selvimex.pdi.R;

import java.util.List;

public class FormDateView extends FormWidget {

	protected Context _context;

	protected List<Field> _fieldData;

	protected int _index;

	protected TextView _label;

	public FormDateView(List<Field> fieldList, Context context, String displayText, int index) {
		super(context, displayText);
		_context = context;
		_fieldData = fieldList;
		_index = index;
		_label = new TextView(context);
		_label.setText(getDisplayText());
		_label.setLayoutParams(FormFragment.defaultLayoutParams);
		_label.setTypeface(null, Typeface.BOLD);
		_label.setPadding(10, 10, 10, 10);
		_label.setTextSize(18);
		
		final Button btnTag = new Button(_context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                75);
		layoutParams.setMargins(10, 10, 10, 10);
		btnTag.setLayoutParams(layoutParams);
		btnTag.setBackground(_context.getResources().getDrawable(R.drawable.background_border));
		// The button text comes from `_fieldData.get(_index)`, so `index` must be a valid position
		// in `fieldList`, or construction throws.
		btnTag.setText(_fieldData.get(_index).getValue());
		btnTag.setPadding(15,15,5,15);
		btnTag.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		_layout.addView(btnTag);
		
	}

}

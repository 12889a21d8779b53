/*
 * Builds a single bold TextView in the header colour, with extra top padding to set the section
 * apart from the fields above.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;

import java.util.List;

/** Title row that heads the fields below it; it holds no value. */
public class RowTitleView extends FormWidget {

    public RowTitleView(Form form, List<Field> fieldData, Context context, String label, int id, String alias) {
        super(context, label);
        TextView title = new TextView(context);
        title.setText(label);
        // A null typeface with BOLD makes the TextView use the default font in bold.
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(16);
        title.setPadding(10, 20, 10, 10);
        title.setTextColor(context.getResources().getColor(R.color.form_label_header_color));
        _layout.addView(title);
    }
}

/*
 * Same text as FormTextView, shown bold at 18sp on a light grey background to head a group of
 * questions.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.util.List;

/**
 * A bold title row that separates groups of questions.
 */
public class RowTitleView extends FormTextView {

    public RowTitleView(Form form, List<Field> fieldData, Context context, String label, int id) {
        super(form, fieldData, context, label, id);
        _text.setTypeface(null, Typeface.BOLD);
        _text.setTextSize(18f);
        _text.setBackgroundColor(Color.parseColor("#E0E0E0"));
    }
}

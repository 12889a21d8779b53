/*
 * Shows a field's label as HTML, followed by a line for each field with the given id that has a
 * non-empty value.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.util.List;

/**
 * Read-only text of an instruction or document field: its label, then its value when it has one.
 */
public class FormTextView extends FormWidget {
    protected TextView _text;

    public FormTextView(Form form, List<Field> fieldData, Context context, String label, int id) {
        super(context, label);
        _text = new TextView(context);
        _text.setLayoutParams(FormFragment.defaultLayoutParams);
        _text.setPadding(10, 10, 10, 10);
        StringBuilder text = new StringBuilder(getDisplayText());
        for (Field field : fieldData) {
            // Each matching field appends its own line, so duplicate ids add several.
            if (field.getId() == id && field.getValue() != null && !field.getValue().isEmpty()) {
                text.append("<br/>").append(field.getValue());
            }
        }
        // fromHtml interprets tags in both label and values, which is why "<br/>" starts a new
        // line.
        _text.setText(Html.fromHtml(text.toString()));
        _layout.addView(_text);
    }
}

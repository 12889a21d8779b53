/*
 * Supplies the question strings to a spinner through the standard spinner layouts. Both the closed
 * view and each dropdown row pass through mark, which colours the text by the error flag at the
 * same index.
 */
package com.selvimex.androidutils.genericform;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The question list of a form section; a question whose error flag is "true" shows in red.
 */
public class FormSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Parallel to the questions array, matched by index. It must be at least as long as the
     * questions array, or mark fails.
     */
    private final String[] errorFlags;

    public FormSpinnerAdapter(Context context, String[] questions, String[] errorFlags) {
        super(context, android.R.layout.simple_spinner_item, questions);
        this.errorFlags = errorFlags;
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mark(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return mark(super.getDropDownView(position, convertView, parent), position);
    }

    private View mark(View view, int position) {
        ((TextView) view).setTextColor("true".equals(errorFlags[position]) ? Color.RED : Color.BLACK);
        return view;
    }
}

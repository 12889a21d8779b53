/*
 * Turns FormEditText's input into a multi-line box of at least four lines, with text starting at
 * the top left and height following the content.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.util.List;
import java.util.Map;

/**
 * A multi-line text field; otherwise the same as FormEditText.
 */
public class FormTextArea extends FormEditText {

    public FormTextArea(List<Field> data, Form form, Context context, String property, int recordType,
                        Map<String, String> appMesagesMap, String displayText, int type) {
        super(data, form, context, property, recordType, appMesagesMap, displayText, type);
        _input.setMinLines(4);
        _input.setGravity(Gravity.TOP | Gravity.START);
        // The cast relies on the parent having given _input LinearLayout parameters; switching
        // height to wrap content lets the minimum lines decide it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) _input.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        _input.setLayoutParams(params);
    }
}

/*
 * A radio field with the same behaviour as FormRadioGroup, which receives every constructor
 * argument unchanged.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.util.List;
import java.util.Map;

/**
 * A radio field; its choices are those of a radio group.
 */
public class FormRadio extends FormRadioGroup {

    public FormRadio(Field field, List<Field> fieldData, Form form, Context context, String label, int id,
                     Map<String, String> appMesagesMap, String skipRules, int mode) {
        super(field, fieldData, form, context, label, id, appMesagesMap, skipRules, mode);
    }
}

/*
 * Builds a bold label, a radio group and a hidden validation label into the FormWidget layout. It
 * registers the validation label and layout in FormFragment's shared maps. Values are option
 * texts, and button ids are option positions plus one. After setToggleHandler, each change
 * notifies the handler, writes the value into the field data and validates the field.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One radio button per option; the options are the field's child fields (their labels), or "Y"
 * and "N" for a field without children. The field value is the chosen option.
 */
public class FormRadioGroup extends FormWidget {
    protected RadioGroup _radioGroup;
    protected AppCompatActivity _activity;
    protected List<Field> _fieldData;
    protected Form mForm;
    /**
     * Position in fieldData of the field whose id matches; the last match wins, and it stays 0
     * when none matches.
     */
    protected int _index;
    protected final List<String> options = new ArrayList<>();

    public FormRadioGroup(Field field, List<Field> fieldData, Form form, Context context, String label, int id,
                          Map<String, String> appMesagesMap, String skipRules, int mode) {
        super(context, label);
        _activity = (AppCompatActivity) context;
        _fieldData = fieldData;
        mForm = form;
        for (int i = 0; i < fieldData.size(); i++) {
            if (id == fieldData.get(i).getId()) {
                _index = i;
            }
        }
        if (field.getFieldList() != null && !field.getFieldList().isEmpty()) {
            for (Field option : field.getFieldList()) {
                // Option text is the first international label name, or else the option's id as a
                // string.
                options.add(option.getLabel() != null && option.getLabel().getIntl() != null && !option.getLabel().getIntl().isEmpty()
                        ? option.getLabel().getIntl().get(0).getName() : String.valueOf(option.getId()));
            }
        } else {
            options.add("Y");
            options.add("N");
        }

        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTypeface(null, Typeface.BOLD);
        labelView.setTextSize(18f);
        labelView.setPadding(10, 0, 10, 0);
        _layout.addView(labelView);

        _radioGroup = new RadioGroup(context);
        // More than two options stack vertically, so the default Y/N pair sits side by side.
        _radioGroup.setOrientation(options.size() > 2 ? RadioGroup.VERTICAL : RadioGroup.HORIZONTAL);
        String value = fieldData.get(_index).getValue();
        for (int i = 0; i < options.size(); i++) {
            RadioButton button = new RadioButton(context);
            // Ids start at 1, because getCheckedRadioButtonId reports -1 when nothing is checked.
            // For example, with [Y, N] and N checked, the id is 2 and getValue returns
            // options.get(1) = "N".
            button.setId(i + 1);
            button.setText(options.get(i));
            button.setEnabled(mode != 3);
            _radioGroup.addView(button);
            // The stored value must match an option's text exactly, or nothing starts checked.
            if (options.get(i).equals(value)) {
                button.setChecked(true);
            }
        }
        _layout.addView(_radioGroup);

        TextView validationLabel = new TextView(context);
        validationLabel.setTextColor(0xFFD32F2F);
        validationLabel.setVisibility(View.GONE);
        // Messages are keyed by the field id as a string, so a message from an earlier validation
        // shows at once.
        if (appMesagesMap != null && appMesagesMap.get("" + fieldData.get(_index).getId()) != null) {
            validationLabel.setText(appMesagesMap.get("" + fieldData.get(_index).getId()));
            validationLabel.setVisibility(View.VISIBLE);
        }
        // Keyed by field id and index in FormFragment's static maps; a later widget with the same
        // key replaces this entry.
        FormFragment.validationLabels.put(fieldData.get(_index).getId(), validationLabel);
        _layout.addView(validationLabel);
        FormFragment.resultLayout.put(_index, _layout);
    }

    @Override
    public String getValue() {
        int checked = _radioGroup.getCheckedRadioButtonId();
        return checked > 0 ? options.get(checked - 1) : "";
    }

    @Override
    public void setValue(String value) {
        // A value that is not an option clears the selection.
        int position = options.indexOf(value);
        if (position >= 0) {
            _radioGroup.check(position + 1);
        } else {
            _radioGroup.clearCheck();
        }
    }

    @Override
    public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler) {
        super.setToggleHandler(handler);
        // Before this is called, checks do not reach the field data or validation.
        _radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (_handler != null) {
                    _handler.toggle(FormRadioGroup.this);
                }
                Field field = _fieldData.get(_index);
                // The field gets the new value before validation, so the updated form that
                // validation receives already includes it.
                field.setValue(getValue());
                VOCValidationHelper.validateField(_activity, VOCValidationHelper.getUpdatedForm(mForm, field), field, _index, getValue());
            }
        });
    }
}

/*
 * Shows one field as a radio button whose checked state mirrors the field's "Y" or "N" value. The
 * button is primed from the field before its listener is attached, so building the widget never
 * marks the form edited. After that, every change, from a tap or from setValue, writes the field,
 * raises both edited flags and calls the toggle handler.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.widget.RadioButton;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;

import java.util.List;
import java.util.Map;

/**
 * A single radio option field: checked when its value is "Y". Checking it stores "Y" and tells the
 * form, which then shows or hides the widgets this one toggles.
 */
public class FormRadio extends FormWidget {
    private final Field mField;
    private final RadioButton _radio;

    public FormRadio(Field field, List<Field> fieldData, Form form, Context context, String label, int id,
                     Map<String, String> appMessagesMap, String skipRules) {
        super(context, label);
        mField = field;
        _radio = new RadioButton(context);
        _radio.setId(id);
        _radio.setText(label);
        _radio.setChecked("Y".equalsIgnoreCase(field.getValue()));
        _radio.setEnabled(FormFragment.enableOrDisableFields(context, MainActivity.getMainActivityInstance().getFormStatus()));
        // The listener is attached after setChecked on purpose: attached earlier, it would fire
        // for the initial state and flag an unchanged form as edited.
        _radio.setOnCheckedChangeListener((button, checked) -> {
            mField.setValue(checked ? "Y" : "N");
            ExpandableListFragment.isEdited = true;
            MainActivity._isFormUpdated = true;
            // The handler stays null until setToggleHandler is called, so a change before then
            // updates the field but toggles nothing.
            if (_handler != null) {
                _handler.toggle(FormRadio.this);
            }
        });
        _layout.addView(_radio);
    }

    @Override
    public String getValue() {
        // This reads the button, not mField; the two agree because the listener writes every
        // change through.
        return _radio.isChecked() ? "Y" : "N";
    }

    @Override
    public void setValue(String value) {
        // Any value other than "Y" in any letter case, null included, unchecks the button. A real
        // change runs the listener above.
        _radio.setChecked("Y".equalsIgnoreCase(value));
    }
}

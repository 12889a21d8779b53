/*
 * Finds the field to rate, reads the display type and the maximum from the field attributes, then
 * adds a title and one control built for that type. Each control starts from the field's current
 * value and writes through store, which also flags the form as updated. So getValue reads the
 * field rather than any control.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.activity.MainActivity;

import java.util.List;
import java.util.Map;

/**
 * Rating of one field on a scale of 1 to the "scale" attribute. The "displaytype" attribute picks
 * the control: bars, square or stars give a rating bar, radio a row of numbered buttons, anything
 * else a number box. The chosen rating is written to the field's value.
 */
public class FormRating extends FormWidget {
    private final Field _field;
    private String displayType = "";
    private int ratingMaxScale;

    public FormRating(List<Field> fieldData, Form form, Context context, String label, int fid, String alias,
                      Map<String, String> appMessagesMap, List<FieldProperties> fieldAttrs) {
        super(context, label);
        // The first field is the fallback, and the loop then lets the last case-insensitive alias
        // match win. For example, fields aliased "a" and "b" with alias "B" give the "b" field.
        Field match = fieldData.isEmpty() ? null : fieldData.get(0);
        for (Field field : fieldData) {
            if (alias != null && alias.equalsIgnoreCase(field.getAlias())) {
                match = field;
            }
        }
        _field = match;
        if (fieldAttrs != null) {
            for (FieldProperties attr : fieldAttrs) {
                if ("displaytype".equals(attr.getName()) && attr.getValue() != null) {
                    displayType = attr.getValue();
                } else if ("scale".equals(attr.getName()) && attr.getValue() != null) {
                    // The scale must be an integer string, with spaces around it allowed. With no
                    // scale attribute, ratingMaxScale stays 0, which gives a control with no stars
                    // or buttons.
                    ratingMaxScale = Integer.parseInt(attr.getValue().trim());
                }
            }
        }
        TextView title = new TextView(context);
        title.setText(label);
        title.setTextSize(14);
        _layout.addView(title);
        // Computed once and passed to whichever builder runs, so all three controls follow the
        // same form status.
        boolean enabled = FormFragment.enableOrDisableFields(context, MainActivity.getMainActivityInstance().getFormStatus());
        // Matched case-insensitively; an empty or unknown display type falls through to the number
        // box.
        if (displayType.equalsIgnoreCase("bars") || displayType.equalsIgnoreCase("square") || displayType.equalsIgnoreCase("stars")) {
            _layout.addView(getRatingBar(context, enabled));
        } else if (displayType.equalsIgnoreCase("radio")) {
            _layout.addView(getRadioGroup(context, enabled));
        } else {
            _layout.addView(getEditText(context, enabled));
        }
    }

    /**
     * Null, empty or non-numeric values read as 0, so the control starts unrated; "4.5" reads as
     * 4.5.
     */
    private float currentRating() {
        try {
            return _field.getValue() == null || _field.getValue().isEmpty() ? 0 : Float.parseFloat(_field.getValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void store(String value) {
        _field.setValue(value);
        MainActivity._isFormUpdated = true;
    }

    private RatingBar getRatingBar(Context context, boolean enabled) {
        RatingBar bar = new RatingBar(context);
        // Stars and max both equal the scale and the step is 1, so ratings are whole numbers from
        // 0 to the scale.
        bar.setNumStars(ratingMaxScale);
        bar.setMax(ratingMaxScale);
        bar.setStepSize(1);
        bar.setRating(currentRating());
        // When the form is disabled the bar becomes an indicator, shown but not changeable by
        // touch.
        bar.setIsIndicator(!enabled);
        bar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // The fromUser check skips the setRating call above, so only a user's choice is
            // stored; for example, 3.0 stars is stored as "3".
            if (fromUser) store(String.valueOf((int) rating));
        });
        return bar;
    }

    private RadioGroup getRadioGroup(Context context, boolean enabled) {
        RadioGroup group = new RadioGroup(context);
        group.setOrientation(RadioGroup.HORIZONTAL);
        // The cast truncates, so a stored "4.5" checks button 4, and a 0 checks none since the ids
        // start at 1.
        int current = (int) currentRating();
        for (int i = 1; i <= ratingMaxScale; i++) {
            RadioButton button = new RadioButton(context);
            // Ids run from 1 to the scale, so the checked id is the rating itself and can be
            // stored directly.
            button.setId(i);
            button.setText(String.valueOf(i));
            button.setEnabled(enabled);
            group.addView(button);
            if (i == current) button.setChecked(true);
        }
        // Attached after the loop, so pre-checking the current button does not store it again.
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> store(String.valueOf(checkedId)));
        return group;
    }

    private EditText getEditText(Context context, boolean enabled) {
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(_field.getValue());
        input.setEnabled(enabled);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores on every edit, including an emptied box, which stores an empty string.
                store(s.toString());
            }
        });
        return input;
    }

    @Override
    public String getValue() {
        return _field.getValue();
    }
}

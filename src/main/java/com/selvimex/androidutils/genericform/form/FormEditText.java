/*
 * Builds a labelled text-entry widget for one Field, picked from a list by record id, and appends
 * it to the inherited _layout. Typing writes the trimmed text back into that Field and validates
 * it through VOCValidationHelper against a form updated with that field. Several widgets share
 * static state: FormFragment.validationLabels holds each field's error label keyed by field id,
 * and FormFragment.resultLayout holds each widget's layout keyed by list index so FormFieldGroup
 * can later show or hide it. The static isHidden flag, which FormFieldGroup's formula check sets,
 * hides the next widget built and is then cleared.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.util.List;
import java.util.Map;

public class FormEditText extends FormWidget {

    protected EditText _input;
    protected TextView _input_view;
    protected TextView _label;
    protected Form mForm;

    protected String property;
    /**
     * Position in _fieldData of the field whose id equals recordType. If no id matches it stays 0,
     * so the first field is used.
     */
    protected int _index;
    protected List<Field> _fieldData;
    protected Map<String, String> _appMesagesMap;
    protected AppCompatActivity _activity;

    /**
     * Static and so shared by every instance: whichever FormEditText is constructed next consumes
     * it.
     */
    public static boolean isHidden;

    /**
     * Renders with type -1, which always takes the editable branch.
     */
    public FormEditText(final List<Field> data, Form form, Context context, String property, int recordType, Map<String, String> appMesagesMap, String displayText) {
        super(context, property);
        _appMesagesMap = appMesagesMap;
        mForm = form;
        _activity = (AppCompatActivity) context;
        _fieldData = data;
        this.property = property;
        // The scan does not stop at the first hit, so with duplicate ids the last matching
        // position wins.
        for (int i = 0; i < data.size(); i++) {
            if (recordType == data.get(i).getId()) {
                _index = i;
            }
        }
        renderEditText(-1);
    }
    /**
     * A type of 3 shows the value as read-only text; any other value shows the editable input.
     */
    public FormEditText(final List<Field> data, Form form, Context context, String property, int recordType, Map<String, String> appMesagesMap, String displayText, int type) {
        super(context, property);
        _appMesagesMap = appMesagesMap;
        mForm = form;
        _activity = (AppCompatActivity) context;
        _fieldData = data;
        this.property = property;
        for (int i = 0; i < data.size(); i++) {
            if (recordType == data.get(i).getId()) {
                _index = i;
            }
        }
        renderEditText(type);
    }
    private void renderEditText(final int type) {

        // Converts 25 dp to pixels so the label height scales with screen density.
        final int height = (int) CommonUtilities.getInstance().convertDpToPixel(25.0f, _activity);

        LinearLayout.LayoutParams layoutParametes = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        layoutParametes.setMargins(10, 0, 10, 0);

        _label = new TextView(_activity);
        _label.setText(property);
        _label.setLayoutParams(layoutParametes);
        _label.setTypeface(null, Typeface.BOLD);
        _label.setTextSize(18.0f);

        /**
         * Label for displaying the validation message of this field
         */
        FormFragment.validationLabels.put(_fieldData.get(_index).getId(), new TextView(_activity));
        // A second widget built for the same field id replaces the map entry, so only the newest
        // label is updated by validation.
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setLayoutParams(layoutParametes);
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(_activity.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(16);
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);
        _input = new EditText(_activity);
        // The action key shows Done even though multiple lines are allowed.
        _input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _input.setSingleLine(false);
        _input.setPadding(25, 15, 5, 15);
        // A null field value is shown as an empty box rather than the text "null".
        if (_fieldData.get(_index).getValue() != null)
            _input.setText(_fieldData.get(_index).getValue());
        else
            _input.setText("");
        // Replaces the label params with a fixed 75-pixel height. Both the input and the read-only
        // view share this object, but only one of them is ever added.
        layoutParametes = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                75);
        layoutParametes.setMargins(10, 0, 10, 10);
        _input.setLayoutParams(layoutParametes);
        _input.setBackground(_activity.getResources().getDrawable(R.drawable.background_border_form_def_elements));

        _input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed text, so "  abc " is saved as "abc", while validateField
                // below receives the untrimmed text.
                _fieldData.get(_index).setValue(_input.getText().toString().trim());
                System.out.println("On Text change listener.....");
                Form form = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                VOCValidationHelper.validateField(_activity, form, _fieldData.get(_index), _index, _input.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*Following block of code is used for rendering custom style input view*/
        _input_view = new TextView(_activity);
        _input_view.setPadding(25, 15, 5, 15);
        if (_fieldData.get(_index).getValue() != null)
            _input_view.setText(_fieldData.get(_index).getValue());
        else
            _input_view.setText("");
        _input_view.setLayoutParams(layoutParametes);
        _input_view.setBackgroundColor(_activity.getResources().getColor(R.color.form_detials_bg));
        _layout.addView(_label);
        // Whichever view is chosen, the validation label is added directly beneath it.
        if(type==3) {
            _layout.addView(_input_view);
            _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));
        } else {
            _layout.addView(_input);
            _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));
        }
        // Keyed by list index, not field id, which matches the index j that
        // FormFieldGroup.validateResultCode uses to hide or show it.
        FormFragment.resultLayout.put(_index, _layout);
        // The flag is reset right away so that only this widget is hidden, not the ones built
        // after it.
        if(isHidden) {
            _layout.setVisibility(View.GONE);
            isHidden = false;
        }
        Boolean parentNAFlag = VOCMainActivity.getMainActivityInstance().getParentNAFlag();
        Boolean NAFlag = VOCMainActivity.getMainActivityInstance().getNAFlag();
        String errorMesg;
        // A stored message for this field is shown on build only when neither the parent nor the
        // own NA flag of the main activity is set.
        if(!parentNAFlag && !NAFlag) {
            // Message keys are field ids as strings, e.g. id 12 is looked up as "12".
            if (_appMesagesMap.get("" + _fieldData.get(_index).getId()) != null) {
                errorMesg = _appMesagesMap.get("" + _fieldData.get(_index).getId());
                FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(errorMesg);
                FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getValue() {
        // Reads the editable input even in read-only mode, where that input still holds the
        // initial field value.
        return _input.getText().toString();
    }

    @Override
    public void setValue(String value) {
        _input.setText(value);
    }

    @Override
    public void setHint(String hint) {
        _input.setHint(hint);
    }
}

/*
 * Builds a form row for a numeric field: a bold label, an input whose keyboard offers signed
 * decimal numbers or a read-only text view, and a red validation label kept in FormFragment's
 * static map. The constructor locates the field's position by id, seeds the widget from the stored
 * value, and registers the row in FormFragment.NumericFieldLayout by position and the input in
 * NumericLayout by field id. Text changes write the trimmed text back and revalidate, and losing
 * focus runs validateField1 for fields that have a formula. Construction ends with one validation
 * of the seeded value.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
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
import com.selvimex.validation.ValidatorFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormNumeric extends FormWidget
{
    protected EditText _input;
    protected AppCompatActivity _activity;
    protected TextView _input_view;
    protected TextView _label;
    protected List<Field> _fieldData;
    /**
     * Position of this widget's field in _fieldData, used by every listener to reach the field.
     */
    protected int _index;
    protected Form mForm;
    public static boolean isHidden = false;
    /**
     * Field ids whose next row should start hidden; an entry set to false no longer hides the
     * row.
     */
    public static Map<Integer, Boolean> hiddenMap = new HashMap<>();
    protected Map<String, String> _appMesagesMap;

    public FormNumeric(List<Field> fieldData, Form form, Context context, String lable, int id, Map<String, String> appMesagesMap, String nullString, int typeToLoad)
    {
        super(context, lable);
        _appMesagesMap = appMesagesMap;
        mForm = form;
        _activity = (AppCompatActivity) context;
        CommonUtilities commonUtilities = CommonUtilities.getInstance();
        int yourPixels = (int) commonUtilities.convertDpToPixel(25, _activity);
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, yourPixels);
        labelLayoutParams.setMargins(10, 0, 10, 10);
        _fieldData = fieldData;
        // If ids repeat the last match wins; with no match _index stays 0 and the first field is
        // used.
        for (int i = 0; i < fieldData.size(); i++)
        {
            if (id == (fieldData.get(i).getId()))
            {
                _index = i;
            }
        }
        _label = new TextView(context);
        _label.setText(lable);
        _label.setLayoutParams(labelLayoutParams);
        _label.setTypeface(null, Typeface.BOLD);
        _label.setTextSize(18);
        // Replaces any label already stored for this id, so the map points at the newest row's
        // label, which starts empty and hidden.
        FormFragment.validationLabels.put(_fieldData.get(_index).getId(), new TextView(context));
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setLayoutParams(labelLayoutParams);
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(16);
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);

        _input = new EditText(context);
        _input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // setRawInputType only changes the requested keyboard type; it installs no key listener
        // that filters the characters entered.
        _input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        _input.setSingleLine(true);
        // The input and the read-only view get the same id, the field id; only one of them is
        // added to the row.
        _input.setId(fieldData.get(_index).getId());
        _input.setPadding(25, 15, 5, 15);
        if (fieldData.get(_index).getValue() != null)
        {
            _input.setText(fieldData.get(_index).getValue());
        }
        else
        {
            _input.setText("");
        }
        // Fixed height of 75 pixels, shared with the read-only view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 75);
        layoutParams.setMargins(10, 0, 10, 10);
        _input.setLayoutParams(layoutParams);
        _input.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));
        // Attached after the initial setText, so seeding the value does not trigger this listener.
        _input.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The field stores the trimmed text while validation receives the untrimmed text.
                _fieldData.get(_index).setValue(_input.getText().toString().trim());
                System.out.println("On Text change listener.....");
                Form form = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                VOCValidationHelper.validateField(_activity, form, _fieldData.get(_index), _index, _input.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        _input.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {

                // Runs only when focus is lost, and only for fields carrying a formula, using a
                // form rebuilt from mForm and the current field.
                if (!hasFocus)
                {
                    if (_fieldData.get(_index).getFormula() != null)
                    {
                        Form form = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                        VOCValidationHelper.validateField1(_activity, form, _fieldData.get(_index), _index, _input.getText().toString());
                    }

                }
            }
        });

        _input_view = new TextView(context);
        _input_view.setSingleLine(true);
        _input_view.setId(fieldData.get(_index).getId());
        _input_view.setPadding(25, 15, 5, 15);
        _input_view.setLayoutParams(layoutParams);
        _input_view.setBackgroundColor(_activity.getResources().getColor(R.color.form_detials_bg));

        if (fieldData.get(_index).getValue() != null)
        {
            _input_view.setText((fieldData.get(_index).getValue()));
        }
        else
        {
            _input_view.setText("");
        }

        _layout.addView(_label);
        // type 3 shows the read-only details view
        if (typeToLoad == 3)
        {
            _layout.addView(_input_view);
        }
        else
        {
            _layout.addView(_input);
        }
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));
        // Position keys the row layout, while the field id keys the input; the input is stored
        // even in read-only mode, where it is not attached.
        FormFragment.NumericFieldLayout.put(_index, _layout);
        FormFragment.NumericLayout.put(_fieldData.get(_index).getId(), _input);

        // Hides the row once if its id has a true entry, then sets that entry to false, so the
        // row is shown on later builds.
        if (!(hiddenMap.size() == 0) && Boolean.TRUE.equals(hiddenMap.get(id)))
        {
            _layout.setVisibility(View.GONE);
            hiddenMap.put(_fieldData.get(_index).getId(), false);
        }
        // With either NA flag set, any app message for this field stays hidden.
        if (!VOCMainActivity.getMainActivityInstance().getParentNAFlag() && !VOCMainActivity.getMainActivityInstance().getNAFlag())
        {
            // Message keys are ids as strings, so id 7 looks up "7".
            if (_appMesagesMap.get("" + _fieldData.get(_index).getId()) != null)
            {
                String field_msg = _appMesagesMap.get("" + _fieldData.get(_index).getId());
                FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(field_msg);
                FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
            }
        }

        // Validates the seeded text against mForm directly; it runs after the app message is
        // placed, so anything validateField does to the shared label comes after it.
        VOCValidationHelper.validateField(_activity, mForm, _fieldData.get(_index),_index, _input.getText().toString());

    }

    /**
     * Gets the ids named by this field's formula and validates each matching field at its own
     * position; ids are compared as strings ignoring case, so formula entry "7" matches field id
     * 7. A field listed twice is validated twice.
     */
    private void validateSpinner(Form form)
    {
        List formulaFields = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
        for (int i = 0; i < formulaFields.size(); i++)
        {
            for (int j = 0; j < _fieldData.size(); j++)
            {
                // Each formula entry is cast to String, so the list must hold strings.
                if (((String) formulaFields.get(i)).equalsIgnoreCase("" + _fieldData.get(j).getId()))
                {
                    // A null value is replaced in the model with "", so validateField always
                    // receives text.
                    if (_fieldData.get(j).getValue() == null)
                    {
                        _fieldData.get(j).setValue("");
                    }
                    VOCValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
                }
            }
        }
    }

    @Override
    public String getValue()
    {
        return _input.getText().toString();
    }

    /**
     * setText fires the text watcher, so this also stores and revalidates the value.
     */
    @Override
    public void setValue(String value)
    {
        _input.setText(value);
    }

    @Override
    public void setHint(String value)
    {
        _input.setHint(value);
    }
}

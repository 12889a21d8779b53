/*
 * Builds one form row for a lookup field: a bold label, a bordered box holding either an editable
 * single-line input with a search button or a read-only text view, and a red validation label kept
 * in FormFragment's static map. The constructor finds the field's position in the field list by
 * id, seeds the widget from the field's stored value, and registers the row layout in
 * FormFragment.resultLayout under that position. Each text change writes the trimmed text back
 * into the field and revalidates it through VOCValidationHelper. App messages keyed by the field
 * id are shown in the validation label unless either NA flag on the main activity is set.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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

public class FormLookupSearch extends FormWidget
{

    protected LinearLayout lookupLayout;
    protected EditText _input;
    protected AppCompatActivity _activity;
    protected TextView _input_view;
    protected TextView _label;
    protected List<Field> _fieldData;
    protected Form mForm;
    /**
     * Position of this widget's field inside _fieldData; every listener reads and writes the field
     * through it.
     */
    protected int _index;
    protected Map<String, String> _appMesagesMap;
    /**
     * When true, the next row built is hidden and the flag is reset to false, so one setting
     * affects one row only.
     */
    public static boolean isHidden = false;

    public FormLookupSearch(List<Field> fieldData, Form form, Context context, String lable, int id, Map<String, String> appMesagesMap, String nullString, int typeToLoad)
    {
        super(context, lable);
        _appMesagesMap = appMesagesMap;
        mForm = form;
        _activity = (AppCompatActivity) context;
        CommonUtilities commonUtilities = CommonUtilities.getInstance();
        int yourPixels = (int) commonUtilities.convertDpToPixel(25, _activity);
        LinearLayout.LayoutParams labelLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, yourPixels);
        labelLayoutParam.setMargins(10, 0, 10, 0);
        _fieldData = fieldData;

        // Scans the whole list, so if ids repeat the last match wins; if no id matches, _index
        // keeps its default of 0 and the first field is used.
        for (int i = 0; i < fieldData.size(); i++)
        {
            if (id == (fieldData.get(i).getId()))
            {
                _index = i;
            }
        }

        _label = new TextView(context);
        _label.setText(lable);
        _label.setLayoutParams(labelLayoutParam);
        _label.setTypeface(null, Typeface.BOLD);
        _label.setTextSize(18);
        // A new label replaces any earlier one stored under the same id, so the map always refers
        // to the label of the row built most recently for that id; it starts empty and hidden.
        FormFragment.validationLabels.put(_fieldData.get(_index).getId(), new TextView(context));
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setLayoutParams(labelLayoutParam);
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setTextSize(16);
        FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.GONE);

        lookupLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lookupLayout.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));
        layoutParams.setMargins(10, 10, 10, 10);
        lookupLayout.setGravity(Gravity.CENTER);
        lookupLayout.setLayoutParams(layoutParams);

        _input = new EditText(context);
        _input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _input.setSingleLine(true);
        _input.setPadding(25, 15, 5, 15);
        _input.setBackground(null);

        // A null stored value is shown as empty text rather than passed to setText.
        if (fieldData.get(_index).getValue() != null)
        {
            _input.setText(fieldData.get(_index).getValue());
        }
        else
        {
            _input.setText("");
        }
        // Width 0 with weight 1 under the box's weightSum of 1.0 gives the input all the width
        // left over after the fixed-size search button.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.weight = 1;
        _input.setLayoutParams(layoutParams1);

        // Added after the initial setText, so seeding the stored value does not fire validation.
        _input.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The field stores the trimmed text while validateField receives the raw text, so
                // typing " 12 " stores "12" but validates " 12 ".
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
        _input_view = new TextView(context);
        _input_view.setSingleLine(true);
        _input_view.setPadding(25, 15, 5, 15);
        _input_view.setBackgroundColor(_activity.getResources().getColor(R.color.form_detials_bg));
        if (fieldData.get(_index).getValue() != null)
        {
            _input_view.setText((fieldData.get(_index).getValue()));
        }
        else
        {
            _input_view.setText("");
        }
        // Shares the input's weighted layout params, so the read-only view fills the box the same
        // way.
        _input_view.setLayoutParams(layoutParams1);

        Button searchImg = new Button(context);
        // Layout params are in pixels, so the 45 by 30 button covers less screen on denser
        // displays.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(45, 30);
        layoutParams2.setMargins(0, 0, 10, 0);
        searchImg.setLayoutParams(layoutParams2);
        searchImg.setBackground(context.getResources().getDrawable(R.drawable.icon_search));
        searchImg.setText(R.string.GLOBAL_SEARCH_IMAGE);
        searchImg.setPadding(0, 0, 0, 0);

        lookupLayout.setWeightSum(1.0f);
        // type 3 shows the read-only details view
        if (typeToLoad == 3)
        {
            lookupLayout.addView(_input_view);
        }
        else
        {
            lookupLayout.addView(_input);
            lookupLayout.addView(searchImg);
        }
        _layout.addView(_label);
        _layout.addView(lookupLayout);
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getId()));
        // Keyed by list position, not by field id.
        FormFragment.resultLayout.put(_index, _layout);

        if (isHidden)
        {
            _layout.setVisibility(View.GONE);
            isHidden = false;
        }

        // The button is only added in editable mode, so this click can only happen there.
        searchImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Reads the input text and passes it trimmed to getDetails.
                if (getValue() != null)
                {
                    getDetails(getValue().trim());
                }
            }
        });
        // Either NA flag being set leaves the validation label empty and hidden.
        if (!VOCMainActivity.getMainActivityInstance().getParentNAFlag() && !VOCMainActivity.getMainActivityInstance().getNAFlag())
        {
            // The map is keyed by the id as a string, so field id 42 looks up "42".
            if (_appMesagesMap.get("" + _fieldData.get(_index).getId()) != null)
            {
                String field_msg = _appMesagesMap.get("" + _fieldData.get(_index).getId());
                FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setText(field_msg);
                FormFragment.validationLabels.get(_fieldData.get(_index).getId()).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Reads _input even in read-only mode, where it is not on screen but still holds the seeded
     * value.
     */
    @Override
    public String getValue()
    {
        return _input.getText().toString();
    }

    /**
     * setText fires the text watcher, so setting a value also stores it in the field and
     * revalidates it.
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

    private void getDetails(String value)
    {
    }

}

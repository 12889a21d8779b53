/*
 * Builds a labelled drop-down for one form field and writes the chosen entry code back to that
 * field. The constructor finds the field by id, fills a code list and a matching name list from
 * the entry list or else the catalog map, and preselects the field's stored value. It also shows
 * any app message for the field and registers the validation label and the layout in
 * FormFragment's static maps. After setToggleHandler is called, each selection notifies the
 * handler and, when the code differs from the stored value, stores it and runs validation.
 * getValue and setValue convert between spinner positions and codes, with position 0 as the blank.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A catalog field: a drop-down of the catalog's entry names (code "0" is the blank choice); the
 * field value is the chosen entry code.
 */
public class FormSpinner extends FormWidget {
    /**
     * One-shot flag: hides the next spinner built.
     */
    public static boolean isHidden;

    protected Spinner _spinner;
    protected AppCompatActivity _activity;
    protected List<Field> _fieldData;
    protected Form mForm;
    /**
     * Position in fieldData of the field whose id matches; it stays 0 when no field matches, so
     * the widget then binds to the first field.
     */
    protected int _index;
    /**
     * Runs parallel to the adapter's names: codes.get(i) is the code of the name at spinner
     * position i.
     */
    private final List<String> codes = new ArrayList<>();

    public FormSpinner(List<Field> fieldData, Form form, Context context, String label, HashMap<String, String> catalog,
                       int id, Map<String, String> appMesagesMap, String skipRules, List<CatalogEntryCaches> entries, int mode) {
        super(context, label);
        _activity = (AppCompatActivity) context;
        _fieldData = fieldData;
        mForm = form;
        // No break, so if several fields share the id the last one wins.
        for (int i = 0; i < fieldData.size(); i++) {
            if (id == fieldData.get(i).getId()) {
                _index = i;
            }
        }
        List<String> names = new ArrayList<>();
        // Position 0 always pairs code "0" with an empty name, which getValue reports as "".
        codes.add("0");
        names.add("");
        // The entry list takes precedence over the catalog map; when both are null only the blank
        // choice exists.
        if (entries != null) {
            for (CatalogEntryCaches entry : entries) {
                codes.add(entry.getEntryCode());
                names.add(entry.getEntryName());
            }
        } else if (catalog != null) {
            for (Map.Entry<String, String> entry : catalog.entrySet()) {
                // Skips key "0" so the blank choice isn't listed twice; the other keys come in
                // HashMap iteration order, which is unsorted.
                if (!"0".equals(entry.getKey())) {
                    codes.add(entry.getKey());
                    names.add(entry.getValue());
                }
            }
        }

        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTypeface(null, Typeface.BOLD);
        labelView.setTextSize(18f);
        labelView.setPadding(10, 0, 10, 0);

        _spinner = new Spinner(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spinner.setAdapter(adapter);
        // indexOf gives -1 for a null or unknown stored value; Math.max turns that into the blank,
        // e.g. value "B7" absent from codes gives -1 and then position 0.
        int selected = codes.indexOf(fieldData.get(_index).getValue());
        _spinner.setSelection(Math.max(selected, 0));
        // Mode 3 shows the choice but blocks changing it.
        _spinner.setEnabled(mode != 3);

        TextView validationLabel = new TextView(context);
        validationLabel.setTextColor(0xFFD32F2F);
        validationLabel.setVisibility(View.GONE);
        // Keyed by field id so validation can later show its message under this spinner.
        FormFragment.validationLabels.put(fieldData.get(_index).getId(), validationLabel);
        // A stored message shows only when neither NA flag is set and the map has an entry under
        // the field id written as a string.
        if (!VOCMainActivity.getMainActivityInstance().getParentNAFlag() && !VOCMainActivity.getMainActivityInstance().getNAFlag()
                && appMesagesMap != null && appMesagesMap.get("" + fieldData.get(_index).getId()) != null) {
            validationLabel.setText(appMesagesMap.get("" + fieldData.get(_index).getId()));
            validationLabel.setVisibility(View.VISIBLE);
        }

        _layout.addView(labelView);
        _layout.addView(_spinner);
        _layout.addView(validationLabel);
        // Keyed by the field's list index, not its id.
        FormFragment.resultLayout.put(_index, _layout);
        if (isHidden) {
            _layout.setVisibility(View.GONE);
            isHidden = false;
        }
    }

    @Override
    public String getValue() {
        int position = _spinner.getSelectedItemPosition();
        // Both the blank (0) and no selection (-1) yield "".
        return position > 0 ? codes.get(position) : "";
    }

    @Override
    public void setValue(String value) {
        // A null or unknown value selects the blank choice.
        _spinner.setSelection(Math.max(codes.indexOf(value), 0));
    }

    @Override
    public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler) {
        super.setToggleHandler(handler);
        _spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The handler is told on every selection, even when the value is unchanged.
                if (_handler != null) {
                    _handler.toggle(FormSpinner.this);
                }
                Field field = _fieldData.get(_index);
                // A null stored value counts as "", so choosing the blank on an empty field
                // neither stores nor validates.
                if (!getValue().equals(field.getValue() == null ? "" : field.getValue())) {
                    // Stored first, so getUpdatedForm and validation see the new value.
                    field.setValue(getValue());
                    VOCValidationHelper.validateField(_activity, VOCValidationHelper.getUpdatedForm(mForm, field), field, _index, getValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}

/*
 * Builds a form widget for a lookup field: a single-line text box with a search button, an
 * optional "Not Applicable" switch, a title label and a red validation label, all stacked into the
 * inherited _layout. The constructor finds the field's position in the field list by alias. Each
 * edit writes the trimmed text back to that field, validates it through the AGCO helper or the
 * general helper depending on a client feature, and applies target value mappings. The validation
 * label and the finished layout go into FormFragment's shared maps keyed by alias. Pressing search
 * hands this widget and its text to FormDefinitionFragment.instance, which runs the lookup and can
 * call setValue with the result.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.List;
import java.util.Map;

public class FormLookupSearch extends FormWidget {
    protected EditText _input;
    protected TextView _label;
    protected LinearLayout lookupLayout;
    protected AppCompatActivity _activity;
    protected Form mForm;
    protected List<Field> _fieldData;
    /**
     * Position in _fieldData of the field whose alias matches; it stays 0 when no alias matches,
     * so the widget then binds to the first field in the list.
     */
    protected int _index;
    protected Map<String, String> _appMesagesMap;
    protected Switch _checkboxCanSkipRule;
    protected TextView checkTextCanSkipRule;
    Button button;

    /**
     * Read once at the end of the constructor: when true, the new widget's layout starts gone and
     * the flag is reset to false, so it only affects the next widget built.
     */
    public static boolean isHidden = false;

    public FormLookupSearch(List<Field> fieldData, Form form, Context context,
                            String title, int id, String alias, Map<String, String> appMessagesMap, String value) {
        super(context, title);
        this._appMesagesMap = appMessagesMap;
        mForm = form;
        _activity = (AppCompatActivity) context;
        // Full width and 25 dp tall with 10 px side margins; shared by the title label and the
        // validation label.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) MizeUtil.convertDpToPixel(25, _activity));
        lp.setMargins(10, 0, 10, 0);
        _fieldData = fieldData;
        // The alias comparison ignores case and the first match wins, e.g. alias "vin" against a
        // field "VIN" at position 3 gives _index 3.
        for (int i = 0; i < fieldData.size(); i++) {
            if (alias.equalsIgnoreCase(fieldData.get(i).getAlias())) {
                _index = i;
                break;
            }
        }

        // The switch row is built only when canskiprules is "Y" in any case; otherwise
        // _checkboxCanSkipRule and checkTextCanSkipRule stay null.
        if (_fieldData != null && _fieldData.get(_index) != null &&
                _fieldData.get(_index).getCanskiprules() != null && _fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y")) {

            LinearLayout switchLayout = new LinearLayout(context);
            LinearLayout.LayoutParams switchLlParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            switchLlParam.weight = 1;
            switchLayout.setLayoutParams(switchLlParam);
            switchLayout.setGravity(Gravity.LEFT);
            switchLayout.setPadding(10,0,0,0);
            switchLayout.setOrientation(LinearLayout.HORIZONTAL);

            _checkboxCanSkipRule = new Switch(context);
            _checkboxCanSkipRule.setScaleX((float) 0.88);
            _checkboxCanSkipRule.setScaleY((float) 0.88);

            LinearLayout.LayoutParams switchRuleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            switchRuleParams.setMargins(30, 10, 10, 0);
            switchRuleParams.weight = (float) 0.3;

            _checkboxCanSkipRule.setLayoutParams(switchRuleParams);
            _checkboxCanSkipRule.setText("   ");
            _checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
            _checkboxCanSkipRule.setTextOff("");
            _checkboxCanSkipRule.setTextOn("");
            _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
            _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
            _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
            _checkboxCanSkipRule.setChecked(false);

            // The starting state comes from skiprules before the listener is attached, so setting
            // it here does not run validation.
            if (_fieldData.get(_index).getSkiprules() != null && _fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y")){
                _checkboxCanSkipRule.setChecked(true);
            }

            // A change of the switch stores "Y" or "N" on the field, then runs validation again at once so that
            // skipping the rule clears or raises the error without any new typing.
            _checkboxCanSkipRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (_checkboxCanSkipRule.isChecked()) {
                        _fieldData.get(_index).setSkiprules("Y");
                    } else {
                        _fieldData.get(_index).setSkiprules("N");
                    }
                    // Clients with the FEATURE_AGCO_CLIENT feature build the updated form and
                    // validate through their own helper, as when the widget is built.
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),
                            "FEATURE_AGCO_CLIENT")) {
                        final Form updatedForm = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                        AgcoValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
                    } else {
                        final Form updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
                        ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
                    }
                }
            });


            checkTextCanSkipRule = new TextView(context);
            LinearLayout.LayoutParams textCanSkipParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            textCanSkipParam.weight = (float) 0.7;
            checkTextCanSkipRule.setLayoutParams(textCanSkipParam);
            checkTextCanSkipRule.setText("Not Applicable");
            checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
            checkTextCanSkipRule.setTextSize(14);
            checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));

            // The text is added before the switch, so "Not Applicable" sits on the left with
            // weight 0.7 and the switch on the right with 0.3.
            switchLayout.addView(checkTextCanSkipRule);
            switchLayout.addView(_checkboxCanSkipRule);
            _layout.addView(switchLayout);
        }



        this._label = new TextView(context);
        // Only an empty title hides the label; a null title leaves it visible with no text.
        if (title!=null && title.isEmpty()){
            _label.setVisibility(View.GONE);
        }
        this._label.setText(title);
        this._label.setLayoutParams(lp);
        this._label.setTextSize(14);
        this._label.setTextColor(context.getResources().getColor(R.color.form_label_color));
        // A new validation label replaces any earlier one for this alias in the shared map, so
        // validators that look it up by alias write into this widget's label; it starts empty and
        // gone.
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(lp);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

        lookupLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lookupLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lookupLayout.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));
        lookupLayoutParams.setMargins(10,10,10,10);
        lookupLayout.setGravity(Gravity.CENTER);
        lookupLayout.setLayoutParams(lookupLayoutParams);

        _input = new EditText(context);
        _input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _input.setSingleLine(true);
        _input.setPadding(25, 15, 5, 15);
        _input.setBackground(null);
        // A null stored value shows as an empty box.
        if (fieldData.get(_index).getValue() != null) {
            _input.setText(fieldData.get(_index).getValue());
        } else {
            _input.setText("");
        }

        // Width 0 with weight 1 lets the text box take all the room left beside the fixed 45 by 30
        // button.
        LinearLayout.LayoutParams inputlp = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        inputlp.weight = 1;
        _input.setLayoutParams(inputlp);
        _input.addTextChangedListener((new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every character change marks the form as edited and stores the trimmed text, but
                // the validator and the mapping receive the untrimmed text: typing " AB1 " stores
                // "AB1" and validates " AB1 ".
                ExpandableListFragment.isEdited =  true;
                _fieldData.get(_index).setValue(_input.getText().toString().trim());
                System.out.println("On Text change listener.....");
                Form updatedForm = null;
                if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),
                        "FEATURE_AGCO_CLIENT")) {
                    updatedForm = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                    AgcoValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
                } else {
                    updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
                    ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
                }
                // The mapping runs after validation in either branch and uses the same updated
                // form the validator saw.
                FormFragment.setTargetValueMapping(context, updatedForm, _fieldData.get(_index), _input.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }));
        button = new Button(context);
        LinearLayout.LayoutParams btLayoutParams = new LinearLayout.LayoutParams(
                45,
                30);
        btLayoutParams.setMargins(0,0,10,0);

        button.setLayoutParams(btLayoutParams);
        button.setBackground(context.getResources().getDrawable(R.drawable.icon_search));
        button.setText(R.string.SEARCH_IMAGE); // the search symbol, in the app's icon font
        button.setTypeface(mTypeface);
        button.setPadding(0, 0, 0, 0);

        lookupLayout.setWeightSum(1);
        lookupLayout.addView(_input);
        lookupLayout.addView(button);
        // When fields are disabled, the search button is hidden. The text box gets a grey
        // background and is not editable.
        if (!FormFragment.isFieldsEnabled(_activity)) {
            button.setVisibility(View.GONE);
            _input.setEnabled(false);
            _input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
        }
        _layout.addView(_label);
        _layout.addView(lookupLayout);
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));
        // Storing the whole block by alias lets other code show or hide label, box and validation
        // label together.
        FormFragment.resultLayout.put(_fieldData.get(_index).getAlias(),_layout);
        if(isHidden){
            _layout.setVisibility(View.GONE);
            isHidden = false;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup receives the text with surrounding spaces removed.
                if (getValue() != null) {
                    getDetails(getValue().trim());
                }
            }
        });

        // When an existing inspection is opened, the stored value is validated at once against
        // mForm as given, so errors show before any edit; new inspections skip this.
        if(!ExpandableListFragment.isNewInspect){
            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),
                    "FEATURE_AGCO_CLIENT")) {
                AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
            } else {
                ValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
            }
        }

        // Unless either NA flag on the main activity is set, a message stored for this field's id
        // (the map is keyed by the id as a string) is shown in the validation label; it runs after
        // validation, so this message is what stays visible.
        if (!MainActivity.getMainActivityInstance().getParentNAFlag() &&
                !MainActivity.getMainActivityInstance().getNAFlag()) {
            if(_appMesagesMap.get(_fieldData.get(_index).getId()+"") != null) {
                String fieldID = _appMesagesMap.get(_fieldData.get(_index).getId() + "");
                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(fieldID);
                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
            }
        }
        // The result code check runs last, after the value, labels and layout are in place.
        FormFormulaCalculations.validateResultCode(_activity, mForm, _fieldData, _index);
    }

    @Override
    public String getValue() {
        return _input.getText().toString();
    }

    @Override
    public void setValue(String value) {
        // Setting text fires the text watcher, so a value put here by a lookup is stored,
        // validated and mapped like typed text.
        _input.setText(value);
    }

    @Override
    public void setHint(String value) {
        _input.setHint(value);
    }

    /**
     * Does nothing when no FormDefinitionFragment instance exists; this widget is registered as
     * the current lookup target before handleLookup so a result can be written back into it.
     */
    private void getDetails(String lookup) {
        if(FormDefinitionFragment.instance != null) {
            FormDefinitionFragment.instance.setCurLookupClassObj(this);
            FormDefinitionFragment.instance.handleLookup(lookup);
        }
    }
}

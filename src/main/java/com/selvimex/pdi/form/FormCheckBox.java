/*
 * Builds one form row for a yes/no field and keeps the shared field list and FormFragment's static
 * registries in step with it. A string resource picks whether a CheckBox or a Switch is shown.
 * When the field allows it, a "Not Applicable" switch row is added above. The constructor finds
 * the field's position in the list by alias, sets the initial state from the stored value,
 * registers the row and its red validation label by alias, and runs dependent-field validation and
 * value mapping. Toggling writes "Y"/"N" back into the Field, rebuilds the form through one of two
 * helpers chosen by a feature flag, and revalidates. validateResultCode turns {alias} formulas
 * into JavaScript and evaluates them asynchronously to hide, show, enable or disable fields.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrato.jsevaluator.JsEvaluator;
import com.renrato.jsevaluator.interfaces.JsCallback;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FormCheckBox extends FormWidget {
    /**
     * Static, so it is shared by every instance. A field whose attribute targets are non-empty
     * overwrites it with its own index. A field without targets sets it only while it is still -1.
     * Nothing in this class resets it.
     */
    public static int _index_static = -1;
    protected int _priority;
    protected String errMsg;
    /**
     * Set once in the constructor from the check_box_type resource. It decides which of _checkbox
     * and _switch is added to the layout, read by getValue and given the change listener. Both
     * controls are always built, but the other one is never shown.
     */
    private boolean enableCheckBox = false;
    protected Field mField;
    protected AppCompatActivity _activity;
    protected List<Field> _fieldData;
    protected Form mForm;
    protected String mFieldType;
    protected Map<String, String> _appMesagesMap;
    public int id;
    public List<Field> fieldData;
    protected Switch _checkboxCanSkipRule;
    protected TextView checkTextCanSkipRule;
    protected Switch _switch;
    protected CheckBox _checkbox;
    /**
     * Position of mField inside _fieldData, found by alias. If no alias matches, it keeps the int
     * default 0, so every later _fieldData.get(_index) then refers to the first field in the list.
     */
    protected int _index;
    protected TextView checkText;

	public FormCheckBox(Field field, String fieldType, List<Field> fieldList,
            Form mForm, Context context, String fieldValue,
            int fieldWidgetId, Map<String, String> validationResults, String annotation) {
        super(context, fieldValue);

		// Only the value "checkbox" (in any case) selects a CheckBox. Any other resource value
		// gives a Switch.
		if (context.getResources().getString(R.string.check_box_type).equalsIgnoreCase("checkbox")){
			enableCheckBox = true;
		}

        mField = field;
        // The context must be an AppCompatActivity, because the cast throws ClassCastException
        // otherwise.
        this._activity = (AppCompatActivity) context;
        this._fieldData = fieldList;
        this.mForm = mForm;
        this.mFieldType = fieldType;
        this._appMesagesMap = validationResults;
        id = fieldWidgetId;
        fieldData = fieldList;
        // The Not Applicable row is built only when canskiprules is "Y" in any case. It is added
        // to _layout before the main row, so it appears above it.
        if(mField != null && mField.getCanskiprules() != null && mField.getCanskiprules().equalsIgnoreCase("Y")){
            LinearLayout skipRuleLayout;
            skipRuleLayout = new LinearLayout(context);
            LinearLayout.LayoutParams parambar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parambar.weight = 1.0f;
            skipRuleLayout.setLayoutParams(parambar);
            skipRuleLayout.setGravity(Gravity.LEFT);
            skipRuleLayout.setPadding(10, 0, 0, 0);
            skipRuleLayout.setOrientation(LinearLayout.HORIZONTAL);

            _checkboxCanSkipRule = new Switch(context);
            _checkboxCanSkipRule.setScaleX((float) 0.88);
            _checkboxCanSkipRule.setScaleY((float) 0.88);
            LinearLayout.LayoutParams paramsForCanSkipRuleSwitchEdit = new LinearLayout.LayoutParams(Spinner.LayoutParams.WRAP_CONTENT, Spinner.LayoutParams.WRAP_CONTENT);
            paramsForCanSkipRuleSwitchEdit.setMargins(30, 10, 10, 0);
            paramsForCanSkipRuleSwitchEdit.weight = 0.3f;
            _checkboxCanSkipRule.setLayoutParams(paramsForCanSkipRuleSwitchEdit);
            _checkboxCanSkipRule.setText("   ");
            _checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
            _checkboxCanSkipRule.setTextOff("");
            _checkboxCanSkipRule.setTextOn("");
            _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
            _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
            _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
            _checkboxCanSkipRule.setChecked(false);

            // The initial skip state comes from the stored skiprules flag. Only "Y" (any case)
            // starts it checked.
            if (mField.getSkiprules() != null && mField.getSkiprules().equalsIgnoreCase("Y")) {
                _checkboxCanSkipRule.setChecked(true);
            }
            // Reads _index when toggled, which is after the alias search below has set it; the
            // listener is attached before that search runs.
            _checkboxCanSkipRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the switch's own state. This equals the isChecked argument, because
                    // the listener runs after the state change.
                    if (_checkboxCanSkipRule.isChecked()) {
                        _fieldData.get(_index).setSkiprules("Y");
                    } else {
                        _fieldData.get(_index).setSkiprules("N");
                    }
                    Form retForm = null;
                    // The feature flag picks which helper builds the updated form. The result is
                    // passed to every validation call that follows.
                    if(AccessControlManager.getInstance().isFeatureIncluded(
                            MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        retForm = AgcoValidationHelper.getUpdatedForm(
                                mForm, _fieldData.get(_index));
                    }else {
                        retForm = ValidationHelper.getUpdatedForm(
                                mForm, _fieldData.get(_index), FormFragment._tableType);
                    }

                    // Dependent formula fields are revalidated first, then the formula result
                    // codes. The field itself is validated last, and only when its value is
                    // non-null.
                    validateCheckBox(retForm);
                    FormFormulaCalculations.validateResultCode(_activity, retForm, _fieldData, _index);
                    if (_fieldData.get(_index).getValue() != null) {
                        ValidationHelper.validateField(_activity, retForm,
                                _fieldData.get(_index), _index,
                                _fieldData.get(_index).getValue());
                    }
                }
            });
            checkTextCanSkipRule = new TextView(context);
            LinearLayout.LayoutParams paramsForScanTextLable =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
            paramsForScanTextLable.weight = 0.7f;
            checkTextCanSkipRule.setLayoutParams(paramsForScanTextLable);
            checkTextCanSkipRule.setText("Not Applicable");
            checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
            checkTextCanSkipRule.setTextSize(14);
            checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));
            skipRuleLayout.addView(checkTextCanSkipRule);
            skipRuleLayout.addView(_checkboxCanSkipRule);
            _layout.addView(skipRuleLayout);
        }
        // The main row: an optional label on the left and the visible toggle control on the right.
        LinearLayout checkBoxLayout = new LinearLayout(context);
        LinearLayout.LayoutParams parambar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        checkBoxLayout.setLayoutParams(parambar);
        checkBoxLayout.setGravity(Gravity.LEFT);
        checkBoxLayout.setPadding(10, 0, 10, 0);
        checkBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
        _switch = new Switch(context);
        _switch.setScaleX((float)0.88);
        _switch.setScaleY((float)0.88);
        LinearLayout.LayoutParams paramsForSwitch = new LinearLayout.LayoutParams(Spinner.LayoutParams.WRAP_CONTENT, Spinner.LayoutParams.WRAP_CONTENT);
        paramsForSwitch.setMargins(30, 10, 20, 0);
        // In table mode without display labels, the control takes weight 1 and fills the row.
        // Otherwise it takes 0.1 beside the label's 0.9. This is the complement of the condition
        // that adds the label further down.
        if((FormFragment._tableType != null && !FormFragment._tableType.isEmpty())
        		&& !FormFragment._isDisplayLabelEnabled){
            paramsForSwitch.weight = 1f;
        }
        else{
            paramsForSwitch.weight = .1f;
        }
        _switch.setLayoutParams(paramsForSwitch);
        _switch.setText("   ");
        _switch.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
        _switch.setTextOff("");
        _switch.setTextOn("");
        _switch.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
        _switch.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
        _switch.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));

        _checkbox = new CheckBox(context);
        _checkbox.setScaleX((float)0.88);
        _checkbox.setScaleY((float)0.88);
        LinearLayout.LayoutParams paramsForCheckBox = new LinearLayout.LayoutParams(Spinner.LayoutParams.WRAP_CONTENT, Spinner.LayoutParams.WRAP_CONTENT);
        paramsForCheckBox.setMargins(10, 10, 10, 0);
        if((FormFragment._tableType != null && !FormFragment._tableType.isEmpty())
        		&& !FormFragment._isDisplayLabelEnabled){
            paramsForCheckBox.weight = 1f;
        }
        else{
            paramsForCheckBox.weight = .1f;
        }
        _checkbox.setLayoutParams(paramsForCheckBox);
        _checkbox.setText("   ");

        // Takes the first case-insensitive alias match and stops. mField must be non-null here,
        // because getAlias is called on it unguarded.
        for (int i = 0; i < fieldList.size(); i++) {
            if (mField.getAlias().equalsIgnoreCase(fieldList.get(i).getAlias())) {
                _index = i;
                // For example, if the first matching field has targets and sits at index 4, the
                // shared index becomes 4 even if an earlier instance had already set it.
                if((_fieldData.get(i).getAttrTargets() != null) && (!_fieldData.get(i).getAttrTargets().isEmpty())){
                	_index_static = _index;
                } else {
                	if(_index_static == -1){
                		_index_static = _index;
                	}
                }
                // The check is exact and case-sensitive. Only "Y" starts the control checked;
                // null, "N" or "y" all leave it unchecked.
                if (_fieldData.get(i).getValue() != null && _fieldData.get(i).getValue().equals("Y")) {
                	if(enableCheckBox)
                		_checkbox.setChecked(true);
                	else
                		_switch.setChecked(true);
                } else {
                	if(enableCheckBox)
                		_checkbox.setChecked(false);
                	else
                		_switch.setChecked(false);
                }
                // Later fields with the same alias are ignored, so _index always points at the
                // first one.
                break;
            }
        }
        checkText = new TextView(context);
        LinearLayout.LayoutParams paramsForTextLable = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramsForTextLable.weight = 0.9f;
        checkText.setLayoutParams(paramsForTextLable);
        checkText.setText(getDisplayText());
        checkText.setGravity(Gravity.CENTER_VERTICAL);
        checkText.setTextSize(14);
        checkText.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));  

        // Creates a fresh, empty, red label that starts GONE. It is stored in
        // FormFragment.validationLabels under this field's alias and replaces any label already
        // stored for that alias.
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(),
                new TextView(context));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias())
                .setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias())
                .setPadding(10, 2, 10, 2);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias())
                .setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias())
                .setTextSize(14);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias())
                .setVisibility(View.GONE);

        // The label is added only outside table mode or when display labels are enabled. This
        // matches the 0.1 weight given to the control in the same case.
        if((FormFragment._tableType == null || FormFragment._tableType.isEmpty())
        		|| FormFragment._isDisplayLabelEnabled){
            checkBoxLayout.addView(checkText);
        }
        if(enableCheckBox)
        	checkBoxLayout.addView(_checkbox);
        else
        	checkBoxLayout.addView(_switch);

        // When fields are disabled, only the row's background turns grey. The toggle itself stays
        // enabled here.
        boolean enabled = FormFragment.isFieldsEnabled(_activity);
        if(enabled == false){
            checkBoxLayout.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
        }

        _layout.addView(checkBoxLayout);
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(
                _index).getAlias()));

        // When either NA flag is set, stored validation messages are not shown, and the label
        // stays hidden.
        if(MainActivity.getMainActivityInstance().getParentNAFlag() == true || MainActivity.getMainActivityInstance().getNAFlag() == true){

        }
        else
        {
            // validationResults is keyed by the field id as a string. For example, id 42 looks up
            // the key "42" and, if a message is found, shows it in the label.
            if (validationResults != null
                    && validationResults
                    .get("" + _fieldData.get(_index).getId()) != null) {
                String validationMsg = validationResults.get(""
                        + _fieldData.get(_index).getId());
                FormFragment.validationLabels.get(
                        _fieldData.get(_index).getAlias()).setText(
                        validationMsg);
                FormFragment.validationLabels.get(
                        _fieldData.get(_index).getAlias())
                        .setVisibility(View.VISIBLE);
            }
        }
        // Registers the row by alias so FormFragment can reach it later.
        FormFragment.checkBoxLayout.put(_fieldData.get(_index).getAlias(),
                checkBoxLayout);

        // Initial validation runs against the constructor's form. The feature-flag lookup on the
        // next line has no use for its result.
        validateCheckBox(mForm);
        AccessControlManager.getInstance().isFeatureIncluded(
                MainActivity.getInstance(), "FEATURE_AGCO_CLIENT");
        // Mapping is done with whichever control is actually shown.
        if(enableCheckBox)
        	FormFragment.setValueMapping(mForm, _fieldData.get(_index), _checkbox);
        else
        	FormFragment.setValueMapping(mForm, _fieldData.get(_index), _switch);

        FormFormulaCalculations.validateResultCodeHideDisplay(_activity, mForm, _fieldData, _index);
        // A one-shot hide request. If the alias is listed, the whole widget is hidden and the
        // alias is removed from the set, so a later rebuild shows it again unless it is re-added.
        if (FormFragment.hideCheckboxField !=null && FormFragment.hideCheckboxField.size() >0 && FormFragment.hideCheckboxField.contains(""+_fieldData.get(_index).getAlias())) {
            _layout.setVisibility(View.GONE);
            FormFragment.hideCheckboxField.remove(""+_fieldData.get(_index).getAlias());
        }

    }

	/**
	 * Returns "1"/"0", whereas the listeners store "Y"/"N" in the Field. The two encodings differ,
	 * so callers must not compare them directly.
	 */
	@Override
	public String getValue() {

		if(enableCheckBox)
			return String.valueOf(_checkbox.isChecked() ? "1" : "0");
		else
			return String.valueOf(_switch.isChecked() ? "1" : "0");
	}

	/**
	 * Only the visible control gets the listener, and each call replaces the previous one with a
	 * new ChangeHandler. User toggles write values back only after this has been called.
	 */
	@Override
	public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler) {
		super.setToggleHandler(handler);
		if(enableCheckBox)
			_checkbox.setOnCheckedChangeListener(new ChangeHandler(this));
		else
			_switch.setOnCheckedChangeListener(new ChangeHandler(this));
		
	}

    /**
     * Asks the form validator for the ids of formula fields that depend on this field. Every field
     * whose id matches one of those codes (string, case-insensitive) is validated, with no break,
     * so duplicate ids are each validated. A null value is first replaced by "" so that toString
     * does not throw.
     */
    private void validateCheckBox(Form form) {
        List<String> formulaResultCodes = ValidatorFactory.getFormValidator()
                .getFormulaFields(_fieldData.get(_index), _fieldData);
        for (int m = 0; m < formulaResultCodes.size(); m++) {
            for (int n = 0; n < _fieldData.size(); n++) {
                if(formulaResultCodes.get(m).equalsIgnoreCase(
                        "" + _fieldData.get(n).getId())){
                    if (_fieldData.get(n).getValue() == null) {
                        _fieldData.get(n).setValue("");
                    }
                    // The feature flag chooses which validation helper runs for each dependent
                    // field.
                    if(AccessControlManager.getInstance().isFeatureIncluded(
                            MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        AgcoValidationHelper.validateField(_activity, mForm,
                                _fieldData.get(n), n, (_fieldData
                                        .get(n).getValue().toString()));
                    }
                    else{
                        ValidationHelper.validateField(_activity, mForm,
                                _fieldData.get(n), n, (_fieldData
                                        .get(n).getValue().toString()));
                    }
                }
            }
        }
    }

    /**
     * Works in two phases. First, each dependent formula field's hidden/displayonly formula is
     * evaluated in JavaScript and its result is handed to FormFragment. Second, this field's own
     * attributes decide hide/show and whether its own control is enabled.
     */
    public void validateResultCode(Form form) {
        System.out.println("Index in Checkbox: " + _index);
        List<String> formulaResultCodes = ValidatorFactory.getFormValidator()
                .getFormulaFields(_fieldData.get(_index), _fieldData);
        for (int j = 0; j < formulaResultCodes.size(); j++) {
            // Scans for the first field whose id equals the result code; the break at the end of
            // the match stops the scan there.
            for (int k = 0; k < _fieldData.size(); k++) {
                if (formulaResultCodes.get(j).equalsIgnoreCase(
                        "" + _fieldData.get(k).getId())) {
                    if (_fieldData.get(k).getAttrs() != null
                            && _fieldData.get(k).getAttrs().size() > 0) {
                        for (int l = 0; l < _fieldData.get(k).getAttrs().size(); l++) {
                            // In this phase, getValue on the attribute is not null-checked before
                            // equalsIgnoreCase.
                            if (_fieldData.get(k).getAttrs().get(l).getName()
                                    .equalsIgnoreCase("hidden")
                                    && _fieldData.get(k).getAttrs().get(l)
                                    .getValue().equalsIgnoreCase("Y")) {
                                // A formula made of a single space counts as no formula.
                                if (_fieldData.get(k).getAttrs().get(l)
                                        .getFormula() != null
                                        && !_fieldData
                                        .get(k)
                                        .getAttrs()
                                        .get(l)
                                        .getFormula()
                                        .equalsIgnoreCase(
                                                " ")) {
                                    String formulaString = _fieldData
                                            .get(k).getAttrs().get(l)
                                            .getFormula();
                                    // Only formulas with at least one '{' and equal counts of '{'
                                    // and '}' are evaluated. Any other formula is skipped
                                    // silently.
                                    if (formulaString != null
                                            && formulaString
                                            .contains("{")
                                            && getCountOf(formulaString, '{') > 0
                                            && getCountOf(formulaString, '{') == getCountOf(
                                            formulaString, '}')) {
                                        // Replace each {alias} placeholder with the quoted value of that field
                                        int size = getCountOf(formulaString, '{');
                                        // Each pass takes the next '{' after the previous
                                        // placeholder and the first '}' after it.
                                        int searchFrom = 0;
                                        for (int q = 0; q < size; q++) {
                                            int openIndex = formulaString.indexOf('{', searchFrom);
                                            int endIndex = formulaString.indexOf('}', openIndex + 1);
                                            if (openIndex != -1 && endIndex != -1) {
                                                String aliasName = formulaString
                                                        .substring(
                                                                openIndex + 1,
                                                                endIndex);
                                                searchFrom = endIndex + 1;
                                                // An alias that contains a space, or that has no
                                                // value in FormFragment's alias map, is left
                                                // verbatim in the formula text.
                                                if(aliasName.indexOf(' ') == -1){
                                                    String value = FormFragment
                                                            .getAliasKeyValueFromMap(aliasName);
                                                    if (value != null) {
                                                        String literal = toJsStringLiteral(value);
                                                        // replace() substitutes every occurrence of that
                                                        // placeholder at once. Later passes for a repeated
                                                        // alias therefore find no more braces and do
                                                        // nothing.
                                                        formulaString = formulaString
                                                                .replace(
                                                                        "{" + aliasName + "}",
                                                                        literal);
                                                        // The text has shifted, so the search resumes just
                                                        // past the inserted literal. For example, with A="Y"
                                                        // and B="N", "{A}&&{B}" becomes "'Y'&&{B}" with
                                                        // searchFrom 3, then "'Y'&&'N'".
                                                        searchFrom = openIndex + literal.length();
                                                    }
                                                }
                                            }
                                        }
                                        // The field index is captured as a final so the
                                        // asynchronous callback updates the right field after
                                        // evaluation finishes.
                                        final int index = k;
                                        EvalListener cal = new EvalListener(){
                                            @Override
                                            public void onResult(String result) {
                                                Log.e("ON_RES",result);
                                                // Only a non-null result reaches FormFragment, and
                                                // errors are just logged, so a failed formula leaves
                                                // visibility as it was.
                                                if(result != null)
                                                    FormFragment.hideOrShowFields(
                                                            _fieldData, index,
                                                            result);
                                            }

                                            @Override
                                            public void onError(String errorMessage) {
                                                Log.e("ON_ERR",errorMessage);
                                            }
                                        };
                                        // A new evaluator is created for each formula, and the
                                        // result arrives later through the callback.
                                        JSEvaluateString(_activity, formulaString, cal);
                                    }
                                }
                            }else if(_fieldData.get(k).getAttrs().get(l).getName().equalsIgnoreCase("displayonly") && _fieldData.get(k).getAttrs().get(l).getValue().equalsIgnoreCase("Y")
                                    && _fieldData.get(k).getAttrs().get(l).getFormula() != null && !_fieldData.get(k).getAttrs().get(l).getFormula().equalsIgnoreCase(" ")) {
                                String formulaString = _fieldData.get(k).getAttrs().get(l).getFormula();
                                if (formulaString != null && formulaString.contains("{") && getCountOf(formulaString, '{') > 0 && getCountOf(formulaString, '{') == getCountOf(formulaString, '}')) {
                                    int size = getCountOf(formulaString, '{');
                                    int searchFrom = 0;
                                    for (int q = 0; q < size; q++) {
                                        int openIndex = formulaString.indexOf('{', searchFrom);
                                        int endIndex = formulaString.indexOf('}', openIndex + 1);
                                        if (openIndex != -1 && endIndex != -1) {
                                            String aliasName = formulaString
                                                    .substring(
                                                            openIndex + 1,
                                                            endIndex);
                                            searchFrom = endIndex + 1;
                                            if(aliasName.indexOf(' ') == -1){
                                                String value = FormFragment
                                                        .getAliasKeyValueFromMap(aliasName);
                                                if (value != null) {
                                                    String literal = toJsStringLiteral(value);
                                                    formulaString = formulaString
                                                            .replace(
                                                                    "{" + aliasName + "}",
                                                                    literal);
                                                    searchFrom = openIndex + literal.length();
                                                }
                                            }
                                        }
                                    }
                                    final int index = k;
                                    EvalListener cal = new EvalListener(){
                                        @Override
                                        public void onResult(String result) {
                                            Log.e("ON_RES",result);
                                            if(result != null)
                                                FormFragment.disableOrEnableFields(
                                                        _fieldData, index,
                                                        result);
                                        }

                                        @Override
                                        public void onError(String errorMessage) {
                                            Log.e("ON_ERR",errorMessage);
                                        }
                                    };
                                    JSEvaluateString(_activity, formulaString, cal);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }

        // Second phase: this field's own attributes.
        int i = _index;
        if (_fieldData.get(i).getAttrs() != null
                && _fieldData.get(i).getAttrs().size() > 0) {
            for (int l = 0; l < _fieldData.get(i).getAttrs().size(); l++) {
                // Unlike the first phase, the attribute value is null-checked here.
                if (_fieldData.get(i).getAttrs().get(l).getName()
                        .equalsIgnoreCase("hidden")
                        && _fieldData.get(i).getAttrs().get(l).getValue() != null
                        && _fieldData.get(i).getAttrs().get(l).getValue()
                        .equalsIgnoreCase("Y")) {
                    if (_fieldData.get(i).getAttrs().get(l).getFormula() != null
                            && !_fieldData
                            .get(i)
                            .getAttrs()
                            .get(l)
                            .getFormula()
                            .equalsIgnoreCase(
                                    " ")) {
                        // The static isHidden flags of six other widget classes are cleared before
                        // this field's hidden formula is evaluated. This happens only in the
                        // branch that has a formula.
                        FormSpinner.isHidden = false;
						FormAttachmentsView.isHidden = false;
						FormEditText.isHidden = false;
						FormTextArea.isHidden = false;
						FormTableView.isHidden = false;
						FormNestedFieldGroup.isHidden = false;
                        String formulaString = _fieldData.get(i).getAttrs()
                                .get(l).getFormula();

                        if (formulaString != null
                                && formulaString.contains("{")
                                && (getCountOf(formulaString, '{') > 0 && getCountOf(
                                formulaString, '{') == getCountOf(
                                formulaString, '}'))) {
                            int size = getCountOf(formulaString, '{');

                            int searchFrom = 0;
                            for (int q = 0; q < size; q++) {
                                int openIndex = formulaString.indexOf('{', searchFrom);
                                int endIndex = formulaString.indexOf('}', openIndex + 1);

                                if (openIndex != -1 && endIndex != -1) {
                                    String aliasName = formulaString
                                            .substring(openIndex + 1,
                                                    endIndex);
                                    searchFrom = endIndex + 1;
                                    if(aliasName.indexOf(' ') == -1){
                                        String value = FormFragment
                                                .getAliasKeyValueFromMap(aliasName);
                                        if (value != null) {
                                            String literal = toJsStringLiteral(value);
                                            formulaString = formulaString
                                                    .replace("{" + aliasName + "}",
                                                            literal);
                                            searchFrom = openIndex + literal.length();
                                        }
                                    }
                                }
                            }
                            final int index = i;
                            EvalListener cal = new EvalListener(){
                                @Override
                                public void onResult(String result) {
                                    Log.e("ON_RES",result);
                                    if(result != null)
                                        FormFragment.hideOrShowFields(
                                                _fieldData, index,
                                                result);
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    Log.e("ON_ERR",errorMessage);
                                }
                            };
                            JSEvaluateString(_activity, formulaString, cal);
                        }
                    } else {
                        // "hidden" = Y with no formula hides the field straight away,
                        // synchronously, without evaluating anything.
                        FormFragment.hideOrShowFields(_fieldData, i, "true");
                    }
                }

                if (_fieldData.get(i).getAttrs().get(l).getName()
                        .equalsIgnoreCase("displayonly")
                        && _fieldData.get(i).getAttrs().get(l).getValue() != null
                        && _fieldData.get(i).getAttrs().get(l).getValue()
                        .equalsIgnoreCase("Y")) {
                    // A displayonly formula for this field is not run as JavaScript. It is
                    // stripped and then parsed as "alias != value" or "alias == value".
                    if (_fieldData.get(i).getAttrs().get(l).getFormula() != null
                            && !_fieldData
                            .get(i)
                            .getAttrs()
                            .get(l)
                            .getFormula()
                            .equalsIgnoreCase(
                                    " ")) {
                        String formulaString = _fieldData.get(i).getAttrs()
                                .get(l).getFormula();
                        formulaString = FormValidatorImpl
                                .stripFormula(formulaString);

                        String subField = null;
                        // "!=" is checked before "==". nextToken with a delimiter string splits on
                        // any of its characters, so "STATUS == 'Y'" yields "STATUS " and then
                        // "STATUS" after trim.
                        if (formulaString.contains("!=")) {
                            StringTokenizer inputTK = new StringTokenizer(
                                    formulaString);
                            subField = inputTK.nextToken("!=").trim();
                        } else if (formulaString.contains("==")) {
                            StringTokenizer inputTK = new StringTokenizer(
                                    formulaString);
                            subField = inputTK.nextToken("==").trim();
                        }
                        // If the left-hand alias matches a field, that field's value decides the
                        // state: a matched formula disables this control, and an unmatched one
                        // enables it. Only the first matching alias is used.
                        if (subField != null && !subField.isEmpty()) {
                            for (int m = 0; m < _fieldData.size(); m++) {
                                if (subField
                                        .equalsIgnoreCase(_fieldData.get(m)
                                                .getAlias())) {
                                    boolean isFormulaMatched = processFormula(
                                            formulaString, m);
                                    if (isFormulaMatched) {
										if(enableCheckBox)
											_checkbox.setEnabled(false);
										else
											_switch.setEnabled(false);
                                    } else {
										if(enableCheckBox)
											_checkbox.setEnabled(true);
										else
											_switch.setEnabled(true);
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
						// displayonly = Y with no formula always disables the control.
						if(enableCheckBox)
							_checkbox.setEnabled(false);
						else
							_switch.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Compares the value of the field at the given index with the right-hand side of the formula.
     * After nextToken("!=") or nextToken("=="), the tokenizer keeps those characters as
     * delimiters, so the second token is the text after the operator. For example, "A == 'Y'"
     * gives " 'Y'", which trims to "'Y'". If nothing follows the operator, nextToken throws
     * NoSuchElementException.
     */
    public boolean processFormula(String formulaString, int index) {
        boolean isFormulaMatched = true;
        if (formulaString.contains("!=")) {
            StringTokenizer inputTK = new StringTokenizer(formulaString);
            inputTK.nextToken("!=");
            String valueTo = inputTK.nextToken().trim();
            String parentValue = _fieldData.get(index).getValue();
            // For "!=" and "==", both double and single quotes around Y or N are removed.
            if (valueTo.equalsIgnoreCase("\"Y\"")
                    || valueTo.equalsIgnoreCase("'Y'"))
                valueTo = "Y";
            else if (valueTo.equalsIgnoreCase("\"N\"")
                    || valueTo.equalsIgnoreCase("'N'"))
                valueTo = "N";

            // A null field value counts as different, so "!=" gives true for it and "==" gives
            // false. A formula with neither operator gives false.
            isFormulaMatched = !valueTo.equals(parentValue);
        } else if (formulaString.contains("==")) {
            StringTokenizer inputTK = new StringTokenizer(formulaString);
            inputTK.nextToken("==");
            String valueTo = inputTK.nextToken().trim();
            String parentValue = _fieldData.get(index).getValue();
            if (valueTo.equalsIgnoreCase("\"Y\"")
                    || valueTo.equalsIgnoreCase("'Y'"))
                valueTo = "Y";
            else if (valueTo.equalsIgnoreCase("\"N\"")
                    || valueTo.equalsIgnoreCase("'N'"))
                valueTo = "N";

            if (!valueTo.equals(parentValue)) {
                isFormulaMatched = false;
            }
        } else {
            isFormulaMatched = false;
        }
        return isFormulaMatched;
    }

    /**
     * Each call evaluates the string in a new JsEvaluator and forwards the result or error text
     * unchanged to the given listener.
     */
    public void JSEvaluateString(Context ctx, String jsString,final EvalListener cal)
    {
        JsEvaluator jsEvaluator = new JsEvaluator(ctx);
        jsEvaluator.evaluate(jsString, new JsCallback() {
            @Override
            public void onResult(final String result) {
                System.out.println("kim JSEvaluateString onResult: "+result);
                cal.onResult(result);
            }

            @Override
            public void onError(final String errorMessage) {
                System.out.println("kim JSEvaluateString onError: "+errorMessage);
                cal.onError(errorMessage);
            }
        });
    }

    /**
     * Counts occurrences of one character. It is used to require at least one '{' and matching
     * numbers of '{' and '}'.
     */
    private int getCountOf(String temp, char value) {
        int count = 0;
        for(int j=0;j<temp.length();j++)
        {
            char ch= temp.charAt(j);

            if(ch == value)
                count++;
        }

        return count;
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int j = 0; j < value.length(); j++) {
            char c = value.charAt(j);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Same comparison as the two-argument version, but always against this widget's own field at
     * _index.
     */
    public boolean processFormula(String formulaString) {
        boolean isFormulaMatched = true;
        if (formulaString.contains("!=")) {
            StringTokenizer inputTK = new StringTokenizer(formulaString);
            inputTK.nextToken("!=");
            String valueTo = inputTK.nextToken().trim();
            String parentValue = _fieldData.get(_index).getValue();
            if (valueTo.equalsIgnoreCase("\"Y\"")
                    || valueTo.equalsIgnoreCase("'Y'"))
                valueTo = "Y";
            else if (valueTo.equalsIgnoreCase("\"N\"")
                    || valueTo.equalsIgnoreCase("'N'"))
                valueTo = "N";

            isFormulaMatched = !valueTo.equals(parentValue);
        } else if (formulaString.contains("==")) {
            StringTokenizer inputTK = new StringTokenizer(formulaString);
            inputTK.nextToken("==");
            String valueTo = inputTK.nextToken().trim();
            String parentValue = _fieldData.get(_index).getValue();
            if (valueTo.equalsIgnoreCase("\"Y\"")
                    || valueTo.equalsIgnoreCase("'Y'"))
                valueTo = "Y";
            else if (valueTo.equalsIgnoreCase("\"N\"")
                    || valueTo.equalsIgnoreCase("'N'"))
                valueTo = "N";

            if (!valueTo.equals(parentValue)) {
                isFormulaMatched = false;
            }
        } else {
            isFormulaMatched = false;
        }
        return isFormulaMatched;
    }
    public void showHideAttachment(boolean status, int index) {

    }

	/**
	 * Change listener for the visible control. It notifies the toggle handler first, marks the
	 * list as edited, stores "Y"/"N" in the Field, rebuilds the form, and then runs validation and
	 * target mapping in that order.
	 */
	class ChangeHandler implements CompoundButton.OnCheckedChangeListener {

        /**
         * The FormCheckBox that setToggleHandler passes in; it is what the toggle handler
         * receives.
         */
        protected FormWidget _widget;
		
		public ChangeHandler(FormWidget widget) {
			_widget = widget;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			// _handler comes from FormWidget. If it is null, the toggle is not reported, but the
			// value is still written and validated.
			if (_handler != null) {
				_handler.toggle(_widget);
			}
			ExpandableListFragment.isEdited = true;
            if (arg1) {
                // The value is written before the form is rebuilt, so the updated form and every
                // validation step see the new "Y" or "N".
                _fieldData.get(_index).setValue("Y");
            } else {
                _fieldData.get(_index).setValue("N");
            }
            Form retForm = null;
            if(AccessControlManager.getInstance().isFeatureIncluded(
                    MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                retForm = AgcoValidationHelper.getUpdatedForm(
                        mForm, _fieldData.get(_index));
            }else {
                retForm = ValidationHelper.getUpdatedForm(mForm,
                        _fieldData.get(_index), FormFragment._tableType);
            }
            validateCheckBox(retForm);
            FormFormulaCalculations.validateResultCode(_activity, retForm, _fieldData, _index);
            if(_fieldData.get(_index).getValue() != null){
                ValidationHelper.validateField(_activity, retForm,
                        _fieldData.get(_index), _index, _fieldData.get(_index).getValue());
            }
            // With the feature flag on, the field is validated a second time by the other helper.
            // getValue is non-null here because it was just set to "Y" or "N".
            if(AccessControlManager.getInstance().isFeatureIncluded(
                    MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                AgcoValidationHelper.validateField(_activity, retForm,
                        _fieldData.get(_index), _index, _fieldData.get(_index).getValue().toString());
            }
            // Pushes the new value to any target fields through FormFragment after validation has
            // run.
            if(_fieldData.get(_index).getValue() != null){
                FormFragment.setTargetValueMapping(_activity,retForm,_fieldData.get(_index),_fieldData.get(_index).getValue());
            }
		}
	}
}

/*
 * Builds a form widget that shows one field as a group of radio buttons, one per child field, and
 * keeps field values and dependent fields in step with the user's choice. The constructor finds
 * the field's position in the shared field list. It lays out an optional "Not Applicable" switch,
 * the label and buttons, and an error label stored in FormFragment.validationLabels, then runs the
 * same validation passes that later changes trigger. Selection changes reach ChangeHandler only
 * after setToggleHandler attaches it; the handler writes Y/N values into the child fields and the
 * parent entry, rebuilds the form through a helper chosen by the FEATURE_AGCO_CLIENT feature, and
 * re-validates. The validation passes read hidden and displayonly attributes and hide, show or
 * disable views through static maps and flags on FormFragment and other widget classes, so they
 * share state with the rest of the form.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.EvaluateExp;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Adds its views to the inherited _layout, and its change handler calls the inherited _handler.
 */
public class FormRadioGroup extends FormWidget {
    /**
     * Scratch list that getAllNestedFields appends to without clearing; validateRadioGroup,
     * validateRadioGroupResultCode and formulaResult each replace it with a new list before
     * filling it, so its contents reflect only the latest such call.
     */
    List<Field> tempFieldList = new ArrayList<>();

    /**
     * The field drawn as this group; each entry of its field list becomes one radio button in the
     * same order, and the change handler writes Y or N into those entries.
     */
    protected Field mField;
    /**
     * Shared list of form fields; validation passes look fields up in it by id and alias, and the
     * entry at _index receives this group's Y/N value.
     */
    protected List<Field> _fieldData;
    protected Form mForm;
    /**
     * Created only when the field's canskiprules is Y; otherwise it stays null.
     */
    protected Switch _checkboxCanSkipRule;
    protected String errMsg;
    protected AppCompatActivity _activity;
    protected TextView checkText;
    protected TextView checkTextCanSkipRule;
    protected RadioGroup _radioGroup;
    /**
     * Position in _fieldData of the first entry whose alias matches mField's alias, ignoring case;
     * if none matches it keeps the int default 0.
     */
    protected int _index;
    /**
     * Error messages keyed by a field id turned into a string, as in "" + id.
     */
    protected Map<String, String> _appMesagesMap;
    protected int _priority;
    protected String mFieldType;

    /**
     * Listener attached by setToggleHandler; it turns a button change into field values and reruns
     * validation for the whole group.
     */
    class ChangeHandler implements RadioGroup.OnCheckedChangeListener {
        protected FormWidget _widget;

        public ChangeHandler(FormWidget widget) {
            _widget = widget;
        }

        /**
         * Values are written first so that the rebuilt form and the validation passes after it see
         * the new selection. With FEATURE_AGCO_CLIENT, validateResultCode runs both before and
         * after validateRadioGroup; otherwise validateField, validateRadioGroup and
         * validateRadioGroupResultCode run in that order.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The inherited handler, if set, is notified before any field value is updated.
            if (_handler != null) {
                _handler.toggle(_widget);
            }
            // Sets the static ExpandableListFragment.isEdited flag on any change of selection.
            ExpandableListFragment.isEdited = true;
            // find which radio button is selected
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            // Buttons get ids equal to their positions in the constructor, so this child index
            // also indexes mField's field list; for example the third button has id 2 and rbid 2.
            int rbid = group.indexOfChild(radioButton);
            if (radioButton.isChecked()) {
                // Clears every child before marking the chosen one, so at most one child holds Y;
                // with children A, B and C and B picked, the values become N, Y, N and mField
                // becomes Y.
                for (int j = 0; j < mField.getFieldList().size(); j++) {
                    mField.getFieldList().get(j).setValue("N");
                }
                mField.setValue("Y");
                mField.getFieldList().get(rbid).setValue("Y");
            } else {
                // An unchecked button clears only its own child and leaves mField's value as it
                // was.
                mField.getFieldList().get(rbid).setValue("N");
            }

            // -1 means no button in the group is checked, so the entry at _index holds Y exactly
            // when some choice exists.
            if (group.getCheckedRadioButtonId() == -1) {

                // This entry at _index is what the rebuilt form and validateField below receive.
                _fieldData.get(_index).setValue("N");
            } else {
                _fieldData.get(_index).setValue("Y");
            }

            Form localForm = null;
            // With FEATURE_AGCO_CLIENT the updated form comes from AgcoValidationHelper; otherwise
            // ValidationHelper also receives FormFragment._tableType.
            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                localForm = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));

            } else {
                localForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
            }

            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                validateResultCode(localForm);
            } else {
                // Without AGCO, validateField gets the entry's new value, Y or N.
                ValidationHelper.validateField(_activity, localForm, _fieldData.get(_index), _index, _fieldData.get(_index).getValue());
            }
            validateRadioGroup(localForm);
            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                validateResultCode(localForm);
            } else {
                validateRadioGroupResultCode(localForm);
            }


        }
    }

    /**
     * Builds the views and runs the initial validation. Buttons get their checked state from child
     * values before any listener is attached, so setting them here does not trigger ChangeHandler.
     * The context is cast to AppCompatActivity without a check, so it must be one.
     */
    public FormRadioGroup(final Field field, List<Field> fieldData, Form form, Context context,
                          String labelText, int priority, Map<String, String> appMessagesMap, String fieldType) {
        super(context, labelText);
        mField = field;
        _activity = (AppCompatActivity) context;
        _fieldData = fieldData;
        mForm = form;
        _appMesagesMap = appMessagesMap;

        // Inner vertical layout holding the label above the buttons; it is added to the inherited
        // _layout after the optional skip-rule row.
        LinearLayout layout = new LinearLayout(context);

        LinearLayout.LayoutParams radioGroupLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radioGroupLinearLayoutParams.weight = (float) 0.001;

        // Each button, and later the validation label, is 25 dp tall, converted to pixels for this
        // activity, with 10 px side margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) MizeUtil.convertDpToPixel(25, _activity));
        params.setMargins(10, 0, 10, 0);

        layout.setLayoutParams(radioGroupLinearLayoutParams);
        layout.setGravity(Gravity.RIGHT);
        layout.setPadding(10, 0, 0, 0);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView label = new TextView(context);
        // Only an empty, non-null label is hidden; a null label stays visible with no text.
        if (labelText != null && labelText.isEmpty()) {
            label.setVisibility(View.GONE);
        }

        label.setText(labelText);
        // Uses the static FormFragment.defaultLayoutParams.
        label.setLayoutParams(FormFragment.defaultLayoutParams);
        label.setTextSize(14);
        label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));


        _radioGroup = new RadioGroup(context);


        // Stops at the first case-insensitive alias match; for example alias "Color" matching an
        // entry "COLOR" at position 4 sets _index to 4.
        for (int ii = 0; ii < fieldData.size(); ii++) {

            if (field.getAlias().equalsIgnoreCase(fieldData.get(ii).getAlias())) {
                _index = ii;
                break;
            }
        }
        // The "Not Applicable" row appears only when canskiprules is Y, ignoring case, and is
        // added to _layout before the label and buttons, so it shows above them.
        if (mField != null && mField.getCanskiprules() != null && mField.getCanskiprules().equalsIgnoreCase("Y")) {

            LinearLayout canskiprulelayout = new LinearLayout(context);
            LinearLayout.LayoutParams checkLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            checkLinearLayoutParams.weight = 1;

            canskiprulelayout.setLayoutParams(checkLinearLayoutParams);
            canskiprulelayout.setGravity(Gravity.LEFT);
            canskiprulelayout.setPadding(10, 0, 0, 0);
            canskiprulelayout.setOrientation(LinearLayout.HORIZONTAL);


            // Switch scaled to 88% with blank on/off text; its look comes from the toggle_selector
            // and track_bg drawables.
            _checkboxCanSkipRule = new Switch(context);
            _checkboxCanSkipRule.setScaleX((float) 0.88);
            _checkboxCanSkipRule.setScaleY((float) 0.88);
            LinearLayout.LayoutParams paramsCheckBox = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsCheckBox.setMargins(30, 10, 10, 0);
            paramsCheckBox.weight = (float) 0.3;
            _checkboxCanSkipRule.setLayoutParams(paramsCheckBox);
            _checkboxCanSkipRule.setText("   ");
            _checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
            _checkboxCanSkipRule.setTextOff("");
            _checkboxCanSkipRule.setTextOn("");
            _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
            _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable((R.drawable.track_bg)));
            _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
            // Starts unchecked and is checked only when skiprules is Y; the listener is attached
            // afterwards, so this initial state does not run validation.
            _checkboxCanSkipRule.setChecked(false);
            if (mField.getSkiprules() != null && mField.getSkiprules().equalsIgnoreCase("Y")) {

                _checkboxCanSkipRule.setChecked(true);
            }
            // Fires on every flip of the switch, including setChecked calls made after this point.
            _checkboxCanSkipRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The switch writes skiprules on the _fieldData entry at _index, not on
                    // mField, then rebuilds the form and re-validates; unlike the button handler
                    // it leaves field values untouched.
                    if (_checkboxCanSkipRule.isChecked()) {
                        _fieldData.get(_index).setSkiprules("Y");
                    } else {
                        _fieldData.get(_index).setSkiprules("N");
                    }
                    Form localForm = null;
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        localForm = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));

                    } else {
                        localForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
                    }
                    validateRadioGroup(localForm);
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        validateResultCode(localForm);
                    } else {

                        ValidationHelper.validateField(_activity, localForm, _fieldData.get(_index), _index, _fieldData.get(_index).getValue());
                    }


                }
            });

            // Label placed left of the switch in the horizontal row; its text is fixed, not taken
            // from the field.
            checkTextCanSkipRule = new TextView(context);
            LinearLayout.LayoutParams checkTextCanSkipRuleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            checkTextCanSkipRuleParams.weight = (float) 0.7;
            checkTextCanSkipRule.setLayoutParams(checkTextCanSkipRuleParams);
            checkTextCanSkipRule.setText("Not Applicable");
            checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
            checkTextCanSkipRule.setTextSize(14);
            checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));


            canskiprulelayout.addView(checkTextCanSkipRule);
            canskiprulelayout.addView(_checkboxCanSkipRule);
            _layout.addView(canskiprulelayout);
        }

        // One button per child field; setId(i) gives ids 0, 1, 2 and so on, which ChangeHandler
        // uses to map a button back to its child.
        for (int i = 0; i < field.getFieldList().size(); i++) {
            RadioButton rdbtn = new RadioButton(context);
            rdbtn.setLayoutParams(params);
            rdbtn.setTextSize(14);
            rdbtn.setTextColor(_activity.getResources().getColor(R.color.form_label_color));
            // Takes the first localized label name and strips "&nbsp;" markers from it.
            rdbtn.setText(field.getFieldList().get(i).getLabel().getIntl().get(0).getName().replace("&nbsp;", ""));

            // A child counts as selected only when its value is exactly "Y", case-sensitive; null
            // or any other value leaves the button unchecked.
            if (field.getFieldList().get(i).getValue() != null && field.getFieldList().get(i).getValue().equals("Y")) {
                rdbtn.setChecked(true);
                rdbtn.setSelected(true);
            } else {
                rdbtn.setChecked(false);
                rdbtn.setSelected(false);
            }

            rdbtn.setId(i);
            // Adding in loop order keeps the buttons in the same order as the child fields.
            _radioGroup.addView(rdbtn);

        }
        _radioGroup.setBackgroundColor(_activity.getResources().getColor(R.color.trans));

        // Registers a fresh error label under this field's alias in the static
        // FormFragment.validationLabels map, replacing any label stored earlier for the same
        // alias; it starts empty and hidden.
        FormFragment.validationLabels.put(fieldData.get(_index).getAlias(), new TextView(context));
        FormFragment.validationLabels.get(fieldData.get(_index).getAlias()).setText("");
        FormFragment.validationLabels.get(fieldData.get(_index).getAlias()).setLayoutParams(params);
        FormFragment.validationLabels.get(fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(fieldData.get(_index).getAlias()).setTextSize(14);
        FormFragment.validationLabels.get(fieldData.get(_index).getAlias()).setVisibility(View.GONE);

        layout.addView(label);
        layout.addView(_radioGroup);
        _layout.addView(layout);
        _layout.addView(FormFragment.validationLabels.get(fieldData.get(_index).getAlias()));
        // Stored messages are shown only when neither NA flag on the main activity is set. The
        // field's own id is tried first; otherwise the first nested field with a message supplies
        // it, so if children 11 and 12 both have messages, the one for 11 is shown.
        if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag() && fieldData.get(_index) != null) {
            if (_appMesagesMap.get("" + fieldData.get(_index).getId()) != null) {
                String errMsg = _appMesagesMap.get("" + fieldData.get(_index).getId());

                FormFragment.validationLabels.get(fieldData.get(_index).getAlias()).setText(errMsg);
                FormFragment.validationLabels.get(fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
            } else if (fieldData.get(_index).getFieldList() != null && fieldData.get(_index).getFieldList().size() > 0) {
                for (Field nestedField : fieldData.get(_index).getFieldList()) {
                    if (_appMesagesMap.get("" + nestedField.getId()) != null) {
                        String errMsg = _appMesagesMap.get("" + nestedField.getId());

                        FormFragment.validationLabels.get(fieldData.get(_index).getAlias()).setText(errMsg);
                        FormFragment.validationLabels.get(fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }

        // Same sequence as a selection change, but on the given form rather than a rebuilt one.
        // Without AGCO, validateField gets "Y" when a button is checked and the stored value
        // otherwise.
        validateRadioGroup(form);

        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            validateResultCode(form);
        } else if (_radioGroup.getCheckedRadioButtonId() == -1) {
            ValidationHelper.validateField(_activity, form, _fieldData.get(_index), _index, _fieldData.get(_index).getValue());
        } else {
            ValidationHelper.validateField(_activity, form, _fieldData.get(_index), _index, "Y");
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            validateResultCode(form);
        } else {
            validateRadioGroupResultCode(form);
        }

        // A one-shot request: if the alias is listed in FormFragment.hideRadioGroupViewField, the
        // whole widget is hidden and the alias is removed, so a later widget for the same alias
        // starts visible.
        if (FormFragment.hideRadioGroupViewField != null && FormFragment.hideRadioGroupViewField.size() > 0
                && FormFragment.hideRadioGroupViewField.contains("" + fieldData.get(_index).getAlias())) {
            _layout.setVisibility(View.GONE);
            FormFragment.hideRadioGroupViewField.remove("" + fieldData.get(_index).getAlias());
        }
    }

    /**
     * Must be called for the group to react to user choices, because ChangeHandler is attached
     * only here, after the superclass call. Before this call, changes update neither values nor
     * validation.
     */
    @Override
    public void setToggleHandler
            (FormFragment.FormWidgetToggleHandler handler) {
        super.setToggleHandler(handler);

        _radioGroup.setOnCheckedChangeListener(new ChangeHandler(this));

    }

    /**
     * For each field id returned by getFormulaFields for this group's entry, finds matching
     * entries in _fieldData, turns a null value into an empty string so toString cannot fail, and
     * validates them against mForm with the helper chosen by the feature flag.
     */
    private void validateCheckBox(Form form) {
        List<String> dependentField = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);

        for (int ii = 0; ii < dependentField.size(); ii++) {
            for (int jj = 0; jj < _fieldData.size(); jj++) {
                if (dependentField.get(ii).equalsIgnoreCase("" + _fieldData.get(jj).getId())) {
                    if (_fieldData.get(jj).getValue() == null) {
                        _fieldData.get(jj).setValue("");
                    }
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(jj), jj, _fieldData.get(jj).getValue().toString());
                    } else {
                        ValidationHelper.validateField(_activity, mForm, _fieldData.get(jj), jj, _fieldData.get(jj).getValue().toString());
                    }


                }
            }
        }


    }

    /**
     * Runs on the FEATURE_AGCO_CLIENT path. For each dependent field, every hidden attribute with
     * a formula is stripped and tested with processFormula, which compares against this group's
     * own value; true hides the field and its result views, false shows them. When
     * getFormulaFields returns nothing, every field whose hidden attribute is Y is hidden along
     * with all its registered layouts.
     */
    public void validateResultCode(Form form) {
        System.out.println("Index in Checkbox: " + _index);
        // Dependent ids come back as strings and are matched against each field's id turned into a
        // string, ignoring case.
        List<String> dependentField = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
        for (int ii = 0; ii < dependentField.size(); ii++) {

            for (int jj = 0; jj < _fieldData.size(); jj++) {
                if (dependentField.get(ii).equalsIgnoreCase("" + _fieldData.get(jj).getId())) {
                    if (_fieldData.get(jj).getAttrs() != null && _fieldData.get(jj).getAttrs().size() > 0) {

                        for (int kk = 0; kk < _fieldData.get(jj).getAttrs().size(); kk++) {

                            // Attribute names are matched ignoring case, so "Hidden" also counts.
                            if (_fieldData.get(jj).getAttrs().get(kk).getName().equalsIgnoreCase("hidden")) {
                                // A formula that is exactly one space counts as absent.
                                if (_fieldData.get(jj).getAttrs().get(kk).getFormula() != null
                                        && !_fieldData.get(jj).getAttrs().get(kk).getFormula().equalsIgnoreCase(" ")) {
                                    String formula = _fieldData.get(jj).getAttrs().get(kk).getFormula();
                                    String strippedFormula = FormValidatorImpl.stripFormula(formula);
                                    // These static isHidden flags are shared with the other widget
                                    // classes; they are reset to false before each test and set to
                                    // true only when the field gets hidden, so they reflect the
                                    // last field processed.
                                    FormSpinner.isHidden = false;
                                    FormAttachmentsView.isHidden = false;
                                    FormEditText.isHidden = false;
                                    // For example, with stripped formula "color == 'Y'" and this
                                    // group's entry holding Y, processFormula returns true and the
                                    // dependent field is hidden.
                                    if (processFormula(strippedFormula))
                                    {

                                        FormFragment.hideField(_fieldData.get(jj).getType(), _fieldData.get(jj).getAlias());
                                        FormSpinner.isHidden = true;
                                        FormAttachmentsView.isHidden = true;
                                        FormEditText.isHidden = true;

                                        // Each layout map may lack this alias; missing entries are
                                        // skipped.
                                        if (FormFragment.resultCodeLayout.get(_fieldData.get(jj).getAlias()) != null) {
                                            FormFragment.resultCodeLayout.get(_fieldData.get(jj).getAlias()).setVisibility(View.GONE);
                                        }
                                        if (FormFragment.resultLayout.get(_fieldData.get(jj).getAlias()) != null) {
                                            FormFragment.resultLayout.get(_fieldData.get(jj).getAlias()).setVisibility(View.GONE);
                                        }

                                        // showHideAttachment has an empty body in this class, so
                                        // this call acts only in a subclass that overrides it.
                                        showHideAttachment(true, jj);

                                    } else {

                                        if (FormFragment.resultCodeLayout.get(_fieldData.get(jj).getAlias()) != null) {
                                            FormFragment.resultCodeLayout.get(_fieldData.get(jj).getAlias()).setVisibility(View.VISIBLE);
                                        }
                                        if (FormFragment.resultLayout.get(_fieldData.get(jj).getAlias()) != null) {
                                            FormFragment.resultLayout.get(_fieldData.get(jj).getAlias()).setVisibility(View.VISIBLE);
                                        }
                                        showHideAttachment(false, jj);
                                    }

                                }
                            }


                        }
                    }
                }
            }
        }
        // Used when no formula refers to this group: attributes with value Y hide fields
        // unconditionally, and fields without one are left as they are, never shown here.
        if (dependentField.size() == 0) {
            for (int jj = 0; jj < _fieldData.size(); jj++) {
                if (_fieldData.get(jj).getAttrs() != null && _fieldData.get(jj).getAttrs().size() > 0) {

                    for (int kk = 0; kk < _fieldData.get(jj).getAttrs().size(); kk++) {

                        if (_fieldData.get(jj).getAttrs().get(kk).getName().equalsIgnoreCase("hidden")) {
                            {
                                // Only a value of Y, in any case, hides; a null value is skipped.
                                if (_fieldData.get(jj).getAttrs().get(kk).getValue() != null
                                        && _fieldData.get(jj).getAttrs().get(kk).getValue().equalsIgnoreCase("Y")) {

                                    FormFragment.hideField(_fieldData.get(jj).getType(), _fieldData.get(jj).getAlias());
                                    FormSpinner.isHidden = true;
                                    FormAttachmentsView.isHidden = true;
                                    FormEditText.isHidden = true;
                                    // Unlike the formula branch above, this branch also sets
                                    // FormTextArea.isHidden and hides the checkbox, attachment and
                                    // nested group layouts.
                                    FormTextArea.isHidden = true;
                                    if (FormFragment.resultCodeLayout.get(_fieldData.get(jj).getAlias()) != null) {
                                        FormFragment.resultCodeLayout.get(_fieldData.get(jj).getAlias()).setVisibility(View.GONE);
                                    }
                                    if (FormFragment.resultLayout.get(_fieldData.get(jj).getAlias()) != null) {
                                        FormFragment.resultLayout.get(_fieldData.get(jj).getAlias()).setVisibility(View.GONE);
                                    }
                                    if (FormFragment.checkBoxLayout.get(_fieldData.get(jj).getAlias()) != null) {
                                        FormFragment.checkBoxLayout.get(_fieldData.get(jj).getAlias()).setVisibility(View.GONE);
                                    }
                                    if (FormFragment.attachmentLayout.get(_fieldData.get(jj).getAlias()) != null) {
                                        FormFragment.attachmentLayout.get(_fieldData.get(jj).getAlias()).setVisibility(View.GONE);
                                    }
                                    if (FormFragment.nestedFieldGroupLayout.get(_fieldData.get(jj).getAlias()) != null) {
                                        FormFragment.nestedFieldGroupLayout.get(_fieldData.get(jj).getAlias()).setVisibility(View.GONE);
                                    }

                                    showHideAttachment(true, jj);

                                }
                            }


                        }
                    }
                }
            }
        }
    }

    /**
     * Runs when FEATURE_AGCO_CLIENT is off. Dependent ids are computed from mField against the
     * flattened field tree. The loop over _fieldData then applies each field's hidden and
     * displayonly attributes: hidden with value Y hides or shows through
     * FormFragment.hideOrShowFields, and displayonly with value Y enables or disables this
     * widget's radio group.
     */
    public void validateRadioGroupResultCode(Form form) {
        System.out.println("Index in Checkbox: " + _index);
        // Reset before getAllNestedFields, which appends to this list.
        tempFieldList = new ArrayList<Field>();
        List<String> dependentField = ValidatorFactory.getFormValidator().getFormulaFields(mField, getAllNestedFields(_fieldData));
        if (dependentField.size() < 0) {
            for (int ii = 0; ii < dependentField.size(); ii++) {

                for (int jj = 0; jj < _fieldData.size(); jj++) {
                    if (dependentField.get(ii).equalsIgnoreCase("" + _fieldData.get(jj).getId())) {
                        if (_fieldData.get(jj).getAttrs() != null && _fieldData.get(jj).getAttrs().size() > 0) {

                            for (int kk = 0; kk < _fieldData.get(jj).getAttrs().size(); kk++) {

                                if (_fieldData.get(jj).getAttrs().get(kk).getName().equalsIgnoreCase("hidden")) {
                                    if (_fieldData.get(jj).getAttrs().get(kk).getFormula() != null
                                            && !_fieldData.get(jj).getAttrs().get(kk).getFormula().equalsIgnoreCase(" ")) {
                                        String formula = _fieldData.get(jj).getAttrs().get(kk).getFormula();
                                        if (formula != null && formula.contains("{")) {
                                            if (FormFragment.getCountOf(formula, '{') > 0) {
                                                if (FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                                                    int countOfFormulaField = FormFragment.getCountOf(formula, '{');
                                                    int searchFrom = 0;
                                                    for (int m = 0; m < countOfFormulaField; m++) {
                                                        int indexOfRightParenthesis = formula.indexOf('{', searchFrom);
                                                        int indexOfLeftParenthesis = formula.indexOf('}', indexOfRightParenthesis + 1);
                                                        if (indexOfRightParenthesis != -1 && indexOfLeftParenthesis != -1) {
                                                            String alias = formula.substring(indexOfRightParenthesis + 1, indexOfLeftParenthesis);
                                                            searchFrom = indexOfLeftParenthesis + 1;
                                                            if (alias.indexOf(' ') == -1) {
                                                                String aliasValue = FormFragment.getAliasKeyValueFromMap(alias);
                                                                if (aliasValue != null) {
                                                                    String quoted = "'" + EvaluateExp.escapeJs(aliasValue) + "'";
                                                                    formula = formula.replace("{" + alias + "}", quoted);
                                                                    searchFrom = indexOfRightParenthesis + quoted.length();
                                                                }
                                                            }
                                                        }
                                                    }
                                                    final int ll = jj;
                                                    EvalListener evalListener = new EvalListener() {
                                                        @Override
                                                        public void onResult(String expression) {
                                                            Log.e("ON_RES", expression);
                                                            if (expression != null)
                                                                FormFragment.hideOrShowFields(_fieldData, ll, expression);
                                                        }

                                                        @Override
                                                        public void onError(String err) {
                                                            Log.e("ON_ERR", err);
                                                        }
                                                    };

                                                    String response = FormFragment.getEvaluatedExpressionValue(formula);
                                                    if (response != null)
                                                        FormFragment.hideOrShowFields(_fieldData, jj, response);
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs for every field in _fieldData, whether or not it depends on this group.
        for (int jj = 0; jj < _fieldData.size(); jj++) {
            if (_fieldData.get(jj).getAttrs() != null && _fieldData.get(jj).getAttrs().size() > 0) {

                for (int kk = 0; kk < _fieldData.get(jj).getAttrs().size(); kk++) {

                    if (_fieldData.get(jj).getAttrs().get(kk).getName().equalsIgnoreCase("hidden")) {

                        // A hidden attribute acts only when its value is Y; with any other value
                        // the field's visibility is not touched here.
                        if (_fieldData.get(jj).getAttrs().get(kk).getValue() != null
                                && _fieldData.get(jj).getAttrs().get(kk).getValue().equalsIgnoreCase("Y")) {
                            if (_fieldData.get(jj).getAttrs().get(kk).getFormula() != null
                                    && !_fieldData.get(jj).getAttrs().get(kk).getFormula().equalsIgnoreCase(" ")) {
                                String formula = _fieldData.get(jj).getAttrs().get(kk).getFormula();
                                // A formula without '{' placeholders, or with unequal counts of
                                // '{' and '}', is not evaluated and the field is left as it is.
                                if (formula != null && formula.contains("{")) {
                                    if (FormFragment.getCountOf(formula, '{') > 0) {
                                        // Placeholders are substituted only when the counts of '{'
                                        // and '}' match. Each pass replaces the next {alias} with
                                        // its quoted value. For example, "{color} == 'Y'" with
                                        // color = N becomes "'N' == 'Y'".
                                        if (FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                                            int countOfFormulaField = FormFragment.getCountOf(formula, '{');
                                            int searchFrom = 0;
                                            for (int m = 0; m < countOfFormulaField; m++) {
                                                // indexOfRightParenthesis holds the position of the
                                                // next '{' from searchFrom, and
                                                // indexOfLeftParenthesis the first '}' after it.
                                                int indexOfRightParenthesis = formula.indexOf('{', searchFrom);
                                                int indexOfLeftParenthesis = formula.indexOf('}', indexOfRightParenthesis + 1);
                                                if (indexOfRightParenthesis != -1 && indexOfLeftParenthesis != -1) {
                                                    String alias = formula.substring(indexOfRightParenthesis + 1, indexOfLeftParenthesis);
                                                    // searchFrom moves past the '}' first, so an alias
                                                    // containing a space or with no stored value stays
                                                    // in the formula unchanged and the scan continues
                                                    // after it.
                                                    searchFrom = indexOfLeftParenthesis + 1;
                                                    if (alias.indexOf(' ') == -1) {
                                                        String aliasValue = FormFragment.getAliasKeyValueFromMap(alias);
                                                        if (aliasValue != null) {
                                                            String quoted = "'" + EvaluateExp.escapeJs(aliasValue) + "'";
                                                            // replace swaps every occurrence of the same
                                                            // placeholder at once; the scan then resumes just
                                                            // after the inserted quoted value, whose length can
                                                            // differ from the placeholder's. The loop still runs
                                                            // the original count of times, and later passes that
                                                            // find no '{' do nothing.
                                                            formula = formula.replace("{" + alias + "}", quoted);
                                                            searchFrom = indexOfRightParenthesis + quoted.length();
                                                        }
                                                    }
                                                }
                                            }
                                            final int ll = jj;
                                            EvalListener evalListener = new EvalListener() {
                                                @Override
                                                public void onResult(String expression) {
                                                    Log.e("ON_RES", expression);
                                                    if (expression != null)
                                                        FormFragment.hideOrShowFields(_fieldData, ll, expression);
                                                }

                                                @Override
                                                public void onError(String err) {
                                                    Log.e("ON_ERR", err);
                                                }
                                            };

                                            // Only a non-null result reaches hideOrShowFields; a
                                            // null result leaves the field as it is.
                                            String response = FormFragment.getEvaluatedExpressionValue(formula);
                                            if (response != null)
                                                FormFragment.hideOrShowFields(_fieldData, jj, response);
                                        }
                                    }
                                }

                            } else {
                                // A hidden attribute of Y with no formula, null or a single space,
                                // passes the literal "true" to hideOrShowFields.
                                FormFragment.hideOrShowFields(_fieldData, jj, "true");
                            }

                        }


                    }

                    // Checked for each attribute independently of the hidden test above, so one
                    // attribute list can both affect a field's visibility and set the group's
                    // enabled state.
                    if (_fieldData.get(jj).getAttrs().get(kk).getName().equalsIgnoreCase("displayonly")) {

                        if (_fieldData.get(jj).getAttrs().get(kk).getValue() != null
                                && _fieldData.get(jj).getAttrs().get(kk).getValue().equalsIgnoreCase("Y")) {
                            if (_fieldData.get(jj).getAttrs().get(kk).getFormula() != null
                                    && !_fieldData.get(jj).getAttrs().get(kk).getFormula().equalsIgnoreCase(" ")) {

                                // Takes the text before the first '!' or '=' as the alias, because
                                // StringTokenizer.nextToken with "!=" or "==" treats each listed
                                // character as a delimiter rather than the pair; a stripped
                                // formula "color != 'Y'" gives alias "color".
                                String formula = FormValidatorImpl.stripFormula(_fieldData.get(jj).getAttrs().get(kk).getFormula());
                                String alias = null;
                                if (formula.contains("!=")) {
                                    StringTokenizer st = new StringTokenizer(formula);
                                    alias = st.nextToken("!=").trim();
                                } else if (formula.contains("==")) {
                                    StringTokenizer st = new StringTokenizer(formula);
                                    alias = st.nextToken("==").trim();
                                }
                                if (alias != null && !alias.isEmpty()) {
                                    // Uses the first field whose alias matches. Every displayonly
                                    // attribute sets the same _radioGroup, so the last one
                                    // processed decides; for example color holding Y with "color
                                    // != 'Y'" makes processFormula false and leaves the group
                                    // enabled.
                                    for (int n = 0; n < _fieldData.size(); n++) {
                                        if (alias.equalsIgnoreCase(_fieldData.get(n).getAlias())) {
                                            if (processFormula(formula, n))
                                                _radioGroup.setEnabled(false);
                                            else
                                                _radioGroup.setEnabled(true);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // displayonly Y with no formula disables the group outright.
                                _radioGroup.setEnabled(false);
                            }

                        }


                    }
                }
            }
        }
    }

    /**
     * Compares the value right of the operator with the value of the field at index; the text left
     * of the operator is read but not used in the comparison. "!=" yields true when they differ,
     * "==" when they match, and a formula with neither operator yields false. For example, a field
     * holding N with "color == 'N'" gives true.
     */
    public boolean processFormula(String formula, int index) {
        boolean flag = false;

        if (formula.contains("!=")) {
            // The tokenizer starts with whitespace delimiters; nextToken("!=") switches the
            // delimiter set to the characters '!' and '=' for this and later calls, so the next
            // nextToken skips the operator and returns the rest. "color != 'Y'" gives key "color"
            // and value "'Y'"; with nothing after the operator the second call throws
            // NoSuchElementException.
            StringTokenizer st = new StringTokenizer(formula);
            String key = st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String price = _fieldData.get(index).getValue();
            // Single- or double-quoted Y/N is unquoted for "!=", and for "==" below.
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            // The comparison is case-sensitive, and a null price never equals value, so "!=" then
            // yields true and "==" false.
            if (!value.equals(price)) {
                flag = true;
            } else {
                flag = false;
            }
        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            String key = st.nextToken("==").trim();
            String value = st.nextToken().trim();
            String price = _fieldData.get(index).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (!value.equals(price)) {
                flag = false;
            } else {
                flag = true;
            }
        } else {
            flag = false;
        }
        return flag;
    }


    /**
     * Flattens the field tree into tempFieldList, asks for the ids of fields whose formulas depend
     * on mField, and revalidates each matching entry against mForm with the helper chosen by the
     * feature flag.
     */
    private void validateRadioGroup(Form form) {
        tempFieldList = new ArrayList<Field>();
        // getAllNestedFields fills tempFieldList as a side effect and returns it, so the loop
        // below walks the same flattened list; the jj passed to validateField is an index into
        // that list, not into _fieldData.
        List<String> dependentField = ValidatorFactory.getFormValidator().getFormulaFields(mField, getAllNestedFields(_fieldData));

        for (int ii = 0; ii < dependentField.size(); ii++) {
            for (int jj = 0; jj < tempFieldList.size(); jj++) {
                if (dependentField.get(ii).equalsIgnoreCase("" + tempFieldList.get(jj).getId())) {
                    // A null value becomes an empty string so the toString call below cannot fail.
                    if (tempFieldList.get(jj).getValue() == null) {
                        tempFieldList.get(jj).setValue("");
                    }
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        AgcoValidationHelper.validateField(_activity, mForm, tempFieldList.get(jj), jj, tempFieldList.get(jj).getValue().toString());
                    } else {
                        ValidationHelper.validateField(_activity, mForm, tempFieldList.get(jj), jj, tempFieldList.get(jj).getValue().toString());
                    }


                }
            }
        }
    }

    /**
     * Same comparison as processFormula(formula, index), but always against the value of this
     * group's own entry at _index.
     */
    public boolean processFormula(String formula) {
        boolean flag = false;

        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            String key = st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String price = _fieldData.get(_index).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (!value.equals(price)) {
                flag = true;
            } else {
                flag = false;
            }
        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            String key = st.nextToken("==").trim();
            String value = st.nextToken().trim();
            String price = _fieldData.get(_index).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (!value.equals(price)) {
                flag = false;
            } else {
                flag = true;
            }
        } else {
            flag = false;
        }
        return flag;
    }


    /**
     * Behaves like processFormula for "!=". For "==", a key holding "&&" is split into aliases,
     * each of which must pass formulaResult against the flattened field tree; "a&&b == 'Y'" is
     * true only if fields a and b both hold Y, ignoring case. Without "&&" it compares with this
     * group's own value.
     */
    public boolean processRadioGroupFormula(String formula) {
        boolean flag = false;

        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            String key = st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String price = _fieldData.get(_index).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (!value.equals(price)) {
                flag = true;
            } else {
                flag = false;
            }
        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            String key = st.nextToken("==").trim();
            String value = st.nextToken().trim();
            String price = _fieldData.get(_index).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (key.contains("&&")) {
                // Parts are used as split, untrimmed, so aliases must be written without spaces
                // around "&&" to match.
                String a[] = key.split("&&");
                if (a != null && a.length > 0) {
                    for (int i = 0; i < a.length; i++) {
                        boolean flag2 = formulaResult("==", a[i], value);
                        // The first failing alias returns false at once; flag becomes true only
                        // after each part has passed.
                        if (!flag2) {
                            flag = false;
                            return flag;
                        }
                        flag = true;
                    }
                } else {
                    flag = false;
                }
            } else if (!value.equals(price)) {
                flag = false;
            } else {
                flag = true;
            }
        } else {
            flag = false;
        }
        return flag;
    }


    /**
     * For "==" returns true as soon as a field in the flattened tree has an alias equal to key and
     * a value equal to value, both ignoring case; otherwise, and for any other operator, it
     * returns false. It rebuilds tempFieldList as a side effect.
     */
    public boolean formulaResult(String operator, String key, String value) {
        boolean flag = false;
        if (operator.equalsIgnoreCase("==")) {
            tempFieldList = new ArrayList<Field>();
            List<Field> listData = getAllNestedFields(_fieldData);
            for (int i = 0; i < listData.size(); i++) {
                if (key.equalsIgnoreCase(listData.get(i).getAlias()) && value.equalsIgnoreCase(listData.get(i).getValue())) {
                    return true;
                }
            }
        } else if (operator.equalsIgnoreCase("!=")) ;


        return flag;
    }

    /**
     * Appends fields depth-first to tempFieldList without clearing it and returns that same list,
     * so callers reset tempFieldList first. A parent comes before its children and a child before
     * its own children: A with children B and C, where B has child D, yields A, B, D, C. Null or
     * empty input adds nothing, and any exception is printed with the fields collected so far
     * returned.
     */
    public List<Field> getAllNestedFields(List<Field> data) {
        try {
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getFieldList() != null && data.get(i).getFieldList().size() > 0) {
                        tempFieldList.add(data.get(i));
                        for (int j = 0; j < data.get(i).getFieldList().size(); j++) {
                            tempFieldList.add(data.get(i).getFieldList().get(j));
                            if (data.get(i).getFieldList().get(j).getFieldList() != null && data.get(i).getFieldList().get(j).getFieldList().size() > 0) {
                                // The recursive call appends to the same list, so its return value
                                // is not needed here.
                                getAllNestedFields(data.get(i).getFieldList().get(j).getFieldList());
                            }
                        }

                    } else {
                        tempFieldList.add(data.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempFieldList;

    }


    /**
     * Empty hook that validateResultCode calls with the dependent field's index; it does nothing
     * unless a subclass overrides it.
     */
    public void showHideAttachment(boolean isHidden, int mIndex) {
    }

}

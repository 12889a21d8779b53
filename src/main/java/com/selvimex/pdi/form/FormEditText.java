/*
 * Builds one form field's text-input widget: an optional "Not Applicable" switch row, a label, a
 * single-line EditText bound to one Field of the shared field list, an optional barcode-scan
 * button, and a red validation label registered in FormFragment's static maps. The constructor
 * finds the field by alias. It wires a listener that copies the trimmed text into the Field,
 * revalidates through the AGCO or the generic validation helper depending on a feature flag, and
 * reruns mapping and formula result code. It refreshes the current screen when other fields depend
 * on this alias. A plain TextWatcher snapshots the field's value before each edit into
 * prevEdtValue, which that listener compares against. validateResultCode evaluates "hidden" and
 * "displayonly" attribute formulas to hide fields or toggle the input, and onActivityResult takes
 * the scanner's reply for request code 1006.
 */
package com.selvimex.pdi.form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormFailureSummaryActivity;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FormEditText extends FormWidget {
    /**
     * App messages keyed by field alias; a non-null entry for this field's alias is shown in its
     * validation label at construction, unless either NA flag on MainActivity is set.
     */
    protected Map<String, String> _appMesagesMap;
    /**
     * The editable text. getValue and setValue read and write it directly, while the field
     * listener copies its trimmed text into the bound Field.
     */
    protected EditText _input;
    protected TextView _label;
    /**
     * The whole field list of the form, shared with the validation helpers and formula code; this
     * widget reads and writes only the entry at _index, except when formulas refer to other
     * fields.
     */
    protected List<Field> _fieldData;
    /**
     * Position of this widget's field in _fieldData, found by alias in the constructor; it stays 0
     * when no alias matches.
     */
    protected int _index;
    /**
     * Form passed to getUpdatedForm on each change and, unchanged, to the first validation and the
     * value mapping at construction.
     */
    protected Form mForm;
    /**
     * The host context cast to AppCompatActivity; used for resources, validation, refreshes and
     * starting the scanner.
     */
    protected AppCompatActivity _activity;
    /**
     * Created only when the field's canskiprules is "Y"; otherwise it stays null and no listener
     * refers to it.
     */
    protected Switch _checkboxCanSkipRule;
    protected TextView checkTextCanSkipRule;
    public static boolean isHidden = false;
    /**
     * The Field's value just before the latest text change, set in beforeTextChanged; the field
     * listener uses it to skip stale callbacks and to decide whether a refresh is needed.
     */
    protected String prevEdtValue = null;

    /**
     * Builds the views in order: skip-switch row, label, hidden validation label, input (alone or
     * in a scan row), then the validation label below them. After that it registers the layout,
     * runs an initial validation, shows any app message, and applies value mapping, formula hiding
     * and the one-shot hide lists. The context must be an AppCompatActivity, or the cast below
     * throws.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public FormEditText(final List<Field> fields, Form _mForm, final Context context, String label, int i, String alias, Map<String, String> appMessagesList, String navigationBarContinueText) {
        super(context, label);

        this._appMesagesMap = appMessagesList;
        mForm=_mForm;
        _activity = (AppCompatActivity) context;
        // append the label and the text field into the concrete widget view
        // _layout has already been defined in the FormWidget superclass


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) MizeUtil.convertDpToPixel(50, _activity));
        lp.setMargins(10,0,10,0);

        this._fieldData = fields;
        // The loop does not stop at the first match, so if several fields share the alias
        // (ignoring case) the last one wins. alias itself must be non-null, since equalsIgnoreCase
        // is called on it.
        for (int j=0; j<fields.size(); j++) {
            if(alias.equalsIgnoreCase(fields.get(j).getAlias())) {
                _index = j;
            }
        }
        // The "Not Applicable" row is built only when canskiprules is "Y", ignoring case; its
        // switch starts from the field's skiprules value.
        if (_fieldData != null && _fieldData.get(_index) != null && _fieldData.get(_index).getCanskiprules() != null && _fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y")) {
            LinearLayout canSkiplinearLayout =  new LinearLayout(context);
            LinearLayout.LayoutParams parent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            parent.weight = 1;

            canSkiplinearLayout.setLayoutParams(parent);
            canSkiplinearLayout.setGravity(Gravity.LEFT);
            canSkiplinearLayout.setPadding(10,0,0,0);
            canSkiplinearLayout.setOrientation(LinearLayout.HORIZONTAL);

            _checkboxCanSkipRule = new Switch(context);
            _checkboxCanSkipRule.setScaleX((float) 0.88);
            _checkboxCanSkipRule.setScaleY((float) 0.88);
            LinearLayout.LayoutParams lp_checkbox = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            lp_checkbox.setMargins(30, 10, 10, 0);
            lp_checkbox.weight = (float) .3;

            _checkboxCanSkipRule.setLayoutParams(lp_checkbox);
            _checkboxCanSkipRule.setText("   ");
            _checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
            _checkboxCanSkipRule.setTextOff("");
            _checkboxCanSkipRule.setTextOn("");
            _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
            _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
            _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));

            // The initial checked state is set before the listener is attached at the next step,
            // so restoring skiprules here does not write it back or trigger validation.
            _checkboxCanSkipRule.setChecked(false);
            if(_fieldData.get(_index).getSkiprules() != null && _fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y")) {
                _checkboxCanSkipRule.setChecked(true);
            }
            _checkboxCanSkipRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Toggling stores "Y" or "N" in skiprules, then rebuilds the updated form and
                    // revalidates so the skip takes effect at once.
                    if (_checkboxCanSkipRule.isChecked()) {
                        _fieldData.get(_index).setSkiprules("Y");
                    } else if (!_checkboxCanSkipRule.isChecked()) {
                        _fieldData.get(_index).setSkiprules("N");
                    }

                    Form _updatedForm;
                    // The FEATURE_AGCO_CLIENT feature flag picks the AGCO helpers over the generic
                    // ValidationHelper; the same choice recurs in the field listener and in the
                    // initial validation.
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        _updatedForm = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                    } else {
                        _updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
                    }

                    // Field validation after a toggle runs only when the field already holds a
                    // value; the result-code recalculation below runs either way.
                    if (_fieldData.get(_index).getValue() != null && AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
                        AgcoValidationHelper.validateField(_activity, _updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
                    else if (_fieldData.get(_index).getValue() != null)
                        ValidationHelper.validateField(_activity, _updatedForm, _fieldData.get(_index), _index, _input.getText().toString());

                    FormFormulaCalculations.validateResultCode(_activity, _updatedForm, _fieldData, _index);
                }
            });

            checkTextCanSkipRule = new TextView(context);
            LinearLayout.LayoutParams params_checkbox_txt = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params_checkbox_txt.weight = (float) .7;
            checkTextCanSkipRule.setLayoutParams(params_checkbox_txt);
            checkTextCanSkipRule.setText("Not Applicable");
            checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
            checkTextCanSkipRule.setTextSize(14);
            checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));

            // The text is added before the switch, so the caption takes the left 0.7 of the row's
            // weight and the switch the right 0.3.
            canSkiplinearLayout.addView(checkTextCanSkipRule);
            canSkiplinearLayout.addView(_checkboxCanSkipRule);

            _layout.addView(canSkiplinearLayout);
        }
        _label = new TextView(context);
        // Only an empty label hides the caption; a null label leaves it visible with no text.
        if(label != null && label.isEmpty())
            _label.setVisibility(View.GONE);
        LinearLayout.LayoutParams inputParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        _label.setText(label);
        _label.setLayoutParams(inputParam);
        _label.setTextSize(14);
        _label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));


        LinearLayout.LayoutParams lp_err_lbl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) MizeUtil.convertDpToPixel(50, _activity));

        // A new TextView is stored under this field's alias in the static
        // FormFragment.validationLabels, replacing any label left there by an earlier widget with
        // the same alias. It starts empty and GONE; the app-message step near the end may fill it
        // and show it.
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(lp_err_lbl);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

        _input = new EditText(context);
        // The keyboard's Done action is set only for fields whose type is "text", ignoring case.
        if (_fieldData.get(_index).getType() != null && _fieldData.get(_index).getType().equalsIgnoreCase("text"))
            _input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // After this sequence the input is single-line with one visible line and top gravity.
        _input.setSingleLine(false);
        _input.setLines(1);
        _input.setSingleLine(true);
        _input.setVerticalScrollBarEnabled(true);
        _input.setPadding(25, 15, 5, 15);
        _input.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        lp2.setMargins(10, 0, 10, 10);


        _input.setLayoutParams(lp2);
        _input.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));

        // The callback receives the input's text. On each call it stores the trimmed text in the
        // Field, revalidates against an updated form, applies target mapping and result codes, and
        // may refresh the screen. Values written here are what the validators and formulas see.
        new EditTextWatcher(_activity, _input , new EditTextChangeListener(){
            @Override
            public void OnEditTextChanged(String s) {
                if(_fieldData.get(_index) !=null){
                    // Here a null prevEdtValue counts as "". Example: a detached input whose text
                    // "5" equals prevEdtValue "5" while the field now holds "7" returns early and
                    // leaves "7" in place.
                    if (!_input.isAttachedToWindow() && s.equals(prevEdtValue == null ? "" : prevEdtValue) && !s.equals(_fieldData.get(_index).getValue()))
                        return; // the input of a form rebuilt since (a check type picked loads its template), never typed into: its stale text must not undo the field's new value

                    // The edited flag is raised only when both the text and the old value are
                    // non-null and differ ignoring case. A first value typed into an empty field,
                    // or a change of case only, does not set it.
                    if (s!=null && _fieldData.get(_index).getValue()!=null && !s.equalsIgnoreCase(_fieldData.get(_index).getValue())) {
                        ExpandableListFragment.isEdited = true;
                    }
                    // update the text change to the FormData list
                    _fieldData.get(_index).setValue(_input.getText().toString().trim());
                    System.out.println("On Text change listener.....");

                    Form _updatedForm;
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        _updatedForm = AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                        AgcoValidationHelper.validateField(_activity, _updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
                    } else {
                        _updatedForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
                        ValidationHelper.validateField(_activity, _updatedForm, _fieldData.get(_index), _index, _input.getText().toString());
                    }

                    // Target mapping and the result-code run use the form updated with the new
                    // value, so dependants see this edit.
                    FormFragment.setTargetValueMapping(context,_updatedForm, _fieldData.get(_index),_input.getText().toString());
                    FormFormulaCalculations.validateResultCode(_activity, _updatedForm, _fieldData, _index);

                    // A refresh is considered only when there was a previous value and it differs
                    // from s, ignoring case. Example: prevEdtValue "ok" and s "OK" causes no
                    // refresh; prevEdtValue null never does.
                    if (prevEdtValue !=null && !(prevEdtValue.equalsIgnoreCase(s))) {

                        if (isRefreshRequired(_fieldData.get(_index))) {
                            // How the refresh happens depends on the host. A FormTableViewActivity
                            // redraws its current pager page through the adapter. Otherwise, once
                            // FormFragment's view has been created, the form is flagged as updated
                            // and a FormNestedFieldGroupActivity refreshes its current fragment.
                            // Before that, only the update-required flag is toggled.
                            if (_activity instanceof FormTableViewActivity) {
                                if ((((FormTableViewActivity) _activity).formTableViewPagerAdapter) != null) {
                                    ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.
                                            get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                                }
                            } else if (FormFragment._isOnCreateViewCalled) {
                                MainActivity.getMainActivityInstance()._isFormUpdated = true;
                                if ((_activity instanceof FormTableViewActivity)) {
                                    if ((((FormTableViewActivity) _activity).formTableViewPagerAdapter) != null) {
                                        ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.
                                                get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                                    }
                                } else if ((_activity instanceof FormNestedFieldGroupActivity)) {
                                    NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(), _activity.getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                }
                            } else {
                                // If an update was both required and already done, the requirement
                                // is cleared; in every other combination it is set. Example:
                                // required=true, updated=false leaves required=true.
                                if (MainActivity.getMainActivityInstance()._isFormUpdateRequired && MainActivity.getMainActivityInstance()._isFormUpdated) {
                                    MainActivity.getMainActivityInstance()._isFormUpdateRequired = false;
                                } else {
                                    MainActivity.getMainActivityInstance()._isFormUpdateRequired = true;
                                }
                            }
                        }
                    }
                }
            }
        }, 1500, false);
        // The snapshot is taken from the Field's stored value, not from the old text, so a trimmed
        // value is compared rather than the raw characters.
        _input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                prevEdtValue = _fieldData.get(_index).getValue();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The initial text is set after both watchers are attached, so beforeTextChanged records
        // the field's value here too; a null value shows as empty text.
        if (fields.get(_index).getValue() != null) {
            _input.setText(fields.get(_index).getValue());
        } else {
            _input.setText("");
        }

        // getAttrs must return a non-null list here, since size is called on it. The field is
        // scannable if any attribute named "scannable" has the value "Y", both compared ignoring
        // case.
        List<FieldProperties> fpAttrList = _fieldData.get(_index).getAttrs();
        boolean isScannable = false;
        for (int k = 0; k < fpAttrList.size(); k++) {
            if (fpAttrList.get(k).getName() != null && fpAttrList.get(k).getName().equalsIgnoreCase("scannable") && fpAttrList.get(k).getValue() != null && fpAttrList.get(k).getValue().equalsIgnoreCase("Y")) {
                isScannable = true;
            }
        }

        // In scan mode the input and the icon share one bordered row. The input's own border is
        // removed so only the row's border shows, and the input takes the remaining width with
        // weight 1.
        if (isScannable) {

            LinearLayout scanLinearLayout = new LinearLayout(_activity);
            LinearLayout.LayoutParams scanLinearLayout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scanLinearLayout_param.setMargins(0, 0, 0, 10);
            scanLinearLayout.setLayoutParams(scanLinearLayout_param);
            scanLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView scanQRBarcode = new TextView(_activity);
            LinearLayout.LayoutParams scanQRBarcode_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            scanQRBarcode_param.setMargins(0, 0, 10, 0);
            scanQRBarcode_param.gravity = Gravity.CENTER_VERTICAL;

            scanQRBarcode.setLayoutParams(scanQRBarcode_param);
            scanQRBarcode.setPadding(5, 5, 5, 5);

            String text = context.getResources().getString(R.string.scan_qr_barcode_icon);
            scanQRBarcode.setText(text);
            // The icon is a glyph from a string resource drawn with the superclass's typeface.
            scanQRBarcode.setTypeface(mTypeface);

            _input.setBackground(null);
            scanQRBarcode.setTextSize(20);
            scanQRBarcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The host activity's instance is given a reference to this widget before the
                    // scanner starts. A context of any other class stores nothing, but the scanner
                    // is still launched.
                    if (context instanceof InspectionFormActivity)
                        InspectionFormActivity.getInstance().formEditText = FormEditText.this;
                    else if (context instanceof FormNestedFieldGroupActivity)
                        FormNestedFieldGroupActivity.getInstance().formEditText = FormEditText.this;
                    else if (context instanceof FormTableViewActivity)
                        FormTableViewActivity.getInstance().formEditText = FormEditText.this;
                    else if (context instanceof FormFailureSummaryActivity) {
                        FormFailureSummaryActivity.getInstance().formEditText = FormEditText.this;
                    }

                    Intent intent = new Intent(_activity, CameraTestActivity.class);
                    // Request code 1006 is the one onActivityResult checks for.
                    _activity.startActivityForResult(intent, 1006);
                }
            });
            scanLinearLayout.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));
            scanLinearLayout.addView(_input);
            scanLinearLayout.addView(scanQRBarcode);

            LinearLayout.LayoutParams inputlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            _input.setPadding(15, 0, 10, 5);
            _input.setLayoutParams(inputlp);

            _layout.addView(_label);
            _layout.addView(scanLinearLayout);
        }
        else {
            _layout.addView(_label);
            _layout.addView(_input);
        }

        // The validation label goes below the input or scan row, whichever branch ran.
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias())); //For accepting Validation Error

        // The whole widget layout is registered by alias, replacing any layout an earlier widget
        // stored under the same alias.
        FormFragment.resultLayout.put(_fieldData.get(_index).getAlias(), _layout);

        // An existing inspection is validated immediately against the form as passed in, so stored
        // values show their errors on load; a new inspection is not validated here.
        if (!ExpandableListFragment.isNewInspect) {
            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
            } else {
                ValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
            }
        }

        if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag() && (_appMesagesMap.get("" + _fieldData.get(_index).getAlias())) != null) {
            String msg = _appMesagesMap.get("" + _fieldData.get(_index).getAlias());
            FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(msg);
            FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
        }

        // This calls FormFragment's static setValueMapping, not the instance method of the same
        // name in this class.
        FormFragment.setValueMapping(this.mForm,_fieldData.get(_index),_input);
        FormFormulaCalculations.validateResultCodeHideDisplay(_activity, mForm, _fieldData, _index);


        // Hiding is one-shot: the alias is removed from the list once applied, so a widget built
        // later for the same alias stays visible unless the alias is added again.
        if (FormFragment.hideEditTextField!=null && FormFragment.hideEditTextField.size() > 0) {
            if (FormFragment.hideEditTextField.contains(""+_fieldData.get( _index).getAlias())) {
                _layout.setVisibility(View.GONE);
                FormFragment.hideEditTextField.remove(""+_fieldData.get( _index).getAlias());
            }
        }

        // Same one-shot hiding for aliases listed as hidden text areas.
        if (FormFragment.hideTextAreaField!=null && FormFragment.hideTextAreaField.size() > 0) {
            if (FormFragment.hideTextAreaField.contains(""+_fieldData.get( _index).getAlias())) {
                _layout.setVisibility(View.GONE);
                FormFragment.hideTextAreaField.remove(""+_fieldData.get( _index).getAlias());
            }
        }
    }

    /**
     * Returns true when any field's formula contains this alias as a substring, or any "graph"
     * field's Xattributes value contains "{alias}". A null or empty alias returns false. Example:
     * alias "A1" with a formula "{A12}+1" returns true, because the plain substring check also
     * matches "A12".
     */
    private boolean isRefreshRequired(Field fieldItem) {
        boolean isReq = false;
        if(fieldItem != null && fieldItem.getAlias() != null && !fieldItem.getAlias().isEmpty()) {
            for (int i = 0; i < _fieldData.size(); i++) {
                if ((_fieldData.get(i) != null && (_fieldData.get(i).getFormula() != null && (_fieldData.get(i).getFormula().contains(fieldItem.getAlias()))))) {
                    return true;
                }
                else if (_fieldData.get(i).getType() != null && _fieldData.get(i).getType().equalsIgnoreCase("graph")) {

                    List<FieldProperties> fieldPropertiesList = _fieldData.get(i).getAttrs();
                    String xaxis = "";
                    for (int j = 0; j < fieldPropertiesList.size(); j++) {
                        if (fieldPropertiesList.get(j).getName() != null) {
                            switch (fieldPropertiesList.get(j).getName()) {
                                case "Xattributes":
                                    xaxis = fieldPropertiesList.get(j).getValue();
                                    break;
                            }
                        }
                    }
                    // A null attribute value also leaves xaxis unusable, so the graph is skipped.
                    if(xaxis != null && !xaxis.isEmpty()) {
                        if (xaxis.contains("{" + fieldItem.getAlias() + "}")) {
                            return true;
                        }
                    }
                }
            }
        }
        return isReq;
    }
    /**
     * Returns the raw text, untrimmed, unlike the trimmed value the field listener stores in the
     * Field.
     */
    @Override
    public String getValue() {
        return _input.getText().toString();
    }
    /**
     * setText fires the TextWatcher, so prevEdtValue is refreshed from the Field before the text
     * changes.
     */
    @Override
    public void setValue(String s) {
        _input.setText(s);
    }
    @Override
    public void setHint(String s) {
        _input.setHint(s);
    }

    /**
     * Runs in two passes. First, for each formula variable of this field (matched to fields by
     * id), it evaluates those fields' "hidden" formulas and hides or shows them. Second, for this
     * field's own attributes, a "hidden" rule hides or shows this field, and a "displayonly" rule
     * enables or disables the input.
     */
    public void validateResultCode(){
        System.out.println("Index in TextArea: "+_index);
        String expressionTemp = "";
        List<String> fieldVariables = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
        if (fieldVariables.size() > 0) {
            for (int i = 0; i < fieldVariables.size(); i++) {
                for (int j = 0; j < _fieldData.size(); j++) { //Field Level Attr
                    // Variables are compared with the field id as a string, ignoring case; the
                    // break below stops at the first field with that id.
                    if (fieldVariables.get(i).equalsIgnoreCase(""+_fieldData.get(j).getId())) {

                        if(_fieldData.get(j).getAttrs()!=null && _fieldData.get(j).getAttrs().size()>0){
                            for(int m=0;m<_fieldData.get(j).getAttrs().size();m++){
                                // Each attribute name must be non-null here, since
                                // equalsIgnoreCase is called on it.
                                if (_fieldData.get(j).getAttrs().get(m).getName().equalsIgnoreCase("hidden")
                                        && _fieldData.get(j).getAttrs().get(m).getValue() != null
                                        && _fieldData.get(j).getAttrs().get(m).getValue().equalsIgnoreCase("Y")) {
                                    if(_fieldData.get(j).getAttrs().get(m).getFormula()!=null && !_fieldData.get(j).getAttrs().get(m).getFormula().equalsIgnoreCase(" ")){
                                        String formula = _fieldData.get(j).getAttrs().get(m).getFormula();
                                        // Only formulas with at least one '{' and as many '{' as
                                        // '}' are substituted and evaluated; a formula of exactly
                                        // one space counts as none.
                                        if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 &&
                                                FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                                            int  countTemp = FormFragment.getCountOf(formula, '{');
                                            int searchFrom = 0;
                                            for(int k=0; k< countTemp; k++){
                                                int openParen = formula.indexOf('{', searchFrom);
                                                // The closing brace is searched from openParen.
                                                int closeParen = formula.indexOf('}', openParen + 1);
                                                if (openParen != -1) {
                                                    String oldValue = formula.substring(openParen + 1, closeParen);
                                                    searchFrom = closeParen + 1;
                                                    // A placeholder with a space inside, or one with no
                                                    // value in the map, is left in place, and later
                                                    // passes look past it.
                                                    if (oldValue.indexOf(" ") == -1) {
                                                        String newValue = FormFragment.getAliasKeyValueFromMap(oldValue);
                                                        if (newValue != null) {
                                                            // replace swaps every occurrence of that placeholder
                                                            // for the quoted value. Example: "{A}=='Y'" with A
                                                            // mapped to Y becomes "'Y'=='Y'"; with openParen 0
                                                            // and a value of length 1, the inserted 'Y' spans 0
                                                            // to 2, so searchFrom becomes 3.
                                                            formula = formula.replace("{" + oldValue + "}", "'" + newValue + "'");
                                                            searchFrom = openParen + newValue.length() + 2;
                                                        }
                                                    }
                                                }
                                            }
                                            int positionFixed = j;
                                            EvalListener resultCode = new EvalListener() {
                                                @Override
                                                public void onResult(String s) {
                                                    Log.e("ON_RES", s);
                                                    if(s != null) {
                                                        FormFragment.hideOrShowFields(_fieldData, positionFixed, s);
                                                    }
                                                }
                                                @Override
                                                public void onError(String s) {
                                                    Log.e("ON_ERR", s);
                                                }
                                            };

                                            // Evaluation is synchronous here; a null result leaves
                                            // the field's visibility unchanged.
                                            String fieldObj =    FormFragment.getEvaluatedExpressionValue(formula);
                                            if(fieldObj != null) {
                                                FormFragment.hideOrShowFields(_fieldData, j, fieldObj);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        break;
                    }
                }
            }
        }

        // Second pass: attributes on this widget's own field.
        int i = _index; //TextField Level Attr
        if (_fieldData.get(i).getAttrs() != null && _fieldData.get(i).getAttrs().size() > 0) {
            for (int j = 0; j < _fieldData.get(i).getAttrs().size(); j++) {
                if (_fieldData.get(i).getAttrs().get(j).getName().equalsIgnoreCase("hidden") && _fieldData.get(i).getAttrs().get(j).getValue() != null &&
                        _fieldData.get(i).getAttrs().get(j).getValue().equalsIgnoreCase("Y")) {

                        // A "hidden" rule with a formula hides or shows this field by its
                        // evaluated result; with no formula, or a single-space formula, the else
                        // branch below passes "true" outright.
                        if(_fieldData.get(i).getAttrs().get(j).getFormula()!=null && !_fieldData.get(i).getAttrs().get(j).getFormula().equalsIgnoreCase(" ")){
                            expressionTemp = _fieldData.get(i).getAttrs().get(j).getFormula();
                            if (((expressionTemp != null) && expressionTemp.contains("{") && (FormFragment.getCountOf(expressionTemp, '{') > 0 &&
                                    FormFragment.getCountOf(expressionTemp, '{') == FormFragment.getCountOf(expressionTemp, '}')))) {
                                int countTemp = FormFragment.getCountOf(expressionTemp, '{');
                                int searchFrom = 0;
                                for(int k=0; k< countTemp; k++){
                                    int openParen = expressionTemp.indexOf('{', searchFrom);
                                    int closeParen = expressionTemp.indexOf('}', openParen + 1);
                                    if (openParen != -1) {
                                        // Same substitution as in the first pass, applied to this
                                        // field's own formula.
                                        String oldValue = expressionTemp.substring(openParen + 1, closeParen);
                                        searchFrom = closeParen + 1;
                                        if (oldValue.indexOf(" ") == -1) {
                                            String newValue = FormFragment.getAliasKeyValueFromMap(oldValue);
                                            if (newValue != null) {
                                                expressionTemp = expressionTemp.replace("{" + oldValue + "}", "'" + newValue + "'");
                                                searchFrom = openParen + newValue.length() + 2;
                                            }
                                        }
                                    }
                                }
                                EvalListener resultCode = new EvalListener() {
                                    @Override
                                    public void onResult(String s) {
                                        Log.e("ON_RES", s);
                                        if(s != null) {
                                            FormFragment.hideOrShowFields(_fieldData, i, s);
                                        }
                                    }
                                    @Override
                                    public void onError(String s) {
                                        Log.e("ON_ERR", s);
                                    }
                                };

                                String fieldObj =    FormFragment.getEvaluatedExpressionValue(expressionTemp);
                                if(fieldObj != null) {
                                    FormFragment.hideOrShowFields(_fieldData, i, fieldObj);
                                }

                        }
                    }else{
                        FormFragment.hideOrShowFields(_fieldData, i, "true");
                    }
                }

                if (_fieldData.get(i).getAttrs().get(j).getName().equalsIgnoreCase("displayonly") && _fieldData.get(i).getAttrs().get(j).getValue() != null &&
                        _fieldData.get(i).getAttrs().get(j).getValue().equalsIgnoreCase("Y")
                ) {
                    if(_fieldData.get(i).getAttrs().get(j).getFormula()!=null && !_fieldData.get(i).getAttrs().get(j).getFormula().equalsIgnoreCase(" ")){
                        // StringTokenizer's nextToken("!=") treats '!' and '=' as separate
                        // delimiter characters, so the alias is the text before the first of them.
                        // Example: "Status != 'Y'" gives "Status".
                        String formulaToBeProcessed = FormValidatorImpl.stripFormula(_fieldData.get(i).getAttrs().get(j).getFormula());
                        String alias = null;
                        if (formulaToBeProcessed.contains("!=")) {
                            StringTokenizer st = new StringTokenizer(formulaToBeProcessed);
                            alias = st.nextToken("!=").trim();
                        } else if (formulaToBeProcessed.contains("==")) {
                            StringTokenizer st = new StringTokenizer(formulaToBeProcessed);
                            alias = st.nextToken("==").trim();
                        }
                        if(alias!=null && !alias.isEmpty()){
                            for (int m = 0; m < _fieldData.size(); m++) {
                                if (alias.equalsIgnoreCase(_fieldData.get(m).getAlias())) {
                                    // The input is disabled when processFormula holds for the
                                    // named field. Example: "Status == 'N'" with Status holding N
                                    // disables it; Status holding Y enables it.
                                    if (processFormula(formulaToBeProcessed,m)) {
                                        _input.setEnabled(false);
                                    } else {
                                        _input.setEnabled(true);
                                    }
                                    break;
                                }
                            }
                        }
                    }else{
                        // A "displayonly" rule of "Y" with no formula always disables the input.
                        _input.setEnabled(false);
                    }
                }


            }
        }
    }
    /**
     * Tests s against this widget's own field value. After the alias token, the next token uses
     * the same '!' and '=' delimiters. Only 'Y' and 'N' in either quote style (any case) are
     * unquoted to "Y" or "N"; any other literal keeps its quotes, so it matches only a stored
     * value that includes them. The comparison is case-sensitive. "!=" is true when the values
     * differ, "==" when equal, and a string with neither gives false.
     */
    public boolean processFormula(String s){
        boolean b = false;
        if (s.contains("!=")) {
            StringTokenizer st = new StringTokenizer(s);
            String aliasName = st.nextToken("!=").trim();
            String expectedValue = st.nextToken().trim();

            String val = _fieldData.get(_index).getValue();
            if (expectedValue.equalsIgnoreCase("\"Y\"") || (expectedValue.equalsIgnoreCase("'Y'"))) {
                expectedValue = "Y";
            } else if (expectedValue.equalsIgnoreCase("\"N\"") || (expectedValue.equalsIgnoreCase("'N'"))) {
                expectedValue = "N";
            }
            if (expectedValue.equals(val)) {
                b = false;
            } else {
                b = true;
            }
        } else if (s.contains("==")) {
            StringTokenizer st = new StringTokenizer(s);
            String aliasName = st.nextToken("==").trim();
            String expectedValue = st.nextToken().trim();

            String val = _fieldData.get(_index).getValue();
            if (expectedValue.equalsIgnoreCase("\"Y\"") || (expectedValue.equalsIgnoreCase("'Y'"))) {
                expectedValue = "Y";
            } else if (expectedValue.equalsIgnoreCase("\"N\"") || (expectedValue.equalsIgnoreCase("'N'"))) {
                expectedValue = "N";
            }
            if (expectedValue.equals(val)) {
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

    /**
     * Same test as the one-argument form, but against the field at the given position; the
     * parameter shadows the _index field.
     */
    public boolean processFormula(String s,int _index){
        boolean b = false;
        if (s.contains("!=")) {
            StringTokenizer st = new StringTokenizer(s);
            String aliasName = st.nextToken("!=").trim();
            String expectedValue = st.nextToken().trim();

            String val = _fieldData.get(_index).getValue();
            if (expectedValue.equalsIgnoreCase("\"Y\"") || (expectedValue.equalsIgnoreCase("'Y'"))) {
                expectedValue = "Y";
            } else if (expectedValue.equalsIgnoreCase("\"N\"") || (expectedValue.equalsIgnoreCase("'N'"))) {
                expectedValue = "N";
            }
            if (expectedValue.equals(val)) {
                b = false;
            } else {
                b = true;
            }
        } else if (s.contains("==")) {
            StringTokenizer st = new StringTokenizer(s);
            String aliasName = st.nextToken("==").trim();
            String expectedValue = st.nextToken().trim();

            String val = _fieldData.get(_index).getValue();
            if (expectedValue.equalsIgnoreCase("'Y'") || (expectedValue.equalsIgnoreCase("\"Y\""))) {
                expectedValue = "Y";
            } else if ((expectedValue.equalsIgnoreCase("'N'") || (expectedValue.equalsIgnoreCase("\"N\"")))) {
                expectedValue = "N";
            }
            if (expectedValue.equals(val)) {
                b = true;
            } else {
                b = false;
            }
        }

        return b;
    }
    /**
     * When the field has no source mappings, the input shows the field's value, or empty text when
     * it is null; setText also fires the text watchers.
     */
    public void setValueMapping(Form f,Field _fieldData,EditText _input){
        if (_fieldData.getSourceMapping() != null && _fieldData.getSourceMapping().size() > 0 ) {
            if(_fieldData.getSourceMapping().get(0).getFieldMapping() != null && _fieldData.getSourceMapping().get(0).getFieldMapping().size() > 0 &&
                    _fieldData.getSourceMapping().get(0).getFieldMapping().get(0)!=null){
                String fieldPath = _fieldData.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();
                if(fieldPath!=null){
                    String[] fieldPathArr = fieldPath.split("\\.");
                    int fieldPathLength = fieldPathArr.length;
                }
            }
        } else{
            if (_fieldData.getValue() != null) {
                _input.setText(_fieldData.getValue());
            } else {
                _input.setText("");
            }
        }
    }
    /**
     * Only replies to request 1006 that carry an intent are handled. On RESULT_OK the scanned
     * string goes into both the input and the Field, untrimmed and possibly null. On
     * RESULT_CANCELED the "failure" extra is shown as a short toast. Exceptions are printed and an
     * OutOfMemoryError is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1006 && data != null) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeString = data.getStringExtra("barcodeString");
                    _input.setText(barcodeString);
                    _fieldData.get(_index).setValue(barcodeString);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String failure = data.getStringExtra("failure");
                    Toast.makeText(_activity, failure, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                System.out.println("exception in onActivityResult : " + e.getMessage());
            } catch (OutOfMemoryError error) {
            }
        }
    }
}

/*
 * Builds one numeric or decimal form field and wires it into the form screen. The field has a
 * label, an optional "Not Applicable" skip-rule switch, an EditText taken from an inflated layout,
 * and a red validation label, all stacked in the inherited _layout. The constructor finds its
 * Field in the shared list by alias and registers its views in FormFragment's static maps. It then
 * validates the field, applies hidden and display-only attribute formulas (validateResultCode) and
 * fills the box from the field's own formula (calculateFormula). Later edits reach a delayed
 * callback from EditTextWatcher, which writes the trimmed text back into the Field, revalidates it
 * and installs the rebuilt form in MainActivity's form definition. When another field's formula
 * names this alias, that callback also refreshes the screen or sets a deferred-refresh flag; much
 * of this state lives in static maps and flags on FormFragment, MainActivity,
 * ExpandableListFragment and this class's hiddenMap.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrato.jsevaluator.JsEvaluator;
import com.renrato.jsevaluator.interfaces.JsCallback;
import com.selvimex.androidutils.EvaluateExp;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import mathjs.niltonvasques.com.mathjs.MathJS;

/**
 * All wiring happens in the constructor, so a new instance is ready to show; every view it builds
 * goes into the inherited _layout, and later calls such as getValue and setValue work on the same
 * _input.
 */
public class FormNumeric extends FormWidget {
    /**
     * Holds the numeric EditText when the field type is "numeric" and the decimal one when it is
     * "decimal" (either in any case); the constructor assigns it only in those two cases.
     */
    protected EditText _input;
    protected TextView _label;
    protected AppCompatActivity _activity;
    protected Form mForm;
    protected List<Field> _fieldData;
    /**
     * Position in _fieldData of the field whose alias equals the constructor's inputType, ignoring
     * case; if no alias matches, it keeps the int default 0.
     */
    protected int _index;
    /**
     * Keyed by a field id written as a string, for example "42"; a value found for this field's id
     * is shown in the validation label when the widget is built.
     */
    protected Map<String, String> _appMesagesMap;
    /**
     * Created only when the field's canskiprules is "Y"; otherwise this and checkTextCanSkipRule
     * stay null.
     */
    protected Switch _checkboxCanSkipRule;
    protected TextView checkTextCanSkipRule;
    /**
     * Static, so every instance shares it. The constructor reads it with the position argument as
     * the key (for example "3") and writes back under the field's alias.
     */
    public static Map<String,Boolean> hiddenMap = new HashMap<>();
    public static boolean isHidden;
    /**
     * Set by beforeTextChanged to the box text just before each edit. The delayed change callback
     * compares it with the new trimmed text to decide whether the value really moved.
     */
    protected String prevNumericValue = null;
    boolean isTextTrimCalled = true;
    /**
     * While true, the delayed change callback returns without doing any work.
     */
    boolean isOnFocusCalled = false;

    /**
     * inputType is matched against field aliases, not against a keyboard type. i is the widget's
     * position, used only as the hiddenMap key. fieldData must hold the field, because later steps
     * index it with _index.
     */
    public FormNumeric(final List<Field> fieldData, final Form form, final Context context, String label, final int i
            , String inputType, Map<String, String> appMesagesMap, String tableName) {
        super(context, label);
        _appMesagesMap = appMesagesMap;
        mForm = form;
        _activity = (AppCompatActivity) context;

        LinearLayout.LayoutParams validationLabelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) MizeUtil.convertDpToPixel(25,_activity));
        validationLabelParams.setMargins(10,0,10,10);

        this._fieldData = fieldData;

        // The first case-insensitive alias match wins. For example, with aliases ["len","WIDTH"]
        // and inputType "width", _index becomes 1.
        for (int i1 = 0; i1 < fieldData.size(); i1++) {
            if (inputType.equalsIgnoreCase(fieldData.get(i1).getAlias())) {
                _index = i1;
                break;
            }
        }
        //Show Skip Rules enabled label
        if (_fieldData != null && _fieldData.get(_index) != null) {
            // A canskiprules value of "y" or "Y" adds the skip row; a null value or any other
            // value leaves it out.
            if(_fieldData.get(_index).getCanskiprules() != null && _fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y")){
                LinearLayout canSkipRuleLayout = new LinearLayout(context);
                LinearLayout.LayoutParams skipLableLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                skipLableLayoutParam.weight = 1.0f;
                canSkipRuleLayout.setLayoutParams(skipLableLayoutParam);
                canSkipRuleLayout.setGravity(Gravity.LEFT);
                canSkipRuleLayout.setPadding(10,0,0,0);
                canSkipRuleLayout.setOrientation(LinearLayout.HORIZONTAL);

                _checkboxCanSkipRule = new Switch(context);
                _checkboxCanSkipRule.setScaleX(.88f);
                _checkboxCanSkipRule.setScaleY(.88f);
                LinearLayout.LayoutParams paramCanSkipRule = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                paramCanSkipRule.setMargins(30,10,10,0);
                paramCanSkipRule.weight = 0.3f;
                _checkboxCanSkipRule.setLayoutParams(paramCanSkipRule);
                _checkboxCanSkipRule.setText("   ");
                // A transparent background with empty on and off texts leaves only the toggle
                // drawables set below visible.
                _checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
                _checkboxCanSkipRule.setTextOff("");
                _checkboxCanSkipRule.setTextOn("");

                _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
                _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
                _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));

                // The switch starts unchecked and is turned on only when skiprules is "Y" in any
                // case. setChecked runs before the listener is attached, so this does not fire
                // onCheckedChanged.
                _checkboxCanSkipRule.setChecked(false);
                if(_fieldData.get(_index).getSkiprules() != null && _fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y")){
                    _checkboxCanSkipRule.setChecked(true);
                }

                // Writes "Y" or "N" into the field's skiprules, rebuilds the form with that field,
                // then revalidates. Revalidation runs only when the field has a stored value, and
                // it uses the live box text rather than the stored value.
                _checkboxCanSkipRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if(_checkboxCanSkipRule.isChecked()){
                                _fieldData.get(_index).setSkiprules("Y");
                            }else{
                                _fieldData.get(_index).setSkiprules("N");
                            }

                        Form updatedForm;
                        // A client feature flag chooses between two validation helpers. Only the
                        // other branch also passes FormFragment's current table type.
                        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),
                                "FEATURE_AGCO_CLIENT")) {
                             updatedForm = AgcoValidationHelper.getUpdatedForm(mForm,_fieldData.get(_index));

                        } else {
                            updatedForm = ValidationHelper.getUpdatedForm(mForm,_fieldData.get(_index), FormFragment._tableType);

                        }
                        if (_fieldData.get(_index).getValue() != null) {
                            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),
                                    "FEATURE_AGCO_CLIENT")) {
                                AgcoValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index,
                                        _input.getText().toString());
                            } else {
                                ValidationHelper.validateField(_activity, updatedForm, _fieldData.get(_index), _index,
                                        _input.getText().toString());
                            }
                        }
                    }
                });

                // The text takes weight 0.7 and the switch 0.3 of the row, with the text placed
                // first, to the left of the switch.
                checkTextCanSkipRule = new TextView(context);
                LinearLayout.LayoutParams skipLableParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                skipLableParams.weight = 0.7f;
                checkTextCanSkipRule.setLayoutParams(skipLableParams);
                checkTextCanSkipRule.setText("Not Applicable");
                checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
                checkTextCanSkipRule.setTextSize(14);
                checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));

                canSkipRuleLayout.addView(checkTextCanSkipRule);
                canSkipRuleLayout.addView(_checkboxCanSkipRule);
                // The skip row goes into _layout before the question label, so it appears above
                // it.
                _layout.addView(canSkipRuleLayout);
            }
        }

        _label = new TextView(context);
        // Only a non-null empty label hides the TextView; a null label leaves it visible but
        // blank.
        if(label != null && label.isEmpty()){
            _label.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        _label.setText(label);
        _label.setLayoutParams(labelParams);
        _label.setTextSize(14);
        _label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));

        LinearLayout.LayoutParams validationLabelParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) MizeUtil.convertDpToPixel(25,_activity));

        // A new red validation label, 25dp tall and hidden, is stored under this field's alias,
        // replacing any label an earlier widget stored for the same alias. The validation helpers
        // and the message code below look it up there.
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(validationLabelParams1);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

        android.view.LayoutInflater inflater = _activity.getLayoutInflater();
        // Inflating with a null parent drops the layout parameters of the XML root, so the params
        // for the EditText are set in code further down.
        View _inflatedView = inflater.inflate(R.layout.form_numeric_layout, null);

        // The layout holds both a numeric and a decimal EditText. Only the one that matches the
        // type is made visible and used; the other keeps whatever its XML sets.
        if (fieldData.get(_index).getType().equalsIgnoreCase("numeric")) {
            _input = (EditText) _inflatedView.findViewById(R.id.form_numeric_edt_text);
        } else if (fieldData.get(_index).getType().equalsIgnoreCase("decimal")){
            _input = (EditText) _inflatedView.findViewById(R.id.form_decimal_edt_text);
        }
        _input.setVisibility(View.VISIBLE);
        _input.setHint(label); // the box names its question, also where the question's label stands apart (a table's or a group's column)
        _input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _input.setSingleLine(true);
        // The new id is the field id plus the EditText's resource id. For example, field id 12 on
        // resource id 1000 gives 1012, so widgets for different fields in the same layout get
        // different ids.
        _input.setId(fieldData.get(_index).getId()+_input.getId());

       System.out.println("#FormNumaric ID: "+ _input.getId());

        _input.setPadding(25,15,5,15);

        // A null stored value shows as an empty box rather than the text "null".
        if (fieldData.get(_index).getValue() != null) {
            _input.setText(fieldData.get(_index).getValue());
        }else{
            _input.setText("");
        }
        // The height 75 is raw pixels, unlike the 25dp validation label, so the box looks smaller
        // on denser screens.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                75);
        params.setMargins(10,0,10,10);
        params.gravity = Gravity.RIGHT;
        _input.setGravity(Gravity.RIGHT);
        _input.setLayoutParams(params);

        _input.setBackground(context.getResources().getDrawable(R.drawable.background_border_form_def_elements));
        // Clears focus and hides the keyboard so that building the field does not open input on
        // it.
        _input.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_input.getWindowToken(), 0);
         // Done closes the keyboard and returns true, which consumes the action so the default
         // Done handling does not also run; any other action returns false and is handled
         // normally.
         _input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

         // The callback re-reads the box itself instead of trusting the passed value alone. It
         // stores the trimmed text in the Field before validating, so the validation helpers and
         // formula mapping see the new value.
         final EditTextWatcher editTextWatcher = new EditTextWatcher((Activity) context, _input, new EditTextChangeListener() {
             @Override
             public void OnEditTextChanged(String value) {
                 if(!isOnFocusCalled){
                     if(_fieldData.get(_index) != null
                             && _fieldData.get(_index).getValue() != null && !_fieldData.get(_index).getValue().equalsIgnoreCase(_input.getText().toString())){
                         isTextTrimCalled = false;
                     }
                     isTextTrimCalled = true;
                     // The edited flag is set only when both the new value and the old stored
                     // value are non-null and differ ignoring case. A first entry into a field
                     // whose stored value is null, or a change from "abc" to "ABC", does not set
                     // it.
                     if(value != null && _fieldData.get(_index).getValue() != null){
                         if(!value.equalsIgnoreCase(_fieldData.get(_index).getValue())){
                             ExpandableListFragment.isEdited = true;
                         }
                     }
                     final String text = _input.getText().toString().trim();
                     _fieldData.get(_index).setValue(text);
                     System.out.println("On Numeric Text change listener.....");
                     Form updForm = new Form();
                     if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),
                             "FEATURE_AGCO_CLIENT")) {
                         updForm = AgcoValidationHelper.getUpdatedForm(mForm,_fieldData.get(_index));
                         AgcoValidationHelper.validateField(_activity, updForm, _fieldData.get(_index), _index, text);
                     } else {
                         // On this path, validation runs only while the field is visible. The
                         // other helper path always validates.
                         updForm = ValidationHelper.getUpdatedForm(mForm,_fieldData.get(_index), FormFragment._tableType);
                         //hide the view
                         if (FormFragment.isFieldVisible(_fieldData.get(_index).getAttrs())) {
                             ValidationHelper.validateField(_activity, updForm, _fieldData.get(_index), _index, text, true);
                         }
                     }

                     // setTargetValueMapping runs while the stored form definition is null; the
                     // rebuilt form is installed only after it returns.
                     if (FormFragment.isFieldVisible(_fieldData.get(_index).getAttrs())) {
                         MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(null);
                         FormFragment.setTargetValueMapping(context, updForm, _fieldData.get(_index), _input.getText().toString());
                         MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(updForm);
                     }
                     // Compares ignoring case the text recorded before the edit with the trimmed
                     // new text, so an edit that only adds outer spaces, such as "5" to "5 ",
                     // neither flags a table edit nor triggers a refresh.
                     if (!prevNumericValue.equalsIgnoreCase(text)) {
                         if (FormFragment._tableType != null) {
                             if (FormFragment._tableType.equalsIgnoreCase("dataTable")) {
                                 ExpandableListFragment.isTableFieldsEdited = true;
                             }
                         }
                         // A refresh is needed only when some field's formula contains this
                         // field's alias, because those fields show values computed from this one.
                         if (isRefreshRequired(_fieldData.get(_index))) {
                             // Inside the table view, the current pager page's view is rebuilt
                             // through the adapter, using the fragment stored in
                             // formFragmentHashMap for the current item.
                             if (_activity instanceof FormTableViewActivity) {
                                 if (((FormTableViewActivity) _activity).formTableViewPagerAdapter != null) {
                                     ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                                 }
                             } else {
                                 // Once FormFragment has built its view, the form is marked as
                                 // updated and a nested-group screen refreshes its current
                                 // fragment at once.
                                 if (FormFragment._isOnCreateViewCalled) {
                                     MainActivity.getMainActivityInstance()._isFormUpdated = true;
                                     if (_activity instanceof FormTableViewActivity) {
                                         if (((FormTableViewActivity) _activity).formTableViewPagerAdapter != null) {
                                             ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                                         }
                                     } else if (_activity instanceof FormNestedFieldGroupActivity) {
                                         NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(),
                                                 _activity.getSupportFragmentManager().beginTransaction(),
                                                 NavigationHandler.getInstance().getCurrentFragment());
                                     }
                                 } else {
                                     // Before the view exists, only flags change. If no update is
                                     // required, one becomes required. If one is already required
                                     // and the form has been updated, the requirement is cleared.
                                     // If one is required but the form has not been updated,
                                     // nothing changes.
                                     if (MainActivity.getMainActivityInstance()._isFormUpdateRequired) {
                                         if (MainActivity.getMainActivityInstance()._isFormUpdated) {
                                             MainActivity.getMainActivityInstance()._isFormUpdateRequired = false;
                                         }
                                     } else {
                                         MainActivity.getMainActivityInstance()._isFormUpdateRequired = true;
                                     }
                                 }
                             }
                         }
                     }
                 }
             }
         }, 1500
         , false);
         // This second watcher only records the text before each change, for the comparison in the
         // delayed callback. Its other two methods are left empty on purpose.
         _input.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                 prevNumericValue = _input.getText().toString();
             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

             }

             @Override
             public void afterTextChanged(Editable s) {

             }
         });

         // The check runs only when focus is lost. If the stored value is non-null and differs
         // from the box text, which happens when the user leaves before the delayed callback has
         // stored the new text, a non-cancelable "Loading.." dialog is shown for 1500 ms.
         _input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
             @Override
             public void onFocusChange(View v, boolean hasFocus) {
                 if (!hasFocus) {
                     if (_fieldData.get(_index) != null
                             && _fieldData.get(_index).getValue() != null && !_fieldData.get(_index).getValue().equalsIgnoreCase(_input.getText().toString())) {

                         final ProgressDialog progressBar = new ProgressDialog(_activity, 0);
                         progressBar.setCancelable(false);
                         progressBar.setCanceledOnTouchOutside(false);
                         progressBar.setMessage("Loading..");
                         progressBar.show();
                         Handler handler = new Handler();
                         handler.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 // Dismisses only if the dialog is still showing and the activity
                                 // is not finishing, so a screen closed during the delay is not
                                 // touched.
                                 if (progressBar != null && progressBar.isShowing()) {
                                     if (_activity != null && !_activity.isFinishing()) {
                                         progressBar.dismiss();
                                     }
                                 }
                             }
                         }, 1500);
                     }
                 }
             }
         });

        // Final stacking order: the optional skip row, the label, the inflated input layout, then
        // the validation label.
        _layout.addView(_label);
        _layout.addView(_inflatedView);
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));
        // The container is registered under the alias in both NumericFieldLayout and resultLayout,
        // and the EditText in NumericLayout. A later widget with the same alias replaces these
        // entries.
        FormFragment.NumericFieldLayout.put(_fieldData.get(_index).getAlias(), _layout);
        FormFragment.resultLayout.put(_fieldData.get(_index).getAlias(), _layout);
        FormFragment.NumericLayout.put(_fieldData.get(_index).getAlias(), _input);
        FormFragment.setValueMapping(form, _fieldData.get(_index), _input);

        //To hide the View.
        if (FormNumeric.hiddenMap.size() != 0) {

            // A Boolean.TRUE stored under the position number hides the whole field. The entry
            // under the alias is then set to false.
            if (FormNumeric.hiddenMap.get(i + "") != null && FormNumeric.hiddenMap.get(i + "")) {
                _layout.setVisibility(View.GONE);
                if (FormFragment.resultLayout.get(_fieldData.get(_index).getAlias()) != null) {
                    FormFragment.resultLayout.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
                }
                FormNumeric.hiddenMap.put("" + _fieldData.get(_index).getAlias(), false);
            }
        }

        // Server messages appear only when neither the parent NA flag nor this NA flag is set on
        // MainActivity. A message is shown by filling the validation label and making it visible.
        if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()) {
            if (_appMesagesMap.get(_fieldData.get(_index).getId() + "") != null) {
                String validationMessage = _appMesagesMap.get(_fieldData.get(_index).getId() + "");
                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(validationMessage);
                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
            }
        }

        // The first validation uses the form passed to the constructor and the text just loaded
        // into the box.
        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),
                "FEATURE_AGCO_CLIENT")) {
            AgcoValidationHelper.validateField(_activity, form, _fieldData.get(_index), _index, _input.getText().toString());
        } else {
            ValidationHelper.validateField(_activity, form, _fieldData.get(_index), _index, _input.getText().toString());
        }

        // Visibility and enabled state are applied before the formula value is computed.
        // calculateFormula may then overwrite both the box text and the stored value.
        validateResultCode();
        calculateFormula(_fieldData.get(_index));

    }

    /**
     * For each field id returned by getFormulaFields, every field with that id (compared as a
     * string, ignoring case) gets a null value replaced by "" and is then validated against mForm.
     * The inner loop does not stop at the first match.
     */
    private void validateSpinner(Form form){
        List<String> formulaFields = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index),_fieldData);
        for(int i = 0; i < formulaFields.size(); i++){
            for(int j = 0; j < _fieldData.size(); j++){
                if(formulaFields.get(i).equalsIgnoreCase(_fieldData.get(j).getId()+"")){
                    if(_fieldData.get(j).getValue() == null){
                        _fieldData.get(j).setValue("");
                    }
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),
                            "FEATURE_AGCO_CLIENT")) {
                        AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
                    } else {
                        ValidationHelper.validateField(_activity, mForm, _fieldData.get(j), j, _fieldData.get(j).getValue().toString());
                    }
                }
            }
        }
    }

    /**
     * Returns the raw box text, untrimmed, while the delayed callback stores a trimmed copy in the
     * Field.
     */
    @Override
    public String getValue() {
        return _input.getText().toString();
    }

    /**
     * On Android, setText fires the registered TextWatchers, so a value set here goes through the
     * same change handling as typed input.
     */
    @Override
    public void setValue(String value) {
        _input.setText(value);
    }

    @Override
    public void setHint(String hint) {
        _input.setHint(hint);
    }

    /**
     * Counts the occurrences of one character. For example, "{a}+{b}" holds two '{' and an empty
     * string gives 0.
     */
    private int getCountOf(String pass, char ch) {
        int i = 0;
        int count = 0;
        while (i < pass.length()) {
            if (pass.charAt(i) == ch) {
                count++;
            }
            i++;
        }
        return count;
    }

    /**
     * Returns true when some field's formula contains this alias as a plain, case-sensitive
     * substring, and this field's own formula counts too. An alias that is null or empty always
     * gives false.
     */
    private boolean isRefreshRequired(Field field){
        boolean isRefreshRequired = false;
        if(field!= null && (field.getAlias() != null && !field.getAlias().isEmpty())){
            for(int i = 0;i < _fieldData.size();i++){
                if(_fieldData.get(i) != null && _fieldData.get(i).getFormula() !=null && _fieldData.get(i).getFormula().contains(field.getAlias())){
                    isRefreshRequired = true;
                    break;
                }
            }
        }
        return isRefreshRequired;
    }

    /**
     * Has two modes. A formula without '[' has its {alias} placeholders filled from FormFragment's
     * alias map, with 0 for an unknown alias, and is then evaluated by FormFragment. A formula
     * containing '[' has its ["{alias}"] placeholders filled from the field list and is then
     * computed by Utils. In both modes the result is written only when the substitution changed
     * the formula text.
     */
    private void calculateFormula(Field field) {
        if (field != null && (field.getFormula() != null && !field.getFormula().isEmpty())) {
            String formula = field.getFormula();
            // Keeps the unfilled formula so that, later on, a formula left unchanged by
            // substitution can be detected and not evaluated.
            final String evalString = field.getFormula();
            if (formula != null && !formula.contains("[")) {

                // Needs at least one '{' and exactly as many '}'. For example, "{a}+{b}}" has two
                // '{' and three '}', so it is not processed at all.
                if (getCountOf(formula, '{') > 0 && getCountOf(formula, '{') == getCountOf(formula, '}')) {
                    int no_of_aliases = getCountOf(formula, '{');
                    int startIndex, endIndex;
                    int searchFrom = 0;
                    for (int i = 0; i < no_of_aliases; i++) {
                        // Each pass takes the next '{' and the first '}' after it. Replacing that
                        // placeholder removes it, so the next pass reaches the next one. For
                        // example, with a = 2 and b unset, "{a}+{b}" becomes "2+{b}" and then
                        // "2+0".
                        startIndex = formula.indexOf('{', searchFrom);
                        endIndex = formula.indexOf('}', startIndex + 1);
                        if (startIndex == -1) break;
                        String keyName = formula.substring(startIndex + 1, endIndex);
                        String value = null;
                        int spaceIndex = keyName.indexOf(' ');
                        // A key containing a space is not treated as an alias. It stays in the
                        // text and the search moves past its closing brace.
                        if (spaceIndex == -1) {
                            value = FormFragment.getAliasKeyValueFromMap(keyName);
                            if (value != null) {
                                // String.replace fills every copy of the same placeholder at once.
                                // For example, with a = 3, "{a}*{a}" becomes "3*3" in the first
                                // pass, and the next pass finds no '{' and stops.
                                formula = formula.replace("{" + keyName + "}", "" + FormFragment.getEngConvertedDecimalValue(_activity, value));
                            } else {
                                formula = formula.replace("{" + keyName + "}", "" + 0);
                            }
                        } else {
                            searchFrom = endIndex + 1;
                        }
                    }

                    final EvalListener evalListener = new EvalListener() {
                        @Override
                        public void onResult(final String s) {
                            Log.e("ON_RES", s);
                            if (s != null) {
                                _activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (!s.isEmpty()) {
                                                if (_fieldData.get(_index) != null && _fieldData.get(_index).getType() != null && _fieldData.get(_index).getType().equalsIgnoreCase("decimal")) {
                                                    String resultNumber = s.replace(",","");
                                                    _input.setText(String.format(Locale.US, "%.2f", Float.parseFloat(resultNumber)));
                                                } else {
                                                    String resultNumber = s.replace(",","");
                                                    _input.setText("" + Math.round(Float.parseFloat(resultNumber)));
                                                }
                                            } else {
                                                _input.setText(s);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Log.e("ON_ERR", error);
                        }
                    };
                        // Evaluates only a non-empty formula whose text changed, compared ignoring
                        // case. A formula whose only placeholders contain spaces stays equal to
                        // evalString and is skipped.
                        if (formula != null && (!formula.isEmpty())
                                && !evalString.equalsIgnoreCase(formula)) {
                            String result = FormFragment.getEvaluatedExpressionValue(formula);
                            //This is formatted value
                            if (result != null) {
                                try {
                                    if (!result.isEmpty()) {
                                        // Setting the text fires the change watchers, so the
                                        // computed value also goes through the delayed change
                                        // callback.
                                        _input.setText(FormFragment.getFranceConvertedDecimalValue(_activity, result));
                                    } else {
                                        _input.setText(FormFragment.getFranceConvertedDecimalValue(_activity, result));
                                    }
                                    // The trimmed computed text is stored in the Field, and mForm
                                    // is rebuilt through ValidationHelper so later validation of
                                    // this widget sees it.
                                    _fieldData.get(_index).setValue(_input.getText().toString().trim());
                                    mForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index),FormFragment._tableType);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                }
            } else {
                // In this mode a placeholder is replaced only when written with brackets and
                // quotes. For example, with a = 4, ["{a}"]*2 becomes 4*2, while a bare {a} is left
                // unchanged.
                if (getCountOf(formula, '{') > 0 && (getCountOf(formula, '{') == getCountOf(formula, '}'))) {
                    int startIndex, endIndex;
                    int no_of_aliases = getCountOf(formula, '{');

                    MathJS mathJS = new MathJS();

                    int searchFrom = 0;
                    for (int i = 0; i < no_of_aliases; i++) {
                        startIndex = formula.indexOf('{', searchFrom);
                        endIndex = formula.indexOf('}', startIndex + 1);
                        if (startIndex == -1) break;
                        String keyName = formula.substring(startIndex + 1, endIndex);
                        String value = null;
                        int spaceIndex = keyName.indexOf(' ');
                        if (spaceIndex == -1) {
                            // This lookup also receives the current formula and this field's type,
                            // unlike the map lookup used in the other mode.
                            value = FormFragment.getAliasKeyValue(_fieldData, keyName, formula, field.getType());
                            if (value != null) {
                                formula = formula.replace("[\"{" + keyName + "}\"]", "" + FormFragment.getEngConvertedDecimalValue(_activity, value));
                            }
                        }
                        // A key that yields no value is skipped by moving the search past its
                        // closing brace.
                        if (value == null) {
                            searchFrom = endIndex + 1;
                        }
                    }
                    if (formula != null && (!formula.isEmpty())
                            && !evalString.equalsIgnoreCase(formula)) {
                        // The filled formula is lower-cased before it is computed, so any names
                        // left in it reach the calculator in lower case.
                        String result = Utils.getInstance().getCalculatedFormulaValue(_activity, formula.toLowerCase());
                        if (result != null) {
                            if (!result.isEmpty())
                                _input.setText(FormFragment.getFranceConvertedDecimalValue(_activity, result));
                            else
                                _input.setText(FormFragment.getFranceConvertedDecimalValue(_activity, result));
                            // Same write-back as in the other mode: store the trimmed text, then
                            // rebuild mForm with the field.
                            _fieldData.get(_index).setValue(_input.getText().toString().trim());
                            mForm = ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);

                        }

                    }

                }

                    }
        }
    }
    /**
     * Creates a new JsEvaluator on the UI thread for each call and passes its result or error
     * string straight to the listener.
     */
    public void JSEvaluateString(final Context context, final String finalExpression,final EvalListener evalListener){
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsEvaluator jsEvaluator = new JsEvaluator(context);

                jsEvaluator.evaluate(finalExpression, new JsCallback() {
                    @Override
                    public void onResult(String s) {
                        System.out.println("jordan JSEvaluateString onResult: "+s);
                        evalListener.onResult(s);
                    }

                    @Override
                    public void onError(String s) {
                        System.out.println("jordan JSEvaluateString onError: "+s);
                        evalListener.onError(s);}
                });
            }
        });
    }

    /**
     * Matches the alias ignoring case and uses the first match. A null or empty value there gives
     * "0", and an alias not found gives null. For example, alias "Len" with value "" returns "0".
     */
    private String getAliasKeyValue(List<Field> fieldData, String keyName) {
        for (int a = 0; a < fieldData.size(); a++) {

            if (fieldData.get(a) != null && (fieldData.get(a).getAlias() != null) && (fieldData.get(a).getAlias().equalsIgnoreCase(keyName))) {
                if (fieldData.get(a).getValue() != null && (!fieldData.get(a).getValue().isEmpty())) {
                    return fieldData.get(a).getValue();
                } else {
                    return "0";
                }
            }
        }
        return null;
    }

    /**
     * Works in two parts. First, each field referenced by this field's formula gets its hidden
     * attribute formula evaluated and applied. Then this field's own hidden and displayonly
     * attributes are applied to the field and its box.
     */
    public void validateResultCode() {
        System.out.println("Index in Numeric: "+_index);
        List<String> formulaFields = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index),_fieldData);
        if(formulaFields.size() > 0){
            for(int i = 0;i < formulaFields.size();i++){
                for(int j = 0;j < _fieldData.size();j++){
                    // Matches a formula field id to the list by the field id written as a string.
                    // The break after the match limits the work to one field per id.
                    if(formulaFields.get(i).equalsIgnoreCase(_fieldData.get(j).getId()+"")){
                        {
                            if(_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0){
                                for(int k = 0;k < _fieldData.get(j).getAttrs().size();k++) {
                                    // Handles a hidden attribute set to "Y" (any case) whose
                                    // formula is not exactly one space and has balanced braces
                                    // with at least one '{'; the evaluated result decides whether
                                    // the field is hidden or shown.
                                    if (_fieldData.get(j).getAttrs().get(k).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(k).getValue() != null && _fieldData.get(j).getAttrs().get(k).getValue().equalsIgnoreCase("Y")) {
                                        if (_fieldData.get(j).getAttrs().get(k).getFormula() != null && !_fieldData.get(j).getAttrs().get(k).getFormula().equalsIgnoreCase(" ")) {
                                            String formula = _fieldData.get(j).getAttrs().get(k).getFormula();
                                            if (formula != null && (formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0
                                                    && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}'))) {
                                                int no_of_aliases = FormFragment.getCountOf(formula, '{');
                                                int startIndex, endIndex;
                                                int searchFrom = 0;

                                                for (int l = 0; l < no_of_aliases; l++) {
                                                    startIndex = formula.indexOf('{', searchFrom);
                                                    endIndex = formula.indexOf('}', startIndex + 1);
                                                    if (startIndex != -1) {
                                                        String keyName = formula.substring(startIndex + 1, endIndex);
                                                        String value = null;
                                                        int spaceIndex = keyName.indexOf(' ');
                                                        if (spaceIndex == -1) {
                                                            value = FormFragment.getAliasKeyValueFromMap(keyName);
                                                            if (value != null) {
                                                                // Each value is JS-escaped and put in single quotes,
                                                                // so it is compared as a string literal. For
                                                                // example, with status = N, "{status}=='Y'" becomes
                                                                // "'N'=='Y'".
                                                                formula = formula.replace("{" + keyName + "}", "'" + EvaluateExp.escapeJs(value) + "'");
                                                            }
                                                        }
                                                        // A placeholder with no mapped value stays in the
                                                        // formula as is, and the search moves past it.
                                                        if (value == null) {
                                                            searchFrom = endIndex + 1;
                                                        }
                                                    }
                                                }
                                                final int jCount = j;

                                                final EvalListener evalListener = new EvalListener() {
                                                    @Override
                                                    public void onResult(final String s) {
                                                        Log.e("ON_RES", s);
                                                        if (s != null) {
                                                            FormFragment.hideOrShowFields(_fieldData, jCount, s);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(String error) {
                                                        Log.e("ON_ERR", error);
                                                    }
                                                };
                                                    // The formula is evaluated as it stands after
                                                    // substitution. A null result leaves the field's
                                                    // visibility unchanged.
                                                    String result = FormFragment.getEvaluatedExpressionValue(formula);
                                                    if (result != null) {
                                                        FormFragment.hideOrShowFields(_fieldData, j, result);
                                                    }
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
        // Apply this field's own hidden and displayonly attributes
        int j = _index;
        if(_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {
            for (int k = 0; k < _fieldData.get(j).getAttrs().size(); k++) {
                if (_fieldData.get(j).getAttrs().get(k).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(k).getValue() != null && _fieldData.get(j).getAttrs().get(k).getValue().equalsIgnoreCase("Y")) {
                    // A hidden attribute with a real formula is evaluated the same way as for the
                    // referenced fields above.
                    if (_fieldData.get(j).getAttrs().get(k).getFormula() != null && !_fieldData.get(j).getAttrs().get(k).getFormula().equalsIgnoreCase(" ")) {
                        String formula = _fieldData.get(j).getAttrs().get(k).getFormula();
                        if (formula != null && (formula.contains("{") && (FormFragment.getCountOf(formula, '{') > 0
                                && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')))) {
                            int no_of_aliases = FormFragment.getCountOf(formula, '{');
                            int startIndex, endIndex;
                            int searchFrom = 0;

                            for (int i = 0; i < no_of_aliases; i++) {
                                startIndex = formula.indexOf('{', searchFrom);
                                endIndex = formula.indexOf('}', startIndex + 1);
                                if (startIndex != -1) {
                                    String keyName = formula.substring(startIndex + 1, endIndex);
                                    String value = null;
                                    int spaceIndex = keyName.indexOf(' ');
                                    if (spaceIndex == -1) {
                                        value = FormFragment.getAliasKeyValueFromMap(keyName);
                                        if (value != null) {
                                            formula = formula.replace("{" + keyName + "}", "'" + EvaluateExp.escapeJs(value) + "'");
                                        }
                                    }
                                    if (value == null) {
                                        searchFrom = endIndex + 1;
                                    }
                                }
                            }

                            final int jCount = j;

                            final EvalListener evalListener = new EvalListener() {
                                @Override
                                public void onResult(final String s) {
                                    Log.e("ON_RES", s);
                                    if (s != null) {
                                        FormFragment.hideOrShowFields(_fieldData, jCount, s);
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    Log.e("ON_ERR", error);
                                }
                            };
                                String result = FormFragment.getEvaluatedExpressionValue(formula);
                                    if (result != null) {
                                    FormFragment.hideOrShowFields(_fieldData, j, result);
                                }
                        }
                    } else {
                        // Reached when hidden is "Y" and the formula is null or exactly one space;
                        // the field is then handled as if the formula had returned "true".
                        FormFragment.hideOrShowFields(_fieldData, j, "true");
                    }
                }

                //Disable formula check
                if(_fieldData.get(j).getAttrs().get(k).getName().equalsIgnoreCase("displayonly") && _fieldData.get(j).getAttrs().get(k).getValue() != null && _fieldData.get(j).getAttrs().get(k).getValue().equalsIgnoreCase("Y")){
                    // For displayonly "Y", a formula decides whether the box is locked; with no
                    // formula, or a formula that is exactly one space, the box is always locked.
                    if (_fieldData.get(j).getAttrs().get(k).getFormula() != null && !_fieldData.get(j).getAttrs().get(k).getFormula().equalsIgnoreCase(" ")) {

                        // StringTokenizer splits on the characters '!' and '=' separately, so the
                        // alias is the text before the first of either. For example, "flag!='Y'"
                        // gives "flag".
                        String formula = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(k).getFormula());
                        String alias = null;
                        if (formula.contains("!=")) {
                            StringTokenizer st = new StringTokenizer(formula);
                            alias = st.nextToken("!=").trim();
                        } else if (formula.contains("==")) {
                            StringTokenizer st = new StringTokenizer(formula);
                            alias = st.nextToken("==").trim();
                        }
                        if(alias != null && !alias.isEmpty()){
                            for (int a = 0; a < _fieldData.size(); a++) {
                                if(alias.equalsIgnoreCase(_fieldData.get(a).getAlias())){
                                    // Only the first field whose alias matches is tested. A true
                                    // result disables the box, makes it unfocusable and greys it.
                                    // A false result only re-enables it, leaving focusability and
                                    // background as they were.
                                    if (processFormula(formula,a)) {
                                        _input.setEnabled(false);
                                        _input.setFocusable(false);
                                        _input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
                                    } else {
                                        _input.setEnabled(true);
                                    }
                                    break;
                                }
                            }
                        }
                    }else{
                        // With no formula to test, displayonly "Y" locks the box unconditionally.
                        _input.setEnabled(false);
                        _input.setFocusable(false);
                        _input.setBackgroundResource(com.selvimex.androidutils.R.drawable.grey_border_lightgrey_filled);
                    }
                }
            }
        }
    }

    /**
     * Tests a simple comparison against the field at fieldIndex. After nextToken("!="), the
     * tokenizer keeps '!' and '=' as delimiters, so the next token is the right-hand text. For
     * example, "flag!='Y'" gives value 'Y', which is normalized to Y and then compared
     * case-sensitively with the stored value. The "!=" form returns false when they are equal, the
     * "==" form returns false when they differ, and a formula with neither operator returns false.
     */
    public boolean processFormula(String formula,int fieldIndex) {
        boolean result = true;
        // The "!=" test is checked first. With a null stored value, "!=" gives true and "==" gives
        // false, because equals on a null argument returns false.
        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            String tagName = st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String actualValue = _fieldData.get(fieldIndex).getValue();
            // Only Y and N, in single or double quotes and any case, lose their quotes. Other
            // quoted values, such as 'A', keep the quotes in the comparison.
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
                value = "Y";
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
                value = "N";
            if (value.equals(actualValue)) {
                result = false;
            }
        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            String tagName = st.nextToken("==").trim();
            String value = st.nextToken().trim();
            String actualValue = _fieldData.get(fieldIndex).getValue();
            // In the == branch single and double quotes are stripped from Y and N.
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
                value = "Y";

            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
                value = "N";

            if (!value.equals(actualValue)) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
    /**
     * Same comparison rules as the two-argument overload, but the right-hand value is compared
     * with this widget's own field at _index.
     */
    public boolean processFormula(String formula) {
        boolean result = true;
        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            String tagName = st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String actualValue = _fieldData.get(_index).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
                value = "Y";
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
                value = "N";
            if (value.equals(actualValue)) {
                result = false;
            }
        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            String tagName = st.nextToken("==").trim();
            String value = st.nextToken().trim();
            String actualValue = _fieldData.get(_index).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
                value = "Y";

            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
                value = "N";

            if (!value.equals(actualValue)) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Runs calculateFormula for one field in doInBackground and shows a progress dialog before it
     * starts.
     */
    private class CalculateFormulasAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressBar;
        Field field;

        public CalculateFormulasAsyncTask(Field field) {
            this.field = field;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            calculateFormula(field);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows an indeterminate, non-cancelable dialog and then swaps its content for the
            // progress layout. The loading text is replaced only when the localized lookup returns
            // non-null; otherwise the layout's own text stays.
            progressBar = ProgressDialog.show(_activity, null, null,
                    true, false);
            progressBar.setContentView(R.layout.progress);
            TextView txtLoading = (TextView) progressBar.findViewById(R.id.txtLoading);
            if (LocalizationHelper.getMessageDisplayValue(_activity.getResources().getString(R.string.Label_LoadingPlsWait)) != null) {
                txtLoading.setText(LocalizationHelper.getMessageDisplayValue(_activity.getResources().getString(R.string.Label_LoadingPlsWait)));
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismisses only a dialog that is still showing on an activity that is not finishing,
            // so a screen closed during the calculation is left alone.
            if (progressBar != null && progressBar.isShowing() && _activity != null && !_activity.isFinishing()) {
                progressBar.dismiss();
            }
        }
    }

}

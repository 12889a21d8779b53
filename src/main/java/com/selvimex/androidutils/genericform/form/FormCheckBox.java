/*
 * Shows a bold HTML label followed by a checkbox bound to one Field in the shared field list,
 * which is found by matching the field id. Toggling writes "Y" or "N" back into that Field. After
 * construction and after each toggle, it revalidates the fields whose ids appear in this field's
 * formula list. When the AGCO client feature is on, it also evaluates each dependent field's
 * "hidden" formula against this checkbox's value, then shows or hides that field's layouts
 * registered in FormFragment.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Checkbox Widget
 *
 */
public class FormCheckBox extends FormWidget {
    protected CheckBox _checkbox;
    protected AppCompatActivity _activity;
    protected List<Field> _fieldData;
    protected int _index;
    /**
     * Static, so each new checkbox overwrites it with its own position.
     */
    public static int _index_static;
    protected int _priority;
    protected TextView checkText;
    protected Form mForm;
    protected String errMsg;
    protected Map<String, String> _appMesagesMap;
    protected Field mField;
    protected String mFieldType;

    /**
     * The id argument is a field id, not a position. Form mode 3 makes the box non-clickable, and
     * str is kept as mFieldType.
     */
    public FormCheckBox(Field field, String str, List<Field> fieldData, Form form,
                        Context context, String name, int id, Map<String, String> appMesagesMap
            ,String formType ,int formMode) {
        super(context, name);
        mField=field;
        _activity = (AppCompatActivity)context;
        _fieldData = fieldData;
        mForm=form;
        mFieldType=str;

        _appMesagesMap=appMesagesMap;

        // Scans the whole list, so with duplicate ids the last match wins. If nothing matches,
        // _index stays 0.
        for (int i = 0; i < fieldData.size(); ++i) {
            if (id == fieldData.get(i).getId()) {
                _index = i;
                _index_static=_index;
            }
        }

        LinearLayout myLayout=new  LinearLayout(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.weight=0.001f;
        myLayout.setLayoutParams(
                layoutParams1);
        myLayout.setGravity(Gravity.RIGHT);
        myLayout.setPadding(10,0,0,0);

        myLayout.setOrientation(LinearLayout.HORIZONTAL);

		/* create checkbox */
        _checkbox = new CheckBox(context);

        _checkbox.setScaleX(0.88f);
        _checkbox.setScaleY(0.88f);
        LinearLayout.LayoutParams chkParams= new LinearLayout.LayoutParams(
                120,90
        );
        chkParams.setMargins(30,10,10,0);
        _checkbox.setLayoutParams(chkParams);
        _checkbox.setText("   ");
        if(formMode==3){
            _checkbox.setClickable(false);
        }
        // Only an exact, case-sensitive "Y" starts the box checked; null or any other value leaves
        // it unchecked.
        if(_fieldData.get(_index).getValue()!=null && _fieldData.get(_index).getValue().equals("Y")){
            _checkbox.setChecked(true);
        }else{
            _checkbox.setChecked(false);
        }


        checkText=new TextView(context);
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        checkText.setLayoutParams(layoutParams);

        String displayText = getDisplayText();
        // Parsed as HTML, so the display text may carry markup such as bold or colour tags.
        checkText.setText(Html.fromHtml(displayText));
        checkText.setGravity(Gravity.CENTER_VERTICAL);
        checkText.setTypeface(null, Typeface.BOLD);

        checkText.setTextSize(18f);

        myLayout.addView(checkText);
        // The label is added before the box, so the box sits to the right of its text.
        myLayout.addView(_checkbox);


        _layout.addView(myLayout);


        // Validation runs at build time so dependent fields reflect the stored initial value
        // before any user input.
        validateCheckBox(mForm);

        if(AccessControlManager.getInstance().isFeatureIncluded(VOCMainActivity.getInstance() ,"FEATURE_AGCO_CLIENT")) {
            validateResultCode(mForm);
        }


    }

    @Override
    public String getValue() {
        // Reports "1"/"0", while the Field itself stores "Y"/"N".
        return _checkbox.isChecked() ? "1" : "0";
    }

    @Override
    public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler) {
        super.setToggleHandler(handler);
        // The change listener is attached only here. Until a toggle handler is set, toggling the
        // box neither updates the Field nor revalidates.
        _checkbox.setOnCheckedChangeListener(new ChangeHandler(this));
    }

    class ChangeHandler implements CompoundButton.OnCheckedChangeListener {
        protected FormWidget _widget;

        public ChangeHandler(FormWidget widget) {
            _widget = widget;
        }

        @Override
        public void onCheckedChanged(CompoundButton btn, boolean checked) {
            // The toggle handler is notified before the new value is written to the Field.
            if(_handler != null)
                _handler.toggle(_widget);

            if(checked){
                _fieldData.get(_index).setValue("Y");
            }else{
                _fieldData.get(_index).setValue("N");
            }

            // The form is rebuilt with the changed field before dependent fields are revalidated
            // against it.
            Form updateForm = VOCValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
            validateCheckBox(updateForm);
            if(AccessControlManager.getInstance().isFeatureIncluded(VOCMainActivity.getInstance() ,"FEATURE_AGCO_CLIENT")) {
                validateResultCode(updateForm);
            }
        }
    }

    /**
     * For each id returned by getFormulaFields, finds fields whose id, as a string, matches it
     * case-insensitively and validates each one with its current value.
     */
    private void validateCheckBox(Form form){
        List<String> fields = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);

        for (int k = 0; k < fields.size(); k++) {
            for(int m = 0; m < _fieldData.size(); m++) {
                if(fields.get(k).equalsIgnoreCase(_fieldData.get(m).getId()+"")) {
                    // Null is replaced with "" and stored in the Field, so the toString call below
                    // cannot fail on it.
                    if(_fieldData.get(m).getValue() == null){
                        _fieldData.get(m).setValue("");
                    }
                    VOCValidationHelper.validateField(_activity,mForm, _fieldData.get(m), m,
                            _fieldData.get(m).getValue().toString());
                }
            }
        }
    }



    /**
     * For each dependent field, every attribute named "hidden" that has a formula other than a
     * single space is evaluated. A true result sets the static isHidden flags of the other widget
     * types, hides that field's result layouts and calls showHideAttachment(true, m); a false
     * result leaves the flags false and makes the layouts visible.
     */
    public void validateResultCode(Form form){
        System.out.println("Index in Checkbox: " + _index);
        List<String> fields = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);

        for (int k = 0; k < fields.size(); k++) {
            for(int m = 0; m < _fieldData.size(); m++) {
                if(fields.get(k).equalsIgnoreCase(_fieldData.get(m).getId()+"")) {
                    FieldProperties fieldProp=null;
                    if(_fieldData.get(m).getAttrs() != null && _fieldData.get(m).getAttrs().size() > 0){
                        for (int index=0; index < _fieldData.get(m).getAttrs().size(); index++) {
                            fieldProp=_fieldData.get(m).getAttrs().get(index);

                            if(fieldProp.getName().equalsIgnoreCase("hidden") && fieldProp.getFormula() != null && !fieldProp.getFormula().equalsIgnoreCase(" ")){
                                String formula = FormValidatorImpl.stripFormula(fieldProp.getFormula());
                                // The flags are reset before each evaluation, so they end up true
                                // only when the formula says to hide.
                                FormSpinner.isHidden=false;
                                FormAttachmentsView.isHidden=false;
                                FormEditText.isHidden=false;
                                // Despite the variable name, true from processFormula means hide.
                                boolean shouldVisible = processFormula(formula);
                                if(shouldVisible){
                                    FormSpinner.isHidden=true;
                                    FormAttachmentsView.isHidden=true;
                                    FormEditText.isHidden=true;
                                    // Both layout maps are keyed by list position m and
                                    // null-checked, since not every field registers a layout.
                                    if(FormFragment.resultCodeLayout.get(m) != null){
                                        FormFragment.resultCodeLayout.get(m).setVisibility(View.GONE);
                                    }

                                    if(FormFragment.resultLayout.get(m) != null){
                                        FormFragment.resultLayout.get(m).setVisibility(View.GONE);
                                    }

                                    showHideAttachment(true,m);

                                }else{

                                    if(FormFragment.resultCodeLayout.get(m) != null){
                                        FormFragment.resultCodeLayout.get(m).setVisibility(View.VISIBLE);
                                    }

                                    if(FormFragment.resultLayout.get(m) != null){
                                        FormFragment.resultLayout.get(m).setVisibility(View.VISIBLE);
                                    }

                                    showHideAttachment(false,m);

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void showHideAttachment(boolean visibility, int indx){
    }

    /**
     * Compares the literal after the operator with this checkbox's stored value, not the dependent
     * field's. nextToken("!=") switches the delimiters to the characters '!' and '=', so a!="Y"
     * yields "a" and then "\"Y\"", which becomes Y. The result is true when the stored value is
     * not "Y", including when it is null. Spaces are not delimiters after the switch, so a != "Y"
     * yields " \"Y\"", which matches neither quote form.
     */
    public boolean processFormula(String formula){
        boolean result=true;

        if(formula.contains("!=")){
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!=");
            String value=st.nextToken();
            String currentValue=_fieldData.get(_index).getValue();
            // The != branch strips double quotes, while the == branch strips single and double
            // quotes.
            if(value.equalsIgnoreCase("\"Y\"")){
                value = "Y";
            }

            if(value.equalsIgnoreCase("\"N\"")){
                value = "N";
            }

            result = !value.equals(currentValue);

        }else if(formula.contains("==")){
            // Example: a=='N' yields "a", then "'N'", which becomes N. The result is true only
            // when the stored value is exactly "N".
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("==");
            String value=st.nextToken();
            String currentValue=_fieldData.get(_index).getValue();
            if(value.equalsIgnoreCase("'Y'") || value.equalsIgnoreCase("\"Y\"")){
                value = "Y";
            }

            if(value.equalsIgnoreCase("'N'") || value.equalsIgnoreCase("\"N\"")){
                value = "N";
            }

            result = value.equals(currentValue);

        }else{
            // A formula with neither operator evaluates to false, which shows the dependent
            // field's layouts.
            result = false;
        }

        return result;
    }



}

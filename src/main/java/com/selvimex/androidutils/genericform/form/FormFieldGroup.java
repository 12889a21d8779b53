/*
 * Builds a form group: a header with a label and an optional "Not Applicable" switch, above a
 * container holding the views of already-built child widgets. Turning the switch on or off sets
 * the group field's skiprules to "Y" or "N", copies that into matching fields in mForm's nested
 * section groups, calls the setWidgetsVisibility hook and revalidates the form. After layout,
 * validateResultCode evaluates the "hidden" formulas of fields referenced by the field at
 * FormCheckBox._index_static. Depending on the result it shows or hides the layouts stored in
 * FormFragment by list index, and it sets the static isHidden flags that the next FormSpinner,
 * FormAttachmentsView or FormEditText consume.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.genericform.VOCValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FormFieldGroup extends FormWidget {
    /**
     * Used to number the label; validateResultCode may later move it to the last list index.
     */
    private int mIndex;
    protected TextView _label, _naLabel;
    protected RelativeLayout widgetsContainerLayout = null;
    protected AppCompatActivity _activity;
    public Form mForm;
    private Field _field;
    private List<Field> _fieldList;
    private Switch naSwitch;

    public FormFieldGroup(Form form, List<Field> fieldList, Field field, String displayText, Context context, ArrayList<FormWidget> widgets, int index) {
        super(context, displayText);
        mForm = form;
        _fieldList = fieldList;
        _field = field;
        _activity = (AppCompatActivity) context;
        mIndex = index;
        widgetsContainerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 15, 15, 15);
        widgetsContainerLayout.setLayoutParams(layoutParams);
        widgetsContainerLayout.setPadding(20, 20, 20, 20);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(15, 15, 15, 15);

        LinearLayout widgetsLayout = new LinearLayout(context);
        LinearLayout.LayoutParams widgetsLayoutParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        widgetsLayoutParams.setMargins(15,0,15,20);
        widgetsLayout.setLayoutParams(widgetsLayoutParams);
        widgetsLayout.setOrientation(LinearLayout.VERTICAL);
        // Child views are stacked vertically in the order of the widgets list.
        for (int i = 0; i < widgets.size(); i++) {
            widgetsLayout.addView(widgets.get(i).getView());
        }
        widgetsContainerLayout.addView(widgetsLayout,params);
        // Only an exact "Y" hides the children at start; null or any other value shows them.
        if(_field.getSkiprules()!=null && _field.getSkiprules().equals("Y")) {
            setWidgetsVisibility(false);
        } else {
            setWidgetsVisibility(true);
        }
        RelativeLayout.LayoutParams tempLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tempLayoutParams.setMargins(40, 0, 40, 0);
        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setLayoutParams(tempLayoutParams);
        LinearLayout headerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams headerLayoutParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerLayout.setPadding(20, 20, 20, 0);
        headerLayout.setLayoutParams(headerLayoutParams);
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        _label = new TextView(context);
        // The label is numbered only when the feature is included, e.g. index 0 with text "Colour"
        // gives "1. Colour".
        if(!AccessControlManager.getInstance().isFeatureIncluded(VOCMainActivity.getInstance(),
                "FEATURE_AGCO_CLIENT")){
            _label.setText(displayText);
        } else {
            _label.setText(mIndex+1+". "+displayText);
        }
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _label.setLayoutParams(labelLayoutParams);
        _label.setTypeface(null, Typeface.BOLD);
        _label.setPadding(15, 0, 15, 0);
        _label.setTextSize(14.0f);

        _label.measure(0,0);
        int totalChar = _label.getText().length();
        totalChar = totalChar/40;
        int totalHeight = _label.getLineHeight();

        LinearLayout naLayout = new LinearLayout(context);
        LinearLayout.LayoutParams gLayoutParametes = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A tiny weight lets this section take only spare width beside the label in a horizontal
        // parent.
        gLayoutParametes.weight = (float) 0.001;
        naLayout.setLayoutParams(gLayoutParametes);
        naLayout.setGravity(Gravity.RIGHT);
        naLayout.setPadding(20, 0, 0, 0);
        naLayout.setOrientation(LinearLayout.HORIZONTAL);

        naSwitch = new Switch(context);
        // Scales the switch to 88% of its size in both directions.
        naSwitch.setScaleX((float) 0.88);
        naSwitch.setScaleY((float) 0.88);
        LinearLayout.LayoutParams layoutParametes = new LinearLayout.LayoutParams(120, 90);
        layoutParametes.setMargins(40, 10, 10, 0);
        naSwitch.setLayoutParams(layoutParametes);
        naSwitch.setText("   ");
        naSwitch.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
        naSwitch.setTextOff("");
        naSwitch.setTextOn("");
        naSwitch.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
        naSwitch.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
        naSwitch.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
        _naLabel = new TextView(context);
        LinearLayout.LayoutParams testViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        _naLabel.setLayoutParams(testViewParams);
        _naLabel.setText("Not Applicable");
        _naLabel.setGravity(Gravity.CENTER_VERTICAL);
        _naLabel.setTypeface(null, Typeface.BOLD);
        _naLabel.setTextSize(18.0f);
        naLayout.addView(_naLabel);
        naLayout.addView(naSwitch);

        // Hidden by default; only a canskiprules of exactly "Y" reveals the Not Applicable
        // control.
        naLayout.setVisibility(View.GONE);

        if(_field.getCanskiprules()!=null && _field.getCanskiprules().equals("Y")) {
            if(_field.getSkiprules()!=null && _field.getSkiprules().equals("Y")) {
                // Sets the switch from the stored skiprules, so a "Y" group starts switched on
                // with its children hidden.
                setNASwitchButton(true);
            } else {
                setNASwitchButton(false);
            }
            naLayout.setVisibility(View.VISIBLE);
        }
        // The listener is attached only after the initial state is applied, so building the
        // group validates the form once.
        naSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNASwitchButton(isChecked);
            }
        });

        // The header stacks the label above the Not Applicable row.
        setLayout(headerLayout, naLayout);
        parentLayout.addView(headerLayout);
        _layout.addView(parentLayout);
        _layout.addView(widgetsContainerLayout);

        // Runs after the group's views are added, so the layouts it hides or shows already exist
        // in FormFragment's maps.
        validateResultCode(mForm);

        // Adds a 10-pixel-high divider strip below the group.
        View viewHelper = new View(context);
        viewHelper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
        viewHelper.setBackground(context.getResources().getDrawable(R.color.form_detials_bg));
        _layout.addView(viewHelper);
    }


    /**
     * Called both on build and from the listener. Inside the listener the switch already has the
     * requested state, so setChecked does not fire the listener again. After updating the switch,
     * the flag and visibility, it propagates the flag into mForm and then validates the whole
     * form.
     */
    private void setNASwitchButton(boolean isChecked) {
        if(isChecked) {
            naSwitch.setChecked(true);
            _field.setSkiprules("Y");
            setWidgetsVisibility(false);
        } else {
            naSwitch.setChecked(false);
            _field.setSkiprules("N");
            setWidgetsVisibility(true);
        }
        if(mForm.getSectionGroups()!=null) {
            for (int i = 0; i < mForm.getSectionGroups().size(); i++) {
                if (mForm.getSectionGroups().get(i) != null && mForm.getSectionGroups().get(i).getSections() != null) {
                    for (int j = 0; j < mForm.getSectionGroups().get(i).getSections().size(); j++) {
                        if (mForm.getSectionGroups().get(i).getSections().get(j).getFields() != null) {
                            for (int k = 0; k < mForm.getSectionGroups().get(i).getSections().get(j).getFields().size(); k++) {
                                // Only fields that carry a nested field list are checked. Such a
                                // field is updated if its own id matches, and any nested field
                                // whose id matches is updated as well.
                                if (mForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList() != null) {
                                    if (_field.getId() == mForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getId()) {
                                        mForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).setSkiprules(_field.getSkiprules());
                                    }
                                    for (int l = 0; l < mForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().size(); l++) {
                                        if (_field.getId() == mForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).getId()) {
                                            mForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).setSkiprules(_field.getSkiprules());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Validation runs on every toggle, including the initial one on build.
        VOCValidationHelper.validateForm(_activity, mForm, _fieldList);
    }
    /**
     * Adds the label first and then the second layout, so the label sits above it in a vertical
     * header.
     */
    public void setLayout(LinearLayout layout ,LinearLayout gLayout){
        layout.addView(_label);
        layout.addView(gLayout);
    }
    /**
     * Empty hook; subclasses override it to hide or show the child widgets.
     */
    public void setWidgetsVisibility(boolean visibility){};

    public void validateResultCode(Form mForm) {
        System.out.println("Index in FieldGroup: "+mIndex);
        // When the feature is not included and the field at mIndex has a canskiprules value,
        // mIndex jumps to the last position, e.g. a list of 5 gives 4.
        if(_fieldList.size()>mIndex && _fieldList.get(mIndex).getCanskiprules()!=null) {
            if(!AccessControlManager.getInstance().isFeatureIncluded(VOCMainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
                mIndex = _fieldList.size() - 1;
            }
        }
        // Guards the shared static index, which FormCheckBox sets, against running past the end of
        // this list.
        if(_fieldList.size()> FormCheckBox._index_static) {
            // The formula fields come back as id strings and are matched case-insensitively
            // against each field's id, e.g. "12" matches id 12.
            List fields = ValidatorFactory.getFormValidator().getFormulaFields(_fieldList.get(FormCheckBox._index_static), _fieldList);
            for (int i = 0; i < fields.size(); i++){
                for(int j = 0; j < _fieldList.size(); j++) {
                    if (((String) fields.get(i)).equalsIgnoreCase("" + _fieldList.get(j).getId())) {
                        if (_fieldList.get(j).getAttrs() != null && _fieldList.get(j).getAttrs().size() > 0) {
                            for (int k = 0; k < _fieldList.get(j).getAttrs().size(); k++) {
                                FieldProperties fieldProperties = _fieldList.get(j).getAttrs().get(k);
                                // Only "hidden" attributes with a non-null formula other than a
                                // single space are evaluated.
                                if(fieldProperties.getName().equalsIgnoreCase("hidden") && fieldProperties.getFormula()!=null && !fieldProperties.getFormula().equalsIgnoreCase(" ")) {
                                    String formula = FormValidatorImpl.stripFormula(_fieldList.get(j).getAttrs().get(k).getFormula());
                                    // The flags are cleared before each formula and set when it
                                    // hides, so with several matches the last one evaluated
                                    // decides.
                                    FormSpinner.isHidden = false;
                                    FormAttachmentsView.isHidden = false;
                                    FormEditText.isHidden = false;
                                    if(processFormula(formula)) {
                                        FormSpinner.isHidden = true;
                                        FormAttachmentsView.isHidden = true;
                                        FormEditText.isHidden = true;
                                        // Layouts are looked up by list index j, the same key
                                        // FormEditText uses when it stores its layout.
                                        if(FormFragment.resultCodeLayout.get(j)!=null)
                                            FormFragment.resultCodeLayout.get(j).setVisibility(View.GONE);
                                        if(FormFragment.resultLayout.get(j)!=null)
                                            FormFragment.resultLayout.get(j).setVisibility(View.GONE);
                                        showHideAttachment(true, j);
                                    } else {
                                        if(FormFragment.resultCodeLayout.get(j)!=null)
                                            FormFragment.resultCodeLayout.get(j).setVisibility(View.VISIBLE);
                                        if(FormFragment.resultLayout.get(j)!=null)
                                            FormFragment.resultLayout.get(j).setVisibility(View.VISIBLE);
                                        showHideAttachment(false, j);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the field should be hidden. The first call to nextToken switches the
     * delimiters to the characters '!' and '=' for good, so the second token is the text after the
     * operator, spaces included. For a!="Y" with a selected value of "N", the values differ and
     * true is returned; for a=='y' with "Y", the case-insensitive match also returns true. A
     * formula with neither operator returns false, so the field is shown.
     */
    public boolean processFormula(String formula) {
        if(formula.contains("!=")) {
            boolean isHidden = true;
            StringTokenizer st=new StringTokenizer(formula);
            st.nextToken("!=");
            String otherValue = st.nextToken();
            // Compares against the value of the field at the shared static index. A null value
            // never equals, so the "!=" branch then hides and the "==" branch shows.
            String selectedValue = _fieldList.get(FormCheckBox._index_static).getValue();
            // "!=" matches double-quoted Y or N, while "==" below matches single- or double-quoted
            // ones; the "!=" check is also case-sensitive.
            if(otherValue.equalsIgnoreCase("\"Y\"")) {
                otherValue = "Y";
            }
            if(otherValue.equalsIgnoreCase("\"N\"")) {
                otherValue = "N";
            }
            if (otherValue.equals(selectedValue)) {
                isHidden = true;
            } else {
                isHidden = false;
            }
            return !isHidden;
        } else if(formula.contains("==")){
            boolean isHidden = false;
            StringTokenizer st=new StringTokenizer(formula);
            st.nextToken("==");
            String otherValue = st.nextToken();
            String selectedValue = _fieldList.get(FormCheckBox._index_static).getValue();
            if(otherValue.equalsIgnoreCase("'Y'") || otherValue.equalsIgnoreCase("\"Y\"")) {
                otherValue = "Y";
            }
            if(otherValue.equalsIgnoreCase("'N'") || otherValue.equalsIgnoreCase("\"N\"")) {
                otherValue = "N";
            }
            if (otherValue.equalsIgnoreCase(selectedValue)){
                isHidden = true;
            } else {
                isHidden = false;
            }
            return isHidden;
        }
        return false;
    }

    /**
     * Empty hook; subclasses override it to hide or show the attachment at list index j.
     */
    public void showHideAttachment(boolean isHidden, int j){}
}

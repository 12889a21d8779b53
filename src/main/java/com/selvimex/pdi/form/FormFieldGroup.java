/*
 * Builds a card for a group of form fields: a header label with an optional "Not Applicable"
 * toggle, the child widgets' views, and an optional severity block. The toggle writes skiprules
 * "Y" or "N" on the group field and on every field with the same id across the form, then re-runs
 * form validation. During construction it also evaluates the hidden-attribute formulas of fields
 * linked to the checkbox at `FormCheckBox._index_static`. It shows or hides their layouts through
 * `FormFragment`'s shared static maps and the static `isHidden` flags of the spinner, attachment
 * and edit-text widgets. The initial toggle state is applied before its listener is attached.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FormFieldGroup extends FormWidget {

    /**
     * `context` is cast to `AppCompatActivity`, so passing any other Context throws
     * `ClassCastException`. `formWidgets` supplies the child views, and `mIndex` is the group's
     * position in `fieldList`.
     */
    public FormFieldGroup(Form mForm, List<Field> fieldList, final Field field, String displayText, Context context, ArrayList<FormWidget> formWidgets, final int mIndex) {
        super(context, displayText);
        this.mForm = mForm;
        this._fieldList = fieldList;
        this._field = field;
        _activity = (AppCompatActivity) context;
        this.mIndex = mIndex;
        widgetsContainerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams widgetsContainerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        widgetsContainerLayoutParams.setMargins(15, 15, 15, 15);
        widgetsContainerLayout.setLayoutParams(widgetsContainerLayoutParams);
        widgetsContainerLayout.setPadding(20, 20, 20, 20);
        RelativeLayout.LayoutParams widgetLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        widgetLayoutParams.setMargins(15, 15, 15, 15);
        LinearLayout resultCodeLayout = new LinearLayout(context);
        LinearLayout.LayoutParams resultCodeparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        resultCodeparams.setMargins(15, 0, 15, 20);
        resultCodeLayout.setLayoutParams(resultCodeparams);
        resultCodeLayout.setOrientation(LinearLayout.VERTICAL);
        // Child widget views are stacked vertically in list order. With an empty list, the
        // container holds only the severity block, if there is one.
        for (int i = 0; i < formWidgets.size(); i++) {
            resultCodeLayout.addView(formWidgets.get(i).getView());
        }

        // The severity block is added only when a failure severity is set, because
        // `getFormSeverityView` dereferences it without a null check.
        if(field.getFailureSeverity()!=null) {
            resultCodeLayout.addView(getFormSeverityView(context, field));
        }

        widgetsContainerLayout.addView(resultCodeLayout, widgetLayoutParams);
        // Only an exact "Y" hides the child widgets; null or any other value shows them.
        // `setWidgetsVisibility` has an empty body in this class, so the visible effect comes from
        // a subclass override.
        if (_field.getSkiprules() != null && _field.getSkiprules().equals("Y")) {
            setWidgetsVisibility(false);
        } else {
            setWidgetsVisibility(true);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(40, 0, 40, 0);
        LinearLayout bgLayout = new LinearLayout(context);
        bgLayout.setLayoutParams(layoutParams);
        LinearLayout whiteBgLayout = new LinearLayout(context);
        LinearLayout.LayoutParams whiteBgLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        whiteBgLayout.setPadding(20, 20, 20, 0);
        whiteBgLayout.setLayoutParams(whiteBgLayoutParams);
        whiteBgLayout.setOrientation(LinearLayout.VERTICAL);
        _label = new TextView(context);
        // With the client feature included, the label is numbered from the zero-based index: for
        // example, `mIndex` 2 and text "Brakes" give "3. Brakes".
        if (!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            _label.setText(displayText);
        } else {
            _label.setText((mIndex + 1) + ". " + displayText);
        }

        // In a "dataTable" layout (compared ignoring case), the group label is removed from layout
        // entirely, not just made invisible.
        if (FormFragment._tableType != null && FormFragment._tableType.equalsIgnoreCase("dataTable")) {
            _label.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _label.setLayoutParams(labelLayoutParams);
        _label.setPadding(15, 0, 15, 0);
        _label.setTextSize(16);
        _label.setTextColor(context.getResources().getColor(R.color.form_label_header_color));
        _label.measure(0, 0);
        int lineCount = _label.getText().length() / 40;
        int lineHeight = _label.getLineHeight();

        LinearLayout checkBoxLayout = new LinearLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The tiny weight lets the toggle row take leftover width in a horizontal parent, while
        // its content stays right-aligned.
        param.weight = .001f;
        checkBoxLayout.setLayoutParams(param);

        checkBoxLayout.setGravity(Gravity.RIGHT);
        checkBoxLayout.setPadding(20, 0, 0, 0);
        checkBoxLayout.setOrientation(LinearLayout.HORIZONTAL);

        naSwitch = new Switch(context);
        naSwitch.setScaleX(.88f);
        naSwitch.setScaleY(.88f);

        LinearLayout.LayoutParams switchParam = new LinearLayout.LayoutParams(
                120, 90);
        switchParam.setMargins(40, 10, 10, 0);
        naSwitch.setLayoutParams(switchParam);
        // The text, on-text and off-text are blanked so only the drawables show; the thumb and the
        // track use the same drawable.
        naSwitch.setText("   ");
        naSwitch.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
        naSwitch.setTextOff("");
        naSwitch.setTextOn("");
        naSwitch.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
        naSwitch.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
        naSwitch.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
        final CompoundButton.OnCheckedChangeListener naSwitchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any switch toggle after construction marks the list as edited.
                ExpandableListFragment.isEdited = true;
                setNASwitchButton(isChecked);
            }
        };

        // The label sits to the left of the switch in the same right-aligned row.
        _naLabel = new TextView(context);
        LinearLayout.LayoutParams naLabelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        _naLabel.setLayoutParams(naLabelParams);
        _naLabel.setText("Not Applicable");
        _naLabel.setGravity(Gravity.CENTER_VERTICAL);
        _naLabel.setTextSize(14);
        _naLabel.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));
        checkBoxLayout.addView(_naLabel);
        checkBoxLayout.addView(naSwitch);
        // The toggle row stays hidden unless the field's canskiprules is exactly "Y". For other
        // fields, skiprules is not changed here.
        checkBoxLayout.setVisibility(View.GONE);
        if (_field.getCanskiprules() != null && _field.getCanskiprules().equals("Y")) {
            if (_field.getSkiprules() != null && _field.getSkiprules().equals("Y")) {
                // The listener is attached only after this initial state is applied.
                setNASwitchButton(true);
            } else {
                setNASwitchButton(false);
            }
            checkBoxLayout.setVisibility(View.VISIBLE);
        }
        // From here on, any change of the checked state fires the listener. Android's `setChecked`
        // notifies only when the state actually changes, so the `setChecked` call inside
        // `setNASwitchButton` does not loop back.
        naSwitch.setOnCheckedChangeListener(naSwitchListener);
        // The header column receives the label first and then the toggle row, so the toggle
        // appears below the label.
        setLayout(whiteBgLayout, checkBoxLayout);
        bgLayout.addView(whiteBgLayout);
        LinearLayout innerFormFieldGroupLayout = new LinearLayout(context);
        innerFormFieldGroupLayout.setLayoutParams(FormFragment.defaultLayoutParams);
        innerFormFieldGroupLayout.setOrientation(LinearLayout.VERTICAL);
        CardView cardView = new CardView(context);
        ViewGroup.LayoutParams bgViewLayout = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardView.setLayoutParams(bgViewLayout);
        cardView.setRadius(9);
        cardView.setCardBackgroundColor(context.getResources().getColor(R.color.form_card_view_color));
        cardView.setMaxCardElevation(15);
        cardView.setCardElevation(5);
        // The header (label plus toggle) is placed above the widgets container inside the card.
        innerFormFieldGroupLayout.addView(bgLayout);
        innerFormFieldGroupLayout.addView(widgetsContainerLayout);
        // This runs before the card is attached or registered. It may rewrite the `mIndex` field,
        // but later uses of `mIndex` in this constructor read the parameter, so they keep the
        // original index.
        validateResultCode(mForm);

        // A 15px full-width strip in the details background color separates this card from the
        // next view in `_layout`.
        View view = new View(context);

        LinearLayout.LayoutParams vLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 15);
        view.setLayoutParams(vLayout);
        view.setBackground(context.getResources().getDrawable(R.color.form_detials_bg));

        cardView.addView(innerFormFieldGroupLayout);
        _layout.addView(cardView);
        _layout.addView(view);
        // The outer layout is registered under the field alias, so another group with the same
        // alias replaces this entry.
        FormFragment.nestedFieldGroupLayout.put(_field.getAlias(), _layout);
        // The hide/display formulas are evaluated with the original index passed in, not with any
        // value `validateResultCode` stored in the field.
        FormFormulaCalculations.validateResultCodeHideDisplay(_activity, mForm, fieldList, mIndex);
    }

    /**
     * Returns a vertical block with a "Severity" header and the severity value. Both rows share
     * one layout-params object: full width, 25dp converted to pixels, with 10px side margins. The
     * caller must ensure the failure severity is non-null.
     */
    private LinearLayout getFormSeverityView(Context context, Field field){
        LinearLayout severityContainer = new LinearLayout(context);
        LinearLayout.LayoutParams containerLinLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        severityContainer.setLayoutParams(containerLinLayoutParams);
        severityContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int)MizeUtil.convertDpToPixel(25, context));
        txtLayoutParams.setMargins(10,0,10,0);

        TextView severityHeader = new TextView(context);
        severityHeader.setText("Severity");
        severityHeader.setLayoutParams(txtLayoutParams);
        severityHeader.setTextColor(context.getResources().getColor(R.color.form_label_color));
        severityContainer.addView(severityHeader);

        TextView severityValue = new TextView(context);
        // The codes A, B and C match ignoring case but are shown as stored: for example, "b"
        // becomes "b = Impaired Functionality". Any other code is shown unchanged.
        if (field.getFailureSeverity().equalsIgnoreCase("A")){
            severityValue.setText(field.getFailureSeverity() + " = Machine Immobilized");
        }else if(field.getFailureSeverity().equalsIgnoreCase("B")){
            severityValue.setText(field.getFailureSeverity() + " = Impaired Functionality");
        }else if(field.getFailureSeverity().equalsIgnoreCase("C")){
            severityValue.setText(field.getFailureSeverity() + " = Nuisance");
        }else{
            severityValue.setText(field.getFailureSeverity());
        }
        severityValue.setLayoutParams(txtLayoutParams);
        severityContainer.addView(severityValue);

        return severityContainer;
    }

    /**
     * Applies the toggle state: checked means skiprules "Y" and hides the child widgets; unchecked
     * means "N" and shows them. It copies the value across the form, then validates. It runs both
     * for the initial state and from the listener.
     */
    private void setNASwitchButton(boolean status) {
        String skipRulesStatus;
        if (status) {
            naSwitch.setChecked(true);
            skipRulesStatus = "Y";
            _field.setSkiprules(skipRulesStatus);
            setWidgetsVisibility(false);
        } else {
            naSwitch.setChecked(false);
            skipRulesStatus = "N";
            _field.setSkiprules(skipRulesStatus);
            setWidgetsVisibility(true);
        }

        // Walks section groups, then sections, then fields, then each field's nested field list.
        // Every field whose id equals the group field's id gets the same skiprules value.
        if (mForm.getSectionGroups() != null) {
            for (int sg = 0; sg < mForm.getSectionGroups().size(); sg++) {
                if (mForm.getSectionGroups().get(sg) != null && mForm.getSectionGroups().get(sg).getSections() != null) {
                    for (int sec = 0; sec < mForm.getSectionGroups().get(sg).getSections().size(); sec++) {
                        if (mForm.getSectionGroups().get(sg).getSections().get(sec).getFields() != null) {
                            for (int fl = 0; fl < mForm.getSectionGroups().get(sg).getSections().get(sec).getFields().size(); fl++) {
                                // A top-level field is compared by id only when its nested field
                                // list is non-null. Fields without a nested list are skipped
                                // entirely.
                                if (mForm.getSectionGroups().get(sg).getSections().get(sec).getFields().get(fl).getFieldList() != null) {
                                    if (_field.getId() == mForm.getSectionGroups().get(sg).getSections().get(sec).getFields().get(fl).getId()) {
                                        mForm.getSectionGroups().get(sg).getSections().get(sec).getFields().get(fl).setSkiprules(_field.getSkiprules());
                                    }
                                    for (int ffl = 0; ffl < mForm.getSectionGroups().get(sg).getSections().get(sec).getFields().get(fl).getFieldList().size(); ffl++) {
                                        if (_field.getId() == mForm.getSectionGroups().get(sg).getSections().get(sec).getFields().get(fl).getFieldList().get(ffl).getId()) {
                                            mForm.getSectionGroups().get(sg).getSections().get(sec).getFields().get(fl).getFieldList().get(ffl).setSkiprules(_field.getSkiprules());
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        // Validation is routed by client feature. Both helpers receive the same activity, form and
        // field list.
        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            AgcoValidationHelper.validateForm(_activity, mForm, _fieldList);
        } else {
            com.selvimex.common.ValidationHelper.validateForm(_activity, mForm, _fieldList);
        }
    }

    /**
     * Adds the label first and then the toggle row, so their vertical order in `containerLayout`
     * follows the call order.
     */
    public void setLayout(LinearLayout containerLayout, LinearLayout checkBoxLayout) {
        containerLayout.addView(_label);
        containerLayout.addView(checkBoxLayout);
    }

    /**
     * No effect in this class. The constructor and `setNASwitchButton` call it with `false` to
     * hide and `true` to show, so an override decides what changes.
     */
    public void setWidgetsVisibility(boolean status) {

    }

    /**
     * Evaluates the hidden-attribute formulas of every field referenced by the checkbox field at
     * `FormCheckBox._index_static`. It toggles those fields' result code, result and checkbox
     * layouts, which are looked up by alias in `FormFragment`'s static maps.
     */
    public void validateResultCode(Form mForm) {
        System.out.println("Index in FieldGroup: " + mIndex);

        // When the field at `mIndex` has any canskiprules value and the client feature is absent,
        // `mIndex` is moved to the last position: for example, a 5-field list sets it to 4.
        if (_fieldList.size() > mIndex && _fieldList.get(mIndex).getCanskiprules() != null) {
            if (!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                mIndex = _fieldList.size() - 1;
            }
        }
        // An index of -1 skips all evaluation. Any other index must be below the list size, or
        // nothing is evaluated.
        if (FormCheckBox._index_static != -1) {
            if (_fieldList.size() > FormCheckBox._index_static) {
                // Formula fields are returned as strings and matched against each field's numeric
                // id converted to text, ignoring case.
                List<String> fromulaFields = ValidatorFactory.getFormValidator().getFormulaFields(_fieldList.get(FormCheckBox._index_static), _fieldList);
                for (int k = 0; k < fromulaFields.size(); k++) {
                    for (int f = 0; f < _fieldList.size(); f++) {

                        if (fromulaFields.get(k).equalsIgnoreCase(_fieldList.get(f).getId() + "") && _fieldList.get(f).getAttrs() != null && _fieldList.get(f).getAttrs().size() > 0) {
                            for (int a = 0; a < _fieldList.get(f).getAttrs().size(); a++) {
                                // An attribute counts only if it is named "hidden", has value "Y",
                                // and has a non-null formula that is not a single space. A field
                                // can have several such attributes, and each is evaluated in turn.
                                if (_fieldList.get(f).getAttrs().get(a).getName().equalsIgnoreCase("hidden")
                                        && _fieldList.get(f).getAttrs().get(a).getValue().equalsIgnoreCase("Y")
                                        && _fieldList.get(f).getAttrs().get(a).getFormula() != null && !_fieldList.get(f).getAttrs().get(a).getFormula().equalsIgnoreCase(" ")) {
                                    String formula = FormValidatorImpl.stripFormula(_fieldList.get(f).getAttrs().get(a).getFormula());
                                    // The shared static flags are cleared before each evaluation
                                    // and set only when the field is hidden. Their final value
                                    // therefore reflects the last attribute evaluated.
                                    FormSpinner.isHidden = false;
                                    FormAttachmentsView.isHidden = false;
                                    FormEditText.isHidden = false;
                                    if (processFormula(formula)) {
                                        FormFragment.hideField(_fieldList.get(f).getType(), _fieldList.get(f).getAlias());
                                        FormSpinner.isHidden = true;
                                        FormAttachmentsView.isHidden = true;
                                        FormEditText.isHidden = true;

                                        // Each layout map may not contain this alias, so every
                                        // lookup is null-checked before visibility changes.
                                        if (FormFragment.resultCodeLayout.get(_fieldList.get(f).getAlias()) != null) {
                                            FormFragment.resultCodeLayout.get(_fieldList.get(f).getAlias()).setVisibility(View.GONE);
                                        }
                                        if (FormFragment.resultLayout.get(_fieldList.get(f).getAlias()) != null) {
                                            FormFragment.resultLayout.get(_fieldList.get(f).getAlias()).setVisibility(View.GONE);
                                        }
                                        if (FormFragment.checkBoxLayout.get(_fieldList.get(f).getAlias()) != null) {
                                            FormFragment.checkBoxLayout.get(_fieldList.get(f).getAlias()).setVisibility(View.GONE);
                                        }

                                        // `showHideAttachment` receives `true` when the field was
                                        // hidden and `false` when it was shown, along with the
                                        // field's position in `_fieldList`.
                                        showHideAttachment(true, f);
                                    } else {

                                        if (FormFragment.resultCodeLayout.get(_fieldList.get(f).getAlias()) != null) {
                                            FormFragment.resultCodeLayout.get(_fieldList.get(f).getAlias()).setVisibility(View.VISIBLE);
                                        }
                                        if (FormFragment.resultLayout.get(_fieldList.get(f).getAlias()) != null) {
                                            FormFragment.resultLayout.get(_fieldList.get(f).getAlias()).setVisibility(View.VISIBLE);
                                        }
                                        if (FormFragment.checkBoxLayout.get(_fieldList.get(f).getAlias()) != null) {
                                            FormFragment.checkBoxLayout.get(_fieldList.get(f).getAlias()).setVisibility(View.VISIBLE);
                                        }

                                        showHideAttachment(false, f);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Compares the operand after "!=" or "==" with the value of the current checkbox field
    public boolean processFormula(String formula) {
        // The result is false when the formula contains neither "!=" nor "==". "!=" is checked
        // first, so a formula containing both is treated as "!=".
        boolean isExist = false;
        if (formula.contains("!=")) {
            StringTokenizer st1 = new StringTokenizer(formula);
            // `nextToken` with a delimiter string permanently switches the delimiters to the
            // characters '!' and '='. The following `nextToken()` then returns the text after the
            // operator: for `a!='Y'`, this gives "a", then "'Y'".
            String firstToken1 = st1.nextToken("!=");
            firstToken1 = st1.nextToken();
            // The right-hand operand is compared with the value of the checkbox field at
            // `FormCheckBox._index_static`, not with the left-hand field.
            String value = _fieldList.get(FormCheckBox._index_static).getValue();
            if (firstToken1.equalsIgnoreCase("'Y'") || firstToken1.equalsIgnoreCase("\"Y\"")) {
                firstToken1 = "Y";
            }
            if (firstToken1.equalsIgnoreCase("'N'") || firstToken1.equalsIgnoreCase("\"N\"")) {
                firstToken1 = "N";
            }
            // In the "!=" branch the comparison is case-sensitive: operand "N" with value "n"
            // returns true. In the "==" branch the comparison ignores case.
            isExist = !firstToken1.equals(value);
        } else if (formula.contains("==")) {
            StringTokenizer st1 = new StringTokenizer(formula);
            String firstToken1 = st1.nextToken("==");
            firstToken1 = st1.nextToken();
            String value = _fieldList .get(FormCheckBox._index_static).getValue();
            if (firstToken1.equalsIgnoreCase("'Y'") || firstToken1.equalsIgnoreCase("\"Y\"")) {
                firstToken1 = "Y";
            }
            if (firstToken1.equalsIgnoreCase("'N'") || firstToken1.equalsIgnoreCase("\"N\"")) {
                firstToken1 = "N";
            }
            // For example, `a=='N'` normalizes the operand to "N" and returns true for the value
            // "N" or "n".
            isExist = firstToken1.equalsIgnoreCase(value);
        }
        return isExist;
    }

    /**
     * No effect in this class. `validateResultCode` calls it with the hide state and the field's
     * position in `_fieldList`.
     */
    public void showHideAttachment(boolean status, int position) {
    }

    /**
     * Holds the result code layout with the child widgets and the severity block; it is created in
     * the constructor.
     */
    protected RelativeLayout widgetsContainerLayout = null;
    /**
     * The whole form, whose section groups are searched when skiprules changes and which is passed
     * to validation.
     */
    public Form mForm;
    private List<Field> _fieldList;
    /**
     * The group's own field. Its skiprules is read for the initial state and overwritten by the
     * toggle.
     */
    private Field _field;
    protected AppCompatActivity _activity;
    /**
     * The group's position in `_fieldList`. `validateResultCode` may move it to the last index.
     */
    private int mIndex;
    /**
     * The "Not Applicable" toggle. Its checked state mirrors skiprules "Y".
     */
    private Switch naSwitch;
    protected TextView _naLabel;
    protected TextView _label;
}

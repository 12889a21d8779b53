/*
 * Builds the tappable summary row for a table-type form field. The constructor finds the field in
 * the shared field list by alias and shows its title, a row count and an error icon. It registers
 * a red validation label and the widget layout in FormFragment's static maps under the field
 * alias. A tap opens one of two table activities with the field's identity, table type and form
 * status. Setup ends by applying validation, stored error messages, queued hiding and the field's
 * hidden and displayonly attributes, in that order.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.InspConstants;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormTableRowsActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The inherited _layout holds the tappable row with the validation label beneath it. All work
 * happens in the constructor, so the widget is complete once created.
 */
public class FormTableView extends FormWidget {
    /**
     * Sibling fields searched for the alias of the field being shown; _index points into this
     * list.
     */
    protected List<Field> _fieldData;
    protected AppCompatActivity _activity;
    /**
     * Position of the first field whose alias matches f's alias, ignoring case; stays 0 when
     * nothing matches.
     */
    protected int _index;
    /**
     * Title view: its text is what the validators receive, and the displayonly rules toggle its
     * enabled state.
     */
    protected TextView _input;
    protected LinearLayout tableLayout;
    protected Typeface typeface;
    /**
     * Error messages keyed by a field id written as a string.
     */
    protected Map<String, String> _appMesagesMap;
    protected Form mForm;
    /**
     * Static, so shared by every instance; validateResultCode clears it together with the matching
     * flags of the other widget classes.
     */
    public static boolean isHidden;

    /**
     * context must be an AppCompatActivity. id and inspectionStatus go into the launch bundle, and
     * appErrMesMap supplies any stored error text.
     */
    public FormTableView(List<Field> fieldData, Form form, final Context context, Field f, String label, final int id, Map<String, String> appErrMesMap, String isDataAttribute, int index, int len, int sectionLen, final String inspectionStatus) {
        super(context, label);
        mForm = form;
        _appMesagesMap = appErrMesMap;
        // The cast throws ClassCastException for any other Context, before any view is built.
        _activity = (AppCompatActivity) context;

        // Full-width label 25dp tall. setMargins takes pixels, so the 10 side margins are raw
        // pixels, not dp.
        LinearLayout.LayoutParams linredtvparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MizeUtil.convertDpToPixel(25, _activity));
        linredtvparam.setMargins(10, 0, 10, 0);
        _fieldData = fieldData;
        // Case-insensitive match on alias, first hit wins; f.getAlias() must be non-null or
        // equalsIgnoreCase throws.
        for (int i = 0; i < fieldData.size(); i++) {
            if (f.getAlias().equalsIgnoreCase(fieldData.get(i).getAlias())) {
                _index = i;
                break;
            }
        }

        // Icon font for the error and arrow glyphs, loaded from assets again on every
        // construction.
        typeface = Typeface.createFromAsset(_activity.getAssets(), "fonts/ccmize.ttf");
        // A new label replaces any earlier one under the same alias, so the newest widget for an
        // alias owns the shared label.
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(linredtvparam);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(16.0f);
        // Stays hidden unless a stored error message for this field is found further down.
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

        LayoutInflater inflater = _activity.getLayoutInflater();
        tableLayout = (LinearLayout) inflater.inflate(R.layout.nested_fieldgroup_view_layout, null);
        _input = (TextView) tableLayout.findViewById(R.id.txt_title);
        _input.setBackground(null);

        String title = label;

        //recreate title for the blue star client.
        if (Utils.getInstance().isAClient("bluestar") &&
                f.getFieldList() !=  null && f.getFieldList().size() > 0 &&
                f.getFieldList().get(0) != null &&
                f.getFieldList().get(0).getLabel() !=  null &&
                f.getFieldList().get(0).getLabel().getIntl() !=  null &&
                f.getFieldList().get(0).getLabel().getIntl().size() > 0 &&
                f.getFieldList().get(0).getLabel().getIntl().get(0).getName() != null) {
            // Each null check above guards one step of this chain. For example, label "Tyres" with
            // first child name "Front" gives "Tyres-Front".
            title = label + "-" + f.getFieldList().get(0).getLabel().getIntl().get(0).getName();
        }

        _input.setText(title);
        // Table type decides how rows are counted: a dataTable counts the instances of its first
        // populated row, and any other type counts its row-type children.
        List<Field> tableRowList = getTableRowList(f.getFieldList(), getTableType(f.getAttrs()));

        TextView rows_count = (TextView) tableLayout.findViewById(R.id.txt_rows_count);
        // getTableRowList always returns a list, so this branch always runs and an empty table
        // shows "0 rows".
        if (tableRowList != null) {
            rows_count.setText(tableRowList.size() + " rows");
            rows_count.setVisibility(View.VISIBLE);
        }

        TextView next_indicator = (TextView) tableLayout.findViewById(R.id.txt_right_arrow_icon);
        TextView errorIcon = (TextView) tableLayout.findViewById(R.id.txt_errors_icon);
        errorIcon.setTypeface(typeface);

        // Passed by value; updateSectionErrorStatus works on its own copy, so this local stays
        // false.
        boolean isError = false;
        FormProgressRules rules = new FormProgressRules(_activity);
        FormProgressResponse formProgressResponse = new FormProgressResponse();
        updateSectionErrorStatus(_fieldData.get(_index), errorIcon, rules, formProgressResponse, isError);

        next_indicator.setTypeface(typeface);
        tableLayout.setTag("TABLE");

        // The row is added before the label so the error text sits under it. The layout is also
        // stored by alias so FormFragment can reach this widget later.
        _layout.addView(tableLayout);
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));
        FormFragment.tableViewLayout.put(_fieldData.get(_index).getAlias(), _layout);

        // Both branches build the same bundle and differ only in the target activity. They share
        // one request code, so either result comes back under
        // InspConstants.ACTIVITY_REQ_CODE_TABLE_VIEW.
        tableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read from f's attributes at tap time; the "blockTable" default goes
                // to FormTableViewActivity.
                String tableType = getTableType(f.getAttrs());
                if (tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                    Intent bpmpTableIntent = new Intent(_activity, FormTableRowsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("FIELD_ID", id);
                    bundle.putString("FIELD_ALIAS_ID", f.getAlias());
                    bundle.putString("TABLE_TYPE", getTableType(f.getAttrs()));
                    bundle.putBoolean("IS_DISPLAY_LABEL", isDisplayLabelEnabled(f.getAttrs()));
                    bundle.putString("FORM_STATUS", inspectionStatus);
                    bpmpTableIntent.putExtras(bundle);
                    _activity.startActivityForResult(bpmpTableIntent, InspConstants.ACTIVITY_REQ_CODE_TABLE_VIEW);
                } else {
                    Intent bpmpTableIntent = new Intent(_activity, FormTableViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("FIELD_ID", id);
                    bundle.putString("FIELD_ALIAS_ID", f.getAlias());
                    bundle.putString("TABLE_TYPE", getTableType(f.getAttrs()));
                    bundle.putBoolean("IS_DISPLAY_LABEL", isDisplayLabelEnabled(f.getAttrs()));
                    bundle.putString("FORM_STATUS", inspectionStatus);
                    bpmpTableIntent.putExtras(bundle);
                    _activity.startActivityForResult(bpmpTableIntent, InspConstants.ACTIVITY_REQ_CODE_TABLE_VIEW);
                }
            }
        });
        // Validation is skipped for a new inspection. A feature flag from AccessControlManager
        // picks the helper, and both get the field, its index and the title text.
        if (!ExpandableListFragment.isNewInspect) {
            if(AccessControlManager.getInstance().isFeatureIncluded(_activity, "FEATURE_AGCO_CLIENT")) {
                AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
            }else{
                ValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
            }
        }


        // Stored errors are shown only when neither NA flag of the main activity is set. The
        // lookup key is the field id as a string, for example id 42 gives key "42".
        if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()) {
            if (_appMesagesMap != null && _appMesagesMap.get("" + _fieldData.get(_index).getId()) != null) {
                String errorMessage = _appMesagesMap.get("" + _fieldData.get(_index).getId());
                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errorMessage);
                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);

            }
        }

        // One-shot hide: the alias is removed once used, so a later widget with the same alias
        // shows unless it is queued again.
        if (FormFragment.hideTableViewField != null && FormFragment.hideTableViewField.size() > 0 &&
                FormFragment.hideTableViewField.contains("" + _fieldData.get(_index).getAlias())) {
            _layout.setVisibility(View.GONE);
            FormFragment.hideTableViewField.remove("" + _fieldData.get(_index).getAlias());
        }

        // Runs last, after the layout is built and registered, so hidden and displayonly rules act
        // on attached views.
        validateResultCode();
    }

    /**
     * Scans the app error messages of the main activity's validation response. A key with a hyphen
     * is cut to its first part, and rules.getSectionStatus judges whether that key belongs to the
     * field. The first match stops the scan; the icon is then shown and colored by the field's
     * severity, otherwise it keeps its inflated visibility.
     */
    public void updateSectionErrorStatus(Field field, TextView errorIcon, FormProgressRules rules, FormProgressResponse formProgressResponse, boolean isError) {
        Map<String, String> appErrorMap = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
        for (Map.Entry<String, String> entry : appErrorMap.entrySet()) {
            String key = entry.getKey();
            // For example key "105-2" becomes "105"; a key without a hyphen is used as is.
            if (key != null && key.contains("-")) {
                key = key.split("-")[0];
            }
            // Overwritten on each entry, so only the final entry or the first true result decides.
            isError = rules.getSectionStatus(field, key);
            if (isError) {
                break;
            }
        }
        if (isError) {
            errorIcon.setVisibility(View.VISIBLE);
            setErrorColor(field.getErrSeverity(), errorIcon);
        } else {
            int cField = formProgressResponse.getCompletedFields();
            int toFields = formProgressResponse.getTotalFields();
        }
    }

    /**
     * Only a positive severity recolors the icon; 0 or below leaves its current color.
     */
    public void setErrorColor(int severity, TextView tv_icon) {
        if (severity > 0) {
            try {
                ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{}}, new int[]{getColorCode(severity)});
                // Severities above 5 get -1 from getColorCode, which as an ARGB int is 0xFFFFFFFF,
                // opaque white.
                tv_icon.setTextColor(getColorCode(severity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps severities 0 to 5 to their color resources; any other value returns -1.
     */
    public int getColorCode(int severity) {
        if (severity == 0) {
            return _activity.getResources().getColor(R.color.error_severity_0_color);
        } else if (severity == 1) {
            return _activity.getResources().getColor(R.color.error_severity_1_color);
        } else if (severity == 2) {
            return _activity.getResources().getColor(R.color.error_severity_2_color);
        } else if (severity == 3) {
            return _activity.getResources().getColor(R.color.error_severity_3_color);
        } else if (severity == 4) {
            return _activity.getResources().getColor(R.color.error_severity_4_color);
        } else if (severity == 5) {
            return _activity.getResources().getColor(R.color.error_severity_5_color);
        } else {
            return -1;
        }
    }

    /**
     * True when any attribute is named "displayLabel" with value "Y", both ignoring case. A null
     * list gives false, while a null name or value throws.
     */
    private boolean isDisplayLabelEnabled(List<FieldProperties> attrs) {
        boolean flag = false;
        for (int i = 0; attrs != null && i < attrs.size(); i++) {
            if (attrs.get(i).getName().equalsIgnoreCase("displayLabel") && attrs.get(i).getValue().equalsIgnoreCase("Y")) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * The first "tableType" attribute with a non-empty value wins. Null or empty values are
     * skipped and the search goes on, with "blockTable" left as the default.
     */
    private String getTableType(List<FieldProperties> attrs) {
        String tableType = "blockTable";
        for (int i = 0; attrs != null && i < attrs.size(); i++) {
            if (attrs.get(i).getName().equalsIgnoreCase("tableType") && (attrs.get(i).getValue() != null && !attrs.get(i).getValue().isEmpty())) {
                tableType = attrs.get(i).getValue();
                break;
            }
        }
        return tableType;
    }

    /**
     * Looks at the first "hidden" and the first "displayonly" attribute of this field and stops
     * once both are seen. A hidden rule hides the field at once or through an evaluated formula. A
     * displayonly rule enables or disables the title.
     */
    public void validateResultCode() {
        System.out.println("Index in TextArea: " + _index);
        // Local copy that is effectively final, which the anonymous listener below can read.
        int index_value = _index;

        if (_fieldData.get(index_value).getAttrs() != null && _fieldData.get(index_value).getAttrs().size() > 0) {
            boolean isHiddenAttrFound = false;
            boolean isDisplayOnlyAttrFound = false;
            for (int i = 0; i < _fieldData.get(index_value).getAttrs().size(); i++) {
                // The else-if keeps one attribute from counting as both kinds, and later "hidden"
                // attributes are ignored.
                if (!isHiddenAttrFound && _fieldData.get(index_value).getAttrs().get(i).getName().equalsIgnoreCase("hidden")) {
                    isHiddenAttrFound = true;
                    if (_fieldData.get(index_value).getAttrs().get(i).getValue() != null && _fieldData.get(index_value).getAttrs().get(i).getValue().equalsIgnoreCase("Y")) {
                        // A formula of a single space counts as none, but an empty string takes
                        // this branch and, having no braces, evaluates nothing.
                        if (_fieldData.get(index_value).getAttrs().get(i).getFormula() != null && !_fieldData.get(index_value).getAttrs().get(i).getFormula().equalsIgnoreCase(" ")) {

                            // Clears the static hidden flags of every widget class before the
                            // formula is evaluated.
                            FormSpinner.isHidden = false;
                            FormAttachmentsView.isHidden = false;
                            FormEditText.isHidden = false;
                            FormTextArea.isHidden = false;
                            isHidden = false;
                            FormNestedFieldGroup.isHidden = false;

                            String mainFormula = _fieldData.get(index_value).getAttrs().get(i).getFormula();
                            // Substitution runs only with at least one '{' and equal counts of '{'
                            // and '}'; for example "{a}=='Y' && {b" is skipped entirely.
                            if (mainFormula != null && mainFormula.contains("{") && FormFragment.getCountOf(mainFormula, '{') > 0 && FormFragment.getCountOf(mainFormula, '{') == FormFragment.getCountOf(mainFormula, '}')) {
                                int countOf = FormFragment.getCountOf(mainFormula, '{');

                                // Replace each {alias} with the quoted value of that alias
                                for (int k = 0; k < countOf; k++) {
                                    // Each pass works on the first remaining brace pair. For
                                    // example "{tyre}=='Y'" with tyre holding Y becomes
                                    // "'Y'=='Y'". An alias containing a space is not replaced, so
                                    // later passes find it again and it stays.
                                    int startIndex = mainFormula.indexOf(123, 0);
                                    int endIndex = mainFormula.indexOf(125, 1);

                                    if (mainFormula.contains("{")) {
                                        String aliasName = mainFormula.substring(startIndex + 1, endIndex);
                                        if (aliasName.indexOf(' ') == -1) {
                                            String formulaValue = FormFragment.getAliasKeyValueFromMap(aliasName);
                                            mainFormula = mainFormula.replace("{" + aliasName + "}", "\'" + formulaValue + "\'");
                                        }
                                    }
                                }

                                new EvalListener() {
                                    @Override
                                    public void onResult(String s) {
                                        Log.e("ON_RES", s);
                                        if (s != null) {
                                            FormFragment.hideOrShowFields(_fieldData, index_value, s);
                                        }
                                    }

                                    @Override
                                    public void onError(String s) {
                                        Log.e("ON_ERR", s);
                                    }
                                };

                                // Evaluated synchronously here. A non-null result goes to
                                // hideOrShowFields with this field's index, and a null result
                                // leaves visibility unchanged.
                                String result = FormFragment.getEvaluatedExpressionValue(mainFormula);
                                if (result != null) {
                                    FormFragment.hideOrShowFields(_fieldData, index_value, result);
                                }
                            }
                        } else {
                            // With hidden set to Y and no formula the field is always hidden. The
                            // return skips any displayonly attribute after it.
                            FormFragment.hideOrShowFields(_fieldData, index_value, "true");
                            return;
                        }
                    }
                } else if (!isDisplayOnlyAttrFound && _fieldData.get(index_value).getAttrs().get(i).getName().equalsIgnoreCase("displayonly")) {
                    isDisplayOnlyAttrFound = true;
                    if (_fieldData.get(index_value).getAttrs().get(i).getValue() != null && _fieldData.get(index_value).getAttrs().get(i).getValue().equalsIgnoreCase("Y")) {
                        if (_fieldData.get(index_value).getAttrs().get(i).getFormula() != null && !_fieldData.get(index_value).getAttrs().get(i).getFormula().equalsIgnoreCase(" ")) {

                            String tempFormula = _fieldData.get(index_value).getAttrs().get(i).getFormula();
                            tempFormula = FormValidatorImpl.stripFormula(tempFormula);
                            String fieldVal = null;
                            if (tempFormula.contains("!=")) {
                                // nextToken("!=") treats '!' and '=' as separate delimiter
                                // characters, so it returns the text before the first of either.
                                // For example "status != 'Y'" gives "status".
                                StringTokenizer tokenizer = new StringTokenizer(tempFormula);
                                fieldVal = tokenizer.nextToken("!=").trim();
                            } else if (tempFormula.contains("==")) {
                                StringTokenizer tokenizer = new StringTokenizer(tempFormula);
                                fieldVal = tokenizer.nextToken("==").trim();
                            }

                            // A formula with neither operator leaves fieldVal null, so the enabled
                            // state is unchanged.
                            if (fieldVal != null && !fieldVal.isEmpty()) {
                                for (int k = 0; k < _fieldData.size(); k++) {
                                    if (fieldVal.equalsIgnoreCase(_fieldData.get(k).getAlias())) {
                                        // The comparison uses the value of the field named on the
                                        // left side, not this widget's own field.
                                        boolean isDisable = processFormula(tempFormula, k);
                                        if (isDisable) {
                                            _input.setEnabled(false);
                                        } else {
                                            _input.setEnabled(true);
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            // displayonly Y without a formula always disables the title.
                            _input.setEnabled(false);
                        }
                    }
                }

                // Both attributes handled, so the remaining attributes are not scanned.
                if (isDisplayOnlyAttrFound && isHiddenAttrFound) {
                    break;
                }
            }
        }
    }

    /**
     * Same rule as the indexed overload below, applied to the value of this widget's own field at
     * _index.
     */
    public boolean processFormula(String tempFormula) {
        String fieldVal = "", formulaVal = "";
        boolean isDisable = false;

        // The second nextToken() keeps the '!' and '=' delimiters, so it returns the right-hand
        // text, for example "'Y'" from "status != 'Y'".
        if (tempFormula.contains("!=")) {
            StringTokenizer tokenizer = new StringTokenizer(tempFormula);
            fieldVal = tokenizer.nextToken("!=").trim();
            formulaVal = _fieldData.get(_index).getValue();
            String actualVal = tokenizer.nextToken().trim();
            if (actualVal.equalsIgnoreCase("\"Y\"") || actualVal.equalsIgnoreCase("'Y'")) {
                actualVal = "Y";
            }

            if (actualVal.equalsIgnoreCase("\"N\"") || actualVal.equalsIgnoreCase("'N'")) {
                actualVal = "N";
            }

            if (actualVal.equals(formulaVal)) {
                isDisable = false;
            } else {
                isDisable = true;
            }
        } else if (tempFormula.contains("==")) {
            StringTokenizer tokenizer = new StringTokenizer(tempFormula);
            fieldVal = tokenizer.nextToken("==").trim();
            formulaVal = _fieldData.get(_index).getValue();
            String actualVal = tokenizer.nextToken().trim();
            if (actualVal.equalsIgnoreCase("\"Y\"") || actualVal.equalsIgnoreCase("'Y'")) {
                actualVal = "Y";
            }

            if (actualVal.equalsIgnoreCase("\"N\"") || actualVal.equalsIgnoreCase("'N'")) {
                actualVal = "N";
            }

            if (actualVal.equals(formulaVal)) {
                isDisable = true;
            }
        }
        return isDisable;
    }

    /**
     * With "!=" the result is true when the field value differs from the literal; with "==" it is
     * true when they are equal. Either operator missing gives false. Quote stripping ignores case,
     * but the final equals does not: value "y" against 'Y' is unequal.
     */
    public boolean processFormula(String tempFormula, int index) {
        String fieldVal = "", formulaVal = "";
        boolean isDisable = false;

        if (tempFormula.contains("!=")) {
            StringTokenizer tokenizer = new StringTokenizer(tempFormula);
            fieldVal = tokenizer.nextToken("!=").trim();
            formulaVal = _fieldData.get(index).getValue();
            String actualVal = tokenizer.nextToken().trim();
            // Both double and single quotes are stripped around Y or N here and in the "==" branch
            // below.
            if (actualVal.equalsIgnoreCase("\"Y\"") || actualVal.equalsIgnoreCase("'Y'")) {
                actualVal = "Y";
            }

            if (actualVal.equalsIgnoreCase("\"N\"") || actualVal.equalsIgnoreCase("'N'")) {
                actualVal = "N";
            }

            // A null field value never equals, so "!=" disables and "==" does not.
            if (actualVal.equals(formulaVal)) {
                isDisable = false;
            } else {
                isDisable = true;
            }
        } else if (tempFormula.contains("==")) {
            StringTokenizer tokenizer = new StringTokenizer(tempFormula);
            fieldVal = tokenizer.nextToken("==").trim();
            formulaVal = _fieldData.get(index).getValue();
            String actualVal = tokenizer.nextToken().trim();
            if (actualVal.equalsIgnoreCase("\"Y\"") || actualVal.equalsIgnoreCase("'Y'")) {
                actualVal = "Y";
            }

            if (actualVal.equalsIgnoreCase("\"N\"") || actualVal.equalsIgnoreCase("'N'")) {
                actualVal = "N";
            }

            if (actualVal.equals(formulaVal)) {
                isDisable = true;
            }
        }
        return isDisable;
    }

    /**
     * Depth-first search by field id. It descends into instance lists of dynamic non-table fields,
     * marking the rest as a dynamic section, and into child field lists otherwise. On a hit it
     * returns the instance list for a dynamic non-table field outside a dynamic section and the
     * child field list in every other case. It returns null when the id is not found.
     */
    private List<Field> getFieldList(List<Field> fieldList, boolean isDynamicSec, int fieldId) {
        if (fieldList != null && fieldList.size() > 0) {
            for (int i = 0; i < fieldList.size(); i++) {
                if (fieldList.get(i) != null) {
                    if (fieldList.get(i).getId() == fieldId) {
                        // Inside a dynamic section the matched field's child list is returned even
                        // when that field is itself dynamic.
                        if (isDynamicSec || (fieldList.get(i).getType() == null || fieldList.get(i).getType().equalsIgnoreCase("table") ||
                                fieldList.get(i).getAttrs() == null || !isDynamicEnabled(fieldList.get(i).getAttrs()))) {
                            return fieldList.get(i).getFieldList();
                        }
                        return fieldList.get(i).getInstance();
                    }

                    if (!isDynamicSec && fieldList.get(i).getType() != null && !fieldList.get(i).getType().equalsIgnoreCase("table") &&
                            fieldList.get(i).getAttrs() != null && isDynamicEnabled(fieldList.get(i).getAttrs())) {
                        List<Field> field = getFieldList(fieldList.get(i).getInstance(), true, fieldId);
                        if (field != null) {
                            return field;
                        }
                    } else {
                        List<Field> field = getFieldList(fieldList.get(i).getFieldList(), false, fieldId);
                        if (field != null) {
                            return field;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * For a dataTable, returns the instances of the first row-type child that has any, so later
     * rows are never read. For any other type, every row-type child is collected. Empty or null
     * input gives an empty list.
     */
    private List<Field> getTableRowList(List<Field> fieldList, String tableType) {
        List<Field> tableRows = new ArrayList<>();
        if (fieldList != null && fieldList.size() > 0) {
            for (int i = 0; i < fieldList.size(); i++) {
                if (fieldList.get(i).getType() != null && fieldList.get(i).getType().equalsIgnoreCase("row")) {
                    if (tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                        if (fieldList.get(i).getInstance() != null && fieldList.get(i).getInstance().size() > 0) {
                            tableRows.addAll(fieldList.get(i).getInstance());
                            return tableRows;
                        }
                    } else {
                        if (fieldList.get(i) != null) {
                            tableRows.add(fieldList.get(i));
                        }
                    }
                }
            }
        }
        return tableRows;
    }

    /**
     * Requires a non-null list; both callers check for null before calling. True on the first
     * "isdynamic" attribute with value "Y", ignoring case.
     */
    private boolean isDynamicEnabled(List<FieldProperties> attrs) {
        boolean flag = false;
        for (int i = 0; i < attrs.size(); i++) {
            if (attrs.get(i).getName().equalsIgnoreCase("isdynamic") && attrs.get(i).getValue().equalsIgnoreCase("Y")) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}

package com.selvimex.pdi.form;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;

import com.renrato.jsevaluator.JsEvaluator;
import com.renrato.jsevaluator.interfaces.JsCallback;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.squareup.duktape.Duktape;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Shared helpers for form screens. The layout maps are static and keyed by field alias, so a
 * layout put in by one screen stays visible to every other form screen until it is replaced or
 * removed.
 */
public abstract class FormFragment extends Fragment {

    public static Map<String, LinearLayout> resultCodeLayout = new HashMap<>();
    public static Map<String, LinearLayout> resultLayout = new HashMap<>();
    public static Map<String, LinearLayout> attachmentLayout = new HashMap<>();
    public static Map<String, LinearLayout> checkBoxLayout = new HashMap<>();
    public static Map<String, LinearLayout> nestedFieldGroupLayout = new HashMap<>();
    public static Map<String, LinearLayout> tableViewLayout = new HashMap<>();

    /**
     * Returns true when the field at position should be hidden. A "!=" formula hides the field
     * when its value differs from the literal, and a "==" formula hides it when they match. A
     * formula with neither operator never hides the field.
     */
    public static boolean processFormula(String formula, List<Field> fieldList, int position){
        String hidden;
        boolean isHidden = true;
        // "!=" is checked first, so a formula holding both operators is always read as "!=".
        if(formula.contains("!=")){
            // With whitespace as the default delimiter, nextToken("!=") switches the delimiters to
            // the single characters '!' and '='. The next call then returns the right-hand text up
            // to the next '!' or '=' (for "{x} != 'Y'" it returns " 'Y'").
            StringTokenizer tokenizer = new StringTokenizer(formula);
            // skips the left-hand operand and sets the delimiters
            tokenizer.nextToken("!=");
            String value = tokenizer.nextToken().trim();
            String fVal = fieldList.get(position).getValue();

            if(fieldList.get(position).getType()!=null && fieldList.get(position).getType().equalsIgnoreCase("checkbox")) {   //Y & N
                String ifValue;

                // For checkboxes, 'Y' or "Y" in any case becomes the bare Y or N stored by the
                // field. Any other literal is compared as written, quotes included.
                if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'"))
                    ifValue = "Y";
                else if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'"))
                    ifValue = "N";
                else
                    ifValue = value;


                if (ifValue.equals(fVal)) {
                    hidden = "false";
                } else {
                    hidden = "true";
                }
            }else{
                String ifValue = value;
                // A quoted literal that matches the field value is unquoted, so 'abc' and "abc"
                // both match the value abc. A null field value never matches.
                if(ifValue.equals("'" + fVal + "'") || ifValue.equals("\"" + fVal + "\""))
                    ifValue = fVal;

                if (ifValue.equals(fVal)) {
                    hidden = "false";
                } else {
                    hidden = "true";
                }
            }
        } else if(formula.contains("==")) {
            StringTokenizer tokenizer = new StringTokenizer(formula);
            // skips the left-hand operand and sets the delimiters
            tokenizer.nextToken("==");
            String value = tokenizer.nextToken().trim();
            String fVal = fieldList.get(position).getValue();

            if(fieldList.get(position).getType()!=null && fieldList.get(position).getType().equalsIgnoreCase("checkbox")) {
                String ifValue;

                // In this branch only single-quoted 'Y' or 'N' is unquoted. A double-quoted
                // literal is compared with its quotes and does not match a bare Y or N.
                if(value.equalsIgnoreCase("'Y'"))
                    ifValue = "Y";
                else if(value.equalsIgnoreCase("'N'"))
                    ifValue = "N";
                else
                    ifValue = value;

                if (ifValue.equals(fVal)) {
                    hidden = "true";
                } else {
                    hidden = "false";
                }
            }else{
                String ifValue = value;
                if(ifValue.equals("'" + fVal + "'") || ifValue.equals("\"" + fVal + "\""))
                    ifValue = fVal;

                if (ifValue.equals(fVal)) {
                    hidden = "true";
                } else {
                    hidden = "false";
                }
            }
        } else {
            hidden = "false";
        }

        if (hidden.equalsIgnoreCase("true")) {
            isHidden = true;
        } else {
            isHidden = false;
        }

        return isHidden;
    }

    //hidden or show the layout
    public static void hideOrShowFields(List<Field> fieldList, int formListPosition, String hidden) {
        // Only "true" or "false" (any case) has an effect. Any other string leaves both the
        // visibility and the static flags unchanged.
        if (hidden.equalsIgnoreCase("true")) {
            hideField(fieldList.get(formListPosition).getType(),fieldList.get(formListPosition).getAlias());

            // These static flags are set for every field type, whatever the type of this field, so
            // whichever form view reads them next sees the last value set here.
            FormSpinner.isHidden = true;
            FormAttachmentsView.isHidden = true;
            FormEditText.isHidden = true;
            FormTextArea.isHidden = true;
            FormTableView.isHidden = true;
            FormNestedFieldGroup.isHidden = true;

            // A field has an entry in only the maps for the layouts built for it. Missing entries
            // are skipped, so hiding an alias that was never registered does nothing.
            if (resultCodeLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                resultCodeLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.GONE);
            if (resultLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                resultLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.GONE);
            if (checkBoxLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                checkBoxLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.GONE);
            if (attachmentLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                attachmentLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.GONE);
            if (nestedFieldGroupLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                nestedFieldGroupLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.GONE);
            if (tableViewLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                tableViewLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.GONE);

        } else if (hidden.equalsIgnoreCase("false")) {
            FormSpinner.isHidden = false;
            FormAttachmentsView.isHidden = false;
            FormEditText.isHidden = false;
            FormTextArea.isHidden = false;
            FormTableView.isHidden = false;
            FormNestedFieldGroup.isHidden = false;
            if (resultCodeLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                resultCodeLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.VISIBLE);
            if (resultLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                resultLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.VISIBLE);
            if (checkBoxLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                checkBoxLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.VISIBLE);
            if (attachmentLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                attachmentLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.VISIBLE);
            if (nestedFieldGroupLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                nestedFieldGroupLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.VISIBLE);
            if (tableViewLayout.get(fieldList.get(formListPosition).getAlias()) != null)
                tableViewLayout.get(fieldList.get(formListPosition).getAlias()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the direct children of the layout are visited. The same read-only flag is passed as
     * both arguments to enableDisableView.
     */
    public static void disableOrEnableFields(LinearLayout layout, boolean isReadOnly) {

        for (int index = 0; index < layout.getChildCount(); index++) {
            View nextChild = layout.getChildAt(index);
            enableDisableView(nextChild, isReadOnly, isReadOnly);
        }
    }

    //disabled or enable the layout
    public static void disableOrEnableFields(List<Field> fieldList, int formListPosition, String readOnly) {
        // Any string other than "true" (any case) leaves the field editable.
        boolean isReadOnly = false;
        if (readOnly.equalsIgnoreCase("true")) {
            isReadOnly = true;
        } else if (readOnly.equalsIgnoreCase("false")) {
            isReadOnly = false;
        }

        if (resultCodeLayout.get(fieldList.get(formListPosition).getAlias()) != null)
            disableOrEnableFields(resultCodeLayout.get(fieldList.get(formListPosition).getAlias()), isReadOnly);
        if (resultLayout.get(fieldList.get(formListPosition).getAlias()) != null)
            disableOrEnableFields(resultLayout.get(fieldList.get(formListPosition).getAlias()), isReadOnly);
        if (checkBoxLayout.get(fieldList.get(formListPosition).getAlias()) != null)
            disableOrEnableFields(checkBoxLayout.get(fieldList.get(formListPosition).getAlias()), isReadOnly);
        if (attachmentLayout.get(fieldList.get(formListPosition).getAlias()) != null)
            disableOrEnableFields(attachmentLayout.get(fieldList.get(formListPosition).getAlias()), isReadOnly);
        if (nestedFieldGroupLayout.get(fieldList.get(formListPosition).getAlias()) != null)
            disableOrEnableFields(nestedFieldGroupLayout.get(fieldList.get(formListPosition).getAlias()), isReadOnly);
        if (tableViewLayout.get(fieldList.get(formListPosition).getAlias()) != null)
            disableOrEnableFields(tableViewLayout.get(fieldList.get(formListPosition).getAlias()), isReadOnly);

    }

    public static int getCountOf(String searchString, char value) {

        int count = 0;
        for (int index = 0; index < searchString.length(); index++) {
            if (searchString.charAt(index) == value) {
                count++;
            }
        }

        return count;
    }

    /**
     * A new evaluator is made for every call. The result or error is passed to the listener
     * through the evaluator's callback, not returned from this method.
     */
    public static void JSEvaluateString(final Context context, final String formula, final EvalListener listener)
    {
        final JsEvaluator jsEvaluator = new JsEvaluator(context);
        jsEvaluator.evaluate(formula, new JsCallback() {
            @Override
            public void onResult(String result) {
                System.out.println("kim JSEvaluateString onResult: " + result);
                listener.onResult(result);
            }

            @Override
            public void onError(String errorMessage) {
                System.out.println("kim JSEvaluateString onError: " + errorMessage);
                listener.onError(errorMessage);
            }
        });
    }

    /**
     * The top-level field at index i gets the prefix formAlias_(i+1). For example, with formAlias
     * "F", the first field with alias "temp" becomes "F_1_temp". Nested lists are given that same
     * prefix with no further index. The list is changed in place and also returned.
     */
    public static List<Field> getAliasUpdatedFieldList(List<Field> fieldList, String formAlias, Field field) {

        for (int itr = 0; itr < fieldList.size(); itr++) {
            if(fieldList.get(itr)!=null)
                fieldList.set(itr, getAliasUpdatedField(fieldList.get(itr), formAlias + "_" + (itr + 1), field));

            if(fieldList.get(itr).getFieldList()!=null&&fieldList.get(itr).getFieldList().size()>0){
                List<Field> fieldList1 = fieldList.get(itr).getFieldList();
                fieldList1 = getAliasUpdatedFieldList(fieldList1, formAlias + "_" + (itr + 1), itr+1, field);
                fieldList.get(itr).setFieldList(fieldList1);
            }
        }

        return fieldList;
    }

    /**
     * Every field in this list and below it gets the same formAlias prefix. Unlike the top-level
     * overload, no index is added per item.
     */
    public static List<Field> getAliasUpdatedFieldList(List<Field> fieldList, String formAlias, int parentFld_Id, Field field) {

        for (int itr = 0; itr < fieldList.size(); itr++) {
            if(fieldList.get(itr)!=null)
                fieldList.set(itr, getAliasUpdatedField(fieldList.get(itr), formAlias, field));

            if(fieldList.get(itr).getFieldList()!=null&&fieldList.get(itr).getFieldList().size()>0){
                List<Field> fieldList1 = fieldList.get(itr).getFieldList();
                fieldList1 = getAliasUpdatedFieldList(fieldList1, formAlias, fieldList.get(itr).getId(), field);
                fieldList.get(itr).setFieldList(fieldList1);
            }
        }

        return fieldList;
    }

    /**
     * The formulas are prefixed before the alias so that they refer to the prefixed names. The map
     * key is always the id of the passed field, not of the field being renamed.
     */
    private static Field getAliasUpdatedField(Field parentField, String formAlias, Field field) {

        Field retField = updateFieldFormula(parentField, formAlias, field);
        retField.setAlias(formAlias + "_" + retField.getAlias());
        retField.setMapKey(field.getId() + "");
        return retField;
    }

    /**
     * Prefixes every space-free {key} in the field formula and in each attribute formula. For
     * example, with formAlias "F_1", "{a}+{b}" becomes "{F_1_a}+{F_1_b}". This is done only when
     * '{' and '}' appear the same number of times.
     */
    private static Field updateFieldFormula(Field field, String formAlias, Field field_Type) {

        if (field != null) {
            // (1) Updating formula
            if (field.getFormula() != null) {
                if (field != null && field.getFormula() != null && !field.getFormula().isEmpty()) {
                    String formula = field.getFormula();
                    if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {

                        int countOfParenthesis = FormFragment.getCountOf(formula, '{');
                        int beginIndex = 0;
                        int endIndex = 0;
                        String prevKey = "";
                        // Each pass takes the next brace pair after the end of the previous one.
                        // prevKey skips a key equal (ignoring case) to the one just handled.
                        // Without that check, a repeated key that follows right away would be
                        // prefixed twice.
                        for (int i = 0; i < countOfParenthesis; i++) {
                            beginIndex = formula.indexOf('{', endIndex) + 1;
                            endIndex = formula.indexOf('}', beginIndex);

                            String key = formula.substring(beginIndex, endIndex);

                            if(!prevKey.equalsIgnoreCase(key)) {
                                if(key.indexOf(' ') == -1) {
                                    // String.replace changes every occurrence of the key text
                                    // anywhere in the formula, not only the one inside these
                                    // braces.
                                    formula = formula.replace(key, formAlias + "_" + key);
                                    prevKey = key;
                                } else {
                                    prevKey = key;
                                }
                            }
                        }

                        field.setFormula(formula);
                    }
                }
            }

            // (2) Updating field attr data
            if(field.getAttrs()!=null&&field.getAttrs().size()>0) {
                for (int attrsItr = 0; attrsItr < field.getAttrs().size(); attrsItr++) {

                    if (field.getAttrs().get(attrsItr) != null && field.getAttrs().get(attrsItr).getFormula() != null && !field.getAttrs().get(attrsItr).getFormula().isEmpty()) {
                        String formula = field.getAttrs().get(attrsItr).getFormula();
                        if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {

                            int countOfParenthesis = FormFragment.getCountOf(formula, '{');
                            int beginIndex = 0;
                            int endIndex = 0;
                            String prevKey = "";
                            for (int i = 0; i < countOfParenthesis; i++) {
                                beginIndex = formula.indexOf('{', endIndex) + 1;
                                endIndex = formula.indexOf('}', beginIndex);

                                String key = formula.substring(beginIndex, endIndex);

                                if(!prevKey.equalsIgnoreCase(key)) {
                                    if(key.indexOf(' ') == -1) {
                                        formula = formula.replace(key, formAlias + "_" + key);
                                        prevKey = key;
                                    } else {
                                        prevKey = key;
                                    }
                                }
                            }

                            field.getAttrs().get(attrsItr).setFormula(formula);
                        }
                    }
                }
            }
        }
        return field;
    }

    /**
     * Same as the three-argument overload, except that a formula is rewritten only when it starts
     * with '{'.
     */
    private static Field updateFieldFormula(Field field, String formAlias) {

        if (field != null) {
            // (1) Updating formula
            if (field.getFormula() != null) {
                if (field != null && field.getFormula() != null && !field.getFormula().isEmpty()) {
                    String formula = field.getFormula();
                    if (formula != null && formula.startsWith("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {

                        int countOfParenthesis = FormFragment.getCountOf(formula, '{');
                        int beginIndex = 0;
                        int endIndex = 0;
                        String prevKey = "";
                        for (int i = 0; i < countOfParenthesis; i++) {
                            beginIndex = formula.indexOf('{', endIndex) + 1;
                            endIndex = formula.indexOf('}', beginIndex);

                            String key = formula.substring(beginIndex, endIndex);

                            if(!prevKey.equalsIgnoreCase(key)) {
                                if(key.indexOf(' ') == -1) {
                                    formula = formula.replace(key, formAlias + "_" + key);
                                    prevKey = key;
                                } else {
                                    prevKey = key;
                                }
                            }
                        }

                        field.setFormula(formula);
                    }
                }
            }

            // (2) Updating field attr data
            if(field.getAttrs()!=null&&field.getAttrs().size()>0) {
                for (int attrsItr = 0; attrsItr < field.getAttrs().size(); attrsItr++) {

                    if (field.getAttrs().get(attrsItr) != null && field.getAttrs().get(attrsItr).getFormula() != null && !field.getAttrs().get(attrsItr).getFormula().isEmpty()) {
                        String formula = field.getAttrs().get(attrsItr).getFormula();
                        if (formula != null && formula.startsWith("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {

                            int countOfParenthesis = FormFragment.getCountOf(formula, '{');
                            int beginIndex = 0;
                            int endIndex = 0;
                            String prevKey = "";
                            for (int i = 0; i < countOfParenthesis; i++) {
                                beginIndex = formula.indexOf('{', endIndex) + 1;
                                endIndex = formula.indexOf('}', beginIndex);

                                String key = formula.substring(beginIndex, endIndex);

                                if(!prevKey.equalsIgnoreCase(key)) {
                                    if(key.indexOf(' ') == -1) {
                                        formula = formula.replace(key, formAlias + "_" + key);
                                        prevKey = key;
                                    } else {
                                        prevKey = key;
                                    }
                                }
                            }

                            field.getAttrs().get(attrsItr).setFormula(formula);
                        }
                    }
                }
            }
        }
        return field;
    }

    /**
     * True only for a "section" type that has an "add" attribute with the value Y. Both checks
     * ignore case.
     */
    public static boolean isSectionAddEnabled(List<FieldProperties> attrs, String type) {

        boolean retValue = false;

        if(type.equalsIgnoreCase("section")) {
            for (int i = 0; i < attrs.size(); i++) {
                if (attrs.get(i).getName().equalsIgnoreCase("add") && attrs.get(i).getValue().equalsIgnoreCase("Y")) {
                    retValue = true;
                    break;
                }
            }
        }

        return retValue;
    }

    public static boolean isFieldGroupAddEnabled(List<FieldProperties> attrs, String type) {

        boolean retValue = false;

        if(type.equalsIgnoreCase("fieldgroup")) {
            for (int i = 0; i < attrs.size(); i++) {
                if (attrs.get(i).getName().equalsIgnoreCase("add") && attrs.get(i).getValue().equalsIgnoreCase("Y")) {
                    retValue = true;
                    break;
                }
            }
        }

        return retValue;
    }

    /**
     * A record in any of these statuses is read-only. When the entity lock feature is on, a record
     * outside the lock is read-only too. A null status passes the first check.
     */
    public static boolean enableOrDisableFields(Context context ,String approvalStatus)
    {
        if(approvalStatus!=null && (approvalStatus.equals("Approved") || approvalStatus.equals("Rejected")||approvalStatus.equals("Deleted")||approvalStatus.equals("Submitted") || approvalStatus.equals("InReview")))
            return false;

        if(AccessControlManager.getInstance().isFeatureIncluded(context, "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock )
            return false;
        return true;
    }

    /**
     * Name and value are compared case-sensitively here, unlike the section and field group
     * checks.
     */
    public static boolean isFieldCountable(List<FieldProperties> attrs) {

        for(int i = 0; i < attrs.size(); i++) {
            if(attrs != null && attrs.size() > 0 && attrs.get(i).getName().equals("countable") && attrs.get(i).getValue().equals("Y"))
                return true;
        }

        return false;
    }

    public static boolean isFieldHidden(List<FieldProperties> attrs) {

        for(int i = 0; i < attrs.size(); i++) {
            if(attrs != null && attrs.size() > 0 && attrs.get(i).getName().equals("hidden") && attrs.get(i).getValue().equals("Y"))
                return true;
        }

        return false;
    }

    /**
     * A field counts as editable only when a displayonly attribute is exactly "N". A field with no
     * such attribute is not editable.
     */
    public static boolean isFieldEditable(List<FieldProperties> attrs) {

        for(int i = 0; i < attrs.size(); i++) {
            if(attrs != null && attrs.size() > 0 && attrs.get(i).getName().equals("displayonly") && attrs.get(i).getValue().equals("N"))
                return true;
        }

        return false;
    }

    /**
     * The order matters. An admin with a Pending inspection returns true before the general status
     * check below, which would otherwise reject Pending.
     */
    public static boolean isFieldsEnabled(Context context)
    {
        String inspectionStatus=MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
        String userType= MainActivity.getMainActivityInstance().getPreference("TYPECODE");
        // The type code is compared case-sensitively and must not be null.
        if(userType.equals("dealer")) { //Dealer
            if (inspectionStatus != null && (inspectionStatus.equals("Pending") || inspectionStatus.equals("Approved") || inspectionStatus.equals("Submitted") || inspectionStatus.equals("InReview")))
                return false;
        }
        if(userType.equals("admin")) //Admin can edit pending inspection
        {
            if (inspectionStatus!=null && inspectionStatus.equals("Pending"))
                return true;
        }
        if(inspectionStatus!=null && (inspectionStatus.equals("Approved") || inspectionStatus.equals("Rejected")||inspectionStatus.equals("Deleted")||inspectionStatus.equals("Submitted") || inspectionStatus.equals("Pending")||inspectionStatus.equals("InReview")))
            return false;

        if(AccessControlManager.getInstance().isFeatureIncluded(context, "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock )
            return false;

        return true;
    }

    public static boolean isMultiSelectEnabled(List<FieldProperties> attrs) {

        for(int i = 0; i < attrs.size(); i++) {
            if(attrs != null && attrs.size() > 0 && attrs.get(i).getName().equals("isMultiSelect") && attrs.get(i).getValue().equals("Y"))
                return true;
        }

        return false;
    }

    /**
     * The first tableType attribute with a non-null value wins. The default is "blockTable".
     */
    public static String getTableType(List<FieldProperties> attrs) {

        String strTableType = "blockTable";
        for(int i = 0; i < attrs.size(); i++) {
            if(attrs.get(i).getName().equalsIgnoreCase("tableType") && attrs.get(i).getValue()!=null) {
                strTableType = attrs.get(i).getValue();
                break;
            }
        }

        return strTableType;
    }

    /**
     * A hidden=Y attribute with no formula always hides the section. If it has a formula whose
     * braces are not balanced, the section is shown. Otherwise the formula decides.
     */
    public static boolean isSectionHidden(Context context, Field f, List<Field> fieldList) {

        List<FieldProperties> attrs = f.getAttrs();
        for(int i = 0; i < attrs.size(); i++) {
            if(attrs.get(i).getName().equalsIgnoreCase("hidden") && attrs.get(i).getValue().equalsIgnoreCase("Y")) {

                if(attrs.get(i).getFormula()!=null && !attrs.get(i).getFormula().isEmpty()) {
                    String formula = attrs.get(i).getFormula();

                    if(formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                        int countOfParenthesis = FormFragment.getCountOf(formula, '{');
                        for (int count = 0; count < countOfParenthesis; count++) {
                            // These searches always start at the front of the formula. Each
                            // replaced key loses its braces, so the next pass finds the next
                            // remaining pair.
                            int beginIndex = formula.indexOf('{', 0);
                            int endIndex = formula.indexOf('}', 1);

                            if (formula.contains("{")) {
                                String key = formula.substring(beginIndex + 1, endIndex);
                                if (key.indexOf(' ') == -1) {
                                    String value = getAliasKeyValueFromMap(key);
                                    // The key is replaced by its current value in single quotes.
                                    // For example, "{a}=='Y'" becomes "'N'=='Y'" when the value
                                    // for a is N.
                                    formula = formula.replace("{" + key + "}", "'" + value + "'");
                                }
                            }
                        }

                        return MZDomainUtils.getInstance("").evalFormulaForNonMeta(context, formula);
                    }
                    return false;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * True when any formula in the list contains the alias text anywhere, not only as a whole
     * {key}.
     */
    public static boolean isRefreshRequired(Field field1, List<Field> fieldList) {
        boolean retValue = false;

        if(field1!=null && field1.getAlias()!=null && !field1.getAlias().isEmpty()) {
            for (int itr = 0; itr < fieldList.size(); itr++) {
                if (fieldList.get(itr) != null && fieldList.get(itr).getFormula() != null && fieldList.get(itr).getFormula().contains(field1.getAlias())) {
                    retValue = true;
                    break;
                }
            }
        }

        return retValue;
    }

    /**
     * Returns "" for null input, null when evaluation throws, and "0" when the result is NaN. The
     * engine is closed in finally on every path, including the early return.
     */
    public static String getEvaluatedExpressionValue(String expn) {

        Duktape duktape = Duktape.create();
        try {
            if(expn == null)
                return "";

            // contains("") is true for every string, so all double quotes are always turned into
            // single quotes.
            if(expn.contains("")) {
                expn = expn.replaceAll("\"", "'");
            }

            if(expn.contains("!=")||expn.contains("==")) {
                String[] expn_values = null;
                String delimiter = "";
                if(expn.contains("!=")) {
                    expn_values = expn.split("!=");
                    delimiter = "!=";
                }
                else if(expn.contains("==")) {
                    expn_values = expn.split("==");
                    delimiter = "==";
                }

                // The right side is quoted only when the split gives exactly two parts, which
                // means the operator appears once. For example, "a==b" becomes "a=='b'". A right
                // side that already starts with a quote, or that contains && or ||, is left as it
                // is.
                if(expn_values!=null&&expn_values.length==2) {
                    for (int i = 0; i < expn_values.length; i++) {
                        if ((i % 2) == 1) {
                            if (expn_values[i] != null && !expn_values[i].startsWith("'")&&!expn_values[i].contains("&&")&&!expn_values[i].contains("||")) {
                                expn_values[i] = "'" + expn_values[i];
                                if (!expn_values[i].endsWith("'")) {
                                    expn_values[i] = expn_values[i] + "'";
                                }
                            }
                        }
                    }

                    expn = TextUtils.join(delimiter, expn_values);
                }
            }

            String result = duktape.evaluate(expn).toString();
            if(result!=null&&result.equalsIgnoreCase("NaN")) {
                result = "0";
            }

            return result;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally
        {
            duktape.close();
        }
    }

}

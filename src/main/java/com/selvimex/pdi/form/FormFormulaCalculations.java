/*
 * Re-applies the show/hide and enable/disable rules of form fields after a field changes.
 * validateResultCode takes a field index, asks the form validator for a list of field ids, and
 * first processes each matching field in _fieldData, then the field itself. For every attribute
 * named hidden or displayonly with value Y, the {alias} placeholders in its formula are replaced
 * by quoted, escaped values from FormFragment.getAliasKeyValueFromMap. The text is then evaluated
 * with FormFragment.getEvaluatedExpressionValue, and the string result goes to
 * FormFragment.hideOrShowFields or disableOrEnableFields. validateResultCodeHideDisplay runs the
 * same steps for one field only. getCountOf and escapeJsString support the placeholder
 * substitution.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.util.Log;

import com.renrato.jsevaluator.JsEvaluator;
import com.renrato.jsevaluator.interfaces.JsCallback;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.validation.ValidatorFactory;

import java.util.List;

/**
 * Has no state of its own; every method is static, and each call gets the field list and index it
 * works on.
 */
public class FormFormulaCalculations {

    /**
     * Precondition: i is a valid index into _fieldData, or get(i) throws
     * IndexOutOfBoundsException. Fields from the id list are handled in the order they appear in
     * _fieldData, not the order of the list, and field i is handled last.
     */
    public static void validateResultCode(Context context, final Form _formData,
                                          final List<Field> _fieldData, final int i) {
        System.out.println("Index in formulaCalculations: "+i);
        // The list holds field ids as strings. A null or empty list skips the scan and goes
        // straight to field i's own attributes.
        List < String > formulafieldlist  = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(i), _fieldData);
        // Counts how many fields have matched the list so far, so the scan can stop early.
        int formulafieldsize = 0;
        if (formulafieldlist != null && formulafieldlist.size() > 0) {
            for (int j = 0; j < _fieldData.size(); j++) {

                // Ids are matched with List.contains against the decimal text of each id, so id 42
                // matches "42" exactly, while "042" or " 42" would not match.
                if (formulafieldlist.contains("" + _fieldData.get(j).getId())) {

                    // A matching field without attributes still counts toward formulafieldsize
                    // below.
                    if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {
                        // Each attribute is tested, so a field that carries both a hidden and a
                        // displayonly attribute gets both rules, applied in attribute order.
                        for (int k = 0; k < _fieldData.get(j).getAttrs().size(); k++) {
                            // getValue is checked for null here, as in the block for field i
                            // further down, so an attribute without a value is skipped.
                            if (_fieldData.get(j).getAttrs().get(k).getName().equalsIgnoreCase("hidden") && _fieldData.get(j).getAttrs().get(k).getValue() != null &&
                                    _fieldData.get(j).getAttrs().get(k).getValue().equalsIgnoreCase("Y")) {
                                // A formula that is null or exactly one space is ignored here.
                                // Unlike the block for field i, a matching field gets no default
                                // action when it has no formula.
                                if (_fieldData.get(j).getAttrs().get(k).getFormula() != null &&
                                        !_fieldData.get(j).getAttrs().get(k).getFormula().equalsIgnoreCase(" ")) {

                                    //Get formula
                                    String textformula = _fieldData.get(j).getAttrs().get(k).getFormula();

                                    //Check if formula contains {field-name}
                                    if (textformula != null && textformula.contains("{")) {
                                        //Count No of { }
                                        int openbrccnt = getCountOf(textformula, '{');
                                        int closebrccnt = getCountOf(textformula, '}');

                                        // A formula with unbalanced braces, such as "{a}=='X'}"
                                        // with one '{' and two '}', is never evaluated, and the
                                        // field keeps its current state. openbrccnt is always
                                        // above zero here because of the contains check.
                                        if (openbrccnt > 0 && openbrccnt == closebrccnt) {
                                            //Start with No of openbrccnt
                                            int searchFrom = 0;
                                            // Example with alias a mapped to X and b to Y:
                                            // "{a}=='X' && {b}=='Y'" has two '{'. Pass one finds
                                            // '{' at 0 and '}' at 2 and inserts 'X', giving
                                            // "'X'=='X' && {b}=='Y'" with searchFrom 3. Pass two
                                            // finds '{' at 12 and gives "'X'=='X' && 'Y'=='Y'".
                                            for (int l = 0; l < openbrccnt; l++) {
                                                int firstLBrcIndex = textformula.indexOf('{', searchFrom); // find the next { bracket after the substituted text
                                                // The search for '}' starts just after that '{'.
                                                int firstRBrcIndex = textformula.indexOf('}', firstLBrcIndex + 1); // find the first } bracket after that {
                                                // The loop runs openbrccnt times, and a value put in
                                                // on an earlier pass may itself contain '{'.
                                                // This check stops later passes from running
                                                // substring on indexes of -1.
                                                if (firstLBrcIndex != -1) {
                                                    // Example: "{a}=='X'" gives textInside "a". If no '}'
                                                    // follows the first '{', substring throws
                                                    // StringIndexOutOfBoundsException.
                                                    String textInside = textformula.substring(
                                                            firstLBrcIndex + 1,
                                                            firstRBrcIndex);
                                                    // searchFrom is set before the space and alias
                                                    // checks, so a name with a space, such as {first
                                                    // name}, stays in the formula as written and is not
                                                    // found again on the next pass.
                                                    searchFrom = firstRBrcIndex + 1;
                                                    //If fld nm has no spaces
                                                    if (textInside.indexOf(' ') == -1) {
                                                        //Now get field TEXT VALUE TO REPLACE
                                                        String aliasKeyValueInMap = FormFragment.getAliasKeyValueFromMap(textInside);
                                                        // An alias with no value in the map keeps its
                                                        // braces, and later passes look past it.
                                                        if (aliasKeyValueInMap != null) {
                                                            // Only this placeholder is swapped, and the next
                                                            // search starts after the inserted value, so an alias
                                                            // used twice is filled in on a later pass. Escaping
                                                            // keeps quotes or newlines in the value from ending
                                                            // the JavaScript string literal early.
                                                            String quotedValue = "'" + escapeJsString(aliasKeyValueInMap) + "'";
                                                            textformula = textformula.substring(0, firstLBrcIndex) + quotedValue + textformula.substring(firstRBrcIndex + 1);
                                                            // The formula's length has changed by
                                                            // quotedValue.length() minus the placeholder's
                                                            // length, so the next search is measured from the
                                                            // start of the inserted value and not from the old
                                                            // '}' position.
                                                            searchFrom = firstLBrcIndex + quotedValue.length();
                                                        }
                                                    }
                                                }
                                            }
                                            final int fieldIndex = j;
                                            EvalListener listener2=new EvalListener() {
                                                @Override
                                                public void onResult(String result) {
                                                    Log.e("ON_RES", result);
                                                    if (result != null) {
                                                        FormFragment.hideOrShowFields(_fieldData, fieldIndex, result);
                                                    }
                                                }

                                                @Override
                                                public void onError(String errorMessage) {
                                                    Log.e("ON_ERR", errorMessage);
                                                }
                                            };

                                            // The value is returned directly, and a null value
                                            // leaves the field unchanged. The string is passed on
                                            // as is, so how "true" or any other text is read is
                                            // left to hideOrShowFields.
                                            String result_r= FormFragment.getEvaluatedExpressionValue(textformula);
                                            if (result_r != null){
                                                FormFragment.hideOrShowFields(_fieldData, j, result_r);
                                            }
                                        }
                                    }
                                }
                            }else if (_fieldData.get(j).getAttrs().get(k).getName().equalsIgnoreCase("displayonly") && _fieldData.get(j).getAttrs().get(k).getValue() != null &&
                                    _fieldData.get(j).getAttrs().get(k).getValue().equalsIgnoreCase("Y")) {
                                //formfragment call diable fields here
                                if (_fieldData.get(j).getAttrs().get(k).getFormula() != null &&
                                        !_fieldData.get(j).getAttrs().get(k).getFormula().equalsIgnoreCase(" ")) {

                                    //Get formula
                                    String textformula = _fieldData.get(j).getAttrs().get(k).getFormula();

                                    //Check if formula contains {field-name}
                                    if (textformula != null && textformula.contains("{")) {
                                        //Count No of { }
                                        int openbrccnt = getCountOf(textformula, '{');
                                        // Same balance check as for hidden. The result of the
                                        // steps below goes to disableOrEnableFields.
                                        int closebrccnt = getCountOf(textformula, '}');

                                        if (openbrccnt > 0 && openbrccnt == closebrccnt) {
                                            //Start with No of openbrccnt
                                            int searchFrom = 0;
                                            // Same substitution as in the hidden branch. Each pass
                                            // handles at most one placeholder, so a formula with n
                                            // brace pairs needs all n passes when every alias
                                            // resolves.
                                            for (int l = 0; l < openbrccnt; l++) {
                                                // Because the search starts at searchFrom and not at
                                                // 0, values inserted on earlier passes stay out of
                                                // later searches.
                                                int firstLBrcIndex = textformula.indexOf('{', searchFrom); // find the next { bracket after the substituted text
                                                int firstRBrcIndex = textformula.indexOf('}', firstLBrcIndex + 1); // find the first } bracket after that {
                                                if (firstLBrcIndex != -1) {
                                                    String textInside = textformula.substring(
                                                            firstLBrcIndex + 1,
                                                            firstRBrcIndex);
                                                    searchFrom = firstRBrcIndex + 1;
                                                    //If fld nm has no spaces
                                                    if (textInside.indexOf(' ') == -1) {
                                                        //Now get field TEXT VALUE TO REPLACE
                                                        String aliasKeyValueInMap = FormFragment.getAliasKeyValueFromMap(textInside);
                                                        if (aliasKeyValueInMap != null) {
                                                            // Only this placeholder is swapped. Missing aliases
                                                            // stay as they are, and
                                                            // values are escaped for a single-quoted literal.
                                                            String quotedValue = "'" + escapeJsString(aliasKeyValueInMap) + "'";
                                                            textformula = textformula.substring(0, firstLBrcIndex) + quotedValue + textformula.substring(firstRBrcIndex + 1);
                                                            searchFrom = firstLBrcIndex + quotedValue.length();
                                                        }
                                                    }
                                                }
                                            }
                                            final int fieldIndex = j;
                                            EvalListener listener2=new EvalListener() {
                                                @Override
                                                public void onResult(String result) {
                                                    Log.e("ON_RES", result);
                                                    if (result != null) {
                                                        FormFragment.disableOrEnableFields(_fieldData, fieldIndex, result);
                                                    }
                                                }

                                                @Override
                                                public void onError(String errorMessage) {
                                                    Log.e("ON_ERR", errorMessage);
                                                }
                                            };

                                            // Placeholders whose alias had no value, or whose name
                                            // contained a space, are still in the text as {name}
                                            // when it reaches the evaluator.
                                            String result_r= FormFragment.getEvaluatedExpressionValue(textformula);
                                            if (result_r != null){
                                                FormFragment.disableOrEnableFields(_fieldData, j, result_r);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Counted for every matching id, whether or not any of its attributes applied.
                    formulafieldsize++;
                    // Stops the scan once as many fields have matched as the list has entries. If
                    // two fields in _fieldData share an id, both count, so a field listed later
                    // may not be visited.
                    if (formulafieldsize >= formulafieldlist.size()) {
                        break;
                    }
                }
            }
        }

        //hidden=Y and display_only=Y attributes of the current field itself
        if (_fieldData.get(i).getAttrs() != null && _fieldData.get(i).getAttrs().size() > 0) {
            for (int k = 0; k < _fieldData.get(i).getAttrs().size(); k++) {
                // Unlike the branch for matching fields, a hidden=Y attribute whose formula is
                // null or a single space hides field i outright by passing "true". A formula that
                // has no '{' still causes no call.
                if (_fieldData.get(i).getAttrs().get(k).getName().equalsIgnoreCase("hidden") && _fieldData.get(i).getAttrs().get(k).getValue() != null &&
                        _fieldData.get(i).getAttrs().get(k).getValue().equalsIgnoreCase("Y")) {
                    if (_fieldData.get(i).getAttrs().get(k).getFormula() != null &&
                            !_fieldData.get(i).getAttrs().get(k).getFormula().equalsIgnoreCase(" ")) {

                        //Get formula
                        String textformula = _fieldData.get(i).getAttrs().get(k).getFormula();

                        //Check if formula contains {field-name}
                        if (textformula != null && textformula.contains("{")) {
                            //Count No of { }
                            int openbrccnt = getCountOf(textformula, '{');
                            int closebrccnt = getCountOf(textformula, '}');

                            // Same substitution steps as above. Field i's own index is used for
                            // the result, not a loop index.
                            if (openbrccnt > 0 && openbrccnt == closebrccnt) {
                                //Start with No of openbrccnt
                                int searchFrom = 0;
                                for (int l = 0; l < openbrccnt; l++) {
                                    int firstLBrcIndex = textformula.indexOf('{', searchFrom); // find the next { bracket after the substituted text
                                    int firstRBrcIndex = textformula.indexOf('}', firstLBrcIndex + 1); // find the first } bracket after that {
                                    if (firstLBrcIndex != -1) {
                                        String textInside = textformula.substring(
                                                firstLBrcIndex + 1,
                                                firstRBrcIndex);
                                        searchFrom = firstRBrcIndex + 1;
                                        //If fld nm has no spaces
                                        if (textInside.indexOf(' ') == -1) {
                                            //Now get field TEXT VALUE TO REPLACE
                                            String aliasKeyValueInMap = FormFragment.getAliasKeyValueFromMap(textInside);
                                            if (aliasKeyValueInMap != null) {
                                                // With alias value O'Brien, the inserted text is
                                                // 'O\'Brien', so a formula such as {n}=='x' stays a
                                                // valid expression.
                                                String quotedValue = "'" + escapeJsString(aliasKeyValueInMap) + "'";
                                                textformula = textformula.substring(0, firstLBrcIndex) + quotedValue + textformula.substring(firstRBrcIndex + 1);
                                                searchFrom = firstLBrcIndex + quotedValue.length();
                                            }
                                        }
                                    }
                                }
                                EvalListener listener2=new EvalListener() {
                                    @Override
                                    public void onResult(String result) {
                                        Log.e("ON_RES", result);
                                        if (result != null) {
                                            FormFragment.hideOrShowFields(_fieldData, i, result);
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        Log.e("ON_ERR", errorMessage);
                                    }
                                };

                                String result_r= FormFragment.getEvaluatedExpressionValue(textformula);
                                if (result_r != null){
                                    FormFragment.hideOrShowFields(_fieldData, i, result_r);
                                }
                            }
                        }
                    } else {
                        //NO FORMULA HIDE OR FIELD WITHOUT FORMULA
                        FormFragment.hideOrShowFields(_fieldData, i, "true");
                    }
                }
                // This is a separate if and not an else-if, but one attribute name can match only
                // one of the two tests. A displayonly=Y attribute that has no usable formula
                // passes "false" to disableOrEnableFields.
                if (_fieldData.get(i).getAttrs().get(k).getName().equalsIgnoreCase("displayonly") &&
                        _fieldData.get(i).getAttrs().get(k).getValue() != null &&
                        _fieldData.get(i).getAttrs().get(k).getValue().equalsIgnoreCase("Y")) {
                    //Fields with display_only true condition
                    if (_fieldData.get(i).getAttrs().get(k).getFormula() != null &&
                            !_fieldData.get(i).getAttrs().get(k).getFormula().equalsIgnoreCase(" ")) {

                        //Get formula
                        String textformula = _fieldData.get(i).getAttrs().get(k).getFormula();

                        //Check if formula contains {field-name}
                        if (textformula != null && textformula.contains("{")) {
                            //Count No of { }
                            int openbrccnt = getCountOf(textformula, '{');
                            // Same brace count check as the hidden block above.
                            int closebrccnt = getCountOf(textformula, '}');

                            // Only a formula with at least one balanced pair of braces gets
                            // evaluated. A plain formula such as "true", which has no braces,
                            // leaves field i as it is.
                            if (openbrccnt > 0 && openbrccnt == closebrccnt) {
                                //Start with No of openbrccnt
                                int searchFrom = 0;
                                for (int l = 0; l < openbrccnt; l++) {
                                    int firstLBrcIndex = textformula.indexOf('{', searchFrom); // find the next { bracket after the substituted text
                                    int firstRBrcIndex = textformula.indexOf('}', firstLBrcIndex + 1); // find the first } bracket after that {
                                    if (firstLBrcIndex != -1) {
                                        String textInside = textformula.substring(
                                                firstLBrcIndex + 1,
                                                firstRBrcIndex);
                                        searchFrom = firstRBrcIndex + 1;
                                        //If fld nm has no spaces
                                        if (textInside.indexOf(' ') == -1) {
                                            //Now get field TEXT VALUE TO REPLACE
                                            String aliasKeyValueInMap = FormFragment.getAliasKeyValueFromMap(textInside);
                                            if (aliasKeyValueInMap != null) {
                                                String quotedValue = "'" + escapeJsString(aliasKeyValueInMap) + "'";
                                                textformula = textformula.substring(0, firstLBrcIndex) + quotedValue + textformula.substring(firstRBrcIndex + 1);
                                                searchFrom = firstLBrcIndex + quotedValue.length();
                                            }
                                        }
                                    }
                                }
                                EvalListener listener2=new EvalListener() {
                                    @Override
                                    public void onResult(String result) {
                                        Log.e("ON_RES", result);
                                        if (result != null) {
                                            FormFragment.disableOrEnableFields(_fieldData, i, result);
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        Log.e("ON_ERR", errorMessage);
                                    }
                                };

                                // Evaluated once, after all substitutions. A null result leaves
                                // field i's enabled state unchanged.
                                String result_r= FormFragment.getEvaluatedExpressionValue(textformula);
                                if (result_r != null){
                                    FormFragment.disableOrEnableFields(_fieldData, i, result_r);
                                }
                            }
                        }
                    } else {
                        //NO FORMULA HIDE/DISABLE FIELD WITHOUT FORMULA
                        FormFragment.disableOrEnableFields(_fieldData, i, "false");
                    }
                }
            }
        }

    }

    //INFO-ONLY HIDE OR SHOW THE FIELD
    public static void validateResultCodeHideDisplay(Context context, final Form _formData, final List<Field> _fieldData, final int i) {
        // Handles only field i and never asks the validator for related fields. i must be a valid
        // index into _fieldData.
        System.out.println("Index in hidedisplay: "+i);
        // A field with no attributes is left untouched, and that includes a template field.
        if (_fieldData.get(i).getAttrs() != null && _fieldData.get(i).getAttrs().size() > 0) {
            for (int k = 0; k < _fieldData.get(i).getAttrs().size(); k++) {
                if (_fieldData.get(i).getAttrs().get(k).getName().equalsIgnoreCase("hidden") &&
                        _fieldData.get(i).getAttrs().get(k).getValue() != null &&
                        _fieldData.get(i).getAttrs().get(k).getValue().equalsIgnoreCase("Y")) {
                    if (_fieldData.get(i).getAttrs().get(k).getFormula() != null &&
                            !_fieldData.get(i).getAttrs().get(k).getFormula().equalsIgnoreCase(" ")) {

                        //Get formula
                        String textformula = _fieldData.get(i).getAttrs().get(k).getFormula();

                        //Check if formula contains {field-name}
                        if (textformula != null && textformula.contains("{")) {
                            //Count No of { }
                            int openbrccnt = getCountOf(textformula, '{');
                            int closebrccnt = getCountOf(textformula, '}');

                            // Same substitution and evaluation as in validateResultCode's block
                            // for field i, with the result sent to hideOrShowFields.
                            if (openbrccnt > 0 && openbrccnt == closebrccnt) {
                                //Start with No of openbrccnt
                                int searchFrom = 0;
                                for (int l = 0; l < openbrccnt; l++) {
                                    int firstLBrcIndex = textformula.indexOf('{', searchFrom); // find the next { bracket after the substituted text
                                    int firstRBrcIndex = textformula.indexOf('}', firstLBrcIndex + 1); // find the first } bracket after that {
                                    if (firstLBrcIndex != -1) {
                                        String textInside = textformula.substring(
                                                firstLBrcIndex + 1,
                                                firstRBrcIndex);
                                        searchFrom = firstRBrcIndex + 1;
                                        //If fld nm has no spaces
                                        if (textInside.indexOf(' ') == -1) {
                                            //Now get field TEXT VALUE TO REPLACE
                                            String aliasKeyValueInMap = FormFragment.getAliasKeyValueFromMap(textInside);
                                            if (aliasKeyValueInMap != null) {
                                                String quotedValue = "'" + escapeJsString(aliasKeyValueInMap) + "'";
                                                textformula = textformula.substring(0, firstLBrcIndex) + quotedValue + textformula.substring(firstRBrcIndex + 1);
                                                searchFrom = firstLBrcIndex + quotedValue.length();
                                            }
                                        }
                                    }
                                }
                                EvalListener listener2=new EvalListener() {
                                    @Override
                                    public void onResult(String result) {
                                        Log.e("ON_RES", result);
                                        if (result != null) {
                                            FormFragment.hideOrShowFields(_fieldData, i, result);
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        Log.e("ON_ERR", errorMessage);
                                    }
                                };

                                String result_r= FormFragment.getEvaluatedExpressionValue(textformula);
                                if (result_r != null){
                                    FormFragment.hideOrShowFields(_fieldData, i, result_r);
                                }
                            }
                        }
                    } else {
                        //NO FORMULA HIDE OR FIELD WITHOUT FORMULA
                        FormFragment.hideOrShowFields(_fieldData, i, "true");
                    }
                }
                // Checked on each pass of the attribute loop, so a template field gets
                // disableOrEnableFields(..., "false") once per attribute, and its displayonly
                // formulas are never evaluated. getType() must not return null here.
                if (_fieldData.get(i).getType().equalsIgnoreCase("template")) {
                    FormFragment.disableOrEnableFields(_fieldData, i, "false");
                } else {
                    // Fields that are not templates follow the same displayonly rules as
                    // validateResultCode's block for field i, including the "false" default when
                    // there is no formula.
                    if (_fieldData.get(i).getAttrs().get(k).getName().equalsIgnoreCase("displayonly") &&
                            _fieldData.get(i).getAttrs().get(k).getValue() != null &&
                            _fieldData.get(i).getAttrs().get(k).getValue().equalsIgnoreCase("Y")) {
                        if (_fieldData.get(i).getAttrs().get(k).getFormula() != null &&
                                !_fieldData.get(i).getAttrs().get(k).getFormula().equalsIgnoreCase(" ")) {

                            //Get formula
                            String textformula = _fieldData.get(i).getAttrs().get(k).getFormula();

                            //Check if formula contains {field-name}
                            if (textformula != null && textformula.contains("{")) {
                                //Count No of { }
                                int openbrccnt = getCountOf(textformula, '{');
                                int closebrccnt = getCountOf(textformula, '}');

                                if (openbrccnt > 0 && openbrccnt == closebrccnt) {

                                    //Start with No of openbrccnt
                                    int searchFrom = 0;
                                    for (int l = 0; l < openbrccnt; l++) {

                                        // The search starts at searchFrom, which moves past each
                                        // handled placeholder or inserted value, so earlier
                                        // substitutions are not scanned again.
                                        int firstLBrcIndex = textformula.indexOf('{', searchFrom); // find the next { bracket after the substituted text
                                        int firstRBrcIndex = textformula.indexOf('}', firstLBrcIndex + 1); // find the first } bracket after that {

                                        // Guards substring once no placeholder is left after
                                        // searchFrom.
                                        if (firstLBrcIndex != -1) {
                                            String textInside = textformula.substring(
                                                    firstLBrcIndex + 1,
                                                    firstRBrcIndex);
                                            searchFrom = firstRBrcIndex + 1;
                                            //If fld nm has no spaces
                                            if (textInside.indexOf(' ') == -1) {
                                                //Now get field TEXT VALUE TO REPLACE
                                                String aliasKeyValueInMap = FormFragment.getAliasKeyValueFromMap(textInside);
                                                if (aliasKeyValueInMap != null) {
                                                    String quotedValue = "'" + escapeJsString(aliasKeyValueInMap) + "'";
                                                    textformula = textformula.substring(0, firstLBrcIndex) + quotedValue + textformula.substring(firstRBrcIndex + 1);
                                                    searchFrom = firstLBrcIndex + quotedValue.length();
                                                }
                                            }
                                        }
                                    }

                                    EvalListener listener2=new EvalListener() {
                                        @Override
                                        public void onResult(String result) {
                                            Log.e("ON_RES", result);
                                            if (result != null) {
                                                FormFragment.disableOrEnableFields(_fieldData, i, result);
                                            }
                                        }

                                        @Override
                                        public void onError(String errorMessage) {
                                            Log.e("ON_ERR", errorMessage);
                                        }
                                    };

                                    // The result goes straight to disableOrEnableFields for field
                                    // i. A null result leaves the field unchanged.
                                    String result_r= FormFragment.getEvaluatedExpressionValue(textformula);
                                    if (result_r != null){
                                        FormFragment.disableOrEnableFields(_fieldData, i, result_r);
                                    }
                                }
                            }
                        } else {
                            //NO FORMULA HIDE OR FIELD WITHOUT FORMULA
                            FormFragment.disableOrEnableFields(_fieldData, i, "false");
                        }
                    }
                }
            }
        }
    }


    /**
     * Evaluates the expression through JsEvaluator, which reports back through a JsCallback. Each
     * callback prints to standard output and passes the result or error message on to listener
     * unchanged.
     */
    private static void JSEvaluateString(Context context, String expression, EvalListener listener) {

        // A new JsEvaluator is built with the given Context on every call.
        JsEvaluator jsEvaluator = new JsEvaluator(context);
        jsEvaluator.evaluate(expression, new JsCallback() {
            @Override
            public void onResult(String result) {
                System.out.println("ivo JSEvaluateString onResult: " + result);
                listener.onResult(result);
            }

            @Override
            public void onError(String errorMessage) {
                System.out.println("ivo JSEvaluateString onError: " + errorMessage);
                listener.onError(errorMessage);
            }
        });

    }

    /**
     * Counts every occurrence of target, ignoring nesting and order, so "}{a" counts one of each
     * and still passes the balance check. input must not be null; the callers check the formula
     * before calling.
     */
    private static int getCountOf(String input, char target) {
        int count = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == target) {
                count++;
            }
        }
        return count;
    }

    /**
     * Escapes value so it can sit inside a JavaScript string literal in either kind of quotes. For
     * example, a\b"c' becomes a\\b\"c\'. value must not be null; callers pass only non-null alias
     * values.
     */
    private static String escapeJsString(String value) {
        // The extra 8 only sets the starting capacity, and the builder grows as more characters
        // need escapes.
        StringBuilder sb = new StringBuilder(value.length() + 8);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 are escaped because older JavaScript engines treat them as
                // line terminators inside string literals.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                // Every other character, including tab, is copied unchanged.
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}

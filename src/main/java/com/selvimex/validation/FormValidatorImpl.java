/*
 * Builds per-field validation messages for a form by locating fields in its section-group,
 * section, field and nested field-list hierarchy. Each located field's attribute list is turned
 * into MizeValidationRule objects through ValidationRuleBuilder, and those rules are then
 * executed. A rule whose attribute carries a formula is built only when that condition holds
 * against the current values of the fields it names; for ternary formulas, the rule instead gets a
 * value chosen by the condition. ValidationRuleHelper's isUseKCMAValidations flag selects between
 * two paths: one evaluates conditions through ExpressionParser, the other by plain == and !=
 * comparison. Forms without section groups are searched recursively through their flat field list,
 * guided by flags that persist between calls. Results go into the ValidateResponse as a map from
 * field id to message list.
 */
package com.selvimex.validation;

import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormElement;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.util.Formatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

/**
 * Alias lookups across the form compare with equalsIgnoreCase. Alias matches against the requested
 * field in validateFieldvalue's section path use Objects.equals instead, which is case-sensitive
 * and treats two null aliases as equal.
 */
public class FormValidatorImpl implements FormValidator {
    /**
     * Instance state that is true while getValidateFieldResponse is searching the instances of a
     * dynamic field, so a dynamic field met inside them is not expanded again. Both
     * validateFieldvalue overloads clear it before a flat-list search, because a successful search
     * returns without resetting it.
     */
    boolean isPrevDynamicEnabled = false;
    /**
     * Static, so one value is shared by every instance and thread. It holds what
     * validateFieldvalue1 last resolved from a ternary formula's condition alias: the referenced
     * field's id as text, or an empty string.
     */
    static String mKey;


    /**
     * Package-private. Instances are created only from within com.selvimex.validation.
     */
    FormValidatorImpl() {

    }


    /**
     * Although written through this, the assignment targets the static mKey, so a call on any
     * instance changes what getAliasKey returns on all of them.
     */
    @Override
    public void setAliasKey(String value) {
        this.mKey = value;
    }

    /**
     * Returns the shared static value, which stays null until setAliasKey has been called on some
     * instance.
     */
    @Override
    public String getAliasKey() {
        return mKey;
    }

    /**
     * główna metoda sprawdzająca reguly
     */
    @Override
    public ValidateResponse validateFieldvalue1(Form form, Field field, ValidateResponse validateResponse, String jsonMizeEvent, Map<String, String> additionalParams) {
        // Reuses the caller's response when one is given so its app messages can be matched by
        // getValidationMessage; only a null argument yields a fresh ValidateResponse. The target
        // is matched by id, first among each section's top-level fields and then one level down in
        // their field lists. A formula on the matched field takes precedence over its attrs.
        ValidateResponse validation = null;
        if (validateResponse == null) {
            validation = new ValidateResponse();
        } else {
            validation = validateResponse;
        }
        // One map collects the messages of every matched field, keyed by the id as text. When the
        // same id is matched in more than one place, HashMap.put keeps the last evaluation.
        Map<String, List<String>> errorMessages = new HashMap<String, List<String>>();
        if (form != null && !Formatter.isEmpty(form.getSectionGroups())) {
            for (SectionGroup sectionGroup : form.getSectionGroups()) {
                // isSkipRule runs before the null check, so the lists must hold no null groups,
                // sections or fields. An element flagged to skip rules is passed over together
                // with everything below it.
                if (isSkipRule(sectionGroup))
                    continue;
                if (sectionGroup != null && !Formatter.isEmpty(sectionGroup.getSections())) {
                    for (Section obj : sectionGroup.getSections()) {
                        if (isSkipRule(obj))
                            continue;
                        if (obj != null && !Formatter.isEmpty(obj.getFields())) {
                            for (Field obj1 : obj.getFields()) {
                                if (isSkipRule(obj1))
                                    continue;
                                // The requested field is identified by id only; its alias is not
                                // compared on this path.
                                if (obj1.getId() == field.getId()) {
                                    // A formula turns the field into a ternary check. A single
                                    // synthetic property named "terinary", carrying the field's
                                    // value and formula, replaces the field's attrs for this
                                    // evaluation, so the attrs themselves are not evaluated.
                                    if (obj1.getFormula() != null) {
                                        FieldProperties node = new FieldProperties();
                                        List<FieldProperties> arrayAttrs = new ArrayList<FieldProperties>();
                                        node.setName("terinary");
                                        node.setValue(obj1.getValue());
                                        node.setFormula(obj1.getFormula());
                                        arrayAttrs.add(node);
                                        // Resolves the alias inside the braces before "?" to the
                                        // id of the field that has it, and stores that id through
                                        // setAliasKey. For "{age}?10:0" it is the id of the field
                                        // whose alias is age, or an empty string when no such
                                        // field has a positive id.
                                        String value = getFieldKeyAlias(form, node.getFormula());
                                        setAliasKey(value);
                                        List<String> listString = evaluateRules(obj1, getValidationMessage(validation, obj1), jsonMizeEvent, arrayAttrs, obj1.getType(), form, additionalParams);
                                        errorMessages.put(String.valueOf(obj1.getId()), listString);
                                        // The break ends only the scan of this section's fields,
                                        // and it also skips this field's own field list. Later
                                        // sections are still visited.
                                        break;
                                    }
                                    if (obj1.getAttrs() != null) {
                                        List<FieldProperties> arrayAttrs = obj1.getAttrs();
                                        List<String> listString = evaluateRules(obj1, getValidationMessage(validation, obj1), jsonMizeEvent, arrayAttrs, obj1.getType(), form, additionalParams);
                                        errorMessages.put(String.valueOf(obj1.getId()), listString);
                                        break;
                                    }
                                }
                                // Children are checked when the top-level field did not match, or
                                // matched without both a formula and attrs, since both evaluated
                                // cases break before reaching here.
                                if (obj1.getFieldList() != null) {
                                    for (Field obj2 : obj1.getFieldList()) {
                                        if (obj2.getId() == field.getId()) {
                                            if (obj2.getFormula() != null) {
                                                FieldProperties node = new FieldProperties();
                                                List<FieldProperties> arrayAttrs = new ArrayList<FieldProperties>();
                                                node.setName("terinary");
                                                node.setValue(obj2.getValue());
                                                node.setFormula(obj2.getFormula());
                                                arrayAttrs.add(node);
                                                String value = getFieldKeyAlias(form, node.getFormula());
                                                setAliasKey(value);
                                                List<String> listString = evaluateRules(obj2, getValidationMessage(validation, obj2), jsonMizeEvent, arrayAttrs, obj2.getType(), form, additionalParams);
                                                errorMessages.put(String.valueOf(obj2.getId()), listString);
                                                // Leaves only the child loop, and the outer loop
                                                // goes on with the next top-level field. A field
                                                // elsewhere with the same id is evaluated again and
                                                // overwrites this entry.
                                                break;
                                            }
                                            if (obj2.getAttrs() != null) {
                                                List<FieldProperties> arrayAttrs = obj2.getAttrs();
                                                List<String> listString = evaluateRules(obj2, getValidationMessage(validation, obj2), jsonMizeEvent, arrayAttrs, obj2.getType(), form, additionalParams);
                                                errorMessages.put(String.valueOf(obj2.getId()), listString);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // The same map is handed over after each section that has fields, so
                            // the response ends up with messages gathered from all sections. A
                            // form with no such section leaves the response's error messages
                            // untouched.
                            validation.setErrorMessages(errorMessages);
                        }
                    }
                }
            }
        }
        // Returns the response even when no field matched; in that case the map handed over, if
        // any, is empty.
        return validation;
    }

    /**
     * Reads the alias between the first "{" and the first "}" in the text before the first "?", so
     * "{qty}>0?5:1" gives qty. It then walks every top-level field and its children for a field
     * with that alias, ignoring case. A break ends only the innermost loop, so a match in a later
     * section replaces an earlier one. The result is the matched id as text, or an empty string
     * when nothing matches or the id is not positive.
     */
    private String getFieldKeyAlias(Form form, String formula) {
        String fieldKey = "";
        String formulaAlias = null;
        String alias = null;

        // Without "?" the alias stays null, equalsIgnoreCase(null) is false for every field, and
        // the method returns an empty string.
        if (formula.contains("?")) {
            String a = formula.substring(0, formula.indexOf("?"));
            formulaAlias = a.substring(a.indexOf("{") + 1, a.indexOf("}"));

        }

        // Unlike the validate methods, this walk has no null or empty checks, so groups, sections
        // and their field lists must all be non-null.
        for (SectionGroup sectionGroup : form.getSectionGroups()) {
            for (Section section : sectionGroup.getSections()) {
                for (Field field : section.getFields()) {
                    if (field.getFieldList() != null) {
                        for (Field field2 : field.getFieldList()) {
                            if (field2.getAlias() != null && field2.getAlias().equalsIgnoreCase(formulaAlias)) {
                                // A non-positive id leaves alias unchanged, but the break still
                                // stops the search in this list.
                                if (field2.getId() > 0) {
                                    alias = Integer.toString(field2.getId());
                                }
                                break;
                            }
                        }
                    }
                    if (field.getAlias() != null && field.getAlias().equalsIgnoreCase(formulaAlias)) {

                        if (field.getId() > 0) {
                            alias = Integer.toString(field.getId());
                        }
                        break;
                    }
                }
            }
        }

        if (alias != null) {
            fieldKey = String.valueOf(alias);
        }
        return fieldKey;
    }

    /**
     * Works in two ways. With isUseKCMAValidations set, the field is located by id as in
     * validateFieldvalue1, but without formula handling, and rules are built with the field passed
     * in. Otherwise fields are also matched by alias, table cells are reached one level deeper,
     * and rules are built from the validation message alone. On that second path, a form without
     * section groups is searched through its flat field list.
     */
    @Override
    public ValidateResponse validateFieldvalue(Form form, Field field, ValidateResponse response, String jsonString, Map<String, String> additionalParams) {
        if (ValidationRuleHelper.getInstance().isUseKCMAValidations()) {
            ValidateResponse validation = null;
            if (response == null) {
                validation = new ValidateResponse();
            } else {
                validation = response;
            }
            Map<String, List<String>> errorMessages = new HashMap<String, List<String>>();
            if (form != null && !Formatter.isEmpty(form.getSectionGroups())) {
                for (SectionGroup sectionGroup : form.getSectionGroups()) {
                    if (isSkipRule(sectionGroup))
                        continue;
                    if (sectionGroup != null && !Formatter.isEmpty(sectionGroup.getSections())) {
                        for (Section obj : sectionGroup.getSections()) {
                            if (isSkipRule(obj))
                                continue;
                            if (obj != null && !Formatter.isEmpty(obj.getFields())) {
                                for (Field obj1 : obj.getFields()) {
                                    if (isSkipRule(obj1))
                                        continue;
                                    if (obj1.getId() == field.getId()) {
                                        if (obj1.getAttrs() != null) {
                                            List<FieldProperties> arrayAttrs = obj1.getAttrs();
                                            List<String> listString = evaluateRules(obj1, getValidationMessage(validation, obj1), jsonString, arrayAttrs, obj1.getType(), form, additionalParams);
                                            errorMessages.put(String.valueOf(obj1.getId()), listString);
                                            break;
                                        }
                                    }
                                    if (obj1.getFieldList() != null) {
                                        for (Field obj2 : obj1.getFieldList()) {
                                            if (obj2.getId() == field.getId()) {
                                                if (obj2.getAttrs() != null) {
                                                    List<FieldProperties> arrayAttrs = obj2.getAttrs();
                                                    List<String> listString = evaluateRules(obj2, getValidationMessage(validation, obj2), jsonString, arrayAttrs, obj2.getType(), form, additionalParams);
                                                    errorMessages.put(String.valueOf(obj2.getId()), listString);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                validation.setErrorMessages(errorMessages);
                            }
                        }
                    }
                }
            }
            return validation;
        }

        ValidateResponse validation = null;
        if (response == null) {
            validation = new ValidateResponse();
        } else {
            validation = response;
        }
        Map<String, List<String>> errorMessages = new HashMap<String, List<String>>();
        if (form != null && !Formatter.isEmpty(form.getSectionGroups())) {
            for (SectionGroup sectionGroup : form.getSectionGroups()) {
                if (isSkipRule(sectionGroup))
                    continue;
                if (sectionGroup != null && !Formatter.isEmpty(sectionGroup.getSections())) {
                    for (Section obj : sectionGroup.getSections()) {
                        if (isSkipRule(obj))
                            continue;
                        if (obj != null && !Formatter.isEmpty(obj.getFields())) {
                            for (Field obj1 : obj.getFields()) {
                                if (isSkipRule(obj1))
                                    continue;
                                if (obj1.getId() == field.getId()) {
                                    // A top-level match needs both the same id and the same alias.
                                    if (obj1.getAttrs() != null && Objects.equals(obj1.getAlias(), field.getAlias())) {
                                        List<FieldProperties> arrayAttrs = obj1.getAttrs();
                                        List<String> listString = evaluateRules(getValidationMessage(validation, obj1), jsonString, arrayAttrs, obj1.getType(), form, additionalParams);
                                        errorMessages.put(String.valueOf(obj1.getId()), listString);
                                        break;
                                    }
                                }
                                // Also reached when the top-level field matched but had no attrs
                                // or a different alias.
                                if (obj1.getFieldList() != null) {
                                    for (Field obj2 : obj1.getFieldList()) {
                                        // For a table, each child is treated as a row whose own
                                        // field list holds the cells; cells are matched by alias
                                        // and must have attrs. Any field with a field list must
                                        // have a non-null type here.
                                        if (obj1.getType().equalsIgnoreCase("table")) {
                                            if (obj2.getFieldList() != null) {
                                                for (Field obj3 : obj2.getFieldList()) {
                                                    if (Objects.equals(obj3.getAlias(), field.getAlias()) && obj3.getAttrs() != null) {
                                                        List<FieldProperties> arrayAttrs = obj3.getAttrs();
                                                        List<String> listString = evaluateRules(getValidationMessage(validation, obj3), jsonString, arrayAttrs, obj3.getType(), form, additionalParams);
                                                        errorMessages.put(String.valueOf(obj3.getId()), listString);
                                                        // Leaves only this row's cell loop, so every row
                                                        // holding a cell with the requested alias adds an
                                                        // entry under that cell's id.
                                                        break;
                                                    }
                                                }
                                            }
                                        } else {
                                            // Outside tables, children are matched by alias alone,
                                            // not by id. The first child in each parent with the
                                            // alias and attrs is evaluated, and the break then
                                            // moves on to the next top-level field.
                                            if (Objects.equals(obj2.getAlias(), field.getAlias())) {
                                                if (obj2.getAttrs() != null) {
                                                    List<FieldProperties> arrayAttrs = obj2.getAttrs();
                                                    List<String> listString = evaluateRules(getValidationMessage(validation, obj2), jsonString, arrayAttrs, obj2.getType(), form, additionalParams);
                                                    errorMessages.put(String.valueOf(obj2.getId()), listString);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            validation.setErrorMessages(errorMessages);
                        }
                    }
                }
            }
        } else if (form != null && !Formatter.isEmpty(form.getFields())) {
            // The flat field list is consulted only when the form has no section groups at all.
            List<Field> list = form.getFields();
            // The three search flags are cleared first, because getValidateFieldResponse returns
            // on a match without resetting them. Two of them are static and shared with every
            // other instance.
            isPrevDynamicEnabled = false;
            isInstanceRowSelected = false;
            isSectionInstanceSelected = false;
            // getValidateFieldResponse returns null when no field in the tree has the requested
            // alias, so in that case this method returns null instead of a response.
            validation = getValidateFieldResponse(form, list, false, field, validation, jsonString, additionalParams);
        }
        return validation;
    }

    /**
     * Same as the overload above, except that the flat-list search also uses viewType. It enters
     * row instances in a "dataTable" view and the instances of sections that allow adding.
     */
    @Override
    public ValidateResponse validateFieldvalue(Form form, Field field, ValidateResponse response, String jsonString, Map<String, String> additionalParams, String viewType) {
        if (ValidationRuleHelper.getInstance().isUseKCMAValidations()) {
            ValidateResponse validation = null;
            if (response == null) {
                validation = new ValidateResponse();
            } else {
                validation = response;
            }
            Map<String, List<String>> errorMessages = new HashMap<String, List<String>>();
            if (form != null && !Formatter.isEmpty(form.getSectionGroups())) {
                for (SectionGroup sectionGroup : form.getSectionGroups()) {
                    if (isSkipRule(sectionGroup))
                        continue;
                    if (sectionGroup != null && !Formatter.isEmpty(sectionGroup.getSections())) {
                        for (Section obj : sectionGroup.getSections()) {
                            if (isSkipRule(obj))
                                continue;
                            if (obj != null && !Formatter.isEmpty(obj.getFields())) {
                                for (Field obj1 : obj.getFields()) {
                                    if (isSkipRule(obj1))
                                        continue;
                                    if (obj1.getId() == field.getId()) {
                                        if (obj1.getAttrs() != null) {
                                            List<FieldProperties> arrayAttrs = obj1.getAttrs();
                                            List<String> listString = evaluateRules(obj1, getValidationMessage(validation, obj1), jsonString, arrayAttrs, obj1.getType(), form, additionalParams);
                                            errorMessages.put(String.valueOf(obj1.getId()), listString);
                                            break;
                                        }
                                    }
                                    if (obj1.getFieldList() != null) {
                                        for (Field obj2 : obj1.getFieldList()) {
                                            if (obj2.getId() == field.getId()) {
                                                if (obj2.getAttrs() != null) {
                                                    List<FieldProperties> arrayAttrs = obj2.getAttrs();
                                                    List<String> listString = evaluateRules(obj2, getValidationMessage(validation, obj2), jsonString, arrayAttrs, obj2.getType(), form, additionalParams);
                                                    errorMessages.put(String.valueOf(obj2.getId()), listString);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                validation.setErrorMessages(errorMessages);
                            }
                        }
                    }
                }
            }
            return validation;
        }

        ValidateResponse validation = null;
        if (response == null) {
            validation = new ValidateResponse();
        } else {
            validation = response;
        }
        Map<String, List<String>> errorMessages = new HashMap<String, List<String>>();
        if (form != null && !Formatter.isEmpty(form.getSectionGroups())) {
            for (SectionGroup sectionGroup : form.getSectionGroups()) {
                if (isSkipRule(sectionGroup))
                    continue;
                if (sectionGroup != null && !Formatter.isEmpty(sectionGroup.getSections())) {
                    for (Section obj : sectionGroup.getSections()) {
                        if (isSkipRule(obj))
                            continue;
                        if (obj != null && !Formatter.isEmpty(obj.getFields())) {
                            for (Field obj1 : obj.getFields()) {
                                if (isSkipRule(obj1))
                                    continue;
                                if (obj1.getId() == field.getId()) {
                                    if (obj1.getAttrs() != null && Objects.equals(obj1.getAlias(), field.getAlias())) {
                                        List<FieldProperties> arrayAttrs = obj1.getAttrs();
                                        List<String> listString = evaluateRules(getValidationMessage(validation, obj1), jsonString, arrayAttrs, obj1.getType(), form, additionalParams);
                                        errorMessages.put(String.valueOf(obj1.getId()), listString);
                                        break;
                                    }
                                }
                                if (obj1.getFieldList() != null) {
                                    for (Field obj2 : obj1.getFieldList()) {
                                        if (obj1.getType().equalsIgnoreCase("table")) {
                                            if (obj2.getFieldList() != null) {
                                                for (Field obj3 : obj2.getFieldList()) {
                                                    if (Objects.equals(obj3.getAlias(), field.getAlias()) && obj3.getAttrs() != null) {
                                                        List<FieldProperties> arrayAttrs = obj3.getAttrs();
                                                        List<String> listString = evaluateRules(getValidationMessage(validation, obj3), jsonString, arrayAttrs, obj3.getType(), form, additionalParams);
                                                        errorMessages.put(String.valueOf(obj3.getId()), listString);
                                                        break;
                                                    }
                                                }
                                            }
                                        } else {
                                            if (Objects.equals(obj2.getAlias(), field.getAlias())) {
                                                if (obj2.getAttrs() != null) {
                                                    List<FieldProperties> arrayAttrs = obj2.getAttrs();
                                                    List<String> listString = evaluateRules(getValidationMessage(validation, obj2), jsonString, arrayAttrs, obj2.getType(), form, additionalParams);
                                                    errorMessages.put(String.valueOf(obj2.getId()), listString);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            validation.setErrorMessages(errorMessages);
                        }
                    }
                }
            }
        } else if (form != null && !Formatter.isEmpty(form.getFields())) {
            List<Field> list = form.getFields();
            isPrevDynamicEnabled = false;
            isInstanceRowSelected = false;
            isSectionInstanceSelected = false;
            // Passes viewType down; as above, a miss makes this method return null.
            validation = getValidateFieldResponse(form, list, false, field, validation, jsonString, additionalParams, viewType);
        }
        return validation;
    }

    /**
     * True as soon as any property is named isdynamic or add with the value Y, all compared
     * ignoring case. Every property must have a non-null name and value, and an empty list gives
     * false.
     */
    private boolean isDynamicEnabled(List<FieldProperties> properties) {
        boolean result = false;
        for (int i = 0; i < properties.size(); i++) {
            if (((properties.get(i).getName()).equalsIgnoreCase("isdynamic") && (properties.get(i).getValue()).equalsIgnoreCase("Y")) || ((properties.get(i).getName()).equalsIgnoreCase("add") && (properties.get(i).getValue()).equalsIgnoreCase("Y"))) {
                result = true;
                break;
            }

        }
        return result;
    }

    /**
     * Narrower than isDynamicEnabled: only an add property with value Y counts, so a section
     * marked isdynamic only is not treated as addable.
     */
    private boolean isAddEnabled(List<FieldProperties> properties) {
        boolean result = false;
        for (int i = 0; i < properties.size(); i++) {
            if (((properties.get(i).getName()).equalsIgnoreCase("add") && (properties.get(i).getValue()).equalsIgnoreCase("Y"))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Static, so these flags are shared by every instance and thread. Each is true while
     * getValidateFieldResponse is inside a row's instance list or an addable section's instance
     * list. This stops a nested element of the same kind from having its instances searched again.
     */
    static boolean isInstanceRowSelected;
    static boolean isSectionInstanceSelected;

    /**
     * Depth-first search of the flat field tree for the first element whose alias equals the
     * requested one, ignoring case; each non-null element not flagged to skip rules must have a
     * non-null alias. A match evaluates its attrs and gives the response a new map holding that
     * single entry. The response is returned even when the match had no attrs. A null result means
     * nothing in this subtree matched, so the caller continues with the next sibling.
     */
    private ValidateResponse getValidateFieldResponse(Form form, List<Field> list, boolean isInstance, Field field, ValidateResponse response, String jsonStr, Map<String, String> additionalParams) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && !isSkipRule(list.get(i))) {
                    if (list.get(i).getAlias().equalsIgnoreCase(field.getAlias())) {
                        Map<String, List<String>> errorMessages = new HashMap<String, List<String>>();
                        if (list.get(i).getAttrs() != null) {
                            List<FieldProperties> arrayAttrs = list.get(i).getAttrs();
                            List<String> listString = evaluateRules(getValidationMessage(response, list.get(i)), jsonStr, arrayAttrs, list.get(i).getType(), form, additionalParams);
                            errorMessages.put(String.valueOf(list.get(i).getId()), listString);
                            response.setErrorMessages(errorMessages);
                        }
                        // Returning here ends the whole search, so only the first match in list
                        // order is evaluated.
                        return response;
                    } else {
                        // A non-table field flagged dynamic is searched through its instances
                        // instead of its field list. isInstance is set so its direct children are
                        // not expanded as dynamic, and the shared flag keeps deeper ones from
                        // expanding too.
                        if (!isPrevDynamicEnabled && !isInstance && list.get(i).getType() != null && !list.get(i).getType().equalsIgnoreCase("table") && list.get(i).getAttrs() != null && isDynamicEnabled(list.get(i).getAttrs())) {
                            isPrevDynamicEnabled = true;
                            ValidateResponse tempres = getValidateFieldResponse(form, list.get(i).getInstance(), true, field, response, jsonStr, additionalParams);
                            if (tempres != null) {
                                return tempres;
                            }
                            // On a miss the flag is cleared so a later dynamic sibling can be
                            // expanded; the dynamic field's own field list is not searched.
                            isPrevDynamicEnabled = false;
                        } else {
                            // Recursion bottoms out on a null or empty field list, which yields
                            // null.
                            ValidateResponse tempres = getValidateFieldResponse(form, list.get(i).getFieldList(), false, field, response, jsonStr, additionalParams);
                            if (tempres != null) {
                                return tempres;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search as the overload above, with two more ways down: a row field in a "dataTable"
     * view and a section whose attrs allow adding are both searched through their instances.
     */
    private ValidateResponse getValidateFieldResponse(Form form, List<Field> list, boolean isInstance, Field field, ValidateResponse response, String jsonStr, Map<String, String> additionalParams, String viewType) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && !isSkipRule(list.get(i))) {
                    if (list.get(i).getAlias().equalsIgnoreCase(field.getAlias())) {
                        Map<String, List<String>> errorMessages = new HashMap<String, List<String>>();
                        if (list.get(i).getAttrs() != null) {
                            List<FieldProperties> arrayAttrs = list.get(i).getAttrs();
                            List<String> listString = evaluateRules(getValidationMessage(response, list.get(i)), jsonStr, arrayAttrs, list.get(i).getType(), form, additionalParams);
                            errorMessages.put(String.valueOf(list.get(i).getId()), listString);
                            response.setErrorMessages(errorMessages);
                        }
                        return response;
                    } else {
                        if (!isPrevDynamicEnabled && !isInstance && list.get(i).getType() != null && !list.get(i).getType().equalsIgnoreCase("table") && list.get(i).getAttrs() != null && isDynamicEnabled(list.get(i).getAttrs())) {
                            isPrevDynamicEnabled = true;
                            ValidateResponse tempres = getValidateFieldResponse(form, list.get(i).getInstance(), true, field, response, jsonStr, additionalParams, viewType);
                            if (tempres != null) {
                                return tempres;
                            }
                            isPrevDynamicEnabled = false;
                        } else {
                            // A row in a "dataTable" view is searched through its instances first.
                            // On a miss, control falls through to the checks below, which for a
                            // row end in a search of its field list as well.
                            if (!isInstanceRowSelected && list.get(i).getType() != null && list.get(i).getType().equalsIgnoreCase("row") && viewType != null && viewType.equalsIgnoreCase("dataTable")) {
                                isInstanceRowSelected = true;
                                ValidateResponse tempres = getValidateFieldResponse(form, list.get(i).getInstance(), false, field, response, jsonStr, additionalParams, viewType);
                                if (tempres != null) {
                                    return tempres;
                                }
                                isInstanceRowSelected = false;
                            }
                            // An addable section found while not already inside one is searched
                            // through its instances only. Otherwise, including for a nested
                            // addable section, the field list is searched.
                            if (!isSectionInstanceSelected && list.get(i).getType() != null && list.get(i).getType().equalsIgnoreCase("section") && list.get(i).getAttrs() != null && isAddEnabled(list.get(i).getAttrs())) {
                                isSectionInstanceSelected = true;
                                ValidateResponse tempres = getValidateFieldResponse(form, list.get(i).getInstance(), false, field, response, jsonStr, additionalParams, viewType);
                                if (tempres != null) {
                                    return tempres;
                                }
                                isSectionInstanceSelected = false;
                            } else {
                                ValidateResponse tempres = getValidateFieldResponse(form, list.get(i).getFieldList(), false, field, response, jsonStr, additionalParams, viewType);
                                if (tempres != null) {
                                    return tempres;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds one rule per attribute and executes them all. An attribute without a formula always
     * yields a rule. A formula with "?" is handled as a ternary: the condition comes from the
     * formula of the field named in its braces, and the rule gets the value chosen by
     * EvaluateTerinary. Any other formula is a condition, and its rule is built only when
     * processFormula says it holds.
     */
    private List<String> evaluateRules(Field obj1, String validationMessage, String jsonString, List<FieldProperties> arrayAttrs, String controlType, Form form, Map<String, String> additionalParams) {
        List<MizeValidationRule> rules = new ArrayList<>();
        boolean isValue = false;

        for (FieldProperties node : arrayAttrs) {
            String name = node.getName();
            // Writes back into the attribute object itself, so later readers of this attribute see
            // an empty string rather than null.
            if (node.getValue() == null) {
                node.setValue("");
            }
            String value = node.getValue();
            String formula = node.getFormula();
            MizeValidationRule rule = null;

            String aliasFormula = null;
            if (node.getFormula() != null && node.getFormula().length() > 0 && node.getFormula().contains("?")) {
                if (getAliasFormula(node.getFormula(), form) != null) {
                    aliasFormula = getAliasFormula(node.getFormula(), form);
                }
                String x = null;
                // Condition part of the referenced field's formula, the text before its first "?";
                // that formula must contain "?". When no field has the alias, aliasFormula stays
                // null and this attribute builds no rule.
                x = aliasFormula != null ? aliasFormula.substring(0, aliasFormula.indexOf("?")) : null;

                if (x != null) {
                    isValue = processFormula(x, form);
                    // The default sticks for the remaining attributes of this call. An attribute
                    // without a formula met before any formula still receives the original,
                    // possibly null, type.
                    if (controlType == null) {
                        controlType = "text";
                    }
                    String ctrlValue = EvaluateTerinary(obj1, formula, isValue, form);
                    // The rule is built whether or not the condition holds. The condition only
                    // selects between the then text and the computed else value, which is passed
                    // as ctrlValue.
                    rule = ValidationRuleBuilder.getValidationRules1(ctrlValue, obj1, jsonString, name, value, controlType, additionalParams);

                }

            } else if (formula != null) {
                if (formula != null) {
                    isValue = processFormula(formula, form);
                    if (controlType == null) {
                        controlType = "text";
                    }
                    // A false condition means no rule, so this attribute contributes no message.
                    if (isValue) {
                        rule = ValidationRuleBuilder.getValidationRules(obj1, jsonString, name, value, controlType, additionalParams);
                    }
                }
            } else {
                rule = ValidationRuleBuilder.getValidationRules(obj1, jsonString, name, value, controlType, additionalParams);
            }

            if (rule != null) {
                rules.add(rule);
            }
        }

        // Executes the rules with the field's validation message; the result holds one entry per
        // built rule, in attribute order.
        return process(rules, validationMessage);
    }

    /**
     * Returns the formula of the field whose alias appears between the braces before "?" in the
     * given formula, searching top-level fields and their children and ignoring case. The last
     * match in traversal order wins, and null means none was found. Example: "{qty}?10:{price}"
     * returns the formula of the field with alias qty.
     */
    private String getAliasFormula(String fomulaString, Form form) {
        String formulaAlias = null;
        String aliasFormula = null;
        if (fomulaString.contains("?")) {
            String a = fomulaString.substring(0, fomulaString.indexOf("?"));
            formulaAlias = a.substring(a.indexOf("{") + 1, a.indexOf("}"));
        }

        for (SectionGroup sectionGroup : form.getSectionGroups()) {
            for (Section section : sectionGroup.getSections()) {
                for (Field field : section.getFields()) {
                    if (field.getFieldList() != null) {
                        for (Field field2 : field.getFieldList()) {
                            if (field2.getAlias() != null && field2.getAlias().equalsIgnoreCase(formulaAlias)) {
                                aliasFormula = field2.getFormula();
                                break;
                            }
                        }
                    }
                    if (field.getAlias() != null && field.getAlias().equalsIgnoreCase(formulaAlias)) {
                        aliasFormula = field.getFormula();
                        break;
                    }
                }
            }
        }
        return aliasFormula;
    }

    /**
     * Computes the value a ternary rule uses. The given formula is split into the text before "?",
     * between "?" and the first ":", and after ":". Next, the formula of the field named in the
     * condition is looked up; when it contains "?", its then and else parts replace those of the
     * given formula. The first placeholder in the else part is replaced by the validated field's
     * current value, and the result is evaluated and rounded to two decimals. When isValue is
     * true, the raw then text is returned instead.
     */
    private String EvaluateTerinary(Field field, String fomulaString, boolean isValue, Form form) {
        String thenExpr = null;
        String elseExpr = null;
        String formulaAlias = null;
        String alias = null;

        String fieldAlias = null;
        String formulaField = null;
        if (fomulaString.contains("?")) {
            // Callers pass formulas containing "?", and the then and else split also requires a
            // ":" after it.
            String x = fomulaString.substring(0, fomulaString.indexOf("?"));
            thenExpr = fomulaString.substring((fomulaString.indexOf("?") + 1), fomulaString.indexOf(":"));
            elseExpr = fomulaString.substring((fomulaString.indexOf(":") + 1), fomulaString.length());
            formulaAlias = x.substring(x.indexOf("{") + 1, x.indexOf("}"));
            // The value substituted later belongs to the field being validated, which is found
            // again in the form by its alias.
            fieldAlias = field.getAlias();
        }

        // Last match wins, since each break ends only the innermost loop; a field whose value is
        // null leaves fieldValue null until it is replaced below.
        String fieldValue = "";
        List<SectionGroup> sectionGroupList = form.getSectionGroups();
        for (SectionGroup sectionGroup : sectionGroupList) {
            for (Section section : sectionGroup.getSections()) {
                for (Field field2 : section.getFields()) {
                    if (field2.getFieldList() != null) {
                        for (Field field3 : field2.getFieldList()) {
                            if (field3.getAlias() != null && field3.getAlias().equalsIgnoreCase(fieldAlias)) {
                                fieldValue = field3.getValue();
                                break;
                            }
                        }
                    }
                    if (field2.getAlias() != null && field2.getAlias().equalsIgnoreCase(fieldAlias)) {
                        fieldValue = field2.getValue();
                        break;
                    }
                }
            }
        }

        // A second walk finds the formula of the field named in the condition. That field must
        // exist and carry a formula, since formulaField is used below as it is.
        for (SectionGroup sectionGroup : sectionGroupList) {
            for (Section section : sectionGroup.getSections()) {
                for (Field field4 : section.getFields()) {
                    if (field4.getFieldList() != null) {
                        for (Field field5 : field4.getFieldList()) {
                            if (field5.getAlias() != null && field5.getAlias().equalsIgnoreCase(formulaAlias)) {
                                formulaField = field5.getFormula();
                                break;
                            }
                        }
                    }
                    if (field4.getAlias() != null && field4.getAlias().equalsIgnoreCase(formulaAlias)) {
                        formulaField = field4.getFormula();
                        break;
                    }
                }
            }
        }

        if (fieldValue == null || fieldValue.equals(null)) {
            fieldValue = "";
        }

        // When the referenced formula has its own ternary, its then and else parts are the ones
        // used; otherwise those of the given formula remain.
        if (formulaField.contains("?")) {
            String x = formulaField.substring(0, formulaField.indexOf("?"));
            thenExpr = formulaField.substring((formulaField.indexOf("?") + 1), formulaField.indexOf(":"));
            elseExpr = formulaField.substring((formulaField.indexOf(":") + 1), formulaField.length());
            alias = x.substring(x.indexOf("{") + 1, x.indexOf("}"));
        }

        // Takes the first placeholder in the else part including its braces, e.g. "{amt}" from
        // "{amt}*0.15". An else part without "{" is evaluated as written.
        String aliasValue = elseExpr.contains("{") ? elseExpr.substring(elseExpr.indexOf("{"), elseExpr.indexOf("}") + 1) : null;

        if (aliasValue != null) {
            // A blank current value ends the evaluation with an empty string, even when the
            // condition holds and the then text would otherwise be returned.
            if (fieldValue.length() == 0 || fieldValue.trim().equalsIgnoreCase("")) {
                return "";
            } else {
                elseExpr = elseExpr.replace(aliasValue, fieldValue);
            }
        }

        String nodeValue = null;
        // Example: value "40" with else part "{amt}*0.15" gives "40*0.15", which evaluates to 6.0.
        // The pattern formats that as "6", which parses back to 6.0 and is returned as "6.0". The
        // else part is evaluated even when isValue selects the then text.
        double number = EvaluateArithmeticExpression.evaluate(elseExpr);
        // Locale.US symbols keep "." as the decimal point, so Double.valueOf can parse the
        // formatted text whatever the default locale. "##.##" keeps at most two fraction digits,
        // rounding half-even.
        DecimalFormat formatter = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        Double d = Double.valueOf(formatter.format(number));
        double value = d.doubleValue();
        nodeValue = String.valueOf(value);
        if (isValue) {
            return thenExpr;
        }
        return nodeValue;
    }

    /**
     * Runs each rule with the same message and collects whatever executeRule returns, one entry
     * per rule in list order. An empty rule list gives an empty list.
     */
    private List<String> process(List<MizeValidationRule> rules, String validationMessage) {
        List<String> msg = new ArrayList<>();
        for (MizeValidationRule validateRule : rules) {
            String message = validateRule.executeRule(validationMessage);
            msg.add(message);
        }

        return msg;
    }

    /**
     * Validates every child of every top-level field in the form's sections; top-level fields' own
     * attrs are not evaluated here, and children without attrs are skipped. Messages are stored
     * per child id. Any exception is printed and ends the walk, returning the response as built so
     * far.
     */
    @Override
    public ValidateResponse validateFormValues(Form form, ValidateResponse validateResponse, Map<String, String> additionalParams) {
        ValidateResponse validation = null;
        if (validateResponse == null) {
            validation = new ValidateResponse();
        } else {
            validation = validateResponse;
        }
        try {
            Map<String, List<String>> errorMessages = new HashMap<String, List<String>>();

            List<String> listString = null;
            if (form != null && !Formatter.isEmpty(form.getSectionGroups())) {
                for (SectionGroup sectionGroup : form.getSectionGroups()) {
                    if (isSkipRule(sectionGroup))
                        continue;
                    if (sectionGroup != null && !Formatter.isEmpty(sectionGroup.getSections())) {
                        for (Section obj : sectionGroup.getSections()) {
                            if (isSkipRule(obj))
                                continue;
                            if (obj != null && !Formatter.isEmpty(obj.getFields())) {
                                for (Field obj1 : obj.getFields()) {
                                    if (isSkipRule(obj1))
                                        continue;
                                    if (obj1.getFieldList() != null && !Formatter.isEmpty(obj1.getFieldList())) {
                                        for (Field obj2 : obj1.getFieldList()) {
                                            if (obj2 != null && !Formatter.isEmpty(obj2.getAttrs())) {
                                                List<FieldProperties> arrayAttrs = obj2.getAttrs();
                                                // The null value and null type are replaced on the
                                                // child itself, so validation changes the form model
                                                // passed in.
                                                if (obj2.getValue() == null) {
                                                    obj2.setValue("");
                                                }
                                                if (obj2.getType() == null) {
                                                    obj2.setType("text");
                                                }
                                                // The isUseKCMAValidations path evaluates the
                                                // child's attrs in the context of the parent: the
                                                // parent field, its message, its value and its type
                                                // are passed, not the child's.
                                                if (ValidationRuleHelper.getInstance().isUseKCMAValidations()) {
                                                    listString = evaluateRules(obj1, getValidationMessage(validation, obj1), obj1.getValue(), arrayAttrs, obj1.getType(), form, additionalParams);
                                                } else if (obj2.getType().trim().equalsIgnoreCase("fieldGroup")) {
                                                    // For a child typed fieldGroup, each of the parent's
                                                    // children is evaluated with its own attrs, value
                                                    // and type. listString keeps only the result of the
                                                    // last one, which is then stored under this child's
                                                    // id.
                                                    if (obj1.getFieldList() != null && obj1.getFieldList().size() > 0) {
                                                        for (int i = 0; i < obj1.getFieldList().size(); i++) {
                                                            arrayAttrs = obj1.getFieldList().get(i).getAttrs();
                                                            listString = evaluateRules(getValidationMessage(validation, obj1), obj1.getFieldList().get(i).getValue(), arrayAttrs, obj1.getFieldList().get(i).getType(), form, additionalParams);
                                                        }
                                                    }
                                                } else {
                                                    // The child's value goes into the slot that the
                                                    // six-argument evaluateRules passes on to each
                                                    // rule's executeRule.
                                                    listString = evaluateRules(getValidationMessage(validation, obj2), obj2.getValue(), arrayAttrs, obj2.getType(), form, additionalParams);
                                                }
                                                // Keyed by the child's id in every branch, including
                                                // the parent-context evaluation above.
                                                errorMessages.put(String.valueOf(obj2.getId()), listString);
                                            }
                                        }
                                    }
                                }
                                // Handed over after each section that has fields, so the same map
                                // accumulates entries across sections.
                                validation.setErrorMessages(errorMessages);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception thrown while walking or evaluating stops the walk. The response is
            // still returned, with whatever messages were handed over before the exception.
            ex.printStackTrace();
        }
        return validation;
    }

    /**
     * A null skiprules counts as not skipped, and only "y" in either case skips; the element
     * itself must be non-null.
     */
    private boolean isSkipRule(FormElement formObj) {
        if (formObj.getSkiprules() != null && formObj.getSkiprules().equalsIgnoreCase("y")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the first "{" and the first "}" and drops anything before the "{", so
     * "{status}=='Y'" becomes "status=='Y'". A formula without "}" comes back unchanged, and one
     * with "}" but no "{" loses only that brace, so "a}b" becomes "ab". Null or a single space
     * gives null. The "{" must not come after the first "}".
     */
    public static String stripFormula(String formula) {
        if (formula != null && !formula.equalsIgnoreCase(" ")) {
            int firstIndex = formula.indexOf('{');
            int lastIndex = formula.indexOf('}');
            if (lastIndex < 0) {
                return formula;
            }
            return formula.substring(firstIndex + 1, lastIndex) + formula.substring(lastIndex + 1, formula.length());
        } else {
            return null;
        }

    }

    /**
     * Removes every brace, so "{a}+{b}" becomes "a+b"; null or a single space gives null.
     */
    public static String extractFormula(String formula) {
        formula = (formula != null && !formula.equalsIgnoreCase(" "))
                ? formula.replace("{", "").replace("}", "") : null;
        return formula;
    }


    /**
     * Decides whether a condition formula holds for the form's current values. With
     * isUseKCMAValidations set, every {name} is resolved to that field's value, and the expression
     * plus name and value pairs goes to ExpressionParser. Otherwise the formula is split at != or
     * == into an alias and an expected value, and the aliased field's value is compared. A blank
     * field value makes this second path return false.
     */
    private boolean processFormula(String formula, Form form) {
        boolean isAlias = false;

        if (ValidationRuleHelper.getInstance().isUseKCMAValidations()) {
            String expression = "";
            List<String> argList = new ArrayList<String>();
            List<String> listValues = new ArrayList<String>();

            expression = formula.trim();
            // Single and double quotes are removed before parsing, so "{status} == 'Y'" reaches
            // ExpressionParser as "{status} == Y".
            String temData = expression.replace("'", "");
            expression = temData.replace("\"", "");

            String labelName = "";

            // Collects each brace-enclosed name in order, duplicates included. A "{" without a
            // closing "}" takes the rest of the text as the name, and empty braces add nothing.
            for (int i = 0; i < expression.length(); i++) {
                if (expression.charAt(i) == '{') {
                    labelName = "";// to empty each time
                    for (int in = i + 1; in < expression.length() && expression.charAt(in) != '}'; in++) {
                        labelName += expression.charAt(in);
                    }
                    if (!labelName.equals("")) {
                        argList.add(labelName);
                    }
                }
            }

            String nodeValue = null;
            // Each name is looked up in every section, checking a field's children before the
            // field itself and ignoring case; a later match replaces an earlier one.
            for (int i = 0; i < argList.size(); i++) {
                for (SectionGroup sectionGroup : form.getSectionGroups()) {
                    for (Section section : sectionGroup.getSections()) {
                        for (Field field : section.getFields()) {
                            if (field.getFieldList() != null) {
                                for (Field field2 : field.getFieldList()) {
                                    if (field2.getAlias() != null && field2.getAlias().equalsIgnoreCase(argList.get(i))) {
                                        nodeValue = field2.getValue();
                                        break;
                                    }
                                }
                            }
                            if (field.getAlias() != null && field.getAlias().equalsIgnoreCase(argList.get(i))) {
                                nodeValue = field.getValue();
                                break;
                            }
                        }
                    }
                }

                // A missing value is passed on as an empty string.
                if (nodeValue == null || nodeValue.equals(null)) {
                    nodeValue = "";
                }
                // "N/A" is rewritten as "NA" in the values here and in the expression below, so
                // both sides of a comparison stay alike.
                if (nodeValue.contains("N/A")) {
                    nodeValue = nodeValue.replace("N/A", "NA");
                }
                listValues.add(nodeValue);
            }
            if (expression.contains("N/A")) {
                expression = expression.replace("N/A", "NA");
            }
            String expTemp = expression.trim();

            // Names and values go in as one interleaved array built by getArguments, in the order
            // the names appear in the formula.
            return ExpressionParser.evaluate(expTemp, getArguments(argList, listValues));
        } else {
            StringTokenizer st = new StringTokenizer(formula);
            String alias = "";
            String value = "";
            String[] expressionTokens;
            // "!=" is checked first, so a formula containing both operators is split on "!=". With
            // neither operator, the whole formula becomes the alias and the expected value is
            // empty, which yields false.
            if (formula.contains("!=")) {
                expressionTokens = formula.split("\\!=");
            } else {
                expressionTokens = formula.split("\\==");
            }
            // The left side is the alias, and the right-side parts are joined with spaces and
            // trimmed below. Example: "country == 'US','CA'" gives alias country and value
            // "'US','CA'".
            alias = expressionTokens[0].trim();

            // the rest of the expressionTokens shall be the (expected) value
            for (int i = 1; i < expressionTokens.length; ++i) {
                value += (" " + expressionTokens[i]);
            }

            String nodeValue = null;
            for (SectionGroup sectionGroup : form.getSectionGroups()) {
                for (Section section : sectionGroup.getSections()) {
                    for (Field field : section.getFields()) {
                        if (field.getFieldList() != null) {
                            for (Field field2 : field.getFieldList()) {
                                // Inside a table the cells are one level further down, in each
                                // row's field list; a field with a field list must have a non-null
                                // type here.
                                if (field.getType().equalsIgnoreCase("table")) {
                                    if (field2.getFieldList() != null) {
                                        for (Field field3 : field2.getFieldList()) {
                                            if (field3.getAlias() != null && field3.getAlias().equalsIgnoreCase(alias)) {
                                                nodeValue = field3.getValue();
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    if (field2.getAlias() != null && field2.getAlias().equalsIgnoreCase(alias)) {
                                        nodeValue = field2.getValue();
                                        break;
                                    }
                                }
                            }

                        }
                        if (field.getAlias() != null && field.getAlias().equalsIgnoreCase(alias)) {
                            nodeValue = field.getValue();
                            break;
                        }
                    }
                }
            }

            value = value.trim();
            // Only a quoted Y or N is unquoted; other quoted values keep their quotes, which the
            // substring test below tolerates.
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }

            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }

            // A missing or blank field value leaves the result false for both operators.
            if (nodeValue != null && !nodeValue.trim().isEmpty()) {
                if (formula.contains("!=")) {
                    // Y and N compare exactly. Any other expected value is tested with contains,
                    // so "'US','CA'" holds for the field value CA under ==, and != holds only when
                    // the value appears nowhere in that text. An empty expected value leaves the
                    // result false.
                    if (value.equals("Y") || value.equals("N")) {
                        isAlias = !value.equals(nodeValue);
                    } else {
                        if (!value.isEmpty()) {
                            isAlias = !value.contains(nodeValue);
                        }
                    }
                } else if (formula.contains("==")) {
                    if (value.equals("Y") || value.equals("N")) {
                        isAlias = value.equals(nodeValue);
                    } else {
                        if (!value.isEmpty()) {
                            isAlias = value.contains(nodeValue);
                        }
                    }
                }
            }

            return isAlias;
        }

    }

    /**
     * Lays out names and values alternately: names [a, b] and values [1, 2] give [a, 1, b, 2]. If
     * the two lists differ in size, the returned array has the combined length but holds only
     * nulls.
     */
    private String[] getArguments(List<String> argList, List<String> values) {

        String[] args = new String[argList.size() + values.size()];
        if (!(argList.size() == values.size())) {
            return args;
        }
        // interleaves names and values: name0, value0, name1, value1, ...
        int i = 0;
        for (int j = 0; j < argList.size(); j++) {
            args[i] = argList.get(j);
            i += 1;
            args[i] = values.get(j);
            i += 1;
        }

        return args;
    }

    /**
     * maps the field keys of the app messages to their short descriptions
     */
    @Override
    public ValidateResponse parseValidationMessages(ValidateResponse validation) {
        // The loop below requires getAppMessages to return a non-null list, including on a
        // response created here.
        if (validation == null) {
            validation = new ValidateResponse();
        }

        List<AppMessage> messages = validation.getAppMessages();
        String id = null;
        Map<String, String> errors = new HashMap<String, String>();
        for (AppMessage message : messages) {
            id = message.getFieldKey();
            // A hyphenated key is reduced to its last segment, e.g. "grp-3-17" becomes "17". Other
            // keys, including null, are used as they are.
            if (message.getFieldKey() != null && message.getFieldKey().contains("-")) {
                String[] fields = message.getFieldKey().split("-");
                id = fields[fields.length - 1];
            }
            // Messages sharing an id overwrite earlier ones, so the last short description wins.
            errors.put(id, message.getShortDesc());
        }
        validation.setAppErrorMessages(errors);
        return validation;
    }

    /**
     * Returns, as text, the ids of fields in the given list whose formulas name the given field's
     * alias, ignoring case; a null or empty alias gives an empty list. With isUseKCMAValidations
     * set, the alias is read from between the braces of each attribute formula. Otherwise a
     * template field is matched by the first word of its own stripped formula, and any other field
     * by the first operand of each stripped attribute formula. A field is added once per matching
     * formula, so ids can repeat.
     */
    @Override
    public List<String> getFormulaFields(Field field, List<Field> fields) {
        if (ValidationRuleHelper.getInstance().isUseKCMAValidations()) {
            String fieldAlias = null;
            String formulaAlias = null;
            List<String> formulaFieldList = new ArrayList<String>();

            fieldAlias = field.getAlias();
            if (fieldAlias != null && fieldAlias.length() > 0) {
                for (int i = 0; i < fields.size(); i++) {

                    if (fields.get(i).getAttrs() != null && fields.get(i).getAttrs().size() > 0) {
                        for (int j = 0; j < fields.get(i).getAttrs().size(); j++) {
                            if (fields.get(i).getAttrs().get(j).getFormula() != null && !fields.get(i).getAttrs().get(j).getFormula().equalsIgnoreCase("")) {
                                String formula = fields.get(i).getAttrs().get(j).getFormula();
                                if (formula != null && !formula.trim().equals("")) {
                                    // Example: "{qty}>0" yields qty. Without "{" the text before
                                    // "}" is used, and without either brace the whole formula is
                                    // used.
                                    formulaAlias = formula.contains("{") ? formula.substring(formula.indexOf("{") + 1, formula.indexOf("}")) : formula.contains("}") ? formula.substring(0, formula.indexOf("}")) : formula;
                                    if (formulaAlias.equalsIgnoreCase(fieldAlias)) {
                                        formulaFieldList.add("" + fields.get(i).getId());
                                    }
                                }

                            }
                        }
                    }
                }
            }
            return formulaFieldList;
        }


        String fieldAlias = null;
        String formulaAlias = null;
        List<String> formulaFieldList = new ArrayList<String>();

        fieldAlias = field.getAlias();
        if (fieldAlias != null && fieldAlias.length() > 0) {
            for (int i = 0; i < fields.size(); i++) {
                if (fields.get(i).getType() != null && fields.get(i).getType().equalsIgnoreCase("template")) {
                    String termplateFormula = stripFormula(fields.get(i).getFormula());
                    if (termplateFormula != null && !termplateFormula.isEmpty()) {
                        StringTokenizer st = new StringTokenizer(termplateFormula);
                        // Example: the template formula "{name} is required" strips to "name is
                        // required", whose first whitespace-separated token is name.
                        formulaAlias = st.nextToken().trim();
                        if (formulaAlias.equalsIgnoreCase(fieldAlias)) {
                            formulaFieldList.add("" + fields.get(i).getId());
                        }
                    }
                } else if (fields.get(i).getAttrs() != null && fields.get(i).getAttrs().size() > 0) {
                    for (int j = 0; j < fields.get(i).getAttrs().size(); j++) {
                        if (fields.get(i).getAttrs().get(j).getFormula() != null && !fields.get(i).getAttrs().get(j).getFormula().equalsIgnoreCase("")) {
                            String formula = fields.get(i).getAttrs().get(j).getFormula();
                            formula = stripFormula(formula);
                            // Formulas starting with "=" or "!" have no left operand and are
                            // skipped.
                            if (formula != null && !formula.startsWith("=") && !formula.startsWith("!")) {
                                StringTokenizer st = new StringTokenizer(formula);
                                // The delimiters are the single characters !, =, < and >, so "qty
                                // >= 5" yields "qty " and then qty after trimming.
                                formulaAlias = st.nextToken("!=<>").trim();
                                if (formulaAlias.equalsIgnoreCase(fieldAlias)) {
                                    formulaFieldList.add("" + fields.get(i).getId());
                                }
                            }
                        }
                    }
                }
            }
        }
        return formulaFieldList;
    }


    /**
     * Finds the short description of the first app message, in list order, whose key is numeric
     * and equals the field's id. For a fieldGroup or radioGroup the ids of its children are
     * matched instead, and the group's own id is not. Returns null when no message matches or the
     * response has no app messages; the response itself must be non-null.
     */
    private String getValidationMessage(ValidateResponse response, Field field) {
        String errMessage = null;
        boolean isError = false;

        if (response.getAppMessages() != null && response.getAppMessages().size() > 0) {
            for (int i = 0; i < response.getAppMessages().size(); i++) {
                if (field.getType() != null && field.getType().trim().equalsIgnoreCase("fieldGroup")) {
                    if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                        for (int j = 0; j < field.getFieldList().size(); j++) {
                            if (response.getAppMessages().get(i).getFieldKey() != null && isNumeric(response.getAppMessages().get(i).getFieldKey())
                                    && Integer.parseInt(response.getAppMessages().get(i).getFieldKey()) == field.getFieldList().get(j).getId()) {
                                errMessage = response.getAppMessages().get(i).getShortDesc();
                                isError = true;
                                break;
                            }
                        }

                    }
                } else if (field.getType() != null && field.getType().trim().equalsIgnoreCase("radioGroup")) {
                    if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                        for (int j = 0; j < field.getFieldList().size(); j++) {
                            if (response.getAppMessages().get(i).getFieldKey() != null && isNumeric(response.getAppMessages().get(i).getFieldKey())
                                    && Integer.parseInt(response.getAppMessages().get(i).getFieldKey()) == field.getFieldList().get(j).getId()) {
                                errMessage = response.getAppMessages().get(i).getShortDesc();
                                isError = true;
                                break;
                            }
                        }
                    }
                } else if (response.getAppMessages().get(i).getFieldKey() != null && isNumeric(response.getAppMessages().get(i).getFieldKey()) && Integer.parseInt(response.getAppMessages().get(i).getFieldKey()) == field.getId()) {
                    errMessage = response.getAppMessages().get(i).getShortDesc();
                    isError = true;
                    break;
                }

                // A match inside a group's child loop ends only that loop, so this check is what
                // stops the scan of further messages.
                if (isError) {
                    break;
                }

            }
        } else {
            return errMessage;
        }

        return errMessage;
    }

    /**
     * Accepts anything Double.parseDouble parses, such as "12". Callers check for null first,
     * because parseDouble throws NullPointerException, which is not caught here.
     */
    private static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }

    }

    /**
     * Variant used on the paths where isUseKCMAValidations is off. Formulas are stripped of their
     * first braces and checked with processFormula, and a rule is built only when the condition
     * holds; attributes without a formula always yield a rule. The rule builder receives the
     * validation message, and the second argument is what each rule is executed with.
     */
    private List<String> evaluateRules(String validationMessage, String jsonString, List<FieldProperties> arrayAttrs, String controlType, Form form, Map<String, String> additionalParams) {
        List<MizeValidationRule> rules = new ArrayList<>();

        for (FieldProperties node : arrayAttrs) {
            MizeValidationRule rule = null;
            String name = node.getName();
            if (node.getValue() == null) {
                node.setValue("");
            }
            String value = node.getValue();
            String formula = node.getFormula();

            if (formula != null) {
                formula = stripFormula(formula);
                if (formula != null) {
                    boolean isValue = processFormula(formula, form);
                    if (controlType == null) {
                        controlType = "text";
                    }
                    if (isValue) {
                        rule = ValidationRuleBuilder.getValidationRules(validationMessage, name, value, controlType, additionalParams);
                    }

                }

            } else {
                rule = ValidationRuleBuilder.getValidationRules(validationMessage, name, value, controlType, additionalParams);
            }

            if (rule != null) {
                rules.add(rule);
            }
        }


        // Here the second argument, not the validation message, goes to executeRule;
        // validateFormValues passes field values in that position.
        return process(rules, jsonString);
    }

}

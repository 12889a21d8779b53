package com.selvimex.validation;

import com.selvimex.domain.form.Field;

import java.util.Map;

/**
 * Makes the rule for one validation attribute of a field.
 */
public class ValidationRuleBuilder {

    private ValidationRuleBuilder() {
    }

    /** The entered value is known now; the message comes when the rule runs. */
    public static MizeValidationRule getValidationRules(Field field, String enteredValue, String name, String value,
                                                        String controlType, Map<String, String> additionalParams) {
        return new MizeValidationRule(name, value, controlType, enteredValue, null, true);
    }

    /** Like getValidationRules, with the parameter computed from a conditional formula. */
    public static MizeValidationRule getValidationRules1(String computedValue, Field field, String enteredValue, String name,
                                                         String value, String controlType, Map<String, String> additionalParams) {
        return new MizeValidationRule(name, computedValue, controlType, enteredValue, null, true);
    }

    /** The message is known now; the entered value comes when the rule runs. */
    public static MizeValidationRule getValidationRules(String validationMessage, String name, String value,
                                                        String controlType, Map<String, String> additionalParams) {
        return new MizeValidationRule(name, value, controlType, null, validationMessage, false);
    }
}

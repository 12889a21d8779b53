/*
 * Each rule is built with either the entered value or the message fixed; executeRule uses
 * inputKnown to decide which role its argument plays, then switches on the lower-cased rule name.
 * passes holds the checks and defaultMessage the fallback text, and both switch on the same names.
 * Apart from required, mandatory and maxlength, every check passes an empty value outright.
 */
package com.selvimex.validation;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * One validation attribute of a form field (for example "required", "maxLength", "regex") with
 * its parameter. Either the entered value or the message is known when the rule is built; the
 * other comes with executeRule. A rule returns "" when the value passes, its message when it
 * fails, and "hide" or "display" for the hidden and displayonly attributes.
 */
public class MizeValidationRule {

    private final String name;
    private final String parameter;
    private final String controlType;
    private final String input;
    private final String message;
    private final boolean inputKnown;

    MizeValidationRule(String name, String parameter, String controlType, String input, String message, boolean inputKnown) {
        // The name and parameter are trimmed and null becomes "", so later calls need no null
        // checks; controlType may stay null.
        this.name = name == null ? "" : name.trim();
        this.parameter = parameter == null ? "" : parameter.trim();
        this.controlType = controlType;
        this.input = input;
        this.message = message;
        this.inputKnown = inputKnown;
    }

    public String executeRule(String argument) {
        // With inputKnown true the argument is the message; otherwise it is the value to check.
        String value = inputKnown ? input : argument;
        String msg = inputKnown ? argument : message;
        String rule = name.toLowerCase();
        // hidden and displayonly give a display instruction instead of validating, and return ""
        // when their parameter is not a yes value.
        if (rule.equals("hidden")) {
            return isYes(parameter) ? "hide" : "";
        }
        if (rule.equals("displayonly")) {
            return isYes(parameter) ? "display" : "";
        }
        if (passes(rule, value == null ? "" : value.trim())) {
            return "";
        }
        // A null or blank message falls back to defaultMessage.
        return msg != null && !msg.trim().isEmpty() ? msg : defaultMessage(rule);
    }

    private static boolean isYes(String value) {
        return value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes");
    }

    private boolean passes(String rule, String value) {
        switch (rule) {
            case "required":
            case "mandatory":
                // With a parameter such as "N" the required rule always passes.
                return !isYes(parameter) || !value.isEmpty();
            case "maxlength":
                // A non-numeric parameter disables the limit. With parameter "5", "abcdef" fails
                // because its length 6 is over 5.0.
                return !isNumber(parameter) || value.length() <= Double.parseDouble(parameter);
            case "minlength":
                return value.isEmpty() || !isNumber(parameter) || value.length() >= Double.parseDouble(parameter);
            case "min":
            case "minvalue":
                // A non-numeric value passes min and max; the numeric and decimal rules are the
                // ones that reject it.
                return value.isEmpty() || !isNumber(parameter) || !isNumber(value)
                        || Double.parseDouble(value) >= Double.parseDouble(parameter);
            case "max":
            case "maxvalue":
                return value.isEmpty() || !isNumber(parameter) || !isNumber(value)
                        || Double.parseDouble(value) <= Double.parseDouble(parameter);
            case "numeric":
            case "decimal":
                return value.isEmpty() || !isYes(parameter) || isNumber(value);
            case "email":
                return value.isEmpty() || !isYes(parameter)
                        || Pattern.matches("^[\\w.%+\\-]+@[\\w.\\-]+\\.[A-Za-z]{2,}$", value);
            case "regex":
            case "pattern":
                try {
                    // Pattern.matches needs the whole value to match, so the parameter "[0-9]+"
                    // rejects "12a".
                    return value.isEmpty() || parameter.isEmpty() || Pattern.matches(parameter, value);
                } catch (PatternSyntaxException e) {
                    // An invalid pattern in the parameter makes the rule pass instead of throwing.
                    return true;
                }
            default:
                // Unknown rule names never fail.
                return true;
        }
    }

    private String defaultMessage(String rule) {
        switch (rule) {
            case "required":
            case "mandatory":
                return "This field is required";
            case "maxlength":
                return "Enter at most " + parameter + " characters";
            case "minlength":
                return "Enter at least " + parameter + " characters";
            case "min":
            case "minvalue":
                return "Enter a value of at least " + parameter;
            case "max":
            case "maxvalue":
                return "Enter a value of at most " + parameter;
            case "email":
                return "Enter a valid email address";
            case "numeric":
            case "decimal":
                return "Enter a number";
            default:
                // Used for regex, pattern and unknown names; with controlType "date" it reads
                // "Enter a valid date value".
                return "Enter a valid " + (controlType == null ? "value" : controlType + " value");
        }
    }

    private static boolean isNumber(String value) {
        try {
            // The value is trimmed, and any form Double.parseDouble accepts counts, including
            // exponents such as "1e3".
            Double.parseDouble(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

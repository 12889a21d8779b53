package com.selvimex.validation;

/**
 * Remembers, for the whole app, whether forms are validated with the KCMA rules.
 */
public class ValidationRuleHelper {

    private static final ValidationRuleHelper instance = new ValidationRuleHelper();

    private boolean useKCMAValidations;

    public static ValidationRuleHelper getInstance() {
        return instance;
    }

    public boolean isUseKCMAValidations() {
        return useKCMAValidations;
    }

    public void setUseKCMAValidations(boolean useKCMAValidations) {
        this.useKCMAValidations = useKCMAValidations;
    }
}

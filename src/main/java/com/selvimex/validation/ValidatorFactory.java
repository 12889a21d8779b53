package com.selvimex.validation;

/**
 * Hands out the shared form validator.
 */
public class ValidatorFactory {

    private static final FormValidator formValidator = new FormValidatorImpl();

    public static FormValidator getFormValidator() {
        return formValidator;
    }
}

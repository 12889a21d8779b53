package com.selvimex.common;

/**
 * Raised by the form and widget code when a field definition or user input can't be rendered or
 * taken; the message is shown to the user.
 */
public class UIException extends Exception {

    public UIException(String message) {
        super(message);
    }
}

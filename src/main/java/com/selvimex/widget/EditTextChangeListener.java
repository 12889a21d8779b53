package com.selvimex.widget;

/**
 * Receives the text of a watched input once the user has paused typing.
 */
public interface EditTextChangeListener {

    public void OnEditTextChanged(String text);
}

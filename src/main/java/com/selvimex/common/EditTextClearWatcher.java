/*
 * Wires an EditText to its clear button through one shared instance. Both public entry points go
 * through bind, and clearEditTextWithButton always allows clearing. bind sets the button's
 * visibility once, then again after every text change. A tap on the button empties the text, and
 * the watcher then hides the button.
 */
package com.selvimex.common;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Pairs an input with its clear button: the button shows while the input holds text and empties
 * it when tapped.
 */
public class EditTextClearWatcher {

    /**
     * The instance holds no state, so it can serve any number of inputs; each bind call adds its
     * own listeners.
     */
    private static EditTextClearWatcher instance = new EditTextClearWatcher();

    public static EditTextClearWatcher getInstance() {
        return instance;
    }

    public void clearEditTextWithButton(final EditText editText, final TextView clearButton, Typeface typeface) {
        bind(editText, clearButton, typeface, true);
    }

    /**
     * Date inputs are filled from a picker; the button is offered only when the field may be
     * cleared at all.
     */
    public void clearDateWithButton(final EditText editText, final TextView clearButton, Typeface typeface, boolean isClearable) {
        bind(editText, clearButton, typeface, isClearable);
    }

    private void bind(final EditText editText, final TextView clearButton, Typeface typeface, final boolean isClearable) {
        // A null input or button leaves nothing bound, and no error is raised.
        if (editText == null || clearButton == null)
            return;
        if (typeface != null)
            clearButton.setTypeface(typeface);
        // Sets the starting visibility, since the watcher fires only on later changes and text set
        // before binding would otherwise not be reflected.
        updateButton(editText, clearButton, isClearable);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButton(editText, clearButton, isClearable);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    private void updateButton(EditText editText, TextView clearButton, boolean isClearable) {
        // The button shows only if clearing is allowed, the input is enabled and it holds at least
        // one character. The enabled state is read only here, so disabling the input later does
        // not hide the button until the text changes again.
        boolean show = isClearable && editText.isEnabled() && editText.getText() != null && editText.getText().length() > 0;
        clearButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

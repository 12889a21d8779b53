package com.selvimex.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches an input and reports its text after typing has paused for the given delay, so a lookup
 * runs once per pause instead of once per key. With immediate set, every change is reported at
 * once.
 */
public class EditTextWatcher implements TextWatcher {

    private final EditText editText;
    private final EditTextChangeListener listener;
    private final long delay;
    private final boolean immediate;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            listener.OnEditTextChanged(editText.getText().toString());
        }
    };

    public EditTextWatcher(Activity activity, EditText editText, EditTextChangeListener listener, boolean immediate) {
        this(activity, editText, listener, 0, immediate);
    }

    public EditTextWatcher(Activity activity, EditText editText, EditTextChangeListener listener, long delay, boolean immediate) {
        this.editText = editText;
        this.listener = listener;
        this.delay = delay;
        this.immediate = immediate;
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        handler.removeCallbacks(notifyTask);
        if (immediate)
            notifyTask.run();
        else
            handler.postDelayed(notifyTask, delay);
    }
}

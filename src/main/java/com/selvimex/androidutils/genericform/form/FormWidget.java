package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Base of the generic form widgets: a vertical layout that each widget fills, its label text, its
 * value and the handler told when a toggling value changes.
 */
public abstract class FormWidget {
    protected LinearLayout _layout;
    protected String _displayText;
    protected int _priority;
    protected FormFragment.FormWidgetToggleHandler _handler;

    public FormWidget(Context context, String name) {
        _layout = new LinearLayout(context);
        _layout.setLayoutParams(FormFragment.defaultLayoutParams);
        _layout.setOrientation(LinearLayout.VERTICAL);
        _displayText = name == null ? "" : name;
    }

    public LinearLayout getView() {
        return _layout;
    }

    public void setVisibility(int visibility) {
        _layout.setVisibility(visibility);
    }

    public String getDisplayText() {
        return _displayText;
    }

    public int getPriority() {
        return _priority;
    }

    public String getValue() {
        return "";
    }

    public void setValue(String value) {
    }

    public void setHint(String hint) {
    }

    /**
     * Ids of the widgets the current value switches on; the form definitions carry no toggles.
     */
    public ArrayList<String> getToggledOn() {
        return new ArrayList<>();
    }

    /**
     * Ids of the widgets the current value switches off; the form definitions carry no toggles.
     */
    public ArrayList<String> getToggledOff() {
        return new ArrayList<>();
    }

    public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler) {
        _handler = handler;
    }
}

package com.selvimex.pdi.form;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Base of the inspection form widgets. Each widget builds its views into _layout, which is what
 * the form adds to the page; _displayText is the widget's label. When its value changes a widget
 * calls _handler, and the form then shows the widgets named in getToggledOn and hides those in
 * getToggledOff.
 */
public abstract class FormWidget {
    protected LinearLayout _layout;
    protected String _displayText;
    /** The app's icon font, for the widgets' icon buttons. */
    protected Typeface mTypeface;
    protected int _priority;
    protected FormFragment.FormWidgetToggleHandler _handler;
    protected ArrayList<String> _toggledOn = new ArrayList<>();
    protected ArrayList<String> _toggledOff = new ArrayList<>();

    public FormWidget(Context context, String name) {
        _displayText = name;
        mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        _layout = new LinearLayout(context);
        _layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        _layout.setOrientation(LinearLayout.VERTICAL);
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

    public ArrayList<String> getToggledOn() {
        return _toggledOn;
    }

    public ArrayList<String> getToggledOff() {
        return _toggledOff;
    }

    /** The value the widget holds; a widget that only shows something holds none. */
    public String getValue() {
        return "";
    }

    public void setValue(String value) {
    }

    public void setHint(String hint) {
    }

    public void setToggleHandler(FormFragment.FormWidgetToggleHandler handler) {
        _handler = handler;
    }
}

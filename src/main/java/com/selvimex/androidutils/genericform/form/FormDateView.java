/*
 * Shows a field's stored value read-only, as a bold label above a bordered button whose click does
 * nothing. Unlike FormDate, the index argument is used directly as a list position rather than
 * matched against field ids.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.form.Field;

import java.util.List;

/**
 * Read-only date display Widget
 *
 */
public class FormDateView extends FormWidget {
    protected List<Field> _fieldData;
    protected int _index;
    protected Context _context;
    protected TextView _label;

    public FormDateView(List<Field> fieldData,Context activity,String name,int index) {
        super(activity, name);
        _context=activity;
        _fieldData=fieldData;
        // Used as a position in fieldData, so it must be within the list's bounds.
        _index=index;


        _label=new TextView(_context);


       _label.setText(getDisplayText());
        // Uses the shared FormFragment.defaultLayoutParams instead of creating its own.
        _label.setLayoutParams(FormFragment.defaultLayoutParams);
        _label.setTypeface(null, Typeface.BOLD);
        _label.setPadding(10,10,10,10);
        _label.setTextSize(18f);


        Button myButton = new Button(_context);
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 75);
        layoutParams.setMargins(10, 10, 10, 10);
        myButton.setLayoutParams(layoutParams);
        myButton.setBackground(_context.getResources().getDrawable(R.drawable.background_border));

        // The value is set once; later changes to the Field are not reflected on the button.
        myButton.setText(_fieldData.get(_index).getValue());
        myButton.setPadding(15, 15, 5, 15);


        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        _layout.addView(_label);
        _layout.addView(myButton);
    }

}

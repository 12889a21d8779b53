package com.selvimex.pdi.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragmentOld;

/**
 * Field group spinner of the form screen. Unlike a plain Spinner it reports a selection even when
 * the position picked is the one already selected, so the screen can refresh its questions.
 */
public class MySpinner extends Spinner {
    private FormDefinitionFragment fragment;
    private FormDefinitionFragmentOld fragmentOld;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(FormDefinitionFragment fragment) {
        this.fragment = fragment;
    }

    public void setFragmentOld(FormDefinitionFragmentOld fragmentOld) {
        this.fragmentOld = fragmentOld;
    }

    @Override
    public void setSelection(int position) {
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        if (same && getOnItemSelectedListener() != null && (fragment != null || fragmentOld != null)) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}

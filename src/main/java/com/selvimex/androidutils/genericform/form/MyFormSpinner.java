/*
 * Spinner that, once linked to a VOCFormFragment with a counter view, copies each setSelection
 * position into the fragment's current question and shows the position as "n of total".
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.selvimex.androidutils.genericform.VOCFormFragment;

/**
 * The question picker of a form page; picking a question moves the page's question counter.
 */
public class MyFormSpinner extends AppCompatSpinner {
    private VOCFormFragment fragment;

    public MyFormSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(VOCFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setSelection(int position) {
        // Counts from 1 and clamps the total to at least 1, e.g. position 0 with totalQuestions 0
        // reads "1 of 1".
        super.setSelection(position);
        // Before setFragment, or while the counter view is null, it behaves as a plain spinner.
        if (fragment != null && fragment.tvSpinner != null) {
            fragment.currQuestion = position;
            fragment.tvSpinner.setText((position + 1) + " of " + Math.max(fragment.totalQuestions, 1));
        }
    }
}

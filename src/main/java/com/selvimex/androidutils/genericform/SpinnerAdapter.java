package com.selvimex.androidutils.genericform;

import android.content.Context;

/**
 * The question list of a form without section groups.
 */
public class SpinnerAdapter extends FormSpinnerAdapter {

    public SpinnerAdapter(Context context, String[] questions, String[] errorFlags) {
        super(context, questions, errorFlags);
    }
}

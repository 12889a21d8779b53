/*
 * Declares the callbacks for an attributes task: a start signal, and a completion call carrying
 * the parsed response plus the spinner and label to update.
 */
package com.selvimex.productinformation.asynctask;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.domain.MizeResponse;

public class ProdInfoAttrListener {
    public interface InBoxAttributesListener {

        void onAttributesTaskStarted();

        void onAttributesTaskCompleted(MizeResponse mizeDomain, ProgressBar mSpinner, TextView mLabel, String imgM_FileID, String imgC_Url, String categ);

    }
}

package com.attributes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

/**
 * Loads the entity definition for one count tile and returns it with that tile's spinner and
 * label, so the listener can go on with the count request for the same tile.
 */
public class InBoxAttributes {

    private final InBoxAttributesListener listener;

    public InBoxAttributes(InBoxAttributesListener listener) {
        this.listener = listener;
    }

    public void getAttributes(Activity context, final Bundle bundle, final ProgressBar progressBar, final TextView textView) {
        new CountAttributes(context, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                listener.onAttributesTaskStarted();
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                listener.onAttributesTaskCompleted(result, progressBar, textView, bundle.getString("entityName"),
                        bundle.getString("attributeName"), bundle.getString("prodSerialNum"));
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }
        }, true).execute();
    }
}

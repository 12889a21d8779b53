/*
 * Starts a background entity-definition fetch through CountAttributes and relays its start and its
 * result to an AttributesListener; progress updates are dropped. The progress flag is fixed at
 * construction: the one-argument constructor copies CommonUtilities' hideProgressBar at that
 * moment, so later changes to that flag don't affect an instance that already exists.
 */
package com.attributes;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;

/**
 * Loads the entity definition named by the bundle's "entityName" and hands the response to the
 * listener.
 */
public class Attributes {

    private final AttributesListener listener;
    private final boolean hideProgress;

    public Attributes(AttributesListener listener) {
        this(listener, CommonUtilities.getInstance().hideProgressBar);
    }

    public Attributes(AttributesListener listener, boolean hideProgress) {
        this.listener = listener;
        this.hideProgress = hideProgress;
    }

    public void getAttributes(Activity context, Bundle bundle) {
        new CountAttributes(context, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                listener.onAttributesTaskStarted();
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                listener.onAttributesTaskCompleted(result);
            }

            // Progress is not forwarded, since AttributesListener has no progress callback.
            @Override
            public void OnTaskInProgress(int progress) {
            }
        }, hideProgress).execute();
    }
}

/*
 * Starts a relation-reference task and relays its start and completion callbacks to the supplied
 * BEReferenceListener. getBEReference creates a new BEReferenceAsyncTaskManager with this object
 * as its task listener and executes it; progress reports are ignored.
 */
package com.selvimex.businessentity;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class RetrieveBEReference implements AsyncTaskListener {

    BEReferenceListener beReferenceListener;

    public RetrieveBEReference(BEReferenceListener beReferenceListener) {
        this.beReferenceListener = beReferenceListener;
    }

    public void getBEReference(Activity activity, Bundle bundle) {
        BEReferenceAsyncTaskManager asyncTaskManager = new BEReferenceAsyncTaskManager(activity, bundle, this);
        asyncTaskManager.execute();

    }
    @Override
    public void OnTaskStarted() {
        beReferenceListener.onBEReferenceTaskStarted();

    }

    @Override
    public void OnTaskCompleted(MizeResponse result) {
        // The result is passed on unchanged, including null when the task failed.
        beReferenceListener.onBEReferenceTaskCompleted(result);
    }

    @Override
    public void OnTaskInProgress(int progress) {

    }
}

package com.selvimex.common;

import android.app.ProgressDialog;

import com.selvimex.domain.MizeResponse;

/**
 * Task callbacks that also hand over the task's progress dialog, so the caller decides when to
 * dismiss it.
 */
public interface ProgressAsyncTaskListener {

    public void OnTaskStarted();

    public void OnTaskInProgress(int progress);

    public void OnTaskCompleted(MizeResponse mizeResponse, ProgressDialog progressDialog);
}

/*
 * Starts a DateAsynTaskManager with itself as the AsyncTaskListener and forwards the finished
 * MizeResponse to the RetreiveDateFormatListener given at construction. The start and progress
 * callbacks do nothing. Each getDateFormat call creates and executes a new task.
 */
package com.selvimex.dateformat;

import android.app.Activity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class RetreiveDateFormat implements AsyncTaskListener {
    RetreiveDateFormatListener dateListener;

    public RetreiveDateFormat(RetreiveDateFormatListener dateListener) {
        this.dateListener = dateListener;
    }



    public void getDateFormat(Activity context) {
        new DateAsynTaskManager(context, null, this).execute();
    }

    public void getDateFormat(Activity context, boolean hideProgress) {
        new DateAsynTaskManager(context, null, this,hideProgress).execute();
    }

    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskInProgress(int percentageCompleted) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse response) {
        // The response is null when the background lookup threw an exception.
        dateListener.OnDateFormatTaskCompleted(response);
    }
}

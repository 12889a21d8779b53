package com.selvimex.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormEntityRequest;
import com.selvimex.domain.inspection.InspectionForm;

import java.util.concurrent.Executor;

/**
 * Base of the service tasks that report back by broadcast: a subclass does its call in
 * doInBackground(), fills mSuccess and mReturnString, and sets sCompletedIntent in
 * onPostExecute(); that intent is then sent to the app's receivers. The context and the
 * completion intent are shared by all tasks, as the subclasses address them through the class.
 */
public abstract class MizeAsyncTask extends AsyncTask<Void, Void, Void> {

    public static final Executor THREAD_POOL = AsyncTaskManager.THREAD_POOL;

    protected static Context sListener;
    protected static Intent sCompletedIntent;
    protected ProgressDialog progress;
    protected MizeResponse mizeDomain;
    protected boolean mSuccess;
    protected String mReturnString;
    protected String mParam;
    protected int mParamInt;
    protected Bitmap mParamBitmap;
    protected Bundle mParameters;
    protected String mType;
    protected InspectionForm[] mForm;
    protected FormEntityRequest entities;
    protected final Gson gson = new Gson();

    protected abstract Void doInBackground();

    protected void onPostExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return doInBackground();
    }

    @Override
    protected void onPostExecute(Void result) {
        onPostExecute();
        if (sCompletedIntent != null && sListener != null) {
            sCompletedIntent.setPackage(sListener.getPackageName());
            sListener.sendBroadcast(sCompletedIntent);
        }
        sCompletedIntent = null;
    }

    /**
     * Sets and returns mSuccess: true when the response status is SUCCESS. On a failure the
     * response meta goes to mReturnString, where the receivers read the server's messages.
     */
    protected boolean checkForSuccess() {
        mSuccess = mizeDomain != null && mizeDomain.getMeta() != null
                && "SUCCESS".equalsIgnoreCase(mizeDomain.getMeta().getStatus());
        if (!mSuccess && mizeDomain != null) {
            mReturnString = gson.toJson(mizeDomain.getMeta());
        }
        return mSuccess;
    }
}

/*
 * Fetches the brand list from the PDI manager supplied by PdiFactory. The bundle is not read;
 * onPreExecute only defers to the base class.
 */
package com.selvimex.support.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.PdiFactory;

public class SupportBrandsAsyncTaskPost extends AsyncTaskManager {

    public SupportBrandsAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

       // Any exception thrown by getBrands is not caught in this method.
       return PdiFactory.getMZPDIManager().getBrands();
    }
}

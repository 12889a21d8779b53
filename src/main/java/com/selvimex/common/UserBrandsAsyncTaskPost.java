/*
 * Fetches the brand list off the main thread: doInBackground asks the PDI manager from PdiFactory
 * for getBrands and returns its MizeResponse, which onPostExecute passes unchanged to
 * AsyncTaskManager's own handling.
 */
package com.selvimex.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.PdiFactory;

public class UserBrandsAsyncTaskPost extends AsyncTaskManager {


    public UserBrandsAsyncTaskPost(AppCompatActivity activity, Bundle inBundle, AsyncTaskListener listener) {
        super(activity, inBundle, listener);
    }

    /**
     * Adds nothing to the superclass preparation.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        return PdiFactory.getMZPDIManager().getBrands();
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);

    }

}

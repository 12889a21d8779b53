/*
 * Runs a brands lookup on the background thread through the manager returned by
 * PdiFactory.getMZPDIManager(), then leaves the result to AsyncTaskManager's own post-execute
 * handling.
 */
package com.selvimex.knowledgecenter.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.PdiFactory;

public class KCBrandsAsyncTaskPost extends AsyncTaskManager {
    public KCBrandsAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        // The MizeResponse is returned unchanged, and this task reads no bundle values.
        return PdiFactory.getMZPDIManager().getBrands();
    }

    @Override
    public void onPostExecute(final MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);

    }
}

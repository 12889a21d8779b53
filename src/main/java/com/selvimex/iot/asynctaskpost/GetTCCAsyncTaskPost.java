package com.selvimex.iot.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.iot.common.AppState;

/**
 * Sends the control box activation form to the TCC store; the reply page is the response's item.
 */
public class GetTCCAsyncTaskPost extends AsyncTaskManager {

    public GetTCCAsyncTaskPost(Activity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        return IotFormPost.post(AppState.tcc_istore_url, bundle, "cf", "acctnum", "userval", "serialNumber", "issuedByEmail", "isMizeAdminUser", "ticket");
    }
}

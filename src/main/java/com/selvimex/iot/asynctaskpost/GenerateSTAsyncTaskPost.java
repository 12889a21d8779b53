package com.selvimex.iot.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;

/**
 * Asks the ticket-granting ticket URL ("location") for a service ticket for "service"; the
 * ticket is the response's one item.
 */
public class GenerateSTAsyncTaskPost extends AsyncTaskManager {

    public GenerateSTAsyncTaskPost(Activity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        return IotFormPost.post(bundle.getString("location"), bundle, "service");
    }
}

/*
 * Sends the serialised feedback form to the server off the main thread and turns the reply into a
 * MizeResponse. The JSON comes from the bundle key "FEEDBACK_FORM" that FeedbackFormActivity
 * fills, and the result goes back through onPostExecute.
 */
package com.selvimex.androidutils.feedbackform;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class FeedbackFormAsyncTaskPost extends AsyncTaskManager {

    public FeedbackFormAsyncTaskPost(Activity activity, Bundle args,
                                     AsyncTaskListener listener) {
        super(activity, args, listener);
    }


    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse response = null;
        // When the key is missing, no request is made and null is returned.
        String feedbackFormJsonStr = bundle.getString("FEEDBACK_FORM");
        String endPoint = "/userFeedback";
        String serviceMethod = "POST";
        JSONParser<Object> parser;

        if (feedbackFormJsonStr != null) {
            try {

                // The form JSON is sent as the body of a POST to "/userFeedback". The third
                // argument is null.
                MZNetworkResponse httpResponse = ServiceManager.getInstance().getNetworkResponse(endPoint, serviceMethod, null, feedbackFormJsonStr);
                parser = new JSONParser<>();

                response = parser.covertJsonToDomain(httpResponse.getData());
            } catch (JsonSyntaxException e1) {
                // Both a parse failure and any other error are only printed, so the caller
                // receives null and the activity's listener shows nothing.
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        // Only delegates to AsyncTaskManager, which was given the listener in the constructor.
        super.onPostExecute(result);
    }
}

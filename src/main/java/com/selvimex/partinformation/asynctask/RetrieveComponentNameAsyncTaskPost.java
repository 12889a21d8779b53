/*
 * POSTs the JSON string stored under PARTSERIAL_SAVE to the URL under SERVICEURL and returns the
 * response parsed by JSONParser. The body, the keys and the handling match
 * PartInfoSaveAsyncTaskPost exactly.
 */
package com.selvimex.partinformation.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class RetrieveComponentNameAsyncTaskPost extends AsyncTaskManager {


    public RetrieveComponentNameAsyncTaskPost(final AppCompatActivity fragActivity, final Bundle bundle,
                                              final AsyncTaskListener sListener) {
        super(fragActivity, bundle, sListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZNetworkResponse networkResponse;
        String new_part_saveReq = bundle.getString("PARTSERIAL_SAVE");
        // Without a body no request is sent and the task result is null.
        if( new_part_saveReq != null){
            try {
                networkResponse = ServiceManager.getInstance().getNetworkResponse(bundle.getString("SERVICEURL"),"POST",null,new_part_saveReq);
                JSONParser<Object> jsonParser = new JSONParser<Object>();
                // Exceptions from the request, from a null network response or from parsing are
                // printed, and the method falls through to return null.
                return jsonParser.covertJsonToDomain(networkResponse.getData());

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;


    }
    /**
     * Adds nothing to the base class's handling of the result.
     */
    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }
}

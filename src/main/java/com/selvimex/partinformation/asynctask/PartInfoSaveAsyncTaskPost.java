/*
 * Sends a part-save request in the background. It POSTs a prebuilt JSON body from the bundle to
 * the bundle's service URL and returns the response parsed by JSONParser as the task's
 * MizeResponse.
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

public class PartInfoSaveAsyncTaskPost extends AsyncTaskManager {


    public PartInfoSaveAsyncTaskPost(final AppCompatActivity fragActivity, final Bundle bundle,
                                     final AsyncTaskListener sListener) {
        super(fragActivity, bundle, sListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZNetworkResponse networkResponse;
        // The body must already be a serialized JSON string under PARTSERIAL_SAVE. The URL is read
        // from SERVICEURL in upper case, unlike the serviceURL key used by the GET tasks.
        String new_part_saveReq = bundle.getString("PARTSERIAL_SAVE");
        if( new_part_saveReq != null){
            try {

                   networkResponse = ServiceManager.getInstance().getNetworkResponse(bundle.getString("SERVICEURL"),"POST",null,new_part_saveReq);
                   JSONParser<Object> jsonParser = new JSONParser<Object>();
                // Any exception, including one from a null network response, is printed and ends
                // with a null result.
                return jsonParser.covertJsonToDomain(networkResponse.getData());

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;


    }
    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);

    }
}

/*
 * Sends a request through the ServiceManager singleton, parses the returned data into a
 * MizeResponse and normalizes the status in its meta block. The two overloads differ only in the
 * body they send: a post string, or a StringEntity passed along with a null post string. Any
 * exception thrown by the network call, the parsing or a null network response is logged and
 * turned into a null return, so callers never see it.
 */
package com.selvimex.syncengine;

import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ServiceHandler {

    /**
     * The result is the parsed response. When it has meta, its status is either left as received
     * or overwritten with "FAILURE". A response without meta is returned untouched.
     */
    public MizeResponse processServiceRequest(String subUrl, String requestType,
                                              Map<String, String> params, String postString) {
        MizeResponse mzResponse=null;
        try {
            MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(subUrl, requestType, params, postString);

            JSONParser<MizeResponse> parser = new JSONParser<MizeResponse>();
            Log.i("ServiceHandler", "Calling");
             mzResponse = parser.covertJsonToDomain(mzNetworkResponse.getData());

            if (mzResponse != null && mzResponse.getMeta() != null) {
                Gson gson = new Gson();
                // The comparison ignores case, so "success" passes and keeps its original
                // spelling. A null status or something like "ERROR" becomes "FAILURE".
                if (mzResponse.getMeta().getStatus() == null || !mzResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    mzResponse.getMeta().setStatus("FAILURE");
                } else {
                    if (mzResponse.getItems() != null && !mzResponse.getItems().isEmpty()) {
                        // Only the first item is logged.
                        String jsonString = gson.toJson(mzResponse.getItems().get(0));
                        Log.i("ServiceHandler", "jsonString: " + jsonString);
                    }
                }
            }
        } catch (Exception e)
        {
            // Appending "" turns a null exception message into the text "null" in the log.
            Log.e("Exception", e.getMessage() + "");
            return null;
        }
        return mzResponse;
    }

    /**
     * Same contract as the post-string overload, but the failing meta is also logged.
     */
    public MizeResponse processServiceRequest(String subUrl, String requestType,
                                              Map<String, String> params, StringEntity strEntity) {
        MizeResponse mzResponse=null;
        try {
            MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(subUrl, requestType, params, null, strEntity);

            JSONParser<MizeResponse> parser = new JSONParser<MizeResponse>();
            Log.i("ServiceHandler", "Calling");
            mzResponse = parser.covertJsonToDomain(mzNetworkResponse.getData());

            if (mzResponse != null && mzResponse.getMeta() != null) {
                Gson gson = new Gson();
                if (mzResponse.getMeta().getStatus() == null || !mzResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // The meta is logged before its status is overwritten, so the log keeps the
                    // status the server sent.
                    Log.i("ServiceHandler", "failedString: " + gson.toJson(mzResponse.getMeta()));
                    mzResponse.getMeta().setStatus("FAILURE");
                } else {
                    if (mzResponse.getItems() != null && !mzResponse.getItems().isEmpty()) {
                        String jsonString = gson.toJson(mzResponse.getItems().get(0));
                        Log.i("ServiceHandler", "jsonString: " + jsonString);
                    }
                }
            }
        } catch (Exception e)
        {
            Log.e("Exception", e.getMessage() + "");
            return null;
        }
        return mzResponse;
    }

}

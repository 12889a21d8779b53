/*
 * Fetches, in the background, the knowledge content linked to a brand, category and model, and
 * parses the JSON body into a MizeResponse. The Bundle and listener are held by AsyncTaskManager,
 * which this class extends.
 */
package com.selvimex.partscatalog.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class GetKnowledgeInfoAsyncTaskPost extends AsyncTaskManager {


    /*
    * creates an Async Call
    * @context
    * @bundle
    * @asyncTaskListener
    * */
    public GetKnowledgeInfoAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);
    }

    /*
    * This method is responsible for performing network activity on a separate thread.
    * */
    @Override
    protected MizeResponse doInBackground(Void... voids) {

        if (null != bundle) {

            JSONParser<MizeResponse> jsonParser;
            // All three keys must be present; otherwise no request is sent and null is returned.
            if (bundle.containsKey("BRAND_CODE") && bundle.containsKey("CATEGORY_CODE") && bundle.containsKey("MODEL")) {

                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("brandCode", bundle.getString("BRAND_CODE"));
                    params.put("categoryCode", bundle.getString("CATEGORY_CODE"));
                    params.put("model", bundle.getString("MODEL"));
                    // Sent as GET query parameters; a key present with a null value still puts
                    // null in the map.
                    MZNetworkResponse responsePost = ServiceManager.getInstance().getNetworkResponse("/knowledge/admin/linked", "GET",
                            params, null);
                    jsonParser = new JSONParser<>();
                    return jsonParser.covertJsonToDomain(responsePost.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }
        return null;
    }

}

/*
 * Runs a paged search for service plans in the background. doInBackground takes a prepared request
 * body from the bundle key SERVICE_PLAN_LIST and POSTs it to /generic/searchResults with paging
 * query parameters. It then parses the reply into a MizeResponse that is returned to
 * onPostExecute.
 */
package com.selvimex.serviceplan.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class ServicePlanListAsyncTaskPost extends AsyncTaskManager {

    public ServicePlanListAsyncTaskPost(AppCompatActivity activityInstance, Bundle data,
                                        AsyncTaskListener listener) {
        super(activityInstance, data, listener);
    }
    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse mizeResponse=null;
        String postData= bundle.getString("SERVICE_PLAN_LIST");
        Map<String,String> queryParams=new HashMap<String,String>();
        // Paging is fixed to page index 0 with a page size of 10, so a caller cannot ask this task
        // for later pages.
        queryParams.put("pageIndex", "0");
        queryParams.put("pageSize", "10");
        // Without a request body nothing is sent, and null is returned.
        if(postData!=null){
            try {
                MZNetworkResponse response=ServiceManager.getInstance().getNetworkResponse(
                        "/generic/searchResults", "POST", queryParams, postData);
                mizeResponse=new JSONParser<ServicePlan>().covertJsonToDomain(response.getData());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }


}

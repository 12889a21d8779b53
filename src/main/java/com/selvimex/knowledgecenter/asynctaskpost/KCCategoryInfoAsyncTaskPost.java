/*
 * Posts the bundle's subcategory names as the request body to /product/category/info, then
 * converts the response data into a MizeResponse with JSONParser and hands it to
 * AsyncTaskManager's post-execute handling.
 */
package com.selvimex.knowledgecenter.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.apache.http.entity.StringEntity;

public class KCCategoryInfoAsyncTaskPost extends AsyncTaskManager {
    public KCCategoryInfoAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MZNetworkResponse mzNetworkResponse=null;
        String subcategorynames=bundle.getString("subcategorynames");
        // Without a "subcategorynames" value no request is made and the task yields null.
        if(subcategorynames!=null){
            try {
                StringEntity data = null;
                // The string is sent exactly as given, encoded as UTF-8, with no wrapping or
                // escaping here.
                data = new StringEntity(subcategorynames, "UTF-8");
                mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/product/category/info", "POST", null, null,data);

                return new JSONParser<>().covertJsonToDomain(mzNetworkResponse.getData());
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }
}

/*
 * Fetches a product name with a GET request. The model, brand code and category code come from the
 * bundle. The endpoint comes from the "GET_PRODUCT_NAME" service property. The reply is parsed
 * into a MizeResponse. The method returns null when the bundle or any of the three values is
 * missing, the properties or endpoint are absent, or the request or parsing throws.
 */
package com.selvimex.pdi.web;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class InspProductNameAsyncTaskPost extends AsyncTaskManager {

    public InspProductNameAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        //get the data
        if (bundle != null) {

            // The bundle keys are the same dotted names sent as query parameters, e.g.
            // "brand.code".
            String model = bundle.getString("model");
            String brandCode = bundle.getString("brand.code");
            String categoryCode = bundle.getString("productCategory.categoryCode");

            // All three values must be present; a single null means no request.
            if (model != null && brandCode != null && categoryCode != null) {
                try {

                    String apiEndPoint;

                    // Service properties must be loaded before this task runs, or it quietly
                    // returns null.
                    if (InspectionSpecs.getInstance().insp_service_properties != null) {
                        apiEndPoint = InspectionSpecs.getInstance().insp_service_properties.getProperty("GET_PRODUCT_NAME");

                        if (apiEndPoint != null) {
                            // The parameters are read from the bundle again rather than from the
                            // checked locals, but they are the same values.
                            Map<String, String> queryParams = new HashMap<>();
                            queryParams.put("model", bundle.getString("model"));
                            queryParams.put("brand.code", bundle.getString("brand.code"));
                            queryParams.put("productCategory.categoryCode", bundle.getString("productCategory.categoryCode"));

                            // A GET with query parameters and no body, unlike the POST tasks in
                            // this package.
                            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(apiEndPoint, "GET", queryParams, null);
                            JSONParser parser = new JSONParser();
                            return parser.covertJsonToDomain(response.getData());
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Every failure path ends here, as the catch blocks only print stack traces.
        return null;
    }
}

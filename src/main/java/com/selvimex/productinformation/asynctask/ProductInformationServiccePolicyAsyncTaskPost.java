/*
 * Posts a serialised registration object to a product endpoint chosen by two conditions: whether
 * the "FEATURE_TRIMBLE_CLIENT" feature is included for this client, and whether the search
 * activity has its service properties loaded. When the properties are available, the path comes
 * from registration_services.properties, with a hard-coded default if the key is absent. Otherwise
 * the default path is used directly. The reply is parsed into a MizeResponse, and a missing body
 * or a JSON parse failure gives null.
 */
package com.selvimex.productinformation.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Properties;

public class ProductInformationServiccePolicyAsyncTaskPost extends AsyncTaskManager {

    public ProductInformationServiccePolicyAsyncTaskPost(AppCompatActivity sListener,Bundle mBundle,AsyncTaskListener listener) {
        super(sListener, mBundle,listener);
    }


    @Override
    protected MizeResponse doInBackground(Void... voids) {
        // The "registrationObj" entry is sent as the raw POST body; without it no request is made.
        String postString=bundle.getString("registrationObj");
        if (postString!= null) {
            String  productWarrantyUrl = null;
            try {
                // Both the activity instance and its properties must exist before the configured
                // path is used.
                if (ProductInformationSearchActivity.getInstance() != null
                        && ProductInformationSearchActivity.getInstance().prod_info_service_properties != null) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(context,
                            "FEATURE_TRIMBLE_CLIENT")) {
                        Properties mProdInfoServiceProp = CommonUtilities.getInstance().getServiceProperties(context,
                                "registration_services.properties");
                        String mProdInfoUrl = mProdInfoServiceProp.getProperty("retrieving.product.details.trimble");
                        // If the flagged client's property key is missing, the path falls back to
                        // "/product/registrationDetails1".
                        if (mProdInfoUrl != null) {
                            productWarrantyUrl = mProdInfoUrl;
                        } else {
                            productWarrantyUrl = "/product/registrationDetails1";
                        }

                    } else {
                        Properties mProdInfoServiceProp = CommonUtilities.getInstance().getServiceProperties(context,
                                "registration_services.properties");
                        String mProdInfoUrl = mProdInfoServiceProp.getProperty("retrieving.product.serial.info");
                        // Other clients read "retrieving.product.serial.info" and fall back to
                        // "/product/serial/info".
                        if (mProdInfoUrl != null) {
                            productWarrantyUrl = mProdInfoUrl;
                        } else {
                            productWarrantyUrl = "/product/serial/info";
                        }
                    }


                } else {
                    // Without loaded properties, the same feature check picks between the two
                    // default paths, so the result matches the property route whenever the keys
                    // are absent.
                    if (AccessControlManager.getInstance().isFeatureIncluded(context,
                            "FEATURE_TRIMBLE_CLIENT")) {
                        productWarrantyUrl = "/product/registrationDetails1";
                    } else {
                        productWarrantyUrl = "/product/serial/info";
                    }
                }
                // The request carries no query map; everything goes in the body.
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(productWarrantyUrl, "POST",
                        null, postString);
                JSONParser<?> jsonParser = new JSONParser<>();
                return jsonParser.covertJsonToDomain(response.getData());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;

    }
}

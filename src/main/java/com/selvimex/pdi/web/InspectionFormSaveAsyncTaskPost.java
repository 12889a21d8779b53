/*
 * Saves an inspection form by posting its JSON, taken from the bundle, to the
 * "INSPECTION_FORM_SAVE" endpoint. The reply is parsed into a MizeResponse. For the "lp" client
 * the text is re-decoded from ISO-8859-1 bytes as UTF-8 first. The method returns null on a
 * missing body, a missing endpoint, or any exception.
 */
package com.selvimex.pdi.web;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class InspectionFormSaveAsyncTaskPost extends AsyncTaskManager {


    public InspectionFormSaveAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }


    /**
     * Passes hideProgress on to AsyncTaskManager, for saves that should run without a progress
     * dialog.
     */
    public InspectionFormSaveAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        super(context, bundle, listener, hideProgress);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        // The form arrives already serialized under "INSPECTION_FORM_OBJ"; a missing value means
        // no request and a null result.
        String inspectionFormData = bundle.getString("INSPECTION_FORM_OBJ");

        if (inspectionFormData != null) {
            try {

                if (Utils.getInstance().isAClient("lp")) {
                    // Undoes UTF-8 text read as Latin-1. For example, "é" encoded as UTF-8 is the
                    // bytes C3 A9, which Latin-1 shows as "Ã©"; those bytes decoded as UTF-8 give
                    // "é" again. Characters above U+00FF cannot be encoded in Latin-1 and become
                    // '?'.
                    byte[] stringBytes = inspectionFormData.getBytes("ISO-8859-1");
                    inspectionFormData = new String(stringBytes, "UTF-8");
                }

                // insp_service_properties is not null-checked here. If it is null, the
                // NullPointerException is caught below and null is returned.
                String apiEndPoint = InspectionSpecs.getInstance().insp_service_properties.getProperty("INSPECTION_FORM_SAVE");

                if(apiEndPoint != null) {

                    // The form JSON is sent as the POST body with no query parameters.
                    MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(apiEndPoint, "POST", null, inspectionFormData);
                    JSONParser parser = new JSONParser();
                    return parser.covertJsonToDomain(response.getData());

                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

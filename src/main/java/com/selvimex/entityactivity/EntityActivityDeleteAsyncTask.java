/*
 * Background task that posts a delete request for an entity activity item. When ACTIVITY_TYPE is
 * COMMENT it uses the comment-delete URL from EntityActivityHandler's properties, and for any
 * other type it uses the attachment-delete URL. The bundle's "postString" is encoded through
 * CommonUtilities and sent as the POST body, and the reply is parsed into a MizeResponse. It
 * relies on the properties that EntityActivityHandler.deleteEntityActivity loads before starting
 * it. A null bundle, an unconfigured URL or any exception makes the result null.
 */
package com.selvimex.entityactivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class EntityActivityDeleteAsyncTask  extends AsyncTaskManager {

    public EntityActivityDeleteAsyncTask(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    public EntityActivityDeleteAsyncTask(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        super(context, bundle, listener, hideProgress);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {

        MizeResponse res = null;
        try {
            if(bundle != null ) {
                String access_url = null;
                // The match ignores case, so "comment" counts too. A missing key or a null value
                // falls through to the attachment URL.
                if(bundle.containsKey("ACTIVITY_TYPE") && bundle.getString("ACTIVITY_TYPE") != null && bundle.getString("ACTIVITY_TYPE").equalsIgnoreCase("COMMENT")){
                    if(EntityActivityHandler.getInstance().entityActivityProperties.getProperty("activity_comment_delete") !=null) {
                        access_url = EntityActivityHandler.getInstance().entityActivityProperties.getProperty("activity_comment_delete");
                    }
                } else {
                    if(EntityActivityHandler.getInstance().entityActivityProperties.getProperty("activity_attachment_delete") !=null) {
                        access_url = EntityActivityHandler.getInstance().entityActivityProperties.getProperty("activity_attachment_delete");
                    }
                }

                String postString = bundle.getString("postString");
                String encode = CommonUtilities.getInstance().getEncodedJson(postString);

                // Without a configured URL no request is sent and res stays null.
                if(access_url !=null) {
                    MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(access_url, "POST", null, encode);

                    // A malformed reply throws JsonSyntaxException, which is caught below and
                    // leaves res null.
                    res = new JSONParser<>().covertJsonToDomain(response.getData());
                }
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Callers must handle a null result, which is returned on every failure path.
        return res;
    }
}

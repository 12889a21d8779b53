/*
 * Posts a cart payload to a service in the background and parses the reply into a MizeResponse,
 * which becomes the task's result. The request body comes from the bundle key CART_SAVE and the
 * endpoint from SERVICEURL.
 */
package com.selvimex.androidutils.cart;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class CartSaveAsyncTaskPost extends AsyncTaskManager
{
    public CartSaveAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context,bundle,listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MZNetworkResponse response=null;
        MizeResponse item=null;

        String jsonString = bundle.getString("CART_SAVE");
        // Without a body, no request is sent and the result is null.
        if(jsonString==null)
            return null;

        // A failed request, a null response or a parse error is only logged by the catch blocks
        // below, which leaves item null.
        try
        {
            String serviceURL=this.bundle.getString("SERVICEURL");
            response = ServiceManager.getInstance().getNetworkResponse(serviceURL,
                    "POST", null, jsonString);
            JSONParser parser=new JSONParser<PickList>();
            item = parser.covertJsonToDomain(response.getData());
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return item;
    }

    @Override
    public void onPostExecute(MizeResponse result)
    {
        // Only the base class handling runs, since this override adds nothing of its own.
        super.onPostExecute(result);

    }
}

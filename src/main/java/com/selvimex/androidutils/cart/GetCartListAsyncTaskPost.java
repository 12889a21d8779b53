/*
 * Fetches the cart with a GET request in the background and passes the parsed MizeResponse to the
 * listener. It also toggles an optional progress bar and an optional count badge. onPreExecute
 * reads CART_SERVICE_URL from the bundle. If that key is absent, serviceURL stays null, the
 * spinner is never shown and doInBackground returns null without making a request. onPostExecute
 * always hides the spinner, shows the badge and calls the listener, even when the result is null.
 */
package com.selvimex.androidutils.cart;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class GetCartListAsyncTaskPost extends  AsyncTaskManager
{

    Bundle bundle;
    AppCompatActivity context;
    public AsyncTaskListener listener;
    /**
     * Set only in onPreExecute; null here means no request is made.
     */
    String serviceURL=null;

    ProgressBar progressBar;
    TextView countView;


    public GetCartListAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, TextView countView, ProgressBar progressBar ) {
        super(context,bundle,listener);
        this.bundle=bundle;
        this.context=context;
        this.listener=listener;
        this.progressBar=progressBar;
        this.countView=countView;
    }

    @Override
    public void onPostExecute(MizeResponse result)
    {
        if (progressBar != null) // a screen with no cart badge (or none built yet) hands none
            progressBar.setVisibility(View.GONE);
        if (countView != null)
            countView.setVisibility(View.VISIBLE);
        // Receives null when the URL was missing or when the request or parse failed, so the
        // listener must handle null.
        listener.OnTaskCompleted(result);
    }

    @Override
    protected void onPreExecute()
    {
        // onPreExecute runs on the UI thread before doInBackground starts, so serviceURL is set
        // before the background thread reads it.
        if(this.bundle!=null && this.bundle.getString("CART_SERVICE_URL")!=null)
        {
            this.serviceURL=bundle.getString("CART_SERVICE_URL");
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            if (countView != null)
                countView.setVisibility(View.GONE);
        }
    }

    @Override
    protected MizeResponse doInBackground(Void... params)
    {
        MZNetworkResponse response=null;
        MizeResponse item=null;
        if(this.serviceURL==null)
            return null;

        // Errors are only printed, which leaves item null for onPostExecute.
        try
        {
            response = ServiceManager.getInstance().getNetworkResponse(this.serviceURL,
                    "GET", null, null);
            JSONParser parser=new JSONParser<PickList>();
            item= parser.covertJsonToDomain(response.getData());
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
}

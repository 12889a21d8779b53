package com.selvimex.androidutils.placesAPI;

import android.app.Activity;
import android.os.AsyncTask;


/**
 * Reads a places-service URL (place details) and hands the response body, or null when the call
 * fails, to the listener.
 */
public class FetchAddressAsyncTask extends AsyncTask<Void, Void, String> {
    private final String url;
    private final FetchAddressListener listener;

    public FetchAddressAsyncTask(Activity activity, String url, FetchAddressListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return PlacesAutocompleteAdapter.read(url);
    }

    @Override
    protected void onPostExecute(String response) {
        listener.onAddressFetched(response);
    }
}

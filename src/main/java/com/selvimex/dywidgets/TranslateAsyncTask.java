/*
 * Fetches a machine translation of one string from the public Google Translate web endpoint while
 * a non-cancelable spinner is shown, then hands the raw reply to an UpdateListener. The target
 * language comes from the bundle key "locale" and the text from "localeString"; the execute
 * arguments are ignored. onPreExecute shows the dialog on the UI thread, doInBackground builds the
 * GET URL and reads the body through readStream, and onPostExecute reports the result and
 * dismisses the dialog. The result is null unless the server answers 200.
 */
package com.selvimex.dywidgets;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.UpdateListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public
class TranslateAsyncTask extends AsyncTask<String, Void, String> {

    AppCompatActivity mzContext;
    UpdateListener doAsyncTaskListener;
    private ProgressDialog progressDialog;
    Bundle bundle;
    /**
     * Set only on a 200 reply, so it stays null when the request fails or gets another status.
     */
    String server_response;

    public TranslateAsyncTask(AppCompatActivity context, Bundle bundle, UpdateListener doAsyncTaskListener) {
        this.mzContext = context;
        this.bundle = bundle;
        this.doAsyncTaskListener = doAsyncTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(mzContext); //Using Progressdialog so the user knows whats happening
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading pleasewait...");
        progressDialog.setCancelable(false);
        // A dialog shown on a finishing activity can fail to attach a window, so it is skipped
        // then.
        if (!mzContext.isFinishing() && progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
//Using AsyncTask to fetch the data
    protected String doInBackground(String... arg0) {
        String getUrl = null;
        String locale = null;
        String yourLocale = null;
        if (bundle != null) {
            locale = bundle.getString("locale");
            yourLocale = bundle.getString("localeString");

        }
        // If either value is missing, getUrl stays null, the URL constructor rejects the null spec
        // with MalformedURLException, and the result is null. Example: locale "fr" and text "good
        // morning" give a query ending in tl=fr&dt=t&q=good%20morning.
        if (locale != null && yourLocale != null) {
            // The text is URL encoded before it is appended to the query.
            getUrl = "https://translate.googleapis.com/translate_a/single?client=gtx&sl=auto&tl=" + locale + "&dt=t&q=" + Uri.encode(yourLocale);
        }

        URL url = null; //URL object
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(getUrl);

            urlConnection = (HttpURLConnection) url.openConnection(); //Open the connection
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            // Only a 200 reply is read; any other status leaves the result null and the error body
            // unread.
            if (urlConnection.getResponseCode() == 200) {
                server_response = readStream(urlConnection.getInputStream());
                Log.v("Googlrapi_res", server_response);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // The reply is stored in server_response and returned to onPostExecute.
        return server_response;
    }

    /**
     * Lines are appended without separators, so line breaks in the reply are dropped, and bytes
     * are decoded with the platform default charset. An IOException partway through returns what
     * was read so far.
     */
    private String readStream(InputStream is) {

        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The listener runs before the dialog is dismissed and may receive null.
        doAsyncTaskListener.updateFinished(result);
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

/*
 * Fetches the body of one URL on a background thread and returns it as a string, with a modal
 * spinner shown while the request runs. onPreExecute builds and shows the dialog on the UI thread,
 * doInBackground connects and reads the body through readStream only on HTTP 200, and
 * onPostExecute dismisses the dialog. The anonymous subclasses in MultiLandingFragment override
 * onPostExecute, call super first, then use the string. Any exception or non-200 status yields
 * null.
 */
package com.selvimex.components.MultiSpecs;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetJsonAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Stays null unless a 200 response is read, so it is what doInBackground returns on every
     * failure path.
     */
    private String server_response;
    private AppCompatActivity context;
    private ProgressDialog progressDialog;

    public GetJsonAsyncTask(AppCompatActivity _context) {
        context = _context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading please wait...");
        progressDialog.setCancelable(false);
        // No dialog is shown for an activity that is finishing; onPostExecute then finds it not
        // showing and leaves it alone.
        if (!context.isFinishing()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        URL url;
        HttpURLConnection urlConnection = null;
        try {
            // Only the first argument is used; any further strings passed to execute are ignored.
            url = new URL(urls[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();

            // Other status codes leave the body unread and the result null; the connection is
            // still closed in finally.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                server_response = readStream(urlConnection.getInputStream());
                Log.v("CatalogClient", server_response);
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
        return server_response;
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);

        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        //implement in other class extended this asynctask
    }

    public String readStream(InputStream stream) {
        StringBuffer sb = new StringBuffer();
        String line;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            // readLine strips line endings and nothing is added back, so a body of "a\nb" comes
            // back as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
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
        return sb.toString();
    }
}

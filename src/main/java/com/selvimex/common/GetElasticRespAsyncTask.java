/*
 * Performs one authenticated HTTP GET on a background thread and returns the response body as a
 * string, showing an optional spinner on the UI thread meanwhile. onPreExecute builds and shows
 * the dialog unless hideProgress is set. doInBackground opens params[0], adds a Basic
 * Authorization header and reads the body only for status 200. onPostExecute receives that string
 * and here only dismisses the dialog. The result is null on a non-200 status, a malformed URL or
 * an I/O failure.
 */
package com.selvimex.common;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetElasticRespAsyncTask extends AsyncTask<String, Void, String>
{

    private ProgressDialog progressDialog;

    private AppCompatActivity context;

    private boolean hideProgress;

    private String progressMsg;

    /**
     * Reset to null at the start of each doInBackground, so a failed request returns null rather
     * than an earlier body.
     */
    private String server_response;

    public GetElasticRespAsyncTask(final AppCompatActivity context, final boolean hideProg, final String progressMsg)
    {
        this.context = context;
        this.hideProgress = hideProg;
        this.progressMsg = progressMsg;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if (!hideProgress)
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // A null message falls back to the default text, but an empty string is used as given.
            if (progressMsg != null)
            {
                progressDialog.setMessage(progressMsg);
            }
            else
            {
                progressDialog.setMessage("Loading please wait...");
            }
            progressDialog.setCancelable(false);
            // The dialog is shown only while the activity is not finishing, so no window is
            // attached to an activity that is closing.
            if (!context.isFinishing() && progressDialog != null)
            {
                progressDialog.show();
            }
        }
    }

    @Override
    protected String doInBackground(String... params)
    {

        URL url;
        server_response = null;
        HttpURLConnection urlConnection = null;

        try
        {
            // Only params[0] is used, as the full URL, and any further parameters are ignored.
            Log.v("Elastic URL ", "" + params[0]);
            url = new URL(params[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            final int responseCode;

            // The credentials come from the USERNAME and PASSWORD keys of
            // json_user_auth.properties via Utils. getResponseCode then sends the request and
            // waits for the status line.
            urlConnection.setRequestProperty("Authorization", "Basic "
                    + Utils.getBasicAuthenticationEncoding(context, "json_user_auth.properties", "USERNAME", "PASSWORD"));
            responseCode = urlConnection.getResponseCode();

            // Any status other than 200 leaves server_response null, so a 201 or 204 reply also
            // yields null.
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                server_response = readStream(urlConnection.getInputStream());
                Log.v("Elastic Resp", "" + server_response);
            }

        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs after success and after both caught exceptions, so the connection is released
            // on every path that reaches the return.
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
        return server_response;
    }

    @Override
    protected void onPostExecute(String response)
    {
        // progressDialog stays null when hideProgress was set, so this check also covers tasks
        // that never showed a dialog.
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
        super.onPostExecute(response);
    }

    // Converting InputStream to String

    private String readStream(InputStream is)
    {
        BufferedReader in = null;
        StringBuffer sb = new StringBuffer();
        String line = null;
        try
        {
            in = new BufferedReader(new InputStreamReader(is));
            // readLine drops line terminators and nothing re-adds them, so a body of "a\nb" comes
            // back as "ab".
            while ((line = in.readLine()) != null)
            {
                sb.append(line);
            }

        }
        catch (IOException e1)
        {
            e1.printStackTrace();
            // A read failure discards any partial content and returns null, which doInBackground
            // then returns as its result.
            return null;
        }
        finally
        {
            // The reader is closed on every path, which also closes the connection's input stream
            // before disconnect.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}

/*
 * Sends one JSON document to an Elasticsearch URL as a basic-auth POST on a background thread and
 * reports the reply body to an ElasticRespListener. onPreExecute checks connectivity.
 * doInBackground writes postData as UTF-8 and reads the reply only on 200. onPostExecute passes on
 * the result, which is null after any other status or an I/O error. The execute arguments are
 * ignored.
 */
package com.selvimex.elasticsearch;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.LocalizationCommonMessages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;

public class PostElasticDataAsyncTask extends AsyncTask<String, Void, String> {

    Context context;
    String elasticPOSTURL;
    String userName;
    String password;
    String postData;
    ElasticRespListener respListener;
    private ProgressDialog progressDialog;

    public PostElasticDataAsyncTask(Context context, String elasticPOSTURL, String userName, String password,
                                    String postData, ElasticRespListener respListener) {
        this.context = context;
        this.elasticPOSTURL = elasticPOSTURL;
        this.userName = userName;
        this.password = password;
        this.postData = postData;
        this.respListener = respListener;
    }

    @Override
    protected void onPreExecute() {
        if (ConnectionManager.getInstance().isInternetAvailable(context)) {
            respListener.OnTaskStarted();
        } else {
            // Unlike the GET task, there is no toast here. Cancelling means neither doInBackground
            // nor onPostExecute runs, so the listener hears nothing further.
            this.cancel(true);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // result may be null; the listener must handle that case.
        respListener.OnTaskCompleted(result);
    }

    @Override
    protected String doInBackground(String... strings) {
        URL url = null;
        HttpURLConnection connection = null;
        String returnData = null;
        try {
            this.elasticPOSTURL = this.elasticPOSTURL;
            url = new URL(this.elasticPOSTURL);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");

            // Set Headers
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");

            // Basic authentication
            String authenticationString = userName + ":" + password;
            // The credentials are sent as Base64 of "user:password", using the platform-default
            // bytes of the string.
            connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encodeBase64(authenticationString.getBytes())));

            // The body must be fully written, and the writer closed to flush its buffer, before
            // getResponseCode sends the request and waits for the reply.
            Writer writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
            writer.write(this.postData);
            writer.close();

            // Any status other than 200, including 201, leaves returnData null and the body
            // unread.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                returnData = readStream(connection.getInputStream());
                Log.v("Elastic Resp", returnData);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection after both success and errors.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return returnData;
    }

    private void showProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);

        // Falls back to English text when no localized loading message is set.
        String loading = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if (loading == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(loading);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Joins lines without separators and decodes with the platform default charset. A read error
     * returns the partial text.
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

}

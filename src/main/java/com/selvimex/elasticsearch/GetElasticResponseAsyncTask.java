/*
 * Runs one authenticated GET against an Elasticsearch URL and passes the response body, or the
 * error body, to an ElasticRespListener. searchType picks the path. "current_location" asks for
 * the newest record of one techID, "search" adds a query built from queryParams, "count" appends
 * /_count, and any other value requests the URL unchanged. onPreExecute checks connectivity and
 * may show a spinner, doInBackground builds the URL and reads the reply, and onPostExecute reports
 * the result and dismisses the spinner.
 */
package com.selvimex.elasticsearch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.LocalizationCommonMessages;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class GetElasticResponseAsyncTask extends AsyncTask<Void, Void, String> {

    Activity context;
    String elasticGETURL;
    String searchType;
    String userName;
    String password;
    Map<String, String> queryParams;
    ElasticRespListener respListener;
    private ProgressDialog progressDialog;
    /**
     * When true, size is passed to the query builder along with queryParams; when false, the
     * size-less overload is used.
     */
    boolean hasSize;
    int size;
    /**
     * Defaults to false, so the first constructor always gets a visible spinner.
     */
    boolean hideProgress;

    public GetElasticResponseAsyncTask(Activity context, String elasticGETURL, String searchType, boolean hasSize, int size, String userName, String password, Map<String, String> queryParams, ElasticRespListener respListener) {
        this.context = context;
        this.elasticGETURL = elasticGETURL;
        this.searchType = searchType;
        this.hasSize = hasSize;
        this.size = size;
        this.userName = userName;
        this.password = password;
        this.queryParams = queryParams;
        this.respListener = respListener;
    }

    public GetElasticResponseAsyncTask(Activity context, String elasticGETURL, String searchType, boolean hasSize, int size, String userName, String password, Map<String, String> queryParams, ElasticRespListener respListener, boolean hideProgress) {
        this.context = context;
        this.elasticGETURL = elasticGETURL;
        this.searchType = searchType;
        this.hasSize = hasSize;
        this.size = size;
        this.userName = userName;
        this.password = password;
        this.queryParams = queryParams;
        this.respListener = respListener;
        this.hideProgress = hideProgress;
    }

    @Override
    protected void onPreExecute() {
        if (ConnectionManager.getInstance().isInternetAvailable(context)) {
            if (!context.isFinishing()) {
                showProgressDialog(context);
            }
            // OnTaskStarted fires whether or not the spinner was shown.
            respListener.OnTaskStarted();
        } else {
            // Cancelling inside onPreExecute stops doInBackground and onPostExecute from running,
            // so the listener gets no completion callback, only the toast.
            this.cancel(true);
            Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // result is null after any exception; the listener is called before the spinner is
        // dismissed.
        respListener.OnTaskCompleted(result);
        if (!hideProgress) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        URL url = null;
        String returnData = null;

        try {
            // Example: techID "T7" turns the base URL into base +
            // "/_search?q=techID:T7&size=1&sort=technician-dateTime:desc", one hit sorted newest
            // first. The values are not URL-encoded.
            if (searchType.equalsIgnoreCase("current_location")) {
                if (queryParams != null) {
                    String techQuery = "techID:" + queryParams.get("techID") + "&size=1&sort=technician-dateTime:desc";
                    elasticGETURL = elasticGETURL + "/_search?q=" + techQuery;
                }
            }
            if (searchType.equalsIgnoreCase("search")) {
                if (queryParams != null) {
                    StringBuilder queryString;
                    // hasSize selects which builder overload runs; the built query is appended
                    // after "/_search?q=".
                    if (hasSize) {
                        queryString = CommonUtilities.getInstance().addElasticQueryParameters(queryParams, size);
                    } else {
                        queryString = CommonUtilities.getInstance().addElasticQueryParameters(queryParams);
                    }
                    elasticGETURL = elasticGETURL + "/_search?q=" + queryString;
                } else {
                    // With no parameters, the search runs with no query string.
                    elasticGETURL = elasticGETURL + "/_search";
                }
            }
            // The count path ignores queryParams and hasSize.
            if (searchType.equalsIgnoreCase("count")) {
                elasticGETURL = elasticGETURL + "/_count";
            }

            url = new URL(elasticGETURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");

            // Set Headers
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");

            // Basic authentication
            String authenticationString = userName + ":" + password;
            // The header value is Base64 of "user:password", taken from the platform-default byte
            // encoding of the string.
            connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encodeBase64(authenticationString.getBytes())));

            // On a non-200 status the error stream is read, so the listener receives the server's
            // error body rather than null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                returnData = CommonUtilities.getInstance().readStream(connection.getInputStream());
                Log.v("Elastic Resp", returnData);
            } else {
                Log.v("Elastic Resp", connection.getResponseMessage());
                returnData = CommonUtilities.getInstance().readStream(connection.getErrorStream());
                Log.v("Elastic Resp", returnData);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnData;
    }

    /**
     * The dialog is always built, but it is shown only when hideProgress is false and the activity
     * is not finishing. onPostExecute checks the same flag before dismissing it. The message falls
     * back to English text when no localized string is set.
     */
    private void showProgressDialog(Activity context) {
        progressDialog = new ProgressDialog(context);
        String loading =  LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if(loading == null) {
            progressDialog.setMessage("Loading Please wait...");
        }else {
            progressDialog.setMessage(loading);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        if (!hideProgress) {
            if (!context.isFinishing() && progressDialog != null) {
                progressDialog.show();
            }
        }
    }


}

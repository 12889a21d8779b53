/*
 * Fetches a knowledge index page as text. The constructor keeps the activity, listener and bundle.
 * onPreExecute shows a blocking spinner, and doInBackground builds a GET URL from the base URL
 * plus optional bundle filters and reads the body. onPostExecute then dismisses the spinner and
 * passes the text to KCHtmlListener.onTaskCompleted on the UI thread. The listener gets an empty
 * string when the response is not 200 or the request fails.
 */
package com.selvimex.knowledgecenter.asynctaskpost;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.util.Log;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.knowledgecenter.common.KCHtmlListener;
import com.selvimex.servicemanager.ServiceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

public class KCGetIndexFileAsyncTaskPost extends AsyncTask<String, Void,String> {
    AppCompatActivity mContext;
    ProgressDialog progressDialog;
    Bundle bundle;
    KCHtmlListener listener;
    /**
     * This path is appended to base.url, and the query string follows after "?".
     */
    public final String serviceUrl = "/knowledge/indexURL";
    public KCGetIndexFileAsyncTaskPost(AppCompatActivity context,KCHtmlListener listener,Bundle bundle) {
        mContext = context;
        this.listener=listener;
        this.bundle=bundle;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(mContext);
        // A fixed English message is used when no localized text is available.
        String loading=LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if(loading==null) {
            progressDialog.setMessage("Loading Please wait...");
        }else{
            progressDialog.setMessage(loading);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Because the dialog is non-cancelable, the back key cannot dismiss it while the request
        // runs.
        progressDialog.setCancelable(false);
        // Showing is skipped for a finishing activity, so no dialog window is attached to an
        // activity that is going away.
        if (!mContext.isFinishing() && progressDialog!=null) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String url="";
        String htmlCode="";
        HttpURLConnection con = null;

        try {
            Properties prop = new Properties();
            InputStream input = ServiceManager.getInstance().loadPropertiesFile(mContext, "baseurl");
            prop = ServiceManager.getInstance().getServiceProperties(input);
            String baseUrl = prop.getProperty("base.url");
            // Each filter below is added only when its bundle key is non-null, as name="value"
            // with literal quotes around the encoded value. For example, brandCode "AB C" becomes
            // brandCodes="AB%20C". Only brandCode is appended without a leading "&".
            url=baseUrl+ serviceUrl+"?";
            if(bundle.get("brandCode")!=null)
            {
                url=url+"brandCodes=\""+encodeValue(bundle.get("brandCode"))+"\"";
            }
            if(bundle.get("subcategoryNames")!=null)
            {
                url=url+"&subcategoryCodes=\""+encodeValue(bundle.get("subcategoryNames"))+"\"";
            }
            if(bundle.get("publicationID")!=null)
            {
                url=url+"&publicationIds=\""+encodeValue(bundle.get("publicationID"))+"\"";
            }
            if(bundle.get("documentTypes")!=null)
            {
                url=url+"&documentTypes=\""+encodeValue(bundle.get("documentTypes"))+"\"";
            }
            if(bundle.get("languageCode")!=null)
            {
                url=url+"&languageCodes=\""+encodeValue(bundle.get("languageCode"))+"\"";
            }
            // Bundle values are percent-encoded above; any remaining spaces are encoded here.
            url=url.replaceAll(" ", "%20");
            URL object=new URL(url);

            con = (HttpURLConnection) object.openConnection();
            String cookie = CommonUtilities.getInstance().getAppCookie(mContext);
            con.setRequestProperty("Cookie", cookie);
            con.setRequestProperty("Content-Type", "application/json");
            // This is a custom header, and the request method stays HttpURLConnection's default
            // GET.
            con.setRequestProperty("requestType", "GET");
           // getResponseCode opens the connection. For any status other than 200 the body is not
           // read and htmlCode stays empty.
           if(con.getResponseCode()==200) {
               InputStream response=con.getInputStream();
               htmlCode=readStream(response);
               Log.v("html_response", htmlCode + "");
           }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return htmlCode;
    }
    @Override
    protected void onPostExecute(String s) {

        if(progressDialog!=null && !mContext.isFinishing()) {
            progressDialog.dismiss();
        }
        listener.onTaskCompleted(s);
        super.onPostExecute(s);
    }
    /**
     * URLEncoder turns spaces into "+", so each "+" is rewritten to "%20". A literal "+" in the
     * value was already encoded as "%2B" and is untouched. String.valueOf lets any bundle value,
     * not only strings, be encoded.
     */
    private static String encodeValue(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
    }

    /**
     * Reads the stream to the end with the platform default charset and joins the lines with their
     * line breaks dropped, so "a\nb" yields "ab". Read errors are printed, and whatever was read
     * so far is returned.
     */
    private String readStream(InputStream is) {

        StringBuffer data = new StringBuffer();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;

            while ((line = reader.readLine()) != null) {

                data.append(line);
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
        return data.toString();
    }
}

/*
 * Shows the page named by the "url" argument in an AdvancedWebView, with JavaScript enabled and
 * cache-first loading. After every page load it writes fixed values into three form fields by
 * JavaScript. It also holds a background POST helper built on Apache HttpClient and a
 * JavaScript-callable method that parses a JSON array. Layout, web view and listener are all set
 * up in onCreateView, and onPageFinished depends on debug_webview assigned there.
 */
package com.selvimex.iot.fragment;

import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selvimex.iot.R;
import com.selvimex.iot.common.AdvancedWebView;
import com.selvimex.iot.common.JavaScriptInterface;
import com.selvimex.iot.common.AppState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class SNM940ActivationFragment_5 extends Fragment implements AdvancedWebView.Listener {

    public static final String TAG = "SNM940ActivationFragment5";
    public boolean device_detected = false;
    static WifiManager mWifiManager;
    LinearLayout fragment_view;
    ViewGroup container;
    AdvancedWebView debug_webview;
    /**
     * Read from the fragment arguments; it stays null when there are none.
     */
    String url;

    Bundle savedInstanceState;
    LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.snm940_activation_screen_5, container, false);


        if (getArguments() != null) {
            url = getArguments().getString("url");
        }

        LinearLayout main_layout = (LinearLayout) v.findViewById(R.id.main_layout);

        debug_webview = new AdvancedWebView(AppState.ctx);
        debug_webview.setListener(AppState.activity, SNM940ActivationFragment_5.this);
        debug_webview.setLayoutParams(AppState.lpff);

        set_up_background_web_layer(null, debug_webview);

        // JavaScript must be on for the javascript: URLs in onPageFinished to run. The second
        // setting allows window.open without a user gesture.
        debug_webview.getSettings().setJavaScriptEnabled(Boolean.TRUE);
        debug_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(Boolean.TRUE);
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) {
            // LOAD_CACHE_ELSE_NETWORK uses any cached copy even if expired and goes to the network
            // only when nothing is cached.
            debug_webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        debug_webview.loadUrl(url);

        main_layout.addView(debug_webview);

        return v;
    }

    /**
     * Posts a form on an AsyncTask worker thread. onPostExecute then runs on the UI thread with
     * the response body and shows a Toast.
     */
    private void sendPostRequest() {
        // network requests must not run on the UI thread
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                HttpClient httpClient = new DefaultHttpClient();
                // Starts as an empty string, so any caught exception returns "" and leads to the
                // "Invalid" toast.
                String responseText = "";
                //posting data to the server
                HttpPost httpPost = new HttpPost("https://cas.service.example/cas/rest/tickets");

                try {
                    //sending a POST request to the server
                    List formParams = new ArrayList(2);
                    formParams.add(new BasicNameValuePair("username", "user@service.example"));
                    formParams.add(new BasicNameValuePair("password", "YOUR_PASSWORD"));

                    httpPost.setEntity(new UrlEncodedFormEntity(formParams));

                    HttpResponse response;

                    response = httpClient.execute(httpPost);
                    Header[] head = response.getHeaders("Location");

                    HttpEntity resEntity = response.getEntity();
                    ResponseHandler<String> handler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body for status codes below 300. For 300
                    // and above it throws HttpResponseException, a ClientProtocolException caught
                    // below.
                    responseText = handler.handleResponse(response);

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return responseText;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Only a body of exactly "working" gives the success toast.
                if (result.equals("working")) {
                    Toast.makeText(getActivity(), "HTTP POST is working...", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Invalid POST req...", Toast.LENGTH_LONG).show();
                }
            }
        }

        new SendPostReqAsyncTask().execute();
    }

    /**
     * readLine strips line endings, so lines are joined with no separator: "a\nb" yields "ab". On
     * an exception, the text read so far is returned.
     */
    private StringBuilder inputStreamToString(InputStream is) {
        String rLine = "";
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        try {
            while ((rLine = rd.readLine()) != null) {
                answer.append(rLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return answer;
    }

    @JavascriptInterface
    public void submit_option_keys(String keys) throws JSONException {
        System.out.println(keys);
        JSONArray ja = new JSONArray(keys);
        System.out.println(ja);
    }

    /**
     * Ignores webSettings. It sets a desktop Chrome user agent and exposes a JavaScriptInterface
     * to page scripts as "mobile".
     */
    public void set_up_background_web_layer(WebSettings webSettings, AdvancedWebView mWebView) {
        String USER_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.135 Safari/537.36";
        mWebView.getSettings().setUserAgentString(USER_AGENT);
        mWebView.addJavascriptInterface(new JavaScriptInterface(AppState.ctx), "mobile");
    }

    public void set_webview_desktop(WebSettings webSettings) {
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        registerBR();
    }

    /**
     * Runs after every finished page, including each redirect. If an element is absent,
     * getElementById returns null and the script fails inside the page, not in the app.
     */
    @Override
    public void onPageFinished(String url) {
        debug_webview.loadUrl("javascript:document.getElementById('dealerAccNum').value='10A5B741E95B7FABA9E748E3'");
        debug_webview.loadUrl("javascript:document.getElementById('custAcctNum').value='902537C1C6D88AE869CA32F7'");
        debug_webview.loadUrl("javascript:document.getElementById('validDealer').value='0'");
    }

    private void registerBR() {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}

/*
 * Disconnects from the current Wi-Fi, then a background thread polls until CommonUtils reports
 * internet access. It then hops to the UI thread to load a login page in an AdvancedWebView, plus
 * a button leading to the next activation screen. When a page finishes, the listener fills the
 * login fields from AppState by JavaScript, or, for the local filler asset, three activation
 * fields. The static v, connection_thread and simpleWaitDialog fields are shared between the
 * thread, the UI runnable and the callbacks. Each new check thread interrupts the previous one,
 * and a page error restarts the wait-and-load cycle.
 */
package com.selvimex.iot.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.selvimex.iot.R;
import com.selvimex.iot.common.AdvancedWebView;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.iot.common.JavaScriptInterface;
import com.selvimex.iot.common.AppState;
import com.selvimex.iot.common.CommonUtils;

import org.json.JSONObject;

public class SNM940ActivationFragment_4 extends Fragment implements AdvancedWebView.Listener {
    public static final String TAG = "SNM940ActivationFragment4";
    public boolean device_detected = false;
    /**
     * Static so the runnable posted from the check thread can reach the inflated layout; it is
     * replaced on each onCreateView.
     */
    static View v;
    static WifiManager mWifiManager;
    LinearLayout fragment_view;
    ViewGroup container;
    /**
     * Holds the latest check thread so that a later call can interrupt it before starting another.
     */
    static Thread connection_thread;
    AdvancedWebView debug_webview;
    /**
     * Dismissed in onPageFinished for any page other than the filler asset.
     */
    private static ProgressDialog simpleWaitDialog;

    final String login_url = "https://support.service.example/services/RX/v1/user";
    /**
     * Both URLs are final String fields initialised from literals, which makes them compile-time
     * constants and therefore usable as switch case labels.
     */
    final String iStore_filler_url = "file:///android_asset/iStore_Filler_Page.html";

    Bundle savedInstanceState;
    LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        v = inflater.inflate(R.layout.snm940_activation_screen_4, container, false);

        // The dialog stays up across the disconnect, the polling and the page load until
        // onPageFinished dismisses it.
        simpleWaitDialog = ProgressDialog.show(AppState.activity, "Disconnecting from SNM940 to access web",
                "Please wait while we access web to submit activation variables.");

        simpleWaitDialog.setCancelable(true);

        WifiManager wifiMgr = (WifiManager) AppState.activity.getSystemService(Context.WIFI_SERVICE);

        // The disconnect comes before the check thread starts, so the polling waits for whatever
        // connection the device obtains next.
        wifiMgr.disconnect();

        run_connection_check_thread();

        return v;
    }

    public void run_connection_check_thread(){

        try {
            // Interrupting is only a request; the old loop stops at its next isInterrupted check.
            Thread previousThread = connection_thread;
            if (previousThread != null) previousThread.interrupt();
        }catch(Throwable t){
            t.printStackTrace();
        }



        connection_thread = new Thread(new Runnable() {
            public void run() {

                // busy-wait until internet access is available
                while (true) {
                    // The loop polls without sleeping. Interruption or gaining internet access are
                    // its only exits.
                    if (Thread.currentThread().isInterrupted()) return;
                    // check for internet connection
                    if (CommonUtils.hasInternetAccess(AppState.ctx) == false) {

                    } else {
                        break;
                    }
                }

                // should have access to internet, retrieve page
                AppState.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        display_page();
                    }
                });

            }
        });

        connection_thread.start();
    }

    /**
     * Can run again after each page error. Each call builds a new web view and button and removes
     * the previous ones, so they never accumulate.
     */
    public void display_page() {
        LinearLayout main_layout = (LinearLayout) v.findViewById(R.id.main_layout);
        AdvancedWebView old_webview = debug_webview;

        debug_webview = new AdvancedWebView(AppState.ctx);
        debug_webview.setListener(AppState.activity, SNM940ActivationFragment_4.this);

        debug_webview.setLayoutParams(AppState.lpff);

        set_up_background_web_layer(null, debug_webview);
        debug_webview.loadUrl(login_url);

        try{
            // Any error from removing the previous view is ignored, which covers the first call
            // when there is none yet.
            main_layout.removeView(old_webview);
        }catch(Throwable t){

        }
        main_layout.addView(debug_webview);

        final Button button = new Button(AppState.ctx);
        button.setLayoutParams(AppState.lpww);
        button.setText("Submit SNM940 Activation Request and View Control Box Option Keys to Enable");
        // The tag lets the next call find this button with findViewWithTag and remove it.
        button.setTag(TAG);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IOTSpecs.getInstance().navigateToSNM5(null);
            }
        });

        try{
            main_layout.removeView(main_layout.findViewWithTag(TAG));
        }catch(Throwable t){

        }
        main_layout.addView(button);
    }

    /**
     * Ignores webSettings. It sets a desktop Chrome user agent and exposes a JavaScriptInterface
     * to page scripts under the name "mobile".
     */
    public void set_up_background_web_layer(WebSettings webSettings, AdvancedWebView mWebView){
        String USER_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.135 Safari/537.36";
        mWebView.getSettings().setUserAgentString(USER_AGENT);
        mWebView.addJavascriptInterface(new JavaScriptInterface(AppState.ctx), "mobile");
    }

    /**
     * Applies desktop-style viewing: a wide viewport, a zoomed-out overview and zoom controls.
     */
    public void set_webview_desktop(WebSettings webSettings){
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

        unregisterBRs();
    }

    @Override
    public void onResume() {
        super.onResume();

        registerBR();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {

        }
    };

    private void registerBR() {

    }

    /**
     * Any exception from unregisterReceiver, such as for a receiver that is not registered, is
     * logged rather than rethrown.
     */
    private void unregisterBRs() {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

        // The switch on a String compares with equals. The login URL and every other URL share the
        // default branch.
        switch(url){
            case iStore_filler_url:

                // iStore page: fill in the activation values using JavaScript
                debug_webview.loadUrl("javascript:console.log(document.getElementById('dealerAccNum'))");
                debug_webview.loadUrl("javascript:console.log(document.getElementById('custAcctNum'))");
                debug_webview.loadUrl("javascript:console.log(document.getElementById('validDealer'))");

                // JSONObject.quote makes each value a quoted, escaped JavaScript string literal,
                // so quotes inside it cannot end the assignment early. Example: abc"d becomes
                // "abc\"d". String.valueOf turns null into "null".
                debug_webview.loadUrl("javascript:document.getElementById('dealerAccNum').value=" + JSONObject.quote(String.valueOf(AppState.SNM940_SERIAL_NUM)));
                debug_webview.loadUrl("javascript:document.getElementById('custAcctNum').value=" + JSONObject.quote(String.valueOf(AppState.SNM940_SIM_OR_ESN_NUMBER)));
                debug_webview.loadUrl("javascript:document.getElementById('validDealer').value=" + JSONObject.quote(String.valueOf(AppState.CONTROL_BOX_SERIAL_NUM)));

                break;

            case login_url:
            default:

                // any other page from the login site is treated as the login page: fill in the credentials
                if (isLoginSitePage(url)) {
                    debug_webview.loadUrl("javascript:console.log(document.getElementById('username'))");
                    debug_webview.loadUrl("javascript:console.log(document.getElementById('password'))");

                    debug_webview.loadUrl("javascript:document.getElementById('username').value=" + JSONObject.quote(String.valueOf(AppState.USER_EMAIL)));
                    debug_webview.loadUrl("javascript:document.getElementById('password').value=" + JSONObject.quote(String.valueOf(AppState.USER_LOGIN_PASSWORD)));
                }

                // Reached for every non-filler page, whether or not it is on the login site.
                simpleWaitDialog.dismiss();

                break;

        }

    }

    /**
     * Compares only the scheme and host, ignoring the path and query. A different path on the same
     * https host matches; http on the same host does not.
     */
    private boolean isLoginSitePage(String pageUrl) {
        Uri page = Uri.parse(pageUrl);
        Uri login = Uri.parse(login_url);
        // Uri.getScheme or getHost returns null for URLs lacking that part. For example,
        // "about:blank" has no host, so equalsIgnoreCase(null) returns false.
        return login.getScheme().equalsIgnoreCase(page.getScheme())
                && login.getHost().equalsIgnoreCase(page.getHost());
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

        // check if page really loaded correctly
        run_connection_check_thread();
    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}

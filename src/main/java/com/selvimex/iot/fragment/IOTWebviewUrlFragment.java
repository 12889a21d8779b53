/*
 * Shows, in an AdvancedWebView, the address passed in the fragment arguments under "URL", and
 * exposes a JavaScriptInterface to the page under the name "mobile". When a page finishes loading,
 * it fills a serial-number field chosen by AppState.selectedOption. The action-bar done button
 * runs two scripts in turn: the first gathers the first four input values into a page variable,
 * and the second sends them as JSON to mobile.submit_option_keys. While the fragment is resumed, a
 * key listener may take over the back press and return to the previous fragment.
 */
package com.selvimex.iot.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.MizeUtil;
import com.selvimex.iot.R;
import com.selvimex.iot.common.AdvancedWebView;
import com.selvimex.iot.common.AppState;
import com.selvimex.iot.common.CommonUtils;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.iot.common.JavaScriptInterface;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import org.json.JSONObject;

public class IOTWebviewUrlFragment extends Fragment implements AdvancedWebView.Listener {

    /**
     * Created in onCreateView and used by onPageFinished and the done button; it is added to the
     * layout only when a URL was supplied.
     */
    private AdvancedWebView webView;
    private String mUrl;
    private LinearLayout containerLayout;
    private boolean isRedirected = false;

    private MizeUtil.NavigateToTabFragmentListener mCallback;

    private ProgressDialog progress = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.webview_layout, container, false);
        setHasOptionsMenu(true);

        // With no arguments, mUrl stays null and the web view is configured but never loaded or
        // shown.
        if (getArguments() != null) {
            mUrl = getArguments().getString("URL");
        }


        containerLayout = (LinearLayout) rootView.findViewById(R.id.container);


        webView = new AdvancedWebView(getActivity());
        // Registering this fragment routes page events from the web view to onPageFinished and the
        // other listener callbacks below.
        webView.setListener((AppCompatActivity) getActivity(), this);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setJavaScriptEnabled(true);

        set_up_background_web_layer(null,webView);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Uses a cached copy whenever one exists, even a stale one, and goes to the network
            // only when nothing is cached.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        if (mUrl != null) {

            webView.loadUrl(mUrl);
            containerLayout.addView(webView);
        }
        setHasOptionsMenu(true);
        return rootView;
    }


    /**
     * The settings argument is ignored; only the web view passed in is changed, getting a fixed
     * desktop browser user agent and the "mobile" interface that the done-button script calls as
     * window.mobile.
     */
    public void set_up_background_web_layer(WebSettings settings, AdvancedWebView wV) {
        wV.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.135 Safari/537.36");
        // Uses the shared AppState.ctx rather than this fragment's activity.
        wV.addJavascriptInterface(new JavaScriptInterface(AppState.ctx), "mobile");

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBR();

        // The view must be focusable and hold focus, or the key listener below receives no key
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Runs on key release only; returns true when it has navigated back itself,
                // otherwise false so the back press still reaches the default handling.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    // The back press is taken over only when the "FEATURE_WIFI_ACTIVATION" feature
                    // is not included and an option is set; for example, with selectedOption
                    // "TCC", it becomes "" and the previous fragment is shown.
                    if(! AccessControlManager.getInstance().isFeatureIncluded(IOTSpecs.getInstance().getActivityInstance(), "FEATURE_WIFI_ACTIVATION")){
                        if(AppState.selectedOption != null){
                            AppState.selectedOption = "";
                            CommonUtils.goToPreviousFragment(AppState.activity);
                            return true;
                        }
                    }

                    return false;
                }
                return false;
            }
        } );
    }

    @Override
    public void onPageFinished(String url) {
        // serial numbers are injected as quoted JavaScript string literals
        if(AppState.selectedOption.equals("VL") && ! AppState.SNM940_SERIAL_NUM.equals("0")) {
            // Runs after every finished load, including redirects; wrapping the assignment in a
            // var statement makes the javascript: URL yield undefined, so the page is not replaced
            // by the assigned string, and quoting escapes quotes and backslashes, so "12345" is
            // written as value="12345".
            webView.loadUrl("javascript:var uselessvar =document.getElementById('paramtb9').value=" + JSONObject.quote(AppState.SNM940_SERIAL_NUM) + ";");
        }
        if(AppState.selectedOption.equals("TCC") && ! AppState.CONTROL_BOX_SERIAL_NUM.equals("0")) {

            webView.loadUrl("javascript:var uselessvar =document.getElementById('ctrlBoxSerialNo').value=" + JSONObject.quote(AppState.CONTROL_BOX_SERIAL_NUM) + ";");
        }

    }

    /**
     * This and the three callbacks below are required by AdvancedWebView.Listener and do nothing.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, String contentDisposition, long contentLength) {
    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflates with MainActivity's inflater instead of the one passed in, so
        // MainActivity.getInstance() must not be null here.
        MainActivity.getInstance().getMenuInflater().inflate(R.menu.save_menu, menu); // Inflate menu to add items to action bar if it is present.

        MenuItem actionMenuITem = menu.findItem(R.id.doneItem);
        View actionView = actionMenuITem.getActionView();
        TextView textView = (TextView) actionView.findViewById(R.id.btn_done);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), textView);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two loadUrl calls are issued in order; the first creates the global
                // option_keys from inputs 0 to 3 on the page, and the second reads it.
                webView.loadUrl("javascript:var option_keys=[document.getElementsByTagName('input')[0].value,document.getElementsByTagName('input')[1].value,document.getElementsByTagName('input')[2].value,document.getElementsByTagName('input')[3].value]");
                webView.loadUrl("javascript:window.mobile.submit_option_keys(JSON.stringify(option_keys));");
            }
        });


    }


    private void registerBR() {

    }
}

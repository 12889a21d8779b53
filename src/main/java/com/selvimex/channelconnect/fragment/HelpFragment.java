/*
 * Shows a help page in a WebView whose address is chosen at run time. onCreateView sets the action
 * bar title, configures the WebView and its cookies, and then, when online, runs
 * GetHelpUrlAysncTask. The task's onPostExecute picks the page from the server reply, the
 * FEATURE_AGCO_CLIENT feature, the "WARREN" client check and the user's group. The inner MyView
 * client re-adds the app cookie on requests to the reply's host and sends URLs containing ".pdf"
 * through the PDF viewer base URL. The fields cookieManager, cookieString and cookieHost are
 * written in onCreateView and the callback, and MyView reads them.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.channelconnect.asynctaskpost.GetHelpUrlAysncTask;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

/****************************************************************************************
 * <B>Description</B><BR>
 *     [This class contains methods loads data based user.]
 * <BR><BR>
 *
 ****************************************************************************************/

public class HelpFragment extends Fragment implements Constants {

	/**
	 * Assigned in onCreateView before the task starts, because the task callback loads its chosen
	 * page into this view.
	 */
	private WebView mWebView = null;
    /**
     * Hidden by MyView.onPageFinished; if no page is ever loaded, it stays on screen.
     */
    TextView txtLoading;

    /**
     * The app-wide WebView cookie store, shared by onCreateView, the task callback and MyView.
     */
    final CookieManager  cookieManager = CookieManager.getInstance();
    Map<String, String> cookieMap;
    /**
     * The app cookie from CommonUtilities.getAppCookie; it is set on the reply URL and set again
     * on each same-host request in MyView.
     */
    String cookieString;
    /**
     * Host of the server's help URL. It is assigned only in the FEATURE_AGCO_CLIENT branch, so in
     * every other branch isCookieHost returns false and MyView never adds the cookie.
     */
    private String cookieHost;

    public View v;

    /**
     * Loaded when the user is neither a FEATURE_AGCO_CLIENT user nor a "WARREN" client.
     */
    private String customerCentralURL ="https://help-docs.example/docs/help/customer-central/!SSL!/Responsive_HTML5/What_is_Customer_Central.htm";

    /**
     * Fixed help pages for the "WARREN" client, picked by the SERVICE_ORDER group name: company,
     * customer, dealer or technician.
     */
    private final String WARREN_ADMIN_HELP = "https://client-content.example/Help/Client%20Admin_2020/%21SSL%21/Responsive_HTML5/index.htm";
    private final String WARREN_CSTMR_HELP = "https://client-content.example/Help/Client%20Customer%202020/%21SSL%21/Responsive_HTML5/index.htm";
    private final String WARREN_SERVC_PRVDR_HELP = "https://client-content.example/Help/Client%20Service%20Provider%202020/%21SSL%21/UserGuide.html";
    private final String WARREN_TECH_HELP = "https://client-content.example/Help/Client%20Technician%202020/%21SSL%21/UserGuide.html";

    private String agco_help_URL = "https://dealer-content.example/docs/help/dealer/portal/%21SSL%21/Responsive_HTML5/index.htm";

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public HelpFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout main = (RelativeLayout) inflater.inflate(R.layout.help_view, container, false);

        // Uses the localized Label_Help text when LocalizationHelper has one, or the literal
        // "Help" otherwise. The title is a static TextView on ProfileNewActivity, so that field
        // must be set before this view is created.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Help)) != null) {
            ProfileNewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Help)));
        } else {
            ProfileNewActivity.text_actionbar_title.setText("Help");
        }

        mWebView = main.findViewById(R.id.helpView);
        txtLoading = main.findViewById(R.id.txtLoading);

        // These settings and both clients are applied before the task is started, so the first
        // page load already uses them.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setAppCacheEnabled(true);

        // createInstance must run before CookieSyncManager.getInstance() below, which throws
        // IllegalStateException otherwise.
        CookieSyncManager.createInstance(getActivity());
        // Removes the session cookie
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();

        // The cookie comes from CommonUtilities rather than the store just cleared, and it is
        // written back per URL by setCookie in the callback and in MyView.
        cookieString = CommonUtilities.getInstance().getAppCookie(getActivity());
        CookieSyncManager.getInstance().sync();

            cookieMap = new HashMap<String, String>();
            cookieMap.put("Cookie", cookieString);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // WebSettings.MIXED_CONTENT_NEVER_ALLOW keeps https help pages from pulling http
            // resources; the setting only exists from Lollipop on, hence the check.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new MyView(getActivity()));

        // The help URL is fetched only when online; offline, nothing loads and txtLoading stays
        // visible.
        if(ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())){
            new GetHelpUrlAysncTask(MainActivity.getInstance()) {
                @Override
                public void onPostExecute(String url) {
                    // The callback reads the task's mReturnString, not its url argument; a null or
                    // empty reply loads nothing.
                    if(mReturnString!=null && !mReturnString.equals("")){
                        Log.e("onPostExecute","onPostExecute method");
                        try {
                            // Any exception in this block is caught at the bottom and only logged,
                            // which leaves the WebView blank.
                            boolean isAgcoClient = AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT");
                            if(isAgcoClient){
                                // A quoted reply loses its first and last characters: the
                                // 5-character reply "abc" with its quotes gives substring(1, 4),
                                // which is abc.
                                if (mReturnString.startsWith("\"")) {
                                    mReturnString = mReturnString.substring(1, mReturnString.length() - 1);
                                }
                                // cookieHost and the cookie are set before the first load, so
                                // MyView already matches the host on the first request.
                                cookieHost = Uri.parse(mReturnString).getHost();
                                cookieManager.setCookie(mReturnString, cookieString);

                                // A PDF reply is passed through Uri.encode, which escapes its ':',
                                // '/', '?' and '&', before being appended to the viewer base URL;
                                // any other reply loads directly.
                                if(mReturnString!=null && mReturnString.contains(".pdf")) {
                                    String pdf_viewer_url = CommonUtilities.getInstance().getPDFViewerBaseUrl(ChannelConnectActivity.getInstance());
                                    pdf_viewer_url = pdf_viewer_url + Uri.encode(mReturnString);
                                    mWebView.loadUrl(pdf_viewer_url);
                                }
                                else
                                    mWebView.loadUrl(mReturnString);
                            }else {
                                boolean isClient = Utils.getInstance().isAClient("WARREN");
                                if(isClient){
                                    String key = "SERVICE_ORDER";
                                    String groupType = Utils.getInstance().getGroupName(getActivity(),key);
                                    // A null groupType makes this switch throw
                                    // NullPointerException, which is caught below. A name matching
                                    // none of the four cases leaves the server reply in
                                    // mReturnString, and that reply is then loaded.
                                    switch (groupType) {
                                        case "customer":
                                            mReturnString = WARREN_CSTMR_HELP;
                                            break;
                                        case "dealer":
                                            mReturnString = WARREN_SERVC_PRVDR_HELP;
                                            break;
                                        case "technician":
                                            mReturnString = WARREN_TECH_HELP;
                                            break;
                                        case "company":
                                            mReturnString = WARREN_ADMIN_HELP;
                                            break;
                                    }
                                    url=mReturnString;
                                    mWebView.loadUrl(url);
                                }else{
                                    mWebView.loadUrl(customerCentralURL);
                                }
                            }
                        }
                        catch (Exception e){
                            Log.e("onPostExecute",""+e.getMessage());
                        }
                    }
                }
            }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }

        return main;
    }// end of onCreateView(.....)

    /**
     * Host match ignores case, so a cookieHost of help.example matches a URL whose host is
     * Help.Example; before a reply sets cookieHost, this is always false.
     */
    private boolean isCookieHost(String url) {
        if (url == null || cookieHost == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(cookieHost);
    }

    /**
     * The view must be focusable and focused to get key events, hence the first two calls. Back
     * finishes the hosting activity rather than stepping back in WebView history, and only
     * ACTION_UP is consumed, so finish runs once per press.
     */
    public void addBackKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int i, KeyEvent event) {
                if (i == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * context supplies the PDF viewer base URL; the cookie and host state come from the enclosing
     * fragment.
     */
    private class MyView extends WebViewClient {

        Context context;
        public MyView(Context context) {
            this.context=context;
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            // Each resource from the help host gets the app cookie set again before it loads.
            if (isCookieHost(url)) {
                cookieManager.setCookie(url, cookieString);
            }

            // Any resource URL containing ".pdf" replaces the whole page with the viewer. S3 URLs
            // go through getEncodedURL first, and URLs already holding
            // "docs.google.com/viewer?url" are left alone so a viewer URL is not wrapped a second
            // time.
            if(url!=null && url.contains(".pdf")) {

                if (url.contains("s3.amazonaws.com") && !url.contains("docs.google.com/viewer?url")) {
                    url = CommonUtilities.getInstance().getEncodedURL(url);
                }

                if(!url.contains("docs.google.com/viewer?url")){
                    // Short pause before opening the PDF in the viewer
                    try {
                        // Blocks the thread that called onLoadResource for one second; an
                        // interrupt is ignored.
                        Thread.sleep(1000);
                    }
                    catch (Exception e){

                    }

                    String pdf_viewer_url = CommonUtilities.getInstance().getPDFViewerBaseUrl(context);
                    // Unlike the reply path in onCreateView, this URL is appended without
                    // Uri.encode.
                    pdf_viewer_url = pdf_viewer_url + url;

                    view.loadUrl(pdf_viewer_url);
                }
            }
        super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page; after the first, hiding the label changes nothing.
            txtLoading.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Before each navigation, the cookie is set again if the target is on cookieHost.
            if (isCookieHost(url)) {
                cookieManager.setCookie(url, cookieString);
            }

            // Navigations containing ".pdf" go to the viewer without the S3 encoding or the viewer
            // check used in onLoadResource.
            if(url!=null && url.contains(".pdf")) {

                String pdf_viewer_url = CommonUtilities.getInstance().getPDFViewerBaseUrl(context);
                pdf_viewer_url =pdf_viewer_url + url;

                view.loadUrl(pdf_viewer_url);
            }
            else{
                // The URL is loaded by hand and true is returned, so the WebView does not
                // load the same URL again itself.
                view.loadUrl(url);
            }

            return true;
        }

    }

}

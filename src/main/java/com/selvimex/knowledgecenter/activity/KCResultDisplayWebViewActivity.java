/*
 * Shows one knowledge-center result page in a WebView and lets the user step through the result
 * list kept in static fields of KCIndexWebViewActivity. In that list, listOfUrls supplies the
 * pages, currentPosition marks the one shown, and inner_url is written back whenever the page
 * changes. onCreate builds the branded action bar, strips the "_balu_" position suffix from the
 * incoming URL, seeds the WebView cookie store from a saved preference and loads the page. Link
 * taps and the previous and next buttons all load through cookieHeadersFor, so the stored cookie
 * header goes only to the host of the configured base URL. Back closes this screen together with
 * the index and global search screens.
 */
package com.selvimex.knowledgecenter.activity;

import static com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity.currentPosition;
import static com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity.kcIndexWebViewActivity;
import static com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity.listOfUrls;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;

import java.util.HashMap;
import java.util.Map;

public class KCResultDisplayWebViewActivity extends AppCompatActivity {
    Intent intent;
    WebView webview;
    TextView text_webView_actionbar_title, txt_back_arrow;
    TextView txt_global_search_icon, txt_close_icon, txtLoading;
    Button prevIcon, nextIcon, kc_result_open;
    Typeface typeFace;
    CookieManager cookieManager;
    /**
     * Stored cookie with any leading "Cookie: " removed; getCookie reads it once in onCreate.
     */
    String cookieString;
    /**
     * The single "Cookie" header entry handed to loadUrl. It stays null when no base URL is
     * configured, and then cookieHeadersFor returns null for every URL.
     */
    Map<String, String> cookieMap;
    /**
     * Base URL whose host decides which requests get cookieMap; it may be null.
     */
    String cookieBaseUrl;


    /**
     * Besides closing this screen with a slide-out animation, this finishes the index activity and
     * the global search result activity when their static references are set, so back returns past
     * both of them.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

        if (kcIndexWebViewActivity != null)
            kcIndexWebViewActivity.finish();

        if (GlobalSearchResultDisplayActivity.globalSearchResultDisplayActivity != null)
            GlobalSearchResultDisplayActivity.globalSearchResultDisplayActivity.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the views inflated from the layout
        // are created with it.
        setAppTheme();
        setContentView(R.layout.activity_kcresult_display_web_view);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // The icon font is loaded from the assets of the activity held by KnowledgeCenterSpecs
        // rather than this one. It is reused for the back, close, previous, next and open buttons.
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(),
                "fonts/ccmize.ttf");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setCustomView(R.layout.kc_index_webview_action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        txt_back_arrow = (TextView) actionBar.getCustomView().findViewById(R.id.text_backarrow_Image);
        txt_back_arrow.setTypeface(typeFace);
        text_webView_actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.text_webView_actionbar_title);
        txt_global_search_icon = (TextView) actionBar.getCustomView().findViewById(R.id.txt_global_search_icon);
        txt_close_icon = (TextView) actionBar.getCustomView().findViewById(R.id.txt_close_icon);
        txt_close_icon.setTypeface(typeFace);
        // Only the close icon shows. The back arrow is INVISIBLE, so it keeps its space, and the
        // search icon is GONE.
        txt_close_icon.setVisibility(View.VISIBLE);
        txt_global_search_icon.setVisibility(View.GONE);
        txt_back_arrow.setVisibility(View.INVISIBLE);

        CXBranding.getInstance().setActionBarTitleColor(this, text_webView_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txt_global_search_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txt_close_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txt_back_arrow);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

        text_webView_actionbar_title.setText(KnowledgeCenterSpecs.getInstance().getSmartBlockName());
        intent = getIntent();
        txtLoading = (TextView) findViewById(R.id.txtLoading);
        String url = intent.getStringExtra("inner_url") ;
        try{
            //Condition to remove position from Url to load to WebView
            if(url.indexOf("_balu_") != -1){
                url = (url.split("_balu_")[0]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        webview = (WebView) findViewById(R.id.kc_result_display_webview);
        prevIcon = (Button) findViewById(R.id.prevIcon);
        prevIcon.setTypeface(typeFace);
        nextIcon = (Button) findViewById(R.id.nextIcon);
        nextIcon.setTypeface(typeFace);

        // Sets the initial arrow state: at position 0 the previous button is hidden, and at the
        // last index of listOfUrls the next button is hidden. With a one-item list both are
        // hidden.
        if (currentPosition == 0) {
            prevIcon.setVisibility(View.GONE);
        }
        if (currentPosition == (KCIndexWebViewActivity.listOfUrls.size() - 1)) {
            nextIcon.setVisibility(View.GONE);
        }

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(false);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);

        String baseUrlCookies = CommonUtilities.getInstance().getBaseURL(this);
        cookieBaseUrl = baseUrlCookies;
        // Cookies are set up only when a base URL exists. Session cookies are cleared, the saved
        // cookie is stored for the base URL and synced, and the same value goes into cookieMap as
        // a "Cookie" header.
        if (baseUrlCookies != null) {
            CookieSyncManager.createInstance(this);
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieString = getCookie();
            cookieManager.setCookie(baseUrlCookies, cookieString);
            CookieSyncManager.getInstance().sync();
            cookieMap = new HashMap<>();
            cookieMap.put("Cookie", cookieString);

        }

        // MIXED_CONTENT_NEVER_ALLOW is only available from Lollipop on; below that the WebView
        // keeps its default mode.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The headers are null unless the URL's host equals the base URL's host.
        webview.loadUrl(url, cookieHeadersFor(url));
        kc_result_open = (Button) findViewById(R.id.kc_result_open);
        kc_result_open.setTypeface(typeFace);
        // Unlike back, this button finishes only this activity and leaves the index and search
        // screens in place.
        kc_result_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KCResultDisplayWebViewActivity.this.finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        txt_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KCResultDisplayWebViewActivity.this.onBackPressed();
            }
        });

        txt_close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KCResultDisplayWebViewActivity.this.onBackPressed();
            }
        });


        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A link whose URL contains "Expires" leaves currentPosition and inner_url
                // unchanged. For any other link, its position is looked up in the index activity's
                // results and appended after a "_balu_" delimiter, so ".../doc" at position 2
                // becomes ".../doc_balu_2".
                if(!url.contains("Expires")) {// to avoid getting the position
                    currentPosition = kcIndexWebViewActivity.getCurrentPositionFromSearchResults(url);

                    //Update position at the end of URL i.e "_balu_" is used as a delimiter
                    KCIndexWebViewActivity.inner_url = url + "_balu_" + currentPosition;
                }

                Map<String, String> headers = cookieHeadersFor(url);
                // The cookie is also written to the cookie store for this URL, but only when it is
                // non-empty and the URL's host matches the base host.
                if (cookieString != null && !cookieString.isEmpty() && headers != null) {
                    cookieManager.setCookie(url, cookieString);
                }

                // The page is loaded here with the matching headers, and false is then returned to
                // the WebView.
                webview.loadUrl(url, headers);

                return false;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading label is shown at page start and hidden again in onPageFinished.
                txtLoading.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                txtLoading.setVisibility(View.GONE);
            }

        });


        prevIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String url ;
                try {
                    // Moves back only from position 1 or higher. For example, from 1 in a
                    // three-item list it goes to 0, hides previous, shows next and loads
                    // listOfUrls[0] without its "_balu_" suffix. Exceptions are printed.
                    if (currentPosition >= 1) {
                        --currentPosition;


                        if (currentPosition == 0) {
                            prevIcon.setVisibility(View.GONE);
                        }
                        if (currentPosition >= 0 && listOfUrls != null && listOfUrls.size() > currentPosition && listOfUrls.get(currentPosition) != null) {
                            KCIndexWebViewActivity.inner_url = listOfUrls.get(currentPosition);
                            nextIcon.setVisibility(View.VISIBLE);
                            url = listOfUrls.get(currentPosition);

                            //Condition to remove position from Url to load to WebView
                            if(url.indexOf("_balu_") != -1){
                                url = (url.split("_balu_")[0]);
                            }

                            webview.loadUrl(url, cookieHeadersFor(url));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        nextIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url ;
                // Advances only while below the last index. For example, with three URLs position
                // 1 becomes 2, next is hidden, previous is shown, and listOfUrls[2] is loaded with
                // its suffix removed. At the last index a tap reloads the same entry.
                if (listOfUrls != null && currentPosition < (listOfUrls.size() - 1)) {
                    ++currentPosition;
                }

                if (currentPosition == (listOfUrls.size() - 1)) {
                    nextIcon.setVisibility(View.GONE);
                }

                if (currentPosition < listOfUrls.size() && listOfUrls.get(currentPosition) != null) {
                    KCIndexWebViewActivity.inner_url = listOfUrls.get(currentPosition);
                    prevIcon.setVisibility(View.VISIBLE);
                    url = listOfUrls.get(currentPosition);

                    //Condition to remove position from Url to load to WebView
                    if(url.indexOf("_balu_") != -1){
                        url = (url.split("_balu_")[0]);
                    }
                    webview.loadUrl(url, cookieHeadersFor(url));
                }

            }
        });


    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }

    private Map<String, String> cookieHeadersFor(String url) {
        if (cookieMap == null || url == null || cookieBaseUrl == null) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(cookieBaseUrl).getHost();
        if (baseHost == null) {
            baseHost = Uri.parse("//" + cookieBaseUrl).getHost();
        }
        return (host != null && host.equalsIgnoreCase(baseHost)) ? cookieMap : null;
    }

    /**
     * Reads "app_cookie" from the private "USER_PREF" preferences, defaulting to empty, and drops
     * a leading "Cookie: " (8 characters), so "Cookie: sid=1" becomes "sid=1".
     */
    private String getCookie() {
        String cookieValue = "";
        SharedPreferences pref = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        if (pref != null) {
            cookieValue = pref.getString("app_cookie", "");
            if (cookieValue.startsWith("Cookie: ")) {
                cookieValue = cookieValue.substring(8);
            }
        }
        return   cookieValue;
    }

}

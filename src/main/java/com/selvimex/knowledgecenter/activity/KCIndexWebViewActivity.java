/*
 * Shows a knowledge-center index, an HTML string handed over through
 * KCSummeryListFragment.DOCUMENT, in a WebView, along with a URL list decoded from
 * KCSummeryListFragment.LIST_OF_URLS. Each link tap is intercepted. The tapped URL is resolved to
 * a position, the index is re-rendered with that entry highlighted, and
 * KCResultDisplayWebViewActivity is opened for the URL. State is shared through static fields
 * (inner_url, currentPosition, listOfUrls, searchKeyword and the instance reference). onDestroy
 * resets these fields and nulls the fragment's statics, so the fragment must set its statics again
 * before each launch. After every page load, a script scrolls to the element whose id equals
 * currentPosition.
 */
package com.selvimex.knowledgecenter.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.fragment.KCSummeryListFragment;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class KCIndexWebViewActivity extends AppCompatActivity {
    /**
     * Index of the selected entry. It is shared by the highlight code, the scroll script and
     * onResume, and is reset to 0 in onDestroy.
     */
    public static int currentPosition = 0;
    /**
     * Last URL chosen in the index; null or empty means there is nothing to open. It is cleared on
     * back and on destroy.
     */
    public static String inner_url = "";
    WebView webview;
    TextView text_webView_actionbar_title,txt_global_search_icon,txt_back_arrow,txt_close_icon;
    TextView bottom_bar_search_icon,index_open_icon;
    Typeface typeFace;
    /**
     * Live instance, used as the Context for intents started from anonymous listeners. It is set
     * in onCreate and nulled in onDestroy.
     */
    public static KCIndexWebViewActivity kcIndexWebViewActivity = null;
    public static ArrayList<String> listOfUrls = new ArrayList<String>();
    String searchRequest;
    Document document;
    /**
     * When non-empty, both search buttons forward it as a quick search. onCreate sets it to "" and
     * onDestroy sets it to null, and both values skip the quick-search extras.
     */
    public static String searchKeyword = "";
    Button kc_index_close;
    TextView txtLoading;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout picks it up.
        setAppTheme();
        searchKeyword = "";
        setContentView(R.layout.activity_kcindex_web_view);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        kcIndexWebViewActivity = this;
        // The font comes from the assets of the activity held by KnowledgeCenterSpecs; every icon
        // TextView below is given this typeface.
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");

        // The default home and title are turned off, and a branded custom view supplies the back
        // arrow, title and search icon instead.
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);

        mActionBar.setCustomView(R.layout.kc_index_webview_action_bar);
        mActionBar.setDisplayShowCustomEnabled(true);

        txt_back_arrow = (TextView) mActionBar.getCustomView().findViewById(R.id.text_backarrow_Image);
        txt_close_icon = (TextView) mActionBar.getCustomView().findViewById(R.id.txt_close_icon);
        txt_back_arrow.setTypeface(typeFace);
        text_webView_actionbar_title = (TextView) mActionBar.getCustomView().findViewById(R.id.text_webView_actionbar_title);
        txt_global_search_icon = (TextView) mActionBar.getCustomView().findViewById(R.id.txt_global_search_icon);
        txt_global_search_icon.setTypeface(typeFace);

        CXBranding.getInstance().setActionBarBackArrowColor(this, txt_back_arrow);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txt_global_search_icon);
        CXBranding.getInstance().setActionBarTitleColor(this, text_webView_actionbar_title);
        CXBranding.getInstance().setActionBarColor(this, mActionBar.getCustomView());

        text_webView_actionbar_title.setText(KnowledgeCenterSpecs.getInstance().getSmartBlockName());

        intent = getIntent();
        txtLoading = (TextView) findViewById(R.id.txtLoading);
        // searchRequest stays null when the extra is absent and is forwarded as is by the search
        // buttons.
        if(getIntent() != null && getIntent().getStringExtra("search_request") != null) {
            searchRequest = getIntent().getStringExtra("search_request");
        }
        Gson gson = new Gson();
        // LIST_OF_URLS is expected to be a JSON array of strings; a null string makes Gson return
        // null, which the position lookups guard against.
        listOfUrls = gson.fromJson(KCSummeryListFragment.LIST_OF_URLS, new TypeToken<ArrayList<String>>(){}.getType());

        // May be null when the launching intent carries no inner_url; later checks treat null like
        // empty.
        inner_url = intent.getStringExtra("inner_url");
        String data = KCSummeryListFragment.DOCUMENT;

        if(data != null) {
            document = Jsoup.parse(data);
        }

        webview = (WebView) findViewById(R.id.kc_index_webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAllowFileAccess(false);
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setUseWideViewPort(false);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setAppCacheEnabled(true);
        // The index is rendered straight from the fragment's HTML string, not fetched from a URL.
        webview.loadData(data, "text/html", "utf-8");

        kc_index_close = (Button) findViewById(R.id.kc_index_close);
        kc_index_close.setTypeface(typeFace);

        index_open_icon = (TextView) findViewById(R.id.kc_index_open_icon);
        index_open_icon.setTypeface(typeFace);


        bottom_bar_search_icon = (TextView) findViewById(R.id.kc_bottom_bar_search_icon);
        bottom_bar_search_icon.setTypeface(typeFace);

        // The index tab is marked as the selected tab, and the search tab is drawn in the disabled
        // colour.
        index_open_icon.setTextColor(getResources().getColor(R.color.bottom_bar_selected_color));
        index_open_icon.setSelected(true);

        bottom_bar_search_icon.setTextColor(getResources().getColor(R.color.bottom_bar_disable_color));


        // Reopens the result view for the last chosen URL after refreshing currentPosition; does
        // nothing when no URL has been chosen yet.
        kc_index_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inner_url != null && !inner_url.isEmpty()) {
                    currentPosition = getCurrentPositionOfUrl(inner_url);

                    Intent intent = new Intent(kcIndexWebViewActivity, KCResultDisplayWebViewActivity.class);
                    intent.putExtra("inner_url", inner_url);
                    startActivity(intent);
                }
            }
        });

        webview.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         // Returning true stops the WebView from navigating away
                                         // from the index, so every tapped link opens in the
                                         // result activity instead. A null URL returns false and
                                         // leaves loading to the WebView.
                                         if(url != null) {
                                             inner_url = url;
                                             if(inner_url != null && !inner_url.isEmpty()) {
                                                 currentPosition = getCurrentPositionOfUrl(inner_url);

                                                 // Reloads the index with the tapped entry
                                                 // highlighted; that reload fires onPageFinished
                                                 // again, which scrolls to the same entry.
                                                 highlightSelectedURL(currentPosition);

                                                 Intent intent = new Intent(kcIndexWebViewActivity, KCResultDisplayWebViewActivity.class);
                                                 intent.putExtra("inner_url", inner_url);
                                                 startActivity(intent);
                                             }
                                             return true;
                                         }
                                         return false;
                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         txtLoading.setVisibility(View.GONE);

                                         // The script adds up offsetTop along the offsetParent
                                         // chain to get the entry's page y, then scrolls to 200 px
                                         // above it so the entry sits below the top edge. For
                                         // example, an entry at y=950 gives scrollTo(0, 750). It
                                         // runs 50 ms after each load.
                                         view.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 // Scroll the index so the entry with the current position id is in view
                                                 view.loadUrl("javascript:" +
                                                         "var elem = document.getElementById("+ currentPosition +"); " +
                                                         "var x = 0; " +
                                                         "var y = 0; " +
                                                         "if(elem == null){" +
                                                         "    elem.offsetLeft;" +
                                                         "} " +
                                                         "while (elem != null) { " +
                                                         "    x += elem.offsetLeft; " +
                                                         "    y += elem.offsetTop; " +
                                                         "    elem = elem.offsetParent; " +
                                                         "} " +
                                                         "window.scrollTo(0, y-200);");
                                             }
                                         },50);
                                     }
                                 }
        );


        // onResume sets this icon to GONE. The bundle it builds matches the bottom-bar search
        // below, except that the Context comes from KnowledgeCenterSpecs.
        txt_global_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type_of_search", "global_search");
                    bundle.putString("search_request", searchRequest);
                    bundle.putBoolean("IS_IT_FROM_WORK_ITEMS", false);
                    if(KCIndexWebViewActivity.searchKeyword != null && !KCIndexWebViewActivity.searchKeyword.isEmpty()) {
                        bundle.putString("search_text", searchKeyword);
                        bundle.putBoolean("IS_QUICK_SEARCH", true);
                    }

                    intent.putExtras(bundle);
                    kcIndexWebViewActivity.startActivity(intent);
            }
        });

        // Opens global search; the quick-search text and flag are added only when searchKeyword is
        // non-empty.
        bottom_bar_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(KCIndexWebViewActivity.this, GlobalSearchResultDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type_of_search", "global_search");
                    bundle.putString("search_request", searchRequest);
                    bundle.putBoolean("IS_IT_FROM_WORK_ITEMS", false);
                    if(KCIndexWebViewActivity.searchKeyword != null && !KCIndexWebViewActivity.searchKeyword.isEmpty()) {
                        bundle.putString("search_text", searchKeyword);
                        bundle.putBoolean("IS_QUICK_SEARCH", true);
                    }

                    intent.putExtras(bundle);
                    KCIndexWebViewActivity.this.startActivity(intent);
            }
        });

        txt_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When launched with an inner_url, moves straight on to the result view, leaving this
        // index beneath it in the back stack.
        moveToActivity();
    }

    /**
     * Resolves a URL to an index. If the URL contains "_balu_", the text after the marker is
     * parsed as an integer, so "topic_balu_7" gives 7. Otherwise the first case-insensitive match
     * in listOfUrls gives its list index. No match, a null URL or an unparsable suffix all return
     * 0: "x_balu_" splits to ["x"], so reading [1] throws, the exception is caught, and 0 is
     * returned. That is indistinguishable from the first entry.
     */
    public int getCurrentPositionOfUrl(String inner_url) {

        try {
            // URLs tagged with "_balu_" carry their index after the marker
            if(inner_url.indexOf("_balu_") != -1) {
                String url = inner_url.split("_balu_")[1];
                return Integer.parseInt(url);
            } else {
                if (listOfUrls != null && listOfUrls.size() > 0) {
                    for (int i = 0; i < listOfUrls.size(); i++) {
                        if (listOfUrls.get(i) != null && listOfUrls.get(i).equalsIgnoreCase(inner_url)) {
                            return i;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Matches searchText, ignoring case, against the text before "_balu_" in entries that contain
     * the marker, and returns the list index, not the number after the marker. For example,
     * "Setup_balu_4" at index 2 matched by "setup" returns 2. No match or any exception returns 0.
     */
    public int getCurrentPositionFromSearchResults(String searchText) {

        try {
            if (listOfUrls != null && listOfUrls.size() > 0) {
                for (int i = 0; i < listOfUrls.size(); i++) {
                    if(listOfUrls.get(i).indexOf("_balu_") != -1) {
                        String matchKeyword = listOfUrls.get(i).split("_balu_")[0];
                        if (searchText.equalsIgnoreCase(matchKeyword)) {
                            return i;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Forwards to the result view only when a non-empty inner_url is set.
     */
    private void moveToActivity() {
        if(inner_url != null && !inner_url.isEmpty()) {
            Intent intent = new Intent(kcIndexWebViewActivity, KCResultDisplayWebViewActivity.class);
            intent.putExtra("inner_url", inner_url);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; inner_url is cleared afterwards so a stale URL is not
        // reused.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        inner_url = "";
    }

    @Override
    protected void onDestroy() {
        // Besides this activity's statics, the fragment's hand-off data is nulled, so a new launch
        // needs the fragment to supply both again.
        super.onDestroy();
        inner_url = "";
        searchKeyword = null;
        kcIndexWebViewActivity = null;
        listOfUrls = null;
        currentPosition = 0;
        KCSummeryListFragment.LIST_OF_URLS = null;
        KCSummeryListFragment.DOCUMENT = null;
    }

    /**
     * Re-parses the original DOCUMENT on every call, so only the current entry is highlighted and
     * earlier highlights disappear. The position indexes the links inside li.topicref elements
     * whose href starts with "http", so it lines up with listOfUrls only when both follow the same
     * order. An out-of-range position throws, is caught, and leaves the page unchanged.
     */
    public void highlightSelectedURL(int currentPosition) {
        try {
            Document doc = Jsoup.parse(KCSummeryListFragment.DOCUMENT);

            if (doc != null) {
                Elements topicRefs = doc.select("li" + "." + "topicref");
                Elements hrefs = new Elements();
                Elements selectedHrefs = new Elements();
                if(topicRefs != null) {
                    hrefs = topicRefs.select("a[href]");

                    if (hrefs != null && hrefs.size() > 0) {
                        for (int i = 0; i < hrefs.size(); i++) {
                            if (hrefs.get(i).attr("href").startsWith("http")) {
                                selectedHrefs.add(hrefs.get(i));
                            }
                        }
                    }
                }


                Element hyperlink = selectedHrefs.get(currentPosition);
                String destinationId = hyperlink.attr("href");

                if(destinationId != null) {
                    // An inline red colour plus a bold wrapper mark the selected entry.
                    hyperlink.attr("style","color:#AE132A;text-decoration:none");

                    hyperlink.wrap("<b>");

                    // Loads with a null base URL, matching the plain loadData used for the first
                    // render.
                    webview.loadDataWithBaseURL(null, doc.toString(), "text/html", "utf-8", null);
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both icons are hidden on every resume, including the first one right after onCreate.
        txt_global_search_icon.setVisibility(View.GONE);
        txt_close_icon.setVisibility(View.INVISIBLE);
        // Also runs after onCreate, so the first plain render is replaced by a highlighted one, at
        // position 0 until a URL is chosen.
        highlightSelectedURL(currentPosition);
    }
    /**
     * Applies the branded action-bar theme; it must run before setContentView.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }
}

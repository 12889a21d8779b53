package com.selvimex.androidutils.webview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.KCOfflineDataModel;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.attachmentandcomments.KCGlobalAttachmentAndComment;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen for one knowledge item; most helpers reach it through the static getInstance
 * rather than `this`, so they assume this is the most recently created instance.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Stays null when the ACCESS_URL extra is absent, which is why the lifecycle methods check it
     * before use.
     */
    private WebView webview;
    private Button btn_open_child_list;
    public Typeface typeFace;
    public DialogAdapter dialogAdapter;
    /**
     * downloadimg is an icon-font text view whose tag holds the offline status code as text: "0"
     * not saved, "1" saved, while status "2" means a failed download.
     */
    TextView txt_back_arrow, text_webView_actionbar_title, downloadimg, img_attachments;
    ProgressBar progressimg;
    CookieManager cookieManager;
    /**
     * Folder names offered in the save-to-folder chooser; replaced each time the chooser is built
     * from Couchbase documents or by getBrandNames.
     */
    List<String> brandlists;
    List<KCOfflineDataModel> offlineList ;
    List<OfflineDataModel> offlinePagesList ;
    LinkedHashSet<String> hlinkedset_brands;
    int urlCount = 0;
    /**
     * type caches the last getContentType result, weburl_offline is the ACCESS_URL extra used as
     * the download source, and selected_status is the current offline status code.
     */
    String type = null, weburl_offline, selected_status;
    /**
     * Set to true only after folders are deleted; onCreate reads it before seeding the download
     * icon's tag.
     */
    boolean isRedownloaded;
    /**
     * Intent extras for this screen, also mutated: guided navigation writes the new
     * SELECTED_RECORD_ID here so downloads and resume act on the item now shown.
     */
    Bundle bundle ;
    /**
     * Holds a single "Cookie" header built from the stored cookie; it is created only when a
     * BASE_URL extra is present.
     */
    Map<String, String> cookieMap;
    String cookieString;
    /**
     * Set when the connectivity receiver is registered, and checked in onPause so that
     * unregistering is only attempted after a registration.
     */
    boolean isBRRegistered;
    /**
     * Record id sent as entityId when the release-notes read is logged.
     */
    String master_Id;
    boolean isItFromReleaseNotes = false;
    private Button prevIcon;
    private Button nextIcon;
    RelativeLayout ll_prev_next, ll_got_it;
    /**
     * Latest attachments-and-comments result for the current item; it is null until a fetch
     * succeeds, and while it is null the attachments button does nothing.
     */
    KCGlobalAttachmentAndComment[] kcGlobalAttachmentAndCommentArray;
    /**
     * Last created instance, assigned in onCreate; static helpers and inner listeners reach the
     * activity through it.
     */
    public static WebViewActivity webviewActivity;
    TextView txtLoading;
    Button btnGotIt;

    /**
     * Returns the most recently created instance, or null before any onCreate has run.
     */
    public static WebViewActivity getInstance() {
        return webviewActivity;
    }

    /**
     * Closes the screen as soon as a connectivity change leaves no internet, but only for clients
     * with FEATURE_AGCO_CLIENT; any exception in the check is printed and ignored.
     */
    private BroadcastReceiver internetCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (AccessControlManager.getInstance().isFeatureIncluded(WebViewActivity.getInstance(), "FEATURE_AGCO_CLIENT")
                        && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (!ConnectionManager.getInstance().isInternetAvailable(WebViewActivity.getInstance())) {
                        WebViewActivity.getInstance().finish();
                    }
                }
            } catch (Exception e) {e.printStackTrace();}
        }
    };

    /**
     * Mirrors registerInternetCheckBR under the same feature check; an exception from
     * unregistering, for example when the receiver was never registered, is printed rather than
     * thrown.
     */
    private void unregisterInternetCheckBR() {
        if (AccessControlManager.getInstance().isFeatureIncluded(WebViewActivity.getInstance(),"FEATURE_AGCO_CLIENT")) {
            try {
                WebViewActivity.getInstance().unregisterReceiver(internetCheckReceiver);
            } catch (Exception e) {e.printStackTrace();}
        }
    }

    /**
     * Registers the connectivity receiver only for FEATURE_AGCO_CLIENT clients and records it in
     * isBRRegistered for the matching unregister in onPause.
     */
    protected void registerInternetCheckBR() {
        if (AccessControlManager.getInstance().isFeatureIncluded(WebViewActivity.getInstance(),"FEATURE_AGCO_CLIENT")) {
            WebViewActivity.getInstance().registerReceiver(internetCheckReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isBRRegistered = true;
        }
    }


    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
    }

    /**
     * Setup order matters: the theme is applied before the layout is inflated, and the static
     * instance is set before any getInstance call, because the typeface load and the later helpers
     * depend on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Applying the branded theme before setContentView lets the inflated layout and action bar
        // pick it up.
        setAppTheme();
        setContentView(R.layout.activity_webview_layout);
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);

        // Must come before the next line, which reaches the activity through getInstance and would
        // get null or an older instance otherwise.
        webviewActivity = this;
        typeFace = Typeface.createFromAsset(WebViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        txtLoading = (TextView) findViewById(R.id.txtLoading);
        btn_open_child_list = (Button) findViewById(R.id.btn_open_child_list);
        btnGotIt = (Button) findViewById(R.id.btnGotIt);
        btn_open_child_list.setTypeface(typeFace);
        prevIcon = (Button) findViewById(R.id.prevIcon);
        prevIcon.setTypeface(typeFace);

        nextIcon = (Button) findViewById(R.id.nextIcon);
        nextIcon.setTypeface(typeFace);
        ll_prev_next = (RelativeLayout) findViewById(R.id.ll_prev_next);
        ll_got_it = (RelativeLayout) findViewById(R.id.ll_got_it);

        // The extras are read without a null check here, so the launching intent must carry them.
        bundle = getIntent().getExtras();
        isItFromReleaseNotes = bundle.getBoolean("IS_IT_FROM_RELEASE_NOTES");
        master_Id=bundle.getString("master_Id");
        ActionBar actionBar = getInstance().getSupportActionBar();
        actionBar.setCustomView(R.layout.webview_actionbar_layout);
        txt_back_arrow = (TextView) actionBar.getCustomView().findViewById(R.id.text_backarrow_Image);
        text_webView_actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.text_webView_actionbar_title);

        // Offline status as last stored in preferences: "0" means not downloaded, "1" or "Success"
        // means downloaded, and "2" means failed.
        selected_status = CommonUtilities.getInstance().getPreference(WebViewActivity.getInstance(),
                "SELECTED_KO_STATUS");
        downloadimg = (TextView) actionBar.getCustomView().findViewById(R.id.img_Status);
        img_attachments= (TextView) actionBar.getCustomView().findViewById(R.id.img_attachments);
        img_attachments.setTypeface(typeFace);

        System.out.println("STATUS--Webview =" + selected_status);
        downloadimg.setTypeface(typeFace);
        // Seeds the icon tag with the stored status; downloadOrUpdateRecordDocuments later prefers
        // this tag over selected_status.
        if (!isRedownloaded) {
            downloadimg.setTag(selected_status);
        }

        // Hidden by default and shown again further down only for eligible KO items.
        downloadimg.setVisibility(View.GONE);
        // In guided mode this button simply closes the viewer, which returns the user to the child
        // list behind it.
        btn_open_child_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
                overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
            }
        });

        // Sets the starting arrow visibility from the guided list position; with 5 children,
        // position 0 hides previous, position 4 hides next, and positions 1 to 3 keep the layout's
        // defaults.
        if (KCGuidedListActivity.getInstance() != null && KCGuidedListActivity.getInstance().currentPosition == 0) {
            prevIcon.setVisibility(View.GONE);
            nextIcon.setVisibility(View.VISIBLE);
        } else if (KCGuidedListActivity.getInstance() != null && (KCGuidedListActivity.getInstance().currentPosition == KCGuidedListActivity.getInstance().childItems.size() - 1)) {
            prevIcon.setVisibility(View.VISIBLE);
            nextIcon.setVisibility(View.GONE);
        }

        // Steps back one child in the guided list; at position 0 a click does nothing, and
        // reaching 0 hides the previous arrow.
        prevIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (KCGuidedListActivity.getInstance().currentPosition >= 1) {
                    KCGuidedListActivity.getInstance().currentPosition -= 1;
                    if (KCGuidedListActivity.getInstance().currentPosition == 0)
                        prevIcon.setVisibility(View.GONE);
                    // Loads the new child only if it exists and has an access URL, otherwise the
                    // position has moved but the page stays the same.
                    if (KCGuidedListActivity.getInstance().currentPosition >= 0 &&
                            KCGuidedListActivity.getInstance().childItems != null &&
                            KCGuidedListActivity.getInstance().childItems.size() > KCGuidedListActivity.getInstance().currentPosition &&
                            KCGuidedListActivity.getInstance().childItems
                                    .get(KCGuidedListActivity.getInstance().currentPosition) != null &&
                            KCGuidedListActivity.getInstance().childItems
                                    .get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl() != null) {
                        nextIcon.setVisibility(View.VISIBLE);
                        // Keeps the shared extras in step with the shown child, so a later
                        // download or resume uses the new record id.
                        bundle.putString("SELECTED_RECORD_ID", KCGuidedListActivity.getInstance().childItems
                                .get(KCGuidedListActivity.getInstance().currentPosition).getId().toString());
                        String baseUrl;
                        if (KCGuidedListActivity.getInstance().childItems
                                .get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl() != null &&
                                KCGuidedListActivity.getInstance().childItems
                                        .get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl().contains("youtube.com")) {
                            baseUrl = KCGuidedListActivity.getInstance().childItems
                                    .get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl();
                        } else
                            baseUrl = bundle.getString("BASE_URL") + KCGuidedListActivity.getInstance().childItems
                                    .get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl();

                        // cookieHeadersFor sends the stored cookie only when the target shares
                        // BASE_URL's host, so YouTube pages get no cookie header.
                        webview.loadUrl(baseUrl, cookieHeadersFor(baseUrl, bundle.getString("BASE_URL")));
                        getKnowledgeItemAttachmentsAndComments(KCGuidedListActivity.getInstance().childItems
                                .get(KCGuidedListActivity.getInstance().currentPosition).getId().toString());
                        text_webView_actionbar_title.setText((KCGuidedListActivity.getInstance().childItems
                                .get(KCGuidedListActivity.getInstance().currentPosition).getTitle()) != null
                                ? KCGuidedListActivity.getInstance().childItems
                                .get(KCGuidedListActivity.getInstance().currentPosition).getTitle() : "");
                    }
                }
            }
        });

        // Steps forward one child; the position is capped at the last index, so with 3 children,
        // clicks move it 0 to 1 to 2 and then stay at 2.
        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (KCGuidedListActivity.getInstance().currentPosition < (KCGuidedListActivity.getInstance().childItems.size() - 1)) {
                    KCGuidedListActivity.getInstance().currentPosition += 1;
                }
                // Hides the next arrow once the last child is reached.
                if (KCGuidedListActivity.getInstance().currentPosition == KCGuidedListActivity.getInstance().childItems.size() - 1)
                    nextIcon.setVisibility(View.GONE);

                // Only an upper bound is checked because this handler only ever increases the
                // position.
                if (KCGuidedListActivity.getInstance().currentPosition < KCGuidedListActivity.getInstance().childItems.size() &&
                        KCGuidedListActivity.getInstance().childItems
                                .get(KCGuidedListActivity.getInstance().currentPosition) != null &&
                        KCGuidedListActivity.getInstance().childItems
                                .get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl() != null) {
                    prevIcon.setVisibility(View.VISIBLE);
                    bundle.putString("SELECTED_RECORD_ID", KCGuidedListActivity.getInstance().childItems
                            .get(KCGuidedListActivity.getInstance().currentPosition).getId().toString());
                    String baseUrl;
                    if (KCGuidedListActivity.getInstance().childItems
                            .get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl() != null &&
                            KCGuidedListActivity.getInstance().childItems
                                    .get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl().contains("youtube.com")) {
                        baseUrl = KCGuidedListActivity.getInstance().childItems
                                .get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl();
                    } else
                        baseUrl = bundle.getString("BASE_URL") + KCGuidedListActivity.getInstance().childItems
                                .get(KCGuidedListActivity.getInstance().currentPosition).getAccessUrl();

                    webview.loadUrl(baseUrl, cookieHeadersFor(baseUrl, bundle.getString("BASE_URL")));
                    text_webView_actionbar_title.setText((KCGuidedListActivity.getInstance().childItems
                            .get(KCGuidedListActivity.getInstance().currentPosition).getTitle()) != null
                            ? KCGuidedListActivity.getInstance().childItems
                            .get(KCGuidedListActivity.getInstance().currentPosition).getTitle()
                            : "");
                    getKnowledgeItemAttachmentsAndComments(KCGuidedListActivity.getInstance().childItems
                            .get(KCGuidedListActivity.getInstance().currentPosition).getId().toString());
                }
            }
        });

        // Maps the stored status to the icon: "0" shows the download glyph, "1" or "Success" the
        // done glyph, and "2" the warning glyph; any other value keeps the layout's glyph.
        if ("0".equalsIgnoreCase(selected_status)) {
            downloadimg.setText(R.string.ICON_DOWNLOAD);
            downloadimg.setTextColor(WebViewActivity.getInstance().getResources().getColor(R.color.actionbar_download));
        } else if ("1".equalsIgnoreCase(selected_status) || "Success".equalsIgnoreCase(selected_status)) {
            downloadimg.setText(getInstance().getResources().getString(R.string.ICON_DOWNLOAD_DONE));
            downloadimg.setTextColor(getInstance().getResources().getColor(R.color.actionbar_download_done));
        } else if ("2".equalsIgnoreCase(selected_status)) {
            downloadimg.setText(R.string.ICON_WARNING);
            downloadimg.setTextColor(WebViewActivity.getInstance().getResources().getColor(R.color.download_failed));
        }
        // The spinner replaces the download icon only while downloadDocument is running.
        progressimg = (ProgressBar) actionBar.getCustomView().findViewById(R.id.progress_Status);
        progressimg.setVisibility(View.GONE);

        CXBranding.getInstance().setActionBarBackArrowColor(this,txt_back_arrow);
        CXBranding.getInstance().setActionBarTitleColor(this,text_webView_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this,img_attachments);
        CXBranding.getInstance().setActionBarBackArrowColor(this,downloadimg);


        // Ellipsizing is set only when a title is supplied; a missing title leaves the text empty.
        if (bundle.getString("WEBVIEW_TITLE") != null) {
            text_webView_actionbar_title.setEllipsize(TextUtils.TruncateAt.END);
        }
        text_webView_actionbar_title.setText(bundle.getString("WEBVIEW_TITLE"));
        txt_back_arrow.setTypeface(typeFace);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // From here on, every loading decision uses the extras ACCESS_URL, CONTENT_TYPE,
        // SOURCE_TYPE and BASE_URL.
        if (bundle != null) {
            String access_url = bundle.getString("ACCESS_URL");
            String content_type = bundle.getString("CONTENT_TYPE");
            String source_type = bundle.getString("SOURCE_TYPE");
            String base_url = bundle.getString("BASE_URL");
            bundle.getString("KC_RECORD_TITLE");
            // Kept for the download button, which saves this same URL offline.
            weburl_offline = access_url;
            boolean isKO = bundle.getBoolean("IS_KO", false);
            boolean isGuided = bundle.getBoolean("IS_IT_FROM_GUIDED_MAP", false);
            // The offline download icon is shown only for non-guided KO items when USE_COUCHDB is
            // enabled and the Couchbase database exists, and never for YouTube links.
            if (!isGuided) {
                if (isKO && AccessControlManager.getInstance().isFeatureIncluded(WebViewActivity.getInstance(),"USE_COUCHDB") && CouchbaseHandler.getInstance().isDataBaseCreated()) {
                    if (access_url != null && access_url.contains("youtube.com")) {
                        downloadimg.setVisibility(View.GONE);
                    } else
                        downloadimg.setVisibility(View.VISIBLE);
                }
            }

            // The attachments and comments icon appears only for KO items with
            // ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO, and never for YouTube links.
            if(AccessControlManager.getInstance().isFeatureIncluded(this,"ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO") && isKO) {
                if (access_url != null && access_url.contains("youtube.com")) {
                    img_attachments.setVisibility(View.GONE);
                } else
                    img_attachments.setVisibility(View.VISIBLE);
            }
            else {
                img_attachments.setVisibility(View.GONE);
            }

            // Release-notes mode shows the got-it bar, and onBackPressed ignores back in this
            // mode, so that button is the way out.
            if (isItFromReleaseNotes) {

                ll_got_it.setVisibility(View.VISIBLE);

            } else {
                ll_got_it.setVisibility(View.GONE);
            }

            // Guided mode shows the previous and next bar and the back-to-list button; other modes
            // hide both.
            if (isGuided) {
                ll_prev_next.setVisibility(View.VISIBLE);
                btn_open_child_list.setVisibility(View.VISIBLE);
            } else {
                ll_prev_next.setVisibility(View.GONE);
                btn_open_child_list.setVisibility(View.GONE);
            }
            // All WebView setup and loading happens only when ACCESS_URL is present; without it
            // the screen shows only the action bar.
            if (access_url != null) {
                webview = (WebView) findViewById(R.id.webView1);
                webview.getSettings().setJavaScriptEnabled(true);
                webview.setWebChromeClient(new WebChromeClient());
                webview.getSettings().setLoadWithOverviewMode(true);
                webview.getSettings().setBuiltInZoomControls(true);
                webview.getSettings().setDisplayZoomControls(false);
                webview.getSettings().setSupportZoom(true);
                webview.getSettings().setUseWideViewPort(false);
                webview.getSettings().setDomStorageEnabled(true);
                // JavaScript, DOM storage and pinch zoom are enabled, while the on-screen zoom
                // buttons stay hidden.
                webview.getSettings().setPluginState(WebSettings.PluginState.ON);

                // Clears any earlier session cookies, then sets the stored app cookie for the base
                // URL and also keeps it as an explicit header map for loadUrl calls.
                if (base_url != null) {
                    CookieSyncManager.createInstance(getInstance());
                    cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.removeSessionCookie();
                    cookieString = getCookie();
                    cookieManager.setCookie(base_url, cookieString);
                    CookieSyncManager.getInstance().sync();
                    cookieMap = new HashMap<String, String>();
                    cookieMap.put("Cookie", cookieString);

                }
                // On API 21 and above, HTTP sub-resources inside HTTPS pages are blocked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }

                // Takes over every link click; returning true at the end means the client always
                // performs the load itself, through one of the rewrites below.
                webview.setWebViewClient(new WebViewClient() {
                    // Records whether onPageStarted fired for the current page, so onPageFinished
                    // can tell a real load from a finish with no start.
                    boolean checkISPageStarted = false;
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // The rewrites apply only when a cookie was stored; without one, every
                        // link is loaded as is.
                        if (cookieString != null && !cookieString.isEmpty()) {
                            // Sets the cookie on any link that shares BASE_URL's host, so
                            // navigations within that site stay signed in.
                            if (isSameHost(url, bundle.getString("BASE_URL"))) {
                                cookieManager.setCookie(url, cookieString);
                            }
                            // PDF links that are presigned (AWSAccessKeyId) or hosted on S3 open
                            // in the configured PDF viewer with the URL encoded as its argument;
                            // other PDFs load directly with same-host cookies.
                            if (url != null && url.contains(".pdf")) {
                                if (url.contains("AWSAccessKeyId")) {
                                    String encodedURL = CommonUtilities.getInstance().getEncodedURL(url);
                                    Log.i("Corwin", "PDFViewer Mail 373: " + CommonUtilities.getInstance().getPDFViewerBaseUrl(getInstance()));
                                    view.loadUrl(CommonUtilities.getInstance().getPDFViewerBaseUrl(getInstance()) + encodedURL);
                                }
                                else if (url.contains( "s3.amazonaws.com")) {
                                    String encodedURL = CommonUtilities.getInstance().getEncodedURL(url);
                                    Log.i("Corwin", "PDFViewer Mail 380: " + CommonUtilities.getInstance().getPDFViewerBaseUrl(getInstance()));
                                    view.loadUrl(CommonUtilities.getInstance().getPDFViewerBaseUrl(getInstance()) + encodedURL);
                                } else {
                                    view.loadUrl(url, cookieHeadersFor(url, bundle.getString("BASE_URL")));
                                }

                            } else if (url != null && (url.contains(".doc") || url.contains(".docx") || url.contains(".xls") || url.contains(".xlsx") || url.contains(".ppt") || url.contains(".pptx") || url.contains(".txt"))) {
                                if (url.contains("AWSAccessKeyId")) {
                                    view.loadUrl("https://docs.google.com/viewer?url="+CommonUtilities.getInstance().getEncodedURL(url));
                                }
                                else if (url.contains("s3.amazonaws.com")) {
                                    view.loadUrl("https://docs.google.com/viewer?url="+CommonUtilities.getInstance().getEncodedURL(url));
                                }else {
                                    view.loadUrl(url, cookieHeadersFor(url, bundle.getString("BASE_URL")));
                                }

                            }else if (url != null && url.contains(".3gp")) {
                                new DownloadFileAndShow(WebViewActivity.getInstance(), url).execute();
                            } else {
                                view.loadUrl(url, cookieHeadersFor(url, bundle.getString("BASE_URL")));
                            }
                        } else {
                            // Without a stored cookie, the link is loaded as given, with no extra
                            // headers.
                            view.loadUrl(url);
                        }
                        return true;
                    }

                    // Marks that this page really began loading, for the check in onPageFinished.
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        checkISPageStarted = true;
                        super.onPageStarted(view, url, favicon);
                    }

                    // Hides the loading label for video pages and for pages that started normally;
                    // a page that finished without starting is loaded once more, and a null URL
                    // just hides the label.
                    @Override
                    public void onPageFinished(WebView view, String url) {

                        super.onPageFinished(view, url);
                        if(url!=null && url.contains("knowledge/VIDEO/"))
                        {
                            txtLoading.setVisibility(View.GONE);
                        }
                        else if(checkISPageStarted)
                            txtLoading.setVisibility(View.GONE);
                        // Page finished without having started: load it again
                        else if(url!=null)
                            view.loadUrl(url);
                         else
                            txtLoading.setVisibility(View.GONE);
                    }
                });

                // Docushare, S3_DIR and OFFLINE sources treat ACCESS_URL as a path under BASE_URL;
                // if BASE_URL is missing, nothing is loaded.
                if ((source_type != null && source_type.equalsIgnoreCase("docushare") || (source_type != null && source_type.equalsIgnoreCase("S3_DIR")) ) || (source_type != null && source_type.equalsIgnoreCase("OFFLINE"))) {
                    String final_url;
                    if (base_url != null) {
                        final_url = base_url;
                        String final_urlhttps = base_url.replaceAll("https://", "");
                        if ((content_type != null && content_type.equalsIgnoreCase("application/pdf") || access_url.contains(".pdf")) || access_url.contains(".xlsx") || access_url.contains(".xls") || access_url.contains(".doc") || access_url.contains(".docx") || access_url.contains(".PDF")) {
                            System.out.println("##elmer final_urlhttps://docs.google.com/viewer?url=" + final_urlhttps + access_url);
                            // PDFs go to the PDF viewer with the raw access path, not prefixed by
                            // the base URL, while other documents use the Google Docs viewer.
                            if ((content_type != null && content_type.equalsIgnoreCase("application/pdf") || access_url.contains(".pdf"))) {
                                Log.i("Corwin", "PDFViewer Mail 445: " + CommonUtilities.getInstance().getPDFViewerBaseUrl(getInstance()));
                                webview.loadUrl(CommonUtilities.getInstance().getPDFViewerBaseUrl(getInstance()) + access_url);
                            } else {
                                webview.loadUrl("https://docs.google.com/viewer?url=" + final_urlhttps + access_url);
                            }
                        } else if ((content_type != null && content_type.equalsIgnoreCase("text/html")) || access_url.contains(".txt")) {
                            webview.loadUrl(final_url + access_url);
                        } else if (content_type != null && content_type.equalsIgnoreCase("video")) {
                            WebViewClient webViewClient = new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    view.loadUrl(url);
                                    return true;
                                }

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    txtLoading.setVisibility(View.GONE);

                                }

                            };
                            webview.setWebViewClient(webViewClient);
                            webview.loadUrl(final_url + access_url);

                        } else if (access_url.contains("youtube.com")) {
                            webview.loadUrl(access_url);
                        } else
                            webview.loadUrl(final_url + access_url);
                    }
                } else if (source_type != null && (source_type.equalsIgnoreCase("youtube") || access_url.contains("youtube.com") || source_type.equalsIgnoreCase("web"))) {
                    String final_url;
                    if (access_url.contains("s3.amazonaws.com")) {
                        final_url = access_url.replaceAll("https", "http");
                        if ((content_type != null && content_type.equalsIgnoreCase("application/pdf") || access_url.contains(".pdf")) || access_url.contains(".xlsx") || access_url.contains(".xls") || access_url.contains(".doc") || access_url.contains(".docx")) {
                            if ((content_type != null && content_type.equalsIgnoreCase("application/pdf")) || access_url.contains(".pdf")) {
                                Log.i("Corwin", "PDFViewer Mail 476: " + CommonUtilities.getInstance().getPDFViewerBaseUrl(getInstance()));
                                webview.loadUrl(CommonUtilities.getInstance().getPDFViewerBaseUrl(getInstance()) + final_url);
                            } else {
                                webview.loadUrl("https://docs.google.com/viewer?url=" + final_url);
                            }
                        } else {
                            webview.loadUrl(final_url);
                        }
                    } else {
                        webview.loadUrl(access_url);
                    }
                } else if (content_type != null && (content_type.equalsIgnoreCase("application/pdf") || content_type.equalsIgnoreCase("pdf") || content_type.equalsIgnoreCase("application/octet-stream"))) {

                    // The "http" prefix test also matches "https" URLs.
                    if (access_url != null && !access_url.trim().isEmpty() && (access_url.startsWith("https") || access_url.startsWith("http"))) {
                        webview.loadUrl(access_url, cookieMap);
                    } else if (base_url != null) {
                        String final_url2 = base_url.replaceAll("https", "http");
                        String final_url2https = base_url.replaceAll("https://", "");
                        // The short content type "pdf" or an upper-case ".PDF" path goes through
                        // the Google Docs viewer with the scheme-less base; other PDFs use the PDF
                        // viewer with the bare path.
                        if ((content_type != null && content_type.equalsIgnoreCase("pdf") || access_url.contains(".PDF"))) {
                            final_url2 = "https://docs.google.com/viewer?url=" + final_url2https + access_url;
                            webview.loadUrl(final_url2);
                        }
                        else {
                            webview.loadUrl(CommonUtilities.getInstance().getPDFViewerBaseUrl(getInstance()) + access_url);
                        }
                    } else if (content_type != null && (content_type.equalsIgnoreCase("pdf") || access_url.contains(".PDF") || access_url.contains(".pdf"))) {
                        webview.loadUrl(CommonUtilities.getInstance().getPDFViewerBaseUrl(getInstance()) + access_url);
                    }
                    else {
                        webview.loadUrl("https://docs.google.com/viewer?url=" + access_url);
                    }
                }
                else if(content_type != null && content_type.equalsIgnoreCase("video"))
                {
                    WebViewClient webViewClient = new WebViewClient(){
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            txtLoading.setVisibility(View.GONE);
                        }
                    };
                    webview.setWebViewClient(webViewClient);
                    webview.loadUrl(access_url);
                } else if (access_url.contains("https://files-staging.example")) {
                    webview.loadUrl(access_url);
                }
                else {
                    if (base_url != null) {
                        if (access_url.contains(".pdf") || access_url.contains(".xlsx") || access_url.contains(".xls") || access_url.contains(".doc") || access_url.contains(".docx")
                                || access_url.contains(".PDF")) {
                            if (isURLStartingWithProtoCalOrDomainName(access_url)) {
                                webview.loadUrl(CommonUtilities.getInstance().getPDFViewerBaseUrl(getInstance()) + access_url);
                            } else {
                                webview.loadUrl(CommonUtilities.getInstance().getPDFViewerBaseUrl(getInstance()) + base_url + access_url);
                            }
                        }
                        else {
                            if (isURLStartingWithProtoCalOrDomainName(access_url)) {
                                webview.loadUrl(access_url, cookieMap);
                            } else {
                                webview.loadUrl(base_url + access_url, cookieMap);
                            }
                        }
                    } else {
                        webview.loadUrl(access_url);
                    }
                }
            }
        }
        // The custom back arrow follows the same path as the system back button, including being
        // ignored in release-notes mode.
        txt_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens the update/delete dialog or the folder chooser, depending on the current download
        // status.
        downloadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadOrUpdateRecordDocuments(weburl_offline);
            }
        });

        img_attachments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToGlobalAttachmentsAndComments();
            }
        });

        // Posts the read log; the screen closes only when the server reports SUCCESS.
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUserActionLog();
            }
        });
    }

    private boolean isURLStartingWithProtoCalOrDomainName(String weburl) {

        boolean isStarted = false;
        if ((weburl == null) ||
                (weburl.trim().isEmpty())
                ) {
            isStarted = false;
        } else if ((weburl.startsWith("http://")) ||
                (weburl.startsWith("https://")) ||
                (weburl.startsWith("www.")))
        {
            isStarted = true;
        }
        return isStarted;
    }

    private boolean isSameHost(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * Returns the shared cookie header map for same-host URLs and a fresh empty map otherwise, so
     * the cookie is never added to requests for other hosts; a null base URL always gives the
     * empty map.
     */
    private Map<String, String> cookieHeadersFor(String url, String baseUrl) {
        if (isSameHost(url, baseUrl)) {
            return cookieMap;
        }
        return new HashMap<String, String>();
    }

    /**
     * Builds a "Read" action for the release-notes record and posts it to /useractionlog/save;
     * SUCCESS closes the screen, and any other status shows the server messages.
     */
    private void saveUserActionLog() {
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("actionCategory","Knowledge");
            postParams.put("actionType", "Read");

            // entityId is left out when no master_Id extra was passed.
            if (master_Id != null) {
                postParams.put("entityId", master_Id);
            }
            postParams.put("entityStatus", "INDEXED");
            postParams.put("entityType", "RN");
            postParams.put("entityCategory", "Knowledge");

            // The release number comes from the stored app properties and is added only when every
            // level of that object is present.
            JSONObject appPropsJson = CommonUtilities.getInstance().getAppProperties(WebViewActivity.this);
            if (appPropsJson != null) {
                Gson gson = new Gson();
                AppProperties mAppProps = gson.fromJson(appPropsJson.toString(), AppProperties.class);
                if(mAppProps!=null && mAppProps.getClientProperties() != null && mAppProps.getClientProperties().getReleaseNumber() != null) {
                    postParams.put("releaseNumber", mAppProps.getClientProperties().getReleaseNumber());
                }
            }

            UserSessionInfo usersessionInfo = CommonUtilities.getInstance().getUserSessionInfo(WebViewActivity.this);
            if (usersessionInfo != null && usersessionInfo.getLoginId() != null) {
                postParams.put("loginId", usersessionInfo.getLoginId());
            }

            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int percentDone) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // A null response or meta does nothing, so the screen stays open and no
                    // message is shown.
                    if (response != null && response.getMeta() != null) {
                        if (response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            WebViewActivity.this.finish();
                        } else {
                            handleFailureData(response.getMeta());
                        }
                    }
                }
            };
            // GenericAsyncTask takes the endpoint path, JSON body and HTTP method through this
            // bundle.
            Bundle placesBundle = new Bundle();
            placesBundle.putString("URL", "/useractionlog/save");
            placesBundle.putString("postString", postParams.toString());
            placesBundle.putString("REQUEST_TYPE", "POST");
            // Runs on the thread pool, so it does not queue behind other AsyncTasks on the serial
            // executor.
            new GenericAsyncTask(this, placesBundle, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches attachments and comments for a record and updates the icon: bubble9 when the first
     * result has any comments or attachments, and bubble7 when it has neither.
     */
    private void getKnowledgeItemAttachmentsAndComments(String KORecordId) {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int percentDone) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null &&
                        response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null) {
                    Gson gson = new Gson();
                    // Converts the response's generic items to typed objects by serialising them
                    // back to JSON and parsing that as a KCGlobalAttachmentAndComment array.
                    String itemsJson = gson.toJson(response.getItems());
                    // The stored array is replaced on every successful fetch, even when it is
                    // empty; an empty array leaves the icon as it was.
                    kcGlobalAttachmentAndCommentArray = gson.fromJson(itemsJson, KCGlobalAttachmentAndComment[].class);

                    if(kcGlobalAttachmentAndCommentArray != null && kcGlobalAttachmentAndCommentArray.length > 0) {

                        KCGlobalAttachmentAndComment kcGlobalAttachmentAndComment = kcGlobalAttachmentAndCommentArray[0];
                        if(kcGlobalAttachmentAndComment != null) {
                            if((kcGlobalAttachmentAndComment.getComments() != null && kcGlobalAttachmentAndComment.getComments().size() > 0)
                                    || (kcGlobalAttachmentAndComment.getAttachments() != null && kcGlobalAttachmentAndComment.getAttachments().size() > 0)) {
                                img_attachments.setText(getString(R.string.notes_icon_bubble9));
                            }
                            else {
                                img_attachments.setText(getString(R.string.notes_icon_bubble7));
                            }
                        }
                    }
                }
            }
        };
        // With a null id, no request is made and the previous result remains.
        if (KORecordId != null) {
            Bundle bundle = new Bundle();
            // Only the part before the first dash is sent, so "123-abc" becomes "123"; an id with
            // no dash is sent whole.
            bundle.putString("SELECTED_RECORD_ID", KORecordId.split("-")[0]);
            AsyncTaskManager asyncTask = new KcAttachmentsAndCommentsAsyncTaskPost(getInstance(), bundle, listener);
            asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * Opens the attachments and comments screen only after a fetch has stored a result; an empty
     * result is replaced by a single blank item, so the screen always receives at least one entry.
     */
    private void moveToGlobalAttachmentsAndComments() {

        if(kcGlobalAttachmentAndCommentArray != null) {
            // The implicit action is limited to this app's own package by setPackage below.
            Intent intent = new Intent("com.selvimex.global_attachments_comments_activity");
            intent.putExtra("IS_KO", true);
            if(kcGlobalAttachmentAndCommentArray.length>0) {
                intent.putExtra("KNOWLEDGE_ITEM",new Gson().toJson(kcGlobalAttachmentAndCommentArray));
            }
            else {
                KCGlobalAttachmentAndComment kcGlobalAttachmentAndComment = new KCGlobalAttachmentAndComment();
                kcGlobalAttachmentAndCommentArray = new KCGlobalAttachmentAndComment[1];
                kcGlobalAttachmentAndCommentArray[0] = kcGlobalAttachmentAndComment;
                intent.putExtra("KNOWLEDGE_ITEM",new Gson().toJson(kcGlobalAttachmentAndCommentArray));
            }
            intent.setPackage(WebViewActivity.getInstance().getPackageName());
            WebViewActivity.getInstance().startActivity(intent);
        }
    }

    /**
     * Acts on the status: any non-null status other than "0" or "2" opens the update/delete
     * dialog, "0" or "2" opens the folder chooser, and a null status does nothing; the
     * SELECTED_RECORD_ID extra must be present because toString is called on it directly.
     */
    private void downloadOrUpdateRecordDocuments(String urlpath) {
        final String selected_ko_id = bundle.get("SELECTED_RECORD_ID").toString();
        CommonUtilities.getInstance().getPreference(WebViewActivity.getInstance(), "SELECTED_KO_CONTENTTYPE");
        String brandnameofoccurence = "";

        // The icon tag wins over the stored status because delete and download results update the
        // tag on this screen.
        if (downloadimg.getTag() != null)
            selected_status = String.valueOf(downloadimg.getTag());

        if (selected_status != null && (!selected_status.equals("0") && !selected_status.equals("2"))) {
            final Dialog dialog = new Dialog(getInstance());
            if (AccessControlManager.getInstance().isFeatureIncluded(this,"USE_COUCHDB")) {
                // Finds this record's Couchbase document by id and takes its first folder, so an
                // update re-downloads into the same folder.
                List<Document> docList = CouchbaseHandler.getInstance().getSBDocuments(CDBOfflineDataHolder.getInstance().getSelectedSBName());
                if (docList != null) {
                    for (int i = 0; i < docList.size(); i++) {
                        if (selected_ko_id.equalsIgnoreCase(docList.get(i).getProperty("id").toString())) {
                            ArrayList<String> foundBrands= (ArrayList<String>) docList.get(i).getProperty("folders");
                            if(foundBrands!=null) {
                                brandnameofoccurence = foundBrands.get(0);
                                System.out.println("osric brand check-------"+brandnameofoccurence+" to the id "+selected_ko_id);
                            }
                            break;
                        }

                    }

                }
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.webview_dialog_brandchooser_layout);
            final EditText et= (EditText) dialog.findViewById(R.id.et_brandname_webview);
            et.setText(LocalizationHelper.getInstance().getLocaleString(this,
                    R.string.locale_label_already_downloaded,
                    R.string.label_already_downloaded));
            et.setEnabled(false);
            et.setTextColor(getInstance().getResources().getColor(R.color.black));
            et.setBackground(null);
            TextView btnDelete = (TextView) dialog.findViewById(R.id.no);
            btnDelete.setText(LocalizationHelper.getInstance().getLocaleString(this,
                    R.string.LOCALE_LABEL_DELETE,
                    R.string.label_delete));
            btnDelete.setVisibility(View.VISIBLE);
            TextView btnUpdate = (TextView) dialog.findViewById(R.id.ok);
            TextView btnCancel = (TextView) dialog.findViewById(R.id.cancel);
            TextView btnCreateFolder = (TextView) dialog.findViewById(R.id.createfolder);
            btnCancel.setVisibility(View.GONE);
            btnCreateFolder.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.VISIBLE);
            btnUpdate.setText(LocalizationHelper.getInstance().getLocaleString(this,
                    R.string.locale_label_update,
                    R.string.label_update));

            // Stays empty when no matching document or folder was found, and downloadDocument then
            // falls back to "others".
            final String finalSavedBrand = brandnameofoccurence;
            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadDocument(finalSavedBrand);
                    dialog.dismiss();
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDeleteDialog(selected_ko_id);
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else if (selected_status != null) {
            // Chooser for a new download: the user picks an existing folder from the list or types
            // a new folder name.
            final Dialog dialog = new Dialog(getInstance());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.webview_dialog_brandchooser_layout);

            final EditText et= (EditText) dialog.findViewById(R.id.et_brandname_webview);
            et.setHintTextColor(getResources().getColor(R.color.gray));
            final ListView lv= (ListView) dialog.findViewById(R.id.dialog_listview);
            lv.setVisibility(View.VISIBLE);


            if (AccessControlManager.getInstance().isFeatureIncluded(this,"USE_COUCHDB")) {
                List<Document> docList = CouchbaseHandler.getInstance().getSBDocuments(CDBOfflineDataHolder.getInstance().getSelectedSBName());

                if(docList!=null) {

                    // Folder names are taken from the current storage's documents and sorted
                    // case-insensitively; for example, ["beta","Alpha"] becomes ["Alpha","beta"].
                    brandlists = new ArrayList<>(CouchbaseHandler.getInstance().getFolders(docList));
                    Collections.sort(brandlists, String.CASE_INSENSITIVE_ORDER);
                    dialogAdapter=new DialogAdapter(WebViewActivity.this,brandlists);
                }
                // When docList is null, the adapter from an earlier chooser, or null, is used here
                // unchanged.
                lv.setAdapter(dialogAdapter);
            }

            et.setHint("");

            // Picking a row copies that folder name into the text field; saving still reads the
            // field, so it can be edited afterwards.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                    et.setText(brandlists.get(position).toString().trim());
                }
            });
            final TextView btnOk = (TextView) dialog.findViewById(R.id.ok);
            btnOk.setVisibility(View.VISIBLE);
            TextView btncreateFolder = (TextView) dialog.findViewById(R.id.createfolder);
            TextView btnCancel = (TextView) dialog.findViewById(R.id.cancel);

            btncreateFolder.setText(getResources().getString(R.string.create_folder));
            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
            cancel.setText("Cancel");
            cancel.setVisibility(View.VISIBLE);
            cancel.setBackgroundColor(getResources().getColor(R.color.button_background_color_submit));
            cancel.setTextColor(getResources().getColor(R.color.white));
            cancel.setPadding(10,0,0,0);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            // As text changes, the OK label reads Save when the value exactly matches an existing
            // folder (case-sensitive) and create folder otherwise; an empty value leaves the label
            // alone.
            new EditTextWatcher(getInstance(), et, new EditTextChangeListener() {
                @Override
                public void OnEditTextChanged(String value) {
                    if(value!=null && !value.isEmpty() && brandlists!=null && brandlists.size()>0) {
                        boolean isSuccess= false;
                        for(int i=0;i<brandlists.size();i++){
                            if(value.equals(brandlists.get(i))){
                                isSuccess= true;
                                break;
                            }
                        }
                        if(isSuccess){
                            btnOk.setText(WebViewActivity.getInstance().getResources().getString(R.string.STRING_SAVE));
                        } else{
                            btnOk.setText(WebViewActivity.getInstance().getResources().getString(R.string.create_folder));
                        }
                    }
                }
            }, 1000, false);
            // An empty name shows a toast and keeps the dialog open; otherwise the trimmed name
            // becomes the target folder.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(et.getText().toString()).isEmpty()) {

                        downloadDocument(et.getText().toString().trim());
                        dialog.dismiss();
                    } else {
                        Toast.makeText(getInstance(), "please enter folder name", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Lists, as checkboxes, every folder that holds this record's saved copy and removes the
     * record from each checked folder through CouchbaseHandler, passing along the full document
     * list.
     */
    private void showDeleteDialog(String selected_ko_id) {

        final Dialog dialog = new Dialog(getInstance());
        dialog.setContentView(R.layout.checkbox_dialog);
        dialog.setTitle(LocalizationHelper.getInstance().getLocaleString(this,
                R.string.locale_label_choose_folders_to_delete,
                R.string.label_choose_folders_to_delete));
        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.ll_checkbox);
        TextView okButton = (TextView) dialog.findViewById(R.id.btn_ok);
        TextView cancelButton = dialog.findViewById(R.id.btn_cancel);
        final TextView error_msg = dialog.findViewById(R.id.error_message);

        okButton.setText(LocalizationHelper.getInstance().getLocaleString(this,
                R.string.LOCALE_LABEL_DELETE,
                R.string.label_delete));
        cancelButton.setText(LocalizationHelper.getInstance().getLocaleString(this,
                R.string.LOCALE_LABEL_CANCEL,
                R.string.CC_CANCEL));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Document lookup here has no USE_COUCHDB check; the dialog is reached only from the
        // update/delete dialog for already-saved items.
        final List<Document> docList = CouchbaseHandler.getInstance().getSBDocuments(CDBOfflineDataHolder.getInstance().getSelectedSBName());
        Document selectedDoc=null;

        if(docList!=null) {
            // The loop does not stop at the first match, so if several documents share the id, all
            // their folders become checkboxes and the last match is the document passed to delete.
            for (int i = 0; i < docList.size(); i++) {
                if (selected_ko_id.equalsIgnoreCase(docList.get(i).getProperty("id").toString())) {
                    ArrayList<String> foundBrands = (ArrayList<String>) docList.get(i).getProperty("folders");
                    selectedDoc=docList.get(i);
                    if (foundBrands != null) {
                        for (int j = 0; j < foundBrands.size(); j++) {
                            CheckBox checkBox = new CheckBox(getInstance());
                            checkBox.setText((foundBrands.get(j)).toString());
                            ll.addView(checkBox);
                        }
                    }
                }

            }

        }
        final Document finalSelectedDoc = selectedDoc;
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAnyChecked = false;
                // Treats every child of the checkbox container as a CheckBox and deletes once per
                // checked folder.
                for(int i=0;i<ll.getChildCount();i++){
                    if(((CheckBox)ll.getChildAt(i)).isChecked()){
                        System.out.println("aaaaaaaaaaaa"+((CheckBox)ll.getChildAt(i)).getText().toString());
                        String deletefolder=((CheckBox)ll.getChildAt(i)).getText().toString();
                        CouchbaseHandler.getInstance().deleteDocument(WebViewActivity.getInstance(),finalSelectedDoc,deletefolder,docList);
                        isAnyChecked = true;
                    }
                }
                // After any deletion, the icon returns to the download glyph with tag "0", so the
                // next click opens the folder chooser; with nothing checked, an error is shown and
                // the dialog stays open.
                if(isAnyChecked){
                    downloadimg.setText(R.string.ICON_DOWNLOAD);
                    downloadimg.setTextColor(getResources().getColor(R.color.gray));
                    isRedownloaded = true;
                    downloadimg.setTag("0");
                    dialog.dismiss();
                }else{
                    error_msg.setVisibility(View.VISIBLE);
                    error_msg.setText(LocalizationHelper.getInstance().getLocaleString(WebViewActivity.getInstance(),
                            R.string.locale_label_plz_select_folder,
                            R.string.label_plz_select_folder));
                }

            }
        });


        dialog.show();
    }


    /**
     * Starts an offline download of weburl_offline into the given folder and swaps the icon for a
     * spinner until DownloadHtmlManager calls back.
     */
    private void downloadDocument(String brandname) {

        progressimg.setVisibility(View.VISIBLE);
        downloadimg.setVisibility(View.GONE);

        // An empty folder name falls back to "others".
        String finalBrand = !brandname.isEmpty() && brandname!=null ? brandname : "others";
        String url_weburl = weburl_offline;

        System.out.println("KC webview url............" + url_weburl);
        if (bundle != null) {
            String recordTitle = bundle.get("KC_RECORD_TITLE") != null ? bundle.get("KC_RECORD_TITLE").toString() : null;
            // Metadata for the saved copy comes from the extras; the storage type defaults to "KO"
            // and the summary text defaults to an empty string.
            String sbType = bundle.get("KC_SB_TYPE") != null ? bundle.get("KC_SB_TYPE").toString() : "KO";
            String contentType = bundle.get("CONTENT_TYPE") != null ? bundle.get("CONTENT_TYPE").toString() : null;
            String itemId = bundle.get("SELECTED_RECORD_ID") != null ? bundle.get("SELECTED_RECORD_ID").toString() : null;
            String contentText = bundle.get("SUMMARY_TEXT") != null ? bundle.get("SUMMARY_TEXT").toString() : "";
            String carouselImageURL = bundle.get("RESULTS_DETAILS") != null ? bundle.get("RESULTS_DETAILS").toString() : null;

            DownloadListener downloadListener = new DownloadListener() {

                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadProgress(Integer progress) {

                }

                // Restores the icon; success sets tag "1" and status "1", while failure shows the
                // warning glyph but sets tag "0", so the next click offers the folder chooser
                // again.
                @Override
                public boolean onDownloadCompleted(boolean status, Object docsList) {
                    Log.d("offline ", "WebView onDownloadCompleted = status = " + status);

                    progressimg.setVisibility(View.GONE);
                    downloadimg.setVisibility(View.VISIBLE);
                    if (status) {
                        downloadimg.setText(R.string.ICON_DOWNLOAD_DONE);
                        downloadimg.setTextColor(getInstance().getResources().getColor(R.color.actionbar_download_done));
                        downloadimg.setTag("1");
                        selected_status = "1";
                    } else {
                        downloadimg.setText(R.string.ICON_WARNING);
                        downloadimg.setTextColor(getInstance().getResources().getColor(R.color.download_failed));
                        downloadimg.setTag("0");
                        selected_status = "2";
                    }
                    return status;
                }
            };

            DownloadHtmlManager.getInstance().download(WebViewActivity.getInstance(), recordTitle, sbType, itemId, url_weburl, finalBrand, contentType, contentText, carouselImageURL, null, downloadListener);
        } else {
            downloadimg.setText(R.string.ICON_WARNING);
            downloadimg.setTextColor(getInstance().getResources().getColor(R.color.download_failed));
            selected_status = "2";
        }
    }

    /**
     * Registers the connectivity watcher only for items opened from KO offline with USE_COUCHDB
     * enabled, locks to portrait when that feature is on, and refreshes the attachments icon for
     * the current record on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bundle.getBoolean("IS_FROM_KO_OFFLINE", false)) {
            if (AccessControlManager.getInstance().isFeatureIncluded(WebViewActivity.getInstance(),"USE_COUCHDB")) {
                registerInternetCheckBR();
            }
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(this,"FEATURE_FORCE_ENABLE_PORTRAIT")) {
            // Lock the activity to portrait
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (webview != null)
            webview.onResume();
        if (bundle != null && bundle.get("SELECTED_RECORD_ID") != null) {
            getKnowledgeItemAttachmentsAndComments(bundle.get("SELECTED_RECORD_ID").toString());
        }
    }

    /**
     * Undoes onResume's registration under the same conditions, and pauses the WebView's work
     * while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
       if (bundle.getBoolean("IS_FROM_KO_OFFLINE", false)){
            if (AccessControlManager.getInstance().isFeatureIncluded(WebViewActivity.getInstance(),"USE_COUCHDB") && internetCheckReceiver != null && isBRRegistered) {
                unregisterInternetCheckBR();
            }
        }
        if (webview != null)
            webview.onPause();
    }

    /**
     * Stops loading before destroying the WebView; after destroy it must not be used again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            webview.stopLoading();
            webview.destroy();
        }
    }

    /**
     * Downloads a media link to the offline folder of the record named in preferences, saves it as
     * "file" plus an extension from the response MIME type, and then offers an external app to
     * open it.
     */
    private class DownloadFileAndShow extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;

        String contentURL=null;
        /**
         * Record id and folder are read from preferences when the task is created, on the thread
         * that constructs it.
         */
        String selected_ko_id = CommonUtilities.getInstance().getPreference(WebViewActivity.getInstance(), "SELECTED_KO_ID");
        String selected_brand = CommonUtilities.getInstance().getPreference(WebViewActivity.getInstance(), "SELECTED_KO_CONTENTTYPE");
        String contentAsString;

        /**
         * The progress dialog is bound to the given activity and is shown in onPreExecute.
         */
        public DownloadFileAndShow(AppCompatActivity context,String contentURL) {
            dialog = new ProgressDialog(context);

             this.contentURL = contentURL;
        }

        @Override
        protected void onPreExecute() {
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(contentURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(10000 /* milliseconds */);
                connection.setConnectTimeout(15000 /* milliseconds */);
                connection.setRequestMethod("GET");

                connection.setDoInput(true);
                connection.connect();
                connection.getResponseCode();
                InputStream in = connection.getInputStream();
                String mime = connection.getContentType();
                // The name is "file" plus the extension FileUtils gives for the MIME type, or
                // "file.pdf" when the server sends no content type.
                String fileName = "file";
                if (mime != null) {
                    fileName = fileName + "." + FileUtils.getFileExtension(mime);
                } else
                    fileName = fileName + ".pdf";
                File outputDirectory = CouchbaseHandler.getInstance().getOutputDirectory(selected_brand,selected_ko_id, WebViewActivity.getInstance());
                // mkdirs returns false for a folder that already exists, so the isDirectory check
                // lets the copy go ahead in that case too.
                boolean result = outputDirectory.mkdirs();
                if (result || outputDirectory.isDirectory()) {
                    FileOutputStream fileOutputStream = null;
                    InputStream inputStream = null;
                    try {
                        inputStream = connection.getInputStream();
                        int len = 0;
                        fileOutputStream = new FileOutputStream(outputDirectory + "/" + fileName);
                        // Copies the body in 1024-byte chunks until read returns -1.
                        byte[] databyte = new byte[1024];
                        while ((len = inputStream.read(databyte)) != -1) {
                            fileOutputStream.write(databyte, 0, len);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed copy clears the MIME type, which tells onPostExecute not to try
                        // opening the file.
                        mime = null;
                    } finally {
                        try {
                            if (fileOutputStream != null) fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (inputStream != null) inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        connection.disconnect();
                    }
                }
                if (in != null) {
                    in.close();
                }
                // The MIME type is returned as the success signal and is also used to rebuild the
                // file name and set the intent type.
                return mime;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Any IOException ends here with null, so nothing is opened.
            return null;
        }


        @Override
        protected void onPostExecute(String mime) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (mime == null) {
                return;
            }
            String fileName="";
            if (mime != null) {
                fileName = "file"+"." + FileUtils.getFileExtension(mime);
            }
            File outputDirectory = CouchbaseHandler.getInstance().getOutputDirectory(selected_brand,selected_ko_id, WebViewActivity.getInstance());
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(outputDirectory, fileName)), mime);
                // NO_HISTORY keeps the viewer app's screen out of the back stack once the user
                // leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Intent chooserIntent = Intent.createChooser(intent, "Choose to open");
                // If some app can handle the file, the chooser opens; otherwise a chooser titled
                // "No App found" is started anyway, and ActivityNotFoundException is printed.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(chooserIntent);
                } else {
                    startActivity(Intent.createChooser(intent, "No App found"));
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the branded ActionBarTheme; onCreate calls this before setContentView.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this,R.style.ActionBarTheme);
    }

    /**
     * Reads "app_cookie" from the USER_PREF preferences and strips a leading "Cookie: " header
     * name; for example, "Cookie: a=1; b=2" becomes "a=1; b=2", and a missing value gives "".
     */
    private String getCookie(){

        String cookieDATA="";
        SharedPreferences pref = WebViewActivity.getInstance().getSharedPreferences("USER_PREF", MODE_PRIVATE);
        if(pref!=null )
        {
            cookieDATA=pref.getString("app_cookie","");
            if(cookieDATA.startsWith("Cookie: "))
            {
                cookieDATA=cookieDATA.substring("Cookie: ".length());
            }
        }
        return cookieDATA;
    }

  /**
   * Opens the URL on a background thread but joins it, so the caller waits until the content type
   * is known; the result is also stored in `type` and is null on any exception or interrupt.
   */
  public String getContentType(final String url){
      final String[] result = new String[1];
      Thread thread = new Thread(new Runnable() {
          @Override
          public void run() {
              try{
                  URL url1=new URL(url);
                  URLConnection uCon=url1.openConnection();
                  result[0]=uCon.getContentType();

              }catch(Exception e){
                  System.out.println("thane Exception: "+e.toString());
                  e.printStackTrace();
              }
          }
      });
      thread.start();
      try {
          thread.join();
      } catch (InterruptedException e) {
          // Restores the interrupt flag so the calling thread can still see that it was
          // interrupted.
          Thread.currentThread().interrupt();
      }
      type = result[0];

        return type;
    }



    /**
     * List adapter for folder names in the chooser, reusing rows through a view holder.
     */
    private class DialogAdapter extends BaseAdapter {
        private int rowLayout;
        private AppCompatActivity activity;
        LayoutInflater inflater;
        List<String> brands;
        public DialogAdapter(AppCompatActivity activity, List<String> brandList) {
            this.activity = activity;
            this.brands = brandList;
            this.rowLayout = R.layout.webview_dialogbrandlistview;
            this.inflater=activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return brands.size();
        }
        @Override
        public Object getItem(int i) {
            // Returns the row position itself; the click handler reads the name from brandlists by
            // position instead.
            return i;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Inflates a row only when there is none to reuse, and keeps its text view in the tag
            // so findViewById runs once per row.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(rowLayout, viewGroup, false);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.dilog_lv_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText(brands.get(i).toString().trim());
            return convertView;
        }


        private class ViewHolder {
            TextView tv;
        }


    }

    /**
     * Rebuilds brandlists from saved offline pages: each page's JSON is parsed as a list, and the
     * last brand name of its first entry is kept, for example ["A","B"] gives "B", while the
     * LinkedHashSet drops repeats and keeps first-seen order.
     */
    private void getBrandNames(List<OfflineDataModel> listData) {

        hlinkedset_brands=new LinkedHashSet<>();
        Type listType = new TypeToken<ArrayList<KCOfflineDataModel>>() {}.getType();

        Iterator<OfflineDataModel> iterator = listData.iterator();

        while (iterator.hasNext()) {

            OfflineDataModel offlinePagesModel = iterator.next();
            String json=offlinePagesModel.getSelItemJSON();

            offlineList = new Gson().fromJson(json, listType);
            String[] brands=offlineList.get(0).getBrandName();
            offlineList.get(0).getIdKey();
            String brandname=null;
            for(int i=0;i<brands.length;i++)
            {
                brandname=brands[i];
            }
           hlinkedset_brands.add(brandname);

        }
        brandlists=null;
        brandlists=new ArrayList<>(hlinkedset_brands);
    }

    /**
     * Back is ignored for release notes, so the got-it button is the way out; otherwise it closes
     * this screen and any open guided list, with the reverse slide animation.
     */
    @Override
    public void onBackPressed() {
        if(!isItFromReleaseNotes) {
            super.onBackPressed();
            this.finish();
            if (KCGuidedListActivity.getInstance() != null)
                KCGuidedListActivity.getInstance().finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * Joins the short descriptions of all server messages, each followed by a newline (for example
     * "X\nY\n"), and shows them in one info dialog; a missing or empty message list shows nothing.
     */
    public void handleFailureData(ResponseMeta meta) {
        try {
            if (meta == null || meta.getAppMessages() == null || meta.getAppMessages().size() <= 0) {
                return;
            }

            String messageStr = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                AppMessage appMsg = meta.getAppMessages().get(i);
                messageStr = messageStr + appMsg.getShortDesc() + "\n";
            }

            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.info), messageStr, getString(R.string.ok));

        } catch (JsonSyntaxException jse) {
            jse.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

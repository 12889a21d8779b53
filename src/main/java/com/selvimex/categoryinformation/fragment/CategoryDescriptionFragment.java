/*
 * Shows a category's description page in a WebView, found in two steps: it POSTs a JSON search on
 * the selected category's code to "/kb/description", then loads the base URL joined with the
 * "description" path from the first returned item. onCreateView resolves the section from the
 * "screenCode" argument, binds the views, fills the header and the prev/next buttons, reads the
 * selected category and then starts the request, and each step reads fields set by the one before
 * it. The request callback sets up the WebView and a cookie read from the "USER_PREF" preferences,
 * which is sent again on links that stay on the description host. If no item comes back, the
 * messages in the response meta are shown in a dialog.
 */
package com.selvimex.categoryinformation.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.categoryinformation.R;
import com.selvimex.categoryinformation.common.CategoryInformationUtils;
import com.selvimex.categoryinformation.common.CategorySection;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.product.ProductCategory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CategoryDescriptionFragment extends Fragment {

    TextView ctgry_prev, ctgry_next, ctgry_header_title, ctgry_pageno,tv_loading_url;
    LinearLayout ll_ctgry_header;
    Typeface typeFace;
    /**
     * Stays null when the "screenCode" argument is missing or has no section, and then the header
     * keeps its layout defaults and the arrows get no click listeners.
     */
    CategorySection currentSection = null;
    ProductCategory selProductCategory = null;
    WebView wv_desc=null;
    /**
     * Null until the request returns a "description" value, and isDescriptionHost treats null as
     * no match.
     */
    String descriptionResponseUrl=null;
    CookieManager cookieManager;
    String cookieString;
    /**
     * Holds a single "Cookie" entry, passed as extra request headers when a link on the
     * description host is loaded.
     */
    Map<String,String> cookieMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.category_description, container, false);
        // Must be created before initializeViews, which applies it to the arrow views.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        /*Initialize Current Section*/
        if (getArguments() != null && getArguments().containsKey("screenCode") && getArguments().getString("screenCode") != null) {
            String screenCode = getArguments().getString("screenCode");
            if (CategoryInformationUtils.getInstance().getCurrentCategorySection(screenCode) != null) {
                currentSection = CategoryInformationUtils.getInstance().getCurrentCategorySection(screenCode);
            }
        }
        // The views must be bound before sectionHeaderUtils writes the title and page number into
        // them.
        initializeViews(root);
        sectionHeaderUtils();
        // Read before getDescriptionLink, which does nothing if this is null or has no category
        // code.
        selProductCategory=CategoryInformationUtils.getInstance().getSelectedProductCategory();
        /*Get Description Link*/
        getDescriptionLink();
        return root;
    }
    /**
     * Fills the title through the localization helper with the section's locale code and name, and
     * wires the arrows to open the previous or next screen. The listeners read currentSection when
     * tapped, so they follow its value at click time.
     */
    private void sectionHeaderUtils() {
        if (currentSection != null) {
            /*Set Section Title*/
            ctgry_header_title.setText(LocalizationHelper.getInstance().getLocaleString(currentSection.getLocaleCode(), currentSection.getName()));
             /*Set page num*/
            ctgry_pageno.setText(currentSection.getPageNo());
            ctgry_prev.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null, empty or blank neighbour means this is the first screen, and the tap
                    // is ignored; the screen code is trimmed before navigating.
                    if (currentSection.getPrevScreen() != null && !currentSection.getPrevScreen().trim().isEmpty())
                        CategoryInformationUtils.getInstance().navigateToScreen(currentSection.getPrevScreen().trim(), (AppCompatActivity) getActivity());
                }
            });
            ctgry_next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (currentSection.getNextScreen() != null && !currentSection.getNextScreen().trim().isEmpty())
                        CategoryInformationUtils.getInstance().navigateToScreen(currentSection.getNextScreen().trim(), (AppCompatActivity) getActivity());
                }
            });

        }
    }
    /**
     * Builds the request body by hand, hands it with the method and path to GenericAsyncTask, and
     * handles the reply in the listener; with no connection it shows a network dialog and sends
     * nothing.
     */
    private void getDescriptionLink() {
        if (selProductCategory!=null && selProductCategory.getCategoryCode()!=null) {
            StringBuilder getParam = new StringBuilder();
            // For category code C10 the result is
            // {"type":"CD","metadata":[{"value":"C10","searchEntityAttribute":{"name":"categoryCodes"}}]}.
            getParam.append("{");
            /*Type*/
            getParam.append("\"type\":");
            getParam.append("\"CD\"").append(",");
            /*metadata*/
            getParam.append("\"").append("metadata").append("\"").append(":");
            getParam.append("[");
            getParam.append("{");
            getParam.append("\"value\":");
            // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so
            // the code cannot break the JSON structure.
            getParam.append(JSONObject.quote(this.selProductCategory.getCategoryCode())).append(",");
            getParam.append("\"").append("searchEntityAttribute").append("\"").append(":").append("{");
            getParam.append("\"name\":");
            getParam.append("\"categoryCodes\"");
            getParam.append("}");
            getParam.append("}");
            getParam.append("]");
            getParam.append("}");
            // A relative path, passed in the bundle under "URL" along with the "POST" request type
            // and the body.
            String strPostUrl = "/kb/description";
            Bundle b = new Bundle();
            b.putString("REQUEST_TYPE", "POST");
            b.putString("postString", getParam.toString());
            b.putString("URL", strPostUrl);
            if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                AsyncTaskListener taskListener = new AsyncTaskListener() {

                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int status) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        // Only the first item is read, and it must be non-null; any other items
                        // are ignored.
                        if (response != null && response.getItems() != null && response.getItems().size() > 0 && response.getItems().get(0) != null) {
                          /*Get the description link*/
                            try {
                                // The item is turned back into JSON with Gson, so its
                                // "description" field can be read with JSONObject whatever its
                                // Java type is.
                                String strResponse = getGson().toJson(response.getItems().get(0));
                                if (strResponse != null) {
                                    JSONObject descJs = new JSONObject(strResponse);
                                    // The path is trimmed and appended to the base URL, so a value
                                    // of "/docs/c10.html" gives the base URL followed by
                                    // "/docs/c10.html".
                                    if (descJs.has("description") && descJs.getString("description") != null)
                                        descriptionResponseUrl = CommonUtilities.getInstance().getBaseURL(getActivity()) + descJs.getString("description").trim();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {

                                // This runs in finally, so a parse error still reaches it; the
                                // WebView is only set up and loaded when a non-blank URL was
                                // built.
                                if(descriptionResponseUrl!=null && !descriptionResponseUrl.trim().isEmpty()) {
                                    wv_desc.getSettings().setJavaScriptEnabled(true);
                                    wv_desc.setWebChromeClient(new WebChromeClient());
                                   /*Zoom in*/
                                    wv_desc.getSettings().setLoadWithOverviewMode(true);
                                    wv_desc.getSettings().setBuiltInZoomControls(true);
                                    wv_desc.getSettings().setDisplayZoomControls(false);
                                    wv_desc.getSettings().setSupportZoom(true);
                                    wv_desc.getSettings().setUseWideViewPort(false);
                                    wv_desc.getSettings().setDomStorageEnabled(true);
                                    wv_desc.getSettings().setPluginState(WebSettings.PluginState.ON);
                                    // The sync manager must exist before
                                    // CookieSyncManager.getInstance().sync() is called further
                                    // down.
                                    CookieSyncManager.createInstance(getActivity());
                                    cookieManager = CookieManager.getInstance();
                                    cookieManager.setAcceptCookie(true);
                                    // Session cookies are cleared before the stored cookie is set,
                                    // so the page sees the app's cookie rather than one left from
                                    // an earlier session.
                                    cookieManager.removeSessionCookie();
                                    /*Set Cookie*/
                                    cookieString = getCookie();
                                    // The cookie is set for the description URL before the first
                                    // load, so that request carries it.
                                    cookieManager.setCookie(descriptionResponseUrl, cookieString);
                                    CookieSyncManager.getInstance().sync();
                                    cookieMap = new HashMap<String, String>();
                                    cookieMap.put("Cookie", cookieString);
                                    // Shown until onPageFinished hides it.
                                    tv_loading_url.setVisibility(View.VISIBLE);
                                    // setMixedContentMode exists only from API 21, so older
                                    // devices skip this call.
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        wv_desc.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                                    }
                                    // Takes over every link tap so that pages on the description
                                    // host are loaded with the cookie.
                                    wv_desc.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String urlEdit) {
                                            // Links to another host, or a null link, are loaded
                                            // without the cookie map and without setting the
                                            // cookie for them.
                                            if (!isDescriptionHost(urlEdit)) {
                                                view.loadUrl(urlEdit);
                                            } else if (cookieString != null && !cookieString.isEmpty()) {
                                                // The cookie is set for the new URL as well as sent
                                                // in the headers; with an empty cookie only the
                                                // header map is passed.
                                                cookieManager.setCookie(urlEdit, cookieString);
                                                view.loadUrl(urlEdit, cookieMap);
                                            } else {
                                                view.loadUrl(urlEdit, cookieMap);
                                            }
                                            // Returning true tells the WebView the load was
                                            // handled here, so it does not also load the link
                                            // itself.
                                            return true;
                                        }

                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            super.onPageFinished(view, url);
                                            tv_loading_url.setVisibility(View.GONE);
                                        }
                                    });
                                    wv_desc.loadUrl(descriptionResponseUrl);
                                }

                            }

                        } else if (response != null && response.getMeta() != null
                                && response.getMeta().getAppMessages() != null
                                && response.getMeta().getAppMessages().size() > 0) {
                            // Reached only when there is no usable first item and the meta has at
                            // least one message.
                            handleFailureData(response.getMeta());
                        }
                    }
                };
                new GenericAsyncTask((AppCompatActivity) getActivity(), b, taskListener).execute();
            } else {
                // Dialog title and button come from the MSG_INFO and MSG_OK strings, the text from
                // Label_netWorkMsg.
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getResources().getString(R.string.MSG_INFO), getActivity()
                                .getResources().getString(R.string.Label_netWorkMsg),
                        getActivity().getResources().getString(R.string.MSG_OK));
            }

        }
    }
    /**
     * Binds the header and WebView fields from the inflated layout and gives the arrows the font
     * made in onCreateView.
     */
    private void initializeViews(View root){
        ll_ctgry_header=(LinearLayout)root.findViewById(R.id.ll_ctgry_header);
        ctgry_prev=(TextView)root.findViewById(R.id.ctgry_prev);
        ctgry_next=(TextView)root.findViewById(R.id.ctgry_next);
        ctgry_header_title=(TextView)root.findViewById(R.id.ctgry_header_title);
        ctgry_pageno=(TextView)root.findViewById(R.id.ctgry_pageno);
        /*Loading url*/
        tv_loading_url=(TextView)root.findViewById(R.id.tv_loading_url);
        wv_desc=(WebView)root.findViewById(R.id.wv_desc);
        ctgry_prev.setTypeface(typeFace);
        ctgry_next.setTypeface(typeFace);

    }

    /**
     * Joins the short description of each app message into one dialog text; nothing is shown if
     * the meta or its message list is null or empty.
     */
    public void handleFailureData(ResponseMeta responseMeta) {

        try {
            String errorMsg = "";
            if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {

                for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
                    // Each message ends with a newline, so messages "A" and "B" give "A\nB\n".
                    errorMsg += responseMeta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null,
                        getActivity().getResources().getString(R.string.info), errorMsg,
                        getActivity().getResources().getString(R.string.ok));

            }
        } catch (JsonSyntaxException e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * A new Gson instance is made on each call.
     */
    private Gson getGson() {
        return new Gson();
    }

    private boolean isDescriptionHost(String url) {
        if (url == null || descriptionResponseUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(descriptionResponseUrl).getHost();
        // A URL with no host, such as a relative or mailto link, never matches.
        return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
    }
 /*Get Cookie*/
    private String getCookie() {
        // Mode 0 is MODE_PRIVATE; a missing "app_cookie" value gives an empty cookie.
        SharedPreferences preferences = getActivity().getSharedPreferences("USER_PREF", 0);
        String cookie = "";
        if (preferences != null) {
            String tempCookie = preferences.getString("app_cookie", "");
            // The stored value may carry a header prefix; "Cookie: " is 8 characters, so "Cookie:
            // sid=1" becomes "sid=1".
            if (tempCookie.startsWith("Cookie: ")) {
                tempCookie = tempCookie.substring(8);
            }
            cookie = tempCookie;
        }
        return cookie;
    }
}

/*
 * Shows a paged list of knowledge search results for a search text passed in the fragment
 * arguments. When a result is tapped, it opens in a web view or, for docushare sources when a
 * feature flag is on, is downloaded and handed to an external viewer. onCreateView takes the
 * activity, typeface and other settings from one of two spec singletons, chosen by the
 * SUPPORT_WITH_META feature, then wires the widgets and runs the initial setup. The result
 * attribute definitions for the "Knowledge" entity come from the local database or from a network
 * request. Search responses arrive in globalSearchListener1, which merges each page into
 * supportList and rebuilds the adapter. Scrolling to the end of the list requests the next page.
 */
package com.selvimex.support.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportSmartPanelActivity;
import com.selvimex.support.adapter.SupportSearchKOResultsDisplayAdapter;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own list scroll listener so that reaching the last row can trigger the next page
 * request.
 */
public class SupportSmartPanelKObjectSearchResultsFragment extends Fragment implements
        AbsListView.OnScrollListener, Access_Control_Key_Constants {

    /**
     * Set in onCreateView from the chosen spec singleton and used for dialogs, preferences, assets
     * and starting activities, so it must be assigned before any widget or setup code runs.
     */
    private AppCompatActivity _activityInsatnce;
    SupportSearchKOResultsDisplayAdapter globalSearchResultsDisplayAdapter;
    ListView listViewSupport;
    public Typeface typeFace;
    LinearLayout searchResultContainer;
    /**
     * Page number sent with each search request, starting at 1. The response handler treats page 1
     * as a fresh result set and replaces supportList.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Row to scroll to after a page arrives. It stays 0 until a response brings the list to 20
     * rows or more.
     */
    protected int mFocusedIndex = 0;
    String mSearckKey;
    CheckBox hideSummary;
    String numberofRecords = "";
    TextView txt_no_of_records, skipfromResult;
    private SupportDataBaseHelper mydbhelper;
    /**
     * All results received so far, in list order. Item clicks index it directly by row position.
     */
    private ArrayList<HomeList> supportList;
    HomeList[] searchList;
    /**
     * Result attribute definitions sent with every search request and turned into the
     * name-to-label map passed to the adapter.
     */
    ResultAttribute[] resultAttr;
    /**
     * Start index seen at the last end-of-list scroll event, so one scroll position cannot request
     * the same page twice.
     */
    int prevVisibleItem;
    private Typeface _typeFace;
    private int _containerId = 0, _supportType;
    Bundle extras;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.support_knowledgeobject_search_results_layout, container, false);

        // The same feature check appears in openInWebView and the download task, so the activity,
        // typeface and base URL always come from the same singleton.
        boolean is_feature_with_meta = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META");
        if (is_feature_with_meta) {
            _activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
            _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            _supportType = SupportSpecsMeta.getInstance().supportType;
            _typeFace = SupportSpecsMeta.getInstance().typeFace;
        } else {
            _activityInsatnce = SupportSpecs.getInstance().getActivityInstance();
            _containerId = SupportSpecs.getInstance().getContainer_ID();
            _supportType = SupportSpecs.getInstance().supportType;
            _typeFace = SupportSpecs.getInstance().typeFace;
        }
        // The back arrow's listener finishes _activityInsatnce, so this must run after that field
        // is assigned above.
        setUpActionBar();
        // Created before _initialSetup, which asks this helper whether the Knowledge attributes
        // are already stored.
        mydbhelper = new SupportDataBaseHelper(getActivity());

        // Widgets must exist before _initialSetup, which sets listeners on the check box, list and
        // skip button; _initializeWidgets itself needs _activityInsatnce to load the font asset.
        _initializeWidgets(view);
        _initialSetup();

        return view;
    }

    /**
     * Uses static views of SupportSmartPanelActivity: the back arrow closes the hosting activity,
     * and the apply button is hidden on this screen.
     */
    protected void setUpActionBar() {
        SupportSmartPanelActivity.backArrowIcon_smartpanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                _activityInsatnce.finish();

            }
        });

        SupportSmartPanelActivity.apply.setVisibility(View.GONE);
    }

    private void _initialSetup() {

        // A brand, category or model code is copied only when its item exists and the code is
        // non-empty; otherwise the field keeps its empty-string default.
        GlobalFilterModel globalFilterModel = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        if (globalFilterModel != null) {

            if (globalFilterModel.getBrandItem() != null && globalFilterModel.getBrandItem().getCode().length() != 0) {
                selected_product_filter_brand = globalFilterModel.getBrandItem().getCode();
            }

            if (globalFilterModel.getCategoryItem() != null && globalFilterModel.getCategoryItem().getCategoryCode().length() != 0) {
                selected_product_filter_category = globalFilterModel.getCategoryItem().getCategoryCode();
            }

            if (globalFilterModel.getModelItem() != null && globalFilterModel.getModelItem().getModelCode().length() != 0) {
                selected_product_filter_model = globalFilterModel.getModelItem().getModelCode();
            }
        }


        // The summary check box starts checked when no preference has been saved yet, because the
        // default here is true.
        SharedPreferences pref = _activityInsatnce.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        boolean isHideSummary = pref.getBoolean("IS_HIDE_SUMMARY", true);
        hideSummary.setChecked(isHideSummary);
        hideSummary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Saves the new state under the same key read above, so it carries over to the
                // next visit.
                CommonUtilities.getInstance().savePreference(_activityInsatnce, "IS_HIDE_SUMMARY", isChecked);

                // the adapter only exists once the first results have arrived
                if (globalSearchResultsDisplayAdapter != null) {
                    globalSearchResultsDisplayAdapter.updateShowSummary(isChecked);
                }

                listViewSupport.invalidate();
            }
        });

        // Resetting to page 1 makes the first response replace any earlier list instead of being
        // appended to it.
        mPdiPageIndex = 1;
        mSearckKey = "";
        // Without arguments, no attributes are loaded and no search starts; the list stays empty.
        if (getArguments() != null) {
            mSearckKey = getArguments().getString("search_text");

            // With cached attribute definitions the search starts at once. Otherwise
            // attributesListener fetches them first and then starts the search itself.
            if (mydbhelper.isEntityDefAttributesSaved("Knowledge")) {
                resultAttr = mydbhelper.getResultDefAttributes("Knowledge");
                getSearchData();
            } else {
                if (ConnectionManager.getInstance().isInternetAvailable(_activityInsatnce)) {
                    Attributes attr = new Attributes(attributesListener);
                    Bundle params = new Bundle();
                    params.putString("entityName", "Knowledge");
                    attr.getAttributes(_activityInsatnce, params);
                } else {
                    showNoInternetConnectionDialog();
                }
            }
        }

        listViewSupport.setOnScrollListener(this);

        listViewSupport.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 acts as a header. Tapping it only sets an empty click listener on its text
                // view, so no document is opened.
                if (position == 0) {
                    TextView headerView = (TextView) view.findViewById(R.id.koresult_image_text);
                    headerView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {


                        }
                    });
                } else {
                    // Reads the needed values by attribute name. A missing attribute leaves its
                    // variable null, and a repeated name keeps the last value.
                    String accessUrl = null, content_type = null, source_type = null, record_id = null;
                    com.selvimex.domain.home.Attributes[] attributes = supportList.get(position).getAttributes();
                    for (int index = 0; index < attributes.length; index++) {
                        String name = attributes[index].getName();
                        String value = attributes[index].getValue();
                        switch (name) {
                            case "accessURL":
                                accessUrl = value;
                                break;

                            case "contentType":
                                content_type = value;
                                break;

                            case "masterId":
                                record_id = value;
                                break;

                            case "source":
                                source_type = value;
                                break;
                        }

                    }

                    // Stored in fields because the download task reads the URL in the background
                    // and the content type when it opens the file.
                    selected_contentType = content_type;
                    selected_accessUrl = accessUrl;

                    // Only with this feature do docushare results bypass the web view. All other
                    // sources, and everything when the feature is off, open in WebViewActivity.
                    if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_KC_SUPPORT_DOCSHARE_WITHOUT_WEBVIEW")){

                        if ("docushare".equalsIgnoreCase(source_type)) {
                            // A missing or generic octet-stream type gives the viewer nothing to
                            // match on, so the user sees the not-supported dialog and nothing is
                            // downloaded.
                            if (selected_contentType == null || selected_contentType.equalsIgnoreCase("application/octet-stream")) {

                                showDialog_fileNotSupported();

                            } else {
                                AsynkTaskClass task = new AsynkTaskClass(_activityInsatnce);
                                task.execute();
                            }
                        } else {
                            openInWebView(accessUrl, content_type, source_type, record_id);
                        }
                    }else{
                        openInWebView(accessUrl, content_type, source_type, record_id);
                    }
                }
            }
        });

        // Skipping leaves the results and opens SupportNewActivity. This activity is finished so
        // back does not return here.
        skipfromResult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent(_activityInsatnce, SupportNewActivity.class);
                _activityInsatnce.startActivity(sendIntent);
                _activityInsatnce.finish();

            }
        });
    }

    private void _initializeWidgets(View v) {
        searchResultContainer = (LinearLayout) v.findViewById(R.id.searchResultContainer);
        txt_no_of_records = (TextView) v.findViewById(R.id.txt_no_of_records);
        // Loads the icon font from assets into the public typeFace field; this is separate from
        // _typeFace taken from the singleton.
        typeFace = Typeface.createFromAsset(_activityInsatnce.getAssets(), "fonts/ccmize.ttf");

        listViewSupport = (ListView) v.findViewById(R.id.listViewResults);
        hideSummary = (CheckBox) v.findViewById(R.id.hideSummary);
        skipfromResult = (TextView) v.findViewById(R.id.btnResultSkip);
    }

    /**
     * Passes the item's access URL, record id, content and source types together with the service
     * base URL to WebViewActivity. IS_KO set to true marks the request as a knowledge object.
     */
    private void openInWebView(String accessUrl, String content_type, String source_type, String record_id) {

        boolean is_feature_with_meta = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META");
        String base_url = is_feature_with_meta ? SupportSpecsMeta.getInstance().support_service_properties.getProperty("base.url") : SupportSpecs.getInstance().support_service_properties.getProperty("base.url");

        Bundle params = new Bundle();
        params.putString("ACCESS_URL", accessUrl);
        params.putString("SELECTED_RECORD_ID", record_id);
        params.putString("CONTENT_TYPE", content_type);
        params.putString("SOURCE_TYPE", source_type);
        params.putString("BASE_URL", base_url);
        params.putString("WEBVIEW_TITLE", _activityInsatnce.getString(R.string.support));
        params.putBoolean("IS_KO", true);

        Intent i = new Intent(_activityInsatnce, WebViewActivity.class);
        i.putExtras(params);
        startActivity(i);
    }


    private void showDialog_fileNotSupported() {
        CommonUtilities.getInstance().showDialog(_activityInsatnce, null, _activityInsatnce.getString(R.string.SUPPORT_INFO), _activityInsatnce.getString(R.string.SUPPORT_FILE_NOT_SUPPORTED), _activityInsatnce.getString(R.string.SUPPORT_OK));
    }

    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(_activityInsatnce, null, _activityInsatnce.getString(R.string.SUPPORT_INFO), _activityInsatnce.getString(R.string.SUPPORT_NETWORK_MSG), _activityInsatnce.getString(R.string.SUPPORT_OK));
    }

    /**
     * Shows only the first application message. Nothing is shown when the meta is null or carries
     * no messages.
     */
    public void handleFailureCase(ResponseMeta responseMeta) {
        if (responseMeta != null && responseMeta.getAppMessages().size() > 0) {
            CommonUtilities.getInstance().showDialog(_activityInsatnce, null, _activityInsatnce.getString(R.string.SUPPORT_INFO), responseMeta.getAppMessages().get(0).getShortDesc(), _activityInsatnce.getString(R.string.SUPPORT_OK));
        }
    }

    /**
     * Handles both the first search and each later page, so every response goes through the same
     * merge and adapter rebuild.
     */
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

        @Override
        public void onSearchTaskStarted() {

        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {

            // The status comparison ignores case. A null response or null meta goes straight to
            // the else branch, where no dialog appears.
            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                searchList = null;
                // The total record count, kept as a string because the adapter takes it in that
                // form. The header text shows it directly.
                numberofRecords = mizeResponse.getMeta().getTotalRecords() + "";
                txt_no_of_records.setText("Records " + mizeResponse.getMeta().getTotalRecords());

                if (mizeResponse.getItems() != null) {
                    // Items are serialized to JSON and parsed back to turn the generic response
                    // items into HomeList objects.
                    String homeString = new Gson().toJson(mizeResponse.getItems());
                    searchList = new Gson().fromJson(homeString, HomeList[].class);
                    if (supportList == null)
                        supportList = new ArrayList<HomeList>();

                    // A page-1 response discards earlier results, so a new search does not mix
                    // with old rows. Later pages are appended.
                    if (supportList.size() >= 1 && mPdiPageIndex == 1)
                        supportList = new ArrayList<HomeList>();

                    if (searchList != null && searchList.length > 0) {
                        for (int i = 0; i < searchList.length; i++) {
                            supportList.add(searchList[i]);
                        }
                    }

                    if (supportList != null) {
                        // Maps each result attribute name to its display label; if a name appears
                        // twice, its last label wins.
                        HashMap<String, String> attrMap = new HashMap<>();
                        for (int i = 0; i < resultAttr.length; i++) {
                            attrMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
                        }

                        String json = null;
                        // Reads the card layout JSON from assets. On an IOException json stays
                        // null and the adapter is still built with it.
                        try {
                            InputStream is = _activityInsatnce.getAssets().open("ko_result_card.json");
                            int size = is.available();
                            byte[] buffer = new byte[size];
                            is.read(buffer);
                            is.close();
                            json = new String(buffer, "UTF-8");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        // A new adapter is built over the whole accumulated list for every page,
                        // replacing the previous one.
                        globalSearchResultsDisplayAdapter = new SupportSearchKOResultsDisplayAdapter(_activityInsatnce, supportList, attrMap, json, numberofRecords);
                        listViewSupport.setAdapter(globalSearchResultsDisplayAdapter);
                        searchResultContainer.setVisibility(View.VISIBLE);

                        // Examples: 30 rows takes the first branch and selects row 30. 50 rows
                        // gives mFocusedIndex 30 and selects row 28. Under 20 rows the list
                        // selects mFocusedIndex.
                        if (supportList.size() > 20 && supportList.size() < 40) {
                            listViewSupport.setSelection(supportList.size());
                        } else if (supportList.size() >= 20) {
                            mFocusedIndex = supportList.size() - 20;
                            listViewSupport.setSelection(mFocusedIndex - 2);
                        } else {
                            listViewSupport.setSelection(mFocusedIndex);
                        }

                        listViewSupport.setDivider(null);
                        listViewSupport.setDividerHeight(0);

                        // Registers the list so long-pressing a row builds its context menu
                        // through the fragment.
                        registerForContextMenu(listViewSupport);
                    }
                } else {
                    // A success status with no items is handled like a failure: the first
                    // application message, if any, is shown.
                    if (mizeResponse.getMeta() != null) {
                        handleFailureCase(mizeResponse.getMeta());
                    }
                }
            } else {

                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    handleFailureCase(mizeResponse.getMeta());
                }
            }
        }

    };

    /**
     * Requests the page in mPdiPageIndex for the current search text and attribute definitions.
     * The result arrives in globalSearchListener1. Offline, only a dialog is shown.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance().isInternetAvailable(_activityInsatnce)) {
            GloabalSearch get = new GloabalSearch(mSearckKey, resultAttr, globalSearchListener1);
            Bundle params = new Bundle();
            params.putString("entityName", "Knowledge");
            params.putInt("pageIndex", mPdiPageIndex);
            get.getSearchResult(_activityInsatnce, params, false);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int startIndex, int visibleItemCount, int totalCounts) {

        // Example: 20 rows with rows 12 to 19 visible gives 12+8=20, which reaches the total, so
        // loadMore is true. TotalPages is 20/10=2 by integer division.
        boolean loadMore = startIndex + visibleItemCount >= totalCounts;
        int TotalPages = totalCounts / 10;

        if (loadMore && totalCounts > 0) {
            // Only a forward move of the start index while at the end requests a page. Any change
            // of start index is still recorded below.
            if (prevVisibleItem != startIndex) {

                if (prevVisibleItem < startIndex) {

                    // Example: at page 1 with TotalPages 2, the index becomes 2 and page 2 is
                    // requested. The response is appended because the index is no longer 1.
                    if (mPdiPageIndex <= TotalPages) {
                        mPdiPageIndex += 1;

                        GloabalSearch get = new GloabalSearch(mSearckKey, resultAttr, globalSearchListener1);
                        Bundle params = new Bundle();
                        params.putString("entityName", "Knowledge");
                        params.putInt("pageIndex", mPdiPageIndex);
                        get.getSearchResult(_activityInsatnce, params);
                    }
                }
                prevVisibleItem = startIndex;
            }
        }
    }

    /**
     * Receives the Knowledge entity definition when it was not cached, stores its result
     * attributes and then starts the search.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                String homeString = new Gson().toJson(mizeResponse.getItems());
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] item = new Gson().fromJson(homeString, SavedSearchDetailItem[].class);
                    // An empty or missing item list ends here, without storing attributes or
                    // starting a search.
                    if (item == null || item.length == 0) {
                        return;
                    }
                    SearchEntityDefn searchEntityDefn = item[0].getSearchEntityDefn();
                    // The attributes come either from the resultAttributes field or, when that is
                    // null, from the resultDefn JSON string parsed into a ResultDefinition.
                    if (searchEntityDefn.getResultAttributes() == null) {
                        ResultDefinition resultObj = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                        resultAttr = resultObj != null ? resultObj.getAttributes() : null;

                        if (resultAttr != null) {
                            // Saving them makes the next visit take the cached path in
                            // _initialSetup and skip this request.
                            mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr);
                        }
                        // Called even when parsing gave no attributes, so the search runs with
                        // resultAttr null.
                        getSearchData();
                    } else {
                        resultAttr = searchEntityDefn.getResultAttributes();

                        if (resultAttr != null) {
                            mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr);
                        }
                        getSearchData();
                    }
                } else
                    resultAttr = null;
            }


        }
    };


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * The access URL of the last tapped item. The download task appends it to the base URL.
     */
    private String selected_accessUrl = "";

    /**
     * MIME type of the last tapped item. It is checked on click and used as the data type of the
     * view intent after the download.
     */
    private String selected_contentType = null;

    private String selected_product_filter_brand = "";

    private String selected_product_filter_category = "";

    private String selected_product_filter_model = "";


    /**
     * Shows a progress dialog that cannot be cancelled, downloads selected_accessUrl into a fixed
     * file in the background, then offers apps to open that file.
     */
    private class AsynkTaskClass extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;
        String contentAsString;

        public AsynkTaskClass(AppCompatActivity activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Downloading file, please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String base_url = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META") ? SupportSpecsMeta.getInstance().support_service_properties.getProperty("base.url") : SupportSpecs.getInstance().support_service_properties.getProperty("base.url");
                // The link is the service base URL joined directly to the item's access URL, with
                // no separator added.
                String downloadLink = base_url + selected_accessUrl;

                URL url = new URL(downloadLink);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The read times out after 10 seconds and the connection attempt after 15 seconds;
                // either raises an IOException caught below.
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // Starts the query
                conn.connect();
                conn.getResponseCode();
                InputStream is = conn.getInputStream();
                File location, file_Location;
                // The download folder is "/download" under the chosen singleton activity's
                // external files directory, with a "Files" subfolder.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
                    location = SupportSpecsMeta.getInstance().activityInstance.getExternalFilesDir("/download");
                    file_Location = new File(location + "/Files");
                } else {
                    location = SupportSpecs.getInstance().activityInstance.getExternalFilesDir("/download");
                    file_Location = new File(location + "/Files");
                }
                // Every download uses the same file name. An existing file is deleted first, so
                // each download replaces the previous one.
                File file = new File(file_Location, "docusharefile");
                if (file.exists())
                    file.delete();

                // mkdirs returns false when the folder already exists, so isDirectory lets the
                // copy go ahead in that case too.
                if (file_Location.mkdirs() || file_Location.isDirectory()) {
                    try {
                        // this will be used in reading the data from the internet
                        InputStream inputStream = conn.getInputStream();

                        BufferedInputStream inStream;
                        FileOutputStream outStream;

                        inStream = new BufferedInputStream(inputStream, 5 * 1024);

                        outStream = new FileOutputStream(file_Location + "/docusharefile");

                        byte[] buffer = new byte[1024];
                        int byteCount;

                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((byteCount = inputStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, byteCount);
                        }

                        // Closing input/output streams
                        inStream.close();
                        outStream.close();

                        inputStream.close();
                        conn.disconnect();
                    } catch (Exception e) {
                        // A copy failure is only printed. onPostExecute still runs and tries to
                        // open whatever file is present.
                        e.printStackTrace();
                    }
                }

                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return contentAsString;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Rebuilds the same "/download/Files/docusharefile" path from _activityInsatnce to
            // find the downloaded file.
            File location = _activityInsatnce.getExternalFilesDir("/download");
            File file = new File(location + "/Files" + "/docusharefile");
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The content type chosen on click selects which apps are offered to open the
                // file. The viewer reads the file through the app's FileProvider, with read
                // permission granted.
                i.setDataAndType(FileProvider.getUriForFile(_activityInsatnce,
                        _activityInsatnce.getPackageName() + ".provider", file), selected_contentType);
                // NO_HISTORY keeps the viewer out of the back stack after the user leaves it. The
                // grant lets the viewer read the content URI.
                i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent intentChooser = Intent.createChooser(i, "Choose to open");
                // A chooser starts either way; only its title changes, depending on whether any
                // app matched the content type.
                if (i.resolveActivity(_activityInsatnce.getPackageManager()) != null) {
                    startActivity(intentChooser);
                } else {
                    startActivity(Intent.createChooser(i, "No App found"));
                }

            } catch (ActivityNotFoundException e) {

            }
        }


    }

}

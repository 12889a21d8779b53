/*
 * Shows the standard jobs linked to the parts held in PartInfoHolder and opens the one the user
 * taps. onCreate builds the branded action bar, reads the part details list and calls
 * getAccessories, which requests the attribute definitions of the "PartsCatalogStandardJob"
 * entity. attributesListener picks the result attributes from that reply and calls getSearchData,
 * which sends a search filtered by the part ids. globalSearchListener then turns the reply into
 * productList and a PartsCatalogStandardJobsAdapter. A tap reads the row's attributes and hands
 * its master id to SBNavUtils, while search errors go through handleFailureCase to a reused
 * dialog.
 */
package com.selvimex.partscatalog.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.attributes.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.PartDetailsResponse;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.domain.partscatalog.PartsKnowledge;
import com.selvimex.domain.product.Product;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.adapter.PartsCatalogStandardJobsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartsCatalogStandardJobsActivity extends AppCompatActivity {
    /**
     * Source for addToList, which appends each entry's title to partsList.
     */
    PartsKnowledge[] partsKnowledgeObj;
    List<String> partsList;
    LinearLayout ll_part_info_actionbar;
    private TextView txtTitle, txtClose;
    /**
     * The last page of search results as parsed from the reply; productList holds the rows
     * actually shown.
     */
    private HomeList[] searchList;
    /**
     * Result attribute definitions taken from the attributes reply, null when that reply is not a
     * success. Their name and label pairs are used to label the rows in the adapter.
     */
    private ResultAttribute[] resultAttr;
    private ListView resultListView;
    /**
     * txtTotalRecord shows the total record count of the last successful search.
     */
    private TextView txtTotalRecord,txtPartCode;
    private Typeface typeFace;
    Bundle bundle;
    List<PartDetailsResponse> partDetailsResponseList;
    /**
     * Rows handed to the list adapter and read by position in the item click handler, so its order
     * is the order the user sees.
     */
    private ArrayList<HomeList> productList;
    PartsCatalogTableContents partsCatalogTableContents;
    private SwipeRefreshLayout swipe_to_refresh;
    /**
     * Filled from the first related product of the /productInfo reply in getProductInfo.
     */
    String masterIdProduct=null;
    /**
     * Handles the attribute-definition reply requested in getAccessories and, when result
     * attributes are found, starts the search.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                // Items are serialised back to JSON with Gson so they can be read as a typed
                // SavedSearchDetailItem array; only the first item is used.
                String jsonAttributes = new Gson().toJson(mizeResponse.getItems());
                if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] savedSearchDetailItems = new Gson().fromJson(jsonAttributes, SavedSearchDetailItem[].class);
                    if (savedSearchDetailItems == null || savedSearchDetailItems.length == 0) {
                        return;
                    }
                    // Result attributes come from the first of these that exists: the entity
                    // definition's attribute array, its JSON result definition, the item's own
                    // non-empty attribute array, or the item's JSON result definition. Whichever
                    // source is found triggers one getSearchData call.
                    SearchEntityDefn searchEntityDefn = savedSearchDetailItems[0].getSearchEntityDefn();
                    if (searchEntityDefn != null) {
                        if (searchEntityDefn.getResultAttributes() == null) {
                            // The result definition is a JSON string parsed into ResultDefinition;
                            // when parsing yields null, resultAttr becomes null but the search
                            // still starts.
                            ResultDefinition resultDefn = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                            resultAttr = resultDefn != null ? resultDefn.getAttributes() : null;
                            getSearchData();
                        } else {
                            resultAttr = searchEntityDefn.getResultAttributes();
                            getSearchData();
                        }
                    } else {
                        if (savedSearchDetailItems[0].getResultAttributes() != null && savedSearchDetailItems[0].getResultAttributes().length > 0) {
                            resultAttr = savedSearchDetailItems[0].getResultAttributes();
                            getSearchData();
                        } else {
                            // On this last fallback the search starts only when the definition
                            // parses to a non-null object; otherwise nothing is requested and the
                            // list stays empty.
                            if (savedSearchDetailItems[0].getResultDefn() != null) {
                                ResultDefinition resultDefn = new Gson().fromJson(savedSearchDetailItems[0].getResultDefn(), ResultDefinition.class);
                                if (resultDefn != null) {
                                    resultAttr = resultDefn.getAttributes();
                                    getSearchData();
                                }
                            }
                        }
                    }
                } else {
                    // A non-success status clears the attributes and no search is made.
                    resultAttr = null;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it.
        setAppTheme();
        setContentView(R.layout.activity_knowledge_layout);
        // The asset font supplies the glyph shown in the close button.
        typeFace= Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.partinfo_actionbar_custom);
        ll_part_info_actionbar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.ll_part_info_actionbar);
        CXBranding.getInstance().setActionBarColor(this, ll_part_info_actionbar);
        txtClose = (TextView) actionBar.getCustomView().findViewById(R.id.txtcrossimg);
        txtClose.setTypeface(typeFace);
        txtTitle = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
        txtTitle.setText("Standard Jobs");
        CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txtClose);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
        // Only the custom view is shown, replacing the default title and home items.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        initView();
        partsList=new ArrayList<>();
        // Read before getAccessories because the chain it starts ends in getSearchData, which
        // builds its part id filter from this list.
        partDetailsResponseList = PartInfoHolder.getInstance().getPartImageInfo().getPartsDetailsList();
        getAccessories("");
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartsCatalogStandardJobsActivity.this.finish();
            }
        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes productList, the same list that was handed to the adapter
                // currently on the list view.
                HomeList homeList=productList.get(position);
                if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {
                    Attributes[] attrs = homeList.getAttributes();
                    String contentType = null;
                    String accessURL = null;
                    String masterId = null;
                    // Each known attribute name fills one local; "masterId" and "master_Id" both
                    // fill masterId, so when both appear the later one in the array wins. Inside
                    // this switch, continue moves to the next attribute just as break does, and
                    // names not listed are ignored.
                    for (int i = 0; i < attrs.length; i++) {
                        String attributeName = attrs[i].getName();
                        String attributeValue = attrs[i].getValue();
                        switch (attributeName) {
                            case "contentType":
                                contentType = attributeValue;
                                break;
                            case "accessURL":
                                accessURL = attributeValue;
                                break;
                            case "id":
                                continue;
                            case "masterId":
                                masterId=attributeValue;
                                break;
                            case "master_Id":
                                masterId=attributeValue;
                                break;
                            case "documentTypes":
                                continue;
                        }
                    }
                    // Without an explicit content type, a PDF link is treated as a PDF document
                    if (contentType == null || contentType.trim().isEmpty()) {
                        // For example, an empty contentType with accessURL "docs/manual.pdf"
                        // becomes "pdf"; a URL without ".pdf" leaves it as it was.
                        if (accessURL != null && accessURL.contains(".pdf")) {
                            contentType = "pdf";
                        }
                    }
                    // The chosen type and URL are kept in fields; the navigation call itself
                    // receives only masterId, with the fixed source key "SB_STANDARD_JOBS".
                    selected_contentType = contentType;
                    selected_accessUrl = accessURL;
                    SBNavUtils sbNavUtilsInstance = new SBNavUtils();
                    sbNavUtilsInstance.openItemFromSB(PartsCatalogStandardJobsActivity.this, "SB_STANDARD_JOBS", masterId, 3, null);
                }
            }
        });
    }

    /**
     * Looks up the product for the first BOM link of partsCatalogTableContents through a GET to
     * /productInfo. On success the first item is read as a Product, the id of its first relation's
     * related product is stored in masterIdProduct, and getAccessories runs again. A non-success
     * status goes to handleFailureCase, and exceptions while reading the reply are printed and
     * dropped.
     */
    private void getProductInfo() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                                String json = gson.toJson(mizeResponse.getItems().get(0));
                                Product product = gson.fromJson(json, Product.class);
                                if (product != null && product.getProductRelations() != null) {
                                    if (product.getProductRelations().size() > 0) {
                                        if (product.getProductRelations().get(0) != null) {
                                            if (product.getProductRelations().get(0).getRelatedProduct() != null) {
                                                if (product.getProductRelations().get(0).getRelatedProduct().getId() != null) {
                                                    // Concatenation with "" turns the id into its string
                                                    // form.
                                                    masterIdProduct = "" + product.getProductRelations().get(0).getRelatedProduct().getId();
                                                    getAccessories("");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (mizeResponse.getMeta() != null)
                                handleFailureCase(mizeResponse.getMeta());
                        }
                    }
                } catch (Exception d) {
                    d.printStackTrace();
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("URL", "/productInfo");
        bundle.putString("REQUEST_TYPE", "GET");
        HashMap<String, String> urlParams = new HashMap<String, String>();
        // Without BOM links no query parameters are added, so the request carries only its URL and
        // type.
        if (partsCatalogTableContents != null && partsCatalogTableContents.getBomLinks() != null && partsCatalogTableContents.getBomLinks().size() > 0) {
            UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(this);
            String model = partsCatalogTableContents.getBomLinks().get(0).getModel();
            String brand = partsCatalogTableContents.getBomLinks().get(0).getBrand();
            String category = partsCatalogTableContents.getBomLinks().get(0).getCategory();
            urlParams.put("model", model);
            urlParams.put("brand.code", brand);
            urlParams.put("productCategory.categoryCode", category);
            // tenantCode is sent as an empty string when the session or its tenant is missing.
            if (userSession != null && userSession.getTenant() != null) {
                urlParams.put("tenantCode", userSession.getTenant().getTenantCode());
            } else {
                urlParams.put("tenantCode", "");
            }

        }
        // asyncTaskListener above is passed in to handle the reply; the task is started on
        // AsyncTaskManager.THREAD_POOL.
        GenericAsyncTask task = new GenericAsyncTask(PartsCatalogStandardJobsActivity.this, bundle, urlParams, asyncTaskListener, false);
        task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }

    /**
     * Must run after setContentView, since it looks up views in the inflated layout.
     */
    public void initView() {
        resultListView = findViewById(R.id.resultList);
        txtTotalRecord = findViewById(R.id.txtTotalRecord);
        txtPartCode = findViewById(R.id.txtPartCode);
    }

    /**
     * Requests the attribute definitions for entityName, with attributesListener as the handler
     * for the reply.
     */
    private void getAccessories(String parentCode) {
        Bundle bundle = new Bundle();
        // Connectivity is checked twice; a failure at either check shows the no-network dialog
        // instead of making a request.
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            if (ConnectionManager.getInstance().isInternetAvailable(PartsCatalogStandardJobsActivity.this)) {
                com.attributes.Attributes attributes = new com.attributes.Attributes(attributesListener);
                bundle.putString("entityName", entityName);
                attributes.getAttributes(this, bundle);
            } else {
                showNoInternetConnectionDialog();
            }
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Appends each knowledge title to partsList and, when the list is non-empty, shows it with the
     * platform's plain one-line row layout. partsList is not cleared first, so a second call adds
     * every title again. Errors are printed and dropped.
     */
    public void addToList(){
        try {

            if (partsKnowledgeObj != null && partsKnowledgeObj.length > 0) {
                for (int i = 0; i < partsKnowledgeObj.length; i++) {
                    partsList.add(partsKnowledgeObj[i].getTitle());
                }
            }
            if (partsList != null && partsList.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, partsList);
                resultListView.setAdapter(adapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Parses a failure JSON string into Meta and joins the short descriptions, each followed by a
     * line break, so messages A and B give A, break, B, break. If the joined text contains
     * "Technical Error occurred", the localized no-results string is shown instead of it.
     */
    private void handleFailureData(String failure) {
        try {
            Meta meta = new Gson().fromJson(failure, Meta.class);
            String msg = "";
            for (int z = 0; z < meta.getAppMessages().size(); z++) {
                msg += meta.getAppMessages().get(z).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {
                if (msg.contains("Technical Error occurred")) {
                    CommonUtilities.getInstance().showDialog(this, null, getResources().getString(R.string.INFO), getResources().getString(R.string.STRING_NO_RESULTS_FOUND), getResources().getString(R.string.OK));
                } else {
                    CommonUtilities.getInstance().showDialog(this, null, getResources().getString(R.string.INFO), msg, getResources().getString(R.string.OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the link with no title, source screen, summary or document types.
     */
    private void openInWebView(String accessURL, String contentType, String sourceType, String pdiPartCode) {
        openInWebView(null, accessURL, contentType, sourceType, pdiPartCode, null, null, null);
    }

    /**
     * Packs the link and its metadata into a bundle for WebViewActivity. A null contentType is
     * sent as "", the SB type is fixed to "KO" while IS_KO is false, and the web view title is
     * always "Knowledge".
     */
    private void openInWebView(String knowledgeTitle, String accessURL, String contentType, String sourceType, String pdiPartCode, String fromScreen, String countExport, String pdiDocumentTypes) {
        String BASE_URL = CommonUtilities.getInstance().getBaseURL(this);
        String CONTENT_TYPE;
        if (contentType != null)
            CONTENT_TYPE = contentType;
        else
            CONTENT_TYPE = "";
        String KC_SB_TYPE = "KO";

        Bundle bundle = new Bundle();
        bundle.putString("ACCESS_URL", accessURL);
        bundle.putString("KC_RECORD_TITLE", knowledgeTitle);
        bundle.putString("CONTENT_TYPE", CONTENT_TYPE);
        bundle.putString("SOURCE_TYPE", sourceType);
        bundle.putString("KC_SB_TYPE", KC_SB_TYPE);
        bundle.putString("BASE_URL", BASE_URL);
        bundle.putString("SELECTED_RECORD_ID", pdiPartCode);
        bundle.putString("SUMMARY_TEXT", countExport);
        bundle.putString("RESULTS_DETAILS", pdiDocumentTypes);
        bundle.putString("WEBVIEW_TITLE", "Knowledge");
        bundle.putBoolean("IS_KO", false);
        Intent kcIntent = new Intent(this, WebViewActivity.class);
        kcIntent.putExtras(bundle);
        startActivity(kcIntent);
    }



    /**
     * Set to true when the failure dialog is shown and back to false when it is dismissed.
     */
    private boolean isFailureDialogShowing = false;
    /**
     * Uses the shared CommonUtilities dialog with the localized info title and network message.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(PartsCatalogStandardJobsActivity.this, null, getResources().getString(R.string.info), getResources().getString(R.string.NETWORK_MSG), getResources().getString(R.string.ok));


    }
    /**
     * The failure dialog reused by showFailureDialog; set back to null when its button is pressed.
     */
    AlertDialog dialog = null;
    private int mFocusedIndex = 0;
    /**
     * Page requested by getSearchData; globalSearchListener replaces rather than appends rows when
     * this is 1. With mPageSize 50, page 1 covers the first 50 records.
     */
    private int mPdiPageIndex = 1;
    private int mPageSize = 50;
    /**
     * Entity name sent with both the attribute-definition request and the search.
     */
    private String entityName = "PartsCatalogStandardJob";
    /**
     * Passed to GloabalSearch as the search key; the search_text filter below is also sent with an
     * empty value.
     */
    private String mSearckKey = "";
    private String selected_contentType = "";
    private String selected_accessUrl = "";
    /**
     * Builds a two-part filter, search_text CONTAINS an empty value and parts_PartId IN the joined
     * part ids, and asks GloabalSearch for page mPdiPageIndex of mPageSize records of entityName,
     * with globalSearchListener as the handler for the reply. Without connectivity only the
     * no-network dialog is shown.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            GloabalSearch globalSearch = new GloabalSearch(mSearckKey, resultAttr, globalSearchListener);
            Bundle bundle = new Bundle();
            JSONArray mSearchArray = new JSONArray();
            JSONObject mSearchKeyObject = new JSONObject();
            try {
                mSearchKeyObject.put("name", "search_text");
                mSearchKeyObject.put("value", "");
                mSearchKeyObject.put("condition", "CONTAINS");
                mSearchArray.put(mSearchKeyObject);
                // Comma-separated part ids; an entry without a part leaves an empty slot
                String partIds = "";
                // For example, parts with ids 11 and 7 around an entry without a part give
                // "11,,7"; a missing first entry followed by id 7 gives ",7", and a part whose id
                // is null also contributes an empty slot.
                if (partDetailsResponseList != null && partDetailsResponseList.size() > 0) {
                    int index = 0;
                    for (PartDetailsResponse partDetails : partDetailsResponseList) {
                        if (partDetails != null && partDetails.getPart() != null) {
                            String id = "";
                            if (partDetails.getPart().getId() != null) {
                                id = id + partDetails.getPart().getId();
                            }
                            if (index == 0) {
                                partIds = id;
                                index++;
                            } else {
                                partIds = partIds + "," + id;
                            }
                        } else {
                            if (index == 0) {
                                partIds = "";
                                index++;
                            } else {
                                partIds = partIds + ",";
                            }
                        }

                    }
                }
                JSONObject mSearchKeyObject1 = new JSONObject();
                mSearchKeyObject1.put("name", "parts_PartId");
                mSearchKeyObject1.put("value", partIds);
                mSearchKeyObject1.put("condition", "IN");
                mSearchArray.put(mSearchKeyObject1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bundle.putString("entityName", entityName);
            bundle.putInt("pageIndex", mPdiPageIndex);
            bundle.putInt("pageSize", mPageSize);
            globalSearch.getSearchResult(this, bundle, mSearchArray);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Turns a search reply into list rows and labels; failures go to handleFailureCase, and any
     * exception while building the list is printed and dropped.
     */
    final GlobalSearchListener globalSearchListener = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {

        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {
            try {
                if (mizeResponse != null) {
                    if (mizeResponse == null || mizeResponse.getMeta() == null || mizeResponse.getMeta().getStatus() == null || !mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        if (mizeResponse.getMeta() != null) {
                            handleFailureCase(mizeResponse.getMeta());
                        }
                    } else {
                        searchList = null;
                        // The count comes from the reply's meta total, so it can exceed the rows
                        // shown: 120 total records with a page size of 50 shows "Records 120"
                        // above 50 rows.
                        txtTotalRecord.setText("Records " + mizeResponse.getMeta().getTotalRecords());
                        if (mizeResponse.getItems() != null) {
                            String jsonHomeList = new Gson().toJson(mizeResponse.getItems());
                            searchList = new Gson().fromJson(jsonHomeList, HomeList[].class);
                            if (productList == null) {
                                productList = new ArrayList<>();
                            }
                            // On page 1 an existing list is replaced so a repeated search does not
                            // stack old rows; later pages append.
                            if (productList.size() >= 1) {
                                if (mPdiPageIndex == 1)
                                    productList = new ArrayList<>();
                            }
                            if (searchList != null && searchList.length > 0) {
                                for (int i = 0; i < searchList.length; i++) {
                                    productList.add(searchList[i]);
                                }
                            }
                            if (productList != null) {

                                // Maps each result attribute name to its label for the adapter; a
                                // duplicate name keeps the last label. resultAttr must be non-null
                                // here, otherwise the exception ends the update in the catch
                                // below.
                                HashMap<String, String> attributesMap = new HashMap<>();
                                for (int i = 0; i < resultAttr.length; i++) {
                                    attributesMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
                                }
                                // Row settings read from the bundled asset file are passed to the
                                // adapter together with the labels.
                                String jsonAttributes = CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsCatalogStandardJobsActivity.this, "parts_catalog_standard_jobs_attributes.json");
                                PartsCatalogStandardJobsAdapter partsCatalogStandardJobsAdapter = new PartsCatalogStandardJobsAdapter(PartsCatalogStandardJobsActivity.this, productList, attributesMap, jsonAttributes);
                                resultListView.setAdapter(partsCatalogStandardJobsAdapter);
                                // A new adapter is set on every successful reply, then any refresh
                                // indicator is stopped and row dividers are removed.
                                handleSwipeToRefresh();
                                resultListView.setDivider(null);
                                resultListView.setDividerHeight(0);
                            }
                        } else {
                            // A success status without items is treated as a failure.
                            if (mizeResponse.getMeta() != null) {
                                handleFailureCase(mizeResponse.getMeta());
                            }
                        }
                    }
                } else {
                    // A null reply only stops the refresh indicator.
                    handleSwipeToRefresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the generic "No Results Found" dialog whenever the server sent any app messages,
     * whatever their text, and then stops the refresh indicator.
     */
    public void handleFailureCase(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages().size() > 0) {
            showFailureDialog(this, null, getString(com.selvimex.androidutils.R.string.REGISTRATION_INFO), "No Results Found", getString(com.selvimex.androidutils.R.string.REGISTRATION_OK));
        }

        handleSwipeToRefresh();
    }

    /**
     * Reuses a single AlertDialog held in the dialog field. A non-null title is swapped for the
     * localized info text when one exists. The button text becomes the localized OK when one
     * exists, else the given text, or "OK" when none was given.
     */
    public void showFailureDialog(AppCompatActivity activity, String success, String title, String msgToDisplay, String strOK) {
        if (title != null && LocalizationCommonMessages.getInstance().getLocalised_info_text() != null)
            title = LocalizationCommonMessages.getInstance().getLocalised_info_text();
        if (strOK != null && LocalizationCommonMessages.getInstance().getLocalised_ok() != null)
            strOK = LocalizationCommonMessages.getInstance().getLocalised_ok();
        else if (strOK == null)
            strOK = "OK";
        // Created when the field is null, which is at first use and after the button was pressed;
        // it cannot be closed with back or an outside touch, so the button is the way out.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        // Keeps isFailureDialogShowing in step with the dialog's visibility.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isFailureDialogShowing = false;
            }
        });
        dialog.setTitle(title);
        // msgToDisplay takes priority; success is shown only when no message is given.
        if (msgToDisplay != null)
            dialog.setMessage(msgToDisplay);
        else
            dialog.setMessage(success);
        // Pressing the button dismisses the dialog and clears the field, so the next failure
        // builds a fresh dialog.
        dialog.setButton(strOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PartsCatalogStandardJobsActivity.this.dialog != null && PartsCatalogStandardJobsActivity.this.dialog.isShowing()) {
                    PartsCatalogStandardJobsActivity.this.dialog.dismiss();
                }
                PartsCatalogStandardJobsActivity.this.dialog = null;
            }
        });
        // No second show while one is visible, and none once the activity is finishing, since
        // showing a dialog over a finishing activity can throw.
        if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
            try {
                dialog.show();
                isFailureDialogShowing = true;
            } catch (Exception e) {
                System.out.println("com.selvimex.CommonUtilities.java exception: " + e.toString());
                e.printStackTrace();
                // If showing fails, the message falls back to a short toast.
                Toast.makeText(activity, msgToDisplay, Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Stops the swipe-to-refresh indicator and re-enables the list.
     */
    private void handleSwipeToRefresh() {
        // Acts only while the indicator is spinning; it also clears the shared hideProgressBar
        // flag and re-enables the list.
        if (swipe_to_refresh != null && swipe_to_refresh.isRefreshing()) {
            swipe_to_refresh.setRefreshing(false);
            CommonUtilities.getInstance().hideProgressBar = false;
            resultListView.setEnabled(true);
        }
    }


    /**
     * Shows the shared info dialog with the localized file-not-supported text.
     */
    private void showDialog_fileNotSupported() {
        CommonUtilities.getInstance().showDialog(PartsCatalogStandardJobsActivity.this, null, getString(R.string.info), getString(R.string.File_Not_Supported), getString(R.string.ok));
    }

}

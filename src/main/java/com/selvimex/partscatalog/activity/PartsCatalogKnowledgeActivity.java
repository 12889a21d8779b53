/*
 * Shows knowledge records linked to the part held in PartInfoHolder and opens a chosen record in
 * WebViewActivity. onCreate parses the part's table-of-contents JSON. When that has BOM links, it
 * uses the first link's brand, category and model to request the search definition for the
 * Related_KnowledgeItems entity. attributesListener takes the result attributes from that
 * definition into resultAttr and starts getSearchData, which sends brand, model, part code and
 * category filters. globalSearchListener1 then fills productList and binds it to the list, and
 * tapping a row passes that row's access URL and content type to the web view.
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
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.domain.partscatalog.PartsKnowledge;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.adapter.PartsCatalogKOResultsDisplayAdapter;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartsCatalogKnowledgeActivity extends AppCompatActivity {
    /**
     * Read by addToList, which copies each element's title into partsList.
     */
    PartsKnowledge[] partsKnowledgeObj;
    /**
     * Parsed once in onCreate. getPartsKnowledge and getSearchData both read its first BOM link
     * and its code, so it must be set before either runs.
     */
    PartsCatalogTableContents partsCatalogTableContents;
    private ListView resultListView;
    Bundle bundle;
    /**
     * addToList appends to this list, so it needs the instance created in onCreate first.
     */
    List<String> partsList;
    private TextView txtTotalRecord,txtPartCode;
    LinearLayout ll_part_info_actionbar;
    private TextView txtClose, txtTitle;
    private Typeface typeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept ahead of setContentView so that any theme set here is in place before the layout is
        // inflated.
        setAppTheme();
        setContentView(R.layout.activity_knowledge_layout);
        // The bundled font is applied only to the close control's text.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        ActionBar actionBar = getSupportActionBar();
        // The action bar uses a custom layout, so the views below are looked up inside that custom
        // view rather than in the activity layout.
        actionBar.setCustomView(R.layout.partinfo_actionbar_custom);
        ll_part_info_actionbar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.ll_part_info_actionbar);
        CXBranding.getInstance().setActionBarColor(this, ll_part_info_actionbar);
        txtClose = (TextView) actionBar.getCustomView().findViewById(R.id.txtcrossimg);
        txtClose.setTypeface(typeFace);
        txtTitle = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
        txtTitle.setText("Knowledge");
        CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txtClose);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
        // Only the custom view is displayed, which hides the default title and home button.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // initView has to run here because txtPartCode is written a few lines below.
        initView();
        partsList = new ArrayList<>();
        Gson gson = new Gson();
        // The part's table-of-contents response is kept as a JSON string in the shared
        // PartInfoHolder and is parsed into the object that drives both later requests.
        partsCatalogTableContents = gson.fromJson(PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse(), PartsCatalogTableContents.class);

        if (partsCatalogTableContents != null) {
            // The knowledge search is keyed on the first BOM link, so with no links no request is
            // sent and the list stays empty, though the part code is still shown.
            if (partsCatalogTableContents.getBomLinks() != null && partsCatalogTableContents.getBomLinks().size() > 0) {
                getPartsKnowledge(partsCatalogTableContents);
            }
            txtPartCode.setText(partsCatalogTableContents.getCode());
        }


        // The custom close control stands in for the back arrow and just finishes the activity.
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A row's position indexes into productList, the same list the search adapter is built
        // from.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                HomeList item = productList.get(position);

                if (item != null) {
                    if (item.getAttributes() != null && item.getAttributes().length > 0) {
                        String accessUrl = null, contentType = null, bomItemCode = null, sourceType = null;
                        Attributes[] attrArray = item.getAttributes();

                        // Only four attribute names are read and every other name is ignored. If a
                        // name repeats, the later value overwrites the earlier one.
                        for (int k = 0; k < attrArray.length; k++) {
                            String key = attrArray[k].getName();
                            String value = attrArray[k].getValue();
                            switch (key) {
                                case "accessURL":
                                    accessUrl = value;
                                    break;
                                case "contentType":
                                    contentType = value;
                                    break;
                                case "documentTypes":
                                    sourceType = value;
                                    break;
                                case "masterId":
                                    bomItemCode = value;
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Fall back to pdf when no content type is given but the URL points to a PDF
                        if (contentType == null || contentType.trim().isEmpty()) {
                            if (accessUrl != null && accessUrl.contains(".pdf")) {
                                contentType = "pdf";
                            }
                        }

                        // The chosen content type and URL are also stored on the activity.
                        selected_contentType = contentType;
                        selected_accessUrl = accessUrl;

                        // The masterId value is passed on as the record id and documentTypes as
                        // the source type.
                        openInWebView(accessUrl,contentType,sourceType,bomItemCode);

                    }
                }
            }
        });

    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }

    /**
     * Search results in display order. globalSearchListener1 creates or resets this list, and the
     * row click handler reads it.
     */
    private ArrayList<HomeList> productList;

    public void initView() {
        resultListView = (ListView) findViewById(R.id.resultList);
        txtTotalRecord = (TextView) findViewById(R.id.txtTotalRecord);
        txtPartCode = (TextView) findViewById(R.id.txtPartCode);
    }

    /**
     * Builds request attributes from the first BOM link and, when online, asks for the search
     * definition of the Related_KnowledgeItems entity. Callers must make sure getBomLinks() is
     * non-empty, because get(0) is read without a guard.
     */
    private void getPartsKnowledge(PartsCatalogTableContents partsCatalogTableContents) {

        final AsyncTaskListener asyncTasklistener;
        asyncTasklistener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                try {
                    if (null != result) {
                        if (result != null && result.getMeta() != null) {
                            Gson gson = new Gson();
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                try {
                                    if (result.getMeta().getResultSize() != null) {
                                        txtTotalRecord.setText("Records " + result.getMeta().getResultSize());
                                    }
                                    if (result.getItems() != null) {
                                        String items = gson.toJson(result.getItems());
                                        JSONArray jsonArray = new JSONArray(items);
                                        if (jsonArray.length() > 0) {

                                            partsKnowledgeObj = new Gson().fromJson(items, PartsKnowledge[].class);
                                            addToList();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String failureMsg = gson.toJson(result.getMeta());
                                handleFailureData(failureMsg);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        };

        String entityName = "Related_KnowledgeItems";
        Bundle attributes = new Bundle();
        // BRAND_CODE, CATEGORY_CODE and MODEL are each added only when the first link has that
        // value. For a link with brand "B1" and no category or model, the bundle carries only
        // BRAND_CODE and entityName.
        if (partsCatalogTableContents.getBomLinks().get(0).getBrand() != null) {
            attributes.putString("BRAND_CODE", partsCatalogTableContents.getBomLinks().get(0).getBrand());
        }
        if (partsCatalogTableContents.getBomLinks().get(0).getCategory() != null) {
            attributes.putString("CATEGORY_CODE", partsCatalogTableContents.getBomLinks().get(0).getCategory());
        }
        if (partsCatalogTableContents.getBomLinks().get(0).getModel() != null) {
            attributes.putString("MODEL", partsCatalogTableContents.getBomLinks().get(0).getModel());
        }


        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                // The listener passed here receives the definition reply, and that reply is what
                // starts the actual search.
                com.attributes.Attributes attributesObj = new com.attributes.Attributes(attributesListener);
                // entityName goes into the same bundle as the filter codes, so one request carries
                // both.
                attributes.putString("entityName", entityName);
                attributesObj.getAttributes(this, attributes);
            } else {
                showNoInternetConnectionDialog();
            }
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Turns the definition reply into resultAttr, the columns used both for the search and for the
     * row labels, and then starts getSearchData.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse result) {
            if (null != result) {
                if (result != null && result.getItems() != null) {
                    String json = new Gson().toJson(result.getItems());
                    // Items are round-tripped through Gson to reach the typed array. On any status
                    // other than SUCCESS, resultAttr is cleared and no search starts.
                    if (result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] searchDetailItem = new Gson().fromJson(json, SavedSearchDetailItem[].class);
                        // An empty definition list ends processing here, so no search request is
                        // sent.
                        if (searchDetailItem == null || searchDetailItem.length == 0) {
                            return;
                        }
                        // Only the first definition is used. With an entity definition, its
                        // resultAttributes come first and its resultDefn JSON is the fallback.
                        // Without one, the item's own non-empty resultAttributes come first, then
                        // the item's resultDefn JSON.
                        SearchEntityDefn definitionObj = searchDetailItem[0].getSearchEntityDefn();
                        if (definitionObj != null) {
                            if (definitionObj.getResultAttributes() == null) {

                                // resultDefn is a JSON string, parsed into a ResultDefinition
                                // whose attributes become the columns.
                                ResultDefinition resultDefinition = new Gson().fromJson(definitionObj.getResultDefn(), ResultDefinition.class);
                                resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                                getSearchData();
                            } else {
                                resultAttr = definitionObj.getResultAttributes();
                                getSearchData();
                            }
                        } else if (searchDetailItem[0].getResultAttributes() != null && searchDetailItem[0].getResultAttributes().length > 0) {
                            resultAttr = searchDetailItem[0].getResultAttributes();
                            getSearchData();
                        } else if (searchDetailItem[0].getResultDefn() != null) {

                            ResultDefinition resultDefinition = new Gson().fromJson(searchDetailItem[0].getResultDefn(), ResultDefinition.class);

                            // No search starts when this parse yields null, nor when the item has
                            // neither non-empty attributes nor a resultDefn.
                            if (resultDefinition != null) {
                                resultAttr = resultDefinition.getAttributes();
                                getSearchData();
                            }
                        }
                    } else {
                        resultAttr = null;
                    }
                }
            }

        }
    };


    /**
     * Appends each knowledge title to partsList and, if the list has at least one entry, binds it
     * through a plain one-line ArrayAdapter, replacing any adapter already on the list. partsList
     * is not cleared here, so a second call appends the same titles again.
     */
    public void addToList() {

        try {
            if (partsKnowledgeObj != null && partsKnowledgeObj.length > 0) {
                for (int i = 0; i < partsKnowledgeObj.length; i++) {
                    partsList.add(partsKnowledgeObj[i].getTitle());
                }
            }
            if (partsList != null && partsList.size() > 0) {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1 , partsList);
                resultListView.setAdapter(arrayAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins every app message's short description with a newline after each, so messages "A" and
     * "B" become "A\nB\n". If the joined text contains "Technical Error occurred", the localized
     * no-results text is shown instead. Any parse or access error is caught and only logged.
     */
    private void handleFailureData(String failureMsg) {
        try{
            String shortDesc = "";
            Meta meta = new Gson().fromJson(failureMsg, Meta.class);
            for (int j = 0; j < meta.getAppMessages().size(); j++) {
                shortDesc += meta.getAppMessages().get(j).getShortDesc()+ "\n";
            }

            if(meta != null) {
                if(meta.getAppMessages().size() > 0) {
                    if (shortDesc.contains("Technical Error occurred")) {
                        CommonUtilities.getInstance().showDialog(PartsCatalogKnowledgeActivity.this, null, getResources().getString(R.string.INFO), getResources().getString(R.string.STRING_NO_RESULTS_FOUND), getResources().getString(R.string.OK));
                    } else {
                        CommonUtilities.getInstance().showDialog(PartsCatalogKnowledgeActivity.this, null, getResources().getString(R.string.INFO), shortDesc.toString(), getResources().getString(R.string.OK));
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Packs the record into the extras that WebViewActivity receives. Whatever the arguments,
     * KC_SB_TYPE is always "KO", WEBVIEW_TITLE is always "Knowledge" and IS_KO is always false.
     */
    private void openInWebView(String sourceLink, String accessUrl, String contentType, String sourceType, String assetTypeCode, String sbType, String businessRuleId, String requestId) {

        String baseUrl = CommonUtilities.getInstance().getBaseURL(this);
        Bundle bundle = new Bundle();
        bundle.putString("ACCESS_URL", accessUrl);
        bundle.putString("KC_RECORD_TITLE", sourceLink);
        // A null content type is sent as an empty string, while every other argument is put into
        // the bundle as given, nulls included.
        if (contentType != null)
            bundle.putString("CONTENT_TYPE", contentType);
        else
            bundle.putString("CONTENT_TYPE", "");
        bundle.putString("SOURCE_TYPE", sourceType);
        bundle.putString("KC_SB_TYPE", "KO");
        // The base URL is looked up from shared settings at click time, not taken from the record.
        bundle.putString("BASE_URL", baseUrl);
        bundle.putString("SELECTED_RECORD_ID", assetTypeCode);
        bundle.putString("SUMMARY_TEXT", businessRuleId);
        bundle.putString("RESULTS_DETAILS", requestId);
        bundle.putString("WEBVIEW_TITLE", "Knowledge");
        bundle.putBoolean("IS_KO", false);

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Entry point used by row clicks. It leaves the title, summary and result-details extras null,
     * and assetTypeCode becomes SELECTED_RECORD_ID.
     */
    private void openInWebView(String accessUrl, String contentType, String sourceType, String assetTypeCode) {
        String sourceLink = null , sbType= null , businessRuleId= null , requestId = null ;
        openInWebView(sourceLink, accessUrl, contentType, sourceType, assetTypeCode, sbType, businessRuleId, requestId);
    }

    /**
     * Reports that the device is offline. The request that was skipped is not retried anywhere in
     * this class.
     */
    private void showNoInternetConnectionDialog() {
        String msg = getResources().getString(R.string.NETWORK_MSG);
        CommonUtilities.getInstance().showDialog(this, null, getResources().getString(R.string.info),
                msg, getResources().getString(R.string.ok));
    }


    /**
     * Entity searched by getSearchData. getPartsKnowledge uses the same name for its definition
     * request.
     */
    private String entityName = "Related_KnowledgeItems";
    private String mSearckKey = "";
    /**
     * Starting row for the selection when fewer than ten results arrive. It is updated when
     * exactly ten or at least twenty results arrive.
     */
    private int mFocusedIndex = 0;
    /**
     * Page requested by getSearchData. It stays 1 in this class, so each successful search
     * replaces productList rather than extending it.
     */
    private int mPdiPageIndex = 1;
    /**
     * Upper bound on records requested in one page.
     */
    private int mPageSize = 50;
    /**
     * Columns for the search and their labels. attributesListener sets it before calling
     * getSearchData, and globalSearchListener1 reads it to build the label map.
     */
    private ResultAttribute resultAttr[];
    private String selected_contentType = "";
    private String selected_accessUrl = "";


    /**
     * Sends one page of the knowledge search with filters built from the part. Results arrive in
     * globalSearchListener1.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            GloabalSearch globalSearch = new GloabalSearch(mSearckKey, resultAttr, globalSearchListener1);

            Bundle params = new Bundle();
            JSONArray eachCondt = new JSONArray();
            JSONObject conditionSeachValue = new JSONObject();

            try {
                // Each filter is added only when its value exists, always in the order brand,
                // model, part code, category, and each uses the IN condition. For part "P1" whose
                // first link has brand "B1" and category "C1" but no model, the array holds
                // brandCodes B1, bomItem P1 and categoryCodes C1.
                if (partsCatalogTableContents != null && partsCatalogTableContents.getBomLinks() != null && partsCatalogTableContents.getBomLinks().size() > 0 && partsCatalogTableContents.getBomLinks().get(0) != null) {
                    if (partsCatalogTableContents.getBomLinks().get(0).getBrand() != null) {
                        conditionSeachValue.put("name", "brandCodes");
                        conditionSeachValue.put("value", partsCatalogTableContents.getBomLinks().get(0).getBrand());
                        conditionSeachValue.put("condition", "IN");
                        eachCondt.put(conditionSeachValue);
                    }
                    if (partsCatalogTableContents.getBomLinks().get(0).getModel() != null) {
                        // A fresh JSONObject is needed for each filter. Reusing the first one
                        // would make later puts overwrite the entry already in the array.
                        conditionSeachValue = new JSONObject();
                        conditionSeachValue.put("name", "modelCodes");
                        conditionSeachValue.put("value", partsCatalogTableContents.getBomLinks().get(0).getModel());
                        conditionSeachValue.put("condition", "IN");
                        eachCondt.put(conditionSeachValue);
                    }
                    if (partsCatalogTableContents.getCode() != null) {
                        conditionSeachValue = new JSONObject();
                        conditionSeachValue.put("name", "bomItem");
                        conditionSeachValue.put("value", partsCatalogTableContents.getCode());
                        conditionSeachValue.put("condition", "IN");
                        eachCondt.put(conditionSeachValue);
                    }

                    if (partsCatalogTableContents.getBomLinks().get(0).getCategory() != null) {
                        conditionSeachValue = new JSONObject();
                        conditionSeachValue.put("name", "categoryCodes");
                        conditionSeachValue.put("value", partsCatalogTableContents.getBomLinks().get(0).getCategory());
                        conditionSeachValue.put("condition", "IN");
                        eachCondt.put(conditionSeachValue);
                    }

                }

            } catch (Exception e) {
                // A JSON error keeps only the filters added so far, and the request below is still
                // sent with them.
                e.printStackTrace();
            }

            // The entity and paging go in params, while the filters travel as a separate array.
            params.putString("entityName", entityName);
            params.putInt("pageIndex", mPdiPageIndex);
            params.putInt("pageSize", mPageSize);
            globalSearch.getSearchResult(this, params, eachCondt);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    private HomeList[] searchList;
    private SwipeRefreshLayout swipe_to_refresh;
    /**
     * Handles the search reply. On success it rebuilds the list adapter from productList,
     * otherwise it reports the failure, and a null reply only stops the refresh indicator.
     */
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse result) {

            try {
                if (result == null) {
                    handleSwipeToRefresh();
                } else {
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null
                            && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        searchList = null;
                        // Shows the server's total record count, which can be larger than the
                        // single page actually listed.
                        txtTotalRecord.setText("Records " + result.getMeta().getTotalRecords());
                        if (null != result.getItems()) {
                            String json = new Gson().toJson(result.getItems());
                            // Items are round-tripped through Gson to get typed HomeList rows.
                            HomeList[] tmp = new Gson().fromJson(json, HomeList[].class);
                            searchList = tmp;

                            if (productList == null) {
                                productList = new ArrayList<HomeList>();
                            }
                            // On the first page any existing list is discarded, so rows from an
                            // earlier search are not kept.
                            if (productList.size() >= 1 && mPdiPageIndex == 1) {
                                productList = new ArrayList<HomeList>();
                            }
                            if (searchList != null && searchList.length > 0) {
                                for (int i = 0; i < searchList.length; i++) {
                                    productList.add(searchList[i]);
                                }
                            }


                            if (productList != null) {
                                // Maps each result attribute name to its label so the adapter can
                                // label each row's values.
                                HashMap<String, String> items = new HashMap<String, String>();
                                for (int i = 0; i < resultAttr.length; i++) {
                                    items.put(resultAttr[i].getName(),
                                            resultAttr[i].getLabel());
                                }

                                // With the entity-lock feature on, the lock owner attribute is
                                // also shown, under the lockedBy label.
                                if (AccessControlManager.getInstance().isFeatureIncluded(PartsCatalogKnowledgeActivity.this, "ENABLE_ENTITY_LOCK")) {
                                    items.put("master_Lock_LockedByUser", "lockedBy");
                                }

                                // Display settings come from a bundled asset and are handed to the
                                // adapter along with the rows and labels.
                                String localData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsCatalogKnowledgeActivity.this, "parts_catalog_ko_search_attributes.json");
                                PartsCatalogKOResultsDisplayAdapter adapter = new PartsCatalogKOResultsDisplayAdapter(
                                        PartsCatalogKnowledgeActivity.this, productList, items,localData
                                );
                                resultListView.setAdapter(adapter);
                                handleSwipeToRefresh();
                                // The selection depends on the row count. From 11 to 19 rows it
                                // jumps to the end. At 10 or at least 20 rows, mFocusedIndex
                                // becomes the size minus 10 and the selection goes two rows above
                                // it, so 25 rows select row 13. Below 10 rows the existing
                                // mFocusedIndex is reused.
                                if (productList.size() > 10 && productList.size() < 20) {
                                    resultListView.setSelection(productList.size());
                                } else if (productList.size() >= 10) {
                                    mFocusedIndex = productList.size() - 10;
                                    resultListView.setSelection(mFocusedIndex - 2);
                                } else {
                                    resultListView.setSelection(mFocusedIndex);
                                }
                                resultListView.setDivider(null);
                                resultListView.setDividerHeight(0);
                                // The list is registered for a context menu on every successful
                                // reply.
                                registerForContextMenu(resultListView);
                            }
                        } else if (result.getMeta() != null) {
                            // A success reply with no items is handled as a failure.
                            handleFailureCase(result.getMeta());
                        }
                    } else if (result.getMeta() != null) {
                        handleFailureCase(result.getMeta());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };




    /**
     * Shows a fixed "No Results Found" message only when the meta carries at least one app
     * message, then always stops the refresh indicator.
     */
    public void handleFailureCase(ResponseMeta meta) {

        if(meta != null ){
            if(meta.getAppMessages().size() > 0) {
                showFailureDialog(this, null, getString(com.selvimex.androidutils.R.string.REGISTRATION_INFO), "No Results Found", getString(com.selvimex.androidutils.R.string.REGISTRATION_OK));
            }
        }
        handleSwipeToRefresh();
    }


    private boolean isFailureDialogShowing = false;
    AlertDialog dialog = null;

    /**
     * One dialog instance is kept on the activity and reused while it exists, so repeated failures
     * update one dialog instead of stacking several. A non-null title is replaced by the localized
     * info text when one exists. The button text is the localized OK when one exists, else the
     * passed text, and falls back to "OK" when no text was passed.
     */
    public void showFailureDialog(final AppCompatActivity activity, String fallbackMsg, String title, String message, String buttonText) {

        if (title != null && LocalizationCommonMessages.getInstance().getLocalised_info_text() != null) {
            title = LocalizationCommonMessages.getInstance().getLocalised_info_text();
        }

        if (buttonText != null) {
            if (LocalizationCommonMessages.getInstance().getLocalised_ok() != null) {
                buttonText = LocalizationCommonMessages.getInstance().getLocalised_ok();
            }
        } else {
            buttonText = "OK";
        }

        // The dialog is created once and then reused. It cannot be closed by touching outside or
        // by the back key, so its button is the only way out.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        // Clears isFailureDialogShowing however the dialog ends up closing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isFailureDialogShowing = false;
            }
        });
        dialog.setTitle(title);
        if (message != null)
            dialog.setMessage(message);
        else
            dialog.setMessage(fallbackMsg);
        // The button dismisses the dialog and drops the field, so the next failure builds a new
        // dialog.
        dialog.setButton(buttonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        });



        // Shows the dialog only when it is not already visible and the activity is not finishing.
        // If showing throws, the message is shown as a short toast instead.
        if (null != dialog && !dialog.isShowing() && !activity.isFinishing()) {
            try {
                dialog.show();
                isFailureDialogShowing = true;
            } catch (Exception ex) {
                System.out.println("com.selvimex.CommonUtilities.java exception: " + ex.toString());
                ex.printStackTrace();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Acts only while the swipe layout exists and is refreshing. It stops the spinner, resets the
     * shared hideProgressBar flag and re-enables the list.
     */
    private void handleSwipeToRefresh() {
        if (swipe_to_refresh != null && swipe_to_refresh.isRefreshing()) {
            swipe_to_refresh.setRefreshing(false);
            CommonUtilities.getInstance().hideProgressBar = false;
            resultListView.setEnabled(true);
        }

    }

    private void showDialog_fileNotSupported() {
        CommonUtilities.getInstance().showDialog(this, null, getString(R.string.info), getString(R.string.File_Not_Supported), getString(R.string.ok));
    }

}

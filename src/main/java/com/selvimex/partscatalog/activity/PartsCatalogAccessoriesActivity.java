/*
 * Shows the accessories linked to the product of the part held in PartInfoHolder, using three
 * chained network steps. onCreate parses the stored parts catalog table contents. When a BOM link
 * exists, getProductInfo looks up the product by model, brand and category, and keeps the id of
 * its first related product in masterIdProduct. getAccessories then loads the result column
 * definitions for the ModelList entity, and attributesListener passes them to getSearchData, which
 * searches accessories filtered by that id. globalSearchListener1 fills the list and the record
 * count, and failures at each step go through handleFailureCase and a shared failure dialog.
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
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.domain.partscatalog.PartsKnowledge;
import com.selvimex.domain.product.Product;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.adapter.PartsCatalogAccessoriesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartsCatalogAccessoriesActivity extends AppCompatActivity {

    private ListView resultListView;

    private TextView txtClose;
    private TextView txtTitle,txtTotalRecord,txtPartCode;
    /**
     * Result column definitions for the search. attributesListener sets them before each
     * getSearchData call and they are passed to GloabalSearch. They are reset to null after a
     * non-success attributes response.
     */
    private ResultAttribute[] resultAttr;
    private HomeList[] searchList;
    private SwipeRefreshLayout swipe_to_refresh;
    /**
     * Rows shown in the list, read by position in the item click handler. While mPdiPageIndex is
     * 1, each search response replaces this list rather than adding to it.
     */
    private ArrayList<HomeList> productList;
    Bundle bundle;
    PartsKnowledge[] partsKnowledgeObj;
    private Typeface typeFace;
    LinearLayout ll_part_info_actionbar;
    /**
     * Parsed once in onCreate. Its first BOM link supplies the model, brand and category for the
     * product lookup.
     */
    PartsCatalogTableContents partsCatalogTableContents;
    /**
     * Titles build up here across addToList calls. It is created in onCreate, so addToList must
     * run after that.
     */
    List<String> partsList;
    /**
     * Id of the first related product, filled in by getProductInfo and sent as the master_Id
     * filter. It stays null until that lookup succeeds.
     */
    String masterIdProduct=null;
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        // Picks result columns from the first saved-search item in this order: the search entity's
        // attribute array, then its JSON result definition, then the item's own non-empty
        // attribute array, then the item's JSON result definition. When a search entity is
        // present, getSearchData is called even if no columns were found.
        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                // Items are serialized back to JSON so they can be read again as typed
                // SavedSearchDetailItem objects.
                String totalItemObject = new Gson().toJson(mizeResponse.getItems());
                // A response with items but no meta or status is treated as a non-success status.
                if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                    SavedSearchDetailItem[] savedSearchDetailItem = new Gson().fromJson(totalItemObject, SavedSearchDetailItem[].class);
                    // Only the first item is read. An empty items array ends here.
                    if (savedSearchDetailItem == null || savedSearchDetailItem.length == 0) {
                        return;
                    }
                    SearchEntityDefn searchEntity = savedSearchDetailItem[0].getSearchEntityDefn();
                    if (searchEntity != null) {
                        if (searchEntity.getResultAttributes() == null) {
                            // When the result definition is present only as a JSON string, it is
                            // parsed into columns. A null or empty string gives a null
                            // ResultDefinition and no columns.
                            ResultDefinition resultDefin = new Gson().fromJson(searchEntity.getResultDefn(), ResultDefinition.class);

                            resultAttr = resultDefin != null ? resultDefin.getAttributes() : null;
                            getSearchData();
                        } else {
                            resultAttr = searchEntity.getResultAttributes();
                            getSearchData();
                        }
                    } else {
                        // With no search entity, an empty attribute array falls through to the
                        // JSON definition. If neither gives columns, no search is made.
                        if (savedSearchDetailItem[0].getResultAttributes() != null && savedSearchDetailItem[0].getResultAttributes().length > 0) {
                            resultAttr = savedSearchDetailItem[0].getResultAttributes();
                            getSearchData();
                        } else if (savedSearchDetailItem[0].getResultDefn() != null) {

                            ResultDefinition resultDefin = new Gson().fromJson(savedSearchDetailItem[0].getResultDefn(), ResultDefinition.class);
                            if (resultDefin != null) {
                                resultAttr = resultDefin.getAttributes();
                                getSearchData();
                            }
                        }
                    }
                } else {
                    // A failed status clears the columns and starts no search, so the list keeps
                    // what it already showed.
                    resultAttr = null;
                }
            }
        }
    };
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener()
    {

        @Override
        public void onSearchTaskStarted() {

        }

        // Handles one page of accessory search results. The result count, the list and the refresh
        // state are all updated here.
        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse)
        {
            try
            {
                if(mizeResponse != null)
                {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() !=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                    {
                        searchList = null;
                        // Shows the server's total record count, not the number of rows in this
                        // page.
                        txtTotalRecord.setText("Records "+mizeResponse.getMeta().getTotalRecords());
                        if (mizeResponse.getItems() != null)
                        {
                            String totalItemObject = new Gson().toJson(mizeResponse.getItems());
                            // Items are serialized to JSON and read back as HomeList rows for the
                            // adapter.
                            searchList = new Gson().fromJson(totalItemObject, HomeList[].class);
                            if (productList == null) {
                                productList = new ArrayList<>();
                            }
                            // On page 1 a non-empty list is replaced, so a repeated first-page
                            // search does not duplicate rows. Example: with 3 rows shown and a
                            // page 1 response of 2 items, the list ends with just those 2.
                            if (productList.size() >= 1 && mPdiPageIndex == 1) {
                                productList = new ArrayList<>();
                            }

                            if (searchList != null && searchList.length > 0) {
                                for (int i = 0; i < searchList.length; i++) {
                                    productList.add(searchList[i]);
                                }
                            }
                            if (productList != null) {
                                // A new adapter is built from productList on every response, so
                                // the click handler's positions match what is shown.
                                PartsCatalogAccessoriesAdapter partsCatalogAccessoriesAdapter = new PartsCatalogAccessoriesAdapter(PartsCatalogAccessoriesActivity.this, productList);
                                resultListView.setAdapter(partsCatalogAccessoriesAdapter);
                                handleSwipeToRefresh();
                                resultListView.setDivider(null);
                                resultListView.setDividerHeight(0);

                            }

                        } else if (mizeResponse.getMeta() != null) {
                            // A success with no items is handled like a failure, so the no-results
                            // dialog can appear.
                            handleFailureCase(mizeResponse.getMeta());
                        }
                    } else if (mizeResponse.getMeta() != null) {
                        handleFailureCase(mizeResponse.getMeta());
                    }
                }
                else
                {
                    // A null response only stops the refresh indicator and leaves the list
                    // unchanged.
                    handleSwipeToRefresh();
                }
            }
            catch(Exception e)
            {
                // Any exception while reading the response is logged, and the screen keeps its
                // current contents.
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets up the branded action bar and the list. The lookup chain starts only when the stored
     * table contents has at least one BOM link; otherwise the list stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the layout inflates with it.
        setAppTheme();

        setContentView(R.layout.activity_knowledge_layout);
        // The close control shows a glyph from this font asset, which is applied to txtClose
        // below.
        this.typeFace = Typeface.createFromAsset(getAssets(),"fonts/ccmize.ttf");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.partinfo_actionbar_custom);
        this.ll_part_info_actionbar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.ll_part_info_actionbar);
        CXBranding.getInstance().setActionBarColor(this, ll_part_info_actionbar);
        txtClose = (TextView) actionBar.getCustomView().findViewById(R.id.txtcrossimg);
        txtClose.setTypeface(this.typeFace);


        this.txtTitle = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
        txtTitle.setText("Accessories");
        CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
        CXBranding.getInstance().setActionBarBackArrowColor(this,txtClose);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

        // Only the custom action bar view is shown, in place of the default title and home button.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Views are bound before the first request starts, because its callbacks write to the list
        // and record count.
        initView();
        partsList = new ArrayList<>();
        // Parses the JSON stored for the current part. A null or empty string gives null, which
        // skips the lookup below.
        partsCatalogTableContents = new Gson().fromJson(PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse(), PartsCatalogTableContents.class);

        if(partsCatalogTableContents!=null && partsCatalogTableContents.getBomLinks()!=null && partsCatalogTableContents.getBomLinks().size()>0)
        {
            getProductInfo();


        }
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Clicking a row only records its content type and URL in selected_contentType and
        // selected_accessUrl; nothing is opened here.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String contentType = null;
                String accessURL = null;
                // Position i indexes productList, the same list given to the current adapter.
                HomeList homeItem = productList.get(i);
                if (homeItem != null && homeItem.getAttributes() != null && homeItem.getAttributes().length > 0) {
                    Attributes[] attrArray = homeItem.getAttributes();

                    for (int k = 0; k < attrArray.length; k++) {
                        String attrName = attrArray[k].getName();
                        String attrValue = attrArray[k].getValue();

                        // Only the two named attributes are read. If a name repeats, the later
                        // value overwrites the earlier one.
                        switch (attrName) {
                            case "accessURL":
                                accessURL = attrValue;
                                break;

                            case "contentType":
                                contentType = attrValue;
                                break;



                        }
                    }

                    // Without a content type, a URL ending in a PDF is treated as one
                    if ((contentType == null || contentType.trim().isEmpty()) && (accessURL != null && accessURL.contains(".pdf"))) {
                        contentType = "pdf";
                    }

                    // Rows without attributes leave the previous selection unchanged.
                    selected_contentType = contentType;
                    selected_accessUrl = accessURL;

                }


            }
        });
    }

    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(this, null, getResources().getString(R.string.info), getResources().getString(R.string.NETWORK_MSG), getResources().getString(R.string.ok));
    }

    /**
     * Default to empty strings until a row with attributes is clicked.
     */
    private String selected_contentType = "";
    private String selected_accessUrl = "";
    /**
     * True while the failure dialog is on screen. showFailureDialog sets it and the dialog's
     * dismiss listener clears it.
     */
    private boolean isFailureDialogShowing = false;
    /**
     * One failure dialog shared across calls. Pressing its button sets this back to null, so the
     * next failure builds a fresh dialog.
     */
    AlertDialog dialog = null;


    /**
     * Looks up the product for the first BOM link with a GET to /productInfo. On success, the id
     * of the first relation's related product becomes masterIdProduct, and the chain moves on to
     * getAccessories.
     */
    private void getProductInfo() {


        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {


                        if(mizeResponse!=null && mizeResponse.getMeta()!=null) {
                            Gson gson = new Gson();
                            // Only the first item is parsed as the product. An empty item list or
                            // a missing relation ends the chain without a dialog.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ) {

                                if(mizeResponse.getItems()!=null && mizeResponse.getItems().size()>0)
                                {
                                    Object itemsObject = new Gson().toJson(mizeResponse.getItems().get(0));
                                    Product product = gson.fromJson(itemsObject.toString(), Product.class);
                                    if(product!=null && product.getProductRelations()!=null && product.getProductRelations().size()>0 )
                                    {
                                        if(product.getProductRelations().get(0)!=null && product.getProductRelations().get(0).getRelatedProduct()!=null && product.getProductRelations().get(0).getRelatedProduct().getId()!=null)
                                        {
                                            masterIdProduct=""+product.getProductRelations().get(0).getRelatedProduct().getId();
                                            // The search reads masterIdProduct from the field, so
                                            // this empty argument does not carry the id.
                                            getAccessories("");
                                        }
                                    }

                                }

                            }
                        else
                            {
                                if (mizeResponse.getMeta() != null) {

                                    handleFailureCase(mizeResponse.getMeta());
                                }

                            }



                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Bundle extras = new Bundle();
        extras.putString("URL", "/productInfo");
        extras.putString("REQUEST_TYPE", "GET");

        HashMap<String, String> params = new HashMap<>();
        // Parameters come from the first BOM link only. Without one the map is sent empty.
        if(partsCatalogTableContents!=null && partsCatalogTableContents.getBomLinks()!=null && partsCatalogTableContents.getBomLinks().size()>0) {
            UserSessionInfo userSessionInfo= CommonUtilities.getInstance().getUserSessionInfo(this);
            params.put("model", partsCatalogTableContents.getBomLinks().get(0).getModel());
            params.put("brand.code", partsCatalogTableContents.getBomLinks().get(0).getBrand());
            params.put("productCategory.categoryCode", partsCatalogTableContents.getBomLinks().get(0).getCategory());
            // Without a session tenant, tenantCode is still sent, as an empty value.
            if(userSessionInfo!=null && userSessionInfo.getTenant()!=null){
            params.put("tenantCode",userSessionInfo.getTenant().getTenantCode());}
            else{
                params.put("tenantCode","");
            }
        }

        new GenericAsyncTask(PartsCatalogAccessoriesActivity.this, extras, params, listener, false).
                executeOnExecutor(AsyncTaskManager.THREAD_POOL);


    }

    private  void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }
    /**
     * Binds the list and header text views from the content layout. Must run after setContentView.
     */
    public void initView() {
        resultListView=(ListView) findViewById(R.id.resultList);
        txtTotalRecord=(TextView) findViewById(R.id.txtTotalRecord);
        txtPartCode=(TextView) findViewById(R.id.txtPartCode);
    }
    /**
     * Entity name shared by the attributes request and the search, so the columns and the results
     * describe the same entity.
     */
    private String entityName = "ModelList";
    /**
     * Requests the result column definitions for entityName. The answer arrives in
     * attributesListener, which starts the search.
     */
    private void getAccessories(String masterId) {

        Bundle bundle = new Bundle();


            // Without a connection the chain stops here with the no-internet dialog.
            if (ConnectionManager.getInstance().isInternetAvailable(this)) {

                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                    com.attributes.Attributes attributes = new com.attributes.Attributes(attributesListener);
                    bundle.putString("entityName", entityName);
                    attributes.getAttributes(PartsCatalogAccessoriesActivity.this, bundle);
                } else {
                    showNoInternetConnectionDialog();
                }
            } else {
                showNoInternetConnectionDialog();
            }
    }


    /**
     * Adds each parts knowledge title to partsList and, when there are any, shows them as plain
     * text rows. Titles build up across calls, and this adapter replaces any accessory adapter on
     * the same list view.
     */
    public void addToList()
    {
        try {


            if(partsKnowledgeObj!=null && partsKnowledgeObj.length>0)
            {
                for (int i = 0; i <partsKnowledgeObj.length ; i++) {
                    partsList.add(partsKnowledgeObj[i].getTitle());
                }
            }


            if(partsList !=null && partsList.size()>0)
            {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_list_item_1, partsList);
                resultListView.setAdapter(arrayAdapter);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Parses a Meta JSON string and joins its short descriptions one per line. Example: messages A
     * and B give "A\nB\n". If any of them contains the technical error text, the generic
     * no-results string is shown instead. Parse errors are logged and no dialog is shown.
     */
    private void handleFailureData(String errorMessageResponse) {
        try{

            String message="";
            Gson gson = new Gson();
            Meta meta = gson.fromJson(errorMessageResponse, Meta.class);
            for (int i = 0; i <meta.getAppMessages().size() ; i++)
            {
                message=message+ meta.getAppMessages().get(i).getShortDesc()+"\n";
            }
            if (meta != null && meta.getAppMessages().size()>0) {
                if (message.contains("Technical Error occurred"))
                {
                    CommonUtilities.getInstance().showDialog(this, null, getResources().getString(R.string.INFO), getResources().getString(R.string.STRING_NO_RESULTS_FOUND), getResources().getString(R.string.OK));
                } else {

                    CommonUtilities.getInstance().showDialog(this, null, getResources().getString(R.string.INFO), message, getResources().getString(R.string.OK));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shorthand for the full overload that leaves the title, document URL, summary and result
     * details null.
     */
    private void openInWebView(String url, String contentType, String sourceType, String selectedRecordId) {

        openInWebView(null, url, contentType, sourceType, selectedRecordId, null, null, null);
    }

    /**
     * Packs the record details into extras and opens WebViewActivity. A null content type is sent
     * as an empty string.
     */
    private void openInWebView(String title, String url, String contentType, String sourceType, String selectedRecordId,
                               String documentUrl, String summaryText, String resultsDetails) {
        String baseURL = CommonUtilities.getInstance().getBaseURL(this);

        Bundle extras = new Bundle();
        extras.putString("ACCESS_URL", url);
        extras.putString("KC_RECORD_TITLE", title);

        if (contentType != null) {
            extras.putString("CONTENT_TYPE", contentType);
        } else {
            extras.putString("CONTENT_TYPE", "");
        }

        extras.putString("SOURCE_TYPE", sourceType);
        extras.putString("KC_SB_TYPE", "KO");
        extras.putString("BASE_URL", baseURL);

        extras.putString("SELECTED_RECORD_ID", selectedRecordId);
        extras.putString("SUMMARY_TEXT", summaryText);
        extras.putString("RESULTS_DETAILS", resultsDetails);
        extras.putString("WEBVIEW_TITLE", "Knowledge");
        extras.putBoolean("IS_KO", false);




        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }







    private void showDialog_fileNotSupported() {

        CommonUtilities.getInstance().showDialog(this, null, getString(R.string.info), getString(R.string.File_Not_Supported), getString(R.string.ok));
    }

    private int mFocusedIndex = 0;
    /**
     * Page sent by getSearchData. At 1, the result handler replaces productList instead of adding
     * to it.
     */
    private int mPdiPageIndex = 1;
    /**
     * Maximum rows requested per page.
     */
    private int mPageSize = 50;
    /**
     * Search text given to GloabalSearch. The filter list also sends an empty search_text
     * condition.
     */
    private String mSearckKey ="";

    /**
     * Sends one page search for entityName, using the current resultAttr columns and three
     * filters. Results arrive in globalSearchListener1. masterIdProduct is expected to be set by
     * getProductInfo first.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {

            GloabalSearch globalSearch = new GloabalSearch(mSearckKey,resultAttr, globalSearchListener1);
            Bundle bundle = new Bundle();
            JSONArray selectedParams = new JSONArray();
            JSONObject selectedFilterOption1 = new JSONObject();
            JSONObject part_catalog_model = new JSONObject();
            JSONObject part_catalog_verticals = new JSONObject();
            try {
                // Filters: empty search text, accessories only, related to the product's master id
                selectedFilterOption1.put("name", "search_text");
                selectedFilterOption1.put("value", "");
                selectedFilterOption1.put("condition", "CONTAINS");

                selectedParams.put(selectedFilterOption1);

                part_catalog_model.put("name", "master_ProductType");
                part_catalog_model.put("value", "Accessory");
                part_catalog_model.put("condition", "IN");

                selectedParams.put(part_catalog_model);

                part_catalog_verticals.put("name", "master_Id");
                part_catalog_verticals.put("value", masterIdProduct);

                part_catalog_verticals.put("condition", "IN");

                selectedParams.put(part_catalog_verticals);


            } catch (Exception e) {
                // If building the JSON fails, the filters added so far are kept and the search is
                // still sent.
                e.printStackTrace();
            }

            bundle.putString("entityName", entityName);
            bundle.putInt("pageIndex", mPdiPageIndex);
            bundle.putInt("pageSize", mPageSize);
            globalSearch.getSearchResult(this, bundle, selectedParams);


        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Shows a fixed "No Results Found" dialog only when the meta carries app messages. The refresh
     * indicator is stopped in either case.
     */
    public void handleFailureCase(ResponseMeta metaResponse) {
        if (metaResponse != null && metaResponse.getAppMessages().size() > 0) {
            showFailureDialog(PartsCatalogAccessoriesActivity.this, null, getString(com.selvimex.androidutils.R.string.REGISTRATION_INFO), "No Results Found", getString(com.selvimex.androidutils.R.string.REGISTRATION_OK));
        }
        handleSwipeToRefresh();
    }
    /**
     * Builds or reuses the shared dialog, then shows it unless it is already visible or the
     * activity is finishing.
     */
    public void showFailureDialog(final AppCompatActivity context, final String id, final String title, final String message, final String positiveButtonTile) {
        String dialogPositiveButtonTile;
        String dialogTitile;
        // A non-null title is replaced by the localized info text when one exists. A null title
        // stays null.
        if (title != null && LocalizationCommonMessages.getInstance().getLocalised_info_text() != null) {

            dialogTitile = LocalizationCommonMessages.getInstance().getLocalised_info_text();
        }
        else{
            dialogTitile=title;
        }
        // The localized OK label wins when available; otherwise the given label is used, then a
        // plain OK.
        if (positiveButtonTile != null && LocalizationCommonMessages.getInstance().getLocalised_ok() != null) {
            dialogPositiveButtonTile = LocalizationCommonMessages.getInstance().getLocalised_ok();

        } else {

            dialogPositiveButtonTile = positiveButtonTile != null ? positiveButtonTile : "OK";

        }
        // Created once as non-cancelable, so only its button closes it.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        // The dismiss listener is set again on every call, which keeps isFailureDialogShowing in
        // step with the dialog on screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isFailureDialogShowing = false;



            }
        });



        dialog.setTitle(dialogTitile);

        if (message != null) {
            dialog.setMessage(message);
        } else {
            // With no message, the id is shown in its place.
            dialog.setMessage(id);
        }

        dialog.setButton(dialogPositiveButtonTile, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Clearing the field makes the next call build a new dialog.
                dialog = null;


            }


        });

        // Not shown over a finishing activity, and not shown twice while already visible.
        if (dialog != null && !dialog.isShowing() && (!context.isFinishing())) {
            try {
                dialog.show();
                isFailureDialogShowing = true;

            } catch (Exception e) {
                System.out.println("com.selvimex.CommonUtilities.java exception: " + e.toString());
                e.printStackTrace();

                // If showing fails, the message appears as a short toast instead.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Acts only while a refresh is running: it stops the indicator, resets the shared
     * hideProgressBar flag and re-enables the list.
     */
    private void handleSwipeToRefresh() {
        if (swipe_to_refresh != null && swipe_to_refresh.isRefreshing()) {
            swipe_to_refresh.setRefreshing(false);
            CommonUtilities.getInstance().hideProgressBar = false;
            resultListView.setEnabled(true);
        }

    }
}

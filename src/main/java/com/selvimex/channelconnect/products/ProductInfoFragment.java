/*
 * Shows a product catalog list and lets the user open product details or the cart from it. On
 * creation it reads the catalog's result-attribute definitions from a local store, or fetches them
 * from the server when none are stored, then posts a search request built from those definitions
 * and fills the list view with the returned items. Tapping a row sends that row's "master_Model"
 * value to a product-info request and opens a details screen with the first returned item. Tapping
 * the host activity's cart layout posts the tenant's stored pick list to a cart-prices task and
 * opens a cart view with the first returned pick list. Every request runs on a shared thread pool
 * and reports back through listener callbacks, and a non-success status shows the server's
 * messages in a dialog.
 */
package com.selvimex.channelconnect.products;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.CartRetrievePricesAsyncTaskPost;
import com.selvimex.androidutils.cart.CartViewWithoutLoginActivity;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.common.GetAttributesAsyncTaskPost;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Context, the cart count label and the cart layout all come from
 * ProductInformationActivity.getInstance(), so this fragment works only while that activity
 * instance exists.
 */
public class ProductInfoFragment extends Fragment {
    private ListView resultListView;
    private ProductInfoListAdapter adapter;
    private LinearLayout mainLayout;
    /**
     * Filled by the search callback and indexed by row position in the click handler, so it must
     * stay in the same order as the adapter's list.
     */
    HomeList[] searchList;
    /**
     * Column definitions sent as the search's result definition. They come from the local store in
     * onCreateView or from the getAttributes callback. While null, the search is sent with an
     * empty attribute list.
     */
    ResultAttribute[] resultAttr;
    /**
     * Empty until onCreateView reads it. It keys the pick-list and cart-count lookups and is the
     * fallback tenant in the search request.
     */
    String tenantCode = "";
    private ProductDetailsDataSource dataSource;
    /**
     * Used as the local storage key and as the entity name in both the attribute and search
     * requests, so renaming it leaves any stored attributes unread.
     */
    private String PRODUCTS_ENTITY_NAME = "ProductCatalogList";

    public ProductInfoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.prod_info_layout, container, false);

        // The data source must be set before onResume reads the cart count.
        dataSource = ProductDetailsDataSource.getInstance();
        tenantCode = CommonUtilities.getInstance().getTenantCode(ProductInformationActivity.getInstance());
        // Views must be bound before the click listener is attached to resultListView below and
        // before any search callback sets the adapter.
        initView(view);
        try {
            // Use the cached result attributes when present, otherwise fetch them first
            OfflineDataHelper dataHelper = new OfflineDataHelper();
            String strResultAttr = dataHelper.getEntityFromDB(ProductInformationActivity.getInstance(), PRODUCTS_ENTITY_NAME);
            Gson gson = new Gson();
            // Gson returns null for a null string, so an empty store falls through to
            // getAttributes. Unparseable text throws, is printed below, and then neither request
            // starts.
            ResultAttribute[] resultAttributes = gson.fromJson(strResultAttr, new TypeToken<ResultAttribute[]>() {
            }.getType());
            // An empty stored array counts as missing, so the definitions are fetched again.
            if (resultAttributes != null && resultAttributes.length > 0) {
                this.resultAttr = resultAttributes;
                getSearchData();
            } else {
                getAttributes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                String product_Name = null;
                // Clicks that arrive before any search result has landed are ignored. The position
                // maps straight into searchList because the adapter was built from
                // Arrays.asList(searchList).
                if (searchList != null && searchList.length > 0) {
                    Attributes[] attributes = searchList[position].getAttributes();
                    for (int i = 0; i < attributes.length; i++) {
                        String Name = attributes[i].getName();
                        String strValue = attributes[i].getValue();

                        // Only "master_Model" is read, and a later attribute with the same name
                        // overwrites an earlier one. For example, attributes
                        // [{name:"color",value:"red"},{name:"master_Model",value:"X100"}] give
                        // product_Name "X100".
                        switch (Name) {
                            case "master_Model":
                                product_Name = strValue;
                                break;
                        }
                    }
                }

                // A row with no model, or an empty one, does nothing.
                if (product_Name != null && !product_Name.isEmpty()) {
                    getProductDetails(product_Name);
                }
            }
        });

        // The listener sits on the activity's layout, so each onCreateView replaces the one set by
        // an earlier fragment view.
        ProductInformationActivity.getInstance().cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null pick list means nothing is stored for this tenant. In that case a
                // snackbar is shown and no request is made.
                PickListTemp pickListTemp = dataSource.getPickList(tenantCode);
                if (pickListTemp != null) {
                    getCartAmount(pickListTemp);
                } else {
                    Snackbar.make(mainLayout, "No items in the cart", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so cart changes made on other screens show up on return. A count of
        // 3 shows "3", and 0 or less shows "0".
        if (dataSource.getCartCount(tenantCode) > 0) {
            try {
                ProductInformationActivity.getInstance().cartResultCount.setText("" + dataSource.getCartCount(tenantCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ProductInformationActivity.getInstance().cartResultCount.setText("0");
        }
    }

    private void initView(View view) {
        resultListView = view.findViewById(R.id.resultListView);
        mainLayout = view.findViewById(R.id.mainLayout);
    }

    /**
     * Builds the catalog search request from resultAttr and, on success, replaces the list's
     * adapter with the returned items.
     */
    private void getSearchData() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressValue) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                try {
                    if (result != null && result.getMeta() != null) {
                        Gson gson = new Gson();
                        // The status is compared case-insensitively. A null status throws here and
                        // is caught below, leaving the list unchanged.
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (result.getItems() != null) {
                                // The generic items are serialized and parsed again to turn them
                                // into typed HomeList objects.
                                String strSavedSearch = gson.toJson(result.getItems());
                                searchList = gson.fromJson(strSavedSearch, HomeList[].class);

                                adapter = new ProductInfoListAdapter(ProductInformationActivity.getInstance(), Arrays.asList(searchList), mainLayout, ProductInformationActivity.getInstance().cartResultCount);
                                resultListView.setAdapter(adapter);
                            }
                        } else {
                            // On a non-success status the previous list stays in place and the
                            // server's messages are shown.
                            handleFailureData(result.getMeta());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        Bundle getSearchListBundle = new Bundle();
        try {

            JSONArray attributeJsonArry = new JSONArray();
            // The only search criterion is search_text with an empty value and a CONTAINS
            // condition.
            JSONObject searchtext1 = new JSONObject();
            searchtext1.put("name", "search_text");
            searchtext1.put("value", "");
            searchtext1.put("condition", "CONTAINS");
            attributeJsonArry.put(searchtext1);

            JSONObject resultDefinJson = new JSONObject();
            JSONArray resultAttributeArry = new JSONArray();
            if (resultAttr != null) {
            // Each attribute definition is copied field by field into the result definition. A
            // null resultAttr yields {"attributes": []}.
            for(int i = 0; i < resultAttr.length; i++){
                JSONObject resultDefnJsonObj = new JSONObject();
                resultDefnJsonObj.put("name", resultAttr[i].getName());
                resultDefnJsonObj.put("type", resultAttr[i].getType());
                resultDefnJsonObj.put("label", resultAttr[i].getLabel());
                resultDefnJsonObj.put("hidden", resultAttr[i].getHidden());
                resultDefnJsonObj.put("alignment", resultAttr[i].getAlignment());
                resultDefnJsonObj.put("labelCode", resultAttr[i].getLabelCode());
                resultDefnJsonObj.put("displayType", resultAttr[i].getDisplayType());

                resultAttributeArry.put(resultDefnJsonObj);
            }}
            resultDefinJson.put("attributes", resultAttributeArry);

            JSONObject searchRequest = new JSONObject();
            searchRequest.put("entityName", PRODUCTS_ENTITY_NAME);
            // Only the first page of 50 is requested. The JSON body carries these as strings,
            // while the bundle carries them again as ints.
            searchRequest.put("pageIndex", "0");
            searchRequest.put("pageSize", "50");
            searchRequest.put("attributes", attributeJsonArry);
            searchRequest.put("resultDefn", resultDefinJson);
            searchRequest.put("entityLabel","Products");
            // The branding config's tenant code takes precedence, and the stored tenantCode is
            // used only when the config or its tenant code is null.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                searchRequest.put("tenantCode",CXBranding.getInstance().getCxCloudConfigSource().getTenantCode());
            } else {
                searchRequest.put("tenantCode", tenantCode);
            }

            String postData = searchRequest.toString();
            // The serviceUrl key is added only for a logged-in user and is omitted otherwise.
            if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                getSearchListBundle.putString("serviceUrl", "/generic/searchResults");
            }
            getSearchListBundle.putString("JSON_POST_DATA", postData);
            getSearchListBundle.putInt("pageIndex", 0);
            getSearchListBundle.putInt("pageSize", 50);
        } catch (Exception e) {
            // An exception while building the body leaves the bundle partly filled, and the task
            // below still starts.
            e.printStackTrace();
        }
        GenericSearchEntityResultsAsyncTaskPost getSearchEntity = new GenericSearchEntityResultsAsyncTaskPost(ProductInformationActivity.getInstance(), getSearchListBundle, asyncTaskListener);
        getSearchEntity.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Fetches the attribute definitions when none were stored, stores whichever set it finds, then
     * starts the search. It shows the offline dialog instead when there is no connection.
     */
    private void getAttributes(){
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressValue) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                    if (result != null) {
                        if (result.getItems() != null) {
                            Gson gson = new Gson();
                            String strSearchEntity = gson.toJson(result.getItems());
                            // The status is checked only when items are present. A null result
                            // goes straight to getSearchData at the else branch.
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                SavedSearchDetailItem[] entityItems = gson.fromJson(strSearchEntity, SavedSearchDetailItem[].class);
                                if (entityItems == null || entityItems.length == 0) {
                                    return;
                                }
                                // Only the first returned item is examined.
                                SearchEntityDefn searchEntityDefn = entityItems[0].getSearchEntityDefn();
                                // Three sources are tried in order: first the definition's
                                // resultDefn JSON string when the definition has no
                                // resultAttributes, then the item's own non-empty
                                // resultAttributes, then the definition's resultAttributes. If
                                // none matches, no search starts and the list stays empty.
                                if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() == null) {
                                    Gson gsonResult = new Gson();
                                    String strResult = searchEntityDefn.getResultDefn();
                                    ResultDefinition resultDefn = gsonResult.fromJson(strResult, ResultDefinition.class);
                                    // An unparseable-to-null definition leaves resultAttr null,
                                    // which is not stored, but the search still runs with an empty
                                    // attribute list.
                                    resultAttr = resultDefn != null ? resultDefn.getAttributes() : null;
                                    if(resultAttr != null){
                                        OfflineDataHelper dataHelper = new OfflineDataHelper();
                                        // Storing the definitions lets the next onCreateView skip
                                        // this fetch.
                                        dataHelper.saveOrUpdateEntityToDB(ProductInformationActivity.getInstance(), PRODUCTS_ENTITY_NAME, gson.toJson(((resultAttr))));
                                    }

                                    getSearchData();
                                } else if (entityItems[0] != null && entityItems[0].getResultAttributes() != null && entityItems[0].getResultAttributes().length > 0) {
                                    resultAttr = entityItems[0].getResultAttributes();

                                    if (resultAttr != null) {
                                        OfflineDataHelper dataHelper = new OfflineDataHelper();
                                        dataHelper.saveOrUpdateEntityToDB(ProductInformationActivity.getInstance(),  PRODUCTS_ENTITY_NAME, gson.toJson(resultAttr));
                                    }

                                    getSearchData();
                                } else if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() != null) {
                                    resultAttr = searchEntityDefn.getResultAttributes();
                                    if (resultAttr != null) {
                                        OfflineDataHelper dataHelper = new OfflineDataHelper();
                                        dataHelper.saveOrUpdateEntityToDB(ProductInformationActivity.getInstance(), PRODUCTS_ENTITY_NAME, gson.toJson(resultAttr));
                                    }
                                    getSearchData();
                                }
                            } else {
                                // A non-success status clears the definitions without searching or
                                // showing a message.
                                resultAttr = null;
                            }
                        }
                    } else {
                        getSearchData();
                    }
            }
        };

        // Offline, only the dialog is shown, so the list stays empty until the fragment is
        // recreated.
        if (ConnectionManager.getInstance().isInternetAvailable(ProductInformationActivity.getInstance())) {
            Bundle searchAttrs = new Bundle();
            searchAttrs.putString("entityType", PRODUCTS_ENTITY_NAME);

            GetAttributesAsyncTaskPost getAttributeAsyncPost = new GetAttributesAsyncTaskPost(ProductInformationActivity.getInstance(), searchAttrs, asyncTaskListener);
            getAttributeAsyncPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            showNoInternetConnectionDialog();
        }
    }


    public void showNoInternetConnectionDialog() {
        // Each localized string is looked up from a pair of resource ids, and the detail text
        // comes directly from resources.
        CommonUtilities.getInstance().showDialog(ProductInformationActivity.getInstance(), LocalizationHelper.getInstance().getLocaleString(ProductInformationActivity.getInstance(), R.string.Msg_NoInternetConn, R.string.internetconnection_info), LocalizationHelper.getInstance().getLocaleString(ProductInformationActivity.getInstance(), R.string.Label_INFO, R.string.info),
                ProductInformationActivity.getInstance().getResources().getString(R.string.internetconnection_info),
                LocalizationHelper.getInstance().getLocaleString(ProductInformationActivity.getInstance(), R.string.Label_OK, R.string.COMMON_LABEL_OK_TEXT));
    }

    /**
     * Joins each message's short description followed by a newline into one dialog. For example,
     * "Not found" and "Retry later" give "Not found\nRetry later\n". Nothing is shown when there
     * are no messages.
     */
    private void handleFailureData(ResponseMeta responseMeta) {
        try {
            if (responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
                String strMessages = "";
                for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
                    AppMessage appMessage = responseMeta.getAppMessages().get(i);
                    strMessages = strMessages + appMessage.getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null, ProductInformationActivity.getInstance().getString(R.string.info),
                        strMessages, ProductInformationActivity.getInstance().getString(R.string.ok));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one product by model and tenant, and on success opens ProductDetailsActivity with
     * the first result.
     */
    private void getProductDetails(String model) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressValue) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                if (result != null && result.getMeta() != null) {
                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (result.getItems() != null) {
                            try {
                                Gson gson = new Gson();
                                // The items are serialized and then read back as a JSONArray so
                                // the first item can be passed on as raw JSON text.
                                String strResult = gson.toJson(result.getItems());
                                if (strResult != null) {
                                    JSONArray items = new JSONArray(strResult);
                                    if (items.length() > 0) {
                                        JSONObject prodInfo = items.getJSONObject(0);
                                        if (prodInfo != null) {
                                            Bundle bundle = new Bundle();
                                            // The details screen reads the product from the
                                            // JSON_STRING extra. Items after the first are
                                            // dropped.
                                            bundle.putString("JSON_STRING", prodInfo.toString());
                                            Intent prodDetails = new Intent(ProductInformationActivity.getInstance(), ProductDetailsActivity.class);
                                            prodDetails.putExtras(bundle);
                                            startActivity(prodDetails);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        handleFailureData(result.getMeta());
                    }

                }
            }

        };
        if (ConnectionManager.getInstance().isInternetAvailable(ProductInformationActivity.getInstance())) {
            Bundle bundle = new Bundle();
            bundle.putString("model", model);
            bundle.putString("tenantCode", tenantCode);
            GetProductInfoAsyncTaskPost request = new GetProductInfoAsyncTaskPost(ProductInformationActivity.getInstance(), bundle, asyncTaskListener);
            request.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Posts the stored pick list to the cart-prices task, and on success opens the cart view with
     * the first returned pick list.
     */
    private void getCartAmount(PickListTemp picklisttemp) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressValue) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                // A null status is checked here, so a response without one is ignored rather than
                // throwing.
                if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        String strCartDetails = gson.toJson(result.getItems());
                        PickListTemp[] pickListTemps = gson.fromJson(strCartDetails, PickListTemp[].class);
                        if (pickListTemps != null && pickListTemps.length > 0) {
                            Bundle bundle = new Bundle();
                            // Only the first returned pick list goes to the cart view, serialized
                            // under PICKLISTTEMP_DATA.
                            bundle.putString("PICKLISTTEMP_DATA", gson.toJson(pickListTemps[0]));
                            Intent viewCart = new Intent(ProductInformationActivity.getInstance(), CartViewWithoutLoginActivity.class);
                            viewCart.putExtras(bundle);
                            startActivity(viewCart);
                        }
                    } else {
                        handleFailureData(result.getMeta());
                    }
                }
            }

        };

        if (ConnectionManager.getInstance().isInternetAvailable(ProductInformationActivity.getInstance())) {
            // A null pick list sends nothing. The cart click handler already routes null to the
            // snackbar instead.
            if (picklisttemp != null) {
                Gson gson = new Gson();
                Bundle bundle = new Bundle();
                bundle.putString("JSON_POST_DATA", gson.toJson(picklisttemp));
                CartRetrievePricesAsyncTaskPost cartRetrievePricesAsyncTaskPost = new CartRetrievePricesAsyncTaskPost(ProductInformationActivity.getInstance(), bundle, asyncTaskListener);
                cartRetrievePricesAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        } else {
            showNoInternetConnectionDialog();
        }
    }
}

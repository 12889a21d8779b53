/*
 * Shows accessory products related to the current product and opens the details of one when it is
 * tapped. When the fragment becomes visible, setUserVisibleHint starts a load. The result columns
 * are read from the offline cache under ACCESSORIES_ENTITY_NAME, or fetched by getAttributes and
 * cached. getAccessoriesDetails then posts a search filtered to the Accessory type and the master
 * id from the fragment arguments. The returned items fill searchList, which setAdapter binds to
 * the list. A tap reads the row's relations_Model value and getProductDetails opens that product
 * in a fresh ProductDetailsActivity, and every request and dialog goes through the static
 * ProductDetailsActivity instance.
 */
package com.selvimex.channelconnect.products;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.common.GetAttributesAsyncTaskPost;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.lang.reflect.Type;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductAccessoriesFragment extends Fragment{
    private ListView resultListView;
    private TextView txtNoResultFound;
    /**
     * Last accessory results in server order; null until a search succeeds, and checked by
     * onCreateView and setUserVisibleHint to decide whether to bind straight away instead of
     * fetching.
     */
    HomeList[] searchList = null;
    ProductAccessoriesListAdapter adapter;
    /**
     * Makes onCreateView inflate only once, so later calls return the same view and list already
     * bound.
     */
    private boolean isLoadedOnce = false;
    View view = null;
    /**
     * Set to true as soon as any search response arrives, successful or not, so later visibility
     * changes bind or show nothing instead of searching again; it stays false when the attributes
     * step fails or there is no connection, which lets the next visible event retry.
     */
    private boolean isServiceCalledOnce = false;
    /**
     * One key used three ways: the offline cache key for result columns, the entityType for the
     * attributes call and the entityName in the search body.
     */
    String ACCESSORIES_ENTITY_NAME = "RelatedProducts";
    /**
     * Result columns sent as resultDefn in the search; filled from the cache or from
     * getAttributes.
     */
    ResultAttribute[] resultAttr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and binds; later calls skip straight to the click listener and
        // return the kept view.
        if (!isLoadedOnce) {
            view = inflater.inflate(R.layout.product_accessories_fragment, container, false);
            resultListView = (ListView) view.findViewById(R.id.accessoriesResultList);
            txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resultListView.setNestedScrollingEnabled(true);
            }
            // Results may already be held when the view is built, so they are bound here instead
            // of waiting for the next visibility change.
            if (searchList != null && searchList.length > 0) {
                setAdapter();
            }
            isLoadedOnce = true;
        }

        // Set on every onCreateView call, replacing the previous listener on the same list.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (searchList != null && searchList.length > 0) {
                    // The position indexes searchList directly, which matches the adapter because
                    // setAdapter wraps the same array in the same order.
                    Attributes[] attr = searchList[position].getAttributes();
                    String model = null;
                    // If several attributes are named relations_Model, the last one wins.
                    for(int i = 0; i< attr.length; i++){
                        String attrName = attr[i].getName();
                        String attrValue = attr[i].getValue();

                        switch (attrName) {
                            case "relations_Model":
                                model = attrValue;
                                break;
                        }
                    }
                    // A missing or empty model sends no request, so tapping such a row does
                    // nothing.
                    if(model != null && !model.isEmpty())
                    {
                        getProductDetails(model.trim());
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        // Loading happens only on the visible event: held results are rebound, otherwise a fetch
        // starts unless a search response has already come back.
        if (isVisibleToUser) {
            if (searchList != null && searchList.length > 0) {
                setAdapter();
            } else {
                if (!isServiceCalledOnce) {
                    getSearchResults();
                }}
        }
    }

    public void getSearchResults() {
        try {
            // Read cached result attributes from database
            String response = "";
            // The cached value is the JSON of a ResultAttribute array written by getAttributes,
            // parsed back with Gson below.
            response =	new OfflineDataHelper().getEntityFromDB(ProductDetailsActivity.getInstance(), ACCESSORIES_ENTITY_NAME);
            Gson gson = new Gson();
            Type listType = new TypeToken<ResultAttribute[]>() {}.getType();
            ResultAttribute[] searchEntityDefns = gson.fromJson(response, listType);
            // No cache entry (null after parsing) or an empty array goes to the server for
            // columns; otherwise the cached columns are used and the search starts at once.
            if (searchEntityDefns != null) {
                if (searchEntityDefns.length > 0) {
                    resultAttr = searchEntityDefns;
                    getAccessoriesDetails();
                } else {
                    getAttributes();
                }
            } else {
                getAttributes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAttributes() {
        AsyncTaskListener taskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null) {
                    if(response.getItems()!=null) {

                        Gson gson = new Gson();
                        String responseData = gson.toJson(response.getItems());
                        // Only a SUCCESS status is parsed; any other status clears resultAttr and
                        // no search follows.
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // The items are turned back into JSON and parsed as typed
                            // SavedSearchDetailItem objects; only the first item is used.
                            SavedSearchDetailItem[]savedSearchItems = new Gson().fromJson(responseData, SavedSearchDetailItem[].class);
                            if (savedSearchItems == null || savedSearchItems.length == 0 || savedSearchItems[0] == null) {
                                return;
                            }
                            SearchEntityDefn searchEntity=savedSearchItems[0].getSearchEntityDefn();

                            // Columns are taken from the first source that applies: the entity's
                            // resultDefn JSON string when it has no parsed attributes, then the
                            // item's own resultAttributes, then the entity's resultAttributes.
                            // Each branch caches a non-null array so the next getSearchResults
                            // skips this call, then starts the search.
                            if(searchEntity!=null&&searchEntity.getResultAttributes()==null){
                                ResultDefinition resultDefn = new Gson().
                                        fromJson(searchEntity.getResultDefn(), ResultDefinition.class);
                                resultAttr = resultDefn != null ? resultDefn.getAttributes() : null;
                                if(resultAttr!=null){
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(),ACCESSORIES_ENTITY_NAME,new Gson().toJson(resultAttr));
                                }
                                getAccessoriesDetails();
                            }else if(savedSearchItems[0]!=null&&savedSearchItems[0].getResultAttributes()!=null&&savedSearchItems[0].getResultAttributes().length>0){
                                resultAttr = savedSearchItems[0].getResultAttributes();
                                if(resultAttr!=null){
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(),ACCESSORIES_ENTITY_NAME,new Gson().toJson(resultAttr));
                                }
                                getAccessoriesDetails();
                            }else if(searchEntity!=null){
                                resultAttr = searchEntity.getResultAttributes();
                                if(resultAttr!=null){
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(),ACCESSORIES_ENTITY_NAME,new Gson().toJson(resultAttr));
                                }
                                getAccessoriesDetails();
                            }
                        } else {
                            resultAttr = null;
                        }

                    }
            } else {
                    // This else pairs with the null-response check: a null response still runs the
                    // search, using whatever resultAttr holds.
                    getAccessoriesDetails();
                }

            }

            @Override
            public void OnTaskInProgress(int status) {

            }

        };
        // Without a connection only the dialog is shown; no search runs and isServiceCalledOnce
        // stays false.
        if (ConnectionManager.getInstance().isInternetAvailable(ProductDetailsActivity.getInstance())) {
            Bundle bundle=new Bundle();
            bundle.putString("entityType",ACCESSORIES_ENTITY_NAME);
            GetAttributesAsyncTaskPost getAttributes = new GetAttributesAsyncTaskPost(ProductDetailsActivity.getInstance(), bundle, taskListener);
            getAttributes.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            ProductDetailsActivity.getInstance().showNoInternetConnectionDialog();
        }
    }
    private void getAccessoriesDetails() {

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    // Set before the status is checked so that even a failed search stops later
                    // automatic fetches.
                    isServiceCalledOnce = true;
                    if (response != null && response.getMeta() != null) {
                        Gson gson = new Gson();
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if(response.getItems()!=null) {
                                String responseData = gson.toJson(response.getItems());
                                // Items are converted to JSON and parsed into HomeList records,
                                // replacing any earlier results, then bound.
                                searchList = new Gson().fromJson(responseData, HomeList[].class);
                                setAdapter();
                            }

                        } else {
                            // A non-SUCCESS status shows the no-result text and passes the meta to
                            // the activity's failure handler.
                            txtNoResultFound.setVisibility(View.VISIBLE);
                            ProductDetailsActivity.getInstance().handleFailureData(response.getMeta());
                        }
                    } else {
                        txtNoResultFound.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void OnTaskInProgress(int status) {

            }

        };
        Bundle bundle = new Bundle();
        try {
            JSONObject dataJson = new JSONObject();
            JSONArray attrArr = new JSONArray();

            //write search filters
            JSONObject attrSearchText = new JSONObject();
            attrSearchText.put("name", "search_text");
            attrSearchText.put("value", "");
            attrSearchText.put("condition", "CONTAINS");
            attrArr.put(attrSearchText);

            JSONObject attrentityName = new JSONObject();
            attrentityName.put("name", "master_ProductType");
            attrentityName.put("value", "Accessory");
            attrentityName.put("condition", "IN");
            attrArr.put(attrentityName);

            // Without arguments the master_Id filter is left out, so the search is limited only by
            // product type.
            Bundle bundleEntity = this.getArguments();
            if(bundleEntity != null) {
                String masterid = bundleEntity.getString("master_Id");

                JSONObject attrmasterId = new JSONObject();
                attrmasterId.put("name", "master_Id");
                attrmasterId.put("value", masterid);
                attrmasterId.put("condition", "IN");
                attrArr.put(attrmasterId);
            }

            JSONObject resultDefn = new JSONObject();
            JSONArray attrResultArr = new JSONArray();
            // Each column is copied field by field into resultDefn.attributes; a null resultAttr
            // sends an empty attributes array.
            if(resultAttr!=null) {
                for (int i = 0; i < resultAttr.length; i++) {
                    JSONObject jobject = new JSONObject();
                    jobject.put("name", resultAttr[i].getName());
                    jobject.put("type", resultAttr[i].getType());
                    jobject.put("label", resultAttr[i].getLabel());
                    jobject.put("hidden", resultAttr[i].getHidden());
                    jobject.put("alignment", resultAttr[i].getAlignment());
                    jobject.put("labelCode", resultAttr[i].getLabelCode());
                    jobject.put("displayType", resultAttr[i].getDisplayType());
                    attrResultArr.put(jobject);
                }
            }
            resultDefn.put("attributes", attrResultArr);

            dataJson.put("entityName", ACCESSORIES_ENTITY_NAME);
            // Only the first page of 50 is requested; the page values go as strings in the JSON
            // body and as ints in the bundle.
            dataJson.put("pageIndex", "0");
            dataJson.put("pageSize", "50");
            dataJson.put("attributes", attrArr);
            dataJson.put("resultDefn", resultDefn);
            dataJson.put("tenantCode", CommonUtilities.getInstance().getTenantCode(ProductDetailsActivity.getInstance()));
            String postBody = dataJson.toString();

            if (CommonUtilities.getInstance().isLogeedin(ProductDetailsActivity.getInstance())) { // a page its tab jumps to is told it is seen before it is added: no activity yet
                bundle.putString("serviceUrl","/generic/searchResults");
            }
            // If building the JSON throws, the bundle may lack these keys, yet the task below
            // still runs with it.
            bundle.putString("JSON_POST_DATA", postBody);
            bundle.putInt("pageIndex", 0);
            bundle.putInt("pageSize", 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on the shared thread pool; the listener above handles the response.
        GenericSearchEntityResultsAsyncTaskPost genericSearchEntityResultsAsyncTaskPost = new GenericSearchEntityResultsAsyncTaskPost(ProductDetailsActivity.getInstance(), bundle, asyncTaskListener);
        genericSearchEntityResultsAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

    }
    /**
     * Builds a new adapter over a fixed-size list backed by searchList on each call; it uses
     * resultListView, which is assigned in onCreateView.
     */
    public void setAdapter() {
        adapter = new ProductAccessoriesListAdapter(ProductDetailsActivity.getInstance(), Arrays.asList(searchList));
        resultListView.setAdapter(adapter);
    }

    /**
     * Posts the model and tenant code; on success the first returned item is passed as a JSON
     * string under JSON_STRING to a new ProductDetailsActivity, and then the instance returned by
     * ProductDetailsActivity.getInstance() is finished.
     */
    private void getProductDetails(final String model) {

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                if (response != null&&response.getMeta()!=null ) {

                    if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if(response.getItems()!=null) {
                            try{
                                Gson gson = new Gson();
                                String responseData = gson.toJson(response.getItems());
                                if(responseData!=null){
                                    // The items are parsed again as an org.json array so the first
                                    // object can be passed on unchanged as text.
                                    JSONArray array = new JSONArray(responseData);
                                    // An empty result opens nothing.
                                    if(array.length()>0){
                                        JSONObject productItemObj = array.getJSONObject(0);
                                        if(productItemObj!=null){
                                            Bundle bundle = new Bundle();
                                            bundle.putString("JSON_STRING", productItemObj.toString());
                                            Intent intent = new Intent(ProductDetailsActivity.getInstance(), ProductDetailsActivity.class);
                                            intent.putExtras(bundle);
                                            startActivity(intent);

                                            ProductDetailsActivity.getInstance().finish();
                                        }

                                    }
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }  else {
                        // A non-SUCCESS status goes to the activity's failure handler and no
                        // screen is opened.
                        ProductDetailsActivity.getInstance().handleFailureData(response.getMeta());
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int status) {

            }

        };
        // Without a connection only the dialog is shown and no request is made.
        if (ConnectionManager.getInstance().isInternetAvailable(ProductDetailsActivity.getInstance())) {
            Bundle bundle = new Bundle();
            String tenantCode = CommonUtilities.getInstance().getTenantCode(ProductDetailsActivity.getInstance());

            bundle.putString("model",model);
            bundle.putString("tenantCode", tenantCode);

            GetProductInfoAsyncTaskPost getProductInfoAsyncTaskPost = new GetProductInfoAsyncTaskPost(ProductDetailsActivity.getInstance(), bundle, asyncTaskListener);
            getProductInfoAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            ProductDetailsActivity.getInstance().showNoInternetConnectionDialog();
        }

    }

}

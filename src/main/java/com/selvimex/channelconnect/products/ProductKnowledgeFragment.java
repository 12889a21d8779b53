/*
 * Shows the knowledge items linked to the product open in ProductDetailsActivity as a list, and
 * opens a tapped item in WebViewActivity. Loading starts when the fragment is made visible.
 * getSearchResults first reads cached result attributes from the offline DB and, only if none are
 * cached, calls getAttributes to fetch and cache them over the network. Both paths end in
 * getKnowledgeDetails, which posts a search filtered by the product's model and brand codes and
 * stores the rows in searchList for setAdapter to bind. Every context and product lookup goes
 * through the static ProductDetailsActivity.getInstance().
 */
package com.selvimex.channelconnect.products;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.common.GetAttributesAsyncTaskPost;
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

public class ProductKnowledgeFragment extends Fragment {

    /**
     * Rows from the last successful search, null until one arrives; the click handler and
     * setAdapter both index into it.
     */
    HomeList[] searchList = null;

    private ListView resultListView;
    private TextView txtNoResultFound;
    /**
     * Makes onCreateView inflate and look up views only on its first call; later calls return the
     * same view.
     */
    private boolean isLoadedOnce = false;
    View view = null;
    /**
     * Set when a search response is handled, whatever its outcome, so becoming visible again with
     * no rows does not start another search.
     */
    private boolean isServiceCalledOnce = false;

    /**
     * Result-definition columns sent with each search; filled from the offline cache or from
     * getAttributes, and may stay null.
     */
    ResultAttribute[] resultAttr;
    /**
     * Used as the offline DB key, the entityType for the attribute fetch and the entityName in the
     * search body.
     */
    String KNOWLEDGE_ENTITY_NAME = "Related_KnowledgeItems";
    ProductKnowledgeListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reusing the first view keeps the list and its adapter when the fragment's view is
        // requested again.
        if (!isLoadedOnce) {
            view = inflater.inflate(R.layout.product_knowledge_fragment, container, false);
            resultListView = (ListView) view.findViewById(R.id.knowledgeResultList);
            txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resultListView.setNestedScrollingEnabled(true);
            }

            // Results fetched before the view existed are bound as soon as the list is built.
            if (searchList != null && searchList.length > 0) {
                setAdapter();
            }
            isLoadedOnce = true;
        }
        // Runs on every onCreateView call, so the listener is replaced each time rather than added
        // twice.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchList != null && searchList.length > 0) {
                    String titleVal = "";
                    String accessURL = "";
                    // position indexes searchList directly, which matches the list because the
                    // adapter wraps Arrays.asList(searchList) in the same order. Missing title or
                    // accessURL stays an empty string, and a repeated name keeps its last value.
                    Attributes[] attributes = searchList[position].getAttributes();
                    for (int i = 0; i < attributes.length; i++) {
                        String name = attributes[i].getName();
                        String value = attributes[i].getValue();
                        switch (name) {
                            case "title":
                                titleVal = value;
                                break;

                            case "accessURL":
                                accessURL = value;
                                break;

                        }
                    }
                    // The title may carry HTML markup; fromHtml renders it to plain text, so "A
                    // &amp; B" becomes "A & B".
                    String wedViewTitle = String.valueOf(Html.fromHtml(titleVal));

                    Intent intent = new Intent(ProductDetailsActivity.getInstance(), WebViewActivity.class);
                    String baseURL = CommonUtilities.getInstance().getBaseURL(ProductDetailsActivity.getInstance());
                    Bundle b = new Bundle();
                    b.putString("ACCESS_URL", accessURL);
                    b.putString("BASE_URL", baseURL);
                    b.putString("WEBVIEW_TITLE", wedViewTitle);
                    b.putBoolean("IS_KO", false);
                    // A URL such as ".../manual.pdf", or one containing "docushare", is marked as
                    // a docushare PDF; any other URL gets neither key.
                    if(accessURL != null && ( accessURL.contains("docushare") || accessURL.contains(".pdf")) ) {
                        b.putString("SOURCE_TYPE", "docushare");
                        b.putString("CONTENT_TYPE", "application/pdf");
                    }
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        // The superclass is always passed true whatever the argument; only the branch below uses
        // the real value.
        super.setUserVisibleHint(true);

        if (isFragmentVisible) {
            // Fetched rows are rebound on each visible call; otherwise a search starts unless one
            // has already been handled.
            if (searchList != null && searchList.length > 0) {
                setAdapter();
            } else {
                if (!isServiceCalledOnce) {
                    getSearchResults();
                }
            }
        }
    }

    public void getSearchResults() {

        try {

            OfflineDataHelper helper = new OfflineDataHelper();
            // Gson yields null for a missing entry and an empty array for "[]", and both cases
            // send the load to getAttributes. Any exception is printed and swallowed, leaving the
            // list unfilled.
            String responseString = helper.getEntityFromDB(ProductDetailsActivity.getInstance(), KNOWLEDGE_ENTITY_NAME);
            Gson gson = new Gson();
            Type type = new TypeToken<ResultAttribute[]>() {
            }.getType();
            ResultAttribute[] result = gson.fromJson(responseString, type);

            if (result != null && result.length > 0) {
                resultAttr = result;
                getKnowledgeDetails();
            } else {
                getAttributes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the search entity definition to learn the result attributes; without an internet
     * connection only the no-connection dialog is shown and nothing loads.
     */
    private void getAttributes() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int type) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {

                if (result != null) {
                    if (result.getItems() != null) {
                        Gson gson = new Gson();
                        // The generic items are serialised back to JSON and parsed again to obtain
                        // typed SavedSearchDetailItem objects.
                        String json = gson.toJson(result.getItems());
                        if (result.getMeta() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            SavedSearchDetailItem[] items = gson.fromJson(json, SavedSearchDetailItem[].class);
                            // An empty items array ends the load here without a search.
                            if (items.length == 0) {
                                return;
                            }
                            // Three sources are tried in order: the resultDefn JSON string when
                            // the definition has no resultAttributes, then the item's own
                            // resultAttributes, then the definition's resultAttributes. Each
                            // branch that applies caches its attributes and searches; if none
                            // applies, no search runs.
                            SearchEntityDefn searchEntityDefn = items[0].getSearchEntityDefn();
                            if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() == null) {
                                gson = new Gson();
                                ResultDefinition obj = gson.fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                                // When resultDefn parses to nothing, resultAttr is null, nothing
                                // is cached, and the search below still runs with an empty result
                                // definition.
                                resultAttr = obj != null ? obj.getAttributes() : null;

                                if (resultAttr != null) {
                                    OfflineDataHelper helper = new OfflineDataHelper();
                                    helper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), KNOWLEDGE_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }

                                getKnowledgeDetails();
                            } else if (items[0] != null && items[0].getResultAttributes() != null && items[0].getResultAttributes().length > 0) {
                                resultAttr = items[0].getResultAttributes();
                                if (resultAttr != null) {
                                    OfflineDataHelper helper = new OfflineDataHelper();
                                    helper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), KNOWLEDGE_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }
                                getKnowledgeDetails();
                            } else if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() != null) {
                                resultAttr = searchEntityDefn.getResultAttributes();
                                if (resultAttr != null) {
                                    OfflineDataHelper helper = new OfflineDataHelper();
                                    helper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), KNOWLEDGE_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }
                                getKnowledgeDetails();
                            }
                        } else {
                            // A non-success status clears the attributes and runs no search.
                            resultAttr = null;
                        }
                    }
                } else {
                    // A null response still runs the search with whatever resultAttr already
                    // holds.
                    getKnowledgeDetails();
                }
            }

        };

        if (ConnectionManager.getInstance().isInternetAvailable(ProductDetailsActivity.getInstance())) {
            Bundle searchparams = new Bundle();
            searchparams.putString("entityType", KNOWLEDGE_ENTITY_NAME);
            GetAttributesAsyncTaskPost asyncTask = new GetAttributesAsyncTaskPost(ProductDetailsActivity.getInstance(), searchparams, asyncTaskListener);
            asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            ProductDetailsActivity.getInstance().showNoInternetConnectionDialog();
        }

    }

    /**
     * Builds the search POST body from the product and resultAttr, then runs the search on the
     * shared thread pool.
     */
    private void getKnowledgeDetails() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int type) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                try {

                    // Set before the response is inspected, so failures and empty results also
                    // count as a completed search.
                    isServiceCalledOnce = true;
                    //Check for errors
                    if (result != null && result.getMeta() != null) {
                        Gson gson = new Gson();
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            //Handle Success
                            if (result.getItems() != null) {
                                String json = gson.toJson(result.getItems());
                                gson = new Gson();
                                // searchList is replaced only when items are present, so a success
                                // without items keeps any earlier rows.
                                searchList = gson.fromJson(json, HomeList[].class);
                                setAdapter();
                            }
                            // The empty-result message is only made visible here and in the
                            // failure branches below; nothing in this class hides it again.
                            if (searchList == null || searchList.length == 0) {
                                txtNoResultFound.setVisibility(View.VISIBLE);
                            }
                        } else {
                            txtNoResultFound.setVisibility(View.VISIBLE);
                            //Handle failure code and show errors to user if required
                            ProductDetailsActivity.getInstance().handleFailureData(result.getMeta());
                        }
                    } else {
                        txtNoResultFound.setVisibility(View.VISIBLE);
                        //Handle an unknown error
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        //Create the input if any as bundle parameters
        Bundle searchparams = new Bundle();

        try{
            //Create the body of Post
            JSONObject bodyObj = new JSONObject();
            JSONArray attributes = new JSONArray();

            // Each filter is an EQ condition; a null product, model or brand sends an empty string
            // as the value.
            JSONObject modelObj = new JSONObject();
            modelObj.put("name", "modelCodes");

            if(ProductDetailsActivity.getInstance().getProductObj() != null && ProductDetailsActivity.getInstance().getProductObj().getModel() != null) {
                modelObj.put("value", ProductDetailsActivity.getInstance().getProductObj().getModel());
            }else{
                modelObj.put("value", "");
            }

            modelObj.put("condition", "EQ");

            attributes.put(modelObj);

            JSONObject brandCodesObj = new JSONObject();
            brandCodesObj.put("name", "brandCodes");

            if(ProductDetailsActivity.getInstance().getProductObj() != null && ProductDetailsActivity.getInstance().getProductObj().getBrand() != null) {
                brandCodesObj.put("value", ProductDetailsActivity.getInstance().getProductObj().getBrand().getCode());
            }else{
                brandCodesObj.put("value", "");
            }

            brandCodesObj.put("condition", "EQ");

            attributes.put(brandCodesObj);

            JSONObject resultDef = new JSONObject();
            JSONArray attributesResult = new JSONArray();
            // Every result attribute is copied field by field into resultDefn.attributes; with
            // null resultAttr the array is sent empty.
            if(resultAttr != null) {
                JSONObject objects;
                for (int i = 0; i < resultAttr.length; i++) {
                    objects = new JSONObject();
                    objects.put("name", resultAttr[i].getName());
                    objects.put("type", resultAttr[i].getType());
                    objects.put("label", resultAttr[i].getLabel());
                    objects.put("hidden", resultAttr[i].getHidden());
                    objects.put("alignment", resultAttr[i].getAlignment());
                    objects.put("labelCode", resultAttr[i].getLabelCode());
                    objects.put("displayType", resultAttr[i].getDisplayType());
                    attributesResult.put(objects);
                }
            }

            resultDef.put("attributes", attributesResult);

            bodyObj.put("entityName", KNOWLEDGE_ENTITY_NAME);
            // Asks for the first page of up to 50 rows, sent as strings in the body and as ints in
            // the bundle.
            bodyObj.put("pageIndex", "0");
            bodyObj.put("pageSize", "50");
            bodyObj.put("attributes", attributes);
            bodyObj.put("resultDefn", resultDef);
            bodyObj.put("tenantCode", CommonUtilities.getInstance().getTenantCode(ProductDetailsActivity.getInstance()));

            String POST_DATA = bodyObj.toString();
            // serviceUrl is added only when logged in; otherwise the bundle carries no serviceUrl
            // key.
            if (CommonUtilities.getInstance().isLogeedin(ProductDetailsActivity.getInstance())) {
                searchparams.putString("serviceUrl", "/generic/searchResults");
            }

            //Adding the parameters
            searchparams.putString("JSON_POST_DATA", POST_DATA);
            searchparams.putInt("pageIndex", 0);
            searchparams.putInt("pageSize", 50);

        }catch (Exception e) {
            // A JSON error here leaves the bundle without its later keys, yet the task below still
            // runs.
            e.printStackTrace();
        }

        GenericSearchEntityResultsAsyncTaskPost getSavedSearchDetailAsyncTask = new GenericSearchEntityResultsAsyncTaskPost(ProductDetailsActivity.getInstance(), searchparams, asyncTaskListener);
        getSavedSearchDetailAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Needs resultListView, so onCreateView must have run first. Each call builds a new adapter
     * over a fixed-size list view of the current array.
     */
    public void setAdapter() {
        adapter = new ProductKnowledgeListAdapter(
                ProductDetailsActivity.getInstance(), Arrays.asList(searchList));
        resultListView.setAdapter(adapter);
    }
}

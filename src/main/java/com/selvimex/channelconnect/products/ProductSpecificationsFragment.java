/*
 * Loads a product's specification rows and shows them in a list, grouped into sections. When the
 * fragment becomes visible, it reads cached attribute definitions from the offline store, or asks
 * the server for them and caches them. It then posts a search for rows whose master_Model equals
 * the current product's model. The results go into searchList, are grouped by addToList into
 * cardList and keySet, and are bound by setAdapter. These fields are shared between the network
 * listeners and the view code, so addToList must run before setAdapter.
 */
package com.selvimex.channelconnect.products;

import android.annotation.SuppressLint;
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
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductSpecificationsFragment extends Fragment {

    /**
     * Rows from the last successful search, null until one arrives; a non-empty array lets
     * setUserVisibleHint rebind without any network call.
     */
    HomeList[] searchList = null;
    private ListView resultListView;
    /**
     * Guards inflation so later onCreateView calls return the same view, keeping resultListView
     * and txtNoResultFound pointing at live widgets.
     */
    private boolean isLoadedOnce = false;
    private TextView txtNoResultFound;
    View view = null;
    /**
     * Used as the offline-store key for cached attribute definitions and as the entity name in
     * both server requests.
     */
    String SPECIFICATIONS_ENTITY_NAME = "ProductAttributes";
    /**
     * Column definitions copied into the search request's resultDefn; filled from the cache or
     * from the attributes response.
     */
    ResultAttribute[] resultAttr;
    /**
     * Set in the search listener as soon as any search response arrives, so a finished search,
     * even an empty or failed one, is not repeated automatically.
     */
    private boolean isServiceCalledOnce = false;
    ProductSpecificationListAdapter adapter;

    /**
     * Insertion-ordered, so sections keep the order in which their first row arrived.
     */
    LinkedHashMap<String, ArrayList<Map<String,String>>> cardList= null;
    /**
     * Snapshot of the cardList keys in the same order, handed to the adapter alongside cardList.
     */
    List<String> keySet = null;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!isLoadedOnce) {
            view = inflater
                    .inflate(
                            R.layout.product_specifications_fragment,
                            container, false);
            resultListView = (ListView) view.findViewById(R.id.specificationResultList);
            txtNoResultFound=(TextView)view.findViewById(R.id.txtNoResultFound);
            // Nested scrolling exists only from Lollipop on, hence the version check and the
            // NewApi suppression.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                resultListView.setNestedScrollingEnabled(true);
            }

            // When rows are already loaded, for example after the view is recreated, bind them at
            // once.
            if (searchList != null && searchList.length > 0) {
                setAdapter();
            }
            isLoadedOnce = true;
        }
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchList != null) {
                    for (int i = 0,len = searchList.length; i < len; i++) {

                    }
                }
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        // Only acts when the fragment is shown: loaded rows are rebound, otherwise a load starts
        // unless a search has already completed.
        if (isVisibleToUser) {

            if (searchList != null && searchList.length > 0) {
                setAdapter();
            } else {
                if (!isServiceCalledOnce) {
                    getSearchResults();
                }
            }
        }
    }
    /**
     * Takes the cached definitions when present and goes straight to the search; otherwise fetches
     * them first. A null cache entry parses to null and takes the server path. Any exception is
     * only printed, and no request is made.
     */
    public void getSearchResults() {
        try{
            String resultData= new OfflineDataHelper().getEntityFromDB(ProductDetailsActivity.getInstance(), SPECIFICATIONS_ENTITY_NAME);
            Gson gson = new Gson();

            ResultAttribute[] resultAttributes = gson.fromJson(resultData,new TypeToken<ResultAttribute[]>() {}.getType());
            if(resultAttributes!=null && resultAttributes.length>0) {
                this.resultAttr = resultAttributes;
                getSpecificationsDetails();
            } else {
                getAttributes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests attribute definitions and, on success, picks the first source that applies in this
     * order: the definition's resultDefn JSON string, the item's own attributes, then the
     * definition's attributes. Each chosen array is cached before the search runs.
     */
    private void getAttributes() {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }
            @Override
            public void OnTaskInProgress(int progress) {
            }
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // With no response at all, the search still runs using whatever resultAttr already
                // holds; a null value sends an empty attributes list.
                if (mizeResponse!=null) {
                    if (mizeResponse.getItems()!=null) {
                        // The items are round-tripped through JSON so Gson can convert them to
                        // SavedSearchDetailItem objects.
                        String jsonData = new Gson().toJson(mizeResponse.getItems());
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            SavedSearchDetailItem searchDetails[] = gson.fromJson(jsonData,SavedSearchDetailItem[].class);
                            // A response without items leaves the attributes as they are and
                            // starts no search.
                            if (searchDetails == null || searchDetails.length == 0) return;
                            SearchEntityDefn entityDefn = searchDetails[0].getSearchEntityDefn();
                            // The definition has no attribute array, so the attributes are parsed
                            // out of its resultDefn string instead.
                            if (entityDefn != null && entityDefn.getResultAttributes() == null) {
                                Gson endResult = new Gson();
                                ResultDefinition resultData = endResult.fromJson(entityDefn.getResultDefn(),ResultDefinition.class);
                                // If parsing yields nothing, no cache is written, so the next
                                // visit asks the server again; the search still runs with an empty
                                // attribute list.
                                resultAttr = resultData != null ? resultData.getAttributes() : null;
                                if (resultAttr != null){
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(),SPECIFICATIONS_ENTITY_NAME,new Gson().toJson(resultAttr));
                                }
                                getSpecificationsDetails();
                            } else if (searchDetails[0] != null && searchDetails[0].getResultAttributes() != null && searchDetails[0].getResultAttributes().length>0){
                                resultAttr = searchDetails[0].getResultAttributes();
                                if (resultAttr != null){
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(),SPECIFICATIONS_ENTITY_NAME,new Gson().toJson(resultAttr));
                                }
                                getSpecificationsDetails();
                            } else if (entityDefn != null && entityDefn.getResultAttributes() != null) {
                                resultAttr = entityDefn.getResultAttributes();
                                if (resultAttr != null){
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(),SPECIFICATIONS_ENTITY_NAME,new Gson().toJson(resultAttr));
                                }
                                getSpecificationsDetails();
                            }
                        } else {
                            // A non-success status clears the definitions and starts no search.
                            resultAttr = null;
                        }
                    }

                } else {
                    getSpecificationsDetails();
                }
            }
        };

        // Offline, only a dialog is shown; isServiceCalledOnce stays false, so the next time the
        // fragment is shown it retries.
        if (ConnectionManager.getInstance().isInternetAvailable(ProductDetailsActivity.getInstance())) {
            Bundle parms = new Bundle();
            parms.putString("entityType",SPECIFICATIONS_ENTITY_NAME);
            new GetAttributesAsyncTaskPost(ProductDetailsActivity.getInstance(), parms, listener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            ProductDetailsActivity.getInstance().showNoInternetConnectionDialog();
        }
    }

    /**
     * Builds a JSON search body with a single equality filter on the product model and a result
     * definition listing each attribute. It posts this body and turns a successful reply into
     * grouped rows for the list.
     */
    private void getSpecificationsDetails() {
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
                    // Set before parsing, so even failures stop setUserVisibleHint from starting
                    // another load.
                    isServiceCalledOnce=true;
                    if (mizeResponse!=null && mizeResponse.getMeta()!=null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonStr = gson.toJson(mizeResponse.getItems());

                                Gson endResult = new Gson();
                                // Replaces any earlier rows; the grouping below is rebuilt from
                                // this array.
                                searchList = endResult.fromJson(jsonStr,HomeList[].class);

                                // Must come before setAdapter, which binds only when cardList and
                                // keySet are non-empty.
                                addToList();
                                setAdapter();
                            }
                        } else {
                            // A non-success status shows the empty-result text and hands the meta
                            // block to the activity for its failure handling.
                            txtNoResultFound.setVisibility(View.VISIBLE);
                            ProductDetailsActivity.getInstance().handleFailureData(mizeResponse.getMeta());
                        }


                    } else
                        txtNoResultFound.setVisibility(View.VISIBLE);

                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };



        Bundle b = new Bundle();
        try {
            JSONObject searchObject = new JSONObject();
            JSONArray attrJsonObjects = new JSONArray();

            JSONObject tmpJsnObj = new JSONObject();
            tmpJsnObj.put("name","master_Model");
            // A missing product or model sends an empty value rather than leaving out the filter.
            if (ProductDetailsActivity.getInstance().getProductObj()!=null && ProductDetailsActivity.getInstance().getProductObj().getModel()!=null) {
                tmpJsnObj.put("value",ProductDetailsActivity.getInstance().getProductObj().getModel());
            } else {
                tmpJsnObj.put("value","");
            }

            tmpJsnObj.put("condition","EQ");
            attrJsonObjects.put(tmpJsnObj);

            JSONObject resultDefn = new JSONObject();
            JSONArray attributesArray = new JSONArray();
            JSONObject oneAttrObj = null;
            // Each definition is copied with seven fields; with no definitions the server receives
            // an empty attributes array.
            if (resultAttr != null) {

                for (int i = 0; i < resultAttr.length; i++) {
                    oneAttrObj = new JSONObject();
                    oneAttrObj.put("name", resultAttr[i].getName());
                    oneAttrObj.put("type", resultAttr[i].getType());
                    oneAttrObj.put("label", resultAttr[i].getLabel());
                    oneAttrObj.put("hidden", resultAttr[i].getHidden());
                    oneAttrObj.put("alignment", resultAttr[i].getAlignment());
                    oneAttrObj.put("labelCode", resultAttr[i].getLabelCode());
                    oneAttrObj.put("displayType", resultAttr[i].getDisplayType());
                    attributesArray.put(oneAttrObj);
                }
            }
            resultDefn.put("attributes", attributesArray);

            searchObject.put("entityName", SPECIFICATIONS_ENTITY_NAME);
            // Paging is sent as strings inside the JSON body and as ints in the bundle; only the
            // first 50 rows are requested.
            searchObject.put("pageIndex", "0");
            searchObject.put("pageSize", "50");
            searchObject.put("attributes", attrJsonObjects);
            searchObject.put("resultDefn", resultDefn);
            searchObject.put("tenantCode", CommonUtilities.getInstance().getTenantCode(ProductDetailsActivity.getInstance()));
            String postData = searchObject.toString();

            // The service URL is added only for a logged-in user; otherwise the bundle carries
            // none.
            if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                b.putString("serviceUrl", "/generic/searchResults");
            }

            b.putString("JSON_POST_DATA", postData);
            b.putInt("pageIndex", 0);
            b.putInt("pageSize", 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new GenericSearchEntityResultsAsyncTaskPost(ProductDetailsActivity.getInstance(), b, listener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }
    /**
     * Binds only when grouping produced at least one section; otherwise the list keeps its current
     * adapter.
     */
    public void setAdapter() {

        if(cardList !=null) {


            if (cardList.size() > 0 && keySet != null && keySet.size() > 0) {
                adapter = new ProductSpecificationListAdapter(ProductDetailsActivity.getInstance(), Arrays.asList(searchList), cardList, keySet);
                resultListView.setAdapter(adapter);

            }
        }

    }

    /**
     * Turns each search row into a one-entry map of code name to value and files it under the
     * row's group name. Example: a row with attribute_GroupSubTypeName " Power ",
     * attribute_CodeName "Voltage" and attribute_Value "220" adds {Voltage=220} to
     * cardList["Power"].
     */
    public void addToList(){
        try {
            Map<String,String> obj = new HashMap<>();
            // Rebuilt on every call, so groups from an earlier search are dropped.
            cardList= new LinkedHashMap<>();
            if (searchList != null && searchList.length > 0) {
                for (int i = 0; i < searchList.length; i++) {
                    // Each row starts with empty text, so a row lacking a code-name or value
                    // attribute still adds an entry.
                    String key = "";
                    String value = "";
                    String groupSubName= null;
                    Attributes[] attrArray = searchList[i].getAttributes();
                    obj = new HashMap<>();

                    for (int j = 0; j < attrArray.length; j++) {
                        obj = new HashMap<>();
                        String nameOfAttribute = attrArray[j].getName();
                        String valueOfAttribute = attrArray[j].getValue();


                        // Only these three attribute names are read; if a name repeats, its last
                        // value wins.
                        switch (nameOfAttribute) {
                            case "attribute_GroupSubTypeName":
                                groupSubName= valueOfAttribute;
                                break;

                             case "attribute_CodeName":
                                 key= valueOfAttribute;
                                break;

                            case "attribute_Value":
                                value= valueOfAttribute;
                                break;

                            default:
                                break;
                        }
                    }

                    obj.put(key,value);

                    if(groupSubName!=null && !groupSubName.isEmpty()){
                        // Group by the trimmed name so lookups and inserts use the same key
                        groupSubName = groupSubName.trim();
                        if (cardList.containsKey(groupSubName)) {
                            ArrayList<Map<String, String>> specification = cardList.get(groupSubName);

                            specification.add(obj);
                            cardList.put(groupSubName, specification);

                        } else {
                            ArrayList<Map<String, String>> specification = new ArrayList<>();

                            specification.add(obj);
                            cardList.put(groupSubName, specification);
                        }
                    }else{
                        // Rows without a group name are collected under "OTHER", which is also
                        // where a group literally named "OTHER" ends up.
                        if (cardList.containsKey("OTHER")) {
                            ArrayList<Map<String, String>> specification = cardList.get("OTHER");

                            specification.add(obj);
                            cardList.put("OTHER", specification);

                        } else {
                            ArrayList<Map<String, String>> specification = new ArrayList<>();
                            specification.add(obj);
                            cardList.put("OTHER", specification);
                        }

                    }
                }
                // Refreshed only when rows exist; with no rows cardList is empty, keySet keeps its
                // old value, and setAdapter skips binding.
                keySet = new ArrayList<>(cardList.keySet());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

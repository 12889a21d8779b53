/*
 * Shows the first related BOM part for the product currently open in ProductDetailsActivity, and
 * opens the parts catalog for it when tapped. When the tab becomes visible, the code loads the
 * search result attributes from the offline cache. If there are none, it fetches them with
 * getAttributes and caches them. Either path ends in getPartsDetails, which posts a search
 * filtered by the product model, stores the results in searchList and renders the first one with
 * setData. The view is inflated once and reused. The fields resultAttr, searchList and partId
 * carry state between these asynchronous steps, so later visibility changes re-render from
 * searchList without a network call.
 */
package com.selvimex.channelconnect.products;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductPartsFragment extends Fragment{

    /**
     * Guards inflation so later onCreateView calls return the same view and keep whatever setData
     * already filled in.
     */
    private boolean isLoadedOnce = false;
    private LinearLayout partLayout;
    private TextView txtNoResultFound;
    /**
     * The inflated root; setData looks up its part id and code text views here, so it is only
     * usable after the first onCreateView.
     */
    View view = null;
    /**
     * Set by setData from the master_Id attribute; the click listener only navigates while it is
     * non-empty.
     */
    String partId = null;
    /**
     * One name serves three roles: the offline DB key, the entityType for the attributes request,
     * and the entityName in the search body.
     */
    String PART_ENTITY_NAME = "Related_BomPartSearch";
    /**
     * Result columns for the search, filled from the cache or from getAttributes; when null, the
     * search is sent with an empty attribute list.
     */
    ResultAttribute [] resultAttr;
    /**
     * Cached search results; once set, later visibility changes re-render from it without another
     * request.
     */
    HomeList[] searchList = null;
    /**
     * Set as soon as any search response arrives, even a failed one, so a tab with no results does
     * not refetch on every visibility change.
     */
    private boolean isServiceCalledOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Results can arrive before the view exists, so they are rendered here right after the
        // first inflation.
        if (!isLoadedOnce)
        {
            view = inflater.inflate(R.layout.product_parts_fragment, container, false);
            partLayout = (LinearLayout) view.findViewById(R.id.partLayout);
            txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);
            // Hidden until setData finds at least one result.
            partLayout.setVisibility(View.GONE);
            if(searchList != null && searchList.length > 0)
            {
                setData();
            }
            isLoadedOnce = true;
        }

        partLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(partId != null && !partId.isEmpty())
                {
                    moveToPartFragment();
                }
            }
        });




        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super always receives true, while the branch below still tests the real isVisibleToUser
        // argument.
        super.setUserVisibleHint(true);
       	if(isVisibleToUser)
       	{
            // The first fetch is only started while no search response has arrived, so a failure
            // before that point (offline, exception) is retried on the next visibility.
            if(searchList != null && searchList.length > 0)
            {
                setData();
            }
            else if(!isServiceCalledOnce)
            {
                getSearchResults();
            }
       	}
    }

    public void getSearchResults()
    {
        try {

            // Reads the cached attribute JSON; Gson returns null for a null string, which falls
            // through to getAttributes.
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            String dataBaseValue = offlineDataHelper.getEntityFromDB(ProductDetailsActivity.getInstance(), PART_ENTITY_NAME);
            ResultAttribute[] homeEntities = new Gson().fromJson(dataBaseValue,
                    new TypeToken<ResultAttribute[]>() {
                    }.getType());

            // A non-empty cache skips the attributes request and goes straight to the parts
            // search.
            if(homeEntities!=null && homeEntities.length>0)
            {
               this.resultAttr = homeEntities;
               getPartsDetails();
            }
            else {
                getAttributes();
            }

        }catch (Exception e)
        {
            // Errors such as malformed cached JSON are only printed; no search starts and
            // isServiceCalledOnce stays false.
            e.printStackTrace();
        }

    }

    /**
     * Requests the attribute definition for PART_ENTITY_NAME, picks the result attributes from the
     * response, caches them and then runs the parts search.
     */
    private void getAttributes()
    {
        AsyncTaskListener taskListener = new AsyncTaskListener()
        {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse serviceResults) {
                // A null response still runs the search, using whatever resultAttr already holds
                // (possibly null, giving no result columns).
                if(serviceResults != null){
                    if (serviceResults.getItems() != null) {
                        Gson gson = new Gson();
                        String json = gson.toJson(serviceResults.getItems());

                        // A non-SUCCESS status clears resultAttr and starts no search, so nothing
                        // is shown and the fetch can run again later.
                        if (serviceResults.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            SavedSearchDetailItem[] items = new Gson().fromJson(json, SavedSearchDetailItem[].class);
                            // Only the first item is read. An empty items array ends here with no
                            // parts search.
                            if (items == null || items.length == 0) {
                                return;
                            }
                            SearchEntityDefn searchEntityDefn = items[0].getSearchEntityDefn();

                            // Sources are tried in order: the parsed resultDefn JSON when the
                            // definition has no direct attributes, then the item's own attributes,
                            // then the definition's attributes. For example, a definition with
                            // null attributes always uses resultDefn, even if items[0] has
                            // attributes.
                            if(searchEntityDefn !=null && searchEntityDefn.getResultAttributes() == null)
                            {

                                ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                                resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;

                                //SAVE ATTRIBUTES--------------------------------------------------------------
                                if(resultAttr !=null){
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    // Caching means the next getSearchResults call skips this
                                    // request entirely.
                                    offlineDataHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), PART_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }
                                // The search runs even when resultDefn parsed to null, in which
                                // case resultAttr is null.
                                getPartsDetails();

                            }
                            else if(items[0] != null && items[0].getResultAttributes() != null && items[0].getResultAttributes().length >0)
                            {
                                resultAttr = items[0].getResultAttributes();
                                //SAVE ATTRIBUTES--------------------------------------------------------------
                                if(resultAttr !=null){
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), PART_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }
                                getPartsDetails();

                            }else if(searchEntityDefn !=null && searchEntityDefn.getResultAttributes() != null)
                            {
                                resultAttr = searchEntityDefn.getResultAttributes();
                                //SAVE ATTRIBUTES--------------------------------------------------------------
                                if(resultAttr !=null){
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(), PART_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }
                                getPartsDetails();
                            }

                        } else {
                            resultAttr = null;
                        }
                    }
                }else
                {

                    getPartsDetails();
                }
            }

            @Override
            public void OnTaskInProgress(int puValue) {

            }
        };

        // When offline, a dialog is shown and no search is made; isServiceCalledOnce stays false,
        // so the fetch repeats on the next visibility.
        if (ConnectionManager.getInstance().isInternetAvailable(ProductDetailsActivity.getInstance()))
        {
            Bundle getAttributesBundle = new Bundle();
            getAttributesBundle.putString("entityType", PART_ENTITY_NAME);

            GetAttributesAsyncTaskPost asyncTaskPost = new GetAttributesAsyncTaskPost(ProductDetailsActivity.getInstance(), getAttributesBundle, taskListener);
            asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
        else
        {
            ProductDetailsActivity.getInstance().showNoInternetConnectionDialog();
        }
    }

    /**
     * Builds the search body (one link_Model EQ filter plus a result definition built from
     * resultAttr), posts it, and on success stores the items in searchList and renders them.
     */
    private void getPartsDetails()
    {
        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {


            }

            @Override
            public void OnTaskCompleted(MizeResponse serviceResults) {

                try {

                    // Set before any checks, so null and failed responses also stop refetching.
                    isServiceCalledOnce = true;
                    if (serviceResults != null && serviceResults.getMeta() != null) {
                        Gson gson = new Gson();
                        if (serviceResults.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (serviceResults.getItems() != null) {
                                String json = gson.toJson(serviceResults.getItems());
                                // The items are converted to HomeList[] by a JSON round trip.
                                searchList = new Gson().fromJson(json, HomeList[].class);
                                setData();

                            }
                        } else
                        {
                            // A failed status shows the no-result text and passes the meta to the
                            // activity for handling.
                            txtNoResultFound.setVisibility(View.VISIBLE);
                            partLayout.setVisibility(View.GONE);
                            ProductDetailsActivity.getInstance().handleFailureData(serviceResults.getMeta());
                        }

                    }  else
                    {
                        txtNoResultFound.setVisibility(View.VISIBLE);
                        partLayout.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int puValue) {

            }
        };

        Bundle postParams = new Bundle();
        JSONObject postDataJSON = new JSONObject();

        try{

            JSONArray attributesarray = new JSONArray();

            JSONObject attributesobj = new JSONObject();
            attributesobj.put("name", "link_Model");

            // A missing product or model still sends the filter, with an empty string as the
            // value.
            if(ProductDetailsActivity.getInstance().getProductObj() != null && ProductDetailsActivity.getInstance().getProductObj().getModel() != null)
                attributesobj.put("value", ProductDetailsActivity.getInstance().getProductObj().getModel());
            else
                attributesobj.put("value", "");

            attributesobj.put("condition", "EQ");
            attributesarray.put(attributesobj);

            JSONObject resultDefnobj = new JSONObject();

            JSONArray resultAttributesArray = new JSONArray();
            // The null check is inside the loop condition, so a null resultAttr yields an empty
            // attributes array rather than an exception.
            for(int i = 0; resultAttr != null && i < resultAttr.length; i++){
                JSONObject resultAttrobj = new JSONObject();
                resultAttrobj.put("name", resultAttr[i].getName());
                resultAttrobj.put("type", resultAttr[i].getType());
                resultAttrobj.put("label", resultAttr[i].getLabel());
                resultAttrobj.put("hidden", resultAttr[i].getHidden());
                resultAttrobj.put("alignment", resultAttr[i].getAlignment());
                resultAttrobj.put("labelCode", resultAttr[i].getLabelCode());
                resultAttrobj.put("displayType", resultAttr[i].getDisplayType());
                resultAttributesArray.put(resultAttrobj);
            }
            resultDefnobj.put("attributes", resultAttributesArray);

            postDataJSON.put("entityName", PART_ENTITY_NAME);
            postDataJSON.put("entityLabel", "Parts Catalog");
            // The body asks for page 0 with 50 rows, as strings; the bundle below separately
            // carries integers 0 and 1 for the task.
            postDataJSON.put("pageIndex", "0");
            postDataJSON.put("pageSize", "50");
            postDataJSON.put("attributes", attributesarray);
            postDataJSON.put("resultDefn", resultDefnobj);
            postDataJSON.put("tenantCode", CommonUtilities.getInstance().getTenantCode(ProductDetailsActivity.getInstance()));

            String postString = postDataJSON.toString();

            // serviceUrl is only put when the user is logged in; otherwise the bundle has no such
            // key.
            if(CommonUtilities.getInstance().isLogeedin(getActivity()))
            {
                postParams.putString("serviceUrl", "/generic/searchResults");
            }

            postParams.putString("JSON_POST_DATA", postString);

            postParams.putInt("pageIndex", 0);
            postParams.putInt("pageSize", 1);


            GenericSearchEntityResultsAsyncTaskPost objGenericPostDataAsyncTaskPost =
                    new GenericSearchEntityResultsAsyncTaskPost(ProductDetailsActivity.getInstance(), postParams, taskListener);
            objGenericPostDataAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    //Parts Catalog page
    public void moveToPartFragment()
    {

        // Opens the parts catalog result screen with partId and isFrom "Recents"; it is reached
        // from the click listener only when partId is non-empty.
        Intent intent = new Intent(ProductDetailsActivity.getInstance(), PartsCatalogGlobalResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("isFrom", "Recents");
        bundle.putString("partId", partId);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Renders only the first search result, or shows the no-result text when searchList is empty.
     */
    public void setData()
    {
        try {
            if(searchList != null && searchList.length > 0)
            {
                // A null attributes array throws here, and the exception is caught below with the
                // layout left as it was.
                Attributes[] attributes = searchList[0].getAttributes();

                String partCode = "";

                // Duplicate names overwrite earlier ones. For example, [master_Id=P1,
                // master_BomCode=B7, master_Id=P2] gives partId P2 and code B7.
                for (int i = 0; i < attributes.length; i++) {

                    String attributeName = attributes[i].getName();
                    String attributeValue = attributes[i].getValue();

                    // A null attribute name makes the String switch throw a NullPointerException,
                    // which is caught below.
                    switch (attributeName) {
                        case "master_Id":
                            partId = attributeValue;
                            break;

                        case "master_BomCode":
                            partCode = attributeValue;
                            break;
                    }

                }

                partLayout.setVisibility(View.VISIBLE);
                TextView txtPartIdVal = (TextView) view.findViewById(R.id.txtPartIdVal);
                TextView txtPartCodeVal = (TextView) view.findViewById(R.id.txtPartCodeVal);


                // partId is a field, so if this result lacks master_Id it keeps any earlier value;
                // when null, the text view keeps its layout text. The code, by contrast, is always
                // set, to "" when missing.
                if(partId != null)
                    txtPartIdVal.setText(partId);

                txtPartCodeVal.setText(partCode);
            }else
            {
                txtNoResultFound.setVisibility(View.VISIBLE);
                partLayout.setVisibility(View.GONE);
            }


        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }




}

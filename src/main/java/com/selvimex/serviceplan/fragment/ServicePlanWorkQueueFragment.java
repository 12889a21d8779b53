/*
 * Shows a paged, scrollable list of service plan work-queue records and opens a plan's detail view
 * when a row is tapped. The result-attribute definition in resultAttr is read from the local
 * database, or else fetched through Attributes and attributesListener. Only once it is set does
 * getServicePlanList post a JSON request for page 1. Each successful page is added to
 * servicePlanList and the adapter is rebuilt. onScroll advances mPdiPageIndex to request the next
 * page, and rollBackPageIndex undoes that step when a request fails or the device is offline.
 */
package com.selvimex.serviceplan.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanGlobalSearchResultDisplayActivity;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanSearchResultsDisplayAdapter;
import com.selvimex.serviceplan.asynctaskpost.ServicePlanListAsyncTaskPost;
import com.selvimex.serviceplan.common.ProductServicePlanDetails;
import com.selvimex.serviceplan.common.ServicePlanDetailsListener;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.db.ServicePlanDataBaseHelper;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ServicePlanWorkQueueFragment represents the work queue list view.
 */
public class ServicePlanWorkQueueFragment extends Fragment implements AbsListView.OnScrollListener {

    private ListView listViewRegistration;
    private ArrayList<HomeList> servicePlanList;
    /**
     * First visible position seen by the last onScroll call that reached the end of the list. It
     * lets onScroll ignore repeated callbacks at one position and tell a downward scroll from an
     * upward one.
     */
    private int prevVisibleItem;
    private TextView textViewNoOfRecords;
    /**
     * One-based number of the page most recently requested. When it is 1,
     * handleServicePlanListOnSuccess replaces the list instead of adding to it.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Selection restored when the list holds fewer than 10 rows. It is reset to size - 10 once 10
     * or more rows are loaded.
     */
    protected int mFocusedIndex = 0;
    protected String mSearckKey = "";
    /**
     * JSON keys written for each result attribute in the request's resultDefn.
     */
    public final String NAME = "name";
    public final String TYPE = "type";
    public final String LABEL = "label";
    public final String HIDDEN = "hidden";
    public final String ALIGNMENT = "alignment";
    public final String TYPE_STRING = "String";
    /**
     * Caches the result-attribute definition under the fixed key "WQServicePlan".
     */
    private ServicePlanDataBaseHelper mydbhelper;
    private TextView squareText;
    public Typeface typeFace;
    /**
     * Set in onCreateView, so it refers to the fragment whose view was created last.
     */
    public static ServicePlanWorkQueueFragment ServicePlanWorkQueueFragmentInstance;
    /**
     * Result columns. getServicePlanList sends them in the request, and displayServicePlanList
     * turns them into a name-to-label map for the adapter.
     */
    ResultAttribute[] resultAttr;

    ServicePlanSearchResultsDisplayAdapter servicePlanSearchResultDisplayAdapter;
    /**
     * Kept as fields so the details listener, built inside the click handler, reads the values of
     * the tapped row.
     */
    String planNumber = null;
    String recStatus = null;


    /**
     * Returns null until onCreateView has run at least once.
     */
    public static ServicePlanWorkQueueFragment getServicePlanWorkQueueFragmentInstance() {
        return ServicePlanWorkQueueFragmentInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ServicePlanWorkQueueFragmentInstance = this;

        // A recreated view starts again at page 1, so its first successful response replaces any
        // rows kept from before.
        mPdiPageIndex = 1;
        View rootView = inflater.inflate(R.layout.service_plan_work_queue, container, false);

        // onCreateOptionsMenu also uses this typeface for the search icon glyph.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");

        listViewRegistration = (ListView) rootView.findViewById(R.id.service_plan_listview);
        textViewNoOfRecords = (TextView) rootView.findViewById(R.id.txt_no_of_records);
        squareText =(TextView)rootView.findViewById(R.id.service_plan_text_square);
        squareText.setTypeface(typeFace);

        // Built from the activity held by ServicePlanSpecs, not from getActivity().
        mydbhelper = new ServicePlanDataBaseHelper(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());

        // With a cached definition, page 1 is requested straight away. Otherwise the attributes
        // request runs and attributesListener continues the flow when it completes. The cache key
        // is always "WQServicePlan", even when client meta names a different entity.
        if(mydbhelper.isEntityDefAttributesSaved("WQServicePlan")){
            resultAttr = mydbhelper.getResultDefAttributes("WQServicePlan");
            getServicePlanList("", mPdiPageIndex);
        }else {
            Attributes attributes = new Attributes(attributesListener);
            Bundle attributeBundle = new Bundle();
            String entityName = null;
            // Null when client meta has no INBOX-SRVCPLAN entry. The request then falls back to
            // "WQServicePlan".
            entityName = getEntityNameFromClienmeta();
            if (entityName != null) {
                attributeBundle.putString("entityName", entityName);
            }else{
                attributeBundle.putString("entityName", "WQServicePlan");
            }
            attributes.getAttributes(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), attributeBundle);

        }


        // Scroll callbacks drive paging. setHasOptionsMenu makes the host call
        // onCreateOptionsMenu.
        listViewRegistration.setOnScrollListener(this);
        setHasOptionsMenu(true);

        listViewRegistration.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {

                // position indexes servicePlanList directly, because that list backs the adapter
                // in the same order.
                com.selvimex.domain.home.Attributes[] attributeArray = servicePlanList.get(position).getAttributes();

                for (int i = 0; i < attributeArray.length; i++) {

                    String key = attributeArray[i].getName();
                    String value = attributeArray[i].getValue();

                    // Only master_Id and master_Status are read, and every other attribute is
                    // ignored. If a name repeats, the last value wins.
                    switch (key) {
                        case "master_Id":
                            planNumber = value;
                            break;

                        case "master_Status":
                            recStatus = value;
                            break;

                        default:
                            break;
                    }
                }

                // The view activity starts only after the plan details have arrived. It receives
                // planNumber and recordStatus inside the "spViewBundle" extra.
                ServicePlanDetailsListener spDetailsListener = new ServicePlanDetailsListener() {
                    @Override
                    public void onServicePlanDetailsReceived() {
                        Bundle bundle = new Bundle();
                        bundle.putString("planNumber", planNumber);
                        bundle.putString("recordStatus", recStatus);
                        Intent intent = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), ServicePlanViewActivity.class);
                        intent.putExtra("spViewBundle", bundle);
                        startActivity(intent);
                    }
                };

                ProductServicePlanDetails.getServicePlanDetails(planNumber, ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), spDetailsListener);
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.service_plan_inbox_menu, menu);

        // The global_search item's action view is a LinearLayout that holds the icon TextView.
        LinearLayout searchLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();

        TextView text = (TextView) searchLayout.findViewById(R.id.text_search_icon);
        text.setTypeface(typeFace);

        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), text);
        text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // When the feature is included, the shared global search opens for smart block
                // SB_SERVICE_PLAN, which is set both in the extras and in the static field.
                // Otherwise the module's own search activity opens with only the search type.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                    Intent type = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
                    Bundle b = new Bundle();
                    b.putString("selectedSmartBlock", "SB_SERVICE_PLAN");
                    b.putString("type_of_search", "global_search");
                    type.putExtras(b);
                    GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SERVICE_PLAN";
                    startActivity(type);
                } else {
                    Intent type = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), ServicePlanGlobalSearchResultDisplayActivity.class);
                    Bundle b = new Bundle();
                    b.putString("type_of_search", "global_search");
                    type.putExtras(b);
                    startActivity(type);
                }

            }
        });

    }


    /**
     * Receives the attributes request made in onCreateView when nothing was cached.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse aResult) {

            if (aResult != null && aResult.getItems() != null) {
                // The generic items are written back to JSON and parsed again as
                // SavedSearchDetailItem[] to get typed objects.
                String response = new Gson().toJson(aResult.getItems());

                if (aResult.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                    SavedSearchDetailItem[] item = new Gson().fromJson(response, SavedSearchDetailItem[].class);

                    // Only the first item of the attributes response is read. An empty array ends
                    // here.
                    if (item == null || item.length == 0) {
                        return;
                    }
                    // Attributes are looked for in this order: the entity definition's attribute
                    // array, its resultDefn JSON string, the item's attribute array, then the
                    // item's resultDefn. Only the first source is saved to the database, so the
                    // other sources are fetched again each time the view is created.
                    SearchEntityDefn s = item[0].getSearchEntityDefn();

                    if(s!=null) {

                        if (s.getResultAttributes() == null) {
                            String val = s.getResultDefn();
                            ResultDefinition definition = new Gson().fromJson(val, ResultDefinition.class);
                            // A resultDefn that parses to null leaves resultAttr null, but page 1
                            // is still requested.
                            resultAttr = definition != null ? definition.getAttributes() : null;
                            getServicePlanList("", mPdiPageIndex);

                        } else {
                            resultAttr = s.getResultAttributes();

                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes("WQServicePlan", resultAttr);
                            }

                            getServicePlanList("", mPdiPageIndex);

                        }
                    }else{
                        // An empty array counts as absent, so the item's resultDefn string is
                        // tried next.
                        if(item[0].getResultAttributes() !=null && item[0].getResultAttributes().length > 0){
                            resultAttr = item[0].getResultAttributes();
                            getServicePlanList("", mPdiPageIndex);

                        }else if(item[0].getResultDefn() !=null){
                            String val = item[0].getResultDefn();
                            ResultDefinition definition = new Gson().fromJson(val, ResultDefinition.class);
                            // In this branch a null parse requests no page at all.
                            if(definition!=null) {
                                resultAttr = definition.getAttributes();
                                getServicePlanList("", mPdiPageIndex);
                            }
                        }
                    }

                } else {
                    // A non-success status clears the attributes and requests no page.
                    resultAttr = null;
                }
            }
        }
    };


    /**
     * Builds the request for pageIndex and posts it on the shared thread pool. pageIndex is
     * captured by the callback so that a failure can roll back exactly that page.
     */
    public void getServicePlanList(String key, int pageIndex) {
        AsyncTaskListener workQueueListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int aProgress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse aResult) {

                try {

                    // Success needs meta with status SUCCESS. The record count comes from meta's
                    // total, not from the number of rows loaded.
                    if (aResult != null && aResult.getMeta() != null && aResult.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        textViewNoOfRecords.setText("Records " + aResult.getMeta().getTotalRecords().toString());

                        if (aResult.getItems() != null) {
                            String responseJson = new Gson().toJson(aResult.getItems());
                            // Items go through JSON again so the success handler can parse them as
                            // HomeList[].
                            handleServicePlanListOnSuccess(responseJson);
                        } else {
                            if (aResult.getMeta() != null)
                                handleServicePlanListOnFailure(aResult.getMeta());

                        }

                    } else {
                        // A failed page is rolled back so that a later scroll requests it again.
                        rollBackPageIndex(pageIndex);
                        if (aResult.getMeta() != null)
                            handleServicePlanListOnFailure(aResult.getMeta());
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is printed and swallowed, so the
                    // callback never throws.
                    e.printStackTrace();
                }
            }
        };

        // Stays null if building the JSON throws. The bundle then carries null.
        String mStrValueToSend = null;

        try {

            /* preparing jsonObject for the work queue list request */
            JSONObject jsonHomeRequestObject = new JSONObject();

            JSONArray _jsonAttributeArray = new JSONArray();
            JSONObject jsonAttributeObject = new JSONObject();
            JSONObject jsonAttributeValueObject = new JSONObject();
            JSONObject jsonAttributeValueObject1 = new JSONObject();

            /* added attribute */
            jsonAttributeObject.put("criteriaCondition", "and");
            jsonAttributeObject.put("isRequired", "N");
            jsonAttributeObject.put("isRequiredForUpdate", "N");

            // pushing attribute into array
            _jsonAttributeArray.put(jsonAttributeObject);


         /* Setting result definition */
            JSONObject jsonResultDef = new JSONObject();
            JSONArray _jsonResultDefAttributeArray = new JSONArray();

            // A JSONException inside the loop stops adding columns. The request is still sent with
            // the columns added so far.
            try {
                if (resultAttr != null) {

                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject jsonResultAttributeObject = new JSONObject();

                        jsonResultAttributeObject.put(NAME, resultAttr[i].getName());
                        jsonResultAttributeObject.put(TYPE, resultAttr[i].getType());
                        jsonResultAttributeObject.put(LABEL, resultAttr[i].getLabel());
                        jsonResultAttributeObject.put(HIDDEN, resultAttr[i].getHidden());
                        jsonResultAttributeObject.put(ALIGNMENT, resultAttr[i].getAlignment());

                        _jsonResultDefAttributeArray.put(jsonResultAttributeObject);

                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            jsonResultDef.put("attributes", _jsonResultDefAttributeArray);

            // Client meta is read again on every request, using the same lookup and fallback as
            // onCreateView.
            String entityTemp = getEntityNameFromClienmeta();
            if (entityTemp != null) {
                jsonHomeRequestObject.put("entityName", entityTemp);
            } else {
                jsonHomeRequestObject.put("entityName", "WQServicePlan");
            }

            jsonHomeRequestObject.put("pageIndex", pageIndex);
            // A page size of 10 matches onScroll's division by 10 and the selection thresholds in
            // displayServicePlanList.
            jsonHomeRequestObject.put("pageSize", 10);
            jsonHomeRequestObject.put("attributes", _jsonAttributeArray);
            jsonHomeRequestObject.put("resultDefn", jsonResultDef);

            mStrValueToSend = jsonHomeRequestObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_PLAN_LIST", mStrValueToSend);

        ConnectionManager connectionInstance = ConnectionManager.getInstance();
        // With no connection the request is not queued. A dialog is shown, and the page index
        // advanced by onScroll is rolled back so that page is requested again on a later scroll.
        if (connectionInstance.isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())) {
            ServicePlanListAsyncTaskPost searchServicePlanTask = new ServicePlanListAsyncTaskPost(
                    ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), bundle, workQueueListener);
            searchServicePlanTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } else {
            rollBackPageIndex(pageIndex);
            CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), null, ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_INFO), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_NETWORK_MSG), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_OK));
        }
    }

    /**
     * The index rolls back only if it still equals the failed page and that page is above 1.
     * Example: onScroll sets mPdiPageIndex to 3 and the request fails, so it becomes 2 and the
     * next scroll asks for page 3 again. Page 1 is never rolled back to 0.
     */
    private void rollBackPageIndex(int pageIndex) {
        if (pageIndex > 1 && mPdiPageIndex == pageIndex) {
            mPdiPageIndex = pageIndex - 1;
        }
    }

    /**
     * Parses the page's items and adds them in order to servicePlanList, then redraws the whole
     * list.
     */
    public void handleServicePlanListOnSuccess(String aServicePlanListMeta) {
        HomeList[] homeList = new Gson().fromJson(aServicePlanListMeta, HomeList[].class);

        if (servicePlanList == null)
            servicePlanList = new ArrayList<HomeList>();

     /* the first page starts a fresh list */
        if (servicePlanList.size() >= 1 && mPdiPageIndex == 1)
            servicePlanList = new ArrayList<HomeList>();

        if (homeList != null && homeList.length > 0) {

            for (int i = 0; i < homeList.length; i++) {
                servicePlanList.add(homeList[i]);
            }
        }

        displayServicePlanList();
    }

    public void handleServicePlanListOnFailure(ResponseMeta responseMeta) {

        // Shows only the first app message's short description. Nothing is shown when there are no
        // messages.
        if (responseMeta != null && responseMeta.getAppMessages().size() > 0) {
            CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), null, ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_INFO), responseMeta.getAppMessages().get(0).getShortDesc(), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_OK));
        }

    }

    public void displayServicePlanList() {

        if (servicePlanList != null) {
            // Maps each result attribute's name to its label for the adapter.
            HashMap<String, String> resultAttributes = new HashMap<String, String>();

            for (int n = 0; n < resultAttr.length; n++) {
                resultAttributes.put(resultAttr[n].getName(), resultAttr[n].getLabel());

            }

            String json = null;
            try {
                // The card layout JSON is read from assets on every redraw. On IOException, json
                // stays null and null is passed to the adapter.
                InputStream is = ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getAssets().open("service_plan_search_card.json");

                // available() is taken as the whole asset size and filled by a single read.
                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                json = new String(buffer, "UTF-8");

            } catch (IOException ex) {
                ex.printStackTrace();

            }

            // A fresh adapter resets the list position, so the selection is set again below.
            servicePlanSearchResultDisplayAdapter = new ServicePlanSearchResultsDisplayAdapter(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), servicePlanList, resultAttributes, json);
            listViewRegistration.setAdapter(servicePlanSearchResultDisplayAdapter);

            // From 11 to 19 rows, the selection goes to index size. At 10 rows or at 20 and above,
            // mFocusedIndex becomes size - 10 and the selection goes two rows above it. Example:
            // with 30 rows, mFocusedIndex is 20 and row 18 is selected. Below 10 rows, the stored
            // mFocusedIndex is used.
            if (servicePlanList.size() > 10 && servicePlanList.size() < 20) {
                listViewRegistration.setSelection(servicePlanList.size());
            } else if (servicePlanList.size() >= 10) {
                mFocusedIndex = servicePlanList.size() - 10;
                listViewRegistration.setSelection(mFocusedIndex - 2);
            } else {
                listViewRegistration.setSelection(mFocusedIndex);
            }

            listViewRegistration.setDivider(null);
            listViewRegistration.setDividerHeight(0);
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // lastPageIndex counts the full pages loaded. Example: with 20 rows it is 2, and
        // mPdiPageIndex 2 moves to page 3. With 25 rows it is still 2 and mPdiPageIndex is already
        // 3, so a short last page stops further requests.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int lastPageIndex = (totalItemCount / 10);
        if (loadMore && totalItemCount > 0) {
            // A repeat callback at the same first position is skipped. Only a larger first
            // position sends a request, but prevVisibleItem is updated on an upward move as well.
            if (!(prevVisibleItem == firstVisibleItem)) // To Avoid Multiple
            // Api Call
            {
                if (prevVisibleItem < firstVisibleItem) // To verify Scrolling
                // Down
                {
                    if (mPdiPageIndex <= lastPageIndex) {
                        mPdiPageIndex = mPdiPageIndex + 1;
                        getServicePlanList(mSearckKey, mPdiPageIndex);
                    }
                }
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the main activity's container is registered again with
        // ServicePlanSpecs.
        ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getMainActivityInstance(), ServicePlanSpecs.getServicePlanSpecsInstance().getMainContainer());
    }

    /**
     * Reads the current tenant's cached client-meta inbox data from the sync store and parses the
     * first record as MizeResponse, then its items as ClientMeta[]. It returns the entityKey of
     * the first entry whose code matches INBOX-SRVCPLAN, ignoring case. It returns null when there
     * is no data or no match.
     */
    public String getEntityNameFromClienmeta() {

        ArrayList<DataObject> dataObjectList = (ArrayList<DataObject>) SyncHandler.getInstance().getClientMetaInboxData(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), Long.toString(CommonUtilities.getInstance().getTenantId(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())));
        if (dataObjectList != null && dataObjectList.size() > 0 && dataObjectList.get(0) != null) {
            Gson gson = new Gson();
            MizeResponse response = gson.fromJson(dataObjectList.get(0).getData(), MizeResponse.class);
            if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                String aMenuResponse = new Gson().toJson(response.getItems());
                ClientMeta[] _tempClientmeta = new Gson().fromJson(aMenuResponse, ClientMeta[].class);
                final LinkedList<ClientMeta> clientmeta = new LinkedList<ClientMeta>(Arrays.asList(_tempClientmeta));
                if (clientmeta != null && clientmeta.size() > 0) {
                    for (ClientMeta request : clientmeta) {

                        if (request != null && request.getCode() != null) {
                            if (request.getCode().equalsIgnoreCase("INBOX-SRVCPLAN")) {
                                return request.getEntityKey();
                            }
                        }

                    }
                }
            }
        }
        return null;


    }
}

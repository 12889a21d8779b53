/*
 * Lists the policy plans whose start and end dates bracket the current product's created date, and
 * lets the user put one of them into the cart. When the fragment becomes visible, it reads the
 * AvailablePolicyPlan result-attribute definition from the offline store. If the store has none,
 * it fetches the definition from the server and caches it. The plan search then posts those
 * attributes as its result definition, each returned row becomes a Covarages object, and the list
 * is handed to PolicyPlanListAdapter. The adapter's cart icon calls back into addToAppCart, which
 * posts a one-item pick list and then re-reads the cart to refresh the badge; every server call
 * runs as an async task on AsyncTaskManager.THREAD_POOL and reaches ProductDetailsActivity through
 * its static getInstance().
 */
package com.selvimex.channelconnect.products;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.cart.GetCartListAsyncTaskPost;
import com.selvimex.androidutils.cart.PickListDetails;
import com.selvimex.androidutils.cart.UpdatedCartItems;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.common.GetAttributesAsyncTaskPost;
import com.selvimex.domain.Covarages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.product.Product;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.domain.serviceplan.ServicePlanProduct;
import com.selvimex.domain.servicepolicy.ServicePolicyTerm;
import com.selvimex.domain.servicepolicy.ServicePolicyToTerm;
import com.selvimex.domain.smartlink.LinkResolver;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolicyPlanFragment extends Fragment {

    /**
     * Guards onCreateView so the layout is inflated only once; later calls hand back the same
     * view, together with the adapter already bound to its list.
     */
    private boolean isLoadedOnce = false;
    /**
     * Set when a plan search reply arrives, whatever its outcome; until then each visible hint may
     * start the lookup again, so two requests can overlap if the fragment is shown twice before
     * the first reply.
     */
    private boolean isServiceCalledOnce = false;
    View view = null;
    ListView resultListView;
    TextView txtNoResultFound;
    /**
     * Result-attribute definition sent as the search's resultDefn, filled from the offline store
     * or from the attributes call; a null value makes the search send an empty attribute list.
     */
    ResultAttribute[] resultAttr;
    /**
     * Entity name used as the offline-store key for the cached attributes and as the entityType or
     * entityName in both server requests.
     */
    private String AVAIABLE_POLICY_PLAN_ENTITY_NAME = "AvailablePolicyPlan";
    /**
     * Rows of the last plan search, replaced as a whole by addToList; null until the first search
     * reply with items arrives.
     */
    private LinkedList<Covarages> covarageList;
    LinkedHashMap<String, ArrayList<Map<String, String>>> cardList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (!isLoadedOnce) {
            view = inflater.inflate(R.layout.policyplan_fragment, container, false);
            resultListView = (ListView) view.findViewById(R.id.plansResultList);

            txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);
            // Lets the ListView scroll inside a nested-scrolling parent; the method only exists
            // from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resultListView.setNestedScrollingEnabled(true);
            }
            // Only a list that exists but is empty is rebound here; a filled list keeps the
            // adapter addToList already set on this same ListView.
            if (covarageList != null && covarageList.isEmpty()) {
                setAdapter(covarageList);
            }
            isLoadedOnce = true;
        }
        return view;
    }

    /**
     * Drives loading from visibility: super always receives true whatever the argument, and only a
     * call with isVisibleToUser true does anything. An existing empty list is rebound; otherwise
     * the loading chain starts, unless a plan search has already replied.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        if (isVisibleToUser) {
            if (covarageList != null && covarageList.isEmpty()) {
                setAdapter(covarageList);
            } else {
                if (!isServiceCalledOnce) {
                    getSearchResults();
                }
            }
        }
    }

    /**
     * Entry point of the loading chain. Cached attributes go straight to the plan search,
     * otherwise getAttributes fetches them first. A missing store entry makes Gson return null and
     * takes the fetch path. Any exception, such as malformed cached JSON, is printed and ends the
     * chain with nothing shown.
     */
    public void getSearchResults() {
        try {
            OfflineDataHelper dataHelper = new OfflineDataHelper();
            String resultAttribute = dataHelper.getEntityFromDB(ProductDetailsActivity.getInstance(),
                    AVAIABLE_POLICY_PLAN_ENTITY_NAME);
            Gson gson = new Gson();
            ResultAttribute[] attributeList = gson.fromJson(resultAttribute, ResultAttribute[].class);
            if (attributeList != null && attributeList.length > 0) {
                resultAttr = attributeList;
                getAvailablePolicyPlan();
            } else {
                getAttributes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the AvailablePolicyPlan search definition, extracts its result attributes, caches
     * them in the offline store and then continues with getAvailablePolicyPlan. Without a
     * connection, only the activity's no-internet dialog is shown and the chain stops, so no list
     * is bound.
     */
    private void getAttributes() {
        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A null response still runs the plan search with whatever resultAttr already
                // holds, while a non-null response with null items does nothing at all.
                if (mizeResponse != null) {
                    if (mizeResponse.getItems() != null) {
                        Gson gson = new Gson();
                        String jsonObjReturned = gson.toJson(mizeResponse.getItems());
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson1 = new Gson();
                            SavedSearchDetailItem[] items = gson1.fromJson(jsonObjReturned, SavedSearchDetailItem[].class);
                            // Only the first returned item is read; any further items are ignored.
                            SearchEntityDefn searchdefn = items[0].getSearchEntityDefn();
                            // Attributes come from the first source that has them, in this order:
                            // the definition's resultDefn JSON string when the definition carries
                            // no attribute array, then the item's own non-empty array, then the
                            // definition's array. Each branch caches the array under the entity
                            // name, so later visits skip this call.
                            if (searchdefn != null && searchdefn.getResultAttributes() == null) {
                                Gson gsonResultDefn = new Gson();
                                ResultDefinition resultDefn = gsonResultDefn.fromJson(searchdefn.getResultDefn(),ResultDefinition.class);
                                // A resultDefn that parses to null leaves resultAttr null; nothing
                                // is cached, but the search below still runs, with an empty result
                                // definition.
                                resultAttr = resultDefn != null ? resultDefn.getAttributes() : null;
                                if (resultAttr != null ) {
                                    OfflineDataHelper dataHelper = new OfflineDataHelper();
                                    dataHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(),
                                            AVAIABLE_POLICY_PLAN_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }
                                getAvailablePolicyPlan();
                            } else if (items[0] != null && items[0].getResultAttributes() != null && items[0].getResultAttributes().length > 0) {
                                resultAttr = items[0].getResultAttributes();
                                if (resultAttr != null ) {
                                    OfflineDataHelper dataHelper = new OfflineDataHelper();
                                    dataHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(),
                                            AVAIABLE_POLICY_PLAN_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }
                                getAvailablePolicyPlan();
                            } else if (searchdefn != null && searchdefn.getResultAttributes() != null) {
                                resultAttr = searchdefn.getResultAttributes();
                                if (resultAttr != null ) {
                                    OfflineDataHelper dataHelper = new OfflineDataHelper();
                                    dataHelper.saveOrUpdateEntityToDB(ProductDetailsActivity.getInstance(),
                                            AVAIABLE_POLICY_PLAN_ENTITY_NAME, new Gson().toJson(resultAttr));
                                }
                                getAvailablePolicyPlan();
                            }
                        } else {
                            // On a non-SUCCESS status, the attributes are discarded and no plan
                            // search is made.
                            resultAttr = null;
                        }
                    }
                }else {
                    getAvailablePolicyPlan();
                }
            }
        };
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        if (connectionManager.isInternetAvailable(ProductDetailsActivity.getInstance())) {
            Bundle bundle = new Bundle();
            bundle.putString("entityType", AVAIABLE_POLICY_PLAN_ENTITY_NAME);
            GetAttributesAsyncTaskPost task = new GetAttributesAsyncTaskPost(ProductDetailsActivity.getInstance(),
                    bundle, taskListener);
            task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            ProductDetailsActivity.getInstance().showNoInternetConnectionDialog();
        }
    }

    /**
     * Builds the AvailablePolicyPlan search request from the current product and resultAttr, posts
     * it, and turns the reply into list rows via addToList. A failure status shows the no-result
     * text and passes the meta to the activity's failure handler. A reply without meta shows only
     * the text, and a null reply changes nothing on screen.
     */
    private void getAvailablePolicyPlan() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // Set before any check, so a failed or empty search is not repeated by
                // setUserVisibleHint.
                isServiceCalledOnce = true;
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta() != null) {

                        Gson gson1 = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // SUCCESS with null items leaves the previous list and adapter as they
                            // were.
                            if (mizeResponse.getItems() != null) {
                                String jsonObjReturned = gson1.toJson(mizeResponse.getItems());
                                HomeList[] homeList = gson1.fromJson(jsonObjReturned, HomeList[].class);
                                addToList(homeList);
                            }
                        } else {
                            txtNoResultFound.setVisibility(View.VISIBLE);
                            ProductDetailsActivity.getInstance().handleFailureData(mizeResponse.getMeta());
                        }
                    } else {
                        txtNoResultFound.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // If building the JSON throws, the exception is printed and the task still runs with
        // whatever the bundle holds by then, possibly without JSON_POST_DATA.
        String postData = "";
        Bundle bundle = new Bundle();
        try {
            JSONObject resultData = new JSONObject();
            JSONArray attributesArr = new JSONArray();
            JSONObject searchtxtObj = new JSONObject();
            // Filters are added only when the activity has a product; without one, the search
            // carries an empty attribute list and no link resolver.
            if (ProductDetailsActivity.getInstance().getProductObj() != null) {
                searchtxtObj.put("name", "search_text");
                searchtxtObj.put("value", "");
                searchtxtObj.put("condition", "CONTAINS");
                attributesArr.put(searchtxtObj);

                // Together with master_EndDate GE below, this requires the product's created date
                // to fall inside the plan's window: a product created on day D matches a plan
                // whose StartDate is at most D and whose EndDate is at least D.
                JSONObject startDateObj = new JSONObject();
                startDateObj.put("name", "master_StartDate");
                startDateObj.put("value", ProductDetailsActivity.getInstance().getProductObj().getCreatedDate());
                startDateObj.put("condition", "LE");
                attributesArr.put(startDateObj);

                JSONObject endDateObj = new JSONObject();
                endDateObj.put("name", "master_EndDate");
                endDateObj.put("value", ProductDetailsActivity.getInstance().getProductObj().getCreatedDate());
                endDateObj.put("condition", "GE");
                attributesArr.put(endDateObj);

                // Coming from the parts catalog, the search is also narrowed by a link resolver of
                // type ExtendedPolicy. It carries a ServicePlan built from the product's id, brand
                // code, category code and model, serialised to a JSON string and then embedded as
                // an object. A missing brand or category leaves that code unset.
                if (ProductDetailsActivity.getInstance().bundle != null && ProductDetailsActivity.getInstance().bundle.getBoolean("isFromPartsCatalog")
                        && ProductDetailsActivity.getInstance().getProductObj() != null) {
                    ServicePlan plan = new ServicePlan();
                    plan.setId(ProductDetailsActivity.getInstance().getProductObj().getId());
                    List<ServicePlanProduct> planProductList = new ArrayList<ServicePlanProduct>();
                    ServicePlanProduct planProduct = new ServicePlanProduct();
                    if (ProductDetailsActivity.getInstance().getProductObj().getBrand() != null) {
                        planProduct.setBrandCode(ProductDetailsActivity.getInstance().getProductObj().getBrand().getCode());
                    }
                    if (ProductDetailsActivity.getInstance().getProductObj().getProductCategory() != null) {
                        planProduct.setCategoryCode(ProductDetailsActivity.getInstance().getProductObj().getProductCategory().getCategoryCode());
                    }
                    planProduct.setModel(ProductDetailsActivity.getInstance().getProductObj().getModel());
                    planProductList.add(planProduct);
                    plan.setServicePlanProducts(planProductList);

                    LinkResolver linkResolver = new LinkResolver();
                    linkResolver.setType("ExtendedPolicy");
                    Gson gson = new Gson();
                    linkResolver.setData(gson.toJson(plan));

                    JSONObject policySearch = new JSONObject(gson.toJson(linkResolver));
                    resultData.put("linkResolver", policySearch);
                }
            }

            // Each attribute in resultAttr is copied field by field into resultDefn.attributes
            // under seven keys; a null or empty resultAttr still yields an attributes key, holding
            // an empty array.
            JSONObject resultDefnObj = new JSONObject();
            JSONArray resultAttributeArr = new JSONArray();
            if (resultAttr != null && resultAttr.length > 0) {
                for (int i = 0; i < resultAttr.length; i++) {
                    JSONObject finalJson = new JSONObject();
                    finalJson.put("name", resultAttr[i].getName());
                    finalJson.put("type", resultAttr[i].getType());
                    finalJson.put("label", resultAttr[i].getLabel());
                    finalJson.put("hidden", resultAttr[i].getHidden());
                    finalJson.put("alignment", resultAttr[i].getAlignment());
                    finalJson.put("labelCode", resultAttr[i].getLabelCode());
                    finalJson.put("displayType", resultAttr[i].getDisplayType());
                    resultAttributeArr.put(finalJson);
                }
            }
            resultDefnObj.put("attributes",resultAttributeArr);
            resultData.put("entityName", AVAIABLE_POLICY_PLAN_ENTITY_NAME);
            // Paging goes into the JSON body as strings: page 0 with up to 1000 rows, so all plans
            // come back in one request.
            resultData.put("pageIndex", "0");
            resultData.put("pageSize", "1000");
            resultData.put("attributes", attributesArr);
            resultData.put("resultDefn", resultDefnObj);
            resultData.put("tenantCode", CommonUtilities.getInstance().
                    getTenantCode(ProductDetailsActivity.getInstance()));
            postData = resultData.toString();

            // The bundle's own pageIndex and pageSize are the ints 0 and 0, kept separately from
            // the values inside the JSON body.
            bundle.putInt("pageIndex", 0);
            bundle.putInt("pageSize", 0);
            bundle.putString("JSON_POST_DATA", postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericSearchEntityResultsAsyncTaskPost task = new GenericSearchEntityResultsAsyncTaskPost(ProductDetailsActivity.getInstance(), bundle, asyncTaskListener);
        task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Creates a new adapter on each call. When the fragment has no arguments bundle, nothing is
     * bound and the list keeps any adapter it had.
     */
    private void setAdapter(List<Covarages> covarageList) {

        if (getArguments() != null) {
            PolicyPlanListAdapter adapter = new PolicyPlanListAdapter
                    (PolicyPlanFragment.this, (AppCompatActivity) getActivity(), covarageList);
            resultListView.setAdapter(adapter);
        }
    }

    /**
     * Turns each search row's name/value attributes into one Covarages, keeping the server's row
     * order, then binds the new list. A null or empty array binds an empty list, and attribute
     * names not matched below are ignored.
     */
    private void addToList(HomeList[] homeList) {
        covarageList = new LinkedList<Covarages>();
        if (homeList != null && homeList.length > 0) {
            for (int i = 0; i < homeList.length; i++) {
                Attributes[] attributesObj = homeList[i].getAttributes();
                Covarages coverage = new Covarages();
                for (int j = 0; j < attributesObj.length; j++) {
                    String strAttName = attributesObj[j].getName();
                    String strAttValue = attributesObj[j].getValue();
                    switch (strAttName) {
                        case "term_IntlName":
                            coverage.setTerm_IntlName(strAttValue);
                            break;
                        case "term_Duration":
                            coverage.setTerm_Duration(strAttValue);
                            break;
                        case "term_DurationUOMName":
                            coverage.setTerm_DurationUOMName(strAttValue);
                            break;
                        // Both master_Type and termAmount_ListPrice set the list price, so the one
                        // appearing later in the row's attribute array wins. For example,
                        // master_Type followed by termAmount_ListPrice leaves the
                        // termAmount_ListPrice value.
                        case "master_Type":
                            coverage.setTermAmount_ListPrice(strAttValue);
                            break;
                        case "termAmount_ListPrice":
                            coverage.setTermAmount_ListPrice(strAttValue);
                            break;
                        case "master_Code":
                            coverage.setMaster_Code(strAttValue);
                            break;
                        case "term_SubType":
                            coverage.setTerm_SubType(strAttValue);
                            break;
                        case "term_Code":
                            coverage.setTerm_Code(strAttValue);
                            break;
                        case "term_ToPolicyId":
                            coverage.setTerm_ToPolicyId(strAttValue);
                            break;
                        case "master_policyReference":
                            coverage.setMaster_policyReference(strAttValue);
                            break;
                        case "master_Id":
                            coverage.setMaster_Id(strAttValue);
                            break;
                    }
                }
                // Every row yields one entry, even when none of its attributes matched; all its
                // fields then stay null and the adapter shows empty text for it.
                covarageList.add(coverage);
            }
        }
        setAdapter(covarageList);
    }

    /**
     * Called from the adapter's cart icon. Wraps the chosen term in a one-item pick list of type
     * Plan with quantity 1, using the term code and the policy-to-term id as both plan id and item
     * id; empty Product and Part objects fill the other slots. A null or non-numeric
     * term_ToPolicyId makes Long.parseLong throw NumberFormatException, which is not caught here.
     */
    public void addToAppCart(Covarages covarages) {

        PickList pickList = new PickList();
        List<PickListItem> pickListItemArr = new ArrayList<>();
        PickListItem pickListItem = new PickListItem();
        Product product = new Product();
        Part part = new Part();

        ServicePolicyToTerm policyToTerm = new ServicePolicyToTerm();
        ServicePolicyTerm servicePolicyTerm = new ServicePolicyTerm();
        servicePolicyTerm.setCode(covarages.getTerm_Code());
        policyToTerm.setId(Long.parseLong(covarages.getTerm_ToPolicyId()));
        policyToTerm.setServicePolicyTerm(servicePolicyTerm);
        pickListItem.setPlan(policyToTerm);
        pickListItem.setItemType("Plan");
        pickListItem.setItemId(Long.parseLong(covarages.getTerm_ToPolicyId()));
        pickListItem.setItemQty(new BigDecimal(1));
        pickListItem.setProduct(product);
        pickListItem.setPart(part);
        pickListItemArr.add(pickListItem);
        pickList.setListItems(pickListItemArr);

        // The pick-list location is the user's business entity when the session has one; otherwise
        // it stays unset.
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
            pickList.setPickListLocation(userSessionInfo.getBusinessEntity());
        }
        addProductToCart(pickList, (AppCompatActivity) getActivity(), product);
    }

    /**
     * Posts the pick list as JSON to /cart/add. On SUCCESS with items, it shows a confirmation
     * dialog and refreshes the cart badge; any other status shows a failure dialog. A null pick
     * list is ignored, and without a connection only the network-message dialog appears.
     */
    public void addProductToCart(PickList pickList, final AppCompatActivity context, final Product product) {
        if (pickList != null) {
            Bundle bundle = new Bundle();
            Gson gson = new Gson();
            bundle.putString("postString", gson.toJson(pickList, PickList.class));
            bundle.putString("URL", "/cart/add");
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse meizResponse) {
                    Gson gson = new Gson();
                    if (meizResponse != null) {
                        if (meizResponse.getMeta() != null) {
                            meizResponse.getMeta().getAppMessages();
                        }
                        if (meizResponse.getMeta() != null && meizResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (meizResponse.getItems() != null) {
                                CommonUtilities.getInstance().showDialog(context, "Added Product to cart Successfully", "Info",
                                        ("Added Product to cart Successfully"), "Ok");
                                String jsonObjReturned = gson.toJson(meizResponse.getItems().get(0));
                                showCartCount();
                            }
                        } else {
                            // The dialog text joins each app message's short description followed
                            // by a newline, so messages A and B give A, newline, B, newline; any
                            // exception while building or showing it is swallowed.
                            try {
                                String appMsgTxt = "";
                                if (meizResponse.getMeta() != null && meizResponse.getMeta().getAppMessages() != null) {
                                    for (int j = 0; j < meizResponse.getMeta().getAppMessages().size(); j++) {
                                        appMsgTxt += meizResponse.getMeta().getAppMessages().get(j).getShortDesc() + "\n";
                                    }
                                }
                                CommonUtilities.getInstance().showDialog(context,
                                        "Failed to add : data missing",
                                        "Info", appMsgTxt, "Ok");
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            };
            ConnectionManager connectionManager = ConnectionManager.getInstance();
            if (connectionManager.isInternetAvailable(context)) {
                GenericPostDataAsyncTaskPost task = new GenericPostDataAsyncTaskPost(
                        context, bundle, listener);
                task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities.getInstance().showDialog(context, null,
                        context.getString(R.string.info), context.getString(R.string.Label_netWorkMsg), context.getString(R.string.ok));
            }
        }
    }

    /**
     * Re-reads the cart to update the badge in ProductDetailsActivity and the shared
     * PickListDetails. On a FAILURE status the stored pick list is cleared and the cart badge is
     * set to "0".
     */
    private void showCartCount() {
        try {
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse meizResponse) {
                    try {
                        if (meizResponse != null && meizResponse.getMeta() != null && meizResponse.getMeta().getStatus() != null &&
                                meizResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && meizResponse.getItems() != null) {
                            // An empty cart on SUCCESS is treated like FAILURE: the stored pick
                            // list is cleared and the badge is set to 0.
                            if (meizResponse.getItems().isEmpty()) {
                                PickListDetails.getInstance().setPickList(null);
                                TextView cartResultCount = ProductDetailsActivity.getInstance().cartResultCount;
                                if (cartResultCount != null) {
                                    cartResultCount.setText("0");
                                }
                            } else if (meizResponse.getItems().get(0) != null) {
                                // For a non-empty cart, UpdatedCartItems receives the response and
                                // the badge view, and its updated pick list is stored in
                                // PickListDetails; a null first item changes nothing.
                                TextView cartResultCount = ProductDetailsActivity.getInstance().cartResultCount;
                                UpdatedCartItems cartItems = new UpdatedCartItems(
                                        (AppCompatActivity) getActivity(), meizResponse, cartResultCount);
                                PickListDetails.getInstance().setPickList(cartItems.getUpdatedPickList());
                            }
                        } else {
                            // Statuses other than SUCCESS and FAILURE, and replies lacking meta or
                            // status, leave the badge and the stored pick list as they were.
                            if (meizResponse != null && meizResponse.getMeta() != null && meizResponse.getMeta().getStatus() != null &&
                                    meizResponse.getMeta().getStatus().equalsIgnoreCase("FAILURE")) {
                                PickListDetails.getInstance().setPickList(null);
                                TextView cartResultCount = ProductDetailsActivity.getInstance().cartResultCount;
                                if (cartResultCount != null) {
                                    cartResultCount.setText("0");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Bundle bundle = new Bundle();
            String cartServiceUrl = "/cart/retrieve?id=undefined";
            bundle.putString("CART_SERVICE_URL", cartServiceUrl);
            // The cart task receives txtNoResultFound and a ProgressBar created here; any
            // exception while starting it is printed and swallowed.
            GetCartListAsyncTaskPost asyncTaskPost = new GetCartListAsyncTaskPost((AppCompatActivity) getActivity(),
                    bundle, listener, txtNoResultFound, new ProgressBar(getActivity()));
            asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

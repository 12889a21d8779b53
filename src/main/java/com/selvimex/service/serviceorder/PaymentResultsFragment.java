/*
 * Shows the payment history of the service entity held by MZDataController as a paged list that
 * can be refreshed by swiping. On view creation it asks Attributes for the EntityPayment search
 * definition. The listener picks the result attributes and calls retrieveProductSupport, which
 * posts a search for one page of 20 rows to OfflineSyncIntentService. The service answers through
 * ResponseReceiver, whose rows handlePaymentList merges into paymentList before displayPaymentList
 * hands them to the adapter. Scrolling to the end advances mPdiPageIndex and fetches the next
 * page, while a swipe refresh resets paging to page 1 and records the earlier page so
 * restorePageAfterFailedRefresh can return to it when the refresh yields no list.
 */
package com.selvimex.service.serviceorder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.CriteriaDefinition;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.activity.PaymentActivity;
import com.selvimex.syncengine.OfflineSyncIntentService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener so that reaching the bottom of the list can request further
 * pages; the paging state lives in the fields below.
 */
public class PaymentResultsFragment extends Fragment implements ListView.OnScrollListener{

    FrameLayout newFabFrameLayout;

    /**
     * JSON of the service entity read from MZDataController; it is parsed into serviceEntity,
     * whose code and type filter every payment search.
     */
    public String domObjJSonString;
    /**
     * Copy of the page number sent by the latest scroll-triggered request.
     */
    protected int tempPageIndex = 1;
    Typeface typeFace;
    ListView paymentHistoryListview;
    List<SearchRequestAttribute> criteriaAttribues;
    ResultAttribute[] resultAttr;
    ProgressDialog progressDialog;
    private FloatingActionButton fab;
    /**
     * 1-based page of the search; it is set to 1 on view creation and on refresh, and raised by
     * onScroll.
     */
    protected int mPdiPageIndex;
    /**
     * First visible row seen at the last end-of-list check; onScroll loads more only when the
     * first visible row has moved past it, so repeated scroll events at one position send one
     * request.
     */
    private int prevVisibleItem;
    private int firstVisibleItem;
    ServiceEntity serviceEntity;
    PaymentListAdapter adapter;
    /**
     * Rows gathered across all loaded pages; the list object may be replaced, so it is passed to
     * the adapter again on every display.
     */
    private ArrayList<HomeList> paymentList;
    /**
     * Set by a swipe refresh and cleared once the refreshed rows replace the list or the refresh
     * is rolled back.
     */
    private boolean isSwipeRefresh = false;
    /**
     * Page reached before the latest refresh, put back if that refresh delivers no list.
     */
    private int pageIndexBeforeRefresh = 1;
    private SwipeRefreshLayout swiperefresh;
    private TextView fab_icon_plus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Each new view starts paging from the first page.
        mPdiPageIndex = 1;

        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.payment_results_layout, container, false);
        setHasOptionsMenu(true);
        paymentHistoryListview = (ListView) v.findViewById(R.id.paymentHistoryListview);

        fab = (FloatingActionButton) v.findViewById(R.id.fab);

        newFabFrameLayout = (FrameLayout) v.findViewById(R.id.newFabFrameLayout);
        fab_icon_plus = (TextView) v.findViewById(R.id.fab_icon_plus);
        fab_icon_plus.setTypeface(typeFace);
        // If no domain is stored, serviceEntity is not set here; reading its code in
        // retrieveProductSupport would then throw, and that exception is caught there.
        if (MZDataController.getInstance().getServiceOrderDomain() != null) {
            domObjJSonString = MZDataController.getInstance().getServiceOrderDomain();
            serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

        }

        paymentList=new ArrayList<>();

        // Starts the load chain: the definition arrives in attributesListener, which then requests
        // the first page.
        getPaymentAttributes("EntityPayment");

        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchNewPayment();

            }
        });

        // Relies on PaymentActivity.getInstance() returning the hosting activity with its
        // back-arrow view already set; tapping it hides the keyboard and finishes that activity.
        PaymentActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommonUtilities.getInstance().hideSoftKeyboard(getActivity());
                PaymentActivity.getInstance().finish();
            }
        });

        paymentHistoryListview.setOnScrollListener(this);
        swiperefresh = (SwipeRefreshLayout)v.findViewById(R.id.swiperefresh_payments);
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner stops at once; the progress dialog shown by
                        // retrieveProductSupport marks loading instead.
                        swiperefresh.setRefreshing(false);
                        // Keeps the current page so a failed refresh can return to it, then
                        // reloads the definition and page 1; prevVisibleItem is zeroed so the next
                        // end-of-list check compares against the top.
                        pageIndexBeforeRefresh = mPdiPageIndex;
                        mPdiPageIndex = 1;
                        isSwipeRefresh = true;
                        prevVisibleItem = 0;
                        getPaymentAttributes("EntityPayment");
                    }
                }
        );
        swiperefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            return v;
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host's menu must contain mode_submit, because findItem's result is used without a
        // null check.
        menu.findItem(R.id.mode_submit).setVisible(false);
    }

    private void launchNewPayment(){
        PaymentNewFragment fragment = null;
        fragment=new PaymentNewFragment();
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        // Replaces the content_payment container with a fresh PaymentNewFragment through
        // NavigationHandler.
        navigationHandler.navigateToFragment(R.id.content_payment, this.getFragmentManager(), getFragmentManager().beginTransaction(), fragment);

    }
    /**
     * Requests the search definition for the given entity asynchronously; the result reaches
     * attributesListener, not the caller.
     */
    private void getPaymentAttributes(String entityName){
        Attributes attributes = new Attributes(attributesListener);
        Bundle bundle = new Bundle();
        bundle.putString("entityName", entityName);
        attributes.getAttributes(getActivity(), bundle);
    }
    /**
     * Receives the EntityPayment definition, picks the result attributes that shape the search,
     * then loads page mPdiPageIndex.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

            try {
                // A refresh whose definitions request fails sends no search, so paging goes back
                // to the pages already shown.
                if (mizeResponse == null || mizeResponse.getMeta() == null || !"SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getStatus())) {
                    restorePageAfterFailedRefresh();
                }
                // On success the items are serialised again and parsed as SavedSearchDetailItem[];
                // only the first item is read.
                if (mizeResponse != null && mizeResponse.getMeta() != null) {

                    if (mizeResponse.getMeta().getStatus() != null) {

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {

                                String savedSearchString = new Gson().toJson(mizeResponse.getItems());

                                if (savedSearchString != null) {

                                    SavedSearchDetailItem[] savedSearchDetailItem = null;

                                    savedSearchDetailItem = new Gson().fromJson(savedSearchString, SavedSearchDetailItem[].class);

                                    if (savedSearchDetailItem != null) {

                                        if (savedSearchDetailItem != null && savedSearchDetailItem.length > 0) {

                                            // Result attributes come from the first source
                                            // present: a resultDefn JSON string inside
                                            // searchEntityDefn, else the item's own
                                            // resultAttributes array, else the item's resultDefn
                                            // string. Each path then loads the current page.
                                            SearchEntityDefn searchEntityDefn = savedSearchDetailItem[0].getSearchEntityDefn();
                                            if (searchEntityDefn != null) {

                                                if (searchEntityDefn.getCriteriaDefn() != null) {

                                                    // The criteria attributes are stored in
                                                    // criteriaAttribues, while the search request builds
                                                    // its own filter from serviceEntity.
                                                    CriteriaDefinition criteriaDefinition = new Gson().fromJson(searchEntityDefn.getCriteriaDefn(), CriteriaDefinition.class);

                                                    criteriaAttribues = criteriaDefinition.getAttributes();

                                                }

                                                // When searchEntityDefn exists but has no
                                                // resultDefn, or one without attributes, no search
                                                // is sent and the other two sources are not tried.
                                                if (searchEntityDefn.getResultDefn() != null) {

                                                    ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);

                                                    if (resultDefinition != null) {

                                                        if (resultDefinition != null && resultDefinition.getAttributes() != null) {
                                                            resultAttr = resultDefinition.getAttributes();

                                                            retrieveProductSupport("", mPdiPageIndex);

                                                        }

                                                    }

                                                }

                                            } else {
                                                if (savedSearchDetailItem[0].getResultAttributes() != null && savedSearchDetailItem[0].getResultAttributes().length > 0) {

                                                    resultAttr = savedSearchDetailItem[0].getResultAttributes();
                                                    if (savedSearchDetailItem[0].getFacetAttrs() != null) {
                                                        savedSearchDetailItem[0].getFacetAttrs().size();

                                                    }

                                                    retrieveProductSupport("", mPdiPageIndex);

                                                } else {
                                                    if (savedSearchDetailItem[0].getResultDefn() != null) {

                                                        ResultDefinition resultDefinition = new Gson().fromJson(savedSearchDetailItem[0].getResultDefn(), ResultDefinition.class);

                                                        if (resultDefinition != null) {

                                                            resultAttr = resultDefinition.getAttributes();
                                                            retrieveProductSupport("", mPdiPageIndex);
                                                        }

                                                    }

                                                }
                                            }

                                        }

                                    }

                                }

                            }

                        } else {

                            // For a failure status, paging was already restored above; here the
                            // app messages are shown in a dialog.
                            handleServiceFailure(mizeResponse.getMeta());

                        }

                    }

                }
            } catch (Exception e) {
                // Any exception, such as malformed definition JSON, is printed and paging is
                // rolled back as for a failed response.
                e.printStackTrace();
                restorePageAfterFailedRefresh();
            }

        }
    };

    /**
     * Joins each app message's short description, each followed by a newline, into one dialog
     * body; messages "A" and "B" give "A\nB\n". Nothing is shown when the meta or its message list
     * is null or empty.
     */
    private void handleServiceFailure(ResponseMeta responseMeta) {
        if (responseMeta != null) {

            if (responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
                String infoString="";
                for(int i=0;i<responseMeta.getAppMessages().size();i++)
                {
                    infoString+=responseMeta.getAppMessages().get(i).getShortDesc()+"\n";
                }
                    CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", infoString, "Ok");

            }

        }

    }

    /**
     * Builds and posts one page of the payment search. The body filters on master_EntityCode and
     * master_EntityType equal to serviceEntity's values, lists the chosen result attributes and
     * asks for page tempPageIndex with size 20, e.g.
     * {"entityName":"EntityPayment","pageIndex":2,"pageSize":20,...}. It runs only when the first
     * argument is non-null, and every call here passes a literal.
     */
    private void retrieveProductSupport(String string, int tempPageIndex) {

        if (string != null) {
            try {
                JSONObject searchObject = new JSONObject();
                JSONArray attributeArray = new JSONArray();
                JSONObject attribute = new JSONObject();

                attribute.put("name", "master_EntityCode");
                attribute.put("condition", "EQ");
                attribute.put("value", serviceEntity.getEntityCode());
                attributeArray.put(attribute);

                JSONObject attribute2 = new JSONObject();
                attribute2.put("name", "master_EntityType");
                attribute2.put("condition", "EQ");
                attribute2.put("value", serviceEntity.getEntityType());
                attributeArray.put(attribute2);

                JSONObject resultDefinition = new JSONObject();
                JSONArray resultAttribute = new JSONArray();

                try {
                    // A null resultAttr gives an empty attributes array; a JSON failure partway
                    // through keeps the attributes added before it.
                    if (resultAttr != null) {
                        for (int i = 0; i < resultAttr.length; i++) {
                            JSONObject resultAttributeObj = new JSONObject();

                            resultAttributeObj.put("name", resultAttr[i].getName());
                            resultAttributeObj.put("type", resultAttr[i].getType());
                            resultAttributeObj.put("label", resultAttr[i].getLabel());
                            resultAttributeObj.put("hidden", resultAttr[i].getHidden());
                            resultAttributeObj.put("alignment", resultAttr[i].getAlignment());
                            resultAttribute.put(resultAttributeObj);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                resultDefinition.put("attributes", resultAttribute);

                searchObject.put("entityName", "EntityPayment");
                searchObject.put("pageIndex", tempPageIndex);
                searchObject.put("pageSize", 20);
                searchObject.put("attributes", attributeArray);
                searchObject.put("resultDefn", resultDefinition);

                // One dialog is reused for every request, and ResponseReceiver dismisses it when
                // the answer arrives.
                if (progressDialog == null)
                    progressDialog = new ProgressDialog(getActivity());
                // The localised loading text is preferred; the string resource is used only when
                // none is available.
                String localString = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                if (localString == null) {
                    progressDialog.setMessage(getString(R.string.msg_loading));
                } else {
                    progressDialog.setMessage(localString);
                }
                progressDialog.show();
                // The service replies through this receiver, so the list changes only once
                // onReceiveResult runs, not when this method returns.
                PaymentResultsFragment.ResponseReceiver resultReceiver = new PaymentResultsFragment.ResponseReceiver(new Handler());
                Intent intent = new Intent(getActivity(), OfflineSyncIntentService.class);

                Bundle extras = new Bundle();

                extras.putString("URL", "/generic/searchResults");
                extras.putString("ServiceRequestType","POST");
                extras.putString("postString", searchObject.toString());
                extras.putBoolean("save_to_realm", false);
                extras.putString("pageIndex", "0");
                extras.putString("pageSize", "20");
                extras.putParcelable("intent_service_listener", resultReceiver);
                intent.putExtras(extras);

                getActivity().startService(intent);

            } catch (Exception e) {
                e.printStackTrace();
                restorePageAfterFailedRefresh();
            }
        }

    }

    /**
     * Receives the service's reply for one search page and passes the successful rows to
     * handlePaymentList.
     */
    @SuppressLint("ParcelCreator")
    class ResponseReceiver extends ResultReceiver {

        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         *
         * @param handler
         */
        public ResponseReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            super.onReceiveResult(resultCode, resultData);
            // The dialog is dismissed before any parsing, so it closes even on an empty or failed
            // reply.
            progressDialog.dismiss();
            if (resultData != null) {
                String savedSearchListString = resultData.getString("intent_service_result");

                if (savedSearchListString != null) {
                    Gson gsonSavedSearchList = new Gson();

                    // The reply is a MizeResponse JSON string under "intent_service_result"; its
                    // items are serialised again so handlePaymentList can parse them as
                    // HomeList[].
                    MizeResponse mizeResponse = gsonSavedSearchList.fromJson(savedSearchListString, MizeResponse.class);

                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        if (mizeResponse.getMeta().getStatus() != null) {

                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String paynmentListItems = gsonSavedSearchList.toJson(mizeResponse.getItems());
                                    System.out.println("Alex: payment service call success:" + paynmentListItems);
                                    handlePaymentList(paynmentListItems);
                                }
                            } else {
                                showErrorDialog(mizeResponse.getMeta());
                            }
                        }
                    }


                }
            }
            // Runs after every reply. After a successful list, handlePaymentList has already
            // cleared isSwipeRefresh, so only a refresh that produced no list is rolled back here.
            restorePageAfterFailedRefresh();
        }


    }

    /**
     * Undoes a refresh's reset of the page counter: if a refresh is pending, the flag is cleared
     * and mPdiPageIndex returns to the saved page, so scrolling continues after the pages still on
     * screen. With no refresh pending it does nothing.
     */
    private void restorePageAfterFailedRefresh() {
        if (isSwipeRefresh) {
            isSwipeRefresh = false;
            mPdiPageIndex = pageIndexBeforeRefresh;
        }
    }

    /**
     * Joins messages the same way as handleServiceFailure, but takes the title and button text
     * from string resources.
     */
    private void showErrorDialog(ResponseMeta meta) {

        try {
            if (meta != null) {

                if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                    String infoString = "";
                    for (int i = 0; i < meta.getAppMessages().size(); i++) {
                        infoString += meta.getAppMessages().get(i).getShortDesc() + "\n";
                    }
                    CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), infoString, getActivity().getString(R.string.ok));

                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Merges one page of rows into paymentList. A pending refresh, or a page-1 result arriving
     * while rows are held, starts a new list; other pages are appended. With 20 rows held, page
     * 2's 20 rows give 40, while a refresh delivering page 1 leaves only its own rows. An empty
     * page adds nothing but still redisplays.
     */
    private void handlePaymentList(String paynmentListItems) {
        HomeList[] homePayments = null;
        homePayments = new Gson().fromJson(paynmentListItems, HomeList[].class);

        if (isSwipeRefresh) {
            if (paymentList != null) {

                isSwipeRefresh = false;
                paymentList.clear();
                paymentList = new ArrayList<HomeList>();
            }
        }
        if (paymentList == null) {
            paymentList = new ArrayList<HomeList>();
        }
        if (paymentList.size() >= 1 && mPdiPageIndex == 1) {
            this.paymentList = new ArrayList<HomeList>();

        }
        if (homePayments != null && homePayments.length > 0) {
            for (int i = 0; i < homePayments.length; i++)
                paymentList.add(homePayments[i]);
        }

        displayPaymentList(paymentList);
    }

    /**
     * The adapter is created on the first display; after that the same adapter receives the
     * current list, which matters because handlePaymentList may have replaced the list object.
     */
    private void displayPaymentList(ArrayList<HomeList> paymentList) {

        if (paymentHistoryListview.getAdapter() == null) {
            adapter = new PaymentListAdapter((AppCompatActivity) getActivity(), paymentList);
            paymentHistoryListview.setAdapter(adapter);

        } else {
            if (adapter != null) {
                adapter.updateData(paymentList);
                adapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // True once the last row is on screen.
        boolean lastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
        // Number of full pages shown so far, at 20 rows per page.
        int totalPage=totalItemCount/20;

        // Only a downward move at the end of a non-empty list loads more. With 20 rows on page 1,
        // totalPage is 1 and page 2 is requested; if page 2 brings 15 rows, 35/20 is 1, the index
        // 2 exceeds it and loading stops. A full last page leads to one more request, and an empty
        // answer to it ends loading.
        if (lastItem && totalItemCount > 0) {
            if (prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem) {
                    if(mPdiPageIndex<=totalPage)
                    {
                        mPdiPageIndex++;
                        tempPageIndex = mPdiPageIndex;
                        retrieveProductSupport("", tempPageIndex);
                    }

                }
                // Records this position even when no page is requested, so the next request needs
                // a further scroll down.
                prevVisibleItem = firstVisibleItem;
            }

        }

    }


}

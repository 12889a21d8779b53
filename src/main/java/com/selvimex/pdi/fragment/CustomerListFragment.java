/*
 * Shows the customers matching a search request that arrives as JSON in the fragment arguments.
 * onCreateView first asks for the search attributes. When they come back, the receiver merges the
 * first item's result attributes into the request and posts the customer search. Each customer
 * result is appended to a shared static list, which is re-bound to the ListView, and scrolling to
 * the bottom requests further pages of 20. A tapped row, or -1 after a failed search, is handed
 * back to the inspection form before leaving with a back press.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.CustomerListAdapter;
import com.selvimex.pdi.web.CustomersListAsyncTaskPost;
import com.selvimex.pdi.web.SearchAttributesAsyncTaskPost;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list of customers for the search request passed in the arguments
 */

public class CustomerListFragment extends Fragment implements
        AbsListView.OnScrollListener {
    private MizeUtil.NavigateToTabFragmentListener mCallback = null;
    public ArrayList<HomeList> mPdiList = null;
    /**
     * Static, so every instance shares it. onCreateView replaces it with an empty list, and each
     * result page is appended to it.
     */
    public static ArrayList<HomeList> mCustomersList;
    protected ListView list_pdi;
    protected CustomerListAdapter adapter;
    /**
     * OnScollListener and previous scroll item
     */
    int prevVisibleItem = 0;
    /**
     * Page Index for indicating current Page
     */
    protected int mPdiPageIndex = 1;
    /**
     * The row selected after each rebind; it keeps its previous value, 0 at first, until the list
     * holds at least 20 customers.
     */
    protected int mFocusedIndex = 0;

    private String loggerTag = this.getClass().getName();
    /**
     * Parsed from the arguments in onCreateView and reused for every customer request;
     * getCustomerList and onScroll change it before serializing it.
     */
    protected SearchRequest searchRequest;

    @Override
    public void onResume() {
        // The options menu is invalidated so the hidden new action takes effect. The receiver is
        // registered after super.onResume and removed again in onPause.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();
        super.onResume();
        registerBR();
    }

    /**
     * The server's result attributes are inserted one by one at index i, ahead of the attributes
     * already in the request. Each entry carries the name, type, label, hidden flag and alignment.
     * If resultDefn is null, no attributes are added and the request is sent without a result
     * definition.
     */
    protected void getCustomerList(ResultAttribute[] attributes) {
        List<SearchResponseAttribute> attributeList = null;
        SearchMeta resultDefn = searchRequest.getResultDefn();
        if (resultDefn != null) {
            attributeList = resultDefn.getAttributes();
        }
        if (attributes != null && attributeList != null) {
            for (int i = 0; i < attributes.length; i++) {
                SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
                searchResponseAttribute.setName(attributes[i].getName());
                searchResponseAttribute.setType(attributes[i].getType());
                searchResponseAttribute.setLabel(attributes[i].getLabel());
                searchResponseAttribute.setHidden(attributes[i].getHidden());
                searchResponseAttribute.setAlignment(attributes[i].getAlignment());
                // Inserting at i keeps the server order ahead of the existing entries: existing
                // [X] with server attributes [A, B] becomes [A, B, X].
                attributeList.add(i, searchResponseAttribute);
            }
        }
        searchRequest.setResultDefn(resultDefn);

        // The whole request, including the merged result definition, is serialized with Gson as
        // the body of the customer search.
        new CustomersListAsyncTaskPost(MainActivity.getInstance(),
                new Gson().toJson(searchRequest)).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBR();
    }

    /**
     * Registers to receive messages.
     */
    private void registerBR() {
        // The same receiver is registered under two filters; the single unregisterReceiver call in
        // unregisterBR removes both registrations.
        ContextCompat.registerReceiver(MainActivity.getInstance(), receiver,
                new IntentFilter("com.selvimex.pdi.get_search_atributes_return_intent"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(MainActivity.getInstance(), receiver,
                new IntentFilter("com.selvimex.pdi.get_customers_return_intent"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregisters receiver.
     */
    private void unregisterBR() {
        try {
            // An exception, such as when the receiver is not registered, is printed instead of
            // thrown.
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receiver for broadcasts.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles two actions: customer results, and the search attributes that must arrive
            // before the first customer request is sent.
            if (intent
                    .getAction()
                    .equals("com.selvimex.pdi.get_customers_return_intent")) {
                boolean isSuccess = intent.getBooleanExtra(
                        "com.selvimex.pdi.get_customers_success_value", false);
                String returnvalue = intent
                        .getStringExtra("com.selvimex.pdi.get_customers_return_object");
                if (isSuccess) {
                    try {
                        HomeList[] list = new Gson().fromJson(returnvalue,
                                HomeList[].class);
                        // Each returned customer is appended, so pages accumulate, and an empty
                        // page still rebuilds the list. A parse failure shows the network error
                        // and skips the redraw.
                        if (list != null && list.length > 0) {
                            for (int i = 0; i < list.length; i++) {
                                mCustomersList.add(list[i]);
                            }
                        }
                    } catch (Exception e) {
                        MizeUtil.displayNetworkError(MainActivity
                                .getInstance());
                        return;
                    }
                    displayPDIList();

                } else {
                    // Without any app message the generic network error is shown; otherwise the
                    // first message's short description is shown. Either way -1 goes back to the
                    // inspection form and the fragment closes.
                    Meta meta = new Gson().fromJson(returnvalue, Meta.class);
                    if (meta == null || meta.getAppMessages() == null || meta.getAppMessages().size() <= 0) {
                        MizeUtil.displayNetworkError(MainActivity.getInstance());

                    } else {
                        MizeUtil.showDialog(MainActivity.getInstance(), meta
                                .getAppMessages().get(0).getShortDesc());
                    }
                    goToInspectionForm(-1);
                }
            } else if (intent
                    .getAction()
                    .equals("com.selvimex.pdi.get_search_atributes_return_intent")) {
                boolean isSuccess = intent.getBooleanExtra(
                        "com.selvimex.pdi.get_search_atributes_success_value", false);
                String returnvalue = intent
                        .getStringExtra("com.selvimex.pdi.get_search_atributes_return_object");
                if (isSuccess) {
                    try {
                        SavedSearchDetailItem[] list = new Gson().fromJson(returnvalue,
                                SavedSearchDetailItem[].class);
                        // Only the first item's entity definition is used. An empty array or a
                        // missing definition throws here and is ignored, so no customer search is
                        // sent and the list stays empty.
                        SearchEntityDefn searchEntityDefn = list[0].getSearchEntityDefn();
                        getCustomerList(searchEntityDefn.getResultAttributes());
                    } catch (Exception e) {
                        // failures while loading the search attributes are ignored
                    }
                } else {
                    // A failed attribute lookup never requests customers. The NO_RESULTS_FOUND_001
                    // code is only logged, and other messages pass without any output.
                    Meta meta = new Gson().fromJson(returnvalue, Meta.class);
                    if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                        if (meta.getAppMessages().get(0).getCode() != null
                                && meta.getAppMessages().get(0).getCode().equals(
                                "NO_RESULTS_FOUND_001")) {
                            Log.i(loggerTag, "No Search Attributes");
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The listener is taken from the MainActivity instance rather than from the activity
            // argument; a failed cast is rethrown naming the passed activity.
            mCallback = (MizeUtil.NavigateToTabFragmentListener) MainActivity
                    .getMainActivityInstance();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NavigateToListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.pdi_tab, container, false);
        setHasOptionsMenu(true);
        // A fresh list for each new view, so results from an earlier visit are dropped.
        mCustomersList = new ArrayList<HomeList>();

        list_pdi = (ListView) rootView.findViewById(R.id.lv_pdi);
        list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos,
                                    long id) {
                goToInspectionForm(pos);
            }
        });
        list_pdi.setOnScrollListener(this);

        // The arguments must hold the search request JSON under this key. Only the BusinessEntity
        // attribute lookup starts here; the customer search starts once the receiver gets that
        // result.
        String searchRequestStr = getArguments().getString("com.selvimex.pdi.get_customers_return_object");
        searchRequest = new Gson().fromJson(searchRequestStr, SearchRequest.class);
        new SearchAttributesAsyncTaskPost(MainActivity.getInstance(),
                "BusinessEntity").executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

        return rootView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // A page is requested when the last row is visible, the first visible row has moved
        // forward, and mPdiPageIndex is at most totalItemCount / 20. With 20 rows, size is 1, so
        // page 2 is requested and the index becomes 2. If page 2 brings 15 rows, 35 / 20 is 1 and
        // loading stops; a full page (40 rows) allows page 3.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int size = totalItemCount / 20;
        if (loadMore && totalItemCount > 0) {
            if (prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem) {
                    if (mPdiPageIndex <= size) {
                        System.out.println("Loading..." + mPdiPageIndex);
                        // The index is raised before the request goes out, so scroll events
                        // arriving before the reply see a larger index and do not ask for the same
                        // page again.
                        mPdiPageIndex++;
                        searchRequest.setPageIndex(mPdiPageIndex);
                        // Follow-up pages always ask for 20 rows; the first page's size is
                        // whatever the request in the arguments carried.
                        searchRequest.setPageSize(20);
                        String requestString = new Gson().toJson(searchRequest);
                        new CustomersListAsyncTaskPost(MainActivity.getInstance(), requestString).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

                    }
                }
                // Updated on any change of the first visible row, backward scrolls included, so
                // only forward movement triggers loading.
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * Display customer list to List-View Using Custom Adapter
     */
    private void displayPDIList() {
        try {
            // The adapter is rebuilt over the whole accumulated list on every customer result.
            adapter = new CustomerListAdapter(MainActivity.getInstance(),
                    mCustomersList);
            list_pdi.setAdapter(adapter);
            // With 20 or more rows the selection moves to size - 20; for example, row 20 of 40 is
            // the start of the latest full page.
            if (mCustomersList.size() >= 20) {
                mFocusedIndex = mCustomersList.size() - 20;
            }
            list_pdi.setSelection(mFocusedIndex);
            list_pdi.setDivider(null);
            list_pdi.setDividerHeight(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * <p>
     * Go back to the Inspection Form and pass the selected customer index
     * </p>
     *
     * @param atIndex
     */
    protected void goToInspectionForm(int atIndex) {
        // With a target fragment set, the index travels back as a request code: this fragment
        // clears its own target and becomes the inspection form's target with atIndex as the code.
        // Without one, the index goes into the inspection form's static field. Either way the back
        // press closes this fragment.
        Fragment mNewInspectionFormFragment = getTargetFragment();
        if (mNewInspectionFormFragment != null) {
            setTargetFragment(null, getTargetRequestCode()); // keeps the request code the caller reads
            mNewInspectionFormFragment.setTargetFragment(this, atIndex);
        } else
            NewInspectionFormFragment.mSelectedCustomerIndex = atIndex;

        MainActivity.getInstance().onBackPressed();
    }

}

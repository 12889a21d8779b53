/*
 * Lets the user pick a customer reference from a paged list and hands the chosen row index back to
 * the screen that opened it. onCreateView reads a search request from the arguments and asks for
 * search attributes. The receiver is registered only between onResume and onPause. It merges the
 * returned result attributes into the request and posts it, then appends each reply page to the
 * shared static list and redraws. Scrolling to the end posts the next page with the same request.
 * A tap, and most error replies, return through goToInspectionForm, which then runs the activity's
 * back handling.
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
import com.google.gson.JsonSyntaxException;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.CustomerRefAdapter;
import com.selvimex.pdi.web.CustomerRefListAsyncTaskPost;
import com.selvimex.pdi.web.SearchAttributesAsyncTaskPost;

import java.util.ArrayList;
import java.util.List;

public class CustomerRefFragment extends Fragment implements AbsListView.OnScrollListener {

    private MizeUtil.NavigateToTabFragmentListener mCallback = null;

    public ArrayList<HomeList> mPdiList = null;
    protected CustomerRefAdapter adapter;

    /**
     * mPdiPageIndex starts at 1 and is raised before each further page is posted. mFocusedIndex is
     * the row selected after a redraw.
     */
    protected int mPdiPageIndex = 1, mFocusedIndex = 0;
    private ListView list_pdi;
    /**
     * First visible row at the last end-of-list scroll event; starts at 0 and lets onScroll post
     * only after the list has moved down.
     */
    int prevVisibleItem;

    /**
     * Parsed once from the arguments; getCustomerRef and onScroll edit this same object in place
     * and post it as JSON, so attribute and page changes carry over into later requests.
     */
    private SearchRequest searchRequest;

    private String loggerTag = getClass().getName();

    /**
     * Static, so it is shared by every instance and outlives the view; onCreateView replaces it
     * with an empty list and the receiver appends each page to it.
     */
    public static ArrayList<HomeList> mCustomerRefList;

    @Override
    public void onResume() {
        // The flag is cleared before the menu is invalidated, so the rebuilt options menu sees it
        // as false.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();
        super.onResume();
        // The receiver listens only while resumed, so a reply broadcast while this fragment is
        // paused is not handled here.
        registerBR();
    }

    /**
     * Handles two replies: search attributes, which lead to the list request, and customer-ref
     * pages, which fill the list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.selvimex.pdi.get_customer_ref_return_intent")) {
                boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_customer_ref_success_value", false);
                String jsonObject = intent.getStringExtra("com.selvimex.pdi.get_customer_ref_return_object");

                if (success) {
                    try {
                        Gson gson = new Gson();
                        // Each reply is one page of rows; a null or empty array leaves the list
                        // unchanged but still redraws it.
                        HomeList[] obj = gson.fromJson(jsonObject, HomeList[].class);

                        if (obj != null && obj.length > 0) {

                            for (int index = 0; index < obj.length; index++)
                                mCustomerRefList.add(obj[index]);
                        }

                    } catch (Exception ex) {
                        // A page that fails to parse shows a network error and returns without
                        // redrawing or leaving the screen.
                        MizeUtil.displayNetworkError(MainActivity.getInstance());
                        return;
                    }
                    displayPDIList();
                } else {


                    Gson gson = new Gson();
                    Meta meta = null;
                    // If the error body is not valid Meta JSON, meta stays null and the generic
                    // network error is shown instead.
                    try {
                        meta = gson.fromJson(jsonObject, Meta.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (meta != null && meta.getAppMessages() != null
                            && meta.getAppMessages().size() > 0) {
                        MizeUtil.showDialog(MainActivity.getInstance(),
                                meta.getAppMessages().get(0).getShortDesc());
                    } else {
                        MizeUtil.displayNetworkError(MainActivity.getInstance());
                    }
                    // After the message the screen is left with index -1, which tells the caller
                    // nothing was chosen.
                    goToInspectionForm(-1);
                }
            } else if (intent.getAction().equals("com.selvimex.pdi.get_search_atributes_return_intent")) {

                boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_search_atributes_success_value", false);
                String jsonObject = intent.getStringExtra("com.selvimex.pdi.get_search_atributes_return_object");

                if (success) {
                    try {
                        Gson gson = new Gson();
                        SavedSearchDetailItem[] objResponse = gson.fromJson(jsonObject, SavedSearchDetailItem[].class);
                        // Takes only the first item; an empty array throws here and the catch
                        // below reports the error and leaves the screen.
                        SavedSearchDetailItem obj = objResponse[0];
                        SearchEntityDefn defn = obj.getSearchEntityDefn();

                        // The definition's result attributes are put ahead of those already in the
                        // request, and the list request is then posted.
                        getCustomerRef(defn.getResultAttributes());

                    } catch (Exception ex) {
                        MizeUtil.displayNetworkError(MainActivity.getInstance());
                        goToInspectionForm(-1);
                    }
                } else {
                    Gson gson = new Gson();
                    Meta meta = null;
                    try {
                        meta = gson.fromJson(jsonObject, Meta.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (meta != null && meta.getAppMessages() != null
                            && meta.getAppMessages().size() > 0) {
                        // Only a NO_RESULTS_FOUND_001 code is logged; every other failure of this
                        // step is shown and leaves the screen with index -1.
                        if (meta.getAppMessages().get(0).getCode() != null && meta.getAppMessages().get(0).getCode().equals("NO_RESULTS_FOUND_001")) {
                            Log.i(loggerTag, "No Search Attributes");
                            return;
                        }
                        MizeUtil.showDialog(MainActivity.getInstance(),
                                meta.getAppMessages().get(0).getShortDesc());
                    } else {
                        MizeUtil.displayNetworkError(MainActivity.getInstance());
                    }
                    goToInspectionForm(-1);
                }
            }
        }
    };

    
    /**
     * Builds one SearchResponseAttribute per result attribute and inserts it at its own index, so
     * the new ones precede the existing ones in their given order: existing [a, b] with results
     * [x, y] give [x, y, a, b]. The list is edited in place inside the request's result
     * definition, then the whole request is serialized and posted, and its reply comes back as the
     * customer-ref broadcast.
     */
    protected void getCustomerRef(ResultAttribute[] resultAttributes) {
        List<SearchResponseAttribute> attributes = null;
        SearchMeta defnSearch = searchRequest.getResultDefn();
        if (defnSearch != null) {
            attributes = defnSearch.getAttributes();
        }

        // A null array leaves the attributes unchanged, but the request is still posted.
        if (resultAttributes != null) {
            for (int index = 0; index < resultAttributes.length; index++) {
                SearchResponseAttribute obj = new SearchResponseAttribute();
                obj.setName(resultAttributes[index].getName());
                obj.setType(resultAttributes[index].getType());
                obj.setLabel(resultAttributes[index].getLabel());
                obj.setHidden(resultAttributes[index].getHidden());
                obj.setAlignment(resultAttributes[index].getAlignment());

                attributes.add(index, obj);
            }

        }

        defnSearch.setAttributes(attributes);
        searchRequest.setResultDefn(defnSearch);

        CustomerRefListAsyncTaskPost mClock = new CustomerRefListAsyncTaskPost(MainActivity.getInstance(), new Gson().toJson(searchRequest));
        // The thread pool executor lets this task run alongside others instead of queuing on
        // AsyncTask's serial default.
        mClock.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerBR in onResume, so the receiver is registered only while the fragment
        // is resumed.
        unregisterBR();
    }

    private void registerBR() {
        // One receiver is registered once per action, not exported, so broadcasts from other apps
        // don't reach it; a single unregisterReceiver call removes both registrations.
        ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, new IntentFilter("com.selvimex.pdi.get_search_atributes_return_intent"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, new IntentFilter("com.selvimex.pdi.get_customer_ref_return_intent"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterBR() {
        try {
            // unregisterReceiver throws when the receiver is not registered; that exception is
            // printed and ignored.
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The listener comes from the main activity instance, not the activity passed in; a
            // failed cast is rethrown with a message.
            mCallback = (MizeUtil.NavigateToTabFragmentListener) MainActivity.getMainActivityInstance();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NavigateToListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View fragment = inflater.inflate(R.layout.pdi_tab, container, false);
        setHasOptionsMenu(true);

        // Each new view starts from an empty shared list, dropping rows kept from an earlier view.
        mCustomerRefList = new ArrayList<HomeList>();

        list_pdi = (ListView) fragment.findViewById(R.id.lv_pdi);
        list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped row position is passed back as the selected index.
                goToInspectionForm(position);
            }
        });
        list_pdi.setOnScrollListener(this);

        String jsonRequest = getArguments().getString("com.selvimex.pdi.get_customer_ref_return_object");
        // getArguments must hold the request JSON under this key; the parsed request is reused for
        // every later post.
        searchRequest = new Gson().fromJson(jsonRequest, SearchRequest.class);

        SearchAttributesAsyncTaskPost mClock = new SearchAttributesAsyncTaskPost(MainActivity.getInstance(), "RelationalBusinessEntity");
        // Only the attribute lookup is started here; the list itself is requested after its reply
        // arrives in the receiver.
        mClock.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        return fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // loadMore is true once the last visible row is the last row. pageCount counts full pages
        // of 20 already loaded. Example: 40 rows with mPdiPageIndex 2 give pageCount 2, so page 3
        // is posted; if it returns 15 rows, 55 rows still give pageCount 2 against index 3, and
        // loading stops.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

        int pageCount = totalItemCount / 20;

        if (loadMore && totalItemCount > 0) {
            // Events with an unchanged first row are skipped, so staying at the same end position
            // does not post the page again.
            if (prevVisibleItem != firstVisibleItem) {

                if (prevVisibleItem < firstVisibleItem && mPdiPageIndex <= pageCount) {

                    System.out.println("Loading..." + mPdiPageIndex);
                    mPdiPageIndex++;
                    searchRequest.setPageIndex((long) mPdiPageIndex);
                    // The page size matches the divisor of 20 in pageCount.
                    searchRequest.setPageSize(20);

                    String serviceRequest = new Gson().toJson(searchRequest);

                    CustomerRefListAsyncTaskPost mClock = new CustomerRefListAsyncTaskPost(MainActivity.getInstance(), serviceRequest);
                    mClock.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
                // Updated even when nothing is posted, so an upward scroll resets the reference
                // for the next downward one.
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * Rebuilds the adapter over the whole shared list after each page and then selects a row: with
     * 45 rows the selection is 25. Below 20 rows mFocusedIndex keeps its previous value.
     * Exceptions are printed and the list is left as it was.
     */
    private void displayPDIList() {
        try {
            adapter = new CustomerRefAdapter(MainActivity.getInstance(),
                    mCustomerRefList);
            list_pdi.setAdapter(adapter);

            if (mCustomerRefList.size() >= 20) { // 20 records per page
                mFocusedIndex = mCustomerRefList.size() - 20; // show last 20 records
            }
            list_pdi.setSelection(mFocusedIndex);


            //Remove divider
            list_pdi.setDivider(null);
            list_pdi.setDividerHeight(0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With a target fragment, this fragment's own target is cleared and the caller's target is set
     * back to this fragment with the index as request code, so the caller can read it from
     * getTargetRequestCode. Without one, the index goes into a static field of
     * NewInspectionFormFragment. Either way the activity's back handling then runs, and -1 means
     * no selection.
     */
    private void goToInspectionForm(int index) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            setTargetFragment(null, getTargetRequestCode()); // keeps the request code the caller reads
            targetFragment.setTargetFragment(this, index);
        } else {
            NewInspectionFormFragment.mSelectedCustomerRefIndex = index;
        }

        MainActivity.getInstance().onBackPressed();
    }
}

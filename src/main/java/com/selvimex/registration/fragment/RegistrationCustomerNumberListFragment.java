/*
 * Shows customer-number search results as a list paged twenty rows at a time, starting from a
 * SearchRequest passed as JSON in the CUSTOMER_NO_VALUES argument. The raw JSON is posted once for
 * the first page, and a parsed copy is kept so onScroll can resend it with a higher page index
 * when the user reaches the end. Each successful response is appended to the static
 * mCustomerNoList on RegistrationNewCustomerInfoFragment, and the adapter is rebuilt over it. A
 * tap stores the row position in that fragment's static selection index and navigates to a new
 * instance of it.
 */
package com.selvimex.registration.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationCustomerNumberListAdapter;
import com.selvimex.registration.asynctaskpost.CustomerNumberAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;

public class RegistrationCustomerNumberListFragment extends Fragment implements AsyncTaskListener,AbsListView.OnScrollListener{
    private ListView list_customerNo;
    /**
     * Search request JSON taken from the arguments; getCustomerNo posts it unchanged for the first
     * page.
     */
    protected String json;
    /**
     * Parsed copy of json whose page index and size onScroll overwrites for each later page.
     */
    private SearchRequest searchRequest;
    /**
     * mPageIndex is the one-based page last requested. mFocusedIndex is the row selected after
     * each refresh.
     */
    protected int mPageIndex = 1, mFocusedIndex = 0;
    protected RegistrationCustomerNumberListAdapter adapter;
    /**
     * First visible row at the last end-of-list event, so pages load only on forward scrolling and
     * not on repeated callbacks at the same spot.
     */
    int prevVisibleItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.registration_search_list, container, false);
        list_customerNo = (ListView) v.findViewById(R.id.listViewRegistration);
        list_customerNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToNewRegistration(position,v);
            }
        });
        list_customerNo.setOnScrollListener(this);
        // If the argument is absent, json and searchRequest are both null and getCustomerNo sends
        // no request.
        json = getArguments().getString("CUSTOMER_NO_VALUES");
        Gson gson = new Gson();
        searchRequest = gson.fromJson(json, SearchRequest.class);
        getCustomerNo();
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskInProgress(int i) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {

        Log.d(String.valueOf(RegistrationCustomerNumberListFragment.class), " status:" +mizeResponse.getMeta().getStatus());
        // Items are turned back into a JSON string so the success handler can parse them as
        // HomeList[].
        String strResponse = new Gson().toJson(mizeResponse.getItems());
        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            handleCustomerNoSuccess(strResponse);
        } else {
            handleCustomerNoFailure(strResponse);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // true once the end of the list is visible
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

        int pageCount = totalItemCount / 20;

        if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {

            if(prevVisibleItem < firstVisibleItem){

                // Loads another page only while all pages so far were full. With 40 rows,
                // pageCount is 2, so page index 2 passes and page 3 is requested. With 35 rows,
                // pageCount is 1 and paging stops.
                if (mPageIndex <= pageCount){
                    System.out.println("Loading..." + (mPageIndex));
                    ++mPageIndex;

                    // Each later page reuses the parsed request, with only the page index and a
                    // size of 20 changed.
                    searchRequest.setPageIndex((long) mPageIndex);
                    searchRequest.setPageSize(20);
                    Gson gson = new Gson();
                    String json = gson.toJson(searchRequest);

                    Bundle args = new Bundle();
                    args.putString("JSON_STRING", json);
                    CustomerNumberAsyncTaskPost asyncTaskPost = new CustomerNumberAsyncTaskPost((AppCompatActivity) getActivity(), args, RegistrationCustomerNumberListFragment.this);
                    asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
                }
            }

            prevVisibleItem = firstVisibleItem;
        }
    }

    /**
     * A parse failure is printed, and the list is still redrawn with the rows it already held.
     */
    private void handleCustomerNoSuccess(String strResponse) {
        try {
            Gson gson = new Gson();
            HomeList[] homeListData = gson.fromJson(strResponse, HomeList[].class);

            if (homeListData != null && homeListData.length > 0) {
                for (int i = 0; i < homeListData.length; i++) {
                    RegistrationNewCustomerInfoFragment.mCustomerNoList.add(homeListData[i]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        displayCustomerNoList();
    }

   /**
    * Rebuilds the adapter over the whole shared list after every page. With 40 rows loaded,
    * mFocusedIndex becomes 20, the first row of the newest full page. Below 20 rows, it keeps its
    * last value, which starts at 0.
    */
   protected void displayCustomerNoList() {
        try {
            adapter = new RegistrationCustomerNumberListAdapter((AppCompatActivity) getActivity(), RegistrationNewCustomerInfoFragment.mCustomerNoList);
            list_customerNo.setAdapter(adapter);

            if (RegistrationNewCustomerInfoFragment.mCustomerNoList.size() >= 20) {
                mFocusedIndex = RegistrationNewCustomerInfoFragment.mCustomerNoList.size() - 20;
            }
            list_customerNo.setSelection(mFocusedIndex);
            list_customerNo.setDivider(null);
            list_customerNo.setDividerHeight(0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    private void handleCustomerNoFailure(String strResponse) {

    }

    /**
     * Stores the tapped position in the static mSelectedCustomerNoIndex, then navigates to a new
     * RegistrationNewCustomerInfoFragment in the container given by RegistrationSpecs.
     */
    protected void goToNewRegistration(int mSelectedCustomerNoIndex,View v){
        RegistrationNewCustomerInfoFragment.mSelectedCustomerNoIndex = mSelectedCustomerNoIndex;
        RegistrationNewCustomerInfoFragment registrationNewCustomerInfoFragment = new RegistrationNewCustomerInfoFragment();
        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(),getFragmentManager().beginTransaction(),registrationNewCustomerInfoFragment,null);
    }

    /**
     * Posts the argument JSON unchanged under JSON_STRING; the result arrives in OnTaskCompleted.
     */
    protected void getCustomerNo(){
        if(json != null){
            Bundle args = new Bundle();
            args.putString("JSON_STRING", json);
            CustomerNumberAsyncTaskPost asyncTaskPost = new CustomerNumberAsyncTaskPost((AppCompatActivity) getActivity(), args, RegistrationCustomerNumberListFragment.this);
            asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
        }
    }


}

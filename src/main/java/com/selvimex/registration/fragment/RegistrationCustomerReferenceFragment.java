/*
 * Lists customer-reference search results twenty rows per page, driven by a SearchRequest that
 * arrives as JSON in the CUSTOMER_REF_VALUES argument. getCustomerRef posts that JSON for the
 * first page, and onScroll resends the parsed request with the next page index once the user
 * scrolls forward to the end. Successful pages are appended to the static mCustomerRefList on
 * RegistrationNewCustomerInfoFragment, and the list view is given a fresh adapter over it each
 * time. Tapping a row saves its position in that fragment's static reference index before
 * navigating to a new instance of it.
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
import com.selvimex.registration.adapter.RegistrationCustomerReferenceAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationCustomerReferenceAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;

public class RegistrationCustomerReferenceFragment extends Fragment implements AsyncTaskListener, AbsListView.OnScrollListener {
    private ListView list_customerRef;
    /**
     * Request JSON from the arguments, sent as is for the first page only.
     */
    protected String json;
    /**
     * Parsed form of json; onScroll changes its page index and size before each later request.
     */
    private SearchRequest searchRequest;
    /**
     * mPageIndex counts requested pages from 1. mFocusedIndex is the row shown after a refresh.
     */
    protected int mPageIndex = 1, mFocusedIndex = 0;
    protected RegistrationCustomerReferenceAdapter adapter;
    /**
     * Remembers the first visible row from the last end-of-list event, so only forward movement to
     * a new row loads more.
     */
    int prevVisibleItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.registration_search_list, container, false);
        list_customerRef = (ListView) v.findViewById(R.id.listViewRegistration);
        list_customerRef.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToNewRegistration(position, v);
            }
        });
        list_customerRef.setOnScrollListener(this);
        // A missing argument leaves json and searchRequest null, and then getCustomerRef posts
        // nothing.
        json = getArguments().getString("CUSTOMER_REF_VALUES");
        Gson gson = new Gson();
        searchRequest = gson.fromJson(json, SearchRequest.class);
        getCustomerRef();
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

        Log.d(String.valueOf(RegistrationCustomerReferenceFragment.class), " status:" + mizeResponse.getMeta().getStatus());
        // The items are serialized to a string that the success handler parses into HomeList[].
        String strResponse = new Gson().toJson(mizeResponse.getItems());
        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            handleCustomerRefSuccess(strResponse);
        } else {
            handleCustomerRefFailure(strResponse);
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

            if (prevVisibleItem < firstVisibleItem) {

                // Paging continues only while every page returned was full. Example: 20 rows give
                // pageCount 1, so index 1 passes and page 2 is asked for. A short second page of
                // 12 rows makes the total 32, pageCount stays 1 and index 2 fails.
                if (mPageIndex <= pageCount) {
                    System.out.println("Loading..." + (mPageIndex));
                    ++mPageIndex;

                    // The parsed request is reused for each later page, changing just the page
                    // index and a page size of 20.
                    searchRequest.setPageIndex((long) mPageIndex);
                    searchRequest.setPageSize(20);
                    Gson gson = new Gson();
                    String json = gson.toJson(searchRequest);

                    Bundle args = new Bundle();
                    args.putString("JSON_STRING", json);
                    RegistrationCustomerReferenceAsyncTaskPost asyncTaskPost = new RegistrationCustomerReferenceAsyncTaskPost((AppCompatActivity) getActivity(), args, RegistrationCustomerReferenceFragment.this);
                    asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
                }
            }

            prevVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Even if parsing fails, the error is printed and the list is redrawn from what the shared
     * list already holds.
     */
    private void handleCustomerRefSuccess(String strResponse) {
        try {
            Gson gson = new Gson();
            HomeList[] homeListData = gson.fromJson(strResponse, HomeList[].class);

            if (homeListData != null && homeListData.length > 0) {
                for (int i = 0; i < homeListData.length; i++) {
                    RegistrationNewCustomerInfoFragment.mCustomerRefList.add(homeListData[i]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        displayCustomerRefList();
    }

    /**
     * Creates a new adapter over the full shared reference list after each page. Example: with 60
     * rows, mFocusedIndex is 40, the start of the last full page. Under 20 rows, it keeps its
     * earlier value, 0 on first load.
     */
    protected void displayCustomerRefList() {
        try {
            adapter = new RegistrationCustomerReferenceAdapter((AppCompatActivity) getActivity(), RegistrationNewCustomerInfoFragment.mCustomerRefList);
            list_customerRef.setAdapter(adapter);

            if (RegistrationNewCustomerInfoFragment.mCustomerRefList.size() >= 20) {
                mFocusedIndex = RegistrationNewCustomerInfoFragment.mCustomerRefList.size() - 20;
            }
            list_customerRef.setSelection(mFocusedIndex);
            list_customerRef.setDivider(null);
            list_customerRef.setDividerHeight(0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleCustomerRefFailure(String strResponse) {
    }

    /**
     * Saves the tapped position in the static mSelectedCustomerRefIndex, then navigates to a new
     * RegistrationNewCustomerInfoFragment in the container from RegistrationSpecs.
     */
    protected void goToNewRegistration(int mSelectedCustomerRefIndex, View v) {
        RegistrationNewCustomerInfoFragment.mSelectedCustomerRefIndex = mSelectedCustomerRefIndex;
        RegistrationNewCustomerInfoFragment registrationNewCustomerInfoFragment = new RegistrationNewCustomerInfoFragment();
        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationNewCustomerInfoFragment, null);
    }

    /**
     * Sends the argument JSON unchanged under JSON_STRING; the response comes back through
     * OnTaskCompleted.
     */
    protected void getCustomerRef() {
        if (json != null) {
            Bundle args = new Bundle();
            args.putString("JSON_STRING", json);
            RegistrationCustomerReferenceAsyncTaskPost asyncTaskPost = new RegistrationCustomerReferenceAsyncTaskPost((AppCompatActivity) getActivity(), args, RegistrationCustomerReferenceFragment.this);
            asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
        }
    }


}

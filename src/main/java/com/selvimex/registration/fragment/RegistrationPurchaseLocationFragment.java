/*
 * Lists purchase locations for a registration search, ten per page, and stores the one the user
 * picks. onCreateView clears the location list and selection held statically on
 * RegistrationNewRegistrationInfoFragment. It then reads the "postString" argument as a
 * SearchRequest and starts the first RegistrationSearchAsyncTaskPost. OnTaskCompleted appends
 * successful results to that shared list and rebuilds the adapter, or it shows the first server
 * message on failure. Reaching the end of the list asks for the next page through a fresh copy of
 * the arguments. A tap records the position and returns to
 * RegistrationNewRegistrationInfoFragment, which reads the same static list and index.
 */
package com.selvimex.registration.fragment;

import android.os.Bundle;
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
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationPurchaseLocationAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationSearchAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;

public class RegistrationPurchaseLocationFragment extends Fragment
        implements AbsListView.OnScrollListener, AsyncTaskListener {

    RegistrationPurchaseLocationAdapter adapter;
    /**
     * First visible position at the last end-of-list check; compared in onScroll to detect a
     * change and its direction.
     */
    int prevVisibleItem;
    /**
     * The fragment's own arguments object. Page requests are written only into copies of it, so it
     * keeps the original search.
     */
    Bundle bundle;
    private ListView listView;
    private SearchRequest searchRequest;
    //Used as page index for pagination
    protected int mPdiPageIndex = 1;

    protected int mFocusedIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_search_list,
                container, false);
        listView = (ListView) view.findViewById(R.id.listViewRegistration);
        // The shared list and selection are reset, with -1 meaning nothing chosen, so that a new
        // search starts empty.
        RegistrationNewRegistrationInfoFragment.purchaseLocationList = new ArrayList<HomeList>();
        RegistrationNewRegistrationInfoFragment.mSelectedPurchaseIndex = -1;
        // The paging state is reset with the list, so a rebuilt view asks for page 2 next, which
        // matches the restarted first request.
        mPdiPageIndex = 1;
        prevVisibleItem = 0;
        mFocusedIndex = 0;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // The adapter is built on the shared list, so pos indexes
                // RegistrationNewRegistrationInfoFragment.purchaseLocationList directly.
                RegistrationNewRegistrationInfoFragment.mSelectedPurchaseIndex = pos;
                NavigationHandler.getInstance().navigateToFragment(
                        RegistrationSpecs.getInstance().getContainerID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        new RegistrationNewRegistrationInfoFragment(),null);
            }
        });

        listView.setOnScrollListener(this);

        bundle = this.getArguments();

        // The JSON must describe a SearchRequest; the parsed object is kept and changed in place
        // for each later page.
        String postString = bundle.getString("postString");
        Gson gson = new Gson();
        searchRequest = gson.fromJson(postString, SearchRequest.class);
        getPurchaseLocations(bundle);

        return view;
    }

    /**
     * A null bundle starts nothing. Otherwise the search runs on the shared pool and reports back
     * through OnTaskCompleted on this fragment.
     */
    private void getPurchaseLocations(Bundle searchBundle) {
        if (searchBundle != null) {
            RegistrationSearchAsyncTaskPost task = new RegistrationSearchAsyncTaskPost(
                    (AppCompatActivity) getActivity(), searchBundle, this);

            task.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {


        // Example: with first position 5, 5 visible rows and 10 items, 5 + 5 >= 10, so the end of
        // the list is showing.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount; // isLastItemVisible

        // Counts the full pages of 10 loaded so far: 30 items gives 3, and 25 items gives 2.
        int totalCount = totalItemCount / 10;

        if(loadMore && totalItemCount>0) {

            // Skips the repeated onScroll calls made at an unchanged position, unless the list is
            // short enough to fit on screen.
            if(prevVisibleItem != firstVisibleItem || firstVisibleItem == 0)  {

                // Fetches only on downward scrolling, or a list that fits on screen, and only
                // while every loaded page was full.
                if(prevVisibleItem<=firstVisibleItem && (mPdiPageIndex <=totalCount)) {
                    System.out.println("Loading..."+mPdiPageIndex);
                    // The index rises before the response arrives. With 10 items, totalCount is 1
                    // and page 2 is asked for, leaving the index at 2, so calls made while waiting
                    // fail the check. If page 2 brings 10 more, 20 items allow page 3; if it
                    // brings 4, 14 items keep totalCount at 1 and fetching ends.
                    mPdiPageIndex++;
                    searchRequest.setPageIndex((long) mPdiPageIndex);
                    // This size must stay equal to the divisor of 10 used for totalCount above.
                    searchRequest.setPageSize(10);
                    Gson gson = new Gson();
                    String searchRequestJson = gson.toJson(searchRequest);
                    // The async task reads the request from a copy of the fragment's arguments,
                    // so a later rebuild of this view starts again from the first page.
                    Bundle pageBundle = new Bundle(bundle);
                    pageBundle.putString("postString", searchRequestJson);
                    getPurchaseLocations(pageBundle);
                }
                prevVisibleItem = firstVisibleItem;
            }

        }

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        Gson gson = new Gson();
        String purchaseLocationList = null;

        // A null response or null items is ignored. Successful items are turned back into JSON and
        // read as HomeList entries, and the status is compared with SUCCESS regardless of case.
        if ((mizeResponse != null && mizeResponse.getItems() != null)) {
            purchaseLocationList = gson.toJson(mizeResponse.getItems());
            if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                handlePurchaseLocationList(purchaseLocationList);
            else
                handleFailurePurchaseLocationList(gson.toJson(mizeResponse.getMeta()));
        }
    }

    private void handleFailurePurchaseLocationList(String metaJson)
    {
        try
        {
            Gson gson = new Gson();

            // On failure the response meta is read as a Meta, and only the first app message's
            // short description is shown.
            Meta meta = gson.fromJson(metaJson,
                    Meta.class);

            // The dialog uses the activity instance held by RegistrationSpecs, with the info title
            // and OK button strings.
            if(meta != null && meta.getAppMessages() != null && meta.getAppMessages().size()>0){
                CommonUtilities.getInstance()
                        .showDialog(RegistrationSpecs.getInstance().activityInstance,
                                null,
                                RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                                meta.getAppMessages().get(0).getShortDesc(),
                                RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
            }

        }
        catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsed entries are appended, so pages build up in the order their responses arrive. A parse
     * error is printed, and then the list and display stay as they were.
     */
    private void handlePurchaseLocationList(String purchaseLocationList)
    {
        try
        {
            Gson gson = new Gson();
            HomeList[] purchaseLocationItems = null;

            purchaseLocationItems = gson.fromJson(purchaseLocationList,
                    HomeList[].class);

            if(purchaseLocationItems != null && purchaseLocationItems.length>0){
                for(int i=0;i<purchaseLocationItems.length;i++){
                    RegistrationNewRegistrationInfoFragment.purchaseLocationList.add(purchaseLocationItems[i]);
                }
            }

            displayPurchaseLocationList();

        }
        catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter over the whole shared list is set each time. From 20 items on, the selection
     * goes to 20 before the end, for example 30 items gives 10. Below 20 items, the previous index
     * (0 after a rebuild) is kept.
     */
    protected void displayPurchaseLocationList() {
        try {
            adapter = new RegistrationPurchaseLocationAdapter(
                    (AppCompatActivity) getActivity(),
                    RegistrationNewRegistrationInfoFragment.purchaseLocationList);
            listView.setAdapter(adapter);
            if (RegistrationNewRegistrationInfoFragment.purchaseLocationList.size()>=20) {
                mFocusedIndex = RegistrationNewRegistrationInfoFragment.purchaseLocationList.size()
                        - 20;
            }

            listView.setSelection(mFocusedIndex);
            // Both the divider drawable and its height are cleared, so rows are drawn with no
            // separators.
            listView.setDivider(null);
            listView.setDividerHeight(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskInProgress(int updatedBy) {

    }

}

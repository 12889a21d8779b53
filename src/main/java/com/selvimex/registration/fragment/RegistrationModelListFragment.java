/*
 * Lists product models from a paged registration search and lets the user pick one. onCreateView
 * parses the "postString" argument as a SearchRequest, resets the static model list and selection
 * held by RegistrationNewProductInfoFragment, and requests the first page with this fragment as
 * the task listener. Each successful response appends to that shared list and rebuilds the
 * adapter. Scrolling to the bottom asks for the next page, and tapping a row stores its position
 * and navigates to RegistrationNewProductInfoFragment, which reads the same static list.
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
import com.selvimex.registration.adapter.RegistrationModelListAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationSearchAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;

public class RegistrationModelListFragment extends Fragment implements AbsListView.OnScrollListener, AsyncTaskListener {

    private ListView listView;
    private SearchRequest searchRequest;
    /**
     * First visible row from the previous onScroll call, used to tell downward scrolling from
     * upward scrolling and to skip repeat calls at the same position.
     */
    int prevVisibleItem;

    RegistrationModelListAdapter adapter;

    Bundle bundle;
    /**
     * Number of the last page requested; the first page comes from the original postString.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Row to scroll to after each redraw; it stays at its last value until the list holds at least
     * 20 models.
     */
    protected int mFocusedIndex = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_search_list, container, false);
        listView = (ListView) view.findViewById(R.id.listViewRegistration);
        // Resets on every view creation, so models from an earlier search are not mixed into this
        // one.
        RegistrationNewProductInfoFragment.mModelList = new ArrayList<>();
        RegistrationNewProductInfoFragment.mSelectedModelIndex = -1;
        mPdiPageIndex = 1;
        prevVisibleItem = 0;
        mFocusedIndex = 0;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter is built on mModelList itself, so the clicked position indexes
                // straight into that list.
                RegistrationNewProductInfoFragment.mSelectedModelIndex = position;
                NavigationHandler.getInstance().navigateToFragment(
                        RegistrationSpecs.getInstance().getContainerID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        new RegistrationNewProductInfoFragment(),
                        null
                );

            }
        });
        listView.setOnScrollListener(this);
        bundle = this.getArguments();
        // The parsed request is kept so later pages can change only its page index and size.
        String postString = bundle.getString("postString");
        searchRequest = new Gson().fromJson(postString, SearchRequest.class);
        getModels(bundle);
        return view;
    }

    /**
     * Does nothing for a null bundle; results come back to OnTaskCompleted on this fragment.
     */
    private void getModels(Bundle bundle) {
        if (bundle != null) {
            RegistrationSearchAsyncTaskPost mAsyncTaskRequestPost = new RegistrationSearchAsyncTaskPost((AppCompatActivity) getActivity(),
                    bundle, this);
            mAsyncTaskRequestPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        int lastInScreen = firstVisibleItem + visibleItemCount;
        boolean loadMore = lastInScreen >= totalItemCount;
        // Counts full 10-item pages loaded. With 10 items, pageSize is 1 and page 2 is requested.
        // With 20, page 3 follows. With 15, the index 2 exceeds pageSize 1, so no more pages are
        // requested. This same check also blocks repeat requests while the page count has not
        // grown.
        int pageSize = totalItemCount / 10;
        if (loadMore && totalItemCount > 0) {
            if (prevVisibleItem != firstVisibleItem || firstVisibleItem == 0) {
                // Only downward scrolling, or a list short enough to fit on screen, triggers a
                // fetch; scrolling back up just records the new position.
                if (prevVisibleItem <= firstVisibleItem) {
                    if (mPdiPageIndex <= pageSize) {
                        // Request the next page
                        System.out.println("Loading..." + mPdiPageIndex);
                        mPdiPageIndex++;
                        // The page index is cast to long for the request.
                        searchRequest.setPageIndex((long) mPdiPageIndex);
                        searchRequest.setPageSize(10);

                        Gson gson = new Gson();
                        String requestString = gson.toJson(searchRequest);
                        // Sends the request in a copy of the fragment's arguments bundle, so a
                        // later rebuild of this view starts again from the first page.
                        Bundle pageBundle = new Bundle(bundle);
                        pageBundle.putString("postString", requestString);
                        getModels(pageBundle);

                    }

                }
                prevVisibleItem = firstVisibleItem;
            }
        }
    }


    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskCompleted(MizeResponse response) {
        // Nothing happens when the response or its items are null. On a "SUCCESS" status the items
        // are re-serialized and appended; any other status passes the meta to the failure handler.
        Gson gson = new Gson();
        if (response != null) {
            if (response.getItems() != null) {
                String responseString = gson.toJson(response.getItems());
                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    handleModelList(responseString);
                } else {
                    handleFailureModelList(gson.toJson(response.getMeta()));
                }
            }
        }
    }

    @Override
    public void OnTaskInProgress(int percentage) {

    }

    private void handleFailureModelList(String responseString) {
        try {
            // Parses the response's Meta JSON to read its app messages; only the first message's
            // short description is shown.
            Meta metaObj = new Gson().fromJson(responseString, Meta.class);
            if (metaObj != null && metaObj.getAppMessages() != null && metaObj.getAppMessages().size() > 0) {
                // The dialog uses the activity instance stored on RegistrationSpecs, which the
                // inbox fragment's launchNew fills in when it is null.
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                        metaObj.getAppMessages().get(0).getShortDesc(), RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void handleModelList(String responseString) {
        HomeList[] homeListArr = null;
        try {
            // On malformed JSON the method returns early, so the list is not redrawn.
            homeListArr = new Gson().fromJson(responseString, HomeList[].class);
            if (homeListArr != null && homeListArr.length > 0) {
                for (int i = 0; i < homeListArr.length; i++) {
                    // Appends instead of replacing, so pages build up in the shared list.
                    RegistrationNewProductInfoFragment.mModelList.add(homeListArr[i]);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        displayModelList();
    }

    protected void displayModelList() {
        try {
            // A new adapter over the whole list is set on each response, which resets scrolling,
            // so setSelection restores a position.
            adapter = new RegistrationModelListAdapter((AppCompatActivity) getActivity(), RegistrationNewProductInfoFragment.mModelList);
            listView.setAdapter(adapter);
        /*Calculating the focussed index of main search page items list to focus on
        last call item arrived from server call*/
            if (RegistrationNewProductInfoFragment.mModelList.size() >= 20) {
                // For example, with 30 models the focus moves to row 10, so the newest page stays
                // in view.
                mFocusedIndex = RegistrationNewProductInfoFragment.mModelList.size() - 20;
            }
            listView.setSelection(mFocusedIndex);
            listView.setDivider(null);
            listView.setDividerHeight(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Shows a paged list of product serials found by a search and records which one the user picks.
 * onCreateView clears the serial list and selection held statically on
 * RegistrationNewProductInfoFragment, parses the "postString" argument as a SearchRequest, and
 * starts the first RegistrationSearchAsyncTaskPost. The task reports back through OnTaskCompleted:
 * results are appended to that shared list and the adapter is rebuilt, or the first server message
 * is shown in a dialog. Scrolling to the end requests the next page of 20 by rewriting
 * "postString" in this fragment's bundle. A tap stores the position and opens
 * RegistrationNewProductInfoFragment, which reads the same static list and index.
 */
package com.selvimex.registration.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.selvimex.registration.adapter.RegistrationSerialListAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationSearchAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;

public class RegistrationProductSerialFragment extends Fragment implements
        AbsListView.OnScrollListener, AsyncTaskListener {
    RegistrationSerialListAdapter adapter;
    /**
     * First visible position at the last end-of-list check, compared with the current one to tell
     * a new downward scroll from a repeated callback.
     */
    int prevVisibleItem;
    /**
     * A copy of the arguments, whose "postString" is overwritten with each next-page request, so
     * it always holds the most recently requested page.
     */
    Bundle bundle;
    private ListView listView;
    private SearchRequest searchRequest;
    //Used as page index for pagination
    protected int mPdiPageIndex = 1;

    /**
     * Position that displaySerialList scrolls to after each rebuild of the adapter.
     */
    protected int mFocusedIndex = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_search_list,
                container, false);
        listView = (ListView) view.findViewById(R.id.listViewRegistration);
        // The shared list and selection are reset, with -1 meaning nothing is chosen, so results
        // of an earlier search are not mixed into this one.
        RegistrationNewProductInfoFragment.serialList = new ArrayList<HomeList>();
        RegistrationNewProductInfoFragment.mSelectedSerialIndex = -1;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // The adapter is built directly on the shared list, so pos is also the index into
                // RegistrationNewProductInfoFragment.serialList.
                RegistrationNewProductInfoFragment.mSelectedSerialIndex = pos;
                NavigationHandler.getInstance().navigateToFragment(
                        RegistrationSpecs.getInstance().getContainerID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        new RegistrationNewProductInfoFragment(),null);
            }
        });

        listView.setOnScrollListener(this);

        // The copy keeps page requests out of the fragment's arguments, so rebuilding the view
        // starts again from page 1 along with the resets below.
        bundle = new Bundle(this.getArguments());
        mPdiPageIndex = 1;
        prevVisibleItem = 0;
        mFocusedIndex = 0;
        // This request object is kept and changed in place for each later page, so only its page
        // index and size differ from the original search.
        searchRequest = new Gson().fromJson(bundle.getString("postString"), SearchRequest.class);
        getSerials(bundle);

        return view;
    }

    /**
     * A null bundle starts nothing. Otherwise the task runs on the shared pool, and its result
     * comes back through OnTaskCompleted on this fragment.
     */
    private void getSerials(Bundle searchBundle) {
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


        // Example: with first position 15, 5 visible rows and 20 items, 15 + 5 >= 20, so the last
        // row is on screen.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount; // isLastItemVisible

        // Counts the full pages of 20 loaded so far: 40 items gives 2, and 35 items gives 1.
        int totalCount = totalItemCount / 20;

        if(loadMore && totalItemCount>0) {

            if(prevVisibleItem != firstVisibleItem)  {

                // Worked case: page 1 brings 20 items, so totalCount is 1 and index 1 is at most
                // 1, so page 2 is asked for and the index becomes 2. Until items arrive,
                // totalCount stays 1, so repeated scrolls request nothing more. If page 2 brings
                // only 15 items, the total is 35, totalCount is still 1, and fetching stops.
                if(prevVisibleItem<firstVisibleItem && (mPdiPageIndex <=totalCount)) {
                    System.out.println("Loading..."+mPdiPageIndex);
                    mPdiPageIndex++;
                    searchRequest.setPageIndex((long) mPdiPageIndex);
                    // The page size must stay equal to the divisor of 20 used for totalCount
                    // above.
                    searchRequest.setPageSize(20);
                    bundle.putString("postString", new Gson().toJson(searchRequest));
                    getSerials(bundle);
                }
                // Updated whenever the first visible position changes, even when no page is
                // fetched.
                prevVisibleItem = firstVisibleItem;
            }

        }

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        Gson gson = new Gson();
        String serialList = null;

        // A null response or null items is ignored. The items are turned back into JSON so that
        // handleSerialList can read them as HomeList entries, and the status is compared with
        // SUCCESS regardless of case.
        if ((mizeResponse != null && mizeResponse.getItems() != null)) {
            serialList = gson.toJson(mizeResponse.getItems());
            if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                handleSerialList(serialList);
            else
                handleFailureSerialList(gson.toJson(mizeResponse.getMeta()));
        }
    }

    private void handleFailureSerialList(String metaJson)
    {
        try
        {
            Gson gson = new Gson();

            // On failure the response meta is read back as a Meta, and only the first app message is
            // shown.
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
     * Parsed entries are appended rather than replacing the list, so pages build up in the order
     * their responses arrive. A parse error is printed, and then neither the list nor the display
     * changes.
     */
    private void handleSerialList(String serialList)
    {
        try
        {
            Gson gson = new Gson();
            HomeList[] serialListItems = null;

            serialListItems = gson.fromJson(serialList,
                    HomeList[].class);

            if(serialListItems != null && serialListItems.length>0){
                for(int i=0;i<serialListItems.length;i++){
                    RegistrationNewProductInfoFragment.serialList.add(serialListItems[i]);
                }
            }

            displaySerialList();

        }
        catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter over the whole shared list is set on every update. Once the list has 20 or
     * more items, the selection moves to 20 before the end, for example 40 items gives 20, which
     * is the first row of the latest page. Below 20 items, the previous index (0 after a rebuild)
     * is kept.
     */
    protected void displaySerialList() {
        try {
            adapter = new RegistrationSerialListAdapter(
                    (AppCompatActivity) getActivity(),
                    RegistrationNewProductInfoFragment.serialList);
            listView.setAdapter(adapter);
            if (RegistrationNewProductInfoFragment.serialList.size()>=20) {
                mFocusedIndex = RegistrationNewProductInfoFragment.serialList.size()
                        - 20;
            }

            listView.setSelection(mFocusedIndex);
            listView.setDivider(null);
            listView.setDividerHeight(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnTaskStarted() {}

    @Override
    public void OnTaskInProgress(int updatedBy) {}

}

/*
 * Lists business entities for a location in pages of 20 and hands the chosen row index back to the
 * screen that opened it. onCreateView reads a search request from the "location" argument, puts
 * four fixed result attributes at the front of its result definition and posts it. The receiver is
 * registered only between onResume and onPause. It appends each reply page to the shared static
 * list and redraws. Scrolling to the end posts the next page with the same request, and a tap or
 * an unsuccessful reply returns an index through goToInspectionForm.
 */
package com.selvimex.pdi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.CustomerListAdapter;
import com.selvimex.pdi.web.LocationDetailsAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomerSearchFragment extends Fragment implements AbsListView.OnScrollListener {

    protected static Logger logger = LoggerFactory
            .getLogger(CustomerSearchFragment.class);
    private MizeUtil.NavigateToTabFragmentListener mCallback = null;

    public ArrayList<HomeList> mPdiList = null;
    protected CustomerListAdapter adapter;

    /**
     * mPdiPageIndex starts at 1 and is raised before each further page is posted; mFocusedIndex is
     * the row selected after a redraw.
     */
    protected int mPdiPageIndex = 1, mFocusedIndex = 0;
    protected ListView list_pdi;
    /**
     * First visible row at the last end-of-list scroll event, starting at 0.
     */
    int prevVisibleItem;
    /**
     * Edited in place by getSearchInfo and onScroll and posted as JSON, so attribute and page
     * changes persist across requests.
     */
    protected SearchRequest searchRequest;

    /**
     * Static and shared by every instance; onCreateView resets it and the receiver appends each
     * page.
     */
    public static ArrayList<HomeList> mCustomersList;


    @Override
    public void onResume() {
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        getActivity().invalidateOptionsMenu();
        super.onResume();
        // A reply broadcast while this fragment is paused is not handled here.
        registerBR();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.selvimex.kcma.get_location_details_return_intent")) {

                boolean success = intent.getBooleanExtra("com.selvimex.kcma.get_location_details_success_value", false);
                String jsonObject = intent.getStringExtra("com.selvimex.kcma.get_location_details_return_object");

                if (success) {
                    try {
                        Gson gson = new Gson();
                        // Each reply is one page of rows; a null or empty array leaves the list
                        // unchanged but still redraws.
                        HomeList[] obj = gson.fromJson(jsonObject, HomeList[].class);

                        if (obj != null && obj.length > 0) {

                            for (int index = 0; index < obj.length; index++)
                                mCustomersList.add(obj[index]);
                        }

                    } catch (Exception ex) {
                        // A page that cannot be parsed shows a network error and returns, leaving
                        // the screen open.
                        MizeUtil.displayNetworkError((AppCompatActivity) getActivity());
                        return;
                    }
                    displayPDIList();
                } else {


                    Gson gson = new Gson();
                    Meta meta = null;
                    // If the error body is not valid Meta JSON, meta stays null and the generic
                    // network error is shown.
                    try {
                        meta = gson.fromJson(jsonObject, Meta.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (meta != null && meta.getAppMessages() != null
                            && meta.getAppMessages().size() > 0) {
                        MizeUtil.showDialog((AppCompatActivity) getActivity(),
                                meta.getAppMessages().get(0).getShortDesc());
                    } else {
                        MizeUtil.displayNetworkError((AppCompatActivity) getActivity());
                    }
                    // -1 tells the caller that no entity was chosen.
                    goToInspectionForm(-1);
                }
            }
        }
    };

    
    
    /**
     * Inserts four fixed attributes at indices 0 to 3, ahead of any already in the request's
     * result definition: ID and entity number (hidden), entity name (shown) and type code
     * (hidden). The list is edited in place, then the whole request is serialized and posted, and
     * its reply arrives as the location-details broadcast.
     */
    protected void getSearchInfo(ResultAttribute[] resultAttributes) {
        List<SearchResponseAttribute> attributes = null;
        SearchMeta defnSearch = searchRequest.getResultDefn();
        if (defnSearch != null) {
            attributes = defnSearch.getAttributes();
        }
        SearchResponseAttribute objMasterId = new SearchResponseAttribute();
        objMasterId.setName("master_Id");
        objMasterId.setType("NUMBER");
        objMasterId.setLabel("ID");
        objMasterId.setHidden("Y");
        objMasterId.setAlignment("left");

        SearchResponseAttribute objMasterCode = new SearchResponseAttribute();
        objMasterCode.setName("master_Code");
        objMasterCode.setType("STRING");
        objMasterCode.setLabel("Business Entity #");
        objMasterCode.setHidden("Y");
        objMasterCode.setAlignment("left");
        objMasterCode.setLabelCode("BE_NO");

        SearchResponseAttribute objIntlName = new SearchResponseAttribute();
        objIntlName.setName("intl_Name");
        objIntlName.setType("STRING");
        objIntlName.setLabel("Business Entity Name");
        objIntlName.setHidden("N");
        objIntlName.setAlignment("left");
        objIntlName.setLabelCode("BE_NM");

        SearchResponseAttribute objMasterType = new SearchResponseAttribute();
        objMasterType.setName("master_TypeCode");
        objMasterType.setType("STRING");
        objMasterType.setHidden("Y");

        attributes.add(0, objMasterId);
        attributes.add(1, objMasterCode);
        attributes.add(2, objIntlName);
        attributes.add(3, objMasterType);

        defnSearch.setAttributes(attributes);
        searchRequest.setResultDefn(defnSearch);

        LocationDetailsAsyncTaskPost mClock = new LocationDetailsAsyncTaskPost(getActivity(), new Gson().toJson(searchRequest));
        mClock.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerBR in onResume, so the receiver is registered only while resumed.
        unregisterBR();
    }

    private void registerBR() {
        // Not exported, so broadcasts from other apps don't reach the receiver.
        ContextCompat.registerReceiver(getActivity(), receiver, new IntentFilter("com.selvimex.kcma.get_location_details_return_intent"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterBR() {
        try {
            // unregisterReceiver throws when the receiver is not registered; the exception is
            // printed and ignored.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragment = inflater.inflate(R.layout.pdi_tab, container, false);
        setHasOptionsMenu(true);

        // Each new view starts from an empty shared list.
        mCustomersList = new ArrayList<HomeList>();

        list_pdi = (ListView) fragment.findViewById(R.id.lv_pdi);
        list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                goToInspectionForm(position);
            }
        });
        list_pdi.setOnScrollListener(this);

        String jsonRequest = getArguments().getString("location");
        // getArguments must hold the request JSON under "location"; the parsed request is reused
        // for every later post.
        searchRequest = new Gson().fromJson(jsonRequest, SearchRequest.class);

        // The first page is requested straight away, with no separate attribute lookup.
        getSearchInfo(null);
        return fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // With 20 rows loaded and mPdiPageIndex 1, pageCount is 1, so page 2 is posted. A first
        // reply of 12 rows gives pageCount 0, and nothing more is requested.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

        int pageCount = totalItemCount / 20;

        if (loadMore && totalItemCount > 0) {
            if (prevVisibleItem != firstVisibleItem) {

                // Only a downward move with a changed first row can post, and the page index is
                // raised before the request is built.
                if (prevVisibleItem < firstVisibleItem && mPdiPageIndex <= pageCount) {

                    System.out.println("Loading..." + mPdiPageIndex);
                    mPdiPageIndex++;
                    searchRequest.setPageIndex((long) mPdiPageIndex);
                    searchRequest.setPageSize(20);

                    String serviceRequest = new Gson().toJson(searchRequest);

                    LocationDetailsAsyncTaskPost mClock = new LocationDetailsAsyncTaskPost(getActivity(), serviceRequest);
                    mClock.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
                }
                // Updated even when nothing is posted, so an upward scroll resets the reference.
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * Rebuilds the adapter over the whole shared list after each page; with 60 rows the selection
     * is row 40, and under 20 rows it keeps the previous mFocusedIndex. Exceptions are printed and
     * the list is left as is.
     */
    private void displayPDIList() {
        try {
            adapter = new CustomerListAdapter((AppCompatActivity) getActivity(),
                    mCustomersList);
            list_pdi.setAdapter(adapter);

            if (mCustomersList.size() >= 20) { // 20 records per page
                mFocusedIndex = mCustomersList.size() - 20; // show last 20 records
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
     * back to this fragment with the index as request code. Without one, the index goes into a
     * static field of NewInspectionFormFragment.
     */
    protected void goToInspectionForm(int index) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            setTargetFragment(null, getTargetRequestCode()); // keeps the request code the caller reads
            targetFragment.setTargetFragment(this, index);
        } else {
            NewInspectionFormFragment.mSelectedCustomerIndex = index;
        }

        // Cleared before the back handling runs, so the screen returned to sees the flag as false.
        ExpandableListFragment.isFromSectionsScreen = false;
        MainActivity.getInstance().onBackPressed();
    }
}

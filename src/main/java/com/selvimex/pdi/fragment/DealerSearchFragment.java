/*
 * Lets the user pick a dealer for a new inspection by posting a dealer search and listing the
 * results in a paged list. The search request comes as JSON in the fragment arguments.
 * getDealerInfo adds a fixed set of result columns and posts the first request, and onScroll posts
 * the next page when the list's end is reached. The broadcast receiver parses each returned page
 * into the static mDealersList, then refreshes the list or reports the failure. goToInspectionForm
 * hands the chosen position, or -1 on failure, back to the previous screen and pops this one. The
 * receiver is registered in onResume and unregistered in onPause, so replies that arrive while the
 * fragment is paused are not handled.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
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
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.DealerDetailAdapter;
import com.selvimex.pdi.web.DealerDetailsAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DealerSearchFragment extends Fragment implements AbsListView.OnScrollListener {

    protected static Logger logger = LoggerFactory
            .getLogger(DealerSearchFragment.class);
    private ListView list_pdi;
    protected DealerDetailAdapter adapter;
    private SearchRequest searchRequest;
    /**
     * Static, so the list is shared across instances; onCreateView replaces it with a new empty
     * list and each successful reply appends to it.
     */
    public static ArrayList<HomeList> mDealersList;
    private MizeUtil.NavigateToTabFragmentListener mCallback = null;
    public ArrayList<HomeList> mPdiList = null;

    int prevVisibleItem;
    /**
     * One-based number of the last page requested; the first request leaves the page index at
     * whatever the arguments carried, and onScroll raises this to 2 for the first paged request.
     */
    protected int mPdiPageIndex = 1;
    /**
     * List position selected after a refresh; it only changes once at least 20 dealers are loaded.
     */
    protected int mFocusedIndex = 0;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        /** here's what we do when we hear from the service */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both filters in registerBR deliver to this receiver, but only the dealer-details
            // action is handled, so entity-definition broadcasts are ignored.
            if (intent.getAction().equals("com.selvimex.kcma.get_dealer_details_return_intent")) {
                boolean success = intent.getBooleanExtra("com.selvimex.kcma.get_dealer_details_success_value", false);
                String response = intent.getStringExtra("com.selvimex.kcma.get_dealer_details_return_object");
                if(success) {
                    try {
                        // Each reply is one page, a JSON array of dealers; a parse error shows the
                        // network error and returns before the list is redrawn.
                        HomeList[] data = new Gson().fromJson(response, HomeList[].class);
                        if (data != null && data.length > 0) {
                            for(int i=0; i< data.length; i++) {
                                mDealersList.add(data[i]);
                            }
                        }
                    } catch (Exception e) {
                        MizeUtil.displayNetworkError((AppCompatActivity) getActivity());
                        return;
                    }
                    // Runs even when the page was empty, so the adapter is rebuilt over the
                    // current, possibly empty, list.
                    displayDealerList();
                } else {
                    // On failure the response is read as a Meta so its first app message can be
                    // shown.
                    Meta meta = new Gson().fromJson(response, Meta.class);
                    if(meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                        MizeUtil.showDialog((AppCompatActivity) getActivity(), meta.getAppMessages().get(0).getShortDesc());
                    } else {
                        MizeUtil.displayNetworkError((AppCompatActivity) getActivity());
                    }

                    // -1 tells the previous screen that no dealer was chosen, and it also closes
                    // this screen.
                    goToInspectionForm(-1);
                }
            }
        }
    };

    @Override
    public void onResume() {

        // The menu is invalidated right after clearing the flag so the options menu is rebuilt
        // without the new action.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        this.getActivity().invalidateOptionsMenu();
        super.onResume();
        MainActivity.getMainActivityInstance().setTitle(
                getActivity().getResources().getString(R.string.app_name));
        // Registering here and unregistering in onPause keeps the receiver tied to the visible
        // lifecycle.
        registerBR();
    }

    /**
     * Adds the dealer result attributes to the search request and fetches the dealer details
     */
    @SuppressWarnings("deprecation")
    protected void getDealerInfo(ResultAttribute[] mResultAttributes) {

        // When the request already has a result definition, the new columns are inserted into its
        // own attribute list rather than into a copy.
        List<SearchResponseAttribute> resultAttributeList = null;
        SearchMeta searchMeta = null;
        // The request comes from the fragment arguments. A new result definition is started when
        // it has none.
        if(searchRequest.getResultDefn() != null) {
            searchMeta = searchRequest.getResultDefn();
            resultAttributeList = searchMeta.getAttributes();
        } else {
            searchMeta = new SearchMeta();
            resultAttributeList = new ArrayList<SearchResponseAttribute>();
        }

        // Hidden columns such as the ID and the entity number are still requested, so each result
        // carries them even though they are not shown.
        SearchResponseAttribute masterId = new SearchResponseAttribute();
        masterId.setName("master_Id");
        masterId.setType("NUMBER");
        masterId.setLabel("ID");
        masterId.setHidden("Y");
        masterId.setAlignment("left");

        SearchResponseAttribute masterCode = new SearchResponseAttribute();
        masterCode.setName("master_Code");
        masterCode.setType("STRING");
        masterCode.setLabel("Business Entity #");
        masterCode.setHidden("Y");
        masterCode.setAlignment("left");
        masterCode.setLabelCode("BE_NO");

        SearchResponseAttribute intlName = new SearchResponseAttribute();
        intlName.setName("intl_Name");
        intlName.setType("STRING");
        intlName.setLabel("Business Entity Name");
        intlName.setHidden("N");
        intlName.setAlignment("left");
        intlName.setLabelCode("BE_NM");

        SearchResponseAttribute masterTypeCode = new SearchResponseAttribute();
        masterTypeCode.setName("master_TypeCode");
        masterTypeCode.setType("STRING");
        masterTypeCode.setHidden("Y");

        SearchResponseAttribute masterTypeName = new SearchResponseAttribute();
        masterTypeName.setName("master_TypeName");
        masterTypeName.setType("STRING");
        masterTypeName.setLabel("Business Entity Type");
        masterTypeName.setHidden("N");
        masterTypeName.setAlignment("left");
        masterTypeName.setLabelCode("BE_TYP");

        SearchResponseAttribute masterBusinessEntityReference = new SearchResponseAttribute();
        masterBusinessEntityReference.setName("master_BusinessEntityReference");
        masterBusinessEntityReference.setType("STRING");
        masterBusinessEntityReference.setHidden("N");
        masterBusinessEntityReference.setLabel("Business Ref #");
        masterBusinessEntityReference.setAlignment("left");
        masterBusinessEntityReference.setLabelCode("BE_REF_NO");

        SearchResponseAttribute masterAddress1 = new SearchResponseAttribute();
        masterAddress1.setName("master_Address1");
        masterAddress1.setType("STRING");
        masterAddress1.setHidden("N");
        masterAddress1.setLabel("Primary Address Line 1");
        masterAddress1.setAlignment("left");
        masterAddress1.setLabelCode("PRM_ADR_1");

        SearchResponseAttribute masterCity = new SearchResponseAttribute();
        masterCity.setName("master_City");
        masterCity.setType("STRING");
        masterCity.setHidden("N");
        masterCity.setLabel("Primary City");
        masterCity.setAlignment("left");
        masterCity.setLabelCode("PRM_ADR_CITY");

        SearchResponseAttribute masterState = new SearchResponseAttribute();
        masterState.setName("master_State");
        masterState.setType("STRING");
        masterState.setHidden("N");
        masterState.setLabel("Primary State Name");
        masterState.setAlignment("left");
        masterState.setLabelCode("PRM_STATE_NM");

        SearchResponseAttribute masterZip = new SearchResponseAttribute();
        masterZip.setName("master_Zip");
        masterZip.setType("STRING");
        masterZip.setHidden("N");
        masterZip.setLabel("Primary Zip");
        masterZip.setAlignment("left");
        masterZip.setLabelCode("PRM_ZIP");

        // Add result defn attributes
        resultAttributeList.add(0, masterId);
        resultAttributeList.add(1, masterCode);
        resultAttributeList.add(2, intlName);
        resultAttributeList.add(3, masterTypeCode);
        resultAttributeList.add(4, masterTypeName);
        resultAttributeList.add(5, masterBusinessEntityReference);
        resultAttributeList.add(6, masterAddress1);
        resultAttributeList.add(7, masterCity);
        resultAttributeList.add(8, masterState);
        resultAttributeList.add(9, masterZip);

        searchMeta.setAttributes(resultAttributeList);
        searchRequest.setResultDefn(searchMeta);
        // The reply comes back as a broadcast that the receiver handles, not as a return value
        // here.
        new DealerDetailsAsyncTaskPost(getActivity(), new Gson().toJson(searchRequest)).executeOnExecutor(MizeAsyncTask.THREAD_POOL);


    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBR();
    }

    /**
     * Register Broadcast Receiver
     */
    private void registerBR() {
        // The receiver is registered twice with one filter each; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        ContextCompat.registerReceiver(getActivity(), receiver,
                new IntentFilter("com.selvimex.kcma.get_entity_defn_return_intent"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), receiver,
                new IntentFilter("com.selvimex.kcma.get_dealer_details_return_intent"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregister the Broadcast Receiver
     */
    private void unregisterBR() {
        try {
            // One unregister call removes the receiver for both filters; an exception, for example
            // when it was never registered, is only printed.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);


        View rootView = inflater.inflate(R.layout.pdi_tab,
                container, false);
        this.setHasOptionsMenu(true);

        NewInspectionFormFragment.screenName = "DEALER_SEARCH";

        // Precondition: the arguments must carry the serialized search request under this key,
        // since later calls use searchRequest without a null check.
        String dealerSearchReq = getArguments().getString("com.selvimex.kcma.get_entity_defn_return_object");
        searchRequest = new Gson().fromJson(dealerSearchReq, SearchRequest.class);

        // Cleared on every view creation so results from an earlier search do not carry over into
        // the new list.
        mDealersList = new ArrayList<HomeList>();
        list_pdi = (ListView) rootView.findViewById(R.id.lv_pdi);
        list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list position is passed as the selected dealer index, matching the order of
                // mDealersList.
                goToInspectionForm(position);
            }
        });


        list_pdi.setOnScrollListener(this);

        // Starts the first search as soon as the view exists; results arrive once onResume has
        // registered the receiver.
        getDealerInfo(null);

        return rootView;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final int lastItem = firstVisibleItem + visibleItemCount;
        // Acts only when the last row is visible and the list is not empty.
        if (lastItem >= totalItemCount && totalItemCount > 0) {

            // Number of full 20-row pages loaded. With 40 rows this is 2; with 35 rows, a partly
            // filled last page, it is 1.
            int pageIndex = totalItemCount / 20;

            // Only a change in the first visible row, moving downward, triggers a load, so
            // repeated callbacks at the same position do not post again.
            if (prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem) {
                    // With 40 rows and mPdiPageIndex 2, page 3 is requested and the index becomes
                    // 3. With 35 rows, pageIndex 1 is below 2, so no further page is requested.
                    if (mPdiPageIndex <= pageIndex) {

                        System.out.println("Loading..." + mPdiPageIndex);
                        mPdiPageIndex++;

                        // The page size is set to 20 here to match the divisor used in pageIndex.
                        searchRequest.setPageIndex((long) mPdiPageIndex);
                        searchRequest.setPageSize(20);

                        String params = new Gson().toJson(searchRequest);

                        new DealerDetailsAsyncTaskPost(getActivity(), params)
                                .executeOnExecutor(MizeAsyncTask.THREAD_POOL);

                    }
                }
                // Updated whenever the first row changes at the end of the list, including on
                // upward moves, so the next downward move is compared with it.
                this.prevVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * Shows the dealer list, or selects the dealer directly when only one was found
     *
     */
    private void displayDealerList() {
        try {
            // A single match skips the list and returns that dealer at once.
            if (mDealersList.size() == 1) {
                goToInspectionForm(0);
            } else {
                // The adapter is rebuilt over the whole list after each page instead of being
                // notified of added rows.
                adapter = new DealerDetailAdapter((AppCompatActivity) getActivity(), mDealersList);
                list_pdi.setAdapter(adapter);
                if (mDealersList.size() >= 20) {
                    // Moves the selection to the first row of the newest page; with 40 dealers it
                    // is 20. Under 20 dealers the previous value, initially 0, is kept.
                    mFocusedIndex = mDealersList.size() - 20;
                }
                list_pdi.setSelection(mFocusedIndex);
                list_pdi.setDivider(null);
                list_pdi.setDividerHeight(0);
            }

        } catch (Exception e) {
            // Any error while building the list is only printed, so the screen stays as it was.
            e.printStackTrace();
        }
    }

    private void goToInspectionForm(int mSelectedDealerID) {
        // When a target fragment exists, the result goes back through setTargetFragment with the
        // selected position as the request code. Otherwise it is left in a static field on
        // NewInspectionFormFragment.
        Fragment target = getTargetFragment();
        if (target != null) {
            setTargetFragment(null, getTargetRequestCode()); // keeps the request code the caller reads
            target.setTargetFragment(this, mSelectedDealerID);
        } else {
            NewInspectionFormFragment.mSelectedDealerID = mSelectedDealerID;
        }
        // Resets the flag before leaving so the next screen does not act as if it were opened from
        // the sections screen.
        ExpandableListFragment.isFromSectionsScreen = false;
        // Pops this screen through the activity's back handling so the previous screen can read
        // the selection.
        MainActivity.getInstance().onBackPressed();
    }
}

/*
 * Shows a paged list of product serials and hands the chosen row back to the inspection form.
 * onCreateView reads the request JSON from the arguments and posts it through
 * ProductSerialAsyncTaskPost. The response comes back as a broadcast, which the receiver
 * registered in onResume passes to handleList. handleList appends rows to the static mSerialList
 * and rebuilds the adapter, and onScroll posts further pages of 20 as the user reaches the end. A
 * selection goes out through the target-fragment request code or
 * NewInspectionFormFragment.mSelectedSerialIndex, then the screen pops itself; failure paths pass
 * -1.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SerialListAdapter;
import com.selvimex.pdi.web.ProductSerialAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

public class SerialListFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Static list that backs the adapter. onCreateView resets it, and handleList appends each
     * response page to it.
     */
    public static ArrayList<HomeList> mSerialList;
    protected SerialListAdapter adapter;
    protected AlertDialog device_block_alertDialog;
    protected String json;
    /**
     * Last first-visible position seen while the list end was showing. Only a larger value
     * triggers a page request, so scrolling up or repeated callbacks at the same position request
     * nothing.
     */
    int prevVisibleItem;
    private MizeUtil.NavigateToTabFragmentListener mCallback = null;
    private ListView list_pdi;
    private SearchRequest searchRequest;
    public ArrayList<HomeList> mPdiList = null;
    /**
     * Counts the pages requested so far; the request taken from the arguments counts as page 1.
     */
    protected int mPdiPageIndex = 1; // Current PDI page
    /**
     * Keeps its value between displays; displayPDIList only updates it once 20 or more rows are
     * loaded.
     */
    protected int mFocusedIndex = 0; // List position to select after display
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refresh the data for the corresponding action id
            if (intent.getAction().equals("com.selvimex.pdi.get_product_serial_return_intent")) {
                boolean success = intent.getBooleanExtra(
                        "com.selvimex.pdi.get_product_serial_success_value", false);
                String getProductSerialResut = intent.getStringExtra(
                        "com.selvimex.pdi.get_product_serial_return_object");
                handleList(success, getProductSerialResut);
            }
        }
    };

    @Override
    public void onResume() {
        // Hides the "new" action, and the following invalidate redraws the menu without it.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();
        super.onResume();
        // Registered here and unregistered in onPause, so responses that arrive while the fragment
        // is paused are not delivered to handleList.
        registerBR();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBR();
    }


    private void registerBR() {
        MainActivity.getInstance().registerReceiver(receiver,
                new IntentFilter("com.selvimex.pdi.get_product_serial_return_intent"));

    }

    private void unregisterBR() {
        // Context.unregisterReceiver throws if the receiver is not registered; that case is caught
        // and logged.
        try {
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The callback is taken from the MainActivity singleton, not from the activity
            // argument.
            mCallback = MainActivity.getMainActivityInstance();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NavigateToListener");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // For tenant code "kcma" (any case), the inspection form's screen name is set to
        // MACHINE_SERIAL before the view is built.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            NewInspectionFormFragment.screenName = "MACHINE_SERIAL";
        }

        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.pdi_tab, container, false);

        setHasOptionsMenu(true);

        // Each new view starts with an empty list, so rows from an earlier visit are dropped
        // before the first response arrives.
        mSerialList = new ArrayList<HomeList>();

        list_pdi = (ListView) v.findViewById(R.id.lv_pdi);
        list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Navigate to inspection form with selected PDI info
                goToInspectionForm(position);
            }
        });
        list_pdi.setOnScrollListener(this);
        // The request JSON is read once and kept. getSerials posts it unchanged, and searchRequest
        // is parsed from it to build later pages.
        json = getArguments().getString("com.selvimex.pdi.get_product_serial_return_object");
        searchRequest = new Gson().fromJson(json, SearchRequest.class);
        getSerials();
        return v;
    }


    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // True when the last visible row reaches the end of the list. Example: first 15, 5
        // visible, 20 total gives 20 >= 20.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // Counts the full pages of 20 that are loaded. With 20 rows and page index 1, page 2 is
        // requested and the index becomes 2. If page 2 returns 15 rows, the total is 35 and 35/20
        // = 1 < 2, so no more pages are requested.
        int maxPageSize = totalItemCount / 20;

        if (loadMore) {
            if (totalItemCount > 0) {
                // Guards against the repeated onScroll calls at the same position, which would
                // otherwise post duplicate requests.
                if (prevVisibleItem != firstVisibleItem) {
                    if (prevVisibleItem < firstVisibleItem) {
                        // Request the next page when scrolled to the end
                        if (maxPageSize >= mPdiPageIndex) {
                            System.out.println("Loading..." + mPdiPageIndex);
                            mPdiPageIndex = mPdiPageIndex + 1;
                            // The page size is set to 20 to match the divisor used for maxPageSize
                            // above.
                            searchRequest.setPageIndex((long) mPdiPageIndex);
                            searchRequest.setPageSize(20);
                            Gson gson = new Gson();
                            String searchRequestJson = gson.toJson(searchRequest);
                            // The result is not read here; it arrives through the broadcast
                            // receiver and then handleList.
                            new ProductSerialAsyncTaskPost(MainActivity.getInstance(), searchRequestJson).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        }
                    }
                    // Updated on any change of position at the list end, including upward moves.
                    this.prevVisibleItem = firstVisibleItem;
                }
            }
        }
    }

    /**
     * Builds a new adapter over mSerialList on every call. Once 20 or more rows are loaded, it
     * selects the first row of the latest page of 20. For example, 40 rows selects index 20.
     * Exceptions are logged and leave the previous list on screen.
     */
    protected void displayPDIList() {
        try {
            adapter = getAdapter();
            list_pdi.setAdapter(adapter);
            if (mSerialList.size() >= 20) {
                mFocusedIndex = mSerialList.size() - 20;
            }
            list_pdi.setSelection(mFocusedIndex);
            list_pdi.setDivider(null);
            list_pdi.setDividerHeight(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected SerialListAdapter getAdapter() {
        return new
                SerialListAdapter(MainActivity.getInstance(), mSerialList);
    }

    protected void goToInspectionForm(int mSelectedSerialIndex) {
        {
            // With a target fragment, the index travels as the request code of the target
            // fragment's new target, which is this fragment. Without one, it is stored in the
            // static field instead.
            Fragment targetFragment = getTargetFragment();
            if (targetFragment != null) {
                setTargetFragment(null, getTargetRequestCode()); // keeps the request code the caller reads
                targetFragment.setTargetFragment(this, mSelectedSerialIndex);
            } else {
                NewInspectionFormFragment.mSelectedSerialIndex = mSelectedSerialIndex;
            }
            if (CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                // For "kcma", the sections-screen flag is cleared before going back.
                ExpandableListFragment.isFromSectionsScreen = false;
            }
            // Pops this screen, returning to the fragment that receives the selection.
            MainActivity.getInstance().onBackPressed();
        }
    }

    /**
     * On success, each parsed row is appended and the list redisplayed. A parse failure shows a
     * network error and returns before displaying anything. On failure, "kcma" shows the server
     * message or "no results" and goes back with -1. Other tenants route a non-null body to
     * handleDeviceBlock and a null body to a network error.
     */
    protected void handleList(boolean success, final String result) {
        if (success == true) {
            // Any successful response clears the try-again flag.
            MainActivity.isTryAgainPressed = false;
            try {
                HomeList[] responseObjects = new Gson().fromJson(result, HomeList[].class);

                // An empty page after rows are already loaded leaves the list as it is. Only an
                // empty first result for "kcma" leads away from the screen.
                if (responseObjects != null && responseObjects.length > 0) {
                    for (int i = 0; i < responseObjects.length; i++) {
                        mSerialList.add(responseObjects[i]);
                    }
                } else if (mSerialList.isEmpty()) {
                    //Follow Kcma behaviour
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                        // For "kcma", an empty result with nothing loaded closes this screen after the dialog, with no
                        // selection made.
                        MizeUtil.showDialog((AppCompatActivity)getActivity(), getString(R.string.NO_RESULTS_FOUND));
                        goToInspectionForm(-1);
                    }
                }
            } catch (final Exception e) {
                MizeUtil.displayNetworkError(MainActivity.getInstance());
                return;
            }

            displayPDIList();
        } else {
            //Follow Kcma behaviour
            if (CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                // The failure body is parsed as Meta. A syntax error leaves meta null, so the
                // generic no-results text is shown.
                Meta meta = null;
                try {
                    meta = new Gson().fromJson(result, Meta.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                    String errorMsg = meta.getAppMessages().get(0).getShortDesc();
                    MizeUtil.showDialog((AppCompatActivity)getActivity(), errorMsg);
                } else {
                    MizeUtil.showDialog((AppCompatActivity)getActivity(), getString(R.string.NO_RESULTS_FOUND));
                }
                // Every "kcma" failure returns to the form with no selection, whatever dialog was
                // shown.
                goToInspectionForm(-1);
            } else {
                // A null result carries no Meta to inspect, so it is treated as a network failure.
                if (result != null) {
                    handleDeviceBlock(result);
                } else {
                    MizeUtil.displayNetworkError(MainActivity.getInstance());
                    goToInspectionForm(-1);
                }
            }
        }
    }

    /**
     * Acts only when the first app message has a short description; otherwise, including on a
     * parse failure, nothing is shown. A DEVICE_BLOCKED code shows the device-block alert and
     * leaves this screen open. Any other code shows the message and goes back with -1.
     */
    public void handleDeviceBlock(String errorMsg) {
        Meta meta = null;
        try {
            meta = new Gson().fromJson(errorMsg, Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null) {
            if (meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null) {
                    // Arguments are message, title, message again and the OK label. Each uses the
                    // localized label when getLabelDisplayValue returns non-null and the resource
                    // string otherwise, and each message has the server's short description
                    // appended on a new line.
                    CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(),
                            LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null ? LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) + "\n" + meta.getAppMessages().get(0).getShortDesc() : MainActivity.getInstance().getResources().getString(R.string.deactivation_msg) + "\n" + meta.getAppMessages().get(0).getShortDesc(),
                            LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null ? LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) : MainActivity.getInstance().getResources().getString(R.string.deactivation_title),
                            LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null ? LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) + "\n" + meta.getAppMessages().get(0).getShortDesc() : MainActivity.getInstance().getResources().getString(R.string.deactivation_msg) + "\n" + meta.getAppMessages().get(0).getShortDesc(),
                            LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null ? LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) : MainActivity.getInstance().getResources().getString(R.string.Label_OK));
                }
            } else {
                MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0).getShortDesc());
                MainActivity.isTryAgainPressed = false;
                goToInspectionForm(-1);
            }
        }

    }

    /**
     * Posts the argument JSON as it stands on MizeAsyncTask.THREAD_POOL; a null json sends no
     * request.
     */
    protected void getSerials() {
        if (json != null) {
            new ProductSerialAsyncTaskPost(MainActivity.getInstance(), json).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }
}

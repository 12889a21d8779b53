/*
 * Shows a paged list of models from a search and hands the tapped row's position back to the
 * inspection form by going back. The search request arrives as JSON in the fragment arguments, and
 * getModels posts it through an async task. Results come back as a broadcast, which the receiver
 * (registered only between onResume and onPause) passes to handleModelList. Each non-empty page is
 * appended to the static model list and the adapter is rebuilt. Scrolling down to the end requests
 * the next page of 20. Failures show dialogs, a device-block message gets its own alert, and the
 * "kcma" tenant also sets static flags on other fragments.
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
import androidx.core.content.ContextCompat;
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
import com.selvimex.pdi.adapter.ModelListAdapter;
import com.selvimex.pdi.web.ModelAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

public class ModelListFragment extends Fragment implements AbsListView.OnScrollListener {


    private MizeUtil.NavigateToTabFragmentListener mCallback = null;
    private ListView list_pdi;
    public ArrayList<HomeList> mPdiList = null;
    /**
     * Number of the last page requested; the first request covers page 1, and each load-more
     * raises this before asking for the next page.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Row selected after each redisplay; it keeps its previous value while the list holds fewer
     * than 20 rows.
     */
    protected int mFocusedIndex = 0;
    /**
     * Holds every page received so far; being static, it is shared across instances, so
     * onCreateView clears it for each new search.
     */
    public static ArrayList<HomeList> mModelList;

    protected AlertDialog device_block_alertDialog;
    protected ModelListAdapter adapter;

    /**
     * Raw request JSON from the arguments, posted as-is for the first page only.
     */
    protected String json;

    /**
     * First visible row at the last load-more check, used so repeated scroll callbacks at one
     * position trigger only one request.
     */
    int prevVisibleItem;

    /**
     * Parsed copy of the request whose page index and size are changed for each later page.
     */
    private SearchRequest searchRequest;

    @Override
    public void onResume() {
        // The flag is cleared before invalidateOptionsMenu so the rebuilt menu hides the new
        // action.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();
        super.onResume();
        // Registering here means results are handled only while the fragment is resumed; a result
        // broadcast while paused is not received.
        registerBR();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBR();
    }

    private void registerBR() {
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts with this action sent from within
        // the app.
        ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, new IntentFilter("com.selvimex.pdi.get_model_return_intent"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterBR() {
        // unregisterReceiver throws if the receiver is not registered, so the failure is only
        // printed.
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
            // The callback comes from the MainActivity instance rather than the activity passed
            // in.
            mCallback = MainActivity.getMainActivityInstance();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NavigateToListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // For the "kcma" tenant, the inspection form is told the current screen is the model
        // search.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            NewInspectionFormFragment.screenName = "MODEL_SEARCH";
        }

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.pdi_tab, container, false);
        setHasOptionsMenu(true);
        // A fresh list per view prevents rows from an earlier search from mixing into this one.
        mModelList = new ArrayList<HomeList>();
        list_pdi = (ListView) view.findViewById(R.id.lv_pdi);
        list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToInspectionForm(position);
            }
        });
        list_pdi.setOnScrollListener(this);

        // The arguments bundle must exist or this throws; a missing string leaves json null, and
        // getModels then posts nothing.
        json = getArguments().getString("com.selvimex.pdi.get_model_return_object");


        searchRequest = new Gson().fromJson(json, SearchRequest.class);
        getModels();

        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // True once the last visible row reaches the end of the adapter.
        boolean loadMore = (firstVisibleItem + visibleItemCount >= totalItemCount);


        // Pages are fetched 20 items at a time
        int totalPages = totalItemCount / 20;

        if (loadMore && totalItemCount > 0) {

            // Only a downward move of the first visible row at the bottom can start a request; an
            // unchanged position is ignored.
            if (prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem) {
                    // With 40 rows, totalPages is 2, so page index 2 passes and page 3 is
                    // requested; a short last page such as 35 rows gives totalPages 1, so index 2
                    // fails and loading stops.
                    if (mPdiPageIndex <= totalPages) {
                        System.out.println("Loading..." + mPdiPageIndex);
                        mPdiPageIndex++;

                        searchRequest.setPageIndex((long) mPdiPageIndex);
                        searchRequest.setPageSize(20);

                        Gson gson = new Gson();
                        String pageJson = gson.toJson(searchRequest);
                        // The reply comes back through the same broadcast and is appended by
                        // handleModelList.
                        new ModelAsyncTaskPost(MainActivity.getInstance(), pageJson).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                }
                // Updated on every change at the bottom, upward moves included, so the next
                // downward move is measured from here.
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    protected void displayPDIList() {

        try {

            // The adapter is rebuilt over the whole accumulated list after every page.
            adapter = new ModelListAdapter(MainActivity.getInstance(), mModelList);

            list_pdi.setAdapter(adapter);
            // Selects the first row of the latest 20, e.g. 45 rows give index 25, so the view
            // stays near the newly added rows.
            if (mModelList.size() >= 20) {
                mFocusedIndex = mModelList.size() - 20;
            }
            list_pdi.setSelection(mFocusedIndex);
            list_pdi.setDivider(null);
            list_pdi.setDividerHeight(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void goToInspectionForm(int position) {
        // Position of the tapped row, stored in a static field on the inspection form; failure
        // paths pass -1.
        NewInspectionFormFragment.mSelectedModelIndex = position;

        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            ExpandableListFragment.isFromSectionsScreen = false;
        }

        // Going back leaves this screen and returns to the previous one.
        MainActivity.getInstance().onBackPressed();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        /* Called when the model search result broadcast is received */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selvimex.pdi.get_model_return_intent")) {
                // A missing success extra counts as failure.
                boolean mSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_model_success_value", false);
                String returnObject = intent.getStringExtra("com.selvimex.pdi.get_model_return_object");
                handleModelList(mSuccess, returnObject);
            }
        }
    };

    protected void handleModelList(boolean mSuccess, String returnObject) {

        if (mSuccess) {
            MainActivity.isTryAgainPressed = false;
            try {
                Gson gson = new Gson();

                // Malformed JSON lands in the catch below, which shows a network error and skips
                // redisplay.
                HomeList[] obj = gson.fromJson(returnObject, HomeList[].class);
                // For the "kcma" tenant an empty or null page with nothing loaded yet ends the
                // search with a "no results" dialog and goes back; otherwise the current list stays.
                if (obj != null && obj.length > 0) {
                    for (int i = 0; i < obj.length; i++) {
                        mModelList.add(obj[i]);
                    }
                } else {
                    if (mModelList.isEmpty() && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                        MizeUtil.showDialog((AppCompatActivity) getActivity(), getString(R.string.NO_RESULTS_FOUND));
                        goToInspectionForm(-1);
                    }
                }
            } catch (Exception e) {
                MizeUtil.displayNetworkError(MainActivity.getInstance());
                return;
            }
            // Also runs when the page was empty, so the list is redrawn with what it already has.
            displayPDIList();
        } else {

            // For "kcma", a failure shows the server's first message if the body parses as Meta,
            // otherwise the no-results text, then returns with -1.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                Gson gson = new Gson();
                Meta meta = null;
                try {
                    meta = gson.fromJson(returnObject, Meta.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                    MizeUtil.showDialog((AppCompatActivity) getActivity(), meta.getAppMessages().get(0).getShortDesc());
                } else {
                    MizeUtil.showDialog((AppCompatActivity) getActivity(), getString(R.string.NO_RESULTS_FOUND));
                }

                goToInspectionForm(-1);


            } else {
                // Other tenants treat any failure body as a possible device-block reply; a null
                // body means a network error and a return with -1.
                if (returnObject != null) {
                    handleDeviceBlock(returnObject);//Device Alert
                } else {
                    MizeUtil.displayNetworkError(MainActivity.getInstance());
                    goToInspectionForm(-1);
                }
            }
        }

    }

    /**
     * Parses the body as Meta and looks only at the first app message; nothing is shown if the
     * body does not parse, has no messages, or the first has no short description. A
     * "DEVICE_BLOCKED" code (any case) raises the device-block alert; any other code shows its
     * short description and returns with -1.
     */
    public void handleDeviceBlock(String resultObject) {

        Meta meta = null;
        try {
            Gson gson = new Gson();
            meta = gson.fromJson(resultObject, Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            if (meta.getAppMessages().get(0).getShortDesc() != null) {
                if (meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                    if (meta.getAppMessages() != null
                            && meta.getAppMessages().size() > 0
                            && meta.getAppMessages().get(0).getShortDesc() != null) {

                        String title = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
                        // Each localized label falls back to the plain string resource when
                        // LocalizationHelper returns null.
                        String blockedTitle = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null ? LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) : title;
                        String msg = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
                        String blockedMessage = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null ? LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) : msg;
                        String btn_ok = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
                        String okLabel = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null ? LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) : btn_ok;
                        // The alert text is the localized blocked message followed on a new line
                        // by the server's short description.
                        msg = blockedMessage + "\n" + meta.getAppMessages().get(0).getShortDesc();
                        CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), msg, blockedTitle, msg, okLabel);

                    }
                } else {
                    MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0).getShortDesc());
                    // Clears the try-again flag before leaving.
                    MainActivity.isTryAgainPressed = false;

                    goToInspectionForm(-1);
                }
            }
        }

    }

    /**
     * Posts the first-page request on MizeAsyncTask.THREAD_POOL; later pages come from onScroll.
     */
    protected void getModels() {

        if (json != null) {
            new ModelAsyncTaskPost(MainActivity.getInstance(),
                    json).executeOnExecutor(
                    MizeAsyncTask.THREAD_POOL);
        }

    }

}

/*
 * Shows a home screen with tiles for a new PDI, the user's PDI list, the branch's PDI list, a
 * YouTube video and offline downloads, and fills the two list tiles with counts from the server.
 * onResume registers one receiver for four actions, loads app data, sends the pdi-count request
 * and applies localized labels, and onPause unregisters the receiver. The counts come as a chain:
 * the pdi-count reply sends the branch-count request, and a successful branch reply shows the
 * online layout with both numbers. mRequest and the two count fields are the state shared by the
 * requests and the receiver.
 */
package com.selvimex.pdi.agco;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.common.Meta;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.web.GetMyBranchPdiCountAsyncTask;
import com.selvimex.pdi.agco.web.GetMyPdiCountAsyncTask;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.web.MizeAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgcoLandingFragment extends Fragment {

    /**
     * Set to "MY_PDI" or "MY_BRANCH_PDI" by the list tiles just before tab navigation; being
     * static, it holds one value for every instance.
     */
    public static String SELECTED_TAB = "";

    public TextView txtMyPDICount ,txtMyBranchPDICount;
    private LinearLayout layoutMyPDI ,layoutMyBranchPDI ,layoutNewPDI ,layoutYouTube;
    private TextView txtNewPDI ,txtMyWork ,txtMyPDI ,txtMyBranchPDI ,txtYouTubeChannel, txtQuickLinks;
    public LinearLayout layoutOffline ,layoutOnline, layoutOfflineDownloads;
    private TextView txt_OfflineMode ,txtHME_OFLINE_MSG ,txtOfflineTitle ,txtOfflineDesc ,txt_turnInternetDesc ,txt_dwnlds;

    public static boolean IS_NEW = false;

    /**
     * Name of the count request sent last; the receiver compares it before storing a count or
     * sending the next request.
     */
    public String mRequest;

    /**
     * Reset to 0 by each pdi-count request, so it shows 0 beside the branch count if that reply
     * fails.
     */
    public int pdiCount = 0;
    public int branchPdiCount = 0;

    public AlertDialog device_block_alertDialog = null;

    @Override
    public View onCreateView(final LayoutInflater inflater,final ViewGroup container,final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.agco_landing_layout, container, false);

        txtMyWork = (TextView) rootView.findViewById(R.id.txtMyWork);
        txtNewPDI = (TextView) rootView.findViewById(R.id.txtNewPDI);
        txtMyPDI = (TextView) rootView.findViewById(R.id.txtMyPDI);
        txtMyBranchPDI = (TextView) rootView.findViewById(R.id.txtMyBranchPDI);
        txtYouTubeChannel = (TextView) rootView.findViewById(R.id.txtYouTubeChannel);
        txtQuickLinks = (TextView) rootView.findViewById(R.id.txtQuickLinks);
        layoutOnline = (LinearLayout) rootView.findViewById(R.id.layoutOnline);
        layoutOffline = (LinearLayout) rootView.findViewById(R.id.layoutOffline);
        txtMyPDICount = (TextView) rootView.findViewById(R.id.txtMyPDICount);
        txtMyBranchPDICount = (TextView) rootView.findViewById(R.id.txtMyBranchPDICount);
        txt_OfflineMode = (TextView) rootView.findViewById(R.id.txt_OfflineMode);
        txtHME_OFLINE_MSG = (TextView) rootView.findViewById(R.id.txtHME_OFLINE_MSG);
        txtOfflineTitle = (TextView) rootView.findViewById(R.id.txtOfflineTitle);
        txtOfflineDesc = (TextView) rootView.findViewById(R.id.txtOfflineDesc);
        txt_turnInternetDesc = (TextView) rootView.findViewById(R.id.txt_turnInternetDesc);
        txt_dwnlds = (TextView) rootView.findViewById(R.id.txt_dwnlds);

        layoutMyPDI = (LinearLayout) rootView.findViewById(R.id.layoutMyPDI);
        // Both list tiles run the same steps and differ only in the selection value and in the
        // form category, which matches the entityName each count request uses ("PDI" or
        // "MyBranchPDI"); both open tab index 1.
        layoutMyPDI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab navigation mode is set before the tab fragment is opened, and the static
                // flags are set before navigation as well.
                MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                SELECTED_TAB = "MY_PDI";
                ApplicationContext.isTabSelected = true;
                ApplicationContext.formCategory = "PDI";
                MainActivity.getMainActivityInstance().navigateToTabFragment(1);
            }
        });

        layoutMyBranchPDI = (LinearLayout) rootView.findViewById(R.id.layoutMyBranchPDI);
        layoutMyBranchPDI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                SELECTED_TAB = "MY_BRANCH_PDI";
                ApplicationContext.isTabSelected = true;
                ApplicationContext.formCategory = "MyBranchPDI";
                MainActivity.getMainActivityInstance().navigateToTabFragment(1);
            }
        });

        layoutNewPDI = (LinearLayout) rootView.findViewById(R.id.layoutNewPDI);
        layoutNewPDI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                // Tab 0 is opened first; the new inspection form fragment is then placed at the
                // same index, after the drawer closes and the tab flag is cleared.
                MainActivity.getMainActivityInstance().navigateToTabFragment(0);
                FloatingMenuHelper.closeNavigationDrawer();
                ApplicationContext.isTabSelected = false;

                NewInspectionFormFragment fragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
                MainActivity.getMainActivityInstance().navigateToTabFragment(fragment, 0, null);
            }
        });

        layoutYouTube = (LinearLayout) rootView.findViewById(R.id.layoutYouTube);
        layoutYouTube.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.youtube.com/watch?v=PxVMdVWMifQ"));
                startActivity(intent);

            }
        });

        layoutOfflineDownloads = (LinearLayout) rootView.findViewById(R.id.layoutOfflineDownloads);
        // Switches to the downloads screen, which can be opened from the offline layout.
        layoutOfflineDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDownloadsScreen();
            }
        });

        // Runs before the enable checks, so the offline layout is already in place when the view
        // is returned.
        loadScreen();

        // getPreference can return null, which is treated like a non-dealer type.
        String dType = MainActivity.getMainActivityInstance().getPreference("TYPECODE");

        // The match ignores case and finds the word anywhere, so a type code of "SubDealer" lowers
        // to "subdealer" and enables all three tiles; any other value, or null, disables them.
        if(dType != null && dType.toLowerCase().contains("dealer")){
            layoutNewPDI.setEnabled(true);
            layoutMyPDI.setEnabled(true);
            layoutMyBranchPDI.setEnabled(true);
        }else{
            layoutNewPDI.setEnabled(false);
            layoutMyPDI.setEnabled(false);
            layoutMyBranchPDI.setEnabled(false);
        }

        return rootView;
    }

    /**
     * Clears the tab flag and returns to standard navigation before opening a new downloads
     * fragment, so tab state from the list tiles is not carried over.
     */
    public void loadDownloadsScreen(){
        MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ApplicationContext.isTabSelected = false;
        AgcoDownloadFragment fragment = new AgcoDownloadFragment();
        MainActivity.getMainActivityInstance().navigateToTabFragment(fragment);
    }

    /**
     * When offline, this only hides the online layout and shows the offline one. It never reverses
     * that, so the online layout reappears, and the offline one goes, only through the branch-count
     * reply in the receiver.
     */
    public void loadScreen(){
        // Both branches put the action bar into standard mode; only the offline branch also
        // changes which layout is visible.
        if(MainActivity.getMainActivityInstance().connectedToInternet()){
            MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }else{
            MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            layoutOnline.setVisibility(View.GONE);
            layoutOffline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a filtered count query: status equal to Draft and requestor code equal to the stored
     * CODE preference, plus one CONTAINS attribute with an empty value. The count itself is read
     * later from totalRecords in the reply's meta.
     */
    private void getMyPdiCount() {
        mRequest = "MY_PDI";
        // Cleared here, so a failed reply leaves 0 instead of an older count.
        pdiCount = 0;
        JSONArray attributes = new JSONArray();
        JSONObject attribute = new JSONObject();
        JSONArray additionalAttributes = new JSONArray();
        JSONObject additionalAttribute = new JSONObject();
        JSONObject additionalAttribute2 = new JSONObject();
        JSONObject request = new JSONObject();

        try {
            additionalAttribute.put("name", "master_InspectionStatus");
            additionalAttribute.put("value", "Draft");
            additionalAttribute.put("condition", "EQ");
            additionalAttribute2.put("name", "master_RequestorCode");
            additionalAttribute2.put("value", MainActivity.getMainActivityInstance().getPreference("CODE"));
            additionalAttribute2.put("condition", "EQ");

            additionalAttributes.put(additionalAttribute);
            additionalAttributes.put(additionalAttribute2);

            request.put("additionalAttributes", additionalAttributes);

            request.put("entityName", "PDI");
            request.put("pageIndex", "0");
            request.put("pageSize", "0");

            attribute.put("value", "");
            attribute.put("condition", "CONTAINS");
            attributes.put(attribute);

            request.put("attributes", attributes);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent even if a JSONException stopped the build partway, carrying whatever
        // fields were added before it.
        new GetMyPdiCountAsyncTask(MainActivity.getInstance(), request.toString()).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }

    /**
     * Counts the MyBranchPDI entity with no additional filters; it is called only from the
     * receiver, after a pdi-count reply.
     */
    private void getMyBranchPdiCount() {
        // Must be set before the reply arrives, because the branch branch of the receiver only
        // stores the count while this value is "MY_BRANCH_PDI".
        mRequest = "MY_BRANCH_PDI";
        JSONArray attributes = new JSONArray();
        JSONObject attribute = new JSONObject();
        JSONObject request = new JSONObject();

        try {
            request.put("additionalAttributes", new JSONArray());

            request.put("entityName", "MyBranchPDI");
            request.put("pageIndex", "0");
            request.put("pageSize", "0");

            attribute.put("value", "");
            attribute.put("condition", "CONTAINS");
            attributes.put(attribute);

            request.put("attributes", attributes);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GetMyBranchPdiCountAsyncTask(MainActivity.getInstance(), request.toString()).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered before the request is sent, so a reply that comes back quickly still finds a
        // listener.
        registerBR();

        SharedPreferences settings = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        boolean isLoggedIn = settings.getBoolean("LOGGEDIN", false);

        // Loads catalogs or cached app data.
        getApplicationData(isLoggedIn);

        // Starts the count chain; the pdi-count reply requests the branch count.
        getMyPdiCount();

        // Labels are applied on each resume and again when the labels download broadcast arrives,
        // in case the catalogs are not yet loaded.
        displayLocaleLabels();
    }

    /**
     * Each label is replaced only when the lookup returns non-null, so the text from the layout
     * stays as the fallback; each lookup runs twice, once to test and once to set.
     */
    public void displayLocaleLabels(){
        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New_Pdi)) != null)
            txtNewPDI.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New_Pdi)));

        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Work)) != null)
            txtMyWork.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Work)));

        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Pdi)) != null)
            txtMyPDI.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Pdi)));

        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Branch_Pdi)) != null)
            txtMyBranchPDI.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Branch_Pdi)));

        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YouTube_Channel)) != null)
            txtYouTubeChannel.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YouTube_Channel)));

        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Quick_Links)) != null)
            txtQuickLinks.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Quick_Links)));

        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OfflineMode)) != null)
            txt_OfflineMode.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OfflineMode)));

        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_HmeOflineMesg)) != null)
            txtHME_OFLINE_MSG.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_HmeOflineMesg)));

        if(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_offlineTitle)) != null)
            txtOfflineTitle.setText(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_offlineTitle)));

        if(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_offlineDesc)) != null)
            txtOfflineDesc.setText(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_offlineDesc)));

        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_turnInternetDesc)) != null)
            txt_turnInternetDesc.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_turnInternetDesc)));

        if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads)) != null)
            txt_dwnlds.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads)));
    }

    /**
     * Does nothing when logged out. The catalog download happens only while the first-time flag is
     * true and a network check passes; every other logged-in call loads the cached data instead.
     */
    private void getApplicationData(boolean isLoggedIn){

        if(isLoggedIn) {
            if (ApplicationContext.isAppDataCachingFirstTime && (NetworkDetector.isOnline || MainActivity.getMainActivityInstance().connectedToInternet())) {
                // Cleared before the download starts, so later resumes take the cached-data branch
                // unless something sets the flag true again.
                ApplicationContext.isAppDataCachingFirstTime = false;
                LocalizationHelper.getAppCatalogs(MainActivity.getInstance());
            } else {
                LocalizationHelper.getOfflineAppData();
            }
        }
    }

    /**
     * One receiver handles all four registered actions and checks each action in turn to decide
     * what to do.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isSuccess;

            if (intent.getAction().equals("com.selvimex.pdi.get_my_pdi_count_return_intent")) {
                isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_my_pdi_count_success_value", false);
                String resultObject = intent.getStringExtra("com.selvimex.pdi.get_my_pdi_count_return_object");
                Meta meta = null;

                try {
                    if (isSuccess) {
                        // Only the meta member of the reply is parsed; its totalRecords becomes
                        // the count, so a totalRecords of 12 sets pdiCount to 12.
                        if (resultObject != null && new JSONObject(resultObject).get("meta") != null) {
                            Gson gson = new Gson();
                            meta = gson.fromJson(new JSONObject(resultObject).get("meta").toString(), Meta.class);
                            if (mRequest.equals("MY_PDI")) {
                                pdiCount = meta.getTotalRecords().intValue();
                            }
                        } else {
                            // A success without a body asks for the pdi count again, and the
                            // retried reply then sends the branch request.
                            getMyPdiCount();
                            return;
                        }
                    } else {
                        // On failure the raw reply text goes to the device-block check, and
                        // control still reaches the branch request below.
                        handleDeviceBlock(resultObject);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success and after failure, as well as after a caught parse error, so
                // the chain always moves on to the branch count, except in the empty-success retry
                // above.
                if (mRequest.equals("MY_PDI"))
                    getMyBranchPdiCount();
            }
            if (intent.getAction().equals("com.selvimex.pdi.get_my_branch_pdi_count_return_intent")) {
                isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_my_branch_pdi_count_success_value", false);
                String resultObject = intent.getStringExtra("com.selvimex.pdi.get_my_branch_pdi_count_return_object");
                Meta meta = null;
                try {
                    if (isSuccess) {
                        if (resultObject != null && new JSONObject(resultObject).get("meta") != null) {
                            Gson gson = new Gson();
                            meta = gson.fromJson(new JSONObject(resultObject).get("meta").toString(), Meta.class);
                            if (mRequest.equals("MY_BRANCH_PDI")) {
                                // A totalRecords of 5 here, with pdiCount 12, puts "12" and "5" on
                                // the two tiles.
                                branchPdiCount = meta.getTotalRecords().intValue();
                                // The online layout and both counts are shown together, and the
                                // offline layout hidden, only after the branch reply. pdiCount is 0
                                // here if the first reply failed.
                                layoutOnline.setVisibility(View.VISIBLE);
                                layoutOffline.setVisibility(View.GONE);
                                txtMyPDICount.setText(pdiCount + "");
                                txtMyBranchPDICount.setText(branchPdiCount + "");
                            }
                        }
                    } else {
                        handleDeviceBlock(resultObject);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After the branch request is sent, mRequest is "MY_BRANCH_PDI", so this sends
                // another branch request only if a pdi-count request started in the meantime.
                if (mRequest.equals("MY_PDI"))
                    getMyBranchPdiCount();
            }

            if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
                // Re-checks the connection on each connectivity broadcast; it can only swap to the
                // offline layout, never back.
                loadScreen();
            }

            if (intent.getAction().equals("com.selvimex.pdi.app_labels_download_complete_intent")) {
                displayLocaleLabels();
            }
        }
    };

    /**
     * Parses the whole reply text as a Meta, not its meta member as the success path does. A parse
     * error leaves meta null and nothing is shown. A first app message with a non-null short
     * description is needed before any dialog appears.
     */
    public void handleDeviceBlock(String resultObject){
        Meta meta = null;
        try {
            Gson gson = new Gson();
            meta = gson.fromJson(resultObject, Meta.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if(meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null)
        {
            // A code of DEVICE_BLOCKED, in any letter case, gets the blocking alert; every other
            // code gets a plain dialog with the short description.
            if(meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){
                showTryAgainDialog(MainActivity.getInstance() ,meta) ;
            }
            else {
                MizeUtil.showDialog(MainActivity.getInstance(),
                        meta.getAppMessages().get(0).getShortDesc()) ;
            }
        }
    }

    /**
     * The title, message and button text each start from a string resource and are replaced by the
     * localized label when one exists.
     */
    public void showTryAgainDialog(AppCompatActivity act, Meta meta) {
        if (act != null && meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null) {
            String title = act.getResources().getString(R.string.deactivation_title);
            if(LocalizationHelper.getLabelDisplayValue(act.getResources().getString(R.string.Label_Device_Blocked_Title)) != null)
                title = LocalizationHelper.getLabelDisplayValue(act.getResources().getString(R.string.Label_Device_Blocked_Title));
            String msg = act.getResources().getString(R.string.deactivation_msg);
            if(LocalizationHelper.getLabelDisplayValue(act.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null)
                msg = LocalizationHelper.getLabelDisplayValue(act.getResources().getString(R.string.Label_Device_Blocked_Msg));
            String tryAgain_title = act.getResources().getString(R.string.Label_OK);
            if(LocalizationHelper.getLabelDisplayValue(act.getResources().getString(R.string.Label_OK)) != null)
                tryAgain_title = LocalizationHelper.getLabelDisplayValue(act.getResources().getString(R.string.Label_OK));
            // The server's short description is added on its own line under the message, so
            // "Device blocked" becomes "Device blocked\n" followed by that description.
            msg = msg + "\n" + meta.getAppMessages().get(0).getShortDesc();
            CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), msg, title, msg, tryAgain_title);
        }
    }

    /**
     * The same receiver is registered once per action, so each of the four filters sends its
     * intents to the one onReceive.
     */
    protected void registerBR() {
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_my_pdi_count_return_intent"));
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_my_branch_pdi_count_return_intent"));
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.app_labels_download_complete_intent"));
    }

    private void unregisterBR() {
        try {
            // A single unregister call removes every filter that registerBR added for this
            // receiver; the catch absorbs the exception thrown when it is not registered.
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Replies that arrive while paused are not received; the next onResume starts the count
        // chain again.
        unregisterBR();
    }

    /**
     * Sets the activity title from the tech_connect string resource, without any localized lookup.
     */
    public void setHeader(){
        MainActivity.getInstance().setTitle(getResources().getString(R.string.tech_connect));
    }
}

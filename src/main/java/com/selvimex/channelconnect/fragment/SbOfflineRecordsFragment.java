/*
 * Supplies the list adapter for offline records and syncs one chosen offline document on request.
 * syncRecord runs only with internet, creates the sync helper on first use and keeps it, and acts
 * only on documents flagged syncReady. For the SB_INSPECTION and SB_FORMS types it restarts the
 * app-wide sync receivers instead of saving the single document. For other types it hands the
 * document to the helper.
 */
package com.selvimex.channelconnect.fragment;

import android.widget.Toast;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.SBOfflineDownloadsFragment;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.adapters.SbOfflineRecordsAdapter;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MyApplication;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.couchbase.OfflineRecordsSyncHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SbOfflineRecordsFragment extends SBOfflineDownloadsFragment {

    @Override
    public void setAdapter(ArrayList<HashMap<String, String>> arList) {
        SbOfflineRecordsAdapter sbOfflineRecordsAdapter = new SbOfflineRecordsAdapter(ChannelConnectActivity.getInstance(),arList);
        listview.setAdapter(sbOfflineRecordsAdapter);
    }

    @Override
    public void syncRecord(int position) {

        // Without internet nothing is synced and only an info dialog is shown.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            // The helper is kept in the inherited field, so later syncs reuse the same instance.
            if (syncHelper == null) {
                syncHelper = new OfflineRecordsSyncHelper();
            }
            // A null list makes the call do nothing; position must be a valid index into
            // offlineDocsList.
            if( offlineDocsList != null) {
                Document document = offlineDocsList.get(position);
                // A document lacking a boolean "syncReady" property counts as not ready.
                if(document.getProperty("syncReady") != null && (Boolean) document.getProperty("syncReady")){
                    // The match ignores case, and a null selectedSb falls through to the
                    // per-document save path.
                    if(selectedSb != null && (selectedSb.equalsIgnoreCase("SB_INSPECTION") || selectedSb.equalsIgnoreCase("SB_FORMS"))) {
                        // For these two types the first-launch flag is cleared and broadcast
                        // receivers are registered, so syncing goes through the shared receivers
                        // rather than this document alone.
                        NetworkDetector.isFirstTimeAppLaunch = false;
                        MyApplication.activityResumed();

                        LocalizationHelper.registerBRForApplicationData();
                        SyncHelper.registerSyncBR();
                        NetworkDetector.startBroadcastReceiver(ChannelConnectActivity.getInstance());
                    }else{
                        syncHelper.saveNsyncDocument(getActivity(), document, selectedSb);
                    }
                }else{
                    Toast.makeText(getActivity(), "selected Document is Not completed..", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            CommonUtilities.getInstance().showDialog(getActivity(), null, "info", "No internet Connection", "ok");
        }
    }
}

/*
 * Offline-records adapter that passes the activity and record maps to SBOfflineDownloadsAdapter
 * and changes only how PDI syncing starts.
 */
package com.selvimex.channelconnect.adapters;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.offline.SBOfflineDownloadsAdapter;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MyApplication;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SbOfflineRecordsAdapter extends SBOfflineDownloadsAdapter
{


    public SbOfflineRecordsAdapter(AppCompatActivity mActivity,
                                   ArrayList<HashMap<String, String>>  recordList
                                           ) {
        super(mActivity,recordList);


    }

    /**
     * Starting sync marks the app as past first launch and resumed, registers the localization and
     * sync receivers, then starts the network receiver on the inherited activity.
     */
    @Override
    public void initPDISyncing()
    {

        NetworkDetector.isFirstTimeAppLaunch=false;
        MyApplication.activityResumed();
        LocalizationHelper.registerBRForApplicationData();
        SyncHelper.registerSyncBR();

        NetworkDetector.startBroadcastReceiver(mActivity);



    }


}

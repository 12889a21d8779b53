/*
 * Shows the channel-partner version of the parent 360 screen. It sets a localized title, and the
 * search action opens the partner inbox fragment when the device is online or the offline
 * downloads fragment when it is not. Pressing back on either of those two fragments closes the
 * activity; on any other screen the parent's back handling runs.
 */
package com.selvimex.partner360.activity;

import android.os.Bundle;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.SBOfflineDownloadsFragment;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.customer360.activity.Customer360Activity;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.partner360.R;
import com.selvimex.partner360.fragment.Partner360InboxFragment;

public class Partner360Activity extends Customer360Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setActionTitle() {
        // The label is looked up by its locale key, and the channel360 string is passed alongside.
        // Resources come from the parent's static instance rather than from this activity.
        text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(
                Customer360Activity.getInstance().getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360) ,
                Customer360Activity.getInstance().getResources().getString(R.string.channel360)));
    }

    @Override
    public void moveToSearchFragment() {
        Bundle bundle = new Bundle();
        // The bundle, including this name, is only handed on in the online branch; the offline
        // fragment is opened without it.
        bundle.putString("sb_name" , "Channelpartner");

        // The connectivity check decides which fragment is shown each time search is opened, so
        // the same action can reach a different screen from one call to the next.
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            bundle.putString("URL",CommonUtilities.getInstance().getInboxElasticUrl(this,"Channelpartner"));
            moveToFragment(new Partner360InboxFragment(), bundle);
        }else{
            //Show Offline INBOX fragment
            CDBOfflineDataHolder.getInstance().setSelectedSBName("SB_PARTNER360");
            NavMenu obj = new NavMenu();
            obj.setItemName(LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360) , getResources().getString(R.string.channel360)));
            obj.setItemSrc("SB_PARTNER360");
            CDBOfflineDataHolder.getInstance().setSelectedSBObj(obj);
            moveToFragment(new SBOfflineDownloadsFragment());
        }
    }

    @Override
    public void onBackPressed() {

        // Each fragment is found by a tag equal to its class name. If no fragment has that tag, or
        // it is not visible, control falls through to the next check.
        if(getFragmentManager().findFragmentByTag(Partner360InboxFragment.class.getName())!= null && getFragmentManager().findFragmentByTag(Partner360InboxFragment.class.getName()).isVisible()){
            finish();
        }else if (getFragmentManager().findFragmentByTag(SBOfflineDownloadsFragment.class.getName())!= null && getFragmentManager().findFragmentByTag(SBOfflineDownloadsFragment.class.getName()).isVisible()){
             finish();
        }else {
            super.onBackPressed();
        }
    }
}

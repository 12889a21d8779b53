/*
 * Overview screen for the partner block. It tags itself with SB_PARTNER360 and handles two action
 * items. "Inbox" opens Partner360Activity with the block key as an extra. "Search" opens global
 * search, scoped to this block only when the ENABLE_GLOBAL_SEARCH_IN_SB feature is included.
 */
package com.selvimex.partner360.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.partner360.activity.Partner360Activity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class Partner360OverViewFragment extends SBOverviewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView, so the key is already in place while the base view is
        // built.
        selectedSB = "SB_PARTNER360";
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onActionItemClicked(String actionKey, String actionItemClicked) {
        // Labels match ignoring case, and any other label does nothing.
        if (actionItemClicked.equalsIgnoreCase("Inbox")) {

            Intent inbox = new Intent(getActivity(), Partner360Activity.class);
            inbox.putExtra("SB_PARTNER360", "SB_PARTNER360");
            getActivity().startActivity(inbox);
        } else if(actionItemClicked.equalsIgnoreCase("Search")){
            launchGlobalSearch();
        }
    }

    private void launchGlobalSearch()
    {
        AccessControlManager accessControlManager = AccessControlManager.getInstance();

        // With the feature on, search is scoped via extras and the static target to the partner
        // block; with it off, an unscoped global search opens.
        boolean isEnabled = accessControlManager.isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB");

        if(isEnabled){
            Intent globalSearch = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle searchBundle = new Bundle();
            searchBundle.putString("selectedSmartBlock", "SB_PARTNER360");
            searchBundle.putString("type_of_search", "global_search");
            globalSearch.putExtras(searchBundle);
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTNER360";
            startActivity(globalSearch);
        } else {
            // This branch leaves smartBlockToSearch as it was and sends no block key.
            Intent globalSearch = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle searchBundle = new Bundle();
            searchBundle.putString("type_of_search", "global_search");
            globalSearch.putExtras(searchBundle);
            startActivity(globalSearch);
        }
    }


}

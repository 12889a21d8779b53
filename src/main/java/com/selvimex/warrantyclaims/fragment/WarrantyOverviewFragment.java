/*
 * Overview screen for the warranty block. It loads the child business-entity filter when needed,
 * then builds the base view. The New, Inbox and Search actions become calls on WarrantyClaimsSpecs
 * or a global search launch.
 */
package com.selvimex.warrantyclaims.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.common.ChildBEFilter;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;

public class WarrantyOverviewFragment extends SBOverviewFragment {
    /**
     * True only for a logged-in user who has the ENABLE_CHILD_BE_FUNCTIONALITY feature.
     */
    boolean isChildBEEnabled;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        selectedSB = getArguments().getString("selected_smartBlox_src");
        isChildBEEnabled = CommonUtilities.getInstance().isLogeedin(getActivity()) && AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_CHILD_BE_FUNCTIONALITY");
        if(isChildBEEnabled){
            // The child type code set is loaded only when null or empty, so a set filled earlier
            // is reused.
            if(ChildBEFilter.getInstance().getChildBETypeCodeSet()== null || (ChildBEFilter.getInstance().getChildBETypeCodeSet()!= null && ChildBEFilter.getInstance().getChildBETypeCodeSet().isEmpty())) {
                ChildBEFilter.getInstance().setChildBETypeCodeSet((AppCompatActivity) getActivity());
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActionItemClicked(String sbName, String option) {
        // Option names match in any case; an unrecognized option does nothing.
        if(option.equalsIgnoreCase("New")){

            Bundle bundle = new Bundle();
            bundle.putString("OVERVIEW_NEW","NEW");
            WarrantyClaimsSpecs.getInstance().checkMetaNlaunchNew(sbName);
        } else if(option.equalsIgnoreCase("Inbox")){
            // Inbox re-initializes the specs with the stored main activity and container id and no
            // arguments.
            WarrantyClaimsSpecs.getInstance().initNewSpecs(WarrantyClaimsSpecs.getInstance().getMainActivityInstance(),WarrantyClaimsSpecs.getInstance().getContainer_ID(), null);
        }else if(option.equalsIgnoreCase("Search")){
            launchGlobalSearch(sbName);
        }
    }

    private void launchGlobalSearch(String sbName) {
        // Without the ENABLE_GLOBAL_SEARCH_IN_SB feature, Search does nothing. The block name is
        // upper-cased for both the extra and the static target.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ENABLE_GLOBAL_SEARCH_IN_SB"))
        {
            Intent serchIntent = new Intent (getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("selectedSmartBlock", sbName.toUpperCase());
            bundle.putString("type_of_search","global_search");
            serchIntent.putExtras(bundle);
            GlobalSearchResultDisplayActivity.smartBlockToSearch = sbName.toUpperCase();
            startActivity(serchIntent);
        }
    }
}

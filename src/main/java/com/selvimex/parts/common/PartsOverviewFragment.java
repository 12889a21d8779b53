/*
 * Maps action tags on the parts overview to destinations. "Parts Catalog" and "Enhanced
 * Schematics" open their screens in the container id held by PartsSpecs. "Search" and "Parts
 * Search" start GlobalSearchResultDisplayActivity, but only when the global-search feature is
 * enabled. onCreateView first reads the selected block name from the fragment arguments.
 */
package com.selvimex.parts.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.schematics.common.SchematicsSpecs;

public class PartsOverviewFragment extends SBOverviewFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Needs non-null arguments; this is set before super.onCreateView so the parent's view
        // setup sees it.
        selectedSB = getArguments().getString("selected_smartBlox_src");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActionItemClicked(String SBName,String actionTag){
        // Tags are matched ignoring case, and an unmatched tag does nothing.
        if(actionTag.equalsIgnoreCase("Parts Catalog")){
            PartsCatalogSpecs.getInstance().initPartsCatalogSpecs((AppCompatActivity) getActivity(), PartsSpecs.getInstance().mainContainer_ID,null,null,null);
        }else if(actionTag.equalsIgnoreCase("Search")){
            // "Search" searches the block that raised the action, while "Parts Search" always
            // passes the fixed name "sb_parts_search".
            launchGlobalSearch(SBName);
        }else if(actionTag.equalsIgnoreCase("Enhanced Schematics")){
            SchematicsSpecs.getInstance().initSchematicsSpecs((AppCompatActivity) getActivity(), PartsSpecs.getInstance().mainContainer_ID,null,null);
        }else if(actionTag.equalsIgnoreCase("Parts Search")){
            launchGlobalSearch("sb_parts_search");
        }
    }

    private void launchGlobalSearch(String sbName) {
      // When the feature is not included, the action silently does nothing.
      if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ENABLE_GLOBAL_SEARCH_IN_SB")){
            Intent searchIntent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            // The name is upper-cased, so "sb_parts_search" is sent as "SB_PARTS_SEARCH".
            bundle.putString("selectedSmartBlock",sbName.toUpperCase());
            bundle.putString("type_of_search","global_search");
            searchIntent.putExtras(bundle);
            // This static field is always set to "SB_PARTS_CATALOG", whatever sbName was. It is
            // set before startActivity, so the new activity can read it.
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_CATALOG";
            startActivity(searchIntent);
        }
    }
}

/*
 * Adapts the shared parts get-started screen for the parts catalog. The add button, inbox button
 * and horizontal scroll row are hidden, so the new and inbox hooks do nothing. Recents and search
 * open PartsCatalogGlobalResultDisplayActivity, except when the ENABLE_GLOBAL_SEARCH_IN_SB feature
 * sends search to the shared global search screen.
 */
package com.selvimex.parts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvimex.components.parts.MZPartsGetStartedFragment;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class PartsCatalogOverViewFragment extends MZPartsGetStartedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Hiding these controls is why launchNew and both launchInbox overrides below are empty.
        frame_layout_fab_add.setVisibility(View.GONE);
        frame_layout_fab_inbox.setVisibility(View.GONE);
        hscrollView.setVisibility(View.GONE);
        txt_search_label.setText("Search Parts Catalog");
        return view;
    }

    @Override
    public void launchInbox(String requestType, String entityName) {

    }

    @Override
    protected void launchNew(String requestType) {

    }

    @Override
    public void launchInbox(String requestType) {

    }

    @Override
    public void handleRecentsSelection(OfflineDataModel recordSelected) {

        // The intent's context is the activity held by PartsCatalogSpecs, while startActivity is
        // called on this fragment. The part is identified by the recents record's entity ID, with
        // isFrom set to "Recents".
        Intent intent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(),PartsCatalogGlobalResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("isFrom", "Recents");
        bundle.putString("partId", recordSelected.getEntityId());
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    protected void launchGlobalSearch() {
        // With the feature on, search is scoped to "SB_PARTS_CATALOG" through both the extra and
        // the static field. Otherwise the catalog result screen gets only the search type.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")){
            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle data = new Bundle();
            data.putString("selectedSmartBlock", "SB_PARTS_CATALOG");
            data.putString("type_of_search", "global_search");
            intent.putExtras(data);
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_CATALOG";
            startActivity(intent);
        } else {
            Intent intent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(),PartsCatalogGlobalResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "global_search");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}

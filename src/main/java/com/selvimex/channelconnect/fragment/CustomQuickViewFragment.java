/*
 * Shows recent offline records gathered from every service listed in the inherited sbListMap,
 * merged and sorted newest first, with an empty-state layout when there are none. onCreateView
 * wires the list and sets the activity's pager indicator visibility from two feature flags. A tap
 * opens the record directly. A long press offers Open or Delete, and a confirmed delete removes
 * the record from storage, reloads the adapter from a fresh query and rechecks the empty state.
 * The static instance and the activity singleton's views are the shared state.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.adapters.CustomQVRecentsAdapter;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomQuickViewFragment extends QuickViewFragment {

    public static CustomQuickViewFragment customQuickViewFragment;
    CustomQVRecentsAdapter recentsAdapter;
    /**
     * A per-service cap, not a total: with three service names the list can hold up to 30 rows.
     */
    public final int MAX_NO_OF_RESULTS = 10;
    ListView recentsLists;
    LinearLayout ll_no_recents;

    public static CustomQuickViewFragment getInstance() {
        return customQuickViewFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ChannelConnectActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ChannelConnectActivity.getInstance().getSupportActionBar().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is not used; only the custom_quick_view layout is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.custom_quick_view, container, false);

        customQuickViewFragment = CustomQuickViewFragment.this;

        recentsLists = (ListView) rootView.findViewById(R.id.custom_qv_recents_listview);
        ll_no_recents = (LinearLayout) rootView.findViewById(R.id.ll_no_recents);
        // Runs its own query of all recents to decide the empty-state visibility, separately from
        // the list handed to the adapter.
        checkRecentsCount();
        recentsAdapter = new CustomQVRecentsAdapter(ChannelConnectActivity.getInstance(), getRecentsFromAllSB(getSBNames()));
        recentsLists.setAdapter(recentsAdapter);

        // Either feature flag hides both the indicator and the dots; otherwise both are shown.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_DISABLE_HOME_PAGER")
                || AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_ELECTROLUX_CLIENT")) {
            ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.GONE);
            ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
        } else {
            ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.VISIBLE);
            ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.VISIBLE);
        }

        setHasOptionsMenu(true);

        recentsLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's displayed service name and the OfflineDataModel stored as a tag under
                // the custom_qv_sb_image key together select what to open, with no inbox argument.
                String sb_name = ((android.widget.TextView) view.findViewById(R.id.custom_qv_txt_sb_name)).getText().toString();
                ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.GONE);
                ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
                ChannelConnectActivity.getInstance().bottom_bar_homeIcon.setSelected(false);
                ChannelConnectActivity.getInstance().showOrHideRightNavMenu();
                handleQVOptionSelectionWithoutInbox(sb_name, null, (OfflineDataModel) view.getTag(R.id.custom_qv_sb_image));
            }
        });

        recentsLists.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The entity name comes from the name view's tag, while the entity id comes from
                // the transaction-number text; both are used later by delete.
                String selectedSBEntityName = ((android.widget.TextView) view.findViewById(R.id.custom_qv_txt_sb_name)).getTag().toString();
                String selectedSBName = ((android.widget.TextView) view.findViewById(R.id.custom_qv_txt_sb_name)).getText().toString();
                String selectedEntityId = ((android.widget.TextView) view.findViewById(R.id.custom_qv_txt_txn_no)).getText().toString();
                showOptionsDialog(i, selectedSBName, view, selectedSBEntityName, selectedEntityId);
                return true;
            }
        });

        return rootView;
    }

    private void checkRecentsCount() {
        List<OfflineDataModel> recentsForSBLists = getRecentsFromAllSB(getSBNames());
        if (recentsForSBLists.size() == 0) {
            ll_no_recents.setVisibility(View.VISIBLE);
        } else {
            ll_no_recents.setVisibility(View.GONE);
        }
    }

    public void showOptionsDialog(final int position, final String selectedSBName, final View selectedView, final String selectedSBEntityName, final String selectedEntityId) {
        // Item index 0 opens the record; any other index goes to delete confirmation.
        String[] option_names = {"Open", "Delete"};
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
        dialogBuilder.setTitle("Pick an Action").setItems(option_names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    handleQVOptionSelectionWithoutInbox(selectedSBName, null, (OfflineDataModel) selectedView.getTag(R.id.custom_qv_sb_image));
					ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.GONE);
					ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
					ChannelConnectActivity.getInstance().bottom_bar_homeIcon.setSelected(false);
                    ChannelConnectActivity.getInstance().showOrHideRightNavMenu();
                } else {
                    confirmDelete(position, selectedSBEntityName, selectedEntityId);
                }
            }
        });

        AlertDialog customDialog = dialogBuilder.create();
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.show();
    }


    /**
     * Walks indices 0 through size-1 of sbListMap, skipping entries that are null or whose first
     * element is null. Each first element is turned into a quick-view label, so the result can be
     * empty when the map is null or empty.
     */
    private ArrayList<String> getSBNames() {
        ArrayList<String> getRecentsFromSB = new ArrayList<>();
        if (sbListMap != null && sbListMap.size() > 0) {
            for (int i = 0; i < sbListMap.size(); i++) {
                if (sbListMap.get(i) != null && sbListMap.get(i).get(0) != null) {
                    String sbVale = sbListMap.get(i).get(0);
                    String entityName = sbListMap.get(i).get(1);
                    getRecentsFromSB.add(getServiceLabelForQV(sbVale));
                }
            }
        }
        return getRecentsFromSB;
    }


    /**
     * Queries OfflineDataHelper once per name, each capped at MAX_NO_OF_RESULTS, and concatenates
     * the results. A name listed twice is queried twice, and an empty name list gives an empty
     * result.
     */
    private List<OfflineDataModel> getRecentsFromAllSB(ArrayList<String> sbList) {
        List<OfflineDataModel> recentsLists = new ArrayList<>();

        for (String sbName : sbList) {
            recentsLists.addAll(new OfflineDataHelper().getRecentsForSB(ChannelConnectActivity.getInstance(), sbName, MAX_NO_OF_RESULTS));
        }

        Collections.sort(recentsLists, new Comparator<OfflineDataModel>() {
            @Override
            public int compare(OfflineDataModel lhs, OfflineDataModel rhs) {
                // Arguments are reversed so larger timestamps sort first, giving newest-first
                // order.
                return rhs.getActionTimeStamp().compareTo(lhs.getActionTimeStamp());
            }
        });

        return recentsLists;
    }

    /**
     * Displays confirmation dialog.
     *
     * @param position
     */
    public void confirmDelete(final int position, final String sb_name, final String entityId) {
        final AlertDialog alertDialog = new AlertDialog.Builder(ChannelConnectActivity.getInstance()).create();
        String yes = ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_YES);
        String cancel = ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_CANCEL);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setMessage(ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_CONFIRM_DELETE));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Deletes by entity id and service name rather than by position, then rebuilds the
                // whole list from storage so the rows match what remains stored.
                new OfflineDataHelper().removeSelRecent(ChannelConnectActivity.getInstance(), entityId, sb_name);
                recentsAdapter.updateRecentsList(getRecentsFromAllSB(getSBNames()));
                checkRecentsCount();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}

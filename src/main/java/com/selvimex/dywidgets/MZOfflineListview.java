/*
 * Reuses the inbox's list view to show this user's records kept in the device database, newest
 * action first, as "entity type entity id" lines, with pull-to-refresh turned off. offlineRecords
 * and the adapter's strings are kept in the same order, so a position means the same record in
 * both. Opening a row shows a dialog with its update date and action. The options dialog removes
 * the record from the list and from the device.
 */
package com.selvimex.dywidgets;

import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.List;

import io.realm.Sort;

/**
 * The inbox when there is no connection: the records this user keeps on the device, newest first.
 * A tap shows what is kept of a record; a long press offers to remove it from the device.
 */
public class MZOfflineListview extends MZInboxListView {

    private final List<OfflineDataModel> offlineRecords = new ArrayList<>();
    private final ArrayAdapter<String> offlineAdapter;

    public MZOfflineListview(AppCompatActivity act) {
        // The protected constructor only builds the views, so no server search runs for this list.
        super(act);
        String userName = CommonUtilities.getInstance().getPreference(act, "USER_NAME");
        offlineRecords.addAll(SyncHandler.getInstance().getRealmObject(act).where(OfflineDataModel.class)
                .equalTo("userName", userName).findAllSorted("actionTimeStamp", Sort.DESCENDING));
        offlineAdapter = new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, new ArrayList<String>());
        for (OfflineDataModel record : offlineRecords) {
            offlineAdapter.add(record.getEntityType() + " " + record.getEntityId());
        }
        getInboxListView().setAdapter(offlineAdapter);
        getSwiperefresh().setEnabled(false);
    }

    @Override
    public int getOfflineRecordCount() {
        return offlineRecords.size();
    }

    @Override
    public void openOfflineRecord(int position) {
        // position must lie within the records; any other value throws.
        OfflineDataModel record = offlineRecords.get(position);
        CommonUtilities.getInstance().showDialog(mzContext, "", record.getEntityType() + " " + record.getEntityId(),
                "Updated: " + record.getUpdatedDate() + "\nAction: " + record.getActionPerformed(), "ok");
    }

    @Override
    public void openOfflineOptions(final int position) {
        new androidx.appcompat.app.AlertDialog.Builder(mzContext)
                .setItems(new String[]{"Remove from device"}, (dialog, which) -> {
                    // The record, its stored copy and its adapter line are removed at the same
                    // position, which keeps the two lists aligned.
                    OfflineDataModel record = offlineRecords.remove(position);
                    new OfflineDataHelper().removeSelRecent(mzContext, record.getEntityId(), record.getEntityType());
                    offlineAdapter.remove(offlineAdapter.getItem(position));
                }).show();
    }
}

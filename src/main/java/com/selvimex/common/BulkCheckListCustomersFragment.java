/*
 * Inbox fragment listing customers. Opening an item reads its owner code and hands it to
 * InspectionSpecs to download the bulk checklist inbox. Search, new-item and options-menu hooks do
 * nothing, and the entity-options hook only prints a line. On resume, the title and icon are set
 * to the customer view.
 */
package com.selvimex.common;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;

public class BulkCheckListCustomersFragment extends MZInboxFragment {

    @Override
    protected void showEntityOptions(HomeList anItem, int position) {
        if (anItem != null) {
            System.out.println("kim--- showEntityOptions");
        }
    }

    @Override
    protected void launchGlobalSearch() {

    }

    @Override
    protected void launchNew() {

    }


    @Override
    public void getDetails(HomeList item) {
        if (item != null) {
            // The owner code is read by this column key from the item's values.
            final String customerCode = getValueFromList(item, "master_EquipmentOwner_OwnerCode");
            // The cast requires the host activity to be an AppCompatActivity; any other host
            // throws ClassCastException.
            InspectionSpecs.getInstance().downloadBulkCheckListInboxJson((AppCompatActivity) getActivity(), customerCode);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInboxLoaded = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These are reapplied on every resume, and the null checks skip views that are absent.
        if (textView_inboxTitle != null) {
            textView_inboxTitle.setText("Customers");
        }
        if (textView_smartBloxIcon != null) {
            textView_smartBloxIcon.setText(getResources().getString(R.string.icon_users));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

}

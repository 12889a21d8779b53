package com.selvimex.partner360.fragment;

import android.os.Bundle;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.fragment.CustomerContactNewFragment;
import com.selvimex.partner360.R;

/**
 * New contact for a partner. After a save it returns to the partner 360 view of the partner
 * given by the ID argument, with its details reloaded.
 */
public class PartnerNewContactFragment extends CustomerContactNewFragment {

    @Override
    public void moveToSummaryScreen() {
        if (getArguments() != null && getArguments().getBoolean("EDIT")) {
            super.moveToSummaryScreen();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("LOAD_DETAILS", true);
        if (getArguments() != null) {
            bundle.putString("CUSTOMER_ID", getArguments().getString("ID"));
        }
        NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_cust360_info,
                Customer360ViewActivity.getInstance().getSupportFragmentManager(),
                Customer360ViewActivity.getInstance().getSupportFragmentManager().beginTransaction(),
                new Partner360ViewFragment(), bundle);
    }
}

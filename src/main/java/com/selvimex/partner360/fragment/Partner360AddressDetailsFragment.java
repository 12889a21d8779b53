/*
 * Overrides the address screen's adapter hook so the inherited addressListView shows the entity's
 * addresses through Partner360AddressListAdapter, with the Customer360ViewActivity instance as
 * context.
 */
package com.selvimex.partner360.fragment;

import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.fragment.Customer360AddressDetailsFragment;
import com.selvimex.partner360.adapter.Partner360AddressListAdapter;

public class Partner360AddressDetailsFragment extends Customer360AddressDetailsFragment {
    @Override
    public void setAdapter() {
        Partner360AddressListAdapter addressListAdapter = new Partner360AddressListAdapter(Customer360ViewActivity.getInstance(), businessEntityObj.getAddresses());
        addressListView.setAdapter(addressListAdapter);
    }
}

/*
 * Supplies the company-contacts screen's list. setAdapter reads the current business entity from
 * the Customer360ViewActivity instance and binds a Partner360CompanyContactslistAdapter to the
 * inherited listview.
 */
package com.selvimex.partner360.fragment;

import android.widget.TextView;

import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.fragment.CompanyContactsFragment;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.partner360.adapter.Partner360CompanyContactslistAdapter;

public class Partner360CompanyContactsFragment extends CompanyContactsFragment {
    BusinessEntity businessEntityObj;
    private TextView screenCount;

    public Partner360CompanyContactsFragment() {
        // Required empty public constructor
    }

    @Override
    public void setAdapter() {
        businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();
        // Built with false here, while Partner360ListAdapter passes true to the same adapter for
        // its embedded list.
        Partner360CompanyContactslistAdapter contactListAdapter = new Partner360CompanyContactslistAdapter(getActivity(), businessEntityObj, false);
        listview.setAdapter(contactListAdapter);
    }
}

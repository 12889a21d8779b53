/*
 * Overrides the contact screen's adapter hook to list the inherited entity's getBeContact()
 * contacts. getActivity() is cast, so the host must be an AppCompatActivity.
 */
package com.selvimex.partner360.fragment;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.customer360.fragment.Customer360ContactDetailsFragment;
import com.selvimex.partner360.adapter.Partner360ContactListAdapter;

public class Partner360ContactDetailsFragment extends Customer360ContactDetailsFragment {
    @Override
    public void setAdapter() {
        Partner360ContactListAdapter contactListAdapter = new Partner360ContactListAdapter((AppCompatActivity) getActivity(), businessEntityObj.getBeContact());
        contactListView.setAdapter(contactListAdapter);
    }
}

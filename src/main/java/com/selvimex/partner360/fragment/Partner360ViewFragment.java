/*
 * Reuses the customer 360 screen for partners and changes only the adapter that fills its lists.
 * onCreateView lets the parent build the whole view first. It then stores this fragment in a
 * static field, so other code can reach the live instance.
 */
package com.selvimex.partner360.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.fragment.Customer360ViewFragment;
import com.selvimex.partner360.adapter.Partner360ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Partner 360 landing screen: the customer 360 view whose section list expands each section in
 * place through Partner360ListAdapter.
 */
public class Partner360ViewFragment extends Customer360ViewFragment {

    /**
     * This field is set on every onCreateView and is never cleared here, so it refers to the most
     * recently created view of this fragment.
     */
    public static Partner360ViewFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        instance = this;
        return rootView;
    }

    @Override
    public void setAdapter(ArrayList<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        // The header and child data are only checked for null and are not passed on. The partner
        // adapter builds its rows from the customer 360 object held by Customer360ViewActivity.
        if (listDataHeader != null && listDataChild != null) {
            Partner360ListAdapter partnerListAdapter = new Partner360ListAdapter((AppCompatActivity) getActivity(),
                    Customer360ViewActivity.getInstance().getCustomer360Obj());
            expListView.setAdapter(partnerListAdapter);
            // One adapter object backs both the expandable list and the side navigation menu.
            leftNavMenu.setAdapter(partnerListAdapter);
        }
    }
}

/*
 * Shows each extension record of an entity as a row with three codes: Extn02 as the system, Extn04
 * as the instance and Extn01 as the ticket reference. getView inflates a fresh row on each call,
 * and populateRow fills it from the list given to the constructor. getCount reports that list's
 * size rather than the base adapter's.
 */
package com.selvimex.support.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.common.EntityExtension;
import com.selvimex.support.R;

import java.util.List;

/**
 * SupportSalesForceTicketListAdapter is a custom adapter that shows the SalesForce tickets of an entity.
 */
public class SupportSalesForceTicketListAdapter extends ArrayAdapter<EntityExtension> {

    private AppCompatActivity activity;
    private int rowLayout;
    private List<EntityExtension> ticketList;

    public SupportSalesForceTicketListAdapter(AppCompatActivity activity, List<EntityExtension> ticketList) {
        // The base adapter receives no list, so only the overridden getCount and the ticketList
        // field decide what appears.
        super(activity, R.layout.salesforce_ticket_listrow);
        this.activity = activity;
        this.rowLayout = R.layout.salesforce_ticket_listrow;
        this.ticketList = ticketList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View listView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(listView, position);
        return listView;
    }

    private void populateRow(View view, int position) {

        TextView txtSystem              = view.findViewById(R.id.txtSystem);
        TextView txtSalesForceInst      =   view.findViewById(R.id.txtSalesForceInst);
        TextView txtTicketRef           = view.findViewById(R.id.txtTicketRef);

        // A null or empty list skips filling, and any exception from the lookups is printed,
        // leaving the row with its layout's default text.
        try {
            if(ticketList != null && ticketList.size()!=0){
                txtSystem.setText(ticketList.get(position).getExtn02Code());
                txtSalesForceInst.setText(ticketList.get(position).getExtn04Code());
                txtTicketRef.setText(ticketList.get(position).getExtn01Code());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        super.getCount();
        return ticketList.size();
    }
}

/*
 * Binds purchase-order items to lookup_sublist_item rows, reusing recycled views, and dims a row
 * to half opacity when isAdded finds its item number among the part codes of the list given at
 * construction.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;

import java.util.List;

/**
 * Items of one purchase order: number, name and requested quantity. Items whose number is among
 * the parts already on the request are dimmed.
 */
public class LookupSearchSubListResultsAdapter extends ArrayAdapter<PurchaseOrderItem> {
    /**
     * Read on every bind and not copied, so changes to the caller's list show on the next redraw;
     * may be null.
     */
    private final List<ServiceEntityRequestPart> addedParts;

    public LookupSearchSubListResultsAdapter(Activity context, List<PurchaseOrderItem> items, List<ServiceEntityRequestPart> addedParts) {
        super(context, R.layout.lookup_sublist_item, items);
        this.addedParts = addedParts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.lookup_sublist_item, parent, false);
        PurchaseOrderItem item = getItem(position);
        ((TextView) view.findViewById(R.id.txt_sublist_number)).setText(item.getNumber());
        ((TextView) view.findViewById(R.id.txt_sublist_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.txt_sublist_quantity)).setText(item.getRequestedQuantity());
        // Alpha is set in both cases because a recycled view may still carry 0.5 from a dimmed
        // item.
        view.setAlpha(isAdded(item) ? 0.5f : 1f);
        return view;
    }

    /**
     * Linear scan with exact, case-sensitive equals, so number "A1" matches part code "A1" but not
     * "a1"; a null list or a null item number counts as not added.
     */
    private boolean isAdded(PurchaseOrderItem item) {
        if (addedParts != null && item.getNumber() != null) {
            for (ServiceEntityRequestPart part : addedParts) {
                if (item.getNumber().equals(part.getPartCode())) {
                    return true;
                }
            }
        }
        return false;
    }
}

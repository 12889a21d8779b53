/*
 * Lists the items of a part kit, one fresh row per item. Each row shows localized labels for part
 * code, part name and quantity beside the item's values. The code comes from the item's part, the
 * name from that part's first PartIntl entry, and the quantity from the item itself.
 */
package com.selvimex.partinformation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKitItem;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.List;

public class PartKitItemsAdapter extends BaseAdapter
{

    int rowLayout;
    AppCompatActivity activity;


    List<PartKitItem> partKitItems;



    public PartKitItemsAdapter(AppCompatActivity activity, List<PartKitItem> partKitItems) {
        this.activity = activity;
        this.partKitItems =partKitItems;
        // The substitute row layout is reused here: its old-part, new-part and sequence fields
        // hold the code, name and quantity.
        this.rowLayout = R.layout.view_partsubstitute_row;

    }


    @Override
    public int getCount() {
        // partKitItems must be non-null, since size() is called on it directly.
        return partKitItems.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so a value not set below stays blank rather than showing another
        // item's data.
        View row=activity.getLayoutInflater().inflate(rowLayout,parent,false);
        populateRow(row, position);
        return row;


    }


    private void populateRow(View base, final int position) {

        final TextView txtoldpart=(TextView)base.findViewById(R.id.txtoldapart);
        final TextView txtnewpart=(TextView)base.findViewById(R.id.txtnewpart);
        final TextView txtsequence=(TextView)base.findViewById(R.id.txtsequence);
        // Each label is looked up through LocalizationHelper from a pair of string resources, such
        // as lclpartcode and partcode, using the activity held by PartsCatalogSpecs rather than
        // this adapter's activity.
        txtoldpart.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcode, R.string.partcode));
        txtnewpart.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartname, R.string.partname));
        txtsequence.setText( LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclquantity, R.string.quantity));

        final TextView txtoldpartValue=(TextView)base.findViewById(R.id.txtoldapartValue);
        final TextView txtnewpartValue=(TextView)base.findViewById(R.id.txtnewpartValue);
        final TextView txtsequenceValue=(TextView)base.findViewById(R.id.txtsequenceValue);

        // A null part leaves code and name blank, while the quantity below is still shown.
        if(partKitItems.get(position).getPart()!=null) {
            if (partKitItems.get(position).getPart().getCode() != null)
                txtoldpartValue.setText(partKitItems.get(position).getPart().getCode());

            // The name comes from the first PartIntl entry only. An empty list leaves the name unset.
            if (partKitItems.get(position).getPart().getPartIntl() != null && !partKitItems.get(position).getPart().getPartIntl().isEmpty() && partKitItems.get(position).getPart().getPartIntl().get(0).getName() != null)
                txtnewpartValue.setText(partKitItems.get(position).getPart().getPartIntl().get(0).getName());
        }

        if(partKitItems.get(position).getPartQty()!=null)
            txtsequenceValue.setText(partKitItems.get(position).getPartQty().toString());

    }

}

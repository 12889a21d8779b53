/*
 * Supplies a list with one row per ProductSerial, showing its model, serial number and its
 * standard and extended warranty end dates. getView inflates a new row on every call and fills it
 * through populateRow, which reads each field through getItem. A null list is treated as empty:
 * getCount returns 0 and getItem returns null.
 */
package com.selvimex.customer360.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.product.ProductSerial;

import java.util.List;

public class CustomerProductsListAdapter extends BaseAdapter {

    private AppCompatActivity activity;
    private List<ProductSerial> productSerialList;
    private int rowLayout;

    /**
     * Only the activity's layout inflater is used. The list reference itself is stored, so the
     * rows reflect whatever that list holds when the view asks for them.
     */
    public CustomerProductsListAdapter(Customer360ViewActivity ctx, List<ProductSerial> productSerialList) {
        activity = ctx;
        this.productSerialList = productSerialList;
        rowLayout = R.layout.customer_products_listrow;
    }

    @Override
    public int getCount() {
        if (productSerialList != null)
            return productSerialList.size();
        return 0;
    }

    @Override
    public ProductSerial getItem(int position) {
        if (productSerialList != null)
            return productSerialList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // The parent is passed for layout parameters, but attachToRoot is false because the list
        // attaches the returned view itself. convertView is not reused.
        View rowView = inflater.inflate(rowLayout, parent, false);
        populateRow(rowView, position);
        return rowView;
    }

    private void populateRow(View rowView, final int position) {
        try {

            TextView textView_model = (TextView) rowView.findViewById(R.id.model_value);
            TextView textView_serialno = (TextView) rowView.findViewById(R.id.serial_value);
            TextView textview_stdwarntyenddate = (TextView) rowView.findViewById(R.id.std_warnt_end_dt_value);
            TextView textView_extwarntyenddate = (TextView) rowView.findViewById(R.id.ext_warnt_end_dt_value);

            // Each value is trimmed before display. A null or blank field leaves that view with
            // its layout default; because rows are always freshly inflated, no text from another
            // product can carry over.
            if( getItem(position) != null){

                if (null != getItem(position).getModel() && !getItem(position).getModel().trim().isEmpty()) {
                    textView_model.setText(getItem(position).getModel().trim());
                }

                if (null != getItem(position).getSerialNumber()  && !getItem(position).getSerialNumber().trim().isEmpty()) {
                    textView_serialno.setText(getItem(position).getSerialNumber().trim());
                }

                if (null != getItem(position).getStdWarrantyEndDate() && !getItem(position).getStdWarrantyEndDate().trim().isEmpty()) {
                    textview_stdwarntyenddate.setText(getItem(position).getStdWarrantyEndDate().trim());
                }

                if (null != getItem(position).getExtWarrantyEndDate() && !getItem(position).getExtWarrantyEndDate().trim().isEmpty()) {
                    textView_extwarntyenddate.setText(getItem(position).getExtWarrantyEndDate().trim());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}

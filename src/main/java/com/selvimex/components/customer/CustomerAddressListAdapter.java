/*
 * Shows BusinessEntityAddress rows in a list, each with an is-primary value and an address type
 * under localized labels. Rows are reused through a ViewHolder kept in the row's tag. The
 * addressList field, not the list given to ArrayAdapter, drives getCount and row contents, and
 * updateList swaps it and refreshes the view.
 */
package com.selvimex.components.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;

import java.util.List;

public class CustomerAddressListAdapter extends ArrayAdapter<BusinessEntityAddress>
{
    private AppCompatActivity activity;
    private int rowLayout;
    /**
     * Source for getCount and populateRow; ArrayAdapter keeps the constructor's list, which
     * updateList does not change.
     */
    List<BusinessEntityAddress>addressList;

    public CustomerAddressListAdapter(AppCompatActivity activity, List<BusinessEntityAddress> addressList) {
        super(activity, R.layout.customer_address_listrow, addressList);
        this.activity = activity;
        rowLayout=R.layout.customer_address_listrow;
        this.addressList=addressList;
    }

    @Override
    public View getView(int rowPosition, View row, ViewGroup parent) {
        ViewHolder holder;
        // A null row means nothing to recycle: inflate with attachToRoot false, since the list
        // attaches the row itself, and cache the two value views.
        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(rowLayout, parent, false);
            holder = new ViewHolder();

            holder.txtIsPrimaryVal=(TextView)row.findViewById(R.id.txtIsPrimaryVal);
            holder.txtAddressTypeVal=(TextView)row.findViewById(R.id.txtAddressTypeVal);

            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
        }
        // A field whose value is null is cleared, so a recycled row does not keep the previous
        // row's text.
        populateRow(holder, rowPosition);

        // Labels are set again on every bind and found by id here, as the ViewHolder does not hold
        // them.
        displayLocaleLabels(row);

        return row;
    }


    /**
     * Holds the value views so a recycled row skips findViewById for them.
     */
    class ViewHolder{
        TextView txtIsPrimaryVal,txtAddressTypeVal;
    }


    private void populateRow(ViewHolder holder, int rowPosition){
        try {
            // A null or empty list leaves the row unchanged; any exception, such as an index past
            // the list's end, is printed and the row keeps whatever was set before it.
            if(addressList != null && addressList.size() !=0){
                if(addressList.get(rowPosition).getIsPreferred()!=null)
                    holder.txtIsPrimaryVal.setText(addressList.get(rowPosition).getIsPreferred());
                else
                    holder.txtIsPrimaryVal.setText("");

                // Both the EntityAddress and its type are checked, so a missing address shows an
                // empty type.
                if(addressList.get(rowPosition).getEntityAddress()  != null && addressList.get(rowPosition).getEntityAddress().getType()  != null){
                    holder.txtAddressTypeVal.setText(addressList.get(rowPosition).getEntityAddress().getType());
                } else {
                    holder.txtAddressTypeVal.setText("");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so the adapter then shows no rows.
        int count = 0;
        if(addressList != null)
            count =  addressList.size();

        return count;
    }

    /**
     * Joins the non-blank parts in order: address lines end with a newline, city and state with ",
     * ", zip and country with a newline, and email with nothing. For address1 "1 Main St", city
     * "Springfield", zip "12345" and country name "US" the result is "1 Main St", newline,
     * "Springfield, 12345", newline, "US", newline. An exception stops the build and the text
     * gathered so far is returned.
     */
    private String getFullAddressAsTxt(EntityAddress address){
        StringBuilder addressBuilder = new StringBuilder();

        try {
            if(address.getAddress1() != null && address.getAddress1().toString().trim().length() > 0){
                addressBuilder.append(address.getAddress1()+"\n");
            }

            if(address.getAddress2() != null && address.getAddress2().toString().trim().length() > 0){
                addressBuilder.append(address.getAddress2()+"\n");
            }

            if(address.getAddress3() != null && address.getAddress3().toString().trim().length() > 0){
                addressBuilder.append(address.getAddress3()+"\n");
            }

            if(address.getCity() != null && address.getCity().toString().trim().length() > 0){
                addressBuilder.append(address.getCity() + ", ");
            }

            if(address.getState() != null && address.getState().getName() != null && address.getState().getName().trim().length() > 0){
                addressBuilder.append(address.getState().getName() + ", ");
            }

            if(address.getZip() != null && address.getZip().toString().trim().length() > 0){
                addressBuilder.append(address.getZip() +"\n");
            }

            if(address.getCountry() != null  && address.getCountry().getName() != null && address.getCountry().getName().trim().length() > 0){
                addressBuilder.append(address.getCountry().getName() +"\n");
            }


            if(address.getEmail() != null && address.getEmail().toString().trim().length() > 0){
                addressBuilder.append(address.getEmail());
            }
        }catch(Exception e){
           e.printStackTrace();
        }

        return addressBuilder.toString();
    }

    /**
     * Replaces the reference and calls notifyDataSetChanged so the list redraws with the new count
     * and rows.
     */
    public void updateList(List<BusinessEntityAddress> filteredList){
        this.addressList = filteredList;
        this.notifyDataSetChanged();
    }
    private void displayLocaleLabels(View row) {
        TextView txtAddressType = (TextView) row.findViewById(R.id.txtAddressType);
        TextView txtIsPrimary = (TextView) row.findViewById(R.id.txtIsPrimary);
        txtAddressType.setText(LocalizationHelper.getInstance().getLocaleString(activity,
                R.string.LOCALE_LABEL_TYPE,R.string.STRING_TYPE));
        txtIsPrimary.setText(LocalizationHelper.getInstance().getLocaleString(activity,
                R.string.LOCALE_LABEL_IS_PRIMARY,R.string.STRING_IS_PRIMARY));

    }
}

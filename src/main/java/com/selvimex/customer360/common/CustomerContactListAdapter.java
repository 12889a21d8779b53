/*
 * Binds a list of BusinessEntityContact records to rows that show each contact's type and first
 * name, along with localized captions for those two fields. getView inflates a row, populateRow
 * fills in the values from the list given to the constructor, and displayLocaleLabels sets the
 * captions. The captions come from LocalizationHelper, using keys read from the resources of the
 * Customer360ViewActivity singleton. The row count comes from that same list, not from
 * ArrayAdapter's own storage, which this constructor leaves empty.
 */
package com.selvimex.customer360.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.businessentity.BusinessEntityContact;

import java.util.List;

public class CustomerContactListAdapter extends ArrayAdapter<BusinessEntityContact> {

    private int rowLayout;

    private List<BusinessEntityContact> contactList;

    private AppCompatActivity activity;

    /**
     * The list is kept as given and not handed to super, so ArrayAdapter methods such as getItem
     * or add do not see these contacts.
     */
    public CustomerContactListAdapter(AppCompatActivity act, List<BusinessEntityContact> contactsModelList){
        super(act, R.layout.customer_contacts_listrow);
        this.activity=act;
        this.rowLayout = R.layout.customer_contacts_listrow;
        this.contactList = contactsModelList;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // A new row is inflated on each call, so every row starts from the layout's default texts
        // before it is filled.
        rowView =this.activity.getLayoutInflater().inflate(rowLayout, parent, false);
        this.populateRow(rowView,position);
        this.displayLocaleLabels(rowView);

        return rowView;
    }

    private void populateRow(View convertView, int position){
        TextView firstNameValue = convertView.findViewById(R.id.txtFirstNameValue);
        TextView contactTypeValue = convertView.findViewById(R.id.txtContactTypeValue);



            try{
                if(contactList!=null){
                    if(contactList.size()!=0){
                        // A contact with no entity contact keeps the layout's default value texts;
                        // any exception from these lookups is printed and the row is returned as
                        // filled so far.
                        if(contactList.get(position).getEntityContact()!=null){
                            contactTypeValue.setText(contactList.get(position).getEntityContact().getContactType());
                            firstNameValue.setText(contactList.get(position).getEntityContact().getFirstName());
                        }
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    @Override
    public int getCount() {
        super.getCount();

        // The base count is discarded; the result is the size of the constructor's list.
        return contactList.size();
    }

    private void displayLocaleLabels(View rowView){
        TextView fName = rowView.findViewById(R.id.txtFirstName);
        TextView cType = rowView.findViewById(R.id.txtContactType);
        String tmpValue ="";

        tmpValue =  LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_FRIST_NAME));

        // A null lookup leaves the caption the row layout already holds; the same applies to the
        // contact type caption below.
        if (tmpValue != null) {
            fName.setText(tmpValue);
        }
        tmpValue =  LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_CONT_TYPE));

        if (tmpValue != null) {
            cType.setText(tmpValue);
        }

    }
}

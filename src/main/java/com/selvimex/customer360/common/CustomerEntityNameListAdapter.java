/*
 * Binds a list of BusinessEntityIntl records to rows that show each entry's name and its locale's
 * name, along with localized captions. getView inflates a row, populateRow reads the values from
 * the constructor's list, and displayLocaleLabels sets the captions through LocalizationHelper.
 * The caption keys are read from the resources of the Customer360ViewActivity singleton. The row
 * count is the size of that list, not ArrayAdapter's own storage, which stays empty.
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
import com.selvimex.domain.businessentity.BusinessEntityIntl;

import java.util.List;

public class CustomerEntityNameListAdapter extends ArrayAdapter<BusinessEntityIntl> {

    private int rowLayout;

    private List<BusinessEntityIntl> intlList;

    private AppCompatActivity activity;

    /**
     * The list is stored here only, so ArrayAdapter's getItem and add do not see these entries.
     */
    public CustomerEntityNameListAdapter(AppCompatActivity act, List<BusinessEntityIntl> intlModelList){
        super(act, R.layout.customer_entity_name_listrow);
        this.activity=act;
        this.rowLayout = R.layout.customer_entity_name_listrow;
        this.intlList = intlModelList;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // A fresh row is inflated on every call, so unset views always show the layout's defaults.
        rowView =this.activity.getLayoutInflater().inflate(rowLayout, parent, false);
        this.populateRow(rowView,position);
        this.displayLocaleLabels(rowView);

        return rowView;
    }

    private void populateRow(View convertView, int position){
        TextView localeField = convertView.findViewById(R.id.txtLocaleValue);
        TextView custNameField = convertView.findViewById(R.id.txtCustNameValue);



            try{
                if(intlList!=null){
                    if(intlList.size()!=0){
                        // The name is set before the locale check, so a row whose locale is null
                        // still shows its name and keeps the default locale text; any exception is
                        // printed and the partly filled row is returned.
                        custNameField.setText(intlList.get(position).getName());
                        if (intlList.get(position).getLocale() != null) {
                            localeField.setText(intlList.get(position).getLocale().getName());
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

        // The base count is discarded; the result is the size of intlList.
        return intlList.size();
    }

    private void displayLocaleLabels(View rowView){

        TextView locale = rowView.findViewById(R.id.txtLocale);
        TextView custName = rowView.findViewById(R.id.txtCustName);
        String tmpValue ="";

        tmpValue =  LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_LOCALE));

        // A null lookup keeps the caption from the layout, for both captions.
        if (tmpValue != null) {
            locale.setText(tmpValue);
        }
       tmpValue =  LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_CUSTOMER_NAME));

        if (tmpValue != null) {
            custName.setText(tmpValue);
        }
    }
}

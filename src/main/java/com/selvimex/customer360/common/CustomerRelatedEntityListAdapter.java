/*
 * Lists BusinessEntityRelation records, one row per relation, showing the related entity's code
 * and the name from its first localized entry, with captions localized through LocalizationHelper.
 * getView inflates a row and calls populateRow and then displayLocaleLabels. The count comes from
 * the list passed to the constructor, which is not given to ArrayAdapter.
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
import com.selvimex.domain.businessentity.BusinessEntityRelation;

import java.util.List;

public class CustomerRelatedEntityListAdapter extends ArrayAdapter<BusinessEntityRelation> {

        private int rowLayout;

        private List<BusinessEntityRelation> entityList;

        private AppCompatActivity activity;

        public CustomerRelatedEntityListAdapter(AppCompatActivity act, List<BusinessEntityRelation> entitiesList){
            super(act, R.layout.customer_related_entity_listrow);
            this.activity=act;
            this.rowLayout = R.layout.customer_related_entity_listrow;
            this.entityList = entitiesList;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            // Each call inflates a fresh row and ignores convertView, so any value view left unset
            // shows the layout's default.
            rowView =this.activity.getLayoutInflater().inflate(rowLayout, parent, false);
            this.populateRow(rowView,position);
            this.displayLocaleLabels(rowView);

            return rowView;
        }

        private void populateRow(View convertView, int position){


            try{
                TextView entityRef = (TextView) convertView.findViewById(R.id.txtEntityRef);
                TextView entityName = (TextView) convertView.findViewById(R.id.txtEntityName);
                if(entityList!=null){
                    if(entityList.size()!=0){
                        // A relation with no related entity leaves both values at their layout
                        // defaults; any exception from these lookups is printed and the partly
                        // filled row is still returned.
                        if(entityList.get(position).getRelatedBusinessEntity()!=null){
                            // The code is set before the intl checks, so an entity whose intl list
                            // is null or empty still shows its code.
                            entityRef.setText(entityList.get(position).getRelatedBusinessEntity().getCode());
                            if(entityList.get(position).getRelatedBusinessEntity().getIntl()!=null) {
                                if(entityList.get(position).getRelatedBusinessEntity().getIntl().size()!=0){
                                    // Only index 0 is read; with two intl entries, the second
                                    // entry's name is not shown.
                                    entityName.setText(entityList.get(position).getRelatedBusinessEntity().getIntl().get(0).getName());
                                }
                            }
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

            // The base count is discarded; the result is the size of entityList.
            return entityList.size();
        }

    private void displayLocaleLabels(View rowView){
        // The caption views use different ids from the value views filled in populateRow.
        TextView entityRef = (TextView) rowView.findViewById(R.id.textEntityRefLabel);
        TextView entityName = (TextView) rowView.findViewById(R.id.textEntityNameLabel);
        String tmpValue ="";

        tmpValue =  LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ENTITY_REF));

        // A null lookup keeps the layout's caption, for both captions.
        if (tmpValue != null) {
            entityRef.setText(tmpValue);
        }

        tmpValue =  LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_NAME));

        if (tmpValue != null) {
            entityName.setText(tmpValue);
        }

    }

}

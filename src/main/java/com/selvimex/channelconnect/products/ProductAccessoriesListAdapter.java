/*
 * Shows each HomeList record as a row with brand, model and product name, taken from its
 * name/value attributes; the row count and contents come from the list passed to the constructor
 * rather than from ArrayAdapter's own storage.
 */
package com.selvimex.channelconnect.products;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.channelconnect.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.List;

public class ProductAccessoriesListAdapter extends ArrayAdapter<HomeList> {
        private AppCompatActivity activity;
        private List<HomeList> homeList;
        private int rowLayout;

        public ProductAccessoriesListAdapter(AppCompatActivity activity, List<HomeList> homeList) {
            // The superclass is given no items, so its own count stays zero and getCount below
            // supplies the real size.
            super(activity,R.layout.product_accessories_row_layout);
            this.activity = activity;
            this.homeList = homeList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // A new row is inflated on every call; convertView is not reused.
            View rowView = inflater.inflate(R.layout.product_accessories_row_layout,parent,false);
            populateRow(rowView,position);
            return rowView;
        }

        private void populateRow(View rowView, int position) {
            try {
                String model = null;
                String productName = null;
                String brandName = null;

                TextView txtBrandVal = (TextView) rowView.findViewById(R.id.txtBrandVal);
                TextView txtModelVal = (TextView) rowView.findViewById(R.id.txtModelVal);
                TextView txtProductNameVal = (TextView)rowView.findViewById(R.id.txtProductNameVal);

                // An empty or null list leaves the row as inflated.
                if(homeList!=null&&homeList.size()!=0) {
                    Attributes[] attr = homeList.get(position).getAttributes();
                    for(int i = 0; i<attr.length; i++){
                        String attributeName = attr[i].getName();
                        String attributeValue = attr[i].getValue();

                        // A null attribute name makes the switch throw, and the catch below then
                        // leaves the row with only the values already set.
                        switch(attributeName){
                            case "relations_BrandName":
                                brandName = attributeValue;
                                break;
                            case "relations_Model":
                                model = attributeValue;
                                break;
                            case "relations_ProductName":
                                productName = attributeValue;
                                break;
                        }
                    }

                    // Attributes that are absent keep the layout's default text.
                    if(brandName!=null){
                        txtBrandVal.setText(brandName);
                    }
                    if(model!=null)
                        txtModelVal.setText(model);

                    if(productName!=null)
                        txtProductNameVal.setText(productName);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public int getCount() {
            // The superclass count is discarded; the size of the list passed in is returned.
            super.getCount();
            return homeList.size();
        }
}

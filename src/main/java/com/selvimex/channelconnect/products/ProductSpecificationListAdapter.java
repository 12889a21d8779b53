/*
 * Adapter that renders one row per group name in keySet, each row listing the key/value pairs
 * stored for that group in cardList. getCount comes from cardList, while row p reads
 * keySet.get(p), so keySet must list the groups in display order and hold at least as many entries
 * as cardList. The two-argument constructor leaves cardList null, giving a count of 0 and no rows.
 */
package com.selvimex.channelconnect.products;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.channelconnect.R;
import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductSpecificationListAdapter extends ArrayAdapter<HomeList> {

    private int rowLayout;
    private AppCompatActivity activity;
    private List<HomeList> homeList;
    /**
     * Insertion-ordered map from group name to a list of maps; each entry of each map becomes one
     * key/value line.
     */
    LinkedHashMap<String, ArrayList<Map<String, String>>> cardList;
    List<String> keySet;

    public ProductSpecificationListAdapter(AppCompatActivity activity, List<HomeList> homeList)
    {
        super(activity, R.layout.product_specification_row_layout);
        this.activity = activity;
        this.homeList = homeList;
    }

    public ProductSpecificationListAdapter(AppCompatActivity activity, List<HomeList> homeList, LinkedHashMap<String, ArrayList<Map<String, String>>> cardList, List<String> keySet)
    {
        super(activity, R.layout.product_specification_row_layout);
        this.activity = activity;
        this.homeList = homeList;
        this.cardList = cardList;
        this.keySet = keySet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call rather than reusing convertView, so productLayout
        // starts empty and lines are not appended twice.
        View rowView = activity.getLayoutInflater().inflate(R.layout.product_specification_row_layout, parent, false);
        populateRow(rowView, position);
        return rowView;
    }

    private void populateRow(View currentView, int position)
    {

        try {

            TextView txtType = (TextView) currentView.findViewById(R.id.txtType);

            LinearLayout productLayout = (LinearLayout) currentView.findViewById(R.id.productLayout);

            if(this.cardList != null && this.keySet != null)
            {
                // A name missing from cardList gives a null list, and the loop below throws; the
                // exception is caught and the row keeps only its title.
                txtType.setText(keySet.get(position));

                ArrayList<Map<String, String>> keyValuesList = cardList.get(keySet.get(position));

                // For example, "Size" mapped to [{Height=10}, {Width=5, Depth=3}] adds three
                // lines; null keys or values are shown as empty text.
                for (int keyIndx = 0; keyIndx < keyValuesList.size(); keyIndx++) {

                    Map<String, String> keyValues = keyValuesList.get(keyIndx);

                    for (Map.Entry<String, String> entry : keyValues.entrySet()) {

                        if (entry != null) {
                            LinearLayout lLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.key_value_layout, null);

                            TextView txtKey = (TextView) lLayout.findViewById(R.id.txtKey);
                            TextView txtValue = (TextView) lLayout.findViewById(R.id.txtValue);

                            txtKey.setText(entry.getKey() != null ? entry.getKey() : "");
                            txtValue.setText(entry.getValue() != null ? entry.getValue() : "");

                            productLayout.addView(lLayout);
                        }
                    }
                }
            }


        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        super.getCount();
        // The count comes from cardList because the super constructor is given no objects, so the
        // adapter's own list stays empty.
        return cardList != null ? cardList.size() : 0;

    }

}

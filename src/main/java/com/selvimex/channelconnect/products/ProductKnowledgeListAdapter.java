/*
 * Renders each HomeList as one text row joining its title, document types and id attributes. The
 * adapter keeps its own list and reports that list's size as its count, because the ArrayAdapter
 * it extends is constructed with no items.
 */
package com.selvimex.channelconnect.products;

import android.text.Html;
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

/**
 * List adapter for product knowledge items
 */

public class ProductKnowledgeListAdapter extends ArrayAdapter<HomeList> {

    private AppCompatActivity activity;

    private List<HomeList> homeList;

    private int rowLayout;

    public ProductKnowledgeListAdapter(AppCompatActivity activity, List<HomeList> homeList) {
        // The superclass receives no items; getCount and populateRow read homeList instead.
        super(activity, R.layout.product_info_knowledge_rowlayout);
        this.activity = activity;
        this.homeList = homeList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A fresh row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.product_info_knowledge_rowlayout, parent, false);
        populateRow(rowView, position);

        return rowView;
    }

    private void populateRow(View rowView, int position) {
        try {

            TextView titleVal = (TextView) rowView.findViewById(R.id.txtTitleVal);

            if (homeList == null || homeList.size() == 0) {
                return;
            }

            Attributes[] attributes = homeList.get(position).getAttributes();
            String title = null;
            String documentTypes = null;
            String idVal = null;
            // Unknown names are ignored and a repeated name keeps its last value; a null name
            // throws in the switch, is caught below, and leaves the row blank.
            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();
                switch (name) {
                    case "title":
                        title = value;
                        break;

                    case "documentTypes":
                        documentTypes = value;
                        break;

                    case "id":
                        idVal = value;
                        break;
                }
            }

            // Worked example: title "Guide", documentTypes "Manual", id "42" gives "Guide | Manual
            // | #42". A missing title prints "null | ", and a missing id leaves a trailing " | ".
            String titleFinal = title + " | ";
            if(documentTypes != null && !documentTypes.isEmpty()){
                titleFinal += documentTypes + " | ";
            }
            if(idVal != null && !idVal.isEmpty()){
                titleFinal += "#" + idVal;
            }

            if (titleFinal != null) {
                // Parsed as HTML, so markup and entities in the attributes are rendered.
                titleVal.setText(Html.fromHtml(titleFinal));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        super.getCount();
        // The count comes from homeList, so positions passed to getView range over that list.
        return homeList.size();
    }
}

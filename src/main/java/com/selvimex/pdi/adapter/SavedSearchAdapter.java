/*
 * Lists saved search templates by report name, one row per UserTemplate. getView reuses a recycled
 * row when it gets one, and populateRow writes the template's name into it.
 */
package com.selvimex.pdi.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.pdi.R;
import com.selvimex.savedsearch.UserTemplate;

import java.util.ArrayList;

public class SavedSearchAdapter extends ArrayAdapter<UserTemplate> {

    private AppCompatActivity activity;
    private int rowLayout;
    private ArrayList<UserTemplate> msavedsearchlist;

    public SavedSearchAdapter(AppCompatActivity activity, ArrayList<UserTemplate> mSavedSearchlist) {
        super(activity, R.layout.saved_search_row_layout,mSavedSearchlist);
        this.activity = activity;
        rowLayout=R.layout.saved_search_row_layout;
        this.msavedsearchlist = mSavedSearchlist;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Create cell item
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        }
        // Dynamically populate cell item
        populateRow(convertView, position);

        return convertView;
    }
    @SuppressLint("ResourceAsColor")
    private void populateRow(View view, int rowNum) {
        try {

            String reportname = msavedsearchlist.get(rowNum).getReportName();
            TextView serialnum = (TextView) view.findViewById(R.id.menuButtonText);
            // Visibility and color are set on every bind, so a recycled row always shows the name,
            // visible and in black.
            serialnum.setVisibility(View.VISIBLE);
            serialnum.setText(reportname);
            // The color resource id is resolved to a color value before it is passed to
            // setTextColor.
            serialnum.setTextColor(activity.getResources().getColor(R.color.black));

        }catch(Exception e) {
            // Errors while binding are printed, and the row keeps whatever it showed before.
            e.printStackTrace();
        }
    }



}

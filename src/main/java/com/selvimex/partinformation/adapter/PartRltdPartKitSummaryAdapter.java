package com.selvimex.partinformation.adapter;

import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * The section names of a part-related record's summary screen, one row each.
 */
public class PartRltdPartKitSummaryAdapter extends ArrayAdapter<String> {

    public PartRltdPartKitSummaryAdapter(AppCompatActivity activity, List<String> sections) {
        super(activity, android.R.layout.simple_list_item_1, sections);
    }
}

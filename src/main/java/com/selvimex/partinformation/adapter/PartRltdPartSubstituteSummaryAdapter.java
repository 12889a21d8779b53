package com.selvimex.partinformation.adapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Section list of the substitute and component view summaries; the rows are those of the kit summary.
 */
public class PartRltdPartSubstituteSummaryAdapter extends PartRltdPartKitSummaryAdapter {

    public PartRltdPartSubstituteSummaryAdapter(AppCompatActivity activity, List<String> sections) {
        super(activity, sections);
    }
}

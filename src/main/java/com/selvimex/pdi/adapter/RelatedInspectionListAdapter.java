/*
 * Shows a read-only list of related inspections, one row per HomeList, built from each record's
 * name/value attributes. The superclass is built without the list and the list is kept in its own
 * field, so getCount is overridden to report that field's size. Each getView call inflates a new
 * row and fills its type, id and status text views.
 */
package com.selvimex.pdi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;

import java.util.List;

public class RelatedInspectionListAdapter extends ArrayAdapter<HomeList> {

    private AppCompatActivity activity;
    private int rowLayout;
    private List<HomeList> homeLists;
    TextView inspectionTypeVal, inspectionIdVal, inspectionStatusValue;


    public RelatedInspectionListAdapter(AppCompatActivity activity, List<HomeList> homeLists) {
        super(activity, R.layout.related_inspection_list_adapter_row);
        this.activity = activity;
        rowLayout = R.layout.related_inspection_list_adapter_row;
        this.homeLists = homeLists;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Create cell item
        convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);

        // Dynamically populate cell item
        populateRow(convertView, position);

        return convertView;
    }

    @Override
    public int getCount() {
        // The superclass count is called but its result is discarded; the row count always comes
        // from homeLists.
        super.getCount();
        return homeLists.size();
    }

    /**
     * Dynamically populate row of the fields.
     * @param view
     * @param rowNum
     */

    private void populateRow(View view, int rowNum) {
        try {
            inspectionTypeVal = (TextView) view.findViewById(R.id.inspectionTypeVal);
            inspectionIdVal = (TextView) view.findViewById(R.id.inspectionIdVal);
            inspectionStatusValue = (TextView) view.findViewById(R.id.inspectionStatusValue);

            Attributes[] attributes = homeLists.get(rowNum).getAttributes();
            String inspectionTypeName = "";
            String inspectionId = "";
            String inspectionStatusName = "";

            // Attributes not named in the switch are ignored, and a repeated name keeps the later
            // value. A missing attribute leaves its empty-string default.
            for (int index = 0; index < attributes.length; index++) {

                String name = attributes[index].getName();
                String value = attributes[index].getValue();
                switch(name){
                    case "master_InspectionTypeName":
                        inspectionTypeName = value;
                        break;
                    case "master_Id":
                        inspectionId = value;
                        break;
                    case "master_InspectionStatusName":
                        inspectionStatusName = value;
                        break;
                }
            }

            inspectionTypeVal.setText(inspectionTypeName);

            // A blank or whitespace-only id shows "New"; for example, an id of " " displays New.
            if (inspectionId != null && inspectionId.trim().length() > 0){
                inspectionIdVal.setText(inspectionId);
            }
            else{
                inspectionIdVal.setText("New");
            }
            inspectionStatusValue.setText(inspectionStatusName);

        } catch (Exception e) {
            // Any failure, such as a missing row view or null attributes, is printed and leaves
            // the row partly filled.
            e.printStackTrace();
        }
    }
}

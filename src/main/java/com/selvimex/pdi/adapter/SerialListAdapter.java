/*
 * Lists equipment records from HomeList attributes, showing a serial number as the main title and
 * a second value beneath it. populateRow gets both values through two attribute scans.
 * getserialNumber finds the serial, and getAttribute finds the subtitle, whose source attribute
 * depends on the branding tenant code. A client feature flag checked through AccessControlManager
 * changes the serial text color.
 */
package com.selvimex.pdi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.SavedSearchFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;

public class SerialListAdapter extends ArrayAdapter<HomeList> {

    private AppCompatActivity activity;
    private int rowLayout;
    private ArrayList<HomeList> mpdilist;
    LinearLayout layout_2;
    private Fragment fragment;

    public SerialListAdapter(AppCompatActivity activity, ArrayList<HomeList> mpdilist) {
        super(activity, R.layout.agco_serial_lookup_item,mpdilist);
        this.activity = activity;
        rowLayout=R.layout.agco_serial_lookup_item;
        this.mpdilist = mpdilist;
    }

    /**
     * Works like the other constructor but also keeps the saved search fragment.
     */
    public SerialListAdapter(AppCompatActivity activity, ArrayList<HomeList> mpdilist, SavedSearchFragment fragment) {
        super(activity, R.layout.agco_serial_lookup_item,mpdilist);
        this.activity = activity;
        rowLayout=R.layout.agco_serial_lookup_item;
        this.mpdilist = mpdilist;
        this.fragment =fragment;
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

    /**
     * Dynamically populate row of the fields.
     * @param view
     * @param rowNum
     */

    private void populateRow(View view, int rowNum) {
        TextView serialnum = view.findViewById(R.id.title1);
        TextView equipmentNumber = view.findViewById(R.id.title2);
        Attributes[] attributes = mpdilist.get(rowNum).getAttributes();
        // Both scans start from an empty default, so a record lacking the attributes shows blank
        // text. Name feeds the subtitle view and Value feeds the title view.
        String Name = getAttribute(attributes, "");
        String Value = getserialNumber(attributes, "");
        serialnum.setText(Value);
        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),
                "FEATURE_AGCO_CLIENT")) {
            serialnum.setTextColor(activity.getResources().getColor(17170455));
        }
        // setTextSize(float) takes scaled pixels, so the sizes 16 and 14 follow the user's font
        // scale.
        serialnum.setTextSize(16);
        equipmentNumber.setText(Name);
        equipmentNumber.setTextSize(14);
    }

    /**
     * Get equipment number.
     * @param attributes
     * @param attributeName
     * @return
     */
    protected String getAttribute(Attributes attributes[], String attributeName){

        for (int index =0; index <attributes.length; index++) {

            String name = attributes[index].getName();
            String value = attributes[index].getValue();

            CXCloudConfigSource cxCloudConfigSource = CXBranding.getInstance().getCxCloudConfigSource();
            // The tenant check is repeated for each attribute. With tenant code "kcma" in any
            // case, machine_Serial supplies the value; otherwise contractCodeDescription does. The
            // last matching attribute wins, and the argument is returned unchanged when none
            // match.
            if (cxCloudConfigSource != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
                if (name.equals("machine_Serial")) {
                    attributeName = value;
                }
            }
            else {
                if (name.equals("contractCodeDescription")) {
                    attributeName = value;
                }
            }
        }

        return attributeName;
    }

    /**
     * Get serial number.
     * @param attributes
     * @param serialnumber
     * @return
     */
    protected String getserialNumber(Attributes attributes[], String serialnumber){

        for (int index =0; index <attributes.length; index++) {

            String snum = attributes[index].getName();

            // Either attribute name is accepted, and when both are present the one later in the
            // array wins. For example, [serialNumber=A, master_ProductSerialNumber=B] returns B.
            switch (snum) {

                case "serialNumber":
                    serialnumber = attributes[index].getValue();
                    break;
                case "master_ProductSerialNumber":
                    serialnumber = attributes[index].getValue();
                    break;
                default:
                    break;
            }
        }
        return  serialnumber;
    }
}

/*
 * Lists technician time records built from HomeList attributes: the type name, the total time
 * converted from seconds, and the start and end date-times. The constructor reads the
 * enableAMPMFormat app property once. When it is "yes", in any case, populateRow splits each
 * date-time with CommonUtilities.getDateTimeIndividually and rewrites the time with
 * getMeridianTimeAsString. Otherwise the raw attribute strings are shown. getView inflates a new
 * row on every call and hands it to populateRow.
 */
package com.selvimex.service.serviceorder.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.service.R;

import java.util.HashMap;
import java.util.List;

public class TechnicianTimeDetailsAdapter extends ArrayAdapter<HomeList> {
    private int rowLayout;
    AppCompatActivity activity;
    List<HomeList> timeDetailsList;
    private boolean appProperty_EnableAMPMFormat = false;

    public TechnicianTimeDetailsAdapter(AppCompatActivity activity, int res, List<HomeList> timeDetailsList) {
        super(activity, R.layout.time_details_item, timeDetailsList);
        this.activity = activity;
        this.rowLayout = R.layout.time_details_item;
        this.timeDetailsList = timeDetailsList;
        // A missing property counts as disabled, and the comparison ignores case, so "YES" and
        // "Yes" also turn the format on.
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(activity, "enableAMPMFormat") != null && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(activity, "enableAMPMFormat").equalsIgnoreCase("yes")) {
            appProperty_EnableAMPMFormat = true;
        } else {
            appProperty_EnableAMPMFormat = false;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(view,position);
        return view;
    }

    private void populateRow(View view,int position) {
        TextView tv_Type = view.findViewById(R.id.typeString);
        TextView tv_TotTime = view.findViewById(R.id.totTimeString);
        TextView tv_StartDate = view.findViewById(R.id.startDtString);
        TextView tv_EndDate = view.findViewById(R.id.endDtStr);

        HomeList row = timeDetailsList.get(position);
        tv_Type.setText(getValueForAttr(row,"master_TypeName"));
        tv_TotTime.setText(getDisplayTimeFromSec(getValueForAttr(row,"master_TotalTime")));

        if (appProperty_EnableAMPMFormat) {
            CommonUtilities commonUtilities = CommonUtilities.getInstance();
            // The value is trimmed only when it is present; a missing start date goes to
            // getDateTimeIndividually as null.
            String startDate= getValueForAttr(row,"master_StartDate")!=null?getValueForAttr(row,"master_StartDate").trim():null;
            HashMap<String, String> progrsDtTmMap = CommonUtilities.getDateTimeIndividually(activity, startDate);
            if (progrsDtTmMap != null && progrsDtTmMap.size() > 0) {
                String dt, tm = null;
                if (progrsDtTmMap.containsKey("dt") && progrsDtTmMap.get("dt") != null) {
                    dt = progrsDtTmMap.get("dt");
                } else {
                    dt = null;
                }

                if (progrsDtTmMap.containsKey("tm") && progrsDtTmMap.get("tm") != null) {
                    tm = progrsDtTmMap.get("tm");
                    tm = CommonUtilities.getInstance().getMeridianTimeAsString(progrsDtTmMap.get("tm"));
                } else {
                    tm = null;
                }

                // The start text is set only when both the date and the time parts exist;
                // otherwise the view keeps the layout's default text.
                if (dt != null && tm != null) {
                    tv_StartDate.setText(dt + " " + tm);
                }
            }
        } else {
            tv_StartDate.setText(getValueForAttr(row,"master_StartDate"));
        }

        if (appProperty_EnableAMPMFormat) {
            CommonUtilities commonUtilities = CommonUtilities.getInstance();
            String endDate= getValueForAttr(row,"master_EndDate")!=null?getValueForAttr(row,"master_EndDate").trim():null;
            HashMap<String, String> progrsDtTmMap = CommonUtilities.getDateTimeIndividually(activity,endDate);
            if (progrsDtTmMap != null && progrsDtTmMap.size() > 0) {
                String dt, tm = null;
                if (progrsDtTmMap.containsKey("dt") && progrsDtTmMap.get("dt") != null) {
                    dt = progrsDtTmMap.get("dt");
                } else {
                    dt = null;
                }

                if (progrsDtTmMap.containsKey("tm") && progrsDtTmMap.get("tm") != null) {
                    tm = progrsDtTmMap.get("tm");
                    tm = CommonUtilities.getInstance().getMeridianTimeAsString(progrsDtTmMap.get("tm"));
                } else {
                    tm = null;
                }

                if (dt != null && tm != null) {
                    tv_EndDate.setText(dt + " " + tm);
                }
            } else {
                // When the split returns null or an empty map, the end date view is cleared.
                tv_EndDate.setText("");
            }
        } else {
            tv_EndDate.setText(getValueForAttr(row,"master_EndDate"));
        }
    }

    /**
     * Converts a seconds string into an hours-and-minutes label and drops leftover seconds. Null
     * or unparseable input is caught, because the catch also covers trim on null, and shows as "0
     * min". For example, "3725" gives 1 hour and 125 seconds, so 2 minutes, shown as "1h 2 min".
     * "59" gives "0 min", and "7200" gives "2h 0 min".
     */
    private String getDisplayTimeFromSec(String seconds) {
        Long time = 0l;
        try {
            time = Long.parseLong(seconds.trim());
        } catch (Exception e) {

        }
        int totalSecs = time.intValue();
        int hours = (totalSecs / 3600);
        int minutes = ((totalSecs % 3600) / 60);
        String disPlayText;
        // Both hour branches build the same text, so any hour count of one or more gets the "h"
        // prefix and smaller totals show minutes only.
        if (hours > 1) {
            disPlayText = hours + "h " + minutes + " min";
        } else if (hours == 1) {
            disPlayText = hours + "h " + minutes + " min";
        } else {
            disPlayText = minutes + " min";
        }
        return disPlayText;

    }
    /**
     * Returns the value of the first attribute whose name matches, ignoring case, or null when the
     * attribute array is null or empty or no name matches.
     */
    private String getValueForAttr(HomeList row, String attrName){
        if (row.getAttributes() != null && row.getAttributes().length > 0) {
            for (Attributes attrs : row.getAttributes()) {
                if (attrs.getName().equalsIgnoreCase(attrName)) {
                    return attrs.getValue();
                }
            }
        }
        return null;
    }
}

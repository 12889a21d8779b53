/*
 * Lists technician schedules with one row per EntitySchedule: its 1-based index plus the start and
 * end time and date of its first schedule event. Each getView inflates a new row and reloads
 * locale-specific input and date formats from DateFormatManager into the public fields. It parses
 * the event strings with the input format and reformats them with the 12-hour time format or the
 * date format. getTimeSpanText then styles a string of two space-separated parts so the second
 * part is smaller and light gray. getItem returns null and getItemId returns 0 for every position.
 */
package com.selvimex.service.serviceorder.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.service.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BottomSheetListAdapter  extends BaseAdapter {
    private  ArrayList<EntitySchedule> techScheduleList;
    private Activity activityInstance;
    /**
     * "hh:mm a" yields text such as "02:30 PM", and the space in it is what getTimeSpanText splits
     * on.
     */
    public SimpleDateFormat timeFormat=new SimpleDateFormat("hh:mm a");
    public SimpleDateFormat inputFormat ;
    public SimpleDateFormat dateFormat ;

    public BottomSheetListAdapter(Activity mInstance, ArrayList<EntitySchedule> scheduleList) {
        this.activityInstance = mInstance;
        this.techScheduleList = scheduleList;
    }

    @Override
    public int getCount() {
        return techScheduleList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) activityInstance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.bottomsheet_list_view, viewGroup, false);
        TextView scheduleVal = rowView.findViewById(R.id.scheduleVal);
        TextView startTimeVal = rowView.findViewById(R.id.startTimeVal);
        TextView endTimeVal = rowView.findViewById(R.id.endTimeVal);
        TextView startDateVal = rowView.findViewById(R.id.startDateVal);
        TextView endDateVal = rowView.findViewById(R.id.endDateVal);
        // These two fields are assigned only here, so they stay null until the first row is drawn
        // and are then refetched for every row.
        inputFormat = DateFormatManager.getDateTimeFormatForLocale(activityInstance);
        dateFormat = DateFormatManager.getDateFormatForLocale(activityInstance);
        if(techScheduleList != null) {
            if (techScheduleList.get(position) != null) {
                // The numeric addition runs before the string concatenation, so position 0 shows
                // "1" and position 4 shows "5".
                scheduleVal.setText(position + 1 + "");
                String startDate="";
                // A null list, an empty list and a null first element are guarded here.
                if (techScheduleList.get(position).getScheduleEvents() != null && !techScheduleList.get(position).getScheduleEvents().isEmpty() && techScheduleList.get(position).getScheduleEvents().get(0) != null) {
                    startDate = techScheduleList.get(position).getScheduleEvents().get(0).getScheduledStartDate();
                }
                // An event that is missing or fails to parse throws inside this block and is
                // caught. Views set before the failing line keep their new text, and the rest keep
                // the layout's default. For example, if the end date fails to parse, the start
                // time is already filled and the other three stay unchanged.
                try {
                    // The start fields come from the first event's scheduled start date, the end
                    // fields from its scheduled end date.
                    startTimeVal.setText(getTimeSpanText(timeFormat.format(inputFormat.parse(techScheduleList.get(position).getScheduleEvents().get(0).getScheduledStartDate()))));
                    endTimeVal.setText(getTimeSpanText(timeFormat.format(inputFormat.parse(techScheduleList.get(position).getScheduleEvents().get(0).getScheduledEndDate()))));
                    startDateVal.setText(getTimeSpanText(dateFormat.format(inputFormat.parse(techScheduleList.get(position).getScheduleEvents().get(0).getScheduledStartDate()))));
                    endDateVal.setText(getTimeSpanText(dateFormat.format(inputFormat.parse(techScheduleList.get(position).getScheduleEvents().get(0).getScheduledEndDate()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return rowView;
    }

    /**
     * Splits the text on spaces. When there are exactly two parts, the first is drawn at 0.9 size
     * and the second at 0.6 size in light gray, and they are joined with no space: "02:30 PM"
     * becomes "02:30" followed by a small gray "PM". Text with no space, such as a date without
     * spaces, is returned unchanged. So is text that splits into any other number of parts, such
     * as one with two spaces in a row, which yields three parts.
     */
    public CharSequence getTimeSpanText(String txtValue) {
        if (txtValue.indexOf(' ') != -1) {
            String[] tmArr = txtValue.split(" ");
            if (tmArr != null && tmArr.length == 2) {
                SpannableString ssTime = new SpannableString(tmArr[0]);
                ssTime.setSpan(new RelativeSizeSpan(0.9f), 0, tmArr[0].length(), 0); // set size
                SpannableString ssAmPm = new SpannableString(tmArr[1]);
                ssAmPm.setSpan(new RelativeSizeSpan(0.6f), 0, tmArr[1].length(), 0); // set size
                ssAmPm.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, tmArr[1].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// set color
                return TextUtils.concat(ssTime, ssAmPm);
            } else {
                return txtValue;
            }
        } else {
            return txtValue;
        }
    }
}

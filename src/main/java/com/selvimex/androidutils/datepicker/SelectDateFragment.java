/*
 * Shows a platform date picker preset to a previously chosen date or to today, then sends the
 * picked date, formatted with the locale date format, to the listener stored by
 * DateChooserManager. Arguments are read in onCreateDialog before the dialog is built, and
 * onDateSet reuses the same calendar field.
 */
package com.selvimex.androidutils.datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.selvimex.dateformat.DateFormatManager;

import java.util.Calendar;
import java.util.Date;

public class SelectDateFragment extends DialogFragment  implements DatePickerDialog.OnDateSetListener {

    private int date,month,year;
    final Calendar c = Calendar.getInstance();
    boolean isLessThanCurrentDateChooser=false;
    boolean isDISABLE_LESS_THAN_CURRENT_DATE_INDATE_PICKER = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String prevselecteddate="";
        Bundle bundle = this.getArguments();
        if(bundle !=null) {
            if (bundle.getString("previous_selected_date") != null)
                prevselecteddate = bundle.getString("previous_selected_date");
            else
                prevselecteddate = "";

            // A missing key reads as false, which leaves the minimum date below in force.
            isLessThanCurrentDateChooser=bundle.getBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER");

        }
        // Use the current date as the default date in the picker
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        date = c.get(Calendar.DATE);
        try {
            if (!prevselecteddate.isEmpty()) {
                Date date = DateFormatManager.getDateFormatForLocale(getActivity()).parse(prevselecteddate);
                // java.util.Date counts years from 1900 and months from zero, which matches
                // Calendar's zero-based months; if parsing fails, the exception is caught and
                // today's values stay.
                this.year = date.getYear() + 1900;
                this.month = date.getMonth();
                this.date = date.getDate();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, date);

        // The minimum is the moment this fragment was created, so past days can't be picked unless
        // the flag was true.
        if (!isLessThanCurrentDateChooser)
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        return datePickerDialog;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {

        String selectdate="";
        // The picker's month is zero-based, as Calendar expects, so it is stored unchanged.
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, day);
        selectdate = DateFormatManager.getDateFormatForLocale(getActivity()).format(c.getTime());

        DateChooserManager.dateChooserListener.setSelectedDateFromDateFragment(selectdate);
    }
}

/*
 * Opens the date picker dialog with the caller's arguments and stores the listener in a static
 * field, where the picker reads it to report the chosen date.
 */
package com.selvimex.androidutils.datepicker;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class DateChooserManager {
    FragmentManager fragmentManager;
    public static DateChooserListener dateChooserListener;
    Bundle bundle;
    public DateChooserManager(DateChooserListener dateChooserListener, FragmentManager fragmentManager, Bundle bundle)
    {
        // The listener field is static, so each newly built manager replaces the listener for
        // every picker.
        this.dateChooserListener = dateChooserListener;
        this.fragmentManager = fragmentManager;
        this.bundle = bundle;
    }
    public void getSelectedDate()
    {
        SelectDateFragment selectDateFragment = new SelectDateFragment();
        selectDateFragment.setArguments(bundle);
        selectDateFragment.show(fragmentManager, "DatePicker");
    }
}

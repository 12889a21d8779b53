/*
 * Callback that receives the picked date as a locale-formatted string.
 */
package com.selvimex.androidutils.datepicker;

public interface DateChooserListener {


    void setSelectedDateFromDateFragment(String selectedDate);
}

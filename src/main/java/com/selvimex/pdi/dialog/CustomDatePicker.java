/*
 * Date picker dialog that hands the date and listener to DatePickerDialog and also keeps its own
 * reference to the listener. On a button click it first clears focus from the timePicker field
 * when both that field and the listener are non-null, then defers to the parent. onStop is
 * overridden with an empty body, so the parent's onStop does not run.
 */
package com.selvimex.pdi.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

public class CustomDatePicker extends DatePickerDialog{
	 private final DatePickerDialog.OnDateSetListener callback;
	private TimePicker timePicker;
     
	    public CustomDatePicker(Context context,
	            DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear,
	            int dayOfMonth, int hour, int minute, String message, String doneButtonText, String cancelText) {
	        // Only the date values and listener go to the parent constructor.
	        super(context, callBack, year, monthOfYear, dayOfMonth);
	        this.callback = callBack;
	    }

	    @Override
	    public void onAttachedToWindow() {
	        super.onAttachedToWindow();
	    }
	    
	    @Override
	    public void onDateChanged(DatePicker view, int year, int month, int day) {
	        super.onDateChanged(view, year, month, day);
	    }

	    /**
	     * Extends the parent click handling, so the parent's date-set callback is still invoked
	     * from here.
	     */
	    public void onClick(DialogInterface dialog, int which) {
	        if (callback != null && timePicker != null) {
	            timePicker.clearFocus();
	        }
	        super.onClick(dialog, which);
	    }
	    protected void onStop() {
	    }



}

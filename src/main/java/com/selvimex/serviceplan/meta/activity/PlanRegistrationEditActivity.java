/*
 * Opens the plan registration edit screen, setting the section name, mode and domain JSON before
 * the base edit activity's creation runs.
 */
package com.selvimex.serviceplan.meta.activity;

import android.os.Bundle;

import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;

public class PlanRegistrationEditActivity extends MZActivity_Edit_SO {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		SB_NAME = "SB_PLAN_REGISTRATION";
		// Reads the domain JSON that launchNewForDealer stores in MZDataController just before it
		// starts this activity.
		domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
		MODE = 5;
		super.onCreate(savedInstanceState);

	}
}

package com.selvimex.pdi.meta.activity;

import android.os.Bundle;

import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;

/** Edit screen of an inspection, built from the inspection meta and the form held by MZDataController. */
public class InspectionEditActivity extends MZActivity_Edit_SO {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SB_NAME = "SB_INSPECTION";
		domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
		MODE = getIntent().getBooleanExtra("IS_NEW", false) ? 5 : 4;
		super.onCreate(savedInstanceState);
	}
}

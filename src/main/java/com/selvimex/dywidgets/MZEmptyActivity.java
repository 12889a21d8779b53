/*
 * Supplies a concrete MZBaseDyActivity whose UI update and reload callbacks are all empty, so
 * calling them leaves the screen unchanged.
 */
package com.selvimex.dywidgets;

import com.selvimex.uimodel.MZMetaSummary;

/**
 * Dynamic activity whose UI update callbacks do nothing.
 */

public class MZEmptyActivity extends MZBaseDyActivity {

	@Override
	public void updateUI() {
		
		
	}

	@Override
	public void refreshOnlyUI(String inParentKey, MZMetaSummary summaryObj,
			int inWhichSection) {
	}

	@Override
	public void updateAndReloadUI(String inParentKey,
			MZMetaSummary inSummaryObj, int inWhichSection) {
		
	}


}

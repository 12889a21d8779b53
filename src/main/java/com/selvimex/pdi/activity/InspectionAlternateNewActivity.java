package com.selvimex.pdi.activity;

/**
 * New inspection started from a related inspection: the caller has already put the prepared form
 * (ids cleared) into MainActivity, so the steps open on that form instead of a blank one.
 */
public class InspectionAlternateNewActivity extends InspectionNewActivity {

    @Override
    public void setValuesBasedOnMode() {
        initInspectionFormOBJ(MainActivity.getMainActivityInstance().getInspectionForm());
    }
}

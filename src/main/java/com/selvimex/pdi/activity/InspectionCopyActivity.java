package com.selvimex.pdi.activity;

import com.google.gson.Gson;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.domain.inspection.InspectionForm;

/**
 * New inspection copied from the one whose JSON InspectionActionHandler holds: the copy has no id
 * yet and opens in the new inspection steps as the form in MainActivity.
 */
public class InspectionCopyActivity extends InspectionNewActivity {

    @Override
    public void setValuesBasedOnMode() {
        InspectionForm copy = new Gson().fromJson(InspectionActionHandler.getInstance().getInspectionFormJson(), InspectionForm.class);
        copy.setId(null);
        MainActivity.getMainActivityInstance().setInspectionForm(copy);
        initInspectionFormOBJ(copy);
    }
}

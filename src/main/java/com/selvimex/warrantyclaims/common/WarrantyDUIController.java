/*
 * Holds a domain object and a JSON object of summary metadata given at construction;
 * getSummaryView and getSummaryFragment both return null, so callers must handle a null view or
 * fragment.
 */
package com.selvimex.warrantyclaims.common;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

public class WarrantyDUIController {

    private Object domainObj;
    private JSONObject summaryMetaJson;

    public WarrantyDUIController(Object domainObj, JSONObject summaryMetaJson){
        this.domainObj = domainObj;
        this.summaryMetaJson = summaryMetaJson;
    }


    public View getSummaryView(){

        return null;
    }

    public Fragment getSummaryFragment(){
        return null;
    }
}

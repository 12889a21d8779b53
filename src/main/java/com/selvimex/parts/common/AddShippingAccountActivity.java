/*
 * Sets up an edit screen for a new shipping account. onCreate takes the domain-object JSON held by
 * the shared MZDataController, parses it into a BusinessEntityCarrier and marks the entity as
 * Draft. It then hands over to the superclass. Clicks are routed by a string key stored on the
 * button, and only the "saveEntity" key reaches saveShippingAccount.
 */
package com.selvimex.parts.common;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.domain.businessentity.BusinessEntityCarrier;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.uimodel.MZMetaField;

public class AddShippingAccountActivity extends MZActivity_Edit_SO{

    BusinessEntityCarrier shippingCarrier;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // These fields are assigned before super.onCreate, so they are already set when the
        // superclass setup runs.
        SB_NAME = "NEW_SHIPPING_ACCOUNT";
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        shippingCarrier = new Gson().fromJson(domObjJSonString,BusinessEntityCarrier.class);
        entityStatus = "Draft";
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.DialogAnimations);
    }

    @Override
    public void performButtonClick(View actionButton){
        // A click is acted on only if the button carries both an MZMetaField tag and a String tag
        // under R.id.mzbtn; otherwise it is ignored.
        if(actionButton.getTag() != null && actionButton.getTag() instanceof MZMetaField){
            MZMetaField mzMetaField = (MZMetaField) actionButton.getTag();
            if(actionButton.getTag(R.id.mzbtn) != null && actionButton.getTag(R.id.mzbtn) instanceof String){
                String actionKey = (String) actionButton.getTag(R.id.mzbtn);
                Log.e("BUTTON_CLICK", "actionModalKey - "+actionKey);
                // The key is matched ignoring case, so "SAVEENTITY" also saves, and every other
                // key does nothing.
                if(actionKey.equalsIgnoreCase("saveEntity")) {
                    saveShippingAccount();
                }
            }
        }
    }

    private void saveShippingAccount(){

    }
}

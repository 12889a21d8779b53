/*
 * Sets up an edit screen for forwarding a purchase-order shipment. onCreate parses the
 * domain-object JSON from MZDataController into a PurchaseOrderForwardShipment. It blanks the
 * status and id and sets MODE before the superclass builds the screen. Any button press sends the
 * edited data back through the controller and closes the screen with RESULT_OK.
 */
package com.selvimex.parts.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvimex.androidutils.R;
import com.selvimex.domain.purchaseorder.PurchaseOrderForwardShipment;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;

public class ShipmentForwardActivity extends MZActivity_Edit_SO {


    PurchaseOrderForwardShipment forwardShipment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SB_NAME = "SHIPMENT_FORWARD";
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        forwardShipment = getGson().fromJson(domObjJSonString, PurchaseOrderForwardShipment.class);
        entityStatus ="";
        entityId = "";
         // Assigned with the other fields before super.onCreate, so the superclass sees it.
         MODE = 5;
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.DialogAnimations);
    }

    /**
     * Every button lands here, whatever its tag, so any press forwards and closes the screen.
     */
    @Override
    public void performButtonClick(View actionButton) {
        // Hand the edited sections and entity back to the caller through the data controller
        Intent intent = new Intent();
        // The caller gets the section groups and entity JSON from the shared controller; the
        // result intent carries only the isForwarded flag.
        MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
        intent.putExtra("isForwarded", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}

/*
 * Routes a card tapped on the parts landing screen to the matching module by its entityName,
 * case-insensitively. It initialises that module's specs singleton with this activity and the
 * container ID from PartsSpecs. Orders and catalog get a Bundle with smart block name, source,
 * "dealer" type code and a base URL; returns get an empty Bundle.
 */
package com.selvimex.parts;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.components.MultiSpecs.MultiLandingFragment;
import com.selvimex.partreturns.common.PartsReturnsSpecs;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partsorder.common.PartsOrderSpecs;

import java.util.HashMap;

public class PartsLandingFragment extends MultiLandingFragment {

    @Override
    public void handleSBSelection(HashMap<String, String> cardDetails) {
        // Logs the whole card map at error level on every selection.
        Log.e("SELECTED", cardDetails.toString());

        // A card with no entityName, or with an unmatched name, is ignored. A key present with a
        // null value throws on equalsIgnoreCase.
        if (cardDetails.containsKey("entityName")) {
            if (cardDetails.get("entityName").equalsIgnoreCase("PurchaseOrderWQ")) {
                Bundle args = new Bundle();
                args.putString("SB_NAME", "PARTS_ORDER");
                args.putString("SB_SRC", "sb_parts_order");
                args.putString("TYPE_CODE", "dealer");
                args.putString("URL", "http://203.0.113.10:3000/SmartBlox-json?");
                PartsOrderSpecs.getInstance().initPartsOrderSpecs((AppCompatActivity) getActivity(), PartsSpecs.getInstance().getContainerID(), null, null, args);

            } else if (cardDetails.get("entityName").equalsIgnoreCase("PartsCatalog")) {
                Bundle args = new Bundle();
                args.putString("SB_NAME", "PARTS_CATALOG");
                args.putString("SB_SRC", "sb_parts_catalog");
                args.putString("TYPE_CODE", "dealer");
                args.putString("URL", "http://203.0.113.10:3000/SmartBlox-json?");
                PartsCatalogSpecs.getInstance().initPartsCatalogSpecs((AppCompatActivity) getActivity(), PartsSpecs.getInstance().getContainerID(), null, null, args);

            } else if (cardDetails.get("entityName").equalsIgnoreCase("WQOrderReturn")) {
                Bundle args = new Bundle();
                // Unlike the two branches above, the returns module receives an empty Bundle, with
                // no smart block name, source, type code or URL.
                PartsReturnsSpecs.getInstance().initPartsOrderSpecs((AppCompatActivity) getActivity(), PartsSpecs.getInstance().getContainerID(), null, null, args);

            }
        }
    }




}

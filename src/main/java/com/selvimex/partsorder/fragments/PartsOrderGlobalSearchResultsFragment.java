/*
 * Opens the full parts order screen for a tapped global search result. getDetails pulls the order
 * id from the result's attributes and starts an async detail request, and the listener receives
 * the response. On a SUCCESS status, the first returned item is serialized and passed to the order
 * activity together with meta, branding and template JSON. On any other status, the response meta
 * is shown as an info dialog through handleFailureData.
 */
package com.selvimex.partsorder.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.components.globalsearch.MZGlobalSearchResultsFragment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.activity.PartsOrder_template_so;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.web.MizeAsyncTask;

public class PartsOrderGlobalSearchResultsFragment extends MZGlobalSearchResultsFragment {

    @Override
    public void getDetails(HomeList homeList) {
        String orderid = getPartsOrderId(homeList);
        // getPartsOrderId returns an empty string when no id attribute exists, so a request starts
        // only for a non-empty id.
        if(orderid != null && !orderid.isEmpty()){
            new PartsOrderDetailsAsyncPost((AppCompatActivity) getActivity(),orderid, new Bundle(),PartsOrderDetailsTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

        }
    }
    /**
     * Returns the value of the first attribute named master_Id, matched without regard to case; a
     * null attribute list yields an empty string.
     */
    private String getPartsOrderId(HomeList homeList){
        if (homeList.getAttributes() != null) {
            for(Attributes attribute : homeList.getAttributes()){
                if(attribute.getName().equalsIgnoreCase("master_Id")){
                    return attribute.getValue();
                }
            }
        }
        return "";
    }

    /**
     * Callback for the detail request; only completion is handled, and the start and progress
     * hooks do nothing.
     */
    AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted()

        {

        }

        @Override
        public void OnTaskCompleted(MizeResponse response) {
            Log.e("DONE", String.valueOf(response));
            // Any exception thrown while building the intent is printed and swallowed, so the user
            // then sees neither a screen nor a dialog.
            try {
                if (response != null)

                {
                    if (response.getMeta() != null)

                    {

                        Gson gson = new Gson();
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))

                        {
                            String domainJson = null;
                            if (response.getItems() != null)

                            {
                                // Only the first item is used; an empty list throws here and ends
                                // in the catch below.
                                domainJson = gson
                                        .toJson(response.getItems().get(0));
                                Intent intent = new Intent(getActivity(), PartsOrder_template_so.class);
                                intent.putExtra("DOMAIN_OBJECT", domainJson);
                                // Meta and branding are read from the shared PartsOrderSpecs
                                // instance at the moment the response arrives.
                                intent.putExtra("META_JSON",
                                        new Gson().toJson(PartsOrderSpecs
                                                .getInstance().purchaseOrderSummaryMetaObj));
                                intent.putExtra("BRANDING_JSON",
                                        new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
                                        .getInstance().getJsonFromLoaddedAssets(
                                                getActivity(),

                                                "empty_domain.json"));
                                intent.putExtra("IS_NEW", false);
                                // The status code is recovered by parsing the serialized item back
                                // as a PurchaseOrder.
                                intent.putExtra("STATUS_CODE", new Gson()
                                        .fromJson(domainJson, PurchaseOrder.class)
                                        .getStatus());
                                startActivity(intent);

                            }

                        } else

                        {
                            // The meta is turned into JSON here so that handleFailureData can
                            // parse it back as a Meta.
                            String jsonString = gson.toJson(response.getMeta());
                            handleFailureData(jsonString);

                        }

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void OnTaskInProgress(int progress) {

        }

    };
    private void handleFailureData(String jsonString) {

        Meta meta = null;
        String appMessages = "";

        try {
            meta = new Gson().fromJson(jsonString, Meta.class);
            // Each pass overwrites the text instead of appending to it, so with three app messages
            // the dialog still shows a single "No Results Found" line.
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                appMessages = ("No Results Found" + "\n");
            }
            // No dialog appears when the meta carries no app messages.
            if (meta != null && meta.getAppMessages().size() > 0) {

                CommonUtilities.getInstance().showDialog(getActivity(), null,
                        getString(R.string.MSG_INFO), appMessages,
                        getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}

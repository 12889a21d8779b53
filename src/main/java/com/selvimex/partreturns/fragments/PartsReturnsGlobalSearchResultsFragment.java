/*
 * Opens the detail screen for a parts return chosen from global search results. getDetails reads
 * the item's master_Id attribute and starts a PartsOrderDetailsAsyncPost on the shared thread
 * pool, and the listener field receives the response. On a SUCCESS status the first returned item
 * goes, as JSON, to PartsOrderViewActivity. The meta and branding JSON passed with it come from
 * the PartsOrderSpecs singleton, and a parts-return template is loaded from assets. Any other
 * status sends the response meta to handleFailureData, which may show an information dialog.
 */
package com.selvimex.partreturns.fragments;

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
import com.selvimex.partsorder.activity.PartsOrderViewActivity;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.web.MizeAsyncTask;

public class PartsReturnsGlobalSearchResultsFragment extends MZGlobalSearchResultsFragment {

    @Override
    public void getDetails(HomeList homeListItem) {
        String partsReturnId = getPartsOrderId(homeListItem);
        // getPartsOrderId returns an empty string, never null, when no master_Id attribute exists,
        // so an empty id is skipped as well.
        if (partsReturnId != null && !partsReturnId.isEmpty()) {
            // Passes an empty Bundle, and the result is delivered to PartsOrderDetailsTaskListener
            // below.
            PartsOrderDetailsAsyncPost task = new PartsOrderDetailsAsyncPost((AppCompatActivity) getActivity(), partsReturnId, new Bundle(), PartsOrderDetailsTaskListener);
            task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * Matches the attribute name ignoring case, so "MASTER_ID" also matches, and the first match
     * wins.
     */
    private String getPartsOrderId(HomeList homeListItem) {
        if (homeListItem.getAttributes() != null) {
            for (Attributes attributes : homeListItem.getAttributes()) {
                if (attributes.getName().equalsIgnoreCase("master_Id")) {
                    return attributes.getValue();
                }
            }
        }
        return "";
    }

    /**
     * Is assigned when the fragment is constructed, so it already exists when getDetails hands it
     * to the task.
     */
    AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {
        }

        @Override
        public void OnTaskInProgress(int progressPercentage) {
        }

        @Override
        public void OnTaskCompleted(MizeResponse webresponse) {
            Log.e("DONE", String.valueOf(webresponse));
            if (webresponse != null) {
                try {
                    if (webresponse.getMeta() != null) {
                        Gson gson = new Gson();
                        // Compares the status ignoring case, so "success" also opens the screen,
                        // while any other status such as "FAILURE" goes to the failure branch.
                        if (webresponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if (webresponse.getItems() != null) {
                                // Uses only the first item and serializes it so it can travel in
                                // the intent as a String extra.
                                String jsonStr = gson.toJson(webresponse.getItems().get(0));
                                Intent intent = new Intent(getActivity(), PartsOrderViewActivity.class);
                                intent.putExtra("DOMAIN_OBJECT", jsonStr);
                                intent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
                                intent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "parts_return_template.json"));
                                intent.putExtra("IS_NEW", false);

                                // Parses the same JSON back into a PurchaseOrder only to read its
                                // status for the STATUS_CODE extra.
                                PurchaseOrder purchaseOrder = new Gson().fromJson(jsonStr, PurchaseOrder.class);
                                intent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                startActivity(intent);
                            }
                        } else {
                            // Re-serializes the meta so that handleFailureData can parse it back
                            // into a Meta.
                            String jsonStr = gson.toJson(webresponse.getMeta());
                            handleFailureData(jsonStr);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Uses a fixed "No Results Found" message whenever the meta holds at least one app message;
     * the messages' own text is never shown. For example, two app messages still produce one
     * dialog with that single line. Only JsonSyntaxException is caught here.
     */
    private void handleFailureData(String jsonStr) {
        Meta meta;
        try {
            meta = new Gson().fromJson(jsonStr, Meta.class);
            String message = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                message = "No Results Found\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), message, getString(R.string.MSG_OK));
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}

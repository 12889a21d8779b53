/*
 * Shows the order items of a purchase order fetched for the ID and NUMBER arguments, and hands the
 * tapped item back to LookupSearchResultDisplayActivity. onCreateView reads the arguments and
 * starts getResults. The background task started there calls displayDetails when the status is
 * SUCCESS and handleFailureData for any other status. displayDetails stores the parsed orders in
 * purchaseOrderObj, which the click listener later indexes, so each tap resolves against the same
 * first order whose items fill the list. The host activity is reached through its static
 * getInstance for context, strings, result and finish.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LookUpSearchSubListResultsFragment extends Fragment {
    ListView listViewResults;
    private LookupSearchSubListResultsAdapter adapter;
    Bundle extras;
    /**
     * Both default to empty strings and are overwritten from the arguments before getResults sends
     * them.
     */
    String itemId ="", number ="";
    /**
     * Set by displayDetails; only element 0 is shown in the list and read on click.
     */
    PurchaseOrder[] purchaseOrderObj;
    private List<ServiceEntityRequestPart> mainPartsList;
    private ServiceEntityRequestPart[] mainPartsListArray;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.lookup_search_sublist_results, container, false);
        listViewResults = (ListView) rootView.findViewById(R.id.searchResultsSubList);

        extras = getArguments();
        if (extras != null ) {
            itemId  = extras.getString("ID", "");
            number  = extras.getString("NUMBER", "");

            Gson gson = new Gson();
            // PARTS_LIST holds a JSON array of request parts; when it is absent Gson yields null,
            // so mainPartsList stays null and the adapter receives it as is.
            mainPartsListArray = gson.fromJson(extras.getString("PARTS_LIST"), ServiceEntityRequestPart[].class);
            if (mainPartsListArray != null) {
                mainPartsList = Arrays.asList(mainPartsListArray);
            }
            // Runs only when arguments exist, so without them no request is sent and the list gets
            // no adapter.
            getResults(extras);
        }
        listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes the first order's item list, the same list displayDetails
                // gave the adapter; the item goes back as JSON together with the original ITEM_ID.
                PurchaseOrderItem poItemSelected = purchaseOrderObj[0].getOrderItems().get(position);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("PURCHASE_ORDER_ITEM_SELECTED", new Gson().toJson(poItemSelected));
                returnIntent.putExtra("ITEM_ID", itemId);
                LookupSearchResultDisplayActivity.getInstance().setResult(Activity.RESULT_OK, returnIntent);
                LookupSearchResultDisplayActivity.getInstance().finish();

            }
        });
        return rootView;
    }
    /*
     * Calls the service with the id and number from the extras
     * and displays the returned purchase order items
     */
    private void getResults(final Bundle extras){

        AsyncTaskListener dataHandler = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    if (response!=null){
                        if (response.getMeta() != null){
                            Gson gson = new Gson();
                            // A meta status of SUCCESS in any letter case shows the items; any
                            // other status goes to handleFailureData, and a null response or meta
                            // is ignored.
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (response.getItems() != null) {
                                    // The items are serialised back to JSON so that displayDetails
                                    // can read them as PurchaseOrder[] whatever type getItems
                                    // returns.
                                    displayDetails(gson.toJson(response.getItems()));
                                }
                            }
                            else{
                                handleFailureData(gson.toJson(response.getMeta()));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is only printed, and the list
                    // stays as it was.
                    e.printStackTrace();

                }
            }
            @Override
            public void OnTaskStarted() {
            }
            @Override
            public void OnTaskInProgress(int progress) {
            }
        };

        Bundle dataBundle = new Bundle();
        JSONObject dataJsonObj = new JSONObject();
        try {
            // The request body reads the itemId and number fields rather than the extras
            // parameter, so onCreateView must set them first; for example, ID 7 and NUMBER PO1
            // produce a JSON_STRING carrying id 7 and number PO1.
            dataJsonObj.put("id", itemId);
            dataJsonObj.put("number", number);
            dataBundle.putString("JSON_STRING", dataJsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fetch the data
        new PurchaseOrderAsyncTaskPost(LookupSearchResultDisplayActivity.getInstance(), dataBundle, dataHandler).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

    }

    private void displayDetails(String response){
        try {
            Gson gson = new Gson();
            purchaseOrderObj = gson.fromJson(response, PurchaseOrder[].class);
            // A null or empty order array returns without touching the adapter, so any earlier
            // results stay visible.
            if (purchaseOrderObj == null || purchaseOrderObj.length == 0) {
                return;
            }
                /*
                 * set the adapter with the items of the first purchase order
                 */
                adapter = new LookupSearchSubListResultsAdapter(LookupSearchResultDisplayActivity.getInstance(), purchaseOrderObj[0].getOrderItems(), mainPartsList);
                listViewResults.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Shows the failure messages of the meta in a dialog
     */
    private void handleFailureData(String metaData){
        try {
            Gson gson = new Gson();
            Meta meta = gson.fromJson(metaData, Meta.class);
            String messageDescription = "";
            // Each message's short description is followed by a newline, so messages A and B give
            // "A\nB\n" as the dialog text.
            for(int i=0;i<meta.getAppMessages().size();i++) {
                AppMessage data = meta.getAppMessages().get(i);
                messageDescription = messageDescription + data.getShortDesc()+"\n";
            }
            // The dialog appears only when there is at least one message.
            if (meta != null && meta.getAppMessages().size()>0) {
                CommonUtilities.getInstance().showDialog(LookupSearchResultDisplayActivity.getInstance(), null,
                        LookupSearchResultDisplayActivity.getInstance().getString( R.string.MSG_INFO),
                        messageDescription, LookupSearchResultDisplayActivity.getInstance().getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}

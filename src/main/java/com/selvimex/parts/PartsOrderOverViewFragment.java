/*
 * Runs the parts-order start screen: it removes the add button for users without the
 * SB_PARTS_ORDER privilege and sends each action to another screen. A new order is built from a
 * bundled asset template, filled with the session's business entity, and handed to
 * PartsOrderViewActivity as JSON extras. A recent item is first fetched by id through
 * PartsOrderDetailsAsyncPost, and its listener opens the same activity or shows the server's
 * messages. Inbox actions swap in PartsOrderInboxFragment through NavigationHandler. Global search
 * downloads a card JSON on a background task, then a feature flag picks one of two search
 * activities.
 */
package com.selvimex.parts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.components.parts.MZPartsGetStartedFragment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderInvoice;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partsorder.activity.PartsOrderGlobalSearchResultsActivity;
import com.selvimex.partsorder.activity.PartsOrderViewActivity;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.partsorder.fragments.PartsOrderInboxFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import models.InboxCardObject;

public class PartsOrderOverViewFragment extends MZPartsGetStartedFragment {
    /**
     * Card JSON from the last global search download. moveToGlobalSearch overwrites it on each
     * call and forwards it only when the shared global search feature is off.
     */
    public InboxCardObject inboxCardObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Let the superclass build the view first; the button and label changed below are only
        // touched after this call returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Users without access to the SB_PARTS_ORDER block cannot start a new order, so the
        // floating add button is removed from layout (GONE, not merely invisible).
        if (!AccessControlManager.getInstance().isAccessAllowed(PartsCatalogSpecs.getInstance().getActivityInstance(), "SB_PARTS_ORDER", null, null)) {
            frame_layout_fab_add.setVisibility(View.GONE);
        }
        txt_search_label.setText("Search Parts Order");
        return view;
    }

    @Override
    protected void launchNew(String title) {
        // Start from the bundled newpartsorder_domain.json template rather than an empty object,
        // so the new order carries the template's default fields.
        String domainJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsorder_domain.json");
        PurchaseOrder order = new Gson().fromJson(domainJson, PurchaseOrder.class);
        // Requester and invoice both take the logged-in session's business entity: the requester
        // gets its code and type code, the invoice its code and name.
        PurchaseOrderRequester requester = new PurchaseOrderRequester();
        requester.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
        requester.setBeTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        order.setRequester(requester);
        PurchaseOrderInvoice invoice = new PurchaseOrderInvoice();
        invoice.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
        invoice.setBeName(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getName());
        order.setInvoice(invoice);
        // The whole order travels as a JSON string extra, next to the summary meta, the branding
        // style and the empty_domain.json template, which the order view receives together.
        String json = new Gson().toJson(order).toString();

        Intent orderOverviewIntent = new Intent(getActivity(), PartsOrderViewActivity.class);
        orderOverviewIntent.putExtra("DOMAIN_OBJECT", json);
        orderOverviewIntent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
        orderOverviewIntent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
        orderOverviewIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "empty_domain.json"));
        // IS_NEW true marks an unsaved order; the recents path sends false for an order fetched
        // from the server.
        orderOverviewIntent.putExtra("IS_NEW", true);
        getActivity().startActivity(orderOverviewIntent);
    }

    /**
     * Opens the default PurchaseOrderWQ work queue; the two-argument overload below differs only
     * in taking the entity name from the caller.
     */
    @Override
    public void launchInbox(String title) {
        Bundle b = new Bundle();
        b.putString("entityName", "PurchaseOrderWQ");
        b.putString("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
        b.putString("URL", "URL");

        // The fragment manager and container come from PartsOrderSpecs' stored activity, not from
        // this fragment's host, so that state must be set up before an inbox is opened.
        NavigationHandler.getInstance().navigateToFragment(PartsOrderSpecs.getInstance().getContainerID(),
                PartsOrderSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                PartsOrderSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                new PartsOrderInboxFragment(), b);
    }

    @Override
    public void launchInbox(String title, String entityName) {
        Bundle b = new Bundle();
        b.putString("entityName", entityName);
        b.putString("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
        b.putString("URL", "URL");

        NavigationHandler.getInstance().navigateToFragment(PartsOrderSpecs.getInstance().getContainerID(),
                PartsOrderSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                PartsOrderSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                new PartsOrderInboxFragment(), b);
    }

    /**
     * Reopens an order picked from the recents list; the entity id is used as the purchase-order
     * id, and a null id does nothing.
     */
    @Override
    public void handleRecentsSelection(OfflineDataModel offlineData) {
        String poid = offlineData.getEntityId();
        if (poid != null) {
            Bundle bundle = new Bundle();
            // The fetch runs on the shared thread pool with an empty bundle; its result arrives in
            // PartsOrderDetailsTaskListener, which opens the order view.
            new PartsOrderDetailsAsyncPost((AppCompatActivity) getActivity(),
                    poid, bundle, PartsOrderDetailsTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    @Override
    protected void launchGlobalSearch() {
        // The anonymous subclass continues once the download ends. It reads the task's
        // server_response field, not the parameter s, because doInBackground stores the body there
        // and returns null.
        GetCardJSonAsyncTask getCardJSonAsyncTask = new GetCardJSonAsyncTask() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.e("Response", "" + server_response);
                // Runs on the UI thread, after super.onPostExecute has dismissed the progress
                // dialog.
                moveToGlobalSearch(server_response);

            }
        };
        // The first parameter is the address to fetch; doInBackground never reads the second.
        getCardJSonAsyncTask.execute("URL", "");
    }

    /**
     * Parses the downloaded card JSON into inboxCardObject and opens a search screen. If the
     * download left the response null, Gson gives null, and the parts-order branch forwards the
     * JSON text null.
     */
    private void moveToGlobalSearch(String server_response) {

        inboxCardObject = new Gson().fromJson(server_response, InboxCardObject.class);


        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
            Intent pgSearchIntent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle b = new Bundle();
            b.putString("selectedSmartBlock", "SB_PARTS_ORDER");
            b.putString("type_of_search", "global_search");

            pgSearchIntent.putExtras(b);
            // The block to search is set both as the selectedSmartBlock extra and in this static
            // field, before the activity starts.
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_ORDER";
            startActivity(pgSearchIntent);

        } else {

            // Without the shared global search feature, the parts-order search activity is opened
            // and gets the card JSON back as INBOX_JSON.
            Intent pgSearchIntent = new Intent(getActivity(), PartsOrderGlobalSearchResultsActivity.class);
            Bundle b = new Bundle();
            b.putString("type_of_search", "global_search");
            b.putString("entityName", "PurchaseOrder");
            b.putString("sb_name", "Parts Order");
            b.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
            pgSearchIntent.putExtras(b);
            startActivity(pgSearchIntent);
        }

    }

    /**
     * Downloads a URL's body on a background thread behind a non-cancelable spinner. The body is
     * kept in server_response rather than returned, so the field stays null after a non-200 reply
     * or an I/O failure.
     */
    class GetCardJSonAsyncTask extends AsyncTask<String, Void, String> {
        String server_response = null;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading please wait...");
            progressDialog.setCancelable(false);
            // Show the dialog only while the host activity is not finishing, so no window is
            // attached to an activity that is being torn down.
            if (getActivity().isFinishing()) {
                // Activity finishing, do nothing
            } else {
                // Activity is running, show the dialog
                if (progressDialog != null)
                {
                    progressDialog.show();
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            try {
                url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // getResponseCode sends the request. Only a 200 reply has its body read; any other
                // code leaves server_response null.
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    server_response = readStream(urlConnection.getInputStream());
                    android.util.Log.v("CatalogClient", server_response);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Callers get the result through server_response, because the value passed on to
            // onPostExecute is always null.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismiss only a showing dialog, because onPreExecute skips show() when the activity
            // was finishing.
            if (progressDialog != null)
            {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }


    }

    /**
     * Turns a failed response's meta JSON into an info dialog, with each app message's short
     * description on its own line. For example, messages A and B give "A\nB\n". An empty message
     * list shows no dialog, and malformed JSON is only logged.
     */
    private void handleFailureData(String responseStatus) {
        try {
            Gson gson = new Gson();
            Meta meta = gson.fromJson(responseStatus, Meta.class);
            String appMessages = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                AppMessage aMsg = meta.getAppMessages().get(i);
                appMessages += aMsg.getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), appMessages, getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the order-details fetch started in handleRecentsSelection; only completion does
     * anything.
     */
    AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int progress) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse responseObject) {
            Log.e("DONE", String.valueOf(responseObject));
            if (responseObject != null) {
                try {
                    if (responseObject.getMeta() != null) {
                        Gson gson = new Gson();
                        // Status is compared case-insensitively. Any status other than SUCCESS
                        // hands the meta, re-serialised to JSON, to handleFailureData.
                        if (responseObject.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if (responseObject.getItems() != null) {
                                // Only the first returned item is opened, passed as a JSON string
                                // in DOMAIN_OBJECT.
                                String purchaseOrderJson = gson.toJson(responseObject.getItems().get(0));
                                Intent cardOverviewIntent = new Intent(getActivity(), PartsOrderViewActivity.class);
                                cardOverviewIntent.putExtra("DOMAIN_OBJECT", purchaseOrderJson);
                                cardOverviewIntent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
                                cardOverviewIntent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
                                cardOverviewIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "empty_domain.json"));
                                // IS_NEW false tells the order view this is an existing order,
                                // unlike launchNew.
                                cardOverviewIntent.putExtra("IS_NEW", false);
                                getActivity().startActivity(cardOverviewIntent);
                            }
                        } else {
                            handleFailureData(gson.toJson(responseObject.getMeta()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}

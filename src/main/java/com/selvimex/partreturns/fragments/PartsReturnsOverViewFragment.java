/*
 * Adapts the shared parts get-started screen for parts returns. New returns start from a bundled
 * JSON template stamped with the user's business entity and "Draft" status. Inbox buttons open
 * PartsReturnsInboxFragment. A record picked from recents is fetched in the background, and
 * PartsOrderDetailsTaskListener then opens it in PartsReturnsViewActivity or shows the server's
 * messages. Both view launches send the same meta, branding and template extras and differ only in
 * the domain object and the IS_NEW flag. Global search downloads card JSON on a background task,
 * parses it into inboxCardObject and opens the shared search screen scoped to "SB_RETURNS".
 */
package com.selvimex.partreturns.fragments;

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
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.partreturns.activity.PartsReturnsViewActivity;
import com.selvimex.partreturns.asynctask.PartsReturnsDetailsAsyncPost;
import com.selvimex.partreturns.common.PartsReturnsSpecs;
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import models.InboxCardObject;

public class PartsReturnsOverViewFragment extends MZPartsGetStartedFragment {
    /**
     * Holds the card parsed by moveToGlobalSearch from the last global search response, and stays
     * null until a search completes.
     */
    public InboxCardObject inboxCardObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only the add button depends on the "SB_PARTS_ORDER" privilege. Search and inbox stay
        // visible even when access is denied.
        if (!AccessControlManager.getInstance().isAccessAllowed(PartsReturnsSpecs.getInstance().getActivityInstance(), "SB_PARTS_ORDER", null, null)) {
            frame_layout_fab_add.setVisibility(View.GONE);
        }
        txt_search_label.setText("Search Parts Order");
        return view;
    }


    @Override
    protected void launchNew(String requestType) {
        // The new record is built from the bundled newpartsreturn_domain.json rather than an empty
        // object, so any defaults in that asset carry over. Requester and status are then
        // overwritten.
        String domain = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsreturn_domain.json");
        PurchaseOrder po = new Gson().fromJson(domain, PurchaseOrder.class);
        PurchaseOrderRequester poReqr = new PurchaseOrderRequester();
        // Both requester codes come from the business entity in the signed-in user's session info.
        poReqr.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
        poReqr.setBeTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        po.setRequester(poReqr);
        po.setStatus("Draft");
        String domainJson = new Gson().toJson(po).toString();
        Intent intent = new Intent(getActivity(), PartsReturnsViewActivity.class);
        intent.putExtra("DOMAIN_OBJECT", domainJson);
        intent.putExtra("META_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));
        intent.putExtra("BRANDING_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "parts_return_template.json"));
        // IS_NEW is true only on this path. The recents path in OnTaskCompleted sends false along
        // with the server's record.
        intent.putExtra("IS_NEW", true);
        getActivity().startActivity(intent);
    }

    @Override
    public void launchInbox(String requestType) {

        Bundle args = new Bundle();
        // The entity name is fixed to "PurchaseOrderWQ" here. The two-argument overload below lets
        // the caller choose it.
        args.putString("entityName", "PurchaseOrderWQ");
        args.putString("BRANDING_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));
        args.putString("URL", "URL");
        PartsReturnsInboxFragment inboxFragment = new PartsReturnsInboxFragment();

        // The container ID and fragment manager both come from the activity held by the
        // PartsReturnsSpecs singleton, not from this fragment's own host.
        NavigationHandler.getInstance().navigateToFragment(PartsReturnsSpecs.getInstance().getContainerID(),
                PartsReturnsSpecs.getInstance().getActivityInstance()
                        .getSupportFragmentManager(), PartsReturnsSpecs.getInstance()
                        .getActivityInstance().getSupportFragmentManager()
                        .beginTransaction(), inboxFragment, args);
    }

    @Override
    public void launchInbox(String requestType,String entityName) {

        Bundle args = new Bundle();
        // Same as the one-argument launchInbox, except the inbox entity name comes from the
        // caller.
        args.putString("entityName", entityName);
        args.putString("BRANDING_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));
        args.putString("URL", "URL");
        PartsReturnsInboxFragment inboxFragment = new PartsReturnsInboxFragment();

        NavigationHandler.getInstance().navigateToFragment(PartsReturnsSpecs.getInstance().getContainerID(),
                PartsReturnsSpecs.getInstance().getActivityInstance()
                        .getSupportFragmentManager(), PartsReturnsSpecs.getInstance()
                        .getActivityInstance().getSupportFragmentManager()
                        .beginTransaction(), inboxFragment, args);

    }

    @Override
    public void handleRecentsSelection(OfflineDataModel recordSelected) {
        String invoiceId = recordSelected.getEntityId();
        // A record with a null entity ID does nothing: no fetch, no message.
        if (invoiceId != null) {
            // The fetch runs on MizeAsyncTask.THREAD_POOL with an empty Bundle. Its result is
            // handled by PartsOrderDetailsTaskListener.
            new PartsReturnsDetailsAsyncPost((AppCompatActivity) getActivity(), invoiceId, new Bundle(), PartsOrderDetailsTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    @Override
    protected void launchGlobalSearch() {
        // The anonymous subclass runs after the base onPostExecute has dismissed the dialog. It
        // reads the server_response field instead of the parameter s, because doInBackground
        // returns null.
        GetCardJSonAsyncTask getCardJSonAsyncTask = new GetCardJSonAsyncTask() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.e("Response", "" + server_response);
                moveToGlobalSearch(server_response);
            }
        };

        // Only the first argument is used as the address; doInBackground never reads the second.
        getCardJSonAsyncTask.execute("URL", "");
    }

    /**
     * Being an inner class lets it call getActivity() for the dialog. It shows a non-cancelable
     * spinner while it downloads a response body into server_response.
     */
    class GetCardJSonAsyncTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        /**
         * Written on the background thread and read on the main thread in onPostExecute. Stays
         * null when the response code is not 200 or the request throws.
         */
        String server_response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading please wait...");
            progressDialog.setCancelable(false);
            // The dialog is shown only while the activity is not finishing, so onPostExecute
            // checks isShowing before dismissing.
            if (!getActivity().isFinishing() && progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            URL url = null;
            try {
                url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Only an HTTP 200 body is read. Any other status leaves server_response null with
                // no error reported.
                if (urlConnection.getResponseCode() == 200) {
                    server_response = readStream(urlConnection.getInputStream());
                    android.util.Log.v("CatalogClient", server_response);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The result travels through server_response rather than this return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    private void moveToGlobalSearch(String json) {
        // The parsed card is kept only in the field. The intent below carries just the smart block
        // and search type.
        inboxCardObject = new Gson().fromJson(json, InboxCardObject.class);
        Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
        Bundle data = new Bundle();
        data.putString("selectedSmartBlock", "SB_RETURNS");
        data.putString("type_of_search", "global_search");
        intent.putExtras(data);
        // The smart block is set both as an extra and on the activity's static field before the
        // activity starts.
        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_RETURNS";
        startActivity(intent);

    }

    /**
     * Passed to PartsReturnsDetailsAsyncPost in handleRecentsSelection. Only completion is
     * handled, and a null response or null meta is ignored silently.
     */
    AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskCompleted(MizeResponse response) {
            Log.e("DONE", String.valueOf(response));
            if (response != null && response.getMeta() != null) {
                try {
                    Gson gson = new Gson();
                    // Only a SUCCESS status opens the record. Any other status shows the server's
                    // messages through handleFailureData. A null status or an empty item list
                    // throws, and the catch below tells the user.
                    if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if(response.getItems() != null) {
                        // Only the first item is opened.
                        String jsonStr = gson.toJson(response.getItems().get(0));
                        Intent intent = new Intent(getActivity(), PartsReturnsViewActivity.class);
                        intent.putExtra("DOMAIN_OBJECT", jsonStr);
                        intent.putExtra("META_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));
                        intent.putExtra("BRANDING_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));
                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "parts_return_template.json"));
                        // IS_NEW false tells the view activity it is showing the fetched record,
                        // not the draft built in launchNew.
                        intent.putExtra("IS_NEW", false);

                        getActivity().startActivity(intent);
                    }
                }else
                    {
                        // The meta is serialised to JSON here and parsed back into a Meta in
                        // handleFailureData.
                        String jsonStr = gson.toJson(response.getMeta());
                        handleFailureData(jsonStr);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The isAdded check guards getString, which needs the fragment attached. A
                    // detached fragment only logs the stack trace.
                    if (isAdded())
                        CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), getString(R.string.TECHNICAL_ERROR_OCCURED), getString(R.string.MSG_OK));
                }
            }
        }

        @Override
        public void OnTaskInProgress(int percentage) {

        }
    };

    /**
     * Joins each app message's short description, each followed by a newline. For example,
     * messages "A" and "B" give "A\nB\n". A dialog appears only when there is at least one
     * message. Malformed JSON is caught and only logged.
     */
    private void handleFailureData(String jsonStr){
        try{
            Meta meta = new Gson().fromJson(jsonStr, Meta.class);

            String appMsgs = "";
            for(int i=0;i<meta.getAppMessages().size();i++){
                appMsgs = appMsgs + meta.getAppMessages().get(i).getShortDesc()+"\n";

            }
            if(meta != null && meta.getAppMessages().size() > 0){
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO),appMsgs, getString(R.string.MSG_OK));
            }




        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }


    }


}

/*
 * POSTs a body and turns the cross-reference results in the reply into dropdown entries for a
 * GetAsyncTaskListener. The lifecycle matches the GET dropdown task. onPreExecute checks
 * connectivity and shows a progress dialog, and doInBackground sends "POST_DATA_STR" to
 * "SERVICE_URL". onPostExecute maps the reply on the UI thread and passes it back with the
 * CatalogDefn parsed from "CATALOG_DEFN". Replies are not cached. Only the result list of the
 * first item is mapped, and each entry keeps its name, code and a "Y" or "N" default flag;
 * failures passed to handleFailureData reach the listener as null.
 */
package com.selvimex.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.form.EntityXRefResultList;
import com.selvimex.domain.form.ResultList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class GetDropdownListXrefAysnc extends AsyncTask<Void, Integer, MizeResponse> {

    /**
     * Static, so every instance shares one pool of five threads.
     */
    public static final Executor THREAD_POOL = Executors.newFixedThreadPool(5);
    /**
     * Not read from the bundle here; it stays false unless a caller sets it before the task runs.
     * It governs both showing and closing the dialog.
     */
    public boolean hideProgress = false;
    public GetAsyncTaskListener listener;
    CatalogDefn catalogDefn;
    protected Bundle bundle;
    protected AppCompatActivity context;
    String serviceUrl;
    private ProgressDialog progressDialog;

    public GetDropdownListXrefAysnc(AppCompatActivity context, Bundle bundle, GetAsyncTaskListener listener) {
        super();
        this.bundle = bundle;
        this.listener = listener;
        this.context = context;
        String catDefnStr = bundle.getString("CATALOG_DEFN");
        Gson gson = new Gson();
        // Null when CATALOG_DEFN is absent; it is passed back to the listener unchanged with the
        // results.
        catalogDefn = gson.fromJson(catDefnStr, CatalogDefn.class);
    }

    @Override
    protected void onPreExecute() {
        // Same rule as the GET task: when offline the task is cancelled, onPostExecute never runs,
        // and the listener hears nothing while the toast informs the user.
        if (isInternetConnectionAvailable()) {

            if (!hideProgress) {
                if (context.isFinishing() == false) {
                    showProgressDialog(context);
                }
            }
            listener.OnTaskStarted();
        } else {
            cancel(true);
            Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse domainObject = null;
        // THREAD_PRIORITY_BACKGROUND is 10 and THREAD_PRIORITY_MORE_FAVORABLE is -1, so the thread
        // runs at 9, one step above ordinary background priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
                + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

        if (bundle != null) {
            // Both POST_DATA_STR and SERVICE_URL are required; without either, null is returned
            // and onPostExecute reports a failure.
            if ((bundle.getString("POST_DATA_STR") != null) && (bundle.getString("SERVICE_URL") != null)) {

                try {
                    serviceUrl = bundle.getString("SERVICE_URL");

                    if (serviceUrl != null) {
                        MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                                "POST", null, bundle.getString("POST_DATA_STR"));
                        JSONParser<MizeResponse> jsonParser = new JSONParser<MizeResponse>();
                        domainObject = jsonParser.covertJsonToDomain(response.getData());

                        return domainObject;
                    }
                } catch (JsonSyntaxException e) {
                    // Any failure here falls through to the null return below.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(MizeResponse domainObject) {
        try {

            // Same decision tree as the GET task, minus caching. A status leads to mapping or
            // message handling, a status-less reply with messages only gets a dialog, and a null
            // reply is reported as a failure.
            if (domainObject != null && domainObject.getMeta() != null && domainObject.getMeta().getStatus() != null) {
                if (domainObject.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    Gson gson = new Gson();
                    if ((domainObject.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))) {
                        if (domainObject.getItems() != null) {
                            // The items are written back to JSON and read as
                            // EntityXRefResultList[]. If they are not a JSON array, JSONArray
                            // throws, the catch below only logs it, and the listener is not
                            // called.
                            String arrayStr = gson.toJson(domainObject.getItems());
                            if (arrayStr != null) {

                                // Only the first element's result list is used; an empty items
                                // array gives the listener no entries (null), as an empty result
                                // list does.
                                EntityXRefResultList[] xrefArray = gson.fromJson(new JSONArray(arrayStr).toString(), EntityXRefResultList[].class);
                                listener.OnTaskCompleted(xrefArray.length > 0 ? createCatlogItemList(xrefArray[0].getResultList()) : null, catalogDefn);
                            }
                        }
                    } else {
                        handleFailureData(domainObject.getMeta(), context);
                    }
                } else if (domainObject != null && domainObject.getMeta() != null && domainObject.getMeta().getAppMessages() != null && domainObject.getMeta().getAppMessages().size() > 0) {
                    // Unlike the GET task, handleFailureData runs once for each coded message that
                    // is not DEVICE_BLOCKED, so two such messages tell the listener null twice.
                    for (int i = 0; i < domainObject.getMeta().getAppMessages().size(); i++) {
                        if (domainObject.getMeta().getAppMessages().get(i).getCode() != null) {
                            if (domainObject.getMeta().getAppMessages().get(i).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                                if (domainObject.getMeta().getAppMessages().get(i).getShortDesc() != null) {
                                    String appMsgStr = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator." + "\n" + domainObject.getMeta().getAppMessages().get(i).getShortDesc();
                                    CommonUtilities.getInstance().showDeviceBlockAlert(context, appMsgStr, "Device Deactivated!", appMsgStr, "OK");
                                }
                            } else {
                                handleFailureData(domainObject.getMeta(), context);
                            }
                        }
                    }
                } else {
                    // A non-success status with no messages still tells the listener null.
                    handleFailureData(domainObject.getMeta(), context);
                }
            } else if (domainObject != null && domainObject.getMeta() != null && domainObject.getMeta().getAppMessages() != null && domainObject.getMeta().getStatus() == null && domainObject.getMeta().getAppMessages().size() > 0) {
                // Only the first message is shown, and the listener is not called on this path.
                CommonUtilities.getInstance().showDialog(context, null, "App Message", domainObject.getMeta().getAppMessages().get(0).getShortDesc(), "OK");
            } else if (domainObject == null) {
                handleFailureData(null, context);
            }

        } catch (Exception e) {
            // Exceptions are only logged; nothing here informs the listener, so a throw during
            // mapping never reaches it.
            e.printStackTrace();
        }

        // Runs after the listener has been told, whether or not mapping threw.
        if (!hideProgress) {
            closeProgressDialog();
        }
    }

    /**
     * Compares case-sensitively, unlike onPostExecute's equalsIgnoreCase, so "success" gives
     * false. A null response, meta or status throws inside the try and also gives false.
     */
    public boolean checkForSuccess(MizeResponse response) {
        try {
            {

                if (response.getMeta().getStatus().equals("SUCCESS")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.getMessage();

        }

        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Passes on the first progress value; publishProgress must send at least one value or this
        // throws.
        listener.OnTaskInProgress(values[0]);
    }

    /**
     * A non-cancelable spinner with an English fallback text when no localised loading text
     * exists; it stays up until closeProgressDialog runs.
     */
    private void showProgressDialog(AppCompatActivity context) {
        progressDialog = new ProgressDialog(context);
        String loadingText = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if (loadingText == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(loadingText);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        if (context.isFinishing() == false && progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was shown or the activity is finishing.
     */
    public void closeProgressDialog() {
        if (progressDialog != null && !context.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * True as soon as any network reports CONNECTED; a missing ConnectivityManager or network list
     * counts as offline.
     */
    private boolean isInternetConnectionAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (null != info) {
                for (int index = 0; index < info.length; index++) {
                    if (info[index].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The listener is told null on every call, whatever the messages hold.
     */
    private void handleFailureData(ResponseMeta meta, AppCompatActivity context2) {

        try {
            if ((meta != null) && (meta.getAppMessages() != null) && (meta.getAppMessages().size() > 0)) {
                String alertMsg = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    alertMsg = alertMsg + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        listener.OnTaskCompleted(null, null);
    }

    /**
     * Both name and code come from the entity code; null or empty input yields null.
     */
    private ArrayList<DropdownModel> createCatlogItemList(BusinessEntity[] businessEntityList) {
        if ((businessEntityList != null) && (businessEntityList.length > 0)) {
            ArrayList<DropdownModel> catalogItemsList = new ArrayList<>();
            DropdownModel catalogItem = new DropdownModel();
            for (int i = 0; i < businessEntityList.length; i++) {
                catalogItem = new DropdownModel();
                catalogItem.setName(businessEntityList[i].getCode());
                catalogItem.setCode(businessEntityList[i].getCode());
                catalogItemsList.add(catalogItem);
            }
            return catalogItemsList;
        }
        return null;
    }

    /**
     * Keeps each result's name and code and turns its boolean default into "Y" or "N", so a
     * default result gets "Y". Null or empty input yields null, which the listener receives as the
     * item list.
     */
    private ArrayList<DropdownModel> createCatlogItemList(ResultList[] result) {
        if ((result != null) && (result.length > 0)) {
            ArrayList<DropdownModel> catalogItemsList = new ArrayList<>();
            DropdownModel catalogItem = new DropdownModel();
            for (int i = 0; i < result.length; i++) {
                catalogItem = new DropdownModel();
                catalogItem.setName(result[i].getName());
                catalogItem.setCode(result[i].getCode());
                catalogItem.setIsDefault(result[i].isDefault() ? "Y" : "N");
                catalogItemsList.add(catalogItem);
            }
            return catalogItemsList;
        }
        return null;
    }
}

/*
 * Loads the entries of one dropdown list. onPreExecute checks connectivity and shows a progress
 * dialog. doInBackground returns a MizeResponse from MZCache for the bundle, or else makes a GET
 * request. onPostExecute maps the returned items to DropdownModel entries and hands them to the
 * GetAsyncTaskListener, together with the CatalogDefn parsed from "CATALOG_DEFN". The catalog
 * definition decides whether items are read as carrier accounts, brands or business entities.
 * Successful replies are added to the cache, and handleFailureData shows the server's app messages
 * and reports null. listenerCalled, set by deliver and handleFailureData, keeps the catch block
 * from reporting a second time.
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
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityCarrier;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GetDropdownListAsyncTaskPost extends AsyncTask<Void, Integer, MizeResponse> {

    /**
     * Static, so every instance of this class shares one pool of five threads.
     */
    public static final Executor THREAD_POOL = Executors.newFixedThreadPool(5);

    public GetAsyncTaskListener listener;
    protected Bundle bundle;
    protected AppCompatActivity context;
    String serviceUrl;

    /**
     * Read from HIDE_PROGRESS in the constructor; it decides both whether the dialog is shown and
     * whether onPostExecute closes it.
     */
    public boolean hideProgress = false;

    /**
     * Null when the bundle has no CATALOG_DEFN, because Gson returns null for a null string;
     * onPostExecute then delivers nothing on success.
     */
    CatalogDefn curCatDefn;
    private ProgressDialog progressDialog;
    /**
     * Set just before the listener is told the outcome, so the catch in onPostExecute can tell
     * whether a report already went out.
     */
    private boolean listenerCalled = false;

    public GetDropdownListAsyncTaskPost(AppCompatActivity context, Bundle bundle, GetAsyncTaskListener listener) {
        super();
        this.bundle = bundle;
        this.listener = listener;
        this.context = context;

        String catDefnStr = bundle.getString("CATALOG_DEFN");
        Gson gson = new Gson();
        curCatDefn = gson.fromJson(catDefnStr, CatalogDefn.class);

        // The caller may ask for the progress dialog to be suppressed.
        hideProgress = bundle.getBoolean("HIDE_PROGRESS", false);
    }

    @Override
    protected void onPreExecute() {
        // Any network in the CONNECTED state counts. Without one the task is cancelled here, so by
        // AsyncTask's contract onPostExecute never runs. The listener then gets neither
        // OnTaskStarted nor OnTaskCompleted, and only the toast tells the user.
        if (isInternetConnectionAvailable()) {
            if(!hideProgress) {
                // The dialog is skipped for an activity that is already finishing.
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

        // The two branches differ only in whether PARAM_LIST is sent. Without SERVICE_URL, or
        // without a bundle, null is returned and onPostExecute treats it as a failure.
        if (bundle != null) {
            if ((bundle.getString("PARAM_LIST") != null) && (bundle.getString("SERVICE_URL") != null)) {
                // A cached reply for this bundle is returned before any network call is made.
                MizeResponse domainObject = MZCache.getInstance().getCachedResponse(bundle);
                if(domainObject != null){
                    return domainObject;
                }
                try {
                    serviceUrl = bundle.getString("SERVICE_URL");

                    if (serviceUrl != null) {
                        String paramListStr = bundle.getString("PARAM_LIST");

                        Gson gson1 = new Gson();
                        // PARAM_LIST must be a JSON object of string values; for example
                        // {"type":"A"} becomes a one-entry map that is passed as the request
                        // parameters.
                        Map<String, String> param_list = gson1.fromJson(paramListStr, new TypeToken<Map<String, String>>() {
                        }.getType());

                        MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                                "GET", param_list, null);
                        JSONParser<MizeResponse> jsonParser = new JSONParser<MizeResponse>();
                        domainObject = jsonParser.covertJsonToDomain(response.getData());

                        return domainObject;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if((bundle.getString("PARAM_LIST") == null) && (bundle.getString("SERVICE_URL") != null)){
                // Same cache lookup as above; on a miss the request goes out with no parameters.
                MizeResponse domainObject = MZCache.getInstance().getCachedResponse(bundle);
                if(domainObject != null){
                    return domainObject;
                }
                try {
                    serviceUrl = bundle.getString("SERVICE_URL");

                    if (serviceUrl != null) {
                        MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                                "GET", null, null);
                        JSONParser<MizeResponse> jsonParser = new JSONParser<MizeResponse>();
                        domainObject = jsonParser.covertJsonToDomain(response.getData());
                        return domainObject;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This null reaches onPostExecute, which passes it to handleFailureData, so the listener
        // is told null.
        return null;
    }

    @Override
    public void onPostExecute(MizeResponse domainObject) {
        try {
            {
                // A reply with a status is handled inside this block. A reply with no status but
                // with app messages only gets a dialog, and a null reply is a failure. Other
                // cases, such as a reply with no meta, reach neither the listener nor a dialog.
                if (domainObject != null && domainObject.getMeta()!=null && domainObject.getMeta().getStatus()!=null){
                    if(domainObject.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // Cached before mapping, so the reply stays cached even if the mapping
                        // below throws.
                        addGetResponseToCache(domainObject, bundle);
                        Gson gson = new Gson();
                        if ((domainObject.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))) {
                            // With null items or no catalog definition nothing is delivered and
                            // the listener is not called.
                            if (domainObject.getItems() != null) {
                                String arrayStr = gson.toJson(domainObject.getItems());
                                if (arrayStr!= null && curCatDefn != null) {

                                    // Picks the item type. If the first map-dropdown key has
                                    // response model BusinessEntityCarrier, items are carrier
                                    // accounts. With no keys, items are brands when the service
                                    // URL contains "brands" (for example "/catalog/brands"),
                                    // otherwise entities named by intl or code. Any other keys
                                    // mean entities named by their first intl entry.
                                    if(curCatDefn.getMapDropDownKeys() != null && curCatDefn.getMapDropDownKeys().length>0 && (curCatDefn.getMapDropDownKeys()[0].getResponseModelObj().equalsIgnoreCase("BusinessEntityCarrier")))
                                    {
                                        // Items are written back to JSON with Gson and read again
                                        // as the chosen array type.
                                        BusinessEntityCarrier[] array = gson.fromJson(arrayStr, BusinessEntityCarrier[].class);
                                        deliver(createCatlogItemList(array, curCatDefn));
                                    }
                                    else if (curCatDefn.getMapDropDownKeys() == null || curCatDefn.getMapDropDownKeys().length <= 0) {
                                        if(curCatDefn.getServiceURL().contains("brands")) {
                                            BrandItem[] array = gson.fromJson(arrayStr, BrandItem[].class);
                                            deliver(createCatlogItemList(array));
                                        }
                                        else{
                                            BusinessEntity[] array = gson.fromJson(arrayStr, BusinessEntity[].class);
                                            deliver(createCatlogItemList(array));
                                        }
                                    }
                                    else {
                                        BusinessEntity[] array = gson.fromJson(arrayStr, BusinessEntity[].class);
                                        // This overload reads the first intl name without checking
                                        // it, so any entity without intl data throws. The
                                        // exception is caught below and the listener gets null.
                                        deliver(createCatlogItemList(array,true));
                                    }
                                }
                            }
                        }
                        else {
                            handleFailureData(domainObject.getMeta(), context);
                        }
                    }
                    else if(domainObject !=null && domainObject.getMeta()!=null && domainObject.getMeta().getAppMessages()!=null && domainObject.getMeta().getAppMessages().size()>0){
                        // OnTaskCompleted(null, null) is called once when any non-blocking
                        // message has a code.
                        boolean hasOtherMessage = false;
                        // A DEVICE_BLOCKED message with a short description shows the block alert,
                        // and messages without a code are skipped. When only blocked or codeless
                        // messages are present, the listener is never called.
                        for (int i=0; i<domainObject.getMeta().getAppMessages().size();i++){
                            if(domainObject.getMeta().getAppMessages().get(i).getCode()!=null){
                                if(domainObject.getMeta().getAppMessages().get(i).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){
                                    if(domainObject.getMeta().getAppMessages().get(i).getShortDesc()!=null){
                                        String appMsgStr = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator."+"\n"+domainObject.getMeta().getAppMessages().get(i).getShortDesc();
                                        CommonUtilities.getInstance().showDeviceBlockAlert(context, appMsgStr, "Device Deactivated!", appMsgStr, "OK");
                                    }
                                }
                                else {
                                    hasOtherMessage = true;
                                }
                            }
                        }
                        if (hasOtherMessage) {
                            handleFailureData(domainObject.getMeta(), context);
                        }
                    }
                    else {
                        // A non-success status with no messages: handleFailureData shows no dialog
                        // but still reports null.
                        handleFailureData(domainObject.getMeta(), context);
                    }
                }
                else if(domainObject !=null && domainObject.getMeta()!=null && domainObject.getMeta().getAppMessages()!=null && domainObject.getMeta().getStatus() ==null && domainObject.getMeta().getAppMessages().size()>0){
                    // Only the first message is shown, and the listener is not called on this
                    // path.
                    CommonUtilities.getInstance().showDialog(context, null, "App Message", domainObject.getMeta().getAppMessages().get(0).getShortDesc(), "OK");
                }
                else if (domainObject == null) {
                    // Null comes from doInBackground when SERVICE_URL is missing or when the
                    // request or parse failed.
                    handleFailureData(null, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The listener hears of a mapping failure, but is not called again when it threw itself.
            if (!listenerCalled) {
                listener.OnTaskCompleted(null, null);
            }
        }

        // Runs after the listener has been told, whether mapping succeeded or threw.
        if(!hideProgress) {
            closeProgressDialog();
        }
    }

    /**
     * Brand names fall back to the code when missing. A null or empty array yields null, not an
     * empty list, and the listener receives that null.
     */
    private ArrayList<DropdownModel> createCatlogItemList(BrandItem[] brandList) {
        if ((brandList != null) && (brandList.length > 0)) {
            ArrayList<DropdownModel> catalogItemsList = new ArrayList<>();
            DropdownModel catalogItem = new DropdownModel();
            for (int i = 0; i < brandList.length; i++) {
                catalogItem = new DropdownModel();
                if (brandList[i].getBrandName() != null) {
                    catalogItem.setName(brandList[i].getBrandName());
                } else {
                    catalogItem.setName(brandList[i].getCode());
                }
                catalogItem.setCode(brandList[i].getCode());
                catalogItemsList.add(catalogItem);
            }
            return catalogItemsList;
        }
        return null;
    }

    private void addGetResponseToCache(MizeResponse domainObject, Bundle bundle) {
        MZCache.getInstance().addToCACHE_GET(bundle,domainObject);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Passes on the first progress value; publishProgress must send at least one value or this
        // throws.
        listener.OnTaskInProgress(values[0]);
    }

    /**
     * The user cannot dismiss the dialog; it stays up until closeProgressDialog runs. The English
     * text is used when no localised loading text exists.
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
     * Joins each message's short description with a trailing newline, so "A" and "B" give
     * "A\nB\n"; a null description appears as "null". The dialog shows only when there are
     * messages, but the listener is told null on every call.
     */
    private void handleFailureData(ResponseMeta meta, AppCompatActivity context2) {

        try {
            if ((meta != null) && (meta.getAppMessages() != null) && (meta.getAppMessages().size() > 0)) {
                String alertMsg = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    alertMsg = alertMsg + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(context2, null, context2.getString(R.string.MSG_INFO), alertMsg, context2.getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        listenerCalled = true;
        listener.OnTaskCompleted(null, null);
    }

    /**
     * The only path that passes items to the listener; the list may be null when the parsed array
     * was empty.
     */
    private void deliver(ArrayList<DropdownModel> items) {
        listenerCalled = true;
        listener.OnTaskCompleted(items, curCatDefn);
    }

    /**
     * Each entry is named by its first intl name when intl data exists, otherwise by its code; the
     * code field is always the entity code. Null or empty input yields null.
     */
    private ArrayList<DropdownModel> createCatlogItemList(BusinessEntity[] businessEntityList) {
        if ((businessEntityList != null) && (businessEntityList.length > 0)) {
            ArrayList<DropdownModel> catalogItemsList = new ArrayList<>();
            DropdownModel catalogItem = new DropdownModel();
            for (int i = 0; i < businessEntityList.length; i++) {
                catalogItem = new DropdownModel();
                if (businessEntityList[i].getIntl() != null && businessEntityList[i].getIntl().size() > 0) {
                    catalogItem.setName(businessEntityList[i].getIntl().get(0).getName());
                } else {
                    catalogItem.setName(businessEntityList[i].getCode());
                }
                catalogItem.setCode(businessEntityList[i].getCode());
                catalogItemsList.add(catalogItem);
            }
            return catalogItemsList;
        }
        return null;
    }

    /**
     * Unlike the one-argument form, the name always comes from the first intl entry, with no
     * fallback to the code.
     */
    private ArrayList<DropdownModel> createCatlogItemList(BusinessEntity[] businessEntityList, boolean isSpecial) {
        if ((businessEntityList != null) && (businessEntityList.length > 0)) {
            ArrayList<DropdownModel> catalogItemsList = new ArrayList<>();
            DropdownModel catalogItem = new DropdownModel();
            for (int i = 0; i < businessEntityList.length; i++) {
                catalogItem = new DropdownModel();
                catalogItem.setName(businessEntityList[i].getIntl().get(0).getName());
                catalogItem.setCode(businessEntityList[i].getCode());
                catalogItemsList.add(catalogItem);
            }
            return catalogItemsList;
        }
        return null;
    }

    /**
     * Each carrier's account number serves as both name and code, so two carriers with the same
     * account give identical entries.
     */
    private ArrayList<DropdownModel> createCatlogItemList(BusinessEntityCarrier[] businessEntityCarrierList, CatalogDefn curCatDefn) {
        if ((businessEntityCarrierList != null) && (businessEntityCarrierList.length > 0)) {
            ArrayList<DropdownModel> catalogItemsList = new ArrayList<>();
            DropdownModel catalogItem = new DropdownModel();
            for (int i = 0; i < businessEntityCarrierList.length; i++) {
                catalogItem = new DropdownModel();
                catalogItem.setName(businessEntityCarrierList[i].getAccountNo());
                catalogItem.setCode(businessEntityCarrierList[i].getAccountNo());
                catalogItemsList.add(catalogItem);
            }
            return catalogItemsList;
        }
        return null;
    }

}

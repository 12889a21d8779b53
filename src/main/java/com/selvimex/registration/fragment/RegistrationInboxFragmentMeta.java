/*
 * Shows the registration inbox and opens registration records from it, choosing between a
 * meta-driven flow and an older flow through the "REGISTARTION_WITH_META" feature flag.
 * onViewCreated reads the activity and container ids from the matching specs singleton, and later
 * navigation depends on those fields. With the flag on, launchNew and getDetails first call
 * processRequiredMeta and continue only from the DownloadListener's completion callback; with it
 * off they navigate at once. Opening a record in meta mode fetches it by id, stores it in
 * ProductRegistrationDetails and MZDataController, merges it into the stored meta template, and
 * then starts RegistrationDyTemplateActivity.
 */
package com.selvimex.registration.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity;
import com.selvimex.registration.meta.common.RegistrationMetaUtils;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class RegistrationInboxFragmentMeta extends MZInboxFragment {

    /**
     * Context for dialogs, database reads and activity launches; falls back to the main activity
     * when the specs hold no activity instance.
     */
    private AppCompatActivity _activityInsatnce;
    private AppCompatActivity _mainActivityInsatnce;
    /**
     * Both container ids stay 0 until onViewCreated copies them from a specs singleton.
     */
    private int _containerId = 0;
    private int _mainContainerId = 0;

    /**
     * Set by getDetails from the "master_Id" attribute and read by the meta-mode download callback
     * when it fires, so that callback fetches whatever value the latest getDetails call left here.
     */
    String productNumber = null;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same feature flag chosen here also decides the branch in launchNew and getDetails,
        // so the fields and the navigation path come from the same specs singleton.
        if (AccessControlManager.getInstance().isFeatureIncluded(
                getActivity(), "REGISTARTION_WITH_META")) {
            this._activityInsatnce = RegistrationSpecsMeta.getInstance().getActivityInstance();
            this._mainActivityInsatnce = RegistrationSpecsMeta.getInstance().getMainActivityInstance();
            this._containerId = RegistrationSpecsMeta.getInstance().getContainerID();
            this._mainContainerId = RegistrationSpecsMeta.getInstance().getMainContainer();
        } else {
            this._activityInsatnce = RegistrationSpecs.getInstance().getActivityInstance();
            this._mainActivityInsatnce = RegistrationSpecs.getInstance().getMainActivityInstance();
            this._containerId = RegistrationSpecs.getInstance().getContainerID();
            this._mainContainerId = RegistrationSpecs.getInstance().getMainContainer();
        }
        // If both instances are null, the field stays null and later launches from it would fail.
        this._activityInsatnce = (this._activityInsatnce == null) ? this._mainActivityInsatnce : this._activityInsatnce;
        // This client check uses Utils.isAClient, while checkBlueStar below reads the tenant code
        // from CXBranding, so the two tests can disagree; only inherited inbox fields are changed
        // here.
        if (Utils.getInstance().isAClient("bluestar")) {
            isInboxUpdateRequired = true;
            mPdiPageIndex = 1;
        }
    }

    /**
     * Opens the new registration screen
     */
    protected void launchNew() {
        // Writes the field directly so RegistrationSpecs always has an activity instance;
        // RegistrationModelListFragment's failure dialog reads activityInstance from this
        // singleton.
        if (RegistrationSpecs.getInstance().getActivityInstance() == null) {
            RegistrationSpecs.getInstance().activityInstance =
                    RegistrationSpecs.getInstance().getMainActivityInstance();
        }
        DownloadListener mDownloadListerner = new DownloadListener() {
            @Override
            public void onDownloadStarted() {
            }

            @Override
            public void onDownloadProgress(Integer percentage) {
            }

            @Override
            public boolean onDownloadCompleted(boolean isSuccess, Object product) {
                // Navigation waits until processRequiredMeta reports completion, and it goes ahead
                // whatever isSuccess holds.
                NavigationHandler.getInstance().navigateToFragment(
                        _mainContainerId,
                        _mainActivityInsatnce.getSupportFragmentManager(),
                        _mainActivityInsatnce.getSupportFragmentManager().beginTransaction(),
                        new RegistrationNewFragment());
                return false;
            }
        };
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
            RegistrationSpecsMeta.getInstance().processRequiredMeta(mDownloadListerner);
        } else {
            NavigationHandler.getInstance().navigateToFragment(
                    _mainContainerId,
                    _mainActivityInsatnce.getSupportFragmentManager(),
                    _mainActivityInsatnce.getSupportFragmentManager().beginTransaction(),
                    new RegistrationNewFragment());
        }
    }

    @Override
    public void getDetails(HomeList pdiDetails) {
        // Stays null when no "master_StatusCode" attribute exists; if an attribute name repeats,
        // the last occurrence wins.
        String statusCode = null;
        Attributes[] attributes = pdiDetails.getAttributes();
        for (int i = 0; i < attributes.length; i++) {
            String attribute = attributes[i].getName();
            String attrValue = attributes[i].getValue();

            switch (attribute) {
                case "master_Id":
                    productNumber = attrValue;
                    break;
                case "master_StatusCode":
                    statusCode = attrValue;
                    break;
            }
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
            DownloadListener mDownloadListerner = new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                }

                @Override
                public void onDownloadProgress(Integer percentage) {
                }

                @Override
                public boolean onDownloadCompleted(boolean isSuccess, Object product) {
                    retrievieRespectedRegistrationTicket(productNumber);
                    return false;
                }
            };
            // Only productNumber is used in this branch; the status code sent on comes from the
            // fetched record in onPostExecute.
            RegistrationSpecsMeta.getInstance().processRequiredMeta(mDownloadListerner);
        } else {
            /*****Inbox Data Passing to Registration Module**/
            Bundle regViewBundle = new Bundle();
            // The legacy view screen receives the record id, its status and a fixed tab index of
            // 1, wrapped in a bundle under "regViewBundle".
            regViewBundle.putString("productNumber", productNumber);
            regViewBundle.putString("recordStatus", statusCode);
            regViewBundle.putInt("tabIndex", 1);
            Intent registrationIntent = new Intent(RegistrationSpecs.getInstance().getMainActivityInstance(),
                    RegistrationViewActivity.class);
            registrationIntent.putExtra("regViewBundle", regViewBundle);

            // The main activity starts the intent, so its onActivityResult receives request code
            // 3456.
            RegistrationSpecs.getInstance().getMainActivityInstance().startActivityForResult(registrationIntent, 3456);
        }
    }


    /**
     * Posts a bundle carrying the ticket id and the path "/product/registration" through
     * GetDetailsAsyncPost on the thread pool. Work continues only when the response meta status
     * equals "SUCCESS" (any case) and at least one item is present.
     */
    private void retrievieRespectedRegistrationTicket(final String ticket) {
        final AsyncTaskListener mAsyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    if (response != null && response.getMeta() != null) {
                        if (response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null && response.getItems().size() > 0) {
                                // Only the first item is used; it is serialized back to JSON so it
                                // can be parsed as ProductRegistration and passed as a string to
                                // the template merge and MZDataController.
                                final String registrationObj = new Gson().toJson(response.getItems().get(0));
                                final ProductRegistration objProductRegistration = new Gson().fromJson(registrationObj, ProductRegistration.class);
                                ProductRegistrationDetails.getInstance().setProductRegistration(objProductRegistration);
                                // The spinner is shown in onPreExecute, the template merge runs in
                                // doInBackground, and onPostExecute hides the spinner and opens
                                // the editor.
                                new AsyncTask<Void, Void, Void>() {
                                    ProgressDialog tempProgressDialog = null;

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        String localised_loadingplswait_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

                                        tempProgressDialog = new ProgressDialog(_activityInsatnce);
                                        // Falls back to a fixed English message when no localized
                                        // loading text is set.
                                        if (localised_loadingplswait_text == null) {
                                            tempProgressDialog.setMessage("Loading Please wait...");

                                        } else {
                                            tempProgressDialog.setMessage(localised_loadingplswait_text);
                                        }

                                        tempProgressDialog.setIndeterminate(false);
                                        tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        // Not cancelable, so the user cannot dismiss it while the
                                        // merge runs.
                                        tempProgressDialog.setCancelable(false);
                                        // Skips showing the dialog when the activity is closing,
                                        // since a dialog cannot attach to a window that is going
                                        // away.
                                        if (tempProgressDialog != null && !_activityInsatnce.isFinishing()) {
                                            tempProgressDialog.show();
                                        }
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        RegistrationMetaUtils objRegistrationMetaUtils = new RegistrationMetaUtils();
                                        // Both branches read the same stored meta JSON, keyed by
                                        // the storage name for "SB_REGISTRATION" plus
                                        // "_META_JSON". The bluestar tenant uses the
                                        // updateMetaTemplate overload that also takes the
                                        // fragment's activity.
                                        if (checkBlueStar()) {
                                            String jsonSBMetaData = new OfflineDataHelper().
                                                    getEntityFromDB(_activityInsatnce,
                                                            Utils.getInstance().getMetaStorageName(_activityInsatnce, "SB_REGISTRATION") +
                                                                    "_META_JSON");
                                            MZMetaSummary storedZMetaSummary = new Gson().fromJson(jsonSBMetaData, MZMetaSummary.class);

                                            objRegistrationMetaUtils.updateMetaTemplate(registrationObj, storedZMetaSummary, getActivity());


                                        } else {
                                            String jsonSBMetaData = new OfflineDataHelper().
                                                    getEntityFromDB(_activityInsatnce,
                                                            Utils.getInstance().getMetaStorageName(_activityInsatnce, "SB_REGISTRATION") +
                                                                    "_META_JSON");
                                            MZMetaSummary storedZMetaSummary = new Gson().fromJson(jsonSBMetaData, MZMetaSummary.class);

                                            objRegistrationMetaUtils.updateMetaTemplate(registrationObj, storedZMetaSummary);

                                        }
                                        // Publishes the record JSON and the updated section-group
                                        // array on the MZDataController singleton for the screen
                                        // started next.
                                        MZDataController.getInstance().setDomObjJSonString(registrationObj);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(objRegistrationMetaUtils.getUpdSGArr()));

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);

                                        // The extras carry the stored meta JSON (read again under
                                        // the same key), the compStyle branding, and the domain
                                        // template from the "product_registration_domain.json"
                                        // asset. IS_NEW false marks this as an existing record.
                                        Intent startWoActivity = new Intent(_activityInsatnce, RegistrationDyTemplateActivity.class);

                                        String templateJson = new OfflineDataHelper().getEntityFromDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "SB_REGISTRATION") + "_META_JSON");
                                        startWoActivity.putExtra("META_JSON", templateJson);
                                        startWoActivity.putExtra("BRANDING_JSON", new Gson().toJson(RegistrationSpecsMeta.getInstance().compStyle));
                                        String objJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "product_registration_domain.json");
                                        startWoActivity.putExtra("TEMPLATE_JSON_OBJ", objJson);
                                        // Dismissed before the activity starts, and only if it is
                                        // still showing.
                                        if (tempProgressDialog != null && tempProgressDialog.isShowing())
                                            tempProgressDialog.dismiss();
                                        startWoActivity.putExtra("IS_NEW", false);
                                        startWoActivity.putExtra("STATUS_CODE", objProductRegistration.getStatusCode());
                                        _activityInsatnce.startActivity(startWoActivity);

                                    }
                                }.execute();
                            }
                        }


                    }
                } catch (Exception e) {
                    // Only failures while parsing the response and creating the task land here;
                    // exceptions in the AsyncTask's own methods occur later, outside this try.
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("id", ticket);
        bundle.putString("URL", "/product/registration");
        GetDetailsAsyncPost mAsyncTaskRequestPost = new GetDetailsAsyncPost(_activityInsatnce, bundle, mAsyncTaskListener);
        mAsyncTaskRequestPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * True only when a cloud config source exists and its tenant code equals "bluestar", ignoring
     * case; a null source or code gives false.
     */
    private boolean checkBlueStar() {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar")) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method calls the global search for Registration
     */
    @Override
    protected void launchGlobalSearch() {
        // With the flag on, the shared search screen gets the smart block both as an extra and
        // through its static smartBlockToSearch field. Otherwise the registration module's own
        // search screen receives the serialized inherited inboxCardObject. The "sb_name" extra
        // holds "Registration" in the first branch and "SB_REGISTRATION" in the second.
        if (AccessControlManager.getInstance().isFeatureIncluded(this._activityInsatnce, "ENABLE_GLOBAL_SEARCH_IN_SB")) {

            Intent intent = new Intent(this._activityInsatnce, GlobalSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("selectedSmartBlock", "SB_REGISTRATION");
            bundle.putString("type_of_search", "global_search");
            bundle.putString("sb_name", "Registration");
            intent.putExtras(bundle);
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_REGISTRATION";
            startActivity(intent);

        } else {
            Intent intent = new Intent(this._activityInsatnce, com.selvimex.registration.activity.GlobalSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "global_search");
            bundle.putString("entityName", "Registration");
            bundle.putString("sb_name", "SB_REGISTRATION");
            bundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * This method will be used to set the entity names from ClientMetaData
     */
    @Override
    public void setEntityNames() {
        // Enables the options menu so onCreateOptionsMenu below runs. The entity name comes from
        // the "INBOX-REGN" client meta, then from "INBOX-REGN-TECH", and otherwise defaults to
        // "WQProductRegistration"; both inherited fields always get the same value.
        setHasOptionsMenu(true);
        ClientMeta clientMeta = SyncHandler.getInstance().getSBClientMetaData(this.getActivity(), "INBOX-REGN");
        ClientMeta clientMetaTech = SyncHandler.getInstance().getSBClientMetaData(this.getActivity(), "INBOX-REGN-TECH");

        if (clientMeta != null && clientMeta.getEntityKey() != null) {
            entityNameFromMeta = clientMeta.getEntityKey();
            entityNameFromBundle = clientMeta.getEntityKey();
        } else if (clientMetaTech != null && clientMetaTech.getEntityKey() != null) {
            entityNameFromMeta = clientMetaTech.getEntityKey();
            entityNameFromBundle = clientMetaTech.getEntityKey();
        } else {
            entityNameFromMeta = "WQProductRegistration";
            entityNameFromBundle = "WQProductRegistration";
        }

    }

    /**
     * Reads the client-meta inbox data for the current tenant id and parses the first stored
     * DataObject as a MizeResponse. Its items are re-serialized as ClientMeta[], and the method
     * returns the entity key of the first entry whose code equals "INBOX-REGN", ignoring case. It
     * returns null when the data, the items or a match is absent.
     */
    public String getEntityNameFromClienmeta() {
        Object data = SyncHandler.getInstance().getClientMetaInboxData(_activityInsatnce,
                Long.toString(CommonUtilities.getInstance().getTenantId(_activityInsatnce)));
        if (data != null) {
            ArrayList<DataObject> object = (ArrayList<DataObject>) data;
            if (object != null && object.size() > 0 && object.get(0) != null) {
                MizeResponse response = new Gson().fromJson(object.get(0).getData(), MizeResponse.class);
                if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                    String jsonArrayString = new Gson().toJson(response.getItems());
                    ClientMeta[] clientMetaInboxMasterArray = new Gson().fromJson(jsonArrayString, ClientMeta[].class);
                    LinkedList<ClientMeta> clientMetaInboxMasterList = new LinkedList<ClientMeta>(Arrays.asList(clientMetaInboxMasterArray));
                    if (clientMetaInboxMasterList.size() > 0) {
                        for (ClientMeta clientMetaObj : clientMetaInboxMasterList) {
                            if (clientMetaObj != null && clientMetaObj.getCode() != null) {
                                if (clientMetaObj.getCode().equalsIgnoreCase("INBOX-REGN")) {
                                    return clientMetaObj.getEntityKey();
                                }

                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Creates the <code>Option Menu</code>
     *
     * @param menu
     * @param menuInflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // hiding the global filter icon
        globalFilterIcon.setVisibility(View.GONE);

    }


    /**
     * Handles action bar menu events; always returns false so the event is not consumed
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The value returned by the base class is discarded.
        super.onOptionsItemSelected(item);

        return false;
    }

    /**
     * Left empty, so base-class calls to show entry options do nothing in this inbox.
     */
    @Override
    protected void showEntityOptions(HomeList list, int i) {
    }

}

/*
 * Runs the inspection overview screen. It routes each action tile (new, inbox, search, downloads,
 * bulk checklist) to a fragment or activity, based on the INSPECTION_WITH_META feature,
 * connectivity and the user's group. For a new record it builds an empty InspectionForm, stores it
 * on the MainActivity singleton and fills in defaults from the session's business entity. It then
 * merges the form JSON into the meta template, publishes the form and section-group JSON to
 * MZDataController and starts InspectionEditActivity with branding and template extras. State is
 * shared through singletons, so InspectionSpecs.selectedSrc and the MainActivity form must be set
 * before setDefaultValues reads them.
 */
package com.selvimex.pdi.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.SBOfflineDownloadsFragment;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.ExtensionList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.meta.activity.InspectionEditActivity;
import com.selvimex.common.InspectionMetaUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Overview fragment for the inspection SmartBlox; the base class supplies the screen and calls
 * onActionItemClicked with the tapped tile's SmartBlox code and title.
 */
public class InspOverviewFragment extends SBOverviewFragment {

    /**
     * Created in onCreateView; updateMetaSections recreates it if it is null, since that method
     * can also run from the business-entity callback.
     */
    InspectionMetaUtils inspectionMetaUtils;
    /**
     * Group name of the logged-in user, such as dealer, technician or company; openNewRecord uses
     * it to choose the online or offline launch and does nothing when it is null, and
     * initInspectionFormOBJ uses it to decide whether to look up the dealer's entity.
     */
    private String userTypeCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle; a null getArguments() would throw
        // here before any view is built.
        this.selectedSB = getArguments().getString("selected_smartBlox_src");
        inspectionMetaUtils = new InspectionMetaUtils();
        userTypeCode = inspectionMetaUtils.getGroupName((AppCompatActivity) getActivity());
        // Needed so onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    /** Hosted by the portal, whose own menu has no inspection items, the overview adds them as the work queue does (the new form reads them on resume). */
    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
        // The two MainActivity accessors return different instances only when another activity
        // hosts this fragment; only then are the inspection items added through the main instance.
        super.onCreateOptionsMenu(menu, inflater);
        if (MainActivity.getInstance() != MainActivity.getMainActivityInstance())
            MainActivity.getMainActivityInstance().addInspectionMenu(menu, inflater, false);
    }


    @Override
    public void onResume() {
        // Runs on every resume, so the form container is reset to the main container even if
        // another screen changed it while this one was hidden.
        super.onResume();
        //Iniitalize container ID
        InspectionSpecs.getInstance().setFormContainerID(InspectionSpecs.getInstance().getMainActivityInstance(), InspectionSpecs.getInstance().getMainContainerID());
        //Set screen title
        MainActivity.getMainActivityInstance().setScreenName
                (LocalizationHelper.getInstance().getLocaleString(MainActivity.getInstance().getResources().getString(R.string.Label_Inspection), MainActivity.getInstance().getResources().getString(R.string.inspection)));
    }

    /**
     * Titles are matched case-insensitively and unknown titles are ignored. The two feature
     * branches differ only for NEW: with meta enabled it goes through launchNew to the meta-driven
     * edit activity, otherwise it shows the native new-form fragment.
     */
    @Override
    public void onActionItemClicked(String selectedSmartBlox, String title) {
        // Stored first because setDefaultValues later reads selectedSrc to choose the form
        // category.
        InspectionSpecs.getInstance().selectedSrc = selectedSmartBlox;
//        load entity properties
        InspectionSpecs.getInstance().loadEntityProperties((AppCompatActivity) getActivity());
//        checks if inspection feature list includes access inspection with META
        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_WITH_META")) {
            if (title.equalsIgnoreCase("NEW")) {
                launchNew(selectedSmartBlox);
            } else if (title.equalsIgnoreCase("INBOX")) {
                // With no connection the inbox is replaced by the list of offline downloads.
                if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    InspectionSpecs.getInstance().loadInboxBasedOnMeta((AppCompatActivity) getActivity());
                } else {
                    moveToFragment(new SBOfflineDownloadsFragment());
                }
            } else if (title.equalsIgnoreCase("search")) {
                launchGlobalSearch(selectedSmartBlox);
            } else if (title.equalsIgnoreCase("Downloads")) {
                moveToFragment(MainActivity.getMainActivityInstance().getDownloadFragment());
            } else if (title.equalsIgnoreCase("Bulk Checklist Complete")) {
                loadBulkCheckListCustomers();
            }
        } else {
            if (title.equalsIgnoreCase("INBOX")) {
                if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    InspectionSpecs.getInstance().loadInboxBasedOnMeta((AppCompatActivity) getActivity());
                } else {
                    moveToFragment(new SBOfflineDownloadsFragment());
                }
            } else if (title.equalsIgnoreCase("NEW")) {
                // Clears the form held on MainActivity before the native new-form fragment is
                // shown.
                MainActivity.getMainActivityInstance().setInspectionForm(null);
                moveToFragment(MainActivity.getMainActivityInstance().getNewInspectionFormFragment());
            } else if (title.equalsIgnoreCase("search")) {
                launchGlobalSearch(selectedSmartBlox);
            } else if (title.equalsIgnoreCase("Downloads")) {
                moveToFragment(MainActivity.getMainActivityInstance().getDownloadFragment());
            } else if (title.equalsIgnoreCase("Bulk Checklist Complete")) {
                loadBulkCheckListCustomers();
            }
        }
    }

    /**
     * Launches customer selection screen if bulk checklist is enabled in inspection SB
     */
    private void loadBulkCheckListCustomers() {
        InspectionSpecs.getInstance().loadBulkChecklistCustomers((AppCompatActivity) getActivity());
    }


    /**
     * Downloads the bulk checklist inbox JSON
     */
    private void loadBulkChecklist() {
        InspectionSpecs.getInstance().downloadBulkCheckListInboxJson((AppCompatActivity) getActivity());
    }

    /**
     * Method to launch inspection new activities(Edit form)
     *
     * @param smartBlockCode
     */
    private void launchNew(final String smartBlockCode) {
        // Progress and start events are ignored; on completion a successful download opens the
        // record, and a failed one shows the offline-meta dialog.
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadProgress(Integer progress) {
            }

            @Override
            public void onDownloadStarted() {
            }

            @Override
            public boolean onDownloadCompleted(boolean isStatusOk, Object onCompleteResult) {
                if (isStatusOk) {
                    openNewRecord(smartBlockCode);
                } else {
                    InspOverviewFragment.this.showOfflineMetaNotAvailableDialog();
                }
                return false;
            }
        };
//        check if offline metaData is already downloaded
        boolean metaDataAvailable = smartBlockCode.equalsIgnoreCase("SB_INSPECTION") || smartBlockCode.equalsIgnoreCase("SB_PDI") || smartBlockCode.equalsIgnoreCase("SB_FORMS") ? InspectionSpecs.getInstance().isCacheAvailable() : false;
        if (metaDataAvailable) {
            openNewRecord(smartBlockCode);
        } else {
            //    download the required metadata
            Bundle extras = new Bundle();
            extras.putString("OVERVIEW_NEW", "NEW");
            // A download is requested only for SB_INSPECTION and SB_FORMS. SB_PDI without a cache,
            // or any other code, returns here without opening a record.
            if (smartBlockCode.equalsIgnoreCase("SB_INSPECTION") || smartBlockCode.equalsIgnoreCase("SB_FORMS")) {
                InspectionSpecs.getInstance().downloadRequiredMetaData((AppCompatActivity) getActivity(), extras, downloadListener);
            }
        }
    }

    /**
     * Method to launch a new record
     *
     * @param smartBlockCode
     */
    private void openNewRecord(String smartBlockCode) {
        // Decision table. Dealer or technician online gets the online launch. Offline, they get
        // the offline launch only if the SB is offline-enabled and the cache exists, otherwise the
        // no-internet dialog. Company online gets the online launch. All other cases, including
        // company offline, take the offline launch without a cache check. Example: a technician
        // offline with offline enabled but no cache sees the dialog.
        if (userTypeCode != null) {
            boolean isDownloadAvailable = InspectionSpecs.getInstance().isCacheAvailable();
            boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(getActivity());
            if (userTypeCode.equalsIgnoreCase("dealer") || userTypeCode.equalsIgnoreCase("technician")) {
                if (isInternetAvailable) {
                    launchNewForDealer(smartBlockCode);
                } else {
                    boolean isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), smartBlockCode);
                    if (isOfflineEnabled && isDownloadAvailable) {
                        launchNewForDealerOffline(smartBlockCode);
                    } else {
                        showNoInternetDialog();
                    }
                }
            } else if (userTypeCode.equalsIgnoreCase("company") && isInternetAvailable) {
                launchNewForDealer(smartBlockCode);
            } else {
                launchNewForDealerOffline(smartBlockCode);

            }
        }
    }


    /**
     * Method to launch edit activity for dealer using the downloaded offline meta
     */
    private void launchNewForDealerOffline(String smartBlockCode) {
        // Runs entirely on the calling thread, unlike launchNewForDealer, and reads the meta from
        // the local DB instead of InspectionSpecs.inspectionMetaSummaryObj.
        Gson gson = new Gson();
        OfflineDataHelper dataHelper = new OfflineDataHelper();
        // The key is the storage name for the upper-cased SmartBlox code followed by _META_JSON,
        // the key under which the downloaded meta is read back.
        String metaDataKey = Utils.getInstance().getMetaStorageName(getActivity(), smartBlockCode.toUpperCase()) + "_META_JSON";
        String inspectionMetaJson = dataHelper.getEntityFromDB(getActivity(), metaDataKey);
        Intent intent = new Intent(MainActivity.getInstance(), InspectionEditActivity.class);
        InspectionForm inspectionFormObj = new InspectionForm();

        // The form must be registered on MainActivity before setDefaultValues, which reads and
        // mutates the form held there; the same object is serialized below, so the JSON includes
        // those defaults.
        MainActivity.getMainActivityInstance().setInspectionForm(inspectionFormObj);
        setDefaultValues(true);
        InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
        // Merges the form JSON into the stored meta; the merged section groups are then read
        // through getUpdSGArr.
        inspectionMetaUtils.updateMetaTemplate(gson.toJson(inspectionFormObj), gson.fromJson(inspectionMetaJson, MZMetaSummary.class));
        // The form and section-group JSON are handed over through the MZDataController singleton,
        // not through the intent.
        MZDataController.getInstance().setDomObjJSonString(gson.toJson(inspectionFormObj));
        MZDataController.getInstance().setSectionGroupArr(gson.toJson(inspectionMetaUtils.getUpdSGArr()));
        intent.putExtra("BRANDING_JSON", gson.toJson(InspectionSpecs.getInstance().compStyle));
        String appSupportDomainFileName = CommonUtilities.getInstance().getJsonFromLoaddedAssets(MainActivity.getInstance(), "inspection_summary_domain.json");
        intent.putExtra("TEMPLATE_JSON_OBJ", appSupportDomainFileName);
        intent.putExtra("IS_NEW", true);
        // The offline path passes a literal draft status, while the online path reads the status
        // back from the form.
        intent.putExtra("STATUS_CODE", "draft");
        MainActivity.getInstance().startActivity(intent);

    }

    /**
     * Method to launch edit activity for dealer when online
     */
    private void launchNewForDealer(final String smartBlockCode) {
        // Builds the new form off the UI thread behind a spinner, then starts the edit activity
        // from onPostExecute; unlike the offline path it also passes the meta summary as
        // META_JSON. Exceptions thrown while creating or starting the task are only printed.
        try {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                ProgressDialog tempProgressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    String loadingPleaseWait = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                    tempProgressDialog = new ProgressDialog(MainActivity.getInstance());
                    // Falls back to a fixed English text when no localized loading message is
                    // available.
                    if (loadingPleaseWait == null) {
                        tempProgressDialog.setMessage("Loading Please wait...");
                    } else {
                        tempProgressDialog.setMessage(loadingPleaseWait);

                    }
                    tempProgressDialog.setIndeterminate(false);
                    tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Not cancelable, so the spinner stays until onPostExecute dismisses it.
                    tempProgressDialog.setCancelable(false);
                    if (null != tempProgressDialog) {
                        // Skipped while the activity is finishing, where showing a dialog window
                        // can fail.
                        if (!MainActivity.getInstance().isFinishing()) {
                            tempProgressDialog.show();
                        }
                    }
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    Intent intent = new Intent(MainActivity.getInstance(), InspectionEditActivity.class);
                    intent.putExtra("META_JSON", new Gson().toJson(InspectionSpecs.getInstance().inspectionMetaSummaryObj));
                    intent.putExtra("BRANDING_JSON", new Gson().toJson(InspectionSpecs.getInstance().compStyle));
                    String appSupportDomainFileName = CommonUtilities.getInstance().getJsonFromLoaddedAssets(MainActivity.getInstance(), "inspection_summary_domain.json");
                    intent.putExtra("TEMPLATE_JSON_OBJ", appSupportDomainFileName);
                    // The spinner is dismissed before the edit activity starts.
                    if (tempProgressDialog != null && tempProgressDialog.isShowing()) {
                        tempProgressDialog.dismiss();
                    }
                    intent.putExtra("IS_NEW", true);
                    // The status is the localized draft string that setDefaultValues put on the
                    // form in doInBackground.
                    intent.putExtra("STATUS_CODE", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                    MainActivity.getInstance().startActivity(intent);

                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Runs on the background thread, so setDefaultValues and the dealer entity
                    // request are started from here, not from the UI thread.
                    InspectionForm inspectionFormObj = new InspectionForm();
                    MainActivity.getMainActivityInstance().setInspectionForm(inspectionFormObj);
                    InspOverviewFragment.this.setDefaultValues(true);
                    // Read back from MainActivity so the serialized form is the one
                    // setDefaultValues filled, normally the object created above.
                    InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
                    inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(inspectionForm), InspectionSpecs.getInstance().inspectionMetaSummaryObj);
                    MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(
                            inspectionMetaUtils.getUpdSGArr()));
                    return null;
                }
            };
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Re-merges a form into the current meta summary and republishes both JSONs to
     * MZDataController. It is called right away for non-dealer users and again from the dealer
     * lookup callback once the owner entity arrives. A null form is ignored and errors are only
     * printed.
     */
    private void updateMetaSections(InspectionForm inspectionForm) {
        if (inspectionForm != null) {
            try {
                String inspectionFormJSON = new Gson().toJson(inspectionForm);
                if (inspectionMetaUtils == null)
                    inspectionMetaUtils = new InspectionMetaUtils();
                inspectionMetaUtils.updateMetaTemplate(inspectionFormJSON, InspectionSpecs.getInstance().inspectionMetaSummaryObj);
                MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(
                        inspectionMetaUtils.getUpdSGArr()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires the fragment to be attached, since getActivity() supplies the fragment manager; the
     * fragment is placed in the main inspection container.
     */
    private void moveToFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransactionObj = getActivity().getSupportFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(InspectionSpecs.getInstance().getMainContainerID(), getActivity().getSupportFragmentManager(), fragmentTransactionObj, fragment);

    }

    /**
     * Launches Glabal Search for inspection
     */
    private void launchGlobalSearch(String smartBlockCode) {
        // With in-SmartBlox search enabled, the search is scoped to the upper-cased code and the
        // static target is set to SB_INSPECTION for every caller; without it, only the search type
        // is passed.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
            Intent globalSearchResultDisplayIntent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle extras = new Bundle();
            extras.putString("selectedSmartBlock", smartBlockCode.toUpperCase());
            extras.putString("type_of_search", "global_search");
            globalSearchResultDisplayIntent.putExtras(extras);
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_INSPECTION";
            startActivity(globalSearchResultDisplayIntent);
        } else {
            // This branch builds the intent from the main activity held by InspectionSpecs rather
            // than from this fragment's activity.
            Intent globalSearchResultDisplayIntent = new Intent(InspectionSpecs.getInstance().getMainActivityInstance(), GlobalSearchResultDisplayActivity.class);
            Bundle extras = new Bundle();
            extras.putString("type_of_search", "global_search");
            globalSearchResultDisplayIntent.putExtras(extras);
            startActivity(globalSearchResultDisplayIntent);
        }

    }


    /**
     * Sets default values on the current inspection form
     */
    private void setDefaultValues() {
        // Uses false, so a dealer's entity lookup will not refresh the meta sections.
        setDefaultValues(false);
    }

    /**
     * Fills defaults on the form held by MainActivity. initInspectionFormOBJ runs first because it
     * creates the requestor and equipment owner that are dereferenced below. The flag is passed on
     * to decide whether the dealer lookup refreshes meta sections. Any exception is printed and
     * the remaining defaults are skipped.
     */
    private void setDefaultValues(boolean updateMetaSectionsOnLoad) {
        try {
            InspectionForm inspectionFormObj = MainActivity.getMainActivityInstance().getInspectionForm();
            initInspectionFormOBJ(inspectionFormObj, updateMetaSectionsOnLoad);
            // Only for tenant code csmd, case-insensitive, does the form get the End of Line
            // inspection type.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                inspectionFormObj.setInspectionType("End of Line");
            }
            if (inspectionFormObj != null) {
                inspectionFormObj.setInspectionStatus(MainActivity.getInstance().getString(R.string.draft));
                inspectionFormObj.setSource("Mobile");
                // The date is stored as text in the locale's date format, not as a Date.
                inspectionFormObj.setInspectionDate(DateFormatManager.getDateFormatForLocale(MainActivity.getInstance()).format(new Date()));
                // SB_FORMS maps to category PDI and SB_INSPECTION to InspectionForm; any other
                // source leaves the category unchanged.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                    inspectionFormObj.setFormCategory("PDI");
                } else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
                    inspectionFormObj.setFormCategory("InspectionForm");
                }
                // The inspector is the logged-in user's name from the session.
                inspectionFormObj.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getName());
                InspectionFormRequestor requestorObj = inspectionFormObj.getRequestor();
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance());
                if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                    if (userSessionInfo.getBusinessEntity().getTypeCode() != null) {
                        requestorObj.setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
                    }
                    // Company users get only the entity type code on the requestor. Other users
                    // also get its code and name, and the name falls back to the first intl entry
                    // when the primary name is null or empty.
                    if (!CommonUtilities.getInstance().getGroupName(InspectionSpecs.getActivityInstance()).equalsIgnoreCase("company")) {
                        if (userSessionInfo.getBusinessEntity().getCode() != null) {
                            requestorObj.setCode(userSessionInfo.getBusinessEntity().getCode());
                        }
                        if (userSessionInfo.getBusinessEntity().getName() != null && !userSessionInfo.getBusinessEntity().getName().isEmpty())
                            requestorObj.setName(userSessionInfo.getBusinessEntity().getName());
                        else {
                            if (userSessionInfo.getBusinessEntity().getIntl() != null && userSessionInfo.getBusinessEntity().getIntl().size() > 0 && userSessionInfo.getBusinessEntity().getIntl().get(0).getName() != null)
                                requestorObj.setName(userSessionInfo.getBusinessEntity().getIntl().get(0).getName());
                        }
                    }
                }
                // Gson omits null fields by default, so empty placeholders make the address and
                // contact appear as objects in the JSON passed to updateMetaTemplate.
                if (requestorObj != null) {
                    if (requestorObj.getRequestorAddress() == null) {
                        requestorObj.setRequestorAddress(new EntityAddress());
                    }
                    if (requestorObj.getRequestorContact() == null) {
                        requestorObj.setRequestorContact(new EntityContact());
                    }
                }
                if (inspectionFormObj.getEquipmentOwner() != null) {
                    // The owner code is blanked for a new record. Its type code comes from the
                    // catalog default only when entity properties define catalog_customer_type.
                    inspectionFormObj.getEquipmentOwner().setCode("");
                    if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type") != null) {
                        inspectionFormObj.getEquipmentOwner().setTypeCode(InspectionActionHandler.getInstance().getCatalogDefaultValue(InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type")));
                    }
                }
                // A missing extension list gets exactly one empty entry.
                if (inspectionFormObj.getExtensionList() == null) {
                    LinkedList<EntityExtension> extensionLinkedList = new LinkedList<>();
                    extensionLinkedList.add(new EntityExtension());
                    inspectionFormObj.setExtensionList(extensionLinkedList);
                }
                if (inspectionFormObj.getExtension() == null) {
                    inspectionFormObj.setExtension(new EntityExtension());
                }
                // A missing equipment list gets one equipment with an empty extension and a
                // one-element extension list. This branch also replaces the form-level extension
                // set just above with a new empty one.
                if (inspectionFormObj.getInspectionEquipments() == null) {

                    InspectionFormEquipment inspecEquipment = new InspectionFormEquipment();
                    inspecEquipment.setExtension(new Extension());
                    ArrayList<ExtensionList> exArr = new ArrayList<>();
                    exArr.add(new ExtensionList());
                    inspecEquipment.setExtensionList(exArr);

                    List<InspectionFormEquipment> inspectionFormEquipmentList = new LinkedList<>();
                    inspectionFormEquipmentList.add(inspecEquipment);

                    inspectionFormObj.setInspectionEquipments(inspectionFormEquipmentList);

                    inspectionFormObj.setExtension(new EntityExtension());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initInspectionFormOBJ(InspectionForm inspectionFormObj) {

        // Uses false, so a dealer's entity lookup will not refresh the meta sections.
        initInspectionFormOBJ(inspectionFormObj, false);
    }

    /**
     * Ensures the requestor and equipment owner exist, then either starts the dealer's entity
     * lookup or, for any other group, merges the MainActivity form into the meta immediately.
     * Missing session values become empty strings, so the null check in
     * processDefaultCustomerBEReferenceBasedOnlogin passes even when the session has no entity.
     */
    public void initInspectionFormOBJ(InspectionForm inspectionFormObj, boolean updateMetaSectionsOnLoad) {
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(MainActivity.getInstance());
        String typeCode = (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null) ? userSessionInfo.getBusinessEntity().getTypeCode() : "";
        String code = (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null) ? userSessionInfo.getBusinessEntity().getCode() : "";
        if (inspectionFormObj != null) {
            if (inspectionFormObj.getRequestor() == null) {
                inspectionFormObj.setRequestor(new InspectionFormRequestor());
            }
            inspectionFormObj.setEquipmentOwner(inspectionFormObj.getEquipmentOwner() == null ? new InspectionFormEquipmentOwner() : inspectionFormObj.getEquipmentOwner());
            // Only the dealer group triggers the asynchronous lookup; technician and company users
            // go straight to updateMetaSections.
            if (userTypeCode.equalsIgnoreCase("dealer")) {
                processDefaultCustomerBEReferenceBasedOnlogin(typeCode, code, updateMetaSectionsOnLoad);
            } else {
                updateMetaSections(MainActivity.getMainActivityInstance().getInspectionForm());
            }

        }
    }


    /**
     * Requests the business entity for the given code and type code and sets it as the equipment
     * owner. If updateMetaSectionsOnLoad is true, the meta sections are then re-merged so
     * MZDataController reflects the owner. Errors raised while starting the request are only
     * printed.
     */
    private void processDefaultCustomerBEReferenceBasedOnlogin(String dealerTypeCode, String dealerCode, final boolean updateMetaSectionsOnLoad) {
        try {
            BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
                @Override
                public void onBusinessEntityTaskStarted() {
                }

                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
                    // Reads the form held by MainActivity when the callback fires, so the entity
                    // goes to whatever form is current at that moment.
                    MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().setBusinessEntity(businessEntity);
                    if (updateMetaSectionsOnLoad) {
                        updateMetaSections(MainActivity.getMainActivityInstance().getInspectionForm());
                    }
                }

                // The response-based completion is ignored, so a lookup that ends this way leaves
                // the owner without an entity.
                @Override
                public void onBusinessEntityTaskCompleted(MizeResponse response) {
                }
            };
            if (dealerTypeCode != null && dealerCode != null) {
                Bundle bundle = new Bundle();
                bundle.putString("code", dealerCode);
                bundle.putString("typeCode", dealerTypeCode);
                RetrieveBusinessEntity asyncTask = new RetrieveBusinessEntity(businessEntityListener);
                asyncTask.getBusinessEntity(InspectionSpecs.getActivityInstance(), bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Shows the support-request inbox and routes its actions: opening a row, creating a request,
 * global search, and downloading a record for offline use. onViewCreated copies the host activity,
 * container ids, support type, source key and typeface from one of two specs singletons, chosen by
 * the SUPPORT_WITH_META feature. Later methods read those copied fields rather than the
 * singletons. Opening a row runs getDetails, which fills homeListMap and posts an async request
 * for the id. The reply goes either to the meta-driven template screen through
 * loadMetawithSupportTemplate or to the classic view screen through handleRequestedIdSuccessData,
 * and failures are shown as info dialogs.
 */
package com.selvimex.support.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportDyTemplateActivity;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportMetaUtils;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;

/**
 * Overrides the base inbox's hooks for entity names, row selection, row options, new-request
 * launch, search and menu setup. The support-specific behaviour lives in the private helpers
 * below.
 */
public class SupportInboxFragmentMeta extends MZInboxFragment {

    /**
     * Host activity taken from the active specs singleton. It serves as the context for dialogs,
     * intents, feature checks and the client meta lookup, though several calls use getActivity()
     * instead.
     */
    private AppCompatActivity _activityInsatnce;
    /**
     * Support type selector. In launchGlobalSearch, 0 picks SB_SUPPORT and 1 picks
     * SB_PARTS_SUPPORT. In getEntityNameFromClienmeta, 1 picks the INBOX-PARTS_SPRT code and any
     * other value picks INBOX-PRD_SPRT.
     */
    private int _supportType;
    /**
     * Source key passed to the offline-enabled check, the record download and required-meta
     * processing.
     */
    private String _supportTypeSrc;
    /**
     * Container used by moveToFrament for in-place fragment swaps.
     */
    private int _containerId = 0;
    /**
     * Container where launchNew places the new-request fragment.
     */
    private int _mainContainerId = 0;
    /**
     * Untyped map from attribute name to value for the most recently opened row. It is rebuilt by
     * getDetails and handed to MZDataController when the template screen is prepared.
     */
    private HashMap homeListMap = new HashMap();
    private GlobalFilterModel globalFilterModelObj;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

        // Both branches copy the same six values; only the source singleton differs, so every
        // later feature-dependent path sees a consistent set.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            _activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
            _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            _mainContainerId = SupportSpecsMeta.getInstance().getMainContainer_ID();
            _supportType = SupportSpecsMeta.getInstance().supportType;
            _supportTypeSrc = SupportSpecsMeta.getInstance().supportTypeSrc;
            typeFace = SupportSpecsMeta.getInstance().typeFace;
        } else {
            _activityInsatnce = SupportSpecs.getInstance().getActivityInstance();
            _containerId = SupportSpecs.getInstance().getContainer_ID();
            _mainContainerId = SupportSpecs.getInstance().getMainContainer_ID();
            _supportType = SupportSpecs.getInstance().supportType;
            _supportTypeSrc = SupportSpecs.getInstance().supportTypeSrc;
            typeFace = SupportSpecs.getInstance().typeFace;
        }
    }

    /**
     * Cached client meta has priority: when it yields an entity key, both the meta and bundle
     * names take it. Otherwise, with SUPPORT_WITH_META, the meta name comes from the
     * support_wq_entity_name property. The bundle name then comes from the "entityName" argument
     * for a customer business entity, or from the same property for anyone else. Without the
     * feature, both names come from the classic specs property.
     */
    @Override
    public void setEntityNames() {
        // Enabling the options menu lets onCreateOptionsMenu run, which hides the global filter
        // icon.
        setHasOptionsMenu(true);
        String eneityName = getEntityNameFromClienmeta();

        if (eneityName != null) {
            entityNameFromMeta = eneityName;
            entityNameFromBundle = eneityName;
        } else {
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
                entityNameFromMeta = SupportSpecsMeta.getInstance().support_entities_properties
                        .getProperty("support_wq_entity_name");

                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(_activityInsatnce);
                // The business-entity type code is compared case-insensitively, so "Customer" and
                // "CUSTOMER" both count as a customer. If a customer has no "entityName" argument,
                // entityNameFromBundle keeps whatever value it already had.
                if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
                    if (getArguments() != null && getArguments().getString("entityName") != null) {
                        entityNameFromBundle = getArguments().getString("entityName");
                    }
                } else {
                    entityNameFromBundle = SupportSpecsMeta.getInstance().support_entities_properties
                            .getProperty("support_wq_entity_name");
                }
            } else {
                entityNameFromMeta = SupportSpecs.getInstance().support_entities_properties
                        .getProperty("support_wq_entity_name");
                entityNameFromBundle = SupportSpecs.getInstance().support_entities_properties
                        .getProperty("support_wq_entity_name");
            }

        }


    }

    /**
     * A tap on a row's download icon forces a fresh download and passes the row's own progress and
     * icon views. The options-dialog path passes neither and does not force.
     */
    @Override
    public void onDownloadClicked(String supportId, final ProgressBar downloadProgress, final TextView downloadIcon) {
        downloadRecordForOffline(supportId, downloadProgress, downloadIcon, true);
    }

    @Override
    protected void showEntityOptions(final HomeList homeList, int position) {
        // When offline storage is not enabled for this source, the options request does nothing at
        // all.
        if (CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), _supportTypeSrc)) {
            if (homeList != null && ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                // Only option index 0 is handled. It downloads the row's record without forcing,
                // so any other choice just closes the dialog.
                SupportActionHandler.getInstance().showOptionsDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                String supportId = getSupportId(homeList);
                                downloadRecordForOffline(supportId, null, null, false);
                                break;

                            default:
                                break;
                        }
                    }
                });
            } else {
                // Reached when the row is null or no internet connection is available, since the
                // options dialog needs both.
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), getString(R.string.Msg_NoInternetConn), getString(R.string.MSG_OK));
            }
        }
    }

    /**
     * A null id starts nothing. The listener hides the icon and shows the progress bar when the
     * download starts. When it completes, it restores the icon, coloured and labelled as done or
     * retry according to the status. The views are touched only when an icon was supplied, so the
     * dialog path changes only the adapter.
     */
    private void downloadRecordForOffline(String supportId, ProgressBar downloadProgress, TextView downloadIcon, boolean isForceDownload) {

        // Held in a final local so the anonymous listener can reach the activity as it was when
        // the download began.
        final AppCompatActivity activity = _activityInsatnce;
        if (supportId != null) {
            MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, supportId, _supportTypeSrc, new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                    if (downloadIcon != null) {
                        downloadIcon.setVisibility(View.INVISIBLE);
                        downloadProgress.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDownloadProgress(Integer progress) {

                }

                @Override
                public boolean onDownloadCompleted(boolean status, Object data) {

                    if (downloadIcon != null) {
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.INVISIBLE);
                        if (status) {
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
                        } else {
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
                        }
                    }
                    // Rows are refreshed after every completion, successful or not and with or
                    // without views, and the status is returned unchanged.
                    updateAdapter();
                    return status;
                }
            }, isForceDownload);
        }
    }

    /**
     * With SUPPORT_WITH_META, required meta for the source is processed first. The new-request
     * fragment opens in the main container only when that processing reports success; otherwise
     * the offline-meta dialog is shown. Without the feature, navigation happens straight away.
     */
    @Override
    protected void launchNew() {
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
            DownloadListener metaDownloadListener = new DownloadListener() {
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadProgress(Integer progress) {

                }

                @Override
                public boolean onDownloadCompleted(boolean status, Object data) {
                    if (status) {
                        NavigationHandler.getInstance().navigateToFragment(_mainContainerId, getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), new SupportNewFragment());
                    } else {
                        showOfflineMetaNotAvailableDialog();
                    }
                    return false;
                }
            };
            SupportSpecsMeta.getInstance().processRequiredMeta(metaDownloadListener, _supportTypeSrc);
        } else {
            NavigationHandler.getInstance().navigateToFragment(_mainContainerId, getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), new SupportNewFragment());
        }

    }

    @Override
    public void getDetails(HomeList homeList) {
        // These four values are filled from the row's attributes; any attribute that is absent
        // leaves its value null, and that null goes into the bundle as is.
        String entityStatus = null, id = null, entityCode = null, entitySubject = null;
        Attributes[] atributesArr = homeList.getAttributes();
        homeListMap.clear();

        for (int num = 0; num < atributesArr.length; num++) {
            String name = atributesArr[num].getName();
            String value = atributesArr[num].getValue();
            // Every attribute is also stored in the field map, which is cleared for each
            // selection, and the map is later handed to the data controller.
            homeListMap.put(name, value);
            // Names are matched exactly and case-sensitively here. Both the status name and the
            // status code write entityStatus, so whichever comes later in the array wins. For
            // example, a status name of "Open" followed by a status code of "OP" leaves "OP".
            switch (name) {
                case "master_Id":
                    id = value;
                    break;
                case "master_EntityStatusName":
                    entityStatus = value;
                    break;
                case "master_EntityStatus":
                    entityStatus = value;
                    break;
                case "master_EntityCode":
                    entityCode = value;
                    break;
                case "service_ComplaintDesc":
                    entitySubject = value;
                    break;
                default:
                    break;
            }
        }

        // This bundle reaches SupportViewActivity only through the classic success path; the meta
        // path does not use it.
        final Bundle mBundle = new Bundle();
        mBundle.putString("supportNumber", id);
        mBundle.putString("recordStatus", entityStatus);
        mBundle.putInt("tabIndex", 1);
        mBundle.putString("master_EntityCode", entityCode);
        // The server-side message list is reset before any request for this row, so messages from
        // a previously opened record are not carried over.
        SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<AppMessage>());

        boolean isOpenedInEditMode = false;
        // The remove-view-mode feature is consulted only when SUPPORT_WITH_META is off. In that
        // case the record opens in edit mode and the flag below suppresses the fetch.
        if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
            if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SUPPORT_REMOVE_VIEW_MODE")) {
                SupportConstants.IS_IN_EDIT_MODE = true;
                SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(id), "Edit");
                isOpenedInEditMode = true;
            }
        }

        // For the "edax" tenant the record opens straight in edit mode and no request is sent for
        // the selected id. For every other tenant the service entity is fetched, unless edit mode
        // was already opened above.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(id), "Edit");
        } else if (!isOpenedInEditMode) {


            doProcessForSelectedIdServiceEntity(id, mBundle);

        }
        // Runs after every branch. The searched text becomes the complaint description, or null
        // when the row has no such attribute.
        SmartpanelHandler.getInstance().supporttypes.setSearchedText(entitySubject);
    }

    @Override
    protected void launchGlobalSearch() {
        // With global search enabled for smart blocks, the shared search screen receives the smart
        // block both as a bundle extra and through its static field. A support type other than 0
        // or 1 sets neither, so the static field keeps any earlier value.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
            //Preparing Global search Display Activity[ GlobalSearchResultDisplayActivity ]
            Intent externalSRSearch = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);

            Bundle supportExternalSearch = new Bundle();
            if (_supportType == 0) {
                supportExternalSearch.putString("selectedSmartBlock", "SB_SUPPORT");
                GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SUPPORT";
            } else if (_supportType == 1) {
                supportExternalSearch.putString("selectedSmartBlock", "SB_PARTS_SUPPORT");
                GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_SUPPORT";
            }
            supportExternalSearch.putString("type_of_search", "global_search");
            externalSRSearch.putExtras(supportExternalSearch);
            startActivity(externalSRSearch);
        } else {
            //Preparing Global search Display Activity[ SupportGlobalSearchResultDisplayActivity ]
            Intent externalSRSearch = new Intent(_activityInsatnce,
                    SupportGlobalSearchResultDisplayActivity.class);

            // The support-specific search screen receives only the search type; no smart block is
            // passed.
            Bundle supportExternalSearch = new Bundle();
            supportExternalSearch.putString("type_of_search", "global_search");
            externalSRSearch.putExtras(supportExternalSearch);
            startActivity(externalSRSearch);
        }

    }

    /**
     * A null fragment is ignored. Swaps happen in _containerId, unlike launchNew, which uses the
     * main container.
     */
    private void moveToFrament(Fragment fragmentToSet) {
        if (fragmentToSet != null) {
            NavigationHandler.getInstance().navigateToFragment(_containerId, getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), fragmentToSet);
        }
    }

    /**
     * Returns the value of the first attribute whose name matches master_Id in any case, or null
     * when the row or its attributes are missing. This is looser than getDetails, whose switch
     * needs the exact case.
     */
    private String getSupportId(HomeList homeList) {
        if (homeList != null && homeList.getAttributes() != null) {
            for (Attributes attr : homeList.getAttributes()) {
                if (attr.getName().equalsIgnoreCase("master_Id")) {
                    return attr.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Posts the id on the shared thread pool, and the listener branches on SUPPORT_WITH_META. With
     * the feature, required meta is processed and the raw response is handed to
     * loadMetawithSupportTemplate, which makes its own status checks. Without it, the response
     * needs items and a meta status before its messages are stored and shown. A SUCCESS status, in
     * any case, then leads to the view screen and any other status leads to the failure dialog.
     */
    private void doProcessForSelectedIdServiceEntity(final String id, final Bundle bundle) {
        Bundle supRequestInfoBundle = new Bundle();
        supRequestInfoBundle.putString("id", id);
        // The localized label is preferred; when localization returns null, the plain string
        // resource is used.
        final String technicalErrMsg = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_TECHNICAL_ERR_OCCURED)) != null ? LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_TECHNICAL_ERR_OCCURED)) : _activityInsatnce.getString(R.string.SUPPORT_TECHNICAL_ERROR_OCCURED);

        final AsyncTaskListener supRequestServiceEntityListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressValue) {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {

                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
                    DownloadListener metaDownloadListener = new DownloadListener() {
                        @Override
                        public void onDownloadStarted() {

                        }

                        @Override
                        public void onDownloadProgress(Integer progress) {

                        }

                        @Override
                        public boolean onDownloadCompleted(boolean status, Object data) {
                            if (status) {
                                loadMetawithSupportTemplate(mizeResponse);
                            } else {
                                showOfflineMetaNotAvailableDialog();
                            }
                            return false;
                        }
                    };

                    SupportSpecsMeta.getInstance().processRequiredMeta(metaDownloadListener, _supportTypeSrc);
                } else {
                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus() != null) {
                        // Messages are stored and displayed before the status is inspected, so
                        // they appear for both successful and failed replies.
                        SupportActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                        SupportActionHandler.getInstance().displayServerSideValidations();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleRequestedIdSuccessData(mizeResponse, bundle);
                            SupportActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                        } else {
                            //showing Request Failed note
                            handleRequestedIdFailureData(mizeResponse);
                        }
                    } else {
                        // A null response, null items or a missing status all end in the generic
                        // technical-error dialog.
                        CommonUtilities.getInstance().showDialog(_activityInsatnce, null, _activityInsatnce.getString(R.string.SUPPORT_INFO), technicalErrMsg, _activityInsatnce.getString(R.string.SUPPORT_OK));
                    }
                }
            }
        };

        new SupportRequestedIdAsynchTaskPost(_activityInsatnce, supRequestInfoBundle, supRequestServiceEntityListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Only a reply whose meta status is SUCCESS (any case) and which has at least one item
     * continues. The first item is serialized, normalized below, then used to update the meta
     * template and loaded into MZDataController before SupportDyTemplateActivity starts. Any other
     * reply that has meta goes to handleFailureData. Exceptions anywhere are printed and
     * swallowed, so no screen opens.
     */
    private void loadMetawithSupportTemplate(MizeResponse mizResponse) {
        try {
            Intent intent = null;
            if (mizResponse != null && mizResponse.getMeta() != null && mizResponse.getMeta().getStatus() != null && mizResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizResponse.getItems() != null && mizResponse.getItems().size() > 0) {

                String jsonResponse = new Gson().toJson(mizResponse.getItems().get(0));

                SupportMetaUtils supportMetaUtils = new SupportMetaUtils();

                // Make sure the first service request carries a product with a non-null source
                if (jsonResponse != null) {
                    try {
                        ServiceEntity serviceEntityObj = new Gson().fromJson(jsonResponse, ServiceEntity.class);
                        List<ServiceEntityRequest> serviceEntityRequestsList = null;
                        // An absent or empty request list becomes an empty list. The get(0) that
                        // follows then throws, and the inner catch leaves jsonResponse as the
                        // unmodified serialization of the first item.
                        if (serviceEntityObj.getServiceRequests() != null && serviceEntityObj.getServiceRequests().size() > 0) {
                            serviceEntityRequestsList = serviceEntityObj.getServiceRequests();
                        } else {
                            serviceEntityRequestsList = new ArrayList<>();
                        }

                        List<ServiceEntityRequestProduct> serviceEntityRequestProductsList = null;
                        if (serviceEntityRequestsList.get(0) != null && serviceEntityRequestsList.get(0).getProduct() != null && serviceEntityRequestsList.get(0).getProduct().size() > 0 && serviceEntityRequestsList.get(0).getProduct().get(0) != null) {
                            serviceEntityRequestProductsList = serviceEntityRequestsList.get(0).getProduct();
                        } else {
                            serviceEntityRequestProductsList = new ArrayList<>();
                        }

                        // An existing first product keeps its source unless that source is null,
                        // in which case it becomes "". When there is no usable product, a new
                        // product with an empty source is appended to an empty list.
                        if (serviceEntityRequestProductsList != null && serviceEntityRequestProductsList.size() > 0 && serviceEntityRequestProductsList.get(0) != null) {
                            ServiceEntityRequestProduct serviceEntityRequestProductObj = serviceEntityRequestProductsList.get(0);
                            if (serviceEntityRequestProductObj.getProductSource() == null) {
                                serviceEntityRequestProductObj.setProductSource("");
                            }
                            serviceEntityRequestProductsList.set(0, serviceEntityRequestProductObj);
                        } else {
                            ServiceEntityRequestProduct serviceEntityRequestProduct = new ServiceEntityRequestProduct();
                            serviceEntityRequestProduct.setProductSource("");
                            serviceEntityRequestProductsList.add(serviceEntityRequestProduct);
                        }
                        serviceEntityRequestsList.get(0).setProduct(serviceEntityRequestProductsList);
                        serviceEntityObj.setServiceRequests(serviceEntityRequestsList);
                        // Re-serialized so the template update, the data controller and the status
                        // read all see the normalized JSON.
                        jsonResponse = new Gson().toJson(serviceEntityObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The template must be updated first, because the section groups stored two lines
                // later are read from the same SupportMetaUtils instance afterwards.
                supportMetaUtils.updateMetaTemplate(jsonResponse, SupportSpecsMeta.getInstance().supportMetaSummeryObj);
                MZDataController.getInstance().setDomObjJSonString(jsonResponse);
                // Hands over the attribute map from the row last opened through getDetails.
                MZDataController.getInstance().setHomeListMap(homeListMap);
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(supportMetaUtils.getUpdSGArr()));
                intent = new Intent(getActivity(), SupportDyTemplateActivity.class);
                intent.putExtra("BRANDING_JSON", new Gson().toJson(SupportSpecsMeta.getInstance().compStyle));
                intent.putExtra("IS_NEW", false);


                // The domain template is read from the bundled asset file each time a record is
                // opened.
                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "support_service_entity_domain.json"));

                // The entity status is parsed again from the normalized JSON rather than taken
                // from the row's attributes.
                String entityStatus = new Gson().fromJson(jsonResponse, ServiceEntity.class).getEntityStatus();
                intent.putExtra("STATUS_CODE", entityStatus);
                // The reply's app messages are passed to the template screen as a JSON error map.
                intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizResponse.getMeta().getAppMessages())));
                getActivity().startActivity(intent);
            } else if (mizResponse != null && mizResponse.getMeta() != null) {
                String jsonResponse = new Gson().toJson(mizResponse.getMeta());
                handleFailureData(jsonResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the first item into a ServiceEntity by way of a JSON array, stores it in
     * SupportProductDetails, and records it in recents as a view action. It then opens
     * SupportViewActivity with the bundle built in getDetails. A reply without items shows the
     * failure dialog. Exceptions are printed, and when one occurs no screen is opened.
     */
    private void handleRequestedIdSuccessData(MizeResponse mizeResponse, Bundle mBundle) {
        Intent intent = null;

        if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
            try {
                String jsonArr = new Gson().toJson(mizeResponse.getItems());
                JSONArray itemsjsonArr = new JSONArray(jsonArr);

                String supportRequestItemJsonString = itemsjsonArr.getJSONObject(0).toString();

                ServiceEntity serviceObj = new Gson().fromJson(supportRequestItemJsonString, ServiceEntity.class);

                SupportProductDetails.getInstance().setServiceEntity(serviceObj);
                // The recents entity name depends on the flags. The client feature flag uses
                // "SupportRequest" when my incidents are selected and "MyOrgSupportRequestWQ"
                // otherwise. Without that flag, support_wq_entity_name is read from the meta or
                // the classic specs properties.
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_AGCO_CLIENT")) {
                    if (SupportConstants.isMyIncidentsSlected) {
                        // The numeric id is turned into a string by concatenation with an empty
                        // string. The created and updated dates are stored along with the
                        // serialized entity.
                        new OfflineDataHelper().saveOrUpdateToRecents(_activityInsatnce,
                                "" + serviceObj.getId(),
                                "SupportRequest",
                                OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                                new Gson().toJson(serviceObj),
                                serviceObj.getCreatedDate(),
                                serviceObj.getUpdatedDate());
                    } else {
                        new OfflineDataHelper().saveOrUpdateToRecents(_activityInsatnce,
                                "" + serviceObj.getId(),
                                "MyOrgSupportRequestWQ",
                                OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                                new Gson().toJson(serviceObj),
                                serviceObj.getCreatedDate(),
                                serviceObj.getUpdatedDate());
                    }
                } else if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
                    new OfflineDataHelper().saveOrUpdateToRecents(_activityInsatnce,
                            "" + serviceObj.getId(),
                            SupportSpecsMeta.getInstance().support_entities_properties
                                    .getProperty("support_wq_entity_name"),
                            OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                            new Gson().toJson(serviceObj),
                            serviceObj.getCreatedDate(),
                            serviceObj.getUpdatedDate());
                } else {
                    new OfflineDataHelper().saveOrUpdateToRecents(_activityInsatnce,
                            "" + serviceObj.getId(),
                            SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                            OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                            new Gson().toJson(serviceObj),
                            serviceObj.getCreatedDate(),
                            serviceObj.getUpdatedDate());
                }

                intent = new Intent(_activityInsatnce, SupportViewActivity.class);
                intent.putExtra("supViewBundle", mBundle);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            handleRequestedIdFailureData(mizeResponse);
        }
    }

    /**
     * Shows the short description of the first app message when the reply's meta has any messages.
     * Otherwise, including for a null reply, it shows the localized no-results text, falling back
     * to the string resource.
     */
    private void handleRequestedIdFailureData(MizeResponse mizeResponse) {
        Gson gson = new Gson();

        String dialogMsg;
        String noResFoundMsg = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_NO_RESULTS_FOUND)) != null ? LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_NO_RESULTS_FOUND)) : _activityInsatnce.getString(R.string.SUPPORT_NO_RESULTS_FOUND);
        if (mizeResponse != null) {
            String jsonStr = gson.toJson(mizeResponse.getMeta());
            // Round-tripping the meta through Gson gives a Meta instance whose message list can be
            // read here.
            Meta metaData = new Gson().fromJson(jsonStr, Meta.class);
            if (metaData != null && metaData.getAppMessages() != null && metaData.getAppMessages().size() > 0) {
                dialogMsg = metaData.getAppMessages().get(0).getShortDesc();
                //display validate msgs
                CommonUtilities.getInstance().showDialog(_activityInsatnce, null, _activityInsatnce.getString(R.string.SUPPORT_INFO), dialogMsg, _activityInsatnce.getString(R.string.SUPPORT_OK));
            } else {
                CommonUtilities.getInstance().showDialog(_activityInsatnce, null, _activityInsatnce.getString(R.string.SUPPORT_INFO), noResFoundMsg, _activityInsatnce.getString(R.string.SUPPORT_OK));
            }
        } else {
            CommonUtilities.getInstance().showDialog(_activityInsatnce, null, _activityInsatnce.getString(R.string.SUPPORT_INFO), noResFoundMsg, _activityInsatnce.getString(R.string.SUPPORT_OK));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // After the base menu is built, the global filter icon is hidden and the base flag records
        // that menu creation has already run.
        super.onCreateOptionsMenu(menu, inflater);
        globalFilterIcon.setVisibility(View.GONE);
        oncretealreadyCalled = true;
    }

    /** The inbox columns and the request's id, which opening a row reads. */
    @Override
    public JSONArray getAttributes() {
        return withColumns(super.getAttributes(), "master_Id");
    }

    /**
     * Refreshes _supportType from the active specs singleton, then reads the cached client meta
     * inbox for the current tenant. It returns the entity key of the first entry whose code
     * matches the support type, ignoring case, or null when nothing is cached, there are no items
     * or no code matches. For example, with type 0 and entries [INBOX-PARTS_SPRT, INBOX-PRD_SPRT],
     * the second entry's key is returned.
     */
    public String getEntityNameFromClienmeta() {
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            _supportType = SupportSpecsMeta.getInstance().supportType;
        } else {
            _supportType = SupportSpecs.getInstance().supportType;
        }

        // Only the first cached data object is inspected; any further objects are ignored.
        ArrayList<DataObject> inboxList = (ArrayList) SyncHandler.getInstance().getClientMetaInboxData(_activityInsatnce, Long.toString(CommonUtilities.getInstance().getTenantId(_activityInsatnce)));
        String metaEntityName = null;
        if (inboxList != null && inboxList.size() > 0 && inboxList.get(0) != null) {
            // The stored data string is parsed as a full response, and its items are re-serialized
            // so Gson can bind them to the ClientMeta array.
            MizeResponse inboxData = new Gson().fromJson(inboxList.get(0).getData(), MizeResponse.class);
            if (inboxData != null && inboxData.getItems() != null && inboxData.getItems().size() > 0) {
                String jsonText = new Gson().toJson(inboxData.getItems());
                ClientMeta[] clientMeta = new Gson().fromJson(jsonText, ClientMeta[].class);
                LinkedList<ClientMeta> inboxWQList = new LinkedList<>(Arrays.asList(clientMeta));

                if (inboxWQList.size() > 0) {
                    for (ClientMeta eachCode : inboxWQList) {
                        if (_supportType == 1) {
                            if (eachCode != null && eachCode.getCode() != null && eachCode.getCode().equalsIgnoreCase("INBOX-PARTS_SPRT")) {
                                metaEntityName = eachCode.getEntityKey();
                                break;
                            }
                        } else {
                            if (eachCode != null && eachCode.getCode() != null && eachCode.getCode().equalsIgnoreCase("INBOX-PRD_SPRT")) {
                                metaEntityName = eachCode.getEntityKey();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return metaEntityName;
    }

    /**
     * Joins the short description of every app message, each followed by a newline, so "A" and "B"
     * become "A\nB\n". The dialog appears only when at least one message exists. Only JSON syntax
     * errors are caught here; any other exception propagates to the catch in
     * loadMetawithSupportTemplate.
     */
    private void handleFailureData(String jsonResponse) {
        try {
            Meta metaObj = new Gson().fromJson(jsonResponse, Meta.class);

            String dialogMsgStr = "";
            for (int i = 0; i < metaObj.getAppMessages().size(); i++) {
                String shortDesc = metaObj.getAppMessages().get(i).getShortDesc();
                dialogMsgStr = dialogMsgStr + shortDesc + "\n";
            }
            if (metaObj != null && metaObj.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), dialogMsgStr, getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}

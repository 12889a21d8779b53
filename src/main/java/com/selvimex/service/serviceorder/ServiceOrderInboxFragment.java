/*
 * Drives the service-order inbox screen: it routes opening arguments to either loading one order
 * or starting a new draft, and it turns inbox rows into order ids for detail loading, offline
 * download and search. Detail loads run ServiceOrderDetailsAsyncPost and come back through
 * ServiceOrderDetailsTaskListener, which opens ServiceOrder_template_so. New drafts are built from
 * the bundled service_order_new.json template and stamped with session data; the route depends on
 * the user type from getGroupName, connectivity and whether the service-order block is enabled
 * offline. Every form launch hands the order JSON through MZDataController.setServiceOrderDomain
 * and passes meta, branding and template JSON as intent extras.
 */
package com.selvimex.service.serviceorder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.service.ServiceActionHandler;
import com.selvimex.service.serviceorder.activity.ServiceOrderGlobalSearchActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.service.serviceorder.asynctask.ServiceOrderDetailsAsyncPost;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ServiceOrderInboxFragment extends MZInboxFragment {
    /**
     * When true, the host activity is finished after a new-order form is started from
     * launchNewForDealer or launchNewForAdmin. The finish sits in a finally block, so it runs even
     * if startActivity throws.
     */
    private boolean isFromOtherSB;
    /**
     * Set once in onViewCreated from getGroupName to one of customer, dealer, technician or
     * company, and read later by launchNew and the technician schedule step. It must be set before
     * launchNew runs, which is why onViewCreated fills it before its routing checks.
     */
    String userTypeCode;
    /**
     * Copied into the detail intent as IS_FROM_CALENDER when a loaded order is opened.
     */
    boolean isFromCalender=false;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userTypeCode must be known before launchNew can run further down.
        userTypeCode = getGroupName();
        if (getArguments().containsKey("IS_FROM_CALENDER")) {
            isFromCalender = getArguments().getBoolean("IS_FROM_CALENDER", false);
        }
        if (getArguments().containsKey("isFromOtherSB")) {
            isFromOtherSB = getArguments().getBoolean("isFromOtherSB", false);
        }
        if (getArguments().getString("SELECTED_ENTITY_ID") != null && getArguments().containsKey("IS_FROM_CALENDER")) {
            getDetails(getArguments().getString("SELECTED_ENTITY_ID"), getArguments().getBoolean("IS_FROM_CALENDER", false));
        } else if(getArguments().getString("SELECTED_ENTITY_ID") != null && !getArguments().containsKey("IS_FROM_CALENDER")){
            getDetails(getArguments().getString("SELECTED_ENTITY_ID"));
        } else if ((getArguments() != null && getArguments().containsKey("SELECTED_SB_OPT")
                && getArguments().getString("SELECTED_SB_OPT") != null
                && getArguments().getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW")
                || getArguments().containsKey("OVERVIEW_NEW"))) {
            launchNew();
        }
        // For the client code checked here, the inherited inbox is marked for update and its page
        // index is reset to 1.
        if (Utils.getInstance().isAClient("bluestar")) {
            isInboxUpdateRequired = true;
            mPdiPageIndex = 1;
        }
    }


    @Override
    protected void showEntityOptions(final HomeList homeList, int position) {
        String sbCode = "SB_SERVICE_ORDER";
        boolean isEnabledOffline = CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), sbCode);
        if (isEnabledOffline) {
            boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(getActivity());
            if (homeList != null && isInternetAvailable) {
                ServiceActionHandler.getInstance().showOptionsDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first option, index 0, starts a download. It passes no progress
                        // views, so the download callbacks leave the row icons alone.
                        if(which==0){
                            String mentityId = getServiceOrderId(homeList);
                            downloadRecordForOffline(mentityId,null,null,false);
                        }
                    }
                });
            } else {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), getString(R.string.Msg_NoInternetConn), getString(R.string.MSG_OK));
            }
        }
    }

    @Override
    public void launchNew() {
        if (userTypeCode != null) {
            boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(getActivity());
            if (userTypeCode.equalsIgnoreCase("dealer") || userTypeCode.equalsIgnoreCase("technician")) {
                if (isInternetAvailable) {
                    launchNewForDealer();
                }else{
                    String sbCode = "SB_SERVICE_ORDER";
                    boolean isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), sbCode);
                    if (isOfflineEnabled) {
                        launchNewForDealerOffline();
                    }else{
                        showNoInternetDialog();
                    }
                }
            } else if (userTypeCode.equalsIgnoreCase("company") && isInternetAvailable) {
                launchNewForAdmin();
            }else if (!isInternetAvailable && !CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "SB_SERVICE_ORDER")) {
                showNoInternetDialog();
            }else{
                launchNewForDealerOffline();
            }
        }
    }

    /**
     * Launch new ServieOrder form , On clicking of new icon when creating new service order.
     */
    private void launchNewForDealerOffline(){
        // Builds the draft locally with no server call, so it also works offline. It uses the
        // bundled template, sets type ServiceOrder, status Draft, category Payment, today's date
        // in the locale format and the tenant currency.
        String jsonOfTemplate = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");
        ServiceEntity serviceEntity = new Gson().fromJson(jsonOfTemplate, ServiceEntity.class);
        serviceEntity.setEntityType("ServiceOrder");
        serviceEntity.setEntityStatus("Draft");
        String currentDate = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
        serviceEntity.setCreatedDate(currentDate);
        serviceEntity.setEntityCategory("Payment");
        serviceEntity.setCurrencyCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCurrencyCode());
        // Provider and requester keep whatever the template holds, but their code and type code
        // are replaced by the session user's business entity. If the template has no provider or
        // requester, they stay null.
        ServiceEntityProvider provider = serviceEntity.getProvider();
        if(provider != null){
            provider.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
            provider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        }
        serviceEntity.setProvider(provider);
        ServiceEntityRequester requester = serviceEntity.getRequester();
        if(requester != null){
            requester.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
            requester.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        }
        serviceEntity.setRequester(requester);
        String templateJson = new Gson().toJson(serviceEntity).toString();
        Intent i = new Intent(getActivity(), ServiceOrder_template_so.class);
        // The order JSON goes through MZDataController and not through the intent; only meta,
        // branding and template strings travel as extras.
        MZDataController.getInstance().setServiceOrderDomain(templateJson);
        OfflineDataHelper dataHelper = new OfflineDataHelper();
        // The stored meta is looked up under the block's meta storage name plus _META_JSON. It is
        // read before the in-memory check, but it is only used when ServiceOrderSpecs holds no
        // meta summary.
        String metaPref = dataHelper.getEntityFromDB(getActivity(), Utils.getInstance()
                .getMetaStorageName(getActivity(), ServiceOrderSpecs.SB_NAME) + "_META_JSON");
        if (ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj != null) {
            i.putExtra("META_JSON",
                    new Gson().toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
        } else {
            if (metaPref != null && !metaPref.isEmpty()) {
                i.putExtra("META_JSON", metaPref);
            } else {
                // With no meta in memory and none stored, the form cannot be built, so a dialog is
                // shown and no activity starts.
                showOfflineMetaNotAvailableDialog();
                return;
            }
        }
        i.putExtra("BRANDING_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().compStyle));
        i.putExtra("TEMPLATE_JSON_OBJ",
                CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json"));
        i.putExtra("IS_NEW", true);
        i.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
        getActivity().startActivity(i);

    }


    @Override
    public void getDetails(HomeList homeList) {
        String entityId = getServiceOrderId(homeList);
        if (entityId != null) {
            new ServiceOrderDetailsAsyncPost((AppCompatActivity) getActivity(), entityId, new Bundle(), ServiceOrderDetailsTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Downloads one service-order record for offline use through MasterDataDownloadHandler. The
     * row views are null when the call comes from the options dialog, and are given when it comes
     * from onDownloadClicked. Nothing happens for a null id. Resources are taken from
     * ServiceOrderSpecs.activityInstance, not from getActivity, inside the callbacks.
     */
    private void downloadRecordForOffline(final String id , final ProgressBar downloadProgrss , final TextView downloadIcon, boolean isFromOptionMenus) {
         final AppCompatActivity activity=ServiceOrderSpecs.getInstance().activityInstance;
        if(id != null) {
            MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, id, "SB_SERVICE_ORDER", new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                    // The progress bar is only touched when the icon is given; both arrive
                    // together from onDownloadClicked.
                    if (downloadIcon != null) {
                        downloadIcon.setVisibility(View.INVISIBLE);
                        downloadProgrss.setVisibility(View.VISIBLE);
                    }
                    System.out.println("JONAS support record download started id :" + id);
                }

                @Override
                public void onDownloadProgress(Integer value) {

                }

                @Override
                public boolean onDownloadCompleted(boolean success, Object objectTobeSynced) {
                    // Once the download finishes, the icon reappears and the progress bar hides.
                    // The icon shows a done mark in the complete colour on success, or a retry
                    // mark in the failed colour on failure.
                    if (downloadIcon != null) {
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadProgrss.setVisibility(View.INVISIBLE);
                        // Download completed state
                        if (success) {
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
                        } else {
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
                        }
                    }
                    // The adapter is refreshed whether or not the download succeeded, so the row
                    // reflects the new offline state. The success flag is handed back to the
                    // download handler.
                    updateAdapter();
                    return success;
                }
            }, isFromOptionMenus);
        }

    }

    /**
     * Shared by all getDetails overloads. It opens the detail form only when meta status is
     * SUCCESS and items exist, and it uses the first item as the order. A non-success status shows
     * the server messages through handleFailureData. Any exception is printed, and the dialog is
     * dismissed at the end either way.
     */
    ProgressAsyncTaskListener ServiceOrderDetailsTaskListener = new ProgressAsyncTaskListener() {

        @Override
        public void OnTaskCompleted(MizeResponse result, ProgressDialog progressDialog) {
            Log.e("DONE", String.valueOf(result));
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            try {
                if (result != null && result.getMeta() != null) {
                    Gson gson = new Gson();
                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (result.getItems() != null) {
                            String poDetailsJson = gson.toJson(result.getItems().get(0));
                            Intent intent = new Intent(getActivity(), ServiceOrder_template_so.class);
                            MZDataController.getInstance().setServiceOrderDomain(poDetailsJson);
                            intent.putExtra("META_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
                            intent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().compStyle));
                            intent.putExtra("IS_NEW", false);
                            intent.putExtra("IS_FROM_CALENDER", isFromCalender);
                            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json"));
                            // The order JSON is parsed back into a ServiceEntity only to read its
                            // status for STATUS_CODE.
                            ServiceEntity responseDomain = new Gson().fromJson(poDetailsJson, ServiceEntity.class);
                            // The server's app messages are turned into an error map by the
                            // inherited createErrorMsgMap and passed as ERR_MAP, so the form can
                            // show them.
                            String errorMsgMapJson = new Gson().toJson(createErrorMsgMap(result.getMeta().getAppMessages()));
                            intent.putExtra("ERR_MAP", errorMsgMapJson);
                            intent.putExtra("STATUS_CODE", responseDomain.getEntityStatus());
                            getActivity().startActivity(intent);
                        }

                    } else {
                        handleFailureData(gson.toJson(result.getMeta()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void OnTaskInProgress(int i) {

        }

        @Override
        public void OnTaskStarted() {

        }
    };


    /**
     * Same as loading from a row, but with an id that is already known, such as SELECTED_ENTITY_ID
     * from the arguments.
     */
    public void getDetails(String entityId) {
        if (entityId != null) {
            new ServiceOrderDetailsAsyncPost((AppCompatActivity) getActivity(), entityId, new Bundle(), ServiceOrderDetailsTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Called from onViewCreated when the arguments carry IS_FROM_CALENDER. The calendar flag
     * reaches the form through the isFromCalender field, which the listener copies into the
     * intent; the bundle sent with the request is empty.
     */
    public void getDetails(String entityId, boolean isFromCalender) {
        if (entityId != null) {
            Bundle bundle = new Bundle();
            new ServiceOrderDetailsAsyncPost((AppCompatActivity) getActivity(), entityId, bundle, ServiceOrderDetailsTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    protected void launchGlobalSearch() {

        // With the ENABLE_GLOBAL_SEARCH_IN_SB feature, the shared global search opens scoped to
        // SB_SERVICE_ORDER. The static smartBlockToSearch is set as well as the bundle extra.
        // Without the feature, the service-order search activity opens and receives the current
        // inbox card as INBOX_JSON.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
            Intent globalSearchIntent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle globalSearchBundle = new Bundle();
            globalSearchBundle.putString("selectedSmartBlock", "SB_SERVICE_ORDER");
            globalSearchBundle.putString("type_of_search", "global_search");
            globalSearchIntent.putExtras(globalSearchBundle);
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SERVICE_ORDER";
            startActivity(globalSearchIntent);
        } else {
            Intent globalSearchActivityIntent = new Intent(getActivity(), ServiceOrderGlobalSearchActivity.class);
            Bundle globalSearchActivityBundle = new Bundle();
            globalSearchActivityBundle.putString("type_of_search", "global_search");
            globalSearchActivityBundle.putString("entityName", "ServiceOrder");
            globalSearchActivityBundle.putString("sb_name", getActivity().getString(R.string.sb_name));
            globalSearchActivityBundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
            globalSearchActivityIntent.putExtras(globalSearchActivityBundle);
            startActivity(globalSearchActivityIntent);
        }

    }

    /**
     * Returns the value of the first attribute named master_Id, matched in any case. It returns an
     * empty string, not null, when the row or its attributes are null or no such attribute exists.
     * getAttributes requests this column so that rows carry it.
     */
    private String getServiceOrderId(HomeList item) {
        if (item != null && item.getAttributes() != null) {
            for (Attributes attr : item.getAttributes()) {
                if (attr.getName().equalsIgnoreCase("master_Id")) {
                    return attr.getValue();
                }
            }
        }
        return "";
    }

    /** The inbox columns and the order's id, which opening a row reads. */
    @Override
    public org.json.JSONArray getAttributes() {
        return withColumns(super.getAttributes(), "master_Id");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shared calendar flag each time the inbox becomes visible again.
        CommonUtilities.getInstance().isFromCalendar=false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the inherited global filter icon on this inbox and records that the menu has been
        // created.
        globalFilterIcon.setVisibility(View.GONE);
        oncretealreadyCalled=true;
    }

    private void handleFailureData(String responseData) {
        // Joins each message's short description with a trailing newline; for example, messages A
        // and B give "A\nB\n". The dialog is shown only when there is at least one message. A
        // malformed meta JSON is printed and otherwise ignored.
        try {
            Meta result = new Gson().fromJson(responseData, Meta.class);
            String msg = "";
            for (int i = 0; i < result.getAppMessages().size(); i++) {
                msg = msg + result.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (result != null && result.getAppMessages().size()>0) {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO),
                        msg, getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the session user's business entity first, then builds the draft in the callback, so
     * the new order is filled with that entity's name, id, preferred address and, for one tenant,
     * its special instructions. The request sends the session CODE and TYPE_CODE. For the edax
     * tenant code, the request also sends a URL of /businessentity/basicDetails.
     */
    private void launchNewForDealer() {

        AsyncTaskListener businessEntityTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse result) {
                try {
                    if (result != null && result.getMeta() != null) {
                        Gson gson = new Gson();
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (result.getItems() != null) {
                                // Only the first returned business entity is used; it is re-parsed
                                // from JSON into a BusinessEntity.
                                String beDetailsJson = gson.toJson(result.getItems().get(0));
                                BusinessEntity responseDomain = new Gson().fromJson(beDetailsJson, BusinessEntity.class);
                                EntityAddress entityAddress=getPreferredAddr(responseDomain);
                                String jsonOfTemplate = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");
                                ServiceEntity serviceEntity = new Gson().fromJson(jsonOfTemplate, ServiceEntity.class);
                                serviceEntity.setEntityType("ServiceOrder");
                                serviceEntity.setEntityStatus("Draft");
                                String currentDate = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                                serviceEntity.setCreatedDate(currentDate);
                                serviceEntity.setEntityCategory("Payment");
                                serviceEntity.setCurrencyCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCurrencyCode());
                                ServiceEntityProvider provider = serviceEntity.getProvider();
                                // The provider gets the preferred address when there is one, the
                                // session codes, and the fetched entity's name. The id is copied
                                // only when it is non-blank after trimming, so a blank id leaves
                                // the template value in place.
                                if(provider != null){
                                    if (entityAddress != null) {
                                        provider.setAddress(entityAddress);
                                    }
                                    provider.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
                                    provider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
                                    provider.setName(responseDomain.getName());
                                    if(responseDomain.getId() != null && !responseDomain.getId().toString().trim().isEmpty()) {
                                        provider.setId(responseDomain.getId());

                                    }
                                }
                                ServiceEntityRequester requester = serviceEntity.getRequester();
                                if(requester != null){
                                    // For the csmd tenant code, the requester only has its type
                                    // code set to customer and keeps the rest of the template.
                                    // Every other tenant fills the requester the same way as the
                                    // provider.
                                    if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                                        requester.setTypeCode("customer");
                                    }else{
                                        if(entityAddress != null){
                                            requester.setAddress(entityAddress);

                                        }
                                        requester.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
                                        requester.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
                                        requester.setName(responseDomain.getName());
                                        if (responseDomain.getId() != null && !responseDomain.getId().toString().trim().isEmpty()) {
                                            requester.setId(responseDomain.getId());
                                        }
                                    }

                                }

                                serviceEntity.setRequester(requester);
                                if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")){
                                    // For this tenant code, the order's reasons are replaced with
                                    // a one-item list holding the entity's Special-Instructions
                                    // reason. When no such reason exists, the template's reasons
                                    // are left unchanged.
                                    Reason reason=getReasons(responseDomain);
                                    List<Reason>reasonList=new ArrayList<>();
                                    if(reason!=null){
                                        reasonList.add(reason);
                                        serviceEntity.setReasons(reasonList);
                                    }

                                }

                                // Technicians get a two-hour schedule starting now
                                if (Utils.getInstance().isAClient("mize") && userTypeCode.equalsIgnoreCase("technician")){
                                    EntitySchedule entitySchedule = new EntitySchedule();
                                    List<EntityScheduleEvent> entityScheduleEvents = new ArrayList<>();
                                    EntityScheduleEvent entityScheduleEvent = new EntityScheduleEvent();
                                    Calendar calendar = Calendar.getInstance();
                                    // Start and end use MM-dd-yyyy HH:mm:ss in the session time
                                    // zone when one is set, and in the device default otherwise.
                                    SimpleDateFormat sdf =new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                                    if(CommonUtilities.getInstance().getUserSessionInfo(getActivity())!=null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTimezone()!=null && !CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTimezone().isEmpty()){
                                        sdf.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTimezone()));
                                    }
                                    entityScheduleEvent.setScheduledStartDate(sdf.format(calendar.getTime()));
                                    // Adds two hours by setting the hour field past its range and
                                    // relying on Calendar's default lenient rollover. For example,
                                    // 10:15:00 gives 12:15:00, and 23:30:00 rolls to 01:30:00 the
                                    // next day.
                                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY)+2, calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                                    entityScheduleEvent.setScheduledEndDate(sdf.format(calendar.getTime()));
                                    entityScheduleEvents.add(entityScheduleEvent);

                                    entitySchedule.setType("Schedule");
                                    entitySchedule.setStatus("Scheduled");
                                    entitySchedule.setEntityType("ServiceOrder");
                                    entitySchedule.setEntityStatus("Allocated");
                                    entitySchedule.setHours("2");
                                    entitySchedule.setMinutes("0");
                                    // The session user id is parsed as a long for both the user
                                    // and the resource, making the technician the assigned
                                    // resource. A non-numeric id throws, and the surrounding catch
                                    // ends the flow without opening the form.
                                    entitySchedule.setUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getId()));
                                    entitySchedule.setResourceUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getId()));
                                    entitySchedule.setBusinessEntityCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
                                    entitySchedule.setBusinessEntityTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
                                    entitySchedule.setScheduleEvents(entityScheduleEvents);
                                    // The schedule is appended to any schedules in the template; a
                                    // new list is created when there are none.
                                    if (serviceEntity.getSchedules() != null) {
                                        serviceEntity.getSchedules().add(entitySchedule);
                                    } else {
                                        serviceEntity.setSchedules(new ArrayList<EntitySchedule>());
                                        serviceEntity.getSchedules().add(entitySchedule);
                                    }
                                }

                                String templateJson = new Gson().toJson(serviceEntity).toString();
                                try {
                                    Intent i = new Intent(getActivity(), ServiceOrder_template_so.class);
                                    MZDataController.getInstance().setServiceOrderDomain(templateJson);
                                    i.putExtra("META_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
                                    i.putExtra("BRANDING_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().compStyle));
                                    i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json"));
                                    i.putExtra("IS_NEW", true);
                                    i.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                    getActivity().startActivity(i);

                                }  finally {
                                    if (isFromOtherSB) {
                                        getActivity().finish();
                                    }
                                }

                            }

                        }

                    }
                }catch (Exception e){

                }

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskStarted() {

            }
        };

        Bundle bundle=new Bundle();
        bundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
        bundle.putString("TYPE_CODE",CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")){
            bundle.putString("URL", "/businessentity/basicDetails");
        }
        new GetBusinessEntityAsyncPost((AppCompatActivity)getActivity(),bundle, businessEntityTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the first address whose isPreferred is Y in any case, and otherwise the first
     * address. For example, flags [N, Y] give the second address, while [N, N] give the first. It
     * returns null for a null entity or an empty or null address list.
     */
    private EntityAddress getPreferredAddr(BusinessEntity businessEntityDomain) {
        if (businessEntityDomain != null) {
            if (businessEntityDomain.getAddresses() != null) {
                if (businessEntityDomain.getAddresses().size() > 0) {
                    for (BusinessEntityAddress address : businessEntityDomain.getAddresses()) {
                        if ("Y".equalsIgnoreCase(address.getIsPreferred())) {
                            return address.getEntityAddress();
                        }
                    }
                    return businessEntityDomain.getAddresses().get(0).getEntityAddress();
                }
            }
        }
        return null;
    }
    /**
     * Returns the first reason whose type equals Special-Instructions in any case, or null when
     * the entity has no such reason.
     */
    private Reason getReasons(BusinessEntity businessEntityDomain) {
        if (businessEntityDomain != null) {
            if (businessEntityDomain.getReasons() != null) {
                if (businessEntityDomain.getReasons().size() > 0) {
                    for (Reason _reason : businessEntityDomain.getReasons()) {
                        if (_reason.getReasonType().equalsIgnoreCase("Special-Instructions")) {
                            return _reason;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onDownloadClicked(final String id, final ProgressBar downloadProgrss, final TextView downloadIcon) {
        super.onDownloadClicked(id,downloadProgrss,downloadIcon);
        downloadRecordForOffline(id,downloadProgrss,downloadIcon,true);
    }
    /**
     * Builds a company-user draft with only type, status, date, category and currency set; the
     * provider and requester stay as in the template. Unlike the offline path, it uses only the
     * in-memory meta summary and has no stored-meta fallback.
     */
    private void launchNewForAdmin() {
        String jsonOfTemplate = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_new.json");
        ServiceEntity serviceEntity = new Gson().fromJson(jsonOfTemplate, ServiceEntity.class);
        serviceEntity.setEntityType("ServiceOrder");
        serviceEntity.setEntityStatus("Draft");
        String currentDate = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
        serviceEntity.setCreatedDate(currentDate);
        serviceEntity.setEntityCategory("Payment");
        serviceEntity.setCurrencyCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCurrencyCode());
        String templateJson = new Gson().toJson(serviceEntity).toString();
        try {
            Intent i = new Intent(getActivity(), ServiceOrder_template_so.class);
            MZDataController.getInstance().setServiceOrderDomain(templateJson);
            i.putExtra("META_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
            i.putExtra("BRANDING_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().compStyle));
            i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "service_order_domain.json"));
            i.putExtra("IS_NEW", true);
            i.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
            getActivity().startActivity(i);

        } finally {
            if(isFromOtherSB){
                getActivity().finish();
            }
        }
    }

    private String getGroupName() {
        // Later role checks override earlier ones, so the order of precedence is company, then
        // technician, then dealer, then customer. For example, a user with ServiceOrder_User_Save
        // and ServiceCalendarUser_Retrieve becomes technician. A user with none of these roles
        // stays customer.
        String userTypeCode = "customer";
        if (CommonUtilities.getInstance().isRoleAvailable("ServiceOrder_Customer_Save", getActivity())) {
            userTypeCode = "customer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable("ServiceOrder_User_Save", getActivity())) {
            userTypeCode = "dealer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable("ServiceCalendarUser_Retrieve", getActivity())) {
            userTypeCode = "technician";
        }
        if (CommonUtilities.getInstance().isRoleAvailable("ServiceOrder_Save", getActivity())) {
            userTypeCode = "company";
        }

        return userTypeCode;
    }

}

/*
 * Drives the warranty-claim inbox. It opens a tapped claim's details, starts new draft claims,
 * downloads a record for offline use and launches search. Opening a row reads the row's master_Id
 * attribute and posts a details request. On a SUCCESS reply it starts
 * WarrantyClaims_template_activity in mode 4 with the first returned item. A new claim is built
 * from a bundled JSON asset and stamped with the session's business entity as both requester and
 * provider. It is then either enriched by a customer or product lookup, or sent straight to the
 * same activity in mode 3. The lookup listeners call startNewWarranty from a finally block.
 */
package com.selvimex.warrantyclaims.fragment;

import android.content.Intent;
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
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity;
import com.selvimex.warrantyclaims.activity.WarrantyclaimsGlobalSearchResultsActivity;
import com.selvimex.warrantyclaims.asynctask.WarrantyDetailsAsyncPost;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WarrantyClaimsInboxFragment extends MZInboxFragment {
    /**
     * Read from the isFromOtherSB argument when the view is created with a new-claim request. When
     * true, startNewWarranty finishes the host activity after launching the editor.
     */
    private boolean isFromOtherSB;

    /**
     * Empty override, so this inbox adds no entity options for a row.
     */
    @Override
    protected void showEntityOptions(final HomeList item, final int position) {

    }

    @Override
    public void onDownloadClicked(String id, final ProgressBar downloadProgrss, final TextView downloadIcon) {
        // Base handling runs first, then the warranty-specific offline download of the same record
        // starts.
        super.onDownloadClicked(id, downloadProgrss, downloadIcon);
        downloadRecordForOffline(id, downloadProgrss, downloadIcon, true);
    }

    /**
     * Asks the shared download handler to fetch record id under the SB_WARRANTY block. The row's
     * icon is swapped for its progress bar while the download runs. A null id sends no request and
     * leaves the row untouched.
     */
    private void downloadRecordForOffline(final String id, final ProgressBar downloadProgrss, final TextView downloadIcon, boolean debugLoggerEnable) {
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        if (id != null ) {
            MasterDataDownloadHandler.getInstance()
                .downloadSBRecord(activity, id, "SB_WARRANTY",
                        new DownloadListener() {
                            @Override
                            public void onDownloadStarted() {
                                // INVISIBLE rather than GONE keeps the icon's layout space, so the
                                // row does not shift while the bar is shown.
                                downloadIcon.setVisibility(View.INVISIBLE);
                                downloadProgrss.setVisibility(View.VISIBLE);
                                System.out.println("KAROL warraty record download started id :" + id);
                            }

                            // Progress ticks are ignored; the bar made visible at start is the
                            // only indicator.
                            @Override
                            public void onDownloadProgress(Integer progress) {

                            }

                            @Override
                            public boolean onDownloadCompleted(boolean result, Object responseObj) {
                                // The icon is restored and the bar hidden whatever the result. The
                                // adapter is then refreshed so the row can show its new offline
                                // state. The handler's result is returned unchanged.
                                downloadIcon.setVisibility(View.VISIBLE);
                                downloadProgrss.setVisibility(View.INVISIBLE);
                                updateAdapter();
                                return result;
                            }
                        }, true);
        }
    }

    @Override
    protected void launchNew() {
        try{
            ServiceEntity warrantyObj = new Gson().fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "warranty_new_domain.json"), ServiceEntity.class);
            // Every new claim starts as type Claim, status Draft, category Payment, with a created
            // date formatted for the device locale.
            warrantyObj.setEntityType("Claim");
            warrantyObj.setEntityStatus("Draft");
            warrantyObj.setCreatedDate(DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date()));
            warrantyObj.setEntityCategory("Payment");
            // Requester and provider objects come from the template itself. If either is null, the
            // setters below throw into the catch.
            ServiceEntityRequester requester = warrantyObj.getRequester();
            ServiceEntityProvider provider = warrantyObj.getProvider();
            // The requester is the logged-in user's business entity. Its first address is used, so
            // an empty address list throws IndexOutOfBoundsException.
            requester.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
            requester.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
            requester.setAddress(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getAddresses().get(0).getEntityAddress());
            requester.setName(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getName());
            warrantyObj.setRequester(requester);

            // The provider gets the same code, type code, first address and name as the requester.
            provider.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
            provider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
            provider.setAddress(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getAddresses().get(0).getEntityAddress());
            provider.setName(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getName());
            warrantyObj.setProvider(provider);


            // Order of the checks: IS_FROM equal to CUST_360 (any case) wins, then a non-null
            // serialNum, else the draft goes straight to the editor. Example: IS_FROM=CUST_360
            // with serialNum=ABC takes the customer path and never uses the serial. A null
            // argument bundle throws here and is swallowed by the catch.
            if (this.getArguments().containsKey("IS_FROM") && this.getArguments().getString("IS_FROM") != null && this.getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
                    setValuesFromCustomer360(warrantyObj);
            }else if(this.getArguments().containsKey("serialNum") && this.getArguments().getString("serialNum") != null) {
                String serialNum = this.getArguments().getString("serialNum");
                updateProdicuctInfo(warrantyObj,serialNum);
            } else {
                    startNewWarranty(warrantyObj);
            }
        }catch (Exception e){
               e.printStackTrace();
        }
    }

    @Override
    public void getDetails(HomeList inboxCardObject) {

        String warrantyID = getWarrantyId(inboxCardObject);
        if (warrantyID != null) {
            // An empty Bundle is passed as the task's extra arguments.
            WarrantyDetailsAsyncPost warrantyDetailsAsyncPost = new WarrantyDetailsAsyncPost((AppCompatActivity) getActivity(), warrantyID, new Bundle(), WarrantyDetailsTaskListener);
            warrantyDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    @Override
    protected void launchGlobalSearch() {
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ENABLE_GLOBAL_SEARCH_IN_SB"))
        {
            Intent serchIntent = new Intent(this.getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("selectedSmartBlock", "SB_WARRANTY");
            bundle.putString("type_of_search","global_search");
            serchIntent.putExtras(bundle);
            // The search screen's static target block is set alongside the bundle extra before the
            // activity starts.
            GlobalSearchResultDisplayActivity.smartBlockToSearch="SB_WARRANTY";
            startActivity(serchIntent);
        }
        else {
            Intent serchIntent = new Intent(this.getActivity(), WarrantyclaimsGlobalSearchResultsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search","global_search");
            bundle.putString("entityName", "Claim");
            bundle.putString("sb_name", getActivity().getString(R.string.title));
            bundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
            serchIntent.putExtras(bundle);
            startActivity(serchIntent);
        }
    }


    /*******************************************************************
     * Function Name: handleFailureData
     * Input Parameters: String
     * Return Value: void
     * *****************************************************************/
    private void handleFailureData(String metaObj) {
        try {
            // Messages are joined, each short description followed by a newline. For example,
            // messages A and B give "A\nB\n".
            String msg="";
            // Malformed JSON throws JsonSyntaxException, which is printed, and no dialog appears.
            Meta meta = new Gson().fromJson(metaObj, Meta.class);
            for(int i=0;meta!=null && meta.getAppMessages()!=null && i<meta.getAppMessages().size();i++) {
                msg = msg + meta.getAppMessages().get(i).getShortDesc()+"\n";
            }
            // The dialog shows only when at least one message exists, so a failure with a missing
            // or empty message list stays silent.
            if(meta!=null && meta.getAppMessages()!=null && meta.getAppMessages().size()>0)
            {
                CommonUtilities.getInstance().showDialog(getActivity(),null, getString(R.string.MSG_INFO), msg, getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**************************************************************************************
     * Function Name: WarrantyDetailsAsyncTask listener
     * Input Parameters: MizeResponse
     * return Value: None
     **************************************************************************************/

    //AsynTaskListener to handle WarrantyDetails tasks
    AsyncTaskListener WarrantyDetailsTaskListener = new AsyncTaskListener() {
        // Start and progress callbacks are no-ops; only completion matters here.
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int progress) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Log.e("DONE",String.valueOf(mizeResponse));
            if (mizeResponse != null && mizeResponse.getMeta() != null) {

                try {
                    Gson gson=new Gson();
                    Meta meta=mizeResponse.getMeta();
                    if (meta.getStatus().equalsIgnoreCase("SUCCESS")) {
                        if ((mizeResponse) != null && mizeResponse.getItems() != null) {
                            // Only the first item is used. It is re-serialized to JSON so it can
                            // be handed to the data controller and parsed as a ServiceEntity.
                            String domainJsonObj = gson.toJson(mizeResponse.getItems().get(0));
                            ServiceEntity templateEntity=new Gson().fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),"warranty_domain.json"),ServiceEntity.class);
                            ServiceEntity warrantyDomainObj=new Gson().fromJson(domainJsonObj,ServiceEntity.class);
                            Intent onBoardDetailsIntent = new Intent(getActivity(), WarrantyClaims_template_activity.class);
                            // Unlike startNewWarranty, which sends DOMAIN_OBJECT as an intent
                            // extra, an existing claim's JSON is stored in the MZDataController
                            // singleton before the activity starts.
                            MZDataController.getInstance().setDomObjJSonString(domainJsonObj);
                            onBoardDetailsIntent.putExtra("META_JSON", new Gson().toJson(WarrantyClaimsSpecs.getInstance().warrantySummaryMetaObj));
                            onBoardDetailsIntent.putExtra("BRANDING_JSON", new Gson().toJson(WarrantyClaimsSpecs.getInstance().compStyle));
                            onBoardDetailsIntent.putExtra("SB_NAME", "SB_WARRANTY");
                            // Mode 4 with IS_NEW false opens an existing claim; startNewWarranty
                            // uses mode 3 with IS_NEW true.
                            onBoardDetailsIntent.putExtra("MODE", 4);
                            onBoardDetailsIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "warranty_domain.json"));
                            onBoardDetailsIntent.putExtra("IS_NEW",false);
                            ServiceEntity warrantyEntity=new Gson().fromJson(domainJsonObj,ServiceEntity.class);
                            // App messages from the success reply are passed on as a JSON map
                            // built by createErrorMsgMap.
                            onBoardDetailsIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                            onBoardDetailsIntent.putExtra("STATUS_CODE", warrantyEntity.getEntityStatus());
                            getActivity().startActivity(onBoardDetailsIntent);
                        }

                    } else {
                        String mesg = new Gson().toJson(mizeResponse.getMeta());
                        handleFailureData(mesg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns the value of the first attribute whose name equals master_Id in any case. With no
     * attributes or no match it returns an empty string, not null. An attribute with a null name
     * throws NullPointerException.
     */
    private String getWarrantyId(HomeList inboxCardObject) {
        if (inboxCardObject.getAttributes() != null) {
            for (Attributes attr : inboxCardObject.getAttributes()) {
                if (attr.getName().equalsIgnoreCase("master_Id")) {
                    return attr.getValue();
                }
            }
        }
        return "";
    }

    /** The inbox columns and the claim's id, which opening a row reads. */
    @Override
    public org.json.JSONArray getAttributes() {
        return withColumns(super.getAttributes(), "master_Id");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AccessControlManager.getInstance().isUserRoleExist(getActivity(), "Claim_Customer_Save")) {
            fab.setVisibility(View.GONE);
        }
        // A new claim is requested by SELECTED_SB_OPT equal to NEW (any case) or by the mere
        // presence of an OVERVIEW_NEW key. The null check guards both, because the || sits inside
        // the parentheses after it.
        if (getArguments()!=null && (getArguments().containsKey("SELECTED_SB_OPT") && getArguments().getString("SELECTED_SB_OPT") !=null && getArguments().getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW")
                || (getArguments().containsKey("OVERVIEW_NEW"))) )
        {
            if (getArguments().containsKey("isFromOtherSB")){
                isFromOtherSB = getArguments().getBoolean("isFromOtherSB", false);
            }
            launchNew();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Hidden after the base menu is built, so this inbox does not show the global filter icon.
        globalFilterIcon.setVisibility(View.GONE);
    }

    /**
     * Opens the editor for a new claim. The entity JSON goes in DOMAIN_OBJECT, together with the
     * warranty_domain.json template, summary meta and branding from WarrantyClaimsSpecs, mode 3
     * and IS_NEW true. The finally block finishes the host activity when isFromOtherSB is set,
     * even if building or starting the intent throws.
     */
    public void startNewWarranty(ServiceEntity warrantyObj) {
        try{
            String newTemplateJSON= CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),"warranty_domain.json");
            String domainJSON=new Gson().toJson(warrantyObj);
            Intent onBoardDetailsIntent = new Intent(getActivity(), WarrantyClaims_template_activity.class);
            onBoardDetailsIntent.putExtra("DOMAIN_OBJECT", domainJSON);
            onBoardDetailsIntent.putExtra("META_JSON",new Gson().toJson(WarrantyClaimsSpecs.getInstance().warrantySummaryMetaObj) );
            onBoardDetailsIntent.putExtra("BRANDING_JSON",new Gson().toJson(WarrantyClaimsSpecs.getInstance().compStyle) );
            onBoardDetailsIntent.putExtra("TEMPLATE_JSON_OBJ",newTemplateJSON);
            onBoardDetailsIntent.putExtra("MODE", 3);
            onBoardDetailsIntent.putExtra("SB_NAME", "SB_WARRANTY");
            onBoardDetailsIntent.putExtra("IS_NEW", true);
            // STATUS_CODE carries the entity's status: Draft for a claim from launchNew, unless a
            // lookup reply replaced the entity.
            onBoardDetailsIntent.putExtra("STATUS_CODE", warrantyObj.getEntityStatus());
            getActivity().startActivity(onBoardDetailsIntent);
        }finally {
            if (isFromOtherSB){
                getActivity().finish();
            }
        }
    }

    /**
     * Claim being prepared by updateProdicuctInfo. The lookup listener replaces it with the
     * reply's first item on success, then passes whatever it holds to startNewWarranty.
     */
    ServiceEntity updatedProductEntity;
    /**
     * Posts the draft, with the serial number filled in, to /claim/productInfo and opens the
     * editor once the reply arrives. A null or blank serial number sends nothing, so no editor
     * opens from here.
     */
    public void updateProdicuctInfo(ServiceEntity defaultWarrantyObj,String serialNum){
          this.updatedProductEntity = defaultWarrantyObj;
          AsyncTaskListener subjectReferenceListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // Task started
            }

            @Override
            public void OnTaskInProgress(int progress) {
                // task progress
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    if (response != null && response.getMeta() != null) {
                        Gson gson = new Gson();
                        Meta meta = response.getMeta();
                        // Only a SUCCESS reply with items replaces the draft. A null response,
                        // another status or a parse error keeps the draft as it was.
                        if (meta.getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response != null && response.getItems() != null) {
                                String domainJsonObj = gson.toJson(response.getItems().get(0));
                                updatedProductEntity = new Gson().fromJson(domainJsonObj, ServiceEntity.class);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs on every completion, so the editor still opens with the unchanged draft
                    // when the lookup fails.
                    startNewWarranty(updatedProductEntity);
                }
            }
        };

        if (serialNum != null && !serialNum.trim().isEmpty()) {
            GenericPostDataAsyncTaskPost genericPostDataAsyncTaskPost = null;
            try {
                // Serialized up front so that a draft lacking a product slot is still posted, just
                // without the serial.
                String postString = new Gson().toJson(updatedProductEntity);
                // The serial is written only when the first service request and its first product
                // both exist. Empty lists are skipped rather than throwing.
                if (updatedProductEntity != null && updatedProductEntity.getServiceRequests() != null && updatedProductEntity.getServiceRequests().size() > 0
                        && updatedProductEntity.getServiceRequests().get(0) != null && updatedProductEntity.getServiceRequests().get(0).getProduct() != null &&
                        updatedProductEntity.getServiceRequests().get(0).getProduct().size() > 0 && updatedProductEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                    updatedProductEntity.getServiceRequests().get(0).getProduct().get(0).setSerialNumber(serialNum);
                    postString = new Gson().toJson(updatedProductEntity);
                }
                Bundle postBundle = new Bundle();
                postBundle.putString("postString", postString);
                postBundle.putString("URL", "/claim/productInfo");
                genericPostDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(getActivity(), postBundle, subjectReferenceListener);
                genericPostDataAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the postString argument to /businessEntity/reference to look up a customer's business
     * entity. Its type code, code, name, reference and preferred address are copied onto the first
     * product of the first service request. No request is sent when postString is missing or null,
     * so the editor is not opened from here.
     */
    public void setValuesFromCustomer360(ServiceEntity defaultWarrantyObj){

        AsyncTaskListener subjectReferenceListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse!=null && mizeResponse.getMeta()!=null) {
                        Gson gson = new Gson();
                        Meta meta = mizeResponse.getMeta();
                        if (meta.getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse != null && mizeResponse.getItems() != null) {
                                String loginUserBEJsonString = gson.toJson(mizeResponse.getItems().get(0));
                                if (loginUserBEJsonString != null) {
                                    BusinessEntity businessEntity = gson.fromJson(loginUserBEJsonString, BusinessEntity.class);
                                    // Takes the first address whose isPreferred equals Y in any
                                    // case. If none matches, the product's customer address is
                                    // left unset.
                                    BusinessEntityAddress preferredAddress = null;
                                    if(businessEntity!=null && businessEntity.getAddresses()!=null){
                                        for(BusinessEntityAddress address:businessEntity.getAddresses()){
                                            if(address.getIsPreferred()!=null && address.getIsPreferred().equalsIgnoreCase("Y")){
                                                preferredAddress = address;
                                                break;
                                            }
                                        }
                                    }
                                    if (defaultWarrantyObj!=null) {



                                        // Creates a one-element request list when it is missing,
                                        // and below a one-element product list, so the index-0
                                        // writes have a target. An existing but empty list is not
                                        // filled and makes get(0) throw into the catch.
                                        if(defaultWarrantyObj.getServiceRequests()==null){
                                            List<ServiceEntityRequest> serviceRequestList = new ArrayList<ServiceEntityRequest>();
                                            serviceRequestList.add(new ServiceEntityRequest());
                                            defaultWarrantyObj.setServiceRequests(serviceRequestList);
                                        }
                                        if(defaultWarrantyObj.getServiceRequests().get(0).getProduct()==null){
                                            List<ServiceEntityRequestProduct> serviceRequestProductList = new ArrayList<>();
                                            serviceRequestProductList.add(new ServiceEntityRequestProduct());
                                            defaultWarrantyObj.getServiceRequests().get(0).setProduct(serviceRequestProductList);

                                        }
                                        defaultWarrantyObj.getServiceRequests().get(0).getProduct().get(0).setCustomerBETypeCode(businessEntity.getTypeCode());
                                        defaultWarrantyObj.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(businessEntity.getCode());
                                        defaultWarrantyObj.getServiceRequests().get(0).getProduct().get(0).setCustomerBEName(businessEntity.getName());
                                        defaultWarrantyObj.getServiceRequests().get(0).getProduct().get(0).setCustomerBEReference(businessEntity.getReference());
                                        if (preferredAddress!=null && preferredAddress.getEntityAddress()!=null) {
                                            defaultWarrantyObj.getServiceRequests().get(0).getProduct().get(0).setCustomerAddress(preferredAddress.getEntityAddress());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs on every completion, so a failed lookup still opens the editor with the
                    // unenriched draft.
                    startNewWarranty(defaultWarrantyObj);
                }
            }
        };
        if (this.getArguments().containsKey("postString") && this.getArguments().getString("postString") !=null) {
            String postString  = this.getArguments().getString("postString");
            Bundle postBundle = new Bundle();
            postBundle.putString("postString", postString);
            postBundle.putString("URL", "/businessEntity/reference");
            // When reached through launchNew, this repeats the CUST_360 check that already chose
            // this path.
            if (this.getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
                GenericPostDataAsyncTaskPost genericPostDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(getActivity(), postBundle, subjectReferenceListener);
                genericPostDataAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        }
    }
}

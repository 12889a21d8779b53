package com.selvimex.support.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.activity.SupportSmartPanelActivity;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class SupportNewFragment.
 */
public class SupportNewFragment extends Fragment {

    /**
     * The activity.
     */
    private AppCompatActivity _activityInsatnce;


    /**
     * The product serial edit text.
     */
    EditText productSerialEditText;


    /**
     * The service entity.
     */
     ServiceEntity serviceEntity;


    /**
     * The bundle.
     */
    private Bundle bundle;

    /**
     * The is trimble client.
     */
    private boolean isTRIMBLE_Client;

    /**
     * The is aagco client.
     */
    private boolean isAAGCO_Client;

    /**
     * The session info type code.
     */
    private String sessionInfoBETypeCode;


    /**
     * The session info code.
     */
    private String sessionInfoBECode;
    private boolean isFromOtherSB;

    boolean isCustomerLogin;
    boolean isAdminLogin;

    /**
     * Start smart pannel wizard.
     */
    private void startSmartPannelWizard() {
        Intent intent = new Intent(_activityInsatnce, SupportSmartPanelActivity.class);
        Bundle bundle = new Bundle();
        // This extra goes straight onto the intent. The bundle is merged in by putExtras below, so
        // both sets arrive together.
        intent.putExtra("Edit_page_Number",1);
        bundle.putString("type_of_search", "global_search");
        // The serial is taken as typed, including an empty string, when the wizard opens.
        bundle.putString("SUPPORT_PRODUCT_SERIAL_NUMBER", productSerialEditText.getText().toString());

       intent.putExtras(bundle);
        startActivity(intent);
        // The host activity is closed only when opened from another flow, and only after the
        // wizard has been started, so the user lands in the wizard and not back here.
        if( isFromOtherSB) {

            getActivity(). finish();
        }
    }

    /**
     * Returns the first address whose preferred flag is "Y" in any case, or else the first
     * address. Example: with flags [N, y, Y], the second address is returned. With [N, N], the
     * first is returned. Returns null when the entity is null or has no addresses.
     */
    private EntityAddress getPreferredAddr(BusinessEntity businessEntity ){
        EntityAddress entityAddress = null;
        if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
            List<BusinessEntityAddress> businessEntityAddresses = businessEntity.getAddresses();
            for (BusinessEntityAddress businessEntityAddress : businessEntityAddresses) {
                // Comparing from the literal keeps a null flag from throwing; it simply counts as
                // not preferred.
                if ("Y".equalsIgnoreCase(businessEntityAddress.getIsPreferred()) ) {
                    entityAddress = businessEntityAddress.getEntityAddress();
                    return entityAddress;
                }
            }
            // No preferred address, fall back to the first one
            entityAddress = businessEntity.getAddresses().get(0).getEntityAddress();
            return entityAddress;
        }
        return entityAddress;
    }



    private void doProcessForBasicBusinessEntity(){
        ServiceEntityRequester serviceEntityRequester = null;
        ServiceEntityProvider serviceEntityProvider = null;
        // An existing requester is reused so the fields it already has survive. Only the address,
        // id or contact are overwritten later.
        if (serviceEntity.getRequester() != null) {
            serviceEntityRequester = serviceEntity.getRequester();
        } else {
            serviceEntityRequester = new ServiceEntityRequester();
        }

        if (serviceEntity.getProvider() != null) {
            serviceEntityProvider = serviceEntity.getProvider();
        } else {
            serviceEntityProvider = new ServiceEntityProvider();
        }
        // This feature flag chooses the path. With it on, the address and id come from basic
        // details. With it off, only the requester contact is filled in, through the session.
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){
            // These are final copies so the anonymous listener can capture them. The listener
            // changes these objects and then attaches them to serviceEntity.
            final ServiceEntityRequester finalSerRequester = serviceEntityRequester;
            final ServiceEntityProvider finalSerProvider = serviceEntityProvider;
            AsyncTaskListener serviceResponseAsyncListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }
                @Override
                public void OnTaskInProgress(int progress) {

                }
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // Only the first item is used. If the item list is empty, get(0)
                            // throws, the catch logs it, and the finally block still continues the
                            // flow without setting the service entity.
                            String businessEntityString = new Gson().toJson(response.getItems().get(0));
                            Gson gson = new Gson();

                            BusinessEntity businessEntityObj = gson.fromJson(businessEntityString, BusinessEntity.class);
                            EntityAddress preferredEntityAddress = getPreferredAddr(businessEntityObj);


                            if (preferredEntityAddress != null) {
                                finalSerRequester.setAddress(preferredEntityAddress);
                                finalSerProvider.setAddress(preferredEntityAddress);
                            }
                            if (businessEntityObj != null) {
                                finalSerRequester.setRequesterId(businessEntityObj.getId());
                                finalSerProvider.setProviderId(businessEntityObj.getId());
                            }
                        }
                        // These are written back even when the status is not SUCCESS. In that case
                        // the requester and provider are left unchanged, or are the empty objects
                        // created above.
                        serviceEntity.setRequester(finalSerRequester);
                        serviceEntity.setProvider(finalSerProvider);
                        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        // This runs in finally, so the next step happens after success, after a
                        // non-success status and after an exception. A failed lookup never stops
                        // the flow.
                        if(trimbleClientSideValidation()){
                            productInfoServiceCall();
                            }
                        else if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {

                            // && binds tighter than ||, so either test is enough. One is a
                            // non-null serial on the first product of the first service request.
                            // The other is non-empty text in the serial field. Only when both fail
                            // does the wizard open.
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null
                                    || productSerialEditText.getText() != null && productSerialEditText.getText().toString() != null && !productSerialEditText.getText().toString().isEmpty()) {
                                getSupportRequestObj();
                            } else {
                                startSmartPannelWizard();
                            }
                        }

                    }
                }
            };
            // This reads the logged-in session's business entity. A null session or entity here
            // throws before any request is built.
            String code = CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode();
            String typeCode = CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode();
            String serviceURL = "/businessentity/basicDetails";
            Bundle bundle = new Bundle();
            bundle.putString("CODE", code);
            bundle.putString("TYPE_CODE", typeCode);
            bundle.putString("URL", serviceURL);
            // Customer and admin logins never fetch basic details. The wizard decision is made at
            // once. If the smart panel feature is off, this branch does nothing further.
            if     (isCustomerLogin||isAdminLogin) {
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {

                    if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null
                            || productSerialEditText.getText() != null && productSerialEditText.getText().toString() != null && !productSerialEditText.getText().toString().isEmpty()) {
                        getSupportRequestObj();
                    } else {
                        startSmartPannelWizard();
                    }
                }
            }
            else {

                // This runs on the thread pool executor, so it is not queued behind other
                // AsyncTasks on the default serial executor.
                new GetBusinessEntityAsyncPost((AppCompatActivity) getActivity(), bundle, serviceResponseAsyncListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

        }else{
            final ServiceEntityRequester finalSerRequester1 = serviceEntityRequester;
            BEContactTaskListener businessEntityContactTaskListener = new BEContactTaskListener() {
                @Override
                public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse businessEntityMizeResponse) {
                    try {
                        if (businessEntityMizeResponse != null && businessEntityMizeResponse.getMeta() != null
                                && businessEntityMizeResponse.getMeta().getStatus() != null
                                && businessEntityMizeResponse.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {

                            String businessEntityString = new Gson().toJson(businessEntityMizeResponse.getItems().get(0));
                            Gson gson = new Gson();
                            BusinessEntityContact businessEntityContact = gson.fromJson(businessEntityString, BusinessEntityContact.class);
                            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
                                finalSerRequester1.setContact(businessEntityContact.getEntityContact());
                            }
                        } else {
                            // On a non-success response, an existing contact is kept. A
                            // placeholder is built only when none exists, with primary and active
                            // set to "N" and an empty type, so the requester always ends up with a
                            // contact.
                            EntityContact entityContact = null;
                            if (finalSerRequester1.getContact() == null) {
                                entityContact = new EntityContact();
                                entityContact.setIsPrimary("N");
                                entityContact.setIsActive("N");
                                entityContact.setContactType("");

                            } else {
                                entityContact = finalSerRequester1.getContact();
                            }
                            finalSerRequester1.setContact(entityContact);

                        }
                        serviceEntity.setRequester(finalSerRequester1);
                        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        if(trimbleClientSideValidation()){
                            productInfoServiceCall();
                                }
                        else if(isTRIMBLE_Client||isAAGCO_Client){}
                        else{getSupportRequestObj();

                        }

                    }
                }

                @Override
                public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {

                }

            };
            // The listener above is completed through the session-based contact lookup.
            // serviceEntity is updated only when that callback fires.
            assignRequesterConatcByUsingSessionInfo(businessEntityContactTaskListener);

        }

    }

    private void doProcessForBEBasicDetails(){


        ServiceEntityRequester serviceEntityRequester = null;
        ServiceEntityProvider serviceEntityProvider = null;
        if (serviceEntity.getRequester() != null) {
            serviceEntityRequester = serviceEntity.getRequester();
        } else {
            serviceEntityRequester = new ServiceEntityRequester();
        }

        if (serviceEntity.getProvider() != null) {
            serviceEntityProvider = serviceEntity.getProvider();
        } else {
            serviceEntityProvider = new ServiceEntityProvider();
        }

        final ServiceEntityRequester finalSerRequester = serviceEntityRequester;
        final ServiceEntityProvider finalSerProvider = serviceEntityProvider;
        AsyncTaskListener serviceResponseAsyncListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }
            @Override
            public void OnTaskInProgress(int progress) {

            }
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String beListString = new Gson().toJson(response.getItems());
                        Gson gson = new Gson();
                        // The whole item list is parsed as an array. Each entity's preferred
                        // address overwrites the previous one, so the last matching entity's
                        // address wins.
                        BusinessEntity businessEntityResultObj[] = gson.fromJson(beListString, BusinessEntity[].class);

                        if (businessEntityResultObj != null && businessEntityResultObj.length > 0) {
                            for (BusinessEntity businessEntity : businessEntityResultObj) {
                                if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
                                    // Only the first preferred address of each entity is used
                                    for (BusinessEntityAddress address : businessEntity.getAddresses()) {
                                        // Addresses whose preferred flag is null are skipped
                                        // rather than treated as "N".
                                        if (address != null && address.getIsPreferred() != null && address.getIsPreferred().equalsIgnoreCase("Y")) {

                                            finalSerRequester.setAddress(address.getEntityAddress());
                                            finalSerProvider.setAddress(address.getEntityAddress());

                                            if (businessEntity.getId() != null) {
                                                finalSerRequester.setRequesterId(businessEntityResultObj[0].getId());
                                                finalSerProvider.setProviderId(businessEntityResultObj[0].getId());
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    serviceEntity.setProvider(finalSerProvider);
                    serviceEntity.setRequester(finalSerRequester);
                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    // The order matters. Client-side validation is checked first, then Trimble and
                    // AAGCO clients are stopped, then the smart panel feature suppresses the
                    // support request. Only the remaining case builds it.
                    if(trimbleClientSideValidation()){
                        productInfoServiceCall();
                            }
                    else if(isTRIMBLE_Client || isAAGCO_Client){

                    }
                    else if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
                    }
                    else {
                        getSupportRequestObj();

                    }
                }
            }
        };

        Bundle bundle = new Bundle();

        // The query values come from the session's business entity type code and code. Both may be
        // null if they were never set.
        Map<String, String> smartPannelURLParams = new HashMap<String, String>();
        smartPannelURLParams.put("typeCode", sessionInfoBETypeCode);
        smartPannelURLParams.put("code", sessionInfoBECode);

        bundle.putString("REQUEST_TYPE", "GET");
        // The endpoint path is read from the support service properties rather than fixed as in
        // doProcessForBasicBusinessEntity.
        bundle.putString("URL", SupportSpecsMeta.getInstance().support_service_properties.getProperty("GET_BUSINESS_ENTITY_BASICDETAILS"));
        // As in doProcessForBasicBusinessEntity, customer and admin logins skip the request. They
        // go straight to the same decision the listener makes on completion.
        if(isCustomerLogin || isAdminLogin){
            if(trimbleClientSideValidation()){
                productInfoServiceCall();
            }
            else {
                if(isTRIMBLE_Client || isAAGCO_Client){
                }
                else if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {

                }
                else {
                    getSupportRequestObj();

                }
            }


        }
        else {
            // When offline, no request is made. The same decision chain as the finally block runs
            // at once, with the service entity left as it is.
            if ( ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

                // execute() uses the default serial executor, unlike the basic-details call in
                // doProcessForBasicBusinessEntity.
                GenericAsyncTask genericAsyncTask = new GenericAsyncTask(SupportSpecsMeta.getInstance().getActivityInstance(), bundle, smartPannelURLParams, serviceResponseAsyncListener,false);
                genericAsyncTask.execute();

            } else {
                if(trimbleClientSideValidation()){
                    productInfoServiceCall();
                        }
                else if(isTRIMBLE_Client || isAAGCO_Client){

                }
                else if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {

                }
                else {
                    getSupportRequestObj();

                }
            }

        }
    }


}

package com.selvimex.support.common;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportCreateClaimAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportCreateServiceOrderAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportCreateServiceQuoteAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportGeneratePartsOrderAsyncTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

public class SupportActionHandler  {

    /**
     * Maps field keys to the views that show server-side validation errors. It is set from outside
     * and may be null.
     */
    HashMap<String, TextView> serverSideValidationMap;
    List<AppMessage> serverSideAppMessagesList;

    /**
     * Returns the entry code of the default entry in the named catalog. Returns null when the
     * catalog is missing, empty or has no default.
     */
    public String getCatalogDefaultValue(String catalogName)    {

        String defaultEntryCode = null;

        // The meta activity is used when present, and the support activity otherwise. Only the
        // first catalog item returned is searched.
        List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(
                (SupportSpecsMeta.getInstance().getActivityInstance()!=null ?
                        SupportSpecsMeta.getInstance().getActivityInstance()
                        : SupportSpecs.getInstance().getActivityInstance()),
                catalogName);


        if(   catalogItemList!=null
                && catalogItemList.size()>0 )   {

            List<CatalogEntryCaches> temp = catalogItemList.get(0).getCatalogEntryCaches();

            for(int i=0; i<temp.size(); i++)    {
                // The first entry flagged "Y" in any case wins. An entry with a null flag would
                // throw here, because this method has no catch.
                if(temp.get(i).getIsDefault().equalsIgnoreCase("Y")) {
                    defaultEntryCode = temp.get(i).getEntryCode();
                    break;
                }
            }
        }

        return defaultEntryCode;
    }

    /**
     * Posts the entity as a new service order. On success the returned entity replaces the stored
     * one and the current fragment is refreshed.
     */
    public void createServiceOrder(ServiceEntity serviceEntityObj)  {

        try {

            AsyncTaskListener mAsyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    if (mizeResponse != null
                            && mizeResponse.getMeta() != null
                            && mizeResponse.getMeta().getStatus() != null)   {

                        // Status is compared ignoring case. Any status other than SUCCESS is
                        // handed to handleFailureData. A response with no meta or status gets no
                        // feedback at all.
                        if( mizeResponse.getMeta().getStatus().equalsIgnoreCase( "SUCCESS" ) )  {

                            if(   mizeResponse.getItems() !=null  )   {

                                Gson gson = new Gson();
                                // The returned items are re-serialised to JSON before being
                                // stored. A success response whose items are null stores nothing
                                // and leaves the screen unrefreshed.
                                String responseObj = gson.toJson(mizeResponse.getItems());

                                setServiceEntityObj(responseObj);

                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                                        NavigationHandler.getInstance().getCurrentFragment());

                                handleFailureData(mizeResponse.getMeta());

                            }

                        }   else    {
                            handleFailureData(mizeResponse.getMeta());
                        }


                    }

                }

                @Override
                public void OnTaskInProgress(int percentComplete) {

                }
            };

            // A null entity does nothing: no request is sent and no dialog is shown.
            if(serviceEntityObj!=null)  {

                Gson gson = new Gson();
                String serviceEntityObjJSON = gson.toJson(serviceEntityObj);

                Bundle requestParams = new Bundle();
                requestParams.putString("serviceEntityObj", serviceEntityObjJSON);

                // Without a connection the request is not queued for later. The user only sees the
                // network message dialog.
                if(
                        ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())
                        )	{

                    // Runs on the shared pool rather than the default serial executor, so it may
                    // run alongside other requests.
                    new SupportCreateServiceOrderAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                            requestParams, mAsyncTaskListener)
                            .executeOnExecutor(
                                    AsyncTaskManager.THREAD_POOL, new Void[0]);
                }
                else	{

                    CommonUtilities.getInstance().showDialog(
                            SupportSpecs.getInstance().activityInstance	,
                            null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }

            }



        }   catch (Exception exp)   {
            exp.printStackTrace();
        }

    }


    /**
     * Same flow as createServiceOrder, posted through the service quote task.
     */
    public void createServiceQuote(ServiceEntity serviceEntityObj)  {

        try {

            AsyncTaskListener mAsyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    if (mizeResponse != null
                            && mizeResponse.getMeta() != null
                            && mizeResponse.getMeta().getStatus() != null)   {

                        if( mizeResponse.getMeta().getStatus().equalsIgnoreCase( "SUCCESS" ) )  {

                            if(   mizeResponse.getItems() !=null  )   {

                                Gson gson = new Gson();
                                String responseObj = gson.toJson(mizeResponse.getItems());

                                setServiceEntityObj(responseObj);

                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                                        NavigationHandler.getInstance().getCurrentFragment());

                                handleFailureData(mizeResponse.getMeta());

                            }

                        }   else    {
                            handleFailureData(mizeResponse.getMeta());
                        }


                    }
                }

                @Override
                public void OnTaskInProgress(int percentComplete) {

                }
            };

            if(serviceEntityObj!=null)  {

                Gson gson = new Gson();
                String serviceEntityObjJSON = gson.toJson(serviceEntityObj);

                Bundle requestParams = new Bundle();
                requestParams.putString("serviceEntityObj", serviceEntityObjJSON);

                if(
                        ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())
                        )	{

                    new SupportCreateServiceQuoteAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                            requestParams, mAsyncTaskListener)
                            .executeOnExecutor(
                                    AsyncTaskManager.THREAD_POOL, new Void[0]);
                }
                else	{

                    CommonUtilities.getInstance().showDialog(
                            SupportSpecs.getInstance().activityInstance	,
                            null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }

            }



        }   catch (Exception exp)   {
            exp.printStackTrace();
        }

    }

    /**
     * Same flow as createServiceOrder, posted through the claim task.
     */
    public void createClaim(ServiceEntity serviceEntityObj)  {

        try {

            AsyncTaskListener mAsyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    if (mizeResponse != null
                            && mizeResponse.getMeta() != null
                            && mizeResponse.getMeta().getStatus() != null)   {

                        if( mizeResponse.getMeta().getStatus().equalsIgnoreCase( "SUCCESS" ) )  {

                            if(   mizeResponse.getItems() !=null  )   {

                                Gson gson = new Gson();
                                String responseObj = gson.toJson(mizeResponse.getItems());

                                setServiceEntityObj(responseObj);

                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                                        NavigationHandler.getInstance().getCurrentFragment());

                                handleFailureData(mizeResponse.getMeta());

                            }

                        }   else    {
                            handleFailureData(mizeResponse.getMeta());
                        }


                    }
                }

                @Override
                public void OnTaskInProgress(int percentComplete) {

                }
            };

            if(serviceEntityObj!=null)  {

                Gson gson = new Gson();
                String serviceEntityObjJSON = gson.toJson(serviceEntityObj);

                Bundle requestParams = new Bundle();
                requestParams.putString("serviceEntityObj", serviceEntityObjJSON);

                if(
                        ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())
                        )	{

                    new SupportCreateClaimAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                            requestParams, mAsyncTaskListener)
                            .executeOnExecutor(
                                    AsyncTaskManager.THREAD_POOL, new Void[0]);
                }
                else	{

                    CommonUtilities.getInstance().showDialog(
                            SupportSpecs.getInstance().activityInstance	,
                            null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }

            }



        }   catch (Exception exp)   {
            exp.printStackTrace();
        }

    }

    public HashMap<String, TextView> getServerSideValidationMap() {
        return serverSideValidationMap;
    }

    public void setServerSideValidationMap(HashMap<String, TextView> serverSideValidationMap) {
        this.serverSideValidationMap = serverSideValidationMap;
    }

    public List<AppMessage> getServerSideAppMessagesList()  {
        return serverSideAppMessagesList;
    }

    public void setServerSideAppMessagesList(List<AppMessage> serverSideAppMessagesList) {
        this.serverSideAppMessagesList = serverSideAppMessagesList;
    }


    /**
     * Returns the short description of the first message whose field key matches, ignoring case.
     * Returns null when the list is null or empty, or when nothing matches. Null entries and null
     * keys are skipped.
     */
    public String getServerValidationMsg(String fieldKey)	{

        String errorMsg = null;

        if( ( serverSideAppMessagesList  !=  null ) &&
                 ( serverSideAppMessagesList.size()  >  0 ) )	{

            for( int i=0; i < serverSideAppMessagesList.size();  i++ )	{

                if( ( serverSideAppMessagesList.get(i) != null ) &&
                    ( serverSideAppMessagesList.get(i).getFieldKey() != null ) &&
                    ( serverSideAppMessagesList.get(i).getFieldKey().equalsIgnoreCase(fieldKey) ) )	{

                    errorMsg = serverSideAppMessagesList.get(i).getShortDesc();
                    break;
                }

            }

        }

        return  errorMsg;

    }


    /**
     * Returns the code of the first user brand flagged "Y" in any case, or null when there is no
     * session, no brands or no default. Each brand is cast to UserBrand, and one with a null flag
     * would throw, since there is no catch.
     */
    public String getDefaultBrandValue()    {

        String defaultEntryCode = null;

        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(
                SupportSpecs.getInstance().getActivityInstance());

        if( ( userSessionInfo != null )  &&
                ( userSessionInfo.getUserBrands() != null )   &&
                ( userSessionInfo.getUserBrands().size() > 0 ) )   {

            for(int i = 0; i < userSessionInfo.getUserBrands().size() ; i++)    {

                if(((UserBrand) userSessionInfo.getUserBrands().get(i)).getIsDefault().equalsIgnoreCase("Y")) {

                    defaultEntryCode = ((UserBrand) userSessionInfo.getUserBrands().get(i)).getCode();
                    break;
                }

            }

        }


        return defaultEntryCode;
    }



    //********************************Parts Order Starts Here****************************************//

    public boolean checkPartsOrderOptionsVisibility()   {

        ServiceEntity serviceEntity = null;
        boolean partsOrderOptionsVisibility = false;
        boolean isServiceProviderForParts = false;

        try {

            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

            if(( serviceEntity != null ) &&
                    ( serviceEntity.getId() != null ) &&
                    ( !serviceEntity.getId().equals("") ) ) {

                String serviceProviderTypeCode = null;

                // A blank or all-space type code is treated as missing, and then no catalog entry
                // can match.
                if ((serviceEntity.getProvider() != null) &&
                        (serviceEntity.getProvider().getTypeCode() != null) &&
                        (!serviceEntity.getProvider().getTypeCode().trim().equals(""))) {

                    serviceProviderTypeCode = serviceEntity.getProvider().getTypeCode().trim();
                }


                List<CatalogEntryCaches> catalogEntryCachesList = new ArrayList<CatalogEntryCaches>();
                List<CatalogItem> catalogItemList = null;

                if (SupportSpecsMeta.getInstance() != null &&
                        SupportSpecsMeta.getInstance().getActivityInstance() != null) {
                    // The meta activity is preferred when it exists, and the support activity is
                    // the fallback. Only the first catalog item returned is used.
                    catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("PurchaseOrderLocationType",
                            SupportSpecsMeta.getInstance().getActivityInstance());
                }   else    {
                    catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("PurchaseOrderLocationType",
                            SupportSpecs.getInstance().getActivityInstance());
                }


                if ((catalogItemList != null) && ( catalogItemList.size() != 0 )) {

                    catalogEntryCachesList.addAll( catalogItemList.get( 0 ).getCatalogEntryCaches() );

                }

                if (catalogEntryCachesList.size() > 0) {

                    for (CatalogEntryCaches currentCatalogEntryCache : catalogEntryCachesList) {

                        // Type codes are compared ignoring case, after the trim above. A null
                        // entry code in the catalog would throw here, and the method then returns
                        // false.
                        if ((currentCatalogEntryCache != null) &&
                                (serviceProviderTypeCode != null) &&
                                (currentCatalogEntryCache.getEntryCode().equalsIgnoreCase(serviceProviderTypeCode))) {

                            isServiceProviderForParts = true;
                            break;
                        }

                    }

                }

                // All four must hold: a status other than Rejected, Deleted or Closed; a
                // requester; a provider type code; and a type code listed in the catalog.
                // String.matches needs the whole status to equal one of these words, with case
                // counted, so "closed" or "Closed " still pass.
                if ((serviceEntity.getEntityStatus() != null) &&
                        (!serviceEntity.getEntityStatus().matches("Rejected|Deleted|Closed")) &&
                        ((serviceEntity.getRequester() != null) &&
                                (serviceProviderTypeCode != null) &&
                                (isServiceProviderForParts))) {

                    partsOrderOptionsVisibility = true;
                }


            }

        }   catch (Exception exp)   {
            exp.printStackTrace();
        }

        return partsOrderOptionsVisibility;
    }

    /**
     * Same rules as the parts order check, but the provider type is looked up in the
     * ReturnShipFromLocationType catalog.
     */
    public boolean checkReturnsOptionsVisibility() {

        ServiceEntity serviceEntity = null;
        boolean returnsOptionsVisibility = false;
        boolean isServiceProviderForReturns = false;

        try {

            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

            if (( serviceEntity != null ) &&
                    ( serviceEntity.getId() != null ) &&
                    ( !serviceEntity.getId().equals("") ) ) {

                String serviceProviderTypeCode = null;

                if ((serviceEntity.getProvider() != null) &&
                        (serviceEntity.getProvider().getTypeCode() != null) &&
                        (!serviceEntity.getProvider().getTypeCode().trim().equals(""))) {

                    serviceProviderTypeCode = serviceEntity.getProvider().getTypeCode().trim();
                }


                List<CatalogEntryCaches> catalogEntryCachesList = new ArrayList<CatalogEntryCaches>();
                List<CatalogItem> catalogItemList = null;


                if (SupportSpecsMeta.getInstance() != null &&
                        SupportSpecsMeta.getInstance().getActivityInstance() != null) {
                    catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("ReturnShipFromLocationType",
                            SupportSpecsMeta.getInstance().getActivityInstance());
                }   else    {
                    catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("ReturnShipFromLocationType",
                            SupportSpecs.getInstance().getActivityInstance());
                }

                if ((catalogItemList != null) && ( catalogItemList.size() != 0 )) {

                    catalogEntryCachesList.addAll( catalogItemList.get( 0 ).getCatalogEntryCaches() );

                }

                if (catalogEntryCachesList.size() > 0) {

                    for (CatalogEntryCaches currentCatalogEntryCache : catalogEntryCachesList) {

                        if ((currentCatalogEntryCache != null) &&
                                (serviceProviderTypeCode != null) &&
                                (currentCatalogEntryCache.getEntryCode().equalsIgnoreCase(serviceProviderTypeCode))) {

                            isServiceProviderForReturns = true;
                            break;
                        }

                    }

                }

                // The same status, requester and catalog rules as the parts order check apply.
                // String.matches compares the whole status, with case counted.
                if ((serviceEntity.getEntityStatus() != null) &&
                        (!serviceEntity.getEntityStatus().matches("Rejected|Deleted|Closed")) &&
                        ((serviceEntity.getRequester() != null) &&
                                (serviceProviderTypeCode != null) &&
                                (isServiceProviderForReturns))) {

                    returnsOptionsVisibility = true;
                }


            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return returnsOptionsVisibility;

    }

    /**
     * The part status argument is not used. Visibility depends only on the held entity: a
     * non-empty id, a status outside Rejected, Deleted and Closed, a requester, and a non-blank
     * provider code. Unlike the two checks above, the provider code is used here, not the type
     * code, and no catalog is consulted.
     */
    public boolean checkPartsPossibleOptionsVisibility(String partStatus)   {

        ServiceEntity serviceEntity = null;
        boolean partsPossibleOptionsVisibility = false;

        try {

            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

            if(( serviceEntity != null ) &&
                ( serviceEntity.getId() != null ) &&
                ( !serviceEntity.getId().equals("") ) &&
                ( serviceEntity.getEntityStatus() != null ) &&
                ( !serviceEntity.getEntityStatus().matches("Rejected|Deleted|Closed")) &&
                ( serviceEntity.getRequester() != null ) &&
                ( serviceEntity.getProvider() != null ) &&
                ( serviceEntity.getProvider().getCode() != null ) &&
                ( !serviceEntity.getProvider().getCode().trim().equals("") ))   {

                partsPossibleOptionsVisibility = true;

            }



        }   catch (Exception exp)   {
            exp.printStackTrace();
        }

        return partsPossibleOptionsVisibility;
    }

    /**
     * Reports whether the part at the given index of the first service request already has an
     * order or return linked to it. Returns false when anything along that chain is null or empty.
     */
    public boolean isPartOrderOrPartReturnCreated(int currentPartIndex) {

        ServiceEntity serviceEntity = null;
        boolean partOrderOrPartReturnCreated = false;

        try {

            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

            // Only the first service request is examined. The part index is not range-checked, so
            // an index past the end of the parts list throws, the catch below logs it, and the
            // method returns false.
            if(( serviceEntity != null ) &&
                    ( serviceEntity.getServiceRequests() != null ) &&
                    ( serviceEntity.getServiceRequests().size() > 0 ) &&
                    ( serviceEntity.getServiceRequests().get(0) != null ) &&
                    ( ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getParts() != null ) &&
                    ( ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getParts().size() > 0) &&
                    ( ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getParts().get(currentPartIndex) != null) &&
                    (((ServiceEntityRequestPart) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getParts().get(currentPartIndex)).getEntityRelationList() != null) &&
                    (((ServiceEntityRequestPart) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getParts().get(currentPartIndex)).getEntityRelationList().size() > 0) &&
                    (((ServiceEntityRequestPart) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getParts().get(currentPartIndex)).getEntityRelationList().get(0) != null) &&
                    (((Relation) ((ServiceEntityRequestPart) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getParts().get(currentPartIndex)).getEntityRelationList().get(0)).getEntityId() != null) ) {

                // The part counts as having an order or return when the first relation on it
                // carries an entity id. Any further relations on the part are not looked at.
                partOrderOrPartReturnCreated = true;
            }




        } catch (Exception exp) {

            exp.printStackTrace();
        }

        return partOrderOrPartReturnCreated;
    }


    /**
     * Sends the held service entity to generate a parts order. The listener then clears part
     * selections, stores the result or shows the failure, and refreshes the screen.
     */
    public void requestGeneratePartsOrder()  {

        try {

            AsyncTaskListener mAsyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    // Selections are cleared before the response is inspected. This happens even
                    // when the response is null or reports a failure, so the user has to pick
                    // parts again after every attempt.
                    deSelectCheckedParts();

                    // Success needs all of these: a non-null response, meta, status "SUCCESS" in
                    // any letter case, and non-null items. Anything else, including a null
                    // response, goes to the failure handler.
                    if(mizeResponse!=null
                        && mizeResponse.getMeta()!=null
                        && mizeResponse.getMeta().getStatus()!=null
                        && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                        && mizeResponse.getItems()!=null)   {

                        handlePartsOrderSuccess(mizeResponse);
                    }   else    {

                        handlePartsOrderFailure(mizeResponse);
                    }

                    // The current fragment is refreshed on every outcome, so a cleared selection
                    // and any stored result show up whether the request succeeded or failed.
                    NavigationHandler.getInstance().refreshFragment(
                            SupportSpecs.getInstance().getActivityInstance()
                                    .getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance()
                                    .getSupportFragmentManager()
                                    .beginTransaction(),
                            NavigationHandler.getInstance().getCurrentFragment());
                }

                @Override
                public void OnTaskInProgress(int percentComplete) {

                }
            };


            // The entity is sent as it is held now, after the user has marked parts as selected.
            // There is no null or connectivity check here, unlike the create methods, and a null
            // entity serialises as JSON null.
            ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

            Bundle requestBundle = new Bundle();
            // The key here is all lower case, unlike "serviceEntityObj" used by the create
            // requests. Each key has to match what its own post task reads.
            requestBundle.putString("serviceentityobj", new Gson().toJson(serviceEntity));

            new SupportGeneratePartsOrderAsyncTaskPost( SupportSpecs.getInstance().getActivityInstance(),
                    requestBundle, mAsyncTaskListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL, new Void[0]);

        }   catch (Exception exp)   {
            exp.printStackTrace();
        }

    }


    /**
     * Marks every non-null part of the first service request as not selected ("N"). Null parts and
     * any later service requests are left untouched.
     */
    private void deSelectCheckedParts() {


        ServiceEntity serviceEntity = null;

        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        if(( serviceEntity != null ) &&
                ( serviceEntity.getServiceRequests() != null ) &&
                ( serviceEntity.getServiceRequests().size() > 0 ) &&
                ( ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getParts() != null ) &&
                ( ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getParts().size() > 0 ))  {

            for( int i=0; i < ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getParts().size(); i++ ) {

                if( ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getParts().get(i) != null )   {
                    ((ServiceEntityRequestPart) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getParts().get(i)).setIsSelected( "N" );
                }

            }

        }



    }

    /**
     * Shows the messages in the response meta first, then stores the returned items as JSON and
     * flags the saved fragment for refresh.
     */
    private void handlePartsOrderSuccess(MizeResponse mizeResponse) {

        if(mizeResponse.getItems()!=null)   {

            displayPartsAppMessages(mizeResponse.getMeta());

            Gson gson = new Gson();
            setServiceEntityObj(gson.toJson(mizeResponse.getItems()));
            setRefreshSavedFragment(true);
        }
    }


    /**
     * Uses the server's messages when they were supplied, otherwise shows a fixed message to the
     * user.
     */
    private void handlePartsOrderFailure(MizeResponse mizeResponse) {

        // Only an explicit "FAILURE" status, in any letter case, gets the server's own messages. A
        // null response, missing meta or any other status falls through to the generic dialog.
        if(( mizeResponse != null ) &&
            ( mizeResponse.getMeta() != null ) &&
            ( mizeResponse.getMeta().getStatus() != null)
            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("FAILURE"))  {

            handleFailureData(mizeResponse.getMeta());
        }   else    {

            CommonUtilities.getInstance().showDialog(
                    SupportSpecs.getInstance().activityInstance, null,
                    SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                    "Invalid Parts Order request",
                    SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
        }

    }





    //********************************Parts Order Ends Here****************************************//


}

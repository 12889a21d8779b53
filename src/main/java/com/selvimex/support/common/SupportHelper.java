/*
 * Helpers for the support request screens. getContactDetails turns a home-list row's attributes
 * into an EntityContact, and the summary lookups find group or child sections held by
 * SupportActionHandler. Most service-call methods serialize the current ServiceEntity from
 * SupportProductDetails to JSON, put it in a Bundle and start an async post task on
 * AsyncTaskManager.THREAD_POOL, with the result going to the caller's listener. The rest are
 * checks that combine AccessControlManager feature flags, entity category and subcategory, and
 * catalog entries cached in the database, plus a prompt that can save an existing request to
 * closed status.
 */
package com.selvimex.support.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportAllowanceChargesInfoAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportCalculateAmountsAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRefreshSubCategoryAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRegistrationDetailsAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestConatctInfoAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequest_RequesterInfoAsyncTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SupportHelper
{
    /**
     * Refreshed from SupportProductDetails at the start of each getContactDetails call.
     */
    private ServiceEntity serviceEntity;

    /**
     * Fills a new EntityContact from the row's name/value attributes and never returns null. If
     * the attributes array is null, or an attribute name is null (a switch on a null String
     * throws), the outer catch returns the contact with none of its fields set.
     */
    public EntityContact getContactDetails(HomeList homelist)
    {

        EntityContact entityContact = new EntityContact();

        try
        {
            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            Attributes[] attr = homelist.getAttributes();
            // Every field starts as an empty string, so an attribute missing from the row leaves
            // that contact field empty rather than null.
            String id = "", firstName = "", lastName = "", email = "", contactType = "", preferredContactMethod = "", Department = "", PhoneNumber = "", PhoneExt = "";

            // Attribute names are matched exactly and are case-sensitive. Names not listed are
            // ignored, and when a name repeats, the last value wins.
            for (int k = 0; k < attr.length; k++)
            {
                String attributeName = attr[k].getName();

                String attributeValue = attr[k].getValue();

                switch (attributeName)
                {
                    case "master_Id":
                        id = attributeValue;
                        break;
                    case "master_FirstName":
                        firstName = attributeValue;
                        break;
                    case "master_LastName":
                        lastName = attributeValue;
                        break;
                    case "master_Email":
                        email = attributeValue;
                        break;
                    case "master_PrefferedContactMethod":
                        preferredContactMethod = attributeValue;
                        break;
                    case "master_Department":
                        Department = attributeValue;
                        break;
                    case "master_ContactType":
                        contactType = attributeValue;
                        break;
                    case "master_Phone":
                        PhoneNumber = attributeValue;
                        break;
                    case "master_PhoneExt":
                        PhoneExt = attributeValue;
                        break;
                }

            }
            // An id that is missing, empty or not a whole number makes Long.parseLong throw. The
            // id then falls back to 0 and the rest of the contact is still filled. For example,
            // "42" gives 42 and "" gives 0.
            try
            {
                entityContact.setId(Long.parseLong(id));
            } catch (Exception ex)
            {
                ex.printStackTrace();
                entityContact.setId(0);
            }
            entityContact.setFirstName(firstName);
            entityContact.setLastName(lastName);
            entityContact.setEmail(email);
            entityContact.setContactType(contactType);
            entityContact.setPreferredContactMethod(preferredContactMethod);
            entityContact.setDepartment(Department);

            entityContact.setPhone(PhoneNumber);
            entityContact.setPhoneExt(PhoneExt);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return entityContact;
    }

    /**
     * With a childCode, returns the child section with that code from the child list stored under
     * groupCode in SupportActionHandler's child-items map. With no childCode, returns the group
     * section with groupCode. Returns null when nothing matches or an exception is caught.
     */
    public SupportSummaryDomain getSectionHeaderObject(String groupCode,String childCode){
        SupportSummaryDomain supportSummaryDomain = null;

        try{

            SupportSummaryDomain group_supportSummaryDomain = null;
            // The group lookup also runs when childCode is given, but its result is then not
            // returned.
            if(groupCode != null){

                ArrayList<SupportSummaryDomain> groupDomain = SupportActionHandler.getInstance().getGroupList();

                group_supportSummaryDomain = getSupportSummaryDomain(groupDomain,groupCode);
            }
            SupportSummaryDomain child_summaryDomainList = null;

            if(childCode != null){

                // The child list is only searched when the map holds a non-empty list for
                // groupCode, so an unknown group gives null.
                if(SupportActionHandler.getInstance().getChildItemsMap().get(groupCode) != null
                        && SupportActionHandler.getInstance().getChildItemsMap().get(groupCode).size() > 0){
                    child_summaryDomainList = getSupportSummaryDomain(SupportActionHandler.getInstance().getChildItemsMap().get(groupCode),childCode);
                }

            }

            if(childCode != null)
                supportSummaryDomain = child_summaryDomainList;
            else
                supportSummaryDomain = group_supportSummaryDomain;

        }catch(Exception e){
            e.printStackTrace();
        }

        return supportSummaryDomain;
    }

    /**
     * Linear search that returns the first non-null item whose code equals code, ignoring case. A
     * null or empty list, or a null code, gives null. An item with a null code throws inside the
     * loop, and the catch then returns null.
     */
    public SupportSummaryDomain getSupportSummaryDomain(List<SupportSummaryDomain> summaryDomainList,String code){
        SupportSummaryDomain supportSummaryDomain = null;

        try{
            if(summaryDomainList != null && summaryDomainList.size() > 0){
                for(int i = 0;i<summaryDomainList.size();i++){
                    SupportSummaryDomain summaryDomain = summaryDomainList.get(i);
                    if(summaryDomain != null){
                        String sectionCode = summaryDomain.getCode();
                        if(sectionCode.equalsIgnoreCase(code))
                            return summaryDomain;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return supportSummaryDomain;
    }

    /**
     * isMetaService chooses which context supplies the activity for the task: SupportSpecsMeta
     * when true, SupportSpecs otherwise. The payload is the same in both cases.
     */
    public void doServiceCallForRequesterInfo(final AsyncTaskListener changeRequestTypeListener,boolean isMetaService)
    {
        try{
            Bundle bundle=new Bundle();
            // The entity is serialized at call time, so the task works on a snapshot. Changes made
            // to the shared entity after this line are not in the request.
            String serviceEntity = new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity());
            bundle.putString("serviceentityobj",serviceEntity);

            if(isMetaService)
                new SupportRequest_RequesterInfoAsyncTaskPost(SupportSpecsMeta.getInstance().getActivityInstance(),bundle,changeRequestTypeListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            else
                new SupportRequest_RequesterInfoAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle,changeRequestTypeListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        }catch (Exception e)
        {
            // Failures while building or starting the task are only printed, so the listener is
            // not handed anything from here.
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the other service calls: a JSON snapshot of the shared ServiceEntity under
     * "serviceentityobj", posted by the allowance/charges task with the SupportSpecs activity.
     */
    public void getAllowanceChargesInfo(final AsyncTaskListener changeRequestTypeListener)
    {
        try{
            Bundle bundle=new Bundle();
            String serviceEntity = new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity());
            bundle.putString("serviceentityobj", serviceEntity);
            new SupportAllowanceChargesInfoAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle,changeRequestTypeListener). executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        }catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Posts the current ServiceEntity snapshot through the calculate-amounts task. The listener
     * receives whatever that task reports.
     */
    public void doCalculateAmountsServiceCall(final AsyncTaskListener changeRequestTypeListener)
    {
        try{
            Bundle bundle=new Bundle();
            String serviceEntity = new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity());
            bundle.putString("serviceentityobj", serviceEntity);
            new SupportCalculateAmountsAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle,changeRequestTypeListener). executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        }catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Posts the current ServiceEntity snapshot through the refresh-sub-category task, using the
     * same bundle key as the other entity-based calls.
     */
    public void doRefreshSubCategoryServiceCall(final AsyncTaskListener changeRequestTypeListener)
    {
        try{
            Bundle bundle=new Bundle();
            String serviceEntity = new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity());
            bundle.putString("serviceentityobj", serviceEntity);
            new SupportRefreshSubCategoryAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle,changeRequestTypeListener). executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        }catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Posts the current ServiceEntity snapshot through the contact-info task. Unlike
     * doServiceCallForRequesterInfo, it always uses the SupportSpecs activity.
     */
    public void doSupportRequestContactInfoServiceCall(final AsyncTaskListener changeRequestTypeListener)
    {
        try{
            Bundle bundle=new Bundle();
            String serviceEntity = new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity());
            bundle.putString("serviceentityobj",serviceEntity);

            new SupportRequestConatctInfoAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle,changeRequestTypeListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the other calls, it sends no ServiceEntity. regObj is passed through unchanged under
     * "regObj", so the caller must supply it already in the form the registration task expects.
     */
    public void getRegsitrationDetails(final AsyncTaskListener changeRequestTypeListener,String regObj)
    {
        try{
            Bundle bundle=new Bundle();

            bundle.putString("regObj",regObj);
            new SupportRegistrationDetailsAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle,changeRequestTypeListener). executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        }catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Has no try/catch, so serialization, property or task-start failures reach the caller. The
     * service URL is read from the chosen context's support_service_properties under
     * "LOGINUSER_BECONTACTDETAILS" and sent in the bundle with the contact JSON.
     */
    public void doBEContactRetrieveCallBaseOnLoginUser(BEContactTaskListener beContactTaskListener, BusinessEntityContact entityContact, boolean isMetaService){

        Bundle bundle = new Bundle();
        String entityContactString = new Gson().toJson(entityContact);
        bundle.putString("contact",entityContactString);
        if(isMetaService){
            bundle.putString("service_url",SupportSpecsMeta.getInstance().support_service_properties.getProperty("LOGINUSER_BECONTACTDETAILS"));
            new BEContactTask(beContactTaskListener).retrieveBEContactDetails(SupportSpecsMeta.getInstance().getActivityInstance(),bundle);

        }else{
            bundle.putString("service_url",SupportSpecs.getInstance().support_service_properties.getProperty("LOGINUSER_BECONTACTDETAILS"));
            new BEContactTask(beContactTaskListener).retrieveBEContactDetails(SupportSpecs.getInstance().getActivityInstance(),bundle);

        }


    }

    /**
     * True only when entityCategory is "RMA" (ignoring case) and type differs from
     * spnr_SelectedType, ignoring case. status does not take part. A null entityCategory or type
     * throws. A null spnr_SelectedType counts as different, so with category "RMA" the result is
     * true.
     */
    public boolean isRequestTypeChanged(String status,String type,String entityCategory,String spnr_SelectedType){
        if((entityCategory.equalsIgnoreCase("RMA") && !type.equalsIgnoreCase(spnr_SelectedType) ))
            return true;
        else
            return false;
    }

    /**
     * When the feature flag is on and the first product of the first service request has a
     * non-empty customer name, returns that name, a newline and the address. For example, name "N"
     * and address "A" give "N\nA". In every other case, including a null address, the address is
     * returned unchanged.
     */
    public String getAddressWithCustomerName(ServiceEntity entity,String address){
        String customerName = "";
        if(address != null && AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")
                && entity != null && entity.getServiceRequests() != null && entity.getServiceRequests().size() > 0
                    && entity.getServiceRequests().get(0) != null &&  entity.getServiceRequests().get(0).getProduct() != null && entity.getServiceRequests().get(0).getProduct().size() > 0 &&
                        entity.getServiceRequests().get(0).getProduct().get(0) != null && entity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName() != null && !entity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName().isEmpty()
                ){
            customerName = entity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName();
            address = customerName + "\n" + address;
        }

        return address;
    }

    /**
     * Needs the "SPRT_ENABLE_CALL_FUNCTION" feature and a non-blank Extn05 code. It also needs
     * either category "SupportRequest", or "RMA" with one of the two listed defective-product
     * subcategory spellings. Category and subcategory matching is exact and case-sensitive, and
     * anything else gives false.
     */
    public boolean isCallFunctionAvailable(ServiceEntity entity){
        boolean isEnabled = false;

        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_ENABLE_CALL_FUNCTION")){

            if(entity != null && entity.getEntityCategory() != null){

                switch (entity.getEntityCategory()){

                    case "SupportRequest":

                        if(isServiceEnitityExtn05codeAvialable(entity))
                            isEnabled = true;

                        break;

                    case "RMA":

                        if(entity.getEntitySubCategory() != null){

                            switch (entity.getEntitySubCategory()){

                                case "SupportRequestDefectiveProduct":
                                case "Support Request - Defective Product":

                                    if(isServiceEnitityExtn05codeAvialable(entity))
                                        isEnabled = true;

                                    break;
                            }

                        }
                        break;
                }

            }
        }

        return isEnabled;
    }

    /**
     * Treats a code made only of whitespace the same as no code, because of the trim.
     */
    private boolean isServiceEnitityExtn05codeAvialable(ServiceEntity entity){
        if(entity != null && entity.getExtension()
                !=null && entity.getExtension().getExtn05Code() != null
                && !entity.getExtension().getExtn05Code().trim().isEmpty())
            return true;
        else
            return false;
    }

    /**
     * Only shows the close-or-continue prompt when every condition holds: status "Additional Info
     * Required" and Extn01Value "YesOrNo" (both ignoring case), category exactly "RMA", and a
     * service-work-order subcategory in either spelling. Otherwise it does nothing and the
     * listener is not called.
     */
    public void processExistingSupportRequestToCloseOrOpenInEditMode(ServiceEntity serviceEntity,AsyncTaskListener changeRequestTypeListener){

        try{
            if(serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")){

                if(serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Value() != null
                        && serviceEntity.getExtension().getExtn01Value().equalsIgnoreCase("YesOrNo")){

                    if(serviceEntity != null && serviceEntity.getEntityCategory() != null){

                        switch (serviceEntity.getEntityCategory()){

                            case "RMA":

                                if(serviceEntity.getEntitySubCategory() != null){

                                    switch(serviceEntity.getEntitySubCategory()){

                                        case "ServiceWorkOrder":
                                        case "Service Work Order":
                                            showPromptToCloseOrContinue(serviceEntity,changeRequestTypeListener);
                                            break;
                                    }
                                }


                                break;
                        }

                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Modal Yes/No dialog built on the SupportSpecs activity. Because it cannot be cancelled, the
     * user must pick a button. Yes only dismisses it. No saves the entity through the save task.
     */
    private void showPromptToCloseOrContinue(final ServiceEntity serviceEntity,final AsyncTaskListener changeRequestTypeListener){
        try{

            final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();

            String infoTitle = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LABEL_INFO_TXT);
            // A localized title from LocalizationCommonMessages wins when present. Otherwise the
            // bundled resource string is used.
            alertDialog.setTitle(LocalizationCommonMessages.getInstance().getLocalised_info_text() != null ? LocalizationCommonMessages.getInstance().getLocalised_info_text() : infoTitle);

            //  Localization of YES and No
            String yes = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
            String no = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_NO);


            alertDialog.setCancelable(false);
            alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sprt_send_instrument_to_service_center));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The URL comes from the "SUPPORTREQUEST_SAVESUPPORTREQUESTTOCLOSEDSTATUS"
                    // property. The entity is serialized when the button is pressed, not when the
                    // dialog was built, so the save sees the entity's state at that moment.
                    String service_url = SupportSpecs.getInstance().support_service_properties
                            .getProperty("SUPPORTREQUEST_SAVESUPPORTREQUESTTOCLOSEDSTATUS");
                    String supportRequestDetailsJsonString = new Gson().toJson(serviceEntity);

                    Bundle bundle = new Bundle();
                    // The key here is "serviceEntityObj", with different capitalization from the
                    // "serviceentityobj" key used by the other calls. That is the key the save
                    // task receives.
                    bundle.putString("serviceEntityObj", supportRequestDetailsJsonString);
                    bundle.putString("service_url", service_url);
                    dosupportRequestSaveAsyncTaskPostcall(changeRequestTypeListener,bundle);

                    alertDialog.dismiss();

                }
            });

            alertDialog.show();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the save task with a bundle the caller has built in full, including "service_url".
     * This method adds nothing to the bundle.
     */
    public void dosupportRequestSaveAsyncTaskPostcall(final AsyncTaskListener changeRequestTypeListener, Bundle bundle)
    {
        try{
            SupportRequestSaveAsyncTaskPost serviceCall = new SupportRequestSaveAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, changeRequestTypeListener);
            serviceCall.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

   /**
    * Collects the entries of only the first catalog item returned for catalogCode. Never returns
    * null: no items, a null first item or any caught exception (including a null entry list given
    * to addAll) gives an empty list.
    */
   public ArrayList<CatalogEntryCaches> getListOfCatalogEntryCashes(String catalogCode, AppCompatActivity appCompatActivity) {

       ArrayList<CatalogEntryCaches> catalogEntryCachesArrayList = new ArrayList<>();

       try {
           List<CatalogItem> catalogItemArrayList =  CatalogUtils.getInstance().getCatalogsFromDB(catalogCode,appCompatActivity);
           if (catalogItemArrayList != null && catalogItemArrayList.size() > 0 && catalogItemArrayList.get(0) != null)
               catalogEntryCachesArrayList.addAll( catalogItemArrayList.get(0).getCatalogEntryCaches());
       } catch (Exception ex) {
           ex.printStackTrace();
       }

       return catalogEntryCachesArrayList;
   }

    /**
     * Defaults to enabled when the list is null or empty or the role code is null. Otherwise it is
     * enabled only if some non-null entry's code equals the role code exactly, case included. For
     * example, codes ["A","B"] with role "B" give true, and role "b" gives false.
     */
    public boolean isCreateSOOptionNeedtoEnable(ArrayList<CatalogEntryCaches> catalogEntryCachesArrayList, String userRoleCode) {
        boolean isNeedToEnable = true;
        if (catalogEntryCachesArrayList != null && catalogEntryCachesArrayList.size() > 0 && userRoleCode != null) {
            Iterator<CatalogEntryCaches> cachesIterator = catalogEntryCachesArrayList.iterator();
            ArrayList<String> entryCodeArrayList = new ArrayList<>();
            while (cachesIterator != null && cachesIterator.hasNext()) {
                CatalogEntryCaches catalogEntryCaches = cachesIterator.next();
                if (catalogEntryCaches != null)
                    entryCodeArrayList.add(catalogEntryCaches.getEntryCode());
            }

            if (!entryCodeArrayList.contains(userRoleCode)) {
                isNeedToEnable = false;
            } else {
                isNeedToEnable = true;
            }
        }
        return isNeedToEnable;
    }

    /**
     * Same rule as isCreateSOOptionNeedtoEnable, kept as its own method for the other option.
     * Missing data enables it, and otherwise the role code must exactly match one of the entry
     * codes.
     */
    public boolean isCreateSQOptionNeedtoEnable(ArrayList<CatalogEntryCaches> catalogEntryCachesArrayList, String userRoleCode) {
        boolean isNeedToEnable = true;
        if (catalogEntryCachesArrayList != null && catalogEntryCachesArrayList.size() > 0 && userRoleCode != null) {
            Iterator<CatalogEntryCaches> cachesIterator = catalogEntryCachesArrayList.iterator();
            ArrayList<String> entryCodeArrayList = new ArrayList<>();
            while (cachesIterator != null && cachesIterator.hasNext()) {
                CatalogEntryCaches catalogEntryCaches = cachesIterator.next();
                if (catalogEntryCaches != null)
                    entryCodeArrayList.add(catalogEntryCaches.getEntryCode());
            }

            if (!entryCodeArrayList.contains(userRoleCode)) {
                isNeedToEnable = false;
            } else {
                isNeedToEnable = true;
            }
        }
        return isNeedToEnable;
    }






}

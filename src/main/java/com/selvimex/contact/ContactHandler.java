/*
 * Singleton that decides whether the current user may add a contact to a business entity, and
 * fetches the cross-reference data that decision needs. doXrefServiceforUserOrganizationTypeValues
 * builds a "UserOrganizationType" request from the session company's type code and hands it to
 * EntityXrefAsynchTask with the caller's listener. The results reach this class only through
 * setUserOrganizationTypeXrefValues. isBusinessEntityContactCanAdd then requires the
 * BE_CONTACT_EDIT privilege, a non-blank name and an organization code found in the stored list,
 * so it returns false until that list has been set.
 */
package com.selvimex.contact;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ContactHandler {

    /**
     * This field is public, so callers can also reach the shared instance directly, not only
     * through getInstance.
     */
    public static ContactHandler instance = new ContactHandler();

    /**
     * Null until setUserOrganizationTypeXrefValues is called; one list is shared by every caller
     * of the singleton.
     */
    private List<EntityXRefResult> userOrganizationTypeXrefResultList;

    private ContactHandler(){

    }

    public static ContactHandler getInstance(){
        return  instance;
    }

    public void setUserOrganizationTypeXrefValues(List<EntityXRefResult> userOrganizationTypeXrefResultList) {
        this.userOrganizationTypeXrefResultList = userOrganizationTypeXrefResultList;
    }

    public List<EntityXRefResult> getUserOrganizationTypeXrefResultList() {
        return userOrganizationTypeXrefResultList;
    }

    /**
     * A null context gives false without consulting AccessControlManager.
     */
    public boolean isBEContactSaveEligible(Context context){
        if(context!=null){
            return AccessControlManager.getInstance().isAccessAllowed(context,"BE_CONTACT_EDIT", null, null);
        }
        return false;
    }

    public void getBusinessEntityName(AppCompatActivity context, Bundle extras, BusinessEntityListener listener){
        RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(listener);
        retrieveBusinessEntity.getBusinessEntity(context,extras);
    }

    /**
     * Example: with the privilege granted and a known code, a name of "  " still gives false,
     * because it is trimmed before the emptiness check.
     */
    public boolean isBusinessEntityContactCanAdd(Context context,String userOrganizationCode,String beName){

        if(isBEContactSaveEligible(context) && (beName != null  && !beName.trim().isEmpty()) && isCodeExistedInUserOrganizationTypeValues(userOrganizationCode)){
            return true;
        }
        return false;
    }

    public boolean isSingleCustomer(AppCompatActivity appCompatActivity) {
        // A missing property gives false; a value of " YES " gives true after trimming and a
        // case-insensitive match.
        return CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(appCompatActivity,"isSingleCustomer") != null && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(appCompatActivity,"isSingleCustomer").trim().equalsIgnoreCase("yes");
    }

    /**
     * Only the input is trimmed, not the stored codes, so " dlr " matches "DLR" but not "DLR ". A
     * null or blank code, or a null list, gives false.
     */
    public boolean isCodeExistedInUserOrganizationTypeValues(String userOrganizationCode){

        if(getUserOrganizationTypeXrefResultList()!=null && (userOrganizationCode!=null && !userOrganizationCode.trim().isEmpty())){

            for(EntityXRefResult xrefResult : getUserOrganizationTypeXrefResultList()){
                if(xrefResult!=null && xrefResult.getCode()!=null && userOrganizationCode.trim().equalsIgnoreCase(xrefResult.getCode())) {
                    return true;
                }
            }
        }

        return false;
    }

    public void doXrefServiceforUserOrganizationTypeValues(AppCompatActivity activity, EntityXrefListener listener){


        Bundle bundle = new Bundle();
        // The request is serialized under "entityXRef" before the properties are read, so it is
        // sent even when they fail to load.
        bundle.putString("entityXRef", new Gson().toJson(prepareXRefRequestforUserOrganizationType(activity)));
        Properties properties = new Properties();
        try {
            if(activity!=null) {
                // Try-with-resources closes the stream; an IOException is only printed, and the
                // task still starts without a "service_url" entry.
                try (InputStream propertiesStream = ServiceManager.getInstance().loadPropertiesFile(activity, "android_utils_services")) {
                    properties.load(propertiesStream);
                }
                // "service_url" is added only when RETRIEVE_XREF is defined; a null activity also
                // skips this block.
                if (properties.get("RETRIEVE_XREF") != null)
                    bundle.putString("service_url", properties.get("RETRIEVE_XREF").toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        EntityXrefAsynchTask xrefAsynchTask = new EntityXrefAsynchTask(listener);
        xrefAsynchTask.processEntityXrefRequest(activity,bundle);
    }

    public EntityXRef prepareXRefRequestforUserOrganizationType(AppCompatActivity activity) {

        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setAllCatalog(false);
        entityXRef.setType("UserOrganizationType");

        List<EntityXRefCriteria> entityXCriteriaList =  getXRefCriteriaList(activity);
        entityXRef.setCriteriaList(entityXCriteriaList);

        return entityXRef;
    }

    /**
     * Always returns exactly one criterion; its value stays unset when there is no activity, no
     * session, no company or no type code.
     */
    public List<EntityXRefCriteria> getXRefCriteriaList(AppCompatActivity activity) {
        List<EntityXRefCriteria> entityXRefCriteriaList = new ArrayList<>();
        BusinessEntity company = null;
        if(activity!=null && CommonUtilities.getInstance().getUserSessionInfo(activity)!=null)
            company = CommonUtilities.getInstance().getUserSessionInfo(activity).getCompany();
        EntityXRefCriteria xrefCriteria = new EntityXRefCriteria();
        xrefCriteria.setType("UserOrganizationType");
        if(company!=null && company.getTypeCode()!=null){
            xrefCriteria.setValue(company.getTypeCode());
        }
        entityXRefCriteriaList.add(xrefCriteria);
        return entityXRefCriteriaList;
    }

}

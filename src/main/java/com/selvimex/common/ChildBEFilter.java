/*
 * Keeps shared data about the child business entities of the signed-in user's business entity,
 * held in one eagerly created instance. setChildBETypeCodeSet starts a GET request for the
 * children. When that request succeeds, its callback refills the list and the type-code set, then
 * calls setUserSessionMatchingBE. That method finds the child matching the session entity and
 * calls getBusinessEntity to fetch its full record into resBusinessEntity. Every step completes in
 * callbacks, so the getters return null or older values until the requests finish.
 */
package com.selvimex.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import models.UserSessionInfo;

public class ChildBEFilter {
    /**
     * Created when the class loads; getInstance always returns this object, so every caller shares
     * the fields below.
     */
    private static ChildBEFilter ourInstance = new ChildBEFilter();

    /**
     * Distinct type codes from the last successful load; null until the first one.
     */
    private Set<String> childBETypeCodeSet;

    public LinkedList<BusinessEntity> childBEListEntities;
    public BusinessEntity  childBESameAsSessionBE=null;
    /**
     * Full record fetched by getBusinessEntity. It is reset to null at the start of each match
     * search, so it stays null if no child matches or the fetch fails.
     */
    public BusinessEntity  resBusinessEntity=null;

    public BusinessEntity getResBusinessEntity() {
        return resBusinessEntity;
    }

    public void setResBusinessEntity(BusinessEntity resBusinessEntity) {
        this.resBusinessEntity = resBusinessEntity;
    }



    public BusinessEntity getChildBESameAsSessionBE() {
        return childBESameAsSessionBE;
    }

    public static ChildBEFilter getInstance() {
        return ourInstance;
    }

    private ChildBEFilter() {
    }

    public Set<String> getChildBETypeCodeSet() {
        return childBETypeCodeSet;
    }

    public LinkedList<BusinessEntity> getChildBEListEntities() {
        return childBEListEntities;
    }

    /**
     * Does nothing unless the activity is non-null and the session entity has a code and a type
     * code that are not blank. The request is only started here and results are applied later in
     * the listener. The previous list and set stay in place if the response is not a non-empty
     * SUCCESS or if parsing throws.
     */
    public void setChildBETypeCodeSet(final AppCompatActivity _context) {

        if (_context != null) {
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(_context);

            if (userSessionInfo != null &&
                    userSessionInfo.getBusinessEntity() != null &&
                    userSessionInfo.getBusinessEntity().getCode() != null &&
                    !userSessionInfo.getBusinessEntity().getCode().trim().isEmpty() &&
                    userSessionInfo.getBusinessEntity().getTypeCode() != null &&
                    !userSessionInfo.getBusinessEntity().getTypeCode().trim().isEmpty()) {


                AsyncTaskListener childBECodesTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        if (response != null && response.getMeta() != null &&
                                response.getItems() != null && response.getMeta() != null &&
                                response.getMeta().getStatus() != null && response.getItems().size() > 0 &&
                                response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {


                            try {
                                // The items come back as generic objects, so they are written to
                                // JSON and read back to get typed BusinessEntity values.
                                BusinessEntity[] childBEtypeCodes = getGson().fromJson(getGson().toJson(response.getItems()), BusinessEntity[].class);

                                if (childBEtypeCodes != null && childBEtypeCodes.length > 0) {

                                    // A HashSet keeps each type code once. For example, children
                                    // typed A, B, A give the set {A, B}, while the list keeps all
                                    // three entries, null entities included.
                                    Set<String> uniqueTypeCodes = new HashSet<String>();
                                    childBEListEntities = new LinkedList<BusinessEntity>();
                                    for (BusinessEntity childEntity : childBEtypeCodes) {
                                        childBEListEntities.add(childEntity);
                                        if (childEntity != null && childEntity.getTypeCode() != null)
                                            uniqueTypeCodes.add(childEntity.getTypeCode());
                                    }
                                    childBETypeCodeSet = uniqueTypeCodes;

                                    // Reached only after a non-empty result, so a failed or empty
                                    // load never clears the match fields.
                                    setUserSessionMatchingBE(_context);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }
                };

                Bundle args = new Bundle();
                args.putString("URL", "/retrieve/childBusinessEntity");
                args.putString("REQUEST_TYPE", "GET");


                Map<String, String> params = new HashMap<>();

                params.put("code", userSessionInfo.getBusinessEntity().getCode());
                params.put("typeCode", userSessionInfo.getBusinessEntity().getTypeCode());

                boolean showProgress = false;
                GenericAsyncTask asyncTask = new GenericAsyncTask(_context, args, params, childBECodesTaskListener, showProgress);
                asyncTask.execute();

                String userBECode =  userSessionInfo.getBusinessEntity().getCode();
                String userBETypeCode = userSessionInfo.getBusinessEntity().getTypeCode();

            }
        }



    }

    /**
     * It clears both result fields and searches only when the list is non-empty and the session
     * entity has a code and a type code; otherwise every field is left as it was. Comparison
     * ignores case, so a session entity with code abc and type T matches a child with code AbC and
     * type t. The loop stops at the first match, so among duplicates only the earliest child in
     * list order is used.
     */
    public void setUserSessionMatchingBE(AppCompatActivity activity)
    {
        try {
            LinkedList<BusinessEntity> childBEListEntities = getChildBEListEntities();

            if(childBEListEntities!=null && childBEListEntities.size() > 0) {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activity);


                if (userSessionInfo != null &&
                        userSessionInfo.getBusinessEntity() != null &&
                        userSessionInfo.getBusinessEntity().getTypeCode() != null &&
                        userSessionInfo.getBusinessEntity().getCode() != null &&
                        childBEListEntities != null) {

                    // Cleared before the search so that a match from an earlier list does not
                    // survive when the new list has none.
                    childBESameAsSessionBE = null;
                    resBusinessEntity = null;
                    Iterator it = childBEListEntities.iterator();
                    if(it!=null) {
                        while (it.hasNext()) {
                            BusinessEntity childBE = (BusinessEntity) it.next();
                            if (childBE!=null &&
                                    childBE.getTypeCode()!=null &&
                                    childBE.getCode()!=null &&
                                    userSessionInfo.getBusinessEntity().getCode().equalsIgnoreCase(childBE.getCode()) &&
                                    userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase(childBE.getTypeCode())
                                    ) {
                                childBESameAsSessionBE=childBE;
                                // Starts an asynchronous fetch; resBusinessEntity is filled only
                                // when that request returns.
                                getBusinessEntity(activity,childBE.getCode(),childBE.getTypeCode());
                                break;

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
   }

    /**
     * Returns a new instance on every call, so the children callback builds two for one
     * conversion.
     */
    private Gson getGson()
    {
        Gson gson = new Gson();

        return gson;
    }

    /**
     * Sends the request only when code and typeCode are both non-null and not blank; otherwise
     * nothing is sent and resBusinessEntity keeps its current value. On a SUCCESS response with an
     * item list, the first item is converted through a JSON round trip and stored. Any exception
     * in the callback is printed, and the stored value is left unchanged.
     */
    public void getBusinessEntity(AppCompatActivity activity,String code, String typeCode) {


        AsyncTaskListener getBETaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    if (response != null && response.getMeta() != null) {
                        Gson gson = new Gson();
                        BusinessEntity businessEntity =null;
                        if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if( response.getItems() != null) {
                                String jsonData = gson.toJson(response.getItems().get(0));
                                Gson gsonInst = new Gson();
                                businessEntity =gsonInst.fromJson(jsonData, BusinessEntity.class);
                                setResBusinessEntity(businessEntity);
                            }
                        }
                    }
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        Bundle args = new Bundle();
        args.putString("URL", "/businessentity");
        args.putString("REQUEST_TYPE", "GET");


        Map<String, String> params = new HashMap<>();
        if(typeCode!=null && code!=null && !typeCode.trim().isEmpty() && !code.trim().isEmpty()) {
            params.put("typeCode", typeCode);
            params.put("code", code);

            boolean showProgress = false;
            GenericAsyncTask asyncTask = new GenericAsyncTask(activity, args, params, getBETaskListener, showProgress);
            asyncTask.execute();
        }
    }
}

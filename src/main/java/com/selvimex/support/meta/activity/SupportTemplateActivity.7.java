package com.selvimex.support.meta.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.common.UIException;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportTemplateActivity extends MZActivity_Edit_SO {
    MZMetaSectionGroup[] updSGArr = null;

    int				sgInd = 0;
    private ServiceEntity     serviceEntity;

    private boolean isCustomerRole = false;
    int				secIndex = 0;
    /**
     * Does nothing for an entity without an id. Both callbacks clear the same local lock state, so
     * after a release attempt the screen never considers itself a lock holder, whatever the server
     * answered.
     */
    private void releaseLock()  {
        if (serviceEntity == null || serviceEntity.getId() == null) {
            return;
        }
        PerformEntityLock.getInstance().releaseLock(this, serviceEntity.getId()+"", serviceEntity.getEntityCategory()
                ,serviceEntity.getEntityCode(),entityLockedToken, new EntityLockListener() {
                    @Override
                    public void onLockSuccess(EntityLock lockObj) {
                        isOutsideEntityLock=false;
                        isSelfAcquiredEntityLock=false;
                        entityLockInfo=null;
                        entityLockedToken=null;
                    }

                    @Override
                    public void onLockFailure(String msg) {
                        isOutsideEntityLock=false;
                        isSelfAcquiredEntityLock=false;
                        entityLockInfo=null;
                        entityLockedToken=null;

                    }
                });
    }
    public void updateMetaTemplate(String template_src, MZMetaSummary schm) {


        MZDomainUtils.getInstance(template_src);
        updSGArr = schm.getSectionGroups();




        // Expansion failures are only logged, so the caller still gets the section groups. Those
        // groups may be unexpanded or only partly expanded.
        try {
            updateMetaObject(schm, template_src);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read again after expansion, because updateMetaObject replaces section lists inside the
        // groups.
        if (schm != null) {
            updSGArr = schm.getSectionGroups();
        }
    }
    /**
     * Expands repeatable sections. A section whose attrs have repeatable=Y and a mapModalKey is
     * replaced by one copy per entry that the domain JSON holds under that key. Throws UIException
     * when the summary or its section groups are null.
     */
    private void updateMetaObject(MZMetaSummary schm, String dom_obj_json_str) throws Exception {
        if (schm == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (schm.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }





        // sgInd is 1-based: the first group gets 1. These values are fields, so they stay readable
        // after the loop.
        sgInd = 0;
        for (MZMetaSectionGroup sg : schm.getSectionGroups()) {
            sgInd++;
            // secIndex restarts for each group that has sections. It counts 1-based within that
            // group.
            if (sg.getSections() != null) {
                secIndex = 0;
            }
            for (MZMetaSection s : sg.getSections()) {
                secIndex++;

                if(s.getAttrs()!=null&&s.getAttrs().size()>0)
                {
                    HashMap<String, String>attrsMap= MZDomainUtils.getAttrMap(s.getAttrs());

                    if((attrsMap.containsKey("repeatable") && attrsMap.get("repeatable")!=null) && (attrsMap.get("repeatable").equalsIgnoreCase("Y") && attrsMap.containsKey("mapModalKey"))
                            )
                    {
                        int repeatLen = getRepeatableCountFromDomain(attrsMap.get("mapModalKey"),dom_obj_json_str );
                        // Nothing to repeat. The section is kept as a single template, tagged with
                        // its group name and position.
                        if(repeatLen==0)
                        {
                            s.setSectionGroupName(MZDomainUtils.getDispValue(sg
                                    .getLabel().getIntl(), 1));
                            s.setSgIndex(sgInd);
                            s.setSectionIndex(secIndex);
                        }
                        else
                        {
                            // For a count of 3, this builds three copies whose curInd is 0, 1 and
                            // 2, and each copy records repeatLength 3.
                            ArrayList<MZMetaSection> newSecArrLst = new ArrayList<MZMetaSection>(repeatLen);
                            for (int i = 0; i < repeatLen; i++)
                            {
                                MZMetaSection updMzMetaSec = updateMapModelKey(s, i, dom_obj_json_str);
                                updMzMetaSec
                                        .setSectionGroupName(MZDomainUtils.getDispValue(sg
                                                .getLabel().getIntl(),
                                                1));
                                updMzMetaSec.setCurInd(i);
                                updMzMetaSec
                                        .setRepeatLength(repeatLen);
                                updMzMetaSec.setSgIndex(sgInd);
                                updMzMetaSec.setSectionIndex(repeatLen);
                                newSecArrLst.add(updMzMetaSec);
                            }
                            // The group's section list becomes only these copies. Any other
                            // sections the group held are not carried over.
                            sg.setSections(newSecArrLst);



                        }
                    }
                }
            }
        }
    }
    // Counts the repeated entries in the domain JSON addressed by a map-model key
    // such as "key", "key[index].sub", "key[2].sub" or "key.sub".
    private int getRepeatableCountFromDomain( String mapModalKey, String dom_obj_json_str) {
        try {
            JSONObject domJsonObj = new JSONObject(dom_obj_json_str);

            if(mapModalKey!=null)
            {
                if(domJsonObj.has(mapModalKey))
                {
                    try {
                        JSONArray tempJ = domJsonObj.getJSONArray(mapModalKey);
                        if(tempJ!=null)
                        {
                            return tempJ.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if (mapModalKey.contains("[index]"))
                {
                    // Handles keys such as "items[index].parts". The result is the total length of
                    // the "parts" arrays across every element of "items", not the length of
                    // "items" itself.
                    int pind = mapModalKey.indexOf("[index]");
                    String primKey = mapModalKey.substring(0, pind);
                    Log.e("primKey", primKey);


                    // 8 is the length of "[index].", so for "items[index].parts" secKey is
                    // "parts". A missing "items" array, or an element without "parts", throws
                    // JSONException, and the method then returns 0.
                    int secind = mapModalKey.indexOf("[index].") + 8;
                    String secKey = mapModalKey.substring(secind);
                    Log.e("secKey", secKey);

                    JSONArray primKeyArr = domJsonObj.getJSONArray(primKey);
                    int inStriLen = 0;
                    for(int ind=0;ind<primKeyArr.length();ind++)
                    {
                        JSONObject obj =primKeyArr.getJSONObject(ind);
                        inStriLen =   inStriLen + obj.getJSONArray(secKey).length();
                    }

                    if(inStriLen==0)
                    {
                        return  0;
                    }
                    return inStriLen;
                }
                else if (mapModalKey.contains("[") && mapModalKey.contains("]") && mapModalKey.contains("."))
                {
                    int pind = mapModalKey.indexOf("[");
                    int secind = mapModalKey.indexOf("]");

                    String primKey = mapModalKey.substring(0, pind);
                    if(domJsonObj.has(primKey))
                    {
                        JSONArray domAryO = domJsonObj.getJSONArray(primKey);
                        if(domAryO!=null && domAryO.length()>0)
                        {



                            int ind=0;

                            // secind + 2 skips the "]." that follows the position, so
                            // "items[2].parts" yields secKey "parts".
                            String  secKey= mapModalKey.substring(secind+2, mapModalKey.length());
                            try {
                                ind = Integer.parseInt((mapModalKey.substring(pind+1, secind)).trim());


                                Log.e("mapModelIndex ", ind+" - getRepeatableCountFromDomain");

                            } catch (Exception e) {
                                Log.e("ERR3", "failed to convert "+(mapModalKey.substring(pind+1, secind)).trim()+" to int");
                                ind =0;
                            }

                            JSONObject obj =domAryO.getJSONObject(ind);
                            if(obj.has(secKey))
                            {
                                return obj.getJSONArray(secKey).length();
                            }
                            else
                            {
                                // The remainder may itself be a path. For example, for
                                // "items[0].a.b" the lookup continues with "a.b" inside element 0.
                                return getRepeatableCountFromDomain(secKey, obj.toString());
                            }
                        }
                    }
                }
                else if(mapModalKey.contains("."))
                {
                    int pind = mapModalKey.indexOf(".");


                    String primKey = mapModalKey.substring(0, pind);
                    Log.e("primKey for . ", primKey);


                    String secKey = mapModalKey.substring(pind+1);

                    JSONObject primKeyObj = domJsonObj.getJSONObject(primKey);
                    if(primKeyObj.has(secKey))
                    {
                        if(primKeyObj.get(secKey) instanceof JSONArray)
                        {
                            return primKeyObj.getJSONArray(secKey).length();
                        }
                        // The key exists but does not hold an array, so the section is not
                        // repeated.
                        return 0;
                    }
                    else
                    {
                        return getRepeatableCountFromDomain(secKey, primKeyObj.toString());
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Reached when the key is null, when no key form matches, or after any JSONException. A
        // count of 0 leaves the section unexpanded.
        return 0;
    }
    /**
     * Makes an independent copy of the section for one repeat by round-tripping it through Gson
     * JSON. Every literal "[index]" anywhere in the serialized section becomes the concrete
     * position; for key 2, "parts[index].qty" becomes "parts[2].qty". The original section is left
     * unchanged.
     */
    private  MZMetaSection updateMapModelKey( MZMetaSection obj,int key,String dom_obj_json_str)
    {
        Gson gson = new Gson();
        String jsonS=gson.toJson(obj);
        String replaceL="["+key+"]";
        jsonS =jsonS.replace("[index]", replaceL);
        com.google.gson.Gson gsonobj = new com.google.gson.Gson();
        MZMetaSection temp=gsonobj.fromJson(jsonS,MZMetaSection.class);
        return  temp;
    }

    /**
     * A submit is a save with status forced to "Pending". On success, that status switches the
     * relaunched screen to MODE 3.
     */
    public  void submitServiceEntity(){
        if (domObjJSonString != null) {
           ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            if (serviceEntity != null) {
                serviceEntity.setEntityStatus("Pending");
            }

            saveServiceEntity(new Gson().toJson(serviceEntity));
        }

    }
    /**
     * Online, the entity is posted and the response is handled below. Offline, it is only stored
     * in Couchbase under SB_NAME, and no dialog or relaunch happens.
     */
    public void saveServiceEntity(String postString){

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressCount) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {




                Log.e("DONE",mizeResponse.toString());
                if (mizeResponse != null) {
                    try
                    {
                       if(mizeResponse.getMeta()!=null) {

                            Gson gson = new Gson();

                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                            {
                                if(mizeResponse.getItems()!=null){
                                    String itemJSON= gson.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceEntity=new Gson().fromJson(itemJSON, ServiceEntity.class);
                                    String olTrnKey = SupportActionHandler.getInstance().getSupportType(serviceEntity);
                                    // The local Couchbase copy is refreshed only if one already
                                    // exists under this support type. Saving online does not
                                    // create a new offline record.
                                    if(CouchbaseHandler.getInstance().getDocumentIfExist(serviceEntity.getEntityCode(), olTrnKey) != null) {
                                        MasterDataDownloadHandler.getInstance().saveRecordToCouch(SupportTemplateActivity.this, olTrnKey, serviceEntity.getEntityCode(), serviceEntity);
                                    }
                                    // Rebuilds the meta from the stored template and expands it
                                    // against the saved item. The expanded groups and the item are
                                    // handed to MZDataController for the relaunched screen.
                                    MZMetaSummary mzMetaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,SupportSpecsMeta.getInstance().supportTypeSrc)+"_META_JSON"), MZMetaSummary.class);
                                    updateMetaTemplate(itemJSON,mzMetaSummary);
                                    MZDataController.getInstance().setDomObjJSonString(itemJSON);
                                    MZDataController.getInstance().setSectionGroupArr((new Gson().toJson(updSGArr)));






                                    String msgStr = "";

                                    // If several messages have the code SysproError, the last one
                                    // is the one shown.
                                    if (mizeResponse.getMeta().getAppMessages() != null) {
                                        for (AppMessage appMsg : mizeResponse.getMeta().getAppMessages()) {
                                            if (appMsg.getCode().equalsIgnoreCase("SysproError")) {
                                                msgStr = appMsg.getShortDesc();
                                            }
                                        }
                                    }

                                    String finalMsg = (msgStr != null && msgStr.trim().length() > 0
                                            ? (msgStr + "\n Saved succesfully")
                                            : " Saved succesfully");
                                    // On success, the screen restarts itself with the original
                                    // extras plus the new status, error map and mode. The relaunch
                                    // happens only after the user dismisses the dialog.
                                    final Intent orderIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);

                                    Bundle bundle = getIntent().getExtras();
                                    orderIntent.putExtras(bundle);

                                    orderIntent.putExtra("STATUS_CODE",serviceEntity.getEntityStatus());
                                    String newErrMsgMap = new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                    orderIntent.putExtra("ERR_MAP", newErrMsgMap);
                                    if( MODE ==5)
                                    {
                                        orderIntent.putExtra("REFRESH", false);

                                    }
                                    else {
                                        orderIntent.putExtra("REFRESH", true);

                                    }


                                    // A Pending entity reopens in MODE 3, and no CUR_SEL_IND is
                                    // added. Any other status reopens in MODE 4.
                                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                        MODE = 3;
                                    } else {
                                        if( MODE ==5 || getIntent().getBooleanExtra("IS_NEW", false)==true ) {
                                            // For a new entity, or one saved from MODE 5, a
                                            // selected index above 4 is shifted back by 2. For
                                            // example, 6 becomes 4; values of 4 or less pass
                                            // through unchanged.
                                            if(getCurSelectedItem() >4)
                                            {
                                                orderIntent.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
                                            }
                                            else {
                                                orderIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            }

                                        }
                                        else {
                                            orderIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());

                                        }
                                        MODE = 4;

                                    }
                                    if(CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(mizeResponse))
                                    {
                                        orderIntent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                                    }
                                    else {
                                        orderIntent.putExtra("IS_STATUS_CHECK_ENABLE", true);
                                    }

                                    orderIntent.putExtra("MODE", MODE);
                                    orderIntent.putExtra("IS_NEW", false);


                                    String msg="";
                                    // Extra messages are listed only for statuses other than
                                    // InReview, cancelled and completed. SAVE_SUCCESS messages are
                                    // left out, because finalMsg already reports success.
                                    if(mizeResponse.getMeta().getAppMessages()!=null && (serviceEntity!=null && serviceEntity.getEntityStatus()!=null) && !(serviceEntity.getEntityStatus().equalsIgnoreCase("InReview")||serviceEntity.getEntityStatus().equalsIgnoreCase("cancelled")||serviceEntity.getEntityStatus().equalsIgnoreCase("completed")))
                                    {
                                        for(int i=0;i<mizeResponse.getMeta().getAppMessages().size();i++)
                                        {
                                            if(mizeResponse.getMeta().getAppMessages().get(i)!=null && !mizeResponse.getMeta().getAppMessages().get(i).getCode().equalsIgnoreCase("SAVE_SUCCESS"))
                                            {
                                                msg=msg+mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n\n";

                                            }

                                        }
                                    }

                                    CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, null, "info", finalMsg+"\n"+msg,
                                            "ok", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View arg0) {
                                                    // Animations are suppressed around the relaunch and
                                                    // the finish, so the screen appears to refresh in
                                                    // place.
                                                    overridePendingTransition(0, 0);
                                                    startActivity(orderIntent);
                                                    overridePendingTransition(0, 0);

                                                    finish();



                                                }
                                            });




                                }

                            } else {



                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                String appMsgStr = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {

                                    appMsgStr = appMsgStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                                }

                                CommonUtilities.getInstance().showDialog(  SupportTemplateActivity.this, "", "Failed to Save", appMsgStr, "OK",

                                        new View.OnClickListener() {


                                            public void onClick(View arg0) {




                                                // After a failed save, the UI is reloaded with the
                                                // item the server returned, if it returned one. The
                                                // meta is taken from SB_NAME's stored template
                                                // rather than supportTypeSrc.
                                                if (!(mizeResponse == null || mizeResponse.getItems() == null || (mizeResponse.getItems().size() <= 0))) {
                                                    if (mizeResponse.getItems().get(0) != null) {
                                                        String itemJSON1 = new Gson().toJson(mizeResponse.getItems().get(0));
                                                        if (itemJSON1 != null && (new Gson()).fromJson(itemJSON1, ServiceEntity.class) != null) {


                                                            updateAndReloadUI(itemJSON1,new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME)+"_META_JSON"), MZMetaSummary.class),0);

                                                        }

                                                    }
                                                }


                                            }
                                        });

                            }




                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }
        };
        ServiceEntity serviceEntity=new Gson().fromJson(postString, ServiceEntity.class);
        String sb_id = serviceEntity.getEntityCode();

        // A new entity (no entity code yet) saved in MODE 5 asks the server to hold a lock on it
        // through holdLock "Y".
        if( sb_id == null && MODE == 5)
        {
            EntityLock entityLock= new EntityLock();

            entityLock.setHoldLock("Y");
            serviceEntity.setEntityLockInfo(entityLock);
            String updJsone = new Gson().toJson(serviceEntity);
            postString = updJsone;
        }


        if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
            MasterDataDownloadHandler.getInstance().saveRecordToCouch(SupportTemplateActivity.this, SB_NAME, sb_id, serviceEntity);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/supportrequest/save");
            // A customer role posts to the customer endpoint instead of the default one.
            if(isCustomerRole) {
                bundle.putString("URL", "/customersupportrequest/save");
            }
            // The body is normalised by checkSingleServiceEntityRequestProduct before sending. The
            // logged "req" is the string from before that step.
            bundle.putString("postString", checkSingleServiceEntityRequestProduct(postString));
            Log.d("CC#" + String.valueOf(SupportTemplateActivity.class), "req : " + postString);
            new GenericPostDataAsyncTaskPost(this, bundle, asyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
    /**
     * Adjusts the outgoing JSON per sub-category. If the input is null, empty or unparseable, or
     * no rule applies, the string is returned unchanged. Only the first service request is
     * examined.
     */
    public  String checkSingleServiceEntityRequestProduct(String postString)
    {
        if(postString!=null && !postString.isEmpty())
        {
            try
            {
                ServiceEntity serviceEntity = new Gson().fromJson(postString, ServiceEntity.class);


                if(serviceEntity!=null  )
                {
                    // For Install requests, every product with source "Other" gets a customer BE
                    // locale. A missing or blank locale id is filled from the session user's
                    // locale when that id is known. The locale object is always set on the
                    // product, even if it stays empty.
                    if(serviceEntity.getEntitySubCategory()!=null &&   serviceEntity.getEntitySubCategory().equalsIgnoreCase("Install"))
                    {
                        if(serviceEntity.getServiceRequests()!=null&&serviceEntity.getServiceRequests().size()>0&&serviceEntity.getServiceRequests().get(0)!=null && serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0) {
                            for (ServiceEntityRequestProduct product : serviceEntity.getServiceRequests().get(0).getProduct()) {
                                if (product != null && product.getProductSource() != null && product.getProductSource().equalsIgnoreCase("Other")) {
                                    Locale customerBeLocale = null;
                                    if (product.getCustomerBELocale() == null) {
                                        customerBeLocale = new Locale();
                                    } else {
                                        customerBeLocale = product.getCustomerBELocale();
                                    }

                                    if (customerBeLocale != null
                                            && ((customerBeLocale.getId() == null) || (customerBeLocale.getId() != null && customerBeLocale.getId().trim().isEmpty()))
                                            && CommonUtilities.getInstance().getUserSessionInfo(this) != null
                                            && CommonUtilities.getInstance().getUserSessionInfo(this).getLocale() != null
                                            && CommonUtilities.getInstance().getUserSessionInfo(this).getLocale().getId() != null) {
                                        customerBeLocale.setId(CommonUtilities.getInstance().getUserSessionInfo(this).getLocale().getId());
                                    }
                                    product.setCustomerBELocale(customerBeLocale);

                                }
                            }
                            String updJsone = new Gson().toJson(serviceEntity);
                            return updJsone;
                        }
                        else {
                            return postString;
                        }
                    }
                    else if(!Utils.getInstance().isAClient("KEA") && serviceEntity!=null  && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>1)
                    {
                        // keep only the first product
                        while (serviceEntity.getServiceRequests().get(0).getProduct().size()>1)
                        {
                            serviceEntity.getServiceRequests().get(0).getProduct().remove(1);
                        }
                        String updJsone = new Gson().toJson(serviceEntity);
                        return updJsone;

                    }

                    else {
                        return  postString;
                    }
                }
                else {
                    return  postString;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return postString;
            }
        }
        else {
            return  postString;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

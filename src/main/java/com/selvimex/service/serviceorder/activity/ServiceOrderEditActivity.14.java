package com.selvimex.service.serviceorder.activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZEntityContactActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

    private AppCompatActivity entityDialogContext;
    int secIndex;
    int sgInd;
    String errorMizeResponse;

    /*
      Handles the repeatable tag check on each section
     */
    private void updateMetaObjectForDomain(MZMetaSummary metaJsonObj, String domJson) throws Exception {
        if (metaJsonObj == null)
            throw new UIException("meta-json cannot be null");
        if (metaJsonObj.getSectionGroups() == null)
            throw new UIException("SectionGroups cannot be null");
        sgInd = 0;
        for (MZMetaSectionGroup sectionGroup : metaJsonObj.getSectionGroups()) {
            sgInd++;
            // secIndex is reset only when the group has sections. The loop below then reads
            // getSections() without a null check, so a group with null sections throws instead of
            // being skipped.
            if(sectionGroup.getSections() != null) {
                secIndex = 0;
            }

            for (MZMetaSection metaSection : sectionGroup.getSections()) {
                secIndex++;
                if (metaSection.getAttrs() == null || metaSection.getAttrs().size() <= 0)
                    continue;
                // Sections without attrs are left alone and are never expanded.
                HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(metaSection.getAttrs());
                if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")
                        && attrMap.containsKey("mapModalKey")) {
                    int unRepeatCount;
                    unRepeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), domJson);

                    // A zero count keeps the single template section as it is and only labels it
                    // with the group name and indexes, so an empty list still shows one section.
                    if (unRepeatCount == 0) {
                        metaSection.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
                        metaSection.setSgIndex(sgInd);
                        metaSection.setSectionIndex(secIndex);
                    } else {
                        // One copy of the template section is made per record found in the domain
                        // JSON. For example, a mapModalKey "parts" over a domain array of three
                        // parts yields three sections with curInd 0, 1 and 2 and repeatLength 3.
                        ArrayList<MZMetaSection> sectionList = new ArrayList<>(unRepeatCount);
                        for (int index = 0; index < unRepeatCount; index++) {
                            MZMetaSection curSection = updateMapModelKey(metaSection, index, domJson);
                            curSection.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
                            curSection.setCurInd(index);
                            curSection.setRepeatLength(unRepeatCount);
                            curSection.setSgIndex(sgInd);
                            // Each copy gets the repeat count here, not its own position. secIndex
                            // still holds the position of the template section, so with three
                            // repeats every copy gets section index 3.
                            curSection.setSectionIndex(unRepeatCount);
                            sectionList.add(curSection);
                        }
                        // This replaces the group's section list while the for-each loop above is
                        // still iterating over the old list. The loop keeps walking the old list,
                        // and only the expanded copies of the current repeatable section stay in
                        // the group.
                        sectionGroup.setSections(sectionList);
                    }
                }
            }
        }
    }

    /*
      Retrieves the count of records behind each mapModalKey in the domain JSON
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String domJson) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(domJson);
            if (mapModelKey != null && jsonObject != null) {
                if (jsonObject.has(mapModelKey)) {
                    try {
                        JSONArray array = jsonObject.getJSONArray(mapModelKey);
                        if (array != null)
                            return array.length();
                        else
                            return 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (mapModelKey.contains("[index]")) {
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                    Log.e("primKey", primKey);
                    JSONArray lookUpArray = jsonObject.getJSONArray(primKey);
                    int lookUpArrayLength = lookUpArray.length();
                    int total = 0;
                    for (int index = 0; index < lookUpArrayLength; index++) {
                        JSONObject curListRec = lookUpArray.getJSONObject(index);
                        // The 8 is the length of "[index].", so secKey is whatever follows it.
                        String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + 8);
                        Log.e("secKey", secKey);
                        total += curListRec.getJSONArray(secKey).length();
                    }
                    if (total == 0)
                        return 0;
                    else
                        return total;
                } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                    int openBracIndex = mapModelKey.indexOf("[");
                    int closeBracIndex = mapModelKey.indexOf("]");
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                    if (jsonObject.has(primKey)) {
                        JSONArray jsonArray = jsonObject.getJSONArray(primKey);
                        if (jsonArray.length() > 0) {
                            // closeBracIndex + 2 skips "]" and the "." after it.
                            String subPrimKey = mapModelKey.substring(closeBracIndex + 2, mapModelKey.length());
                            int mapModelIndex = 0;

                            try {
                                // If N is not a number, the code logs the failure and uses element
                                // 0.
                                mapModelIndex = Integer.parseInt(mapModelKey.substring(openBracIndex + 1, closeBracIndex).trim());
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception e) {
                                Log.e("ERR2", "failed to convert " + mapModelKey.substring(openBracIndex + 1, closeBracIndex).trim() + " to int");
                            }
                            JSONObject countObject = jsonArray.getJSONObject(mapModelIndex);
                            if (countObject != null && countObject.has(subPrimKey)) {
                                return countObject.getJSONArray(subPrimKey).length();
                            } else {
                                return getRepeatableCountFromDomain(subPrimKey, countObject.toString());
                            }
                        } else
                            return 0;
                    } else
                        return 0;
                } else if (mapModelKey.contains(".")) {
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                    Log.e("primKey for . ", primKey);
                    String subPrimKey = mapModelKey.substring(mapModelKey.indexOf(".") + 1);
                    JSONObject curJSONObject = jsonObject.getJSONObject(primKey);
                    if (curJSONObject != null && curJSONObject.has(subPrimKey)) {
                        // A value under b that is present but is not an array counts as 0.
                        if (curJSONObject.get(subPrimKey) instanceof JSONArray) {
                            return curJSONObject.getJSONArray(subPrimKey).length();
                        } else {
                            return 0;
                        }
                    } else
                        return getRepeatableCountFromDomain(subPrimKey, curJSONObject.toString());
                } else
                    return 0;
            } else {
                return 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private MZMetaSection updateMapModelKey(MZMetaSection metaSec, int index, String domJson) {
        // The section is round-tripped through JSON so that every "[index]" placeholder anywhere
        // in it, including nested attrs, becomes the concrete index. The result is a separate
        // object from the template section.
        String metaSecJsonStr = getGson().toJson(metaSec);
        metaSecJsonStr = metaSecJsonStr.replace("[index]", "[" + index + "]");
        return getGson().fromJson(metaSecJsonStr, MZMetaSection.class);
    }

    /*
        Reads the InputStream and converts it to Byte[]
     */
    private byte[] getBytesFromInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;

        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        return os.toByteArray();
    }

    private boolean checkBlueStar() {
        /* Checks the tenant code of the cloud config source */
        boolean isBlueStar = false;
        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            // The comparison ignores case. A missing config source or tenant code is treated as
            // not matching.
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar"))
                isBlueStar = true;
        }
        return isBlueStar;
    }

    /**
     * Posts the order to /serviceorder/validate. On success with no app messages it moves to the
     * OTP step. Any app messages, on either success or failure, are shown in a dialog, and
     * pressing Ok reloads the UI from the stored "_META_JSON_UPDATED" meta so the errors can be
     * mapped onto fields.
     */
    private void validateNComplete(String postString) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null) {
                    // A non-success response that carries no app messages shows nothing at all.
                    if (response == null || response.getMeta() == null || (response != null && response.getMeta() != null && !response.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))) {
                        if (response.getMeta() != null && response.getMeta().getAppMessages() != null && response.getMeta().getAppMessages().size() > 0) {
                            List<AppMessage> appMsgList = response.getMeta().getAppMessages();
                            // The error map is stored before the dialog is shown, so the reload
                            // triggered by Ok can already use it.
                            curErrMsgMap = createErrorMsgMap(appMsgList);
                            setErrorMsgMap(curErrMsgMap);
                            String errorMessage = "";
                            for (AppMessage msg : appMsgList) {
                                errorMessage += msg.getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Error..!", errorMessage, "Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                }
                            });
                        }
                    } else {
                        if (response.getMeta().getAppMessages() != null && response.getMeta().getAppMessages().size() > 0) {
                            List<AppMessage> appMsgList = response.getMeta().getAppMessages();
                            curErrMsgMap = createErrorMsgMap(appMsgList);
                            setErrorMsgMap(curErrMsgMap);
                            String errorMessage = "";
                            for (AppMessage msg : appMsgList) {
                                errorMessage += msg.getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Error..!", errorMessage, "Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                }
                            });
                        } else
                            startOTPActivity();
                    }
                } else {
                    // A null response is treated as a connection failure.
                    CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, null, "Error..!", "cannot connect to server", "OK");
                }
            }

            @Override
            public void OnTaskInProgress(int precentage) {

            }
        };
        Bundle taskData = new Bundle();
        taskData.putString("URL", "/serviceorder/validate");
        taskData.putString("postString", postString);
        GenericPostDataAsyncTaskPost task = new GenericPostDataAsyncTaskPost(this, taskData, asyncTaskListener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Numbers the non-null products of the first service request as "1", "2" and so on. Null
     * entries are skipped and do not use up a number, so products [p, null, q] get 1 and 2.
     */
    private ServiceEntity addLineNumbersToProduct(ServiceEntity serviceOrderEntityObj){
        if(serviceOrderEntityObj != null && serviceOrderEntityObj.getServiceRequests() != null && serviceOrderEntityObj.getServiceRequests().size() > 0
                && serviceOrderEntityObj.getServiceRequests().get(0) != null && serviceOrderEntityObj.getServiceRequests().get(0).getProduct() != null
                && serviceOrderEntityObj.getServiceRequests().get(0).getProduct().size() >= 0) {
            int lineNo = 1;
            try {
                for (int count = 0; count < serviceOrderEntityObj.getServiceRequests().get(0).getProduct().size(); count++) {
                    // noinspection ConstantConditions
                    if (serviceOrderEntityObj.getServiceRequests().get(0).getProduct().get(count) != null) {
                        // noinspection ConstantConditions
                        serviceOrderEntityObj.getServiceRequests().get(0).getProduct().get(count).setLineNumber(Integer.toString(lineNo));
                        lineNo++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serviceOrderEntityObj;
    }

   @Override
    public void launchBEContact(final String recordId) {
        // The contact meta is read from a bundled asset in the search-hit shape hits.total and
        // hits.hits[0]._source. The meta and its catalog and lookup definitions are cached in the
        // offline store under the BE_CONTACT storage name.
        String meta_json_str = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "business_entity_contact_meta.json");
        Log.v("From JSON-SERVER", meta_json_str);
        try {

            JSONObject jsonObject = new JSONObject(meta_json_str);
            JSONObject jsonObject2 = jsonObject.getJSONObject("hits");

            int total = jsonObject2.optInt("total", -1);
            MZMetaSummary metaSummary = null;

            // When total is missing or 0, metaSummary stays null and the getSectionGroups call
            // below throws. That exception is caught, so the contact screen is not opened.
            if (total > 0) {

                JSONArray jsonArray = jsonObject2.getJSONArray("hits");

                JSONObject data = jsonArray.getJSONObject(0).getJSONObject("_source");
                if (data.has("meta-json")) {

                    metaSummary = getGson().fromJson(data.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    String toInsert = data.getJSONObject("meta-json").toString();
                    offlineDataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, "BE_CONTACT") + "_META_JSON", toInsert);

                }

                if(data.has("catalog-defn")) {
                    OfflineDataHelper helper = new OfflineDataHelper();
                    String storeObj = data.getJSONObject("catalog-defn").toString();
                    helper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, "BE_CONTACT") + "_CATALOG_DEFN", storeObj);
                }

                if(data.has("lookup-defn")) {
                    OfflineDataHelper helper = new OfflineDataHelper();
                    String storeObj = data.getJSONObject("lookup-defn").toString();
                    helper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, "BE_CONTACT") + "_LOOKUP_DEFN", storeObj);
                }

                if(data.has("multilookup-defn")) {
                    OfflineDataHelper helper = new OfflineDataHelper();
                    String storeObj = data.getJSONObject("multilookup-defn").toString();
                    helper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, "BE_CONTACT") + "_MULTI_LOOKUP_DEFN", storeObj);
                }

            }

            List domObjJsonStringArr = new ArrayList();
            String templateJsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this,
                    "business_entity_contact_domain.json");

            updateMetaForGivenEntity(templateJsonString, metaSummary);
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));

            MZDataController.getInstance().setDomObjJSonString(templateJsonString);
            Intent intent = new Intent(this, MZEntityContactActivity.class);
            intent.putExtra("DOMAIN_OBJECT", templateJsonString);
            intent.putExtra("META_JSON", getGson().toJson(metaSummary));
            String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "new_shipment_branding.json");
            intent.putExtra("BRANDING_JSON", json);
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "business_entity_contact_domain.json"));
            intent.putExtra("IS_NEW", false);
            intent.putExtra("sb_name", "BE_CONTACT");
            intent.putExtra("MODE", 4);
            intent.putExtra("STATUS", serviceOrder.getEntityStatus());
            intent.putExtra("REC_ID", serviceOrder.getEntityCode());
            // The caller must handle request code 918 in onActivityResult.
            startActivityForResult(intent, 918);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   @Override
   public void performEdit(View view){
       super.performEdit(view);
       // After switching to edit, the lock is requested using this activity's current order.
       performEntityLockOperation(null,this,true,false);
   }
    AsyncTaskListener entityLockAsyncTaskListenerSE;

    private void retrieveEntityData(){
        Bundle taskData = new Bundle();
        GetDetailsAsyncPost task = new GetDetailsAsyncPost(ServiceOrderEditActivity.this, serviceOrder.getId() + "", taskData, new EntityDetailsTaskListener(null,null));
        task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * The parameter is ignored and a new dialog is always built. The dialog cannot be cancelled,
     * and it uses a fixed English message when no localized text is available.
     */
    private ProgressDialog setUIForProgressDialog(ProgressDialog progressDialog) {
        String progress_message = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        progressDialog = new ProgressDialog(ServiceOrderEditActivity.this);
        if (progress_message == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(progress_message);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    @Override
    public void performEntityLockOperation(ServiceEntity serviceOrder,AppCompatActivity context,boolean isEntityLockAcquire,boolean isEntityLockRelease){
        // The lock calls happen only when locking is enabled for SB_NAME. Otherwise a release just
        // reopens this screen in view mode from the cached meta and domain data.
        if (Utils.getInstance().isLockEnabled(context, SB_NAME)) {
            try {
                this.entityDialogContext = context;
                JSONObject jobj = new JSONObject();
                jobj.put("entityId", ServiceOrderEditActivity.this.serviceOrder.getId());
                jobj.put("entityType", ServiceOrderEditActivity.this.serviceOrder.getEntityType());
                jobj.put("entityCode", ServiceOrderEditActivity.this.serviceOrder.getEntityCode());
                JSONObject entityLockInfo = new JSONObject();
                // holdLock "Y" is sent for both acquire and release.
                entityLockInfo.put("holdLock", "Y");
                jobj.put("entityLockInfo", entityLockInfo);
                Bundle taskData = new Bundle();

                if(isEntityLockAcquire) {
                    jobj.put("entityStatus", ServiceOrderEditActivity.this.serviceOrder.getEntityStatus());
                    taskData.putString("URL", "/entitylock/acquire");
                    // The acquire result goes to entityLockAsyncTaskListenerSE, which may still be
                    // null here.
                    new EntityLockAsyncTaskPost(this, jobj.toString(), taskData, entityLockAsyncTaskListenerSE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else if(isEntityLockRelease){
                    // A release is posted only when a non-empty lock token is held. Without a
                    // token the screen goes straight back to view mode.
                    if(ServiceOrderEditActivity.this.serviceOrder.getEntityLockInfo() != null
                            && ServiceOrderEditActivity.this.serviceOrder.getEntityLockInfo().getLockToken()!= null
                            && !ServiceOrderEditActivity.this.serviceOrder.getEntityLockInfo().getLockToken().isEmpty() ) {
                        jobj.put("lockToken", ServiceOrderEditActivity.this.serviceOrder.getEntityLockInfo().getLockToken());
                        taskData.putString("URL", "/entitylock/release");
                        new EntityLockAsyncTaskPost(this, jobj.toString(), taskData, new AsyncTaskListener() {
                            @Override
                            public void OnTaskStarted() {

                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse mizeResponse) {
                                 if(serviceOrder != null) {
                                     if(serviceOrder.getEntityLockInfo() != null ){
                                         // The lock info is cleared before the order is shared, so
                                         // view mode does not see a stale token. Both branches
                                         // then relaunch in the same way.
                                         serviceOrder.setEntityLockInfo(null);
                                         MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceOrder));
                                         reLaunchInViewMode(serviceOrder.getEntityStatus());
                                     }
                                     else {
                                         MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceOrder));
                                         reLaunchInViewMode(serviceOrder.getEntityStatus());
                                     }
                                 }
                            }

                            @Override
                            public void OnTaskInProgress(int progressValue) {

                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else
                        reLaunchInViewMode(serviceOrder.getEntityStatus());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if(isEntityLockRelease) {
                Intent detailIntent = new Intent(this, ServiceOrderEditActivity.class);
                detailIntent.setPackage(getPackageName());
                detailIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"));
                detailIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_COMP_STYLE"));
                detailIntent.putExtra("IS_NEW", false);
                detailIntent.putExtra("IS_FROM_CALENDER", false);
                detailIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
                detailIntent.putExtra("STATUS_CODE", ServiceOrderEditActivity.this.serviceOrder.getEntityStatus());
                detailIntent.putExtra("ERR_MAP", errorMizeResponse);
                detailIntent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                detailIntent.putExtra("CUR_SEL_IND", ServiceOrderEditActivity.this.getCurSelectedItem());
                detailIntent.putExtra("isFrmSaveFailure", false);
                // The shared controller must be filled before startActivity, because the new
                // screen reads the domain and section groups from it rather than from the intent.
                MZDataController.getInstance().setServiceOrderDomain(ServiceOrderEditActivity.this.domObjJSonString);
                MZDataController.getInstance().setDomObjJSonString(ServiceOrderEditActivity.this.domObjJSonString);
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(ServiceOrderEditActivity.this.sectionGrpArr));
                startActivity(detailIntent);
                // The current edit screen finishes, so only the view-mode instance stays on the
                // back stack.
                finish();
            }
        }
    }

}

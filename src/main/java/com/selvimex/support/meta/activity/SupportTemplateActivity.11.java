package com.selvimex.support.meta.activity;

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
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.livechat.UserAvailabilityListener;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edit screen for a product-support request; its ServiceEntity is reloaded from
 * "/supportrequest/retrieve", and the screen is refreshed by relaunching itself with its own
 * extras.
 */
public class SupportTemplateActivity extends MZActivity_Edit_SO   {

    private ServiceEntity serviceEntity;

    /**
     * Builds the reasons screen from bundled assets: the first hit's meta-json becomes the meta
     * summary, and each definition section found is stored offline under the "Reasons" storage
     * name plus a suffix.
     */
    private void showReasons(String selectedAction) {


        String jsonRaw = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"product_support_reason.json");
        Log.v("From JSON-SERVER", jsonRaw);


        MZMetaSummary metaSummary = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonRaw);
            JSONObject hitsObj = jsonObj.getJSONObject("hits");

            int total = hitsObj.optInt("total", -1);

            // A missing "total" defaults to -1, so no hit is read. metaSummary then stays null and
            // the later getSectionGroups() call throws, which the catch only logs, so the reasons
            // screen never opens.
            if (total > 0) {

                JSONArray hitsArr = hitsObj.getJSONArray("hits");
                // Only the first hit is used; any later hits are ignored.
                JSONObject firstObj = hitsArr.getJSONObject(0);
                JSONObject srcObj = firstObj.getJSONObject("_source");
                if (srcObj.has("meta-json")) {
                    String metaSummaryJson = srcObj.getJSONObject("meta-json").toString();
                    metaSummary = getGson().fromJson(metaSummaryJson, MZMetaSummary.class);

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Reasons") + "_META_JSON", srcObj.getJSONObject("meta-json").toString());

                }

                if (srcObj.has("catalog-defn")) {

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Reasons") + "_CATALOG_DEFN", srcObj.getJSONObject("catalog-defn").toString());
                }

                if (srcObj.has("lookup-defn")) {

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Reasons") + "_LOOKUP_DEFN", srcObj.getJSONObject("lookup-defn").toString());
                }

                if (srcObj.has("multilookup-defn")) {

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Reasons") + "_MULTI_LOOKUP_DEFN", srcObj.getJSONObject("multilookup-defn").toString());
                }

            }
            // Setting domain JSONObject Value
            ArrayList<ServiceEntity> reasonArrLst = new ArrayList<ServiceEntity>();
            // An empty list is serialized here, so domUtils is built from "[]" rather than from
            // any existing reasons.
            String reasonArrJson = getGson().toJson(reasonArrLst);
            String metaJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"reason_template.json");
            JSONObject metaJsonJSONObj = new JSONObject(metaJson);
            domUtils = MZDomainUtils.getInstance(reasonArrJson);

            // Both calls write into the same template object, so the second result also carries
            // the entityStatus set by the first; only the last string is kept.
            String jsonStr = domUtils.setValueAndRetUpdateJSON("entityStatus", serviceEntity.getEntityStatus(), metaJsonJSONObj, metaJsonJSONObj).toString();
            jsonStr =  domUtils.setValueAndRetUpdateJSON("entityType", "ProductSupport", metaJsonJSONObj, metaJsonJSONObj).toString();
            // Wraps the single template record as a one-element "reasons" array, the shape passed
            // both to the controller and to ReasonsActivity.
            jsonStr = "{reasons:["+jsonStr+"]}";

           // Runs before the section groups are read from metaSummary, so the controller receives
           // the updated summary.
           updateMetaTemplate(jsonStr, metaSummary);
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(jsonStr);
            Intent reasonsIntent = new Intent(SupportTemplateActivity.this,ReasonsActivity.class);
            reasonsIntent.putExtra("DOMAIN_OBJECT", jsonStr);
            reasonsIntent.putExtra("META_JSON", getGson().toJson(metaSummary));
            reasonsIntent.putExtra("BRANDING_JSON",CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"new_shipment_branding.json"));
            reasonsIntent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"reasons_template.json"));
            reasonsIntent.putExtra("IS_NEW",false);
            reasonsIntent.putExtra("sb_name","Reasons");
            reasonsIntent.putExtra("MODE", 4);
            reasonsIntent.putExtra("STATUS", serviceEntity.getEntityStatus());
            reasonsIntent.putExtra("REC_ID", serviceEntity.getEntityCode());
            reasonsIntent.putExtra("selected_action",selectedAction);
            // 21888 is the request code the result handler must match for this launch.
            startActivityForResult(reasonsIntent,21888);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both listener arguments are null, yet the listener still creates its own progress dialog, so
     * a loading dialog is shown during the fetch.
     */
    private void retrieveEntityData(){
        Bundle detBundle = new Bundle();
        detBundle.putString("SERVICE_URL", "/supportrequest/retrieve");
        GetDetailsAsyncPost getDetailsAsyncPost = new GetDetailsAsyncPost(this, ""+serviceEntity.getId(), detBundle, new EntityDetailsTaskListener(null, null));
        getDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }


    @Override
    protected void onResume() {

            // entityId is set before super.onResume() so that the chat setup below sees the
            // current entity id.
            if(serviceEntity!=null && serviceEntity.getId()!=null)
                entityId =  String.valueOf(serviceEntity.getId());
        super.onResume();
        instance = this;
        if (instance != null && entityId != null) {

            checkNInitializeChat(instance, entityId);
        }

    }



    private void checkNInitializeChat(final AppCompatActivity instance, final String entityId) {
        // When enableLockRTC is off, the chat button's visibility and click handler are left as
        // they are.
        if(enableLockRTC) {
            if (ChatHandler.getInstance().isChatInitiated()) {
                fab_chat.setVisibility(View.VISIBLE);
            } else
                fab_chat.setVisibility(View.GONE);

            ChatHandler.getInstance().initializeLChatListener(instance, fab_chat);
            // A shared chat object is only created when the entity holds lock info. The button
            // listener is set up either way.
            if(serviceEntity.getEntityLockInfo()!=null)
                ChatHandler.getInstance().createSharedObject(instance, entityId, serviceEntity.getEntityLockInfo(), getEntityType());

            fab_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fab_chat.setVisibility(View.GONE);
                    ChatHandler.getInstance().enableChatWindow(instance, fab_chat);
                }
            });
        }
    }

    class EntityDetailsTaskListener implements AsyncTaskListener {
        Bundle inBundle = null;
        ProgressDialog progressDialog;

        public EntityDetailsTaskListener(Bundle bundle, ProgressDialog progressDialog) {
            this.inBundle = bundle;
            // The dialog argument is ignored and a new one is always built. inBundle is stored but
            // never read here.
            this.progressDialog = setUIForProgressDialog(progressDialog);
        }

        @Override
        public void OnTaskStarted() {
            // Skipped once the activity is finishing, because showing a dialog on a finishing
            // window can throw.
            if(progressDialog!=null && !isFinishing()) {
                try{
                    progressDialog.show();
                }catch(Exception e){
                    Log.e("ERROR",e.getMessage());
                }

            }
        }

        @Override
        public void OnTaskInProgress(int percentage) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse response) {
            Log.e("DONE",String.valueOf(response));
            if(response != null) {
                try {

                    if(response.getMeta()!=null) {
                        Gson gson = new Gson();
                        // Only a SUCCESS status with a non-null first item replaces the entity and
                        // refreshes the screen. Any other status only dismisses the dialog. A null
                        // status string or an empty item list throws, and the catch only logs it.
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if(response!=null && response.getItems()!=null && response.getItems().get(0)!=null) {
                                String dataJsonStr = gson.toJson(response.getItems().get(0));
                                serviceEntity = new Gson().fromJson(dataJsonStr,ServiceEntity.class);
                                // The fetched record does not carry the current lock state, so the
                                // lock info already held in memory is put back on the entity
                                // before it is shared.
                                serviceEntity.setEntityLockInfo(entityLockInfo);
                                domObjJSonString = new Gson().toJson(serviceEntity);
                                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

                                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                    progressDialog.dismiss();
                                }
                                // The dialog is dismissed before this call because refreshActivity
                                // finishes the activity.
                                refreshActivity(response);
                            }
                        } else {
                            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private void handleLockFail() {
        // The first two flags to showRecLocDialog are true only when the stored lock belongs to
        // the current user.
        if (CommonUtilities.getInstance().isRecordLockedByMe(SupportTemplateActivity.this, otherUserEntityLockInfo))
            showRecLocDialog(SupportTemplateActivity.this, otherUserEntityLockInfo, true, true,false);
        else
            showRecLocDialog(SupportTemplateActivity.this, otherUserEntityLockInfo, false, false,false);

    }

    boolean isUserOnline = false;
    private void checkForActiveUser(final AppCompatActivity instance, final EntityLock entityLock, final boolean isLockedByMe, final boolean isInOtherDevice) {
        // The availability query uses this user's own lock info when the lock is theirs, and the
        // other user's lock info otherwise.
        ChatHandler.getInstance().checkForUserAvailability(SupportTemplateActivity.this, ""+serviceEntity.getId(),isLockedByMe?serviceEntity.getEntityLockInfo():otherUserEntityLockInfo,getEntityType(),new UserAvailabilityListener() {
            @Override
            public void isUserAvailable(boolean isAvailable) {
                Log.i("Corwin", "isAvailable: " + isAvailable);
                // Stored on the field before the dialog is shown, because showLockedDialog reads
                // isUserOnline rather than taking it as a parameter.
                isUserOnline = isAvailable;
                showLockedDialog(instance, entityLock, isLockedByMe, isInOtherDevice,true);
            }
        });
    }
    @Override
    public void showRecLocDialog(final AppCompatActivity instance, final EntityLock entityLock, final boolean isLockedByMe, final boolean isInOtherDevice, boolean isCheckedUserAvailibility) {
        // The availability check only runs for a lock held by someone else, and only with RTC
        // enabled. Otherwise the dialog opens at once with isFromChat false.
        if(enableLockRTC && isCheckedUserAvailibility && !isLockedByMe) {
            checkForActiveUser(instance, entityLock,isLockedByMe,isInOtherDevice);
        }else
            showLockedDialog(instance, entityLock, isLockedByMe, isInOtherDevice,false);

    }

    public void showLockedDialog(final AppCompatActivity instance, final EntityLock entityLock, final boolean isLockedByMe, final boolean isInOtherDevice, final boolean isFromChat) {
        Utils.getInstance().showRecLocDialog(instance, entityLock, isLockedByMe, isInOtherDevice, isEntityLockInfoExist(), isUserOnline,true, new LockDialogListener() {
            @Override
            public void OnDialogClosed(String message) {
                // A dialog opened after the chat availability check does not reload the screen
                // when it is closed.
                if (!isFromChat)
                    refreshActivity(null);
            }

            @Override
            public void OnLockReleaseClicked(String message) {
            }

            @Override
            public void OnChat(String message) {
                if(enableLockRTC) {
                    ChatHandler.getInstance().enableChatWindow(SupportTemplateActivity.this, fab_chat);

                }
            }
        });
    }


    /**
     * Reloads the screen by starting a new instance with the same extras and finishing this one.
     * The transition overrides around startActivity suppress the animation.
     */
    private void refreshActivity(MizeResponse response) {
        Intent refreshIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
        refreshIntent.putExtras(getIntent().getExtras());
        refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
        if (response!=null && response.getMeta()!=null) {
            Gson gson = new Gson();
            String load_errmap =gson.toJson(createErrorMsgMap(response.getMeta().getAppMessages()));
            refreshIntent.putExtra("ERR_MAP",load_errmap);
        }
        // A "Pending" status forces MODE 3 and passes no CUR_SEL_IND. Any other status uses MODE
        // 4. A null status throws here.
        if(serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
            MODE = 3;
        }else{
            // For MODE 5 or a new record, a selected index above 4 is shifted back by 2. For
            // example, index 6 is reopened as 4.
            if((MODE==5|| getIntent().getBooleanExtra("IS_NEW",false)) && getCurSelectedItem()>4)
                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
            else
                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
            MODE = 4;
        }

        refreshIntent.putExtra("MODE", MODE);
        // The status check is enabled only after a server response, not after a dialog-close
        // refresh.
        if(response!=null)
            refreshIntent.putExtra("IS_STATUS_CHECK_ENABLE",true);
        else
            refreshIntent.putExtra("IS_STATUS_CHECK_ENABLE",false);
        refreshIntent.putExtra("IS_NEW", false);
        refreshIntent.putExtra("REFRESH", true);
        overridePendingTransition(0, 0);
        startActivity(refreshIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    public void performEntityLockOperation(final AppCompatActivity instance, boolean createEntity, boolean isRepeatedModify,boolean isRepeatedLock){

        // A lock is requested only for a saved entity with an id, when createEntity is true and
        // locking is enabled for SB_NAME. The repeat flags are not used.
        if(serviceEntity!=null && serviceEntity.getId()!=null && createEntity && Utils.getInstance().isLockEnabled(SupportTemplateActivity.this,SB_NAME)) {

            try {
                JSONObject inputJSonObj = new JSONObject();

                inputJSonObj.put("entityId",serviceEntity.getId()); //acquire
                inputJSonObj.put("entityType",serviceEntity.getEntityType());
                inputJSonObj.put("entityCode",serviceEntity.getEntityCode());
                JSONObject entityLockInfoObj = new JSONObject();
                // holdLock "Y" asks the server to acquire and keep the lock. The result goes to
                // entityLockAsyncTaskListenerSE.
                entityLockInfoObj.put("holdLock", "Y");
                inputJSonObj.put("entityLockInfo",entityLockInfoObj);

                Bundle apiBundle = new Bundle();
                inputJSonObj.put("entityStatus",serviceEntity.getEntityStatus());
                apiBundle.putString("URL", "/entitylock/acquire");
                EntityLockAsyncTaskPost entityLockAsyncTask = new EntityLockAsyncTaskPost(SupportTemplateActivity.this, inputJSonObj.toString(), apiBundle,entityLockAsyncTaskListenerSE);
                entityLockAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void performEdit(View view) {
        super.performEdit(view);
        // The lock is requested after the base class has switched to edit mode.
        performEntityLockOperation(SupportTemplateActivity.this, true, false,false);

    }
    private ProgressDialog setUIForProgressDialog(ProgressDialog progressDialog) {
        String localised_loadingplswait_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

        ProgressDialog newProgressDialog = new ProgressDialog(SupportTemplateActivity.this);
        // Falls back to fixed English text when no localized message is loaded.
        if (localised_loadingplswait_text == null) {
            newProgressDialog.setMessage("Loading Please wait...");
        } else {
            newProgressDialog.setMessage(localised_loadingplswait_text);
        }
        newProgressDialog.setIndeterminate(false);
        // Style 0 is the spinner style, and with setCancelable(false) the user cannot dismiss the
        // dialog while the task runs.
        newProgressDialog.setProgressStyle(0);
        newProgressDialog.setCancelable(false);

        return newProgressDialog;
    }



}

/*
 * Clock screen built on MZActivity_Edit_SO. It reads the SB name, MODE and branding from the
 * intent, and the order JSON from the shared controller, before the parent's onCreate. A button
 * tap takes the action key from the field's metadata and checks that entityId and type are
 * present. If they are, it builds a ResourceActivity from the order JSON, adds the technician's
 * identity and posts it to "/resourceActivity" on a background task. The response, or a failed
 * check, leads to a UI reload from the cached screen metadata, with error messages attached, plus
 * a dialog or toast.
 */
package com.selvimex.service.serviceorder.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.HashMap;

import models.UserSessionInfo;

public class SOClokActivity extends MZActivity_Edit_SO {



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Get the Data passed from previous activity.

        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("sb_name")){
            // SB_NAME, the order JSON, MODE and the component style are all set before
            // super.onCreate, which then runs with them in place.
            SB_NAME = getIntent().getExtras().getString("sb_name");
        }
        domObjJSonString=  MZDataController.getInstance().getDomObjJSonString();
        MODE = getIntent().getExtras().getInt("MODE");
        // Gson returns null for a null string, so a missing branding extra leaves componentStyle
        // null.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        super.onCreate(savedInstanceState);
        this.getWindow().setWindowAnimations(R.style.DialogAnimations);
        // Read again after super.onCreate so MODE holds the intent value whatever the parent set.
        MODE = getIntent().getExtras().getInt("MODE");
        txt_left_nav_icon.setVisibility(View.GONE);
        txt_left_nav_icon_opened.setVisibility(View.GONE);


    }

    @Override
    public void performButtonClick(View v) {
        if(v !=null && v.getTag() !=null) {
            // The tag carries the field's metadata definition. Views without a tag are ignored.
            MZMetaField fldDisplayDef = (MZMetaField) v.getTag();
            if (fldDisplayDef != null) {
                String actionKey = MZDomainUtils.getValueFrmAttrs("actionModalKey", fldDisplayDef.getAttrs());
                // Any case of "CLOCK-OUT" becomes "Clock Out", the exact value
                // updateResourceActivity compares against. For example, "clock-out" leads to the
                // activity type "Clock Out". Other keys pass through unchanged.
                if (actionKey != null && actionKey.equalsIgnoreCase("CLOCK-OUT")) {
                    actionKey = "Clock Out";
                }
                // A null actionKey is passed on and keeps the parsed type in
                // updateResourceActivity.
                updateResourceActivity(actionKey, domObjJSonString);
            }
        }

    }

    private void updateResourceActivity(String actionKey, String domJson) {
        //Invoke the resource activity api
        domUtils = MZDomainUtils.getInstance(domJson);
        // Both values are read from the JSON passed in. The shared domUtils field is replaced as a
        // side effect.
        String entityId = domUtils.getValue("entityId");
        String type = domUtils.getValue("type");

        // Validation also shows the errors. When it fails, the UI is reloaded below with the error
        // map it built.
        if(nonEmptyValues(entityId,type)) {
            Gson gson = new Gson();
            ResourceActivity resourceActivity = gson.fromJson(domJson, ResourceActivity.class);

            ResourceDefinition resDef = new ResourceDefinition();
            String groupId4Code = Utils.getInstance().getGroupName(this, "SERVICE_ORDER");
            // User code, id and email are added only when the group for "SERVICE_ORDER" is
            // "technician", compared ignoring case. Otherwise the ResourceActivity keeps what the
            // JSON held.
            if (groupId4Code.equalsIgnoreCase("technician")) {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(this);
                resDef.setCode(userSessionInfo.getCode());
                resourceActivity.setResourceDefinition(resDef);
                resourceActivity.setUserId(userSessionInfo.getId());
                resourceActivity.setEmail(userSessionInfo.getEmail());
            }
            // Only Clock Out overrides the type. Any other key keeps the type parsed from the
            // order JSON.
            if ("Clock Out".equalsIgnoreCase(actionKey)) {
                resourceActivity.setType("Clock Out");
            }


            String jsonString = new Gson().toJson(resourceActivity);
            if (jsonString != null && jsonString.length() > 0) {
                sendTechActivityAndUpdateUI(jsonString, actionKey);
            }
        }
        else{
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            // Screen metadata is read from offline storage under the SB-specific storage name with
            // "_META_JSON" appended. The success and failure handlers below use the same key.
            MZMetaSummary metaSummary = new Gson().fromJson(offlineDataHelper.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);

            updateAndReloadUI(domJson,metaSummary,0);
        }

    }

    /**
     * A value counts as missing when it is null, empty, or "null" after trimming in any case. For
     * example, " NULL " is missing, while a value of only spaces counts as present. curErrMsgMap
     * is replaced on each call, so earlier errors are dropped. domUtils is rebuilt from the stored
     * order JSON, not from the caller's string.
     */
    private boolean nonEmptyValues(String entityId, String type) {

        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        HashMap<String, String> curNonEmptyMap = new HashMap<>();
        curErrMsgMap = new HashMap<>();
        if(entityId == null || (entityId.isEmpty()) || entityId.trim().equalsIgnoreCase("null"))
        {
            //so# is null....
            curNonEmptyMap.put("SO#","N");

        }else {
            curNonEmptyMap.put("SO#","Y");
        }

        if(type == null || (type.isEmpty()) || type.trim().equalsIgnoreCase("null"))
        {
            //type is null....
            curNonEmptyMap.put("Type","N");

        }else {
            curNonEmptyMap.put("Type","Y");
        }

        // Both keys were put above, so this is true exactly when either flag is "N".
        if((curNonEmptyMap.get("SO#") ==null || !curNonEmptyMap.get("SO#").equalsIgnoreCase("Y"))
                || (curNonEmptyMap.get("Type") == null || !curNonEmptyMap.get("Type").equalsIgnoreCase("Y"))){
            StringBuffer errSbuff= new StringBuffer();
            if((curNonEmptyMap.get("SO#") ==null || !curNonEmptyMap.get("SO#").equalsIgnoreCase("Y"))){
                AppMessage msg = new AppMessage();
                msg.setShortDesc("Valid SO # is required");
                msg.setSeverity(5);
                // Each message is keyed by the JSON field name it refers to, "entityId" or "type".
                curErrMsgMap.put("entityId",msg);
                errSbuff.append("Valid SO # is required\n");
            }
            if((curNonEmptyMap.get("Type") ==null || !curNonEmptyMap.get("Type").equalsIgnoreCase("Y"))){
                AppMessage msg = new AppMessage();
                msg.setShortDesc("Valid Type is required");
                msg.setSeverity(5);
                curErrMsgMap.put("type",msg);
                errSbuff.append("Valid Type is required\n");
            }
            // Always true here, because reaching this block means at least one message was
            // appended.
            if(!errSbuff.toString().isEmpty()){
                Toast.makeText(this,errSbuff.toString(),Toast.LENGTH_LONG).show();
                setErrorMsgMap(curErrMsgMap);
            }
            return false;
        } else {
            return true;
        }

    }

    private void sendTechActivityAndUpdateUI(final String reqJsonStr,final String actionKey) {

        AsyncTaskListener sendTechActivityListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // Request and response are logged at error level under the "999-REQ" and
                // "999-RESP" tags.
                Log.e("999-REQ",reqJsonStr);

            }

            @Override
            public void OnTaskInProgress(int value) {


            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeMobileResponse) {
                Log.e("999-RESP",String.valueOf(mizeMobileResponse));
                try {
                    if (mizeMobileResponse != null && mizeMobileResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        // Both outcomes rebuild the error map from the response messages and
                        // reload the UI from the stored order JSON and cached metadata. They
                        // differ only in the dialog they show.
                        if (mizeMobileResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            curErrMsgMap = createErrorMsgMap(
                                    mizeMobileResponse.getMeta()
                                            .getAppMessages()
                            );

                            setErrorMsgMap(curErrMsgMap);
                            updateAndReloadUI(domObjJSonString,gson.fromJson(new OfflineDataHelper().getEntityFromDB(SOClokActivity.this, Utils.getInstance().getMetaStorageName(SOClokActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);

                            CommonUtilities.getInstance().showDialog(SOClokActivity.this, "",
                                    "Success ",
                                    "Saved Successfully", "OK");

                        } else {
                            curErrMsgMap = createErrorMsgMap(
                                    mizeMobileResponse.getMeta()
                                            .getAppMessages()
                            );

                            setErrorMsgMap(curErrMsgMap);

                            updateAndReloadUI(domObjJSonString,gson.fromJson(new OfflineDataHelper().getEntityFromDB(SOClokActivity.this, Utils.getInstance().getMetaStorageName(SOClokActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);


                            StringBuilder err = new StringBuilder();
                            // Each message's short description goes on its own line, e.g. "A" and
                            // "B" become "A\nB\n".
                            for(int i=0; i < mizeMobileResponse.getMeta().getAppMessages().size(); i++)
                            {
                                err.append(mizeMobileResponse.getMeta()
                                        .getAppMessages().get(i).getShortDesc()+ "\n");
                            }
                            CommonUtilities.getInstance().showDialog(SOClokActivity.this, "",
                                    "Failed ",
                                    err.toString(), "OK");

                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        Bundle bundle = new Bundle();
        // The bundle carries the endpoint path for the save task.
        bundle.putString("service_url", "/resourceActivity");
        TechnicianActivitySaveAsync sendTechActivityAsync = new TechnicianActivitySaveAsync(this,reqJsonStr,bundle,sendTechActivityListener);
        // The thread pool executor lets this task run in parallel with other AsyncTasks instead of
        // queuing on the default serial executor.
        sendTechActivityAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

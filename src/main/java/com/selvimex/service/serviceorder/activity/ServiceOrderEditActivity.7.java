package com.selvimex.service.serviceorder.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

    /**
     * Posts the service order to the parts-order endpoint. The response decides whether the screen
     * restarts with the returned entity or shows the server's messages.
     */
    private void createPO(String JsonStr) {
		/* Call server and get the status */
        AsyncTaskListener mListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                try {
                    // The change flag is cleared before the null check, so even an empty or
                    // missing response counts as handled and the screen stops reporting unsaved
                    // edits.
                    MZBaseDyActivity.isDataChangeDetected = false;
                    if(mizeResponse==null || mizeResponse.getMeta()==null){
                        return;
                    }
                    Gson gson =	getGson();
                    if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            // Only the first item is used. An empty items list throws here, and
                            // the catch below swallows it, so no dialog is shown.
                            String json = gson.toJson(mizeResponse.getItems().get(0));
                            final ServiceEntity serviceEntityObj = getGson().fromJson(json, ServiceEntity.class);
                            if (mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0) {
                                for(com.selvimex.domain.appmsg.AppMessage msg:mizeResponse.getMeta().getAppMessages()) {
                                    if (msg.getMsgType().equalsIgnoreCase("Application") && msg.getCode().equalsIgnoreCase("GEN_PO_SUCESS")) {
                                        Toast.makeText(ServiceOrderEditActivity.this, msg.getShortDesc(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            // The new state is stored both on this activity and in the shared
                            // controller. The controller copy is what the restarted activity can
                            // pick up.
                            domObjJSonString = json;
                            // The section groups are saved alongside the domain JSON so the
                            // restarted screen rebuilds the same layout.
                            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                            MZDataController.getInstance().setDomObjJSonString(json);
                            // The screen restarts only after the user taps OK. Until then the old
                            // activity stays visible with the new data already stored.
                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,"","info",getAlertMessage(), "OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(ServiceOrderEditActivity.this,ServiceOrderEditActivity.class);
                                    intent.putExtras(getIntent().getExtras());
                                    intent.putExtra("STATUS_CODE",serviceEntityObj.getEntityStatus());
                                    intent.putExtra("IS_NEW",false);
                                    intent.putExtra("CUR_SEL_IND",0);
                                    intent.putExtra("MODE",MODE);
                                    // This second CUR_SEL_IND replaces the 0 put just above, so
                                    // the reopened screen keeps the tab that was selected.
                                    intent.putExtra("CUR_SEL_IND",getCurSelectedItem());
                                    // Zero transitions on both sides of the restart make the
                                    // reload look like an in-place refresh rather than a new
                                    // screen sliding in.
                                    overridePendingTransition( 0, 0);
                                    startActivity(intent);
                                    overridePendingTransition( 0, 0);
                                    finish();
                                }
                            });
                        }
                    } else {
                        if(mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0){
                            // Each message is put on its own line with a leading newline, so the
                            // dialog text starts with a blank line.
                            String dispText = "";
                            for(com.selvimex.domain.appmsg.AppMessage msg:mizeResponse.getMeta().getAppMessages()){
                                dispText += "\n"+msg.getShortDesc();
                            }
                            // The error map is kept in a field and handed to the form, so the
                            // failed fields can be marked, before the dialog is shown.
                            curErrMsgMap	= createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                            setErrorMsgMap(curErrMsgMap);
                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,"","Failed to Save",dispText, "OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On failure the screen restarts only if the server returned
                                    // an entity. Otherwise tapping OK just closes the dialog and
                                    // the user's current input stays as it is.
                                    if(mizeResponse.getItems()!=null && mizeResponse.getItems().size()>0 && mizeResponse.getItems().get(0) != null){
                                        String json = getGson().toJson(mizeResponse.getItems().get(0));
                                        // The first item goes through a round trip into
                                        // ServiceEntity and back, so domObjJSonString and domUtils
                                        // only hold fields that ServiceEntity maps.
                                        ServiceEntity inspDOM = new Gson().fromJson(json, ServiceEntity.class);
                                        domObjJSonString = new Gson().toJson(inspDOM);
                                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                                        MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                        MZDataController.getInstance().setDomObjJSonString(json);
                                        final ServiceEntity serviceEntityObj = getGson().fromJson(json, ServiceEntity.class);
                                        Intent intent=new Intent(ServiceOrderEditActivity.this,ServiceOrderEditActivity.class);
                                        intent.putExtras(getIntent().getExtras());
                                        intent.putExtra("STATUS_CODE",serviceEntityObj.getEntityStatus());
                                        intent.putExtra("IS_NEW",false);
                                        intent.putExtra("CUR_SEL_IND",0);
                                        intent.putExtra("MODE",MODE);
                                        intent.putExtra("CUR_SEL_IND",getCurSelectedItem());
                                        overridePendingTransition( 0, 0);
                                        startActivity(intent);
                                        overridePendingTransition( 0, 0);
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void OnTaskInProgress(int percentDone) {
            }

        };

		/* adding serviceUrl to bundle */
        Bundle data = new Bundle();
        data.putString("SERVICE_URL", "/serviceorder/generatePartsOrder");

        //To remove amount value from JSon
        try {
            // The two cleanup passes run in order. The second reparses the output of the first,
            // and the first is called with "0.00" and the second with the empty string. If either
            // parse fails, JsonStr keeps the last value it was given and is still posted.
            JSONObject object = new JSONObject(JsonStr);
            JSONObject obj1 = removeObjectFromJson(object,"0.00");
            JsonStr= obj1.toString();

            object = new JSONObject(JsonStr);
            obj1 =  removeObjectFromJson(object,"");
            JsonStr= obj1.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs on the shared thread pool so this post does not wait behind other AsyncTasks on the
        // default serial executor.
        SOCreateInspAsyncTaskPost asyncTaskObject = new SOCreateInspAsyncTaskPost(this,JsonStr,data,mListener);
        asyncTaskObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Posts the service order to the return-request endpoint. On success it shows the info dialog
     * and restarts this screen; on failure it only shows the messages.
     */
    private void createFGR(String JsonStr) {
        AsyncTaskListener mListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                Log.e("DONE", String.valueOf(result));
                try {
                    // Unlike the other two callbacks, this one leaves
                    // MZBaseDyActivity.isDataChangeDetected unchanged.
                    if(result == null || result.getMeta()==null){
                        return;
                    }
                    Gson gson =	getGson();
                    if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (result.getItems() != null) {
                            String json = gson.toJson(result.getItems().get(0));
                            final ServiceEntity serviceEntityObj = getGson().fromJson(json, ServiceEntity.class);
                            if (result.getMeta().getAppMessages()!=null && result.getMeta().getAppMessages().size()>0) {
                                for(com.selvimex.domain.appmsg.AppMessage msg:result.getMeta().getAppMessages()) {
                                    // A matching message triggers no action here. Success is shown
                                    // only through getAlertMessage() in the dialog below.
                                    if (msg.getMsgType().equalsIgnoreCase("Application") && msg.getCode().equalsIgnoreCase("GEN_FGR_SUCESS")) {
                                    }
                                }
                            }
                            domObjJSonString = json;
                            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                            MZDataController.getInstance().setDomObjJSonString(json);
                            // This flow also stores the result as the service order domain, which
                            // the parts-order and parts-return flows do not.
                            MZDataController.getInstance().setServiceOrderDomain(json);
                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,"","info",getAlertMessage(), "OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(ServiceOrderEditActivity.this,ServiceOrderEditActivity.class);
                                    intent.putExtras(getIntent().getExtras());
                                    intent.putExtra("STATUS_CODE",serviceEntityObj.getEntityStatus());
                                    intent.putExtra("IS_NEW",false);
                                    intent.putExtra("CUR_SEL_IND",0);
                                    intent.putExtra("MODE",MODE);
                                    intent.putExtra("CUR_SEL_IND",getCurSelectedItem());
                                    overridePendingTransition( 0, 0);
                                    startActivity(intent);
                                    overridePendingTransition( 0, 0);
                                    finish();
                                }
                            });
                        }
                    } else {
                        if(result.getMeta().getAppMessages()!=null && result.getMeta().getAppMessages().size()>0){
                            String dispText = "";
                            for(com.selvimex.domain.appmsg.AppMessage msg:result.getMeta().getAppMessages()){
                                dispText += "\n"+msg.getShortDesc();
                            }
                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,"","Error..!",dispText, "OK");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void OnTaskInProgress(int percentDone) {
            }

        };
		/* adding serviceUrl to bundle */
        Bundle data = new Bundle();
        data.putString("SERVICE_URL", "/serviceorder/generateReturnRequest");

        //To remove amount value from JSon
        try {
            JSONObject object = new JSONObject(JsonStr);
            JSONObject obj1 = removeObjectFromJson(object,"0.00");
            JsonStr= obj1.toString();

            object = new JSONObject(JsonStr);
            obj1 =  removeObjectFromJson(object,"");
            JsonStr= obj1.toString();

            // Gson parse errors are unchecked, so they are not caught by the JSONException
            // handler. They leave this method and nothing is posted.
            ServiceEntity objServiceEntity = new Gson().fromJson(JsonStr, ServiceEntity.class);
            // Line numbers are added after the empty values are removed, so the numbering step
            // sees the already cleaned entity.
            objServiceEntity = addLineNumbersToProduct(objServiceEntity);
            JsonStr = new Gson().toJson(objServiceEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SOCreateInspAsyncTaskPost asyncTaskObject = new SOCreateInspAsyncTaskPost(this,JsonStr,data,mListener);
        asyncTaskObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Posts the service order to the parts-return endpoint. On success the screen restarts at
     * once, with no confirmation dialog.
     */
    private void createReturn(String JsonStr) {
		/* Call server and get the status */
        AsyncTaskListener mListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                try {
                    MZBaseDyActivity.isDataChangeDetected = false;
                    if(mizeResponse==null || mizeResponse.getMeta()==null){
                        return;
                    }
                    Gson gson =	getGson();
                    if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String json = gson.toJson(mizeResponse.getItems().get(0));
                            final ServiceEntity serviceEntityObj = getGson().fromJson(json, ServiceEntity.class);
                            if (mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0) {
                                // Only the first app message is toasted, whatever its type or
                                // code.
                                Toast.makeText(ServiceOrderEditActivity.this, mizeResponse.getMeta().getAppMessages().get(0).getShortDesc(), Toast.LENGTH_SHORT).show();
                            }
                            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                            MZDataController.getInstance().setDomObjJSonString(json);
                            // This restart happens at once, without the zero-transition calls the
                            // other flows use, so the normal activity animation plays.
                            Intent intent=new Intent(ServiceOrderEditActivity.this,ServiceOrderEditActivity.class);
                            intent.putExtras(getIntent().getExtras());
                            intent.putExtra("STATUS_CODE",serviceEntityObj.getEntityStatus());
                            intent.putExtra("IS_NEW",false);
                            intent.putExtra("CUR_SEL_IND",0);
                            intent.putExtra("MODE",MODE);
                            intent.putExtra("CUR_SEL_IND",getCurSelectedItem());
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        if(mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0){
                            boolean isAppMsg = false;
                            for(com.selvimex.domain.appmsg.AppMessage msg:mizeResponse.getMeta().getAppMessages()){
                                // A GEN_PO_SUCESS message in a non-success response is shown by
                                // itself, and the error map is left untouched. The loop stops at
                                // the first match.
                                if (msg.getMsgType().equalsIgnoreCase("Application") && msg.getCode().equalsIgnoreCase("GEN_PO_SUCESS")) {
                                    isAppMsg = true;
                                    CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,"","",msg.getShortDesc(), "OK");
                                    break;
                                }
                            }
                            // Every message is joined with a trailing newline and marked on the
                            // form only when none of them matched above.
                            if(!isAppMsg){
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                String dispText = "";
                                for(int i = 0;i < mizeResponse.getMeta().getAppMessages().size();i++){
                                    dispText += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,"","Failed",dispText, "OK");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void OnTaskInProgress(int percentDone) {
            }

        };

		/* adding serviceUrl to bundle */
        Bundle data = new Bundle();
        data.putString("SERVICE_URL", "/serviceorder/generatePartsReturn");
        //To remove amount value from JSon
        try {
            JSONObject object = new JSONObject(JsonStr);
            JSONObject obj1 = removeObjectFromJson(object,"0.00");
            JsonStr= obj1.toString();
            object = new JSONObject(JsonStr);
            obj1 =  removeObjectFromJson(object,"");
            JsonStr= obj1.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SOCreateInspAsyncTaskPost asyncTaskObject = new SOCreateInspAsyncTaskPost(this,JsonStr,data,mListener);
        asyncTaskObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Shortcut that forwards to the two-argument overload with null as the second argument.
     */
    private void updateTechStatusAndRefresh(String nextStatus) {
        updateTechStatusAndRefresh(nextStatus, null);
    }

}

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
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.voc.VocForm;
import com.selvimex.dywidgets.FeedbackFormCreateAsyncTask;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

    AppCompatActivity instance;
    EntitySchedule respSch = null;

    /**
     * Posts a technician activity of type typeStr for the current service order. "Attendance
     * Report" is handled separately: it requests a feedback form and opens it for filling in,
     * while every other type builds a ResourceActivity and hands it to
     * sendTechActivityAndUpdateUI. The reason list is attached only when it is non-null.
     */
    private void updateTechStatusAndRefresh(final String typeStr,ArrayList<Reason> reason) {
      if(typeStr.equalsIgnoreCase("Attendance Report")) {

          try{
              AsyncTaskListener postTaskListener = new AsyncTaskListener() {
                  @Override
                  public void OnTaskCompleted(MizeResponse mizeResponse) {
                 Log.e("4599-RESP" ,String.valueOf(mizeResponse));
                      try {
                          if (mizeResponse != null && mizeResponse.getMeta() != null) {

                              Gson gson =getGson();
                              if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                  if (mizeResponse.getItems() != null) {
                                      // Only the first returned item is used as the form response;
                                      // any other items are ignored.
                                      String postsWeatherString = gson.toJson(mizeResponse.getItems().get(0));
                                      JSONObject formObject = new JSONObject(postsWeatherString);
                                      JSONObject feedbackObject = formObject.getJSONObject("formInstance");

                                      // This call throws JSONException when formDefinition is
                                      // absent. The catch below then swallows it, so no form is
                                      // opened.
                                      feedbackObject.getJSONObject("formDefinition");
                                      Form feedBackForm = getGson().fromJson(postsWeatherString, VocForm.class).getFormInstance().getFormDefinition().getForm();

                                     if(feedBackForm.getSectionGroups()!=null && feedBackForm.getSectionGroups().size()>0) {
                                         Intent intent = new Intent(ServiceOrderEditActivity.this, VOCFormActivity.class);
                                         intent.putExtra("FORM_INSTANCE_STR", feedbackObject.toString());
                                         intent.putExtra("master_id", formObject.getString("entityId"));
                                         intent.putExtra("VOC_FORM_RESP",postsWeatherString);
                                         if (typeStr.equalsIgnoreCase("Attendance Report")) {
                                             intent.putExtra("ACTION_TITLE", "Attendance Report");
                                         } else {
                                             intent.putExtra("ACTION_TITLE", "Clock-in for " + formObject.getString("entityId"));
                                         }
                                         if (typeStr.equalsIgnoreCase("Clock-In")) {
                                             intent.putExtra("ACTION_TYPE", "Clock-In");
                                         }
                                         intent.putExtra("MODE", 4);

                                         // The form result comes back through onActivityResult with this request code
                                         startActivityForResult(intent, 24489);
                                     }else{
                                         // With no section groups there is nothing to fill in, so
                                         // this calls the result handler directly with the form's
                                         // request code and -1 (RESULT_OK). The flow then
                                         // continues as if the form had been completed.
                                         onActivityResult(24489,-1,new Intent());
                                     }
                                  }
                              } else {
                                  curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                  setErrorMsgMap(curErrMsgMap);
                                  String msg = "";
                                  for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                      msg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                  }
                                  CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed ", msg, "OK");
                                  // A failed form request still goes through the same result path
                                  // as a completed form, after the error dialog has been shown.
                                  onActivityResult(24489,-1,new Intent());

                              }
                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }

                  @Override
                  public void OnTaskStarted() {

                  }

                  @Override
                  public void OnTaskInProgress(int i) {

                  }
              };

              ServiceEntity serviceOrdera = null;
              Gson gson = getGson();
              serviceOrdera= gson.fromJson(domObjJSonString, ServiceEntity.class);


              JSONObject jsElass = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this,"feedback_form_request.json"));

              if(respSch==null) {
                  updateRespSch();
              }



              // If no schedule or service order is available, the request is still sent, using
              // only the fields already in the bundled template.
              if(respSch!=null && serviceOrdera!=null) {
                  if(typeStr.equalsIgnoreCase("Attendance Report")){
                      jsElass.put("type","Attendance Report");
                      jsElass.put("category","Attendance Report");
                  }else if(typeStr.equalsIgnoreCase("Pre-Audit")){
                      jsElass.put("type","Pre-Audit");
                      jsElass.put("category","Pre-Audit");
                  }


                  jsElass.put("userId", respSch.getUserId());
                  jsElass.put("loginId", respSch.getUserId());
                  jsElass.put("userName", respSch.getResourceDisplayName());
                  jsElass.put("email", respSch.getEmail());
                  jsElass.put("orgCode",serviceOrdera.getProvider().getCode());
                  jsElass.put("orgType",serviceOrdera.getProvider().getTypeCode());
                  jsElass.put("entityId", serviceOrdera.getId());
                  // entityCode is the order id written as a string, while entityId carries the
                  // same id with its own type.
                  jsElass.put("entityCode", serviceOrdera.getId() + "");
                  jsElass.put("entityType", "ServiceOrder");
              }

              Bundle bundle = new Bundle();
              // Runs on the thread pool executor, so it does not queue behind other AsyncTasks on
              // the default serial executor.
              new FeedbackFormCreateAsyncTask(ServiceOrderEditActivity.this, jsElass.toString(),bundle, postTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

          }catch (JSONException jsnEx){
              jsnEx.printStackTrace();
          }


      }else {

          ServiceEntity serviceOrderx = null;
          Gson gson = getGson();
          serviceOrderx = gson.fromJson(domObjJSonString, ServiceEntity.class);


          if (respSch == null) {
              updateRespSch();
          }
          ResourceActivity resourceActivity = new ResourceActivity();
          if (respSch != null && serviceOrderx != null) {
              ResourceDefinition resourceDefinition = new ResourceDefinition();
              resourceDefinition.setCode(respSch.getResourceCode());
              resourceDefinition.setId(respSch.getResourceId());
              resourceActivity.setResourceDefinition(resourceDefinition);

              resourceActivity.setScheduleCode(respSch.getCode());
              resourceActivity.setUserId(respSch.getUserId() + "");
              resourceActivity.setUserName(respSch.getResourceDisplayName());
              resourceActivity.setEmail(respSch.getEmail());
              resourceActivity.setType(typeStr);
              resourceActivity.setEntityId(serviceOrderx.getId());
              resourceActivity.setEntityCode(serviceOrderx.getEntityCode());
              resourceActivity.setEntityType(serviceOrderx.getEntityType());
              resourceActivity.setEntityStatus(serviceOrderx.getEntityStatus());
              resourceActivity.setRequestCode(respSch.getRequestCode());
              if(reason!=null) {
                  resourceActivity.setReasons(reason);
              }

              // Only the first schedule event supplies the start and end dates. An empty or null
              // event list leaves both dates unset.
              if (respSch.getScheduleEvents() != null && respSch.getScheduleEvents().size() > 0) {
                  resourceActivity.setScheduleEndDate(respSch.getScheduleEvents().get(0).getScheduledEndDate());
                  resourceActivity.setScheduleStartDate(respSch.getScheduleEvents().get(0).getScheduledStartDate());
              }

              if (serviceOrderx.getEntityLockInfo() != null) {
                  EntityLock elock = serviceOrderx.getEntityLockInfo();
                  // holdLock is set to "Y" on the lock parsed from domObjJSonString, so the lock
                  // travels with the activity post. The parsed copy is modified here, not
                  // domObjJSonString itself.
                  elock.setHoldLock("Y");
                  resourceActivity.setEntityLockInfo(elock);

              }
          }

          // The activity is serialized even when the schedule or order could not be resolved; in
          // that case it carries only its default fields.
          String actPostString = getGson().toJson(resourceActivity);

          if (actPostString != null && actPostString.length() > 0) {
              sendTechActivityAndUpdateUI(actPostString);
          }
      }
    }

    /**
     * Posts a "Reject" activity for the current order, with the same fields as
     * updateTechStatusAndRefresh except the request code. On success it reloads the order and
     * restarts this screen with the updated status.
     */
    private void soTechRejectWithReasons(ArrayList<Reason> reason) {
        ServiceEntity serviceOrderx = null;
        Gson gson = getGson();
        serviceOrderx = gson.fromJson(domObjJSonString, ServiceEntity.class);

        if (respSch == null) {
            updateRespSch();
        }
        ResourceActivity resourceActivity = new ResourceActivity();
        if (respSch != null && serviceOrderx != null) {
            ResourceDefinition resourceDefinition = new ResourceDefinition();
            resourceDefinition.setCode(respSch.getResourceCode());
            resourceDefinition.setId(respSch.getResourceId());
            resourceActivity.setResourceDefinition(resourceDefinition);

            resourceActivity.setScheduleCode(respSch.getCode());
            resourceActivity.setUserId(respSch.getUserId() + "");
            resourceActivity.setUserName(respSch.getResourceDisplayName());
            resourceActivity.setEmail(respSch.getEmail());

            resourceActivity.setType("Reject");
            resourceActivity.setEntityId(serviceOrderx.getId());
            resourceActivity.setEntityCode(serviceOrderx.getEntityCode());
            resourceActivity.setEntityType(serviceOrderx.getEntityType());
            resourceActivity.setEntityStatus(serviceOrderx.getEntityStatus());
            if(reason!=null) {
                resourceActivity.setReasons(reason);
            }
            if (respSch.getScheduleEvents() != null && respSch.getScheduleEvents().size() > 0) {
                resourceActivity.setScheduleEndDate(respSch.getScheduleEvents().get(0).getScheduledEndDate());
                resourceActivity.setScheduleStartDate(respSch.getScheduleEvents().get(0).getScheduledStartDate());
            }
            if (serviceOrderx.getEntityLockInfo() != null) {
                EntityLock elock = serviceOrderx.getEntityLockInfo();
                elock.setHoldLock("Y");
                resourceActivity.setEntityLockInfo(elock);

            }
        }

        String actPostString = getGson().toJson(resourceActivity);

        if (actPostString != null && actPostString.length() > 0) {

            AsyncTaskListener postTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {


                    Log.e("DONE" ,String.valueOf(mizeResponse));

                    if (mizeResponse != null) {

                        try {
                            if (mizeResponse.getMeta() != null) {

                                getGson();
                                curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                setErrorMsgMap(curErrMsgMap);
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {

                                        Bundle parameters = new Bundle();
                                        // The order is fetched again so the screen shows the
                                        // status the server assigned after the rejection.
                                        parameters.putString("ENTITY_URL", "/serviceorder/retrieve");
                                        parameters.putString("ENTITY_ID", String.valueOf(serviceOrder.getId()));
                                        new GetEntityDetailsAsyncPost(ServiceOrderEditActivity.this, parameters, new ProgressAsyncTaskListener() {
                                            @Override
                                            public void OnTaskCompleted(MizeResponse mizeResponse, ProgressDialog dialog) {
                                                // The progress dialog is shown again while the
                                                // reload result is being applied.
                                                if (dialog != null && !dialog.isShowing()) {
                                                    dialog.show();
                                                }
                                                try {
                                                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                                                        Gson gson = getGson();
                                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                            if (mizeResponse.getItems() != null) {
                                                                String postsWeatherString = gson.toJson(mizeResponse.getItems().get(0));
                                                                ServiceEntity serviceOrderobj = gson.fromJson(postsWeatherString, ServiceEntity.class);

                                                                /////ENTITY LOCK IF ANY////
                                                                ServiceEntity serviceOrdera = gson.fromJson(domObjJSonString, ServiceEntity.class);
                                                                // The freshly fetched order gets the lock info from
                                                                // the local copy, so the lock state held on this
                                                                // screen carries over into the restarted one.
                                                                serviceOrderobj.setEntityLockInfo(serviceOrdera.getEntityLockInfo());
                                                                // The base "_META_JSON" metadata is read here,
                                                                // whereas the delete path reads
                                                                // "_META_JSON_UPDATED".
                                                                String metaResult = new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON");
                                                                MZMetaSummary mZMetaSummary = gson.fromJson(metaResult, MZMetaSummary.class);

                                                                updateMetaForGivenEntity(gson.toJson(serviceOrderobj), mZMetaSummary);

                                                                sectionGrpArr = mZMetaSummary.getSectionGroups();
                                                                actionName = "reject";
                                                                // These controller values are set before the restart
                                                                // so the new activity instance starts from the
                                                                // reloaded order and its section groups.
                                                                MZDataController.getInstance().setSectionGroupArr(gson.toJson(sectionGrpArr));
                                                                MZDataController.getInstance().setDomObjJSonString(gson.toJson(serviceOrderobj));
                                                                MZDataController.getInstance().setServiceOrderDomain(gson.toJson(serviceOrderobj));

                                                                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, null, "info", getAlertMessage(),"ok",new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        Intent intent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                                                                        intent.putExtras(getIntent().getExtras());
                                                                        intent.putExtra("STATUS_CODE", serviceOrderobj.getEntityStatus());
                                                                        intent.putExtra("ERR_MAP", gson.toJson(curErrMsgMap));
                                                                        intent.putExtra("MODE", MODE);
                                                                        // For mode 5 or a new entity, a selected index above
                                                                        // 4 is moved back by two positions (for example, 6
                                                                        // becomes 4).
                                                                        if ((MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) && getCurSelectedItem() > 4) {
                                                                            intent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                                        } else {
                                                                            intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                                        }

                                                                        // MODE is set to 4 before the second calculation, so
                                                                        // the "CUR_SEL_IND" written below replaces the one
                                                                        // above, and there only IS_NEW can trigger the
                                                                        // shift.
                                                                        MODE = 4;
                                                                        if ((MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) && getCurSelectedItem() > 4) {
                                                                            intent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                                        } else {
                                                                            intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                                        }
                                                                        intent.putExtra("isFrmSaveFailure", false);
                                                                        intent.putExtra("IS_NEW", false);
                                                                        // Zero animations on both sides of the restart make
                                                                        // the replacement of this activity by a new instance
                                                                        // look like a refresh.
                                                                        overridePendingTransition(0, 0);
                                                                        startActivity(intent);
                                                                        overridePendingTransition(0, 0);
                                                                        finish();
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void OnTaskStarted() {

                                            }

                                            @Override
                                            public void OnTaskInProgress(int i) {

                                            }
                                        }).execute();
                                    }
                                } else {
                                    curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                    setErrorMsgMap(curErrMsgMap);
                                    String msg = "";
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        msg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed ", msg, "OK");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int i) {

                }
            };
            Bundle bundle = new Bundle();
            // This task reads its endpoint from "service_url", while the generic post task in
            // deleteTechSchedule reads it from "URL".
            bundle.putString("service_url", "/resourceActivity");
            new TechnicianActivitySaveAsync(ServiceOrderEditActivity.this, actPostString, bundle, postTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }


    /**
     * Finds the schedule this user acts under and caches it in respSch. Callers run it only while
     * respSch is null, so the first match found stays in use for the life of the activity. If
     * nothing matches, respSch stays null and the callers skip every schedule-derived field.
     */
    private void updateRespSch(){
        ServiceEntity serviceOrder =getGson().fromJson(domObjJSonString, ServiceEntity.class);
        if(serviceOrder!=null && serviceOrder.getSchedules()!=null) {
            List<EntitySchedule> schedlList = serviceOrder.getSchedules();
            if (schedlList != null && schedlList.size() > 0) {
                for (EntitySchedule entitySchedule : schedlList) {
                    if(entitySchedule!=null && entitySchedule.getUserId()!=null) {
                        // When checkBlueStar() is true there is no user check and no break, so
                        // respSch ends up as the last schedule in the list that has a user id.
                        // Otherwise it is the first schedule whose user id matches the session
                        // user's id, compared as text and ignoring case.
                        if (checkBlueStar()) {
                            respSch = entitySchedule;
                        } else {
                            if (entitySchedule.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())) {
                                respSch = entitySchedule;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Posts a "Delete" activity. selectedEntitySchedule only gates the call against null; every
     * schedule field is taken from respSch, which must already be set before this runs.
     */
    private void deleteTechSchedule(EntitySchedule selectedEntitySchedule){

        ResourceActivity resourceActivity = new ResourceActivity();
        if(selectedEntitySchedule!=null && serviceOrder!=null ){
            ResourceDefinition resourceDefinition = new ResourceDefinition();
            resourceDefinition.setCode(respSch.getResourceCode());
            resourceDefinition.setId(respSch.getResourceId());
            resourceActivity.setResourceDefinition(resourceDefinition);

            resourceActivity.setScheduleCode(respSch.getCode());
            resourceActivity.setUserId(respSch.getUserId() + "");
            resourceActivity.setUserName(respSch.getResourceDisplayName());
            resourceActivity.setEmail(respSch.getEmail());
            resourceActivity.setType("Delete");

            // Dates are copied only when a non-null first event exists. The schedule code is
            // written again here with the same value as above.
            if(respSch.getScheduleEvents()!=null && respSch.getScheduleEvents().size()>0 && respSch.getScheduleEvents().get(0)!=null) {
                resourceActivity.setScheduleStartDate(respSch.getScheduleEvents().get(0).getScheduledStartDate());
                resourceActivity.setScheduleEndDate(respSch.getScheduleEvents().get(0).getScheduledEndDate());
                resourceActivity.setScheduleCode(respSch.getCode());
            }
            resourceActivity.setEntityId(serviceOrder.getId());
            resourceActivity.setEntityCode(serviceOrder.getEntityCode());
            resourceActivity.setEntityType(serviceOrder.getEntityType());
            resourceActivity.setEntityStatus(serviceOrder.getEntityStatus());

            String actPostString = getGson().toJson(resourceActivity);

            if(actPostString!=null && actPostString.length()>0) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", "/resourceActivity");
                bundle.putString("postString", actPostString);
                AsyncTaskListener postTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                                && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                                && mizeResponse.getItems() != null) {

                            Gson gson = getGson();
                            // On success the server's first item is read as a ResourceActivity.
                            // Its status and schedule list replace those on the local order copy.
                            ResourceActivity resourceActivity = gson.fromJson(gson.toJson(mizeResponse.getItems().get(0)), ResourceActivity.class);

                            ServiceEntity serviceOrder = gson.fromJson(domObjJSonString, ServiceEntity.class);
                            serviceOrder.setEntityStatus(resourceActivity.getEntityStatus());

                            List<EntitySchedule> list=new ArrayList<>();
                            list.addAll(resourceActivity.getServiceEntityschedules());
                            serviceOrder.setSchedules(list);
                            // domObjJSonString, domUtils and serviceOrder are all updated together
                            // so they describe the same order before the UI reloads.
                            domObjJSonString =gson.toJson(serviceOrder);
                            domUtils = MZDomainUtils.getInstance(domObjJSonString);
                            ServiceOrderEditActivity.this.serviceOrder=serviceOrder;
                            CatalogUtils catalogUtil = CatalogUtils.getInstance();
                            // The status shown on screen is the catalog name looked up for the new
                            // status code, not the raw code.
                            entityStatus = catalogUtil.getNameFromCatalog(ServiceOrderEditActivity.this,"ServiceOrderStatus",ServiceOrderEditActivity.this.serviceOrder.getEntityStatus());

                            String postsWeatherString = new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED");
                            MZMetaSummary mZMetaSummary = gson.fromJson(postsWeatherString, MZMetaSummary.class);
                            // The reload uses the "_META_JSON_UPDATED" metadata and starts from
                            // index 0.
                            updateAndReloadUI(domObjJSonString, mZMetaSummary, 0);

                        } else {
                            // Any missing piece, including a null response, a non-SUCCESS status
                            // or null items, goes to the shared failure dialog.
                            CommonUtilities.getInstance().showFailureDialog(mizeResponse, ServiceOrderEditActivity.this);

                        }
                    }

                    @Override
                    public void OnTaskInProgress(int i) {

                    }
                };
                new GenericPostDataAsyncTaskPost(ServiceOrderEditActivity.this, bundle, postTaskListener).execute();
            }
        }

    }


}

package com.selvimex.service.serviceorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.livechat.UserAvailabilityListener;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service-order screen that takes and gives back the server-side entity lock around editing, and
 * shows the "record locked" dialog when someone else holds that lock.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

        private Activity entityDialogContext;
        private boolean enableLockRTC=false;


        /**
         * The lock request goes out only when locking is enabled for SB_NAME. Acquire takes
         * priority over release when both flags are set. The request body always carries entityId,
         * entityType, entityCode and entityLockInfo.holdLock = "Y".
         */
        public void performEntityLockOperation(Activity entityDialogContext, boolean isAcquireLock, boolean isReleaseLock,final boolean isReLaunchInViewMode) {
              if(Utils.getInstance().isLockEnabled(entityDialogContext,SB_NAME)){
                  try {
                      // Kept in a field so later lock callbacks can reach the activity that asked
                      // for the lock.
                      this.entityDialogContext=entityDialogContext;
                      JSONObject entityLockObj=new JSONObject();
                      entityLockObj.put("entityId",serviceOrder.getId());
                      entityLockObj.put("entityType",serviceOrder.getEntityType());
                      entityLockObj.put("entityCode",serviceOrder.getEntityCode());
                      JSONObject entityLInfoObj=new JSONObject();
                      entityLInfoObj.put("holdLock","Y");
                      entityLockObj.put("entityLockInfo",entityLInfoObj);
                      Bundle bundle = new Bundle();
                      if(isAcquireLock){
                          // Only an acquire sends the current entity status. A release sends the
                          // lock token instead.
                          entityLockObj.put("entityStatus",serviceOrder.getEntityStatus());
                          bundle.putString("URL", "/entitylock/acquire");
                          EntityLockAsyncTaskPost entityLockPostRequest;
                          entityLockPostRequest = new EntityLockAsyncTaskPost(this, entityLockObj.toString(), bundle, entityLockAsyncTaskListenerSE);
                          // Runs on the thread pool, so this lock call does not queue behind other
                          // AsyncTasks that use the default serial executor.
                          entityLockPostRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                      }else if(isReleaseLock) {
                          // The release call is made only when a non-empty lock token is held.
                          // Without one, the screen just finishes and no request is sent.
                          if(serviceOrder.getEntityLockInfo()!=null && serviceOrder.getEntityLockInfo().getLockToken()!=null && !serviceOrder.getEntityLockInfo().getLockToken().isEmpty()){
                              entityLockObj.put("lockToken",serviceOrder.getEntityLockInfo().getLockToken());
                              bundle.putString("URL", "/entitylock/release");
                              EntityLockAsyncTaskPost entityLockPostRequest;
                              entityLockPostRequest = new EntityLockAsyncTaskPost(this, entityLockObj.toString(), bundle, new AsyncTaskListener() {
                                  @Override
                                  public void OnTaskStarted() {
                                  }
                                  @Override
                                  public void OnTaskCompleted(MizeResponse mizeResponse) {
                                      // This runs after the release call completes. The response
                                      // is not inspected, so the relaunch happens even if the
                                      // server rejected the release.
                                      if(isReLaunchInViewMode){
                                          // Drop the released lock from the cached entity before relaunching in view mode
                                          if(serviceEntityObj!=null){
                                              if(serviceEntityObj.getEntityLockInfo()!=null){
                                                  serviceEntityObj.setEntityLockInfo(null);
                                                  domObjJSonString = new Gson().toJson(serviceEntityObj);
                                                  MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                              }else{
                                                  domObjJSonString = new Gson().toJson(serviceEntityObj);
                                                  MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                              }
                                          }else{
                                              if(serviceOrder!=null){
                                                  if(serviceOrder.getEntityLockInfo()!=null){
                                                      serviceOrder.setEntityLockInfo(null);
                                                      domObjJSonString = new Gson().toJson(serviceOrder);
                                                      MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                                  }else{
                                                      domObjJSonString = new Gson().toJson(serviceOrder);
                                                      MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                                  }
                                              }
                                          }
                                          // If both objects are null, this stores whatever
                                          // domObjJSonString already held.
                                          MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                                          // MODE 3 is the value the relaunched screen receives
                                          // through the "MODE" extra below.
                                          MODE = 3;
                                          Intent i = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                          // The original extras are copied first, so the puts that
                                          // follow override any keys with the same name.
                                          i.putExtras(getIntent().getExtras());
                                          // serviceEntityObj is dereferenced here even when the
                                          // null branch above used serviceOrder instead.
                                          i.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                          i.putExtra("IS_NEW", false);
                                          // Metadata is read from offline storage, under the meta
                                          // storage name for SB_NAME with "_META_JSON_UPDATED"
                                          // appended.
                                          i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME) + "_META_JSON_UPDATED"));
                                          i.putExtra("MODE", 3);
                                          i.putExtra("CUR_SEL_IND", 0);
                                          i.putExtra("IS_STATUS_CHECK_ENABLE", false);
                                          // Calling overridePendingTransition(0, 0) on both sides
                                          // of startActivity suppresses the animation, so the
                                          // screen appears to swap in place.
                                          overridePendingTransition(0, 0);
                                          startActivity(i);
                                          overridePendingTransition(0, 0);
                                          // The current instance is finished, which leaves only
                                          // the relaunched view-mode screen on the back stack.
                                          finish();
                                      }else{
                                          finish();
                                      }
                                  }

                                  @Override
                                  public void OnTaskInProgress(int progress) {

                                  }
                              });
                              entityLockPostRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                          }else{
                              finish();
                          }
                      }
                  } catch (JSONException e) {
                      // Exceptions are only printed. No lock request is made and the screen stays
                      // open.
                      e.printStackTrace();
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }else{
                  // Locking disabled: a release request still relaunches in view mode or closes the screen
                  if(isReleaseLock){
                      // This repeats the view-mode relaunch above, without any server call or
                      // cache update.
                      if(isReLaunchInViewMode){
                          MODE = 3;
                          Intent i = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                          i.putExtras(getIntent().getExtras());
                          i.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                          i.putExtra("IS_NEW", false);
                          i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME) + "_META_JSON_UPDATED"));
                          i.putExtra("MODE", 3);
                          i.putExtra("CUR_SEL_IND", 0);
                          i.putExtra("IS_STATUS_CHECK_ENABLE", false);
                          overridePendingTransition(0, 0);
                          startActivity(i);
                          overridePendingTransition(0, 0);
                          finish();
                      }else{
                          finish();
                      }

                  }
              }
        }

        /**
         * Shows the locked dialog. It flags the lock as held by this user (and on another device)
         * when CommonUtilities reports that this user owns otherUserEntityLockInfo.
         */
        private void handleLockFail() {
            boolean result=CommonUtilities.getInstance().isRecordLockedByMe(ServiceOrder_template_so.this,otherUserEntityLockInfo);
            if(result){
                showRecLocDialog(ServiceOrder_template_so.this,otherUserEntityLockInfo,true,true);
            }else{
                showRecLocDialog(ServiceOrder_template_so.this,otherUserEntityLockInfo,false,false);
            }
        }

        AppCompatActivity instance;

        public void showLockedDialog(final AppCompatActivity context, EntityLock otherUserEntityLockInfo , boolean isLockedByMe, boolean isInOtherDevice) {
            // The dialog is told whether this entity already has lock info and whether the lock
            // holder is online. isLockedUserOnline is set by checkForActiveUser before this runs.
            Utils.getInstance().showRecLocDialog(context,otherUserEntityLockInfo ,isLockedByMe,isInOtherDevice,isEntityLockInfoExist(),isLockedUserOnline, false, new LockDialogListener () {
                @Override
                public void OnLockReleaseClicked(String tag) {
                    // Choosing release in the dialog sends an acquire request through the
                    // three-argument performEntityLockOperation overload.
                    performEntityLockOperation(context,true,false);
                }

                @Override
                public void OnChat(String tag) {
                    // Chat opens only when lock RTC is enabled. enableLockRTC starts out false in
                    // this class.
                    if(enableLockRTC){
                        ChatHandler.getInstance().enableChatWindow(instance,fab_chat);
                    }
                }

                @Override
                public void OnDialogClosed(String tag) {

                }
            });

        }

@Override
public void showRecLocDialog(AppCompatActivity context, final EntityLock otherUserEntityLockInfo, boolean isLockedByMe, boolean isInOtherDevice,LockDialogListener lockDialogListener) {
        // Presence is looked up only when RTC is enabled and the lock belongs to someone else. In
        // every other case the dialog is shown at once.
        if(enableLockRTC == true){
            if(isLockedByMe==false){
                checkForActiveUser(context,otherUserEntityLockInfo,isLockedByMe,isInOtherDevice);
            }else {
                showLockedDialog(context,otherUserEntityLockInfo,isLockedByMe,isInOtherDevice);
            }
        }else {
            showLockedDialog(context,otherUserEntityLockInfo,isLockedByMe,isInOtherDevice);
        }
}
        private void checkForActiveUser(final AppCompatActivity context,final EntityLock otherUserEntityLockInfo, final boolean isLockedByMe, final boolean isInOtherDevice) {
            // The entity id is converted to a string, and the context type is "ServiceOrder". The
            // dialog is shown from the availability callback, so it waits until the presence
            // answer arrives.
            ChatHandler.getInstance().checkForUserAvailability(instance, ""+serviceOrder.getId(), otherUserEntityLockInfo, "ServiceOrder", new UserAvailabilityListener() {
                @Override
                public void isUserAvailable(boolean isAvailable) {
                    Log.i("Dolores", "isAvailable: "+isAvailable);
                    isLockedUserOnline=isAvailable;
                    showLockedDialog(context, otherUserEntityLockInfo, isLockedByMe, isInOtherDevice);
                }
            });
        }
}

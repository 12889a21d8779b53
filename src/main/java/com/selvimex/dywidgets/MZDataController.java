/*
 * A single shared store for the state of the dynamic form screens, created on the first
 * getInstance call and handed to every later caller. It holds the calling activity, JSON strings
 * of the domain object and form definitions, the inspection form, entity lock details, error
 * messages, the current mode and a dialog section key and index, each behind a plain getter and
 * setter. The action-performed map is the only part with logic: entries are added and checked
 * under a composite "key-childIndex-subChildIndex" key, while updateActionPerformed writes
 * whatever key it is given.
 */
package com.selvimex.dywidgets;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.serviceentity.ServiceEntity;

import java.util.HashMap;
import java.util.Map;

public class MZDataController {

  /**
   * The one shared instance, null until getInstance first runs; every caller then reads and writes
   * the same fields.
   */
  static MZDataController instance;

  /**
   * The activity stays referenced here until setCallingActivity replaces it.
   */
  private AppCompatActivity callingActivity;

  private String sectionGroupArr;
  private String domObjJSonString;
  private String serviceOrderDomain = null;
  private InspectionForm completeInspForm;
  private String formDefn;
  private String offlineFormDefn;
  private EntityLock otherUserEntityLockInfo;
  private boolean isOutsideEntityLock;
  private boolean defaultLaunchViewMode;

  private Map<String, AppMessage> errorMsgMap;

  private String dialogSectionMapModelKey;
  /**
   * Starts at -1 and keeps that value until setDialogSectionIndex is called.
   */
  private int dialogSectionIndex = -1;
  private int mode;

  public String strMizeResponse;
  public ServiceEntity offlineServiceEntity;

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public Map<String, AppMessage> getErrorMsgMap() {
    return errorMsgMap;
  }

  public void setErrorMsgMap(Map<String, AppMessage> errorMsgMap) {
    this.errorMsgMap = errorMsgMap;
  }

  /**
   * Created eagerly, so the add, update and check methods work without any earlier setter call.
   */
  private HashMap<String, String> actionPerformedMap = new HashMap<>();
  private HashMap<String, String> homeListMap;

  public HashMap<String, String> getActionPerformedMap() {
    return actionPerformedMap;
  }

  public void setActionPerformedMap(HashMap<String, String> actionPerformedMap) {
    this.actionPerformedMap = actionPerformedMap;
  }

  public String getOfflineFormDefn() {
    return offlineFormDefn;
  }

  public void setOfflineFormDefn(String offlineFormDefn) {
    this.offlineFormDefn = offlineFormDefn;
  }

  // Add actions performed
  public void addToActionPeformedMap(String key, String value, int childIndex, int subChildIndex) {
    if (key != null) {
      actionPerformedMap.put(key + "-" + childIndex + "-" + subChildIndex, value);
      String actionPerformedOnComponent = actionPerformedMap.get(key + "-" + childIndex + "-"
          + subChildIndex);

    }
  }

  // override a action performed
  public void updateActionPerformed(String key, String value) {
    if (key != null) {
      actionPerformedMap.put(key, value);
    }
  }

  // is Action Performed
  public boolean isActionPerformed(String key, String value, int childIndex, int subChildIndex) {
    String keyValue = key + "-" + childIndex + "-" + subChildIndex;


    if (keyValue != null && actionPerformedMap.containsKey(keyValue)) {
      if (value != null) {
        if(actionPerformedMap.get(keyValue) != null) {
          return actionPerformedMap.get(keyValue).equalsIgnoreCase(value) ? true : false;
        }
        return false;
      } else {
        return actionPerformedMap.get(keyValue) == null;
      }
    }

    return false;
  }

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static MZDataController getInstance() {
    if (instance == null) {
      instance = new MZDataController();
    }
    return instance;
  }

  /**
   * Private, so getInstance is the only way to obtain an instance.
   */
  private MZDataController(){}

  public String getSectionGroupArr() {
    return sectionGroupArr;
  }

  public void setSectionGroupArr(String sectionGroupArr) {
    this.sectionGroupArr = sectionGroupArr;
  }

  public String getDomObjJSonString() {
    return domObjJSonString;
  }

  public void setDomObjJSonString(String domObjJSonString) {
    this.domObjJSonString = domObjJSonString;
  }

  public AppCompatActivity getCallingActivity() {
    return callingActivity;
  }

  public void setCallingActivity(AppCompatActivity callingActivity) {
    this.callingActivity = callingActivity;
  }

  public String getServiceOrderDomain() {
    return serviceOrderDomain;
  }

  public void setServiceOrderDomain(String serviceOrderDomain) {
    this.serviceOrderDomain = serviceOrderDomain;
  }
  public String getFormDefn() {
    return formDefn;
  }

  public void setFormDefn(String formDefn) {
    this.formDefn = formDefn;
  }
  public InspectionForm getCompleteInspForm() {
    return completeInspForm;
  }

  public void setCompleteInspForm(InspectionForm completeInspForm) {
    this.completeInspForm = completeInspForm;
  }
  public String getStrMizeResponse() {
    return strMizeResponse;
  }

  public void setStrMizeResponse(String strMizeResponse) {
    this.strMizeResponse = strMizeResponse;
  }

  public ServiceEntity getOfflineServiceEntity() {
    return offlineServiceEntity;
  }

  public void setOfflineServiceEntity(ServiceEntity offlineServiceEntity) {
    this.offlineServiceEntity = offlineServiceEntity;
  }

  public boolean isOutsideEntityLock() {
    return isOutsideEntityLock;
  }

  public void setOutsideEntityLock(boolean outsideEntityLock) {
    isOutsideEntityLock = outsideEntityLock;
  }

  public EntityLock getOtherUserEntityLockInfo() {
    return otherUserEntityLockInfo;
  }

  public void setOtherUserEntityLockInfo(EntityLock otherUserEntityLockInfo) {
    this.otherUserEntityLockInfo = otherUserEntityLockInfo;
  }

  public boolean isDefaultLaunchViewMode() {
    return defaultLaunchViewMode;
  }

  public void setDefaultLaunchViewMode(boolean defaultLaunchViewMode) {
    this.defaultLaunchViewMode = defaultLaunchViewMode;
  }

  public int getDialogSectionIndex() {
    return dialogSectionIndex;
  }

  public void setDialogSectionIndex(int dialogSectionIndex) {
    this.dialogSectionIndex = dialogSectionIndex;
  }

  public String getDialogSectionMapModelKey() {
    return dialogSectionMapModelKey;
  }

  public void setDialogSectionMapModelKey(String dialogSectionMapModelKey) {
    this.dialogSectionMapModelKey = dialogSectionMapModelKey;
  }

  public HashMap<String, String> getHomeListMap() {
    // Creates an empty map when none is held, so even after setHomeListMap(null) the next call
    // returns a new empty map rather than null.
    if(this.homeListMap == null){
      this.homeListMap = new HashMap<>();
    }
    return homeListMap;
  }

  public void setHomeListMap(HashMap<String, String> homeListMap) {
    this.homeListMap = homeListMap;
  }
}

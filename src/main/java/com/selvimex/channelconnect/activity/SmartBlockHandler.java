/*
 * Turns a record reference given as JSON into navigation. The JSON is parsed into an Extra, and
 * the entity type picks the screen, which either opens an existing record or starts a new one.
 * Both public entry points read the type, id, status and code, put in a support type when the
 * client feature flag is on and no type came in, then branch on whether an id is present. With an
 * id they cancel the matching notification and open the record. Without one they build a Draft
 * bundle from serial number, model and brand code and open a creation screen through SBNavUtils.
 * openRecord first prepares a list inside the main activity singleton and sets its title, while
 * openRecordWithOutInbox starts detail screens directly and hands support records to
 * openSupportRecord.
 */
package com.selvimex.channelconnect.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.Constants;
import com.selvimex.SmartBloxManager;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.channelconnect.R;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.SBNavUtils;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.domain.Extra;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;

/**
 * Holds only the activity passed to the constructor. Every other piece of state it touches lives
 * in singletons or static fields (NavigationMenuHelper, SmartBloxManager, SupportConstants), so
 * separate instances share navigation and edit-mode state.
 */
public class SmartBlockHandler implements Constants, PushNotificationConstants{

    /**
     * Set once by the constructor. In openRecord it is used only for the notification service, for
     * starting detail screens and for openNewActivity, while list setup goes through the
     * ChannelConnectActivity singleton. openRecordWithOutInbox uses it for nearly every call.
     */
    AppCompatActivity activity = null;

    public SmartBlockHandler(AppCompatActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Expects itemId to be JSON that maps onto Extra. For example,
     * {"entityType":"SupportRequest","entityId":"42"} becomes type productsupport, cancels
     * notification 42, hides the dots view and sets the title to Support. If neither the meta
     * feature nor the edit-mode feature is on, nothing further opens, because entityCode is null.
     */
    public void openRecord(String itemId) {
        Extra extra = new Gson().fromJson(itemId, Extra.class);
        String entityType = extra.getEntityType();
        String entityId = extra.getEntityId();
        String entityStatus = extra.getEntityStatus();
        // A missing status is passed on as Draft to every screen in this method that receives
        // recordStatus.
        entityStatus = (entityStatus==null)?"Draft":entityStatus;
        String entityCode = extra.getEntityCode();
        // When the client feature is on, a payload with no type is treated as a support request.
        // Without the feature, a null type skips both branches below and the method does nothing.
        if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")&&entityType == null){
            entityType = "supportrequest";
        }
        // A non-null id means an existing record to open. A type without an id falls to the create
        // branch further down.
        if((entityType != null) && (entityId != null)){
            // Type comparisons ignore case. Both support spellings are folded into productsupport,
            // so the switch below needs only one case for them. The name stored in
            // NavigationMenuHelper becomes the screen title a few lines later.
            if(entityType.toLowerCase().equalsIgnoreCase("productsupport") || entityType.toLowerCase().equalsIgnoreCase("supportrequest")){
                if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
                    NavigationMenuHelper.getInstance().mSelectedItemName = "Support & Service";
                    entityType = "productsupport";
                }else{
                    NavigationMenuHelper.getInstance().mSelectedItemName = "Support";
                    entityType = "productsupport";
                }
            }else if(entityType.toLowerCase().equalsIgnoreCase("productregistration")){
                NavigationMenuHelper.getInstance().mSelectedItemName = "Registration";
            }else if(entityType.toLowerCase().equalsIgnoreCase("partssupport")){
                NavigationMenuHelper.getInstance().mSelectedItemName = "Parts Support";
            }
            // Types not matched above keep whatever name NavigationMenuHelper already held, and
            // that name is still used as the title. The id must be a decimal integer within int
            // range; anything else makes parseInt throw NumberFormatException before any screen
            // opens.
            int u_id = Integer.parseInt(entityId);
            NotificationManager notifyMgr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the posted notification whose id equals the record id. This runs before the
            // switch, so it happens even when no case below matches.
            notifyMgr.cancel(u_id);
             if (entityType != null) {
                 ChannelConnectActivity.getInstance().setTitle(NavigationMenuHelper.getInstance().mSelectedItemName);
                 Bundle bundle;
                 // The switch has no default case, so an unlisted type only clears the
                 // notification and sets the title.
                 switch (entityType.toLowerCase()) {
                     case "productsupport":
                         // The dots view in the main activity is hidden only when that activity
                         // has created it. A null reference is left alone.
                         if(ChannelConnectActivity.getInstance().ll_dots != null){
                             ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
                         }
                         // Three routes, checked in this order. The meta feature hands the id to
                         // SBNavUtils. The edit-mode feature opens the record for editing inside
                         // the main screen. Otherwise the read-only view screen starts, but only
                         // when an entity code arrived.
                         if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SUPPORT_WITH_META")) {
                             SBNavUtils utils = new SBNavUtils();
                             utils.openItemFromSB(ChannelConnectActivity.getInstance(), "SB_SUPPORT", entityId, 3,null);
                         } else if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")) {
                             // Users with work-queue access get the INBOX list behind the record,
                             // others the OVERVIEW list. Support passes 0 as the last argument to
                             // initSupportSpecs and parts support passes 1.
                             if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "SUPPORT_WORK_QUEUE", null, null)) {
                                 SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,0);
                             } else {
                                 SupportSpecs.getInstance().initSupportSpecs("OVERVIEW", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,0);
                             }
                             // The static edit flag is set before openInRequiredMode runs. This
                             // class only ever sets it to true.
                             SupportConstants.IS_IN_EDIT_MODE = true;
                             Bundle bundleSub = new Bundle();
                             // Only this support edit path forwards the payload's tab and section.
                             // The parts-support edit path below calls openInRequiredMode without
                             // them.
                             bundleSub.putString("tab", extra.getTab());
                             bundleSub.putString("section", extra.getSection());
                             // Long.valueOf needs the same numeric id that parseInt already
                             // accepted above, so a value that passed the notification step is
                             // also a valid long here.
                             SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(entityId), "Edit",bundleSub);
                             SmartBloxManager.getInstance().setSelectedSmartBloxSrc("sb_support");
                             // adding to list if it is action from notification
                             new OfflineDataHelper().saveOrUpdateToRecents(ChannelConnectActivity.getInstance(),entityId + "",entityType,OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),null,null,null);
                         }else{
                             // The view screen gets its data nested under supViewBundle, with the
                             // id as supportNumber and the entity code as master_EntityCode.
                             // Without a code, the list is not prepared and no screen starts; only
                             // the title changes.
                             if(entityCode!=null){
                                 SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,0);
                                 bundle = new Bundle();
                                 bundle.putString("supportNumber", entityId);
                                 bundle.putString("master_EntityCode", entityCode);
                                 bundle.putString("recordStatus", entityStatus);
                                 bundle.putInt("tabIndex", 1);
                                 Intent intent = new Intent(ChannelConnectActivity.getInstance(), SupportViewActivity.class);
                                 intent.putExtra("supViewBundle", bundle);
                                 activity.startActivity(intent);
                                 SmartBloxManager.getInstance().setSelectedSmartBloxSrc("sb_support");
                             }
                         }
                         break;
                     // Mirrors the support case, using the parts-support source keys and 1 as the
                     // last argument to initSupportSpecs.
                     case "partssupport":
                         if(ChannelConnectActivity.getInstance().ll_dots != null){
                             ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
                         }
                         if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SUPPORT_WITH_META")) {
                             SBNavUtils utils = new SBNavUtils();
                             utils.openItemFromSB(ChannelConnectActivity.getInstance(), "SB_PARTS_SUPPORT", entityId, 3,null);
                         }else if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")) {
                             if (AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "SUPPORT_WORK_QUEUE", null, null)) {
                                 SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,1);
                             } else {
                                 SupportSpecs.getInstance().initSupportSpecs("OVERVIEW", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,1);
                             }
                             SupportConstants.IS_IN_EDIT_MODE = true;
                             SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(entityId), "Edit");
                             SmartBloxManager.getInstance().setSelectedSmartBloxSrc("sb_parts_support");
                             // adding to list if it is action from notification
                             new OfflineDataHelper().saveOrUpdateToRecents(ChannelConnectActivity.getInstance(),entityId + "",entityType,OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),null,null,null);
                         }else{
                             if(entityCode!=null){
                                 SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,1);
                                 bundle = new Bundle();
                                 bundle.putString("supportNumber", entityId);
                                 bundle.putString("master_EntityCode", entityCode);
                                 bundle.putString("recordStatus", entityStatus);
                                 bundle.putInt("tabIndex", 1);
                                 Intent intent = new Intent(ChannelConnectActivity.getInstance(), SupportViewActivity.class);
                                 intent.putExtra("supViewBundle", bundle);
                                 activity.startActivity(intent);
                                 SmartBloxManager.getInstance().setSelectedSmartBloxSrc("sb_parts_support");
                             }
                         }
                         break;
                     case "productregistration":
                         if(ChannelConnectActivity.getInstance().ll_dots != null){
                             ChannelConnectActivity.getInstance().ll_dots.setVisibility(View.GONE);
                         }
                         // Registration has no edit-mode route. Without the meta feature, the list
                         // is prepared and the view screen always starts, with no entity-code
                         // check.
                         if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "REGISTARTION_WITH_META")) {
                             SBNavUtils utils = new SBNavUtils();
                             utils.openItemFromSB(ChannelConnectActivity.getInstance(), "SB_REGISTRATION", entityId, 3,null);
                         }else{
                             // REGISTRATION_INBOX access chooses the INBOX list, otherwise
                             // OVERVIEW. The registration list takes no trailing int argument.
                             if(AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_INBOX", null, null)) {
                                 RegistrationSpecs.getInstance().initRegistrationSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
                             }else{
                                 RegistrationSpecs.getInstance().initRegistrationSpecs("OVERVIEW", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
                             }
                              bundle = new Bundle();
                              bundle.putString("productNumber", entityId);
                              bundle.putString("recordStatus", entityStatus);
                              bundle.putInt("tabIndex", 1);
                              Intent intent = new Intent(ChannelConnectActivity.getInstance(), RegistrationViewActivity.class);
                              intent.putExtra("regViewBundle", bundle);
                              activity.startActivity(intent);
                              SmartBloxManager.getInstance().setSelectedSmartBloxSrc("sb_registration");
                         }
                         break;
                     // Service orders, service quotes and claims go straight to SBNavUtils with
                     // their source key. No list is prepared and the dots view is left as it was.
                     case "serviceorder":
                         new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SERVICE_ORDER", entityId, 3,null);
                         break;
                     // Both order spellings open the parts list with the record id passed as
                     // SELECTED_ENTITY_ID in the bundle.
                     case "order":
                     case "partsorder":
                         NavigationMenuHelper.getInstance().mSelectedItemName = "Parts Order";
                         bundle = new Bundle();
                         bundle.putString("SELECTED_ENTITY_ID", entityId);
                         PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, "Parts Order",bundle);
                         break;
                     case "servicequote":
                         new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SERVICE_QUOTE", entityId, 3,null);
                         break;
                     case "claim":
                         new SBNavUtils().openItemFromSB(ChannelConnectActivity.getInstance(), "SB_WARRANTY", entityId, 3,null);
                         break;
                     // Inspection opens the SEARCH screen with IS_IT_FROM_SERVICE_SB set and the
                     // record id as INSPECTION_ID. It then marks SB_INSPECTION as the selected
                     // menu entry under the name stored just before.
                     case "inspection":
                         NavigationMenuHelper.getInstance().mSelectedItemName = "INSPECTION";
                         bundle = new Bundle();
                         bundle.putBoolean("IS_IT_FROM_SERVICE_SB",true);
                         bundle.putString("INSPECTION_ID",entityId);
                         InspectionSpecs.getInstance().initInspectionSpecs("SEARCH",ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, bundle,"SB_INSPECTION");
                         NavigationMenuHelper.getInstance().setSelectedItem("SB_INSPECTION",NavigationMenuHelper.getInstance().mSelectedItemName);
                         break;
                 }
             }
        }
        else if(entityType != null){
            // Create branch: with no id, the payload's serial number, model and brand code seed a
            // new record whose status is always Draft, whatever status the payload held.
            String serialNumber = extra.getSerialNumber();
            String model = extra.getModel();
            String brandCode = extra.getBrandCode();

            // Both support spellings become productsupport whether or not the client feature is
            // on.
            if(entityType.toLowerCase().equalsIgnoreCase("productsupport") || entityType.toLowerCase().equalsIgnoreCase("supportrequest")){
                if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
                    entityType = "productsupport";
                }else{
                    entityType = "productsupport";
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("recordStatus", "Draft");
            bundle.putString("SERIAL_NUMBER", serialNumber);
            bundle.putString("MODEL", model);
            bundle.putString("BRAND_CODE", brandCode);

            // Each type maps to a source key for SBNavUtils.openNewActivity. For example,
            // {"entityType":"claim","serialNumber":"SN1"} opens SB_WARRANTY with recordStatus
            // Draft and SERIAL_NUMBER SN1. A type without a case here opens nothing.
            switch (entityType.toLowerCase()) {
                case "productregistration":

                    // Registration alone also gets FROM_NAV_UTILS and the serial number repeated
                    // under SELECTED_SERIAL_NUM.
                    bundle.putBoolean("FROM_NAV_UTILS", true);
                    bundle.putString("SELECTED_SERIAL_NUM", serialNumber);
                    new SBNavUtils().openNewActivity(activity, "SB_REGISTRATION", bundle);
                    break;
                case "productsupport":
                    new SBNavUtils().openNewActivity(activity, "SB_SUPPORT", bundle);
                    break;
                case "partssupport":
                    new SBNavUtils().openNewActivity(activity, "SB_PARTS_SUPPORT", bundle);
                    break;
                case "serviceorder":
                    new SBNavUtils().openNewActivity(activity, "SB_SERVICE_ORDER", bundle);
                    break;
                case "servicequote":
                    new SBNavUtils().openNewActivity(activity, "SB_SERVICE_QUOTE", bundle);
                    break;
                case "order":
                case "partsorder":
                    new SBNavUtils().openNewActivity(activity, "PURCHASE_ORDER", bundle);
                    break;
                case "inspection":
                    new SBNavUtils().openNewActivity(activity, "SB_INSPECTION", bundle);
                    break;
                case "pdi":
                    new SBNavUtils().openNewActivity(activity, "SB_FORMS", bundle);
                    break;
                case "claim":
                    new SBNavUtils().openNewActivity(activity, "SB_WARRANTY", bundle);
                    break;
            }
        }
    }



    /**
     * Takes the same payload as openRecord and has the same create branch, but opens existing
     * records without preparing a support or registration list. Support records go through
     * openSupportRecord. This version also handles return requests, service plans and inspection
     * forms, which openRecord ignores. Its feature checks mix the supplied activity and the main
     * activity singleton as context.
     */
    public void openRecordWithOutInbox(String itemId) {
        Extra extra = new Gson().fromJson(itemId, Extra.class);
        String entityType = extra.getEntityType();
        String entityId = extra.getEntityId();
        String entityStatus = extra.getEntityStatus();
        entityStatus = (entityStatus==null)?"Draft":entityStatus;
        String entityCode = extra.getEntityCode();
        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_TRIMBLE_CLIENT")&&entityType == null){
            entityType = "supportrequest";
        }


        // Parses the id and cancels the notification as openRecord does, so a non-numeric id
        // throws before anything opens.
        if((entityType != null) && (entityId != null)) {
            int u_id = Integer.parseInt(entityId);
            NotificationManager notifyMgr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notifyMgr.cancel(u_id);
            // One bundle is shared by the cases below. It already carries FROM_NAV_UTILS plus the
            // payload's tab and section, so every screen started with it receives those keys as
            // well.
            Bundle bundle = new Bundle();
            bundle.putBoolean("FROM_NAV_UTILS", true);
            bundle.putString("tab", extra.getTab());
            bundle.putString("section", extra.getSection());

             // No type folding happened here, so the two support spellings are separate cases.
             // Each records the view in recents under the type as it came in, so supportrequest
             // and productsupport are stored under different types.
             switch (entityType.toLowerCase()) {
                case "productsupport":
                     new OfflineDataHelper().saveOrUpdateToRecents(activity,entityId + "",entityType,OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),null,null,null);
                    if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SUPPORT_WITH_META")) {
                        SBNavUtils utils = new SBNavUtils();
                        utils.openItemFromSB(activity, "SB_SUPPORT", entityId, 3,null);
                    }else{
                        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")) {
                            // The record id is passed as both primary-key arguments. The edit-mode
                            // feature picks SupportNewActivity; otherwise SupportViewActivity
                            // opens.
                            openSupportRecord(bundle,"SB_SUPPORT",entityId,entityId,entityStatus,true);
                        }else{
                            openSupportRecord(bundle,"SB_SUPPORT",entityId,entityId,entityStatus,false);
                        }
                    }
                    break;
                case "supportrequest":
                     new OfflineDataHelper().saveOrUpdateToRecents(activity,entityId + "",entityType,OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),null,null,null);
                     if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SUPPORT_WITH_META")) {
                         SBNavUtils utils = new SBNavUtils();
                         utils.openItemFromSB(activity, "SB_SUPPORT", entityId, 3,null);
                     }else{
                        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")) {
                            openSupportRecord(bundle, "SB_SUPPORT", entityId, entityId,entityStatus, true);
                        }else{
                            openSupportRecord(bundle,"SB_SUPPORT",entityId,entityId,entityStatus, false);
                        }
                    }
                    break;
                case "partssupport":
                     new OfflineDataHelper().saveOrUpdateToRecents(activity,entityId + "",entityType,OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),null,null,null);

                     // Parts support follows the same order: save to recents, then either the meta
                     // route or openSupportRecord with the parts-support source key.
                     if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SUPPORT_WITH_META")) {
                         SBNavUtils utils = new SBNavUtils();
                         utils.openItemFromSB(activity, "SB_PARTS_SUPPORT", entityId, 3,null);
                     }else{
                        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")) {
                            SupportConstants.IS_IN_EDIT_MODE = true;
                            openSupportRecord(bundle,"SB_PARTS_SUPPORT",entityId,entityId,entityStatus, true);
                        }else{
                            openSupportRecord(bundle,"SB_PARTS_SUPPORT",entityId,entityId,entityStatus, false);
                        }
                     }
                    break;
                case "productregistration":
                     // The null checks let a missing config source or tenant code fall through to
                     // the meta check. When the tenant code matches this value (case ignored), the
                     // record opens in RegistrationNewActivity rather than the view screen.
                     if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                                 bundle.putString("productNumber", entityId);
                                 bundle.putString("recordStatus", entityStatus);
                                 bundle.putInt("tabIndex", 1);
                                 bundle.putBoolean("FROM_NAV_UTILS", true);
                                 Intent intent = new Intent(activity, RegistrationNewActivity.class);
                                 intent.putExtra("regViewBundle", bundle);
                                 activity.startActivity(intent);
                             }

                     // This check runs only when the tenant branch above has not opened a screen.
                     else if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "REGISTARTION_WITH_META")) {
                         SBNavUtils utils = new SBNavUtils();
                         utils.openItemFromSB(activity, "SB_REGISTRATION", entityId, 3,null);
                     }else{
                         // The registration view gets its data nested under regViewBundle, with
                         // the record id as productNumber.
                         bundle.putString("productNumber", entityId);
                         bundle.putString("recordStatus", entityStatus);
                         bundle.putInt("tabIndex", 1);
                         Intent intent = new Intent(activity, RegistrationViewActivity.class);
                         intent.putExtra("regViewBundle", bundle);
                         activity.startActivity(intent);
                     }
                    break;
                case "serviceorder":
                    new SBNavUtils().openItemFromSB(activity,"SERVICE_ORDER",entityId,3,null);
                    break;
                case "servicequote":
                    new SBNavUtils().openItemFromSB(activity,"SERVICE_QUOTE",entityId,3,null);
                    break;
                // Both return spellings share the SB_RETURNS source. openRecord has no case for
                // either spelling.
                case "returnrequest":
                case "return":
                    new SBNavUtils().openItemFromSB(activity, "SB_RETURNS", entityId, 3,null);
                    break;
                case "order":
                case "partsorder":
                    // Parts orders set up the parts list in the supplied activity. The shared
                    // bundle also carries the tab, section and FROM_NAV_UTILS keys added above.
                    NavigationMenuHelper.getInstance().mSelectedItemName = "Parts Order";
                    bundle.putString("SELECTED_ENTITY_ID", entityId);
                    PartsSpecs.getInstance().initPartsSpecs(activity, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, "Parts Order", bundle);
                    break;
                case "inspectionform":
                case "inspection":

                    // With the summary feature, the inspection opens through SBNavUtils. Otherwise
                    // InspectionFormActivity receives the bundle's keys copied directly into its
                    // extras, not nested under one key, with the record id as product_id.
                    if(AccessControlManager.getInstance().isFeatureIncluded(activity,"FEATURE_INSP_LAUNCH_SUMMARY")){
                        new SBNavUtils().openItemFromSB(activity,"SB_INSPECTION",entityId,3,null);
                    }else{
                        bundle.putString("product_id", entityId);
                        bundle.putString("screenName","PDI_LIST");
                        bundle.putBoolean("isCompleted_required", false);
                        bundle.putBoolean("FROM_NAV_UTILS", true);
                        bundle.putString("SELECTED_SRC", "SB_INSPECTION");
                        Intent intent = new Intent(activity, InspectionFormActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                    break;
                case "claim":
                    new SBNavUtils().openItemFromSB(activity,"SB_WARRANTY",entityId,3,null);
                    break;
                // This is the last case, so no break is needed. An unlisted type only clears the
                // notification.
                case "serviceplan":
                    new SBNavUtils().openItemFromSB(activity,"SERVICE_PLAN",entityId,3,null);
             }
        }

        else if(entityType != null){
            // The create branch matches openRecord's, except for the added serviceplan case.
            String serialNumber = extra.getSerialNumber();
            String model = extra.getModel();
            String brandCode = extra.getBrandCode();

            if(entityType.toLowerCase().equalsIgnoreCase("productsupport") || entityType.toLowerCase().equalsIgnoreCase("supportrequest")){
                if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
                    entityType = "productsupport";
                }else{
                    entityType = "productsupport";
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("recordStatus", "Draft");
            bundle.putString("SERIAL_NUMBER", serialNumber);
            bundle.putString("MODEL", model);
            bundle.putString("BRAND_CODE", brandCode);

            switch (entityType.toLowerCase()) {
                case "productregistration":
                    bundle.putBoolean("FROM_NAV_UTILS", true);
                    bundle.putString("SELECTED_SERIAL_NUM", serialNumber);
                    new SBNavUtils().openNewActivity(activity, "SB_REGISTRATION", bundle);
                    break;
                case "productsupport":
                    new SBNavUtils().openNewActivity(activity, "SB_SUPPORT", bundle);
                    break;
                case "partssupport":
                    new SBNavUtils().openNewActivity(activity, "SB_PARTS_SUPPORT", bundle);
                    break;
                case "serviceorder":
                    new SBNavUtils().openNewActivity(activity, "SB_SERVICE_ORDER", bundle);
                    break;
                case "servicequote":
                    new SBNavUtils().openNewActivity(activity, "SB_SERVICE_QUOTE", bundle);
                    break;
                case "order":
                case "partsorder":
                    new SBNavUtils().openNewActivity(activity, "PURCHASE_ORDER", bundle);
                    break;
                case "inspection":
                    new SBNavUtils().openNewActivity(activity, "SB_INSPECTION", bundle);
                    break;
                case "pdi":
                    new SBNavUtils().openNewActivity(activity, "SB_FORMS", bundle);
                    break;
                case "serviceplan":
                    new SBNavUtils().openNewActivity(activity, "SERVICE_PLAN", bundle);
                    break;
                case "claim":
                    new SBNavUtils().openNewActivity(activity, "SB_WARRANTY", bundle);
                    break;
            }
        }
    }

    /**
     * Fills the caller's bundle in place and starts a support screen with the bundle nested under
     * supViewBundle. The second argument is stored as SUPPORT_TYPE, pkValue as supportNumber and
     * currentPkValue as master_EntityCode. For example, (b, "SB_PARTS_SUPPORT", "42", "42",
     * "Draft", false) starts SupportViewActivity with supportNumber 42, recordStatus Draft and
     * tabIndex 1. Keys the caller already put in the bundle are kept unless overwritten here.
     */
    private void openSupportRecord(Bundle bundle, String supportNumber, String pkValue, String currentPkValue, String recordStatus, boolean isInEdit) {
        bundle.putString("supportNumber", pkValue);
        bundle.putString("master_EntityCode", currentPkValue);
        bundle.putString("recordStatus", recordStatus);
        bundle.putString("SUPPORT_TYPE",supportNumber);

        bundle.putInt("tabIndex", 1);

        Intent intent = null;
        // In edit mode the static flag is set before SupportNewActivity is chosen, so it is
        // already true when that screen is launched.
        if (isInEdit) {
            SupportConstants.IS_IN_EDIT_MODE = true;
            intent = new Intent(activity, SupportNewActivity.class);
        }else {
            intent = new Intent(activity, SupportViewActivity.class);
        }
        intent.putExtra("supViewBundle", bundle);
        // Edit_page_Number is always 0 for screens opened through this method.
        intent.putExtra("Edit_page_Number",0);

        activity.startActivity(intent);
    }
}

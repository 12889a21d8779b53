package com.selvimex.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.resource.ResourceTimeOff;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle navigation to summary based templates
 *
 */
public class SBNavUtils {

    /**
     * Key that picks the target screen in the switch below. It is also the prefix for the stored
     * meta and branding entries.
     */
    String SB_NAME;
    AppCompatActivity mzContext;
    /**
     * Defaults to -1. Only the IndirectTime case forwards it, as the MODE extra.
     */
    int mode = -1;
    /**
     * Holds every response item, parsed as an InspectionForm, by the inspection cases.
     */
    public InspectionForm[] formDefDataObject;
    /**
     * Set to the first parsed item for inspections, or to a wrapper built around the definition
     * for form_builder.
     */
    public InspectionForm inspectionForm;

    /**
     * Listener for the entity-details fetch. When the call succeeds, it opens the summary template
     * screen that matches SB_NAME and passes the fetched entity along as JSON extras and through
     * MZDataController.
     */
    class EntityDetailsTaskListener implements AsyncTaskListener {
        ProgressDialog progressDialog;
        /**
         * This starts as null. Some cases call inBundle.containsKey, so it has to be set before a
         * response arrives, or those cases throw and no screen opens.
         */
        Bundle inBundle = null;

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            try {
                Log.e("DONE", String.valueOf(mizeResponse));
                // A null response or null meta falls through silently, so an open progress dialog
                // is not dismissed on this path.
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gsonObj = new Gson();
                    // Only a "SUCCESS" status, compared ignoring case, navigates. If getStatus
                    // returns null, this throws and the outer catch absorbs it.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse != null && mizeResponse.getItems() != null) {
                            // Only the first item is used as the domain object. An empty list
                            // throws here and is caught below.
                            if (mizeResponse.getItems().get(0) != null) {
                                String dom_json = gsonObj.toJson(mizeResponse.getItems().get(0));
                                // Switching on a String throws a NullPointerException when SB_NAME
                                // is null. Labels match case-sensitively, except the inspection
                                // branch, which compares again ignoring case.
                                switch (SB_NAME) {

                                    case "SERVICE_ORDER":
                                    case "SB_SERVICE_ORDER":
                                        Intent custom = new Intent("com.selvimex.activity_service_order_view_template_so");
                                        custom.setPackage(mzContext.getPackageName());
                                        // Stored entries are keyed by the meta storage name plus a
                                        // suffix: "_META_JSON" for the layout meta and
                                        // "_COMP_STYLE" for branding.
                                        custom.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        custom.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        custom.putExtra("IS_NEW", false);
                                        custom.putExtra("IS_FROM_CALENDER", false);
                                        custom.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                                        ServiceEntity entity = new Gson().fromJson(dom_json, ServiceEntity.class);

                                        // CART_SR_NO is 1-based and held as a String. For example,
                                        // "3" selects serviceRequests index 2. A non-numeric value
                                        // makes parseInt throw, and that aborts navigation.
                                        if (inBundle.containsKey("CART_SR_NO")) {
                                            int serviceRequestIndex = Integer.parseInt(inBundle.getString("CART_SR_NO")) - 1;
                                            List<PickListItem> parts = getCartItemsListToAdd(inBundle);
                                            // get(serviceRequestIndex) throws when the index is
                                            // outside the list rather than returning null, so the
                                            // null test only covers null entries.
                                            if (parts != null && entity.getServiceRequests().get(serviceRequestIndex) != null) {
                                                List _parts = new ArrayList<>();
                                                // Parts already on the request come first. Cart
                                                // items are appended after them and are not
                                                // de-duplicated.
                                                if (((ServiceEntityRequest) entity.getServiceRequests().get(serviceRequestIndex)).getParts() != null) {
                                                    _parts.addAll(((ServiceEntityRequest) entity.getServiceRequests().get(serviceRequestIndex)).getParts());
                                                }
                                                for (PickListItem currItem : parts) {
                                                    // Every converted cart part is added, even if the
                                                    // conversion returns null. The purchase-order case
                                                    // filters nulls instead.
                                                    _parts.add(getPartsList(currItem));
                                                }
                                                ((ServiceEntityRequest) entity.getServiceRequests().get(serviceRequestIndex)).setParts(_parts);
                                            }
                                        }
                                        // The status is read after the cart merge. The merge only
                                        // changes parts, so the status is the one fetched.
                                        custom.putExtra("STATUS_CODE", entity.getEntityStatus());
                                        custom.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        // The merged entity, not the raw dom_json, is shared
                                        // through the controller. The target screen therefore sees
                                        // the cart parts added above.
                                        MZDataController.getInstance().setServiceOrderDomain(new Gson().toJson(entity));
                                        mzContext.startActivity(custom);
                                        break;

                                    case "ReportTime":
                                        // The raw JSON is stored first and then replaced below by
                                        // the re-serialized ResourceActivity.
                                        MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        // Unlike IndirectTime, this does not check metaSummary for
                                        // null before reading the section groups. A missing meta
                                        // entry throws here.
                                        MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                        Intent intentreporttime = new Intent("com.selvimex.activity_so_report_time");
                                        intentreporttime.setPackage(mzContext.getPackageName());
                                        intentreporttime.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentreporttime.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentreporttime.putExtra("IS_NEW", false);
                                        intentreporttime.putExtra("IS_FROM_CALENDER", false);
                                        intentreporttime.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "report_time_new.json"));
                                        ResourceActivity resourceActivity = new Gson().fromJson(dom_json, ResourceActivity.class);
                                        if (resourceActivity != null && (resourceActivity.getRequestCode() == null || !resourceActivity.getRequestCode().trim().isEmpty())) {
                                            resourceActivity.setRequestCode("All");
                                        }
                                        try {
                                            // A serialization failure here is caught locally, so
                                            // the intent is still built and started.
                                            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceActivity));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        intentreporttime.putExtra("STATUS_CODE", resourceActivity.getEntityStatus());
                                        intentreporttime.putExtra("DOMAIN_OBJECT", new Gson().toJson(resourceActivity));
                                        mzContext.startActivity(intentreporttime);
                                        break;

                                    case "IndirectTime":
                                        // The raw JSON is stored first and later replaced by the
                                        // re-serialized ResourceTimeOff.
                                        MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        // Section groups are only pushed when the meta entry
                                        // exists and has groups. Otherwise the controller keeps
                                        // whatever it held before.
                                        if (metaSummary != null && metaSummary.getSectionGroups() != null)
                                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                        Intent intentindirecttime = new Intent("com.selvimex.activity_so_indirect_time");
                                        intentindirecttime.setPackage(mzContext.getPackageName());
                                        intentindirecttime.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentindirecttime.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentindirecttime.putExtra("IS_NEW", false);
                                        // This is the only case that forwards the mode field. The
                                        // value is -1 unless it was set elsewhere.
                                        intentindirecttime.putExtra("MODE", mode);
                                        intentindirecttime.putExtra("IS_FROM_CALENDER", false);
                                        intentindirecttime.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "indirect_time_new.json"));
                                        ResourceTimeOff resourceTimeOff = new Gson().fromJson(dom_json, ResourceTimeOff.class);
                                        try {
                                            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceTimeOff));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // ResourceTimeOff exposes getStatus, while ServiceEntity
                                        // exposes getEntityStatus. Keep the getter that matches
                                        // the parsed type.
                                        intentindirecttime.putExtra("STATUS_CODE", resourceTimeOff.getStatus());
                                        intentindirecttime.putExtra("DOMAIN_OBJECT", new Gson().toJson(resourceTimeOff));
                                        mzContext.startActivity(intentindirecttime);
                                        break;

                                    case "SERVICE_QUOTE":
                                    case "SB_SERVICE_QUOTE":
                                        // The action string comes from an intent property.
                                        // setClassName below makes the intent explicit, so the
                                        // class name decides the target.
                                        String quoteIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_QUOTE_VIEW");
                                        Intent intentquote = new Intent(quoteIntent);
                                        // This pins the exact activity class inside this package.
                                        intentquote.setClassName(mzContext.getPackageName(), "com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity");

                                        intentquote.setPackage(mzContext.getPackageName());
                                        intentquote.putExtra("DOMAIN_OBJECT", dom_json);
                                        intentquote.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentquote.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentquote.putExtra("IS_NEW", false);
                                        intentquote.putExtra("IS_FROM_CALENDER", false);
                                        intentquote.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                                        // Parsed only to read the status. The raw dom_json is what
                                        // is passed as DOMAIN_OBJECT.
                                        ServiceEntity serviceEntity = new Gson().fromJson(dom_json, ServiceEntity.class);
                                        intentquote.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        intentquote.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                        mzContext.startActivity(intentquote);
                                        break;

                                    case "PURCHASE_ORDER":
                                    case "SB_PARTS_ORDER":
                                        String purchaseOrderView = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_VIEW_SO_TEMPLATE");
                                        // For this client, the edit activity is opened instead of
                                        // the view template. The controller is also seeded with
                                        // the section groups and the raw domain JSON, which the
                                        // edit screen reads.
                                        if (Utils.getInstance().isAClient("bluestar")) {
                                            purchaseOrderView = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_EDIT");

                                            metaSummary = gsonObj.fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                            MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        }

                                        Intent intentpurchaseorder = new Intent(purchaseOrderView);
                                        intentpurchaseorder.setPackage(mzContext.getPackageName());
                                        intentpurchaseorder.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentpurchaseorder.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentpurchaseorder.putExtra("IS_NEW", false);
                                        intentpurchaseorder.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        intentpurchaseorder.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "purchase_order_template.json"));
                                        PurchaseOrder order = new Gson().fromJson(dom_json, PurchaseOrder.class);
                                        // Cart items are merged into the order lines whenever the
                                        // bundle yields a list. Unlike the service-order case, no
                                        // CART_SR_NO is needed.
                                        List<PickListItem> parts = getCartItemsListToAdd(inBundle);
                                        if (parts != null) {
                                            List _items = new ArrayList<>();
                                            if (order.getOrderItems() != null) {
                                                _items.addAll(order.getOrderItems());
                                            }
                                            for (PickListItem currItem : parts) {
                                                // getPickListItemObj is called twice per item. Items
                                                // that convert to null are skipped.
                                                if (getPickListItemObj(currItem) != null) {
                                                    _items.add(getPickListItemObj(currItem));
                                                }
                                            }
                                            order.setOrderItems(_items);
                                        }
                                        // The service-order domain is cleared so that a previously
                                        // opened service order does not carry over into the order
                                        // screen.
                                        MZDataController.getInstance().setServiceOrderDomain(null);
                                        intentpurchaseorder.putExtra("STATUS_CODE", order.getStatus());
                                        // The merged order, not dom_json, becomes DOMAIN_OBJECT,
                                        // so the added cart lines reach the screen.
                                        intentpurchaseorder.putExtra("DOMAIN_OBJECT", new Gson().toJson(order));
                                        mzContext.startActivity(intentpurchaseorder);
                                        break;

                                    case "SB_RETURNS":
                                        String purchasereturnview = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_RETURNS_VIEW_SO_TEMPLATE");
                                        // Same client-specific switch to the edit activity and
                                        // controller seeding as the purchase-order case.
                                        if (Utils.getInstance().isAClient("bluestar")) {
                                            purchasereturnview = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_RETURNS_EDIT");

                                            metaSummary = gsonObj.fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                            MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        }

                                        Intent intentreturns = new Intent(purchasereturnview);
                                        intentreturns.setPackage(mzContext.getPackageName());
                                        // Cleared before launch for the same reason as for
                                        // purchase orders.
                                        MZDataController.getInstance().setServiceOrderDomain(null);
                                        // Returns pass the raw JSON. No cart merge happens, and
                                        // the order is parsed only for its status.
                                        intentreturns.putExtra("DOMAIN_OBJECT", dom_json);
                                        intentreturns.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentreturns.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentreturns.putExtra("IS_NEW", false);
                                        intentreturns.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "parts_return_template.json"));
                                        PurchaseOrder partsReturnOrder = new Gson().fromJson(dom_json, PurchaseOrder.class);
                                        intentreturns.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        intentreturns.putExtra("STATUS_CODE", partsReturnOrder.getStatus());
                                        mzContext.startActivity(intentreturns);
                                        break;

                                    case "SB_WARRANTY":
                                        String warrantyIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_WARRANTY_CLAIM_VIEW");
                                        Intent intentwarrantyclaims = new Intent(warrantyIntent);
                                        // This makes the intent explicit to the warranty template
                                        // activity, whatever the action property holds.
                                        intentwarrantyclaims.setClassName(mzContext.getPackageName(), "com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity");

                                        intentwarrantyclaims.setPackage(mzContext.getPackageName());
                                        intentwarrantyclaims.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentwarrantyclaims.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentwarrantyclaims.putExtra("IS_NEW", false);
                                        intentwarrantyclaims.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "warranty_domain.json"));
                                        // The entity variable declared in the service-order case
                                        // is reused here, since all cases share one switch scope.
                                        entity = new Gson().fromJson(dom_json, ServiceEntity.class);
                                        intentwarrantyclaims.putExtra("STATUS_CODE", entity.getEntityStatus());
                                        intentwarrantyclaims.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));


                                        // This uses the same 1-based CART_SR_NO merge as the
                                        // service-order case. For example, "1" targets index 0.
                                        if (inBundle.containsKey("CART_SR_NO")) {
                                            int serviceRequestIndex = Integer.parseInt(inBundle.getString("CART_SR_NO")) - 1;
                                            List<PickListItem> parts_ = getCartItemsListToAdd(inBundle);
                                            if (parts_ != null && entity.getServiceRequests().get(serviceRequestIndex) != null) {
                                                List _parts = new ArrayList<>();
                                                if (((ServiceEntityRequest) entity.getServiceRequests().get(serviceRequestIndex)).getParts() != null) {
                                                    _parts.addAll(((ServiceEntityRequest) entity.getServiceRequests().get(serviceRequestIndex)).getParts());
                                                }
                                                for (PickListItem currItem : parts_) {
                                                    _parts.add(getPartsList(currItem));
                                                }
                                                ((ServiceEntityRequest) entity.getServiceRequests().get(serviceRequestIndex)).setParts(_parts);
                                            }
                                        }

                                        // STATUS_CODE was already put above with the same value.
                                        // This put replaces it.
                                        intentwarrantyclaims.putExtra("STATUS_CODE", entity.getEntityStatus());
                                        // The merged entity is serialized here, so cart parts
                                        // appended above are included.
                                        intentwarrantyclaims.putExtra("DOMAIN_OBJECT", new Gson().toJson(entity));
                                        mzContext.startActivity(intentwarrantyclaims);
                                        break;

                                    case "SB_STANDARD_JOBS":
                                        // The raw JSON is stored before the cart merge. The merged
                                        // entity is only shared through setServiceOrderDomain
                                        // below.
                                        MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        // If the meta entry is missing, metaSummary is null and
                                        // this throws, which aborts navigation.
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                        Intent intentstandardjobs = new Intent("com.selvimex.activity_standard_jobs");
                                        intentstandardjobs.setPackage(mzContext.getPackageName());
                                        intentstandardjobs.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentstandardjobs.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentstandardjobs.putExtra("IS_NEW", false);
                                        intentstandardjobs.putExtra("IS_FROM_CALENDER", false);
                                        intentstandardjobs.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                                        entity = new Gson().fromJson(dom_json, ServiceEntity.class);

                                        if (inBundle.containsKey("CART_SR_NO")) {
                                            int serviceRequestIndex = Integer.parseInt(inBundle.getString("CART_SR_NO")) - 1;
                                            List<PickListItem> parts_ = getCartItemsListToAdd(inBundle);
                                            if (parts_ != null && entity.getServiceRequests().get(serviceRequestIndex) != null) {
                                                List _parts = new ArrayList<>();
                                                if (((ServiceEntityRequest) entity.getServiceRequests().get(serviceRequestIndex)).getParts() != null) {
                                                    _parts.addAll(((ServiceEntityRequest) entity.getServiceRequests().get(serviceRequestIndex)).getParts());
                                                }
                                                for (PickListItem currItem : parts_) {
                                                    _parts.add(getPartsList(currItem));
                                                }
                                                ((ServiceEntityRequest) entity.getServiceRequests().get(serviceRequestIndex)).setParts(_parts);
                                            }
                                        }
                                        intentstandardjobs.putExtra("STATUS_CODE", entity.getEntityStatus());
                                        intentstandardjobs.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        // The merged entity is shared as the service-order domain,
                                        // the same as in the service-order case.
                                        MZDataController.getInstance().setServiceOrderDomain(new Gson().toJson(entity));
                                        mzContext.startActivity(intentstandardjobs);
                                        break;

                                    case "SERVICE_PLAN":
                                        // Service plans share both the raw domain JSON and the
                                        // section groups before launch.
                                        MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                        String serviceplanintent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_PLAN_TEMPLATE");
                                        Intent intentserviceplan = new Intent(serviceplanintent);
                                        intentserviceplan.setClassName(mzContext.getPackageName(), "com.selvimex.serviceplan.meta.activity.ServicePlanTemplateActivity");
                                        intentserviceplan.setPackage(mzContext.getPackageName());
                                        intentserviceplan.putExtra("DOMAIN_OBJECT", dom_json);
                                        intentserviceplan.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentserviceplan.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentserviceplan.putExtra("IS_NEW", false);
                                        intentserviceplan.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_plan_template.json"));
                                        // Parsed only to read getStatus. DOMAIN_OBJECT carries the
                                        // raw JSON.
                                        ServicePlan servicePlan = new Gson().fromJson(dom_json, ServicePlan.class);
                                        intentserviceplan.putExtra("STATUS_CODE", servicePlan.getStatus());
                                        intentserviceplan.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        mzContext.startActivity(intentserviceplan);
                                        break;

                                    case "SB_SUPPORT":
                                    case "SB_PARTS_SUPPORT":
                                        // Both support list names open the same activity. The
                                        // sb_name extra below tells them apart.
                                        MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                        String supportIntentPropName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SUPPORT_META");
                                        Intent intentsupport = new Intent(supportIntentPropName);
                                        intentsupport.setClassName(mzContext.getPackageName(), "com.selvimex.support.activity.SupportDyTemplateActivity");
                                        intentsupport.setPackage(mzContext.getPackageName());
                                        intentsupport.putExtra("DOMAIN_OBJECT", dom_json);
                                        intentsupport.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentsupport.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentsupport.putExtra("IS_NEW", false);
                                        intentsupport.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "support_service_entity_domain.json"));
                                        ServiceEntity entity1 = new Gson().fromJson(dom_json, ServiceEntity.class);
                                        intentsupport.putExtra("STATUS_CODE", entity1.getEntityStatus());
                                        // Lets the shared support screen know which list it came
                                        // from.
                                        intentsupport.putExtra("sb_name", SB_NAME);
                                        intentsupport.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        mzContext.startActivity(intentsupport);
                                        break;

                                    case "SB_REGISTRATION":
                                        MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                        String registrationIntentPropName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_REGISTARTION_META");
                                        Intent intentregistration = new Intent(registrationIntentPropName);
                                        intentregistration.setClassName(mzContext.getPackageName(), "com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity");
                                        intentregistration.setPackage(mzContext.getPackageName());
                                        intentregistration.putExtra("DOMAIN_OBJECT", dom_json);
                                        intentregistration.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentregistration.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentregistration.putExtra("IS_NEW", false);
                                        intentregistration.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "product_registration_domain.json"));
                                        ProductRegistration registration = new Gson().fromJson(dom_json, ProductRegistration.class);
                                        // Registrations expose getStatusCode, not getEntityStatus.
                                        intentregistration.putExtra("STATUS_CODE", registration.getStatusCode());
                                        intentregistration.putExtra("sb_name", SB_NAME);
                                        intentregistration.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        mzContext.startActivity(intentregistration);
                                        break;

                                    case "sb_forms":
                                    case "SB_INSPECTION":
                                        // Stays null when neither branch assigns it. Both branches
                                        // assign it, but the launch further down only happens
                                        // under INSPECTION_WITH_META.
                                        Intent intentinspectionformassets = null;
                                        // The feature flag chooses between the summary-template
                                        // activity and the explicit inspection edit activity.
                                        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "ENABLE_INSP_SUMMARY_TEMPLATE")) {
                                            metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                            String inspectionSummaryIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_SUMMARY");
                                            intentinspectionformassets = new Intent(inspectionSummaryIntent);
                                            intentinspectionformassets.setPackage(mzContext.getPackageName());
                                            intentinspectionformassets.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                            intentinspectionformassets.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                            intentinspectionformassets.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
                                            intentinspectionformassets.putExtra("sb_name", SB_NAME);
                                            // Tells the summary screen it was opened from here.
                                            intentinspectionformassets.putExtra("FROM_NAV_UTILS", true);
                                            intentinspectionformassets.putExtra("SELECTED_SRC", SB_NAME);
                                            intentinspectionformassets.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                            // The whole meta, including messages, is passed along
                                            // as JSON in addition to the error map.
                                            intentinspectionformassets.putExtra("APP_MSG_META", new Gson().toJson(mizeResponse.getMeta()));
                                        } else {
                                            metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                            String metaIntentProperty = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_META");
                                            intentinspectionformassets = new Intent(metaIntentProperty);
                                            intentinspectionformassets.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.meta.activity.InspectionEditActivity");
                                            intentinspectionformassets.setPackage(mzContext.getPackageName());
                                            intentinspectionformassets.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                            intentinspectionformassets.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                            intentinspectionformassets.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
                                            // In this branch the first item is read as a
                                            // ProductRegistration, only to get its status code.
                                            ProductRegistration productRegistration = new Gson().fromJson(dom_json, ProductRegistration.class);
                                            intentinspectionformassets.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                                            intentinspectionformassets.putExtra("sb_name", SB_NAME);
                                            intentinspectionformassets.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                            intentinspectionformassets.putExtra("APP_MSG_META", new Gson().toJson(mizeResponse.getMeta()));
                                        }
                                        // Every response item is re-read as an InspectionForm by
                                        // round-tripping through JSON, not only the first one.
                                        formDefDataObject = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems()).toString(), InspectionForm[].class);
                                        if (formDefDataObject != null && formDefDataObject.length > 0) {
                                            try {
                                                // The comparison ignores case, so the "sb_forms"
                                                // label lands here. Each list name is stored in
                                                // recents under its own queue key.
                                                if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {
                                                    // Recents are keyed by the first form's id,
                                                    // converted to a String by concatenation. All forms
                                                    // are stored as one JSON payload.
                                                    new OfflineDataHelper().saveOrUpdateToRecents(mzContext, "" + formDefDataObject[0].getId(), "PDIWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                                                } else {
                                                    new OfflineDataHelper().saveOrUpdateToRecents(mzContext, "" + formDefDataObject[0].getId(), "InspectionFormWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Index 0 is read even when the array was empty. That
                                        // throws, and the outer catch ends navigation.
                                        inspectionForm = formDefDataObject[0];
                                        // The screen is only launched when this feature is on.
                                        // Otherwise the case ends without starting an activity or
                                        // dismissing the dialog.
                                        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META")) {
                                            InspectionForm form = inspectionForm;
                                            // With this flag on, the full form definition is moved
                                            // out of the form carried by navigation and kept only
                                            // in the controller.
                                            if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "EXCLUDE_FORMDEF_FORNAV")) {
                                                if (form != null && form.getFormInstance() != null &&
                                                        form.getFormInstance().getFormDefinition() != null) {
                                                    // The temporary code and version are copied before
                                                    // serializing, so the stored definition carries both
                                                    // sets.
                                                    form.getFormInstance().getFormDefinition().setTempFormCode(form.getFormInstance().getFormDefinition().getFormCode());
                                                    form.getFormInstance().getFormDefinition().setTempVersionNumber(form.getFormInstance().getFormDefinition().getVersionNumber());
                                                    MZDataController.getInstance().setFormDefn(gsonObj.toJson(form.getFormInstance().getFormDefinition()));
                                                    // The JSON round trip makes a separate copy of the
                                                    // complete form. This has to run before
                                                    // setFormDefinition below, or the stored form would
                                                    // lose its full definition.
                                                    MZDataController.getInstance().setCompleteInspForm(new Gson().fromJson(new Gson().toJson(form), InspectionForm.class));
                                                    // keep only the form identifiers on the navigated form
                                                    FormDefinition formDefinition = new FormDefinition();
                                                    formDefinition.setFormCode(form.getFormInstance().getFormDefinition().getFormCode());
                                                    formDefinition.setVersionNumber(form.getFormInstance().getFormDefinition().getVersionNumber());
                                                    formDefinition.setTempFormCode(form.getFormInstance().getFormDefinition().getFormCode());
                                                    formDefinition.setTempVersionNumber(form.getFormInstance().getFormDefinition().getVersionNumber());
                                                    form.getFormInstance().setFormDefinition(formDefinition);
                                                }
                                            }

                                            InspectionMetaUtils util = new InspectionMetaUtils();
                                            String metanamekey = Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON";
                                            String metaJSONStr = new OfflineDataHelper().getEntityFromDB(mzContext, metanamekey);
                                            metaSummary = new Gson().fromJson(metaJSONStr, MZMetaSummary.class);
                                            // The meta template is updated against the form as it
                                            // now stands. With EXCLUDE_FORMDEF_FORNAV on, that is
                                            // the stripped definition.
                                            util.updateMetaTemplate(new Gson().toJson(inspectionForm), metaSummary);
                                            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                                            // Section groups come from the utility's updated
                                            // array, not straight from the stored meta.
                                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(util.getUpdSGArr()));

                                            intentinspectionformassets.putExtra("IS_NEW", false);
                                            intentinspectionformassets.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
                                            // Only dismiss while the activity is alive. Dismissing
                                            // a dialog attached to a finishing activity can throw.
                                            if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing())
                                                progressDialog.dismiss();
                                            mzContext.startActivity(intentinspectionformassets);
                                        }
                                        break;

                                    case "form_builder":
                                        // The form builder reuses the inspection form activity,
                                        // with flags marking it as a builder launch.
                                        Intent intentformbuilder = new Intent("com.selvimex.activity_inspection_form_activity");
                                        intentformbuilder.setPackage(mzContext.getPackageName());

                                        // The single item is a FormDefinition. It is wrapped in a
                                        // new FormInstance and InspectionForm so the inspection
                                        // screen gets the shape it expects.
                                        FormDefinition formDefinition = new Gson().fromJson(dom_json, FormDefinition.class);
                                        intentformbuilder.putExtra("STATUS_CODE", formDefinition.getStatusCode());
                                        intentformbuilder.putExtra("sb_name", SB_NAME);
                                        inspectionForm = new InspectionForm();
                                        // The definition's status code also becomes the inspection
                                        // status that is sent as STATUS_CODE.
                                        inspectionForm.setInspectionStatus(formDefinition.getStatusCode());
                                        FormInstance tempFormInstance = new FormInstance();
                                        tempFormInstance.setFormDefinition(formDefinition);
                                        inspectionForm.setFormInstance(tempFormInstance);
                                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                                        // The same instance is shared, not a copy, so later
                                        // changes to inspectionForm are visible through the
                                        // controller.
                                        MZDataController.getInstance().setCompleteInspForm(inspectionForm);
                                        intentformbuilder.putExtra("IS_NEW", false);
                                        intentformbuilder.putExtra("IS_FROM_FORM_BUILDER", true);
                                        // Tells the target screen to take its data from the
                                        // controller rather than from extras.
                                        intentformbuilder.putExtra("jsonStringDataFromSummary", true);
                                        intentformbuilder.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
                                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing())
                                            progressDialog.dismiss();
                                        mzContext.startActivity(intentformbuilder);
                                        break;

                                    default:
                                        // For an unrecognised SB_NAME, the dialog is dismissed and
                                        // nothing is launched.
                                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing())
                                            progressDialog.dismiss();
                                        break;
                                }

                            }
                        }
                    } else {
                        // A non-success status only dismisses the dialog. The error messages in
                        // the meta are not shown here.
                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing())
                            progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                // The progress dialog is not dismissed on this path.
                e.printStackTrace();
            }
        }

        @Override
        public void OnTaskStarted() {
        }

        @Override
        public void OnTaskInProgress(int progress) {
        }
    }

}

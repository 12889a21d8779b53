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
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and launches the detail screen for one record of a given module, named by SB_NAME, and
 * holds the last inspection payload received.
 */
public class SBNavUtils {
	AppCompatActivity mzContext;
	String SB_NAME;
	/**
	 * Filled only by the SB_INSPECTION / sb_forms branch from the whole items list of the
	 * response; stays null until that branch runs.
	 */
	public InspectionForm[] formDefDataObject = null;
	/**
	 * Set to the first element of formDefDataObject in the inspection branch and later passed to
	 * the screen as the domain object.
	 */
	public InspectionForm inspectionForm = null;
	/**
	 * Holds the bundle and progress dialog handed in at construction; it declares no callback
	 * methods of its own here.
	 */
	class EntityDetailsTaskListener implements AsyncTaskListener {

		ProgressDialog progressDialog;
		Bundle inBundle = null;

		public EntityDetailsTaskListener(Bundle inBundleVal, ProgressDialog progressDialogVal) {

			inBundle = inBundleVal;
			progressDialog = progressDialogVal;
		}

	}

	/**
	 * Response handler that opens the view or edit screen matching SB_NAME for the first item of a
	 * successful response. A null response, missing meta or non-SUCCESS status launches nothing.
	 */
	class MyProductEntityDetailsTaskListener implements AsyncTaskListener {

		ProgressDialog progressDialog;
		Bundle inBundle = null;


		@Override
		public void OnTaskCompleted(MizeResponse mizeResponse) {
			Log.e("DONE", String.valueOf(mizeResponse));
			if (mizeResponse != null) {
				try {
					if (mizeResponse.getMeta() != null) {

						Gson gson = new Gson();

						// getStatus() is called without a null check, so a meta with a null status
						// throws here and ends in the catch below.
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							// Only the first item is ever used. An empty items list throws
							// IndexOutOfBounds from get(0), which the outer catch absorbs.
							if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().get(0) != null) {
								// The first item is re-serialised to JSON so each branch can parse
								// it into its own domain type with Gson.
								String serviceOrderResJson = gson.toJson(mizeResponse.getItems().get(0));

								// SB_NAME is matched case-sensitively. Any value not listed falls
								// to default, which only dismisses the progress dialog.
								switch (SB_NAME) {
									case "SB_SERVICE_ORDER":
									case "SERVICE_ORDER":
										Intent intent = new Intent("com.selvimex.activity_service_order_view_my_products");
										intent.setPackage(mzContext.getPackageName());
										intent.putExtra("IS_NEW", false);
										intent.putExtra("IS_FROM_CALENDER", false);
										intent.putExtra("sb_name", SB_NAME);
										// Meta and branding are read from offline storage under
										// the module's storage name plus a fixed suffix; each
										// branch repeats this same pair of lookups.
										intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										intent.putExtra("FROM_NAV_UTILS", true);
										intent.putExtra("SELECTED_SRC", SB_NAME);
										String orderStatus = null;

										ServiceEntity serviceEntity = new Gson().fromJson(serviceOrderResJson, ServiceEntity.class);
										orderStatus = serviceEntity.getEntityStatus();

										intent.putExtra("STATUS_CODE", orderStatus);
										String serviceOrderJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json");
										intent.putExtra("TEMPLATE_JSON_OBJ", serviceOrderJSON);

										String serviceOrderDomain = new Gson().toJson(serviceEntity);
										// Stored in the shared data controller as well as partly
										// in the intent, so the target screen can read the domain
										// from either place.
										MZDataController.getInstance().setServiceOrderDomain(serviceOrderDomain);
										MZDataController.getInstance().setDomObjJSonString(serviceOrderDomain);
										mzContext.startActivity(intent);
										break;
									case "SB_SUPPORT":
									case "SB_PARTS_SUPPORT":
										Intent loadInspVwIntent = new Intent("com.selvimex.activity_support_view_my_products");
										loadInspVwIntent.setPackage(mzContext.getPackageName());
										// Unlike the service order branch, the raw item JSON is
										// passed on as is without a round trip through
										// ServiceEntity.
										loadInspVwIntent.putExtra("DOMAIN_OBJECT", serviceOrderResJson);
										loadInspVwIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadInspVwIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadInspVwIntent.putExtra("IS_NEW", false);
										String templateJsonObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "support_service_entity_domain.json");
										loadInspVwIntent.putExtra("TEMPLATE_JSON_OBJ", templateJsonObj);
										serviceEntity = new Gson().fromJson(serviceOrderResJson, ServiceEntity.class);
										loadInspVwIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
										loadInspVwIntent.putExtra("sb_name", SB_NAME);
										loadInspVwIntent.putExtra("FROM_NAV_UTILS", true);
										loadInspVwIntent.putExtra("SELECTED_SRC", SB_NAME);
										MZDataController.getInstance().setDomObjJSonString(serviceOrderResJson);
										MZDataController.getInstance().setServiceOrderDomain(serviceOrderResJson);
										mzContext.startActivity(loadInspVwIntent);
										break;

									case "PURCHASE_ORDER":
									case "SB_PARTS_ORDER":
										String POActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_VIEW_SO_TEMPLATE");
										// For the bluestar client the PO opens in the edit screen,
										// and the section groups plus domain JSON are placed in
										// the controller before launch. poMetaObject is
										// dereferenced, so missing stored meta throws here.
										if (Utils.getInstance().isAClient("bluestar")) {
											String poListJsonPOData3 = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
											Gson poSummaryGson2 = new Gson();
											MZMetaSummary poMetaObject = poSummaryGson2.fromJson(poListJsonPOData3, MZMetaSummary.class);
											POActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_EDIT");
											MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(poMetaObject.getSectionGroups()));
											MZDataController.getInstance().setDomObjJSonString(serviceOrderResJson);
										}
										Intent loadPOIntent = new Intent(POActivityIntent);
										loadPOIntent.setPackage(mzContext.getPackageName());
										loadPOIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadPOIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadPOIntent.putExtra("IS_NEW", false);
										loadPOIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
										String poOrderJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "purchase_order_template.json");
										loadPOIntent.putExtra("TEMPLATE_JSON_OBJ", poOrderJSON);

										PurchaseOrder poServiceOrder = new Gson().fromJson(serviceOrderResJson, PurchaseOrder.class);
										// Cart items from the incoming bundle are appended after
										// the order's existing items. A null list leaves the order
										// unchanged, and a null order item list starts empty.
										List<PickListItem> pickListItemToAdd = getCartItemsListToAdd(inBundle);
										if (pickListItemToAdd != null) {
											List purchaseOrderItems = new ArrayList<>();
											if (poServiceOrder.getOrderItems() != null) {
												purchaseOrderItems.addAll(poServiceOrder.getOrderItems());
											}
											for (PickListItem item : pickListItemToAdd) {
												// getPickListItemObj is called twice per item, once
												// to test and once to add; entries that map to null
												// are skipped.
												if (getPickListItemObj(item) != null)
													purchaseOrderItems.add(getPickListItemObj(item));
											}
											poServiceOrder.setOrderItems(purchaseOrderItems);
										}

										loadPOIntent.putExtra("STATUS_CODE", poServiceOrder.getStatus());
										// Re-serialised after the merge so DOMAIN_OBJECT carries
										// the appended cart items and not the server copy.
										serviceOrderResJson = new Gson().toJson(poServiceOrder);
										loadPOIntent.putExtra("DOMAIN_OBJECT", serviceOrderResJson);
										mzContext.startActivity(loadPOIntent);
										break;
									case "SB_RETURNS":

										String returnsActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_RETURNS_VIEW_SO_TEMPLATE");
										// Same bluestar switch as purchase orders, but here toward
										// the returns edit screen.
										if (Utils.getInstance().isAClient("bluestar")) {
											String poListJsonPOData3 = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
											Gson poSummaryGson2 = new Gson();
											MZMetaSummary poMetaObject = poSummaryGson2.fromJson(poListJsonPOData3, MZMetaSummary.class);
											returnsActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_RETURNS_EDIT");
											MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(poMetaObject.getSectionGroups()));
											MZDataController.getInstance().setDomObjJSonString(serviceOrderResJson);
										}
										Intent loadReturnsIntent = new Intent(returnsActivityIntent);
										loadReturnsIntent.setPackage(mzContext.getPackageName());
										loadReturnsIntent.putExtra("DOMAIN_OBJECT", serviceOrderResJson);
										loadReturnsIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadReturnsIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadReturnsIntent.putExtra("IS_NEW", false);
										String returnsOrderJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "parts_return_template.json");
										loadReturnsIntent.putExtra("TEMPLATE_JSON_OBJ", returnsOrderJSON);

										// Parsed only to read the status. DOMAIN_OBJECT above
										// already holds the unmodified server JSON.
										PurchaseOrder returnsOrder = new Gson().fromJson(serviceOrderResJson, PurchaseOrder.class);
										loadReturnsIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
										loadReturnsIntent.putExtra("STATUS_CODE", returnsOrder.getStatus());
										mzContext.startActivity(loadReturnsIntent);
										break;

									case "SERVICE_QUOTE":
									case "SB_SERVICE_QUOTE":
										String SEIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_QUOTE_VIEW");
										Intent loadSEOrderIntent = new Intent(SEIntent);
										// setClassName pins the component explicitly, so the
										// action string from getIntentProperty does not decide
										// which activity opens.
										loadSEOrderIntent.setClassName(mzContext.getPackageName(), "com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity");
										loadSEOrderIntent.setPackage(mzContext.getPackageName());
										loadSEOrderIntent.putExtra("DOMAIN_OBJECT", serviceOrderResJson);
										loadSEOrderIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadSEOrderIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadSEOrderIntent.putExtra("IS_NEW", false);
										loadSEOrderIntent.putExtra("IS_FROM_CALENDER", false);
										String seOrderJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json");
										loadSEOrderIntent.putExtra("TEMPLATE_JSON_OBJ", seOrderJSON);
										ServiceEntity seServiceOrder = new Gson().fromJson(serviceOrderResJson, ServiceEntity.class);
										loadSEOrderIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
										loadSEOrderIntent.putExtra("STATUS_CODE", seServiceOrder.getEntityStatus());
										mzContext.startActivity(loadSEOrderIntent);
										break;
									case "SB_WARRANTY":
										String warrantyActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_WARRANTY_CLAIM_VIEW");
										Intent loadWarrantyIntent = new Intent(warrantyActivityIntent);
										loadWarrantyIntent.setClassName(mzContext.getPackageName(), "com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity");
										loadWarrantyIntent.setPackage(mzContext.getPackageName());
										loadWarrantyIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadWarrantyIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadWarrantyIntent.putExtra("IS_NEW", false);
										String warrantyJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "warranty_domain.json");
										loadWarrantyIntent.putExtra("TEMPLATE_JSON_OBJ", warrantyJSON);
										ServiceEntity warrantyOrder = new Gson().fromJson(serviceOrderResJson, ServiceEntity.class);
										loadWarrantyIntent.putExtra("STATUS_CODE", warrantyOrder.getEntityStatus());
										loadWarrantyIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
										// STATUS_CODE is put twice with the same value; the second
										// put overwrites the first.
										loadWarrantyIntent.putExtra("STATUS_CODE", warrantyOrder.getEntityStatus());
										// Round-tripped through ServiceEntity, so only the fields
										// that class maps reach the warranty screen.
										loadWarrantyIntent.putExtra("DOMAIN_OBJECT", new Gson().toJson(warrantyOrder));
										mzContext.startActivity(loadWarrantyIntent);
										break;

									case "SERVICE_PLAN":
										MZDataController.getInstance().setDomObjJSonString(serviceOrderResJson);
										// Section groups must be set in the controller before
										// launch; a null meta from storage makes metaSummary null
										// and throws on getSectionGroups.
										MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().
												getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
										MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));

										String servicePlanActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_PLAN_TEMPLATE");
										Intent loadServicePlanIntent = new Intent(servicePlanActivityIntent);
										loadServicePlanIntent.setClassName(mzContext.getPackageName(), "com.selvimex.serviceplan.meta.activity.ServicePlanTemplateActivity");
										loadServicePlanIntent.setPackage(mzContext.getPackageName());
										loadServicePlanIntent.putExtra("DOMAIN_OBJECT", serviceOrderResJson);
										loadServicePlanIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadServicePlanIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadServicePlanIntent.putExtra("IS_NEW", false);
										String servicePlanJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_plan_template.json");
										loadServicePlanIntent.putExtra("TEMPLATE_JSON_OBJ", servicePlanJSON);
										ServicePlan servicePlanOrder = new Gson().fromJson(serviceOrderResJson, ServicePlan.class);
										loadServicePlanIntent.putExtra("STATUS_CODE", servicePlanOrder.getStatus());
										loadServicePlanIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
										mzContext.startActivity(loadServicePlanIntent);

										break;

									case "SB_REGISTRATION":
										MZDataController.getInstance().setDomObjJSonString(serviceOrderResJson);
										MZMetaSummary mzMetaSummary = new Gson().fromJson(new OfflineDataHelper().
												getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
										MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(mzMetaSummary.getSectionGroups()));

										// The property key is spelled this way in the lookup and
										// must match the stored property name exactly.
										String regnActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_REGISTARTION_META");
										Intent loadRegnIntent = new Intent(regnActivityIntent);
										loadRegnIntent.setClassName(mzContext.getPackageName(), "com.selvimex.registration.meta.activity.RegistrationTemplateActivity");
										loadRegnIntent.setPackage(mzContext.getPackageName());
										loadRegnIntent.putExtra("DOMAIN_OBJECT", serviceOrderResJson);
										loadRegnIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadRegnIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadRegnIntent.putExtra("IS_NEW", false);
										String regnOrdJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "product_registration_domain.json");
										loadRegnIntent.putExtra("TEMPLATE_JSON_OBJ", regnOrdJSON);
										ProductRegistration regstrnRegistration = new Gson().fromJson(serviceOrderResJson, ProductRegistration.class);
										loadRegnIntent.putExtra("STATUS_CODE", regstrnRegistration.getStatusCode());
										loadRegnIntent.putExtra("sb_name", SB_NAME);
										loadRegnIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));

										mzContext.startActivity(loadRegnIntent);
										break;

									case "SB_INSPECTION":
									case "sb_forms":
										Intent intentForm = null;
										// The feature flag chooses between the inspection summary
										// screen and the inspection edit screen; both read the
										// same stored meta and template asset.
										boolean isInspSummaryTemplate = AccessControlManager.getInstance().isFeatureIncluded(mzContext, "ENABLE_INSP_SUMMARY_TEMPLATE");
										if (isInspSummaryTemplate) {
											String meta = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
											// Parsed but not used afterwards in this branch.
											MZMetaSummary mzMetaSummary2 = new Gson().fromJson(meta, MZMetaSummary.class);
											String inspectionActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_SUMMARY");
											intentForm = new Intent(inspectionActivityIntent);
											intentForm.setPackage(mzContext.getPackageName());
											intentForm.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
											intentForm.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
											String inspectionJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json");
											intentForm.putExtra("TEMPLATE_JSON_OBJ", inspectionJSON);
											intentForm.putExtra("sb_name", SB_NAME);
											intentForm.putExtra("FROM_NAV_UTILS", true);
											intentForm.putExtra("SELECTED_SRC", SB_NAME);
											intentForm.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
											intentForm.putExtra("APP_MSG_META", new Gson().toJson(mizeResponse.getMeta()));
										} else {
											String meta = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
											MZMetaSummary mzMetaSummary2 = new Gson().fromJson(meta, MZMetaSummary.class);
											String inspectionActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_META");

											intentForm = new Intent(inspectionActivityIntent);
											intentForm.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.meta.activity.InspectionEditActivity");
											intentForm.setPackage(mzContext.getPackageName());
											intentForm.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
											intentForm.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
											String inspectionJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json");
											intentForm.putExtra("TEMPLATE_JSON_OBJ", inspectionJSON);
											// Parsed as ProductRegistration only to read a status
											// code. This local shadows the inspectionForm field.
											ProductRegistration inspectionForm = new Gson().fromJson(serviceOrderResJson, ProductRegistration.class);
											intentForm.putExtra("STATUS_CODE", inspectionForm.getStatusCode());
											intentForm.putExtra("sb_name", SB_NAME);
											intentForm.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
											intentForm.putExtra("APP_MSG_META", new Gson().toJson(mizeResponse.getMeta()));
										}
										// The whole items list is parsed as an InspectionForm
										// array, not just the first item used by the other
										// branches.
										String rsltJson = new Gson().toJson(mizeResponse.getItems()).toString();
										formDefDataObject = new Gson().fromJson(rsltJson, InspectionForm[].class);
										if (formDefDataObject != null && formDefDataObject.length > 0) {
											try {
												// Case-insensitive compare, so "sb_forms" goes to
												// the PDIWQ recents list and SB_INSPECTION goes to
												// InspectionFormWQ. Failures here are printed and
												// the navigation continues.
												if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {
													OfflineDataHelper pdiOfflineHelper = new OfflineDataHelper();
													pdiOfflineHelper.saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "PDIWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
												} else {
													OfflineDataHelper pdiOfflineHelper = new OfflineDataHelper();
													pdiOfflineHelper.saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "InspectionFormWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										// This runs even when the array is null or empty, which
										// throws and is caught by the outer handler, so nothing is
										// launched.
										inspectionForm = formDefDataObject[0];
										boolean enableInspMetaV2 = AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META");
										// The inspection screen is launched only when
										// INSPECTION_WITH_META is enabled. Otherwise this branch
										// records recents and ends without navigating.
										if (enableInspMetaV2) {
											InspectionForm payload = inspectionForm;
											boolean isExcludeFormDef = AccessControlManager.getInstance().isFeatureIncluded(mzContext, "EXCLUDE_FORMDEF_FORNAV");
											// With EXCLUDE_FORMDEF_FORNAV the full form definition
											// is kept in the controller, and the payload keeps
											// only code and version plus their temp copies, which
											// makes the domain JSON smaller.
											if (isExcludeFormDef && payload != null && payload.getFormInstance() != null && payload.getFormInstance().getFormDefinition() != null) {
												payload.getFormInstance().getFormDefinition().setTempFormCode(payload.getFormInstance().getFormDefinition().getFormCode());
												payload.getFormInstance().getFormDefinition().setTempVersionNumber(payload.getFormInstance().getFormDefinition().getVersionNumber());
												MZDataController.getInstance().setFormDefn(gson.toJson(payload.getFormInstance().getFormDefinition()));
												// A deep copy made by a JSON round trip, taken
												// before the definition is replaced below, so the
												// controller keeps the complete form.
												MZDataController.getInstance().setCompleteInspForm(new Gson().fromJson(new Gson().toJson(payload), InspectionForm.class));
												FormDefinition formDefinition = new FormDefinition();
												formDefinition.setFormCode(payload.getFormInstance().getFormDefinition().getFormCode());
												formDefinition.setVersionNumber(payload.getFormInstance().getFormDefinition().getVersionNumber());
												formDefinition.setTempFormCode(payload.getFormInstance().getFormDefinition().getFormCode());
												formDefinition.setTempVersionNumber(payload.getFormInstance().getFormDefinition().getVersionNumber());
												payload.getFormInstance().setFormDefinition(formDefinition);
											}
											InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
											String inspectionMetaJSON = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
											MZMetaSummary inspectionMetaObject = new Gson().fromJson(inspectionMetaJSON, MZMetaSummary.class);
											// Must run before getUpdSGArr is read, because
											// updateMetaTemplate produces the section groups
											// stored next.
											inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(payload), inspectionMetaObject);
											MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(payload));
											MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
											intentForm.putExtra("IS_NEW", false);
											intentForm.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
											// The dialog is dismissed only while the activity is
											// still alive, so a finishing activity does not try to
											// dismiss a dialog whose window is gone. Most other
											// branches leave it showing.
											if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
												progressDialog.dismiss();
											}
											mzContext.startActivity(intentForm);

										}
										break;
									default:
										if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
											progressDialog.dismiss();

										}
										break;
								}
							}
						} else if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
							progressDialog.dismiss();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void OnTaskInProgress(int progress) {

		}

		@Override
		public void OnTaskStarted() {

		}
	}


}

package com.selvimex.common;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderItemSerial;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.List;

public class SBNavUtils {
    AppCompatActivity mzContext;
    String SB_NAME;
    public InspectionForm inspectionForm;
    public InspectionForm[] formDefDataObject;

    public void openItemFromSBOffline(AppCompatActivity mzContext, String sbNameLocal, String domObjJsonString, int cartCount) {
        this.mzContext = mzContext;
        this.SB_NAME = sbNameLocal;

        // A null, empty or whitespace-only name, or one matching no case below, returns without
        // starting anything; cartCount is never read.
        if (SB_NAME != null && SB_NAME.trim().length() > 0) {
            switch (SB_NAME) {
                case "SB_SUPPORT":
                case "SB_PARTS_SUPPORT":
                    // The domain JSON is stored in the shared controller before the target screen
                    // starts, so that screen can read it from there as well as from the
                    // DOMAIN_OBJECT extra.
                    MZDataController.getInstance().setDomObjJSonString(domObjJsonString);
                    OfflineDataHelper offlineDataHelperSupport = new OfflineDataHelper();
                    String METAString = offlineDataHelperSupport.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON");
                    // Gson returns null for a null or empty string, so if no "_META_JSON" entry is
                    // stored for this name, the next line throws a NullPointerException.
                    MZMetaSummary mzMetaSummary = new Gson().fromJson(METAString, MZMetaSummary.class);
                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(mzMetaSummary.getSectionGroups()));

                    String clzNameForSupportMeta = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SUPPORT_META");
                    // The intent action comes from a configured property, but the explicit class
                    // name set next picks the component, so the action does not decide which
                    // screen opens.
                    Intent mIntent = new Intent(clzNameForSupportMeta);
                    mIntent.setClassName(mzContext.getPackageName(), "com.selvimex.support.activity.SupportDyTemplateActivity");
                    mIntent.setPackage(mzContext.getPackageName());
                    mIntent.putExtra("DOMAIN_OBJECT", domObjJsonString);
                    // This reads the same "_META_JSON" entry again instead of reusing METAString,
                    // so the extra and the section groups come from two separate reads.
                    mIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"));
                    mIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_COMP_STYLE"));
                    mIntent.putExtra("IS_NEW", false);

                    String jsonFileSerEntity = "support_service_entity_domain.json";
                    String SE_COMP_JSON_STR = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, jsonFileSerEntity);
                    mIntent.putExtra("TEMPLATE_JSON_OBJ", SE_COMP_JSON_STR);
                    // The entity JSON is parsed only to take its status for STATUS_CODE; a
                    // malformed string throws here before the activity starts.
                    ServiceEntity tempServiceObj = new Gson().fromJson(domObjJsonString, ServiceEntity.class);
                    mIntent.putExtra("STATUS_CODE", tempServiceObj.getEntityStatus());
                    mIntent.putExtra("sb_name", this.SB_NAME);
                    mzContext.startActivity(mIntent);
                    break;
                case "SERVICE_QUOTE":
                case "SB_SERVICE_QUOTE":

                    String clzNameForSOMeta = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_QUOTE_VIEW");
                    Intent mIntent1 = new Intent(clzNameForSOMeta);
                    // Unlike the other service screens, this intent gets no DOMAIN_OBJECT extra,
                    // so the quote screen only receives the entity through the controller set on
                    // the next line.
                    mIntent1.setClassName(mzContext.getPackageName(), "com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity");
                    MZDataController.getInstance().setDomObjJSonString(domObjJsonString);
                    mIntent1.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"));
                    mIntent1.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_COMP_STYLE"));
                    mIntent1.putExtra("IS_NEW", false);
                    mIntent1.putExtra("IS_FROM_CALENDER", false);
                    String SO_COMP_JSON_STR = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json");
                    mIntent1.putExtra("TEMPLATE_JSON_OBJ", SO_COMP_JSON_STR);
                    ServiceEntity tempServiceQuoteObj = new Gson().fromJson(domObjJsonString, ServiceEntity.class);
                    mIntent1.putExtra("STATUS_CODE", tempServiceQuoteObj.getEntityStatus());
                    mzContext.startActivity(mIntent1);
                    break;

                case "SERVICE_ORDER":
                case "SB_SERVICE_ORDER":

                    // The action string is written here and not looked up through
                    // getIntentProperty, unlike the other cases.
                    Intent mIntentTemp = new Intent("com.selvimex.activity_service_order_view_template_so");
                    mIntentTemp.setClassName(mzContext.getPackageName(), "com.selvimex.service.serviceorder.activity.ServiceOrder_template_so");
                    mIntentTemp.putExtra("DOMAIN_OBJECT", domObjJsonString);
                    mIntentTemp.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"));
                    mIntentTemp.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_COMP_STYLE"));
                    mIntentTemp.putExtra("IS_NEW", false);
                    mIntentTemp.putExtra("IS_FROM_CALENDER", false);

                    String jsonFileSO = "service_order_domain.json";
                    String SO_COMP_JSON_STR_TEMP = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, jsonFileSO);
                    mIntentTemp.putExtra("TEMPLATE_JSON_OBJ", SO_COMP_JSON_STR_TEMP);
                    ServiceEntity tempServiceEntityObj = new Gson().fromJson(domObjJsonString, ServiceEntity.class);
                    mIntentTemp.putExtra("STATUS_CODE", tempServiceEntityObj.getEntityStatus());
                    mzContext.startActivity(mIntentTemp);
                    break;
                case "SB_INSPECTION":

                    String clsName = "";
                    // When the summary feature is off, the domain JSON is taken as an array of
                    // forms and opened directly in the form screen, skipping all the meta handling
                    // below.
                    boolean isTempView = AccessControlManager.getInstance().isFeatureIncluded(mzContext, "FEATURE_INSP_LAUNCH_SUMMARY");

                    if(!isTempView) {
                        String INSPClzName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSP_FORM_ACTIVITY");
                        Intent mIntentInsp = new Intent(INSPClzName);
                        mIntentInsp.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.activity.InspectionFormActivity");
                        // Index 0 is read without a length check, so an empty array throws
                        // ArrayIndexOutOfBoundsException and a null result throws
                        // NullPointerException.
                        InspectionForm[] formDefDataObjectLocal = new Gson().fromJson(domObjJsonString, InspectionForm[].class);
                        MZDataController.getInstance().setCompleteInspForm(formDefDataObjectLocal[0]);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("jsonStringDataFromSummary", true);
                        if (formDefDataObjectLocal[0].getId() != null) {
                            // The id is joined to an empty string so it can be stored as a String
                            // extra, whatever its numeric type.
                            bundle.putString("product_id", "" + formDefDataObjectLocal[0].getId());
                        }
                        bundle.putString("screenName", "PDI_LIST");
                        mIntentInsp.putExtras(bundle);
                        mzContext.startActivity(mIntentInsp);
                        break;
                    }

                    Intent mIntent2;
                    if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "ENABLE_INSP_SUMMARY_TEMPLATE")) {
                        // The parsed result is thrown away; the call only fails early if the
                        // stored meta JSON is malformed.
                        new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        clsName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_SUMMARY");

                        mIntent2 = new Intent(clsName);
                        // Only the package is set and no class name, so the configured action
                        // alone must resolve to exactly one activity inside this app.
                        mIntent2.setPackage(mzContext.getPackageName());
                        mIntent2.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"));
                        mIntent2.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_COMP_STYLE"));
                        mIntent2.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
                        mIntent2.putExtra("sb_name", this.SB_NAME);
                        mIntent2.putExtra("FROM_NAV_UTILS", true);
                        mIntent2.putExtra("SELECTED_SRC", this.SB_NAME);
                    } else {
                        new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        clsName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_META");

                        mIntent2 = new Intent(clsName);
                        mIntent2.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.meta.activity.InspectionEditActivity");
                        mIntent2.setPackage(mzContext.getPackageName());
                        mIntent2.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"));
                        mIntent2.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_COMP_STYLE"));

                        String jsonFileSO1 = "inspection_summary_domain.json";
                        String INSP_COMP_JSON_STR = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, jsonFileSO1);
                        mIntent2.putExtra("TEMPLATE_JSON_OBJ", INSP_COMP_JSON_STR);
                        // In this branch the same domain JSON is also parsed as a
                        // ProductRegistration, only to read its status code; line 156 reads the
                        // same string as an InspectionForm array.
                        ProductRegistration tempSelectedAssetObj = new Gson().fromJson(domObjJsonString, ProductRegistration.class);
                        mIntent2.putExtra("STATUS_CODE", tempSelectedAssetObj.getStatusCode());
                        mIntent2.putExtra("sb_name", this.SB_NAME);
                    }

                    // The parsed array is kept in the public field so later code can read it after
                    // this method returns.
                    formDefDataObject = new Gson().fromJson(domObjJsonString, InspectionForm[].class);
                    if (formDefDataObject != null && formDefDataObject.length > 0) {
                        try {
                            // The name can only be "SB_INSPECTION" in this case, so this
                            // comparison never matches and recents are always saved under
                            // "InspectionFormWQ".
                            if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                // The whole array, not just the first form, is saved as the
                                // recents payload, keyed by the first form's id.
                                offlineDataHelper.saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "PDIWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                            } else {
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                offlineDataHelper.saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "InspectionFormWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // This runs even when the check above failed, so a null or empty array throws
                    // here.
                    inspectionForm = formDefDataObject[0];
                    // The screen starts only when INSPECTION_WITH_META is on; otherwise this case
                    // stores the form and records recents but opens nothing.
                    if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META")) {
                        InspectionForm selectedInspectionForm = inspectionForm;

                        boolean isExcludeFormDef = AccessControlManager.getInstance().isFeatureIncluded(mzContext, "EXCLUDE_FORMDEF_FORNAV");
                        // With EXCLUDE_FORMDEF_FORNAV, the full form definition is moved to the
                        // controller and the copy that goes through navigation is cut down to its
                        // code and version.
                        if (isExcludeFormDef && selectedInspectionForm != null && selectedInspectionForm.getFormInstance() != null && selectedInspectionForm.getFormInstance().getFormDefinition() != null) {
                            // The temp code and version are set on the full definition before it
                            // is serialized, so the stored copy carries them too.
                            selectedInspectionForm.getFormInstance().getFormDefinition().setTempFormCode(selectedInspectionForm.getFormInstance().getFormDefinition().getFormCode());
                            selectedInspectionForm.getFormInstance().getFormDefinition().setTempVersionNumber(selectedInspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                            MZDataController.getInstance().setFormDefn(new Gson().toJson(selectedInspectionForm.getFormInstance().getFormDefinition()));
                            // The JSON round trip stores a separate copy of the full form, so
                            // swapping in the reduced definition on line 188 does not change the
                            // stored form.
                            MZDataController.getInstance().setCompleteInspForm(new Gson().fromJson(new Gson().toJson(selectedInspectionForm), InspectionForm.class));
                            FormDefinition formDefinition = new FormDefinition();
                            formDefinition.setFormCode(selectedInspectionForm.getFormInstance().getFormDefinition().getFormCode());
                            formDefinition.setVersionNumber(selectedInspectionForm.getFormInstance().getFormDefinition().getVersionNumber());

                            formDefinition.setTempFormCode(selectedInspectionForm.getFormInstance().getFormDefinition().getFormCode());
                            formDefinition.setTempVersionNumber(selectedInspectionForm.getFormInstance().getFormDefinition().getVersionNumber());

                            // From here on selectedInspectionForm, and the shared inspectionForm
                            // field with it, holds only the reduced definition.
                            selectedInspectionForm.getFormInstance().setFormDefinition(formDefinition);
                        }

                        InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
                        String tempMeta = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON");
                        MZMetaSummary mzMetaSummaryInsp = new Gson().fromJson(tempMeta, MZMetaSummary.class);
                        // updateMetaTemplate has to run before getUpdSGArr is read on line 196,
                        // because that line stores the section groups that the call produces.
                        inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(selectedInspectionForm), mzMetaSummaryInsp);
                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(selectedInspectionForm));
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
                        mIntent2.putExtra("IS_NEW", false);
                        // Status is read from the form object, which the reduction above leaves
                        // untouched apart from its definition.
                        mIntent2.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
                        mzContext.startActivity(mIntent2);
                    }

                    break;
                case "SB_WARRANTY":

                    String clsNameWarr = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_WARRANTY_CLAIM_VIEW");
                    Intent mIntentWar = new Intent(clsNameWarr);
                    mIntentWar.setClassName(mzContext.getPackageName(), "com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity");
                    mIntentWar.putExtra("DOMAIN_OBJECT", domObjJsonString);
                    mIntentWar.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"));
                    mIntentWar.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_COMP_STYLE"));
                    mIntentWar.putExtra("IS_NEW", false);
                    String jsonFileWar = "warranty_domain.json";
                    String WAR_COMP_JSON_STR = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, jsonFileWar);
                    mIntentWar.putExtra("TEMPLATE_JSON_OBJ", WAR_COMP_JSON_STR);
                    ServiceEntity tempServiceWarObj = new Gson().fromJson(domObjJsonString, ServiceEntity.class);
                    mIntentWar.putExtra("STATUS_CODE", tempServiceWarObj.getEntityStatus());
                    mzContext.startActivity(mIntentWar);
                    break;

                case "OFF_CONTACTS":
                    // Contacts do not get their own activity here; they go to the customer 360
                    // view with edit mode on.
                    Bundle bundle = new Bundle();
                    bundle.putString("DATA", domObjJsonString);
                    bundle.putBoolean("IS_CONTACTS", true);
                    bundle.putBoolean("EDIT", true);
                    // openCustomer360View is not defined in this class as shown.
                    openCustomer360View(mzContext, bundle);
                    break;
                case "SB_PARTNER360":

                    String clsNamePartner36 = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_VIEW_PARTNER360");
                    Intent mIntentPar = new Intent(clsNamePartner36);
                    mIntentPar.setPackage(mzContext.getPackageName());
                    mIntentPar.putExtra("DOMAIN_OBJECT", domObjJsonString);
                    mzContext.startActivity(mIntentPar);

                    break;
            }
        }

    }

    /**
     * Returns null unless FROM_CART is true and a PICK_LIST_JSON string is present, so callers
     * must check for null.
     */
    private List<PickListItem> getCartItemsListToAdd(Bundle defaultValues) {
        List<PickListItem> cartItemsList = null;
        // map the existing cart items if available
        if (defaultValues.containsKey("FROM_CART") && defaultValues.getBoolean("FROM_CART")
                && defaultValues.containsKey("PICK_LIST_JSON") && defaultValues.getString("PICK_LIST_JSON") != null) {
            String pickListJSON = defaultValues.getString("PICK_LIST_JSON");
            PickListTemp pickList = new Gson().fromJson(pickListJSON, PickListTemp.class);
            // This may also be null if the stored pick list has no items.
            cartItemsList = pickList.getListItems();
        } else {
            System.out.println("##SBNAVUTILS----- cartItemsList is null..");
        }
        return cartItemsList;
    }

    /**
     * Assumes a part with at least one localized name and non-null quantity and amount; an empty
     * name list throws IndexOutOfBoundsException.
     */
    private ServiceEntityRequestPart getPartsList(PickListItem pickListItem) {
        ServiceEntityRequestPart serviceEntityRequestPart = new ServiceEntityRequestPart();
        serviceEntityRequestPart.setPartCode(pickListItem.getPart().getCode());
        serviceEntityRequestPart.setPartName(pickListItem.getPart().getPartIntl().get(0).getName());
        // This sets the same code a second time and has no further effect.
        serviceEntityRequestPart.setPartCode(pickListItem.getPart().getCode());

        ServiceEntityAmount serviceEntityAmount = new ServiceEntityAmount();
        serviceEntityAmount.setActualQty(pickListItem.getItemQty().toString());
        serviceEntityAmount.setAdjustedAmount(pickListItem.getAmount().getAdjustedAmount());
        serviceEntityAmount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
        serviceEntityAmount.setRequestedTotalAmount(pickListItem.getAmount().getTotalAmount());
        serviceEntityRequestPart.setPartAmount(serviceEntityAmount);
        return serviceEntityRequestPart;
    }

    /**
     * Item types are matched ignoring case; any other type gets only the amount, part and type
     * fields, with no number or name.
     */
    private PurchaseOrderItem getPickListItemObj(PickListItem pickListItem) {
        PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
        if (pickListItem.getItemType().equalsIgnoreCase("Part")) {

            purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
            purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());
        } else if (pickListItem.getItemType().equalsIgnoreCase("Product")) {

            purchaseOrderItem.setNumber(pickListItem.getProduct().getProductCode());
            purchaseOrderItem.setName(pickListItem.getProduct().getProductIntl().get(0).getName());
            purchaseOrderItem.setProduct(pickListItem.getProduct());

        } else if (pickListItem.getItemType().equalsIgnoreCase("Plan")) {

            purchaseOrderItem.setNumber(pickListItem.getPlan().getServicePolicyTerm().getCode());
            purchaseOrderItem.setName(pickListItem.getPlan().getServicePolicyTerm().getIntls().get(0).getTermName());


            PurchaseOrderItemSerial purchaseOrderItemSerial = new PurchaseOrderItemSerial();
            List<PurchaseOrderItemSerial> purchaseOrderItemSerials = new ArrayList<PurchaseOrderItemSerial>();
            // Only the first serial is copied, so a plan needs at least one pick-list serial.
            purchaseOrderItemSerial.setItemProdId(pickListItem.getPickListItemSerials().get(0).getItemProdId());
            purchaseOrderItemSerial.setItemProdCode(pickListItem.getPickListItemSerials().get(0).getItemProdCode());
            purchaseOrderItemSerials.add(purchaseOrderItemSerial);
            purchaseOrderItem.setType(pickListItem.getItemType());
            purchaseOrderItem.setItemSerials(purchaseOrderItemSerials);
            purchaseOrderItem.setPlan(pickListItem.getPlan());

        }

        PurchaseOrderAmount purchaseOrderAmount = new PurchaseOrderAmount();
        // Quantity comes from getPartQty for every item type, even though getPartsList uses
        // getItemQty.
        purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
        purchaseOrderAmount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
        // The adjusted amount is seeded from the requested amount, not from the item's own
        // adjusted amount.
        purchaseOrderAmount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
        purchaseOrderAmount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
        purchaseOrderAmount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
        purchaseOrderItem.setAmount(purchaseOrderAmount);

        // convertPart runs for every type; products and plans have no part, so they get an empty
        // Part rather than null.
        purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));


        purchaseOrderItem.setType(pickListItem.getItemType());

        return purchaseOrderItem;
    }

    /**
     * Copies only code, active flag, kit flag, unit of measure and type; a null input gives an
     * empty Part and never null.
     */
    private Part convertPart(com.selvimex.domain.partscatalog.Part part) {
        Part tempPart = new Part();

        if (part != null) {
            tempPart.setCode(part.getCode());
            tempPart.setIsActive(part.getIsActive());
            tempPart.setIsKit(part.getIsKit());
            tempPart.setUom(part.getUom());
            tempPart.setType(part.getType());
            return tempPart;
        }
        return tempPart;
    }

    public void launchChannelConnectActivity(AppCompatActivity mzContext) {
        String clsName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
        Intent in = new Intent(clsName);
        in.setPackage(mzContext.getPackageName());
        // Together these flags bring back an existing instance of the target screen and clear the
        // screens above it rather than stacking a new copy; NEW_TASK also lets it start from a
        // context outside an activity task.
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mzContext.startActivity(in);
    }
}

package com.selvimex.support.meta.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class SupportTemplateActivity extends MZActivity_Edit_SO {

    MZMetaSectionGroup[] updSGArr = null;
    private ServiceEntity serviceEntity = null;
    private String importToModalKey;
    private String dropDownType;


    /**
     * Turns the entity currently shown into an unsaved Draft copy. The copy gets a COPY relation
     * pointing back to the source. Ids across nested objects are nulled so they are inserted as
     * new rows, and amounts, comments, attachments and messages are dropped.
     */
    public void copySupportServiceEntity() {
        try {
            // parse the current domain object
            Gson gson = new Gson();
            final ServiceEntity serviceEntity = gson
                    .fromJson(domObjJSonString, ServiceEntity.class);
            // The lock is released before the lock info is cleared, so the entity being copied is
            // unlocked before this screen finishes. The copy must not carry the source's lock.
            releaseLock();
            serviceEntity.setEntityLockInfo(null);
            // set the COPY relation to the current object
            Relation relation = new Relation();
            relation.setEntityCategory(serviceEntity.getEntityCategory());
            relation.setEntityId(serviceEntity.getId());
            relation.setEntityCode(serviceEntity.getEntityCode());
            relation.setEntityType(serviceEntity.getEntityType());
            relation.setEntityRelationType("COPY");
            List<Relation> relationList = new LinkedList<Relation>();
            relationList.add(relation);
            serviceEntity.setEntityRelationList(relationList);
            // The copy has no id or code, so saving it creates a new entity instead of overwriting
            // the source. The COPY relation above is built first because it reads the id and code
            // cleared here.
            serviceEntity.setId(null);
            serviceEntity.setEntityCode(null);
            serviceEntity.setEntityStatus("Draft");
            serviceEntity.setEntityReference(null);
            serviceEntity.setEntityReferenceId(null);
            serviceEntity.setIntegrationReference(null);
            serviceEntity.setIntegrationReferenceId(null);
            serviceEntity.setComments(null);

            serviceEntity.setComments(new LinkedList<>());
            serviceEntity.setAttachments(null);
            serviceEntity.setEntityRelations(null);
            serviceEntity.setMessages(null);

            Calendar cal = Calendar.getInstance();
            // The created date is formatted in the device locale's date format at the moment of
            // copying.
            String request_Date = DateFormatManager.getDateFormatForLocale(this).format(cal.getTime());
            serviceEntity.setCreatedDate(request_Date);

            serviceEntity.setUpdatedDate(null);

            if (serviceEntity.getRequester() != null) {
                serviceEntity.getRequester().setId(null);
                if (serviceEntity.getRequester().getAddress() != null) {
                    serviceEntity.getRequester().getAddress().setId(null);
                    if (serviceEntity.getRequester().getAddress().getAddressPhones() != null && serviceEntity.getRequester().getAddress().getAddressPhones().size() > 0) {
                        for (int k = 0; k < serviceEntity.getRequester().getAddress().getAddressPhones().size(); k++) {
                            if (serviceEntity.getRequester().getAddress().getAddressPhones().get(k) != null) {
                                serviceEntity.getRequester().getAddress().getAddressPhones().get(k).setId(null);
                            }
                        }
                    }
                }
                if (serviceEntity.getRequester().getContact() != null)
                    serviceEntity.getRequester().getContact().setId(null);
            }

            if (serviceEntity.getProvider() != null) {
                serviceEntity.getProvider().setId(null);

                if (serviceEntity.getProvider() != null && serviceEntity.getProvider().getAddress() != null) {
                    // The provider address and its phones are reset only when the address already
                    // has an id. An address without an id is left as it is.
                    if (serviceEntity.getProvider().getAddress().getId() != null) {
                        serviceEntity.getProvider().getAddress().setId(null);
                        if (serviceEntity.getProvider().getAddress().getAddressPhones() != null && serviceEntity.getProvider().getAddress().getAddressPhones().size() > 0) {
                            int cnt = serviceEntity.getProvider().getAddress().getAddressPhones().size();
                            for (int k = 0; k < cnt; k++) {
                                if (serviceEntity.getProvider().getAddress().getAddressPhones().get(k) != null && serviceEntity.getProvider().getAddress().getAddressPhones().get(k).getId() != null) {
                                    serviceEntity.getProvider().getAddress().getAddressPhones().get(k).setId(null);
                                }
                            }
                        }
                    }
                }
            }

            if (serviceEntity.getPayment() != null) {
                serviceEntity.getPayment().setId(null);
                if (serviceEntity.getPayment().getPayeeAddress() != null) {
                    serviceEntity.getPayment().getPayeeAddress().setId(null);
                    if (serviceEntity.getPayment().getPayeeAddress().getAddressPhones() != null && serviceEntity.getPayment().getPayeeAddress().getAddressPhones().size() > 0)
                        for (int i = 0; i < serviceEntity.getPayment().getPayeeAddress().getAddressPhones().size(); i++)
                            if (serviceEntity.getPayment().getPayeeAddress().getAddressPhones().get(i) != null)
                                serviceEntity.getPayment().getPayeeAddress().getAddressPhones().get(i).setId(null);
                }
                if (serviceEntity.getPayment().getPayeeContact() != null)
                    serviceEntity.getPayment().getPayeeContact().setId(null);
            }

            // Header amounts are nulled here. The first request's amounts are nulled further down,
            // so totals are recalculated from the copied lines.
            serviceEntity.setPartAmount(null);
            serviceEntity.setLaborAmount(null);
            serviceEntity.setOtherAmount(null);
            serviceEntity.setTotalAmount(null);

            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                // Only the first service request is reset. Any later requests keep their ids in
                // the copied JSON.
                serviceEntity.getServiceRequests().get(0).setId(null);
                if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                    for (ServiceEntityRequestProduct serviceEntityRequestProduct : serviceEntity.getServiceRequests().get(0).getProduct()) {
                        serviceEntityRequestProduct.setId(null);
                        serviceEntityRequestProduct.setIsReturn("N");
                        serviceEntityRequestProduct.setIsInspect("N");
                        serviceEntityRequestProduct.setIsShipProduct("N");
                        serviceEntityRequestProduct.setEntityRelationList(new LinkedList<Relation>());
                    }

                    // Every product gets a new id and cleared return, inspect and ship flags. Only
                    // the first product's customer address, phones and contact are reset.
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null) {
                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().setId(null);
                        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size() > 0)
                            for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size(); i++)
                                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(i) != null)
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(i).setId(null);
                    }

                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact() != null)
                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact().setId(null);

                }

                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress() != null) {
                    serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().setId(null);
                    if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones() != null && serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size() > 0)
                        for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size(); i++)
                            serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().get(i).setId(null);
                }

                serviceEntity.getServiceRequests().get(0).setCoverage(null);

                if (serviceEntity.getServiceRequests().get(0).getEntitlement() != null)
                    serviceEntity.getServiceRequests().get(0).getEntitlement().setId(null);

                serviceEntity.getServiceRequests().get(0).setPartAmount(null);
                serviceEntity.getServiceRequests().get(0).setLaborAmount(null);
                serviceEntity.getServiceRequests().get(0).setOtherAmount(null);
                serviceEntity.getServiceRequests().get(0).setTotalAmount(null);
                if (serviceEntity.getServiceRequests().get(0).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().size() > 0)
                    for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getParts().size(); i++) {
                        if (serviceEntity.getServiceRequests().get(0).getParts().get(i) != null) {
                            serviceEntity.getServiceRequests().get(0).getParts().get(i).setId(null);
                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartAmount() != null)
                                serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartAmount().setId(null);
                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartKits() != null && serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartKits().size() > 0) {
                                for (int k = 0; k < serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartKits().size(); k++)
                                    serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartKits().get(k).setId(null);
                            }
                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartSerials() != null && serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartSerials().size() > 0)
                                for (int k = 0; k < serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartSerials().size(); k++)
                                    serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartSerials().get(k).setId(null);

                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getOrderReference() != null)
                                serviceEntity.getServiceRequests().get(0).getParts().get(i).setOrderReference("");


                            ServiceEntityRequestPart serviceEntityRequestPart = serviceEntity.getServiceRequests().get(0).getParts().get(i);

                            // getEntityRelationList() and getEntityRelations() are dereferenced
                            // without a null check. A part whose list is null throws here, and the
                            // whole copy is abandoned.
                            if (serviceEntityRequestPart.getEntityRelationList().size() > 0)
                                serviceEntityRequestPart.setEntityRelationList(null);

                            if (serviceEntityRequestPart.getEntityRelations().size() > 0)
                                serviceEntityRequestPart.setEntityRelations(new LinkedList<>());
                            serviceEntityRequestPart.setIsShipPart("N");
                            serviceEntityRequestPart.setIsReturn("N");


                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getReturnReference() != null)
                                serviceEntity.getServiceRequests().get(0).getParts().get(i).setReturnReference("");
                        }
                    }

                if (serviceEntity.getServiceRequests().get(0).getLabors() != null && serviceEntity.getServiceRequests().get(0).getLabors().size() > 0)
                    for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getLabors().size(); i++)
                        if (serviceEntity.getServiceRequests().get(0).getLabors().get(i) != null)
                            serviceEntity.getServiceRequests().get(0).getLabors().get(i).setId(null);

                if (serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0)
                    for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getOtherCharges().size(); i++)
                        if (serviceEntity.getServiceRequests().get(0).getOtherCharges().get(i) != null)
                            serviceEntity.getServiceRequests().get(0).getOtherCharges().get(i).setId(null);

                serviceEntity.getServiceRequests().get(0).setResolvedDate(null);

                // Corrective action code and description are cleared only when this feature is
                // included for the current user. Otherwise they carry over into the copy.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportTemplateActivity.this,"FEATURE_TRIMBLE_CLIENT")) {
                    serviceEntity.getServiceRequests().get(0).setCorrectiveActionCode(null);
                    serviceEntity.getServiceRequests().get(0).setCorrectiveActionDescription(null);
                }

                if(serviceEntity.getServiceRequests().get(0).getResolution() != null) {
                    serviceEntity.getServiceRequests().get(0).setResolution(null);
                }


            }

            // The edited entity is serialized and rebuilt into section groups against the stored
            // meta for the current support type. The data controller then hands both to the new
            // screen started below.
            String updatedJSON = getGson().toJson(serviceEntity);

            OfflineDataHelper offlneDataHelper = new OfflineDataHelper();
            String metaJSON = offlneDataHelper.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON");
            MZMetaSummary metaSummary = getGson().fromJson(metaJSON, MZMetaSummary.class);

            updateMetaTemplate(updatedJSON, metaSummary);
            MZDataController.getInstance().setDomObjJSonString(updatedJSON);
            // updSGArr is filled by updateMetaTemplate, so it must run before this line.
            MZDataController.getInstance().setSectionGroupArr((new Gson()).toJson(updSGArr));


            // message resolves to the localized label when one exists, else to the resource text.
            // The toast below shows a fixed English text instead.
            String message = getResources().getString(com.selvimex.support.R.string.copy_msg);
            String copyMsg = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SAVEAS_MESSAGE_LOCALE));
            if (copyMsg != null)
                message = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SAVEAS_MESSAGE_LOCALE));

            Toast.makeText(this, "Details are copied successfully, Please save", Toast.LENGTH_SHORT).show();

            // A fresh instance of this activity is started with MODE 4 and IS_NEW. The current one
            // is finished, so back navigation does not return to the source entity.
            Intent appIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
            String supportBrandingJSON = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_BRANDING_JSON");
            String supportMetaJSON = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON");
            appIntent.putExtra("BRANDING_JSON", supportBrandingJSON);
            appIntent.putExtra("META_JSON", supportMetaJSON);
            appIntent.putExtra("MODE", 4);
            appIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this, "support_service_entity_domain.json"));
            appIntent.putExtra("IS_NEW", true);
            startActivity(appIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void performButtonClick(View v) {
        // Only views tagged with a meta field are handled. Any other click is ignored.
        if (v.getTag() == null || !(v.getTag() instanceof MZMetaField))
            return;

        MZMetaField button = (MZMetaField) v.getTag();


        // A String under R.id.mzbtn marks an import or action button. The parent layout tag and
        // text1 tag are stored in fields so result handling can read which modal and dropdown type
        // started the action.
        if (v.getTag(R.id.mzbtn) != null && v.getTag(R.id.mzbtn) instanceof String) {

            String actionModalKey = (String) v.getTag(R.id.mzbtn);
            importToModalKey=(String) v.getTag(R.id.mzbtn_parent_layout);
            dropDownType=(String) v.getTag(R.id.text1);

            Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);
            if(actionModalKey.equalsIgnoreCase("ShoppingCart")){
                checkOutCart(importToModalKey);
            }else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                launchPartsCatalog(importToModalKey);
            }else if(actionModalKey.equalsIgnoreCase("EXCEL")){
                Intent intent = AttachmentManager.getInstance().getExcelCSSVChooserIntent();
                // Excel and CSV use the same chooser intent. Only the request code, 31018 or
                // 31019, tells the two results apart.
                startActivityForResult(intent, 31018);
            }else if(actionModalKey.equalsIgnoreCase("CSV")){
                Intent intent = AttachmentManager.getInstance().getExcelCSSVChooserIntent();
                startActivityForResult(intent, 31019);
            }else if(actionModalKey.equalsIgnoreCase("Picklist")){
                // The picklist id depends on the support type. "PartsSupport" gives "Parts
                // Support", and any other or null type falls back to "Product Support".
                String ruId = SupportSpecsMeta.getInstance().getSupportType() != null && SupportSpecsMeta.getInstance().getSupportType().equalsIgnoreCase("PartsSupport") ? "Parts Support" : "Product Support";
                launchPickList(SupportTemplateActivity.this,ruId);
            }else if(actionModalKey.equalsIgnoreCase("Order")){
                openOrderForImport();
            }else if(actionModalKey.equalsIgnoreCase("Return")){
                openReturnForImport();
            }
        } else {
            Gson updateSrcTre;
            // Buttons without the mzbtn tag are dispatched by the "tag" attribute of the meta
            // field. A null value here throws in the switch.
            String strJSONMethodName = MZDomainUtils.getValueFrmAttrs("tag", ((MZMetaField) v.getTag()).getAttrs());

            switch (strJSONMethodName) {
                case "createKO":
                    // pick json string
                    updateSrcTre = new Gson();
                    // createKO works on the serviceEntity field, so it is re-parsed from the
                    // current JSON right before the call.
                    serviceEntity = updateSrcTre
                            .fromJson(domObjJSonString,
                                    ServiceEntity.class);
                    createKO();
                    break;
            }
        }
        // This assumes the button has a label with at least one international value at index 0.
        String dispText = MZDomainUtils.getDispValue(
                button.getLabel().getIntl(), 0);

        if (dispText.equalsIgnoreCase("go")) {
        }
    }

}

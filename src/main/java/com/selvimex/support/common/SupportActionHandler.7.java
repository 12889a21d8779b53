package com.selvimex.support.common;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Handles support request actions on the service entity held by SupportProductDetails. That shared
 * entity is modified in place, not copied.
 */
public class SupportActionHandler {

    /**
     * This field is static, so one pending comment is shared by all instances. Each save replaces
     * the previous one, and nothing here resets it to null.
     */
    public static EntityComment tempSupportRequestComment;

    /**
     * Stores a comment to attach later through addComment. A null comment is ignored and leaves
     * any earlier pending comment in place. The author name is an empty string when no name can be
     * found.
     */
    public void saveSupportRequestCommentTemporarly(String comments, String commentType) {
        if (null == comments) {
            return;
        }
        String updatedBy = "";

        // When this feature is included, the author is the app's internal name instead of the
        // signed-in user's name.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            updatedBy = com.selvimex.CommonUtilities.getInstance().getIntenalNameForApp(SupportSpecs.getInstance().getMainActivityInstance());
        } else {
            UserSessionInfo userSessionInfo = com.selvimex.CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance());
            if (null != userSessionInfo && null != userSessionInfo.getUserProfile()) {
                if (null != userSessionInfo.getUserProfile().getFirstName()) {
                    updatedBy = userSessionInfo.getUserProfile().getFirstName();
                }
                // The name is built from the first and last names joined by a space when both
                // exist, and from only one of them otherwise. For example, "Ann" and "Lee" give
                // "Ann Lee". A blank first name with "Lee" gives "Lee".
                if (!updatedBy.trim().isEmpty()) {
                    if (null != userSessionInfo.getUserProfile().getLastName()) {
                        updatedBy = updatedBy + " " + userSessionInfo.getUserProfile().getLastName();
                    }
                } else {
                    if (null != userSessionInfo.getUserProfile().getLastName()) {
                        updatedBy = userSessionInfo.getUserProfile().getLastName();
                    }
                }
            }
        }


        tempSupportRequestComment = new EntityComment();
        tempSupportRequestComment.setComments(comments);
        tempSupportRequestComment.setCommentType(commentType);
        tempSupportRequestComment.setUpdatedByUser(updatedBy);
    }

    public EntityComment getTemporarySupportRequestComment() {
        return tempSupportRequestComment;
    }

    /**
     * Appends the pending comment, if any, to the model's comments and returns the same model. A
     * null comment list is replaced by a new list holding only that comment. The pending comment
     * is not cleared, so calling this again adds it again.
     */
    public ServiceEntity addComment(ServiceEntity model) {

        if (getTemporarySupportRequestComment() != null) {
            List<EntityComment> commentList = model.getComments();
            if (null != commentList) {
                commentList.add(getTemporarySupportRequestComment());
            } else {
                commentList = new ArrayList<>();
                commentList.add(getTemporarySupportRequestComment());
            }
            model.setComments(commentList);
        }
        return model;
    }

    /**
     * Used as the source of the copy when the first feature block below applies.
     */
    String sorce_default;

    /**
     * Turns the current service entity into a new draft copy of itself and opens the copy screen.
     */
    public void openInCopyMode() {
        try {
            // Server messages from the source record are reset first so they do not appear on the
            // copy.
            setServerSideAppMessagesList(new ArrayList<>());
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            // The untouched source entity is saved to recents before any field is changed. The
            // JSON and dates passed here still describe the original record, not the copy.
            offlineDataHelper.saveOrUpdateToRecents(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "" + SupportProductDetails.getInstance().getServiceEntity().getId(),
                    SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                    OfflineDataConstants.ACTION_ENUM.ACTION_COPY.getActionCode(),
                    new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
                    SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),
                    SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());

            // Modify the current serviceEntity to new for copy
            SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(null);
            Relation relatedEntity = new Relation();
            relatedEntity.setEntityCategory(SupportProductDetails.getInstance().getServiceEntity().getEntityCategory());
            relatedEntity.setEntityId(SupportProductDetails.getInstance().getServiceEntity().getId());
            relatedEntity.setEntityCode(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
            relatedEntity.setEntityType(SupportProductDetails.getInstance().getServiceEntity().getEntityType());
            relatedEntity.setEntityRelationType("COPY");
            List<Relation> relatedEntityList = new LinkedList<>();
            relatedEntityList.add(relatedEntity);
            SupportProductDetails.getInstance().getServiceEntity().setEntityRelationList(relatedEntityList);
            // The copy is linked back to the source record through the COPY relation built above.
            // That relation reads the source id and code, so it must be filled in before these
            // fields are cleared.
            SupportProductDetails.getInstance().getServiceEntity().setId(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityCode(null);
            // The copy starts as a new unsaved Draft with no id, code, references, comments,
            // attachments, relations or messages.
            SupportProductDetails.getInstance().getServiceEntity().setEntityStatus("Draft");

            SupportProductDetails.getInstance().getServiceEntity().setEntityReference(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityReferenceId(null);

            SupportProductDetails.getInstance().getServiceEntity().setIntegrationReference(null);
            SupportProductDetails.getInstance().getServiceEntity().setIntegrationReferenceId(null);

            // Comments are dropped here. A pending comment is added back only if addComment is
            // called on the copy later.
            SupportProductDetails.getInstance().getServiceEntity().setComments(null);
            SupportProductDetails.getInstance().getServiceEntity().setAttachments(null);
            SupportProductDetails.getInstance().getServiceEntity().setEntityRelations(null);
            SupportProductDetails.getInstance().getServiceEntity().setMessages(null);

            // The copy counts as created now, in the locale's date format. The update date is
            // cleared so the copy carries no edit history from the source.
            SupportProductDetails.getInstance().getServiceEntity().setCreatedDate(DateFormatManager.getDateFormatForLocale(SupportSpecs.getInstance().getActivityInstance()).format(Calendar.getInstance().getTime()));
            SupportProductDetails.getInstance().getServiceEntity().setUpdatedDate(null);

            if (SupportProductDetails.getInstance().getServiceEntity().getRequester() != null) {
                // Nested ids on the requester, payment and product are nulled so that saving the
                // copy creates new child records instead of pointing at the source's records.
                SupportProductDetails.getInstance().getServiceEntity().getRequester().setId(null);

                if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().setId(null);
                    if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().size() > 0) {
                        for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().size(); index++) {
                            if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().get(index) != null) {
                                SupportProductDetails.getInstance().getServiceEntity().getRequester().getAddress().getAddressPhones().get(index).setId(null);
                            }
                        }
                    }
                }
                if (SupportProductDetails.getInstance().getServiceEntity().getRequester().getContact() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getRequester().getContact().setId(null);
                }
            }

            if (SupportProductDetails.getInstance().getServiceEntity().getProvider() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getProvider().setId(null);
            }

            // The provider address is reset only when it already has an id. Its phones are skipped
            // when the address id is null, unlike the requester and payee addresses, which are
            // reset whenever they are present.
            if (SupportProductDetails.getInstance().getServiceEntity().getProvider() != null && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress() != null && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getId() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().setId(null);
                if (SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().size() > 0) {
                    // The size is read once before the loop. This is safe here because the loop
                    // only sets ids and never adds or removes phones.
                    int size = SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().size();
                    for (int index = 0; index < size; index++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().get(index) != null && SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().get(index).getId() != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getProvider().getAddress().getAddressPhones().get(index).setId(null);
                        }
                    }
                }
            }

            if (SupportProductDetails.getInstance().getServiceEntity().getPayment() != null) {
                SupportProductDetails.getInstance().getServiceEntity().getPayment().setId(null);

                if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().setId(null);
                    if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().size() > 0) {
                        for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().size(); index++) {
                            if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().get(index) != null) {
                                SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeAddress().getAddressPhones().get(index).setId(null);
                            }
                        }
                    }
                }
                if (SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeContact() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getPayment().getPayeeContact().setId(null);
                }
            }

            // The top-level amounts are nulled for every copy. The RMA block below only refills
            // those that are non-null, so after this step it leaves them null.
            SupportProductDetails.getInstance().getServiceEntity().setPartAmount(null);
            SupportProductDetails.getInstance().getServiceEntity().setLaborAmount(null);
            SupportProductDetails.getInstance().getServiceEntity().setOtherAmount(null);
            SupportProductDetails.getInstance().getServiceEntity().setTotalAmount(null);

            // Only the first service request has its ids and amounts cleared here. Any later
            // requests keep their ids, unless the feature blocks further down touch them.
            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().size() > 0) {
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setId(null);

                // Only the first product of the first request is reset. Other products in the list
                // keep their ids.
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().size() > 0) {
                    if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0) != null) {
                        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).setId(null);
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().setId(null);
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size() > 0) {
                                for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size(); index++) {
                                    if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(index) != null) {
                                        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(index).setId(null);
                                    }
                                }
                            }
                        }
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact() != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact().setId(null);
                        }
                    }
                }

                //clearing repair site address ids
                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().setId(null);
                    if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size() > 0) {
                        for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size(); index++) {
                            // Unlike the other phone loops, this one does not skip null phone
                            // entries.
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().get(index).setId(null);
                        }
                    }
                }
                //removing coverage and entitlement details
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setCoverage(null);

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getEntitlement() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getEntitlement().setId(null);
                }

                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setPartAmount(null);
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setLaborAmount(null);
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setOtherAmount(null);
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setTotalAmount(null);

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().size() > 0) {
                    for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().size(); index++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index) != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).setId(null);

                            //clear the part amount id
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartAmount() != null) {
                                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartAmount().setId(null);
                            }

                            //clear the part kit ids
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartKits() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartKits().size() > 0) {
                                for (int partKitIndex = 0; partKitIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartKits().size(); partKitIndex++) {
                                    // Part kits and part serials are cleared without a null check
                                    // on each element.
                                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartKits().get(partKitIndex).setId(null);
                                }
                            }

                            //clear the part serial ids
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartSerials() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartSerials().size() > 0) {
                                for (int partSerialIndex = 0; partSerialIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartSerials().size(); partSerialIndex++) {
                                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getPartSerials().get(partSerialIndex).setId(null);
                                }
                            }

                            //reset the supply order reference
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getOrderReference() != null) {
                                // An order reference that is present becomes an empty string
                                // rather than null. A null reference stays null.
                                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).setOrderReference("");
                            }

                            // For each part, relations of type SRTOPO or SRTOPR keep their entry
                            // but get a related id of -1. This detaches the copied part from the
                            // source record's orders while the relation type is kept.
                            for (int entityRelationIndex = 0; entityRelationIndex < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getEntityRelations().size(); entityRelationIndex++) {
                                if ((SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getEntityRelations().get(entityRelationIndex) != null) && (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getEntityRelations().get(entityRelationIndex).getRelationType() != null)) {
                                    String relationCode = SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getEntityRelations().get(entityRelationIndex).getRelationType();
                                    if (relationCode.equalsIgnoreCase("SRTOPO") || relationCode.equalsIgnoreCase("SRTOPR")) {
                                        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getEntityRelations().get(entityRelationIndex).setRelatedId(-1L);
                                    }
                                }
                            }


                            //reset the return order reference
                            if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).getReturnReference() != null) {
                                // As with the order reference, only a return reference that is
                                // present is blanked to an empty string.
                                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getParts().get(index).setReturnReference("");
                            }
                        }
                    }
                }

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().size() > 0) {
                    for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().size(); index++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().get(index) != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getLabors().get(index).setId(null);
                        }
                    }
                }

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().size() > 0) {
                    for (int index = 0; index < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().size(); index++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().get(index) != null) {
                            SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getOtherCharges().get(index).setId(null);
                        }
                    }
                }

                // The resolution state of the first request is cleared so the copy starts
                // unresolved.
                SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setResolvedDate(null);

                // Corrective action fields on the first request are cleared only under this
                // feature. Under the other feature, the loop below clears them on all requests.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setCorrectiveActionCode(null);
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setCorrectiveActionDescription(null);
                }

                if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).getResolution() != null) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setResolution(null);
                }
            }


            // Under this feature, every service request in the list is handled, not just the
            // first. The source is set to the value of sorce_default on this instance.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                SupportProductDetails.getInstance().getServiceEntity().setSource(sorce_default);

                if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests() != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().size() > 0) {
                    for (int f = 0; f < SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().size(); f++) {
                        if (SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(f) != null && SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(f).getRequestType() != null) {
                            ServiceEntityRequest serviceRequestEntity = SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(f);


                            // A request type of DC, in any letter case, is replaced with an empty
                            // string. All other request types are kept.
                            if (serviceRequestEntity.getRequestType().equalsIgnoreCase("DC")) {
                                serviceRequestEntity.setRequestType("");
                            }
                            if (null != serviceRequestEntity.getResolvedDate()) {
                                serviceRequestEntity.setResolvedDate(null);
                            }
                            if (null != serviceRequestEntity.getCorrectiveActionDescription()) {
                                serviceRequestEntity.setCorrectiveActionDescription(null);
                            }
                            if (null != serviceRequestEntity.getCorrectiveActionCode()) {
                                serviceRequestEntity.setCorrectiveActionCode(null);
                            }
                            // Only the extn08 code and value are cleared on each request's
                            // extensions. Other extension fields carry over to the copy.
                            if (serviceRequestEntity.getExtensionList() != null && !serviceRequestEntity.getExtensionList().isEmpty() && serviceRequestEntity.getExtensionList().size() > 0) {
                                for (int index = 0; index < serviceRequestEntity.getExtensionList().size(); index++) {
                                    if (serviceRequestEntity.getExtensionList().get(index) != null) {
                                        if (serviceRequestEntity.getExtensionList().get(index).getExtn08Code() != null) {
                                            serviceRequestEntity.getExtensionList().get(index).setExtn08Code(null);
                                        }
                                        if (serviceRequestEntity.getExtensionList().get(index).getExtn08Value() != null) {
                                            serviceRequestEntity.getExtensionList().get(index).setExtn08Value(null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Under this feature, the entity-level extension values are nulled and then the list
            // itself is emptied. Entries are cleared in place before the clear call, so any other
            // holder of those extension objects also sees the nulled fields.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                if (serviceEntity != null) {
                    if (serviceEntity.getExtensionList() != null) {
                        if (serviceEntity.getExtensionList().size() != 0) {
                            if (serviceEntity.getExtensionList().size() > 0) {
                                for (int index = 0; index < serviceEntity.getExtensionList().size(); index++) {
                                    EntityExtension extensionData = serviceEntity.getExtensionList().get(index);
                                    if (extensionData != null) {
                                        extensionData.setExtn01DateTime(null);
                                        extensionData.setExtn01DateTime(null);
                                        extensionData.setExtn01Code(null);
                                        extensionData.setExtn02Code(null);
                                        extensionData.setExtn03Code(null);
                                        extensionData.setExtn04Code(null);
                                        extensionData.setExtn05Code(null);
                                        extensionData.setExtn06Code(null);
                                        extensionData.setExtn07Code(null);
                                        extensionData.setExtn08Code(null);
                                    }
                                }
                            }
                            // The list is cleared only when it is non-null and non-empty. A null
                            // list is left null.
                            serviceEntity.getExtensionList().clear();
                        }

                    }
                    String serviceEntityCategory = serviceEntity.getEntityCategory();
                    if (null != serviceEntityCategory) {
                        // If entity is RMA then the prices should be removed from warranty and non warranty service entity.
                        if (serviceEntityCategory.equals("RMA")) {
                            //If we have service work order then work order cost items should be removed.
                            String entitySubCategory = serviceEntity.getEntitySubCategory();
                            if (null != entitySubCategory) {
                                switch (entitySubCategory) {
                                    case "ServiceWorkOrder":
                                    case "Service Work Order":
                                        // Reset the amounts and drop the cost items
                                        ServiceEntityAmount emptyServiceAmount = new ServiceEntityAmount();
                                        // The generic reset earlier already set all four top-level
                                        // amounts to null, so these checks see null unless
                                        // something in between assigned them.
                                        if (serviceEntity.getPartAmount() != null) {
                                            serviceEntity.setPartAmount(emptyServiceAmount);
                                        }
                                        if (serviceEntity.getLaborAmount() != null) {
                                            serviceEntity.setLaborAmount(emptyServiceAmount);
                                        }
                                        if (serviceEntity.getOtherAmount() != null) {
                                            serviceEntity.setOtherAmount(emptyServiceAmount);
                                        }
                                        if (serviceEntity.getTotalAmount() != null) {
                                            serviceEntity.setTotalAmount(emptyServiceAmount);
                                        }

                                        if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                                            for (int serviceRequestIndex = 0; serviceRequestIndex < serviceEntity.getServiceRequests().size(); serviceRequestIndex++) {

                                                // Every request gets fresh empty parts, labors and
                                                // other-charge lists, plus a new other amount. This
                                                // drops the cost lines entirely instead of just
                                                // clearing their ids.
                                                serviceEntity.getServiceRequests().get(serviceRequestIndex).setParts(new ArrayList<>());
                                                serviceEntity.getServiceRequests().get(serviceRequestIndex).setLabors(new ArrayList<>());
                                                serviceEntity.getServiceRequests().get(serviceRequestIndex).setOtherCharges(new ArrayList<>());
                                                serviceEntity.getServiceRequests().get(serviceRequestIndex).setOtherAmount(new ServiceEntityAmount());
                                            }
                                        }
                                        // Update the requestor info
                                        if (serviceEntity.getRequester() != null) {
                                            if (serviceEntity.getRequester() != null) {
                                                if (serviceEntity.getRequester().getExtension() != null) {
                                                    // The requester's decimal extension fields are
                                                    // blanked to empty strings, not null, and only when
                                                    // they already hold a value. Extn06 is not touched.
                                                    if (serviceEntity.getRequester().getExtension().getExtn01Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn01Decimal("");
                                                    }
                                                    if (serviceEntity.getRequester().getExtension().getExtn02Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn02Decimal("");
                                                    }
                                                    if (serviceEntity.getRequester().getExtension().getExtn03Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn03Decimal("");
                                                    }
                                                    if (serviceEntity.getRequester().getExtension().getExtn04Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn04Decimal("");
                                                    }
                                                    if (serviceEntity.getRequester().getExtension().getExtn05Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn05Decimal("");
                                                    }
                                                    if (serviceEntity.getRequester().getExtension().getExtn07Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn07Decimal("");
                                                    }
                                                    if (serviceEntity.getRequester().getExtension().getExtn08Decimal() != null) {
                                                        serviceEntity.getRequester().getExtension().setExtn08Decimal("");
                                                    }
                                                }
                                            }
                                        }
                                }
                            }
                        }
                    }
                }
            }

            // The copy screen opens only after the shared entity has been fully rewritten, so it
            // reads the prepared draft. The toast is shown afterwards, using the localized copy
            // message.
            moveToSupportCopyActivity();
            Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.SUPPORT_LABEL_COPY_MSG, R.string.SUPPORT_COPY_MSG), Toast.LENGTH_LONG).show();

        } catch (Exception e1) {
            // Any exception, including a null entity or an empty list, is caught here. It is only
            // printed. The entity may then be partly reset, and the copy screen is not opened.
            e1.printStackTrace();
        }
    }
}

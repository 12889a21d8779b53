package com.selvimex.support.meta.activity;

import android.view.Menu;
import android.view.MenuItem;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;

/**
 * Edit screen for support entities; menu visibility depends on the entity's status, the screen
 * MODE, the user's role flags and the client checks made through Utils.isAClient.
 */
public class SupportTemplateActivity extends MZActivity_Edit_SO {

     private ServiceEntity serviceEntity;

     /**
      * Role flags that narrow the access-control result. Nothing in this class sets them, so they
      * stay false unless assigned elsewhere in the class.
      */
     private boolean isKubotadistributor = false;
     private boolean isAdminRole = false;
     private boolean isCustomerRole = false;

     /**
      * Shows or hides the support menu items for the entity being edited.
      */
     private void checkPrivileges(Menu menu) {
          // findItem returns null when the menu does not inflate that id. Every item below is
          // dereferenced without a check, so the menu must contain all eighteen ids.
          MenuItem propSave = menu.findItem(com.selvimex.support.R.id.support_save);
          MenuItem propSubmit = menu.findItem(com.selvimex.support.R.id.support_submit);
          MenuItem propNeedInfo = menu.findItem(com.selvimex.support.R.id.support_need_info);
          MenuItem propResolve = menu.findItem(com.selvimex.support.R.id.support_resolved);
          MenuItem propReject = menu.findItem(com.selvimex.support.R.id.support_reject);
          MenuItem propReopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
          MenuItem propClose = menu.findItem(com.selvimex.support.R.id.support_close);
          MenuItem propClaim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
          MenuItem propSO = menu.findItem(com.selvimex.support.R.id.support_create_so);
          MenuItem propSQ = menu.findItem(com.selvimex.support.R.id.support_create_sq);
          MenuItem propDispatch = menu.findItem(com.selvimex.support.R.id.support_dispatch);
          MenuItem propPO = menu.findItem(com.selvimex.support.R.id.support_create_po);
          MenuItem propReturn = menu.findItem(com.selvimex.support.R.id.support_create_return);
          MenuItem propCopy = menu.findItem(com.selvimex.support.R.id.support_copy);
          MenuItem propDelete = menu.findItem(com.selvimex.support.R.id.support_delete);
          MenuItem propPrintPdf = menu.findItem(com.selvimex.support.R.id.support_print_pdf);
          MenuItem propCreateInspection = menu.findItem(com.selvimex.support.R.id.support_create_inspection);
          MenuItem propReason = menu.findItem(com.selvimex.support.R.id.support_reason);

          // The entity is published to the shared SupportProductDetails singleton before any
          // check, even when it is null, so other code reading that singleton sees the current
          // entity.
          SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

          // With no entity or no status, none of the per-item rules run and only the two hiding
          // steps at the end apply. Every other item keeps whatever visibility the menu resource
          // gave it.
          if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {
               String status = serviceEntity.getEntityStatus();
               // id stays -1 unless the entity has a positive id, so an unsaved entity fails the
               // "id > 0" test used by Create Claim.
               long id = -1;

               if(serviceEntity.getId() != null && serviceEntity.getId() > 0) {
                    id = serviceEntity.getId();
               }

               // MODE 3 hides Save. Most other actions are gated the same way; Create SO, Create
               // SQ, Create Inspection, Copy, Print PDF and Reason are not gated by MODE.
               if (MODE != 3) {
                    // Save is allowed when either the normal or the admin status rule grants it
                    // for the current status.
                    if ((AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS",
                                    serviceEntity.getEntityStatus())) ||
                            (AccessControlManager.getInstance().
                                    isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_SAVE",
                                            "SUPPORT_ADMIN_SAVE_STATUS", serviceEntity.getEntityStatus()))) {
                         propSave.setVisible(true);

                         // Customers never see Save, whatever access control allows.
                         if(isCustomerRole) {
                              propSave.setVisible(false);
                         }

                         // In DistributorPending, Save stays visible only for distributor or admin
                         // users. Submit uses the same rule below.
                         if(serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")&&
                                 !(isKubotadistributor||isAdminRole)){
                              propSave.setVisible(false);
                         }
                    } else {
                         propSave.setVisible(false);
                    }
               } else {
                    propSave.setVisible(false);
               }
               if (MODE != 3) {
                    if(AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_SUBMIT",
                                    "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
                         propSubmit.setVisible(true);
                         if(serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")&&
                                 !(isKubotadistributor||isAdminRole)){
                              propSubmit.setVisible(false);
                         }
                    } else {
                         propSubmit.setVisible(false);
                    }
               } else {
                    propSubmit.setVisible(false);
               }


               if (MODE != 3) {
                    if (AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_NEED_INFO",
                                    "SUPPORT_NEED_INFO_STATUS", serviceEntity.getEntityStatus()) ||
                            AccessControlManager.getInstance().
                                    isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_NEED_INFO",
                                            "SUPPORT_ADMIN_NEED_INFO_STATUS", serviceEntity.getEntityStatus())) {
                         propNeedInfo.setVisible(true);

                         // Need Info is hidden in both distributor states unless the user is a
                         // distributor. Admin alone is not enough here, unlike Save and Submit.
                         if( (  serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo")||
                                 serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")) &&
                                 !(isKubotadistributor)){
                              propNeedInfo.setVisible(false);
                         }
                    } else {
                         propNeedInfo.setVisible(false);
                    }
               } else {
                    propNeedInfo.setVisible(false);
               }

               if (MODE != 3) {
                    if(AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_RESOLVED",
                                    "SUPPORT_RESOLVED_STATUS", serviceEntity.getEntityStatus())) {
                         propResolve.setVisible(true);
                         // Both branches leave Resolve visible unless the KEA client check, the
                         // admin flag and DistributorPending all hold. Only that combination hides
                         // it.
                         if (!(isKubotadistributor || isAdminRole)) {
                              propResolve.setVisible(true);
                         }else{
                              if(Utils.getInstance().isAClient("KEA")
                                && isAdminRole){
                                   if(serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")){
                                        propResolve.setVisible(false);
                                   }
                              }
                         }
                    } else {
                         propResolve.setVisible(false);
                    }
               } else {
                    propResolve.setVisible(false);
               }


               if (MODE != 3) {
                    if (AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_REJECT",
                                    "SUPPORT_REJECT_STATUS", serviceEntity.getEntityStatus()) ||
                            AccessControlManager.getInstance().
                                    isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_REJECT",
                                            "SUPPORT_ADMIN_REJECT_STATUS", serviceEntity.getEntityStatus())) {
                         propReject.setVisible(true);
                         // A distributor without the admin role cannot reject an entity in
                         // NeedInfo.
                         if(serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") &&
                                 isKubotadistributor && !isAdminRole){
                              propReject.setVisible(false);
                         }
                    } else {
                         propReject.setVisible(false);
                    }
               } else {
                    propReject.setVisible(false);
               }


               // The MODE check and the grouped access check must both hold. The parentheses keep
               // MODE 3 from being bypassed by the admin rule.
               if (MODE != 3 && (AccessControlManager.getInstance().
                       isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_REOPEN",
                               "SUPPORT_REOPEN_STATUS", serviceEntity.getEntityStatus()) ||
                       AccessControlManager.getInstance().
                               isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_REOPEN",
                                       "SUPPORT_ADMIN_REOPEN_STATUS", serviceEntity.getEntityStatus()))) {

                    // Under the feature flag, Reopen depends on category: SupportRequest only when
                    // Resolved, ReturnOrderShipping always, any other or missing category never.
                    // Without the flag, the access rule alone decides.
                    if (AccessControlManager.getInstance()
                            .isFeatureIncluded(SupportTemplateActivity.this, "FEATURE_TRIMBLE_CLIENT")) {

                         if (serviceEntity.getEntityCategory() != null) {
                              switch (serviceEntity.getEntityCategory()) {
                                   case "SupportRequest":
                                        if (serviceEntity.getEntityStatus()
                                                .equalsIgnoreCase("Resolved")) {
                                             propReopen.setVisible(true);
                                        } else {
                                             propReopen.setVisible(false);
                                        }
                                        break;
                                   case "ReturnOrderShipping":
                                        propReopen.setVisible(true);
                                        break;
                                   default:
                                        propReopen.setVisible(false);
                                        break;
                              }
                         } else {
                              propReopen.setVisible(false);
                         }

                    }else{
                         propReopen.setVisible(true);
                    }

               } else {
                    propReopen.setVisible(false);

                    // For KEA, Reopen is forced visible in resolved or not-resolved states even
                    // when MODE is 3 or access is denied. The distributor-prefixed states count
                    // only for distributor users. The null checks here always pass, because the
                    // outer block already requires a non-null entity and status.
                    if(Utils.getInstance().isAClient("KEA") &&
                            serviceEntity != null && serviceEntity.getEntityStatus() != null &&
                            (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved")||
                            (isKubotadistributor&& serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved")) ||
                           (isKubotadistributor&& serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved"))
                            )){
                         propReopen.setVisible(true);
                    }
               }

               if (MODE != 3 && AccessControlManager.getInstance().
                       isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_CLOSE",
                               "SUPPORT_CLOSE_STATUS", serviceEntity.getEntityStatus())) {
                    propClose.setVisible(true);
               } else {
                    propClose.setVisible(false);

                    // Same KEA override as Reopen, applied to Close. Close is hidden again at the
                    // end for any other client.
                    if(Utils.getInstance().isAClient("KEA") &&
                            serviceEntity != null && serviceEntity.getEntityStatus() != null &&
                            (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved")||
                            (isKubotadistributor&& serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved")) ||
                            (isKubotadistributor&& serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved"))
                            )){
                         propClose.setVisible(true);
                    }

               }

               // Create Claim needs a saved, non-rejected, non-deleted entity in the SB_SUPPORT
               // screen. The requester or provider type code must be a valid ClaimProviderType
               // entry, and the category must be present and not PartsSupport.
               if (MODE != 3 && id > 0 &&
                       !status.equalsIgnoreCase("Rejected") && !status.equalsIgnoreCase("Deleted") &&
                       (SB_NAME.equalsIgnoreCase("SB_SUPPORT") && ((serviceEntity.getRequester() != null &&
                               serviceEntity.getRequester().getTypeCode() != null &&
                               CatalogUtils.getInstance().isValidCatalogEntryCode(SupportTemplateActivity.this,
                                       "ClaimProviderType", serviceEntity.getRequester().getTypeCode())) ||
                               (serviceEntity.getProvider() != null &&
                               serviceEntity.getProvider().getTypeCode() != null &&
                               CatalogUtils.getInstance().isValidCatalogEntryCode(SupportTemplateActivity.this, "ClaimProviderType",
                                       serviceEntity.getProvider().getTypeCode()))) && serviceEntity.getEntityCategory() != null &&
                               !serviceEntity.getEntityCategory().equalsIgnoreCase("PartsSupport"))) {

                    propClaim.setVisible(true);

                    // An existing claim or SO relation (SRTOCLM or SRTOSO) hides Create Claim, so
                    // a second claim cannot be started from the same request.
                    if(serviceEntity.getEntityRelations() != null && serviceEntity.getEntityRelations().size() > 0) {
                         for(int i = 0; i < serviceEntity.getEntityRelations().size(); i++) {
                              if(serviceEntity.getEntityRelations().get(i).getRelationType() != null &&
                                      (serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOCLM") ||
                                              serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOSO"))) {
                                   propClaim.setVisible(false);
                                   break;
                              }
                         }
                    }
               } else {
                    propClaim.setVisible(false);
               }

               // Create SO is never offered for KEA, for entities locked by isOutsideEntityLock,
               // or before the entity has a positive id.
               if (!Utils.getInstance().isAClient("KEA") &&
                       !isOutsideEntityLock && AccessControlManager.getInstance()
                       .isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_CREATE_SO",
                               "SUPPORT_CREATE_SO_STATUS", serviceEntity.getEntityStatus()) &&
                       serviceEntity.getId() != null && serviceEntity.getId() > 0) {

                    propSO.setVisible(true);

                    SupportHelper helper = new SupportHelper();
                    // This call overrides the true set just above. Visibility then depends on
                    // whether the provider type is in the SOProviderType catalog, and a null type
                    // code is passed through as null.
                    propSO.setVisible(helper.isCreateSOOptionNeedtoEnable(
                            helper.getListOfCatalogEntryCashes("SOProviderType", SupportTemplateActivity.this),
                            serviceEntity.getProvider() != null ? serviceEntity.getProvider().getTypeCode() : null));

                    // Checks getEntityRelationList, a different list from the getEntityRelations
                    // one used for Create Claim. A linked ServiceOrder or Claim hides Create SO.
                    if(serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {
                         for(int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
                              if( serviceEntity.getEntityRelationList().get(i).getType() != null &&
                              (serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("ServiceOrder")
                                      || serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("Claim"))
                                      ){
                                   propSO.setVisible(false);
                                   break;
                              }
                         }
                    }
               } else {
                    propSO.setVisible(false);
               }

               // Create SQ requires the ProductSupport_GenerateQuote role rather than a status
               // rule. The regex with matches() rejects exactly Rejected or Deleted, and unlike
               // equalsIgnoreCase it is case-sensitive.
               if (!isOutsideEntityLock &&SB_NAME.equalsIgnoreCase("SB_SUPPORT") &&
                       AccessControlManager.getInstance()
                       .isUserRoleExist(SupportTemplateActivity.this, "ProductSupport_GenerateQuote") &&
                       serviceEntity.getId() != null && serviceEntity.getId() > 0 &&
                       !status.matches("Rejected|Deleted")) {


                    String dtg = null, kubota=null;

                    SupportHelper helper = new SupportHelper();
                    dtg = serviceEntity.
                            getProvider() != null ? serviceEntity.getProvider().getTypeCode() : null;

                    kubota = serviceEntity.getRequester()!=null?serviceEntity.getRequester().getTypeCode():null;

                    // The first result is computed from the provider type. When a non-empty
                    // requester type code exists, the next block replaces it with true, so the
                    // provider check only decides when there is no requester type.
                    propSQ.setVisible(helper.isCreateSQOptionNeedtoEnable(
                            helper.getListOfCatalogEntryCashes("SOProviderType", SupportTemplateActivity.this), dtg) &&
                             serviceEntity.getRequester()!=null &&
                            serviceEntity.getRequester().getTypeCode()!=null);
                    if(kubota !=null && !kubota.isEmpty() && !status.matches("Rejected|Deleted")) {
                         propSQ.setVisible(true);

                         // An existing ServiceQuote relation hides Create SQ, keeping one quote
                         // per request.
                         if (serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {
                              for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
                                   if (serviceEntity.getEntityRelationList().get(i).getType() != null
                                           && serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase(
                                           "ServiceQuote")) {
                                        propSQ.setVisible(false);
                                        break;
                                   }
                              }
                         }
                    }
               } else {
                    propSQ.setVisible(false);
               }

               if (MODE != 3) {
                    if (AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_DISPATCH",
                                    "SUPPORT_DISPATCH_STATUS", serviceEntity.getEntityStatus())) {
                         propDispatch.setVisible(true);
                    } else {
                         propDispatch.setVisible(false);
                    }
               } else {
                    propDispatch.setVisible(false);
               }

               if (MODE != 3) {
                    if(AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_CREATE_PO",
                                    "SUPPORT_CREATE_PO_STATUS", serviceEntity.getEntityStatus())) {

                         // Create PO also needs the parts-order options to be enabled, and the
                         // SPRT_REMOVE_CREATE_PO_OPTION feature must not be included.
                         if (SupportActionHandler.getInstance().checkPartsOrderOptionsVisibility() &&
                                 !AccessControlManager.getInstance().isFeatureIncluded(SupportTemplateActivity.this,
                                         "SPRT_REMOVE_CREATE_PO_OPTION")) {
                              propPO.setVisible(true);
                         } else {
                              propPO.setVisible(false);
                         }

                    } else {
                         propPO.setVisible(false);
                    }
               } else {
                    propPO.setVisible(false);
               }

               if (MODE != 3) {
                    // Returns ignore access control entirely; only MODE and SupportActionHandler
                    // decide.
                    if(SupportActionHandler.getInstance().checkReturnsOptionsVisibility()) {
                         propReturn.setVisible(true);
                    } else {
                         propReturn.setVisible(false);
                    }
               } else {
                    propReturn.setVisible(false);
               }

               if (!isOutsideEntityLock &&
                       AccessControlManager.getInstance().
                       isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_CREATE_INSPECTION",
                               "SUPPORT_CREATE_INSPECTION_STATUS", serviceEntity.getEntityStatus())) {
                    // Install sub-category entities never get Create Inspection. Others need a
                    // positive id.
                    if(serviceEntity.getEntitySubCategory() != null &&
                            serviceEntity.getEntitySubCategory().equalsIgnoreCase("Install")) {
                         propCreateInspection.setVisible(false);
                    }
                    else if(serviceEntity.getId() != null && serviceEntity.getId() > 0) {
                         propCreateInspection.setVisible(true);
                    } else {
                         propCreateInspection.setVisible(false);
                    }
               } else {
                    propCreateInspection.setVisible(false);
               }

               // Copy, Delete, Print PDF and Reason all require an entity code, so they stay
               // hidden for entities not yet assigned one.
               if(serviceEntity.getEntityCode() != null) {
                    if (AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_COPY",
                                    "SUPPORT_COPY_STATUS", serviceEntity.getEntityStatus())) {
                         propCopy.setVisible(true);
                    } else {
                         propCopy.setVisible(false);
                    }
               } else {
                    propCopy.setVisible(false);
               }

               if(serviceEntity.getEntityCode() != null) {
                    if(MODE != 3 && AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_DELETE",
                                    "SUPPORT_DELETE_STATUS", serviceEntity.getEntityStatus())) {
                         propDelete.setVisible(true);
                    } else {
                         propDelete.setVisible(false);
                    }
               } else {
                    propDelete.setVisible(false);
               }

               if(serviceEntity != null && serviceEntity.getEntityCode() != null) {
                    if (AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_PRINT_PDF",
                                    "SUPPORT_PRINT_PDF_STATUS", serviceEntity.getEntityStatus())) {
                         propPrintPdf.setVisible(true);
                    } else {
                         propPrintPdf.setVisible(false);
                    }
               } else {
                    propPrintPdf.setVisible(false);
               }

               if(serviceEntity != null && serviceEntity.getEntityCode() != null) {

                    if (AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_REASON",
                                    "SUPPORT_REASON_STATUS", serviceEntity.getEntityStatus()) ||
                            AccessControlManager.getInstance().
                                    isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_REASON",
                                            "SUPPORT_ADMIN_REASON_STATUS", serviceEntity.getEntityStatus())) {

                         propReason.setVisible(true);
                         // Distributors do not see Reason while the entity is Draft or NeedInfo.
                         if((serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
                                 serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo"))
                                 && isKubotadistributor){
                              propReason.setVisible(false);
                         }
                    } else {
                         propReason.setVisible(false);
                    }

               } else {
                    propReason.setVisible(false);
               }

          }


          // Need Info, Reject and Close are offered only to the KEA client. This runs after and
          // overrides every rule above, including when the entity or status is null.
          if(!Utils.getInstance().isAClient("KEA")){
               propNeedInfo.setVisible(false);
               propReject.setVisible(false);
               propClose.setVisible(false);
          }


          // Dispatch is always hidden, whatever the rule above decided.
          propDispatch.setVisible(false);


     }

}

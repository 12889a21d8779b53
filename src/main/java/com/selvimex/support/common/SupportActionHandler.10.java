package com.selvimex.support.common;
import android.content.Intent;
import android.os.Bundle;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.fragment.SupportEASearchResultFragment;
import com.selvimex.support.fragment.SupportNewAdditionalInfoFragment;
import com.selvimex.support.fragment.SupportNewCommentFragment;
import com.selvimex.support.fragment.SupportNewComplaintInfoFragment;
import com.selvimex.support.fragment.SupportNewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportNewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportNewFeedBackFragment;
import com.selvimex.support.fragment.SupportNewLaborFragment;
import com.selvimex.support.fragment.SupportNewOtherFragment;
import com.selvimex.support.fragment.SupportNewPartsFragment;
import com.selvimex.support.fragment.SupportNewProductInfoFragment;
import com.selvimex.support.fragment.SupportNewRelatedFragment;
import com.selvimex.support.fragment.SupportNewRemedySalesForceDetailsFragment;
import com.selvimex.support.fragment.SupportNewRepsContactDetailsFragment;
import com.selvimex.support.fragment.SupportNewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewRequestCasualPartInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportNewResolutionAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewResolutionInfoFragment;
import com.selvimex.support.fragment.SupportNewServicerInfoFragment;
import com.selvimex.support.fragment.SupportNewSummeryFragment;
import com.selvimex.support.fragment.SupportViewAdditionalInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportViewEASearchResultFragment;
import com.selvimex.support.fragment.SupportViewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportViewFragment;
import com.selvimex.support.fragment.SupportViewLaborFragment;
import com.selvimex.support.fragment.SupportViewOtherFragment;
import com.selvimex.support.fragment.SupportViewPartListFragment;
import com.selvimex.support.fragment.SupportViewProductCommentsDetailsFragment;
import com.selvimex.support.fragment.SupportViewProductInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewRelatedFragment;
import com.selvimex.support.fragment.SupportViewRemedySalesForceDetailsFragment;
import com.selvimex.support.fragment.SupportViewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewRequestCasualPartInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestComplainttInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportViewResolutionAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewResolutionInfoFragment;
import com.selvimex.support.fragment.SupportViewServicerInfoFragment;

public class SupportActionHandler {



  // Opens the screen for the given key, in view mode or in edit mode.
  public void goToFragment(String screenKey, boolean isViewMode) {


        // Lock info held on this handler is copied onto the shared service entity before any
        // screen opens, so the fragment shown next reads the current lock. When it is null,
        // whatever lock the entity already carries is left unchanged. If lock info is set while
        // getServiceEntity() returns null, this line throws.
        if (SupportActionHandler.getInstance().entityLockInfo != null) {
            SupportProductDetails.getInstance().getServiceEntity().setEntityLockInfo(
                    SupportActionHandler.getInstance().entityLockInfo);
        }
        // View mode and edit mode accept different key sets. A key handled only in edit mode, such
        // as "reps_contact_details", "feedback" or "PRD_tab_PRD", does nothing when isViewMode is
        // true.
        if (isViewMode) {
            // A switch on a String throws NullPointerException when screenKey is null. A key that
            // matches no case falls through silently: nothing is shown and no error is raised.
            // Each key has a short form and, in most cases, a layout-style alias that goes to the
            // same fragment.
            switch (screenKey) {
                // Every case builds a new fragment instance and hands it, with a fresh transaction
                // from the activity's fragment manager, to NavigationHandler, which places it in
                // the container from SupportSpecs.
                case "summery": {
                    // The summary view gets no arguments, unlike most view screens below, which
                    // receive the "supViewBundle" extra.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewFragment());
                    break;
                }
                case "customer":
                case "CUST_tab_CUST": {
                    // View screens receive the "supViewBundle" extra from the hosting activity's
                    // intent. If the activity was started without that extra, getBundleExtra
                    // returns null, and that null is what the fragment gets.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewCustomerInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "parts":
                case "PARTS_tab_PARTS": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewPartListFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "product_information":
                case "SRVC_collapseProductInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewProductInfoDetailsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;

                }
                case "additional_information":
                case "REQUEST_srAdditionalInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewAdditionalInfoDetailsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;

                }
                case "product_comments":
                case "cas_actvt_product_comments": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewProductCommentsDetailsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;

                }
                case "REQUEST_srRequestDetails":
                case "request_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRequestInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "SRVC_srComplaintDetails":
                case "complaint_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRequestComplainttInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "SRVC_causalPartDetails":
                case "casual_part_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRequestCasualPartInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "labor": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewLaborFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }

                case "other": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewOtherFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "cas_actvt_expenses_summary":
                case "expenses_summary": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewExpenseSummaryFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "cas_actvt_request_attachments":
                case "request_attachments": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRequestAttachmentsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "resolution_information":
                case "RESOLUTION_srResolution": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewResolutionInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "RESOLUTION_resolutionAttachmentDetails":
                case "resolution_attachments": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewResolutionAttachmentsFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "requestor_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRequestorInformationFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "servicer_information":
                case "REQUEST_collapseServiceDetails": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewServicerInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                case "requestor_contact":
                case "REQUEST_srRequesterDetails":
                case "requestor": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRequestorInfoFragment(), SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
                                    "supViewBundle"));
                    break;
                }
                // Like summary and related, this view screen is opened without the "supViewBundle"
                // arguments.
                case "remedy_salesforce_ticket_details": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewRemedySalesForceDetailsFragment());
                    break;
                }
                // Three keys open the entity activity list. Its arguments are built here from the
                // current service entity rather than taken from the intent bundle.
                case "CASE_ACTVTY_tab_CASE_ACTVTY":
                case "ACTVTI_tabACTVTI":
                case "entity_activity": {

                    // The three strings start empty so the bundle never carries null. A missing
                    // entity, or a null field, becomes "" for the receiving fragment.
                    Bundle entityActivityTabBundle = new Bundle();
                    String entityType = "";
                    String entityCode = "";
                    String entityStatus = "";

                    // serviceEntity may be null here; every read below checks it first. This
                    // differs from the broadcasting case, which dereferences it directly.
                    ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

                    if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
                        entityCode = serviceEntity.getEntityCode();
                    }
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                        entityStatus = serviceEntity.getEntityStatus();
                    }
                    // When the client feature flag is on, the entity type is filled from
                    // getEntityType(); otherwise it comes from getEntityCategory(). Both are sent
                    // under the same "entityType" key, so the receiver cannot tell which source
                    // was used.
                    if (AccessControlManager.getInstance().isFeatureIncluded(
                            SupportSpecs.getInstance().getActivityInstance(),
                            "FEATURE_TRIMBLE_CLIENT")) {
                        if (serviceEntity != null && serviceEntity.getEntityType() != null) {
                            entityType = serviceEntity.getEntityType();
                        }
                    } else {
                        if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
                            entityType = serviceEntity.getEntityCategory();
                        }
                    }
                    entityActivityTabBundle.putString("entityType", entityType);
                    entityActivityTabBundle.putString("entityCode", entityCode);
                    entityActivityTabBundle.putString("entityType", entityType);
                    entityActivityTabBundle.putString("entityStatus", entityStatus);
                    // "failure_alert" is always false when the list is opened from this handler.
                    entityActivityTabBundle.putBoolean("failure_alert", false);
                    // The shared filter and search state is cleared before navigating, so the
                    // activity list opens unfiltered instead of reusing criteria left by an
                    // earlier visit.
                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);

                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportViewEASearchResultFragment(), entityActivityTabBundle);

                    break;
                }
                // Live broadcast opens a separate activity instead of a fragment, and it is
                // reachable from both modes with identical steps.
                case "start_broadcasting" : {
                    // StreamConfig is a shared singleton. Every setting is written before
                    // startActivity so LiveSupportActivity finds them in place when it starts.
                    StreamConfig.getInstance().setLoginIdAsstreamName(false);
                    // The stream is named by the entity code rather than the login id, as the line
                    // above selects. The service entity must be non-null here, or this throws
                    // before the activity starts. A null code is passed through unchecked.
                    StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                    StreamConfig.getInstance().setPublishing(true);
                    // calledFromHandler marks this start as coming from the support flow rather
                    // than from another entry point.
                    StreamConfig.getInstance().calledFromHandler = true;
                    Intent liveconnectIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(liveconnectIntent);
                    break;
                }
                // This case has no braces. The break below still belongs to it and ends the
                // switch. The related view gets no arguments.
                case "related" :
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                        new SupportViewRelatedFragment());
                break;
            }
        }else {
            // Edit-mode screens are opened with no arguments at all; they take whatever they need
            // from shared state such as SupportProductDetails. Several edit screens accept extra
            // layout keys that view mode does not.
            switch (screenKey) {
                case "summery": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewSummeryFragment());
                    break;
                }

                case "customer":
                case "CUST_tab_CUST": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewCustomerInfoFragment());
                    break;
                }

                // "EXPENSES_collapsePartsInfo" reaches the parts editor only in edit mode.
                case "parts":
                case "PARTS_tab_PARTS":
                case "EXPENSES_collapsePartsInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewPartsFragment());
                    break;
                }

                // "PRD_tab_PRD" is accepted only in edit mode.
                case "product_information":
                case "PRD_tab_PRD":
                case "SRVC_collapseProductInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewProductInfoFragment());
                    break;
                }

                // "PRBLM_collapseAdditionalInfo" is accepted only in edit mode.
                case "additional_information":
                case "PRBLM_collapseAdditionalInfo":
                case "REQUEST_srAdditionalInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewAdditionalInfoFragment());
                    break;
                }

                case "product_comments":
                case "cas_actvt_product_comments": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewCommentFragment());
                    break;
                }

                case "REQUEST_srRequestDetails":
                case "request_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRequestInfoFragment());
                    break;
                }

                case "SRVC_srComplaintDetails":
                case "complaint_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewComplaintInfoFragment());
                    break;
                }

                case "SRVC_causalPartDetails":
                case "casual_part_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRequestCasualPartInfoFragment());
                    break;
                }

                // The keys grouped here and in the next case are mapped exactly as written.
                // Changing either group changes which editor each expense section opens.
                case "labor":
                case "EXPENSES_collapseOthersInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewLaborFragment());
                    break;
                }

                case "other":
                case "EXPENSES_collapseLaborsInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewOtherFragment());
                    break;
                }
                // "RESOLUTION_activityExpenseSummary" is accepted only in edit mode.
                case "cas_actvt_expenses_summary":
                case "expenses_summary":
                case "RESOLUTION_activityExpenseSummary": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewExpenseSummaryFragment());
                    break;
                }
                case "cas_actvt_request_attachments":
                case "request_attachments": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRequestAttachmentsFragment());
                    break;
                }
                // "RESOLUTION_collapseResolutionInfo" is accepted only in edit mode.
                case "resolution_information":
                case "RESOLUTION_srResolution":
                case "RESOLUTION_collapseResolutionInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewResolutionInfoFragment());
                    break;
                }
                case "RESOLUTION_resolutionAttachmentDetails":
                case "resolution_attachments": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewResolutionAttachmentsFragment());
                    break;
                }
                case "requestor_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRequestorInformationFragment());
                    break;
                }
                case "REQUEST_collapseServiceDetails":
                case "servicer_information": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewServicerInfoFragment());
                    break;
                }
                case "requestor_contact":
                case "REQUEST_srRequesterDetails":
                case "requestor": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRequestorInfoFragment());
                    break;
                }

                // "RESOLUTION_collapseTicketInfo" is accepted only in edit mode.
                case "remedy_salesforce_ticket_details":
                case "RESOLUTION_collapseTicketInfo": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRemedySalesForceDetailsFragment());
                    break;
                }

                // The reps contact, feedback and incident screens exist only in edit mode.
                case "reps_contact_details": {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRepsContactDetailsFragment());
                    break;
                }
                case "feedback" : {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewFeedBackFragment());
                    break;
                }
                // "incident" opens the same complaint editor as "complaint_information", as a new
                // instance each time.
                case "incident" : {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewComplaintInfoFragment());
                    break;
                }
                // This case matches the view-mode broadcast case line for line. A change to one
                // should be made to both.
                case "start_broadcasting" : {
                    StreamConfig.getInstance().setLoginIdAsstreamName(false);
                    StreamConfig.getInstance().setStreamName(SupportProductDetails.getInstance().getServiceEntity().getEntityCode());
                    StreamConfig.getInstance().setPublishing(true);
                    StreamConfig.getInstance().calledFromHandler = true;
                    Intent liveconnectIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LiveSupportActivity.class);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(liveconnectIntent);
                    break;
                }

                // Building the arguments follows the view-mode case. The only difference is the
                // reply and email restrictions added below.
                case "CASE_ACTVTY_tab_CASE_ACTVTY":
                case "ACTVTI_tabACTVTI":
                case "entity_activity": {

                    Bundle entityActivityTabBundle = new Bundle();
                    String entityType = "";
                    String entityCode = "";
                    String entityStatus = "";

                    // As in view mode, a null service entity leaves code, status and type as empty
                    // strings.
                    ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

                    if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
                        entityCode = serviceEntity.getEntityCode();
                    }
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                        entityStatus = serviceEntity.getEntityStatus();
                    }
                    if (AccessControlManager.getInstance().isFeatureIncluded(
                            SupportSpecs.getInstance().getActivityInstance(),
                            "FEATURE_TRIMBLE_CLIENT")) {
                        if (serviceEntity != null && serviceEntity.getEntityType() != null) {
                            entityType = serviceEntity.getEntityType();
                        }
                    } else {
                        if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
                            entityType = serviceEntity.getEntityCategory();
                        }
                    }
                    entityActivityTabBundle.putString("entityType", entityType);
                    entityActivityTabBundle.putString("entityCode", entityCode);
                    entityActivityTabBundle.putString("entityType", entityType);
                    entityActivityTabBundle.putString("entityStatus", entityStatus);
                    entityActivityTabBundle.putBoolean("failure_alert", false);
                    EntityActivityUtils.getInstance().setSelctedFilters(null);
                    EntityActivityUtils.getInstance().setSearchCriteria(null);
                    // Under the client feature flag, the edit-mode activity list is told to hide
                    // the reply-email, new-email and reply-comment options. The view-mode list
                    // never receives these keys, so it keeps its defaults. The flag is checked
                    // again here instead of reusing the earlier check; it is assumed to give the
                    // same answer within one call.
                    if(AccessControlManager.getInstance().isFeatureIncluded(
                            SupportSpecs.getInstance().getActivityInstance(),
                            "FEATURE_TRIMBLE_CLIENT")){
                        entityActivityTabBundle.putBoolean("DISABLE_REPLY_EMAIL_OPTION",
                                true);
                        entityActivityTabBundle.putBoolean("DISABLE_NEW_EMAIL_OPTION",
                                true);
                        entityActivityTabBundle.putBoolean("DISABLE_REPLY_COMMENT_OPTION",
                                true);}

                    // The edit-mode list uses SupportEASearchResultFragment, while view mode uses
                    // SupportViewEASearchResultFragment, even though both are built from the same
                    // kind of bundle.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportEASearchResultFragment(), entityActivityTabBundle);


                    break;
                }
                // Unlike the view-mode "related" case, this one is braced; both open their
                // fragment with no arguments.
                case "related" : {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewRelatedFragment());
                    break;
                }
            }

        }
    }
  }

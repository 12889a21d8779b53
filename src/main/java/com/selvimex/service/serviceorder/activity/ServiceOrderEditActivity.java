package com.selvimex.service.serviceorder.activity;
import android.view.Menu;
import android.view.MenuItem;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import java.util.List;

// Sets menu item visibility by role and status, and holds the checks behind
// claim creation and provider code availability. It uses these members declared elsewhere:
// ServiceEntity serviceOrder
// int MODE
public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

    private boolean isInternetAvailable = false;

    private void getOptionsMenuBasedOnRoles(Menu menu) {
        MenuItem mCopy = menu.findItem(R.id.menu_copy);
        MenuItem mAttandance = menu.findItem(R.id.menu_attendance_report);
        MenuItem mReject = menu.findItem(R.id.mode_reject);
        MenuItem mDelete = menu.findItem(R.id.menu_delete);
        MenuItem mCancel = menu.findItem(R.id.mode_cancel);
        MenuItem mStopWork = menu.findItem(R.id.mode_stop_work);
        MenuItem mUnAllocate = menu.findItem(R.id.mode_unallocate);
        MenuItem mCreateClaim = menu.findItem(R.id.menu_claim);
        MenuItem mInspection = menu.findItem(R.id.menu_create_insp);
        MenuItem mCreatePo = menu.findItem(R.id.menu_create_po);
        MenuItem mCreateReturn = menu.findItem(R.id.menu_create_return);
        MenuItem mInvoicePDF = menu.findItem(R.id.mode_print_pdf);
        MenuItem mInvoicePrint = menu.findItem(R.id.mode_print_invoice);
        MenuItem mSignature = menu.findItem(R.id.mode_signature);
        MenuItem mClosed = menu.findItem(R.id.mode_closed);
        MenuItem mSave = menu.findItem(R.id.mode_save);
        MenuItem mInwork = menu.findItem(R.id.mode_in_work);
        MenuItem mCreateInvoice =menu.findItem(R.id.menu_create_inv);
        MenuItem mReason = menu.findItem(R.id.menu_reason);
        MenuItem mResolved = menu.findItem(R.id.menu_resolved);
        MenuItem mCompleted = menu.findItem(R.id.menu_completed);
        // Nothing below runs unless the device is online and the order has a status, so every item
        // then keeps whatever visibility it already had.
        if (isInternetAvailable && serviceOrder != null && serviceOrder.getEntityStatus() != null) {
            String statusFlag = serviceOrder.getEntityStatus();
            // An order without an id keeps -1, so every "mSoid > 0" check below limits an item to
            // orders that already have an id.
            long mSoid = -1;
            if (serviceOrder.getId() != null) {
                mSoid = serviceOrder.getId();
            }
            // Copy is gated only by the privilege, not by status or MODE.
            if (AccessControlManager.getInstance().isAccessAllowed(this, "SO_MENU_ITEM_COPY", null,
                    null) && mSoid > 0) {
                mCopy.setVisible(true);
            } else {
                mCopy.setVisible(false);
            }
            // Attendance needs the calendar role, which is the reverse of the unallocate rule
            // further down, and it is hidden for the "WARREN" client.
            if (MODE != 3 && AccessControlManager.getInstance().isUserRoleExist(this, "ServiceCalendarUser_Retrieve") && !statusFlag.equalsIgnoreCase("Deleted") && mSoid > 0 && !Utils.getInstance().isAClient("WARREN")) {

                mAttandance.setVisible(true);

            } else {
                mAttandance.setVisible(false);
            }
            // Reject is the only status-driven action here that shows without an id, as long as
            // either the admin or the dealer privilege matches the status.
            if (MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_REJECT_ADMIN",
                    "SO_MENU_ITEM_REJECT_ADMIN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_REJECT_DEALER",
                    "SO_MENU_ITEM_REJECT_DEALER_STATUS", statusFlag))) {

                mReject.setVisible(true);
            } else {
                mReject.setVisible(false);
            }
            // Any one of the four role privileges is enough, each checked against its own status
            // list.
            if (MODE != 3 && mSoid > 0 && (AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_DELETE_TECHNICIAN",
                    "SO_MENU_ITEM_DELETE_TECHNICIAN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_DELETE_ADMIN",
                    "SO_MENU_ITEM_DELETE_ADMIN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_DELETE_DEALER",
                    "SO_MENU_ITEM_DELETE_DEALER_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_DELETE_CUSTOMER",
                    "SO_MENU_ITEM_DELETE_CUSTOMER_STATUS", statusFlag))) {
                mDelete.setVisible(true);
            } else {
                mDelete.setVisible(false);
            }
            if (mSoid > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(
                    this, "SO_MENU_ITEM_CANCEL", "SO_MENU_ITEM_CANCEL_STATUS", statusFlag)) {
                mCancel.setVisible(true);
            } else {
                mCancel.setVisible(false);
            }
            if (mSoid > 0 && MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(
                    this, "SO_MENU_ITEM_STOP_WORK_TECHNICIAN",
                    "SO_MENU_ITEM_STOP_WORK_TECHNICIAN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_STOP_WORK_ADMIN",
                    "SO_MENU_ITEM_STOP_WORK_ADMIN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_STOP_WORK_DEALER",
                    "SO_MENU_ITEM_STOP_WORK_DEALER_STATUS", statusFlag))) {
                mStopWork.setVisible(true);
            } else {
                mStopWork.setVisible(false);
            }
            if (mSoid > 0 && MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(
                    this, "SO_MENU_ITEM_STOP_WORK_TECHNICIAN",
                    "SO_MENU_ITEM_STOP_WORK_TECHNICIAN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_STOP_WORK_ADMIN",
                    "SO_MENU_ITEM_STOP_WORK_ADMIN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_STOP_WORK_DEALER",
                    "SO_MENU_ITEM_STOP_WORK_DEALER_STATUS", statusFlag))) {
                mStopWork.setVisible(true);
            } else {
                mStopWork.setVisible(false);
            }
            // Claim creation ignores MODE. Even when the privilege matches the status, the item
            // stays hidden unless isCreateClaimEnable also agrees.
            if (mSoid > 0 && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_CLAIM", "SO_MENU_ITEM_CREATE_CLAIM_STATUS",
                    statusFlag)) {
                if (isCreateClaimEnable()) {
                    mCreateClaim.setVisible(true);
                } else {
                    mCreateClaim.setVisible(false);
                }

            } else {
                mCreateClaim.setVisible(false);
            }
            // The result is inverted: the item shows when the base privilege is granted but the
            // status-scoped privilege does not match. The status list therefore names the statuses
            // where inspection is blocked.
            if (mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_INSPECTION", null, null)
                    && !AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_INSPECTION",
                    "SO_MENU_ITEM_CREATE_INSPECTION_STATUS", statusFlag)) {
                mInspection.setVisible(true);
            } else {
                mInspection.setVisible(false);
            }
            // This uses the same inverted status check as inspection, and it also needs a
            // non-empty provider code on the order.
            if (mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_PO", null, null)
                    && !AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_PO",
                    "SO_MENU_ITEM_CREATE_PO_STATUS", statusFlag)
                     && isProviderCodeAvailable(serviceOrder)) {
                mCreatePo.setVisible(true);
            } else {
                mCreatePo.setVisible(false);
            }
            // This uses the same inverted status check and provider code requirement as purchase
            // orders.
            if (mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_PARTS_RETURN", null, null)
                    && !AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_PARTS_RETURN",
                    "SO_MENU_ITEM_CREATE_PARTS_RETURN_STATUS", serviceOrder.getEntityStatus())
                    && isProviderCodeAvailable(serviceOrder)) {
                mCreateReturn.setVisible(true);
            } else {
                mCreateReturn.setVisible(false);
            }
            // The admin and dealer checks use different privilege name patterns, so both names
            // must be kept as they are.
            if (mSoid > 0 && MODE != 3 && (AccessControlManager.getInstance()
                    .isAccessAllowed(this, "SO_MENU_ITEM_CLOSED_ADMIN",
                            "SO_MENU_ITEM_CLOSED_ADMIN_STATUS", serviceOrder.getEntityStatus())
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_CLOSED_DEALER",
                    "SO_MENU_ITEM_CLOSED_DEALER_STATUS", serviceOrder.getEntityStatus()))) {
                mClosed.setVisible(true);
            } else {
                mClosed.setVisible(false);
            }
            // Save is inverted too: it shows unless the status-scoped save privilege matches. It
            // is the only MODE-gated item here that does not need an id.
            if (MODE != 3
                    && !AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_SAVE", "SO_MENU_ITEM_SAVE_STATUS",
                    serviceOrder.getEntityStatus())) {
                mSave.setVisible(true);
            } else {
                mSave.setVisible(false);
            }

			// Unallocate is offered only to dealers who do not have the calendar role.
			if (mSoid > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(
					this, "SO_MENU_ITEM_UNALLOCATE_DEALER",
					"SO_MENU_ITEM_UNALLOCATE_STATUS_DEALER", serviceOrder.getEntityStatus())
					&& !AccessControlManager.getInstance().isUserRoleExist(this, "ServiceCalendarUser_Retrieve")) {
				mUnAllocate.setVisible(true);
			} else {
				mUnAllocate.setVisible(false);
			}

            // The id and MODE guard covers only the technician clause. A matching admin or dealer
            // privilege alone passes this check, even for an unsaved order or in MODE 3.
            if ((mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_IN_WORK_TECHNICIAN",
                    "SO_MENU_ITEM_IN_WORK_STATUS_TECHNICIAN",
                    serviceOrder.getEntityStatus()))
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_IN_WORK_ADMIN", "SO_MENU_ITEM_IN_WORK_STATUS_ADMIN",
                    serviceOrder.getEntityStatus())
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_IN_WORK_DEALER",
                    "SO_MENU_ITEM_IN_WORK_STATUS_DEALER", serviceOrder.getEntityStatus())) {
                // Users in the technician group must still match the technician privilege. Every
                // other group sees In Work once the outer check passes.
                if (Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase(
                        "technician")) {
                    if (AccessControlManager.getInstance().isAccessAllowed(this,
                            "SO_MENU_ITEM_IN_WORK_TECHNICIAN",
                            "SO_MENU_ITEM_IN_WORK_STATUS_TECHNICIAN",
                            serviceOrder.getEntityStatus())) {
                        mInwork.setVisible(true);
                    } else {
                        mInwork.setVisible(false);
                    }
                } else {
                    mInwork.setVisible(true);
                }
            } else {
                mInwork.setVisible(false);
            }
            // The roles are checked in admin, dealer, technician order, and the first match shows
            // the item.
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SO_ADMIN_ROLE",
                    "SO_MENU_ITEM_COMPLETED_STATUS_ADMIN", statusFlag)) {
                mCompleted.setVisible(true);
            } else if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SO_DEALER_ROLE",
                    "SO_MENU_ITEM_COMPLETED_STATUS_DEALER", statusFlag)) {
                mCompleted.setVisible(true);
            } else if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SO_TECHNICIAN_ROLE",
                    "SO_MENU_ITEM_COMPLETED_STATUS_TECHNICIAN", statusFlag)) {
                mCompleted.setVisible(true);
            } else {
                // With no role match, a "Resolved" order still shows Completed, whatever MODE is.
                if (!statusFlag.equalsIgnoreCase("Resolved")) {
                    mCompleted.setVisible(false);
                } else {
                    mCompleted.setVisible(true);
                }
            }
            if (MODE != 3 && mSoid > 0) {
                mSignature.setVisible(true);
            } else {
                mSignature.setVisible(false);
            }
            // The Reason item uses the signature privilege, not one of its own.
            if (mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_SIGNATURE", null, null)) {
                mReason.setVisible(true);
            } else {
                mReason.setVisible(false);
            }
            // The status argument is null, so the current status plays no part in this check.
            if (mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_PRINT_INVOICE",
                    "SO_MENU_ITEM_STATUS_PRINT_INVOICE", null)) {
                mInvoicePrint.setVisible(true);
            } else {
                mInvoicePrint.setVisible(false);
            }
            // This block runs after the print-invoice check and sets the same item again. For
            // orders with an id, print invoice and PDF are always visible, and without an id both
            // are hidden.
            if (mSoid > 0) {
                // matches() needs the whole status to equal "Completed" with the same case, unlike
                // the equalsIgnoreCase checks above.
                if (statusFlag.matches("Completed") && !Utils.getInstance().isAClient("WARREN")) {
                    mCreateInvoice.setVisible(true);
                } else {
                    mCreateInvoice.setVisible(false);
                }
                mInvoicePDF.setVisible(true);
                mInvoicePrint.setVisible(true);
            } else {
                mCreateInvoice.setVisible(false);
                mInvoicePDF.setVisible(false);
                mInvoicePrint.setVisible(false);
            }
            // This check only ever shows Resolved. When it fails, the item keeps its earlier
            // visibility.
            if (mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_RESOLVED", "SO_MENU_ITEM_RESOLVED_STATUS", statusFlag)) {
                mResolved.setVisible(true);
            }
        }
    }

    // A claim can be created when the requester has a type, the provider type (if any)
    // is valid in the claim catalogs, and no claim is related to the order yet.
    private boolean isCreateClaimEnable() {
        // cClaim stays false unless the requester has a type code, so an order with no requester
        // type can never create a claim.
        boolean cClaim = false;
        String status = null, providerCode = null;
        if (serviceOrder != null && serviceOrder.getRequester() != null
                && serviceOrder.getRequester().getTypeCode() != null
                && !serviceOrder.getRequester().getTypeCode().isEmpty()) {
            // The requester's type code goes into providerCode. It is only tested for presence
            // below.
            providerCode = serviceOrder.getRequester().getTypeCode();
        }
        if (serviceOrder.getProvider() != null && serviceOrder.getProvider().getTypeCode() != null
                && !serviceOrder.getProvider().getTypeCode().isEmpty()) {
            // The provider's type code goes into status. It is the value checked against the
            // catalogs.
            status = serviceOrder.getProvider().getTypeCode();
        }

        if (providerCode != null) {
            // A missing provider type skips the catalog checks. A present one must be listed in
            // both the provider and the requester claim catalogs.
            if (status != null) {
                if (!CatalogUtils.getInstance().isValidCatalogEntryCode(this,
                        "ClaimProviderType",
                        status) || !CatalogUtils.getInstance().isValidCatalogEntryCode(this,
                        "ClaimRequesterType",
                        status)) {
                    return false;
                }
            }
            List<Relation> relationList = serviceOrder.getEntityRelationList();
            // An empty or null relation list means no claim exists yet, so a claim is allowed.
            if (relationList != null && relationList.size() > 0) {
                // The result turns true only when the loop reaches the last relation without
                // finding a "Claim" relation. Any claim relation stops the loop with false. For
                // example, with relations [Order, Claim], the loop stops at index 1 and returns
                // false.
                for (int i = 0; i < relationList.size(); i++) {
                    if (relationList.get(i).getEntityType().equalsIgnoreCase("Claim")) {
                        cClaim = false;
                        break;
                    }

                    if (i == relationList.size() - 1) {
                        cClaim = true;
                    }
                }
            } else {
                cClaim = true;
            }
        }
        return cClaim;
    }
    /**
     * Returns true only for a non-null provider whose code is non-empty. Purchase order and parts
     * return items depend on this.
     */
    private boolean isProviderCodeAvailable(ServiceEntity serviceEntity) {
        if (serviceEntity != null && serviceEntity.getProvider() != null && serviceEntity.getProvider() != null
                && serviceEntity.getProvider().getCode() != null && !serviceEntity.getProvider().getCode().isEmpty()) {

            return true;
        } else {

            return false;
        }
    }
    // Hides all HP menu items, then shows the ones allowed for the current status.
    private void enableHPMenuOption(Menu menu) {
        // Every item is hidden first, so a status not listed below leaves the whole menu hidden.
        menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_submit).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(false);
        // The Completed item is renamed "Submit" on this path, whatever branch follows.
        menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false).setTitle("Submit");
        menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_claim).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_offline_completed).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_offline_incomplete).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_copy).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
        boolean isCompanyUser = false;

        // Only the "company" group gets extra actions, and only for orders in review.
        if (Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("company")) {
            isCompanyUser = true;
        }

        // Status names are matched without regard to case. "Stop Work" must include the space.
        if (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
        } else if (serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
        } else if (serviceOrder.getEntityStatus().equalsIgnoreCase("Rework") || serviceOrder.getEntityStatus().equalsIgnoreCase("Reopen")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
        } else if (serviceOrder.getEntityStatus().equalsIgnoreCase("Stop Work")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
        } else if (serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")) {
            // Non-company users can only print an order that is in review.
            if (isCompanyUser) {
                menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
                menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
                menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
                menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            } else {
                menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
                menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            }
        } else if (serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")) {

            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
        } else if (serviceOrder.getEntityStatus().equalsIgnoreCase("unallocated")) {

            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
        }
    }

}

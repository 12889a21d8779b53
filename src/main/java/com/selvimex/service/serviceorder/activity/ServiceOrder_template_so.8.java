package com.selvimex.service.serviceorder.activity;
import android.view.Menu;
import android.view.MenuItem;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;

// Shows or hides the options menu items according to the user's roles and the order's status,
// with helpers for claim, provider and schedule checks.
public class ServiceOrder_template_so extends MZActivity_template_SO {

    private boolean isInternetAvailable = false;

    /**
     * Sets the visibility of each options menu item from the user's access grants, the order's
     * status, MODE and the id. Item lookups assume every id exists in the inflated menu.
     */
    private void getOptionsMenuBasedOnRoles(final Menu menu_item) {

        MenuItem menuCopy = menu_item.findItem(R.id.menu_copy);

        MenuItem menuAttendanceReport = menu_item.findItem(R.id.menu_attendance_report);

        MenuItem modeReject = menu_item.findItem(R.id.mode_reject);

        MenuItem menuDelete = menu_item.findItem(R.id.menu_delete);

        MenuItem modeCancel = menu_item.findItem(R.id.mode_cancel);

        MenuItem modeStopWork = menu_item.findItem(R.id.mode_stop_work);

        MenuItem modeUnallocate = menu_item.findItem(R.id.mode_unallocate);

        MenuItem menuClaim = menu_item.findItem(R.id.menu_claim);

        MenuItem menuCreateInsp = menu_item.findItem(R.id.menu_create_insp);

        MenuItem menuCreatePo = menu_item.findItem(R.id.menu_create_po);

        MenuItem menuCreateReturn = menu_item.findItem(R.id.menu_create_return);

        MenuItem modePrintPdf = menu_item.findItem(R.id.mode_print_pdf);

        MenuItem modePrintInvoice = menu_item.findItem(R.id.mode_print_invoice);

        MenuItem modeSignature = menu_item.findItem(R.id.mode_signature);

        MenuItem modeClosed = menu_item.findItem(R.id.mode_closed);

        MenuItem modeSave = menu_item.findItem(R.id.mode_save);

        MenuItem modeInWork = menu_item.findItem(R.id.mode_in_work);

        MenuItem menuCreateInv = menu_item.findItem(R.id.menu_create_inv);

        MenuItem menuResolved = menu_item.findItem(R.id.menu_resolved);

        MenuItem menuReason = menu_item.findItem(R.id.menu_reason);

        MenuItem menuCompleted = menu_item.findItem(R.id.menu_completed);


        // Offline, or with no order or status, the method returns without touching any item, so
        // every item keeps whatever visibility it had before.
        if (isInternetAvailable && serviceOrder != null && serviceOrder.getEntityStatus() != null) {

            String entityStatus = serviceOrder.getEntityStatus();
            // -1 marks an order that has no id yet. Every "serviceOrderId > 0" test below
            // therefore hides items that need a saved order.
            long serviceOrderId = -1;
            if (serviceOrder.getId() != null) {
                serviceOrderId = serviceOrder.getId();
            }

            if (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_COPY", null, null) && serviceOrderId > 0) {
                menuCopy.setVisible(true);
            } else {
                menuCopy.setVisible(false);
            }

            // MODE 3 is the create mode
            if (MODE != 3 && (
                    AccessControlManager.getInstance().isUserRoleExist(this, "ServiceCalendarUser_Retrieve"))
                    && !entityStatus.equalsIgnoreCase("Deleted") && serviceOrderId > 0
                    && !Utils.getInstance().isAClient("WARREN")) {

                menuAttendanceReport.setVisible(true);
            } else {
                menuAttendanceReport.setVisible(false);
            }


            if (MODE != 3 && (
                    AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_REJECT_ADMIN", "SO_MENU_ITEM_REJECT_ADMIN_STATUS", entityStatus)
                            ||
                            AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_REJECT_DEALER", "SO_MENU_ITEM_REJECT_DEALER_STATUS", entityStatus))
                    ) {
                modeReject.setVisible(true);
            } else {
                modeReject.setVisible(false);
            }


            if (MODE != 3 && (serviceOrderId > 0) &&
                    (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_DELETE_TECHNICIAN", "SO_MENU_ITEM_DELETE_TECHNICIAN_STATUS", entityStatus)
                            ||
                            AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_DELETE_ADMIN", "SO_MENU_ITEM_DELETE_ADMIN_STATUS", entityStatus)
                            ||
                            AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_DELETE_DEALER", "SO_MENU_ITEM_DELETE_DEALER_STATUS", entityStatus)
                            ||
                            AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_DELETE_CUSTOMER", "SO_MENU_ITEM_DELETE_CUSTOMER_STATUS", entityStatus))) {

                menuDelete.setVisible(true);
            } else {
                menuDelete.setVisible(false);
            }


            if (serviceOrderId > 0 && MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CANCEL", "SO_MENU_ITEM_CANCEL_STATUS", entityStatus))) {
                modeCancel.setVisible(true);
            } else {
                modeCancel.setVisible(false);
            }

            if (serviceOrderId > 0 &&  MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_STOP_WORK_TECHNICIAN", "SO_MENU_ITEM_STOP_WORK_TECHNICIAN_STATUS", entityStatus)
                    || AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_STOP_WORK_ADMIN", "SO_MENU_ITEM_STOP_WORK_ADMIN_STATUS", entityStatus)
                    || AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_STOP_WORK_DEALER", "SO_MENU_ITEM_STOP_WORK_DEALER_STATUS", entityStatus))) {
                modeStopWork.setVisible(true);
            } else {
                modeStopWork.setVisible(false);
            }

            // Claim needs both the access grant for this status and the provider/requester type
            // check. The MODE is not consulted.
            if (serviceOrderId > 0 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_CLAIM", "SO_MENU_ITEM_CREATE_CLAIM_STATUS", entityStatus)) {
                if (isCreateClaimEnable()) {
                    menuClaim.setVisible(true);
                } else {
                    menuClaim.setVisible(false);
                }
            } else {
                menuClaim.setVisible(false);
            }

            // Shown when the item is granted in general but the status-specific check fails for
            // the current status. The same pattern is used for the purchase order and parts return
            // items below.
            if (serviceOrderId > 0 &&
                     MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_INSPECTION", null, null)
                    && !AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_INSPECTION", "SO_MENU_ITEM_CREATE_INSPECTION_STATUS", entityStatus)) {
                menuCreateInsp.setVisible(true);
            } else {
                menuCreateInsp.setVisible(false);
            }


            // Purchase order and parts return also need a non-empty provider code.
            if (serviceOrderId > 0 &&
                     MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_PO", null, null)
                    && !AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_PO", "SO_MENU_ITEM_CREATE_PO_STATUS", entityStatus)
                    && isProviderCodeAvailable(serviceOrder)) {

                menuCreatePo.setVisible(true);

            } else {
                menuCreatePo.setVisible(false);
            }

            if (serviceOrderId > 0
                     && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_PARTS_RETURN", null, null)
                    && !AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_PARTS_RETURN", "SO_MENU_ITEM_CREATE_PARTS_RETURN_STATUS", serviceOrder.getEntityStatus())
                    && isProviderCodeAvailable(serviceOrder) && !Utils.getInstance().isAClient("WARREN")) {

                menuCreateReturn.setVisible(true);

            } else {
                menuCreateReturn.setVisible(false);
            }

            if (serviceOrderId > 0 && MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CLOSED_ADMIN", "SO_MENU_ITEM_CLOSED_ADMIN_STATUS", serviceOrder.getEntityStatus()) ||
                    AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_CLOSED_DEALER", "SO_MENU_ITEM_CLOSED_DEALER_STATUS", serviceOrder.getEntityStatus()))) {
                modeClosed.setVisible(true);
            } else {
                modeClosed.setVisible(false);
            }

            // Save is shown only when the status-specific check is not allowed. It is hidden in
            // create mode.
            if ( MODE != 3 && !AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_SAVE", "SO_MENU_ITEM_SAVE_STATUS", serviceOrder.getEntityStatus())) {
                modeSave.setVisible(true);
            } else {
                modeSave.setVisible(false);
            }

                // Unallocate requires dealer access for the status and is hidden for users who
                // hold the ServiceCalendarUser_Retrieve role.
                if (serviceOrderId > 0 && MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_UNALLOCATE_DEALER", "SO_MENU_ITEM_UNALLOCATE_STATUS_DEALER", serviceOrder.getEntityStatus()) && !AccessControlManager.getInstance().isUserRoleExist(this, "ServiceCalendarUser_Retrieve"))) {
                    modeUnallocate.setVisible(true);

                } else {
                    modeUnallocate.setVisible(false);
                }

            // mode in work
            if ((serviceOrderId > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_IN_WORK_TECHNICIAN", "SO_MENU_ITEM_IN_WORK_STATUS_TECHNICIAN", serviceOrder.getEntityStatus()))
                    || AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_IN_WORK_ADMIN", "SO_MENU_ITEM_IN_WORK_STATUS_ADMIN", serviceOrder.getEntityStatus())
                    || AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_IN_WORK_DEALER", "SO_MENU_ITEM_IN_WORK_STATUS_DEALER", serviceOrder.getEntityStatus())) {

                // Inside the block, a user whose SERVICE_ORDER group is "technician" still needs
                // technician access for this status. Any other group sees the item as soon as one
                // of the three checks passed.
                if (Utils.getInstance().getGroupName(ServiceOrder_template_so.this,
                        "SERVICE_ORDER").equalsIgnoreCase(
                        "technician")) {
                    if (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_IN_WORK_TECHNICIAN",
                            "SO_MENU_ITEM_IN_WORK_STATUS_TECHNICIAN", serviceOrder.getEntityStatus())) {
                        modeInWork.setVisible(true);
                    } else {
                        modeInWork.setVisible(false);
                    }
                } else {
                    modeInWork.setVisible(true);
                }
            }
            else {
                modeInWork.setVisible(false);
            }




            // menu complete

            if ( MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_ADMIN_ROLE", "SO_MENU_ITEM_COMPLETED_STATUS_ADMIN", entityStatus)) {
                menuCompleted.setVisible(true);
            } else if ( MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_DEALER_ROLE", "SO_MENU_ITEM_COMPLETED_STATUS_DEALER", entityStatus)) {
                menuCompleted.setVisible(true);
            } else if ( MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_TECHNICIAN_ROLE", "SO_MENU_ITEM_COMPLETED_STATUS_TECHNICIAN", entityStatus)) {
                menuCompleted.setVisible(true);
            } else {
                // A "Resolved" status shows the item even in create mode and without any of the
                // three role grants.
                if (entityStatus.equalsIgnoreCase("Resolved")) {
                    menuCompleted.setVisible(true);
                } else {
                    menuCompleted.setVisible(false);
                }
            }


            if ( MODE != 3 && serviceOrderId > 0) {
                modeSignature.setVisible(true);
            } else {
                modeSignature.setVisible(false);
            }

            // This item is controlled by the SO_MENU_ITEM_SIGNATURE grant. The signature item just
            // above depends only on MODE and the id.
            if (serviceOrderId > 0 &&  MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_SIGNATURE", null, null)) {
                menuReason.setVisible(true);
            } else {
                menuReason.setVisible(false);
            }

            if (serviceOrderId > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_PRINT_INVOICE", "SO_MENU_ITEM_STATUS_PRINT_INVOICE", null)) {
                modePrintInvoice.setVisible(true);
            } else {
                modePrintInvoice.setVisible(false);
            }


            // This block runs after the print invoice check above and overwrites it. For a saved
            // order the item is always shown, and for an unsaved one it is always hidden.
            if (serviceOrderId > 0) {

                // matches("Completed") is a full-string regex match, so only the exact text
                // "Completed" counts, with case significant. Other checks in this method ignore
                // case.
                if (entityStatus.matches("Completed") && !Utils.getInstance().isAClient("WARREN")) {
                    menuCreateInv.setVisible(true);

                } else {
                    menuCreateInv.setVisible(false);
                }

                // mode print pdf
                modePrintPdf.setVisible(true);
                // mode print invoice
                modePrintInvoice.setVisible(true);
            } else {
                menuCreateInv.setVisible(false);

                // mode print pdf
                modePrintPdf.setVisible(false);
                // mode print invoice
                modePrintInvoice.setVisible(false);
            }

            // This only ever makes the item visible and has no else. When the condition fails, the
            // item keeps its previous visibility.
            if (serviceOrderId > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_RESOLVED", "SO_MENU_ITEM_RESOLVED_STATUS", entityStatus)) {
                menuResolved.setVisible(true);
            }
        }
    }
    /**
     * Returns false when the order, requester, provider or either type code is missing or empty.
     */
    private boolean isCreateClaimEnable() {
        if (serviceOrder == null || serviceOrder.getRequester() == null
                || serviceOrder.getRequester().getTypeCode() == null || serviceOrder.getRequester().getTypeCode().isEmpty()
                || serviceOrder.getProvider() == null || serviceOrder.getProvider().getTypeCode() == null || serviceOrder.getProvider().getTypeCode().isEmpty()) {
            return false;
        }
        // && binds tighter than ||. The result is true if either of two conditions holds. First:
        // the requester type code has a ClaimProviderType name and the provider's
        // ClaimProviderType name differs from its code, ignoring case. Second: the requester type
        // code has a ClaimRequesterType name that differs from the code.
        return CatalogUtils.getInstance().getNameFromCatalog(this, "ClaimProviderType", serviceOrder.getRequester().getTypeCode()) != null
                && !CatalogUtils.getInstance().getNameFromCatalog(this, "ClaimProviderType", serviceOrder.getProvider().getTypeCode()).equalsIgnoreCase(serviceOrder.getProvider().getTypeCode())
                || CatalogUtils.getInstance().getNameFromCatalog(this, "ClaimRequesterType", serviceOrder.getRequester().getTypeCode()) != null
                && !CatalogUtils.getInstance().getNameFromCatalog(this, "ClaimRequesterType", serviceOrder.getRequester().getTypeCode()).equalsIgnoreCase(serviceOrder.getRequester().getTypeCode());
    }

    /**
     * True only for a non-null provider with a non-empty code.
     */
    private boolean isProviderCodeAvailable(ServiceEntity serviceEntity) {
        return serviceEntity != null
                && serviceEntity.getProvider() != null
                && serviceEntity.getProvider().getCode() != null
                && !serviceEntity.getProvider().getCode().isEmpty();
    }

    /**
     * A non-empty status allows reject only for "Accept", "Clock In" or "Travel", ignoring case. A
     * null or empty status falls back to whether the current user is on a schedule.
     */
    private boolean isAllowReject(String entityStatus) {
        if (entityStatus != null && !entityStatus.isEmpty()) {
            return entityStatus.equalsIgnoreCase("Accept") ||
                    entityStatus.equalsIgnoreCase("Clock In") ||
                    entityStatus.equalsIgnoreCase("Travel");
        } else {
            return isAllowedUser();
        }
    }

    /**
     * True when some schedule belongs to the current session user and is not "Rejected". A
     * schedule with a null status counts as not rejected.
     */
    private boolean isAllowedUser() {
        // No order, a null schedule list or an empty schedule list means no user is allowed.
        if (serviceOrder == null || serviceOrder.getSchedules() == null || serviceOrder.getSchedules().size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceOrder.getSchedules().size(); i++) {
            // The schedule's user id is compared as a string, ignoring case, with the session's
            // id. Null schedules, null user ids and a missing session skip that entry. The first
            // match returns.
            if (serviceOrder.getSchedules().get(i) != null && (((EntitySchedule) serviceOrder.getSchedules().get(i)).getUserId() != null)
                    && CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this) != null
                    && CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getUserProfile().getId() != null
                    && ((EntitySchedule) serviceOrder.getSchedules().get(i)).getUserId().toString().equalsIgnoreCase
                    (CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getId())
                    && (((EntitySchedule) serviceOrder.getSchedules().get(i)).getStatus() == null || !((EntitySchedule) serviceOrder.getSchedules().get(i)).getStatus().equalsIgnoreCase("Rejected"))) {
                return true;
            }
        }

        return false;
    }

}

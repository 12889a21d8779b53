package com.selvimex.service.serviceorder.activity;

import android.view.Menu;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

	private void enableMenuOptionsBasedOnRoles(int mode, Menu menu) {
		// Hidden up front for every mode; only edit mode turns it back on.
		menu.findItem(R.id.menu_on_video).setVisible(false);

		menu.findItem(R.id.menu_offline_completed).setVisible(false);
		menu.findItem(R.id.menu_offline_incomplete).setVisible(false);

		// Without a loaded order or status, no privilege can be looked up, so only the three items
		// above are hidden and every other item keeps whatever visibility it already had.
		if(serviceOrder == null || serviceOrder.getEntityStatus() == null ){
			return;
		}

		String menuOptionsRolesJson = Utils.getInstance().getMenuOptionsRolesJson(this);
		boolean hasInternet = ConnectionManager.getInstance().isInternetAvailable(this);

		boolean isViewOnly = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "VIEW_ONLY", serviceOrder.getEntityStatus());
		boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "IS_ADMIN", serviceOrder.getEntityStatus());
		boolean isUser = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "IS_USER", serviceOrder.getEntityStatus());
		boolean isSaveEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "SAVE", serviceOrder.getEntityStatus());


		// Each case first hides its whole item set and then re-enables items one by one. An item
		// shows only if a later check turns it on, so a new menu item must also be hidden at the
		// top of each case.
		switch (mode) {

		// view mode
		case 3:{

			menu.findItem(R.id.mode_reject).setVisible(false);
			menu.findItem(R.id.menu_completed).setVisible(false);
			menu.findItem(R.id.mode_in_work).setVisible(false);
			menu.findItem(R.id.mode_save).setVisible(false);
			menu.findItem(R.id.mode_submit).setVisible(false);
			menu.findItem(R.id.menu_create_insp).setVisible(false);
			menu.findItem(R.id.mode_stop_work).setVisible(false);
			menu.findItem(R.id.menu_create_po).setVisible(false);
			menu.findItem(R.id.mode_print_pdf).setVisible(true);
			menu.findItem(R.id.mode_print_invoice).setVisible(true);
			menu.findItem(R.id.menu_copy).setVisible(false);
			menu.findItem(R.id.menu_create_return).setVisible(false);
			menu.findItem(R.id.menu_delete).setVisible(false);
			menu.findItem(R.id.menu_claim).setVisible(false);
			menu.findItem(R.id.mode_signature).setVisible(false);

			menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
			menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);

			// An id above zero means the order already exists on the server; copy, print, delete
			// and similar actions are offered only then, and only while online.
			if(hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){

				boolean isCopyEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "COPY", this.serviceOrder.getEntityStatus());

				//if internet is available and the copy menu option privilege is enabled.
				if(isCopyEnabled){
					menu.findItem(R.id.menu_copy).setVisible(true);
				}
			}

			// For the "csmd" client, create inspection is offered in view mode only while the
			// status is "Pending" (case-insensitive).
			if(Utils.getInstance().isAClient("csmd") && hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){

				if(this.serviceOrder.getEntityStatus()!=null && this.serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")){
					boolean isCreateInspEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "CREATEINSP", this.serviceOrder.getEntityStatus());
					if(isCreateInspEnabled){
						menu.findItem(R.id.menu_create_insp).setVisible(true);
					}
				}
			}
			break;

		}

		// edit mode
		case 4: {

			menu.findItem(R.id.mode_save).setVisible(false);
			menu.findItem(R.id.mode_submit).setVisible(false);
			menu.findItem(R.id.menu_attendance_report).setVisible(false);
			menu.findItem(R.id.menu_completed).setVisible(false);
			menu.findItem(R.id.mode_stop_work).setVisible(false);
			menu.findItem(R.id.mode_reject).setVisible(false);
			menu.findItem(R.id.menu_delete).setVisible(false);
			menu.findItem(R.id.mode_in_work).setVisible(false);
			menu.findItem(R.id.menu_create_insp).setVisible(false);
			menu.findItem(R.id.menu_create_po).setVisible(false);
			menu.findItem(R.id.menu_copy).setVisible(false);
			menu.findItem(R.id.menu_claim).setVisible(false);
			menu.findItem(R.id.menu_on_video).setVisible(true);
			menu.findItem(R.id.mode_print_pdf).setVisible(false);
			menu.findItem(R.id.mode_print_invoice).setVisible(false);
			menu.findItem(R.id.menu_create_return).setVisible(false);
			menu.findItem(R.id.mode_signature).setVisible(false);

			if(hasInternet && !isViewOnly && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){

				boolean isAttendanceReportEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "ATTD_RPRT", this.serviceOrder.getEntityStatus());

				if(isAttendanceReportEnabled){
					menu.findItem(R.id.menu_attendance_report).setVisible(true);
				}
			}

			// Reject relies on the order's status rather than its id, so it can appear for an
			// order that has no id yet.
			if(hasInternet && !isViewOnly && isAllowReject(serviceOrder.getEntityStatus())){

				boolean isRejectEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "RJCT", this.serviceOrder.getEntityStatus());

				if(isRejectEnabled){
					menu.findItem(R.id.mode_reject).setVisible(true);
				}
			}

			if(hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){

				boolean isCopyEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "COPY", this.serviceOrder.getEntityStatus());

				//if internet is available and the copy menu option privilege is enabled.
				if(isCopyEnabled){
					menu.findItem(R.id.menu_copy).setVisible(true);
				}
			}

			if(hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0 && !isViewOnly){

				boolean isDeleteEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "DELETE", this.serviceOrder.getEntityStatus());

				if(isDeleteEnabled){
					menu.findItem(R.id.menu_delete).setVisible(true);
				}

			}

			if(hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0  && !isViewOnly){

				boolean isStopWorkEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "STP_WRK", this.serviceOrder.getEntityStatus());

				if(isStopWorkEnabled){
					menu.findItem(R.id.mode_stop_work).setVisible(true);
				}
			}

			// Create claim is offered only while no related entity of type "Claim" exists, which
			// keeps a second claim from being made for the same order.
			boolean hasWOClaim=false;

			for (Relation entityRelation : serviceOrder.getEntityRelationList()) {
				if(entityRelation.getEntityType().equalsIgnoreCase("Claim")){
					hasWOClaim=true;
					break;
				}
			}

			if(hasInternet && !hasWOClaim){
				boolean isCreateClaimEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "CREATECLM", this.serviceOrder.getEntityStatus());
				if(isCreateClaimEnabled){
					menu.findItem(R.id.menu_claim).setVisible(true);
				}
			}

			if(hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){

				boolean isCreateInspEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "CREATEINSP", this.serviceOrder.getEntityStatus());

				if(isCreateInspEnabled){
					menu.findItem(R.id.menu_create_insp).setVisible(true);
				}
			}

			if(hasInternet && !isViewOnly){

				boolean isCreatePOEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "CRT_PO", this.serviceOrder.getEntityStatus());

				if(isCreatePOEnabled){
					menu.findItem(R.id.menu_create_po).setVisible(true);
				}
			}

			// This tenant check must stay after the blocks that enable attendance report, claim
			// and create PO, so that it overrides them for the "csmd" tenant whatever the role
			// privileges say.
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
				menu.findItem(R.id.menu_attendance_report).setVisible(false);
				menu.findItem(R.id.menu_claim).setVisible(false);
				menu.findItem(R.id.menu_create_po).setVisible(false);
			}
			if(hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){

				menu.findItem(R.id.mode_print_pdf).setVisible(true);
				menu.findItem(R.id.mode_print_invoice).setVisible(true);

			}
			if(hasInternet && !isViewOnly){

				boolean isInWorkEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "INWORK", serviceOrder.getEntityStatus());

				if(isInWorkEnabled){
					menu.findItem(R.id.mode_in_work).setVisible(true);
				}
			}
			// Save becomes visible whenever the order is not view-only and the SAVE privilege is
			// granted for the current status; isAdmin has no effect on the outcome. Submit goes
			// with save for the "csmd" client only.
			if (!isViewOnly && ((isAdmin && isSaveEnabled) || (!isAdmin && isSaveEnabled))) {
				menu.findItem(R.id.mode_save).setVisible(true);
				if (Utils.getInstance().isAClient("csmd")) {
					menu.findItem(R.id.mode_submit).setVisible(true);
				}
			}



			// Completed is hidden for the "csmd" client and shown for all others, whatever the
			// connection or privileges.
			if(Utils.getInstance().isAClient("csmd")){
				menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false);

			}else{
				menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
			}

			// Signature capture needs a connection, edit rights and an order that already has an
			// id.
			if(hasInternet && !isViewOnly ){
				if(this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){
					menu.findItem(R.id.mode_signature).setVisible(true);
				}
			}
			break;

		} 

		// completed mode
		case 5: {

			menu.findItem(R.id.mode_save).setVisible(false);
			menu.findItem(R.id.mode_submit).setVisible(false);
			menu.findItem(R.id.menu_completed).setVisible(false);
			menu.findItem(R.id.menu_create_insp).setVisible(false);
			menu.findItem(R.id.mode_print_pdf).setVisible(false);
			menu.findItem(R.id.mode_print_invoice).setVisible(false);
			menu.findItem(R.id.menu_copy).setVisible(false);
			menu.findItem(R.id.menu_create_po).setVisible(false);
			menu.findItem(R.id.menu_attendance_report).setVisible(false);
			menu.findItem(R.id.menu_delete).setVisible(false);
			menu.findItem(R.id.menu_claim).setVisible(false);
			menu.findItem(R.id.menu_create_return).setVisible(false);
			menu.findItem(R.id.mode_in_work).setVisible(false);
			menu.findItem(R.id.mode_signature).setVisible(false);


			if (!isViewOnly && ((isAdmin && isSaveEnabled) || (!isAdmin && isSaveEnabled))) {
				menu.findItem(R.id.mode_save).setVisible(true);
				if (Utils.getInstance().isAClient("csmd")) {
					menu.findItem(R.id.mode_submit).setVisible(true);
				}
			}

			break;
		}

		default:
			break;
		}
	}

	/**
	 * Reject is allowed on "Accept". On "Clock In" or "Travel" it is allowed only when
	 * FEATURE_DISABLE_TECH_ACTIONS is included. A null or empty status falls back to whether the
	 * current user holds a schedule on the order. Any other non-empty status returns false.
	 */
	private boolean isAllowReject(String entityStatus) {
		if(entityStatus!=null && !entityStatus.isEmpty()){
			if(entityStatus.equalsIgnoreCase("Accept")){
				return true;
			}
			// if disable_tech_action then user can reject entity on Clock in and Travel status
			return AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_DISABLE_TECH_ACTIONS") &&
					(entityStatus.equalsIgnoreCase("Clock In") || entityStatus.equalsIgnoreCase("Travel"));
		}else{
			return isAllowedUser(); // if user is assigned to any schedule for entity then he can reject entity
		}
	}

	/**
	 * True when any schedule on the order belongs to the signed-in user and that schedule is not
	 * "Rejected"; a null schedule status counts as not rejected. An empty or null schedule list
	 * returns false.
	 */
	private boolean isAllowedUser() {
		if(serviceOrder!=null && serviceOrder.getSchedules() != null && serviceOrder.getSchedules().size() > 0){
			for (int i = 0; i < serviceOrder.getSchedules().size(); i++) {
				// The schedule's user id is compared as text, without regard to case, against the
				// session id.
				if(serviceOrder.getSchedules().get(i) != null && serviceOrder.getSchedules().get(i).getUserId() != null
						&& CommonUtilities.getInstance().getUserSessionInfo(this) != null && CommonUtilities.getInstance().getUserSessionInfo(this).getUserProfile().getId() != null
						&& serviceOrder.getSchedules().get(i).getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())){
					if(serviceOrder.getSchedules().get(i).getStatus() == null || !serviceOrder.getSchedules().get(i).getStatus().equalsIgnoreCase("Rejected")){
                        return true;
                    }
				}
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}

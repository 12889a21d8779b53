package com.selvimex.service.serviceorder.activity;

import android.view.Menu;
import android.view.MenuItem;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.service.R;
import java.util.Arrays;
import java.util.List;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

	/**
	 * Shows or hides the service order menu options by order status, mode and user access.
	 * @param menu
	 */
	private void enableBlueStarMenuOption(Menu menu){
		MenuItem mSaveItem = menu.findItem(R.id.menu_save);
		MenuItem mCopyItem = menu.findItem(R.id.menu_copy);
		MenuItem mCancelItem = menu.findItem(R.id.menu_cancel);
		MenuItem mAcceptItem = menu.findItem(R.id.menu_accept);
		MenuItem mRejectItem = menu.findItem(R.id.menu_reject);
		MenuItem mPrintItem = menu.findItem(R.id.menu_print_st);
		MenuItem mCreateMrItem = menu.findItem(R.id.menu_create_mr);
		MenuItem mAssignItem = menu.findItem(R.id.menu_assign);
		MenuItem mStartWorkItem = menu.findItem(R.id.menu_start_work);
		MenuItem mCompletedItem = menu.findItem(R.id.menu_completed);
		MenuItem mCreateInspectionItem = menu.findItem(R.id.menu_create_insp);
		MenuItem mCreateFgrItem = menu.findItem(R.id.menu_create_fgr);
		
		// The group name is read twice and compared without a null check, so a missing group
		// throws before the try block.
		boolean isCompanyGroup = Utils.getInstance().getGroupName(this,"SERVICE_ORDER").equalsIgnoreCase("company");
		boolean isSdeGroup = Utils.getInstance().getGroupName(this,"SERVICE_ORDER").equalsIgnoreCase("sde");
		
		try{
			
			if(serviceOrder != null && serviceOrder.getEntityStatus() != null){
				
				// Save is offered in editable statuses only; mode 3 and the closed statuses
				// Cancelled, Deleted, Completed and both spellings of Dispatch Rejected block it.
				if(MODE != 3 && !serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled")
					&& !serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted") && !serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")
					&& !serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected") && !serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")
					&& !(isTechnician() && serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted"))){
					
					mSaveItem.setVisible(true);
					
					if(isTechnician() && (serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched"))){
						
						mSaveItem.setVisible(false);
					}
					
				}else{
					
					mSaveItem.setVisible(false);
					
					// Company and SDE group users may still save a rejected dispatch so it can be
					// reworked.
					if((serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")) && (isCompanyGroup || isSdeGroup)){
						
						mSaveItem.setVisible(true);
					}
				}
				
				// Copy needs a saved order with a positive id and a copy role; unsaved orders
				// cannot be copied.
				if(AccessControlManager.getInstance().isUserRoleExist(ServiceOrderEditActivity.this, Arrays.asList(Access_Control_Key_Constants.SO_COPY_ROLES_BLSTR)) && serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0){
					
					mCopyItem.setVisible(true);
				}else{
					
					mCopyItem.setVisible(false);
				}
				
				if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_CANCEL_BLSTR", "SO_CANCEL_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
					
					mCancelItem.setVisible(true);
				} else {
					
					mCancelItem.setVisible(false);
				}

				if (serviceOrder.getId() != null && serviceOrder.getId() > 0 && MODE != 3
						&& AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_ASSIGN_BLSTR", "SO_ASSIGN_STATUS_BLSTR",serviceOrder.getEntityStatus()) && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0).getRequestType() != null && !serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")) {

					// An empty type code counts as a non-Branch provider; a null type code throws
					// and ends the method.
					if (serviceOrder.getProvider() != null  && (serviceOrder.getProvider().getTypeCode().isEmpty() || !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))) {
						mAssignItem.setVisible(true);
						if(isTechnician() && serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted")){
							mAssignItem.setVisible(false);
						}
					} else {
						
						mAssignItem.setVisible(false);
					}
				} else {
					
					mAssignItem.setVisible(false);
				}

				if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_ACCEPT_BLSTR", "SO_ACCEPT_STATUS_BLSTR",serviceOrder.getEntityStatus())) {
					
					mAcceptItem.setVisible(true);
					
					// Technicians see Accept only after dispatch has moved past Dispatched, even
					// when the status rule allows it.
					if(isTechnician() && serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched")){
						
						mAcceptItem.setVisible(false);
					}
				} else {
					
					mAcceptItem.setVisible(false);
				}

				// Start Work - if service request type is not equals to maintenance
				if (MODE != 3 && !serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance") && (AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_START_WORK_BLSTR", "SO_START_WORK_STATUS_BLSTR", serviceOrder.getEntityStatus()) && serviceOrder.getProvider() != null && (serviceOrder.getProvider().getTypeCode().isEmpty() || !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch")) || AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_START_WORK_BLSTR", "SO_START_WORK_STATUS_BRANCH_BLSTR", serviceOrder.getEntityStatus()) && serviceOrder.getProvider() != null && !serviceOrder.getProvider().getTypeCode().isEmpty() && serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))) {
					
					mStartWorkItem.setVisible(true);
				} else {
					
					mStartWorkItem.setVisible(false);
				}

				// Completed - if service request type is not equals to maintenance
				if ((MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_COMPLETED_BLSTR", "SO_COMPLETED_STATUS_BLSTR", serviceOrder.getEntityStatus())) || serviceOrder.getEntityStatus().equalsIgnoreCase("Resolved")) {
					
					if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getRequestType() != null && !serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")) {
						
						mCompletedItem.setVisible(true);
					}
				}else{
					
					mCompletedItem.setVisible(false);
				}

				if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_REJECT_BLSTR", "SO_REJECT_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
					
					mRejectItem.setVisible(true);
					
					if(isTechnician() && (serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched"))){
						
						mRejectItem.setVisible(false);
					}
				} else {
					
					mRejectItem.setVisible(false);
				}

				// Printing needs an id above zero, so new unsaved orders cannot be printed.
				if (serviceOrder.getId() != null && serviceOrder.getId() > 0) {
					
					mPrintItem.setVisible(true);
				} else {
					
					mPrintItem.setVisible(false);
				}
			
				if (serviceOrder.getId() != null && serviceOrder.getId() > 0) {
	
					// Only shown when the order is in InWork or MaterialPending and some ship part
					// has no relation yet; for a saved order in any other status the item is left
					// as it was rather than hidden.
					if ((serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") || serviceOrder.getEntityStatus().equalsIgnoreCase("MaterialPending")) && !isMRExists()) {
						mCreateMrItem.setVisible(true);
					}
				}else{
					
					mCreateMrItem.setVisible(false);
				}
				
				if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_CREATE_CHECKLIST_BLSTR", "SO_CREATE_CHECKLIST_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
				
					if(serviceOrder.getId() != null && serviceOrder.getId() > 0 && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getRequestType() != null && serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")){
						// Users with an inspection role may only create one when the provider is a
						// Branch; users without it may create one for any provider.
						if(AccessControlManager.getInstance().isUserRoleExist(ServiceOrderEditActivity.this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_INSP_ROLES_BLSTR))){
							if(serviceOrder.getProvider() != null && serviceOrder.getProvider().getTypeCode() != null && serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch")){
								if(!isCheckListExists()){
									
									mCreateInspectionItem.setVisible(true);
								}
							}
						}else{
							
							if(!isCheckListExists()){
								
								mCreateInspectionItem.setVisible(true);
							}
						}
					}
				}else{
					
					mCreateInspectionItem.setVisible(false);
				}
				
				// Needs a saved order, mode other than 3, an FGR role and none of the no-FGR
				// roles; holding both role sets hides the item.
				if (MODE != 3 && serviceOrder.getId() != null && serviceOrder.getId() > 0 && AccessControlManager.getInstance().isUserRoleExist(ServiceOrderEditActivity.this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_FGR_ROLES_BLSTR)) && !AccessControlManager.getInstance().isUserRoleExist(ServiceOrderEditActivity.this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_NO_FGR_ROLES_BLSTR))) {
					
					if(!serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled")){
						
						if(serviceOrder.getRequester() != null && serviceOrder.getRequester().getTypeCode() != null && !serviceOrder.getRequester().getTypeCode().isEmpty()){
							
							if(serviceOrder.getProvider() != null && serviceOrder.getProvider().getTypeCode() != null && !serviceOrder.getProvider().getTypeCode().isEmpty()){
								// A provider type outside the ReturnLocationType catalog hides the
								// item, but the check below can show it again when no FGR exists
								// yet.
								if(!CatalogUtils.getInstance().isValidCatalogEntryCode(ServiceOrderEditActivity.this, "ReturnLocationType", serviceOrder.getProvider().getTypeCode())){
									
									mCreateFgrItem.setVisible(false);
								}
							}
							
							if(!isFGRExists()){
								
								mCreateFgrItem.setVisible(true);
							}
						}
					}
				}else{
					
					mCreateFgrItem.setVisible(false);
				}
			}
			
		}catch(Exception exception){
			
			exception.printStackTrace();
		}
	}
	
	private boolean isFGRExists(){
		
		List<ServiceEntityRequest> serviceRequest = serviceOrder.getServiceRequests();
		
		if(serviceRequest != null && serviceRequest.size() > 0 && serviceRequest.get(0) != null && serviceRequest.get(0).getProduct() != null && serviceRequest.get(0).getProduct().size() > 0){
			
			// A first product with no serial number or model counts as already existing, so the
			// FGR option stays hidden until both are filled.
			if(serviceRequest.get(0).getProduct().get(0).getSerialNumber() == null || serviceRequest.get(0).getProduct().get(0).getModel() == null){
				
				return true;
			}
			
			List<Relation> relation = serviceRequest.get(0).getProduct().get(0).getEntityRelationList();
			
			if(relation != null && relation.size() > 0){
				
				for(int eachRelation=0;eachRelation<relation.size();eachRelation++){
					
					if(relation.get(eachRelation).getEntityType().equalsIgnoreCase("ReturnRequest")){
						
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	private boolean isCheckListExists(){
		
		List<ServiceEntityRequest> serviceRequest = serviceOrder.getServiceRequests();
		
		if(serviceRequest != null && serviceRequest.size() > 0 && serviceRequest.get(0) != null && serviceRequest.get(0).getProduct() != null && serviceRequest.get(0).getProduct().size() > 0){
			
			// Same rule as for FGR: missing serial number or model hides inspection creation.
			if(serviceRequest.get(0).getProduct().get(0).getSerialNumber() == null || serviceRequest.get(0).getProduct().get(0).getModel() == null){
				
				return true;
			}
			
			// Inspections are looked up in the order's own relations, while FGR returns are looked
			// up in the first product's relations.
			List<Relation> relation = serviceOrder.getEntityRelationList();
			
			if(relation != null && relation.size() > 0){
				
				for(int eachRelation=0;eachRelation<relation.size();eachRelation++){
					
					if(relation.get(eachRelation).getEntityType().equalsIgnoreCase("InspectionForm")){
						
						return true;
					}
				}
			}
			
			return false;
		}
		
		// With no request or product the checklist is treated as existing, so inspection creation
		// is not offered.
		return true;
	}

	private boolean isMRExists() {
		if (serviceOrder != null && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
			for (ServiceEntityRequest serviceRequest : serviceOrder.getServiceRequests()) {
				if (serviceRequest.getParts() != null && serviceRequest.getParts().size() > 0) {
					for (ServiceEntityRequestPart requestPart : serviceRequest.getParts()) {
						// Returns false, meaning a material request is still needed, as soon as
						// one part flagged "Y" for shipping has no relations; a null ship flag
						// throws here.
						if (requestPart.getIsShipPart().equalsIgnoreCase("Y") && (requestPart.getEntityRelationList() == null || (requestPart.getEntityRelationList() != null && requestPart.getEntityRelationList().size() == 0))) {
							return false;
						}
					}
				}
			}
		}
		// Also true when there are no requests or parts at all, which hides Create MR because
		// nothing needs requesting.
		return true;
	}
}

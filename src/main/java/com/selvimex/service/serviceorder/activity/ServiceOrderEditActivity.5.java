package com.selvimex.service.serviceorder.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {
	
	private boolean isEntityLocked = false;

	/**
	 * Returns true when the order must open read-only: a closed-out or parked status, a lock held
	 * by another user, or a customer-role user looking at a draft or allocated order. Status text
	 * is matched case-insensitively.
	 */
	public boolean checkForViewMode() {
		if(serviceOrder != null && serviceOrder.getEntityStatus() != null && 
				  (serviceOrder.getEntityStatus().equalsIgnoreCase("completed")
				  || serviceOrder.getEntityStatus().equalsIgnoreCase("closed")
				  || serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
				  || (serviceOrder!=null && serviceOrder.getEntityStatus().equalsIgnoreCase("Pending"))
				  || (serviceOrder!=null && serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted"))
				  || serviceOrder.getEntityStatus().equalsIgnoreCase("Resolved") )) {
			    return true;
			    }
			// A lock on the entity forces view mode whatever the status is.
			if (isEntityLocked) {
				return true;
			}
			// Customer role users only view draft or allocated orders
			boolean editPrivilege = AccessControlManager.getInstance().isUserRoleExist(this, "ServiceOrder_Customer_Save");
			// The customer-save privilege turns view mode on here rather than off. It applies only
			// to orders that already have an entity code and are in Draft or Allocated.
			if(editPrivilege && 
					serviceOrder!=null && serviceOrder.getEntityCode()!=null &&
					serviceOrder.getEntityStatus()!=null && 
					(serviceOrder.getEntityStatus().equalsIgnoreCase("Draft")
					|| serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated"))){
				return true;
	    }
			return false;
		}

	/**
	 * Handles the toolbar actions. Each branch that changes status works on a fresh copy parsed
	 * from domObjJSonString, so an action never sees a status set by another branch. actionName
	 * must be set before sendAndSaveInfo, which reads it.
	 */
	private void performSelections(final MenuItem mi) {
		
		boolean isCompany = false;
		boolean isSde = false;
		// The group name decides whether a rejected dispatch keeps its rejected status on save. A
		// null group name would throw here.
		String groupName = Utils.getInstance().getGroupName(this, "SERVICE_ORDER");
		if(groupName.equalsIgnoreCase("company")){
			isCompany = true;
		}else if(groupName.equalsIgnoreCase("sde")){
			isSde = true;
		}

		if(mi.getItemId() == R.id.menu_save) {
		
			ServiceEntity  oo =  (ServiceEntity) getGson().fromJson(domObjJSonString, ServiceEntity.class);
			// "Dispatch Rejected" (with a space) is rewritten to "Dispatched" first. Only the
			// spaced form is rewritten, so the check below can only see "DispatchRejected" after
			// this step.
			if( oo.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")){
				oo.setEntityStatus("Dispatched");
			}

			if( oo.getEntityStatus().equalsIgnoreCase("Dispatch Rejected") 
					|| oo.getEntityStatus().equalsIgnoreCase("DispatchRejected")){
				// Only company or sde groups get the rejected status written back. Other groups
				// keep whatever the step above left.
				if(isCompany || isSde)
				 	oo.setEntityStatus("DispatchRejected");
			}
			
			String s = getGson().toJson(oo);
		 
			// A missing id means the order was never stored on the server, so the request is a
			// create, not a save.
			if(oo.getId() == null){ 
		 		actionName="create";
		 	}else { 
		 		actionName="save";
		 	}
			sendAndSaveInfo(s);
		} 
		if(mi.getItemId() == R.id.menu_accept) {
		 
			
			ServiceEntity  oo =  (ServiceEntity) getGson().fromJson(domObjJSonString, ServiceEntity.class);
			oo.setEntityStatus("DispatchAccepted");
			String s = getGson().toJson(oo);
			actionName="accept";
			sendAndSaveInfo(s);
		}
		if(mi.getItemId() == R.id.menu_reject) {
			 
			 showReasons("reason");
		}
		if(mi.getItemId() == R.id.menu_print_st) {
			 
			printAndInvoiceServiceCall(false);
		}
		if(mi.getItemId() == R.id.menu_assign) {
			
			
			
			 // Assigning opens the add flow only for a provider that is not a Branch. A null
			 // provider makes this item do nothing.
			 if ((serviceOrder.getProvider() != null) && (!serviceOrder.getProvider().getTypeCode()
				 	.equalsIgnoreCase("Branch"))) {
			 	View v = new View(this);
				performAddAction(v);
			 }
		}
		if(mi.getItemId() == R.id.menu_start_work) {
		

			
			ServiceEntity  oo =  (ServiceEntity) getGson().fromJson(domObjJSonString, ServiceEntity.class);
			oo.setEntityStatus("InWork");
			String s = getGson().toJson(oo);
			actionName="start work";
			sendAndSaveInfo(s);
		}
		
		if(mi.getItemId() == R.id.menu_completed) {
			
			
			ServiceEntity  oo =  (ServiceEntity) getGson().fromJson(domObjJSonString, ServiceEntity.class);
			
			oo.setEntityStatus("Completed");
			String s = getGson().toJson(oo);
			// Completion goes through validation instead of being sent straight away, so the
			// Completed status reaches the server only if validateNComplete passes.
			validateNComplete(s);
		}

		if(mi.getItemId() == R.id.menu_create_mr){
			// Material request and FGR creation post the current JSON unchanged, without parsing
			// it.
			String s = this.domObjJSonString; 
			actionName="create MR";
			createPO(s);
		}
		
		if(mi.getItemId() == R.id.menu_copy){
			createCopy();
		}
		
		if(mi.getItemId() == R.id.menu_create_insp){
			String s; 
			actionName="create inspection";

			ServiceEntity oo = (ServiceEntity) getGson().fromJson(this.domObjJSonString,
					ServiceEntity.class);

			// Only the products of the first service request are flagged for inspection. get(0)
			// throws on an empty request list, because the null check does not guard against that.
			if (oo != null && oo.getServiceRequests() != null && oo.getServiceRequests().get(0) != null && ((ServiceEntityRequest) oo.getServiceRequests().get(0)).getProduct() != null && ((ServiceEntityRequest) oo.getServiceRequests().get(0)).getProduct().size() > 0) {
				for (ServiceEntityRequestProduct product : ((ServiceEntityRequest) oo.getServiceRequests().get(0)).getProduct()) {
					product.setIsInspect("Y");
				}
			}
			s = getGson().toJson(oo);

			createInspection(s);
		}
		
		if(mi.getItemId() == R.id.menu_create_fgr){
			String s = this.domObjJSonString; 
			
			actionName="create FGR";
			createFGR(s);
		}

		if(mi.getItemId() == R.id.menu_cancel){
			actionName="cancelled";
			showReasons("cancelled");
		}
		
	}

	/**
	 * Starts OTP verification before completion. The result comes back under request code 24449.
	 * serviceOrder must already have an id, because the unboxing in putLong fails on null.
	 */
	private void startOTPActivity() {

		Bundle b = new Bundle();
		b.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());
		b.putString("functionCode", "ServiceTicketComplete");
		b.putLong("entityId", serviceOrder.getId());
		b.putString("entityName", serviceOrder.getEntityType());

		Intent i = new Intent(this, OTPNewActivity.class);
		i.putExtras(b);
		startActivityForResult(i, 24449);
	}

	/**
	 * Re-parses serviceOrder from the current JSON so the check uses unsaved edits. A signature is
	 * captured only for a requester of type customer with a non-blank code. The result returns
	 * under request code 2018.
	 */
	private void captureSignature() {

		serviceOrder = (ServiceEntity) getGson().fromJson(
				domObjJSonString, ServiceEntity.class);

		if (serviceOrder.getRequester() == null
				|| serviceOrder.getRequester().getTypeCode() == null
				|| serviceOrder.getRequester().getCode() == null
				|| !serviceOrder.getRequester().getTypeCode()
						.equalsIgnoreCase("customer")
				|| serviceOrder.getRequester().getCode().trim().length() <= 0) {

			CommonUtilities.getInstance().showDialog(this, "", "Alert",
					"Customer is not available", "OK");
			return;
		}

		startActivityForResult(new Intent(this, MZSignatureActivity.class), 2018);
	}
	
	/**
	 * Posts the current order to the claim endpoint. On success it reopens this screen in mode 3
	 * with the server's copy of the order, then finishes this instance so the stale screen is not
	 * left on the back stack.
	 */
	private void createClaim() {
		AsyncTaskListener atl = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {

				try {
					if (response != null) {
						
						if (response.getMeta() != null) {
							Gson gson = ServiceOrderEditActivity.this.getGson();

							if (response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								
								if (response != null
										&& response.getItems() != null) {

							
									
									// Only the first returned item is used as the updated order.
									String serverJsonResponse = gson
											.toJson(response.getItems().get(0));
									
									
									ServiceEntity so = ServiceOrderEditActivity.this
											.getGson().fromJson(
													serverJsonResponse,
													ServiceEntity.class);

									Toast.makeText(
											ServiceOrderEditActivity.this,
											"Claim created successfully",
											Toast.LENGTH_SHORT).show();

									Intent intent = new Intent(
											ServiceOrderEditActivity.this,
											ServiceOrderEditActivity.class);
									// The data controller carries the order and section groups to
									// the new screen, so they must be set before startActivity.
									MZDataController.getInstance()
											.setDomObjJSonString(
													serverJsonResponse);
									MZDataController
											.getInstance()
											.setSectionGroupArr(
													gson.toJson(sectionGrpArr));
									// Meta and branding are read from local storage under keys
									// built from the storage name plus a suffix. For example, a
									// storage name X gives the key "X_META_JSON".
									intent.putExtra(
											"META_JSON",
											new OfflineDataHelper()
													.getEntityFromDB(
															ServiceOrderEditActivity.this,
															Utils.getInstance()
																	.getMetaStorageName(
																			ServiceOrderEditActivity.this,
																			SB_NAME)
																	+ "_META_JSON"));
									intent.putExtra(
											"BRANDING_JSON",
											new OfflineDataHelper()
													.getEntityFromDB(
															ServiceOrderEditActivity.this,
															Utils.getInstance()
																	.getMetaStorageName(
																			ServiceOrderEditActivity.this,
																			SB_NAME)
																	+ "_BRANDING_JSON"));
									intent.putExtra("SB_NAME", "SERVICE_ORDER");
									intent.putExtra(
											"MODE",
											3);
									intent.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities
													.getInstance()
													.getJsonFromLoaddedAssets(
															ServiceOrderEditActivity.this,
															"service_order_domain.json"));
									intent.putExtra("IS_NEW", false);

									intent.putExtra("STATUS_CODE",
											so.getEntityStatus());

									startActivity(intent);
									finish();
								}

							} else {
								setErrorMsgMap(createErrorMsgMap(response
										.getMeta().getAppMessages()));

								/*
								 * Set all error fields show the summary
								 */
								String msg = "";
								// Joins every short description, one per line, into the dialog
								// text. For example, two messages "A" and "B" become "A\nB\n".
								for (int index = 0; index < response.getMeta()
										.getAppMessages().size(); index++) {
									msg += ((AppMessage) response.getMeta().getAppMessages()
											.get(index)).getShortDesc() + "\n";
								}

								CommonUtilities.getInstance().showDialog(
										ServiceOrderEditActivity.this, "",
										"Failed to Save", msg, "OK");
							}
						}	
					}
				} catch (Exception e) {
					// Any failure in handling the response is only logged. No dialog is shown and
					// the screen stays as it is.
					e.printStackTrace();
				}

			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
		};

		final Bundle args = new Bundle();
		args.putString("URL", "/serviceorder/createclaim");
		args.putString("postString", this.domObjJSonString);
		args.putString("REQUEST_TYPE", "POST");

		final GenericAsyncTask gat = new GenericAsyncTask(this, args,
				atl);
		gat.execute();
	}

	
	/**
	 * Opens the reasons screen used for reject, dispatch-pending and cancel. The type picks the
	 * request code: "reason" gives 21888, "DispatchPending" gives 21998, and anything else gives
	 * 22188. The result handler tells the flows apart by that code.
	 */
	private void showReasons(String type) {
		String reasonCode = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
				"so_stop_work_reason.json");
		// The asset for the checkBlueStar case replaces the default stop-work reason meta.
		if(checkBlueStar()){
			 reasonCode = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
					"reject_reason_bs.json");
		}
		
		Log.v("From JSON-SERVER", reasonCode);

		MZMetaSummary  meta = null;
		try {
			JSONObject jObj = new JSONObject(reasonCode);
			jObj = jObj.getJSONObject("hits");
			// Meta and definitions are read only when the asset reports at least one hit. A
			// missing "total" counts as -1, so nothing is read.
			if (jObj.optInt("total", -1) > 0) {
				JSONObject jHitsObj = jObj.getJSONArray("hits").getJSONObject(0);
				JSONObject jObjNew = jHitsObj.getJSONObject("_source");

				if (jObjNew.has("meta-json")) {
					meta = (MZMetaSummary) getGson().fromJson(jObjNew.getJSONObject("meta-json").toString(), MZMetaSummary.class);
					// Each definition found is stored under the SO_STOP_WORK storage name, so the
					// reasons screen can load it from local storage.
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, "SO_STOP_WORK") + "_META_JSON",
							jObjNew.getJSONObject("meta-json").toString());
				}

				if (jObjNew.has("catalog-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, "SO_STOP_WORK") + "_CATALOG_DEFN",
							jObjNew.getJSONObject("catalog-defn").toString());
				}
				if (jObjNew.has("lookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, "SO_STOP_WORK") + "_LOOKUP_DEFN",
							jObjNew.getJSONObject("lookup-defn").toString());
				}
				if (jObjNew.has("multilookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, "SO_STOP_WORK") + "_MULTI_LOOKUP_DEFN",
							jObjNew.getJSONObject("multilookup-defn").toString());
				}

			}
			
			ArrayList<Object> comments = new ArrayList<>();
			getGson().toJson(comments);
			String domMinJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
					this, "service_order_domain.json");
			JSONObject domMinObj = new JSONObject(domMinJson);
			// Wraps the reasons array from the domain template as the domain object for the
			// reasons screen.
			String reasonJson = "{reasons:" + domMinObj.getJSONArray("reasons").toString()
					+ "}";
			
			updateMetaForGivenEntity(reasonJson, meta);
			// Keep the section grouping for the reasons screen
			MZDataController.getInstance().setSectionGroupArr(getGson().toJson(meta.getSectionGroups()));
			MZDataController.getInstance().setDomObjJSonString(reasonJson);
			
			Intent intent = new Intent(ServiceOrderEditActivity.this,
					ReasonsActivity.class);
			intent.putExtra("DOMAIN_OBJECT", reasonJson);
			intent.putExtra("META_JSON", getGson().toJson(meta));
			intent.putExtra(
					"BRANDING_JSON",
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(
							ServiceOrderEditActivity.this,
							"new_shipment_branding.json"));
			intent.putExtra("TEMPLATE_JSON_OBJ",
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(
							ServiceOrderEditActivity.this,
							"reasons_template.json"));
			intent.putExtra("IS_NEW", false);
			intent.putExtra("sb_name", "SO_STOP_WORK");
			intent.putExtra("MODE", 4);
			// The current status and entity code are passed along so the reasons screen can show
			// which order is being changed.
			intent.putExtra("STATUS", serviceOrder.getEntityStatus());
			intent.putExtra("REC_ID", serviceOrder.getEntityCode());
			if(type.equalsIgnoreCase("reason"))
				startActivityForResult(intent, 21888);
			else if(type.equalsIgnoreCase("DispatchPending"))
				startActivityForResult(intent, 21998);
			else
				startActivityForResult(intent, 22188);

		} catch (Exception ex) {
		}
	}
	
	/**
	 * Confirmation cannot be dismissed by back or by an outside tap. Only Yes or No closes it.
	 */
	public void showDeleteConfirmation() {
		final AlertDialog dialog = CommonUtilities.getInstance().getDialog(this,
				"Delete Confirmation");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("Are you sure you want to Delete?");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {

							// The dialog is dismissed even when delete throws.
							delete();
						} finally {
							dialog.dismiss();
						}
					}
				});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
}

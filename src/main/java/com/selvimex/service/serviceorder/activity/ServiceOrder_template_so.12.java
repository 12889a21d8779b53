package com.selvimex.service.serviceorder.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.ServiceOrderSaveAsyncTaskPost;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class ServiceOrder_template_so extends MZActivity_template_SO {
	int respTechPosition;

	public MZMetaSectionGroup[] sectionGrpArr;

	public String tempOfflineNewFormID = null;

	private boolean isInternetAvailable = false;
	ServiceEntity curSE = null;


	//common method for saving the data to DB and/or Couch
	public void sendAndSaveInfo(String domObjJsonParam, final boolean performLockReleaseFlow) {

		final Gson gson = getGson();

		AsyncTaskListener taskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {

				Log.e("DONE", response.toString());
				boolean isUpdateFailed = false;
				try {
					if (response != null) {
						if (response.getMeta() != null) {

							setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
							updateErrorCount(getErrorMsgMap());//set Error counts


							if (!response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

								setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
								updateErrorCount(getErrorMsgMap());//set Error counts

								String message = "";
								boolean isDataNotInSyncReceived = false;
								for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
									message = message + response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
									// A DATA_NOT_IN_SYNC code means the server holds a newer copy;
									// it is remembered so that dismissing the dialog reloads the
									// entity instead of letting the user resave stale data.
									if (response.getMeta().getAppMessages().get(i).getCode() != null && response.getMeta().getAppMessages().get(i).getCode().equalsIgnoreCase("DATA_NOT_IN_SYNC"))
										isDataNotInSyncReceived = true;
								}

								final boolean finalIsDataNotInSync = isDataNotInSyncReceived;
								CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "",
										"Failed to Save", message, "OK", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												//reload the entity if the data is out of sync
												if (finalIsDataNotInSync) {
													retrieveEntityData();
												}
											}
										});

								// Marking the failure before returning stops the finally block
								// from releasing the entity lock, so the user keeps the lock while
								// correcting the data.
								isUpdateFailed = true;
								return;
							} else {

								if (response.getItems() != null) {
									String tempString = gson.toJson(response.getItems().get(0));
									serviceEntityObj = gson.fromJson(tempString, ServiceEntity.class);

									//save or update Couch record with New Auto Generated Code
									//offline Service Order case
									if (tempOfflineNewFormID != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(ServiceOrder_template_so.this, "SB_SERVICE_ORDER"))
										MasterDataDownloadHandler.getInstance().saveRecordToCouch(ServiceOrder_template_so.this, "SB_SERVICE_ORDER", tempOfflineNewFormID, response);

									// The section groups and domain JSON are stored in the shared
									// data controller so the relaunched activity can pick them up.
									MZDataController.getInstance().setSectionGroupArr(gson.toJson(sectionGrpArr));
									MZDataController.getInstance().setServiceOrderDomain(tempString);
									String alertMessage = getAlertMessage();
									CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "info",
											alertMessage, "ok", new View.OnClickListener() {
												@Override
												public void onClick(View v) {

														// In view mode with locking on, the lock is released
														// instead of reopening the screen in edit mode.
														if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) &&
																Utils.getInstance().isLockEnabled(ServiceOrder_template_so.this,SB_NAME) && isLockReleaseNeeded(response)) {
														otherUserEntityLockInfo = null;
														MZDataController.getInstance().setOtherUserEntityLockInfo(null);
														performEntityLockOperation(ServiceOrder_template_so.this, false, true, true);
													} else {

														//reset to Edit mode
														MODE = 4;
														//Refresh the screen to load the Meta data FROM DB
														Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
														intent.putExtras(getIntent().getExtras());
														intent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
														intent.putExtra("IS_NEW", false);
														intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
														intent.putExtra("MODE", 4);
														intent.putExtra("CUR_SEL_IND", 0);
														//skip the status check when the entity lock is to be released in View mode
														if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(response)) {
															intent.putExtra("IS_STATUS_CHECK_ENABLE", false);
														} else {
															intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
														}

														intent.putExtra("ERR_MAP", gson.toJson(createErrorMsgMap(response.getMeta().getAppMessages())));
														// Called before and after startActivity with zero
														// animations so the relaunch of the same screen
														// shows no transition.
														overridePendingTransition(0, 0);
														startActivity(intent);
														overridePendingTransition(0, 0);
														finish();
													}
												}
											});


								}
							}


						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					//release the lock when leaving the screen, unless the save failed
					if(AccessControlManager.getInstance().isFeatureIncluded(ServiceOrder_template_so.this, "CONFIRMATION_ONBACK_SELECTION") && MZBaseDyActivity.isDataChangeDetected && performLockReleaseFlow && !isUpdateFailed){
					 	performEntityLockOperation(ServiceOrder_template_so.this,false,true,false);
					}
				}

			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
		};

		String dbgeneratedCode = "";

		ServiceEntity servEntity = gson.fromJson(domObjJsonParam, ServiceEntity.class);
		// Entries without a labor code, part code or charge description are dropped before the
		// JSON is rebuilt, so the request carries only filled-in rows.
		servEntity = getUpdatedSEforInvalidLabor(servEntity);

		domObjJsonParam = gson.toJson(servEntity);

		//fall back to the default service requests when none are present
		if (servEntity != null)
			if (servEntity.getServiceRequests() == null || servEntity.getServiceRequests().size() <= 0) {
				String jsonFromAsset = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "service_order_new.json");
				ServiceEntity defEntity = ((ServiceEntity) gson.fromJson(jsonFromAsset, ServiceEntity.class));
				if (defEntity.getServiceRequests() != null && defEntity.getServiceRequests().size() > 0) {
					servEntity.setServiceRequests(defEntity.getServiceRequests());
					domObjJsonParam = gson.toJson(servEntity);

				}
			}

		JSONObject dboObj = null;
		// The code is captured before the online branch may clear it, so offline saves and the
		// Couch lookup use the entity's own code.
		dbgeneratedCode = servEntity.getEntityCode();
		if (servEntity != null) {

			//fall back to the default service requests when none are present
			if (servEntity != null)
				if (servEntity.getServiceRequests() == null || servEntity.getServiceRequests().size() <= 0) {
					String jsonFromAsset = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "service_order_new.json");
					ServiceEntity defEntity = ((ServiceEntity) gson.fromJson(jsonFromAsset, ServiceEntity.class));
					if (defEntity.getServiceRequests() != null && defEntity.getServiceRequests().size() > 0) {
						servEntity.setServiceRequests(defEntity.getServiceRequests());
						domObjJsonParam = gson.toJson(servEntity);
					}
				}

			if (servEntity.getServiceRequests() != null) {
				for (ServiceEntityRequest servRequest : servEntity.getServiceRequests()) {

					//remove empty parts
					if (servRequest.getParts() != null) {
						List<ServiceEntityRequestPart> partList = new ArrayList<>();
						for (ServiceEntityRequestPart p : servRequest.getParts()) {
							if (p.getPartCode() == null || p.getPartCode().isEmpty() == true) {
								continue;
							} else {
								partList.add(p);
							}
						}

						// An empty result clears the existing list instead of replacing it, so the
						// request keeps its own list object.
						if (partList.size() > 0) {
							servRequest.setParts(partList);
						} else {
							servRequest.getParts().clear();
						}
					}


					//remove empty labors
					if (servRequest.getLabors() != null) {
						List<ServiceEntityRequestLabor> laborList = new ArrayList<>();
						for (ServiceEntityRequestLabor l : servRequest.getLabors()) {
							if (l.getLaborCode() == null || l.getLaborCode().isEmpty() == true) {
								continue;
							} else {
								laborList.add(l);
							}
						}

						if (laborList.size() > 0) {
							servRequest.setLabors(laborList);
						} else {
							servRequest.getLabors().clear();
						}
					}

					//remove empty charges
					if (checkBlueStar() == false) {
						if (servRequest.getOtherCharges() != null) {
							List<ServiceEntityRequestOther> otherChargesList = new ArrayList<>();
							for (ServiceEntityRequestOther oc : servRequest.getOtherCharges()) {
								if (oc.getChargeDescription() == null || oc.getChargeDescription().isEmpty() == true) {
									continue;
								} else {
									otherChargesList.add(oc);
								}
							}

							if (otherChargesList.size() > 0) {
								servRequest.setOtherCharges(otherChargesList);
							} else {
								servRequest.getOtherCharges().clear();
							}
						}
					}
				}
				domObjJsonParam = gson.toJson(servEntity);
			}
		}

		if (ConnectionManager.getInstance().isInternetAvailable(ServiceOrder_template_so.this)) {
			//a record created offline is posted as a new one
			CouchbaseHandler cs = CouchbaseHandler.getInstance();
			// A record first created offline carries a local code in Couch; when its document is
			// flagged isNewForm the code is cleared so the server treats the save as a create, and
			// the local code is kept in tempOfflineNewFormID so the Couch record can be rewritten
			// under the server-generated code once the save succeeds.
			Document doc = cs.getDocumentIfExist(dbgeneratedCode, "SB_SERVICE_ORDER");
			if (doc != null) {
				if (doc.getProperty("isNewForm") != null)
					if ((boolean) doc.getProperty("isNewForm")) {
						tempOfflineNewFormID = dbgeneratedCode;
						dbgeneratedCode = null;
						servEntity.setEntityCode(dbgeneratedCode);
					}
			}


			try {
				dboObj = new JSONObject(domObjJsonParam);
				// Values equal to "0.00" are passed to removeObjectFromJson before posting, so
				// they are handled before the server sees them.
				dboObj = removeObjectFromJson(dboObj, "0.00");

				new ServiceOrderSaveAsyncTaskPost(ServiceOrder_template_so.this, dboObj.toString(), new Bundle(), taskListener)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// With no connection the record is saved only to Couch and the change flag is reset,
			// so leaving the screen does not prompt about unsaved data.
			isDataChangeDetected = false;

			//saving to couch now
			MasterDataDownloadHandler.getInstance().saveRecordToCouch(this, "SB_SERVICE_ORDER", dbgeneratedCode, servEntity);
			// Shows the follow-up options for a record saved offline, since no server response
			// will arrive to drive them.
			checkNDisplayOptions(servEntity, "SB_SERVICE_ORDER");
		}
	}


	/**
	 * retrieve details from service
	 */
	private void retrieveEntityData() {
		Bundle entityArgs = new Bundle();
		entityArgs.putString("ENTITY_URL", "/serviceorder/retrieve");
		entityArgs.putString("ENTITY_ID", String.valueOf(serviceOrder.getId()));
		new GetEntityDetailsAsyncPost(ServiceOrder_template_so.this, entityArgs, new ProgressAsyncTaskListener() {
			@Override
			public void OnTaskStarted() {


			}

			@Override
			public void OnTaskCompleted(MizeResponse response, ProgressDialog dialog) {
				// The progress dialog is kept visible while the response is parsed and the next
				// screen is prepared, then dismissed at the end whether parsing succeeded or not.
				if (dialog != null)
					if (!dialog.isShowing())
						dialog.show();

				try {
					if (response != null) {
						if (response.getMeta() != null) {

							Gson parser = getGson();

							if (!response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								String message = "";
								for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
									message = message + response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}

								CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", message, "OK");


							} else {

								if (response.getItems() != null) {
									String tempString = parser.toJson(response.getItems().get(0));
									curSE = getGson().fromJson(tempString, ServiceEntity.class);
									domObjJSonString = parser.toJson(curSE);
									// Mode 3 (read-only) is chosen when the fetched entity is
									// completed or the current order is Pending; otherwise mode 4
									// (edit).
									if (curSE.getEntityStatus().equalsIgnoreCase("completed") || serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")) {
										MODE = 3;
									} else {
										MODE = 4;
									}

									Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
									intent.putExtras(getIntent().getExtras());
									intent.putExtra("STATUS_CODE", curSE.getEntityStatus());
									intent.putExtra("RESP_TECH_POSITION", respTechPosition);
									intent.putExtra("IS_NEW", false);
									MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
									intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
									intent.putExtra("CUR_SEL_IND", 0);
									intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
									// The mode passed to the relaunched screen depends only on the
									// completed status of the fetched entity, not on the Pending
									// check above.
									if (curSE.getEntityStatus().equalsIgnoreCase("completed")) {
										intent.putExtra("MODE", 3);
									} else {
										intent.putExtra("MODE", 4);
									}


									startActivity(intent);


									finish();
								}
							}


						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (dialog != null)
					if (dialog.isShowing())
						dialog.dismiss();
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
		}).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}



	//drop labors, parts and other charges without a code or description
	private ServiceEntity getUpdatedSEforInvalidLabor(ServiceEntity serviceEntity) {
		if(serviceEntity != null) {
			if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {

				List<ServiceEntityRequest> reqList = new ArrayList<ServiceEntityRequest>();
				// If filtering throws, only the requests processed so far are kept in the rebuilt
				// list.
				try {
					for (ServiceEntityRequest req : serviceEntity.getServiceRequests()) {
						if (req != null) {
							if(req.getLabors() != null && req.getLabors().size() > 0) {
								List<ServiceEntityRequestLabor> lList = new ArrayList<ServiceEntityRequestLabor>();
								for (int j = 0; j < req.getLabors().size(); j++) {
									ServiceEntityRequestLabor lab = req.getLabors().get(j);
									if (lab != null) {
										if (lab.getLaborCode() != null && lab.getLaborCode().trim().length() > 0) {
											lList.add(lab);
										}
									}
								}

								req.setLabors(lList);

								List<ServiceEntityRequestPart> pList = new ArrayList<ServiceEntityRequestPart>();
								for (int j = 0; j < req.getParts().size(); j++) {
									ServiceEntityRequestPart par = req.getParts().get(j);
									if (par != null) {
										if (par.getPartCode() != null && par.getPartCode().trim().length() > 0) {
											pList.add(par);
										}
									}
								}

								req.setParts(pList);


								List<ServiceEntityRequestOther> oList = new ArrayList<ServiceEntityRequestOther>();
								for (int j = 0; j < req.getOtherCharges().size(); j++) {
									ServiceEntityRequestOther oc = req.getOtherCharges().get(j);
									if (oc != null) {
										if (oc.getChargeDescription() != null && oc.getChargeDescription().trim().length() > 0) {
											oList.add(oc);
										}
									}
								}

								req.setOtherCharges(oList);
							}
						}

						reqList.add(req);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				// The request list is always replaced with a new list, which also drops nothing
				// but keeps null requests as they were.
				serviceEntity.setServiceRequests(reqList);
			}
		}

		return serviceEntity;
	}

	/**
	 * Marks the current service order's Couch record as ready or not ready to sync, then refreshes
	 * the options menu so its items reflect the new state; does nothing to the record when there
	 * is no order or code.
	 */
	public void makeRecordSyncReady(boolean flag) {
		if (this.serviceOrder != null && this.serviceOrder.getEntityCode() != null) {
			this.makeRecordSyncReady(this.serviceOrder.getEntityCode(), "SB_SERVICE_ORDER", flag);
		}
		invalidateOptionsMenu();


	}

}

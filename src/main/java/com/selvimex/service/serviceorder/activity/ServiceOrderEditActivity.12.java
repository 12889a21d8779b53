package com.selvimex.service.serviceorder.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.ServiceOrderSaveAsyncTaskPost;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO
{
	// Data required for offline saving
	private String tempOfflineNewFormID = null;
	private boolean isInternetAvailable = false;

	/**
	 * Builds the save payload from the given JSON, drops rows without a code or description, and
	 * saves it. When online it posts to the server and handles the reply in the listener; when
	 * offline it stores the entity in Couchbase under its entity code.
	 */
	public void sendAndSaveInfo(final String payload) {

		final AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskCompleted(MizeResponse responseResult) {
				Log.e("DONE", responseResult.toString());
				String errMsg = "";
				try	{
					// Cleared before the response is checked, so even a failed save leaves the
					// form marked as unchanged.
					MZBaseDyActivity.isDataChangeDetected = false;

					if(responseResult != null && responseResult.getMeta() != null)
					{
						Gson mGson = getGson();
						curErrMsgMap = createErrorMsgMap(responseResult.getMeta().getAppMessages());
						setErrorMsgMap(curErrMsgMap);
						
						// Only a "SUCCESS" status, compared without case, takes this branch. Any
						// other status, including a missing one, goes to the failure branch.
						if (responseResult.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
						{
							if(responseResult.getItems() != null)
							{
								ServiceEntity loanerTruckSO = null;
								// Only the first returned item is used. It is round-tripped
								// through JSON to turn the generic item into a ServiceEntity.
								loanerTruckSO = mGson.fromJson(mGson.toJson(responseResult.getItems().get(0)), ServiceEntity.class);

								// Add record to couch if the service order was created as a new offline form
								if(tempOfflineNewFormID != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(ServiceOrderEditActivity.this, "SB_SERVICE_ORDER"))
								{
									MasterDataDownloadHandler.getInstance().saveRecordToCouch(ServiceOrderEditActivity.this, "SB_SERVICE_ORDER", tempOfflineNewFormID, responseResult);
								}

								// Update meta object and section group from the stored meta for the saved entity
								MZMetaSummary metaObjJson;
								
								// The stored meta is looked up by the meta storage name with
								// "_META_JSON" appended. The section groups are rebuilt from it
								// for the returned entity.
								metaObjJson = mGson.fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_META_JSON"), MZMetaSummary.class);

								updateMetaForGivenEntity(mGson.toJson(loanerTruckSO),metaObjJson);
								sectionGrpArr = metaObjJson.getSectionGroups();
								MZDataController.getInstance().setSectionGroupArr(mGson.toJson(sectionGrpArr));
								MZDataController.getInstance().setDomObjJSonString(mGson.toJson(loanerTruckSO));

								String warnMessage = "";
								if(responseResult.getMeta().getAppMessages() != null)
								{
                                    // Warnings are collected only for entities not in "InReview",
                                    // "cancelled" or "completed" status, and the "SAVE_SUCCESS"
                                    // message is skipped.
                                    if(loanerTruckSO != null && loanerTruckSO.getEntityStatus() != null &&
                                            (!loanerTruckSO.getEntityStatus().equalsIgnoreCase("InReview") &&
                                                    !loanerTruckSO.getEntityStatus().equalsIgnoreCase("cancelled") && !
                                                    loanerTruckSO.getEntityStatus().equalsIgnoreCase("completed")))
                                    {
                                        for(int finefIndex = 0; finefIndex < responseResult.getMeta().getAppMessages().size(); finefIndex++)
                                        {
                                            if(responseResult.getMeta().getAppMessages().get(finefIndex) != null &&
                                                    (!responseResult.getMeta().getAppMessages().get(finefIndex).getCode().equalsIgnoreCase("SAVE_SUCCESS")))
                                            {
                                                warnMessage += responseResult.getMeta().getAppMessages().get(finefIndex).getShortDesc() + "\n";
                                            }
                                        }
                                    }

								}

								final ServiceEntity finalLoanerTruckSO = loanerTruckSO;
								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, null, "info", getAlertMessage() + "\n" + warnMessage, "ok", new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										// If lock is acquired for view mode and submit is clicked then release lock
										if(CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) &&
												Utils.getInstance().isLockEnabled(ServiceOrderEditActivity.this, SB_NAME) && isLockReleaseNeeded(responseResult))
										{
											otherUserEntityLockInfo = null;
                                            MZDataController.getInstance().setOtherUserEntityLockInfo(null);
											performEntityLockOperation(finalLoanerTruckSO, ServiceOrderEditActivity.this, false, true, true);
										}
                                        else
                                        {
                                            // Relaunches this screen in MODE 4 with the saved
                                            // status and error map. The zero transitions make the
                                            // swap happen without animation.
                                            final Intent mIntent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class); //Create Intent

                                            // Copy all extras of the current intent
                                            mIntent.putExtras(getIntent().getExtras());

                                            mIntent.putExtra("STATUS_CODE", finalLoanerTruckSO.getEntityStatus());
                                            mIntent.putExtra("ERR_MAP", mGson.toJson(curErrMsgMap));
                                            mIntent.putExtra("MODE", 4);
                                            if((MODE == 5) || getIntent().getBooleanExtra("IS_NEW", false))
                                            {
                                                // For MODE 5 or new forms, a selected index above 4
                                                // is shifted down by 2. For example, 6 becomes 4 and
                                                // 3 stays 3.
                                                if(getCurSelectedItem() > 4) {
                                                    mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                }
                                                else {
                                                    mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                }
                                            }
                                            else
                                            {
                                                mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            }
                                            // MODE is set to 4 before this second check, so it
                                            // depends only on the IS_NEW extra. It writes the same
                                            // CUR_SEL_IND value again.
                                            MODE = 4;
                                            if((MODE == 5) || getIntent().getBooleanExtra("IS_NEW", false))
                                            {
                                                if(getCurSelectedItem() > 4){
                                                    mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                }
                                                else {
                                                    mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                }
                                            }
                                            else
                                            {
                                                mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            }

                                            mIntent.putExtra("isFrmSaveFailure", false);
                                            // When the lock will be released, the relaunch skips
                                            // the status check.
                                            if(CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(responseResult))
                                            {
                                                mIntent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                                            }
                                            else
                                            {
                                                mIntent.putExtra("IS_STATUS_CHECK_ENABLE", true);
                                            }
                                            mIntent.putExtra("IS_NEW", false);
                                            overridePendingTransition(0, 0);
                                            startActivity(mIntent);
                                            overridePendingTransition(0, 0);
                                            finish();
                                        }
									}
								});
							}
						}
						else
							{
							// The failure reply still carries the entity. The form is rebuilt from
							// it so that the server's version and its errors are what is shown.
							if(responseResult.getItems() != null)
							{
								String updatedJSonString = mGson.toJson(responseResult.getItems().get(0));
								// Update meta object and section group from the stored meta for the returned entity
								MZMetaSummary metaObjJson;
								metaObjJson = mGson.fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_META_JSON"), MZMetaSummary.class);

								updateMetaForGivenEntity(updatedJSonString, metaObjJson);
								sectionGrpArr = metaObjJson.getSectionGroups();
								
								// Update current error message summary map in the UI
								curErrMsgMap.clear();
								// Replaced after clearing, so stale field errors from an earlier
								// save do not remain in the map.
								curErrMsgMap = createErrorMsgMap(responseResult.getMeta().getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								
								domObjJSonString = updatedJSonString;
								domUtils = MZDomainUtils.getInstance(domObjJSonString);
								serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
								

								// Update current section group arr and dom obj string in MZDataController
								MZDataController.getInstance().setSectionGroupArr(mGson.toJson(sectionGrpArr));
								MZDataController.getInstance().setDomObjJSonString(updatedJSonString);

								// Intent to relaunch with updated meta info and current error messages; started when the dialog is dismissed
								final Intent mIntent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class); //Create Intent

								// Copy all extras of the current intent
								mIntent.putExtras(getIntent().getExtras());

								mIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
								mIntent.putExtra("ERR_MAP", mGson.toJson(curErrMsgMap));
								// Keeps the current MODE, unlike the success path, which forces 4.
								// This value is read before MODE is overwritten just below.
								mIntent.putExtra("MODE", MODE);
								if((MODE == 5) || getIntent().getBooleanExtra("IS_NEW", false))
								{
                                    if(getCurSelectedItem() > 4) {
                                        mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                    }
                                    else {
                                        mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    }
								}
								else
								{
									mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
								}

								MODE = 4;
                                if((MODE == 5) || getIntent().getBooleanExtra("IS_NEW", false))
                                {
                                    if(getCurSelectedItem() > 4){
                                        mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                    }
                                    else {
                                        mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    }
                                }
                                else
                                {
                                    mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                }

								mIntent.putExtra("IS_NEW", false);
								mIntent.putExtra("isFrmSaveFailure", true);

								String actualMessage = "";
								// Users with the customer-save role see a submitted notice before
								// the server messages. These are joined directly, with no
								// separator after the notice.
								if(AccessControlManager.getInstance().isUserRoleExist(ServiceOrderEditActivity.this, "ServiceOrder_Customer_Save"))
								{
									actualMessage = "Request submitted successfully, check your email.";
								}

								for(int finefIndex = 0; finefIndex < responseResult.getMeta().getAppMessages().size(); finefIndex++)
								{
									actualMessage += responseResult.getMeta().getAppMessages().get(finefIndex).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failure", actualMessage, "OK", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
                                        // The screen is relaunched only when the failure dialog is
                                        // dismissed.
                                        startActivity(mIntent);
                                        finish();
									}
								});
							}
							else
							{
								// With no items returned, only the error map and dialog are
								// updated and the screen stays as it is.
								curErrMsgMap = createErrorMsgMap(responseResult.getMeta().getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								for(int finefIndex = 0; finefIndex < responseResult.getMeta().getAppMessages().size(); finefIndex++)
								{
									errMsg += responseResult.getMeta().getAppMessages().get(finefIndex).getShortDesc() + "\n";
								}

								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failure", errMsg, "OK");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnTaskInProgress(int completionVal)
			{

			}

			@Override
			public void OnTaskStarted()
			{

			}
		};
		Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter()).create();
		String actualPayload = payload;
		ServiceEntity se = gson.fromJson(actualPayload, ServiceEntity.class);
		// Read before any cleanup, so the Couchbase lookup and the offline save use the code the
		// payload arrived with, even if it is later cleared.
		String primaryKey = se.getEntityCode();

		// First pass: only requests that have labors are cleaned here, keeping rows whose code or
		// description is non-blank after trimming. The loop below then cleans every request.
		se = getUpdatedSEforInvalidLabor(se);
		actualPayload = gson.toJson(se);
		if(se != null)
		{
			// An entity with no service requests gets the requests from the bundled new-order
			// template. If the template also has none, the entity is sent without them.
			if(se.getServiceRequests() == null || se.getServiceRequests().size() <= 0)
			{
				String jsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this,"service_order_new.json");
				ServiceEntity serviceEntityFake = getGson().fromJson(jsonString, ServiceEntity.class);

				if(serviceEntityFake.getServiceRequests() != null && serviceEntityFake.getServiceRequests().size() > 0)
				{

					se.setServiceRequests(serviceEntityFake.getServiceRequests());

					actualPayload = getGson().toJson(se);
				}
			}
			if(se.getServiceRequests() != null)
			{
				for(ServiceEntityRequest req : se.getServiceRequests())
				{
					if(req.getParts() != null)
					{
						List<ServiceEntityRequestPart> partsList = new ArrayList<>();
						for(ServiceEntityRequestPart i : req.getParts())
						{
							if(i.getPartCode() != null && !i.getPartCode().isEmpty())
							{
								partsList.add(i);
							}
						}
						// An empty result clears the existing list instead of replacing it, so the
						// field stays an empty list and is not set to null.
						if(partsList.size() > 0)
						{
							req.setParts(partsList);
						}
						else
						{
							req.getParts().clear();
						}
					}


					if(req.getLabors() != null)
					{
						List<ServiceEntityRequestLabor> labourList = new ArrayList<>();
						for(ServiceEntityRequestLabor i : req.getLabors())
						{
							if(i.getLaborCode() != null && !i.getLaborCode().isEmpty())
							{
								labourList.add(i);
							}
						}
						if(labourList.size() > 0)
						{
							req.setLabors(labourList);
						}
						else
						{
							req.getLabors().clear();
						}
					}

					// Other charges are filtered only when checkBlueStar() is false; otherwise
					// they are sent as they are.
					if(!checkBlueStar())
					{
						if(req.getOtherCharges() != null)
						{
							List<ServiceEntityRequestOther> otherChargesList = new ArrayList<>();
							for(ServiceEntityRequestOther i : req.getOtherCharges())
							{
								if(i.getChargeDescription() != null && !i.getChargeDescription().isEmpty())
								{
									otherChargesList.add(i);
								}
							}
							if(otherChargesList.size() > 0)
							{
								req.setOtherCharges(otherChargesList);
							}
							else
							{
								req.getOtherCharges().clear();
							}
						}
					}
				}
				actualPayload = getGson().toJson(se);
			}
		}

		// The online or offline branch is chosen only now, after the cleanup, so both branches
		// save the same cleaned entity.
		if(ConnectionManager.getInstance().isInternetAvailable(this)) // Online Save
		{

			Document couchDoc = CouchbaseHandler.getInstance().getDocumentIfExist(primaryKey, "SB_SERVICE_ORDER");

			if(couchDoc != null){
				// A record created offline carries isNewForm. Its local key is remembered so the
				// listener can store the server reply under that key. The entity code is cleared,
				// but only on se: actualPayload was serialised earlier, so the posted JSON still
				// holds the old code.
				if (couchDoc.getProperty("isNewForm") != null && (Boolean) couchDoc.getProperty("isNewForm")) {
					tempOfflineNewFormID = primaryKey;
					se.setEntityCode(null);
				}
			}
			try {

				// Two passes over the JSON: the first removes values equal to "0.00", the second
				// removes empty-string values. Each pass re-parses the output of the one before.
				JSONObject obj = new JSONObject(actualPayload);
				JSONObject finalObj = removeObjectFromJson(obj, "0.00");
				actualPayload = finalObj.toString();
				JSONObject obj1 = new JSONObject(actualPayload);
				JSONObject finalObj2 = removeObjectFromJson(obj1, "");
				actualPayload = finalObj2.toString();

				ServiceOrderSaveAsyncTaskPost lTruckSavePost = new ServiceOrderSaveAsyncTaskPost(ServiceOrderEditActivity.this, actualPayload, new Bundle(), listener);
				// Runs on the thread-pool executor, so this save does not wait behind other
				// AsyncTasks queued on the default serial executor.
				lTruckSavePost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			// Offline Save
			isDataChangeDetected = false;
			MasterDataDownloadHandler.getInstance().saveRecordToCouch(this, "SB_SERVICE_ORDER", primaryKey, se);
			checkNDisplayOptions(se, "SB_SERVICE_ORDER");
		}
	}

	/**
	 * Removes labors, parts and other charges without a code or description from every
	 * service request that has labors.
	 * @param req the service entity to clean up
	 * @return the same entity with its cleaned service requests
	 */
	private ServiceEntity getUpdatedSEforInvalidLabor(ServiceEntity req)
	{
		// Only if the entity has service requests
		if(req != null && req.getServiceRequests() != null && req.getServiceRequests().size() > 0)
		{
			List<ServiceEntityRequest> updatedSerReq = new ArrayList<>();
			try {
				// request loop start
				for(ServiceEntityRequest sr : req.getServiceRequests())
				{
					if(sr!= null && sr.getLabors() != null && sr.getLabors().size() > 0)
					{
						List<ServiceEntityRequestLabor> ulList = new ArrayList<>();
						for (int i = 0; i < sr.getLabors().size(); i++)
						{
							if (sr.getLabors().get(i) != null && sr.getLabors().get(i).getLaborCode() != null
									&& (sr.getLabors().get(i).getLaborCode().trim().length() > 0))
							{
								ulList.add(sr.getLabors().get(i));
							}
						}
						sr.setLabors(ulList);

						if (sr.getParts() != null) {
							List<ServiceEntityRequestPart> upList = new ArrayList<>();
							for (int i = 0; i < sr.getParts().size(); i++) {
								if (sr.getParts().get(i) != null && sr.getParts().get(i).getPartCode() != null
										&& (sr.getParts().get(i).getPartCode().trim().length() > 0)) {
									upList.add(sr.getParts().get(i));
								}
							}
							sr.setParts(upList);
						}
						
						if (sr.getOtherCharges() != null) {
							List<ServiceEntityRequestOther> ocList = new ArrayList<>();
							for (int i = 0; i < sr.getOtherCharges().size(); i++) {
								if (sr.getOtherCharges().get(i) != null && sr.getOtherCharges().get(i).getChargeDescription() != null
										&& (sr.getOtherCharges().get(i).getChargeDescription().trim().length() > 0)) {
										ocList.add(sr.getOtherCharges().get(i));
								}
							}
							sr.setOtherCharges(ocList);
						}
					}
					updatedSerReq.add(sr);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			req.setServiceRequests(updatedSerReq);
		}
		return req;
	}

}

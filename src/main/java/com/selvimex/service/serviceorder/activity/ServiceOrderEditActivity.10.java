package com.selvimex.service.serviceorder.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.TechnicianPart;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.EntityResolution;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for a service order. Results from child screens come back through onActivityResult
 * and are merged into the order held as JSON in domObjJSonString and as the object serviceOrder.
 */
public class ServiceOrderEditActivity extends MZActivity_Edit_SO{

	/**
	 * Schedule used to build the "Clock In" activity for request 24489. It is filled lazily by
	 * updateRespSch the first time that result arrives.
	 */
	EntitySchedule respSch = null;
	private String importToModalKey;



	/**
	 * Routes each child-screen result by request code. Codes not listed here go to the superclass.
	 * Most branches re-read domObjJSonString before they change it, so that string is the state
	 * they treat as current, not serviceOrder.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 234:
			if (resultCode == RESULT_OK) {
				if (curContactView != null)
					curContactView.onActivityResult(requestCode, resultCode,
							data);
			}
			break;
		// The contact view gets both OK and CANCELED results here. Code 234 passes only OK
		// results.
		case 2349:
			if (resultCode == RESULT_OK) {
				if (curContactView != null)
					curContactView.onActivityResult(requestCode, resultCode,
							data);
			} else if (resultCode == RESULT_CANCELED) {
				if (curContactView != null)
					curContactView.onActivityResult(requestCode, resultCode,
							data);
			}
			break;
		case 9234:
			if (resultCode == RESULT_OK) {
				if (curContactView != null)
					curContactView.onActivityResult(requestCode, resultCode,
							data);
			} else if (resultCode == RESULT_CANCELED) {
				if (curContactView != null)
					curContactView.onActivityResult(requestCode, resultCode,
							data);
			}
			break;
		// The lookup view gets every result code, cancels included, so it has to handle a null or
		// empty data Intent itself.
		case 1224:
			if (curLookupView != null)
				curLookupView.onActivityResult(requestCode, resultCode, data);
			break;
		case 3456:
			if (resultCode == RESULT_OK) {
				if (curAttachmentsView != null)
					curAttachmentsView.onActivityResult(requestCode, resultCode,
							data);
			}
			break;
		case 1009:
			if (resultCode == RESULT_OK) {
				if (curAttachmentsView != null)
					curAttachmentsView.onActivityResult(requestCode, resultCode,
							data);
			}
			break;
		// Signature capture. This branch runs on any result code whenever data is present, so the
		// data Intent, not resultCode, decides whether an upload happens.
		case 2018:
			if (data != null) {
				byte[] b2 = data.getByteArrayExtra("imageBytes");
				// The fixed name is cut at its first dot, so the upload gets
				// "CustomerSignatureImage" and the extension is passed on its own as "jpg".
				String filename = "CustomerSignatureImage.jpg";
				String filenameWithoutExt = filename.substring(0, filename.indexOf("."));
				// Upload the bitmap
				BitmapUploadListener listener = new BitmapUploadListener() {
					@Override
					public void OnBitmapUploadTaskCompleted(
							MizeResponse dataResponse) {
						Gson gson = getGson();
						if (dataResponse != null) {
							if (dataResponse.getMeta() != null
									&& dataResponse.getMeta().getStatus() != null
									&& dataResponse.getMeta().getStatus()
											.equalsIgnoreCase("SUCCESS")) {
								// Only the first returned item is read, so an empty items list on
								// SUCCESS throws here.
								String jsonString = gson.toJson(dataResponse
										.getItems().get(0));
								try {
									JSONObject jsonObj = new JSONObject(
											jsonString);
									// The signature always takes attachment slot 0. If an
									// attachment already exists, it is overwritten in place rather
									// than a second one being added.
									if (serviceOrder.getAttachments().size() > 0) {
										serviceOrder
												.getAttachments()
												.get(0)
												.setName(
														(jsonObj
																.getString("fileName")));
										serviceOrder
												.getAttachments()
												.get(0)
												.setUrl(
														(jsonObj
																.getString("generatedFileName")));
										serviceOrder
												.getAttachments()
												.get(0)
												.setType("CustomerSignature");
									} else {
										EntityAttachment attachment = new EntityAttachment();
										attachment.setName((jsonObj
												.getString("fileName")));
										attachment.setUrl(jsonObj
												.getString("generatedFileName"));
										attachment.setType("CustomerSignature");
										serviceOrder.getAttachments().add(0,
												attachment);
									}
									// The JSON is serialised again so that domObjJSonString
									// matches the changed serviceOrder before it is sent.
									domObjJSonString = gson.toJson(serviceOrder);
									sendAndSaveInfo(domObjJSonString);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (dataResponse.getMeta() != null
									&& dataResponse.getMeta().getAppMessages() != null
									&& dataResponse.getMeta().getAppMessages()
											.size() > 0) {
								// All short messages are joined, one per line, into a single
								// dialog.
								String msg = "";
								for (int i = 0; i < dataResponse.getMeta()
										.getAppMessages().size(); i++) {
									msg = msg
											+ dataResponse.getMeta()
													.getAppMessages().get(i)
													.getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(
										ServiceOrderEditActivity.this, null,
										"Info", msg, "Ok");
							}
						}
					}

					@Override
					public void onBitmapUploadTaskStarted() {

					}

				};
				bitmapManager.uploadBitmap(ServiceOrderEditActivity.this,
						b2, filenameWithoutExt, "jpg", listener);
			}
			break;
		// Schedules chosen elsewhere. This branch only runs when both "schedules" and
		// "entityStatus" are present as strings. The incoming entityStatus value itself is never
		// read.
		case 11133:
			if (resultCode == RESULT_OK) {
				if (data == null)
					return;
				if (data.getExtras() == null
						|| !data.getExtras().containsKey("schedules")
						|| data.getExtras().getString("schedules") == null)
					return;
				
				if (data.getExtras() == null
						|| !data.getExtras().containsKey("entityStatus")
						|| data.getExtras().getString("entityStatus") == null)
					return;

				String schedulesStr = data.getExtras()
						.getString("schedules");
				// The status is forced to "Allocated" whatever the returned extras say.
				entityStatus = "Allocated";
				EntitySchedule[] schedules = getGson().fromJson(
						schedulesStr, EntitySchedule[].class);
				
				ServiceEntity se = getGson().fromJson(
						domObjJSonString, ServiceEntity.class);
					
				List<EntitySchedule> existingSchedules = se.getSchedules();
				// A fresh list stands in for a missing one, so addAll below always has a target.
				if(existingSchedules == null){
					existingSchedules = new ArrayList<>();
				}
				
				// The match is by id. existingSchedule.getId() must be non-null, or equals throws.
				// A null schedules array would also throw inside this loop before the null check
				// below is reached.
				if(existingSchedules != null && !existingSchedules.isEmpty()) {
					// drop existing schedules that are replaced by the returned ones
					for(Iterator<EntitySchedule> it = existingSchedules.iterator(); it.hasNext();) {
						EntitySchedule existingSchedule = it.next();
						if(existingSchedule != null) {
							for(EntitySchedule schedule : schedules) {
								if(schedule != null && existingSchedule.getId().equals(schedule.getId())) {
									it.remove();
									break;
								}
							}
						}
					}
				}
				
				if(schedules != null)
					existingSchedules.addAll(Arrays.asList(schedules));

				
				// Each schedule that carries a status overwrites the order's status, so the last
				// one wins. Line 240 then overwrites this again with "Allocated".
				for(EntitySchedule schedule : existingSchedules) {
					
					if(schedule != null && schedule.getEntityStatus() != null )
						se.setEntityStatus(schedule.getEntityStatus());
				}
				
				se.setSchedules(existingSchedules);
				
				se.setEntityStatus(entityStatus);
				domObjJSonString = getGson().toJson(se);
				// domUtils is rebuilt from the new JSON so it does not read the old order.
				domUtils = MZDomainUtils
						.getInstance(domObjJSonString);
				serviceOrder = se;
				// From here on, entityStatus holds the catalog display name from
				// "ServiceOrderStatus", not the raw status code.
				entityStatus = CatalogUtils
						.getInstance()
						.getNameFromCatalog(
								ServiceOrderEditActivity.this,
								"ServiceOrderStatus",
								serviceOrder.getEntityStatus());
				setRecordStatus(entityStatus);
				// The UI is reloaded with the meta summary stored offline under the storage name
				// plus "_META_JSON_UPDATED". Every reload in this method uses that same key.
				updateAndReloadUI(
						domObjJSonString,
						getGson()
								.fromJson(
										new OfflineDataHelper()
												.getEntityFromDB(
														ServiceOrderEditActivity.this,
														Utils.getInstance()
																.getMetaStorageName(
																		ServiceOrderEditActivity.this,
																		SB_NAME)
																+ "_META_JSON_UPDATED"),
										MZMetaSummary.class), 0);
				invalidateOptionsMenu();
				serviceOrder = se;
			}
			break;
		// Technician parts are added to one service request. This branch assumes data is non-null.
		case 15345:
			if (resultCode == RESULT_OK) {
				
				if (data.getExtras() == null
						|| !data.getExtras().containsKey("partList")
						|| data.getStringExtra("partList")== null){
					
					return;
				}
				// A missing "srIndex" gives -1, and the get(orderPosition) below then throws.
				int orderPosition = data.getIntExtra("srIndex", -1);
				String jsonString = data.getStringExtra("partList");
				ArrayList<TechnicianPart> techParts = getGson().fromJson(
						jsonString,
						new TypeToken<ArrayList<TechnicianPart>>() {
						}.getType());
				
				serviceOrder = getGson().fromJson(
						domObjJSonString, ServiceEntity.class);
				List<ServiceEntityRequestPart> parts = serviceOrder.getServiceRequests().get(orderPosition).getParts();
				// Only the part code is copied. Other fields of TechnicianPart are dropped.
				for(int i = 0; i < techParts.size(); i++) {
					ServiceEntityRequestPart part = new ServiceEntityRequestPart();
					part.setPartCode(techParts.get(i).getPartCode());
					parts.add(part);
				}
				if(serviceOrder != null 
						&& serviceOrder.getServiceRequests() != null
						&& serviceOrder.getServiceRequests().size() > 0) {
					
					// The parts list was already changed in place above, so this loop only sets
					// the same list back on the same request.
					for(int i = 0; i < serviceOrder.getServiceRequests().size(); i++) {
					 
						if(serviceOrder.getServiceRequests().get(i).equals(serviceOrder.getServiceRequests().get(orderPosition))) {
							
							serviceOrder.getServiceRequests().get(orderPosition).setParts(parts);
						}
					}
				}
				
				domObjJSonString = getGson().toJson(serviceOrder);
				domUtils = MZDomainUtils
						.getInstance(domObjJSonString);
				updateAndReloadUI(
						domObjJSonString,
						getGson()
								.fromJson(
										new OfflineDataHelper()
												.getEntityFromDB(
														ServiceOrderEditActivity.this,
														Utils.getInstance()
																.getMetaStorageName(
																		ServiceOrderEditActivity.this,
																		SB_NAME)
																+ "_META_JSON_UPDATED"),
										MZMetaSummary.class), 0);
				
			}
			break;
		// Import of related service requests. The server merges them and returns the updated
		// order.
		case 20188:
			if (resultCode == RESULT_OK) {

				if (data != null) {
					String serviceRequestsJSON = data
							.getStringExtra("importRelations");
					if (serviceRequestsJSON != null) {
						// The relations are put on a fresh copy parsed from the JSON. serviceOrder
						// itself is not touched until the server replies.
						ServiceEntity curObj = getGson().fromJson(
								domObjJSonString, ServiceEntity.class);
						curObj.setImportRelations(getGson().fromJson(
								serviceRequestsJSON,
								new TypeToken<List<Relation>>() {
								}.getType()));

						Bundle data1 = new Bundle();
						data1.putString("URL",
								"/serviceorder/importServiceRequests");
						data1.putString(
								"postString",
								getGson().toJson(curObj));
						GenericPostDataAsyncTaskPost postTask = new GenericPostDataAsyncTaskPost(
								ServiceOrderEditActivity.this, data1,
								new AsyncTaskListener() {
									public void OnTaskInProgress(int progress) {

									}

									public void OnTaskCompleted(
											MizeResponse dataResponse) {
										try {
											if (dataResponse != null) {
												if (dataResponse.getMeta() != null) {
													Gson gson = getGson();

													// clear all the messages
													// from previous save
													curErrMsgMap = createErrorMsgMap(dataResponse
															.getMeta()
															.getAppMessages());
													setErrorMsgMap(curErrMsgMap);

													// A null status throws here. The outer catch
													// swallows it, so nothing is reported to the user.
													if (dataResponse.getMeta()
															.getStatus()
															.equalsIgnoreCase(
																	"SUCCESS")) {
														if (dataResponse
																.getItems() != null) {
															String jsonString = gson
																	.toJson(dataResponse
																			.getItems()
																			.get(0));

															ServiceEntity curObj = getGson()
																	.fromJson(
																			jsonString,
																			ServiceEntity.class);
															domObjJSonString = getGson()
																	.toJson(curObj);
															// After a successful import, MODE is set to 4 before
															// the reload.
															MODE = 4;
															updateAndReloadUI(
																	domObjJSonString,
																	getGson()
																			.fromJson(
																					new OfflineDataHelper()
																							.getEntityFromDB(
																									ServiceOrderEditActivity.this,
																									Utils.getInstance()
																											.getMetaStorageName(
																													ServiceOrderEditActivity.this,
																													SB_NAME)
																											+ "_META_JSON_UPDATED"),
																					MZMetaSummary.class),
																	0);

														}

													} else {
														curErrMsgMap = createErrorMsgMap(dataResponse
																.getMeta()
																.getAppMessages());
														setErrorMsgMap(curErrMsgMap);
														String msg = "";
														for (int i = 0; i < dataResponse
																.getMeta()
																.getAppMessages()
																.size(); i++) {
															msg = msg
																	+ dataResponse
																			.getMeta()
																			.getAppMessages()
																			.get(i)
																			.getShortDesc()
																	+ "\n";
														}
														CommonUtilities
																.getInstance()
																.showDialog(
																		ServiceOrderEditActivity.this,
																		"",
																		"Failed to Save",
																		msg,
																		"OK");
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									public void OnTaskStarted() {
									}
								});
						// The task runs on the shared thread pool rather than the serial executor,
						// so it can run alongside other AsyncTasks.
						postTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new Void[0]);
					}
				}
			}
			break;
		// Pick-list items from the cart are added as parts. This branch runs on any result code.
		// Both keys must be present, and importToModalKey must map to a service request.
		case 12249:
			if (data != null) {
				if (data.getExtras() != null
						&& data.getExtras().containsKey("PICK_LIST_JSON")
						&& data.getExtras().containsKey("FROM_CART")) {
					
					try {
						JSONObject items = new JSONObject(data.getExtras()
								.getString("PICK_LIST_JSON"));

						List<PickListItem> pickListItems = getGson()
								.fromJson(items.getJSONArray("listItems")
										.toString(),
										new TypeToken<List<PickListItem>>() {
										}.getType());
						String importKey = data.getExtras().getString(
								"importToModalKey");
						if (importKey != null) {
							
							int index = getIndex(importKey);
							serviceOrder = getGson().fromJson(domObjJSonString,
									ServiceEntity.class);
							List<ServiceEntityRequestPart> curParts = serviceOrder.getServiceRequests().get(index).getParts();
							curParts.addAll(convertPickListToParts(pickListItems));
							serviceOrder.getServiceRequests().get(index).setParts(curParts);
							
							domObjJSonString = getGson().toJson(serviceOrder);
							updateAndReloadUI(
									domObjJSonString,
									getGson()
											.fromJson(
													new OfflineDataHelper()
															.getEntityFromDB(
																	ServiceOrderEditActivity.this,
																	Utils.getInstance()
																			.getMetaStorageName(
																					ServiceOrderEditActivity.this,
																					SB_NAME)
																			+ "_META_JSON_UPDATED"),
													MZMetaSummary.class), 0);
						}
					} catch (Exception e) {
						// e.getMessage() can be null, and Log.e does not accept a null message.
						Log.e("ERROR 111", e.getMessage());
					}
				}
			}
			break;
		// Cancellation: every reason and the order itself are marked "Cancelled" before the save.
		case 22188:
			if (resultCode == RESULT_OK) {
				
				if (data.getExtras() == null
					|| !data.getExtras().containsKey("reasons")
					|| data.getStringExtra("reasons") == null)
					return;

				String reasonsJSON = data.getStringExtra("reasons");
				ArrayList<Reason> curReasons = getGson().fromJson(reasonsJSON, new TypeToken<ArrayList<Reason>>() {}.getType());
				ServiceEntity se = getGson().fromJson(domObjJSonString, ServiceEntity.class);
				// A null or empty "reasons" JSON makes curReasons null, and this loop then throws.
				for (Reason r : curReasons) {
					r.setEntityStatus("Cancelled");
					r.setEntityType("ServiceOrder");
				}
				se.setEntityStatus("Cancelled");
				se.setReasons(curReasons);
				actionName = "Cancelled";
				sendAndSaveInfo(getGson().toJson(se));
			}
			break;
		// This runs on any result code. It reads the activity the child left in MZDataController.
		case 2662:
			if (MZDataController.getInstance().getDomObjJSonString() != null) {
				try {
					ResourceActivity re = getGson().fromJson(
							MZDataController.getInstance().getDomObjJSonString(), ResourceActivity.class);
					if (re != null) {
						boolean updateServiceOrderNeeded = false;
					 	if (re.getEntityStatus() != null && !re.getEntityStatus().trim().isEmpty()) {
					 		serviceOrder.setEntityStatus(re.getEntityStatus());
					 		updateServiceOrderNeeded = true;
					 	}
						if (re.getServiceEntityschedules() != null && re.getServiceEntityschedules().size() > 0
								&& serviceOrder.getSchedules() != null
								&& serviceOrder.getSchedules().size() > 0) {
							// Schedules are paired by position, not by id. If re has more
							// schedules than the order, get(i) on the order's schedules goes out
							// of range, and the catch below swallows it.
							for(int i=0; i<re.getServiceEntityschedules().size();i++) {
								if (serviceOrder.getSchedules().get(i) != null
										&& re.getServiceEntityschedules().get(i) != null
										&& re.getServiceEntityschedules().get(i).getStatus() != null) {
								
									serviceOrder
											.getSchedules()
											.get(i)
											.setStatus(re.getServiceEntityschedules().get(i).getStatus());
								}
							}
							updateServiceOrderNeeded = true;
						}	//end sch null check
					 	if (updateServiceOrderNeeded) {
						 	domObjJSonString = getGson().toJson(serviceOrder);
							updateAndReloadUI(
									domObjJSonString,
									getGson()
											.fromJson(
													new OfflineDataHelper()
															.getEntityFromDB(
																	ServiceOrderEditActivity.this,
																	Utils.getInstance()
																			.getMetaStorageName(
																					ServiceOrderEditActivity.this,
																					SB_NAME)
																			+ "_META_JSON_UPDATED"),
													MZMetaSummary.class), 0);
					 	}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
			break;
		// Clock In. It builds a ResourceActivity from respSch and the current order and posts it.
		case 24489:
			if (resultCode == RESULT_OK) {
				ServiceEntity se = getGson().fromJson(
						domObjJSonString, ServiceEntity.class);				
				// respSch must not be null after updateRespSch, or the lines that read it throw.
				if(respSch == null){
					updateRespSch();
				}

				ResourceActivity act = new ResourceActivity();
				CommonUtilities.getInstance()
						.getUserSessionInfo(this).getUserProfile().getUser();
				ResourceDefinition resourceDefinition = new ResourceDefinition();
				resourceDefinition.setCode(respSch.getResourceCode());
				resourceDefinition.setId(respSch.getResourceId());
				act.setResourceDefinition(resourceDefinition);
				act.setScheduleCode(respSch.getCode());
				// The user id is turned into a String by concatenation, so a missing boxed value
				// comes out as "null".
				act.setUserId(respSch.getUserId() + "");
				act.setUserName(respSch.getResourceDisplayName());
				act.setEmail(respSch.getEmail());
				act.setType("Clock In");
				act.setEntityId(se.getId());
				act.setEntityCode(se.getEntityCode());
				act.setEntityType(se.getEntityType());
				act.setEntityStatus(se.getEntityStatus());
				// Only the first schedule event gives the start and end dates.
				if (respSch.getScheduleEvents() != null
						&& respSch.getScheduleEvents().size() > 0) {
					act.setScheduleEndDate(respSch.getScheduleEvents()
							.get(0).getScheduledEndDate());
					act.setScheduleStartDate(respSch.getScheduleEvents()
							.get(0).getScheduledStartDate());
				}
				// entityLockInfo
				if (se.getEntityLockInfo() != null) {
					EntityLock el = se.getEntityLockInfo();
					el.setHoldLock("Y");
					act.setEntityLockInfo(el);
				}
				if (se.getEntityLockInfo() != null) {
					EntityLock el = se.getEntityLockInfo();
					el.setHoldLock("Y");
					act.setEntityLockInfo(el);
				}

				String postString = getGson().toJson(act);
				if (postString != null && postString.length() > 0)
					sendTechActivityAndUpdateUI(postString);
			}
			break;
		case 24449:
			if (resultCode == RESULT_OK) {

				// The feedback screen is shown only when checkBlueStar() is true.
				if (checkBlueStar()) {
					try {
						showUserFeedbackScreen();
					} catch (UIException e) {
						e.printStackTrace();
					}
				}

			}
			break;
		// Reject or stop work with reasons. isAccepted is true only when the current status is
		// "Allocated", ignoring case.
		case 21888:
			if (resultCode == RESULT_OK) {
				
				if (data.getExtras() == null
					|| !data.getExtras().containsKey("reasons")
					|| data.getStringExtra("reasons") == null)
					return;

				String reasonsJSON = data.getStringExtra("reasons");
				ArrayList<Reason> curReasons = getGson().fromJson(reasonsJSON, new TypeToken<ArrayList<Reason>>() {}.getType());
				ServiceEntity se = getGson().fromJson(domObjJSonString, ServiceEntity.class);
				boolean isAccepted = true;
				if (!(se.getEntityStatus() != null && se.getEntityStatus().equalsIgnoreCase("Allocated")))
					isAccepted = false;

				// When checkBlueStar() is true, each reason is marked accepted or rejected.
				// Otherwise every reason becomes "Stop Work".
				for (Reason r : curReasons) {
					if (checkBlueStar()) {
						if (isAccepted)
							r.setEntityStatus("DispatchAccepted");
						else
							r.setEntityStatus("DispatchRejected");
					} else {
							r.setEntityStatus("Stop Work");
					}
					r.setEntityType("ServiceOrder");
				}
				
				if (checkBlueStar()) {
					// An order that is already allocated goes through soTechRejectWithReasons
					// instead of a direct save.
					if (isAccepted)
						soTechRejectWithReasons(curReasons);
					else {
						se.setEntityStatus("DispatchRejected");
						se.setReasons(curReasons);
						actionName = "reject";
						sendAndSaveInfo(getGson().toJson(se));
					}
				} else {
					se.setEntityStatus("Stop Work");
					se.setReasons(curReasons);
					actionName = "reject";
					sendAndSaveInfo(getGson().toJson(se));
				}
			}
			break;
		// Dispatch-pending reasons. The order and all its reasons are set to "DispatchPending".
		// actionName is "reject", the same as on the reject paths.
		case 21998:
			if (resultCode == RESULT_OK) {
				
				if (data.getExtras() == null
					|| !data.getExtras().containsKey("reasons")
					|| data.getStringExtra("reasons") == null)
					return;

				String reasonsJSON = data.getStringExtra("reasons");
				ArrayList<Reason> curReasons = getGson().fromJson(reasonsJSON, new TypeToken<ArrayList<Reason>>() {}.getType());
				ServiceEntity se = getGson()
						.fromJson(domObjJSonString, ServiceEntity.class);
				for (Reason r : curReasons) {
					r.setEntityStatus("DispatchPending");
					r.setEntityType("ServiceOrder");
				}
				se.setEntityStatus("DispatchPending");
				se.setReasons(curReasons);
				actionName = "reject";
				sendAndSaveInfo(getGson().toJson(se));
			}
			break;

		// Resolution. A plain Gson is used here instead of getGson(), so any settings getGson
		// applies do not apply on this path.
		case 21999:
			if (resultCode == RESULT_OK) {

				if (data.getExtras() == null
					|| !data.getExtras().containsKey("entityResolution")
					|| data.getExtras().getString("entityResolution") == null)
					return;


				ServiceEntity curObj = new Gson().fromJson(
						domObjJSonString, ServiceEntity.class);

				String entityResoltuionStr = data.getExtras().getString(
						"entityResolution");
				EntityResolution entityResolution = getGson().fromJson(
						entityResoltuionStr, EntityResolution.class);
				
				curObj.setEntityStatus("Resolved");
				curObj.setEntityResolution(entityResolution);
				sendAndSaveInfo(new Gson().toJson(curObj));
			}
			break;

		// Both 31018 and 31019 take the same import path.
		case 31018:
			if (resultCode == RESULT_OK) {

				importPartsFromExcelCSV(data);
			}
			break;		

		case 31019:
			if (resultCode == RESULT_OK) {

				importPartsFromExcelCSV(data);
			}
			break;

		// Pick-list import. It uses the "master_PickListCode" attribute. If there is more than
		// one, the last match wins. If there is none, an empty code is sent.
		case 31125:
			if (resultCode == RESULT_OK) {
				HomeList item = getGson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				Attributes[] attr = item.getAttributes();
				String pickListCode = "";
				// getAttributes must not return null, and every name must be non-null, or this
				// loop throws.
				for (int i = 0; i < attr.length; i++) {
					if (attr[i].getName().equalsIgnoreCase("master_PickListCode")) {
						pickListCode = attr[i].getValue();
					}
				}
				// The index comes from the importToModalKey field, not from the result Intent. It
				// is set elsewhere before this screen is opened.
				int index = getIndex(importToModalKey);
				serviceOrder = getGson().fromJson(domObjJSonString,ServiceEntity.class);
				ServiceEntityRequest request = serviceOrder.getServiceRequests().get(index);
				request.setJobCode("serviceEntityRequestPartImportJob");
				request.setImportFrom("PickList");
				// get the selected pick list code
				request.setPickListCode(pickListCode);
				
				serviceOrder.getServiceRequests().set(index, request);
				domObjJSonString = getGson().toJson(serviceOrder);
				Bundle data1 = new Bundle();
				data1.putString("URL", "/serviceorder/pickList");
				data1.putString("postString", domObjJSonString);
				// The server runs the import job named on the request and returns the updated
				// order, which replaces domObjJSonString.
				GenericPostDataAsyncTaskPost postTask = new GenericPostDataAsyncTaskPost(ServiceOrderEditActivity.this, data1, new AsyncTaskListener() {
					public void OnTaskStarted() {
					}
					
					public void OnTaskCompleted(MizeResponse dataResponse) {
						try {
							if (dataResponse != null) {
								if (dataResponse.getMeta() != null) {
									Gson gson = getGson();
									// A null status throws, and the catch only logs it.
									if (dataResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
										if (dataResponse.getItems() != null) {
											String jsonString = gson.toJson(dataResponse.getItems().get(0));
											ServiceEntity curObj = getGson().fromJson(jsonString,ServiceEntity.class);
											domObjJSonString = getGson().toJson(curObj);
											updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this,SB_NAME)+ "_META_JSON_UPDATED"),MZMetaSummary.class), 0);
										}
									} else {
										setErrorMsgMap(createErrorMsgMap(dataResponse.getMeta().getAppMessages()));
										String msg = "";
										for (int i = 0; i < dataResponse.getMeta().getAppMessages().size(); i++) {
											msg = msg + dataResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
										}
										CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", msg, "OK");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					public void OnTaskInProgress(int progress) {
						
					}
				});
				//end task added for post
				postTask.execute();
				}
			break;
		// Purchase-order items become "Standard" parts with their requested quantity. The server
		// then works out the part amounts.
		case 31126:
			if (resultCode == RESULT_OK) {
				List<PurchaseOrderItem> poiList = getGson().fromJson(data.getStringExtra("importOrders"), new TypeToken<List<PurchaseOrderItem>>() {}.getType());
				int index = getIndex(importToModalKey);
				
				serviceOrder = getGson().fromJson(domObjJSonString,ServiceEntity.class);
				
				// Get the target SR
				ServiceEntityRequest request = serviceOrder.getServiceRequests().get(index);
				
				// Get SR's parts
				List<ServiceEntityRequestPart> curParts = request.getParts();

				//Iterate for selected PO Items
				for (PurchaseOrderItem item:poiList) {
					
					//Create a part for new SR Part
					ServiceEntityRequestPart part = new ServiceEntityRequestPart();
					part.setPartType("Standard");
					part.setPartCode(item.getNumber());
					
					// Create Part Amount for new SR Part
					ServiceEntityAmount partAmount = new ServiceEntityAmount();
					partAmount.setRequestedQty(item.getRequestedQuantity());
					part.setPartAmount(partAmount);
					
					// add in Parts List
					curParts.add(part);
					} //end for loop
				
				// Update SR's parts field
				request.setParts(curParts);
				// Update new SR at same index
				serviceOrder.getServiceRequests().set(index, request);
				
				domObjJSonString = getGson().toJson(serviceOrder);
				Bundle data1 = new Bundle();
				data1.putString("URL", "/serviceorder/calculatePartAmounts");
				data1.putString("postString", domObjJSonString);
				// The reply to the amount calculation replaces the whole order JSON. Edits made
				// meanwhile are lost on success.
				GenericPostDataAsyncTaskPost postTask = new GenericPostDataAsyncTaskPost(ServiceOrderEditActivity.this, data1, new AsyncTaskListener() {
					public void OnTaskStarted() {
					}
					
					public void OnTaskCompleted(MizeResponse dataResponse) {
						try {
							if (dataResponse != null) {
								if (dataResponse.getMeta() != null) {
									Gson gson = getGson();
									if (dataResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
										if (dataResponse.getItems() != null) {
											String jsonString = gson.toJson(dataResponse.getItems().get(0));
											ServiceEntity curObj = getGson().fromJson(jsonString,ServiceEntity.class);
											domObjJSonString = getGson().toJson(curObj);
											updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this,SB_NAME)+ "_META_JSON_UPDATED"),MZMetaSummary.class), 0);
										}
									} else {
										setErrorMsgMap(createErrorMsgMap(dataResponse.getMeta().getAppMessages()));
										String msg = "";
										for (int i = 0; i < dataResponse.getMeta().getAppMessages().size(); i++) {
											msg = msg + dataResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
										}
										CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", msg, "OK");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					public void OnTaskInProgress(int progress) {
						
					}
				});
				//end task added for post
				postTask.execute();
			}
			break;
		
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

}

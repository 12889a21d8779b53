package com.selvimex.service.serviceorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.web.MizeAsyncTask;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

	/**
	 * Builds a Draft ServiceOrder from the current order, resets per-line state, adds a two-hour
	 * schedule for the signed-in user, and opens it unsaved in the template screen with MODE 4 and
	 * IS_NEW true.
	 */
	private void createCopy() {
		EntitySchedule entitySchedule = new EntitySchedule();
		serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
		ServiceEntity serviceEntity = new ServiceEntity();
		serviceEntity.setEntityType("ServiceOrder");
		serviceEntity.setEntityStatus("Draft");
		serviceEntity.setProvider(serviceOrder.getProvider());
		serviceEntity.setRequester(serviceOrder.getRequester());
		// This null check comes after serviceOrder has already been dereferenced for provider and
		// requester, so a null parse result fails before reaching it.
		if(serviceOrder != null && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {

			for(int j = 0; j < serviceOrder.getServiceRequests().size(); j ++) {
				// Labor and other-charge flags are reset only for requests that have at least one
				// product; both lists are assumed non-null once that holds.
				if(serviceOrder.getServiceRequests().get(j) != null && serviceOrder.getServiceRequests().get(j).getProduct() != null && serviceOrder.getServiceRequests().get(j).getProduct().size() > 0) {
					for(int k = 0; k < serviceOrder.getServiceRequests().get(j).getProduct().size(); k ++) {
						// Attachments, comments, relations and inspection or replacement state are
						// cleared so the copy starts without the source order's per-product
						// history.
						serviceOrder.getServiceRequests().get(j).getProduct().get(k).setAttachments(new ArrayList<FileAttachment>());
						serviceOrder.getServiceRequests().get(j).getProduct().get(k).setComments(new ArrayList<>());
						serviceOrder.getServiceRequests().get(j).getProduct().get(k).setEntityRelationList(new ArrayList<Relation>());
						serviceOrder.getServiceRequests().get(j).getProduct().get(k).setIsInspect("N");
						serviceOrder.getServiceRequests().get(j).getProduct().get(k).setIsReplaced("N");
						serviceOrder.getServiceRequests().get(j).getProduct().get(k).setReplacedProduct(null);
					}
					for(int l = 0; l < serviceOrder.getServiceRequests().get(j).getLabors().size(); l ++) {
						serviceOrder.getServiceRequests().get(j).getLabors().get(l).setIsInvoiced("N");
					}
					for(int m = 0; m < serviceOrder.getServiceRequests().get(j).getOtherCharges().size(); m ++) {
						serviceOrder.getServiceRequests().get(j).getOtherCharges().get(m).setIsVerified("N");
						serviceOrder.getServiceRequests().get(j).getOtherCharges().get(m).setIsInvoiced("N");
						serviceOrder.getServiceRequests().get(j).getOtherCharges().get(m).setIsShipItem("N");
					}
				}
			}}
		// The request list is the same list just modified above, so the copy carries the reset
		// flags while keeping parts, labor and charges.
		serviceEntity.setServiceRequests(serviceOrder.getServiceRequests());
		serviceEntity.setPartAmount(serviceOrder.getPartAmount());
		serviceEntity.setLaborAmount(serviceOrder.getLaborAmount());
		serviceEntity.setOtherAmount(serviceOrder.getOtherAmount());
		serviceEntity.setTotalAmount(serviceOrder.getTotalAmount());
		serviceEntity.setSchedules(serviceOrder.getSchedules());
		serviceEntity.setSchedule(serviceOrder.getSchedule());
		List<Relation> relations = new ArrayList<Relation>();
		if(serviceOrder.getEntityRelationList() != null ) {
			// When the source already has relations, that same list is reused and the COPY
			// relation is appended to it.
			relations = serviceOrder.getEntityRelationList();
		}
		// Links the draft back to its source order by id, code and type, marked with relation type
		// COPY.
		Relation relation = new Relation();
		relation.setEntityId(serviceOrder.getId());
		relation.setEntityCode(serviceOrder.getEntityCode());
		relation.setEntityType(serviceOrder.getEntityType());
		relation.setEntityRelationType("COPY");
		relations.add(relation);
		serviceEntity.setEntityRelationList(relations);
		List<EntityScheduleEvent> entityScheduleEvents = new ArrayList<EntityScheduleEvent>();
		//Schedule event to add, two hours from now
		EntityScheduleEvent entityScheduleEvent = new EntityScheduleEvent();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		// The timezone is applied only when the session exists and holds a non-empty zone id;
		// otherwise both dates fall back to the device's timezone.
		if(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this) != null && CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getTimezone() != null && !CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getTimezone().isEmpty()) 
			sdf.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getTimezone()));
		// The start is formatted before the calendar is moved, so start and end are exactly two
		// hours apart in the user's session timezone when one is set, else in the device default.
		entityScheduleEvent.setScheduledStartDate(sdf.format(calendar.getTime()));
		// Adds two hours by rebuilding the date with HOUR_OF_DAY + 2; Calendar is lenient by
		// default, so 23:30 becomes 01:30 on the next day, with month and year rolling over as
		// needed.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY)+ 2, calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
		entityScheduleEvent.setScheduledEndDate(sdf.format(calendar.getTime()));
		entityScheduleEvents.add(entityScheduleEvent);
		//New schedule for the current user as resource
		entitySchedule.setType("Schedule");
		entitySchedule.setStatus("Scheduled");
		entitySchedule.setEntityType("ServiceOrder");
		entitySchedule.setEntityStatus("Allocated");
		entitySchedule.setHours("2");
		entitySchedule.setMinutes("0");
		// Assumes a session is present and its id parses as a long; a missing session or
		// non-numeric id throws here, unlike the guarded timezone read above.
		entitySchedule.setUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getId()));
		entitySchedule.setResourceUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getId()));
		entitySchedule.setBusinessEntityCode(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getBusinessEntity().getCode());
		entitySchedule.setBusinessEntityTypeCode(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getBusinessEntity().getTypeCode());

		entitySchedule.setScheduleEvents(entityScheduleEvents);

		// Keeps any schedules carried over from the source and appends the new one, creating the
		// list when the source had none.
		if(serviceEntity.getSchedules() != null) {
			serviceEntity.getSchedules().add(entitySchedule);
		} else {
			serviceEntity.setSchedules(new ArrayList<EntitySchedule>());
			serviceEntity.getSchedules().add(entitySchedule);
		}
		EntityLock entityLock = new EntityLock();
		// The copy is sent holding a lock.
		entityLock.setHoldLock("Y");
		serviceEntity.setEntityLockInfo(entityLock);

		Toast toast = Toast.makeText(ServiceOrderEditActivity.this, "Details are copied successfully, Please save", Toast.LENGTH_SHORT);
		toast.show();
		String domObJsonString = getGson().toJson(serviceEntity).toString();
		Intent i = new Intent(ServiceOrderEditActivity.this, ServiceOrder_template_so.class);
		MZDataController.getInstance().setServiceOrderDomain(domObJsonString);
		i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this,  Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_META_JSON"));
		i.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this,  Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_BRANDING_JSON"));
		i.putExtra("SB_NAME", "SERVICE_ORDER");
		i.putExtra("MODE", 4);
		i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
		i.putExtra("IS_NEW", true);
		// CLEAR_TOP together with finish() leaves the template screen as the only edit screen for
		// this flow.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * Deletes by saving the current order with status Deleted through the save endpoint, then
	 * reopens the returned entity in MODE 3 with its status.
	 */
	private void delete() {
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				String domObjJSonString = ServiceOrderEditActivity.this.domObjJSonString;
			}
			@Override
			public void OnTaskInProgress(final int progress) {
			}
			@Override
			public void OnTaskCompleted(MizeResponse result) {
				Log.e("DONE", String.valueOf(result));
				if(result != null) {
					try {
						if(result.getMeta() != null) {
							Gson gson = getGson();
							if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if(result.getItems() != null) {
									// Only the first returned item is used; an empty list throws
									// and is caught below, leaving the screen unchanged.
									Object domainObject = result.getItems().get(0);
									String domObJsonString = gson.toJson(domainObject);
									ServiceEntity serviceEntity = getGson().fromJson(domObJsonString, ServiceEntity.class); 
									Toast toast = Toast.makeText(ServiceOrderEditActivity.this, serviceEntity.getEntityCode()+" Deleted Successfully", Toast.LENGTH_SHORT);
									toast.show();
									Intent i = new Intent(ServiceOrderEditActivity.this, ServiceOrder_template_so.class);
									MZDataController.getInstance().setServiceOrderDomain(domObJsonString);
									i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this,  Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_META_JSON"));
									i.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this,  Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_BRANDING_JSON"));
									i.putExtra("SB_NAME", "SERVICE_ORDER");
									i.putExtra("MODE", 3);
									i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
									i.putExtra("IS_NEW", false);
									i.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
									startActivity(i);
									finish();
								}
							} else {
								setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
								String strError = "";
								// Joins each message's short description on its own line for the
								// dialog.
								for(int i=0;i<result.getMeta().getAppMessages().size();i++) {
									AppMessage message = result.getMeta().getAppMessages().get(i);
									strError = strError + message.getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", strError, "OK");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		Bundle url = new Bundle();
		url.putString("URL", "/serviceorder/save");
		ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
		serviceEntity.setEntityStatus("Deleted");
		url.putString("postString", getGson().toJson(serviceEntity));
		GenericPostDataAsyncTaskPost task = new GenericPostDataAsyncTaskPost(ServiceOrderEditActivity.this, url, asyncTaskListener);
		task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * Requests a PDF for the loaded order; with isInvoice the Invoice template is asked for,
	 * otherwise the server's default template. Nothing is sent without id and entity type.
	 */
	private void printAndInvoiceServiceCall(boolean isInvoice) {
		if(serviceOrder != null && serviceOrder.getId() != null 
				&& serviceOrder.getEntityType() != null) {
			Bundle url = new Bundle();
			url.putString("entityId", String.valueOf(serviceOrder.getId()));
			url.putString("entityType", serviceOrder.getEntityType());
			url.putString("serviceUrl", "/generate/pdf");

			if(isInvoice) {
				url.putString("templateType", "Invoice");
			}
			PdfDownloadAsyncTaskPost task = new PdfDownloadAsyncTaskPost(this, url, new PdfDownloadAsyncTaskListener() {
				@Override
				public void onDownloadCompleted(MizeResponse result) {
					try {
						if(result != null && result.getMeta() != null) {
							Gson gson = getGson();
							if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if(result.getItems() != null) {
									String domObJsonString = gson.toJson(result.getItems().get(0));

									JSONObject jObj = new JSONObject(domObJsonString);
									// getString throws when either key is absent rather than
									// returning null, so a missing name ends in the catch below.
									if(jObj.getString("generatedPdfName") != null && jObj.getString("pdfName") != null) {
										new DownloadAttachment(jObj.getString("generatedPdfName"), jObj.getString("pdfName")).execute();
									}
								}
							} else {
								curErrMsgMap = createErrorMsgMap(result.getMeta().getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								String strError = "";
								for(int i=0;i<result.getMeta().getAppMessages().size();i++) {
									AppMessage message = result.getMeta().getAppMessages().get(i);
									strError = strError + message.getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", strError, "OK");
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			task.execute();
		}
	}

	@Override
	public void downloadAttachment(String imgPath, String imgURL) {
		try {
			FileAttachment fileAttachment = bitmapManager.downloadBitmap(imgPath, imgURL);
			if(fileAttachment != null)
				mMapImages.put(fileAttachment.getFileName().replaceAll("%20", " "), fileAttachment.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveAttachments() {
		try {
			Iterator<Map.Entry<String, byte[]>> mIt = mMapImages.entrySet().iterator();
			while(mIt.hasNext()) {
				Map.Entry<String, byte[]> entry = mIt.next();
				bitmapManager.copyInputStreamToFile(ServiceOrderEditActivity.this, entry.getValue(), entry.getKey());
				System.out.println("##entryValue:"+entry.getValue()+","+entry.getKey());
				ViewProjector.getInstance().openFile(entry.getKey(), ServiceOrderEditActivity.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Queued background worker that makes one web service call per intent and reports back through a
 * ResultReceiver taken from the extras. onStartCommand counts each queued intent and
 * onHandleIntent subtracts one when it runs, so every update and result carries the number still
 * waiting. Known control keys supply the URL, request method, body and identifiers; every other
 * non-null extra becomes a request parameter. Depending on the response status and its messages,
 * the response may be stored in Realm through SyncHandler. For searcher metadata, an
 * entity-to-table mapping is also saved as a preference.
 */
package com.selvimex.syncengine;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.offlinedataapi.MasterDataMapper;
import com.selvimex.offlinedataapi.MasterDataTableName;
import com.selvimex.offlinedataapi.SearcherMeta;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class OfflineSyncIntentService  extends IntentService{

	/**
	 * Incremented in onStartCommand on the main thread and decremented in onHandleIntent on the
	 * worker thread, so every access locks on this service.
	 */
	private int waitingQueueCount = 0;
	/**
	 * Reset at the start of each intent, so identifiers from the previous intent are not reported
	 * for this one.
	 */
	private String recordID = null;
	private String sbName = null;

	public OfflineSyncIntentService() {
	    super(OfflineSyncIntentService.class.getName());
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (this) {
			waitingQueueCount++;
		}
	    return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	protected void onHandleIntent(@Nullable Intent workIntent) {
		
		Map<String, String> params;
		String postString = "";
		String URL = null;
		String serviceRequestType = null;
		
		synchronized (this) {
			waitingQueueCount--;
		}
		recordID = null;
		sbName = null;
		ServiceHandler serviceHandler = new ServiceHandler();
		Bundle intentServiceBundle = workIntent.getExtras();
		ResultReceiver resultReceiver = null;
		if(intentServiceBundle != null){
			resultReceiver = (ResultReceiver) intentServiceBundle.getParcelable("intent_service_listener");
			
			if(intentServiceBundle.containsKey("URL") && intentServiceBundle.getString("URL") != null)
				URL = intentServiceBundle.getString("URL");
			
			if(intentServiceBundle.containsKey("ServiceRequestType") && intentServiceBundle.getString("ServiceRequestType") != null)
				serviceRequestType = intentServiceBundle.getString("ServiceRequestType");
			
			if(intentServiceBundle.containsKey("postString") && intentServiceBundle.getString("postString") != null)
				postString = intentServiceBundle.getString("postString");
			
			if(intentServiceBundle.containsKey("RECORD_ID") && intentServiceBundle.getString("RECORD_ID") != null)
				recordID = intentServiceBundle.getString("RECORD_ID");
			
			if(intentServiceBundle.containsKey("smartblox_name") && intentServiceBundle.getString("smartblox_name") != null)
				sbName = intentServiceBundle.getString("smartblox_name");
			
			if(intentServiceBundle.getBoolean("intent_service_status_update", false)){
				// Reports the pending count, already decremented for this intent, so the caller
				// sees the queue shrink when work starts.
				sendUpdate(resultReceiver,sbName,recordID);
			}
		}else{
			resultReceiver = null;
			postString = "";
			serviceRequestType = null;
		}
		
		params = new HashMap<>();
		
		if(intentServiceBundle != null){
			// Every extra except the listed control keys, compared case-insensitively, is
			// forwarded as a string through toString(). For example, an int extra page=2 becomes
			// the parameter page -> "2".
			for(String key : intentServiceBundle.keySet()){
				
				if(key.equalsIgnoreCase("URL"))
					continue;
				
				if(key.equalsIgnoreCase("ServiceRequestType"))
					continue;
				
				if(key.equalsIgnoreCase("postString"))
					continue;
				
				if(key.equalsIgnoreCase("RECORD_ID"))
					continue;
				
				if(key.equalsIgnoreCase("smartblox_name"))
					continue;
				
				if(key.equalsIgnoreCase("intent_service_status_update"))
					continue;
				
				if(key.equalsIgnoreCase("save_to_realm"))
					continue;
				
				if(key.equalsIgnoreCase("service_type"))
					continue;
				
				if(key.equalsIgnoreCase("entityType"))
					continue;
				
				if(key.equalsIgnoreCase("entityId"))
					continue;
				
				if(key.equalsIgnoreCase("intent_service_listener"))
					continue;
				
				if(intentServiceBundle.get(key) != null){
					params.put(key, intentServiceBundle.get(key).toString());
				}
			}
		}
		
		MizeResponse mizeResponse = null;
		// Without both a URL and a request type no call is made, and the receiver gets nothing for
		// this intent.
		if(URL != null && serviceRequestType != null){
			try {
				// The body goes out as a UTF-8 string entity. It is empty when no postString extra
				// was given.
				mizeResponse = serviceHandler.processServiceRequest(URL, serviceRequestType, params, new StringEntity(postString, "UTF-8"));
				
				if (mizeResponse != null
						&& mizeResponse.getMeta() != null
						&& mizeResponse.getMeta().getStatus() != null) {
					// A SUCCESS status, compared case-insensitively, is stored if requested and
					// then returned.
					if (mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						
						saveToLocalDB(intentServiceBundle, mizeResponse);
						
						sendResult(resultReceiver, mizeResponse);
						
						return;
					} else if (mizeResponse.getMeta().getAppMessages() != null
							&& mizeResponse.getMeta().getAppMessages().size() > 0) {

						// Only a DEVICE_BLOCKED message that has a short description, with a
						// receiver present, ends the loop early and skips saving. Otherwise the
						// response is stored and returned like any other non-success response.
						for(int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++){
							if(mizeResponse.getMeta().getAppMessages().get(i).getCode()!= null){
								if(mizeResponse.getMeta().getAppMessages().get(i).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){
									if(resultReceiver!=null &&mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()!=null){
										String finalMessage = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator.\n"+mizeResponse.getMeta().getAppMessages().get(i).getShortDesc();
										// A DEVICE_BLOCKED message with a short description is not
										// saved; the receiver gets the response with the
										// deactivation message as that message's short description.
										mizeResponse.getMeta().getAppMessages().get(i).setShortDesc(finalMessage);
										sendResult(resultReceiver, mizeResponse);
										return;
									}
								}
							}
						}
						saveToLocalDB(intentServiceBundle, mizeResponse);

						sendResult(resultReceiver, mizeResponse);
						return;
					}
					
					
					// A non-success status with no messages is still stored and returned.
					saveToLocalDB(intentServiceBundle, mizeResponse);
					sendResult(resultReceiver, mizeResponse);
					return;
					
				}else if(resultReceiver !=  null && mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getStatus() == null){
					if(mizeResponse.getMeta().getAppMessages().size() > 0){
					}
				}
				// Reached when the response, its meta or its status is null; the result is sent
				// without saving. Gson serializes a null response as the text null.
				sendResult(resultReceiver, mizeResponse);
				
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stores the whole response as JSON in a DataObject only when save_to_realm is true. A
	 * service_type of 0 to 5 becomes the type code; any other value, including the default -1,
	 * leaves the type at the int default 0. Any exception is logged and swallowed, so the caller
	 * still sends its result.
	 */
	private void saveToLocalDB(final Bundle intentServiceBundle, final MizeResponse mizeResponse){
		
		try {
			
			if(intentServiceBundle != null && intentServiceBundle.getBoolean("save_to_realm", false)) {
				
				String response;
				Gson gson = new Gson();
				
				response = gson.toJson(mizeResponse);

				if(response != null){
					DataObject dataObject = new DataObject();
					dataObject.setData(response);
					// String concatenation turns these values into text, so a null value becomes
					// the text null.
					dataObject.setTenent_id(CommonUtilities.getInstance().getTenantId(this) + ""); 
					dataObject.setTenent_name(CommonUtilities.getInstance().getTenantCode(this) + "");

					int serviceType = intentServiceBundle.getInt("service_type", -1);

					String entityType = intentServiceBundle.getString("entityType", null);

					String entityId = intentServiceBundle.getString("entityId", null);
					if(entityType != null){
						dataObject.setSb_name(entityType);
					}
					if(entityId != null){
						dataObject.setRecord_id(entityId);
					}

					switch (serviceType) {
						case 0:
							dataObject.setType(0);
							break;
						case 1:
							dataObject.setType(1);
							break;
						case 2:
						case 3:
						case 4:
						case 5:
							dataObject.setType(serviceType);
							break;
						default:
							break;
					}

					SyncHandler.getInstance().addData(this, dataObject, null);

					// For searcher client meta, extract the entity names and their
					// table names from the response and save the mapping as a preference
					MasterDataMapper meta=new MasterDataMapper();

					if (serviceType == 3) {
						ArrayList<MasterDataTableName> masterDataTableNameArrayList=new ArrayList<MasterDataTableName>();
						SearcherMeta searcherMeta = new Gson().fromJson(response, SearcherMeta.class);
						for (int i=0;i<searcherMeta.getItems().length;i++){
							MasterDataTableName masterDataTableName=new MasterDataTableName();
							// Each attribute keyed tableName pairs the item's entity key with that
							// attribute's value. For example, an item with entityKey Part and
							// tableName=PARTS adds Part -> PARTS.
							for (int j=0;j<searcherMeta.getItems()[i].getAttributes().length;j++){
								if(searcherMeta.getItems()[i].getAttributes()[j].getKey().equalsIgnoreCase("tableName")){
									masterDataTableName.setEntityName(searcherMeta.getItems()[i].getEntityKey());
									masterDataTableName.setTableName(searcherMeta.getItems()[i].getAttributes()[j].getValue());
									masterDataTableNameArrayList.add(masterDataTableName);
								}
							}
						}
						meta.setMasterDataTableNameArrayList(masterDataTableNameArrayList);
						Gson gson1 = new Gson();
						String masterDataMappersJson = gson1.toJson(meta);
						CommonUtilities.getInstance().savePreference(OfflineSyncIntentService.this, "MASTERMAPPER", masterDataMappersJson);
					}
				}
				
			}

		} catch (Exception e) {
			Log.d("tag", e.toString());
		}
	}
	
	/**
	 * Serializes the response with Gson and falls back to toString() if that throws. The finally
	 * block attaches the current waiting count and sends code 4321 whenever a receiver exists.
	 */
	private void sendResult(ResultReceiver resultReceiver, MizeResponse mizeResponse){
		Bundle resultData = new Bundle();


		try {
			resultData.putString("intent_service_result", new Gson().toJson(mizeResponse));
		}catch (Exception e){
			resultData.putString("intent_service_result", mizeResponse.toString());
		}finally {
			synchronized (this) {
				resultData.putInt("waitingIntentCount", waitingQueueCount);
			}
			if(resultReceiver !=  null){
				resultReceiver.send(4321, resultData);
			}
		}
		
	}
	
	/**
	 * Sends code 1234 with the entity name, record id and waiting count, flagged as a status
	 * update. The receiver can tell it apart from the final result, which uses code 4321.
	 */
	private void sendUpdate(ResultReceiver resultReceiver, String sbName,String recordId){
		Bundle resultData = new Bundle();
		resultData.putBoolean("intent_service_status_update", true);
		resultData.putString("RECORD_ID", recordId);
		resultData.putString("smartblox_name", sbName);
		synchronized (this) {
			resultData.putInt("waitingIntentCount", waitingQueueCount);
		}
		
		if(resultReceiver !=  null){
			resultReceiver.send(1234, resultData);
		}
	}
}

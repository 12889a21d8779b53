/*
 * Background service that fetches one attachment for a record and returns it through a
 * ResultReceiver supplied in the intent extras. It reads the display and generated file names, the
 * record id and the entity name. If no local file exists under the generated name, it downloads
 * the file and writes it to local storage; otherwise it loads the stored bytes. The attachment and
 * both identifiers are then sent back in one bundle, so the caller can match the file to its
 * record.
 */
package com.selvimex.syncengine;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;

public class DownloadAttachmentsService extends IntentService {
	
	
	public DownloadAttachmentsService() {
	    super(DownloadAttachmentsService.class.getName());
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    return super.onStartCommand(intent, flags, startId);
	}
	

	@Override
	protected void onHandleIntent(Intent intent) {

		String fileName = null;
		String generateDFileName = null;
		String recordId = null;
		String transactionName = null;
		
		ResultReceiver receiver = null;
		Bundle intentServiceBundle = intent.getExtras();
		
		// Without extras nothing runs and no result is sent.
		if(intentServiceBundle != null){
			receiver = intentServiceBundle.getParcelable("intent_service_listener");
			
			if(intentServiceBundle.containsKey("fileName") && intentServiceBundle.getString("fileName") != null){
				fileName = intentServiceBundle.getString("fileName");
			}
			if(intentServiceBundle.containsKey("generatedFileName") && intentServiceBundle.getString("generatedFileName") != null){
				generateDFileName = intentServiceBundle.getString("generatedFileName");
			}
			
			if(intentServiceBundle.containsKey("RECORD_ID") && intentServiceBundle.getString("RECORD_ID") != null)
				recordId = intentServiceBundle.getString("RECORD_ID");
			
			if(intentServiceBundle.containsKey("smartblox_name") && intentServiceBundle.getString("smartblox_name") != null)
				transactionName = intentServiceBundle.getString("smartblox_name");
			
			BitmapManager bitmapManager = new BitmapManager(this);
			
			FileAttachment fileAttachment = null;
			 // The generated name is both the local storage key checked here and the name the
			 // downloaded copy is written under. A second request for the same file therefore
			 // reads the stored bytes instead of downloading again.
			 boolean isFileExists = SyncHandler.getInstance().isFileExists(this, generateDFileName);
			if(!isFileExists) {
				
				fileAttachment = bitmapManager.downloadBitmap(generateDFileName, fileName);
				if(fileAttachment != null) {
					fileAttachment.setFileName(generateDFileName);
					bitmapManager.copyInputStreamToFile(this, fileAttachment.getInputStream(), fileAttachment.getFileName());
				}
			}else {
				fileAttachment = new FileAttachment();
				fileAttachment.setFileName(generateDFileName);
				byte[] is = SyncHandler.getInstance().getFile(this, generateDFileName);
				fileAttachment.setInputStream(is);
			}
			
			Bundle data = new Bundle();
			data.putString("smartblox_name", transactionName);
			data.putString("RECORD_ID", recordId);
			
			// If the download returned null, the bundle carries only the entity name and record
			// id.
			if(fileAttachment != null)
				data.putSerializable("fileAttachment", fileAttachment);
			
			sendResult(receiver, data);
		}
	}
	
	/**
	 * Result code 12345 is sent only when a receiver was supplied; with a null receiver the bundle
	 * is dropped.
	 */
	private void sendResult(ResultReceiver resultReceiver, Bundle bundle){
		if(resultReceiver != null){
			resultReceiver.send(12345, bundle);
		}
	}

}

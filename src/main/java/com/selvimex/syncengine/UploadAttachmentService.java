/*
 * Uploads one attachment in the background when started, and reports the outcome through a
 * ResultReceiver passed in the start intent. onStartCommand reads the file name, extension, path,
 * record id, smartblox name and upload-kind flag from the extras. On a new thread it then loads
 * the bytes either from the path (as a file, else as a content URI) or from a file that
 * SyncHandler holds under the name. uploadAttachment sends those bytes through the MZPDIManager
 * from PdiFactory, and Gson turns the response into JSON. Without a connection no upload happens,
 * and a SUCCESS response naming the file is built locally instead.
 */
package com.selvimex.syncengine;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.entity.mime.content.ByteArrayBody;

public class UploadAttachmentService extends Service {

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread, so the reading and uploading happen in this
		// runnable on a thread of its own; each start call gets a separate thread, so several
		// uploads can run at once.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// Without an intent or extras, nothing is read and no result is sent back.
				if(intent!=null){
					Bundle bundle = intent.getExtras();
					if(bundle!=null){
						final ResultReceiver resultReceiver = bundle.getParcelable("intent_service_listener");
						// Each value stays null, and the flag stays false, unless its key is
						// present with a non-null value.
						String fileName = null,fileExtension=null,filePath=null,recordId=null,smartbloxName=null;
						boolean isUploadingFile = false;
						if(bundle.containsKey("fileName") && bundle.getString("fileName")!=null){
							fileName = bundle.getString("fileName");
						}
						if(bundle.containsKey("fileExtension") && bundle.getString("fileExtension")!=null){
							fileExtension = bundle.getString("fileExtension");
						}
						if(bundle.containsKey("filePath") && bundle.getString("filePath")!=null){
							filePath = bundle.getString("filePath");
						}
						if(bundle.containsKey("RECORD_ID") && bundle.getString("RECORD_ID")!=null){
							recordId = bundle.getString("RECORD_ID");
						}
						if(bundle.containsKey("smartblox_name") && bundle.getString("smartblox_name")!=null){
							smartbloxName = bundle.getString("smartblox_name");
						}
						if(bundle.containsKey("IS_UPLOADING_FILE") ){
							isUploadingFile = bundle.getBoolean("IS_UPLOADING_FILE");
						}
						byte[] byteArray;
						Bundle returnBundle = new Bundle();
						MizeResponse mizeResponse = null;
						String responseString = null;
						// With no connection, the else branch builds a local success response
						// instead of uploading.
						if(CommonUtilities.getInstance().isInternetAvailable(UploadAttachmentService.this)){
							// A non-empty path takes precedence, and only without one is a stored
							// file looked up by name; if the name or extension is also missing,
							// nothing is uploaded and the JSON stays null.
							if(filePath!=null && !filePath.isEmpty()){
								File file = new File(filePath);
								InputStream inputStream = null;
								try {
									// Any exception while opening, reading or converting here
									// falls through to the second attempt below; uploadAttachment
									// catches its own errors and returns null, which Gson writes
									// as the text null.
									inputStream = new FileInputStream(file);
									byteArray = getBytesFromInputStream(inputStream);
									mizeResponse = uploadAttachment(byteArray, fileName, fileExtension,filePath,isUploadingFile);
									Gson gson = new Gson();
									responseString = gson.toJson(mizeResponse);

								} catch (Exception e) {
									e.printStackTrace();
									// the path may be a content URI rather than a file path
									try {
										Uri uri = Uri.parse(filePath);
										inputStream = getContentResolver().openInputStream(uri);
										byteArray = getBytesFromInputStream(inputStream);
										mizeResponse = uploadAttachment(byteArray, fileName, fileExtension,filePath,isUploadingFile);
										Gson gson = new Gson();
										responseString = gson.toJson(mizeResponse);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									// This is printed after the second attempt, whether or not
									// that attempt succeeded; if it also failed, responseString
									// stays null.
									System.out.println("Exception in uploading attachments: "+ e);
								}
							}
							else if(fileName!=null && fileExtension!=null){
								String attachmentName = fileName;
								// Appends the extension only when fileName has none, e.g. "report"
								// with "pdf" gives "report.pdf", while "report.pdf" is kept as is;
								// the upload goes out under this same name.
								if(FilenameUtils.getExtension(fileName)==null || FilenameUtils.getExtension(fileName).isEmpty()){
									attachmentName = fileName+"."+fileExtension;
								}
								// The stored file is looked up by its full name, and for the
								// upload that name is split again, e.g. "report.pdf" into "report"
								// and "pdf", which uploadAttachment joins back into "report.pdf".
								if(SyncHandler.getInstance().isFileExists(UploadAttachmentService.this, attachmentName)){
									byte[] fileBytes = SyncHandler.getInstance().getFile(UploadAttachmentService.this, attachmentName);
									mizeResponse = uploadAttachment(fileBytes,FilenameUtils.removeExtension(attachmentName), FilenameUtils.getExtension(attachmentName),filePath,isUploadingFile);
									Gson gson = new Gson();
									responseString = gson.toJson(mizeResponse);
								}else{
									System.out.println("Exception in getting Attachment of filename : "+ attachmentName);
								}
							}else{
								System.out.println("Exception in getting Attachment of filename : "+ fileName);
							}
						}
						else
						{							
							// The local response lists one file with status SUCCESS, whose
							// generated name is fileName, a dot and fileExtension, e.g. "photo"
							// and "jpg" give "photo.jpg"; it is serialised by Gson just as a real
							// response would be.
							List<MZUploadFile> uploadFileList =new ArrayList<MZUploadFile>();
							MZUploadFile mzUploadFile =new MZUploadFile();
							mzUploadFile.setGeneratedFileName(fileName+"."+fileExtension);
							uploadFileList.add(mzUploadFile);
							ResponseMeta meta =new ResponseMeta();
							meta.setStatus("SUCCESS");
							mizeResponse =new MizeResponse();
							mizeResponse.setMeta(meta);
							mizeResponse.setItems(uploadFileList);
							Gson gson = new Gson();
							responseString = gson.toJson(mizeResponse);
						}
						// The incoming smartblox_name and RECORD_ID are passed back unchanged, or
						// null if they were absent, next to the JSON under mizeResponse, which is
						// null when no attempt produced a result.
						returnBundle.putString("smartblox_name", smartbloxName);
						returnBundle.putString("RECORD_ID", recordId);
						returnBundle.putString("mizeResponse", responseString);

						sendResult(resultReceiver,returnBundle);
					}

				}
			}
		};
		Thread thread=new Thread(task);
		thread.start();
		Log.i("AttachmentUploader","Thread Id :" + thread.getId());
		// START_STICKY asks the system to restart the service after it is killed, and such a
		// restart may bring a null intent, which the run method ignores.
		return Service.START_STICKY;
	}
	/**
	 * Delivers the bundle with result code 12345; when the extras held no receiver, the result is
	 * dropped.
	 */
	private void sendResult(ResultReceiver resultReceiver,Bundle bundle) {
		if (resultReceiver != null) {
			resultReceiver.send(12345, bundle);
		}
	}

	/**
	 * Sends the bytes under the name fileName + "." + fileExtension, through uploadFileAttachment
	 * when isUploadingFile is true and through uploadAttachment otherwise. Any exception is
	 * printed and null is returned, so callers never see it thrown.
	 */
	private MizeResponse uploadAttachment(byte[] array, String fileName, String fileExtension,String filePath,boolean isUploadingFile){
		MizeResponse mizeResponse = null;
		try {
			MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
			if(isUploadingFile)
				mizeResponse = pdiManager.uploadFileAttachment(array, fileName+"."+fileExtension);
			else
				mizeResponse = pdiManager.uploadAttachment(array, fileName+"."+fileExtension);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception in uploading attachments: "+ e);
		}

		return mizeResponse;
	}

	private MizeResponse uploadAttachment(byte[] array, String fileName, String fileExtension,boolean isUploadingFile){
		MizeResponse mizeResponse = null;
		try {
			MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
			ByteArrayBody byteArrayBody = BitmapManager.getByteArrayBody(array, fileName, fileExtension);
			if(isUploadingFile)
				mizeResponse = pdiManager.uploadFileAttachment(byteArrayBody);
			else
				mizeResponse = pdiManager.uploadAttachment(byteArrayBody);
		} catch (Exception e) {
			System.out.println("Exception in uploading attachments: "+ e);
		}
		return mizeResponse;

	}

	/**
	 * Copies the stream into a byte array in 1024-byte chunks until read returns -1; an empty
	 * stream yields an empty array, and read errors propagate as IOException.
	 */
	private byte[] getBytesFromInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// read bytes from the input stream and store them in buffer
		while ((len = is.read(buffer)) != -1) {
			// write bytes from the buffer into output stream
			os.write(buffer, 0, len);
		}
		return os.toByteArray();
	}

	/**
	 * Returning null means clients cannot bind, so the service works only through started intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

/*
 * Uploads an image attachment's bytes through the PDI manager and reports the outcome either to an
 * AttachmentUploadListener or through one of two completion intents. doInBackground runs
 * doUploadAttachment, which sends the bytes under the original file name with its extension
 * replaced. onPostExecute then chooses the online or the offline intent from mParamInt and mId, or
 * calls the listener instead when one was given. Only the seven-argument constructor supplies
 * bytes, an extension and a listener; with the four-argument constructor, bytes stays null and the
 * upload reports failure without calling the manager.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.AttachmentUploadListener;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

public class UploadAttachmentAsyncTaskPost extends MizeAsyncTask implements PdiConstants{

	private String loggerTag = getClass().getName();
	private byte[] bytes;
	private AttachmentUploadListener attachmentUploadListener;
	private String fileExtension;
	/**
	 * Record id. A null, empty or "-1" value, together with mParamInt at or below zero, selects
	 * the online intent.
	 */
	private String mId;
	
	public UploadAttachmentAsyncTaskPost(Context listener,Bitmap paramBitmap,String uri,int paramInt)  {
		sListener = listener;
		mParamBitmap = paramBitmap;
		mParam = uri;
		// A positive value selects the offline intent in onPostExecute, which also carries it back
		// as the return_int extra.
		mParamInt = paramInt;
	}
	/**
	 * This constructor leaves mParamInt unset, so the first branch in onPostExecute is taken when
	 * mId is null, empty or "-1".
	 */
	public UploadAttachmentAsyncTaskPost(Context listener,Bitmap paramBitmap,String uri,String id,byte[] bytes,String fileExtension,AttachmentUploadListener attachmentUploadListener)  {
		sListener = listener;
		mParamBitmap = paramBitmap;
		mParam = uri;
		mId = id;
		this.bytes = bytes;
		this.fileExtension = fileExtension;
		this.attachmentUploadListener = attachmentUploadListener; 
	}
	@Override
	protected Void doInBackground() {
		doUploadAttachment();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		
		TextView progressText = (TextView) progress
				.findViewById(R.id.txtLoading);
		
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			progressText.setText(LocalizationHelper
					.getMessageDisplayValue(sListener.getResources().getString(
							R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag,"onPostExecute method");
		try {
			progress.dismiss();
		} catch (IllegalArgumentException ex) {
			// Ignore it.
		}
		
		// A listener receives the result directly; otherwise the online or offline completion intent is prepared.
		if(mParamInt <= 0 && (mId == null || mId.isEmpty() || mId.equalsIgnoreCase("-1"))){
			if(attachmentUploadListener == null){
				sCompletedIntent = new Intent("com.selvimex.pdi.upload_attachment_return_intent");
				sCompletedIntent.putExtra("com.selvimex.pdi.upload_attachment_success_value",mSuccess);
				sCompletedIntent.putExtra("com.selvimex.pdi.upload_attachment_return_object",mReturnString);
			}else
				attachmentUploadListener.onUploadCompleted(bytes,mReturnString,mSuccess);
		}else{
			if(attachmentUploadListener == null){
				sCompletedIntent = new Intent("com.selvimex.pdi.upload_attachment_return_intent_offline");
				sCompletedIntent.putExtra("com.selvimex.pdi.upload_attachment_success_value_offline",mSuccess);
				sCompletedIntent.putExtra("com.selvimex.pdi.upload_attachment_return_object_offline",mReturnString);
				sCompletedIntent.putExtra("com.selvimex.pdi.upload.attachment.return_int", mParamInt);
			}else
				attachmentUploadListener.onUploadCompleted(bytes,mReturnString,mSuccess);
		}
	}

	private void doUploadAttachment() {
		try{
			if (bytes != null) {
	
				Log.d(loggerTag,"doUploadAttachment method");
				MZPDIManager mZPDIManager = PdiFactory.getMZPDIManager();
				// The stored name keeps everything before the last dot of mParam and appends
				// fileExtension, so "a.b.jpg" with "png" becomes "a.b.png". A name without a dot
				// makes substring throw, which the catch below logs.
				mizeDomain =  mZPDIManager.uploadAttachment(bytes,mParam.substring(0,mParam.lastIndexOf("."))+"."+fileExtension);
				if(checkForSuccess()){
					mSuccess = true;
					mReturnString = gson.toJson(mizeDomain.getItems());
				}else{
					mSuccess = false;
					// On failure, the response metadata is serialized instead of the items, so
					// receivers get the error details in the same extra.
					mReturnString = gson.toJson(mizeDomain.getMeta());
				}
				
			} else {
				mSuccess = false;
				mReturnString = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}
}

/*
 * Drives two-way sync of inspection forms between the device and the server through static state
 * and chained async callbacks. syncAll stores the calling activity, page type and forms, then
 * processFormSync sends one entity request for forms that already have a server id and posts
 * offline-only records as new forms. The server's per-entity reply is walked one entry at a time
 * by processForm, with mFormIndex as the cursor: out-of-sync entries are downloaded with their
 * attachments, unsynced local forms are uploaded after their pending attachment files, and each
 * finished step moves the cursor on. Completion is announced by a broadcast chosen from the stored
 * page type, and a shared BroadcastReceiver routes result intents back into the same handlers.
 */
package com.selvimex.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Entities;
import com.selvimex.domain.form.EntityResponse;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormEntity;
import com.selvimex.domain.form.FormEntityRequest;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.util.Formatter;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.fragment.DownloadFragment;
import com.selvimex.pdi.fragment.PdiListFragment;
import com.selvimex.pdi.web.DownloadImageAsyncTaskPost;
import com.selvimex.pdi.web.FormSyncAsyncTaskPost;
import com.selvimex.pdi.web.NewSaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.UploadAttachmentAsyncTaskPost;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncHelper {

	 protected static Logger logger = LoggerFactory.getLogger(SyncHelper.class);
	 /**
	  * Activity used for dialogs, toasts, broadcasts and async tasks throughout a sync run;
	  * getPDIForms and syncAll set it, so one of them must run before any path that reads it.
	  */
	 protected static AppCompatActivity mActivity = null;

	 /**
	  * Forms last handed to syncAll; when null, processFormSync falls back to every form
	  * MainActivity holds.
	  */
	 public static InspectionForm[] formForBlock = null;
	 /**
	  * Form currently being uploaded by setFormData; handleUploadAttachmentOffline writes the
	  * updated definition back into it and saves it once every attachment upload has answered.
	  */
	 private static InspectionForm minspectionForm1 = null;
	 /**
	  * Literal for download source screen will be used
	  */
	 public static String mSyncPageType;
	 /**
	  * Server reply to the entity sync request; only element 0 is read, and processForm walks its
	  * entities array using mFormIndex.
	  */
	 private static EntityResponse[] entityResponse = null;
	 /**
	  * Cursor into entityResponse[0].getEntities(); processFormSync resets it to 0 for each run,
	  * and it moves on after each finished upload, download or skipped entry.
	  */
	 private static int mFormIndex;

	 /**
	  * False until the first result toast of a run is shown; later 'lp' toasts in ShowDialog and
	  * handleSaveFormDefinition are posted 2 seconds late so they do not stack on it.
	  * processFormSync resets it.
	  */
	 private static boolean delayToast = false;
	 public static List<Field> _fieldData;
	 private static Gson gson;
	 public static boolean IS_FORMDOWNLOAD = true;

	 protected static AlertDialog device_block_alertDialog;
	 /**
	  * Number of pending field attachments found for the current upload;
	  * handleUploadAttachmentOffline saves the form only when attchmentCount reaches this value.
	  */
	 private static int totalAtttachmentsCount;
	 /**
	  * Upload answers received so far; both the listener in processImageAndUpload and the
	  * offline-upload broadcast raise it, once per answer, whether the upload succeeded or not.
	  */
	 private static int attchmentCount;
	 /**
	  * Tags passed to showCellularNetworkDialog that decide whether accepting cellular use uploads
	  * the pending images or saves the downloaded data.
	  */
	 private static String UPLOAD = "upload";
	 private static String DOWNLOAD = "download";

	 /**
	  * Guards registerSyncBR and unregisterSyncBR so the receiver is registered at most once and
	  * unregistered only while it is registered.
	  */
	 public static boolean isSyncReceiverRegistered = false;

	 /**
	  * Set while an offline record with the same id reports its save in progress, and cleared when
	  * that save completes.
	  */
	 private static boolean isDuplicate = false;

	 /**
	  * Creates the shared Gson on first use and returns that same instance on every later call.
	  */
	 public static Gson getGson() {
		 if (gson == null) {
			 gson = new Gson();
			 return gson;
		 } else {
			 return gson;
		 }
	 }

	 /**
	  * Remembers the activity for later sync steps and returns the stored forms; any exception,
	  * SQLite errors included, becomes a null result.
	  */
	 public static ArrayList<InspectionForm[]> getPDIForms(AppCompatActivity c) {
		 mActivity = c;
		 try {
			 return getForms(c);
		 } catch (SQLiteException e) {
			 e.printStackTrace();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return null;
	 }

	 /**
	  * Returns null when MainActivity has no data source yet; otherwise the data source loads the
	  * forms, each one as an InspectionForm array.
	  */
	 public static ArrayList<InspectionForm[]> getForms(AppCompatActivity c) {
		 if (MainActivity.getMainActivityInstance().fields.datasource == null) {
			 return null;
		 }

		 return MainActivity.getMainActivityInstance().fields.datasource.getForms(c);
	 }


	 /**
	  * Answered uploads of form-level attachments in setFormData; compared with the attachment
	  * list size to decide when the form is saved.
	  */
	 static int attachmentsCount = 0;
	 /**
	  * Form definition of minspectionForm1; handleUploadAttachmentOffline updates its attachment
	  * lists and writes it back into the inspection form.
	  */
	 private static Form mForm;

	 /**
	  * Uploads one form. Pending field attachments go first through uploadFormImages, and the save
	  * then follows from handleUploadAttachmentOffline. With none pending, the form-level
	  * attachments are uploaded and saveForm runs once each has answered. Only element 0 of
	  * mFormData is used, nothing happens while offline, and exceptions inside the online branch
	  * are printed and swallowed.
	  */
	 public static void setFormData(final InspectionForm[] mFormData, final AppCompatActivity mActivity) throws FileNotFoundException {
		 minspectionForm1 = mFormData[0];

		 if (minspectionForm1 != null) {
			 // Registering the fields by alias lets getAttachmentsForFieldId and
			 // getUpdatedAttachmentsForm find them when the form has no section groups.
			 mForm = mFormData[0].getFormInstance().getFormDefinition().getForm();
			 MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(mForm.getFields());
		 }
		 if (MainActivity.getMainActivityInstance().connectedToInternet() || NetworkDetector.isOnline) {
			 try {
				 // The map is static and filled by reference, so clearing it keeps names from a
				 // previous form out of this upload.
				 attachmentsMap.clear();
				 getAllAttachmentsForUpload(mFormData[0]);
				 // Both counters are reset before any upload starts; each upload answer raises
				 // attchmentCount, and the save runs when it equals totalAtttachmentsCount.
				 totalAtttachmentsCount = 0;
				 attchmentCount = 0;
				 if (attachmentsMap.size() > 0) {
					 totalAtttachmentsCount = getAttachmentCount(attachmentsMap);
					 if (totalAtttachmentsCount > 0) {
						 // On cellular the upload waits for the user's answer in
						 // showCellularNetworkDialog, and declining uploads nothing.
						 if (NetworkDetector.isCellularNetworkNotificationRequired()) {
							 showCellularNetworkDialog(UPLOAD, attachmentsMap, null, mFormData);
						 } else {
							 uploadFormImages(attachmentsMap);
						 }
					 } else {
						 uploadFormImages(attachmentsMap);
					 }
				 } else {
					 // No field attachments are pending, so the form's own attachment list is
					 // uploaded instead, with each file read from its local URL.
					 if (mFormData != null && mFormData[0] != null) {
						 List<EntityAttachment> attachmentsArray = mFormData[0].getAttachments();
						 attachmentsCount = 0;
						 BitmapManager bitmapManager = new BitmapManager(mActivity);
						 // Each upload is async; the callbacks share attachmentsCount and the same
						 // list, and whichever callback brings the count up to the list size
						 // triggers the save.
						 for (final EntityAttachment attachments : attachmentsArray) {
							 if (attachments != null) {
								 final File file = FileUtils.getFile(mActivity, attachments.getUrl());
								 bitmapManager.uploadBitmap(mActivity, "" + file.getAbsolutePath(),
										 attachments.getName(), FilenameUtils.getExtension(attachments.getName()), new BitmapUploadListener() {
													 @Override
													 public void OnBitmapUploadTaskCompleted(MizeResponse mResponse) {
														 if (mResponse != null && mResponse.getMeta() != null && mResponse.getMeta().getStatus() != null) {
															 // A success replaces the local attachment entry with
															 // one that points at the server's generated file
															 // name, tagged with the current GPS position when
															 // one is known.
															 if (mResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
																 if (mResponse.getItems() != null) {
																	 attachmentsCount++;
																	 // The first returned item is serialized again and
																	 // parsed as MZUploadFile to read its generated file
																	 // name.
																	 String uploadedItemJson = gson.toJson(mResponse.getItems().get(0));
																	 MZUploadFile uploadedFile = new Gson().fromJson(uploadedItemJson, MZUploadFile.class);
																	 EntityAttachment attachment = new EntityAttachment();
																	 Location currLocation = GPSHandler.getInstance().getCurrentLocation();
																	 if (currLocation != null) {
																		 attachment.setLongitude(currLocation.getLongitude());
																		 attachment.setLatitude(currLocation.getLatitude());
																	 }
																	 attachment.setType("InspectionForm");
																	 attachment.setUrl(uploadedFile.getGeneratedFileName());
																	 attachment.setName(attachments.getName());
																	 String encodedFileName = CommonUtilities.getInstance().getEncodedFileName(uploadedFile.getGeneratedFileName());
																	 try {
																		 // The local file is copied under the encoded
																		 // generated name so that the attachment resolves
																		 // locally by its new URL.
																		 byte[] inputData = org.apache.commons.io.FileUtils.readFileToByteArray(file);
																		 bitmapManager.copyInputStreamToFile(mActivity, inputData, encodedFileName);
																		 // Removing and then adding keeps the list size
																		 // unchanged, so the count comparison below still
																		 // matches the number of attachments; with 3
																		 // attachments, for example, the save runs after the
																		 // third answer.
																		 attachmentsArray.remove(attachments);
																		 attachmentsArray.add(attachment);
																	 } catch (IOException e) {
																		 e.printStackTrace();
																	 }
																 }
															 } else {
																 // A non-success reply still counts as answered, so
																 // one failed file does not hold back the save.
																 attachmentsCount++;
															 }
															 mFormData[0].setAttachments(attachmentsArray);
															 if (attachmentsCount == attachmentsArray.size()) {
																 saveForm(mFormData[0]);
															 }

														 }
													 }

													 @Override
													 public void onBitmapUploadTaskStarted() {

													 }
												 }
								 );
							 }
						 }
						 // An empty list has no callbacks to trigger the save, so the form is
						 // saved directly here.
						 if (attachmentsArray != null) {
							 if (attachmentsArray.size() == 0)
								 saveForm(mFormData[0]);
						 }
					 }
					 logger.info("Inside setFormData ELSE Calling SaveFormDefinition ...........");

				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
	 }

	 /**
	  * Serializes the whole inspection form and posts it under its inspection code; the reply goes
	  * to handleFormDefinationSync, with success decided by comparing the status with SUCCESS,
	  * ignoring case.
	  */
	 private static void saveForm(final InspectionForm mForm) {
		 final String mFormString = getGson().toJson(mForm);

		 new SaveFormDefinitionAsyncTaskPost(mActivity, mFormString, mForm.getInspectionCode(), new AsyncTaskListener() {

			 @Override
			 public void OnTaskCompleted(MizeResponse mResponse) {
				 if (mResponse != null && mResponse.getMeta() != null) {
					 if (mResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						 handleFormDefinationSync(true, getGson().toJson(mResponse));
					 } else {
						 handleFormDefinationSync(false, getGson().toJson(mResponse));
					 }
				 }
			 }

			 @Override
			 public void OnTaskStarted() {
			 }

			 @Override
			 public void OnTaskInProgress(int progress) {
			 }
		 }).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

	 }

	 /**
	  * Starts one async upload per pending file name, keyed by the field alias or child id that
	  * listed it; the uploads run side by side on the shared pool and report back through the
	  * listener in processImageAndUpload.
	  */
	 private static void uploadFormImages(Map<String, List<String>> attachmentsMap) throws FileNotFoundException {
		 for (Map.Entry<String, List<String>> entry : attachmentsMap.entrySet()) {
			 String id = entry.getKey();
			 List<String> attachmnets = entry.getValue();
			 for (int index = 0; index < attachmnets.size(); index++) {
				 processImageAndUpload(id, attachmnets.get(index), mActivity);
			 }
			 System.out.println("@@@@@@@@@@@loop@@@@@--ended@@@@@@");
		 }
	 }

	 /**
	  * Adds up the sizes of all the lists; for example {a=[x.jpg, y.jpg], b=[z.jpg]} gives 3.
	  */
	 private static int getAttachmentCount(Map<String, List<String>> attachmentsMap) {
		 int count = 0;
		 for (Map.Entry<String, List<String>> entry : attachmentsMap.entrySet()) {
			 List<String> attachmnets = entry.getValue();
			 for (int index = 0; index < attachmnets.size(); index++) {
				 count++;
			 }
		 }
		 return count;
	 }

	 /**
	  * Reads the named file's bytes from the attachment path and posts them with the file's
	  * extension; if the file is missing the bytes stay null and the post still starts. The
	  * listener counts the answer and passes the result to handleUploadAttachmentOffline.
	  */
	 private static void processImageAndUpload(final String id, final String fileName, final AppCompatActivity mActivity) throws FileNotFoundException {
		 logger.info("Inside processImageAndUpload ....");
		 BitmapFactory.Options options = new BitmapFactory.Options();
		 options.inSampleSize = 4;
		 BitmapManager mBitmapManager = new BitmapManager(MainActivity.getInstance());
		 String imagePath = mBitmapManager.getAttachmentPath(MainActivity.getInstance(), fileName);
		 byte[] inputData = null;
		 File mPictureFile = new File(imagePath);
		 if (mPictureFile.exists()) {
			 try (FileInputStream in = new FileInputStream(mPictureFile)) {
				 inputData = FileUtils.getBytesFromInputStream(in);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }

		 AttachmentUploadListener uploadListener = new AttachmentUploadListener() {

			 @Override
			 public void onUploadCompleted(byte[] inputData, String message, boolean isSuccess) {
				 try {
					 // Counted before anything else, so a failure or an exception below still
					 // moves the count toward the total.
					 attchmentCount++;
					 if (isSuccess) {
						 // The success message is the server's JSON array of uploaded files, and
						 // only its first entry is used.
						 MZUploadFile[] mMZUploadFile = getGson().fromJson(message, MZUploadFile[].class);
						 if (mMZUploadFile != null && mMZUploadFile.length != 0 && inputData != null) {
							 // The generated name comes from the server, so the bytes are copied
							 // only when that name resolves inside the app's files directory.
							 if (isInsideFilesDir(mMZUploadFile[0].getGeneratedFileName())) {
								 BitmapManager mBitmapManager = new BitmapManager(MainActivity.getInstance());
								 mBitmapManager.copyInputStreamToFile(MainActivity.getInstance(), inputData, mMZUploadFile[0].getGeneratedFileName());
							 }
							 handleUploadAttachmentOffline(id, true, message);
						 }
					 } else {
						 handleUploadAttachmentOffline(id, false, message);
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }
		 };

		 new UploadAttachmentAsyncTaskPost(mActivity, null, fileName, id,
				 inputData, FileUtils.getFileExtension(MainActivity.getInstance(), fileName),
				 uploadListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

	 }

	 /**
	  * Entry point for a sync run. On a cellular connection that needs the user's consent, and
	  * with no earlier acceptance, a Yes/No dialog decides whether the run starts; otherwise the
	  * acceptance flag is cleared and the run starts at once. The activity, page type and forms
	  * are stored statically for the later async steps and for notifySyncCompletion.
	  */
	 public static void syncAll(final AppCompatActivity activity, final InspectionForm[] forms, final String pageType) {
		 if (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.is3GAlreadyAccepted) {
			 final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
			 LocalizationHelper mLocalizationHelper = new LocalizationHelper();
			 // Setting Dialog Title
			 alertDialog.setTitle(mLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1), activity.getResources().getString(R.string.MESG_CELLULAR1)));
			 // Setting Dialog Message
			 alertDialog.setMessage(mLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2), activity.getResources().getString(R.string.MESG_CELLULAR2)));
			 alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.Label_YES), activity.getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 // Recording consent lets downloadDataForOffline fetch attachment files over
					 // cellular during this run.
					 MainActivity.isDownloadOKWithCellular = true;
					 mActivity = activity;
					 mSyncPageType = pageType;
					 formForBlock = forms;
					 processFormSync(activity, formForBlock);
				 }
			 });
			 alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mLocalizationHelper.getLocaleString(activity.getResources().getString(R.string.Label_NO), activity.getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 MainActivity.isDownloadOKWithCellular = false;
					 alertDialog.dismiss();
				 }
			 });
			 // Showing Alert Message
			 try {
				 // If the dialog cannot be shown, for example while the activity is finishing, the
				 // failure is only logged and no sync starts.
				 alertDialog.show();
			 } catch (Exception e) {
				 Log.d("alert", "Error showing cellular alert");
			 }

		 } else {
			 MainActivity.is3GAlreadyAccepted = false;
			 mActivity = activity;
			 mSyncPageType = pageType;
			 formForBlock = forms;
			 processFormSync(activity, formForBlock);
		 }
	 }

	 /**
	  * Splits the forms into two groups: records with a server id go into one FormEntityRequest,
	  * and offline-only records are posted one by one as new forms. With Couchbase enabled, the
	  * forms come from sync-ready documents of the selected source instead of the list built here.
	  * Nothing happens when offline or when no forms are found.
	  */
	 private static void processFormSync(AppCompatActivity activity, final InspectionForm[] forms) {
		 if (MainActivity.getMainActivityInstance().connectedToInternet() || NetworkDetector.isOnline) {
			 FormEntityRequest _formEntityRequest = new FormEntityRequest();
			 ArrayList<InspectionForm[]> inspectionFormList = new ArrayList<InspectionForm[]>();
			 List<Entities> mEntities = new ArrayList<Entities>();
			 mEntities.clear();
			 if (forms != null)
				 inspectionFormList.add(0, forms);
			 else {
				 inspectionFormList = new ArrayList<InspectionForm[]>();
				 inspectionFormList = MainActivity.getMainActivityInstance().getForms();
			 }
			 // In Couchbase mode this replaces inspectionFormList entirely, so forms passed to
			 // syncAll are not used in that mode.
			 ArrayList<InspectionForm[]> inspectionForms = !isCouchEnabled() ? inspectionFormList : getSyncReadyRecordsList((ArrayList<Document>) CouchbaseHandler.getInstance().getSBDocuments(InspectionSpecs.getInstance().selectedSrc.toLowerCase()));
			 if (inspectionForms != null && inspectionForms.size() > 0) {
				 Entities[] _entities = new Entities[inspectionForms.size()];
				 ArrayList<InspectionForm[]> localInspectionForms = DownloadFragment.mPdiList;
				 // A new run restarts the entity cursor and the toast spacing.
				 mFormIndex = 0;
				 delayToast = false;

				 for (int index = 0; index < inspectionForms.size(); index++) {

					 InspectionForm[] item = inspectionForms.get(index);
					 // In Couchbase mode, a record without an inspection code has never reached
					 // the server and is treated as offline-only.
					 boolean m_isOfflineRecord = isCouchEnabled() &&
							 (item[0].getInspectionCode() == null || item[0].getInspectionCode().isEmpty());
					 if (item[0] != null && item[0].getId() != null && !m_isOfflineRecord) {
						 Entities _entity = new Entities();
						 try {
							 if (item[0].getUpdatedDate() != null)
								 _entity.setUpdatedDate(item[0].getUpdatedDate());
							 _entity.setId(item[0].getId().toString());
							 _entity.setCode(item[0].getInspectionCode());
							 _entity.setEntityName((InspectionSpecs.getInstance().entityProperties.getProperty("search_entity")));
							 _entity.setUpdatedDate(item[0].getUpdatedDate());
							 // Entries whose form is skipped stay null in _entities; only
							 // mEntities is sent.
							 _entities[index] = _entity;
							 mEntities.add(_entities[index]);
						 } catch (Exception e) {
							 logger.error("the EntityFormSync Service Failed" + e.getMessage());
							 e.printStackTrace();
						 }
					 } else {
						 // The local id is kept for matching callbacks and for deleting the
						 // Couchbase document, then cleared so the server creates a new record.
						 final String offlineId = inspectionForms.get(index)[0].getId().toString();
						 item[0].setId(null);
						 String formJson = getGson().toJson(item[0]);
						 formJson = MainActivity.getMainActivityInstance().getSupportedJson(formJson);
						 OfflineRecordSaveListener saveListener = new OfflineRecordSaveListener() {

							 @Override
							 public void saveInProgress(String offlineRecordID) {
								 // Callbacks carry the record id, so only the callbacks for this
								 // record touch isDuplicate.
								 if (offlineId.equals(offlineRecordID)) {
									 isDuplicate = true;
									 System.out.println("Orrin offline id is duplicate: " + offlineRecordID);
								 }
							 }

							 @Override
							 public void saveCompleted(MizeResponse response, String offlineRecordID) {
								 try {
									 if (offlineId.equals(offlineRecordID)) {
										 isDuplicate = false;
										 System.out.println("Orrin offline id is duplicate: " + offlineRecordID);
									 }
									 // On success the server copy is stored locally and the
									 // offline document is removed; otherwise the error meta is
									 // stored under the offline id and shown.
									 if (response.getMeta().getStatus().equals("SUCCESS") && response.getItems() != null) {
										 saveDataToDB(response);
										 CouchbaseHandler.getInstance().deleteDocument(MainActivity.getMainActivityInstance().getDocument(offlineId));
										 Toast.makeText(activity, "New Form saved successfully ", Toast.LENGTH_SHORT).show();
									 } else {
										 Meta meta = getGson().fromJson(new JSONObject(getGson().toJson(response)).get("meta").toString(), Meta.class);
										 MainActivity.getMainActivityInstance().saveMetaToDB(meta, offlineRecordID);
										 ShowDialog(meta, null);
									 }
									 // Each offline save, successful or not, sends its own
									 // completion broadcast.
									 notifySyncCompletion();

								 } catch (Exception e) {
									 e.printStackTrace();
								 }
							 }
						 };
						 System.out.println("Orrin offline saving: " + offlineId);
						 new NewSaveFormDefinitionAsyncTaskPost(activity, formJson, 0, offlineId, saveListener).execute();
					 }
				 }
				 // Only records with server ids are sent, and the reply starts the per-entity walk
				 // in processEntityResponse.
				 if (!mEntities.isEmpty()) {
					 try {
						 _formEntityRequest.setEntities(mEntities);
						 new FormSyncAsyncTaskPost(mActivity, _formEntityRequest, new AsyncTaskListener() {
							 @Override
							 public void OnTaskCompleted(MizeResponse mResponse) {
								 Gson gson = SyncHelper.getGson();
								 // The items are serialized again and parsed as EntityResponse[]
								 // so that the static field read by the walk is set before
								 // processing starts.
								 entityResponse = gson.fromJson(gson.toJson(mResponse.getItems()), EntityResponse[].class);
								 if (entityResponse != null) {
									 boolean mResult = processEntityResponse(entityResponse);
									 if (mResult) {
										 logger.info("SyncAll Call is done ....");
									 }
								 }
							 }

							 @Override
							 public void OnTaskStarted() {

							 }

							 @Override
							 public void OnTaskInProgress(int progress) {

							 }
						 }).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
					 } catch (Exception e) {
						 logger.error("the EntityFormSync Service Failed" + e.getMessage());
						 e.printStackTrace();
					 }
				 }
			 }
		 }
	 }

	 /**
	  * Shows a sync-failure toast that lists each app message's short description followed by a
	  * comma, giving for example 'Sync Failed : \nA,B,'. With a response and the 'lp' client, the
	  * toast names the investigation number and uses the delayToast spacing. Without app messages,
	  * it reports that the server could not be reached.
	  */
	 private static void ShowDialog(Meta meta, final String response) {
		 if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
			 final StringBuffer appMsg = new StringBuffer();
			 for (int i = 0; i < meta.getAppMessages().size(); i++) {
				 appMsg.append(meta.getAppMessages().get(i).getShortDesc().toString() + ",");
			 }
			 try {
				 if (response != null) {
					 final InspectionForm[] formItem = getGson().fromJson(new JSONObject(response).get("items").toString(), InspectionForm[].class);
					 if (response != null && Utils.getInstance().isAClient("lp") && formItem != null && formItem[0] != null) {
						 if (delayToast) {
							 new Handler().postDelayed(new Runnable() {
								 public void run() {
									 Toast.makeText(mActivity, "Sync Failed : \nInvestigation #" + formItem[0].getInspectionCode() + "\n" + appMsg.toString(), Toast.LENGTH_LONG).show();
								 }
							 }, 2000);
						 } else {
							 delayToast = true;
							 Toast.makeText(mActivity, "Sync Failed : \nInvestigation #" + formItem[0].getInspectionCode() + "\n" + appMsg.toString(), Toast.LENGTH_LONG).show();
						 }
					 } else {
						 Toast.makeText(mActivity, "Sync Failed : \n" + appMsg.toString(), Toast.LENGTH_SHORT).show();
					 }
				 } else {
					 Toast.makeText(mActivity, "Sync Failed : \n" + appMsg.toString(), Toast.LENGTH_LONG).show();
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 } else {
			 Toast.makeText(mActivity, "Sync Failed : \ncan not connect to server", Toast.LENGTH_SHORT).show();
		 }
	 }

	 /**
	  * Parses the entityData JSON of every document whose syncReady property reads as true. The
	  * property is turned into a string first, so a Boolean true and the string 'TRUE' both pass,
	  * while a missing property gives 'null' and fails. Returns null, not an empty list, when
	  * there are no documents.
	  */
	 private static ArrayList<InspectionForm[]> getSyncReadyRecordsList(ArrayList<Document> docList) {
		 ArrayList<InspectionForm[]> syncReadyRecordsList = null;
		 if (docList != null && docList.size() > 0) {
			 syncReadyRecordsList = new ArrayList<InspectionForm[]>();
			 for (Document doc : docList) {
				 if (Boolean.valueOf(String.valueOf(doc.getProperty("syncReady")))) {
					 String docContent = (String) doc.getProperty("entityData");
					 InspectionForm[] form = getGson().fromJson(docContent, InspectionForm[].class);
					 syncReadyRecordsList.add(form);
				 }
			 }
			 return syncReadyRecordsList;
		 }
		 return syncReadyRecordsList;
	 }

	 private static void showDialog(String msgText) {
		 if (mActivity != null) {
			 CommonUtilities.getInstance().showDialog(mActivity, null, mActivity.getString(R.string.MSG_INFO), msgText, mActivity.getString(R.string.MSG_OK));
		 }
	 }

	 /**
	  * Stores a newly created server form: the response is serialized and read again to pull out
	  * its meta and items, the items are saved as synced, and the meta is stored under the first
	  * item's id.
	  */
	 private static void saveDataToDB(MizeResponse response) {
		 String json = getGson().toJson(response);
		 try {
			 Meta meta = getGson().fromJson(new JSONObject(json).get("meta").toString(), Meta.class);
			 InspectionForm[] formItem = getGson().fromJson(new JSONObject(json).get("items").toString(), InspectionForm[].class);
			 MainActivity.getMainActivityInstance().saveFormToDB(formItem, true);
			 if (meta != null) {
				 MainActivity.getMainActivityInstance().saveMetaToDB(meta, formItem[0].getId().toString());
			 }
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
	 }

	 /**
	  * Starts or resumes the walk at mFormIndex over the static entityResponse, which callers set
	  * just before calling; returns false if the processing throws.
	  */
	 public static boolean processEntityResponse(EntityResponse[] entityResponse) {
		 try {
			 processForm(mFormIndex);
			 return true;
		 } catch (Exception e) {
			 e.printStackTrace();
			 logger.error("processEntityResponse failed" + e.getMessage());
			 return false;
		 }
	 }

	 /**
	  * Handles one entity of the server reply. Out-of-sync entries are downloaded. In-sync entries
	  * whose local form is not yet marked synced are uploaded. Anything else is skipped by moving
	  * the cursor and recursing, and a skip at the last entry sends the completion broadcast.
	  * After an upload, handleFormDefinationSync moves the cursor; after a download, the walk
	  * continues when syncreceiver gets the download-attachment broadcast.
	  */
	 private static void processForm(int index) {
		 ArrayList<InspectionForm[]> formsList = MainActivity.getMainActivityInstance().getForms();
		 InspectionForm[] formItem = getInspectionForm(entityResponse[0].getEntities()[index], formsList);
		 if (formItem != null)
			 formItem[0].setSyncStatus(false);
		 if (entityResponse[0].getEntities()[index].isOutOfSync()) {
			 downloadForm(entityResponse, formItem, index);
		 } else {
			 if (formItem != null && !PdiListFragment.getSyncedForm(formItem[0].getId().toString(), MainActivity.getInstance())) {
				 uploadForm(formItem);
			 } else {
				 mFormIndex++;
				 if (mFormIndex < entityResponse[0].getEntities().length) {
					 processForm(mFormIndex);
				 } else {
					 notifySyncCompletion();
				 }
			 }
		 }
	 }

	 private static void downloadForm(final EntityResponse[] entityResponse, final InspectionForm[] item, int index) {
		 String itemID = entityResponse[0].getEntities()[index].getId();
		 // Any suffix from the first dot on is dropped before the details are fetched, so '1234.5'
		 // becomes '1234'.
		 final String mEntityId = itemID.contains(".") ? entityResponse[0].getEntities()[index].getId().substring(0, entityResponse[0].getEntities()[index].getId().indexOf(".")) : entityResponse[0].getEntities()[index].getId();
		 try {
			 if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
				 new PdiDetailsAsyncTaskPost(mActivity, mEntityId, "sync_type") {

					 @Override
					 public void onPostExecute(String result) {
						 // On success the details are handled and a completion broadcast is sent;
						 // on failure only the progress dialog is closed, and the local form stays
						 // unsynced.
						 if (checkForSuccess()) {
							 Log.e("onPostExecute", "onPostExecute method");
							 try {
								 progress.dismiss();
								 handleSyncPDIDetails(true, mReturnString);
								 notifySyncCompletion();
							 } catch (Exception e) {
								 progress.dismiss();
								 if (item != null)
									 item[0].setSyncStatus(false);
								 Log.e("onPostExecute", String.valueOf(e.getMessage()));
							 }
						 } else {
							 progress.dismiss();
							 if (item != null)
								 item[0].setSyncStatus(false);
						 }
					 }
				 }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			 }
		 } catch (Exception e) {
			 logger.error("PdiDetails Failed" + e.getMessage());
			 if (item != null)
				 item[0].setSyncStatus(false);
		 }
	 }

	 /**
	  * A failure while starting the upload marks the form unsynced instead of propagating.
	  */
	 private static void uploadForm(InspectionForm[] formItem) {
		 if (formItem != null) {
			 try {
				 setFormData(formItem, mActivity);
			 } catch (Exception e) {
				 logger.error("SaveForm  Failed" + e.getMessage());
				 formItem[0].setSyncStatus(false);
			 }
		 }
	 }

	 /**
	  * Linear search that compares the entity id with each form's id as a string; returns null for
	  * a null list or when nothing matches.
	  */
	 private static InspectionForm[] getInspectionForm(FormEntity formEntity, ArrayList<InspectionForm[]> formsList) {
		 InspectionForm[] inspectionForm = null;
		 for (int index = 0; formsList != null && index < formsList.size(); index++) {
			 inspectionForm = formsList.get(index);
			 if (inspectionForm[0].getId() != null && formEntity.getId().equals(inspectionForm[0].getId().toString()))
				 return inspectionForm;
		 }
		 return null;
	 }

	 /**
	  * Parses the meta and the form returned by the details call, then saves them. If the form has
	  * downloadable attachments and the connection needs cellular consent, the user is asked
	  * first.
	  */
	 private static void handleSyncPDIDetails(boolean status, String response) {
		 if (status) {
			 Meta meta = null;
			 InspectionForm[] formItem = null;
			 try {
				 meta = getGson().fromJson(new JSONObject(response).get("meta").toString(), Meta.class);
				 formItem = getGson().fromJson(new JSONObject(response).get("items").toString(), InspectionForm[].class);
			 } catch (JsonSyntaxException e) {
				 e.printStackTrace();
			 } catch (Exception e) {
				 Toast.makeText(mActivity, "HandlePDIDetailsResult catch", Toast.LENGTH_SHORT).show();
				 e.printStackTrace();
			 }
			 boolean isAttchmentsExist = getAttachmentsCountForDownload(formItem[0]);
			 if (!isAttchmentsExist) {
				 downloadData(formItem, meta);
			 } else {
				 if (NetworkDetector.isCellularNetworkNotificationRequired()) {
					 showCellularNetworkDialog(DOWNLOAD, null, meta, formItem);
				 } else {
					 downloadData(formItem, meta);
				 }
			 }
		 }
	 }

	 /**
	  * Starts the attachment download and the field loading, then stores the meta and the form
	  * marked synced; the save does not wait for the async attachment task.
	  */
	 private static void downloadData(InspectionForm[] formItem, Meta meta) {
		 downloadDataForOffline(formItem, "sync_type");
		 MainActivity.getMainActivityInstance().setMetaData(meta);
		 formItem[0].setSyncStatus(true);
		 MainActivity.getMainActivityInstance().saveFormToDB(formItem, true);
		 System.out.println("saveFormToDB --> downloadData in sync helper");
		 MainActivity.getMainActivityInstance().saveMetaToDB(meta, formItem[0].getId().toString());
	 }

	 /**
	  * Receives the result of a form save, shows success or failure, broadcasts completion, then
	  * moves the cursor and processes the next entity if one remains. The cursor moves even when a
	  * JSON error stops the handling above.
	  */
	 private static void handleFormDefinationSync(boolean status, String response) {
		 try {
			 logger.debug("SAVE_SYNC_FORM_DEFINITION_RETURN_INTENT : " + status);
			 if (status) {
				 MainActivity.isTryAgainPressed = false;
				 handleSaveFormDefinition(status, response);
				 notifySyncCompletion(); // the screen that started the sync shows the synced copy
			 } else {
				 // The failure body is read again to extract the meta whose app messages
				 // ShowDialog lists.
				 MizeResponse mizeResponse = getGson().fromJson(response, MizeResponse.class);
				 Meta meta = getGson().fromJson(new JSONObject(getGson().toJson(mizeResponse)).get("meta").toString(), Meta.class);
				 ShowDialog(meta, response);
				 notifySyncCompletion();
			 }
		 } catch (JSONException e1) {
			 e1.printStackTrace();
		 }
		 mFormIndex++;
		 if (entityResponse != null && entityResponse[0] != null && entityResponse[0].getEntities() != null && mFormIndex < entityResponse[0].getEntities().length) {
			 processForm(mFormIndex);
		 }
	 }

	 /**
	  * Finds the local form with the saved form's id, overlays its child attachment names and URLs
	  * onto the server copy, and stores that copy with the server's meta. For the 'lp' client, a
	  * success toast with the investigation number is shown, spaced by delayToast. Exceptions are
	  * printed and swallowed.
	  */
	 public static void handleSaveFormDefinition(boolean status, String response) {
		 if (status) {
			 try {
				 MainActivity.isTryAgainPressed = false;
				 final InspectionForm[] formItem = getGson().fromJson(new JSONObject(response).get("items").toString(), InspectionForm[].class);
				 ArrayList<InspectionForm[]> inspectionForms = MainActivity.getMainActivityInstance().getForms();
				 if (inspectionForms != null) {
					 for (int index = 0; index < inspectionForms.size(); index++) {
						 InspectionForm[] item = inspectionForms.get(index);
						 if (formItem[0].getId().equals(item[0].getId())) {
							 logger.info("The inspectionForm from Save Form" + item[0].getId() + "syncStatus" + item[0].isSyncStatus());
							 if (Utils.getInstance().isAClient("lp")) {
								 if (delayToast) {
									 new Handler().postDelayed(new Runnable() {
										 public void run() {
											 Toast.makeText(mActivity, "Sync Successful \nInvestigation #" + formItem[0].getInspectionCode(), Toast.LENGTH_LONG).show();
										 }
									 }, 2000);
								 } else {
									 Toast.makeText(mActivity, "Sync Successful \nInvestigation #" + formItem[0].getInspectionCode(), Toast.LENGTH_LONG).show();
									 delayToast = true;
								 }
							 }
							 InspectionForm[] selectedPDIPointer = new InspectionForm[1];
							 InspectionForm selectedRefPdi = item[0];
							 // The server copy takes the attachment names and URLs from the local
							 // copy, matched by position.
							 InspectionForm refPdi = mergeFormAttachments(formItem[0], selectedRefPdi);
							 selectedPDIPointer[0] = refPdi;
							 MainActivity.getMainActivityInstance().saveFormToDB(selectedPDIPointer, true);
							 System.out.println("saveFormToDB --> handleSaveFormDefinition in sync helper");
							 Meta meta = getGson().fromJson(new JSONObject(response).get("meta").toString(), Meta.class);
							 MainActivity.getMainActivityInstance().saveMetaToDB(meta, formItem[0].getId().toString());
							 MainActivity.getMainActivityInstance().setMetaData(meta);
						 }
					 }
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
	 }

	 /**
	  * Broadcasts sync completion for the screen that started the sync
	  */
	 public static void notifySyncCompletion() {

		 // A null page type throws inside the try and sends nothing, and values not listed also
		 // send nothing; 'auto_sync', for example, sends the general sync-complete action.
		 try {
			 if (mSyncPageType.equalsIgnoreCase("inbox_screen")) {
				 Intent intent = new Intent("com.selvimex.pdi.inbox_sync_complete_intent");
				 mActivity.sendBroadcast(intent);
			 } else if (mSyncPageType.equalsIgnoreCase("search_screen")) {
				 Intent intent = new Intent("com.selvimex.pdi.search_sync_complete_intent");
				 mActivity.sendBroadcast(intent);
			 } else if (mSyncPageType.equalsIgnoreCase("download_screen") || mSyncPageType.equalsIgnoreCase("sync_all") || mSyncPageType.equalsIgnoreCase("auto_sync") || mSyncPageType.equalsIgnoreCase("login_sync")) {
				 Intent intent = new Intent("com.selvimex.pdi.sync_complete_intent");
				 mActivity.sendBroadcast(intent);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }

	 /**
	  * Records one uploaded file in the form. The attachment with the same file name, ignoring
	  * case, gets the server's generated name as its URL, or a new one-item list is made when the
	  * field has none. The form definition is then rebuilt and written back through
	  * minspectionForm1's instance. Once the answered count equals the total, the updated form is
	  * saved and handleFormDefinationSync continues the walk.
	  */
	 public static void handleUploadAttachmentOffline(String id, boolean status, String response) {
		 MZUploadFile[] uploadedFile = getGson().fromJson(response, MZUploadFile[].class);
		 if (uploadedFile != null) {
			 //get all the attachments for that field from the form

			 Attachments attachement = new Attachments();

			 attachement.setName(uploadedFile[0].getFileName());
			 attachement.setUrl(uploadedFile[0].getGeneratedFileName());
			 // Here id is the key from attachmentsMap, which is a field alias or a child id.
			 List<Attachments> attachmentsList = getAttachmentsForFieldId(id, mForm);


			 if (attachmentsList == null) {
				 attachmentsList = new ArrayList<Attachments>();
				 attachmentsList.add(0, attachement);
			 } else {
				 if (attachmentsList.size() > 0) {
					 for (int index = 0; index < attachmentsList.size(); index++) {
						 // Only the first matching name is updated.
						 if (attachmentsList.get(index) != null && attachmentsList.get(index).getName() != null && attachmentsList.get(index).getName().equalsIgnoreCase(uploadedFile[0].getFileName())) {
							 attachmentsList.get(index).setUrl(uploadedFile[0].getGeneratedFileName());
							 break;
						 }

					 }
				 }
			 }

			 // Within section groups, this keeps only the attachments that now have a URL on the
			 // matching field; without section groups, the list built above is set on the field
			 // found by alias.
			 mForm = getUpdatedAttachmentsForm(mForm, id, attachmentsList);
			 FormInstance mInstance = minspectionForm1.getFormInstance();
			 FormDefinition mDefinition = mInstance.getFormDefinition();
			 mDefinition.setForm(mForm);
			 mInstance.setFormDefinition(mDefinition);
			 minspectionForm1.setFormInstance(mInstance);
		 }
		 final String mFormString = getGson().toJson(minspectionForm1);
		 // With 3 pending files, for example, the first two answers only update the form and the
		 // third triggers the save.
		 if (attchmentCount == totalAtttachmentsCount) {
			 new SaveFormDefinitionAsyncTaskPost(mActivity, mFormString, minspectionForm1.getInspectionCode(), new AsyncTaskListener() {

				 @Override
				 public void OnTaskCompleted(MizeResponse mResponse) {
					 if (mResponse != null && mResponse.getMeta() != null) {
						 if (mResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							 handleFormDefinationSync(true, getGson().toJson(mResponse));
						 } else {
							 handleFormDefinationSync(false, getGson().toJson(mResponse));
						 }
					 }
				 }

				 @Override
				 public void OnTaskStarted() {
				 }

				 @Override
				 public void OnTaskInProgress(int progress) {
				 }
			 }).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		 }
	 }

	 /**
	  * Fills the static attachmentsMap with attachments that have a name but no URL, meaning they
	  * are not yet uploaded. Forms with section groups are scanned field by field, one level of
	  * child fields included; forms without section groups are walked recursively by
	  * getAttachmentsFieldsList. An error within a section is logged, and the rest of that section
	  * is skipped.
	  */
	 public static void getAllAttachmentsForUpload(InspectionForm mInspectionForm) {
		 if (mInspectionForm != null) {
			 if (mInspectionForm != null && mInspectionForm.getFormInstance() != null &&
					 mInspectionForm.getFormInstance().getFormDefinition() != null && mInspectionForm.getFormInstance().getFormDefinition().getForm() != null &&
					 mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null && mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0) {
				 int mSize = mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size();
				 for (int sectionGroupIndex = 0; sectionGroupIndex < mSize; sectionGroupIndex++) {
					 for (int sectionIndex = 0; sectionIndex < mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(sectionGroupIndex).getSections().size(); sectionIndex++) {
						 List<Field> mFields = mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(sectionGroupIndex).getSections().get(sectionIndex).getFields();
						 try {
							 for (Field mField : mFields) {

								 if (mField.getAttachments() != null) {
									 List<Attachments> attachments = mField.getAttachments();
									 if (attachments.size() > 0) {
										 List<String> names = new ArrayList<String>();
										 for (Attachments item : attachments) {
											 if (item.getName() != null) {
												 if (item.getUrl() == null) {
													 names.add(item.getName());
												 }
											 }
										 }
										 if (names.size() > 0) {
											 // Top-level fields are keyed by alias.
											 attachmentsMap.put("" + mField.getAlias(), names);
										 }
									 }

								 }
								 if (mField.getFieldList() != null) {
									 List<String> names = new ArrayList<String>();
									 for (Field mChild : mField.getFieldList()) {

										 List<Attachments> attachments = mChild.getAttachments();
										 for (int index = 0; index < attachments.size(); index++) {
											 if (attachments.get(index).getUrl() == null) {
												 names.add(attachments.get(index).getName());
											 }
										 }
										 if (names.size() > 0) {
											 // Child fields are keyed by id rather than by alias.
											 attachmentsMap.put("" + mChild.getId(), names);
										 }
									 }
								 }
							 }
						 } catch (Exception e) {
							 logger.error("Problem in getting attachments", "Problem in getting attachments");
						 }
					 }
				 }

			 } else if (mInspectionForm != null && mInspectionForm.getFormInstance().getFormDefinition() != null &&
					 mInspectionForm.getFormInstance().getFormDefinition().getForm() != null) {
				 List<Field> fieldList = mInspectionForm.getFormInstance().getFormDefinition().getForm().getFields();
				 if (fieldList != null && fieldList.size() > 0) {
					 getAttachmentsFieldsList(fieldList, false);
				 }

			 }
		 }
	 }


	 /**
	  * Pending upload names keyed by field alias or child id; shared by the scan methods and by
	  * setFormData, which clears it before each scan.
	  */
	 static Map<String, List<String>> attachmentsMap = new HashMap<String, List<String>>();

	 /**
	  * Returns the name of the first attachment with a name and no URL, searching across every
	  * field of the list.
	  */
	 public static String getAttachmentName(List<Field> fieldList, int position) {
		 for (Field field : fieldList) {
			 if (field.getAttachments() != null && field.getAttachments().size() > 0) {
				 for (Attachments mAttachment : field.getAttachments()) {

					 if (mAttachment != null && mAttachment.getName() != null) {
						 if (mAttachment.getUrl() == null) {
							 return mAttachment.getName();
						 }
					 }
				 }
			 }
		 }
		 return null;
	 }

	 /**
	  * Recursively adds the pending attachments of attachment-type fields, keyed by alias,
	  * descending through field lists and instances. A field whose attributes mark it dynamic is
	  * searched only through its instances, and below it the dynamic check is not repeated.
	  * Returns the shared map.
	  */
	 private static Map<String, List<String>> getAttachmentsFieldsList(List<Field> fieldList, boolean isParentDynamic) {
		 if (fieldList != null && fieldList.size() > 0) {
			 for (int position = 0; position < fieldList.size(); position++) {
				 if (fieldList.get(position) != null) {

					 List<String> attachmnetsList = new ArrayList<String>();
					 if (fieldList.get(position).getType() != null && fieldList.get(position).getType().equalsIgnoreCase("attachment")) {
						 if (getAttachmentName(fieldList, position) != null) {
							 for (Attachments attachment : fieldList.get(position).getAttachments()) {
								 if (attachment != null && attachment.getName() != null) {
									 if (attachment.getUrl() == null) {
										 attachmnetsList.add(attachment.getName().trim());
									 }
								 }
							 }
							 attachmentsMap.put("" + fieldList.get(position).getAlias(), attachmnetsList);
						 }

					 } else if (!isParentDynamic && fieldList.get(position).getType() != null &&
							 !fieldList.get(position).getType().equalsIgnoreCase("table") &&
							 fieldList.get(position).getAttrs() != null) {
						 if (isDynamicEnabled(fieldList.get(position).getAttrs())) {
							 getAttachmentsFieldsList(fieldList.get(position).getInstance(), true);
						 } else {
							 getAttachmentsFieldsList(fieldList.get(position).getFieldList(), isParentDynamic);
							 getAttachmentsFieldsList(fieldList.get(position).getInstance(), isParentDynamic);
						 }
					 } else {

						 getAttachmentsFieldsList(fieldList.get(position).getFieldList(), isParentDynamic);
						 getAttachmentsFieldsList(fieldList.get(position).getInstance(), isParentDynamic);

					 }
				 }
			 }
		 }
		 return attachmentsMap;
	 }

	 /**
	  * True when any property is named 'isdynamic' with the value 'Y', both compared ignoring
	  * case; a null name or value throws.
	  */
	 private static boolean isDynamicEnabled(List<FieldProperties> mFieldProperties) {
		 boolean isDynamic = false;
		 for (int index = 0; index < mFieldProperties.size(); index++) {
			 if (mFieldProperties.get(index).getName().equalsIgnoreCase("isdynamic") &&
					 mFieldProperties.get(index).getValue().equalsIgnoreCase("Y")) {
				 isDynamic = true;
				 break;
			 }
		 }
		 return isDynamic;
	 }


	 /**
	  * With section groups, scans every field and its direct children, comparing ids ignoring
	  * case; the last match wins because the loop does not stop early. Without section groups, it
	  * falls back to MainActivity's field map. Returns null when nothing matches.
	  */
	 public static List<Attachments> getAttachmentsForFieldId(String id, Form mForm1) {
		 List<Attachments> attachments = null;
		 if (mForm1 != null && mForm1.getSectionGroups() != null && mForm1.getSectionGroups().size() > 0 && !Formatter.isEmpty(mForm1.getSectionGroups())) {
			 for (SectionGroup group : mForm1.getSectionGroups()) {
				 if (group != null && !Formatter.isEmpty(group.getSections())) {
					 for (Section section : group.getSections()) {
						 if (section != null && !Formatter.isEmpty(section.getFields())) {
							 for (Field field : section.getFields()) {
								 if (("" + field.getId()).equalsIgnoreCase(id) && field.getAttachments() != null) {
									 attachments = field.getAttachments();
								 }
								 if (field.getFieldList() != null) {
									 for (Field child : field.getFieldList()) {
										 if (("" + child.getId()).equalsIgnoreCase(id) && child.getAttachments() != null) {
											 attachments = child.getAttachments();
										 }
									 }
								 }
							 }
						 }
					 }
				 }
			 }
		 } else {
			 if (MainActivity.getMainActivityInstance().allFieldsMap != null) {
				 if (MainActivity.getMainActivityInstance().allFieldsMap.containsKey(id)) {
					 Field field = MainActivity.getMainActivityInstance().allFieldsMap.get(id);
					 if (field != null && field.getAttachments() != null) {
						 return field.getAttachments();
					 }
				 }
			 }
		 }
		 return attachments;
	 }

	 /**
	  * With section groups, the field whose alias matches, and each child of such a field, keeps
	  * only the attachments that have a URL. Otherwise the fields are registered by alias, the
	  * given list is set on the field found by alias, and ValidationHelper rebuilds the form with
	  * it. Returns the same form or the rebuilt one.
	  */
	 public static Form getUpdatedAttachmentsForm(Form mForm, String attchmntsFieldAlias, List<Attachments> attachmntsList) {
		 if (mForm != null && !Formatter.isEmpty(mForm.getSectionGroups())) {
			 for (SectionGroup group : mForm.getSectionGroups()) {
				 if (group != null && !Formatter.isEmpty(group.getSections())) {
					 for (Section section : group.getSections()) {
						 if (section != null && !Formatter.isEmpty(section.getFields())) {
							 for (Field field : section.getFields()) {

								 if (("" + field.getAlias()).equalsIgnoreCase(attchmntsFieldAlias) && field.getAttachments() != null) {
									 List<Attachments> filterattachments = retreiveImageAttachments(field.getAttachments());
									 field.setAttachments(filterattachments);
								 }
								 if (field.getFieldList() != null) {
									 for (Field child : field.getFieldList()) {
										 if (("" + field.getAlias()).equalsIgnoreCase(attchmntsFieldAlias) && child.getAttachments() != null) {
											 List<Attachments> filterattachments = retreiveImageAttachments(child.getAttachments());
											 child.setAttachments(filterattachments);
										 }
									 }
								 }
							 }
						 }
					 }
				 }
			 }
		 } else {
			 if (mForm != null && attchmntsFieldAlias != null && !attchmntsFieldAlias.isEmpty()) {
				 MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(mForm.getFields());
				 if (MainActivity.getMainActivityInstance().allFieldsMap != null) {
					 if (MainActivity.getMainActivityInstance().allFieldsMap.get(attchmntsFieldAlias) != null) {
						 Field field = MainActivity.getMainActivityInstance().allFieldsMap.get(attchmntsFieldAlias);
						 field.setAttachments(attachmntsList);
						 mForm = ValidationHelper.getUpdatedForm(mForm, field, FormFragment._tableType);
					 }
				 }
			 }
		 }
		 return mForm;
	 }

	 /**
	  * Keeps, in order, the attachments with a non-null URL; returns null rather than an empty
	  * list when none has one.
	  */
	 private static List<Attachments> retreiveImageAttachments(List<Attachments> attachments) {
		 List<Attachments> updatedAttachmentsList = null;
		 for (Attachments mAttachment : attachments) {
			 if (mAttachment.getUrl() != null) {
				 if (updatedAttachmentsList == null) {
					 updatedAttachmentsList = new ArrayList<Attachments>();
					 updatedAttachmentsList.add(0, mAttachment);
				 } else {
					 updatedAttachmentsList.add(mAttachment);
				 }
			 }
		 }
		 return updatedAttachmentsList;
	 }

	 /**
	  * Registers the one receiver for four actions, and the flag prevents a second registration.
	  */
	 public static void registerSyncBR() {

		 if (syncreceiver != null && !isSyncReceiverRegistered) {
			 MainActivity.getInstance().registerReceiver(syncreceiver, new IntentFilter("com.selvimex.pdi.form_sync_return_intent"));
			 MainActivity.getInstance().registerReceiver(syncreceiver, new IntentFilter("com.selvimex.pdi.save_sync_form_definition_return_intent"));
			 MainActivity.getInstance().registerReceiver(syncreceiver, new IntentFilter("com.selvimex.pdi.upload_attachment_return_intent_offline"));
			 MainActivity.getInstance().registerReceiver(syncreceiver, new IntentFilter("com.selvimex.pdi.download_attachment_return_intent"));
			 isSyncReceiverRegistered = true;
		 }

	 }

	 /**
	  * A single unregister call removes the receiver from every action it was registered for.
	  */
	 public static void unregisterSyncBR() {
		 try {
			 if (syncreceiver != null && isSyncReceiverRegistered) {
				 MainActivity.getInstance().unregisterReceiver(syncreceiver);
				 isSyncReceiverRegistered = false;
			 }

		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }

	 /**
	  * Starts the attachment download and loads the form fields for offline use
	  */
	 public static void downloadDataForOffline(final InspectionForm[] mForm, String inspectionStatus) {

		 // Set each time, before the attachment download starts.
		 IS_FORMDOWNLOAD = true;
		 // Attachment files are fetched on Wi-Fi, or on cellular only after consent; the field
		 // loading below runs either way.
		 if ((NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular) || NetworkDetector.isWifi) {
			 new DownloadImageAsyncTaskPost(MainActivity.getInstance(), mForm).execute((Void[]) null);// Downloaded Attachments
		 }
		 //Form fields get downloaded
		 if (mForm[0].getFormInstance().getFormDefinition().getForm() != null) {
			 List<SectionGroup> sectionGroups = mForm[0].getFormInstance().getFormDefinition().getForm().getSectionGroups();
			 for (int i = 0; i < sectionGroups.size(); i++) {
				 final int groupId = i;
				 List<Section> sections = sectionGroups.get(i).getSections();
				 for (int j = 0; j < sections.size(); j++) {
					 if (sectionGroups != null) {
						 // Each section gets its own hidden FormFragment, which fetches catalogs
						 // for offline use.
						 setFields(groupId, j, sectionGroups, mForm);
					 } else {
						 Toast.makeText(mActivity, "Form elements not integrated", Toast.LENGTH_LONG).show();
						 return;
					 }
				 }
				 // Without cellular consent, the details screen of the selected list item is
				 // opened after the last group.
				 if (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular) {
					 if (i == sectionGroups.size() - 1) {
						 if (PdiListFragment.getSelectedItem() != null)
							 PdiListFragment.getInstance().gotoDetails(PdiListFragment.getSelectedItem(), "");
					 }
				 }
			 }
		 }
	 }

	 /**
	  * Builds a FormFragment against a zero-size layout that is never shown, passes it the
	  * section's fields and a progress dialog, and asks it to load catalogs; each call opens its
	  * own progress dialog.
	  */
	 private static void setFields(int sectionGroup, final int section, final List<SectionGroup> sectionGroups, final InspectionForm[] mForm) {
		 List<Field> fields = sectionGroups.get(sectionGroup).getSections().get(section).getFields();
		 FormFragment formFragmnt = new FormFragment() {
		 };
		 LinearLayout mainLayout = new LinearLayout(MainActivity.getInstance());
		 mainLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		 mainLayout.removeAllViews();
		 String inspectionStatus = mForm[0] != null ? mForm[0].getInspectionStatus() : null;
		 final ProgressDialog progressBar = ProgressDialog.show(MainActivity.getInstance(), null, null, true, false);
		 progressBar.setContentView(R.layout.progress);
		 new Handler().post(new Runnable() {
			 public void run() {
				 progressBar.show();
			 }
		 });
		 if (mForm[0] != null && mForm[0].getFormInstance() != null && mForm[0].getFormInstance().getFormDefinition() != null && mForm[0].getFormInstance().getFormDefinition().getForm() != null) {
			 formFragmnt.init(MainActivity.getInstance(), fields, mForm[0].getFormInstance().getFormDefinition().getForm(), mainLayout, mainLayout, inspectionStatus, progressBar, sectionGroup, section, 0);
			 formFragmnt.getCatalogs();
		 }


	 }

	 /**
	  * Downloads every attachment of the form that has a server URL and is not yet stored locally.
	  */
	 public static void getFormAttachments(InspectionForm[] mFormData) {
		 if (mFormData[0] != null) {
			 getAllAttachmentsForDownload(mFormData[0]);
		 }
	 }

	 /**
	  * Fetches one attachment by its generated name through the PDI manager unless it is already
	  * in the files directory. Names that resolve outside that directory are logged and skipped,
	  * and any error is only logged.
	  */
	 private static void dowloadImage(Bundle args) {
		 //method to get the attachments one by one
		 try {
			 if (!isInsideFilesDir(args.getString("generatedFileName"))) {
				 logger.error("Attachment name outside files directory: " + args.getString("generatedFileName"));
				 return;
			 }
			 String uri = MainActivity.getInstance().getFilesDir().getPath().toString()
					 + "/" + args.getString("generatedFileName");
			 File file = new File(uri);
			 if (!file.exists()) {
				 MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
				 Map<String, String> params = new HashMap<String, String>();
				 params.put("generatedFileName", args.getString("generatedFileName"));
				 params.put("fileName", args.getString("fileName"));
				 MizeResponse<FileAttachment> response = mzpdiManager.downloadAttachment(params);
				 if (response.getItems() != null) {
					 //save attachment to Local Directory
					 FileAttachment attachment = response.getItems().get(0);
					 BitmapManager bitmapMgr = new BitmapManager(MainActivity.getInstance());
					 // The stream is written under the generated name, the same path that the
					 // existence check uses.
					 bitmapMgr.copyInputStreamToFile(MainActivity.getInstance(), attachment.getInputStream(), args.getString("generatedFileName"));
				 }
			 }
		 } catch (Exception e) {
			 logger.error(e.getMessage());
		 }
	 }

	 /**
	  * Resolves the name against the canonical files directory and accepts it only if the result
	  * lies below that directory. For example, 'a.jpg' passes, while '../x' fails, and so does a
	  * name that resolves to the directory itself, because the trailing separator is required. A
	  * null name fails.
	  */
	 private static boolean isInsideFilesDir(String fileName) throws IOException {
		 if (fileName == null) {
			 return false;
		 }
		 File base = MainActivity.getInstance().getFilesDir().getCanonicalFile();
		 File target = new File(base, fileName).getCanonicalFile();
		 return target.getPath().startsWith(base.getPath() + File.separator);
	 }

	 /**
	  * Walks the fields and their direct children, downloading each attachment that has both a
	  * name and a URL; any error skips the rest of that section.
	  */
	 private static void getAllAttachmentsForDownload(InspectionForm mInspectionForm) {
		 if (mInspectionForm.getFormInstance().getFormDefinition().getForm() != null && mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null) {
			 int mSize = mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size();
			 for (int sectionGroupIndex = 0; sectionGroupIndex < mSize; sectionGroupIndex++) {
				 for (int sectionIndex = 0; sectionIndex < mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(sectionGroupIndex).getSections().size(); sectionIndex++) {
					 List<Field> mFields = mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(sectionGroupIndex).getSections().get(sectionIndex).getFields();
					 try {
						 for (Field mField : mFields) {
							 if (mField.getAttachments() != null) {
								 List<Attachments> attachments = mField.getAttachments();
								 if (attachments.size() > 0) {
									 for (Attachments item : attachments) {
										 if (item.getName() != null) {
											 if (item.getUrl() != null) {
												 getImage(item);
											 }
										 }
									 }
								 }


							 }
							 if (mField.getFieldList() != null) {
								 for (Field mChild : mField.getFieldList()) {
									 List<Attachments> attachments = mChild.getAttachments();
									 for (int index = 0; index < attachments.size(); index++) {
										 if (attachments.get(index).getName() != null) {
											 if (attachments.get(index).getUrl() != null) {
												 getImage(attachments, index);
											 }

										 }
									 }
								 }
							 }
						 }
					 } catch (Exception e) {
						 logger.error("Problem in getting attachments", "Problem in getting attachments");
					 }
				 }
			 }
		 }
	 }

	 private static void getImage(List<Attachments> attachments, int index) {
		 Bundle bundle = new Bundle();
		 bundle.putString("fileName", attachments.get(index).getName());
		 bundle.putString("generatedFileName", attachments.get(index).getUrl());
		 dowloadImage(bundle);
	 }

	 private static void getImage(Attachments item) {
		 Bundle bundle = new Bundle();
		 bundle.putString("fileName", item.getName());
		 bundle.putString("generatedFileName", item.getUrl());
		 dowloadImage(bundle);
	 }

	 /**
	  * Asks for consent to use cellular data. Yes records it and either uploads the pending images
	  * or saves the downloaded form; No records the refusal and closes the dialog, leaving that
	  * step undone. Relies on mActivity being set.
	  */
	 public static void showCellularNetworkDialog(String type, Map<String, List<String>> attachmentsMap, Meta
			 meta, InspectionForm[] formItem) {


		 final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
		 LocalizationHelper mLocalizationHelper = new LocalizationHelper();
		 // Setting Dialog Title
		 alertDialog.setTitle(mLocalizationHelper.getLocaleString(mActivity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1), mActivity.getResources().getString(R.string.MESG_CELLULAR1)));
		 // Setting Dialog Message
		 alertDialog.setMessage(mLocalizationHelper.getLocaleString(mActivity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2), mActivity.getResources().getString(R.string.MESG_CELLULAR2)));
		 alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mLocalizationHelper.getLocaleString(mActivity.getResources().getString(R.string.Label_YES), mActivity.getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 MainActivity.isDownloadOKWithCellular = true;
				 if (type.equalsIgnoreCase(UPLOAD)) {
					 try {
						 uploadFormImages(attachmentsMap);
					 } catch (FileNotFoundException e) {
						 e.printStackTrace();
					 }
				 } else if (type.equalsIgnoreCase(DOWNLOAD)) {
					 downloadData(formItem, meta);
				 }
			 }
		 });
		 alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 MainActivity.isDownloadOKWithCellular = false;
				 alertDialog.dismiss();
			 }
		 });

		 // Showing Alert Message
		 alertDialog.show();
	 }

	 /**
	  * Returns true at the first attachment with both a name and a URL, in a field or in one of
	  * its direct children, and false otherwise; no count is kept.
	  */
	 public static boolean getAttachmentsCountForDownload(InspectionForm mInspectionForm) {
		 boolean isAttchmentsExist = false;
		 int mSize = mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size();
		 for (int sectionGroupIndex = 0; sectionGroupIndex < mSize; sectionGroupIndex++) {
			 for (int sectionIndex = 0; sectionIndex < mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(sectionGroupIndex).getSections().size(); sectionIndex++) {
				 List<Field> mFields = mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(sectionGroupIndex).getSections().get(sectionIndex).getFields();
				 try {
					 for (Field mField : mFields) {
						 if (mField.getAttachments() != null) {
							 List<Attachments> attachments = mField.getAttachments();
							 if (attachments.size() > 0) {
								 for (Attachments item : attachments) {
									 if (item.getName() != null) {
										 if (item.getUrl() != null) {
											 return true;
										 }
									 }
								 }
							 }


						 }
						 if (mField.getFieldList() != null) {
							 for (Field mChild : mField.getFieldList()) {
								 List<Attachments> attachments = mChild.getAttachments();
								 for (int index = 0; index < attachments.size(); index++) {
									 if (attachments.get(index).getName() != null) {
										 if (attachments.get(index).getUrl() != null) {
											 return true;
										 }

									 }
								 }
							 }
						 }
					 }
				 } catch (Exception e) {
					 logger.error("Problem in getting attachments", "Problem in getting attachments");
				 }
			 }
		 }
		 return isAttchmentsExist;
	 }

	 /**
	  * Copies each child attachment's name and URL from mInspectionForm into form at the same
	  * group, section, field, child and attachment positions, so both forms must share the same
	  * layout. An exception, such as a field with no child list, ends the merge for that section
	  * and keeps what was already copied.
	  */
	 private static InspectionForm mergeFormAttachments(InspectionForm form, InspectionForm mInspectionForm) {
		 int mSize = form.getFormInstance().getFormDefinition().getForm().getSectionGroups().size();
		 for (int sectionGroupIndex = 0; sectionGroupIndex < mSize; sectionGroupIndex++) {
			 for (int sectionIndex = 0; sectionIndex < form.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(sectionGroupIndex).getSections().size(); sectionIndex++) {
				 List<Field> mFields = form.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(sectionGroupIndex).getSections().get(sectionIndex).getFields();
				 List<Field> mInspectedFields = mInspectionForm.getFormInstance().getFormDefinition().getForm()
						 .getSectionGroups().get(sectionGroupIndex).getSections().get(sectionIndex).getFields();
				 try {
					 for (int index = 0; index < mFields.size(); index++) {
						 for (int updatedIndex = 0; updatedIndex < mFields.get(index).getFieldList().size(); updatedIndex++) {
							 for (int attachIndex = 0; attachIndex < mFields.get(index).getFieldList().get(updatedIndex).getAttachments().size(); attachIndex++) {
								 mFields.get(index).getFieldList().get(updatedIndex).getAttachments().get(attachIndex).setName(mInspectedFields.get(index).getFieldList().get(updatedIndex).getAttachments().get(attachIndex).getName());

								 mFields.get(index).getFieldList().get(updatedIndex).getAttachments().get(attachIndex).setUrl(mInspectedFields.get(index).getFieldList().get(updatedIndex).getAttachments().get(attachIndex).getUrl());

								 form.getFormInstance().getFormDefinition().getForm()
										 .getSectionGroups().get(sectionGroupIndex).getSections().get(sectionIndex).setFields(mFields);
							 }
						 }
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }
		 }
		 return form;
	 }

	 /**
	  * Shows the device-blocked alert when the first app message has the code DEVICE_BLOCKED,
	  * using localized labels when they exist; otherwise shows a plain dialog with the message. A
	  * response that cannot be parsed is ignored.
	  */
	 public void handleDeviceBlock(String response) {
		 Meta mSyncMeta = null;
		 try {
			 mSyncMeta = getGson().fromJson(response, Meta.class);
		 } catch (JsonSyntaxException e2) {
			 e2.printStackTrace();
		 }
		 if (mSyncMeta != null && mSyncMeta.getAppMessages().size() > 0 && mSyncMeta.getAppMessages().get(0).getShortDesc() != null) {
			 if (mSyncMeta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
				 if (mSyncMeta != null && mSyncMeta.getAppMessages() != null && mSyncMeta.getAppMessages().size() > 0 && mSyncMeta.getAppMessages().get(0).getShortDesc() != null) {

					 String sActivationTitle = mActivity.getResources().getString(R.string.deactivation_title);
					 if (LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null) {
						 sActivationTitle = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Title));
					 }
					 String sActivationMsgdef = mActivity.getResources().getString(R.string.deactivation_msg);
					 if (LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null) {
						 sActivationMsgdef = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Msg));
					 }
					 String sActivationBtn = mActivity.getResources().getString(R.string.Label_OK);
					 if (LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_OK)) != null) {
						 sActivationBtn = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_OK));
					 }

					 // The default message is followed by the server's short description on its
					 // own line.
					 String activationMessage = sActivationMsgdef + "\n" + mSyncMeta.getAppMessages().get(0).getShortDesc();
					 CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), activationMessage, sActivationTitle, activationMessage,
							 sActivationBtn);
				 }
			 } else {
				 MizeUtil.showDialog(mActivity, mSyncMeta.getAppMessages().get(0).getShortDesc());
				 MainActivity.isTryAgainPressed = false;
			 }
		 }
	 }

	 /**
	  * Routes result broadcasts into the sync steps: form saves, entity sync replies, PDI detail
	  * replies, offline attachment uploads and attachment downloads. Every branch runs inside one
	  * try, so a failure is logged and that broadcast is dropped.
	  */
	 private static final BroadcastReceiver syncreceiver = new BroadcastReceiver() {
		 @Override
		 public void onReceive(Context context, Intent intent) {
			 try {
				 logger.debug("Inside syncreceiver in SyncHelper" + intent.toString());

				 if (intent.getAction().equals("com.selvimex.pdi.save_sync_form_definition_return_intent")) {
					 boolean isSaveSuccess = intent.getBooleanExtra("com.selvimex.pdi.save_sync_form_definition_success_value", false);
					 String response = intent.getStringExtra("com.selvimex.pdi.save_sync_form_definition_return_object");
					 handleFormDefinationSync(isSaveSuccess, response);
				 } else if (intent.getAction().equals("com.selvimex.pdi.form_sync_return_intent")) {
					 String responseValues = intent.getStringExtra("com.selvimex.pdi.form_sync_return_values");
					 entityResponse = getGson().fromJson(responseValues, EntityResponse[].class);
					 if (entityResponse != null) {
						 boolean mResult = processEntityResponse(entityResponse);
						 if (mResult) {
							 logger.info("SyncAll Call is done ....");
						 }
					 }
				 } else if (intent.getAction().equals("com.selvimex.pdi.get_sync_pdi_details_return_intent")) {

					 boolean status = intent.getBooleanExtra("com.selvimex.pdi.get_sync_pdi_details_success_value", false);
					 if (status) {
						 String response = intent.getStringExtra("com.selvimex.pdi.get_sync_pdi_details_return_object");
						 handleSyncPDIDetails(status, response);
						 notifySyncCompletion();
					 } else {
						 logger.info("Failure in getting sync PDI Details");
					 }
				 } else if (intent.getAction().equals("com.selvimex.pdi.upload_attachment_return_intent_offline")) {
					 boolean success_value = intent.getBooleanExtra("com.selvimex.pdi.upload_attachment_success_value_offline", false);
					 int id = intent.getIntExtra("com.selvimex.pdi.upload.attachment.return_int", 0);
					 // Counted for every answer, in the same way as the upload listener counts.
					 attchmentCount++;
					 String response = intent.getStringExtra("com.selvimex.pdi.upload_attachment_return_object_offline");
					 if (success_value) {
						 handleUploadAttachmentOffline(id + "", success_value, response);
					 } else {
						 MizeUtil.connectionAvailable(mActivity);
					 }
				 } else if (intent.getAction().equals("com.selvimex.pdi.download_attachment_return_intent")) {
					 // A finished attachment download moves the walk on to the next entity, if one
					 // remains.
					 mFormIndex++;
					 if (entityResponse != null && entityResponse[0] != null && entityResponse[0].getEntities() != null && mFormIndex < entityResponse[0].getEntities().length) {
						 processForm(mFormIndex);
					 }
				 }
			 } catch (Exception e) {
				 logger.debug("Failure of DonwloadFragment BroadcastReceiver" + intent.toString());
				 e.printStackTrace();
			 }
		 }

	 };

	 /**
	  * Couchbase mode needs both the feature flag and offline support for the selected source.
	  */
	 private static boolean isCouchEnabled() {
		 return AccessControlManager.getInstance().isFeatureIncluded(mActivity, "USE_COUCHDB")
				 && CouchbaseHandler.getInstance().isOfflineEnableForSB(MainActivity.getInstance(), InspectionSpecs.getInstance().selectedSrc);
	 }
}

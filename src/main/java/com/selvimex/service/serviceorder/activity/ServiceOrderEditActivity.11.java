package com.selvimex.service.serviceorder.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZButton;
import com.selvimex.dywidgets.MZMetaSignatureView;
import com.selvimex.dywidgets.MZRatingView;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.service.R;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {
	Dialog feedbackAlertDialog;
	LinearLayout feedbackContainer;
	private String importToModalKey;
	private String dropDownType;
	private void showUserFeedbackScreen() throws UIException {

		feedbackAlertDialog = new Dialog(ServiceOrderEditActivity.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
		View dialogMainView = getLayoutInflater().inflate(com.selvimex.androidutils.R.layout.details_dailog, null);
		TextView dialogCloseIcon = (TextView) dialogMainView.findViewById(R.id.dialogCloseIcon);
		dialogCloseIcon.setTypeface(typeFace);
		dialogCloseIcon.setText(getResources().getString(R.string.icon_back_arrow_title));
		dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedbackAlertDialog.dismiss();
			}
		});
		feedbackAlertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					feedbackAlertDialog.dismiss();
					return true;
				}
				return false;
			}
		});
		((TextView) dialogMainView.findViewById(R.id.txtHeading)).setText("Thank You");
		feedbackAlertDialog.setContentView(dialogMainView);
		feedbackContainer = (LinearLayout) feedbackAlertDialog.findViewById(com.selvimex.androidutils.R.id.dailogContainer);
		CommonUtilities commUtilities = CommonUtilities.getInstance();
		String formJSON = commUtilities.getJsonFromLoaddedAssets(ServiceOrderEditActivity.this,
				"customer_feedback_meta_service.json");
		// Field views are built against the current order JSON, so it must be up to date before
		// this dialog is shown.
		domUtils = MZDomainUtils.getInstance(domObjJSonString);
		try {
			JSONObject jsonObject = new JSONObject(formJSON);
			JSONArray jsonObject1 = jsonObject.getJSONArray("fieldList");
			List<MZMetaField> detailMetaColFields = getGson().fromJson(jsonObject1.toString(),
					new TypeToken<List<MZMetaField>>() {
					}.getType());
			for (MZMetaField metaFld : detailMetaColFields) {
				View fieldView = null;
				// Field types are matched case-insensitively; unknown types produce no view and
				// are left out of the dialog.
				switch (metaFld.getType().toLowerCase()) {
				case "rating":
					fieldView = new MZRatingView(ServiceOrderEditActivity.this, metaFld, domUtils)
							.getView(27);
					fieldView.setTag(metaFld);
					break;
				case "signature":
					fieldView = new MZMetaSignatureView(ServiceOrderEditActivity.this, metaFld, domUtils).getView(13);
					fieldView.setTag(metaFld);
					break;
				case "button":
					fieldView = new MZButton(ServiceOrderEditActivity.this, metaFld, domUtils)
							.getView(26, buttonClickListener);
					// The button is tagged "Complete" instead of its metadata, presumably so the
					// shared click listener can tell it apart from the rating and signature views,
					// which carry their MZMetaField as tag.
					fieldView.setTag("Complete");
					break;
				}
				if (fieldView != null) {
					feedbackContainer.addView(fieldView);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Back key and close icon dismiss the dialog themselves; disabling cancel and outside
		// touch keeps those the only ways out besides the button.
		feedbackAlertDialog.setCancelable(false);
		feedbackAlertDialog.setCanceledOnTouchOutside(false);
		feedbackAlertDialog.show();

	}

	/**
	 * Returns the index of the first schedule whose code matches, ignoring case, or -1 when the
	 * schedule is null, has no code, or has no match. Null entries and entries without a code are
	 * skipped. A null list throws unless schedule is null.
	 */
	private int getPosIfScheduleExits(EntitySchedule schedule, List<EntitySchedule> schedules) {
		if (schedule != null) {
			for (int i = 0; i < schedules.size(); i++) {
				EntitySchedule temp = schedules.get(i);
				if (temp != null && schedule.getCode() != null && temp.getCode() != null) {
					if (temp.getCode().equalsIgnoreCase(schedule.getCode())) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	boolean isFromPartsImport;
	private void importPartsFromExcelCSV(Intent data) {
		if (data.getData() != null) {
			try {
				String temp_extension = FileUtils.getFileExtension(ServiceOrderEditActivity.this, data.getData());
				AttachmentManager.getInstance().fetchAttachment(ServiceOrderEditActivity.this, data,
						new AttachmentListener() {

							@Override
							public void onAttachmentFetchingStarted() {

							}

							@Override
							public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {

								bitmapManager.uploadImportFile(ServiceOrderEditActivity.this,
										attachmentDetails.getFile_path(), attachmentDetails.getFileName(),
										attachmentDetails.getFileExtension(), new BitmapUploadListener() {

											@Override
											public void OnBitmapUploadTaskCompleted(MizeResponse response) {
												if (response != null && response.getMeta() != null
														&& response.getMeta().getStatus()
																.equalsIgnoreCase("SUCCESS")) {

													try {
														String gsonString = getGson().toJson(response.getItems());
														JSONArray files = new JSONArray(gsonString);
														// Only the first uploaded file entry is used; an
														// empty item list throws here and is caught below,
														// so nothing is posted.
														String fileToString = files.getJSONObject(0).toString();
														MZUploadFile uploadfile = getGson().fromJson(fileToString,
																MZUploadFile.class);
														int pos = getIndex(importToModalKey);
														// The target request is found by the index of
														// importToModalKey, and the order is re-read from
														// domObjJSonString so the change lands on the
														// current serialized state rather than a stale
														// serviceOrder field.
														serviceOrder = getGson().fromJson(domObjJSonString,
																ServiceEntity.class);
														ServiceEntityRequest importRequest =serviceOrder
																.getServiceRequests().get(pos);
														if (isFromPartsImport) {
															importRequest.setJobCode(
																	"serviceEntityRequestPartImportJob");
														} else {
															importRequest.setJobCode(
																	"serviceEntityServiceRequestImportJob");
														}
														// The product import type wins over both earlier
														// choices: it overwrites whichever job code the
														// parts flag set, so the order of these two checks
														// matters.
														if(dropDownType.equalsIgnoreCase("ProductImportType")){
															importRequest.setJobCode("serviceEntityRequestProductImportJob");
														}
														importRequest
																.setImportFileName(uploadfile.getGeneratedFileName());
														// Any extension containing "csv" is treated as CSV;
														// every other picked file, whatever its type, is
														// sent as Excel.
														if (temp_extension.toLowerCase().contains("csv")) {
															importRequest.setImportFrom("CSV");
															importRequest.setImportFileType("CSV");
														} else {
															importRequest.setImportFrom("Excel");
															importRequest.setImportFileType("Excel");
														}
														// The edited request is written back and the whole
														// order reserialized, because the POST body below is
														// built from domObjJSonString, not from the object.
														serviceOrder.getServiceRequests().set(pos, importRequest);
														domObjJSonString = getGson().toJson(serviceOrder);
														
														AsyncTaskListener AsynListener = new AsyncTaskListener() {

															@Override
															public void OnTaskStarted() {

															}

															@Override
															public void OnTaskInProgress(int currentStep) {

															}

															@Override
															public void OnTaskCompleted(MizeResponse result) {
																try {
																	if (result != null && result.getMeta() != null) {

																		Gson gson = getGson();

																		if (result.getMeta().getStatus().equalsIgnoreCase(
																				"SUCCESS")) {
																			if (result.getItems() != null) {
																				MZMetaSummary metaService = null;
																				String jsonString = gson
																						.toJson(result.getItems().get(0));
																				// On success the server's first returned item
																				// replaces the local order JSON entirely, so the UI
																				// is reloaded from the server's view of the order.
																				domObjJSonString = jsonString;
																				// Metadata is read from offline storage under the
																				// screen's meta storage name with the
																				// "_META_JSON_UPDATED" suffix; the reload uses that
																				// stored copy, not fresh metadata.
																				String _json_meta_summary = new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_META_JSON_UPDATED");
																				metaService = gson.fromJson(_json_meta_summary, MZMetaSummary.class);
                                                                                updateAndReloadUI(domObjJSonString, metaService, 0);

																			}

																		} else {
																			setErrorMsgMap(createErrorMsgMap(
																					result.getMeta().getAppMessages()));
																			String message = "";

																			// All app messages are joined into one dialog text,
																			// one short description per line.
																			for (int i = 0; i < result.getMeta()
																					.getAppMessages().size(); i++) {
																				message += result.getMeta()
																						.getAppMessages().get(i)
																						.getShortDesc() + "\n";
																			}

																			CommonUtilities.getInstance().showDialog(
																					ServiceOrderEditActivity.this, "",
																					"Failed to Save", message, "OK");
																		}
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}

														};

														Bundle asyncBundle = new Bundle();

														// The endpoint follows the same precedence as the
														// job code: product import first, then parts, else
														// service requests. Changing one chain without the
														// other sends a job code to a mismatched URL.
														if(dropDownType.equalsIgnoreCase("ProductImportType")){
															asyncBundle.putString("URL", "/serviceorder/importProducts");
														}else if(isFromPartsImport){
															asyncBundle.putString("URL", "/serviceorder/importParts");
														}else{
															asyncBundle.putString("URL", "/serviceorder/importServiceEntityRequests");
														}
														asyncBundle.putString("postString", domObjJSonString);
														asyncBundle.putString("REQUEST_TYPE", "POST");
														GenericAsyncTask genericAsynkTask = new GenericAsyncTask(
																ServiceOrderEditActivity.this, asyncBundle,
																AsynListener);
														genericAsynkTask.execute();
														
													} catch (JSONException e) {
														e.printStackTrace();
													}

												}

											}

											@Override
											public void onBitmapUploadTaskStarted() {
												
											}

										});
							}

						});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	
	@Override
	public void performSave(View v) {
		// The base save runs first and the current order JSON is sent afterward, so anything the
		// base save writes into domObjJSonString is included.
		super.performSave(v);
		sendAndSaveInfo(domObjJSonString);
	}
	
}

package com.selvimex.support.meta.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

public class SupportTemplateActivity extends MZActivity_Edit_SO {

	MZMetaSectionGroup[] updSGArr = null;
	
	/**
	 * Posts the current domain object to the parts-return service. On success the activity is
	 * restarted with the returned entity; on failure the errors are shown and the screen is
	 * reloaded with whatever entity came back.
	 */
	private void requestGeneratePartsReturn() {
		AsyncTaskListener taskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				Log.e("ServiceQuote Created : ", response.toString());
				if (response != null) {
					try {
						if (response.getMeta() != null) {
							Gson gson = new Gson();
							// The error map is replaced from the response's messages before the
							// status is checked, so it is refreshed on success as well as on
							// failure.
							setErrorMsgMap(createErrorMsgMap(response.getMeta()
									.getAppMessages()));
							if (response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								if (response.getItems() != null) {

									// Only the first returned item is taken as the saved entity,
									// and any further items are ignored.
									String jsonStr = gson.toJson(response
											.getItems().get(0));

									ServiceEntity servoJSONObj = new Gson()
											.fromJson(jsonStr,
													ServiceEntity.class);

									OfflineDataHelper offLineHelper = new OfflineDataHelper();
									String meta = offLineHelper.getEntityFromDB(
											SupportTemplateActivity.this,
											Utils.getInstance()
													.getMetaStorageName(
															SupportTemplateActivity.this,
															SupportSpecsMeta
																	.getInstance().supportTypeSrc)
													+ "_META_JSON");

									MZMetaSummary sb = null;
									sb = getGson().fromJson(meta,
											MZMetaSummary.class);

									// The section groups are serialized from updSGArr right after
									// this call. If updSGArr is still null at that point, Gson
									// writes the text "null" into the data controller.
									updateMetaTemplate(jsonStr, sb);

									MZDataController.getInstance()
											.setDomObjJSonString(jsonStr);

									MZDataController
											.getInstance()
											.setSectionGroupArr(
													new Gson().toJson(updSGArr));

									String successMsg = "";

									if (response.getMeta().getAppMessages() != null) {
										// If several messages have the type "Application", the
										// last one wins. With none, the toast shows an empty
										// string.
										for (AppMessage msg : response.getMeta()
												.getAppMessages()) {
											if (msg.getMsgType() != null
													&& msg.getMsgType()
															.equalsIgnoreCase(
																	"Application")) {
												successMsg = msg
														.getShortDesc();
											}
										}
									}
									Toast.makeText(SupportTemplateActivity.this,
											successMsg, Toast.LENGTH_SHORT)
											.show();

									Intent i = new Intent(
											SupportTemplateActivity.this,
											SupportTemplateActivity.class);
									// The current extras are copied first so that the putExtra
									// calls after it replace the old values of DOMAIN_OBJECT,
									// IS_NEW, MODE and the other keys. Moving this line lower
									// would bring the stale values back.
									i.putExtras(getIntent().getExtras());
									i.putExtra("DOMAIN_OBJECT", jsonStr);
									i.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities
													.getInstance()
													.getJsonFromLoaddedAssets(
															SupportTemplateActivity.this,
															"support_service_entity_domain.json"));
									i.putExtra("IS_NEW", false);
									// The entity status from the response, compared without regard
									// to case, decides the next mode: "Pending" gives 3 and
									// anything else gives 4. The field MODE itself is overwritten,
									// not only the value sent in the intent.
									if (servoJSONObj.getEntityStatus()
											.equalsIgnoreCase("Pending"))
										MODE = 3;
									else {
										if (MODE == 5
												|| (getIntent()
														.getBooleanExtra(
																"IS_NEW", false))) {
											// When the screen was opened in mode 5 or as a new
											// entity, a selected index above 4 is shifted down by
											// 2 before being handed on, so index 6 arrives as 4,
											// while indexes 0 to 4 pass through unchanged. In
											// every other case the index is handed on as is.
											if (getCurSelectedItem() > 4)
												i.putExtra("CUR_SEL_IND",
														getCurSelectedItem() - 2);
											else
												i.putExtra("CUR_SEL_IND",
														getCurSelectedItem());
										} else
											i.putExtra("CUR_SEL_IND",
													getCurSelectedItem());
										MODE = 4;
									}
									i.putExtra("MODE", MODE);
									i.putExtra("STATUS_CODE",
											servoJSONObj.getEntityStatus());
									i.putExtra(
											"ERR_MAP",
											new Gson()
													.toJson(createErrorMsgMap(response
															.getMeta()
															.getAppMessages())));
									i.putExtra("REFRESH", true);
									// The activity restarts itself with the saved entity and then
									// finishes, so the user lands on a fresh copy of the screen
									// instead of two stacked copies.
									startActivity(i);
									finish();
								}
							} else {
								setErrorMsgMap(createErrorMsgMap(response
										.getMeta().getAppMessages()));
								String errorMessage = "";
								// Each short description is followed by a newline, so two messages
								// give "a\nb\n" in the dialog.
								for (int i = 0; i < response.getMeta()
										.getAppMessages().size(); i++) {
									errorMessage += response.getMeta()
											.getAppMessages().get(i)
											.getShortDesc() + "\n";
								}
								CommonUtilities.getInstance()
										.showDialog(
												SupportTemplateActivity.this,
												"",
												"Failed to Save",
												errorMessage,
												"OK");

								// A failed response may still carry the entity. Only its first
								// item is used, and only when it is present and not null.
								if (response != null && response.getItems() != null
										&& response.getItems().size() > 0 && response.getItems().get(0) != null) {

									String jsonStr = new Gson()
											.toJson(response.getItems().get(0));
									if (jsonStr != null) {

										ServiceEntity htiJSONObj = new Gson()
												.fromJson(jsonStr,
														ServiceEntity.class);

										if (htiJSONObj != null) {

											OfflineDataHelper offLineHelper = new OfflineDataHelper();
											// On failure the stored meta is looked up under
											// SB_NAME, while the success path uses supportTypeSrc.
											// The screen is then reloaded in place with the
											// returned entity instead of being restarted.
											String meta = offLineHelper.getEntityFromDB(
													SupportTemplateActivity.this,
													Utils.getInstance()
															.getMetaStorageName(
																	SupportTemplateActivity.this,
																	SB_NAME)
															+ "_META_JSON");

											MZMetaSummary sb = null;
											sb = new Gson()
													.fromJson(meta,
															MZMetaSummary.class);

											updateAndReloadUI(jsonStr, sb, 0);
										}
									}
								}
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
		// Nothing is sent, and no message is shown, while there is no domain object.
		if (domObjJSonString != null) {
			try {
				Bundle _bundle = new Bundle();
				// The request body is the current domain object after it passes through
				// checkSingleServiceEntityRequestProduct. The inspection request, by contrast,
				// posts the object unchanged.
				_bundle.putString("postString",
						checkSingleServiceEntityRequestProduct(domObjJSonString));
				
				// The URL is added only when the service properties exist and define this key.
				// Otherwise the bundle carries no URL at all.
				if(SupportSpecsMeta.getInstance().support_service_properties!=null){
					String serviceURL= SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_GENERATE_PARTS_RETURN");
					if(serviceURL!=null){
						_bundle.putString("URL",serviceURL);
					}
				}
				
				// The post runs on the shared thread pool only when a connection is available.
				// Otherwise an info dialog is shown and no request is made.
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					GenericPostDataAsyncTaskPost getBacklogList = new GenericPostDataAsyncTaskPost(
							this, _bundle, taskListener);
					getBacklogList.executeOnExecutor(
							AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities.getInstance().showDialog(
							SupportTemplateActivity.this,
							null,
							this.getString(com.selvimex.support.R.string.SUPPORT_INFO),
							this.getString(com.selvimex.support.R.string.Label_netWorkMsg),
							this.getString(com.selvimex.support.R.string.SUPPORT_OK));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Posts the current domain object unchanged to the inspection-form service. Responses are
	 * handled the same way as for parts return, except that the failure dialog is titled "Info".
	 */
	private void createNewInspectionForm() {
		AsyncTaskListener taskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				Log.e("SprtTmpltActvtcrinsp:", response.toString());
				if (response != null) {
					try {
						if (response.getMeta() != null) {
							Gson gson = new Gson();
							setErrorMsgMap(createErrorMsgMap(response.getMeta()
									.getAppMessages()));
							if (response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								if (response.getItems() != null) {

									String jsonStr = gson.toJson(response
											.getItems().get(0));

									ServiceEntity servoJSONObj = new Gson()
											.fromJson(jsonStr,
													ServiceEntity.class);

									OfflineDataHelper offLineHelper = new OfflineDataHelper();
									String meta = offLineHelper.getEntityFromDB(
											SupportTemplateActivity.this,
											Utils.getInstance()
													.getMetaStorageName(
															SupportTemplateActivity.this,
															SupportSpecsMeta
																	.getInstance().supportTypeSrc)
													+ "_META_JSON");

									MZMetaSummary sb = null;
									sb = getGson().fromJson(meta,
											MZMetaSummary.class);

									updateMetaTemplate(jsonStr, sb);

									MZDataController.getInstance()
											.setDomObjJSonString(jsonStr);

									MZDataController
											.getInstance()
											.setSectionGroupArr(
													new Gson().toJson(updSGArr));

									String successMsg = "";

									if (response.getMeta().getAppMessages() != null) {
										for (AppMessage msg : response.getMeta()
												.getAppMessages()) {
											if (msg.getMsgType() != null
													&& msg.getMsgType()
															.equalsIgnoreCase(
																	"Application")) {
												successMsg = msg
														.getShortDesc();
											}
										}
									}
									Toast.makeText(SupportTemplateActivity.this,
											successMsg, Toast.LENGTH_SHORT)
											.show();

									Intent i = new Intent(
											SupportTemplateActivity.this,
											SupportTemplateActivity.class);
									i.putExtras(getIntent().getExtras());
									i.putExtra("DOMAIN_OBJECT", jsonStr);
									i.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities
													.getInstance()
													.getJsonFromLoaddedAssets(
															SupportTemplateActivity.this,
															"support_service_entity_domain.json"));
									i.putExtra("IS_NEW", false);
									if (servoJSONObj.getEntityStatus()
											.equalsIgnoreCase("Pending"))
										MODE = 3;
									else {
										// Same index rule as elsewhere: in mode 5 or for a new
										// entity, indexes above 4 drop by 2.
										if (MODE == 5
												|| (getIntent()
														.getBooleanExtra(
																"IS_NEW", false))) {
											if (getCurSelectedItem() > 4)
												i.putExtra("CUR_SEL_IND",
														getCurSelectedItem() - 2);
											else
												i.putExtra("CUR_SEL_IND",
														getCurSelectedItem());
										} else
											i.putExtra("CUR_SEL_IND",
													getCurSelectedItem());
										MODE = 4;
									}
									i.putExtra("MODE", MODE);
									i.putExtra("STATUS_CODE",
											servoJSONObj.getEntityStatus());
									i.putExtra(
											"ERR_MAP",
											new Gson()
													.toJson(createErrorMsgMap(response
															.getMeta()
															.getAppMessages())));
									i.putExtra("REFRESH", true);
									startActivity(i);
									finish();
								}
							} else {
								setErrorMsgMap(createErrorMsgMap(response
										.getMeta().getAppMessages()));
								String errorMessage = "";
								for (int i = 0; i < response.getMeta()
										.getAppMessages().size(); i++) {
									errorMessage += response.getMeta()
											.getAppMessages().get(i)
											.getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(
										SupportTemplateActivity.this, "",
										"Info", errorMessage, "OK");
								
								if (response != null && response.getItems() != null
										&& response.getItems().size() > 0 && response.getItems().get(0) != null) {

									String jsonStr = new Gson()
											.toJson(response.getItems().get(0));
									if (jsonStr != null) {

										ServiceEntity htiJSONObj = new Gson()
												.fromJson(jsonStr,
														ServiceEntity.class);

										if (htiJSONObj != null) {

											OfflineDataHelper offLineHelper = new OfflineDataHelper();
											String meta = offLineHelper.getEntityFromDB(
													SupportTemplateActivity.this,
													Utils.getInstance()
															.getMetaStorageName(
																	SupportTemplateActivity.this,
																	SB_NAME)
															+ "_META_JSON");

											MZMetaSummary sb = null;
											sb = new Gson()
													.fromJson(meta,
															MZMetaSummary.class);

											updateAndReloadUI(jsonStr, sb, 0);
										}
									}
								}

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
		if (domObjJSonString != null) {
			try {
				Bundle _bundle = new Bundle();
				// Unlike the parts requests, this one does not pass the object through
				// checkSingleServiceEntityRequestProduct.
				_bundle.putString("postString",domObjJSonString);
				
				if(SupportSpecsMeta.getInstance().support_service_properties!=null){
					String serviceURL= SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_INSPECION_FORM");
					if(serviceURL!=null){
						_bundle.putString("URL",serviceURL);
					}
				}
				
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					GenericPostDataAsyncTaskPost getBacklogList = new GenericPostDataAsyncTaskPost(
							this, _bundle, taskListener);
					getBacklogList.executeOnExecutor(
							AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities.getInstance().showDialog(
							SupportTemplateActivity.this,
							null,
							this.getString(com.selvimex.support.R.string.SUPPORT_INFO),
							this.getString(com.selvimex.support.R.string.Label_netWorkMsg),
							this.getString(com.selvimex.support.R.string.SUPPORT_OK));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Posts the checked domain object to the parts-order service. The response handling matches
	 * that of requestGeneratePartsReturn.
	 */
	private void requestGeneratePartsOrder() {
		AsyncTaskListener taskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				Log.e("ServiceQuote Created : ", response.toString());
				if (response != null) {
					try {
						if (response.getMeta() != null) {
							Gson gson = new Gson();
							setErrorMsgMap(createErrorMsgMap(response.getMeta()
									.getAppMessages()));
							if (response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								if (response.getItems() != null) {

									String jsonStr = gson.toJson(response
											.getItems().get(0));

									ServiceEntity servoJSONObj = new Gson()
											.fromJson(jsonStr,
													ServiceEntity.class);

									OfflineDataHelper offLineHelper = new OfflineDataHelper();
									String meta = offLineHelper.getEntityFromDB(
											SupportTemplateActivity.this,
											Utils.getInstance()
													.getMetaStorageName(
															SupportTemplateActivity.this,
															SupportSpecsMeta
																	.getInstance().supportTypeSrc)
													+ "_META_JSON");

									MZMetaSummary sb = null;
									sb = getGson().fromJson(meta,
											MZMetaSummary.class);

									updateMetaTemplate(jsonStr, sb);

									MZDataController.getInstance()
											.setDomObjJSonString(jsonStr);

									MZDataController
											.getInstance()
											.setSectionGroupArr(
													new Gson().toJson(updSGArr));

									String successMsg = "";

									if (response.getMeta().getAppMessages() != null) {
										for (AppMessage msg : response.getMeta()
												.getAppMessages()) {
											if (msg.getMsgType() != null
													&& msg.getMsgType()
															.equalsIgnoreCase(
																	"Application")) {
												successMsg = msg
														.getShortDesc();
											}
										}
									}
									Toast.makeText(SupportTemplateActivity.this,
											successMsg, Toast.LENGTH_SHORT)
											.show();

									Intent i = new Intent(
											SupportTemplateActivity.this,
											SupportTemplateActivity.class);
									// The old extras are copied before the overrides below so that
									// the new values take precedence.
									i.putExtras(getIntent().getExtras());
									i.putExtra("DOMAIN_OBJECT", jsonStr);
									i.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities
													.getInstance()
													.getJsonFromLoaddedAssets(
															SupportTemplateActivity.this,
															"support_service_entity_domain.json"));
									i.putExtra("IS_NEW", false);
									// A "Pending" status, matched without regard to case, leads to
									// mode 3, and any other status leads to mode 4. The MODE field
									// is overwritten as well.
									if (servoJSONObj.getEntityStatus()
											.equalsIgnoreCase("Pending"))
										MODE = 3;
									else {
										if (MODE == 5
												|| (getIntent()
														.getBooleanExtra(
																"IS_NEW", false))) {
											// In mode 5 or for a new entity, indexes above 4 drop
											// by 2, so 5 becomes 3. All other indexes pass through
											// unchanged.
											if (getCurSelectedItem() > 4)
												i.putExtra("CUR_SEL_IND",
														getCurSelectedItem() - 2);
											else
												i.putExtra("CUR_SEL_IND",
														getCurSelectedItem());
										} else
											i.putExtra("CUR_SEL_IND",
													getCurSelectedItem());
										MODE = 4;
									}
									i.putExtra("MODE", MODE);
									i.putExtra("STATUS_CODE",
											servoJSONObj.getEntityStatus());
									i.putExtra(
											"ERR_MAP",
											new Gson()
													.toJson(createErrorMsgMap(response
															.getMeta()
															.getAppMessages())));
									i.putExtra("REFRESH", true);
									startActivity(i);
									finish();
								}
							} else {
								setErrorMsgMap(createErrorMsgMap(response
										.getMeta().getAppMessages()));
								String errorMessage = "";
								for (int i = 0; i < response.getMeta()
										.getAppMessages().size(); i++) {
									errorMessage += response.getMeta()
											.getAppMessages().get(i)
											.getShortDesc() + "\n";
								}
								CommonUtilities.getInstance()
										.showDialog(
												SupportTemplateActivity.this,
												"",
												"Failed to Save",
												errorMessage,
												"OK");

								
								if (response != null && response.getItems() != null
										&& response.getItems().size() > 0 && response.getItems().get(0) != null) {

									String jsonStr = new Gson()
											.toJson(response.getItems().get(0));
									if (jsonStr != null) {

										ServiceEntity htiJSONObj = new Gson()
												.fromJson(jsonStr,
														ServiceEntity.class);

										if (htiJSONObj != null) {

											OfflineDataHelper offLineHelper = new OfflineDataHelper();
											String meta = offLineHelper.getEntityFromDB(
													SupportTemplateActivity.this,
													Utils.getInstance()
															.getMetaStorageName(
																	SupportTemplateActivity.this,
																	SB_NAME)
															+ "_META_JSON");

											MZMetaSummary sb = null;
											sb = new Gson()
													.fromJson(meta,
															MZMetaSummary.class);

											updateAndReloadUI(jsonStr, sb, 0);
										}
									}
								}
								
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
		if (domObjJSonString != null) {
			try {
				Bundle _bundle = new Bundle();
				_bundle.putString("postString",
						checkSingleServiceEntityRequestProduct(domObjJSonString));
				
				if(SupportSpecsMeta.getInstance().support_service_properties!=null){
					String serviceURL= SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_GENERATE_PARTS_ORDER");
					if(serviceURL!=null){
						_bundle.putString("URL",serviceURL);
					}
				}
				
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					GenericPostDataAsyncTaskPost getBacklogList = new GenericPostDataAsyncTaskPost(
							this, _bundle, taskListener);
					getBacklogList.executeOnExecutor(
							AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities.getInstance().showDialog(
							SupportTemplateActivity.this,
							null,
							this.getString(com.selvimex.support.R.string.SUPPORT_INFO),
							this.getString(com.selvimex.support.R.string.Label_netWorkMsg),
							this.getString(com.selvimex.support.R.string.SUPPORT_OK));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}

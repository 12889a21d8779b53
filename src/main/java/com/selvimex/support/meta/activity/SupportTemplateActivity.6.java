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

	/**
	 * Section groups written to MZDataController as JSON after a successful save. It starts as
	 * null, and a null array is serialized as the text "null".
	 */
	MZMetaSectionGroup[] updSGArr = null;

	/**
	 * Posts the current domain object as a service quote. On success the screen relaunches with
	 * the returned entity; on failure the errors are shown and the returned entity is reloaded in
	 * place.
	 */
	private void createServiceQuote() {
		AsyncTaskListener asyncListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percentageCompleted) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse resultResponse) {

				Log.e("ServiceQuote Created : ", resultResponse.toString());

				if (resultResponse != null) {

					try {

						if (resultResponse.getMeta() != null) {
							Gson gsn = new Gson();
							// The error map is refreshed from every response that has meta,
							// whether it succeeded or failed.
							setErrorMsgMap(createErrorMsgMap(resultResponse.getMeta()
									.getAppMessages()));
							
							if (resultResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								
								if (resultResponse.getItems() != null) {
									
									// Only the first returned item is used. It goes through JSON
									// so that it can be read as a ServiceEntity whatever type the
									// response holds.
									String serviceEntityJson = gsn.toJson(resultResponse.getItems().get(0));
									ServiceEntity serviceRec = new Gson()
											.fromJson(serviceEntityJson, ServiceEntity.class);
									// The metadata key here is built from supportTypeSrc. The
									// failure branch builds it from SB_NAME instead.
									String entStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
											Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,
													SupportSpecsMeta.getInstance().supportTypeSrc)
													+ "_META_JSON");
									Gson gson = getGson();
									MZMetaSummary metaSumObj = gson.fromJson(entStr, MZMetaSummary.class);
									
									// The template is updated from the saved entity before
									// updSGArr is read and serialized below. Keep this order.
									updateMetaTemplate(serviceEntityJson, metaSumObj);
			
			
									MZDataController.getInstance().setDomObjJSonString(serviceEntityJson);
									MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
									String shortMsg = "";
									if (resultResponse.getMeta().getAppMessages() != null) {
										for (AppMessage appMsg : resultResponse.getMeta().getAppMessages()) {
											if (appMsg.getMsgType() != null && appMsg.getMsgType().equalsIgnoreCase("Application")) {
												// If several messages have type "Application", the
												// last one wins. If none do, the toast shows an
												// empty string.
												shortMsg = appMsg.getShortDesc();
											}
				
										}
									}
									Toast.makeText(SupportTemplateActivity.this, shortMsg, Toast.LENGTH_SHORT).show();
									Intent intenttemp = new Intent(SupportTemplateActivity.this,
											SupportTemplateActivity.class);
									// The caller's extras are copied first, so every putExtra
									// below overrides a key of the same name. For example, IS_NEW
									// is always false in the relaunched screen.
									intenttemp.putExtras(getIntent().getExtras());
									intenttemp.putExtra("DOMAIN_OBJECT", serviceEntityJson);
									intenttemp.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,
											"support_service_entity_domain.json"));
									intenttemp.putExtra("IS_NEW", false);
									// A "Pending" entity reopens in MODE 3 without a new
									// CUR_SEL_IND. Any index already among the copied extras is
									// carried over unchanged.
									if (serviceRec.getEntityStatus().equalsIgnoreCase("Pending")) {
										MODE = 3;
									} else {
										if(MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)){
											// Coming from MODE 5 or a new record, a selected index
											// above 4 is moved back by two before it is passed on.
											// For example, 6 becomes 4, while 4 and below are kept
											// as they are.
											if(getCurSelectedItem() > 4)
												intenttemp.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
											else
												intenttemp.putExtra("CUR_SEL_IND", getCurSelectedItem());
										}else{
											intenttemp.putExtra("CUR_SEL_IND", getCurSelectedItem());
										}
											
										// MODE is assigned on this instance before being put in
										// the intent, so the value passed on is the one just
										// chosen.
										MODE = 4;
									}
									intenttemp.putExtra("MODE", MODE);
			
									intenttemp.putExtra("REFRESH", true);
									// The entity status from the server is passed on as
									// STATUS_CODE.
									intenttemp.putExtra("STATUS_CODE", serviceRec.getEntityStatus());
									// The same messages are also passed as JSON so that the
									// relaunched screen can show field errors.
									intenttemp.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(resultResponse
											.getMeta().getAppMessages())));
			
									// The screen restarts itself with the saved entity and then
									// finishes. This leaves a single instance of the edited record
									// on the back stack.
									startActivity(intenttemp);
									finish();
									
								}
									
							} else {
								
								setErrorMsgMap(createErrorMsgMap(resultResponse.getMeta()
										.getAppMessages()));

								String errMsg = "";

								// Each message's short description is placed on its own line. For
								// two messages "A" and "B", the dialog text is "A\nB\n".
								for (int i = 0; i < resultResponse.getMeta().getAppMessages().size(); i++) {

									errMsg += resultResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}

								CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save",
										errMsg, "OK");
								// After a failed save, the returned entity is reloaded into the
								// current screen instead of relaunching it.
								if (resultResponse != null && resultResponse.getItems() != null && resultResponse.getItems().size() > 0 && resultResponse.getItems().get(0) != null) {		
									String servEntStr = new Gson().toJson(resultResponse.getItems().get(0));
									if (servEntStr != null && (ServiceEntity) new Gson().fromJson(servEntStr, ServiceEntity.class) != null) {
										// The metadata key here comes from SB_NAME, not from
										// supportTypeSrc.
										String metaStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
												Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON");
										MZMetaSummary metaSum = new Gson().fromJson(metaStr, MZMetaSummary.class);
										// The entity and its metadata are redrawn in place, with 0
										// as the third argument.
										updateAndReloadUI(servEntStr, metaSum, 0);
									}
								}
									
							}

						}
					} catch (Exception e) {
						// Any exception while handling the response is only printed. No dialog or
						// toast reaches the user.
						e.printStackTrace();

					}

				}
			}

		};

		// Nothing is sent while there is no domain object JSON.
		if (domObjJSonString != null) {
			try {
				// The post body is the checked form of the current domain object, not the raw
				// string.
				String jsonString = checkSingleServiceEntityRequestProduct(domObjJSonString);
				Bundle bundle = new Bundle();
				bundle.putString("postString", jsonString);
				// The URL entry is set only when the properties and the key both exist. Otherwise
				// the bundle carries the post body alone.
				if (SupportSpecsMeta.getInstance().support_service_properties != null) {
					String props = SupportSpecsMeta.getInstance().support_service_properties
							.getProperty("SUPPORT_CREATE_SERVICE_QUOTE");
					if (props != null) {
						bundle.putString("URL", props);
					}
				}
				// When offline, only an info dialog is shown and the request is not kept for
				// later.
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					GenericPostDataAsyncTaskPost postTask = new GenericPostDataAsyncTaskPost(
							SupportTemplateActivity.this, bundle, asyncListener);
					// The request runs on the shared pool. The listener above receives the result
					// later.
					postTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities
							.getInstance()
							.showDialog(
									this,
									null,
									getString(com.selvimex.support.R.string.SUPPORT_INFO),
									getString(com.selvimex.support.R.string.Label_netWorkMsg),
									getString(com.selvimex.support.R.string.SUPPORT_OK));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts the current domain object as a claim, using the same response handling as the service
	 * quote.
	 */
	private void createClaim() {
		AsyncTaskListener asyncListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percentageCompleted) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse resultResponse) {

				Log.e("ServiceOrder Created : ", resultResponse.toString());

				if (resultResponse != null) {

					try {

						if (resultResponse.getMeta() != null) {
							Gson gsn = new Gson();
							setErrorMsgMap(createErrorMsgMap(resultResponse.getMeta()
									.getAppMessages()));
							if (resultResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (resultResponse.getItems() != null) {
									
									String serviceEntityJson = gsn.toJson(resultResponse.getItems().get(0));
									ServiceEntity serviceRec = new Gson()
											.fromJson(serviceEntityJson, ServiceEntity.class);
			
									String entStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
											Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,
													SupportSpecsMeta.getInstance().supportTypeSrc)
													+ "_META_JSON");
									Gson gson = getGson();
									MZMetaSummary metaSumObj = gson.fromJson(entStr, MZMetaSummary.class);
									
									// The template must be updated before updSGArr is serialized
									// below.
									updateMetaTemplate(serviceEntityJson, metaSumObj);
			
									MZDataController.getInstance().setDomObjJSonString(serviceEntityJson);
									MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
									String shortMsg = "";
									if (resultResponse.getMeta().getAppMessages() != null) {
										for (AppMessage appMsg : resultResponse.getMeta().getAppMessages()) {
											if (appMsg.getMsgType() != null && appMsg.getMsgType().equalsIgnoreCase("Application")) {
												shortMsg = appMsg.getShortDesc();
											}
				
										}
									}
									
									Toast.makeText(SupportTemplateActivity.this, shortMsg, Toast.LENGTH_SHORT).show();
			
									Intent intent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
									// Copying the old extras first lets the keys set below replace
									// them.
									intent.putExtras(getIntent().getExtras());
									intent.putExtra("DOMAIN_OBJECT", serviceEntityJson);
									intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance()
											.getJsonFromLoaddedAssets(SupportTemplateActivity.this, "support_service_entity_domain.json"));
									intent.putExtra("IS_NEW", false);
									// Same rule as the quote flow: "Pending" gives MODE 3 with no
									// new index, and any other status gives MODE 4.
									if (serviceRec.getEntityStatus().equalsIgnoreCase("Pending")) {
										MODE = 3;
									} else {
										if(MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)){
											if(getCurSelectedItem() > 4)
												intent.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
											else
												intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
										}else{
											intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
										}
										MODE = 4;
									}
									intent.putExtra("MODE", MODE);
									intent.putExtra("STATUS_CODE", serviceRec.getEntityStatus());
									intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(resultResponse.getMeta().getAppMessages())));
									intent.putExtra("REFRESH", true);
									startActivity(intent);
									finish();
									
								}
								
							} else {
								
								setErrorMsgMap(createErrorMsgMap(resultResponse.getMeta().getAppMessages()));
								String errMsg = "";
								for (int i = 0; i < resultResponse.getMeta().getAppMessages().size(); i++) {
									errMsg += resultResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save",
										errMsg, "OK");
								if (resultResponse != null && resultResponse.getItems() != null && resultResponse.getItems().size() > 0 && resultResponse.getItems().get(0) != null) {		
									String servEntStr = new Gson().toJson(resultResponse.getItems().get(0));
									if (servEntStr != null && (ServiceEntity) new Gson().fromJson(servEntStr, ServiceEntity.class) != null) {
										String metaStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
												Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON");
										MZMetaSummary metaSum = new Gson().fromJson(metaStr, MZMetaSummary.class);
										updateAndReloadUI(servEntStr, metaSum, 0);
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
				String jsonString = checkSingleServiceEntityRequestProduct(domObjJSonString);
				Bundle bundle = new Bundle();
				bundle.putString("postString", jsonString);
				if (SupportSpecsMeta.getInstance().support_service_properties != null) {
					String props = SupportSpecsMeta.getInstance().support_service_properties
							.getProperty("SUPPORT_CREATE_CLAIM");
					if (props != null) {
						bundle.putString("URL", props);
					}
				}
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					GenericPostDataAsyncTaskPost postTask = new GenericPostDataAsyncTaskPost(
							SupportTemplateActivity.this, bundle, asyncListener);
					postTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities
							.getInstance()
							.showDialog(
									this,
									null,
									getString(com.selvimex.support.R.string.SUPPORT_INFO),
									getString(com.selvimex.support.R.string.Label_netWorkMsg),
									getString(com.selvimex.support.R.string.SUPPORT_OK));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts the current domain object as a service order. This differs from the others in its URL
	 * key and in its index-shift threshold of 5.
	 */
	private void createServiceOrder() {
		AsyncTaskListener asyncListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percentageCompleted) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse resultResponse) {

				Log.e("ServiceOrder Created : ", resultResponse.toString());

				if (resultResponse != null) {

					try {

						if (resultResponse.getMeta() != null) {
							Gson gsn = new Gson();
							setErrorMsgMap(createErrorMsgMap(resultResponse.getMeta()
									.getAppMessages()));
							if (resultResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (resultResponse.getItems() != null) {
									String serviceEntityJson = gsn.toJson(resultResponse.getItems().get(0));
									ServiceEntity serviceRec = new Gson()
											.fromJson(serviceEntityJson, ServiceEntity.class);
			
									String entStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
											Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,
													SupportSpecsMeta.getInstance().supportTypeSrc)
													+ "_META_JSON");
									Gson gson = getGson();
									MZMetaSummary metaSumObj = gson.fromJson(entStr, MZMetaSummary.class);
			
									
									// The template must be updated before updSGArr is serialized
									// below.
									updateMetaTemplate(serviceEntityJson, metaSumObj);
			
									MZDataController.getInstance().setDomObjJSonString(serviceEntityJson);
									MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
									
									String shortMsg = "";
									if (resultResponse.getMeta().getAppMessages() != null) {
										for (AppMessage appMsg : resultResponse.getMeta().getAppMessages()) {
											if (appMsg.getMsgType() != null && appMsg.getMsgType().equalsIgnoreCase("Application")) {
												shortMsg = appMsg.getShortDesc();
											}
				
										}
									}
									Toast.makeText(SupportTemplateActivity.this, shortMsg, Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
									// Copying the old extras first lets the keys set below replace
									// them.
									intent.putExtras(getIntent().getExtras());
									intent.putExtra("DOMAIN_OBJECT", serviceEntityJson);
									intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,
											"support_service_entity_domain.json"));
									intent.putExtra("IS_NEW", false);
									// Same rule as the other flows: "Pending" gives MODE 3, and
									// any other status gives MODE 4.
									if (serviceRec.getEntityStatus().equalsIgnoreCase("Pending")) {
										MODE = 3;
									} else {
										if(MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)){
											// Unlike the quote and claim flows, the threshold here
											// is 5. So 7 becomes 5, while 5 itself is not shifted.
											if(getCurSelectedItem() > 5)
												intent.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
											else
												intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
										}else{
											intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
										}
											
	
										MODE = 4;
									}
									intent.putExtra("REFRESH", true);
									intent.putExtra("MODE", MODE);
									intent.putExtra("REFRESH", true);
									intent.putExtra("STATUS_CODE", serviceRec.getEntityStatus());
									intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(resultResponse
											.getMeta().getAppMessages())));
	
									startActivity(intent);
									finish();
								}
									
							} else {
								
								setErrorMsgMap(createErrorMsgMap(resultResponse.getMeta()
										.getAppMessages()));
								String errMsg = "";
								for (int i = 0; i < resultResponse.getMeta().getAppMessages().size(); i++) {
									errMsg += resultResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save",
										errMsg, "OK");
								if (resultResponse != null && resultResponse.getItems() != null && resultResponse.getItems().size() > 0 && resultResponse.getItems().get(0) != null) {		
									String servEntStr = new Gson().toJson(resultResponse.getItems().get(0));
									if (servEntStr != null && (ServiceEntity) new Gson().fromJson(servEntStr, ServiceEntity.class) != null) {
										String metaStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
												Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON");
										MZMetaSummary metaSum = new Gson().fromJson(metaStr, MZMetaSummary.class);
										updateAndReloadUI(servEntStr, metaSum, 0);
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
				String jsonString = checkSingleServiceEntityRequestProduct(domObjJSonString);
				Bundle bundle = new Bundle();
				bundle.putString("postString", jsonString);
				if (SupportSpecsMeta.getInstance().support_service_properties != null) {
					String props = SupportSpecsMeta.getInstance().support_service_properties
							.getProperty("SUPPORT_CREATE_PARTS_SERVICE_ORDER");
					if (SupportSpecsMeta.getInstance().getSupportType() != null
							&& SupportSpecsMeta.getInstance().getSupportType().equalsIgnoreCase("PartsSupport")) {
						props = SupportSpecsMeta.getInstance().support_service_properties
								.getProperty("SUPPORT_CREATE_PARTS_SERVICE_ORDER");
					}
					if (props != null) {
						bundle.putString("URL", props);
					}
				}
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					GenericPostDataAsyncTaskPost postTask = new GenericPostDataAsyncTaskPost(
							SupportTemplateActivity.this, bundle, asyncListener);
					postTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities
							.getInstance()
							.showDialog(
									this,
									null,
									getString(com.selvimex.support.R.string.SUPPORT_INFO),
									getString(com.selvimex.support.R.string.Label_netWorkMsg),
									getString(com.selvimex.support.R.string.SUPPORT_OK));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}

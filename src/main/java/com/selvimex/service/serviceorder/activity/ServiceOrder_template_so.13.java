package com.selvimex.service.serviceorder.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSectionGroup;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrder_template_so extends MZActivity_template_SO {

	public MZMetaSectionGroup[] sectionGrpArr;
	
	/**
	 * Posts the entity to the parts-return service. On success it reopens this same activity for
	 * the saved entity, with its status, not-new flag and refreshed metadata. On failure it shows
	 * the error messages.
	 */
	private void createReturn(String entityJson){
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// mizeResponse is dereferenced here before the null check below, so a null
				// response throws at this line rather than being skipped.
				Log.e("DONE", mizeResponse.toString());
				if (mizeResponse != null) {
					try {
						if (mizeResponse.getMeta() != null) {
							Gson gson = getGson();


							if (mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								
								if (mizeResponse.getItems() != null) {
									// Only the first returned item is used; an empty, non-null
									// items list makes get(0) throw, and the catch below swallows
									// it, so nothing happens on screen.
									String jsonString = gson.toJson(mizeResponse.getItems().get(0));
									ServiceEntity serviceEntityObj = getGson()
											.fromJson(jsonString, ServiceEntity.class);
									if (mizeResponse.getMeta().getAppMessages() != null
											&& mizeResponse.getMeta().getAppMessages().size() > 0) {
										Toast.makeText(ServiceOrder_template_so.this,
												mizeResponse.getMeta()
														.getAppMessages().get(0)
														.getShortDesc(),
												Toast.LENGTH_SHORT).show();
									}
									// The activity relaunches itself rather than updating in
									// place; the original extras are copied first so the explicit
									// puts below override them.
									Intent newIntEditActivity = new Intent(
											ServiceOrder_template_so.this,
											ServiceOrder_template_so.class);
									newIntEditActivity.putExtras(getIntent().getExtras());
									newIntEditActivity.putExtra("STATUS_CODE",
											serviceEntityObj.getEntityStatus());
									newIntEditActivity.putExtra("IS_NEW", false);
									newIntEditActivity.putExtra("CUR_SEL_IND", 0);

									// The shared controller must hold the new domain before the
									// relaunched activity starts and reads it.
									MZDataController.getInstance().setServiceOrderDomain(
											jsonString);
									newIntEditActivity
											.putExtra(
													"META_JSON",

													new OfflineDataHelper()
															.getEntityFromDB(

																	ServiceOrder_template_so.this,
																	Utils.getInstance()
																			.getMetaStorageName(
																					ServiceOrder_template_so.this,
																					SB_NAME)
																			+ "_META_JSON_UPDATED"));

									newIntEditActivity.putExtra("MODE", MODE);
									newIntEditActivity.putExtra("CUR_SEL_IND", 0);
									startActivity(newIntEditActivity);
									// Finishing after startActivity keeps only one instance of
									// this screen on the back stack.
									ServiceOrder_template_so.this.finish();

								}


							} else {
								if (mizeResponse.getMeta().getAppMessages() != null) {
									if(mizeResponse.getMeta().getAppMessages().size()>0) {
										for (AppMessage msg : mizeResponse.getMeta().getAppMessages()) {
											// A failure status can still carry an Application
											// message with this code; it is shown on its own and
											// the error map is left untouched.
											if (msg.getMsgType().equalsIgnoreCase("Application")) {
												if (msg.getCode().equalsIgnoreCase("GEN_PO_SUCESS")) {
													CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "", msg.getShortDesc(), "OK");
													return;
												}
											}
										}

										// The error map is rebuilt from the messages before the
										// count is refreshed, so updateErrorCount sees only this
										// response's errors.
										setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
										updateErrorCount(getErrorMsgMap());

										String errors = "";

										for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
											errors = errors
													+ mizeResponse.getMeta().getAppMessages().get(i)
													.getShortDesc() + "\n";
										}

										CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "",
												"Failed", errors, "OK");
									}
								}
							}
						}
					} catch (Exception eXC) {
						eXC.printStackTrace();
					}
				}

			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
		};
		
		Bundle metaData=new Bundle();
		try {
			// strip default placeholder values before posting
			entityJson = removeObjectFromJson(new JSONObject(entityJson), "0.00").toString();

			entityJson = removeObjectFromJson(new JSONObject(entityJson), "").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The endpoint is read from this bundle by the post task, so the key name must match what
		// SOCreateInspAsyncTaskPost looks up.
		metaData.putString("SERVICE_URL", "/serviceorder/generatePartsReturn");
		SOCreateInspAsyncTaskPost connect = new SOCreateInspAsyncTaskPost(ServiceOrder_template_so.this,
				entityJson, metaData, asyncTaskListener);
		connect.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Posts the entity to the parts-order service. Success navigation waits until the info dialog
	 * is dismissed; failure shows the errors and, on OK, opens the edit screen with any entity the
	 * response returned.
	 */
	private void createPO(String entityJson){
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}
			@Override
			public void OnTaskCompleted(final MizeResponse mizeResponse) {
				// Same ordering as in createReturn: the log call dereferences the response before
				// its null check.
				Log.e("DONE", mizeResponse.toString());
				if (mizeResponse != null) {
					try {
						if (mizeResponse.getMeta() != null) {
							Gson gson = getGson();


							if (mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {


								if (mizeResponse.getItems() != null) {
									String jsonString = gson.toJson(mizeResponse.getItems().get(0));
									ServiceEntity serviceEntityObj = getGson()
											.fromJson(jsonString, ServiceEntity.class);
									if (mizeResponse.getMeta().getAppMessages() != null
											&& mizeResponse.getMeta().getAppMessages().size() > 0) {
										Toast.makeText(ServiceOrder_template_so.this,
												mizeResponse.getMeta()
														.getAppMessages().get(0)
														.getShortDesc(),
												Toast.LENGTH_SHORT).show();
									}
									// The relaunch runs only from the dialog's OK click, so the
									// user sees the order message before the screen is replaced.
									CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "",
											"info", getAlertMessage("order"), "OK", new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent newIntEditActivity = new Intent(
															ServiceOrder_template_so.this,
															ServiceOrder_template_so.class);
													newIntEditActivity.putExtras(getIntent().getExtras());
													newIntEditActivity.putExtra("STATUS_CODE",
															serviceEntityObj.getEntityStatus());
													newIntEditActivity.putExtra("IS_NEW", false);
													newIntEditActivity.putExtra("CUR_SEL_IND", 0);

													MZDataController.getInstance().setServiceOrderDomain(
															jsonString);
													newIntEditActivity
															.putExtra(
																	"META_JSON",

																	new OfflineDataHelper()
																			.getEntityFromDB(

																					ServiceOrder_template_so.this,
																					Utils.getInstance()
																							.getMetaStorageName(
																									ServiceOrder_template_so.this,
																									SB_NAME)
																							+ "_META_JSON_UPDATED"));

													newIntEditActivity.putExtra("MODE", MODE);
													newIntEditActivity.putExtra("CUR_SEL_IND", 0);
													startActivity(newIntEditActivity);
													ServiceOrder_template_so.this.finish();
												}
											});

								}

							} else {
								// Unlike createReturn, the messages list is not null-checked here;
								// a null list throws and the catch below swallows it.
								setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta()
										.getAppMessages()));
								updateErrorCount(getErrorMsgMap());

								String errors = "";

								for (int i = 0; i < mizeResponse.getMeta().getAppMessages()
										.size(); i++) {
									errors = errors
											+ mizeResponse.getMeta().getAppMessages().get(i)
											.getShortDesc() + "\n";

								}

							CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Error..!", errors,
										"OK", new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												try {

													// A failed response may still return the entity; the
													// edit screen is opened only when a first item is
													// present, otherwise OK just closes the dialog.
													if (mizeResponse.getItems() != null
															&& mizeResponse.getItems().size() > 0
															&& mizeResponse.getItems().get(0) != null) {

														String objJSon = getGson()
																.toJson(mizeResponse.getItems().get(
																		0));

														ServiceEntity serviceEntityObj = new Gson().fromJson(objJSon, ServiceEntity.class);

														String objJSon1 = new Gson().toJson(serviceEntityObj);
														// domUtils is rebuilt from a Gson round trip of the
														// entity, so fields ServiceEntity does not map are
														// dropped.
														domUtils = MZDomainUtils.getInstance(objJSon1);



												// The section groups and domain string must be in
												// the controller before ServiceOrderEditActivity
												// starts, since only status, mode and flags travel
												// in the intent.
												MZDataController.getInstance().setSectionGroupArr(
														getGson().toJson(sectionGrpArr));

												MZDataController.getInstance()
														.setDomObjJSonString(objJSon);

													ServiceEntity returnEntity = getGson()
															.fromJson(
																	objJSon,
																	ServiceEntity.class);
													Intent returnIntEditActivity = new Intent(
															ServiceOrder_template_so.this,
															ServiceOrderEditActivity.class);
													returnIntEditActivity.putExtras(getIntent()
															.getExtras());
													returnIntEditActivity.putExtra(
															"STATUS_CODE",
															returnEntity.getEntityStatus());
													returnIntEditActivity.putExtra("IS_NEW", false);
													returnIntEditActivity.putExtra("CUR_SEL_IND", 0);
													returnIntEditActivity.putExtra("MODE", MODE);
													// Called both before and after startActivity so
													// neither side of the switch animates.
													overridePendingTransition(0, 0);
													startActivity(returnIntEditActivity);
													overridePendingTransition(0, 0);
													ServiceOrder_template_so.this.finish();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}

											}
										});
								}
							}
						}
						catch (Exception eXC) {
						eXC.printStackTrace();
					}
				}

			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
		};
		
		Bundle metaData=new Bundle();
		metaData.putString("SERVICE_URL", "/serviceorder/generatePartsOrder");
		try {
			// strip default placeholder values before posting
			entityJson = removeObjectFromJson(new JSONObject(entityJson), "0.00").toString();


			entityJson = removeObjectFromJson(new JSONObject(entityJson), "").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SOCreateInspAsyncTaskPost connect = new SOCreateInspAsyncTaskPost(ServiceOrder_template_so.this,
				entityJson, metaData, asyncTaskListener);
		connect.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Posts a return request for the entity after line numbers are added to its products; if that
	 * step fails, the unmodified JSON is sent.
	 */
	private void createFGR(String domObj){
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {


			@Override
			public void OnTaskStarted() {
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// Same ordering as in the other callbacks: the log call dereferences the response
				// before its null check.
				Log.e("DONE", mizeResponse.toString());
				if (mizeResponse != null) {
					try {
						if (mizeResponse.getMeta() != null) {
							Gson gson = getGson();


							if (mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {

								if (mizeResponse.getItems() != null) {
									String jsonString = gson.toJson(mizeResponse.getItems().get(0));
									ServiceEntity serviceEntityObj = getGson()
											.fromJson(jsonString, ServiceEntity.class);
									// On success the dialog and relaunch happen only when the
									// response carries at least one app message; with no messages
									// the screen stays as it is.
									if (mizeResponse.getMeta().getAppMessages() != null
											&& mizeResponse.getMeta().getAppMessages().size() > 0) {
										CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "",
												"info", getAlertMessage(), "OK", new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent newIntEditActivity = new Intent(
																ServiceOrder_template_so.this,
																ServiceOrder_template_so.class);
														newIntEditActivity.putExtras(getIntent().getExtras());
														newIntEditActivity.putExtra("STATUS_CODE",
																serviceEntityObj.getEntityStatus());
														newIntEditActivity.putExtra("IS_NEW", false);
														newIntEditActivity.putExtra("CUR_SEL_IND", 0);

														MZDataController.getInstance().setServiceOrderDomain(
																jsonString);
														newIntEditActivity
																.putExtra(
																		"META_JSON",

																		new OfflineDataHelper()
																				.getEntityFromDB(

																						ServiceOrder_template_so.this,
																						Utils.getInstance()
																								.getMetaStorageName(
																										ServiceOrder_template_so.this,
																										SB_NAME)
																								+ "_META_JSON_UPDATED"));

														newIntEditActivity.putExtra("MODE", MODE);
														newIntEditActivity.putExtra("CUR_SEL_IND", 0);
														startActivity(newIntEditActivity);
														ServiceOrder_template_so.this.finish();
													}
												});



									}

								}

							} else {
								if (mizeResponse.getMeta().getAppMessages() != null) {
									if (mizeResponse.getMeta().getAppMessages().size() > 0) {
										for (AppMessage msg : mizeResponse.getMeta().getAppMessages()) {
											if (msg.getMsgType().equalsIgnoreCase("Application")) {
												// A failure status with this Application code is
												// shown as a plain message; other failures produce
												// no feedback here.
												if (msg.getCode().equalsIgnoreCase("GEN_FGR_SUCESS")) {
													CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "", msg.getShortDesc(), "OK");
													return;
												}
											}
										}
									}
								}
							}

						}
						} catch (Exception eXC) {
							eXC.printStackTrace();
						}
				}

			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
		};
		
		try {
			ServiceEntity serviceEntity=new Gson().fromJson(domObj, ServiceEntity.class);
			ServiceEntity serviceEntityObj =addLineNumbersToProduct(serviceEntity);
			domObj= new Gson().toJson(serviceEntityObj);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Bundle metaData=new Bundle();
		metaData.putString("SERVICE_URL", "/serviceorder/generateReturnRequest");
		SOCreateInspAsyncTaskPost connect = new SOCreateInspAsyncTaskPost(ServiceOrder_template_so.this,
				domObj, metaData, asyncTaskListener);
		connect.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Opens the edit screen for one section and child position, choosing the mode from the entity
	 * state, and waits for a result under request code 225.
	 */
	@Override
	public void loadDetailsScreen(int sectionIndex, int loadScreenAtIndex) {
		// The dialog is not cancelable, so it stays up until it is dismissed elsewhere, for
		// example when this screen resumes or finishes.
		intentProgress = new ProgressDialog(this);
		intentProgress.setMessage("Loading Please wait...");
		intentProgress.setIndeterminate(false);
		intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		intentProgress.setCancelable(false);
		intentProgress.show();
		
		try {

			MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGroupArr));
			MZDataController.getInstance().setDomObjJSonString(
					domObjJSonString);

			String errListAsJson = getGson().toJson(getErrorMsgMap());

			Intent newIntEditActivity = new Intent(ServiceOrder_template_so.this,
					ServiceOrderEditActivity.class);
			// Mode 5 opens a new entity. Otherwise completed or pending entities, or ones locked
			// outside this screen, open as mode 3, and everything else opens as mode 4.
			if (MODE==5) {
				newIntEditActivity.putExtra("MODE", 5);
				newIntEditActivity.putExtra("IS_NEW", true);
			} else {
				// serviceOrder and its status must be non-null here; a null throws and only the
				// log below records it.
				if (serviceOrder.getEntityStatus().equalsIgnoreCase("completed")
						|| serviceOrder
						.getEntityStatus().equalsIgnoreCase("Pending")) {
					newIntEditActivity.putExtra("MODE", 3);
				} else {
					if (isOutsideEntityLock) {
						newIntEditActivity.putExtra("MODE", 3);
					} else {
						newIntEditActivity.putExtra("MODE", 4);
					}

				}
			}


			newIntEditActivity.putExtra("GROUP_POS", sectionIndex);
			newIntEditActivity.putExtra("CHILD_POS", loadScreenAtIndex);
			newIntEditActivity.putExtra("ERR_MAP", errListAsJson);
			newIntEditActivity.putExtra("isEntityLocked", isOutsideEntityLock);
			newIntEditActivity.putExtra("TEMPLATE_JSON_OBJ",
					getIntent()
							.getStringExtra("TEMPLATE_JSON_OBJ"));

			startActivityForResult(newIntEditActivity, 225);

		} catch (Exception e) {

			// e.getMessage() can be null, and Log.e with a null message throws inside the catch.
			Log.e("ERROR1", e.getMessage());
			e.printStackTrace();

		}
	}

	
}

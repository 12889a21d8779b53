package com.selvimex.service.serviceorder.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.Locale;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

public class ServiceOrder_template_so extends MZActivity_template_SO {

	ServiceEntity curSE = null;
	int respTechPosition;

	public void sendTechActivityAndUpdateUI(final String reqJsonStr, final String respTechOrderId){
		// Cleared first so a previous call's entity is never used if this reload fails.
		curSE = null;
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				Log.e("999-REQ",reqJsonStr);
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("999-RESP",String.valueOf(mizeResponse));
				try{
					if(mizeResponse != null && mizeResponse.getMeta() != null){
						Gson gson = getGson();
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							// Reload the service order so the screen reopens with its current state
							Bundle params = new Bundle();
							params.putString("ENTITY_URL", "/serviceorder/retrieve");
							params.putString("ENTITY_ID", String.valueOf(serviceOrder.getId()));
							GetEntityDetailsAsyncPost getEntityDetailsAsyncTask = new GetEntityDetailsAsyncPost(ServiceOrder_template_so.this, params, new ProgressAsyncTaskListener() {

								@Override
								public void OnTaskInProgress(int progress) {

								}

								@Override
								public void OnTaskStarted() {

								}

								@Override
								public void OnTaskCompleted(MizeResponse mizeResponse, ProgressDialog progressDialog) {

									// The dialog is shown while the reload result is processed and
									// dismissed at the end whether or not processing threw.
									if(progressDialog != null && !progressDialog.isShowing()){
										progressDialog.show();
									}

									try{
										if(mizeResponse != null && mizeResponse.getMeta() != null){
											Gson gson = getGson();
											if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
												if(mizeResponse.getItems() != null) {
													// Only the first item is used; an empty list throws
													// here and is swallowed by the catch, leaving the
													// screen as it was.
													String entityJson = gson.toJson(mizeResponse.getItems().get(0));
													curSE = getGson().fromJson(entityJson, ServiceEntity.class);
													// The lock info held by this screen is copied onto
													// the reloaded entity so the relaunched screen keeps
													// the same lock.
													curSE.setEntityLockInfo(entityLockInfo);
													domObjJSonString = gson.toJson(curSE);
													// MODE is chosen from the freshly loaded entity's
													// status or the in-memory serviceOrder's status, so
													// a pending order stays at 3 even if the reloaded
													// copy differs; the relaunch intents below look only
													// at the reloaded status.
													if(curSE.getEntityStatus().equalsIgnoreCase("completed") == true || serviceOrder.getEntityStatus().equalsIgnoreCase("Pending") == true){
														MODE = 3;
													}else{
														MODE = 4;
													}
													Intent intent = null;
													actionName = "reject";
													if(AccessControlManager.getInstance().isFeatureIncluded(ServiceOrder_template_so.this, "FEATURE_ACTION_CONFIRMATION_DIALOG") == true){
														CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "info", getAlertMessage(), "ok", new View.OnClickListener() {

															@Override
															public void onClick(View v) {
																// With the confirmation feature on, the relaunch
																// waits for the dialog's ok and, unlike the other
																// branch, passes neither RESP_TECH_POSITION nor
																// IS_STATUS_CHECK_ENABLE.
																Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
																intent.putExtras(getIntent().getExtras());
																intent.putExtra("STATUS_CODE", curSE.getEntityStatus());
																intent.putExtra("IS_NEW", false);
																// The domain JSON goes through MZDataController, not
																// the intent, so it must be set before
																// startActivity; the relaunched screen reads it from
																// there.
																MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
																intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
																intent.putExtra("CUR_SEL_IND", 0);


																if(curSE.getEntityStatus().equalsIgnoreCase("completed") == true){
																	intent.putExtra("MODE", 3);
																}else{
																	intent.putExtra("MODE", 4);
																}

																startActivity(intent);
																// The current screen finishes so the relaunched copy
																// replaces it rather than stacking on top.
																finish();
															}
														});

													}else{
														intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
														intent.putExtras(getIntent().getExtras());
														intent.putExtra("STATUS_CODE", curSE.getEntityStatus());
														intent.putExtra("RESP_TECH_POSITION", respTechPosition);
														intent.putExtra("IS_NEW", false);
														MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
														intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
														intent.putExtra("CUR_SEL_IND", 0);


														if(curSE.getEntityStatus().equalsIgnoreCase("completed") == true){
															intent.putExtra("MODE", 3);
														}else{
															intent.putExtra("MODE", 4);
														}

														// Status checking is turned off only when view mode
														// is enabled for this SB_NAME and the response says
														// the lock must be released; otherwise the
														// relaunched screen checks status.
														if(CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) == true && isLockReleaseNeeded(mizeResponse) == true){
															intent.putExtra("IS_STATUS_CHECK_ENABLE", false);
														}else{
															intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
														}

														startActivity(intent);
														finish();
													}
												}
											}else {
												String msg = "";
												for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
													msg = msg + ((AppMessage) mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
												}
												CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", msg, "OK");
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}

									if(progressDialog != null && progressDialog.isShowing()){
										progressDialog.dismiss();
									}
								}
							});
							// The reload runs on the app's own pool, while the save below uses the
							// platform's shared pool.
							getEntityDetailsAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[]{});
						}else{
							// Field errors are recorded for the form and counted before the joined
							// messages are shown, so highlighted fields match the dialog.
							setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
							updateErrorCount(getErrorMsgMap());
							String msg = "";
							// Each message's short description ends with a newline; an empty
							// message list shows an empty dialog.
							for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
								msg = msg + ((AppMessage) mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
							}
							CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", msg, "OK");
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		};


		Bundle params = new Bundle();
		params.putString("service_url", "/resourceActivity");

		TechnicianActivitySaveAsync taskSaveAsync = new TechnicianActivitySaveAsync(ServiceOrder_template_so.this, reqJsonStr, params, listener);
		taskSaveAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	}


	/**
	 * Looks up active ResourceActivityStatus cross references for one activity type, in the user's
	 * saved language and country; missing preferences are sent as empty codes.
	 */
	private void getTechStatusForGivenAction(String actionRef, EntityXrefListener xrefListener){

		EntityXRefRequest entityXRef =new EntityXRefRequest();
		entityXRef.setType("ResourceActivityStatus");
		entityXRef.setIsActive("Y");

		SharedPreferences preferences  = getSharedPreferences("USER_PREF", MODE_PRIVATE);
		String langCode = preferences.getString("LANG_CODE", "");
		String countryCode = preferences.getString("COUNTRY_CODE", "");

		Locale locale1= new Locale();
		locale1.setLanguageCode(langCode);
		locale1.setCountryCode(countryCode);
		entityXRef.setLocale(locale1);

		// One criterion filters the statuses by the given activity type.
		CriteriaList[] criteriaList	= new CriteriaList[1];
		CriteriaList criteriaList2	= new CriteriaList();
		criteriaList2.setType("ResourceActivityType");
		criteriaList2.setValue(actionRef);
		criteriaList[0] = criteriaList2;
		entityXRef.setCriteriaList(criteriaList);

		String xrefJson = getGson().toJson(entityXRef);


		EntityXrefAsynchTask task = new EntityXrefAsynchTask(xrefListener);
		Bundle params = new Bundle();
		params.putString("entityXRef", xrefJson);
		params.putString("service_url", "/entityXRef/retrievexref");
		task.processEntityXrefRequest(ServiceOrder_template_so.this, params);
	}

	/**
	 * Fills the requester block only when a requester exists; without one the views keep their
	 * layout defaults.
	 */
	private void populateRequesterDetails(LinearLayout view){
		if(serviceOrder != null && serviceOrder.getRequester() != null){
            TextView callReqIconTxt = (TextView) view.findViewById(com.selvimex.androidutils.R.id.call_req_icon_txt);
            TextView locReqIconTxt = (TextView) view.findViewById(com.selvimex.androidutils.R.id.loc_req_icon_txt);
            TextView emailReqIconTxt = (TextView) view.findViewById(com.selvimex.androidutils.R.id.email_req_icon_txt);

            callReqIconTxt.setTypeface(typeFace);
            locReqIconTxt.setTypeface(typeFace);
            emailReqIconTxt.setTypeface(typeFace);

            TextView reqReferenceText = (TextView) view.findViewById(com.selvimex.androidutils.R.id.req_reference_text);
            TextView reqNameText = (TextView) view.findViewById(com.selvimex.androidutils.R.id.req_name_text);

            reqReferenceText.setText(serviceOrder.getRequester().getReference());
            reqNameText.setText(serviceOrder.getRequester().getName());

            // Dialing is wired only when a phone number exists; otherwise the icon does nothing on
            // tap.
            if(serviceOrder.getRequester().getContact() != null && serviceOrder.getRequester().getContact().getPhone() != null){
                callReqIconTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);

                        // The extension is left off for the HP client or when it is null or blank,
                        // and appended directly after the number with no separator otherwise.
                        if(Utils.getInstance().isAClient("HP") == true || serviceOrder.getRequester().getContact().getPhoneExt() == null || serviceOrder.getRequester().getContact().getPhoneExt().trim().length() <= 0){
                            intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone()));
                        }else{
                            intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone() + serviceOrder.getRequester().getContact().getPhoneExt().trim()));
                        }

                        // The dial intent is started only if some app can handle it, which avoids
                        // an ActivityNotFoundException on devices without a dialer.
                        if (intent.resolveActivity(getPackageManager()) != null)
                            startActivity(intent);
                    }
                });
            }

		}
	}
	
}

package com.selvimex.service.serviceorder.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.service.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrder_template_so extends MZActivity_template_SO {

	EntitySchedule respSchedule = null;
	private boolean isHPClient = false;
	private boolean enableLockRTC = false;
	 AppCompatActivity instance;
	TextView timerText;
	
	
	private void stopResourceActivity()
	{	
		// The service entity is re-read from the current domain JSON string, so the stop request
		// carries the entity's latest edited state rather than the cached serviceOrder.
		ServiceEntity ServiceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
		
		// Try to load the schedule once more. If it is still null, no fields are set below, but
		// the empty ResourceActivity is still serialized and posted.
		if(respSchedule == null)
			updateRespSch();
		
		ResourceActivity ResourceActivity = new ResourceActivity();
		
		
		if(respSchedule != null && ServiceEntity != null && ResourceActivity != null){
			
			ResourceDefinition resDef = new ResourceDefinition();
			resDef.setCode(respSchedule.getResourceCode());
			resDef.setId(respSchedule.getResourceId());	
			
			ResourceActivity.setResourceDefinition(resDef);
			ResourceActivity.setScheduleCode(respSchedule.getCode());
			ResourceActivity.setUserId(respSchedule.getUserId()+"");
			ResourceActivity.setUserName(respSchedule.getResourceDisplayName());
			ResourceActivity.setEmail(respSchedule.getEmail());
		
			
				// The end date is sent as month-day-year with a four-digit year and hyphens, taken
				// from the device clock in the default time zone.
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
				Date date = Calendar.getInstance().getTime();  
				String strDate = sdf2.format(date);
				System.out.println("tester_end date: "+strDate);
			ResourceActivity.setEndDate(strDate);
			
			
			String type = "";
			
			// The schedule status is matched case-insensitively to an activity type. A status that
			// matches none of these, such as Accepted or Scheduled, is sent with an empty type.
			if(respSchedule.getStatus().equalsIgnoreCase("Clocked-In"))
				type = "Clock In";
			if(respSchedule.getStatus().equalsIgnoreCase("Clocked-out"))
				type = "Clock Out";
			if(respSchedule.getStatus().equalsIgnoreCase("Travelling"))
				type = "Travel";
			
			if(respSchedule.getStatus().equalsIgnoreCase("Break"))
				type = "Break";
			
			ResourceActivity.setType(type);
			
			ResourceActivity.setEntityId(ServiceEntity.getId());
			ResourceActivity.setEntityCode(ServiceEntity.getEntityCode());
			ResourceActivity.setEntityType(ServiceEntity.getEntityType());
			ResourceActivity.setEntityStatus(ServiceEntity.getEntityStatus());
			if(ServiceEntity.getEntityLockInfo() != null){
			EntityLock EntityLock = ServiceEntity.getEntityLockInfo();
							// Setting HoldLock to "Y" asks that the entity lock stay held after
							// the activity stops, so the screen keeps its edit lock through the
							// relaunch.
							EntityLock.setHoldLock("Y");
							ResourceActivity.setEntityLockInfo(EntityLock);
		}
		}
		
		String postString = getGson().toJson(ResourceActivity);
		
		if(postString != null && postString.length() > 0){
			
			
			 Bundle extraInfoBundle = new Bundle();
			 extraInfoBundle.putString("URL", "/stopresourceActivity");
			 extraInfoBundle.putString("postString", postString);
			 new GenericPostDataAsyncTaskPost(ServiceOrder_template_so.this, extraInfoBundle,
						new AsyncTaskListener() {

							@Override
							public void OnTaskStarted() {

							}

							@Override
							public void OnTaskInProgress(
									int pogressPercentage) {

							}

							@Override
							public void OnTaskCompleted(MizeResponse response) {
								
								Log.e("DONE", String.valueOf(response));
								
									try {
										// Only an explicit SUCCESS status reloads the screen. A
										// null response or any other status leaves the screen
										// unchanged.
										if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
											
											serviceEntityObj =  new Gson().fromJson(domObjJSonString, ServiceEntity.class);
											
											
											// Store the domain string before relaunching so that
											// the new instance reads the same entity state.
											MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
											
											// Relaunch this screen with the updated entity
											Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
											// All original extras are copied first, and the
											// following puts override the status, new flag, meta,
											// mode and selected index.
											intent.putExtras(getIntent().getExtras());
											intent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
											intent.putExtra("IS_NEW", false);
											intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME)+"_META_JSON_UPDATED"));
											intent.putExtra("MODE", MODE);
											intent.putExtra("CUR_SEL_IND", 0);
											// Calling this around startActivity and finish
											// suppresses the transition animation, so the reload
											// looks like an in-place refresh.
											overridePendingTransition(0, 0);
											startActivity(intent);
											overridePendingTransition(0, 0);
											finish();
										

										}
									} catch (Exception e) {
										e.printStackTrace();
									}
							}
						}).execute();
		}
	}

	private void showTechStartLayout() {
		// The start button is shown only while the order is not Completed, cancelled, Pending or
		// InReview, compared without regard to case. The same filter guards the in-work options
		// and the timer below.
		if(serviceOrder != null && serviceOrder.getEntityStatus() != null && !serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")) {
			LinearLayout hpStartWorkLayout = findViewById(R.id.hpStartWorkLayout);
			Button startbtn = findViewById(R.id.startbtn);
			startbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showTechDialog();
				}
			});
			hpStartWorkLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showTechDialog() {
		String[] test__ = null;
		// These checks choose the actions offered for each schedule status. A status not listed
		// here leaves the array null, so the dialog shows no items.
		if (respSchedule.getStatus().equalsIgnoreCase("Clocked-In")) {
			test__ = new String[]{"Travel","Clock-Out","Break","Reject"};
		}
		if (respSchedule.getStatus().equalsIgnoreCase("Clocked-Out")) {
			test__ = new String[]{"Travel","Clock-In"};
		}
		if (respSchedule.getStatus().equalsIgnoreCase("Break")) {
			test__ = new String[]{"Travel","Clock-In"};
		}
		if (respSchedule.getStatus().equalsIgnoreCase("Travelling")) {
			test__ = new String[]{"Clock-In","Break","Reject"};
		}
		if (respSchedule.getStatus().equalsIgnoreCase("Accepted")) {
			test__ = new String[]{"Travel","Clock-In","Reject"};
		}
		if (respSchedule.getStatus().equalsIgnoreCase("Scheduled")) {
			test__ = new String[]{"Accept","Reject","Travel","Clock-In"};
		}

		// A final copy is needed because the anonymous click listener captures this array to map
		// the tapped index back to its label.
		final String[] finalTest = test__;
		AlertDialog.Builder builder = new AlertDialog.Builder(ServiceOrder_template_so.this);
		builder.setTitle("Actions");
		builder.setItems(test__, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String selectedItem = finalTest[which];
				if (selectedItem.equalsIgnoreCase("Clock-In")) {
					performSOClockIn();
				}
				if (selectedItem.equalsIgnoreCase("Clock-Out")) {
					performSOClockOut();
				}
				if (selectedItem.equalsIgnoreCase("Break")) {
					performSOBreak();
				}
				if (selectedItem.equalsIgnoreCase("Travel")) {
					performSOTravel();
				}
				if (selectedItem.equalsIgnoreCase("Reject")) {
					updateTechStatusAndRefresh("Reject");
				}
				if (selectedItem.equalsIgnoreCase("Accept")) {
					updateTechStatusAndRefresh("Accept");
				}
				// The timer is reinitialized after every choice, including Accept and Reject.
				initializeTimer();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	private void showTechStartedLayout() {
		LinearLayout hpInworkOptionsLayout = findViewById(R.id.hpInworkOptionsLayout);
		Button btnTechStop = findViewById(R.id.stop_btn);
		timerText = findViewById(R.id.techTimer);
		TextView techStatus = findViewById(R.id.techStatus);

		if(respSchedule.getStatus() != null) {
			techStatus.setText(respSchedule.getStatus());
			// For HP clients, the Clocked-In status is shown as "Work".
			if(isHPClient && respSchedule.getStatus().equalsIgnoreCase("Clocked-In")) {
				techStatus.setText("Work");
			}
		}
		if(serviceOrder != null && serviceOrder.getEntityStatus() != null && !serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")) {
			hpInworkOptionsLayout.setVisibility(View.VISIBLE);
		}

		btnTechStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stoptimertask(view);
			}
		});
		if(serviceOrder != null && serviceOrder.getEntityStatus() != null && !serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")) {
			startTimer();
		}
	}

	
	private void assignEntityLockValues()
	{
		
		// A non-blank lock token on the loaded order means this user already holds the lock, so
		// the lock is adopted instead of requested again.
		if(serviceOrder != null && serviceOrder.getEntityLockInfo() != null &&  serviceOrder.getEntityLockInfo().getLockToken() != null && 
		        !serviceOrder.getEntityLockInfo().getLockToken().trim().isEmpty() )
		{
			isSelfAcquiredEntityLock = true;
		    entityLockedToken = serviceOrder.getEntityLockInfo().getLockToken();
		    entityLockInfo = 	serviceOrder.getEntityLockInfo();
		}
		else 
		{
			// A lock is requested only for a saved order, meaning one with a positive id, and only
			// when the screen is not in view mode.
			if(serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0 && !CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) )
				performEntityLockOperation(ServiceOrder_template_so.this, true,false);
		}
	}
	
		
	
private void retrieveRelatedEntityDetails(String relationOidIn, String relatedTypeIn) {
		
		
		 AsyncTaskListener asyncListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
					relEntityProgbar.setVisibility(View.VISIBLE);
				}

				@Override
				public void OnTaskInProgress(int pogressPercentage) {
					
				}

				@Override
				public void OnTaskCompleted(MizeResponse result) {
					relEntityProgbar.setVisibility(View.GONE);
					try {
						
						if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

							
							if (result.getItems() != null) {

								String jsonStr = getGson().toJson(result.getItems());
								if (jsonStr != null) {

									
									JSONArray jsonArray = new JSONArray(jsonStr);
									int size = jsonArray.length();

									if (size > 0) {
										// Only the first returned item is read. Any further items
										// in the response are ignored.
										JSONObject relatedItemJson = jsonArray.getJSONObject(0);
										if (relatedItemJson != null) {
											
											EntityRelationHelper relationObj =  getGson().fromJson(relatedItemJson.toString(),EntityRelationHelper.class);
											
											if (relationObj != null && relationObj.getRelations() != null && relationObj.getRelations().size() > 0 ) {

												List<Relation> inspectionRelationObjs = new ArrayList<Relation>();
												
													if(!"InspectionForm".trim().isEmpty() && relationObj!= null && relationObj.getRelations() != null 
                                                        && relationObj.getRelations().size() > 0) {
														
														Iterator<Relation> relIter = relationObj.getRelations().iterator();
														
														if(relIter != null){
															
															while (relIter.hasNext()) {
																
																Relation rel = relIter.next();
																
																 // Relation types are compared case-insensitively to
																 // InspectionForm. Null relations and relations with
																 // a null type are skipped.
																 if(rel != null && rel.getType() != null && rel.getType().equalsIgnoreCase("InspectionForm".trim())) {
                                                                        inspectionRelationObjs.add(rel);
                                                                }
															}
														}
													}
                                                     else {
														inspectionRelationObjs = relationObj.getRelations();
													}
												int relationSize = inspectionRelationObjs.size();
												
												// The count shown is the number of InspectionForm
												// relations, not the total number of relations.
												textRelEntityCount.setText(getLargeText(""+relationSize));
												if(Utils.getInstance().isAClient("WARREN")) {
													textRelEntityLable.setText(getResources().getString(R.string.STRING_INSPECTION));
												}else if(isHPClient && relationObj.getRelations().size() > 1 ){
													textRelEntityLable.setText("Forms");
												}
												
											} 
										}
									}
								}
							}
						}else{
							// A failed or non-SUCCESS response shows a count of 0, and so does any
							// parsing exception. An empty item list leaves the previous text in
							// place.
							textRelEntityCount.setText(getLargeText("0"));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						textRelEntityCount.setText(getLargeText("0"));
					}

				}
			};
	
			Bundle extraInfoBundle = new Bundle ();
			 
		 
			try {
				
				JSONObject sourceJsonObj = new JSONObject();
				sourceJsonObj.put("sourceEntityId", relationOidIn);
				sourceJsonObj.put("sourceEntityType", relatedTypeIn);
				
				extraInfoBundle.putString("ENTITY_RELATION_STRING", sourceJsonObj.toString());
			        
					// The thread pool executor lets this lookup run in parallel with other
					// AsyncTasks instead of waiting on the serial executor.
					new RetrieveEntityRelationsAsyncTaskPost(
							 ServiceOrder_template_so.this, extraInfoBundle,  asyncListener)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	            
	        }catch(Exception e) {
	              e.printStackTrace();
	        }
		 
		 
	}
	
	   @Override
	    protected void onResume() {
	        super.onResume();
			// A reference to the activity is kept so the chat handler and the click listener below
			// can use it.
			instance = this;
	        if (enableLockRTC) {
            if (ChatHandler.getInstance().isChatInitiated()) {
                fab_chat.setVisibility(View.VISIBLE);
            } else {
                fab_chat.setVisibility(View.GONE);
            }

            ChatHandler.getInstance().initializeLChatListener(instance, fab_chat);
            if (serviceOrder != null && serviceOrder.getId() != null) {
                if (serviceOrder.getEntityLockInfo() != null) {
                    // A shared object is created only when the order has an id and lock info.
                    ChatHandler.getInstance().createSharedObject(this, String.valueOf(serviceOrder.getId()), serviceOrder.getEntityLockInfo(), "ServiceOrder");
                }
            }
            fab_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fab_chat.setVisibility(View.GONE);
                    ChatHandler.getInstance().enableChatWindow(instance,fab_chat);
                }
            });
        }
      // The status UI is refreshed on every resume, whether or not the lock RTC setting is
      // enabled.
      udateUIForStaus();
	    }
	
	private void showSpecialInstructions()
	{
		   final Dialog dialog= new Dialog(ServiceOrder_template_so.this,com.selvimex.androidutils.R.style.FullScreenDialogTheme);
		   LayoutInflater layoutInflater = getLayoutInflater();
		   View dialogView = layoutInflater.inflate(R.layout.dialog_special_instruction, null);
			dialog.setContentView(dialogView);
			
			TextView instructionHeader = (TextView) dialogView.findViewById(R.id.instructionHeader);
			TextView instructionDesc = (TextView) dialogView.findViewById(R.id.instructionDesc);
			
			instructionHeader.setText("SO# "+serviceOrder.getId()+" - "+"Special Instructions");
			// Only the first reason's description is shown. This assumes the reasons list is
			// non-empty.
			instructionDesc.setText(((Reason)serviceOrder.getReasons().get(0)).getReasonDesc());
			
			TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOk);
			btnOk.setTypeface(typeFace);


			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
				}
			});

			// The back key does not close the dialog, but a touch outside it or the OK button
			// does.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);

			Window window = dialog.getWindow();
			window.setBackgroundDrawableResource(com.selvimex.androidutils.R.color.trans_black);
			dialog.show();
		
	}



}

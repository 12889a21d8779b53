/*
 * Opens an edit screen for a contact and saves it to the server. onCreate takes the section name,
 * the shared domain JSON and the mode from the intent before the superclass setup runs. It then
 * forces edit mode, hides the left navigation icons and records the record id and status.
 * performSave posts the encoded domain JSON to "/beContact/save" on a background pool. The
 * listener shows the returned messages in a dialog, and on failure it also stores a per-field
 * error map for the widgets to show.
 */
package com.selvimex.dywidgets;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.ShipmentTrackingConfirmAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MZEntityContactActivity extends MZActivity_Edit_SO {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// SB_NAME keeps its inherited value unless the intent carries "sb_name".
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("sb_name"))
			SB_NAME = getIntent().getExtras().getString("sb_name");

		// The domain JSON and MODE are assigned before super.onCreate, so they are already in
		// place while it runs; MODE falls back to 4 when the extra is absent.
		domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
		MODE = getIntent().getExtras().getInt("MODE", 4);

		
		super.onCreate(savedInstanceState);
		this.getWindow().setWindowAnimations(R.style.DialogAnimations);
		// This overwrites the intent's mode, so that mode only matters during super.onCreate; from
		// here on the screen is always in edit mode.
		MODE = EDIT_MODE_CONSTATNT;
		txt_left_nav_icon.setVisibility(View.GONE);
		txt_left_nav_icon_opened.setVisibility(View.GONE);
	setRecordId(getIntent().getExtras().getString("REC_ID"));
	setRecordStatus(getIntent().getExtras().getString("STATUS"));
	}

	@Override
	public void performButtonClick(View v) {

	}


	@Override
	public void performSave(View v){
		try {
			// Only OnTaskCompleted acts; the start and progress callbacks are left empty.
			final AsyncTaskListener taskListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int percent) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {

					// mizeResponse is logged through String.valueOf so a null response still
					// reaches the null check below.
					Log.e("DONE", String.valueOf(mizeResponse));
					try {
						if (mizeResponse != null) {
							if (mizeResponse.getMeta() != null) {

								Gson gson = new Gson();


								// The status is matched to "SUCCESS" case-insensitively. Any other
								// status takes the error branch.
								if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
									// A successful response whose items are null shows no dialog
									// at all.
									if (mizeResponse.getItems() != null) {

										String text = "";
										// Each message's short description is followed by a
										// newline. For example, "Saved" and "Synced" give
										// "Saved\nSynced\n".
										for (int msg = 0; msg < mizeResponse.getMeta().getAppMessages().size(); msg++) {
											text += mizeResponse.getMeta().getAppMessages().get(msg).getShortDesc() + '\n';
										}
										// When the response carries no messages, the localized
										// MSG_SAVED_SUCCESS text is shown, or "Saved Successfully"
										// if there is no translation.
										if(text.isEmpty()) {
											text = LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.MSG_SAVED_SUCCESS), "Saved Successfully");
										}

										CommonUtilities.getInstance().showDialog(MZEntityContactActivity.this, "", "Info", text, "OK");

									}
								} else {
									// Widgets look up this map by field key in setErrorMessage, so
									// fields named in the failure show their messages once they
									// are rebuilt.
									setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

									String text = "";
									for (int msg = 0; msg < mizeResponse.getMeta().getAppMessages().size(); msg++) {
										text += mizeResponse.getMeta().getAppMessages().get(msg).getShortDesc() + '\n';
									}

									CommonUtilities.getInstance().showDialog(MZEntityContactActivity.this, "", "Info", text, "OK");
								}
							}
						}
					} catch (Exception e) {
						// Any exception while reading the response is printed and swallowed, and
						// no dialog appears.
						e.printStackTrace();
					}
				}
			};


			Bundle bundle = new Bundle();
			bundle.putString("URL", "/beContact/save");
			// The domain JSON is encoded by CommonUtilities before it is placed in the bundle as
			// the post body.
			bundle.putString("postString", CommonUtilities.getInstance().getEncodedJson(domObjJSonString));

			ShipmentTrackingConfirmAsyncTaskPost myAsyncTask = new ShipmentTrackingConfirmAsyncTaskPost(MZEntityContactActivity.this, bundle, taskListener);
			myAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A null list returns null and an empty list returns an empty map. For two messages with key
	 * "phone", "Required" and "Too short", the stored message reads "Required\nToo short".
	 */
	@Override
	public Map<String, AppMessage> createErrorMsgMap(List<AppMessage> inAppMessage) {
		if(inAppMessage != null){
			Map<String, AppMessage> errorMap = new HashMap<String, AppMessage>();
			for(AppMessage appMsg : inAppMessage){
				//only messages with a field key are mapped; messages for the same key are merged
				if(appMsg.getFieldKey() != null && !appMsg.getFieldKey().isEmpty()){
					String shortDescMsg;
					// Repeated keys join their texts with newlines into the latest message. Keys
					// are trimmed, so a key with surrounding spaces is merged with its trimmed
					// entry.
					if(errorMap.containsKey(appMsg.getFieldKey().trim())){
						shortDescMsg = appMsg.getShortDesc();
						// The later AppMessage object is changed in place and replaces the earlier
						// entry, so the earlier object is dropped from the map.
						appMsg.setShortDesc(errorMap.get(appMsg.getFieldKey().trim()).getShortDesc() + "\n" +shortDescMsg);
						errorMap.put(appMsg.getFieldKey().trim(), appMsg);
					}else{
						errorMap.put(appMsg.getFieldKey().trim(), appMsg);
					}
				}
			}
			return errorMap;
		}
		return null;
	}
}

/*
 * Shows the bill-of-materials items found for the product of the current service entity and
 * returns the one the user taps to the host activity. onCreateView builds the header, starts an
 * asynchronous search and installs the row-click handler. The search posts the model, brand code
 * and category code of the first product of the first service request. A successful response fills
 * the componentCode field and the list adapter, while a failed one shows a dialog. The click
 * handler reads that same componentCode field, so row positions and BOM items stay aligned.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.custom.BomItem;
import com.selvimex.domain.serviceentity.custom.ComponentCode;
import com.selvimex.support.R;
import com.selvimex.support.activity.ComponentCodeSearchActivity;
import com.selvimex.support.adapter.SupportNewComponentCodeListAdapter;
import com.selvimex.support.asynctaskpost.SupportComponentCodeSearchAsyncTaskPost;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentCodeSearchFragment extends Fragment {
	TextView su_ccs_txt_sb_img;
	TextView su_ccs_txt_sb_name;
	ListView su_ccs_listViewResults;
	/**
	 * Null until a successful search; afterwards it holds the first response item, and its BOM
	 * item list backs both the adapter and the click lookup.
	 */
	ComponentCode componentCode;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the Fragment attaches the returned view to the container
		// itself.
		View view = inflater.inflate(
				R.layout.component_code_search_results_fragment, container,
				false);
		// Must run before the setText calls below, which would otherwise dereference unset view
		// fields.
		initializeView(view);

		su_ccs_txt_sb_img.setText(getResources().getString(
				R.string.icon_sb_support));
		su_ccs_txt_sb_img.setTypeface(SupportSpecs.getInstance().typeFace);
		su_ccs_txt_sb_img.bringToFront();
		su_ccs_txt_sb_name.setText(getResources().getString(
				R.string.support_module_name));
		// Returns at once; the list is filled later from the task's completion callback, so it
		// starts empty.
		getSearchComponentCodeResults();
		
		su_ccs_listViewResults.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			  BomItem bomItem = null;
			  // Position indexes the BOM list directly because setBoomItemstoAdapter builds the
			  // adapter from that same list.
			  if(componentCode!=null && componentCode.getBomItems()!=null && componentCode.getBomItems().get(position)!=null){
				  bomItem = componentCode.getBomItems().get(position);
			  }
			  Intent resultIntent = new Intent();		
			 // A found item gives RESULT_OK with the item attached, and anything else gives
			 // RESULT_CANCELED with an empty Intent.
			 if(bomItem!=null) {
				 ComponentCodeSearchActivity.getInstance().setResult(Activity.RESULT_OK, resultIntent);	
				 Gson gson = new Gson();
				 // The item travels as a Gson JSON string under "item_selected" rather than as a
				 // Parcelable.
				 String bomItemStr = gson.toJson(bomItem);
					resultIntent.putExtra("item_selected", bomItemStr);
			}else {
				ComponentCodeSearchActivity.getInstance().setResult(Activity.RESULT_CANCELED, resultIntent);
			}
			 // Ends the host through its static instance rather than getActivity(), which sends
			 // the result back to whoever started it.
			 ComponentCodeSearchActivity.getInstance().finish();
			}
			
		});

		return view;

	}



	/**
	 * Builds the request body from the current service entity and runs the search task; the
	 * listener decides between filling the list and showing a dialog.
	 */
	private void getSearchComponentCodeResults() {
		try {
			AsyncTaskListener listener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeRes) {
					// Success needs a status of "SUCCESS" in any letter case plus non-null items;
					// every other response falls to the dialog branch.
					if(mizeRes != null && mizeRes.getMeta() != null 
							&& mizeRes.getMeta().getStatus() != null 
							&& mizeRes.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
							&& mizeRes.getItems() != null) {
						handleCCSearchResultsSuccess(mizeRes);
					}else {
						try {
							// A null mizeRes is treated as having no meta, so the generic
							// "No Results Found" dialog is shown in that case.
							ResponseMeta meta = mizeRes != null ? mizeRes.getMeta() : null;
							// Joins every app message's short description, one per line; for
							// example, messages "A" and "B" give "A\nB\n".
							if(meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0 ) {
								String msg = "";
								for(int i=0; i < meta.getAppMessages().size(); i++) {
									msg = msg + meta.getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance,  null, 
										SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), 
										msg, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
							}else {
								CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(),  null, 
										SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), 
										"No Results Found", SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
				}

				@Override
				public void OnTaskInProgress(int progress) {

				}
			};
			ServiceEntity entity = SupportProductDetails.getInstance()
					.getServiceEntity();
			// Missing entity data leaves these as empty strings, so the request still carries all
			// three keys.
			String postJson = "";
			String model = "";
			String brandCode = "";
			String categoryCode = "";
			// Only the first product of the first service request is searched.
			if (entity != null && entity.getServiceRequests() != null
					&& entity.getServiceRequests().size() > 0
					&& entity.getServiceRequests().get(0) != null
					&& entity.getServiceRequests().get(0).getProduct() != null
					&& entity.getServiceRequests().get(0).getProduct().size() > 0) {
				ServiceEntityRequestProduct prd = entity.getServiceRequests()
						.get(0).getProduct().get(0);
				if (prd.getModel() != null) {
					model = prd.getModel();
				}
				if (prd.getBrandCode() != null) {
					brandCode = prd.getBrandCode();
				}
				if (prd.getCategoryCode() != null) {
					categoryCode = prd.getCategoryCode();
				}
			}
			// values are quoted and escaped so they cannot break the JSON structure
			postJson = "{\"product\":{\"model\":" + JSONObject.quote(model)
					+ ",\"brand\":{\"code\":" + JSONObject.quote(brandCode)
					+ "},\"productCategory\":{\"code\":" + JSONObject.quote(categoryCode)
					+ "}}}";

			Bundle data = new Bundle();
			data.putString("postJson", postJson);
			SupportComponentCodeSearchAsyncTaskPost task = new SupportComponentCodeSearchAsyncTaskPost(
					SupportSpecs.getInstance().getActivityInstance(), data,
					listener);
			// Runs on the shared AsyncTaskManager pool instead of AsyncTask's default serial
			// executor.
			task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} catch (Exception e) {
			// A failure while building or starting the task is only printed, and no dialog
			// appears.
			e.printStackTrace();
		}
		Bundle b = new Bundle();

	}

	/**
	 * Round-trips the items through Gson and JSONArray to take just the first element and map it
	 * onto ComponentCode; later items are ignored.
	 */
	private void handleCCSearchResultsSuccess(MizeResponse mizeRes) {
		try {
			String itemsList = new Gson().toJson(mizeRes.getItems());
			if(itemsList != null) {
				JSONArray array = new JSONArray(itemsList);
				if (array.length() > 0) {
					JSONObject obj = array.getJSONObject(0);
					if (obj != null) {
						componentCode = new Gson().fromJson(obj.toString(), ComponentCode.class);
						Log.d("CC#" + ComponentCodeSearchFragment.class,"component"+componentCode.getBomItems()+"size:"+componentCode.getBomItems().size());
						setBoomItemstoAdapter(componentCode);
					}
				}	
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	/**
	 * An empty or missing BOM list leaves the ListView's adapter unchanged.
	 */
	private void setBoomItemstoAdapter(ComponentCode componentCode){
		if(componentCode!=null && componentCode.getBomItems()!=null && componentCode.getBomItems().size()>0){
			SupportNewComponentCodeListAdapter componentCodeListAdapter = new SupportNewComponentCodeListAdapter(SupportSpecs.getInstance().getActivityInstance(),
				  componentCode.getBomItems());
			   su_ccs_listViewResults.setAdapter(componentCodeListAdapter);
		}
	}

	private void initializeView(View view) {
		su_ccs_txt_sb_img = (TextView) view
				.findViewById(R.id.su_ccs_txt_sb_img);
		su_ccs_txt_sb_name = (TextView) view
				.findViewById(R.id.su_ccs_txt_sb_name);
		su_ccs_listViewResults = (ListView) view
				.findViewById(R.id.su_ccs_listViewResults);
	
	}

}

package com.selvimex.dywidgets;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.DropdownAction;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.ServiceParams;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.Attributes;
import com.selvimex.uimodel.MZMetaAttrs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZLookupView extends MZDynamicView{
	String lookupName;
	ArrayList<LookupDefn> multiLookupDefnList;
	AppCompatActivity mzContext;
	MZDomainUtils domUtils;
	ArrayList<MZMetaAttrs> attrArr;
	String index;
	private String dontClearMapModelKeyInOnActionPerform;

	/**
	 * Returns the first definition whose entity name equals lookupName ignoring case, or null when
	 * the list is null, empty or has no match.
	 */
	private LookupDefn getLookDefFromList(){
		if(multiLookupDefnList != null && multiLookupDefnList.isEmpty() == false){
			for(LookupDefn curLDTemp: multiLookupDefnList ){
				if(curLDTemp != null && curLDTemp.getEntityName() != null && curLDTemp.getEntityName().equalsIgnoreCase(lookupName)){
					return curLDTemp;
				}else{
					// When "overloadedLookup" is "Y", the first entry whose entity name does not
					// match is returned at once, so list order decides which definition wins and
					// later exact matches are never reached.
					if(MZDomainUtils.getValueFrmAttrs("overloadedLookup", this.attrArr) != null && 
							MZDomainUtils.getValueFrmAttrs("overloadedLookup", this.attrArr).equalsIgnoreCase("Y")){
						return curLDTemp;
					}
				}
			}
		}
		return null;
	}

	private void performOldApproach(LookupTabItem tabItem, Attributes[] attr) {
		LookupDefn curLD = tabItem.getCurLookupDefn();
		if(curLD != null && curLD.getMapModelKeys() != null){
			// Each mapped key takes its value from the selected row's attributes when present,
			// else the fixed model value, else "". Each write reparses domObjJSonString, so later
			// keys build on earlier writes.
			for(MapModelKeyObj curMapKey : curLD.getMapModelKeys()){
				if(isAttrKeyPresent(curMapKey.getAttrKey(), attr)){
					for(Attributes curAttr : attr){
						if(curMapKey.getAttrKey() != null && curMapKey.getAttrKey().equalsIgnoreCase(curAttr.getName())){
							try {
								((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapKey.getModelKey(), curAttr.getValue(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}	
							break;
						}
					}
				}else if(curMapKey.getModelValue() != null){
					try {
						((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapKey.getModelKey(), curMapKey.getModelValue(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
						// Only this branch rebuilds domUtils from the updated JSON. The other
						// branches keep writing through the existing instance.
						domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{//Set Empty
					try {
						((MZBaseDyActivity)mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapKey.getModelKey(), "", new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
			}
			// The final JSON is pushed into domUtils and shared with the activity before the
			// dialogs redraw, so they read the new values.
			domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity) mzContext).domObjJSonString);
			((MZBaseDyActivity)mzContext).domUtils = domUtils;

			if (mzContext instanceof MZBaseDyActivity) {
				if (((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null ){
					((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
				}

				if (((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null ){
					((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
				}
			}

			// onSelection runs before the service action, so any values it sets are in the model
			// when the request parameters are read.
			if(curLD.getOnSelection() != null){
				performOnSelection(curLD.getOnSelection());
			}
			if(curLD.getAction() != null){
				performAction(curLD.getAction());
			}
		}
	}

	/**
	 * At most one dialog is refreshed. The field group dialog takes precedence over the FG dialog.
	 */
	private void updateDialog() {
		if (mzContext instanceof MZBaseDyActivity) {
			if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null)
				((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
			else if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null)
				((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
		}
	}

	/**
	 * Only "serviceGET" (any case) starts a request. It needs both an action type and a service
	 * URL, otherwise nothing happens.
	 */
	private void performAction(DropdownAction curAction) {
		if (curAction != null && curAction.getActionType() != null
				&& curAction.getServiceURL() != null) {
			if (curAction.getActionType().equalsIgnoreCase("serviceGET")) {
				performGetAction(curAction);
			}
		}
	}

	private void performGetAction(final DropdownAction curAction) {
		ArrayList<ServiceParams> serviceParams = curAction.getServiceParams();
		Map<String, String> paramList = new HashMap<>();
		// Each service parameter is read from the model or the user session. A repeated param key
		// keeps the last value.
		for (ServiceParams curnum : serviceParams) {

			String finalValue = getValueForModelKey(curnum.getModelObject(), curnum.getModelKey(), mzContext);
			paramList.put(curnum.getParamKey(), finalValue);
		}

		// Parameters travel as one JSON string, for example {"id":"42"}.
		String uktParams = new Gson().toJson(paramList);

		Bundle bundle = new Bundle();
		bundle.putString("PARAM_LIST", uktParams);
		// The URL is trimmed and given a leading slash, so " parts/get " becomes "/parts/get".
		bundle.putString("SERVICE_URL", "/" + curAction.getServiceURL().trim());

		final GetMizeRespListener gmListener = new GetMizeRespListener() {
			// This is a field of the listener, so once set it stays true for any later callback on
			// the same listener.
			boolean needUpdate = false;
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progressinfo) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null) {
					try {
						Gson gson = new Gson();
						// Only the first item of the response is mapped. Any further items are
						// ignored, and an empty item list throws into the outer catch below.
						String objStr = gson.toJson(response.getItems().get(0));
						JSONObject respObj = new JSONObject(objStr);

						if (curAction != null && curAction.getMapModelKeys() != null && curAction.getMapModelKeys().size() > 0) {
							String responseKey = null;


							MZDomainUtils domUtils = MZDomainUtils.getInstance(respObj.toString());
							for (MapModelKeyObj curMapObj : curAction.getMapModelKeys()) {
								responseKey = curMapObj.getResponseKey();
								// A response key is tried as a plain value first, then as a JSON
								// object, then as an array, so a key holding a scalar never
								// reaches the object or array branches.
								if (domUtils.getValue(responseKey) !=  null) {
									String value = domUtils.getValue(responseKey);
									try {
										((MZBaseDyActivity)mzContext).domObjJSonString = MZLookupView.this.domUtils.setValueAndRetUpdateJSON(curMapObj.getModelKey(), value, new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
										needUpdate = true;
										MZLookupView.this.domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
									} catch (JSONException e) {
										Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
										e.printStackTrace();
									}
								}
								else if (domUtils.getJSONValue(responseKey) != null) {
									JSONObject jSONObj = domUtils.getJSONValue(responseKey);
									try {
										((MZBaseDyActivity)mzContext).domObjJSonString = MZLookupView.this.domUtils.setJsonObjValueAndRetUpdateJSON(curMapObj.getModelKey(), jSONObj, new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
										needUpdate = true;
									} catch (JSONException e) {
										Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
										e.printStackTrace();
									}
								}
								else if (domUtils.getJSArrayValue(responseKey) != null){
									JSONArray resJsArray = domUtils.getJSArrayValue(responseKey);
									if (curMapObj.getConditionKey() != null && curMapObj.getConditionResponseKey() != null && curMapObj.getConditionValue() != null){
										JSONObject jsObjTemp = null;
										// Picks the first array element whose condition key equals
										// the condition value ignoring case. When none matches,
										// element 0 is used. An empty array writes "{}".
										for (int i = 0; i < resJsArray.length(); i++){
											JSONObject tempObj = resJsArray.getJSONObject(i);
											if((tempObj.has(curMapObj.getConditionKey())) && (MZDomainUtils.getValueForKey(curMapObj.getConditionKey(), tempObj.toString()) != null) && MZDomainUtils.getValueForKey(curMapObj.getConditionKey(), tempObj.toString()).equalsIgnoreCase(curMapObj.getConditionValue())){
												jsObjTemp = tempObj;
												break;
											}
										}
										if(jsObjTemp == null && resJsArray.optJSONObject(0) != null){
											jsObjTemp = resJsArray.getJSONObject(0);
										}
										try {
											if (jsObjTemp == null){
												((MZBaseDyActivity)mzContext).domObjJSonString = MZLookupView.this.domUtils.setJsonObjValueAndRetUpdateJSON(curMapObj.getModelKey(), new JSONObject("{}"), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
											}else{
												((MZBaseDyActivity)mzContext).domObjJSonString = MZLookupView.this.domUtils.setJsonObjValueAndRetUpdateJSON(curMapObj.getModelKey(), jsObjTemp.optJSONObject(curMapObj.getConditionResponseKey()), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString), ((MZBaseDyActivity)mzContext).templateJSONObject).toString();
											}
											needUpdate = true;

										} catch (JSONException e) {
											Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
											e.printStackTrace();
										}
									}else{
										try {
											((MZBaseDyActivity)mzContext).domObjJSonString = MZLookupView.this.domUtils.setValueAndRetUpdateJSONArray(curMapObj.getModelKey(), resJsArray.toString(), new JSONObject(((MZBaseDyActivity)mzContext).domObjJSonString)).toString();
											needUpdate = true;
										} catch (JSONException e) {
											Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
											e.printStackTrace();
										}
									}
								}
							}
							if(needUpdate){
								if (mzContext instanceof MZBaseDyActivity) {
									((MZBaseDyActivity) mzContext).updateUI();
								}
								// Dialogs are redrawn only while they are showing and have a
								// current field group.
								if(mzContext instanceof MZBaseDyActivity){
									if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity)mzContext).curFieldGrp != null && ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()){
										((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(MZLookupView.this.domUtils);
									}
									if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog != null && ((MZBaseDyActivity)mzContext).curFGFieldGrp != null && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){
										((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(MZLookupView.this.domUtils);
									}
								}
							}
						}
					}
					catch (Exception ex) {
						Log.e("MZLookupView", "Action - GET - RESP ERR "
								+ ex.getMessage());
					}
				}else {
					// A null response clears every mapped model key. Strings become "", objects
					// and arrays become "{}".
					if(curAction != null && curAction.getMapModelKeys() != null && curAction.getMapModelKeys().size()>0){

						String curMapModelKey = null;
						for (MapModelKeyObj curMapObj : curAction.getMapModelKeys()) {
							curMapModelKey = curMapObj.getModelKey();
							// for String------------------------------
							if(domUtils.getValue(curMapModelKey) != null && !domUtils.getValue(curMapModelKey).trim().isEmpty()){
								try {
									// The key named by dontClearMapModelKeyInOnActionPerform keeps
									// its value, but needUpdate is still set, so the UI refreshes
									// anyway.
									if( dontClearMapModelKeyInOnActionPerform!=null && dontClearMapModelKeyInOnActionPerform.equalsIgnoreCase(curMapObj.getModelKey())){

									}else{
										((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(curMapObj.getModelKey(), "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
									}
									needUpdate = true;
								} catch (JSONException e) {
									Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
									e.printStackTrace();
								}
							}
							// for JSON Object-------------------------
							else if(domUtils.getJSONValue(curMapModelKey) != null){
								JSONObject jsObj = new JSONObject();
								try {
									((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapObj.getModelKey(), jsObj, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
									needUpdate = true;
								} catch (JSONException e) {
									Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
									e.printStackTrace();
								}
							}
							// for JSON Array-------------------------
							else if(domUtils.getJSArrayValue(curMapModelKey) != null){
								JSONObject jsObj = null;
								try {
									// Clearing an array does not set needUpdate. If only arrays
									// were mapped, the UI is not refreshed.
									jsObj = new JSONObject("{}");
									((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(curMapObj.getModelKey(), jsObj, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}



						if (needUpdate){
							if (mzContext instanceof MZActivity) {

								((MZActivity) mzContext).updateUI();
							} else if (mzContext instanceof MZActivity_Edit_SO) {

								((MZActivity_Edit_SO) mzContext).updateUI();

							}
							if (((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null && ((MZBaseDyActivity)mzContext).curFieldGrp != null){
								if (((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()) {
									((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
								}


								if (((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog != null
										&& ((MZBaseDyActivity)mzContext).curFGFieldGrp != null && ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){
									((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);

								}


							}

						}
					}
				}
			}
		};
		ConnectionManager connManager = ConnectionManager.getInstance();
		// Without a connection no request is made. Only an info dialog is shown and the model
		// stays unchanged.
		if (connManager.isInternetAvailable(mzContext)) {
			new GetMizeRespAsyncTaskPost(mzContext, bundle, gmListener, true)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			CommonUtilities.getInstance().showDialog(mzContext, null,
					mzContext.getString(R.string.MSG_INFO),
					mzContext.getString(R.string.MSG_NETWORK_MSG),
					mzContext.getString(R.string.MSG_OK));
		}
	}
	/**
	 * "self" reads from this view's domain model. "userSession" reads from the session info
	 * serialized to JSON. Any other source yields "". A null source throws.
	 */
	private String getValueForModelKey(String curModelObj, String curModelKey, AppCompatActivity mzContext2) {
		if (curModelObj.equalsIgnoreCase("self")) {
			Log.e("MZDDC", "Actual modelKey : "+curModelKey);
			// "[index]" is replaced by this row's index, so "parts[index].qty" with index "2"
			// reads "parts[2].qty".
			if (curModelKey.indexOf("[index]") != -1) {
				curModelKey = curModelKey.replace("[index]", "[" + this.index + "]");
			}
			Log.e("MZDDC", "updated modelKey : "+curModelKey);
			return domUtils.getValue(curModelKey);
		} else if (curModelObj.equalsIgnoreCase("userSession")) {
			return MZDomainUtils.getValueForKey(
					curModelKey,
					new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext2)));
		}
		return "";
	}


}

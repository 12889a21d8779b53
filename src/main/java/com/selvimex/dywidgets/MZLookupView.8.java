package com.selvimex.dywidgets;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.LookupParam;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.SelctionDefn;
import com.selvimex.common.onSelectionAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lookup widget for the dynamic form. On selection it can post data to a configured service and
 * merge the response into the hosting activity's domain JSON string. The response handlers cast
 * mzContext to MZBaseDyActivity, mostly without checking the type, so this view is only usable
 * inside that activity.
 */
public class MZLookupView extends MZDynamicView {

    AppCompatActivity mzContext;
    LookupDefn lookupDefnObj;
    private Map<String, MZMetaAttrs> currFieldAttrMap;
    MZDomainUtils domUtils;

    /**
     * Runs the configured on-selection action. Nothing happens unless the service URL, service
     * type and post body are all non-blank. Type "POST" with body "SELF" sends the current domain
     * object, and "POSTJSONSTR" sends the body string after placeholder substitution. Any other
     * type, including "GET", does nothing.
     */
    private void performOnSelection(SelctionDefn onSelection){
        if((onSelection.getServiceURL()!=null
            && onSelection.getServiceURL().trim().length()>0)
            && (onSelection.getServiceType()!=null
            && onSelection.getServiceType().trim().length()>0)
            && (onSelection.getPostBody()!=null
            && onSelection.getPostBody().trim().length()>0)){

            // Only a POST whose body is exactly "SELF" (case-insensitive, trimmed) sends a
            // request. Any other POST body falls through without a call.
            if(onSelection.getServiceType().equalsIgnoreCase("POST")) {

                //if post body is SELF, post the current domain object
                if (onSelection.getPostBody().trim().equalsIgnoreCase("SELF")) {
                    AsyncTaskListener listener = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse responseObj) {
                            // A null response or missing meta is ignored silently. The UI is not
                            // refreshed in that case.
                            if (responseObj != null && responseObj.getMeta() != null) {
                                // On SUCCESS the first response item replaces the domain JSON
                                // wholesale, and domUtils is rebuilt from it. The order matters
                                // because the serial flag checks below read the new string.
                                if (responseObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    Gson gson = new Gson();
                                    // Only a null item list is guarded here. An empty list makes
                                    // get(0) throw, unlike the failure branch, which checks the
                                    // size.
                                    if (responseObj.getItems() != null) {
                                        String responseObjJSonString = gson.toJson(responseObj.getItems().get(0));

                                        ((MZBaseDyActivity) mzContext).domObjJSonString = responseObjJSonString;
                                        domUtils = MZDomainUtils.getInstance(responseObjJSonString);

                                        // Dependent sub-spinners are reassigned from the fresh
                                        // domain JSON before the field group redraws.
                                        checkNAssignSubSpinnerValues(responseObjJSonString, lookupDefnObj);

                                        try{
                                            if (mzContext instanceof  MZBaseDyActivity) {
                                                // A serial key is looked up only when the field
                                                // declares one. isISN2Exist becomes true only for a
                                                // non-empty value at that key in the new domain
                                                // JSON, and false otherwise.
                                                if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "parentSerialMapModalKey") != null)
                                                {
                                                    String iSN2Value = MZDomainUtils.getValueForKey(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "parentSerialMapModalKey"), ((MZBaseDyActivity) mzContext).domObjJSonString);

                                                    if ((iSN2Value != null) && (!iSN2Value.isEmpty()))
                                                    {
                                                        ((MZBaseDyActivity) mzContext).isISN2Exist = true;
                                                    }
                                                    else{
                                                        ((MZBaseDyActivity) mzContext).isISN2Exist = false;
                                                    }
                                                }
                                            }

                                            if (mzContext instanceof  MZBaseDyActivity) {
                                                if (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "originalSerialMapModalKey") != null)
                                                {
                                                    String iSN3Value = MZDomainUtils.getValueForKey(MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "originalSerialMapModalKey"), ((MZBaseDyActivity) mzContext).domObjJSonString);

                                                    if ((iSN3Value != null) && (!iSN3Value.isEmpty()))
                                                    {
                                                        ((MZBaseDyActivity) mzContext).isISN3Exist = true;
                                                    }
                                                    else{
                                                        ((MZBaseDyActivity) mzContext).isISN3Exist = false;
                                                    }
                                                }
                                            }

                                        }
                                        catch (Exception e) {
                                            // A lookup failure here is only logged, so
                                            // updateFieldGroup still runs with whichever flags
                                            // were already set.
                                            e.printStackTrace();
                                        }

                                        updateFieldGroup();
                                    }
                                }else{

                                    // On a non-SUCCESS status both serial flags are cleared
                                    // whenever either key is configured. The field group is
                                    // redrawn right away, and may be redrawn again below.
                                    if ((MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "parentSerialMapModalKey") != null) ||
                                            (MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "originalSerialMapModalKey") != null))
                                    {
                                        ((MZBaseDyActivity) mzContext).isISN2Exist = false;
                                        ((MZBaseDyActivity) mzContext).isISN3Exist = false;
                                        updateFieldGroup();
                                    }

                                    // meta was already checked non-null above, so this branch
                                    // always runs. It stores the app messages as the activity's
                                    // error map and still adopts the first returned item, when
                                    // there is one, as the domain object.
                                    if(responseObj.getMeta()!=null) {
                                        ((MZBaseDyActivity) mzContext).setErrorMsgMap(createErrorMsgMap(responseObj.getMeta().getAppMessages()));

                                        Gson gson = new Gson();
                                        if (responseObj.getItems() != null
                                                && responseObj.getItems().size() > 0) {
                                            String responseObjJSonString = gson.toJson(responseObj.getItems().get(0));

                                            ((MZBaseDyActivity) mzContext).domObjJSonString = responseObjJSonString;
                                            domUtils = MZDomainUtils.getInstance(responseObjJSonString);


                                        }

                                        updateFieldGroup();
                                    }
                                }
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }
                    };

                    //apply the pre-update model keys to the current domain object before posting it
                    try {
                        // Each pre-update key/value pair is written into the domain JSON in list
                        // order before the request is built. A later pair with the same model key
                        // overwrites an earlier one. The template object is passed along with each
                        // write.
                        if (onSelection.getPreUpdateModelKeys() != null && onSelection.getPreUpdateModelKeys().size() > 0) {
                            for (int i = 0; i < onSelection.getPreUpdateModelKeys().size(); i++) {
                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(((MapModelKeyObj) onSelection.getPreUpdateModelKeys().get(i)).getModelKey(),
                                        ((MapModelKeyObj) onSelection.getPreUpdateModelKeys().get(i)).getModelValue(),
                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                        ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                            }
                        }
                    } catch (Exception e2) {
                        // If one pre-update write fails, the remaining pairs are skipped. The post
                        // is still sent with whatever was applied so far.
                        e2.printStackTrace();
                    }

                    Bundle argsBundle = new Bundle();
                    // The service URL is normalised to a single leading slash. For example,
                    // "orders/check" becomes "/orders/check", and "/orders/check" stays as it is.
                    if (onSelection.getServiceURL().trim().startsWith("/")) {
                        argsBundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
                    } else {
                        argsBundle.putString("SERVICE_URL", "/" + onSelection.getServiceURL().trim());
                    }
                    // The posted body is the domain JSON as it stands after the pre-update writes.
                    argsBundle.putString("POST_DATA", ((MZBaseDyActivity) mzContext).domObjJSonString);
                    onSelectionAsyncTaskPost onSelPost = new onSelectionAsyncTaskPost(mzContext, argsBundle, listener, false);
                    // The request runs on the shared thread pool, so several selections can post
                    // in parallel. Each completion overwrites the domain string, so the last
                    // response to arrive wins.
                    onSelPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            else if(onSelection.getServiceType().equalsIgnoreCase("GET")){
                //Yet to implement

            }
            else if(onSelection.getServiceType().equalsIgnoreCase("POSTJSONSTR")){
                // For POSTJSONSTR the configured body is a template. Each replace key that appears
                // in it as literal text is substituted in place.
                String postBody = onSelection.getPostBody();
                ArrayList<LookupParam> replaceKeys = onSelection.getReplaceKeys();

                if(replaceKeys!=null && replaceKeys.size()> 0){
                    for(LookupParam lookupParam : replaceKeys){
                        if(lookupParam.getModelKey()!=null && lookupParam.getModelObject()!=null){
                            // For "SELF" the value comes from the current domain object. A key
                            // ending in "]" is read as a JSON value and inserted in its string
                            // form, and any other key is read as a plain value.
                            if(lookupParam.getModelObject().equalsIgnoreCase("SELF")){
                                //get domaindata object's value for the key and replace it in the string
                                if(postBody.contains(lookupParam.getModelKey())){
                                    String value = "";
                                    if(lookupParam.getModelKey().endsWith("]")){
                                        value = domUtils.getJSONValue(lookupParam.getModelKey()).toString();
                                    }else{
                                        value = domUtils.getValue(lookupParam.getModelKey());
                                    }
                                    // A null, empty or literal "null" value removes the
                                    // placeholder, replacing it with "". It does not leave the
                                    // placeholder text in the body.
                                    if(value!=null && !value.isEmpty() && !value.equalsIgnoreCase("null")){
                                        postBody = postBody.replace(lookupParam.getModelKey(),value);
                                    }else{
                                        postBody = postBody.replace(lookupParam.getModelKey(),"");
                                    }
                                }
                            }else if(lookupParam.getModelObject().equalsIgnoreCase("userSession")){
                                // For "userSession" the value is read from the user session info
                                // serialised to JSON. The same empty/"null" rule applies.
                                if(postBody.contains(lookupParam.getModelKey())) {
                                    //get user session object's value for the key and replace it in the string
                                    String userSessValue = MZDomainUtils.getValueForKey(lookupParam.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
                                    if(userSessValue!=null && !userSessValue.isEmpty() && !userSessValue.equalsIgnoreCase("null")){
                                        postBody = postBody.replace(lookupParam.getModelKey(),userSessValue);
                                    }else{
                                        postBody = postBody.replace(lookupParam.getModelKey(),"");
                                    }
                                }
                            }
                        }
                    }
                    // The final substituted body is logged at error level, session values
                    // included.
                    Log.e("POSTJSONSTR", postBody);
                }
                AsyncTaskListener listener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse responseObj) {
                        if (responseObj != null && responseObj.getMeta() != null) {
                            // On SUCCESS with configured map model keys, only the mapped parts of
                            // the first response item are copied into the domain object. Without
                            // map keys, the whole item replaces the domain object and the screen
                            // reloads from stored metadata.
                            if (responseObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                                //update current Spinner field group fields and reload
                                Gson gson = new Gson();

                                if (responseObj.getItems() != null) {
                                    try {
                                        JSONObject responseJSONObj = new JSONObject(new Gson().toJson(responseObj.getItems().get(0)));

                                        if (onSelection != null && onSelection.getMapModelKeys() != null
                                                && onSelection.getMapModelKeys().size() > 0) {

                                            boolean isDomUpdated = false;

                                            // Response lookups go through tempDomainUtils. Writes
                                            // go through domUtils and are applied to the
                                            // activity's current domain string.
                                            MZDomainUtils tempDomainUtils = MZDomainUtils.getInstance(responseJSONObj.toString()); //Util object holding the data received in resposedata

                                            for (MapModelKeyObj mapModelKey : onSelection.getMapModelKeys()) {

                                                String responseKey = mapModelKey.getResponseKey();
                                                // The responseKey "mizeResponseItem" stores the
                                                // entire first response item under the model key.
                                                if(responseKey!=null && responseKey.equalsIgnoreCase("mizeResponseItem")){
                                                    try {
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                                responseJSONObj,
                                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                        isDomUpdated = true;
                                                    } catch (Exception e2) {
                                                        e2.printStackTrace();
                                                    }
                                                } else if (tempDomainUtils.getValue(responseKey) != null) {
                                                    String value = tempDomainUtils.getValue(responseKey);
                                                    try {
                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                                value,
                                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                        isDomUpdated = true;
                                                    } catch (JSONException jsone) {
                                                        Log.e(MZLookupView.class.getName(), " - Err in MZLookup get Action");
                                                        jsone.printStackTrace();
                                                    }
                                                } else if (tempDomainUtils.getJSONValue(responseKey) != null) {
                                                    org.json.JSONObject _jsonObj = tempDomainUtils.getJSONValue(responseKey);
                                                    try {

                                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                                _jsonObj,
                                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                                                        isDomUpdated = true;
                                                    } catch (JSONException jsone) {
                                                        Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                        jsone.printStackTrace();
                                                    }

                                                } else if (tempDomainUtils.getJSArrayValue(responseKey) != null) {
                                                    org.json.JSONArray _jsArry = tempDomainUtils.getJSArrayValue(responseKey);

                                                    //if condition key, condition res key and condition value are present, fetch the value from that response object and set in ui object
                                                    if(mapModelKey.getConditionKey()!=null
                                                        && mapModelKey.getConditionResponseKey()!=null
                                                        && mapModelKey.getConditionValue()!=null){
                                                        JSONObject newJSObject = null;

                                                        for(int k=0; k< _jsArry.length(); k++){
                                                            JSONObject _jO = _jsArry.getJSONObject(k);
                                                            if(_jO.has(mapModelKey.getConditionKey())){
                                                                if(MZDomainUtils.getValueForKey(mapModelKey.getConditionKey(), _jO.toString())!=null
                                                                    && MZDomainUtils.getValueForKey(mapModelKey.getConditionKey(), _jO.toString()).equalsIgnoreCase(mapModelKey.getConditionValue())){
                                                                    newJSObject = _jO;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        // If no element matches, the first element is used
                                                        // when it is an object. If there is no such element,
                                                        // an empty object "{}" is written, so the model key
                                                        // is cleared rather than left stale.
                                                        if(newJSObject==null){
                                                            JSONObject _jsonObj1 = _jsArry.optJSONObject(0);
                                                            if(_jsonObj1!=null){
                                                                newJSObject = _jsArry.getJSONObject(0);
                                                            }
                                                        }
                                                        //check and fetch the set the object to domain obj if exists in response else empty object to domain obj
                                                        try {
                                                            if(newJSObject == null){
                                                                org.json.JSONObject emptyJSONObj = new org.json.JSONObject("{}");
                                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                                        emptyJSONObj,
                                                                        new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                        ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                            }else if(mapModelKey.getConditionResponseKey()!=null ){
                                                                // A condition response key of "NONE" or "SELF"
                                                                // stores the whole chosen element. Any other value
                                                                // stores only that child object of the element,
                                                                // which may be null when the child is absent.
                                                                if(mapModelKey.getConditionResponseKey().equalsIgnoreCase("NONE") || mapModelKey.getConditionResponseKey().equalsIgnoreCase("SELF")){
                                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                                            newJSObject,
                                                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                            ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                                }else{
                                                                    //fetch the respone key object from response and set to domain object respectively.
                                                                    org.json.JSONObject fetchedJSObj = newJSObject.optJSONObject(mapModelKey.getConditionResponseKey());

                                                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(mapModelKey.getModelKey(),
                                                                            fetchedJSObj,
                                                                            new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString),
                                                                            ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                                                }
                                                            }
                                                            isDomUpdated = true;
                                                        } catch (JSONException jsone) {
                                                            Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                            jsone.printStackTrace();
                                                        }
                                                    }else{
                                                        // Without conditions, the whole array is stored at
                                                        // the model key. This write does not take the
                                                        // template object.
                                                        try {
                                                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(mapModelKey.getModelKey(),
                                                                    _jsArry.toString(),
                                                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                                            isDomUpdated = true;
                                                        } catch (JSONException jsone) {
                                                            Log.e(MZLookupView.class.getName(), " - Err in MZlookup - get Act");
                                                            jsone.printStackTrace();
                                                        }
                                                    }
                                                }

                                            }
                                            // The UI is refreshed only if at least one mapping
                                            // wrote to the domain object. A mapping that matched
                                            // nothing leaves the screen as it was.
                                            if(isDomUpdated == true) {
                                                if(mzContext instanceof  MZBaseDyActivity){
                                                    ((MZBaseDyActivity)mzContext).updateUI();
                                                }
                                            }

                                        } else {
                                            String responseObjJSonString = gson.toJson(responseObj.getItems().get(0));

                                            ((MZBaseDyActivity) mzContext).domObjJSonString = responseObjJSonString;
                                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                                            Gson gson1 = new Gson();
                                            // The metadata summary is loaded from offline storage
                                            // under the activity's meta storage name plus
                                            // "_META_JSON". It is used to rebuild the UI from the
                                            // new domain object.
                                            String templateJSONObject = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON");
                                            MZMetaSummary metaSummaryObj = gson1.fromJson(templateJSONObject, MZMetaSummary.class);
                                            ((MZBaseDyActivity) mzContext).updateAndReloadUI(((MZBaseDyActivity) mzContext).domObjJSonString, metaSummaryObj, 0);

                                            // An open field-group dialog is redrawn from the new
                                            // domain data as well, because the reload does not
                                            // update it.
                                            if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null
                                                    && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog != null
                                                    && ((MZBaseDyActivity) mzContext).curFieldGrp != null
                                                    && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing() ) {
                                                ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                                            }
                                        }
                                    }catch (Exception e){
                                        // Any failure while parsing or merging the response is
                                        // only logged, and the UI is left unchanged.
                                        Log.e("MZLookupView", "Action - GET - RESP ERR " + e.getMessage());
                                    }
                                }
                            }else{
                                // A non-SUCCESS status, a null response or missing meta refreshes
                                // the UI without changing the domain object.
                                updateUI();
                            }
                        }else{
                            updateUI();
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }
                };

                Bundle argsBundle = new Bundle();
                if (onSelection.getServiceURL().trim().startsWith("/")) {
                    argsBundle.putString("SERVICE_URL", onSelection.getServiceURL().trim());
                } else {
                    argsBundle.putString("SERVICE_URL", "/" + onSelection.getServiceURL().trim());
                }
                // The body sent is the substituted template. When no replace keys are configured,
                // the configured body is sent unchanged.
                argsBundle.putString("POST_DATA", postBody);

                onSelectionAsyncTaskPost onSelPost = new onSelectionAsyncTaskPost(mzContext, argsBundle, listener, false);
                onSelPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

}

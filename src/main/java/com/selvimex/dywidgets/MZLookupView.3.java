package com.selvimex.dywidgets;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.DataController;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.uimodel.MZMetaAttrs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lookup field widget that searches, launches detail screens, and writes cleared values back into
 * the host activity's domain JSON string, which is the shared state for the whole form.
 */
public class MZLookupView extends MZDynamicView {

    AppCompatActivity mzContext;
    EditText lookupEditText;
    protected int mPdiPageIndex;
    boolean isImportLookup;
    boolean isMultiTabLookup;
    public int prevVisibleItem;
    TextView mz_lookup_error_icon, lookup_error_msg;
    ArrayList<MZMetaAttrs> attrArr;
    private Map<String, MZMetaAttrs> currFieldAttrMap;
    public String mSearchType;
    LookupDefn lookupDefnObj;
    ArrayList<LookupDefn> multiLookupDefnList;
    MZDomainUtils domUtils;
    String index;
    String repeatedIndex;

    public void openOrderForImport() {

        //Request code 31127 identifies the import result.

        try {

            // The request searches with empty text and CONTAINS at page 0 and requires login. The
            // target activity receives it as JSON.
            SearchRequest req = new SearchRequest();
            List<SearchRequestAttribute> attrs = new ArrayList<>();

            SearchRequestAttribute reqAttr = new SearchRequestAttribute();
            reqAttr.setName("search_text");
            reqAttr.setValue("");
            reqAttr.setCondition("CONTAINS");
            attrs.add(reqAttr);
            req.setAttributes(attrs);
            req.setEntityName("OrderLookup");
            req.setPageIndex(Long.valueOf(0));
            req.setLoginRequires(true);

            // The display-key name is the first entry of the "OrderImport" array in the bundled
            // asset. A missing asset or key throws, and then nothing is launched.
            JSONObject JObjDispNames = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext,"so_import_displaykeys.json"));
            final String json_name = JObjDispNames.getJSONArray("OrderImport").get(0).toString();

            Intent intent = new Intent(mzContext, ExpandableMultiLookUpDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("entityName", "OrderLookup");
            bundle.putString("json_name", json_name);
            bundle.putString("search_request", getGson().toJson(req));
            bundle.putString("dbName", "importlookup.db");
            bundle.putString("import_type", "PartsImport");
            bundle.putString("import_on_click_url", "/orderNew/retrieve/items");
            bundle.putString("sb_name", "SERVICE_ORDER");
            bundle.putString("entityType", "");
            intent.putExtras(bundle);
            mzContext.startActivityForResult(intent, 31127);

        } catch (Exception ex) {

            // All failures are only logged, so the import screen silently fails to open.
            ex.printStackTrace();
        }
    }

    private void updateUI() {

        // Only these two activity types get a full UI refresh. Other types skip this step but
        // still get the dialog refresh below.
        if (mzContext instanceof MZActivity) {

            ((MZActivity) mzContext).updateUI();

        } else if (mzContext instanceof MZActivity_Edit_SO) {

            ((MZActivity_Edit_SO) mzContext).updateUI();
        }
        //Below code refreshes the field group dialogs if they are showing

        if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog != null &&
                ((MZBaseDyActivity)mzContext).curFieldGrp != null){

            // The outer field-group dialog is redrawn only while it is on screen.
            if(((MZBaseDyActivity)mzContext).showingFieldGroupDialog.dialog.isShowing()){

                ((MZBaseDyActivity)mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
            }

            // The nested dialog is checked only inside the outer check, so it is never refreshed
            // when the outer dialog or its group is null.
            if(((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog != null &&
                    ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog != null &&
                    ((MZBaseDyActivity)mzContext).curFGFieldGrp != null &&
                    ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()){

                ((MZBaseDyActivity)mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
            }
        }
    }

    private void performClearKeys() {

        // Nothing is cleared when the clearKeys attribute is missing, empty or only whitespace.
        String values = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap,"clearKeys");
        if(values != null && !values.trim().isEmpty()){

            String clearKeys[] = null;

            // The split does not trim, so "a, b" yields the key " b" with its leading space kept.
            if(values.contains(",")){

                clearKeys = values.split(",");
            }else{

                clearKeys = new String []{ values };
            }
            if(clearKeys != null && clearKeys.length > 0) {

                for (int i = 0; i < clearKeys.length; i++) {

                    try {

                        // domUtils is rebuilt from the activity's current JSON for every key
                        // because each branch replaces domObjJSonString. An instance built earlier
                        // would test later keys against the state from before the previous key was
                        // cleared.
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                        // Branch order decides the empty value for each key: arrays become "[]",
                        // objects become an empty JSONObject, keys ending in "id" or "Id" become
                        // null, and anything else becomes "". For example,
                        // "lines,customer,customerId,notes" gives [], {}, null and "". If one key
                        // fails, the error is logged and the loop goes on to the next key.
                        if (domUtils.getJSArrayValue(clearKeys[i]) != null) {
                            //Its a JSONArray.
                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(clearKeys[i], "[]",
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                        } else if (domUtils.getJSONValue(clearKeys[i]) != null) {

                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setJsonObjValueAndRetUpdateJSON(clearKeys[i], new JSONObject(),
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                        } else if (clearKeys[i] != null && (clearKeys[i].endsWith("id") || clearKeys[i].endsWith("Id"))) {

                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clearKeys[i], null,
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();

                        } else {

                            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(clearKeys[i], "",
                                    new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }
    }


    //Used to launch UI view from lookup
    private void launchCustomer360(final String customerId, final String customerRef) {

        SBNavUtils sbNavUtils = new SBNavUtils();
        Bundle customerData = new Bundle();
        // String.valueOf turns a null customerId into the text "null".
        customerData.putString("CUSTOMER_ID", String.valueOf(customerId));
        customerData.putString("CUSTOMER_REF", customerRef);
        sbNavUtils.openCustomer360View(mzContext, customerData);

    }

    //Used to launch UI view from lookup
    private void launchPartner360(final String partnerCode, final String partnerType) {

        // The intent action comes from a configured property, and setPackage limits delivery to
        // this app's own components.
        String partner360View = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_VIEW_PARTNER360");
        Intent intent = new Intent(partner360View);
        intent.setPackage(mzContext.getPackageName());
        // The code and type come from the field attributes through domUtils, not from the method
        // parameters.
        intent.putExtra("code", domUtils.getValue(MZDomainUtils.getValueFrmAttrs("infoParamcode", attrArr)));
        intent.putExtra("typeCode", domUtils.getValue(MZDomainUtils.getValueFrmAttrs("infoParamTypeCode", attrArr)));
        intent.putExtra("isInfoLink", true);
        mzContext.startActivity(intent);
    }

    //Used to launch UI view from lookup
    private void launchProduct360(final String serialNumber) {

        ProductSerial productSerialObj = new ProductSerial();
        productSerialObj.setSerialNumber(serialNumber);

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                try {
                    // A null response or null meta is ignored with no dialog.
                    if (response != null && response.getMeta() != null) {
                        Gson gson = new Gson();

                        // Status is compared case-insensitively. Any other status shows every app
                        // message, one per line.
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if (response.getItems() != null) {
                                String prodSer = gson.toJson(response.getItems());
                                setProductSerialObj(prodSer);
                            }
                        } else {
                            String msg = "";
                            for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                msg = msg + response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(mzContext, "", "Failed to Save", msg, "OK");
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        Gson gson = new Gson();
        final String productSerialJSONStr = gson.toJson(productSerialObj);
        Bundle dataBundle = new Bundle();

        dataBundle.putString("registrationObj", productSerialJSONStr);
        ProductInformationServiccePolicyAsyncTaskPost productInformationServiccePolicyAsyncTaskPost = new ProductInformationServiccePolicyAsyncTaskPost(mzContext, dataBundle, asyncTaskListener);
        productInformationServiccePolicyAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }


    private void setProductSerialObj(String serialObj){

        try{
            JSONArray itemsArray = new JSONArray(serialObj);
            // Only the first returned item is used, and an empty array does nothing.
            if(itemsArray.length() > 0) {
                JSONObject serialJSONObj = itemsArray.getJSONObject(0);
                if (serialJSONObj != null) {
                    Gson gson = new Gson();
                    ProductSerial productSerialObj = gson.fromJson(serialJSONObj.toString(), ProductSerial.class);
                    ProductRegistration productRegObj = gson.fromJson(serialJSONObj.toString(), ProductRegistration.class);

                    // A missing serial, or an id that is null or not positive, shows "no results"
                    // instead of opening the screen.
                    if (productSerialObj == null || productSerialObj.getSerialNumber() == null
                            || productSerialObj.getId() == null || productSerialObj.getId() <= 0) {

                        CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.REGISTRATION_INFO),
                                mzContext.getString(R.string.STRING_NO_RESULTS_FOUND), mzContext.getString(R.string.REGISTRATION_OK));
                    } else {

                        Bundle regBundle = new Bundle();
                        regBundle.putString("productNumber", "");
                        regBundle.putString("recordStatus", productSerialObj.getStatusCode());
                        // The tab index is 1.
                        regBundle.putInt("tabIndex", 1);
                        regBundle.putString("Serial", productSerialObj.getSerialNumber());
                        // The serial object is stored in DataController before the screen starts,
                        // alongside the values passed in the bundle.
                        DataController.getInstance().setProductSerial(productSerialObj);
                        regBundle.putBoolean("isFromSO", true);
                        String productInformationIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCT_INFORMATION_VIEW");
                        Intent prodInfoIntent = new Intent(productInformationIntent);
                        prodInfoIntent.setPackage(mzContext.getPackageName());
                        prodInfoIntent.putExtra("regViewBundle", regBundle);
                        mzContext.startActivity(prodInfoIntent);
                    }
                }
            }
        }catch (JSONException ex) {
            ex.printStackTrace();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Used to launch UI view from lookup
    private void launchProductInfo(final String categoryCode, final String brandCode, final String model) {

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                // Anything other than a SUCCESS response with items is ignored silently.
                if (response != null && response.getMeta() != null
                        && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                        && response.getItems() != null) {

                    try {
                        Gson gson = new Gson();

                        String prodResp = gson.toJson(response.getItems());

                        if (prodResp != null) {

                            JSONArray prodArray = new JSONArray(prodResp);

                            if (prodArray.length() > 0) {

                                // Only the first product is passed on, as raw JSON text.
                                JSONObject prodObj = prodArray.getJSONObject(0);
                                if (prodObj != null) {

                                    Bundle dataBundle=new Bundle();
                                    dataBundle.putString("JSON_STRING",prodObj.toString());
                                    dataBundle.putBoolean("isFromSO", true);
                                    String productDetailsIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCT_DETAILS");
                                    Intent prodDetIntent = new Intent(productDetailsIntent);
                                    prodDetIntent.setPackage(mzContext.getPackageName());
                                    prodDetIntent.putExtras(dataBundle);
                                    mzContext.startActivity(prodDetIntent);
                                }
                            }
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        };

        Bundle prodDataBundle = new Bundle();
        if(brandCode != null) {
            // Only spaces in the brand code are encoded, as "%20". A null brand or category is
            // sent as "", and a null model is left out entirely.
            prodDataBundle.putString("brand.code", brandCode.replace(" ", "%20"));
        } else {
            prodDataBundle.putString("brand.code", "");
        }
        if(categoryCode != null) {
            prodDataBundle.putString("productCategory.categoryCode", categoryCode);
        } else {
            prodDataBundle.putString("productCategory.categoryCode", "");
        }
        if(model != null) {
            prodDataBundle.putString("model", model);
        }
        GetProductInfoAsyncTaskPost getProductDetailsTaskPost = new GetProductInfoAsyncTaskPost(mzContext, prodDataBundle, asyncTaskListener);
        getProductDetailsTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }


    private void launchPartInfo(final String partCode) {

        Bundle dataBundle = new Bundle();
        dataBundle.putString("code", partCode);

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                Gson gson = new Gson();

                // Success also requires a non-null status. Any other status does nothing.
                if(response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                    if(response.getItems() != null) {

                        String uiIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PART_INFORMATION");
                        Intent heavyPartInfoIntent = new Intent(uiIntent);
                        heavyPartInfoIntent.setPackage(mzContext.getPackageName());
                        // Only the first returned item is serialized for the part screen.
                        heavyPartInfoIntent.putExtra("partObj", gson.toJson(response.getItems().get(0)));
                        heavyPartInfoIntent.putExtra("part_code", partCode);

                        heavyPartInfoIntent.putExtra("PART_SUBSTITITE_FROM_CTXMENU", false);
                        heavyPartInfoIntent.putExtra("isFromOtherSB", true);
                        mzContext.startActivity(heavyPartInfoIntent);

                    } else {

                        CommonUtilities.getInstance().showDialog(mzContext, null,
                                mzContext.getString(R.string.REGISTRATION_INFO),
                                mzContext.getString(R.string.STRING_NO_RESULTS_FOUND),
                                mzContext.getString(R.string.REGISTRATION_OK));
                    }
                }
            }
        };

        dataBundle.putString("URL", "/part/retrieveInfo");
        Map<String, String> headerObj = new HashMap<String, String>();
        // The part code is sent both in the data bundle and as a request header.
        headerObj.put("code", partCode);
        dataBundle.putString("REQUEST_TYPE", "GET");
        // This task runs on the default executor, unlike the other lookups here, which use
        // AsyncTaskManager.THREAD_POOL.
        GenericAsyncTask asyncTask = new GenericAsyncTask(mzContext, dataBundle, headerObj, asyncTaskListener, false);
        asyncTask.execute();
    }


    private void handleLookupIconClick() {

        // This records the view as the activity's current lookup before the search starts.
        if(mzContext instanceof MZBaseDyActivity){

            ((MZBaseDyActivity) mzContext).curLookupView = MZLookupView.this;
        }
        Log.e(" TODO ", "Lookup using icon "+lookupEditText.getText().toString().trim());

        // The soft keyboard is hidden before the search runs.
        InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(
                AppCompatActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(lookupEditText.getWindowToken(), 0);

        // The domain helper is rebuilt from the current JSON so the search reads the latest field
        // values.
        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);

        // Each icon search restarts at page 1 and scroll position 0, so results start from the
        // first page.
        mPdiPageIndex = 1;
        prevVisibleItem = 0;

        mSearchType ="Serial";

        // When both flags are set, the multi-tab lookup wins over the import lookup.
        if(isMultiTabLookup){
            getMultiLookupValues(mPdiPageIndex, multiLookupDefnList, false);
        }
        else if(isImportLookup){
            getLookupValues(mPdiPageIndex, lookupDefnObj, true);
        }
        else{
            getLookupValues(mPdiPageIndex,lookupDefnObj);
        }
    }

    //This method is used to set the error message if there is validation errors
    private void setErrorMessage(){

        // This does nothing unless the host is a MZBaseDyActivity with an error map.
        if(mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).getErrorMsgMap() != null){

            String scrKey = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "mapModalKey");

            scrKey = MZDomainUtils.getUpdatedErrorMapKey(scrKey);
            String disableRuntime = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "runTimeDisable");
            String minSeverity = MZDomainUtils.getValueFromAttrMap(currFieldAttrMap, "minSeverity");

            // The lookup key is the mapModalKey attribute after getUpdatedErrorMapKey has
            // converted it.
            if(((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(scrKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(scrKey) != null) {

                AppMessage appMsg = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(scrKey);

                if (appMsg != null && appMsg.getShortDesc() != null) {

                    if (disableRuntime != null && disableRuntime.equalsIgnoreCase("Y")
                            && minSeverity != null) {

                        // The field is re-enabled only when runTimeDisable is "Y" and the severity
                        // is strictly above minSeverity. With minSeverity "2", severity 3
                        // re-enables the field and 2 does not. Integer.valueOf throws on text that
                        // is not a number.
                        if (appMsg.getSeverity() > Integer.valueOf(minSeverity)) {

                            ((MZBaseDyActivity) mzContext).disableField = false;
                        }
                    }

                    // The color is looked up by severity as a string, for example "3".
                    // Color.parseColor throws if the result is null or not a color it can parse.
                    String severityColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMsg.getSeverity()));

                    mz_lookup_error_icon.setVisibility(View.VISIBLE);
                    mz_lookup_error_icon.setTextColor(Color.parseColor(severityColor));

                    lookup_error_msg.setText(appMsg.getShortDesc());
                    lookup_error_msg.setTextColor(Color.parseColor(severityColor));

                    lookup_error_msg.setVisibility(View.VISIBLE);
                }
            }else {

                // When there is no message for this key, only the icon is hidden. The message view
                // keeps its current text and visibility.
                mz_lookup_error_icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recoloring is best effort. If any step throws, the icon passed in is returned with only its
     * bounds set. The bounds are 50x50 pixels starting at the origin.
     */
    private Drawable getSeverityDrawable(Drawable errorIcon, Integer severity){

        try {
            String severityColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(severity.intValue()));
            errorIcon = MZDomainUtils.changeDrawableColor(R.drawable.indicator_input_error, severityColor, mzContext);

        }catch (Exception ex) {}

        errorIcon.setBounds(0,0,50,50);
        return errorIcon;
    }

    //This method is used to convert the lookupdefnobj to json str and replace key of index
    //with the actual index and reconvert the string
    private LookupDefn updateLookupDefnWithIndexes(LookupDefn lookupObj){

        Gson gson = new Gson();
        String lookupDefnStr = gson.toJson(lookupObj);

        // These contains checks only skip work, because replace with no match returns the same
        // text.
        if(lookupDefnStr.contains("[index]")) {

            // String.replace swaps every occurrence, so each "[index]" in the serialized
            // definition becomes, for example, "[3]" when index is "3". Round-tripping through
            // JSON returns a new LookupDefn and leaves the argument unchanged.
            lookupDefnStr = lookupDefnStr.replace("[index]", "[" + index + "]");
        }

        // The placeholder here is spelled "[repetableIndex]" and must match that spelling exactly.
        if(lookupDefnStr.contains("[repetableIndex]")) {

            lookupDefnStr = lookupDefnStr.replace("[repetableIndex]", "[" + repeatedIndex + "]");
        }

        return gson.fromJson(lookupDefnStr, LookupDefn.class);
    }

}

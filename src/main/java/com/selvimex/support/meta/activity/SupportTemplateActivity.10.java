package com.selvimex.support.meta.activity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportTemplateActivity extends MZActivity_Edit_SO
{

    private String dropDownType;
    private ServiceEntity serviceEntity;
    private String importToModalKey;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        switch (requestCode) {

            case 21888:
                /**
                 * Receives list of reasons and add them to the meta json
                 */
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // Both checks are needed: containsKey is true even when the extra was put as
                    // null, and only a non-null string is parsed.
                    if (bundle != null && bundle.containsKey("reasons")) {
                        if (data.getStringExtra("reasons") != null) {
                            ArrayList<Reason> reasonList = getGson().fromJson(data.getStringExtra("reasons"),
                                    new TypeToken<ArrayList<Reason>>() {
                                    }.getType());
                            // The entity is rebuilt from domObjJSonString, not from the
                            // serviceEntity field, so reasons are appended to whatever the form
                            // currently holds. getReasons() must return a non-null list here, or
                            // addAll throws and nothing is saved.
                            ServiceEntity sEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                            if (reasonList != null && reasonList.size() > 0) {
                                sEntity.getReasons().addAll(reasonList);
                            }
                            if (data.getExtras().containsKey("selected_action")) {
                                String action = data.getStringExtra("selected_action");
                                if (action != null) {
                                    if (action.equalsIgnoreCase("NeedInfo")) {
                                        sEntity.setEntityStatus("NeedInfo");
                                    } else if (action.equalsIgnoreCase("Rejected")) {
                                        sEntity.setEntityStatus("Rejected");
                                    }
                                }
                            }
                            saveServiceEntity(getGson().toJson(sEntity));
                        }
                    }
                }
                break;
            case 21898:
                /*
                 * Serializes the current service entity and sets it to the data controller
                 */
                String entityJson = getGson().toJson(serviceEntity);
                MZDataController.getInstance().setDomObjJSonString(entityJson);
                break;
            case 31125:
                /**
                 * Parts imported from the selected picklist.
                 */
                if (resultCode == Activity.RESULT_OK) {
                    HomeList mn = new Gson().fromJson(data.getStringExtra("item_selected"),
                            HomeList.class);
                    Attributes[] attarr = mn.getAttributes();
                    String pickListCode = "";
                    int i;
                    for (i = 0; i < attarr.length; i++) {
                        // If the attribute appears more than once, the last match wins. If it is
                        // absent, an empty pick list code is sent to the server.
                        if (attarr[i].getName().equalsIgnoreCase("master_PickListCode")) {
							/*
							 * We have this attribute defined.
							 */
                            pickListCode = attarr[i].getValue();
                        }
                    }
                    // importToModalKey is never set within this class, so the request index
                    // depends on getIndex handling whatever value it holds. A bad index makes
                    // get() throw and the import is abandoned.
                    int modelIndex = getIndex(importToModalKey);
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest modal = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(modelIndex);
                    modal.setJobCode("serviceEntityRequestPartImportJob");
                    modal.setImportFrom("PickList");
                    modal.setPickListCode(pickListCode);
                    serviceEntity.getServiceRequests().set(modelIndex, modal);
                    // domObjJSonString is updated before the request is sent, so the local copy
                    // already carries the import job fields even if the server call fails.
                    domObjJSonString = new Gson().toJson(serviceEntity);
                    AsyncTaskListener mizeAsyncTaskListener = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse response) {
                            int i;

                            try {
                                if (response != null) {
                                    if (response.getMeta() != null) {
                                        Gson gson = new Gson();
                                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            if (response.getItems() != null) {
                                                // Only the first item of the response is used; it is
                                                // expected to be the whole updated entity, and it
                                                // replaces the local JSON before the UI reload.
                                                String respStr = gson.toJson(response.getItems().get(0));
                                                domObjJSonString = respStr;
                                                // Got success reply. Update UI here.
                                                updateAndReloadUI(respStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
                                                        Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
                                        } else {
                                            // Got error response. Show Error msges to user.
                                            setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                                            String allErrors = "";
                                            for (i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                                allErrors += ((AppMessage) response.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                                            }
                                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save", allErrors, "OK");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int count) {

                        }
                    };
                    Bundle params = new Bundle();
                    params.putString("URL", "/supportrequest/pickList");
                    params.putString("postString", domObjJSonString);
                    params.putString("REQUEST_TYPE", "POST");
                    new GenericAsyncTask(this, params, mizeAsyncTaskListener).execute();
                }
                break;
            case 12249:
                /**
                 * Parts imported from the Cart.
                 */
                try {
                    /**
                     * To know picklist is imported from Cart
                     */
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("PICK_LIST_JSON") && data.getExtras().containsKey("FROM_CART")) {
                        JSONObject pickListObject = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                        List<PickListItem> items = new Gson().fromJson(pickListObject.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                        }.getType());
                        // The target request key comes from the returned intent here, not from the
                        // importToModalKey field. Without it nothing is imported.
                        String modelName = data.getExtras().getString("importToModalKey");
                        if (modelName != null) {
                            int modelIndex = getIndex(modelName);
                            serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                            List<ServiceEntityRequestPart> requestParts = ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(modelIndex)).getParts();
                                // The cart items are appended after the existing parts and the
                                // form is reloaded locally; no server call is made, so part
                                // amounts are not recalculated here.
                                requestParts.addAll(convertPickListToParts(items));
                            ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(modelIndex)).setParts(requestParts);
                            domObjJSonString = new Gson().toJson(serviceEntity);
                            updateAndReloadUI(domObjJSonString,new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
                                    Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                        }
                    }
                } catch (Exception e) {
                    // Log.e needs a non-null message, so an exception whose getMessage() is null
                    // could itself throw from this handler.
                    Log.e("ERROR 111",e.getMessage());
                }
                break;
            case 31018:
                // The second test adds nothing, because RESULT_OK already differs from
                // RESULT_CANCELED. Both request codes share the same Excel/CSV import path.
                if (resultCode == Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
                    importPartsFromExcelCSV(data);
                }
                break;
            case 31019:
                if (resultCode == Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
                    importPartsFromExcelCSV(data);
                }
                break;
            case 31126:
                /**
                 * Parts imported from Sales Order.
                 */
                if(resultCode == Activity.RESULT_OK){
                    String importedListJson = data.getStringExtra("importOrders");
                    // Sales order lines become "Standard" parts that carry only the part code and
                    // the requested quantity. Amounts are left for the server to fill in.
                    final List<PurchaseOrderItem> items = new Gson().fromJson(importedListJson, new TypeToken<List<PurchaseOrderItem>>(){}.getType());
                    int modelIndex = getIndex(importToModalKey);
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest modal = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(modelIndex);
                    List<ServiceEntityRequestPart> requestParts = modal.getParts();
                    // A null or empty "importOrders" extra gives a null list here, and the loop
                    // then throws.
                    for(PurchaseOrderItem item:items){
                        ServiceEntityRequestPart requestPart = new ServiceEntityRequestPart();
                        requestPart.setPartType("Standard");
                        requestPart.setPartCode(item.getNumber());
                        ServiceEntityAmount amt = new ServiceEntityAmount();
                        amt.setRequestedQty(item.getRequestedQuantity());
                        requestPart.setPartAmount(amt);
                        requestParts.add(requestPart);
                    }
                    modal.setParts(requestParts);
                    serviceEntity.getServiceRequests().set(modelIndex, modal);
                    domObjJSonString = new Gson().toJson(serviceEntity);
                    AsyncTaskListener mizeAsyncTaskListener = new AsyncTaskListener(){
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            {
                                try{
                                    if(mizeResponse!=null){
                                        if(mizeResponse.getMeta()!=null){
                                            Gson gson = new Gson();
                                            // This reply is not checked for a SUCCESS status; any
                                            // first item that parses as a ServiceEntity replaces
                                            // the local JSON. On failure no error dialog is shown.
                                            if(mizeResponse.getItems()!=null){
                                                String respStr = gson.toJson(mizeResponse.getItems().get(0));
                                                if((ServiceEntity)new Gson().fromJson(respStr, ServiceEntity.class) != null){
                                                    domObjJSonString = respStr;
                                                    // Got success reply. Update UI here.
                                                    updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
                                                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                                }
                                            }
                                        }
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int i) {

                        }
                    };
                    // The appended parts are posted so the server can return the entity with part
                    // amounts filled in.
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", "/supportrequest/calculatePartAmounts");
                    bundle.putString("postString", domObjJSonString);
                    bundle.putString("REQUEST_TYPE", "POST");
                    new GenericAsyncTask(this, bundle, mizeAsyncTaskListener).execute();
                }
                break;
            case 31026:
                /**
                 * Parts imported from Returns.
                 */
                if(resultCode == Activity.RESULT_OK){
                    // This is the same flow as the sales order import, but the list is read from
                    // the "importReturns" extra.
                    String importedListJson = data.getStringExtra("importReturns");
                    final List<PurchaseOrderItem> items = new Gson().fromJson(importedListJson, new TypeToken<List<PurchaseOrderItem>>(){}.getType());
                    int modelIndex = getIndex(importToModalKey);
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest modal = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(modelIndex);
                    List<ServiceEntityRequestPart> requestParts = modal.getParts();
                    for(PurchaseOrderItem item:items){
                        ServiceEntityRequestPart requestPart = new ServiceEntityRequestPart();
                        requestPart.setPartType("Standard");
                        requestPart.setPartCode(item.getNumber());
                        ServiceEntityAmount amt = new ServiceEntityAmount();
                        amt.setRequestedQty(item.getRequestedQuantity());
                        requestPart.setPartAmount(amt);
                        requestParts.add(requestPart);
                    }
                    modal.setParts(requestParts);
                    serviceEntity.getServiceRequests().set(modelIndex, modal);
                    domObjJSonString = new Gson().toJson(serviceEntity);
                    AsyncTaskListener mizeAsyncTaskListener = new AsyncTaskListener(){
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            {
                                try{
                                    if(mizeResponse!=null){
                                        if(mizeResponse.getMeta()!=null){
                                            Gson gson = new Gson();
                                            if(mizeResponse.getItems()!=null){
                                                String respStr = gson.toJson(mizeResponse.getItems().get(0));
                                                if((ServiceEntity)new Gson().fromJson(respStr, ServiceEntity.class) != null){
                                                    domObjJSonString = respStr;
                                                    // Got success reply. Update UI here.
                                                    updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
                                                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                                }
                                            }
                                        }
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int i) {

                        }
                    };
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", "/supportrequest/calculatePartAmounts");
                    bundle.putString("postString", domObjJSonString);
                    bundle.putString("REQUEST_TYPE", "POST");
                    new GenericAsyncTask(this, bundle, mizeAsyncTaskListener).execute();
                }
                break;
        }

        // The superclass always sees every result, including the codes handled above, after this
        // class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the picked spreadsheet file, then asks the server to run an import job on the
     * selected request. It does nothing when the intent has no data URI.
     */
    private void importPartsFromExcelCSV(final Intent data){
        if (data.getData() != null) {
            try {
                // The extension is taken from the original URI before fetching. It decides between
                // CSV and Excel later: any extension containing "csv" counts as CSV, and every
                // other one counts as Excel.
                final String temp_extension = FileUtils.getFileExtension(SupportTemplateActivity.this, data.getData());
                AttachmentManager.getInstance().fetchAttachment(SupportTemplateActivity.this, data, new AttachmentListener() {
                    @Override
                    public void onAttachmentFetchingStarted() {

                    }

                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                        // The fetched copy is uploaded first, because the import request refers to
                        // the file by the name the server generates for it, not by its local path.
                        bitmapManager.uploadImportFile(SupportTemplateActivity.this, attachmentDetails.getFile_path(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension(), new BitmapUploadListener() {
                            @Override
                            public void onBitmapUploadTaskStarted() {

                            }

                            @Override
                            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                                if (mizeResponse != null) {
                                    if (mizeResponse.getMeta() != null) {
                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            // Got success reply. Update UI here.
                                            try {
                                                String respStr = new Gson().toJson(mizeResponse.getItems());
                                                // Only the first uploaded file in the response is
                                                // used.
                                                String newRespStr = new JSONArray(respStr).getJSONObject(0).toString();
                                                MZUploadFile uploadFile = new Gson().fromJson(newRespStr, MZUploadFile.class);
                                                int modelIndex = getIndex(importToModalKey);
                                                serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                                ServiceEntityRequest modal = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(modelIndex);
                                                // The parts job is the default; it is replaced only
                                                // when dropDownType is "ProductImportType".
                                                // dropDownType is never set within this class, so a
                                                // null value makes equalsIgnoreCase throw here.
                                                modal.setJobCode("serviceEntityRequestPartImportJob");
                                                if(dropDownType.equalsIgnoreCase("ProductImportType")){
                                                    modal.setJobCode("productSupportImportJob");
                                                }
                                                modal.setImportFileName(uploadFile.getGeneratedFileName());
                                                if (temp_extension.toLowerCase().contains("csv")) {
                                                    modal.setImportFrom("CSV");
                                                    modal.setImportFileType("CSV");
                                                } else {
                                                    modal.setImportFrom("Excel");
                                                    modal.setImportFileType("Excel");
                                                }
                                                serviceEntity.getServiceRequests().set(modelIndex, modal);
                                                domObjJSonString = new Gson().toJson(serviceEntity);
                                                AsyncTaskListener mizeAsyncTaskListener1 = new AsyncTaskListener() {
                                                    @Override
                                                    public void OnTaskStarted() {

                                                    }

                                                    @Override
                                                    public void OnTaskCompleted(MizeResponse mResponse) {
                                                        int i;

                                                        try {
                                                            if (mResponse != null) {
                                                                if (mResponse.getMeta() != null) {
                                                                    Gson gson = new Gson();
                                                                    if (mResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                                        if (mResponse.getItems() != null) {
                                                                            // This will have the complete updated ServiceEntity meta json.
                                                                            String respStr1 = gson.toJson(mResponse.getItems().get(0));
                                                                            domObjJSonString = respStr1;
                                                                            // Got success reply. Update UI here.
                                                                            updateAndReloadUI(respStr1, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
                                                                                    Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                                                        }
                                                                    } else {
                                                                        // Got error response. Show Error msges to user.
                                                                        setErrorMsgMap(createErrorMsgMap(mResponse.getMeta().getAppMessages()));
                                                                        String allErrors = "";
                                                                        for (i = 0; i < mResponse.getMeta().getAppMessages().size(); i++) {
                                                                            allErrors += ((AppMessage) mResponse.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                                                                        }
                                                                        CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save", allErrors, "OK");
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void OnTaskInProgress(int i) {

                                                    }
                                                };
                                                Bundle params = new Bundle();
                                                // The endpoint follows the same dropDownType test as
                                                // the job code, so a product import job goes to the
                                                // product endpoint and a parts job to the parts
                                                // endpoint.
                                                if(dropDownType.equalsIgnoreCase("ProductImportType")){
                                                    params.putString("URL", "/serviceorder/importProducts");
                                                }
                                                else {
                                                    params.putString("URL", "/supportrequest/importParts");
                                                }
                                                params.putString("postString", domObjJSonString);
                                                params.putString("REQUEST_TYPE", "POST");
                                                new GenericAsyncTask(SupportTemplateActivity.this, params, mizeAsyncTaskListener1).execute();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared singleton is reset to an empty entity, so data from this screen does not leak
        // into the next screen that reads it.
        SupportProductDetails.getInstance().setServiceEntity(new ServiceEntity());
    }
}

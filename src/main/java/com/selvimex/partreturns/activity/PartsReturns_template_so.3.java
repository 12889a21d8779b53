package com.selvimex.partreturns.activity;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderForwardShipment;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaField;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see com.selvimex.dywidgets.MZActivity_template_SO
 */
public class PartsReturns_template_so extends MZActivity_template_SO {


    /**
     * Builds a domain Part from a catalog Part, copying only code, active flag, kit flag, unit of
     * measure and type. Every other field of the new Part keeps its default value.
     */
    private Part convertPart(com.selvimex.domain.partscatalog.Part part){
        Part _part = new Part();
        _part.setCode(part.getCode());
        _part.setIsActive(part.getIsActive());
        _part.setIsKit(part.getIsKit());
        _part.setUom(part.getUom());
        _part.setType(part.getType());
        return _part;
    }

    /**
     * Handles clicks on metadata-driven buttons. Only views whose main tag is an MZMetaField are
     * handled. The action is taken from the R.id.mzbtn tag, and the target modal key from the
     * R.id.mzbtn_parent_layout tag.
     */
    public void performButtonClick(View view){
        if(view.getTag()!=null&&view.getTag()instanceof MZMetaField){
            MZMetaField mzMetaField = (MZMetaField)view.getTag();
            if(view.getTag(R.id.mzbtn)!=null&&view.getTag(R.id.mzbtn)instanceof String){
                String actionModalId = (String)view.getTag(R.id.mzbtn);
                String actionModalKey = (String)view.getTag(R.id.mzbtn_parent_layout);
                Log.e("BUTTON_CLICK","actionModalKey - "+actionModalId);
                // Action ids are matched case-insensitively. Any id other than these two does
                // nothing here.
                if(actionModalId.equalsIgnoreCase("ShoppingCart")){
                    checkOutCart(actionModalKey);
                }else if(actionModalId.equalsIgnoreCase("PartsCatalog")){
                    launchPartsCatalog(actionModalKey);
                }
            }
            // Assumes the button label has at least one intl entry, and reads index 0.
            String buttonLabel = MZDomainUtils.getDispValue(mzMetaField.getLabel().getIntl(), 0);
            if(buttonLabel.equalsIgnoreCase("go")){

            }
        }
    }

    /**
     * Opens the global parts catalog search with an empty search text. The chosen parts come back
     * through onActivityResult with request code 2016, so that code must match the case there.
     */
    private void launchPartsCatalog(String actionModalKey) {
        Intent intentGlobalSearchPartsCatalog = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        Bundle bundleForSearch = new Bundle();
        bundleForSearch.putString("type_of_search","global_search");
        bundleForSearch.putString("search_text","");
        bundleForSearch.putString("isFrom","GetStarted");
        bundleForSearch.putString("importToModalKey",actionModalKey);
        // When no order is loaded yet, the catalog receives "NEW" as the entity id instead of a
        // numeric id.
        bundleForSearch.putString("importToEntityId",(purchaseOrder!=null?""+purchaseOrder.getId():"NEW"));
        intentGlobalSearchPartsCatalog.putExtras(bundleForSearch);
        // 2016 also triggers the reload from MZDataController at the end of onActivityResult.
        startActivityForResult(intentGlobalSearchPartsCatalog,2016);
    }

    /**
     * Posts a checkout of the cart to /cart/checkOutCart. On success, the returned pick list items
     * are appended to the current order, and this screen is reopened with the merged order.
     * checkOutTo is the modal key taken from the button tag.
     */
    private void checkOutCart(final String checkOutTo){
        Bundle bundleSaveCart = new Bundle();
        bundleSaveCart.putString("SERVICEURL", "/cart/checkOutCart");

        AsyncTaskListener asyncTaskListenerCheckOutCart = new AsyncTaskListener() {


            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                if(result!=null){
                    // Any status other than SUCCESS, ignoring case, is shown as a failure dialog
                    // built from the app messages.
                    boolean success = result.getMeta().getStatus().equalsIgnoreCase("SUCCESS");
                    try {
                        if(success){
                            JSONObject pickListOBj = null;
                            Gson gson = new Gson();
                            // Only the first item of the response is read as the pick list. Any
                            // further items are ignored.
                            pickListOBj = new JSONObject(gson.toJson(result.getItems().get(0)));
                            String listItemsArray = pickListOBj.getJSONArray("listItems").toString();
                            Type listPickListItemType = new TypeToken<List<PickListItem>>() {
                            }.getType();
                            List<PickListItem> pickListItems = new Gson().fromJson(listItemsArray, listPickListItemType);
                            PickList pickListObj = gson.fromJson(pickListOBj.toString(), PickList.class);
                            if(checkOutTo!=null){
                                List<PurchaseOrderItem> listOfOrderItemsSelected = new ArrayList<PurchaseOrderItem>();
                                // Each pick list item becomes one order item. The part code
                                // becomes the item number, and the quantity is stored in plain
                                // decimal form, so 2.50 stays "2.50" and does not become "2.5E0".
                                // The name comes from the first PartIntl entry.
                                for(PickListItem pickListItem:pickListObj.getListItems()){
                                    PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                                    purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                                    purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                    purchaseOrderItem.setName(((PartIntl) pickListItem.getPart().getPartIntl().get(0)).getName());
                                    PurchaseOrderAmount purchaseOrderAmount = new PurchaseOrderAmount();
                                    purchaseOrderAmount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                                    // The adjusted amount starts equal to the requested amount.
                                    // Handling and total adjusted amounts are copied as they are.
                                    purchaseOrderAmount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
                                    purchaseOrderAmount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                                    purchaseOrderAmount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
                                    purchaseOrderItem.setPart(PartsReturns_template_so.this.convertPart(pickListItem.getPart()));
                                    purchaseOrderItem.setAmount(purchaseOrderAmount);
                                    listOfOrderItemsSelected.add(purchaseOrderItem);
                                }
                                // The order is re-read from domObjJSonString, so the new items are
                                // merged into the latest serialized state rather than into the
                                // in-memory object.
                                purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                                if(purchaseOrder!=null){
                                    // A null or empty item list is replaced by the new list.
                                    // Otherwise the new items are appended after the existing
                                    // ones, and items with the same part code are not combined.
                                    if(purchaseOrder.getOrderItems()==null){
                                        purchaseOrder.setOrderItems(listOfOrderItemsSelected);
                                    }else if(purchaseOrder.getOrderItems().size()==0) {
                                        purchaseOrder.setOrderItems(listOfOrderItemsSelected);
                                    }else{
                                        purchaseOrder.getOrderItems().addAll(listOfOrderItemsSelected);
                                    }
                                    domObjJSonString = new Gson().toJson(purchaseOrder);
                                }
                                // The screen is restarted with the original extras plus the merged
                                // order. The metadata and branding are reloaded from offline
                                // storage under the storage name for SB_NAME, and the current
                                // activity is finished so only one copy stays on the stack.
                                Intent intent2 = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                                intent2.putExtras(getIntent().getExtras());
                                intent2.putExtra("DOMAIN_OBJECT", domObjJSonString);
                                intent2.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                                intent2.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                                intent2.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "empty_domain.json"));
                                intent2.putExtra("IS_NEW", false);
                                // An order with status In_Process opens in mode 3. Any other
                                // status opens in mode 4.
                                if (purchaseOrder != null && purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
                                    intent2.putExtra("MODE", 3);
                                    intent2.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                } else {
                                    intent2.putExtra("MODE", 4);
                                    intent2.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                }
                                intent2.putExtra("CUR_SEL_IND", 0);
                                intent2.putExtra("ERR_MAP", new Gson().toJson(errorMsgMap));
                                startActivity(intent2);
                                finish();
                            }
                        }else {
                            String appErr = "";
                            // All short descriptions are joined, each followed by a newline, into
                            // a single dialog message.
                            for(int i=0;i<result.getMeta().getAppMessages().size();i++){
                                appErr +=  ((AppMessage)result.getMeta().getAppMessages().get(i)).getShortDesc()+"\n";
                            }
                            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this,"Failed to Checkout : - ","Info",appErr,"Ok");

                        }
                    } catch (Exception e) {
                    }

                }

            }

            @Override
            public void OnTaskInProgress(int value) {
            }
        };

        // The checkout is only attempted when a connection is available. Otherwise an info dialog
        // is shown and nothing is posted.
        if (ConnectionManager.getInstance().isInternetAvailable(PartsReturns_template_so.this)) {
            // Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
            // serial executor.
            new CartCheckoutAsyncTaskPost(PartsReturns_template_so.this, bundleSaveCart, asyncTaskListenerCheckOutCart)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {/**No INETRNET*/
            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null, getString(com.selvimex.partscatalog.R.string.info),
                    getString(com.selvimex.partscatalog.R.string.Label_netWorkMsg),
                    getString(com.selvimex.partscatalog.R.string.MSG_OK));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2016:
                // Both PICK_LIST_JSON and FROM_CART must be present. A result without FROM_CART
                // skips the merge, but the reload block further down still runs for 2016.
                if(data!=null&&data.getExtras()!=null&&data.getExtras().containsKey("PICK_LIST_JSON")&&
                        data.getExtras().containsKey("FROM_CART")){
                    JSONObject pickListOBj = null;
                    try {
                        pickListOBj = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                        String listItemsArray = pickListOBj.getJSONArray("listItems").toString();
                        Type listPickListItemType = new TypeToken<List<PickListItem>>() {
                        }.getType();
                        List<PickListItem> pickListItems = new Gson().fromJson(listItemsArray, listPickListItemType);
                        // The same JSON is parsed twice. The PickList object is the one whose
                        // items are merged.
                        PickList pickListObj = new Gson().fromJson(data.getExtras().getString("PICK_LIST_JSON"), PickList.class);
                        // Without importToModalKey the order is not rebuilt. The currently held
                        // purchaseOrder is then serialized and reopened as it is.
                        if(data.getExtras().getString("importToModalKey")!=null){
                            List<PurchaseOrderItem> listOfOrderItemsSelected = new ArrayList<PurchaseOrderItem>();
                            for(PickListItem pickListItem:pickListObj.getListItems()){
                                PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                                purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                                purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                purchaseOrderItem.setName(((PartIntl) pickListItem.getPart().getPartIntl().get(0)).getName());
                                PurchaseOrderAmount purchaseOrderAmount = new PurchaseOrderAmount();
                                purchaseOrderAmount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                                purchaseOrderAmount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
                                purchaseOrderAmount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                                purchaseOrderAmount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
                                purchaseOrderItem.setPart(PartsReturns_template_so.this.convertPart(pickListItem.getPart()));
                                purchaseOrderItem.setAmount(purchaseOrderAmount);
                                listOfOrderItemsSelected.add(purchaseOrderItem);
                            }
                            purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                            if(purchaseOrder.getOrderItems()==null){
                                purchaseOrder.setOrderItems(listOfOrderItemsSelected);
                            }else if(purchaseOrder.getOrderItems().size()==0) {
                                purchaseOrder.setOrderItems(listOfOrderItemsSelected);
                            }else{
                                purchaseOrder.getOrderItems().addAll(listOfOrderItemsSelected);
                            }
                        }
                        // The serialized order is what the restarted screen receives as
                        // DOMAIN_OBJECT.
                        domObjJSonString = new Gson().toJson(purchaseOrder);
                        Intent intent2 = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                        intent2.putExtras(getIntent().getExtras());
                        intent2.putExtra("DOMAIN_OBJECT", domObjJSonString);
                        intent2.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                        intent2.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                        intent2.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "empty_domain.json"));
                        intent2.putExtra("IS_NEW", false);
                        // Mode 3 applies to In_Process orders and mode 4 to all others.
                        // STATUS_CODE carries the status as it is in either case.
                        if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
                            intent2.putExtra("MODE", 3);
                        } else {
                            intent2.putExtra("MODE", 4);
                        }
                        intent2.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                        intent2.putExtra("CUR_SEL_IND", 0);
                        intent2.putExtra("ERR_MAP", new Gson().toJson(errorMsgMap));
                        startActivity(intent2);
                        finish();

                    } catch (Exception e) {
                        Log.e("ERROR 111",e.getMessage());

                    }

                }

                break;
            // Reloads the entity from the server side without any use of the result data.
            case 22222: {
                retrieveEntityData();
                break;
            }
            // Result of the cancel-reasons screen. Every reason is tagged Cancelled/Return, the
            // order status becomes Cancelled, and it is saved through /returnOrderNew.
            case 2020:
                // Only an OK result carrying a non-null "reasons" JSON array changes the order.
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    if(data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
                        ArrayList<Reason> reasons = new Gson().fromJson( data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {}.getType());
                        PurchaseOrder purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                        for(Reason reason: reasons){
                            reason.setEntityStatus("Cancelled");
                            reason.setEntityType("Return");
                        }
                        purchaseOrder.setReasons(reasons);
                        purchaseOrder.setStatus("Cancelled");
                        // domObjJSonString is updated before the save, so the local copy already
                        // shows Cancelled.
                        domObjJSonString =  new Gson().toJson(purchaseOrder);
                        Bundle bundleSave = new Bundle();
                        bundleSave.putString("SERVICE_URL","/returnOrderNew");
                        sendAndSaveInfo(domObjJSonString,bundleSave);
                    }
                }
                break;
            // Result of the reject-reasons screen. Reasons are tagged Rejected/ReturnRequest and
            // saved through /returnrequest/save.
            case 21889:{
                if(resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    if(data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
                        ArrayList<Reason> reasons = getGson().fromJson( data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {}.getType());
                        PurchaseOrder purchaseOrder =  getGson().fromJson(domObjJSonString,PurchaseOrder.class);
                        for(Reason reason: reasons){
                            reason.setEntityStatus("Rejected");
                            reason.setEntityType("ReturnRequest");
                        }
                        purchaseOrder.setReasons(reasons);
                        purchaseOrder.setStatus("Rejected");
                        Bundle bundleSave = new Bundle();
                        bundleSave.putString("SERVICE_URL","/returnrequest/save");
                        // The rejected order is only serialized for the request. domObjJSonString
                        // is left as it was.
                        sendAndSaveInfo(getGson().toJson(purchaseOrder),bundleSave);
                    }
                }
            }
            break;
            // Result of the need-info reasons screen. Reasons are tagged NeedInfo/Return, but the
            // order status itself is not changed here.
            case 21888:{
                if(resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    if(data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
                        ArrayList<Reason> reasons = new Gson().fromJson( data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {}.getType());
                        PurchaseOrder purchaseOrder =  new Gson().fromJson(domObjJSonString,PurchaseOrder.class);
                        for(Reason reason: reasons){
                            reason.setEntityStatus("NeedInfo");
                            reason.setEntityType("Return");
                        }
                        purchaseOrder.setReasons(reasons);
                        domObjJSonString = new Gson().toJson(purchaseOrder);
                        Bundle bundleSave = new Bundle();
                        bundleSave.putString("SERVICE_URL","/returnOrderNew");
                        sendAndSaveInfo(domObjJSonString, bundleSave);
                    }
                }

            }
            break;
            // Result of signature capture. The image bytes are uploaded under the base name
            // "SignatureImage" with type jpg, and the order is then saved through /orderNew.
            case 2018:
                if (data != null) {
                    byte[] bitmapdata = data.getByteArrayExtra("imageBytes");
                    // The order is re-read before the upload so that the callback edits the latest
                    // serialized state.
                    purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);

                    bitmapManager.uploadBitmap(PartsReturns_template_so.this, bitmapdata,
                            "SignatureImage.jpg".substring(0, "SignatureImage.jpg".indexOf(".")),
                            "jpg", new BitmapUploadListener() {

                                @Override
                                public void onBitmapUploadTaskStarted() {

                                }

                                @Override
                                public void OnBitmapUploadTaskCompleted(MizeResponse result) {
                                    Gson gson = getGson();
                                    if (result != null) {
                                        // A missing meta or status counts as failure. The error
                                        // dialog appears only when app messages are present,
                                        // otherwise the result is dropped silently.
                                        if (result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            String serverResponse = gson.toJson(result.getItems().get(0));
                                            JSONObject serverResponseObject = null;
                                            try {
                                                serverResponseObject = new JSONObject(serverResponse.toString());
                                                // Any earlier signature attachment is removed first,
                                                // so the order keeps a single Signature entry.
                                                int sigAttindex = getSignatureIndexAttachment(purchaseOrder.getAttachments());
                                                if (sigAttindex > -1) purchaseOrder.getAttachments().remove(sigAttindex);
                                                // If other attachments remain, the first one is
                                                // overwritten with the signature data and does not
                                                // receive a location. Otherwise a new attachment is
                                                // created and placed at index 0.
                                                if (purchaseOrder.getAttachments().size() > 0) {
                                                    ((EntityAttachment) purchaseOrder.getAttachments().get(0)).setName(serverResponseObject.getString("fileName"));
                                                    ((EntityAttachment) purchaseOrder.getAttachments().get(0)).setUrl(serverResponseObject.getString("generatedFileName"));
                                                    ((EntityAttachment) purchaseOrder.getAttachments().get(0)).setType("Signature");
                                                } else {
                                                    EntityAttachment signatureattach = new EntityAttachment();
                                                    signatureattach.setName(serverResponseObject.getString("fileName"));
                                                    signatureattach.setUrl(serverResponseObject.getString("generatedFileName"));
                                                    signatureattach.setType("Signature");

                                                    // The GPS position is added only when a current
                                                    // location is available. Otherwise latitude and
                                                    // longitude stay unset.
                                                    Location currentLocation = GPSHandler.getInstance().getCurrentLocation();
                                                    if (currentLocation != null) {
                                                        signatureattach.setLongitude(currentLocation.getLongitude());
                                                        signatureattach.setLatitude(currentLocation.getLatitude());
                                                    }
                                                    purchaseOrder.getAttachments().add(0, signatureattach);
                                                }
                                                domObjJSonString = gson.toJson(purchaseOrder);
                                                Bundle bundleSaveAll = new Bundle();
                                                bundleSaveAll.putString("SERVICE_URL", "/orderNew");
                                                sendAndSaveInfo(domObjJSonString, bundleSaveAll);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else if(result.getMeta() != null && result.getMeta().getAppMessages()!=null && result.getMeta().getAppMessages().size()>0){
                                            String appErr = "";
                                            for(int i=0;i<result.getMeta().getAppMessages().size();i++){
                                                appErr +=  ((AppMessage) result.getMeta().getAppMessages().get(i)).getShortDesc()+"\n";
                                            }
                                            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this,null,"Info",appErr,"Ok");
                                        }

                                    }
                                }
                            });
                }
                break;

            // Result of the forward-shipment screen. The shipment is read from MZDataController,
            // not from the result intent, and is applied only when isForwarded is true.
            case 36271:{

                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    boolean isForwarded = data.getExtras().getBoolean("isForwarded");
                    if(isForwarded){
                        PurchaseOrderForwardShipment frwdShipment =  new Gson().fromJson(MZDataController.getInstance().getDomObjJSonString(),PurchaseOrderForwardShipment.class);
                        purchaseOrder.setFrwdShipment(frwdShipment);
                        Bundle bundleSaveList = new Bundle();
                        // The previous status must be recorded before it is overwritten with
                        // Forward, because the save request carries both.
                        bundleSaveList.putString("previous_state", purchaseOrder.getStatus());
                        purchaseOrder.setStatus("Forward");
                        domObjJSonString = new Gson().toJson(purchaseOrder);
                        bundleSaveList.putString("SERVICE_URL", "/returnOrderNew");
                        sendAndSaveInfo(domObjJSonString, bundleSaveList);
                    }
                }
            }
                break;
        }

        // only these results reload the entity kept by the data controller
        if (requestCode == 2016 || requestCode == 225) {
            if (MZDataController.getInstance().getMode() != -1) {
                MODE = MZDataController.getInstance().getMode();
            }

            // A lock flag in the result takes precedence over the controller's flag. Either way
            // the controller flag is reset to false, so it is consumed only once.
            if(data!=null && data.getExtras()!=null && data.getExtras().containsKey("isEntityLocked")){
                isOutsideEntityLock = data.getExtras().getBoolean("isEntityLocked");
                MZDataController.getInstance().setOutsideEntityLock(false);
            }else{
                isOutsideEntityLock =  MZDataController.getInstance().isOutsideEntityLock();
                MZDataController.getInstance().setOutsideEntityLock(false);
            }

            domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
            domUtils = MZDomainUtils.getInstance(domObjJSonString);

            // This parse registers CollectionAdapter for all collections, unlike the plain Gson
            // instances used elsewhere in this class.
            Gson gson = new GsonBuilder()
                    .registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter()).create();
            purchaseOrder = gson.fromJson(domObjJSonString, PurchaseOrder.class);

            // The controller's copy is cleared once it has been read, so a later result cannot
            // pick up a stale entity.
            MZDataController.getInstance().setDomObjJSonString(null);
            // Lock values are assigned only in mode 4.
            if (MODE == 4) {
                assignEntityLockValues();
            }
            invalidateOptionsMenu();
            updateTitle();
            udateUIForStaus();
            loadSummaryCards();
            // Metadata UI reload runs on the thread pool, with left_nav_prog_bar as its progress
            // indicator.
            updateAndLoadMetaUI updateAndLoadMetaUI = new updateAndLoadMetaUI(left_nav_prog_bar);
            updateAndLoadMetaUI.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // A non-blank lock token on the reloaded order means this client holds the lock. A
            // missing or blank token clears both the flag and the stored token.
            if(purchaseOrder!=null&&purchaseOrder.getEntityLockInfo()!=null&&purchaseOrder.getEntityLockInfo().getLockToken()!=null&&
                    !purchaseOrder.getEntityLockInfo().getLockToken().trim().isEmpty()){
                isSelfAcquiredEntityLock = true;
                entityLockedToken = purchaseOrder.getEntityLockInfo().getLockToken();
            }else{
                isSelfAcquiredEntityLock = false;
                entityLockedToken = null;
            }
        }
        // The superclass always receives the result, after the handling here.
        super.onActivityResult(requestCode, resultCode, data);
    }




}

package com.selvimex.partreturns.activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class PartsReturns_template_so extends MZActivity_template_SO {

    private void delete() {

        Bundle data = new Bundle();
        data.putString("URL", "/returnOrderNew");

        // The order is rebuilt from the current domain JSON rather than the purchaseOrder field,
        // so edits on screen that are already in domObjJSonString go into the delete request.
        PurchaseOrder deleteRef = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        // A delete is a normal save of the whole order with its status set to "Deleted", posted to
        // the same /returnOrderNew endpoint.
        deleteRef.setStatus("Deleted");

        data.putString("postString", new Gson().toJson(deleteRef));

        // Start and progress callbacks do nothing. Only the completion callback reacts, and it
        // runs once the post returns.
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            public void OnTaskStarted() {
                // do nothing
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {
                    // A null response or missing meta ends here with no message, and the screen
                    // stays as it was.
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // Only the first returned item is used. An empty list throws, the
                                // catch below only prints it, and the screen is left unchanged.
                                String jsonData = gson.toJson(mizeResponse.getItems().get(0));

                                // The screen reopens itself on the returned order and passes the
                                // original extras on, so values such as SB_NAME-related settings
                                // keep their meaning. finish() then drops the old copy from the
                                // back stack.
                                Intent intent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                                Bundle bundle = getIntent().getExtras();
                                intent.putExtras(bundle);
                                intent.putExtra("DOMAIN_OBJECT", jsonData);
                                // Meta and branding are read from offline storage under the
                                // storage name plus a suffix, so they must have been saved there
                                // earlier under the same SB_NAME.
                                intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                                intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
                                intent.putExtra("IS_NEW", false);
                                // The deleted order reopens in mode 3.
                                intent.putExtra("MODE", 3);
                                // STATUS_CODE comes from the purchaseOrder field as it was before
                                // this request, not from the order the server returned.
                                intent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                intent.putExtra("CUR_SEL_IND", 0);
                                // Any server messages go to the new screen as an error map, even
                                // when the delete succeeded.
                                intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                startActivity(intent);

                                finish();
                            }

                        } else {
                            // When the call fails, the error map is set on this screen and every
                            // short description is listed, one per line, in the dialog. A null
                            // message list throws here and is only printed.
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            String errorMsgs = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                errorMsgs = errorMsgs + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failed to Save", errorMsgs, "OK");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        GenericPostDataAsyncTaskPost getPeopleTask = new GenericPostDataAsyncTaskPost(PartsReturns_template_so.this, data, asyncTaskListener);
        // This request runs on MizeAsyncTask.THREAD_POOL. The other posts in this class use
        // execute() instead.
        getPeopleTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }

    /**
     * The dialog cannot be cancelled by the back key or by an outside touch, so it closes only
     * through Yes or No.
     */
    private void showDeleteConfirmation() {
        AlertDialog confirmDialog = CommonUtilities.getInstance().getDialog(PartsReturns_template_so.this, "Delete Confirmation");
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setMessage("Are you sure you want to Delete?");
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The finally block closes the dialog even if delete() throws while it builds
                    // the request.
                    delete();
                } finally {
                    dialog.dismiss();
                }
            }
        });
        confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Nothing happens for an order that has not been saved yet and has no id. The server must have
     * an id to render the PDF.
     */
    private void printSummaryAndRMA(String templateType) {

        if (purchaseOrder != null && purchaseOrder.getId() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("entityId", String.valueOf(purchaseOrder.getId()));
            // The checkBlueStar() branch asks for a ReturnRequest PDF and sends no templateType.
            // Only the ReturnOrder branch passes the templateType argument.
            if (checkBlueStar()) {
                bundle.putString("entityType", "ReturnRequest");
            } else {
                bundle.putString("entityType", "ReturnOrder");
                bundle.putString("templateType", templateType);
            }
            bundle.putString("serviceUrl", "/generate/pdf");

            PdfDownloadAsyncTaskListener pdfDownloadAsyncTaskListener = new PdfDownloadAsyncTaskListener() {

                @Override
                public void onDownloadCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonData = gson.toJson(mizeResponse.getItems().get(0));
                                    JSONObject jsonObject = new JSONObject(jsonData);
                                    // The download starts only when the response names both the
                                    // generated file and the display name. Once it has been
                                    // generated, the file is fetched by a separate task.
                                    if (jsonObject.getString("generatedPdfName") != null && jsonObject.getString("pdfName") != null) {
                                        DownloadAttachment downloadAttachment = new DownloadAttachment(jsonObject.getString("generatedPdfName"), jsonObject.getString("pdfName"));
                                        downloadAttachment.execute(new Void[0]);
                                    }
                                }

                            } else {
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                String errorMsgs = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    errorMsgs = errorMsgs + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                // The failure dialog uses the same "Failed to Save" title as the
                                // save paths.
                                CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failed to Save", errorMsgs, "OK");

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            PdfDownloadAsyncTaskPost pdfDownloadAsyncTaskPost = new PdfDownloadAsyncTaskPost(PartsReturns_template_so.this, bundle, pdfDownloadAsyncTaskListener);
            pdfDownloadAsyncTaskPost.execute(new Void[0]);
        }

    }

    // Opens a new draft order copied from the current one, without the ids of its parts.
    private void createCopy() {

        PurchaseOrder purchaseOrderRef = new PurchaseOrder();
        try {
            // The copy always starts as a Draft, whatever status the source had.
            purchaseOrderRef.setStatus("Draft");
            purchaseOrderRef.setRequestType(purchaseOrder.getRequestType());
            purchaseOrderRef.setType(purchaseOrder.getType());
            // A missing requester, payment, shipment or amount is left null on the copy instead of
            // being created empty.
            if (purchaseOrder.getRequester() != null) {
                JSONObject orderRequester = new JSONObject(new Gson().toJson(purchaseOrder.getRequester())); // parse json to json object
                purchaseOrderRef.setRequester(new Gson().fromJson(removeObjectFromJson(orderRequester, "id").toString(), PurchaseOrderRequester.class));
            }
            if (purchaseOrder.getPayment() != null) {
                JSONObject orderPayment = new JSONObject(new Gson().toJson(purchaseOrder.getPayment())); // parse json to json object
                purchaseOrderRef.setPayment(new Gson().fromJson(removeObjectFromJson(orderPayment, "id").toString(), PurchaseOrderPayment.class));
            }
            if (purchaseOrder.getShipment() != null) {
                JSONObject orderShipment = new JSONObject(new Gson().toJson(purchaseOrder.getShipment())); // parse json to json object
                purchaseOrderRef.setShipment(new Gson().fromJson(removeObjectFromJson(orderShipment, "id").toString(), PurchaseOrderShipment.class));
            }
            List<PurchaseOrderItem> orderItems = new ArrayList<PurchaseOrderItem>();
            // A null item list throws here, the catch below only prints it, and no copy is opened.
            for (PurchaseOrderItem purchaseOrderItem : purchaseOrder.getOrderItems()) {
                JSONObject orderItem = new JSONObject(new Gson().toJson(purchaseOrderItem));
                PurchaseOrderItem orderItemRef = new Gson().fromJson(removeObjectFromJson(orderItem, "id").toString(), PurchaseOrderItem.class);
                // Copied items are always marked as not ship items, whatever the source items had.
                orderItemRef.setIsShipItem("N");
                orderItems.add(orderItemRef);
            }
            purchaseOrderRef.setOrderItems(orderItems);
            if (purchaseOrder.getAmount() != null) {
                JSONObject orderAmount = new JSONObject(new Gson().toJson(purchaseOrder.getAmount())); // parse json to json object
                purchaseOrderRef.setAmount(new Gson().fromJson(removeObjectFromJson(orderAmount, "id").toString(), PurchaseOrderAmount.class));
            }
            List<Relation> entityRelationList = new ArrayList<Relation>();
            // The source's relation list is used directly, not copied, so adding the COPY relation
            // also adds it to the purchaseOrder field's list.
            if (purchaseOrder.getEntityRelationList() != null) {
                entityRelationList = purchaseOrder.getEntityRelationList();
            }
            // The COPY relation points back to the source order by its id, number and request
            // type. Without it, the new draft would have no link to where it came from.
            Relation entityRelationRef = new Relation();
            entityRelationRef.setEntityId(purchaseOrder.getId());
            entityRelationRef.setEntityCode(purchaseOrder.getNumber());
            entityRelationRef.setEntityType(purchaseOrder.getRequestType());
            entityRelationRef.setEntityRelationType("COPY");
            entityRelationList.add(entityRelationRef);
            purchaseOrderRef.setEntityRelationList(entityRelationList);
            String jsonData = new Gson().toJson(purchaseOrderRef).toString();

            Intent intent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
            Bundle bundle = getIntent().getExtras();
            intent.putExtras(bundle);
            intent.putExtra("DOMAIN_OBJECT", jsonData);
            intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"));
            intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_COMP_STYLE"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
            // The copy is new and opens in mode 4 with no STATUS_CODE. It has no id until it is
            // saved.
            intent.putExtra("IS_NEW", true);
            intent.putExtra("MODE", 4);
            intent.putExtra("CUR_SEL_IND", 0);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createOrder() {

        Bundle data = new Bundle();
        data.putString("URL", "/returnOrderNew/generateOrder");
        // Unlike delete and inspection, this post sends the domain JSON as encoded by
        // getEncodedJson, not a re-serialized PurchaseOrder.
        data.putString("postString", CommonUtilities.getInstance().getEncodedJson(domObjJSonString));

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            public void OnTaskStarted() {
                // do nothing
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();

                        // Server messages are shown as a toast before the status is checked, so
                        // they appear on both success and failure. Blank or null descriptions are
                        // skipped.
                        if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                            String appMsgAggregate = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {

                                if (mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() != null && !mizeResponse.getMeta().getAppMessages().get(i).getShortDesc().trim().isEmpty()) {
                                    // A newline is added only for a message after the first one.
                                    // If the first message is skipped as blank, the text can start
                                    // with a newline.
                                    if (i > 0) {
                                        appMsgAggregate = appMsgAggregate + "\n";
                                    }
                                    appMsgAggregate = appMsgAggregate + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc();
                                }
                            }
                            Toast.makeText(PartsReturns_template_so.this, appMsgAggregate, Toast.LENGTH_SHORT).show();
                        }

                        // A failure shows only the toast above. There is no dialog and no error
                        // map here.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonData = gson.toJson(mizeResponse.getItems().get(0));
                                // domObjJSonString is updated before the screen reopens, so if
                                // starting the intent throws, this screen still holds the server's
                                // version.
                                domObjJSonString = jsonData;
                                PurchaseOrder purchaseOrderObj = new Gson().fromJson(jsonData, PurchaseOrder.class);
                                Intent intent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                                Bundle bundle = getIntent().getExtras();
                                intent.putExtras(bundle);
                                intent.putExtra("DOMAIN_OBJECT", jsonData);
                                intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                                intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
                                intent.putExtra("IS_NEW", false);

                                // The status check ignores case. An order still "In_Process"
                                // reopens in mode 3, and any other status reopens in mode 4. A
                                // null status throws and is caught below.
                                if (purchaseOrderObj.getStatus().equalsIgnoreCase("In_Process")) {
                                    intent.putExtra("MODE", 3);
                                } else {
                                    intent.putExtra("MODE", 4);
                                }
                                intent.putExtra("STATUS_CODE", purchaseOrderObj.getStatus());
                                intent.putExtra("CUR_SEL_IND", 0);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        GenericPostDataAsyncTaskPost getPeopleTask = new GenericPostDataAsyncTaskPost(PartsReturns_template_so.this, data, asyncTaskListener);
        getPeopleTask.execute(new Void[0]);
    }

    private void createInspection() {
        // This local variable hides the purchaseOrder field. inspectionRef is the same object, not
        // a copy.
        PurchaseOrder purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        PurchaseOrder inspectionRef = purchaseOrder;
        inspectionRef.setStatus("UnderInspection");
        // The inspection request is the full order with status "UnderInspection" and import job
        // code "POImportJob".
        inspectionRef.setImportJobCode("POImportJob");
        Bundle data = new Bundle();
        data.putString("URL", "/returnOrderNew/inspection");
        data.putString("postString", new Gson().toJson(inspectionRef));

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            public void OnTaskStarted() {
                // do nothing
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();

                        // The meta check repeats the one above it and is always true here.
                        if (mizeResponse.getMeta() != null && (mizeResponse.getMeta().getAppMessages() != null) && mizeResponse.getMeta().getAppMessages().size() > 0) {
                            String appMsgAggregate = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {

                                if (mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() != null && !mizeResponse.getMeta().getAppMessages().get(i).getShortDesc().trim().isEmpty()) {
                                    if (i > 0) {
                                        appMsgAggregate = appMsgAggregate + "\n";
                                    }
                                    appMsgAggregate = appMsgAggregate + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc();
                                }
                            }
                            Toast.makeText(PartsReturns_template_so.this, appMsgAggregate, Toast.LENGTH_SHORT).show();
                        }

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonData = gson.toJson(mizeResponse.getItems().get(0));
                                domObjJSonString = jsonData;
                                PurchaseOrder purchaseOrderObj = new Gson().fromJson(jsonData, PurchaseOrder.class);
                                Intent intent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                                Bundle bundle = getIntent().getExtras();
                                intent.putExtras(bundle);
                                intent.putExtra("DOMAIN_OBJECT", jsonData);
                                intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                                intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
                                intent.putExtra("IS_NEW", false);

                                if (purchaseOrderObj.getStatus().equalsIgnoreCase("In_Process")) {
                                    intent.putExtra("MODE", 3);
                                } else {
                                    intent.putExtra("MODE", 4);
                                }
                                intent.putExtra("STATUS_CODE", purchaseOrderObj.getStatus());
                                intent.putExtra("CUR_SEL_IND", 0);
                                // Unlike createOrder, a successful inspection also passes the
                                // server messages to the reopened screen as an error map.
                                intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            String errorMsgs = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                errorMsgs = errorMsgs + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            // Inspection failures use the title "Failure" instead of "Failed to
                            // Save".
                            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failure", errorMsgs, "OK");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        GenericPostDataAsyncTaskPost getPeopleTask = new GenericPostDataAsyncTaskPost(PartsReturns_template_so.this, data, asyncTaskListener);
        getPeopleTask.execute(new Void[0]);
    }

    private void createServiceORder() {

        Bundle data = new Bundle();
        data.putString("URL", "/returnOrderNew/createServiceOrder");
        // This post has the same shape as createOrder but goes to the createServiceOrder endpoint.
        // Success reopens the screen the same way, and failure shows only the toast.
        data.putString("postString", CommonUtilities.getInstance().getEncodedJson(domObjJSonString));

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            public void OnTaskStarted() {
                // do nothing
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();

                        if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                            String appMsgAggregate = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {

                                if (mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() != null && !mizeResponse.getMeta().getAppMessages().get(i).getShortDesc().trim().isEmpty()) {
                                    if (i > 0) {
                                        appMsgAggregate = appMsgAggregate + "\n";
                                    }
                                    appMsgAggregate = appMsgAggregate + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc();
                                }
                            }
                            Toast.makeText(PartsReturns_template_so.this, appMsgAggregate, Toast.LENGTH_SHORT).show();
                        }

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonData = gson.toJson(mizeResponse.getItems().get(0));
                                domObjJSonString = jsonData;
                                PurchaseOrder purchaseOrderObj = new Gson().fromJson(jsonData, PurchaseOrder.class);
                                Intent intent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                                Bundle bundle = getIntent().getExtras();
                                intent.putExtras(bundle);
                                intent.putExtra("DOMAIN_OBJECT", jsonData);
                                intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                                intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
                                intent.putExtra("IS_NEW", false);

                                if (purchaseOrderObj.getStatus().equalsIgnoreCase("In_Process")) {
                                    intent.putExtra("MODE", 3);
                                } else {
                                    intent.putExtra("MODE", 4);
                                }
                                intent.putExtra("STATUS_CODE", purchaseOrderObj.getStatus());
                                intent.putExtra("CUR_SEL_IND", 0);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        GenericPostDataAsyncTaskPost getPeopleTask = new GenericPostDataAsyncTaskPost(PartsReturns_template_so.this, data, asyncTaskListener);
        getPeopleTask.execute(new Void[0]);
    }

    /**
     * Placing an order is a save with the status set to "Pending". The bundle key here is
     * SERVICE_URL, because sendAndSaveInfo reads the endpoint under that name, while the direct
     * posts in this class use URL.
     */
    private void placeOrder() {

        PurchaseOrder placeOrderObj = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        placeOrderObj.setStatus("Pending");
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_URL", "/returnOrderNew");

        sendAndSaveInfo(new Gson().toJson(placeOrderObj), bundle);
    }

}

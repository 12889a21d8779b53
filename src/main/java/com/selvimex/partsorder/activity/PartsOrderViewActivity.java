/*
 * Shows one parts purchase order and lets the user fill it from pick lists, save it, submit it and
 * view shipment tracking. The order arrives as JSON in the launching intent. onCreate parses it
 * and, for a new order, merges any pick-list lines into it; it also requests an entity lock when
 * the app property and the feature allow. Cart checkout, a parts-catalog import result and a
 * successful save each rebuild the order JSON, restart this same activity with refreshed extras
 * and finish the current one. domObjJSonString and purchaseOrderEntityObj hold the working order
 * between these steps, and the lock token taken at start is used to release the lock on back
 * press.
 */
package com.selvimex.partsorder.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderTracking;
import com.selvimex.dywidgets.MZActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.asynctask.PartsOrderSaveAsyncTask;
import com.selvimex.partsorder.asynctask.TrackingAsyncTask;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PartsOrderViewActivity extends MZActivity {

    /**
     * Lock token returned by a successful acquire. performEntityLockOperation sends it back on
     * release and skips the release while it is null or empty.
     */
    String entityLockedToken;
    /**
     * Summary metadata parsed from the META_JSON extra when the screen is created.
     */
    MZMetaSummary partsOrderSummaryMetaObj;

    /**
     * Request code for the parts-catalog launch. onActivityResult merges a returned pick list only
     * when the result carries this code.
     */
    private static final int IMPORT_PARTS_CATALOG = 2016;
    /**
     * Working copy of the order. Each merge re-parses it from domObjJSonString, so after a merge
     * both hold the same order; placeOrder works on its own copy instead.
     */
    PurchaseOrder purchaseOrderEntityObj;

    /**
     * Forwards clicks to performButtonClick, which dispatches on the tags set on the clicked view.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            performButtonClick(view);
        }
    };

    /**
     * Parses the order, metadata and template from the intent, merges pick-list lines into a new
     * order, then runs the base setup, hides the status widgets, sets the record label and
     * requests the entity lock. Merging happens before super.onCreate and is written back into the
     * DOMAIN_OBJECT extra, so anything that reads that extra afterwards sees the merged order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PartsOrderSpecs.getInstance();
        SB_NAME = PartsOrderSpecs.SB_NAME;
        // domObjJSonString keeps the raw JSON, and the order object is parsed from the same extra.
        // entityId is the id as text, so a null id becomes "null".
        domObjJSonString = getIntent().getStringExtra("DOMAIN_OBJECT");
        purchaseOrderEntityObj = new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
        entityId = "" + purchaseOrderEntityObj.getId();
        entityStatus = purchaseOrderEntityObj.getStatus();

        partsOrderSummaryMetaObj = new Gson().fromJson(getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
        // On a JSONException the template field keeps its earlier value and setup continues.
        try {
            templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // IS_NEW defaults to true, so an intent without it is treated as a new order. MODE 5 makes
        // the menu offer save and submit but not edit.
        if(getIntent().getBooleanExtra("IS_NEW", true)) {
            MODE = 5;

            // Pick-list merging happens only for new orders that were launched with a
            // PICK_LIST_JSON extra.
            if(getIntent().getStringExtra("PICK_LIST_JSON") != null) {

                // A pick list from the cart used without login is read as PickListTemp, and its
                // lines replace any order items outright; the other branch appends instead.
                if (getIntent().hasExtra("IS_FROM_WITHOUT_LOGIN_CART") && getIntent().getBooleanExtra("IS_FROM_WITHOUT_LOGIN_CART", false)) {
                    PickListTemp pl = new Gson().fromJson(getIntent().getStringExtra("PICK_LIST_JSON"), PickListTemp.class);
                    List<PurchaseOrderItem> listOfPartsItem = new ArrayList<PurchaseOrderItem>();

                    for (PickListItem pli : pl.getListItems()) {
                        PurchaseOrderItem poi = new PurchaseOrderItem();
                        // Each pick-list line becomes one order item. Adjusted amount starts equal
                        // to the requested amount, and the name comes from the first PartIntl
                        // entry; a part with no PartIntl entry keeps no name.
                        poi.setNumber(pli.getPart().getCode());
                        // Quantity is stored as plain decimal text with no exponent, so a quantity
                        // of 1E+1 is stored as "10".
                        poi.setRequestedQuantity(pli.getPartQty().toPlainString());
                        if (pli.getPart().getPartIntl() != null && !pli.getPart().getPartIntl().isEmpty()) {
                            poi.setName(pli.getPart().getPartIntl().get(0).getName());
                        }

                        PurchaseOrderAmount pAmt = new PurchaseOrderAmount();
                        pAmt.setRequestedAmount(pli.getAmount().getRequestedAmount());
                        pAmt.setAdjustedAmount(pli.getAmount().getRequestedAmount());
                        pAmt.setHandlingAmount(pli.getAmount().getHandlingAmount());
                        pAmt.setTotalAdjustedAmount(pli.getAmount().getTotalAdjustedAmount());

                        poi.setPart(convertPart(pli.getPart()));
                        poi.setAmount(pAmt);
                        listOfPartsItem.add(poi);
                    }

                    // The items are replaced, not merged: an order that came in with 2 items and a
                    // pick list of 3 ends up with 3 items.
                    purchaseOrderEntityObj.setOrderItems(listOfPartsItem);
                    domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);
                    getIntent().putExtra("DOMAIN_OBJECT", domObjJSonString);
                } else {
                    // Here the order is re-read from domObjJSonString and the new lines are
                    // appended. For example, 2 existing items plus a 3-line pick list give 5
                    // items, and a null or empty item list becomes just the 3 new lines.
                    PickList pl = new Gson().fromJson(getIntent().getStringExtra("PICK_LIST_JSON"), PickList.class);
                    List<PurchaseOrderItem> listOfPartsItem = new ArrayList<PurchaseOrderItem>();

                    for (PickListItem pli : pl.getListItems()) {
                        PurchaseOrderItem poi = new PurchaseOrderItem();
                        poi.setNumber(pli.getPart().getCode());
                        poi.setRequestedQuantity(pli.getPartQty().toPlainString());
                        if (pli.getPart().getPartIntl() != null && !pli.getPart().getPartIntl().isEmpty()) {
                            poi.setName(pli.getPart().getPartIntl().get(0).getName());
                        }

                        PurchaseOrderAmount pAmt = new PurchaseOrderAmount();
                        pAmt.setRequestedAmount(pli.getAmount().getRequestedAmount());
                        pAmt.setAdjustedAmount(pli.getAmount().getRequestedAmount());
                        pAmt.setHandlingAmount(pli.getAmount().getHandlingAmount());
                        pAmt.setTotalAdjustedAmount(pli.getAmount().getTotalAdjustedAmount());

                        poi.setPart(convertPart(pli.getPart()));
                        poi.setAmount(pAmt);
                        listOfPartsItem.add(poi);
                    }

                    purchaseOrderEntityObj = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                    if(purchaseOrderEntityObj.getOrderItems() == null) {
                        purchaseOrderEntityObj.setOrderItems(listOfPartsItem);
                    } else {
                        if(purchaseOrderEntityObj.getOrderItems().size() == 0) {
                            purchaseOrderEntityObj.setOrderItems(listOfPartsItem);
                        } else {
                            purchaseOrderEntityObj.getOrderItems().addAll(listOfPartsItem);
                        }
                    }

                    domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);
                    getIntent().putExtra("DOMAIN_OBJECT", domObjJSonString);
                }
            }
        }

        PartsOrderSpecs.getInstance();
        SB_NAME = PartsOrderSpecs.SB_NAME;
        super.onCreate(savedInstanceState);

        // The status clock, tech status, slider icons and floating button are hidden in both their
        // normal and expanded forms once the base setup has run.
        statusClockLayoutExp.setVisibility(View.GONE);
        techStatusLayoutExp.setVisibility(View.GONE);
        status_slider_icon_layout_exp.setVisibility(View.GONE);
        status_slider_icon_layout.setVisibility(View.GONE);
        statusClockLayout.setVisibility(View.GONE);
        techStatusLayout.setVisibility(View.GONE);
        statusFabLayout.setVisibility(View.GONE);

        PartsOrderSpecs.getInstance();
        SB_NAME = PartsOrderSpecs.SB_NAME;
        // A new order has no server id yet, so the record label reads "Parts Order"; otherwise the
        // label shows the order id.
        if(getIntent().getBooleanExtra("IS_NEW", true)) {
            setRecordId("Parts Order");
        } else {
            setRecordId("" + purchaseOrderEntityObj.getId());
        }

        // The lock is requested on every creation, including the restarts made after save,
        // checkout and import.
        performEntityLockOperation(true, false);
    }

    /**
     * Sends one lock request for the current order, or nothing when the enableEntityLock app
     * property is not "true" in any case or the ENABLE_ENTITY_LOCK feature is not included. If
     * both flags are true only the acquire is sent; if both are false nothing is sent.
     */
    private void performEntityLockOperation(boolean isAcquireLock, boolean isReleaseLock) {
        String enableEntityLock = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this, "enableEntityLock");
        if (enableEntityLock != null && enableEntityLock.equalsIgnoreCase("true") && AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_ENTITY_LOCK")) {
            try {
                // The request body names the order by id, request type and number, and asks the
                // server to hold the lock with holdLock "Y".
                JSONObject entityDataObj = new JSONObject();
                entityDataObj.put("entityId", purchaseOrderEntityObj.getId());
                entityDataObj.put("entityType", purchaseOrderEntityObj.getRequestType());
                entityDataObj.put("entityCode", purchaseOrderEntityObj.getNumber());

                JSONObject entityLockInfoObj = new JSONObject();
                entityLockInfoObj.put("holdLock", "Y");

                entityDataObj.put("entityLockInfo", entityLockInfoObj);

                Bundle bundle = new Bundle();

                // Acquire also sends the current status and reports back through
                // entityLockAsyncTaskListener, which stores the token.
                if (isAcquireLock) {
                    entityDataObj.put("entityStatus", purchaseOrderEntityObj.getStatus());
                    bundle.putString("URL",  "/entitylock/acquire");
                    new EntityLockAsyncTaskPost(this, entityDataObj.toString(), bundle, entityLockAsyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (isReleaseLock && isSelfAcquiredLock && entityLockedToken != null && !entityLockedToken.isEmpty()) {
                    entityDataObj.put("lockToken", entityLockedToken);
                    bundle.putString("URL",  "/entitylock/release");

                    AsyncTaskListener listener = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {
                        }

                        @Override
                        public void OnTaskInProgress(int taskStatus) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {

                        }
                    };
                    new EntityLockAsyncTaskPost(this, entityDataObj.toString(), bundle, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the base behaviour first, then shows the lock-failed dialog with the view-only message.
     */
    @Override
    public void showEntityLockDialog() {
        super.showEntityLockDialog();
        CommonUtilities.getInstance().showDialog(this, "", getResources().getString(R.string.lock_failed_heading), getResources().getString(R.string.ENTITY_LOCK_VIEW_ONLY), "OK");
    }

    /**
     * Handles the reply to the acquire request. On SUCCESS the first item is turned back into JSON
     * to read lockToken and entityLockInfo. The lock info is marked holdLock "Y" and attached to
     * the order, so it travels with later saves. Field-level error messages are stored whatever
     * the status.
     */
    AsyncTaskListener entityLockAsyncTaskListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int taskStatus) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            try {
                // A reply without a meta block is ignored.
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // A SUCCESS reply is expected to carry at least one item; an empty list
                        // throws and is caught below.
                        JSONObject entityLockObj = new JSONObject((new Gson()).toJson(mizeResponse.getItems().get(0)));
                        isSelfAcquiredLock = true;
                        entityLockedToken = entityLockObj.getString("lockToken");
                        entityLockInfo = new Gson().fromJson(entityLockObj.getString("entityLockInfo"), EntityLock.class);
                        entityLockInfo.setHoldLock("Y");
                        purchaseOrderEntityObj.setEntityLockInfo(entityLockInfo);
                    } else {
                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        String errMsg = "";
                        // Each short description is followed by a newline, so messages "A" and "B"
                        // give "A\nB\n".
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            errMsg = errMsg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        // Locked by someone else: fall back to view-only mode
                        if (errMsg.contains("locked")) {
                            // contains is case-sensitive, so only a lowercase "locked" in some
                            // message switches to MODE 3, where the menu shows edit and hides save
                            // and submit. Any other failure only updates the error map.
                            CommonUtilities.getInstance().showDialog(PartsOrderViewActivity.this, "", getResources().getString(R.string.lock_failed_heading), errMsg, "OK");
                            isOutsideLock = true;
                            MODE = 3;

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Copies only the code, active flag, kit flag, unit of measure and type from the catalog part
     * into the order's part type. The display name is set on the order item separately.
     */
    private Part convertPart(com.selvimex.domain.partscatalog.Part part) {
        Part p = new Part();
        p.setCode(part.getCode());
        p.setIsActive(part.getIsActive());
        p.setIsKit(part.getIsKit());
        p.setUom(part.getUom());
        p.setType(part.getType());
        return p;
    }

    /**
     * Rebuilds the menu on every call. The mode decides save, submit and edit. After that,
     * tracking and view are always hidden, and edit is hidden for the listed in-process and
     * pending statuses whatever the mode. The order is expected to carry a non-null status here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.view_menu, menu);
        if(MODE == 4) {
            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.mode_submit).setVisible(true);
            menu.findItem(R.id.mode_edit).setVisible(false);
        } else if(MODE == 3) {
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_edit).setVisible(true);
            menu.findItem(R.id.mode_save).setVisible(false);
            menu.findItem(R.id.mode_submit).setVisible(false);
        } else if(MODE == 5) {
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_edit).setVisible(false);
            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.mode_submit).setVisible(true);
        }

        menu.findItem(R.id.mode_tracking).setVisible(false);

        menu.findItem(R.id.mode_view).setVisible(false);
        if(purchaseOrderEntityObj != null && (purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In_process")
                || purchaseOrderEntityObj.getStatus().equalsIgnoreCase("pending")
                || purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In process")
                || purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In_rocess")
                )) {
            menu.findItem(R.id.mode_edit).setVisible(false);
        }

        return true;
    }

    /**
     * Save posts the working JSON unchanged to /purchaseOrder, submit goes through placeOrder, and
     * tracking opens the shipment list. Any other item falls through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.mode_save) {
            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_URL", "/purchaseOrder");
            sendAndSaveInfo(domObjJSonString, bundle);
            return true;
        }   else if (menuItem.getItemId() == R.id.mode_submit) {
            placeOrder();
            return true;
        }   else if (menuItem.getItemId() == R.id.mode_tracking) {
            showTrakingDetails();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Acts only on views tagged with an MZMetaField that also carry a String action key under the
     * mzbtn tag. The parent-layout tag is passed on as the import target, and keys match
     * ShoppingCart or PartsCatalog ignoring case.
     */
    @Override
    public void performButtonClick(View view) {
        if(view.getTag() != null && view.getTag() instanceof MZMetaField) {
            MZMetaField mzMetaField = (MZMetaField) view.getTag();
            if (view.getTag(com.selvimex.androidutils.R.id.mzbtn) != null && view.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String) {
                String actionModalKey = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn);
                String containerId = (String) view.getTag(com.selvimex.androidutils.R.id.mzbtn_parent_layout);
                Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);

                if (actionModalKey.equalsIgnoreCase("ShoppingCart")) {
                    checkOutCart(containerId);
                } else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                    launchPartsCatalog(containerId);
                }
            }

            MZDomainUtils.getDispValue(mzMetaField.getLabel().getIntl(), 0).equalsIgnoreCase("go");
        }
    }

    /**
     * The parameter receives the container id from performButtonClick and is sent as
     * importToModalKey. It comes back in the result data, where onActivityResult requires it
     * before merging. The catalog is opened by an action string with an empty global search, and
     * its result returns under IMPORT_PARTS_CATALOG.
     */
    private void launchPartsCatalog(String actionModalKey) {
        Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "global_search");
        bundle.putString("search_text", "");
        bundle.putString("isFrom", "GetStarted");
        bundle.putString("importToModalKey", actionModalKey);
        bundle.putString("importToEntityId", "" + purchaseOrderEntityObj.getId());
        intent.putExtras(bundle);
        startActivityForResult(intent, IMPORT_PARTS_CATALOG);
    }

    /**
     * Checks the cart out on the server and, on success, appends its lines to the order and
     * restarts this screen with the new order. Without a connection nothing is sent, and an info
     * dialog is shown instead.
     */
    private void checkOutCart(final String checkOutTo) {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICEURL", "/cart/checkOutCart");

        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int taskStatus) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    boolean isSuccess = mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS");
                    try {
                        if (isSuccess) {
                            // The first response item is the checked-out pick list, read both as
                            // raw JSON and as a PickList.
                            JSONObject mizeResponseJsonObj = new JSONObject((new Gson()).toJson(mizeResponse.getItems().get(0)));
                            List<PickListItem> listItems = new Gson().fromJson(mizeResponseJsonObj.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>(){}.getType());
                            PickList pl = new Gson().fromJson(mizeResponseJsonObj.toString(), PickList.class);

                            // With a null target, a successful checkout leaves the order and the
                            // screen as they are.
                            if (checkOutTo != null) {
                                List<PurchaseOrderItem> listOfPartsItem = new ArrayList<PurchaseOrderItem>();
                                for (PickListItem pli : pl.getListItems()) {
                                    PurchaseOrderItem poi = new PurchaseOrderItem();
                                    poi.setNumber(pli.getPart().getCode());
                                    poi.setRequestedQuantity(pli.getPartQty().toPlainString());
                                    if (pli.getPart().getPartIntl() != null && !pli.getPart().getPartIntl().isEmpty()) {
                                        poi.setName(pli.getPart().getPartIntl().get(0).getName());
                                    }

                                    PurchaseOrderAmount pAmt = new PurchaseOrderAmount();
                                    pAmt.setRequestedAmount(pli.getAmount().getRequestedAmount());
                                    pAmt.setAdjustedAmount(pli.getAmount().getRequestedAmount());
                                    pAmt.setHandlingAmount(pli.getAmount().getHandlingAmount());
                                    pAmt.setTotalAdjustedAmount(pli.getAmount().getTotalAdjustedAmount());

                                    poi.setPart(convertPart(pli.getPart()));
                                    poi.setAmount(pAmt);
                                    listOfPartsItem.add(poi);
                                }
                                // Re-reads the order from domObjJSonString and appends, as
                                // onCreate does: 2 existing items and 3 cart lines give 5.
                                purchaseOrderEntityObj = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                                if(purchaseOrderEntityObj.getOrderItems() == null) {
                                    purchaseOrderEntityObj.setOrderItems(listOfPartsItem);
                                } else {
                                    if(purchaseOrderEntityObj.getOrderItems().size() == 0) {
                                        purchaseOrderEntityObj.setOrderItems(listOfPartsItem);
                                    } else {
                                        purchaseOrderEntityObj.getOrderItems().addAll(listOfPartsItem);
                                    }
                                }

                                domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);

                                // This restart pattern is shared with save and import. It copies
                                // the current extras, replaces DOMAIN_OBJECT, reloads metadata and
                                // branding from the offline store under the storage name for
                                // SB_NAME, and resets the template from empty_domain.json. Setting
                                // IS_NEW to false stops the new onCreate from merging any
                                // PICK_LIST_JSON still in the copied extras a second time.
                                Intent i = new Intent(PartsOrderViewActivity.this, PartsOrderViewActivity.class);

                                i.putExtras(getIntent().getExtras());
                                i.putExtra("DOMAIN_OBJECT", domObjJSonString);
                                i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderViewActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderViewActivity.this, SB_NAME) + "_META_JSON"));
                                i.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderViewActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderViewActivity.this, SB_NAME) + "_COMP_STYLE"));
                                i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrderViewActivity.this, "empty_domain.json"));
                                i.putExtra("IS_NEW", false);

                                // A status of In_Process in any case gives MODE 3; every other
                                // status gives MODE 4.
                                if(purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In_Process")) {
                                    i.putExtra("MODE", 3);
                                } else {
                                    i.putExtra("MODE", 4);
                                }
                                i.putExtra("STATUS_CODE", purchaseOrderEntityObj.getStatus());
                                i.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                i.putExtra("ERR_MAP", new Gson().toJson(errorMsgMap));
                                startActivity(i);
                                finish();
                            }
                        } else {
                            // On failure each short description is shown on its own line under a
                            // checkout-failed title.
                            String msg = "";
                            for (int j = 0; j < mizeResponse.getMeta().getAppMessages().size(); j++) {
                                msg = msg + mizeResponse.getMeta().getAppMessages().get(j).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(PartsOrderViewActivity.this, "Failed to Checkout : - ", "Info", msg, "Ok");
                        }
                    } catch (Exception e) {
                        // Any error while reading the reply shows the generic data-error dialog
                        // instead.
                        CommonUtilities.getInstance().showDialog(PartsOrderViewActivity.this, null, getString(R.string.info), getString(R.string.dataError), getString(R.string.MSG_OK));
                    }
                }
            }
        };

        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            new CartCheckoutAsyncTaskPost(this, bundle, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.info), getString(R.string.Label_netWorkMsg), getString(R.string.MSG_OK));
        }
    }


    /**
     * Uses the trackings already on the order; no request is made until a tracking number is
     * tapped.
     */
    private void showTrakingDetails() {
        List<PurchaseOrderTracking> oTrackings = purchaseOrderEntityObj.getOrderTrackings();
        if(oTrackings != null && oTrackings.size() > 0) {
            showTrakingDetailsAlert(oTrackings);
        } else {
            Toast.makeText(PartsOrderViewActivity.this, "Traking details not available!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds one row per tracking, showing its shipment id; tapping a row looks up that id's
     * tracking page. The dialog can be cancelled and uses the DialogAnimations style.
     */
    private void showTrakingDetailsAlert(List<PurchaseOrderTracking> oTrackings) {
        final Dialog dialog = new Dialog(this);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View alertViewLayout = layoutInflater.inflate(R.layout.alert_shipment_tracking_info, null);
        dialog.setContentView(alertViewLayout);

        LinearLayout trackingInfoLayout = (LinearLayout) alertViewLayout.findViewById(R.id.trackingInfoLayout);
        for(final PurchaseOrderTracking oTracking: oTrackings) {
            View trackingRowLayout = layoutInflater.inflate(R.layout.shipment_tracking_row, null);
            TextView trackingNumTxt = (TextView) trackingRowLayout.findViewById(R.id.trackingNumTxt);
            trackingNumTxt.setText(""+oTracking.getShipment().getId());
            trackingNumTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read again at tap time from the captured tracking and trimmed
                    // before the lookup.
                    String trackingNum = ""+oTracking.getShipment().getId();
                    trackingNum =  trackingNum.trim();
                    showTrackingWebView(trackingNum);
                }
            });

            trackingInfoLayout.addView(trackingRowLayout);
        }
        dialog.setCancelable(true);
        dialog.setTitle("Tracking Information");
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimations;
        dialog.show();
    }

    /**
     * Asks the tracking service for the page of one shipment. On SUCCESS the first item's
     * tracking_url opens in WebViewActivity; otherwise the reply's meta goes to handleFailureData.
     * This task runs through execute, unlike the thread-pool calls elsewhere in the screen.
     */
    private void showTrackingWebView(String tckNum) {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int taskStatus) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // mizeResponse is logged before the null check, so it is logged as "null" when absent.
                com.couchbase.lite.util.Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    try {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String trackingBriefJsonStr = gson.toJson(mizeResponse.getItems().get(0));
                                JSONObject trackingBriefObj = new JSONObject(trackingBriefJsonStr);

                                // getString throws when tracking_url is absent; the catch below
                                // prints the error and nothing opens.
                                String url = trackingBriefObj.getString("tracking_url");
                                Intent intent = new Intent(PartsOrderViewActivity.this, WebViewActivity.class);
                                intent.putExtra("ACCESS_URL", url);
                                intent.putExtra("WEBVIEW_TITLE", "Traking Details");
                                startActivity(intent);
                            }
                        } else {
                            // The meta is turned into JSON here and parsed back into a Meta by
                            // handleFailureData.
                            handleFailureData(gson.toJson(mizeResponse.getMeta()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new TrackingAsyncTask(this, tckNum, new Bundle(), listener).execute();
    }

    private void submitOrder(String partsOrderJson){
    }

    /**
     * Parses a Meta JSON string and shows its short descriptions, one per line, when it has at
     * least one message. Only malformed JSON is caught.
     */
    private void handleFailureData(String responseRes) {

        try {
            Meta respMeta = new Gson().fromJson(responseRes, Meta.class);

        String msg = "";

        for (int i = 0; i < respMeta.getAppMessages().size(); i++) {
            msg = msg + respMeta.getAppMessages().get(i).getShortDesc() + "\n";
        }

        if (respMeta != null && respMeta.getAppMessages().size() > 0) {
            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.MSG_INFO), msg, getString(R.string.MSG_OK));
        }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a copy of the working order with its status set to In_Process to
     * /purchaseOrder/confirm. The field and domObjJSonString keep the old status until the reply
     * restarts the screen.
     */
    private void placeOrder() {
        PurchaseOrder purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);

        purchaseOrder.setStatus("In_Process");

        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_URL", "/purchaseOrder/confirm");

        sendAndSaveInfo(new Gson().toJson(purchaseOrder), bundle);
    }

    /**
     * Posts the given order JSON, encoded by getEncodedJson, along with the bundle that carries
     * SERVICE_URL. The parameter hides the field of the same name, so save and submit can send
     * different JSON. On SUCCESS the returned order replaces the current one through a restart; on
     * failure the messages appear in a "Failed to Save" dialog.
     */
    @Override
    public void sendAndSaveInfo(final String domObjJSonString, final Bundle bundle) {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // As with tracking, a null response is logged as "null" before the check below.
                Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    try {
                        Gson gson = new Gson();
                        // The error map is refreshed from every reply before its status is
                        // checked.
                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    // The first item is the saved order as the server returned it,
                                    // and it becomes the new DOMAIN_OBJECT.
                                    String jsonStr = gson.toJson(mizeResponse.getItems().get(0));

                                    PurchaseOrder pOrder = new Gson().fromJson(jsonStr, PurchaseOrder.class);

                                    String syspromessage = "";
                                        if(mizeResponse.getMeta().getAppMessages() != null){
                                            // Keeps the short description of the last message
                                            // whose code matches, ignoring case; a later match
                                            // overwrites an earlier one.
                                            for(AppMessage appMsg: mizeResponse.getMeta().getAppMessages()){
                                                if(appMsg.getCode().equalsIgnoreCase("SysproError")){
                                                    syspromessage = appMsg.getShortDesc();
                                                }
                                            }
                                        }
                                        // For order id 42 and a matched message "Out of stock",
                                        // the toast reads "Out of stock\n42 Saved succesfully".
                                        String msgStr = pOrder.getId()+" Saved succesfully";
                                        if(syspromessage != null && syspromessage.trim().length() > 0 ){
                                            msgStr = syspromessage+"\n"+msgStr;
                                        }

                                        Toast.makeText(PartsOrderViewActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                                        setRecordId(""+pOrder.getId());
                                        Intent i = new Intent(PartsOrderViewActivity.this, PartsOrderViewActivity.class);

                                        i.putExtras(getIntent().getExtras());

                                        i.putExtra("DOMAIN_OBJECT", jsonStr);

                                        i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderViewActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderViewActivity.this, SB_NAME) + "_META_JSON"));
                                        i.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsOrderViewActivity.this, Utils.getInstance().getMetaStorageName(PartsOrderViewActivity.this, SB_NAME) + "_COMP_STYLE"));
                                        i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsOrderViewActivity.this, "empty_domain.json"));
                                        i.putExtra("IS_NEW", false);

                                        if(pOrder.getStatus().equalsIgnoreCase("In_Process")) {
                                            i.putExtra("MODE", 3);
                                        } else {
                                            i.putExtra("MODE", 4);
                                        }
                                        i.putExtra("STATUS_CODE", pOrder.getStatus());
                                        i.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                        // Unlike checkout and import, the error map passed on here
                                        // is built from this reply rather than taken from the
                                        // stored field.
                                        i.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        startActivity(i);
                                        finish();
                                }
                        } else {
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            String errMsg = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                errMsg = errMsg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(PartsOrderViewActivity.this, "", "Failed to Save", errMsg, "OK");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Runs on MizeAsyncTask's thread pool.
        new PartsOrderSaveAsyncTask(this, CommonUtilities.getInstance().getEncodedJson(domObjJSonString), bundle, listener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Keys each message by its trimmed field key and skips messages that have none; a later
     * message with the same key replaces the earlier one. A null list returns null, and an empty
     * list returns an empty map.
     */
    private Map<String, AppMessage> createErrorMsgMap(List<AppMessage> appMessageList) {
        if (appMessageList != null) {
            Map<String, AppMessage> errMsMap = new HashMap<String, AppMessage>();
            for (AppMessage appMessage : appMessageList) {
                if (appMessage.getFieldKey() != null && !appMessage.getFieldKey().isEmpty()) {
                    errMsMap.put(appMessage.getFieldKey().trim(), appMessage);
                }
            }
            return errMsMap;
        }
        return null;
    }

    /**
     * Hides the status card instead of filling it.
     */
    @Override
    public void updateStatusCard(LinearLayout statusClockLayout) {

        statusClockLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the floating action layout on this screen.
     */
    @Override
    public void showFabLayout(RelativeLayout statusFabLayout) {
        statusFabLayout.setVisibility(View.GONE);
    }



    /**
     * Merges the pick list returned by the parts catalog and restarts the screen. This runs only
     * for IMPORT_PARTS_CATALOG results whose extras hold both PICK_LIST_JSON and FROM_CART.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMPORT_PARTS_CATALOG && data != null && data.getExtras() != null && data.getExtras().containsKey("PICK_LIST_JSON")
                && data.getExtras().containsKey("FROM_CART")) {

            try {
                JSONObject mizeResponseJsonObj = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                List<PickListItem> listItems = new Gson().fromJson(mizeResponseJsonObj.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>(){}.getType());

                PickList pl = new Gson().fromJson(data.getExtras().getString("PICK_LIST_JSON"), PickList.class);
                // Without importToModalKey no lines are added, but the current order is still
                // reserialized and the screen still restarts.
                if (data.getExtras().getString("importToModalKey") != null) {
                    List<PurchaseOrderItem> listOfPartsItem = new ArrayList<PurchaseOrderItem>();
                    for (PickListItem pli : pl.getListItems()) {
                        PurchaseOrderItem poi = new PurchaseOrderItem();
                        poi.setNumber(pli.getPart().getCode());
                        poi.setRequestedQuantity(pli.getPartQty().toPlainString());
                        if (pli.getPart().getPartIntl() != null && !pli.getPart().getPartIntl().isEmpty()) {
                            poi.setName(pli.getPart().getPartIntl().get(0).getName());
                        }

                        PurchaseOrderAmount pAmt = new PurchaseOrderAmount();
                        pAmt.setRequestedAmount(pli.getAmount().getRequestedAmount());
                        pAmt.setAdjustedAmount(pli.getAmount().getRequestedAmount());
                        pAmt.setHandlingAmount(pli.getAmount().getHandlingAmount());
                        pAmt.setTotalAdjustedAmount(pli.getAmount().getTotalAdjustedAmount());

                        poi.setPart(convertPart(pli.getPart()));
                        poi.setAmount(pAmt);
                        listOfPartsItem.add(poi);
                    }

                    // Same append rule as checkout: existing items are kept and the catalog lines
                    // follow them.
                    purchaseOrderEntityObj = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                    if(purchaseOrderEntityObj.getOrderItems() == null) {
                        purchaseOrderEntityObj.setOrderItems(listOfPartsItem);
                    } else {
                        if(purchaseOrderEntityObj.getOrderItems().size() == 0) {
                            purchaseOrderEntityObj.setOrderItems(listOfPartsItem);
                        } else {
                            purchaseOrderEntityObj.getOrderItems().addAll(listOfPartsItem);
                        }
                    }
                }

                domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);

                // The restart follows the checkout pattern, including IS_NEW false, so the copied
                // extras do not trigger a second merge.
                Intent i = new Intent(PartsOrderViewActivity.this, PartsOrderViewActivity.class);

                i.putExtras(getIntent().getExtras());
                i.putExtra("DOMAIN_OBJECT", domObjJSonString);
                i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"));
                i.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_COMP_STYLE"));
                i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "empty_domain.json"));
                i.putExtra("IS_NEW", false);

                if(purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In_Process")) {
                    i.putExtra("MODE", 3);
                } else {
                    i.putExtra("MODE", 4);
                }
                i.putExtra("STATUS_CODE", purchaseOrderEntityObj.getStatus());
                i.putExtra("CUR_SEL_IND", getCurSelectedItem());
                i.putExtra("ERR_MAP", new Gson().toJson(errorMsgMap));
                startActivity(i);
                finish();
            } catch (Exception e) {
                // getMessage can be null, which Log.e does not accept, so it is logged as "null".
                Log.e("ERROR 111", String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * The release request is started before the base handling closes the screen, and it goes out
     * only for a lock this screen holds.
     */
    @Override
    public void onBackPressed() {
        performEntityLockOperation(false, true);
        super.onBackPressed();
    }
}

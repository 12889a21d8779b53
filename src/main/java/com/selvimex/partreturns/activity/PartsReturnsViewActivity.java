/*
 * Displays a parts return held as a PurchaseOrder inside the MZActivity form framework, building a
 * new order's items from a pick list passed in the intent before the base screen is created. Line
 * items can later be replaced either by checking out the server cart or by picking parts in the
 * catalog screen. After that, the order JSON in domObjJSonString is rebuilt and the form reloaded.
 * Save and submit both post that JSON to /returnOrderNew, and a successful response reopens this
 * activity with the saved order and IS_NEW set to false. Tracking lookups and entity locking run
 * through async tasks whose listeners report back through the same fields, menu and dialogs.
 */
package com.selvimex.partreturns.activity;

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
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderTracking;
import com.selvimex.dywidgets.MZActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partreturns.asynctask.PartsReturnsSaveAsyncTask;
import com.selvimex.partreturns.common.PartsReturnsSpecs;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.asynctask.TrackingAsyncTask;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MODE 3 hides save and submit, while 4 and 5 offer them. MODE 5 is set here for new orders; the
 * lock listener can switch to 3, and saves pass the next MODE in the intent.
 */
public class PartsReturnsViewActivity extends MZActivity {

    /**
     * Request code for the catalog screen; onActivityResult acts only on results carrying it.
     */
    private static final int IMPORT_PARTS_CATALOG = 2017;

    /**
     * Order being shown, parsed from DOMAIN_OBJECT; catalog and cart imports replace its items and
     * re-serialise it into domObjJSonString.
     */
    PurchaseOrder purchaseOrderEntityObj;
    MZMetaSummary partsReturnsSummaryMetaObj;

    /**
     * Token from a successful lock acquire; a release is sent only while it is non-empty and
     * isSelfAcquiredLock is true.
     */
    String entityLockedToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the extras are read; replaced below with PartsReturnsSpecs.SB_NAME once
        // getInstance() has run.
        SB_NAME = "SB_RETURNS";
        purchaseOrderEntityObj = new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
        partsReturnsSummaryMetaObj = new Gson().fromJson(getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
        try {
            // A malformed template only prints the JSONException and leaves templateJSONObject as
            // it was.
            templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing IS_NEW extra counts as a new order. New orders start in MODE 5, which shows
        // save and submit in the menu.
        if (getIntent().getBooleanExtra("IS_NEW", true)) {
            MODE = 5;

            // Without PICK_LIST_JSON a new order keeps whatever items DOMAIN_OBJECT already
            // carried.
            if (getIntent().getStringExtra("PICK_LIST_JSON") != null) {



                // Carts built without a login arrive as PickListTemp; the else branch parses a
                // PickList instead, and the conversion that follows is the same in both.
                if (getIntent().hasExtra("IS_FROM_WITHOUT_LOGIN_CART") && getIntent().getBooleanExtra("IS_FROM_WITHOUT_LOGIN_CART", false)) {
                    PickListTemp pickListObj = new Gson().fromJson(getIntent().getStringExtra("PICK_LIST_JSON"), PickListTemp.class);

                    List<PurchaseOrderItem> piList = new ArrayList<>();
                    // Each pick-list item becomes one order item, and the list replaces the
                    // order's items rather than adding to them. Example: part code A1 with
                    // quantity 1E+1 gives number A1 and requested quantity "10", since
                    // toPlainString never uses exponent notation. The name comes from the first
                    // getPartIntl() entry, so an empty list there throws.
                    for (PickListItem pli : pickListObj.getListItems()) {
                        PurchaseOrderItem oi = new PurchaseOrderItem();

                        oi.setNumber(pli.getPart().getCode());
                        oi.setRequestedQuantity(pli.getPartQty().toPlainString());
                        oi.setName(pli.getPart().getPartIntl().get(0).getName());

                        oi.setPart(convertPart(pli.getPart()));

                        piList.add(oi);
                    }
                    purchaseOrderEntityObj.setOrderItems(piList);

                    // Every new order built from a pick list gets the payment method
                    // "PurchaseOrder" with the fixed reference set on the next line.
                    PurchaseOrderPayment payment = new PurchaseOrderPayment();
                    payment.setMethod("PurchaseOrder");
                    payment.setPaymentReference("12345");

                    purchaseOrderEntityObj.setPayment(payment);

                    // The rebuilt order goes back into the intent before super.onCreate runs, so
                    // later reads of DOMAIN_OBJECT from the intent see the pick-list items.
                    domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);
                    getIntent().putExtra("DOMAIN_OBJECT", domObjJSonString);


                } else {
                    // Same conversion as the branch above, from a PickList instead of a
                    // PickListTemp.
                    PickList pickListObj = new Gson().fromJson(getIntent().getStringExtra("PICK_LIST_JSON"), PickList.class);

                    List<PurchaseOrderItem> piList = new ArrayList<>();
                    for (PickListItem pli : pickListObj.getListItems()) {
                        PurchaseOrderItem oi = new PurchaseOrderItem();

                        oi.setNumber(pli.getPart().getCode());
                        oi.setRequestedQuantity(pli.getPartQty().toPlainString());
                        oi.setName(pli.getPart().getPartIntl().get(0).getName());

                        oi.setPart(convertPart(pli.getPart()));

                        piList.add(oi);
                    }
                    purchaseOrderEntityObj.setOrderItems(piList);

                    PurchaseOrderPayment payment = new PurchaseOrderPayment();
                    payment.setMethod("PurchaseOrder");
                    payment.setPaymentReference("12345");

                    purchaseOrderEntityObj.setPayment(payment);

                    domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);
                    getIntent().putExtra("DOMAIN_OBJECT", domObjJSonString);
                }
            }
        }

        // getInstance() is called before the static SB_NAME is read, replacing the literal
        // assigned at the top of the method.
        PartsReturnsSpecs.getInstance();
        SB_NAME = PartsReturnsSpecs.SB_NAME;

        // The extras and domObjJSonString are prepared above, before super.onCreate. The status
        // clock, technician status, slider and fab views are hidden only after it returns, in step
        // with updateStatusCard and showFabLayout below, which hide their layouts too.
        super.onCreate(savedInstanceState);
        statusClockLayoutExp.setVisibility(View.GONE);
        techStatusLayoutExp.setVisibility(View.GONE);
        status_slider_icon_layout_exp.setVisibility(View.GONE);
        status_slider_icon_layout.setVisibility(View.GONE);
        statusClockLayout.setVisibility(View.GONE);
        techStatusLayout.setVisibility(View.GONE);
        statusFabLayout.setVisibility(View.GONE);


        // Repeats the SB_NAME lookup after the base class has run, so the field holds the specs
        // value whatever super.onCreate assigned.
        PartsReturnsSpecs.getInstance();
        SB_NAME = PartsReturnsSpecs.SB_NAME;
        // New orders have no id yet, so the record label is the fixed text "Parts Order"; saved
        // orders show their id.
        if (getIntent().getBooleanExtra("IS_NEW", true)) {
            setRecordId("Parts Order");
        } else {
            setRecordId(purchaseOrderEntityObj.getId() + "");
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared and reinflated on each call, so invalidateOptionsMenu from the lock
        // listener rebuilds it fully from the current MODE.
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.view_menu, menu);

        // MODE 4 and 5 both offer save and submit; MODE 3 offers only edit. Any other MODE keeps
        // the view_menu defaults, apart from the items forced below.
        if (MODE == 4) {
            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.mode_submit).setVisible(true);
            menu.findItem(R.id.mode_edit).setVisible(false);
        } else if (MODE == 3) {
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_edit).setVisible(true);
            menu.findItem(R.id.mode_save).setVisible(false);
            menu.findItem(R.id.mode_submit).setVisible(false);
        } else if (MODE == 5) {
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_edit).setVisible(false);
            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.mode_submit).setVisible(true);
        }

        // Tracking and view are hidden in every mode, after the MODE branch above has run.
        menu.findItem(R.id.mode_tracking).setVisible(false);
        menu.findItem(R.id.mode_view).setVisible(false);

        // Orders already in process or pending cannot be edited
        if (purchaseOrderEntityObj != null && (purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In_process")
                || purchaseOrderEntityObj.getStatus().equalsIgnoreCase("pending")
                || purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In process")
                || purchaseOrderEntityObj.getStatus().equalsIgnoreCase("In_rocess"))) {
            // The comparison ignores case, so the In_Process status set by submit matches
            // "In_process" and a submitted order loses its edit item.
            menu.findItem(R.id.mode_edit).setVisible(false);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Save sends the current domObjJSonString as it is, keeping the order's status, to the
        // same endpoint that submit uses.
        if (item.getItemId() == R.id.mode_save) {

            Bundle extraParams = new Bundle();
            extraParams.putString("SERVICE_URL", "/returnOrderNew");
            sendAndSaveInfo(domObjJSonString, extraParams);

            return true;
        } else if (item.getItemId() == R.id.mode_submit) {
            // Submit differs from save only in setting status In_Process first; see placeOrder.
            placeOrder();
            return true;
        } else if (item.getItemId() == R.id.mode_tracking) {
            showTrakingDetails();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shared click listener that forwards every click to performButtonClick.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performButtonClick(v);
        }
    };

    @Override
    public void performButtonClick(View clickedBtn) {

        // Buttons are recognised by an MZMetaField tag. The action comes from the mzbtn tag, and
        // the target modal key from the mzbtn_parent_layout tag, which may be null.
        if (clickedBtn.getTag() != null && clickedBtn.getTag() instanceof MZMetaField) {
            MZMetaField buttonMetaField = (MZMetaField) clickedBtn.getTag();

            if (clickedBtn.getTag(com.selvimex.androidutils.R.id.mzbtn) != null && clickedBtn.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String) {

                String actionModalKey = (String) clickedBtn.getTag(com.selvimex.androidutils.R.id.mzbtn);

                String triggeredFromModel = (String) clickedBtn.getTag(com.selvimex.androidutils.R.id.mzbtn_parent_layout);

                Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);

                // Keys are matched ignoring case; any other key does nothing here.
                if (actionModalKey.equalsIgnoreCase("ShoppingCart")) {
                    checkOutCart(triggeredFromModel);
                } else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                    launchPartsCatalog(triggeredFromModel);
                }
            }

            String label = MZDomainUtils.getDispValue(buttonMetaField.getLabel().getIntl(), 0);

            if (label.equalsIgnoreCase("go")) {

            }

        }
    }

    /**
     * Opens the catalog search through an implicit action with empty search text and waits for a
     * result under IMPORT_PARTS_CATALOG. The modal key and order id travel with it, and
     * onActivityResult uses the returned importToModalKey to decide whether to replace the items.
     */
    private void launchPartsCatalog(String importToModalKey) {
        Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        Bundle extras = new Bundle();
        extras.putString("type_of_search", "global_search");
        extras.putString("search_text", "");
        extras.putString("isFrom", "GetStarted");
        extras.putString("importToModalKey", importToModalKey);
        extras.putString("importToEntityId", purchaseOrderEntityObj.getId() + "");
        intent.putExtras(extras);
        startActivityForResult(intent, IMPORT_PARTS_CATALOG);
    }

    /**
     * Posts a cart checkout and, on success, turns the returned pick list into this order's items,
     * as onActivityResult does for catalog picks. When the device is offline nothing is sent and a
     * network dialog is shown instead.
     */
    private void checkOutCart(String importToModalKey) {
        Bundle extraParams = new Bundle();
        extraParams.putString("SERVICEURL", "/cart/checkOutCart");

        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null) {
                    try {
                        // Throws when the response has no meta. The catch below reports it, along
                        // with every other failure in this callback.
                        boolean isSuccess = response.getMeta().getStatus().equalsIgnoreCase("SUCCESS");
                        if (isSuccess) {
                            // The first response item is the checked-out pick list; it is
                            // serialised back to JSON so its listItems array can be read.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(response.getItems().get(0)));

                            JSONArray jsonArray = jsonObject.getJSONArray("listItems");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<PickListItem>>() {

                            }.getType();

                            List<PickListItem> pickListItemList = (List<PickListItem>) gson.fromJson(jsonArray.toString(), listType);

                            PickList selectedPickListObj = new Gson().fromJson(jsonObject.toString(), PickList.class);

                            // With no target modal key the checkout still succeeds, but the order
                            // and form stay as they were.
                            if (importToModalKey != null) {

                                List<PurchaseOrderItem> piList = new ArrayList<>();
                                for (PickListItem pli : selectedPickListObj.getListItems()) {
                                    PurchaseOrderItem oi = new PurchaseOrderItem();

                                    oi.setNumber(pli.getPart().getCode());
                                    oi.setRequestedQuantity(pli.getPartQty().toPlainString());
                                    oi.setName(pli.getPart().getPartIntl().get(0).getName());

                                    oi.setPart(convertPart(pli.getPart()));

                                    piList.add(oi);
                                }
                                // Replaces the existing items. The order is then re-serialised and
                                // the form reloaded with the meta stored under the SB_NAME meta
                                // storage name plus "_META_JSON_UPDATED".
                                purchaseOrderEntityObj.setOrderItems(piList);


                                domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);

                                updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(PartsReturnsViewActivity.this, Utils.getInstance().getMetaStorageName(PartsReturnsViewActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class),0);
                            }

                        } else {
                            // Messages are joined one per line, each ending with a newline: "A"
                            // and "B" give "A\nB\n".
                            String errorMsg = "";
                            List<AppMessage> appMsgs = response.getMeta().getAppMessages();
                            for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                errorMsg = errorMsg + appMsgs.get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(PartsReturnsViewActivity.this, "Failed to Checkout : - ", "Info", errorMsg, "Ok");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtilities.getInstance().showDialog(PartsReturnsViewActivity.this, null, getString(R.string.info), "Failed to Checkout", getString(R.string.MSG_OK));
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            CartCheckoutAsyncTaskPost service = new CartCheckoutAsyncTaskPost(this, extraParams, taskListener);
            // Runs on the shared thread pool, so it can overlap other tasks started from this
            // screen.
            service.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.info), getString(R.string.Label_netWorkMsg), getString(R.string.MSG_OK));
        }
    }

    /**
     * A null or empty tracking list shows a toast rather than an empty dialog.
     */
    private void showTrakingDetails() {
        List<PurchaseOrderTracking> trackingList = purchaseOrderEntityObj.getOrderTrackings();

        if (trackingList != null && trackingList.size() > 0) {
            showTrakingDetailsAlert(trackingList);
        } else {
            Toast.makeText(this, "Traking details not available!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds one row per tracking entry showing its shipment id, and tapping a row fetches that
     * shipment's tracking URL. The dialog can be cancelled with back.
     */
    private void showTrakingDetailsAlert(List<PurchaseOrderTracking> trackingList) {
        Dialog dialog = new Dialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.alert_shipment_tracking_info, null);
        dialog.setContentView(dialoglayout);

        LinearLayout shipmentAdressLayout = (LinearLayout) dialoglayout.findViewById(R.id.trackingInfoLayout);


        for (final PurchaseOrderTracking tracking : trackingList) {
            View shipmentView = inflater.inflate(R.layout.shipment_tracking_row, null);

            TextView trackingNumTxtView = (TextView) shipmentView.findViewById(R.id.trackingNumTxt);

            trackingNumTxtView.setText(tracking.getShipment().getId() + "");

            trackingNumTxtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Trimmed so the id sent matches the row text without surrounding spaces.
                    showTrackingWebView((tracking.getShipment().getId() + "").trim());
                }
            });
            shipmentAdressLayout.addView(shipmentView);
        }

        dialog.setCancelable(true);
        dialog.setTitle("Tracking Information");

        // The animation style is set on the window attributes before show().
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimations;
        dialog.show();
    }

    /**
     * Asks the server for a tracking URL and opens it in WebViewActivity. Unlike the save,
     * checkout and lock tasks, this one is started with execute() rather than executeOnExecutor.
     */
    private void showTrackingWebView(String trackingId) {

        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                com.couchbase.lite.util.Log.e("DONE", String.valueOf(response));

                if (response != null) {
                    try {
                        if (response != null && response.getMeta() != null) {
                            Gson gson = new Gson();

                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (response.getItems() != null) {
                                    String json = gson.toJson(response.getItems().get(0));

                                    JSONObject jsonObject = new JSONObject(json);

                                    // getString throws when tracking_url is absent; the catch
                                    // below only prints it, so no page opens and the user is shown
                                    // nothing.
                                    String trackingUrl = jsonObject.getString("tracking_url");


                                    Intent webViewIntent = new Intent(PartsReturnsViewActivity.this, WebViewActivity.class);
                                    webViewIntent.putExtra("ACCESS_URL", trackingUrl);
                                    webViewIntent.putExtra("WEBVIEW_TITLE", "Traking Details");
                                    startActivity(webViewIntent);
                                }
                            } else {
                                // Failures hand the meta to handleFailureData as JSON, which
                                // parses it back into Meta to list its messages.
                                handleFailureData(gson.toJson(response.getMeta()));
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        TrackingAsyncTask task = new TrackingAsyncTask(this, trackingId, new Bundle(), taskListener);

        task.execute();
    }

    /**
     * Shows the short descriptions from a meta's app messages, one per line, and shows no dialog
     * when there are none. Only JsonSyntaxException is caught here; other exceptions reach the
     * caller's catch in showTrackingWebView.
     */
    private void handleFailureData(String metaStr) {

        try {
            Gson gson = new Gson();
            Meta metaObj = gson.fromJson(metaStr, Meta.class);

            String errorMsg = "";

            for (int i = 0; i < metaObj.getAppMessages().size(); i++) {
                errorMsg = errorMsg + metaObj.getAppMessages().get(i).getShortDesc() + "\n";
            }

            if (metaObj != null && metaObj.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(PartsReturnsViewActivity.this, null, getString(R.string.MSG_INFO), errorMsg, getString(R.string.MSG_OK));
            }


        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Submits by copying the current order JSON, marking the copy In_Process and saving it.
     * domObjJSonString itself keeps the old status until the saved order comes back and the screen
     * reopens.
     */
    private void placeOrder() {
        PurchaseOrder orderObj = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        orderObj.setStatus("In_Process");


        Bundle extraParams = new Bundle();
        extraParams.putString("SERVICE_URL", "/returnOrderNew");

        String partsOrderObjJson = new Gson().toJson(orderObj);
        sendAndSaveInfo(partsOrderObjJson, extraParams);
    }

    private void submitOrder(String domObjJson) {
    }

    /**
     * Saves the given JSON through PartsReturnsSaveAsyncTask, using the endpoint passed in
     * extraParams. The parameter shadows the field of the same name, so the JSON sent is exactly
     * the argument, which for submit differs from the field.
     */
    @Override
    public void sendAndSaveInfo(final String domObjJSonString, Bundle extraParams) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                Log.e("DONE", String.valueOf(response));

                if (response != null) {
                    try {
                        if (response != null && response.getMeta() != null) {
                            Gson gson = new Gson();

                            // Field-keyed messages are stored through setErrorMsgMap before the
                            // status is checked, so messages returned with a successful save are
                            // kept as well.
                            setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));

                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (response.getItems() != null) {

                                    // Only the first item is used. It stays as JSON to pass on as
                                    // DOMAIN_OBJECT and is also parsed for its id and status.
                                    String resEntityJson = gson.toJson(response.getItems().get(0));

                                    PurchaseOrder orderObj = new Gson().fromJson(resEntityJson, PurchaseOrder.class);


                                    String displayMsg = "";
                                    if (response.getMeta().getAppMessages() != null) {
                                        // Only SysproError messages are shown, and with several
                                        // the last one wins, since each overwrites displayMsg.
                                        for (AppMessage appMessage : response.getMeta().getAppMessages()) {
                                            if (appMessage.getCode().equalsIgnoreCase("SysproError")) {
                                                displayMsg = appMessage.getShortDesc();
                                            }
                                        }
                                    }

                                    // Example: id 42 with no SysproError message gives "42 Saved
                                    // succesfully"; with one, its text comes first on its own
                                    // line.
                                    if (displayMsg != null && displayMsg.trim().length() > 0) {
                                        displayMsg = displayMsg + "\n" + orderObj.getId() + " Saved succesfully";
                                    } else {
                                        displayMsg = orderObj.getId() + " Saved succesfully";
                                    }


                                    Toast.makeText(PartsReturnsViewActivity.this, displayMsg, Toast.LENGTH_SHORT).show();


                                    setRecordId(orderObj.getId() + "");

                                    // Reopen the screen with the saved order
                                    Intent intent = new Intent(PartsReturnsViewActivity.this, PartsReturnsViewActivity.class);


                                    // All current extras are copied first and then overridden.
                                    // IS_NEW false below makes the new instance skip the pick-list
                                    // rebuild, even though PICK_LIST_JSON is still among the
                                    // copied extras.
                                    intent.putExtras(getIntent().getExtras());
                                    intent.putExtra("DOMAIN_OBJECT", resEntityJson);
                                    // Meta and branding are read fresh from the offline store
                                    // under the SB_NAME storage name, and the template from the
                                    // parts_return_template.json asset.
                                    intent.putExtra("META_JSON", new OfflineDataHelper()
                                            .getEntityFromDB(PartsReturnsViewActivity.this, Utils.getInstance().getMetaStorageName(PartsReturnsViewActivity.this, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper()
                                            .getEntityFromDB(PartsReturnsViewActivity.this, Utils.getInstance().getMetaStorageName(PartsReturnsViewActivity.this, SB_NAME) + "_COMP_STYLE"));
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturnsViewActivity.this, "parts_return_template.json"));


                                    intent.putExtra("IS_NEW", false);
                                    // A submitted order (In_Process, any case) reopens in MODE 3,
                                    // where its status also hides edit; any other status reopens
                                    // in MODE 4 with save and submit.
                                    if (orderObj.getStatus().equalsIgnoreCase("In_Process")) {
                                        intent.putExtra("MODE", 3);
                                    } else {
                                        intent.putExtra("MODE", 4);
                                    }

                                    intent.putExtra("STATUS_CODE", orderObj.getStatus());
                                    intent.putExtra("CUR_SEL_IND", getCurSelectedItem());



                                    // The error map is rebuilt and sent as JSON, so the new
                                    // instance receives the same field-keyed messages.
                                    intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(response.getMeta().getAppMessages())));


                                    startActivity(intent);
                                    // This instance closes, leaving only the reopened one on the
                                    // back stack.
                                    finish();
                                }
                            } else {
                                setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                                String errorMsg = "";
                                List<AppMessage> appMsgs = response.getMeta().getAppMessages();
                                for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                    errorMsg = errorMsg + appMsgs.get(i).getShortDesc() + "\n";
                                }
                                // The form keeps the unsaved data; the messages appear in this
                                // dialog and in the field error map.
                                CommonUtilities.getInstance().showDialog(PartsReturnsViewActivity.this, "", "Failed to Save", errorMsg, "OK");
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the response, such as a null status or an
                        // empty item list, is only printed.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        // The JSON is encoded with getEncodedJson before the task receives it, and the task runs
        // on MizeAsyncTask.THREAD_POOL.
        PartsReturnsSaveAsyncTask saveAsyncTask = new PartsReturnsSaveAsyncTask(this, CommonUtilities.getInstance().getEncodedJson(domObjJSonString), extraParams, asyncTaskListener);

        saveAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Indexes messages by trimmed field key, skipping those whose key is null or empty; a later
     * message with the same key replaces the earlier one. A null list gives null and an empty list
     * an empty map. Example: keys " qty " and "qty" both land under "qty", and the second message
     * is kept.
     */
    private Map<String, AppMessage> createErrorMsgMap(List<AppMessage> appMessagesList) {

        if (appMessagesList != null) {
            Map<String, AppMessage> errorMsgMap = new HashMap<>();

            for (AppMessage appMessage : appMessagesList) {
                if (appMessage.getFieldKey() != null && !appMessage.getFieldKey().isEmpty()) {
                    errorMsgMap.put(appMessage.getFieldKey().trim(), appMessage);
                }
            }

            return errorMsgMap;
        }

        return null;
    }


    /**
     * Handles the acquire response. On success it records the lock token and embeds the returned
     * lock info, marked holdLock Y, into domObjJSonString so later saves carry it. On a failure
     * whose messages mention a lock, it switches to MODE 3.
     */
    AsyncTaskListener entityLockAsyncTaskListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskCompleted(MizeResponse asyncResponse) {

            try {
                if (asyncResponse != null && asyncResponse.getMeta() != null) {

                    setErrorMsgMap(createErrorMsgMap(asyncResponse.getMeta().getAppMessages()));

                    if (asyncResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        JSONObject entityLockObj = new JSONObject(new Gson().toJson(asyncResponse.getItems().get(0)));

                        isSelfAcquiredLock = true;

                        entityLockedToken = entityLockObj.getString("lockToken");

                        // The lock info is read from the response object as a string and then
                        // parsed into EntityLock.
                        entityLockInfo = new Gson().fromJson(entityLockObj.getString("entityLockInfo"), EntityLock.class);
                        entityLockInfo.setHoldLock("Y");

                        // Parsed from domObjJSonString rather than purchaseOrderEntityObj, so
                        // changes already serialised there, such as imported items, are kept.
                        PurchaseOrder workOrderObject = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                        workOrderObject.setEntityLockInfo(entityLockInfo);

                        domObjJSonString = new Gson().toJson(workOrderObject);
                    } else {
                        setErrorMsgMap(createErrorMsgMap(asyncResponse.getMeta().getAppMessages()));
                        String errorMsg = "";
                        List<AppMessage> appMsgs = asyncResponse.getMeta().getAppMessages();
                        for (int i = 0; i < asyncResponse.getMeta().getAppMessages().size(); i++) {
                            errorMsg = errorMsg + appMsgs.get(i).getShortDesc() + "\n";
                        }

                        // Locked by someone else: switch to view-only mode
                        if (errorMsg.contains("locked")) {
                            // The match is case-sensitive on the joined message text. Failures
                            // without "locked" are stored only in the error map and show no
                            // dialog.
                            CommonUtilities.getInstance().showDialog(PartsReturnsViewActivity.this, "", getResources().getString(R.string.lock_failed_heading), errorMsg, "OK");

                            isOutsideLock = true;

                            MODE = 3;

                            // Rebuilds the menu through onCreateOptionsMenu, which in MODE 3 hides
                            // save and submit.
                            invalidateOptionsMenu();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void OnTaskInProgress(int progress) {

        }
    };

    /**
     * Does nothing unless the ENABLE_ENTITY_LOCK feature is on. The payload names the order by id,
     * request type and number; acquire adds the status and release adds the stored token. When
     * both flags are true, only acquire runs.
     */
    private void performEntityLockOperation(final boolean acquireLock, boolean releaseLock) {
        if (AccessControlManager.getInstance().isFeatureIncluded(PartsReturnsViewActivity.this, "ENABLE_ENTITY_LOCK")) {
            try {
                JSONObject entityLockdObj = new JSONObject();
                entityLockdObj.put("entityId", purchaseOrderEntityObj.getId());
                entityLockdObj.put("entityType", purchaseOrderEntityObj.getRequestType());
                entityLockdObj.put("entityCode", purchaseOrderEntityObj.getNumber());

                JSONObject innerObject = new JSONObject();
                innerObject.put("holdLock", "Y");
                entityLockdObj.put("entityLockInfo", innerObject);

                Bundle extraParams = new Bundle();

                if (acquireLock) {
                    entityLockdObj.put("entityStatus", purchaseOrderEntityObj.getStatus());

                    extraParams.putString("URL", "/entitylock/acquire");

                    // The acquire result goes to entityLockAsyncTaskListener above.
                    EntityLockAsyncTaskPost lockAsyncTaskPost = new EntityLockAsyncTaskPost(this, entityLockdObj.toString(), extraParams, entityLockAsyncTaskListener);
                    lockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else if (releaseLock) {
                    // A release is sent only for a lock this screen acquired, and its response is
                    // ignored.
                    if (isSelfAcquiredLock && (entityLockedToken != null && !entityLockedToken.isEmpty())) {
                        entityLockdObj.put("lockToken", entityLockedToken);

                        extraParams.putString("URL", "/entitylock/release");

                        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                            @Override
                            public void OnTaskStarted() {

                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse asyncResponse) {

                            }

                            @Override
                            public void OnTaskInProgress(int progress) {

                            }
                        };

                        EntityLockAsyncTaskPost lockAsyncTaskPost = new EntityLockAsyncTaskPost(this, entityLockdObj.toString(), extraParams, asyncTaskListener);
                        lockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The base behaviour runs first, then a dialog shows the ENTITY_LOCK_VIEW_ONLY message under
     * the lock-failed heading.
     */
    @Override
    public void showEntityLockDialog() {
        super.showEntityLockDialog();
        CommonUtilities.getInstance().showDialog(PartsReturnsViewActivity.this, "", getResources().getString(R.string.lock_failed_heading), getResources().getString(R.string.ENTITY_LOCK_VIEW_ONLY), "OK");
    }

    /**
     * Maps a catalog part to the order-domain part by copying code, active flag, kit flag, unit of
     * measure and type; every other field keeps the new object's default.
     */
    private com.selvimex.domain.part.Part convertPart(com.selvimex.domain.partscatalog.Part p) {
        com.selvimex.domain.part.Part p1 = new com.selvimex.domain.part.Part();
        p1.setCode(p.getCode());
        p1.setIsActive(p.getIsActive());
        p1.setIsKit(p.getIsKit());
        p1.setUom(p.getUom());
        p1.setType(p.getType());
        return p1;
    }

    /**
     * Hides the status card, so no status card is shown on this screen.
     */
    @Override
    public void updateStatusCard(LinearLayout statusCardLayout) {
        statusCardLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the floating status layout, as onCreate does with the other status views.
     */
    @Override
    public void showFabLayout(RelativeLayout fabStatusLayout) {
        fabStatusLayout.setVisibility(View.GONE);
    }

    /**
     * Takes the parts picked in the catalog. PICK_LIST_JSON and FROM_CART must both be present.
     * Items are replaced only when importToModalKey came back, but the order is re-serialised and
     * the form reloaded either way.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == IMPORT_PARTS_CATALOG && data != null && data.getExtras() != null && data.getExtras().containsKey("PICK_LIST_JSON") && data.getExtras().containsKey("FROM_CART")) {
            try {
                JSONObject jsonObject = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                JSONArray jsonArray = jsonObject.getJSONArray("listItems");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<PickListItem>>() {

                }.getType();

                List<PickListItem> pickListItemList = (List<PickListItem>) gson.fromJson(jsonArray.toString(), listType);
                PickList selectedPickListObj = new Gson().fromJson(data.getExtras().getString("PICK_LIST_JSON"), PickList.class);

                if (data.getExtras().getString("importToModalKey") != null) {



                    List<PurchaseOrderItem> piList = new ArrayList<>();
                    for (PickListItem pli : selectedPickListObj.getListItems()) {
                        PurchaseOrderItem oi = new PurchaseOrderItem();

                        oi.setNumber(pli.getPart().getCode());
                        oi.setRequestedQuantity(pli.getPartQty().toPlainString());
                        oi.setName(pli.getPart().getPartIntl().get(0).getName());

                        oi.setPart(convertPart(pli.getPart()));

                        piList.add(oi);
                    }
                    purchaseOrderEntityObj.setOrderItems(piList);

                }

                // Runs even without importToModalKey, so the form then reloads from the unchanged
                // order.
                domObjJSonString = new Gson().toJson(purchaseOrderEntityObj);
                updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(this,
                        Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED"),
                        MZMetaSummary.class),0);
            } catch (Exception e) {
                // The failure is logged with its stack trace and the user is told.
                Log.e("ERROR 111", String.valueOf(e.getMessage()), e);
                Toast.makeText(this, "Failed to import parts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Delegates to MZActivity with nothing added.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Delegates to MZActivity with nothing added.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

package com.selvimex.partreturns.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.MZDropdownController;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZTouchSpinner;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partreturns.asynctask.PartsReturnsSaveAsyncTask;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.Collection;

public class PartsReturns_template_so extends MZActivity_template_SO {

    EditText tracking_number_edit_text, shipping_amt_edit_text, comments_edit_text;
    TextView shipping_carrier_error_icon,shipping_method_error_icon,confirm_date_error_icon;
    TextView shipping_carrier_error_msg,shipping_method_error_msg,confirm_date_error_msg;
    MZTouchSpinner shipping_carrier_spinner,shipping_method_spinner;
    ProgressBar shipping_carrier_progressbar,shipping_method_progressbar;
    Dialog trackingPopupDialog = null;
    TextView confirm_date_view_text_view;
    private ArrayList<DropdownModel> shippingCarrierCatalogItemList;
    private ArrayList<DropdownModel> shippingMethodCatalogItemList;
    MZDropdownController mzDropdownController = null;
    GetAsyncTaskListener shippingMethodSpinnerListener = null;


    public void sendAndSaveInfo(final String domObjJSonString, final Bundle savedInstanceState) {
        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                String domObjJSonString1 = domObjJSonString;
            }

            @Override
            public void OnTaskInProgress(int percentage) {
            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                // Reached only after a save attempt finishes. A "SUCCESS" status reopens this
                // screen on the saved order. Any other status shows the server messages and, when
                // a previous state was kept, reopens on that state.
                Log.e("DONE", mizeResponse.toString());
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();

                            // Replaces the field error map from this response's messages, so
                            // highlights from an earlier save do not carry over into the result of
                            // this one.
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                // Only the first returned item is used; it becomes the order the
                                // reopened screen shows.
                                if (mizeResponse.getItems() != null) {
                                    final String gsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    // The item is turned back into JSON and read as a
                                    // PurchaseOrder, so the same text can go into the next intent
                                    // as DOMAIN_OBJECT.
                                    final PurchaseOrder purchase = new Gson().fromJson(gsonString, PurchaseOrder.class);


                                    String errorMsg = "";
                                    if (mizeResponse.getMeta().getAppMessages() != null) {
                                        // If several messages have the code "SysproError", the
                                        // last one's short description wins.
                                        for (AppMessage appMessage : mizeResponse.getMeta().getAppMessages()) {

                                            if (appMessage.getCode().equalsIgnoreCase("SysproError")) {
                                                errorMsg = appMessage.getShortDesc();

                                            }
                                        }
                                    }
                                    String msg = "";
                                    if (errorMsg != null && errorMsg.trim().length() > 0)
                                        msg = errorMsg + "\n" + purchase.getId() + " Saved succesfully";

                                    else
                                        msg = purchase.getId() + " Saved succesfully";


                                    CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null, "info",
                                            getAlertMessage(), "ok", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // When view mode and entity locking are both on and
                                                    // the response calls for a lock release, the lock is
                                                    // released here and the screen is not reopened. The
                                                    // other-user lock info is cleared on the activity
                                                    // and on the shared controller first, so neither
                                                    // copy keeps a stale holder.
                                                    if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && Utils.getInstance().isLockEnabled(PartsReturns_template_so.this, SB_NAME) && isLockReleaseNeeded(mizeResponse)) {
                                                        otherUserEntityLockInfo = null;
                                                        MZDataController.getInstance().setOtherUserEntityLockInfo(null);
                                                        performEntityLockOperation(PartsReturns_template_so.this, false, true, true);

                                                    } else {
                                                        // Relaunches this same activity with the original
                                                        // extras plus the saved order, stored meta and
                                                        // branding, and the bundled template. The current
                                                        // instance then finishes, so the user is not left
                                                        // with two copies on the back stack.
                                                        Intent intent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                                                        intent.putExtras(getIntent().getExtras());
                                                        intent.putExtra("DOMAIN_OBJECT", gsonString);
                                                        intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                                                        intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                                                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this,"parts_return_template.json"));
                                                        intent.putExtra("IS_NEW", false);
                                                        // "In_Process" orders reopen in mode 3; every other
                                                        // status reopens in mode 4.
                                                        if (purchase.getStatus().equalsIgnoreCase("In_Process"))
                                                            intent.putExtra("MODE", 3);
                                                        else
                                                            intent.putExtra("MODE", 4);
                                                        // Status checking is turned off on the reopened
                                                        // screen only when view mode is on and a lock
                                                        // release was needed.
                                                        if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(mizeResponse)) {
                                                            intent.putExtra("IS_STATUS_CHECK_ENABLE", false);

                                                        } else {
                                                            intent.putExtra("IS_STATUS_CHECK_ENABLE", true);

                                                        }
                                                        intent.putExtra("STATUS_CODE", purchase.getStatus());
                                                        // Selection index 0 makes the reopened screen start
                                                        // at its first section.
                                                        intent.putExtra("CUR_SEL_IND", 0);
                                                        intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            }
                                    );

                                }
                            } else {
                                // Failure path: every message's short description goes into one
                                // dialog text, one description per line.
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                String msgText = "";
                                boolean isDataNotInSync = false;
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    msgText += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    // A "DATA_NOT_IN_SYNC" code means the local copy is out of
                                    // date. Closing the dialog then reloads the entity with
                                    // retrieveEntityData.
                                    if (mizeResponse.getMeta().getAppMessages().get(i).getCode() != null && mizeResponse.getMeta().getAppMessages().get(i).getCode().equalsIgnoreCase("DATA_NOT_IN_SYNC")) {
                                        isDataNotInSync = true;
                                    }
                                }
                                // Copied into a final local so the click listener below can read
                                // it.
                                final boolean finalIsDataNotInSync = isDataNotInSync;


                                CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failed to Save", msgText, "OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (finalIsDataNotInSync) {
                                            retrieveEntityData();
                                        }
                                    }
                                });
                                // When a "previous_state" was kept in the bundle, the order's
                                // status is put back to it and the screen reopens on that status,
                                // so the failed transition is not shown as applied.
                                if (savedInstanceState != null && savedInstanceState.containsKey("previous_state")) {
                                    purchaseOrder.setStatus(savedInstanceState.getString("previous_state"));
                                    Intent intent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                                    intent.putExtras(getIntent().getExtras());
                                    intent.putExtra("DOMAIN_OBJECT", gson.toJson(purchaseOrder));
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this,"parts_return_template.json"));
                                    intent.putExtra("IS_NEW", false);
                                    if (purchaseOrder.getStatus().equalsIgnoreCase("In_Process"))
                                        intent.putExtra("MODE", 3);
                                    else
                                        intent.putExtra("MODE", 4);
                                    intent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                    intent.putExtra("CUR_SEL_IND", 0);
                                    intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the response is only printed, so the user
                        // may see no dialog at all.
                        e.printStackTrace();
                    }
                }
            }
        };

        // The incoming JSON passes through getEncodedJson before parsing. It is then written out
        // again with CollectionAdapter applied to every Collection field, and that text is what
        // the save task sends.
        PurchaseOrder purchaseOrder = getGson().fromJson(CommonUtilities.getInstance().getEncodedJson(domObjJSonString), PurchaseOrder.class);
        String jsonString = new GsonBuilder().registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter()).create().toJson(purchaseOrder).toString();

        PartsReturnsSaveAsyncTask partsReturnsSaveAsyncTask = new PartsReturnsSaveAsyncTask(PartsReturns_template_so.this, jsonString, savedInstanceState, taskListener);
        // Runs on MizeAsyncTask's thread pool rather than the default serial executor, so other
        // queued tasks do not hold up the save.
        partsReturnsSaveAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }


    @Override
    public void onBackPressed() {
        if (enableLockRTC) {
            ChatHandler.getInstance().clearChatData();
        }
        // If this screen holds a non-empty lock token and the device is online, the lock is
        // released through performEntityLockOperation instead of leaving straight away. Offline,
        // or with no token, back behaves as usual.
        if (purchaseOrder.getEntityLockInfo() != null && purchaseOrder.getEntityLockInfo().getLockToken() != null && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty()) {

            if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                performEntityLockOperation(PartsReturns_template_so.this, false, true);
            } else {
                super.onBackPressed();
            }
        } else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the other user's lock info both locally and on the shared MZDataController, so
        // the next screen does not inherit it.
        otherUserEntityLockInfo = null;
        MZDataController.getInstance().setOtherUserEntityLockInfo(null);
    }

    /**
     * Shows the meta's app messages in one info dialog, one short description per line. Malformed
     * JSON is only printed.
     */
    private void handleFailureData(String meta) {
        try {
            Meta metaObj = new Gson().fromJson(meta, Meta.class);
            String msgText = "";

            for (int i = 0; i < metaObj.getAppMessages().size(); i++)
                msgText += metaObj.getAppMessages().get(i).getShortDesc() + "\n";

            // No dialog is shown when there are no messages.
            if (metaObj != null && metaObj.getAppMessages().size() > 0)
                CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null, getString(com.selvimex.partscatalog.R.string.MSG_INFO), msgText, getString(com.selvimex.partscatalog.R.string.MSG_OK));

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds and shows the full-screen tracking popup. A new dialog and new field references are
     * created on every call, so the fields always point at the most recently opened popup.
     */
    private void showNewTrackingPoupUp() {
        trackingPopupDialog = new Dialog(PartsReturns_template_so.this, R.style.FullScreenDialogTheme);
        View addNewSplInstView = mzInflater.inflate(com.selvimex.partscatalog.R.layout.shipment_tracking_popup_layout, null);
        trackingPopupDialog.setContentView(addNewSplInstView);
        shipping_carrier_spinner = (MZTouchSpinner) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.shipping_carrier_spinner);
        shipping_method_spinner = (MZTouchSpinner) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.shipping_method_spinner);

        LinearLayout confirmDateLayout = (LinearLayout) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.confirmDateLayout);
        Button saveBtn = (Button) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.save_btn);
        Button cancelBtn = (Button) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.cancel_btn);
        tracking_number_edit_text = (EditText) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.tracking_number_edit_text);
        shipping_amt_edit_text = (EditText) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.shipping_amt_edit_text);
        comments_edit_text = (EditText) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.comments_edit_text);


        TextView tv_close_popup_ttf_icon = (TextView) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.close_popup_ttf_icon);
        TextView shipping_carrier_ttf_downarrow_icon = (TextView) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.shipping_carrier_ttf_downarrow_icon);
        TextView shipping_method_ttf_downarrow_icon = (TextView) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.shipping_method_ttf_downarrow_icon);
        TextView confirm_date_ttf_calendar_icon = (TextView) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.confirm_date_ttf_calendar_icon);
        shipping_carrier_error_icon = (TextView) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.shipping_carrier_error_icon);
        shipping_method_error_icon = (TextView) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.shipping_method_error_icon);
        confirm_date_error_icon = (TextView) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.confirm_date_error_icon);
        confirm_date_view_text_view = (TextView) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.confirm_date_view_text_view);

        shipping_carrier_error_msg = (TextView) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.shipping_carrier_error_msg);
        shipping_method_error_msg = (TextView) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.shipping_method_error_msg);
        confirm_date_error_msg = (TextView) addNewSplInstView.findViewById(com.selvimex.partscatalog.R.id.confirm_date_error_msg);

        // Unlike the other views, these two are looked up through the dialog. That works because
        // the content view was already set on it above.
        shipping_carrier_progressbar = (ProgressBar) trackingPopupDialog.findViewById(com.selvimex.partscatalog.R.id.shipping_carrier_progressbar);
        shipping_method_progressbar = (ProgressBar) trackingPopupDialog.findViewById(com.selvimex.partscatalog.R.id.shipping_method_progressbar);

        // The arrow, calendar, close and error icons are glyphs from the shared icon typeface, so
        // they need typeFace to draw correctly.
        tv_close_popup_ttf_icon.setTypeface(typeFace);
        shipping_carrier_ttf_downarrow_icon.setTypeface(typeFace);
        shipping_method_ttf_downarrow_icon.setTypeface(typeFace);
        confirm_date_ttf_calendar_icon.setTypeface(typeFace);
        shipping_carrier_error_icon.setTypeface(typeFace);
        shipping_method_error_icon.setTypeface(typeFace);
        confirm_date_error_icon.setTypeface(typeFace);

        shipping_carrier_ttf_downarrow_icon.setVisibility(View.VISIBLE);
        shipping_method_ttf_downarrow_icon.setVisibility(View.VISIBLE);

        trackingPopupDialog.setCancelable(true);
        trackingPopupDialog.getWindow().setBackgroundDrawableResource(com.selvimex.partscatalog.R.color.trans_black);
        trackingPopupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimations;

        // The soft-input mode is set after show() is called, so the window exists when it is
        // applied.
        trackingPopupDialog.show();
        try {
            // keep the soft keyboard hidden when the popup opens
            trackingPopupDialog.getWindow().setSoftInputMode(2);
        } catch (Exception e) {
            e.printStackTrace();
        }


        tv_close_popup_ttf_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (trackingPopupDialog.isShowing()) {
                    trackingPopupDialog.dismiss();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (trackingPopupDialog.isShowing()) {
                    trackingPopupDialog.dismiss();
                }
            }
        });


        shipping_carrier_ttf_downarrow_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The down-arrow icon opens the carrier spinner, but only while the spinner is
                // enabled.
                if (shipping_carrier_spinner != null && shipping_carrier_spinner.isEnabled()) {
                    shipping_carrier_spinner.performClick();
                }

            }
        });


        // A single controller serves both catalog loads, carrier and method.
        mzDropdownController = new MZDropdownController();


        GetAsyncTaskListener shippingCarrierListener = new GetAsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                shipping_carrier_progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskCompleted(ArrayList<DropdownModel> dropdownModels, CatalogDefn dropdownMetaData) {
                shipping_carrier_progressbar.setVisibility(View.GONE);
                // A blank entry is put at position 0, so the list starts with no real choice
                // selected. A null result becomes an empty list instead, which leaves the spinner
                // empty.
                shippingCarrierCatalogItemList = dropdownModels;

                DropdownModel DropdownModel = new DropdownModel();
                DropdownModel.setCode("");
                DropdownModel.setName("");
                if (shippingCarrierCatalogItemList != null) {
                    shippingCarrierCatalogItemList.add(0, DropdownModel);
                } else
                    shippingCarrierCatalogItemList = new ArrayList();

                MZCatalogAdapter catalogAdapter = new MZCatalogAdapter(PartsReturns_template_so.this, R.layout.mzcatalog_item_view, shippingCarrierCatalogItemList, shipping_carrier_spinner);
                shipping_carrier_spinner.setAdapter(catalogAdapter);

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }
        };

        // Stored in a field because every carrier selection starts a new method load using this
        // same listener.
        shippingMethodSpinnerListener = new GetAsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                shipping_method_progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskCompleted(ArrayList<DropdownModel> dropdownModels, CatalogDefn dropdownMetaData) {
                shipping_method_progressbar.setVisibility(View.GONE);
                // Follows the same rule as the carrier list: a blank entry goes first, and a null
                // result becomes an empty list.
                shippingMethodCatalogItemList = dropdownModels;
                DropdownModel DropdownModel = new DropdownModel();
                DropdownModel.setCode("");
                DropdownModel.setName("");
                if (shippingMethodCatalogItemList != null) {
                    shippingMethodCatalogItemList.add(0, DropdownModel);
                } else
                    shippingMethodCatalogItemList = new ArrayList();


                MZCatalogAdapter catalogAdapter = new MZCatalogAdapter(PartsReturns_template_so.this, R.layout.mzcatalog_item_view, shippingMethodCatalogItemList, shipping_method_spinner);
                shipping_method_spinner.setAdapter(catalogAdapter);

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }
        };

        // Loads the carrier catalog. The method catalog is only loaded once a carrier is selected.
        mzDropdownController.handleCacheCatalog(this, "ShippingCarrier", null, shippingCarrierListener, null);

        shipping_carrier_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // shipping methods are cataloged per carrier code
                String selectedShippingMethodCatName = shippingCarrierCatalogItemList.get(position).getCode() + "ShippingMethod";
                // Selecting the blank first entry looks up the catalog "ShippingMethod" with
                // nothing before it. For example, carrier code "UPS" looks up "UPSShippingMethod".
                mzDropdownController.handleCacheCatalog(PartsReturns_template_so.this, selectedShippingMethodCatName, null, shippingMethodSpinnerListener, null);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        confirmDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker writes the chosen date straight into the confirm date text view.
                new MZDatePickerFragment(PartsReturns_template_so.this, confirm_date_view_text_view)
                        .show(getSupportFragmentManager(), "datePicker");
            }
        });


        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveNewShipmentTracking();


            }
        });


    }

}

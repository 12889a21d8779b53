/*
 * Sets SB_NAME before super.onCreate, then takes the entity code and status from the loaded
 * serviceOrder. Opening a section hands the section groups and the claim JSON to MZDataController
 * and starts the editor for a result. onActivityResult reads the edited claim back from the
 * controller, clears that slot and redraws through showClaim. A successful save that returns items
 * also redraws through showClaim, with the server's copy.
 */
package com.selvimex.warrantyclaims.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.asynctask.WarrantySaveAsyncTaskPost;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Summary screen of one warranty claim (SB_WARRANTY) built on MZActivity_template_SO. Sections
 * open in WarrantyClaimsEditActivity and come back through MZDataController; Save posts the claim.
 */
public class WarrantyClaims_template_activity extends MZActivity_template_SO {

    /**
     * The request code that onActivityResult checks for.
     */
    static final int REQUEST_EDIT_SECTION = 225;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SB_NAME = "SB_WARRANTY";
        super.onCreate(savedInstanceState);
        if (serviceOrder != null) {
            // A null entity code keeps the entityId already set.
            entityId = serviceOrder.getEntityCode() != null ? serviceOrder.getEntityCode() : entityId;
            entityStatus = serviceOrder.getEntityStatus();
        }
    }

    @Override
    public void loadSummaryCards() {
        // Claims show no summary cards, so the area is only cleared.
        other_card_layout.removeAllViews();
    }

    @Override
    public void udateUIForStaus() {
        // A status update here only refreshes the total.
        totalAmountValueText.setText(getClaimTotal());
    }

    /** Sum of the requests' total amounts with the currency symbol, e.g. "$12.50". */
    String getClaimTotal() {
        // BigDecimal adds the amounts without binary rounding: "1,200.50" and "12.5" give 1213.00,
        // shown as "$1213.00" when curSymbol is "$"; the "0.00" pattern adds no grouping
        // separators.
        BigDecimal total = BigDecimal.ZERO;
        if (serviceOrder != null && serviceOrder.getServiceRequests() != null) {
            for (ServiceEntityRequest request : serviceOrder.getServiceRequests()) {
                if (request.getTotalAmount() != null && request.getTotalAmount().getTotalAmount() != null
                        && !request.getTotalAmount().getTotalAmount().trim().isEmpty()) {
                    // Commas are removed as thousands separators and blank amounts are skipped;
                    // any other non-numeric text makes the BigDecimal constructor throw
                    // NumberFormatException.
                    total = total.add(new BigDecimal(request.getTotalAmount().getTotalAmount().replace(",", "").trim()));
                }
            }
        }
        return curSymbol + new DecimalFormat("0.00").format(total);
    }

    @Override
    public void showTotalAmountDetailsDialog() {
        // The dialog shows the same figure as the total text.
        CommonUtilities.getInstance().showDialog(this, null, getString(R.string.total_cost),
                getClaimTotal(), getString(R.string.MSG_OK));
    }

    /** Claims are edited without a server record lock, so there is nothing to take or give back. */
    @Override
    public void performEntityLockOperation(Activity activityHldr, boolean libflag, boolean isFromAppClosed) {
    }

    @Override
    public void loadDetailsScreen(int selectedGroupPos, int sectionPosition) {
        // Both controller values are set before the editor starts, since its onCreate reads the
        // claim JSON from the controller first.
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGroupArr));
        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
        Intent intent = new Intent(this, WarrantyClaimsEditActivity.class);
        intent.putExtra("MODE", MODE);
        // IS_NEW is true only in MODE 5.
        intent.putExtra("IS_NEW", MODE == 5);
        intent.putExtra("GROUP_POS", selectedGroupPos);
        intent.putExtra("CHILD_POS", sectionPosition);
        // The current error map goes along as JSON, so the editor opens with the same errors.
        intent.putExtra("ERR_MAP", new Gson().toJson(getErrorMsgMap()));
        intent.putExtra("BRANDING_JSON", getIntent().getStringExtra("BRANDING_JSON"));
        intent.putExtra("TEMPLATE_JSON_OBJ", getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
        startActivityForResult(intent, REQUEST_EDIT_SECTION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any return that left claim JSON in the controller is applied.
        if (requestCode == REQUEST_EDIT_SECTION && MZDataController.getInstance().getDomObjJSonString() != null) {
            // A controller mode of -1 leaves MODE unchanged.
            if (MZDataController.getInstance().getMode() != -1) {
                MODE = MZDataController.getInstance().getMode();
            }
            showClaim(MZDataController.getInstance().getDomObjJSonString());
            // Clearing the slot keeps a later return without edits from applying the same claim
            // again.
            MZDataController.getInstance().setDomObjJSonString(null);
            // The editor's error map replaces this screen's map, and the count is refreshed from
            // it.
            setErrorMsgMap(MZDataController.getInstance().getErrorMsgMap());
            updateErrorCount(getErrorMsgMap());
        }
    }

    private void showClaim(String claimJson) {
        domObjJSonString = claimJson;
        // domUtils and serviceOrder are rebuilt from the new JSON before the UI refresh, because
        // udateUIForStaus reads serviceOrder through getClaimTotal.
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        invalidateOptionsMenu();
        udateUIForStaus();
        setToolBarTitle("");
        loadSummaryCards();
        // The metadata-driven UI reloads on the thread pool, with the left nav progress bar passed
        // to the task.
        new updateAndLoadMetaUI(left_nav_prog_bar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.warranty_template_menu, menu);
        // Same rule as the editor: Save is hidden in read-only MODE 3.
        menu.findItem(R.id.mode_save).setVisible(MODE != 3);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mode_save) {
            saveClaim();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveClaim() {
        new WarrantySaveAsyncTaskPost(this, domObjJSonString, new Bundle(), new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                if (result == null || result.getMeta() == null) {
                    return;
                }
                // The error map and its count are replaced on every response that has meta.
                setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
                updateErrorCount(getErrorMsgMap());
                if ("SUCCESS".equalsIgnoreCase(result.getMeta().getStatus())) {
                    // A success without items keeps the current claim and mode but still shows the
                    // saved message.
                    if (result.getItems() != null && !result.getItems().isEmpty()) {
                        MODE = 4;
                        showClaim(new Gson().toJson(result.getItems().get(0)));
                    }
                    Toast.makeText(WarrantyClaims_template_activity.this, getString(R.string.msg_saved_successfully), Toast.LENGTH_SHORT).show();
                } else {
                    // The failure text comes from getAlertMessage, given "Claim" and the
                    // response's app messages.
                    CommonUtilities.getInstance().showDialog(WarrantyClaims_template_activity.this, null,
                            getString(R.string.MSG_INFO), getAlertMessage("Claim", result.getMeta().getAppMessages()),
                            getString(R.string.MSG_OK));
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

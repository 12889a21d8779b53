/*
 * Shows and edits one purchase order on the shared template screen. onCreate parses the order from
 * the intent, the summary cards are drawn from it, and tapping a card opens the section editor.
 * Edits travel through MZDataController, which holds the order JSON while the editor runs;
 * onActivityResult reads and then clears it. Saving or placing the order posts the current JSON
 * and, on success, restarts this screen on the saved record. When locking is enabled, a lock on
 * the order is acquired or released through the entity lock service, and the returned token is
 * kept for the release.
 */
package com.selvimex.partsorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.dyadapters.CardsPagerAdapter;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.asynctask.PartsOrderSaveAsyncTask;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.web.MizeAsyncTask;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A parts order built from its template: a new order (IS_NEW) or one passed as DOMAIN_OBJECT.
 * The summary shows one card per order item; each section opens in PartsOrderEditActivity, and
 * the menu saves the order (/purchaseOrder) or places it (/purchaseOrder/confirm).
 */
public class PartsOrder_template_so extends MZActivity_template_SO {

    /**
     * This request code ties the section editor launch to its result in onActivityResult.
     */
    private static final int EDIT_SECTION = 225;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SB_NAME, the order, entityId and entityStatus are all set before super.onCreate runs.
        SB_NAME = PartsOrderSpecs.SB_NAME;
        // DOMAIN_OBJECT must be present. Gson returns null for a null string, and updateTitle
        // reads the order's id right away.
        purchaseOrder = new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
        updateTitle();
        super.onCreate(savedInstanceState);
        ((View) roundAcionLayout1.getParent()).setVisibility(View.GONE); // an order has no round actions
        // A new order opens in MODE 5 with its id shown as "New", replacing the id that
        // updateTitle derived. Otherwise the intent's MODE is used, defaulting to 4.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
            entityId = "New";
        } else {
            MODE = getIntent().getIntExtra("MODE", 4);
        }
    }

    private void updateTitle() {
        // String concatenation turns a null id into the text "null".
        entityId = purchaseOrder.getId() + "";
        entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "OrderStatus", purchaseOrder.getStatus());
    }

    @Override
    public void loadSummaryCards() {
        // other_card_layout is emptied on every call. The item cards themselves go to the pager,
        // whose adapter is replaced only when the order has items.
        other_card_layout.removeAllViews();
        if (purchaseOrder == null) {
            return;
        }
        // Shows "N/A" when the order has no amount or no total.
        totalAmountValueText.setText(getLargeText(purchaseOrder.getAmount() != null && purchaseOrder.getAmount().getTotalAmount() != null
                ? purchaseOrder.getAmount().getTotalAmount() : "N/A"));
        if (purchaseOrder.getOrderItems() != null && purchaseOrder.getOrderItems().size() > 0) {
            ArrayList<View> cards = new ArrayList<>();
            // Builds one card per order item and passes its index to set the position counter. For
            // example, the third of five items reads "3 of 5".
            for (int i = 0; i < purchaseOrder.getOrderItems().size(); i++) {
                LinearLayout card = (LinearLayout) mzInflater.inflate(R.layout.so_details_card_layout, null);
                fillItemCard(card, purchaseOrder.getOrderItems().get(i), i);
                cards.add(card);
            }
            srCardsAdapter = new CardsPagerAdapter(this, cards);
            sr_card_pager.setAdapter(srCardsAdapter);
        }
    }

    private void fillItemCard(LinearLayout card, PurchaseOrderItem item, int index) {
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every card opens the editor at group 1, section 0, no matter which item was
                // tapped.
                loadDetailsScreen(1, 0);
            }
        });
        ((TextView) card.findViewById(R.id.so_details_card_type_text)).setText(item.getType());
        ((TextView) card.findViewById(R.id.so_details_card_item_num_text)).setText(item.getNumber());
        ((TextView) card.findViewById(R.id.so_details_card_qty_text)).setText(item.getRequestedQuantity());
        // When the item has no amount, the amount text keeps its layout default.
        if (item.getAmount() != null) {
            ((TextView) card.findViewById(R.id.so_details_card_amt_text)).setText(item.getAmount().getTotalAmount());
        }
        ((TextView) card.findViewById(R.id.sr_count_text)).setText((index + 1) + " of " + purchaseOrder.getOrderItems().size());
        TextView left = card.findViewById(R.id.leftArrowIcon);
        TextView right = card.findViewById(R.id.rightArrowIcon);
        left.setTypeface(typeFace);
        right.setTypeface(typeFace);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrows move the pager one card back or forward from the current position.
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() - 1);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() + 1);
            }
        });
        // The serial info icon is hidden on order cards.
        card.findViewById(R.id.serialInfoIconTxt).setVisibility(View.GONE);
    }

    @Override
    public void showTotalAmountDetailsDialog() {
    }

    @Override
    public void udateUIForStaus() {
        // Rebuilds the menu, so the visibility of the save and place actions follows the current
        // MODE and status.
        invalidateOptionsMenu();
    }

    @Override
    public void loadDetailsScreen(int selectedGroupPos, int sectionPosition) {
        // The section groups and the order JSON are passed through the shared MZDataController,
        // not the intent. PartsOrderEditActivity reads the order JSON from it in its onCreate.
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGroupArr));
        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
        Intent intent = new Intent(this, PartsOrderEditActivity.class);
        intent.putExtra("MODE", MODE);
        intent.putExtra("GROUP_POS", selectedGroupPos);
        intent.putExtra("CHILD_POS", sectionPosition);
        intent.putExtra("BRANDING_JSON", getIntent().getStringExtra("BRANDING_JSON"));
        intent.putExtra("TEMPLATE_JSON_OBJ", getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
        startActivityForResult(intent, EDIT_SECTION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This acts only when the editor left an order JSON behind. The JSON is cleared right
        // after it is read, so a later result cannot reapply it, and the summary is redrawn from
        // the new order.
        if (requestCode == EDIT_SECTION && MZDataController.getInstance().getDomObjJSonString() != null) {
            domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
            MZDataController.getInstance().setDomObjJSonString(null);
            purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
            loadSummaryCards();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.parts_order_template_menu, menu);
        // MODE 3 hides both actions, and place order is also hidden once the order's status is
        // In_Process.
        boolean editable = MODE != 3;
        menu.findItem(R.id.mode_save).setVisible(editable);
        menu.findItem(R.id.mode_submit).setVisible(editable && !"In_Process".equalsIgnoreCase(purchaseOrder.getStatus()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mode_save) {
            // Save posts domObjJSonString as it stands, which is the latest JSON returned by an
            // editor when one has run.
            save(domObjJSonString, "/purchaseOrder");
            return true;
        }
        if (item.getItemId() == R.id.mode_submit) {
            // Place order works on a copy parsed from the JSON, sets that copy's status to
            // In_Process and posts it to the confirm endpoint. The displayed order keeps its old
            // status until the screen reopens.
            PurchaseOrder order = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
            order.setStatus("In_Process");
            save(new Gson().toJson(order), "/purchaseOrder/confirm");
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save(String orderJson, String serviceUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_URL", serviceUrl);
        // The JSON is encoded with getEncodedJson before posting, and the task runs on the
        // MizeAsyncTask thread pool.
        new PartsOrderSaveAsyncTask(this, CommonUtilities.getInstance().getEncodedJson(orderJson), bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response == null || response.getMeta() == null) {
                    return;
                }
                // Success needs at least one returned item, and the first one is taken as the
                // saved order. The screen restarts with all of its original extras, now marked not
                // new, in MODE 4, and showing the saved order.
                if ("SUCCESS".equalsIgnoreCase(response.getMeta().getStatus()) && response.getItems() != null && !response.getItems().isEmpty()) {
                    Intent reopen = new Intent(PartsOrder_template_so.this, PartsOrder_template_so.class);
                    reopen.putExtras(getIntent());
                    reopen.putExtra("IS_NEW", false);
                    reopen.putExtra("MODE", 4);
                    reopen.putExtra("DOMAIN_OBJECT", new Gson().toJson(response.getItems().get(0)));
                    MZDataController.getInstance().setDomObjJSonString(null); // the reopened form shows the saved record, not the domain a section editor was handed
                    startActivity(reopen);
                    finish();
                } else {
                    // On failure the field error map is updated, and the short description of
                    // every app message goes into one dialog, one per line. With no messages, the
                    // dialog body is empty.
                    setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                    StringBuilder message = new StringBuilder();
                    for (int i = 0; response.getMeta().getAppMessages() != null && i < response.getMeta().getAppMessages().size(); i++) {
                        message.append(response.getMeta().getAppMessages().get(i).getShortDesc()).append("\n");
                    }
                    CommonUtilities.getInstance().showDialog(PartsOrder_template_so.this, "", "Failed to Save", message.toString(), "OK");
                }
            }
        }).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    @Override
    public void performEntityLockOperation(Activity activityContext, boolean isAcquire, boolean isRelease) {
        // Nothing happens unless locking is enabled for SB_NAME and the order already has an id,
        // so an order without an id is never locked.
        if (!Utils.getInstance().isLockEnabled(activityContext, SB_NAME) || purchaseOrder.getId() == null) {
            return;
        }
        try {
            JSONObject entity = new JSONObject();
            entity.put("entityId", purchaseOrder.getId());
            entity.put("entityType", purchaseOrder.getRequestType());
            entity.put("entityCode", purchaseOrder.getNumber());
            entity.put("entityLockInfo", new JSONObject().put("holdLock", "Y"));
            Bundle bundle = new Bundle();
            // Acquire takes precedence when both flags are set. Release also needs a token from an
            // earlier acquire; without either path, no request is sent.
            if (isAcquire) {
                entity.put("entityStatus", purchaseOrder.getStatus());
                bundle.putString("URL", "/entitylock/acquire");
            } else if (isRelease && entityLockedToken != null) {
                entity.put("lockToken", entityLockedToken);
                bundle.putString("URL", "/entitylock/release");
            } else {
                return;
            }
            new EntityLockAsyncTaskPost(this, entity.toString(), bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progress) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // On a successful reply, the lockToken of the first item is stored. A reply
                    // without that field sets the token to null and marks the lock as not held by
                    // this screen.
                    if (response != null && response.getMeta() != null && "SUCCESS".equalsIgnoreCase(response.getMeta().getStatus())
                            && response.getItems() != null && !response.getItems().isEmpty()) {
                        try {
                            JSONObject lock = new JSONObject(new Gson().toJson(response.getItems().get(0)));
                            entityLockedToken = lock.optString("lockToken", null);
                            isSelfAcquiredEntityLock = entityLockedToken != null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // Any exception while building or starting the lock request is printed, and the lock
            // call is not made.
            e.printStackTrace();
        }
    }
}

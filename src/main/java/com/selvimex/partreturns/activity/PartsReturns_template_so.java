package com.selvimex.partreturns.activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.MZDropdownController;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dyadapters.CardsPagerAdapter;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZTouchSpinner;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSectionGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Activity for viewing and processing a parts return order.
 */
public class PartsReturns_template_so extends MZActivity_template_SO {

    int secIndex;
    int sgInd;
    boolean isAdminLogin = false;
    private boolean isExitClicked;
    private static final int IMPORT_PARTS_CATALOG = 2016;
    EditText tracking_number_edit_text;
    EditText comments_edit_text;
    EditText shipping_amt_edit_text;
    TextView confirm_date_view_text_view;
    MZTouchSpinner shipping_carrier_spinner;
    MZTouchSpinner shipping_method_spinner;

    TextView confirm_date_error_icon;
    TextView confirm_date_error_msg;
    TextView shipping_carrier_error_icon;
    TextView shipping_carrier_error_msg;
    TextView shipping_method_error_icon;
    TextView shipping_method_error_msg;
    ProgressBar shipping_carrier_progressbar;
    ProgressBar shipping_method_progressbar;
    public MZMetaSectionGroup[] sectionGrpArr;
    String currentUser;
    private ArrayList<DropdownModel> shippingCarrierCatalogItemList;
    private ArrayList<DropdownModel> shippingMethodCatalogItemList;

    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            performButtonClick(view);
        }
    };

    // Handles the result of acquiring the entity lock for the return order
    AsyncTaskListener entityLockAsyncTaskListenerPO = new AsyncTaskListener() {
        @Override
        public void OnTaskCompleted(MizeResponse response) {
            try {
                if (response != null && response.getMeta() != null) {
                    setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // Only the first item of a successful lock response is read; it must carry
                        // "lockToken" and "entityLockInfo", and a JSON error here is swallowed by
                        // the catch below.
                        JSONObject lockResult = new JSONObject(new Gson().toJson(response.getItems().get(0)));
                        // A blank or absent token leaves the lock flags untouched, so the screen
                        // keeps whatever mode it already had.
                        if (lockResult.optString("lockToken") != null && !lockResult.optString("lockToken").isEmpty()) {
                            isSelfAcquiredEntityLock = true;
                            entityLockedToken = lockResult.getString("lockToken");
                            // getString throws if "entityLockInfo" is missing even when a token
                            // was returned; the exception is caught and the lock token already
                            // stored stays set.
                            entityLockInfo = new Gson().fromJson(lockResult.getString("entityLockInfo"), EntityLock.class);
                            entityLockInfo.setHoldLock("Y");
                            // The cached JSON copy of the order is rewritten so later screens
                            // built from domObjJSonString see the same lock as this activity.
                            PurchaseOrder order = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                            order.setEntityLockInfo(entityLockInfo);
                            domObjJSonString = new Gson().toJson(order);
                            udateUIForStaus();
                            ChatHandler.getInstance().createSharedObject(PartsReturns_template_so.this.instance,
                                    String.valueOf(purchaseOrder.getId()), entityLockInfo, getEntityType());
                        }
                    } else {
                        setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                        // All short descriptions are joined with newlines so the "locked" check
                        // below can match any one of the returned messages.
                        String messages = "";
                        for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                            messages = messages + response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        if (response.getItems() != null && response.getItems().size() > 0
                                && response.getItems().get(0) != null) {
                            // The item of a failed lock call describes the holder of the lock; it
                            // is kept here and in the shared data controller for display
                            // elsewhere.
                            JSONObject lockResult = new JSONObject(getGson().toJson(response.getItems().get(0)));
                            otherUserEntityLockInfo = getGson().fromJson(lockResult.getString("entityLockInfo"), EntityLock.class);
                            MZDataController.getInstance().setOtherUserEntityLockInfo(otherUserEntityLockInfo);
                        }
                        // Entity is locked by another user: switch to view mode
                        if (messages.contains("locked")) {
                            isOutsideEntityLock = true;
                            // Mode 3 is the read-only mode also chosen by setMode for closed
                            // statuses; the menu is rebuilt so edit actions reflect it.
                            MODE = 3;
                            handleLockFail();
                            PartsReturns_template_so.this.invalidateOptionsMenu();
                            udateUIForStaus();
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

        @Override
        public void OnTaskStarted() {
        }
    };

    MZDropdownController mzDropdownController = null;
    GetAsyncTaskListener shippingMethodSpinnerListener = null;
    Dialog trackingPopupDialog = null;
    AsyncTaskListener PartsOrderDetailsUpdateTaskListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SB_NAME and currentUser must be set before super.onCreate, which builds the screen from
        // them.
        SB_NAME = "SB_RETURNS";
        currentUser = CommonUtilities.getInstance().getGroupName(this, SB_NAME);
        // The order arrives as JSON in the intent; a missing extra makes purchaseOrder null and
        // the next line fails, so callers must always pass DOMAIN_OBJECT.
        purchaseOrder = new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
        entityId = purchaseOrder.getId() + "";

        // The status name is looked up in a different catalog depending on checkBlueStar, and must
        // be resolved before super.onCreate uses it.
        if (checkBlueStar()) {
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnRequestStatus", purchaseOrder.getStatus());
        } else {
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnStatus", purchaseOrder.getStatus());
        }

        // The organisation-type cross references are fetched once per process; the listener only
        // fills the cache and does not refresh this screen.
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            EntityXrefListener entityXrefListener = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {

                }

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultList) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultList);
                }
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this, entityXrefListener);
        }
        super.onCreate(savedInstanceState);
        // Recents are written after super.onCreate because domObjJSonString is read here.
        if (purchaseOrder != null) {
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            offlineDataHelper.saveOrUpdateToRecents(this, purchaseOrder.getNumber() + "", SB_NAME,
                    OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                    domObjJSonString, purchaseOrder.getCreatedDate(), purchaseOrder.getUpdatedDate());
        }
        // A new order always opens in mode 5 with the placeholder id "New", skipping the
        // status-based mode rules and the lock request.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
            entityId = "New";
        } else {
            setMode();
        }

        // Only mode 4 takes an entity lock; read-only and new orders never do.
        if (MODE == 4 && purchaseOrder != null) {
            assignEntityLockValues();
        }

        if (getErrorMsgMap() != null && getErrorMsgMap().size() > 0) {
            errorCountCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showErrorList(PartsReturns_template_so.this, (HashMap) getErrorMsgMap());
                }
            });
        }
        // This listener replaces the one set just above, so an ERR_MAP extra wins over the error
        // map already held; it is parsed again on each click.
        if (getIntent().getExtras().containsKey("ERR_MAP") && getIntent().getStringExtra("ERR_MAP") != null) {
            errorCountCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorMsgMap = new Gson().fromJson(getIntent().
                                    getStringExtra("ERR_MAP"),
                            new TypeToken<Map<String, AppMessage>>() {
                            }.getType());
                    showErrorList(PartsReturns_template_so.this, (HashMap) errorMsgMap);
                }
            });

        }
        String userType = CacheHandler.getInstance().getGroupName(this, "OrderReturn");
        // Only the group name "Company", compared case-insensitively, marks an admin login; null
        // or any other value leaves it false.
        if (userType != null && userType.equalsIgnoreCase("Company")) {
            isAdminLogin = true;
        }
    }

    /**
     * A lock token already on the order is reused instead of requesting a new one; a blank token
     * counts as no lock.
     */
    private void assignEntityLockValues() {
        if (purchaseOrder.getEntityLockInfo() != null && purchaseOrder.getEntityLockInfo().getLockToken() != null
                && !purchaseOrder.getEntityLockInfo().getLockToken().trim().isEmpty() ) {
            isSelfAcquiredEntityLock = true;
            entityLockedToken = purchaseOrder.getEntityLockInfo().getLockToken();
            entityLockInfo = purchaseOrder.getEntityLockInfo();
        } else if (!CommonUtilities.getInstance().isViewModeEnabled(SB_NAME)) {
            performEntityLockOperation(this, true, false);
        }
    }

    /**
     * The rules are checked in order and the first match wins. Dealer or technician status rules
     * come first, so a closed order stays read-only even when offline.
     */
    private void setMode() {
        // getInt returns 0 when "MODE" is absent; that value is only kept when purchaseOrder is
        // null.
        MODE = getIntent().getExtras().getInt("MODE");
        boolean isStatusCheckEnable = getIntent().getExtras().getBoolean("IS_STATUS_CHECK_ENABLE");
        if(purchaseOrder != null) {
            // A null currentUser or order status throws here, so both must be set before this
            // runs.
            if(currentUser.equalsIgnoreCase("dealer") &&
                    (purchaseOrder.getStatus().equalsIgnoreCase("In_process") ||
                        purchaseOrder.getStatus().equalsIgnoreCase("UnderInspection") ||
                        purchaseOrder.getStatus().equalsIgnoreCase("Deleted") ||
                        purchaseOrder.getStatus().equalsIgnoreCase("Pending") ||
                        purchaseOrder.getStatus().equalsIgnoreCase("Shipped") ||
                        purchaseOrder.getStatus().equalsIgnoreCase("Received") ||
                        purchaseOrder.getStatus().equalsIgnoreCase("Cancelled") ||
                        purchaseOrder.getStatus().equalsIgnoreCase("Completed") ||
                        purchaseOrder.getStatus().equalsIgnoreCase("Inspected") ||
                        purchaseOrder.getStatus().equalsIgnoreCase("InspectionCompleted"))) {
                MODE = 3;
                udateUIForStaus();
            }else if(currentUser.equalsIgnoreCase("technician") &&
                    (purchaseOrder.getStatus().equalsIgnoreCase("Deleted") ||
                        purchaseOrder.getStatus().equalsIgnoreCase("Cancelled") ||
                        purchaseOrder.getStatus().equalsIgnoreCase("Completed"))) {
                MODE = 3;
            } else if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
                MODE = 4;
            } else if (isStatusCheckEnable) {
                MODE = 4;
            } else if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME)) {
                MODE = 3;
            } else {
                MODE = 4;
            }
        }

    }


    @Override
    public void loadSummaryCards() {
        // The total-amount header is reused to show the order date.
        totalAmtTxt.setText("Date");
        // Old cards are cleared first so a reload does not stack duplicate order-info and
        // signature cards.
        this.other_card_layout.removeAllViews();

        if (purchaseOrder == null) {
            return;
        }

        if (purchaseOrder.getOrderDate() != null && purchaseOrder.getOrderDate().trim().length() > 0) {
            totalAmountValueText.setText(getLargeText(getFormattedDate(purchaseOrder.getOrderDate())));
            if(checkBlueStar()) {
                totalAmtTxt.setVisibility(View.INVISIBLE);
            }
        } else {
            totalAmountValueText.setText(getLargeText("N/A"));
        }

        // Card 1
        ArrayList<View> schCardList = new ArrayList<>();

        // With no items the pager adapter is not replaced and keeps any earlier cards.
        if(purchaseOrder.getOrderItems() !=null && purchaseOrder.getOrderItems().size() > 0) {
            for(int i=0; i< purchaseOrder.getOrderItems().size();i++){
                LinearLayout summaryView = (LinearLayout) mzInflater.inflate(R.layout.so_details_card_layout, null);
                updatePOdata(summaryView, purchaseOrder.getOrderItems().get(i), i);
                schCardList.add(summaryView);
            }

            // set adapter
            srCardsAdapter = new CardsPagerAdapter(this, schCardList);
            sr_card_pager.setAdapter(srCardsAdapter);
        }

        LinearLayout summaryView = (LinearLayout) mzInflater.inflate(R.layout.po_orderinfo_layout, null);
        updateOrderInfo(summaryView, purchaseOrder);
        other_card_layout.addView(summaryView);

        // Customer signature
        LinearLayout customerSignatureCard = (LinearLayout)mzInflater.inflate(R.layout.so_signature, null);
        // Only the first attachment typed "Signature" is loaded; the card is added whenever any
        // attachment exists, even if none is a signature. A null type throws here.
        if(purchaseOrder != null && purchaseOrder.getAttachments() != null && purchaseOrder.getAttachments().size() > 0 ) {
            CardView custSignCardView = (CardView)customerSignatureCard.findViewById(R.id.customer_acceptance_card_view);
            for (int i =0; i< purchaseOrder.getAttachments().size(); i++) {
                if ( (purchaseOrder.getAttachments().get(i).getType()).equalsIgnoreCase("Signature") ) {
                    ImageView iv = (ImageView) customerSignatureCard.findViewById(R.id.imgCustomerSignature);
                    String imageBaseURL = CommonUtilities.getInstance().getBaseURL(this) + "/attachment/file?fileName=" + purchaseOrder.getAttachments().get(i).getName() + "&generatedFileName=" + purchaseOrder.getAttachments().get(i).getUrl();
                    Glide.with(this).load(imageBaseURL).into(iv);
                    break;
                }
            }//end of for
            other_card_layout.addView(customerSignatureCard);
        }
    }

    /**
     * Converts "MM-dd-yyyy" to "MM/dd/yy", for example "03-07-2021" becomes "03/07/21"; unparsable
     * input is returned unchanged.
     */
    private String getFormattedDate(String orderDate) {
        String finalDate = orderDate;
        try {
            // The default lenient parser accepts out-of-range parts, so "13-01-2021" rolls over to
            // "01/01/22" instead of failing.
            SimpleDateFormat sdfFrom    = new SimpleDateFormat("MM-dd-yyyy");
            SimpleDateFormat sdfTo      = new SimpleDateFormat("MM/dd/yy");
            Date calDate                = sdfFrom.parse(orderDate);
            finalDate                   = sdfTo.format(calDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    private void updateOrderInfo(LinearLayout summaryView, PurchaseOrder purchaseOrder) {
        TextView line1Value = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.po_orderinfo_line1_value);
        TextView line2Value = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.po_orderinfo_line2_value);
        TextView line3Value = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.po_orderinfo_line3_value);
        TextView line4Value = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.po_orderinfo_line4_value);

        TextView line1Title = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.po_orderinfo_line1_title);
        TextView line2Title = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.po_orderinfo_line2_title);
        TextView line3Title = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.po_orderinfo_line3_title);
        TextView line4Title = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.po_orderinfo_line4_title);
        line1Title.setText("Order Type");
        line2Title.setText("Location Type");
        line3Title.setText("Location #");
        line4Title.setText("Locaion Name");

        line1Value.setText(purchaseOrder.getRequestType());
        // getRequester must not be null or these three lines throw.
        line2Value.setText(purchaseOrder.getRequester().getBeTypeCode());
        line3Value.setText(purchaseOrder.getRequester().getBeCode());
        line4Value.setText(purchaseOrder.getRequester().getBeName());
    }

    /**
     * The index i gives the "n of total" label; for example the third of five items shows "3 of
     * 5".
     */
    private void updatePOdata(LinearLayout summaryView, final PurchaseOrderItem orderItem, int i) {
        summaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every item card opens the same details screen whatever its position.
                loadDetailsScreen(1, 0);
            }
        });
        final String orderItemType                                  = orderItem.getType();
        final LinearLayout nameLayout                                    = (LinearLayout) summaryView.findViewById(com.selvimex.partscatalog.R.id.ll_name);
        final LinearLayout countLayout                                    = (LinearLayout) summaryView.findViewById(com.selvimex.partscatalog.R.id.sr_count_layout);
        TextView cardTitleName                                      = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.so_details_card_title_text);
        TextView cardName                                           = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.so_details_card_name_text);
        TextView cardType                                           = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.so_details_card_type);
        TextView cardItemNum                                        = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.so_details_card_item_num);
        final TextView cardAmount                                   = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.so_details_card_amt);

        TextView cardType_text                                           = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.so_details_card_type_text);
        TextView cardItemNum_text                                        = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.so_details_card_item_num_text);
        TextView cardQty_text                                           = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.so_details_card_qty_text);
        TextView cardAmount_text                                           = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.so_details_card_amt_text);

        final TextView leftArrowTextView                            = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.leftArrowIcon);
        TextView rightArrowTextView                                 = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.rightArrowIcon);
        TextView serialInfoIconTxt                                  = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.serialInfoIconTxt);
        TextView srCount                                            = (TextView) summaryView.findViewById(com.selvimex.partscatalog.R.id.sr_count_text);

        leftArrowTextView.setTypeface(typeFace);
        rightArrowTextView.setTypeface(typeFace);
        serialInfoIconTxt.setTypeface(typeFace);

        leftArrowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrows move the shared pager one page; going past either end is left to the
                // pager.
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() - 1);
            }
        });

        rightArrowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() + 1);
            }
        });

        orderItem.getTenantCode();
        final String categoryCode       = orderItem.getCategoryCode();
        final String brandCode          = orderItem.getBrandCode();

        serialInfoIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Product and part info are never opened when checkBlueStar is true, matching the
                // icon being hidden below.
                if(!checkBlueStar()) {
                    if (orderItemType.equalsIgnoreCase("Product")) {
                        launchProductInfo(categoryCode, brandCode, orderItem.getNumber());
                    } else if (orderItemType.equalsIgnoreCase("Part")) {
                        launchPartInfo(orderItem.getNumber());
                    }
                }

            }
        });

        // The info icon shows only for "Product" or "Part" types, compared case-insensitively; a
        // null type hides it.
        if(orderItemType == null ||
                !(orderItemType.equalsIgnoreCase("Product")
                        || orderItemType.equalsIgnoreCase("Part"))){
            serialInfoIconTxt.setVisibility(View.GONE);
        } else{
            serialInfoIconTxt.setVisibility(View.VISIBLE);
        }
        if(checkBlueStar()) {
            serialInfoIconTxt.setVisibility(View.GONE);
        }

        cardType_text.setText(orderItem.getType());
        cardItemNum_text.setText(orderItem.getNumber());
        // The quantity and total amount are passed to setText directly; a null amount object
        // throws before the layout is finished.
        cardQty_text.setText(orderItem.getRequestedQuantity());
        cardAmount_text.setText(orderItem.getAmount().getTotalAmount());
        srCount.setText((i+1) + " of " + purchaseOrder.getOrderItems().size());

        // This branch runs last, so its labels and visibility override the defaults set above, and
        // the amount field becomes a blank "RMR No.".
        if(checkBlueStar()){
            nameLayout.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.GONE);
            serialInfoIconTxt.setVisibility(View.GONE);
            cardTitleName.setText("Part");
            cardType.setText("Order Type");
            cardType_text.setText(orderItem.getSource());
            cardItemNum.setText("Part No.");
            cardAmount.setText("RMR No.");
            cardAmount_text.setText("");
            cardName.setText(orderItem.getName());
        }

    }
}

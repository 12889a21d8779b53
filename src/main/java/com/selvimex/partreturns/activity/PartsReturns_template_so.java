/*
 * Shows one parts-return order and handles the actions taken on it. The order is parsed from the
 * DOMAIN_OBJECT extra into purchaseOrder and mirrored in the inherited JSON string
 * domObjJSonString. onCreate picks the screen MODE and the entity-lock state; udateUIForStaus,
 * loadSummaryCards and checkStatusNDisplayMenu then build the header, cards, round actions and
 * menu from the status and access checks. Most actions post a changed, re-parsed copy of the order
 * and, on success, start this same activity again with the server's order, then finish. Child
 * screens report back by request code through onActivityResult, exchanging domain and meta JSON
 * through MZDataController.
 */
package com.selvimex.partreturns.activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.shipping.ShipmentTracking;
import com.selvimex.dywidgets.NewShipmentActivity;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partscatalog.asynctask.GetPartInfoAsyncPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;
import org.json.JSONArray;
import org.json.JSONException;
import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import com.google.gson.GsonBuilder;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderForwardShipment;
import com.selvimex.uimodel.MZMetaField;
import java.lang.reflect.Type;
import java.util.Collection;
import android.view.Menu;
import android.view.MenuItem;
import androidx.appcompat.app.AppCompatActivity;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import java.util.Arrays;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.parts.common.ShipmentForwardActivity;
import android.widget.Toast;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import android.widget.AdapterView;
import android.widget.Button;
import com.google.gson.JsonSyntaxException;
import com.selvimex.common.CatalogDefn;
import com.selvimex.domain.common.Meta;
import com.selvimex.partreturns.asynctask.PartsReturnsSaveAsyncTask;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import androidx.fragment.app.DialogFragment;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.shipping.ShipmentItem;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import java.util.Calendar;

/**
 * Activity for viewing and processing a parts return order.
 */
public class PartsReturns_template_so extends MZActivity_template_SO {

    /**
     * Running counters for updateMetaObjectForDomain. sgInd is the 1-based position of the section
     * group being walked, and secIndex is the 1-based position of the section inside that group;
     * both are stamped on each section. They are fields rather than locals, so their last values
     * remain after a call, and each call starts sgInd again from 0.
     */
    int secIndex;
    int sgInd;
    /**
     * Set to true in onCreate only when the cached group name for "OrderReturn" equals "Company",
     * ignoring case. checkStatusNDisplayMenu uses it to show Forward for any saved order, and as
     * one of the two conditions for Completed.
     */
    boolean isAdminLogin = false;
    private boolean isExitClicked;
    private static final int IMPORT_PARTS_CATALOG = 2016;
    /**
     * Views of the new-tracking popup. showNewTrackingPoupUp looks them up again each time it
     * builds the dialog. saveNewShipmentTracking and isValidShipmentTracking read them, so those
     * two methods need the popup to have been shown at least once.
     */
    EditText tracking_number_edit_text;
    EditText comments_edit_text;
    EditText shipping_amt_edit_text;
    TextView confirm_date_view_text_view;
    MZTouchSpinner shipping_carrier_spinner;
    MZTouchSpinner shipping_method_spinner;

    /**
     * Error icon and message views beside each required popup field. isValidShipmentTracking shows
     * or hides each pair separately.
     */
    TextView confirm_date_error_icon;
    TextView confirm_date_error_msg;
    TextView shipping_carrier_error_icon;
    TextView shipping_carrier_error_msg;
    TextView shipping_method_error_icon;
    TextView shipping_method_error_msg;
    /**
     * Spinner progress bars. Each is shown when its catalog load starts and hidden when that
     * load's listener completes.
     */
    ProgressBar shipping_carrier_progressbar;
    ProgressBar shipping_method_progressbar;
    /**
     * Section groups of the re-expanded meta, set when a save or submit fails validation.
     * retrieveEntityData serializes this field into MZDataController before relaunching.
     */
    public MZMetaSectionGroup[] sectionGrpArr;
    /**
     * Group name for SB_RETURNS. setMode compares it, ignoring case, with "dealer" and
     * "technician" to force MODE 3 for certain statuses.
     */
    String currentUser;
    /**
     * Catalog entries behind the two popup spinners. Their listeners insert a blank entry at index
     * 0, so a list index equals the spinner position and position 0 means no choice.
     * saveNewShipmentTracking depends on that alignment when it reads codes by position.
     */
    private ArrayList<DropdownModel> shippingCarrierCatalogItemList;
    private ArrayList<DropdownModel> shippingMethodCatalogItemList;

    /**
     * Shared click handler for generated buttons; performButtonClick reads the view's tags to
     * decide what to do.
     */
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
            // On SUCCESS, the first item is turned into JSON through Gson and read with org.json.
            // A non-empty lockToken means the lock is now held here. The token and EntityLock are
            // stored, holdLock is set to "Y", and the lock info is written into domObjJSonString
            // so later saves and relaunches carry it. The header is then redrawn and a chat shared
            // object is created for the order id. Any exception, such as a missing entityLockInfo
            // key, is printed and leaves the lock state as it was.
            try {
                if (response != null && response.getMeta() != null) {
                    setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        JSONObject lockResult = new JSONObject(new Gson().toJson(response.getItems().get(0)));
                        // org.json's optString returns an empty string for a missing key, never
                        // null, so the isEmpty test is the one that rejects a response without a
                        // token.
                        if (lockResult.optString("lockToken") != null && !lockResult.optString("lockToken").isEmpty()) {
                            isSelfAcquiredEntityLock = true;
                            entityLockedToken = lockResult.getString("lockToken");
                            entityLockInfo = new Gson().fromJson(lockResult.getString("entityLockInfo"), EntityLock.class);
                            entityLockInfo.setHoldLock("Y");
                            // The order is re-parsed from domObjJSonString rather than taken from
                            // purchaseOrder, so edits held only in the JSON string survive while
                            // the lock info is added.
                            PurchaseOrder order = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                            order.setEntityLockInfo(entityLockInfo);
                            domObjJSonString = new Gson().toJson(order);
                            udateUIForStaus();
                            ChatHandler.getInstance().createSharedObject(PartsReturns_template_so.this.instance,
                                    String.valueOf(purchaseOrder.getId()), entityLockInfo, getEntityType());
                        }
                    } else {
                        setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                        // Short descriptions are joined, each followed by a newline; two messages
                        // "A" and "B" give "A\nB\n". The text is only searched below, not shown.
                        String messages = "";
                        for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                            messages = messages + response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        // A failed acquire may still return an item whose entityLockInfo describes
                        // the current holder. It is stored in the field and in MZDataController,
                        // and udateUIForStaus reads it back from there to show who holds the lock.
                        if (response.getItems() != null && response.getItems().size() > 0
                                && response.getItems().get(0) != null) {
                            JSONObject lockResult = new JSONObject(getGson().toJson(response.getItems().get(0)));
                            otherUserEntityLockInfo = getGson().fromJson(lockResult.getString("entityLockInfo"), EntityLock.class);
                            MZDataController.getInstance().setOtherUserEntityLockInfo(otherUserEntityLockInfo);
                        }
                        // Entity is locked by another user: switch to view mode
                        if (messages.contains("locked")) {
                            // Reached only when the joined text contains the lowercase word
                            // "locked"; other failures leave MODE unchanged. isOutsideEntityLock
                            // selects the first lock branch of udateUIForStaus.
                            // invalidateOptionsMenu rebuilds the menu, where MODE 3 hides the
                            // editing items.
                            isOutsideEntityLock = true;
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

    /**
     * Popup state kept in fields. The dropdown controller and the shipping-method listener are
     * created in showNewTrackingPoupUp, and the carrier selection listener reuses them later.
     * PartsOrderDetailsUpdateTaskListener is assigned in callSaveTrackingInfoAsync before the save
     * whose success path uses it.
     */
    MZDropdownController mzDropdownController = null;
    GetAsyncTaskListener shippingMethodSpinnerListener = null;
    Dialog trackingPopupDialog = null;
    AsyncTaskListener PartsOrderDetailsUpdateTaskListener = null;

    /**
     * SB_NAME, currentUser, purchaseOrder, entityId and entityStatus are set before super.onCreate
     * runs; the mode, lock and error-card setup come after it. DOMAIN_OBJECT must hold the order
     * JSON, and entityId is its id as text, so id 1045 gives "1045". Recents, the user type
     * cross-reference and the admin flag are also prepared here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SB_NAME = "SB_RETURNS";
        currentUser = CommonUtilities.getInstance().getGroupName(this, SB_NAME);
        purchaseOrder = new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"), PurchaseOrder.class);
        entityId = purchaseOrder.getId() + "";

        // The status code is turned into a display name from one of two catalogs, chosen by
        // checkBlueStar(). updateTitle repeats the same choice after a reload.
        if (checkBlueStar()) {
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnRequestStatus", purchaseOrder.getStatus());
        } else {
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnStatus", purchaseOrder.getStatus());
        }

        // The user organization type cross-reference is requested only while ContactHandler has
        // none cached. Only the list callback stores the result; the response callback is empty.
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
        // Records this order in the recents store. The entry is keyed by order number under
        // SB_NAME with the view action code, and stores the inherited domObjJSonString with the
        // order's created and updated dates.
        if (purchaseOrder != null) {
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            offlineDataHelper.saveOrUpdateToRecents(this, purchaseOrder.getNumber() + "", SB_NAME,
                    OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                    domObjJSonString, purchaseOrder.getCreatedDate(), purchaseOrder.getUpdatedDate());
        }
        // IS_NEW defaults to false, so a missing extra goes through setMode. A new order gets MODE
        // 5 and the title id "New", and it never reaches the lock step below.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
            entityId = "New";
        } else {
            setMode();
        }

        // Only MODE 4 adopts or requests a lock here; view mode (3) and new orders (5) run without
        // one.
        if (MODE == 4 && purchaseOrder != null) {
            assignEntityLockValues();
        }

        // setOnClickListener replaces any earlier listener, so when an ERR_MAP extra is present
        // its handler wins over the first one. That map is parsed from the extra only when the
        // card is tapped, and errorMsgMap is overwritten with it before the list is shown.
        if (getErrorMsgMap() != null && getErrorMsgMap().size() > 0) {
            errorCountCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showErrorList(PartsReturns_template_so.this, (HashMap) getErrorMsgMap());
                }
            });
        }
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
        // Read from CacheHandler for the "OrderReturn" key, independently of currentUser and
        // SB_NAME.
        String userType = CacheHandler.getInstance().getGroupName(this, "OrderReturn");
        if (userType != null && userType.equalsIgnoreCase("Company")) {
            isAdminLogin = true;
        }
    }

    /**
     * Adopts a lock the order already carries, as after a relaunch that kept entityLockInfo. A
     * token of only spaces counts as none because of the trim. Without a token it asks the server
     * for a lock, unless view mode is enabled for SB_NAME, in which case the screen continues
     * without one.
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
     * MODE starts from the MODE extra (0 when absent) and is replaced by the first matching rule.
     * A dealer with one of the ten listed statuses gets 3 and an immediate header redraw. A
     * technician with Deleted, Cancelled or Completed gets 3. Offline gets 4,
     * IS_STATUS_CHECK_ENABLE gets 4, enabled view mode gets 3, and anything else gets 4. Because
     * every branch sets MODE, the extra stands only when there is no order. Example: an online
     * technician, status Pending, flag false and view mode on ends at MODE 3.
     */
    private void setMode() {
        MODE = getIntent().getExtras().getInt("MODE");
        boolean isStatusCheckEnable = getIntent().getExtras().getBoolean("IS_STATUS_CHECK_ENABLE");
        if(purchaseOrder != null) {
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


    /**
     * Rebuilds the summary area from purchaseOrder: the header date, one pager card per order
     * item, an order-info card and, when the order has attachments, a signature card.
     * other_card_layout is cleared first, so repeated calls (as from the reload in
     * onActivityResult) do not stack cards. The pager adapter is replaced only when items exist,
     * so an order with no items keeps the adapter set before.
     */
    @Override
    public void loadSummaryCards() {
        totalAmtTxt.setText("Date");
        this.other_card_layout.removeAllViews();

        if (purchaseOrder == null) {
            return;
        }

        // A blank or missing order date shows "N/A"; otherwise getFormattedDate converts it.
        // checkBlueStar() hides the "Date" label but keeps the value.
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

        // Each card gets its zero-based index, so updatePOdata can label it "i of n".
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
        // Only the first attachment typed "Signature", ignoring case, is loaded. Its URL is the
        // base URL plus /attachment/file, with the encoded display name and the generated file
        // name as parameters. The card is added whenever the list is non-empty, so with
        // attachments but no signature it appears without an image.
        if(purchaseOrder != null && purchaseOrder.getAttachments() != null && purchaseOrder.getAttachments().size() > 0 ) {
            CardView custSignCardView = (CardView)customerSignatureCard.findViewById(R.id.customer_acceptance_card_view);
            for (int i =0; i< purchaseOrder.getAttachments().size(); i++) {
                if ( (purchaseOrder.getAttachments().get(i).getType()).equalsIgnoreCase("Signature") ) {
                    ImageView iv = (ImageView) customerSignatureCard.findViewById(R.id.imgCustomerSignature);
                    String imageBaseURL = CommonUtilities.getInstance().getBaseURL(this) + "/attachment/file?fileName=" + Uri.encode(purchaseOrder.getAttachments().get(i).getName()) + "&generatedFileName=" + purchaseOrder.getAttachments().get(i).getUrl();
                    Glide.with(this).load(imageBaseURL).into(iv);
                    break;
                }
            }//end of for
            other_card_layout.addView(customerSignatureCard);
        }
    }

    /**
     * Converts an MM-dd-yyyy date into MM/dd/yy. Text that does not parse is returned unchanged
     * and the parse error is only printed, so callers get back a displayable string either way.
     */
    private String getFormattedDate(String orderDate) {
        String finalDate = orderDate;
        try {
            SimpleDateFormat sdfFrom    = new SimpleDateFormat("MM-dd-yyyy");
            SimpleDateFormat sdfTo      = new SimpleDateFormat("MM/dd/yy");
            Date calDate                = sdfFrom.parse(orderDate);
            finalDate                   = sdfTo.format(calDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    /**
     * Fills the four-row order card with fixed titles. The values are the request type plus the
     * requester's type code, code and name.
     */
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
        line2Value.setText(purchaseOrder.getRequester().getBeTypeCode());
        line3Value.setText(purchaseOrder.getRequester().getBeCode());
        line4Value.setText(purchaseOrder.getRequester().getBeName());
    }

    /**
     * Binds one order item to a pager card. Tapping the card opens the edit screen at group 1,
     * child 0. The arrow icons move the pager one page back or forward. Final copies of the type,
     * category and brand are kept for the info icon's listener.
     */
    private void updatePOdata(LinearLayout summaryView, final PurchaseOrderItem orderItem, int i) {
        summaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // The info icon opens product details for type Product, passing category, brand and the
        // item number as model. For type Part it opens part details. Any other type does nothing,
        // and the icon is hidden for those types below.
        serialInfoIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!checkBlueStar()) {
                    if (orderItemType.equalsIgnoreCase("Product")) {
                        launchProductInfo(categoryCode, brandCode, orderItem.getNumber());
                    } else if (orderItemType.equalsIgnoreCase("Part")) {
                        launchPartInfo(orderItem.getNumber());
                    }
                }

            }
        });

        if(orderItemType == null ||
                !(orderItemType.equalsIgnoreCase("Product")
                        || orderItemType.equalsIgnoreCase("Part"))){
            serialInfoIconTxt.setVisibility(View.GONE);
        } else{
            serialInfoIconTxt.setVisibility(View.VISIBLE);
        }
        // checkBlueStar() hides the icon whatever the type. The block below also relabels the
        // card: the type row shows the item source, the amount row is titled "RMR No." and left
        // empty, and the name row replaces the count row.
        if(checkBlueStar()) {
            serialInfoIconTxt.setVisibility(View.GONE);
        }

        cardType_text.setText(orderItem.getType());
        cardItemNum_text.setText(orderItem.getNumber());
        cardQty_text.setText(orderItem.getRequestedQuantity());
        cardAmount_text.setText(orderItem.getAmount().getTotalAmount());
        // Position label from the zero-based index: the third card of five reads "3 of 5".
        srCount.setText((i+1) + " of " + purchaseOrder.getOrderItems().size());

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

    /**
     * Looks up a part by code and opens PartInformationActivity with the first returned item as
     * JSON, flagged as coming from another screen. Offline it only shows the network message. A
     * non-success response, or an error while building the intent, opens nothing.
     */
    private void launchPartInfo(final String partCode){

        AsyncTaskListener partInfoAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse entity) {
                if (entity != null && entity.getMeta() != null) {
                    Gson gson = new Gson();

                    if (entity.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (entity.getItems() != null) {
                            try {

                                String jsonObj = gson.toJson(entity.getItems().get(0));

                                Intent partInfoIntent = new Intent(PartsReturns_template_so.this, PartInformationActivity.class);
                                partInfoIntent.putExtra("partObj", jsonObj);
                                partInfoIntent.putExtra("part_code", partCode);
                                partInfoIntent.putExtra("PART_SUBSTITITE_FROM_CTXMENU", false);
                                partInfoIntent.putExtra("isFromOtherSB", true);
                                startActivity(partInfoIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int percentDone) {

            }
        };

        Bundle extraBundle = new Bundle();
        extraBundle.putString("code", partCode);

        if (ConnectionManager.getInstance().isInternetAvailable(PartsReturns_template_so.this)) {

            new GetPartInfoAsyncPost(PartsReturns_template_so.this, extraBundle, partInfoAsyncTask)
                    .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null, getString(com.selvimex.partscatalog.R.string.INFO), getString(com.selvimex.partscatalog.R.string.Label_netWorkMsg), getString(com.selvimex.partscatalog.R.string.OK));

        }
    }

    /**
     * Builds the product lookup query. Spaces in the brand become %20, so "Big Brand" is sent as
     * "Big%20Brand". A null brand or category is sent as an empty string, and a null model is left
     * out. On success the first item goes as JSON_STRING to the activity named by the
     * ACTIVITY_PRODUCT_DETAILS intent property; setPackage limits the intent to this app.
     */
    private void launchProductInfo(String category, String brand, String model){

        AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse entity) {
                if (entity != null && entity.getMeta() != null) {
                    if (entity.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (entity.getItems() != null) {
                            try {
                                Gson gson = new Gson();
                                String jsonStr = gson.toJson(entity.getItems());

                                if (jsonStr != null){
                                    JSONArray productDetailsArray = new JSONArray(jsonStr);
                                    if (productDetailsArray.length() > 0){
                                        JSONObject productDetailsObj = productDetailsArray.getJSONObject(0);
                                        if (productDetailsObj != null) {
                                            Bundle productDetailsDataBundle = new Bundle();
                                            productDetailsDataBundle.putString("JSON_STRING", productDetailsObj.toString());
                                            productDetailsDataBundle.putBoolean("isFromSO", true);

                                            String intentName = Utils.getInstance().getIntentProperty(PartsReturns_template_so.this,
                                                    "ACTIVITY_PRODUCT_DETAILS");
                                            Intent intent = new Intent(intentName);
                                            intent.setPackage(getPackageName());
                                            intent.putExtras(productDetailsDataBundle);
                                            startActivity(intent);
                                        }

                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int percentDone) {

            }
        };


        Bundle extraBundle = new Bundle();

        if (brand != null) {
            brand = brand.replace(" ", "%20");
            extraBundle.putString("brand.code", brand);
        } else {
            extraBundle.putString("brand.code", "");
        }

        if (category != null) {

            extraBundle.putString("productCategory.categoryCode", category);
        } else {
            extraBundle.putString("productCategory.categoryCode", "");
        }

        if (model != null) {

            extraBundle.putString("model", model);
        }

        // Unlike launchPartInfo, this lookup is posted without a connectivity check.
        new GetProductInfoAsyncTaskPost(PartsReturns_template_so.this, extraBundle, productDetailsAsyncTask)
                .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Recomputes the title id and status name from purchaseOrder after it has been replaced, using
     * the same catalog choice as onCreate.
     */
    private void updateTitle() {
        if (purchaseOrder != null) {
            entityId = "" + purchaseOrder.getId();
            if (checkBlueStar()) {
                entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnRequestStatus", purchaseOrder.getStatus());
            } else {
                entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "ReturnStatus", purchaseOrder.getStatus());
            }
        }

    }

    /**
     * Redraws the header. The lock row has three states, checked in order. The first is a lock
     * held elsewhere, shown only when online with locking enabled for SB_NAME. The second is our
     * own lock, shown only in MODE 4 with an entity code on entityLockInfo. Otherwise the row is
     * hidden, which also covers offline use. The total and status follow, and then the round
     * actions, gated by status, access rules, error severity, MODE and checkBlueStar().
     */
    @Override
    public void udateUIForStaus() {
        imgView.setVisibility(View.VISIBLE);



        /*setting up Entity lock*/

        /*
        * 1. If SB is locked by other user
        * 2. If SB is self locked
        * 3. If SB is in un lock mode
        * */
        if (isOutsideEntityLock &&
                ConnectionManager.getInstance().isInternetAvailable(this) &&
                Utils.getInstance().isLockEnabled(this,SB_NAME) ){

            // otherUserEntityLockInfo is taken from MZDataController, where the failed acquire
            // stored it. isRecordLockedByMe separates the same user on another device from a
            // different user, and the message and icon follow from that.
            entityLockIconText.setText(getResources().getString(com.selvimex.partscatalog.R.string.entity_lock_icon));
            entityLockIconText.setTextColor(getResources().getColor(R.color.white));
            ll_lock_info.setVisibility(View.VISIBLE);
            ll_lock_info.setAnimation(null);
            sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_icon));
            otherUserEntityLockInfo = MZDataController.getInstance().getOtherUserEntityLockInfo();
            if (otherUserEntityLockInfo != null && otherUserEntityLockInfo.getLockedByUser() != null) {

                if (CommonUtilities.getInstance().isRecordLockedByMe(PartsReturns_template_so.this, otherUserEntityLockInfo)) {
                    sec_rec_loc_by_user.setText("Record is Locked by You in Other Device");
                    sec_rec_loc_icon.setText(getResources().getString(com.selvimex.partscatalog.R.string.entity_lock_by_me_icon));
                } else {
                    sec_rec_loc_by_user.setText("Record is Locked by " + otherUserEntityLockInfo.getLockedByUser());
                    sec_rec_loc_icon.setText(getResources().getString(com.selvimex.partscatalog.R.string.entity_lock_icon));
                }

            }
        } else if (MODE == 4 &&
                entityLockInfo != null &&
                entityLockInfo.getEntityCode() != null &&
                ConnectionManager.getInstance().isInternetAvailable(this) &&
                Utils.getInstance().isLockEnabled(this,SB_NAME)) {

            // Own lock: the icon uses the acquired colour and the info row blinks; the else branch
            // clears that animation.
            entityLockIconText.setText(getResources().getString(com.selvimex.partscatalog.R.string.user_icon_lock_symbol));
            entityLockIconText.setTextColor(getResources().getColor(R.color.lock_acquired_icon_color));

            ll_lock_info.setVisibility(View.VISIBLE);
            sec_rec_loc_by_user.setText("Record is Locked by You");
            sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_by_me_icon));
            CommonUtilities.getInstance().blinkAnimation(ll_lock_info);

        } else {

            entityLockIconText.setVisibility(View.GONE);
            ll_lock_info.setAnimation(null);
            ll_lock_info.setVisibility(View.GONE);


        }

        // The total is the currency symbol followed by the raw amount string, for example the
        // symbol plus "125.50". A missing order, amount or total shows the symbol plus "0.00".
        if (purchaseOrder == null || purchaseOrder.getAmount() == null || purchaseOrder.getAmount().getTotalAmount() == null) {

            customerNameTxt.setText(getVeryLargeText(curSymbol + "0.00"));
        } else {
            customerNameTxt.setText(getVeryLargeText(curSymbol + purchaseOrder.getAmount().getTotalAmount()));
        }
        customerAddressTxt.setText("Total Amt.");
        techStatusBadgeLayout.setVisibility(View.GONE);
        soStatusBadgeLayout.setVisibility(View.GONE);
        entityStatusBadgeLayoutCenter.setVisibility(View.GONE);

        if (purchaseOrder != null) {
            entityStatusTxtCenter.setText(purchaseOrder.getStatus());
        }

        summary_title_text.setVisibility(View.VISIBLE);



        /*Set the Round Actions*/
        textRoundActionName1.setText("Add Items");
        textRoundActionName2.setText("New Shipment");
        textRoundActionName3.setText("New Tracking");


        textRoundActionIcon1.setText(getResources().getString(com.selvimex.partscatalog.R.string.icon_add));
        textRoundActionIcon2.setText(getResources().getString(com.selvimex.partscatalog.R.string.icon_add));
        textRoundActionIcon3.setText(getResources().getString(com.selvimex.partscatalog.R.string.icon_add));


        // A Completed order hides all three actions. Otherwise New Shipment and New Tracking each
        // need access for the current status and an error severity that is set and at most 3. A
        // severity of 4 hides both even with access.
        if (purchaseOrder != null && purchaseOrder.getStatus().equalsIgnoreCase("Completed")) {
            roundAcionLayout1.setVisibility(View.GONE);
            roundAcionLayout2.setVisibility(View.GONE);
            roundAcionLayout3.setVisibility(View.GONE);
        } else {
            roundAcionLayout1.setVisibility(View.VISIBLE);
            roundAcionLayout2.setVisibility(View.VISIBLE);
            roundAcionLayout3.setVisibility(View.VISIBLE);


            if (AccessControlManager.getInstance().isAccessAllowed(this,
                    "ORDER_RETURN_NEW_SHIPMENT", "ORDER_RETURN_NEW_SHIPMENT_STATUS", purchaseOrder.getStatus()) &&
                    purchaseOrder.getErrorSeverity() != null && purchaseOrder.getErrorSeverity() <= 3
                    ) {
                roundAcionLayout2.setVisibility(View.VISIBLE);
            } else {
                roundAcionLayout2.setVisibility(View.GONE);
            }


            if (AccessControlManager.getInstance().isAccessAllowed(this,
                    "ORDER_RETURN_NEW_SHIPMENT_TRACKING", "ORDER_RETURN_NEW_SHIPMENT_TRACKING_STATUS", purchaseOrder.getStatus()) &&
                    purchaseOrder.getErrorSeverity() != null && purchaseOrder.getErrorSeverity() <= 3
                    ) {
                roundAcionLayout3.setVisibility(View.VISIBLE);
            } else {
                roundAcionLayout3.setVisibility(View.GONE);
            }

        }


        // MODE 3 hides only Add Items; the shipment and tracking actions stay as decided above.
        if (MODE == 3) {
            roundAcionLayout1.setVisibility(View.GONE);
        }

        // The listeners are set again on each redraw, replacing the previous ones. Add Items opens
        // the edit screen, New Shipment asks the server for a shipment draft, and New Tracking
        // opens the tracking popup.
        textRoundActionIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetailsScreen(1, 0);

            }
        });


        textRoundActionIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShipmentTrackingDetails();

            }
        });

        textRoundActionIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("textRoundActionIcon3", "textRoundActionIcon3 clicked");
                showNewTrackingPoupUp();

            }
        });

        // Runs last, so checkBlueStar() hides all three actions regardless of the rules above.
        if (checkBlueStar()) {
            roundAcionLayout1.setVisibility(View.GONE);
            roundAcionLayout2.setVisibility(View.GONE);
            roundAcionLayout3.setVisibility(View.GONE);
        }

    }

    /**
     * Opens PartsReturnsEditActivity under request code 225. The section groups and domain JSON go
     * through MZDataController rather than the intent, and the reload on its result reads the
     * domain JSON back from there. The mode passed is 5 for a new order, 3 for In_Process and 4
     * otherwise. The two arguments become GROUP_POS and CHILD_POS, the starting position in the
     * edit screen.
     */
    @Override
    public void loadDetailsScreen(int i, int i1) {
        intentProgress = new ProgressDialog(this);
        intentProgress.setMessage("Loading Please wait...");
        intentProgress.setIndeterminate(false);
        intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        intentProgress.setCancelable(false);
        intentProgress.show();
        try {
            Gson gson = new Gson();

            MZDataController.getInstance().setSectionGroupArr(gson.toJson(sectionGroupArr));
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
            Intent intent = new Intent(PartsReturns_template_so.this,
                    PartsReturnsEditActivity.class);

            // Example: an existing order in status In_Process opens the edit screen with MODE 3,
            // even when this screen is in MODE 4.
            if (MODE == 5) {
                intent.putExtra("MODE", 5);
            } else if (purchaseOrder != null && purchaseOrder.getStatus().equalsIgnoreCase("In_Process")) {
                intent.putExtra("MODE", 3);
            } else {
                intent.putExtra("MODE", 4);
            }


            intent.putExtra("GROUP_POS", i);
            intent.putExtra("CHILD_POS", i1);

            intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
            intent.putExtra("isEntityLocked", isOutsideEntityLock);

            // The current error map and the template JSON travel with the intent, so the edit
            // screen can show the same validation errors.
            intent.putExtra("ERR_MAP", gson.toJson(getErrorMsgMap()));

            intent.putExtra("TEMPLATE_JSON_OBJ", templateJSONObject.toString());

            // Code 225 is one of the two codes that run the shared reload block at the end of
            // onActivityResult.
            startActivityForResult(intent, 225);
        } catch (Exception ex) {
            Log.e("ERROR1", String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        }

    }


    /**
     * Posts a shipment draft built from the order to /returnOrderNew/createShipment. On success
     * the first returned item opens the new-shipment screen. On failure, one client selected by
     * Utils.isAClient still opens it with the locally built draft; others get the failure messages
     * from handleFailureData. Nothing is sent when purchaseOrder is null.
     */
    private void getShipmentTrackingDetails() {

        AsyncTaskListener getShipmentTrackingDetailsAsync = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse entity) {
                try {
                    if (entity != null && entity.getMeta() != null) {
                        Gson gson = new Gson();


                        if (entity.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ) {
                            if (entity.getItems() != null) {
                                String jsonObj = gson.toJson(entity.getItems().get(0));
                                if (jsonObj != null) {
                                    launchNewShipment(jsonObj);
                                }
                            }
                        } else if (Utils.getInstance().isAClient("KEA")){

                            ShipmentTracking shipmentTracking = getNewShipmentRequest();

                            String domainObjectJson = getGson().toJson(shipmentTracking);
                            launchNewShipment(domainObjectJson);

                        } else {

                            handleFailureData(gson.toJson(entity.getMeta()));

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int percentDone) {

            }
        };

        if (purchaseOrder != null) {
            Bundle extraBundle = new Bundle();
            extraBundle.putString("URL", "/returnOrderNew/createShipment");

            ShipmentTracking shipmentTracking = getNewShipmentRequest();

            String domainObjectJson = getGson().toJson(shipmentTracking);


            extraBundle.putString("postString", domainObjectJson);


            new GenericPostDataAsyncTaskPost(PartsReturns_template_so.this,
                    extraBundle, getShipmentTrackingDetailsAsync).executeOnExecutor(MizeAsyncTask.THREAD_POOL);


        }


    }

    /**
     * Loads the new-shipment meta from a bundled asset in search-hit form: it needs hits.total
     * above 0 and reads hits.hits[0]._source. The meta, catalog and lookup definitions found there
     * are saved to the offline store under the NEW_SHIPMENT storage name. The meta's repeatable
     * sections are then expanded against the shipment JSON and handed over through
     * MZDataController. The shipment screen runs in MODE 5 with the confirm URL, and request code
     * 22222 makes onActivityResult fetch the order again.
     */
    private void launchNewShipment(String domainObjectJson){

        String metaJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this,
                "new_return_shipment_tracking_meta.json");

        Log.v("From JSON-SERVER", metaJson);
        MZMetaSummary metaDesc = null;

        try {
            JSONObject fullResponse = new JSONObject(metaJson);
            JSONObject responseObject = fullResponse.getJSONObject("hits");

            // optInt with default -1 makes a missing total behave like an empty result, so nothing
            // is parsed or stored.
            if (responseObject.optInt("total", -1) > 0) {
                JSONObject dataForCurrentEntity = responseObject.getJSONArray("hits").getJSONObject(0);
                JSONObject _source = dataForCurrentEntity.getJSONObject("_source");

                if (_source.has("meta-json")) {
                    metaDesc = new Gson().fromJson(_source.getJSONObject("meta-json").toString(),
                            MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(PartsReturns_template_so.this,
                            Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, "NEW_SHIPMENT") + "_META_JSON", _source.getJSONObject("meta-json").toString());

                }
                if (_source.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(PartsReturns_template_so.this,
                            Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, "NEW_SHIPMENT") + "_CATALOG_DEFN", _source.getJSONObject("catalog-defn").toString());

                }
                if (_source.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(PartsReturns_template_so.this,
                            Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, "NEW_SHIPMENT") + "_LOOKUP_DEFN", _source.getJSONObject("lookup-defn").toString());

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        updateMetaForGivenEntity(domainObjectJson, metaDesc);
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaDesc.getSectionGroups()));
        MZDataController.getInstance().setDomObjJSonString(domainObjectJson);

        Intent intent = new Intent(PartsReturns_template_so.this, NewShipmentActivity.class);
        intent.putExtra("DOMAIN_OBJECT", domainObjectJson);
        intent.putExtra("META_JSON", new Gson().toJson(metaDesc));

        String brandingJsonData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this,
                "new_shipment_branding.json");
        intent.putExtra("BRANDING_JSON", brandingJsonData);


        String templateJsonData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this,
                "new_shipment_tenplate.json");
        intent.putExtra("TEMPLATE_JSON_OBJ", templateJsonData);

        intent.putExtra("IS_NEW", true);

        intent.putExtra("MODE", 5);

        intent.putExtra("shipmentURL", "/returnOrderNew/shipment/confirm");
        startActivityForResult(intent, 22222);
    }

    /**
     * Expands the repeatable sections of metaSummary in place for domObj. Errors such as a null
     * meta or null section groups are printed and swallowed, so the caller continues with the meta
     * as it was.
     */
    public void updateMetaForGivenEntity(String domObj, MZMetaSummary metaSummary) {
        MZDomainUtils.getInstance(domObj);

        try {
            updateMetaObjectForDomain(metaSummary, domObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the section groups and their sections. A section whose attrs mark it repeatable ("Y")
     * and name a mapModalKey is counted against the domain. With 0 entries it stays as the single
     * template and is only stamped. With n entries it is replaced by n copies whose "[index]"
     * placeholders become 0 to n-1. Example: a key matching an array of 3 items yields copies with
     * curInd 0, 1 and 2 and repeatLength 3, all sharing the template's sgIndex and secIndex.
     */
    private void updateMetaObjectForDomain(MZMetaSummary metaSummary, String domObj) throws Exception {
        if (metaSummary == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (metaSummary.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }
        sgInd = 0;
        for (MZMetaSectionGroup secGrp : metaSummary.getSectionGroups()) {
            sgInd++;


            // secIndex restarts for each group that has sections. Groups without sections are
            // skipped just below but are still counted in sgInd.
            if (secGrp.getSections() != null) {
                secIndex = 0;
            }
            if (secGrp.getSections() == null)
                continue;
            for (MZMetaSection section : secGrp.getSections()) {
                secIndex++;
                if (section.getAttrs() != null && section.getAttrs().size() > 0) {
                    HashMap<String, String> attrsMap = MZDomainUtils.getAttrMap(section.getAttrs());
                    if (attrsMap.containsKey("repeatable") && attrsMap.get("repeatable") != null &&
                            attrsMap.get("repeatable").equalsIgnoreCase("Y") &&
                            attrsMap.containsKey("mapModalKey")) {


                        int repeatableCount = getRepeatableCountFromDomain(attrsMap.get("mapModalKey"), domObj);


                        if (repeatableCount == 0) {

                            section.setSectionGroupName(MZDomainUtils.getDispValue(secGrp.getLabel().getIntl(), 1));
                            section.setSgIndex(sgInd);
                            section.setSectionIndex(secIndex);
                            continue;
                        }
                        ArrayList<MZMetaSection> list = new ArrayList<>(repeatableCount);
                        for (int i = 0; i < repeatableCount; i++) {
                            MZMetaSection sec = updateMapModelKey(section, i, domObj);
                            sec.setSectionGroupName(MZDomainUtils.getDispValue(secGrp.getLabel().getIntl(), 1));
                            sec.setCurInd(i);
                            sec.setRepeatLength(repeatableCount);
                            sec.setSgIndex(sgInd);
                            sec.setSectionIndex(secIndex);
                            list.add(sec);
                        }
                        // The copies take the template's place in the group's section list.
                        ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(secGrp.getSections());
                        // A new list is built and swapped in instead of editing getSections() in
                        // place. The enhanced for loop keeps iterating the original list, which
                        // stays unchanged, so no ConcurrentModificationException is thrown and
                        // later sections are still visited. A later repeatable section in the same
                        // group is then replaced inside the already updated list.
                        int at = groupSections.indexOf(section);
                        groupSections.remove(at);
                        groupSections.addAll(at, list);
                        secGrp.setSections(groupSections);
                    }

                }

            }
        }
    }

    /**
     * Counts the entries the domain holds for a mapModalKey, returning 0 for a missing key or any
     * JSON error. Four forms are handled in order. A top-level key gives its array's length. A key
     * with "[index]" sums, over the elements of the prefix array, the lengths of the array named
     * after "[index].". A key with a numeric index follows that one element. A dotted key descends
     * one object level. The last two recurse on the rest of the key when the element lacks it as a
     * direct key.
     */
    private int getRepeatableCountFromDomain(String mapModalKey, String domObj) {

        try {

            JSONObject domJson = new JSONObject(domObj);
            if (mapModalKey != null) {
                // A top-level key holding something other than an array throws inside the inner
                // try. The error is printed and the method falls through to return 0.
                if (domJson.has(mapModalKey)) {
                    try {
                        JSONArray repeatObj = domJson.getJSONArray(mapModalKey);
                        if (repeatObj != null) {
                            return repeatObj.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Checked before the general bracket form because "[index]" also contains "["
                    // and "]", and usually a dot, and must be summed over all elements rather than
                    // parsed as one number. Example: "items[index].serials" with two items holding
                    // 2 and 3 serials returns 5.
                    if (mapModalKey.contains("[index]")) {
                        String primKey = mapModalKey.substring(0, mapModalKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        JSONArray primObj = domJson.getJSONArray(primKey);
                        int count = primObj.length();
                        int ttl = 0;
                        for (int i = 0; i < count; i++) {
                            JSONObject secObj = primObj.getJSONObject(i);
                            // 8 is the length of "[index].", so secKey is everything after that
                            // dot; for "items[index].serials" it is "serials".
                            String secKey = mapModalKey.substring(mapModalKey.indexOf("[index].") + 8);
                            Log.e("secKey", secKey);
                            ttl += secObj.getJSONArray(secKey).length();

                        }
                        if (ttl == 0)
                            return 0;
                        return ttl;


                    } else if (mapModalKey.contains("[") && mapModalKey.contains("]") && mapModalKey.contains(".")) {

                        // Example: "items[1].serials" gives primKey "items", index 1 and secKey
                        // "serials"; endInd + 2 skips both "]" and the dot after it. A non-numeric
                        // index falls back to element 0. An index past the end throws and the
                        // method returns 0.
                        int strtInd = mapModalKey.indexOf("[");
                        int endInd = mapModalKey.indexOf("]");

                        String primKey = mapModalKey.substring(0, mapModalKey.indexOf("["));
                        if (domJson.has(primKey)) {

                            JSONArray primObj = domJson.getJSONArray(primKey);
                            if (primObj.length() > 0) {

                                String secKey = mapModalKey.substring(endInd + 2, mapModalKey.length());

                                int index = 0;
                                try {
                                    index = Integer.parseInt(mapModalKey.substring(strtInd + 1, endInd).trim());
                                    Log.e("mapModelIndex ", index + " - getRepeatableCountFromDomain");
                                } catch (Exception ex) {
                                    Log.e("ERR2", "failed to convert " + mapModalKey.substring(strtInd + 1, endInd).trim() + " to int");
                                    index = 0;
                                }

                                JSONObject valObj = primObj.getJSONObject(index);

                                // If the element holds the rest of the key directly, its array
                                // length is the count. Otherwise the rest, such as "a.b", is
                                // resolved recursively inside that element.
                                if (valObj.has(secKey)) {
                                    return valObj.getJSONArray(secKey).length();
                                } else {
                                    return getRepeatableCountFromDomain(secKey, valObj.toString());
                                }


                            } else {
                                return 0;
                            }


                        }


                    } else if (mapModalKey.contains(".")) {
                        // Example: "shipment.items" reads the "shipment" object and returns the
                        // length of its "items" array, or 0 if that is not an array. For "a.b.c",
                        // object "a" has no direct "b.c", so the method recurses with "b.c" inside
                        // it. A missing first-level object throws and the method returns 0.
                        String primkey = mapModalKey.substring(0, mapModalKey.indexOf("."));
                        Log.e("primKey for . ", primkey);
                        String secKey = mapModalKey.substring(mapModalKey.indexOf(".") + 1);
                        JSONObject dd = domJson.getJSONObject(primkey);
                        if (dd.has(secKey)) {

                            if (dd.get(secKey) instanceof JSONArray) {
                                return dd.getJSONArray(secKey).length();
                            } else {
                                return 0;
                            }
                        } else {
                            return getRepeatableCountFromDomain(secKey, dd.toString());
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Makes a deep copy of the section with a Gson round trip and replaces every "[index]" in its
     * serialized form with the given index. For index 2, "orderItems[index].code" becomes
     * "orderItems[2].code". The template itself is left unchanged.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection sec, int index, String domObj) {
        String secString = new Gson().toJson(sec);

        secString = secString.replace("[index]", "[" + index + "]");
        return new Gson().fromJson(secString, MZMetaSection.class);
    }

    /**
     * Copies the code, active flag, kit flag, unit of measure and type from a catalog part into
     * the order item's part type; other fields stay at their defaults.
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
     * Acts only for views tagged with an MZMetaField and with a String under R.id.mzbtn.
     * "ShoppingCart" checks out the cart into the key stored under R.id.mzbtn_parent_layout, and
     * "PartsCatalog" opens the catalog search for that key. Both names are matched ignoring case.
     */
    public void performButtonClick(View view){
        if(view.getTag()!=null&&view.getTag()instanceof MZMetaField){
            MZMetaField mzMetaField = (MZMetaField)view.getTag();
            if(view.getTag(R.id.mzbtn)!=null&&view.getTag(R.id.mzbtn)instanceof String){
                String actionModalId = (String)view.getTag(R.id.mzbtn);
                String actionModalKey = (String)view.getTag(R.id.mzbtn_parent_layout);
                Log.e("BUTTON_CLICK","actionModalKey - "+actionModalId);
                if(actionModalId.equalsIgnoreCase("ShoppingCart")){
                    checkOutCart(actionModalKey);
                }else if(actionModalId.equalsIgnoreCase("PartsCatalog")){
                    launchPartsCatalog(actionModalKey);
                }
            }
            String buttonLabel = MZDomainUtils.getDispValue(mzMetaField.getLabel().getIntl(), 0);
            if(buttonLabel.equalsIgnoreCase("go")){

            }
        }
    }

    /**
     * Opens the global parts catalog search with an empty search text. The chosen parts come back
     * through onActivityResult with request code IMPORT_PARTS_CATALOG, so that code must match the case there.
     */
    private void launchPartsCatalog(String actionModalKey) {
        Intent intentGlobalSearchPartsCatalog = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        Bundle bundleForSearch = new Bundle();
        bundleForSearch.putString("type_of_search","global_search");
        bundleForSearch.putString("search_text","");
        bundleForSearch.putString("isFrom","GetStarted");
        bundleForSearch.putString("importToModalKey",actionModalKey);
        // The target entity id is the order id as text, or "NEW" when there is no order.
        bundleForSearch.putString("importToEntityId",(purchaseOrder!=null?""+purchaseOrder.getId():"NEW"));
        intentGlobalSearchPartsCatalog.putExtras(bundleForSearch);
        // IMPORT_PARTS_CATALOG also triggers the reload from MZDataController at the end of onActivityResult.
        startActivityForResult(intentGlobalSearchPartsCatalog,IMPORT_PARTS_CATALOG);
    }

    /**
     * Checks out the server-side cart when online and merges the returned pick list into the
     * order. Each pick item becomes an order item: the number comes from the part code, the
     * quantity is plain text, and the name is the first localized part name. The requested amount
     * is also used as the adjusted amount, alongside the handling and total adjusted amounts. The
     * items are appended to the order parsed from domObjJSonString, or replace a null or empty
     * list, and the screen restarts with that JSON. Nothing is merged when checkOutTo is null.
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
                    try {
                        boolean success = result.getMeta().getStatus().equalsIgnoreCase("SUCCESS");
                        if(success){
                            JSONObject pickListOBj = null;
                            Gson gson = new Gson();
                            pickListOBj = new JSONObject(gson.toJson(result.getItems().get(0)));
                            String listItemsArray = pickListOBj.getJSONArray("listItems").toString();
                            Type listPickListItemType = new TypeToken<List<PickListItem>>() {
                            }.getType();
                            List<PickListItem> pickListItems = new Gson().fromJson(listItemsArray, listPickListItemType);
                            PickList pickListObj = gson.fromJson(pickListOBj.toString(), PickList.class);
                            if(checkOutTo!=null){
                                List<PurchaseOrderItem> listOfOrderItemsSelected = new ArrayList<PurchaseOrderItem>();
                                for(PickListItem pickListItem:pickListObj.getListItems()){
                                    PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                                    purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                                    purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                    purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());
                                    PurchaseOrderAmount purchaseOrderAmount = new PurchaseOrderAmount();
                                    purchaseOrderAmount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                                    purchaseOrderAmount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
                                    purchaseOrderAmount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                                    purchaseOrderAmount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
                                    purchaseOrderItem.setPart(PartsReturns_template_so.this.convertPart(pickListItem.getPart()));
                                    purchaseOrderItem.setAmount(purchaseOrderAmount);
                                    listOfOrderItemsSelected.add(purchaseOrderItem);
                                }
                                // Re-parsed from domObjJSonString so edits held only in the JSON
                                // string are kept; the purchaseOrder field is replaced by this
                                // copy.
                                purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                                if(purchaseOrder!=null){
                                    if(purchaseOrder.getOrderItems()==null){
                                        purchaseOrder.setOrderItems(listOfOrderItemsSelected);
                                    }else if(purchaseOrder.getOrderItems().size()==0) {
                                        purchaseOrder.setOrderItems(listOfOrderItemsSelected);
                                    }else{
                                        purchaseOrder.getOrderItems().addAll(listOfOrderItemsSelected);
                                    }
                                    domObjJSonString = new Gson().toJson(purchaseOrder);
                                }
                                // The restart copies the original extras, then overrides the
                                // domain, the stored meta and branding from the offline store, and
                                // the template, using an empty-domain asset. MODE is 3 for
                                // In_Process and 4 otherwise. This instance then finishes.
                                Intent intent2 = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                                intent2.putExtras(getIntent().getExtras());
                                intent2.putExtra("DOMAIN_OBJECT", domObjJSonString);
                                intent2.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                                intent2.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                                intent2.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "empty_domain.json"));
                                intent2.putExtra("IS_NEW", false);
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
                            // Non-success joins all short descriptions, one per line, into one
                            // dialog. Any exception while merging shows a generic checkout failure
                            // instead.
                            String appErr = "";
                            for(int i=0;i<result.getMeta().getAppMessages().size();i++){
                                appErr +=  result.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
                            }
                            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this,"Failed to Checkout : - ","Info",appErr,"Ok");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null, getString(com.selvimex.partscatalog.R.string.info), "Failed to Checkout", getString(com.selvimex.partscatalog.R.string.MSG_OK));
                    }

                }

            }

            @Override
            public void OnTaskInProgress(int value) {
            }
        };

        // Offline, only the network message is shown and the cart is not touched.
        if (ConnectionManager.getInstance().isInternetAvailable(PartsReturns_template_so.this)) {
            new CartCheckoutAsyncTaskPost(PartsReturns_template_so.this, bundleSaveCart, asyncTaskListenerCheckOutCart)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {/**No INETRNET*/
            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null, getString(com.selvimex.partscatalog.R.string.info),
                    getString(com.selvimex.partscatalog.R.string.Label_netWorkMsg),
                    getString(com.selvimex.partscatalog.R.string.MSG_OK));
        }
    }


    /**
     * Routes child results by request code, runs a shared reload for the catalog-import and
     * edit-screen codes, and finally passes the result to the base class. The reason screens (2020
     * cancel, 21888 need-info, 21889 reject), the signature pad (2018) and the forward screen
     * (36271) each lead to a save through sendAndSaveInfo. The new-shipment screen (22222) leads
     * to a fresh fetch of the order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case IMPORT_PARTS_CATALOG:
                // Both PICK_LIST_JSON and FROM_CART must be present. A result without FROM_CART
                // skips the merge, but the reload block further down still runs for IMPORT_PARTS_CATALOG.
                if(data!=null&&data.getExtras()!=null&&data.getExtras().containsKey("PICK_LIST_JSON")&&
                        data.getExtras().containsKey("FROM_CART")){
                    JSONObject pickListOBj = null;
                    try {
                        pickListOBj = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                        String listItemsArray = pickListOBj.getJSONArray("listItems").toString();
                        Type listPickListItemType = new TypeToken<List<PickListItem>>() {
                        }.getType();
                        List<PickListItem> pickListItems = new Gson().fromJson(listItemsArray, listPickListItemType);
                        PickList pickListObj = new Gson().fromJson(data.getExtras().getString("PICK_LIST_JSON"), PickList.class);
                        if(data.getExtras().getString("importToModalKey")!=null){
                            // Same item mapping as in checkOutCart, including the requested amount
                            // copied into the adjusted amount.
                            List<PurchaseOrderItem> listOfOrderItemsSelected = new ArrayList<PurchaseOrderItem>();
                            for(PickListItem pickListItem:pickListObj.getListItems()){
                                PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
                                purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                                purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());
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
                        // Runs even without importToModalKey; in that case nothing is merged and
                        // the restart carries purchaseOrder as it stood.
                        domObjJSonString = new Gson().toJson(purchaseOrder);
                        Intent intent2 = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                        intent2.putExtras(getIntent().getExtras());
                        intent2.putExtra("DOMAIN_OBJECT", domObjJSonString);
                        intent2.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                        intent2.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                        intent2.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "empty_domain.json"));
                        intent2.putExtra("IS_NEW", false);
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
                        // A parse or mapping error leaves the screen as it is and shows a toast.
                        Log.e("ERROR 111",String.valueOf(e.getMessage()), e);
                        Toast.makeText(this, "Failed to import parts", Toast.LENGTH_LONG).show();
                    }

                }

                break;
            // Returning from the new-shipment screen fetches the order again, whatever the result
            // code.
            case 22222: {
                retrieveEntityData();
                break;
            }
            case 2020:
                // Cancel reasons: each reason is stamped with status Cancelled and entity type
                // Return, the order's status becomes Cancelled, and the order is saved to
                // /returnOrderNew.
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
                        domObjJSonString =  new Gson().toJson(purchaseOrder);
                        Bundle bundleSave = new Bundle();
                        bundleSave.putString("SERVICE_URL","/returnOrderNew");
                        sendAndSaveInfo(domObjJSonString,bundleSave);
                    }
                }
                break;
            case 21889:{
                // Reject reasons: each is stamped Rejected with entity type ReturnRequest, and the
                // order is saved with status Rejected to /returnrequest/save.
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
                        sendAndSaveInfo(getGson().toJson(purchaseOrder),bundleSave);
                    }
                }
            }
            break;
            case 21888:{
                // Need-info reasons, from either the Need Info or the Reason menu item. Each is
                // stamped NeedInfo with entity type Return; the order's status is left as it is,
                // and only its reasons are replaced before saving.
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
            case 2018:
                // The order is re-parsed first, so the upload callback edits the current JSON. The
                // image bytes are uploaded with the name "SignatureImage" and extension "jpg"; the
                // substring cuts the file name at its dot.
                if (data != null) {
                    byte[] bitmapdata = data.getByteArrayExtra("imageBytes");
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
                                        if (result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            String serverResponse = gson.toJson(result.getItems().get(0));
                                            JSONObject serverResponseObject = null;
                                            try {
                                                serverResponseObject = new JSONObject(serverResponse.toString());
                                                // Any earlier signature attachment is removed first.
                                                // The uploaded file names then go into attachment
                                                // slot 0 with type Signature. When no attachment is
                                                // left, a new one is created, tagged with the
                                                // current GPS position if one is known, and inserted
                                                // at 0. The order is then saved.
                                                int sigAttindex = getSignatureIndexAttachment(purchaseOrder.getAttachments());
                                                if (sigAttindex > -1) purchaseOrder.getAttachments().remove(sigAttindex);
                                                if (purchaseOrder.getAttachments().size() > 0) {
                                                    purchaseOrder.getAttachments().get(0).setName(serverResponseObject.getString("fileName"));
                                                    purchaseOrder.getAttachments().get(0).setUrl(serverResponseObject.getString("generatedFileName"));
                                                    purchaseOrder.getAttachments().get(0).setType("Signature");
                                                } else {
                                                    EntityAttachment signatureattach = new EntityAttachment();
                                                    signatureattach.setName(serverResponseObject.getString("fileName"));
                                                    signatureattach.setUrl(serverResponseObject.getString("generatedFileName"));
                                                    signatureattach.setType("Signature");

                                                    Location currentLocation = GPSHandler.getInstance().getCurrentLocation();
                                                    if (currentLocation != null) {
                                                        signatureattach.setLongitude(currentLocation.getLongitude());
                                                        signatureattach.setLatitude(currentLocation.getLatitude());
                                                    }
                                                    purchaseOrder.getAttachments().add(0, signatureattach);
                                                }
                                                domObjJSonString = gson.toJson(purchaseOrder);
                                                Bundle bundleSaveAll = new Bundle();
                                                bundleSaveAll.putString("SERVICE_URL", "/returnOrderNew");
                                                sendAndSaveInfo(domObjJSonString, bundleSaveAll);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else if(result.getMeta() != null && result.getMeta().getAppMessages()!=null && result.getMeta().getAppMessages().size()>0){
                                            // Upload failure: the short descriptions are shown in
                                            // one dialog, and only when the response has any.
                                            String appErr = "";
                                            for(int i=0;i<result.getMeta().getAppMessages().size();i++){
                                                appErr +=  result.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
                                            }
                                            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this,null,"Info",appErr,"Ok");
                                        }

                                    }
                                }
                            });
                }
                break;

            case 36271:{

                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    // When the forward screen reports isForwarded, the forward shipment it edited
                    // is read back from MZDataController and the status becomes Forward. The old
                    // status is passed as previous_state, so sendAndSaveInfo can restore it if the
                    // save fails.
                    boolean isForwarded = data.getExtras().getBoolean("isForwarded");
                    if(isForwarded){
                        PurchaseOrderForwardShipment frwdShipment =  new Gson().fromJson(MZDataController.getInstance().getDomObjJSonString(),PurchaseOrderForwardShipment.class);
                        purchaseOrder.setFrwdShipment(frwdShipment);
                        Bundle bundleSaveList = new Bundle();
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
        if (requestCode == IMPORT_PARTS_CATALOG || requestCode == 225) {
            // A controller mode of -1 means none was set, so MODE is kept.
            if (MZDataController.getInstance().getMode() != -1) {
                MODE = MZDataController.getInstance().getMode();
            }

            // The lock flag from the result extras wins over the controller's. Either way the
            // controller flag is reset to false, so it does not carry over into the next result.
            if(data!=null && data.getExtras()!=null && data.getExtras().containsKey("isEntityLocked")){
                isOutsideEntityLock = data.getExtras().getBoolean("isEntityLocked");
                MZDataController.getInstance().setOutsideEntityLock(false);
            }else{
                isOutsideEntityLock =  MZDataController.getInstance().isOutsideEntityLock();
                MZDataController.getInstance().setOutsideEntityLock(false);
            }

            // The edited domain is read from MZDataController and then cleared there, so one
            // reload consumes it. It is parsed with CollectionAdapter registered for Collection
            // types, the same adapter sendAndSaveInfo serializes with.
            domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
            domUtils = MZDomainUtils.getInstance(domObjJSonString);

            Gson gson = new GsonBuilder()
                    .registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter()).create();
            purchaseOrder = gson.fromJson(domObjJSonString, PurchaseOrder.class);

            MZDataController.getInstance().setDomObjJSonString(null);
            // In MODE 4 the lock is adopted from the order or requested. The menu, title, header
            // and cards are then redrawn, and the meta UI is reloaded on a background executor.
            if (MODE == 4) {
                assignEntityLockValues();
            }
            invalidateOptionsMenu();
            updateTitle();
            udateUIForStaus();
            loadSummaryCards();
            updateAndLoadMetaUI updateAndLoadMetaUI = new updateAndLoadMetaUI(left_nav_prog_bar);
            updateAndLoadMetaUI.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Keeps the lock fields in step with the reloaded order: a non-blank token is adopted;
            // otherwise both fields are cleared.
            if(purchaseOrder!=null&&purchaseOrder.getEntityLockInfo()!=null&&purchaseOrder.getEntityLockInfo().getLockToken()!=null&&
                    !purchaseOrder.getEntityLockInfo().getLockToken().trim().isEmpty()){
                isSelfAcquiredEntityLock = true;
                entityLockedToken = purchaseOrder.getEntityLockInfo().getLockToken();
            }else{
                isSelfAcquiredEntityLock = false;
                entityLockedToken = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the index of the first attachment typed "Signature", ignoring case, or -1 when the
     * list is null, empty or has none. For types Photo and signature it returns 1.
     */
    public int getSignatureIndexAttachment(List<EntityAttachment> attachments) {
        if (attachments != null) {
            if (attachments.size() > 0) {
                for (int i = 0; i < attachments.size(); i++) {
                    if (attachments.get(i).getType().equalsIgnoreCase("Signature"))
                        return i;
                }
            }
        }
        return -1;
    }

    /**
     * Acquires or releases the entity lock of the current purchase order.
     */
    @Override
    public void performEntityLockOperation(Activity activityContext, boolean isAcquire, boolean isRelease) {
        // With locking disabled for SB_NAME this returns at once, for acquire and release alike.
        if (!Utils.getInstance().isLockEnabled(activityContext, SB_NAME))
            return;

        try {
            // An order without an id cannot be locked, so the screen closes at once.
            if (purchaseOrder.getId() == null) {
                finish();
                return;
            }
            this.entityDialogContext = activityContext;
            // The request body holds entityId, entityType from the request type, entityCode from
            // the order number, and entityLockInfo with holdLock "Y". Acquire adds the status, and
            // its result goes to entityLockAsyncTaskListenerPO. Release adds the held token and
            // finishes the screen as soon as a response arrives, whatever it says. A release with
            // no token sends nothing.
            JSONObject entityJsonObject = new JSONObject();
            entityJsonObject.put("entityId", purchaseOrder.getId());
            entityJsonObject.put("entityType", purchaseOrder.getRequestType());
            entityJsonObject.put("entityCode", purchaseOrder.getNumber());
            JSONObject entityLockJsonObject = new JSONObject();
            entityLockJsonObject.put("holdLock", "Y");
            entityJsonObject.put("entityLockInfo", entityLockJsonObject);

            Bundle bundle = new Bundle();
            if (isAcquire) {
                //acquire
                entityJsonObject.put("entityStatus", purchaseOrder.getStatus());
                bundle.putString("URL", "/entitylock/acquire");
                new EntityLockAsyncTaskPost(PartsReturns_template_so.this, entityJsonObject.toString(), bundle, entityLockAsyncTaskListenerPO).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (isRelease) {
                if (purchaseOrder.getEntityLockInfo() != null
                        && purchaseOrder.getEntityLockInfo().getLockToken() != null
                        && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty()) {
                    entityJsonObject.put("lockToken", purchaseOrder.getEntityLockInfo().getLockToken());
                    bundle.putString("URL", "/entitylock/release");
                    //release
                    new EntityLockAsyncTaskPost(this, entityJsonObject.toString(), bundle, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {
                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            finish();
                        }

                        @Override
                        public void OnTaskInProgress(int percentageDone) {

                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant used after a save. With locking disabled, a release still ends the screen: a
     * read-only relaunch when requested, otherwise finish. With a token the release is sent; when
     * requested, the order's lock info is then cleared, the JSON is stored in both
     * MZDataController slots, and the screen is relaunched with the status check off. setMode then
     * picks MODE 3 when view mode is enabled and no earlier rule applies. Without a token it
     * finishes.
     */
    public void performEntityLockOperation(final AppCompatActivity activityContext, boolean isAcquire, boolean isRelease, final boolean doReLaunchInReadOnlyMode) {
        if (!Utils.getInstance().isLockEnabled(activityContext, SB_NAME)) {
            if (isRelease) {
                if (doReLaunchInReadOnlyMode) {
                    reLaunchActivity(null, domObjJSonString, true);
                } else
                    finish();
            }
            return;
        }

        try {
            this.entityDialogContext = activityContext;
            JSONObject entityJsonObject = new JSONObject();
            entityJsonObject.put("entityId", purchaseOrder.getId());
            entityJsonObject.put("entityType", purchaseOrder.getRequestType());
            entityJsonObject.put("entityCode", purchaseOrder.getNumber());
            JSONObject entityLockJsonObject = new JSONObject();
            entityLockJsonObject.put("holdLock", "Y");
            entityJsonObject.put("entityLockInfo", entityLockJsonObject);

            Bundle bundle = new Bundle();
            if (isAcquire) {
                //acquire
                entityJsonObject.put("entityStatus", purchaseOrder.getStatus());
                bundle.putString("URL", "/entitylock/acquire");
                new EntityLockAsyncTaskPost(PartsReturns_template_so.this, entityJsonObject.toString(), bundle, entityLockAsyncTaskListenerPO).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (isRelease) {
                if (purchaseOrder.getEntityLockInfo() != null
                        && purchaseOrder.getEntityLockInfo().getLockToken() != null
                        && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty()) {
                    entityJsonObject.put("lockToken", purchaseOrder.getEntityLockInfo().getLockToken());
                    bundle.putString("URL", "/entitylock/release");
                    //release
                    new EntityLockAsyncTaskPost(this, entityJsonObject.toString(), bundle, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {
                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            if (doReLaunchInReadOnlyMode) {
                                if (purchaseOrder != null) {
                                    if (purchaseOrder.getEntityLockInfo() != null) {
                                        purchaseOrder.setEntityLockInfo(null);
                                        domObjJSonString = new Gson().toJson(purchaseOrder);
                                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                    } else {
                                        domObjJSonString = new Gson().toJson(purchaseOrder);
                                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                    }
                                }
                                MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                                reLaunchActivity(null, domObjJSonString, true);
                            } else
                                finish();
                        }

                        @Override
                        public void OnTaskInProgress(int percentageDone) {
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else
                    finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The menu is cleared before inflating, so each invalidateOptionsMenu rebuild starts from the
     * XML menu, and visibility is then set for the current state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(com.selvimex.partscatalog.R.menu.returns_menu, menu);
        makeMenuVisibilityBasedOnUser(menu);
        return true;
    }

    private void makeMenuVisibilityBasedOnUser(Menu menu) {
        checkStatusNDisplayMenu(menu);
    }

    /**
     * Sets each item's visibility from the status, access rules, roles, MODE and whether the order
     * is saved. id stays -1 unless the order has a positive id, so an unsaved order hides the
     * id-gated items. With no order or status the whole block is skipped and items keep their XML
     * visibility. New Shipment and New Tracking are looked up but left as inflated.
     */
    private void checkStatusNDisplayMenu(Menu menu) {
        MenuItem save = menu.findItem(com.selvimex.partscatalog.R.id.mode_save);
        MenuItem Submit = menu.findItem(com.selvimex.partscatalog.R.id.mode_submit);
        MenuItem Receive = menu.findItem(com.selvimex.partscatalog.R.id.mode_received);
        MenuItem copy = menu.findItem(com.selvimex.partscatalog.R.id.menu_copy);
        MenuItem delete = menu.findItem(com.selvimex.partscatalog.R.id.menu_delete);
        MenuItem cancel = menu.findItem(com.selvimex.partscatalog.R.id.menu_cancel);
        MenuItem needinfo = menu.findItem(com.selvimex.partscatalog.R.id.menu_needinfo);
        MenuItem forwardPO = menu.findItem(com.selvimex.partscatalog.R.id.menu_forward);
        MenuItem shipped = menu.findItem(com.selvimex.partscatalog.R.id.mode_shipped);
        menu.findItem(com.selvimex.partscatalog.R.id.menu_new_shipment);
        menu.findItem(com.selvimex.partscatalog.R.id.mode_new_tracking);
        MenuItem printSummary = menu.findItem(com.selvimex.partscatalog.R.id.menu_print_summary);
        MenuItem printRMA = menu.findItem(com.selvimex.partscatalog.R.id.menu_printRMA);
        MenuItem signature = menu.findItem(com.selvimex.partscatalog.R.id.menu_signature);
        MenuItem createPORO = menu.findItem(com.selvimex.partscatalog.R.id.menu_create_order);
        MenuItem complete = menu.findItem(com.selvimex.partscatalog.R.id.menu_completed);
        MenuItem template = menu.findItem(com.selvimex.partscatalog.R.id.menu_reason);
        MenuItem createSO = menu.findItem(com.selvimex.partscatalog.R.id.menu_create_so);


        long id = -1;
        if (purchaseOrder != null && purchaseOrder.getStatus() != null) {
            String orderReturnStatus = purchaseOrder.getStatus();
            if (purchaseOrder.getId() != null && purchaseOrder.getId() > 0)
                id = purchaseOrder.getId();
            // MODE 3 is the read-only view mode
            if(MODE != 3 &&   AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_SAVE","ORDER_RETURN_SAVE_STATUS", purchaseOrder.getStatus())){
                save.setVisible(true);
            }else{
                save.setVisible(false);
            }

            // Like Save above, Submit and Received each need a mode other than 3 and access for
            // the current status.
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_SUBMIT","ORDER_RETURN_SUBMIT_STATUS", purchaseOrder.getStatus())) {
                Submit.setVisible(true);
            } else {
                Submit.setVisible(false);
            }
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_RECEIVED", "ORDER_RETURN_RECEIVED_STATUS", purchaseOrder.getStatus())) {
                Receive.setVisible(true);
            } else {
                Receive.setVisible(false);
            }

            // Copy needs one of the copy roles and a saved order, and ignores MODE.
            if (AccessControlManager.getInstance().isUserRoleExist(this, Arrays.asList(Access_Control_Key_Constants.ORDER_RETURN_COPY_ROLES))) {
                if (id > 0) {
                    copy.setVisible(true);
                } else {
                    copy.setVisible(false);
                }
            } else {
                copy.setVisible(false);
            }

            // Delete needs a saved order, a mode other than 3, and access through either the user
            // rule or the supplier rule.
            if (MODE != 3 && id > 0 &&  AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_DELETE_USER","ORDER_RETURN_DELETE_USER_STATUS", purchaseOrder.getStatus())){
                delete.setVisible(true);
            } else if (MODE != 3 && id > 0 &&  AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_DELETE_SUPPLIER","ORDER_RETURN_DELETE_SUPPLIER_STATUS", purchaseOrder.getStatus())) {
                delete.setVisible(true);
            } else {
                delete.setVisible(false);
            }

            if (MODE != 3 && id > 0 && AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_CANCEL","ORDER_RETURN_CANCEL_STATUS", purchaseOrder.getStatus())) {
                cancel.setVisible(true);
            } else {
                cancel.setVisible(false);
            }
            // Need Info checks the admin status rule first, then the regular one; either is
            // enough.
            if (id > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_NEED_INFO","ORDER_RETURN_NEED_INFO_ADMIN_STATUS", purchaseOrder.getStatus())){
                needinfo.setVisible(true);
            }else if(id > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_NEED_INFO","ORDER_RETURN_NEED_INFO_STATUS", purchaseOrder.getStatus())){
                needinfo.setVisible(true);
            } else {
                needinfo.setVisible(false);
            }

            // Shipped through the user rule ignores MODE; the supplier rule also needs a mode
            // other than 3.
            if (id > 0) {
                if (AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_SHIPPED_USER","ORDER_RETURN_SHIPPED_USER_STATUS",purchaseOrder.getStatus())) {
                    shipped.setVisible(true);
                } else if (MODE != 3 &&  id > 0 && AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_SHIPPED_SUPPLIER","ORDER_RETURN_SHIPPED_SUPPLIER_STATUS",purchaseOrder.getStatus())) {
                    shipped.setVisible(true);
                } else {
                    shipped.setVisible(false);
                }
            } else {
                shipped.setVisible(false);
            }

            if (id > 0) {
                // Forward: admins see it for any saved order. Other users need the supplier save
                // role, status Received, and a forward shipment with a positive BE id.
                if (isAdminLogin || (AccessControlManager.getInstance().isUserRoleExist(this, "PartsReturn_Supplier_Save") && purchaseOrder.getStatus().equalsIgnoreCase("Received") && purchaseOrder.getFrwdShipment() != null && purchaseOrder.getFrwdShipment().getFrwdBEId() != null && purchaseOrder.getFrwdShipment().getFrwdBEId() > 0)) {
                    forwardPO.setVisible(true);
                } else {
                    forwardPO.setVisible(false);
                }
            } else {
                forwardPO.setVisible(false);
            }

            if (id > 0) {
                // Completed needs both access for the status and an admin login.
                if(AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_COMPLETED","ORDER_RETURN_COMPLETED_STATUS", purchaseOrder.getStatus()) && isAdminLogin){
                    complete.setVisible(true);
                }else{
                    complete.setVisible(false);
                }
            } else {
                complete.setVisible(false);
            }

            // Create order needs a saved order, a mode other than 3, the GeneratePartsOrder role,
            // status Received or InspectionCompleted, and a non-empty requester BE code.
            if (id > 0 && MODE != 3 && AccessControlManager.getInstance().isUserRoleExist(this, "GeneratePartsOrder") && ((purchaseOrder.getStatus().equalsIgnoreCase("Received") || (purchaseOrder.getStatus().equalsIgnoreCase("InspectionCompleted"))) && (purchaseOrder.getRequester() != null && purchaseOrder.getRequester().getBeCode() != null && !purchaseOrder.getRequester().getBeCode().isEmpty()))) {
                createPORO.setVisible(true);
            } else {
                createPORO.setVisible(false);
            }

            // Print RMA needs a saved order, one of the print roles, and request type Return.
            if (id > 0 && AccessControlManager.getInstance().isUserRoleExist(this, Arrays.asList(Access_Control_Key_Constants.PRINT_RMA_ROLES)) && (purchaseOrder.getRequestType() != null && purchaseOrder.getRequestType().equalsIgnoreCase("Return"))) {
                printRMA.setVisible(true);
            } else {
                printRMA.setVisible(false);
            }

            // Create service order needs the GenerateSO role and status Received, Completed or
            // InspectionCompleted; it does not check for a saved order or for MODE.
            if ( (AccessControlManager.getInstance().isUserRoleExist(this, "GenerateSO") &&  (purchaseOrder.getStatus().equalsIgnoreCase("Received") || (purchaseOrder.getStatus().equalsIgnoreCase("Completed") || (purchaseOrder.getStatus().equalsIgnoreCase("InspectionCompleted")))))) {
                createSO.setVisible(true);
                // hide when a service order is already related
                if(purchaseOrder.getEntityRelationList() !=null && purchaseOrder.getEntityRelationList().size() > 0){
                    for(Relation entityRelation : purchaseOrder.getEntityRelationList()){
                        if(entityRelation.getEntityType().equalsIgnoreCase("ServiceOrder")){
                            createSO.setVisible(false);
                            break;
                        }
                    }
                }
            } else {
                createSO.setVisible(false);
            }
            // Signature needs a saved order and a mode other than 3.
            if (MODE != 3 && purchaseOrder != null && purchaseOrder.getId() != null && purchaseOrder.getId() > 0) {
                signature.setVisible(true);
            } else {
                signature.setVisible(false);
            }
            if (id > 0 &&  AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_REASON","ORDER_RETURN_REASON_STATUS",purchaseOrder.getStatus())) {
                template.setVisible(true);
            } else {
                template.setVisible(false);
            }

            // Print summary is shown for saved Return orders, except to users with the supplier
            // save role while the status is NeedInfo.
            if (id > 0 && purchaseOrder.getRequestType() != null && purchaseOrder.getRequestType().equalsIgnoreCase("Return")) {
                if (AccessControlManager.getInstance().isUserRoleExist(this,"OrderReturn_Supplier_Save") &&  orderReturnStatus.equalsIgnoreCase("NeedInfo")){
                    printSummary.setVisible(false);
                }else{
                    printSummary.setVisible(true);
                }
            } else {
                printSummary.setVisible(false);
            }
        }
    }

	/**
	 * Home clears the chat data when lock chat is on. With a held token the lock is released and
	 * the release response finishes the screen; otherwise the screen finishes at once.
	 */
	@Override
      public boolean onOptionsItemSelected(MenuItem item) {
            if(item.getItemId() == android.R.id.home) {
                  if(enableLockRTC){
                        ChatHandler.getInstance().clearChatData();
                  }
                  if (purchaseOrder.getEntityLockInfo()!= null && purchaseOrder.getEntityLockInfo().getLockToken() != null && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty()) {
                        performEntityLockOperation(this,false, true);

                  }
                  else {
                        finish();
                  }
                  return true;
            }

		// Save posts domObjJSonString unchanged, to the return-request or the return-order service
		// depending on checkBlueStar(). When isValidData returns false, the dialog lists
		// curErrMsgMap, and its OK button restarts the screen with those errors.
		if (item.getItemId() == com.selvimex.partscatalog.R.id.mode_save) {
			if (isValidData()) {
				Bundle bundle = new Bundle();
				if(checkBlueStar()){
					bundle.putString("SERVICE_URL", "/returnrequest");
		          }else{
					bundle.putString("SERVICE_URL", "/returnOrderNew");
		          }
				sendAndSaveInfo(domObjJSonString, bundle);

			} else {
				CommonUtilities.getInstance().showDialog(this, null,
						"Validation errors", curErrMsgMap, "OK",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Reload the meta and relaunch this screen showing the validation errors
								Gson gsonTemp = new Gson();
								// The stored meta is re-expanded against the current domain so its
								// repeatable sections match, then published through
								// MZDataController together with the domain. The domain is parsed
								// as ServiceEntity only to read a status and an id; a null id
								// restarts the screen as new. The current MODE is passed on.
								OfflineDataHelper helper = new OfflineDataHelper();
								MZMetaSummary metaSummary = gsonTemp
										.fromJson(
												helper.getEntityFromDB(
														PartsReturns_template_so.this,
														Utils.getInstance().getMetaStorageName(
																PartsReturns_template_so.this,
																SB_NAME)
																+ "_META_JSON"),
												MZMetaSummary.class);

								updateMetaForGivenEntity(domObjJSonString, metaSummary);
								sectionGrpArr = metaSummary.getSectionGroups();
								((MZActivity_template_SO) PartsReturns_template_so.this)
										.setErrorMsgMap(curErrMsgMap);
								domUtils = MZDomainUtils.getInstance(domObjJSonString);

								serviceOrder = new Gson().fromJson(
										domObjJSonString, ServiceEntity.class);
								MZDataController.getInstance().setSectionGroupArr(
										new Gson().toJson(sectionGrpArr));
								MZDataController.getInstance().setDomObjJSonString(
										domObjJSonString);
								MZDataController.getInstance().setServiceOrderDomain(
										domObjJSonString);
								Intent intent = new Intent(
										PartsReturns_template_so.this,
										PartsReturns_template_so.class);
								intent.putExtras(getIntent().getExtras());
								intent.putExtra("STATUS_CODE",
										serviceOrder.getEntityStatus());
								intent.putExtra("MODE", MODE);
								if (serviceOrder.getId() != null)
									intent.putExtra("IS_NEW", false);
								else
									intent.putExtra("IS_NEW", true);
								intent.putExtra("ERR_MAP",
										new Gson().toJson(curErrMsgMap));
								startActivity(intent);
								finish();

							}
						});

			}

			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.mode_submit) {
			// Submit validates the same way, then saves a copy with status Pending through
			// placeOrder.
			if (isValidData()) {
				placeOrder();
			} else {
				CommonUtilities.getInstance().showDialog(this, null,
						"Validation errors", curErrMsgMap, "OK",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Reload the meta and relaunch this screen showing the validation errors
								Gson gsonTemp = new Gson();
								OfflineDataHelper helper = new OfflineDataHelper();
								MZMetaSummary metaSummary = gsonTemp
										.fromJson(
												helper.getEntityFromDB(
														PartsReturns_template_so.this,
														Utils.getInstance().getMetaStorageName(
																PartsReturns_template_so.this,
																SB_NAME)
																+ "_META_JSON"),
												MZMetaSummary.class);
								updateMetaForGivenEntity(domObjJSonString, metaSummary);
								sectionGrpArr = metaSummary.getSectionGroups();
								((MZActivity_template_SO) PartsReturns_template_so.this)
										.setErrorMsgMap(curErrMsgMap);
								domUtils = MZDomainUtils.getInstance(domObjJSonString);

								serviceOrder = new Gson().fromJson(
										domObjJSonString, ServiceEntity.class);
								MZDataController.getInstance().setSectionGroupArr(
										new Gson().toJson(sectionGrpArr));
								MZDataController.getInstance().setDomObjJSonString(
										domObjJSonString);
								MZDataController.getInstance().setServiceOrderDomain(
										domObjJSonString);
								Intent intent = new Intent(
										PartsReturns_template_so.this,
										PartsReturns_template_so.class);
								intent.putExtras(getIntent().getExtras());
								intent.putExtra("STATUS_CODE",
										serviceOrder.getEntityStatus());
								intent.putExtra("MODE", MODE);
								if (serviceOrder.getId() != null)
									intent.putExtra("IS_NEW", false);
								else
									intent.putExtra("IS_NEW", true);
								intent.putExtra("ERR_MAP",
										new Gson().toJson(curErrMsgMap));
								startActivity(intent);
								finish();

							}
						});
			}

			return true;
		}
		// for menu signature
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_signature) {

			showSignature();
			return true;
		}

		// Shipped and Received each change only the status, write it back to domObjJSonString and
		// save to /returnOrderNew.
		if (item.getItemId() == com.selvimex.partscatalog.R.id.mode_shipped) {

			makeOrderShipped();

			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.mode_received) {

			makeOrderReceived();

			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.mode_tracking) {
			return true;
		}

		// Copy opens a new draft screen and finishes this one; Delete asks for confirmation first.
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_copy) {
			createCopy();
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_delete) {

			showDeleteConfirmation();
			return true;
		}

		// The summary print uses template type POSummary; the RMA print offers two templates in a
		// dialog.
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_print_summary) {

			printSummaryAndRMA("POSummary");

			return true;

		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_printRMA) {
			showPrintRMADialog();
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_create_so) {

			createServiceORder();
			return true;
		}
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_create_order) {

			createOrder();
			return true;
		}
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_create_inspection) {
			createInspection();
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_needinfo) {

			// Need Info and Reason both open the reasons screen under request code 21888 with the
			// returns reason meta, so their results are handled the same way.
			int leftReasons = 21888;
			String sbName = "RETURNS_REASON";
			String jsonMeta = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this, "returns_reason_meta.json");
			showReason(sbName, jsonMeta, leftReasons);
			return true;
		}
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_completed) {

			// Completed is saved at once, with no dialog, using the current JSON with only the
			// status changed.
			purchaseOrder = new Gson().fromJson(domObjJSonString,
					PurchaseOrder.class);
			purchaseOrder.setStatus("Completed");
			domObjJSonString = new Gson().toJson(purchaseOrder);
			Bundle bundle = new Bundle();
			bundle.putString("SERVICE_URL", "/returnOrderNew");
			sendAndSaveInfo(domObjJSonString, bundle);

			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_cancel) {

			// Cancel opens the same reasons screen under request code 2020, whose result marks the
			// order Cancelled.
			int finalReason = 2020;
			String sbName = "RETURNS_REASON";
			String jsonMeta = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this, "returns_reason_meta.json");
			showReason(sbName, jsonMeta, finalReason);
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_reason) {
			int leftReasons = 21888;
			String sbName = "RETURNS_REASON";
			String jsonMeta = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this, "returns_reason_meta.json");
			showReason(sbName, jsonMeta, leftReasons);
			return true;

		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_forward) {
			launchShipmentForward();
			return true;
		}
		
		if (item.getItemId() == com.selvimex.partscatalog.R.id.bs_menu_reject) {
			// Reject uses its own reason meta and SB name, and its request code 21889 leads to a
			// save through the return-request service.
			int finalReason = 21889;
			String sbName = "RETURN_REQUEST_REASON";
			String jsonMeta = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(this, "return_request_reject_reason.json");
			showReason(sbName, jsonMeta, finalReason);
			return true;
		}
		
		if (item.getItemId() == com.selvimex.partscatalog.R.id.bs_menu_approve) {
			// Approve moves the status according to the session user's type code: AM gives
			// PendingRMApproval and RM gives PendingAIDHApproval. Any other code keeps the status
			// but still saves.
			purchaseOrder = new Gson().fromJson(domObjJSonString,PurchaseOrder.class);

			if (CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode() != null
					&& CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("AM")) {
				purchaseOrder.setStatus("PendingRMApproval");
			}
			
			if (CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode() != null
					&& CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("RM")) {
				purchaseOrder.setStatus("PendingAIDHApproval");
			}
			domObjJSonString = new Gson().toJson(purchaseOrder);
			Bundle bundle = new Bundle();
			if(checkBlueStar()){
				bundle.putString("SERVICE_URL", "/returnrequest/save");
	        }else{
				bundle.putString("SERVICE_URL", "/returnOrderNew");
	        }
			sendAndSaveInfo(domObjJSonString, bundle);
			return true;
		}
		
		if (item.getItemId() == com.selvimex.partscatalog.R.id.bs_menu_needInfo) {
			// Need-info for return requests: AM gives NeedInfoAM and RM gives NeedInfoRM.
			// actionName is set before the save.
			purchaseOrder = new Gson().fromJson(domObjJSonString,PurchaseOrder.class);

			if (CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode() != null
					&& CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("AM")) {
				purchaseOrder.setStatus("NeedInfoAM");
			}
			
			if (CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode() != null
					&& CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("RM")) {
				purchaseOrder.setStatus("NeedInfoRM");
			}
			domObjJSonString = new Gson().toJson(purchaseOrder);
			Bundle bundle = new Bundle();
			if(checkBlueStar()){
				bundle.putString("SERVICE_URL", "/returnrequest/save");
	        }else{
				bundle.putString("SERVICE_URL", "/returnOrderNew");
	        }
			actionName = "approve FGR";
			sendAndSaveInfo(domObjJSonString, bundle);
			return true;
		}
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_hold) {

			// Hold, approve, scrap and the two return options each save a copy with the matching
			// status through updateStatusTOProcess.
			updateStatusTOProcess("Hold");
			return true;
		}
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_approve) {

			updateStatusTOProcess("Completed");
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_scrap) {

			updateStatusTOProcess("Scrap");
			return true;
		}
		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_return_kbt) {

			updateStatusTOProcess("ReturnKBT");
			return true;
		}

		if (item.getItemId() == com.selvimex.partscatalog.R.id.menu_return_cstmr) {

			updateStatusTOProcess("ReturnCustomer");
			return true;
		}

		return super.onOptionsItemSelected(item);
      }

	/**
	 * Saves a parsed copy with the new status. domObjJSonString keeps the old status until the
	 * restart that follows a successful save.
	 */
	private void updateStatusTOProcess(String status) {

		PurchaseOrder orderTemp = new Gson().fromJson(domObjJSonString,
				PurchaseOrder.class);
		orderTemp.setStatus(status);
		String orderJson = new Gson().toJson(orderTemp);
		Bundle bundle = new Bundle();
		bundle.putString("SERVICE_URL", "/returnOrderNew");
		sendAndSaveInfo(orderJson, bundle);

	}

	/**
	 * Opens the forward-shipment screen for the order's forward shipment. The meta comes from a
	 * bundled asset in search-hit form and is stored under the SHIPMENT_FORWARD storage name;
	 * parse errors are ignored. The domain is the order's forward shipment as JSON, which Gson
	 * writes as "null" when there is none. The screen runs as new in MODE 5, and request code
	 * 36271 brings its result back.
	 */
	private void launchShipmentForward() {
		String result = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "return_shipment_forward_meta.json");
		MZMetaSummary metaSummary = null;
		Log.v("From JSON-SERVER", result);
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject objHits = obj.getJSONObject("hits");
			if (objHits.optInt("total", -1) > 0) {
				JSONObject jsonObjectInner = objHits.getJSONArray("hits")
						.getJSONObject(0).getJSONObject("_source");
				if (jsonObjectInner.has("meta-json")) {
					metaSummary = new Gson().fromJson(jsonObjectInner
							.getJSONObject("meta-json").toString(),
							MZMetaSummary.class);
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this,
									"SHIPMENT_FORWARD")
									+ "_META_JSON",
							jsonObjectInner.getJSONObject("meta-json")
									.toString());

				}
				if (jsonObjectInner.has("catalog-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this,
									"SHIPMENT_FORWARD")
									+ "_CATALOG_DEFN",
							jsonObjectInner.getJSONObject("catalog-defn")
									.toString());

				}
				if (jsonObjectInner.has("lookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this,
									"SHIPMENT_FORWARD")
									+ "_LOOKUP_DEFN",
							jsonObjectInner.getJSONObject("lookup-defn")
									.toString());

				}
			}
		} catch (Exception e) {

		}

		purchaseOrder = new Gson().fromJson(domObjJSonString,
				PurchaseOrder.class);
		String shipmentStr = new Gson().toJson(purchaseOrder.getFrwdShipment());
		updateMetaForGivenEntity(shipmentStr, metaSummary);

		MZDataController.getInstance().setSectionGroupArr(
				new Gson().toJson(metaSummary.getSectionGroups()));
		MZDataController.getInstance().setDomObjJSonString(shipmentStr);

		Intent intent = new Intent(this, ShipmentForwardActivity.class);
		intent.putExtra("DOMAIN_OBJECT", shipmentStr);
		intent.putExtra("META_JSON", new Gson().toJson(metaSummary));
		intent.putExtra(
				"BRANDING_JSON",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
						"new_shipment_branding.json"));
		intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
				"new_shipment_tenplate.json"));
		intent.putExtra("IS_NEW", true);
		intent.putExtra("MODE", 5);
		startActivityForResult(intent, 36271);
	}

	/**
	 * Opens the reasons screen. The given meta JSON, in search-hit form, is stored under sbName,
	 * including the multi-lookup definition. The domain is built from the reasons array of the
	 * parts return template asset as {reasons:[...]}; the key is unquoted, and org.json, which
	 * getRepeatableCountFromDomain uses, accepts that. The result returns under requestCode, with
	 * the status and record id as extras. Any exception is swallowed and no screen opens.
	 */
	private void showReason(String sbName, String result, int requestCode) {

		Log.v("From JSON-SERVER", result);
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject objHits = obj.getJSONObject("hits");
			MZMetaSummary metaSummary = null;
			if (objHits.optInt("total", -1) > 0) {
				JSONObject jsonObjectInner = objHits.getJSONArray("hits")
						.getJSONObject(0).getJSONObject("_source");
				if (jsonObjectInner.has("meta-json")) {
					metaSummary = new Gson().fromJson(jsonObjectInner
							.getJSONObject("meta-json").toString(),
							MZMetaSummary.class);
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this, sbName)
									+ "_META_JSON",
							jsonObjectInner.getJSONObject("meta-json")
									.toString());

				}
				if (jsonObjectInner.has("catalog-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this, sbName)
									+ "_CATALOG_DEFN",
							jsonObjectInner.getJSONObject("catalog-defn")
									.toString());

				}
				if (jsonObjectInner.has("lookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this, sbName)
									+ "_LOOKUP_DEFN",
							jsonObjectInner.getJSONObject("lookup-defn")
									.toString());

				}
				if (jsonObjectInner.has("multilookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(
							this,
							Utils.getInstance().getMetaStorageName(this, sbName)
									+ "_MULTI_LOOKUP_DEFN",
							jsonObjectInner.getJSONObject("multilookup-defn")
									.toString());

				}
			}

			ArrayList reasons = new ArrayList<>();
			new Gson().toJson(reasons);
			JSONObject reasonsJsonObj = new JSONObject(
					CommonUtilities
							.getInstance()
							.getJsonFromLoaddedAssets(this,
									"parts_return_template.json"));
			JSONArray reasonsjsonArray = reasonsJsonObj
					.getJSONArray("reasons");
			String domJson = "{reasons:" + reasonsjsonArray.toString() + "}";

			updateMetaForGivenEntity(domJson, metaSummary);
			MZDataController.getInstance().setSectionGroupArr(
					new Gson().toJson(metaSummary.getSectionGroups()));
			MZDataController.getInstance().setDomObjJSonString(domJson);

			Intent intent = new Intent(this, ReasonsActivity.class);

			intent.putExtra("DOMAIN_OBJECT", domJson);
			intent.putExtra("META_JSON", new Gson().toJson(metaSummary));
			intent.putExtra(
					"BRANDING_JSON",
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
							"new_shipment_branding.json"));
			intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
					"reasons_template.json"));
			intent.putExtra("IS_NEW", false);
			intent.putExtra("sb_name", sbName);
			intent.putExtra("MODE", 4);
			intent.putExtra("STATUS", purchaseOrder.getStatus());
			intent.putExtra("REC_ID", purchaseOrder.getId());

			startActivityForResult(intent, requestCode);

		} catch (Exception e) {

		}
	}
	
	/**
	 * Marks the order Received in domObjJSonString and saves it to /returnOrderNew.
	 */
	private void makeOrderReceived() {

		Bundle bundle = new Bundle();
		bundle.putString("SERVICE_URL", "/returnOrderNew");
		PurchaseOrder orderReceived = new Gson().fromJson(domObjJSonString,
				PurchaseOrder.class);
		orderReceived.setStatus("Received");
		domObjJSonString = new Gson().toJson(orderReceived);
		sendAndSaveInfo(domObjJSonString, bundle);

	}

	/**
	 * Marks the order Shipped in domObjJSonString and saves it to /returnOrderNew.
	 */
	private void makeOrderShipped() {

		Bundle bundle = new Bundle();
		bundle.putString("SERVICE_URL", "/returnOrderNew");
		PurchaseOrder orderShipped = new Gson().fromJson(domObjJSonString,
				PurchaseOrder.class);
		orderShipped.setStatus("Shipped");
		domObjJSonString = new Gson().toJson(orderShipped);

		sendAndSaveInfo(domObjJSonString, bundle);

	}

	/**
	 * Offers two print templates: Tags prints TAGLINERGA and All prints RGA. The finally blocks
	 * close the dialog even if printing throws.
	 */
	public void showPrintRMADialog() {

		AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(this, "");

		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setMessage("Print Options");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tags",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							printSummaryAndRMA("TAGLINERGA");
						} finally {
							dialog.dismiss();
						}

					}
				});
		
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "All",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							printSummaryAndRMA("RGA");
						} finally {
							dialog.dismiss();
						}

					}
				});

		alertDialog.show();
	}

    /**
     * Deletes by posting a copy with status Deleted to /returnOrderNew through the generic post
     * task. On success the screen restarts in MODE 3 with the returned order and its messages. On
     * failure the messages are stored in the error map and shown.
     */
    private void delete() {

        Bundle data = new Bundle();
        data.putString("URL", "/returnOrderNew");

        PurchaseOrder deleteRef = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        deleteRef.setStatus("Deleted");

        data.putString("postString", new Gson().toJson(deleteRef));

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
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonData = gson.toJson(mizeResponse.getItems().get(0));

                                Intent intent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                                Bundle bundle = getIntent().getExtras();
                                intent.putExtras(bundle);
                                intent.putExtra("DOMAIN_OBJECT", jsonData);
                                intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                                intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
                                intent.putExtra("IS_NEW", false);
                                intent.putExtra("MODE", 3);
                                intent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                intent.putExtra("CUR_SEL_IND", 0);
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
                            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failed to Save", errorMsgs, "OK");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        GenericPostDataAsyncTaskPost getPeopleTask = new GenericPostDataAsyncTaskPost(PartsReturns_template_so.this, data, asyncTaskListener);
        getPeopleTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so one of the buttons must be
     * chosen; Yes dismisses it even if delete throws.
     */
    private void showDeleteConfirmation() {
        AlertDialog confirmDialog = CommonUtilities.getInstance().getDialog(PartsReturns_template_so.this, "Delete Confirmation");
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setMessage("Are you sure you want to Delete?");
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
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
     * Requests a PDF for a saved order from /generate/pdf. Under checkBlueStar() the entity type
     * is ReturnRequest and no template type is sent; otherwise it is ReturnOrder with the given
     * template. When the response item has both generatedPdfName and pdfName, a DownloadAttachment
     * task is run with them. A missing key throws from getString and is printed by the catch.
     */
    private void printSummaryAndRMA(String templateType) {

        if (purchaseOrder != null && purchaseOrder.getId() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("entityId", String.valueOf(purchaseOrder.getId()));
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

        // Builds the copy as a new draft. The request type and type are copied as they are. The
        // requester, payment, shipment, each item and the amount pass through a JSON round trip
        // with removeObjectFromJson(..., "id"), and every copied item is set to isShipItem "N". A
        // COPY relation pointing at the source order's id, number and request type is added to the
        // relation list. IS_NEW true makes onCreate use MODE 5, overriding the MODE 4 extra.
        PurchaseOrder purchaseOrderRef = new PurchaseOrder();
        try {
            purchaseOrderRef.setStatus("Draft");
            purchaseOrderRef.setRequestType(purchaseOrder.getRequestType());
            purchaseOrderRef.setType(purchaseOrder.getType());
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
            for (PurchaseOrderItem purchaseOrderItem : purchaseOrder.getOrderItems()) {
                JSONObject orderItem = new JSONObject(new Gson().toJson(purchaseOrderItem));
                PurchaseOrderItem orderItemRef = new Gson().fromJson(removeObjectFromJson(orderItem, "id").toString(), PurchaseOrderItem.class);
                orderItemRef.setIsShipItem("N");
                orderItems.add(orderItemRef);
            }
            purchaseOrderRef.setOrderItems(orderItems);
            if (purchaseOrder.getAmount() != null) {
                JSONObject orderAmount = new JSONObject(new Gson().toJson(purchaseOrder.getAmount())); // parse json to json object
                purchaseOrderRef.setAmount(new Gson().fromJson(removeObjectFromJson(orderAmount, "id").toString(), PurchaseOrderAmount.class));
            }
            List<Relation> entityRelationList = new ArrayList<Relation>();
            if (purchaseOrder.getEntityRelationList() != null) {
                entityRelationList = purchaseOrder.getEntityRelationList();
            }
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
            intent.putExtra("IS_NEW", true);
            intent.putExtra("MODE", 4);
            intent.putExtra("CUR_SEL_IND", 0);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the encoded domain to /returnOrderNew/generateOrder. Any non-blank app messages are
     * shown as one toast. On success the screen restarts with the returned order; a failure shows
     * only that toast.
     */
    private void createOrder() {

        Bundle data = new Bundle();
        data.putString("URL", "/returnOrderNew/generateOrder");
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

                        // Messages are joined with newlines and blank ones are skipped; for "A"
                        // and "B" the toast reads "A\nB".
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
     * Starts an inspection by posting a copy with status UnderInspection and import job code
     * POImportJob to /returnOrderNew/inspection. Success restarts the screen with the returned
     * order and its messages. Failure stores the messages in the error map and shows them in a
     * dialog.
     */
    private void createInspection() {
        // This local variable hides the purchaseOrder field.
        PurchaseOrder purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        purchaseOrder.setStatus("UnderInspection");
        purchaseOrder.setImportJobCode("POImportJob");
        Bundle data = new Bundle();
        data.putString("URL", "/returnOrderNew/inspection");
        data.putString("postString", new Gson().toJson(purchaseOrder));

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

    /**
     * Same flow as createOrder, against /returnOrderNew/createServiceOrder: app messages as a
     * toast, and a restart with the returned order on success.
     */
    private void createServiceORder() {

        Bundle data = new Bundle();
        data.putString("URL", "/returnOrderNew/createServiceOrder");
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
     * Submits a copy with status Pending; domObjJSonString is not changed here.
     */
    private void placeOrder() {

        PurchaseOrder placeOrderObj = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        placeOrderObj.setStatus("Pending");
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_URL", "/returnOrderNew");

        sendAndSaveInfo(new Gson().toJson(placeOrderObj), bundle);
    }

    /**
     * Saves an order JSON through PartsReturnsSaveAsyncTask. The parameter domObjJSonString hides
     * the field. The Bundle named savedInstanceState is the request bundle: SERVICE_URL and, from
     * the forward flow, previous_state. The JSON goes through getEncodedJson, is parsed, and is
     * written out again with CollectionAdapter before posting. Each response's messages replace
     * the error map.
     */
    public void sendAndSaveInfo(final String domObjJSonString, final Bundle savedInstanceState) {
        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int percentage) {
            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                Log.e("DONE", mizeResponse.toString());
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();

                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (mizeResponse.getItems() != null) {
                                    final String gsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    final PurchaseOrder purchase = new Gson().fromJson(gsonString, PurchaseOrder.class);


                                    String errorMsg = "";
                                    if (mizeResponse.getMeta().getAppMessages() != null) {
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


                                    // On success a dialog with getAlertMessage() is shown, and its
                                    // OK decides the next screen. With view mode and locking on
                                    // and isLockReleaseNeeded true, the lock is released and the
                                    // screen relaunched read-only. Otherwise the screen restarts
                                    // with the saved order. IS_STATUS_CHECK_ENABLE true makes
                                    // setMode choose MODE 4 unless the dealer, technician or
                                    // offline rules apply first, so the new screen adopts or
                                    // requests the lock again.
                                    CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null, "info",
                                            getAlertMessage(), "ok", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && Utils.getInstance().isLockEnabled(PartsReturns_template_so.this, SB_NAME) && isLockReleaseNeeded(mizeResponse)) {
                                                        otherUserEntityLockInfo = null;
                                                        MZDataController.getInstance().setOtherUserEntityLockInfo(null);
                                                        performEntityLockOperation(PartsReturns_template_so.this, false, true, true);

                                                    } else {
                                                        Intent intent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
                                                        intent.putExtras(getIntent().getExtras());
                                                        intent.putExtra("DOMAIN_OBJECT", gsonString);
                                                        intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));
                                                        intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));
                                                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this,"parts_return_template.json"));
                                                        intent.putExtra("IS_NEW", false);
                                                        if (purchase.getStatus().equalsIgnoreCase("In_Process"))
                                                            intent.putExtra("MODE", 3);
                                                        else
                                                            intent.putExtra("MODE", 4);
                                                        if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(mizeResponse)) {
                                                            intent.putExtra("IS_STATUS_CHECK_ENABLE", false);

                                                        } else {
                                                            intent.putExtra("IS_STATUS_CHECK_ENABLE", true);

                                                        }
                                                        intent.putExtra("STATUS_CODE", purchase.getStatus());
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
                                // Failure shows all messages together. A DATA_NOT_IN_SYNC code
                                // makes the dialog's OK fetch the order again.
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                String msgText = "";
                                boolean isDataNotInSync = false;
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    msgText += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    if (mizeResponse.getMeta().getAppMessages().get(i).getCode() != null && mizeResponse.getMeta().getAppMessages().get(i).getCode().equalsIgnoreCase("DATA_NOT_IN_SYNC")) {
                                        isDataNotInSync = true;
                                    }
                                }
                                final boolean finalIsDataNotInSync = isDataNotInSync;


                                CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failed to Save", msgText, "OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (finalIsDataNotInSync) {
                                            retrieveEntityData();
                                        }
                                    }
                                });
                                // Only the forward flow sends previous_state. The status it set to
                                // Forward on purchaseOrder is put back, and the screen restarts
                                // with the restored order without waiting for the dialog.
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
                        e.printStackTrace();
                    }
                }
            }
        };

        PurchaseOrder purchaseOrder = getGson().fromJson(CommonUtilities.getInstance().getEncodedJson(domObjJSonString), PurchaseOrder.class);
        String jsonString = new GsonBuilder().registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter()).create().toJson(purchaseOrder).toString();

        PartsReturnsSaveAsyncTask partsReturnsSaveAsyncTask = new PartsReturnsSaveAsyncTask(PartsReturns_template_so.this, jsonString, savedInstanceState, taskListener);
        partsReturnsSaveAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }


    /**
     * Back releases a held lock only when online, and the release response finishes the screen.
     * Offline, or without a token, the normal back runs and any server-side lock stays.
     */
    @Override
    public void onBackPressed() {
        if (enableLockRTC) {
            ChatHandler.getInstance().clearChatData();
        }
        if (purchaseOrder.getEntityLockInfo() != null && purchaseOrder.getEntityLockInfo().getLockToken() != null && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty()) {

            if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                performEntityLockOperation(PartsReturns_template_so.this, false, true);
            } else {
                super.onBackPressed();
            }
        } else
            super.onBackPressed();
    }

    /**
     * Clears the other-user lock both in the field and in MZDataController, so the next screen
     * does not show a stale holder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        otherUserEntityLockInfo = null;
        MZDataController.getInstance().setOtherUserEntityLockInfo(null);
    }

    /**
     * Parses a serialized Meta and shows its short descriptions, one per line, in an info dialog
     * when there are any. Malformed JSON is printed and ignored.
     */
    private void handleFailureData(String meta) {
        try {
            Meta metaObj = new Gson().fromJson(meta, Meta.class);
            String msgText = "";

            for (int i = 0; i < metaObj.getAppMessages().size(); i++)
                msgText += metaObj.getAppMessages().get(i).getShortDesc() + "\n";

            if (metaObj != null && metaObj.getAppMessages().size() > 0)
                CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, null, getString(com.selvimex.partscatalog.R.string.MSG_INFO), msgText, getString(com.selvimex.partscatalog.R.string.MSG_OK));

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds and shows a new full-screen tracking popup on each call, rebinding the view fields.
     * The carrier catalog loads at once. Picking a carrier loads the method catalog named by its
     * code plus "ShippingMethod": code "XYZ" loads "XYZShippingMethod", and the blank first entry
     * loads "ShippingMethod". Save validates and then posts the tracking.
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

        // Looked up on the dialog after setContentView; before that, the dialog has no content
        // view to search.
        shipping_carrier_progressbar = (ProgressBar) trackingPopupDialog.findViewById(com.selvimex.partscatalog.R.id.shipping_carrier_progressbar);
        shipping_method_progressbar = (ProgressBar) trackingPopupDialog.findViewById(com.selvimex.partscatalog.R.id.shipping_method_progressbar);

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

        trackingPopupDialog.show();
        try {
            // keep the soft keyboard hidden when the popup opens
            trackingPopupDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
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

                if (shipping_carrier_spinner != null && shipping_carrier_spinner.isEnabled()) {
                    shipping_carrier_spinner.performClick();
                }

            }
        });


        mzDropdownController = new MZDropdownController();


        // On completion the carrier list gets a blank entry at index 0, or becomes empty when the
        // catalog came back null, and a fresh adapter is set on the spinner.
        GetAsyncTaskListener shippingCarrierListener = new GetAsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                shipping_carrier_progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskCompleted(ArrayList<DropdownModel> dropdownModels, CatalogDefn dropdownMetaData) {
                shipping_carrier_progressbar.setVisibility(View.GONE);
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

        // Kept in a field because the carrier selection listener reuses it for each method catalog
        // load.
        shippingMethodSpinnerListener = new GetAsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                shipping_method_progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskCompleted(ArrayList<DropdownModel> dropdownModels, CatalogDefn dropdownMetaData) {
                shipping_method_progressbar.setVisibility(View.GONE);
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

        mzDropdownController.handleCacheCatalog(this, "ShippingCarrier", null, shippingCarrierListener, null);

        // Spinner selection events also fire for the initial selection once the adapter is set, so
        // a method catalog load follows the first carrier load.
        shipping_carrier_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // shipping methods are cataloged per carrier code
                String selectedShippingMethodCatName = shippingCarrierCatalogItemList.get(position).getCode() + "ShippingMethod";
                mzDropdownController.handleCacheCatalog(PartsReturns_template_so.this, selectedShippingMethodCatName, null, shippingMethodSpinnerListener, null);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The date picker writes the chosen date, formatted for the locale, straight into
        // confirm_date_view_text_view, which validation and save then read.
        confirmDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Builds a ShipmentTracking from the popup after validation: order id and number, entity type
     * Return, and the method and carrier codes read from the catalog lists at the spinner
     * positions. The amount, tracking number and date are taken as text, and one trimmed comment
     * is added when the comment box is not empty. The result is posted to
     * /returnOrderNew/shipment/savePopup.
     */
    public void saveNewShipmentTracking()
    {
        if(isValidShipmentTracking())
        {
            ShipmentTracking shipmentTracking=new ShipmentTracking();
            shipmentTracking.setId(purchaseOrder.getId());
            shipmentTracking.setEntityCode(purchaseOrder.getNumber());
            shipmentTracking.setEntityType("Return");
            int selectedMethodInd=shipping_method_spinner.getSelectedItemPosition();
            shipmentTracking.setMethod(shippingMethodCatalogItemList.get(selectedMethodInd).getCode());

            int selectedCarrierInd=shipping_carrier_spinner.getSelectedItemPosition();
            shipmentTracking.setCarrier(shippingCarrierCatalogItemList.get(selectedCarrierInd).getCode());

            shipmentTracking.setShipingAmount(shipping_amt_edit_text.getText().toString());
            shipmentTracking.setTrackingNumber(tracking_number_edit_text.getText().toString());
            shipmentTracking.setConfirmationDate(confirm_date_view_text_view.getText().toString());

            if(comments_edit_text.getText()!=null && comments_edit_text.getText().toString()!=null && comments_edit_text.getText().toString().length()>0)
            {
                List<EntityComment> comments=new ArrayList<>();
                EntityComment comment=new EntityComment();
                comment.setComments(comments_edit_text.getText().toString().trim());
                comments.add(comment);
                shipmentTracking.setComments(comments);
            }

            Bundle nvPairs = new Bundle();
            nvPairs.putString("SERVICE_URL", "/returnOrderNew/shipment/savePopup");

            callSaveTrackingInfoAsync(new Gson().toJson(shipmentTracking), nvPairs);
        }
    }

    /**
     * Works in two stages. taskListener handles the save; on success it sends a lock release and
     * fetches the order by id from returnOrderNew/retrieve. PartsOrderDetailsUpdateTaskListener
     * then toasts the saved id and restarts the screen with the fetched order. That restart passes
     * MODE 3 for both In_Process and Pending, unlike the other restarts in this class.
     */
    private void callSaveTrackingInfoAsync(String jsonObjStr, Bundle nvPairs) {

         PartsOrderDetailsUpdateTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                com.couchbase.lite.util.Log.e("DONE",String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String poStr = gson.toJson(mizeResponse.getItems().get(0));
                                    PurchaseOrder purchaseOrder = new Gson().fromJson(poStr, PurchaseOrder.class);
                                    String errorMessage="";
                                    if(mizeResponse.getMeta().getAppMessages()!=null) {
                                        for (AppMessage msg : mizeResponse.getMeta().getAppMessages()) {
                                            if (msg.getCode().equalsIgnoreCase("SysproError")) {
                                                errorMessage=msg.getShortDesc();
                                            }
                                        }
                                    }
                                    // When a message with the checked error code is present, its
                                    // text comes before the saved-id notice in the toast.
                                    if(errorMessage!=null && errorMessage.trim().length()>0) {
                                        Toast.makeText(PartsReturns_template_so.this, errorMessage +"\n"+ purchaseOrder.getId() + " Saved succesfully", Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        Toast.makeText(PartsReturns_template_so.this, purchaseOrder.getId() + " Saved succesfully", Toast.LENGTH_SHORT).show();
                                    }
                                    try {
                                        Intent partsOrderDetailIntent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);

                                        partsOrderDetailIntent.putExtras(getIntent().getExtras());
                                        partsOrderDetailIntent.putExtra("DOMAIN_OBJECT", poStr);

                                        OfflineDataHelper offlineDataHelper =
                                                new OfflineDataHelper();
                                        String metaString = offlineDataHelper.getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON");
                                        partsOrderDetailIntent.putExtra("META_JSON", metaString);

                                        String brandingString = offlineDataHelper.getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE");
                                        partsOrderDetailIntent.putExtra("BRANDING_JSON", brandingString);
                                        partsOrderDetailIntent.putExtra("TEMPLATE_JSON_OBJ",  CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "empty_domain.json"));

                                        partsOrderDetailIntent.putExtra("IS_NEW", false);

                                        String orderStatus = purchaseOrder.getStatus();

                                        if (orderStatus.equalsIgnoreCase("In_Process") || orderStatus.equalsIgnoreCase("Pending"))
                                        {
                                            partsOrderDetailIntent.putExtra("MODE", 3);
                                        }
                                        else
                                        {
                                            partsOrderDetailIntent.putExtra("MODE", 4);
                                        }

                                        partsOrderDetailIntent.putExtra("STATUS_CODE", orderStatus);
                                        partsOrderDetailIntent.putExtra("CUR_SEL_IND", 0);
                                        Gson msgGson = new Gson();
                                        partsOrderDetailIntent.putExtra("ERR_MAP", msgGson.toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));

                                        startActivity(partsOrderDetailIntent);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else{
                                handleFailureData(gson.toJson(mizeResponse.getMeta()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int status) {

            }
        };

        AsyncTaskListener taskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE",String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                performEntityLockOperation(PartsReturns_template_so.this, false,true);
                                String oId = purchaseOrder.getId() == null ? null : purchaseOrder.getId().toString();
                                Bundle nvPairs = new Bundle();
                                nvPairs.putString("SERVICE_URL", "returnOrderNew/retrieve");
                                if (oId != null) {
                                    PartsOrderDetailsAsyncPost asyncPost = new PartsOrderDetailsAsyncPost(PartsReturns_template_so.this, oId, nvPairs, PartsOrderDetailsUpdateTaskListener);
                                    asyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                                }
                            } else {
                                // Save failure: the messages are stored in the error map and shown
                                // together in one dialog.
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                String message ="";
                                for (int i = 0; i <mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    message = message + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failed to Save Shipment Tracking Information.", message, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int status) {

            }
        };

        PartsReturnsSaveAsyncTask asyncPost = new PartsReturnsSaveAsyncTask(PartsReturns_template_so.this, jsonObjStr, nvPairs, taskListener);
        asyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }

    /**
     * Invalid when the carrier or method spinner is at position 0, the blank entry, or the date is
     * blank. Each field's error is then shown or hidden separately, so errors fixed since the last
     * attempt disappear. Example: carrier chosen, method blank and date set show only the method
     * error.
     */
    private boolean isValidShipmentTracking()
    {
        if(shipping_carrier_spinner.getSelectedItemPosition()==0 ||
                shipping_method_spinner.getSelectedItemPosition()==0 ||
                confirm_date_view_text_view.getText().toString().trim().isEmpty())
        {

            if(shipping_carrier_spinner.getSelectedItemPosition()==0)
            {
                shipping_carrier_error_icon.setVisibility(View.VISIBLE);
                shipping_carrier_error_msg.setVisibility(View.VISIBLE);
                shipping_carrier_error_msg.setText("Valid Shipment Carrier is required");
            }
            else {
                shipping_carrier_error_icon.setVisibility(View.GONE);
                shipping_carrier_error_msg.setVisibility(View.GONE);
            }

            if(shipping_method_spinner.getSelectedItemPosition()==0)
            {
                shipping_method_error_icon.setVisibility(View.VISIBLE);
                shipping_method_error_msg.setVisibility(View.VISIBLE);
                shipping_method_error_msg.setText("Valid Shipping Method is required");
            }
            else {
                shipping_method_error_icon.setVisibility(View.GONE);
                shipping_method_error_msg.setVisibility(View.GONE);
            }

            if(confirm_date_view_text_view.getText().toString().trim().isEmpty())
            {
                confirm_date_error_icon.setVisibility(View.VISIBLE);
                confirm_date_error_msg.setVisibility(View.VISIBLE);
                confirm_date_error_msg.setText("Valid Confirmation Date is required");
            }
            else {
                confirm_date_error_icon.setVisibility(View.GONE);
                confirm_date_error_msg.setVisibility(View.GONE);
            }

            return false;
        }
        return true;
    }


    /**
     * The signature pad's result comes back under request code 2018, with the image in imageBytes.
     */
    private void showSignature() {
        Intent intent = new Intent(this, MZSignatureActivity.class);
        startActivityForResult(intent, 2018);
    }


    /**
     * Builds the shipment draft. The entity code is the order number as text and the entity type
     * is the request type. Each order item becomes a ShipmentItem with number, name, type,
     * requested quantity, requested amount as unit price, returnable flag and item id, and
     * fromEntity is "PO". An exception inside the loop is printed and the draft is returned
     * without its items, since setShipmentItems runs after the loop.
     */
    private ShipmentTracking getNewShipmentRequest() {
        ShipmentTracking shipmentRequest=new ShipmentTracking();
        try
        {
            shipmentRequest.setEntityCode(""+purchaseOrder.getNumber());
            shipmentRequest.setEntityType(purchaseOrder.getRequestType());
            List<ShipmentItem> items=new ArrayList<>();
            if(purchaseOrder.getOrderItems()!=null && purchaseOrder.getOrderItems().size()>0)
            {
                for(int i=0;i<purchaseOrder.getOrderItems().size();i++)
                {
                    ShipmentItem  item=new ShipmentItem();
                    item.setItemNumber(purchaseOrder.getOrderItems().get(i).getNumber());
                    item.setItemDescription(purchaseOrder.getOrderItems().get(i).getName());
                    item.setItemType(purchaseOrder.getOrderItems().get(i).getType());
                    item.setQuantity(purchaseOrder.getOrderItems().get(i).getRequestedQuantity());
                    item.setUnitPrice(purchaseOrder.getOrderItems().get(i).getAmount().getRequestedAmount());
                    item.setIsReturnable(purchaseOrder.getOrderItems().get(i).getIsReturnable());
                    item.setItemId(purchaseOrder.getOrderItems().get(i).getId());
                    items.add(item);
                }
            }
            shipmentRequest.setShipmentItems(items);
            shipmentRequest.setFromEntity("PO");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return shipmentRequest;
    }


    /**
     * entityId is refreshed before super.onResume so the chat setup uses the saved id. instance is
     * set here for the lock dialogs, and the header is redrawn last to show the current lock
     * state.
     */
    @Override
    protected void onResume() {
        if (purchaseOrder != null && purchaseOrder.getId()!=null) {
            entityId =String.valueOf(purchaseOrder.getId());
        }
        super.onResume();
        instance = this;
        if(instance!=null) {
            if(entityId!=null) {
                checkNInitializeChat(instance,entityId);
            }
        }
        udateUIForStaus();
    }

    /**
     * Shows the lock dialog with chat. Both flags are true when the record is locked by this user
     * on another device, and false otherwise.
     */
    private void handleLockFail() {

        if(CommonUtilities.getInstance().isRecordLockedByMe(this,otherUserEntityLockInfo))
        {
            showRecLocDialogWithChat(instance,this,otherUserEntityLockInfo,true,true);
        } else {
            showRecLocDialogWithChat(instance,this,otherUserEntityLockInfo,false,false);
        }
    }

    /**
     * Fetches the order by id from /returnOrderNew/retrieve. On success the current entityLockInfo
     * is put on the fetched order and that JSON is stored in the field and in MZDataController;
     * the restart receives the fetched string poStr. On failure the screen restarts with the
     * current JSON and the response's messages. The progress dialog is shown if hidden and
     * dismissed at the end.
     */
    private void retrieveEntityData()
    {
        Bundle nvPairs = new Bundle();
        nvPairs.putString("ENTITY_URL", "/returnOrderNew/retrieve");
        nvPairs.putString("ENTITY_ID", String.valueOf(purchaseOrder.getId()));

        GetEntityDetailsAsyncPost getEntityDetailsAsyncPost =
                new GetEntityDetailsAsyncPost(this, nvPairs, new ProgressAsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse, ProgressDialog progressDialog) {
                        if(progressDialog!=null) {
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                        }
                        try {
                            if (mizeResponse != null) {
                                if (mizeResponse.getMeta() != null) {
                                    Gson gson = getGson();
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {

                                            String poStr = gson.toJson(mizeResponse.getItems().get(0));

                                            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                            PurchaseOrder purchaseOrder = getGson().fromJson(poStr, PurchaseOrder.class);
                                            purchaseOrder.setEntityLockInfo(entityLockInfo);
                                            domObjJSonString =gson.toJson(purchaseOrder);
                                            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                            reLaunchActivity(mizeResponse,poStr,false);

                                        }
                                    }
                                    else {
                                        reLaunchActivity(mizeResponse,domObjJSonString,false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(progressDialog!=null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int status) {

                    }
                });

        getEntityDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }



    /**
     * Restarts this screen with dObjStr and the stored meta and branding. The MODE and STATUS_CODE
     * extras come from the purchaseOrder field, not from dObjStr: MODE is 3 for In_Process and 4
     * otherwise. isStatusCheckDisabled sends IS_STATUS_CHECK_ENABLE false, so setMode falls
     * through to the view-mode rule. ERR_MAP comes from the response's messages, or from the
     * current map when no response is given.
     */
    private void reLaunchActivity(MizeResponse mizeResponse, String dObjStr, boolean isStatusCheckDisabled)
    {
        Intent partsReturnsIntent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);
        partsReturnsIntent.putExtras(getIntent().getExtras());
        partsReturnsIntent.putExtra("DOMAIN_OBJECT", dObjStr);
        OfflineDataHelper offlineDataHelper =
                new OfflineDataHelper();
        String metaString = offlineDataHelper.getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON");
        partsReturnsIntent.putExtra("META_JSON", metaString);
        String brandingString = offlineDataHelper.getEntityFromDB(PartsReturns_template_so.this, Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE");
        partsReturnsIntent.putExtra("BRANDING_JSON", brandingString);
        partsReturnsIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "parts_return_template.json"));
        partsReturnsIntent.putExtra("IS_NEW", false);

        if(purchaseOrder.getStatus().equalsIgnoreCase("In_Process"))
        {
            partsReturnsIntent.putExtra("MODE", 3);
        }
        else
        {
            partsReturnsIntent.putExtra("MODE", 4);
        }

        partsReturnsIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
        if(isStatusCheckDisabled)
        {
            partsReturnsIntent.putExtra("IS_STATUS_CHECK_ENABLE", false);
        }
        else
        {
            partsReturnsIntent.putExtra("IS_STATUS_CHECK_ENABLE", true);
        }
        partsReturnsIntent.putExtra("CUR_SEL_IND", 0);
        if(mizeResponse!=null) {
            partsReturnsIntent.putExtra("ERR_MAP", getGson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
        }else
        {
            partsReturnsIntent.putExtra("ERR_MAP", getGson().toJson(errorMsgMap));

        }
        startActivity(partsReturnsIntent);
        finish();
    }


    /**
     * Spinner adapter over DropdownModel entries. Each row shows the entry's name and carries the
     * model as its view tag. The selection mark depends on the spinner's current position and is
     * not shown for position 0, the blank entry.
     */
    public class MZCatalogAdapter extends BaseAdapter {

        Context context;
        ArrayList<DropdownModel> objectList;
        int textViewResourceId;
        TextView textView;
        TextView text_selected_Image;
        private LayoutInflater inflater;
        MZTouchSpinner spinner;

        public MZCatalogAdapter(Context context, int textViewResourceId, ArrayList<DropdownModel> objects, MZTouchSpinner spinner) {

            this.context = context;
            this.objectList = objects;
            this.textViewResourceId = textViewResourceId;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.spinner = spinner;
        }

        /**
         * A null list counts as empty.
         */
        @Override
        public int getCount() {
            int count = 0;

            if (objectList != null) {
                count = objectList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return objectList.get(position);
        }

        /**
         * The position doubles as the item id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given. textView and text_selected_Image are fields
         * overwritten on each call, so they refer to the last row drawn.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(textViewResourceId, null);
            }

            textView = (TextView) view.findViewById(R.id.text1);
            textView.setText(objectList.get(position).getName());

            text_selected_Image = (TextView) view.findViewById(R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeFace);

            if(position==spinner.getSelectedItemPosition()) { //check if the items from list should be checked
                text_selected_Image.setVisibility(View.VISIBLE);
            }else {
                text_selected_Image.setVisibility(View.GONE);
            }

            if(MODE == 3) {
                text_selected_Image.setVisibility(View.GONE);
            }
            if(position==0) {  //don't check if the item is the first entry from the list
                text_selected_Image.setVisibility(View.GONE);
            }

            text_selected_Image.setVisibility(View.GONE);


            view.setTag(objectList.get(position));
            return view;
        }

        /**
         * Drop-down rows mark the selected position: with position 2 selected, only row 2 shows
         * the mark, and row 0 never does. MODE is not checked here.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            if (view == null) {
                view = inflater.inflate(textViewResourceId, null);
            }

            textView = (TextView) view.findViewById(R.id.text1);
            textView.setText(objectList.get(position).getName());

            text_selected_Image = (TextView) view.findViewById(R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeFace);

            if(position==spinner.getSelectedItemPosition()) { //check if the items from list should be checked
                text_selected_Image.setVisibility(View.VISIBLE);
            }else {
                text_selected_Image.setVisibility(View.GONE);
            }

            if(position==0){
                text_selected_Image.setVisibility(View.GONE);
            }

            view.setTag(objectList.get(position));

            return view;
        }
    }

    /**
     * Date picker dialog that writes the chosen date into a given TextView. The no-argument
     * constructor, which the framework uses when it recreates fragments, leaves both fields null.
     */
    public static class MZDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        Activity context;
        TextView dateTxtView;
        public MZDatePickerFragment(){

        }

        public MZDatePickerFragment(Activity context, TextView dateTxtView) {
            this.context = context;
            this.dateTxtView = dateTxtView;
        }

        /**
         * Calendar.MONTH is zero-based, as DatePickerDialog expects, so the values are passed on
         * unchanged.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final int year = Calendar.getInstance().get(Calendar.YEAR);
            final int month = Calendar.getInstance().get(Calendar.MONTH);
            final int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(context, this, year, month, day);
        }

        /**
         * The month arrives zero-based and goes straight into Calendar.MONTH, which is also
         * zero-based, so no adjustment is needed.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date in the locale's date format
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            String formattedDate = DateFormatManager.getDateFormatForLocale(context).format(calendar.getTime());

            dateTxtView.setText(formattedDate);
        }
    }

    @Override
    public void showTotalAmountDetailsDialog(){

    }
}

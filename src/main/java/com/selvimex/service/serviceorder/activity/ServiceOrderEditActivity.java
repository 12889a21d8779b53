/*
 * Runs the service order detail screen and works on one order held twice: as JSON in
 * domObjJSonString and as the parsed object serviceOrder. It builds the options menu from the
 * order's status, the user's roles and access keys, and MODE. Each menu choice then becomes a
 * status change or a server post. Most actions parse domObjJSonString again, change that copy, and
 * hand its JSON to sendAndSaveInfo. That method cleans the order and posts it when online, or
 * stores it in Couchbase when offline. Server replies are put into MZDataController, and this
 * activity then relaunches itself with extras such as MODE, STATUS_CODE, ERR_MAP and CUR_SEL_IND.
 * A separate set of menu and action rules applies whenever checkBlueStar() is true.
 */
package com.selvimex.service.serviceorder.activity;

import android.view.Menu;
import android.view.MenuItem;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import java.util.List;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import java.util.Arrays;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ResolutionActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.json.JSONArray;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.ReasonsActivity;
import java.util.ArrayList;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.web.MizeAsyncTask;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import org.json.JSONException;
import android.app.ProgressDialog;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.voc.VocForm;
import com.selvimex.dywidgets.FeedbackFormCreateAsyncTask;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.UIException;
import com.selvimex.domain.TechnicianPart;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.serviceentity.EntityResolution;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.dywidgets.MZButton;
import com.selvimex.dywidgets.MZMetaSignatureView;
import com.selvimex.dywidgets.MZRatingView;
import com.couchbase.lite.Document;
import com.google.gson.GsonBuilder;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.common.ServiceOrderSaveAsyncTaskPost;
import com.selvimex.couchbase.CouchbaseHandler;
import java.util.Collection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.service.serviceorder.ServiceOrderTechActivity;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.dywidgets.MZEntityContactActivity;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.androidutils.RecommendePartsActivity;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.livechat.UserAvailabilityListener;

/**
 * Edit screen for a service order. Results from child screens come back through onActivityResult
 * and are merged into the order held as JSON in domObjJSonString and as the object serviceOrder.
 * It takes and gives back the server record lock, relaunches itself in view or edit form after
 * lock, reload or attachment work, and sets menu item visibility by role and status.
 */
public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

    /**
     * Read again on every menu build in onCreateOptionsMenu. getOptionsMenuBasedOnRoles changes
     * visibility only while this is true, so with no connection every item keeps the visibility it
     * has in so_template_menu.
     */
    private boolean isInternetAvailable = false;

    AppCompatActivity instance;
    /**
     * Offline sync items. enableMenuOptionsBasedOnRoles captures them and hides them, and
     * checkNDisplayOptions shows one of them. Both stay null until enableMenuOptionsBasedOnRoles
     * has run, and checkNDisplayOptions returns early in that case.
     */
    private MenuItem menu_completed, menu_incompleted;
    /**
     * Chooses the status the completed menu item sets in onOptionsItemSelected. When true, only
     * company-group users move the order straight to Completed; every other user sends it to
     * review instead.
     */
    private boolean isHPClient = false;
	
	/**
	 * When true, checkForViewMode reports view mode even for statuses that would otherwise be
	 * editable.
	 */
	private boolean isEntityLocked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// SB_NAME and MODE are assigned before super.onCreate, so they already hold these values
		// while the base class builds the screen. SB_NAME also picks the storage names used for
		// the stored meta and branding throughout this class.
		SB_NAME = "SERVICE_ORDER";
		// Falls back to the field's current value when the launching intent has no MODE extra.
		// Many relaunch paths below put one: 3 opens the order in view mode, 4 in edit mode and 5
		// in completed mode, matching the cases in enableMenuOptionsBasedOnRoles.
		MODE = getIntent().getIntExtra("MODE", MODE);
		super.onCreate(savedInstanceState);
	}

	/**
	 * The schedule the current technician action works on. updateRespSch fills it from the order's
	 * schedules when it is still null, and performActions sets it to the tapped row's schedule. It
	 * is then read to build resource activity posts, report launches and schedule deletes.
	 */
	EntitySchedule respSch = null;

	/**
	 * Model key of the section whose button started an import, taken from the button's
	 * parent-layout tag. getIndex reads the service request index from its bracketed part, for
	 * example 2 from a key such as requests[2].parts. The import result handlers then use that
	 * index to choose the target request.
	 */
	private String importToModalKey;
	/**
	 * Tag read from the import button. When it equals ProductImportType (case ignored), the
	 * Excel/CSV import uses the product job code and the /serviceorder/importProducts URL, ahead
	 * of the parts and request choices.
	 */
	private String dropDownType;

	/**
	 * True when the import came from a parts button handled in performButtonClick, and false when
	 * it came from importFrom. importPartsFromExcelCSV uses it to choose between the part import
	 * job and URL and the service request import job and URL.
	 */
	boolean isFromPartsImport;
	/**
	 * Full-screen feedback dialog built by showUserFeedbackScreen after a successful OTP result.
	 * It is kept in a field so the close icon and the back key can dismiss it.
	 */
	Dialog feedbackAlertDialog;
	/**
	 * Container inside the feedback dialog that receives the rating, signature and button views
	 * built from the feedback meta, in the order they appear in its fieldList.
	 */
	LinearLayout feedbackContainer;
	// Data required for offline saving
	private String tempOfflineNewFormID = null;

    /**
     * Bottom sheet listing the technician actions for one schedule row. It is rebuilt on each
     * showTechActionsBottomSheet call and dismissed before any action runs.
     */
    private BottomSheetDialog actionsDialog;

    /**
     * Set by both performEntityLockOperation overloads to the activity they were given, before any
     * lock request is posted.
     */
    private AppCompatActivity entityDialogContext;
    /**
     * Running one-based counters used by updateMetaObjectForDomain to stamp each section with its
     * group number and its position in the group. They are fields, so each call to that method
     * resets and reuses them.
     */
    int secIndex;
    int sgInd;

    /**
     * JSON of the error map built from the last retrieve reply in EntityDetailsTaskListener. It is
     * passed as the ERR_MAP extra by the relaunch paths that work without a MODE extra.
     */
    String errorMizeResponse;

    /**
     * Listener passed to every /entitylock/acquire post made by the two performEntityLockOperation
     * overloads.
     */
    AsyncTaskListener entityLockAsyncTaskListenerSE;

    /**
     * Last answer from the chat availability check in checkForActiveUser. It is passed to the lock
     * dialog so that dialog can reflect whether the lock holder is online.
     */
    boolean isUserOnline;
    /**
     * Gates the chat availability check in showRecLocDialog and the chat window in
     * showLockedDialog. It defaults to false.
     */
    private boolean enableLockRTC;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The connection flag and serviceOrder are refreshed on every menu build. As a result,
        // invalidateOptionsMenu always works from the latest domObjJSonString, even after a merge
        // that changed only the JSON.
        isInternetAvailable = CommonUtilities.getInstance().isInternetAvailable(this);
        serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        getMenuInflater().inflate(R.menu.so_template_menu, menu);
        getOptionsMenuBasedOnRoles(menu);
        return true;
    }

    /**
     * Visibility comes from AccessControlManager. isAccessAllowed takes a menu key and a status
     * key and tests them against the order's status. It is combined with MODE (3 is view mode,
     * where almost every action is hidden) and with whether the order already has a server id.
     * Items are not touched at all when offline, when there is no order, or when the order has no
     * status.
     */
    private void getOptionsMenuBasedOnRoles(Menu menu) {
        MenuItem mCopy = menu.findItem(R.id.menu_copy);
        MenuItem mAttandance = menu.findItem(R.id.menu_attendance_report);
        MenuItem mReject = menu.findItem(R.id.mode_reject);
        MenuItem mDelete = menu.findItem(R.id.menu_delete);
        MenuItem mCancel = menu.findItem(R.id.mode_cancel);
        MenuItem mStopWork = menu.findItem(R.id.mode_stop_work);
        MenuItem mUnAllocate = menu.findItem(R.id.mode_unallocate);
        MenuItem mCreateClaim = menu.findItem(R.id.menu_claim);
        MenuItem mInspection = menu.findItem(R.id.menu_create_insp);
        MenuItem mCreatePo = menu.findItem(R.id.menu_create_po);
        MenuItem mCreateReturn = menu.findItem(R.id.menu_create_return);
        MenuItem mInvoicePDF = menu.findItem(R.id.mode_print_pdf);
        MenuItem mInvoicePrint = menu.findItem(R.id.mode_print_invoice);
        MenuItem mSignature = menu.findItem(R.id.mode_signature);
        MenuItem mClosed = menu.findItem(R.id.mode_closed);
        MenuItem mSave = menu.findItem(R.id.mode_save);
        MenuItem mInwork = menu.findItem(R.id.mode_in_work);
        MenuItem mCreateInvoice =menu.findItem(R.id.menu_create_inv);
        MenuItem mReason = menu.findItem(R.id.menu_reason);
        MenuItem mResolved = menu.findItem(R.id.menu_resolved);
        MenuItem mCompleted = menu.findItem(R.id.menu_completed);
        // Everything below runs only when online with a known status. Otherwise every item keeps
        // its visibility from the inflated menu XML, including the default of any item this method
        // never touches.
        if (isInternetAvailable && serviceOrder != null && serviceOrder.getEntityStatus() != null) {
            String statusFlag = serviceOrder.getEntityStatus();
            // -1 stands for an order that has never been saved. Every mSoid > 0 test below
            // therefore hides actions that need a record on the server, such as copy, delete,
            // cancel, claim and print.
            long mSoid = -1;
            if (serviceOrder.getId() != null) {
                mSoid = serviceOrder.getId();
            }
            // Copy needs only the general copy key, with no status check, plus a saved order.
            if (AccessControlManager.getInstance().isAccessAllowed(this, "SO_MENU_ITEM_COPY", null,
                    null) && mSoid > 0) {
                mCopy.setVisible(true);
            } else {
                mCopy.setVisible(false);
            }
            // Attendance needs the ServiceCalendarUser_Retrieve role, a saved order that is not
            // Deleted, not view mode, and the client check to fail for the one client it names.
            if (MODE != 3 && AccessControlManager.getInstance().isUserRoleExist(this, "ServiceCalendarUser_Retrieve") && !statusFlag.equalsIgnoreCase("Deleted") && mSoid > 0 && !Utils.getInstance().isAClient("WARREN")) {

                mAttandance.setVisible(true);

            } else {
                mAttandance.setVisible(false);
            }
            // Reject is offered when either the admin or the dealer pair of keys allows the
            // current status. Unlike the items below, it does not require a saved order.
            if (MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_REJECT_ADMIN",
                    "SO_MENU_ITEM_REJECT_ADMIN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_REJECT_DEALER",
                    "SO_MENU_ITEM_REJECT_DEALER_STATUS", statusFlag))) {

                mReject.setVisible(true);
            } else {
                mReject.setVisible(false);
            }
            // Delete is offered on a saved order outside view mode when any one of the four role
            // variants (technician, admin, dealer, customer) allows the current status.
            if (MODE != 3 && mSoid > 0 && (AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_DELETE_TECHNICIAN",
                    "SO_MENU_ITEM_DELETE_TECHNICIAN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_DELETE_ADMIN",
                    "SO_MENU_ITEM_DELETE_ADMIN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_DELETE_DEALER",
                    "SO_MENU_ITEM_DELETE_DEALER_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_DELETE_CUSTOMER",
                    "SO_MENU_ITEM_DELETE_CUSTOMER_STATUS", statusFlag))) {
                mDelete.setVisible(true);
            } else {
                mDelete.setVisible(false);
            }
            // Cancel uses a single pair of keys, checked against the current status, and needs a
            // saved order outside view mode.
            if (mSoid > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(
                    this, "SO_MENU_ITEM_CANCEL", "SO_MENU_ITEM_CANCEL_STATUS", statusFlag)) {
                mCancel.setVisible(true);
            } else {
                mCancel.setVisible(false);
            }
            // Stop work is offered when the technician, admin or dealer pair allows the status.
            if (mSoid > 0 && MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(
                    this, "SO_MENU_ITEM_STOP_WORK_TECHNICIAN",
                    "SO_MENU_ITEM_STOP_WORK_TECHNICIAN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_STOP_WORK_ADMIN",
                    "SO_MENU_ITEM_STOP_WORK_ADMIN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_STOP_WORK_DEALER",
                    "SO_MENU_ITEM_STOP_WORK_DEALER_STATUS", statusFlag))) {
                mStopWork.setVisible(true);
            } else {
                mStopWork.setVisible(false);
            }
            if (mSoid > 0 && MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(
                    this, "SO_MENU_ITEM_STOP_WORK_TECHNICIAN",
                    "SO_MENU_ITEM_STOP_WORK_TECHNICIAN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_STOP_WORK_ADMIN",
                    "SO_MENU_ITEM_STOP_WORK_ADMIN_STATUS", statusFlag)
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_STOP_WORK_DEALER",
                    "SO_MENU_ITEM_STOP_WORK_DEALER_STATUS", statusFlag))) {
                mStopWork.setVisible(true);
            } else {
                mStopWork.setVisible(false);
            }
            // Claim needs the access check for the current status and then isCreateClaimEnable.
            // That second check looks at requester and provider types and at any existing claim
            // relation.
            if (mSoid > 0 && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_CLAIM", "SO_MENU_ITEM_CREATE_CLAIM_STATUS",
                    statusFlag)) {
                if (isCreateClaimEnable()) {
                    mCreateClaim.setVisible(true);
                } else {
                    mCreateClaim.setVisible(false);
                }

            } else {
                mCreateClaim.setVisible(false);
            }
            // Shown when the key passes with no status and fails for the current status. The
            // status key therefore names the statuses in which inspection creation is hidden,
            // which is the reverse of the reject and delete checks above.
            if (mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_INSPECTION", null, null)
                    && !AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_INSPECTION",
                    "SO_MENU_ITEM_CREATE_INSPECTION_STATUS", statusFlag)) {
                mInspection.setVisible(true);
            } else {
                mInspection.setVisible(false);
            }
            // Same inverted status test as inspection, plus a provider code. A parts order needs a
            // provider to order from, and isProviderCodeAvailable checks that the code is
            // non-empty.
            if (mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_PO", null, null)
                    && !AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_PO",
                    "SO_MENU_ITEM_CREATE_PO_STATUS", statusFlag)
                     && isProviderCodeAvailable(serviceOrder)) {
                mCreatePo.setVisible(true);
            } else {
                mCreatePo.setVisible(false);
            }
            // Parts return follows the same rule as the parts order: allowed in general, not
            // blocked by the current status, and a provider code present.
            if (mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_PARTS_RETURN", null, null)
                    && !AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_CREATE_PARTS_RETURN",
                    "SO_MENU_ITEM_CREATE_PARTS_RETURN_STATUS", serviceOrder.getEntityStatus())
                    && isProviderCodeAvailable(serviceOrder)) {
                mCreateReturn.setVisible(true);
            } else {
                mCreateReturn.setVisible(false);
            }
            // Closed is offered when either the admin or the dealer pair allows the status. The
            // dealer menu key does not carry the ITEM segment that its status key has.
            if (mSoid > 0 && MODE != 3 && (AccessControlManager.getInstance()
                    .isAccessAllowed(this, "SO_MENU_ITEM_CLOSED_ADMIN",
                            "SO_MENU_ITEM_CLOSED_ADMIN_STATUS", serviceOrder.getEntityStatus())
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_CLOSED_DEALER",
                    "SO_MENU_ITEM_CLOSED_DEALER_STATUS", serviceOrder.getEntityStatus()))) {
                mClosed.setVisible(true);
            } else {
                mClosed.setVisible(false);
            }
            // Save is shown when the status check fails, so SO_MENU_ITEM_SAVE_STATUS lists the
            // statuses in which saving is hidden. There is no mSoid test, so an unsaved order can
            // always be saved outside view mode.
            if (MODE != 3
                    && !AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_SAVE", "SO_MENU_ITEM_SAVE_STATUS",
                    serviceOrder.getEntityStatus())) {
                mSave.setVisible(true);
            } else {
                mSave.setVisible(false);
            }

			// Unallocate is for dealers who do not also hold the calendar role. Users with
			// ServiceCalendarUser_Retrieve never see it, whatever the status.
			if (mSoid > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(
					this, "SO_MENU_ITEM_UNALLOCATE_DEALER",
					"SO_MENU_ITEM_UNALLOCATE_STATUS_DEALER", serviceOrder.getEntityStatus())
					&& !AccessControlManager.getInstance().isUserRoleExist(this, "ServiceCalendarUser_Retrieve")) {
				mUnAllocate.setVisible(true);
			} else {
				mUnAllocate.setVisible(false);
			}

            // mSoid and MODE guard only the technician test. The admin and dealer tests are joined
            // by || outside those parentheses, so either can pass alone, even in view mode or on
            // an unsaved order.
            if ((mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_IN_WORK_TECHNICIAN",
                    "SO_MENU_ITEM_IN_WORK_STATUS_TECHNICIAN",
                    serviceOrder.getEntityStatus()))
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_IN_WORK_ADMIN", "SO_MENU_ITEM_IN_WORK_STATUS_ADMIN",
                    serviceOrder.getEntityStatus())
                    || AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_IN_WORK_DEALER",
                    "SO_MENU_ITEM_IN_WORK_STATUS_DEALER", serviceOrder.getEntityStatus())) {
                // A technician-group user must pass the technician check itself, even if an admin
                // or dealer key passed above. Users in other groups see the item once any of the
                // three checks passed.
                if (Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase(
                        "technician")) {
                    if (AccessControlManager.getInstance().isAccessAllowed(this,
                            "SO_MENU_ITEM_IN_WORK_TECHNICIAN",
                            "SO_MENU_ITEM_IN_WORK_STATUS_TECHNICIAN",
                            serviceOrder.getEntityStatus())) {
                        mInwork.setVisible(true);
                    } else {
                        mInwork.setVisible(false);
                    }
                } else {
                    mInwork.setVisible(true);
                }
            } else {
                mInwork.setVisible(false);
            }
            // Tries the admin, dealer and technician role keys in that order, and the first that
            // allows the status shows the item. If none does, the item is shown only for a
            // Resolved order, and that happens even in view mode.
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SO_ADMIN_ROLE",
                    "SO_MENU_ITEM_COMPLETED_STATUS_ADMIN", statusFlag)) {
                mCompleted.setVisible(true);
            } else if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SO_DEALER_ROLE",
                    "SO_MENU_ITEM_COMPLETED_STATUS_DEALER", statusFlag)) {
                mCompleted.setVisible(true);
            } else if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "SO_TECHNICIAN_ROLE",
                    "SO_MENU_ITEM_COMPLETED_STATUS_TECHNICIAN", statusFlag)) {
                mCompleted.setVisible(true);
            } else {
                if (!statusFlag.equalsIgnoreCase("Resolved")) {
                    mCompleted.setVisible(false);
                } else {
                    mCompleted.setVisible(true);
                }
            }
            // Signature capture is available for any saved order outside view mode, with no role
            // or status check.
            if (MODE != 3 && mSoid > 0) {
                mSignature.setVisible(true);
            } else {
                mSignature.setVisible(false);
            }
            // The reason item is governed by the signature access key with no status, together
            // with a saved order and a mode other than view.
            if (mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_SIGNATURE", null, null)) {
                mReason.setVisible(true);
            } else {
                mReason.setVisible(false);
            }
            // A null status value is passed here, so only the keys themselves decide.
            if (mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_PRINT_INVOICE",
                    "SO_MENU_ITEM_STATUS_PRINT_INVOICE", null)) {
                mInvoicePrint.setVisible(true);
            } else {
                mInvoicePrint.setVisible(false);
            }
            // This block runs after the print-invoice check and overrides it. For a saved order
            // both print items become visible; for an unsaved one both are hidden, whatever the
            // check above decided.
            if (mSoid > 0) {
                // matches needs the whole status to equal Completed exactly, with case, unlike the
                // equalsIgnoreCase tests elsewhere. A status of completed in lower case keeps the
                // invoice item hidden.
                if (statusFlag.matches("Completed") && !Utils.getInstance().isAClient("WARREN")) {
                    mCreateInvoice.setVisible(true);
                } else {
                    mCreateInvoice.setVisible(false);
                }
                mInvoicePDF.setVisible(true);
                mInvoicePrint.setVisible(true);
            } else {
                mCreateInvoice.setVisible(false);
                mInvoicePDF.setVisible(false);
                mInvoicePrint.setVisible(false);
            }
            // Only ever shows the resolved item and never hides it. When the test fails, the item
            // keeps its visibility from the menu XML.
            if (mSoid > 0 && MODE != 3
                    && AccessControlManager.getInstance().isAccessAllowed(this,
                    "SO_MENU_ITEM_RESOLVED", "SO_MENU_ITEM_RESOLVED_STATUS", statusFlag)) {
                mResolved.setVisible(true);
            }
        }
    }

    // A claim can be created when the requester has a type, the provider type (if any)
    // is valid in the claim catalogs, and no claim is related to the order yet.
    private boolean isCreateClaimEnable() {
        boolean cClaim = false;
        String status = null, providerCode = null;
        // A null or empty requester type leaves providerCode null. The method then returns false
        // without looking at catalogs or relations.
        if (serviceOrder != null && serviceOrder.getRequester() != null
                && serviceOrder.getRequester().getTypeCode() != null
                && !serviceOrder.getRequester().getTypeCode().isEmpty()) {
            providerCode = serviceOrder.getRequester().getTypeCode();
        }
        // Precondition: serviceOrder is not null by this point, because its provider is read
        // without a check. The only caller reaches here with a non-null order.
        if (serviceOrder.getProvider() != null && serviceOrder.getProvider().getTypeCode() != null
                && !serviceOrder.getProvider().getTypeCode().isEmpty()) {
            status = serviceOrder.getProvider().getTypeCode();
        }

        if (providerCode != null) {
            if (status != null) {
                if (!CatalogUtils.getInstance().isValidCatalogEntryCode(this,
                        "ClaimProviderType",
                        status) || !CatalogUtils.getInstance().isValidCatalogEntryCode(this,
                        "ClaimRequesterType",
                        status)) {
                    return false;
                }
            }
            // cClaim becomes true only when the loop reaches the last relation without meeting a
            // Claim. For example, relations [Part, Claim] stop at index 1 with false, while [Part,
            // Quote] set true at index 1. A null or empty list allows the claim.
            List<Relation> relationList = serviceOrder.getEntityRelationList();
            if (relationList != null && relationList.size() > 0) {
                for (int i = 0; i < relationList.size(); i++) {
                    if (relationList.get(i).getEntityType().equalsIgnoreCase("Claim")) {
                        cClaim = false;
                        break;
                    }

                    if (i == relationList.size() - 1) {
                        cClaim = true;
                    }
                }
            } else {
                cClaim = true;
            }
        }
        return cClaim;
    }
    /**
     * True only for a provider with a non-empty code. It gates the parts order and parts return
     * items, which both need a provider code to post against.
     */
    private boolean isProviderCodeAvailable(ServiceEntity serviceEntity) {
        if (serviceEntity != null && serviceEntity.getProvider() != null && serviceEntity.getProvider() != null
                && serviceEntity.getProvider().getCode() != null && !serviceEntity.getProvider().getCode().isEmpty()) {

            return true;
        } else {

            return false;
        }
    }
    // Hides all HP menu items, then shows the ones allowed for the current status.
    private void enableHPMenuOption(Menu menu) {
        menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_submit).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(false);
        // Besides hiding it, this renames the completed item to Submit. The title stays renamed
        // for the life of this menu instance, whichever branch below makes the item visible.
        menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false).setTitle("Submit");
        menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_claim).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_offline_completed).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_offline_incomplete).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_copy).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
        menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
        // Company-group users get more actions in InReview; every other group there may only
        // print.
        boolean isCompanyUser = false;

        if (Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("company")) {
            isCompanyUser = true;
        }

        // Statuses are matched case-insensitively. A status that none of the branches names, such
        // as Closed, leaves every item hidden, and a null status throws at this first comparison.
        if (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
        } else if (serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
        } else if (serviceOrder.getEntityStatus().equalsIgnoreCase("Rework") || serviceOrder.getEntityStatus().equalsIgnoreCase("Reopen")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
        } else if (serviceOrder.getEntityStatus().equalsIgnoreCase("Stop Work")) {
            menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
        } else if (serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")) {
            if (isCompanyUser) {
                menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
                menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
                menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
                menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            } else {
                menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
                menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
            }
        } else if (serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")) {

            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
        } else if (serviceOrder.getEntityStatus().equalsIgnoreCase("unallocated")) {

            menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
            menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
        }
    }

	/**
	 * Shows or hides the service order menu options by order status, mode and user access.
	 * @param menu
	 */
	private void enableBlueStarMenuOption(Menu menu){
		MenuItem mSaveItem = menu.findItem(R.id.menu_save);
		MenuItem mCopyItem = menu.findItem(R.id.menu_copy);
		MenuItem mCancelItem = menu.findItem(R.id.menu_cancel);
		MenuItem mAcceptItem = menu.findItem(R.id.menu_accept);
		MenuItem mRejectItem = menu.findItem(R.id.menu_reject);
		MenuItem mPrintItem = menu.findItem(R.id.menu_print_st);
		MenuItem mCreateMrItem = menu.findItem(R.id.menu_create_mr);
		MenuItem mAssignItem = menu.findItem(R.id.menu_assign);
		MenuItem mStartWorkItem = menu.findItem(R.id.menu_start_work);
		MenuItem mCompletedItem = menu.findItem(R.id.menu_completed);
		MenuItem mCreateInspectionItem = menu.findItem(R.id.menu_create_insp);
		MenuItem mCreateFgrItem = menu.findItem(R.id.menu_create_fgr);
		
		// The group name is read twice, once per comparison. A user in neither group gets false
		// for both flags.
		boolean isCompanyGroup = Utils.getInstance().getGroupName(this,"SERVICE_ORDER").equalsIgnoreCase("company");
		boolean isSdeGroup = Utils.getInstance().getGroupName(this,"SERVICE_ORDER").equalsIgnoreCase("sde");
		
		// An exception in any check below, for example an order with no service request, is
		// printed. Items not yet reached then keep their previous visibility.
		try{
			
			if(serviceOrder != null && serviceOrder.getEntityStatus() != null){
				
				// Save is offered outside view mode unless the order is Cancelled, Deleted,
				// Completed or dispatch-rejected in either spelling. Technicians are also barred
				// on DispatchAccepted, and the inner test below hides it for them on Dispatched
				// too.
				if(MODE != 3 && !serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled")
					&& !serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted") && !serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")
					&& !serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected") && !serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")
					&& !(isTechnician() && serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted"))){
					
					mSaveItem.setVisible(true);
					
					if(isTechnician() && (serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched"))){
						
						mSaveItem.setVisible(false);
					}
					
				}else{
					
					mSaveItem.setVisible(false);
					
					// Company and sde users may still save a rejected dispatch, in either spelling
					// of the status, even though the test above hid save for it.
					if((serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")) && (isCompanyGroup || isSdeGroup)){
						
						mSaveItem.setVisible(true);
					}
				}
				
				// Copy depends only on holding one of the copy roles and on a saved order, not on
				// status or mode.
				if(AccessControlManager.getInstance().isUserRoleExist(ServiceOrderEditActivity.this, Arrays.asList(Access_Control_Key_Constants.SO_COPY_ROLES_BLSTR)) && serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0){
					
					mCopyItem.setVisible(true);
				}else{
					
					mCopyItem.setVisible(false);
				}
				
				if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_CANCEL_BLSTR", "SO_CANCEL_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
					
					mCancelItem.setVisible(true);
				} else {
					
					mCancelItem.setVisible(false);
				}

				// Assign needs a saved order, access for the status, and a first service request
				// whose type is set and is not Maintenance. It is then shown only when the
				// provider type is empty or not Branch.
				if (serviceOrder.getId() != null && serviceOrder.getId() > 0 && MODE != 3
						&& AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_ASSIGN_BLSTR", "SO_ASSIGN_STATUS_BLSTR",serviceOrder.getEntityStatus()) && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0).getRequestType() != null && !serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")) {

					if (serviceOrder.getProvider() != null  && (serviceOrder.getProvider().getTypeCode().isEmpty() || !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))) {
						mAssignItem.setVisible(true);
						// Technicians lose assign once they have accepted the dispatch.
						if(isTechnician() && serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted")){
							mAssignItem.setVisible(false);
						}
					} else {
						
						mAssignItem.setVisible(false);
					}
				} else {
					
					mAssignItem.setVisible(false);
				}

				// Accept follows its access keys. A technician does not see it while the order is
				// Dispatched.
				if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_ACCEPT_BLSTR", "SO_ACCEPT_STATUS_BLSTR",serviceOrder.getEntityStatus())) {
					
					mAcceptItem.setVisible(true);
					
					if(isTechnician() && serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched")){
						
						mAcceptItem.setVisible(false);
					}
				} else {
					
					mAcceptItem.setVisible(false);
				}

				// Start Work - if service request type is not equals to maintenance
				if (MODE != 3 && !serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance") && (AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_START_WORK_BLSTR", "SO_START_WORK_STATUS_BLSTR", serviceOrder.getEntityStatus()) && serviceOrder.getProvider() != null && (serviceOrder.getProvider().getTypeCode().isEmpty() || !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch")) || AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_START_WORK_BLSTR", "SO_START_WORK_STATUS_BRANCH_BLSTR", serviceOrder.getEntityStatus()) && serviceOrder.getProvider() != null && !serviceOrder.getProvider().getTypeCode().isEmpty() && serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))) {
					
					mStartWorkItem.setVisible(true);
				} else {
					
					mStartWorkItem.setVisible(false);
				}

				// Completed - if service request type is not equals to maintenance
				if ((MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_COMPLETED_BLSTR", "SO_COMPLETED_STATUS_BLSTR", serviceOrder.getEntityStatus())) || serviceOrder.getEntityStatus().equalsIgnoreCase("Resolved")) {
					
					if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getRequestType() != null && !serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")) {
						
						mCompletedItem.setVisible(true);
					}
				}else{
					
					mCompletedItem.setVisible(false);
				}

				// Reject follows its access keys. Technicians do not see it on DispatchAccepted or
				// Dispatched orders.
				if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_REJECT_BLSTR", "SO_REJECT_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
					
					mRejectItem.setVisible(true);
					
					if(isTechnician() && (serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched"))){
						
						mRejectItem.setVisible(false);
					}
				} else {
					
					mRejectItem.setVisible(false);
				}

				if (serviceOrder.getId() != null && serviceOrder.getId() > 0) {
					
					mPrintItem.setVisible(true);
				} else {
					
					mPrintItem.setVisible(false);
				}
			
				// Create MR is shown for a saved InWork or MaterialPending order when isMRExists
				// answers false, that is, when some ship part still has no relation. In other
				// statuses of a saved order the item is left as it was.
				if (serviceOrder.getId() != null && serviceOrder.getId() > 0) {
	
					if ((serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") || serviceOrder.getEntityStatus().equalsIgnoreCase("MaterialPending")) && !isMRExists()) {
						mCreateMrItem.setVisible(true);
					}
				}else{
					
					mCreateMrItem.setVisible(false);
				}
				
				// Checklist creation needs access, a saved order and a Maintenance first request.
				// Users holding the inspection roles also need a Branch provider; others only need
				// isCheckListExists to be false.
				if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrderEditActivity.this, "SO_CREATE_CHECKLIST_BLSTR", "SO_CREATE_CHECKLIST_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
				
					if(serviceOrder.getId() != null && serviceOrder.getId() > 0 && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getRequestType() != null && serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")){
						if(AccessControlManager.getInstance().isUserRoleExist(ServiceOrderEditActivity.this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_INSP_ROLES_BLSTR))){
							if(serviceOrder.getProvider() != null && serviceOrder.getProvider().getTypeCode() != null && serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch")){
								if(!isCheckListExists()){
									
									mCreateInspectionItem.setVisible(true);
								}
							}
						}else{
							
							if(!isCheckListExists()){
								
								mCreateInspectionItem.setVisible(true);
							}
						}
					}
				}else{
					
					mCreateInspectionItem.setVisible(false);
				}
				
				// FGR needs a saved order outside view mode, a user holding an FGR role and none
				// of the excluded roles, a non-cancelled status, and a requester with a type.
				if (MODE != 3 && serviceOrder.getId() != null && serviceOrder.getId() > 0 && AccessControlManager.getInstance().isUserRoleExist(ServiceOrderEditActivity.this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_FGR_ROLES_BLSTR)) && !AccessControlManager.getInstance().isUserRoleExist(ServiceOrderEditActivity.this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_NO_FGR_ROLES_BLSTR))) {
					
					if(!serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled")){
						
						if(serviceOrder.getRequester() != null && serviceOrder.getRequester().getTypeCode() != null && !serviceOrder.getRequester().getTypeCode().isEmpty()){
							
							if(serviceOrder.getProvider() != null && serviceOrder.getProvider().getTypeCode() != null && !serviceOrder.getProvider().getTypeCode().isEmpty()){
								if(!CatalogUtils.getInstance().isValidCatalogEntryCode(ServiceOrderEditActivity.this, "ReturnLocationType", serviceOrder.getProvider().getTypeCode())){
									
									mCreateFgrItem.setVisible(false);
								}
							}
							
							if(!isFGRExists()){
								
								mCreateFgrItem.setVisible(true);
							}
						}
					}
				}else{
					
					mCreateFgrItem.setVisible(false);
				}
			}
			
		}catch(Exception exception){
			
			exception.printStackTrace();
		}
	}
	
	/**
	 * Looks only at the first product of the first request. A missing serial number or model
	 * counts as existing, which keeps the FGR item hidden; otherwise the method searches that
	 * product's relations for a ReturnRequest. With no product list it returns false.
	 */
	private boolean isFGRExists(){
		
		List<ServiceEntityRequest> serviceRequest = serviceOrder.getServiceRequests();
		
		if(serviceRequest != null && serviceRequest.size() > 0 && serviceRequest.get(0) != null && serviceRequest.get(0).getProduct() != null && serviceRequest.get(0).getProduct().size() > 0){
			
			if(serviceRequest.get(0).getProduct().get(0).getSerialNumber() == null || serviceRequest.get(0).getProduct().get(0).getModel() == null){
				
				return true;
			}
			
			List<Relation> relation = serviceRequest.get(0).getProduct().get(0).getEntityRelationList();
			
			if(relation != null && relation.size() > 0){
				
				for(int eachRelation=0;eachRelation<relation.size();eachRelation++){
					
					if(relation.get(eachRelation).getEntityType().equalsIgnoreCase("ReturnRequest")){
						
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Also answers true when there is no product or the first product lacks a serial number or
	 * model, so the inspection item stays hidden in those cases. Otherwise it looks for an
	 * InspectionForm in the order-level relations, not the product's.
	 */
	private boolean isCheckListExists(){
		
		List<ServiceEntityRequest> serviceRequest = serviceOrder.getServiceRequests();
		
		if(serviceRequest != null && serviceRequest.size() > 0 && serviceRequest.get(0) != null && serviceRequest.get(0).getProduct() != null && serviceRequest.get(0).getProduct().size() > 0){
			
			if(serviceRequest.get(0).getProduct().get(0).getSerialNumber() == null || serviceRequest.get(0).getProduct().get(0).getModel() == null){
				
				return true;
			}
			
			List<Relation> relation = serviceOrder.getEntityRelationList();
			
			if(relation != null && relation.size() > 0){
				
				for(int eachRelation=0;eachRelation<relation.size();eachRelation++){
					
					if(relation.get(eachRelation).getEntityType().equalsIgnoreCase("InspectionForm")){
						
						return true;
					}
				}
			}
			
			return false;
		}
		
		return true;
	}

	/**
	 * Returns false as soon as any request has a part marked ship (Y) with no relations. It
	 * returns true otherwise, including for an order with no requests or no parts. A part whose
	 * ship flag is null throws at the comparison.
	 */
	private boolean isMRExists() {
		if (serviceOrder != null && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
			for (ServiceEntityRequest serviceRequest : serviceOrder.getServiceRequests()) {
				if (serviceRequest.getParts() != null && serviceRequest.getParts().size() > 0) {
					for (ServiceEntityRequestPart requestPart : serviceRequest.getParts()) {
						if (requestPart.getIsShipPart().equalsIgnoreCase("Y") && (requestPart.getEntityRelationList() == null || (requestPart.getEntityRelationList() != null && requestPart.getEntityRelationList().size() == 0))) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Reads each privilege from the menu-options roles JSON by its option code (COPY, RJCT,
	 * DELETE, STP_WRK, CREATECLM and so on), checked for the current status. It then sets items by
	 * mode: 3 is view, 4 is edit, 5 is completed. Any other mode changes only the video and
	 * offline items hidden at the top.
	 */
	private void enableMenuOptionsBasedOnRoles(int mode, Menu menu) {
		menu.findItem(R.id.menu_on_video).setVisible(false);

		menu_completed = menu.findItem(R.id.menu_offline_completed);
		menu_incompleted = menu.findItem(R.id.menu_offline_incomplete);
		menu_completed.setVisible(false);
		menu_incompleted.setVisible(false);

		// With no order or status the method returns right after hiding the video and offline
		// items.
		if(serviceOrder == null || serviceOrder.getEntityStatus() == null ){
			return;
		}

		String menuOptionsRolesJson = Utils.getInstance().getMenuOptionsRolesJson(this);
		boolean hasInternet = ConnectionManager.getInstance().isInternetAvailable(this);

		// VIEW_ONLY keeps the editing actions hidden in edit and completed modes even when their
		// own privileges are set.
		boolean isViewOnly = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "VIEW_ONLY", serviceOrder.getEntityStatus());
		boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "IS_ADMIN", serviceOrder.getEntityStatus());
		boolean isUser = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "IS_USER", serviceOrder.getEntityStatus());
		boolean isSaveEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "SAVE", serviceOrder.getEntityStatus());


		switch (mode) {

		// view mode
		case 3:{

			// View mode hides every editing action. Only the two print items are turned on here,
			// and copy or inspection can be added back below.
			menu.findItem(R.id.mode_reject).setVisible(false);
			menu.findItem(R.id.menu_completed).setVisible(false);
			menu.findItem(R.id.mode_in_work).setVisible(false);
			menu.findItem(R.id.mode_save).setVisible(false);
			menu.findItem(R.id.mode_submit).setVisible(false);
			menu.findItem(R.id.menu_create_insp).setVisible(false);
			menu.findItem(R.id.mode_stop_work).setVisible(false);
			menu.findItem(R.id.menu_create_po).setVisible(false);
			menu.findItem(R.id.mode_print_pdf).setVisible(true);
			menu.findItem(R.id.mode_print_invoice).setVisible(true);
			menu.findItem(R.id.menu_copy).setVisible(false);
			menu.findItem(R.id.menu_create_return).setVisible(false);
			menu.findItem(R.id.menu_delete).setVisible(false);
			menu.findItem(R.id.menu_claim).setVisible(false);
			menu.findItem(R.id.mode_signature).setVisible(false);

			menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
			menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);

			if(hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){

				boolean isCopyEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "COPY", this.serviceOrder.getEntityStatus());

				//if internet is available and the copy menu option privilege is enabled.
				if(isCopyEnabled){
					menu.findItem(R.id.menu_copy).setVisible(true);
				}
			}

			// For the one client named in this check, a Pending order may still create an
			// inspection from view mode when CREATEINSP allows it.
			if(Utils.getInstance().isAClient("csmd") && hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){

				if(this.serviceOrder.getEntityStatus()!=null && this.serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")){
					boolean isCreateInspEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "CREATEINSP", this.serviceOrder.getEntityStatus());
					if(isCreateInspEnabled){
						menu.findItem(R.id.menu_create_insp).setVisible(true);
					}
				}
			}
			break;

		}

		// edit mode
		case 4: {

			// Edit mode starts with everything hidden except live video, then turns items back on
			// one privilege at a time.
			menu.findItem(R.id.mode_save).setVisible(false);
			menu.findItem(R.id.mode_submit).setVisible(false);
			menu.findItem(R.id.menu_attendance_report).setVisible(false);
			menu.findItem(R.id.menu_completed).setVisible(false);
			menu.findItem(R.id.mode_stop_work).setVisible(false);
			menu.findItem(R.id.mode_reject).setVisible(false);
			menu.findItem(R.id.menu_delete).setVisible(false);
			menu.findItem(R.id.mode_in_work).setVisible(false);
			menu.findItem(R.id.menu_create_insp).setVisible(false);
			menu.findItem(R.id.menu_create_po).setVisible(false);
			menu.findItem(R.id.menu_copy).setVisible(false);
			menu.findItem(R.id.menu_claim).setVisible(false);
			menu.findItem(R.id.menu_on_video).setVisible(true);
			menu.findItem(R.id.mode_print_pdf).setVisible(false);
			menu.findItem(R.id.mode_print_invoice).setVisible(false);
			menu.findItem(R.id.menu_create_return).setVisible(false);
			menu.findItem(R.id.mode_signature).setVisible(false);

			if(hasInternet && !isViewOnly && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){

				boolean isAttendanceReportEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "ATTD_RPRT", this.serviceOrder.getEntityStatus());

				if(isAttendanceReportEnabled){
					menu.findItem(R.id.menu_attendance_report).setVisible(true);
				}
			}

			// Reject additionally needs isAllowReject to accept the status, or the user's schedule
			// when the status is empty.
			if(hasInternet && !isViewOnly && isAllowReject(serviceOrder.getEntityStatus())){

				boolean isRejectEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "RJCT", this.serviceOrder.getEntityStatus());

				if(isRejectEnabled){
					menu.findItem(R.id.mode_reject).setVisible(true);
				}
			}

			if(hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){

				boolean isCopyEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "COPY", this.serviceOrder.getEntityStatus());

				//if internet is available and the copy menu option privilege is enabled.
				if(isCopyEnabled){
					menu.findItem(R.id.menu_copy).setVisible(true);
				}
			}

			if(hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0 && !isViewOnly){

				boolean isDeleteEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "DELETE", this.serviceOrder.getEntityStatus());

				if(isDeleteEnabled){
					menu.findItem(R.id.menu_delete).setVisible(true);
				}

			}

			if(hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0  && !isViewOnly){

				boolean isStopWorkEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "STP_WRK", this.serviceOrder.getEntityStatus());

				if(isStopWorkEnabled){
					menu.findItem(R.id.mode_stop_work).setVisible(true);
				}
			}

			boolean hasWOClaim=false;

			// A Claim relation already on the order keeps the claim item hidden, whatever the
			// CREATECLM privilege says.
			for (Relation entityRelation : serviceOrder.getEntityRelationList()) {
				if(entityRelation.getEntityType().equalsIgnoreCase("Claim")){
					hasWOClaim=true;
					break;
				}
			}

			if(hasInternet && !hasWOClaim){
				boolean isCreateClaimEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "CREATECLM", this.serviceOrder.getEntityStatus());
				if(isCreateClaimEnabled){
					menu.findItem(R.id.menu_claim).setVisible(true);
				}
			}

			if(hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){

				boolean isCreateInspEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "CREATEINSP", this.serviceOrder.getEntityStatus());

				if(isCreateInspEnabled){
					menu.findItem(R.id.menu_create_insp).setVisible(true);
				}
			}

			if(hasInternet && !isViewOnly){

				boolean isCreatePOEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "CRT_PO", this.serviceOrder.getEntityStatus());

				if(isCreatePOEnabled){
					menu.findItem(R.id.menu_create_po).setVisible(true);
				}
			}

			// For this tenant code, attendance, claim and PO are hidden again after the checks
			// above may have shown them. These lines must therefore stay after those checks.
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
				menu.findItem(R.id.menu_attendance_report).setVisible(false);
				menu.findItem(R.id.menu_claim).setVisible(false);
				menu.findItem(R.id.menu_create_po).setVisible(false);
			}
			if(hasInternet && this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){

				menu.findItem(R.id.mode_print_pdf).setVisible(true);
				menu.findItem(R.id.mode_print_invoice).setVisible(true);

			}
			if(hasInternet && !isViewOnly){

				boolean isInWorkEnabled = Utils.getInstance().isMenuOptionEnabled(this, menuOptionsRolesJson, "ServiceOrder", "INWORK", serviceOrder.getEntityStatus());

				if(isInWorkEnabled){
					menu.findItem(R.id.mode_in_work).setVisible(true);
				}
			}
			// (isAdmin && isSaveEnabled) || (!isAdmin && isSaveEnabled) reduces to isSaveEnabled.
			// Save therefore follows the SAVE privilege alone whenever the user is not view-only,
			// and submit is added for the one client named here.
			if (!isViewOnly && ((isAdmin && isSaveEnabled) || (!isAdmin && isSaveEnabled))) {
				menu.findItem(R.id.mode_save).setVisible(true);
				if (Utils.getInstance().isAClient("csmd")) {
					menu.findItem(R.id.mode_submit).setVisible(true);
				}
			}



			// In edit mode the completed item depends only on the client check, not on any
			// privilege or status.
			if(Utils.getInstance().isAClient("csmd")){
				menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false);

			}else{
				menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
			}

			// Signature needs a connection, a user who is not view-only, and a saved order.
			if(hasInternet && !isViewOnly ){
				if(this.serviceOrder!=null && this.serviceOrder.getId()!=null && this.serviceOrder.getId()>0){
					menu.findItem(R.id.mode_signature).setVisible(true);
				}
			}
			break;

		} 

		// completed mode
		case 5: {

			// Completed mode hides every action except save and submit, which follow the same SAVE
			// and view-only rule as edit mode.
			menu.findItem(R.id.mode_save).setVisible(false);
			menu.findItem(R.id.mode_submit).setVisible(false);
			menu.findItem(R.id.menu_completed).setVisible(false);
			menu.findItem(R.id.menu_create_insp).setVisible(false);
			menu.findItem(R.id.mode_print_pdf).setVisible(false);
			menu.findItem(R.id.mode_print_invoice).setVisible(false);
			menu.findItem(R.id.menu_copy).setVisible(false);
			menu.findItem(R.id.menu_create_po).setVisible(false);
			menu.findItem(R.id.menu_attendance_report).setVisible(false);
			menu.findItem(R.id.menu_delete).setVisible(false);
			menu.findItem(R.id.menu_claim).setVisible(false);
			menu.findItem(R.id.menu_create_return).setVisible(false);
			menu.findItem(R.id.mode_in_work).setVisible(false);
			menu.findItem(R.id.mode_signature).setVisible(false);


			if (!isViewOnly && ((isAdmin && isSaveEnabled) || (!isAdmin && isSaveEnabled))) {
				menu.findItem(R.id.mode_save).setVisible(true);
				if (Utils.getInstance().isAClient("csmd")) {
					menu.findItem(R.id.mode_submit).setVisible(true);
				}
			}

			break;
		}

		default:
			break;
		}
	}

	/**
	 * Accept status always allows reject. With the disable-tech-actions feature, Clock In and
	 * Travel also allow it. Any other non-empty status returns false without looking at schedules;
	 * only a null or empty status falls through to isAllowedUser.
	 */
	private boolean isAllowReject(String entityStatus) {
		if(entityStatus!=null && !entityStatus.isEmpty()){
			if(entityStatus.equalsIgnoreCase("Accept")){
				return true;
			}
			// if disable_tech_action then user can reject entity on Clock in and Travel status
			return AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_DISABLE_TECH_ACTIONS") &&
					(entityStatus.equalsIgnoreCase("Clock In") || entityStatus.equalsIgnoreCase("Travel"));
		}else{
			return isAllowedUser(); // if user is assigned to any schedule for entity then he can reject entity
		}
	}

	private boolean isAllowedUser() {
		if(serviceOrder!=null && serviceOrder.getSchedules() != null && serviceOrder.getSchedules().size() > 0){
			for (int i = 0; i < serviceOrder.getSchedules().size(); i++) {
				// Schedule user ids are compared with the session id as strings, ignoring case. A
				// matching schedule whose status is Rejected does not count, but another matching
				// schedule of the same user still can.
				if(serviceOrder.getSchedules().get(i) != null && serviceOrder.getSchedules().get(i).getUserId() != null
						&& CommonUtilities.getInstance().getUserSessionInfo(this) != null && CommonUtilities.getInstance().getUserSessionInfo(this).getUserProfile().getId() != null
						&& serviceOrder.getSchedules().get(i).getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())){
					if(serviceOrder.getSchedules().get(i).getStatus() == null || !serviceOrder.getSchedules().get(i).getStatus().equalsIgnoreCase("Rejected")){
                        return true;
                    }
				}
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        // Home skips this class's handling entirely and goes to the base back behaviour.
        if (mi.getItemId() == android.R.id.home) {
            super.onBackPressed();

            return true;
        }

        // When checkBlueStar() is true, every other item goes to performSelections and none of the
        // branches below run, even for ids the two paths share.
        if (checkBlueStar()) {
            performSelections(mi);
            return true;
        }

        // Status-changing items parse domObjJSonString again, change only entityStatus, and save
        // through sendAndSaveInfo. The field serviceOrder changes only when the reply comes back.
        if (mi.getItemId() == R.id.mode_save) {
            if (isValidData()) {
                ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                // A technician saving a draft that already has schedules moves it to Allocated.
                // Without schedules the draft status is kept, but the order is still sent
                // re-serialised rather than as the raw JSON.
                if (isTechnician() && serviceOrder.getEntityStatus().equalsIgnoreCase("draft")) {
                    if (this.serviceOrder != null && this.serviceOrder.getSchedules() != null && (this.serviceOrder.getSchedules().size() > 0)) {
                        serviceOrder.setEntityStatus("Allocated");
                    }
                    String updatedDomainJson = getGson().toJson(serviceOrder);
                    sendAndSaveInfo(updatedDomainJson);
                } else {
                    sendAndSaveInfo(domObjJSonString);
                }
            } else {
                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, null, "Validation errors", curErrMsgMap, "OK", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reload the stored meta and restart the screen showing the validation errors
                        Gson gson = new Gson();
                        // The stored meta is reloaded and expanded for the current order before
                        // the relaunch, so repeatable sections match the order's lists again.
                        MZMetaSummary metaSummary = gson.fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        updateMetaForGivenEntity(domObjJSonString, metaSummary);
                        sectionGrpArr = metaSummary.getSectionGroups();
                        setErrorMsgMap(curErrMsgMap);
                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                        serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                        MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                        // The relaunch carries the current extras plus ERR_MAP, so the new
                        // instance can mark the failing fields. IS_NEW follows whether the order
                        // has a server id.
                        Intent intent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                        intent.putExtras(getIntent().getExtras());
                        intent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                        intent.putExtra("MODE", MODE);
                        intent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                        if (serviceOrder.getId() != null) {
                            intent.putExtra("IS_NEW", false);
                        } else {
                            intent.putExtra("IS_NEW", true);
                        }
                        startActivity(intent);
                        finish();
                    }
                });
            }
            return true;
        } else if (mi.getItemId() == R.id.mode_waiting_for_parts) {
            // Only technicians move the order to Waiting For Parts; other users just save it
            // unchanged.
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            if (isTechnician()) {
                serviceOrder.setEntityStatus("Waiting For Parts");
                String updatedDomainJson = getGson().toJson(serviceOrder);
                sendAndSaveInfo(updatedDomainJson);
            } else {
                sendAndSaveInfo(domObjJSonString);
            }
            return true;
        } else if (mi.getItemId() == R.id.menu_reason) {
            // Opens the reasons screen with request code 21888. Its result is applied in
            // onActivityResult.
            showReasons("reason");
            return true;
        } else if (mi.getItemId() == R.id.menu_resolved) {
            // Opens the resolution form. A RESULT_OK under 21999 marks the order Resolved and
            // saves it.
            resolveSO();
            return true;
        }
        else if (mi.getItemId() == R.id.mode_submit) {
            if (isValidData()) {
                ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                // Submit normally sets Pending. A user holding ServiceOrder_Customer_Save instead
                // gets Draft when the first schedule's first event has both dates present and
                // empty. Otherwise, including when there is no schedule at all, that user gets
                // Allocated.
                serviceOrder.setEntityStatus("Pending");
                if (AccessControlManager.getInstance().isUserRoleExist(this, "ServiceOrder_Customer_Save")) {

                    if (serviceOrder != null && serviceOrder.getSchedules() != null && serviceOrder.getSchedules().size() > 0
                            && serviceOrder.getSchedules().get(0) != null && serviceOrder.getSchedules().get(0).getScheduleEvents() != null
                            && serviceOrder.getSchedules().get(0).getScheduleEvents().size() > 0
                            && serviceOrder.getSchedules().get(0).getScheduleEvents().get(0) != null
                            && serviceOrder.getSchedules().get(0).getScheduleEvents().get(0).getScheduledStartDate() != null
                            && serviceOrder.getSchedules().get(0).getScheduleEvents().get(0).getScheduledStartDate().equalsIgnoreCase("")
                            && serviceOrder.getSchedules().get(0).getScheduleEvents().get(0).getScheduledEndDate() != null
                            && serviceOrder.getSchedules().get(0).getScheduleEvents().get(0).getScheduledEndDate().equalsIgnoreCase("")) {
                        serviceOrder.setEntityStatus("Draft");
                    } else {
                        serviceOrder.setEntityStatus("Allocated");
                    }
                }

                String updatedDomainJson = getGson().toJson(serviceOrder);

                sendAndSaveInfo(updatedDomainJson);
            } else {
                //show validation messages here
                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, null, "Validation errors", curErrMsgMap, "OK", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reload the stored meta and restart the screen showing the validation errors
                        Gson gson = new Gson();
                        MZMetaSummary metaSummary = gson.fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        updateMetaForGivenEntity(domObjJSonString, metaSummary);
                        sectionGrpArr = metaSummary.getSectionGroups();
                        setErrorMsgMap(curErrMsgMap);
                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                        serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                        MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                        Intent intent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                        intent.putExtras(getIntent().getExtras());
                        intent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                        intent.putExtra("MODE", MODE);
                        intent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                        if (serviceOrder.getId() != null) {
                            intent.putExtra("IS_NEW", false);
                        } else {
                            intent.putExtra("IS_NEW", true);
                        }
                        startActivity(intent);
                        finish();
                    }
                });
            }
            return true;
        } else if (mi.getItemId() == R.id.mode_in_work) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // Moves the order to InWork and saves. There is no local check; the menu rules decide
            // when this item is visible.
            serviceOrder.setEntityStatus("InWork");
            String updatedDomainJson = getGson().toJson(serviceOrder);
            sendAndSaveInfo(updatedDomainJson);
            return true;
        } else if (mi.getItemId() == R.id.mode_unallocate) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("Unallocated");
            String updatedDomainJson = getGson().toJson(serviceOrder);
            sendAndSaveInfo(updatedDomainJson);
            return true;
        } else if (mi.getItemId() == R.id.menu_completed) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // With isHPClient set, only company-group users complete directly, and everyone else
            // sends the order to review. Without it, Completed is set for every user.
            if (isHPClient) {
                if (Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("company")) {
                    serviceOrder.setEntityStatus("Completed");
                } else {
                    serviceOrder.setEntityStatus("InReview ");
                }
            } else {
                serviceOrder.setEntityStatus("Completed");
            }
            String updatedDomainJson = getGson().toJson(serviceOrder);
            sendAndSaveInfo(updatedDomainJson);
            return true;
        } else if (mi.getItemId() == R.id.mode_print_pdf) {
            // Both print items call the same generator; true adds the Invoice template type to the
            // request.
            printAndInvoiceServiceCall(false);
            return true;
        } else if (mi.getItemId() == R.id.mode_print_invoice) {
            printAndInvoiceServiceCall(true);
            return true;
        } else if (mi.getItemId() == R.id.menu_create_insp) {
            createInspection(domObjJSonString);
            return true;
        } else if (mi.getItemId() == R.id.menu_create_po) {
            createPO(domObjJSonString);
            return true;
        } else if (mi.getItemId() == R.id.menu_create_return) {
            createReturn(domObjJSonString);
            return true;
        } else if (mi.getItemId() == R.id.menu_attendance_report) {
            // Starts the feedback-form flow for an attendance report. Its form result returns
            // under 24489 and posts a Clock In activity.
            updateTechStatusAndRefresh("Attendance Report");
            return true;
        } else if (mi.getItemId() == R.id.menu_copy) {
            createCopy();
            return true;
        } else if (mi.getItemId() == R.id.menu_offline_completed) {
            // Marks the locally stored offline record ready or not ready for sync, then rebuilds
            // the menu.
            makeRecordSyncReady(true);
            return true;
        } else if (mi.getItemId() == R.id.menu_offline_incomplete) {
            makeRecordSyncReady(false);
            return true;
        } else if (mi.getItemId() == R.id.menu_delete) {
            showDeleteConfirmation();
            return true;
        } else if (mi.getItemId() == R.id.mode_stop_work) {
            // Stop work opens the same reasons screen as the reason item, with request code 21888.
            // For tenants where checkBlueStar() is false, onActivityResult turns that result into
            // Stop Work.
            showReasons("reason");
            return true;
        } else if (mi.getItemId() == R.id.menu_claim) {
            createClaim();
            return true;
        } else if (mi.getItemId() == R.id.mode_signature) {
            captureSignature();
            return true;
        } else if (mi.getItemId() == R.id.menu_on_video) {
            // Starts the activity named by the ACTIVITY_LIVE_SUPPORT intent property, limited to
            // this package. It publishes a stream named after the order's entity code rather than
            // after the login id.
            String activityName = (Utils.getInstance().getIntentProperty(this, "ACTIVITY_LIVE_SUPPORT"));
            Intent intent = new Intent(activityName);
            intent.setPackage(this.getPackageName());
            intent.putExtra("LOGIN_ID_AS_STREAM_NAME", false);
            intent.putExtra("STREAM_NAME", serviceOrder.getEntityCode());
            intent.putExtra("IS_PUBLISHING", true);
            intent.putExtra("IS_CALLED_FROM_HANDLER", true);
            startActivity(intent);
            return true;
        } else if (mi.getItemId() == R.id.mode_closed) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("Closed");
            String updatedDomainJson = getGson().toJson(serviceOrder);
            sendAndSaveInfo(updatedDomainJson);
            return true;
        } else if (mi.getItemId() == R.id.mode_closed) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("Closed");
            String updatedDomainJson = getGson().toJson(serviceOrder);
            sendAndSaveInfo(updatedDomainJson);
            return true;
        } else if (mi.getItemId() == R.id.mode_cancel) {
            // actionName is set before the reasons screen opens; request code 22188 then saves the
            // order as Cancelled.
            actionName = "cancelled";
            showReasons("cancelled");
            return true;
        } else if (mi.getItemId() == R.id.menu_create_inv) {
            createInvoice();
            return true;
        }

        else if (mi.getItemId() == R.id.mode_reject) {
            // Reject uses request code 21998, which saves the order as DispatchPending together
            // with the chosen reasons.
            showReasons("DispatchPending");
            return true;
        }
        return super.onOptionsItemSelected(mi);
    }

    /**
     * Posts the current JSON to /serviceorder/createInvoice. A success with messages shows them,
     * and OK opens a new-record template screen on the returned entity. A success with no messages
     * shows nothing, and a failure marks fields and lists the messages.
     */
    private void createInvoice() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                            String serviceOrderDomainJson = getGson().toJson(mizeResponse.getItems().get(0));
                            ServiceEntity serviceEntityObj = getGson().fromJson(serviceOrderDomainJson, ServiceEntity.class);

                            String msg = "", title = "Info!";
                            for (AppMessage appMessage : mizeResponse.getMeta().getAppMessages()) {
                                // Messages accumulate into one text, shown in a single dialog
                                // whose OK opens the template screen.
                                msg = msg + "\n" + appMessage.getShortDesc();
                            }
                                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", title, msg, "OK", new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                        Intent sendPanelActivity = new Intent(ServiceOrderEditActivity.this, ServiceOrder_template_so.class);
                                        MZDataController.getInstance().setServiceOrderDomain(getGson().toJson(serviceEntityObj));
                                        sendPanelActivity.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON"));

                                        sendPanelActivity.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_BRANDING_JSON"));
                                        sendPanelActivity.putExtra("SB_NAME", "SERVICE_ORDER");
                                        sendPanelActivity.putExtra("MODE", 4);
                                        sendPanelActivity.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
                                        sendPanelActivity.putExtra("IS_NEW", true);
                                        // With CLEAR_TOP, an existing ServiceOrder_template_so
                                        // already in the task is brought forward and the screens
                                        // above it are closed, this one included.
                                        sendPanelActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        ServiceOrderEditActivity.this.startActivity(sendPanelActivity);
                                    }
                                });
                        }

                    } else {
                        // The failure path both marks the fields through setErrorMsgMap and lists
                        // every short description, one per line.
                        curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                        setErrorMsgMap(curErrMsgMap);
                        String msg = "", title = "Info!";
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            msg = msg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", title, msg, "OK");
                    }
                }

            }
        };

        Bundle params = new Bundle();
        params.putString("URL", "/serviceorder" + "/createInvoice");
        params.putString("postString", domObjJSonString);
        GenericPostDataAsyncTaskPost loginTask = new GenericPostDataAsyncTaskPost(this, params, asyncTaskListener);
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void resolveSO() {
        // The resolution meta comes from the bundled resolution_meta.json, in the same
        // hits/_source layout as the other metas in this class. Each part found is cached under
        // the RESOLUTION storage name.
        String assetJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "resolution_meta.json");
        try {
            JSONObject jsonObject = new JSONObject(assetJSON).getJSONObject("hits");
            // optInt gives -1 when total is missing. Nothing is then cached, metaSummary stays
            // null, and the getSectionGroups call below throws and is caught, so the screen does
            // not open.
            int hitCnt = jsonObject.optInt("total", -1);
            MZMetaSummary metaSummary = null;
            if (hitCnt > 0) {
                JSONArray hitsArr = jsonObject.getJSONArray("hits");
                JSONObject hitsObj = hitsArr.getJSONObject(0);
                JSONObject _source = hitsObj.getJSONObject("_source");
                if (_source.has("meta-json")) {
                    metaSummary = getGson().fromJson(_source.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "RESOLUTION") + "_META_JSON", _source.getJSONObject("meta-json").toString());
                }
                if (_source.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "RESOLUTION") + "_CATALOG_DEFN", _source.getJSONObject("catalog-defn").toString());
                }
                if (_source.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "RESOLUTION") + "_LOOKUP_DEFN", _source.getJSONObject("lookup-defn").toString());
                }
                if (_source.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "RESOLUTION") + "_MULTI_LOOKUP_DEFN", _source.getJSONObject("multilookup-defn").toString());
                }
            }

            // The resolution object is added through org.json so its four keys exist as empty
            // strings. Gson then reads them back into the ServiceEntity's entityResolution.
            String serviceOrderJson = new Gson().toJson(serviceOrder);
            JSONObject serviceOrderJsonObj = new JSONObject(serviceOrderJson);
            JSONObject looquePeopleObj = new JSONObject();
            looquePeopleObj.put("resolutionType", "");
            looquePeopleObj.put("resolutionDate", "");
            looquePeopleObj.put("resolutionBy", "");
            looquePeopleObj.put("resolutionDescription", "");
            serviceOrderJsonObj.put("entityResolution", looquePeopleObj);
            String modeDependentServiceOrderJSon = serviceOrderJsonObj.toString();
            /*setting keys with respective values*/
            ServiceEntity so = new Gson().fromJson(modeDependentServiceOrderJSon, ServiceEntity.class);
            if (so != null && so.getEntityResolution() != null) {
                // The resolver is recorded by the session's email address when the session has
                // one.
                if (CommonUtilities.getInstance().getUserSessionInfo(this).getEmail() != null) {
                    so.getEntityResolution().setResolutionBy(CommonUtilities.getInstance().getUserSessionInfo(this).getEmail());
                }
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = CommonUtilities.getInstance().getDefaultDateFormatOfUser(this);
                // Only the date part is taken, in the user's default date format, followed by a
                // fixed time of 00:00:00.
                so.getEntityResolution().setResolutionDate(sdf.format(cal.getTime()) + " 00:00:00");
            }

            modeDependentServiceOrderJSon = new Gson().toJson(so);
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(modeDependentServiceOrderJSon);

            Intent intent = new Intent(this, ResolutionActivity.class);
            intent.putExtra("DOMAIN_OBJECT", modeDependentServiceOrderJSon);
            intent.putExtra("META_JSON", getGson().toJson(metaSummary));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "resolution_template.json"));
            intent.putExtra("IS_NEW", false);
            intent.putExtra("MODE", 4);
            intent.putExtra("sb_name", "RESOLUTION");

            // The resolution screen edits a copy of the order; the field serviceOrder is untouched
            // until its result arrives under 21999.
            startActivityForResult(intent, 21999);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public boolean checkForViewMode() {
		// True for the listed closed-out statuses (case ignored), true when isEntityLocked is set,
		// and true for a customer-role user on a Draft or Allocated order that has an entity code.
		// It is false otherwise.
		if(serviceOrder != null && serviceOrder.getEntityStatus() != null && 
				  (serviceOrder.getEntityStatus().equalsIgnoreCase("completed")
				  || serviceOrder.getEntityStatus().equalsIgnoreCase("closed")
				  || serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
				  || (serviceOrder!=null && serviceOrder.getEntityStatus().equalsIgnoreCase("Pending"))
				  || (serviceOrder!=null && serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted"))
				  || serviceOrder.getEntityStatus().equalsIgnoreCase("Resolved") )) {
			    return true;
			    }
			if (isEntityLocked) {
				return true;
			}
			// Customer role users only view draft or allocated orders
			boolean editPrivilege = AccessControlManager.getInstance().isUserRoleExist(this, "ServiceOrder_Customer_Save");
			if(editPrivilege && 
					serviceOrder!=null && serviceOrder.getEntityCode()!=null &&
					serviceOrder.getEntityStatus()!=null && 
					(serviceOrder.getEntityStatus().equalsIgnoreCase("Draft")
					|| serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated"))){
				return true;
	    }
			return false;
		}

	private void performSelections(final MenuItem mi) {
		
		// Group flags decide below whether a DispatchRejected status is kept on save.
		boolean isCompany = false;
		boolean isSde = false;
		String groupName = Utils.getInstance().getGroupName(this, "SERVICE_ORDER");
		if(groupName.equalsIgnoreCase("company")){
			isCompany = true;
		}else if(groupName.equalsIgnoreCase("sde")){
			isSde = true;
		}

		// The checks are separate ifs rather than else-ifs, but an item id matches at most one of
		// them.
		if(mi.getItemId() == R.id.menu_save) {
		
			ServiceEntity  orderEntity =  getGson().fromJson(domObjJSonString, ServiceEntity.class);
			// A status of Dispatch Rejected (with a space) is first turned into Dispatched. The
			// check that follows therefore matches only the DispatchRejected spelling, which
			// company or sde users keep as it is.
			if( orderEntity.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")){
				orderEntity.setEntityStatus("Dispatched");
			}

			if( orderEntity.getEntityStatus().equalsIgnoreCase("Dispatch Rejected") 
					|| orderEntity.getEntityStatus().equalsIgnoreCase("DispatchRejected")){
				if(isCompany || isSde)
				 	orderEntity.setEntityStatus("DispatchRejected");
			}
			
			String s = getGson().toJson(orderEntity);
		 
			// actionName tells later handling whether this was a create or a save: no server id
			// means create.
			if(orderEntity.getId() == null){ 
		 		actionName="create";
		 	}else { 
		 		actionName="save";
		 	}
			sendAndSaveInfo(s);
		} 
		if(mi.getItemId() == R.id.menu_accept) {
		 
			
			ServiceEntity  orderEntity =  getGson().fromJson(domObjJSonString, ServiceEntity.class);
			// Accepting sets DispatchAccepted directly and saves, with no reasons screen.
			orderEntity.setEntityStatus("DispatchAccepted");
			String s = getGson().toJson(orderEntity);
			actionName="accept";
			sendAndSaveInfo(s);
		}
		if(mi.getItemId() == R.id.menu_reject) {
			 
			 showReasons("reason");
		}
		if(mi.getItemId() == R.id.menu_print_st) {
			 
			printAndInvoiceServiceCall(false);
		}
		if(mi.getItemId() == R.id.menu_assign) {
			
			
			
			 // Only non-Branch providers open the add-schedule flow. performAddAction ignores the
			 // view it receives, so a blank View is enough.
			 if ((serviceOrder.getProvider() != null) && (!serviceOrder.getProvider().getTypeCode()
				 	.equalsIgnoreCase("Branch"))) {
			 	View v = new View(this);
				performAddAction(v);
			 }
		}
		if(mi.getItemId() == R.id.menu_start_work) {
		

			
			ServiceEntity  orderEntity =  getGson().fromJson(domObjJSonString, ServiceEntity.class);
			orderEntity.setEntityStatus("InWork");
			String s = getGson().toJson(orderEntity);
			actionName="start work";
			sendAndSaveInfo(s);
		}
		
		if(mi.getItemId() == R.id.menu_completed) {
			
			
			ServiceEntity  orderEntity =  getGson().fromJson(domObjJSonString, ServiceEntity.class);
			
			orderEntity.setEntityStatus("Completed");
			String s = getGson().toJson(orderEntity);
			// Completed is not saved here. validateNComplete first asks the server to validate the
			// order and, when there are no messages, continues to the OTP step.
			validateNComplete(s);
		}

		if(mi.getItemId() == R.id.menu_create_mr){
			actionName="create MR";
			// Create MR reuses the parts-order call on the current JSON; only actionName differs.
			createPO(this.domObjJSonString);
		}
		
		if(mi.getItemId() == R.id.menu_copy){
			createCopy();
		}
		
		if(mi.getItemId() == R.id.menu_create_insp){
			String s; 
			actionName="create inspection";

			ServiceEntity orderEntity = getGson().fromJson(this.domObjJSonString,
					ServiceEntity.class);

			// Every product of the first request is marked for inspection on this copy before it
			// is posted. The field serviceOrder is left unchanged.
			if (orderEntity != null && orderEntity.getServiceRequests() != null && orderEntity.getServiceRequests().get(0) != null && orderEntity.getServiceRequests().get(0).getProduct() != null && orderEntity.getServiceRequests().get(0).getProduct().size() > 0) {
				for (ServiceEntityRequestProduct product : orderEntity.getServiceRequests().get(0).getProduct()) {
					product.setIsInspect("Y");
				}
			}
			s = getGson().toJson(orderEntity);

			createInspection(s);
		}
		
		if(mi.getItemId() == R.id.menu_create_fgr){
			
			actionName="create FGR";
			// The return request is built from the current JSON after cleaning and product line
			// numbering inside createFGR.
			createFGR(this.domObjJSonString);
		}

		if(mi.getItemId() == R.id.menu_cancel){
			actionName="cancelled";
			showReasons("cancelled");
		}
		
	}

	private void startOTPActivity() {

		Bundle b = new Bundle();
		// Phone numbers are normalised by updatedMobileNumber. A RESULT_OK under 24449 then opens
		// the feedback dialog when checkBlueStar() is true.
		b.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());
		b.putString("functionCode", "ServiceTicketComplete");
		b.putLong("entityId", serviceOrder.getId());
		b.putString("entityName", serviceOrder.getEntityType());

		Intent i = new Intent(this, OTPNewActivity.class);
		i.putExtras(b);
		startActivityForResult(i, 24449);
	}

	private void captureSignature() {

		// serviceOrder is refreshed from the JSON first, so the requester check sees unsaved
		// edits.
		serviceOrder = getGson().fromJson(
				domObjJSonString, ServiceEntity.class);

		// A signature is only taken when the requester is a customer with a non-blank code;
		// otherwise the user gets an alert and nothing starts.
		if (serviceOrder.getRequester() == null
				|| serviceOrder.getRequester().getTypeCode() == null
				|| serviceOrder.getRequester().getCode() == null
				|| !serviceOrder.getRequester().getTypeCode()
						.equalsIgnoreCase("customer")
				|| serviceOrder.getRequester().getCode().trim().length() <= 0) {

			CommonUtilities.getInstance().showDialog(this, "", "Alert",
					"Customer is not available", "OK");
			return;
		}

		// The captured image comes back as bytes under request code 2018, which uploads it and
		// saves it as the order's signature attachment.
		startActivityForResult(new Intent(this, MZSignatureActivity.class), 2018);
	}
	
	private void createClaim() {
		// Posts the JSON to /serviceorder/createclaim through GenericAsyncTask as a POST. A
		// success relaunches this screen in view mode on the returned order; a failure marks
		// fields and lists the messages.
		AsyncTaskListener atl = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {

				try {
					if (response != null) {
						
						if (response.getMeta() != null) {
							Gson gson = ServiceOrderEditActivity.this.getGson();

							if (response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								
								if (response != null
										&& response.getItems() != null) {

							
									
									String serverJsonResponse = gson
											.toJson(response.getItems().get(0));
									
									
									ServiceEntity so = ServiceOrderEditActivity.this
											.getGson().fromJson(
													serverJsonResponse,
													ServiceEntity.class);

									Toast.makeText(
											ServiceOrderEditActivity.this,
											"Claim created successfully",
											Toast.LENGTH_SHORT).show();

									Intent intent = new Intent(
											ServiceOrderEditActivity.this,
											ServiceOrderEditActivity.class);
									// The returned order and the current section groups go to
									// MZDataController; the intent carries only the meta,
									// branding, template and mode.
									MZDataController.getInstance()
											.setDomObjJSonString(
													serverJsonResponse);
									MZDataController
											.getInstance()
											.setSectionGroupArr(
													gson.toJson(sectionGrpArr));
									intent.putExtra(
											"META_JSON",
											new OfflineDataHelper()
													.getEntityFromDB(
															ServiceOrderEditActivity.this,
															Utils.getInstance()
																	.getMetaStorageName(
																			ServiceOrderEditActivity.this,
																			SB_NAME)
																	+ "_META_JSON"));
									intent.putExtra(
											"BRANDING_JSON",
											new OfflineDataHelper()
													.getEntityFromDB(
															ServiceOrderEditActivity.this,
															Utils.getInstance()
																	.getMetaStorageName(
																			ServiceOrderEditActivity.this,
																			SB_NAME)
																	+ "_BRANDING_JSON"));
									intent.putExtra("SB_NAME", "SERVICE_ORDER");
									intent.putExtra(
											"MODE",
											3);
									intent.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities
													.getInstance()
													.getJsonFromLoaddedAssets(
															ServiceOrderEditActivity.this,
															"service_order_domain.json"));
									intent.putExtra("IS_NEW", false);

									intent.putExtra("STATUS_CODE",
											so.getEntityStatus());

									startActivity(intent);
									finish();
								}

							} else {
								setErrorMsgMap(createErrorMsgMap(response
										.getMeta().getAppMessages()));

								/*
								 * Set all error fields show the summary
								 */
								String msg = "";
								for (int index = 0; index < response.getMeta()
										.getAppMessages().size(); index++) {
									msg += (response.getMeta().getAppMessages()
											.get(index)).getShortDesc() + "\n";
								}

								CommonUtilities.getInstance().showDialog(
										ServiceOrderEditActivity.this, "",
										"Failed to Save", msg, "OK");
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

		final Bundle args = new Bundle();
		args.putString("URL", "/serviceorder/createclaim");
		args.putString("postString", this.domObjJSonString);
		args.putString("REQUEST_TYPE", "POST");

		final GenericAsyncTask gat = new GenericAsyncTask(this, args,
				atl);
		gat.execute();
	}

	
	private void showReasons(String type) {
		// The stop-work reason meta is the default. When checkBlueStar() is true the reject reason
		// meta replaces it; both are cached under the SO_STOP_WORK storage name.
		String reasonCode = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
				"so_stop_work_reason.json");
		if(checkBlueStar()){
			 reasonCode = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
					"reject_reason_bs.json");
		}
		
		Log.v("From JSON-SERVER", reasonCode);

		MZMetaSummary  meta = null;
		try {
			JSONObject jObj = new JSONObject(reasonCode);
			jObj = jObj.getJSONObject("hits");
			if (jObj.optInt("total", -1) > 0) {
				JSONObject jHitsObj = jObj.getJSONArray("hits").getJSONObject(0);
				JSONObject jObjNew = jHitsObj.getJSONObject("_source");

				if (jObjNew.has("meta-json")) {
					meta = getGson().fromJson(jObjNew.getJSONObject("meta-json").toString(), MZMetaSummary.class);
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, "SO_STOP_WORK") + "_META_JSON",
							jObjNew.getJSONObject("meta-json").toString());
				}

				if (jObjNew.has("catalog-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, "SO_STOP_WORK") + "_CATALOG_DEFN",
							jObjNew.getJSONObject("catalog-defn").toString());
				}
				if (jObjNew.has("lookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, "SO_STOP_WORK") + "_LOOKUP_DEFN",
							jObjNew.getJSONObject("lookup-defn").toString());
				}
				if (jObjNew.has("multilookup-defn")) {
					new OfflineDataHelper().saveOrUpdateEntityToDB(this,
							Utils.getInstance().getMetaStorageName(this, "SO_STOP_WORK") + "_MULTI_LOOKUP_DEFN",
							jObjNew.getJSONObject("multilookup-defn").toString());
				}

			}
			
			ArrayList<Object> comments = new ArrayList<>();
			getGson().toJson(comments);
			String domMinJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
					this, "service_order_domain.json");
			JSONObject domMinObj = new JSONObject(domMinJson);
			// The wrapper is built as text with an unquoted key, {reasons:[...]}. org.json's
			// parser accepts unquoted keys, so the reasons screen gets a domain holding only the
			// template's reasons list.
			String reasonJson = "{reasons:" + domMinObj.getJSONArray("reasons").toString()
					+ "}";
			
			updateMetaForGivenEntity(reasonJson, meta);
			// Keep the section grouping for the reasons screen
			MZDataController.getInstance().setSectionGroupArr(getGson().toJson(meta.getSectionGroups()));
			MZDataController.getInstance().setDomObjJSonString(reasonJson);
			
			Intent intent = new Intent(ServiceOrderEditActivity.this,
					ReasonsActivity.class);
			intent.putExtra("DOMAIN_OBJECT", reasonJson);
			intent.putExtra("META_JSON", getGson().toJson(meta));
			intent.putExtra(
					"BRANDING_JSON",
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(
							ServiceOrderEditActivity.this,
							"new_shipment_branding.json"));
			intent.putExtra("TEMPLATE_JSON_OBJ",
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(
							ServiceOrderEditActivity.this,
							"reasons_template.json"));
			intent.putExtra("IS_NEW", false);
			intent.putExtra("sb_name", "SO_STOP_WORK");
			intent.putExtra("MODE", 4);
			intent.putExtra("STATUS", serviceOrder.getEntityStatus());
			intent.putExtra("REC_ID", serviceOrder.getEntityCode());
			// The type picks the request code: reason gives 21888, DispatchPending gives 21998,
			// and anything else gives 22188, which is used for cancel. onActivityResult applies
			// the matching status.
			if(type.equalsIgnoreCase("reason"))
				startActivityForResult(intent, 21888);
			else if(type.equalsIgnoreCase("DispatchPending"))
				startActivityForResult(intent, 21998);
			else
				startActivityForResult(intent, 22188);

		} catch (Exception ex) {
		}
	}
	
	public void showDeleteConfirmation() {
		final AlertDialog dialog = CommonUtilities.getInstance().getDialog(this,
				"Delete Confirmation");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("Are you sure you want to Delete?");
		// Yes runs delete and dismisses the dialog even when delete throws, because the dismiss is
		// in a finally block.
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {

							delete();
						} finally {
							dialog.dismiss();
						}
					}
				});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	private void createCopy() {
		// Builds a new Draft ServiceOrder from the current one. Provider, requester, requests,
		// amounts and schedules carry over, product attachments, comments, relations and
		// inspect/replace flags are reset, and a COPY relation back to the source is added. A
		// two-hour schedule for the current user is also added. Nothing is saved until the user
		// saves on the opened screen.
		EntitySchedule entitySchedule = new EntitySchedule();
		// serviceOrder is refreshed from the JSON first, so the copy reflects unsaved edits.
		serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
		ServiceEntity serviceEntity = new ServiceEntity();
		serviceEntity.setEntityType("ServiceOrder");
		serviceEntity.setEntityStatus("Draft");
		// The copy shares the provider, requester and request objects with serviceOrder rather
		// than cloning them, so the resets below also change the field serviceOrder.
		serviceEntity.setProvider(serviceOrder.getProvider());
		serviceEntity.setRequester(serviceOrder.getRequester());
		if(serviceOrder != null && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {

			for(int j = 0; j < serviceOrder.getServiceRequests().size(); j ++) {
				// Labor and other-charge flags are reset only for requests that have at least one
				// product; a missing labor or other-charge list is skipped.
				if(serviceOrder.getServiceRequests().get(j) != null && serviceOrder.getServiceRequests().get(j).getProduct() != null && serviceOrder.getServiceRequests().get(j).getProduct().size() > 0) {
					for(int k = 0; k < serviceOrder.getServiceRequests().get(j).getProduct().size(); k ++) {
						serviceOrder.getServiceRequests().get(j).getProduct().get(k).setAttachments(new ArrayList<>());
						serviceOrder.getServiceRequests().get(j).getProduct().get(k).setComments(new ArrayList<>());
						serviceOrder.getServiceRequests().get(j).getProduct().get(k).setEntityRelationList(new ArrayList<Relation>());
						serviceOrder.getServiceRequests().get(j).getProduct().get(k).setIsInspect("N");
						serviceOrder.getServiceRequests().get(j).getProduct().get(k).setIsReplaced("N");
						serviceOrder.getServiceRequests().get(j).getProduct().get(k).setReplacedProduct(null);
					}
					for(int l = 0; serviceOrder.getServiceRequests().get(j).getLabors() != null && l < serviceOrder.getServiceRequests().get(j).getLabors().size(); l ++) {
						serviceOrder.getServiceRequests().get(j).getLabors().get(l).setIsInvoiced("N");
					}
					for(int m = 0; serviceOrder.getServiceRequests().get(j).getOtherCharges() != null && m < serviceOrder.getServiceRequests().get(j).getOtherCharges().size(); m ++) {
						serviceOrder.getServiceRequests().get(j).getOtherCharges().get(m).setIsVerified("N");
						serviceOrder.getServiceRequests().get(j).getOtherCharges().get(m).setIsInvoiced("N");
						serviceOrder.getServiceRequests().get(j).getOtherCharges().get(m).setIsShipItem("N");
					}
				}
			}}
		serviceEntity.setServiceRequests(serviceOrder.getServiceRequests());
		serviceEntity.setPartAmount(serviceOrder.getPartAmount());
		serviceEntity.setLaborAmount(serviceOrder.getLaborAmount());
		serviceEntity.setOtherAmount(serviceOrder.getOtherAmount());
		serviceEntity.setTotalAmount(serviceOrder.getTotalAmount());
		serviceEntity.setSchedules(serviceOrder.getSchedules());
		serviceEntity.setSchedule(serviceOrder.getSchedule());
		List<Relation> relations = new ArrayList<Relation>();
		// The source's own relation list is reused and extended, so the new COPY relation also
		// appears on serviceOrder's list.
		if(serviceOrder.getEntityRelationList() != null ) {
			relations = serviceOrder.getEntityRelationList();
		}
		Relation relation = new Relation();
		// The relation points back to the source record by its id, code and type.
		relation.setEntityId(serviceOrder.getId());
		relation.setEntityCode(serviceOrder.getEntityCode());
		relation.setEntityType(serviceOrder.getEntityType());
		relation.setEntityRelationType("COPY");
		relations.add(relation);
		serviceEntity.setEntityRelationList(relations);
		List<EntityScheduleEvent> entityScheduleEvents = new ArrayList<EntityScheduleEvent>();
		//Schedule event to add, two hours from now
		EntityScheduleEvent entityScheduleEvent = new EntityScheduleEvent();
		Calendar calendar = Calendar.getInstance();
		// The schedule dates use this fixed pattern in the session's time zone when it has one,
		// and the device zone otherwise.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		if(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this) != null && CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getTimezone() != null && !CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getTimezone().isEmpty()) 
			sdf.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getTimezone()));
		entityScheduleEvent.setScheduledStartDate(sdf.format(calendar.getTime()));
		// Calendar is lenient by default, so adding 2 to the hour rolls over. For example, 23:30
		// becomes 01:30 on the next day, and the end date moves with it.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY)+ 2, calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
		entityScheduleEvent.setScheduledEndDate(sdf.format(calendar.getTime()));
		entityScheduleEvents.add(entityScheduleEvent);
		//New schedule for the current user as resource
		entitySchedule.setType("Schedule");
		entitySchedule.setStatus("Scheduled");
		entitySchedule.setEntityType("ServiceOrder");
		entitySchedule.setEntityStatus("Allocated");
		entitySchedule.setHours("2");
		entitySchedule.setMinutes("0");
		// The session id is parsed as a number; a non-numeric id throws here and stops the copy.
		entitySchedule.setUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getId()));
		entitySchedule.setResourceUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getId()));
		entitySchedule.setBusinessEntityCode(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getBusinessEntity().getCode());
		entitySchedule.setBusinessEntityTypeCode(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrderEditActivity.this).getBusinessEntity().getTypeCode());

		entitySchedule.setScheduleEvents(entityScheduleEvents);

		// Appended after the schedules copied from the source, or into a new list when the source
		// had none.
		if(serviceEntity.getSchedules() != null) {
			serviceEntity.getSchedules().add(entitySchedule);
		} else {
			serviceEntity.setSchedules(new ArrayList<EntitySchedule>());
			serviceEntity.getSchedules().add(entitySchedule);
		}
		EntityLock entityLock = new EntityLock();
		// The new record's lock info is sent with holdLock set to Y.
		entityLock.setHoldLock("Y");
		serviceEntity.setEntityLockInfo(entityLock);

		Toast toast = Toast.makeText(ServiceOrderEditActivity.this, "Details are copied successfully, Please save", Toast.LENGTH_SHORT);
		toast.show();
		String domObJsonString = getGson().toJson(serviceEntity).toString();
		Intent i = new Intent(ServiceOrderEditActivity.this, ServiceOrder_template_so.class);
		MZDataController.getInstance().setServiceOrderDomain(domObJsonString);
		i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this,  Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_META_JSON"));
		i.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this,  Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_BRANDING_JSON"));
		i.putExtra("SB_NAME", "SERVICE_ORDER");
		i.putExtra("MODE", 4);
		i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
		i.putExtra("IS_NEW", true);
		// CLEAR_TOP brings an existing template screen forward, and this screen finishes as well.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * Deletion is a status change. The order is marked Deleted and posted to /serviceorder/save.
	 * On success the returned record opens in view mode in ServiceOrder_template_so and this
	 * screen finishes.
	 */
	private void delete() {
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
				String domObjJSonString = ServiceOrderEditActivity.this.domObjJSonString;
			}
			@Override
			public void OnTaskInProgress(final int progress) {
			}
			@Override
			public void OnTaskCompleted(MizeResponse result) {
				Log.e("DONE", String.valueOf(result));
				if(result != null) {
					try {
						if(result.getMeta() != null) {
							Gson gson = getGson();
							if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if(result.getItems() != null) {
									Object domainObject = result.getItems().get(0);
									String domObJsonString = gson.toJson(domainObject);
									ServiceEntity serviceEntity = getGson().fromJson(domObJsonString, ServiceEntity.class); 
									Toast toast = Toast.makeText(ServiceOrderEditActivity.this, serviceEntity.getEntityCode()+" Deleted Successfully", Toast.LENGTH_SHORT);
									toast.show();
									Intent i = new Intent(ServiceOrderEditActivity.this, ServiceOrder_template_so.class);
									MZDataController.getInstance().setServiceOrderDomain(domObJsonString);
									i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this,  Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_META_JSON"));
									i.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this,  Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_BRANDING_JSON"));
									i.putExtra("SB_NAME", "SERVICE_ORDER");
									i.putExtra("MODE", 3);
									i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
									i.putExtra("IS_NEW", false);
									i.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
									startActivity(i);
									finish();
								}
							} else {
								setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
								String strError = "";
								for(int i=0;i<result.getMeta().getAppMessages().size();i++) {
									AppMessage message = result.getMeta().getAppMessages().get(i);
									strError = strError + message.getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", strError, "OK");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		Bundle url = new Bundle();
		url.putString("URL", "/serviceorder/save");
		ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
		serviceEntity.setEntityStatus("Deleted");
		url.putString("postString", getGson().toJson(serviceEntity));
		GenericPostDataAsyncTaskPost task = new GenericPostDataAsyncTaskPost(ServiceOrderEditActivity.this, url, asyncTaskListener);
		task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	private void printAndInvoiceServiceCall(boolean isInvoice) {
		// Unsaved orders (no id) or orders without a type do nothing.
		if(serviceOrder != null && serviceOrder.getId() != null 
				&& serviceOrder.getEntityType() != null) {
			Bundle url = new Bundle();
			url.putString("entityId", String.valueOf(serviceOrder.getId()));
			url.putString("entityType", serviceOrder.getEntityType());
			// The server generates the PDF and replies with its generated name and display name;
			// DownloadAttachment then fetches and opens it.
			url.putString("serviceUrl", "/generate/pdf");

			if(isInvoice) {
				url.putString("templateType", "Invoice");
			}
			PdfDownloadAsyncTaskPost task = new PdfDownloadAsyncTaskPost(this, url, new PdfDownloadAsyncTaskListener() {
				@Override
				public void onDownloadCompleted(MizeResponse result) {
					try {
						if(result != null && result.getMeta() != null) {
							Gson gson = getGson();
							if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if(result.getItems() != null) {
									String domObJsonString = gson.toJson(result.getItems().get(0));

									JSONObject jObj = new JSONObject(domObJsonString);
									// JSONObject.getString throws for a missing key rather than
									// returning null, so a reply lacking either name ends in the
									// catch below.
									if(jObj.getString("generatedPdfName") != null && jObj.getString("pdfName") != null) {
										new DownloadAttachment(jObj.getString("generatedPdfName"), jObj.getString("pdfName")).execute();
									}
								}
							} else {
								curErrMsgMap = createErrorMsgMap(result.getMeta().getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								String strError = "";
								for(int i=0;i<result.getMeta().getAppMessages().size();i++) {
									AppMessage message = result.getMeta().getAppMessages().get(i);
									strError = strError + message.getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", strError, "OK");
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			task.execute();
		}
	}

	@Override
	public void downloadAttachment(String imgPath, String imgURL) {
		try {
			// Runs on DownloadAttachment's background thread. The file name has %20 turned back
			// into spaces before it becomes the map key.
			FileAttachment fileAttachment = bitmapManager.downloadBitmap(imgPath, imgURL);
			if(fileAttachment != null)
				mMapImages.put(fileAttachment.getFileName().replaceAll("%20", " "), fileAttachment.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveAttachments() {
		try {
			// Runs on the UI thread after the download. Each entry is written to a file named by
			// its key and then opened through ViewProjector.
			Iterator<Map.Entry<String, byte[]>> mIt = mMapImages.entrySet().iterator();
			while(mIt.hasNext()) {
				Map.Entry<String, byte[]> entry = mIt.next();
				bitmapManager.copyInputStreamToFile(ServiceOrderEditActivity.this, entry.getValue(), entry.getKey());
				System.out.println("##entryValue:"+entry.getValue()+","+entry.getKey());
				ViewProjector.getInstance().openFile(entry.getKey(), ServiceOrderEditActivity.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void createPO(String JsonStr) {
		/* Call server and get the status */
        AsyncTaskListener mListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                try {
                    // The shared change flag is reset before the reply is inspected, whatever the
                    // outcome.
                    MZBaseDyActivity.isDataChangeDetected = false;
                    if(mizeResponse==null || mizeResponse.getMeta()==null){
                        return;
                    }
                    Gson gson =	getGson();
                    if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String json = gson.toJson(mizeResponse.getItems().get(0));
                            final ServiceEntity serviceEntityObj = getGson().fromJson(json, ServiceEntity.class);
                            if (mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0) {
                                for(com.selvimex.domain.appmsg.AppMessage msg:mizeResponse.getMeta().getAppMessages()) {
                                    if (msg.getMsgType().equalsIgnoreCase("Application") && msg.getCode().equalsIgnoreCase("GEN_PO_SUCESS")) {
                                        Toast.makeText(ServiceOrderEditActivity.this, msg.getShortDesc(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            // The returned order replaces domObjJSonString before the dialog, so
                            // the relaunch works from the server's version.
                            domObjJSonString = json;
                            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                            MZDataController.getInstance().setDomObjJSonString(json);
                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,"","info",getAlertMessage(), "OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(ServiceOrderEditActivity.this,ServiceOrderEditActivity.class);
                                    intent.putExtras(getIntent().getExtras());
                                    intent.putExtra("STATUS_CODE",serviceEntityObj.getEntityStatus());
                                    intent.putExtra("IS_NEW",false);
                                    intent.putExtra("CUR_SEL_IND",0);
                                    intent.putExtra("MODE",MODE);
                                    // This second CUR_SEL_IND replaces the 0 put just before, so
                                    // the relaunch keeps the current section.
                                    intent.putExtra("CUR_SEL_IND",getCurSelectedItem());
                                    // overridePendingTransition(0, 0) on both sides of
                                    // startActivity turns off the transition animation, so the
                                    // relaunch looks like an in-place refresh.
                                    overridePendingTransition( 0, 0);
                                    startActivity(intent);
                                    overridePendingTransition( 0, 0);
                                    finish();
                                }
                            });
                        }
                    } else {
                        if(mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0){
                            String dispText = "";
                            for(com.selvimex.domain.appmsg.AppMessage msg:mizeResponse.getMeta().getAppMessages()){
                                dispText += "\n"+msg.getShortDesc();
                            }
                            curErrMsgMap	= createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                            setErrorMsgMap(curErrMsgMap);
                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,"","Failed to Save",dispText, "OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Even on failure, a returned record becomes the screen's
                                    // order, so server-side changes are not lost when the error is
                                    // dismissed.
                                    if(mizeResponse.getItems()!=null && mizeResponse.getItems().size()>0 && mizeResponse.getItems().get(0) != null){
                                        String json = getGson().toJson(mizeResponse.getItems().get(0));
                                        ServiceEntity inspDOM = new Gson().fromJson(json, ServiceEntity.class);
                                        domObjJSonString = new Gson().toJson(inspDOM);
                                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                                        MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                        MZDataController.getInstance().setDomObjJSonString(json);
                                        final ServiceEntity serviceEntityObj = getGson().fromJson(json, ServiceEntity.class);
                                        Intent intent=new Intent(ServiceOrderEditActivity.this,ServiceOrderEditActivity.class);
                                        intent.putExtras(getIntent().getExtras());
                                        intent.putExtra("STATUS_CODE",serviceEntityObj.getEntityStatus());
                                        intent.putExtra("IS_NEW",false);
                                        intent.putExtra("CUR_SEL_IND",0);
                                        intent.putExtra("MODE",MODE);
                                        intent.putExtra("CUR_SEL_IND",getCurSelectedItem());
                                        overridePendingTransition( 0, 0);
                                        startActivity(intent);
                                        overridePendingTransition( 0, 0);
                                        finish();
                                    }
                                }
                            });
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

		/* adding serviceUrl to bundle */
        Bundle data = new Bundle();
        data.putString("SERVICE_URL", "/serviceorder/generatePartsOrder");

        //To remove amount value from JSon
        try {
            // The JSON is passed through removeObjectFromJson with 0.00 and then with the empty
            // string. A parse failure leaves JsonStr exactly as it was given.
            JSONObject object = new JSONObject(JsonStr);
            JSONObject cleanedObj = (JSONObject) removeObjectFromJson(object,"0.00");
            JsonStr= cleanedObj.toString();

            object = new JSONObject(JsonStr);
            cleanedObj = (JSONObject) removeObjectFromJson(object,"");
            JsonStr= cleanedObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SOCreateInspAsyncTaskPost asyncTaskObject = new SOCreateInspAsyncTaskPost(this,JsonStr,data,mListener);
        asyncTaskObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    private void createFGR(String JsonStr) {
        // Same flow as createPO against /serviceorder/generateReturnRequest. It also stores the
        // returned order as the service order domain and numbers the first request's products
        // before posting.
        AsyncTaskListener mListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                Log.e("DONE", String.valueOf(result));
                try {
                    if(result == null || result.getMeta()==null){
                        return;
                    }
                    Gson gson =	getGson();
                    if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (result.getItems() != null) {
                            String json = gson.toJson(result.getItems().get(0));
                            final ServiceEntity serviceEntityObj = getGson().fromJson(json, ServiceEntity.class);
                            if (result.getMeta().getAppMessages()!=null && result.getMeta().getAppMessages().size()>0) {
                                for(com.selvimex.domain.appmsg.AppMessage msg:result.getMeta().getAppMessages()) {
                                    if (msg.getMsgType().equalsIgnoreCase("Application") && msg.getCode().equalsIgnoreCase("GEN_FGR_SUCESS")) {
                                    }
                                }
                            }
                            domObjJSonString = json;
                            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                            MZDataController.getInstance().setDomObjJSonString(json);
                            // Unlike createPO, the returned order is also stored as the service
                            // order domain.
                            MZDataController.getInstance().setServiceOrderDomain(json);
                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,"","info",getAlertMessage(), "OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(ServiceOrderEditActivity.this,ServiceOrderEditActivity.class);
                                    intent.putExtras(getIntent().getExtras());
                                    intent.putExtra("STATUS_CODE",serviceEntityObj.getEntityStatus());
                                    intent.putExtra("IS_NEW",false);
                                    intent.putExtra("CUR_SEL_IND",0);
                                    intent.putExtra("MODE",MODE);
                                    intent.putExtra("CUR_SEL_IND",getCurSelectedItem());
                                    overridePendingTransition( 0, 0);
                                    startActivity(intent);
                                    overridePendingTransition( 0, 0);
                                    finish();
                                }
                            });
                        }
                    } else {
                        if(result.getMeta().getAppMessages()!=null && result.getMeta().getAppMessages().size()>0){
                            String dispText = "";
                            for(com.selvimex.domain.appmsg.AppMessage msg:result.getMeta().getAppMessages()){
                                dispText += "\n"+msg.getShortDesc();
                            }
                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,"","Error..!",dispText, "OK");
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
		/* adding serviceUrl to bundle */
        Bundle data = new Bundle();
        data.putString("SERVICE_URL", "/serviceorder/generateReturnRequest");

        //To remove amount value from JSon
        try {
            JSONObject object = new JSONObject(JsonStr);
            JSONObject cleanedObj = (JSONObject) removeObjectFromJson(object,"0.00");
            JsonStr= cleanedObj.toString();

            object = new JSONObject(JsonStr);
            cleanedObj = (JSONObject) removeObjectFromJson(object,"");
            JsonStr= cleanedObj.toString();

            ServiceEntity objServiceEntity = new Gson().fromJson(JsonStr, ServiceEntity.class);
            // Products of the first request are numbered 1, 2, … so the return request lines have
            // line numbers.
            objServiceEntity = addLineNumbersToProduct(objServiceEntity);
            JsonStr = new Gson().toJson(objServiceEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SOCreateInspAsyncTaskPost asyncTaskObject = new SOCreateInspAsyncTaskPost(this,JsonStr,data,mListener);
        asyncTaskObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    private void createReturn(String JsonStr) {
		/* Call server and get the status */
        AsyncTaskListener mListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                try {
                    MZBaseDyActivity.isDataChangeDetected = false;
                    if(mizeResponse==null || mizeResponse.getMeta()==null){
                        return;
                    }
                    Gson gson =	getGson();
                    if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String json = gson.toJson(mizeResponse.getItems().get(0));
                            final ServiceEntity serviceEntityObj = getGson().fromJson(json, ServiceEntity.class);
                            if (mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0) {
                                Toast.makeText(ServiceOrderEditActivity.this, mizeResponse.getMeta().getAppMessages().get(0).getShortDesc(), Toast.LENGTH_SHORT).show();
                            }
                            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                            MZDataController.getInstance().setDomObjJSonString(json);
                            Intent intent=new Intent(ServiceOrderEditActivity.this,ServiceOrderEditActivity.class);
                            intent.putExtras(getIntent().getExtras());
                            intent.putExtra("STATUS_CODE",serviceEntityObj.getEntityStatus());
                            intent.putExtra("IS_NEW",false);
                            intent.putExtra("CUR_SEL_IND",0);
                            intent.putExtra("MODE",MODE);
                            intent.putExtra("CUR_SEL_IND",getCurSelectedItem());
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        if(mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0){
                            boolean isAppMsg = false;
                            for(com.selvimex.domain.appmsg.AppMessage msg:mizeResponse.getMeta().getAppMessages()){
                                // On failure, a GEN_PO_SUCESS application message is shown alone
                                // and no fields are marked. Otherwise every message is listed and
                                // the fields are marked.
                                if (msg.getMsgType().equalsIgnoreCase("Application") && msg.getCode().equalsIgnoreCase("GEN_PO_SUCESS")) {
                                    isAppMsg = true;
                                    CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,"","",msg.getShortDesc(), "OK");
                                    break;
                                }
                            }
                            if(!isAppMsg){
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                String dispText = "";
                                for(int i = 0;i < mizeResponse.getMeta().getAppMessages().size();i++){
                                    dispText += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,"","Failed",dispText, "OK");
                            }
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

		/* adding serviceUrl to bundle */
        Bundle data = new Bundle();
        data.putString("SERVICE_URL", "/serviceorder/generatePartsReturn");
        //To remove amount value from JSon
        try {
            JSONObject object = new JSONObject(JsonStr);
            JSONObject cleanedObj = (JSONObject) removeObjectFromJson(object,"0.00");
            JsonStr= cleanedObj.toString();
            object = new JSONObject(JsonStr);
            cleanedObj = (JSONObject) removeObjectFromJson(object,"");
            JsonStr= cleanedObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SOCreateInspAsyncTaskPost asyncTaskObject = new SOCreateInspAsyncTaskPost(this,JsonStr,data,mListener);
        asyncTaskObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void updateTechStatusAndRefresh(String nextStatus) {
        // Delegates with no reasons, which the activity post then leaves out.
        updateTechStatusAndRefresh(nextStatus, null);
    }

    private void updateTechStatusAndRefresh(final String typeStr,ArrayList<Reason> reason) {
      // Attendance Report builds a feedback-form request and opens the returned form in
      // VOCFormActivity. Any other type posts a ResourceActivity of that type for respSch to
      // /resourceActivity through sendTechActivityAndUpdateUI.
      if(typeStr.equalsIgnoreCase("Attendance Report")) {

          try{
              AsyncTaskListener postTaskListener = new AsyncTaskListener() {
                  @Override
                  public void OnTaskCompleted(MizeResponse mizeResponse) {
                 Log.e("4599-RESP" ,String.valueOf(mizeResponse));
                      try {
                          if (mizeResponse != null && mizeResponse.getMeta() != null) {

                              Gson gson =getGson();
                              if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                  if (mizeResponse.getItems() != null) {
                                      String postsWeatherString = gson.toJson(mizeResponse.getItems().get(0));
                                      JSONObject formObject = new JSONObject(postsWeatherString);
                                      JSONObject feedbackObject = formObject.getJSONObject("formInstance");

                                      feedbackObject.getJSONObject("formDefinition");
                                      Form feedBackForm = getGson().fromJson(postsWeatherString, VocForm.class).getFormInstance().getFormDefinition().getForm();

                                     // A form with no section groups skips the screen and runs the
                                     // 24489 handler directly with RESULT_OK (-1), so the Clock In
                                     // activity is still posted.
                                     if(feedBackForm.getSectionGroups()!=null && feedBackForm.getSectionGroups().size()>0) {
                                         Intent intent = new Intent(ServiceOrderEditActivity.this, VOCFormActivity.class);
                                         intent.putExtra("FORM_INSTANCE_STR", feedbackObject.toString());
                                         intent.putExtra("master_id", formObject.getString("entityId"));
                                         intent.putExtra("VOC_FORM_RESP",postsWeatherString);
                                         if (typeStr.equalsIgnoreCase("Attendance Report")) {
                                             intent.putExtra("ACTION_TITLE", "Attendance Report");
                                         } else {
                                             intent.putExtra("ACTION_TITLE", "Clock-in for " + formObject.getString("entityId"));
                                         }
                                         if (typeStr.equalsIgnoreCase("Clock-In")) {
                                             intent.putExtra("ACTION_TYPE", "Clock-In");
                                         }
                                         intent.putExtra("MODE", 4);

                                         // The form result comes back through onActivityResult with this request code
                                         startActivityForResult(intent, 24489);
                                     }else{
                                         onActivityResult(24489,-1,new Intent());
                                     }
                                  }
                              } else {
                                  curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                  setErrorMsgMap(curErrMsgMap);
                                  String msg = "";
                                  for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                      msg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                  }
                                  CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed ", msg, "OK");
                                  // After showing the failure, the 24489 handler still runs with
                                  // RESULT_OK, so a Clock In is attempted even when the form
                                  // request failed.
                                  onActivityResult(24489,-1,new Intent());

                              }
                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }

                  @Override
                  public void OnTaskStarted() {

                  }

                  @Override
                  public void OnTaskInProgress(int i) {

                  }
              };

              ServiceEntity serviceOrdera = null;
              Gson gson = getGson();
              serviceOrdera= gson.fromJson(domObjJSonString, ServiceEntity.class);


              // The request starts from the bundled feedback_form_request.json and is filled in
              // below.
              JSONObject jsElass = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this,"feedback_form_request.json"));

              if(respSch==null) {
                  updateRespSch();
              }



              // With no matching schedule the template is posted as loaded, with none of the user
              // or entity fields filled.
              if(respSch!=null && serviceOrdera!=null) {
                  if(typeStr.equalsIgnoreCase("Attendance Report")){
                      jsElass.put("type","Attendance Report");
                      jsElass.put("category","Attendance Report");
                  }else if(typeStr.equalsIgnoreCase("Pre-Audit")){
                      jsElass.put("type","Pre-Audit");
                      jsElass.put("category","Pre-Audit");
                  }


                  jsElass.put("userId", respSch.getUserId());
                  jsElass.put("loginId", respSch.getUserId());
                  jsElass.put("userName", respSch.getResourceDisplayName());
                  jsElass.put("email", respSch.getEmail());
                  jsElass.put("orgCode",serviceOrdera.getProvider().getCode());
                  jsElass.put("orgType",serviceOrdera.getProvider().getTypeCode());
                  jsElass.put("entityId", serviceOrdera.getId());
                  // entityCode is filled with the order's numeric id as a string, not with its
                  // entity code.
                  jsElass.put("entityCode", serviceOrdera.getId() + "");
                  jsElass.put("entityType", "ServiceOrder");
              }

              Bundle bundle = new Bundle();
              new FeedbackFormCreateAsyncTask(ServiceOrderEditActivity.this, jsElass.toString(),bundle, postTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

          }catch (JSONException jsnEx){
              jsnEx.printStackTrace();
          }


      }else {

          ServiceEntity serviceOrderx = null;
          Gson gson = getGson();
          serviceOrderx = gson.fromJson(domObjJSonString, ServiceEntity.class);


          if (respSch == null) {
              updateRespSch();
          }
          // resourceActivity stays empty when no schedule matches. Its JSON is still non-empty, so
          // it is still posted.
          ResourceActivity resourceActivity = new ResourceActivity();
          if (respSch != null && serviceOrderx != null) {
              ResourceDefinition resourceDefinition = new ResourceDefinition();
              resourceDefinition.setCode(respSch.getResourceCode());
              resourceDefinition.setId(respSch.getResourceId());
              resourceActivity.setResourceDefinition(resourceDefinition);

              resourceActivity.setScheduleCode(respSch.getCode());
              resourceActivity.setUserId(respSch.getUserId() + "");
              resourceActivity.setUserName(respSch.getResourceDisplayName());
              resourceActivity.setEmail(respSch.getEmail());
              resourceActivity.setType(typeStr);
              resourceActivity.setEntityId(serviceOrderx.getId());
              resourceActivity.setEntityCode(serviceOrderx.getEntityCode());
              resourceActivity.setEntityType(serviceOrderx.getEntityType());
              resourceActivity.setEntityStatus(serviceOrderx.getEntityStatus());
              resourceActivity.setRequestCode(respSch.getRequestCode());
              if(reason!=null) {
                  resourceActivity.setReasons(reason);
              }

              if (respSch.getScheduleEvents() != null && respSch.getScheduleEvents().size() > 0) {
                  resourceActivity.setScheduleEndDate(respSch.getScheduleEvents().get(0).getScheduledEndDate());
                  resourceActivity.setScheduleStartDate(respSch.getScheduleEvents().get(0).getScheduledStartDate());
              }

              // The lock info is sent with holdLock Y. This edits the copy parsed above, not the
              // field serviceOrder.
              if (serviceOrderx.getEntityLockInfo() != null) {
                  EntityLock elock = serviceOrderx.getEntityLockInfo();
                  elock.setHoldLock("Y");
                  resourceActivity.setEntityLockInfo(elock);

              }
          }

          String actPostString = getGson().toJson(resourceActivity);

          if (actPostString != null && actPostString.length() > 0) {
              sendTechActivityAndUpdateUI(actPostString);
          }
      }
    }

    private void soTechRejectWithReasons(ArrayList<Reason> reason) {
        // Posts a Reject activity with the chosen reasons. On success it re-reads the order from
        // /serviceorder/retrieve, keeps the local lock info, rebuilds the meta, and relaunches in
        // MODE 4 after an info dialog.
        ServiceEntity serviceOrderx = null;
        Gson gson = getGson();
        serviceOrderx = gson.fromJson(domObjJSonString, ServiceEntity.class);

        if (respSch == null) {
            updateRespSch();
        }
        ResourceActivity resourceActivity = new ResourceActivity();
        if (respSch != null && serviceOrderx != null) {
            ResourceDefinition resourceDefinition = new ResourceDefinition();
            resourceDefinition.setCode(respSch.getResourceCode());
            resourceDefinition.setId(respSch.getResourceId());
            resourceActivity.setResourceDefinition(resourceDefinition);

            resourceActivity.setScheduleCode(respSch.getCode());
            resourceActivity.setUserId(respSch.getUserId() + "");
            resourceActivity.setUserName(respSch.getResourceDisplayName());
            resourceActivity.setEmail(respSch.getEmail());

            resourceActivity.setType("Reject");
            resourceActivity.setEntityId(serviceOrderx.getId());
            resourceActivity.setEntityCode(serviceOrderx.getEntityCode());
            resourceActivity.setEntityType(serviceOrderx.getEntityType());
            resourceActivity.setEntityStatus(serviceOrderx.getEntityStatus());
            if(reason!=null) {
                resourceActivity.setReasons(reason);
            }
            if (respSch.getScheduleEvents() != null && respSch.getScheduleEvents().size() > 0) {
                resourceActivity.setScheduleEndDate(respSch.getScheduleEvents().get(0).getScheduledEndDate());
                resourceActivity.setScheduleStartDate(respSch.getScheduleEvents().get(0).getScheduledStartDate());
            }
            if (serviceOrderx.getEntityLockInfo() != null) {
                EntityLock elock = serviceOrderx.getEntityLockInfo();
                elock.setHoldLock("Y");
                resourceActivity.setEntityLockInfo(elock);

            }
        }

        String actPostString = getGson().toJson(resourceActivity);

        if (actPostString != null && actPostString.length() > 0) {

            AsyncTaskListener postTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {


                    Log.e("DONE" ,String.valueOf(mizeResponse));

                    if (mizeResponse != null) {

                        try {
                            if (mizeResponse.getMeta() != null) {

                                getGson();
                                // Messages are turned into field errors before the status is
                                // checked, so warnings on a success are marked too.
                                curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                setErrorMsgMap(curErrMsgMap);
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {

                                        Bundle parameters = new Bundle();
                                        parameters.putString("ENTITY_URL", "/serviceorder/retrieve");
                                        // The retrieve uses the field serviceOrder's id, not the
                                        // copy parsed above.
                                        parameters.putString("ENTITY_ID", String.valueOf(serviceOrder.getId()));
                                        new GetEntityDetailsAsyncPost(ServiceOrderEditActivity.this, parameters, new ProgressAsyncTaskListener() {
                                            @Override
                                            public void OnTaskCompleted(MizeResponse mizeResponse, ProgressDialog dialog) {
                                                if (dialog != null && !dialog.isShowing()) {
                                                    dialog.show();
                                                }
                                                try {
                                                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                                                        Gson gson = getGson();
                                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                            if (mizeResponse.getItems() != null) {
                                                                String postsWeatherString = gson.toJson(mizeResponse.getItems().get(0));
                                                                ServiceEntity serviceOrderobj = gson.fromJson(postsWeatherString, ServiceEntity.class);

                                                                /////ENTITY LOCK IF ANY////
                                                                ServiceEntity serviceOrdera = gson.fromJson(domObjJSonString, ServiceEntity.class);
                                                                // Copies the lock info from the local JSON onto the
                                                                // retrieved order, so the relaunched screen still
                                                                // holds the lock token.
                                                                serviceOrderobj.setEntityLockInfo(serviceOrdera.getEntityLockInfo());
                                                                String metaResult = new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON");
                                                                MZMetaSummary mZMetaSummary = gson.fromJson(metaResult, MZMetaSummary.class);

                                                                updateMetaForGivenEntity(gson.toJson(serviceOrderobj), mZMetaSummary);

                                                                sectionGrpArr = mZMetaSummary.getSectionGroups();
                                                                actionName = "reject";
                                                                MZDataController.getInstance().setSectionGroupArr(gson.toJson(sectionGrpArr));
                                                                MZDataController.getInstance().setDomObjJSonString(gson.toJson(serviceOrderobj));
                                                                MZDataController.getInstance().setServiceOrderDomain(gson.toJson(serviceOrderobj));

                                                                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, null, "info", getAlertMessage(),"ok",new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        Intent intent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                                                                        intent.putExtras(getIntent().getExtras());
                                                                        intent.putExtra("STATUS_CODE", serviceOrderobj.getEntityStatus());
                                                                        intent.putExtra("ERR_MAP", gson.toJson(curErrMsgMap));
                                                                        intent.putExtra("MODE", MODE);
                                                                        if ((MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) && getCurSelectedItem() > 4) {
                                                                            intent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                                        } else {
                                                                            intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                                        }

                                                                        MODE = 4;
                                                                        if ((MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) && getCurSelectedItem() > 4) {
                                                                            intent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                                        } else {
                                                                            intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                                        }
                                                                        intent.putExtra("isFrmSaveFailure", false);
                                                                        intent.putExtra("IS_NEW", false);
                                                                        overridePendingTransition(0, 0);
                                                                        startActivity(intent);
                                                                        overridePendingTransition(0, 0);
                                                                        finish();
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void OnTaskStarted() {

                                            }

                                            @Override
                                            public void OnTaskInProgress(int i) {

                                            }
                                        }).execute();
                                    }
                                } else {
                                    curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                    setErrorMsgMap(curErrMsgMap);
                                    String msg = "";
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        msg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed ", msg, "OK");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int i) {

                }
            };
            Bundle bundle = new Bundle();
            bundle.putString("service_url", "/resourceActivity");
            new TechnicianActivitySaveAsync(ServiceOrderEditActivity.this, actPostString, bundle, postTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }


    private void updateRespSch(){
        // Chooses the schedule for the current action. When checkBlueStar() is true it keeps
        // assigning without a break, so the last schedule with a user id wins. Otherwise the first
        // schedule whose user id matches the session's wins. No match leaves respSch unchanged,
        // possibly null.
        ServiceEntity serviceOrder =getGson().fromJson(domObjJSonString, ServiceEntity.class);
        if(serviceOrder!=null && serviceOrder.getSchedules()!=null) {
            List<EntitySchedule> schedlList = serviceOrder.getSchedules();
            if (schedlList != null && schedlList.size() > 0) {
                for (EntitySchedule entitySchedule : schedlList) {
                    if(entitySchedule!=null && entitySchedule.getUserId()!=null) {
                        if (checkBlueStar()) {
                            respSch = entitySchedule;
                        } else {
                            if (entitySchedule.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())) {
                                respSch = entitySchedule;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }


    private void deleteTechSchedule(EntitySchedule selectedEntitySchedule){

        ResourceActivity resourceActivity = new ResourceActivity();
        if(selectedEntitySchedule!=null && serviceOrder!=null ){
            ResourceDefinition resourceDefinition = new ResourceDefinition();
            resourceDefinition.setCode(respSch.getResourceCode());
            resourceDefinition.setId(respSch.getResourceId());
            resourceActivity.setResourceDefinition(resourceDefinition);

            resourceActivity.setScheduleCode(respSch.getCode());
            resourceActivity.setUserId(respSch.getUserId() + "");
            resourceActivity.setUserName(respSch.getResourceDisplayName());
            resourceActivity.setEmail(respSch.getEmail());
            resourceActivity.setType("Delete");

            if(respSch.getScheduleEvents()!=null && respSch.getScheduleEvents().size()>0 && respSch.getScheduleEvents().get(0)!=null) {
                resourceActivity.setScheduleStartDate(respSch.getScheduleEvents().get(0).getScheduledStartDate());
                resourceActivity.setScheduleEndDate(respSch.getScheduleEvents().get(0).getScheduledEndDate());
                resourceActivity.setScheduleCode(respSch.getCode());
            }
            resourceActivity.setEntityId(serviceOrder.getId());
            resourceActivity.setEntityCode(serviceOrder.getEntityCode());
            resourceActivity.setEntityType(serviceOrder.getEntityType());
            resourceActivity.setEntityStatus(serviceOrder.getEntityStatus());

            String actPostString = getGson().toJson(resourceActivity);

            if(actPostString!=null && actPostString.length()>0) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", "/resourceActivity");
                bundle.putString("postString", actPostString);
                AsyncTaskListener postTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                                && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                                && mizeResponse.getItems() != null) {

                            Gson gson = getGson();
                            ResourceActivity resourceActivity = gson.fromJson(gson.toJson(mizeResponse.getItems().get(0)), ResourceActivity.class);

                            ServiceEntity serviceOrder = gson.fromJson(domObjJSonString, ServiceEntity.class);
                            // The reply's status and full schedule list replace the local ones, so
                            // the removed schedule disappears from the order.
                            serviceOrder.setEntityStatus(resourceActivity.getEntityStatus());

                            List<EntitySchedule> list=new ArrayList<>();
                            list.addAll(resourceActivity.getServiceEntityschedules());
                            serviceOrder.setSchedules(list);
                            domObjJSonString =gson.toJson(serviceOrder);
                            domUtils = MZDomainUtils.getInstance(domObjJSonString);
                            ServiceOrderEditActivity.this.serviceOrder=serviceOrder;
                            CatalogUtils catalogUtil = CatalogUtils.getInstance();
                            // entityStatus holds the display name from the ServiceOrderStatus
                            // catalog, not the status code.
                            entityStatus = catalogUtil.getNameFromCatalog(ServiceOrderEditActivity.this,"ServiceOrderStatus",ServiceOrderEditActivity.this.serviceOrder.getEntityStatus());

                            String postsWeatherString = new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED");
                            MZMetaSummary mZMetaSummary = gson.fromJson(postsWeatherString, MZMetaSummary.class);
                            // Reloads in place using the _META_JSON_UPDATED meta, without
                            // relaunching the activity.
                            updateAndReloadUI(domObjJSonString, mZMetaSummary, 0);

                        } else {
                            CommonUtilities.getInstance().showFailureDialog(mizeResponse, ServiceOrderEditActivity.this);

                        }
                    }

                    @Override
                    public void OnTaskInProgress(int i) {

                    }
                };
                new GenericPostDataAsyncTaskPost(ServiceOrderEditActivity.this, bundle, postTaskListener).execute();
            }
        }

    }

	private void sendTechActivityAndUpdateUI(final String reqJsonStr) {
        // Posts the activity JSON to /resourceActivity. For tenants where checkBlueStar() is
        // false, a success merges the reply's entityStatus and schedules into the order and
        // relaunches. When checkBlueStar() is true, a success leaves the screen as it is.
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                Log.e("999-REQ",reqJsonStr);
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // This logs before the null check below; a null response is logged as "null".
                Log.e("999-RESP",String.valueOf(response));
                try {
                    if (response != null) {
                        if (response.getMeta() != null) {
                            Gson gson = getGson();
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (response.getItems() != null) {
                                    if(!checkBlueStar()) {
                                        String itemString = gson.toJson(response.getItems().get(0));
                                        // The reply's entityStatus is required: getString throws
                                        // when it is missing and the catch drops the update.
                                        JSONObject serviceEntityObj = new JSONObject(itemString);
                                        ServiceEntity serEntityObj = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                                        serEntityObj.setEntityStatus(serviceEntityObj.getString("entityStatus"));
                                        if (serviceEntityObj.has("serviceEntityschedules")) {
                                            JSONArray schedulesArr =  serviceEntityObj.getJSONArray("serviceEntityschedules");
                                            ArrayList<EntitySchedule> scheduleList = getGson().fromJson(schedulesArr.toString(),
                                                    new TypeToken<List<EntitySchedule>>() {
                                                    }.getType());
                                            // Schedules are replaced only when the reply carries a
                                            // serviceEntityschedules array; otherwise the local
                                            // ones stay.
                                            if (scheduleList != null) {
                                                serEntityObj.setSchedules(scheduleList);
                                            }
                                        }
                                        domObjJSonString = getGson().toJson(serEntityObj);
                                        if (!serEntityObj.getEntityStatus().equalsIgnoreCase("completed") && !serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")) {
                                            MODE = 4;
                                        } else {
                                            MODE = 3;
                                        }
                                        // The merged order and section groups are stored in
                                        // MZDataController; the intent carries only the mode,
                                        // template and positions.
                                        MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                        Intent goToAgain = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                                        // The MODE extra is 3 only when the field serviceOrder is
                                        // already Completed. The reply's status reaches the new
                                        // screen through the stored JSON.
                                        if (serviceOrder.getEntityStatus()
                                                .equalsIgnoreCase("completed")) {
                                            goToAgain.putExtra("MODE", 3);
                                        } else {
                                            goToAgain.putExtra("MODE", 4);
                                        }
										String TEMPLATE_NAME = "service_order_domain.json";
										goToAgain.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, TEMPLATE_NAME));
										goToAgain.putExtra("GROUP_POS", 0);
                                        goToAgain.putExtra("CHILD_POS", 0);
                                        goToAgain.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                        startActivity(goToAgain);
                                        finish();
                                    }
                                }
                            } else {
                                curErrMsgMap = createErrorMsgMap(response.getMeta().getAppMessages());
                                setErrorMsgMap(curErrMsgMap);
                                String msg = "";
                                for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                    AppMessage currentObj = response.getMeta().getAppMessages().get(i);
                                    msg = msg + currentObj.getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "",
										"Failed ", msg, "OK");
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
        Bundle bundle = new Bundle();
        bundle.putString("service_url", "/resourceActivity");
        TechnicianActivitySaveAsync lookupSaveAsync = new TechnicianActivitySaveAsync(ServiceOrderEditActivity.this, reqJsonStr, bundle, asyncTaskListener);
        lookupSaveAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

	@Override
    public void performButtonClick(View v) {
		// Only buttons tagged with an MZMetaField are handled. A string under the mzbtn tag marks
		// an import button, whose value names the source and whose parent-layout tag names the
		// target request. Other buttons are matched by their first label.
		if (v.getTag() != null && v.getTag() instanceof MZMetaField) {
			MZMetaField field = (MZMetaField) v.getTag();
			if(v.getTag(com.selvimex.androidutils.R.id.mzbtn) != null && v.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String){
				isFromPartsImport = true;

				String actionModalKey = (String) v.getTag(com.selvimex.androidutils.R.id.mzbtn);
				importToModalKey = (String) v.getTag(com.selvimex.androidutils.R.id.mzbtn_parent_layout);
				dropDownType = (String) v.getTag(com.selvimex.androidutils.R.id.text1);

				Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);

				// ShoppingCart is checked on its own. It then also goes through the chain below,
				// which has no branch for it.
				if (actionModalKey.equalsIgnoreCase("ShoppingCart")) {
					checkOutCart(importToModalKey);
				}

				if (actionModalKey.equalsIgnoreCase("RecommendedParts")) {
					// Here the key must be a plain number, unlike the bracketed keys that getIndex
					// reads in the other import paths.
					getRecommendedParts(Integer.parseInt(importToModalKey));
				} else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
					launchPartsCatalog(importToModalKey);
				} else if (actionModalKey.equalsIgnoreCase("EXCEL")) {
					startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31018);
				} else if (actionModalKey.equalsIgnoreCase("CSV")) {
					startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31019);
				} else if (actionModalKey.equalsIgnoreCase("Picklist")) {
					launchPickList(this, "Service Order");
				} else if (actionModalKey.equalsIgnoreCase("Order")) {
					openOrderForImport();
				}
			}else {
			// Only a button whose first label is Complete does anything; every other label is
			// ignored.
			List<Intl> labelName = field.getLabel().getIntl();
			if (labelName.get(0).getName()
					.equalsIgnoreCase("Complete")) {
				ServiceEntity ser = getGson().fromJson(domObjJSonString,
						ServiceEntity.class);
				ser.setEntityStatus("Completed");
				String curJson = getGson().toJson(ser);

				actionName = "completed";
				if (ser != null) {
					boolean isValid = true;
					StringBuilder msg = new StringBuilder();
					// Without an extension the rating is not checked at all. With one, a null or
					// zero extn01Long counts as a missing rating.
					if (ser.getExtension() != null) {
						if (ser.getExtension().getExtn01Long() == null) {
							msg.append("Customer Rating is required");
							isValid = false;
						} else if (ser.getExtension().getExtn01Long() != null
								&& ser.getExtension().getExtn01Long()
										.longValue() == 0) {
							msg.append("Customer Rating is required");
							isValid = false;
						}
					}

					// isSignatureAttached checks the order's attachments for a signature; both
					// messages can be shown together, one per line.
					boolean isSignatureAndPrintNameValid = CommonUtilities
							.getInstance().isSignatureAttached(
									ser.getAttachments());

					if (!isSignatureAndPrintNameValid) {
						if (msg.toString().trim().isEmpty()) {
							msg.append("Signature cannot be empty");
						} else {
							msg.append("\nSignature cannot be empty");
						}

					}

					if (isValid && isSignatureAndPrintNameValid) {
						// Only a complete, signed order with a rating is saved, and it goes out
						// with the Completed status set above.
						sendAndSaveInfo(curJson);
					} else {
						if (!msg.toString().isEmpty()) {
							CommonUtilities.getInstance().showDialog(
									ServiceOrderEditActivity.this, null,
									"Error..!", msg.toString(), "Ok");
						}
					}

				}

			}
		}
		}
	}

	@Override
	public void openOrderForImport() {
		try {


			/* get search request parameters */
			SearchRequest searchRequest = new SearchRequest();

			ArrayList<SearchRequestAttribute> sAttribArr = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute sAttrib = new SearchRequestAttribute();
			sAttrib.setName("search_text");
			sAttrib.setValue("");
			sAttrib.setCondition("CONTAINS");
			sAttribArr.add(sAttrib);
			searchRequest.setAttributes(sAttribArr);
			searchRequest.setEntityName("OrderLookup");
			searchRequest.setPageIndex(0L);
			searchRequest.setLoginRequires(true);

			JSONObject jsonObject = new JSONObject(
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "so_import_displaykeys.json"));

			// The first entry under OrderImport in so_import_displaykeys.json names the display
			// layout for the lookup.
			String jsonName = jsonObject.getJSONArray("OrderImport").get(0)
					.toString();

			Intent intent = new Intent(ServiceOrderEditActivity.this,
					ExpandableMultiLookUpDisplayActivity.class);

			Bundle bundle = new Bundle();

			bundle.putString("entityName", "OrderLookup");
			bundle.putString("json_name", jsonName);
			bundle.putString("search_request",
					getGson().toJson(searchRequest));
			bundle.putString("dbName", "importlookup.db");
			bundle.putString("import_type", "PartsImport");
			bundle.putString("import_on_click_url", "/orderNew/retrieve/items");
			bundle.putString("sb_name", "SERVICE_ORDER");
			bundle.putString("entityType", "");

			intent.putExtras(bundle);
			startActivityForResult(intent, 31126);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public void importFrom(final View v) {
		try {
			String importTag = (String) v.getTag(com.selvimex.androidutils.R.id.text1);
			isFromPartsImport = false;
			if (importTag.equalsIgnoreCase("EXCEL")) {
				startActivityForResult(AttachmentManager.getInstance()
						.getExcelCSSVChooserIntent(),
						31018);
			} else if (importTag.equalsIgnoreCase("CSV")) {
				startActivityForResult(AttachmentManager.getInstance()
						.getExcelCSSVChooserIntent(),
						31019);
			} else {
				try {

					String entityName = "";
					String entityStatus = "";
					String onClickUrl = "";
					if (importTag.equalsIgnoreCase("ServiceQuote")) {
						entityName = "ServiceQuoteLookup";
						entityStatus = "Approved";
						onClickUrl = "/servicequote/retrieve";
					} else if (importTag.equalsIgnoreCase("StandardJob")) {
						entityName = "StandardJob";
						entityStatus = "Active";
						onClickUrl = "/standardjob/retrieve";
					}

					/* get search request parameters */
					JSONObject json = new JSONObject();

					/* create attribute json array for search request */
					JSONArray attributes = new JSONArray();
					/* Bind the parameters to json */
					JSONObject attrib = new JSONObject();
					attrib.put("name", "search_text");
					attrib.put("value", "");
					attrib.put("condition", "CONTAINS");
					attributes.put(attrib);

					/* Bind the parameters to json */
					JSONObject statusFilter = new JSONObject();
					statusFilter.put("name", "master_EntityStatus");
					statusFilter.put("value", entityStatus);
					statusFilter.put("condition", "EQ");
					attributes.put(statusFilter);

					json.put("entityName", entityName);
					json.put("pageIndex", 0);
					// The page index and page size are both sent as 0.
					json.put("pageSize", 0);
					json.put("attributes", attributes);

					// The search request is built as JSON and then parsed, so these key names must
					// match SearchRequest's fields.
					SearchRequest searchRequest = getGson().fromJson(
							json.toString(), SearchRequest.class);

					JSONObject jsonObject = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "so_import_displaykeys.json"));

					String jsonName = jsonObject.getJSONArray(importTag).get(0)
							.toString();

					Intent intent = new Intent(ServiceOrderEditActivity.this,
							ExpandableMultiLookUpDisplayActivity.class);

					Bundle bundle = new Bundle();

					bundle.putString("entityName", entityName);
					bundle.putString("json_name", jsonName);
					bundle.putString("search_request",
							getGson().toJson(searchRequest));
					bundle.putString("dbName", "importlookup.db");
					bundle.putString("import_type", "SRImport");
					bundle.putString("import_on_click_url", onClickUrl);
					bundle.putString("sb_name", "SERVICE_ORDER");
					bundle.putString("entityType", importTag);

					intent.putExtras(bundle);

					startActivityForResult(intent, 20188);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void launchPartsCatalog(String importToModalKey) {
			// Starts the parts catalog by explicit class name within this package. The result
			// handler under IMPORT_PARTS_CATALOG reads importToModalKey from the returned extras.
			Intent partsCatalogIntent = new Intent(
					"com.selvimex.activity_parts_catalog_global_search_results_activity");

			partsCatalogIntent
					.setClassName(
							this.getPackageName(),
							"com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity");

			Bundle extras = new Bundle();
			extras.putString("type_of_search", "global_search");
			extras.putString("search_text", "");

			extras.putString("isFrom", "GetStarted");

			extras.putString("importToModalKey", importToModalKey);
			// An unsaved order is passed as New SO instead of an id.
			if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
				String curEntity = serviceOrder.getId()+"";
				extras.putString("importToEntityId",
						curEntity);
			} else {
				extras.putString("importToEntityId", "New SO");
			}
			partsCatalogIntent.putExtras(extras);

			startActivityForResult(partsCatalogIntent, IMPORT_PARTS_CATALOG);
	}

	private void checkOutCart(final String checkOutTo) {
		// Checks out the cart through /cart/checkOutCart and appends the returned pick list lines
		// as parts of the request named by checkOutTo, then reloads in place. With no connection
		// it only shows the network message.
		Bundle bundle = new Bundle();
		bundle.putString("SERVICEURL", "/cart/checkOutCart");
		AsyncTaskListener delegate = new AsyncTaskListener() {
			@Override
			public void OnTaskCompleted(MizeResponse jsonResult) {
				if (jsonResult != null) {
					boolean isSuccess = jsonResult.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS");
					try {
						if (isSuccess) {

							JSONObject resultJson = new JSONObject(getGson().toJson(jsonResult
									.getItems().get(0)));

                            List<PickListItem> pickListItemList = getGson()
                                    .fromJson(resultJson.getJSONArray("listItems").toString(),
                                            new TypeToken<List<PickListItem>>() {
                                            }.getType());

                            if (checkOutTo != null) {

                                // getIndex falls back to request 0 when checkOutTo has no
                                // bracketed number.
                                int index = getIndex(checkOutTo);
                                serviceOrder = getGson().fromJson(
										domObjJSonString, ServiceEntity.class);
								List<ServiceEntityRequestPart> requestedPartArray = (serviceOrder
										.getServiceRequests().get(index))
										.getParts();
								if (requestedPartArray == null) {
									requestedPartArray = new ArrayList<ServiceEntityRequestPart>();
								}

								// Appends rather than replaces, so checking out twice adds the
								// same pick list lines again. A request with no parts list yet
								// gets a new one. If convertPickListToParts returns null, this
								// throws and the empty catch below drops the checkout result with
								// no message.
								requestedPartArray
										.addAll(convertPickListToParts(pickListItemList));

								(serviceOrder.getServiceRequests().get(index))
										.setParts(requestedPartArray);

								domObjJSonString = getGson().toJson(
                                        serviceOrder);

                                // The reload uses the _META_JSON_UPDATED meta, so sections expand
                                // to the new part count without a relaunch.
                                updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);



							}
						} else {

							String msg = "";
							for (int i = 0; i < jsonResult.getMeta()
									.getAppMessages().size(); i++) {
								AppMessage currentObj = jsonResult.getMeta()
										.getAppMessages().get(i);
								msg = msg + currentObj.getShortDesc() + "\n";
							}
							CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,
									"Failed to Checkout : - ", "Info",
									msg, "Ok");

						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskStarted() {

			}
		};

		if (ConnectionManager.getInstance().isInternetAvailable(
				ServiceOrderEditActivity.this)) {
			CartCheckoutAsyncTaskPost mainTask = new CartCheckoutAsyncTaskPost(
					ServiceOrderEditActivity.this, bundle, delegate);
			mainTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,
					null,
					getString(com.selvimex.androidutils.R.string.info),
					getString(com.selvimex.androidutils.R.string.Label_netWorkMsg),
					getString(com.selvimex.androidutils.R.string.MSG_OK));

		}

	}

	private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> pickListItemList) {
		// Keeps only items of type Part that carry a part, and skips everything else silently. A
		// null list returns null instead of an empty list.
		if (pickListItemList != null) {

			ArrayList<ServiceEntityRequestPart> requestedPartArray = new ArrayList<ServiceEntityRequestPart>();

			for (int i = 0; i < pickListItemList.size(); i++) {
				PickListItem pickListItem = pickListItemList.get(i);
				ServiceEntityRequestPart requestedPart = new ServiceEntityRequestPart();
				if(pickListItem.getItemType().equalsIgnoreCase("Part")){
					if (pickListItem.getPart() != null) {
						if (pickListItem.getPart().getId() != null) {
							requestedPart.setPartId(pickListItem.getPart().getId()
									.longValue());
						}
						requestedPart.setPart(convertPart(pickListItem.getPart()));

						ServiceEntityAmount partAmount = new ServiceEntityAmount();
						// toPlainString writes the quantity without exponent notation; for
						// example, a value of 1E+1 is written as 10.
						partAmount.setRequestedQty(pickListItem.getPartQty()
								.toPlainString());
						partAmount.setRequestedAmount(pickListItem.getAmount()
								.getRequestedAmount());

						requestedPart.setPartAmount(partAmount);

						requestedPart.setIsKit(pickListItem.getPart().getIsKit());

						// The part name is taken from the first localisation entry only.
						requestedPart.setPartName((pickListItem.getPart()
								.getPartIntl().get(0)).getName());
						requestedPart.setPartCode(pickListItem.getPart()
								.getCode());
						requestedPart.setPartType(pickListItem.getPart().getType());
						requestedPartArray.add(requestedPart);
					}
				}
			}
			return requestedPartArray;
		}

		return null;
	}

	private Part convertPart(
			com.selvimex.domain.partscatalog.Part part) {

		// Only code, active flag, kit flag, unit of measure and type are copied; the id is set
		// separately on the request part.
		Part validPart = new Part();

		validPart.setCode(part.getCode());
		validPart.setIsActive(part.getIsActive());
		validPart.setIsKit(part.getIsKit());
		validPart.setUom(part.getUom());
		validPart.setType(part.getType());

		return validPart;
	}

	private int getIndex(String checkOutTo) {

		if (checkOutTo != null) {
			if (checkOutTo.indexOf('[') != -1 && checkOutTo.indexOf(']') != -1) {

				int index = 0;
				Log.e("checkOutTo - checkOutTo", checkOutTo);

				Log.e("checkOutTo - [ index   ", "" + checkOutTo.indexOf('['));

				Log.e("checkOutTo - ] index   ", "" + checkOutTo.indexOf(']'));

				String indexText = checkOutTo.substring(
						checkOutTo.indexOf('[') + 1,
						checkOutTo.indexOf(']'));
				try {
					index = Integer.parseInt(indexText);
				} catch (Exception e) {

				}
				Log.e("checkOutTo - index   is", checkOutTo.substring(
						checkOutTo.indexOf('[') + 1,
						checkOutTo.indexOf(']')));
				return index;
			}
		}

		return 0;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the request codes this screen starts child screens with; any code not
		// listed goes to the base class. Most branches parse domObjJSonString again, merge the
		// child's result, and then save through sendAndSaveInfo or reload in place with
		// updateAndReloadUI.
		switch (requestCode) {
		// Contact, lookup and attachment results are forwarded to the view that started them, when
		// that view is still set.
		case 234:
			if (resultCode == RESULT_OK) {
				if (curContactView != null)
					curContactView.onActivityResult(requestCode, resultCode,
							data);
			}
			break;
		// 2349 and 9234 forward both OK and cancel results, while 234 forwards only OK.
		case 2349:
			if (resultCode == RESULT_OK) {
				if (curContactView != null)
					curContactView.onActivityResult(requestCode, resultCode,
							data);
			} else if (resultCode == RESULT_CANCELED) {
				if (curContactView != null)
					curContactView.onActivityResult(requestCode, resultCode,
							data);
			}
			break;
		case 9234:
			if (resultCode == RESULT_OK) {
				if (curContactView != null)
					curContactView.onActivityResult(requestCode, resultCode,
							data);
			} else if (resultCode == RESULT_CANCELED) {
				if (curContactView != null)
					curContactView.onActivityResult(requestCode, resultCode,
							data);
			}
			break;
		case 1224:
			// 1224 forwards any result code, including cancel.
			if (curLookupView != null)
				curLookupView.onActivityResult(requestCode, resultCode, data);
			break;
		case 3456:
			if (resultCode == RESULT_OK) {
				if (curAttachmentsView != null)
					curAttachmentsView.onActivityResult(requestCode, resultCode,
							data);
			}
			break;
		case 1009:
			if (resultCode == RESULT_OK) {
				if (curAttachmentsView != null)
					curAttachmentsView.onActivityResult(requestCode, resultCode,
							data);
			}
			break;
		case 2018:
			// The signature is uploaded whatever the result code; only a null intent skips it.
			if (data != null) {
				byte[] b2 = data.getByteArrayExtra("imageBytes");
				String filename = "CustomerSignatureImage.jpg";
				// The upload name is the file name up to its first dot, so CustomerSignatureImage,
				// and jpg is passed as the extension.
				String filenameWithoutExt = filename.substring(0, filename.indexOf("."));
				// Upload the bitmap
				BitmapUploadListener listener = new BitmapUploadListener() {
					@Override
					public void OnBitmapUploadTaskCompleted(
							MizeResponse dataResponse) {
						Gson gson = getGson();
						if (dataResponse != null) {
							if (dataResponse.getMeta() != null
									&& dataResponse.getMeta().getStatus() != null
									&& dataResponse.getMeta().getStatus()
											.equalsIgnoreCase("SUCCESS")) {
								String jsonString = gson.toJson(dataResponse
										.getItems().get(0));
								try {
									JSONObject jsonObj = new JSONObject(
											jsonString);
									// The signature always takes attachment slot 0. A signature
									// already there is overwritten in place; any other attachment
									// is kept and the signature is added before it.
									if (serviceOrder.getAttachments().size() > 0
											&& "CustomerSignature".equals(serviceOrder.getAttachments().get(0).getType())) {
										serviceOrder
												.getAttachments()
												.get(0)
												.setName(
														(jsonObj
																.getString("fileName")));
										serviceOrder
												.getAttachments()
												.get(0)
												.setUrl(
														(jsonObj
																.getString("generatedFileName")));
										serviceOrder
												.getAttachments()
												.get(0)
												.setType("CustomerSignature");
									} else {
										EntityAttachment attachment = new EntityAttachment();
										attachment.setName((jsonObj
												.getString("fileName")));
										attachment.setUrl(jsonObj
												.getString("generatedFileName"));
										attachment.setType("CustomerSignature");
										serviceOrder.getAttachments().add(0,
												attachment);
									}
									// The signed order is saved straight away, so the attachment
									// change reaches the server without a separate save.
									domObjJSonString = gson.toJson(serviceOrder);
									sendAndSaveInfo(domObjJSonString);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (dataResponse.getMeta() != null
									&& dataResponse.getMeta().getAppMessages() != null
									&& dataResponse.getMeta().getAppMessages()
											.size() > 0) {
								String msg = "";
								for (int i = 0; i < dataResponse.getMeta()
										.getAppMessages().size(); i++) {
									msg = msg
											+ dataResponse.getMeta()
													.getAppMessages().get(i)
													.getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(
										ServiceOrderEditActivity.this, null,
										"Info", msg, "Ok");
							}
						}
					}

					@Override
					public void onBitmapUploadTaskStarted() {

					}

				};
				bitmapManager.uploadBitmap(ServiceOrderEditActivity.this,
						b2, filenameWithoutExt, "jpg", listener);
			}
			break;
		case 11133:
			// Merges schedules returned by the dispatch screen. An existing schedule with the same
			// id is replaced and new ones are appended. Both the schedules and entityStatus extras
			// are required, or nothing changes.
			if (resultCode == RESULT_OK) {
				if (data == null)
					return;
				if (data.getExtras() == null
						|| !data.getExtras().containsKey("schedules")
						|| data.getExtras().getString("schedules") == null)
					return;
				
				if (data.getExtras() == null
						|| !data.getExtras().containsKey("entityStatus")
						|| data.getExtras().getString("entityStatus") == null)
					return;

				String schedulesStr = data.getExtras()
						.getString("schedules");
				// entityStatus briefly holds the code Allocated and is replaced by its catalog
				// display name further down.
				entityStatus = "Allocated";
				EntitySchedule[] schedules = getGson().fromJson(
						schedulesStr, EntitySchedule[].class);
				
				ServiceEntity se = getGson().fromJson(
						domObjJSonString, ServiceEntity.class);
					
				List<EntitySchedule> existingSchedules = se.getSchedules();
				if(existingSchedules == null){
					existingSchedules = new ArrayList<>();
				}
				
				if(existingSchedules != null && !existingSchedules.isEmpty()) {
					// drop existing schedules that are replaced by the returned ones
					for(Iterator<EntitySchedule> it = existingSchedules.iterator(); it.hasNext();) {
						EntitySchedule existingSchedule = it.next();
						if(existingSchedule != null) {
							for(EntitySchedule schedule : schedules) {
								if(schedule != null && existingSchedule.getId().equals(schedule.getId())) {
									it.remove();
									break;
								}
							}
						}
					}
				}
				
				if(schedules != null)
					existingSchedules.addAll(Arrays.asList(schedules));

				
				for(EntitySchedule schedule : existingSchedules) {
					
					if(schedule != null && schedule.getEntityStatus() != null )
						se.setEntityStatus(schedule.getEntityStatus());
				}
				
				se.setSchedules(existingSchedules);
				
				// Allocated is applied last, so the order always ends up Allocated after a
				// dispatch result.
				se.setEntityStatus(entityStatus);
				domObjJSonString = getGson().toJson(se);
				domUtils = MZDomainUtils
						.getInstance(domObjJSonString);
				serviceOrder = se;
				// The display name for the status is fetched and shown through setRecordStatus.
				entityStatus = CatalogUtils
						.getInstance()
						.getNameFromCatalog(
								ServiceOrderEditActivity.this,
								"ServiceOrderStatus",
								serviceOrder.getEntityStatus());
				setRecordStatus(entityStatus);
				updateAndReloadUI(
						domObjJSonString,
						getGson()
								.fromJson(
										new OfflineDataHelper()
												.getEntityFromDB(
														ServiceOrderEditActivity.this,
														Utils.getInstance()
																.getMetaStorageName(
																		ServiceOrderEditActivity.this,
																		SB_NAME)
																+ "_META_JSON_UPDATED"),
										MZMetaSummary.class), 0);
				// Rebuilding the menu re-parses domObjJSonString, so the items match the new
				// Allocated status.
				invalidateOptionsMenu();
				serviceOrder = se;
			}
			break;
		case 15345:
			if (resultCode == RESULT_OK) {
				
				if (data.getExtras() == null
						|| !data.getExtras().containsKey("partList")
						|| data.getStringExtra("partList")== null){
					
					return;
				}
				// srIndex names the service request the recommended parts belong to.
				int orderPosition = data.getIntExtra("srIndex", -1);
				String jsonString = data.getStringExtra("partList");
				ArrayList<TechnicianPart> techParts = getGson().fromJson(
						jsonString,
						new TypeToken<ArrayList<TechnicianPart>>() {
						}.getType());
				
				serviceOrder = getGson().fromJson(
						domObjJSonString, ServiceEntity.class);
				List<ServiceEntityRequestPart> parts = serviceOrder.getServiceRequests().get(orderPosition).getParts();
				// Each recommended part becomes a request part carrying only its code; quantities
				// and amounts are left for the server or the user.
				for(int i = 0; i < techParts.size(); i++) {
					ServiceEntityRequestPart part = new ServiceEntityRequestPart();
					part.setPartCode(techParts.get(i).getPartCode());
					parts.add(part);
				}
				if(serviceOrder != null 
						&& serviceOrder.getServiceRequests() != null
						&& serviceOrder.getServiceRequests().size() > 0) {
					
					for(int i = 0; i < serviceOrder.getServiceRequests().size(); i++) {
					 
						// Finds the request at srIndex by equality and sets the extended list back
						// on it.
						if(serviceOrder.getServiceRequests().get(i).equals(serviceOrder.getServiceRequests().get(orderPosition))) {
							
							serviceOrder.getServiceRequests().get(orderPosition).setParts(parts);
						}
					}
				}
				
				domObjJSonString = getGson().toJson(serviceOrder);
				domUtils = MZDomainUtils
						.getInstance(domObjJSonString);
				updateAndReloadUI(
						domObjJSonString,
						getGson()
								.fromJson(
										new OfflineDataHelper()
												.getEntityFromDB(
														ServiceOrderEditActivity.this,
														Utils.getInstance()
																.getMetaStorageName(
																		ServiceOrderEditActivity.this,
																		SB_NAME)
																+ "_META_JSON_UPDATED"),
										MZMetaSummary.class), 0);
				
			}
			break;
		case 20188:
			if (resultCode == RESULT_OK) {

				if (data != null) {
					String serviceRequestsJSON = data
							.getStringExtra("importRelations");
					if (serviceRequestsJSON != null) {
						ServiceEntity curObj = getGson().fromJson(
								domObjJSonString, ServiceEntity.class);
						// The chosen quotes or standard jobs are attached as import relations, and
						// the server turns them into service requests.
						curObj.setImportRelations(getGson().fromJson(
								serviceRequestsJSON,
								new TypeToken<List<Relation>>() {
								}.getType()));

						Bundle data1 = new Bundle();
						data1.putString("URL",
								"/serviceorder/importServiceRequests");
						data1.putString(
								"postString",
								getGson().toJson(curObj));
						GenericPostDataAsyncTaskPost postTask = new GenericPostDataAsyncTaskPost(
								ServiceOrderEditActivity.this, data1,
								new AsyncTaskListener() {
									public void OnTaskInProgress(int progress) {

									}

									public void OnTaskCompleted(
											MizeResponse dataResponse) {
										try {
											if (dataResponse != null) {
												if (dataResponse.getMeta() != null) {
													Gson gson = getGson();

													// clear all the messages
													// from previous save
													curErrMsgMap = createErrorMsgMap(dataResponse
															.getMeta()
															.getAppMessages());
													setErrorMsgMap(curErrMsgMap);

													if (dataResponse.getMeta()
															.getStatus()
															.equalsIgnoreCase(
																	"SUCCESS")) {
														if (dataResponse
																.getItems() != null) {
															String jsonString = gson
																	.toJson(dataResponse
																			.getItems()
																			.get(0));

															ServiceEntity curObj = getGson()
																	.fromJson(
																			jsonString,
																			ServiceEntity.class);
															domObjJSonString = getGson()
																	.toJson(curObj);
															// A successful import keeps the screen in edit mode
															// while reloading in place.
															MODE = 4;
															updateAndReloadUI(
																	domObjJSonString,
																	getGson()
																			.fromJson(
																					new OfflineDataHelper()
																							.getEntityFromDB(
																									ServiceOrderEditActivity.this,
																									Utils.getInstance()
																											.getMetaStorageName(
																													ServiceOrderEditActivity.this,
																													SB_NAME)
																											+ "_META_JSON_UPDATED"),
																					MZMetaSummary.class),
																	0);

														}

													} else {
														curErrMsgMap = createErrorMsgMap(dataResponse
																.getMeta()
																.getAppMessages());
														setErrorMsgMap(curErrMsgMap);
														String msg = "";
														for (int i = 0; i < dataResponse
																.getMeta()
																.getAppMessages()
																.size(); i++) {
															msg = msg
																	+ dataResponse
																			.getMeta()
																			.getAppMessages()
																			.get(i)
																			.getShortDesc()
																	+ "\n";
														}
														CommonUtilities
																.getInstance()
																.showDialog(
																		ServiceOrderEditActivity.this,
																		"",
																		"Failed to Save",
																		msg,
																		"OK");
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									public void OnTaskStarted() {
									}
								});
						postTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new Void[0]);
					}
				}
			}
			break;
		case IMPORT_PARTS_CATALOG:
			if (data != null) {
				// Only a result carrying both PICK_LIST_JSON and FROM_CART is applied. Its parts
				// are appended to the request named by importToModalKey and the screen reloads in
				// place.
				if (data.getExtras() != null
						&& data.getExtras().containsKey("PICK_LIST_JSON")
						&& data.getExtras().containsKey("FROM_CART")) {
					
					try {
						JSONObject items = new JSONObject(data.getExtras()
								.getString("PICK_LIST_JSON"));

						List<PickListItem> pickListItems = getGson()
								.fromJson(items.getJSONArray("listItems")
										.toString(),
										new TypeToken<List<PickListItem>>() {
										}.getType());
						String importKey = data.getExtras().getString(
								"importToModalKey");
						if (importKey != null) {
							
							int index = getIndex(importKey);
							serviceOrder = getGson().fromJson(domObjJSonString,
									ServiceEntity.class);
							List<ServiceEntityRequestPart> curParts = serviceOrder.getServiceRequests().get(index).getParts();
							curParts.addAll(convertPickListToParts(pickListItems));
							serviceOrder.getServiceRequests().get(index).setParts(curParts);
							
							domObjJSonString = getGson().toJson(serviceOrder);
							updateAndReloadUI(
									domObjJSonString,
									getGson()
											.fromJson(
													new OfflineDataHelper()
															.getEntityFromDB(
																	ServiceOrderEditActivity.this,
																	Utils.getInstance()
																			.getMetaStorageName(
																					ServiceOrderEditActivity.this,
																					SB_NAME)
																			+ "_META_JSON_UPDATED"),
													MZMetaSummary.class), 0);
						}
					} catch (Exception e) {
						// e.getMessage() can be null, which Log.e does not accept, so it is logged as "null".
						Log.e("ERROR 111", String.valueOf(e.getMessage()));
					}
				}
			}
			break;
		case 22188:
			if (resultCode == RESULT_OK) {
				
				if (data.getExtras() == null
					|| !data.getExtras().containsKey("reasons")
					|| data.getStringExtra("reasons") == null)
					return;

				String reasonsJSON = data.getStringExtra("reasons");
				ArrayList<Reason> curReasons = getGson().fromJson(reasonsJSON, new TypeToken<ArrayList<Reason>>() {}.getType());
				ServiceEntity se = getGson().fromJson(domObjJSonString, ServiceEntity.class);
				// Each chosen reason is tagged with the Cancelled status and the ServiceOrder type
				// before the order is saved as Cancelled.
				for (Reason r : curReasons) {
					r.setEntityStatus("Cancelled");
					r.setEntityType("ServiceOrder");
				}
				se.setEntityStatus("Cancelled");
				se.setReasons(curReasons);
				actionName = "Cancelled";
				sendAndSaveInfo(getGson().toJson(se));
			}
			break;
		case 2662:
			// The report screen leaves a ResourceActivity in MZDataController. Its status replaces
			// the order's, and its schedule statuses are copied below.
			if (MZDataController.getInstance().getDomObjJSonString() != null) {
				try {
					ResourceActivity re = getGson().fromJson(
							MZDataController.getInstance().getDomObjJSonString(), ResourceActivity.class);
					if (re != null) {
						boolean updateServiceOrderNeeded = false;
					 	if (re.getEntityStatus() != null && !re.getEntityStatus().trim().isEmpty()) {
					 		serviceOrder.setEntityStatus(re.getEntityStatus());
					 		updateServiceOrderNeeded = true;
					 	}
						if (re.getServiceEntityschedules() != null && re.getServiceEntityschedules().size() > 0
								&& serviceOrder.getSchedules() != null
								&& serviceOrder.getSchedules().size() > 0) {
							// Schedule statuses are copied index by index, which assumes both
							// lists are in the same order. If the order has fewer schedules, the
							// catch ends the merge.
							for(int i=0; i<re.getServiceEntityschedules().size();i++) {
								if (serviceOrder.getSchedules().get(i) != null
										&& re.getServiceEntityschedules().get(i) != null
										&& re.getServiceEntityschedules().get(i).getStatus() != null) {
								
									serviceOrder
											.getSchedules()
											.get(i)
											.setStatus(re.getServiceEntityschedules().get(i).getStatus());
								}
							}
							updateServiceOrderNeeded = true;
						}	//end sch null check
					 	// Only a changed status or changed schedules trigger the in-place reload.
					 	if (updateServiceOrderNeeded) {
						 	domObjJSonString = getGson().toJson(serviceOrder);
							updateAndReloadUI(
									domObjJSonString,
									getGson()
											.fromJson(
													new OfflineDataHelper()
															.getEntityFromDB(
																	ServiceOrderEditActivity.this,
																	Utils.getInstance()
																			.getMetaStorageName(
																					ServiceOrderEditActivity.this,
																					SB_NAME)
																			+ "_META_JSON_UPDATED"),
													MZMetaSummary.class), 0);
					 	}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
			break;
		case 24489:
			// After the attendance form, a Clock In activity is posted for respSch. The order's
			// lock info is sent with holdLock Y.
			if (resultCode == RESULT_OK) {
				ServiceEntity se = getGson().fromJson(
						domObjJSonString, ServiceEntity.class);				
				if(respSch == null){
					updateRespSch();
				}

				ResourceActivity act = new ResourceActivity();
				CommonUtilities.getInstance()
						.getUserSessionInfo(this).getUserProfile().getUser();
				ResourceDefinition resourceDefinition = new ResourceDefinition();
				resourceDefinition.setCode(respSch.getResourceCode());
				resourceDefinition.setId(respSch.getResourceId());
				act.setResourceDefinition(resourceDefinition);
				act.setScheduleCode(respSch.getCode());
				act.setUserId(respSch.getUserId() + "");
				act.setUserName(respSch.getResourceDisplayName());
				act.setEmail(respSch.getEmail());
				act.setType("Clock In");
				act.setEntityId(se.getId());
				act.setEntityCode(se.getEntityCode());
				act.setEntityType(se.getEntityType());
				act.setEntityStatus(se.getEntityStatus());
				if (respSch.getScheduleEvents() != null
						&& respSch.getScheduleEvents().size() > 0) {
					act.setScheduleEndDate(respSch.getScheduleEvents()
							.get(0).getScheduledEndDate());
					act.setScheduleStartDate(respSch.getScheduleEvents()
							.get(0).getScheduledStartDate());
				}
				// entityLockInfo
				if (se.getEntityLockInfo() != null) {
					EntityLock el = se.getEntityLockInfo();
					el.setHoldLock("Y");
					act.setEntityLockInfo(el);
				}
				if (se.getEntityLockInfo() != null) {
					EntityLock el = se.getEntityLockInfo();
					el.setHoldLock("Y");
					act.setEntityLockInfo(el);
				}

				String postString = getGson().toJson(act);
				if (postString != null && postString.length() > 0)
					sendTechActivityAndUpdateUI(postString);
			}
			break;
		case 24449:
			if (resultCode == RESULT_OK) {

				// A successful OTP opens the feedback dialog only when checkBlueStar() is true;
				// otherwise nothing follows.
				if (checkBlueStar()) {
					try {
						showUserFeedbackScreen();
					} catch (UIException e) {
						e.printStackTrace();
					}
				}

			}
			break;
		case 21888:
			if (resultCode == RESULT_OK) {
				
				if (data.getExtras() == null
					|| !data.getExtras().containsKey("reasons")
					|| data.getStringExtra("reasons") == null)
					return;

				String reasonsJSON = data.getStringExtra("reasons");
				ArrayList<Reason> curReasons = getGson().fromJson(reasonsJSON, new TypeToken<ArrayList<Reason>>() {}.getType());
				ServiceEntity se = getGson().fromJson(domObjJSonString, ServiceEntity.class);
				// isAccepted is true only for an Allocated order and decides which dispatch status
				// the reasons get when checkBlueStar() is true.
				boolean isAccepted = true;
				if (!(se.getEntityStatus() != null && se.getEntityStatus().equalsIgnoreCase("Allocated")))
					isAccepted = false;

				for (Reason r : curReasons) {
					if (checkBlueStar()) {
						if (isAccepted)
							r.setEntityStatus("DispatchAccepted");
						else
							r.setEntityStatus("DispatchRejected");
					} else {
							r.setEntityStatus("Stop Work");
					}
					r.setEntityType("ServiceOrder");
				}
				
				// When checkBlueStar() is true, an Allocated order's reasons go out as a
				// technician Reject activity. Any other status rejects the dispatch on the order
				// itself. For other tenants the order becomes Stop Work with the reasons.
				if (checkBlueStar()) {
					if (isAccepted)
						soTechRejectWithReasons(curReasons);
					else {
						se.setEntityStatus("DispatchRejected");
						se.setReasons(curReasons);
						actionName = "reject";
						sendAndSaveInfo(getGson().toJson(se));
					}
				} else {
					se.setEntityStatus("Stop Work");
					se.setReasons(curReasons);
					actionName = "reject";
					sendAndSaveInfo(getGson().toJson(se));
				}
			}
			break;
		case 21998:
			if (resultCode == RESULT_OK) {
				
				if (data.getExtras() == null
					|| !data.getExtras().containsKey("reasons")
					|| data.getStringExtra("reasons") == null)
					return;

				String reasonsJSON = data.getStringExtra("reasons");
				ArrayList<Reason> curReasons = getGson().fromJson(reasonsJSON, new TypeToken<ArrayList<Reason>>() {}.getType());
				ServiceEntity se = getGson()
						.fromJson(domObjJSonString, ServiceEntity.class);
				for (Reason r : curReasons) {
					r.setEntityStatus("DispatchPending");
					r.setEntityType("ServiceOrder");
				}
				// The reasons and the order both become DispatchPending, and the order is saved
				// with actionName reject.
				se.setEntityStatus("DispatchPending");
				se.setReasons(curReasons);
				actionName = "reject";
				sendAndSaveInfo(getGson().toJson(se));
			}
			break;

		case 21999:
			if (resultCode == RESULT_OK) {

				if (data.getExtras() == null
					|| !data.getExtras().containsKey("entityResolution")
					|| data.getExtras().getString("entityResolution") == null)
					return;


				ServiceEntity curObj = new Gson().fromJson(
						domObjJSonString, ServiceEntity.class);

				String entityResoltuionStr = data.getExtras().getString(
						"entityResolution");
				EntityResolution entityResolution = getGson().fromJson(
						entityResoltuionStr, EntityResolution.class);
				
				// The returned resolution replaces the empty one built in resolveSO, and the order
				// is saved as Resolved.
				curObj.setEntityStatus("Resolved");
				curObj.setEntityResolution(entityResolution);
				sendAndSaveInfo(new Gson().toJson(curObj));
			}
			break;

		case 31018:
			// Excel and CSV results go through the same upload and import path; the file's
			// extension decides the import type.
			if (resultCode == RESULT_OK) {

				importPartsFromExcelCSV(data);
			}
			break;		

		case 31019:
			if (resultCode == RESULT_OK) {

				importPartsFromExcelCSV(data);
			}
			break;

		case 31125:
			if (resultCode == RESULT_OK) {
				HomeList item = getGson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				Attributes[] attr = item.getAttributes();
				String pickListCode = "";
				// The pick list code comes from the master_PickListCode attribute; if it appears
				// more than once, the last match wins.
				for (int i = 0; i < attr.length; i++) {
					if (attr[i].getName().equalsIgnoreCase("master_PickListCode")) {
						pickListCode = attr[i].getValue();
					}
				}
				int index = getIndex(importToModalKey);
				serviceOrder = getGson().fromJson(domObjJSonString,ServiceEntity.class);
				ServiceEntityRequest request = serviceOrder.getServiceRequests().get(index);
				// The target request is set to import from the chosen pick list, and
				// /serviceorder/pickList fills in the parts before the in-place reload.
				request.setJobCode("serviceEntityRequestPartImportJob");
				request.setImportFrom("PickList");
				// get the selected pick list code
				request.setPickListCode(pickListCode);
				
				serviceOrder.getServiceRequests().set(index, request);
				domObjJSonString = getGson().toJson(serviceOrder);
				Bundle data1 = new Bundle();
				data1.putString("URL", "/serviceorder/pickList");
				data1.putString("postString", domObjJSonString);
				GenericPostDataAsyncTaskPost postTask = new GenericPostDataAsyncTaskPost(ServiceOrderEditActivity.this, data1, new AsyncTaskListener() {
					public void OnTaskStarted() {
					}
					
					public void OnTaskCompleted(MizeResponse dataResponse) {
						try {
							if (dataResponse != null) {
								if (dataResponse.getMeta() != null) {
									Gson gson = getGson();
									if (dataResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
										if (dataResponse.getItems() != null) {
											String jsonString = gson.toJson(dataResponse.getItems().get(0));
											ServiceEntity curObj = getGson().fromJson(jsonString,ServiceEntity.class);
											domObjJSonString = getGson().toJson(curObj);
											updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this,SB_NAME)+ "_META_JSON_UPDATED"),MZMetaSummary.class), 0);
										}
									} else {
										setErrorMsgMap(createErrorMsgMap(dataResponse.getMeta().getAppMessages()));
										String msg = "";
										for (int i = 0; i < dataResponse.getMeta().getAppMessages().size(); i++) {
											msg = msg + dataResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
										}
										CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", msg, "OK");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					public void OnTaskInProgress(int progress) {
						
					}
				});
				//end task added for post
				postTask.execute();
				}
			break;
		case 31126:
			if (resultCode == RESULT_OK) {
				// Appends one Standard part per chosen order item, using its number as the code
				// and its requested quantity. /serviceorder/calculatePartAmounts then fills in
				// amounts before the reload.
				List<PurchaseOrderItem> poiList = getGson().fromJson(data.getStringExtra("importOrders"), new TypeToken<List<PurchaseOrderItem>>() {}.getType());
				int index = getIndex(importToModalKey);
				
				serviceOrder = getGson().fromJson(domObjJSonString,ServiceEntity.class);
				
				// Get the target SR
				ServiceEntityRequest request = serviceOrder.getServiceRequests().get(index);
				
				// Get SR's parts
				List<ServiceEntityRequestPart> curParts = request.getParts();

				//Iterate for selected PO Items
				for (PurchaseOrderItem item:poiList) {
					
					//Create a part for new SR Part
					ServiceEntityRequestPart part = new ServiceEntityRequestPart();
					part.setPartType("Standard");
					part.setPartCode(item.getNumber());
					
					// Create Part Amount for new SR Part
					ServiceEntityAmount partAmount = new ServiceEntityAmount();
					partAmount.setRequestedQty(item.getRequestedQuantity());
					part.setPartAmount(partAmount);
					
					// add in Parts List
					curParts.add(part);
					} //end for loop
				
				// Update SR's parts field
				request.setParts(curParts);
				// Update new SR at same index
				serviceOrder.getServiceRequests().set(index, request);
				
				domObjJSonString = getGson().toJson(serviceOrder);
				Bundle data1 = new Bundle();
				data1.putString("URL", "/serviceorder/calculatePartAmounts");
				data1.putString("postString", domObjJSonString);
				GenericPostDataAsyncTaskPost postTask = new GenericPostDataAsyncTaskPost(ServiceOrderEditActivity.this, data1, new AsyncTaskListener() {
					public void OnTaskStarted() {
					}
					
					public void OnTaskCompleted(MizeResponse dataResponse) {
						try {
							if (dataResponse != null) {
								if (dataResponse.getMeta() != null) {
									Gson gson = getGson();
									if (dataResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
										if (dataResponse.getItems() != null) {
											String jsonString = gson.toJson(dataResponse.getItems().get(0));
											ServiceEntity curObj = getGson().fromJson(jsonString,ServiceEntity.class);
											domObjJSonString = getGson().toJson(curObj);
											updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this,SB_NAME)+ "_META_JSON_UPDATED"),MZMetaSummary.class), 0);
										}
									} else {
										setErrorMsgMap(createErrorMsgMap(dataResponse.getMeta().getAppMessages()));
										String msg = "";
										for (int i = 0; i < dataResponse.getMeta().getAppMessages().size(); i++) {
											msg = msg + dataResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
										}
										CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", msg, "OK");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					public void OnTaskInProgress(int progress) {
						
					}
				});
				//end task added for post
				postTask.execute();
			}
			break;
		
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	private void showUserFeedbackScreen() throws UIException {

		// Builds a full-screen dialog from the fieldList in customer_feedback_meta_service.json.
		// Rating, signature and button fields become views bound to domUtils, and other types are
		// skipped. The close icon and the back key only dismiss it.
		feedbackAlertDialog = new Dialog(ServiceOrderEditActivity.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
		View dialogMainView = getLayoutInflater().inflate(com.selvimex.androidutils.R.layout.details_dailog, null);
		TextView dialogCloseIcon = (TextView) dialogMainView.findViewById(R.id.dialogCloseIcon);
		dialogCloseIcon.setTypeface(typeFace);
		dialogCloseIcon.setText(getResources().getString(R.string.icon_back_arrow_title));
		dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedbackAlertDialog.dismiss();
			}
		});
		feedbackAlertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					feedbackAlertDialog.dismiss();
					return true;
				}
				return false;
			}
		});
		((TextView) dialogMainView.findViewById(R.id.txtHeading)).setText("Thank You");
		feedbackAlertDialog.setContentView(dialogMainView);
		feedbackContainer = (LinearLayout) feedbackAlertDialog.findViewById(com.selvimex.androidutils.R.id.dailogContainer);
		CommonUtilities commUtilities = CommonUtilities.getInstance();
		String formJSON = commUtilities.getJsonFromLoaddedAssets(ServiceOrderEditActivity.this,
				"customer_feedback_meta_service.json");
		// domUtils is rebuilt from the current JSON so the rating and signature views read the
		// latest order.
		domUtils = MZDomainUtils.getInstance(domObjJSonString);
		try {
			JSONObject jsonObject = new JSONObject(formJSON);
			JSONArray jsonObject1 = jsonObject.getJSONArray("fieldList");
			List<MZMetaField> detailMetaColFields = getGson().fromJson(jsonObject1.toString(),
					new TypeToken<List<MZMetaField>>() {
					}.getType());
			for (MZMetaField metaFld : detailMetaColFields) {
				View fieldView = null;
				switch (metaFld.getType().toLowerCase()) {
				case "rating":
					fieldView = new MZRatingView(ServiceOrderEditActivity.this, metaFld, domUtils)
							.getView(27);
					fieldView.setTag(metaFld);
					break;
				case "signature":
					fieldView = new MZMetaSignatureView(ServiceOrderEditActivity.this, metaFld, domUtils).getView(13);
					fieldView.setTag(metaFld);
					break;
				case "button":
					fieldView = new MZButton(ServiceOrderEditActivity.this, metaFld, domUtils)
							.getView(26, buttonClickListener);
					// The button view is wired to buttonClickListener and tagged with the string
					// Complete.
					fieldView.setTag("Complete");
					break;
				}
				if (fieldView != null) {
					feedbackContainer.addView(fieldView);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Touching outside or cancelling does not close the dialog; only the close icon and back
		// do.
		feedbackAlertDialog.setCancelable(false);
		feedbackAlertDialog.setCanceledOnTouchOutside(false);
		feedbackAlertDialog.show();

	}

	private int getPosIfScheduleExits(EntitySchedule schedule, List<EntitySchedule> schedules) {
		// Index of the first schedule whose code matches, ignoring case. Returns -1 when nothing
		// matches or the schedule is null, and schedules without a code never match.
		if (schedule != null) {
			for (int i = 0; i < schedules.size(); i++) {
				EntitySchedule listedSchedule = schedules.get(i);
				if (listedSchedule != null && schedule.getCode() != null && listedSchedule.getCode() != null) {
					if (listedSchedule.getCode().equalsIgnoreCase(schedule.getCode())) {
						return i;
					}
				}
			}
		}
		return -1;
	}
	private void importPartsFromExcelCSV(Intent data) {
		// Fetches the chosen file and uploads it through bitmapManager.uploadImportFile. It then
		// records the generated file name, job code and file type on the target request, posts the
		// order to the import URL, and reloads in place with the returned order.
		if (data.getData() != null) {
			try {
				// The extension is read from the picked URI before fetching; it decides CSV versus
				// Excel below.
				String temp_extension = FileUtils.getFileExtension(ServiceOrderEditActivity.this, data.getData());
				AttachmentManager.getInstance().fetchAttachment(ServiceOrderEditActivity.this, data,
						new AttachmentListener() {

							@Override
							public void onAttachmentFetchingStarted() {

							}

							@Override
							public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {

								bitmapManager.uploadImportFile(ServiceOrderEditActivity.this,
										attachmentDetails.getFile_path(), attachmentDetails.getFileName(),
										attachmentDetails.getFileExtension(), new BitmapUploadListener() {

											@Override
											public void OnBitmapUploadTaskCompleted(MizeResponse response) {
												if (response != null && response.getMeta() != null
														&& response.getMeta().getStatus()
																.equalsIgnoreCase("SUCCESS")) {

													try {
														String gsonString = getGson().toJson(response.getItems());
														JSONArray files = new JSONArray(gsonString);
														String fileToString = files.getJSONObject(0).toString();
														MZUploadFile uploadfile = getGson().fromJson(fileToString,
																MZUploadFile.class);
														int pos = getIndex(importToModalKey);
														serviceOrder = getGson().fromJson(domObjJSonString,
																ServiceEntity.class);
														ServiceEntityRequest importRequest =serviceOrder
																.getServiceRequests().get(pos);
														// The job code follows the import source: parts
														// buttons use the part job and other imports use the
														// request job. A product drop-down overrides both
														// just below.
														if (isFromPartsImport) {
															importRequest.setJobCode(
																	"serviceEntityRequestPartImportJob");
														} else {
															importRequest.setJobCode(
																	"serviceEntityServiceRequestImportJob");
														}
														if("ProductImportType".equalsIgnoreCase(dropDownType)){
															importRequest.setJobCode("serviceEntityRequestProductImportJob");
														}
														importRequest
																.setImportFileName(uploadfile.getGeneratedFileName());
														// Any extension containing csv is treated as CSV;
														// everything else, including xlsx, is sent as Excel.
														if (temp_extension.toLowerCase().contains("csv")) {
															importRequest.setImportFrom("CSV");
															importRequest.setImportFileType("CSV");
														} else {
															importRequest.setImportFrom("Excel");
															importRequest.setImportFileType("Excel");
														}
														serviceOrder.getServiceRequests().set(pos, importRequest);
														domObjJSonString = getGson().toJson(serviceOrder);
														
														AsyncTaskListener AsynListener = new AsyncTaskListener() {

															@Override
															public void OnTaskStarted() {

															}

															@Override
															public void OnTaskInProgress(int currentStep) {

															}

															@Override
															public void OnTaskCompleted(MizeResponse result) {
																try {
																	if (result != null && result.getMeta() != null) {

																		Gson gson = getGson();

																		if (result.getMeta().getStatus().equalsIgnoreCase(
																				"SUCCESS")) {
																			if (result.getItems() != null) {
																				MZMetaSummary metaService = null;
																				String jsonString = gson
																						.toJson(result.getItems().get(0));
																				domObjJSonString = jsonString;
																				String _json_meta_summary = new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_META_JSON_UPDATED");
																				metaService = gson.fromJson(_json_meta_summary, MZMetaSummary.class);
                                                                                updateAndReloadUI(domObjJSonString, metaService, 0);

																			}

																		} else {
																			setErrorMsgMap(createErrorMsgMap(
																					result.getMeta().getAppMessages()));
																			String message = "";

																			for (int i = 0; i < result.getMeta()
																					.getAppMessages().size(); i++) {
																				message += result.getMeta()
																						.getAppMessages().get(i)
																						.getShortDesc() + "\n";
																			}

																			CommonUtilities.getInstance().showDialog(
																					ServiceOrderEditActivity.this, "",
																					"Failed to Save", message, "OK");
																		}
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}

														};

														Bundle asyncBundle = new Bundle();

														// The URL uses the same order of choice as the job
														// code: products first, then parts, then service
														// requests.
														if("ProductImportType".equalsIgnoreCase(dropDownType)){
															asyncBundle.putString("URL", "/serviceorder/importProducts");
														}else if(isFromPartsImport){
															asyncBundle.putString("URL", "/serviceorder/importParts");
														}else{
															asyncBundle.putString("URL", "/serviceorder/importServiceEntityRequests");
														}
														asyncBundle.putString("postString", domObjJSonString);
														asyncBundle.putString("REQUEST_TYPE", "POST");
														GenericAsyncTask genericAsynkTask = new GenericAsyncTask(
																ServiceOrderEditActivity.this, asyncBundle,
																AsynListener);
														genericAsynkTask.execute();
														
													} catch (JSONException e) {
														e.printStackTrace();
													}

												}

											}

											@Override
											public void onBitmapUploadTaskStarted() {
												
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
	public void performSave(View v) {
		// After the base save handling, the current JSON goes through the same clean-and-post path
		// as every menu save.
		super.performSave(v);
		sendAndSaveInfo(domObjJSonString);
	}

	public void sendAndSaveInfo(final String payload) {

		// Cleans the order (blank labor, part and other-charge rows dropped, template requests
		// added when there are none). It then posts it online or writes it to Couchbase offline.
		// On success, after an info dialog, it either releases the lock and relaunches in view
		// mode or relaunches in MODE 4. On a failure that returns a record, it relaunches on that
		// record with the errors.
		final AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskCompleted(MizeResponse responseResult) {
				Log.e("DONE", String.valueOf(responseResult));
				String errMsg = "";
				try	{
					// The shared change flag is cleared as soon as any reply arrives, success or
					// not.
					MZBaseDyActivity.isDataChangeDetected = false;

					if(responseResult != null && responseResult.getMeta() != null)
					{
						Gson mGson = getGson();
						// Messages are marked on fields even on success, so warnings show up on
						// the relaunched screen.
						curErrMsgMap = createErrorMsgMap(responseResult.getMeta().getAppMessages());
						setErrorMsgMap(curErrMsgMap);
						
						if (responseResult.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
						{
							if(responseResult.getItems() != null)
							{
								ServiceEntity loanerTruckSO = null;
								loanerTruckSO = mGson.fromJson(mGson.toJson(responseResult.getItems().get(0)), ServiceEntity.class);

								// Add record to couch if the service order was created as a new offline form
								if(tempOfflineNewFormID != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(ServiceOrderEditActivity.this, "SB_SERVICE_ORDER"))
								{
									MasterDataDownloadHandler.getInstance().saveRecordToCouch(ServiceOrderEditActivity.this, "SB_SERVICE_ORDER", tempOfflineNewFormID, responseResult);
								}

								// Update meta object and section group from the stored meta for the saved entity
								MZMetaSummary metaObjJson;
								
								// The stored meta is expanded for the returned order so repeatable
								// sections match the saved lists.
								metaObjJson = mGson.fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_META_JSON"), MZMetaSummary.class);

								updateMetaForGivenEntity(mGson.toJson(loanerTruckSO),metaObjJson);
								sectionGrpArr = metaObjJson.getSectionGroups();
								MZDataController.getInstance().setSectionGroupArr(mGson.toJson(sectionGrpArr));
								MZDataController.getInstance().setDomObjJSonString(mGson.toJson(loanerTruckSO));

								String warnMessage = "";
								if(responseResult.getMeta().getAppMessages() != null)
								{
                                    // Messages other than SAVE_SUCCESS are added as warnings only
                                    // while the saved order is not InReview, cancelled or
                                    // completed.
                                    if(loanerTruckSO != null && loanerTruckSO.getEntityStatus() != null &&
                                            (!loanerTruckSO.getEntityStatus().equalsIgnoreCase("InReview") &&
                                                    !loanerTruckSO.getEntityStatus().equalsIgnoreCase("cancelled") && !
                                                    loanerTruckSO.getEntityStatus().equalsIgnoreCase("completed")))
                                    {
                                        for(int finefIndex = 0; finefIndex < responseResult.getMeta().getAppMessages().size(); finefIndex++)
                                        {
                                            if(responseResult.getMeta().getAppMessages().get(finefIndex) != null &&
                                                    (!responseResult.getMeta().getAppMessages().get(finefIndex).getCode().equalsIgnoreCase("SAVE_SUCCESS")))
                                            {
                                                warnMessage += responseResult.getMeta().getAppMessages().get(finefIndex).getShortDesc() + "\n";
                                            }
                                        }
                                    }

								}

								final ServiceEntity finalLoanerTruckSO = loanerTruckSO;
								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, null, "info", getAlertMessage() + "\n" + warnMessage, "ok", new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										// If lock is acquired for view mode and submit is clicked then release lock
										if(CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) &&
												Utils.getInstance().isLockEnabled(ServiceOrderEditActivity.this, SB_NAME) && isLockReleaseNeeded(responseResult))
										{
											// The other user's lock info is cleared before
											// releasing, so the view-mode relaunch does not show a
											// stale lock holder.
											otherUserEntityLockInfo = null;
                                            MZDataController.getInstance().setOtherUserEntityLockInfo(null);
											performEntityLockOperation(finalLoanerTruckSO, ServiceOrderEditActivity.this, false, true, true);
										}
                                        else
                                        {
                                            final Intent mIntent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class); //Create Intent

                                            // Copy all extras of the current intent
                                            mIntent.putExtras(getIntent().getExtras());

                                            mIntent.putExtra("STATUS_CODE", finalLoanerTruckSO.getEntityStatus());
                                            mIntent.putExtra("ERR_MAP", mGson.toJson(curErrMsgMap));
                                            // A successful save always relaunches in edit mode,
                                            // whatever mode it was saved from.
                                            mIntent.putExtra("MODE", 4);
                                            // For new records or completed mode, a selection
                                            // beyond index 4 moves back by 2, so 6 becomes 4 and 3
                                            // stays 3.
                                            if((MODE == 5) || getIntent().getBooleanExtra("IS_NEW", false))
                                            {
                                                if(getCurSelectedItem() > 4) {
                                                    mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                }
                                                else {
                                                    mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                }
                                            }
                                            else
                                            {
                                                mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            }
                                            MODE = 4;
                                            if((MODE == 5) || getIntent().getBooleanExtra("IS_NEW", false))
                                            {
                                                if(getCurSelectedItem() > 4){
                                                    mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                }
                                                else {
                                                    mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                }
                                            }
                                            else
                                            {
                                                mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            }

                                            mIntent.putExtra("isFrmSaveFailure", false);
                                            // When the lock was released for view mode, the
                                            // relaunch skips the status check.
                                            if(CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(responseResult))
                                            {
                                                mIntent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                                            }
                                            else
                                            {
                                                mIntent.putExtra("IS_STATUS_CHECK_ENABLE", true);
                                            }
                                            mIntent.putExtra("IS_NEW", false);
                                            overridePendingTransition(0, 0);
                                            startActivity(mIntent);
                                            overridePendingTransition(0, 0);
                                            finish();
                                        }
									}
								});
							}
						}
						else
							{
							if(responseResult.getItems() != null)
							{
								String updatedJSonString = mGson.toJson(responseResult.getItems().get(0));
								// Update meta object and section group from the stored meta for the returned entity
								MZMetaSummary metaObjJson;
								metaObjJson = mGson.fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)+"_META_JSON"), MZMetaSummary.class);

								updateMetaForGivenEntity(updatedJSonString, metaObjJson);
								sectionGrpArr = metaObjJson.getSectionGroups();
								
								// Update current error message summary map in the UI
								curErrMsgMap.clear();
								curErrMsgMap = createErrorMsgMap(responseResult.getMeta().getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								
								// The returned record becomes the screen's order even though the
								// save failed, so server-side defaults are kept.
								domObjJSonString = updatedJSonString;
								domUtils = MZDomainUtils.getInstance(domObjJSonString);
								serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
								

								// Update current section group arr and dom obj string in MZDataController
								MZDataController.getInstance().setSectionGroupArr(mGson.toJson(sectionGrpArr));
								MZDataController.getInstance().setDomObjJSonString(updatedJSonString);

								// Intent to relaunch with updated meta info and current error messages; started when the dialog is dismissed
								final Intent mIntent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class); //Create Intent

								// Copy all extras of the current intent
								mIntent.putExtras(getIntent().getExtras());

								mIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
								mIntent.putExtra("ERR_MAP", mGson.toJson(curErrMsgMap));
								mIntent.putExtra("MODE", MODE);
								if((MODE == 5) || getIntent().getBooleanExtra("IS_NEW", false))
								{
                                    if(getCurSelectedItem() > 4) {
                                        mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                    }
                                    else {
                                        mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    }
								}
								else
								{
									mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
								}

								MODE = 4;
                                if((MODE == 5) || getIntent().getBooleanExtra("IS_NEW", false))
                                {
                                    if(getCurSelectedItem() > 4){
                                        mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                    }
                                    else {
                                        mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    }
                                }
                                else
                                {
                                    mIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                }

								mIntent.putExtra("IS_NEW", false);
								mIntent.putExtra("isFrmSaveFailure", true);

								String actualMessage = "";
								// Users with the customer save role see a submitted message ahead
								// of the server messages, on this path too.
								if(AccessControlManager.getInstance().isUserRoleExist(ServiceOrderEditActivity.this, "ServiceOrder_Customer_Save"))
								{
									actualMessage = "Request submitted successfully, check your email.";
								}

								for(int finefIndex = 0; finefIndex < responseResult.getMeta().getAppMessages().size(); finefIndex++)
								{
									actualMessage += responseResult.getMeta().getAppMessages().get(finefIndex).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failure", actualMessage, "OK", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
                                        startActivity(mIntent);
                                        finish();
									}
								});
							}
							else
							{
								// No record returned: only the messages are shown, and the screen
								// stays as it is.
								curErrMsgMap = createErrorMsgMap(responseResult.getMeta().getAppMessages());
								setErrorMsgMap(curErrMsgMap);
								for(int finefIndex = 0; finefIndex < responseResult.getMeta().getAppMessages().size(); finefIndex++)
								{
									errMsg += responseResult.getMeta().getAppMessages().get(finefIndex).getShortDesc() + "\n";
								}

								CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failure", errMsg, "OK");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnTaskInProgress(int completionVal)
			{

			}

			@Override
			public void OnTaskStarted()
			{

			}
		};
		// The payload is read with a Gson that uses CollectionAdapter for every Collection type.
		Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter()).create();
		String actualPayload = payload;
		ServiceEntity se = gson.fromJson(actualPayload, ServiceEntity.class);
		// The entity code is taken before any cleanup. It is the Couchbase key both for the
		// offline save and for the new-form lookup below.
		String primaryKey = se.getEntityCode();

		// The first cleanup only touches requests that have labor rows; the loop below covers
		// every request.
		se = getUpdatedSEforInvalidLabor(se);
		actualPayload = gson.toJson(se);
		if(se != null)
		{
			// An order without requests gets the requests from service_order_new.json, so the
			// server always receives at least the template's requests.
			if(se.getServiceRequests() == null || se.getServiceRequests().size() <= 0)
			{
				String jsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this,"service_order_new.json");
				ServiceEntity serviceEntityFake = getGson().fromJson(jsonString, ServiceEntity.class);

				if(serviceEntityFake.getServiceRequests() != null && serviceEntityFake.getServiceRequests().size() > 0)
				{

					se.setServiceRequests(serviceEntityFake.getServiceRequests());

					actualPayload = getGson().toJson(se);
				}
			}
			// This cleanup checks codes for empty, not blank, so a code made of spaces survives
			// here unless the first cleanup already removed it. Other charges are left untouched
			// when checkBlueStar() is true.
			if(se.getServiceRequests() != null)
			{
				for(ServiceEntityRequest req : se.getServiceRequests())
				{
					if(req.getParts() != null)
					{
						List<ServiceEntityRequestPart> partsList = new ArrayList<>();
						for(ServiceEntityRequestPart i : req.getParts())
						{
							if(i.getPartCode() != null && !i.getPartCode().isEmpty())
							{
								partsList.add(i);
							}
						}
						if(partsList.size() > 0)
						{
							req.setParts(partsList);
						}
						else
						{
							req.getParts().clear();
						}
					}


					if(req.getLabors() != null)
					{
						List<ServiceEntityRequestLabor> labourList = new ArrayList<>();
						for(ServiceEntityRequestLabor i : req.getLabors())
						{
							if(i.getLaborCode() != null && !i.getLaborCode().isEmpty())
							{
								labourList.add(i);
							}
						}
						if(labourList.size() > 0)
						{
							req.setLabors(labourList);
						}
						else
						{
							req.getLabors().clear();
						}
					}

					if(!checkBlueStar())
					{
						if(req.getOtherCharges() != null)
						{
							List<ServiceEntityRequestOther> otherChargesList = new ArrayList<>();
							for(ServiceEntityRequestOther i : req.getOtherCharges())
							{
								if(i.getChargeDescription() != null && !i.getChargeDescription().isEmpty())
								{
									otherChargesList.add(i);
								}
							}
							if(otherChargesList.size() > 0)
							{
								req.setOtherCharges(otherChargesList);
							}
							else
							{
								req.getOtherCharges().clear();
							}
						}
					}
				}
				actualPayload = getGson().toJson(se);
			}
		}

		if(ConnectionManager.getInstance().isInternetAvailable(this)) // Online Save
		{

			// Looks up a locally stored copy of this order under its entity code.
			Document couchDoc = CouchbaseHandler.getInstance().getDocumentIfExist(primaryKey, "SB_SERVICE_ORDER");

			if(couchDoc != null){
				// A record created offline carries isNewForm. Its local key is remembered so the
				// listener can store the server reply under that key. The entity code is cleared
				// and the payload serialised again, so the posted JSON carries no code.
				if (couchDoc.getProperty("isNewForm") != null && (Boolean) couchDoc.getProperty("isNewForm")) {
					tempOfflineNewFormID = primaryKey;
					se.setEntityCode(null);
					actualPayload = getGson().toJson(se);
				}
			}
			try {

				// The final payload is passed through removeObjectFromJson with 0.00 and then with
				// the empty string, the same two passes the create calls use.
				JSONObject obj = new JSONObject(actualPayload);
				JSONObject finalObj = (JSONObject) removeObjectFromJson(obj, "0.00");
				actualPayload = finalObj.toString();
				JSONObject obj1 = new JSONObject(actualPayload);
				JSONObject finalObj2 = (JSONObject) removeObjectFromJson(obj1, "");
				actualPayload = finalObj2.toString();

				ServiceOrderSaveAsyncTaskPost lTruckSavePost = new ServiceOrderSaveAsyncTaskPost(ServiceOrderEditActivity.this, actualPayload, new Bundle(), listener);
				lTruckSavePost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			// Offline Save
			isDataChangeDetected = false;
			// Offline, the cleaned entity is stored under the entity code and no relaunch happens.
			MasterDataDownloadHandler.getInstance().saveRecordToCouch(this, "SB_SERVICE_ORDER", primaryKey, se);
			// Refreshes the offline sync items for the record just stored.
			checkNDisplayOptions(se, "SB_SERVICE_ORDER");
		}
	}

	/**
	 * After an offline save, offers "completed" or "incomplete" according to the stored record's
	 * syncReady flag; online, or for an order without a code, both stay hidden.
	 */
	public void checkNDisplayOptions(ServiceEntity entity, String sbname) {
		if (menu_completed == null || menu_incompleted == null) {
			return;
		}
		if (CouchbaseHandler.getInstance().isOfflineEnableForSB(this, sbname) && !ConnectionManager.getInstance().isInternetAvailable(this)
				&& entity != null && entity.getEntityCode() != null) {
			Document document = CouchbaseHandler.getInstance().getDocumentIfExist(entity.getEntityCode(), sbname);
			// Boolean.TRUE.equals treats a missing or non-boolean syncReady as false, so an
			// unmarked record offers completed.
			boolean syncReady = document != null && Boolean.TRUE.equals(document.getProperty("syncReady"));
			menu_incompleted.setVisible(syncReady);
			menu_completed.setVisible(!syncReady);
		} else {
			menu_incompleted.setVisible(false);
			menu_completed.setVisible(false);
		}
	}

	/**
	 * Removes labors, parts and other charges without a code or description from every
	 * service request that has labors.
	 * @param req the service entity to clean up
	 * @return the same entity with its cleaned service requests
	 */
	private ServiceEntity getUpdatedSEforInvalidLabor(ServiceEntity req)
	{
		// Only if the entity has service requests
		if(req != null && req.getServiceRequests() != null && req.getServiceRequests().size() > 0)
		{
			// Requests without labors are passed through unchanged, their parts and charges
			// included.
			List<ServiceEntityRequest> updatedSerReq = new ArrayList<>();
			try {
				// request loop start
				for(ServiceEntityRequest sr : req.getServiceRequests())
				{
					if(sr!= null && sr.getLabors() != null && sr.getLabors().size() > 0)
					{
						List<ServiceEntityRequestLabor> ulList = new ArrayList<>();
						for (int i = 0; i < sr.getLabors().size(); i++)
						{
							// Codes and descriptions are trimmed before the length test, so a
							// value of only spaces is dropped here.
							if (sr.getLabors().get(i) != null && sr.getLabors().get(i).getLaborCode() != null
									&& (sr.getLabors().get(i).getLaborCode().trim().length() > 0))
							{
								ulList.add(sr.getLabors().get(i));
							}
						}
						sr.setLabors(ulList);

						if (sr.getParts() != null) {
							List<ServiceEntityRequestPart> upList = new ArrayList<>();
							for (int i = 0; i < sr.getParts().size(); i++) {
								if (sr.getParts().get(i) != null && sr.getParts().get(i).getPartCode() != null
										&& (sr.getParts().get(i).getPartCode().trim().length() > 0)) {
									upList.add(sr.getParts().get(i));
								}
							}
							sr.setParts(upList);
						}
						
						if (sr.getOtherCharges() != null) {
							List<ServiceEntityRequestOther> ocList = new ArrayList<>();
							for (int i = 0; i < sr.getOtherCharges().size(); i++) {
								if (sr.getOtherCharges().get(i) != null && sr.getOtherCharges().get(i).getChargeDescription() != null
										&& (sr.getOtherCharges().get(i).getChargeDescription().trim().length() > 0)) {
										ocList.add(sr.getOtherCharges().get(i));
								}
							}
							sr.setOtherCharges(ocList);
						}
					}
					updatedSerReq.add(sr);
				}

			} catch (Exception e) {
				// An exception midway leaves updatedSerReq holding only the requests handled so
				// far, and that shorter list then replaces the original.
				e.printStackTrace();
			}
			req.setServiceRequests(updatedSerReq);
		}
		return req;
	}

    private void createInspection(String  domJson) {

        // Posts the given JSON through SOCreateInspAsyncTaskPost with an empty bundle. On success
        // MODE becomes 4, and after the inspection message the screen relaunches on the returned
        // order; on failure fields are marked and messages listed.
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                Log.e("DONE",String.valueOf(mizeResponse));

                // The change flag is reset before the reply is checked, as in the other create
                // calls.
                MZBaseDyActivity.isDataChangeDetected = false;

                if(mizeResponse != null && mizeResponse.getMeta() != null){

                    try {

                        Gson gson = getGson();
                        final ServiceEntity serviceEntity;
                        if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                        {
                            if(mizeResponse.getItems() != null)
                            {
                                String soJsonStr = gson.toJson(mizeResponse.getItems().get(0));
                                serviceEntity = getGson().fromJson(soJsonStr, ServiceEntity.class);
                                MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                MZDataController.getInstance().setDomObjJSonString(soJsonStr);
                                final int NEW_MODE = 4;
                                MODE = NEW_MODE;

                                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,
                                        "", "info",
                                        getAlertMessage("inspection", (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null) ? mizeResponse.getMeta().getAppMessages() : null), "OK",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                Intent BankInfoIntent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                                                BankInfoIntent.putExtras(getIntent().getExtras());
                                                BankInfoIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                                BankInfoIntent.putExtra("IS_NEW", false);
                                                BankInfoIntent.putExtra("MODE",NEW_MODE);

                                                BankInfoIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());

                                                if((MODE == 5 || (getIntent().getBooleanExtra("IS_NEW", false)))
                                                        && getCurSelectedItem()>4) {
                                                    //Shift the selected index back by two section groups
                                                    BankInfoIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                }
                                                else{
                                                    BankInfoIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                }

                                                startActivity(BankInfoIntent);
                                                finish();
                                            }
                                        });
                            }
                        }
                        else{

                            curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                            setErrorMsgMap(curErrMsgMap);



                            String msg="";
                            for(int index=0; index < mizeResponse.getMeta().getAppMessages().size(); index++){
                                msg += mizeResponse.getMeta().getAppMessages().get(index).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "","Failed to Save", msg, "OK");
                        }



                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }



                }


            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        SOCreateInspAsyncTaskPost asyncTask = new SOCreateInspAsyncTaskPost(ServiceOrderEditActivity.this,
                domJson, new Bundle(), asyncTaskListener);


        asyncTask.executeOnExecutor(AsyncTask.
                THREAD_POOL_EXECUTOR);
    }

    @Override
    public void performActions(View view){
        // The tag names the action, and the actions_icon_txt tag holds the row position, which
        // also sets respSch. With no schedules only ActionEdit works, on the previous respSch. A
        // view with no position whose tag contains create_inspection starts an inspection.
        String tag = (String) view.getTag();
        if(view.getTag(com.selvimex.androidutils.R.id.actions_icon_txt) != null && tag!=null) {
            // The position tag must hold a number; a non-numeric value throws here.
            int listPos = Integer.parseInt(view.getTag(com.selvimex.androidutils.R.id.actions_icon_txt).toString());

            if ((serviceOrder.getSchedules() != null) && (serviceOrder.getSchedules().size() > 0)) {
                respSch = serviceOrder.getSchedules().get(listPos);

                switch(tag)
                {
                case "techActions":
                    showTechActionsBottomSheet(listPos);
                    break;

                case "ActionEdit" :
                    launchSODispatch(getEntityActivityDomain(respSch), 4);
                    break;

                case "techDelete" :
                    deleteTechSchedule(respSch);
                    break;

                case "Time Reported" :
                    launchReportActivity(tag, "ResourceActivityHistory");
                    break;

                case "Attendance Report" :
                    // Technicians see their own attendance report entity, and other groups see the
                    // full one.
                    String currentRole = Utils.getInstance().getGroupName(this, "SERVICE_ORDER");
                    if(currentRole.equalsIgnoreCase("technician")){
                        launchReportActivity(tag, "AttendanceReportUser");
                    }
                    else
                        launchReportActivity(tag, "AttendanceReport");
                    break;

                case "Pre-Audit" :
                    launchReportActivity(tag, "PreAudit");
                    break;
                }

            }

            else if(tag.equalsIgnoreCase("ActionEdit")){
                if(respSch != null)
                    launchSODispatch(getEntityActivityDomain(respSch), 4);
            }
        }
        else if(tag!=null && tag.contains("create_inspection")) { //Create Inspection
            createInspection(domObjJSonString);
        }
    }

    private String getEntityActivityDomain(EntitySchedule schedule)
    {
        // Returns an empty string for a null schedule. Otherwise it fills so_dispatch_new.json
        // with this screen's entityId and entityStatus fields and the schedule.
        String soDispatchDom="";
        if(schedule != null) {
            String dispatchActivityDom = CommonUtilities.getInstance()
                    .getJsonFromLoaddedAssets(this, "so_dispatch_new.json");
            EntityActivity newActivity = getGson().fromJson(dispatchActivityDom, EntityActivity.class);
            newActivity.setEntityCode(entityId);
            newActivity.setEntityStatus(entityStatus);
            if (schedule.getRequestCode() != null)
                newActivity.setRequestCode(schedule.getRequestCode());
            newActivity.setEntitySchedule(schedule);

            soDispatchDom = getGson().toJson(newActivity);
        }

        return soDispatchDom;
    }

    private void launchReportActivity(String reportType, String entityName) {
        // Opens the report screen for respSch. The result under 2662 merges the report's activity
        // status back into the order. respSch must have at least one schedule event.
        Intent time_report_intent = new Intent(this, ServiceOrderTimeGSActivity.class);
        time_report_intent.putExtra("ENTITY_ID", serviceOrder.getEntityCode()); //Entity Code
        time_report_intent.putExtra("TOTAL_TIME_STR","");
        time_report_intent.putExtra("TECH_NAME", respSch.getResourceDisplayName());
        time_report_intent.putExtra("TECH_STATUS",respSch.getStatus());
        time_report_intent.putExtra("TECH_USER_ID",""+ respSch.getUserId());
        time_report_intent.putExtra("statusCode", serviceOrder.getEntityStatus());
        time_report_intent.putExtra("REPORT_TYPE", reportType);
        time_report_intent.putExtra("ENTITY_NAME", entityName);
        time_report_intent.putExtra("MODE", MODE);
        time_report_intent.putExtra("resourceCode", respSch.getResourceCode());
        time_report_intent.putExtra("requestCode", respSch.getRequestCode());
        time_report_intent.putExtra("scheduleCode",respSch.getCode());

        time_report_intent.putExtra("scheduleStartTime",respSch.getScheduleEvents().get(0).getScheduledStartDate());
        time_report_intent.putExtra("scheduleEndTime",respSch.getScheduleEvents().get(0).getScheduledEndDate());
        time_report_intent.putExtra("resourceDefId",respSch.getResourceId()+"");
        startActivityForResult(time_report_intent, 2662);
    }

    private void showTechActionsBottomSheet(int position) {
        // Lists getActionsList for the row. Edit and Delete act on respSch, and other labels are
        // mapped (Check In to Clock In, Check Out to Clock Out) before being posted as the
        // activity type.
        actionsDialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.so_tech_actions, null);
        actionsDialog.setContentView(dialogView);

        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
        actionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The peek height is set once the dialog is shown, so the whole action list is
                // visible without dragging.
                mBehavior.setPeekHeight(dialogView.getHeight());
            }
        });

        TextView closetxt = dialogView.findViewById(R.id.closeTxt);
        ListView actionsListView = dialogView.findViewById(R.id.actionsListView);
        closetxt.setTypeface(typeFace);
        closetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsDialog.dismiss();
            }
        });
        List<String> actionsList = getActionsList(position);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, actionsList);
        actionsListView.setAdapter(arrayAdapter);

        actionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The sheet is dismissed before the action runs, because most actions relaunch or
                // open another screen.
                actionsDialog.dismiss();
                if(actionsList.get(i).equalsIgnoreCase("Edit"))
                    launchSODispatch(getEntityActivityDomain(respSch), 4);
                else if(actionsList.get(i).equalsIgnoreCase("Delete"))
                    deleteTechSchedule(respSch);
                else {
                    String action = actionsList.get(i);
                    if ((action != null) && (!action.isEmpty())) {
                        if (action.trim().equalsIgnoreCase("Check In"))
                            action = "Clock In";
                    }
                    if ((action != null) && (!action.isEmpty())) {
                        if (action.trim().equalsIgnoreCase("Check Out"))
                            action = "Clock Out";
                    }
                    updateTechStatusAndRefresh(action);
                }
            }
        });
        actionsDialog.setCancelable(true);
        actionsDialog.show();
    }

    private List<String> getActionsList(int position) {
        // Next actions by the schedule's current status. With the disable-tech-actions feature
        // enabled, no status actions are listed. Non-technicians outside view mode also get Delete
        // and Edit.
        List<String> actionLst = new ArrayList<>();

        if((serviceOrder != null) && (serviceOrder.getSchedules() != null) && (serviceOrder.getSchedules().size() > 0)) {
            String state = serviceOrder.getSchedules().get(position).getStatus();

            if (!AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_DISABLE_TECH_ACTIONS")) {
                if (state != null) {
                    if (state.equalsIgnoreCase("Accepted")) {
                        actionLst.add("Travel");
                        actionLst.add("Check In"); //Clock-In
                    } else if (state.equalsIgnoreCase("Travelling")) {
                        actionLst.add("Check In");  //Clock In
                        actionLst.add("Break");
                        actionLst.add("Reject");
                    } else if (state.equalsIgnoreCase("Clocked-In")) {
                        actionLst.add("Travel");
                        actionLst.add("Check Out");  //Clock Out
                        actionLst.add("Break");
                        actionLst.add("Reject");
                    } else if (state.equalsIgnoreCase("Clocked-Out")) {
                        actionLst.add("Travel");
                        actionLst.add("Check In");   //Clock In
                    } else if (state.equalsIgnoreCase("Break")) {
                        actionLst.add("Travel");
                        actionLst.add("Check In");  //Clock In
                    } else if (state.equalsIgnoreCase("Scheduled")) {
                        actionLst.add("Accept");
                        actionLst.add("Reject");
                        actionLst.add("Travel");
                        actionLst.add("Check In"); //Clock In
                    }
                } else {
                    // A schedule with no status offers Clock In by that name, which needs no
                    // mapping.
                    actionLst.add("Accept");
                    actionLst.add("Reject");
                    actionLst.add("Travel");
                    actionLst.add("Clock In");
                }
            }



            String currentRole = Utils.getInstance().getGroupName(this, "SERVICE_ORDER");
            if (!currentRole.equalsIgnoreCase("technician")) {
                if(MODE != 3) {
                    actionLst.add("Delete");
                    actionLst.add("Edit");
                }
            }
        }

        return actionLst;
    }

    @Override
    public void performAddAction(View view) {
        // Prefills a dispatch activity with a Scheduled schedule for the provider and opens the
        // dispatch screen as a new record in MODE 5.
        String dispatchActivityDom = CommonUtilities.getInstance()
                .getJsonFromLoaddedAssets(this, "so_dispatch_new.json");
        EntityActivity newActivity = getGson().fromJson(dispatchActivityDom, EntityActivity.class);
        newActivity.setEntityId(serviceOrder.getId());
        newActivity.setEntityCode(entityId);
        newActivity.setEntityStatus(entityStatus);

        //Schedule to be pre-poulated ....
        EntitySchedule schedule = new EntitySchedule();

        schedule.setStatus("Scheduled");
        schedule.setEntityCode(entityId);
        schedule.setBusinessEntityCode(serviceOrder.getProvider().getCode());
        schedule.setBusinessEntityTypeCode(serviceOrder.getProvider().getTypeCode());

        List<EntityScheduleEvent> scheduleEvents = new ArrayList();
        EntityScheduleEvent scheduleEvent = new EntityScheduleEvent();

        Calendar calendar = Calendar.getInstance();

        //Setting Current Time and Date
        SimpleDateFormat sdf = CommonUtilities.getInstance().getDefaultDateTimeFormatOfUser(this);
        if (CommonUtilities.getInstance().getUserSessionInfo(this) != null
                && CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone() != null
                && !CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone().isEmpty()) {
            sdf.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
        }

        // Default slot: start now, end 2 hours later, for example 10:00 to 12:00. When
        // checkBlueStar() is true, the start is 5 minutes from now and the end is 1 hour after
        // that, for example 10:05 to 11:05.
        int hh = 2;
        int mm = 0;

        if(checkBlueStar()) {
            mm = 5;
            hh = 1;
        }

        // Calendar is lenient, so adding minutes past 59 rolls into the next hour, for example
        // 10:58 plus 5 gives 11:03.
        calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)+mm,
                calendar.get(Calendar.SECOND));
        scheduleEvent.setScheduledStartDate(sdf.format(calendar.getTime()));

        // The end is computed from the already shifted start, so the 5-minute offset carries into
        // the end time.
        calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY)+hh,
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));

        scheduleEvent.setScheduledEndDate(sdf.format(calendar.getTime()));
        scheduleEvents.add(scheduleEvent);

        schedule.setScheduleEvents(scheduleEvents);
        // Hours stores the slot length, and minutes is always 0.
        schedule.setHours("" + hh);
        schedule.setMinutes("0");

        newActivity.setEntitySchedule(schedule);



        launchSODispatch(getGson().toJson(newActivity), 5);
    }


    private void launchSODispatch(String jsonStr, int serviceOrderDispatchMode) {
        // Loads the dispatch meta, caches it under SO_DISPATCH, and opens ServiceOrderTechActivity
        // with result code 11133. The tech edit variant is used when checkBlueStar() is true and
        // the order is InWork or MaterialPending.
        String jsonFile="";
        String currentRole = Utils.getInstance().getGroupName(this,"SERVICE_ORDER");
        if(checkBlueStar() && (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") || serviceOrder.getEntityStatus().equalsIgnoreCase("MaterialPending")))
        {
            jsonFile = "so_dispatch_meta_bs_tech_edit.json";
        }
        else
            jsonFile = "so_dispatch_meta.json";

        jsonFile = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, jsonFile);
        Log.v("From JSON-SERVER", jsonFile);

        try{
            //creating the metaSummary....
            JSONObject jsonObject = new JSONObject(jsonFile);

            MZMetaSummary metaSummary = null;
            JSONObject hitsObj = jsonObject.getJSONObject("hits");
            if(hitsObj.optInt("total", -1) > 0) {
                JSONArray hitsArrObj = hitsObj.getJSONArray("hits");
                JSONObject dataObject = hitsArrObj.getJSONObject(0);
                JSONObject sourcejo = dataObject.getJSONObject("_source");
                if(sourcejo.has("meta-json")) {
                    metaSummary = getGson().fromJson(sourcejo.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    OfflineDataHelper dataHelper = new OfflineDataHelper();
                    dataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_DISPATCH") + "_META_JSON", sourcejo.getJSONObject("meta-json").toString());
                }
                if(sourcejo.has("catalog-defn")) {
                    OfflineDataHelper dataHelper = new OfflineDataHelper();
                    dataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_DISPATCH") + "_CATALOG_DEFN", sourcejo.getJSONObject("catalog-defn").toString());
                }
                if(sourcejo.has("lookup-defn")) {
                    OfflineDataHelper dataHelper = new OfflineDataHelper();
                    dataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_DISPATCH") + "_LOOKUP_DEFN", sourcejo.getJSONObject("lookup-defn").toString());
                }
                if(sourcejo.has("multilookup-defn")) {
                    OfflineDataHelper dataHelper = new OfflineDataHelper();
                    dataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_DISPATCH") + "_MULTI_LOOKUP_DEFN", sourcejo.getJSONObject("multilookup-defn").toString());
                }
            }
            boolean isNew = true;

            //Gson EntityActivity domain data...
            if(serviceOrderDispatchMode == 4) {
                Gson gson = getGson();
                EntityActivity activity = gson.fromJson(jsonStr, EntityActivity.class);
                activity.setCode(activity.getEntitySchedule().getCode());
                activity.setEntityId(this.serviceOrder.getId());

                //setting date....
                SimpleDateFormat sdf = CommonUtilities.getInstance().getDefaultDateFormatOfUser(this);
                Calendar currentDate = Calendar.getInstance();
                Long currentTime = System.currentTimeMillis();
                currentDate.setTimeInMillis(currentTime);
                activity.setDate(sdf.format(currentTime));

                if ((activity != null) && ((activity.getRequestCode() == null) || (activity.getRequestCode().trim().isEmpty()))) {
                    activity.setRequestCode("All");
                }
                jsonStr = gson.toJson(activity);
                isNew = false;
            }

            // The meta is expanded for the activity JSON before the screen opens.
            updateMetaForGivenEntity(jsonStr, metaSummary);

            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(jsonStr);

            Intent i = new Intent(this, ServiceOrderTechActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            bundle.putString("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_dispatch_template.json"));
            bundle.putBoolean("IS_NEW", isNew);
            bundle.putString("sb_name", "SO_DISPATCH");
            bundle.putString("SO_STATUS", serviceOrder.getEntityStatus());
            bundle.putLong("entityId",serviceOrder.getId());
            bundle.putInt("MODE" , serviceOrderDispatchMode);
            bundle.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());

            i.putExtras(bundle);
            startActivityForResult(i, 11133);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private ArrayList<String> getCustomerPhoneNumbers() {
        // Collects the requester contact's phone and alternate phone, each normalised; a missing
        // contact gives an empty list.
        ArrayList<String> phNumArr = new ArrayList<>();
        if ((serviceOrder.getRequester() != null) && (serviceOrder.getRequester().getContact() != null)) {
            if (serviceOrder.getRequester().getContact().getPhone() != null) {
                phNumArr.add(updatedMobileNumber(serviceOrder.getRequester().getContact().getPhone()));
            }

            if (serviceOrder.getRequester().getContact().getAlternatePhone() != null) {
                phNumArr.add(updatedMobileNumber(serviceOrder.getRequester().getContact().getAlternatePhone()));
            }
        }

        return phNumArr;
    }

    private String updatedMobileNumber(String phNumber) {
        // A 13-character number that starts with +91 is kept as it is; anything else gets +91
        // prepended. A 10-digit number therefore becomes 13 characters.
        if ((phNumber.length() == 13) && (phNumber.startsWith("+91"))) {
            return phNumber;
        } else if (phNumber.length() == 10){
            return ("+91" + phNumber);
        } else {
            return ("+91" + phNumber);
        }
    }


    public void updateMetaForGivenEntity(String entJsonStr, MZMetaSummary existMetaSummary){

        try{
            updateMetaObjectForDomain(existMetaSummary, entJsonStr);
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /*
      Handles the repeatable tag check on each section
     */
    private void updateMetaObjectForDomain(MZMetaSummary metaJsonObj, String domJson) throws Exception {
        if (metaJsonObj == null)
            throw new UIException("meta-json cannot be null");
        if (metaJsonObj.getSectionGroups() == null)
            throw new UIException("SectionGroups cannot be null");
        // The counters are one-based: the first group and first section get 1.
        sgInd = 0;
        for (MZMetaSectionGroup sectionGroup : metaJsonObj.getSectionGroups()) {
            sgInd++;
            if(sectionGroup.getSections() != null) {
                secIndex = 0;
            }

            if (sectionGroup.getSections() == null)
                continue;
            for (MZMetaSection metaSection : sectionGroup.getSections()) {
                secIndex++;
                if (metaSection.getAttrs() == null || metaSection.getAttrs().size() <= 0)
                    continue;
                HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(metaSection.getAttrs());
                // A section is expanded only when it has repeatable set to Y and a mapModalKey.
                if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")
                        && attrMap.containsKey("mapModalKey")) {
                    int unRepeatCount;
                    unRepeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), domJson);

                    // A count of 0 keeps the template section once and only stamps its group name
                    // and position.
                    if (unRepeatCount == 0) {
                        metaSection.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
                        metaSection.setSgIndex(sgInd);
                        metaSection.setSectionIndex(secIndex);
                    } else {
                        // For a count n, n copies replace the template, with every [index] turned
                        // into [0] … [n-1]. For example, a key pointing at 3 requests yields three
                        // sections.
                        ArrayList<MZMetaSection> sectionList = new ArrayList<>(unRepeatCount);
                        for (int index = 0; index < unRepeatCount; index++) {
                            MZMetaSection curSection = updateMapModelKey(metaSection, index, domJson);
                            curSection.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
                            curSection.setCurInd(index);
                            curSection.setRepeatLength(unRepeatCount);
                            curSection.setSgIndex(sgInd);
                            curSection.setSectionIndex(secIndex);
                            sectionList.add(curSection);
                        }
                        // The copies take the template's place in the group's section list.
                        ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sectionGroup.getSections());
                        // Copying into a new list leaves the list being iterated unchanged. A
                        // second repeatable section in the same group is then spliced into the
                        // already expanded list.
                        int at = groupSections.indexOf(metaSection);
                        groupSections.remove(at);
                        groupSections.addAll(at, sectionList);
                        sectionGroup.setSections(groupSections);
                    }
                }
            }
        }
    }

    /*
      Retrieves the count of records behind each mapModalKey in the domain JSON
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String domJson) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(domJson);
            if (mapModelKey != null && jsonObject != null) {
                // A key that names a top-level array counts its elements directly.
                if (jsonObject.has(mapModelKey)) {
                    try {
                        JSONArray array = jsonObject.getJSONArray(mapModelKey);
                        if (array != null)
                            return array.length();
                        else
                            return 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (mapModelKey.contains("[index]")) {
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                    Log.e("primKey", primKey);
                    JSONArray lookUpArray = jsonObject.getJSONArray(primKey);
                    int lookUpArrayLength = lookUpArray.length();
                    int total = 0;
                    for (int index = 0; index < lookUpArrayLength; index++) {
                        JSONObject curListRec = lookUpArray.getJSONObject(index);
                        String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + 8);
                        Log.e("secKey", secKey);
                        total += curListRec.getJSONArray(secKey).length();
                    }
                    if (total == 0)
                        return 0;
                    else
                        return total;
                } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                    int openBracIndex = mapModelKey.indexOf("[");
                    int closeBracIndex = mapModelKey.indexOf("]");
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                    if (jsonObject.has(primKey)) {
                        JSONArray jsonArray = jsonObject.getJSONArray(primKey);
                        if (jsonArray.length() > 0) {
                            String subPrimKey = mapModelKey.substring(closeBracIndex + 2, mapModelKey.length());
                            int mapModelIndex = 0;

                            try {
                                mapModelIndex = Integer.parseInt(mapModelKey.substring(openBracIndex + 1, closeBracIndex).trim());
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception e) {
                                Log.e("ERR2", "failed to convert " + mapModelKey.substring(openBracIndex + 1, closeBracIndex).trim() + " to int");
                            }
                            JSONObject countObject = jsonArray.getJSONObject(mapModelIndex);
                            if (countObject != null && countObject.has(subPrimKey)) {
                                return countObject.getJSONArray(subPrimKey).length();
                            } else {
                                return getRepeatableCountFromDomain(subPrimKey, countObject.toString());
                            }
                        } else
                            return 0;
                    } else
                        return 0;
                } else if (mapModelKey.contains(".")) {
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                    Log.e("primKey for . ", primKey);
                    String subPrimKey = mapModelKey.substring(mapModelKey.indexOf(".") + 1);
                    JSONObject curJSONObject = jsonObject.getJSONObject(primKey);
                    if (curJSONObject != null && curJSONObject.has(subPrimKey)) {
                        if (curJSONObject.get(subPrimKey) instanceof JSONArray) {
                            return curJSONObject.getJSONArray(subPrimKey).length();
                        } else {
                            return 0;
                        }
                    } else
                        return getRepeatableCountFromDomain(subPrimKey, curJSONObject.toString());
                } else
                    return 0;
            } else {
                return 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private MZMetaSection updateMapModelKey(MZMetaSection metaSec, int index, String domJson) {
        // The JSON round trip gives an independent copy, and every [index] token in any field is
        // replaced with this copy's number.
        String metaSecJsonStr = getGson().toJson(metaSec);
        metaSecJsonStr = metaSecJsonStr.replace("[index]", "[" + index + "]");
        return getGson().fromJson(metaSecJsonStr, MZMetaSection.class);
    }

    /*
        Reads the InputStream and converts it to Byte[]
     */
    private byte[] getBytesFromInputStream(InputStream is) throws IOException {
        // Reads in 1024-byte chunks until read returns -1. The stream is left open for the caller.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;

        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        return os.toByteArray();
    }

    private boolean checkBlueStar() {
        /* Checks the tenant code of the cloud config source */
        boolean isBlueStar = false;
        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar"))
                isBlueStar = true;
        }
        return isBlueStar;
    }

    private void validateNComplete(String postString) {
        // Posts the completed-status JSON to /serviceorder/validate. Any message, on success or
        // failure, is shown as an error and OK reloads the unchanged order. Only a success with no
        // messages starts the OTP step, and a null reply shows a connection error.
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null) {
                    if (response == null || response.getMeta() == null || (response != null && response.getMeta() != null && !response.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))) {
                        if (response.getMeta() != null && response.getMeta().getAppMessages() != null && response.getMeta().getAppMessages().size() > 0) {
                            List<AppMessage> appMsgList = response.getMeta().getAppMessages();
                            curErrMsgMap = createErrorMsgMap(appMsgList);
                            setErrorMsgMap(curErrMsgMap);
                            String errorMessage = "";
                            for (AppMessage msg : appMsgList) {
                                errorMessage += msg.getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Error..!", errorMessage, "Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                }
                            });
                        }
                    } else {
                        if (response.getMeta().getAppMessages() != null && response.getMeta().getAppMessages().size() > 0) {
                            List<AppMessage> appMsgList = response.getMeta().getAppMessages();
                            curErrMsgMap = createErrorMsgMap(appMsgList);
                            setErrorMsgMap(curErrMsgMap);
                            String errorMessage = "";
                            for (AppMessage msg : appMsgList) {
                                errorMessage += msg.getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Error..!", errorMessage, "Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                }
                            });
                        } else
                            startOTPActivity();
                    }
                } else {
                    CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, null, "Error..!", "cannot connect to server", "OK");
                }
            }

            @Override
            public void OnTaskInProgress(int precentage) {

            }
        };
        Bundle taskData = new Bundle();
        taskData.putString("URL", "/serviceorder/validate");
        taskData.putString("postString", postString);
        GenericPostDataAsyncTaskPost task = new GenericPostDataAsyncTaskPost(this, taskData, asyncTaskListener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private ServiceEntity addLineNumbersToProduct(ServiceEntity serviceOrderEntityObj){
        // Numbers the non-null products of the first request from 1, skipping null entries; for
        // example [A, null, B] gives A=1 and B=2.
        if(serviceOrderEntityObj != null && serviceOrderEntityObj.getServiceRequests() != null && serviceOrderEntityObj.getServiceRequests().size() > 0
                && serviceOrderEntityObj.getServiceRequests().get(0) != null && serviceOrderEntityObj.getServiceRequests().get(0).getProduct() != null
                && serviceOrderEntityObj.getServiceRequests().get(0).getProduct().size() >= 0) {
            int lineNo = 1;
            try {
                for (int count = 0; count < serviceOrderEntityObj.getServiceRequests().get(0).getProduct().size(); count++) {
                    // noinspection ConstantConditions
                    if (serviceOrderEntityObj.getServiceRequests().get(0).getProduct().get(count) != null) {
                        // noinspection ConstantConditions
                        serviceOrderEntityObj.getServiceRequests().get(0).getProduct().get(count).setLineNumber(Integer.toString(lineNo));
                        lineNo++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serviceOrderEntityObj;
    }

   @Override
    public void launchBEContact(final String recordId) {
        // Opens the business-entity contact editor on the bundled empty contact template, with its
        // meta cached under BE_CONTACT. The result comes back under 918, which onActivityResult
        // passes to the base class.
        String meta_json_str = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "business_entity_contact_meta.json");
        Log.v("From JSON-SERVER", meta_json_str);
        try {

            JSONObject jsonObject = new JSONObject(meta_json_str);
            JSONObject jsonObject2 = jsonObject.getJSONObject("hits");

            int total = jsonObject2.optInt("total", -1);
            MZMetaSummary metaSummary = null;

            if (total > 0) {

                JSONArray jsonArray = jsonObject2.getJSONArray("hits");

                JSONObject data = jsonArray.getJSONObject(0).getJSONObject("_source");
                if (data.has("meta-json")) {

                    metaSummary = getGson().fromJson(data.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    String toInsert = data.getJSONObject("meta-json").toString();
                    offlineDataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, "BE_CONTACT") + "_META_JSON", toInsert);

                }

                if(data.has("catalog-defn")) {
                    OfflineDataHelper helper = new OfflineDataHelper();
                    String storeObj = data.getJSONObject("catalog-defn").toString();
                    helper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, "BE_CONTACT") + "_CATALOG_DEFN", storeObj);
                }

                if(data.has("lookup-defn")) {
                    OfflineDataHelper helper = new OfflineDataHelper();
                    String storeObj = data.getJSONObject("lookup-defn").toString();
                    helper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, "BE_CONTACT") + "_LOOKUP_DEFN", storeObj);
                }

                if(data.has("multilookup-defn")) {
                    OfflineDataHelper helper = new OfflineDataHelper();
                    String storeObj = data.getJSONObject("multilookup-defn").toString();
                    helper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, "BE_CONTACT") + "_MULTI_LOOKUP_DEFN", storeObj);
                }

            }

            List domObjJsonStringArr = new ArrayList();
            String templateJsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this,
                    "business_entity_contact_domain.json");

            updateMetaForGivenEntity(templateJsonString, metaSummary);
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));

            MZDataController.getInstance().setDomObjJSonString(templateJsonString);
            Intent intent = new Intent(this, MZEntityContactActivity.class);
            intent.putExtra("DOMAIN_OBJECT", templateJsonString);
            intent.putExtra("META_JSON", getGson().toJson(metaSummary));
            String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "new_shipment_branding.json");
            intent.putExtra("BRANDING_JSON", json);
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "business_entity_contact_domain.json"));
            intent.putExtra("IS_NEW", false);
            intent.putExtra("sb_name", "BE_CONTACT");
            intent.putExtra("MODE", 4);
            intent.putExtra("STATUS", serviceOrder.getEntityStatus());
            intent.putExtra("REC_ID", serviceOrder.getEntityCode());
            startActivityForResult(intent, 918);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   @Override
   public void performEdit(View view){
       // After the base edit handling, asks the server for the lock. The acquire listener decides
       // what follows.
       super.performEdit(view);
       performEntityLockOperation(null,this,true,false);
   }

    private void retrieveEntityData(){
        // Re-reads the order by id. EntityDetailsTaskListener then relaunches this screen on the
        // fresh record.
        Bundle taskData = new Bundle();
        GetDetailsAsyncPost task = new GetDetailsAsyncPost(ServiceOrderEditActivity.this, serviceOrder.getId() + "", taskData, new EntityDetailsTaskListener(null,null));
        task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    private ProgressDialog setUIForProgressDialog(ProgressDialog progressDialog) {
        // The dialog passed in is ignored and a new one is built. It uses the localised loading
        // text, or a fixed English text when that is null.
        String progress_message = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        progressDialog = new ProgressDialog(ServiceOrderEditActivity.this);
        if (progress_message == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(progress_message);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    @Override
    public void performEntityLockOperation(ServiceEntity serviceOrder,AppCompatActivity context,boolean isEntityLockAcquire,boolean isEntityLockRelease){
        // Posts id, type and code with holdLock Y, to /entitylock/acquire or, when a lock token is
        // held, to /entitylock/release. Both read the field serviceOrder, not the parameter.
        if (Utils.getInstance().isLockEnabled(context, SB_NAME)) {
            try {
                this.entityDialogContext = context;
                JSONObject jobj = new JSONObject();
                jobj.put("entityId", ServiceOrderEditActivity.this.serviceOrder.getId());
                jobj.put("entityType", ServiceOrderEditActivity.this.serviceOrder.getEntityType());
                jobj.put("entityCode", ServiceOrderEditActivity.this.serviceOrder.getEntityCode());
                JSONObject entityLockInfo = new JSONObject();
                entityLockInfo.put("holdLock", "Y");
                jobj.put("entityLockInfo", entityLockInfo);
                Bundle taskData = new Bundle();

                if(isEntityLockAcquire) {
                    jobj.put("entityStatus", ServiceOrderEditActivity.this.serviceOrder.getEntityStatus());
                    taskData.putString("URL", "/entitylock/acquire");
                    new EntityLockAsyncTaskPost(this, jobj.toString(), taskData, entityLockAsyncTaskListenerSE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else if(isEntityLockRelease){
                    if(ServiceOrderEditActivity.this.serviceOrder.getEntityLockInfo() != null
                            && ServiceOrderEditActivity.this.serviceOrder.getEntityLockInfo().getLockToken()!= null
                            && !ServiceOrderEditActivity.this.serviceOrder.getEntityLockInfo().getLockToken().isEmpty() ) {
                        jobj.put("lockToken", ServiceOrderEditActivity.this.serviceOrder.getEntityLockInfo().getLockToken());
                        taskData.putString("URL", "/entitylock/release");
                        new EntityLockAsyncTaskPost(this, jobj.toString(), taskData, new AsyncTaskListener() {
                            @Override
                            public void OnTaskStarted() {

                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse mizeResponse) {
                                 // Inside this listener, serviceOrder is the method's parameter,
                                 // which shadows the field. With a null parameter the release ends
                                 // without relaunching. The relaunch does not depend on what the
                                 // server answered.
                                 if(serviceOrder != null) {
                                     if(serviceOrder.getEntityLockInfo() != null ){
                                         serviceOrder.setEntityLockInfo(null);
                                         MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceOrder));
                                         reLaunchInViewMode(serviceOrder.getEntityStatus());
                                     }
                                     else {
                                         MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceOrder));
                                         reLaunchInViewMode(serviceOrder.getEntityStatus());
                                     }
                                 }
                            }

                            @Override
                            public void OnTaskInProgress(int progressValue) {

                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else
                        reLaunchInViewMode(serviceOrder.getEntityStatus());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With locking disabled only a release does anything: it relaunches this screen from
            // the stored meta and the current JSON.
            if(isEntityLockRelease) {
                Intent detailIntent = new Intent(this, ServiceOrderEditActivity.class);
                detailIntent.setPackage(getPackageName());
                detailIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"));
                detailIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_COMP_STYLE"));
                detailIntent.putExtra("IS_NEW", false);
                detailIntent.putExtra("IS_FROM_CALENDER", false);
                detailIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
                detailIntent.putExtra("STATUS_CODE", ServiceOrderEditActivity.this.serviceOrder.getEntityStatus());
                detailIntent.putExtra("ERR_MAP", errorMizeResponse);
                detailIntent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                detailIntent.putExtra("CUR_SEL_IND", ServiceOrderEditActivity.this.getCurSelectedItem());
                detailIntent.putExtra("isFrmSaveFailure", false);
                MZDataController.getInstance().setServiceOrderDomain(ServiceOrderEditActivity.this.domObjJSonString);
                MZDataController.getInstance().setDomObjJSonString(ServiceOrderEditActivity.this.domObjJSonString);
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(ServiceOrderEditActivity.this.sectionGrpArr));
                startActivity(detailIntent);
                finish();
            }
        }
    }

    /**
     * Acquires or releases the record lock of the current service order. When locking is
     * disabled, a release only relaunches or closes the screen.
     */
    public void performEntityLockOperation(final ServiceEntity serviceEntity, final AppCompatActivity lockTaskContext,
                                           boolean acquireLock, boolean releaseLock, final boolean doReLaunchInViewMode){
        if(Utils.getInstance().isLockEnabled(lockTaskContext,this.SB_NAME)){
            try{
                this.entityDialogContext = lockTaskContext;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entityId",serviceOrder.getId());
                jsonObject.put("entityType", serviceOrder.getEntityType());
                jsonObject.put("entityCode", serviceOrder.getEntityCode());
                JSONObject entityLockInfoObj = new JSONObject();
                entityLockInfoObj.put("holdLock", "Y");
                jsonObject.put("entityLockInfo",entityLockInfoObj);

                Bundle urlBundle = new Bundle();

                if(acquireLock){
                    jsonObject.put("entityStatus", serviceOrder.getEntityStatus());

                    urlBundle.putString("URL", "/entitylock/acquire");
                    EntityLockAsyncTaskPost task = new EntityLockAsyncTaskPost(this, jsonObject.toString(), urlBundle, entityLockAsyncTaskListenerSE);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else if(releaseLock){
                    if(serviceOrder.getEntityLockInfo() != null
                            && serviceOrder.getEntityLockInfo().getLockToken() != null
                            && !serviceOrder.getEntityLockInfo().getLockToken().isEmpty()){
                        jsonObject.put("lockToken", serviceOrder.getEntityLockInfo().getLockToken());
                        urlBundle.putString("URL", "/entitylock/release");
                        EntityLockAsyncTaskPost task = new EntityLockAsyncTaskPost(this, jsonObject.toString(), urlBundle,
                                new AsyncTaskListener() {
                                    @Override
                                    public void OnTaskStarted() {

                                    }

                                    @Override
                                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                                        // The status for the view-mode relaunch comes from the
                                        // given entity when there is one, and from the field
                                        // otherwise. The lock info is dropped from whichever is
                                        // used.
                                        if(doReLaunchInViewMode){
                                            String entityStatus = "";
                                            if(serviceEntity != null){
                                                if(serviceEntity.getEntityLockInfo() != null){
                                                    serviceEntity.setEntityLockInfo(null);
                                                    MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceEntity));
                                                    entityStatus = serviceEntity.getEntityStatus();
                                                }
                                                else{
                                                    MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceEntity));
                                                    entityStatus = serviceEntity.getEntityStatus();
                                                }
                                            }
                                            else if(serviceOrder != null){
                                                if(serviceOrder.getEntityLockInfo() != null){
                                                    serviceOrder.setEntityLockInfo(null);
                                                    domObjJSonString = new Gson().toJson(serviceOrder);
                                                    MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                                }
                                                else{
                                                    domObjJSonString = new Gson().toJson(serviceOrder);
                                                    MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                                }
                                                entityStatus = serviceOrder.getEntityStatus();
                                            }
                                            reLaunchInViewMode(entityStatus);
                                        }
                                        else{
                                            // Without a relaunch, a completed release simply
                                            // closes the screen.
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void OnTaskInProgress(int i) {

                                    }
                                });
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else{
                        reLaunchInViewMode(serviceEntity.getEntityStatus());
                    }
                }
            }
            catch (JSONException jex){
                jex.printStackTrace();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
        else{
            // With locking disabled, a release either relaunches from the stored meta or finishes,
            // following doReLaunchInViewMode.
            if(releaseLock){
                if(doReLaunchInViewMode){
                    Intent in = new Intent(this, ServiceOrderEditActivity.class);
                    in.setPackage(this.getPackageName());
                    in.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, ServiceOrderEditActivity.this.SB_NAME)+"_META_JSON"));
                    in.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(this,ServiceOrderEditActivity.this.SB_NAME)+"_COMP_STYLE"));
                    in.putExtra("IS_NEW", false);
                    in.putExtra("IS_FROM_CALENDER", false);
                    in.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
                    in.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                    in.putExtra("ERR_MAP", errorMizeResponse);
                    in.putExtra("IS_STATUS_CHECK_ENABLE", false);
                    in.putExtra("CUR_SEL_IND", getCurSelectedItem());
                    in.putExtra("isFrmSaveFailure", false);

                    MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                    MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                    startActivity(in);
                    finish();
                }
                else{
                    finish();
                }
            }
        }
    }

    private void reLaunchInViewMode(String entityStatus){
        // Relaunches in MODE 3 with the current extras and error map. The stored domain in
        // MZDataController is whatever the caller last set.
        Intent in = new Intent(this, ServiceOrderEditActivity.class);
        in.putExtras(getIntent().getExtras());
        in.putExtra("STATUS_CODE", entityStatus);
        in.putExtra("ERR_MAP",new Gson().toJson(curErrMsgMap));
        in.putExtra("MODE", 3);
        // For new records or completed mode, selections beyond index 4 move back by 2, the same
        // rule the save path uses.
        if((MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) && getCurSelectedItem()>4){
            in.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
        }else{
            in.putExtra("CUR_SEL_IND", getCurSelectedItem());
        }
        MODE = 3;

        if((MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) && getCurSelectedItem()>4){
            in.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
        }else{
            in.putExtra("CUR_SEL_IND", getCurSelectedItem());
        }
        in.putExtra("isFrmSaveFailure", false);
        in.putExtra("IS_NEW", false);
        overridePendingTransition(0,0);
        startActivity(in);
        overridePendingTransition(0,0);
        finish();
    }

    private void handleLockFail() {
        // Chooses the dialog variant by whether the lock found belongs to the current user.
        if(CommonUtilities.getInstance().isRecordLockedByMe(ServiceOrderEditActivity.this,otherUserEntityLockInfo)){
            showRecLocDialog(ServiceOrderEditActivity.this, otherUserEntityLockInfo, true, true,false);
        }
        else{
            showRecLocDialog(ServiceOrderEditActivity.this, otherUserEntityLockInfo, false, false,false);
        }
    }

    private void checkForActiveUser(AppCompatActivity activity, EntityLock entityLock, boolean isLockedByMe, boolean isInOtherDevice) {
        // Asks the chat service whether the lock holder is available, using the own lock info when
        // the lock is the user's. The dialog opens only when the answer arrives.
        ChatHandler.getInstance().checkForUserAvailability(ServiceOrderEditActivity.this, serviceOrder.getId() + "" , isLockedByMe?serviceOrder.getEntityLockInfo():otherUserEntityLockInfo,
                "ServiceOrder", new UserAvailabilityListener() {
                    @Override
                    public void isUserAvailable(boolean available) {
                        Log.i("Devon", "isAvailable: " + available);
                        isUserOnline = available;
                        showLockedDialog(activity, entityLock, isLockedByMe, isInOtherDevice,true);
                    }
                });
    }

    @Override
    public void showRecLocDialog(AppCompatActivity activity, EntityLock entityLock, boolean isLockedByMe, boolean isInOtherDevice, boolean isFromChat) {
       // The availability check runs only with enableLockRTC set, when called from chat, and for a
       // lock held by someone else.
       if (enableLockRTC && isFromChat && !isLockedByMe) {
           checkForActiveUser(activity, entityLock, isLockedByMe, isInOtherDevice);
       } else {
           showLockedDialog(activity, entityLock, isLockedByMe, isInOtherDevice,false);
       }

    }

    public void showLockedDialog(AppCompatActivity activity, EntityLock entityLock, boolean isLockedByMe, boolean isInOtherDevice,boolean isFromChat) {
        // Closing the dialog relaunches the screen unless it was opened from the chat check. The
        // chat button opens the chat window only with enableLockRTC.
        Utils.getInstance().showRecLocDialog(activity, entityLock, isLockedByMe,isInOtherDevice,isEntityLockInfoExist(),isUserOnline,true,new LockDialogListener() {

            @Override
            public void OnDialogClosed(String s) {
                if (!isFromChat){
                    reLaunchActivity();
                }
            }

            @Override
            public void OnChat(String s) {
                if (enableLockRTC) {
                    ChatHandler.getInstance().enableChatWindow(ServiceOrderEditActivity.this, fab_chat);
                }
            }

            @Override
            public void OnLockReleaseClicked(String s) {

            }
        });
    }

    protected void reLaunchActivity() {
        // Relaunches with no MODE extra, so the new instance keeps its default mode.
        // isEntityLocked carries the value of isOutsideEntityLock.
        Intent intent = new Intent(this, ServiceOrderEditActivity.class);
        intent.setPackage(this.getPackageName());
        intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, ServiceOrderEditActivity.this.SB_NAME)+"_META_JSON"));
        intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(this,ServiceOrderEditActivity.this.SB_NAME)+"_COMP_STYLE"));
        intent.putExtra("IS_NEW", false);
        intent.putExtra("IS_FROM_CALENDER", false);
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
        intent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
        intent.putExtra("ERR_MAP", errorMizeResponse);
        intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
        intent.putExtra("isEntityLocked", isOutsideEntityLock);
        intent.putExtra("isFrmSaveFailure", false);

        MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
        startActivity(intent);
        finish();
    }

    private void getRecommendedParts(int indexOfItem) {
        // The component and causal part codes come from the chosen request, and both stay null
        // when it has no structure code. The result comes back under 15345.
        String strComponentCode = null;
        String strCasualPart = null;
        ServiceEntity inSeObj = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        ServiceEntityRequest seReq = inSeObj.getServiceRequests().get(indexOfItem);

        if(seReq != null && inSeObj.getServiceRequests().get(indexOfItem).getServicePartStructureCode() != null){
            strComponentCode = inSeObj.getServiceRequests().get(indexOfItem).getServicePartStructureCode();
            if(inSeObj.getServiceRequests().get(indexOfItem).getServicePartCode() != null){
                strCasualPart = inSeObj.getServiceRequests().get(indexOfItem).getServicePartCode();
            }
        }

        Intent recommendedParts = new Intent(ServiceOrderEditActivity.this,
                RecommendePartsActivity.class);
        recommendedParts.putExtra("componentCode",strComponentCode);
        recommendedParts.putExtra("causalPart",strCasualPart);
        recommendedParts.putExtra("index",indexOfItem);
        startActivityForResult(recommendedParts,15345);
    }

    /**
     * Handles a retrieve reply. For the service order board names it rebuilds the order with the
     * held lock info and relaunches. For other names, or on failure, it only closes the progress
     * dialog.
     */
    class EntityDetailsTaskListener implements AsyncTaskListener {

        Bundle inBundle = null;

        ProgressDialog progressDialog;

        public EntityDetailsTaskListener(Bundle bundle, ProgressDialog progDialog) {
            inBundle = bundle;
            // The dialog passed in is replaced by the one built in setUIForProgressDialog.
            progressDialog = setUIForProgressDialog(progDialog);
        }

        @Override
        public void OnTaskStarted() {
            if(progressDialog != null) {
                // The dialog is shown only while the activity is not finishing; a failure to show
                // is logged.
                if (!isFinishing())
                    try{
                        progressDialog.show();
                    } catch (Exception ex){
                        Log.e("ERROR", String.valueOf(ex.getMessage()));
                    }

            }
        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Log.e("DONE", String.valueOf(mizeResponse));

            if(mizeResponse != null) {
                try {
                    if (mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().get(0) != null) {

                                String entityAsString = gson.toJson(mizeResponse.getItems().get(0));

                                switch (SB_NAME) {
                                    case "SB_SERVICE_ORDER":
                                    case "SERVICE_ORDER": {
                                        errorMizeResponse = new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                        serviceOrder = new Gson().fromJson(entityAsString, ServiceEntity.class);
                                        // The entityLockInfo field is placed on the fresh record
                                        // so the relaunched screen still holds the lock.
                                        serviceOrder.setEntityLockInfo(entityLockInfo);
                                        Intent in = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                                        in.setPackage(ServiceOrderEditActivity.this.getPackageName());
                                        in.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, ServiceOrderEditActivity.this.SB_NAME)+"_META_JSON"));
                                        in.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this,ServiceOrderEditActivity.this.SB_NAME)+"_COMP_STYLE"));
                                        in.putExtra("IS_NEW", false);
                                        in.putExtra("IS_FROM_CALENDER", false);
                                        in.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
                                        in.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                                        in.putExtra("ERR_MAP", errorMizeResponse);
                                        in.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                        in.putExtra("isFrmSaveFailure", false);

                                        domObjJSonString = new Gson().toJson(serviceOrder);
                                        MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                                        startActivity(in);
                                        finish();
                                    }
                                    break;

                                    default: {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            if (!ServiceOrderEditActivity.this.isFinishing())
                                                progressDialog.dismiss();
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                if (!ServiceOrderEditActivity.this.isFinishing())
                                    progressDialog.dismiss();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void OnTaskInProgress(int percentageCompleted) {

        }
    }

    /**
     * Resets mMapImages and shows a blocking spinner. It then downloads in the background, and
     * back on the UI thread it dismisses the spinner and writes and opens the file.
     */
    public class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        String generatedFileName;
        String fileName;

        public DownloadAttachment(String generatedFileName, String fileName) {
            this.generatedFileName = generatedFileName;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            ServiceOrderEditActivity.this.mMapImages = new HashMap<>();
            progress = new ProgressDialog(ServiceOrderEditActivity.this);
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            saveAttachments();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                downloadAttachment(generatedFileName, fileName);

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return null;
        }
    }

	public void makeRecordSyncReady(boolean flag) {
		// Marks the stored offline record sync-ready or not by its entity code. The menu is
		// rebuilt even when the order has no code.
		if (serviceOrder != null && serviceOrder.getEntityCode() != null) {
			makeRecordSyncReady(serviceOrder.getEntityCode(), "SB_SERVICE_ORDER", flag);
		}
		invalidateOptionsMenu();
	}
}
